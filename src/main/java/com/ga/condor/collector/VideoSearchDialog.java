/*
 * Builds a Swing dialog that gathers video search queries, options and a Bing market, checks them,
 * and hands them to a CollectorController on a SwingWorker. The constructor lays out the form and
 * then attaches the database connection, whose name drives both the status label and whether Start
 * is enabled. Start validates in a fixed order (database present, website comm type, at least one
 * query, Bing key, result limit) and turns each comma-separated entry into a Query carrying the
 * shared market and sort order. It then calls the collector with this dialog as its logger, so
 * progress and errors reach the inherited message area through setMsg.
 */
package com.ga.condor.collector;

import au.com.pegasustech.demos.layout.SCLayout;
import au.com.pegasustech.demos.layout.SGLayout;

import com.ga.condor.collector.apiFetchers.BingFetcher;
import com.ga.condor.collector.apiFetchers.BingVideoFetcher;
import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.graph.Query;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.SwingWorker;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.MyLogger;
import org.talberio.studio.webcollector.Console;

/**
 * Acts as the collector's logger through MyLogger, and its inherited message area shows every
 * status line.
 */
public class VideoSearchDialog extends Console implements MyLogger, ActionListener{

    public static final Log LOG = LogFactory.getLog(VideoSearchDialog.class);

    private static final int URLLIMIT = 20;

    //GUI components
    protected JLabel l_dbInfo;
    protected JTextField t_nrResults; // nr of top results
    protected JComboBox co_depthChoice;
    protected JRadioButton depth_search;
    protected JCheckBox cb_fetchContent;
    protected JCheckBox cb_previewResults;
    protected JLabel l_queryStr;
    protected JLabel l_queryUrl;
    protected JTextArea t_queryStr;
    protected JTextArea t_queryUrl;
    protected JButton b_Start = new JButton("Start");
    protected JButton b_Close = new JButton("Close");
    protected JComboBox co_bingMarket;
    protected JLabel l_bingMarket;
    /**
     * Supplies the query labels at layout time and is passed to the collector on each run, so
     * changing it changes both.
     */
    protected Fetcher.Type fetcherType = Fetcher.Type.BING_VIDEO_FETCHER;
    protected CollectorController collector;
    private JLabel l_searchOrder;
    private JComboBox co_searchOrder;

    /**
     * setupLayout must run before setConnection, because setConnection writes to l_dbInfo, which
     * setupLayout creates.
     */
    public VideoSearchDialog(Connection conn){
        super("Video Collector", (byte) 3);
        this.setupLayout();
        this.setConnection(conn);
        this.collector = new CollectorController();
    }

    /**
     * Each SCLayout row takes the next added component in order, so the add calls below must match
     * the alignment and scale settings row by row.
     */
    private void setupLayout(){
        // add components 
        l_dbInfo = new JLabel(showDbInfo());

        // query
        JPanel query = new JPanel();
        query.setBorder(BorderFactory.createTitledBorder("Query"));
        // Five rows, filled by the text label, text area, URL label, URL area and the market
        // panel, in that order.
        SCLayout qlayout0 = new SCLayout(5);
        qlayout0.setMargins(12,10,2,10);
        qlayout0.setAlignment(0, SGLayout.LEFT, SGLayout.BOTTOM);
        qlayout0.setAlignment(1, SGLayout.FILL, SGLayout.CENTER);
        qlayout0.setAlignment(2, SGLayout.LEFT, SGLayout.BOTTOM);
        qlayout0.setAlignment(3, SGLayout.FILL, SGLayout.CENTER);
        qlayout0.setAlignment(4, SGLayout.LEFT, SGLayout.CENTER);
        qlayout0.setRowScale(0, 1.5D);
        qlayout0.setRowScale(1, 1.0D);
        qlayout0.setRowScale(2, 1.5D);
        qlayout0.setRowScale(3, 1.0D);
        qlayout0.setRowScale(3, 1.0D);
        query.setLayout(qlayout0);
        query.setPreferredSize(new Dimension(800,450));
        // The fetcher behind fetcherType provides the label texts, so the prompts follow the
        // chosen fetcher type.
        l_queryStr = new JLabel(fetcherType.getFetcher().getLabelText());
        query.add(l_queryStr);
        t_queryStr = new JTextArea("", 2, 60);
        query.add(t_queryStr);
        l_queryUrl = new JLabel(fetcherType.getFetcher().getLabelUrl());
        query.add(l_queryUrl);
        t_queryUrl = new JTextArea("", 2 , 60);
        query.add(t_queryUrl);
        JPanel bingMarket = new JPanel(new FlowLayout(FlowLayout.LEFT));
        l_bingMarket = new JLabel("Bing Market");
        co_bingMarket = new JComboBox(BingFetcher.bingMarkets);
        // Index 18 of BingFetcher.bingMarkets is the preselected market, and the list must hold at
        // least 19 entries or this call fails.
        co_bingMarket.setSelectedIndex(18);
        bingMarket.add(l_bingMarket);
        bingMarket.add(co_bingMarket);
        query.add(bingMarket);
        // Called only after l_bingMarket and co_bingMarket exist, since enableBingPane
        // dereferences both.
        this.enableBingPane(true);


        // options
        JPanel options = new JPanel();
        SCLayout olayout0 = new SCLayout(3);
        options.setBorder(BorderFactory.createTitledBorder("Options"));
        olayout0.setMargins(12,10,2,10);
        olayout0.setAlignment(0, SGLayout.LEFT, SGLayout.BOTTOM);
        olayout0.setAlignment(1, SGLayout.FILL, SGLayout.CENTER);
        olayout0.setAlignment(2, SGLayout.LEFT, SGLayout.BOTTOM);
        olayout0.setRowScale(0, 1.5D);
        olayout0.setRowScale(1, 1.0D);
        olayout0.setRowScale(2, 1.5D);
        options.setLayout(olayout0);
        options.setPreferredSize(new Dimension(800,450));

        //limit the number of results
        JPanel limitResults = new JPanel();
        limitResults.add(new JLabel("Results of Top "));
        // Starts at 20, and the upper bound accepted at Start depends on the selected depth.
        t_nrResults = new JTextField("20", 4);
        limitResults.add(t_nrResults);

        /* Create a choice of search depth */
        limitResults.add(Box.createHorizontalStrut(40));
        limitResults.add(new JLabel("Degree of Separation : "));
        co_depthChoice = new JComboBox(new Integer[]{
                    new Integer(1),
                    new Integer(2),
                    new Integer(3),
                    new Integer(4),
                    new Integer(5)
            });

        // Selects the existing boxed 2 through Integer equality, so depth 2 is the default.
        co_depthChoice.setSelectedItem(new Integer(2));
        limitResults.add(co_depthChoice);
        limitResults.add(Box.createVerticalStrut(10));
        cb_fetchContent = new JCheckBox("Collect content (this takes more time)");
        cb_fetchContent.setAlignmentX(Component.CENTER_ALIGNMENT);
        limitResults.add(cb_fetchContent);
        cb_previewResults = new JCheckBox("Preview results", true);
        cb_previewResults.setAlignmentX(Component.CENTER_ALIGNMENT);
        limitResults.add(cb_previewResults);
        JPanel searchOrder = new JPanel(new FlowLayout(FlowLayout.LEFT));
        l_searchOrder = new JLabel("Search Ordering");
        // The combo holds the map's values, and startFetching maps the selected text back to its
        // key, so both must stay in step.
        co_searchOrder = new JComboBox(BingVideoFetcher.sortByConverter.values().toArray(new String[0]));
        searchOrder.add(l_searchOrder);
        searchOrder.add(co_searchOrder);
        options.add(searchOrder);
        options.add(limitResults);

        //setup button bar buttons
        b_Start.addActionListener(new ActionListener() {
                // Start only launches the background worker, and all checks happen there.
                public void actionPerformed(ActionEvent ev) { startFetching(); }
            }
            );

        b_Close.addActionListener(new ActionListener(){
                // Close disposes the dialog straight away, even while a collection run may be
                // going on.
                public void actionPerformed(ActionEvent ev) {dispose(); }
            }
            );

        //button bar
        JPanel buttonBar = new JPanel(new FlowLayout());
        buttonBar.add(b_Close);
        buttonBar.add(b_Start);
        //end buttonbar

        //add the display console
        JScrollPane scroll = new JScrollPane(msgArea);

        //add everything to the main pane
        JPanel main = new JPanel();
        // Rows from top to bottom: query panel, options, message console, database label and
        // button bar. Row scales set their relative heights, so the query panel gets the most
        // space.
        SCLayout layout = new SCLayout(5);
        layout.setMargins(2,10,2,10);
        layout.setAlignment(0, SGLayout.FILL, SGLayout.FILL);
        layout.setAlignment(1, SGLayout.FILL, SGLayout.BOTTOM);
        layout.setAlignment(2, SGLayout.FILL, SGLayout.CENTER);
        layout.setAlignment(3, SGLayout.LEFT, SGLayout.TOP);
        layout.setAlignment(4, SGLayout.RIGHT, SGLayout.BOTTOM);
        layout.setRowScale(0, 3.5D);
        layout.setRowScale(1, 1.5D);
        layout.setRowScale(2, 2.5D);
        layout.setRowScale(3, 0.6D);
        layout.setRowScale(4, 0.5D);
        main.setLayout(layout);

        main.add(query);
        main.add(options);
        main.add(scroll);
        main.add(l_dbInfo);
        main.add(buttonBar);

        //set ui defaults
        setContentPane(main);
        this.setPreferredSize(new Dimension(900, 800));
        this.pack();
        this.setLocationRelativeTo(null);
        // The dialog becomes visible here, before the constructor attaches the connection and
        // refreshes the database label.
        this.setVisible(true);
    }

    private void enableBingPane(boolean b){
        l_bingMarket.setEnabled(b);
        co_bingMarket.setEnabled(b);
    }

    /**
     * Treats the string "unknown" from DBUtils.getDatabaseName as meaning no database. It toggles
     * b_Start as a side effect, so every call also updates whether Start can be pressed.
     */
    private String showDbInfo(){
        String dbName = DBUtils.getDatabaseName(conn);
        if(dbName.equals("unknown")) {
            b_Start.setEnabled(false);
            return "<html><b><font color=red >No database connection, use the menu of this form to open or create one before starting the collector.</font></b></html>";
        } else {
            b_Start.setEnabled(true);
            return "<html><b>Connected to database \""+dbName+"\"</b></html>";
        }
    }

    /**
     * Keeps the label and Start button in step with the new connection. Both the constructor and
     * any later connection change pass through here.
     */
    public void setConnection(Connection conn){
        super.setConnection(conn);
        this.l_dbInfo.setText(showDbInfo());
        this.repaint();
    }

    //=========================================================
    //                  LISTENER METHODS
    //=========================================================
    public void actionPerformed(ActionEvent ae){
    } //do nothing.

    /**
     * Closing the window disposes it the same way the Close button does.
     */
    public void processWindowEvent(WindowEvent we){
        if(we.getID() == WindowEvent.WINDOW_CLOSING) dispose();
    }

    /**
     * The fields below are written in construct and read in finished, which the worker calls once
     * construct has returned.
     */
    protected void startFetching(){
        //contruct a new thread, we don't want to block the gui
        new SwingWorker(){
            private boolean didWorkOk = false;
            private long duration;
            /** Validates the input and runs the collector in a separate thread. */
            public Object construct(){
                //check to see that there is a valid conn handler
                VideoSearchDialog.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // Checked again here, because the connection may have changed since the label was
                // drawn.
                if(DBUtils.getDatabaseName(VideoSearchDialog.this.conn).equals("unknown")){
                    setMsg("ERROR: No database connection, please open one or create one before starting the collector.", false);
                    return null;
                }
                byte dbType = -1;
                // If getCommType throws, dbType stays -1, and the check below then rejects the
                // database.
                try{ dbType = DBLoginPanel.getCommType(conn);
                } catch(Exception exc) {
                }
                // 1 is the comm type of a website database
                if(dbType != 1){
                    setMsg("ERROR: Database is not of type Website, please open a database of type website or create one.", false);
                    return null;
                }
                //check that we have a valid query string(s)
                String qstr = t_queryStr.getText();
                String[] queries = null;
                // Failures from explode become a user message, and a null result is counted as
                // zero entries further down.
                try{ queries = StringUtils.explode(qstr, ",", true); 
                } catch(Exception exe) {
                    setMsg("ERROR: please enter a valid query string (separated by commas)", false); 
                    return null;
                }
                String qstrUrl = t_queryUrl.getText();
                String[] queriesUrl = null;
                try{ queriesUrl = StringUtils.explode(qstrUrl, ",", true); 
                } catch(Exception exe) {
                    setMsg("ERROR: please enter a valid query url (separated by commas)", false); 
                    return null;
                }
                //check if we have at least one non empty query string
                int qlen = queries==null ? 0 : queries.length;
                int qUlen = queriesUrl==null ? 0 : queriesUrl.length;
                // Only rejects the run when both areas give no entries, so URLs alone or text
                // alone is enough.
                if(qlen + qUlen == 0) {
                    setMsg("ERROR: please enter a query string", false); 
                    return null;
                }
                //if the Bing app-id has not been set so far, prompt the user for it:
                if (Conf.get("bing.key", "").equals("")){
                    String answer = (String)JOptionPane.showInputDialog(null,
                        "No Bing API key specified, yet. Please provide yours:",
                        "Bing API key",
                        JOptionPane.PLAIN_MESSAGE, null, 
                        null, null);
                    if (answer == null || answer.equals("")){
                        JOptionPane.showMessageDialog(null, "No Bing Key specified, aborting.");
                        return null;
                    }
                    Conf.getInstance().set("bing.key", answer);
                }
                //if separate search for queryStr and queryUrl required, they can be carried out here.
                boolean previewResults = cb_previewResults.isSelected();
                boolean fetchContent = cb_fetchContent.isSelected();
                List<Query> qList = new ArrayList<Query>();
                if (queries != null){
                    for (String q : queries){
                        // The second argument is false for entries from the text area and true for
                        // those from the URL area, and all queries share the two checkbox values.
                        qList.add(new Query(q, false, previewResults, fetchContent));
                    }
                }
                if (queriesUrl != null){
                    for (String q : queriesUrl){
                        qList.add(new Query(q, true, previewResults, fetchContent));
                    }
                }
                // The combo holds only Integer items, so the cast is always valid.
                int depth = ((Integer) co_depthChoice.getSelectedItem()).intValue();
                int topLimit = 0;
                //get the top n from the text field
                try { 
                    topLimit = Integer.parseInt(t_nrResults.getText());
                    // Example: depth 1 accepts up to 2000, so 1500 passes. At depth 2, 150 fails
                    // the 100 ceiling, and 0 or a negative fails before either check.
                    if(topLimit <= 0){
                        setMsg("ERROR: the top number should be an integer", false); 
                        return null;
                    }
                    if (depth == 1 && topLimit > 2000){
                        setMsg("ERROR: the top number should be integer in the range of [1,2000]", false); 
                        return null;
                    }
                    if (depth > 1 && topLimit > 100){
                        setMsg("ERROR: the top number should be integer in the range of [1,100]", false); 
                        return null;
                    }
                } catch(NumberFormatException exn) {
                    setMsg("ERROR: the top number should be integer in the range of [1,50]", false);
                    return null;
                }
                //get searching order
                Query.SORT_OPTIONS sortBy = Query.SORT_OPTIONS.NONE;
                // Matches the selected text to a map value ignoring case and takes its key. If
                // nothing matches, sortBy stays NONE, and if two keys share a value, the first in
                // iteration order wins.
                for (Map.Entry<Query.SORT_OPTIONS, String> entry : BingVideoFetcher.sortByConverter.entrySet()){
                    if (co_searchOrder.getSelectedItem().toString().equalsIgnoreCase(entry.getValue())){
                        sortBy = entry.getKey();
                        break;
                    }
                }

                // Market and sort order are set only after all queries are built, so every query
                // gets the same values.
                for (Query q : qList){
                    q.setMarket(co_bingMarket.getSelectedItem().toString());
                    q.setSorting(sortBy);
                }

                setMsg("Starting collector...", false);
                // The connection is passed on each run, so the collector uses whichever database
                // is open when Start is pressed.
                collector.setConn(conn);
                long start = System.currentTimeMillis();
                // A non-null result from process counts as success, and only then does finished
                // report completion.
                if(collector.process(qList, fetcherType, topLimit, depth, VideoSearchDialog.this) != null) didWorkOk = true;
                long now = System.currentTimeMillis();
                // Kept in milliseconds. finished divides by 1000 with integer division, so 2500 ms
                // is shown as 2 seconds.
                duration = now - start;
                return null;
            }

            /** 
             * Restores the cursor and reports the run time when the work was finished.
             */
            public void finished(){
                // A null cursor makes the dialog take its parent's cursor again, which undoes the
                // wait cursor on both success and early return.
                VideoSearchDialog.this.setCursor(null);
                if(didWorkOk) setMsg("\nCollector done, took "+duration/1000+" seconds\nYou can perform another search, or close this window"+
                                     " and open the database \""+ DBUtils.getDatabaseName(conn)+"\" to view your results.", true);
            }
        }.start(); //the worker thread is started.
    }


    //====================================================================
    //	    			Info/Error logging.
    //====================================================================
    public void debug(String msg, boolean isArrived) { LOG.info(msg); setMsg(msg, true); }
    /**
     * Writes each message both to the commons log and to the dialog console. The isArrived flag is
     * ignored, and setMsg always gets true.
     */
    public void info(String msg, boolean isArrived) { LOG.info(msg); setMsg(msg, true); }
    /**
     * Adds the ERROR: prefix only on the console side, so the log entry keeps the bare message.
     */
    public void error(String msg, boolean isArrived) { LOG.error(msg); setMsg("ERROR: "+msg, true); }


    //====================================================================
    //												  Main
    //====================================================================
    public static void main(String args[]){
        // Opens the dialog with no connection, so showDbInfo's result decides the label and
        // whether Start is enabled.
        new VideoSearchDialog(null);
    }

}
