/*
 * Checked exception for connection failures; each constructor passes its message and cause
 * unchanged to Exception, so callers must catch or declare it.
 */
package org.talberio.studio.utils;

/**
 * Signals a connection problem.
 */
public class ConnectionException extends Exception {

	  public ConnectionException() {
	    super();
	  }

	  public ConnectionException(String message) {
	    super(message);
	  }

	  public ConnectionException(String message, Throwable cause) {
	    super(message, cause);
	  } 

	  public ConnectionException(Throwable cause) {
	    super(cause);
	  } 
}
