/*
 * Re-applies the chat tab naming rule on a preference change, showing domain names when
 * displayDomainNameInChatUserTab is true and hiding them otherwise.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

final class DisplayNameListener implements IPropertyChangeListener {
	private ChatView chatView = null;
	DisplayNameListener(final ChatView cV) {
		this.chatView = cV;
	}

	public final void propertyChange(final PropertyChangeEvent event) {
		
		// The event's property name is not checked, so any change delivered here re-applies the
		// rule.
		if (this.chatView.preferenceStore
				.getBoolean("displayDomainNameInChatUserTab")) {
			ChatView.showDomainNameInTabs(this.chatView);
		} else {
			ChatView.hideDomainNameInTabs(this.chatView);
		}
	}
}
