package com.ga.condor.onto;

import com.ga.condor.onto.distanceMatrix.DistanceMatrix;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.vis1.Main_vis1_Frame;

/**
 * This class is an abstract superclass for the ontology building calculators.
 */
public abstract class OntoCalc {
	public static final Log LOG = LogFactory.getLog(Collector.class);

	public static final String TABLE_PREFIX = "ont";

	/**
	 * Every row starts with importance 0.0, is_term 0 and sentiment_score 0, and parent_id is
	 * indexed for the depth-update lookups.
	 */
	private static final String CREATE_NODE_TABLE = "(id BIGINT UNSIGNED NOT NULL UNIQUE," +
	   "parent_id BIGINT, depth INT, label VARCHAR(512), similarity REAL, importance REAL DEFAULT 0.0, is_term TINYINT(1) UNSIGNED DEFAULT 0," +
	   "sentiment_score INT DEFAULT 0, INDEX(parent_id))";

	private static final String CREATE_TERMPATH_TABLE =
	   "(termId BIGINT UNSIGNED NOT NULL AUTO_INCREMENT UNIQUE, term varchar(255), " +
	   "path_to_term varchar(1000),INDEX(term),INDEX(path_to_term) )";

	private static final String CREATE_MOST_IMPORTANT_TERMS =
	   "(clusterId BIGINT UNSIGNED NOT NULL, " +
	   "termOrder INT NOT NULL DEFAULT 0, term VARCHAR(1024), importance REAL NOT NULL DEFAULT 0.0, " +
	   "INDEX(clusterId, termOrder), INDEX(term))";

	
	/** displays progress messages and additional information on a scrollable frame */
	OntoController.MyTxtArea msgArea;
	CalcPreferences prefs;
	/** canceled is set from outside, not all Calculators necessarily react on this in a prompt manner */
	boolean canceled = false;
	Connection conn;
	protected int datasetId;
	/** reference to the Collector*/
	protected Collector collector;
	protected Main_vis1_Frame vis1Frame;
	/** a dataset model object representing dataset_id, available_ids etc. */
	protected DBDataset dataset;

	public DistributionChart simDistChart;
	protected DistanceMatrix dm;

	public OntoCalc(Connection conn, DBDataset dataset, Collector collector) {
		this.conn = conn;
		this.dataset = dataset;
		this.datasetId = dataset.datasetId;
		this.collector = collector;
	}

	/**
	 * will return true if the calculation was prompted to quit. some algorithms will ignore this,
	 * the more atomic ones will return immediately
	 * @return whether the calculation was canceled
	 */
	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public void setPreferences(CalcPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * calculator results can be loaded and displayed instead of recalculated. This
	 * method is used to check for these results.
	 * @return whether results are in DB or not
	 */
	public abstract boolean isFormerCalcInDB();

	/**
		 * creates the tables needed for graph building and term path saving (these are handled
		 * on the DB)
		 */
		protected boolean createTables() {
			try {
				Statement stm = conn.createStatement();
				String dropPrefix = "DROP TABLE IF EXISTS ";
				// Existing tables are dropped first, so the following CREATE IF NOT EXISTS always
				// builds fresh tables and earlier results are lost.
				stm.execute(dropPrefix + getNodeTableName());
				stm.execute(dropPrefix + getTermpathTableName());
				stm.execute(dropPrefix + getImportantTermsTableName());
				
				stm.execute(getCreateNodeTableString());
				LOG.info("created table: " + getNodeTableName());
				
				stm.execute(getCreateTermpathTableString());
				LOG.info("created table: " + getTermpathTableName());
				
				stm.execute(getCreateImportantTermsTableString());
				LOG.info("created table: " + getImportantTermsTableName());
			} catch (SQLException e) {
				// On any SQL failure the tables may be only partly recreated; callers only see
				// false.
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * associates the nodes with their depth. Starting at depth 0, the ids of all nodes
		 * of the current depth are looked up and their children get the next depth:
		 * WHERE parent_id IN (r1, r2, ...)
		 * This is repeated until no more nodes are updated.
		 * @return number of nodes updated (i.e. with their depth)
		 * @throws SQLException
		 */
		long updateDepthOfNodesFields() throws SQLException {
			long nrUpdated = 0;
			int depth=0, lastTableUpdated = 0;
			String ids, qu = "SELECT id from " + getNodeTableName() + " WHERE depth=?";
			PreparedStatement stm = conn.prepareStatement(qu);
			Statement stm2 = conn.createStatement();
			// Breadth-first pass: nodes at the current depth give their children depth+1, stopping
			// when a depth is empty or the update touches no rows. The root must already carry
			// depth 0 for anything to be set.
			do {
				stm.setInt(1, depth);
				ResultSet rs = stm.executeQuery();
				ids = "";
				while (rs.next())
					ids += rs.getString(1) + ",";
				// no nodes on this depth, nothing left to update
				if (ids.isEmpty())
					break;
				// Drops the trailing comma so the id list is valid inside IN (...).
				ids = ids.substring(0,ids.length()-1);

				depth++;
				// Ids are concatenated into the statement, so a very wide level yields one long IN
				// list.
				lastTableUpdated = stm2.executeUpdate("UPDATE " + getNodeTableName() + " SET depth=" + depth + " WHERE parent_id IN (" + ids + ")");
				nrUpdated += lastTableUpdated;
			} while(lastTableUpdated != 0);

			return nrUpdated;
		}

		protected String getCreateNodeTableString() {
			return "CREATE TABLE IF NOT EXISTS " + getNodeTableName() + " " + CREATE_NODE_TABLE;
		}
		protected abstract String getNodeTableName();
		
		protected String getCreateTermpathTableString() {
			return "CREATE TABLE IF NOT EXISTS " + getTermpathTableName() + " " + CREATE_TERMPATH_TABLE;
		}
		protected abstract String getTermpathTableName();
	
		protected String getCreateImportantTermsTableString() {
			return "CREATE TABLE IF NOT EXISTS " + getImportantTermsTableName() + " " + CREATE_MOST_IMPORTANT_TERMS;
		}
		protected abstract String getImportantTermsTableName();

		protected abstract String getRelevantDocumentTableName();

		public abstract void run() throws SQLException;

		protected PreparedStatement getPrepStmAddToNodeTable() throws SQLException {
			String q = "INSERT INTO " + getNodeTableName() + " (id, parent_id, depth, label, similarity,importance,is_term, sentiment_score) VALUES(?,?,?,?,?,?,?,?)";
			PreparedStatement p = conn.prepareStatement(q);
			return p;
		}

		protected PreparedStatement getPrepStmUpdateParentId() throws SQLException {
			// Column case differs from the schema's parent_id; this relies on the database
			// matching column names case-insensitively.
			String q = "UPDATE " + getNodeTableName() + " SET parent_Id=? WHERE id=?";
			return conn.prepareStatement(q);
		}

		protected PreparedStatement getPrepStmAddImportantTerm() throws SQLException {
			String q = "INSERT INTO " + getImportantTermsTableName() + " (clusterId, termOrder, term, importance) VALUES (?,?,?,?)";
			return conn.prepareStatement(q);
		}

		public DistanceMatrix getDm() {
			return dm;
		}

		public void setDm(DistanceMatrix dm) {
			this.dm = dm;
		}
		
		public static class Doc {
			/** index of the document referenced */
			public int docId;
			/** the frequency of the term in this document */
			public double weight;
		}
		
	}
