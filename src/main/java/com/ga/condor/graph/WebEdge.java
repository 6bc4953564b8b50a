/*
 * Directed link between two URLs that carries each end's rank and the target's date as a long. All
 * values are set once in the constructor, and every edge reports weight 1 and null text.
 */
package com.ga.condor.graph;

public class WebEdge implements Edge
{
	private String	fromUrl;
	private int		fromRank;
	private String	toUrl;
	private int		toRank;
	private long	toDate;

	public WebEdge(String fromUrl, int fromRank, String toUrl, int toRank, long toDate)
	{
		this.fromUrl = fromUrl;
		this.fromRank = fromRank;
		this.toUrl = toUrl;
		this.toRank = toRank;
		this.toDate = toDate;
	}

	public String getFromUrl()
	{
		return fromUrl;
	}

	public int getFromRank()
	{
		return fromRank;
	}

	public String getText()
	{
		return null;
	}

	public String getToUrl()
	{
		return toUrl;
	}

	public int getToRank()
	{
		return toRank;
	}

	public float getWeight()
	{
		return 1;
	}

	public long getToDate()
	{
		return toDate;
	}
}
