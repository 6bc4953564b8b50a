/*
 * Names of the taxonomy database and of its taxonomies, nodes and synonyms tables, as string
 * constants.
 */
package com.ga.condor.taxotool.db;

/**
 * Constants for the taxonomy database
 * 
 */
public interface TaxDBConstants {

	public static final String DATABASE_NAME = "condor_taxonomy";
	
	public static final String TAXONOMIES_TABLE = "taxonomies";
	
	public static final String NODES_TABLE = "nodes";
	
	public static final String SYNONYMS_TABLE = "synonyms";
}
