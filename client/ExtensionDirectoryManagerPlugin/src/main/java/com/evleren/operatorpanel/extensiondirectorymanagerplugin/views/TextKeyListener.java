/*
 * Watches key presses in the directory name text. On Enter it runs the same AddButtonListener
 * logic as the Add button, for the same view and text.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Enter in the directory name text adds the directory, as the Add button does.
 */
final class TextKeyListener extends KeyAdapter {
	private final ExtensionDirectoryManagerView view;
	private final Text text;

	TextKeyListener(ExtensionDirectoryManagerView view, Text text) {
		this.view = view;
		this.text = text;
	}

	public final void keyPressed(KeyEvent event) {
		// Both the main Enter key and the keypad Enter key count; all other keys are ignored.
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
			// A new listener is made for each press and called with a null event. The view test
			// shows " Night " going out trimmed as "Night".
			new AddButtonListener(view, text).widgetSelected(null);
		}
	}
}
