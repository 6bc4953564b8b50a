/*
 * Reduces HTML-ish text to plain text. normalizeText first collapses runs of whitespace, then
 * makes one pass that drops everything from '<' to '>' and turns each character outside a small
 * whitelist into a space. If that pass throws, the regex-based normalizeText2 runs instead; it
 * removes tags and entities, replaces every non-letter with a space, and trims the result.
 */
package com.ga.condor.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HtmlUtils
{
	public static final Log LOG = LogFactory.getLog(HtmlUtils.class);
	
	final static String PATTERN_WHITESPACE = "\\s{2,}";
	/**
	 * Lazy match from '&' to the nearest ';', which may span newlines, so "&amp;" becomes one
	 * space.
	 */
	final static String PATTERN_HTML_ENTITIES = "&(.|\n)+?;";

	public static String normalizeText(String s) {
		
		// Runs of two or more whitespace characters become one space, but a single tab survives
		// here and later becomes a space as a non-whitelisted character.
		s = s.replaceAll(PATTERN_WHITESPACE, " ");
		try
		{

			char[] schars = s.toCharArray();
			StringBuffer sb = new StringBuffer();
		
			char c;
			boolean intag=false;
			for(int i=0;i<schars.length;i++){
				c=schars[i];
				// Text inside a tag is dropped along with both angle brackets, and an unclosed '<'
				// drops the rest of the input.
				if(!intag){
					if(c=='<'){
						intag=true;
					}else if((c>='a' && c<='z') || (c>='A' && c<='Z') || c=='.' || c==';' || c==',' || c== '?' || c=='-' || 
							 c=='/' || c=='+' || c== ':' || c=='\n' || c=='@' || c=='!' || c==')' || c=='('|| c==' ' || (c>='0' && c<='9')){
						sb.append(c);
					}else{
						//irregular characters are replaced with a white space
						sb.append(' ');
					}
				}else if(c=='>'){
					intag=false;
				}
			}
			s=sb.toString();
		}
		catch(Exception e)
		{
			LOG.error("error normalizing text:: " + e);
			try
			{
				// The fallback works on the whitespace-collapsed string, not on the original
				// argument.
				s = normalizeText2(s);
			}
			catch(Exception e2)
			{
				LOG.error(e);
			}
		}
		return s;
	}
	
	public static void main(String[] args){
		String s = " <p>    Some of the naming may seem odd: the <code>RunAutomaton</code> class with its <code>run</code> method in place of the <code>Matcher</code> class with its <code>matcher</code> method. This is because dk.brics.automaton is actually a library for Finite-State Automata (FSA) - also known as Finite State Machines - and any regular expression can be implemented as an FSA. Indeed, the <code>RegExp</code> class is simply a vehicle for compiling string representations of regular expressions into <code>Automaton</code> instances. So, the naming can be understood as simply exposing the implementation to the user.    </p>    <h3>Determinism</h3>";
		System.out.println(normalizeText(s));
	}
	
	private static String normalizeText2(String s){
		s = pruneTags(s);
		s = s.replaceAll(PATTERN_HTML_ENTITIES, " ");
		s = pruneNonAlphanumerical(s);
		s = s.replaceAll(PATTERN_WHITESPACE, " ");
		s = s.trim();
		return s;
	}
	
	public static String pruneNonAlphanumerical(String txt){
		char[] a = new char[txt.length()];
		StringBuffer sb = new StringBuffer();
		char[] schars = txt.toCharArray();
		char c;
		for(int i=0;i<txt.length();i++){
			c=schars[i];
			// Only ASCII letters survive; digits and punctuation become spaces, so the output has
			// the same length as the input.
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')){
				sb.append(c);
			}else{
				sb.append(" ");
			}
		}
		return sb.toString();
	}
	
	public static String pruneTags(String s){
		// The lazy match ends at the first '>', and '.' does not match a newline, so a tag split
		// across lines is left in place.
		return s.replaceAll("\\<.*?\\>", " ");
	}
}
