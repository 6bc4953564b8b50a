package com.ga.condor.onto;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import prefuse.data.Node;

/**
 * No picture: its settings panel exports the hierarchy as plain text, one node a line, indented
 * by one tab per level below the root, each line holding the node's label and similarity.
 */
public class SimpleTextExportVis extends OntoVisGraph {

	public SimpleTextExportVis(Connection c, OntoController.MyTxtArea monitorTxtArea,
			String nodesTableName, String edgesTableName) {
		super(c, monitorTxtArea, nodesTableName, edgesTableName);

		JButton export = new JButton("Export hierarchy as text...");
		export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				// The default file name is the node table's name, e.g. "nodes.txt".
				chooser.setSelectedFile(new File(nodeTable + ".txt"));
				if (chooser.showSaveDialog(SimpleTextExportVis.this) != JFileChooser.APPROVE_OPTION)
					return;
				File f = chooser.getSelectedFile();
				try {
					Writer out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
					try {
						export(out);
					} finally {
						// The file is closed even when export fails. The success message is shown
						// only when nothing threw.
						out.close();
					}
					msgArea.appendNewLine("Exported the hierarchy to " + f.getAbsolutePath());
				} catch (IOException ex) {
					LOG.error("could not export the hierarchy", ex);
					msgArea.appendNewLine("Could not export the hierarchy: " + ex.getMessage());
				}
			}
		});
		visSetting.add(export);
	}

	/**
	 * Loads the hierarchy from the node table and writes it, depth first from the root.
	 */
	void export(Writer out) throws IOException {
		loadData();
		// loadData can leave no tree, or one without a root; nothing is written then.
		if (hierachyTree == null || hierachyTree.getRoot() == null)
			throw new IOException("no hierarchy in table " + nodeTable);
		write(hierachyTree.getRoot(), 0, out);
		out.flush();
	}

	private void write(Node node, int level, Writer out) throws IOException {
		// One tab per level: a node two levels below the root starts with two tabs.
		for (int i = 0; i < level; i++)
			out.write('\t');
		// Both values go through string concatenation, so a missing label or similarity is written
		// as "null".
		out.write(node.get("label") + "\t" + node.get("similarity") + "\n");
		for (Iterator it = node.children(); it.hasNext();)
			write((Node) it.next(), level + 1, out);
	}
}
