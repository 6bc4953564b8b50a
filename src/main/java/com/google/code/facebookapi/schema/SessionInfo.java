/*
 * Carries a session record bound by JAXB to five child elements, session_key, uid, expires, secret
 * and base_domain, in that order. JAXB reads and sets the fields directly, while the accessors
 * serve Java code. toString, equals and hashCode share one pattern: the builder-taking form
 * appends all five properties in declaration order, and the no-argument form creates a JAXB
 * builder, delegates to it and reads the result.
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
 * <p>Java class for session_info complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "session_info", propOrder = {
        "sessionKey",
        "uid",
        "expires",
        "secret",
        "baseDomain"
})
public class SessionInfo
        implements Equals, HashCode, ToString {

    // required = true affects the mapping only, so input without session_key that is not validated
    // leaves this null.
    @XmlElement(name = "session_key", required = true)
    protected String sessionKey;
    // With field access, uid and expires need no annotation and map to elements named after the
    // fields; as primitives they stay 0 when the element is missing.
    protected long uid;
    protected int expires;
    // Neither annotated nor required, so this may be null after unmarshalling.
    protected String secret;
    // The annotation only renames the element; base_domain stays optional, so null is a normal
    // value here.
    @XmlElement(name = "base_domain")
    protected String baseDomain;

    /**
     * Gets the value of the sessionKey property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * Sets the value of the sessionKey property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSessionKey(String value) {
        this.sessionKey = value;
    }

    /**
     * Gets the value of the uid property.
     */
    public long getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     */
    public void setUid(long value) {
        this.uid = value;
    }

    /**
     * Gets the value of the expires property.
     */
    public int getExpires() {
        return expires;
    }

    /**
     * Sets the value of the expires property.
     */
    public void setExpires(int value) {
        this.expires = value;
    }

    /**
     * Gets the value of the secret property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getSecret() {
        return secret;
    }

    /**
     * Sets the value of the secret property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSecret(String value) {
        this.secret = value;
    }

    /**
     * Gets the value of the baseDomain property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getBaseDomain() {
        return baseDomain;
    }

    /**
     * Sets the value of the baseDomain property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBaseDomain(String value) {
        this.baseDomain = value;
    }

    // Appends the five properties in propOrder order; an enclosing object can pass its own builder
    // to embed them.
    public void toString(ToStringBuilder toStringBuilder) {
        {
            String theSessionKey;
            theSessionKey = this.getSessionKey();
            toStringBuilder.append("sessionKey", theSessionKey);
        }
        {
            long theUid;
            theUid = this.getUid();
            toStringBuilder.append("uid", theUid);
        }
        {
            int theExpires;
            theExpires = this.getExpires();
            toStringBuilder.append("expires", theExpires);
        }
        {
            String theSecret;
            theSecret = this.getSecret();
            toStringBuilder.append("secret", theSecret);
        }
        {
            String theBaseDomain;
            theBaseDomain = this.getBaseDomain();
            toStringBuilder.append("baseDomain", theBaseDomain);
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new JAXBToStringBuilder(this);
        this.toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    public void equals(Object object,
                       EqualsBuilder equalsBuilder) {
        if (!(object instanceof SessionInfo)) {
            // Any non-SessionInfo, including null, turns the caller's builder unequal; a subclass
            // instance passes and is compared field by field.
            equalsBuilder.appendSuper(false);
            return;
        }
        // Comparing an object with itself appends nothing, leaving the builder's prior result
        // unchanged.
        if (this == object) {
            return;
        }
        SessionInfo that = ((SessionInfo) object);
        {
            String lhsSessionKey;
            lhsSessionKey = this.getSessionKey();
            String rhsSessionKey;
            rhsSessionKey = that.getSessionKey();
            // Once any comparison has failed the builder ignores later appends, so the order of
            // these blocks only decides how early the work stops, not the result.
            equalsBuilder.append(lhsSessionKey, rhsSessionKey);
        }
        {
            long lhsUid;
            lhsUid = this.getUid();
            long rhsUid;
            rhsUid = that.getUid();
            // Primitive comparison, so an absent uid and an explicit 0 compare equal.
            equalsBuilder.append(lhsUid, rhsUid);
        }
        {
            int lhsExpires;
            lhsExpires = this.getExpires();
            int rhsExpires;
            rhsExpires = that.getExpires();
            equalsBuilder.append(lhsExpires, rhsExpires);
        }
        {
            String lhsSecret;
            lhsSecret = this.getSecret();
            String rhsSecret;
            rhsSecret = that.getSecret();
            equalsBuilder.append(lhsSecret, rhsSecret);
        }
        {
            String lhsBaseDomain;
            lhsBaseDomain = this.getBaseDomain();
            String rhsBaseDomain;
            rhsBaseDomain = that.getBaseDomain();
            equalsBuilder.append(lhsBaseDomain, rhsBaseDomain);
        }
    }

    // Settles null, other types and identity before building a comparison over all five fields.
    public boolean equals(Object object) {
        if (!(object instanceof SessionInfo)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        EqualsBuilder equalsBuilder = new JAXBEqualsBuilder();
        this.equals(object, equalsBuilder);
        return equalsBuilder.isEquals();
    }

    // Appends exactly the fields equals compares, in the same order, so equal sessions hash
    // equally; adding a field to one method but not the other breaks hash-based collections.
    public void hashCode(HashCodeBuilder hashCodeBuilder) {
        {
            String theSessionKey;
            theSessionKey = this.getSessionKey();
            hashCodeBuilder.append(theSessionKey);
        }
        {
            long theUid;
            theUid = this.getUid();
            // The builder folds the long uid into the int hash, so distinct uids can share a hash,
            // which equals still separates.
            hashCodeBuilder.append(theUid);
        }
        {
            int theExpires;
            theExpires = this.getExpires();
            hashCodeBuilder.append(theExpires);
        }
        {
            String theSecret;
            theSecret = this.getSecret();
            hashCodeBuilder.append(theSecret);
        }
        {
            String theBaseDomain;
            theBaseDomain = this.getBaseDomain();
            hashCodeBuilder.append(theBaseDomain);
        }
    }

    // A fresh builder on each call recomputes the hash from current values, so changing a field
    // after storing the object in a hash set changes its hash.
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new JAXBHashCodeBuilder();
        this.hashCode(hashCodeBuilder);
        return hashCodeBuilder.toHashCode();
    }

}
