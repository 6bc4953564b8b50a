package com.syvilor.search.soap;

/**
 * Answer of one search call: the responses of the sources asked, as the service sends them (the
 * per-source response type is not part of this package, so they are kept untyped).
 */
public class SearchResponse implements java.io.Serializable {
	private static final String NS = "http://schemas.microsoft.com/MSNSearch/2005/09/fex";

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			SearchResponse.class, true);

	static {
		typeDesc.setXmlType(new javax.xml.namespace.QName(NS, "SearchResponse"));
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName("responses");
		elemField.setXmlName(new javax.xml.namespace.QName(NS, "Responses"));
		// The service's own array type carries the responses; on this side each entry stays a
		// plain Object.
		elemField.setXmlType(new javax.xml.namespace.QName(NS, "ArrayOfSourceResponseResponses"));
		typeDesc.addFieldDesc(elemField);
	}

	private Object[] responses;

	/**
	 * Axis fills the object through this constructor and setResponses.
	 */
	public SearchResponse() {
	}

	public SearchResponse(Object[] responses) {
		this.responses = responses;
	}

	/**
	 * Return type metadata object
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	public Object[] getResponses() {
		return responses;
	}

	public void setResponses(Object[] responses) {
		// The caller's array is stored itself, so later changes to it show here.
		this.responses = responses;
	}
}
