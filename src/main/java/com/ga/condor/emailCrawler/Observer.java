package com.ga.condor.emailCrawler;

/**
 * Observer of a mail fetch: told the folder being read, the overall percentage done and the
 * count within the folder.
 */
public interface Observer {

	/**
	 * percent is the progress of the whole fetch; folderCount counts only within the folder.
	 */
	public void handleEvent(String folder, int percent, int folderCount);
}
