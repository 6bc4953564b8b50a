/*
 * Handles names whose firstname is an initial ending in a dot. Each one is linked to a full name
 * with the same lastname and a matching first letter. If no match exists and a database lastname
 * check returns false, the name is dropped from the map. Deletions are gathered in a list and
 * applied after the loop.
 */
package com.ga.condor.people.crawler.namemerger;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Merges names where the firstname only consists of an initial
 * with the most frequent firstname of the same lastname starting with this initial
 *
 */
public class InitialAsFirstname extends AbstractNameMerger{

	public InitialAsFirstname(PeopleConfiguration conf, Connection con) {
		super(conf,con);
	}

	@Override
	public void mergeNames(Map<Integer, NameModel> nameMap) {


		Set<NameModel> initialNameModels = new HashSet<NameModel>();
		//Find all models with firstname as initial
		for(NameModel model : nameMap.values()){
			if(model.getFirstname().endsWith(".")){
				initialNameModels.add(model);
			}
		}
		//lastname, map firstname, set models
		Map<String, Map<String,Set<NameModel>>> lastnameFirstnameCounter  = getLastnameFirstnameCounter(nameMap.values());

		List<NameModel> toDelList = new LinkedList<NameModel>();
		for(NameModel initialModel: initialNameModels){
			NameModel matchingModel = getMostSimilarName(initialModel,lastnameFirstnameCounter);
			if(matchingModel != null){
				addNameChangeEntry(initialModel, matchingModel);
			}else{
				try {
					// A failed check only prints the error, and the model stays in the map.
					if(!DBOperations.getInstance().checkLastnameOccurence(initialModel.getLastname())){
						if(!toDelList.contains(initialModel)){
							toDelList.add(initialModel);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		for(NameModel model: toDelList){
			// Removal uses the model's hashCode as the key, so it only takes effect when the map
			// is keyed that way.
			nameMap.remove(model.hashCode());
		}
	}

	private NameModel getMostSimilarName(NameModel model,
			Map<String, Map<String,Set<NameModel>>> lastnameFirstnameCounter) {
		NameModel matchingModel  = null;
		int maxOccurrenceCount = 0;

		Map<String,Set<NameModel>> countMap = lastnameFirstnameCounter.get(model.getLastname());
		if(countMap==null) return null;

		// Drops the final dot, so "J." becomes "J" and is matched case-insensitively as a prefix;
		// a lone "." leaves an empty prefix that matches every firstname of that lastname.
		String approxFirstname = model.getFirstname().substring(0,model.getFirstname().length()-1);

		for(String key : countMap.keySet()){
			if(key.toLowerCase().startsWith(approxFirstname.toLowerCase())){
				// Strictly greater keeps the first firstname in HashMap order on a tie; with John
				// seen three times and Jane once, "J. Smith" goes to a John model.
				if(countMap.get(key).size()>maxOccurrenceCount){
					maxOccurrenceCount = countMap.get(key).size();
					matchingModel = getModelWithMostInformationGain(countMap.get(key));
				}
			}
		}

		return matchingModel;
	}

	/**
	 * The set is never empty, because each set is created with one model; a model carrying
	 * initials is preferred, otherwise the first in iteration order is returned.
	 */
	private NameModel getModelWithMostInformationGain(Set<NameModel> collection) {
		//cheap check
		Iterator<NameModel> mIter = collection.iterator();
		NameModel firstModel = mIter.next();
		if(firstModel != null && firstModel.getInitials() != null && !firstModel.getInitials().isEmpty()) return firstModel;

		while(mIter.hasNext()){
			NameModel nextModel = mIter.next();
			if(nextModel.getInitials() != null && !nextModel.getInitials().isEmpty()) return nextModel;
		}

		return firstModel;
	}

	private Map<String, Map<String, Set<NameModel>>> getLastnameFirstnameCounter(
			Collection<NameModel> collection) {
		Map<String,Map<String, Set<NameModel>>> countMap = new HashMap<String, Map<String, Set<NameModel>>>();
		for(NameModel model : collection){
			// Dotted firstnames are left out, so an initial is never chosen as a target; keys here
			// are case-sensitive, unlike the prefix test.
			if(model.getFirstname().endsWith(".")) continue;
			if(!countMap.containsKey(model.getLastname())){
				Map<String, Set<NameModel>> map = new HashMap<String, Set<NameModel>>();
				countMap.put(model.getLastname(),map);
			}
			Map<String, Set<NameModel>> map = countMap.get(model.getLastname());
			if(!map.containsKey(model.getFirstname())){
				Set<NameModel> newSet = new HashSet<NameModel>();
				newSet.add(model);
				map.put(model.getFirstname(), newSet);
			}else{
				Set<NameModel> newSet = map.get(model.getFirstname());
				newSet.add(model);
				map.put(model.getFirstname(), newSet);
			}
		}
		return countMap;
	}

}
