/*
 * Declares an empty public class with no fields or methods.
 */
package com.ga.condor.taxotool.gui;

public class JTreeTaxonomyUtil {
}
