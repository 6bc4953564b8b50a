package com.ga.condor.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * String helpers: joining, splitting on a literal delimiter, exception text for logs.
 */
public class StringUtils {

	/**
	 * Null elements are written as "null"; an empty array gives "". Example: 1, 2, 3 with ", "
	 * give "1, 2, 3".
	 */
	public static String implode(Object[] arr, String glue) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			if (i > 0)
				sb.append(glue);
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	public static String implode(int[] arr, String glue) {
		// The ints are boxed, so the output matches the Object[] form.
		return implode(Arrays.stream(arr).boxed().toArray(), glue);
	}

	/**
	 * split on spaces
	 */
	public static String[] explode(String str) {
		return explode(str, " ", true);
	}

	public static String[] explode(String str, String delim) {
		// Without trimming, empty parts stay. Example: "a,,b" with "," gives a, "", b; an empty
		// string gives one empty part.
		return explode(str, delim, false);
	}

	/**
	 * Splits on the literal delimiter (not a regex). With trim, each part is trimmed and empty
	 * parts are dropped.
	 */
	public static String[] explode(String str, String delim, boolean trim) {
		List<String> parts = new ArrayList<String>();
		int start = 0, pos;
		while ((pos = str.indexOf(delim, start)) != -1) {
			parts.add(str.substring(start, pos));
			start = pos + delim.length();
		}
		// The rest after the last delimiter is always added, so n delimiters give n+1 parts before
		// trimming.
		parts.add(str.substring(start));
		if (trim) {
			List<String> trimmed = new ArrayList<String>();
			for (String p : parts) {
				p = p.trim();
				if (p.length() > 0)
					trimmed.add(p);
			}
			parts = trimmed;
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * the strings in their first order, each once
	 */
	public static String[] uniq(String[] arr) {
		// The first occurrence decides the order; later copies are dropped.
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		for (String s : arr)
			set.add(s);
		return set.toArray(new String[set.size()]);
	}

	/**
	 * one item a line
	 */
	public static String toList(Collection<?> items) {
		// Every item, the last one included, ends with a newline; an empty collection gives "".
		StringBuffer sb = new StringBuffer();
		for (Object o : items)
			sb.append(o).append("\n");
		return sb.toString();
	}

	/**
	 * the exception with its stack trace, for logs and messages
	 */
	public static String print(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Delegates to commons-lang, whose escapeSql only doubles single quotes.
	 */
	public static String escapeSql(String str) {
		return org.apache.commons.lang.StringEscapeUtils.escapeSql(str);
	}
}
