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
 * The single child list is bound from object_association elements under the
 * data_getAssociatedObjects_response root.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "objectAssociation" })
@XmlRootElement(name = "data_getAssociatedObjects_response")
public class DataGetAssociatedObjectsResponse implements Equals, HashCode, ToString
{

    // Each object_association element unmarshals into one ObjectAssociation, in document order.
    @XmlElement(name = "object_association")
    protected List<ObjectAssociation> objectAssociation;
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the objectAssociation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the objectAssociation
     * property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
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
    public List<ObjectAssociation> getObjectAssociation()
    {
        // The getter never returns null. An empty list stands in for one that was never
        // unmarshalled or set.
        if (objectAssociation == null)
        {
            objectAssociation = new ArrayList<ObjectAssociation>();
        }
        return this.objectAssociation;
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

        List<ObjectAssociation> theObjectAssociation;
        theObjectAssociation = this.getObjectAssociation();
        toStringBuilder.append("objectAssociation", theObjectAssociation);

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

        // A null argument lands here as well and makes the comparison unequal.
        if (!(object instanceof DataGetAssociatedObjectsResponse))
        {
            equalsBuilder.appendSuper(false);
            return;
        }
        // Identity needs no field checks, so the builder keeps its current state.
        if (this == object)
        {
            return;
        }
        final DataGetAssociatedObjectsResponse that = ((DataGetAssociatedObjectsResponse) object);

        List<ObjectAssociation> lhsObjectAssociation;
        lhsObjectAssociation = this.getObjectAssociation();
        List<ObjectAssociation> rhsObjectAssociation;
        // Reading the other side through its getter means that absent and empty lists compare
        // equal.
        rhsObjectAssociation = that.getObjectAssociation();
        equalsBuilder.append(lhsObjectAssociation, rhsObjectAssociation);

        Boolean lhsList;
        lhsList = this.isList();
        Boolean rhsList;
        rhsList = that.isList();
        equalsBuilder.append(lhsList, rhsList);

    }

    public boolean equals(Object object)
    {

        if (!(object instanceof DataGetAssociatedObjectsResponse))
        {
            return false;
        }
        if (this == object)
        {
            return true;
        }
        // Both forms of equals share the field comparison in equals(Object, EqualsBuilder).
        EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();

    }

    public void hashCode(HashCodeBuilder hashCodeBuilder)
    {

        // Hashes the same two fields that equals compares, in the same order.
        List<ObjectAssociation> theObjectAssociation;
        theObjectAssociation = this.getObjectAssociation();
        hashCodeBuilder.append(theObjectAssociation);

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
