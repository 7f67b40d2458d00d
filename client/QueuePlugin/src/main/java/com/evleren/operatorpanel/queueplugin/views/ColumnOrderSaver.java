/*
 * Reorder listener that persists the member-calls table's column order. For each column in the
 * reordered array it finds which of the owner's column fields it is. It then stores that column's
 * position under the matching preference key.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

/**
 * Zapis ustawien kolumn do store
 * 
 */
final class ColumnOrderSaver extends CustomTableColumnReorderAdapter {

    /**
     * MemberCallsPanel : var
     */
    private MemberCallsPanel owner;

    /**
     * Dodaj adapter
     * 
     * @param owner
     */
    ColumnOrderSaver(final MemberCallsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void columnsReorderd(final CustomTableColumn[] columns) {
        // Index i is the column's new display position. Columns that match none of the five fields
        // are skipped, so no position is stored for them. Example: array [name, status] stores 0
        // under the name key and 1 under the status key.
        for (int i = 0; i < columns.length; ++i) {
            if (columns[i] == this.owner.statusColumn) {
                this.owner.preferenceStore.setValue(this.owner.callStatusColumnIndexKey, i);
            } else if (columns[i] == this.owner.nameColumn) {
                this.owner.preferenceStore.setValue(this.owner.nameColumnIndexKey, i);
            } else if (columns[i] == this.owner.numberColumn) {
                this.owner.preferenceStore.setValue(this.owner.numberColumnIndexKey, i);
            } else if (columns[i] == this.owner.talkTimeColumn) {
                this.owner.preferenceStore.setValue(this.owner.talkTimeColumnIndexKey, i);
            } else if (columns[i] == this.owner.actionsColumn) {
                this.owner.preferenceStore.setValue(this.owner.actionsColumnIndexKey, i);
            }
        }
    }
}
