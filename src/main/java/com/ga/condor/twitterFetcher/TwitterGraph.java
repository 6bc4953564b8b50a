/*
 * Holds users and posts as hash sets, so duplicate nodes collapse by UserNode equality and
 * duplicate edges by Post equality. The names of root nodes are also kept apart, so the JSON
 * export can skip posts addressed to a query root. generateJsonEdgeListOnlyComm turns each
 * @mention in the remaining posts into one from/to entry.
 */
package com.ga.condor.twitterFetcher;

import com.ga.condor.utils.DateUtils;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterGraph {
	public static final Log LOG = LogFactory.getLog(TwitterGraph.class);
	protected Set<UserNode> nodes = new HashSet<UserNode>();
	protected Set<Post> edges = new HashSet<Post>();
	protected Set<String> rootNodesNames = new HashSet<String>();
	/**
	 * Needs at least one name character after "@", so a lone "@" is not exported.
	 */
	Pattern extractUserPat = Pattern.compile("@[A-Za-z0-9-_]+"); 
	
	/**
	 * Only the user names are taken from the two nodes.
	 */
	public Post addEdge(UserNode from, UserNode to, String text, Date date, String content, String url, int recentRetweets){
		Post post = new Post(content, from.getUserName(), to.getUserName(), text, url, date, recentRetweets);
		edges.add(post);
		return post;
	}
	
	public Post addEdge(String from, String to, String text, Date date, String content, String url, int recentRetweets){
		Post post = new Post(content, from, to, text, url, date, recentRetweets);
		edges.add(post);
		return post;
	}
	
	public void addNode(UserNode node){
		if(node.isRoot()){
			rootNodesNames.add(node.getUserName());
		}
		nodes.add(node);
	}
	
	/**
	 * Removes first because HashSet.add would keep the old equal instance. The new object's date
	 * and other state then take its place.
	 */
	public void addAndReplaceNode(UserNode node){
		nodes.remove(node);
		nodes.add(node);
	}

	public UserNode addRootNode(String q) {
		UserNode node = new UserNode(q, q, q, new Date(), true);
		nodes.add(node);
		rootNodesNames.add(node.getUserName());
		return node;
	}

	/**
	 * When an equal node is stored, returns the first stored node whose name matches. Otherwise it
	 * returns null.
	 */
	public UserNode exists(UserNode node) {
		String name = node.getUserName();
		if(nodes.contains(node)){
			for(UserNode n : nodes){
				if(n.getUserName().equals(name)) return n;
			}
		}
		return null;
	}
	
	public Collection<? extends Post> getEdges(){
		return edges;
	}

	/**
	 * Returns the live set, so callers see later additions.
	 */
	public Collection<? extends UserNode> getNodes() {
		return nodes;
	}
	
	public JSONArray generateJsonEdgeListOnlyComm(){
		int count = 0;
		JSONArray graphEdgeList = new JSONArray();
		try {
			for(Post post:edges){
				if(rootNodesNames.contains(post.getTo())) continue;
				// check all mentions from the "nodeContent"
				String txt = post.getContent();
				Matcher matcher = extractUserPat.matcher(txt);
				
				while(matcher.find()){
					String group = matcher.group();
					String fromT = group.substring(group.indexOf("@")+1);
					count++;
					 JSONObject postObj = new JSONObject(); 
					 postObj.put("from", fromT);
					 postObj.put("to", post.getTo());
					 postObj.put("date", DateUtils.dateToString(post.getDate(), DateUtils.STANDARD_DATE_FORMAT));
					 postObj.put("source", "");
					 postObj.put("twt", post.getContent());
					 postObj.put("rtCnt", post.getRetweetCount());
					 graphEdgeList.put(postObj);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null, not an empty array, when no mentions were found.
		return count != 0? graphEdgeList: null;
	}
	
}
