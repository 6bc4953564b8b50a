package org.talberio.studio.vis.plot;

import java.util.HashSet;

import org.junit.Test;
import org.talberio.studio.Node;
import org.talberio.studio.db.Dialogs;
import org.talberio.studio.vis.Graph_panel;

/** Measure > Actor Sentiment Contribution plots the sentiment of the drawn CharNodes. */
public class ActorSentimentContributionTest {

	/** a drawn node that is no CharNode gets the message, which the user confirms, and no plot */
	@Test(timeout = 60000)
	public void otherNodeTypeIsReported() throws Throwable {
		Graph_panel gp = new Graph_panel() {
			public int getSelectedPoints(int x, int y) {
				return -1;
			}
		};
		gp.nodesArr = new Node[] { new Node("a") };
		gp.nodesArrLen = 1;
		gp.drawedNodes = new HashSet<Integer>();
		gp.drawedNodes.add(0);
		Dialogs.answer(() -> {
			try {
				new ActorSentimentContribution(gp, ActorSentimentContribution.SUPPORTED_DB_TYPE.web).dispose();
			} catch (java.sql.SQLException e) {
				throw new RuntimeException(e);
			}
		}, (Object) null);
	}
}
