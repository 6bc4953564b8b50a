package com.ga.condor.utils.apiFetchers;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Fetches a page with the apache http client.
 */
public class HttpFetcher {

	/**
	 * the body of the page at url; an answer other than 200 OK throws
	 */
	public static String getText(String url) throws IOException {
		GetMethod get = new GetMethod(url);
		try {
			// A new HttpClient on each call, so no connections are shared between calls.
			int status = new HttpClient().executeMethod(get);
			if (status != HttpStatus.SC_OK)
				throw new IOException("HTTP " + status + " for " + url);
			return get.getResponseBodyAsString();
		} finally {
			// Runs on every path, after the body has been read in full or after a failure.
			get.releaseConnection();
		}
	}
}
