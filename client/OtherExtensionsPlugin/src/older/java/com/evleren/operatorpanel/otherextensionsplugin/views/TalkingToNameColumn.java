/*
 * Column showing the name of the party on each row's call, found through
 * OtherExtensionTable.findCall and blank when a row has no call, sorted by call link time or by
 * that name.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class TalkingToNameColumn extends CustomTableTextColumn {

	private OtherExtensionTable view;

	TalkingToNameColumn(final OtherExtensionTable parent, final String name,
			final int initialWidth, final boolean moveable,
			final boolean resizable, final boolean sortable,
			final int align, final boolean availableForSorting) {
		super(name, initialWidth, true, true, false, 5, false);
		this.view = parent;
	}

	@Override
	public final String getText(final Object element) {
		final Call call = OtherExtensionTable.findCall(this.view, element);
		if (call != null) {
			return call.getTalkingToName();
		}
		return "";
	}

	@Override
	public final Color getTextColor(final Object element) {
		if (element instanceof Extension
				&& ((Extension) element).isDoNotDisturb())
		{
			return OtherExtensionTable.errorColor;
		}
		if (element instanceof Extension
				&& !((Extension) element).isRegisterd()) {
			return ColorBank.UNREGISTERD_TEXT;
		}
		return null;
	}

	@Override
	public final int compareObjectOnSort(final Object element1,
			final Object element2, final boolean reverse) {
		// Two calls sort newest link first whatever reverse says.
		if (element1 instanceof Call && element2 instanceof Call) {
			final Call c1 = (Call) element1;
			Long d1 = new Long(c1.getLinkedTime());
			final Call c2 = (Call) element2;
			Long d2 = new Long(c2.getLinkedTime());
			final int ret = d2.compareTo(d1);
			return ret;
		} else {
			// Names are lower-cased so case alone never separates them; equal names return 0
			// before any ordering test, and rows without a call compare as the empty name.
			String talkingFrom = getText(element1).toLowerCase();
			String talkingTo = getText(element2).toLowerCase();
			if (talkingFrom.equals(talkingTo)) {
				return 0;
			} else if (reverse) {
				if (OtherExtensionTable.isGreaterString(talkingFrom,
						talkingTo)) {
					return 1;
				}
				return -1;
			}
			if (OtherExtensionTable.isLessString(talkingFrom, talkingTo)) {
				return 1;
			}
			return -1;
		}
	}
}
