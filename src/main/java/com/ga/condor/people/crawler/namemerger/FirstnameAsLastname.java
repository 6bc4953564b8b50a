package com.ga.condor.people.crawler.namemerger;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.model.NameModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Handles names where the lastname is in the firstname list
 *  
 * removes them, when both names are observable together on one page and 
 * are not in the whitelist
 * 
 * 
 * @deprecated
 *
 */
@Deprecated
public class FirstnameAsLastname extends AbstractNameMerger{

	private List<NameModel> whitelistedNames;

	public FirstnameAsLastname(PeopleConfiguration conf) {
		super(conf,null);
		this.whitelistedNames = getWhitelistedNames();
	}

	@Override
	public void mergeNames(Map<Integer, NameModel> nameMap) {

		//Create a map firstname->observations
		Map<String, Set<String>> nameUrlMap= new HashMap<String, Set<String>>();
		for (NameModel nameModel : nameMap.values()) {
			// Maps each lower-cased firstname to the URLs of the pages where it was seen.
			if(!nameUrlMap.containsKey(nameModel.getFirstname().toLowerCase())){
				nameUrlMap.put(nameModel.getFirstname().toLowerCase(), new HashSet<String>());
			}
			Set<String> urlSet = nameUrlMap.get(nameModel.getFirstname().toLowerCase());
			urlSet.add(nameModel.getUrl());
			nameUrlMap.put(nameModel.getFirstname().toLowerCase(), urlSet);
		}

		//keep only names whose lastname also occurs as a firstname
		Set<NameModel> firstToLastNameSet  = new HashSet<NameModel>();
		for(NameModel name : nameMap.values()){
			// The lastname is compared in lower case against the firstname keys.
			if(nameUrlMap.containsKey(name.getLastname().toLowerCase())){
				firstToLastNameSet.add(name);
			}
		}
		List<NameModel> toDelList= new LinkedList<NameModel>(); 
		for(NameModel nameModel : firstToLastNameSet){
			//check if first and last name occur together in an article
			String url  = nameModel.getUrl();
			Set<String> firstnameLinkSet = nameUrlMap.get(nameModel.getFirstname().toLowerCase());
			Set<String> lastnameLinkSet = nameUrlMap.get(nameModel.getLastname().toLowerCase());
			// A name is dropped only if both its firstname and its lastname were seen as
			// firstnames on its own page and it is not on the whitelist.
			if(firstnameLinkSet.contains(url) && lastnameLinkSet.contains(url) && !whitelistedNames.contains(nameModel)) {
				toDelList.add(nameModel);
			}
		}
		for(NameModel model: toDelList){
			// The map is assumed to be keyed by the model's hashCode. Otherwise nothing is
			// removed.
			nameMap.remove(model.hashCode());
		}
		
	}


}
