/*
 * Radio-button listener that records the ask transfer type on the preference page; the page writes
 * it to the store only on apply or OK.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AskTransferListener extends SelectionAdapter {
    private RemoteExtensionPreferencePage page;
    
    AskTransferListener(RemoteExtensionPreferencePage page) {
	this.page = page;
    }
    
    public final void widgetSelected(SelectionEvent e) {
	page.transferType = "ask";
    }
}
