package com.ga.condor.people.gui;

/**
 * The different list types.
 * 
 */
public enum LIST_TYPE {
	/**
	 * Names of the list kinds; they are used as written.
	 */
	blacklist, 
	whitelist, 
	sndatabases;
}
