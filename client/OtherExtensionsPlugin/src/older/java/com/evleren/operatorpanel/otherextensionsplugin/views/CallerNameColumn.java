/*
 * Table column showing the name of the party each row's call is talking to, with the call found
 * through the panel's findCall. Text colour marks do-not-disturb and unregistered extensions.
 * Sorting orders two Call rows by linked time and all other rows by their lowercased caller-name
 * text.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class CallerNameColumn extends CustomTableTextColumn {
    private ExtensionTablePanel panel;

    CallerNameColumn(ExtensionTablePanel parent, String newName, int newInitialWidth, boolean newResizable, boolean newSortable, boolean newTruncate, int newAlignment, boolean fillRow) {
        super(newName, newInitialWidth, true, true, false, 5, false);
        panel = parent;
    }

    @Override
    public final String getText(final Object modelObj) {
        // A row for which findCall returns null shows an empty string.
        Call call = panel.findCall(modelObj);
        return (call != null) ? call.getTalkingToName() : "";
    }

    public final Color getTextColor(final Object modelObj) {
        if (modelObj instanceof Extension) {
            if (((Extension) modelObj).isDoNotDisturb()) {
                // Checked before registration, so an extension that is both in do-not-disturb and
                // unregistered is shown in redColor.
                return ExtensionTablePanel.redColor;
            }
        }

        if (modelObj instanceof Extension) {
            if (!((Extension) modelObj).isRegisterd()) {
                return ColorBank.UNREGISTERD_TEXT;
            }
        }

        // Non-Extension rows, and extensions with neither flag set, get null.
        return null;
    }

    public final int compareObjectOnSort(Object modelObj1, Object modelObj2, boolean ascending) {
        if (modelObj1 instanceof Call && modelObj2 instanceof Call) {
            Long l1 = new Long(((Call) modelObj1).getLinkedTime());
            Long l2 = new Long(((Call) modelObj2).getLinkedTime());
            // The operands are swapped, so the call with the larger linked time comes first, and
            // the ascending flag plays no part for a pair of Call rows.
            return l2.compareTo(l1);
        }

        String s1 = getText(modelObj1).toLowerCase();
        String s2 = getText(modelObj2).toLowerCase();

        // Both texts are lowercased first, so "Ann" and "ANN" compare as 0.
        if (s1.equals(s2)) {
            return 0;
        }

        // Unequal strings never yield 0 here: ascending gives 1 when isLessThan(s1, s2) holds,
        // descending gives 1 when isGreaterThan(s1, s2) holds, and -1 otherwise.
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
