package com.ga.condor.twitterFetcher;

import com.ga.condor.graph.Query;
import com.ga.condor.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.talberio.studio.CommType;
import org.talberio.studio.utils.DBUtils;

/**
 * NB: ResultSet do not close pulled by {{PreparedStatement.getGeneratedKeys()}} and consume memory..
 */
public class EmailDbWriter {

	/**
	 * One writer holds one connection and four prepared statements built once in init(); the
	 * insert methods reuse them, so this object is not for concurrent use.
	 */
	private Connection conn;
	private PreparedStatement charPst;
	private PreparedStatement commPst;
	private PreparedStatement commWIdPst;
	private PreparedStatement commTargetPst;
	private ResultSet genKeyResult;

	public EmailDbWriter(Connection conn) throws SQLException {
		this.conn = conn;
		init();
	}

	/**
	 * datasets are essentially the queries
	 * 
	 * @param datasetname
	 * @return
	 * @throws SQLException
	 */
	public int addOrGetDataset(String datasetname) throws SQLException {
		// The created flag is passed to DBUtils but its value is never read here, so callers
		// cannot tell a new dataset from an existing one.
		boolean[] created = {true};
		return DBUtils.insertDatasetId(datasetname, conn, created);
	}

	public void close() throws SQLException {
		charPst.close();
		commPst.close();
		commWIdPst.close();
		commTargetPst.close();
	}

	/**
	 * applies schema modifications and prepares the insert statements
	 * 
	 * @throws SQLException
	 */
	public void init() throws SQLException {

		// add date column..
		String sql = "ALTER TABLE chars ADD COLUMN date DATETIME";

		// Each ALTER is tried on every construction; an SQLException is taken to mean the column
		// already exists, so any other failure is silently ignored too.
		Statement st = conn.createStatement();
		try {
			st.executeUpdate(sql);
		}
		catch (SQLException sqle) {
			// assume columns already exist
		}

		// add retweetnr column
		sql = "ALTER TABLE comm ADD COLUMN retweetCount INTEGER DEFAULT 0";
		try {
			st.executeUpdate(sql);
		}
		catch (SQLException sqle) {
			// assume columns already exist
		}
		

		// make comm_id auto increment
		sql = "ALTER TABLE comm CHANGE  `comm_id` `comm_id`  int(11) NOT NULL AUTO_INCREMENT";
		// The auto-increment change runs before commPst is prepared; commPst leaves comm_id out
		// and relies on generated keys.
		try {
			st.executeUpdate(sql);
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		finally {
			// close statement
			st.close();
		}

		// init prepared statement for node inserts
		String template = " insert ignore into ";
		// INSERT IGNORE means a duplicate key row is dropped without an error, so repeated runs do
		// not fail on nodes already stored.
		sql = template + "chars" + " (datasetId, mailaddress, organization, domain, date) "
				+ " values (?,?,?,?,?)";
		charPst = conn.prepareStatement(sql);

		// insert with generated comm id
		String template2 = " insert ignore into ";
		sql = template2 + CommType.commTable + " (datasetId, timestamp, " + CommType.comm_time + ", " + CommType.comm_sub
				+ ", " + CommType.comm_from + " , " + CommType.comm_content + "," +
						" retweetCount ) " +
						"values (? , now() , ? , ? , ? , ?, ? )";
		// RETURN_GENERATED_KEYS is requested only here; commWIdPst supplies its own comm_id and
		// never asks for keys.
		commPst = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

		// insert with given comm id
		String templatee = " insert ignore into ";
		sql = templatee + CommType.commTable + " (datasetId, timestamp, " + CommType.comm_id + " , " + CommType.comm_time
				+ ", " + CommType.comm_sub + ", " + CommType.comm_from + " , " + CommType.comm_content + ", " +
						"retweetCount ) " + "values (? , now() , ? , ? , ? , ? , ?, ? )";
		commWIdPst = conn.prepareStatement(sql);

		// Four placeholders in order: comm id, target, tag, dataset id; both insertSingleLink
		// overloads fill them in that order.
		String temp3 = "INSERT IGNORE INTO " + CommType.commTargetTable + " (" + CommType.comm_id + " , "
				+ CommType.comm_to + ", " + CommType.comm_tag + " , datasetId) " + "values (?,?,?,? )";
		commTargetPst = conn.prepareStatement(sql = temp3);
	}

	/**
	 * @param datasetId
	 * @param emial
	 * @param organization
	 * @param domain
	 * @param date
	 * @throws SQLException
	 */
	public void insertNode(int datasetId, String emial, String organization, String domain, Date date) throws SQLException {
		// assumes pst is not closed ..
		charPst.setInt(1, datasetId);
		charPst.setString(2, emial);
		charPst.setString(3, organization);
		charPst.setString(4, domain);
		// date must not be null, or getTime() throws NullPointerException before anything is
		// written.
		charPst.setTimestamp(5, new java.sql.Timestamp(date.getTime()));
		charPst.execute();
	}

	/**
	 * switch for inserting single links
	 * 
	 * @param datasetId
	 * @param title
	 * @param from
	 * @param to
	 * @param content
	 * @param tag
	 * @param date
	 * @param retweetCount
	 * @throws SQLException
	 */
	public void insertSingleLink(int datasetId, String title, String from, String to, String content, String tag, Date date, int retweetCount)
			throws SQLException {

		// set commptitle
		commPst.setInt(1, datasetId);
		// Parameter order follows the column list in init(): dataset id, comm time, subject, from,
		// content, retweet count; the timestamp column itself is filled by now().
		commPst.setTimestamp(2, new java.sql.Timestamp(date.getTime()));
		commPst.setString(3, title);
		commPst.setString(4, from);
		commPst.setString(5, content);
		commPst.setInt(6, retweetCount);
		commPst.executeUpdate();

		// Stays -1 when no key comes back, for instance when INSERT IGNORE skipped a duplicate, so
		// the target row is then written with comm id -1.
		int genKey = -1;
		genKeyResult = commPst.getGeneratedKeys();
		if (genKeyResult != null && genKeyResult.next()) {
			genKey = genKeyResult.getInt(1);
		}
		// set comm key
		commTargetPst.setInt(1, genKey);
		commTargetPst.setString(2, to);
		commTargetPst.setString(3, tag);
		commTargetPst.setInt(4, datasetId);
		commTargetPst.executeUpdate();
	}

	/**
	 * switch for inserting single links. Includes id.
	 * 
	 * @param datasetId
	 * @param commId
	 * @param title
	 * @param from
	 * @param to
	 * @param content
	 * @param tag
	 * @param date
	 * @param retweetCount
	 * @throws SQLException
	 */
	public void insertSingleLink(int datasetId, int commId, String title, String from, String to, String content, String tag, Date date, int retweetCount)
			throws SQLException {

		// set commptitle
		commWIdPst.setInt(1, datasetId);
		// The caller picks commId; if it already exists the comm row is ignored, but the target
		// row is still inserted against that id.
		commWIdPst.setInt(2, commId);
		commWIdPst.setTimestamp(3, new java.sql.Timestamp(date.getTime()));
		commWIdPst.setString(4, title);
		commWIdPst.setString(5, from);
		commWIdPst.setString(6, content);
		commWIdPst.setInt(7, retweetCount);

		commWIdPst.executeUpdate();

		// set comm key
		commTargetPst.setInt(1, commId);
		commTargetPst.setString(2, to);
		commTargetPst.setString(3, tag);
		commTargetPst.setInt(4, datasetId);
		commTargetPst.executeUpdate();

	}

	/**
	 * For each follower, copies its 'followed' comm rows, their targets and matching chars into a
	 * "<dataset>_followers" dataset for every dataset the follower is mapped to.
	 */
	public void copyNetFromOtherDataset(Map<String, List<String>> followerToQueriesSubscriptionMap) throws SQLException {
		Statement stComm = conn.createStatement();
		ResultSet resultSet = null;

		Statement stCommTarget = conn.createStatement();

		Statement stChar = conn.createStatement();

		// go through the cached map
		String commIdList = null;

		for (Map.Entry<String, List<String>> entry : followerToQueriesSubscriptionMap.entrySet()) {
			// the datasets this entry belongs to
			List<String> commToStoreResultIn = entry.getValue();

			// construct the ID sequence from the entry
			String queryLookup = "SELECT DISTINCT " + CommType.comm_id + " FROM " + CommType.commTable + " WHERE "
					+ CommType.comm_sub + "='followed' AND " + CommType.comm_from + "='"
					+ StringUtils.escapeSql(entry.getKey()) + "'";
			// The follower key is escaped because it is concatenated into the SQL text.
			Statement qSt = conn.createStatement();
			resultSet = qSt.executeQuery(queryLookup);
			List<String> ids = new ArrayList<String>();
			while (resultSet.next()) {
				ids.add(resultSet.getString(1));
			}
			resultSet.close();
			qSt.close();
			// With no matching ids there is nothing to copy, so the follower is skipped.
			if (ids.isEmpty()) {
				continue;
			}
			commIdList = StringUtils.implode(ids.toArray(new String[0]), ",");

			for (String dataset : commToStoreResultIn) {

				// Dataset lookup/creation runs once per dataset name per follower, so the same
				// name may be resolved many times.
				int followerDataset = addOrGetDataset(Query.getNormalizedDsName(dataset) + "_followers");

				String queryString = "INSERT IGNORE INTO "
						+ CommType.commTable
						+ " (datasetId, timestamp, "
						+ CommType.comm_id
						+ " , "
						+ CommType.comm_time
						+ ", "
						+ CommType.comm_sub
						+ ", "
						+ CommType.comm_from
						+ " , "
						+ CommType.comm_content
						+ " ) "
						+ " SELECT DISTINCT "
						+ followerDataset
						+ ","
						+ "timestamp, "
						+ CommType.comm_id
						+ " , "
						+ CommType.comm_time
						+ ", "
						+ CommType.comm_sub
						+ ", "
						+ CommType.comm_from
						+ " , "
						+ CommType.comm_content
						+ " FROM "
						+ CommType.commTable
						+ " WHERE "
						+ CommType.comm_id
						+ " IN "
						+ "("
						+ commIdList
						+ ")";

				// execute and copy
				stComm.executeUpdate(queryString);

				// then copy targets
				queryString = "INSERT IGNORE INTO " + CommType.commTargetTable + " (" + CommType.comm_id + " , "
						+ CommType.comm_to + ", " + CommType.comm_tag + " , datasetId) SELECT " + CommType.comm_id + " , " + CommType.comm_to + ", " + CommType.comm_tag + " , " + followerDataset +
						" FROM "
						+ CommType.commTargetTable
						+ " WHERE "
						+ CommType.comm_id
						+ " IN "
						+ "("
						+ commIdList
						+ ")";
				// Targets are copied after the comm rows, with the same id list and the new
				// dataset id.
				stCommTarget.executeUpdate(queryString);

				queryString = "INSERT IGNORE INTO chars (datasetId, mailaddress, organization, domain, date)"
						+ " SELECT DISTINCT "
						+ followerDataset + ","
						+ "mailaddress, organization, domain, date FROM chars WHERE "
						+ "mailaddress IN (SELECT " + CommType.comm_from + " FROM " + CommType.commTable
						+ " WHERE " + CommType.comm_id + " IN (" + commIdList + ") UNION SELECT "
						+ CommType.comm_to + " FROM " + CommType.commTargetTable
						+ " WHERE " + CommType.comm_id + " IN (" + commIdList + "))";
				// The chars rows are selected by mailaddress among the senders and targets of the
				// same comm id list.
				stChar.executeUpdate(queryString);
			}
		}
		// close
		stComm.close();
		stCommTarget.close();
		stChar.close();
	}

}
