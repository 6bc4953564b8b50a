/*
 * Builds a user and friendship graph in the fixed database crohn_medline from a source database's
 * `chars` and `links` tables. The constructor connects to both databases, prepares its statements
 * and then runs performImport. That method creates the target tables, reads every `site` value
 * lowercased as a person name, and registers each name in temp_idmap so that its AUTO_INCREMENT
 * column hands out a numeric id. Those ids become userid in `users`, and each link between two
 * registered names becomes rows in `users_friends`. All id lookups go through getIDForPerson,
 * which returns -1 for a name not in the map.
 */
package com.ga.condor.people.crohn.db;

import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class MedlineImporter
{
	/**
	 * Not trimmed before it goes into the JDBC URL.
	 */
	private String originalDB;
	private String newDB = "crohn_medline";

	private Connection medOrigConnection = null;
	private Connection medConnection = null;

	private PreparedStatement psMedOrigGetFriendsTo;
	private PreparedStatement psMedOrigGetFriendsFrom;
	private PreparedStatement psMedInsertUser;
	private PreparedStatement psMedInsertFriendConnection;
	private PreparedStatement psMedInsertIDMap;
	private PreparedStatement psMedGetPersonID;

	public MedlineImporter(String originalDB) throws SQLException
	{
		this.originalDB = originalDB;
		String user = Conf.getUser();
		String pw = Conf.getPw();
		String host = Conf.getHost();

		String fullHost = "jdbc:mysql://" + host + "/";

		this.medOrigConnection = DriverManager.getConnection(fullHost + this.originalDB + "?characterEncoding=utf8", user, pw);
		this.medConnection = DriverManager.getConnection(fullHost + newDB + "?characterEncoding=utf8", user, pw);

		this.medOrigConnection.createStatement().execute("SET CHARACTER SET utf8");
		this.medOrigConnection.createStatement().execute("SET NAMES 'utf8'");
		this.medConnection.createStatement().execute("SET CHARACTER SET utf8");
		this.medConnection.createStatement().execute("SET NAMES 'utf8'");

		// Both friend queries are bound with the same name: the first finds who links to it, and
		// the second finds whom it links to.
		this.psMedOrigGetFriendsFrom = medOrigConnection.prepareStatement("SELECT link_from  FROM `links` WHERE `link_to` = ?;");
		this.psMedOrigGetFriendsTo = medOrigConnection.prepareStatement("SELECT link_to  FROM `links` WHERE `link_from` = ?;");
		this.psMedInsertUser = medConnection.prepareStatement("INSERT IGNORE INTO `users` (`userid`, `name`) VALUES (?, ?);");
		this.psMedInsertFriendConnection = medConnection.prepareStatement("INSERT IGNORE INTO `users_friends` (`userid`, `friendid`) VALUES (?, ?);");
		this.psMedInsertIDMap = medConnection.prepareStatement("INSERT INTO `temp_idmap` (`name`) VALUES (?);");
		// Exact comparison on the name, so % and _ inside a name are matched as plain
		// characters.
		this.psMedGetPersonID = medConnection.prepareStatement("SELECT id FROM `temp_idmap` WHERE `name` = ?");
		
		this.performImport();
	}

	private void performImport() throws SQLException
	{
		System.out.println("Creating medline-schema in database");
		// The schema must exist before names are mapped. On a database where users_friends or
		// temp_idmap already exists, the CREATE throws and the import stops here.
		this.createSchemaForMedlineImport();
		System.out.println("Getting names");
		List<String> names = this.getMedlineNamesFromCondorDB();

		System.out.println("Creating ID-Map");
		this.createIDMapInDatabase(names);
		System.out.println("Inserting names");
		for (String name : names)
		{
			// For a repeated name, the lookup returns the id from the first successful map insert,
			// and INSERT IGNORE drops the repeated `users` row with the same userid.
			double id = this.getIDForPerson(name);
			this.insertMedlineName(id, name);
		}
		System.out.println("Getting and inserting friend-Connection");
		for (String name : names)
		{
			List<String> friends = this.getMedlineFriendsFromCondorDB(name);
			for (String friend : friends)
			{
				// Example: a single link from "a" to "b" yields (id(a), id(b)) while processing
				// "a" and (id(b), id(a)) while processing "b", so each link is stored in both
				// directions. Repeats of a pair are dropped by the primary key on (userid,
				// friendid) together with INSERT IGNORE.
				double fromID = this.getIDForPerson(name);
				double toID = this.getIDForPerson(friend);

				// A partner missing from the id map makes getIDForPerson return -1, and the pair
				// is reported on stderr instead of being inserted.
				if (fromID != -1 && toID != -1)
					this.insertMedlineFriendConnection(fromID, toID);
				else
					System.err.println("At least one could not be found in id-map: " + name + ", " + friend);
			}
		}
		System.out.println("Finished Process");
	}

	private void createIDMapInDatabase(List<String> names) throws SQLException
	{
		// TEMPTABLE IDMAP(id AUTO_INCREMENT, `name` varchar(200))

		for (String name : names)
		{
			this.psMedInsertIDMap.setString(1, name);
			try
			{
				this.psMedInsertIDMap.execute();
			}
			catch (SQLException e) // if it fails, we don't care. It was added to the table before
			{
				System.err.println(e.getMessage());
				System.err.println("Failed to insert for name: " + name);
			}
		}
	}

	/**
	 * Returns the AUTO_INCREMENT id assigned to the name, or -1 when no row matches.
	 */
	private double getIDForPerson(String name) throws SQLException
	{
		this.psMedGetPersonID.setString(1, name);
		ResultSet rs = psMedGetPersonID.executeQuery();
		// Calling first() needs a scrollable result set, and it takes the first match when the
		// query returns several rows.
		if (rs.first())
			return rs.getDouble(1);
		else
			// if it isn't in the table
			return -1;
	}

	/**
	 * Closes only the connections, and only when the garbage collector finalizes the object; the
	 * prepared statements are not closed here.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		if (this.medConnection != null)
			this.medConnection.close();
		if (this.medOrigConnection != null)
			this.medOrigConnection.close();
	}

	public List<String> getMedlineNamesFromCondorDB() throws SQLException
	{
		List<String> names = new LinkedList<String>();

		ResultSet rs = null;
		try
		{
			rs = medOrigConnection.createStatement().executeQuery("SELECT site FROM `chars`");

			while (rs.next())
			{
				// Lowercasing makes names that differ only in case collide on the temp_idmap name
				// key, so they share one id. A NULL site makes toLowerCase throw a
				// NullPointerException, which ends the import.
				names.add(rs.getString(1).toLowerCase());
			}
		}
		finally
		{
			if (rs != null)
				rs.close();
			rs = null;
		}
		return names;
	}

	public List<String> getMedlineFriendsFromCondorDB(String name) throws SQLException
	{

		List<String> friends = new LinkedList<String>();

		psMedOrigGetFriendsFrom.setString(1, name);
		psMedOrigGetFriendsTo.setString(1, name);

		ResultSet rs = null;
		try
		{
			// Results of both queries go into one list, so a partner linked in both directions
			// appears twice.
			rs = psMedOrigGetFriendsFrom.executeQuery();
			while (rs.next())
			{
				friends.add(rs.getString(1));
			}

			rs = psMedOrigGetFriendsTo.executeQuery();
			while (rs.next())
			{
				friends.add(rs.getString(1));
			}
		}
		finally
		{
			if (rs != null)
				rs.close();
			rs = null;
		}

		return friends;
	}

	public static void main(String[] args) throws SQLException
	{
		String dbName;
		// Without an argument the source database defaults to medline_original, and arguments
		// after the first are ignored.
		if(args.length == 0)
			dbName = "medline_original";
		else
			dbName = args[0];
		new MedlineImporter(dbName);
	}

	public void createSchemaForMedlineImport() throws SQLException
	{
		// Only `users` is created with IF NOT EXISTS; the other two CREATE TABLE statements throw
		// if their table is already present.
		this.medConnection.createStatement().execute("CREATE TABLE IF NOT EXISTS `users` (" + "`userid` bigint(20) NOT NULL," + "`name` varchar(255) DEFAULT '', "
				+ "PRIMARY KEY (`userid`), " + "KEY `name` (`name`)" + ") ENGINE=MyISAM DEFAULT CHARSET=utf8;");

		this.medConnection.createStatement().execute("CREATE TABLE `users_friends` (" + "`userid` bigint(20) NOT NULL, " + "`friendid` bigint(20) NOT NULL,"
				+ " PRIMARY KEY (`userid`,`friendid`), " + "KEY `userid` (`userid`), " + "KEY `friendid` (`friendid`)" + ") ENGINE=MyISAM DEFAULT CHARSET=utf8;");

		// `name` is the primary key, so each distinct name has at most one row, and `id` is the
		// AUTO_INCREMENT value handed out on each successful insert.
		this.medConnection.createStatement().execute(
				"CREATE TABLE `temp_idmap` (" + "`name` VARCHAR( 200 ) NOT NULL , " + "`id` BIGINT NOT NULL AUTO_INCREMENT , " + "PRIMARY KEY ( `name` ) ," 
		+ " INDEX ( `id` )" + ") ENGINE=MYISAM DEFAULT CHARSET=utf8;");
	}

	public void insertMedlineName(double id, String name) throws SQLException
	{
		// The double id is written into the BIGINT userid column.
		this.psMedInsertUser.setDouble(1, id);
		this.psMedInsertUser.setString(2, name);
		this.psMedInsertUser.execute();
	}

	public void insertMedlineFriendConnection(double from, double to) throws SQLException
	{
		this.psMedInsertFriendConnection.setDouble(1, from);
		this.psMedInsertFriendConnection.setDouble(2, to);
		this.psMedInsertFriendConnection.execute();
	}
}
