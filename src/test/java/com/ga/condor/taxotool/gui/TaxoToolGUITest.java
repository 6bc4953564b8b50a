package com.ga.condor.taxotool.gui;

import static org.junit.Assert.assertEquals;

import com.ga.condor.taxotool.db.TaxDBConnector;
import com.ga.condor.taxotool.model.TaxNode;
import com.ga.condor.taxotool.model.Taxonomy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * TaxoTool: a taxonomy saved from the tool, opened again and saved again keeps its nodes and
 * their synonyms in the taxonomy database; a part dragged from the new-taxonomy tree lands below
 * the node it is dropped on.
 */
public class TaxoToolGUITest {

	/**
	 * Clicks every item labelled "Save" in the first menu; getItem returns null for separators,
	 * hence the null check.
	 */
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
		// A one-element array lets the lambdas run on the event thread hand the window back to
		// this thread.
		final TaxoToolGUI[] gui = new TaxoToolGUI[1];
		TaxDBConnector db = TaxDBConnector.getInstance();
		try {
			// The window is built and driven on the event dispatch thread; invokeAndWait blocks
			// until that work is done.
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
			// Read back after the second save; the hammer node must still carry exactly the one
			// synonym mallet.
			Taxonomy stored = db.getTaxonomyById(tax.getTaxID(), db.getDefaultConnection());
			TaxNode storedHammer = ((TaxNode) stored.getRoot()).getSubnodes().get(0);
			assertEquals("hammer", storedHammer.getName());
			assertEquals(Collections.singleton("mallet"), storedHammer.getSynonyms());
		} finally {
			// Removes the stored taxonomy even when an assertion fails.
			db.removeTaxonomyWithID(tax.getTaxID());
			SwingUtilities.invokeAndWait(() -> gui[0].dispose());
		}
	}

	/**
	 * Depth-first search for the JTree whose model is this object, compared by identity; returns
	 * null if there is none.
	 */
	private static JTree tree(Container c, Object model) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTree && ((JTree) child).getModel() == model) {
				return (JTree) child;
			}
			if (child instanceof Container && tree((Container) child, model) != null) {
				return tree((Container) child, model);
			}
		}
		return null;
	}

	@Test
	public void partDraggedFromNewTaxonomyCopiedBelowDropNode() throws Exception {
		TaxNode animals = new TaxNode("animals");
		Taxonomy existing = new Taxonomy("animals", animals);
		existing.insertNodeInto(new TaxNode("cats"), animals, 0);
		TaxNode found = new TaxNode("found");
		Taxonomy extending = new Taxonomy("found", found);
		TaxNode dogs = new TaxNode("dogs");
		extending.insertNodeInto(dogs, found, 0);
		extending.insertNodeInto(new TaxNode("puppies"), dogs, 0);
		SwingUtilities.invokeAndWait(() -> {
			TaxoToolGUI gui = new TaxoToolGUI();
			gui.setExistingTaxonomy(existing);
			gui.updateExtendingTaxonomy(extending);
			JTree from = tree(gui.getContentPane(), extending);
			JTree to = tree(gui.getContentPane(), existing);
			from.setSelectionPath(new TreePath(new Object[] { found, dogs }));
			from.dispatchEvent(new MouseEvent(from, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			// Drops onto the existing taxonomy's tree at (1, 1); the assertions below expect the
			// copy under animals.
			gui.drop(new DropTargetDropEvent(to.getDropTarget().getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY));
			gui.dispose();
		});
		// cats plus the copied dogs, which is added after it.
		assertEquals(2, animals.getChildCount());
		TaxNode copy = (TaxNode) animals.getChildAt(1);
		assertEquals("dogs", copy.getName());
		assertEquals("puppies", ((TaxNode) copy.getChildAt(0)).getName());
		// the new-taxonomy tree keeps its part
		assertEquals(dogs, found.getChildAt(0));
	}
}
