package com.ga.condor.onto.externalOntologiesSimilarity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ga.condor.onto.TermDistance;

/**
 * Taxonomy job: the external distance of a pair comes from the first ontology that knows it.
 */
public class CompoundExternalDistancerTest {

	@Test
	public void firstSourceKnowingThePairGivesTheDistance() {
		// Throws NoDistanceException for every pair, so the distancer has to go on to the next
		// source instead of failing.
		TermDistance unknown = new TermDistance() {
			public double distance(int a, int b) {
				throw new NoDistanceException();
			}
		};
		TermDistance known = new TermDistance() {
			public double distance(int a, int b) {
				return Math.abs(a - b) / 10.0;
			}
		};
		CompoundExternalDistancer distancer = new CompoundExternalDistancer(Arrays.asList(unknown, known));
		// The second source answers |1 - 4| / 10.0 = 0.3; the four-argument form gives the same
		// 0.3 for these inputs.
		assertEquals(0.3, distancer.distance(1, 4), 1e-9);
		assertEquals(0.3, distancer.distance(1, 4, 0.5, 0.7), 1e-9);

		// When no source knows the pair, or there is no source at all, the distance is 0.0 rather
		// than an exception.
		assertEquals(0.0, new CompoundExternalDistancer(Arrays.asList(unknown)).distance(1, 4), 1e-9);
		assertEquals(0.0, new CompoundExternalDistancer(new ArrayList<TermDistance>()).distance(1, 4), 1e-9);
	}
}
