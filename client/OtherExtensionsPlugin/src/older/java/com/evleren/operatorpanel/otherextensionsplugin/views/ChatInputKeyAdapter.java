/*
 * When Enter is pressed, sends the chat input field's text to one target through the view's
 * profile, echoes it into the view as outgoing, and clears the field.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

final class ChatInputKeyAdapter extends KeyAdapter {
	private ChatView chatView = null;
	private final Text inputText;
	private final String target;
	ChatInputKeyAdapter(final ChatView chatView, final Text text,
			final String target) {
		this.chatView = chatView;
		this.inputText = text;
		this.target = target;
	}

	public final void keyPressed(final KeyEvent e) {
		// Enter sends the message, Shift+Enter is left to the text field
		if (e.character != SWT.CR || e.stateMask == SWT.SHIFT
				|| !this.inputText.isFocusControl()) {
			// The stateMask test is an exact match, so Shift plus another modifier still counts as
			// a plain Enter.
			return;
		}
		// An empty field sends nothing, yet the doit line below still consumes the Enter.
		if (this.inputText.getText().length() != 0) {
			this.chatView.profile.sendJabberMessage(this.target,
					this.inputText.getText());
			ChatView.appendOutgoingMessage(this.chatView, target,
					inputText.getText(), false, false);
			this.inputText.setText("");
		}
		e.doit = false;
	}
}
