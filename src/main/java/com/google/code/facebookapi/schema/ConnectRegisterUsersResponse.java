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
 * Fields are bound directly, so unmarshalling writes connectRegisterUsersResponseElt and list
 * without going through the accessors. The empty type name makes this an anonymous type that
 * exists only as the content of the root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "connectRegisterUsersResponseElt" })
@XmlRootElement(name = "connect_registerUsers_response")
public class ConnectRegisterUsersResponse implements Equals, HashCode, ToString
{

    // Each repeated connect_registerUsers_response_elt child becomes one String, in document
    // order. The field name must stay in step with propOrder above.
    @XmlElement(name = "connect_registerUsers_response_elt")
    protected List<String> connectRegisterUsersResponseElt;
    // Null when the attribute is absent. Null and false are kept apart by equals and hashCode.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the connectRegisterUsersResponseElt property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the connectRegisterUsersResponseElt property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getConnectRegisterUsersResponseElt().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getConnectRegisterUsersResponseElt()
    {
        // Never returns null. An absent list is replaced by an empty, modifiable one, and equals,
        // hashCode and toString see that same list.
        if (connectRegisterUsersResponseElt == null)
        {
            connectRegisterUsersResponseElt = new ArrayList<String>();
        }
        return this.connectRegisterUsersResponseElt;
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

        List<String> theConnectRegisterUsersResponseElt;
        theConnectRegisterUsersResponseElt = this.getConnectRegisterUsersResponseElt();
        toStringBuilder.append("connectRegisterUsersResponseElt", theConnectRegisterUsersResponseElt);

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

        // A null argument also fails this test, so it marks the builder unequal rather than
        // throwing.
        if (!(object instanceof ConnectRegisterUsersResponse))
        {
            equalsBuilder.appendSuper(false);
            return;
        }
        // Same instance: the builder is left untouched so it stays equal.
        if (this == object)
        {
            return;
        }
        final ConnectRegisterUsersResponse that = ((ConnectRegisterUsersResponse) object);

        List<String> lhsConnectRegisterUsersResponseElt;
        lhsConnectRegisterUsersResponseElt = this.getConnectRegisterUsersResponseElt();
        List<String> rhsConnectRegisterUsersResponseElt;
        // Reading through the getter allocates an empty list on the other object too, so a missing
        // list and an empty one compare equal.
        rhsConnectRegisterUsersResponseElt = that.getConnectRegisterUsersResponseElt();
        equalsBuilder.append(lhsConnectRegisterUsersResponseElt, rhsConnectRegisterUsersResponseElt);

        Boolean lhsList;
        lhsList = this.isList();
        Boolean rhsList;
        rhsList = that.isList();
        equalsBuilder.append(lhsList, rhsList);

    }

    public boolean equals(Object object)
    {

        if (!(object instanceof ConnectRegisterUsersResponse))
        {
            return false;
        }
        if (this == object)
        {
            return true;
        }
        // Delegates so both forms of equals share one field comparison.
        EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();

    }

    // Must append the same fields as equals so that equal objects hash alike. The append order
    // also changes the result.
    public void hashCode(HashCodeBuilder hashCodeBuilder)
    {

        List<String> theConnectRegisterUsersResponseElt;
        theConnectRegisterUsersResponseElt = this.getConnectRegisterUsersResponseElt();
        hashCodeBuilder.append(theConnectRegisterUsersResponseElt);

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
