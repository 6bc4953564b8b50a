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
 * Java class for template_bundle complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "template_bundle", propOrder = {"oneLineStoryTemplates", "shortStoryTemplates", "fullStoryTemplate", "actionLinks", "timeCreated", "templateBundleId"})
public class TemplateBundle implements Equals, HashCode, ToString {

    // JAXB reads and writes these fields directly because of field access, not the getters, so
    // logic added to an accessor is skipped when marshalling. The four object elements are marked
    // required, yet nothing here stops them being null. A null one is simply left out of the
    // output.
    @XmlElement(name = "one_line_story_templates", required = true)
    protected OneLineStoryTemplates oneLineStoryTemplates;
    @XmlElement(name = "short_story_templates", required = true)
    protected ShortStoryTemplates shortStoryTemplates;
    @XmlElement(name = "full_story_template", required = true)
    protected FullStoryTemplate fullStoryTemplate;
    @XmlElement(name = "action_links", required = true)
    protected ActionLinks actionLinks;
    // The two longs are primitives, so a missing element leaves 0, as does a bundle built in code.
    // Zero and absent cannot be told apart, and both are always written out.
    @XmlElement(name = "time_created")
    protected long timeCreated;
    // The propOrder list names every mapped field and fixes the output element order. Renaming or
    // adding a field without updating that list makes the JAXB context fail to build.
    @XmlElement(name = "template_bundle_id")
    protected long templateBundleId;

    /**
     * Gets the value of the oneLineStoryTemplates property.
     *
     * @return possible object is {@link OneLineStoryTemplates }
     *
     */
    public com.google.code.facebookapi.schema.TemplateBundle.OneLineStoryTemplates getOneLineStoryTemplates() {
        return oneLineStoryTemplates;
    }

    /**
     * Sets the value of the oneLineStoryTemplates property.
     *
     * @param value
     *            allowed object is {@link OneLineStoryTemplates }
     *
     */
    public void setOneLineStoryTemplates(com.google.code.facebookapi.schema.TemplateBundle.OneLineStoryTemplates value) {
        this.oneLineStoryTemplates = value;
    }

    /**
     * Gets the value of the shortStoryTemplates property.
     *
     * @return possible object is {@link ShortStoryTemplates }
     *
     */
    public com.google.code.facebookapi.schema.TemplateBundle.ShortStoryTemplates getShortStoryTemplates() {
        return shortStoryTemplates;
    }

    /**
     * Sets the value of the shortStoryTemplates property.
     *
     * @param value
     *            allowed object is {@link ShortStoryTemplates }
     *
     */
    public void setShortStoryTemplates(com.google.code.facebookapi.schema.TemplateBundle.ShortStoryTemplates value) {
        this.shortStoryTemplates = value;
    }

    /**
     * Gets the value of the fullStoryTemplate property.
     *
     * @return possible object is {@link FullStoryTemplate }
     *
     */
    public FullStoryTemplate getFullStoryTemplate() {
        return fullStoryTemplate;
    }

    /**
     * Sets the value of the fullStoryTemplate property.
     *
     * @param value
     *            allowed object is {@link FullStoryTemplate }
     *
     */
    public void setFullStoryTemplate(FullStoryTemplate value) {
        this.fullStoryTemplate = value;
    }

    /**
     * Gets the value of the actionLinks property.
     *
     * @return possible object is {@link ActionLinks }
     *
     */
    public com.google.code.facebookapi.schema.TemplateBundle.ActionLinks getActionLinks() {
        return actionLinks;
    }

    /**
     * Sets the value of the actionLinks property.
     *
     * @param value
     *            allowed object is {@link ActionLinks }
     *
     */
    public void setActionLinks(com.google.code.facebookapi.schema.TemplateBundle.ActionLinks value) {
        this.actionLinks = value;
    }

    /**
     * Gets the value of the timeCreated property.
     *
     */
    public long getTimeCreated() {
        return timeCreated;
    }

    /**
     * Sets the value of the timeCreated property.
     *
     */
    public void setTimeCreated(long value) {
        this.timeCreated = value;
    }

    /**
     * Gets the value of the templateBundleId property.
     *
     */
    public long getTemplateBundleId() {
        return templateBundleId;
    }

    /**
     * Sets the value of the templateBundleId property.
     *
     */
    public void setTemplateBundleId(long value) {
        this.templateBundleId = value;
    }

    // Appends every mapped field, null ones included, so the text shows which required parts are
    // missing. The order matches propOrder.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            OneLineStoryTemplates theOneLineStoryTemplates;
            theOneLineStoryTemplates = this.getOneLineStoryTemplates();
            toStringBuilder.append("oneLineStoryTemplates", theOneLineStoryTemplates);
        }
        {
            ShortStoryTemplates theShortStoryTemplates;
            theShortStoryTemplates = this.getShortStoryTemplates();
            toStringBuilder.append("shortStoryTemplates", theShortStoryTemplates);
        }
        {
            FullStoryTemplate theFullStoryTemplate;
            theFullStoryTemplate = this.getFullStoryTemplate();
            toStringBuilder.append("fullStoryTemplate", theFullStoryTemplate);
        }
        {
            ActionLinks theActionLinks;
            theActionLinks = this.getActionLinks();
            toStringBuilder.append("actionLinks", theActionLinks);
        }
        {
            long theTimeCreated;
            theTimeCreated = this.getTimeCreated();
            toStringBuilder.append("timeCreated", theTimeCreated);
        }
        {
            long theTemplateBundleId;
            theTemplateBundleId = this.getTemplateBundleId();
            toStringBuilder.append("templateBundleId", theTemplateBundleId);
        }
    }

    @Override
    public String toString() {
        // A new builder is made on every call, so the text always reflects the current field
        // values.
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);;
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // Feeds the comparison into a caller's builder, so a containing object can fold it into its
    // own. The type check must come first: a null or foreign object marks the builder unequal and
    // stops. The same instance adds nothing, leaving the builder's result as it was.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if (!(object instanceof TemplateBundle)) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        // Fields are compared in propOrder order. Once one pair differs, EqualsBuilder ignores the
        // later appends.
        final TemplateBundle that = ((TemplateBundle) object);
        {
            OneLineStoryTemplates lhsOneLineStoryTemplates;
            lhsOneLineStoryTemplates = this.getOneLineStoryTemplates();
            OneLineStoryTemplates rhsOneLineStoryTemplates;
            rhsOneLineStoryTemplates = that.getOneLineStoryTemplates();
            equalsBuilder.append(lhsOneLineStoryTemplates, rhsOneLineStoryTemplates);
        }
        {
            ShortStoryTemplates lhsShortStoryTemplates;
            lhsShortStoryTemplates = this.getShortStoryTemplates();
            ShortStoryTemplates rhsShortStoryTemplates;
            rhsShortStoryTemplates = that.getShortStoryTemplates();
            equalsBuilder.append(lhsShortStoryTemplates, rhsShortStoryTemplates);
        }
        {
            FullStoryTemplate lhsFullStoryTemplate;
            lhsFullStoryTemplate = this.getFullStoryTemplate();
            FullStoryTemplate rhsFullStoryTemplate;
            rhsFullStoryTemplate = that.getFullStoryTemplate();
            equalsBuilder.append(lhsFullStoryTemplate, rhsFullStoryTemplate);
        }
        {
            ActionLinks lhsActionLinks;
            lhsActionLinks = this.getActionLinks();
            ActionLinks rhsActionLinks;
            rhsActionLinks = that.getActionLinks();
            equalsBuilder.append(lhsActionLinks, rhsActionLinks);
        }
        {
            // The longs are compared by value. Two bundles that match everywhere except, say,
            // creation time 100 against 101 are not equal.
            long lhsTimeCreated;
            lhsTimeCreated = this.getTimeCreated();
            long rhsTimeCreated;
            rhsTimeCreated = that.getTimeCreated();
            equalsBuilder.append(lhsTimeCreated, rhsTimeCreated);
        }
        {
            long lhsTemplateBundleId;
            lhsTemplateBundleId = this.getTemplateBundleId();
            long rhsTemplateBundleId;
            rhsTemplateBundleId = that.getTemplateBundleId();
            equalsBuilder.append(lhsTemplateBundleId, rhsTemplateBundleId);
        }
    }

    // Null and other types return false before any builder is made, and the same instance returns
    // true at once. The check is instanceof, so a subclass instance with equal fields also
    // compares equal.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TemplateBundle)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Hashes exactly the fields that equals compares, so equal bundles get equal hashes. Adding a
    // field to one method without the other breaks HashMap and HashSet lookups.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            OneLineStoryTemplates theOneLineStoryTemplates;
            theOneLineStoryTemplates = this.getOneLineStoryTemplates();
            hashCodeBuilder.append(theOneLineStoryTemplates);
        }
        {
            ShortStoryTemplates theShortStoryTemplates;
            theShortStoryTemplates = this.getShortStoryTemplates();
            hashCodeBuilder.append(theShortStoryTemplates);
        }
        {
            FullStoryTemplate theFullStoryTemplate;
            theFullStoryTemplate = this.getFullStoryTemplate();
            hashCodeBuilder.append(theFullStoryTemplate);
        }
        {
            ActionLinks theActionLinks;
            theActionLinks = this.getActionLinks();
            hashCodeBuilder.append(theActionLinks);
        }
        {
            long theTimeCreated;
            theTimeCreated = this.getTimeCreated();
            hashCodeBuilder.append(theTimeCreated);
        }
        {
            long theTemplateBundleId;
            theTemplateBundleId = this.getTemplateBundleId();
            hashCodeBuilder.append(theTemplateBundleId);
        }
    }

    // The hash depends on mutable fields. A bundle changed while stored in a hash-based collection
    // can no longer be found there.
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
    @XmlType(name = "", propOrder = {"streamActionLink"})
    public static class ActionLinks implements Equals, HashCode, ToString {

        // Holds the action_links element: repeated stream_action_link elements plus an optional
        // list attribute. With field access, a null list field writes no stream_action_link
        // elements, the same as an empty list.
        @XmlElement(name = "stream_action_link")
        protected List<StreamActionLink> streamActionLink;
        // Boolean rather than boolean, so an absent attribute stays null and is left out on
        // output. Null, TRUE and FALSE are three distinct values for equals and hashCode.
        @XmlAttribute
        protected Boolean list;

        /**
         * Gets the value of the streamActionLink property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the streamActionLink property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getStreamActionLink().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link StreamActionLink }
         *
         *
         */
        public List<StreamActionLink> getStreamActionLink() {
            // Creates the list on first access, so callers can always add to it and the result is
            // never null. Because equals, hashCode and toString call this getter, they too replace
            // a null field with an empty list.
            if (streamActionLink == null) {
                streamActionLink = new ArrayList<StreamActionLink>();
            }
            return this.streamActionLink;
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
                List<StreamActionLink> theStreamActionLink;
                theStreamActionLink = this.getStreamActionLink();
                toStringBuilder.append("streamActionLink", theStreamActionLink);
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
            if (!(object instanceof ActionLinks)) {
                equalsBuilder.appendSuper(false);
                return;
            }
            if (this == object) {
                return;
            }
            final ActionLinks that = ((ActionLinks) object);
            {
                List<StreamActionLink> lhsStreamActionLink;
                // Both sides go through the getter. A null list on one object and an empty list on
                // the other therefore compare equal and hash alike.
                lhsStreamActionLink = this.getStreamActionLink();
                List<StreamActionLink> rhsStreamActionLink;
                rhsStreamActionLink = that.getStreamActionLink();
                equalsBuilder.append(lhsStreamActionLink, rhsStreamActionLink);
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
            if (!(object instanceof ActionLinks)) {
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
                List<StreamActionLink> theStreamActionLink;
                theStreamActionLink = this.getStreamActionLink();
                hashCodeBuilder.append(theStreamActionLink);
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

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"oneLineStoryTemplate"})
    public static class OneLineStoryTemplates implements Equals, HashCode, ToString {

        // One String per one_line_story_template element, kept in document order.
        @XmlElement(name = "one_line_story_template")
        protected List<String> oneLineStoryTemplate;
        @XmlAttribute
        protected Boolean list;

        /**
         * Gets the value of the oneLineStoryTemplate property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the oneLineStoryTemplate property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getOneLineStoryTemplate().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         *
         *
         */
        public List<String> getOneLineStoryTemplate() {
            // Never returns null. This is also the path equals, hashCode and toString use, so a
            // null field and an empty list behave the same there.
            if (oneLineStoryTemplate == null) {
                oneLineStoryTemplate = new ArrayList<String>();
            }
            return this.oneLineStoryTemplate;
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
                List<String> theOneLineStoryTemplate;
                theOneLineStoryTemplate = this.getOneLineStoryTemplate();
                toStringBuilder.append("oneLineStoryTemplate", theOneLineStoryTemplate);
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
            if (!(object instanceof OneLineStoryTemplates)) {
                equalsBuilder.appendSuper(false);
                return;
            }
            if (this == object) {
                return;
            }
            final OneLineStoryTemplates that = ((OneLineStoryTemplates) object);
            {
                List<String> lhsOneLineStoryTemplate;
                lhsOneLineStoryTemplate = this.getOneLineStoryTemplate();
                List<String> rhsOneLineStoryTemplate;
                rhsOneLineStoryTemplate = that.getOneLineStoryTemplate();
                equalsBuilder.append(lhsOneLineStoryTemplate, rhsOneLineStoryTemplate);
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
            if (!(object instanceof OneLineStoryTemplates)) {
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
                List<String> theOneLineStoryTemplate;
                theOneLineStoryTemplate = this.getOneLineStoryTemplate();
                hashCodeBuilder.append(theOneLineStoryTemplate);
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

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"shortStoryTemplate"})
    public static class ShortStoryTemplates implements Equals, HashCode, ToString {

        // Holds the short_story_templates element: repeated short_story_template entries plus an
        // optional list attribute. Null and empty lists write the same output.
        @XmlElement(name = "short_story_template")
        protected List<ShortStoryTemplate> shortStoryTemplate;
        @XmlAttribute
        protected Boolean list;

        /**
         * Gets the value of the shortStoryTemplate property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the shortStoryTemplate property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getShortStoryTemplate().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ShortStoryTemplate }
         *
         *
         */
        public List<ShortStoryTemplate> getShortStoryTemplate() {
            // Created on first access so callers can add directly. equals, hashCode and toString
            // also trigger this.
            if (shortStoryTemplate == null) {
                shortStoryTemplate = new ArrayList<ShortStoryTemplate>();
            }
            return this.shortStoryTemplate;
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
                List<ShortStoryTemplate> theShortStoryTemplate;
                theShortStoryTemplate = this.getShortStoryTemplate();
                toStringBuilder.append("shortStoryTemplate", theShortStoryTemplate);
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
            if (!(object instanceof ShortStoryTemplates)) {
                equalsBuilder.appendSuper(false);
                return;
            }
            if (this == object) {
                return;
            }
            final ShortStoryTemplates that = ((ShortStoryTemplates) object);
            {
                List<ShortStoryTemplate> lhsShortStoryTemplate;
                lhsShortStoryTemplate = this.getShortStoryTemplate();
                List<ShortStoryTemplate> rhsShortStoryTemplate;
                rhsShortStoryTemplate = that.getShortStoryTemplate();
                equalsBuilder.append(lhsShortStoryTemplate, rhsShortStoryTemplate);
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
            if (!(object instanceof ShortStoryTemplates)) {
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
                List<ShortStoryTemplate> theShortStoryTemplate;
                theShortStoryTemplate = this.getShortStoryTemplate();
                hashCodeBuilder.append(theShortStoryTemplate);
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
