package com.google.code.facebookapi.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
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
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "privacyCanSeeResponseElt"
})
@XmlRootElement(name = "privacy_canSee_response")
public class PrivacyCanSeeResponse
        implements Equals, HashCode, ToString {

    // type = Boolean.class binds each privacy_canSee_response_elt element to a Boolean. There is
    // one list entry per element, in document order.
    @XmlElement(name = "privacy_canSee_response_elt", type = Boolean.class)
    protected List<Boolean> privacyCanSeeResponseElt;
    // Binds the optional "list" attribute. It is null when absent, so callers must check before
    // unboxing.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the privacyCanSeeResponseElt property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the privacyCanSeeResponseElt property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPrivacyCanSeeResponseElt().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link Boolean }
     */
    public List<Boolean> getPrivacyCanSeeResponseElt() {
        // Creating the list on first access means this getter never returns null, and no elements
        // reads the same as an empty list.
        if (privacyCanSeeResponseElt == null) {
            privacyCanSeeResponseElt = new ArrayList<Boolean>();
        }
        return this.privacyCanSeeResponseElt;
    }

    /**
     * Gets the value of the list property.
     *
     * @return possible object is
     *         {@link Boolean }
     */
    public Boolean isList() {
        return list;
    }

    /**
     * Sets the value of the list property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setList(Boolean value) {
        this.list = value;
    }

    public void toString(ToStringBuilder toStringBuilder) {
        {
            List<Boolean> thePrivacyCanSeeResponseElt;
            // Printing through the getter allocates the empty list if none exists yet.
            thePrivacyCanSeeResponseElt = (this.getPrivacyCanSeeResponseElt());
            toStringBuilder.append("privacyCanSeeResponseElt", thePrivacyCanSeeResponseElt);
        }
        {
            Boolean theList;
            theList = this.isList();
            toStringBuilder.append("list", theList);
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        this.toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    public void equals(Object object,
                       EqualsBuilder equalsBuilder) {
        // instanceof also rejects null. appendSuper(false) marks the comparison unequal before any
        // field is read.
        if (!(object instanceof PrivacyCanSeeResponse)) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        PrivacyCanSeeResponse that = ((PrivacyCanSeeResponse) object);
        {
            List<Boolean> lhsPrivacyCanSeeResponseElt;
            // Both sides go through the getter, so a never-set list and an empty list compare
            // equal.
            lhsPrivacyCanSeeResponseElt = (this.getPrivacyCanSeeResponseElt());
            List<Boolean> rhsPrivacyCanSeeResponseElt;
            rhsPrivacyCanSeeResponseElt = (that.getPrivacyCanSeeResponseElt());
            equalsBuilder.append(lhsPrivacyCanSeeResponseElt, rhsPrivacyCanSeeResponseElt);
        }
        {
            Boolean lhsList;
            lhsList = this.isList();
            Boolean rhsList;
            rhsList = that.isList();
            equalsBuilder.append(lhsList, rhsList);
        }
    }

    // Foreign types and self-comparison are answered here, without allocating a builder.
    public boolean equals(Object object) {
        if (!(object instanceof PrivacyCanSeeResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        this.equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<Boolean> thePrivacyCanSeeResponseElt;
            // Going through the getter keeps hashing consistent with equals for never-set versus
            // empty lists. The append order fixes the hash value.
            thePrivacyCanSeeResponseElt = (this.getPrivacyCanSeeResponseElt());
            hashCodeBuilder.append(thePrivacyCanSeeResponseElt);
        }
        {
            Boolean theList;
            theList = this.isList();
            hashCodeBuilder.append(theList);
        }
    }

    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        this.hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
