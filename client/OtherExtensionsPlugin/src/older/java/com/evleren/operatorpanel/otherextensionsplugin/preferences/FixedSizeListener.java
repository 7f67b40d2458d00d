/*
 * Listener for the fixed-size radio that hands off to the page's useFixedSize, which sets the
 * fixed flag, flips both radios and enables the size label and text.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class FixedSizeListener implements SelectionListener {
    private RemoteExtensionPreferencePage page;
    
    FixedSizeListener(RemoteExtensionPreferencePage page) {
	this.page = page;
    }
    
    public final void widgetSelected(SelectionEvent e) {
	page.useFixedSize();
    }
    
    /**
     * Default selection changes nothing.
     */
    public final void widgetDefaultSelected(SelectionEvent e) {
	
    }
}
