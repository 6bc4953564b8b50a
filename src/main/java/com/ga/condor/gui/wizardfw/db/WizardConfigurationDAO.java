package com.ga.condor.gui.wizardfw.db;

import com.ga.condor.gui.wizardfw.model.WizardConfiguration;
import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JTextArea;

/**
 * The data access object for the data base access to configuration data
 * for the wizard pages.
 * 
 */
public class WizardConfigurationDAO {

	private final String WIZARD_CONFIG_DB = "condor_wizardconfigs";

	private Connection conn;
	String username = null;
	String password = null;
	String host = null;
	
	//frequently used statements
	private PreparedStatement preparedGetConfigurationsForApplication = null;
	private PreparedStatement preparedInsertApplication = null;
	private PreparedStatement preparedInsertConfiguration = null;
	private PreparedStatement preparedGetConfiguration = null;
	private PreparedStatement preparedInsertProperty = null;
	private PreparedStatement preparedUpdateProperty = null;
	private PreparedStatement preparedCheckPropertyExistence = null;

	//singleton
	private static WizardConfigurationDAO instance = null;

	/**
	 * Returns the singleton instance of this data access object.
	 * 
	 * @return the data access object 
	 * @throws SQLException if the database cannot be connected or prepared; a later call tries again
	 */
	public static WizardConfigurationDAO getInstance() throws SQLException {
		// The instance is created lazily with no synchronisation, so calls must come from a single
		// thread such as the Swing event thread, or two instances may be created.
		if(instance == null) instance = new WizardConfigurationDAO();
		return instance;
	}


	private WizardConfigurationDAO() throws SQLException {		
		username = Conf.getUser();
		password = Conf.getPw();
		host = Conf.getHost(); 

		// Without a schema name this URL points at the server itself, which is needed to create
		// the database before connecting to it.
		String dbHost = "jdbc:mysql://" + host + "/";
		
		//check if wizard config db exists
		createWizardConfigDBIfNotExistence(dbHost);

		//connect to db
		conn = DriverManager.getConnection(dbHost + "" + WIZARD_CONFIG_DB, username, password);
		createTableIfNotExistent();
		
		initPreparedStatements();
	}

	@Override
	protected void finalize() throws Throwable {
		// Statements are closed only during finalization, and the connection itself is never
		// closed here.
		if (preparedGetConfigurationsForApplication != null) try { preparedGetConfigurationsForApplication.close(); } catch (SQLException ignore) {}
		if (preparedInsertApplication != null) try { preparedInsertApplication.close(); } catch (SQLException ignore) {}
		if (preparedInsertConfiguration != null) try { preparedInsertConfiguration.close(); } catch (SQLException ignore) {}
		if (preparedGetConfiguration != null) try { preparedGetConfiguration.close(); } catch (SQLException ignore) {}
		if (preparedInsertProperty != null) try { preparedInsertProperty.close(); } catch (SQLException ignored) { }
		if (preparedUpdateProperty != null) try { preparedUpdateProperty.close(); } catch (SQLException ignored) { }			
		if (preparedCheckPropertyExistence != null) try { preparedCheckPropertyExistence.close(); } catch (SQLException ignored) { }
	}

	/**
	 * Initialises the prepared statements for frequently used SQL statements.
	 * 
	 * @throws SQLException if the prepared statements could not be generated
	 */
	private void initPreparedStatements() throws SQLException {
		//insert an application that is configured
		preparedInsertApplication = conn.prepareStatement("INSERT INTO applications (`name`) VALUES (?);");
		
		//add a configuration
		preparedInsertConfiguration = conn.prepareStatement("INSERT INTO `properties` (`applicationID`, `propertyName`, `propertyValue`) VALUES (?, ?, ?);");
		
		//get stored configurations
		preparedGetConfigurationsForApplication = conn.prepareStatement("SELECT id, name, description FROM `applications` WHERE `name` LIKE ?;");

		//get a specific configuration for an application
		preparedGetConfiguration = conn.prepareStatement("SELECT propertyName, propertyValue  FROM `properties` WHERE `applicationID` = ?;");

		//insert a property with value for an configuration
		preparedInsertProperty = conn.prepareStatement("INSERT INTO `properties` (`applicationID`, `propertyName`, `propertyValue`) VALUES (?, ?, ?);");

		//update an existing property for a configuration
		preparedUpdateProperty = conn.prepareStatement("UPDATE `properties` SET `propertyValue` = ? WHERE `applicationID` = ? AND `propertyName` = ?;");

		//check if a property exists for an application
		preparedCheckPropertyExistence = conn.prepareStatement("SELECT COUNT(*) FROM `properties` WHERE `applicationID` =? AND `propertyName` LIKE ?;");
	}

	/**
	 * Creates the necessary tables for wizard stored configurations (in case they do not exist already). 
	 * 
	 * @throws SQLException if there are sql problems.
	 */
	private void createTableIfNotExistent() throws SQLException {
		// Statements created here are not closed. MYISAM tables have no foreign keys or
		// transactions, so the link between properties and application ids is kept only by this
		// class.
		conn.createStatement().execute(
				"CREATE TABLE IF NOT EXISTS `applications` " +
				"(`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY ," +
				"`name` VARCHAR( 250 ) NOT NULL, " +
				"`description` TEXT NOT NULL ) ENGINE = MYISAM ;");
		//TODO: To speed up the lookup, one can change the properties table into individual tables
		// for each application instead of a huge one for all applications.
		conn.createStatement().execute("CREATE TABLE IF NOT EXISTS `properties` (" +
				"`applicationID` INT NOT NULL , " +
				"`propertyName` VARCHAR( 250 ) NOT NULL , " +
				"`propertyValue` VARCHAR( 250 ) NOT NULL" +
				") ENGINE = MYISAM ;");
	}

	/**
	 * Creates the configuration database if it does not exist.
	 * 
	 * @param url the connection url to the sql server
	 */
	private void createWizardConfigDBIfNotExistence(String url) {
		Connection conn = null;
		Statement stmt = null;
		try {
			// The credentials are passed separately from the URL.
			conn = DriverManager.getConnection(url, username, password);
			stmt = conn.createStatement();      
			stmt.executeUpdate("CREATE DATABASE IF NOT EXISTS " + WIZARD_CONFIG_DB);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns a list of stored wizard configurations for an application.
	 * 
	 * @param wizardConfigurationID the name of the application
	 * @return the list of stored configurations for an application
	 * 
	 * @throws SQLException if the SQL query cannot be executed
	 */
	public List<WizardConfiguration> getWizardConfigurationsForApplication(String wizardConfigurationID) throws SQLException {		
		List<WizardConfiguration> availableConfigurations = new LinkedList<WizardConfiguration>();

		// The same shared statement is reused on every call, so concurrent callers would overwrite
		// each other's parameters.
		preparedGetConfigurationsForApplication.setString(1, wizardConfigurationID);
		ResultSet rs = preparedGetConfigurationsForApplication.executeQuery();
		availableConfigurations.addAll(extractAvailableConfigurations(rs));
		rs.close();
		
		return availableConfigurations;
	}
	
	/**
	 * Extracts the available configurations from the result set.
	 * 
	 * @param rs the result set to get the available configurations
	 * @throws SQLException if information from result set cannot be retrieved.
	 */
	private Collection<WizardConfiguration> extractAvailableConfigurations(ResultSet rs) throws SQLException {
		List<WizardConfiguration> availableConfigurations = new LinkedList<WizardConfiguration>();
		// Each applications row becomes one configuration: (id, name, description) map to columns
		// 1 to 3.
		while(rs.next()){
			Integer id = rs.getInt(1);
			String name = rs.getString(2);
			String desc = rs.getString(3);
			availableConfigurations.add(new WizardConfiguration(id, name, desc));
		}
		return availableConfigurations;
	}
	
	/**
	 * Returns the key/value configuration pairs for a given stored
	 * configuration.
	 * 
	 * @param configurationID the id of the stored configuration
	 * @return the key/value pairs of configurations
	 * 
	 * @throws SQLException if the configuration cannot be found in the database
	 */
	public Map<String, String> getConfiguration(int configurationID) throws SQLException {
		preparedGetConfiguration.setInt(1, configurationID);
		ResultSet rs = preparedGetConfiguration.executeQuery();
		Map<String, String> configurationMap = extractInformationMap(rs);
		rs.close();

		return configurationMap;
	}
	
	/**
	 * Extracts the key/value pairs from the result set.
	 * 
	 * @param rs the result set to get the key/value pairs from
	 * @throws SQLException if information from result set cannot be retrieved.
	 */
	private Map<String, String> extractInformationMap(ResultSet rs) throws SQLException {
		Map<String, String> configurationMap = new HashMap<String, String>();
		while(rs.next()) configurationMap.put(rs.getString(1), rs.getString(2));
		return configurationMap;
	}

	/**
	 * Stores the generated wizard configuration for an application.
	 * 
	 * @param overwrite indicates if an existing configuration should be overwritten
	 * @param description the description text of the configuration
	 * @param selectedConfiguration the selected previously stored configuration 
	 * @param propertyMap the map containing the configuration property key/value pairs
	 * @param appName the application name to which the configuration belongs
	 */
	public void storeWizardConfiguration(boolean overwrite, JTextArea description, WizardConfiguration selectedConfiguration, Map<String, String> propertyMap, String appName) throws SQLException {
		// Asking to overwrite with no selected configuration falls back to inserting a new one.
		if(overwrite && selectedConfiguration != null){
			overwriteExistingConfiguration(selectedConfiguration.getID(), description, propertyMap);
		}else{
			insertNewConfiguration(appName, description, propertyMap);
		}
	}
	
	/**
	 * Inserts a new configuration for an application.
	 * 
	 * @throws IllegalStateException if the inserted configuration cannot be found
	 */
	private void insertNewConfiguration(String appName, JTextArea description, Map<String, String> propertyMap) throws SQLException {
		// Two rows with the same name and description cannot be told apart, so MAX(id) below picks
		// the newest one.
		PreparedStatement insertApplication = conn.prepareStatement("INSERT INTO `applications` (`name`, `description`) VALUES (?, ?);");
		insertApplication.setString(1, appName);
		insertApplication.setString(2, description.getText());
		insertApplication.execute();
		
		//TODO: In theory the last inserted line can be taken (as the database was locked). However, this needs to be tested.
		//TODO: One safe way is to just get the latest one...
		PreparedStatement selectId = conn.prepareStatement("SELECT MAX(id) FROM applications WHERE name=? AND description=?");
		selectId.setString(1, appName);
		selectId.setString(2, description.getText());
		ResultSet rs = selectId.executeQuery();

		Integer id = null;
		// first() needs a scrollable result set. MAX always returns exactly one row, NULL when
		// nothing matches, so getInt would yield 0 rather than reach the exception.
		if(rs.first()) id = rs.getInt(1);
		else throw new IllegalStateException("The inserted configuration was not found!");
		//insert the key/value pairs of the configuration with the new id
		for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
			preparedInsertProperty.setInt(1, id);
			preparedInsertProperty.setString(2, entry.getKey());
			preparedInsertProperty.setString(3, entry.getValue());
			preparedInsertProperty.execute();
		}
	}

	/**
	 * Overwrites an existing configuration.
	 */
	private void overwriteExistingConfiguration(int appID, JTextArea description, Map<String, String> propertyMap) throws SQLException {
		//update the description
		PreparedStatement updateDescription = conn.prepareStatement("UPDATE `applications` SET `description` = ? WHERE `id` = ?;");
		updateDescription.setString(1, description.getText());
		updateDescription.setInt(2, appID);
		updateDescription.execute();
		//overwrite the values by key
		for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
			preparedCheckPropertyExistence.setInt(1, appID);
			preparedCheckPropertyExistence.setString(2, entry.getKey());
			ResultSet rs = preparedCheckPropertyExistence.executeQuery();
			// The existence check uses LIKE, so a key containing '%' or '_' can match other
			// properties and trigger an update that changes no rows.
			if (rs.first() && rs.getInt(1) > 0) { // exists, so update
				preparedUpdateProperty.setString(1, entry.getValue());
				preparedUpdateProperty.setInt(2, appID);
				preparedUpdateProperty.setString(3, entry.getKey());
				preparedUpdateProperty.execute();
			}else{ // does not exist => insert new property for id
				preparedInsertProperty.setInt(1, appID);
				preparedInsertProperty.setString(2, entry.getKey());
				preparedInsertProperty.setString(3, entry.getValue());
				preparedInsertProperty.execute();
			}
		}
	}
}
