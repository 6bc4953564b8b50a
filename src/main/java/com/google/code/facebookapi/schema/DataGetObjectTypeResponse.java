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
 * Maps the data_getObjectType_response root element. FIELD access lets JAXB set the fields
 * directly, bypassing the lazy getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectPropertyInfo"
})
@XmlRootElement(name = "data_getObjectType_response")
public class DataGetObjectTypeResponse
    implements Equals, HashCode, ToString
{

    // Null until an object_property_info element is unmarshalled or the getter is first called.
    @XmlElement(name = "object_property_info")
    protected List<ObjectPropertyInfo> objectPropertyInfo;
    // Stays null if the XML has no list attribute. Equals treats null and false as different
    // values.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the objectPropertyInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the objectPropertyInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObjectPropertyInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectPropertyInfo }
     * 
     * 
     */
    public List<ObjectPropertyInfo> getObjectPropertyInfo() {
        // Allocates an empty list on first use so the result is never null. Consequently an object
        // with no list equals one with an empty list.
        if (objectPropertyInfo == null) {
            objectPropertyInfo = new ArrayList<ObjectPropertyInfo>();
        }
        return this.objectPropertyInfo;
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

    // Uses the getter, so an unset list appears as empty in the output and gets allocated.
    public void toString(ToStringBuilder toStringBuilder) {
        List<ObjectPropertyInfo> theObjectPropertyInfo;
        theObjectPropertyInfo = this.getObjectPropertyInfo();
        toStringBuilder.append("objectPropertyInfo", theObjectPropertyInfo);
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
        // A null or other-typed argument makes the builder unequal instead of failing.
        if (!(object instanceof DataGetObjectTypeResponse)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        // Identity check: no field comparison is needed and the builder keeps its state.
        if (this == object) {
            return ;
        }
        final DataGetObjectTypeResponse that = ((DataGetObjectTypeResponse) object);
        {
            List<ObjectPropertyInfo> lhsObjectPropertyInfo;
            lhsObjectPropertyInfo = this.getObjectPropertyInfo();
            List<ObjectPropertyInfo> rhsObjectPropertyInfo;
            rhsObjectPropertyInfo = that.getObjectPropertyInfo();
            equalsBuilder.append(lhsObjectPropertyInfo, rhsObjectPropertyInfo);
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
        if (!(object instanceof DataGetObjectTypeResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Appends exactly the values equals compares, which keeps equal objects on equal hash codes.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<ObjectPropertyInfo> theObjectPropertyInfo;
            theObjectPropertyInfo = this.getObjectPropertyInfo();
            hashCodeBuilder.append(theObjectPropertyInfo);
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
