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
 * Maps the data_getObjectTypes_response root element. Because access is FIELD, unmarshalling
 * writes the fields directly, not through the getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectTypeInfo"
})
@XmlRootElement(name = "data_getObjectTypes_response")
public class DataGetObjectTypesResponse
    implements Equals, HashCode, ToString
{

    // Null until an object_type_info element is read or getObjectTypeInfo is first called.
    @XmlElement(name = "object_type_info")
    protected List<ObjectTypeInfo> objectTypeInfo;
    // Null when the attribute is absent. In equals, that null does not match false.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the objectTypeInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the objectTypeInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObjectTypeInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectTypeInfo }
     * 
     * 
     */
    public List<ObjectTypeInfo> getObjectTypeInfo() {
        // The list is created on demand, so callers never get null. An absent list and an empty
        // list therefore compare and hash the same.
        if (objectTypeInfo == null) {
            objectTypeInfo = new ArrayList<ObjectTypeInfo>();
        }
        return this.objectTypeInfo;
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

    // Printing calls the getter and may allocate the list as a side effect.
    public void toString(ToStringBuilder toStringBuilder) {
        List<ObjectTypeInfo> theObjectTypeInfo;
        theObjectTypeInfo = this.getObjectTypeInfo();
        toStringBuilder.append("objectTypeInfo", theObjectTypeInfo);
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
        // Null or another class sets the builder to unequal rather than throwing.
        if (!(object instanceof DataGetObjectTypesResponse)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        if (this == object) {
            return ;
        }
        final DataGetObjectTypesResponse that = ((DataGetObjectTypesResponse) object);
        {
            List<ObjectTypeInfo> lhsObjectTypeInfo;
            lhsObjectTypeInfo = this.getObjectTypeInfo();
            List<ObjectTypeInfo> rhsObjectTypeInfo;
            rhsObjectTypeInfo = that.getObjectTypeInfo();
            equalsBuilder.append(lhsObjectTypeInfo, rhsObjectTypeInfo);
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
        if (!(object instanceof DataGetObjectTypesResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Starts equal; any differing field turns the result false.
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Covers the same values as equals, keeping the two consistent.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<ObjectTypeInfo> theObjectTypeInfo;
            theObjectTypeInfo = this.getObjectTypeInfo();
            hashCodeBuilder.append(theObjectTypeInfo);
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
