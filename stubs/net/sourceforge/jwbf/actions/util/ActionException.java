/*
 * Stand-in written for this project for an outside library that no registry serves in the
 * version the project uses (JWBF 1.x, net.sourceforge.jwbf). It holds only the members the
 * project's callers use.
 */
package net.sourceforge.jwbf.actions.util;

/** A wiki action (login, page fetch) that failed. */
public class ActionException extends Exception {

	public ActionException(String message, Throwable cause) {
		super(message, cause);
	}
}
