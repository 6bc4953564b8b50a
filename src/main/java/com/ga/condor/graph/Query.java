/*
 * Holds a search query's text and its options (link, second-box, preview and fetch-content flags,
 * time interval, geocode, market, item id, sort order) and turns them into a normalized dataset
 * name. getNormalizedDsName escapes the text, then appends the formatted interval dates, the
 * geocode and the market when each is present, and ends with "_depth".
 * getNormalizedDsNameQueryType adds a suffix for the fetcher type after that. Interval, geocode
 * and market only affect the name if they are set before it is derived.
 */
package com.ga.condor.graph;

import com.ga.condor.collector.apiFetchers.Fetcher.Type;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Query
{
	/**
	 * Time range attached to a query; toString and getNormalizedDsName dereference both dates, so
	 * neither may be null once the interval is set on a query.
	 */
	public static class Interval
	{
		private Date	start;
		private Date	end;

		public Interval(Date start, Date end)
		{
			super();
			this.start = start;
			this.end = end;
		}

		public Date getStart()
		{
			return start;
		}

		public Date getEnd()
		{
			return end;
		}

		@Override
		public String toString()
		{
			return "start: " + start.toString() + " end: " + end.toString();
		}
	}

	public static enum SORT_OPTIONS
	{
		RELEVANCE, DATE, NONE
	};

	private String					queryText;
	private boolean					isLink				= false;
	private boolean					is2ndBox			= false;
	private boolean					previewResults		= false;
	private boolean					doFetchContent		= false;

	private Interval				interval			= null;
	private String					geocode				= null;
	/**
	 * Stays -1 until setItemId is called.
	 */
	private int						itemId				= -1;
	private String					market				= "";
	private SORT_OPTIONS			sorting				= Query.SORT_OPTIONS.NONE;

	public Query(String queryText)
	{
		this.queryText = queryText;
	}

	public Query(String queryText, boolean isLink)
	{
		this.queryText = queryText;
		this.isLink = isLink;
	}

	/**
	 * Delegates to the two-argument constructor and then copies the parent's market and geocode,
	 * so parent must be non-null; interval, sorting and item id are not copied.
	 */
	public Query(String string, boolean is2ndbox, Query parent)
	{
		this(string, is2ndbox);
		this.setMarket(parent.getMarket());
		this.setGeocode(parent.getGeocode());

	}

	public Query(String queryText, boolean is2ndBox, boolean previewResults, boolean doFetchContent)
	{
		this.queryText = queryText;
		this.is2ndBox = is2ndBox;
		this.previewResults = previewResults;
		this.doFetchContent = doFetchContent;
	}

	/**
	 * The type suffix comes after "_depth", e.g. text "apple pie" with no options and BING gives
	 * "apple_pie_depth_bing". A type matching no branch leaves the suffix empty, so the name ends
	 * in a bare underscore.
	 */
	public String getNormalizedDsNameQueryType(Type type)
	{
		String result = getNormalizedDsName();
		String postFix = "";
		if (type == Type.GOOGLE_BLOG)
		{
			postFix = "blog";
		}
		else if (type == Type.LIVE_SEARCH)
		{
			postFix = "live";
		}
		else if (type == Type.GOOGLE)
		{
			postFix = "google";
		}
		else if (type == Type.GOOGLE_NEWS)
		{
			postFix = "news";
		}
		else if (type == Type.GOOGLE_SCHOLAR)
		{
			postFix = "scholar";
		}
		else if (type == Type.TECHNORATI)
		{
			postFix = "technorati";
		}
		else if (type == Type.GOOGLE_AJAX_API)
		{
			postFix = "googleajx";
		}
		else if (type == Type.YAHOO_BOSS)
		{
			postFix = "yahoo";
		}
		else if (type == Type.BING)
		{
			postFix = "bing";
		}
		else if (type == Type.BING_NEWS)
		{
			postFix = "bing_news";
		}
		else if (type == Type.BING_VIDEO_FETCHER)
		{
			postFix = "bing_video";
		}
		return result + "_" + postFix;
	}

	public String getNormalizedDsName()
	{
		// replaceAll takes a regex, but a double quote and a space are literal there, so the input
		// say "hi" becomes say_'hi'.
		String tmp = queryText.replaceAll("\"", "\'");
		tmp = tmp.replaceAll(" ", "_");

		if (this.interval != null)
		{
			// The pattern gives a two-digit day, the month abbreviation in the default locale and
			// a two-digit year, so the name depends on the JVM locale.
			SimpleDateFormat f = new SimpleDateFormat("ddMMMyy");
			tmp += "_" + f.format(this.interval.start) + "_" + f.format(this.interval.end);
		}

		if (this.geocode != null)
		{
			String tmpGecode = geocode.replaceAll("\"", "\'");
			tmp += "_" + tmpGecode.replaceAll(" ", "_");
		}
		// The market defaults to "" and is skipped when empty or null, while the geocode is
		// skipped only when null.
		if (this.market != null && !this.market.equals(""))
		{
			String tmpMarket = market.replaceAll("\"", "\'");
			tmp += "_" + tmpMarket.replaceAll(" ", "_");
		}
		tmp += "_depth";

		return tmp;
	}

	/**
	 * Applies only the quote and space escaping plus "_depth", so it matches the instance method
	 * just for a query with no interval, geocode or market.
	 */
	public static String getNormalizedDsName(String string)
	{
		String tmp = string.replaceAll("\"", "\'");
		tmp = tmp.replaceAll(" ", "_");
		tmp += "_depth";
		return tmp;
	}

	public boolean isLink()
	{
		return isLink;
	}

	public String getQueryText()
	{
		return queryText;
	}

	public boolean is2ndBox()
	{
		return is2ndBox;
	}

	public boolean isPreviewResults()
	{
		return previewResults;
	}

	public boolean isDoFetchContent()
	{
		return doFetchContent;
	}

	public void setInterval(Interval interval)
	{
		this.interval = interval;
	}

	public Interval getInterval()
	{
		return interval;
	}

	public int getItemId()
	{
		return itemId;
	}

	public void setItemId(int id)
	{
		this.itemId = id;
	}

	@Override
	public String toString()
	{
		return this.queryText;
	}

	public String getGeocode()
	{
		return geocode;
	}

	public void setGeocode(String geocode)
	{
		this.geocode = geocode;
	}

	public void setMarket(String market)
	{
		this.market = market;
	}

	public String getMarket()
	{
		return market;
	}

	public SORT_OPTIONS getSorting()
	{
		return sorting;
	}

	public void setSorting(SORT_OPTIONS sorting)
	{
		this.sorting = sorting;
	}

	public void setDoFetchContent(boolean b)
	{
		this.doFetchContent = b;

	}

}
