/*
 * Provides a dialog that connects a Console window to a database and hands the connection back to
 * it. The database name field is rssfeed when the owner is an RSSCollector and websites otherwise;
 * solid 0 titles the dialog as a login, and any other value as creating a database. When the
 * panel's action handler runs, a failed connection reports its message to the owner and leaves the
 * dialog open. On success the connection is passed to the owner, a status message is posted,
 * errors are cleared and the dialog closes.
 */
package org.talberio.studio.webcollector;

import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.JDialog;

import org.talberio.studio.db.DBLoginPanel;

public class WebCollectorDBlogin extends JDialog {
    final String DEFAULTHOST = "localhost";
    String DATABASENAME;
    Console frame;
    MyLoginDBPanel loginPanel;

    public WebCollectorDBlogin(Console frame, byte solid) {
        super(frame);
        this.frame = frame;
        if (this.frame instanceof RSSCollector) DATABASENAME = "rssfeed";
        else
            DATABASENAME = "websites";

        if (solid == 0)
            setTitle("Login Database");
        else
            setTitle("Create New Database");
        loginPanel = new MyLoginDBPanel(solid);
        setContentPane(loginPanel);
        setResizable(false);

    }

    class MyLoginDBPanel extends DBLoginPanel {
        MyLoginDBPanel(byte flag) {
            super(flag);
        }

        public void actionPerformed(ActionEvent e) {
            Connection conn = null;
            try {
                conn = loginPanel.getDBconnection(null);
            }
            catch (Exception ex) {
                frame.setErrorMsg(ex.getMessage(), false);
                return;
            }

            frame.setConnection(conn);
            Console.setMsg(
                "Connected to database "
                    + loginPanel.database
                    + " . Database of type  "
                    + (frame instanceof RSSCollector ? "RSSFEED" : "WEBSITE")
                    + " . ",
                false);
            Console.resetErrorMsgs();

            dispose();

        } // end of actionPerformed
    } // end of MyLoginDBPanel class
}
