/*
 * Selection listener for the view's add-directory button. It reads the text field, sends the
 * create request through the view's profile and clears the field.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

/**
 * The Add button: asks the server for a new directory named by the text, owned by the profile's
 * user, and empties the text. A blank name sends nothing.
 */
final class AddButtonListener extends SelectionAdapter {
	private final ExtensionDirectoryManagerView view;
	private final Text text;

	AddButtonListener(ExtensionDirectoryManagerView view, Text text) {
		this.view = view;
		this.text = text;
	}

	public final void widgetSelected(SelectionEvent event) {
		// The name is trimmed before sending, so "  Sales " asks for "Sales". A blank field is
		// left as it is.
		if (!text.getText().trim().equals("")) { //$NON-NLS-1$
			view.profile.addExtensionDirectoryAction(text.getText().trim(), view.profile.getUserName());
			text.setText(""); //$NON-NLS-1$
		}
	}
}
