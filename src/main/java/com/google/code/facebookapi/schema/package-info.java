/**
 * Maps every JAXB class in this package to one XML namespace, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://api.facebook.com/1.0/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.google.code.facebookapi.schema;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
