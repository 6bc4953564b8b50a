/*
 * Streams a Wikipedia XML dump through SAX, building one WikipediaArticleBean per page element and
 * passing it to the worker when the page closes. Character data is gathered into a buffer that
 * every start and end tag resets, so each closing tag sees only the text since the previous tag.
 * Title and text are captured at their closing tags. The article object is kept until the next
 * page start replaces it.
 */
package com.ga.condor.kr.wikipedia.parsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WikipediaXmlHandler extends DefaultHandler {

    private static final int PROGRESS_STEP = 200;

    private static final int GC_STEP = 20000;

    private static final String WIKIPEDIA_PAGE = "page";

    private static final String WIKIPEDIA_REVISION = "revision";

    private static final String WIKIPEDIA_TEXT = "text";

    private static final String WIKIPEDIA_TIMESTAMP = "timestamp";

    private static final String WIKIPEDIA_TITLE = "title";

    private StringBuffer data;

    private Attributes attributes;

    private WikipediaArticleBean article;

    private WikipediaIndexerWorker indexer;

    private long articleCounter = 0;

    /**
     * takes an initialized worker
     * 
     * @param wikipediaIndexerWorker
     *            an initialized worker
     */
    public WikipediaXmlHandler(final WikipediaIndexerWorker wikipediaIndexerWorker) {
        indexer = wikipediaIndexerWorker;
    }

    @Override
    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {
        // SAX may split one element's text across several calls, so the chunks are appended to a
        // shared buffer.
        if (data == null) {
            data = new StringBuffer(length);
        }
        data.append(ch, start, length);
    }

    @Override
    public void endElement(final String namespaceUri,
            final String localName, final String fullName) {
        try {
        	//<text ... >[[Image:One stroke.png|thumb|One stroke (strich)]]'''Strich''' often refers to:
        	if (WIKIPEDIA_PAGE.equals(fullName)) {
                if (article != null) {
                    indexer.add(article);
                    articleCounter++;
                    // Progress is printed every 200 articles, and a garbage collection is
                    // requested every 20000.
                    if (articleCounter % PROGRESS_STEP == 0) {
                            System.out.println(System.currentTimeMillis() + " indexing " + articleCounter + ":"
                                    + article.getTitle());
                    }
                    if (articleCounter % GC_STEP == 0) {
                        System.gc();
                    }
                }
            } else if (WIKIPEDIA_TEXT.equals(fullName)) {
                // The buffer itself is handed over. Clearing the field below makes the next
                // characters call start a fresh buffer, so the article's text is not appended to.
                article.setText(data);
            }
            else if (WIKIPEDIA_TITLE.equals(fullName)) {
                article.setTitle(getString());
            }
            data = null;
            attributes = null;
        } catch (final RuntimeException e) {
            e.printStackTrace();
        }
    }

    public long getNumArticles() {
        return articleCounter;
    }

    private String getString() {
        if (data == null) {
            return null;
        }
        final String s = data.toString();
        // Clears the buffer so that later character data is not appended to the returned title.
        data = null;
        return s;
    }

    @Override
    public void startElement(final String namespaceUri,
            final String localName, final String fullName,
            final Attributes attributes) {
        this.attributes = attributes;
        if (WIKIPEDIA_PAGE.equals(fullName)) {
            article = new WikipediaArticleBean();
        }
        data = null;
    }

}
