/*
 * Table column that shows an extension's availability, colours it like the sibling extension
 * columns, and sorts calls by link time and everything else by the shown label.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class StatusColumn extends CustomTableTextColumn {
	StatusColumn(final OtherExtensionTable parent, final String name,
			final int initialWidth, final boolean moveable,
			final boolean resizable, final boolean sortable,
			final int align, final boolean availableForSorting) {
		// Only name and width come from the caller; the other superclass settings are fixed.
		super(name, initialWidth, true, true, false, 5, false);
	}

	@Override
	public final String getText(final Object element) {
		if (element instanceof Extension) {
			final Extension extension = (Extension) element;
			// An unregistered extension shows the logged-off label whatever its availability
			// status says.
			if (!extension.isRegisterd()) {
				return Messages.OtherExtensionMultiCallBox_logged_off_label;
			}
			final UserAvailabilityStatus userAvailabilityStatus = extension
					.getUserAvailabilityStatus();
			final String text = userAvailabilityStatus.getName();
			String availableText = Messages.OtherExtensionView_available;
			// Only the exact name "Available" is swapped for the localized label; any other name,
			// including "available" in another case, is shown unchanged.
			if (text.equals("Available")) {
				return availableText;
			}
			availableText = text;
			return availableText;
		}
		return "";
	}

	@Override
	public final Color getTextColor(final Object element) {
		// Do-not-disturb wins over unregistered; rows matching neither, and rows that are not an
		// Extension, get null.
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
		// Two calls sort newest link first and ignore reverse; other pairs compare labels
		// case-insensitively, so "away" precedes "Busy", and reverse flips that.
		if (element1 instanceof Call && element2 instanceof Call) {
			final Call c1 = (Call) element1;
			Long d1 = new Long(c1.getLinkedTime());
			final Call c2 = (Call) element2;
			Long d2 = new Long(c2.getLinkedTime());
			int ret = d2.compareTo(d1);
			return ret;
		}
		final String o1 = getText(element1);
		final String o2 = getText(element2);
		int ret;
		if (reverse) {
			ret = o2.compareToIgnoreCase(o1);
		} else {
			ret = o1.compareToIgnoreCase(o2);
		}
		return ret;
	}
}
