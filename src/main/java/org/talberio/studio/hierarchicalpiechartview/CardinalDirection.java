package org.talberio.studio.hierarchicalpiechartview;

/**
 * Contains 8 major cardinal directions plus the option to specify the centre.
 * 
 *
 */
public enum CardinalDirection {
    /**
     * C stands for the centre and comes last, so NW to W keep ordinals 0 to 7 in clockwise order
     * starting from the north-west.
     */
    NW, N, NE, E, SE, S, SW, W, C
};
