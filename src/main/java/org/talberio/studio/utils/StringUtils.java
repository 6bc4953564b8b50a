/*
 * String helpers for joining and listing arrays, extracting a charset from a content type, and
 * stripping or decoding HTML fragments with regex replacements.
 */
package org.talberio.studio.utils;

public class StringUtils {
	/**
	 * Null elements are appended as "null". An empty array gives the empty string.
	 */
	public static String implodeArray(Object[] inputArray, String glueString) {
		String output;
		if (inputArray.length == 0)
			output = "";
		else {
			StringBuffer sb = new StringBuffer();
			sb.append(inputArray[0]);
			for (int i = 1; i < inputArray.length; i++) {
				sb.append(glueString);
				sb.append(inputArray[i]);
			}
			output = sb.toString();
		}
		return output;
	}

	public static String printStringArray(String[] arr) {
		String result = "";
		if (arr == null || arr.length == 0)
			return result;
		for (int i = 0; i < arr.length; i++) {
			result += arr[i] + ", ";
		}
		// Cuts off the final ", " separator.
		return result.substring(0, result.length() - 2);
	}

	public static String prettyPrintStringArray(String[] arr) {
		String result = "";
		if (arr == null || arr.length == 0)
			return result;
		for (int i = 0; i < arr.length; i++) {
			result += arr[i] + ", ";
			// Adds a line break after the elements at indexes 0, 10, 20 and so on.
			if (i % 10 == 0)
				result += "\n";
		}
		return result.substring(0, result.length() - 2);
	}

	public static boolean arrayContains(String[] arr, String s) {
		// A null element throws NullPointerException. A null s never matches.
		for (int i = 0; i < arr.length; i++)
			if (arr[i].equals(s))
				return true;
		return false;
	}

	public static String toList(String[] arr) {
		String result = "";
		if (arr == null || arr.length == 0)
			return result;
		for (int i = 0; i < arr.length; i++)
			result += arr[i] + "\n";
		return result;
	}

	/**
	 * Return the charset encoding from a content type, null if content type is
	 * null
	 */
	public static String parseCharacterEncoding(String type) {
		if (type == null)
			return null;
		int i = type.indexOf("charset=");
		if (i < 0)
			return null;
		// 8 is the length of "charset=". For text/html; charset="UTF-8"; x the cut at ';' and the
		// quote strip give UTF-8.
		String encoding = type.substring(i + 8);
		int j = encoding.indexOf(';');
		if (j >= 0)
			encoding = encoding.substring(0, j);
		encoding = encoding.trim();
		// strip quotes if present
		if (encoding.length() > 2 && encoding.startsWith("\"")
				&& encoding.endsWith("\"")) {
			encoding = encoding.substring(1, encoding.length() - 1);
		}
		encoding = encoding.trim();
		return encoding;
	}

	public static void main(String[] args) {
		String[] tmp = new String[] { "hello", "worlds" };
		System.out.println(StringUtils.printStringArray(tmp));
		System.out.println(StringUtils.arrayContains(tmp, "worlds"));
	}
	
	/**
	 * delete all double quotes in the input html text
	 */
	public static final String deleteQuot(String input) {
		return input.replaceAll("\"", "");
	}
	
	/**
	 * delete all &amp;nbsp; in the input html text
	 */
	public static String deleteNbsp(String input) {
		return input.replaceAll("&nbsp;", "");
	}
	
	public static String deleteDash(String input) {
		// The regex matches a single backslash, so every backslash is removed.
		return input.replaceAll("\\\\", "");
	}
	
	public static String removeSpecialCharacterInHTML(String input) {
		String ret = input;
		ret = ret.replaceAll("&quot;", "\"");
		ret = ret.replaceAll("&lt;", "<");
		ret = ret.replaceAll("&gt;", ">");
		// &amp; is decoded after the others, so "&amp;lt;" ends as "&lt;" rather than "<".
		// Non-breaking spaces are dropped, not turned into spaces.
		ret = ret.replaceAll("&amp;", "&");
		ret = ret.replaceAll("&nbsp;", "");
		ret = ret.replaceAll("&#39;", "'"); // apostrophe
		return ret;
	}
	
	/**
	 * remove HTML tags
	 */
	public static String deleteHTMLTag(String input) {
		// Lazy match from '<' to the nearest '>', spanning line breaks.
		return input.replaceAll("<(.|\\s)+?>","");
	}
}
