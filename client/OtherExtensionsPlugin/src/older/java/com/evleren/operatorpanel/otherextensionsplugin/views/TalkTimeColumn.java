/*
 * Column showing how long each row's call has been linked, the call being found through
 * OtherExtensionTable.findCall, and sorting rows by that link time.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.util.Date;

import org.eclipse.swt.graphics.Color;

final class TalkTimeColumn extends CustomTableTextColumn {

	/**
	 * The table findCall searches to map a row to its call.
	 */
	private OtherExtensionTable view;

	TalkTimeColumn(final OtherExtensionTable parent, final String name,
			final int initialWidth, final boolean moveable,
			final boolean resizable, final boolean sortable,
			final int align, final boolean availableForSorting) {
		super(name, initialWidth, true, true, false, 5, false);
		this.view = parent;
	}

	@Override
	public final String getText(final Object element) {
		final Call call = OtherExtensionTable.findCall(view, element);
		if (call != null) {
			// Linked 12,500 ms before now gives -12500 / 1000 = -12 by truncation, then abs 12, so
			// partial seconds drop; the value changes only when getText runs again.
			final long diff =
					Math.abs((call.getLinkedTime() - (new Date().getTime()))
							/ 1000L);
			return Utilities.parseTime(diff);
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
		// Two calls sort newest link first, ignoring reverse.
		if (element1 instanceof Call && element2 instanceof Call) {
			final Call c1 = (Call) element1;
			Long d1 = new Long(c1.getLinkedTime());
			final Call c2 = (Call) element2;
			Long d2 = new Long(c2.getLinkedTime());
			int ret = d2.compareTo(d1);
			return ret;
		} else {
			final Call o1Cl = OtherExtensionTable.findCall(view, element1);
			final Call o2Cl = OtherExtensionTable.findCall(view, element2);
			Long l1;
			Long l2;
			// A row without a call takes Long.MAX_VALUE, sorting after every call ascending and
			// before them reversed; two such rows compare equal. Ascending, link time 5000
			// precedes 8000, the longer talk first.
			if (o1Cl != null) {
				l1 = (Long.valueOf(o1Cl.getLinkedTime()));
			} else {
				l1 = (Long.valueOf(Long.MAX_VALUE));
			}
			if (o2Cl != null) {
				l2 = (Long.valueOf(o2Cl.getLinkedTime()));
			} else {
				l2 = (Long.valueOf(Long.MAX_VALUE));
			}
			if (reverse) {
				return l2.compareTo(l1);
			}
			return l1.compareTo(l2);
		}
	}
}
