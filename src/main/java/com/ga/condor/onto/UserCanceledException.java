/*
 * Checked exception without message, creatable only within this package.
 */
package com.ga.condor.onto;

public class UserCanceledException extends Exception {

	UserCanceledException() {
		
	}
}
