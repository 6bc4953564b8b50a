package org.talberio.studio.content.dialogs;

import java.util.Collections;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import org.talberio.studio.content.TermInfo;

/**
 * ListModel dedicated to contain TermInfo
 * and sorted accordingly
 */
public class TermInfoListModel implements ListModel {
	
	/**
	 * The caller's list is kept and sorted in place, not copied, so the caller sees every
	 * reordering.
	 */
	private List<TermInfo> termInfo;
	
	/**
	 * Frequency order is the default. It uses TermInfo's natural ordering, while Alpha uses the
	 * term-alphabetical comparator.
	 */
	private SortBy sort = SortBy.Tf;


	public TermInfoListModel(List<TermInfo> terms) {
		super();
		this.termInfo = terms;
		sort();
	}
	
	/**
	 * Each add re-sorts the whole list.
	 */
	public void addElement(TermInfo term) {
		termInfo.add(term);
		sort();
	}

	@Override
	public Object getElementAt(int index) {
		return termInfo.get(index);
	}

	@Override
	public int getSize() {
		return termInfo.size();
	}

	public List<TermInfo> getList() {
		return termInfo;
	}
	
	/**
	 * Removals need no re-sort because dropping an element leaves the rest in order.
	 */
	public boolean removeElement(TermInfo term) {
		return termInfo.remove(term);
	}

	public TermInfo removeFirst() {
		return termInfo.remove(0);
	}
	
	/**
	 * Sort the list according to the sort-by type
	 */
	public List<TermInfo> sort() {
		if (sort == SortBy.Tf) Collections.sort(termInfo);
		else Collections.sort(termInfo, TermInfo.getComparatorByTermAlpha());
		return termInfo;
	}
	
	/**
	 * reset the sorting type and sort the list based on the type.
	 * @param sort Different types of Sort that
	 * can be associated to the list
	 */
	public void setSort(SortBy sort) {
		this.sort = sort;
		sort();
	}

	/**
	 * Listeners are never stored, so JLists showing this model are not notified of adds, removals
	 * or re-sorts and must be repainted or refreshed by whoever changes the model.
	 */
	@Override
	public void addListDataListener(ListDataListener l) {}

	@Override
	public void removeListDataListener(ListDataListener l) {}
	
	public TermInfo[] toArray() {
		return termInfo.toArray(new TermInfo[termInfo.size()]);
	}
	/**
	 * Type of sort that can be applied to terms.
	 */
	public enum SortBy {
		Tf, Alpha
	}

}
