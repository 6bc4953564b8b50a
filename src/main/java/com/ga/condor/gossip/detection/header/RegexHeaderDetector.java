/*
 * Recognises greetings such as "Hi Anna," in the first paragraph of a mail and extracts the
 * greeted word as a first name.
 */
package com.ga.condor.gossip.detection.header;

import com.ga.condor.gossip.detection.AbstractNameDetector;
import com.ga.condor.gossip.detection.RegexWrapper;
import com.ga.condor.gossip.model.EMail;
import com.ga.condor.gossip.model.NameModel;

import java.util.List;

/**
 * Detector class which is used to extract names from header pattern
 */
public class RegexHeaderDetector extends AbstractNameDetector {

	protected void initRegexPatterns(){
		// An optional final '.', ',' or '!' is allowed; for "Hi Anna," the split word "Anna," is
		// cleaned to "Anna" by the base class.
		patterns
				.add(new RegexWrapper("[Hh]i \\w+(\\.|,|!)?", 	new int[]{1}, 		new NameModel.NAME_TYPE[]{NameModel.NAME_TYPE.FIRSTNAME}, 					true));
		patterns
				.add(new RegexWrapper("[Hh]ello \\w+(\\.|,|!)?", 	new int[]{1}, 		new NameModel.NAME_TYPE[]{NameModel.NAME_TYPE.FIRSTNAME}, 					true));
		patterns
				.add(new RegexWrapper("[Hh]ey \\w+(\\.|,|!)?", 	new int[]{1}, 		new NameModel.NAME_TYPE[]{NameModel.NAME_TYPE.FIRSTNAME}, 					true));
		patterns
				.add(new RegexWrapper("[Dd]ear \\w+(\\.|,|!)?", 	new int[]{1}, 		new NameModel.NAME_TYPE[]{NameModel.NAME_TYPE.FIRSTNAME}, 					true));
		
	}
	
	@Override
	protected String getContent(List<EMail.MailContentParagraph> paragraphs) {
		if (paragraphs.size() == 0)
			return "";
		
		return paragraphs.get(0).getContent();
	}

	@Override
	protected void initIgnoreList() {
		// Group greetings like "Hi all" hit this list, so extractName returns null instead of a
		// name.
		ignoreList.add("all");
		ignoreList.add("there");
		ignoreList.add("guys");
		ignoreList.add("team");
	}

}
