package org.talberio.studio.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

	/**
	 * Anchored at the start. It tolerates spaces around ':', '//' and the dot after www, and is
	 * compiled case-insensitively below.
	 */
	public final static String httpPatternStr = "^(http|https)\\s*:\\s*//\\s*(www\\s*\\.)?";
	public final static String lastdash = "/$";
	/**
	 * Used as a regex: '?' makes the m optional and the final '.' matches any char, so both
	 * /index.htm and /index.html match anywhere in the string.
	 */
	public final static String indexDotHtml = "/index.htm?.";

	final static Pattern httpPattern = Pattern.compile(httpPatternStr, Pattern.CASE_INSENSITIVE);

	public static String getSiteName(String url) {
		Matcher m1 = httpPattern.matcher(url);
		String host = "";
		// The pattern is anchored, so there is at most one match. host stays empty when the URL
		// has no scheme.
		while (m1.find())
			host = m1.group();
		url = url.substring(host.length());
		int slash = url.indexOf("/");
		if (slash > -1)
			url = url.substring(0, slash);
		return (host + url).replaceAll(lastdash, "");
	}

	public static String deleteHttpWww(String url) {
		Matcher m1 = httpPattern.matcher(url);
		if (m1.find()) {
			url = url.substring(0, m1.start()) + url.substring(m1.end());
		}
		return url.replaceAll(lastdash, "");
	}

	/**
	 * Normalize the blog site URL into a comparable string
	 */
	public static String normalizeBlogUrl(String url) {
		return deleteHttpWww(url).replaceAll(indexDotHtml, "");
	}

	public static String encodeUtf8(String input) {
		try {
			// Form encoding, so spaces become '+'.
			return URLEncoder.encode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Percent-encodes every character except letters, digits, '-', '_' and '.'
	 */
	public static String rawurlencode(String str) {
		StringBuilder enc = new StringBuilder();

		for (int i = 0; i < str.length(); i++) {
			char s = str.charAt(i);
			// Chars up to 0xff become one %XX of the char value, so é gives %e9. Higher chars are
			// encoded as their UTF-8 bytes, so € gives %e2%82%ac. Hex digits are lowercase.
			if ('a' <= s && s <= 'z' || 'A' <= s && s <= 'Z' || '0' <= s
					&& s <= '9' || s == '-' || s == '_' || s == '.')
				enc.append(s);
			else if (s > 0xff) {
				int cp = str.codePointAt(i);
				for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
					enc.append('%');
					enc.append(toHexDigit(b >> 4));
					enc.append(toHexDigit(b));
				}
				// Skips the low surrogate when the code point took two chars.
				i += Character.charCount(cp) - 1;
			} else {
				enc.append('%');
				enc.append(toHexDigit(s >> 4));
				enc.append(toHexDigit(s));
			}
		}

		return enc.toString();
	}

	/**
	 * Decodes %XX sequences; a '%' not followed by two hex digits is kept as is
	 */
	public static String rawurldecode(String str) {
		int len;
		StringBuilder decoded;
		if (str == null || (len = str.length()) == 0)
			return "";
		decoded = new StringBuilder();
		for (int i = 0; i < len; ++i) {
			char s = str.charAt(i);
			// A '%' within the last two chars is copied as is.
			if (s == '%' && i + 2 < len) {
				char h1 = str.charAt(i + 1);
				char h2 = str.charAt(i + 2);
				int d1 = 0;
				int d2 = 0;
				if ('0' <= h1 && h1 <= '9')
					d1 += 16 * (h1 - '0');
				else if ('a' <= h1 && h1 <= 'f')
					d1 += 16 * ((h1 - 'a') + 10);
				else if ('A' <= h1 && h1 <= 'F')
					d1 += 16 * ((h1 - 'A') + 10);
				else {
					// On a non-hex digit only the '%' is emitted, and the chars after it are then
					// read normally.
					decoded.append('%');
					continue;
				}
				if ('0' <= h2 && h2 <= '9')
					d2 += (h2 - '0');
				else if ('a' <= h2 && h2 <= 'f')
					d2 += ((h2 - 'a') + 10);
				else if ('A' <= h2 && h2 <= 'F')
					d2 += ((h2 - 'A') + 10);
				else {
					decoded.append('%');
					continue;
				}
				i += 2;
				// Each %XX yields one char of that value, so UTF-8 sequences are not reassembled:
				// %e2%82%ac gives three chars.
				decoded.append((char) (d1 + d2));
			} else
				decoded.append(s);
		}
		return decoded.toString();
	}

	private static char toHexDigit(int x) {
		// Keeps only the low nibble, which also cancels the sign extension from shifting negative
		// bytes.
		x &= 0xf;
		if (x < 10)
			return (char) ('0' + x);
		return (char) ('a' + x - 10);
	}

	public static void main(String[] args) {
		String[] testCases = new String[] { "http://www.test1.com",
				"http://test2.com/", "http://test3.com/blablabla",
				"http://test4.com/blablabla/",
				"http://test5.com/blablabla/index.htm",
				"http://test6.com/blablabla/index.html", };
		for (String url : testCases)
			System.out.println(deleteHttpWww(url));
		for (String url : testCases)
			System.out.println(normalizeBlogUrl(url));
	}

}
