/*
 * Names the table that lists dataset ids of combined networks.
 */
package com.ga.condor.wiki.wikievolution.db;

public interface WikiEvolutionDBConstants {
	
	public static final String DB_WIKIEVOLUTION_TEMPTABLE = "temp__evolution";

}
