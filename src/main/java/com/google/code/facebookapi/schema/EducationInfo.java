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
 * <p>Java class for education_info complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="education_info"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="year" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="concentrations"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;sequence&gt;
 *                   &lt;element name="concentration" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *                 &lt;/sequence&gt;
 *                 &lt;attribute name="list" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="degree" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "education_info", propOrder = {
    "name",
    "year",
    "concentrations",
    "degree"
})
public class EducationInfo implements Equals, HashCode, ToString
{

    @XmlElement(required = true)
    protected String name;
    // year is a primitive int. When the element is missing on unmarshal it stays 0, so "no year"
    // and year 0 look the same to equals and hashCode.
    protected int year;
    // Despite required, concentrations can be null. A null here is unequal to an empty
    // Concentrations object, because only the null-versus-null case compares equal.
    @XmlElement(required = true)
    protected EducationInfo.Concentrations concentrations;
    // degree, like name, may still be null. The builders accept it without throwing.
    @XmlElement(required = true)
    protected String degree;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the year property.
     * 
     */
    public int getYear() {
        return year;
    }

    /**
     * Sets the value of the year property.
     * 
     */
    public void setYear(int value) {
        this.year = value;
    }

    /**
     * Gets the value of the concentrations property.
     * 
     * @return
     *     possible object is
     *     {@link EducationInfo.Concentrations }
     *     
     */
    public EducationInfo.Concentrations getConcentrations() {
        return concentrations;
    }

    /**
     * Sets the value of the concentrations property.
     * 
     * @param value
     *     allowed object is
     *     {@link EducationInfo.Concentrations }
     *     
     */
    public void setConcentrations(EducationInfo.Concentrations value) {
        this.concentrations = value;
    }

    /**
     * Gets the value of the degree property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDegree() {
        return degree;
    }

    /**
     * Sets the value of the degree property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDegree(String value) {
        this.degree = value;
    }

    // Appends follow propOrder. Concentrations is appended as a nested object, so its own toString
    // decides that part of the output.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            String theName;
            theName = this.getName();
            toStringBuilder.append("name", theName);
        }
        {
            int theYear;
            theYear = this.getYear();
            toStringBuilder.append("year", theYear);
        }
        {
            EducationInfo.Concentrations theConcentrations;
            theConcentrations = this.getConcentrations();
            toStringBuilder.append("concentrations", theConcentrations);
        }
        {
            String theDegree;
            theDegree = this.getDegree();
            toStringBuilder.append("degree", theDegree);
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // A null or foreign argument marks the builder unequal before the cast. Identity leaves the
    // builder unchanged. Otherwise all four fields are compared, concentrations through its own
    // equals.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if (!(object instanceof EducationInfo)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        if (this == object) {
            return ;
        }
        final EducationInfo that = ((EducationInfo) object);
        {
            String lhsName;
            lhsName = this.getName();
            String rhsName;
            rhsName = that.getName();
            equalsBuilder.append(lhsName, rhsName);
        }
        {
            int lhsYear;
            lhsYear = this.getYear();
            int rhsYear;
            rhsYear = that.getYear();
            equalsBuilder.append(lhsYear, rhsYear);
        }
        {
            EducationInfo.Concentrations lhsConcentrations;
            lhsConcentrations = this.getConcentrations();
            EducationInfo.Concentrations rhsConcentrations;
            rhsConcentrations = that.getConcentrations();
            equalsBuilder.append(lhsConcentrations, rhsConcentrations);
        }
        {
            String lhsDegree;
            lhsDegree = this.getDegree();
            String rhsDegree;
            rhsDegree = that.getDegree();
            equalsBuilder.append(lhsDegree, rhsDegree);
        }
    }

    // The two shortcuts answer without allocating a builder. Any other case is decided field by
    // field in the overload above.
    public boolean equals(Object object) {
        if (!(object instanceof EducationInfo)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // This must cover the same four fields as equals, or equal objects could produce different
    // hashes.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            String theName;
            theName = this.getName();
            hashCodeBuilder.append(theName);
        }
        {
            int theYear;
            theYear = this.getYear();
            hashCodeBuilder.append(theYear);
        }
        {
            EducationInfo.Concentrations theConcentrations;
            theConcentrations = this.getConcentrations();
            hashCodeBuilder.append(theConcentrations);
        }
        {
            String theDegree;
            theDegree = this.getDegree();
            hashCodeBuilder.append(theDegree);
        }
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element name="concentration" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
     *       &lt;/sequence&gt;
     *       &lt;attribute name="list" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "concentration"
    })
    public static class Concentrations implements Equals, HashCode, ToString
    {

        // This stays null until the first call to getConcentration. JAXB fills it directly through
        // field access, bypassing the getter.
        protected List<String> concentration;
        // list is an optional attribute, so it is boxed. It stays null when the attribute is
        // absent, and null is distinct from false in equals and hashCode.
        @XmlAttribute
        protected Boolean list;

        /**
         * Gets the value of the concentration property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the concentration property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getConcentration().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getConcentration() {
            // The list is created lazily. toString, equals and hashCode all go through this
            // getter, so calling any of them allocates the list on an instance that had none. As a
            // result, a null list and an empty list compare equal. For example, a fresh
            // Concentrations equals one whose list was filled and then cleared.
            if (concentration == null) {
                concentration = new ArrayList<String>();
            }
            return this.concentration;
        }

        // Returns null when the attribute was absent. Unboxing the result straight into a boolean
        // would throw NullPointerException.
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

        public void toString(ToStringBuilder toStringBuilder) {
            {
                List<String> theConcentration;
                theConcentration = this.getConcentration();
                toStringBuilder.append("concentration", theConcentration);
            }
            {
                Boolean theList;
                theList = this.isList();
                toStringBuilder.append("list", theList);
            }
        }

        public String toString() {
            ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
            toString(toStringBuilder);
            return toStringBuilder.toString();
        }

        // The list is compared element by element in order, so ["a", "b"] and ["b", "a"] are
        // unequal. The list attribute is compared as a Boolean, where null matches only null.
        public void equals(Object object, EqualsBuilder equalsBuilder) {
            if (!(object instanceof EducationInfo.Concentrations)) {
                equalsBuilder.appendSuper(false);
                return ;
            }
            if (this == object) {
                return ;
            }
            final EducationInfo.Concentrations that = ((EducationInfo.Concentrations) object);
            {
                List<String> lhsConcentration;
                lhsConcentration = this.getConcentration();
                List<String> rhsConcentration;
                rhsConcentration = that.getConcentration();
                equalsBuilder.append(lhsConcentration, rhsConcentration);
            }
            {
                Boolean lhsList;
                lhsList = this.isList();
                Boolean rhsList;
                rhsList = that.isList();
                equalsBuilder.append(lhsList, rhsList);
            }
        }

        // Identity returns true without touching either list. Any other comparison allocates both
        // lists through the getter.
        public boolean equals(Object object) {
            if (!(object instanceof EducationInfo.Concentrations)) {
                return false;
            }
            if (this == object) {
                return true;
            }
            final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
            equals(object, equalsBuilder);
            return equalsBuilder.isEquals();
        }

        // Hashes the same two fields as equals. The list's hash depends on element order, matching
        // equals.
        public void hashCode(HashCodeBuilder hashCodeBuilder) {
            {
                List<String> theConcentration;
                theConcentration = this.getConcentration();
                hashCodeBuilder.append(theConcentration);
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

}
