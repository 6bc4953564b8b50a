/*
 * Crawls a mail store through JavaMail on a background thread and stores senders, recipients and
 * messages in a MySQL database, using one of two table layouts chosen by the static db field. The
 * constructor opens the database, creates the tables of that layout and prepares the address
 * inserts. run then connects to the store, collects the folders and walks every message, turning
 * the sender and each BCC, CC and TO recipient into a MailMessage record plus an address row.
 * Address rows are batched here and message records are gathered by MailMessage, and both are
 * written at the end of run, also after a cancel or a caught error. Observers receive folder and
 * percentage progress until setDone(true), which also stops the crawl at the next folder or
 * message check.
 */
package com.ga.condor.emailCrawler;

import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs as its own thread, so start() performs one complete crawl in run. Failures inside the crawl
 * are shown through ExceptionDlg dialogs or stack traces instead of being thrown to the caller.
 */
public class ImapFetcher extends Thread implements Observable {
	private String username;
	private String password;
	private String host;
	private String protocol;
	/**
	 * Sum of getMessageCount over the chosen folders, taken before the crawl; it is the divisor of
	 * the progress percentage.
	 */
	private int maxNumberOfMessages = 0;
	private boolean ssl;
	private int port;
	/**
	 * Null stands for every folder of the store, found by walking the folder tree in run.
	 */
	private String[] folder;
	private boolean fetchContent = false;
	/**
	 * Static, so all instances share one connection, and every constructor call replaces it;
	 * MailMessage.init receives the same connection.
	 */
	public static DBConnection database;
	private ArrayList<Observer> observers = new ArrayList<Observer>();
	private String activeFolder;
	/**
	 * Percentage handed to observers; integer arithmetic keeps it between 0 and 100 while the
	 * totals agree.
	 */
	private int progress;
	/**
	 * Reset to 0 at the start of every folder and passed to observers with the folder name.
	 */
	private int folderCount;
	private boolean done = false;
	private String dbDsName;
	/**
	 * First comm_id of the folder being crawled; stays -1 until run reads the database maximum.
	 */
	private int startId = -1;
	/**
	 * Read by createDB, getMaxIdInDB, insertAddress and flushAddresses, so it has to be set before
	 * a fetcher is built and kept the same while it runs.
	 */
	public static dbTyp db = dbTyp.Condor;
	/**
	 * Dataset id put on every address row and used to scope MAX(comm_id); only the constructor
	 * that takes a dataset name sets it, to -1 if the lookup fails.
	 */
	public static int dsId;
	/**
	 * Count of address rows added to the current batch; static, so all instances share it.
	 */
	private static int addressCounter = 0;
	private PreparedStatement psmAddressCondor;
	private PreparedStatement psmAddressCore;

	public final static Log LOG = LogFactory.getLog(ImapFetcher.class);

	public static final String CHARS = "chars";
	/**
	 * The unique key on dataset and address lets the INSERT IGNORE in insertAddress skip an
	 * address already stored for that dataset.
	 */
	public static final String CREATECHARS = "CREATE TABLE IF NOT EXISTS `chars` ( "
			+ "`datasetId` int(11) NOT NULL DEFAULT '0',"
			+ "`mailaddress` varchar(250) NOT NULL DEFAULT '', "
			+ "`organization` varchar(50) NOT NULL DEFAULT '', "
			+ "`domain` varchar(50) NOT NULL DEFAULT '', "
			+ "`name` varchar(250) NOT NULL DEFAULT '', "
			+ "UNIQUE KEY `datasetId_mailaddress` (`datasetId`,`mailaddress`)"
			+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1";

	public static final String COMM = "comm";
	/**
	 * comm_id is unique only together with datasetId, which is why run continues numbering from
	 * the highest comm_id of the current dataset.
	 */
	public static final String CREATECOMM = "CREATE TABLE IF NOT EXISTS `comm` ( "
			+ "`datasetId` int(11) NOT NULL DEFAULT '0',  "
			+ "`comm_id` int(11) NOT NULL DEFAULT '0',  "
			+ "`comm_from` varchar(250) NOT NULL DEFAULT '',  "
			+ "`comm_subject` varchar(250) NOT NULL DEFAULT '',  "
			+ "`comm_time` datetime NOT NULL DEFAULT '0000-00-00 00:00:00',  "
			+ "`comm_content` longtext,  "
			+ "`timestamp` datetime DEFAULT NULL,  "
			+ "`messageId` varchar(250) NOT NULL DEFAULT '',  "
			+ "PRIMARY KEY (`datasetId`,`comm_id`),  "
			+ "UNIQUE KEY `datasetId_from_time` (`comm_from`,`comm_time`,`datasetId`),  "
			+ "UNIQUE KEY `messageIdIdx` (`datasetId`,`messageId`)"
			+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1";

	public static final String COMMTARGET = "comm_target";
	public static final String CREATECOMMTARGET = "CREATE TABLE IF NOT EXISTS `comm_target` ( "
			+ "`datasetId` int(11) NOT NULL DEFAULT '0',  "
			+ "`comm_id` int(11) NOT NULL DEFAULT '0',  "
			+ "`comm_to` varchar(250) NOT NULL DEFAULT '',  "
			+ "`tag` varchar(5) NOT NULL DEFAULT '',  "
			+ "`messageId` varchar(250) NOT NULL DEFAULT '',  "
			+ "KEY `datasetId` (`datasetId`),  "
			+ "KEY `comm_id` (`comm_id`),  "
			+ "UNIQUE KEY `datasetId_comm_tag` (`comm_id`,`comm_to`,`datasetId`,`tag`),  "
			+ "UNIQUE KEY `messageIdIdx_To` (`datasetId`,`messageId`,`comm_to`)"
			+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1";

	public static final String DATASETS = "datasets";
	/**
	 * Dataset names are unique; setDsId looks a name up here and inserts it when it is missing.
	 */
	public static final String CREATEDATASETS = "CREATE TABLE IF NOT EXISTS `datasets` ( "
			+ " `datasetId` tinyint(4) NOT NULL AUTO_INCREMENT, "
			+ " `dataset` varchar(125) NOT NULL DEFAULT '',  "
			+ "PRIMARY KEY (`datasetId`),  "
			+ "UNIQUE KEY `dataset` (`dataset`)"
			+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1";

	public static final String NAMECHANGE = "name_change";
	public static final String CREATENAMECHANGE = "CREATE TABLE IF NOT EXISTS `name_change` ("
			+ "`old_name` varchar(250) NOT NULL DEFAULT '',"
			+ "`new_name` varchar(250) NOT NULL DEFAULT '',"
			+ "KEY `old_name` (`old_name`), " + "KEY `new_name` (`new_name`)"
			+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1";

	public static enum dbTyp {
		Condor, Core
	}

	/**
	 * Same table name as CHARS but with other columns; CREATE TABLE IF NOT EXISTS keeps an
	 * existing chars table in whichever layout was created first.
	 */
	public static final String NODETABLE = "chars";
	public static final String CREATENODETABLE = " CREATE TABLE IF NOT EXISTS `"
			+ NODETABLE
			+ "` ("
			+ "  `id`         MEDIUMINT UNSIGNED NOT NULL AUTO_INCREMENT, "
			+ " `datasetId`  INT NOT NULL DEFAULT '0',"
			+ "  `identifier`   VARCHAR(250)  NOT NULL DEFAULT '', "
			+ "`name`   VARCHAR(250)  NOT NULL DEFAULT '',"
			+ "  PRIMARY KEY (id) ,"
			+ "UNIQUE KEY `identifier` (`identifier`) "
			+ ") ENGINE = MYISAM CHARACTER SET utf8 COLLATE utf8_general_ci";

	final static String EDGETABLE = "edges";
	/**
	 * The unique key on sender, recipient and message id keeps one edge per pair and message.
	 */
	private static final String CREATEEDGETABLE = "CREATE TABLE IF NOT EXISTS `"
			+ EDGETABLE
			+ "` ("
			+ "  `identifier` MEDIUMINT UNSIGNED  AUTO_INCREMENT, "
			+ " `datasetId`     INT unsigned NOT NULL default '0', "
			+ " `edge_from`     VARCHAR(250) default NULL , "
			+ "`messageId`      VARCHAR(150) default NULL , "
			+ "`subject`      VARCHAR(250) default NULL , "
			+ "`recipentType`      VARCHAR(250) default NULL , "
			+ "`edge_to`       VARCHAR(250) default NULL , "
			+ "`mailNr`    MEDIUMINT NOT NULL, "
			+ " `date`     DATETIME NULL DEFAULT NULL, "
			+ " `content`       LONGTEXT default NULL, "
			+ "PRIMARY KEY (identifier ), "
			+ " UNIQUE KEY `edgeFrom_edgeTo_messageId` (`edge_from`,`edge_to`,`messageId`) " + " )"
			+ " ENGINE = MYISAM CHARACTER SET latin1 COLLATE latin1_bin";

	/**
	 * Creates a fetcher that writes its results to a MySQL database.
	 * 
	 * @param folder
	 *            - the folders to fetch; "ALL" as first entry fetches every
	 *            folder
	 * @param recreate
	 *            - passed on to the database initialisation
	 * @throws CancelException
	 *             if the database could not be prepared
	 */
	public ImapFetcher(String username, String password, String host,
			String protocol, int port, boolean ssl, String[] folder,
			boolean fetchContent, String dbHost, String dbName,
			String dbUser, String dbPassword, boolean recreate) throws CancelException {
		super();
		this.username = username;
		this.password = password;
		this.host = host;
		this.protocol = protocol;
		this.port = port;
		this.ssl = ssl;

		// An empty array leaves folder null as well, so it fetches every folder just like "ALL".
		if (folder.length > 0) {
			if (folder[0].equalsIgnoreCase("ALL")) {
				this.folder = null;
			} else {
				this.folder = folder;
			}
		}
		this.fetchContent = fetchContent;
		// Replaces the static connection for every instance, including ones already running.
		database = new DBConnection(dbHost, dbName, dbUser, dbPassword);
		try {
			// initDB has to run before MailMessage.init and createDB, which both use the prepared
			// connection.
			database.initDB(recreate);
			MailMessage.init(database);
			createDB();
			// Prepared once per fetcher and reused by every insertAddress call, which binds new
			// values and adds them to its batch.
			psmAddressCondor = database
					.getDBConn()
					.prepareStatement(
							"INSERT IGNORE into chars (mailaddress,datasetId,organization,domain,name) VALUES (?,?,?,?,?)");
			psmAddressCore = database.getDBConn()
					.prepareStatement(
							"INSERT IGNORE into chars (identifier) VALUES (?)");
		} catch (SQLException e) {
			LOG.error("Database Error! Could not create");
			LOG.error(e);
			ExceptionDlg.databaseException(ImapGui.frame, e);
			// The dialog has already informed the user; the exception tells the caller that no
			// usable fetcher exists.
			throw new CancelException();
		}
	}

	/**
	 * Creates a fetcher that writes its results to a MySQL database under the
	 * dataset with the given name, which is created if it does not exist yet.
	 * 
	 * @param dbDsName
	 *            - the name of the dataset the fetched data is stored under
	 * @param recreate
	 *            - passed on to the database initialisation
	 * @throws CancelException
	 *             if the database could not be prepared
	 */
	public ImapFetcher(String username, String password, String host,
			String protocol, int port, boolean ssl, String[] folder,
			boolean fetchContent, String dbHost, String dbName,
			String dbUser, String dbPassword, String dbDsName, boolean recreate) throws CancelException {
		this(username, password, host, protocol, port, ssl, folder,
				fetchContent, dbHost, dbName, dbUser, dbPassword, recreate);
		this.dbDsName = dbDsName;
		// Resolved after this(...) has run createDB, because setDsId queries the datasets table.
		dsId = setDsId(dbDsName);
	}

	/**
	 * Creates only the tables of the current layout; IF NOT EXISTS leaves existing tables and
	 * their rows unchanged on later runs.
	 */
	private void createDB() throws SQLException {
		Statement stm = database.getDBConn().createStatement();
		if (db == dbTyp.Core) {
			stm.execute(CREATEEDGETABLE);
			stm.execute(CREATENODETABLE);
		} else if (db == dbTyp.Condor) {
			stm.execute(CREATECHARS);
			stm.execute(CREATECOMM);
			stm.execute(CREATECOMMTARGET);
			stm.execute(CREATEDATASETS);
			stm.execute(CREATENAMECHANGE);
		}
	}

	public void run() {
		try {
			// Empties the MailMessage set before any add2Set of this run.
			MailMessage.clearMessageSet();

			Store store = this.getStore(this.protocol, this.host,
					this.username, this.password, this.port, this.ssl);
			// Connects without arguments; the Session asks MyAuthenticator for the user name and
			// password.
			store.connect();
			ArrayList<Folder> mailFolder = new ArrayList<Folder>(); // might be
																	// smarter
																	// to NOT
																	// fetch all
																	// folders
																	// (you
																	// might run
																	// out of
																	// memory)
			if (this.folder == null) {
				// Depth-first walk from the root folder that keeps every folder able to hold
				// messages.
				mailFolder = getfolderList(store.getDefaultFolder(),
						new ArrayList<Folder>()); // might be smarter to NOT
													// fetch all folders first
			} else {
				mailFolder = new ArrayList<Folder>();
				for (int i = 0; i < folder.length; i++) {
					// getFolder returns a Folder object whether or not it exists on the server; a
					// wrong name only fails later in openFolder.
					mailFolder.add(store.getFolder(folder[i]));
				}
			}
			progress = 0;
			// Counted before any folder is opened so the first notification already has a total.
			maxNumberOfMessages = getMaxNumberOfMessages(mailFolder);
			notifyObservers();
			int actualMailNr = 0;// overall-mailnumber
			// Continues after the highest stored id: with MAX(comm_id) 41 the first message of
			// this run gets 42.
			startId = getMaxIdInDB();
			startId++;
			for (Folder f : mailFolder) {
				activeFolder = f.getName();
				folderCount = 0;
				// Cancel is checked at each folder; the store is closed before the exception
				// leaves the loop.
				if (isDone()) {
					store.close();
					throw new CancelException();
				}
				try {
					// A folder that still cannot be opened after the retries is skipped, and the
					// crawl goes on with the next one.
					openFolder(f);
				} catch (FolderClosedException e1) {
					e1.printStackTrace();
					continue;
				}

				Message[] messages;
				try {
					// One retry after reopening; a second failure propagates to the outer
					// MessagingException handler and ends the whole run.
					messages = f.getMessages();
				} catch (MessagingException e) {
					openFolder(f);
					messages = f.getMessages();
				}
				for (int mailNr = 0, n = messages.length; mailNr < n; mailNr++) {
					LOG.info("MailNr:" + mailNr);
					try {
						String fromAdress = null;
						String messageId="";
						actualMailNr++;
						// The 30th message out of 120 gives 30*100/120 = 25; integer division
						// truncates partial percentages.
						progress = actualMailNr * 100 / maxNumberOfMessages;
						if (isDone()) {
							// Checked before every message, so a cancel takes effect between two
							// messages.
							throw new CancelException();
						}
						notifyObservers();
						Message message = messages[mailNr];
						// A null entry produces no records, and the loop goes on with the next
						// message.
						if (message == null) {
							System.out.println("continue");
						} else if (message != null
								&& (message.getAllRecipients() != null && message
										.getAllRecipients().length > 0)) {
							try {
								// Arrays.toString yields "null" for a null array and "[a, b]"
								// otherwise; the brackets are cut off and the comma list is parsed
								// back into addresses.
								String recStr = Arrays.toString(message
										.getFrom());
								if (!recStr.equals("null")) {
									InternetAddress[] recArray = InternetAddress
											.parse(recStr.substring(1,
													recStr.length() - 1));
									// Every From address gets an address row, but fromAdress keeps
									// only the last one, and that address is the sender on all
									// records of this message.
									for (InternetAddress address : recArray) {
										if (address != null) {
											fromAdress = address.getAddress();
											insertAddress(fromAdress,
													address.getPersonal());
										}
									}
									// Id is startId plus the index in the folder: startId 42 and
									// mailNr 3 give 45, shared by the sender record and all
									// recipient records of the message.
									MailMessage msg = new MailMessage(
											startId+mailNr);
									msg.setFrom(fromAdress);
									msg.setRecipentType("from");
									msg.setMailNr(startId + mailNr);
									try {
										Date date = message.getSentDate();
										if (date == null) {
											// A missing date becomes the epoch, so getDate() is
											// never null when the message id fallback below builds
											// a string from it.
											date = new Date(0);
										}
										msg.setDate(date);
									} catch (MessagingException e) {
										e.printStackTrace();
									}
									try {
										String subject = message.getSubject();
										if (subject == null) {
											msg.setSubject("");
										} else {
											msg.setSubject(subject);
										}
									} catch (MessagingException e) {
										msg.setSubject("");
										e.printStackTrace();
									}

									// short or missing ids are replaced by a hash of date and subject
									try{
										String[] idHeaders = message.getHeader("Message-Id");
										messageId = idHeaders != null ? idHeaders[0] : "";
										// A header such as "<ab>" is only 4 characters long and is
										// replaced by the hash of date text and subject with the
										// "@plainMessageID" suffix.
										if (messageId.trim().length() < 5){
											messageId = (msg.getDate().toString() + msg.getSubject()).hashCode() + "@plainMessageID";
											System.out.println(messageId);
										}
										msg.setMessageId(messageId);
									}catch (MessagingException e) {
										messageId = (msg.getDate().toString() + msg.getSubject()).hashCode() + "@plainMessageID";
										msg.setMessageId(messageId);
										e.printStackTrace();
									}

									// A message id already in the set skips the recipients as
									// well; only the sender address row above has been batched for
									// it.
									if (MailMessage.isInserted(msg.getMessageId())) {
										continue;
									}
									// With fetchContent the body is stored, multipart bodies
									// flattened by Util.multipart2String; otherwise the subject
									// stands in as content.
									if (fetchContent) {
										try {
											String content = "";
											if (message
													.isMimeType("multipart/*")) {
												content = Util
														.multipart2String((Multipart) message
																.getContent());
											} else {
												content = message.getContent()
														.toString();
											}
											msg.setContent(content);
										} catch (MessagingException e) {
											msg.setContent("");
										} catch (IOException e) {
											e.printStackTrace();
										}
									} else {
										msg.setContent(msg.getSubject()
												.toString());
									}
									// Records stay in the MailMessage set until
									// MailMessage.writeMessages runs at the end of run.
									msg.add2Set();
								}
								InternetAddress[] bcc = null;
								// Recipients are only read once a sender was parsed, so messageId
								// here is the value set above.
								if (fromAdress != null) {
									try {
										// BCC, CC and TO are handled in that order, each recipient
										// producing its own record tagged with its type.
										String BCC = Arrays
												.toString(message.getRecipients(Message.RecipientType.BCC));
										LOG.info("BCC: " + BCC);
										if (!BCC.equals("null")) {
											String bccS = BCC.substring(1,
													BCC.length() - 1);
											try {
												bcc = InternetAddress
														.parse(bccS);
												for (InternetAddress bccAdress : bcc) {
													if (bccAdress == null) {
														// A null entry throws, the catch below drops the
														// remaining BCC entries of this message, and CC and
														// TO still run.
														throw new AddressException();
													}
													String to = bccAdress
															.getAddress();
													insertAddress(to, bccAdress
															.getPersonal());
													MailMessage msg = new MailMessage(
															startId+mailNr);
													msg.setFrom(fromAdress);
													msg.setTo(to);
													msg.setRecipentType("bcc");
													msg.setMailNr(startId + mailNr);
													msg.setMessageId(messageId);
													try {
														Date date = message
																.getSentDate();
														if (date == null) {
															date = new Date(0);
														}
														msg.setDate(date);
													} catch (MessagingException e) {
														// A failing date read falls back to the epoch, like
														// a missing date.
														msg.setDate(new Date(0));
													}
													try {
														String subject = message
																.getSubject();
														if (subject == null) {
															msg.setSubject("");
														} else {
															msg.setSubject(subject);
														}
													} catch (MessagingException e) {
														msg.setSubject("");
														e.printStackTrace();
													}
													
													if (fetchContent) {
														try {
															String content = "";
															if (message
																	.isMimeType("multipart/*")) {
																content = Util
																		.multipart2String((Multipart) message
																				.getContent());
															} else {
																content = message
																		.getContent()
																		.toString();
															}
															msg.setContent(content);
														} catch (MessagingException e) {
															msg.setContent("");
														} catch (IOException e) {

														}
													} else {
														msg.setContent(msg
																.getSubject()
																.toString());
													}
													msg.add2Set();
												}
											} catch (AddressException e) {
											}
										}
									} catch (MessagingException e) {
									}
									// Same steps as for BCC, with records tagged "cc".
									InternetAddress[] cc = null;
									try {
										String CC = Arrays.toString(message
												.getRecipients(Message.RecipientType.CC));
										LOG.info("CC: " + CC);
										if (!CC.equals("null")) {
											String ccS = CC.substring(1,
													CC.length() - 1);
											try {
												cc = InternetAddress.parse(ccS);
												for (InternetAddress ccAdress : cc) {
													if (ccAdress == null) {
														throw new AddressException();
													}
													String to = ccAdress
															.getAddress();
													insertAddress(to, ccAdress
															.getPersonal());
													MailMessage msg = new MailMessage(
															startId+mailNr);
													msg.setFrom(fromAdress);
													msg.setTo(to);
													msg.setRecipentType("cc");
													msg.setMailNr(startId + mailNr);
													msg.setMessageId(messageId);
													try {
														Date date = message
																.getSentDate();
														if (date == null) {
															date = new Date(0);
														}
														msg.setDate(date);
													} catch (MessagingException e) {
														msg.setDate(new Date(0));
														e.printStackTrace();
													}
													try {
														String subject = message
																.getSubject();
														if (subject == null) {
															msg.setSubject("");
														} else {
															msg.setSubject(subject);
														}
													} catch (MessagingException e) {
														msg.setSubject("");
														e.printStackTrace();
													}
													if (fetchContent) {
														String content = "";
														try {
															if (message
																	.isMimeType("multipart/*")) {
																content = Util
																		.multipart2String((Multipart) message
																				.getContent());
															} else {
																content = message
																		.getContent()
																		.toString();

															}
															msg.setContent(content);
														} catch (MessagingException e) {
															msg.setContent("");
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														}
													} else {
														msg.setContent(msg
																.getSubject()
																.toString());
													}
													msg.add2Set();
												}
											} catch (AddressException e) {
												e.printStackTrace();
											}
										}
									} catch (MessagingException e) {
										e.printStackTrace();
									}
									// Same steps again, with records tagged "to"; the address is
									// tocon because to holds the parsed array.
									InternetAddress[] to = null;
									try {
										String tO = Arrays.toString(message
												.getRecipients(Message.RecipientType.TO));
										LOG.info("To: " + tO);
										if (!tO.equals("null")) {
											String toS = tO.substring(1,
													tO.length() - 1);
											try {
												to = InternetAddress.parse(toS);
												for (InternetAddress toAdress : to) {
													if (toAdress == null) {
														throw new AddressException();
													}
													String tocon = toAdress
															.getAddress();
													insertAddress(tocon, toAdress
															.getPersonal());
													MailMessage msg = new MailMessage(
															startId+mailNr);
													msg.setFrom(fromAdress);
													msg.setTo(tocon);
													msg.setRecipentType("to");
													msg.setMailNr(startId + mailNr);
													msg.setMessageId(messageId);
													try {
														Date date = message
																.getSentDate();
														if (date == null) {
															date = new Date(0);
														}
														msg.setDate(date);
													} catch (MessagingException e) {
														msg.setDate(new Date(0));
													}
													try {
														String subject = message
																.getSubject();
														if (subject == null) {
															msg.setSubject("");
														} else {
															msg.setSubject(subject);
														}
													} catch (MessagingException e) {
														msg.setSubject("");
														e.printStackTrace();
													}
													if (fetchContent) {
														try {
															String content = "";
															if (message
																	.isMimeType("multipart/*")) {
																content = Util
																		.multipart2String((Multipart) message
																				.getContent());
															} else {
																content = message
																		.getContent()
																		.toString();
															}
															msg.setContent(content);
														} catch (MessagingException e) {
															msg.setContent("");
															e.printStackTrace();
														} catch (IOException e) {

														}
													} else {
														msg.setContent(msg
																.getSubject()
																.toString());
													}
													msg.add2Set();
												}
											} catch (AddressException e) {

											}
										}
									} catch (MessagingException e) {
										e.printStackTrace();
									}
								}
							} catch (SQLException e) {
							}
						}
					} catch (FolderClosedException e) {
						try {
							openFolder(f);
						} catch (FolderClosedException e1) {
						}
					} catch (MessagingException e) {
						e.printStackTrace();
					}
				}
				// Moves the numbering past this folder: startId 42 with 10 messages gives ids 42
				// to 51, and the next folder starts at 52.
				startId = startId + messages.length;
				f.close(true);
			}
			progress = 100;
			// notifyObservers sends nothing once done is set, and the check also keeps a cancelled
			// run from reporting 100.
			if (!isDone()) {
				notifyObservers();
			}
			store.close();
		} catch (NoSuchProviderException e) {
			ExceptionDlg.noSuchProviderException(ImapGui.frame, e);
		} catch (MessagingException e) {
			// Unknown hosts arrive as the cause of a MessagingException, so the cause is tested
			// before the exception type itself.
			if (e.getCause() instanceof java.net.UnknownHostException) {
				ExceptionDlg.unknownHostException(ImapGui.frame,
						(UnknownHostException) e.getCause());
			} else if (e instanceof javax.mail.AuthenticationFailedException) {
				ExceptionDlg.authentificationException(ImapGui.frame,
						(AuthenticationFailedException) e);
			} else {
				ExceptionDlg.messagingException(ImapGui.frame, e);
			}
		} catch (CancelException e) {

		} catch (FolderException e) {
			System.out.println("Folder Exception");
			ExceptionDlg.folderException(ImapGui.frame, e);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Runs after every path through the try above, so batched addresses and collected messages
		// are written after a cancel or a caught error as well.
		flushAddresses();
		MailMessage.writeMessages();
	}

	/**
	 * The Core layout always gives -1, so startId becomes 0. In Condor, an empty dataset makes MAX
	 * return SQL NULL, which getInt reads as 0, so numbering starts at 1; an SQL error also gives
	 * -1.
	 */
	private int getMaxIdInDB() {
		int ret = -1;
		if (db != dbTyp.Condor) {
			return -1;
		}
		String cmd = "SELECT MAX(comm_id) AS c FROM " + COMM + " WHERE datasetId="
				+ dsId;
		try {
			ResultSet rs = database.getDBConn().createStatement()
					.executeQuery(cmd);
			rs.next();
			ret = rs.getInt("c");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The settings are written into the JVM-wide system properties, so they remain for any later
	 * session in the same process. The given port is used with and without ssl.
	 */
	public static Store getStore(String proto, String host, String username,
			String password,int port,boolean ssl) throws NoSuchProviderException {

		Properties props = System.getProperties();
		props.put("mail." + proto + ".host", host);
		props.put("mail." + proto + ".port", "" + port);
		// These properties are set only when ssl is requested.
		if(ssl){		
		props.put("mail."+ proto +".socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail."+ proto +".socketFactory.fallback", "false");
		props.put("mail."+ proto +".socketFactory.port", port);  
		props.put("mail.debug","false");  
		}

		// A new Session is built on every call; its authenticator answers the credential request
		// made by store.connect().
		Session session = Session.getInstance(props, new MyAuthenticator(
				username, password, proto));
		session.setDebug(false);

		return session.getStore(proto);
	}

	private void openFolder(Folder f) throws FolderClosedException {
		try {
			// Up to 10 attempts with a one-second pause after each failure, so a folder that never
			// opens costs about ten seconds.
			for (int i = 0; i < 10; i++) {
				try {
					f.open(Folder.READ_ONLY);
					break;
				} catch (MessagingException e2) {
					Thread.sleep(1000);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!f.isOpen()) {
			LOG.error("Folder open failed: " + f.getName());
			throw new FolderClosedException(f);
		}
	}

	public static ArrayList<Folder> getfolderList(Folder f,
			ArrayList<Folder> folderList) throws FolderException {

		try {
			// Children are listed before the folder itself is added, so parent P with child C
			// yields [C, P].
			if ((f.getType() & Folder.HOLDS_FOLDERS) != 0) {
				Folder[] arr = f.list();
				for (Folder folder : arr) {
					getfolderList(folder, folderList);
				}
			}
			if (f != null && (f.getType() & Folder.HOLDS_MESSAGES) != 0) {

				folderList.add(f);
				LOG.debug("FolderName: " + f.getName()
						+ " Nr. of elements: " + f.getMessageCount());
			}
			return folderList;
		} catch (MessagingException e) {
			// Any listing or type error aborts the whole walk and reaches run as a
			// FolderException.
			throw new FolderException(e);
		}
	}

	private int getMaxNumberOfMessages(ArrayList<Folder> mailFolder) {
		int allMessageCount = 0;
		for (Folder f : mailFolder) {
			try {
				// A folder whose count cannot be read adds 0 to the total.
				allMessageCount = allMessageCount + f.getMessageCount();
			} catch (MessagingException e) {
			}
		}
		LOG.debug("AllMessageCount: " + allMessageCount);
		return allMessageCount;
	}


	private void insertAddress(String address, String anme) {
		try {
			String organization = "";
			String domain = "";
			if (db == dbTyp.Condor) {	
				String address_tmp;
				if (MailMessage.anonymize) {
					address_tmp = Integer.toString(address.hashCode());
				} else {
					address_tmp = address;
					try {
						organization = address_tmp.substring(
								address_tmp.indexOf('@') + 1,
								address_tmp.lastIndexOf('.'));
						domain = address_tmp.substring(address_tmp
								.lastIndexOf('.') + 1);
					} catch (Exception e) {

					}
				}
				psmAddressCondor.setString(1, address_tmp);
				psmAddressCondor.setInt(2, dsId);
				psmAddressCondor.setString(3, organization);
				psmAddressCondor.setString(4, domain);
				psmAddressCondor.setString(5, anme);
				psmAddressCondor.addBatch();
				addressCounter++;
				// The batch is sent on the 501st queued row, and the counter starts again.
				if (addressCounter > 500) {
					psmAddressCondor.executeBatch();
					addressCounter = 0;
				}
			} else {
				String address_tmp;
				if (MailMessage.anonymize) {
					address_tmp = Integer.toString(address.hashCode());
				} else {
					address_tmp = address;
				}
				psmAddressCore.setString(1, address_tmp);
				psmAddressCore.addBatch();
				addressCounter++;
				if (addressCounter > 500) {
					psmAddressCore.executeBatch();
					addressCounter = 0;
				}
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * Sends the rows still queued since the last batch of 501; run calls it once at the end.
	 */
	private void flushAddresses() {
		try {
			if (db == dbTyp.Condor) {
				psmAddressCondor.executeBatch();
			} else {
				psmAddressCore.executeBatch();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failure to prepare the insert is reported as DuplicateEntryException, while an error while
	 * executing it is ignored.
	 */
	private void createNode(String nodeName) throws DuplicateEntryException {
		try {

			Connection c = database.getDBConn();
			String cmdAdd = "INSERT into " + NODETABLE
					+ " (identifier) VALUES (?)";
			PreparedStatement stm;
			try {
				stm = c.prepareStatement(cmdAdd);
			} catch (SQLException e) {
				throw new DuplicateEntryException();
			}
			stm.setString(1, nodeName);
			stm.execute();
		} catch (SQLException e) {

		}
	}

	/**
	 * Returns the id of the named dataset, inserting the name and reading the generated key when
	 * it is absent; either result set holds the id in column 1, and any SQL error gives -1.
	 */
	private int setDsId(String dsName) {
		try {

			Connection c = database.getDBConn();
			String cmdAdd = "Select datasetId FROM " + DATASETS
					+ " WHERE dataset=? LIMIT 1";
			PreparedStatement query = c.prepareStatement(cmdAdd);
			query.setString(1, dsName);
			ResultSet rs = query.executeQuery();

			if (!rs.next()) {
				cmdAdd = "Insert INTO " + DATASETS + " (dataSet) VALUES (?)";
				PreparedStatement stm;

				stm = c.prepareStatement(cmdAdd, Statement.RETURN_GENERATED_KEYS);
				stm.setString(1, dsName);
				stm.executeUpdate();
				rs = stm.getGeneratedKeys();
				rs.next();
			}

			int ret = rs.getInt(1);
			return ret;

		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	private void setId(String dsName) {
		try {

			Connection c = database.getDBConn();
			String cmdAdd = "Select MAX(datasetId) AS maxId FROM "+COMM+" WHERE datasetId='"
					+ dsId + "' LIMIT 1";
			Statement stm;
			stm = c.createStatement();			
			int newCommId = 0;
			ResultSet rsMaxId = stm.executeQuery(cmdAdd);
			if (rsMaxId.next()){
				newCommId = rsMaxId.getInt("maxId");
			}
			String cmdNew = "Select messageId FROM "+COMM+" WHERE datasetId='"
					+ dsId + "'";
			ResultSet rs = stm.executeQuery(cmdNew);
			PreparedStatement stMessageIdUpdate = database.getDBConn().prepareStatement("UPDATE SET comm_id=? WHERE messageId = ?");
			PreparedStatement stIdUpdate = database.getDBConn().prepareStatement("UPDATE SET comm_id=? WHERE comm_id = ?");
			while(rs.next()){				
				newCommId++;
				stMessageIdUpdate.setInt(1, newCommId);
				stMessageIdUpdate.setString(2, rs.getString("messageId"));
				stMessageIdUpdate.addBatch();
				stIdUpdate.setInt(1,newCommId);
				stIdUpdate.setInt(2,rs.getString("messageId").hashCode());
			}
			stMessageIdUpdate.executeBatch();
			stIdUpdate.executeBatch();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An observer that is already registered is not added a second time.
	 */
	public void addObserver(Observer o) {
		if (!observers.contains(o)) {
			observers.add(o);
		}
	}

	public void removeObserver(Observer o) {
		observers.remove(o);
	}

	/**
	 * Stops as soon as done is set, so after a cancel the remaining observers get no event.
	 */
	public void notifyObservers() {
		Iterator it = observers.iterator();
		while (it.hasNext() && !isDone()) {
			((Observer) it.next()).handleEvent(activeFolder, progress,
					folderCount);
		}
	}

	/**
	 * @return the done
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * @param done
	 *            the done to set
	 */
	public void setDone(boolean done) {
		this.done = done;
	}

	/**
	 * Builds only the sender record of a message, with placeholder id -42 and text fallbacks for a
	 * failing message id, subject or content. The last From address wins, and a message without
	 * From throws MessagingException.
	 */
	private MailMessage parseFrom(Message message, int mailNr)
			throws MessagingException, SQLException {

		String recStr = Arrays.toString(message.getFrom());
		String fromAdress = "";
		if (!recStr.equals("null")) {
			InternetAddress[] recArray = InternetAddress.parse(recStr
					.substring(1, recStr.length() - 1));
			for (InternetAddress address : recArray) {
				if (address != null) {
					fromAdress = address.getAddress();
					insertAddress(fromAdress, address.getPersonal());
				}
			}
			MailMessage msg = new MailMessage(-42);// placeholder id
			msg.setFrom(fromAdress);
			msg.setRecipentType("from");
			msg.setMailNr(mailNr);
			try {
				msg.setMessageId(message.getHeader("Message-Id")[0]);
			} catch (Exception e) {
				msg.setMessageId("error fetching messageID");
			}
			try {
				msg.setDate(message.getSentDate());
			} catch (Exception e) {
				msg.setDate(new Date(0));
			}
			try {
				String subject = message.getSubject();
				if (subject == null) {
					msg.setSubject("");
				} else {
					msg.setSubject(subject);
				}
			} catch (Exception e) {
				msg.setSubject("Error while fetching subject");
			}
			if (fetchContent) {
				try {
					String content = "";
					if (message.isMimeType("multipart/*")) {
						content = Util.multipart2String((Multipart) message
								.getContent());
					} else {
						content = message.getContent().toString();
					}
					msg.setContent(content);
				} catch (MessagingException e) {
					msg.setContent("could not fetch content");
				} catch (IOException e) {
					msg.setContent("could not fetch content");
				}
			} else {
				msg.setContent(msg.getSubject().toString());
			}
			
			return msg;

		} else {
			throw new MessagingException();
		}
	}

	/**
	 * Returns the same user name and password for every request of the Session.
	 */
	public static class MyAuthenticator extends Authenticator {
		private PasswordAuthentication authentication;
		private String protocol;

		public MyAuthenticator(String username, String password, String protocol) {
			super();
			this.authentication = new PasswordAuthentication(username, password);
			this.protocol = protocol;
		}

		public PasswordAuthentication getPasswordAuthentication() {

			return authentication;

		}

	}

	/**
	 * Column names of the node table in the Core layout.
	 */
	public static class NodeTable {
		public static final String ID = "id";
		public static final String DATASETID = "datasetId";
		public static final String IDENTIFIER = "identifier";
		public static final String NAME = "name";
	}

	/**
	 * Column names of the edge table in the Core layout.
	 */
	public static class EdgeTable {
		public static final String ID = "id";
		public static final String DATASETID = "datasetId";
		public static final String IDENTIFIER = "identifier";
		public static final String EDGE_FROM = "edge_from";
		public static final String EDGE_TO = "edge_to";
		public static final String DATE = "date";
	}
}
