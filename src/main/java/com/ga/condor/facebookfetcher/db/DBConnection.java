/*
 * Wraps one JDBC connection and writes fetched profile rows, and links between them, into tables
 * whose DDL is kept here as string constants. The constructor switches the session to utf8 before
 * any other call. createDB sets up the tables, and getId turns a dataset name into its numeric id.
 * That id is then passed to storeChar and storeLink so every row carries its dataset.
 * Duplicate-key errors are recognised by the exception message text: getId uses that to read back
 * an existing id, and storeChar uses it to skip a row already saved.
 */
package com.ga.condor.facebookfetcher.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.logging.Logger;

/**
 * Provides database-access via a Condor-DB-Instance.
 */
public class DBConnection {

    // Constants /////////////////////////////////////////////////
    public static final int MAX_NAME_LENGTH = 80;
    private Logger log = Logger.getLogger(this.getClass().toString());
    ///////////////////////////////////////////////////////////////

    // Instance stuff //////////////////////////////////////////
    private Connection con;
    ////////////////////////////////////////////////////////

    // SQL-Stuff //
    public static final String CHARS = "chars";
    /**
     * The primary key is dataset and url, so a user id stored twice under the same dataset is a
     * duplicate; storeChar relies on that to skip rows already saved.
     */
    public static final String CREATECHARS = "CREATE TABLE IF NOT EXISTS `" + CHARS + "` (" +
            "`datasetId` int(11) NOT NULL DEFAULT '0'," +
            "`url` varchar(250) NOT NULL DEFAULT ''," +
            "`site` varchar(150) NOT NULL DEFAULT ''," +
            "`rank` smallint(6) unsigned NOT NULL DEFAULT '0'," +
            "`title` tinytext NOT NULL," +
            "`firstName` tinytext," +
            "`lastName` tinytext," +
            "`category` tinytext NOT NULL," +
			"`gender` tinytext NOT NULL," +
            "`locale` tinytext NOT NULL," +
			"`birthday` DATE NOT NULL DEFAULT '1900-01-01'," +
            "`aboutMe` text," +
            "`interests` tinytext NOT NULL," +
            "`fetched` smallint(2) DEFAULT '0'," +
            "`userId` Bigint NOT NULL," +
            " PRIMARY KEY (`datasetId`,`url`)," +
            " UNIQUE KEY `datasetId_url` (`datasetId`,`url`)," +
            " KEY `datasetId_site` (`datasetId`,`site`)" +
            ") ENGINE=MyISAM DEFAULT CHARACTER SET=utf8 COLLATE=utf8_unicode_ci";

    public static final String LIKES = "likes";
    public static final String CREATELIKES = "CREATE TABLE IF NOT EXISTS `" + LIKES + "` (" +
            "`datasetId` int(11) NOT NULL DEFAULT '0'," +
            "`url` varchar(250) NOT NULL DEFAULT ''," +
            "`name` int(11) NOT NULL DEFAULT '0'," +
            "`category` int(11) NOT NULL DEFAULT '0'" +
            ") ENGINE=MyISAM DEFAULT CHARACTER SET=utf8 COLLATE=utf8_unicode_ci";

    public static final String COMM = "links";
    /**
     * The unique key includes link_time, so the same pair of users in a dataset is accepted again
     * whenever the timestamp differs; comm_id is the generated primary key.
     */
    public static final String CREATECOMM = "CREATE TABLE IF NOT EXISTS `" + COMM + "` (" +
            "`datasetId` int(10) NOT NULL," +
            "`link_from` varchar(150) NOT NULL DEFAULT ''," +
            "`f_rank` tinyint(3) unsigned NOT NULL DEFAULT '1'," +
            "`link_time` datetime NOT NULL DEFAULT '0000-00-00 00:00:00'," +
            "`link_to` varchar(150) NOT NULL DEFAULT ''," +
            "`t_rank` tinyint(3) unsigned NOT NULL DEFAULT '0'," +
            "`level` tinyint(5) NOT NULL DEFAULT '0'," +
            "`weight` int(10) unsigned NOT NULL DEFAULT '1'," +
            "`perma` varchar(250) NOT NULL DEFAULT ''," +
            "`comm_id` int(10) unsigned NOT NULL AUTO_INCREMENT," +
            " PRIMARY KEY (`comm_id`)," +
            " UNIQUE KEY `datasetId_to_from_time` (`datasetId`,`link_to`,`link_from`,`link_time`)," +
            " KEY `link_from` (`link_from`)," +
            " KEY `link_to` (`link_to`)," +
            " KEY `datasetId_comm_id` (`datasetId`,`comm_id`)" +
            ") ENGINE=MyISAM DEFAULT CHARACTER SET=utf8 COLLATE=utf8_unicode_ci AUTO_INCREMENT=386";

    public static final String DATASETS = "datasets";
    /**
     * Has no IF EXISTS, so the datasets table must already exist when createDB runs this.
     */
    public static final String DROPDATASETS = "DROP TABLE `" + DATASETS + "`";
    /**
     * The unique key on the dataset name is what makes a second insert of the same name fail,
     * which getId relies on.
     */
    public static final String CREATEDATASETS = "CREATE TABLE IF NOT EXISTS `" + DATASETS + "` (" +
            "  `datasetId` int(10) NOT NULL AUTO_INCREMENT," +
            "  `dataset` varchar(125) NOT NULL DEFAULT ''," +
            "  PRIMARY KEY (`datasetId`)," +
            "  UNIQUE KEY `dataset` (`dataset`)" +
            ") ENGINE=MyISAM DEFAULT CHARACTER SET=utf8 COLLATE=utf8_unicode_ci";
	/////////////////////////////////////////////////////////


    public DBConnection(Connection con) throws SQLException {
        this.con = con;
        // Both session settings run before any insert so text is sent as utf8, matching the
        // charset of the tables.
        con.createStatement().execute("SET CHARACTER SET utf8");
        con.createStatement().execute("SET NAMES 'utf8'");
    }

    @Override
    protected void finalize() throws Throwable {
        if (this.con != null)
            try {
                this.con.close();
            } catch (SQLException e) {

            }
    }

    /**
     * Runs the DDL in this order on one statement: chars and links are kept if present, while
     * datasets is dropped and recreated, so earlier dataset ids are lost. A failure is logged and
     * rethrown, leaving the statements before it applied.
     */
    public void createDB() throws SQLException {
        try {
            Statement stmt = con.createStatement();
            stmt.execute(CREATECHARS);
            stmt.execute(CREATECOMM);
            stmt.execute(DROPDATASETS);
            stmt.execute(CREATEDATASETS);
        } catch (SQLException e) {
            log.severe(e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the id for a dataset name, creating it if needed: a new name is inserted and its
     * AUTO_INCREMENT key returned, while an existing name fails the unique key and its id is read
     * back by a select. Every other failure returns -1, so callers must check for it.
     */
    public int getId(String dataset) {

        try {
            String sqlstmtSave = "Insert INTO " + DATASETS + " (dataSet) VALUES (?)";
            PreparedStatement stmt = con.prepareStatement(sqlstmtSave,
                    Statement.RETURN_GENERATED_KEYS);
            // String.valueOf turns a null name into the text "null", which is then stored like any
            // other name.
            stmt.setString(1, String.valueOf(dataset));
            stmt.executeUpdate();
            ResultSet ag = stmt.getGeneratedKeys();
            if (ag.next()) {
                return ag.getInt(1);
            } else {
                return -1;
            }
        } catch (SQLException e) {
            log.severe(e.getMessage());
            // Works only as long as the driver's duplicate-key message contains this exact text.
            if (e.getMessage().contains("Duplicate entry")) {
                try {
                    PreparedStatement query = con.prepareStatement("SELECT datasetId FROM " + DATASETS + " WHERE dataset=? LIMIT 1");
                    query.setString(1, String.valueOf(dataset));
                    ResultSet res = query.executeQuery();
                    if (res.next()) {
                        return res.getInt(1);
                    } else {
                        return -1;
                    }
                } catch (SQLException e1) {
                    // Continue
                    log.severe(e.getMessage());
                    e.printStackTrace();
                    return -1;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * Inserts one profile row. Null text fields become empty strings, null gender or locale become
     * "undef", and the birthday text goes through convertBirthday. A user already stored under the
     * same dataset is skipped without error, other SQL errors are logged and rethrown, and the
     * statement is closed in every case.
     */
    public void storeChar(int datasetId, long userId, String title, String firstName, String lastName, String category, String gender,
            String locale, String birthday, String aboutMe, String interests, boolean fetched) throws SQLException {
		title = title == null ? "" : title;
		firstName = firstName == null ? "" : firstName;
		lastName = lastName == null ? "" : lastName;
		gender = gender == null ? "undef" : gender;
		locale = locale == null ? "undef" : locale;
		aboutMe = aboutMe == null ? "" : aboutMe;
		interests = interests == null ? "" : interests;

        PreparedStatement stmt = null;
        try {
			stmt = con.prepareStatement("INSERT into " +
                    CHARS + " (datasetId,url,site,rank,title,firstName,lastName,category,gender,locale,birthday,aboutMe,interests,fetched,userId) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            stmt.setInt(1, datasetId);
            // The user id fills url and site as text and userId as a number; url, with the dataset
            // in the primary key, is what makes a repeated user a duplicate.
            stmt.setString(2, String.valueOf(userId));
            stmt.setString(3, String.valueOf(userId));
            // Every profile row gets rank 1.
            stmt.setInt(4, 1);
            stmt.setString(5, title);
            stmt.setString(6, firstName);
            stmt.setString(7, lastName);
            stmt.setString(8, category);
			stmt.setString(9, gender);
            stmt.setString(10, locale);
			stmt.setDate(11, convertBirthday(birthday));
			stmt.setString(12, aboutMe);
			stmt.setString(13, interests);
			// fetched is bound as the text "1" or "0" for the smallint column.
			stmt.setString(14, fetched ? "1": "0");
			stmt.setLong(15, userId);
            log.info("Executing statement: " + stmt);
            stmt.execute();
        } catch (SQLException e) {
            if (e.getMessage().contains("Duplicate entry")) {
                // Nothing
            } else {
                log.severe(e.getMessage());
                e.printStackTrace();
                throw e;
            }
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }
    
    /**
     * Adds one directed link stamped with the current time, each end stored as name, "_", then id.
     * Null names are rejected before any SQL runs, so callers get IllegalArgumentException rather
     * than SQLException.
     */
    public void storeLink(int datasetId, long fromId, String fromName, long toId, String toName) throws SQLException {

        if (fromName == null || toName == null)
            throw new IllegalArgumentException("Arguments must not be null.");

        String from = fromName;
        String to = toName;
        // For example, a 100-character name with id 42 becomes its first 80 characters followed by
        // "_42".
        if (from.length() > MAX_NAME_LENGTH)
            from = from.substring(0, MAX_NAME_LENGTH);

        if (to.length() > MAX_NAME_LENGTH)
            to = to.substring(0, MAX_NAME_LENGTH);

        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement("INSERT into " +
                    COMM + " (datasetId,link_from,f_rank,link_time,link_to,t_rank,level,weight,perma) "
                    + " VALUES (?,?,?,?,?,?,?,?,?)");
            stmt.setInt(1, datasetId);
            stmt.setString(2, from + "_" + fromId);
            stmt.setInt(3, 1);
            // The current time is part of the unique key, so repeating the same link later adds a
            // new row instead of failing.
            stmt.setTimestamp(4, new Timestamp(Calendar.getInstance().getTimeInMillis()));
            stmt.setString(5, to + "_" + toId);
            stmt.setInt(6, 1);
            // Every link gets level 0, weight 1 and an empty perma, and both rank columns are 1.
            stmt.setInt(7, 0);
            stmt.setInt(8, 1);
            stmt.setString(9, "");

            stmt.execute();

        } catch (SQLException e) {
            log.severe(e.getMessage());
            e.printStackTrace();
            throw e;
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

	/**
	 * Accepts MM/DD or MM/DD/YYYY, with two digits for month and day and four for the year, and
	 * reorders them into the yyyy-mm-dd form Date.valueOf needs. For example, "05/17/1985" becomes
	 * 1985-05-17 and "05/17" becomes 1900-05-17. A null or any other shape gives 1900-01-01, the
	 * column default.
	 */
	private Date convertBirthday(String birthday) {
		String birthdayString = "";
		if (birthday == null) {
			birthdayString = "1900-01-01";
		} else {
			String[] parts = birthday.split("/");
			if (parts.length == 2) {
				if (parts[0].length() == 2 && parts[1].length() == 2)  {
					birthdayString = "1900-" + parts[0] + "-" + parts[1];
				} else {
					birthdayString = "1900-01-01";
				}
			} else if (parts.length == 3) {
				if (parts[2].length() == 4 && parts[0].length() == 2 && parts[1].length() == 2)  {
					birthdayString = parts[2] + "-" + parts[0] + "-" + parts[1];
				} else {
					birthdayString = "1900-01-01";
				}
			} else {
				birthdayString = "1900-01-01";
			}
		}
		Date date = null;

		try {
			// Text of the right shape but out of range, such as "13/40/1985", is rejected here and
			// replaced by the default date, so this method never throws.
			date = Date.valueOf(birthdayString);
		} catch (IllegalArgumentException e) {
			log.severe("Error while extracting value of birthday. " +
					"Will use default Birthday: 1900-01-01. " +
					"Exception-Message: " + e.getMessage());
			date = Date.valueOf("1900-01-01");
		}
		return date;
	}
}
