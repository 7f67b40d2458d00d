/*
 * Table column showing an extension's number, and an empty string for rows that are not Extension
 * objects. It colours text by do-not-disturb and registration state. Sorting uses case-insensitive
 * string comparison, except that two Call rows are ordered by linked time.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class ExtensionTextColumn extends CustomTableTextColumn {

    ExtensionTextColumn(ExtensionTablePanel parent, String newName, int newInitialWidth, boolean newResizable, boolean newSortable, boolean newTruncate, int newAlignment, boolean fillRow) {
        super(newName, newInitialWidth, true, true, false, 5, false);
    }

    @Override
    public final String getText(final Object modelObj) {
        if (modelObj instanceof Extension) {
            return ((Extension) modelObj).getExtension();
        } else {
            return "";
        }
    }

    public final Color getTextColor(final Object modelObj) {
        if (modelObj instanceof Extension) {
            if (((Extension) modelObj).isDoNotDisturb()) {
                // Do-not-disturb is checked first, so it wins over the unregistered colour; every
                // other row gets null.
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
            // The larger linked time sorts first, whatever the ascending flag says.
            return l2.compareTo(l1);
        }

        String s1 = getText(modelObj1);
        String s2 = getText(modelObj2);

        if (ascending) {
            // Ascending compares in reverse order: for "101" and "205", s2.compareToIgnoreCase(s1)
            // is '2' minus '1', which is 1.
            return s2.compareToIgnoreCase(s1);
        }

        return s1.compareToIgnoreCase(s2);
    }
}
