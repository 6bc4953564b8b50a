/*
 * Frame for the local context view. The constructor hides the frame and starts a worker that
 * builds a Graph_vis3_panel and runs the whole data and layout pipeline in getDefaultVis. finished
 * then shows the display only if that succeeded and the user has not stopped the process.
 */
package org.talberio.studio.vis3;

import com.ga.condor.utils.SwingWorker;

import org.talberio.studio.Collector;
import org.talberio.studio.Dataset;
import org.talberio.studio.Node;
import org.talberio.studio.vis.Graph_panel;
import org.talberio.studio.vis.MainFrame;

public class Main_vis3_Frame extends MainFrame {

    /**
     * The same object as the inherited gp, kept with its concrete type.
     */
    protected Graph_vis3_panel gp3;

    public Main_vis3_Frame(Dataset[] dslist, String dslabel, Collector clt, byte type) {
        super(dslist, dslabel, type);
        setVisible(false);
        startSwingworker(clt);
    }

    public void startSwingworker(final Collector callerG) {
        final SwingWorker worker = new SwingWorker() {
            // Carries a failure from construct to finished, which reports it.
            Exception ex = null;

            public Object construct() {
                Collector.startProgressBar();
                Collector.showProgress(1000, 5);
                gp = new Graph_vis3_panel(Main_vis3_Frame.this);
                gp3 = (Graph_vis3_panel) gp;
                try {
                    getDefaultVis();
                } catch (Exception e) {
                    ex = e;
                }
                return null;
            }

            // Re-enables the caller's controls on every path before deciding what to show.
            public void finished() {
                Collector.stopProgressBar();
                callerG.dp.enableDPcomponents(true);
                callerG.enableEditMenu(true);

                // Checked before ex, so a stopped run is never added to the frame; computeLayout2
                // may not have built a display in that case.
                if (Collector.isStopped()) {
                    Collector.setMsg("Process has been stopped by user.");
                    Collector.resetStop();
                    return;
                }
                Collector.resetStop();
                if (ex == null) {
                    contentP.add(gp3.prefuseDisplay, "Center");
                    Collector.setMsg("Local context view completed");
                    setCanPaint(true);
                    setVisible(true);
                } else {
                    Collector.setMsg(ex.getMessage());
                }
            }
        };
        worker.start();
    }

    public void getDefaultVis() throws Exception {
        super.setViewDataset();
        try {
            topTerms = viewDataset.prepareData(gp.graphType, viewType,
                    gp.timeUnit, topTerms, false);
        } catch (Exception e) {
            // Any prepareData failure becomes this message, which finished then shows.
            throw new RuntimeException("Please process content first");
        }

        gp.setContentStr(Graph_panel.DEFAULTCON);
        // The order matters, since each panel step uses state the previous one filled.
        gp3.prepareNewDS();
        int clist[];
        Node nlist[];
        gp3.prepareEdges();
        gp3.computeBCDCvalue();
        int numOfTopNodes = 20;

        nlist = gp3.getTopBCNodes(numOfTopNodes);
        clist = gp3.getTopBCvalues(numOfTopNodes);

        // The top 20 BC nodes are passed, and parseNodes uses the second of them as its centre.
        gp3.parseNodes(clist, nlist);
        gp3.computeLayout2();

        totalTerms = gp3.nodesArrLen;
        // After the layout, topTerms is reset to the total node count.
        topTerms = totalTerms;
    }
}
