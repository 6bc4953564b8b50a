/*
 * Checks two external distance sources of the taxonomy job. CompoundExternalDistancer asks its
 * sources in list order and takes the answer of the first one that does not throw
 * NoDistanceException, falling back to 0.0 when no source answers or the list is empty.
 * WikiCategoryDistancer reads the categories stored in the WikiCategories table of the given
 * connection and scales each pair's distance by the largest summed category level.
 */
package com.ga.condor.onto.externalOntologiesSimilarity;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.TestDB;

import com.ga.condor.onto.TermDistance;
import com.ga.condor.onto.distanceMatrix.DistanceMatrix;

/**
 * Taxonomy job: the external distance of a pair comes from the first ontology that knows it.
 */
public class CompoundExternalDistancerTest {
	@Rule
	public TestDB db = new TestDB("condor_test_wikicat");

	@Test
	public void firstSourceKnowingThePairGivesTheDistance() {
		// Throws for every pair, so a compound source must pass over it instead of failing.
		TermDistance unknown = new TermDistance() {
			public double distance(int a, int b) {
				throw new NoDistanceException();
			}
		};
		TermDistance known = new TermDistance() {
			public double distance(int a, int b) {
				// For the pair (1, 4) this gives 3 / 10.0 = 0.3.
				return Math.abs(a - b) / 10.0;
			}
		};
		CompoundExternalDistancer distancer = new CompoundExternalDistancer(Arrays.asList(unknown, known));
		assertEquals(0.3, distancer.distance(1, 4), 1e-9);
		assertEquals(0.3, distancer.distance(1, 4, 0.5, 0.7), 1e-9);

		assertEquals(0.0, new CompoundExternalDistancer(Arrays.asList(unknown)).distance(1, 4), 1e-9);
		assertEquals(0.0, new CompoundExternalDistancer(new ArrayList<TermDistance>()).distance(1, 4), 1e-9);
	}

	@Test
	public void termsSharingNoWikipediaCategoryAreTheFarthest() throws Exception {
		Connection conn = db.create();
		new WikiCategoryDistancer(new DistanceMatrix.TermNode[0], conn); // makes the table
		// stored categories and their levels, so no term is looked up on Wikipedia
		conn.createStatement().execute("insert into WikiCategories (term, category, distance) values "
				+ "('rocket', 'Rockets', 1), ('launch', 'Rockets', 1), ('launch', 'Events', 2), ('meeting', 'Events', 2)");
		DistanceMatrix.TermNode[] terms = new DistanceMatrix.TermNode[3];
		String[] names = { "rocket", "launch", "meeting" };
		for (int i = 0; i < terms.length; i++) {
			terms[i] = new DistanceMatrix.TermNode();
			terms[i].term = names[i];
		}
		// Terms are addressed by array index: 0 is rocket, 1 is launch, 2 is meeting. Rocket and
		// launch share Rockets at levels 1 + 1 = 2, and 2 / 4 = 0.5.
		WikiCategoryDistancer distancer = new WikiCategoryDistancer(terms, conn);
		// the largest summed level is 4 (launch and meeting)
		assertEquals(0.5, distancer.distance(0, 1), 1e-9);
		assertEquals(1.0, distancer.distance(0, 2), 1e-9);
	}
}
