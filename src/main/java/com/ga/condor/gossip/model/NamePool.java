/*
 * Gathers name evidence per email in two phases. addNamePrototype feeds NameModelPrototype
 * counters, and convertPrototypesIntoNameModels turns each prototype into a NameModel once. The
 * lookup methods work only after conversion, and each phase check throws IllegalStateException
 * when that order is broken. addUnknownName bypasses the prototypes and writes straight into the
 * model map.
 */
package com.ga.condor.gossip.model;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NamePool
{
	private boolean wasConverted = false;
	private final Map<String, NameModelPrototype> namePrototypeMap = new HashMap<>();
	private final Map<String, NameModel> nameMap = new HashMap<>();
	private final List<NameModel> unknownNames = new LinkedList<>();
	
	public void addNamePrototype(String email, NameModel name)
	{
		if(wasConverted) throw new IllegalStateException("Prototype can not be added after converting.");
		
		// The first model for an email seeds the prototype, with null parts counted as empty
		// strings; later models add only a non-null first name and a non-blank last name. Each
		// call reads the first entry of the model's first-name list, so that list must not be
		// empty.
		NameModelPrototype nPrototype = namePrototypeMap.get(email);
		if(nPrototype == null) namePrototypeMap.put(email, createPrototypeFromModel(name));
		else
		{
			if(name.getFirstnames().get(0) != null)
				nPrototype.addFirstname(name.getFirstnames().get(0));
			if(name.getLastname() != null && !name.getLastname().trim().isEmpty())
				nPrototype.addLastname(name.getLastname());
		}
	}
	
	private NameModelPrototype createPrototypeFromModel(NameModel name)
	{
		NameModelPrototype result = new NameModelPrototype(name.getEmail());
		result.addFirstname(name.getFirstnames().get(0) == null ? "" : name.getFirstnames().get(0));
		result.addLastname(name.getLastname() == null ? "" : name.getLastname());
		return result;
	}
	
	public void convertPrototypesIntoNameModels()
	{
		if(wasConverted) throw new IllegalStateException("Can not convert twice!");
		wasConverted = true;
		
		for(NameModelPrototype prototype0 : namePrototypeMap.values())
		{
			NameModel nameModel = prototype0.extractNameModel();
			// Results are keyed by the prototype's lowercased address, not by the key passed to
			// addNamePrototype, so getNameModel needs the lowercased form.
			nameMap.put(prototype0.getEmail(), nameModel);
			System.out.println(prototype0.getEmail() + ": " + nameModel.toString());
		}
	}
	
	public NameModel getNameModel(String email)
	{
		if(!wasConverted) 
			throw new IllegalStateException("Names must first be converted before getting them.");
		
		return nameMap.get(email);
	}
	
	public NameModel getNameModelByFirstname(String firstname)
	{
		if(!wasConverted) 
			throw new IllegalStateException("Names must first be converted before getting them.");
		
		// Returns the first model in HashMap order with a case-insensitive match, so a first name
		// shared by several addresses has no fixed winner.
		for(NameModel cModel : nameMap.values())
		{
			for(String firstname0 : cModel.getFirstnames())
			{
				if(firstname0.toLowerCase().equals(firstname.toLowerCase())) return cModel;
			}
		}
		return null;
	}
	
	public NameModel getNameModelByLastname(String lastname)
	{
		if(!wasConverted) 
			throw new IllegalStateException("Names must first be converted before getting them.");
		
		for(NameModel cModel : nameMap.values())
		{
			if(cModel.getLastname().toLowerCase().equals(lastname.toLowerCase())) return cModel;
		}
		return null;
	}
	
	public void addUnknownName(String email, NameModel name)
	{
		unknownNames.add(name);
		// Replaces any model already stored under that key, including one produced by conversion.
		nameMap.put(email, name);
	}
	
	public Map<String, NameModelPrototype> getPrototypeMap() { return namePrototypeMap; }
	public Map<String, NameModel> getNameModelMap() { return nameMap; }
}
