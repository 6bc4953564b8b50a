/*
 * Represents the search-flag options of the search schema as one shared instance per flag string,
 * built the same way as the result-field mask type. Constructing a flag records it in a static
 * string-keyed map, and fromValue and fromString resolve strings through that map. Identity
 * equality, string hashing and readResolve together keep one object per string, even across Java
 * serialization.
 */
package com.syvilor.search.soap;

/**
 * Specifies Search flags
 */
public class SearchFlags implements java.io.Serializable {
	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			SearchFlags.class);

	static {
		typeDesc
				.setXmlType(new javax.xml.namespace.QName(
						"http://schemas.microsoft.com/MSNSearch/2005/09/fex",
						"SearchFlags"));
	}

	private String value;

	/**
	 * This map is filled as the flag constants below initialize, so it has to come before them in
	 * the file.
	 */
	static private java.util.HashMap table = new java.util.HashMap();

	/**
	 * Return type metadata object
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	// Constructor
	protected SearchFlags(String value) {
		this.value = value;
		table.put(this.value, this);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Use this in place of valueOf.
	 */
	public static SearchFlags fromValue(String value)
			throws IllegalArgumentException {

		// For example, "MarkQueryWords" returns the MarkQueryWords constant; null or a misspelt
		// string finds no entry, so the method throws.
		SearchFlags enumeration = (SearchFlags) table.get(value);

		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static SearchFlags fromString(String value)
			throws IllegalArgumentException {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		// This is reliable only while every flag object comes from the map, which the constants
		// and readResolve guarantee.
		return (obj == this);
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return value;
	}

	public Object readResolve() throws java.io.ObjectStreamException {
		// An unknown flag string in a serialized stream surfaces here as IllegalArgumentException.
		return fromValue(value);
	}

	public static final String _None = "None";

	public static final String _MarkQueryWords = "MarkQueryWords";

	public static final String _DisableSpellCorrectForSpecialWords = "DisableSpellCorrectForSpecialWords";

	public static final String _DisableHostCollapsing = "DisableHostCollapsing";

	public static final String _DisableLocationDetection = "DisableLocationDetection";

	/**
	 * Each of these constructor calls also adds the new flag to the lookup map, under its string.
	 */
	public static final SearchFlags None = new SearchFlags(_None);

	public static final SearchFlags MarkQueryWords = new SearchFlags(
			_MarkQueryWords);

	public static final SearchFlags DisableSpellCorrectForSpecialWords = new SearchFlags(
			_DisableSpellCorrectForSpecialWords);

	public static final SearchFlags DisableHostCollapsing = new SearchFlags(
			_DisableHostCollapsing);

	public static final SearchFlags DisableLocationDetection = new SearchFlags(
			_DisableLocationDetection);

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			String mechType, Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		return new org.apache.axis.encoding.ser.EnumSerializer(_javaType,
				_xmlType);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
			String mechType, Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// Like the serializer factory, this ignores the mechanism type and builds the deserializer
		// from the Java and XML types alone.
		return new org.apache.axis.encoding.ser.EnumDeserializer(_javaType,
				_xmlType);
	}
}
