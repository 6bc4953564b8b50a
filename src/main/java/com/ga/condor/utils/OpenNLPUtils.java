/*
 * Prepares item names for part-of-speech tagging by padding brackets, commas and semicolons with
 * spaces and splitting off final punctuation so each becomes its own token. isInvalidNounFormat
 * rejects candidate strings that contain markup, URL or control characters, or that are shorter
 * than three characters.
 */
package com.ga.condor.utils;

public class OpenNLPUtils
{

	public static String prepareStringForPos(String itemname)
	{
		if(itemname.length() == 0)
		{
			return itemname;
		}
		// The test looks only at the first '(', but replaceAll pads every '('. For example, "f(x)"
		// becomes "f (x)" here, then "f ( x)", then "f ( x )" at the ')' step; the final ')' is
		// not padded after it because it is the last character.
		if( itemname.indexOf("(") > 0 && !Character.isWhitespace( itemname.charAt( itemname.indexOf("(") - 1)))
		{
			itemname = itemname.replaceAll("\\(", " (");
		}

		// When '(' is absent, indexOf gives -1, so the test reads the first character, but
		// replaceAll then finds nothing to change.
		if( itemname.indexOf("(") < itemname.length() - 1 && !Character.isWhitespace( itemname.charAt( itemname.indexOf("(") + 1)))
		{
			itemname = itemname.replaceAll("\\(", "( ");
		}

		if( itemname.indexOf(")") > 0 && !Character.isWhitespace( itemname.charAt( itemname.indexOf(")") - 1)))
		{
			itemname = itemname.replaceAll("\\)", " )");
		}

		if( itemname.indexOf(")") < itemname.length() - 1 && !Character.isWhitespace( itemname.charAt( itemname.indexOf(")") + 1)))
		{
			itemname = itemname.replaceAll("\\)", ") ");
		}
		
		if( itemname.indexOf(",") > 0 && !Character.isWhitespace( itemname.charAt( itemname.indexOf(",") - 1)))
		{
			itemname = itemname.replaceAll(",", " ,");
		}
		
		if( itemname.indexOf(",") < itemname.length() - 1 && !Character.isWhitespace( itemname.charAt( itemname.indexOf(",") + 1)))
		{
			itemname = itemname.replaceAll(",", ", ");
		}
		
		if( itemname.indexOf(";") > 0 && !Character.isWhitespace( itemname.charAt( itemname.indexOf(";") - 1)))
		{
			itemname = itemname.replaceAll(";", " ;");
		}
		
		if( itemname.indexOf(";") < itemname.length() - 1 && !Character.isWhitespace( itemname.charAt( itemname.indexOf(";") + 1)))
		{
			itemname = itemname.replaceAll(";", "; ");
		}
		
		// A final '.', '?' or '!' directly after a non-space character is replaced by " ."; for
		// example, "Why?" becomes "Why .". The length check keeps charAt(length - 2) in range.
		if(
			itemname.length() > 1 && !Character.isWhitespace( itemname.charAt( itemname.length() - 2)) &&
			(
			itemname.charAt( itemname.length() - 1) == '.'
			|| itemname.charAt( itemname.length() - 1) == '?'
			|| itemname.charAt( itemname.length() - 1) == '!'
			)
		)
		{
			itemname = itemname.substring(0,itemname.length() - 1) + " .";
		}
		
		
		return itemname;
	}
	
	public static boolean isInvalidNounFormat(String itemname)
	{
		if(itemname.contains("\n")) return true;
		if(itemname.contains(">")) return true;
		if(itemname.contains("?")) return true;
		if(itemname.contains("=")) return true;
		// The check is case-sensitive, so "HTTP" is not caught here.
		if(itemname.contains("http")) return true;
		if(itemname.contains("\"")) return true;
		if(itemname.contains("_")) return true;
		if(itemname.contains("@")) return true;
		if(itemname.contains("://")) return true;
		if(itemname.contains("$")) return true;
		if(itemname.contains("%")) return true;
		// U+FFFD is the Unicode replacement character, which appears where bytes could not be
		// decoded.
		if(itemname.contains("\ufffd"))  return true;
		if(itemname.contains("#"))  return true;
		// Strings of fewer than 3 characters are rejected, including the empty string.
		if(itemname.length() < 3)  return true;

		return false;
	}

}
