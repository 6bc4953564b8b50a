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
 * Field access means JAXB fills connectUnregisterUsersResponseElt and list directly during
 * unmarshalling, bypassing the lazy getter. With an empty type name the type exists only as the
 * content of the root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "connectUnregisterUsersResponseElt" })
@XmlRootElement(name = "connect_unregisterUsers_response")
public class ConnectUnregisterUsersResponse implements Equals, HashCode, ToString
{

    // Every connect_unregisterUsers_response_elt child adds one String in document order. Renaming
    // the field requires the same change in propOrder.
    @XmlElement(name = "connect_unregisterUsers_response_elt")
    protected List<String> connectUnregisterUsersResponseElt;
    // Stays null when the attribute is missing, and null is not treated as false.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the connectUnregisterUsersResponseElt property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the connectUnregisterUsersResponseElt property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getConnectUnregisterUsersResponseElt().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getConnectUnregisterUsersResponseElt()
    {
        // The lazily created list is the one stored in the object, so changes made through the
        // returned reference persist.
        if (connectUnregisterUsersResponseElt == null)
        {
            connectUnregisterUsersResponseElt = new ArrayList<String>();
        }
        return this.connectUnregisterUsersResponseElt;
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

        List<String> theConnectUnregisterUsersResponseElt;
        // Calling the getter here means that printing an object can create its empty list.
        theConnectUnregisterUsersResponseElt = this.getConnectUnregisterUsersResponseElt();
        toStringBuilder.append("connectUnregisterUsersResponseElt", theConnectUnregisterUsersResponseElt);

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

        // Checked before the identity test so that null and objects of other types reach
        // appendSuper(false).
        if (!(object instanceof ConnectUnregisterUsersResponse))
        {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object)
        {
            return;
        }
        final ConnectUnregisterUsersResponse that = ((ConnectUnregisterUsersResponse) object);

        List<String> lhsConnectUnregisterUsersResponseElt;
        lhsConnectUnregisterUsersResponseElt = this.getConnectUnregisterUsersResponseElt();
        List<String> rhsConnectUnregisterUsersResponseElt;
        // A null list on either side becomes an empty one here, so absent and empty lists are
        // equal.
        rhsConnectUnregisterUsersResponseElt = that.getConnectUnregisterUsersResponseElt();
        equalsBuilder.append(lhsConnectUnregisterUsersResponseElt, rhsConnectUnregisterUsersResponseElt);

        Boolean lhsList;
        lhsList = this.isList();
        Boolean rhsList;
        rhsList = that.isList();
        equalsBuilder.append(lhsList, rhsList);

    }

    public boolean equals(Object object)
    {

        if (!(object instanceof ConnectUnregisterUsersResponse))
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

    public void hashCode(HashCodeBuilder hashCodeBuilder)
    {

        List<String> theConnectUnregisterUsersResponseElt;
        theConnectUnregisterUsersResponseElt = this.getConnectUnregisterUsersResponseElt();
        // Keep these appends matched to the fields compared in equals, or equal objects could hash
        // differently.
        hashCodeBuilder.append(theConnectUnregisterUsersResponseElt);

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
