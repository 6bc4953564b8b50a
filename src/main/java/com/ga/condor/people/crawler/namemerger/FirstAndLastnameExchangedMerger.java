/*
 * Finds pairs of names whose first and last names are swapped, such as Anna Berg and Berg Anna,
 * and records a name change link between them. mergeNames indexes the models by lowercase
 * firstname and by lowercase lastname, then walks each string that occurs in both roles.
 * findCommonNamesNotAlreadyInserted pairs the models for one such string and shares a map with
 * that loop, so each swapped pair is linked only once.
 */
package com.ga.condor.people.crawler.namemerger;

import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FirstAndLastnameExchangedMerger extends AbstractNameMerger{
	
	
	public FirstAndLastnameExchangedMerger(Connection con) {
		super(null,con);
	}

	@Override
	public void mergeNames(Map<Integer, NameModel> nameMap) {
		
		Map<String, Set<NameModel>> firstnameMap;
		Map<String, Set<NameModel>> lastnameMap;
		
		firstnameMap = createFirstnameToModelMap(nameMap.values());
		lastnameMap = createLastnameToModelMap(nameMap.values());
		
		Set<String> overlap = firstnameMap.keySet();
		overlap.retainAll(lastnameMap.keySet());
		System.out.println("ass");
		
		// retainAll on the key set has shrunk the first map, so it is rebuilt
		firstnameMap = createFirstnameToModelMap(nameMap.values());
		
		Map<String, Set<String>> mergeSourceNameTargetName = new HashMap<String,Set<String>>();
		
		// For Anna Berg and Berg Anna, both "anna" and "berg" are in overlap; whichever comes
		// first in HashSet order records the pair and the other is skipped, so the link direction
		// depends on that order.
		for(String firstname : overlap){
			Map<NameModel, NameModel> matchingNames =
					findCommonNamesNotAlreadyInserted(firstname,firstnameMap.get(firstname), lastnameMap.get(firstname), mergeSourceNameTargetName);
			matchingNames = reorderMapByFindingFirstname(matchingNames);
			for(Map.Entry<NameModel,NameModel> matchEntry : matchingNames.entrySet()){
				// The value, whose firstname is the swapped-in name, becomes the source and the
				// key becomes the target.
				addNameChangeEntry(matchEntry.getValue(), matchEntry.getKey());
			}
		}
		
		
	}

	private Map<NameModel, NameModel> reorderMapByFindingFirstname(Map<NameModel, NameModel> matchingNames) {
		
		return matchingNames;
	}


	/**
	 * For one string X, modelList holds the models with firstname X and value those with lastname
	 * X; a lastname Y of the first group that is also a firstname of the second yields the pair X
	 * Y to Y X.
	 */
	private Map<NameModel, NameModel> findCommonNamesNotAlreadyInserted(
			String firstname, Set<NameModel> modelList, Set<NameModel> value,
			Map<String, Set<String>> mergeSourceNameTargetName) {
		Map<NameModel,NameModel> validMatches = new HashMap<NameModel, NameModel>();
		
		
		//observe both values
		Map<String,Set<NameModel>> modelListLastmap = createLastnameToModelMap(modelList);
		Map<String,Set<NameModel>> valueFirstmap = createFirstnameToModelMap(value);
		Set<String> overlap = modelListLastmap.keySet();
		Map<String, Set<NameModel>> lastnameMap = createLastnameToModelMap(modelList);
		
		overlap.retainAll(valueFirstmap.keySet());
		
		for(String match:overlap){
			// The pair is skipped when X and Y are already recorded in either direction; otherwise
			// both directions are recorded below.
			if(!(mergeSourceNameTargetName.keySet().contains(firstname) && mergeSourceNameTargetName.get(firstname).contains(match)) &&
			  !(mergeSourceNameTargetName.keySet().contains(match) && mergeSourceNameTargetName.get(match).contains(firstname))){
				// When several models share these names, only one per side is taken, the first in
				// HashSet order.
				validMatches.put(lastnameMap.get(match).iterator().next(),
						valueFirstmap.get(match).iterator().next());
				
				Set<String> mappedNames = mergeSourceNameTargetName.get(firstname);
				if(mappedNames ==null) mappedNames = new HashSet<String>();
				mappedNames.add(match);
				mergeSourceNameTargetName.put(firstname, mappedNames);
				
				mappedNames = mergeSourceNameTargetName.get(match);
				if(mappedNames ==null) mappedNames = new HashSet<String>();
				mappedNames.add(firstname);
				mergeSourceNameTargetName.put(match, mappedNames);
			}
				
		}
		
		return validMatches;
	}

	

	private Map<String, Set<NameModel>> createLastnameToModelMap(
			Collection<NameModel> values) {
		Map<String, Set<NameModel>> lastnameToModelMap = new HashMap<String, Set<NameModel>>();
		for(NameModel model : values){
			String lastname  = model.getLastname().toLowerCase();
			Set<NameModel> models = lastnameToModelMap.get(lastname);
			if(models == null){
				models = new HashSet<NameModel>();
			}
			models.add(model);
			lastnameToModelMap.put(lastname, models);
		}
		return lastnameToModelMap;
	}
	private Map<String, Set<NameModel>> createFirstnameToModelMap(
			Collection<NameModel> values) {
		Map<String, Set<NameModel>> firstnameToModelMap = new HashMap<String, Set<NameModel>>();
		for(NameModel model : values){
			String firstname  = model.getFirstname().toLowerCase();
			Set<NameModel> models = firstnameToModelMap.get(firstname);
			if(models == null){
				models = new HashSet<NameModel>();
			}
			models.add(model);
			firstnameToModelMap.put(firstname, models);
		}
		return firstnameToModelMap;
	}

}
