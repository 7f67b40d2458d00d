/*
 * Saves each column's new position after the user drags the room table's columns into another
 * order. Each of the view's nine known columns has its own index key in the view's preference
 * store, and the column's new array position is written under that key. The saved layout therefore
 * follows the table.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class MeetMeRoomColumnReorderAdapter
extends CustomTableColumnReorderAdapter {
    private MeetMeRoomView view;
    
    MeetMeRoomColumnReorderAdapter(MeetMeRoomView view) {
        this.view = view;
    }
    
    /**
     * Columns are matched by identity against the view's column fields, and a column that matches
     * none writes nothing. For example, if the users column ends up first in the array,
     * usersIndexKey is set to 0 and the other keys take their later positions.
     */
    public final void columnsReorderd(CustomTableColumn[] columns) {
        for (int i = 0; i < columns.length; ++i) {
            if (columns[i] == this.view.roomNameColumn) {
                this.view.preferenceStore.setValue(this.view.roomNameIndexKey, i);
                continue;
            }
            if (columns[i] == this.view.roomNumberColumn) {
                this.view.preferenceStore.setValue(this.view.roomNumberIndexKey, i);
                continue;
            }
            if (columns[i] == this.view.usersColumn) {
                this.view.preferenceStore.setValue(this.view.usersIndexKey, i);
                continue;
            }
            if (columns[i] == this.view.typeColumn) {
                this.view.preferenceStore.setValue(this.view.typeIndexKey, i);
                continue;
            }
            if (columns[i] == this.view.nameColumn) {
                this.view.preferenceStore.setValue(this.view.nameIndexKey, i);
                continue;
            }
            if (columns[i] == this.view.numberColumn) {
                this.view.preferenceStore.setValue(this.view.numberIndexKey, i);
                continue;
            }
            if (columns[i] == this.view.durationColumn) {
                this.view.preferenceStore.setValue(this.view.durationIndexKey, i);
                continue;
            }
            if (columns[i] == this.view.talkingColumn) {
                this.view.preferenceStore.setValue(this.view.talkingIndexKey, i);
                continue;
            }
            // The last check is inverted, so a column that is not the actions column skips the
            // write instead of storing the actions index.
            if (columns[i] != this.view.actionsColumn) continue;
            this.view.preferenceStore.setValue(this.view.actionsIndexKey, i);
        }
    }
}
