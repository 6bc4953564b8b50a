/*
 * Static helpers that report a failure to the user. Each one logs the exception at error level and
 * then shows a modal error dialog over the given parent component, with a short hint about which
 * settings to check. The dialog text never includes the exception's own message, so the details
 * appear only in the log.
 */
package com.ga.condor.emailCrawler;

import java.awt.Component;
import java.net.UnknownHostException;
import java.sql.SQLException;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExceptionDlg {
    
    public static final Log LOG = LogFactory
    .getLog( ExceptionDlg.class );
    
    /**
     * Blocks the calling thread until the user closes the dialog; a null parent centres it on the
     * screen.
     */
    public static void databaseException(Component parent, SQLException e) {
    	LOG.error( e);
        JOptionPane.showMessageDialog( parent,
                "please check database settings", "Error",
                JOptionPane.ERROR_MESSAGE );
    }
    
    public static void authentificationException(Component parent, AuthenticationFailedException e) {
    	LOG.error( e);
        JOptionPane.showMessageDialog( parent,
                "please check username and password", "Error",
                JOptionPane.ERROR_MESSAGE );
    }
    
    /**
     * Takes this package's FolderException, whose constructor has already printed a line, so this
     * call adds a log entry and the dialog.
     */
    public static void folderException(Component parent, FolderException e) {
    	LOG.error( e);
        JOptionPane.showMessageDialog( parent,
                "folder error occured", "Error",
                JOptionPane.ERROR_MESSAGE );
    }
    
    public static void messagingException(Component parent,
            MessagingException e) {
    	LOG.error( e);
        JOptionPane.showMessageDialog( parent,
                "message error occured", "Error",
                JOptionPane.ERROR_MESSAGE );
    }
    
    public static void noSuchProviderException(Component parent,
    		NoSuchProviderException e) {
    	LOG.error( e);
        JOptionPane.showMessageDialog( parent,
                "please check provider settings", "Error",
                JOptionPane.ERROR_MESSAGE );
    }
    
    public static void unknownHostException(Component parent,
    		UnknownHostException e) {
    	LOG.error( e);
        JOptionPane.showMessageDialog( parent,
                "please check host settings", "Error",
                JOptionPane.ERROR_MESSAGE );
    }
    
}
