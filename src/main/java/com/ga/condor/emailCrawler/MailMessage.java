package com.ga.condor.emailCrawler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One row of a fetched mail: the sender row (recipent type "from") or one row per recipient
 * ("to", "cc", "bcc"). The fetcher collects the rows of a run in a shared set, and writeMessages
 * stores them at the end: for Condor the sender row into comm and the recipient rows into
 * comm_target, for Core each recipient row as one edge.
 */
public class MailMessage {

	private static final Log LOG = LogFactory.getLog(MailMessage.class);

	/** store addresses as the decimal hash code of the address, as the fetcher does for chars */
	public static boolean anonymize = false;

	private static DBConnection database;
	private static Connection conn;
	private static final List<MailMessage> messageSet = new ArrayList<MailMessage>();
	/**
	 * The message ids of this run's rows, so that isInserted can answer without querying the
	 * database.
	 */
	private static final Set<String> messageIds = new HashSet<String>();

	private final int id;
	private String from;
	private String to;
	private String recipentType;
	private int mailNr;
	private Date date;
	private String subject;
	private String messageId;
	private String content;

	/**
	 * @param id the comm_id of the mail this row belongs to
	 */
	public MailMessage(int id) {
		this.id = id;
	}

	public static synchronized void init(DBConnection db) {
		database = db;
		// A new database drops the cached connection, and the next use opens one on the new
		// database.
		close(conn);
		conn = null;
	}

	public static synchronized void clearMessageSet() {
		messageSet.clear();
		messageIds.clear();
	}

	public void add2Set() {
		synchronized (MailMessage.class) {
			messageSet.add(this);
			// The sender row and the recipient rows of one mail share a message id; the set holds
			// it once.
			messageIds.add(messageId);
		}
	}

	/**
	 * Whether a mail with this message id was collected in this run or is already stored for the
	 * dataset.
	 */
	public static synchronized boolean isInserted(String messageId) throws SQLException {
		if (messageIds.contains(messageId)) {
			return true;
		}
		// Without a database only the rows of this run count.
		if (database == null) {
			return false;
		}
		// The table depends on the target database type. The lookup is limited to the dataset
		// ImapFetcher.dsId.
		String sql = ImapFetcher.db == ImapFetcher.dbTyp.Condor
				? "SELECT 1 FROM " + ImapFetcher.COMM + " WHERE datasetId=? AND messageId=? LIMIT 1"
				: "SELECT 1 FROM " + ImapFetcher.EDGETABLE + " WHERE datasetId=? AND messageId=? LIMIT 1";
		PreparedStatement ps = connection().prepareStatement(sql);
		ps.setInt(1, ImapFetcher.dsId);
		ps.setString(2, messageId);
		ResultSet rs = ps.executeQuery();
		boolean stored = rs.next();
		// Closing the statement also closes its result set.
		ps.close();
		return stored;
	}

	/**
	 * One connection serves the lookups and the writing of a run.
	 */
	private static Connection connection() throws SQLException {
		// The connection is reopened when it was closed elsewhere. Callers check beforehand that
		// database is set.
		if (conn == null || conn.isClosed()) {
			conn = database.getDBConn();
		}
		return conn;
	}

	/**
	 * Writes the collected rows into the dataset ImapFetcher.dsId. Rows already stored are skipped
	 * (INSERT IGNORE on the unique keys).
	 */
	public static synchronized void writeMessages() {
		// Nothing is written without a database or without rows. The set is not cleared here;
		// clearMessageSet does that between runs.
		if (database == null || messageSet.isEmpty()) {
			return;
		}
		try {
			Connection c = connection();
			if (ImapFetcher.db == ImapFetcher.dbTyp.Condor) {
				PreparedStatement comm = c.prepareStatement("INSERT IGNORE INTO " + ImapFetcher.COMM
						+ " (datasetId, comm_id, comm_from, comm_subject, comm_time, comm_content, timestamp, messageId)"
						+ " VALUES (?,?,?,?,?,?,?,?)");
				PreparedStatement target = c.prepareStatement("INSERT IGNORE INTO " + ImapFetcher.COMMTARGET
						+ " (datasetId, comm_id, comm_to, tag, messageId) VALUES (?,?,?,?,?)");
				// All rows of one call share a single write time.
				Timestamp now = new Timestamp(System.currentTimeMillis());
				for (MailMessage m : messageSet) {
					if ("from".equals(m.recipentType)) {
						comm.setInt(1, ImapFetcher.dsId);
						comm.setInt(2, m.id);
						comm.setString(3, address(m.from));
						comm.setString(4, m.subject);
						// Every sender row needs a date; a null date throws NullPointerException.
						comm.setTimestamp(5, new Timestamp(m.date.getTime()));
						comm.setString(6, m.content);
						comm.setTimestamp(7, now);
						comm.setString(8, m.messageId);
						comm.addBatch();
					} else {
						target.setInt(1, ImapFetcher.dsId);
						target.setInt(2, m.id);
						target.setString(3, address(m.to));
						target.setString(4, m.recipentType);
						target.setString(5, m.messageId);
						target.addBatch();
					}
				}
				// The sender rows go to comm first, then the recipient rows to comm_target.
				comm.executeBatch();
				target.executeBatch();
			} else {
				PreparedStatement edge = c.prepareStatement("INSERT IGNORE INTO " + ImapFetcher.EDGETABLE
						+ " (datasetId, edge_from, messageId, subject, recipentType, edge_to, mailNr, date, content)"
						+ " VALUES (?,?,?,?,?,?,?,?,?)");
				for (MailMessage m : messageSet) {
					if ("from".equals(m.recipentType)) {
						// Core stores edges only, and a sender row has no recipient.
						continue;
					}
					edge.setInt(1, ImapFetcher.dsId);
					edge.setString(2, address(m.from));
					edge.setString(3, m.messageId);
					edge.setString(4, m.subject);
					edge.setString(5, m.recipentType);
					edge.setString(6, address(m.to));
					edge.setInt(7, m.mailNr);
					edge.setTimestamp(8, new Timestamp(m.date.getTime()));
					edge.setString(9, m.content);
					edge.addBatch();
				}
				edge.executeBatch();
			}
		} catch (SQLException e) {
			LOG.error("could not write the fetched mails", e);
			// Callers get the failure as an unchecked exception, and the rows stay in the set.
			throw new IllegalStateException("could not write the fetched mails", e);
		}
	}

	private static String address(String address) {
		// With anonymize set, the address "a" is stored as "97". A null address stays null.
		return anonymize && address != null ? Integer.toString(address.hashCode()) : address;
	}

	private static void close(Connection c) {
		if (c != null) {
			try {
				c.close();
			} catch (SQLException e) {
				// nothing left to do
			}
		}
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setRecipentType(String recipentType) {
		this.recipentType = recipentType;
	}

	public void setMailNr(int mailNr) {
		this.mailNr = mailNr;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
