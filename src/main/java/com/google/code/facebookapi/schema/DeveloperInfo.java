/*
 * Maps the developer_info XML type onto a bean with an int uid and a String name, which JAXB binds
 * straight through the fields. Text output, equality and hashing each come as a pair of methods.
 * The overload that takes a builder appends uid and then name to it. The no-argument form creates
 * the JAXB builder, delegates to that overload and returns the builder's result.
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
 * Basic developer info
 * 
 * <p>Java class for developer_info complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="developer_info"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="uid" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "developer_info", propOrder = {
    "uid",
    "name"
})
public class DeveloperInfo implements Equals, HashCode, ToString
{

    // Being a primitive, uid reads as 0 until it is set, so a missing value cannot be told apart
    // from a real 0.
    protected int uid;
    // The schema marks name as required, but the field itself stays null until a setter or
    // unmarshalling fills it.
    @XmlElement(required = true)
    protected String name;

    /**
     * Gets the value of the uid property.
     * 
     */
    public int getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     */
    public void setUid(int value) {
        this.uid = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    // Appends the labelled fields to a builder the caller supplies, so a containing object can
    // reuse it; a null name is handed to the builder as it is.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            int theUid;
            theUid = this.getUid();
            toStringBuilder.append("uid", theUid);
        }
        {
            String theName;
            theName = this.getName();
            toStringBuilder.append("name", theName);
        }
    }

    // A fresh JAXBToStringBuilder is made for each call, so repeated calls share no state.
    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // A null or foreign object pushes a false result into the builder. The same instance returns
    // early without appending, which leaves the builder's state unchanged.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if (!(object instanceof DeveloperInfo)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        if (this == object) {
            return ;
        }
        final DeveloperInfo that = ((DeveloperInfo) object);
        {
            int lhsUid;
            lhsUid = this.getUid();
            int rhsUid;
            rhsUid = that.getUid();
            // uid is compared by value, and name is compared through the builder's object
            // comparison, where two nulls count as equal.
            equalsBuilder.append(lhsUid, rhsUid);
        }
        {
            String lhsName;
            lhsName = this.getName();
            String rhsName;
            rhsName = that.getName();
            equalsBuilder.append(lhsName, rhsName);
        }
    }

    // The type and identity checks run first, so a builder is only created when two distinct
    // DeveloperInfo objects are compared.
    public boolean equals(Object object) {
        if (!(object instanceof DeveloperInfo)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Hashes the same fields that equals compares, so objects that compare equal also hash alike.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            int theUid;
            theUid = this.getUid();
            hashCodeBuilder.append(theUid);
        }
        {
            String theName;
            theName = this.getName();
            hashCodeBuilder.append(theName);
        }
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
