/*
 * Stores the resolved first names and last name for one email address, identified by the
 * lowercased email alone. setNamePart lowercases each part and keeps first names free of
 * duplicates, while checkIfFirstname compares without regard to case.
 */
package com.ga.condor.gossip.model;

import java.util.LinkedList;
import java.util.List;

public class NameModel
{
	private final String email;
	private List<String> firstnames;
	private String lastname;
	
	public NameModel(String email)
	{
		firstnames = new LinkedList<>();
		this.email = email.toLowerCase();
	}
	
	public NameModel(String email, List<String> firname, String lastname)
	{
		// Keeps the given list itself, so later setNamePart and clearFistnames calls change the
		// caller's list too.
		firstnames = firname;
		this.email = email.toLowerCase();
		this.lastname = lastname;
	}
	
	public String getEmail() { return email; }
	
	@Override
	public int hashCode() { return email.hashCode(); }
	
	@Override
	public boolean equals(Object o2)
	{
		if(!(o2 instanceof NameModel)) return false;
		NameModel c2 = (NameModel) o2;
		
		if(c2 == this) return true;
		if(email.equalsIgnoreCase(c2.email)) return true;
		
		return false;
	}
	
	public void setNamePart(NAME_TYPE type, String name)
	{
		name = name.toLowerCase();
		if(type == NAME_TYPE.FIRSTNAME)
		{
			if(!firstnames.contains(name))
				firstnames.add(name);
		}
		else if(type == NAME_TYPE.LASTNAME)
			this.lastname = name;
		else throw new IllegalArgumentException("Unknown type: " + type);
	}
	
	public String getFullName()
	{
		// Uses only the first stored first name; with no first names, get(0) throws.
		return firstnames.get(0).toString() + " " + lastname;
	}
	
	public String getLastname() { return lastname; }
	
	public boolean checkIfFirstname(String name)
	{
		for(String string : firstnames)
		{
			if(string.toLowerCase().equals(name.toLowerCase()))
				return true;
		}
		return false;
	}
	
	public List<String> getFirstnames() { return firstnames; }
	
	@Override
	public String toString()
	{
		// With no first names and no last name, only the email is shown, in parentheses.
		if(firstnames.size() == 0 && (lastname == "" || lastname == null)) return "(" + email + ")";
		else
		{
			StringBuilder sb = new StringBuilder();
			for(String n : firstnames) sb.append(n + " ");
			return sb.toString().trim() + " " + lastname;
		}
	}
	
	public void clearFistnames() { firstnames.clear(); }
	
	public static enum NAME_TYPE
	{
		FIRSTNAME,
		LASTNAME;
	}
}
