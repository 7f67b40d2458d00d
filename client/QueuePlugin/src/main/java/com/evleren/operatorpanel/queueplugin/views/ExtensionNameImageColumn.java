/*
 * Renders a queue member column with the extension's name beside its availability image. The text
 * is red for do-not-disturb extensions and uses the theme's unregistered colour for unregistered
 * ones. Sorting compares the shown names without regard to case, and hovering opens a status note
 * balloon when the extension has a note or a return time. Rows are cast to QueueMember, and a
 * member without an extension shows an empty name, no image and the default colour.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteBalloon;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ExtensionNameImageColumn extends CustomTableImageTextColumn {

	ExtensionNameImageColumn(QueueMembersPanel qView, String name, int weight,
			boolean resizeable, boolean removeable, boolean moveable,
			int minWidth, int tooltipDelay, boolean tooltip) {
		super(name, weight, true, true, false, 5, 5, false);
	}

	@Override
	public String getText(Object obj) {
		QueueMember queueMember = (QueueMember) obj;

		Extension extension = queueMember.getExtension();
		// Returning an empty string instead of null keeps the case-insensitive sort comparison
		// working, and such members sort before named ones in ascending order.
		if (extension != null) {
			return extension.getName();
		} else
			return "";
	}

	@Override
	public Image getImage(Object obj) {
		QueueMember queueMember = (QueueMember) obj;

		Extension extension = queueMember.getExtension();
		if (extension != null) {
			return QueueMembersPanel.getAvailabilityImage(extension);
		} else
			return null;
	}

	@Override
	public Color getTextColor(Object obj) {
		QueueMember queueMember = (QueueMember) obj;

		Extension extension = queueMember.getExtension();
		if (extension != null) {
			// Do-not-disturb is checked first, so it takes precedence over the unregistered
			// colour.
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

	@Override
	public Shell getToolTipShell(Object obj, Display display, Rectangle bounds,
			int columnIndex) {
		QueueMember queueMember = (QueueMember) obj;

		Extension extension = queueMember.getExtension();

		// The balloon is opened directly at the cell's top-left corner, and the method returns
		// null whether or not a balloon was shown.
		if (extension != null) {
			if (!extension.getNote().equals("")
					|| extension.getReturnTime() != 0) {
				StatusNoteBalloon statusNote = new StatusNoteBalloon(extension,
						new Point(bounds.x, bounds.y));
				statusNote.open();
			}
		}
		return null;
	}
}
