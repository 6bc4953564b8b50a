package com.ga.condor.taxotool.db;

import com.ga.condor.taxotool.ContentUtil;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.talberio.studio.db.DBLoginPanel;

/**
 * This class is supposed to read the content of a database based on the
 * type of dataset used.
 */
public class DBContentConnector {
	
	/**
	 * Returns a Map<String (comm-id/chars-id), String (content)> based
	 * on the type of dataset. 
	 */
	public static Map<String, String> getConentMapForDataset(Connection c) throws SQLException {
		// The dataset type decides the query: 0 reads comm, 1 and 2 read chars, and only 2 repairs
		// the encoding.
		byte commType = DBLoginPanel.getCommType(c);
		
		Map<String, String> map = new HashMap<String, String>();
		ResultSet rs = null;
		try {
			String q = null;
			switch (commType) {
			case 0:
				q = "SELECT comm_id, comm_content from comm;";
				// Statements are never closed here; only the result set is closed in the finally
				// block.
				rs = c.createStatement().executeQuery(q);
				while (rs.next()){
					// Duplicate ids overwrite earlier entries in the map.
					map.put(rs.getString(1), rs.getString(2));
				}
				break;
			case 1:
				q = "SELECT site,content FROM chars;";
				rs = c.createStatement().executeQuery(q);
				while (rs.next()){
					String site = rs.getString(1);
					String content = rs.getString(2);
					// Concatenating with an empty string turns a null site into the key "null".
					map.put(site+ "", content);
				}
				break;
			case 2:
				q = "SELECT site, content from chars;";
				rs = c.createStatement().executeQuery(q);
				while (rs.next()){
					String site = rs.getString(1);
					String content = rs.getString(2);
					
					try {
						/*
						 * fix encoding using nasty approach implemented in 
						 * ContentUtil
						 */
						if (content != null)
							content = ContentUtil.fixEncoding(content);
						
						map.put(site, content);
					} catch (UnsupportedEncodingException e) {
						// Rows that cannot be re-encoded are skipped and left out of the map.
						System.err.println("Unsupported encoding for: " + content);
					}
				}				
				break;
			default:
				throw new IllegalArgumentException("Not allowed database-type: " + commType);
			}
			
		} finally {
			if (rs != null){
				try {
					rs.close();
				} catch (SQLException e){}
				rs = null;
			}
		}
		return map;
	}


}
