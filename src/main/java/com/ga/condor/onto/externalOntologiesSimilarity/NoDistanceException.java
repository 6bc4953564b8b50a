/*
 * Unchecked exception that CompoundExternalDistancer catches to try its next distance source.
 */
package com.ga.condor.onto.externalOntologiesSimilarity;

public class NoDistanceException extends RuntimeException {

}
