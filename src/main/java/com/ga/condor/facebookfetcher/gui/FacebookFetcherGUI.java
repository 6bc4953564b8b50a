/*
 * Builds the window that starts a fetch run: a title, the message and error areas inherited from
 * Console, one start button and a progress bar, stacked in a single GridBagLayout column. The
 * button is enabled only when the inherited connection reports a database name. A click hands that
 * connection to a FetchWorker, and a separate thread waits for it to finish. The public progress
 * and button methods let other code update the window during a run, and setButtonDone switches the
 * button's action command so the next click closes the window instead of fetching again.
 */
package com.ga.condor.facebookfetcher.gui;

import com.ga.condor.facebookfetcher.gui.worker.FetchWorker;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.webcollector.Console;

public class FacebookFetcherGUI extends Console implements ActionListener{

    public static final String BUTTON_DONE = "Done";
    public static final String BUTTON_FETCH = "Fetch";
    private static final long serialVersionUID = 1L;
    /**
     * Driven by the public progress methods and reset to 0 by the waiting thread when a run ends.
     */
    private final JProgressBar progressBar = new JProgressBar();

    public FacebookFetcherGUI() {
        super("Facebook Fetcher", (byte) 6);
        // initGUI has to run first because checkDbConnection enables startBut, which initGUI
        // creates.
        initGUI();
        checkDbConnection();
    }

    private void checkDbConnection() {
        String dbname = DBUtils.getDatabaseName(conn);
        // The name "unknown" counts as no connection, so the button keeps the disabled state
        // initGUI gave it.
        if(dbname.equals("unknown")) {
            setErrorMsg("No database connection, use the menu of this form to open or create one before starting the collector.", false);
        } else {
            startBut.setEnabled(true);
            setMsg("Connected to database \"" + dbname + ".", true);
        }
    }

    private void initGUI() {
        // Created before the add helpers run because addButton places it and actionPerformed
        // compares event sources against it.
        startBut = new JButton("Start fetching");
        startBut.setEnabled(false);
        startBut.setActionCommand(BUTTON_FETCH);

        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        // Title, messages, button and progress bar go into rows 0, 2, 4 and 5; the unused rows 1
        // and 3 take no space.
        addTitle(p);
        addMessageAreas(p);
        addButton(p);
        addStatusBar(p);
        add(p);

        startBut.addActionListener(this);

        setTitle("Facebook Fetcher");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Makes Enter trigger the start button whenever it is enabled.
        getRootPane().setDefaultButton(startBut);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
        setResizable(false);
    }

    private void addTitle(JPanel p) {
        JPanel titlePane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        titlePane.add(new JLabel("<html><h1>Facebook-Fetcher</h1></html>"));

        GridBagConstraints cst = new GridBagConstraints();
        cst.anchor = GridBagConstraints.CENTER;
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.gridx = 0;
        cst.gridy = 0;
        cst.weightx = 1f;
        cst.weighty = 0f;
        cst.gridwidth = 1;
        cst.gridheight = 1;
        cst.insets = new Insets(5, 5, 5, 5);

        p.add(titlePane, cst);
    }

    private void addMessageAreas(JPanel p) {
        JPanel msgsPanel = new JPanel();
        msgsPanel.setLayout(new BoxLayout(msgsPanel, BoxLayout.Y_AXIS));
        JPanel mp = new JPanel();
        mp.setBorder(new TitledBorder("Messages"));
        mp.add(new JScrollPane(Console.msgArea));
        msgsPanel.add(mp);
        JPanel ep = new JPanel();
        ep.setBorder(new TitledBorder("Errors"));
        ep.add(new JScrollPane(Console.errorMsgArea));
        msgsPanel.add(ep);

        GridBagConstraints cst = new GridBagConstraints();
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.gridx = 0;
        cst.gridy = 2;
        cst.weightx = 1f;
        cst.weighty = 0f;
        cst.gridwidth = 1;
        cst.gridheight = 1;
        cst.insets = new Insets(5, 5, 5, 5);

        p.add(msgsPanel, cst);
    }

    private void addButton(JPanel p) {
        GridBagConstraints cst = new GridBagConstraints();
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.gridx = 0;
        cst.gridy = 4;
        cst.weightx = 1f;
        cst.weighty = 0f;
        cst.gridwidth = 1;
        cst.gridheight = 1;
        cst.insets = new Insets(5, 5, 5, 5);
        p.add(startBut, cst);
    }

    private void addStatusBar(JPanel p){

        GridBagConstraints cst = new GridBagConstraints();
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.gridx = 0;
        cst.gridy = 5;
        cst.weightx = 1f;
        cst.weighty = 0f;
        cst.gridwidth = 1;
        cst.gridheight = 1;
        cst.insets = new Insets(5, 5, 5, 5);

        p.add(progressBar, cst);
    }

    /**
     * Set progress to <code>progress</code> of <code>maxLink</code>.
     *
     * @param progress Number of processed items.
     * @param maxLink  Total number of items that will be processed.
     */
    public void setCurrentProgress(int progress, int maxLink) {
        // Leaves indeterminate mode and sets the maximum before the value, so the value is not
        // clamped to the old range; for example, (30, 120) fills a quarter of the bar.
        progressBar.setIndeterminate(false);
        progressBar.setMaximum(maxLink);
        progressBar.setValue(progress);
    }

    /**
     * Set progress to indeterminate.
     */
    public void setProgressIndeterminent() {
        progressBar.setIndeterminate(true);
    }

    public void setButtonDone() {
        // Changing the action command is what sends the next click to the dispose branch of
        // actionPerformed.
        this.startBut.setText(BUTTON_DONE);
        this.startBut.setActionCommand(BUTTON_DONE);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object src = actionEvent.getSource();
        // The start button is the only component registered with this listener, so any other
        // source throws.
        if (src == startBut) {
            if (BUTTON_FETCH.equals(startBut.getActionCommand())) {
                startBut.setEnabled(false); // toggle
                resetErrorMsgs();
                resetMsgs();
                progressBar.setIndeterminate(true);
                final FetchWorker worker = new FetchWorker(this, conn);
                worker.execute();
                // wait for the worker in its own thread before enabling the button again
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocks until the worker finishes. If the worker fails or the wait is
                            // interrupted, the button stays disabled and the message goes to the
                            // error area.
                            worker.get();
                            progressBar.setValue(0);
                            startBut.setEnabled(true);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            setErrorMsg(e.getMessage(), true);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            setErrorMsg(e.getMessage(), true);
                        }
                    }
                }).start();
            } else if (BUTTON_DONE.equals(startBut.getActionCommand())){
                // Closes only this window, matching the DISPOSE_ON_CLOSE setting.
                dispose();
            } else {
                throw new IllegalStateException("Unknown action command for start button set: " + startBut.getActionCommand());
            }
        } else {
            throw new IllegalStateException("Unknown source: " + src.toString());
        }
    }

    public void setStartButtonEnabling(boolean enable) {
        // Lets code outside this window switch the start button on or off.
        startBut.setEnabled(enable);
    }

    public void renameStartButton(String title) {
        startBut.setText(title);
    }
}
