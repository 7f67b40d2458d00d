package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Catches Enter key being pressed and triggers save() method
 *
 */
final class EnterKeyAdapter extends KeyAdapter {
	
	private ServerPropertiesComposite owner = null;
	
	EnterKeyAdapter(ServerPropertiesComposite owner) {
		this.owner = owner;
	}
	
	public final void keyPressed(KeyEvent event) {
		// Accepts both the CR and LF key codes, so either form of Enter triggers a save.
		if (event.keyCode == SWT.CR || event.keyCode == SWT.LF) {
			ServerPropertiesComposite.save(this.owner);
		}
	}
}
