package com.ga.condor.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.junit.Test;

import prefuse.data.Graph;
import prefuse.data.io.GraphMLReader;

/**
 * Forum/term view server: the graph written for a query is GraphML that prefuse reads back, with
 * the nodes' data and the edges between them.
 */
public class KRGraphWriterTest {

	@Test
	public void writtenGraphReadsBack() throws Exception {
		KRGraph graph = new KRGraph();
		graph.setCurrentDs("oscar", 2);
		KRNode a = new KRNode(0, "best <film> & \"actor\"", "a", "content a", "oscar", new Date(1000L));
		KRNode b = new KRNode(1, "director", "b", "content b", "oscar", new Date(2000L));
		graph.addNode(a);
		graph.addNode(b);
		graph.addEdge(a, b, 1f);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		KRGraphWriter.writeGraph(graph.getNodes2(), graph.getEdges2(), out, "g1", false);
		Graph read = new GraphMLReader().readGraph(new ByteArrayInputStream(out.toByteArray()));

		assertFalse(read.isDirected());
		assertEquals(2, read.getNodeCount());
		assertEquals(1, read.getEdgeCount());
		assertEquals("best <film> & \"actor\"", read.getNode(0).getString(KRGraph.NAME));
		assertEquals(2, read.getNode(0).getInt("color"));
		assertEquals("director", read.getEdge(0).getTargetNode().getString(KRGraph.NAME));
	}
}
