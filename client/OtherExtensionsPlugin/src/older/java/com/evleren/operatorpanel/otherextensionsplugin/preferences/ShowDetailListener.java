/*
 * Copies the detail checkbox state into the page's showDetail field on each selection. It reads
 * the widget rather than toggling, so the field and checkbox stay in step.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ShowDetailListener implements SelectionListener {
    private RemoteExtensionPreferencePage page;
    
    ShowDetailListener(RemoteExtensionPreferencePage page) {
	this.page = page;
    }
    
    public final void widgetSelected(SelectionEvent e) {
	page.showDetail = page.showDetailCheck.getSelection();
    }
    
    public final void widgetDefaultSelected(SelectionEvent e) {
	
    }
}
