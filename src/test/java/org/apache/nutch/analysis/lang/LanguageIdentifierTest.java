package org.apache.nutch.analysis.lang;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageIdentifierTest {

	@Test
	public void languagesAreToldFromTheJarsProfiles() {
		LanguageIdentifier li = new LanguageIdentifier();
		assertEquals("en", li.identify("The weather was fine and the children went to the park to play with their friends."));
		assertEquals("de", li.identify("Das Wetter war schön und die Kinder gingen in den Park, um mit ihren Freunden zu spielen."));
		assertEquals("unknown", li.identify("12345 678"));
	}
}
