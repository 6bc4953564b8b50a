package org.talberio.studio.vis3.visualiser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One-shot thread that posts a throwable's stack trace; any failure is swallowed.
 */
public class ExceptionReporter extends Thread {

    private Throwable t;
    private URL postURL;

    private ExceptionReporter(Throwable t, URL postURL) {
        super("ExceptionReporter");
        this.t = t;
        this.postURL = postURL;
    }

    public void run() {
        try {
            ExceptionReporter.report(t, postURL);
        } catch (Exception ignored) {
        }
    }

    /**
     * Initiates an asynchronous background thread which will report the passed
     * throwable to the passed URL. The error is sent using HTTP POST by writing
     * out the message and its stack trace.
     *
     * @param throwable the Throwable to be reported
     * @param postURL   the URL to which the error will be sent
     */
    public static void reportInBackground(Throwable throwable, URL postURL) {
        new ExceptionReporter(throwable, postURL).start();
    }

    /**
     * Reports the passed throwable synchronously to the passed URL. If the error
     * cannot be successfully reported, this method does not attempt to report the
     * failure, however, it may print it to the log. The error is sent using HTTP
     * POST by writing out the message and its stack trace.
     *
     * @param t       the Throwable to be reported
     * @param postURL the URL to which the error will be sent
     * @return the HTTP response code returned by the server, or zero if it could not
     * be reported
     */
    static int report(Throwable t, URL postURL) {
        // Stays 0 when the connection or write fails, which callers read as not reported.
        int responseCode = 0;
        PrintWriter w = null;
        try {
            HttpURLConnection con = (HttpURLConnection) postURL.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");

            OutputStream out = con.getOutputStream();
            w = new PrintWriter(out);
            t.printStackTrace(w);
            // Flush before asking for the response code, which completes the request; otherwise
            // the body may not be sent.
            w.flush();

            responseCode = con.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the writer also closes the connection's output stream; w may still be null
            // here.
            Streams.close(w);
        }
        return responseCode;
    }
}
