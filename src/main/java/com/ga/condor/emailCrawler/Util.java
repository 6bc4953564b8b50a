package com.ga.condor.emailCrawler;

import java.io.IOException;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;

/**
 * Helpers for reading mail content.
 */
public class Util {

	/**
	 * The text of a multipart mail: its plain text parts, nested multiparts included, in order.
	 * A mail without any plain text part gives its HTML parts instead. Attachments are left out.
	 */
	public static String multipart2String(Multipart multipart) throws MessagingException, IOException {
		StringBuilder plain = new StringBuilder();
		StringBuilder html = new StringBuilder();
		collect(multipart, plain, html);
		// HTML is used only when no plain text was found at all. The two are never mixed.
		return plain.length() > 0 ? plain.toString() : html.toString();
	}

	private static void collect(Multipart multipart, StringBuilder plain, StringBuilder html)
			throws MessagingException, IOException {
		for (int i = 0; i < multipart.getCount(); i++) {
			BodyPart part = multipart.getBodyPart(i);
			// A part without a disposition gives null here, and equalsIgnoreCase(null) is false,
			// so the part is kept.
			if (BodyPart.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
				continue;
			}
			if (part.isMimeType("multipart/*")) {
				// Nested multiparts fill the same builders, so the text stays in document order.
				collect((Multipart) part.getContent(), plain, html);
			} else if (part.isMimeType("text/plain")) {
				append(plain, part.getContent().toString());
			} else if (part.isMimeType("text/html")) {
				append(html, part.getContent().toString());
			}
		}
	}

	private static void append(StringBuilder sb, String text) {
		// Parts are joined by a single newline, with none before the first.
		if (sb.length() > 0) {
			sb.append("\n");
		}
		sb.append(text);
	}
}
