package org.talberio.studio.utils.json;

/**
 * A JSON array, handing the work on to org.json.
 */
public class JSONArray {

	private final org.json.JSONArray arr;

	/**
	 * Package-private, so only this package's wrappers make arrays.
	 */
	JSONArray(org.json.JSONArray arr) {
		this.arr = arr;
	}

	public int length() {
		return arr.length();
	}

	/**
	 * An index out of range or an element that is no object throws JSONException.
	 */
	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(arr.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}
}
