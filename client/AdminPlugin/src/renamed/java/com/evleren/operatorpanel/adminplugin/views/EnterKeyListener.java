/*
 * Triggers the composite's server update when Return or line feed is pressed in a field; other
 * keys are left alone, and the composite given at construction receives every call.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class EnterKeyListener extends KeyAdapter {

	private ServerPropertiesComposite composite = null;
	EnterKeyListener(ServerPropertiesComposite serverPropertiesComposite) {
		this.composite = serverPropertiesComposite;
	}

    public final void keyPressed (KeyEvent e) {
        if (e.keyCode == SWT.CR || e.keyCode == SWT.LF) {
            composite.updateServer();
        }
    }
}
