package org.talberio.studio;

import com.ga.condor.forum.imdb.ImdbForumController;
import com.ga.condor.galaxymap.SATFetcher;
import com.ga.condor.galaxymap.TrendFetcher;
import com.ga.condor.kr.wikipedia.parsers.WikipediaIndexController;
import com.ga.condor.server.ServletDriver;

/**
 * Launcher for the Condor application.
 * 
 * The run mode is picked from the leading command-line flags; without
 * a flag the desktop version is started.
 * No Swing or AWT code is imported here, so the non-GUI modes do not
 * depend on it.
 */
public class Condor {

  public enum Type {
    DESKTOP,
    SERVER,     /** REST-Based app server */
    WIKIPEDIA_INDEXER, /** Wikipedia xml index creation */
    TREND,      /** Trend retrieving */
    IMDB,   /** Imdb dumps processing */
    IMDBPROCESS,
    FETCHER,
  }

  public static void main(String[] args) {
    String jv = System.getProperty("java.version");

    // Stops on versions older than 6, which the rest of the program needs.
    if(jv.startsWith("1.4") | jv.startsWith("1.3") | jv.startsWith("1.5")) {
      System.err.println("Condor requires Java 6.0 or higher");
      System.exit(1);
    }

    // Restores the old merge sort, so comparators that break the sort contract do not throw as
    // they can under TimSort.
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

    int i = 0;
    Type type = Type.DESKTOP;

    // Leading "-" flags are read in order; unknown flags are ignored and the last known one wins.
    // The full args array is still passed on.
    while (i < args.length && args[i].startsWith("-")) {
      String arg = args[i];

      if (arg.equals("-server")) {
        type = Type.SERVER;
      }else if (arg.equals("-trend")) {
        type = Type.TREND;
      }else if (arg.equals("-wikipedia")) {
        type = Type.WIKIPEDIA_INDEXER;
      }else if (arg.equals("-imdbFetch")) {
        type = Type.IMDB;
      }else if (arg.equals("-imdbPostProcess")) {
        type = Type.IMDBPROCESS;
      }else if (arg.equals("-fetcher")) {
        type = Type.FETCHER;
      }
      
      i++;
    }
    
    // Without a recognized flag the desktop collector is started.
    if (type.equals(Type.SERVER)) {
	System.out.println("Server mode on");
        ServletDriver.main(args);    // server mode
    }else if (type.equals(Type.WIKIPEDIA_INDEXER)) {
	System.out.println("Wikipedia mode on");
	WikipediaIndexController.index();
    }else if (type.equals(Type.TREND)) {
	System.out.println("Trend mode on");
        (new TrendFetcher()).fetch();
    }
    else if (type.equals(Type.FETCHER)) {
    	System.out.println("Fetching mode on");
        (new SATFetcher()).fetch();
    }
    else if (type.equals(Type.IMDB)) {
	System.out.println("Imdb mode on (fetching only)");
	(new ImdbForumController()).runFetching();
    }
    else if (type.equals(Type.IMDBPROCESS)) {
	System.out.println("Imdb mode on (postprocessing only)");
	(new ImdbForumController()).runPostProcess();
    }
    else {
	System.out.println("Starting Condor desktop version...");
	Collector.main(args);
    }
  }
}
