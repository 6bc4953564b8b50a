package org.talberio.studio.utils.json;

/**
 * A JSON object (name/value pairs), handing the work on to org.json.
 */
public class JSONObject {

	/**
	 * Package-private so put can unwrap a nested JSONObject.
	 */
	final org.json.JSONObject obj;

	/**
	 * Wraps without copying, so changes through either object show in both.
	 */
	JSONObject(org.json.JSONObject obj) {
		this.obj = obj;
	}

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	/**
	 * parses a JSON text
	 */
	public JSONObject(String source) throws JSONException {
		try {
			obj = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Sets key to value; a JSONObject value is nested. Returns this.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		try {
			// The inner org.json object is stored in place of the wrapper, so nesting gives JSON
			// structure. Other values pass as they are.
			obj.put(key, value instanceof JSONObject ? ((JSONObject) value).obj : value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			return new JSONObject(obj.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(obj.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(String key) throws JSONException {
		try {
			return obj.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * A missing key, or a value that cannot be read as a number, throws JSONException.
	 */
	public int getInt(String key) throws JSONException {
		try {
			return obj.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * true when key is missing or holds null
	 */
	public boolean isNull(String key) {
		return obj.isNull(key);
	}

	/**
	 * the object as compact JSON text
	 */
	@Override
	public String toString() {
		return obj.toString();
	}
}
