package org.talberio.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
		edges.get(new EndPoints(1, 0)).addEdgeId(1, 2);
		assertEquals(2, edges.size());

		Node[] nodes = { new Node("a"), new Node("b"), new Node("c") };
		Graph<Node, EdgesIdArr> g = GraphUtils.condorEdgeMapToUndirectedJungGraph(edges, nodes);
		Map<Node, Number> hops = GraphUtils.distanceFrom(g, nodes[0], null, null);
		Map<Node, Number> weighted = GraphUtils.distanceFrom(g, nodes[0], null, 1.0);
		assertEquals(2.0, hops.get(nodes[2]).doubleValue(), 0);
		assertEquals(3.0, weighted.get(nodes[2]).doubleValue(), 0);
	}

	/**
	 * A side without links has no list (drawArrows draws the back arrow only when there is one);
	 * renumbering the pair keeps each side's links.
	 */
	@Test
	public void linkIdsAreKeptBySideAndFollowRenumbering() {
		EdgesIdArr pair = new EdgesIdArr(0, 1, 5);
		pair.addEdgeId(1, 6);
		pair.removeEdgeId(1, 6);
		assertNull(pair.getList(1));

		pair.addEdgeId(0, 7);
		pair.resetKey(0, 1, 3, 4);
		assertArrayEquals(new int[] { 5, 7 }, pair.getEdgeIds(3));
		assertArrayEquals(new int[0], pair.getEdgeIds(4));
		assertArrayEquals(new int[] { 5, 7 }, pair.getBothEdgeIds());
	}
}
