/*
 * Draws a call's status as an image supplied by the owning MemberCallsPanel, and sorts calls by
 * the numeric order MemberCallsPanel.getCallStatusSortOrder gives each status.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;

import org.eclipse.swt.graphics.Image;

final class CallStatusImageColumn extends CustomTableImageColumn {
	private MemberCallsPanel owner;
	CallStatusImageColumn(MemberCallsPanel owner, String name, int width, boolean resizable, boolean usesTextColor, boolean selectable) {
		super(name, width, false, true, false);
		this.owner = owner;
	}
	public Image getImage(Object model) {
		return owner.getCallStatusImage((Call)model);
	}
	/**
	 * Sorting uses the numeric status order rather than anything about the image; a reversed sort
	 * swaps the operands.
	 */
	public int compareObjectOnSort(Object o1, Object o2, boolean isSortReversed) {
		Call obj1 = (Call)o1;
		Call obj2 = (Call)o2;
		Integer s1 = new Integer(MemberCallsPanel.getCallStatusSortOrder(obj1));
		Integer s2 = new Integer(MemberCallsPanel.getCallStatusSortOrder(obj2));
		if (isSortReversed) {
			return s2.compareTo(s1);
		} else {
			return s1.compareTo(s2);
		}
	}
}
