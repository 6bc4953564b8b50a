package com.ga.condor.kr.wikipedia.parsers;

import com.clarkware.profiler.Profiler;
import com.ga.condor.utils.Conf;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

/**
 * a main class for indexing wikipedia termwise. The input xml file is read from the configuration.
 * <br>
 * http://download.wikimedia.org/enwiki/latest/enwiki-latest-pages-articles.xml.bz2 <br>
 * unpack it
 */
public class WikipediaIndexController {

	
    /**
     * Errors are printed, not thrown, so callers cannot tell whether indexing succeeded.
     */
    public static void index( final String xmlFile,
            final String dbName, final String dbUser, final String dbPass){
    	try {
			System.out.println("Starting indexing...");
			Profiler.begin("w");
			final WikipediaIndexerWorker controller = new WikipediaIndexerWorker(dbName,dbUser,dbPass);
			
			// create handler
			final WikipediaXmlHandler handler = new WikipediaXmlHandler(
					controller);

			// Use SAX to parse the dump file
			final javax.xml.parsers.SAXParserFactory factory = SAXParserFactory.newInstance();
			// the dump needs no external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final javax.xml.parsers.SAXParser parser = factory.newSAXParser();
			parser.parse(new File(xmlFile), handler);
			// Flushes the remaining batched rows and closes the index; skipped if parsing throws.
			controller.close();
			System.out.println("Done -- indexed "+ handler.getNumArticles() + " articles");
			Profiler.end("w");
			Profiler.print();
		} 
    	catch (final Exception e) {
			System.err.println("FATAL ERROR: ");
			e.printStackTrace();
		}
    }
    
    /**
     * Reads the dump path and DB credentials from Conf; the user defaults to "root" and the
     * password to empty.
     */
    public static void index(){
    	// Called for its side effect of loading the configuration before Conf.get.
    	Conf.getInstance();
    	String xmlDumpFile=Conf.get("knowrepo.wikipedia.xmlDumpFile");
    	System.out.println("using xml db at \""+xmlDumpFile+"\"");
    	final String dbName = "wikipedia_knowrepo";
    	System.out.println("writing to db \""+dbName+"\"");
    	final String dbUser = Conf.get("user.name","root");
    	System.out.println("db user \""+dbUser+"\"");
    	final String dbPass = Conf.get("user.pw","") ;
    	 index(xmlDumpFile, dbName, dbUser, dbPass);
    }

    /**
     * Controls the indexing process on wikipedia dump
     * 
     * @param args
     *            arguments
     */
    public static void main(final String[] args)  {
     index();
    }
}
