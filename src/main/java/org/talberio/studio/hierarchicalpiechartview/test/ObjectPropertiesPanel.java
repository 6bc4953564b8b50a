/*
 * Shows the properties of a selected taxonomy node as rows of a two-column table that cannot be
 * edited; each selection first clears the previous rows, and deselecting leaves the table empty.
 */
package org.talberio.studio.hierarchicalpiechartview.test;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the properties of the taxonomy node selected in the tree panel.
 */
public class ObjectPropertiesPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0)
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	public ObjectPropertiesPanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	/**
	 * The node is used at once, so it must not be null.
	 */
	public void setSelectedNode(TreeNode node)
	{
		deselectSelectedNode();
		model.addRow(new Object[] { "Name", node.getName() });
		model.addRow(new Object[] { "Occurrences", node.getCounter() });
		TreeNode parent = (TreeNode) node.getParent();
		// Skipped for a root or a parent counter of 0, which would divide by zero; a counter of 30
		// under 120 gives 25.0%.
		if (parent != null && parent.getCounter() > 0)
			model.addRow(new Object[] { "Share of parent", String.format("%.1f%%", 100.0d * node.getCounter() / parent.getCounter()) });
		model.addRow(new Object[] { "Level", node.getLevel() });
		model.addRow(new Object[] { "Subnodes", node.getChildCount() });
		// A leaf shows 0 without asking getLeafCount.
		model.addRow(new Object[] { "Leaves below", node.isLeaf() ? 0 : node.getLeafCount() });
	}

	public void deselectSelectedNode()
	{
		model.setRowCount(0);
	}
}
