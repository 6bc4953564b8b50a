/*
 * Static checks that throw WikiEvolutionInputValidationException with a message on bad input and
 * return normally otherwise.
 */
package com.ga.condor.wiki.wikievolution;

import java.util.Date;

public class WikiEvolutionInputValidator {

	public static void validateQuery(String given) throws WikiEvolutionInputValidationException {
		if (given== null || given.trim().isEmpty()){
			throw new WikiEvolutionInputValidationException("Query string can not be null or empty");
		}
				
	}

	/**
	 * At most one date may be null; with both set, equal dates pass because after is strict.
	 */
	public static void validateDateOrder(Date from, Date to) throws WikiEvolutionInputValidationException {
		if (from  == null && to == null){
			throw new WikiEvolutionInputValidationException("Both given dates can not be null");
		}else if (from != null && to!= null){
			if (from.after(to)){
				throw new WikiEvolutionInputValidationException("'From-date' can not be after the 'To-date'");
			}
		}else /* one of it is null */{
			//THis is fine.
		}
		
	}

	/**
	 * Parses only to test the string: null, blank, decimal and out-of-int-range input fails, while
	 * a leading sign is accepted.
	 */
	public static void validateIntegerNumber(String given) throws WikiEvolutionInputValidationException {
		try {
			@SuppressWarnings("unused")
			int number = Integer.parseInt(given);
		} catch (NumberFormatException e) {
			throw new WikiEvolutionInputValidationException("Could not parse input into a number: '"+given+"'");
		}
		
	}

}
