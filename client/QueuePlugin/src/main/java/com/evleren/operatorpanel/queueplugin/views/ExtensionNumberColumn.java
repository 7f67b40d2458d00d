/*
 * Renders a queue member column with the extension number. The text is red for do-not-disturb
 * extensions and uses the theme's unregistered colour for unregistered ones, and rows are sorted
 * by that text without regard to case.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class ExtensionNumberColumn extends CustomTableTextColumn {

	ExtensionNumberColumn(QueueMembersPanel qView, String name, int weight,
			boolean resizeable, boolean removeable, boolean moveable,
			int minWidth, boolean tooltip) {
		super(name, weight, true, true, false, 5, false);
	}

	@Override
	public String getText(Object obj) {
		QueueMember queueMember = (QueueMember) obj;

		Extension extension = queueMember.getExtension();
		// Members without an extension show and sort as an empty string, which comes first in
		// ascending order.
		if (extension != null) {
			return extension.getExtension();
		} else
			return "";
	}

	@Override
	public Color getTextColor(Object obj) {
		QueueMember queueMember = (QueueMember) obj;

		Extension extension = queueMember.getExtension();
		if (extension != null) {
			// Do-not-disturb is tested before registration, so an unregistered extension on
			// do-not-disturb is shown in red.
			if (extension.isDoNotDisturb())
				return QueueMembersPanel.redColor;
		}

		extension = queueMember.getExtension();
		if (extension != null) {
			if (!extension.isRegisterd())
				return ColorBank.UNREGISTERD_TEXT;
			else
				return null;
		} else
			return null;
	}

	@Override
	public int compareObjectOnSort(Object a, Object b, boolean reverse) {
		String aName = getText(a);
		String bName = getText(b);
		if (reverse) {
			return bName.compareToIgnoreCase(aName);
		} else {
			return aName.compareToIgnoreCase(bName);
		}
	}
}
