package org.talberio.studio.layout;

/**
 * The java API for the native FR layout library.
 */
public class FRDll {
    static {
        // The native library "fr" must be on java.library.path. Otherwise loading this class fails
        // with an UnsatisfiedLinkError.
        System.loadLibrary("fr");
    }

    /**
     * x and y are the arrays the native code is expected to fill with the layout.
     */
    public native void runFR(int[] x, int[] y, int[] edgesStart, int[] edgesEnd, int[] weight);

}
