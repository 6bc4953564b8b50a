/*
 * Maps a schema type with no child content to a JAXB class that holds no state, so its string,
 * equality and hash methods have nothing to feed their builders. As a result every Container
 * renders with no fields, compares equal to any other Container instance, and yields one shared
 * hash code.
 */
package com.google.code.facebookapi.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "container")
public class Container implements Equals, HashCode, ToString
{

    /**
     * Appends nothing because the class has no fields, so toString() gives only what
     * JAXBToStringBuilder writes for the object itself.
     */
    public void toString(ToStringBuilder toStringBuilder)
    {}

    public String toString()
    {

        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();

    }

    public void equals(Object object, EqualsBuilder equalsBuilder)
    {

        if (!(object instanceof Container))
        {
            // Marks a shared builder unequal, so a caller that passes in its own builder sees the
            // mismatch.
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object)
        {
            return;
        }
        final Container that = ((Container) object);

    }

    public boolean equals(Object object)
    {

        if (!(object instanceof Container))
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

    /**
     * Left empty, so hashCode() returns the builder's starting value for every instance, which
     * matches equals treating all instances alike.
     */
    public void hashCode(HashCodeBuilder hashCodeBuilder)
    {}

    public int hashCode()
    {

        HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();

    }

}
