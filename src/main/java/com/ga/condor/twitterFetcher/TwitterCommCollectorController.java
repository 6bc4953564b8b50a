/*
 * Runs search queries through a TwitterCommDosSearch, keeps each result as a TwitterGraph and
 * writes the graphs to the database through an EmailDbWriter. setUp must be called before
 * processCom or fetchFollowerNetwork, because it creates the search object both of them use, and
 * setConn supplies the connection each writer is built on. processCom stores each query's nodes
 * and links in a dataset named from the normalized query plus "_comm". fetchFollowerNetwork stores
 * follower graphs in one "_followers" dataset per fetched query and then copies follow links that
 * are already in the database. A failure on a single node or link is logged and skipped, so the
 * remaining rows are still written.
 */
package com.ga.condor.twitterFetcher;

import com.ga.condor.graph.Query;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.MyLogger;

public class TwitterCommCollectorController {

	public static final Log LOG = LogFactory.getLog(TwitterCommCollectorController.class);
	private Connection conn;
	private boolean fetchAllFollowers = false;
	private TwitterCommDosSearch dos;
	protected boolean sendToTrunk;
	private boolean onlyRetweets = false;

	MyLogger log;

	private String geocode;

	/**
	 * reads the send-to-trunk setting from the configuration
	 */
	public TwitterCommCollectorController() {

		// Reads the "stt" setting and falls back to true when the configuration has none.
		sendToTrunk = Conf.getBoolean("stt", true);
	}

	public MyLogger getLog() {
		return log;
	}

	public void setLog(MyLogger log) {
		this.log = log;
	}

	public boolean isSendToTrunk() {
		return sendToTrunk;
	}

	public void setSendToTrunk(boolean sendToTrunk) {
		this.sendToTrunk = sendToTrunk;
	}

	public void setFetchAllFollowers(boolean fetchAllFollowers) {
		this.fetchAllFollowers = fetchAllFollowers;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public void setUp(MyLogger log) {

		// A new search object is made on every call, so state from an earlier search is dropped.
		dos = new TwitterCommDosSearch();

		this.log = log;
	}

	/**
	 * All queries are searched before one writer is opened, so no row is written until every
	 * search has finished. Returns the query-to-graph map, or null when opening the writer or
	 * creating a dataset throws an SQLException. resULTLimit sets the result count per search, and
	 * resultLimitpoages is passed to buildResult together with the date range.
	 */
	public Map<Query, TwitterGraph> processCom(List<Query> queries, int resULTLimit, int resultLimitpoages,
			MyLogger log, Date from, Date to) {

		Date dStart = new Date();

		this.log = log;

		dos.setNrResults(resULTLimit);
		dos.setOnlyRetweets(isOnlyRetweets());
		dos.setGeocode(geocode);
		Map<Query, TwitterGraph> results = new HashMap<Query, TwitterGraph>();

		// loop over queries
		for (Query query : queries) {
			// The geocode is set on each query as well as on the search object.
			query.setGeocode(geocode);
			// make result graph
			TwitterGraph graph = new TwitterGraph();
			// timeset
			dos.buildResult(query.getQueryText(), resultLimitpoages, graph, log, from, to);
			// add to store
			results.put(query, graph);
		}

		// write to database
		EmailDbWriter rw = null;
		try {
			rw = new EmailDbWriter(conn);

			for (Query q : results.keySet()) {

				TwitterGraph graph = results.get(q);

				// log
				String rep = "Inserting results for " + q.getQueryText() + " in database (" + graph.getNodes().size()
						+ " nodes, " + graph.getEdges().size() + " edges)";
				log.info(rep, true);

				// create a dataset
				int datasetId = rw.addOrGetDataset(q.getNormalizedDsName() + "_comm");

				// insert nodes
				for (UserNode n : graph.getNodes()) {

					try {
						// The node date is the time of the insert, not a date taken from the
						// graph.
						rw.insertNode(datasetId, n.getUserName(), n.getOrganization(), n.getDomain(), new Date());
					}
					catch (Exception e) {
						LOG.warn("could not add node " + n + " " + StringUtils.print(e));
						log.info("WARNING: could not add node " + n, true);
					}
				}

				// insert links
				for (Post p : graph.getEdges()) {

					try {
						rw.insertSingleLink(datasetId, p.getTitle(), p.getFrom(), p.getTo(), p.getContent(), p
								.getTag(), p.getDate(), p.getRetweetCount());
					}
					catch (Exception e) {
						LOG.warn("could not add link " + p + " " + StringUtils.print(e));
						log.info("WARNING: could not add link " + p, true);
					}
				}
			}

		}
		catch (SQLException e) {
			String s = "Something bad happend to the database connection, please try again - ";
			LOG.error(s, e);
			log.error(s, true);
			return null;
		}
		// Only reached when no SQLException escaped the insert loop, because the error path has
		// already returned.
		if (null != rw) {
			try {
				rw.close();
			}
			catch (SQLException e) {
				LOG.error("Could not close DB connection. ", e);
				log.error("Could not close DB connection. ", true);

			}
		}
		return results;
	}

	/**
	 * Hashes the string's bytes, in the platform default charset, with MD5. The digest is
	 * formatted as 32 upper-case hex digits, padded with zeros on the left. For example, a digest
	 * whose first byte is 0x00 loses that byte in the BigInteger, and the padding puts "00" back
	 * at the front.
	 */
	private String code(String q) {

		MessageDigest m;
		String hashtext = null;
		try {
			m = MessageDigest.getInstance("MD5");
			m.update(q.getBytes());
			byte[] digest = m.digest();
			BigInteger bigInt = new BigInteger(1, digest);
			// zero padded, 32 upper case hex chars
			hashtext = String.format("%1$032X", bigInt);
		}
		catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		return hashtext;
	}

	private boolean isFetchAllFollowers() {
		return fetchAllFollowers;
	}

	/**
	 * Fetches the whole follower net when fetchAllFollowers is set, otherwise the network limited
	 * by depthLimit. myFollowers is passed through to the search.
	 */
	protected void fetchFollowerNetwork(int depthLimit, boolean myFollowers) {

		// fetch follower network
		TwitterGraph graph = null;

		if (isFetchAllFollowers()) {
			graph = dos.fetchWholeFollowerNet(depthLimit, myFollowers);
		}
		else
			graph = dos.fetchFollowerNetwork(depthLimit, myFollowers);

		// write to database

		EmailDbWriter writer = null;
		try {
			writer = new EmailDbWriter(conn);

			// The loops below look up dataset ids by fetched query name. A name missing from this
			// map gives a null id, which fails when it is unboxed and is caught as a per-node or
			// per-link Exception.
			Map<String, Integer> fetchedQueryNameToId = new HashMap<String, Integer>();
			for (String fetchedQuery : TwitterCommDosSearch.getFetchedQueries()) {
				int datasetId = writer.addOrGetDataset(Query.getNormalizedDsName(fetchedQuery) + "_followers");
				fetchedQueryNameToId.put(fetchedQuery, datasetId);
			}

			// insert graph in all applicable datasets

			String logMsg = "Inserting follower networkin database (" + graph.getNodes().size() + " nodes, "
					+ graph.getEdges().size() + " edges)";
			log.info(logMsg, true);

			for (UserNode n : graph.getNodes()) {

				try {
					// insert the node into every dataset it belongs to
					List<String> datasesForThisNode = (List<String>) (List) dos.getFollowersToQueries().get(n.getUserName());
					for (String dsTOSTore : datasesForThisNode) {
						writer.insertNode(fetchedQueryNameToId.get(dsTOSTore), n.getUserName(), n.getOrganization(), n
								.getDomain(), new Date());
					}
				}
				catch (Exception e) {
					LOG.warn("could not add node " + n + " " + StringUtils.print(e));
					log.info("WARNING: could not add node " + n, true);
				}
			}

			// insert links
			for (Post p : graph.getEdges()) {

				try {
					// insert the link into every dataset of its source and of its target
					List<String> datasesForThisNode = (List<String>) (List) dos.getFollowersToQueries().get(p.getFrom());
					for (String dsTOSTore : datasesForThisNode) {
						writer.insertSingleLink(fetchedQueryNameToId.get(dsTOSTore), p.getTitle(), p.getFrom(), p
								.getTo(), p.getContent(), p.getTag(), p.getDate(), p.getRetweetCount());
					}
					// A link is written to the datasets of both endpoints, but a dataset shared by
					// both ends gets it only once; INSERT IGNORE would not stop a second copy
					// because each call gets a new generated comm id.
					List<String> fromDatasets = datasesForThisNode;
					datasesForThisNode = (List<String>) (List) dos.getFollowersToQueries().get(p.getTo());
					for (String dsTOSTore : datasesForThisNode) {
						if (fromDatasets.contains(dsTOSTore))
							continue;
						writer.insertSingleLink(fetchedQueryNameToId.get(dsTOSTore), p.getTitle(), p.getFrom(), p
								.getTo(), p.getContent(), p.getTag(), p.getDate(), p.getRetweetCount());
					}
				}
				catch (Exception e) {
					LOG.warn("could not add link " + p + " " + StringUtils.print(e));
					log.info("WARNING: could not add link " + p, true);
				}
			}

			// now copy the existing followships
			writer.copyNetFromOtherDataset(dos.getCachedUserList());
			dos.clearFollowerToGetFRomDBCache();

		}
		catch (SQLException e) {
			// The SQLException is only printed, so callers get no sign that the write failed.
			e.printStackTrace();
		}
	}

	public void setOnlyRetweets(boolean onlyRetweets) {
		this.onlyRetweets = onlyRetweets;
	}

	public boolean isOnlyRetweets() {
		return onlyRetweets;
	}

	public void setGeocode(String geocode) {
		this.geocode = geocode;

	}
}
