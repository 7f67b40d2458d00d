/*
 * Row click handler that opens the member menu for the clicked extension.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class MemberMenuSelectionAdapter extends CustomTableSelectionAdapter {

    MemberMenuSelectionAdapter(ExtensionTablePanel panel) {
    }

    public void clicked(Object element, int clicks) {
        // Only a single click on an extension row acts; double clicks and other rows are ignored.
        if (clicks == 1 && element instanceof Extension) {
            OtherExtensionView.openMemberMenu((Extension) element);
        }
    }
}
