/*
 * Graph panel for the local context view. It loads every communication, term or document link of
 * the current view dataset into an edge array and computes weighted betweenness centrality for
 * each node. It then turns the out-edges of one chosen node into a prefuse graph shown by a
 * PDisplay. The frame calls prepareNewDS, prepareEdges, computeBCDCvalue, parseNodes and
 * computeLayout2 in that order, and each step reads state the previous one filled: oriEdges,
 * edgeSEmap, bcvalue, cgraph and pGraph. Mouse events go to the inherited handlers, and main is a
 * standalone harness that shows a graph read from debugGraph.xml.
 */
package org.talberio.studio.vis3;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.talberio.studio.CharNode;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Edge;
import org.talberio.studio.Node;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.vis.Centrality.ComputeCentralityWeighted;
import org.talberio.studio.vis.Graph_panel;
import org.talberio.studio.vis.MainFrame;
import org.talberio.studio.vis3.visualiser.CGraph;
import org.talberio.studio.vis3.visualiser.PDisplay;
import org.talberio.studio.vis3.visualiser.PGraph;

import prefuse.data.io.DataIOException;
import prefuse.data.io.GraphMLReader;
import prefuse.data.io.GraphMLWriter;

public class Graph_vis3_panel extends Graph_panel implements MouseMotionListener, MouseListener {
    /**
     * Built by parseNodes from all nodes and edges and later passed to PDisplay with pGraph.
     */
    CGraph cgraph;
    JComponent prefuseDisplay;
    prefuse.data.Graph pGraph;

    /**
     * Passed to ComputeCentralityWeighted; nothing in this class changes it from 0.0.
     */
    private double weightedBcAlpha = 0.0;

    public Graph_vis3_panel(Main_vis3_Frame mainFrame) {
        super(mainFrame, 0);
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    public void prepareNewDS() throws SQLException {
        // With no dataset selected this returns before the superclass preparation, leaving the
        // previous edges in place.
        if (mainF.viewDataset == null) return;
        super.prepareNewDS();

        CIPlot.setDataset();

        // Must follow super.prepareNewDS, because getOriEdges updates nodesArr entries by the
        // indexes the dataset reports.
        getOriEdges();
    }

    /**
     * Depends on edgeSEmap from prepareEdges. Only the first element of the result is used, and
     * bcvalue[i] is copied onto nodesArr[i], so both arrays share the node index order.
     */
    public void computeBCDCvalue() {
        if (Collector.isStopped()) return;

        Object[] returnV = new ComputeCentralityWeighted(
                weightedBcAlpha)
                .computeBCDCvalue(edgeSEmap, nodesArrLen);
        bcvalue = (float[]) returnV[0];
        for (int i = 0; i < nodesArrLen; i++) {
            nodesArr[i].setStaticBCValue(bcvalue[i]);
        }
    }

    /**
     * Runs one query for each table of the current view type and turns every row whose two
     * endpoints the dataset knows into an Edge. The edges from all tables go into one list, which
     * becomes oriEdges. Each row's weight is also added to both endpoint nodes.
     */
    private void getOriEdges() throws SQLException {
        MainFrame.appendMsg("Start to get total edges.");
        DBDataset curDs = (DBDataset) mainF.viewDataset;
        String[] tables = curDs.getCommTables(mainF.getViewType());
        ArrayList<Edge> temp = new ArrayList<>();
        Statement statement = conn.createStatement();

        String comm_from = CommType.comm_from;
        String comm_to = CommType.comm_to;
        String comm_weight = CommType.comm_weight;

        // Term and document views read pair columns named term1/term2 or doc1/doc2 and always have
        // a weight column; other views keep the CommType column names.
        if (mainF.isTermView()) {
            comm_from = "term1";
            comm_to = "term2";
            comm_weight = "weight";
        } else if (mainF.isDocView()) {
            comm_from = "doc1";
            comm_to = "doc2";
            comm_weight = "weight";
        }
        for (int z = 0; z < tables.length; z++) {
            String qStr = " select " + comm_from + " as f," + comm_to + " as t, " + " t1.datasetId , dataset, ";
            if (mainF.isCommView()) {
                qStr += CommType.comm_id + " as i , ";
                if (CommType.comm_sub != null) qStr += CommType.comm_sub + " as s, ";
                if (CommType.comm_tag != null) qStr += CommType.comm_tag + " as tag, ";
                if (CommType.commTypeId == 1) qStr += "f_rank , t_rank , perma , level , ";
            } else if (mainF.isTermView()) {
                qStr += " term1_id, term2_id, ";
            }
            if (comm_weight != null)
                qStr += comm_weight + " , ";
            qStr += CommType.comm_time + " as d from " + tables[z] + " as t1, datasets as t2 " +
                    "WHERE t1.datasetId = t2.datasetId ";
            // When a weight column exists, rows with zero or negative weight are never loaded.
            if (comm_weight != null)
                qStr += " AND " + comm_weight + " > 0 ";
            // With topTerms set to 50, only pairs where both term ids are at most 50 and valid is
            // 1 are loaded.
            if (mainF.isTermView())
                qStr += " AND term1_id <= " + mainF.topTerms + " AND term2_id <= " + mainF.topTerms + " AND valid = 1";
            ResultSet r = statement.executeQuery(qStr);
            while (r.next()) {
                String f = r.getString("f");
                String t = r.getString("t");
                int from = curDs.getCharIndex(f);
                int to = curDs.getCharIndex(t);
                // skip edges whose end points are not known in the dataset
                if (from < 0 || to < 0) {
                    continue;
                }
                // Term views record each endpoint's term id on its node, so the node cast here
                // assumes the term view built term nodes.
                if (mainF.isTermView()) {
                    ((Node.TermNode) nodesArr[from]).setTermIndex(r.getInt("term1_id"));
                    ((Node.TermNode) nodesArr[to]).setTermIndex(r.getInt("term2_id"));
                }
                // Without a weight column each row counts as weight 1.
                int w = 1;
                if (comm_weight != null) {
                    w = r.getInt(comm_weight);
                }
                int did = r.getInt("datasetId");
                String dataset = r.getString("dataset");
                int commId = 1;
                if (mainF.isCommView())
                    commId = r.getInt("i");
                String sub = "";
                // These defaults apply to non-communication views and to communication types
                // lacking a subject, tag or rank column.
                String tagStr = "To";
                int frank = 0;
                int trank = 0;
                int level = 0;
                if (mainF.isCommView()) {
                    if (CommType.comm_sub != null)
                        sub = r.getString("s");
                    if (CommType.comm_tag != null) {
                        tagStr = r.getString("tag");
                    }
                    if (CommType.commTypeId == 1) {
                        frank = r.getInt("f_rank");
                        trank = r.getInt("t_rank");
                        // A rank of 0 at either end marks that endpoint central.
                        if (frank == 0)
                            nodesArr[from].setCentral();
                        if (trank == 0)
                            nodesArr[to].setCentral();
                        level = r.getInt("level");
                    }
                }
                int etag = Edge.getTagInt(tagStr);
                Edge e = new Edge(from, to);
                e.setcommId(commId);
                e.setegDataset(did, dataset);
                e.tag_id = etag;
                e.tag_str = tagStr;
                e.sub = sub;
                Timestamp stamp = r.getTimestamp("d");
                e.setegTime(stamp, true);
                e.setWeight(w);
                e.level = level;
                temp.add(e);
                // A row of weight 3 adds 3 to the communication frequency of both its endpoints.
                nodesArr[from].incrementCommFreq(w);
                nodesArr[to].incrementCommFreq(w);
            }
            r.close();
        }
        // prepareEdges iterates up to this count, so it must match the array length.
        oriEdgesCount = temp.size();
        oriEdges = temp.toArray(new Edge[0]);
        temp = null;
        Collector.showProgress(100, 10);
    }


    @Override
    public void mouseDragged(MouseEvent e) {

    }

    @Override
    public int getSelectedPoints(int cx, int cy) {
        return 0;
    }

    /**
     * When the inherited handler reports a hovered node and a content string other than the
     * default is active, it posts whether that node is content related.
     */
    public void mouseMoved(MouseEvent e) {
        boolean mouseOvered = super.mouseMove(e);
        if (mouseOvered) {
            if (!contentStr.equals(Graph_panel.DEFAULTCON)) {
                if (moveOveredNode != null) {
                    String msg = "Never being content related in whole time interval";
                    if (((CharNode) moveOveredNode).isContentRel()) {
                        msg = "Being content related";
                    }
                    MainFrame.appendMsg(msg);
                }
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
        super.mouseClick(e);
    }

    public void mousePressed(MouseEvent e) {
        super.mousePress(e);
    }

    public void mouseReleased(MouseEvent arg0) {
        super.mouseRelease(arg0);
    }

    /**
     * Debug harness: reads debugGraph.xml, the file dump writes, then builds and shows the display
     * in its own window.
     */
    public static void main(String[] args) {
        Graph_vis3_panel graph_vis3_panel = new Graph_vis3_panel(null);
        graph_vis3_panel.pGraph = new prefuse.data.Graph();

        try {
            graph_vis3_panel.pGraph = (prefuse.data.Graph) new GraphMLReader().readGraph("debugGraph.xml");
        } catch (DataIOException e) {
            e.printStackTrace();
            System.err.println("Error loading graph. Exiting...");
            System.exit(1);
        }


        graph_vis3_panel.computeLayout2();

        JFrame frame = new JFrame("prefuse debug");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(graph_vis3_panel.prefuseDisplay);
        frame.pack();

        frame.setVisible(true);

    }

    /**
     * Rebuilds edgeSEmap from scratch, keyed on each edge's endpoints and fed with the edge's
     * position in oriEdges. It returns null if the user stops midway.
     */
    public HashMap<Edge.EndPoints, Edge.EdgesIdArr> prepareEdges() {
        this.edgeSEmap = new HashMap<>();
        for (int i = 0; i < oriEdgesCount; i++) {
            if (Collector.isStopped()) return null;
            Edge e = (Edge) oriEdges[i];
            addEdgeSEmapEntry(e.fromIndex, e.toIndex, i);
        }

        return this.edgeSEmap;
    }

    /**
     * Only the out-edges of wsbNodesArr[1], the second entry, and the nodes they touch go into the
     * prefuse graph, so the array needs at least two nodes.
     */
    public void parseNodes(int[] vstIds, Node[] wsbNodesArr) {
        cgraph = new CGraph(nodesArr, oriEdges);
        Edge[] cEdges = cgraph.getOutEdges(wsbNodesArr[1]);
        Node[] cNodes = cgraph.getNodes(cEdges);
        pGraph = PGraph.convertFromSubCGraph(cgraph, cEdges, cNodes);
    }

    /**
     * Writes the current pGraph field as GraphML to the file main reads.
     */
    private void dump(prefuse.data.Graph pGraph) {
        File dgFile = new File("debugGraph.xml");
        GraphMLWriter graphMLWriter = new GraphMLWriter();
        try {
            graphMLWriter.writeGraph(this.pGraph, dgFile);
        } catch (DataIOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when stopped, leaving prefuseDisplay as it was; otherwise wraps pGraph and
     * cgraph in a new PDisplay.
     */
    public void computeLayout2() {
        if (Collector.isStopped()) return;
        prefuseDisplay = new PDisplay(this.pGraph, this.cgraph);

        MainFrame.appendMsg("Layout processing completed.");
    }


}
