package com.ga.condor.gossip.detection;

import com.ga.condor.gossip.model.NameModel;

/**
 * Encapsulates a regular expression with a possible
 * extraction of different name parts ({@link NameModel.NAME_TYPE})
 * which found to be the elements of the matching line.
 * 
 * Index of the matching element starts with 0
 * 
 * E.g.: in "Hi &lt;name&gt;" the name is found at 1
 */
public class RegexWrapper {
	
	/**
	 * Matched against the whole content, as the callers use matches() rather than find().
	 */
	private final String regex;
	/**
	 * Indices into the whitespace-split content, paired by position with positionTypes; both
	 * arrays must be the same length. For "Hi John", position 1 gives "John".
	 */
	private final int[] namePositions;
	private final NameModel.NAME_TYPE[] positionTypes;

	/**
	 * Only wrappers with this flag set are tried for extraction; all of them still count for plain
	 * pattern checks.
	 */
	private boolean usedForNameExtraction;

	/**
	 * Constructor of the RegexWrapper object
	 * @param regex
	 * @param namePositions
	 * @param positionTypes
	 * @param usedForNameExtraction
	 */
	public RegexWrapper(String regex, int[] namePositions, NameModel.NAME_TYPE[] positionTypes, boolean usedForNameExtraction) {
		this.regex = regex;
		this.namePositions = namePositions;
		this.positionTypes = positionTypes;
		this.usedForNameExtraction = usedForNameExtraction;
	}

	public boolean isUsedForNameExtraction(){
		return usedForNameExtraction;
	}
	
	/**
	 * Positions of single words which represent a name part
	 * @return
	 */
	public int[] getNamePositions() {
		return namePositions;
	}

	/**
	 * Regular expression
	 * @return
	 */
	public String getRegex() {
		return regex;
	}

	/**
	 * Position typed of each name part
	 * @return
	 */
	public NameModel.NAME_TYPE[] getPositionTypes() {
		return positionTypes;
	}
	
}
