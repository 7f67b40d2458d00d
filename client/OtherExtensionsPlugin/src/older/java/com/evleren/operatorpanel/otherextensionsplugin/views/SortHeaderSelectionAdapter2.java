/*
 * Reacts to a click on the table header by asking the panel's view to re-sort, based on whether
 * the tree is currently sorted on the availability column. Sorted reversed on it gives
 * updateSort(0, false), sorted forward on it gives updateSort(3, true), and any other state gives
 * updateSort(3, false).
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class SortHeaderSelectionAdapter2 extends CustomTableHeaderSelectionAdapter {
    private ExtensionTablePanel panel;

    SortHeaderSelectionAdapter2(ExtensionTablePanel otPanel) {
        panel = otPanel;
    }

    /**
     * @see com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter#headerSelected()
     */
    @Override
    public final void headerSelected() {
        if (panel.tree.getSortingColumn() == panel.availabilityColumn && panel.tree.isSortReversed()) {
            panel.view.updateSort(0, false);
        } else if (panel.tree.getSortingColumn() == panel.availabilityColumn && !panel.tree.isSortReversed()) {
            panel.view.updateSort(3, true);
        } else {
            panel.view.updateSort(3, false);
        }
    }
}
