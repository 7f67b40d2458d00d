package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sets the blind transfer type when its radio button is selected
 */
final class BlindTransferListener extends SelectionAdapter {
    private RemoteExtensionPreferencePage page;
    
    BlindTransferListener(RemoteExtensionPreferencePage page) {
	this.page = page;
    }
    
    public final void widgetSelected(SelectionEvent e) {
	// Only the page field changes here. saveSettings writes it to the store on Apply or OK.
	page.transferType = "blind";
    }
}
