/*
 * Holds a short story template as two required strings, a title and a body, bound by JAXB to
 * template_title and template_body in that order. With field access JAXB sets the fields directly
 * during unmarshalling and reads them when marshalling. The builder-taking toString, equals and
 * hashCode each handle both strings in the same order, and the no-argument forms wrap them with a
 * freshly made JAXB builder.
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
 * <p>Java class for short_story_template complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="short_story_template">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="template_title" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="template_body" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "short_story_template", propOrder = {
        "templateTitle",
        "templateBody"
})
public class ShortStoryTemplate
        implements Equals, HashCode, ToString {

    // The annotation supplies the element name, which differs from the field name; required = true
    // declares it mandatory in the mapping without making a missing element fail unmarshalling.
    @XmlElement(name = "template_title", required = true)
    protected String templateTitle;
    // As with the title, null is possible when input that is not validated omits template_body.
    @XmlElement(name = "template_body", required = true)
    protected String templateBody;

    /**
     * Gets the value of the templateTitle property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getTemplateTitle() {
        return templateTitle;
    }

    /**
     * Sets the value of the templateTitle property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTemplateTitle(String value) {
        // No null or empty check: any string, null included, is stored, and a null leaves the
        // element out when marshalling.
        this.templateTitle = value;
    }

    /**
     * Gets the value of the templateBody property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getTemplateBody() {
        return templateBody;
    }

    /**
     * Sets the value of the templateBody property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTemplateBody(String value) {
        this.templateBody = value;
    }

    // Appends title then body under their Java property names, not the XML element names.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            String theTemplateTitle;
            theTemplateTitle = this.getTemplateTitle();
            toStringBuilder.append("templateTitle", theTemplateTitle);
        }
        {
            String theTemplateBody;
            theTemplateBody = this.getTemplateBody();
            toStringBuilder.append("templateBody", theTemplateBody);
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        this.toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    public void equals(Object object,
                       EqualsBuilder equalsBuilder) {
        // A non-template argument, null included, sets the shared builder unequal and stops, which
        // lets an enclosing comparison fail on a mismatched child.
        if (!(object instanceof ShortStoryTemplate)) {
            equalsBuilder.appendSuper(false);
            return;
        }
        // Identity needs no field work; the builder's current state already stands for this pair.
        if (this == object) {
            return;
        }
        ShortStoryTemplate that = ((ShortStoryTemplate) object);
        {
            String lhsTemplateTitle;
            lhsTemplateTitle = this.getTemplateTitle();
            String rhsTemplateTitle;
            rhsTemplateTitle = that.getTemplateTitle();
            equalsBuilder.append(lhsTemplateTitle, rhsTemplateTitle);
        }
        {
            String lhsTemplateBody;
            lhsTemplateBody = this.getTemplateBody();
            String rhsTemplateBody;
            rhsTemplateBody = that.getTemplateBody();
            // Example: titles "A" and "A" keep the builder equal, then bodies "x" and "y" make it
            // unequal, so the pair differs on the body alone.
            equalsBuilder.append(lhsTemplateBody, rhsTemplateBody);
        }
    }

    // Handles null, other types and identity directly, building a comparison only for two distinct
    // templates.
    public boolean equals(Object object) {
        if (!(object instanceof ShortStoryTemplate)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        this.equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Hashes the same two strings equals compares, in the same order, keeping equal templates on
    // equal hashes.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            String theTemplateTitle;
            theTemplateTitle = this.getTemplateTitle();
            hashCodeBuilder.append(theTemplateTitle);
        }
        {
            String theTemplateBody;
            theTemplateBody = this.getTemplateBody();
            hashCodeBuilder.append(theTemplateBody);
        }
    }

    // Recomputed on each call from the current strings, so a template changed after it was put
    // into a hash-based set may no longer be found under its old hash.
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        this.hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
