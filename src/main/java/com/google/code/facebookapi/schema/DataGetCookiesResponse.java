package com.google.code.facebookapi.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 * Maps the data_getCookies_response root element. Fields are bound directly under FIELD access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cookie"
})
@XmlRootElement(name = "data_getCookies_response")
public class DataGetCookiesResponse
    implements Equals, HashCode, ToString
{

    // Has no XmlElement name, so each child element is bound under the default name cookie. Null
    // until unmarshalled or first read.
    protected List<Cookie> cookie;
    // Null when the attribute is missing, and then unequal to an explicit false.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the cookie property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cookie property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCookie().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Cookie }
     * 
     * 
     */
    public List<Cookie> getCookie() {
        // First access replaces null with an empty list, so the getter never returns null and
        // absent equals empty.
        if (cookie == null) {
            cookie = new ArrayList<Cookie>();
        }
        return this.cookie;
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

    // Goes through the getter, so printing may allocate the list and shows it as empty rather than
    // null.
    public void toString(ToStringBuilder toStringBuilder) {
        List<Cookie> theCookie;
        theCookie = this.getCookie();
        toStringBuilder.append("cookie", theCookie);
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
        // A null or foreign argument forces the builder to unequal.
        if (!(object instanceof DataGetCookiesResponse)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        // Same instance: the builder is left untouched.
        if (this == object) {
            return ;
        }
        final DataGetCookiesResponse that = ((DataGetCookiesResponse) object);
        {
            List<Cookie> lhsCookie;
            lhsCookie = this.getCookie();
            List<Cookie> rhsCookie;
            rhsCookie = that.getCookie();
            equalsBuilder.append(lhsCookie, rhsCookie);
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
        if (!(object instanceof DataGetCookiesResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Mirrors the values equals uses, so equal objects hash alike.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<Cookie> theCookie;
            theCookie = this.getCookie();
            hashCodeBuilder.append(theCookie);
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
