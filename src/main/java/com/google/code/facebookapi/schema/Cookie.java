/*
 * Holds one cookie as read from or written to XML by JAXB: a numeric uid, a name, a value, an
 * integer expires and a path. Plain getters and setters give access to the fields. The string,
 * equality and hash methods each walk the same five fields in declaration order through
 * commons-lang builders, so two cookies are equal and hash alike only when all five match.
 */
package com.google.code.facebookapi.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.jvnet.jaxb2_commons.lang.Equals;
import org.jvnet.jaxb2_commons.lang.HashCode;
import org.jvnet.jaxb2_commons.lang.ToString;
import org.jvnet.jaxb2_commons.lang.builder.JAXBEqualsBuilder;
import org.jvnet.jaxb2_commons.lang.builder.JAXBHashCodeBuilder;
import org.jvnet.jaxb2_commons.lang.builder.JAXBToStringBuilder;

/**
 * FIELD access makes JAXB bind the protected fields directly rather than through the getters, and
 * propOrder fixes the element order on output as uid, name, value, expires, path.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cookie", propOrder = { "uid", "name", "value", "expires", "path" })
public class Cookie implements Equals, HashCode, ToString
{

    // Primitive, so a missing uid element leaves it at 0 instead of null, and a 0 cannot be told
    // apart from an absent value.
    protected long uid;
    // required marks the element as mandatory in the schema JAXB describes, but the field itself
    // can still be null, and the methods below pass null straight to the builders.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String value;
    // A primitive int like uid, so it defaults to 0 when unset.
    protected int expires;
    @XmlElement(required = true)
    protected String path;

    /**
     * Gets the value of the uid property.
     * 
     */
    public long getUid()
    {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     */
    public void setUid(long value)
    {
        this.uid = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Gets the value of the expires property.
     * 
     */
    public int getExpires()
    {
        return expires;
    }

    /**
     * Sets the value of the expires property.
     * 
     */
    public void setExpires(int value)
    {
        this.expires = value;
    }

    /**
     * Gets the value of the path property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPath(String value)
    {
        this.path = value;
    }

    public void toString(ToStringBuilder toStringBuilder)
    {

        long theUid;
        theUid = this.getUid();
        toStringBuilder.append("uid", theUid);

        String theName;
        theName = this.getName();
        toStringBuilder.append("name", theName);

        String theValue;
        theValue = this.getValue();
        toStringBuilder.append("value", theValue);

        int theExpires;
        theExpires = this.getExpires();
        toStringBuilder.append("expires", theExpires);

        String thePath;
        thePath = this.getPath();
        toStringBuilder.append("path", thePath);

    }

    public String toString()
    {

        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();

    }

    // Compares the fields in the same order that hashCode(HashCodeBuilder) appends them. A new
    // field must be added here, there and in toString, or equal cookies could hash differently.
    public void equals(Object object, EqualsBuilder equalsBuilder)
    {

        if (!(object instanceof Cookie))
        {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object)
        {
            // Same instance, so there is nothing to compare and the builder keeps its current
            // result.
            return;
        }
        final Cookie that = ((Cookie) object);

        long lhsUid;
        lhsUid = this.getUid();
        long rhsUid;
        rhsUid = that.getUid();
        equalsBuilder.append(lhsUid, rhsUid);

        String lhsName;
        lhsName = this.getName();
        String rhsName;
        rhsName = that.getName();
        // EqualsBuilder treats two null names as equal and one null as unequal, so a cookie with
        // no name equals only another cookie with no name whose other fields also match.
        equalsBuilder.append(lhsName, rhsName);

        String lhsValue;
        lhsValue = this.getValue();
        String rhsValue;
        rhsValue = that.getValue();
        equalsBuilder.append(lhsValue, rhsValue);

        int lhsExpires;
        lhsExpires = this.getExpires();
        int rhsExpires;
        rhsExpires = that.getExpires();
        // Cookies that differ only in expires, for example 0 against 3600, make the builder
        // unequal here even when every other field matches.
        equalsBuilder.append(lhsExpires, rhsExpires);

        String lhsPath;
        lhsPath = this.getPath();
        String rhsPath;
        rhsPath = that.getPath();
        equalsBuilder.append(lhsPath, rhsPath);

    }

    // Checks the type and identity first as shortcuts, then runs the field-by-field comparison on
    // a fresh JAXBEqualsBuilder and returns its verdict.
    public boolean equals(Object object)
    {

        if (!(object instanceof Cookie))
        {
            return false;
        }
        if (this == object)
        {
            return true;
        }
        EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();

    }

    // Appends the same five values that equals compares, so cookies that compare equal always give
    // the same hashCode().
    public void hashCode(HashCodeBuilder hashCodeBuilder)
    {

        long theUid;
        theUid = this.getUid();
        hashCodeBuilder.append(theUid);

        String theName;
        theName = this.getName();
        hashCodeBuilder.append(theName);

        String theValue;
        theValue = this.getValue();
        hashCodeBuilder.append(theValue);

        int theExpires;
        theExpires = this.getExpires();
        hashCodeBuilder.append(theExpires);

        String thePath;
        thePath = this.getPath();
        hashCodeBuilder.append(thePath);

    }

    public int hashCode()
    {

        HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();

    }

}
