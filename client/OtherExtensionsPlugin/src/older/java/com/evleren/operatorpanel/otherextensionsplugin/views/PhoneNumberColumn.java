/*
 * Table column showing the masked talking-to number of each row's call, with the call found
 * through the panel's findCall. Text colour marks do-not-disturb and unregistered extensions.
 * Sorting orders two Call rows by linked time and all other rows by the raw, unmasked number.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class PhoneNumberColumn extends CustomTableTextColumn {
    private ExtensionTablePanel panel;

    PhoneNumberColumn(ExtensionTablePanel parent, String newName, int newInitialWidth, boolean newResizable, boolean newSortable, boolean newTruncate, int newAlignment, boolean fillRow) {
        super(newName, newInitialWidth, true, true, false, 5, false);
        panel = parent;
    }

    @Override
    public final String getText(final Object modelObj) {
        Call call = panel.findCall(modelObj);
        // A row with no call shows an empty string; only the displayed text goes through
        // maskPhoneNumber.
        return (call != null) ? Utilities.maskPhoneNumber(call.getTalkingToNumber()) : "";
    }

    public final Color getTextColor(final Object modelObj) {
        if (modelObj instanceof Extension) {
            if (((Extension) modelObj).isDoNotDisturb()) {
                // Do-not-disturb is tested before registration, so an extension that is also
                // unregistered still gets the red colour.
                return ExtensionTablePanel.redColor;
            }
        }

        if (modelObj instanceof Extension) {
            if (!((Extension) modelObj).isRegisterd()) {
                return ColorBank.UNREGISTERD_TEXT;
            }
        }

        return null;
    }

    public final int compareObjectOnSort(Object modelObj1, Object modelObj2, boolean ascending) {
        if (modelObj1 instanceof Call && modelObj2 instanceof Call) {
            Long l1 = new Long(((Call) modelObj1).getLinkedTime());
            Long l2 = new Long(((Call) modelObj2).getLinkedTime());
            // The operands are swapped, so the larger linked time comes first, regardless of
            // ascending.
            return l2.compareTo(l1);
        }

        Call call1 = panel.findCall(modelObj1);
        Call call2 = panel.findCall(modelObj2);

        // Sorting reads the raw number instead of getText, so masking does not affect the order; a
        // row with no call compares as the empty string.
        String s1 = (call1 != null) ? call1.getTalkingToNumber() : "";
        String s2 = (call2 != null) ? call2.getTalkingToNumber() : "";

        if (s1.equals(s2)) {
            return 0;
        }

        // Equal strings have already returned 0, so ascending yields 1 when isLessThan(s1, s2)
        // holds, descending yields 1 when isGreaterThan holds, and both yield -1 otherwise.
        if (ascending) {
            if (ExtensionTablePanel.isLessThan(s1, s2)) {
                return 1;
            } else {
                return -1;
            }
        } else {
            if (ExtensionTablePanel.isGreaterThan(s1, s2)) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
