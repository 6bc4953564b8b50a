/*
 * Runs one Facebook network fetch on a SwingWorker background thread. It disables the GUI start
 * button, asks FBAuthenticator for an access token using the GUI, and hands that token and the
 * shared database connection to an FBDataDownloader. Each of the three exits (no token, a
 * downloader exception, normal finish) re-enables the button and writes a status line to the
 * Console, so the user can start another fetch.
 */
package com.ga.condor.facebookfetcher.gui.worker;

import com.ga.condor.facebookfetcher.communication.FBAuthenticator;
import com.ga.condor.facebookfetcher.communication.FBDataDownloader;
import com.ga.condor.facebookfetcher.gui.FacebookFetcherGUI;

import java.sql.Connection;

import javax.swing.SwingWorker;

import org.talberio.studio.webcollector.Console;

public class FetchWorker extends SwingWorker<Void, Void> {

    private final FacebookFetcherGUI gui;
    private final Connection connection;


    public FetchWorker(final FacebookFetcherGUI gui, final Connection connection) {
        this.gui = gui;
        this.connection = connection;
    }

    @Override
    protected Void doInBackground() throws Exception {

        disableStartButton();

        Console.setMsg("Start fetching Facebook network...", true);
        final String accessToken = FBAuthenticator.requestAccessToken(gui);

        if (accessToken == null) {
            Console.setErrorMsg("Authentication failed.", true);
            enableStartButton();
            return null;
        }

        // Any exception from building the downloader or from fetching is reported only as this
        // generic message; the exception itself is not logged here.
        try {
            final FBDataDownloader fbdd = new FBDataDownloader(accessToken, connection, gui);
            fbdd.startFetching();
        } catch (Exception e) {
            Console.setErrorMsg("Error while fetching FB network. Please try again.", true);
            enableStartButton();
            return null;
        }

        enableStartButton();
        Console.setMsg("Finished fetching network.", true);

        return null;
    }


    private void disableStartButton() {
        gui.setStartButtonEnabling(false);
    }

    private void enableStartButton() {
        gui.setStartButtonEnabling(true);
    }
}
