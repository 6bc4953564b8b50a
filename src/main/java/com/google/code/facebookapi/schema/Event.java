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
 * Basic event info
 * 
 * <p>Java class for event complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="event"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="eid" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="tagline" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="nid" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="pic" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="pic_big" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="pic_small" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="host" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="event_type" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="event_subtype" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="start_time" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="end_time" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="creator" type="{http://www.w3.org/2001/XMLSchema}long" nillable="true"/&gt;
 *         &lt;element name="update_time" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="location" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="venue" type="{http://api.facebook.com/1.0/}location"/&gt;
 *         &lt;element name="privacy" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="hide_guest_list" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *         &lt;element name="show_in_search" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event", propOrder = {
    "eid",
    "name",
    "tagline",
    "nid",
    "pic",
    "picBig",
    "picSmall",
    "host",
    "description",
    "eventType",
    "eventSubtype",
    "startTime",
    "endTime",
    "creator",
    "updateTime",
    "location",
    "venue",
    "privacy",
    "hideGuestList",
    "showInSearch"
})
public class Event implements Equals, HashCode, ToString
{

    // eid is a primitive long matching xs:long. An absent element leaves 0, which is compared and
    // hashed like a real id.
    protected long eid;
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String tagline;
    // nid is an int per its xs:int schema type, unlike the long eid. Values outside the int range
    // cannot be stored.
    protected int nid;
    @XmlElement(required = true)
    protected String pic;
    // The XML element is pic_big, but propOrder and toString use the Java name picBig. Renaming
    // this field requires updating propOrder too, or JAXB rejects the class when building its
    // context.
    @XmlElement(name = "pic_big", required = true)
    protected String picBig;
    @XmlElement(name = "pic_small", required = true)
    protected String picSmall;
    @XmlElement(required = true)
    protected String host;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(name = "event_type", required = true)
    protected String eventType;
    @XmlElement(name = "event_subtype", required = true)
    protected String eventSubtype;
    // Primitive long with no required flag. If start_time is missing it reads as 0. The same holds
    // for end_time and update_time.
    @XmlElement(name = "start_time")
    protected long startTime;
    @XmlElement(name = "end_time")
    protected long endTime;
    // creator is the only boxed number here. nillable maps xsi:nil to null, and type pins the
    // element to Long. A null creator differs from 0L in equals and hashCode.
    @XmlElement(required = true, type = Long.class, nillable = true)
    protected Long creator;
    @XmlElement(name = "update_time")
    protected long updateTime;
    @XmlElement(required = true)
    protected String location;
    // venue is a nested Location compared and hashed through its own methods. Event's equals and
    // hashCode only agree as long as Location's do.
    @XmlElement(required = true)
    protected Location venue;
    @XmlElement(required = true)
    protected String privacy;
    // Primitive boolean, so a missing hide_guest_list or show_in_search element reads as false.
    @XmlElement(name = "hide_guest_list")
    protected boolean hideGuestList;
    @XmlElement(name = "show_in_search")
    protected boolean showInSearch;

    /**
     * Gets the value of the eid property.
     * 
     */
    public long getEid() {
        return eid;
    }

    /**
     * Sets the value of the eid property.
     * 
     */
    public void setEid(long value) {
        this.eid = value;
    }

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
     * Gets the value of the tagline property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTagline() {
        return tagline;
    }

    /**
     * Sets the value of the tagline property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTagline(String value) {
        this.tagline = value;
    }

    /**
     * Gets the value of the nid property.
     * 
     */
    public int getNid() {
        return nid;
    }

    /**
     * Sets the value of the nid property.
     * 
     */
    public void setNid(int value) {
        this.nid = value;
    }

    /**
     * Gets the value of the pic property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPic() {
        return pic;
    }

    /**
     * Sets the value of the pic property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPic(String value) {
        this.pic = value;
    }

    /**
     * Gets the value of the picBig property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPicBig() {
        return picBig;
    }

    /**
     * Sets the value of the picBig property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPicBig(String value) {
        this.picBig = value;
    }

    /**
     * Gets the value of the picSmall property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPicSmall() {
        return picSmall;
    }

    /**
     * Sets the value of the picSmall property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPicSmall(String value) {
        this.picSmall = value;
    }

    /**
     * Gets the value of the host property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the value of the host property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHost(String value) {
        this.host = value;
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
     * Gets the value of the eventType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Sets the value of the eventType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEventType(String value) {
        this.eventType = value;
    }

    /**
     * Gets the value of the eventSubtype property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEventSubtype() {
        return eventSubtype;
    }

    /**
     * Sets the value of the eventSubtype property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEventSubtype(String value) {
        this.eventSubtype = value;
    }

    /**
     * Gets the value of the startTime property.
     * 
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Sets the value of the startTime property.
     * 
     */
    public void setStartTime(long value) {
        this.startTime = value;
    }

    /**
     * Gets the value of the endTime property.
     * 
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Sets the value of the endTime property.
     * 
     */
    public void setEndTime(long value) {
        this.endTime = value;
    }

    /**
     * Gets the value of the creator property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getCreator() {
        return creator;
    }

    /**
     * Sets the value of the creator property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setCreator(Long value) {
        this.creator = value;
    }

    /**
     * Gets the value of the updateTime property.
     * 
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Sets the value of the updateTime property.
     * 
     */
    public void setUpdateTime(long value) {
        this.updateTime = value;
    }

    /**
     * Gets the value of the location property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets the value of the venue property.
     * 
     * @return
     *     possible object is
     *     {@link Location }
     *     
     */
    public Location getVenue() {
        return venue;
    }

    /**
     * Sets the value of the venue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Location }
     *     
     */
    public void setVenue(Location value) {
        this.venue = value;
    }

    /**
     * Gets the value of the privacy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrivacy() {
        return privacy;
    }

    /**
     * Sets the value of the privacy property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrivacy(String value) {
        this.privacy = value;
    }

    // The is-prefix matches the primitive boolean field. toString, equals and hashCode read the
    // value through this getter.
    public boolean isHideGuestList() {
        return hideGuestList;
    }

    /**
     * Sets the value of the hideGuestList property.
     * 
     */
    public void setHideGuestList(boolean value) {
        this.hideGuestList = value;
    }

    public boolean isShowInSearch() {
        return showInSearch;
    }

    /**
     * Sets the value of the showInSearch property.
     * 
     */
    public void setShowInSearch(boolean value) {
        this.showInSearch = value;
    }

    // Labels are the Java field names, such as picBig and eventType, not the XML element names.
    // The appends follow propOrder.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            long theEid;
            theEid = this.getEid();
            toStringBuilder.append("eid", theEid);
        }
        {
            String theName;
            theName = this.getName();
            toStringBuilder.append("name", theName);
        }
        {
            String theTagline;
            theTagline = this.getTagline();
            toStringBuilder.append("tagline", theTagline);
        }
        {
            int theNid;
            theNid = this.getNid();
            toStringBuilder.append("nid", theNid);
        }
        {
            String thePic;
            thePic = this.getPic();
            toStringBuilder.append("pic", thePic);
        }
        {
            String thePicBig;
            thePicBig = this.getPicBig();
            toStringBuilder.append("picBig", thePicBig);
        }
        {
            String thePicSmall;
            thePicSmall = this.getPicSmall();
            toStringBuilder.append("picSmall", thePicSmall);
        }
        {
            String theHost;
            theHost = this.getHost();
            toStringBuilder.append("host", theHost);
        }
        {
            String theDescription;
            theDescription = this.getDescription();
            toStringBuilder.append("description", theDescription);
        }
        {
            String theEventType;
            theEventType = this.getEventType();
            toStringBuilder.append("eventType", theEventType);
        }
        {
            String theEventSubtype;
            theEventSubtype = this.getEventSubtype();
            toStringBuilder.append("eventSubtype", theEventSubtype);
        }
        {
            long theStartTime;
            theStartTime = this.getStartTime();
            toStringBuilder.append("startTime", theStartTime);
        }
        {
            long theEndTime;
            theEndTime = this.getEndTime();
            toStringBuilder.append("endTime", theEndTime);
        }
        {
            Long theCreator;
            theCreator = this.getCreator();
            toStringBuilder.append("creator", theCreator);
        }
        {
            long theUpdateTime;
            theUpdateTime = this.getUpdateTime();
            toStringBuilder.append("updateTime", theUpdateTime);
        }
        {
            String theLocation;
            theLocation = this.getLocation();
            toStringBuilder.append("location", theLocation);
        }
        {
            Location theVenue;
            theVenue = this.getVenue();
            toStringBuilder.append("venue", theVenue);
        }
        {
            String thePrivacy;
            thePrivacy = this.getPrivacy();
            toStringBuilder.append("privacy", thePrivacy);
        }
        {
            boolean theHideGuestList;
            theHideGuestList = this.isHideGuestList();
            toStringBuilder.append("hideGuestList", theHideGuestList);
        }
        {
            boolean theShowInSearch;
            theShowInSearch = this.isShowInSearch();
            toStringBuilder.append("showInSearch", theShowInSearch);
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    // A null or non-Event argument marks the builder unequal before the cast. Identity leaves the
    // builder unchanged. Otherwise all twenty fields are compared in propOrder sequence. A new
    // field must be added here, in hashCode and in toString.
    public void equals(Object object, EqualsBuilder equalsBuilder) {
        if (!(object instanceof Event)) {
            equalsBuilder.appendSuper(false);
            return ;
        }
        if (this == object) {
            return ;
        }
        final Event that = ((Event) object);
        {
            long lhsEid;
            lhsEid = this.getEid();
            long rhsEid;
            rhsEid = that.getEid();
            equalsBuilder.append(lhsEid, rhsEid);
        }
        {
            String lhsName;
            lhsName = this.getName();
            String rhsName;
            rhsName = that.getName();
            equalsBuilder.append(lhsName, rhsName);
        }
        {
            String lhsTagline;
            lhsTagline = this.getTagline();
            String rhsTagline;
            rhsTagline = that.getTagline();
            equalsBuilder.append(lhsTagline, rhsTagline);
        }
        {
            int lhsNid;
            lhsNid = this.getNid();
            int rhsNid;
            rhsNid = that.getNid();
            equalsBuilder.append(lhsNid, rhsNid);
        }
        {
            String lhsPic;
            lhsPic = this.getPic();
            String rhsPic;
            rhsPic = that.getPic();
            equalsBuilder.append(lhsPic, rhsPic);
        }
        {
            String lhsPicBig;
            lhsPicBig = this.getPicBig();
            String rhsPicBig;
            rhsPicBig = that.getPicBig();
            equalsBuilder.append(lhsPicBig, rhsPicBig);
        }
        {
            String lhsPicSmall;
            lhsPicSmall = this.getPicSmall();
            String rhsPicSmall;
            rhsPicSmall = that.getPicSmall();
            equalsBuilder.append(lhsPicSmall, rhsPicSmall);
        }
        {
            String lhsHost;
            lhsHost = this.getHost();
            String rhsHost;
            rhsHost = that.getHost();
            equalsBuilder.append(lhsHost, rhsHost);
        }
        {
            String lhsDescription;
            lhsDescription = this.getDescription();
            String rhsDescription;
            rhsDescription = that.getDescription();
            equalsBuilder.append(lhsDescription, rhsDescription);
        }
        {
            String lhsEventType;
            lhsEventType = this.getEventType();
            String rhsEventType;
            rhsEventType = that.getEventType();
            equalsBuilder.append(lhsEventType, rhsEventType);
        }
        {
            String lhsEventSubtype;
            lhsEventSubtype = this.getEventSubtype();
            String rhsEventSubtype;
            rhsEventSubtype = that.getEventSubtype();
            equalsBuilder.append(lhsEventSubtype, rhsEventSubtype);
        }
        {
            long lhsStartTime;
            lhsStartTime = this.getStartTime();
            long rhsStartTime;
            rhsStartTime = that.getStartTime();
            equalsBuilder.append(lhsStartTime, rhsStartTime);
        }
        {
            long lhsEndTime;
            lhsEndTime = this.getEndTime();
            long rhsEndTime;
            rhsEndTime = that.getEndTime();
            equalsBuilder.append(lhsEndTime, rhsEndTime);
        }
        {
            // Two null creators compare equal. A null creator against 0L is unequal, because
            // boxing keeps "absent" apart from zero.
            Long lhsCreator;
            lhsCreator = this.getCreator();
            Long rhsCreator;
            rhsCreator = that.getCreator();
            equalsBuilder.append(lhsCreator, rhsCreator);
        }
        {
            long lhsUpdateTime;
            lhsUpdateTime = this.getUpdateTime();
            long rhsUpdateTime;
            rhsUpdateTime = that.getUpdateTime();
            equalsBuilder.append(lhsUpdateTime, rhsUpdateTime);
        }
        {
            String lhsLocation;
            lhsLocation = this.getLocation();
            String rhsLocation;
            rhsLocation = that.getLocation();
            equalsBuilder.append(lhsLocation, rhsLocation);
        }
        {
            // Location is compared through its own equals. Two distinct Location instances with
            // the same content count as equal only if Location compares by content.
            Location lhsVenue;
            lhsVenue = this.getVenue();
            Location rhsVenue;
            rhsVenue = that.getVenue();
            equalsBuilder.append(lhsVenue, rhsVenue);
        }
        {
            String lhsPrivacy;
            lhsPrivacy = this.getPrivacy();
            String rhsPrivacy;
            rhsPrivacy = that.getPrivacy();
            equalsBuilder.append(lhsPrivacy, rhsPrivacy);
        }
        {
            boolean lhsHideGuestList;
            lhsHideGuestList = this.isHideGuestList();
            boolean rhsHideGuestList;
            rhsHideGuestList = that.isHideGuestList();
            equalsBuilder.append(lhsHideGuestList, rhsHideGuestList);
        }
        {
            boolean lhsShowInSearch;
            lhsShowInSearch = this.isShowInSearch();
            boolean rhsShowInSearch;
            rhsShowInSearch = that.isShowInSearch();
            equalsBuilder.append(lhsShowInSearch, rhsShowInSearch);
        }
    }

    // The two shortcuts avoid building a comparison. Any other case is decided by the
    // field-by-field overload.
    public boolean equals(Object object) {
        if (!(object instanceof Event)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // This must hash exactly the fields equals compares, or equal events could land in different
    // hash buckets. Append order fixes the resulting value.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            long theEid;
            theEid = this.getEid();
            hashCodeBuilder.append(theEid);
        }
        {
            String theName;
            theName = this.getName();
            hashCodeBuilder.append(theName);
        }
        {
            String theTagline;
            theTagline = this.getTagline();
            hashCodeBuilder.append(theTagline);
        }
        {
            int theNid;
            theNid = this.getNid();
            hashCodeBuilder.append(theNid);
        }
        {
            String thePic;
            thePic = this.getPic();
            hashCodeBuilder.append(thePic);
        }
        {
            String thePicBig;
            thePicBig = this.getPicBig();
            hashCodeBuilder.append(thePicBig);
        }
        {
            String thePicSmall;
            thePicSmall = this.getPicSmall();
            hashCodeBuilder.append(thePicSmall);
        }
        {
            String theHost;
            theHost = this.getHost();
            hashCodeBuilder.append(theHost);
        }
        {
            String theDescription;
            theDescription = this.getDescription();
            hashCodeBuilder.append(theDescription);
        }
        {
            String theEventType;
            theEventType = this.getEventType();
            hashCodeBuilder.append(theEventType);
        }
        {
            String theEventSubtype;
            theEventSubtype = this.getEventSubtype();
            hashCodeBuilder.append(theEventSubtype);
        }
        {
            long theStartTime;
            theStartTime = this.getStartTime();
            hashCodeBuilder.append(theStartTime);
        }
        {
            long theEndTime;
            theEndTime = this.getEndTime();
            hashCodeBuilder.append(theEndTime);
        }
        {
            Long theCreator;
            theCreator = this.getCreator();
            // A null creator is appended as null, so it hashes differently from 0L, matching
            // equals.
            hashCodeBuilder.append(theCreator);
        }
        {
            long theUpdateTime;
            theUpdateTime = this.getUpdateTime();
            hashCodeBuilder.append(theUpdateTime);
        }
        {
            String theLocation;
            theLocation = this.getLocation();
            hashCodeBuilder.append(theLocation);
        }
        {
            Location theVenue;
            theVenue = this.getVenue();
            hashCodeBuilder.append(theVenue);
        }
        {
            String thePrivacy;
            thePrivacy = this.getPrivacy();
            hashCodeBuilder.append(thePrivacy);
        }
        {
            boolean theHideGuestList;
            theHideGuestList = this.isHideGuestList();
            hashCodeBuilder.append(theHideGuestList);
        }
        {
            boolean theShowInSearch;
            theShowInSearch = this.isShowInSearch();
            hashCodeBuilder.append(theShowInSearch);
        }
    }

    public int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
