package com.ga.condor.twitter.websearch.model.network;

/**
 * A node (a Twitter user, or the query term as root with identifier 0) of a {@link DynamicNetwork}.
 */
public final class DynamicNode extends AbstractNetworkElement {

	/**
	 * The ident is the Twitter user id; 0 is taken by the root node.
	 */
	public DynamicNode(DynamicNetwork network, long ident) {
		super(network, ident);
	}
}
