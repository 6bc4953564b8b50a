/*
 * Base type for a named repository that answers a query by writing straight to the servlet
 * response. The name given at construction is what the servlet's repo parameter is matched
 * against.
 */
package com.ga.condor.server;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;

public abstract class AbstractQueryHandler {
    public static final Log LOG = LogFactory.getLog(AbstractQueryHandler.class);

    protected String repoName;

    public AbstractQueryHandler(String repo) {
        repoName = repo;
    }

    public abstract void query(String query, String qtype, int howMuch, HttpServletResponse response, HttpServletRequest request) throws NoMatchingResultsException;

    public String getRepoName() {
        return repoName;
    }

}
