package org.talberio.studio.vis.avgRespondTime;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.CharNode;
import org.talberio.studio.Dataset;
import org.talberio.studio.Node;

/**
 * Computes the Average Response Time (ART) of the users in the communication
 * network. Furthermore calculates the standard deviation and the median.
 * 
 * For every reply a character has sent (subject starting with "Re:" or "AW:")
 * the earliest matching mail received by the character from one of the
 * recipients of the reply is looked up. The difference between the reply and
 * that mail (in minutes) is taken as the response time.
 * 
 * If the history mode is enabled, every timeframe starts at the first mail of
 * the datasets instead of at the start of the time slot.
 */
public class ComputeART {
	public static final Log LOG = LogFactory.getLog(ComputeART.class);

	public ARTParam[][] art; // [time unit][char id]
	private ARTParam[][] overallArts; // [char id]
	public ARTParam[] averageArts; // [time unit]

	private long summedARTs = 0;
	private long squaredSummedARTs = 0;
	private int overallNumberOfMails = 0;

	private Node[] chars;

	protected java.sql.Connection conn;

	private Dataset[] datasets;

	private HashMap<String, Integer> DSNamesToId;
	private int timeslots;

	/**
	 * Printed in exports for characters or slots with no measured reply, so missing values stay
	 * distinct from a real 0.
	 */
	public String exportNull = "NaN"; // use this variable for export to
										// differentiate if the value is not
										// defined and if it is 0 //

	private boolean withHist;

	/**
	 * Formats a number of minutes as a readable duration
	 */
	public static String minToString(long min) {
		String ret = "";
		long hr = min / 60;
		min = min % 60;

		long day = hr / 24;
		hr = hr % 24;

		long week = day / 7;
		day = day % 7;

		long mon = week / 4;
		week = week % 4;

		long y = mon / 12;
		mon = mon % 12;

		if (y > 0)
			ret += y + " y " + mon + " mon " + week + " w " + day + " d " + hr
					+ " h " + min + " m";
		else if (mon > 0)
			ret += mon + " mon " + week + " w " + day + " d " + hr + " h "
					+ min + " m";
		else if (week > 0)
			ret += week + " w " + day + " d " + hr + " h " + min + " m";
		else if (day > 0)
			ret += day + " d " + hr + " h " + min + " m";
		else if (hr > 0)
			ret += hr + " h " + min + " m";
		else
			ret += min + " m";

		return ret;
	}

	/**
	 * Creates a new instance to calculate the ART
	 */
	public ComputeART(java.sql.Connection conn) {
		this.conn = conn;

		DSNamesToId = new HashMap<String, Integer>();

		String query = "SELECT * FROM datasets";
		try {
			ResultSet rs = conn.createStatement().executeQuery(query);
			while (rs.next()) {
				// Maps dataset names to ids for the per-character dataset clause; errors leave the
				// map partly filled.
				DSNamesToId.put(rs.getString("dataset"),
						rs.getInt("datasetId"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Creates sql indices to improve sql performance
	 * @return True creation of indices was successful
	 */
	public boolean createSqlIndices() {
		try {
			// Fails if an index already exists; the first failure skips the remaining statements
			// and returns false.
			conn.createStatement().execute("CREATE INDEX comm_to_idx ON comm_target(comm_to)");
			conn.createStatement().execute("CREATE INDEX comm_from_idx ON comm(comm_from)");
			conn.createStatement().execute("CREATE INDEX comm_subject_idx ON comm(comm_subject)");
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Sets the data on which the ART values will be calculated
	 * 
	 * @param chars
	 *            Characters for which the ART values will be calculated
	 * @param timeslots
	 *            Number of timeslots the whole network gets splitted
	 * @param datasets
	 *            Alll datset beeing included
	 */
	public void setARTMatrix(Node[] chars, int timeslots, Dataset[] datasets) {
		this.chars = chars;
		this.timeslots = timeslots;
		this.datasets = datasets;
	}

	/**
	 * Sets the data to calculate the ART values
	 * 
	 * @param chars
	 * @param timeslots
	 * @param datasets
	 * @param withHist
	 *            ART calculation only based on history (all messages up to the
	 *            end of time slot) true /false
	 */
	public void setARTMatrix(Node[] chars, int timeslots, Dataset[] datasets,
			boolean withHist) {
		this.setARTMatrix(chars, timeslots, datasets);
		this.withHist = withHist;
	}

	/**
	 * Creates a matrix to store the ARTParam objects of each character in a [][]
	 * @param height
	 * @param width
	 * @return Matrix
	 */
	private ARTParam[][] getARTMatrix(int height, int width) {

		ARTParam[][] matrix = new ARTParam[height][width];

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				matrix[h][w] = null;
			}
		}

		return matrix;

	}

	/**
	 * Returns the ART values of all characters for specified day
	 * @param day Day to get the values from
	 * @return ARTParam
	 */
	public ARTParam[] getActorARTatDay(int day) {
		if (art == null)
			return null;

		// An out-of-range slot returns null rather than throwing.
		if (art.length <= day)
			return null;

		return art[day];
	}

	/**
	 * Returns the aggregated ART values that is one ARTParam object for every
	 * time slot
	 * @return ARTMatrix
	 */
	public ARTParam[] getAverageArts() {
		return averageArts;
	}

	/**
	 * Returns the overall ART values. I.e. the average value for one character
	 * - even if time slots have been set an average value for the whole time
	 * span is returned here
	 * @return ARTMatrix
	 */
	public ARTParam[] getOverallArts() {
		// Valid only after computeARTvalues has run.
		return overallArts[0];
	}

	/**
	 * Starts the calculations of the ART values
	 */
	public void computeARTvalues() {
		// averageArts must exist before the per-slot pass, which fills it; the overall pass does
		// not touch it.
		averageArts = new ARTParam[timeslots];
		art = calculateARTForTimeframe(timeslots, true);

		// A single overall pass is only needed when there are several slots; otherwise the slot
		// result is the overall result.
		if (timeslots > 1)
			overallArts = calculateARTForTimeframe(1, false);
		else
			overallArts = art;
	}

	private ARTParam[][] calculateARTForTimeframe(int timeframes,
			boolean calculateAverages) {
		ARTParam[][] artMatrix = getARTMatrix(timeframes, chars.length);
		ResultSet rs;
		Timestamp first = new Timestamp(0), last = new Timestamp(0);

		try {
			String datastIds = "(";
			for (int d = 0; d < datasets.length; d++) {
				if (d > 0)
					datastIds += ",";
				datastIds += datasets[d].datasetId;
			}
			datastIds += ") ";

			String s0 = "SELECT MIN(comm_time) AS min, MAX(comm_time) AS max FROM comm where datasetId IN "
					+ datastIds;

			rs = this.conn.createStatement().executeQuery(s0);

			long timeslot = 0;
			long start = 0;

			if (rs.next()) {
				first = rs.getTimestamp("min");
				last = rs.getTimestamp("max");

				if (first != null && last != null) {
					// Slot length is integer milliseconds, so the last slot can end a few
					// milliseconds before the newest mail. With no mails, first and last stay null
					// and every slot collapses to a zero length at epoch 0.
					timeslot = (last.getTime() - first.getTime()) / timeframes;
					start = first.getTime();
				}
			}

			for (int a = 0; a < timeframes; a++) {
				// These totals are instance fields shared across characters within one timeframe
				// and must be reset per timeframe before the per-character loop.
				this.summedARTs = 0;
				this.squaredSummedARTs = 0;
				this.overallNumberOfMails = 0;

				// One median collector per timeframe gathers the response times of all characters
				// for the group median.
				MedianCalculator mc = new MedianCalculator();

				for (int c = 0; c < chars.length; c++) {

					long responseTimes = 0, squaredResponseTimes = 0;
					int numberOfMails = 0;

					MedianCalculator medianCalc = new MedianCalculator();

					CharNode charNode = (CharNode) chars[c];
					String stringQuery;
					ResultSet receivedMailResultSet;

					String onlyRepliesClause = "(comm_subject LIKE 'Re:%' OR comm_subject LIKE 'AW:%')";

					ArrayList ds = charNode.getNodeds();

					s0 = "(";
					for (int i = 0; i < ds.size(); i++) {

						if (i > 0)
							s0 += " OR ";

						// Dataset ids come from the name map built in the constructor; a name
						// missing from the map yields the text null in the clause.
						s0 += "comm.datasetId='" + DSNamesToId.get(ds.get(i))
								+ "'";
					}
					s0 += ") ";
					String datastIdWhere = s0;

					Timestamp s_tf, e_tf;

					// In history mode every window starts at the earliest mail, so windows overlap
					// and later slots include earlier replies.
					if (this.withHist) {
						s_tf = first != null ? first : new Timestamp(start);
					} else {
						s_tf = new Timestamp(start + a * timeslot);
					}
					// The end is computed the same way in both modes, so only the start differs.
					e_tf = new Timestamp(start + (a + 1) * timeslot);

					// BETWEEN includes both ends, so a mail exactly on a slot border counts in
					// both neighbouring slots.
					String timeframe = "comm_time BETWEEN '" + s_tf.toString()
							+ "' AND '" + e_tf.toString() + "'";

					// find all the threads (identified by the subject) in
					// which...
					stringQuery = "SELECT DISTINCT comm_subject FROM comm WHERE "
							+ "comm_from=? AND " // ...char has sent a reply
							+ onlyRepliesClause
							+ "AND comm_subject!='AW:' AND comm_subject!='Re:' AND "
							+ datastIdWhere + " AND " + timeframe;

					PreparedStatement psReceivedMails = this.conn
							.prepareStatement(stringQuery);

					psReceivedMails.setString(1, charNode.getIdenitity());

					try {
						receivedMailResultSet = psReceivedMails.executeQuery();

						// iterate through all subjects: potential threads of
						// the character
						while (receivedMailResultSet.next()) {

							// recipients and send times of the replies the
							// character sent with this subject
							stringQuery = "SELECT DISTINCT comm_to,comm_time FROM comm,comm_target "
									+ "WHERE comm.comm_id=comm_target.comm_id AND "
									+ "comm.datasetId=comm_target.datasetId AND comm_subject=?"
									+ " AND comm_from=? AND "
									+ timeframe
									+ " ORDER BY comm_time ASC";

							PreparedStatement psSentMails = this.conn
									.prepareStatement(stringQuery);
							psSentMails.setString(1, receivedMailResultSet
									.getString("comm_subject"));
							psSentMails.setString(2, charNode.getIdenitity());
							ResultSet mailSentToTargetResultSet = psSentMails
									.executeQuery();

							// Timestamp of this mail
							Timestamp first_mailsend = null;

							boolean ms = true;
							// collect the recipients of the replies
							ArrayList<String> tos_target_thread = new ArrayList<String>();
							while (mailSentToTargetResultSet.next()) {

								if (ms) {
									first_mailsend = mailSentToTargetResultSet
											.getTimestamp("comm_time");
									ms = false;
								}

								tos_target_thread.add(mailSentToTargetResultSet
										.getString("comm_to"));
							}

							psSentMails.close();

							// Drops the first three characters, the "Re:" or "AW:" prefix, so that
							// the original subject can be matched with a LIKE prefix pattern.
							String subject = (receivedMailResultSet
									.getString("comm_subject")).substring(3)
									.trim();
							
							stringQuery = "SELECT comm_from, comm_time FROM comm,comm_target WHERE comm.comm_id=comm_target.comm_id AND comm.datasetId=comm_target.datasetId "
									+ "AND comm_subject LIKE ?"
									+ " AND comm_to=?";

							// With no recipients found the sender filter is left out, and the
							// placeholder numbering then stops at 2.
							if (!tos_target_thread.isEmpty()) {
								String placeholders = "(";
								for (int t = 0; t < tos_target_thread.size(); t++) {
									if (t > 0)
										placeholders += ",";
									placeholders += "?";
								}
								placeholders += ")";
								stringQuery += " AND comm_from IN "
										+ placeholders;
							}

							// Only mails received up to the end of the window count, so an
							// original may lie before the window start.
							stringQuery += " AND "
									+ datastIdWhere
									+ " AND comm_time<='"
									+ e_tf.toString()
									+ "' ORDER BY comm_time ASC";

							PreparedStatement psOriginalMails = this.conn
									.prepareStatement(stringQuery);
							psOriginalMails.setString(1, subject + "%");
							psOriginalMails.setString(2, charNode.getIdenitity());
							for (int t = 0; t < tos_target_thread.size(); t++) {
								psOriginalMails.setString(3 + t,
										tos_target_thread.get(t));
							}
							ResultSet potentialOriginalMails = psOriginalMails
									.executeQuery();

							// determine the time difference between this
							// message and previous
							// took only the first message
							if (potentialOriginalMails.next()) {
								Timestamp replyTime = potentialOriginalMails
										.getTimestamp("comm_time");

								// Milliseconds to whole minutes, truncated: a 150 second gap gives
								// 2.
								long APT = (first_mailsend.getTime() - replyTime
										.getTime()) / 1000 / 60;

								// Zero or negative gaps, where the received mail is not earlier
								// than the first reply, are ignored.
								if (APT > 0) {
									responseTimes += APT;
									squaredResponseTimes += (APT * APT);
									numberOfMails++;

									medianCalc.addElement(APT);

									// Only the per-slot pass feeds the group median; the overall
									// pass skips it.
									if (calculateAverages)
										mc.addElement(APT);
								}
							}
							psOriginalMails.close();
						}
					}

					catch (Exception e) {
						System.out.println("Invalid sql: " + stringQuery);
						e.printStackTrace();
					}
					psReceivedMails.close();

					// after we got all thread-related measures, we need to
					// calculate the ART and stddev for the whole time-frame
					if (numberOfMails > 0) {
						artMatrix[a][c] = new ARTParam();
						artMatrix[a][c].numberMails = numberOfMails;
						artMatrix[a][c].art = responseTimes / numberOfMails;

						// With a single mail the deviation stays 0 because the sample formula
						// needs two values.
						if (numberOfMails > 1)
							artMatrix[a][c].deviation = stdDeviation(
									responseTimes, squaredResponseTimes,
									numberOfMails);

						medianCalc.calculateMedian();

						artMatrix[a][c].median = medianCalc.getMedian();

						// Raw sums, not per-character averages, are added, so the group ART
						// weights each mail equally.
						summedARTs += responseTimes;
						squaredSummedARTs += squaredResponseTimes;
						overallNumberOfMails += numberOfMails;
					}
				}

				if (calculateAverages) {
					if (overallNumberOfMails > 0) {
						this.averageArts[a] = new ARTParam();
						averageArts[a].numberMails = overallNumberOfMails;
						averageArts[a].art = summedARTs
								/ overallNumberOfMails;

						if (overallNumberOfMails > 1)
							averageArts[a].deviation = stdDeviation(
									summedARTs, squaredSummedARTs,
									overallNumberOfMails);

						mc.calculateMedian();

						averageArts[a].median = mc.getMedian();
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return artMatrix;
	}

	/**
	 * Computes the (sample) standard deviation
	 * 
	 * @param val1
	 *            Sum of the values
	 * @param val2
	 *            Sum of the values to the power of 2
	 * @param n
	 *            Number of elements
	 * @return stddev value
	 */
	private long stdDeviation(long val1, long val2, int n) {
		// Integer division truncates before the square root; e.g. values 2 and 4:
		// (20*2-36)/(2*1)=2, sqrt gives 1.41, rounded to 1. The n*(n-1) divisor needs n>1, which
		// callers check.
		return Math.round(Math.sqrt((val2 * n - val1 * val1) / (n * (n - 1))));
	}

	/**
	 * Exports the calculated ART values as String buffer
	 * @return Values as one table - tab spaces used as delimiter
	 */
	public StringBuffer exportART() {
		StringBuffer sb = new StringBuffer();
		sb.append("Average Response Times for each user in minutes. Broken down into the timeframes if applicable. Use white spaces as delimiter.\n");
		sb.append("CHAR ART MEDIAN DEVIATION #mails\n\n");

		sb.append("OVERALL\n");
		// the complete time range
		for (int c = 0; c < chars.length; c++) {
			sb.append(chars[c].getIdenitity() + "\t");

			if (this.overallArts[0][c] == null) {
				sb.append(exportNull + "\t");
				sb.append(exportNull + "\t");
				sb.append(exportNull + "\t");
				sb.append(exportNull);
			} else {
				sb.append(this.overallArts[0][c].art + "\t");
				sb.append(this.overallArts[0][c].median + "\t");
				sb.append(this.overallArts[0][c].deviation + "\t");
				sb.append(this.overallArts[0][c].numberMails);
			}
			sb.append("\n");
		}
		// group average; only filled in if there is a single timeframe
		sb.append("Average ");
		// The group row is filled only with one timeframe; with several, the per-slot averages
		// follow below.
		if (art.length == 1) {
			if (this.averageArts[0] != null) {
				sb.append(this.averageArts[0].art + "\t");
				sb.append(this.averageArts[0].median + "\t");
				sb.append(this.averageArts[0].deviation + "\t");
				sb.append(this.averageArts[0].numberMails);
			}
		} else {
			sb.append(exportNull + "\t" + exportNull + "\t" + exportNull + "\t"
					+ exportNull);
		}
		sb.append("\n\n");

		// specific time-span
		if (art.length > 1) {
			for (int a = 0; a < art.length; a++) {
				sb.append("Timeframe_" + (a) + "\n");
				for (int c = 0; c < chars.length; c++) {
					sb.append(chars[c].getIdenitity() + "\t");

					if (this.art[a][c] == null) {
						sb.append(exportNull + "\t");
						sb.append(exportNull + "\t");
						sb.append(exportNull + "\t");
						sb.append(exportNull);
					} else {
						sb.append(this.art[a][c].art + "\t");
						sb.append(this.art[a][c].median + "\t");
						sb.append(this.art[a][c].deviation + "\t");
						sb.append(this.art[a][c].numberMails);
					}

					sb.append("\n");
				}

				sb.append("Average ");
				if (this.averageArts[a] != null) {
					sb.append(this.averageArts[a].art + "\t");
					sb.append(this.averageArts[a].median + "\t");
					sb.append(this.averageArts[a].deviation + "\t");
					sb.append(this.averageArts[a].numberMails);
				}

				sb.append("\n");
				sb.append("\n\n");

			}
		}

		return sb;
	}

	/**
	 * Exports the calculated ART values as String buffer The export is an
	 * alternative to the method exportART()
	 * @return Values as one table - tab spaces used as delimiter
	 */
	public StringBuffer exportARTAlternative() {
		StringBuffer sb = new StringBuffer();
		sb.append("Average Response Times for each user in minutes. Broken down into the timeframes if applicable. Use white spaces as delimiter.\n");

		sb.append("char attribute overall-value");
		// Column headers count from 1 while the timeframes are indexed from 0.
		if (art.length > 1)
			for (int a = 1; a <= art.length; a++) {
				sb.append("\t" + a);
			}
		sb.append("\n");

		for (int c = 0; c < chars.length; c++) {

			if (this.overallArts[0][c] == null)
				sb.append(chars[c].getIdenitity() + " ART " + exportNull);
			else
				sb.append(chars[c].getIdenitity() + " ART "
						+ this.overallArts[0][c].art);

			if (art.length > 1) {
				for (int a = 0; a < art.length; a++) {

					if (this.art[a][c] == null) {
						sb.append("\t" + exportNull);
					} else {
						sb.append("\t" + this.art[a][c].art);
					}
				}
			}
			sb.append("\n");

			if (this.overallArts[0][c] == null)
				sb.append(chars[c].getIdenitity() + " median " + exportNull);
			else
				sb.append(chars[c].getIdenitity() + " median "
						+ this.overallArts[0][c].median);

			if (art.length > 1) {
				for (int a = 0; a < art.length; a++) {

					if (this.art[a][c] == null) {
						sb.append("\t" + exportNull);
					} else {
						sb.append("\t" + this.art[a][c].median);
					}

				}
			}
			sb.append("\n");

			if (this.overallArts[0][c] == null)
				sb.append(chars[c].getIdenitity() + " dev " + exportNull);
			else
				sb.append(chars[c].getIdenitity() + " dev "
						+ this.overallArts[0][c].deviation);

			if (art.length > 1) {
				for (int a = 0; a < art.length; a++) {

					if (this.art[a][c] == null) {
						sb.append("\t" + exportNull);
					} else {
						sb.append("\t" + this.art[a][c].deviation);
					}
				}
			}
			sb.append("\n");

			if (this.overallArts[0][c] == null)
				sb.append(chars[c].getIdenitity() + " #mails " + exportNull);
			else
				sb.append(chars[c].getIdenitity() + " #mails "
						+ this.overallArts[0][c].numberMails);

			if (art.length > 1) {
				for (int a = 0; a < art.length; a++) {

					if (this.art[a][c] == null) {
						sb.append("\t" + exportNull);
					} else {
						sb.append("\t" + this.art[a][c].numberMails);
					}

				}
			}
			sb.append("\n");
		}

		// average value over all users
		sb.append("Group values. The ART values aggregated for one time unit.\n");
		if (art.length == 1) {
			if (this.averageArts[0] != null) {
				sb.append("Average ART " + this.averageArts[0].art + "\n");
				sb.append("Average median " + this.averageArts[0].median + "\n");
				sb.append("Average dev " + this.averageArts[0].deviation + "\n");
				sb.append("Average #mails " + this.averageArts[0].numberMails
						+ "\n");
			}
		} else {
			sb.append("Average ART -");
			for (int a = 0; a < this.averageArts.length; a++) {
				if (this.averageArts[a] == null) {
					sb.append("\t" + exportNull);
				} else {
					sb.append("\t" + this.averageArts[a].art);
				}
			}
			sb.append("\n");

			sb.append("Average median -");
			for (int a = 0; a < this.averageArts.length; a++) {

				if (this.averageArts[a] == null) {
					sb.append("\t" + exportNull);
				} else {
					sb.append("\t" + this.averageArts[a].median);
				}
			}
			sb.append("\n");

			sb.append("Average dev -");
			for (int a = 0; a < this.averageArts.length; a++) {

				if (this.averageArts[a] == null) {
					sb.append("\t" + exportNull);
				} else {
					sb.append("\t" + this.averageArts[a].deviation);
				}
			}
			sb.append("\n");

			sb.append("Average #mails -");
			for (int a = 0; a < this.averageArts.length; a++) {

				if (this.averageArts[a] == null) {
					sb.append("\t" + exportNull);
				} else {
					sb.append("\t" + this.averageArts[a].numberMails);
				}
			}
			sb.append("\n");
		}

		return sb;
	}

	class MedianCalculator {
		ArrayList<Long> values = new ArrayList<Long>();

		void addElement(long element) {
			values.add(element);

			return;
		}

		public void calculateMedian() {

			// Sorting must happen before getMedian, which reads by position and assumes ascending
			// order.
			Collections.sort(values);

			return;
		}

		public long getMedian() {

			int pos = 0;
			if (values.size() % 2 == 0)
				pos = 0;
			else
				pos = 1;

			// For an even count the lower middle element is taken, e.g. 4 values give index 1; for
			// an odd count the true middle, e.g. 5 values give index 2. An empty list gives index
			// -1.
			int m_pos = ((values.size() + pos) / 2) - 1;

			// An empty list yields -1 rather than throwing; callers only ask when at least one
			// value was added.
			if (m_pos == -1)
				return -1;

			return values.get(m_pos); // get the middle element
		}
	}

}
