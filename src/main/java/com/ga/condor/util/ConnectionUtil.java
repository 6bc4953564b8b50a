/*
 * Fetches a wiki article's raw text over HTTP and pulls ISBN values out of it, and checks whether
 * a URL answers a HEAD request with status 200. getISBNsFromWikiarticle builds the request URL
 * from the configuration and hands it to receiveJSONFrom, which reads the whole body into one
 * string. Every connection failure in receiveJSONFrom becomes the unchecked ConnectionException,
 * while exists reports failures as false instead of throwing.
 */
package com.ga.condor.util;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionUtil
{

	public static Set<String> getISBNsFromWikiarticle(WikiArticle article, AbstractWikiConfiguration config){
		Set<String> isbns = new HashSet<String>();
		
		String text = receiveJSONFrom("http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/index.php?action=raw&title=" + article.getName());
		
		// Matching is case-sensitive and allows no spaces around '=', so "isbn=978-3-16" yields
		// "978-3-16" but "ISBN = 978" matches nothing.
		Pattern pattern = Pattern.compile("(isbn|isbn13)=[0-9\\-]+");
		if(text == null)
		{
			return isbns;
		}
		Matcher matcher = pattern.matcher(text);
		int index;
		
		/*
		 * Find ISBN substrings in article text 
		 */
		while (matcher.find())
		{
			// Everything after the first '=' is the value, and the HashSet keeps an ISBN that
			// appears several times only once.
			index = matcher.group().indexOf("=");
			isbns.add(matcher.group().substring(index+1));
		}
		
		return isbns;
	}

	/**
	 * Loads data from a URL and returns the response body as a string
	 * @param url
	 * @return the response body, one newline after each line
	 */
	public static String receiveJSONFrom(String url) throws ConnectionException
	{
		HttpURLConnection connection = null;
		try
		{
			// Prints the URL-encoded form for logging only; the request itself uses the unencoded
			// url.
			System.out.println(URLEncoder.encode(url,"UTF-8"));
			URL theURL = new URL(url);
			System.out.println("\t" + theURL);
			
			connection = (HttpURLConnection) theURL.openConnection();
			
			connection.setRequestProperty("Accept-Charset", "UTF-8");
		    connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
		    connection.connect();
    
		    int status = connection.getResponseCode();
		    // Only exactly 200 counts as success; any other status, including 204, is treated as a
		    // failure.
		    if(status != 200)
		    {
		    	System.err.println("No connection to: " + url);
		    	// ConnectionException is a RuntimeException, not an IOException, so the catch
		    	// blocks below let it pass unchanged, and finally still disconnects.
		    	throw new ConnectionException("No connection to host", null);
		    }
		    
			String result = null;
			String encoding = "UTF-8";
		    // The body is always decoded as UTF-8, whatever charset the server declares.
		    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),encoding));
		    StringBuilder sb = new StringBuilder();
		    String line;
		    while ((line = reader.readLine()) != null) 
		    {
		    	// readLine strips line terminators, so CRLF input comes back as LF, a non-empty
		    	// body ends with '\n', and an empty body gives "".
		    	sb.append(line+'\n');
		    }
		    result = sb.toString();
		    return result;
		}
		catch(MalformedURLException e)
		{
			throw new ConnectionException("Malformed URL", e);
		}
		catch(ProtocolException e)
		{
			throw new ConnectionException("Invalid protocol", e);
		}
		catch(IOException e)
		{
			throw new ConnectionException("Error while connecting to host.", e);
		}
		finally
		{
			if(connection != null)
			{
				connection.disconnect();
			}
		}
	}
	/**
	 * Returns true if the head request of the url responded with http status ok
	 * otherwise false
	 * @return boolean
	 */
	public static boolean exists(String URLName){
	    try
	    {
	      // Redirects are not followed for this connection only, so a moved page reports false.
	      HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
	      con.setInstanceFollowRedirects(false);
	      // HEAD asks only for the status and headers, so no body is transferred.
	      con.setRequestMethod("HEAD");
	      return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
	    }
	    catch (Exception e)
	    {
	      // Any failure, from a malformed URL to a network error, is reported as false.
	      return false;
	    }
	}
	
	/**
	 * Unchecked, so callers need not declare it; the second constructor argument keeps the
	 * underlying cause.
	 */
	public static class ConnectionException extends RuntimeException {
		
		private static final long serialVersionUID = 1L;

		public ConnectionException(String message, Throwable t) {
			super(message, t);
		}
	}
}
