package com.ga.condor.taxotool.gui;

import static org.junit.Assert.assertEquals;

import com.ga.condor.taxotool.db.TaxDBConnector;
import com.ga.condor.taxotool.model.TaxNode;
import com.ga.condor.taxotool.model.Taxonomy;

import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * E9 TaxoTool: a taxonomy saved from the tool, opened again and saved again keeps its nodes and
 * their synonyms in the taxonomy database.
 */
public class TaxoToolGUITest {

	private static void save(TaxoToolGUI gui) {
		JMenu file = gui.getJMenuBar().getMenu(0);
		for (int i = 0; i < file.getItemCount(); i++) {
			if (file.getItem(i) != null && "Save".equals(file.getItem(i).getText())) {
				file.getItem(i).doClick();
			}
		}
	}

	@Test
	public void savedTaxonomyReopensWithSynonyms() throws Exception {
		TaxNode root = new TaxNode("tools");
		final Taxonomy tax = new Taxonomy("tools", root);
		TaxNode hammer = new TaxNode("hammer");
		hammer.addSynonym("mallet");
		tax.insertNodeInto(hammer, root, 0);
		final TaxoToolGUI[] gui = new TaxoToolGUI[1];
		TaxDBConnector db = TaxDBConnector.getInstance();
		try {
			SwingUtilities.invokeAndWait(() -> {
				gui[0] = new TaxoToolGUI();
				gui[0].setExistingTaxonomy(tax);
				save(gui[0]);
			});
			// opened as the selection dialog opens it, then saved unchanged
			final Taxonomy reopened = db.getTaxonomyById(tax.getTaxID(), db.getDefaultConnection());
			SwingUtilities.invokeAndWait(() -> {
				gui[0].setExistingTaxonomy(reopened);
				save(gui[0]);
			});
			Taxonomy stored = db.getTaxonomyById(tax.getTaxID(), db.getDefaultConnection());
			TaxNode storedHammer = ((TaxNode) stored.getRoot()).getSubnodes().get(0);
			assertEquals("hammer", storedHammer.getName());
			assertEquals(Collections.singleton("mallet"), storedHammer.getSynonyms());
		} finally {
			db.removeTaxonomyWithID(tax.getTaxID());
			SwingUtilities.invokeAndWait(() -> gui[0].dispose());
		}
	}
}
