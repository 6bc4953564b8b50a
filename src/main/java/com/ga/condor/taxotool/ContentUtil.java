package com.ga.condor.taxotool;

import java.io.UnsupportedEncodingException;

public class ContentUtil {

	/**
	 * Tries to check for common encoding problems and resolve them, if any are
	 * found, else content is returned untouched.
	 */
	public static String fixEncoding(String content)
	throws UnsupportedEncodingException {
		// ISO-8859-1 maps each char 0-255 to a single byte, recovering the raw bytes of text that
		// was decoded with the wrong charset.
		byte[] bytes = content.getBytes("ISO-8859-1");

		// Content that is not valid UTF-8 as bytes, or holds characters beyond ISO-8859-1 (then it was
		// decoded right), is returned unchanged.
		if (!validUTF8(bytes) || !new String(bytes, "ISO-8859-1").equals(content))
			return content;

		return new String(bytes, "UTF-8");
	}

	/**
	 * Checks whether the given bytes form a valid UTF-8 sequence.
	 */
	public static boolean validUTF8(byte[] bytes) {
		int i = 0;
		// A leading UTF-8 byte order mark EF BB BF is skipped.
		if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF
				&& (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
			i = 3; // BOM at the start, we can skip it in if the rest of the
					// file is UTF-8
		}
		int end;
		for (int j = bytes.length; i < j; ++i) {
			// Bytes are signed, so the masks test bit patterns: 110xxxxx starts a 2-byte sequence,
			// 1110xxxx a 3-byte one, 11110xxx a 4-byte one.
			int octet = bytes[i];
			if ((octet & 0x80) == 0) {
				continue; // ASCII
			}

			// Check for UTF-8 leading byte
			if ((octet & 0xE0) == 0xC0) {
				end = i + 1;
			} else if ((octet & 0xF0) == 0xE0) {
				end = i + 2;
			} else if ((octet & 0xF8) == 0xF0) {
				end = i + 3;
			} else {
				// Not a valid leading byte
				return false;
			}

			while (i < end) {
				i++;
				if (i >= bytes.length) {
					// Sequence truncated at the end of the data
					return false;
				}
				octet = bytes[i];
				// Every continuation byte must match 10xxxxxx.
				if ((octet & 0xC0) != 0x80) {
					// Not a valid trailing byte
					return false;
				}
			}
		}
		return true;
	}

}
