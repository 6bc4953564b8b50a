/*
 * Strips all trailing digits from each lastname in place, so Smith12 becomes Smith; no name change
 * links are written, and the map keys stay unchanged.
 */
package com.ga.condor.people.crawler.namemerger;

import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.util.Map;

public class TrailingNumberMerger extends AbstractNameMerger{

	public TrailingNumberMerger(Connection con) {
		super(null,con);
	}

	@Override
	public void mergeNames(Map<Integer, NameModel> nameMap) {
		
		for(NameModel model: nameMap.values()){
			String lastname = model.getLastname();
			if(lastname.endsWith("0") || lastname.endsWith("1") || lastname.endsWith("2") || lastname.endsWith("3") || 
					lastname.endsWith("4") || lastname.endsWith("5") || lastname.endsWith("6") || lastname.endsWith("7") || 
					lastname.endsWith("8") || lastname.endsWith("9")){
				
				// Only the digits 0 to 9 count, and an all-digit lastname ends up as the empty
				// string.
				while(lastname.endsWith("0") || lastname.endsWith("1") || lastname.endsWith("2") || lastname.endsWith("3") || 
						lastname.endsWith("4") || lastname.endsWith("5") || lastname.endsWith("6") || lastname.endsWith("7") || 
						lastname.endsWith("8") || lastname.endsWith("9")){
					lastname = lastname.substring(0, lastname.length()-1);
				}
				model.setLastname(lastname);
			}
		}
		
	}

}
