package org.talberio.studio.vis.Centrality;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.talberio.studio.Edge;
import org.talberio.studio.Node;

/**
 * The 3D social structure of the dynamic view, each time unit's betweenness sorted for the
 * surface.
 */
public class ComputeCentralityWeightedTest {

	/** links (from, to) become the pair map the views hand over, each link with its own id */
	private static HashMap<Edge.EndPoints, Edge.EdgesIdArr> pairs(int[][] links) {
		HashMap<Edge.EndPoints, Edge.EdgesIdArr> map = new HashMap<Edge.EndPoints, Edge.EdgesIdArr>();
		for (int id = 0; id < links.length; id++) {
			Edge.EndPoints ep = new Edge.EndPoints(links[id][0], links[id][1]);
			Edge.EdgesIdArr ids = map.get(ep);
			if (ids == null)
				map.put(ep, new Edge.EdgesIdArr(links[id][0], links[id][1], id));
			else
				ids.addEdgeId(links[id][0], id);
		}
		return map;
	}

	/** a, b and c over two time units, each evaluated: a - b - c in unit 0, a - c - b in unit 1 */
	private static ComputeCentralityWeighted twoTimeUnits() {
		Node[] chars = { new Node("a"), new Node("b"), new Node("c") };
		ComputeCentralityWeighted cc = new ComputeCentralityWeighted(0);
		cc.setBCDCMatrix(chars, 2);
		cc.setParameters(pairs(new int[][] { { 0, 1 }, { 1, 2 } }), ComputeCentralityWeighted.BETWEENNESSANDDEGREE, 0);
		cc.evaluate();
		cc.setParameters(pairs(new int[][] { { 0, 2 }, { 2, 1 } }), ComputeCentralityWeighted.BETWEENNESSANDDEGREE, 1);
		cc.evaluate();
		return cc;
	}

	@Test
	public void socialStructureSortsEachTimeUnit() {
		ComputeCentralityWeighted cc = twoTimeUnits();
		assertArrayEquals(new float[] { 0, 0, 1 }, cc.getActorBCatDay(1), 1e-6f);
		float[][] surface = cc.sortBCFor3D();
		assertArrayEquals(new float[] { 0, 0, 1 }, surface[0], 1e-6f);
		assertArrayEquals(new float[] { 0, 0, 1 }, surface[1], 1e-6f);
	}

	@Test
	public void groupDensityCountsEachPairOnce() {
		// unit 1: 2 of the 3 possible pairs of a, b and c are linked
		assertEquals(2 / 3f, twoTimeUnits().getGroupDensity(), 1e-6f);
	}

	@Test
	public void exportingStatisticsKeepsTheTimeUnitsInOrder() {
		ComputeCentralityWeighted cc = twoTimeUnits(); // b brokers unit 0, c brokers unit 1
		cc.exportBCStats();
		assertArrayEquals(new float[] { 0, 1, 0 }, cc.getActorBCatDay(0), 1e-6f);
		assertArrayEquals(new float[] { 0, 0, 1 }, cc.getActorBCatDay(1), 1e-6f);
	}

	@Test
	public void weightedBetweennessTakesTheShorterPathOverManyLinks() {
		Node[] chars = { new Node("a"), new Node("b"), new Node("c") };
		ComputeCentralityWeighted cc = new ComputeCentralityWeighted(1);
		cc.setBCDCMatrix(chars, 1);
		// a - b joined by one link (length 1), a - c and c - b by four links each (length 0.25):
		// the shortest path from a to b runs through c
		cc.setParameters(pairs(new int[][] { { 0, 1 }, { 0, 2 }, { 0, 2 }, { 0, 2 }, { 0, 2 },
				{ 2, 1 }, { 2, 1 }, { 2, 1 }, { 2, 1 } }), ComputeCentralityWeighted.BETWEENNESSANDDEGREE, 0);
		cc.evaluate();
		assertArrayEquals(new float[] { 0, 0, 1 }, cc.getActorBCatDay(0), 1e-6f);
	}
}
