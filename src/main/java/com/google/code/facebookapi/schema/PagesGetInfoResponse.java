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
 * This is the root element pages_getInfo_response, with an anonymous type. Fields are bound
 * directly, and page is its only child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "page"
})
@XmlRootElement(name = "pages_getInfo_response")
public class PagesGetInfoResponse implements Equals, HashCode, ToString
{

    // Each Page becomes one page element. The field stays null until getPage is first called or
    // JAXB fills it.
    protected List<Page> page;
    // The list flag is an XML attribute, not an element. As a boxed Boolean it stays null when the
    // attribute is absent, which is distinct from false.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the page property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the page property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPage().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Page }
     * @return
     *     The value of the page property.
     */
    public List<Page> getPage() {
        // Created lazily so callers never get null. After this call an absent list and an empty
        // list look the same.
        if(page == null) {
            page = new ArrayList<Page>();
        }
        return this.page;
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
            List<Page> thePage;
            // Going through getPage creates the list as a side effect. Even toString turns a null
            // field into an empty list.
            thePage = this.getPage();
            toStringBuilder.append("page", thePage);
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
        if ((!(object instanceof PagesGetInfoResponse))) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        final PagesGetInfoResponse that = ((PagesGetInfoResponse) object);
        // Both sides go through getPage, so a null list and an empty list compare equal. The
        // isList values may be null and are compared as given.
        equalsBuilder.append(this.getPage(), that.getPage());
        equalsBuilder.append(this.isList(), that.isList());
    }

    public boolean equals(Object object) {
        if ((!(object instanceof PagesGetInfoResponse))) {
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
        hashCodeBuilder.append(this.getPage());
        hashCodeBuilder.append(this.isList());
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
