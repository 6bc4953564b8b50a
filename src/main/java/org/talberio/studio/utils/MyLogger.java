/*
 * Logging contract with error, info and debug levels, each call taking a silence flag.
 */
package org.talberio.studio.utils;

public interface MyLogger {

	void error(String msg, boolean silence);

	void info(String msg, boolean silence);

	void debug(String msg, boolean silence);

}
