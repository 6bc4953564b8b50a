/*
 * Builds a graph of who talks to whom around a search query. It first queries the search endpoint,
 * then widens the graph level by level with "from:" and "to:" searches dated around each post
 * found. Every search result also updates class-wide static bookkeeping, shared by all instances.
 * Users not yet fetched go into followersToFetch and are mapped to the query that found them;
 * users already fetched are logged in followersAlreadyInDb. fetchFollowerNetwork later drains
 * followersToFetch, reads each user's friends list, moves the users to followersAlreadyFetched and
 * passes their query lists on to their friends.
 */
package com.ga.condor.twitterFetcher;

import com.ga.condor.utils.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.MyLogger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterCommDosSearch {
	
	
	/**
	 * Page size cap of the search endpoint; fetchSearch splits nrResults into requests of at most
	 * this many results.
	 */
	private final static int MAX_NR_RES_PER_PAGE = 100;
	/**
	 * doDoss subtracts and adds this many days to a post's date, so a post on day D is searched
	 * from D-2 to D+2.
	 */
	public final static int HALF_TIME_WINDOW_DAYS = 2;
	/**
	 * Pattern given to DateUtils.dateToString for the since and until values, in both the query
	 * text and the URL parameters.
	 */
	String simpleDateFormat = "yyyy-MM-dd";
	/**
	 * An empty or null geocode or lang is left out of the search URL.
	 */
	private String geocode = "";
	private String lang="";
	/**
	 * Total results fetchSearch tries to collect for one query, summed over all pages.
	 */
	private int nrResults = 10;
	/**
	 * When true, fetchSearch adds " rt " to each query and buildResult skips the expansion levels.
	 */
	protected boolean onlyRetweets = false;
	
	protected static Map<String, List<String>> followersToQueries = new HashMap<String, List<String>>(); // connects a follower to query twt's
	/**
	 * buildResult appends each root query that returned results; static, so it spans all instances
	 * and runs.
	 */
	protected static List<String> fetchedQueries = new ArrayList<String>();
	/**
	 * fetchSearch fills it for users found in followersAlreadyFetched. Only
	 * clearFollowerToGetFRomDBCache empties it.
	 */
	protected static Map<String, List<String>> followersAlreadyInDb = new HashMap<String, List<String>>(); // contains user names already existing in the DB
	/**
	 * Users whose friends lists have been requested; fetchSearch checks it to decide where a found
	 * user is recorded.
	 */
	protected static HashSet<String> followersAlreadyFetched = new HashSet<String>();
	/**
	 * Users waiting for fetchFollowerNetwork, which empties it once it has walked them.
	 */
	protected static HashSet<String> followersToFetch = new HashSet<String>();
	/**
	 * Matches "@" followed by letters, digits, '-' or '_'. With '*' a lone "@" also matches, which
	 * leaves an empty name once the "@" is cut off.
	 */
	Pattern extractUserPat = Pattern.compile("@[A-Za-z0-9-_]*"); 
	/**
	 * Set on each buildResult call and used there only.
	 */
	private MyLogger log;

	public static List<String> getFetchedQueries() {
		return fetchedQueries;
	}
	public static void setFetchedQueries(List<String> fetchedQueries) {
		TwitterCommDosSearch.fetchedQueries = fetchedQueries;
	}
	public String getGeocode() {
		return geocode;
	}
	public void setGeocode(String geocode) {
		this.geocode = geocode;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public int getNrResults() {
		return nrResults;
	}
	public void setNrResults(int nrResults) {
		this.nrResults = nrResults;
	}
	
	// returns 1 if the follower was already mapped, 2 if a new entry was created
	protected int add2FollowerToQuery(String follower, String query) {
		// Adds the query only when it is not already there, so lists built only by this overload
		// hold each query once.
		List<String> queries = followersToQueries.get(follower);
		if(queries != null){
			if(!queries.contains(query)){
				queries.add(query);
			}
			return 1;
		}else{
			List<String> l = new ArrayList<String>();
			l.add(query);
			followersToQueries.put(follower, l);
			return 2;
		}
		
	}
	
	/**
	 * Same return convention as the single-query overload. For a new follower the given queries
	 * are copied into a fresh list, so the map does not share the caller's list.
	 */
	protected int add2FollowerToQuery(String follower, List<String> querries) {
		List<String> queries = followersToQueries.get(follower);
		if(queries != null){
			if(!queries.containsAll(querries)){
				queries.addAll(querries);
			}
			return 1;
		}else{
			List<String> l = new ArrayList<String>();
			l.addAll(querries);
			followersToQueries.put(follower, l);
			return 2;
		}
		
	}
	
/**
 * One search result. It is an inner, non-static class, so each instance is tied to an enclosing
 * TwitterCommDosSearch. toUser holds the recipient id, or "" when the result has none.
 */
public class FetchItem {
	public FetchItem(String userName, String content, String url, Date date, String toUser, int recentRetweets) {
		this.userName = userName;
		this.content = content;
		this.url = url;
		this.date = date;
		this.toUser = toUser;
		this.recentRetweets = recentRetweets;
	}
	String userName;
	String content;
	String url;
	Date date;
	String toUser;
	int recentRetweets;
	
	@Override
	public String toString(){
		// Needs a non-null date, since date.toString() is called directly.
		return "name = " + userName + " : content = " + content + " : url = " + url + " : date = " + date.toString() + " : to = " + toUser + " : recentRetweets = " + recentRetweets;
	}
}




	/**
	 * Searches q within since and until, which apply only when both are non-null. It adds a root
	 * node named q, an edge from each author to that root, and an edge from each user mentioned in
	 * a post to that post's author. It then runs doDoss depth-1 times, each pass fed the posts
	 * from the one before. For example, depth 3 gives two passes, and depth 1 or less gives none.
	 * When nothing matches, it returns before the graph or fetchedQueries change.
	 */
	public void buildResult(String q, int depth, TwitterGraph graph, MyLogger log, Date since, Date until){
		this.log = log;
		int level = 1;
		List<FetchItem> items = null;
		try{
			// q is both the search text and the query that found users are attributed to.
			items = fetchSearch(q, q, since, until);
		}
		catch(NoMatchingResultsException e){
			log.debug("No matching results found for query " + q, true);
			return;
		}
		fetchedQueries.add(q);
		UserNode node = graph.addRootNode(q);
		List<Post> nextLevelEdges = new ArrayList<Post>();
		// create initial list
		for(FetchItem item : items){
			// addNode keeps an existing equal node, because HashSet.add ignores duplicates. The
			// tweet URL is stored as the node's organization.
			graph.addNode(new UserNode(item.userName, item.url, "", new Date(), false));
			Post post = graph.addEdge(item.userName, node.getUserName(), item.content, item.date, item.content, item.url, item.recentRetweets);
			nextLevelEdges.add(post);
			// add all the mentions in the content as "from"
			String txt = item.content;
			Matcher matcher = extractUserPat.matcher(txt);
			while(matcher.find()){
				String group = matcher.group();
				// The edge runs from the mentioned user to the post's author.
				post = graph.addEdge(group.substring(group.indexOf("@")+1), item.userName, item.content, item.date, item.content, item.url, item.recentRetweets);
				nextLevelEdges.add(post);
			}
			
		}
		// iteratively extract from/to relations until a 'bootstrap level' is reached
		// use follower queries
		if(!isOnlyRetweets()){
			// Each pass gets only the posts the previous pass returned, so the search widens one
			// hop per level.
			for(level = 1; level < depth; level++){
				nextLevelEdges = doDoss(graph, nextLevelEdges, level, q);
			}
		}
	}
	
	
	/**
	 * works on a breadth first basis, but by adding an item to search list when is observed
	 * @param webGraph - graph receiving the discovered nodes and edges
	 * @param nextLevelEdges - edges found at the previous level
	 * @param depth -  depth level
	 * @param followerQuery - query the discovered users are attributed to
	 * @return  the list of edges from the current level, as Post items
	 */
	
	private List<Post> doDoss(TwitterGraph webGraph, List<Post> nextLevelEdges, int depth, String followerQuery) {
		// Collects every post created in this pass; the caller feeds the list to the next level.
		List<Post> resultList = new ArrayList<Post>();
		List<FetchItem> items = new ArrayList<FetchItem>();
		
		for(Post post : nextLevelEdges){
			// Example: a post dated D gives since = D-2 days and until = D+2 days.
			Date nodeDate = post.getDate();
			
			Calendar cal= Calendar.getInstance();
			cal.setTime(nodeDate);
			cal.add(Calendar.DATE , -HALF_TIME_WINDOW_DAYS);
			Date since = cal.getTime();
			
			cal.setTime(post.getDate());
			
			cal.add(Calendar.DATE , +HALF_TIME_WINDOW_DAYS);
			Date until = cal.getTime();
			// An until after the current time is dropped, and the queries below then carry only
			// "since:".
			if(until.after(Calendar.getInstance().getTime())){
				until = null; // i.e. if the interval extends in the future...
			}
			// check all mentions from the "nodeContent"
			String txt = post.getContent();
			Matcher matcher = extractUserPat.matcher(txt);
			// Each mentioned user's own posts in the window are searched as "from:name since:...
			// until:...". The window sits in the query text, so null dates are passed and
			// fetchSearch adds no since or until URL parameters.
			while(matcher.find()){
				String q = null;
				String group = matcher.group();
				String from = group.substring(group.indexOf("@")+1);
				if(until == null){
					q = "from:"+from+" since:" + DateUtils.dateToString(since, simpleDateFormat);
				}
				else{
					q = "from:"+from+" since:" + DateUtils.dateToString(since, simpleDateFormat) + " until:" + DateUtils.dateToString(until, simpleDateFormat);
				}
				try{
					items.addAll(fetchSearch(q, followerQuery, null, null));
				}catch(NoMatchingResultsException e){
					System.out.println("no matching results found for search: " + q);
				}
			}
			
			// Also searches posts addressed to this post's author in the same window.
			String q = null;
			if(until == null){
				q ="to:" + post.getFrom() + " since:" + DateUtils.dateToString(since, simpleDateFormat);
			}
			else{
				q ="to:" + post.getFrom() + " since:" + DateUtils.dateToString(since, simpleDateFormat) + " until:" + DateUtils.dateToString(until, simpleDateFormat);
			}
			
			try{
				items.addAll(fetchSearch(q, followerQuery, null, null));
			}catch(NoMatchingResultsException e){
				System.out.println("no matching results found for search: " + q);
			}
			
			// Every fetched item, whether from a "from:" or a "to:" search, becomes an edge from
			// its author to this post's author.
			for(FetchItem item : items){
				webGraph.addAndReplaceNode(new UserNode(item.userName, item.userName, "", new Date(), false));
				Post newPost = webGraph.addEdge(item.userName, post.getFrom(), item.content, item.date, item.content, item.url, item.recentRetweets);
				resultList.add(newPost);
			}
			// Emptying the list stops items found for earlier posts being linked again to later
			// posts.
			items.clear();
		}
		return resultList;
	}
	
	/**
	 * For each pending user, reads the friends list page by page: cursor -1 first, then each
	 * reply's next_cursor_str, for maxIncrements+1 requests. Example: maxNr 250 gives (249)/100 =
	 * 2, so 3 requests; maxNr 1 or 0 gives 0, so 1 request, because integer division truncates
	 * toward zero. Each friend becomes a node with an edge to the user, labelled "followed" in
	 * content and url.
	 */
	public TwitterGraph fetchFollowerNetwork(int maxNr, boolean includeInCluster){
		int maxIncrements = (maxNr -1)/100; // number of '100' increments that have to be used
		TwitterGraph newGraph = new TwitterGraph();
		for(String follower : followersToFetch){
			// An exception ends this user's remaining pages, and the outer loop goes on to the
			// next user.
			try {
				String urlStr = "http://api.twitter.com/1/statuses/friends/" + follower + ".json";
				String cursor = "-1";
				for(int i=0; i <= maxIncrements; i++){
					URL url = new URL(urlStr + "?cursor=" + cursor);
					URLConnection urlCon = url.openConnection();
					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					// followed users names
					String response = builder.toString().trim();
					// An empty reply skips to the next request with the same cursor, and it still
					// counts toward maxIncrements.
					if(response.length() == 0){
						continue;
					}
					UserNode followerNode = new UserNode(follower, follower, "", new Date(), false);
					newGraph.addAndReplaceNode(followerNode);
					JSONObject jsonObj = new JSONObject(response);
					JSONArray jsonArray = jsonObj.getJSONArray("users");
					for(int j=0; j < jsonArray.length(); j++){
						JSONObject userObj = jsonArray.getJSONObject(j);
						String uname = userObj.getString("screen_name");
						UserNode node = new UserNode(uname, uname, "", new Date(), false);
						newGraph.addAndReplaceNode(node);
						// The friend takes on the query list mapped to the user whose list is
						// being read.
						add2FollowerToQuery(uname, followersToQueries.get(follower));
						newGraph.addEdge(uname, follower, "", (new Date()), "followed", "followed", 0);
					}
					// Get the next cursor_str
					cursor = jsonObj.getString("next_cursor_str");
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// Every user that was pending is marked fetched, including those whose requests threw.
		followersAlreadyFetched.addAll(followersToFetch);
		followersToFetch.clear();
		
		return newGraph;
	}
	
	/**
	 * First moves pending users into followersAlreadyFetched, then reads friends lists for every
	 * user fetched so far, in steps of 5000. Example: maxNr 12000 gives 11999/5000 = 2, so 3
	 * requests per user. Otherwise it pages and builds nodes and edges as fetchFollowerNetwork
	 * does, with the same skip on an empty reply.
	 */
	public TwitterGraph fetchWholeFollowerNet(int maxNr, boolean includeInCluster){
		followersAlreadyFetched.addAll(followersToFetch);
		followersToFetch.clear();
		int maxIncrements = (maxNr -1)/5000; // number of '5000' increments that have to be used
		TwitterGraph newGraph = new TwitterGraph();
		for(String follower : followersAlreadyFetched){
			try {
				String urlStr = "http://api.twitter.com/1/statuses/friends/" + follower + ".json";
				String cursor = "-1";
				for(int i=0; i <= maxIncrements; i++){
					URL url = new URL(urlStr + "?cursor=" + cursor);
					URLConnection urlCon = url.openConnection();
					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					// followed users names
					String response = builder.toString().trim();
					if(response.length() == 0){
						continue;
					}
					UserNode followerNode = new UserNode(follower, follower, "", new Date(), false);
					newGraph.addAndReplaceNode(followerNode);
					JSONObject jsonObj = new JSONObject(response);
					JSONArray jsonArray = jsonObj.getJSONArray("users");
					for(int j=0; j < jsonArray.length(); j++){
						JSONObject userObj = jsonArray.getJSONObject(j);
						String uname = userObj.getString("screen_name");
						UserNode node = new UserNode(uname, uname, "", new Date(), false);
						newGraph.addAndReplaceNode(node);
						add2FollowerToQuery(uname, followersToQueries.get(follower));
						newGraph.addEdge(uname, follower, "", (new Date()), "followed", "followed", 0);
					}
					// Get the next cursor_str
					cursor = jsonObj.getString("next_cursor_str");
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return newGraph;
	}
	
	
	/*
	 * fetch corpus of 'tweets' and the basic metadata
	 */
	public List<FetchItem> fetchSearch(String q, String followerQuery, Date since, Date until) throws NoMatchingResultsException {
		String urlStr = null;
		String query = q;
		int todo = nrResults;
		int page = 1;
		boolean doDate = false;
		String dateStr = null;
		// Date URL parameters are used only when both bounds are given.
		if(since != null && until != null){
			doDate = true;
			dateStr = "&since="+DateUtils.dateToString(since, simpleDateFormat) + "&until="+DateUtils.dateToString(until, simpleDateFormat);
		}
		List<FetchItem> result = new ArrayList<FetchItem>();
		
		try {
			// The exception thrown for no results quotes this extended query text, not the
			// caller's q.
			query += " include:retweets";
			if(isOnlyRetweets()){
				query += " rt "; // watch for the spaces here
			}
			while (todo > 0) {
				urlStr = "http://search.twitter.com/search.json?q=" + URLEncoder.encode(query, "UTF-8") ;
				if(todo <= MAX_NR_RES_PER_PAGE){
					urlStr += "&rpp=" + todo;
					todo = 0;
				}
				else {
					urlStr += "&rpp=" + MAX_NR_RES_PER_PAGE;
					todo -= MAX_NR_RES_PER_PAGE;
				}
				if (getLang() != null && getLang().length() > 0) {
				    urlStr += "&lang=" + getLang();
				}
				if (getGeocode() != null && getGeocode().length() > 0) {
					urlStr += "&geocode=" + URLEncoder.encode(getGeocode(), "UTF-8");
				}
				if (doDate) urlStr += dateStr;
				// result type: mixed will return a mix of recent and popular
				urlStr += "&result_type=mixed";
				// The page number goes up by one per request, so successive requests walk through
				// the result pages.
				urlStr += "&page=" + (page++);
				URL url = new URL(urlStr);
				URLConnection urlCon = url.openConnection();
				urlCon.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible;MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322; InfoPath.1; .NET CLR 2.0.50727)");
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				String response = builder.toString();
				JSONObject jsonObj = new JSONObject(response);
				JSONArray jsonArray = jsonObj.getJSONArray("results");
				// An empty page ends the paging. The results gathered so far, possibly none, are
				// then judged below.
				if (jsonArray.length() == 0) {
			    	break;
			    }
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject res = jsonArray.getJSONObject(i);
					// The status URL is built from from_user and id, without a scheme.
					String urlC = "twitter.com/" + res.getString("from_user") + "/statuses/" + res.getString("id");
					String fromUser = res.getString("from_user");
					String content = res.getString("text");
					String createdAt = res.getString("created_at");
					String toUser = res.getString("to_user_id");
					// A recipient read back as the text "null" is stored as "".
					if(toUser.equals("null")) toUser=""; // set to empty str instead of 'null'
					int recentRetweets = 0;
					// Results without metadata or recent_retweets get a count of 0, and the item
					// is kept.
					try{
						// this will not be available for all tweets
						recentRetweets = res.getJSONObject("metadata").getInt("recent_retweets");
					}
					catch(JSONException e){ recentRetweets = 0; }
					
					FetchItem item = new FetchItem(fromUser, content, urlC, DateUtils.parse(createdAt), toUser, recentRetweets);
					result.add(item);
					// check the un-discovered list first
					if(!followersAlreadyFetched(item.userName)){
						followersToFetch.add(item.userName);
						add2FollowerToQuery(item.userName, followerQuery);
					}
					else{
						// user already fetched
						addToGetFromCacheList(item.userName, followerQuery);
					}
				}
				// A page shorter than the maximum is taken as the last page.
				if (jsonArray.length() < MAX_NR_RES_PER_PAGE) {
			    	break;
			    }
			}
			// No results at all is reported by exception, not by an empty list.
			if(result.isEmpty()) throw(new NoMatchingResultsException("No results received for query " + query));
			return result;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached after a caught exception. It returns whatever items were collected before the
		// failure, which may be none.
		return result;
	}

	/**
	 * Records another query for a user already fetched. Duplicates are kept, and the return values
	 * match add2FollowerToQuery: 1 for an existing entry, 2 for a new one.
	 */
	private int addToGetFromCacheList(String userName, String query) {
		List<String> quer = followersAlreadyInDb.get(userName);
		if(quer != null){
			quer.add(query);
			return 1;
		}
		else {
			quer = new ArrayList<String>();
			quer.add(query);
			followersAlreadyInDb.put(userName, quer);
			return 2;
		}
	}

	private boolean followersAlreadyFetched(String userName) {
		return followersAlreadyFetched.contains(userName);
	}

	/**
	 * Returns the live static map, not a copy.
	 */
	public Map<String, List<String>> getFollowersToQueries() {
		return followersToQueries;
	}

	public Map<String, List<String>> getCachedUserList() {
		return followersAlreadyInDb;
	}
	
	
	/**
	 * Empties only the already-in-DB map; the fetched and pending sets are left as they are.
	 */
	public void clearFollowerToGetFRomDBCache(){
		followersAlreadyInDb.clear();
	}

	public void setOnlyRetweets(boolean b) {
			this.onlyRetweets = b;
	}
	
	public boolean isOnlyRetweets(){ return this.onlyRetweets; }
	
}
