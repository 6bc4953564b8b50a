package org.talberio.studio.vis3.visualiser;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class Streams {

    /**
     * Closes c if there is one; a failure while closing is ignored, as there is nothing left to
     * do with the stream.
     */
    public static void close(Closeable c) {
        // Null is accepted so callers can close whatever was opened in a finally block.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
