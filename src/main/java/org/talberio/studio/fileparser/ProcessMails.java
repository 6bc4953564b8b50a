/*
 * Parses mbox-style mail files, either one file or a directory tree, into Mail objects and writes
 * them to database tables. construct starts a reader thread and a writer thread. The reader splits
 * each file on a delimiter line, pulls out the date, sender, subject, To and Cc addresses, and
 * queues each valid mail in the shared allMails vector. The writer drains that vector and adds
 * batched rows for each selected dataset. The threads coordinate through the synchronized counter
 * and exception fields, and construct polls the counter to show progress. When anonymizing, names,
 * domains and organizations are replaced by numbered aliases, and the mapping is recorded in a
 * lookup table.
 */
package org.talberio.studio.fileparser;

import com.ga.condor.utils.SwingWorker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.Utilities;
import org.talberio.studio.utils.StringUtils;

/**
 * Reads mails from a file or a directory of files and writes them to the
 * database.
 */

public class ProcessMails extends SwingWorker {

	/**
	 * These indices are passed as targetField and fromORtoORcc; FROM makes returnMailAddresses
	 * return a single entry without splitting.
	 */
	public static int FROM = 0, TO = 1, CC = 2;

	public static final String ATMAILADD = "(\\w|\\.|!|_|\\+|\\=|-)+@((\\w|\\.|!|_|\\+|\\=|\\[|\\]|-)+)\\.((\\w|!_|\\+|\\=|\\[|\\]|-)+)";
	/**
	 * Group 1 captures the text between the angle brackets, which dealSingleMailAddress returns
	 * when no @-address was found.
	 */
	public static final String ANGLEMAILADD = "<((\\w|\\.|!|_|-|,|\\(|\\)|\\s)+)>";
	public static final String NAMEMAILADD = "(\\w|\\.|_|-|\\s|,)+";
	/**
	 * Matches a name followed by a parenthesised part; dealSingleMailAddress returns the whole
	 * match, parentheses included.
	 */
	public static final String NAMEPLUSPARA = "((\\w|\\.|_|-|\\s|,)+)\\s*\\(((\\w|\\.|_|-|,|\\s)+)\\)";

	/**
	 * parseTime2date tries these in order and keeps the first that parses. DateFormat.parse may
	 * stop before the end of the text and is lenient by default, so an earlier pattern can claim a
	 * string that a later one would also fit.
	 */
	private static String[] timeFormats = {

	"yyyy-MM-ddHH:mm:ss", "E,d MMM y H:m:s", "E,d MMM y h:m:s",
			"E,d MMM y h:m z", "E,d MMM y h:mz", "E,d MMM y", "E,d M y h:m:s z",
			"E d MMM y h:m:s z", "E MMM d h:m:s y", "E,MMM d y h:m:s z",
			"E,MMMMMMM d,y h:m a", "y/MM/d E h:m:s z", "dd:MM:yyyy HH:mm:ss",
			"d MMM y h:m:s z", "d MMM yy h:m:s", "y-M-d", "M/d/y K:m:s a z",
			"M/d/y K:m:s a", "M/d/y k:m:s a z", "M/d/y k:m:s a", "M/d/y H:m:s",
			"M/d/yy H:m",

			"d-MMM-y h:m:s z", "d MMM y", "dd MMMMM yyyy", "dd.MM.yy",
			"MM/dd/yy", "yyyy.MM.dd G 'at' hh:mm:ss z", "EEE, MMM d, ''yy",
			"h:mm a", "H:mm:ss:SSS", "K:mm a,z", "yyyy.MMMMM.dd GGG hh:mm aaa",
			"yyyyMMdd"

	};

	/**
	 * The reader appends to this vector and the writer removes from its end while holding the
	 * vector's lock; 5000 is only the initial capacity.
	 */
	private Vector allMails;

	JTextArea msgArea;

	boolean hasContent;
	boolean hasSubject;
	boolean needAnonymize;

	File file;
	Connection conn;

	Dataset[] datasets;

	Exception myEx = null;

	/**
	 * counter holds the number of running worker threads (0 to 2); msgId counts queued mails and
	 * becomes each new mail's mailId.
	 */
	private int counter, msgId = 0;

	JButton processButton;

	public ProcessMails(File file, JTextArea msgArea, boolean hasContent,
			boolean hasSubject, boolean needAnonymize, Connection conn,
			Dataset[] datasets, JButton processButton) {
		this.msgArea = msgArea;
		this.file = file;
		this.allMails = new Vector(5000);
		this.hasContent = hasContent;
		this.hasSubject = hasSubject;
		this.needAnonymize = needAnonymize;
		this.conn = conn;
		this.datasets = datasets;
		myEx = null;
		this.processButton = processButton;
	}

	/**
	 * Runs a manual check of parseTime2string on an ISO-style timestamp with a 'T' separator and a
	 * zone offset.
	 */
	public static void main(String s[]) {
		String here = "2006-05-30T19:44:00+00:00";
		System.out.println(parseTime2string(here));
	}

	/*
	 * try to translate a time String into Date in several predefined formats
	 */
	public static Date parseTime2date(String s) {

		// An empty string returns null before any dialog can open; a null argument throws
		// NullPointerException here.
		if (s.equals(""))
			return null;

		// Removes spaces around commas, so "Mon , 5 Jun" becomes "Mon,5 Jun" and can fit the "E,d
		// MMM y" patterns, which have no space after the comma.
		s = s.replaceAll("\\s*,\\s*", ",");
	
		// Only the first run of digits, T, digits is rewritten, and only its T becomes a space, so
		// "30T19" becomes "30 19".
		Pattern p = Pattern.compile("\\d+T\\d+");
		Matcher m = p.matcher(s);

		if (m.find()) {
			int start = m.start();
			int end = m.end();
			String target = m.group();
			target = target.replace('T', ' ');
			s = s.substring(0, start) + target + s.substring(end);
		}

		SimpleDateFormat formatter;
		Date result = null;
		// A new formatter is built for each pattern; a ParseException just moves on to the next
		// pattern.
		for (int i = 0; i < timeFormats.length; ++i) {
			formatter = new SimpleDateFormat(timeFormats[i]);

			try {
				result = formatter.parse(s);
				if (result != null)
					break;
			} catch (ParseException pe) {
			}
		}

		String yesNo = null;
		// When no pattern fits, the user is asked to retype the time as yyyy-MM-dd HH:mm:ss. The
		// dialog repeats until the answer parses; Cancel gives null and ends the loop with a null
		// result. Because the reader thread calls this, reading stops while the dialog is open.
		while (result == null) {
			String answer = JOptionPane.showInputDialog(null,
					"Please translate unrecognized time " + s
							+ " into format like '2005-12-01 12:08:56' as ");
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (answer == null)
				break;
			else
				try {
					result = formatter.parse(answer);
				} catch (Exception pe) {
				}

		}

		return result;
	}

	/**
	 * Returns null when parsing fails or the dialog is cancelled, and the caller stores that null
	 * as the mail's date.
	 */
	public static String parseTime2string(String s) {
		Date result = parseTime2date(s);

		if (result != null) {
			return Utilities.YMD_HMS_FORMAT.format(result);
		}
		return null;
	}

	/**
	 * Both worker threads add to counter (the reader before it starts, the writer when it starts)
	 * and subtract when they end, so this loop shows progress once a second until both have finished.
	 */
	public Object construct() {

		ReadMailThread rm = new ReadMailThread();
		WriteToDBThread wt = new WriteToDBThread();

		incCounter(); // the reader counts from before it starts, so the writer never takes it for done
		rm.start();
		wt.start();

		try {

			// The first sleep gives the writer's run time to increment counter before the loop
			// tests it for the first time.
			Thread.sleep(1000);
			while (getCounter() > 0) {
				msgArea.setText(getMsgId() + " mail ");
				Thread.sleep(1000);
			}
		} catch (InterruptedException ex) {
		}

		// finished does not read a result, so null is enough.
		return null;
	}

	/**
	 * Re-enables the button. On error, the message written by the failing thread is left in the
	 * text area.
	 */
	public void finished() {
		processButton.setEnabled(true);
		if (getEx() == null)
			msgArea.setText(" parse is done. " + getMsgId() + " mails");
	}

	/**
	 * These accessors all lock this ProcessMails instance, so construct and both workers read and
	 * write the counters and the error under one monitor.
	 */
	synchronized int getMsgId() {
		return msgId;
	}

	synchronized void incMsgId() {
		++msgId;
	}

	synchronized void decCounter() {
		--counter;
	}

	synchronized void incCounter() {
		++counter;
	}

	synchronized int getCounter() {
		return counter;
	}

	synchronized void setEx(Exception ex) {
		myEx = ex;
	}

	synchronized Exception getEx() {
		return myEx;
	}

	class ReadMailThread extends Thread {

		/**
		 * Header prefixes are compared against upper-cased lines, so they must stay in upper case
		 * to match.
		 */
		public String fromPosition = "FROM:";
		public String toPosition = "TO:";
		public String ccPosition = "CC:";
		public String subjectPosition = "SUBJECT:";
		public String datePosition = "DATE:";
		/**
		 * A line starting with this text begins a new mail; lines before the first delimiter in a
		 * file are ignored because mailStart stays false.
		 */
		public String mailDelimiter = "From ???@???";

		boolean mailStart = false;
		/**
		 * froms counts From: headers in the current mail. Only the first one fills the sender, and
		 * Cc is ignored once a second one is seen.
		 */
		int froms = 0;

		/**
		 * conReady turns true at the first blank line of a mail, which marks the start of the
		 * body.
		 */
		boolean conReady = false;

		Mail currMail;
		FileReader r;
		BufferedReader in;

		public void run() {

			// msgId restarts at zero for each run, so mailIds run across all files of one run.
			msgId = 0;
			try {

				dealWithFile(file);

			} catch (Exception ex) {

				ex.printStackTrace();
				msgArea
						.setText("can not parse mails because of IOException "
								+ ex.getMessage() + " , check your file.");
				setEx(ex);
			}
			// Runs after success and after failure, so the writer's counter == 2 condition ends
			// either way.
			decCounter();
		}

		private void dealWithFile(File file) throws Exception {

			// Stops walking files once any thread has recorded an error, including a failure in
			// the writer's constructor.
			if (getEx() != null) {
				System.out.println(myEx.getMessage());
				return;
			}
			if (file.isDirectory()) {
				// Subdirectories are walked recursively in the order File.list returns them, and
				// mailIds follow that order.
				String s[] = file.list();
				for (int i = 0; i < s.length; i++) {
					dealWithFile(new File(file, s[i]));
				}
			} else
				dealWithAFile(file);
		}

		private void dealWithAFile(File file) throws Exception {

			r = new FileReader(file);
			in = new BufferedReader(r);

			// first line.
			String currentLine = in.readLine();

			mailStart = false;

			// first mail.
			currMail = null;
			System.gc();
			currMail = new Mail();

			if (!hasSubject)
				currMail.mailSub = "Empty";

			while (currentLine != null) {

				if ((currentLine.indexOf(mailDelimiter)) == 0) {
					mailStart = true;

					// The finished mail is queued only if isValid accepts it, and then msgId is
					// incremented. Example: the mail read before the first delimiter is queued
					// only if isValid accepts it; when it is not, the next mail gets id 0. When
					// that mail is queued, msgId becomes 1 and the following mail gets id 1. A
					// rejected mail leaves msgId unchanged, so the next mail reuses its id.
					if (currMail != null && currMail.isValid()) {
						allMails.addElement(currMail); // complete the previous
						// mail.
						incMsgId();
					}

					froms = 0;
					conReady = false;
					// new mail.
					currMail = new Mail();
					if (!hasSubject)
						currMail.mailSub = "Empty";
					if (hasContent)
						currMail.content = new StringBuffer();
					currMail.mailId = getMsgId();
				}

				if (mailStart)
					dealWithSingleLine(currentLine, in);

				currentLine = in.readLine();

			}

			in.close();

			// The last mail of a file has no delimiter after it, so it is queued here.
			if (currMail != null && currMail.isValid()) {
				allMails.addElement(currMail); // the last mail in this file.
				currMail = new Mail();
				if (!hasSubject)
					currMail.mailSub = "Empty";
				if (hasContent)
					currMail.content = new StringBuffer();
				incMsgId();
			}

		}

		/**
		 * The order of checks matters. The first blank line only switches to the body. With
		 * hasContent, every later non-blank line goes to content and skips the header tests.
		 * Without it, body lines still reach the header tests, where the null checks keep the
		 * first values found.
		 */
		private void dealWithSingleLine(String currentLine, BufferedReader in)
				throws Exception {

			if (!conReady && currentLine.trim().length() == 0) {
				conReady = true;
				return;
			}

			if (hasContent && conReady && currentLine.trim().length() > 0) {
				currMail.content.append(Collector.newLine).append(currentLine);
				return;
			}

			// froms is counted before the branches below, so the first From: line reaches
			// fillMAforField with froms equal to 1.
			if (currentLine.toUpperCase().indexOf(fromPosition) == 0) {
				++froms;
			}

			// Only the first Date: line is used; the text after the prefix is cleaned and
			// normalized, and this may open the dialog in parseTime2date.
			if (currentLine.toUpperCase().indexOf(datePosition) == 0
					&& currMail.mailDateS == null) {

				String mailDateS = StringUtils.deleteQuot(currentLine)
						.substring(datePosition.length()).trim();

				mailDateS = StringUtils.deleteNbsp(mailDateS);

				// check time format here...
				mailDateS = parseTime2string(mailDateS);

				currMail.mailDateS = mailDateS;
			}

			else if (froms == 1
					&& currentLine.toUpperCase().indexOf(fromPosition) == 0)
				fillMAforField(FROM, fromPosition, currentLine);

			else if (hasSubject
					&& currentLine.toUpperCase().indexOf(subjectPosition) == 0
					&& currMail.mailSub == null) {
				String mailSub = StringUtils.deleteQuot(currentLine).substring(
						subjectPosition.length()).trim();
				currMail.mailSub = mailSub;
			}

			else if (currentLine.toUpperCase().indexOf(toPosition) == 0
					&& currMail.to_target == null) {
				// Reads a To: header folded over several lines. Each continuation line that holds
				// an address is appended and the mark moved past it. reset then returns to the
				// last mark, so the first line that is not a continuation is read again by the
				// main loop.
				in.mark(100000);
				String nextLine = in.readLine();

				while (followingLineHasMailAddress(nextLine, toPosition)) {
					in.mark(10000);
					currentLine = currentLine + nextLine;
					nextLine = in.readLine();
				}
				in.reset();
				fillMAforField(TO, toPosition, currentLine);
			} else if (currentLine.toUpperCase().indexOf(ccPosition) == 0
					&& froms < 2 && currMail.cc_target == null) {
				in.mark(10000);
				String nextLine = in.readLine();

				while (followingLineHasMailAddress(nextLine, ccPosition)) {
					in.mark(10000);

					currentLine = currentLine + nextLine;
					nextLine = in.readLine();
				}
				in.reset();
				fillMAforField(CC, ccPosition, currentLine);
			}

		}

		/**
		 * Removes quotes and dashes, cuts off the header prefix, and parses each candidate. From
		 * keeps only the first candidate. For To and Cc, the array is sized to the number of
		 * candidates, but only valid addresses are packed at its front, and validTos or validCcs
		 * counts them.
		 */
		private void fillMAforField(int targetField, String Position,
				String currentLine) {

			Vector addresses = null;
			int num;
			if ((addresses = returnMailAddresses(StringUtils.deleteDash(
					StringUtils.deleteQuot(currentLine)).substring(
					Position.length()).trim(), targetField)) != null
					&& (num = addresses.size()) > 0) {

				if (targetField == FROM)
					currMail.from = MailAddress.parser((String) addresses
							.get(0));

				else if (targetField == TO) {
					currMail.to_target = new MailAddress[num];
					for (int i = 0; i < num; ++i) {
						MailAddress ma = MailAddress.parser((String) addresses
								.get(i));
						if (ma.isValid())
							currMail.to_target[currMail.validTos++] = ma;

					}
				}

				else {
					currMail.cc_target = new MailAddress[num];
					for (int i = 0; i < num; ++i) {
						MailAddress ma = MailAddress.parser((String) addresses
								.get(i));
						if (ma.isValid())
							currMail.cc_target[currMail.validCcs++] = ma;

					}
				}

			}

		}

		/**
		 * For To and Cc, a line starting with another known header name ends the continuation.
		 * Otherwise the line continues the header only if it holds an @-address or text in angle
		 * brackets.
		 */
		private boolean followingLineHasMailAddress(String line,
				String currentPosition) {

			if (currentPosition.equalsIgnoreCase(toPosition)) {
				if (line.toUpperCase().indexOf(fromPosition) == 0
						|| line.toUpperCase().indexOf(ccPosition) == 0
						|| line.toUpperCase().indexOf(subjectPosition) == 0
						|| line.toUpperCase().indexOf("SENDER:") == 0
						|| line.toUpperCase().indexOf("REFERENCES:") == 0
						|| line.toUpperCase().indexOf(
								"In-Reply-To:".toUpperCase()) == 0)
					return false;
			} else if (currentPosition.equalsIgnoreCase(ccPosition)) {
				if (line.toUpperCase().indexOf(fromPosition) == 0
						|| line.toUpperCase().indexOf(toPosition) == 0
						|| line.toUpperCase().indexOf(subjectPosition) == 0
						|| line.toUpperCase().indexOf("SENDER:") == 0
						|| line.toUpperCase().indexOf("REFERENCES:") == 0
						|| line.toUpperCase().indexOf(
								"In-Reply-To:".toUpperCase()) == 0)
					return false;
			}

			Pattern p = Pattern
					.compile(ATMAILADD, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(line);

			if (m.find())
				return true;

			p = Pattern.compile(ANGLEMAILADD, Pattern.CASE_INSENSITIVE);
			m = p.matcher(line);

			if (m.find())
				return true;

			return false;
		}

		private Vector returnMailAddresses(String s, int fromORtoORcc) {

			Vector addresses = new Vector(3);

			// For From, the raw text is kept when no pattern matches, so a sender is always
			// recorded.
			if (fromORtoORcc == FROM) {
				String add = dealSingleMailAddress(s);
				if (!add.equals(""))
					addresses.add(add);
				else
					addresses.add(s);

				return addresses;
			}

			// from here, it is deal with TO or CC.

			// put ";" where a comma follows a closing angle bracket or a bare
			// address outside of any brackets.
			int nestLevel = 65535;
			// nestLevel starts at 65535, which marks "outside any angle brackets"; '<' raises it
			// and '>' lowers it.
			boolean justAfterRightAngleBracket = false;
			boolean sawAt = false;

			char[] buf = s.toCharArray();
			for (int i = 0; i < buf.length; ++i) {
				char current = buf[i];

				if (current == '<') {
					++nestLevel;
					justAfterRightAngleBracket = false;
				} else if (current == '>') {
					--nestLevel;
					justAfterRightAngleBracket = true;
				} else if (current == ','
						&& nestLevel == 65535
						&& (justAfterRightAngleBracket || sawAt)) {
					buf[i] = ';';
					sawAt = false;
				} else if (current == '@' && nestLevel == 65535) {
					sawAt = true;
				}
			}

			String[] comas = (new String(buf)).split(";");

			for (int i = 0; i < comas.length; ++i) {

				comas[i] = comas[i].trim();
				String add = dealSingleMailAddress(comas[i]);

				// Pieces for which no pattern matches, such as empty ones, come back as "" and are
				// dropped.
				if (!add.equals(""))
					addresses.add(add);
			}
			return addresses;
		}

		/**
		 * Lower-cases the text and drops commas, then tries patterns from most to least specific:
		 * bare address, bracket content, name with parentheses, plain name. Returns "" when none
		 * matches.
		 */
		private String dealSingleMailAddress(String single) {
			single = single.toLowerCase();

			single = single.replaceAll(",", "");

			Pattern p = Pattern.compile(ATMAILADD);
			Matcher m = p.matcher(single);

			if (m.find())
				return m.group().trim();

			p = Pattern.compile(ANGLEMAILADD);
			m = p.matcher(single);
			if (m.find())
				return m.group(1).trim();

			p = Pattern.compile(NAMEPLUSPARA);
			m = p.matcher(single);
			if (m.find())
				return m.group().trim();

			p = Pattern.compile(NAMEMAILADD);
			m = p.matcher(single);
			if (m.find())
				return m.group().trim();

			return "";
		} // end dealSingleMailAddress

	} // end class ReadMailThread

	class WriteToDBThread extends Thread {

		Statement statement;
		/**
		 * For each dataset, holds the highest existing comm id plus one. getInt reads SQL NULL as
		 * 0, so an empty dataset starts at 1.
		 */
		int[] startMis;

		/**
		 * Original strings map to sequential alias numbers, so one address keeps the same alias
		 * across mails and datasets; these maps exist only when anonymizing.
		 */
		private Hashtable names, orgs, doms;
		private int nameId = 0, orgId = 0, domId = 0;

		PreparedStatement prepStmt;

		WriteToDBThread() {

			startMis = new int[datasets.length];
			try {
				statement = conn.createStatement();

				// Rows are added in batches, and "insert ignore" skips rows whose key already
				// exists instead of failing the batch.
				String sql = " insert ignore into " + CommType.commTable
						+ " (datasetId, timestamp, " + CommType.comm_id
						+ " , " + CommType.comm_time + ", " + CommType.comm_sub
						+ ", " + CommType.comm_from + " , "
						+ CommType.comm_content + " ) "
						+ "values (? , now() , ? , ? , ? , ? , ?  )";

				prepStmt = conn.prepareStatement(sql);

				for (int i = 0; i < datasets.length; i++) {
					sql = " select max(" + CommType.comm_id + ") as c from "
							+ CommType.commTable + " where datasetId = "
							+ datasets[i].datasetId;
					ResultSet rs = statement.executeQuery(sql);

					while (rs.next())
						startMis[i] = rs.getInt("c") + 1;

					rs.close();
				}

			} catch (Exception ex) {
				// The stored error makes the reader stop at its next file and makes run skip its
				// loop.
				setEx(ex);
				return;
			}
			if (needAnonymize) {
				names = new Hashtable();
				orgs = new Hashtable();
				doms = new Hashtable();

				// Sets the static CommType column names that the lookup table and insertLookUp
				// both use.
				CommType.oriCHARID = "ori_" + CommType.charId;
				CommType.anoCHARID = "ano_" + CommType.charId;

				// The unique key on the original and alias columns keeps one lookup row per pair
				// under INSERT IGNORE.
				String crttab = " CREATE TABLE IF NOT EXISTS lookup( "
						+ CommType.oriCHARID
						+ " varchar(250) NOT NULL default '', "
						+ CommType.anoCHARID
						+ " varchar(250) NOT NULL default '' , "
						+ "ori_domain" + " varchar(150) NOT NULL default'', "
						+ "ori_organization"
						+ " varchar(150) NOT NULL default'', " + "ano_domain"
						+ " varchar(150) NOT NULL default'', "
						+ "ano_organization"
						+ " varchar(150) NOT NULL default'' ,  "
						+ " UNIQUE KEY (" + CommType.oriCHARID + " , "
						+ CommType.anoCHARID + " ) ) ENGINE = MYISAM ";

				try {
					statement.execute(crttab);
				} catch (SQLException ex) {

					setEx(ex);
					return;
				}
			}

		}

		public void run() {

			// counter reaches 2 only while the reader, counted since construct, and this thread
			// are both running.
			incCounter();
			// wait here
			int no = 0;
			try {
				// The writer keeps draining while counter is 2, that is while the reader is also
				// still counted, and then until the mails the reader queued last are taken; an
				// error ends the loop, and the last batches are flushed below.
				while (getEx() == null && (getCounter() == 2 || !allMails.isEmpty())) {
					try {
						Thread.sleep(1);
					} catch (Exception ex) {
					}

					synchronized (allMails) {
						while (!allMails.isEmpty()) {

							// Both batches are flushed after every 20 mails, before the next mail
							// is taken.
							if (no == 20) {
								statement.executeBatch();
								prepStmt.executeBatch();
								no = 0;
							}
							
							// Mails are taken from the end of the queue, but ids come from mailId,
							// so this order does not change commId.
							Mail theMail = (Mail)allMails.remove(allMails.size()-1);
							++no;

							for (int i = 0; i < datasets.length; i++) {

								int datasetId = datasets[i].datasetId;

								// Example: with an existing maximum of 100, startMis is 101, and
								// mail 4 gets commId 105 in that dataset.
								int commId = startMis[i] + theMail.mailId;

								String sender = theMail.from.getMailAddress();
								String nameWrite = sender;

								// The first unseen sender gets user_0 and the next user_1; a known
								// sender keeps its number.
								if (needAnonymize) {
									if (!names.containsKey(sender))
										names.put(sender, new Integer(nameId++));
									int idx = ((Integer) names.get(sender))
											.intValue();

									nameWrite = "user_" + idx;
								}

								prepStmt.setInt(1, datasetId);
								prepStmt.setInt(2, commId);
								prepStmt.setString(3, theMail.mailDateS);

								// Subjects are stored lower-cased and trimmed; without content,
								// column 6 repeats the subject.
								prepStmt.setString(4, theMail.mailSub
										.toLowerCase().trim());
								prepStmt.setString(5, nameWrite);

								if (hasContent) {
									prepStmt.setString(6,
											theMail.content.toString()
													.toLowerCase().trim());
								} else {
									prepStmt.setString(6,
											theMail.mailSub.toLowerCase()
													.trim());
								}
								prepStmt.addBatch();

								String orgWrite = theMail.from.getDom();
								String domWrite = theMail.from.getOrg();

								// Domains and organizations have separate counters, so dom_0 and
								// org_0 can exist at the same time.
								if (needAnonymize) {
									if (!doms.containsKey(orgWrite))
										doms.put(orgWrite, new Integer(domId++));
									if (!orgs.containsKey(domWrite))
										orgs.put(domWrite, new Integer(orgId++));

									int idx = ((Integer) doms.get(orgWrite))
											.intValue();
									orgWrite = "dom_" + idx;

									idx = ((Integer) orgs.get(domWrite))
											.intValue();
									domWrite = "org_" + idx;
								}

								insertCharTable(datasetId, nameWrite, orgWrite,
										domWrite);

								if (needAnonymize)
									insertLookUp(sender, theMail.from.getOrg(),
											theMail.from.getDom(), nameWrite,
											domWrite, orgWrite);
								// check the "to targets.
								MailAddress[] tos = theMail.to_target;
								MailAddress[] ccs = theMail.cc_target;

								// Only the first validTos slots were filled, so the loop stops
								// there.
								for (int k = 0; k < theMail.validTos; ++k) {
									insetToCc(tos[k], "To", commId, datasetId);
								}

								// check the "cc targets.

								for (int k = 0; k < theMail.validCcs; ++k) {

									insetToCc(ccs[k], "Cc", commId, datasetId);
								}

							}
						}
					}
				}

				// Flushes what is left once the loop ends, whether because the reader finished and
				// the queue is empty or because an error was recorded.
				if (statement != null)
					statement.executeBatch();
				if (prepStmt != null)
					prepStmt.executeBatch();
			} catch (SQLException ex) {
				System.out.println(ex.getMessage());
				setEx(ex);
				// Still decrements the counter, so construct's progress loop can end after an SQL
				// error.
				decCounter();
				return;
			}

			decCounter();

		}// run

		/**
		 * Adds a target row tagged "To" or "Cc" for one recipient, plus a row for the recipient in
		 * the char table and, when anonymizing, a lookup row. All of them go on the shared batch
		 * statement.
		 */
		private void insetToCc(MailAddress ma, String tag, int commId,
				int datasetId) throws SQLException {

			String ori = ma.getMailAddress();

			String oriOrg = ma.getDom(), oriDom = ma.getOrg();

			String userName, org, dom;

			userName = ori;
			org = oriOrg;
			dom = oriDom;

			if (needAnonymize) {
				if (!names.containsKey(ori))
					names.put(ori, new Integer(nameId++));
				int idx = ((Integer) names.get(ori)).intValue();
				userName = "user_" + idx;

				if (!doms.containsKey(oriOrg))
					doms.put(oriOrg, new Integer(domId++));
				if (!orgs.containsKey(oriDom))
					orgs.put(oriDom, new Integer(orgId++));

				idx = ((Integer) doms.get(oriOrg)).intValue();
				org = "dom_" + idx;

				idx = ((Integer) orgs.get(oriDom)).intValue();
				dom = "org_" + idx;
			}

			String ins = "insert ignore into " + CommType.commTargetTable
					+ " (" + CommType.comm_id + " , " + CommType.comm_to + ", "
					+ CommType.comm_tag + " , datasetId) values ( " + commId
					+ ", \"" + quoteSafe(userName) + "\", \"" + tag + "\" , "
					+ datasetId + ")";
			statement.addBatch(ins);

			insertCharTable(datasetId, userName, org, dom);

			if (needAnonymize)
				insertLookUp(ori, oriDom, oriOrg, userName, dom, org);

		}

		private void insertCharTable(int datasetId, String userName,
				String org, String dom) throws SQLException {
			// Adds one batched row per user and dataset; INSERT IGNORE drops repeats of an
			// existing key, so each sender can be written again for every mail.
			String ins = "insert ignore into " + CommType.charTable + " ("
					+ CommType.charId + ", datasetId,  "
					+ "organization" + " , " + "domain" + " ) "
					+ "values ( \"" + quoteSafe(userName) + "\", " + datasetId
					+ " , \"" + quoteSafe(dom) + "\", \"" + quoteSafe(org)
					+ "\" ) ";

			statement.addBatch(ins);
		}

		private void insertLookUp(String ori, String oriOrg, String oriDom,
				String anonymizedName, String org, String dom)
				throws SQLException {

			String ins = " INSERT IGNORE INTO lookup ( " + CommType.oriCHARID
					+ " , " + "ori_domain" + " , " + "ori_organization" + " , "
					+ CommType.anoCHARID + " , " + "ano_domain" + " , "
					+ "ano_organization" + " ) " + " VALUES ( \""
					+ quoteSafe(ori) + "\"," + "\"" + quoteSafe(oriDom) + "\","
					+ "\"" + quoteSafe(oriOrg) + "\"," + "\""
					+ quoteSafe(anonymizedName) + "\"," + "\"" + quoteSafe(dom)
					+ "\"," + "\"" + quoteSafe(org) + "\" )";

			statement.addBatch(ins);
		}

		// escapes a value for use inside a double-quoted SQL string literal
		private String quoteSafe(String value) {
			if (value == null)
				return null;
			// Backslashes are doubled first, so the backslashes added before quotes are not
			// doubled again; a"b becomes a\"b. A null value concatenates into the SQL as the text
			// null.
			return value.replace("\\", "\\\\").replace("\"", "\\\"");
		}

	}// WritetoDBThread

}// ProcessMails
