package org.talberio.studio.servlet;

import org.talberio.studio.utils.json.JSONException;
import org.talberio.studio.utils.json.JSONObject;

/**
 * One query result that can be rendered as JSON, XML or HTML.
 */
public interface CondorResult {

	/**
	 * Base on the format of the query, build your own JSONObject
	 * @return
	 * @throws JSONException
	 */
	JSONObject toJSONObject() throws JSONException;
	/**
	 * convert everything to XML format
	 * @return
	 */
	String toXml() throws JSONException;
	/**
	 * all HTML attributes should also be reserved. We can add onClick, etc directly to children that fit our need
	 * @return
	 */
	String toHtml() ;
}
