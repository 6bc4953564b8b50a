/*
 * Reads emails with their senders and receivers from the MySQL tables chars, comm and comm_target
 * for a list of datasets, and writes derived gossip links back into the same tables under two new
 * datasets. One static instance is rebuilt on each getInstance call that has a non-null
 * connection; it holds the main connection, the dataset list and a second connection to cp_namedb
 * used for first-name lookups. Reading runs getEmailsFromDatasets, then getEmailsFromDataset, then
 * getEmail and getSendersName for each row. Writing runs insertGossipLinks, which changes the
 * schema first and then inserts char, comm and comm_target rows for each name in each paragraph.
 * Email-to-name assignments are kept in emailnameassignment, which createNameEmailAssignmentTable
 * creates when absent.
 */
package com.ga.condor.gossip.db;

import com.ga.condor.gossip.model.EMail;
import com.ga.condor.gossip.model.EMail.MailContentParagraph;
import com.ga.condor.gossip.model.EMail.Receiver;
import com.ga.condor.gossip.model.EMail.Receiver.RECEIVER_TAG;
import com.ga.condor.gossip.model.EMail.Sender;
import com.ga.condor.gossip.model.Gossip;
import com.ga.condor.gossip.model.NameModel;
import com.ga.condor.people.db.DBConstants;
import com.ga.condor.utils.Conf;
import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;
import com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.talberio.studio.db.DBDataset;
import org.talberio.studio.utils.DBUtils;

public class GossipEmailDBOperations {

	/**
	 * Main connection for the dataset tables. getInstance assigns it only after the constructor
	 * returns, so the constructor works on its parameter instead.
	 */
	private Connection con;
	/**
	 * Datasets whose ids getEmailsFromDatasets walks, in array order; set by getInstance.
	 */
	private DBDataset[] datasets;
	/**
	 * Stays null until getInstance is first called with a non-null connection.
	 */
	private static GossipEmailDBOperations instance = null;
	/**
	 * Connection to cp_namedb. getConnection hands it out and finalize closes it.
	 */
	private Connection dbNameCon;

	private GossipEmailDBOperations(Connection con) {
		String user = Conf.getUser();
		String pw = Conf.getPw();
		String host = Conf.getHost();
		String dbhost = "jdbc:mysql://" + host + "/";
		try {
			this.dbNameCon = DriverManager.getConnection(dbhost + "cp_namedb",
					user, pw);
			alterCommTable(con);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The metadata check adds messageId only when comm lacks it, so building the instance again
	 * does not fail on a duplicate column. The select query reads this column as field eight.
	 */
	private void alterCommTable(Connection con) throws SQLException {
		ResultSet rs = con.getMetaData().getColumns(null, null, "comm",
				"messageId");
		if (!rs.next()) {
			PreparedStatement st = con
					.prepareStatement("ALTER TABLE `comm` ADD `messageId` VARCHAR( 250 ) NOT NULL ");
			st.execute();
		}
		rs.close();
	}

	/**
	 * A null connection returns the current instance unchanged, which may be null. Otherwise the
	 * old instance's finalize closes its cp_namedb connection before a new instance takes the
	 * given connection and datasets.
	 */
	public static GossipEmailDBOperations getInstance(Connection con,
			DBDataset[] datasets) {
		if (con != null) {
			if (instance != null) {
				try {
					instance.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			instance = new GossipEmailDBOperations(con);
			instance.con = con;
			instance.datasets = datasets;
		}
		return instance;
	}

	/**
	 * The inner join drops any comm row that has no chars row with the same address and dataset.
	 * The column order must match the indices 1 to 8 read in getEmail.
	 */
	private PreparedStatement getSelectEmailsAndSenderQuery() throws SQLException {
        return con.prepareStatement(
                "SELECT sender.mailaddress, sender.organization, sender.domain, mail.comm_id, " +
                        "mail.comm_subject, mail.comm_time, mail.comm_content, mail.messageId FROM chars sender, comm mail "
                        + "WHERE sender.mailaddress = mail.comm_from AND sender.datasetId = mail.datasetId AND mail.datasetId = ?;");
    }

	/**
	 * Parameter 1 is the dataset id and parameter 2 is the address; getSendersName binds them by
	 * index.
	 */
	private PreparedStatement getNameFromSenderQuery() throws SQLException{
		return con.prepareStatement("SELECT name FROM chars WHERE datasetId = ? AND mailaddress = ?;");
	}

	private PreparedStatement getSelectReceiversQuery() throws SQLException {
		return con.prepareStatement(
				"SELECT receiver.comm_to, receiver.tag FROM comm_target receiver "
						+ "WHERE receiver.comm_id = ? AND receiver.datasetId = ?;");
	}

	
	/**
	 * INSERT IGNORE skips a row that collides with an existing key, so the same gossip person can
	 * be added once per name occurrence without raising an error.
	 */
	private PreparedStatement getInsertCharStatement(int datasetId, String mailAddress, String organization, String domain) throws SQLException {
		PreparedStatement ps = con.prepareStatement("INSERT IGNORE INTO chars " +
				"(`datasetId` ,`mailaddress` ,`organization` ,`domain`) VALUES (?, ?, ?, ?);");
		ps.setInt(1, datasetId);
		ps.setString(2, mailAddress);
		ps.setString(3, organization);
		ps.setString(4, domain);
		return ps;
	}
	
	/**
	 * The mail time fills both comm_time and timestamp. Because of INSERT IGNORE, a row that
	 * collides with a key rebuilt in enlargeIndex is silently dropped.
	 */
	private PreparedStatement getInsertCommStatement(int datasetId,
			int commId, String from, String subject, String content,
			Timestamp time, String msgId, String linkType) throws SQLException {
		PreparedStatement ps = con.prepareStatement("INSERT IGNORE INTO comm " +
				"(`datasetId` ,`comm_id` ,`comm_from` ,`comm_subject` ,`comm_time` ,`comm_content` ,`timestamp` ,`messageId`, `linktype`) VALUES " +
				"(?, ?, ?, ?, ?, ?, ?, ?, ?);");
		ps.setInt(1, datasetId);
		ps.setInt(2, commId);
		ps.setString(3, from);
		ps.setString(4, subject);
		ps.setTimestamp(5, time);
		ps.setString(6, content);
		ps.setTimestamp(7, time);
		ps.setString(8, msgId);
		ps.setString(9, linkType);
		return ps;
	}

	/**
	 * This is a plain INSERT, so a duplicate raises MySQLIntegrityConstraintViolationException,
	 * which both gossip insert methods catch and ignore.
	 */
	private PreparedStatement getInsertCommTargetStatement(int datasetId,
			int commId, String to, String tag, int posValue, int negValue, String msgId) throws SQLException {
		PreparedStatement ps = con.prepareStatement("INSERT INTO comm_target " +
				"(`datasetId` ,`comm_id` ,`comm_to` ,`tag`,`posValue`, `negValue`, `messageId`) VALUES (?, ?, ?, ?, ?, ?, ?);");
		ps.setInt(1, datasetId);
		ps.setInt(2, commId);
		ps.setString(3, to);
		ps.setString(4, tag);
		ps.setInt(5, posValue);
		ps.setInt(6, negValue);
		ps.setString(7, msgId);
		return ps;
	}

	/**
	 * Returns the id that DBUtils assigns to the dataset name; the created flag is not read
	 * afterwards.
	 */
	private int addnew(String dataset) throws SQLException {
		boolean[] created = { true };
		return DBUtils.insertDatasetId(dataset, con, created);
	}

	/**
	 * Fetches all emails of the configured datasets.
	 */
	public List<EMail> getEmailsFromDatasets() throws SQLException {
		// Concatenates each dataset's mails in dataset order; an empty dataset array gives an
		// empty list.
		List<EMail> emails = new LinkedList<EMail>();
		for (int i = 0; i < datasets.length; i++) {
			emails.addAll(getEmailsFromDataset(datasets[i].datasetId));
		}
		return emails;
	}

	private Collection<? extends EMail> getEmailsFromDataset(int datasetId) throws SQLException {
		List<EMail> emails = new LinkedList<EMail>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getSelectEmailsAndSenderQuery();
			ps.setInt(1, datasetId);
			rs = ps.executeQuery();

			// Each row costs one receiver query and one name query, so n mails take 2n + 1
			// queries.
			while (rs.next()) {
				EMail email = getEmail(rs, datasetId);
				// If the name lookup throws, the sender keeps whatever name the Sender constructor
				// gave it.
				try {
					String firstTwoFirstnames = getSendersName(email, datasetId);
					if (firstTwoFirstnames != null) {
						// Use the sender's name stored in the dataset
                        email.getSender().setName(firstTwoFirstnames);
					}
				} catch (SQLException e) {
					//No name found
				}
				emails.add(email);
			}
			return emails;
		} finally {
			if (ps != null) {
				ps.close();
				ps = null;
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
	}

	/**
	 * @param email
	 * @param datasetId
	 * @return The sender's name or null if the name isn't known.
	 * @throws SQLException
	 */
	private String getSendersName(EMail email, int datasetId) throws SQLException {
		PreparedStatement st = getNameFromSenderQuery();
		try {
			st.setString(2, email.getSender().getEmail());
			st.setInt(1, datasetId);
			// When no row matches, first() returns false and the getString below throws
			// SQLException, which getEmailsFromDataset treats as an unknown name.
			ResultSet rs = st.executeQuery();
			rs.first();
			// Example: "Anna Maria" is returned, while "Anna" or "Anna Maria Schmidt" gives null.
			String string = rs.getString(1);

	        // Return only names consisting of exactly two parts
			return string.split("\\s").length == 2 ? string : null;
		} finally {
			// Closing the statement also closes its result set.
			st.close();
		}
	}

	/**
	 * Reads the eight columns of the current row, then runs a nested query for the receivers that
	 * share this comm_id and dataset.
	 */
	private EMail getEmail(ResultSet rs, int datasetId) throws SQLException {
		String sender = rs.getString(1);
		String organization = rs.getString(2);
		String domain = rs.getString(3);
		int id = rs.getInt(4);
		String subject = rs.getString(5);
		Timestamp timestamp = rs.getTimestamp(6);
		String content = rs.getString(7);
		String messageId = rs.getString(8);

		List<Receiver> receivers = new LinkedList<Receiver>();
		PreparedStatement ps = null;
		ResultSet rsComm = null;
		try {
			ps = getSelectReceiversQuery();
			ps.setInt(1, id);
			ps.setInt(2, datasetId);
			rsComm = ps.executeQuery();
			while (rsComm.next()) {
				String receiver = rsComm.getString(1);
				String tag = rsComm.getString(2);

				// Each receiver keeps the mail id; the stored tag text is mapped back through
				// RECEIVER_TAG.fromString.
				receivers.add(new Receiver(receiver, RECEIVER_TAG
						.fromString(tag), id));
			}
		} finally {
			if (ps != null) {
				ps.close();
				ps = null;
			}
			if (rsComm != null) {
				rsComm.close();
				rsComm = null;
			}
		}

		Sender senderObj = new Sender(sender, organization, domain);
		EMail email = new EMail(id, senderObj, receivers,
				subject, timestamp, content, messageId);
		return email;
	}

	/**
	 * Quotes are stripped first, and LIKE is used, so % or _ in the name act as wildcards. The
	 * result is true when at least one row matches.
	 */
	public boolean checkFirstnameOccurence(String firstname) throws SQLException, ClassNotFoundException {
		firstname = removeIllegalSQLCharacters(firstname);
		PreparedStatement ps = getConnection("cp_namedb")
				.prepareStatement(
						"SELECT * FROM `" + DBConstants.FIRSTNAME_TABLE
								+ "` WHERE `firstname` LIKE ?;");
		ps.setString(1, firstname);
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			if (!rs.first()) {
				return false;
			} else {
				return true;
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * Example: O'Neil becomes ONeil. Only double and single quotes are removed.
	 */
	private String removeIllegalSQLCharacters(String string) {
		return string.replaceAll("\"", "").replaceAll("'", "");
	}

	/**
	 * cp_namedb is the only accepted name; any other value throws IllegalArgumentException.
	 */
	public Connection getConnection(String dbname) {
		if (dbname.equals("cp_namedb")) {
			return dbNameCon;
		} else {
			throw new IllegalArgumentException("Unknown database name");
		}
	}

	/**
	 * getInstance calls this directly when it replaces the instance, so the cp_namedb connection
	 * closes at that point, not only at garbage collection.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dbNameCon.close();
	}
	
	/**
	 * Schema changes run before any insert, because the inserts write linktype, posValue,
	 * negValue and the comm_target messageId and rely on the rebuilt unique key.
	 */
	public void insertGossipLinks(List<EMail> emails, String sampleName) throws SQLException {
		addGossipColumns();
		enlargeIndex();
		
		// Example: sample "s1" gives the datasets s1_GOSSIP_TALK_ABOUT and
		// s1_GOSSIP_WAS_TALKED_ABOUT.
		int talkAboutDatasetId = addnew(sampleName + "_GOSSIP_TALK_ABOUT");
		int talkedAboutDatasetId = addnew(sampleName + "_GOSSIP_WAS_TALKED_ABOUT");
		
		
		for (EMail email : emails) {
			List<MailContentParagraph> mailParagraphs = email.getContent().getMailParagraphs();
			for (MailContentParagraph mailParagraph : mailParagraphs) {
				// Paragraphs that mention no names produce no rows.
				if(mailParagraph.getNames().size() == 0)
					continue;
				insertGossipTalkAboutLinks(email, mailParagraph, talkAboutDatasetId);
				insertGossipTalkedAboutLinks(email, mailParagraph, talkedAboutDatasetId);
			}
		}
	}

	/**
	 * The unique key spans sender, time, dataset, subject and the first 250 characters of content.
	 * Gossip rows from one mail share sender, time and subject, so the content prefix is what
	 * keeps different paragraphs from being dropped by INSERT IGNORE. Dropping first lets the key
	 * be rebuilt with these columns; a missing index only prints a message. The Mail Collector's
	 * message id keys of comm and comm_target are widened by comm_id, because gossip rows carry the
	 * mail's id on every paragraph and receiver; where they are missing, nothing is added.
	 */
	private void enlargeIndex() throws SQLException {
		try{
			PreparedStatement ps = con.prepareStatement("ALTER TABLE `comm` DROP INDEX `datasetId_from_time`");
			ps.execute();
		}catch(MySQLSyntaxErrorException e){
			System.err.println("Error while removing index datasetId_from_time");
		}
		// This step has no catch, so failing to add the key ends insertGossipLinks before any
		// gossip row is written.
		PreparedStatement ps2 = con.prepareStatement("ALTER TABLE `comm` ADD UNIQUE `datasetId_from_time` ( `comm_from` , `comm_time` , `datasetId` , `comm_subject` , `comm_content` ( 250 ) );");
		ps2.execute();
		try{
			PreparedStatement ps3 = con.prepareStatement("ALTER TABLE `comm` DROP INDEX `messageIdIdx`, ADD UNIQUE `messageIdIdx` ( `datasetId` , `messageId` , `comm_id` );");
			ps3.execute();
		}catch(MySQLSyntaxErrorException e){
			System.err.println("Error while widening index messageIdIdx");
		}
		try{
			PreparedStatement ps4 = con.prepareStatement("ALTER TABLE `comm_target` DROP INDEX `messageIdIdx_To`, ADD UNIQUE `messageIdIdx_To` ( `datasetId` , `messageId` , `comm_to` , `comm_id` );");
			ps4.execute();
		}catch(MySQLSyntaxErrorException e){
			System.err.println("Error while widening index messageIdIdx_To");
		}
	}

	/**
	 * The comm id is the hash of paragraph text plus sender address, so it is the same for every
	 * name in the paragraph. INSERT IGNORE keeps one comm row, and each name adds its own GOS
	 * target row. Three names give one comm row and three target rows.
	 */
	private void insertGossipTalkAboutLinks(EMail email, MailContentParagraph mailPara, int datasetId) throws SQLException {
		for (Gossip gossip : mailPara.getNames()) {
			// Sender -- talk about --> Person
			String name = mailPara.getContent() + email.getSender().getEmail();
			// The gossiped person is stored as a char with organization GOSSIP and domain "-".
			PreparedStatement insertCharStatement = getInsertCharStatement(datasetId, gossip.getName().getEmail(), "GOSSIP", "-");
			
			PreparedStatement insertCommStatement = getInsertCommStatement(datasetId, name.hashCode(), email.getSender().getEmail(),
					email.getSubject(), mailPara.getContent(), email.getTimestamp(), email.getMessageID(), "TALK_ABOUT");
			PreparedStatement insertCommTargetStatement = getInsertCommTargetStatement(datasetId, name.hashCode(), gossip.getName().getEmail(), "GOS", gossip.getPosValue(), gossip.getNegValue(), email.getMessageID());
			
			// Ausführen
			insertCharStatement.execute();
			insertCommStatement.execute();
			insertCharStatement.close();
			insertCommStatement.close();
			// A duplicate target row counts as an existing link, and the loop goes on to the next
			// name.
			try {
				insertCommTargetStatement.execute();
			}catch(MySQLIntegrityConstraintViolationException e) {
				// Link exists already
			}finally{
				insertCommTargetStatement.close();
			}			
			
		}
	}
	
	/**
	 * For each receiver a comm row is written with the receiver as comm_from and the gossiped
	 * person as target. The receiver's tag is reused. Including the receiver address in the hash
	 * gives each receiver its own comm id. Two names and three receivers give three comm rows and
	 * six target rows.
	 */
	private void insertGossipTalkedAboutLinks(EMail email, MailContentParagraph mailPara, int datasetId) throws SQLException {
		for (Gossip gossip : mailPara.getNames()) {
			String gossipuser = gossip.getName().getEmail();
			// Registers the gossiped person as a char once per name, before the receiver loop.
			PreparedStatement insertGossipCharStatement = getInsertCharStatement(datasetId, gossipuser, "GOSSIP", "-");			
			insertGossipCharStatement.execute();
			insertGossipCharStatement.close();
			// Sender -- talk about --> Person --> was talked about --> Receiver
			for (Receiver receivers : email.getReceivers()) {
				String name = mailPara.getContent() + receivers.getEmail() + email.getSender().getEmail();
				PreparedStatement insertCommStatement = getInsertCommStatement(datasetId, name.hashCode(), receivers.getEmail(),
						email.getSubject(), mailPara.getContent(), email.getTimestamp(), email.getMessageID(), "TALKED_ABOUT");
				insertCommStatement.execute();
				insertCommStatement.close();
				PreparedStatement insertCommTargetStatement = getInsertCommTargetStatement(datasetId, name.hashCode(), gossipuser, receivers.getTag().toString(), gossip.getPosValue(), gossip.getNegValue(), email.getMessageID());
				try {
					insertCommTargetStatement.execute();
				}catch(MySQLIntegrityConstraintViolationException e) {
					// Link exists already
				}finally{
					insertCommTargetStatement.close();
				}			
			}
		}
	}
	
	/**
	 * Each ALTER sits in its own try, so one existing column does not stop the others. Any
	 * SQLException is taken to mean that the column is already there.
	 */
	private void addGossipColumns() {
		try{
			con.createStatement().execute("ALTER TABLE `comm` ADD `linktype` VARCHAR( 20 ) NULL;");
		}catch(SQLException e){
			//Column exists already
		}
		try{
			con.createStatement().execute("ALTER TABLE `comm_target` ADD `posValue` INT NULL , " +
                    "ADD `negValue` INT NULL;");
		}catch(SQLException e){
			//Column exists already
		}
		try{
			// The default '' gives rows already in the table an empty messageId instead of
			// rejecting the NOT NULL column.
			con.createStatement().execute("ALTER TABLE `comm_target` ADD `messageId` VARCHAR( 250 ) NOT NULL DEFAULT '';");
		}catch(SQLException e){
			//Column exists already
		}
	}

    /**
     * Looks up the name assignment stored for the given email address.
     *
     * @param email
     * @return the assigned name or null if there is none
     * @throws SQLException
     */
    public NameModel getNameAssignmentOf(String email) throws SQLException {
        // Only the first matching row is used; no match gives null.
        PreparedStatement statement = con.prepareStatement("Select * from emailnameassignment WHERE email = ?");
        statement.setString(1,email);
        ResultSet resultSet = statement.executeQuery();
        if(resultSet.next()){
            return createNameModelOfAssignment(resultSet);
        }
        return null;
    }

    /**
     * Columns are read by position in the createNameEmailAssignmentTable order: email, firstnames,
     * lastname. "Anna Maria" becomes the list [Anna, Maria].
     */
    private NameModel createNameModelOfAssignment(ResultSet resultSet) throws SQLException {
        String email = resultSet.getString(1);
        String lastname = resultSet.getString(3);
        String[] firstnames = resultSet.getString(2).split("\\s");
        List<String> firstnamesList = new LinkedList<String>();
        for(int i = 0; i<firstnames.length;i++){
            firstnamesList.add(firstnames[i]);
        }
        return new NameModel(email,firstnamesList,lastname);
    }

    /**
     * First names are joined with single spaces and the trailing space is trimmed, so [Anna,
     * Maria] is stored as "Anna Maria" and splits back the same way. Inserts when no row exists
     * for the email, otherwise updates it.
     */
    public void addNameAssignment(NameModel model) throws SQLException {
        StringBuilder firstnamesString = new StringBuilder();
        for(String names:model.getFirstnames()){
            firstnamesString.append(names);
            firstnamesString.append(" ");
        }
        String trimedFirstnames = firstnamesString.toString().trim();
        if(this.getNameAssignmentOf(model.getEmail()) == null) {
            PreparedStatement statement = con.prepareStatement("INSERT INTO emailnameassignment (email, firstnames, lastname) VALUES (?,?,?);");
            statement.setString(1,model.getEmail());
            statement.setString(2,trimedFirstnames);
            statement.setString(3,model.getLastname());
            statement.execute();
        }else{
            PreparedStatement statement = con.prepareStatement("UPDATE emailnameassignment SET firstnames =?, lastname = ? WHERE email = ?;");
            statement.setString(1,trimedFirstnames);
            statement.setString(2,model.getLastname());
            statement.setString(3,model.getEmail());
            statement.execute();
        }
    }

    /**
     * IF NOT EXISTS makes a repeated call a no-op. Columns must stay in this order for
     * createNameModelOfAssignment.
     */
    public void createNameEmailAssignmentTable() throws SQLException {
        PreparedStatement statement = con.prepareStatement("CREATE TABLE IF NOT EXISTS `emailnameassignment` " +
                "(`email` varchar(300) NOT NULL," +
                " `firstnames` varchar(500) NOT NULL," +
                " `lastname` varchar(100) NOT NULL) " +
                "ENGINE=MyISAM DEFAULT CHARSET=latin1;");
        statement.execute();
    }
}
