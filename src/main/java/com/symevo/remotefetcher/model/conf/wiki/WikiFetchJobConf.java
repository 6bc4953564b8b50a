/*
 * Adds the Wikipedia-specific settings to the base fetch job settings: the language edition, start
 * article names, a degree-of-separation count, a flag for following only bidirectional links, a
 * flag for fetching books, a proposal count, a second interruption timestamp and a user-set
 * iteration limit. JAXB binds this subclass through the base class's @XmlSeeAlso, and the
 * protected constructor exists for that unmarshalling. The public constructor passes the common
 * values to the superclass and sets only the language, the separation count and the bidirectional
 * flag. The other fields keep their initializers or Java defaults of false, 0 or an empty list.
 */
package com.symevo.remotefetcher.model.conf.wiki;

import com.symevo.remotefetcher.model.conf.AbstractFetchJobConf;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Wiki specific job configuration
 * 
 */
@XmlRootElement
public class WikiFetchJobConf extends AbstractFetchJobConf {
    public static final int DEFAULT_DEGREE_OF_SEPARATION = 1;
    /**
     * WikiStringUtil.extractWikiNodeFrom uses this constant as the node category, while
     * extractNodeFromWikiArticle passes the equal literal "Wiki", so the two must change together.
     */
    public static final String WIKI_CATEGORY_NAME = "Wiki";
    public static final String WEB_CATEGORY_NAME = "Web";
    public static final String BOOK_CATEGORY_NAME = "Book";

    /**
     * Starts empty and the getter returns it without a copy, so callers can add start names to it
     * directly.
     */
    private List<String> startArticleNames = new LinkedList<String>();
    private WIKI_LANGUAGE language = WIKI_LANGUAGE.ENGLISH;;
    private int numDOS = 1;
    private boolean fetchOnlyBidirectionalLinks = false;
    private boolean fetchBooks = false;
    private int numberOfArticlesToPropose;
    /**
     * Kept apart from the base class's interruptionDateTS. The constructor sets only the base one,
     * so this stays 0 until setFetchInterruptionDate is called.
     */
    private long fetchInterruptionDateTS;
    private int jobInterationLimit;
    private boolean isJobIterrationByUser;

    /*
     * Needed by JAXB
     */
    protected WikiFetchJobConf() {

    }

    public WikiFetchJobConf(WIKI_LANGUAGE language, int numDos,
            boolean onlyFetchBidirectionalLinks, String query,
            long interruptionDateTS, double maxNumberOfIterations,
            int repeatInterval, TimeUnit repeatIntervalTU) {
        super(query, interruptionDateTS, maxNumberOfIterations, repeatInterval,
                repeatIntervalTU);
        this.language = language;
        numDOS = numDos;
        fetchOnlyBidirectionalLinks = onlyFetchBidirectionalLinks;
    }

    public int getNumDOS() {
        return numDOS;
    }

    public void setNumDOS(int numDOS) {
        this.numDOS = numDOS;
    }

    public boolean isFetchOnlyBidirectionalLinks() {
        return fetchOnlyBidirectionalLinks;
    }

    public void setFetchOnlyBidirectionalLinks(
            boolean fetchOnlyBidirectionalLinks) {
        this.fetchOnlyBidirectionalLinks = fetchOnlyBidirectionalLinks;
    }

    public boolean isFetchBooks() {
        return fetchBooks;
    }

    public void setFetchBooks(boolean fetchBooks) {
        this.fetchBooks = fetchBooks;
    }

    public int getNumberOfArticlesToPropose() {
        return numberOfArticlesToPropose;
    }

    public void setNumberOfArticlesToPropose(int numberOfArticlesToPropose) {
        this.numberOfArticlesToPropose = numberOfArticlesToPropose;
    }

    public int getJobInterationLimit() {
        return jobInterationLimit;
    }

    public void setJobInterationLimit(int jobInterationLimit) {
        this.jobInterationLimit = jobInterationLimit;
    }

    public boolean isJobIterrationByUser() {
        return isJobIterrationByUser;
    }

    public void setJobIterrationByUser(boolean isJobIterrationByUser) {
        this.isJobIterrationByUser = isJobIterrationByUser;
    }

    public List<String> getStartArticleNames() {
        return startArticleNames;
    }

    public void setStartArticleNames(List<String> startArticleNames) {
        this.startArticleNames = startArticleNames;
    }

    public static int getDefaultDegreeOfSeparation() {
        return DEFAULT_DEGREE_OF_SEPARATION;
    }

    public static String getWikiCategoryName() {
        return WIKI_CATEGORY_NAME;
    }

    public static String getWebCategoryName() {
        return WEB_CATEGORY_NAME;
    }

    public static String getBookCategoryName() {
        return BOOK_CATEGORY_NAME;
    }

    public long getFetchInterruptionDate() {
        return fetchInterruptionDateTS;
    }

    public void setFetchInterruptionDate(long fetchInterruptionDateTS) {
        this.fetchInterruptionDateTS = fetchInterruptionDateTS;
    }

    public WIKI_LANGUAGE getLanguage() {
        return language;
    }

    public void setLanguage(WIKI_LANGUAGE language) {
        this.language = language;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null query into "null", but language must not be null or this
        // throws. For example, query "Graph theory" with ENGLISH gives "Graph theory (ENGLISH)".
        return new StringBuilder(String.valueOf(getQuery())).append(" (")
                .append(language.toString()).append(")").toString();
    }
}
