package com.ga.condor.twitter.common.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.talberio.studio.webcollector.Console;

/**
 * Base window of the Twitter search tools: a {@link Console} (database menu, message areas) with
 * the grid-bag helpers their forms are built with.
 */
public abstract class AbstractTwitterGUI extends Console {

	private static final long serialVersionUID = 1L;

	/**
	 * The purpose is handed to Console unchanged; its meaning is Console's.
	 */
	public AbstractTwitterGUI(String title, byte purpose) {
		super(title, purpose);
	}

	/**
	 * Constraints for cell (0,0), filling horizontally with a small margin.
	 */
	protected GridBagConstraints createDefaultGBC() {
		// GridBagLayout copies the constraints when a component is added, so callers can move one
		// instance from cell to cell and reuse it.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// 2 pixels on each side, so neighbouring cells are 4 pixels apart.
		gbc.insets = new Insets(2, 2, 2, 2);
		return gbc;
	}

	/**
	 * A panel with a grid-bag layout and a titled border.
	 */
	protected JPanel createDefaultTitledPanel(String title) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		return panel;
	}
}
