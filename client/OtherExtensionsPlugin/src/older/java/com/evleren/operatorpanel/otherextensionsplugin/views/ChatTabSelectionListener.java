/*
 * Plain and default selection of a chat tab do the same thing: read the ChatTab stored as the
 * CTabItem's data, make it the view's active tab, then force keyboard focus into its input field.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ChatTabSelectionListener implements SelectionListener {

	private ChatView chatView = null;

	ChatTabSelectionListener(final ChatView chatView) {
		this.chatView = chatView;

	}

	public final void widgetDefaultSelected(final SelectionEvent e) {
		CTabItem currentItem = (CTabItem) e.item;
		// Every tab item must carry a ChatTab as its data, or this cast fails.
		final ChatTab tab = (ChatTab) currentItem.getData();
		ChatView.activateChatTab(chatView, tab);
		tab.inputField.forceFocus();

	}

	public final void widgetSelected(final SelectionEvent e) {
		CTabItem currentItem = (CTabItem) e.item;
		final ChatTab tab = (ChatTab) currentItem.getData();
		ChatView.activateChatTab(chatView, tab);
		tab.inputField.forceFocus();
	}
}
