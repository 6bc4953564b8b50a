/*
 * A modal dialog where the user picks a file or directory and starts a parse into the chosen
 * datasets. ProcessFiles reads this dialog's file, conn, datasets, msgArea and processButton
 * fields directly, so setDatasets must be called before Process is pressed.
 */
package org.talberio.studio.fileparser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.talberio.studio.Collector;
import org.talberio.studio.DatasetPanel;
import org.talberio.studio.Utilities;
import org.talberio.studio.db.DBDataset;

public class ProcessFilesDialog extends JDialog implements ActionListener {
	File file;
	Utilities.FileChoosePanel fp;
	JButton processButton;
	Connection conn; // Connection to database ;
	DBDataset[] datasets;
	JTextArea msgArea;

	public ProcessFilesDialog(Connection con, Collector collector) {
		super(collector, "Process files", true);
		conn = con;
		init();
	}

	void init() {
		fp = new Utilities.FileChoosePanel(this,
				"Go to local directory of the files :", null,
				JFileChooser.FILES_AND_DIRECTORIES);

		processButton = new JButton("Process");

		processButton.setToolTipText("click to process files");

		msgArea = new JTextArea(3, 30);
		msgArea.setEditable(false);
		msgArea.setWrapStyleWord(true);
		msgArea.setLineWrap(true);
		msgArea
				.setText("You can select single file or directory. Press 'browse' button to select your file(directory)");
		msgArea.setBackground(getBackground());

		processButton.addActionListener(this);

		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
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
		// Closing resets each dataset's record total to -1 and appends its summary to the
		// collector's messages, so datasets must be set by then.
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
			// Kept in the field because ProcessFiles and DefineFileFormat read the file from this
			// dialog.
			file = fp.getFile();
			if (file == null) {
				msgArea.setText("Please select files first.");
				return;
			}
			int r = JOptionPane
					.showConfirmDialog(this,
							"Do you want to define your document format for parse?");
			// Yes lets the user define markers first. No parses with the defaults: name, path,
			// modified time and whole text. Cancel, or closing the prompt, disposes the dialog.
			if (r == JOptionPane.YES_OPTION) {
				DefineFileFormat dff = new DefineFileFormat(this);
				dff.setLocationRelativeTo(this);
				dff.setVisible(true);
			} else if (r == JOptionPane.NO_OPTION) {
				ProcessFiles pf = new ProcessFiles(this);
				pf.start();
			} else
				dispose();
		}
	}

}
