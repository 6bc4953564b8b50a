package com.ga.condor.collector.apiFetchers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Connects to a given url and returns its content, e.g. a JSON string.
 */
public class ConnectionUtil {

	/**
	 * 
	 * @param url
	 * @return the content line by line, or null for no answer.
	 */
    public static String receiveJSONFrom(String url) {

	HttpURLConnection con = null;
	try {
	    con = (HttpURLConnection) new URL(url).openConnection();
	    con.connect();
	    // Only a 200 response is read. Any other status, and every exception below, logs the url
	    // and falls through to return null.
	    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
		String line = null;
		BufferedReader br = new BufferedReader(new InputStreamReader(
			con.getInputStream()));
		StringBuilder sb = new StringBuilder();
		while ((line = br.readLine()) != null) {
		    // Each line gets a trailing '\n', so a non-empty body always ends with a newline.
		    sb.append(line + '\n');
		}
		return sb.toString();
	    } else {
		System.err.println("No connection to: " + url);
	    }
	} catch (MalformedURLException e) {
	    System.err.println(url);
	    e.printStackTrace();
	} catch (ProtocolException e) {
	    System.err.println(url);
	    e.printStackTrace();
	} catch (IOException e) {
	    System.err.println(url);
	    e.printStackTrace();
	} finally {
	    // con is still null if the URL could not be parsed or opened, so disconnect runs only for
	    // an opened connection.
	    if (con != null) {
		con.disconnect();
	    }
	}
	return null;
    }

}
