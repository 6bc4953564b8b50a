package org.talberio.studio;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.talberio.studio.Edge.EdgesIdArr;
import org.talberio.studio.Edge.EndPoints;

import com.ga.condor.utils.GraphUtils;

import edu.uci.ics.jung.graph.Graph;

public class EdgeTest {

	/**
	 * A link back from 1 to 0 finds the pair keyed (0,1), as Graph_panel.addEdgeSEmapEntry looks
	 * it up; both links then weigh on the pair in GraphUtils' weighted distances.
	 */
	@Test
	public void reverseLinkJoinsThePairAndWeighsOnIt() {
		HashMap<EndPoints, EdgesIdArr> edges = new HashMap<EndPoints, EdgesIdArr>();
		edges.put(new EndPoints(0, 1), new EdgesIdArr(0, 1, 0));
		edges.put(new EndPoints(1, 2), new EdgesIdArr(1, 2, 1));
		// The key (1,0) finds the pair stored as (0,1), so the second link from 1 to 2 joins that
		// pair.
		edges.get(new EndPoints(1, 0)).addEdgeId(1, 2);

		Node[] nodes = { new Node("a"), new Node("b"), new Node("c") };
		Graph<Node, EdgesIdArr> g = GraphUtils.condorEdgeMapToUndirectedJungGraph(edges, nodes);
		Map<Node, Number> hops = GraphUtils.distanceFrom(g, nodes[0], null, null);
		Map<Node, Number> weighted = GraphUtils.distanceFrom(g, nodes[0], null, 1.0);
		// Counted in hops: a–b–c is 2.
		assertEquals(2.0, hops.get(nodes[2]).doubleValue(), 0);
		// Weighted: the pair a–b holds two links, so it weighs 2, and b–c weighs 1, which gives 3.
		assertEquals(3.0, weighted.get(nodes[2]).doubleValue(), 0);
	}
}
