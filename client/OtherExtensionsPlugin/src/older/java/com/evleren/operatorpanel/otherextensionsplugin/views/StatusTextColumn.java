/*
 * Text column that shows an extension's availability and sets its colour and sort order. Rows that
 * are not Extensions show an empty string and the default colour.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class StatusTextColumn extends CustomTableTextColumn {

	StatusTextColumn(ExtensionTablePanel c, String columnName, int columnW,
			boolean isGrabColumn, boolean isDynamicColumn,
			boolean checkForToolTip, int alignment, boolean forcePreferedSize) {
		// The superclass receives fixed settings; of the arguments, only columnName and columnW
		// are passed on.
		super(columnName, columnW, true, true, false, 5, false);

	}

	/**
	 * @see com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn#getText(Object)
	 */
	@Override
	public final String getText(Object element) {
		if (element instanceof Extension) {
			Extension ext = (Extension) element;
			// An unregistered extension shows the logged-off label whatever its availability
			// status.
			if (!ext.isRegisterd()) {
				return Messages.OtherExtensionMultiCallBox_logged_off_label;
			}

			UserAvailabilityStatus status = ext.getUserAvailabilityStatus();
			String text = status.getName();
			// Only the status named "Available" is swapped for a localized message; other status
			// names are shown as they are.
			if (status.getName().equals("Available")) {
				text = Messages.OtherExtensionView_available;
			}
			return text;
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * @see com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn#getTextColor(Object)
	 */
	@Override
	public final Color getTextColor(Object element) {
		if (element instanceof Extension) {
			// Do-not-disturb takes precedence over unregistered; returning null leaves the table's
			// default colour.
			if (((Extension) element).isDoNotDisturb()) {
				return ExtensionTablePanel.redColor;
			} else if (element instanceof Extension && !((Extension) element).isRegisterd()) {
				return ColorBank.UNREGISTERD_TEXT;
			}
		}
		return null;
	}

	/**
	 * @see com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn#compareObjectOnSort(Object,
	 *      Object, boolean)
	 */
	@Override
	public final int compareObjectOnSort(Object object1, Object object2,
			boolean reversed) {
		// Two calls sort by linked time, newest first, and ignore the reversed flag: times 100 and
		// 200 give 200.compareTo(100) > 0, so the call at 200 comes first.
		if (object1 instanceof Call && object2 instanceof Call) {
			Long val1 = new Long(((Call) object1).getLinkedTime());
			Long val2 = new Long(((Call) object2).getLinkedTime());

			return val2.compareTo(val1);
		} else {
			// Anything else compares the displayed text without regard to case, and reversed swaps
			// the operands.
			String string1 = getText(object1);
			String string2 = getText(object2);
			if (reversed) {
				return string2.compareToIgnoreCase(string1);
			} else {
				return string1.compareToIgnoreCase(string2);
			}
		}
	}

}
