/*
 * Static validator for maps of query parameters keyed by the parameter enum. It rejects a null
 * map, then any null or blank value, then any missing required parameter, then any value that does
 * not parse as its declared data type. It stops at the first failure with a checked exception
 * carrying a message, and returns normally on success.
 */
package com.ga.condor.twitter.websearch.validation;

import com.ga.condor.twitter.websearch.exception.QueryParameterValidationException;
import com.ga.condor.twitter.websearch.model.queryparameter.TWITTER_QUERY_PARAMETER;

import java.util.Map;
import java.util.Map.Entry;

public final class TwitterQueryParameterValidation {

	/**
	 * Holds only static methods, so no instances are made.
	 */
	private TwitterQueryParameterValidation() {
	}

	/**
	 * Validates given set of query parameters.
	 * <p>
	 * This means: <br>
	 * <ul>
	 * <li>If any of the parameters is empty</li>
	 * <li>If all required parameters are available</li>
	 * <li>If the given values can be parses to the required data type</li>
	 * </ul>
	 * 
	 * @param queryParameters
	 *            that should be validated
	 * @throws {@link
	 * QueryParameterValidationException}
	 *             if any check fails
	 */
	public static void validate(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) throws QueryParameterValidationException {

		if (queryParameters == null) {
			throw new QueryParameterValidationException("Given parameters are null");
		}

		// Blank and null values are rejected first, so the later checks never receive a null
		// value, which the boolean check would otherwise try to trim.
		checkIfNoParametersAreEmpty(queryParameters);
		checkIfAllRequiredParametersAreAvailable(queryParameters);
		checkParameterDataTypes(queryParameters);
	}

	private static void checkParameterDataTypes(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) throws QueryParameterValidationException {

		for (Entry<TWITTER_QUERY_PARAMETER, String> queryParameter : queryParameters.entrySet()) {

			String field = queryParameter.getKey().name();
			String val = queryParameter.getValue();

			switch (queryParameter.getKey().datatype) {
			case BOOLEAN:
				checkBooleanString(field, val);
				break;
			case DOUBLE:
				checkDoubleString(field, val);
				break;
			case INTEGER:
				checkIntergerString(field, val);
				break;
			case STRING:
				break;
			// Each DATATYPE constant has a case, so this branch is reached only if a constant is
			// added without one.
			default:
				throw new IllegalStateException("Can not handle datatype: " + queryParameter.getKey().datatype);
			}

		}
	}

	/**
	 * Integer.parseInt accepts no surrounding spaces and no values beyond the int range, so " 5"
	 * and "3000000000" fail, while "-5" and "+5" pass.
	 */
	public static void checkIntergerString(String field, String val) throws QueryParameterValidationException {
		try {
			Integer.parseInt(val);
		} catch (NumberFormatException e) {
			throw createValidationException(field, val, "integer");
		}
	}

	private static void checkDoubleString(String field, String val) throws QueryParameterValidationException {
		try {
			// Double.parseDouble ignores leading and trailing whitespace and also accepts forms
			// such as "NaN" or "1e3".
			Double.parseDouble(val);
		} catch (NumberFormatException e) {
			throw createValidationException(field, val, "double");
		}
	}

	private static void checkBooleanString(String field, String val) throws QueryParameterValidationException {
		// Case and surrounding spaces are ignored, so " TRUE " passes, while "yes" or "1" fail.
		String trimmed = val.trim().toLowerCase();
		if ("true".equals(trimmed)) {
			return;
		} else if ("false".equals(trimmed)) {
			return;
		} else {
			throw createValidationException(field, val, "boolean");
		}
	}

	private static QueryParameterValidationException createValidationException(String field, String val, String dataTypeName) {
		// For field COUNT and value "abc" the message reads: Can not parse given value 'abc' to a
		// integer value (field: COUNT).
		return new QueryParameterValidationException(String.format("Can not parse given value '%s' to a %s value (field: %s)", val, dataTypeName, field));
	}

	private static void checkIfAllRequiredParametersAreAvailable(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) throws QueryParameterValidationException {
		// Only the presence of each required key is checked; extra optional keys are allowed.
		for (TWITTER_QUERY_PARAMETER parameter : TWITTER_QUERY_PARAMETER.values()) {
			if (parameter.required && !queryParameters.containsKey(parameter)) {
				throw new QueryParameterValidationException(String.format("No value found for required parameter '%s'", parameter.name()));
			}
		}
	}

	private static void checkIfNoParametersAreEmpty(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) throws QueryParameterValidationException {

		for (Entry<TWITTER_QUERY_PARAMETER, String> entry : queryParameters.entrySet()) {

			if (entry.getValue() == null || entry.getValue().trim().isEmpty()) {
				throw new QueryParameterValidationException(String.format("Given parameter for '%s' is empty or null.", entry.getKey().name()));
			}
		}
	}

}
