/*
 * Stores taxonomy trees in a MySQL database named condor_taxonomy and also writes a taxonomy into
 * another database as a "hierarchical view" dataset. The constructor creates the database and its
 * taxonomies, nodes and synonyms tables, then prepares statements on the one shared connection.
 * Reading goes root first, then the taxonomy name, then every other node, then synonyms.
 * createTaxonomy and updateTaxonomy insert the tree depth-first and then re-read it so
 * insertDescendantInformation can store descendant counts. writeHierchicalViewDataset uses a byte
 * from DBLoginPanel.getCommType to choose between a mail layout (chars, comm, comm_target) and a
 * web layout (chars, links); both first replace any dataset with the same name.
 */
package com.ga.condor.taxotool.db;

import com.ga.condor.taxotool.model.TaxNode;
import com.ga.condor.taxotool.model.Taxonomy;
import com.ga.condor.taxotool.model.TaxonomyProxy;
import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.utils.DBUtils;

/**
 * Callers get the shared instance from getInstance. Methods that take a Connection parameter work
 * on that connection rather than the field, so the hierarchical-view writers can target a dataset
 * database with datasets, chars, links or comm tables.
 */
public final class TaxDBConnector {

	/**
	 * Starts every hierarchical-view dataset name. For example, taxonomy "Animals" written for
	 * datasets A and B is named "Hierarchical View of: Animals [A; B]" by
	 * prepareCommonDatabaseOperations.
	 */
	public static final String HIERARCHICAL_VIEW_DATASET_PREFIX = "Hierarchical View of: ";
	/**
	 * The shared instance; getInstance replaces it whenever it is null or its connection is null.
	 */
	private static TaxDBConnector instance = null;

	/**
	 * Creates the instance lazily on first call, so the database and tables are created at that
	 * moment. It is created again if it could not connect.
	 */
	public static TaxDBConnector getInstance() {
		// conn stays null when the constructor could not open the database connection, because the
		// constructor prints SQLExceptions instead of throwing them; the next call then tries to
		// connect again.
		if (instance == null || instance.conn == null)
			instance = new TaxDBConnector();

		return instance;
	}

	/**
	 * Connection to the condor_taxonomy database, opened once in the constructor and returned by
	 * getDefaultConnection; null if that connect failed.
	 */
	private Connection conn;

	/**
	 * These three statements are prepared once on conn by initPreparedStatements and closed in
	 * finalize; updateTaxonomy rebinds psUpdateTaxonomy on every call.
	 */
	private PreparedStatement psGetNodeByID = null;
	private PreparedStatement psUpdateTaxonomy = null;
	private PreparedStatement psUpdateNode = null;

	/**
	 * Connects twice: first to the server URL without a database, only to create condor_taxonomy,
	 * and then to that database itself. Every SQLException is printed and swallowed, so a failed
	 * construction shows up only as a null conn.
	 */
	private TaxDBConnector() {
		String user = Conf.getUser();
		String pw = Conf.getPw();
		String host = Conf.getHost();
		String url = "jdbc:mysql://" + host + "/";
		Statement stmt = null;
		Connection localConnection = null;
		{
			// This first connection exists only to run CREATE DATABASE IF NOT EXISTS, and it is
			// closed again in the finally block.
			try {// create database if not exists
				localConnection = DriverManager.getConnection(url, user, pw);
				stmt = localConnection.createStatement();
				stmt.executeUpdate("CREATE DATABASE IF NOT EXISTS condor_taxonomy");
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				// close resources!
				try {
					if (localConnection != null)
						localConnection.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					if (stmt != null)
						stmt.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			// The tables are created on the new connection before any statement is prepared, so
			// the later queries find them on a fresh server.
			conn = DriverManager.getConnection(url + "condor_taxonomy", user, pw);
			createTaxonomyTablesIfNotExists(conn);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			initPreparedStatements();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only from the constructor, after conn has been assigned.
	 */
	private void initPreparedStatements() throws SQLException {
		psGetNodeByID = conn
				.prepareStatement("SELECT id, name, idParentNode FROM `nodes` WHERE idTaxonomy = ? and id = ?;");

		psUpdateNode = conn
				.prepareStatement("UPDATE `nodes` SET `name` = ?, `isLeaf` = ? WHERE `nodeId` = ? AND `idTaxonomy` = ?;");

		psUpdateTaxonomy = conn
				.prepareStatement("UPDATE `taxonomies` SET `name` = ? WHERE `taxonomyId` =?;");

	}

	@Override
	protected void finalize() throws Throwable {
		if (conn != null)
			try {
				conn.close();
			}
			catch (SQLException e) {}
		if (psGetNodeByID != null)
			try {
				psGetNodeByID.close();
			}
			catch (SQLException e) {}
		if (psUpdateNode != null)
			try {
				psUpdateNode.close();
			}
			catch (SQLException e) {}
		if (psUpdateTaxonomy != null)
			try {
				psUpdateTaxonomy.close();
			}
			catch (SQLException e) {}
	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless. In nodes, an idParentNode of -1 marks the root;
	 * getTaxRootNodeById and insertNodesRecursively depend on that. numSubnodes is written when a
	 * node is inserted, and numDescendants is filled in afterwards by insertDescendantInformation.
	 * Any SQLException still reaches the caller after the finally block closes the statement.
	 */
	public void createTaxonomyTablesIfNotExists(Connection conn) throws SQLException {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();

			stmt.execute("CREATE TABLE IF NOT EXISTS `taxonomies` " + "(" + "`taxonomyId` INT NOT NULL AUTO_INCREMENT PRIMARY KEY ," + 
					"`name` VARCHAR( 250 ) NOT NULL " + ") ENGINE = MYISAM ;");

			stmt.execute("CREATE TABLE IF NOT EXISTS `nodes` " + "("
					+ "`nodeId` INT NULL AUTO_INCREMENT PRIMARY KEY ,"
					+ "`idTaxonomy` INT NOT NULL ," + "`name` VARCHAR( 250 ) NOT NULL ,"
					+ "`idParentNode` INT NULL ," + "`counter` INT ,"
					+ "`isLeaf` BOOL NOT NULL, " + // simplifies the search for leaf-nodes.
					"`numSubnodes` INT NOT NULL DEFAULT '0', " + // redundant information
					"`numDescendants` INT NOT NULL DEFAULT '0' " + // redundant information
					") ENGINE = MYISAM ;");

			stmt.execute("CREATE TABLE IF NOT EXISTS "
					+ "`synonyms` "
					+ "( "
					+ "`idTaxonomy` int(11) NOT NULL, "
					+ "`idNode` int(11) NOT NULL, "
					+ "`synonym` varchar(250) NOT NULL" + ") ENGINE = MYISAM ;");
		}
		finally {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
	}

	/**
	 * Builds one TaxonomyProxy per taxonomies row in result order, carrying only id and name; no
	 * nodes are loaded. With no taxonomies it returns an empty list.
	 */
	public List<TaxonomyProxy> getAvailableTaxonomies() throws SQLException {
		List<TaxonomyProxy> availableTaxonomies = new LinkedList<TaxonomyProxy>();
		Statement stmt = conn.createStatement();
		ResultSet resultSet = stmt.executeQuery("SELECT taxonomyId, name FROM `taxonomies`");
		int id;
		String taxonomyName;
		while (resultSet.next()) {
			id = resultSet.getInt(1);
			taxonomyName = resultSet.getString(2);
			availableTaxonomies.add(new TaxonomyProxy(id, taxonomyName));
		}
		resultSet.close();
		return availableTaxonomies;
	}

	/**
	 * The root is read first because the Taxonomy is built around it. getTaxonomyNodes then adds
	 * every other node below it; the synonyms are read onto their nodes last.
	 */
	public Taxonomy getTaxonomyById(int taxID, Connection conn) throws SQLException {
		TaxNode rootNode = getTaxRootNodeById(taxID, conn);
		Taxonomy tax = getTaxonomyById(rootNode, taxID, conn);
		tax.setTaxID(taxID);
		getTaxonomyNodes(tax, taxID, conn);
		// Synonyms are read only after all nodes have been added, so every idNode can be looked up
		// with getNodeById.
		PreparedStatement pstmtSynonyms = conn.prepareStatement("SELECT idNode, synonym FROM `synonyms` WHERE idTaxonomy = ?;");
		pstmtSynonyms.setInt(1, taxID);
		for (ResultSet rs = pstmtSynonyms.executeQuery(); rs.next();)
			tax.getNodeById(rs.getInt(1)).addSynonym(rs.getString(2));
		pstmtSynonyms.close();
		return tax;
	}

	/**
	 * Rows come sorted by idParentNode, and the root's -1 sorts first. insertNodesRecursively
	 * gives every parent a smaller nodeId than its children, so a node's parent is already in the
	 * tree when the node arrives. Example: root 10, child 11 with parent 10, grandchild 12 with
	 * parent 11 are read in the order -1, 10, 11; 11 goes under 10, then 12 under 11.
	 */
	private void getTaxonomyNodes(Taxonomy tax, int taxID, Connection conn) throws SQLException {
		PreparedStatement pstmtNodes = conn
				.prepareStatement("SELECT nodeId, name, idParentNode, counter FROM `nodes` WHERE idTaxonomy = ? ORDER BY `idParentNode` ASC;");
		pstmtNodes.setInt(1, taxID);
		ResultSet resultSet = pstmtNodes.executeQuery();
		int nodeID, parentId, nodeCounter;
		String nodeName;
		TaxNode currentNode, parent;
		boolean rootHasBeenInitialized = false;
		// Here we rely on the availability and correctness of a root-node. Else this will not work.
		while (resultSet.next()) {
			nodeID = resultSet.getInt(1);
			nodeName = resultSet.getString(2);
			// getInt returns 0 for a NULL idParentNode or counter, so a NULL counter reads as 0.
			parentId = resultSet.getInt(3);
			// the root-node is already part of the taxonomy, skip it
			if (parentId == -1) {
				if (!rootHasBeenInitialized) {
					rootHasBeenInitialized = true;
				}
				else {
					throw new IllegalStateException("Only one root-node is allowed!");
				}
				continue;
			}
			nodeCounter = resultSet.getInt(4);
			parent = tax.getNodeById(parentId);
			currentNode = new TaxNode(nodeName);
			currentNode.setId(nodeID);
			currentNode.increaseNodeCounter(nodeCounter);
			// Index 0 puts each node before its earlier-read siblings, so sibling order is the
			// reverse of reading order; the query does not fix the order among equal idParentNode
			// values.
			tax.insertNodeInto(currentNode, parent, 0);
		}
		resultSet.close();
		pstmtNodes.close();
	}

	/**
	 * Builds the Taxonomy around the given root using the stored name, and throws
	 * IllegalStateException when no taxonomies row has this id.
	 */
	private Taxonomy getTaxonomyById(TaxNode root, int taxID, Connection conn) throws SQLException {
		PreparedStatement pstmtTaxonomy = conn.prepareStatement("SELECT name FROM `taxonomies` WHERE taxonomyId = ?;");
		pstmtTaxonomy.setInt(1, taxID);
		ResultSet resultSet = pstmtTaxonomy.executeQuery();

		String taxName;
		if (resultSet.first()) {
			taxName = resultSet.getString(1);
		}
		else {
			throw new IllegalStateException("No taxonomy available with id " + taxID);
		}
		resultSet.close();
		pstmtTaxonomy.close();
		return new Taxonomy(taxName, root);
	}

	/**
	 * Selects the node whose idParentNode is -1. If several match, first() takes whichever row
	 * comes first; if none match, it throws IllegalStateException.
	 */
	private TaxNode getTaxRootNodeById(int taxID, Connection conn) throws SQLException {
		TaxNode rootNode;
		ResultSet resultSet = conn.createStatement()
				.executeQuery("SELECT nodeId, name, counter FROM `nodes` WHERE idTaxonomy = " + taxID
						+ " and idParentNode = -1;");

		int rootNodeID, counter;
		String rootNodeName;
		if (resultSet.first()) {
			rootNodeID = resultSet.getInt(1);
			rootNodeName = resultSet.getString(2);
			counter = resultSet.getInt(3);
		}
		else {
			throw new IllegalStateException("There is no root-node for taxonomy with id " + taxID);
		}

		rootNode = new TaxNode(rootNodeName);
		rootNode.setId(rootNodeID);
		rootNode.increaseNodeCounter(counter);
		resultSet.close();

		return rootNode;
	}

	/**
	 * Renames the taxonomy, deletes all of its nodes and synonyms, and inserts the whole tree
	 * again, so every stored node gets a new AUTO_INCREMENT id that the in-memory nodes are not
	 * given; reload with getTaxonomyById to see the new ids. A taxID of -1 means the taxonomy was
	 * never stored and is refused.
	 */
	public void updateTaxonomy(Taxonomy tax) throws SQLException {
		if(tax.getTaxID() == -1){
			throw new IllegalStateException("Can not update a non-existent taxonomy.");
		}
		
		psUpdateTaxonomy.setString(1, tax.getTaxonomyName());
		psUpdateTaxonomy.setInt(2, tax.getTaxID());
		psUpdateTaxonomy.execute();

		// The delete must come before the inserts; otherwise the nodes table would hold two root
		// rows, and getTaxonomyNodes throws on the second one.
		removeAllNodesAndSynonymsFromTaxonomy(tax.getTaxID());

		PreparedStatement psNodes = conn
				.prepareStatement(
						"INSERT INTO `nodes` (`idTaxonomy`, `name`, `idParentNode`, `isLeaf`, `numSubnodes`) VALUES (?, ?, ?, ?,?);",
						Statement.RETURN_GENERATED_KEYS);
		PreparedStatement psSynonyms = conn
				.prepareStatement("INSERT INTO `synonyms` (`idTaxonomy`, `idNode`, `synonym`) VALUES (?, ?, ?);");
		try {
			insertNodesRecursively((TaxNode) tax.getRoot(), -1, tax.getTaxID(), psNodes, psSynonyms);
		}
		finally {
			// close resources!
			try {
				psNodes.close();
			}
			catch (SQLException e) {}
			try {
				psSynonyms.close();
			}
			catch (SQLException e) {}
		}
		// Descendant counts are keyed by the new node ids, so they are computed from a fresh read
		// of the stored rows.
		insertDescendantInformation(tax.getTaxID(), conn);
	}

	/**
	 * Walks upward from the leaves in rounds and adds one to every ancestor of each node it
	 * visits, so numDescendants ends up as the number of nodes below each node. visitedNodeIds
	 * makes sure a node shared by several leaves counts only once. Example: root R with child A,
	 * and A with leaves x and y: x and y give A=2 and R=2, then A gives R=3. Leaves get no update
	 * and keep the default 0. SQLExceptions are printed, not thrown, so createTaxonomy and
	 * updateTaxonomy still return normally.
	 */
	public void insertDescendantInformation(int taxID, Connection conn) {

		PreparedStatement updateStmt = null;
		try {
			Taxonomy tax = getTaxonomyById(taxID, conn);

			List<TaxNode> visitedQueue = new LinkedList<TaxNode>();
			for (List<TaxNode> leafs : tax.getLeafNodeMap().values()) {
				visitedQueue.addAll(leafs);
			}
			Set<TaxNode> subterminals = new HashSet<TaxNode>();
			TaxNode p;

			Set<Integer> visitedNodeIds = new HashSet<Integer>();
			Map<Integer, Integer> desc = new HashMap<Integer, Integer>();

			while (!visitedQueue.isEmpty()) {
				for (TaxNode terminal : visitedQueue) {
					if (visitedNodeIds.contains(terminal.getNodeId()))
						continue;
					visitedNodeIds.add(terminal.getNodeId());
					// Parents of the root's direct children are not queued, so the root itself is
					// never visited; it only ever gets counted as an ancestor.
					if (terminal.getParent() != tax.getRoot()) {
						if (terminal.getParent() != null) {
							subterminals.add((TaxNode) terminal.getParent());
						}
					}
					p = (TaxNode) terminal.getParent();
					if (p == null)
						continue;
					do {
						Integer d = desc.get(p.getNodeId());
						if (d == null)
							d = 0;
						desc.put(p.getNodeId(), d + 1);
						p = (TaxNode) p.getParent();
					} while (p != null);

				}
				// and refill visited-nodes-frame with onward subterminals
				visitedQueue.clear();
				// subterminals is a set, so a parent reached from several children is queued once
				// per round; the loop ends when a round finds no new parents.
				visitedQueue.addAll(subterminals);

				subterminals.clear();
			}
			updateStmt = conn
							.prepareStatement("UPDATE `nodes` SET `numDescendants` = ? WHERE `nodeId` =? AND idTaxonomy = ?;");
			// The taxonomy id is the same for every row and is bound once; only the count and the
			// node id change per update.
			updateStmt.setInt(3, taxID);
			for (Map.Entry<Integer, Integer> nodeDescEntry : desc.entrySet()) {
				updateStmt.setInt(1, nodeDescEntry.getValue()); // numDescendants
				updateStmt.setInt(2, nodeDescEntry.getKey()); // nodeId
				updateStmt.execute();
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			if(updateStmt != null){
				try {
					updateStmt.close();
				}
				catch (SQLException e) {
				}
			}
		}
		
	}

	/**
	 * Removes only the node and synonym rows; the taxonomies row stays, so updateTaxonomy can
	 * rename it in place.
	 */
	private void removeAllNodesAndSynonymsFromTaxonomy(int taxID) throws SQLException {
		PreparedStatement deleteSynonymsPstmt = conn.prepareStatement("DELETE FROM `synonyms` WHERE `idTaxonomy` = ?");
		PreparedStatement deleteNodesPstmt = conn.prepareStatement("DELETE FROM `nodes` WHERE `idTaxonomy` = ?");
		try {
			deleteSynonymsPstmt.setInt(1, taxID);
			deleteNodesPstmt.setInt(1, taxID);
			deleteSynonymsPstmt.execute();
			deleteNodesPstmt.execute();
		}
		finally {
			// close resources!
			try {
				deleteNodesPstmt.close();
			}
			catch (SQLException e) {}
			try {
				deleteSynonymsPstmt.close();
			}
			catch (SQLException e) {}
		}
	}

	/**
	 * Uses the condor_taxonomy connection held by this instance.
	 */
	public int createTaxonomy(Taxonomy tax) throws SQLException {
		return createTaxonomy(tax, conn);
	}

	/**
	 * Inserts the taxonomies row and takes its generated id, inserts the tree with -1 as the
	 * root's parent, then stores descendant counts. The new id is returned but is not set on tax.
	 */
	public int createTaxonomy(Taxonomy tax, Connection conn) throws SQLException {
		PreparedStatement psTaxonomy = conn
				.prepareStatement("INSERT INTO `taxonomies` ( `name`  ) VALUES ( ?);",
						Statement.RETURN_GENERATED_KEYS);
		PreparedStatement psNodes = conn
				.prepareStatement(
						"INSERT INTO `nodes` (`idTaxonomy`, `name`, `idParentNode`, `isLeaf`, `numSubnodes`) VALUES (?, ?, ?, ?, ?);",
						Statement.RETURN_GENERATED_KEYS);
		PreparedStatement psSynonyms = conn
				.prepareStatement("INSERT INTO `synonyms` (`idTaxonomy`, `idNode`, `synonym`) VALUES (?, ?, ?);");
		// write tax to db
		{
			psTaxonomy.setString(1, tax.getTaxonomyName());
			psTaxonomy.execute();
			ResultSet generatedKeys = psTaxonomy.getGeneratedKeys();
			Integer taxId = null;
			if (generatedKeys != null && generatedKeys.next())
				taxId = generatedKeys.getInt(1);
			generatedKeys.close();
			insertNodesRecursively((TaxNode) tax.getRoot(), -1, taxId, psNodes, psSynonyms);
			try {
				psTaxonomy.close();
			}
			catch (SQLException e) {}
			try {
				psNodes.close();
			}
			catch (SQLException e) {}
			try {
				psSynonyms.close();
			}
			catch (SQLException e) {}

			insertDescendantInformation(taxId, conn);
			return taxId;
		}
	}

	/**
	 * Pre-order depth-first insert. Each node's row is inserted first so its generated id can
	 * serve as the idNode of its synonyms and as the parent id of its children. That is also why
	 * parents always get smaller ids than their children. isLeaf is true when there are no
	 * subnodes, and numSubnodes counts direct children only. The counter column is not written, so
	 * new rows read back a counter of 0.
	 */
	private void insertNodesRecursively(TaxNode toInsert, Integer idParent, Integer idTaxonomy,
			PreparedStatement psNodes, PreparedStatement psSynonyms) throws SQLException {
		psNodes.setInt(1, idTaxonomy);
		psNodes.setString(2, toInsert.getName());
		psNodes.setInt(3, idParent);
		psNodes.setBoolean(4, toInsert.getSubnodes().size() == 0);
		psNodes.setInt(5, toInsert.getSubnodes().size());
		psNodes.execute();
		ResultSet generatedKeys = psNodes.getGeneratedKeys();
		Integer idNode = null;
		if (generatedKeys != null && generatedKeys.next())
			idNode = generatedKeys.getInt(1);
		generatedKeys.close();

		for (String synonym : toInsert.getSynonyms()) {
			psSynonyms.setInt(1, idTaxonomy);
			psSynonyms.setInt(2, idNode);
			psSynonyms.setString(3, synonym);
			psSynonyms.execute();
		}

		// The shared statements are rebound on every call; this is sound because each execute
		// happens before the recursion rebinds them.
		for (TaxNode subnode : toInsert.getSubnodes()) {
			insertNodesRecursively(subnode, idNode, idTaxonomy, psNodes, psSynonyms);
		}

	}

	/**
	 * Deletes the taxonomy row and then, by the same id, its nodes and synonyms.
	 */
	public void removeTaxonomyWithID(int id) throws SQLException {
		conn.createStatement().execute("DELETE FROM `taxonomies` WHERE `taxonomyId` = " + id + ";");
		conn.createStatement().execute("DELETE FROM `nodes` WHERE `idTaxonomy` = " + id + ";");
		conn.createStatement().execute("DELETE FROM `synonyms` WHERE `idTaxonomy` = " + id + ";");
	}

	/**
	 * For each marked node, adds that node's in-memory counter to the stored counter of the node
	 * and of every ancestor up to the root. Example: a start node with counter 3, stored counters
	 * 5, 2 and 10 on node, parent and root become 8, 5 and 13. The in-memory node ids must match
	 * the stored rows of taxonomyId.
	 */
	public void updateNodeCounterValue(List<TaxNode> markedNodeSet, Connection conn, int taxonomyId)
			throws SQLException {
		PreparedStatement psSelectCounter = conn
				.prepareStatement("SELECT counter FROM `nodes` where `idTaxonomy` = ? AND `nodeId` = ?;");
		PreparedStatement psUpdateCounter = conn
				.prepareStatement("UPDATE `nodes` SET `counter` = ? WHERE `nodeId` = ? AND `idTaxonomy` = ?;");
		int counter;
		for (TaxNode startNode : markedNodeSet) {
			// A null entry prints a message and ends the whole method: nodes earlier in the list
			// stay updated, later ones are skipped.
			if (startNode == null) {
				System.err.println("TaxNode can not be null!");
				return;
			}
			TaxNode currentNode = startNode;
			do {
				psSelectCounter.setInt(1, taxonomyId);
				psSelectCounter.setInt(2, currentNode.getNodeId());
				ResultSet executeQuery = psSelectCounter.executeQuery();
				executeQuery.first();
				counter = executeQuery.getInt(1);
				// Always adds the start node's counter, not the current node's, so every ancestor
				// receives the same amount.
				counter = counter + startNode.getCounter();
				executeQuery.close();

				psUpdateCounter.setInt(1, counter);
				psUpdateCounter.setInt(2, currentNode.getNodeId());
				psUpdateCounter.setInt(3, taxonomyId);
				psUpdateCounter.execute();
				currentNode = (TaxNode) currentNode.getParent();
			} while (currentNode != null);
		}
		if (psSelectCounter != null)
			try {
				psSelectCounter.close();
			}
			catch (SQLException e) {
			}
		if (psUpdateCounter != null)
			try {
				psUpdateCounter.close();
			}
			catch (SQLException e) {
			}

	}

	/**
	 * Joins the dataset names into a bracketed list, for example "[A; B]". The trailing "; " is
	 * cut off, and with an empty array that cut fails, so at least one dataset is required.
	 */
	public void writeHierchicalViewDataset(Taxonomy hierarchicalTax, Connection conn, DBDataset[] datasets)
			throws SQLException {

		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int j = 0; j < datasets.length; j++) {
			sb.append(datasets[j].datasetName);
			sb.append("; ");
		}
		sb = sb.delete(sb.length() - 2, sb.length());
		sb.append("]");

		// Comm types 1 and 3 select the web layout, and 0 and 2 select the mail layout; any other
		// value throws IllegalStateException.
		byte commType = DBLoginPanel.getCommType(conn);
		switch (commType) {
			case 1: // fall through
			case 3:
				writeHierarchicalViewDatasetWeb(hierarchicalTax, conn, sb.toString());
				break;
			case 0: // fall through
			case 2:
				// The mail chars insert writes a date column, so that column must exist before
				// writeHierarchicalViewDatasetMail runs.
				addDateColumnToCharsIfNotExists(conn);
				writeHierarchicalViewDatasetMail(hierarchicalTax, conn, sb.toString());
				break;
			default:
				throw new IllegalStateException("Can not handle db-Type: " + commType);
		}
	}

	/**
	 * Asks the JDBC metadata for a chars.date column and adds it as a nullable TIMESTAMP when the
	 * metadata returns no row.
	 */
	private void addDateColumnToCharsIfNotExists(Connection conn) throws SQLException {
		ResultSet columns = conn.getMetaData().getColumns(null, null, "chars", "date");
		if (!columns.next()) {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("ALTER TABLE `chars` ADD `date` TIMESTAMP NULL;");
		}
	}

	/**
	 * Writes each node as a chars row, starting with the root, and each parent-child edge as a
	 * comm row from the parent's unique name plus a comm_target row to the child's unique name.
	 * Statement parameters that never change (dataset id, subject, content, creation timestamp,
	 * blank organization and domain, and tag) are bound once here.
	 */
	private void writeHierarchicalViewDatasetMail(Taxonomy hierarchicalTax, Connection conn, String trainDatasetNames) throws SQLException {

		int hierarchicalDatasetID = prepareCommonDatabaseOperations(hierarchicalTax, conn, trainDatasetNames);

		PreparedStatement commPstmt = conn
						.prepareStatement("insert into comm (datasetId, comm_from, comm_subject, comm_time, comm_content, timestamp, comm_id, messageId)"
								+ "  values (?,?,?,?,?,?,?,?);", Statement.RETURN_GENERATED_KEYS);
		TimestampNummerator tsn = new TimestampNummerator();

		Timestamp ts = new Timestamp(System.currentTimeMillis());
		commPstmt.setInt(1, hierarchicalDatasetID);
		commPstmt.setString(3, "subject");
		// Each call moves the shared clock forward 10 seconds, so message times are spaced 10
		// seconds apart.
		commPstmt.setTimestamp(4, tsn.getNextTimeStamp());
		commPstmt.setString(5, "content");
		commPstmt.setTimestamp(6, ts);

		PreparedStatement charPstmt = conn.prepareStatement(" insert ignore into "
				+ "chars "
				+ "(datasetId, mailaddress, organization, domain, date, counter, title) "
				+ " values (?,?,?,?,?,?,?)");
		charPstmt.setInt(1, hierarchicalDatasetID);
		charPstmt.setString(3, "");
		charPstmt.setString(4, "");
		charPstmt.setTimestamp(5, ts);

		PreparedStatement targetPstmt = conn.prepareStatement("INSERT INTO `comm_target` "
				+ "(`datasetId` ,`comm_id` ,`comm_to` ,`tag`) "
				+ "VALUES (?, ?, ?, ?);");
		targetPstmt.setInt(1, hierarchicalDatasetID);
		targetPstmt.setString(4, "");
		charPstmt.setString(2, ((TaxNode) hierarchicalTax.getRoot()).getName());
		charPstmt.setInt(6, ((TaxNode) hierarchicalTax.getRoot()).getCounter());
		charPstmt.setString(7, ((TaxNode) hierarchicalTax.getRoot()).getName());
		charPstmt.execute();

		// Passed boxed as a Long, so this local stays 0; the recursion hands the running id back
		// through its return value instead.
		long tNodeCounter = 0;
		Set<String> namesHash = new HashSet<String>();

		// The set is still empty here, so the root keeps its plain name, and any later node with
		// the same name gets a suffix.
		insertHierarchicalNodesRecursivelyMail((TaxNode) hierarchicalTax.getRoot(),
						getUniqueIdentifierFor(((TaxNode) hierarchicalTax.getRoot()).getName(), namesHash), namesHash,
						charPstmt, commPstmt, targetPstmt, true, tsn, tNodeCounter);

		// close resources!
		try {
			charPstmt.close();
		}
		catch (SQLException e) {}

		try {
			commPstmt.close();
		}
		catch (SQLException e) {}

		try {
			targetPstmt.close();
		}
		catch (SQLException e) {}
	}

	/**
	 * Holds one Timestamp, starting at creation time; every call moves it forward 10 seconds and
	 * returns that same object.
	 */
	private class TimestampNummerator {
		private Timestamp ts;

		{
			ts = new Timestamp(System.currentTimeMillis());
		}

		public Timestamp getNextTimeStamp() {
			ts.setTime(ts.getTime() + TimeUnit.SECONDS.toMillis(10));
			return ts;
		}
	}

	/**
	 * Pre-order walk. For each child it inserts the chars row, then the comm and comm_target rows
	 * using nodeCounter as both comm_id and messageId, then recurses. The return adds one more, so
	 * ids skip a number after each subtree. Example: a root with leaves A and B, starting at 0,
	 * gives A id 0 and B id 2, and the call returns 5. Ids still only increase, so they stay
	 * distinct.
	 */
	private long insertHierarchicalNodesRecursivelyMail(TaxNode currentNode, String currentNodeUniqueId, Set<String> alreadyInsertedNames,
			PreparedStatement charsPstmt, PreparedStatement commPstmt, PreparedStatement commTargetPstmt, boolean isRoot,
			TimestampNummerator tsn, Long nodeCounter) throws SQLException {

		String fromName;
		for (TaxNode nextNode : currentNode.getSubnodes()) {
			fromName = getUniqueIdentifierFor(nextNode.getName(), alreadyInsertedNames);
			charsPstmt.setString(2, fromName);
			charsPstmt.setInt(6, nextNode.getCounter());
			charsPstmt.setString(7, nextNode.getName());
			charsPstmt.execute();

			commPstmt.setString(2, currentNodeUniqueId);
			commPstmt.setTimestamp(4, tsn.getNextTimeStamp());
			commPstmt.setInt(7, nodeCounter.intValue());
			commPstmt.setString(8, "" + nodeCounter.intValue());
			commPstmt.execute();

			commTargetPstmt.setInt(2, nodeCounter.intValue());
			commTargetPstmt.setString(3, fromName);
			commTargetPstmt.execute();

			nodeCounter++;

			nodeCounter = insertHierarchicalNodesRecursivelyMail(nextNode, fromName, alreadyInsertedNames, charsPstmt, commPstmt,
					commTargetPstmt, false, tsn, nodeCounter);
		}
		return ++nodeCounter;
	}

	/**
	 * Writes the root as a chars row with rank 0 and the root's name as both url and site; every
	 * other node becomes a chars row with rank 1 plus a links row from the parent's unique name.
	 * INSERT IGNORE makes MySQL skip any row that would break a unique key instead of failing.
	 */
	private void writeHierarchicalViewDatasetWeb(Taxonomy hierarchicalTax, Connection conn, String trainDatasetNames) throws SQLException {
		int hierarchicalDatasetID = prepareCommonDatabaseOperations(hierarchicalTax, conn, trainDatasetNames);

		PreparedStatement linksPstmt = conn
				.prepareStatement("insert ignore into links (datasetId, link_from, link_to, t_rank, f_rank, weight, level, perma, link_time)"
						+ "  values (?,?,?,?,?,?,?,?,?);");
		linksPstmt.setInt(1, hierarchicalDatasetID);
		// Parameters that never change (t_rank, weight, level, perma and link_time) are bound
		// once; only link_from, link_to and f_rank change per edge.
		linksPstmt.setInt(4, 1);
		linksPstmt.setInt(6, 1);
		linksPstmt.setInt(7, 0);
		linksPstmt.setString(8, "no");
		linksPstmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));

		PreparedStatement charsPstmt = conn
				.prepareStatement("insert ignore into chars (datasetId, url, site, rank, title, snippet, cachedSize, category, content, counter)"
						+ "  values (?,?,?,?,?,?,?,?,?,?);");
		charsPstmt.setInt(1, hierarchicalDatasetID);
		charsPstmt.setInt(4, 0);
		charsPstmt.setString(6, "snipped");
		charsPstmt.setString(7, "cachedSize");
		charsPstmt.setString(8, "category");
		charsPstmt.setString(9, "content");
		String url = ((TaxNode) hierarchicalTax.getRoot()).getName();
		charsPstmt.setString(2, url);
		charsPstmt.setString(3, url);
		charsPstmt.setString(5, ((TaxNode) hierarchicalTax.getRoot()).getName());// title!
		int counter = ((TaxNode) hierarchicalTax.getRoot()).getCounter();
		charsPstmt.setInt(10, counter);
		charsPstmt.execute();

		Set<String> namesHash = new HashSet<String>();

		insertHierarchicalNodesRecursivelyWeb((TaxNode) hierarchicalTax.getRoot(),
				getUniqueIdentifierFor(((TaxNode) hierarchicalTax.getRoot()).getName(), namesHash), namesHash, charsPstmt, linksPstmt, true);

		// close resources!
		try {
			charsPstmt.close();
		}
		catch (SQLException e) {}

		try {
			linksPstmt.close();
		}
		catch (SQLException e) {}

	}

	/**
	 * Builds the dataset name, deletes any dataset that already has that name so a rewrite
	 * replaces it, and registers the new one through DBUtils.insertDatasetId. The counter and
	 * title columns are then added to chars, if missing, before the inserts that write them.
	 */
	private int prepareCommonDatabaseOperations(Taxonomy hierarchicalTax, Connection conn,
			String trainDatasetNames) throws SQLException {

		String datasetName = HIERARCHICAL_VIEW_DATASET_PREFIX + hierarchicalTax.getTaxonomyName() + " " + trainDatasetNames;

		removeExistingDatasetWithName(datasetName, conn);

		int hierarchicalDatasetID = DBUtils.insertDatasetId(datasetName, conn, new boolean[] { true });

		insertCounterColumnIfNotExistent(conn);
		insertTitleColumnIfNotExistent(conn);

		return hierarchicalDatasetID;
	}

	/**
	 * Adds a VARCHAR(250) title column to chars when the metadata lookup returns no row.
	 */
	private void insertTitleColumnIfNotExistent(Connection conn) throws SQLException {
		ResultSet columns = null;
		try {
			columns = conn.getMetaData().getColumns(null, null, "chars", "title");
			if (!columns.first()) {
				conn.prepareStatement("ALTER TABLE `chars` ADD `title` VARCHAR(250);").execute();
			}
		}
		finally {
			if (columns != null)
				try {
					columns.close();
				}
				catch (SQLException e) {}
		}

	}

	/**
	 * Finds every dataset id with this name and deletes its rows in the layout for the comm type,
	 * using the same 0/2 versus 1/3 split as writeHierchicalViewDataset.
	 */
	private void removeExistingDatasetWithName(String datasetName, Connection conn) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet existingDatasets = null;
		try {
			pstmt = conn.prepareStatement("SELECT datasetId FROM `datasets` WHERE `dataset` = ?;");
			pstmt.setString(1, datasetName);
			existingDatasets = pstmt.executeQuery();
			byte commType = DBLoginPanel.getCommType(conn);
			switch (commType) {
				case 0: // fall through
				case 2:
					this.removeExistingMailDatasetWithName(existingDatasets, conn);
					break;
				case 1: // fall through
				case 3:
					this.removeExistingWebDatasetWithName(existingDatasets, conn);
					break;
				default:
					throw new IllegalStateException("Can not remove existing database in db-Type: " + commType);
			}
		}
		finally {
			// close resources:
			if (pstmt != null)
				try {
					pstmt.close();
				}
				catch (SQLException e) {}
			if (existingDatasets != null)
				try {
					existingDatasets.close();
				}
				catch (SQLException e) {}
		}
	}

	/**
	 * For each matched id, removes the datasets row and that dataset's chars and links rows.
	 */
	private void removeExistingWebDatasetWithName(ResultSet existingDatasets, Connection conn) throws SQLException {
		PreparedStatement datasetDeletePstmt = conn.prepareStatement("DELETE FROM `datasets` WHERE `datasetId` = ?");
		PreparedStatement charsDeletePstmt = conn.prepareStatement("DELETE FROM `chars` WHERE `datasetId` = ?");
		PreparedStatement linksDeletePstmt = conn.prepareStatement("DELETE FROM `links` WHERE `datasetId` = ?");
		while (existingDatasets.next()) {
			datasetDeletePstmt.setInt(1, existingDatasets.getInt(1));
			datasetDeletePstmt.execute();
			charsDeletePstmt.setInt(1, existingDatasets.getInt(1));
			charsDeletePstmt.execute();
			linksDeletePstmt.setInt(1, existingDatasets.getInt(1));
			linksDeletePstmt.execute();
		}
		// close resources
		if (datasetDeletePstmt != null)
			try {
				datasetDeletePstmt.close();
			}
			catch (SQLException e) {}
		if (charsDeletePstmt != null)
			try {
				charsDeletePstmt.close();
			}
			catch (SQLException e) {}
		if (linksDeletePstmt != null)
			try {
				linksDeletePstmt.close();
			}
			catch (SQLException e) {}
	}

	/**
	 * For each matched id, removes the datasets row and that dataset's chars, comm and comm_target
	 * rows.
	 */
	private void removeExistingMailDatasetWithName(ResultSet existingDatasets, Connection conn) throws SQLException {
		PreparedStatement datasetDeletePstmt = conn.prepareStatement("DELETE FROM `datasets` WHERE `datasetId` = ?");
		PreparedStatement charsDeletePstmt = conn.prepareStatement("DELETE FROM `chars` WHERE `datasetId` = ?");
		PreparedStatement commDeletePstmt = conn.prepareStatement("DELETE FROM `comm` WHERE `datasetId` = ?");
		PreparedStatement commTargetDeletePstmt = conn.prepareStatement("DELETE FROM `comm_target` WHERE `datasetId` = ?");
		while (existingDatasets.next()) {
			datasetDeletePstmt.setInt(1, existingDatasets.getInt(1));
			datasetDeletePstmt.execute();
			charsDeletePstmt.setInt(1, existingDatasets.getInt(1));
			charsDeletePstmt.execute();
			commDeletePstmt.setInt(1, existingDatasets.getInt(1));
			commDeletePstmt.execute();
			commTargetDeletePstmt.setInt(1, existingDatasets.getInt(1));
			commTargetDeletePstmt.execute();
		}
		// close resources
		if (datasetDeletePstmt != null)
			try {
				datasetDeletePstmt.close();
			}
			catch (SQLException e) {}
		if (charsDeletePstmt != null)
			try {
				charsDeletePstmt.close();
			}
			catch (SQLException e) {}
		if (commDeletePstmt != null)
			try {
				commDeletePstmt.close();
			}
			catch (SQLException e) {}
		if (commTargetDeletePstmt != null)
			try {
				commTargetDeletePstmt.close();
			}
			catch (SQLException e) {}
	}

	/**
	 * Adds chars.counter as INT DEFAULT 0 when the metadata lookup returns no row.
	 */
	private void insertCounterColumnIfNotExistent(Connection conn) throws SQLException {
		ResultSet columns = null;
		try {
			columns = conn.getMetaData().getColumns(null, null, "chars", "counter");
			if (!columns.first()) {
				conn.prepareStatement("ALTER TABLE `chars` ADD `counter` INT DEFAULT '0';").execute();
			}
		}
		finally {
			if (columns != null)
				try {
					columns.close();
				}
				catch (SQLException e) {}
		}
	}

	/**
	 * Pre-order walk. Each child gets a unique name used as its url, site and link_to, while the
	 * title keeps the plain name. f_rank is 0 for edges leaving the root and 1 below it.
	 */
	private void insertHierarchicalNodesRecursivelyWeb(TaxNode currentNode, String currentNodeUniqueId,
			Set<String> alreadyInsertedNames, PreparedStatement charsPstmt, PreparedStatement linksPstmt, boolean isRoot)
			throws SQLException {
		String name, fromName;
		for (TaxNode nextNode : currentNode.getSubnodes()) {
			name = nextNode.getName();
			fromName = getUniqueIdentifierFor(nextNode.getName(), alreadyInsertedNames);
			charsPstmt.setString(2, fromName);
			charsPstmt.setString(3, fromName);
			charsPstmt.setInt(4, 1);
			charsPstmt.setString(5, name);
			charsPstmt.setInt(10, nextNode.getCounter());
			charsPstmt.execute();

			linksPstmt.setString(2, currentNodeUniqueId);
			linksPstmt.setString(3, fromName);
			linksPstmt.setInt(5, isRoot ? 0 : 1);
			linksPstmt.execute();

			insertHierarchicalNodesRecursivelyWeb(nextNode, fromName, alreadyInsertedNames, charsPstmt, linksPstmt, false);
		}

	}

	/**
	 * Returns the name unchanged the first time it is seen; otherwise it tries name_0, name_1 and
	 * so on, and takes the first one not yet used. Example: "cat" three times gives "cat",
	 * "cat_0", "cat_1". The chosen value is recorded, so names stay unique across the whole
	 * dataset write.
	 */
	private String getUniqueIdentifierFor(String name, Set<String> alreadyInsertedNames) {
		if (!alreadyInsertedNames.contains(name)) {
			alreadyInsertedNames.add(name);
			return name;
		}

		// handle potential duplicates
		int i = 0;
		String candidate;
		do {
			candidate = name + "_" + i;
			i++;
		} while (alreadyInsertedNames.contains(candidate));

		alreadyInsertedNames.add(candidate);

		return candidate;
	}

	/**
	 * Returns the condor_taxonomy connection, for use with the methods that take a Connection; it
	 * is null if connecting failed.
	 */
	public Connection getDefaultConnection() {
		return conn;
	}

}
