package com.syvilor.search.soap;

/**
 * Parameters of one search call: the application id, the query, the culture it is asked in and
 * the search flags.
 */
public class SearchRequest implements java.io.Serializable {
	/**
	 * This is the namespace for the type and for every element below.
	 */
	private static final String NS = "http://schemas.microsoft.com/MSNSearch/2005/09/fex";

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			SearchRequest.class, true);

	static {
		typeDesc.setXmlType(new javax.xml.namespace.QName(NS, "SearchRequest"));
		// Field names must match the bean properties below for Axis to map each element. The
		// string types come from XML Schema, and the flags type from the service namespace.
		addField("appID", "AppID", "string", "http://www.w3.org/2001/XMLSchema");
		addField("query", "Query", "string", "http://www.w3.org/2001/XMLSchema");
		addField("cultureInfo", "CultureInfo", "string", "http://www.w3.org/2001/XMLSchema");
		addField("flags", "Flags", "SearchFlags", NS);
	}

	/**
	 * Every element is placed in NS, whatever namespace its type comes from.
	 */
	private static void addField(String field, String element, String type, String typeNs) {
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName(field);
		elemField.setXmlName(new javax.xml.namespace.QName(NS, element));
		elemField.setXmlType(new javax.xml.namespace.QName(typeNs, type));
		typeDesc.addFieldDesc(elemField);
	}

	private String appID;
	private String query;
	private String cultureInfo;
	private SearchFlags flags;

	/**
	 * Axis builds a request from XML through this no-argument constructor and the setters.
	 */
	public SearchRequest() {
	}

	public SearchRequest(String appID, String query, String cultureInfo, SearchFlags flags) {
		this.appID = appID;
		this.query = query;
		this.cultureInfo = cultureInfo;
		this.flags = flags;
	}

	/**
	 * Return type metadata object
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getCultureInfo() {
		return cultureInfo;
	}

	public void setCultureInfo(String cultureInfo) {
		this.cultureInfo = cultureInfo;
	}

	public SearchFlags getFlags() {
		return flags;
	}

	public void setFlags(SearchFlags flags) {
		this.flags = flags;
	}
}
