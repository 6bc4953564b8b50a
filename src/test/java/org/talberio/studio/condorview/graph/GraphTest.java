package org.talberio.studio.condorview.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GraphTest {

	/**
	 * A url met again is the same node, ids stay dense from 0, a link back is the same edge, and
	 * the node in the middle gets the highest betweenness.
	 */
	@Test
	public void repeatedUrlsAndLinksBackAreOneNodeAndOneEdge() {
		Graph g = new Graph();
		g.addEdge("a.com", "b.com", 1);
		g.addEdge("b.com", "c.com", 1);
		g.addEdge("b.com", "a.com", 1);

		assertEquals(3, g.getNodesscount());
		assertEquals(2, g.getEdgesscount());
		assertEquals(2, g.getNodeByUrl("c.com").getId());

		float[] bc = GraphBCUtils.computeBC(g);
		int b = g.getNodeByUrl("b.com").getId();
		assertTrue(bc[b] > bc[g.getNodeByUrl("a.com").getId()]);
		assertTrue(bc[b] > bc[g.getNodeByUrl("c.com").getId()]);
	}
}
