/*
 * Value types a query parameter may hold, each checked by the parameter validator.
 */
package com.ga.condor.twitter.websearch.model.queryparameter;

public enum DATATYPE {
	STRING, INTEGER, DOUBLE, BOOLEAN;
}
