package org.talberio.studio.hierarchicalpiechartview.db;

import com.ga.condor.taxotool.db.TaxDBConnector;
import com.ga.condor.taxotool.model.TaxNode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.talberio.studio.CommType;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBLoginPanel;

/**
 * Wrapper class for the TaxDBConnector 
 */
public class TaxPreProcessingDBConnector {

    private static TaxPreProcessingDBConnector instance = null;
    private final Connection connection;

    /**
     * @param connection A {@link Connection Connection}
     * @return The instance of this class
     */
    public static TaxPreProcessingDBConnector
            getInstance(Connection connection) {
        if (instance == null) {
            instance = new TaxPreProcessingDBConnector(connection);
        }
        return instance;
    }

    private TaxPreProcessingDBConnector(Connection conn) {
        this.connection = conn;
    }

    /**
     * Create the three tables for storing the taxonomy structure. Also clear
     * them of old and potentionally invalid data.
     *
     * @throws SQLException
     */
    public void createAndCleanTaxonomyTables() throws SQLException {
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            // Create the tables if they aren't available
            stmt.execute("CREATE TABLE IF NOT EXISTS `taxonomies` "
                    + "(`taxonomyId` INT NOT NULL AUTO_INCREMENT PRIMARY KEY ,"
                    + "`name` VARCHAR( 250 ) NOT NULL ) "
                    + "ENGINE = MYISAM ;");
            stmt.execute("CREATE TABLE IF NOT EXISTS `nodes` "
                    + "(`nodeId` INT NULL AUTO_INCREMENT PRIMARY KEY ,"
                    + "`idTaxonomy` INT NOT NULL ,`name` VARCHAR( 250 ) NOT NULL ,"
                    + "`idParentNode` INT NULL ,`counter` INT ,"
                    + "`isLeaf` BOOL NOT NULL, `numSubnodes` INT NOT NULL DEFAULT '0', `numDescendants` INT NOT NULL DEFAULT '0' ) ENGINE = MYISAM ;");
            stmt.execute("CREATE TABLE IF NOT EXISTS `synonyms` (`idTaxonomy` INT NOT NULL ,`idNode` INT NOT NULL ,`synonym` VARCHAR( 250 ) NOT NULL) ENGINE = MYISAM ;");
        } finally {
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
        }


        // These statements are never closed.
        connection.createStatement().execute("TRUNCATE TABLE nodes;");
        connection.createStatement().execute("TRUNCATE TABLE taxonomies;");
        connection.createStatement().execute("TRUNCATE TABLE synonyms;");


    }

    /**
     * This method imports all selected taxonomies into local
     * database.
     *
     * @param listOfIds A {@link List List} of taxonomy ids
     */
    public void copySelectedTaxonomiesIntoLocalDatabase(List<Integer> listOfIds) {
        TaxDBConnector taxDBConnector = TaxDBConnector.getInstance();
        for (Integer taxId : listOfIds) {
            try {
                taxDBConnector.createTaxonomy(taxDBConnector.getTaxonomyById(taxId.intValue(),
                        TaxDBConnector.getInstance().getDefaultConnection()), connection);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a map of all leaf nodes as strings
     *
     * @param id The id of the taxonomy
     * @return Map<String, List<TaxNode>> Map of all leaf nodes
     */
    public Map<String, List<TaxNode>> getLeafNodeMap(int id) 
            throws SQLException {

        Map<String, List<TaxNode>> map = new HashMap<String, List<TaxNode>>();
        // Store the node id for later referencing
        int nodeId;
        // Store the node name
        String nodeName;
        // Execute the SQL request
        ResultSet rs = connection.createStatement().executeQuery(
                "Select nodeId, name " + "FROM `nodes` WHERE isLeaf = 1 "
                + "AND idTaxonomy = " + id + ";");
        // Process results
        while (rs.next()) {
            nodeId = rs.getInt(1);
            nodeName = rs.getString(2);
            // Create new temp TaxNode
            TaxNode taxNode = new TaxNode(nodeName);
            // Get list of nodes for the name
            List<TaxNode> taxNodes = map.get(nodeName);
            // Create a new list if none is available
            if (taxNodes == null) {
                taxNodes = new LinkedList<TaxNode>();
            }
            // Add the new TaxNode
            taxNodes.add(taxNode);
            // Add the nodes list for this node
            map.put(nodeName, taxNodes);
        }

        // Close the ResultSet
        rs.close();

        return map;
    }

    /**
     * Query all content of the selected datasets and store it in a map by
     * dataset id
     *
     * @return Map<Integer,List<String>> the map
     */
    public Map<Integer, List<String>> getContentMap(
            DBDataset[] selectedDatasets) throws SQLException {
        String colContent;
        String tableStr;

        // pick content column and table by communication type
        if (DBLoginPanel.getCommType(connection) == 1) {
            colContent = "content";
            tableStr = CommType.charTable;
        } else if (DBLoginPanel.getCommType(connection) == 4) {
            colContent = "item_content";
            tableStr = "item_url";
        } else if (DBLoginPanel.getCommType(connection) == 3) {
            tableStr = "docs";
            colContent = "content";
        }
        // otherwise fetch from comm_table
        else {
            colContent = CommType.comm_content;
            tableStr = CommType.commTable;
        }

        Map<Integer, List<String>> map = 
                new HashMap<Integer, List<String>>();

        for (DBDataset dataset : selectedDatasets) {
            int id = dataset.datasetId;
            ResultSet rs;

            // fetch the content of all messages in dataset/blog/group	
            rs = connection.createStatement().executeQuery(
                    "SELECT " + colContent + " FROM " + tableStr
                    + " WHERE datasetId = " + id + " and " + colContent
                    + " != '' ;");
            // Rows are kept in query order, and duplicate content is kept.
            while (rs.next()) {
                // map items to their dataset/blog/group id
                List<String> dataSet = map.get(id);
                if (dataSet == null) {
                    dataSet = new LinkedList<String>();
                }
                // Add all the content for this blog entry
                dataSet.add(rs.getString(1));
                map.put(id, dataSet);
            }
            rs.close();
        }
        return map;
    }

    /**
     * Get a list of the available taxonomy ids from the local database.
     *
     * @return The list containing all the available taxonomy ids
     * @throws SQLException
     */
    public List<Integer> getAvailableTaxonomyIDs() throws SQLException {
        List<Integer> listOfIDs = new LinkedList<Integer>();

        ResultSet rs = connection.createStatement().executeQuery(
                "SELECT taxonomyID FROM `taxonomies`;");
        // Iterate over all the available elements.
        while (rs.next()) {
            listOfIDs.add(rs.getInt(1));
        }
        // Close the statement
        rs.close();

        return listOfIDs;
    }
}
