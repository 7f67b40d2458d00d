/*
 * Places a call on widget selection, reading the number from a text field after stripping
 * non-numeric characters. The call goes from the profile's selected originating extension through
 * originateInsideAction, but only when the number is not empty and an extension is selected.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;

final class OriginateSelectionListener implements SelectionListener {

	private LocalExtensionView view;
	private final Text text;
	
	OriginateSelectionListener(final LocalExtensionView view, final Text text) {
		this.view = view;					
		this.text = text;
	}
	
	/**
	 * Default selection does nothing; only a plain selection can start a call.
	 */
	public final void widgetDefaultSelected(final SelectionEvent arg0) {	
	}

	public final void widgetSelected(final SelectionEvent arg0) {
		
		final String number = Utilities.stripAllNonNumeric(text.getText());
		
		final Extension extension = view.profile.getSelectedOriginatingExtension();

		if (!number.equals("") && extension != null) { //$NON-NLS-1$
			view.profile.originateInsideAction(extension.getExtension(), number, false);
		}		
	}
}
