/*
 * Lists eight compass directions in clockwise order starting at NW, followed by C.
 */
package org.talberio.studio.hierarchicalpiechartview.piechart;

public enum CardinalDirection {
	NW, N, NE,
	E, SE, S,
	SW, W, C;
}
