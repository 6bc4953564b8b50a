/*
 * Records nine yes/no flags for the services a restaurant page offers, bound by JAXB to the XML
 * type page_restaurant_services. Unmarshalling fills the fields directly. The getters supply those
 * nine values, always in the same sequence, to the string, equality and hash builders, so the
 * three views of an instance stay consistent. A new instance has every flag false until a setter
 * or the unmarshaller changes it.
 */
package com.google.code.facebookapi.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 * With field access JAXB bypasses the setters and works on the fields. propOrder sets the order in
 * which the nine elements are written, so each added field needs an entry here too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "page_restaurant_services", propOrder = {
    "reserve",
    "walkins",
    "groups",
    "kids",
    "takeout",
    "delivery",
    "catering",
    "waiter",
    "outdoor"
})
public class PageRestaurantServices implements Equals, HashCode, ToString
{

    // None of these fields is annotated, so each element name matches its field name exactly, for
    // example walkins. Primitive booleans cannot hold null, so an element missing from the input
    // leaves its flag false.
    protected boolean reserve;
    protected boolean walkins;
    protected boolean groups;
    protected boolean kids;
    protected boolean takeout;
    protected boolean delivery;
    protected boolean catering;
    protected boolean waiter;
    protected boolean outdoor;

    /**
     * Obtém o valor da propriedade reserve.
     * 
     */
    public boolean isReserve() {
        return reserve;
    }

    /**
     * Define o valor da propriedade reserve.
     * 
     */
    public void setReserve(boolean value) {
        this.reserve = value;
    }

    /**
     * Obtém o valor da propriedade walkins.
     * 
     */
    public boolean isWalkins() {
        return walkins;
    }

    /**
     * Define o valor da propriedade walkins.
     * 
     */
    public void setWalkins(boolean value) {
        this.walkins = value;
    }

    /**
     * Obtém o valor da propriedade groups.
     * 
     */
    public boolean isGroups() {
        return groups;
    }

    /**
     * Define o valor da propriedade groups.
     * 
     */
    public void setGroups(boolean value) {
        this.groups = value;
    }

    /**
     * Obtém o valor da propriedade kids.
     * 
     */
    public boolean isKids() {
        return kids;
    }

    /**
     * Define o valor da propriedade kids.
     * 
     */
    public void setKids(boolean value) {
        this.kids = value;
    }

    /**
     * Obtém o valor da propriedade takeout.
     * 
     */
    public boolean isTakeout() {
        return takeout;
    }

    /**
     * Define o valor da propriedade takeout.
     * 
     */
    public void setTakeout(boolean value) {
        this.takeout = value;
    }

    /**
     * Obtém o valor da propriedade delivery.
     * 
     */
    public boolean isDelivery() {
        return delivery;
    }

    /**
     * Define o valor da propriedade delivery.
     * 
     */
    public void setDelivery(boolean value) {
        this.delivery = value;
    }

    /**
     * Obtém o valor da propriedade catering.
     * 
     */
    public boolean isCatering() {
        return catering;
    }

    /**
     * Define o valor da propriedade catering.
     * 
     */
    public void setCatering(boolean value) {
        this.catering = value;
    }

    /**
     * Obtém o valor da propriedade waiter.
     * 
     */
    public boolean isWaiter() {
        return waiter;
    }

    /**
     * Define o valor da propriedade waiter.
     * 
     */
    public void setWaiter(boolean value) {
        this.waiter = value;
    }

    /**
     * Obtém o valor da propriedade outdoor.
     * 
     */
    public boolean isOutdoor() {
        return outdoor;
    }

    /**
     * Define o valor da propriedade outdoor.
     * 
     */
    public void setOutdoor(boolean value) {
        this.outdoor = value;
    }

    // Appends the nine flags as name and value pairs in the declared order. This lets a caller
    // that already holds a builder, such as an enclosing object's toString, include these fields.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            boolean theReserve;
            theReserve = this.isReserve();
            toStringBuilder.append("reserve", theReserve);
        }
        {
            boolean theWalkins;
            theWalkins = this.isWalkins();
            toStringBuilder.append("walkins", theWalkins);
        }
        {
            boolean theGroups;
            theGroups = this.isGroups();
            toStringBuilder.append("groups", theGroups);
        }
        {
            boolean theKids;
            theKids = this.isKids();
            toStringBuilder.append("kids", theKids);
        }
        {
            boolean theTakeout;
            theTakeout = this.isTakeout();
            toStringBuilder.append("takeout", theTakeout);
        }
        {
            boolean theDelivery;
            theDelivery = this.isDelivery();
            toStringBuilder.append("delivery", theDelivery);
        }
        {
            boolean theCatering;
            theCatering = this.isCatering();
            toStringBuilder.append("catering", theCatering);
        }
        {
            boolean theWaiter;
            theWaiter = this.isWaiter();
            toStringBuilder.append("waiter", theWaiter);
        }
        {
            boolean theOutdoor;
            theOutdoor = this.isOutdoor();
            toStringBuilder.append("outdoor", theOutdoor);
        }
    }

    // Creates a JAXBToStringBuilder for this object and delegates the filling to the overload
    // above. A restaurant offering only takeout and delivery would show those two as true and the
    // remaining seven as false.
    public String toString() {
        final ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // Feeds a shared EqualsBuilder. A non-matching type or null marks the result false and stops,
    // so no field pairs are appended.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if ((!(object instanceof PageRestaurantServices))) {
            equalsBuilder.appendSuper(false);
            return;
        }
        // Comparing an object with itself appends nothing. The builder keeps whatever result it
        // held before this call.
        if (this == object) {
            return;
        }
        // Each of the nine pairs is appended. A single difference, such as kids true against kids
        // false, leaves the final result false however many other flags match.
        final PageRestaurantServices that = ((PageRestaurantServices) object);
        equalsBuilder.append(this.isReserve(), that.isReserve());
        equalsBuilder.append(this.isWalkins(), that.isWalkins());
        equalsBuilder.append(this.isGroups(), that.isGroups());
        equalsBuilder.append(this.isKids(), that.isKids());
        equalsBuilder.append(this.isTakeout(), that.isTakeout());
        equalsBuilder.append(this.isDelivery(), that.isDelivery());
        equalsBuilder.append(this.isCatering(), that.isCatering());
        equalsBuilder.append(this.isWaiter(), that.isWaiter());
        equalsBuilder.append(this.isOutdoor(), that.isOutdoor());
    }

    // Uses the same two early exits as the builder overload. null yields false, and the same
    // reference yields true without building anything.
    public boolean equals(Object object) {
        if ((!(object instanceof PageRestaurantServices))) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Hashes exactly the nine flags that equals compares, in the same order. Two instances that
    // compare equal therefore always produce the same hash.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        hashCodeBuilder.append(this.isReserve());
        hashCodeBuilder.append(this.isWalkins());
        hashCodeBuilder.append(this.isGroups());
        hashCodeBuilder.append(this.isKids());
        hashCodeBuilder.append(this.isTakeout());
        hashCodeBuilder.append(this.isDelivery());
        hashCodeBuilder.append(this.isCatering());
        hashCodeBuilder.append(this.isWaiter());
        hashCodeBuilder.append(this.isOutdoor());
    }

    // A fresh JAXBHashCodeBuilder per call means the result depends only on the current flag
    // values. Changing a flag after the object is stored in a hash-based collection would change
    // its hash.
    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
