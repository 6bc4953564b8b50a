package com.ga.condor.forum;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collection;

/**
 * Writes the nodes and edges of a {@link KRGraph} as GraphML (UTF-8), with the data keys named in
 * KRGraph, so that prefuse's GraphMLReader reads it back. A node's element id and its "id" data are
 * its node id; edges name their end nodes by those ids and carry their dataset (the query that
 * found them), which the client (com.ga.condor.db.DbWriter) stores with each link.
 */
public class KRGraphWriter {

	/**
	 * Writes a directed graph without a graph id.
	 */
	public static void writeGraph(Collection<KRNode> nodes, Collection<KREdge> edges,
			OutputStream out) throws IOException {
		writeGraph(nodes, edges, out, null, true);
	}

	/**
	 * @param graphId
	 *            id attribute of the graph element, left out when null
	 * @param directed
	 *            the graph's edgedefault, directed or undirected
	 */
	public static void writeGraph(Collection<KRNode> nodes, Collection<KREdge> edges,
			OutputStream out, String graphId, boolean directed) throws IOException {
		// PrintWriter never throws, so write failures only show through checkError at the end. The
		// stream is flushed but not closed; the caller still owns it.
		PrintWriter w = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
		w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		w.println("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">");
		key(w, KRGraph.PREFUSE_ID, "int");
		key(w, KRGraph.NAME, "string");
		key(w, KRGraph.TITLE, "string");
		key(w, KRGraph.CONTENT, "string");
		// The dataset key is declared for "all" because both nodes and edges carry it. Every other
		// key is declared for nodes only.
		key(w, KRGraph.DATASET_NAME, "string", "all");
		key(w, KRGraph.IS_ROOT, "boolean");
		key(w, KRGraph.ADDED, "boolean");
		key(w, KRGraph.DATE, "long");
		key(w, KRGraph.BC, "float");
		key(w, "color", "int");
		w.print("<graph");
		if (graphId != null)
			w.print(" id=\"" + escape(graphId) + "\"");
		w.println(" edgedefault=\"" + (directed ? "directed" : "undirected") + "\">");
		for (KRNode n : nodes) {
			w.println("<node id=\"" + n.getId() + "\">");
			data(w, KRGraph.PREFUSE_ID, Integer.toString(n.getId()));
			data(w, KRGraph.NAME, n.getUrl());
			data(w, KRGraph.TITLE, n.getTitle());
			data(w, KRGraph.CONTENT, n.getContent());
			data(w, KRGraph.DATASET_NAME, n.getDsName());
			data(w, KRGraph.IS_ROOT, Boolean.toString(n.isRoot()));
			data(w, KRGraph.ADDED, Boolean.toString(n.isAdded()));
			// A node without a date gets no date data at all, rather than a zero time.
			if (n.getDate() != null)
				data(w, KRGraph.DATE, Long.toString(n.getDate().getTime()));
			data(w, KRGraph.BC, Float.toString(n.getBc()));
			data(w, "color", Integer.toString(n.getColor()));
			w.println("</node>");
		}
		for (KREdge e : edges) {
			// The "e" prefix keeps edge ids apart from node ids, e.g. edge 5 is "e5" while node 5
			// is "5". Source and target must be node ids written above.
			w.println("<edge id=\"e" + e.getId() + "\" source=\"" + e.getFromId() + "\" target=\""
					+ e.getToId() + "\">");
			data(w, KRGraph.DATASET_NAME, e.getDsName());
			w.println("</edge>");
		}
		w.println("</graph>");
		w.println("</graphml>");
		w.flush();
		// checkError also reports failures from earlier writes, not only from the flush.
		if (w.checkError())
			throw new IOException("could not write the graph");
	}

	private static void key(PrintWriter w, String name, String type) {
		key(w, name, type, "node");
	}

	/**
	 * @param forWhat node, edge or all (both)
	 */
	private static void key(PrintWriter w, String name, String type, String forWhat) {
		// The key name is used as both its id and its attr.name, so data elements refer to it by
		// that same name.
		w.println("<key id=\"" + name + "\" for=\"" + forWhat + "\" attr.name=\"" + name
				+ "\" attr.type=\"" + type + "\"/>");
	}

	private static void data(PrintWriter w, String key, String value) {
		// A null value leaves the data element out instead of writing an empty one.
		if (value != null)
			w.println(" <data key=\"" + key + "\">" + escape(value) + "</data>");
	}

	/**
	 * Escapes the XML special characters and drops control characters XML 1.0 does not allow.
	 */
	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
