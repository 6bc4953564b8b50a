package com.ga.condor.twitter.common.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import twitter4j.Status;
import twitter4j.json.DataObjectFactory;

/**
 * Twitter web search: a page of results that only repeats known tweets adds nothing, which ends
 * the paging.
 */
public class TweetMapUtilTest {

	@Test
	public void knownTweetIsNotAddedAgain() throws Exception {
		String json = "{\"id\":5,\"text\":\"hi\",\"created_at\":\"Tue Jan 03 03:04:05 +0000 2012\"}";
		Map<Long, List<Status>> map = new HashMap<Long, List<Status>>();

		assertEquals(1, TweetMapUtil.addTweetToListInMap(0, DataObjectFactory.createStatus(json), map));
		// the same tweet received on a later page
		assertEquals(0, TweetMapUtil.addTweetToListInMap(0, DataObjectFactory.createStatus(json), map));
		assertEquals(1, map.get(0L).size());
	}
}
