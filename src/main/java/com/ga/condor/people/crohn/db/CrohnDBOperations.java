/*
 * Runs the people and relationship lookups for Crohn searches against three MySQL databases: a
 * social-network import, a Medline import and a Stack Overflow message archive. One shared
 * instance opens a connection to each database and prepares every query once, and each public
 * method picks the statement for the requested CROHN_DATA_SOURCE. The social-network and Medline
 * tables share one layout and are served by the same code paths, keyed by numeric user IDs. The
 * Stack Overflow data is keyed by mail address and is walked through its comm and comm_target
 * tables. Most lookups print SQL errors and return whatever they collected so far.
 */
package com.ga.condor.people.crohn.db;

import com.ga.condor.people.model.NameModel;
import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CrohnDBOperations {
	private static final Log LOG = LogFactory
			.getLog(CrohnDBOperations.class);

	/**
	 * Database names; the constructor appends each one to the JDBC URL prefix to open one
	 * connection.
	 */
	public static final String CROHN_DB_MEDLINE = "crohn_medline";
	public static final String CROHN_DB_FBGROUPS = "crohnfb_groups";
	public static final String USER_TABLE = "users";
	public static final String USER_FRIENDS_TABLE = "users_friends";
	public static final String USER_GROUPS_TABLE = "users_groups";
	public static final String USER_LIKES_TABLE = "users_likes";
	public static final String GROUP_TABLE = "groups";
	public static final String FANPAGE_TABLE = "fanpages";
	public static final String FANPAGE_LIKES = "fanpages_likes";

	public static final String STACK_OVERFLOW_DB = "ga_stackoverflow";
	
	/**
	 * Each of these connections serves the prepared statements whose names start with fb, med or
	 * stackOF.
	 */
	private Connection fbConnection;
	private Connection medConnection;
	private Connection stackOFConnection;
	/**
	 * Created eagerly when the class loads; a failed connection is only logged, leaving null
	 * fields that fail later with a NullPointerException. When no connection could be opened,
	 * getInstance creates it again.
	 */
	private static CrohnDBOperations crohnDBOperations = new CrohnDBOperations();
	/**
	 * Every statement is held by the single shared instance, so each call overwrites the
	 * parameters left by the previous one.
	 */
	private PreparedStatement psFBGetPeopleByName;
	private PreparedStatement psFBGetFriendsByName;
	private PreparedStatement psFBGetPersonByID;
	private PreparedStatement psFBGetFanpagesByName;
	private PreparedStatement psFBGetPeopleWithInterestsByPageID;
	private PreparedStatement psFBGetFriendsIDsByUserID;
	
	private PreparedStatement psMedGetPeopleByName;
	private PreparedStatement psMedGetFriendsByName;
	private PreparedStatement psMedGetPersonByID;
	private PreparedStatement psMedGetFriendsIDsByUserID;

	private PreparedStatement psStackOFGetPeopleByName;
	private PreparedStatement psStackOFGetSentMessageIDsForUser;
	private PreparedStatement psStackOFGetFriendsFromReceiverTableByCommID;
	private PreparedStatement psStackOFGetReceivedMessageIDsForUser;
	private PreparedStatement psStackOFGetFriendFromSenderTableByCommID;
	private PreparedStatement psStackOFGetUserByID;

	/**
	 * Reads credentials from Conf and opens the connections in the order fb, med, stackOF, then
	 * prepares the statements. An SQLException stops the sequence, so every field after the
	 * failing step stays null.
	 */
	private CrohnDBOperations() {
		String user = Conf.getUser();
		String pw = Conf.getPw();
		String host = Conf.getHost();
		String connectionPrefix = "jdbc:mysql://" + host + "/";
		try {
			fbConnection = DriverManager
					.getConnection(connectionPrefix + CROHN_DB_FBGROUPS, user,
							pw);
			medConnection = DriverManager.getConnection(connectionPrefix
					+ CROHN_DB_MEDLINE, user, pw);

			stackOFConnection = DriverManager.getConnection(connectionPrefix
					+ STACK_OVERFLOW_DB, user, pw);

			// ------------- STACKOVERFLOW
			psStackOFGetPeopleByName = stackOFConnection
					.prepareStatement("Select new_name, mailaddress FROM chars WHERE new_name LIKE ?;");
			// comm stores the sender of each comm_id and comm_target stores its recipients. These
			// two statements and the next two walk that link in opposite directions.
			psStackOFGetSentMessageIDsForUser = stackOFConnection.prepareStatement("SELECT comm_id FROM `comm` WHERE `comm_from` = ?;");
			psStackOFGetFriendsFromReceiverTableByCommID = stackOFConnection.prepareStatement("SELECT comm_to FROM `comm_target` WHERE `comm_id` = ?;");
			
			psStackOFGetReceivedMessageIDsForUser = stackOFConnection.prepareStatement("SELECT comm_id FROM `comm_target` WHERE `comm_to` = ?;");
			psStackOFGetFriendFromSenderTableByCommID = stackOFConnection.prepareStatement("SELECT comm_from FROM `comm` WHERE `comm_id` = ?;");
			// Selects every column so that callers can read both new_name and mailaddress by
			// label.
			psStackOFGetUserByID = stackOFConnection
					.prepareStatement("SELECT * FROM `chars` WHERE `mailaddress` = ?;");

			// ------------- SOCIAL WEB and RESEARCH WEB, on the tables FBImporter and MedlineImporter fill
			psFBGetPeopleByName = fbConnection.prepareStatement("SELECT name AS new_name, userid FROM `users` WHERE name LIKE ?;");
			psFBGetFriendsByName = fbConnection.prepareStatement("SELECT userid, friendid FROM `users_friends` WHERE userid = ? OR friendid = ?;");
			// The name column is aliased to new_name so that getNameModelOf reads the same label
			// for all three sources.
			psFBGetPersonByID = fbConnection.prepareStatement("SELECT name AS new_name, userid FROM `users` WHERE userid = ?;");
			psFBGetFanpagesByName = fbConnection.prepareStatement("SELECT pageid, name FROM `fanpages` WHERE name LIKE ?;");
			psFBGetPeopleWithInterestsByPageID = fbConnection.prepareStatement("SELECT userid FROM `users_likes` WHERE pageid = ?;");
			psFBGetFriendsIDsByUserID = fbConnection.prepareStatement("SELECT userid, friendid FROM `users_friends` WHERE userid = ? OR friendid = ?;");
			psMedGetPeopleByName = medConnection.prepareStatement("SELECT name AS new_name, userid FROM `users` WHERE name LIKE ?;");
			psMedGetFriendsByName = medConnection.prepareStatement("SELECT userid, friendid FROM `users_friends` WHERE userid = ? OR friendid = ?;");
			psMedGetPersonByID = medConnection.prepareStatement("SELECT name AS new_name, userid FROM `users` WHERE userid = ?;");
			psMedGetFriendsIDsByUserID = medConnection.prepareStatement("SELECT userid, friendid FROM `users_friends` WHERE userid = ? OR friendid = ?;");

		} catch (SQLException e) {
			LOG.error(e.getMessage(), e);
			e.printStackTrace();
		}

	}

	@Override
	protected void finalize() throws Throwable {
		// The null checks cover an instance whose constructor stopped partway.
		super.finalize();
		if (fbConnection != null) {
			fbConnection.close();
		}
		if (psFBGetPeopleByName != null)
			psFBGetPeopleByName.close();
		if (psFBGetFriendsByName != null)
			psFBGetFriendsByName.close();
		if (psFBGetPersonByID != null)
			psFBGetPersonByID.close();
		if (psFBGetFanpagesByName != null)
			psFBGetFanpagesByName.close();
		if (psFBGetPeopleWithInterestsByPageID != null)
			psFBGetPeopleWithInterestsByPageID.close();
		if (psFBGetFriendsIDsByUserID != null)
			psFBGetFriendsIDsByUserID.close();
		if (psMedGetPeopleByName != null)
			psMedGetPeopleByName.close();
		if (psMedGetFriendsByName != null)
			psMedGetFriendsByName.close();
		if (psMedGetPersonByID != null)
			psMedGetPersonByID.close();
		if (psMedGetFriendsIDsByUserID != null)
			psMedGetFriendsIDsByUserID.close();

		if (stackOFConnection != null)
			stackOFConnection.close();
		if (psStackOFGetPeopleByName != null)
			psStackOFGetPeopleByName.close();
		if (psStackOFGetSentMessageIDsForUser != null)
			psStackOFGetSentMessageIDsForUser.close();
		if (psStackOFGetFriendsFromReceiverTableByCommID != null)
			psStackOFGetFriendsFromReceiverTableByCommID.close();

		if (psStackOFGetReceivedMessageIDsForUser != null)
			psStackOFGetReceivedMessageIDsForUser.close();
		if (psStackOFGetFriendFromSenderTableByCommID != null)
			psStackOFGetFriendFromSenderTableByCommID.close();
		if (psStackOFGetUserByID != null)
			psStackOFGetUserByID.close();

	}

	/**
	 * Rebuilds the instance only when fbConnection is null. Because that connection opens first, a
	 * failure on a later connection leaves fbConnection set, and the partly built instance is
	 * returned as it is.
	 */
	public static CrohnDBOperations getInstance() {
		if (crohnDBOperations.fbConnection == null)
			crohnDBOperations = new CrohnDBOperations();
		return crohnDBOperations;
	}

	/**
	 * The name is bound unchanged as a LIKE pattern, so callers supply any wildcards, such as
	 * "%Lee%". Each matching row becomes one model through getNameModelOf, and on an SQLException
	 * the rows read so far are returned.
	 */
	public List<NameModel> getPeople(String name, CROHN_DATA_SOURCE src) {
		PreparedStatement getPeopleStatement = null;

		switch (src) {
		case social_net:
			getPeopleStatement = psFBGetPeopleByName;
			break;
		case research_web:
			getPeopleStatement = psMedGetPeopleByName;
			break;
		case stackoverflow:
			getPeopleStatement = psStackOFGetPeopleByName;
			break;
		default:
			throw new IllegalStateException("Unknown enum for src: " + src);
		}

		List<NameModel> peopleList = new LinkedList<NameModel>();
		ResultSet resultSet = null;
		try {
			getPeopleStatement.setString(1, name);
			resultSet = getPeopleStatement.executeQuery();
			while (resultSet.next()) {
				peopleList.add(getNameModelOf(resultSet, src));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeResultSet(resultSet);
		}

		return peopleList;
	}

	/**
	 * Builds a model from the current row, using the second column as the person's identifier; the
	 * row must come from a query that has a new_name column.
	 */
	private NameModel getNameModelOf(ResultSet resultSet,
			CROHN_DATA_SOURCE src) throws SQLException {
		// Compatible to stackoverflow....
		String url;
		String tmpName;

		tmpName = resultSet.getString("new_name");
		// Falls back to a name column only when new_name holds SQL NULL.
		if (tmpName == null) {
			tmpName = resultSet.getString("name");
		}
		
		if (src == CROHN_DATA_SOURCE.stackoverflow) {
			url = resultSet.getString(2);
		} else {
			// Numeric IDs are read as a double and turned into text, so userid 42 becomes "42.0".
			// getFriendsOf later parses that text back with Double.parseDouble.
			url = resultSet.getDouble(2) + "";
		}
		

		// Splits at whitespace: "Jo Ann Lee" gives the first name "Jo" and the last name "Ann
		// Lee".
		String nameArray[] = tmpName.split("\\s");
		String lastname = "";
		for (int i = 1; i < nameArray.length; i++) {
			lastname += nameArray[i] + " ";
		}
		lastname = lastname.trim();

		// The context array holds the source's display label, such as "Research Web", and the
		// identifier text also becomes the url and the unique identifier.
		NameModel nameModel = new NameModel(nameArray[0], "", lastname, url,
				new String[] { src.toString() });
		nameModel.setUrl(url);
		nameModel.setUniqueIdentifier(url);

		return nameModel;
	}

	/**
	 * Accepts only social_net and research_web. The model's url must be numeric text, as written
	 * by getNameModelOf; any other text makes Double.parseDouble throw NumberFormatException.
	 */
	public List<NameModel> getFriendsOf(NameModel nameModel,
			CROHN_DATA_SOURCE src) {
		PreparedStatement getFriendsStatement = null;

		switch (src) {
		case social_net:
			getFriendsStatement = psFBGetFriendsByName;
			break;
		case research_web:
			getFriendsStatement = psMedGetFriendsByName;
			break;
		default:
			throw new IllegalStateException("Unknown enum for src: " + src);
		}

		List<NameModel> friendsList = new LinkedList<NameModel>();
		double personID = Double.parseDouble(nameModel.getUrl());
		ResultSet resultSet = null;
		try {
			getFriendsStatement.setDouble(1, personID);
			getFriendsStatement.setDouble(2, personID);
			resultSet = getFriendsStatement.executeQuery();
			// The set drops friends that appear in both directions. For person 1, the rows (1, 2)
			// and (2, 1) give {2.0}.
			Set<Double> friendIDs = new HashSet<Double>();
			while (resultSet.next()) {
				Double temp_id_1 = resultSet.getDouble(1);
				Double temp_id_2 = resultSet.getDouble(2);
				// Compares each side with the full ID, dropping the person's own ID.
				if (temp_id_1.doubleValue() != personID) {
					friendIDs.add(temp_id_1);
				}
				if (temp_id_2.doubleValue() != personID) {
					friendIDs.add(temp_id_2);
				}
			}

			// The list follows HashSet iteration order, not database order, and each ID is looked
			// up again through getUserByID.
			for (Double tmpID : friendIDs) {
				NameModel friendNameModel = getUserByID(tmpID, src);
				if (friendNameModel != null) {
					friendsList.add(friendNameModel);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeResultSet(resultSet);
		}

		return friendsList;
	}

	/**
	 * Returns the row's model, or a placeholder named "Unknown Name" whose url is the ID text (for
	 * example "7.0") when no row matches. It returns null only after an SQLException.
	 */
	public NameModel getUserByID(double personID, CROHN_DATA_SOURCE src) {
		PreparedStatement getPersonStatement = null;

		switch (src) {
		case social_net:
			getPersonStatement = psFBGetPersonByID;
			break;
		case research_web:
			getPersonStatement = psMedGetPersonByID;
			break;
		default:
			throw new IllegalStateException("Unknown enum for src: " + src);
		}

		ResultSet resultSet = null;
		NameModel nameModel = null;
		try {
			getPersonStatement.setDouble(1, personID);
			resultSet = getPersonStatement.executeQuery();
			// next() moves to the first row and works on a forward-only result set.
			if (resultSet.next()) {
				// Returning from inside try still runs finally, which closes the result set once
				// getNameModelOf has read it.
				return getNameModelOf(resultSet, src);
			} else {
				nameModel = new NameModel("Unknown", "", "Name", personID + "",
						new String[] { src.toString() });
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeResultSet(resultSet);
		}

		return nameModel;
	}

	/**
	 * Maps page name to page ID for pages whose name matches the LIKE pattern. Two pages with the
	 * same name keep only the ID read last.
	 */
	public Map<String, Double> getInterestPages(String name) {
		Map<String, Double> pageMap = new HashMap<String, Double>();

		ResultSet resultSet = null;
		try {
			psFBGetFanpagesByName.setString(1, name);
			resultSet = psFBGetFanpagesByName.executeQuery();

			while (resultSet.next()) {
				Double pageID = resultSet.getDouble(1);
				pageMap.put(resultSet.getString(2), pageID);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeResultSet(resultSet);
		}

		return pageMap;
	}

	/**
	 * Runs one query per page ID and resolves each user through getUserByID. The set merges a
	 * person who likes several pages, as far as NameModel's equals and hashCode treat them as
	 * equal.
	 */
	public Set<NameModel> getPeopleWithInterest(Collection<Double> pageIDs) {
		Set<NameModel> peopleSet = new HashSet<NameModel>();
		for (Double tmpPageID : pageIDs) {
			ResultSet resultSet = null;
			try {
				psFBGetPeopleWithInterestsByPageID.setDouble(1, tmpPageID);
				resultSet = psFBGetPeopleWithInterestsByPageID.executeQuery();
				while (resultSet.next()) {
					NameModel tmpNameModel = getUserByID(resultSet.getDouble(1),
							CROHN_DATA_SOURCE.social_net);
					// A null from a failed lookup is skipped.
					if (tmpNameModel != null) {
						peopleSet.add(tmpNameModel);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				closeResultSet(resultSet);
			}
		}

		return peopleSet;
	}

	/**
	 * Collects the same friend IDs as getFriendsOf, without the per-ID name lookups.
	 */
	public Set<Double> getFriendsIDsOfPerson(double personID,
			CROHN_DATA_SOURCE src) {
		PreparedStatement getFriendsIDsStatement = null;

		switch (src) {
		case social_net:
			getFriendsIDsStatement = psFBGetFriendsIDsByUserID;
			break;
		case research_web:
			getFriendsIDsStatement = psMedGetFriendsIDsByUserID;
			break;
		default:
			throw new IllegalStateException("Unknown enum for src: " + src);
		}

		Set<Double> friendsIDSet = new HashSet<Double>();
		ResultSet resultSet = null;
		try {
			getFriendsIDsStatement.setDouble(1, personID);
			getFriendsIDsStatement.setDouble(2, personID);
			resultSet = getFriendsIDsStatement.executeQuery();
			while (resultSet.next()) {
				Double temp_id_1 = resultSet.getDouble(1);
				Double temp_id_2 = resultSet.getDouble(2);
				if (temp_id_1.doubleValue() != personID) {
					friendsIDSet.add(temp_id_1);
				}
				if (temp_id_2.doubleValue() != personID) {
					friendsIDSet.add(temp_id_2);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeResultSet(resultSet);
		}

		return friendsIDSet;
	}

	private void closeResultSet(ResultSet resultSet) {
		// Errors while closing are ignored, so they do not replace the result the caller already
		// has.
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {

			}
			resultSet = null;
		}
	}

	/**
	 * Collects everyone the address sent a message to and everyone who sent one to it. Any source
	 * other than stackoverflow throws, and on an SQLException the set keeps the addresses gathered
	 * before the failure.
	 */
	public Set<String> getFriendsMailAdressOfPerson(String mailaddress,
			CROHN_DATA_SOURCE src) {

		// TODO BESSER mit setPerson und jenach CROHN_DATA_SOURCE setzen, wie
		// bei obigem Code.

		if (src != CROHN_DATA_SOURCE.stackoverflow) {
			throw new IllegalStateException("Unknown source: " + src);
		}
		
		Set<String> friendMaileAddressSet = new HashSet<>();
		try {
			ResultSet comm_id_resultset = null;
			psStackOFGetSentMessageIDsForUser.setString(1, mailaddress);
			comm_id_resultset = psStackOFGetSentMessageIDsForUser.executeQuery();
			while (comm_id_resultset.next()) {
				// For each message sent by the person, all of its recipients are added.
				int commID = comm_id_resultset.getInt(1);
				psStackOFGetFriendsFromReceiverTableByCommID.setInt(1, commID);
				ResultSet friend_mail_address_resultset = psStackOFGetFriendsFromReceiverTableByCommID.executeQuery();
				friendMaileAddressSet.addAll(extractEMailAdresses(friend_mail_address_resultset, "comm_to"));
				friend_mail_address_resultset.close();
			}
			comm_id_resultset.close();

			comm_id_resultset = null;
			// The reverse pass looks up the sender of each message the person received.
			psStackOFGetReceivedMessageIDsForUser.setString(1, mailaddress);
			comm_id_resultset = psStackOFGetReceivedMessageIDsForUser.executeQuery();
			while (comm_id_resultset.next()) {
				int commID = comm_id_resultset.getInt(1);
				psStackOFGetFriendFromSenderTableByCommID.setInt(1, commID);
				ResultSet friend_mail_address_resultset = psStackOFGetFriendFromSenderTableByCommID.executeQuery();
				friendMaileAddressSet.addAll(extractEMailAdresses(friend_mail_address_resultset, "comm_from"));
				friend_mail_address_resultset.close();

			}
			comm_id_resultset.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return friendMaileAddressSet;
	}

	/**
	 * Reads the given column from every remaining row, so the result set ends up fully consumed.
	 */
	private Collection<? extends String> extractEMailAdresses(
			ResultSet friend_mail_address_resultset, String column) throws SQLException {
		Set<String> eMailAdresses = new HashSet<>();
		while (friend_mail_address_resultset.next()) {
			eMailAdresses.add(friend_mail_address_resultset.getString(column));
		}
		return eMailAdresses;
	}

	/**
	 * On a match, splits new_name (or name when new_name is NULL) into first and last name, with
	 * the mail address as url and no context. With no match, it returns a dummy that uses the
	 * address as first name, last name and url. It returns null only after an SQLException.
	 */
	public NameModel getUserByID(String friendMailAdress, CROHN_DATA_SOURCE stackoverflow) {
		NameModel friendNameModel = null;

		if (stackoverflow != CROHN_DATA_SOURCE.stackoverflow) {
			throw new IllegalArgumentException("Unknown Source: " + stackoverflow);
		}

		ResultSet resultSet = null;
		try {
			psStackOFGetUserByID.setString(1, friendMailAdress);
			resultSet = psStackOFGetUserByID.executeQuery();
			if (resultSet.first()) {
				String mailAdress = resultSet.getString("mailaddress");
				
				String name = resultSet.getString("new_name");
				if (name == null) {
					name = resultSet.getString("name");
				}
				
				String[] split = name.split("\\s");
				String firstName = split[0];
				StringBuilder lastname = new StringBuilder();
				for (int i = 1; i < split.length; i++) {
					lastname.append(split[i]).append(" ");
				}
				friendNameModel = new NameModel(firstName, "", lastname.toString().trim(), mailAdress, null);
			} else {
				System.err.println("No user found for mail address: " + friendMailAdress + ". Returning dummy");
				return new NameModel(friendMailAdress, "", friendMailAdress, friendMailAdress, null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return friendNameModel;
	}

	/**
	 * Resolves each contact address of the user through getNameModelOf and skips addresses that
	 * have no row, unlike getUserByID. SQLExceptions from these lookups reach the caller.
	 */
	public List<NameModel> getFriendsOfUser(String mailAdress) throws SQLException {
		List<NameModel> friendsList = new LinkedList<NameModel>();
		Set<String> friendsMailAdressOfPerson = getFriendsMailAdressOfPerson(mailAdress, CROHN_DATA_SOURCE.stackoverflow);
		
		for (String friendMailAdress : friendsMailAdressOfPerson) {
			psStackOFGetUserByID.setString(1, friendMailAdress);
			ResultSet resultSet = psStackOFGetUserByID.executeQuery();
			if (resultSet.first()) {
				friendsList.add(getNameModelOf(resultSet, CROHN_DATA_SOURCE.stackoverflow));
			}
		}
		
		return friendsList;
	}

	/**
	 * toString returns the display label, which getNameModelOf stores as a model's context.
	 */
	public enum CROHN_DATA_SOURCE {
		social_net("Social Web"), research_web("Research Web"), stackoverflow("Stack Overflow");
		private String srcName;

		private CROHN_DATA_SOURCE(String name) {
			this.srcName = name;
		}

		public String toString() {
			return srcName;
		}
	}
}
