/*
 * Keeps the page's fixedSize in step with the size text on every change.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class SizeModifyListener implements ModifyListener {
    private RemoteExtensionPreferencePage page;
    
    SizeModifyListener(RemoteExtensionPreferencePage page) {
	this.page = page;
    }
    
    public final void modifyText(ModifyEvent e) {
	// Blank or whitespace-only text becomes -1, which validateSize replaces with the default; "
	// 250 " trims to 250.
	if (!page.sizeText.getText().trim().equals("")) { //$NON-NLS-1$
	    page.fixedSize = Integer.parseInt(page.sizeText.getText().trim());
	} else {
	    // Negative value as signal to use default size later
	    page.fixedSize = -1;
	}
    }
}
