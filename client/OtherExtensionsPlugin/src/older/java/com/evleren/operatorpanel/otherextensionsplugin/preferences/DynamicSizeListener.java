/*
 * Listener for the dynamic-size radio that hands off to the page's useDynamicSize, which clears
 * the fixed flag, flips both radios and disables the size label and text.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class DynamicSizeListener implements SelectionListener {
    private RemoteExtensionPreferencePage page;
    
    DynamicSizeListener(RemoteExtensionPreferencePage page) {
	this.page = page;
    }
    
    public final void widgetSelected(SelectionEvent e) {
	page.useDynamicSize();
    }
    
    /**
     * Default selection changes nothing.
     */
    public final void widgetDefaultSelected(SelectionEvent e) {
	
    }
}
