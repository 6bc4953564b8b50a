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
 * Maps the data_getObjects_response root element. FIELD access makes JAXB bind the fields
 * directly, so unmarshalling skips the lazy getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataGetObjectsResponseElt"
})
@XmlRootElement(name = "data_getObjects_response")
public class DataGetObjectsResponse
    implements Equals, HashCode, ToString
{

    // Each data_getObjects_response_elt element becomes one Container. The field is null until
    // unmarshalled or first read through the getter.
    @XmlElement(name = "data_getObjects_response_elt")
    protected List<Container> dataGetObjectsResponseElt;
    // Null when the attribute is absent. That null and false are not equal for equals.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the dataGetObjectsResponseElt property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataGetObjectsResponseElt property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataGetObjectsResponseElt().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Container }
     * 
     * 
     */
    public List<Container> getDataGetObjectsResponseElt() {
        // Fills a null field with an empty list on first access, so the getter never returns null
        // and a missing list matches an empty one.
        if (dataGetObjectsResponseElt == null) {
            dataGetObjectsResponseElt = new ArrayList<Container>();
        }
        return this.dataGetObjectsResponseElt;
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

    // Goes through the getter, so even toString may allocate the list, which then prints as empty.
    public void toString(ToStringBuilder toStringBuilder) {
        List<Container> theDataGetObjectsResponseElt;
        theDataGetObjectsResponseElt = this.getDataGetObjectsResponseElt();
        toStringBuilder.append("dataGetObjectsResponseElt", theDataGetObjectsResponseElt);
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
        // A null or other-typed argument leaves the builder unequal instead of throwing.
        if (!(object instanceof DataGetObjectsResponse)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        // Same instance: the comparison is skipped and the builder is unchanged.
        if (this == object) {
            return ;
        }
        final DataGetObjectsResponse that = ((DataGetObjectsResponse) object);
        {
            List<Container> lhsDataGetObjectsResponseElt;
            lhsDataGetObjectsResponseElt = this.getDataGetObjectsResponseElt();
            List<Container> rhsDataGetObjectsResponseElt;
            rhsDataGetObjectsResponseElt = that.getDataGetObjectsResponseElt();
            equalsBuilder.append(lhsDataGetObjectsResponseElt, rhsDataGetObjectsResponseElt);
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
        if (!(object instanceof DataGetObjectsResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Appends the same values equals compares, so equal objects share a hash code.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<Container> theDataGetObjectsResponseElt;
            theDataGetObjectsResponseElt = this.getDataGetObjectsResponseElt();
            hashCodeBuilder.append(theDataGetObjectsResponseElt);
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
