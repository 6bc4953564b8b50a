package org.talberio.studio.netgraph;

/**
 * Interface <code>NetgraphAction</code> defines the actions carried out by all
 * users actions panels
 */
public interface NetgraphAction {
  /**
   * The work of action
   */
  public boolean action() throws Exception ;
}
