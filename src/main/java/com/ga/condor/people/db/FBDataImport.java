package com.ga.condor.people.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used to import names from a Facebook name list file into the Name Database
 *
 */
public class FBDataImport {

	/** Log */
	private static final Log LOG = LogFactory.getLog(FBDataImport.class);

	/** How many occurrences at least has a name to be inserted */
	public static final int MIN_OCCURRENCE_FIRSTNAME = 2500;

	/** How many occurrences at least has a name to be inserted */
	public static final int MIN_OCCURRENCE_LASTNAME = 2500;

	/** How many occurrences at least has a name to be inserted */
	public static final int MIN_OCCURRENCE_NAMES = 3500;
	
	/**
	 * Expects three arguments: path, type (firstname, lastname or name) and override (true or
	 * false). A wrong count exits with status 1. checkInput lowercases the arguments in place, so
	 * the comparisons below are case-insensitive.
	 */
	public static void main(String[] args) throws SQLException, ClassNotFoundException {

		//Check for correct args number
		if (args.length != 3) {
			System.err.println("Software-Usage: /path/to/file firstname|lastname  true|false(true=override, false=append (if not existent))");
			System.exit(1);
		}	
		//check Inputs
		checkInput(args);

		LOG.info("Inputs are OK");

		//Initialize DB
		DBOperations dbo = DBOperations.getInstance();
		Connection c = dbo.getConnection(DBConstants.DB_NAME);

		LOG.info("Connection sucessfully established.");

		// The tables are created with IF NOT EXISTS, so a rerun keeps existing rows unless
		// override truncates them.
		initTables(c);

		FBNameType type = null;
		if (args[1].equals("firstname"))
			type = FBNameType.firstname;
		else if (args[1].equals("lastname"))
			type = FBNameType.lastname;
		else if (args[1].equals("name"))
			type = FBNameType.name;

		//Finally collect the data from the file (list with count; two words per line)
		insertData(c, args[0], type, args[2]);

		LOG.info("Finished");

	}

	/**
	 * Initialize the DB tables
	 * 
	 * @param c
	 * @throws SQLException 
	 */
	private static void initTables(Connection c) throws SQLException {
		LOG.debug("Creating tables");

		Statement s = c.createStatement();

		//Firstnames
		StringBuilder query = new StringBuilder();
		query.append(" CREATE TABLE IF NOT EXISTS `" + DBConstants.FB_FIRSTNAME_TABLE + "` (");
		query.append(" `firstnameID` INT NOT NULL AUTO_INCREMENT,");
		query.append(" `" + DBConstants.FB_FIRSTNAME_COL + "` varchar(80) NOT NULL, ");
		query.append("`count` INT NOT NULL, ");
		query.append("UNIQUE (firstname), ");
		query.append(" PRIMARY KEY  (firstnameID))");
		query.append("ENGINE = MYISAM ");
		s.addBatch(query.toString());

		//Lastnames
		query = new StringBuilder();
		query.append(" CREATE TABLE IF NOT EXISTS `" + DBConstants.FB_LASTNAME_TABLE + "` (");
		query.append(" `lastnameID` INT NOT NULL AUTO_INCREMENT,");
		query.append(" `" + DBConstants.FB_LASTNAME_COL + "` varchar(80) NOT NULL, ");
		query.append("`count` INT NOT NULL, ");
		query.append("UNIQUE (lastname), ");
		query.append(" PRIMARY KEY  (lastnameID))");
		query.append("ENGINE = MYISAM ");
		s.addBatch(query.toString());

		//Names
		query = new StringBuilder();
		query.append(" CREATE TABLE IF NOT EXISTS `" + DBConstants.FB_NAMES_TABLE + "` (");
		query.append(" `nameID` INT NOT NULL AUTO_INCREMENT,");
		query.append(" `" + DBConstants.FB_NAMES_COL + "` varchar(255) NOT NULL, ");
		query.append("`count` INT NOT NULL, ");
		query.append("UNIQUE (name), ");
		query.append(" PRIMARY KEY  (nameID))");
		query.append("ENGINE = MYISAM ");
		s.addBatch(query.toString());

		s.executeBatch();
	}

	private static void insertData(Connection c, String path, FBNameType type, String override) throws SQLException {		
		if (type == null) {
			LOG.error("Can not insert data into null-type");
			throw new IllegalArgumentException("Can not have null as type-argument!");
		}

		//Truncate table
		if (override.toLowerCase().equals("true")) {
			// Override truncates only the table of the chosen type.
			switch (type) {
			case firstname:
				LOG.info("Truncating firstname table");
				c.createStatement().execute("TRUNCATE TABLE `" + DBConstants.FB_FIRSTNAME_TABLE + "`");
				break;
			case lastname:
				LOG.info("Truncating lastname table");
				c.createStatement().execute("TRUNCATE TABLE `" + DBConstants.FB_LASTNAME_TABLE + "`");
				break;
			case name:
				LOG.info("Truncating name table");
				c.createStatement().execute("TRUNCATE TABLE `" + DBConstants.FB_NAMES_TABLE + "`");
				break;
			default:
				throw new IllegalArgumentException("Unknown type");
			}
		}

		java.util.List<String> strings = null;
		Map<String, Integer> nameToCount = new HashMap<String, Integer>();
		LOG.info("Start collecting data: " + new Date());
		//Collect all names from the file
		long startTime = System.currentTimeMillis();
		// The name type inserts while reading and returns early, so createIndex is not run for it.
		switch (type) {
		case firstname:
			//Get all firstname-strings
			strings = getNameStrings(path, MIN_OCCURRENCE_FIRSTNAME, nameToCount);
			break;
		case lastname:
			//Get all lastname-strings
			strings = getNameStrings(path, MIN_OCCURRENCE_LASTNAME, nameToCount);
			break;
		case name:
			//Whole names are read and inserted directly
			getWholeNameStringsAndInsert(path, c);
			return;
		default:
			throw new IllegalArgumentException("Unknown type");		
		}
		//Execute insert statement
		long endTime = System.currentTimeMillis();
		LOG.info("Collecting finished, start batch job creation: " + new Date() + ". Duration (s): " + ((endTime - startTime) / 1000 ));
		Statement s = c.createStatement();

		int batchSize = 0;
		for (String string : strings) {
			batchSize++;
			s.addBatch(getInsertStatement(string, type, nameToCount.get(string)));
			//execute batch after 300000 statements
			if (batchSize > 300000) {
				LOG.debug("Inserting data into DB!");
				s.executeBatch();
				batchSize = 0;

			}
		}
		s.executeBatch();
		LOG.info("Data stored into database: " + new Date());
		// An index is added after every run of this method.
		createIndex(c, type);
	}

	private static void createIndex(Connection c, FBNameType type) throws SQLException {
		LOG.info("Creating table index");
		switch(type) {
		case firstname:
			c.createStatement().execute("ALTER TABLE fbfirstnames ADD INDEX(firstname(80));");
			break;
		case lastname:
			c.createStatement().execute("ALTER TABLE fblastnames ADD INDEX(lastname(80));");
			break;
		case name:
			c.createStatement().execute("ALTER TABLE fbnames ADD INDEX(name(255));");
			break;
		default: 
			throw new IllegalArgumentException("Unknown type: " + type);
		}
	}

	/**
	 * Read whole names from the file and insert them into the name table
	 * 
	 * @param path
	 * @param c
	 */
	private static void getWholeNameStringsAndInsert(String path, Connection c) {
		BufferedReader in = null;
		//File stream
		File f = new File(path);
		LOG.info("Reading names from file: '" + path);
		try{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			String name;

			/*Set jumpToLine if the import should be restarted but skip lines before */
			int jumpToLine = 0;
			// The file is processed in blocks of this many lines, and each block uses a newly
			// obtained connection and statement.
			int jumpSize = 1000000;

			// The loop ends only when readLine returns null.
			l1:
				while (true) {
					Connection conn = DBOperations.getInstance().getConnection(DBConstants.DB_NAME);
					Statement s = conn.createStatement();
					int batchCounter = 0;
					for (int i = 0; i < jumpToLine; i++)
						//dismiss lines
						in.readLine();
					//the reader keeps its position, so lines are skipped only once
					jumpToLine = 0;

					for (int i = 0; i < jumpSize; i++) {
						line = in.readLine();
						if (line == null) {
							try{    		
								s.executeBatch();
								s.clearBatch();
							}catch(SQLException e) {
								throw new IllegalStateException("Batch insert failed", e);
							}
							break l1;
						}
						else{
							String[] nameL = line.split("\\s");
							// Only lines with exactly two tokens are used, and their order is
							// swapped: "Doe John" is stored as "John Doe" with count 0. Other
							// lines are skipped.
							if (nameL.length == 2) {
								name = nameL[1] + " " + nameL[0];

								//Swap the two parts of the name before storing
								batchCounter++;
								s.addBatch(getInsertStatement(name, FBNameType.name, 0));												

								//Execute batch after 500000 statements
								if (batchCounter > 500000) {
									LOG.debug("Inserting name data into DB!");
									batchCounter = 0;
									try{    		
										s.executeBatch();
										s.clearBatch();
									}catch(SQLException e) {
										throw new IllegalStateException("Batch insert failed", e);
									}
								}
							}	
						}

					}
					//execute the rest of this block
					try{
						s.executeBatch();
						s.clearBatch();
					}catch(SQLException e) {
						throw new IllegalStateException("Batch insert failed", e);
					}
				}

		}catch(FileNotFoundException e){
			LOG.error("File not found", e);
			e.printStackTrace();
		}catch(IOException e){
			LOG.error("Input-Output Exception", e);
			e.printStackTrace();
		} catch (SQLException e) {			
			e.printStackTrace();
		}finally{
			try {
				in.close();
			} catch (IOException e) {
				LOG.error("Error while closing reader", e);
				e.printStackTrace();
			}
		}
	}



	/**
	 * Get an insert statement for the DB
	 * 
	 * @param string
	 * @return
	 */
	private static String getInsertStatement(String string, FBNameType type, int count) {
		//escape backslashes and quotes for the SQL string literal
		String escaped = string.replace("\\", "\\\\").replace("'", "\\'");
		// INSERT IGNORE together with the UNIQUE name column silently drops duplicates, so the
		// first inserted count wins. For example, O'Brien is written as 'O\'Brien'.
		switch (type) {
		case firstname:
			return "INSERT IGNORE INTO `" + DBConstants.DB_NAME + "`.`" + DBConstants.FB_FIRSTNAME_TABLE + "` (`firstnameID`, `firstname`, `count`) VALUES "
					+ "(NULL, '" + escaped + "'," + count + ");";
		case lastname:
			return "INSERT IGNORE INTO `" + DBConstants.DB_NAME + "`.`" + DBConstants.FB_LASTNAME_TABLE + "` (`lastnameID`, `lastname`, `count`) VALUES "
					+ "(NULL, '" + escaped + "'," + count +");";
		case name:
			return "INSERT IGNORE INTO `" + DBConstants.DB_NAME + "`.`" + DBConstants.FB_NAMES_TABLE + "` (`nameID`, `name`, `count`) VALUES "
					+ "(NULL, '" + escaped + "'," + count + ");";
		default:
			throw new IllegalArgumentException("Unknown type");
		}
	}

	/**
	 * Reading a list of names from a file 
	 * 
	 * 
	 * @param path Path to file with name list
	 * @param minOccurrence minimum number of occurrences
	 * @param nameToCount Name linked to count number
	 */
	private static java.util.List<String> getNameStrings (String path,
			int minOccurrence,
			Map<String, Integer> nameToCount) {
		// Each line is expected to be "count name...", sorted by descending count. Reading stops
		// at the first count not strictly greater than minOccurrence, so a count of exactly 2500
		// is excluded.
		java.util.List<String> names = new LinkedList<String>();

		File f = new File(path);
		BufferedReader in = null;

		LOG.info("Reading names from file: '" + path + "' if they occur more than " + minOccurrence + " times.");

		try{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;

			while((line = in.readLine()) != null){
				//split into count and name parts
				String[] nameL = line.trim().split("\\s");
				//Get count number
				if (Integer.parseInt(nameL[0]) > minOccurrence) {
					//Concat remaining strings to String, ignore whitespaces
					String name = "";
					// Empty tokens from repeated spaces are dropped. For example, "3000 van  Berg"
					// becomes "van Berg".
					for (int i = 1; i < nameL.length; i++) {
						if (nameL[i].trim().isEmpty()) {
							continue;
						}

						if (!name.trim().isEmpty())
							name += " ";
						name += nameL[i].trim();
					}
					//names shorter than three characters are ignored
					if (name.trim().length() < 3) {
						continue;
					}

					// A repeated name overwrites its count in the map but is added to the list
					// again.
					nameToCount.put(name, Integer.parseInt(nameL[0]));

					//add to look-up lists
					names.add(name);

				}else{
					//Names are sorted, can close
					return names;
				}

			}

		}catch(FileNotFoundException e){
			LOG.error("File not found", e);
			e.printStackTrace();
		}catch(IOException e){
			LOG.error("Input-Output Exception", e);
			e.printStackTrace();
		}finally{
			try {
				in.close();
			} catch (IOException e) {
				LOG.error("Error while closing reader", e);
				e.printStackTrace();
			}
		}

		return names;
	}
	/**
	 * Check Input parameters
	 * 
	 * @param args Input arguments
	 * @throws IllegalArgumentException if an error occurs
	 */
	private static void checkInput(String[] args) throws IllegalArgumentException {
		//Check if file is readable
		if (!new File(args[0]).canRead()) {
			LOG.error("Can not read file at: " + args[0]);
			throw new IllegalArgumentException("Can not read given file at: " + args[0]);
		}
		//Check second paramester
		args[1] = args[1].toLowerCase();
		args[2] = args[2].toLowerCase();
		if (!args[1].equals("firstname") && !args[1].equals("lastname") && !args[1].equals("name")) {
			LOG.error("Second paramester must have one of the following values: firstname, lastname, names");
			throw new IllegalArgumentException("Second paramester must have one of the following values: firstname, lastname, names");
		}
		//Check third parameter
		if (!args[2].equals("true") && !args[2].equals("false")) {
			LOG.error("Third parameter must be 'true' or 'false'");
			throw new IllegalArgumentException("Third parameter must be 'true' or 'false'");
		}
	}

	/**
	 * Selects the target table, the column and the minimum-occurrence threshold.
	 */
	private enum FBNameType {
		/** First name */
		firstname,
		/** Last name */
		lastname,
		/** First name and last name */
		name;
	}

}
