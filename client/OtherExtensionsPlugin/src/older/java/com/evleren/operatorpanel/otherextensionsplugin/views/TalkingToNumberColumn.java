/*
 * Column showing the number of the party on each row's call in masked form, found through
 * OtherExtensionTable.findCall, and sorted by call link time or by that number.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class TalkingToNumberColumn extends CustomTableTextColumn {

	private OtherExtensionTable view;

	TalkingToNumberColumn(final OtherExtensionTable parent,
			final String name, final int initialWidth, final boolean moveable,
			final boolean resizable, final boolean sortable,
			final int align, final boolean availableForSorting) {
		// Unlike the sibling columns, every constructor argument is forwarded to the superclass,
		// so the caller's settings apply.
		super(name, initialWidth, moveable, resizable, sortable, align,
				availableForSorting);
		this.view = parent;
	}

	public final String getText(final Object element) {
		final Call call = OtherExtensionTable.findCall(this.view, element);
		if (call != null) {
			// Masking applies only to display; the sort below reads the raw number.
			return Utilities.maskPhoneNumber(call.getTalkingToNumber());
		}
		return "";
	}
	public final Color getTextColor(final Object element) {
		if (element instanceof Extension
				&& ((Extension) element).isDoNotDisturb())
		{
			return OtherExtensionTable.errorColor;
		}
		if (element instanceof Extension
				&& !((Extension) element).isRegisterd())
		{
			return ColorBank.UNREGISTERD_TEXT;
		}
		return null;
	}

	public final int compareObjectOnSort(final Object element1,
			final Object element2, final boolean reverse) {
		// Two calls sort newest link first whatever reverse says.
		if (element1 instanceof Call && element2 instanceof Call) {
			final Call c1 = (Call) element1;
			Long d1 = new Long(c1.getLinkedTime());
			final Call c2 = (Call) element2;
			Long d2 = new Long(c2.getLinkedTime());
			int ret = d2.compareTo(d1);
			return ret;
		} else {
			final Call o1Cl = OtherExtensionTable.findCall(this.view,
					element1);
			final Call o2Cl = OtherExtensionTable.findCall(this.view,
					element2);
			// A row without a call compares as the empty string, and numbers are not lower-cased;
			// equal numbers return 0, otherwise reversed order uses isGreaterString and normal
			// order isLessString, mapping true to 1 and false to -1.
			String talkingFrom = "";
			String talkingTo = "";
			if (o1Cl != null) {
				talkingFrom = o1Cl.getTalkingToNumber();
			}
			if (o2Cl != null) {
				talkingTo = o2Cl.getTalkingToNumber();
			}

			if (talkingFrom.equals(talkingTo)) {
				return 0;
			} else if (reverse) {
				if (OtherExtensionTable.isGreaterString(talkingFrom, talkingTo))
				{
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
