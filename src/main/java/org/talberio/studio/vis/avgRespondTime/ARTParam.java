package org.talberio.studio.vis.avgRespondTime;

/**
 * Container for the ART parameters
 */
public class ARTParam {
	/**
	 * Field values are in minutes; art, median and deviation stay 0 until set, and a null entry
	 * means no reply was measured.
	 */
	public long art;
	public long median;
	public long deviation;
	public int numberMails;
}
