/*
 * Models the fixed set of result-field names as shared instances, one per string, for the search
 * schema type ResultFieldMask. Each constructor call records its instance in a static map keyed by
 * its string, and fromValue and fromString look strings up in that map. Equality is therefore
 * identity, and readResolve swaps a deserialized copy for the recorded instance so that stays
 * true. The Axis type metadata and the enum serializer factories let the SOAP layer read and write
 * these values by their strings.
 */
package com.syvilor.search.soap;

/**
 * Specifies which fields in the results should be populated
 */
public class ResultFieldMask implements java.io.Serializable {
	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			ResultFieldMask.class);

	static {
		typeDesc
				.setXmlType(new javax.xml.namespace.QName(
						"http://schemas.microsoft.com/MSNSearch/2005/09/fex",
						"ResultFieldMask"));
	}

	private String value;

	/**
	 * This must be declared above the constants: static fields initialize in textual order, and
	 * each constant's constructor writes to this map, so declaring it later would leave it null
	 * and class initialization would fail.
	 */
	static private java.util.HashMap table = new java.util.HashMap();

	/**
	 * Return type metadata object
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	// Constructor
	protected ResultFieldMask(String value) {
		this.value = value;
		// A second instance with an equal string would replace the first in the map, so later
		// lookups would return the newer object.
		table.put(this.value, this);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Use this in place of valueOf.
	 */
	public static ResultFieldMask fromValue(String value)
			throws IllegalArgumentException {

		// The lookup is exact and case-sensitive: "Title" returns the Title constant, while an
		// unrecorded string such as "title" finds nothing and throws below.
		ResultFieldMask enumeration = (ResultFieldMask) table.get(value);

		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static ResultFieldMask fromString(String value)
			throws IllegalArgumentException {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		// Identity comparison is enough only because each known string has a single recorded
		// instance; copies made by Java deserialization depend on readResolve to be replaced.
		return (obj == this);
	}

	public int hashCode() {
		// Hashing the string agrees with identity equality, because equal objects are the same
		// object and so carry the same string.
		return toString().hashCode();
	}

	public String toString() {
		return value;
	}

	/**
	 * Java deserialization creates a new object, which is replaced here by the recorded constant
	 * with the same string so that == and equals still match it; an unknown string throws
	 * IllegalArgumentException.
	 */
	public Object readResolve() throws java.io.ObjectStreamException {
		return fromValue(value);
	}

	/**
	 * Raw strings for each constant; these are the keys that fromValue resolves.
	 */
	public static final String _All = "All";

	public static final String _Title = "Title";

	public static final String _Description = "Description";

	public static final String _Url = "Url";

	public static final String _DisplayUrl = "DisplayUrl";

	public static final String _CacheUrl = "CacheUrl";

	public static final String _Source = "Source";

	public static final String _SearchTags = "SearchTags";

	public static final String _Phone = "Phone";

	public static final String _DateTime = "DateTime";

	public static final String _Address = "Address";

	public static final String _Location = "Location";

	public static final String _SearchTagsArray = "SearchTagsArray";

	public static final String _Summary = "Summary";

	public static final String _ResultType = "ResultType";

	public static final String _Image = "Image";

	public static final ResultFieldMask All = new ResultFieldMask(_All);

	public static final ResultFieldMask Title = new ResultFieldMask(_Title);

	public static final ResultFieldMask Description = new ResultFieldMask(
			_Description);

	public static final ResultFieldMask Url = new ResultFieldMask(_Url);

	public static final ResultFieldMask DisplayUrl = new ResultFieldMask(
			_DisplayUrl);

	public static final ResultFieldMask CacheUrl = new ResultFieldMask(_CacheUrl);

	public static final ResultFieldMask Source = new ResultFieldMask(_Source);

	public static final ResultFieldMask SearchTags = new ResultFieldMask(
			_SearchTags);

	public static final ResultFieldMask Phone = new ResultFieldMask(_Phone);

	public static final ResultFieldMask DateTime = new ResultFieldMask(_DateTime);

	public static final ResultFieldMask Address = new ResultFieldMask(_Address);

	public static final ResultFieldMask Location = new ResultFieldMask(_Location);

	public static final ResultFieldMask SearchTagsArray = new ResultFieldMask(
			_SearchTagsArray);

	public static final ResultFieldMask Summary = new ResultFieldMask(_Summary);

	public static final ResultFieldMask ResultType = new ResultFieldMask(
			_ResultType);

	public static final ResultFieldMask Image = new ResultFieldMask(_Image);

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			String mechType, Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// The mechanism type is ignored, so the same enum serializer is returned for any encoding
		// mechanism.
		return new org.apache.axis.encoding.ser.EnumSerializer(_javaType,
				_xmlType);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
			String mechType, Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		return new org.apache.axis.encoding.ser.EnumDeserializer(_javaType,
				_xmlType);
	}
}
