/*
 * Places a call when Enter is pressed in a text field. It strips non-numeric characters from the
 * field, takes the profile's selected originating extension, and calls originateInsideAction from
 * that extension to the number.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class OriginateKeyListener implements KeyListener {

	private LocalExtensionView view;
	private final Text text;
	
	OriginateKeyListener(final LocalExtensionView view, final Text text) {
		this.view = view;
		this.text = text;
	}

	public final void keyPressed(final KeyEvent key) {

		// Both CR and LF key codes are accepted; every other key is ignored.
		if (key.keyCode == SWT.CR || key.keyCode == SWT.LF) {

			final String number = Utilities.stripAllNonNumeric(text.getText());
			
			final Extension extension = view.profile.getSelectedOriginatingExtension();

			// Nothing is sent if the stripped number is empty or no originating extension is
			// selected.
			if (!number.equals("") && extension != null) { //$NON-NLS-1$				
				view.profile.originateInsideAction(extension.getExtension(), number, false);				
			}
		}
	}

	public final void keyReleased(final KeyEvent key) {
		
	}	
}
