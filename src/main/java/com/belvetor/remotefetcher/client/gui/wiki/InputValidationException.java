package com.belvetor.remotefetcher.client.gui.wiki;

import java.util.LinkedList;
import java.util.List;

/**
 * Checked exception collecting every failed input check of a form, so that all of them can be
 * shown to the user at once.
 */
public class InputValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A LinkedList keeps insertion order, so the messages come back in the order the checks added
	 * them.
	 */
	private final List<String> errorMessages = new LinkedList<String>();

	public void addErrorMessage(String message) {
		errorMessages.add(message);
	}

	public List<String> getErrorMessages() {
		return errorMessages;
	}

	public int getNumberOfErrorMessages() {
		return errorMessages.size();
	}

	/**
	 * One message per line.
	 */
	@Override
	public String toString() {
		// With no messages the result is empty; otherwise every message, the last one included,
		// ends in a newline.
		StringBuilder sb = new StringBuilder();
		for (String message : errorMessages) {
			sb.append(message).append("\n");
		}
		return sb.toString();
	}
}
