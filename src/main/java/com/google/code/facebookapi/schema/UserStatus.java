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
 * 
 *     <p>Contains status information of a given user (message, time updated, ID, source and comment count)</p>
 *  
 * 
 * <p>Java class for user_status complex type.</p>
 * <pre>
 * &lt;complexType name="user_status">
 * &lt;complexContent>
 * &lt;restriction base="{http://schemas.xmlsoap.org/soap/encoding/}Array">
 * &lt;sequence>
 * &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * &lt;element name="time" type="{http://www.w3.org/2001/XMLSchema}long"/>
 * &lt;element name="status_id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 * &lt;element name="source" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * &lt;element name="uid" type="{http://www.w3.org/2001/XMLSchema}long"/>
 * &lt;element name="comment_count" type="{http://www.w3.org/2001/XMLSchema}int"/>
 * &lt;/sequence>
 * &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user_status", propOrder = {
    "message",
    "time",
    "statusId",
    "source",
    "uid",
    "commentCount"
})
public class UserStatus
    implements Equals, HashCode, ToString
{

    // Required only affects schema generation and validation; with no validating schema set, a
    // missing message element leaves this field null.
    @XmlElement(required = true)
    protected String message;
    // A primitive with no annotation maps to element "time"; if the element is absent it stays 0,
    // so 0 cannot be told apart from a missing value.
    protected long time;
    // The XML name differs from the Java name, so renaming the field keeps the wire name
    // "status_id" but the propOrder entry must follow the new field name.
    @XmlElement(name = "status_id")
    protected long statusId;
    @XmlElement(required = true)
    protected String source;
    protected long uid;
    // Maps "comment_count"; as an int an absent element reads as 0, not null.
    @XmlElement(name = "comment_count")
    protected int commentCount;

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Gets the value of the time property.
     * 
     */
    public long getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     * 
     */
    public void setTime(long value) {
        this.time = value;
    }

    /**
     * Gets the value of the statusId property.
     * 
     */
    public long getStatusId() {
        return statusId;
    }

    /**
     * Sets the value of the statusId property.
     * 
     */
    public void setStatusId(long value) {
        this.statusId = value;
    }

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSource(String value) {
        this.source = value;
    }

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
     * Gets the value of the commentCount property.
     * 
     */
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Sets the value of the commentCount property.
     * 
     */
    public void setCommentCount(int value) {
        this.commentCount = value;
    }

    // Appends fields in schema order; message and source may be null, and the builder prints them
    // as null rather than throwing.
    public void toString(ToStringBuilder toStringBuilder) {
        String theMessage;
        theMessage = this.getMessage();
        toStringBuilder.append("message", theMessage);
        long theTime;
        theTime = this.getTime();
        toStringBuilder.append("time", theTime);
        long theStatusId;
        theStatusId = this.getStatusId();
        toStringBuilder.append("statusId", theStatusId);
        String theSource;
        theSource = this.getSource();
        toStringBuilder.append("source", theSource);
        long theUid;
        theUid = this.getUid();
        toStringBuilder.append("uid", theUid);
        int theCommentCount;
        theCommentCount = this.getCommentCount();
        toStringBuilder.append("commentCount", theCommentCount);
    }

    public String toString() {
        final ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        this.toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // Contributes to a shared builder so that an enclosing object can compare this one as part of
    // its own equals; a non-UserStatus marks the whole builder unequal.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if (!(object instanceof UserStatus)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        // Same instance is already equal; returning leaves the builder unchanged instead of
        // comparing each field with itself.
        if (this == object) {
            return ;
        }
        final UserStatus that = ((UserStatus) object);
        // Null-safe: two null messages count as equal, one null and one non-null do not.
        equalsBuilder.append(this.getMessage(), that.getMessage());
        equalsBuilder.append(this.getTime(), that.getTime());
        equalsBuilder.append(this.getStatusId(), that.getStatusId());
        equalsBuilder.append(this.getSource(), that.getSource());
        equalsBuilder.append(this.getUid(), that.getUid());
        equalsBuilder.append(this.getCommentCount(), that.getCommentCount());
    }

    // The type check comes first so a null or foreign object returns false without creating a
    // builder.
    public boolean equals(Object object) {
        if (!(object instanceof UserStatus)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        this.equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Must append exactly the fields equals compares, in the same order, or equal objects could
    // hash differently.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        hashCodeBuilder.append(this.getMessage());
        hashCodeBuilder.append(this.getTime());
        hashCodeBuilder.append(this.getStatusId());
        hashCodeBuilder.append(this.getSource());
        hashCodeBuilder.append(this.getUid());
        hashCodeBuilder.append(this.getCommentCount());
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        this.hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
