/*
 * Verify listener that vetoes any edit of the size text whose inserted text fails
 * Utilities.isNumeric, by setting doit before the text changes.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class NumericVerifyListener implements VerifyListener {
    NumericVerifyListener(RemoteExtensionPreferencePage page) {
    }
    
    public final void verifyText(VerifyEvent event) {
	event.doit = Utilities.isNumeric(event.text);
    }
}
