/*
 * Holds one preference entry as a JAXB-bound pair of an integer id and a string value, written as
 * the pref_id and value elements in that order. JAXB reads and sets the two fields directly, so
 * the getters and setters serve Java callers only. The builder-taking toString, equals and
 * hashCode each handle the same two properties in the same order, and each no-argument form only
 * creates a builder and delegates to it.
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
 * <p>Java class for preference complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="preference">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pref_id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "preference", propOrder = {
        "prefId",
        "value"
})
public class Preference
        implements Equals, HashCode, ToString {

    // As a primitive int, prefId cannot be null: if pref_id is missing from the XML it stays 0,
    // which equals and hashCode cannot tell apart from an explicit 0.
    @XmlElement(name = "pref_id")
    protected int prefId;
    // required = true marks the element mandatory in the mapping, but without schema validation a
    // missing value element still leaves this field null.
    @XmlElement(required = true)
    protected String value;

    /**
     * Gets the value of the prefId property.
     */
    public int getPrefId() {
        return prefId;
    }

    /**
     * Sets the value of the prefId property.
     */
    public void setPrefId(int value) {
        this.prefId = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    // Appends prefId then value to a caller-supplied builder, so an enclosing object can nest
    // these fields in its own output.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            int thePrefId;
            thePrefId = this.getPrefId();
            toStringBuilder.append("prefId", thePrefId);
        }
        {
            String theValue;
            theValue = this.getValue();
            toStringBuilder.append("value", theValue);
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        this.toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    public void equals(Object object,
                       EqualsBuilder equalsBuilder) {
        if (!(object instanceof Preference)) {
            // A non-Preference, including null, which fails instanceof, marks the whole comparison
            // unequal; subclass instances pass this check.
            equalsBuilder.appendSuper(false);
            return;
        }
        // Same instance: nothing is appended, so the builder keeps the result it already had.
        if (this == object) {
            return;
        }
        Preference that = ((Preference) object);
        {
            int lhsPrefId;
            lhsPrefId = this.getPrefId();
            int rhsPrefId;
            rhsPrefId = that.getPrefId();
            // Example: prefId 3 against 4 makes the builder unequal here, and the value comparison
            // below can no longer make it equal again.
            equalsBuilder.append(lhsPrefId, rhsPrefId);
        }
        {
            String lhsValue;
            lhsValue = this.getValue();
            String rhsValue;
            rhsValue = that.getValue();
            equalsBuilder.append(lhsValue, rhsValue);
        }
    }

    public boolean equals(Object object) {
        if (!(object instanceof Preference)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        this.equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Must append the same properties as equals, in the same order, so equal objects get equal
    // hash codes; changing one method without the other breaks hash-based collections.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            int thePrefId;
            thePrefId = this.getPrefId();
            hashCodeBuilder.append(thePrefId);
        }
        {
            String theValue;
            theValue = this.getValue();
            hashCodeBuilder.append(theValue);
        }
    }

    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        this.hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
