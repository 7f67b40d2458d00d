/*
 * Table column that shows an extension's number, colours the text by do-not-disturb and
 * registration state, and orders rows either by call link time or by that text.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class ExtensionColumn2 extends CustomTableTextColumn {
	ExtensionColumn2(final OtherExtensionTable parent, final String name,
			final int initialWidth, final boolean moveable,
			final boolean resizable, final boolean sortable,
			final int align, final boolean availableForSorting) {
		super(name, initialWidth, true, true, false, 5, false);

	}

	@Override
	public final String getText(final Object element) {
		// Rows that are not an Extension, such as calls, show an empty string.
		if (element instanceof Extension) {
			final Extension extension = (Extension) element;
			return extension.getExtension();
		}
		return "";
	}

	@Override
	public final Color getTextColor(final Object element) {
		// Do-not-disturb is tested first, so an unregistered extension with it on gets errorColor;
		// other rows get null.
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
		// Two calls sort newest link first whatever reverse says: times 1000 and 2000 give
		// 2000.compareTo(1000), positive, so the 1000 call goes after.
		if (element1 instanceof Call && element2 instanceof Call) {
			final Call c1 = (Call) element1;
			Long d1 = new Long(c1.getLinkedTime());
			final Call c2 = (Call) element2;
			Long d2 = new Long(c2.getLinkedTime());
			final int ret = d2.compareTo(d1);
			return ret;
		}
		// Otherwise rows compare by shown text, case ignored, with reverse swapping operands;
		// numbers compare as text, so "1000" precedes "200".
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
