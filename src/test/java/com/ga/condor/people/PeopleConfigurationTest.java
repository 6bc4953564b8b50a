/*
 * Checks how PeopleConfiguration takes its inputs. The query is trimmed, job titles are split at
 * commas and trimmed, and XING is taken out of the selected social network databases and turned
 * into its own source flag. Invalid or contradicting input raises
 * InputValidator.ValidationException.
 */
package com.ga.condor.people;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * The Cool People search takes its inputs through the configuration's rules: lists split at
 * commas, XING routed to its own switch, invalid fields and contradicting choices refused.
 */
public class PeopleConfigurationTest {

	@Test
	public void inputsSplitAndRouted() throws Exception {
		PeopleConfiguration c = new PeopleConfiguration(" ada lovelace ", true, true, "2", PeopleConfiguration.QUERY_TYPE.PEOPLE_SEARCH);
		c.setJobtitle(" dev , ops ");
		// Only cp_sn_mail stays in the list afterwards; XING sets isUseXINGSource instead.
		c.addSelectedSNDatabases(Arrays.asList("XING", "cp_sn_mail"));
		assertEquals("ada lovelace", c.getQuery());
		assertArrayEquals(new String[] { "dev", "ops" }, c.getJobtitle());
		assertEquals(Arrays.asList("cp_sn_mail"), c.getSelectedSNDatabases());
		assertTrue(c.isUseXINGSource());
		assertTrue(c.areAdvancedOptionsSet());
	}

	@Test
	public void invalidInputsRefused() throws Exception {
		PeopleConfiguration c = new PeopleConfiguration("x", true, false, "1", PeopleConfiguration.QUERY_TYPE.TOPIC_SEARCH);
		try {
			// A zip with a letter in it is refused at once by the setter.
			c.setZip("12a");
			fail("letters in the zip");
		} catch (InputValidator.ValidationException expected) {
		}
		try {
			c.setOnlyUseNamelistNames(true);
			fail("only namelist names without a namelist");
		} catch (InputValidator.ValidationException expected) {
		}
		try {
			// With the first two booleans false, the constructor itself refuses the configuration.
			new PeopleConfiguration("x", false, false, "1", PeopleConfiguration.QUERY_TYPE.PEOPLE_SEARCH);
			fail("no search resource");
		} catch (InputValidator.ValidationException expected) {
		}
	}
}
