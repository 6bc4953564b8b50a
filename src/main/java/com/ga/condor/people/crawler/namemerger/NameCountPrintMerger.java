/*
 * Prints a tab-separated matrix of which names were seen on which page and changes nothing in the
 * map. Rows are URLs and columns are distinct names, and each cell holds x when that name occurs
 * on that page. Row and column order follow HashMap iteration.
 */
package com.ga.condor.people.crawler.namemerger;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.model.NameModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NameCountPrintMerger extends AbstractNameMerger{
	

	public NameCountPrintMerger(PeopleConfiguration conf) {
		super(conf,null);
	}

	@Override
	public void mergeNames(Map<Integer, NameModel> nameMap) {
		
		//Create a map of observations
		Map<String, Set<NameModel>> nameOccurrenceMap = new HashMap<String, Set<NameModel>>();
		for(NameModel model:nameMap.values()){
			if(!nameOccurrenceMap.containsKey(model.getUrl())){
				nameOccurrenceMap.put(model.getUrl(), new HashSet<NameModel>());
			}
			nameOccurrenceMap.get(model.getUrl()).add(createPrototype(model));
		}
		
		//create a map of occurenceCounter
		Map<NameModel,Integer> nameCountMap = new HashMap<NameModel, Integer>();
		for(NameModel model:nameMap.values()){
			NameModel prototypeModel = createPrototype(model);
			Integer occurCount = nameCountMap.get(prototypeModel);
			if(occurCount == null){
				nameCountMap.put(prototypeModel, 1);
			}else{
				nameCountMap.put(prototypeModel, occurCount+1);
			}
		}
		
		List<NameModel> onlyNames= new LinkedList<NameModel>();
		for(NameModel model : nameCountMap.keySet()){
			onlyNames.add(createPrototype(model));
		}
		
		List<String> urls = new LinkedList<String>();
		for(String s : nameOccurrenceMap.keySet()){
			urls.add(s);			
		}
		
		System.out.print("\t");
		for(int i=0;i<onlyNames.size();i++){
			System.out.print(onlyNames.get(i).toString()+"\t");
		}
		System.out.print("\n");
		// For pages u1 and u2, with name A on both and B only on u2, the output is a header row
		// \tA\tB\t, then u1\tx\t\t and u2\tx\tx\t.
		for(int i=0;i<urls.size();i++){
			System.out.print(urls.get(i)+"\t");
			for(int j=0;j<onlyNames.size();j++){
				if(nameOccurrenceMap.get(urls.get(i)).contains(onlyNames.get(j)))
					System.out.print("x\t");
				else
					System.out.print("\t");
				
			}
			System.out.print("\n");
		}
		

	}

	/**
	 * Copies the name fields with an empty URL, so the copy serves as a key for a name regardless
	 * of the page it came from.
	 */
	private NameModel createPrototype(NameModel model) {
		return new NameModel(model.getFirstname(), model.getInitials(), model.getLastname(), "", model.getContent());
	}

}
