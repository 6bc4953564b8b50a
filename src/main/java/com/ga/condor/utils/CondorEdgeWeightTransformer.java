package com.ga.condor.utils;

import org.apache.commons.collections15.Transformer;
import org.talberio.studio.Edge;

public class CondorEdgeWeightTransformer  implements Transformer <Edge.EdgesIdArr, Number> {

	Double alpha = null;
	
	public CondorEdgeWeightTransformer(Double alpha){
		this.alpha = alpha;
	}
	//we take the number of edges that merged at position (u,v) and raise it to the power alpha
	public Number transform(Edge.EdgesIdArr e) {
		if(alpha == null){
			return new Double(e.getBothEdgeIds().length);
		}
		return new Double(Math.pow(e.getBothEdgeIds().length,alpha));
	}

	

}
