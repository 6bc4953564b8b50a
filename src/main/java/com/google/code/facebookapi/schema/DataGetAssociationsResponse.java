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
 * Maps the data_getAssociations_response root element. With FIELD access, JAXB fills the fields
 * directly without going through the getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectAssociation"
})
@XmlRootElement(name = "data_getAssociations_response")
public class DataGetAssociationsResponse
    implements Equals, HashCode, ToString
{

    // Null until an object_association element is unmarshalled or getObjectAssociation is first
    // called.
    @XmlElement(name = "object_association")
    protected List<ObjectAssociation> objectAssociation;
    // Left null when the XML carries no list attribute. That null is not treated as false by
    // equals or hashCode.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the objectAssociation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the objectAssociation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObjectAssociation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectAssociation }
     * 
     * 
     */
    public List<ObjectAssociation> getObjectAssociation() {
        // Lazily creates an empty list so callers can add items without a null check. A missing
        // list and an empty list are therefore indistinguishable afterwards.
        if (objectAssociation == null) {
            objectAssociation = new ArrayList<ObjectAssociation>();
        }
        return this.objectAssociation;
    }

    /**
     * Gets the value of the list property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isList() {
        return list;
    }

    /**
     * Sets the value of the list property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setList(Boolean value) {
        this.list = value;
    }

    // Calling the getter here may allocate the list, so even printing an object changes its field
    // from null to empty.
    public void toString(ToStringBuilder toStringBuilder) {
        List<ObjectAssociation> theObjectAssociation;
        theObjectAssociation = this.getObjectAssociation();
        toStringBuilder.append("objectAssociation", theObjectAssociation);
        Boolean theList;
        theList = this.isList();
        toStringBuilder.append("list", theList);
    }

    public String toString() {
        final ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    public void equals(Object object, EqualsBuilder equalsBuilder) {
        // Null or a different class leaves the builder unequal; nothing is thrown.
        if (!(object instanceof DataGetAssociationsResponse)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        if (this == object) {
            return ;
        }
        final DataGetAssociationsResponse that = ((DataGetAssociationsResponse) object);
        {
            List<ObjectAssociation> lhsObjectAssociation;
            lhsObjectAssociation = this.getObjectAssociation();
            List<ObjectAssociation> rhsObjectAssociation;
            rhsObjectAssociation = that.getObjectAssociation();
            equalsBuilder.append(lhsObjectAssociation, rhsObjectAssociation);
        }
        {
            Boolean lhsList;
            lhsList = this.isList();
            Boolean rhsList;
            rhsList = that.isList();
            equalsBuilder.append(lhsList, rhsList);
        }
    }

    public boolean equals(Object object) {
        if (!(object instanceof DataGetAssociationsResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // A fresh builder starts out equal and turns false at the first differing field.
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Built from the same two values as equals, keeping hashCode consistent with it.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<ObjectAssociation> theObjectAssociation;
            theObjectAssociation = this.getObjectAssociation();
            hashCodeBuilder.append(theObjectAssociation);
        }
        {
            Boolean theList;
            theList = this.isList();
            hashCodeBuilder.append(theList);
        }
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
