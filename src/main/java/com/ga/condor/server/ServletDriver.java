/*
 * Starts an embedded Jetty server that serves MainServlet under /service/knowrepo and, when
 * condorview.enable is true, the graph servlet under /service/get_graph. Startup exits the JVM
 * with code 3 if the configured product key fails verification, and with code 1 on any startup
 * error. isRunning and shutdown act on the same static server.
 */
package com.ga.condor.server;

import com.ga.condor.utils.Conf;

import java.io.InputStream;
import java.net.URL;

import org.talberio.studio.condorview.CondorViewServlet;
import org.talberio.studio.utils.KeyVerifier;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.ServletHttpContext;

/**
 * The main service class
 */
public class ServletDriver {

    public static final String CONTEXT_PATH = "/service";

    private static Server service;

    public static void main(String[] args) {
        startup();
    }

    /**
     * Starts the service
     */
    private static void startup() {
        if (!KeyVerifier.isValid(Conf.get("productkey", ""))) {
            System.err.println("server key not valid, will now exit.");
            System.exit(3);
        }

        try {
            String root = Conf.get("server.root", "localhost:9999");

            if (root == null) {
                System.err.println("no server root specified, exiting (server.root)");
                return;
            }

            boolean viewEnabled = Conf.getBoolean("condorview.enable", false);

            service = new Server();
            service.addListener(root);
            ServletHttpContext context = (ServletHttpContext) service.getContext(CONTEXT_PATH);
            

            if (viewEnabled) {
                context.addServlet("Simple", "/get_graph/*", CondorViewServlet.SERVLET_CLASS);   
            }

            context.addServlet("KnowRepo", MainServlet.SERVLET_MAPPING, MainServlet.SERVLET_CLASS);

            service.start();

            if (viewEnabled) {
                // warm up
                root = "http://" + root + CONTEXT_PATH + "/get_graph";

                URL warmup = new URL(root + "?" + "q" + "=justWarmingUp");
                InputStream s = warmup.openStream();

                s = null;
                System.out.println("Server listening on " + root);
            } else {
                root = "http://" + root + CONTEXT_PATH + MainServlet.SERVLET_PATH;
                System.out.println("Server listening on " + root);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }
    
    public static boolean isRunning(){
    	if (service!= null && service.isStarted()){
    		return true;
    	}
    	return false;
    }

    public static void shutdown() {
        // Only stops a started server, so a call before startup or after a stop does nothing.
        if (service != null && service.isStarted()) {
            try { service.stop(true); } catch (InterruptedException ex) { ex.printStackTrace(); }
        }
    }

}
