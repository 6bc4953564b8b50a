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
 * Basic event member info
 * 
 * <p>Java class for event_member complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="event_member"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="uid" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="oid" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="attending" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event_member", propOrder = {
    "uid",
    "oid",
    "attending"
})
public class EventMember implements Equals, HashCode, ToString
{

    // uid and oid are primitive longs. An absent element stays 0, so a missing id and id 0 compare
    // and hash the same. Here uid is a long, whereas DeveloperInfo.uid is an int.
    protected long uid;
    protected long oid;
    // required is not enforced by this class. attending may be null, and the builders accept null
    // without throwing.
    @XmlElement(required = true)
    protected String attending;

    /**
     * Gets the value of the uid property.
     * 
     */
    public long getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     */
    public void setUid(long value) {
        this.uid = value;
    }

    /**
     * Gets the value of the oid property.
     * 
     */
    public long getOid() {
        return oid;
    }

    /**
     * Sets the value of the oid property.
     * 
     */
    public void setOid(long value) {
        this.oid = value;
    }

    /**
     * Gets the value of the attending property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttending() {
        return attending;
    }

    /**
     * Sets the value of the attending property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttending(String value) {
        this.attending = value;
    }

    // Appends follow propOrder: uid, oid, attending.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            long theUid;
            theUid = this.getUid();
            toStringBuilder.append("uid", theUid);
        }
        {
            long theOid;
            theOid = this.getOid();
            toStringBuilder.append("oid", theOid);
        }
        {
            String theAttending;
            theAttending = this.getAttending();
            toStringBuilder.append("attending", theAttending);
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // A null or non-EventMember argument marks the builder unequal before the cast. Identity
    // returns with the builder unchanged. Otherwise the three fields are compared in order.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if (!(object instanceof EventMember)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        if (this == object) {
            return ;
        }
        final EventMember that = ((EventMember) object);
        {
            long lhsUid;
            lhsUid = this.getUid();
            long rhsUid;
            rhsUid = that.getUid();
            equalsBuilder.append(lhsUid, rhsUid);
        }
        {
            long lhsOid;
            lhsOid = this.getOid();
            long rhsOid;
            rhsOid = that.getOid();
            equalsBuilder.append(lhsOid, rhsOid);
        }
        {
            String lhsAttending;
            lhsAttending = this.getAttending();
            String rhsAttending;
            rhsAttending = that.getAttending();
            equalsBuilder.append(lhsAttending, rhsAttending);
        }
    }

    // Identity returns true without building a comparison. Any other case is decided by the
    // overload above.
    public boolean equals(Object object) {
        if (!(object instanceof EventMember)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // This must hash the same three fields equals compares, or equal members could hash
    // differently. Append order determines the resulting number.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            long theUid;
            theUid = this.getUid();
            hashCodeBuilder.append(theUid);
        }
        {
            long theOid;
            theOid = this.getOid();
            hashCodeBuilder.append(theOid);
        }
        {
            String theAttending;
            theAttending = this.getAttending();
            hashCodeBuilder.append(theAttending);
        }
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
