package com.ga.condor.people;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that validates String-input via regex. Throws an exception on invalid
 * input and can be configured quite simple, while checking a variety of
 * characteristics of an input.
 * 
 */
public class InputValidator {

	/**
	 * Subclasses IOException so callers handling input errors can catch it together with I/O
	 * failures.
	 */
	public static class ValidationException extends IOException {

		private static final long serialVersionUID = 1L;

		public ValidationException(final String message) {
			super(message);
		}
	}

	public enum INPUT_TYPE {
		NUMBERS_ONLY("\\d"), 
		/**
		 * The class is a single character; the length quantifier from addLengthInformation repeats
		 * it over the whole input.
		 */
		CHAR_AND_NUMB("[\\w\\s-äöü\\.]"), 
		CHAR_CSV("[\\w\\s-,äöü\\.]");
		// Add more types as neccessary

		private String regex;

		private INPUT_TYPE(String regex) {
			this.regex = regex;
		}

		public String getRegex() {
			return regex;
		}

	}

	/**
	 * Validates the supplied input, throws an Exception on invalid input.
	 * 
	 * minLength 0 and maxLength 0 means any length.
	 * 
	 * @param matchingType
	 * @param input
	 * @param fieldName
	 * @param minLength
	 * @param maxLength
	 * @throws ValidationException
	 *             is thrown when the input is invalid.
	 * @throws IllegalArgumentException
	 *             if the matching-type is unknown
	 */
	public static void validate(INPUT_TYPE matchingType, String input,
			String fieldName, int minLength, int maxLength) throws ValidationException {

		// The pattern is compiled on every call because the length bounds are part of the regex.
		Pattern pattern = Pattern.compile(addLengthInformation(matchingType.getRegex(), minLength, maxLength));
		// matches() requires the entire input to fit, not just a substring.
		Matcher matcher = pattern.matcher(input);

		if (!matcher.matches()) {
			switch (matchingType) {
			case NUMBERS_ONLY:
				// The messages for the first two types report the length bounds, which are 0 and 0
				// when any length was allowed.
				throw new ValidationException("Error while checking input of field '"
						+ fieldName + "'. Only numbers allowed with length between "
						+ minLength + " and " + maxLength + " characters.");
			case CHAR_AND_NUMB:
				throw new ValidationException("Error while checking input of field '"
						+ fieldName + "'. Only numbers and characters allowed with length between "
						+ minLength + " and " + maxLength + " characters.");
			case CHAR_CSV:
				// This message leaves out the length bounds, unlike the others.
				throw new ValidationException("Error while checking input of field '"
						+ fieldName + "'. Only numbers, characters and commas allowed.");
			default:
				throw new IllegalArgumentException("Unknown matching-type!");
			}
		}
	}

	/**
	 * Method let's you add specific length-information to a regex.
	 * 
	 * example: 
	 * input: String regex = "\\d"
	 * 
	 * 		  addLengthInformation(regex, 1, 2) 	= \d{1,2}
	 * 		  addLengthInformation(regex, 0, 0)		= \d*
	 * @param regex
	 * @param minLength
	 * @param maxLength
	 * @return the regex with the length quantifier appended
	 */
	private static String addLengthInformation(final String regex, int minLength, int maxLength) {
		
		// Both bounds 0 gives "*", which also accepts an empty string; any other pair becomes
		// {min,max}, so minLength 0 with maxLength 5 allows up to 5 characters.
		if (minLength == 0 && maxLength == 0) {
			return regex+"*";
		} else {
			return regex + "{" + minLength + "," + maxLength + "}";
		}
	}

}
