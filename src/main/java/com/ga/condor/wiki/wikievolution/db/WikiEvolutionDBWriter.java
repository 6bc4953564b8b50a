/*
 * Writes a graph into MySQL tables: one dataset id, a chars row per node and a comm row per edge.
 * createGraphWithAllNodes does this in that order and, for combined networks, records the dataset
 * id in a temp table. replicateStaticLinksInDynamicDataset later reads that table and copies each
 * listed dataset's links tagged st forward in time into a per-dataset temp__ table named with the
 * id, which it expects to exist. The connection comes from the caller and is never closed here.
 */
package com.ga.condor.wiki.wikievolution.db;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.edge.WikiEdge;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionConfiguration;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionGraph;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.talberio.studio.utils.DBUtils;

public class WikiEvolutionDBWriter {

	private Connection conn;

	public WikiEvolutionDBWriter(Connection mySQLConnection) throws SQLException {		
		this.conn = mySQLConnection;
	}

	public int addOrGetDataset(String datasetTitle) throws SQLException {
		// outputIsNew is not read after the call, so callers cannot tell whether the dataset
		// already existed.
		boolean[] outputIsNew = new boolean[1];
		outputIsNew[0] = true;
		int datasetId = DBUtils.insertDatasetId(datasetTitle, this.conn, outputIsNew);
		
		return datasetId;
	}

	private PreparedStatement createLinkPreparedStatement() throws SQLException {
		// INSERT IGNORE makes MySQL skip a row that clashes with a unique key instead of failing;
		// the twelve placeholders follow the column list.
		PreparedStatement preparedStatement = this.conn
				.prepareStatement("INSERT IGNORE INTO `comm` "
						+ "(`datasetId`, `comm_from`, `f_rank`, `comm_time`, `comm_to`, `t_rank`,"
						+ " `level`, `perma`, `weight`,  `comm_subject`, `tag`, `comm_content`) "
						+ "VALUES (?,?, ?, ?, ?, ?, ?, ?, ?, "
						+ "?, ?, ?);");

		return preparedStatement;
	}

	private PreparedStatement createCharPreparedStatement() throws SQLException {
		// Ten placeholders in column order; duplicate rows are skipped the same way.
		PreparedStatement preparedStatement = this.conn
				.prepareStatement(" INSERT IGNORE INTO `chars` (`datasetId`, `charname`, "
						+ "`site`, `rank`, `title`, `snippet`, `cachedSize`, `category`, `content`, `actuality`) "
						+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

		return preparedStatement;
	}

	/**
	 * The dataset title is the language string, a colon and the quoted graph title, as in en:
	 * 'Physics'.
	 */
	public void createGraphWithAllNodes(WikiEvolutionConfiguration config,
			WikiEvolutionGraph graph, String languageString) throws SQLException {

		// we add a new identifier in the dataset
		int datasetId = addOrGetDataset(languageString + ": '"
				+ graph.getTitle() + "'");		 

		writeAllNodes(datasetId, graph);

		writeAllEdges(datasetId, graph);
		
		// The temp table is created if absent before the id is inserted, so the first combined
		// network also works.
		if (graph.isCombinedNetwork()){
			// Now create a small table which lists all the dataset-ids which are "combined networks" this is needed to replicate 
			// the static edges for them and correct the timestamp with a given offset.
			conn.prepareStatement("CREATE TABLE IF NOT EXISTS`"+WikiEvolutionDBConstants.DB_WIKIEVOLUTION_TEMPTABLE+"` (`id` INT( 10 ) NOT NULL) ENGINE = MYISAM ;").execute();
			conn.prepareStatement("INSERT INTO `"+WikiEvolutionDBConstants.DB_WIKIEVOLUTION_TEMPTABLE+"` (`id`) VALUES ('"+datasetId +"');").execute();
		}

	}

	/**
	 * Each edge becomes one comm row; a statement is prepared and closed per edge, and finally
	 * closes the last one if a write fails.
	 */
	private void writeAllEdges(int datasetId, WikiGraph graph)
			throws SQLException {
		PreparedStatement preparedEdgeStatement = null;
		try {
			Map<String, Map<String, WikiEdge>> edges = graph.getEdges();

			// key is the source URL and, despite its name, from is the target URL.
			for (String key : edges.keySet()) {

				for (String from : edges.get(key).keySet()) {
					Timestamp timestamp = edges.get(key).get(from)
							.getTimestamp();
					// A missing timestamp is written as the epoch, Timestamp(0).
					if (timestamp == null) {
						timestamp = new Timestamp(0);
					}

					String tag = edges.get(key).get(from).getTag();
					// Ranks use the URLs before lowercasing, since roots are stored as given.
					int fRank = getRankFor(key, graph);
					int tRank = getRankFor(from, graph);

					preparedEdgeStatement = this.createLinkPreparedStatement();
					preparedEdgeStatement.setInt(1, datasetId);
					preparedEdgeStatement.setString(2, key.toLowerCase());
					preparedEdgeStatement.setInt(3, fRank);
					preparedEdgeStatement.setTimestamp(4, timestamp);
					preparedEdgeStatement.setString(5, from.toLowerCase());
					preparedEdgeStatement.setInt(6, tRank);
					// Level, perma, weight and subject are fixed; the stored weight is 1 whatever
					// the edge's counted weight.
					preparedEdgeStatement.setInt(7, 1);
					preparedEdgeStatement.setString(8, "no");
					preparedEdgeStatement.setInt(9, 1);
					preparedEdgeStatement.setString(10, "Subject");
					// For the content column set next, every edge target must be a node of the
					// graph, or getNode returns null and getContent fails.
					preparedEdgeStatement.setString(11, tag);
					// inserting the content of the article
					preparedEdgeStatement.setString(12, graph.getNode(
							edges.get(key).get(from).getTo()).getContent());

					preparedEdgeStatement.executeUpdate();
					preparedEdgeStatement.close();

				}
			}
		} finally {
			if (preparedEdgeStatement != null) {
				if (!preparedEdgeStatement.isClosed()) {
					preparedEdgeStatement.close();

				}
				preparedEdgeStatement = null;
			}
		}
	}

	/**
	 * Rank 0 for a root URL, 1 for any other, matched exactly and case-sensitively.
	 */
	private int getRankFor(String siteName, WikiGraph graph) {

		if (graph.getRootNodes().contains(siteName)) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Each node gets its own statement, closed right after execute or in finally if a setter or
	 * execute throws.
	 */
	private void writeAllNodes(int datasetId, WikiGraph graph)
			throws SQLException {
		PreparedStatement preparedNodeStatement = null;

		Collection<Article> nodes = graph.getNodes();

		for (Article node : nodes) {
			try {

				preparedNodeStatement = this.createCharPreparedStatement();
				preparedNodeStatement.setInt(1, datasetId);
				preparedNodeStatement.setString(2, node.getUrl().toLowerCase());
				preparedNodeStatement.setString(3, node.getUrl().toLowerCase());
				preparedNodeStatement.setInt(4,
						getRankFor(node.getUrl(), graph));
				preparedNodeStatement.setString(5, node.getName().toLowerCase());
				preparedNodeStatement.setString(6, "snippet");
				preparedNodeStatement.setString(7, "C_SIZE");

				// Only WikiArticle nodes get category web; the actuality column below takes the
				// rating.
				if (node instanceof WikiArticle) {
					preparedNodeStatement.setString(8, "web");
				} else {
					preparedNodeStatement.setString(8, "UNKNOWN_article");
				}
				preparedNodeStatement.setObject(9, node.getContent());
				preparedNodeStatement.setInt(10, node.getRating());

				preparedNodeStatement.execute();

				preparedNodeStatement.close();
				preparedNodeStatement = null;

			} finally {
				if (preparedNodeStatement != null) {
					preparedNodeStatement.close();
					preparedNodeStatement = null;
				}
			}

		}
	}

	/**
	 * Copies static links forward in time until they reach the newest link time in comm; returns
	 * at once if the temp table was never created.
	 */
	public void replicateStaticLinksInDynamicDataset(long millisecondsOffset ) throws SQLException {
		//check if the temp table exists		
		
		if (!DBUtils.listTables(conn).contains(WikiEvolutionDBConstants.DB_WIKIEVOLUTION_TEMPTABLE)){
			return;
		}
		List<Integer> dynamicDatasets = new LinkedList<Integer>();
		ResultSet select = conn.createStatement().executeQuery("SELECT id FROM "+WikiEvolutionDBConstants.DB_WIKIEVOLUTION_TEMPTABLE+";");
		while (select.next()){
			dynamicDatasets.add(select.getInt(1));
		}
		select.close();
		
		//Because we may not insert edges which are older then the latest link in any given dataset, 
		//we get this date here:
		ResultSet maxTimeStampResult = conn.createStatement().executeQuery("Select max(`comm_time`) from comm;");
		maxTimeStampResult.first();
		Timestamp maxTimeStamp = maxTimeStampResult.getTimestamp(1);
		
		// The temp__ table for this id must already exist; this method only inserts into it.
		for (Integer datasetId:dynamicDatasets){			
			PreparedStatement staticLinksSelectedPreparedStatement = conn.prepareStatement("INSERT INTO `temp__"+datasetId+"` (`datasetid`, `comm_from`, "
					+ "`f_rank`, `comm_time`, `comm_to`, `t_rank`, `level`, `perma`, `weight`, `comm_id`, `comm_subject`, `tag`)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
			
			ResultSet selectedStaticLinks = conn.createStatement().executeQuery("SELECT datasetid, comm_from, f_rank, "
					+ "comm_time, comm_to, t_rank, level, perma, weight, comm_id, comm_subject, tag "
					+ "FROM comm WHERE tag='st' AND datasetid = "+datasetId+";");
			
			while (selectedStaticLinks.next()){
				int tmp_datasetid = selectedStaticLinks.getInt(1);
				String tmp_comm_from = selectedStaticLinks.getString(2);
				int tmp_f_rank = selectedStaticLinks.getInt(3);
				Timestamp tmp_comm_time = selectedStaticLinks.getTimestamp(4);
				String tmp_comm_to = selectedStaticLinks.getString(5);
				int tmp_t_rank = selectedStaticLinks.getInt(6);
				int tmp_level = selectedStaticLinks.getInt(7);
				String tmp_perma = selectedStaticLinks.getString(8);
				int tmp_weight = selectedStaticLinks.getInt(9);
				int tmp_comm_id = selectedStaticLinks.getInt(10);
				String tmp_comm_subject = selectedStaticLinks.getString(11);
				String tmp_tag = selectedStaticLinks.getString(12);
				
				//set new offset:
				tmp_comm_time.setTime(tmp_comm_time.getTime()+millisecondsOffset);
				
				// The first shift comes before the first insert, so the original time is never
				// copied. With time 0, offset 10 and maximum 25, copies land at 10, 20 and 30: the
				// last is the first one at or past the maximum.
				boolean stopReplication = false;
				// millisecondsOffset must be positive, or a time before the maximum never reaches
				// it and the loop does not end.
				while(!stopReplication){
				
					staticLinksSelectedPreparedStatement.setInt(1, tmp_datasetid);
					staticLinksSelectedPreparedStatement.setString(2, tmp_comm_from);
					staticLinksSelectedPreparedStatement.setInt(3, tmp_f_rank);
					staticLinksSelectedPreparedStatement.setTimestamp(4, tmp_comm_time);
					staticLinksSelectedPreparedStatement.setString(5, tmp_comm_to);
					staticLinksSelectedPreparedStatement.setInt(6, tmp_t_rank);
					staticLinksSelectedPreparedStatement.setInt(7, tmp_level);
					staticLinksSelectedPreparedStatement.setString(8, tmp_perma);
					staticLinksSelectedPreparedStatement.setInt(9, tmp_weight);
					staticLinksSelectedPreparedStatement.setInt(10, tmp_comm_id);
					staticLinksSelectedPreparedStatement.setString(11, tmp_comm_subject);
					staticLinksSelectedPreparedStatement.setString(12, tmp_tag);

					staticLinksSelectedPreparedStatement.execute();
					
					if (tmp_comm_time.before(maxTimeStamp)) {
						// timestamp 'before' maxTime, thus the link is replicated
						// correctly, with a new offset
						tmp_comm_time.setTime(tmp_comm_time.getTime()
								+ millisecondsOffset);
					} else {
						stopReplication = true;
					}
				}
			}
			staticLinksSelectedPreparedStatement.close();
		}
		
	}

}
