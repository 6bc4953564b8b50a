package org.talberio.studio.vis3.visualiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import prefuse.Visualization;
import prefuse.data.Graph;
import prefuse.data.io.GraphMLReader;
import prefuse.visual.VisualItem;

/**
 * Network viewer (PRunner and the node context view): a GraphML network is shown with its first
 * node focused, its neighbours within two hops visible and coloured by distance; clicking a node
 * merges that node's neighbourhood from the whole network into the view.
 */
public class PDisplayTest {

	private static VisualItem item(PDisplay d, String name) {
		Iterator it = d.getVisualization().items("tree.nodes");
		while (it.hasNext()) {
			VisualItem vi = (VisualItem) it.next();
			if (vi.getString("name").equals(name))
				return vi;
		}
		throw new AssertionError(name);
	}

	@Test
	public void networkShownFromFirstNodeByDistance() throws Exception {
		File f = File.createTempFile("network", ".xml");
		f.deleteOnExit();
		try (PrintWriter w = new PrintWriter(f, "UTF-8")) {
			w.println("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\"><graph edgedefault=\"undirected\">"
					+ "<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>"
					+ "<key id=\"itemid\" for=\"node\" attr.name=\"itemid\" attr.type=\"int\"/>"
					+ "<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"int\"/>");
			String[] names = { "a", "b", "c", "d" };
			for (int i = 0; i < names.length; i++)
				w.println("<node id=\"" + i + "\"><data key=\"name\">" + names[i] + "</data><data key=\"itemid\">" + i + "</data></node>");
			for (int i = 0; i < 3; i++)
				w.println("<edge source=\"" + i + "\" target=\"" + (i + 1) + "\"><data key=\"weight\">1</data></edge>");
			w.println("</graph></graphml>");
		}
		// what PRunner.main does with its data file
		Graph g = new GraphMLReader().readGraph(f.getPath());
		JPanel panel = new JPanel(new BorderLayout());
		final PDisplay d = new PDisplay(g, new Dimension(850, 300), null, null);
		panel.add(d);
		JFrame frame = new JFrame("miniscope");
		frame.setContentPane(panel);
		frame.pack();
		frame.setVisible(true);
		try {
			for (int i = 0; i < 50 && item(d, "c").getEndFillColor() != ColorActions.NODEFILLCOLOR_UNCONNECTED; i++)
				Thread.sleep(100);
			assertTrue(d.getVisualization().getFocusGroup(Visualization.FOCUS_ITEMS).containsTuple(item(d, "a")));
			assertEquals(ColorActions.NODEFILLCOLOR_FOCUS, item(d, "a").getEndFillColor());
			assertEquals(ColorActions.NODEFILLCOLOR, item(d, "b").getEndFillColor());
			assertEquals(ColorActions.NODEFILLCOLOR_UNCONNECTED, item(d, "c").getEndFillColor());
			assertTrue(item(d, "c").isVisible());
			assertFalse(item(d, "d").isVisible());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void clickMergesNeighbourhoodOfTheNode() throws Exception {
		org.talberio.studio.Node[] nodes = new org.talberio.studio.Node[4];
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = new org.talberio.studio.Node("http://www.n" + i + ".example");
		org.talberio.studio.Edge[] edges = { new org.talberio.studio.Edge(0, 1, 1), new org.talberio.studio.Edge(1, 2, 2),
				new org.talberio.studio.Edge(2, 3, 3) };
		CGraph cg = new CGraph(nodes, edges);
		// the context of node 1, as the graph view's "Explore Node Context" shows it
		org.talberio.studio.Edge[] around = cg.getOutEdges(nodes[1]);
		Graph g = PGraph.convertFromSubCGraph(cg, around, cg.getNodes(around));
		assertEquals(3, g.getNodeCount());
		final PDisplay d = new PDisplay(g, new Dimension(850, 300), null, cg);
		final VisualItem n2 = item(d, "n2.example");
		final MouseEvent click = new MouseEvent(d, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 10, 10, 1, false,
				MouseEvent.BUTTON1);
		SwingUtilities.invokeAndWait(() -> new AddNodesFocusControl(d.getGraphReader(), 1, "filter").itemClicked(n2, click));

		assertEquals(4, g.getNodeCount());
		assertEquals(3, g.getEdgeCount());
		prefuse.data.Edge added = g.getEdge(2);
		assertEquals(3, added.getTargetNode().getInt("itemid"));
		assertEquals(3, added.getInt("weight"));
		assertTrue(n2.getBoolean("merged"));
	}
}
