/*
 * Runs a web search when its action fires: first makes sure each key the selected search engine
 * needs has a value, asking the user and saving any missing one, and then hands the work to a
 * SwingWorker. The worker's construct checks the open database, builds one Query per
 * comma-separated term from the frame's AlgorithmParameterCollection, and passes them with the
 * chosen fetcher to a CollectorController. Its finished ends the progress display and, only if the
 * collector returned a result, reports the elapsed time. The frame supplies the connection, the
 * parameters and the engine.
 */
package com.ga.condor.websearch.gui.actionlisteners;

import static com.ga.condor.websearch.model.AlgorithmParameterCollection.BOOLEAN_FALSE_STRING_REPRESENTATION;
import static com.ga.condor.websearch.model.AlgorithmParameterCollection.BOOLEAN_TRUE_STRING_REPRESENTATION;
import static com.ga.condor.websearch.model.AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.*;

import com.ga.condor.collector.CollectorController;
import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.graph.Query;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.SwingWorker;
import com.ga.condor.websearch.gui.WebSearchGUIFrame;
import com.ga.condor.websearch.model.AlgorithmParameterCollection;
import com.ga.condor.websearch.model.AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS;
import com.ga.condor.websearch.searchengine.apifetchers.AbstractFetcher;
import com.ga.condor.websearch.searchengine.guiinformation.SearchEngineGUIInformation;
import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.webcollector.Console;

public class PerformSearchAction implements ActionListener {

	private final WebSearchGUIFrame webSearchGUI;

	public PerformSearchAction(WebSearchGUIFrame webSearchGUI) {
		this.webSearchGUI = webSearchGUI;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (!checkPreconditions()) {
			webSearchGUI.error("Error while checking preconditions. Search process will be stopped.", true);
			return;
		}

		// These locals are final so the anonymous worker below can capture them.
		final CollectorController collector = new CollectorController();
		AlgorithmParameterCollection algorithmParameters = webSearchGUI.getParameterCollection();

		final Connection conn = webSearchGUI.getConnection();
		final AlgorithmParameterCollection parameters = algorithmParameters;

		final SwingWorker worker = new SwingWorker() {

			private boolean didWorkOk = false;
			private long duration;

			public Object construct() {

				// TODO: should disable the Search Button
				webSearchGUI.setFetchProgressStart();

				// check that open db is ok
				if (DBUtils.getDatabaseName(conn).equals("unknown")) {
					Console.setErrorMsg("ERROR: No database connection, please open one or create one before starting the collector.",
							false);
					return null;
				}

				// Starts at -1 so that if getCommType throws, the value stays -1 and the website
				// check below rejects the database.
				byte commType = -1;
				try {
					commType = DBLoginPanel.getCommType(conn);
				} catch (Exception e) {
				}

				// check that it is a website DB (comm type 1)
				if (commType != 1) {
					Console.setErrorMsg("ERROR: Database is not of type Website, please open a database of type website or create one.",
							false);
					return null;
				}

				final String queryString = parameters.getParameterValue(COMMON_ALGORITHM_PARAMETERS.QUERY);
				final String[] queryTerms;

				try {
					queryTerms = StringUtils.explode(queryString, ",", true);
				} catch (Exception e1) {
					Console.setMsg("ERROR: please enter a valid query string (separated by commas)", false);
					return null;
				}

				// A null array from the split is treated the same as an empty one.
				if ((queryTerms != null ? queryTerms.length : 0) == 0) {
					Console.setMsg("ERROR: please enter a query string", false);
					return null;
				}

				// The constant is the receiver of equals, so a missing (null) parameter gives
				// false instead of an exception; a flag counts only when stored exactly as "1", or
				// as "0" for the text-query case.
				boolean getPrevious   = BOOLEAN_TRUE_STRING_REPRESENTATION.equals(parameters.getParameterValue(DO_PREVIOUS_RESULTS));
				boolean fetchContent  = BOOLEAN_TRUE_STRING_REPRESENTATION.equals(parameters.getParameterValue(DO_FETCH_CONTENT));
				boolean isNonTextQuery = BOOLEAN_FALSE_STRING_REPRESENTATION.equals(parameters.getParameterValue(IS_TEXT_QUERY));

				List<Query> multiQuery = new ArrayList<Query>();
				// Each split term becomes its own Query, and all of them carry the same three
				// flags; for example "a,b" yields two Query objects.
				for (String qStr : queryTerms) {
					multiQuery.add(new Query(qStr, isNonTextQuery, getPrevious, fetchContent));
				}

				final int numDegrees = Integer.parseInt(parameters.getParameterValue(NUM_DEGREES));
				
				int numResultsPerQuery = 0;
				try {
					numResultsPerQuery =  Integer.parseInt(parameters.getParameterValue(NUM_RESULTS));
				} catch (NumberFormatException e) {
					Console.setMsg(
							"ERROR: the top number should be integer in the range of [1,50]",
							false);
					return null;
				}
				
				Console.setMsg("Starting collector...", false);

				// make sure conn doesn't change before the process is done?
				collector.setConn(conn);

				long startTime = System.currentTimeMillis();
				// The parameters are given to the fetcher instance before process is called, so
				// the engine-specific options reach it.
				final Fetcher.Type fetcher = webSearchGUI.getSelectedSearchEngine().getFetcher();
				((AbstractFetcher) fetcher.getFetcher()).setAlgorithmParameters(parameters);
				Object result = collector.process(multiQuery, fetcher, numResultsPerQuery,
						numDegrees, webSearchGUI, getConfigurationString());
				// didWorkOk and duration are fields so that finished can read what construct
				// produced; an early return leaves didWorkOk false, and no completion message is
				// shown.
				if (result != null)
					didWorkOk = true;

				duration = System.currentTimeMillis() - startTime;
				return null;
			}

			// Builds a one-line summary of the search, such as "{Google} Query: a,b; Options:
			// lang=en ", which is passed to the collector with the queries.
			private String getConfigurationString() {
				StringBuilder info = new StringBuilder();

				String searchEngineName = parameters.getParameterValue(SEARCH_ENGINE_NAME);

				info.append("{").append(searchEngineName).append("} ");

				String phrase = parameters.getParameterValue(QUERY);
				info.append("Query: ").append(phrase).append("; ");

				info.append("Options: ");
				for (ParameterOption opts : webSearchGUI.getParameterCollection().getAlgorithmSpecificParameters()) {

					info.append(opts.getName()).append("=").append(opts.getUserInput()).append(" ");
				}

				return info.toString();
			}

			public void finished() {

				webSearchGUI.setFetchProgressEnd();

				if (didWorkOk) {
					// Integer division drops the remainder, so 2500 ms is reported as 2 seconds.
					long seconds = duration / 1000;
					Console.setMsg(
							"\nCollector done, took " + (seconds) + " seconds\n" + "You can perform another search, or close this window and open the database \"" +
									DBUtils.getDatabaseName(conn) + "\" to view your results.",true);
				}

				// TODO refresh parent window if opened? If so, reset progress
				// bar on the parent action pan?
			}

		};
		worker.start();
	}

	/**
	 * Returns false as soon as one missing key gets a cancelled or blank answer. Keys already
	 * handled keep the values saved to Conf.
	 */
	private boolean checkPreconditions() {
		SearchEngineGUIInformation representation = webSearchGUI.getSelectedSearchEngine().getRepresentation();

		for (String key : representation.getRequiredKeys()) {
			if (!representation.isKeyAvailable(key)) {

				String input = showUserInputPopup(key);
				if (isEmpty(input)) {
					webSearchGUI.error(String.format("Invalid user-input for parameter '%s'. Stop fetching.", key), true);
					return false;
				}

				// The value is set before storeProps so that the saved properties include it.
				Conf.getInstance().set(key, input);
				Conf.getInstance().storeProps();
			}
		}

		webSearchGUI.info("All required parameters are set", true);
		return true;
	}

	private String showUserInputPopup(String key) {
		String inputValue;

		inputValue = JOptionPane.showInputDialog(webSearchGUI, String.format("Please insert value for key '%s'", key),
				"Insert value for " + key, JOptionPane.QUESTION_MESSAGE);

		return inputValue;
	}

	private boolean isEmpty(String input) {
		// A cancelled dialog returns null, and whitespace-only input counts as empty too.
		return input == null || input.trim().isEmpty();
	}
}
