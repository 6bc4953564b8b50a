package com.ga.condor.gossip.model;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.Collections;

import org.junit.Test;

public class EMailTest {

	/**
	 * The greeting and the line after the closing phrase are taken out for name detection; blank
	 * lines part paragraphs; from a quote marker on, the text belongs to the old mail.
	 */
	@Test
	public void mailIsPartedIntoGreetingParagraphsSignatureAndQuotedMail() {
		// Receivers, time and subject are placeholders; only the content is checked.
		EMail mail = new EMail(1, new EMail.Sender("a@x.org", "x", "org"), Collections.<EMail.Receiver> emptyList(), "s",
				new Timestamp(0), "Hi Bob,\r\nFirst part.\r\n\r\nSecond part.\r\n\r\nRegards,\r\nAlice Smith\r\n"
						+ "On Monday, Carol wrote:\r\n> old part", "id");

		EMail.MailContent content = mail.getContent();
		assertEquals("Hi Bob,", content.getHeader());
		assertEquals("Alice Smith", content.getFooter());
		// The greeting and the closing lines are not counted among the paragraphs.
		assertEquals(2, content.getMailParagraphs().size());
		assertEquals("Second part.", content.getMailParagraphs().get(1).getContent());
		// The old mail starts at the "wrote:" line, not only at the first "> " line.
		assertEquals("On Monday, Carol wrote:\r\n> old part", content.getOldContent());
	}
}
