/*
 * Reads texts to score from a MySQL database and writes sentiment values back. One shared instance
 * holds a connection and a table mode chosen at construction: mode 0 works on the comm table keyed
 * by comm_id, and mode 1 on the chars table keyed by site. The constructor adds the posValue and
 * negValue columns when they are missing and prepares the statements. getConentMapForDataset then
 * yields id-to-text pairs whose keys addSentimentValue accepts as ids.
 * addSentimentAggregationForEMail later averages the stored comm values per mail address into four
 * extra chars columns, first for sent mail, then for received mail.
 */
package com.ga.condor.sentiment.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.talberio.studio.CommType;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBLoginPanel;

public class SentimentAnalyzerDBOperations {

	
	public static final String WEBSITE_CONTENT_TABLE = "chars";
	public static final String WEBSITE_CONTENT_COLUMN = "content";
	
	public static final String EMAIL_CONTENT_TABLE = "comm";
	public static final String EMAIL_CONTENT_COLUMN = "comm_content";
	
	
	// Sentiment value related constants
	public static final String POS_VALUE_COLUMN = "posValue";
	public static final String NEG_VALUE_COLUMN = "negValue";

	
	private final Connection connection;
	/**
	 * Prepared once in the constructor and reused by getConentMapForDataset and addSentimentValue;
	 * only the pair for the current mode is executed.
	 */
	private PreparedStatement psGetWebsiteContent;
	private PreparedStatement psGetEMailContentByID;
	private PreparedStatement psInsertEmailSentiment;
	private PreparedStatement psInsertWebsiteSentiment;

	/**
	 * Table mode: 0 selects the comm table and 1 the chars table. It is set once in the
	 * constructor and checked by every switch below, whose default branches throw for any other
	 * value.
	 */
	private byte commType;
	
	
	
	// singleton implementation
	private static SentimentAnalyzerDBOperations instance = null;	
	
	// if instance is null one has to give a connection attribute != null
	// Which will initiate the instance to be used
	public static SentimentAnalyzerDBOperations getInstance(Connection connection) {

		// A non-null connection always replaces the shared instance with a new one, even when one
		// exists. A null connection returns the existing instance, and null with no instance yet
		// throws.
		if (instance == null && connection == null) {
			throw new IllegalArgumentException(
					"The given connection cannot be null if the instance is already null");
		} else if(connection != null) {
			instance = new SentimentAnalyzerDBOperations(connection);
		}

		return instance;
	}

	private SentimentAnalyzerDBOperations(Connection connection) {
		
		this.connection = connection;

		// only EMAILTYPE && WEBTYPE allowed
		try {
			
			// Values 0 and 2 are folded into 0, so both use the comm table. Value 1 also sets
			// CommType's fields for 1. Anything else throws IllegalArgumentException, which the
			// catch below does not handle, so getInstance passes it on and keeps the previous
			// instance.
			commType = DBLoginPanel.getCommType(connection);

			switch (commType) {
			case 0:
			case 2:
				commType = 0;
				break;
			
				
			case 1:
				commType = 1;
				CommType.setCommTypeFields((byte) 1);
				break;
				
			default:
				throw new IllegalArgumentException(
						"Only EMAILTYPE and WEBTYPE allowed for analyzing sentiment.");
			}

			// create all needed columns if necessary
			if (!doSentimentValueColumnsExist()) {
				createSentimentValueColumns();
			}
			
			// Prepared only after the columns exist, because the UPDATE statements name posValue
			// and negValue.
			initPreparedStatements();
			
		} catch (SQLException e) {
			// An SQLException is printed and otherwise ignored, and construction still completes.
			e.printStackTrace();
		}
	}
	

	/**
	 * Closes the four prepared statements when the object is garbage-collected. Each close has its
	 * own try, so one failure does not skip the rest.
	 */
	@Override
	protected void finalize() throws Throwable {

		super.finalize();
		
		try {psGetEMailContentByID.close();} catch (SQLException e) {}
		try {psGetWebsiteContent.close();} catch (SQLException e) {}
		try {psInsertEmailSentiment.close();} catch (SQLException e) {}
		try {psInsertWebsiteSentiment.close();} catch (SQLException e) {}
	}

	/**
	 * The SELECTs return key then text, which getConentMapForDataset reads by position. The
	 * UPDATEs take the positive value, negative value, key and dataset id in that order, matching
	 * addSentimentValue.
	 */
	private void initPreparedStatements() throws SQLException {

		// init prepared-statements
		psGetWebsiteContent = connection
				.prepareStatement("SELECT site,content FROM chars WHERE datasetId = ?;");

		psGetEMailContentByID = connection
				.prepareStatement("SELECT comm_id, comm_content from comm where datasetId=?;");

		// Mysql only
		psInsertEmailSentiment = connection
				.prepareStatement("UPDATE comm SET posValue = ?, negValue = ? WHERE `comm_id` = ? and `datasetId` = ?;");

		// Mysql only
		psInsertWebsiteSentiment = connection
				.prepareStatement("UPDATE chars SET posValue = ?, negValue = ? WHERE `site` = ? and `datasetId` = ?;");

	}
	
	

	/**
	 * Creates the columns for {@link #NEG_VALUE_COLUMN} and
	 * {@link #POS_VALUE_COLUMN}
	 */
	private void createSentimentValueColumns() {

		String tableName;
		switch (commType) {
		case 0:
			tableName = EMAIL_CONTENT_TABLE;

			break;
		case 1:
			tableName = WEBSITE_CONTENT_TABLE;
			break;
			
		default:
			throw new IllegalArgumentException("Not allowed database-type: "
					+ commType);
		}
		
		// Each ALTER runs in its own try, so when one column already exists its failing ALTER is
		// printed and the other column is still added. New columns default to 0, so rows not yet
		// scored read 0.
		try {
			connection
					.createStatement()
					.execute(
							"ALTER TABLE " + tableName + " ADD " + NEG_VALUE_COLUMN
									+ " DOUBLE NOT NULL DEFAULT '0';");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			connection
			.createStatement()
			.execute(
					"ALTER TABLE " + tableName + " ADD " + POS_VALUE_COLUMN
							+ " DOUBLE NOT NULL DEFAULT '0';");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the driver's metadata for each column in the current mode's table and returns true only
	 * if both are found; if just one exists the result is false.
	 */
	private boolean doSentimentValueColumnsExist() throws SQLException {

		String tableName;
		boolean result = false;

		switch (commType) {
		case 0:
			tableName = EMAIL_CONTENT_TABLE;

			break;
		case 1:
			tableName = WEBSITE_CONTENT_TABLE;
			break;
			
		default:
			throw new IllegalArgumentException("Not allowed database-type: "
					+ commType);
		}
		
			DatabaseMetaData metadata = connection.getMetaData();
			ResultSet posValueRS = metadata.getColumns(null, null, tableName,
					POS_VALUE_COLUMN);
			ResultSet negValueRS = metadata.getColumns(null, null, tableName,
					NEG_VALUE_COLUMN);
	
			if (posValueRS.next() && negValueRS.next()) {
				result = true;
		}
		return result;
	}
	
	
	/**
	 * collects all the contents for a given dataset
	 * 
	 * @param datasetId
	 * @return
	 */
	public Map<String, String> getConentMapForDataset(int datasetId)
			throws SQLException {

		// Keys are comm_id rendered as text in mode 0 and the site value in mode 1. When a key
		// repeats, the last row's text wins.
		Map<String, String> result = new HashMap<String, String>();
		ResultSet rs = null;
		try {
			switch (commType) {
			case 0:

				psGetEMailContentByID.setInt(1, datasetId);
				rs = psGetEMailContentByID.executeQuery();

				while (rs.next()) {

					int commId = rs.getInt(1);
					String content = rs.getString(2);

					result.put(commId + "", content);

				}

				break;

			case 1:

				psGetWebsiteContent.setInt(1, datasetId);
				rs = psGetWebsiteContent.executeQuery();
				while (rs.next()) {
					result.put(rs.getString(1), rs.getString(2));
				}

				break;

			default:
				throw new IllegalArgumentException(
						"Not allowed database-type: " + commType);
			}
		} finally {
			// close the used resultset
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
				rs = null;
			}
		}
		return result;

	}

	// insert the sentiment values
	public void addSentimentValue(int datasetId, String id, double valuePos,
			double valueNeg) throws SQLException {

		// In mode 0 the id must be a decimal integer because it is parsed back to comm_id, so "42"
		// becomes 42; a non-numeric id throws NumberFormatException before any update. In mode 1
		// the id is used as the site string. An id that matches no row leaves the table unchanged.
		switch (commType) {
		case 0:

			psInsertEmailSentiment.setDouble(1, valuePos);
			psInsertEmailSentiment.setDouble(2, valueNeg);
			psInsertEmailSentiment.setInt(3, Integer.parseInt(id));
			psInsertEmailSentiment.setInt(4, datasetId);

			psInsertEmailSentiment.execute();
			break;

		case 1:

			psInsertWebsiteSentiment.setDouble(1, valuePos);
			psInsertWebsiteSentiment.setDouble(2, valueNeg);
			psInsertWebsiteSentiment.setString(3, id);
			psInsertWebsiteSentiment.setInt(4, datasetId);
			psInsertWebsiteSentiment.execute();
			break;

		default:
			throw new IllegalArgumentException("Not allowed database-type: "
					+ commType);
		}

	}

	
	/**
	 * Whether posValueSent exists alone decides if all four aggregation columns are added to
	 * chars.
	 */
	public void addSentimentAggregationForEMail(final DBDataset[] datasets)
			throws SQLException {
		
		ResultSet aggregationTables = null;
		
		try {
			aggregationTables = connection.getMetaData().getColumns(null, null, "chars",
					"posValueSent");
			
			
			if (!aggregationTables.first()) {
				// create new columns in characters table
				connection
						.createStatement()
						.execute(
								"ALTER TABLE `chars` ADD `posValueSent` DOUBLE NOT NULL DEFAULT '0';");
				connection
						.createStatement()
						.execute(
								"ALTER TABLE `chars` ADD `negValueSent` DOUBLE NOT NULL DEFAULT '0';");
				connection
						.createStatement()
						.execute(
								"ALTER TABLE `chars` ADD `posValueReceived` DOUBLE NOT NULL DEFAULT '0';");
				connection
						.createStatement()
						.execute(
								"ALTER TABLE `chars` ADD `negValueReceived` DOUBLE NOT NULL DEFAULT '0';");
			}

			
		} finally {
			if (aggregationTables != null) {
				try {
					aggregationTables.close();
				} catch (SQLException e) {
				}
				aggregationTables = null;
			}
		}

		// Sent averages are written before received averages. Both read posValue and negValue from
		// comm, so they reflect whatever addSentimentValue has stored, or the default 0.
		extractSentSentiment(datasets);
		extractReceivedSentiment(datasets);
	}

	
	/**
	 * stores for each mail address the average positive and negative values
	 * of all emails sent from it
	 * 
	 * @param datasets
	 * @throws SQLException
	 */
	private void extractSentSentiment(final DBDataset[] datasets)
			throws SQLException {

		ResultSet charactersRS = null;
		ResultSet sentimentRS = null;

		PreparedStatement getSentimentValues = null;
		PreparedStatement updateSentimentValue = null;

		try {
			getSentimentValues = connection
					.prepareStatement("SELECT posValue, negValue  FROM `comm` WHERE `comm_from` = ? AND datasetId=?;");

			updateSentimentValue = connection
					.prepareStatement("UPDATE `chars` SET `posValueSent` = ?, `negValueSent` = ? WHERE `datasetId` = ? AND `mailaddress` = ?;");

			// for each defined data set
			for (int k = 0; k < datasets.length; k++) {
				int datasetId = datasets[k].datasetId;

				charactersRS = connection.createStatement().executeQuery(
						"SELECT mailaddress FROM `chars` WHERE datasetId = "
								+ datasetId);

				// for each existing EMail-addresses
				while (charactersRS.next()) {

					String mailaddress = charactersRS.getString(1);

					getSentimentValues.setString(1, mailaddress);
					getSentimentValues.setInt(2, datasetId);
					sentimentRS = getSentimentValues.executeQuery();

					double avgPos = 0;
					double avgNeg = 0;
					int count = 0;
					while (sentimentRS.next()) {
						count++;
						avgPos += sentimentRS.getDouble(1);
						avgNeg += sentimentRS.getDouble(2);
					}

					// The mean is taken per mail: two mails with posValue 3 and 1 and negValue 2
					// and 0 give 2 and 1. With no mails, count stays 0, the division is skipped
					// and 0 is stored for both values.
					if (count > 0) {
						avgNeg = avgNeg / count;
						avgPos = avgPos / count;
					}

					updateSentimentValue.setDouble(1, avgPos);
					updateSentimentValue.setDouble(2, avgNeg);
					updateSentimentValue.setInt(3, datasetId);
					updateSentimentValue.setString(4, mailaddress);

					updateSentimentValue.execute();

					// make sure that only one result-set matchs a prepared
					// statement
					try {
						sentimentRS.close();
					} catch (SQLException e) {
					}

				}

				try {
					// Closed after each dataset and again in finally, where closing an already
					// closed result set has no effect.
					charactersRS.close();
				} catch (SQLException e) {
				}

			}

		} finally {
			if (charactersRS != null) {
				try {
					charactersRS.close();
				} catch (SQLException e) {
				}
				charactersRS = null;
			}

			if (sentimentRS != null) {
				try {
					sentimentRS.close();
				} catch (SQLException e) {
				}
				sentimentRS = null;
			}
			if (getSentimentValues != null) {
				try {
					getSentimentValues.close();
				} catch (SQLException e) {
				}
			}
			if (updateSentimentValue != null) {
				try {
					updateSentimentValue.close();
				} catch (SQLException e) {
				}
			}
		}
	}
	
	/**
	 * Works like the sent averages, but for each address it first collects the comm_id values from
	 * comm_target rows whose comm_to is the address and whose tag is 'to'. It then looks up each
	 * mail's values in comm.
	 */
	private void extractReceivedSentiment(final DBDataset[] datasets)
			throws SQLException {

		ResultSet charactersRS = null;
		ResultSet commRS = null;
		ResultSet commContentRS = null;

		// All four statements are prepared once and reused for every dataset and address, with
		// their parameters set again before each execute.
		PreparedStatement updateStatement = connection
				.prepareStatement("UPDATE `chars` SET `posValueReceived` = ?, `negValueReceived` = ? WHERE `datasetId` = ? AND `mailaddress` = ?;");
		PreparedStatement charactersStatement = connection
				.prepareStatement("SELECT mailaddress FROM `chars` WHERE datasetId = ?;");
		PreparedStatement commStatement = connection
				.prepareStatement("SELECT comm_id  FROM `comm_target` WHERE `comm_to` = ? AND `tag` = 'to' AND datasetID = ?;");
		PreparedStatement commContentStatement = connection
				.prepareStatement("SELECT posValue, negValue  FROM `comm` WHERE `comm_id` = ? AND datasetId= ?;");

		try {

			// for each defined data set
			for (int k = 0; k < datasets.length; k++) {
				int datasetId = datasets[k].datasetId;

				charactersStatement.setInt(1, datasetId);
				charactersRS = charactersStatement.executeQuery();

				// for each existing EMail-addresses
				while (charactersRS.next()) {

					String mailaddress = charactersRS.getString(1);

					commStatement.setString(1, mailaddress);
					commStatement.setInt(2, datasetId);

					commRS = commStatement.executeQuery();

					// average over all emails received by this address
					double avgPos = 0;
					double avgNeg = 0;
					int count = 0;

					while (commRS.next()) {
						commContentStatement.setInt(1, commRS.getInt(1));
						commContentStatement.setInt(2, datasetId);

						// Running the statement again implicitly closes the result set it returned
						// before, so each lookup replaces the previous commContentRS.
						commContentRS = commContentStatement.executeQuery();

						while (commContentRS.next()) {
							// count grows per comm row found, not per comm_target row, so a target
							// id whose mail is missing from comm for this dataset adds nothing.
							// For example, three target ids of which two exist, with posValue 4
							// and 2, average to 3.
							count++;
							avgPos += commContentRS.getDouble(1);
							avgNeg += commContentRS.getDouble(2);
						}
					}

					if (count > 0) {
						avgNeg = avgNeg / count;
						avgPos = avgPos / count;
					}

					updateStatement.setDouble(1, avgPos);
					updateStatement.setDouble(2, avgNeg);
					updateStatement.setInt(3, datasetId);
					updateStatement.setString(4, mailaddress);

					updateStatement.execute();

					if (commContentRS != null) {
						try {
							commContentRS.close();
						} catch (SQLException e) {
						}
					}

				}

				try {
					charactersRS.close();
				} catch (SQLException e) {
				}
			}
		} finally {
			if (charactersRS != null) {
				try {
					charactersRS.close();
				} catch (SQLException e) {
				}
				charactersRS = null;
			}

			if (commContentRS != null) {
				try {
					commContentRS.close();
				} catch (SQLException e) {
				}
				commContentRS = null;
			}

			if (commRS != null) {
				try {
					commRS.close();
				} catch (SQLException e) {
				}
				commRS = null;
			}

			if (updateStatement != null) {
				try {
					updateStatement.close();
				} catch (SQLException e) {
				}
			}
			if (charactersStatement != null) {
				try {
					charactersStatement.close();
				} catch (SQLException e) {
				}
			}
			if (commStatement != null) {
				try {
					commStatement.close();
				} catch (SQLException e) {
				}
			}
			if (commContentStatement != null) {
				try {
					commContentStatement.close();
				} catch (SQLException e) {
				}
			}
		}
	}

}
