/*
 * Lists the wiki language names shown to users and maps such a name back to its LANGUAGE constant.
 * Matching ignores case and uses these display names, which differ from LANGUAGE.getLanguage for
 * some entries: "Español" maps to SPAIN here, while getLanguageFromString accepts only "Spain".
 */
package com.ga.condor.wiki.common;

public final class WikiLanguageConstants {

	private static final String ENGLISH = "English";
	private static final String GERMAN = "German";
	private static final String FRENCH = "Français";
	private static final String SPAIN = "Español";
	private static final String ITALIAN = "Italiano";
	private static final String RUSSIAN = "Russian";
	private static final String VIETNAM = "Vietnam";
	private static final String INDONESIA = "Indonesia";
	private static final String KOREAN = "Korean";

	/**
	 * Each of these nine names has a branch in getLanguagePrefixFor, so every entry maps to a
	 * constant.
	 */
	public static final String[] wikipediaLanguages = { ENGLISH, GERMAN,
			FRENCH, SPAIN, ITALIAN, RUSSIAN, VIETNAM, INDONESIA, KOREAN };


	
	public static AbstractWikiConfiguration.LANGUAGE getLanguagePrefixFor(String language) {

		// A null argument throws NullPointerException at this first call, and an unknown name
		// falls through to IllegalStateException.
		if (language.equalsIgnoreCase(ENGLISH)) {
			return AbstractWikiConfiguration.LANGUAGE.ENGLISH;
		} else if (language.equalsIgnoreCase(GERMAN)) {
			return AbstractWikiConfiguration.LANGUAGE.GERMAN;
		} else if (language.equalsIgnoreCase(SPAIN)) {
			return AbstractWikiConfiguration.LANGUAGE.SPAIN;
		} else if (language.equalsIgnoreCase(ITALIAN)) {
			return AbstractWikiConfiguration.LANGUAGE.ITALIAN;
		} else if (language.equalsIgnoreCase(RUSSIAN)) {
			return AbstractWikiConfiguration.LANGUAGE.RUSSIAN;
		} else if (language.equalsIgnoreCase(KOREAN)) {
			return AbstractWikiConfiguration.LANGUAGE.KOREAN;
		} else if (language.equalsIgnoreCase(VIETNAM)) {
			return AbstractWikiConfiguration.LANGUAGE.VIETNAM;
		} else if (language.equalsIgnoreCase(INDONESIA)) {
			return AbstractWikiConfiguration.LANGUAGE.INDONESIA;
		} else if (language.equalsIgnoreCase(FRENCH)) {
			return AbstractWikiConfiguration.LANGUAGE.FRENCH;
		} else {
			throw new IllegalStateException("Unknown wikipedia language: "
					+ language);
		}
	}

}
