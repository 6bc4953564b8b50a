/*
 * Graph node for one web result: real URL, fetch URL, title, snippet and date come from the
 * constructor, and weight, root flag, content, dataset, category, color and id are set later.
 * Equality and hash code depend only on fetchUrl. Two nodes with the same fetch URL but different
 * real URLs therefore count as one in hash sets and maps. toString renders the node as an HTML
 * fragment.
 */
package com.ga.condor.graph;

import java.util.Date;

public class WebNode implements Node
{
	protected int		id;
	protected String	fetchUrl;
	protected String	name;
	protected float		weight	= 0;
	private boolean		isRoot	= false;
	private String		realUrl;
	private String		snippet;
	private String		content	= "";
	private String		dataset	= "";
	private String		category	= "";

	/**
	 * Milliseconds since the epoch, as passed to new Date in toHtml.
	 */
	private long		date	= 0;
	private int			color;

	public WebNode(String realUrl, String fetchUrl, String title, String snip, long date)
	{
		this.realUrl = realUrl;
		this.fetchUrl = fetchUrl;
		this.name = title;
		this.snippet = snip;
		this.date = date;
	}

	/**
	 * A null category is ignored, so the previous value (initially "") is kept.
	 */
	public void setCategory(String cat)
	{
		if (cat != null)
			category = cat;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setTitle(String name)
	{
		this.name = name;
	}

	/**
	 * hashCode uses fetchUrl, so changing it on a node already stored in a hash collection makes
	 * that node unreachable there.
	 */
	public void setFetchUrl(String fetchUrl)
	{
		this.fetchUrl = fetchUrl;
	}

	public void setWeight(float weight)
	{
		this.weight = weight;
	}

	/**
	 * Adds an int step to the float weight, which starts at 0.
	 */
	public void increaseWeight(int i)
	{
		this.weight += i;
	}

	public void setRoot(boolean isRoot)
	{
		this.isRoot = isRoot;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setDataset(String dataset)
	{
		this.dataset = dataset;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public void setDate(long date)
	{
		this.date = date;
	}

	public int getId()
	{
		return this.id;
	}

	public float getWeight()
	{
		return this.weight;
	}

	public boolean isRoot()
	{
		return this.isRoot;
	}

	public String getFetchUrl()
	{
		return this.fetchUrl;
	}

	public String getUrl()
	{
		return this.realUrl;
	}

	public String getSnippet()
	{
		return this.snippet;
	}

	public String getTitle()
	{
		return this.name;
	}

	public String getContent()
	{
		return this.content;
	}

	public String getDataset()
	{
		return this.dataset;
	}

	public long getDate()
	{
		return this.date;
	}

	public int getColor()
	{
		return this.color;
	}

	public String toHtml()
	{
		String result = "";
		// A date of 0 prints the epoch start, and a null snippet or URL prints as "null".
		result += name + " (<i> " + realUrl + "</i>)<br>" + "<font size=-2>" + snippet + "(" + new Date(date) + ")</font><BR>";
		return result;
	}
	
	@Override
	public String toString()
	{
		return toHtml();
	}

	/**
	 * Throws NullPointerException if fetchUrl is null, and equals does the same on this side.
	 */
	@Override
	public int hashCode()
	{
		return fetchUrl.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof WebNode)
		{
			WebNode n = (WebNode) obj;
			if (fetchUrl.equals(n.getFetchUrl()))
				return true;
		}
		return false;
	}

	public String getCategory()
	{
		return this.category;
	}
}
