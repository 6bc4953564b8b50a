/*
 * Extracts a sender name from the last paragraph of a mail by matching that paragraph whole
 * against footer patterns. Each pattern lists which whitespace-separated words are the first and
 * last name. The inherited extractName applies these positions, and a word on the ignore list
 * discards the match.
 */
package com.ga.condor.gossip.detection.footer;

import com.ga.condor.gossip.detection.AbstractNameDetector;
import com.ga.condor.gossip.detection.RegexWrapper;
import com.ga.condor.gossip.model.EMail;
import com.ga.condor.gossip.model.NameModel;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Detector class which is used to extract names from footer pattern
 */
public class RegexFooterDetector extends AbstractNameDetector {

	
	protected void initRegexPatterns(){
		// Because matches() needs the whole text, this pattern only fits content that begins with
		// ". " and one word; splitting ". Sam" gives [".", "Sam"], so the name is at index 1.
		patterns
				.add(new RegexWrapper("\\. \\w+(\r|\n)*", 	new int[]{1}, 		new NameModel.NAME_TYPE[]{NameModel.NAME_TYPE.FIRSTNAME}, 					true));
		patterns
				.add(new RegexWrapper("\\. \\w+ \\w+(\r|\n)*", 	new int[]{1, 2},	new NameModel.NAME_TYPE[]{NameModel.NAME_TYPE.FIRSTNAME, NameModel.NAME_TYPE.LASTNAME}, true));
		patterns
				.add(new RegexWrapper("^\\w+ \\w+(\r|\n)*", 				new int[]{0, 1},	new NameModel.NAME_TYPE[]{NameModel.NAME_TYPE.FIRSTNAME, NameModel.NAME_TYPE.LASTNAME}, true));
		patterns
				.add(new RegexWrapper("^[A-Z]\\w+(\r|\n)*", 	new int[]{0}, 		new NameModel.NAME_TYPE[]{NameModel.NAME_TYPE.FIRSTNAME}, true));
		patterns
				.add(new RegexWrapper("^Greets \\w+(\r|\n)*", 	new int[]{1}, 		new NameModel.NAME_TYPE[]{NameModel.NAME_TYPE.FIRSTNAME}, true));
		
	}
	
	/**
	 * Returns <b>true</b> if the given parameter <b>lineToCheck</b>
	 * matches to a pattern stored within the <b>patterns</b> restricted to
	 * the parameter <b>usedForExtraction</b>
	 * 
	 * @param lineToCheck
	 * @param usedForExtraction
	 * @return
	 */
	public boolean checkPatternMatch(final String lineToCheck, boolean usedForExtraction) {
		// Every pattern registered here sets the extraction flag, so only a call with true can
		// return true.
		for (RegexWrapper rw : patterns)
			if (rw.isUsedForNameExtraction() == usedForExtraction
					&& Pattern.compile(rw.getRegex()).matcher(lineToCheck)
							.matches())
				return true;
		return false;
	}

	@Override
	protected String getContent(List<EMail.MailContentParagraph> paragraphs) {
		if(paragraphs.size() > 0)
			return paragraphs.get(paragraphs.size()-1).getContent();
		
		return "";
	}

	@Override
	protected void initIgnoreList() {
		// Entries are lower case because each name is lowercased before the lookup.
		ignoreList.add("soon");
	}
	
}
