/*
 * An HTTP servlet that checks the request parameters, picks the repository handler named by repo
 * and lets that handler write the answer. POST is handled exactly like GET. Missing parameters and
 * handler errors are answered by printInfo with a small XML document. That document holds the
 * message and the names of all known repositories, so the client also learns which repos exist.
 */
package com.ga.condor.server;

import com.ga.condor.utils.StringUtils;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;

public class MainServlet extends HttpServlet {

    public static final Log LOG = LogFactory.getLog(MainServlet.class);

    public static final String SERVLET_CLASS = MainServlet.class.getCanonicalName();

    public static final String SERVLET_PATH = "/knowrepo";

    public static final String SERVLET_MAPPING = SERVLET_PATH + "/*";

    public static final String PING = "ping";

    public static final String REPO_PARAM = "repo";

    public static final String QUERY_PARAM = "q";

    public static final String QUERY_TYPE = "qtype";

    public static final String NR_RESULTS_PARAM = "num";

    public static final String FORMAT_PARAM = "format";

    public static final String ENCODE = "encode";

    /**
     * Marker for "no result count given"; handlers receive it when num is absent or cannot be
     * parsed.
     */
    public static final int NOT_SET = -17;

    private QueryHandlerManager handlerManager;

    @Override
    public void init(ServletConfig config) throws ServletException {

        super.init(config);

        handlerManager = new QueryHandlerManager();
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        doGet(request, response);
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        LOG.trace("doGet " + request);

        // Any value, even an empty one, counts here: "?ping" returns "pong" before any other
        // parameter is checked.
        if (request.getParameter(PING) != null) {
            response.getWriter().print("pong");
            return;
        }

        String query;
        String qtype;
        String repoName;

        // The three required parameters are checked in the order q, qtype, repo, and only the
        // first missing one is reported.
        if ((query = request.getParameter(QUERY_PARAM)) == null) {
            printInfo(QUERY_PARAM + " parameter not set", response);
            return;
        }

        if ((qtype = request.getParameter(QUERY_TYPE)) == null) {
            printInfo(QUERY_TYPE + " parameter not set", response);
            return;
        }

        if ((repoName = request.getParameter(REPO_PARAM)) == null) {
            printInfo(REPO_PARAM + " parameter not set", response);
            return;
        }

        int nrResults = NOT_SET;
        try {
            String nrResultsS = request.getParameter(NR_RESULTS_PARAM);
            // NumberFormat uses the default locale and parses a leading number, so "10abc" gives
            // 10. A missing num makes parse throw, which leaves nrResults at NOT_SET.
            nrResults = NumberFormat.getInstance().parse(nrResultsS).intValue();
        } catch (Exception ex) {
            LOG.debug("could not parse number format for request, will use default " + query);
        }

        try {
            // An unknown repo name makes getHandler return null, so this call throws and the
            // general catch below reports the exception's message through printInfo.
            handlerManager.getHandler(repoName).query(query, qtype, nrResults, response, request);
        } catch (NoMatchingResultsException ex) {
            LOG.warn(StringUtils.print(ex));
            printInfo(ex.getMessage(), response);
        } catch (Exception ex) {
            LOG.error(StringUtils.print(ex));
            printInfo(ex.getMessage(), response);
        }
    }

    private void printInfo(String message, HttpServletResponse response) throws IOException {
        LOG.info("printInfo " + message);
        // For the message "q parameter not set", the output is the XML header plus a knowrepo
        // element with that message and one repository element for each name from the handler
        // manager.
        String toPrint = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<knowrepo>\n";
        toPrint += "  <message>" + message + "</message>\n";
        toPrint += "  <repositories>\n";
        for (String r : handlerManager.getRepoNames()) {
            toPrint += "    <repository>\n";
            toPrint += "      <name>" + r + "</name>\n";
            toPrint += "    </repository>\n";
        }
        toPrint += "  </repositories>\n";
        toPrint += "</knowrepo>\n";
        try {
            response.getWriter().print(toPrint);
        } catch (Exception ex) {
            LOG.debug("could not get writer " + StringUtils.print(ex));
        }
    }

}
