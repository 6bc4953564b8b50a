/*
 * Carries five yes/no flags naming the meals and drinks a restaurant page specialises in, bound by
 * JAXB to the XML type page_restaurant_specialties. The unmarshaller sets the fields directly. The
 * getters pass the five values in one fixed order to the string, equality and hash builders, so
 * those three operations agree with one another. Until set, every flag is false.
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
 * JAXB reads and writes these fields directly rather than through the setters. propOrder defines
 * the output sequence breakfast through drinks, and any new field must be added to it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "page_restaurant_specialties", propOrder = {
    "breakfast",
    "lunch",
    "dinner",
    "coffee",
    "drinks"
})
public class PageRestaurantSpecialties implements Equals, HashCode, ToString
{

    // The element names equal these field names, since none is annotated. A missing element leaves
    // the primitive flag false, so the object cannot tell "not sent" from "false".
    protected boolean breakfast;
    protected boolean lunch;
    protected boolean dinner;
    protected boolean coffee;
    protected boolean drinks;

    /**
     * Obtém o valor da propriedade breakfast.
     * 
     */
    public boolean isBreakfast() {
        return breakfast;
    }

    /**
     * Define o valor da propriedade breakfast.
     * 
     */
    public void setBreakfast(boolean value) {
        this.breakfast = value;
    }

    /**
     * Obtém o valor da propriedade lunch.
     * 
     */
    public boolean isLunch() {
        return lunch;
    }

    /**
     * Define o valor da propriedade lunch.
     * 
     */
    public void setLunch(boolean value) {
        this.lunch = value;
    }

    /**
     * Obtém o valor da propriedade dinner.
     * 
     */
    public boolean isDinner() {
        return dinner;
    }

    /**
     * Define o valor da propriedade dinner.
     * 
     */
    public void setDinner(boolean value) {
        this.dinner = value;
    }

    /**
     * Obtém o valor da propriedade coffee.
     * 
     */
    public boolean isCoffee() {
        return coffee;
    }

    /**
     * Define o valor da propriedade coffee.
     * 
     */
    public void setCoffee(boolean value) {
        this.coffee = value;
    }

    /**
     * Obtém o valor da propriedade drinks.
     * 
     */
    public boolean isDrinks() {
        return drinks;
    }

    /**
     * Define o valor da propriedade drinks.
     * 
     */
    public void setDrinks(boolean value) {
        this.drinks = value;
    }

    // Appends all five flags as named pairs, in propOrder sequence, to a builder the caller
    // supplies.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            boolean theBreakfast;
            theBreakfast = this.isBreakfast();
            toStringBuilder.append("breakfast", theBreakfast);
        }
        {
            boolean theLunch;
            theLunch = this.isLunch();
            toStringBuilder.append("lunch", theLunch);
        }
        {
            boolean theDinner;
            theDinner = this.isDinner();
            toStringBuilder.append("dinner", theDinner);
        }
        {
            boolean theCoffee;
            theCoffee = this.isCoffee();
            toStringBuilder.append("coffee", theCoffee);
        }
        {
            boolean theDrinks;
            theDrinks = this.isDrinks();
            toStringBuilder.append("drinks", theDrinks);
        }
    }

    // Builds a JAXBToStringBuilder around this instance and reuses the overload above. A page
    // marked only for coffee and drinks would show those two true and the rest false.
    public String toString() {
        final ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // Works on a shared builder. A foreign type or null sets the result false, and a
    // self-comparison returns without appending. Otherwise the five flag pairs are compared, and
    // any one difference, such as lunch true against false, makes the result false.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if ((!(object instanceof PageRestaurantSpecialties))) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        final PageRestaurantSpecialties that = ((PageRestaurantSpecialties) object);
        equalsBuilder.append(this.isBreakfast(), that.isBreakfast());
        equalsBuilder.append(this.isLunch(), that.isLunch());
        equalsBuilder.append(this.isDinner(), that.isDinner());
        equalsBuilder.append(this.isCoffee(), that.isCoffee());
        equalsBuilder.append(this.isDrinks(), that.isDrinks());
    }

    // null fails the type test and returns false. For two different instances the answer comes
    // from comparing all five flags, so two new instances are equal.
    public boolean equals(Object object) {
        if ((!(object instanceof PageRestaurantSpecialties))) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Appends the five flags that equals uses, in the same order, so equal instances share a hash.
    // Reordering these lines changes the values produced.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        hashCodeBuilder.append(this.isBreakfast());
        hashCodeBuilder.append(this.isLunch());
        hashCodeBuilder.append(this.isDinner());
        hashCodeBuilder.append(this.isCoffee());
        hashCodeBuilder.append(this.isDrinks());
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
