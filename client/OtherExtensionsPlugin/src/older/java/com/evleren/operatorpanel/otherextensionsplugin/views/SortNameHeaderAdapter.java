/*
 * Header handler that picks the view's sort settings from the tree's sort state at the moment of
 * the click. If talkingToNameColumn is sorted and reversed, it passes key 0 with false. If that
 * column is sorted and not reversed, it passes key 5 with true. Otherwise it passes key 5 with
 * false.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class SortNameHeaderAdapter extends CustomTableHeaderSelectionAdapter {
    private ExtensionTablePanel panel;

    SortNameHeaderAdapter(ExtensionTablePanel parent) {
        panel = parent;
    }

    public final void headerSelected() {
        if (panel.tree.getSortingColumn() == panel.talkingToNameColumn && panel.tree.isSortReversed()) {
            panel.view.updateSort(0, false);
        } else if (panel.tree.getSortingColumn() == panel.talkingToNameColumn && !panel.tree.isSortReversed()) {
            panel.view.updateSort(5, true);
        } else {
            panel.view.updateSort(5, false);
        }
    }
}
