package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.BookArticle;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.model.WikiGraphTool;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.talberio.studio.utils.JDateChooser;
import org.talberio.studio.webcollector.Console;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides a rating based on the temporal nature and 
 * actuality of an {@link Article}. 
 * Given a from- and to-date, this rating uses the wikipedia-api to 
 * find the number of revisions for each {@link WikiArticle}-{@link Article}
 * in the passed {@link WikiGraph}.
 * Then each web- and book-article gets the sum of the ratings of the 
 * Wiki-Articles referencing it as its rating.
 * 
 * @see Article#setRating(int)
 */
public class ActualityRating extends AbstractRating {

	/**
	 * 14 days: 14 * 24 * 3600 * 1000 = 1209600000 ms.
	 */
	public static final long DEFAULT_TIME_RANGE = 1209600000L; // 2 weeks (in milliseconds)
	
	private final ActualityRatingOptionsDialog optionsDialog;
	private final AbstractWikiConfiguration config;
	
	public ActualityRating(AbstractWikiConfiguration config) {
		this.config = config;
		
		// Starts with zero permits so the constructor blocks until the options dialog releases
		// one.
		final Semaphore optDialogWaiter = new Semaphore(0);
		optionsDialog = new ActualityRatingOptionsDialog(optDialogWaiter);
		
		// allow 1 permit = user clicked on save-button in options-dialog
		try {
			// Blocks the constructing thread until Save passes validation; if interrupted,
			// construction continues with the dialog's current dates.
			optDialogWaiter.acquire(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected WikiGraph processRating(WikiGraph graph) {
		
		final Collection<Article> nodes = graph.getNodes();
		
		// Dates are read at rating time, so they reflect the dialog's state when processRating
		// runs, not when the rating was constructed.
		final Date fromDate = optionsDialog.fromDateChoser.getDate();
		final Date toDate = optionsDialog.toDateChoser.getDate();
		// Moves the end one day later so revisions made on the chosen end date are counted. This
		// changes the chooser's Date object in place.
		toDate.setTime(toDate.getTime() + 86400000); // +1 day
		// Wikipedia API timestamps use this compact form, e.g. 20240131235959.
		final SimpleDateFormat dfWikipedia = new SimpleDateFormat("yyyyMMddHHmmss");
		final String wikiFromTime = dfWikipedia.format(fromDate);
		final String wikiToTime = dfWikipedia.format(toDate);
		
		// add runnables to a ThreadPoolExecutor
		// create task-Queue of size: nodes.size() (at least 1)
		final ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 10, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(Math.max(1, nodes.size())));
		// One permit is released per node, including non-wiki nodes, so acquiring nodes.size()
		// waits for every task.
		final Semaphore semaphore = new Semaphore(0);
		
		Console.setMsg("Start actuality-rating in range between " + fromDate.toString() + " and " + toDate.toString(), true);
		// for each article: fetch number of revisions between the given date-range (see options-dialog)
		for (final Article article : nodes) {
			// The queue holds every node, so with 10 threads execute is not rejected as long as
			// the node count does not change during the loop.
			executor.execute(new Runnable() {
			@Override
			public void run() {
				// Release happens in finally so a failing fetch cannot leave the wait below
				// blocked forever.
				try {
					if (article instanceof WikiArticle) {
						final WikiArticle wikiArticle = (WikiArticle) article;				
						int numChanges = getNumChangesForArticleBetween(wikiArticle, wikiFromTime, wikiToTime);
						article.setRating(numChanges);
					}
				} finally {
					semaphore.release();
				}
			}
		});
	}
		
		try {
			// With zero nodes this returns at once; the executor is only shut down after all tasks
			// have finished.
			semaphore.acquire(nodes.size());
			executor.shutdown();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// sum up the actuality-ratings for webarticles and bookarticles
		final Iterable<Article> referencedNodes = graph.getNodes();
		// Wiki ratings must all be set before this loop runs, because each web or book rating sums
		// them.
		for (final Article referencedNode : referencedNodes) {
			// do this only for webArticles and bookarticles
			if (!(referencedNode instanceof WebArticle) && !(referencedNode instanceof BookArticle)) {
				continue;
			}
			int actuality = 0;
			// get all wikiarticle, that reference this webArticle
			for (Article article : WikiGraphTool.getReferencingArticlesTo(referencedNode, graph)) {
				if (article instanceof WikiArticle) {
					// A missing wiki article carries -1, which lowers the sum.
					actuality += article.getRating();
				}
			}
			// A web or book article that no wiki article references ends with rating 0.
			referencedNode.setRating(actuality);
		}
		return graph;
	}
	
	
	/**
	 * 
	 * @param article
	 * @param startTime
	 * @param endTime
	 * @return Number of revisions in passed time range
	 */
	private int getNumChangesForArticleBetween(WikiArticle article, String startTime, String endTime) {
		// The title goes into the URL encoded; rvlimit=500 caps each response, so larger ranges
		// are paged below.
		String queryString = "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain()+ "/w/api.php?action=query&rvlimit=500&rvdir=newer&prop=revisions&redirects=yes&rvprop=timestamp&format=json&rvend=" + endTime + "&titles=" + URLEncoder.encode(article.getName(), StandardCharsets.UTF_8) + "&rvstart=" + startTime;

		String result = "";
		// -1 stays the result if the JSON cannot be parsed.
		int numRevisions = -1;
		
		try { 
			JSONObject ret = new JSONObject(ConnectionUtil.receiveJSONFrom(queryString));
			// check wether or not any revision was found in the timerange
			if (!ret.getJSONObject("query").isNull("pages")) {
				result = (String) ret.getJSONObject("query").getJSONObject("pages").names().get(0);
				JSONObject json = ret.getJSONObject("query").getJSONObject("pages").getJSONObject(result);
				
				if (!json.isNull("revisions")) {
					JSONArray jArray = json.getJSONArray("revisions");
					
					// get number of revisions
					numRevisions = jArray.length();

					// in case the api only returned a maximum of 500 revisions, 
					// we need to continue the request
					// this is done using the JSON provided "query-continue" argument.
					// formatted like e.g. &rvstartid=34124223 (the parameter must be added to the request-url)
					while (!ret.isNull("query-continue")) {
						// get id for revision to start next query with
						String continueStartId = ret.getJSONObject("query-continue").getJSONObject("revisions").getString("rvstartid");
						
						// edit url to include continuestartid
						if (queryString.indexOf("&rvstart=") != -1) {
							// The first continuation replaces rvstart and everything after it,
							// which includes the original start time; rvend and titles come
							// earlier in the string, so they are kept.
							queryString = queryString.substring(0, queryString.indexOf("&rvstart=")).concat("&rvstartid=" + continueStartId);
						} else if (queryString.indexOf("&rvstartid=") != -1){
							// Later pages swap the previous rvstartid for the new one.
							queryString = queryString.substring(0, queryString.indexOf("&rvstartid=")).concat("&rvstartid=" + continueStartId);
						} else {
							throw new IllegalStateException("Start- or Continue revision value must be set in requesting url.");
						}
						
						ret = new JSONObject(ConnectionUtil.receiveJSONFrom(queryString));
						if (!ret.getJSONObject("query").isNull("pages")) {
							result = (String) ret.getJSONObject("query").getJSONObject("pages").names().get(0);
							// Running total over all pages, e.g. 500 + 500 + 37 = 1037.
							numRevisions += ret.getJSONObject("query").getJSONObject("pages").getJSONObject(result).getJSONArray("revisions").length();
						}
					}
					
					
				} else {
					// there was no revision in the given timeperiod
					numRevisions = 0;
				}
				
			} else {
				// a non-existing article is marked with an invalid (negative) rating
				numRevisions = -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return numRevisions;
	}
	
	
	
	/**
	 * Date picker that is not modal; the rating constructor waits on its semaphore instead of
	 * relying on modality.
	 */
	private static class ActualityRatingOptionsDialog extends JDialog {
		private static final long serialVersionUID = 1L;
		
		private final Semaphore semaphore;
		private final JDateChooser fromDateChoser = new JDateChooser();
		private final JDateChooser toDateChoser = new JDateChooser();
		private final JButton btnSave = new JButton("Save");
		
		public ActualityRatingOptionsDialog(Semaphore semaphore) {
			super(new JFrame(), "Set options for actuality rating", false);
			this.semaphore = semaphore;
			fromDateChoser.setDate(new Date(System.currentTimeMillis() - DEFAULT_TIME_RANGE));
			toDateChoser.setDate(new Date(System.currentTimeMillis()));
			
			initGUI();
			
			btnSave.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Equal dates are accepted; only a start date after the end date is rejected.
					if (fromDateChoser.getDate().after(toDateChoser.getDate())) {
						JOptionPane.showMessageDialog(ActualityRatingOptionsDialog.this, "From-date must be before To-date.");					
					} else if (toDateChoser.getDate().after(new Date())) {
						JOptionPane.showMessageDialog(ActualityRatingOptionsDialog.this, "To-Date can not be in the future.");
						// Resets the end date to now so a second click on Save can succeed.
						toDateChoser.setDate(new Date());
					} else {
						// Releases the single permit the rating constructor is waiting on.
						ActualityRatingOptionsDialog.this.semaphore.release();
						ActualityRatingOptionsDialog.this.dispose();
					}
				}
			});
			
			this.setAlwaysOnTop(true);
			this.pack();
			this.setVisible(true);
			this.setLocationRelativeTo(null);
			// Closing the window is ignored, so Save is the only way to release the waiting
			// constructor.
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
		
		private void initGUI() {
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());			
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(3, 3, 3, 3);
			// first row
			mainPanel.add(new JLabel("Start date: "), c);
			c.gridx = 1;
			mainPanel.add(fromDateChoser, c);
			
			// second row
			c.gridx = 0;
			c.gridy = 1;
			mainPanel.add(new JLabel("End date: "), c);
			c.gridx = 1;
			mainPanel.add(toDateChoser, c);
			
			//third row
			c.gridy = 2;
			mainPanel.add(btnSave, c);
			
			this.add(mainPanel);
		}

		@SuppressWarnings("unused")
		public JDateChooser getFromDateChoser() {
			return fromDateChoser;
		}

		@SuppressWarnings("unused")
		public JDateChooser getToDateChoser() {
			return toDateChoser;
		}
	}
}
