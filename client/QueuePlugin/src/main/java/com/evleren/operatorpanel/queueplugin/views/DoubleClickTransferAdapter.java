/*
 * Double-click handler on a member's call table that transfers the clicked call. The call moves
 * from the panel's extension to the extension currently chosen as originating in the profile.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Transfer
 * 
 */
final class DoubleClickTransferAdapter extends CustomTableSelectionAdapter {
    /**
     * MemberCallsPanel : var
     */
    private MemberCallsPanel owner;

    /**
     * Transfer
     * 
     * @param owner
     */
    DoubleClickTransferAdapter(final MemberCallsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void doubleClicked(final Object object, final int count) {
        // Only a count of 1 triggers a transfer; any other count does nothing.
        if (count == 1) {
            Call selectedCall = (Call) object;
            Extension targetExtension = this.owner.profile.getSelectedOriginatingExtension();
            // Without both a chosen target and an owner extension there is no pair to transfer
            // between, so the click is ignored silently.
            if (targetExtension != null && this.owner.extension != null) {
                // Both endpoints are passed with the type "extension".
                this.owner.profile.transferAction(selectedCall.getId(), "extension", this.owner.extension.getExtension(),
                    "extension",
                    targetExtension.getExtension(), false);
            }
        }
    }

}
