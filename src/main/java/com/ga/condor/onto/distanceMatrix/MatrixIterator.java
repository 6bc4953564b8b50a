package com.ga.condor.onto.distanceMatrix;

import java.util.Iterator;

/**
 * This is a cursor over one matrix row. Besides normal iteration, set writes to the entry that next
 * returned last.
 */
public abstract class MatrixIterator implements Iterator<Double> {

	public abstract void set(double distance);

	public abstract int getRowId();

	public abstract int getColumnId();

}
