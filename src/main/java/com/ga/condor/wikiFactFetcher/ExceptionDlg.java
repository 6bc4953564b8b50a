package com.ga.condor.wikiFactFetcher;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Exception dialogs that are shown to the user.
 *
 */
public class ExceptionDlg {

    /** logger */
    public static final Log LOG = LogFactory.getLog(ExceptionDlg.class);

    /**
     * Logs the exception and shows the user a dialog asking to check the database settings.
     * 
     * @param parent the window component where to center the dialog
     * @param e the exception that was thrown (will be logged).
     */
    public static void databaseException(Component parent, SQLException e) {
        // Only the exception is logged; the user sees a fixed message without its details.
        LOG.error(e);
        // Modal dialog; this returns only after the user closes it.
        JOptionPane.showMessageDialog(parent, "please check database settings", "Error",
                JOptionPane.ERROR_MESSAGE);
    }
}
