/*
 * Multiplies the rows of a dataset's temp table so that each link counts weight times, by
 * inserting weight minus one copies of every existing row back into the same table. The table name
 * is CommType.commTempTable followed by the dataset id. The connection's comm type chooses between
 * a generic copy of all columns for mail and a fixed eleven-column copy for web.
 */
package org.talberio.studio.tempdbmodifier.weighting;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.talberio.studio.CommType;
import org.talberio.studio.db.DBLoginPanel;

public class TempDatabaseWeigher {
	
	public void weight(Connection conn, Integer dsetId, Integer weight) throws SQLException {
		// Only type 1 is handled as web here, while the filter also accepts type 3; any type
		// other than 0 or 1 throws. SQL errors are passed on to the caller; a weighting can stop
		// partway with some rows already copied.
		if(DBLoginPanel.getCommType(conn) == 1){
			weightWebLinks(conn, dsetId, weight);
		} else if (DBLoginPanel.getCommType(conn) == 0) {
			weightMailLinks(conn, dsetId, weight);
		} else {
			throw new RuntimeException("Only Website and E-Mail format is implemented at the moment!");
		}
	}

	private void weightMailLinks(Connection conn, Integer dsetId, Integer weight) throws SQLException {
		String temptable = CommType.commTempTable + dsetId.intValue();

		Statement st = conn.createStatement();
		ResultSet result = st.executeQuery("SELECT * FROM " + temptable + ";");
		int columns = result.getMetaData().getColumnCount();

		// One placeholder per column, in the order SELECT * returns them; for example, 4 columns
		// give VALUES (?, ?, ?, ?).
		String insertSQL = "INSERT INTO " + temptable + " VALUES (?" + ", ?".repeat(columns - 1) + ");";

		PreparedStatement stmt = conn.prepareStatement(insertSQL);

		while (result.next()) {
			for (int c = 1; c <= columns; c++) {
				// setObject copies each value with the type the driver returned, so any column
				// layout works without naming the columns.
				stmt.setObject(c, result.getObject(c));
			}

			// Runs weight - 1 times with the same bound row; for example, weight 3 over 10 rows
			// gives 20 inserts and 30 rows, while a weight of 1 or below inserts nothing.
			for (int i = 1; i < weight; i++) {
				stmt.execute();
			}
		}
		result.close();
		stmt.close();
	}

	private void weightWebLinks(Connection conn, Integer dsetId, Integer weight) throws SQLException {
		String temptable = CommType.commTempTable + dsetId.intValue();
		// Only these eleven columns are copied, so any other column of the table takes its default
		// value in the new rows.
		String retFields = "datasetId, comm_id, link_from, f_rank, link_to, t_rank, level, perma, weight, link_time, last_time";

		Statement st = conn.createStatement();
		ResultSet result = st.executeQuery("SELECT " + retFields + " FROM "
				+ temptable + ";");

		String insertSQL = "INSERT INTO " + temptable + " (" + retFields
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

		PreparedStatement stmt = conn.prepareStatement(insertSQL);

		while (result.next()) {
			int dsetid = result.getInt(1);
			int id = result.getInt(2);
			String linkFrom = result.getString(3);
			// getInt reads an SQL NULL as 0, so a null id, rank, level or weight is written into
			// the copy as 0; the strings and timestamps keep their null.
			int fRank = result.getInt(4);
			String linkTo = result.getString(5);
			int tRank = result.getInt(6);
			int level = result.getInt(7);
			String perma = result.getString(8);
			int wght = result.getInt(9);
			Timestamp linkTime = result.getTimestamp(10);
			Timestamp lastTime = result.getTimestamp(11);

			stmt.setInt(1, dsetid);
			stmt.setInt(2, id);
			stmt.setString(3, linkFrom);
			stmt.setInt(4, fRank);
			stmt.setString(5, linkTo);
			stmt.setInt(6, tRank);
			stmt.setInt(7, level);
			stmt.setString(8, perma);
			stmt.setInt(9, wght);
			stmt.setTimestamp(10, linkTime);
			stmt.setTimestamp(11, lastTime);

			for (int i = 1; i < weight; i++) {
				stmt.execute();
			}
		}
		result.close();
		stmt.close();
	}

}
