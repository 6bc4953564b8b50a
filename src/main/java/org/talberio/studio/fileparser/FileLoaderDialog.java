/*
 * Logs into or creates a database for FileLoader. When opening (purpose 0), the panel rejects a
 * database whose communication type is not 2 and sets up the chars table. On success it hands the
 * connection to FileLoader, reports it, re-enables browsing and closes.
 */
package org.talberio.studio.fileparser;

import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.JDialog;

import org.talberio.studio.CommType;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.db.DBTableCreator;

/**
 * dialog to open database.
 */

public class FileLoaderDialog extends JDialog {
    
    FileLoader fileloader;MyLoginPanel loginPanel;
    /** Creates a new instance of FileLoaderDialog */
    public FileLoaderDialog(FileLoader fileloader, byte purpose) {
        super (fileloader);
        this.fileloader=fileloader;
        if (purpose==0)
            this.setTitle("Login Database");
        else this.setTitle("Create New Database");
        loginPanel = new MyLoginPanel(purpose);
        this.setContentPane(loginPanel);
    }
    
    
    /**
     * inner class MyLoginPanel.
     * Hands the database connection over to the file loader.
     **/
    class MyLoginPanel extends DBLoginPanel {
        MyLoginPanel(byte purpose){
            super(purpose);
        }
        @Override
        public void actionPerformed (ActionEvent e){
	    Connection conn = null;
            try {
                conn = loginPanel.getDBconnection(FileLoaderDialog.this);
		if (purpose == 0) {
		    // Type 2 matches what FileLoader set in its constructor; on a mismatch the dialog
		    // stays open and no connection is passed on.
		    if (getCommType(conn) != 2) {
			fileloader.log_area.setText("You have chosen wrong database. The current database is not for OTHERS type.");
			return;
		    }
		    DBTableCreator.setupOthersCharsTable(FileLoaderDialog.this, conn.createStatement());
		}
            }catch (Exception sqlExcp){
		//if something is wrong, show the reason rather than dispose
                fileloader.log_area.setText(sqlExcp.getMessage());
		return;
            }
	    fileloader.setConnection(conn);
            fileloader.log_area.setText("Database "+loginPanel.database + " is connected. " 
				   + "Current communication type is for " + CommType.getTypeDescription((byte) 2));
	    // Re-enables the browse button that LoginDBAction disabled, now that the connection is
	    // set.
	    fileloader.fileOpenPanel.getBrowseBut().setEnabled(true);
	    FileLoaderDialog.this.dispose();
        }
    }
}
