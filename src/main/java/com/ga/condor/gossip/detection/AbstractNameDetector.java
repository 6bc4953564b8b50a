package com.ga.condor.gossip.detection;

import com.ga.condor.gossip.model.EMail;
import com.ga.condor.gossip.model.NameModel;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Abstract implementation of the functions which are used to detect names within a mail.
 * 
 * The patterns stored within the <b>patterns</b> field are used for the following things:
 * <ul>
 * 	<li>to extract names of the e-mail addresses</li>
 * 	<li>to detect mail header/etc. strings</li>
 * </ul>
 */
public abstract class AbstractNameDetector {

	protected final List<RegexWrapper> patterns = new LinkedList<RegexWrapper>();
	
	protected List<String> ignoreList = new LinkedList<String>();
	
	/**
	 * This method is used to init the regex patterns
	 */
	protected abstract void initRegexPatterns();

	/**
	 * This method is used to init an ignore list
	 */
	protected abstract void initIgnoreList();
	
	/**
	 * Both init hooks run from this constructor, before any subclass field initializers, so
	 * overrides may only touch the inherited patterns and ignoreList.
	 */
	public AbstractNameDetector(){
		initRegexPatterns();
		initIgnoreList();
	}
	
	/**
	 * Extracts the names of the given email address with a pattern matching a given part of the paragraphs
	 * 
	 * All these names are stored within a NameModel object
	 * 
	 * @param paragraphs
	 * @param contentToExtractName content to use; if null it is taken from the paragraphs
	 * @param email
	 * @return the extracted names, or null if no pattern matches or a name is on the ignore list
	 */
	public final NameModel extractName(List<EMail.MailContentParagraph> paragraphs, String contentToExtractName, String email) {
		if (contentToExtractName == null)
			contentToExtractName = getContent(paragraphs);
		// Patterns are tried in insertion order and the first matching extraction pattern wins, so
		// the order chosen in initRegexPatterns decides which name parts are taken.
		for (RegexWrapper rw : patterns) {
			if (rw.isUsedForNameExtraction()
					&& Pattern.compile(rw.getRegex()).matcher(contentToExtractName).matches()) {
				// Name positions index into this whitespace split; each single space, tab or
				// newline separates two words, so doubled spaces shift the positions.
				String[] split = contentToExtractName.split("\\s");
				NameModel result = new NameModel(email);
				for (int j = 0; j < rw.getPositionTypes().length; j++) {
					// A single ignored word rejects the whole match; no later pattern is tried
					// once one has matched.
					if (isOnIgnoreList(cleanName(split[rw.getNamePositions()[j]])))
						return null;
					result.setNamePart(rw.getPositionTypes()[j], cleanName(split[rw.getNamePositions()[j]]));
				}
				return result;
			}
		}
		return null;
	}

	/**
	 * This method is used to retrieve the content to extract the name from it
	 * 
	 * @param paragraphs
	 * @return
	 */
	protected abstract String getContent(List<EMail.MailContentParagraph> paragraphs);

	/**
	 * Returns <b>true</b> if the given parameter <b>lineToCheck</b>
	 * matches to a pattern stored within the <b>patterns</b>
	 * 
	 * @param lineToCheck
	 * @return
	 */
	public final boolean checkPatternMatch(final String lineToCheck) {
		for (RegexWrapper rw : patterns)
			if (Pattern.compile(rw.getRegex()).matcher(lineToCheck).matches())
				return true;
		return false;
	}

	/**
	 * Returns <b>true</b> if the given name <b>name</b> is an element 
	 * of the ignore list
	 * @param name
	 * @return
	 */
	private boolean isOnIgnoreList(final String name) {
		// Only the lowercased name is looked up, so ignore list entries must be stored in lower
		// case.
		return ignoreList.contains(name.toLowerCase());
	}

	/**
	 * Returns a clean name by removing trailing '.', ',' and '!' characters
	 * @param firstname
	 * @return
	 */
	private String cleanName(String firstname) {
		// The length test guards every trailing character check, so the word may become empty.
		while((firstname.length() > 0) && ((firstname.charAt(firstname.length() - 1) == '.') ||
				(firstname.charAt(firstname.length() - 1) == ',') ||
				(firstname.charAt(firstname.length() - 1) == '!'))	)
			firstname = firstname.substring(0, firstname.length() - 1);
		return firstname;
	}

}
