/*
 * Drives TaxoToolGUI on the Swing event thread with hand-built taxonomies and checks the model
 * nodes afterwards. Saving clicks the File menu's Save item. Drag and drop is simulated in two
 * steps: a mouse press on the source tree, then a direct call to the frame's drop method with a
 * DropTargetDropEvent built on the target component's drop target. Helper searches walk the
 * content pane to find the JTree showing a given taxonomy or the first component of a type. The
 * save test deletes the stored taxonomy and disposes the frame in a finally block.
 */
package com.ga.condor.taxotool.gui;

import static org.junit.Assert.assertEquals;

import com.ga.condor.taxotool.db.TaxDBConnector;
import com.ga.condor.taxotool.model.TaxNode;
import com.ga.condor.taxotool.model.Taxonomy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * TaxoTool: a taxonomy saved from the tool, opened again and saved again keeps its nodes and
 * their synonyms in the taxonomy database; a part dragged from the new-taxonomy tree lands below
 * the node it is dropped on, a node dropped on its own descendant stays where it was, and
 * synonyms dropped on the synonym list mark the taxonomy as modified.
 */
public class TaxoToolGUITest {

	/**
	 * Only the first menu of the bar is searched, and every item titled Save is clicked.
	 * JMenu.getItem returns null for separators, hence the null check. Must run on the event
	 * thread, since doClick fires the action synchronously.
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
		// A one-element array, because the lambdas run on the event thread must hand the frame
		// back to this thread and to the finally block.
		final TaxoToolGUI[] gui = new TaxoToolGUI[1];
		TaxDBConnector db = TaxDBConnector.getInstance();
		try {
			// invokeAndWait blocks until the save is done, so the read below sees the stored rows.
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
			// Read after the second save. The singleton comparison fails if resaving lost the
			// synonym or stored it twice.
			Taxonomy stored = db.getTaxonomyById(tax.getTaxID(), db.getDefaultConnection());
			TaxNode storedHammer = ((TaxNode) stored.getRoot()).getSubnodes().get(0);
			assertEquals("hammer", storedHammer.getName());
			assertEquals(Collections.singleton("mallet"), storedHammer.getSynonyms());
		} finally {
			db.removeTaxonomyWithID(tax.getTaxID());
			SwingUtilities.invokeAndWait(() -> gui[0].dispose());
		}
	}

	/**
	 * Matches by identity, so the GUI's tree must use the Taxonomy object itself as its model.
	 * Returns null when no tree shows it.
	 */
	private static JTree tree(Container c, Object model) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTree && ((JTree) child).getModel() == model) {
				return (JTree) child;
			}
			// Recurses twice on a hit, once to test and once to return.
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
			// Selects dogs, with its child puppies, as the part to drag.
			from.setSelectionPath(new TreePath(new Object[] { found, dogs }));
			from.dispatchEvent(new MouseEvent(from, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			// Point (1,1) lies in the target tree's top row, which the asserts expect to be the
			// root animals.
			gui.drop(new DropTargetDropEvent(to.getDropTarget().getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY));
			gui.dispose();
		});
		// cats stays at index 0, so the copy is appended at index 1 together with its child.
		assertEquals(2, animals.getChildCount());
		TaxNode copy = (TaxNode) animals.getChildAt(1);
		assertEquals("dogs", copy.getName());
		assertEquals("puppies", ((TaxNode) copy.getChildAt(0)).getName());
		// the new-taxonomy tree keeps its part
		assertEquals(dogs, found.getChildAt(0));
	}

	/** The first component of the type, nearest to c first (the info line is the frame's own label). */
	private static Component find(Container c, Class<?> type) {
		// Direct children are checked before any nesting, so a label placed on the content pane
		// itself wins over deeper ones.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return child;
			}
		}
		for (Component child : c.getComponents()) {
			if (child instanceof Container && find((Container) child, type) != null) {
				return find((Container) child, type);
			}
		}
		return null;
	}

	private static void drop(TaxoToolGUI gui, JTree from, Component to, Point at) {
		// The press always lands at (1,1) on the source; what is dragged comes from the source
		// tree's selection.
		from.dispatchEvent(new MouseEvent(from, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		gui.drop(new DropTargetDropEvent(to.getDropTarget().getDropTargetContext(), at, DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY));
	}

	@Test
	public void nodeDroppedOnItsDescendantStaysInPlace() throws Exception {
		TaxNode animals = new TaxNode("animals");
		Taxonomy existing = new Taxonomy("animals", animals);
		TaxNode dogs = new TaxNode("dogs");
		existing.insertNodeInto(dogs, animals, 0);
		existing.insertNodeInto(new TaxNode("puppies"), dogs, 0);
		SwingUtilities.invokeAndWait(() -> {
			TaxoToolGUI gui = new TaxoToolGUI();
			gui.setExistingTaxonomy(existing);
			JTree tree = tree(gui.getContentPane(), existing);
			TreePath puppies = new TreePath(new Object[] { animals, dogs, dogs.getChildAt(0) });
			// dogs is expanded so that the puppies row is shown; getPathBounds returns null for a
			// row that is not shown.
			tree.expandPath(puppies.getParentPath());
			tree.setSelectionPath(puppies.getParentPath());
			Rectangle row = tree.getPathBounds(puppies);
			drop(gui, tree, tree, new Point((int) row.getCenterX(), (int) row.getCenterY()));
			gui.dispose();
		});
		assertEquals(dogs, animals.getChildAt(0));
		assertEquals("puppies", ((TaxNode) dogs.getChildAt(0)).getName());
	}

	@Test
	public void synonymDroppedOnListMarksTaxonomyModified() throws Exception {
		TaxNode animals = new TaxNode("animals");
		Taxonomy existing = new Taxonomy("animals", animals);
		TaxNode found = new TaxNode("found");
		Taxonomy extending = new Taxonomy("found", found);
		TaxNode fauna = new TaxNode("fauna");
		extending.insertNodeInto(fauna, found, 0);
		final String[] info = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			TaxoToolGUI gui = new TaxoToolGUI();
			gui.setExistingTaxonomy(existing);
			// The flag is cleared first, so the info text read below can only come from the drop.
			gui.setTaxonomyChanged(false);
			gui.updateExtendingTaxonomy(extending);
			// animals is the node that receives the dropped names as synonyms.
			tree(gui.getContentPane(), existing).setSelectionPath(new TreePath(animals));
			JTree from = tree(gui.getContentPane(), extending);
			from.setSelectionPath(new TreePath(new Object[] { found, fauna }));
			// The first JList in the content pane is taken as the synonym list.
			drop(gui, from, find(gui.getContentPane(), JList.class), new Point(1, 1));
			// Read on the event thread, before dispose.
			info[0] = ((JLabel) find(gui.getContentPane(), JLabel.class)).getText();
			gui.dispose();
		});
		assertEquals(Collections.singleton("fauna"), animals.getSynonyms());
		assertEquals("Taxonomy has been modified. Use 'Save' to persist all changes.", info[0]);
	}
}
