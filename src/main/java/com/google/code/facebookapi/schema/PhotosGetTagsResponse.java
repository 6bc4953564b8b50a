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
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "photoTag"
})
@XmlRootElement(name = "photos_getTags_response")
public class PhotosGetTagsResponse
        implements Equals, HashCode, ToString {

    // Holds one entry per photo_tag child element, in document order. It stays null until the
    // unmarshaller or getPhotoTag fills it.
    @XmlElement(name = "photo_tag")
    protected List<PhotoTag> photoTag;
    // Binds the optional "list" attribute of the root element. It is null when the attribute is
    // absent, so unboxing it without a check can throw.
    @XmlAttribute
    protected Boolean list;

    /**
     * Gets the value of the photoTag property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the photoTag property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPhotoTag().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link PhotoTag }
     */
    public List<PhotoTag> getPhotoTag() {
        // Creating the list on first access means this getter never returns null. A response with
        // no photo_tag elements reads the same as one with an empty list.
        if (photoTag == null) {
            photoTag = new ArrayList<PhotoTag>();
        }
        return this.photoTag;
    }

    /**
     * Gets the value of the list property.
     *
     * @return possible object is
     *         {@link Boolean }
     */
    public Boolean isList() {
        return list;
    }

    /**
     * Sets the value of the list property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setList(Boolean value) {
        this.list = value;
    }

    public void toString(ToStringBuilder toStringBuilder) {
        {
            List<PhotoTag> theLocalPhotoTag;
            // Going through the getter rather than the field allocates the empty list as a side
            // effect of printing.
            theLocalPhotoTag = (this.getPhotoTag());
            toStringBuilder.append("photoTag", theLocalPhotoTag);
        }
        {
            Boolean theList;
            theList = this.isList();
            toStringBuilder.append("list", theList);
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        this.toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    public void equals(Object object,
                       EqualsBuilder equalsBuilder) {
        // instanceof also rejects null. appendSuper(false) marks the whole comparison unequal
        // without looking at any field.
        if (!(object instanceof PhotosGetTagsResponse)) {
            equalsBuilder.appendSuper(false);
            return;
        }
        if (this == object) {
            return;
        }
        PhotosGetTagsResponse that = ((PhotosGetTagsResponse) object);
        {
            List<PhotoTag> lhsPhotoTag;
            // Both getters create empty lists when needed, so a response whose list was never
            // touched equals one holding an empty list.
            lhsPhotoTag = (this.getPhotoTag());
            List<PhotoTag> rhsPhotoTag;
            rhsPhotoTag = (that.getPhotoTag());
            equalsBuilder.append(lhsPhotoTag, rhsPhotoTag);
        }
        {
            Boolean lhsList;
            lhsList = this.isList();
            Boolean rhsList;
            rhsList = that.isList();
            equalsBuilder.append(lhsList, rhsList);
        }
    }

    // Foreign types and self-comparison return at once, without creating a JAXBEqualsBuilder.
    public boolean equals(Object object) {
        if (!(object instanceof PhotosGetTagsResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        this.equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            List<PhotoTag> theLocalPhotoTag;
            // This must cover the same fields as equals so that equal objects hash alike. Changing
            // the append order changes every hash value.
            theLocalPhotoTag = (this.getPhotoTag());
            hashCodeBuilder.append(theLocalPhotoTag);
        }
        {
            Boolean theList;
            theList = this.isList();
            hashCodeBuilder.append(theList);
        }
    }

    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        this.hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
