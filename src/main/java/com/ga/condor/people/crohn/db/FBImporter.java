/*
 * Copies a set of social-network tables row by row from a source MySQL database, named on the
 * command line, into the fixed target database crohnfb_groups. The constructor opens one
 * connection to each database, prepares one INSERT IGNORE statement per target table and then runs
 * the whole copy before returning, so creating an instance is the import. The copy covers users,
 * friendships, fan pages, user likes, groups and group memberships. Each step is a full scan of
 * the same-named source table, whose columns are bound by position into the matching insert.
 * Because every insert uses INSERT IGNORE, rows that would break a unique key in the target are
 * skipped instead of failing the run.
 */
package com.ga.condor.people.crohn.db;

import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FBImporter
{
	/**
	 * Trimmed in the constructor, so whitespace around the command-line argument does not end up
	 * in the JDBC URL.
	 */
	private final String originalDB;
	/**
	 * The target name is fixed, so every run writes into the same database whatever the source is.
	 */
	private final String newDB  = "crohnfb_groups";
	
	/**
	 * The read side is used only by the import methods' SELECTs, while fbConnection is the write
	 * side that owns all six prepared inserts.
	 */
	private Connection fbOrigConnection = null;
	private Connection fbConnection = null;
	
	/**
	 * Each statement is prepared once and reused for every row of its table, with all parameters
	 * rebound before each execute.
	 */
	private PreparedStatement psInsertUser = null;
	private PreparedStatement psInsertFriendship = null;
	private PreparedStatement psInsertFanpages = null;
	private PreparedStatement psInsertUserLike = null;
	private PreparedStatement psInsertGroup = null;
	private PreparedStatement psInsertUserGroupMembership = null;
	
	public FBImporter(String sourceDB) throws SQLException
	{
		this.originalDB = sourceDB.trim();

		String user = Conf.getUser();
		String pw = Conf.getPw();
		String host = Conf.getHost();
		
		String fullHost = "jdbc:mysql://" + host + "/";

		// Both URLs ask the driver for UTF-8, and the SET statements below also set the session
		// character set on each connection. If either connection fails, the SQLException leaves
		// the constructor before any import starts.
		this.fbOrigConnection = DriverManager.getConnection(fullHost+originalDB+"?characterEncoding=utf8", user, pw);
		this.fbConnection = DriverManager.getConnection(fullHost+newDB+"?characterEncoding=utf8", user, pw);
		
		this.fbOrigConnection.createStatement().execute("SET CHARACTER SET utf8");
		this.fbOrigConnection.createStatement().execute("SET NAMES 'utf8'");
		this.fbConnection.createStatement().execute("SET CHARACTER SET utf8");
		this.fbConnection.createStatement().execute("SET NAMES 'utf8'");

		// The placeholder order matches the column order of the SELECT in importUsers, which binds
		// by index, so adding a column means changing both lists and the indices together.
		this.psInsertUser = fbConnection.prepareStatement("INSERT IGNORE INTO `users` (`userid`, `name`, `firstname`, `middlename`, `lastname`, `username`, `link`, `gender`, `locale`, `relation`, `birthday`, `hometown`, `cur_city`, `education`, `indirect`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		this.psInsertFriendship = fbConnection.prepareStatement("INSERT IGNORE INTO `users_friends` (`userid`, `friendid`) VALUES (?, ?);");
		this.psInsertFanpages = fbConnection.prepareStatement("INSERT IGNORE INTO `fanpages` (`pageid`, `name`, `link`, `category`, `website`, `likes`, `founded`, `companyoverview`, `mission`, `products`, `description`, `indirect`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		this.psInsertUserLike = fbConnection.prepareStatement("INSERT IGNORE INTO `users_likes` (`userid`, `pageid`) VALUES (?, ?);");
		this.psInsertGroup = fbConnection.prepareStatement("INSERT IGNORE INTO `groups` (`groupid`, `name`, `link`, `description`, `country`, `city`, `privacy`, `updated`, `indirect`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);");
		this.psInsertUserGroupMembership = fbConnection.prepareStatement("INSERT IGNORE INTO `users_groups` (`userid`, `groupid`) VALUES (?, ?);");
		// The import runs inside the constructor, so an exception from any step aborts the
		// remaining steps and propagates out of new FBImporter, and rows already inserted stay in
		// the target.
		this.performImport();
	}
	
	/**
	 * Releases the statements first and then the connections, ignoring close errors so that one
	 * failure does not stop the rest. It runs only if the garbage collector finalizes the object,
	 * so nothing is closed at the moment the import returns.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		if(this.psInsertUser != null)
			try{this.psInsertUser.close();} catch (SQLException e) {};
		if(this.psInsertFriendship != null)
			try{this.psInsertFriendship.close();} catch (SQLException e) {};
		if(this.psInsertFanpages != null)
			try{this.psInsertFanpages.close();} catch (SQLException e) {};
		if(this.psInsertUserLike != null)
			try{this.psInsertUserLike.close();} catch (SQLException e) {};
		if(this.psInsertGroup != null)
			try{this.psInsertGroup.close();} catch (SQLException e) {};
		if(this.psInsertUserGroupMembership != null)
			try{this.psInsertUserGroupMembership.close();} catch (SQLException e) {};
	
    	if(this.fbOrigConnection != null)
    		try{this.fbOrigConnection.close();} catch(SQLException e){};
    	if(this.fbConnection != null)
    		try{this.fbConnection.close();} catch(SQLException e){};
    }
	
	/**
	 * Each relation table is copied after the entity tables it links: users before friendships,
	 * users and fan pages before likes, users and groups before memberships.
	 */
	private void performImport() throws SQLException
	{
		System.out.println("Importing users");
		this.importUsers();
		System.out.println("Importing friendship-relations");
		this.importFriendRelations();
		System.out.println("Importing fanpages");
		this.importFanpages();
		System.out.println("Importing user-fanpage relations");
		this.importFanpageRelations();
		System.out.println("Importing groups");
		this.importGroups();
		System.out.println("Importing user-group-relations");
		this.importGroupRelations();
		System.out.println("Finished");
	}

	private void importGroupRelations() throws SQLException
	{
		ResultSet rs = null;
		try
		{
			// getDouble returns 0 for an SQL NULL, so a NULL id is written as 0 rather than as
			// NULL.
			rs = fbOrigConnection.createStatement().executeQuery("SELECT userid, groupid FROM `users_groups`;");
			
			while(rs.next())
			{
				Double userid = rs.getDouble(1);
				Double groupid = rs.getDouble(2);
				
				this.psInsertUserGroupMembership.setDouble(1, userid);
				this.psInsertUserGroupMembership.setDouble(2, groupid);		
				this.psInsertUserGroupMembership.execute();
			}			
			
		}
		finally
		{
			if(rs != null)
				rs.close();
		}
		
	}

	private void importGroups() throws SQLException
	{
		ResultSet rs = null;
		try
		{
			rs = fbOrigConnection.createStatement().executeQuery("SELECT groupid, name, link, description, country, city, privacy, updated, indirect FROM `groups`");
			
			while(rs.next())
			{
				Double groupid = rs.getDouble(1);
				String name = rs.getString(2);
				String link = rs.getString(3);
				String description = rs.getString(4);
				String country = rs.getString(5);
				String city = rs.getString(6);
				String privacy = rs.getString(7);
				String updated = rs.getString(8);
				// getInt maps an SQL NULL to 0, so a missing indirect flag is stored as 0.
				Integer indirect = rs.getInt(9);

				this.psInsertGroup.setDouble(1, groupid);
				this.psInsertGroup.setString(2, name);
				this.psInsertGroup.setString(3, link);
				this.psInsertGroup.setString(4, description);
				this.psInsertGroup.setString(5, country);
				this.psInsertGroup.setString(6, city);
				this.psInsertGroup.setString(7, privacy);
				this.psInsertGroup.setString(8, updated);
				this.psInsertGroup.setInt(9, indirect);
				
				this.psInsertGroup.execute();
			}			
			
		}
		finally
		{
			if(rs != null)
				rs.close();
		}
		
	}

	private void importFanpageRelations() throws SQLException
	{
		ResultSet rs = null;
		try
		{
			rs = fbOrigConnection.createStatement().executeQuery("SELECT userid,pageid FROM `users_likes`");
			
			while(rs.next())
			{
				double userid = rs.getDouble(1);
				double pageid = rs.getDouble(2);
				
				this.psInsertUserLike.setDouble(1, userid);
				this.psInsertUserLike.setDouble(2, pageid);		
				this.psInsertUserLike.execute();
			}			
			
		}
		finally
		{
			if(rs != null)
				rs.close();
		}
		
	}

	private void importFanpages() throws SQLException
	{
		ResultSet rs = null;
		try
		{
			rs = fbOrigConnection.createStatement().executeQuery("SELECT pageid, name, link, category, website, likes, founded, companyoverview, mission, products, description, indirect FROM `fanpages`");
			
			while(rs.next())
			{
				// Page ids are read and bound as strings, unlike the numeric ids of the other
				// tables, so they reach the target without numeric conversion.
				String pageid = rs.getString(1);
				String name = rs.getString(2);
				String link = rs.getString(3);
				String category = rs.getString(4);
				String website = rs.getString(5);
				// A NULL like count or indirect flag comes back from getInt as 0 and is inserted
				// as 0.
				Integer likes = rs.getInt(6);
				String founded = rs.getString(7);
				String companyoverview = rs.getString(8);
				String mission = rs.getString(9);
				String products = rs.getString(10);
				String description = rs.getString(11);
				Integer indirect = rs.getInt(12);			
				
				this.psInsertFanpages.setString(1, pageid);
				this.psInsertFanpages.setString(2, name);
				this.psInsertFanpages.setString(3, link);
				this.psInsertFanpages.setString(4, category);
				this.psInsertFanpages.setString(5, website);
				this.psInsertFanpages.setInt(6, likes);
				this.psInsertFanpages.setString(7, founded);
				this.psInsertFanpages.setString(8, companyoverview);
				this.psInsertFanpages.setString(9, mission);
				this.psInsertFanpages.setString(10, products);
				this.psInsertFanpages.setString(11, description);
				this.psInsertFanpages.setInt(12, indirect);	
				
				this.psInsertFanpages.execute();
			}			
			
		}
		finally
		{
			if(rs != null)
				rs.close();
		}
	}

	private void importFriendRelations() throws SQLException
	{
		ResultSet rs = null;
		try
		{
			// SELECT * makes the binding depend on column order: the first source column is
			// written as userid, the second as friendid, and any further columns are ignored.
			rs = fbOrigConnection.createStatement().executeQuery("SELECT * FROM `users_friends`;");
			
			while(rs.next())
			{
				Double friend1 = rs.getDouble(1);
				Double friend2 = rs.getDouble(2);
				
				this.psInsertFriendship.setDouble(1, friend1);
				this.psInsertFriendship.setDouble(2, friend2);		
				this.psInsertFriendship.execute();
			}			
			
		}
		finally
		{
			if(rs != null)
				rs.close();
		}
		
	}

	private void importUsers() throws SQLException
	{
		ResultSet rs = null;
		try
		{
			// Columns 1 to 15 here line up one-to-one with the placeholders of psInsertUser; for
			// example column 13, cur_city, goes to placeholder 13.
			rs = fbOrigConnection.createStatement().executeQuery("SELECT userid, name, firstname, middlename, lastname, username, link, gender, locale, relation, birthday, hometown, cur_city, education, indirect FROM `users`");
			
			while(rs.next())
			{
				Double userid = rs.getDouble(1);
				String name = rs.getString(2);
				String firstName = rs.getString(3);
				String middleName = rs.getString(4);
				String lastName = rs.getString(5);
				String userName = rs.getString(6);
				String link = rs.getString(7);
				String gender = rs.getString(8);
				String locale = rs.getString(9);
				String relation = rs.getString(10);
				String birthday = rs.getString(11);
				String hometown = rs.getString(12);
				String curCity = rs.getString(13);
				String education = rs.getString(14);
				Integer indirect = rs.getInt(15);
				
				this.psInsertUser.setDouble(1, userid);
				this.psInsertUser.setString(2, name);
				this.psInsertUser.setString(3, firstName);
				this.psInsertUser.setString(4, middleName);
				this.psInsertUser.setString(5, lastName);
				this.psInsertUser.setString(6, userName);
				this.psInsertUser.setString(7, link);
				this.psInsertUser.setString(8, gender);
				this.psInsertUser.setString(9, locale);
				this.psInsertUser.setString(10, relation);
				this.psInsertUser.setString(11, birthday);
				this.psInsertUser.setString(12, hometown);
				this.psInsertUser.setString(13, curCity);
				this.psInsertUser.setString(14, education);
				this.psInsertUser.setInt(15, indirect);
				
				this.psInsertUser.execute();
			}			
			
		}
		finally
		{
			if(rs != null)
				rs.close();
			rs = null;
		}
	}

	public static void main(String[] args) throws SQLException
	{
		// Exactly one argument, the source database name, is accepted; zero or several arguments
		// throw before any connection is opened.
		if(args.length != 1)
			throw new IllegalArgumentException("Please use the following syntax: FBImporter.java <SOURCE-DATABASE-NAME>");
		// The instance is not kept, because constructing it performs the full import.
		new FBImporter(args[0]);
	}

}
