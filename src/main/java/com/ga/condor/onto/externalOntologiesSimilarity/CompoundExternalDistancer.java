package com.ga.condor.onto.externalOntologiesSimilarity;

import com.ga.condor.onto.TermDistance;

import java.util.List;

public class CompoundExternalDistancer implements TermDistance {

	List<TermDistance> distancers;

	public CompoundExternalDistancer(List<TermDistance> distancers) {
		this.distancers = distancers;
	}

	@Override
	public double distance(int term_id1, int term_id2) {
		// If every distancer throws NoDistanceException, or the list is empty, the result is 0.
		double returner = 0;
		for (int i = 0; i < distancers.size(); i++) {
			try {
				// Distancers are tried in list order, and the first one that does not throw
				// supplies the value.
				returner = distancers.get(i).distance(term_id1, term_id2);
				// if it worked, we need nothing more.
				break;
			} catch (NoDistanceException e) {
				// if the distance could not be found in one source, we will
				// look at the next - in the end, one should catch the distance
			}
		}
		return returner;
	}
}
