package org.talberio.studio.fileparser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
The class <CODE>MailAddress</CODE> is used to store email addresses and 
their attributes like domain and organization.
At the moment only email addresses with properties 'domain' and 'organization'
are suported. These are needed to parse email addresses with two top
level domains e.g. X@dept.org.example.<br><br>
In order to get the attributes for an object of the class <CODE>MailAddress</CODE>
two get methods have been provided:
<ul><li><CODE>getDom()</CODE>&nbsp;&nbsp; return value 'domain',  
<li><CODE>getOrg()</CODE>&nbsp;&nbsp; return value 'organization',  
</ul> 
In cases where for an attribute no value was set, the return value is the empty String.<br><br>
In order to parse e-mail addresses the class <CODE>MailAddress</CODE> uses the 
static method <CODE>parser()</CODE>.
Whether the address is usable can be queried by calling the method <CODE>isValid()</CODE><br><br>
*/
public class MailAddress {
    
    private String mailAddress;
    private String domain;
    private String organization;
    
    /** 
     * creates a new instance of <CODE>MailAddress</CODE>
     * @param address the value for the email address
     */
    public MailAddress(String address){
	// Addresses are lower-cased and trimmed, so equals and hashCode ignore case and surrounding
	// spaces.
	mailAddress = address.toLowerCase().trim();
	domain = "";
	organization = "";
    }
    
    /** 
     * creates a new instance of <CODE>MailAddress</CODE>
     * @param address the value for the email address
     * @param domain the value for the domain
     * @param organization the value for the organization
     */
    public MailAddress(String address, String domain, String organization){
	mailAddress = address.toLowerCase().trim();
	this.domain = domain.toLowerCase().trim();
	this.organization = organization.toLowerCase().trim();
    }
    
    /** Getter method for the attribute 'domain' */
    public String getDom(){
	return domain;
    }
    
    /** Getter method for the attribute 'organization' */
    public String getOrg(){
	return organization;
    }
    
    /** 
     * indicator flag 
     * @return true if the object has been created with a proper email address,
     * false if the email address was not useable (e.g. null).<br>
     **/
    public boolean isValid(){
	// An address that is empty after trimming counts as invalid.
	return mailAddress !=null && !mailAddress.equals("");
    }
    
    /** return the address of the object */
    public String getMailAddress(){
	return mailAddress;
    }
    
    /** 
     * Getter method for the attributes of an object of type <CODE>MailAddress</CODE>.
     * @param key the type of attribute specified by a String, i.e domain'
     * or 'organization' are supported as arguments for key. For any other
     * <CODE>key</CODE>, null will be returned by the method.
     */
    public String getAttribute(String key){
	if("domain".equals(key)) return domain;
	if("organization".equals(key)) return organization;
	return null;
    }
    
    /** 
     * hash code of the address.
     */
    @Override
    public int hashCode(){
	return mailAddress.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
	if (obj ==null) return false;
	if (obj instanceof MailAddress)
	    return ((MailAddress)obj).mailAddress.equals(mailAddress);
	return false;
    }
    
    /**
     * static method <code>parser</code> to parse the email address
     * in valid format to its address, domain and organization.
     * @param mailAddr, a String.
     * @return MailAddress, mail address object
     **/
    public static MailAddress parser(String mailAddr){
	MailAddress ma = new MailAddress("","","");
	Pattern p; Matcher m;
	// first try the format X@domain.ext
	p = Pattern.compile("(\\w|\\.|!|_|\\+|\\=|-)+@((\\w|\\.|!|_|\\+|\\=|\\[|\\]|-)+)\\.((\\w|!_|\\+|\\=|\\[|\\]|-)+)");
	m=p.matcher(mailAddr);
	if(m.find()){
	    ma.mailAddress=mailAddr;
	    String domain = m.group(2);
	    ma.domain = m.group(4).trim();
	    ma.organization=domain.trim();
	    return ma;
	}
	//if the first pattern did not match, use a second one
	p = Pattern.compile("((\\w|\\.|_|-|\\s|,)+)\\s*\\(((\\w|\\.|_|-|,|\\s)+)\\)");
	m = p.matcher(mailAddr);
	if( m.find()){
	    ma.mailAddress=m.group(1);
	    ma.domain=m.group(3);
	    ma.organization="";
	    return ma;
	}
	// If neither format matches, the raw string is kept with an empty domain and organization, and
	// it is not lower-cased.
	ma.mailAddress=mailAddr;
	return ma;
    }
}
