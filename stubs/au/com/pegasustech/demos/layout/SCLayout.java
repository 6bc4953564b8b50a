/*
 * Stand-in written for this project for an outside library that no registry serves
 * (au.com.pegasustech.demos.layout, the "scaled column" layout manager). It holds only the
 * members the project's callers use.
 */
package au.com.pegasustech.demos.layout;

/** A single column of rows: an SGLayout with one column, the gap being the one between rows. */
public class SCLayout extends SGLayout {

	public SCLayout(int rows) {
		this(rows, FILL, FILL, 0);
	}

	public SCLayout(int rows, int gap) {
		this(rows, FILL, FILL, gap);
	}

	public SCLayout(int rows, int hAlignment, int vAlignment, int gap) {
		super(rows, 1, hAlignment, vAlignment, 0, gap);
	}

	/** Alignment of the component in the given row. */
	public void setAlignment(int row, int h, int v) {
		setRowAlignment(row, h, v);
	}
}
