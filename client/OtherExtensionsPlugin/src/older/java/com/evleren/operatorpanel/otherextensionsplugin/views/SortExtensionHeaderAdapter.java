/*
 * Header handler that picks the view's sort settings from the tree's sort state at the moment of
 * the click. If callStatusColumn is already sorted and reversed, it passes key 0 with false. If
 * that column is sorted and not reversed, it passes key 4 with true. Otherwise it passes key 4
 * with false.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class SortExtensionHeaderAdapter extends CustomTableHeaderSelectionAdapter {
    private ExtensionTablePanel panel;

    SortExtensionHeaderAdapter(ExtensionTablePanel parent) {
        panel = parent;
    }

    public final void headerSelected() {
        if (panel.tree.getSortingColumn() == panel.callStatusColumn && panel.tree.isSortReversed()) {
            panel.view.updateSort(0, false);
        } else if (panel.tree.getSortingColumn() == panel.callStatusColumn && !panel.tree.isSortReversed()) {
            panel.view.updateSort(4, true);
        } else {
            panel.view.updateSort(4, false);
        }
    }
}
