/*
 * Plays the fetch server for client tests. The constructor starts an HttpServer on a free loopback
 * port and writes that port into the client's property file as wikifetcher.url, so client code
 * started afterwards talks to it. One handler records every request into requests and answers by
 * path with XML that JAXB makes from the public lists or the dataset. Tests fill those before
 * calling the client, and stop ends the server and deletes the property file.
 */
package com.sytenia.remotefetcher.client.remote;

import com.belvetor.remotefetcher.client.remote.WikiRemoteConnection;
import com.sun.net.httpserver.HttpServer;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.DatasetDTO;
import com.symevo.remotefetcher.model.dto.FetchedNetworkProxy;
import com.symevo.remotefetcher.model.dto.WikiArticle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * Stand-in for the remote fetch server on 127.0.0.1: answers the client's REST calls with the XML
 * JAXB makes of the given objects and keeps the bodies posted to it. Writes the client's
 * wikifetcher.properties into the working folder while it runs.
 */
public class RemoteFetcherStandIn {

	/**
	 * The handler reads these lists when a request arrives, so items added after construction are
	 * still served.
	 */
	public final List<FetchedNetworkProxy> networks = new ArrayList<FetchedNetworkProxy>();
	public final List<WikiFetchJobConf> configs = new ArrayList<WikiFetchJobConf>();
	public final List<WikiArticle> articles = new ArrayList<WikiArticle>();
	public DatasetDTO dataset;
	/** "method path" and body of each request */
	public final List<String> requests = new ArrayList<String>();

	private final HttpServer server;
	private final File props = new File(WikiRemoteConnection.WIKIFETCHER_PROPERTY_FILENAME);

	public RemoteFetcherStandIn() throws Exception {
		// Port 0 lets the system pick a free port, which the property written below reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			try (InputStream is = exchange.getRequestBody()) {
				is.transferTo(in);
			}
			// Each request adds two entries, "METHOD path" and then the body, so entry 2n is the
			// nth request line and 2n+1 is its body. The lock keeps each pair together.
			synchronized (requests) {
				requests.add(exchange.getRequestMethod() + " " + path);
				requests.add(in.toString("UTF-8"));
			}
			String xml;
			try {
				if (path.equals("/rest/wiki/fetchednetworks")) {
					xml = list("fetchedNetworkProxies", networks);
				} else if (path.startsWith("/rest/wiki/fetchednetworks/")) {
					xml = xml(dataset, false);
				} else if (path.equals("/rest/wiki/fetchjobconfigs") && exchange.getRequestMethod().equals("GET")) {
					xml = list("wikiFetchJobConfs", configs);
				} else if (path.equals("/rest/wiki/startarticlesearch")) {
					xml = list("wikiArticles", articles);
				} else {
					xml = "";
				}
			} catch (Exception e) {
				// The handler cannot throw JAXB's checked exceptions, so they are wrapped.
				throw new RuntimeException(e);
			}
			byte[] b = xml.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/xml");
			// A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
			// body of unknown length.
			exchange.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			OutputStream os = exchange.getResponseBody();
			os.write(b);
			os.close();
		});
		server.start();
		Properties p = new Properties();
		p.setProperty("wikifetcher.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try (FileOutputStream out = new FileOutputStream(props)) {
			p.store(out, null);
		}
	}

	private static String xml(Object o, boolean fragment) throws Exception {
		// WikiFetchJobConf joins the context so the configuration class is known even when the
		// marshalled object only refers to it.
		Marshaller m = JAXBContext.newInstance(o.getClass(), WikiFetchJobConf.class).createMarshaller();
		m.setProperty(Marshaller.JAXB_FRAGMENT, fragment);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(o, out);
		return out.toString("UTF-8");
	}

	private static String list(String root, List<?> items) throws Exception {
		// Items are marshalled as fragments, without their own XML declaration, so a single
		// declaration heads the joined document. An empty list gives just the declaration and an
		// empty root, e.g. <wikiArticles></wikiArticles>.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">");
		for (Object o : items) {
			sb.append(xml(o, true));
		}
		return sb.append("</" + root + ">").toString();
	}

	public void stop() {
		// A delay of 0 stops at once, without waiting for open exchanges.
		server.stop(0);
		props.delete();
	}
}
