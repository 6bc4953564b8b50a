package com.ga.condor.gossip.detection;

import com.ga.condor.gossip.detection.footer.RegexFooterDetector;
import com.ga.condor.gossip.detection.header.RegexHeaderDetector;

/**
 * Provides the shared header and footer detectors which are used
 * to extract names from the e-mails.
 */
public class DetectionTool {
	
	/**
	 * Both detectors are built once when this class loads, and every caller shares the same
	 * pattern lists.
	 */
	private static final RegexFooterDetector footerDetector = new RegexFooterDetector();
	
	private static final RegexHeaderDetector headerDetector = new RegexHeaderDetector();

	public static RegexFooterDetector getFooterDetector() {
		return footerDetector;
	}

	public static RegexHeaderDetector getHeaderDetector() {
		return headerDetector;
	}
	
}
