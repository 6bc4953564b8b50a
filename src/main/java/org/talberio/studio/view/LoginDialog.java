/*
 * Shows a modal, borderless, always-on-top login window that collects a product key and a database
 * host, user and password, each pre-filled from Conf. The constructor builds the layout in
 * create() and then blocks in setVisible until the dialog is disposed, so constructing it is the
 * whole login step. OK checks the key with KeyVerifier and opens a trial connection through
 * DBUtils. Only when both pass is the dialog closed and the key, host, user and password handed to
 * Conf. Exit ends the process with status 1.
 */
package org.talberio.studio.view;

import au.com.pegasustech.demos.layout.SCLayout;
import au.com.pegasustech.demos.layout.SGLayout;

import com.ga.condor.utils.Conf;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.KeyVerifier;

public class LoginDialog extends JDialog {

	private static String helpText = "<html><p>" +
			"Please contact <a href=\"mailto:key-requests@support.example\">key-requests@support.example</a><br> for key requests.</p><html>";

	private JLabel l_key = new JLabel("Key");
	private JPasswordField pf_key = new JPasswordField(40);
	private JLabel l_host = new JLabel("Host");
	private JTextField tf_host = new JTextField();
	private JLabel l_user = new JLabel("User");
	private JTextField tf_user = new JTextField();
	private JLabel l_pw = new JLabel("Password");
	private JPasswordField pf_pw = new JPasswordField(40);
	private JButton b_cancel = new JButton("Exit");
	private JButton b_ok = new JButton("OK");
	private JLabel l_help = new JLabel(helpText);
	private JPanel p_main;
	

	/**
	 * Order matters here. create() sets the size before setLocationRelativeTo(null) centres it,
	 * and setUndecorated must run before the window is first shown. Because the dialog is modal,
	 * setVisible(true) does not return until okPressed or the close button disposes it.
	 */
	public LoginDialog() {
		create();
		this.setModal(true);
		setLocationRelativeTo(null);
		setUndecorated(true);
		this.setAlwaysOnTop(true);
		this.setResizable(false);
		this.setVisible(true);
	}

	private void create() {
		
		// Each field starts from its saved Conf value, with a default when the key is absent, so a
		// returning user normally only presses OK.
		pf_key.setText(Conf.get("productkey", ""));
		pf_key.setToolTipText("Enter your key");
		tf_host.setText(Conf.get("db.host", "localhost"));
		tf_user.setText(Conf.get("db.userid", "root"));
		pf_pw.setText(Conf.get("db.userpwd", ""));
		

		// Create buttons
		b_cancel.setDefaultCapable(false);
		// Exit ends the whole process with status 1 instead of just closing the dialog.
		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(1);
			}
		});
		b_ok.setDefaultCapable(true);
		b_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed();
			}
		
		});

		// Create logo panel
		URL logoGreyURL = LoginDialog.class.getResource("logo_gaprimary_tag.gif");
		JLabel lab_logo = new JLabel(new ImageIcon(logoGreyURL));

		// Create credentials panel
		SGLayout sgl = new SGLayout(4, 2, 2, 5);
		JPanel p_info = new JPanel(sgl);
		sgl.setMargins(0, 50, 0, 50);
		p_info.add(l_key);
		p_info.add(pf_key);
		p_info.add(l_host);
		p_info.add(tf_host);
		p_info.add(l_user);
		p_info.add(tf_user);
		p_info.add(l_pw);
		p_info.add(pf_pw);

		// Create button panel
		JPanel p_b = new JPanel(new FlowLayout());
		p_b.add(b_cancel);
		p_b.add(b_ok);

		// Add the panels
		SGLayout layout = new SCLayout(4, 10);
		p_main = new JPanel(layout);
		layout.setColumnAlignment(0, SCLayout.CENTER, SCLayout.CENTER);
		layout.setRowScale(0, 3.0d);
		layout.setRowScale(1, 4.0d);
		layout.setRowScale(2, 1.5d);
		layout.setRowScale(3, 1.0d);
		
		p_main.add(lab_logo);
		p_main.add(p_info);
		p_main.add(p_b);
		p_main.add(l_help);
		

		// Register enter key on OK button
		this.getRootPane().setDefaultButton(b_ok);
		this.setContentPane(p_main);
		this.setSize(new Dimension(300, 320));
		this.setTitle("Insert Condor Key");
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
	}


	/**
	 * Reads all four fields and rejects an invalid key with a message, leaving the dialog open for
	 * another try. A null connection likewise keeps the dialog open, while an exception from the
	 * connection attempt ends the process with status 1. Only after both checks pass is the dialog
	 * disposed and the values stored.
	 */
	protected void okPressed() {
		String pk = new String(pf_key.getPassword());
		String hostname = tf_host.getText();
		String username = tf_user.getText();
		String password = new String(pf_pw.getPassword());

		if (!KeyVerifier.isValid(pk)) {
			JOptionPane.showMessageDialog(this, "Invalid product key. Condor can not start.");

			System.err.println("Invalid product key. Condor can not start.");
			return;
		}
		try {
			if(DBUtils.getDBConn(hostname, "mysql", username, password) == null){
				JOptionPane.showMessageDialog(this, "Cannot connect to database, please verify your login info and try again.");
				return;
			}
		
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Cannot connect to database, please verify your login info and try again.");
			System.err.println("Cannot connect to database: " + e);
			System.exit(1);
		}

		
		this.dispose();
		
		// Key, host and user are written under the same keys create() reads them from; the
		// password is passed only through setPw.
		Conf.getInstance().set("productkey", pk);
		
		Conf.getInstance().set("db.host", hostname);
		Conf.getInstance().set("db.userid", username);
		
		
		Conf.getInstance().setUser(username);
		Conf.getInstance().setPw(password);

	}

	/**
	 * Because the constructor blocks on the modal dialog, this message prints only after the
	 * dialog is gone.
	 */
	public static void main(String[] args) {
		LoginDialog dialog = new LoginDialog();
		System.err.println("done!");
	}

}
