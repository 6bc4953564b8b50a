/*
 * Client for the remote Wiki fetcher's REST interface. The constructor reads the base URL once
 * from a property file. Each request method then builds a fresh Jersey client on that URL, appends
 * a path under rest/wiki, exchanges XML, and returns the decoded entity only when the status is
 * 200. Any other status becomes a JerseyException, which in most methods carries the code and its
 * reason phrase added by createJerseyException.
 */
package com.belvetor.remotefetcher.client.remote;

import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.DatasetDTO;
import com.symevo.remotefetcher.model.dto.FetchedNetworkProxy;
import com.symevo.remotefetcher.model.dto.WikiArticle;
import com.symevo.remotefetcher.model.exception.JerseyException;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class WikiRemoteConnection
{
    /**
     * A relative name, so FileInputStream resolves it against the process's working directory, not
     * the classpath.
     */
    public static final String WIKIFETCHER_PROPERTY_FILENAME = "wikifetcher.properties";
    private final String WIKIFETCHER_URL;

    public WikiRemoteConnection()
    {
        Properties properties = new Properties();
        try
        {
            properties.load(new FileInputStream(WIKIFETCHER_PROPERTY_FILENAME));
            WIKIFETCHER_URL = properties.getProperty("wikifetcher.url");
        }
        catch (IOException e)
        {
            // Turns the checked load failure into an unchecked one, so callers of the constructor
            // need not declare IOException, but construction fails outright when the file cannot
            // be read.
            throw new RuntimeException("Can not load property-file: ");
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Posts the configuration as XML to rest/wiki/startarticlesearch and decodes the reply as a
     * list; the anonymous GenericType subclass keeps the List<WikiArticle> element type, which a
     * plain class literal would lose to erasure.
     */
    public List<WikiArticle> getWikiStartArticles(WikiFetchJobConf wikiConfig)
            throws JerseyException
    {
        WebResource service = getWebResource();
        ClientResponse response = service.path("rest").path("wiki").path("startarticlesearch")
                .type(MediaType.APPLICATION_XML_TYPE).post(ClientResponse.class, wikiConfig);
        if (response.getStatus() == Response.Status.OK.getStatusCode())
        {
            return response.getEntity(new GenericType<List<WikiArticle>>() {
            });
        }
        else
        {
            throw createJerseyException("Error while fetching start articles",
                    response.getStatus());
        }
    }

    /**
     * path("wiki/fetchjobconfigs") yields the same URL as chaining
     * path("wiki").path("fetchjobconfigs"); here the list is read with GET.
     */
    public List<WikiFetchJobConf> getWikiFetchJobConfigs() throws JerseyException
    {
        WebResource service = getWebResource();
        ClientResponse response = service.path("rest").path("wiki/fetchjobconfigs")
                .type(MediaType.APPLICATION_XML_TYPE).get(ClientResponse.class);
        if (response.getStatus() == Response.Status.OK.getStatusCode())
        {
            List<WikiFetchJobConf> configs = response
                    .getEntity(new GenericType<List<WikiFetchJobConf>>() {
                    });
            return configs;
        }
        else
        {
            throw createJerseyException("Error while fetching current fetch job configurations.",
                    response.getStatus());
        }
    }

    public List<FetchedNetworkProxy> getFetchedWikiNetworkProxies() throws JerseyException
    {
        WebResource service = getWebResource();
        ClientResponse response = service.path("rest").path("wiki/fetchednetworks")
                .type(MediaType.APPLICATION_XML_TYPE).get(ClientResponse.class);
        if (response.getStatus() == Response.Status.OK.getStatusCode())
        {
            List<FetchedNetworkProxy> networks = response
                    .getEntity(new GenericType<List<FetchedNetworkProxy>>() {
                    });
            return networks;
        }
        else
        {
            throw createJerseyException("Error while fetching networks.", response.getStatus());
        }
    }

    /**
     * Joins the caller's text, the numeric code and the JAX-RS reason phrase, so 404 appends "
     * Error-code: 404 (Not Found)", while a code with no Status constant prints "(null)".
     */
    private JerseyException createJerseyException(String error, int status)
    {
        return new JerseyException(error + " Error-code: " + status + " ("
                + Response.Status.fromStatusCode(status) + ")");
    }

    /**
     * A new Client is created on every call, so requests share no connection state.
     */
    private WebResource getWebResource()
    {
        ClientConfig config = new DefaultClientConfig();
        Client client = Client.create(config);
        WebResource service = client.resource(WIKIFETCHER_URL);
        return service;
    }

    /**
     * Unlike the other calls, any status but 200 throws without the code in the message, and
     * nothing is returned on success, so a 201 or 204 reply also counts as failure.
     */
    public void addFetchJob(WikiFetchJobConf config) throws IOException, JerseyException
    {
        WebResource service = getWebResource();
        ClientResponse response = service.path("rest").path("wiki").path("fetchjobconfigs")
                .type(MediaType.APPLICATION_XML).post(ClientResponse.class, config);
        if (response.getStatus() != Response.Status.OK.getStatusCode())
        {
            throw new JerseyException("Error while adding fetch-job");
        }
    }

    /**
     * The id becomes its own path segment, so 7 gives rest/wiki/fetchednetworks/7, and the reply
     * is decoded as one DatasetDTO rather than the list the id-less path returns.
     */
    public DatasetDTO getFetchedWikiNetworksForConfiguration(int configurationId)
            throws JerseyException
    {
        WebResource service = getWebResource();
        ClientResponse response = service.path("rest").path("wiki").path("fetchednetworks")
                .path("" + configurationId).type(MediaType.APPLICATION_XML_TYPE)
                .get(ClientResponse.class);
        if (response.getStatus() == Response.Status.OK.getStatusCode())
        {
            DatasetDTO dto = response.getEntity(new GenericType<DatasetDTO>() {
            });
            return dto;
        }
        else
        {
            throw createJerseyException(
                    "Error while fetching networks for configuration " + configurationId,
                    response.getStatus());
        }
    }

}
