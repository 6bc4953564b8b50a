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
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"idMap"})
@XmlRootElement(name = "update_decodeIDs_response")
public class UpdateDecodeIDsResponse implements Equals, HashCode, ToString {

    // As a root element, this class can be marshalled or unmarshalled on its own as
    // update_decodeIDs_response. Its only content is the repeated id_map element and the optional
    // list attribute.
    @XmlElement(name = "id_map")
    protected List<IdMap> idMap;
    // Kept as Boolean so an absent attribute stays null and is not written. Null and FALSE count
    // as different in equals and hashCode.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the idMap property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the idMap property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getIdMap().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link IdMap }
     *
     *
     */
    public List<IdMap> getIdMap() {
        // Never returns null; the list is created on first access. equals, hashCode and toString
        // all go through here, so a response whose field is null and one with an empty list
        // compare and hash the same.
        if (idMap == null) {
            idMap = new ArrayList<IdMap>();
        }
        return this.idMap;
    }

    /**
     * Gets the value of the list property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isList() {
        return list;
    }

    /**
     * Sets the value of the list property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setList(Boolean value) {
        this.list = value;
    }

    public void toString(ToStringBuilder toStringBuilder) {
        {
            List<IdMap> theIdMap;
            theIdMap = this.getIdMap();
            toStringBuilder.append("idMap", theIdMap);
        }
        {
            Boolean theList;
            theList = this.isList();
            toStringBuilder.append("list", theList);
        }
    }

    @Override
    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);;
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // The type check precedes the identity check. A null or other-typed object marks the caller's
    // builder unequal, while the same instance leaves it untouched.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if (!(object instanceof UpdateDecodeIDsResponse)) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        final UpdateDecodeIDsResponse that = ((UpdateDecodeIDsResponse) object);
        {
            List<IdMap> lhsIdMap;
            lhsIdMap = this.getIdMap();
            List<IdMap> rhsIdMap;
            rhsIdMap = that.getIdMap();
            equalsBuilder.append(lhsIdMap, rhsIdMap);
        }
        {
            Boolean lhsList;
            lhsList = this.isList();
            Boolean rhsList;
            rhsList = that.isList();
            equalsBuilder.append(lhsList, rhsList);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UpdateDecodeIDsResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<IdMap> theIdMap;
            theIdMap = this.getIdMap();
            hashCodeBuilder.append(theIdMap);
        }
        {
            Boolean theList;
            theList = this.isList();
            hashCodeBuilder.append(theList);
        }
    }

    @Override
    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();;
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
