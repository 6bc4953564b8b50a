/*
 * Collects the nodes and edges a search finds and streams each one at once as XML-style elements
 * to a servlet output stream. setCurrentDs must be called before each dataset's search so that new
 * nodes and edges carry that dataset's name and color id. A node's id is its position in the node
 * list, and edges refer to nodes by those ids. GraphStreamWriter produces the text, escaping
 * values and inserting flush markers, and close writes a final close element.
 */
package com.ga.condor.galaxymap;

import com.ga.condor.forum.KREdge;
import com.ga.condor.graph.Edge;
import com.ga.condor.graph.Graph;
import com.ga.condor.graph.Node;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.HtmlUtils;
import com.ga.condor.utils.StringUtils;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebCollectorGraph implements Graph {
	public static final Log LOG = LogFactory.getLog(WebCollectorGraph.class);

	private static final int RED = 0;

	protected List<WebNode> nodes = new ArrayList<WebNode>();
	protected List<KREdge> edges = new ArrayList<KREdge>();

	private GraphStreamWriter writer;
	/**
	 * Name and color id of the dataset whose search is running, applied to everything added until
	 * setCurrentDs is called again; the id is -1 before the first call.
	 */
	private String currentDatasetStr = "";
	private int currentDatasetId = -1;

	public WebCollectorGraph(ServletOutputStream sos) {
		writer = new GraphStreamWriter(sos);
	}

	@Override
	public Node addRootNode(String url) {
		// Root nodes use the url for all four text fields and the current time as their date.
		WebNode root = new WebNode(url, url, url, url, System.currentTimeMillis());
		root.setRoot(true);
		addNode(root);
		return root;
	}

	@Override
	public Node exists(Node n) {
		String fetchUrl = n.getFetchUrl();

		// The contains check relies on WebNode equality. The stored node with the same fetch URL
		// is then returned, and its color is set to 0 if it was first added under a different
		// dataset.
		if (nodes.contains(n)) {
			for (WebNode node : nodes) {
				if (node.getFetchUrl().equals(fetchUrl)) {
					if (!currentDatasetStr.equalsIgnoreCase(node.getDataset()))
						// node was found by another dataset as well -> reset its color
						node.setColor(0);
					return node;
				}
			}
		}
		return null;
	}

	@Override
	public void addContent(Node node, String content) {
		// content is not streamed to the client
	}

	@Override
	public void addNode(Node n) {
		// Keeps id assignment and insertion together. The id is the list size before insertion, so
		// the third node added gets id 2.
		synchronized (nodes) {
			try {
				WebNode node = (WebNode) n;
				// set id, dataset and color(Note: same node may have different
				// colors when found by several datasets)
				node.setId(nodes.size());
				node.setDataset(currentDatasetStr);
				node.setColor(this.currentDatasetId);
				
				// Stored before writing, so the node stays in the graph even if the client has
				// dropped the connection.
				nodes.add(node);
				writer.writeNode(node);
			} catch (EOFException e) {
				// client connection was dropped
				LOG.debug("connection dropped by client");
			} catch (Exception e) {
				LOG.error("addNode " + n.getFetchUrl() + StringUtils.print(e));
			}

		}
	}

	@Override
	public void addEdge(Node root, Node test, float weight) {
		WebNode from = (WebNode) root;
		WebNode to = (WebNode) test;
		if (LOG.isTraceEnabled()) {
			LOG.trace("addEdge " + from + ":" + to);
		}
		// Edge ids follow the same list-position scheme; source and target are the node ids that
		// addNode assigned.
		int id = edges.size();
		KREdge edge = new KREdge(id, from.getId(), to.getId(), this.currentDatasetStr);
		edges.add(edge);
		try {
			writer.writeEdge(edge);
		} catch (Exception e) {
			LOG.error("addEdge " + edge + StringUtils.print(e));
		}
	}

	@Override
	public Collection<? extends Edge> getEdges() {
		return null;
	}

	@Override
	public Collection<? extends Node> getNodes() {
		return nodes;
	}

	public void close() throws IOException {
		writer.close();
	}

	public void setCurrentDs(String currentDatasetStr, int currentDatasetId) {
		this.currentDatasetStr = currentDatasetStr;
		this.currentDatasetId = currentDatasetId;
	}

	/**
	 * Writes and flushes a stream of data (nodes and edges) into the stream
	 * when calling addNode,addEdge... Characters that are not valid in XML
	 * are escaped.
	 */
	public static class GraphStreamWriter {
		private ServletOutputStream stream;
		/**
		 * Count of written elements, shared by nodes and edges, that drives flush markers.
		 */
		int maybeFlushCnt = 0;
		
		private int flushEvery = Conf.getInt("server.graph.flushEvery",30);
		private int rootSize;

		/**
		 * Characters below 0x20 other than tab, newline and carriage return, and characters above
		 * 0x7f, are written as numeric character references.
		 */
		private final static char LOWER_RANGE = 0x20;
		private final static char UPPER_RANGE = 0x7f;
		private final static char VALID_CHARS[] = { 0x09, 0x0a, 0x0d }; // Tab, \n, \r
		/** Compunds, which can not be part of the value */
		private final static char INVALID[] = { '<', '>', '"', '\'', '&' };
		/** Compunds, which have to be used instead of the {@link #INVALID}*/
		private final static String VALID[] = { "&lt;", "&gt;", "&quot;",
				"&apos;", "&amp;" };

		public void close() throws IOException {
			stream.println("<close/>");
			stream.flush();
		}

		public GraphStreamWriter(ServletOutputStream stream) {
			this.stream = stream;
			this.rootSize = Conf.getInt("server.graph.rootNodesDefaultSize",55);
		}

		private void maybeFlush() throws IOException {
			// Pre-increment: with the default flushEvery of 30, an edge that brings the count to
			// 30, 60 and so on is followed by a flush marker.
			if (++maybeFlushCnt % flushEvery==0) flush();
		}

		private void flush() throws IOException {
			// Writes only a marker element; the servlet stream itself is flushed only in close.
			stream.println("<flush/>");
		}

		private void writeEdge(KREdge edge) throws IOException {
			stream.println("<edge id=\"" + edge.getId() + "\" source=\""
					+ edge.getFromId() + "\" target=\"" + edge.getToId()
					+ "\"></edge>");
			maybeFlush();
		}

		private void writeNode(WebNode node) throws IOException {
			stream.println("<node id=\"" + node.getId() + "\">");
			stream.print(" <data key=\"name\">");
			// Text values go through escapeString; ids, flags, dates and sizes are written
			// directly.
			escapeString(node.getUrl(), stream);
			stream.println("</data>");
			stream.println(" <data key=\"id\">" + node.getId() + "</data>");
			stream.print(" <data key=\"content\">");
			escapeString(node.getSnippet(), stream);
			stream.println("</data>");
			stream.print(" <data key=\"dataset\">");
			escapeString(node.getDataset(), stream);
			stream.println("</data>");
			stream.println(" <data key=\"is_root\">" + node.isRoot()
					+ "</data>");
			stream.println(" <data key=\"added\">" + "false" + "</data>");
			stream.println(" <data key=\"date\">" + node.getDate() + "</data>");
			stream.print(" <data key=\"title\">");
			escapeString(HtmlUtils.normalizeText(node.getTitle()), stream);
			stream.println("</data>");
			// bc and size carry the same value: the configured root size (default 55) for roots, 1
			// for all other nodes.
			float size = 1f;
			if (node.isRoot()) {
				size = rootSize;
			}
			stream.println(" <data key=\"bc\">" + size + "</data>");
			stream.println(" <data key=\"size\">" + size + "</data>");
			stream.println(" <data key=\"color\">"+node.getColor()+"</data>");
			stream.println("</node>");
			// A node bumps the shared counter but triggers a marker only when it is the first
			// element written; later markers come from edges.
			if (maybeFlushCnt++ == 0)
				flush();
		}

		/**
		 * escape string.
		 */
		protected static void escapeString(String str,
				ServletOutputStream stream) throws IOException {
			// A null value is written as the literal text null.
			if (str == null) {
				stream.print("null");
				return;
			}
			int len = str.length();
			for (int i = 0; i < len; i++) {
				char chr = str.charAt(i);
				// && binds tighter than ||. Thus 0x01 becomes &#1;, é (233) becomes &#233;, and
				// 0x7f itself is written unchanged.
				if ((chr < LOWER_RANGE) && (chr != VALID_CHARS[0])
						&& (chr != VALID_CHARS[1]) && (chr != VALID_CHARS[2])
						|| ((chr > UPPER_RANGE))) {
					stream.print("&#");
					stream.print(Integer.toString(chr));
					stream.print(';');
				} else {
					boolean validEntry = true;
					// Looks the character up among the five markup characters. For example, & is
					// written as &amp;, and a character with no match is written unchanged.
					for (int j = INVALID.length - 1; j >= 0; j--) {
						if (INVALID[j] == chr) {
							stream.print(VALID[j]);
							validEntry = false;
							break;
						}
					}
					if (validEntry) {
						stream.print(chr);
					}
				}
			}
		}
	}

}
