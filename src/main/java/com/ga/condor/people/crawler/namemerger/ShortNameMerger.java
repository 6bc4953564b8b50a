/*
 * Links names that share a lastname when the shorter firstname looks like a short form of the
 * longer one. Models are bucketed by lowercase lastname, and every ordered pair in a bucket is
 * compared by Levenshtein distance. A pair that passes is linked from the shorter firstname to the
 * longer one.
 */
package com.ga.condor.people.crawler.namemerger;

import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Merges names with the same lastname, where the shorter firstname is similar
 * to the longer one, i.e. Sue and Stacey
 *
 */
public class ShortNameMerger extends AbstractNameMerger {

	
	public ShortNameMerger(Connection con) {
		super(null,con);
	}

	@Override
	public void mergeNames(Map<Integer, NameModel> nameMap) {
		
		Map<String, Set<NameModel>> lastnameNameMap = getLastnameNameMap(nameMap.values());
		
		for(String lastname : lastnameNameMap.keySet()){
			checkForShortformNames(lastnameNameMap.get(lastname));
		}
		
	}

	private void checkForShortformNames(Set<NameModel> nameModels) {
		for(NameModel model11: nameModels){
			for(NameModel model2: nameModels){
				if(model11==model2) continue;
				// Equal-length firstnames are never linked, and each unordered pair passes this
				// test in one order only.
				if(model11.getFirstname().length() < model2.getFirstname().length()){
					String longerName = model2.getFirstname().toLowerCase();
					String shorterName = model11.getFirstname().toLowerCase();
					
					int levenshteinDistance = computeLevenshteinDistance(shorterName, longerName);
					
					// Subtracting the length difference leaves the edits beyond plain insertions,
					// and the allowance round(0.15 * shorter length) is 0 up to 3 letters, 1 for 4
					// to 9 and 2 from 10. Jon and John give 1 - 1 = 0 and pass; Sue and Stacey
					// give 4 - 3 = 1 against 0 and fail.
					if((levenshteinDistance-(longerName.length()-shorterName.length())) <= Math.round(0.15*shorterName.length())){
						// The loop stops before the last character, so a one-letter firstname is
						// never linked; otherwise one shared character is enough.
						for(int i=0;i<shorterName.length()-1;i++){
							if(longerName.contains(shorterName.subSequence(i, i+1))){
								addNameChangeEntry(model11, model2);
								break;
							}
						}
					}
				}
			}
		}
	}

	private Map<String, Set<NameModel>> getLastnameNameMap(Collection<NameModel> collection) {
		Map<String,Set<NameModel>> lastnameNameMap = new HashMap<String, Set<NameModel>>();
		
		for(NameModel model: collection){
			if(!lastnameNameMap.containsKey(model.getLastname().toLowerCase())){
				lastnameNameMap.put(model.getLastname().toLowerCase(), new HashSet<NameModel>());
			}
			lastnameNameMap.get(model.getLastname().toLowerCase()).add(model);
		}
		
		return lastnameNameMap;
	}
	
	private static int minimum(int a, int b, int c) {
        return Math.min(Math.min(a, b), c);
    }

    /**
     * Dynamic-programming edit distance with unit cost for insert, delete and substitute, filled
     * in a (len1+1) by (len2+1) table.
     */
    private static int computeLevenshteinDistance(String str1,String str2) {
        int[][] distance = new int[str1.length() + 1][str2.length() + 1];

        for (int i = 0; i <= str1.length(); i++)
            distance[i][0] = i;
        for (int j = 0; j <= str2.length(); j++)
            distance[0][j] = j;

        for (int i = 1; i <= str1.length(); i++)
            for (int j = 1; j <= str2.length(); j++)
                distance[i][j] = minimum(
                        distance[i - 1][j] + 1,
                        distance[i][j - 1] + 1,
                        distance[i - 1][j - 1] + ((str1.charAt(i - 1) == str2.charAt(j - 1)) ? 0 : 1));

        return distance[str1.length()][str2.length()];
    }
    
    public static void main(String[] args) {
		System.out.println(computeLevenshteinDistance("sue", "stacey"));
	}

}
