/*
 * Computes positive and negative sentiment scores for every content entry of the given datasets
 * and writes them through SentimentAnalyzerDBOperations. The constructor starts a SwingWorker at
 * once. The worker shows an analyzer-selection dialog and blocks on a semaphore handed to that
 * dialog until a permit is released. It then builds the analyzer queue from the chosen
 * configuration and scores each dataset in turn. Afterwards it may add an e-mail aggregation, sets
 * character attributes, and re-enables the collector's edit menu.
 */
package com.ga.condor.sentiment;

import com.ga.condor.sentiment.analyser.SentimentAnalyzerQueue;
import com.ga.condor.sentiment.db.SentimentAnalyzerDBOperations;
import com.ga.condor.sentiment.gui.SentimentAnalyzerSelectionGUI;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.swing.SwingWorker;

import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBLoginPanel;

/*
 * Arguments:
 * Connection to db
 * dataset to calculate sentiment on
 */
public class CreateSentimentView {

	private final DBDataset[] datasets;
	private final Connection connection;
	private Collector collector;

	public CreateSentimentView(final DBDataset[] datasets, final Collector collector, final Connection connection) {

		this.datasets = datasets;
		this.connection = connection;
		startProgress();
		collector.dp.enableDPcomponents(true);
		this.collector = collector;
	}

	/**
	 * Create and start the task
	 */
	private void startProgress() {
		final SentimentProgressTask sentimentProgressTask = new SentimentProgressTask();
		sentimentProgressTask.execute();
	}

	/**
	 * Processor to calculate and store sentiment value in database
	 *
	 */
	public class SentimentProgressTask extends SwingWorker<Void, Void> {

		@Override
		protected Void doInBackground() throws Exception {
			try {
				// It starts with zero permits, so the acquire below blocks until the selection
				// dialog releases one.
				final Semaphore waitForConfigSemaphore = new Semaphore(0);
				final SentimentAnalyzerSelectionGUI selectionGUI = new SentimentAnalyzerSelectionGUI(waitForConfigSemaphore);
				selectionGUI.showSelection();
				waitForConfigSemaphore.acquire(1);
				// The configuration is read only after the wait, when the selection is complete.
				final SentimentAnalyzerQueue sqentimentQueue = new SentimentAnalyzerQueue(selectionGUI.getConfiguration());
				final SentimentAnalyzerDBOperations dbOps = SentimentAnalyzerDBOperations.getInstance(connection);
				for(int i = 0; i < datasets.length; i++) {
					final Map<String, String> contentMap = dbOps.getConentMapForDataset(datasets[i].datasetId);
					int counter = 0;
					final int allSize = contentMap.size();
					for(final Map.Entry<String, String> entry : contentMap.entrySet()) {
						counter++;
						// The counter restarts for each dataset, so the message counts within the
						// current dataset only.
						Collector.setMsg("Calculating sentiment for entry: " + counter + " of " + allSize + " (current dataset)");
						final int positiveValue = sqentimentQueue.getPositiveValue(entry.getValue());
						final int negativeValue = sqentimentQueue.getNegativeValue(entry.getValue());
						// Word count is taken by splitting on single whitespace characters.
						// Content made only of whitespace splits into zero parts, which the check
						// below guards against.
						final int contentLength = entry.getValue().split("\\s").length;
						double positiveScore = 0.0d, negativeScore = 0.0d;
						if(contentLength != 0) {
							// The score is the count divided by the square root of the word count.
							// Example: 6 positive hits in 36 words gives 6 / 6 = 1.0.
							positiveScore = positiveValue / Math.sqrt(contentLength);
							negativeScore = negativeValue / Math.sqrt(contentLength);
						}
						dbOps.addSentimentValue(datasets[i].datasetId, entry.getKey(), 
								positiveScore, negativeScore);
					}
				}
				// The aggregation step runs only when getCommType returns 0.
				if(DBLoginPanel.getCommType(connection) == 0) {
					SentimentAnalyzerDBOperations.getInstance(connection).addSentimentAggregationForEMail(datasets);
				} 
				CommType.setCharAttributes(connection);
				Collector.setMsg("Finished calculating sentiment values");
				collector.enableEditMenu(true);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			} catch (final SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
