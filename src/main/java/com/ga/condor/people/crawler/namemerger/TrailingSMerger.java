/*
 * Links a lastname ending in lowercase s to the same name without that s, for example Anna Bergs
 * to Anna Berg, when the shorter form also occurs.
 */
package com.ga.condor.people.crawler.namemerger;

import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TrailingSMerger extends AbstractNameMerger{

	public TrailingSMerger(Connection con) {
		super(null,con);
	}

	@Override
	public void mergeNames(Map<Integer, NameModel> nameMap) {
		Set<NameModel> leafModels = new HashSet<NameModel>();
		
		for(NameModel model : nameMap.values()){
			if(!model.getLastname().endsWith("s")){
				// URL and content are null both in these stored copies and in the probe below, so
				// the two are built the same way.
				leafModels.add(new NameModel(model.getFirstname(), model.getInitials(), model.getLastname(),null,null));
			}
		}
		
		for(NameModel model : nameMap.values()){
			if(model.getLastname().endsWith("s")){
				NameModel newModel = new NameModel(model.getFirstname(), model.getInitials(), model.getLastname().substring(0,model.getLastname().length()-1),null,null);
				if(leafModels.contains(newModel)){
					// The link target is the freshly built copy, not the model held in nameMap.
					addNameChangeEntry(model, newModel);
				}
			}
		}
		
	}

}
