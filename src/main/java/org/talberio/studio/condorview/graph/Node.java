package org.talberio.studio.condorview.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A site of the graph, known by its url. Two nodes with the same url are equal, so a graph holds
 * each url once. A node keeps the pages (url and title) fetched from its site.
 */
public class Node {

	private int id;

	private String url;

	private String title;

	private float score;

	/** true for a query (user) url */
	public boolean isRootNode;

	private int dsId;

	private int fetchedSize;

	/** page urls and titles, in step; null until the first setUrlTitle */
	private List<String> urls;

	private List<String> titles;

	public Node(int id, String url, String title, float score, boolean isRoot, int dsId) {
		this.id = id;
		this.url = url;
		this.title = title;
		this.score = score;
		this.isRootNode = isRoot;
		this.dsId = dsId;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isRootNode() {
		return isRootNode;
	}

	public int getDsId() {
		return dsId;
	}

	public int getFetchedSize() {
		return fetchedSize;
	}

	public void setFetchedSize(int fetchedSize) {
		this.fetchedSize = fetchedSize;
	}

	/**
	 * adds one fetched page of this site
	 */
	public void setUrlTitle(String pageUrl, String pageTitle) {
		// Both lists are made together, so they are null together and entry i of urls belongs to
		// entry i of titles.
		if (urls == null) {
			urls = new ArrayList<String>();
			titles = new ArrayList<String>();
		}
		urls.add(pageUrl);
		titles.add(pageTitle);
	}

	public List<String> getUrls() {
		return urls;
	}

	public List<String> getTitles() {
		return titles;
	}

	@Override
	public boolean equals(Object obj) {
		// Only the url counts; id, title, score and pages are ignored. A node with a null url
		// throws here and in hashCode.
		return obj instanceof Node && url.equals(((Node) obj).url);
	}

	@Override
	public int hashCode() {
		// Must stay in step with equals: url only.
		return url.hashCode();
	}

	@Override
	public String toString() {
		// Gives e.g. "(3:u, T;0.5)", or "(3:u;0.5)" without a title.
		return "(" + id + ":" + url + (title == null ? "" : ", " + title) + ";" + score + ")";
	}
}
