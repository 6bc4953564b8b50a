/*
 * Detects names from a whitelist within a page's words; the whitelist is loaded from the database
 * once per instance. detectNames indexes the whitelist by normalized, lowercase first name. At
 * each word matching a key, it reads the following words as that candidate's first and last name,
 * and keeps the result only if an equal model is in the whitelist.
 */
package com.ga.condor.people.crawler.namesyntaxdetector;

import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.model.NameModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WhitelistNameSyntaxDetector extends
		AbstractNameSyntaxDetector {

	private Collection<NameModel> whitelistedNames;

	public WhitelistNameSyntaxDetector(String[] listtypes) {
		whitelistedNames = DBOperations.getInstance().getWhitelistNames(listtypes);
	}
	
	@Override
	public Collection<NameModel> detectNames(String url, String[] words) {
		List<NameModel> matchingNames = new LinkedList<>();

		// The index is rebuilt on every call, and several whitelist entries can share one
		// first-name key.
		Map<String, Collection<NameModel>> namesByFirstname = new HashMap<>();
		for (NameModel nameModel : whitelistedNames) {
			nameModel.setUrl(url); // was schlecht!!!!
			// since the whitelist names is also the same object for other urls...
			// But nicer to generate totaly new Object...

			String firstname = normalizeString(nameModel.getFirstname().toLowerCase().trim());
			Collection<NameModel> namesMatchingToFirstname = namesByFirstname
					.get(firstname);
			if (namesMatchingToFirstname != null) {
				namesMatchingToFirstname.add(nameModel);
			} else {
				LinkedList<NameModel> tmpNameList = new LinkedList<>();
				tmpNameList.add(nameModel);
				namesByFirstname.put(firstname, tmpNameList);
			}
		}

		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			// Lookup lowercases and then normalizes, the same order used to build the keys.
			if (namesByFirstname.containsKey(normalizeString(word.toLowerCase()))) {
				for (NameModel name : namesByFirstname.get(normalizeString(word.toLowerCase()))) {
					// Token counts come from splitting on whitespace. An empty last name still
					// counts as one token, because splitting an empty string yields one empty
					// element.
					int lengthOfFirstname = name.getFirstname().split(
							"\\s").length;
					int lengthOfLastname = name.getLastname()
							.split("\\s").length;

					// The span must end before the last word. With 10 words and one-token first
					// and last names, a start at 8 is skipped (8 + 2 > 9), while a start at 7
					// reads words 7 and 8.
					if (!(i + lengthOfFirstname + lengthOfLastname > words.length - 1)) {
						String tmpFirstname = "";
						for (int j = i; j < i + lengthOfFirstname; j++) {
							tmpFirstname += " " + normalizeString(words[j]);
						}
						String tmpLastname = "";
						for (int j = i + lengthOfFirstname; j < i
								+ lengthOfFirstname + lengthOfLastname; j++) {
							tmpLastname += " " + normalizeString(words[j]);
						}
						tmpFirstname = tmpFirstname.trim();
						tmpLastname = tmpLastname.trim();

						String[] contentAroundName = getContentAroundName(words,
								i, i + lengthOfFirstname
										+ lengthOfLastname);
						NameModel nameModel = new NameModel(tmpFirstname,
								"", tmpLastname, url, contentAroundName);
						// Membership uses NameModel's equals, so the normalized page words must
						// equal a whitelist entry under that definition; the url and context set
						// here matter only if equals compares them.
						if (whitelistedNames.contains(nameModel)) {
							matchingNames.add(nameModel);
						}
					}
				}
			}
		}

		return matchingNames;
	}

}
