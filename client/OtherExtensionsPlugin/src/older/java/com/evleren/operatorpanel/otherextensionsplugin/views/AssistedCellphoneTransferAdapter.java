/*
 * Menu-item listener that performs an assisted transfer of the stored call to the cellphone of the
 * stored target extension. The request goes through the target extension's profile, and the
 * transfer happens only when the item is selected.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AssistedCellphoneTransferAdapter extends SelectionAdapter {
    private final Extension extension;
    private final Call call;

    AssistedCellphoneTransferAdapter(TableCallDropAdapter adapter, Extension extension, Call call) {
        this.extension = extension;
        this.call = call;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The call is identified by its linked channel id and its own extension number; the final
        // true marks the transfer as assisted.
        extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
                call.getExtension().getExtension(), "cellphone",
                extension.getExtension(), true);

    }
}
