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
 * Maps the data_getAssociationDefinitions_response root element. FIELD access means JAXB reads and
 * writes the fields directly, so the lazy list creation in the getter plays no part in
 * unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectAssocInfo"
})
@XmlRootElement(name = "data_getAssociationDefinitions_response")
public class DataGetAssociationDefinitionsResponse
    implements Equals, HashCode, ToString
{

    // Stays null until an object_assoc_info element is unmarshalled or the getter is first called.
    @XmlElement(name = "object_assoc_info")
    protected List<ObjectAssocInfo> objectAssocInfo;
    // Null when the attribute is absent. Null and false count as different in equals.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the objectAssocInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the objectAssocInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObjectAssocInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectAssocInfo }
     * 
     * 
     */
    public List<ObjectAssocInfo> getObjectAssocInfo() {
        // Never returns null. Because of that, an absent list and an empty one behave the same in
        // equals, hashCode and toString.
        if (objectAssocInfo == null) {
            objectAssocInfo = new ArrayList<ObjectAssocInfo>();
        }
        return this.objectAssocInfo;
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

    // Reads through the getter, so an unset list prints as empty and is allocated as a side
    // effect.
    public void toString(ToStringBuilder toStringBuilder) {
        List<ObjectAssocInfo> theObjectAssocInfo;
        theObjectAssocInfo = this.getObjectAssocInfo();
        toStringBuilder.append("objectAssocInfo", theObjectAssocInfo);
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
        // A null or other-typed argument marks the builder unequal instead of throwing.
        if (!(object instanceof DataGetAssociationDefinitionsResponse)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        if (this == object) {
            return ;
        }
        final DataGetAssociationDefinitionsResponse that = ((DataGetAssociationDefinitionsResponse) object);
        {
            List<ObjectAssocInfo> lhsObjectAssocInfo;
            lhsObjectAssocInfo = this.getObjectAssocInfo();
            List<ObjectAssocInfo> rhsObjectAssocInfo;
            rhsObjectAssocInfo = that.getObjectAssocInfo();
            equalsBuilder.append(lhsObjectAssocInfo, rhsObjectAssocInfo);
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
        if (!(object instanceof DataGetAssociationDefinitionsResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Uses the same getter-normalized values that equals compares, so equal objects get equal hash
    // codes.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<ObjectAssocInfo> theObjectAssocInfo;
            theObjectAssocInfo = this.getObjectAssocInfo();
            hashCodeBuilder.append(theObjectAssocInfo);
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
