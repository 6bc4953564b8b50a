/*
 * Implements MyLogger by forwarding each message to commons-logging at the matching level;
 * verboseMode is not read, so the logging configuration decides what appears.
 */
package org.talberio.studio.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Uses apache commons logger to log.
 * 
 */
public class ConsoleLogger implements MyLogger {

	/**
	 * Static, so every instance writes through this one Log named after ConsoleLogger.
	 */
	public static final Log LOG = LogFactory.getLog(ConsoleLogger.class);

	public void error( String message, boolean verboseMode ){
		LOG.error(message);
	}
	public void info( String message, boolean verboseMode ){
		LOG.info(message);
	}
	public void debug( String message, boolean verboseMode ){
		LOG.debug(message);
	}	
}
