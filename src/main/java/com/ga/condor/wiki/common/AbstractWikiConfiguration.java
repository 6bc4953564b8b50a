/*
 * Supplies subclasses with the language and request domain of a wiki setup and defines the
 * supported wiki languages. Each LANGUAGE constant pairs a two-letter prefix with a language name,
 * both fixed in its constructor. Each constant also owns a title blacklist, which only English
 * fills. getLanguageFromString maps a language name back to its constant.
 */
package com.ga.condor.wiki.common;

import java.util.HashSet;
import java.util.Set;

/**
 * Base configuration for a wikipedia instance, holding its language setting and request domain.
 *
 */
public abstract class AbstractWikiConfiguration {

	public static enum LANGUAGE {
		ENGLISH("en"), GERMAN("de"),SPAIN("es"), ITALIAN("it"),
		RUSSIAN("ru"),KOREAN("ko"),INDONESIA("id"),
		VIETNAM("vi"), FRENCH("fr");

		private String language_prefix;
		private String language;
		/**
		 * Each constant owns one set, and getBlacklist returns that set directly, so any change to
		 * it is seen by every user of the constant.
		 */
		private Set<String> blacklist = new HashSet<>();
		
		 public static LANGUAGE getLanguageFromString(String text)
		    {
		        if (text != null) {
		            for (LANGUAGE language : LANGUAGE.values()) {
		                // The match is against the language name, not the prefix, and ignores
		                // case: "GERMAN" gives GERMAN, while "de" throws, and so does null.
		                if (text.equalsIgnoreCase(language.getLanguage())) {
		                    return language;
		                }
		            }
		        }
		 
		        throw new IllegalArgumentException("No constant with text '" + text + "' found");
		    }

		LANGUAGE(String language_prefix) {
			// A prefix with no matching branch throws during enum initialisation, so each new
			// constant needs its own branch here.
			if (language_prefix.equals("de")) {
				this.language_prefix = language_prefix;
				this.language = "german";
			} else if (language_prefix.equals("en")) {
				this.language_prefix = language_prefix;
				this.language = "english";
				//add standard blacklist entries
				blacklist.add("Wikipedia:");
				blacklist.add("Talk:");
				blacklist.add("Category:");
				blacklist.add("Portal");
				blacklist.add("ISBN");
				blacklist.add("International_Standard_Book_Number");
				blacklist.add("Digital_object_identifier");
			} else if (language_prefix.equals("es")) {
				this.language_prefix = language_prefix;
				// getLanguageFromString matches this exact text, ignoring case, so SPAIN is found
				// by "spain" but not by "Spanish".
				this.language = "Spain";
			} else if (language_prefix.equals("it")) {
				this.language_prefix = language_prefix;
				this.language = "Italian";
			} else if (language_prefix.equals("ru")) {
				this.language_prefix = language_prefix;
				this.language = "Russian";
			} else if (language_prefix.equals("ko")) {
				this.language_prefix = "ko";
				this.language = "Korean";
			} else if (language_prefix.equals("id")) {
				this.language_prefix = "id";
				this.language = "Indonesia";
			} else if (language_prefix.equals("vi")) {
				this.language_prefix = "vi";
				this.language = "Vietnam";
			}else if (language_prefix.equals("fr")) {
				this.language_prefix = "fr";
				this.language = "French";
			}else {
				throw new IllegalArgumentException("Unknown language prefix: "
						+ language_prefix);
			}
		}

		public String getPrefix() {
			return this.language_prefix;
		}

		public String getLanguage() {
			return this.language;
		}
		
		public Set<String> getBlacklist() {
				return this.blacklist;
		}

	}

	private final String requestDomain;
	private final LANGUAGE language;


	public AbstractWikiConfiguration(LANGUAGE language, String requestDomain) {
		this.language = language;
		this.requestDomain = requestDomain;
	}

	public String getRequestDomain() {
		return this.requestDomain;
	}
	


	public LANGUAGE getLanguage() {
		return this.language;
	}

	
}
