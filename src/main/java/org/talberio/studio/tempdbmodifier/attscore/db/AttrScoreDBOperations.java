package org.talberio.studio.tempdbmodifier.attscore.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBLoginPanel;

/**
 * This class just provides standard-functionality in case of a DB with an AttrScore temp table
 * 
 */
public class AttrScoreDBOperations {

	/*
	 * Methods related to the attrscore table
	 */
	
	/**
	 * This method removes the links of all entries whose value in the given column lies outside the given bounds
	 * 
	 * @param _lowerBound
	 * @param _upperBound
	 * @param _columnName: the name of the column to filter
	 * @param _activeDatasets: the datasets under examination
	 * @throws SQLException
	 */
	public void filterTempLinks(double _lowerBound, double _upperBound, String _columnName, DBDataset[] _activeDatasets) throws SQLException
	{
		// The communication type is read from the first dataset's connection only, so all datasets
		// are assumed to share one type; an empty array throws ArrayIndexOutOfBoundsException
		// here.
		byte dbtype = DBLoginPanel.getCommType(_activeDatasets[0].getConn());
		//fallthrough is done by purpose
		switch (dbtype) {
		// Type 0 filters mail data by leaf addresses; types 1 and 3 share the web variant; every
		// other type is rejected.
		case 0:
			filterTempLinksEMail(_lowerBound, _upperBound, _columnName, _activeDatasets);
			break;
		case 1: case 3:
			filterTempLinksWeb(_lowerBound, _upperBound, _columnName, _activeDatasets);
			break;
		default:
			throw new IllegalStateException("Can not process DB-Type: " + dbtype);
		}
	}
	
	/**
	 * Deletes links per dataset in rounds: each round removes links touching leaf addresses whose
	 * chars value is out of bounds, and removing them can turn further addresses into leaves, so
	 * rounds repeat until one deletes nothing.
	 */
	private void filterTempLinksEMail(double _lowerBound, double _upperBound, String _columnName, DBDataset[] _activeDatasets) throws SQLException 
	{
		for(int j = 0; j < _activeDatasets.length; j++)
		{
			boolean again = true;
			
			// repeat until no more links were deleted
			while(again)
			{
				again = false;
				// The bounds and column name are concatenated into the SQL text; only the dataset
				// id is bound as a parameter.
				PreparedStatement selectStr = _activeDatasets[j].getConn().prepareStatement(
						"SELECT mailaddress FROM `chars` WHERE datasetId = ?"
						+ " AND ( " +
						_columnName + " < " + _lowerBound + " OR " + _columnName + " > " + _upperBound + ");");
				// Selects the addresses that occur only as a sender, plus those that occur only as a
				// receiver; of this set only the out-of-bounds addresses are deleted.
				PreparedStatement allMailAddrStr = _activeDatasets[j].getConn().prepareStatement(
						String.format(
						"SELECT distinct(comm_from) as mailaddress FROM `%s` WHERE comm_from not IN (Select comm_to from `%s`)" +
						" UNION" +
						" SELECT distinct(comm_to) from `%s` WHERE comm_to not IN (Select comm_from from `%s`)",
						_activeDatasets[j].getTemptable(),
						_activeDatasets[j].getTemptable(),
						_activeDatasets[j].getTemptable(),
						_activeDatasets[j].getTemptable()
				));
				
				
				PreparedStatement deleteStr = _activeDatasets[j].getConn().prepareStatement(
						"DELETE FROM `" + _activeDatasets[j].getTemptable() + "` WHERE `datasetId` = ?" +
						" AND (`comm_from` = ? OR `comm_to` = ?);");
				
				
				selectStr.setInt(1, _activeDatasets[j].datasetId);
				
				// An empty result ends the loop for this dataset after one round.
				Set<String> leafNodesNotFullfillingCriterias = extractLeafNodesNotFullfillingCriterias(selectStr, allMailAddrStr);
				
				for (String mailAddress : leafNodesNotFullfillingCriterias) {
					// Any deletion, even one matching no row, forces another round.
					again = true;
					
					deleteStr.setInt(1, _activeDatasets[j].datasetId);
					deleteStr.setString(2, mailAddress);
					deleteStr.setString(3, mailAddress);
					deleteStr.execute();
				}
				
				// Statements are prepared anew each round, so they are closed at the end of every
				// round.
				DbUtils.closeQuietly(allMailAddrStr);
				DbUtils.closeQuietly(selectStr);
				DbUtils.closeQuietly(deleteStr);
			}
		}
	}

	/**
	 * Returns the addresses selected by allMailAddrStr that are also selected by selectStr
	 * 
	 * @param selectStr the prepared statement selecting the addresses from chars whose value lies outside the bounds
	 * @param allMailAddrStr the prepared statement selecting the addresses from the temp table
	 * @return the addresses of allMailAddrStr contained in the result of selectStr
	 */
	private Set<String> extractLeafNodesNotFullfillingCriterias(PreparedStatement selectStr, PreparedStatement allMailAddrStr) {
		// Holds the temp-table addresses; only the out-of-bounds ones are kept at the end.
		Set<String> ret = new HashSet<String>();
		Set<String> dropList = new HashSet<String>();
		
		ResultSet  rs = null;
		try {
			// execute the first statement
			rs = allMailAddrStr.executeQuery();
			
			// add mailaddresses to the set
			while(rs.next())
			{ 
				ret.add(rs.getString("mailaddress")); 
			}
			
			// execute the second statement
			rs = selectStr.executeQuery();
			
			// add mailaddresses to the list
			while(rs.next())
			{ 
				dropList.add(rs.getString("mailaddress")); 
			}
			
			// Intersection; for example {a, b, c} with {b, d} leaves {b}.
			ret.retainAll(dropList);
			
			return ret;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Only the second result set is closed here; the first was replaced without closing.
			DbUtils.closeQuietly(rs);	
		}
		// Reached only after an SQLException was caught and printed.
		throw new IllegalStateException("Should not reach this part. Please contact your administrator");
	}

	/**
	 * Same rounds as the mail variant, but every out-of-bounds site is deleted directly, with no
	 * leaf restriction; a round that deletes no link ends them.
	 */
	private void filterTempLinksWeb(double _lowerBound, double _upperBound, String _columnName, DBDataset[] _activeDatasets) throws SQLException 
	{
		for(int j = 0; j < _activeDatasets.length; j++)
		{
			boolean again = true;
			
			// repeat until no more links were deleted
			while(again)
			{
				again = false;
				PreparedStatement selectStr = _activeDatasets[j].getConn().prepareStatement(
						"SELECT site FROM `chars` WHERE datasetId = ?"
						+ " AND ( " +
						_columnName + " < " + _lowerBound + " OR " + _columnName + " > " + _upperBound + ");");
				
				
				PreparedStatement deleteStr = _activeDatasets[j].getConn().prepareStatement(
						"DELETE FROM `" + _activeDatasets[j].getTemptable() + "` WHERE `datasetId` = ?" +
						" AND (`link_from` = ? OR `link_to` = ?);");
				
				
				selectStr.setInt(1, _activeDatasets[j].datasetId);
				// The selection does not depend on the temp table, so only a round that still
				// deletes links asks for another.
				ResultSet  rs = selectStr.executeQuery();
				
				while(rs.next())
				{ 
					String site = rs.getString(1);
					
					deleteStr.setInt(1, _activeDatasets[j].datasetId);
					deleteStr.setString(2, site);
					deleteStr.setString(3, site);
					if (deleteStr.executeUpdate() > 0)
						again = true;
				}
				DbUtils.closeQuietly(selectStr);
				DbUtils.closeQuietly(deleteStr);
				DbUtils.closeQuietly(rs);
			}
		}
	}
	
	/**
	 * This method iterates over all active datasets and gets their minimum for the asked measure
	 * @param _activeDatasets
	 * @param _field the field to retrieve the minimum for
	 * @return
	 * @throws SQLException 
	 */
	public double getMinValue(DBDataset[] _activeDatasets, String _field) throws SQLException
	{
		// Starts at positive infinity so the first value always wins; with no datasets the result
		// is positive infinity.
		double ret = Double.POSITIVE_INFINITY;
		
		for(int i = 0; i < _activeDatasets.length; i++)
		{
			PreparedStatement statement = _activeDatasets[i].getConn().prepareStatement(
					"SELECT MIN(" + _field + ") FROM `chars` WHERE `datasetId` = ?;");
			statement.setInt(1, _activeDatasets[i].datasetId);
			
			ResultSet rst = statement.executeQuery();
			
			// MIN returns one row even with no matches; a SQL NULL reads as 0.0 from getDouble.
			if(rst.first())
			{
				double temp = rst.getDouble(1);
				// Double.compare orders NaN above every value, so NaN never becomes the minimum.
				if(Double.compare(temp, ret) < 0) ret = temp;
			}
			
			try { rst.close(); } catch(SQLException e) { /* nothing to do in this case */ };
			try { statement.close(); } catch(SQLException e) { /* nothing to do in this case */ };

		}
		
		return ret;
	}
	
	/**
	 * This method iterates over all active datasets and gets their maximum for the asked measure
	 * @param _activeDatasets
	 * @param _field
	 * @return
	 * @throws SQLException 
	 */
	public double getMaxValue(DBDataset[] _activeDatasets, String _field) throws SQLException
	{
		// Starts at negative infinity, which is also the result for an empty array.
		double ret = Double.NEGATIVE_INFINITY;
		
		for(int i = 0; i < _activeDatasets.length; i++)
		{
			PreparedStatement statement = _activeDatasets[i].getConn().prepareStatement(
					"SELECT MAX(" + _field + ") FROM `chars` WHERE `datasetId` = ?;");
			statement.setInt(1, _activeDatasets[i].datasetId);
			
			ResultSet rst = statement.executeQuery();
			
			if(rst.first())
			{
				double temp = rst.getDouble(1);
				// Under Double.compare a NaN counts as larger than all values and would be taken
				// as the maximum.
				if(Double.compare(temp, ret) > 0) ret = temp;
			}
			try { rst.close(); } catch(SQLException e) { /* nothing to do in this case */ };
			try { statement.close(); } catch(SQLException e) { /* nothing to do in this case */ };

		}
		
		return ret;
	}
	
	/**
	 * Returns the numeric column names of the chars table, which callers can use as filter
	 * columns.
	 */
	public List<String> getNummericFields(Connection _conn) throws SQLException {
		List<String> ret = new LinkedList<String>();
		ResultSet columns = _conn.getMetaData().getColumns(null, null, "chars", null);
		
		while (columns.next()) {
			// Column 4 of getColumns metadata is COLUMN_NAME and column 5 is DATA_TYPE, a
			// java.sql.Types code.
			String columnName = columns.getString(4);
			int columnType = columns.getInt(5);
			
			//only numeric columns, without the id and rank columns
			if(((columnType == Types.BIGINT) || 
				(columnType == Types.INTEGER) || 
				(columnType == Types.DECIMAL) ||
				(columnType == Types.NUMERIC) ||
				(columnType == Types.SMALLINT) ||
				(columnType == Types.FLOAT) ||
				(columnType == Types.REAL) || 
				(columnType == Types.DOUBLE))
				&& (!columnName.equals("datasetId"))
				&& (!columnName.equals("rank")))
			{
				ret.add(columnName);
			}
		}
		
		return ret;
	}
	
}
