/*
 * Command-line driver that runs forum fetching, post-processing or both, then exits the JVM with
 * the summed error code, where 0 means success. fetch reads a last-fetched marker from a file and
 * passes it to ImdbForumFetcher. postProcess runs the ImdbProcessor steps in a fixed order.
 */
package com.ga.condor.forum.imdb;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;

public class ImdbForumController {
		
	public static final Log LOG = LogFactory.getLog(ImdbForumFetcher.class);
	
	public void run(){
		// Both steps always run. Example: a fetch failure (5) plus a post-processing failure (4)
		// exits with 9.
		int ret = fetch() + postProcess();
		System.exit(ret);
	}


	public void runFetching(){
		int ret = fetch(); 
		System.exit(ret);
	}

	public void runPostProcess(){
		int ret = postProcess();
		System.exit(ret);
	}


	private int fetch() {
		String lastFetchedFileName = Conf.get("ImdbLastFetchedDateFileName","lastFetched.txt");
		int retVal = 0;

		String lastImdbUpdate = "0";
		
		try {
			BufferedReader in = new BufferedReader(new FileReader(
					lastFetchedFileName));
			lastImdbUpdate = in.readLine();
			in.close();
		} catch (Exception e) {
			lastImdbUpdate = "0";
		}

		ImdbForumFetcher forumFetcher = new ImdbForumFetcher();

		try {
			forumFetcher.fetch(lastImdbUpdate);
		} catch (Exception e) {
			LOG.error(StringUtils.print(e));
			// Any exception thrown by fetch sets the code to 5, replacing any code the fetcher had
			// set.
			forumFetcher.setErrorCode(5);
		}
		retVal += forumFetcher.getErrorCode();
		
		return retVal;
	}
	
	private int postProcess(){
		int retVal = 0;
		Connection conn = DBUtils.getDbConn(Conf.get("ImdbDB", "kr_imdb"));
		ImdbProcessor processor = new ImdbProcessor(conn);
		// The steps run in order. The first failure skips the remaining steps, including close,
		// and returns 4.
		try {
			processor.computeBC();
			processor.index();
			processor.createTermViewTables();
			processor.close();
		} catch (Exception e) {
			LOG.error(StringUtils.print(e));
			retVal = 4;
		}

		return retVal;
	}

}
