/*
 * Swing window that lists the server's databases as sources, validates the chosen source and a new
 * target name, then starts an EmailToSNConverterWorker with this frame. The list loaded at
 * start-up doubles as the set of names a target may not reuse, and addCreatedDatabase extends it,
 * so a name converted once in this session is refused afterwards.
 */
package com.ga.condor.people.gui;

import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.gui.worker.EmailToSNConverterWorker;
import com.ga.condor.utils.Conf;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.talberio.studio.db.DBLoginPanel;

public class EMailToSNConverterGUI extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;
	private final JComboBox cmbSourceDatabases = new JComboBox();
	private final JTextField txtTargetDB = new JTextField();
	private final JButton btnConvert = new JButton("Convert");
	private List<String> allDBs = new LinkedList<String>();

	public EMailToSNConverterGUI() {
		initGUI();
	}

	private void initGUI() {
		JPanel pnlMain = new JPanel(new GridLayout(3, 2, 5, 5));

		pnlMain.add(new JLabel("Source-Network: "));
		pnlMain.add(cmbSourceDatabases);
		pnlMain.add(new JLabel("Target-DB Name: "));
		pnlMain.add(txtTargetDB);
		// The empty label fills the left cell of the third row so the button sits under the input
		// fields.
		pnlMain.add(new JLabel());
		pnlMain.add(btnConvert);

		getSourceDatabases();

		btnConvert.addActionListener(this);

		add(pnlMain);
		setTitle("EMail to SN Converter");
		pack();
		setVisible(true);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	private void getSourceDatabases() {
		try {
			// Replaces the initial empty list; on an SQLException the combo box stays empty and
			// the error text is shown.
			allDBs = DBOperations.getInstance().getDatabases();
			for (String db : allDBs) {
				cmbSourceDatabases.addItem(db);
			}
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new EMailToSNConverterGUI();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == btnConvert) {
			if (checkFields()) {
				new EmailToSNConverterWorker(this).execute();
			}
		} else {
			throw new IllegalStateException("Can not handle event from: " + evt.getSource().getClass().getName());
		}
	}

	private boolean checkFields() {
		// Source Database
		String user = Conf.getUser();
		String pw = Conf.getPw();
		String hostname = Conf.getHost();
		// Connects to the selected source with the host and credentials from Conf only to read its
		// community type.
		String dbUrl = "jdbc:mysql://" + hostname + "/" + cmbSourceDatabases.getSelectedItem().toString();
		try {
			Connection conn = DriverManager.getConnection(dbUrl, user, pw);
			int communityType = DBLoginPanel.getCommType(conn);
			// Only community type 0 passes; any other value shows a message and fails validation.
			switch (communityType) {
				// only allow email databases as source databases
				case 0: {
					break;
				}
				default: {
					JOptionPane.showMessageDialog(this, "Please select an E-Mail format Database as Source-Database");
					return false;
				}
			}
		} catch (SQLException ex) {
			JOptionPane.showMessageDialog(this, "Error: " + ex.getMessage());
			ex.printStackTrace();
		}
		
		// DB Name
		String targetDB = txtTargetDB.getText().trim().toLowerCase();
		// The name was trimmed and lowercased, so " MyDB " is checked as "mydb"; \w+ then allows
		// only letters, digits and underscore, so "my-db" fails.
		if (targetDB.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Please insert a target DB name");
			return false;
		}
		if (!targetDB.matches("\\w+")) {
			JOptionPane.showMessageDialog(this, "Only numbers and characters are allowed.");
			return false;
		}
		for (String db : allDBs) {
			if (db.equals(targetDB)) {
				JOptionPane.showMessageDialog(this,
						"Please chose another database name. A database with the entered name exists already.");
				return false;
			}
		}
		return true;
	}

	public void changeButtonLabelAndEnabling(String label, boolean enable) {
		btnConvert.setText(label);
		btnConvert.setEnabled(enable);
	}

	public String getSourceDatabase() {
		return cmbSourceDatabases.getSelectedItem().toString();
	}

	/**
	 * Same trim and lowercase as checkFields, so this returns the name that was validated.
	 */
	public String getTargetDatabase() {
		return txtTargetDB.getText().trim().toLowerCase();
	}
	
	/**
	 * Updates only the duplicate-check list, not the combo box of sources.
	 */
	public void addCreatedDatabase(String db) {
		allDBs.add(db);
	}
}
