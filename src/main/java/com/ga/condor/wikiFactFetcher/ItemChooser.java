package com.ga.condor.wikiFactFetcher;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A titled list of labelled items of which any number can be chosen. Each item stands for a value;
 * listeners hear of every item chosen.
 */
public class ItemChooser extends JPanel {

	private static final long serialVersionUID = 1L;

	/** the presentation as a list, the only one offered */
	public static final int LIST = 1;

	private final Object[] values;
	private final JList list;
	private final List<Listener> listeners = new ArrayList<Listener>();

	/**
	 * @param name the title shown above the items
	 * @param labels the text shown for each item
	 * @param values the value each item stands for
	 * @param defaultSelection index of the item chosen at start
	 * @param presentation how the items are shown (LIST)
	 */
	public ItemChooser(String name, String[] labels, Object[] values, int defaultSelection, int presentation) {
		super(new BorderLayout());
		setName(name);
		this.values = values;
		setBorder(BorderFactory.createTitledBorder(name));
		list = new JList(labels);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// An index outside the labels leaves nothing chosen instead of throwing.
		if (defaultSelection >= 0 && defaultSelection < labels.length) {
			list.setSelectedIndex(defaultSelection);
		}
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// This fires once per finished gesture, not while the selection is still
				// adjusting. It fires only when the lead item, the one last clicked, is now
				// chosen, so each event names one item even when several are chosen. Deselecting
				// the lead fires nothing.
				if (!e.getValueIsAdjusting() && list.getLeadSelectionIndex() >= 0
						&& list.isSelectedIndex(list.getLeadSelectionIndex())) {
					fireItemChosen(list.getLeadSelectionIndex());
				}
			}
		});
		// The scroll pane lets long lists scroll inside the titled border.
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/**
	 * The values of all chosen items, in list order.
	 */
	public Object[] getSelectedObject() {
		int[] indices = list.getSelectedIndices();
		Object[] chosen = new Object[indices.length];
		for (int i = 0; i < indices.length; i++) {
			// values must have at least as many entries as labels, or this throws
			// ArrayIndexOutOfBoundsException.
			chosen[i] = values[indices[i]];
		}
		return chosen;
	}

	public void addItemChooserListener(Listener l) {
		listeners.add(l);
	}

	private void fireItemChosen(int index) {
		// Listeners are told in the order they were added.
		Event e = new Event(this, index, values[index]);
		for (Listener l : listeners) {
			l.itemChosen(e);
		}
	}

	/**
	 * Tells which item was chosen.
	 */
	public static class Event extends EventObject {
		private static final long serialVersionUID = 1L;
		private final int selectedIndex;
		private final Object selectedValue;

		public Event(ItemChooser source, int selectedIndex, Object selectedValue) {
			super(source);
			this.selectedIndex = selectedIndex;
			this.selectedValue = selectedValue;
		}

		public ItemChooser getItemChooser() {
			return (ItemChooser) getSource();
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public Object getSelectedValue() {
			return selectedValue;
		}
	}

	public interface Listener {
		public void itemChosen(Event e);
	}
}
