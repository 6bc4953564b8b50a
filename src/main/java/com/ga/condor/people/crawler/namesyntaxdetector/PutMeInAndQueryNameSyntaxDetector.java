/*
 * Finds where given person names occur as consecutive words of a page's text, and returns a name
 * model for each hit. detectNames builds target names from three sources: the search query, the
 * put-me-in name from PeopleConfiguration and, when enabled, temporary whitelist names from
 * DBOperations. It hands each target to getPutInNameFromContent, which scans the words for that
 * name's tokens in order. The inherited normalizeString and getContentAroundName clean up each
 * word and capture the text around a hit.
 */
package com.ga.condor.people.crawler.namesyntaxdetector;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.model.NameModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class PutMeInAndQueryNameSyntaxDetector extends
		AbstractNameSyntaxDetector {

	private PeopleConfiguration config;

	public PutMeInAndQueryNameSyntaxDetector(PeopleConfiguration config) {
		this.config = config;
	}

	@Override
	public Collection<NameModel> detectNames(String url, String[] words) {

		List<NameModel> names = new LinkedList<NameModel>();

		// The query counts as a person name only for PEOPLE_SEARCH queries, and a blank query is
		// skipped whatever its type.
		if (!config.getQuery().trim().isEmpty()
				&& config.getQueryType() == PeopleConfiguration.QUERY_TYPE.PEOPLE_SEARCH) {
			// The first whitespace token becomes the first name and the remaining tokens, joined
			// by spaces, become the last name, so "Anna Maria Schmidt" gives "Anna" and "Maria
			// Schmidt".
			String queryArray[] = config.getQuery().trim().split("\\s");
			String queryFirstName = queryArray[0].trim();
			String queryLastName = "";
			for (int i = 1; i < queryArray.length; i++) {
				queryLastName += queryArray[i] + " ";
			}
			queryLastName = queryLastName.trim();

			NameModel queryName = getPutInNameFromContent(url, words,
					new NameModel(queryFirstName, null, queryLastName, null,
							null));
			if (queryName != null) {
				names.add(queryName);
			}
		}

		String putMeInString = config.getPutMeInName().trim();
		if (!putMeInString.isEmpty()) {

			String nameArray[] = putMeInString.split("\\s");
			String firstname = nameArray[0].trim();
			String lastname = "";
			for (int i = 1; i < nameArray.length; i++) {
				lastname += nameArray[i] + " ";
			}
			lastname = lastname.trim();

			NameModel putMeName = getPutInNameFromContent(url, words,
					new NameModel(firstname, null, lastname, null, null));
			if (putMeName != null) {
				names.add(putMeName);
			}
		}
		// Each whitelist name is searched for separately, so one page can add several hits on top
		// of the query and put-me-in hits, and repeated names are not merged.
		if (config.isUsePutMeInList()) {
			Collection<NameModel> temporaryWhitelistNames = new LinkedList<NameModel>();
			try {
				temporaryWhitelistNames = DBOperations.getInstance()
						.getTemporaryWhitelistNames();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// If the database call failed, temporaryWhitelistNames is still empty here and this
			// loop adds nothing.
			for (NameModel nameModel : temporaryWhitelistNames) {
				NameModel putMeName = getPutInNameFromContent(url, words,
						nameModel);
				if (putMeName != null) {
					names.add(putMeName);
				}
			}
		}

		return names;
	}

	/**
	 * Returns the first start position at which every whitespace token of the name's full-name
	 * string matches consecutive words, or null. Each word is normalized and compared, ignoring
	 * case, with the trimmed token, and a mismatch moves on to the next start. Starts run from 0
	 * up to, but not including, words.length minus the token count, so a word array no longer than
	 * the name is never scanned.
	 */
	private NameModel getPutInNameFromContent(String url, String[] words,
			NameModel queryName) {

		String queryNameString = queryName.getFullNameString();
		String queryNameArray[] = queryNameString.split("\\s");

		for (int i = 0; i < words.length - queryNameArray.length; i++) {
			int k = 0;
			for (int j = i; k < queryNameArray.length; j++, k++) {
				if (!normalizeString(words[j].trim()).equalsIgnoreCase(
						queryNameArray[k].trim())) {
					break;
				} else {
					// This is reached when the last token has matched. For a two-token name
					// starting at word 5 that happens at j = 6, and words 5 to 6 go to
					// getContentAroundName.
					if (j - i >= queryNameArray.length - 1) {
						// FOUND SOMETHING
						String[] contentAroundName = getContentAroundName(words,
								i, j);
						// The hit keeps the searched first and last name rather than the page's
						// spelling, with an empty middle name and the page url.
						return new NameModel(queryName.getFirstname(), "",
								queryName.getLastname(), url,
								contentAroundName);
					}
				}
			}
		}
		return null;
	}

}
