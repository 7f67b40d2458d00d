/*
 * Header handler that picks the view's sort settings from the tree's sort state at the moment of
 * the click. If the extension column is already sorted and reversed, it passes key 0 with false.
 * If that column is sorted and not reversed, it passes key 2 with true. Otherwise it passes key 2
 * with false.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class SortColumnHeaderAdapter extends CustomTableHeaderSelectionAdapter {
    private ExtensionTablePanel panel;

    SortColumnHeaderAdapter(ExtensionTablePanel parent) {
        panel = parent;
    }

    public final void headerSelected() {
        if (panel.tree.getSortingColumn() == panel.extensionColumn && panel.tree.isSortReversed()) {
            panel.view.updateSort(0, false);
        } else if (panel.tree.getSortingColumn() == panel.extensionColumn && !panel.tree.isSortReversed()) {
            panel.view.updateSort(2, true);
        } else {
            panel.view.updateSort(2, false);
        }
    }
}
