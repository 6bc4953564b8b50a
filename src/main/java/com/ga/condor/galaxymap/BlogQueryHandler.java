/*
 * Web query handling that takes its results from GoogleBlogApiFetcher; everything else is
 * inherited from WebQueryHandler.
 */
package com.ga.condor.galaxymap;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.collector.apiFetchers.GoogleBlogApiFetcher;

public class BlogQueryHandler extends WebQueryHandler {
	public static final String REPO_NAME = "zeblog";

	public BlogQueryHandler(String dir) {
		super(dir);
	}

	@Override
	protected Fetcher getFetcher() {
		return new GoogleBlogApiFetcher();
	}
}
