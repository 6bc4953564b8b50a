package com.ga.condor.emailCrawler;

/**
 * Subject of a mail fetch that informs its observers of the progress.
 */
public interface Observable {

	public void addObserver(Observer o);

	public void removeObserver(Observer o);

	/**
	 * Implementations pass the folder, the percentage and the count to each observer.
	 */
	public void notifyObservers();
}
