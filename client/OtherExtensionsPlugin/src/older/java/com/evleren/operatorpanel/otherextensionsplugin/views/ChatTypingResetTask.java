/*
 * When the timer fires, sets the given chat tab's typing state to PAUSED through
 * ChatView.updateTypingState, running on the Timer's own thread rather than the SWT UI thread.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.TimerTask;

final class ChatTypingResetTask extends TimerTask {

	private ChatTab tab = null;
	private ChatView chatView = null;

	public ChatTypingResetTask(final ChatView view, final ChatTab tab) {
		this.chatView = view;
		this.tab = tab;

	}

	@Override
	public final void run() {
		ChatView.updateTypingState(this.chatView, this.tab,
				Profile.JabberTypingState.PAUSED);
	}

}
