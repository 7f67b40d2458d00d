/*
 * A context-menu action that forwards every selected voice mail item in one window.
 * showContextMenu adds it only when more than one item is selected.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Arrays;
import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens one forward window for all items selected in the panel; the selection is read when
 * clicked, not when the listener is attached.
 */
final class ForwardSelectedListener extends SelectionAdapter {

	private VoiceMailComposite panel;

	ForwardSelectedListener(VoiceMailComposite panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// create Vector from Array
		Vector<Profile.VoiceMailItem> selectedItems = new Vector<Profile.VoiceMailItem>(Arrays.asList(this.panel.selectedItems));

		// open the forward window for the selected items
		VoiceMailForwardWindow panelWindow = new VoiceMailForwardWindow(this.panel.profile, selectedItems.toArray(new Profile.VoiceMailItem[0]));
		// The window gets a new array built through the Vector, not the panel's selectedItems
		// array itself. Replacing that array or changing its slots afterwards does not change what
		// this window holds.
		panelWindow.open();
	}
}
