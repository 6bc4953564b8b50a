/*
 * Holds one parsed article (its title, change date and raw text) and pulls the double-bracketed
 * link targets out of that text. getOutlinks scans the text, then passes each target through
 * WikiArticleFilter so that only acceptable titles remain. The text field must be set before
 * getOutlinks is called. If it is null, the resulting exception is caught and logged, and an empty
 * list is returned.
 */
package com.ga.condor.kr.wikipedia.parsers;

import com.ga.condor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * storage bean for a wikipedia article
 */
public class WikipediaArticleBean {

    public static final Log LOG = LogFactory
            .getLog(WikipediaArticleBean.class);

    private Date changed;

    private StringBuffer text;

    private String title;

    /**
     * @return timestamp of last-modified date
     */
    public Date getChanged() {
        return changed;
    }

    /**
     * @return the article xml contents
     */
    public StringBuffer getText() {
        return text;
    }

    /**
     * @return article title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param changed
     *            timestamp of last-modified date
     */
    public void setChanged(final Date changed) {
        this.changed = changed;
    }

    /**
     * @param text
     *            the xml text
     */
    public void setText(final StringBuffer text) {
        this.text = text;
    }

    /**
     * @param title
     *            The title of the article.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Walks the text once and remembers whether the previous character was '['. A second '['
     * starts collecting characters until two consecutive ']' close the link. For "[[A]]" it
     * returns [A]. A lone ']' inside a link is dropped, so "[[a]b]]" gives "ab".
     */
    public List<String> getOutlinks() {
        final List<String> links = new ArrayList<String>();

        try {
            boolean gotOpen = false;
            for (int i = 0; i < text.length(); i++) {
                final char c = text.charAt(i);
                if (c == '[') {
                    if (gotOpen) {
                        gotOpen = false;
                        final StringBuffer theLink = new StringBuffer();
                        boolean startedR = true;
                        boolean gotClose = false;
                        while (startedR) {
                            // For a link that never closes, reading past the end of the text
                            // throws. The catch below logs it, and links found before that point
                            // are still returned.
                            final char cc = text.charAt(++i);
                            switch (cc) {
                            case ']':
                                if (gotClose) {
                                    links.add(theLink.toString());
                                    startedR = false;
                                } else
                                    gotClose = true;
                                break;
                            default:
                                gotClose = false;
                                theLink.append(cc);
                            }
                        }
                    } else {
                        gotOpen = true;
                    }
                } else {
                    // Any other character between two '[' resets the opener, so "[x[" starts no
                    // link.
                    gotOpen = false;
                }
            }
        } catch (final Exception e) {
            LOG.error("error getting links for " + title + ", "
                    + StringUtils.print(e));
        }
        return filterTitle(links);
    }

    /**
     * Drops entries the filter rejects, keeps the shortened form of the others, and preserves
     * their order.
     */
    public List<String> filterTitle(final List<String> list) {
        final List<String> newl = new ArrayList<String>();
        for (final String st : list) {
            final String st2 = WikiArticleFilter.filterTitle(st);
            if (st2 != null)
                newl.add(st2);
        }
        return newl;
    }

    /**
     * @return the article title
     */
    @Override
    public String toString() {
        return title;
    }

}
