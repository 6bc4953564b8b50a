/*
 * Checked exception; its constructor prints a line and does not keep the exception it is given.
 */
package com.ga.condor.emailCrawler;

public class FolderException extends Exception {

	public FolderException(Exception e) {
		super();
		System.out.println("Folder Exception");

	}
	

}
