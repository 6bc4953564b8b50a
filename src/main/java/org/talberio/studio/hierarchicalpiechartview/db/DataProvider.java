package org.talberio.studio.hierarchicalpiechartview.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton important for database Queries
 */
public class DataProvider {

    private static DataProvider instance = null;
    private Connection connection;
    // Prepared Statements tend to be faster and can be reused
    private PreparedStatement psGetRootNode = null;
    private PreparedStatement psGetChildren = null;
    private PreparedStatement psGetTaxonomies = null;
    private PreparedStatement psGetTaxonomy = null;
    private PreparedStatement psGetNodeByID = null;
    private PreparedStatement psGetTaxByID = null;
    private PreparedStatement psGetAllNodesForTaxonomyASC = null;

    /**
     * Replaces the current instance with one for the given connection. A null
     * connection keeps the current instance.
     *
     * @param connection The connection to use
     * @return The current instance
     */
    public static DataProvider getInstance(Connection connection) {
        // Asked again for the connection it already uses, the instance stays: replacing it would close that connection.
        if (connection != null && (instance == null || instance.connection != connection)) {
            if (instance != null) {
                try {
                    // Clean up any old connection
                    instance.finalize();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            instance = new DataProvider(connection);
        }

        // Returns null until the first call with a non-null connection, so a first call with null
        // yields null.
        return instance;
    }

    /**
     * If preparing a statement fails, the instance is still created, but the statement fields from
     * the failing one onward stay null, so later queries fail with a NullPointerException.
     */
    private DataProvider(Connection connection) {
        this.connection = connection;
        try {
            initPreparedStatements();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All statements are bound to this one connection and are shared by every caller, so
     * concurrent queries would overwrite each other's parameters.
     */
    private void initPreparedStatements() throws SQLException {
        // Get the root nodes in - parent node id == -1
        psGetRootNode = connection.prepareStatement("SELECT nodeId, idTaxonomy, name, idParentNode, counter, isLeaf FROM `nodes` WHERE idTaxonomy = ? and idParentNode = -1;");
        // Prepare for a specific parent node
        psGetChildren = connection.prepareStatement("SELECT nodeId, idTaxonomy, name, idParentNode, counter, isLeaf FROM `nodes` WHERE idTaxonomy = ? and idParentNode = ?;");
        psGetTaxonomies = connection.prepareStatement("SELECT taxonomyId, name FROM `taxonomies`;");
        psGetTaxonomy = connection.prepareStatement("SELECT taxonomyId, name FROM `taxonomies` WHERE taxonomyId = ?;");
        psGetNodeByID = connection.prepareStatement("SELECT nodeId, idTaxonomy, name, idParentNode, counter, isLeaf FROM `nodes` WHERE nodeId = ?;");
        
        psGetTaxByID = connection.prepareStatement("SELECT name FROM `taxonomies` WHERE taxonomyId = ?;");
        
        // all nodes of a taxonomy, ordered by their parent node
        psGetAllNodesForTaxonomyASC = connection.prepareStatement("SELECT id, name, idParentNode FROM `nodes` WHERE idTaxonomy = ? ORDER BY `idParentNode` ASC;");
    }

    /**
     * Get all available Taxonomies and their names from the database.
     *
     * @return A list of taxonomies
     * @throws SQLException
     */
    public List<Taxonomy> getTaxonomies() throws SQLException {
        List<Taxonomy> taxonomies = new LinkedList<Taxonomy>();
        ResultSet rs;
        rs = psGetTaxonomies.executeQuery();
        while (rs.next()) {
            int taxonomyId = rs.getInt(1);
            String name = rs.getString(2);
            Taxonomy taxonomy = new Taxonomy(taxonomyId, name);
            taxonomies.add(taxonomy);
        }
        rs.close();
        return taxonomies;
    }
    
    
    
    
    /**
     * Get a single taxonomy by its id.
     *
     * @param taxId The id of the taxonomy
     * @return The taxonomy, or null if none was found
     * @throws SQLException 
     */
    public Taxonomy getTaxonomy(int taxId)throws SQLException{
       Taxonomy tax = null; 
       psGetTaxonomy.setInt(1, taxId);
        ResultSet rs = psGetTaxonomy.executeQuery();
        // first() needs a scrollable result set; the statement is prepared with default settings,
        // so this depends on the driver allowing it.
        if(rs.first()){
            int taxonomyId = rs.getInt(1);
            String name = rs.getString(2);
            tax = new Taxonomy(taxonomyId, name);
            
        }
        rs.close();
        return tax;
    }

    /**
     * Get the root node for a selected taxonomy
     *
     * @param idTaxonomy The id of the taxonomy
     * @return the root node, or null if none was found
     * @throws SQLException
     */
    public TaxonomyNode getRootNode(int idTaxonomy) throws SQLException {
        TaxonomyNode taxNode = null;
        psGetRootNode.setInt(1, idTaxonomy);
        ResultSet rs = psGetRootNode.executeQuery();
        if (rs.first()) {
            int nodeId = rs.getInt(1);
            int idTax = rs.getInt(2);
            String name = rs.getString(3);
            int idParentNode = rs.getInt(4);
            int counter = rs.getInt(5);
            boolean isLeaf = rs.getBoolean(6);
            taxNode = new TaxonomyNode(nodeId, idTax, name, idParentNode, counter, isLeaf);

        }
        rs.close();
        return taxNode;
    }

    /**
     * Gets a single node by its primary key, or returns null if no node has that id.
     */
    public TaxonomyNode getNodeById(int nodeId) throws SQLException {
        TaxonomyNode taxNode = null;
        psGetNodeByID.setInt(1, nodeId);
        ResultSet rs = psGetNodeByID.executeQuery();
        if (rs.first()) {
            int id = rs.getInt(1);
            int idTax = rs.getInt(2);
            String name = rs.getString(3);
            int idParentNode = rs.getInt(4);
            int counter = rs.getInt(5);
            boolean isLeaf = rs.getBoolean(6);
            taxNode = new TaxonomyNode(id, idTax, name, idParentNode, counter, isLeaf);

        }
        rs.close();
        return taxNode;
    }

    /**
     * Get the child nodes of a parent node within a taxonomy.
     *
     * @param taxonomyId The id of the taxonomy
     * @param parentNodeId The id of the parent node
     * @return a list of child nodes
     * @throws SQLException
     */
    public List<TaxonomyNode> getChildren(int taxonomyId, int parentNodeId) throws SQLException {
        List<TaxonomyNode> children = new LinkedList<TaxonomyNode>();

        // get the children by the parent id for the select taxonomy
        psGetChildren.setInt(1, taxonomyId);
        psGetChildren.setInt(2, parentNodeId);
        ResultSet rs = psGetChildren.executeQuery();
        // Add each node to the children list
        while (rs.next()) {
            int nodeId = rs.getInt(1);
            int idTax = rs.getInt(2);
            String name = rs.getString(3);
            int idParentNode = rs.getInt(4);
            int counter = rs.getInt(5);
            boolean isLeaf = rs.getBoolean(6);
            TaxonomyNode taxNode = new TaxonomyNode(nodeId, idTax, name, idParentNode, counter, isLeaf);
            children.add(taxNode);
        }
        rs.close();

        return children;
    }

    /**
     * Return the URL of the connection
     *
     * @return The URL based on the meta data of the connection
     * @throws SQLException
     */
    public String getURL() throws SQLException {
        return connection.getMetaData().getURL();
    }

    @Override
    protected void finalize() throws Throwable {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ignored) {
            }
        }
        if (psGetRootNode != null) {
            try {
                psGetRootNode.close();
            } catch (SQLException ignored) {
            }
        }
        if (psGetChildren != null) {
            try {
                psGetChildren.close();
            } catch (SQLException ignored) {
            }
        }
        if (psGetTaxonomies != null) {
            try {
                psGetTaxonomies.close();
            } catch (SQLException ignored) {
            }
        }
        if (psGetTaxonomy != null) {
            try {
                psGetTaxonomy.close();
            } catch (SQLException ignored) {
            }
        }
        if (psGetNodeByID != null) {
            try {
                psGetNodeByID.close();
            } catch (SQLException ignored) {
            }
        }
         if (psGetTaxByID != null) {
            try {
                psGetTaxByID.close();
            } catch (SQLException ignored) {
            }
        }
         if (psGetAllNodesForTaxonomyASC != null) {
            try {
                psGetAllNodesForTaxonomyASC.close();
            } catch (SQLException ignored) {
            }
        }
        // Failures here are swallowed so that cleanup never throws to getInstance.
        try {
            super.finalize();
        } catch (Exception ignored) {
        }
    }

    /**
     * API Class for Taxonomy
     */
    public class Taxonomy {

        private int taxonomyId;
        private String name;

        public Taxonomy(int id, String name) {
            this.taxonomyId = id;
            this.name = name;
        }

        public int getTaxonomyId() {
            return taxonomyId;
        }

        public void setTaxonomyId(int taxonomyId) {
            this.taxonomyId = taxonomyId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        
    }
    
    /**
     * API Class for Nodes
     */
    public class TaxonomyNode {

        private int id;
        private int idTaxonomy;
        private String name;
        private int idParentNode;
        private int counter;
        private boolean isLeaf;

        /**
         * parentNodeId is -1 for a root node.
         */
        public TaxonomyNode(int id, int idTaxononmy, String name, int parentNodeId,
                int counter, boolean isLeaf) {
            this.id = id;
            this.idTaxonomy = idTaxononmy;
            this.name = name;
            this.idParentNode = parentNodeId;
            this.counter = counter;
            this.isLeaf = isLeaf;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIdTaxonomy() {
            return idTaxonomy;
        }

        public void setIdTaxonomy(int idTaxonomy) {
            this.idTaxonomy = idTaxonomy;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIdParentNode() {
            return idParentNode;
        }

        public void setIdParentNode(int idParentNode) {
            this.idParentNode = idParentNode;
        }

        public int getCounter() {
            return counter;
        }

        public void setCounter(int counter) {
            this.counter = counter;
        }

        public boolean getIsLeaf() {
            return isLeaf;
        }

        public void setIsLeaf(boolean isLeaf) {
            this.isLeaf = isLeaf;
        }

       
        
         
        
    }
}
