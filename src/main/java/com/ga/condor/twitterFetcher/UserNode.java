/*
 * A user vertex holding a name, organization, domain, creation date and root flag. Equality and
 * hashing use the name, domain, organization and root flag, but not the date. So two nodes that
 * differ only in date count as the same element in the graph's hash set, and addAndReplaceNode
 * swaps one for the other.
 */
package com.ga.condor.twitterFetcher;

import java.util.Date;
import java.util.Objects;

public class UserNode
{
	private boolean root;
	private String organization;
	private String domain;
	private Date date;
	private String userName;				
	
	public UserNode(String userName, String organization, String domain, Date date, boolean root){
		setUserName(userName);
		this.root = root;
		this.organization = organization;
		this.domain = domain;
		this.date = date;
	}
	
	public void setOrganization(String organization){
		this.organization = organization;
	}
	
	public void setDomain(String domain){
		this.domain = domain;
	}
	
	public void setRoot(boolean root){
		this.root = root;
	}
	
	public boolean isRoot(){
		return root;
	}
	
	public String getOrganization(){
		return organization;
	}
	
	public String getDomain(){
		return domain;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
	
    @Override
    public boolean equals(Object obj) {
      if ( obj instanceof UserNode) {
    	UserNode ref = (UserNode)obj;
        // This node's userName, domain and organization must be non-null, or equals throws.
        if ( (this.userName.equals(ref.userName) && this.domain.equals(ref.domain) && 
            this.organization.equals(ref.organization) && this.root == ref.root) ) 
          return true;
      }
      return false;
    }
    
    // consistent with equals so hash-based sets can find and replace nodes
    @Override
    public int hashCode() {
    	// Uses the same four fields as equals, so equal nodes land in the same hash bucket.
    	return Objects.hash(userName, domain, organization, root);
    }
    
    @Override
    public String toString(){
    	return this.userName;
    }
	
}
