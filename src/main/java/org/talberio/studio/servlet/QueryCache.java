/*
 * Caches query results in a size-bounded LRU map wrapped for synchronization. find scans the keys
 * for an equal query and evicts it if it is expired, and cache stores a result. EmptyCondorResult
 * returns null for every rendering.
 */
package org.talberio.studio.servlet;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections15.map.LRUMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.condorview.ParsedQuery;
import org.talberio.studio.utils.json.JSONException;
import org.talberio.studio.utils.json.JSONObject;

public class QueryCache {
	public static final Log LOG = LogFactory.getLog(QueryCache.class);
	Map<ParsedQuery, CondorResult> lruMap;
	Set<ParsedQuery> keys;
	
	public QueryCache(int maxSize) {
		lruMap = Collections.synchronizedMap(new LRUMap<ParsedQuery,CondorResult>(maxSize));
		// A live key view: iterating it needs the lruMap lock, which find holds.
		keys = lruMap.keySet();
	}
	public CondorResult find(ParsedQuery query) {
		synchronized (lruMap) {
			Iterator<ParsedQuery> iter = keys.iterator();
			ParsedQuery pq;
			while (iter.hasNext()) {
				pq = iter.next();
				if (pq.equals(query)) 
					if (!pq.isExpired()) {
						return lruMap.get(pq);
					} else {
						// Returns right after removal, so the iterator is never advanced over the
						// changed map.
						lruMap.remove(pq);
						return null;
					}
			}
			return null;
		}
	}
	
	public void cache(ParsedQuery query, CondorResult result) {
		synchronized (lruMap) {
			lruMap.put(query, result);
		}
	}
	
	public CondorResult createEmptyCondorResult() {
		return new EmptyCondorResult();
	}
	public static class EmptyCondorResult implements CondorResult {
		
		public String toHtml() {
			return null;
		}
		public JSONObject toJSONObject() throws JSONException {
			return null;
		}
		public String toXml() throws JSONException {
			return null;
		}
		
	}
}
