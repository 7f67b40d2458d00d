/*
 * A context-menu action that showContextMenu creates anew for each menu, bound to the
 * right-clicked item. The panel is read only when the entry is chosen, to get its profile.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards only the item bound at construction, independent of the panel's current selection.
 */
final class ForwardItemListener extends SelectionAdapter {

	private VoiceMailComposite panel;
	private final Profile.VoiceMailItem item;

	ForwardItemListener(VoiceMailComposite panel, Profile.VoiceMailItem item) {
		this.panel = panel;
		// The item is final, so one listener always forwards the same item.
		this.item = item;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		// open the forward window for this item
		VoiceMailForwardWindow panelWindow = new VoiceMailForwardWindow(this.panel.profile, new Profile.VoiceMailItem[] { this.item });
		panelWindow.open();
	}
}
