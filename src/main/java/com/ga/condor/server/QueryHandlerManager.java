/*
 * Holds the fixed set of repository handlers and looks them up by repo name. The set is a forum
 * handler plus a web handler named zeweb and a blog handler named zeblog.
 */
package com.ga.condor.server;

import com.ga.condor.forum.ForumQueryHandler;
import com.ga.condor.galaxymap.BlogQueryHandler;
import com.ga.condor.galaxymap.WebQueryHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryHandlerManager {

    public static final Log LOG = LogFactory.getLog(QueryHandlerManager.class);

    /**
     * Contains a list of currently available handlers.  Do not use directly.
     */
    private AbstractQueryHandler[] handlers = new AbstractQueryHandler[] { new ForumQueryHandler(), new WebQueryHandler("zeweb"), new BlogQueryHandler("zeblog") };

    public QueryHandlerManager() { }
      
    /**
     * Names come back in array order; the servlet lists them in its info XML.
     */
    public List<String> getRepoNames() {
        List<String> names = new ArrayList<String>();
        for (AbstractQueryHandler h : handlers)
          names.add(h.getRepoName());

        return names;
    }


    /**
     * 
     * @return the first handler matching the name or null
     */
    public AbstractQueryHandler getHandler(String name) {
        // Searches in order by exact, case-sensitive name. With duplicate names the earlier entry
        // in handlers wins, and an unknown name gives null.
        for (AbstractQueryHandler h : handlers)
          if (h.getRepoName().equals(name))
             return h;

        return null;
    }

}
