/*
 * Writes a DynamicNetwork into SQL tables, using MySQL-style backtick-quoted names: nodes go to
 * chars, each edge group to one comm row plus comm_target rows, and each dataset to datasets.
 * store drives the work in a fixed order. It first widens the schema so every property name has a
 * column, then picks or creates a dataset id, then inserts nodes, then edges. Bare rows are
 * inserted first and their properties are then set by per-property UPDATE statements. Nodes and
 * edges are linked by node name, not by numeric id. The caller owns the connection and should call
 * closePreparedStatements when finished.
 */
package com.ga.condor.twitter.websearch.db;

import com.ga.condor.twitter.websearch.model.network.AbstractNetworkElement;
import com.ga.condor.twitter.websearch.model.network.DynamicEdge;
import com.ga.condor.twitter.websearch.model.network.DynamicNetwork;
import com.ga.condor.twitter.websearch.model.network.DynamicNode;
import com.ga.condor.twitter.websearch.model.queryparameter.TWITTER_QUERY_PARAMETER;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;
import org.apache.log4j.Logger;

/**
 * Takes a DynamicNetwork object and persists it into a SQL Database.
 * 
 */
public final class DynamicNetworkPersister {

	private static final Logger LOGGER = Logger.getLogger(DynamicNetworkPersister.class);
	
	/**
	 * SQL column types for new property columns, chosen by which typed property map the name came
	 * from.
	 */
	private static final String STRING_DATATYPE = "TEXT";
	private static final String LONG_DATATYPE = "BIGINT";
	private static final String INTEGER_DATATYPE = "INT";
	private static final String DOUBLE_DATATYPE = "DOUBLE";
	/**
	 * NODE_TABLE_NAME and NODE_TABLE hold the same string, as do EDGE_TABLE_NAME and EDGE_TABLE,
	 * so either form names the same table.
	 */
	private static final String NODE_TABLE_NAME = "chars";
	private static final String EDGE_TABLE_NAME = "comm";
	private final static String NODE_TABLE = "chars";
	private final static String EDGE_TABLE = "comm";

	/**
	 * Supplied by the caller; this class prepares statements on it but closes only those
	 * statements, never the connection.
	 */
	private final Connection connection;

	/**
	 * Prepared once in the constructor and reused for every row; parameters are set and executed
	 * in separate steps, so concurrent calls on one instance could mix their values.
	 */
	private PreparedStatement psGetMaxCommunicationId = null;
	private PreparedStatement psInsertNodeWithoutParameters = null;
	private PreparedStatement psInsertEdgeInCommWithoutParameters = null;
	private PreparedStatement psInsertEdgeInTargetWithoutParameters = null;
	private PreparedStatement psCreateNewDataset = null;
	private PreparedStatement psGetMaxDatasetId = null;
	private PreparedStatement psGetDatasetByName = null;

	public DynamicNetworkPersister(final Connection connection) {
		this.connection = connection;
		initializePreparedStatements();
	}

	private void initializePreparedStatements() {
		try {
			// Both mailaddress and title receive the node name, and organization and domain are
			// left empty; INSERT IGNORE makes MySQL skip a row that clashes with an existing key
			// instead of failing.
			psInsertNodeWithoutParameters = connection
				.prepareStatement("INSERT IGNORE INTO `"
						+ NODE_TABLE
						+ "` (`datasetId`, `mailaddress`, `organization`, `domain`, `title`) VALUES (?, ?, '', '', ?);");
			// The subject is the fixed literal 'subject'; comm_time receives the message time and
			// timestamp receives the time of the store call.
			psInsertEdgeInCommWithoutParameters = connection
				.prepareStatement("INSERT IGNORE INTO `"
						+ EDGE_TABLE
						+ "` (`datasetId`, `comm_id`, `comm_from`,"
						+ "`comm_subject`, `comm_time`, `timestamp`) VALUES (?, ?, ?, 'subject', ?, ?);");
			// One row per recipient of a comm row, always tagged "to".
			psInsertEdgeInTargetWithoutParameters = connection
				.prepareStatement("INSERT IGNORE INTO `comm_target` (`datasetId`, `comm_id`, `comm_to`, `tag`) VALUES (?, ?, ?, ?);");
			// MAX over a dataset with no comm rows still returns one row, holding NULL.
			psGetMaxCommunicationId = connection
				.prepareStatement("SELECT max(comm_id) as max from "
						+ EDGE_TABLE + " where datasetId = ?;");
			psCreateNewDataset = connection
				.prepareStatement("INSERT INTO `datasets` (`datasetId`, `dataset`) VALUES (?, ?);");
			psGetMaxDatasetId = connection
				.prepareStatement("SELECT max(datasetId) as max FROM `datasets`;");			
			psGetDatasetByName = connection
				.prepareStatement("SELECT * FROM datasets WHERE dataset = ?");
		} catch (final SQLException e) {
			LOGGER.error("Error while creating Prepared Statements", e);
			// Rethrown unchecked, so a failed preparation makes the constructor itself fail.
			throw new RuntimeException(e);
		}
	}

	/**
	 * closeQuietly skips null statements and swallows close errors, so this can be called more
	 * than once or after a partial construction.
	 */
	public void closePreparedStatements() {
		DbUtils.closeQuietly(psGetMaxCommunicationId);
		DbUtils.closeQuietly(psInsertNodeWithoutParameters);
		DbUtils.closeQuietly(psInsertEdgeInCommWithoutParameters);
		DbUtils.closeQuietly(psInsertEdgeInTargetWithoutParameters);
		DbUtils.closeQuietly(psCreateNewDataset);
		DbUtils.closeQuietly(psGetMaxDatasetId);
		DbUtils.closeQuietly(psGetDatasetByName);
	}

	/**
	 * Returns the dataset id that was used. Passing -1 makes a new dataset row whose name is built
	 * from queryParameters; any other value appends rows to that existing dataset.
	 */
	public int store(final DynamicNetwork dynamicNetwork,
		final Map<TWITTER_QUERY_PARAMETER, String> queryParameters,
		final int datasetId) {
		// Taken once, so every comm row written by this call carries the same storage time.
		final long timestamp = System.currentTimeMillis();

		// Columns must exist before any insert, because the property UPDATE statements name them
		// directly and would fail on an unknown column.
		updateTableStrucuture();
		addNodePropertyTableColumns(dynamicNetwork.getNodes());
		addEdgePropertyTableColumns(dynamicNetwork.getEdges());
		int dsId = datasetId;
		if (dsId == -1) {
			dsId = createNewDataset(queryParameters);
		}

		addNodes(dynamicNetwork, dsId);
		addEdges(dynamicNetwork, dsId, timestamp);
		return dsId;
	}

	/**
	 * Adds a messageId column to comm when database metadata reports none. An SQLException here is
	 * only printed, and store continues.
	 */
	private void updateTableStrucuture() {
		try {
			final ResultSet rs = connection
				.getMetaData()
				.getColumns(
					null,
					null,
					EDGE_TABLE,
					"messageId");
			if (!rs.next()) {
				connection
					.prepareStatement(
						"ALTER TABLE `comm` ADD `messageId` VARCHAR( 250 );")
					.execute();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each map entry becomes one communication. Its sender and message time come from the first
	 * edge in the list, and each edge in the list adds one recipient.
	 */
	private void addEdges(final DynamicNetwork dynamicNetwork,
		final int datasetId, final long timestamp) {

		final Map<Integer, List<DynamicEdge>> allEdges = dynamicNetwork
			.getEdges();

		for (final Entry<Integer, List<DynamicEdge>> edgesForDatasetId : allEdges
			.entrySet()) {
			// Each list must be non-empty, or next() throws NoSuchElementException.
			final DynamicEdge firstDynEdge = edgesForDatasetId.getValue()
				.iterator().next();
			// The first edge must carry this long property, because unboxing a missing value in
			// new Timestamp throws a NullPointerException.
			final Long messageTimeStamp = firstDynEdge.getLongProperties().get(
				"created_ad");
			// Read before the insert, so this group takes the dataset's current maximum plus one.
			final int newCommunicationId = getNextCommunicationId(datasetId);

			final String fromNodeName = getNodeName(
				firstDynEdge.getFromNodeId(),
				dynamicNetwork,
				datasetId);
			try {
				psInsertEdgeInCommWithoutParameters.setInt(1, datasetId);
				psInsertEdgeInCommWithoutParameters.setInt(2, newCommunicationId);
				psInsertEdgeInCommWithoutParameters.setString(3, fromNodeName);
				psInsertEdgeInCommWithoutParameters.setTimestamp(
					4,
					new Timestamp(messageTimeStamp));
				psInsertEdgeInCommWithoutParameters.setTimestamp(
					5,
					new Timestamp(timestamp));

				psInsertEdgeInCommWithoutParameters.execute();
			} catch (SQLException e1) {
				LOGGER.error("Error while inserting edge", e1);
				throw new RuntimeException(e1);
			}

			// Every edge, the first included, adds a target row. All edges of the group update the
			// same comm row by comm_id, so when two edges share a property name, the last edge's
			// value remains.
			for (final DynamicEdge edge : edgesForDatasetId.getValue()) {
				createEdgeWithoutProperties(
					edge,
					datasetId,
					dynamicNetwork,
					timestamp,
					newCommunicationId);
				insertEdgeProperties(newCommunicationId, datasetId, edge);
			}
		}
	}

	/**
	 * Writes numeric properties in the order double, integer, long, and strings last; all of them
	 * go to the comm row identified by datasetId and communicationId.
	 */
	private void insertEdgeProperties(final int communicationId,
		final int datasetId, final DynamicEdge edge) {
		insertNummericEdgeProperties(
			communicationId,
			datasetId,
			edge.getDoubleProperties());
		insertNummericEdgeProperties(
			communicationId,
			datasetId,
			edge.getIntegerProperties());
		insertNummericEdgeProperties(
			communicationId,
			datasetId,
			edge.getLongProperties());
		insertNominalEdgeProperties(communicationId, datasetId, edge
			.getStringProperties());
	}

	private void insertNominalEdgeProperties(final int commId,
		final int datasetId,
		final Map<String, String> nominalEdgeProperties) {
		// The property key is placed into the SQL text as a column name, while the value is bound
		// as a parameter. The key must therefore match a column added by
		// addEdgePropertyTableColumns.
		for (final Entry<String, String> entry : nominalEdgeProperties
			.entrySet()) {
			final String propertyName = entry.getKey();
			final String value = removeEmotionCharacters(entry.getValue());
			final String sqlString = String
							.format(
									"UPDATE `%s` SET `%s` = ? WHERE `datasetId` = %d AND `comm_id` = %d;",
									EDGE_TABLE,
									propertyName,
									datasetId,
									commId);
			PreparedStatement ps = null;
			try {
				// One statement is prepared and closed per property, unlike the reused statements
				// held in fields.
				ps = connection.prepareStatement(sqlString);
				ps.setString(1, value);
				ps.executeUpdate();
			} catch (SQLException e) {
				LOGGER
					.error("Error while inserting numeric node properties", e);
				throw new RuntimeException(e);
			} finally {
				DbUtils.closeQuietly(ps);
			}
		}

	}

	private String removeEmotionCharacters(String value) {
		// drops every character above \xad, e.g. emoji
		return value.replaceAll("[^\\x00-\\x7f-\\x80-\\xad]", "");
	}

	/**
	 * The value is written into the SQL as a literal through toString. For example, a Long 42
	 * under key "retweets" gives SET `retweets` = 42.
	 */
	private void insertNummericEdgeProperties(final int communicationId,
		final int datasetId,
		final Map<String, ? extends Number> dynamicEdgeProperties) {
		for (final Entry<String, ? extends Number> entry : dynamicEdgeProperties
			.entrySet()) {
			final String propertyName = entry.getKey();
			final Number number = entry.getValue();
			final String sqlString = String.format(
				"UPDATE `%s` SET `%s` = %s WHERE `datasetId` = %d AND `comm_id` = %d;",
				EDGE_TABLE,
				propertyName,
				number.toString(),
				datasetId,
				communicationId);
			PreparedStatement ps = null;
			try {
				ps = connection.prepareStatement(sqlString);
				ps.executeUpdate();
			} catch (SQLException e) {
				LOGGER
					.error("Error while inserting numeric node properties", e);
				throw new RuntimeException(e);
			} finally {
				DbUtils.closeQuietly(ps);
			}
		}
	}

	private void createEdgeWithoutProperties(final DynamicEdge edge,
		final int datasetId,
		final DynamicNetwork network,
		final long timestamp,
		final int commId) {
		// The recipient is stored by name, the same string that addNodes wrote into
		// chars.mailaddress, which is what links the two tables.
		final String toNodeName = getNodeName(
			edge.getToNodeId(),
			network,
			datasetId);
		try {
			psInsertEdgeInTargetWithoutParameters.setInt(1, datasetId);
			psInsertEdgeInTargetWithoutParameters.setInt(2, commId);
			psInsertEdgeInTargetWithoutParameters.setString(3, toNodeName);
			psInsertEdgeInTargetWithoutParameters.setString(4, "to");
			psInsertEdgeInTargetWithoutParameters.execute();
		} catch (SQLException e) {
			LOGGER.error("Error while inserting edge", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Node 0 is named by its title property plus the dataset id; for example, title "root" in
	 * dataset 5 gives "root(5)". Every other id uses the screen_name property. getNodeById must
	 * find the id, or the call throws a NullPointerException.
	 */
	private String getNodeName(final long id,
		final DynamicNetwork dynamicNetwork,
		final int datasetId) {
		if (id == 0) {
			return dynamicNetwork.getNodeById(id).getStringProperties().get(
				"title") + "(" + datasetId + ")";
		} else {
			return dynamicNetwork.getNodeById(id).getStringProperties().get(
				"screen_name");
		}
	}

	/**
	 * Returns one more than the dataset's highest comm_id. With a maximum of 7 it returns 8. With
	 * no rows, MAX is NULL, getInt reads it as 0, and the result is 1. The 0 branch runs only if
	 * the query returns no row at all.
	 */
	private int getNextCommunicationId(final int datasetId) {
		ResultSet rs = null;
		try {
			psGetMaxCommunicationId.setInt(1, datasetId);
			rs = psGetMaxCommunicationId.executeQuery();
			if (rs.first()) {
				return rs.getInt("max") + 1;
			} else {
				return 0;
			}
		} catch (final SQLException e) {
			LOGGER.error("Error while getting max-id for dataset: "
					+ datasetId);
			throw new RuntimeException(e);
		} finally {
			DbUtils.closeQuietly(rs);
		}
	}

	/**
	 * insertNodeWithoutProperties returns the node identifier as a decimal string. It is parsed
	 * back to a long so the same name can be recomputed as the key for the property updates.
	 */
	private void addNodes(final DynamicNetwork dynamicNetwork,
		final int datasetId) {
		for (final DynamicNode node : dynamicNetwork.getNodes()) {
			final String insertWithoutProperties = insertNodeWithoutProperties(
				dynamicNetwork,
				node,
				datasetId);
			final String mailaddress = getNodeName(
				Long.parseLong(insertWithoutProperties),
				dynamicNetwork,
				datasetId);
			insertNodeProperties(mailaddress, datasetId, node);
		}
	}

	/**
	 * The UPDATE statements match only the row inserted just before by
	 * insertNodeWithoutProperties, so this must run after that insert. String properties are
	 * written first, then double, integer and long.
	 */
	private void insertNodeProperties(final String mailaddress,
		final int datasetId, final DynamicNode node) {
		insertNominalNodeProperties(
			node.getStringProperties(),
			datasetId,
			mailaddress);
		insertNummericNodeProperties(
			node.getDoubleProperties(),
			datasetId,
			mailaddress);
		insertNummericNodeProperties(
			node.getIntegerProperties(),
			datasetId,
			mailaddress);
		insertNummericNodeProperties(
			node.getLongProperties(),
			datasetId,
			mailaddress);
	}

	private void insertNummericNodeProperties(
		final Map<String, ? extends Number> numericProperties,
		final int datasetId, final String mailaddress) {
		for (final Entry<String, ? extends Number> entry : numericProperties
			.entrySet()) {
			final String propertyName = entry.getKey();
			final Number number = entry.getValue();
			// The column name and the numeric literal are formatted into the SQL, while the node
			// name stays a bound parameter.
			final String sqlString = String.format(
				"UPDATE `%s` SET `%s` = %s WHERE `datasetId` = %d AND `mailaddress` = ?;",
				NODE_TABLE,
				propertyName,
				number.toString(),
				datasetId);
			PreparedStatement ps = null;
			try {
				ps = connection.prepareStatement(sqlString);
				ps.setString(1, mailaddress);
				ps.executeUpdate();
			} catch (SQLException e) {
				LOGGER
					.error("Error while inserting numeric node properties", e);
				throw new RuntimeException(e);
			} finally {
				DbUtils.closeQuietly(ps);
			}
		}
	}

	private void insertNominalNodeProperties(
		final Map<String, String> propertyMap, final int datasetId,
		final String mailaddress) {
		for (final Entry<String, String> entry : propertyMap.entrySet()) {
			final String propertyName = entry.getKey();
			final String value = entry.getValue();
			// Both the value and the node name are bound, so only the property key enters the SQL
			// text.
			final String sqlString = String
				.format(
					"UPDATE `%s` SET `%s` = ? WHERE `datasetId` = %d AND `mailaddress` = ?;",
					NODE_TABLE,
					propertyName,
					datasetId);
			PreparedStatement ps = null;
			try {
				ps = connection.prepareStatement(sqlString);
				ps.setString(1, value);
				ps.setString(2, mailaddress);
				ps.executeUpdate();
			} catch (SQLException e) {
				LOGGER
					.error("Error while inserting numeric node properties", e);
				throw new RuntimeException(e);
			} finally {
				DbUtils.closeQuietly(ps);
			}
		}
	}

	private String insertNodeWithoutProperties(
		final DynamicNetwork dynamicNetwork, final DynamicNode node,
		final int datasetId) {

		// The identifier is turned into a string here and returned to addNodes, which parses it
		// again.
		final String id = node.getIdentifier() + "";
		final String mailaddress = getNodeName(
			node.getIdentifier(),
			dynamicNetwork,
			datasetId);

		try {
			psInsertNodeWithoutParameters.setInt(1, datasetId);
			psInsertNodeWithoutParameters.setString(2, mailaddress);
			psInsertNodeWithoutParameters.setString(3, mailaddress);
			psInsertNodeWithoutParameters.execute();
		} catch (final SQLException e) {
			LOGGER.error("Error while inserting node (w/o parameters)", e);
			throw new RuntimeException(e);
		}

		return id;
	}

	/**
	 * Takes the next free id, builds a name from the query parameters, caps the name at 120
	 * characters, makes it unique against existing datasets, then inserts the row.
	 */
	private int createNewDataset(
		final Map<TWITTER_QUERY_PARAMETER, String> parameters) {
		final int datasetId = getNextDatasetId();
		String datasetName = createDatasetNameFromParameters(parameters);
		if (datasetName.length() > 120)
			datasetName = datasetName.substring(0, 120);
		int i = 0;
		final String baseName = datasetName;
		// Example: base name "abc [ ]" (7 characters) keeps its first character, giving "a] (0)";
		// if that is also taken, the next try is "a] (1)". Each loop pass runs one lookup query.
		while(datasetnameAlreadyExists(datasetName)){
			// Each pass strips 6 characters from the base name, not from the previous attempt.
			final String tmp = baseName.substring(0, Math.max(0, baseName.length()-6)); 
			datasetName = tmp+"] ("+i+")";
			i++;
		}
		try {
			psCreateNewDataset.setInt(1, datasetId);
			psCreateNewDataset.setString(2, datasetName);
			psCreateNewDataset.execute();
		} catch (SQLException e) {
			LOGGER
				.error("Error while creating dataset with ID: " + datasetId);
			throw new RuntimeException(e);
		}

		return datasetId;
	}

	/**
	 * True when at least one datasets row has exactly this name. The result set is closed before
	 * the method returns.
	 */
	private boolean datasetnameAlreadyExists(final String datasetName) {
		ResultSet rs = null;
		try {
			psGetDatasetByName.setString(1, datasetName);
			rs =  psGetDatasetByName.executeQuery();
			return rs.first();
		} catch (final SQLException e) {
			e.printStackTrace();
			throw new RuntimeException("Error while checking database for already existing dataset name.");
		}finally{
			DbUtils.closeQuietly(rs);
		}
	}

	/**
	 * The QUERY value comes first, then every other parameter in the map's iteration order. Query
	 * "abc" with one other entry K = v gives "abc [ K = v; ]". A missing QUERY value is appended
	 * as the text "null".
	 */
	private String createDatasetNameFromParameters(
		final Map<TWITTER_QUERY_PARAMETER, String> parameters) {
		final StringBuilder name = new StringBuilder();
		name.append(parameters.get(TWITTER_QUERY_PARAMETER.QUERY));
		name.append(" [ ");
		for (final Entry<TWITTER_QUERY_PARAMETER, String> entry : parameters
			.entrySet()) {
			if (entry.getKey().equals(TWITTER_QUERY_PARAMETER.QUERY)) {
				continue;
			}
			name.append(entry.getKey().name());
			name.append(" = ");
			name.append(entry.getValue());
			name.append("; ");
		}
		name.append("]");
		return name.toString();
	}

	/**
	 * Same rule as getNextCommunicationId, across the whole datasets table: an empty table gives
	 * 1, and a highest id of 3 gives 4.
	 */
	private int getNextDatasetId() {
		ResultSet rs = null;
		try {
			rs = psGetMaxDatasetId.executeQuery();
			if (rs.first()) {
				return rs.getInt("max") + 1;
			} else {
				return 0;
			}
		} catch (final SQLException e) {
			LOGGER.error("Error while receiving next datasetId", e);
			throw new RuntimeException(e);
		}finally{
			DbUtils.closeQuietly(rs);
		}
	}

	/**
	 * Gathers property names across all edge groups and adds any missing comm columns, one SQL
	 * type per property kind.
	 */
	private void addEdgePropertyTableColumns(
		final Map<Integer, List<DynamicEdge>> dynamicEdges) {
		final Collection<DynamicEdge> allEdges = extractAllEdges(dynamicEdges);
		addColumnsToTableIfNotExists(
			getAllStringPropertyNamesFrom(allEdges),
			STRING_DATATYPE,
			EDGE_TABLE);
		addColumnsToTableIfNotExists(
			getAllLongPropertyNamesFrom(allEdges),
			LONG_DATATYPE,
			EDGE_TABLE);
		addColumnsToTableIfNotExists(
			getAllIntegerPropertyNamesFrom(allEdges),
			INTEGER_DATATYPE,
			EDGE_TABLE);
		addColumnsToTableIfNotExists(
			getAllDoublePropertyNamesFrom(allEdges),
			DOUBLE_DATATYPE,
			EDGE_TABLE);
	}

	/**
	 * Flattens the grouped edges into one list so the name collectors can treat edges like nodes.
	 */
	private Collection<DynamicEdge> extractAllEdges(
		final Map<Integer, List<DynamicEdge>> dynamicEdges) {
		final List<DynamicEdge> edges = new LinkedList<DynamicEdge>();
		for (final List<DynamicEdge> list : dynamicEdges.values()) {
			edges.addAll(list);
		}
		return edges;
	}

	/**
	 * Types are tried in the order string, long, integer, double. A name used under two kinds gets
	 * the type of the first kind checked, because the column then already exists when the later
	 * kind is checked.
	 */
	private void addNodePropertyTableColumns(
		final Collection<DynamicNode> allNodes) {
		addColumnsToTableIfNotExists(
			getAllStringPropertyNamesFrom(allNodes),
			STRING_DATATYPE,
			NODE_TABLE_NAME);
		addColumnsToTableIfNotExists(
			getAllLongPropertyNamesFrom(allNodes),
			LONG_DATATYPE,
			NODE_TABLE_NAME);
		addColumnsToTableIfNotExists(
			getAllIntegerPropertyNamesFrom(allNodes),
			INTEGER_DATATYPE,
			NODE_TABLE_NAME);
		addColumnsToTableIfNotExists(
			getAllDoublePropertyNamesFrom(allNodes),
			DOUBLE_DATATYPE,
			NODE_TABLE_NAME);
	}

	/**
	 * Looks up each name separately and adds a column only when none exists, so repeated stores
	 * never add the same column twice.
	 */
	private void addColumnsToTableIfNotExists(
		final Set<String> stringPropertyNames, final String datatype,
		final String tableName) {
		try {
			for (final String columnName : stringPropertyNames) {
				if (!doesPropertyColumnExist(columnName, tableName)) {
					addPropertyColumnToTable(columnName, datatype, tableName);
				}
			}
		} catch (final SQLException e) {
			LOGGER.error(String.format(
				"Error while checking / adding property to table '%s'",
				tableName));
			throw new RuntimeException(e);
		}
	}

	private void addPropertyColumnToTable(final String columnName,
		final String datatype, final String tableName) throws SQLException {
		// Table and column names are formatted into the statement text, because DDL cannot bind
		// identifiers as parameters.
		final String sqlString = String.format("ALTER TABLE `%s` ADD `%s` %s",
			tableName,
			columnName,
			datatype);
		connection.createStatement().executeUpdate(sqlString);
	}

	private boolean doesPropertyColumnExist(final String columnName,
		final String tableName) throws SQLException {
		// Null catalog and schema make the metadata lookup match the table in any catalog or
		// schema, and any returned row counts as the column existing.
		final ResultSet rs = connection.getMetaData().getColumns(
			null,
			null,
			tableName,
			columnName);
		if (rs.next()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes the union of keys across all elements, so a property present on only one element still
	 * gets a column.
	 */
	private Set<String> getAllLongPropertyNamesFrom(
		final Collection<? extends AbstractNetworkElement> objects) {
		final Set<String> allLongPropertyNames = new HashSet<String>();
		for (final AbstractNetworkElement element : objects) {
			allLongPropertyNames.addAll(extractAllKeysFromMap(element
				.getLongProperties()));
		}
		return allLongPropertyNames;
	}

	private Set<String> getAllIntegerPropertyNamesFrom(
		final Collection<? extends AbstractNetworkElement> objects) {
		final Set<String> allIntegerPropertyNames = new HashSet<String>();
		for (final AbstractNetworkElement element : objects) {
			allIntegerPropertyNames.addAll(extractAllKeysFromMap(element
				.getIntegerProperties()));
		}
		return allIntegerPropertyNames;
	}

	private Set<String> getAllDoublePropertyNamesFrom(
		final Collection<? extends AbstractNetworkElement> objects) {
		final Set<String> allDoublePropertyNames = new HashSet<String>();
		for (final AbstractNetworkElement element : objects) {
			allDoublePropertyNames.addAll(extractAllKeysFromMap(element
				.getDoubleProperties()));
		}
		return allDoublePropertyNames;
	}

	private Set<String> getAllStringPropertyNamesFrom(
		final Collection<? extends AbstractNetworkElement> objects) {
		final Set<String> allStringPropertyNames = new HashSet<String>();
		for (final AbstractNetworkElement element : objects) {
			allStringPropertyNames.addAll(extractAllKeysFromMap(element
				.getStringProperties()));
		}
		return allStringPropertyNames;
	}

	/**
	 * Returns the map's own key set; the callers only copy it into their own HashSet through
	 * addAll.
	 */
	private Collection<String> extractAllKeysFromMap(
		final Map<String, ?> stringProperties) {
		return stringProperties.keySet();
	}

	/**
	 * Closes the statements when the object is garbage-collected. The JVM does not promise when,
	 * or whether, this runs, so explicit closing remains the caller's job.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		closePreparedStatements();
	}
}
