/*
 * A modal dialog that picks a mail file or folder and hands it, with three options, to a
 * ProcessMails worker. The Subject, Content and Anonymize boxes are read only when Process is
 * pressed and passed in as plain values, so changing them during a run does not affect it.
 * setDatasets must be called before processing and before the window closes.
 */
package org.talberio.studio.fileparser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.talberio.studio.Collector;
import org.talberio.studio.DatasetPanel;
import org.talberio.studio.Utilities;
import org.talberio.studio.db.DBDataset;

public class ProcessMailsDialog extends JDialog implements ActionListener {
	Utilities.FileChoosePanel fp;

	JButton processButton;

	Connection conn; // Connection to database ;

	DBDataset[] datasets;

	/**
	 * Holds the latest worker; each press of Process replaces it.
	 */
	ProcessMails processMails;

	JTextArea msgArea;

	JCheckBox content, subject, anonymize;

	Collector collector;

	public ProcessMailsDialog(Connection conn, Collector collector) {
		super(collector, "Process mails", true);
		this.collector = collector;
		this.conn = conn;
		init();
	}

	void init() {
		fp = new Utilities.FileChoosePanel(this,
				"Go to local directory of the mails :", null,
				JFileChooser.FILES_AND_DIRECTORIES);

		processButton = new JButton("Process");

		processButton.setToolTipText("click to process mails(add new mails into DB)");

		msgArea = new JTextArea(2, 30);
		msgArea.setEditable(false);
		msgArea.setWrapStyleWord(true);
		msgArea.setLineWrap(true);
		msgArea
				.setText("You can select single file or a whole folder. Press 'browse' button to select your file(folder)");
		msgArea.setBackground(getBackground());

		processButton.addActionListener(this);

		subject = new JCheckBox("Subject");

		content = new JCheckBox("Content");

		anonymize = new JCheckBox("Anonymize");

		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		fp.add(subject);
		fp.add(content);
		fp.add(anonymize);
		fp.add(processButton);
		jp.add(fp, BorderLayout.CENTER);

		JScrollPane jsp = new JScrollPane(msgArea);
		jsp.setBorder(null);
		jp.add(jsp, BorderLayout.SOUTH);

		setContentPane(jp);
		setResizable(false);
	}

	public void setDatasets(DBDataset[] datasets) {
		this.datasets = datasets;
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// Closing resets each dataset's record total to -1 and logs its summary, so datasets must
		// be set by then.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			for (int i = 0; i < datasets.length; i++) {
				datasets[i].setTotalRecords(-1);
				Collector.appendMsg(DatasetPanel.datasetsInfo(datasets[i]));
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		msgArea.setText("");

		if (e.getSource().equals(processButton)) {
			File file = fp.getFile();
			if (file == null) {
				msgArea.setText("Please select files first.");
				return;

			}

			// The argument order is content, subject, anonymize, which differs from the order the
			// boxes are added to the panel.
			processMails = new ProcessMails(file, msgArea, content
					.isSelected(), subject.isSelected(), anonymize
					.isSelected(), conn, datasets, processButton);
			// The button is disabled before the worker starts, so a second press cannot start a
			// second run; the worker is given the button.
			processButton.setEnabled(false);

			processMails.start();
		}
	}

}
