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
 * Field binding means JAXB fills dataGetAssociatedObjectCountsResponseElt and list directly. The
 * anonymous type is reachable only through the data_getAssociatedObjectCounts_response root
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dataGetAssociatedObjectCountsResponseElt" })
@XmlRootElement(name = "data_getAssociatedObjectCounts_response")
public class DataGetAssociatedObjectCountsResponse implements Equals, HashCode, ToString
{

    // type = Integer.class makes each child element's text bind as an Integer, one list entry per
    // element in document order.
    @XmlElement(name = "data_getAssociatedObjectCounts_response_elt", type = Integer.class)
    protected List<Integer> dataGetAssociatedObjectCountsResponseElt;
    // Null unless the attribute is present.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the dataGetAssociatedObjectCountsResponseElt property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the
     * dataGetAssociatedObjectCountsResponseElt property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getDataGetAssociatedObjectCountsResponseElt().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Integer }
     * 
     * 
     */
    public List<Integer> getDataGetAssociatedObjectCountsResponseElt()
    {
        // Lazily creates the list so callers can add to it without a null check. The new list is
        // kept in the field.
        if (dataGetAssociatedObjectCountsResponseElt == null)
        {
            dataGetAssociatedObjectCountsResponseElt = new ArrayList<Integer>();
        }
        return this.dataGetAssociatedObjectCountsResponseElt;
    }

    /**
     * Gets the value of the list property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isList()
    {
        return list;
    }

    /**
     * Sets the value of the list property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setList(Boolean value)
    {
        this.list = value;
    }

    public void toString(ToStringBuilder toStringBuilder)
    {

        List<Integer> theDataGetAssociatedObjectCountsResponseElt;
        // Using the getter means an object printed before any data arrives shows an empty list
        // rather than null.
        theDataGetAssociatedObjectCountsResponseElt =
            this.getDataGetAssociatedObjectCountsResponseElt();
        toStringBuilder.append("dataGetAssociatedObjectCountsResponseElt", theDataGetAssociatedObjectCountsResponseElt);

        Boolean theList;
        theList = this.isList();
        toStringBuilder.append("list", theList);

    }

    public String toString()
    {

        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();

    }

    public void equals(Object object, EqualsBuilder equalsBuilder)
    {

        // Also rejects null, marking the builder unequal.
        if (!(object instanceof DataGetAssociatedObjectCountsResponse))
        {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object)
        {
            return;
        }
        final DataGetAssociatedObjectCountsResponse that = ((DataGetAssociatedObjectCountsResponse) object);

        List<Integer> lhsDataGetAssociatedObjectCountsResponseElt;
        lhsDataGetAssociatedObjectCountsResponseElt =
            this.getDataGetAssociatedObjectCountsResponseElt();
        List<Integer> rhsDataGetAssociatedObjectCountsResponseElt;
        // Both sides are read through the getter, so a missing list equals an empty one. As a side
        // effect, the other object gains an empty list.
        rhsDataGetAssociatedObjectCountsResponseElt =
            that.getDataGetAssociatedObjectCountsResponseElt();
        equalsBuilder.append(lhsDataGetAssociatedObjectCountsResponseElt, rhsDataGetAssociatedObjectCountsResponseElt);

        Boolean lhsList;
        lhsList = this.isList();
        Boolean rhsList;
        rhsList = that.isList();
        equalsBuilder.append(lhsList, rhsList);

    }

    public boolean equals(Object object)
    {

        if (!(object instanceof DataGetAssociatedObjectCountsResponse))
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

    // Appends exactly the fields that equals compares, so equal objects get equal hashes.
    public void hashCode(HashCodeBuilder hashCodeBuilder)
    {

        List<Integer> theDataGetAssociatedObjectCountsResponseElt;
        theDataGetAssociatedObjectCountsResponseElt =
            this.getDataGetAssociatedObjectCountsResponseElt();
        hashCodeBuilder.append(theDataGetAssociatedObjectCountsResponseElt);

        Boolean theList;
        theList = this.isList();
        hashCodeBuilder.append(theList);

    }

    public int hashCode()
    {

        HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();

    }

}
