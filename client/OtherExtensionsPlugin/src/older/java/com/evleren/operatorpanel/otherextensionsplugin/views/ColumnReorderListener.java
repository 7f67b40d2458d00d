/*
 * Listener that saves the table's column order to the preference store after the columns are
 * rearranged. For each position in the new arrangement it finds which of the controller's eight
 * known columns sits there, and it stores that position under the column's index key so the order
 * can later be read back from preferences.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class ColumnReorderListener extends CustomTableColumnReorderAdapter {
    private OtherExtensionTable controller;

    ColumnReorderListener(OtherExtensionTable panel) {
        controller = panel;
    }

    public final void columnsReorderd(CustomTableColumn[] arrangement) {
        // Position i is the zero-based slot in the new order; for example, with talkTimeColumn at
        // arrangement[2], the value 2 is stored under talkTimeColumnIndexKey.
        for (int i = 0; i < arrangement.length; i++) {
            // Columns are matched by identity, and a column that is not one of the eight is
            // skipped without writing anything.
            if (arrangement[i] == controller.nameColumn) {
                controller.preferenceStore.setValue(controller.nameColumnIndexKey, i);
            } else if (arrangement[i] == controller.callStatusColumn) {
                controller.preferenceStore.setValue(controller.callStatusColumnIndexKey, i);
            } else if (arrangement[i] == controller.extensionColumn) {
                controller.preferenceStore.setValue(controller.extensionColumnIndexKey, i);
            } else if (arrangement[i] == controller.availabilityColumn) {
                controller.preferenceStore.setValue(controller.availabilityColumnIndexKey, i);
            } else if (arrangement[i] == controller.talkingToNameColumn) {
                controller.preferenceStore.setValue(controller.talkingToNameColumnIndexKey, i);
            } else if (arrangement[i] == controller.talkingToNumberColumn) {
                controller.preferenceStore.setValue(controller.talkingToNumberColumnIndexKey, i);
            } else if (arrangement[i] == controller.talkTimeColumn) {
                controller.preferenceStore.setValue(controller.talkTimeColumnIndexKey, i);
            } else if (arrangement[i] == controller.actionsColumn) {
                controller.preferenceStore.setValue(controller.actionsColumnIndexKey, i);
            }
        }
    }
}
