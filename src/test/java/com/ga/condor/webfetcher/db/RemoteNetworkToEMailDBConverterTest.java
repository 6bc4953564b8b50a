package com.ga.condor.webfetcher.db;

import static org.junit.Assert.assertEquals;

import com.symevo.remotefetcher.model.conf.wiki.WIKI_LANGUAGE;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.DatasetDTO;
import com.symevo.remotefetcher.model.graph.Edge;
import com.symevo.remotefetcher.model.graph.Network;
import com.symevo.remotefetcher.model.graph.Node;
import com.symevo.remotefetcher.util.WikiStringUtil;

import java.sql.Statement;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.TestDB;

/**
 * E10 Webfetcher: networks fetched by the remote fetcher become an e-mail style dataset (chars,
 * comm, comm_target) in MariaDB on this machine.
 */
public class RemoteNetworkToEMailDBConverterTest {

	@Rule
	public TestDB db = new TestDB("webfetcher_test");

	@Before
	public void createDatabase() throws Exception {
		try (Statement s = db.create().createStatement()) {
			s.execute("CREATE TABLE datasets (datasetId INT, dataset VARCHAR(200))");
			s.execute("CREATE TABLE chars (datasetId INT, mailaddress VARCHAR(250), organization VARCHAR(100),"
					+ " domain VARCHAR(100), PRIMARY KEY (datasetId, mailaddress))");
			s.execute("CREATE TABLE comm (datasetId INT, comm_id INT, comm_from VARCHAR(250), comm_subject VARCHAR(100),"
					+ " comm_time DATETIME, comm_content TEXT, timestamp DATETIME)");
			s.execute("CREATE TABLE comm_target (datasetId INT, comm_id INT, comm_to VARCHAR(250), tag VARCHAR(5))");
		}
	}

	@Test
	public void linksOfOneArticleAtOneTimeBecomeOneMessage() throws Exception {
		WikiFetchJobConf conf = new WikiFetchJobConf(WIKI_LANGUAGE.ENGLISH, 1, false, "Coolhunting", -1L, -1.0, 1,
				TimeUnit.HOURS);
		Node a = WikiStringUtil.extractWikiNodeFrom("Coolhunting", conf, "a text");
		Node b = WikiStringUtil.extractWikiNodeFrom("Trend", conf, null);
		Node c = WikiStringUtil.extractWikiNodeFrom("Fashion", conf, null);
		Network first = new Network(1000000000000L);
		first.addEdge(new Edge(a, b));
		first.addEdge(new Edge(a, c));
		Network second = new Network(1000003600000L);
		second.addEdge(new Edge(a, b));

		new RemoteNetworkToEMailDBConverter(db.conn).insertDataset(new DatasetDTO(conf, Arrays.asList(first, second)));

		assertEquals(1, db.count("SELECT COUNT(*) FROM datasets WHERE dataset LIKE 'Coolhunting ( % ) [1 HOURS]'"));
		assertEquals(3, db.count("SELECT COUNT(*) FROM chars WHERE organization = 'Wiki'"));
		// one message per article and network time, with one target per link
		assertEquals(2, db.count("SELECT COUNT(*) FROM comm WHERE comm_from = '" + a.getUrl() + "'"));
		assertEquals(2, db.count("SELECT COUNT(*) FROM comm_target WHERE comm_id = 1"));
		assertEquals(1, db.count("SELECT COUNT(*) FROM comm_target WHERE comm_id = 2 AND comm_to = '" + b.getUrl() + "'"));
		assertEquals(2, db.count("SELECT COUNT(*) FROM comm WHERE comm_content = 'a text'"));
	}
}
