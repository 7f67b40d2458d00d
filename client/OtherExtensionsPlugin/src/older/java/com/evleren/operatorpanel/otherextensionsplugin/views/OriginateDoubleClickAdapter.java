/*
 * Starts an inside call on a double-click in column 1 of an extension row, passing the profile's
 * selected originating extension first and the clicked extension second.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class OriginateDoubleClickAdapter extends CustomTableSelectionAdapter {
    private ExtensionTablePanel owner;
    
    OriginateDoubleClickAdapter(ExtensionTablePanel owner)
    {
        this.owner = owner;
    }

    public final void doubleClicked(final Object row, final int column) {
        if ((column == 1) && (row instanceof Extension)) {
            Extension callingExtension = (Extension)row;
            Extension ownerExtension = this.owner.profile.getSelectedOriginatingExtension();
            // With no originating extension selected the double-click is ignored, as are rows that
            // are not Extensions and clicks in other columns.
            if (ownerExtension != null)
            {
            	this.owner.profile.originateInsideAction(ownerExtension.getExtension(), callingExtension.getExtension(), false);            	
            }
        }
    }

}
