package com.google.code.facebookapi.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 * Java class for user_info complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user_info", propOrder = {"title", "type", "infoFields"})
public class UserInfo implements Equals, HashCode, ToString {

    // The title is required by the schema, but nothing here enforces it. A null title is omitted
    // on output and compared as null by equals.
    @XmlElement(required = true)
    protected String title;
    // No annotation is needed: with field access the element name defaults to the field name,
    // type. As a primitive int, it reads 0 when the element is absent and is always written out.
    protected int type;
    // Required by the schema but may still be null. A null value is left out when marshalling.
    @XmlElement(name = "info_fields", required = true)
    protected InfoFields infoFields;

    /**
     * Gets the value of the title property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the type property.
     *
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     */
    public void setType(int value) {
        this.type = value;
    }

    /**
     * Gets the value of the infoFields property.
     *
     * @return possible object is {@link InfoFields }
     *
     */
    public InfoFields getInfoFields() {
        return infoFields;
    }

    /**
     * Sets the value of the infoFields property.
     *
     * @param value
     *            allowed object is {@link InfoFields }
     *
     */
    public void setInfoFields(InfoFields value) {
        this.infoFields = value;
    }

    public void toString(ToStringBuilder toStringBuilder) {
        {
            String theTitle;
            theTitle = this.getTitle();
            toStringBuilder.append("title", theTitle);
        }
        {
            int theType;
            theType = this.getType();
            toStringBuilder.append("type", theType);
        }
        {
            InfoFields theInfoFields;
            theInfoFields = this.getInfoFields();
            toStringBuilder.append("infoFields", theInfoFields);
        }
    }

    @Override
    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);;
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // Adds this object's fields to a caller's builder so an enclosing object can include them in
    // its own comparison. A null or foreign object marks the builder unequal first.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if (!(object instanceof UserInfo)) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        final UserInfo that = ((UserInfo) object);
        {
            String lhsTitle;
            lhsTitle = this.getTitle();
            String rhsTitle;
            rhsTitle = that.getTitle();
            equalsBuilder.append(lhsTitle, rhsTitle);
        }
        {
            // The int is compared by value, so records differing only in type, for example 1
            // against 2, are unequal.
            int lhsType;
            lhsType = this.getType();
            int rhsType;
            rhsType = that.getType();
            equalsBuilder.append(lhsType, rhsType);
        }
        {
            InfoFields lhsInfoFields;
            lhsInfoFields = this.getInfoFields();
            InfoFields rhsInfoFields;
            rhsInfoFields = that.getInfoFields();
            equalsBuilder.append(lhsInfoFields, rhsInfoFields);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UserInfo)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Must append the same fields as equals, or equal objects could hash differently.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            String theTitle;
            theTitle = this.getTitle();
            hashCodeBuilder.append(theTitle);
        }
        {
            int theType;
            theType = this.getType();
            hashCodeBuilder.append(theType);
        }
        {
            InfoFields theInfoFields;
            theInfoFields = this.getInfoFields();
            hashCodeBuilder.append(theInfoFields);
        }
    }

    @Override
    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();;
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"infoField"})
    public static class InfoFields implements Equals, HashCode, ToString {

        // Holds the info_fields element: repeated info_field entries plus an optional list
        // attribute. A null list field writes nothing, just as an empty one does.
        @XmlElement(name = "info_field")
        protected List<InfoField> infoField;
        // Nullable so an absent attribute stays absent. Null and FALSE differ in equals.
        @XmlAttribute
        protected Boolean list;

        /**
         * Gets the value of the infoField property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the infoField property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getInfoField().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link InfoField }
         *
         *
         */
        public List<InfoField> getInfoField() {
            // Never returns null. equals, hashCode and toString call this too, so they turn a null
            // field into an empty list, and null and empty compare equal.
            if (infoField == null) {
                infoField = new ArrayList<InfoField>();
            }
            return this.infoField;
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
                List<InfoField> theInfoField;
                theInfoField = this.getInfoField();
                toStringBuilder.append("infoField", theInfoField);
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

        public void equals(Object object, EqualsBuilder equalsBuilder) {
            if (!(object instanceof InfoFields)) {
                equalsBuilder.appendSuper(false);
                return;
            }
            if (this == object) {
                return;
            }
            final InfoFields that = ((InfoFields) object);
            {
                List<InfoField> lhsInfoField;
                lhsInfoField = this.getInfoField();
                List<InfoField> rhsInfoField;
                rhsInfoField = that.getInfoField();
                equalsBuilder.append(lhsInfoField, rhsInfoField);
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
            if (!(object instanceof InfoFields)) {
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
                List<InfoField> theInfoField;
                theInfoField = this.getInfoField();
                hashCodeBuilder.append(theInfoField);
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

}
