/*
 * Stores per-sender mail statistics in the `chars` table and reads mail bodies from the `comm`
 * table, always filtered by dataset id. One instance per connection holds the prepared statements,
 * which the constructor builds once. insertEMailAnalysisInformation first adds any missing
 * (datasetId, mailaddress) row and then runs four UPDATE passes. Each pass first creates its
 * target column as a DOUBLE with default 0 if the table lacks it. The two read methods group mail
 * bodies into one list per sender.
 */
package com.ga.condor.mailanalysis.selfreferencecounter.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EMailAnalysisDBOperations {
	/**
	 * Column names in `chars`; each is created on demand before its first update. Only the
	 * average-length UPDATE builds its SQL from a constant, while the other three spell the name
	 * out, so renaming a constant does not change what those write.
	 */
	public static final String COLUMN_NUM_EGO_WORDS_RATIO = "num_egowords_ratio";
	public static final String COLUMN_NUM_MESSAGES = "num_messages";
	public static final String COLUMN_NUM_WORDS = "num_words";
	public static final String COLUMN_AVG_MESSAGE_LENGTH = "avg_message_length";
	
	/**
	 * Shared instance tied to the connection in con; getInstance replaces it when another
	 * connection is supplied.
	 */
	private static EMailAnalysisDBOperations instance = null;
	private Connection con;
	private PreparedStatement psCheckActorExistence = null;
	private PreparedStatement psInsertActor = null;
	private PreparedStatement psInsertNumEgoWords = null;
	private PreparedStatement psInsertNumMessages = null;
	private PreparedStatement psInsertNumWords = null;
	private PreparedStatement psInsertAvgMLength = null;
	private PreparedStatement psGetAllEMails = null;
	private PreparedStatement psGetAllOriginatingEMails = null;
	
	private EMailAnalysisDBOperations(Connection con) throws SQLException {
		this.con = con;
		initPreparedStatements();
	}
	
	/**
	 * Each statement is prepared once against con and reused with new parameters on every call, so
	 * an instance must only serve the connection it was built with.
	 */
	private void initPreparedStatements() throws SQLException {
		psCheckActorExistence = con.prepareStatement("SELECT * FROM `chars` WHERE `datasetId` = ? AND `mailaddress` = ?;");
		psInsertActor = con.prepareStatement("INSERT INTO `chars` (`datasetId`, `mailaddress`) VALUES (?, ?);");
		psInsertNumEgoWords = con.prepareStatement("UPDATE `chars` SET `num_egowords_ratio` = ? WHERE `datasetId` =? AND `mailaddress` = ?;");
		psInsertNumMessages = con.prepareStatement("UPDATE `chars` SET `num_messages` = ? WHERE `datasetId` =? AND `mailaddress` = ?;");
		psInsertNumWords = con.prepareStatement("UPDATE `chars` SET `num_words` = ? WHERE `datasetId` =? AND `mailaddress` = ?;");
		psInsertAvgMLength = con.prepareStatement("UPDATE `chars` SET `" + COLUMN_AVG_MESSAGE_LENGTH + "` = ? WHERE `datasetId` =? AND `mailaddress` = ?;");
		psGetAllEMails = con.prepareStatement("SELECT comm_from, comm_content from comm where datasetId=?;");
		// Replies are left out by subject prefix; rows with a NULL subject are left out too, since
		// NOT LIKE on NULL is not true in SQL.
		psGetAllOriginatingEMails = con.prepareStatement("SELECT comm_from, comm_content from comm where datasetId=? AND comm_subject NOT LIKE 'RE:%' AND comm_subject NOT LIKE 'AW:%';");
	}
	
	/**
	 * Checks if the given column in the `chars` table exists and creates it if not. 
	 * @param columnName
	 * @throws SQLException
	 */
	private void checkAndInsertColumnIfNotExists(String columnName) throws SQLException {
		// Asks the JDBC metadata for a column with this name in a table named `chars`, in any
		// catalog or schema; no row means the column is absent.
		ResultSet r = con.getMetaData().getColumns(null, null, "chars", columnName);
		if (!r.next()) {
			//insert it
			PreparedStatement stmt = con.prepareStatement("ALTER TABLE `chars` ADD `" + columnName +"` DOUBLE NOT NULL DEFAULT '0';");
			stmt.execute();
		}
		r.close();
	}
	
	/**
	 * Close failures are caught one by one, so one failing statement does not stop the others from
	 * being closed.
	 */
	protected void finalize() throws Throwable {
		if (psCheckActorExistence != null) {
			try { psCheckActorExistence.close(); } catch (SQLException ex) { /* OK, da sowieso alles geschlossen werden soll */ }
		}
		if (psInsertActor != null) {
			try { psInsertActor.close(); } catch (SQLException ex) { /* OK, da sowieso alles geschlossen werden soll */ }
		}
		if (psInsertNumEgoWords != null) {
			try { psInsertNumEgoWords.close(); } catch (SQLException ex) { /* OK, da sowieso alles geschlossen werden soll */ }
		}
		if (psInsertNumMessages != null) {
			try { psInsertNumMessages.close(); } catch (SQLException ex) { /* OK, da sowieso alles geschlossen werden soll */ }
		}
		if (psInsertNumWords != null) {
			try { psInsertNumWords.close(); } catch (SQLException ex) { /* OK, da sowieso alles geschlossen werden soll */ }
		}
		if(psInsertAvgMLength != null) {
			try { psInsertAvgMLength.close(); } catch (SQLException ex) { /* OK, da sowieso alles geschlossen werden soll */ }
		}
		if (psGetAllOriginatingEMails != null) {
			try { psGetAllOriginatingEMails.close(); } catch (SQLException ex) { /* OK, da sowieso alles geschlossen werden soll */ }
		}
	}
	
	/**
	 * Callers share the statements until another connection is given (the desktop replaces its
	 * connection on a new login or a stop).
	 */
	public static EMailAnalysisDBOperations getInstance(Connection con) throws SQLException {
		// Connections are compared by reference, so a new Connection object, even to the same
		// database, builds a fresh instance and prepares every statement again.
		if (instance == null || instance.con != con) {
			instance = new EMailAnalysisDBOperations(con);
		}
		return instance;
	}
	
	/**
	 * Inserts the information in the given maps into the database. Actors will be created if they do not exist.
	 * @param egoWords
	 * @param messageLengths
	 * @param messageCounts
	 * @param datasetId
	 * @throws SQLException
	 */
	public void insertEMailAnalysisInformation(Map<String, Integer> egoWords, Map<String, Integer> messageLengths, 
											   Map<String, Integer> messageCounts, int datasetId) 
	throws SQLException {
		// Actors are inserted first so the UPDATE passes below find a row to change. Actors come
		// from the keys of messageCounts, and each pass looks up its keys in the other maps, so
		// all three maps are expected to share the same keys.
		checkAndInsertNonExistingActors(messageCounts, datasetId);
		insertNumEgoWords(egoWords, messageLengths, datasetId);
		insertNumMessages(messageCounts, datasetId);
		insertNumWords(messageLengths, datasetId);
		insertAvgMessageLengthInfo(messageLengths, messageCounts, datasetId);
	}
	
	/**
	 * Stores total words divided by message count, e.g. 120 words over 4 messages stores 30.0; a
	 * count of 0 stores 0 instead of dividing.
	 */
	private void insertAvgMessageLengthInfo(Map<String, Integer> messageLengths,
			Map<String, Integer> messageCounts, int datasetId) throws SQLException {
		checkAndInsertColumnIfNotExists(COLUMN_AVG_MESSAGE_LENGTH);
		for (String mailAddress : messageCounts.keySet()) {
			int totalMsgLength = messageLengths.get(mailAddress);
			int numMessages = messageCounts.get(mailAddress);
			double avg = numMessages == 0 ? 0 : totalMsgLength / (double) numMessages;
			psInsertAvgMLength.setDouble(1, avg);
			psInsertAvgMLength.setInt(2, datasetId);
			psInsertAvgMLength.setString(3, mailAddress);
			psInsertAvgMLength.execute();
		}
	}

	/**
	 * Stores each sender's total word count; the int goes in through setDouble because the column
	 * is created as DOUBLE.
	 */
	private void insertNumWords(Map<String, Integer> messageLengths, int datasetId) throws SQLException {
		checkAndInsertColumnIfNotExists(COLUMN_NUM_WORDS);
		for (String mailAddress : messageLengths.keySet()) {
			int numWords = messageLengths.get(mailAddress);
			psInsertNumWords.setDouble(1, numWords);
			psInsertNumWords.setInt(2, datasetId);
			psInsertNumWords.setString(3, mailAddress);
			psInsertNumWords.execute();
		}
	}
	
	private void insertNumMessages(Map<String, Integer> messageCounts, int datasetId) throws SQLException {
		checkAndInsertColumnIfNotExists(COLUMN_NUM_MESSAGES);
		for (String mailAddress : messageCounts.keySet()) {
			int numMessages = messageCounts.get(mailAddress);
			psInsertNumMessages.setDouble(1, numMessages);
			psInsertNumMessages.setInt(2, datasetId);
			psInsertNumMessages.setString(3, mailAddress);
			psInsertNumMessages.execute();
		}
	}
	
	/**
	 * Divides ego words by the sender's word total read from messageLengths, held here in
	 * numMessages: 6 ego words in 120 words gives 0.05, and a total of 0 gives 0.
	 */
	private void insertNumEgoWords(Map<String, Integer> egoWords, Map<String, Integer> messageLengths, int datasetId) throws SQLException {
		checkAndInsertColumnIfNotExists(COLUMN_NUM_EGO_WORDS_RATIO);
		for (String mailAddress : messageLengths.keySet()) {
			int egoWordsCount = egoWords.get(mailAddress);
			int numMessages = messageLengths.get(mailAddress);
			double ratio = numMessages > 0 ? egoWordsCount / (double) numMessages : 0;
			psInsertNumEgoWords.setDouble(1, ratio);
			psInsertNumEgoWords.setInt(2, datasetId);
			psInsertNumEgoWords.setString(3, mailAddress);
			psInsertNumEgoWords.execute();
		}
	}
	
	/**
	 * Inserts a bare row only when the lookup for this dataset and address returns nothing, so
	 * repeated runs add no second row for the same pair.
	 */
	private void checkAndInsertNonExistingActors(Map<String, Integer> messageCounts, int datasetId) throws SQLException {
		for (String mailAddress : messageCounts.keySet()) {
			psCheckActorExistence.setInt(1, datasetId);
			psCheckActorExistence.setString(2, mailAddress);
			ResultSet rs = psCheckActorExistence.executeQuery();
			if (!rs.first()) {
				psInsertActor.setInt(1, datasetId);
				psInsertActor.setString(2, mailAddress);
				psInsertActor.execute();
			}
		}
	}
	
	/**
	 * Returns a map with the E-Mail sender as keys and a list of all E-Mails he has written as a value.
	 * @param datasetId
	 * @return
	 * @throws SQLException
	 */
	public Map<String, List<String>> getContentMapForDataset(int datasetId) throws SQLException {
		// Rows are grouped by sender in the order the query returns them; an empty dataset yields
		// an empty map, and a NULL sender becomes the null key.
		Map<String, List<String>> result = new HashMap<>();
		ResultSet rs = null;
		try {
			psGetAllEMails.setInt(1, datasetId);
			rs = psGetAllEMails.executeQuery();
			while (rs.next()) {
				String from = rs.getString(1);
				String comm = rs.getString(2);
				List<String> entry = result.get(from);
				if (entry == null) {
					entry = new LinkedList<>();
				}
				entry.add(comm);
				result.put(from, entry);
			}
			return result;
		} finally {
			// The result set is closed even when reading fails; an error while closing is dropped
			// so it cannot replace the original exception.
			if (rs != null) {
				try { rs.close(); } catch (SQLException ex) {};
				rs = null;
			}
		}
	}
	
	/**
	 * As {@link #getContentMapForDataset(int)}, but only returns the E-Mails that were originating and not answers.
	 * @param datasetId
	 * @return
	 * @throws SQLException
	 */
	public Map<String, List<String>> getOriginatingContentMapForDataset(int datasetId) throws SQLException {
		// Same grouping as getContentMapForDataset, over the query that leaves out replies.
		Map<String, List<String>> result = new HashMap<>();
		ResultSet rs = null;
		try {
			psGetAllOriginatingEMails.setInt(1, datasetId);
			rs = psGetAllOriginatingEMails.executeQuery();
			while (rs.next()) {
				String from = rs.getString(1);
				String comm = rs.getString(2);
				List<String> entry = result.get(from);
				if (entry == null) {
					entry = new LinkedList<>();
				}
				entry.add(comm);
				result.put(from, entry);
			}
			return result;
		} finally {
			if (rs != null) {
				try { rs.close(); } catch (SQLException ex) {};
				rs = null;
			}
		}
	}
}
