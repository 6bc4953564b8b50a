package com.google.code.facebookapi.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 * 
 *     <p>Work information (such as location, company name, description, etc.)</p>
 *  
 * 
 * <p>Java class for work_info complex type.</p>
 * <pre>
 * &lt;complexType name="work_info">
 * &lt;complexContent>
 * &lt;restriction base="{http://schemas.xmlsoap.org/soap/encoding/}Array">
 * &lt;sequence>
 * &lt;element name="location" type="{http://api.facebook.com/1.0/}location"/>
 * &lt;element name="company_name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * &lt;element name="position" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * &lt;element name="start_date" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * &lt;element name="end_date" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * &lt;/sequence>
 * &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "work_info", propOrder = {
    "location",
    "companyName",
    "position",
    "description",
    "startDate",
    "endDate"
})
public class WorkInfo
    implements Equals, HashCode, ToString
{

    // Required does not stop a null value at runtime unless a schema is set on the unmarshaller,
    // so every field here may still be null.
    @XmlElement(required = true)
    protected Location location;
    // The XML name "company_name" is fixed here; the propOrder entry uses the Java field name and
    // must change with it.
    @XmlElement(name = "company_name", required = true)
    protected String companyName;
    @XmlElement(required = true)
    protected String position;
    @XmlElement(required = true)
    protected String description;
    // Dates are kept as plain strings exactly as received; no parsing or format check happens in
    // this class.
    @XmlElement(name = "start_date", required = true)
    protected String startDate;
    // Kept as a string like start_date, so an empty or missing end date is passed through
    // unchanged.
    @XmlElement(name = "end_date", required = true)
    protected String endDate;

    /**
     * Gets the value of the location property.
     * 
     * @return
     *     possible object is
     *     {@link Location }
     *     
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value
     *     allowed object is
     *     {@link Location }
     *     
     */
    public void setLocation(Location value) {
        this.location = value;
    }

    /**
     * Gets the value of the companyName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * Sets the value of the companyName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompanyName(String value) {
        this.companyName = value;
    }

    /**
     * Gets the value of the position property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPosition() {
        return position;
    }

    /**
     * Sets the value of the position property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPosition(String value) {
        this.position = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartDate(String value) {
        this.startDate = value;
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndDate(String value) {
        this.endDate = value;
    }

    // Appends in schema order; location is printed through its own toString, and null fields print
    // as null.
    public void toString(ToStringBuilder toStringBuilder) {
        Location theLocation;
        theLocation = this.getLocation();
        toStringBuilder.append("location", theLocation);
        String theCompanyName;
        theCompanyName = this.getCompanyName();
        toStringBuilder.append("companyName", theCompanyName);
        String thePosition;
        thePosition = this.getPosition();
        toStringBuilder.append("position", thePosition);
        String theDescription;
        theDescription = this.getDescription();
        toStringBuilder.append("description", theDescription);
        String theStartDate;
        theStartDate = this.getStartDate();
        toStringBuilder.append("startDate", theStartDate);
        String theEndDate;
        theEndDate = this.getEndDate();
        toStringBuilder.append("endDate", theEndDate);
    }

    public String toString() {
        final ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        this.toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // A non-WorkInfo sets the shared builder to unequal, so a parent comparison that includes this
    // object fails as well.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if (!(object instanceof WorkInfo)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        // Identity returns without touching the builder, which keeps any earlier result from the
        // parent comparison.
        if (this == object) {
            return ;
        }
        final WorkInfo that = ((WorkInfo) object);
        // Location is compared with its own equals, so two WorkInfo objects match only if their
        // locations match field by field.
        equalsBuilder.append(this.getLocation(), that.getLocation());
        equalsBuilder.append(this.getCompanyName(), that.getCompanyName());
        equalsBuilder.append(this.getPosition(), that.getPosition());
        equalsBuilder.append(this.getDescription(), that.getDescription());
        equalsBuilder.append(this.getStartDate(), that.getStartDate());
        equalsBuilder.append(this.getEndDate(), that.getEndDate());
    }

    // Null fails the instanceof test and returns false; only when the types match is a builder
    // created to compare the six fields.
    public boolean equals(Object object) {
        if (!(object instanceof WorkInfo)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        this.equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Must stay in step with equals: the same six values in the same order, with null fields
    // allowed.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        hashCodeBuilder.append(this.getLocation());
        hashCodeBuilder.append(this.getCompanyName());
        hashCodeBuilder.append(this.getPosition());
        hashCodeBuilder.append(this.getDescription());
        hashCodeBuilder.append(this.getStartDate());
        hashCodeBuilder.append(this.getEndDate());
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        this.hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
