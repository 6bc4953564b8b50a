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
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "userInfo"
})
@XmlRootElement(name = "profile_getInfo_response")
public class ProfileGetInfoResponse
        implements Equals, HashCode, ToString {

    // Holds one entry per user_info child element, in document order. It is null until filled by
    // the unmarshaller or getUserInfo.
    @XmlElement(name = "user_info")
    protected List<UserInfo> userInfo;
    // Binds the optional "list" attribute. It is null when absent, so unboxing needs a null check.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the userInfo property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userInfo property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserInfo().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link UserInfo }
     */
    public List<UserInfo> getUserInfo() {
        // Creating the list on first access means this getter never returns null. An empty
        // response and one with no user_info elements look the same.
        if (userInfo == null) {
            userInfo = new ArrayList<UserInfo>();
        }
        return this.userInfo;
    }

    /**
     * Gets the value of the list property.
     *
     * @return possible object is
     *         {@link Boolean }
     */
    public Boolean isList() {
        return list;
    }

    /**
     * Sets the value of the list property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setList(Boolean value) {
        this.list = value;
    }

    public void toString(ToStringBuilder toStringBuilder) {
        {
            List<UserInfo> theUserInfo;
            // Printing through the getter allocates the empty list as a side effect.
            theUserInfo = (this.getUserInfo());
            toStringBuilder.append("userInfo", theUserInfo);
        }
        {
            Boolean theList;
            theList = this.isList();
            toStringBuilder.append("list", theList);
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        this.toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    public void equals(Object object,
                       EqualsBuilder equalsBuilder) {
        // instanceof also rejects null. appendSuper(false) makes the result unequal without
        // comparing fields.
        if (!(object instanceof ProfileGetInfoResponse)) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        ProfileGetInfoResponse that = ((ProfileGetInfoResponse) object);
        {
            List<UserInfo> lhsUserInfo;
            // Both getters create empty lists as needed, so never-set and empty lists compare
            // equal.
            lhsUserInfo = (this.getUserInfo());
            List<UserInfo> rhsUserInfo;
            rhsUserInfo = (that.getUserInfo());
            equalsBuilder.append(lhsUserInfo, rhsUserInfo);
        }
        {
            Boolean lhsList;
            lhsList = this.isList();
            Boolean rhsList;
            rhsList = that.isList();
            equalsBuilder.append(lhsList, rhsList);
        }
    }

    // Foreign types and self-comparison return without creating a JAXBEqualsBuilder.
    public boolean equals(Object object) {
        if (!(object instanceof ProfileGetInfoResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        this.equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<UserInfo> theUserInfo;
            // This uses the same fields as equals, through the same getters, so equal responses
            // hash alike. Reordering the appends changes the values.
            theUserInfo = (this.getUserInfo());
            hashCodeBuilder.append(theUserInfo);
        }
        {
            Boolean theList;
            theList = this.isList();
            hashCodeBuilder.append(theList);
        }
    }

    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        this.hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
