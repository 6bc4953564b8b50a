package com.ga.condor.people.crawler;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.gui.progress.Observer;
import com.ga.condor.people.model.NameModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Fetches one result URL, extracts names from its text and folds them into a map shared by all
 * collector threads. Each run releases one semaphore permit and reports incVal progress, whatever
 * the outcome.
 */
public class ContentNameCollector implements Runnable {

	private static final Log	LOG					= LogFactory.getLog(ContentNameCollector.class);

	private final Semaphore								sem;
	private final ConcurrentHashMap<Integer, NameModel>	globalNameMap;
	private final String								query;
	private final String								webNodeUrl;
	private final Observer								observer;
	private final int									incVal;
	private final PeopleConfiguration config;
	private final Fetcher	usedFetcher;

	public ContentNameCollector(Semaphore sem, ConcurrentHashMap<Integer, NameModel> globalNameMap, String query, String webNodeUrl, PeopleConfiguration config, Observer observer,
			int incVal, Fetcher usedFetcher) {
		super();
		this.sem = sem;
		this.globalNameMap = globalNameMap;
		this.webNodeUrl = webNodeUrl;
		this.query = query;
		this.observer = observer;
		this.incVal = incVal;
		this.config	= config;
		this.usedFetcher	= usedFetcher;
	}

	@Override
	public void run() {
		try {
			NameDetectorController nameController	= new NameDetectorController(config);
			// we don't want the link to the initial used query
			if (this.webNodeUrl.equalsIgnoreCase(query)) {
				return;
			}
			// A URL equal to the quoted query followed by the quoted put-me-in name is skipped
			// too, but only when that name is non-empty.
			if (!config.getPutMeInName().isEmpty() && this.webNodeUrl.equalsIgnoreCase("\"" + query + "\" " + "\"" + config.getPutMeInName() + "\"")) {
				return;
			}

			String content = null;

			try {
				content = usedFetcher.fetchPageContent(this.webNodeUrl);
			} catch (Exception e) {
				LOG.error("Error while fetching page content", e);
			}

			// A failed fetch has already been logged; a null content ends the run here, and the
			// finally block still releases the permit.
			if (content == null) {
				return;
			}
			
			// The text is split on single whitespace characters, so consecutive spaces yield empty
			// tokens that the detectors receive.
			Collection<NameModel>	namesInDocument	= nameController.getNames(content.split("\\s"), this.webNodeUrl, true);
			
			// put all found NameModels into a map (where key is the hashcode of the model (based on its name/firstname))
			for (NameModel n : namesInDocument) {
				// The get and put below are separate calls, so two threads finding the same name
				// at once can both see null, and one model replaces the other instead of merging
				// content.
				NameModel	curModelInMap	= globalNameMap.get(n.hashCode());
				if (curModelInMap == null) { // controlled by hashcode not equal method (name and firstname equal
					globalNameMap.put(n.hashCode(), n);
				} else {
					// model already exists and differs from the new model only in content
					// so we add the content to the existing model
					curModelInMap.addContent(n.getContent());
				}
			}
			LOG.info("Fetching done for URL: " + this.webNodeUrl);
		} catch (SQLException e) {
			LOG.error(e.getMessage(), e);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			LOG.error(e.getMessage(), e);
			e.printStackTrace();
		} finally {
			// Progress and release happen in finally so the thread waiting on the semaphore is
			// never left short a permit after an early return or an exception.
			observer.updateCurrentProgress(incVal);
			sem.release();
		}
	}
}
