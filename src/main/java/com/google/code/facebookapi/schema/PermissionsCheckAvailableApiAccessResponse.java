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
 * This is the root element permissions_checkAvailableApiAccess_response, with an anonymous type.
 * Fields are bound directly, and the string list is its only child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "permissionsCheckAvailableApiAccessResponseElt"
})
@XmlRootElement(name = "permissions_checkAvailableApiAccess_response")
public class PermissionsCheckAvailableApiAccessResponse implements Equals, HashCode, ToString
{

    // Each string becomes one permissions_checkAvailableApiAccess_response_elt element; the Java
    // name is mapped explicitly. The field stays null until the getter is first called or JAXB
    // fills it.
    @XmlElement(name = "permissions_checkAvailableApiAccess_response_elt")
    protected List<String> permissionsCheckAvailableApiAccessResponseElt;
    // The list flag is an XML attribute. It stays null when the attribute is absent, and null is
    // distinct from false.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the permissionsCheckAvailableApiAccessResponseElt property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the permissionsCheckAvailableApiAccessResponseElt property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPermissionsCheckAvailableApiAccessResponseElt().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * @return
     *     The value of the permissionsCheckAvailableApiAccessResponseElt property.
     */
    public List<String> getPermissionsCheckAvailableApiAccessResponseElt() {
        // Created lazily so callers never get null. Afterwards an absent list and an empty list
        // cannot be told apart.
        if(permissionsCheckAvailableApiAccessResponseElt == null) {
            permissionsCheckAvailableApiAccessResponseElt = new ArrayList<String>();
        }
        return this.permissionsCheckAvailableApiAccessResponseElt;
    }

    /**
     * Obtém o valor da propriedade list.
     * @return
     *     O valor da propriedade list.
     */
    public Boolean isList() {
        return list;
    }

    /**
     * Define o valor da propriedade list.
     * @param value
     *     O novo valor da propriedade list.
     */
    public void setList(Boolean value) {
        this.list = value;
    }

    public void toString(ToStringBuilder toStringBuilder) {
        {
            List<String> thePermissionsCheckAvailableApiAccessResponseElt;
            // Calling the getter here replaces a null field with an empty list, so toString can
            // change the object's state.
            thePermissionsCheckAvailableApiAccessResponseElt = this.getPermissionsCheckAvailableApiAccessResponseElt();
            toStringBuilder.append("permissionsCheckAvailableApiAccessResponseElt", thePermissionsCheckAvailableApiAccessResponseElt);
        }
        {
            Boolean theList;
            theList = this.isList();
            toStringBuilder.append("list", theList);
        }
    }

    public String toString() {
        final ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if ((!(object instanceof PermissionsCheckAvailableApiAccessResponse))) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        final PermissionsCheckAvailableApiAccessResponse that = ((PermissionsCheckAvailableApiAccessResponse) object);
        // Both lists come from the getter, so null and empty compare equal. The items are compared
        // in order, so the same strings in a different order make the objects unequal.
        equalsBuilder.append(this.getPermissionsCheckAvailableApiAccessResponseElt(), that.getPermissionsCheckAvailableApiAccessResponseElt());
        equalsBuilder.append(this.isList(), that.isList());
    }

    public boolean equals(Object object) {
        if ((!(object instanceof PermissionsCheckAvailableApiAccessResponse))) {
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
        // Uses the getter like equals does, so a null list and an empty list hash alike and stay
        // consistent with equals.
        hashCodeBuilder.append(this.getPermissionsCheckAvailableApiAccessResponseElt());
        hashCodeBuilder.append(this.isList());
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
