/*
 * Holds five yes/no flags for the payment methods of a page, bound to the XML type
 * page_payment_options through JAXB. Unmarshalling writes straight into the fields. The getters
 * then feed the same five values, in the same order, to the string, equality and hash builders, so
 * all three agree on what makes two instances alike. No call order is required, and a fresh
 * instance reads as all false.
 */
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
 * Field access means JAXB reads and writes the fields directly and never calls the setters.
 * propOrder fixes the order of the elements on output, so a new field must be listed here as well
 * as declared.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "page_payment_options", propOrder = {
    "cashOnly",
    "visa",
    "amex",
    "mastercard",
    "discover"
})
public class PagePaymentOptions implements Equals, HashCode, ToString
{

    // Maps the XML element cash_only onto this camel-case field. The other four fields carry no
    // annotation, so their element names are the field names as written. Being primitive, a flag
    // whose element is absent stays false, so absent and false cannot be told apart.
    @XmlElement(name = "cash_only")
    protected boolean cashOnly;
    protected boolean visa;
    protected boolean amex;
    protected boolean mastercard;
    protected boolean discover;

    /**
     * Obtém o valor da propriedade cashOnly.
     * 
     */
    public boolean isCashOnly() {
        return cashOnly;
    }

    /**
     * Define o valor da propriedade cashOnly.
     * 
     */
    public void setCashOnly(boolean value) {
        this.cashOnly = value;
    }

    /**
     * Obtém o valor da propriedade visa.
     * 
     */
    public boolean isVisa() {
        return visa;
    }

    /**
     * Define o valor da propriedade visa.
     * 
     */
    public void setVisa(boolean value) {
        this.visa = value;
    }

    /**
     * Obtém o valor da propriedade amex.
     * 
     */
    public boolean isAmex() {
        return amex;
    }

    /**
     * Define o valor da propriedade amex.
     * 
     */
    public void setAmex(boolean value) {
        this.amex = value;
    }

    /**
     * Obtém o valor da propriedade mastercard.
     * 
     */
    public boolean isMastercard() {
        return mastercard;
    }

    /**
     * Define o valor da propriedade mastercard.
     * 
     */
    public void setMastercard(boolean value) {
        this.mastercard = value;
    }

    /**
     * Obtém o valor da propriedade discover.
     * 
     */
    public boolean isDiscover() {
        return discover;
    }

    /**
     * Define o valor da propriedade discover.
     * 
     */
    public void setDiscover(boolean value) {
        this.discover = value;
    }

    // Appends each flag as a name and value pair in propOrder sequence, so a caller can add these
    // fields to a builder it already holds.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            boolean theCashOnly;
            theCashOnly = this.isCashOnly();
            toStringBuilder.append("cashOnly", theCashOnly);
        }
        {
            boolean theVisa;
            theVisa = this.isVisa();
            toStringBuilder.append("visa", theVisa);
        }
        {
            boolean theAmex;
            theAmex = this.isAmex();
            toStringBuilder.append("amex", theAmex);
        }
        {
            boolean theMastercard;
            theMastercard = this.isMastercard();
            toStringBuilder.append("mastercard", theMastercard);
        }
        {
            boolean theDiscover;
            theDiscover = this.isDiscover();
            toStringBuilder.append("discover", theDiscover);
        }
    }

    // Wraps this object in a JAXBToStringBuilder and fills it through the method above. An
    // instance with only visa set would show visa as true and the other four as false.
    public String toString() {
        final ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // Adds to a shared builder. An argument of another type, or null, forces the result to false.
    // The same reference returns without appending anything, which leaves the builder's earlier
    // result unchanged. Otherwise each flag pair is compared, and one mismatch, such as visa true
    // against false, makes the whole result false.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if ((!(object instanceof PagePaymentOptions))) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        final PagePaymentOptions that = ((PagePaymentOptions) object);
        equalsBuilder.append(this.isCashOnly(), that.isCashOnly());
        equalsBuilder.append(this.isVisa(), that.isVisa());
        equalsBuilder.append(this.isAmex(), that.isAmex());
        equalsBuilder.append(this.isMastercard(), that.isMastercard());
        equalsBuilder.append(this.isDiscover(), that.isDiscover());
    }

    // null fails the instanceof test and gives false. Two distinct instances are equal only when
    // all five flags match, so two fresh instances compare equal.
    public boolean equals(Object object) {
        if ((!(object instanceof PagePaymentOptions))) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Appends the same five flags that equals compares, which keeps equal instances hashing alike.
    // Changing the append order changes the resulting values.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        hashCodeBuilder.append(this.isCashOnly());
        hashCodeBuilder.append(this.isVisa());
        hashCodeBuilder.append(this.isAmex());
        hashCodeBuilder.append(this.isMastercard());
        hashCodeBuilder.append(this.isDiscover());
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
