package com.ga.condor.people.model;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Name models: a name found on a page is found again under its prototype (the name without url),
 * as the people collectors look their graph nodes up.
 */
public class NameModelTest {

	@Test
	public void nameWithUrlFoundUnderItsPrototype() {
		Map<NameModel, String> nodes = new HashMap<NameModel, String>();
		nodes.put(new NameModel("Ann", "", "Lee", null, null), "node");

		assertEquals("node", nodes.get(new NameModel("Ann", "", "Lee", "http://web.test/team", null)));
	}
}
