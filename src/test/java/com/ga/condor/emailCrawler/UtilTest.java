package com.ga.condor.emailCrawler;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

/**
 * A multipart mail's content is its plain text; HTML only stands in when there is no plain text,
 * and attachments are left out.
 */
public class UtilTest {

	private static MimeBodyPart part(String text, String type, String disposition) throws Exception {
		MimeBodyPart p = new MimeBodyPart();
		p.setContent(text, type);
		p.setDisposition(disposition);
		return p;
	}

	/** the content as the fetcher gets it from a stored message */
	private static Multipart stored(MimeMultipart content) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
		m.setContent(content);
		m.saveChanges();
		return (Multipart) m.getContent();
	}

	@Test
	public void plainTextPreferredAttachmentsSkipped() throws Exception {
		MimeMultipart alternative = new MimeMultipart("alternative");
		alternative.addBodyPart(part("hello", "text/plain", null));
		alternative.addBodyPart(part("<b>hello</b>", "text/html", null));
		MimeBodyPart body = new MimeBodyPart();
		body.setContent(alternative);
		MimeMultipart mixed = new MimeMultipart("mixed");
		mixed.addBodyPart(body);
		mixed.addBodyPart(part("secret", "text/plain", BodyPart.ATTACHMENT));
		assertEquals("hello", Util.multipart2String(stored(mixed)));

		MimeMultipart htmlOnly = new MimeMultipart("alternative");
		htmlOnly.addBodyPart(part("<b>hi</b>", "text/html", null));
		assertEquals("<b>hi</b>", Util.multipart2String(stored(htmlOnly)));
	}
}
