package org.talberio.studio.utils.json;

/**
 * Thrown when a JSON text cannot be parsed or a value is missing or of another type.
 */
public class JSONException extends RuntimeException {

	public JSONException(Throwable cause) {
		// Keeps the org.json message as its own, so callers see the same text.
		super(cause.getMessage(), cause);
	}
}
