/*
 * Opens a file or URL in the system's default browser through java.awt.Desktop and returns whether
 * that hand-off succeeded. Both public overloads turn their argument into a URI and pass it to the
 * private method, which shows a dialog when the desktop cannot browse.
 */
package com.ga.condor.websearch.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

public final class DesktopWebBrowserUtil {

    private DesktopWebBrowserUtil() {
    }

    public static boolean openBrowser(File file) {
        if (file == null) {
            return false;
        }
        System.out.println(file.getAbsolutePath());
        return openBrowser(file.toURI());
    }

    private static boolean openBrowser(URI uri) {
        if (!Desktop.isDesktopSupported()) {
            // The dialog has no parent component, so it is not tied to any application window.
            JOptionPane.showMessageDialog(null, "Using Desktop is not supported on your System. Requested URL: " + uri);
            return false;
        } else {
            Desktop desktop = Desktop.getDesktop();
            if (!desktop.isSupported(Desktop.Action.BROWSE)) {
                JOptionPane.showMessageDialog(null, "Desktop doesn\'t support the browse action. Open requested URL manually: " + uri);
                return false;
            }

            try {
                desktop.browse(uri);
                return true;
            } catch (IOException ioe) {
                System.err.println(ioe.getMessage());
                return false;
            }
        }
    }

    public static boolean openBrowser(String url) {
        if (url == null) {
            return false;
        }

        try {
            // A string that is not a valid URI, such as one containing a space, is caught and
            // yields false.
            return openBrowser(new URI(url));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }
}
