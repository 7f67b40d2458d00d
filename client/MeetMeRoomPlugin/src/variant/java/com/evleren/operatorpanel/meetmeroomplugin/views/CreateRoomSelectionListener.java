/*
 * Handles the Create click of the new-room dialog. It gathers the checked extensions from the
 * invite tree, optionally adds the profile's originating extension, and sends one
 * addTempMeetMeRoomActionCore request with the option, privacy and peer-originate flags. It then
 * switches the button to a disabled please-wait state.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class CreateRoomSelectionListener implements SelectionListener {

	private AddNewMeetMeRoomWindow dialog;
	private final Button originateButton;
	private final Profile profile;
	/**
	 * Maps each option key of AddNewMeetMeRoomWindow to its checkbox; the keys looked up below
	 * must match those names exactly, or get returns null.
	 */
	private final Hashtable optionButtons;
	
	CreateRoomSelectionListener(final AddNewMeetMeRoomWindow dialog, final Button originateButton, final Profile profile, final Hashtable optionButtons) {
		this.dialog = dialog;
		this.originateButton = originateButton;
		this.profile = profile;
		this.optionButtons = optionButtons;
	}
	
	public final void widgetDefaultSelected(SelectionEvent event) {
	}

	public final void widgetSelected(SelectionEvent event) {

		Vector<String> inviteList = new Vector<String>();

		Object[] items = dialog.inviteTree.getCheckedElements();
		Vector<ExtensionTreeNode> marked = new Vector<ExtensionTreeNode>();
		
		// collect the checked extensions, skipping directory nodes
		for (int l = 0; l < items.length; ++l) {
			ExtensionTreeNode node = (ExtensionTreeNode) items[l];
			// Directory roots come back among the checked elements but carry no extension; marked
			// skips any node equal to one already taken.
			if (!node.directory && !marked.contains(node)) {
				inviteList.add(node.extension);
				marked.add(node);
			}
		}

		// This button is the dialog's invite-yourself checkbox. The originating extension is added
		// only once, and not at all when the profile has none selected.
		if (originateButton.getSelection()) {
			Extension oe = profile.getSelectedOriginatingExtension();
			if (oe != null) {
				if (!inviteList.contains(oe.getExtension())) {
					inviteList.add(oe.getExtension());
				}
			}
		}

		profile.addTempMeetMeRoomActionCore(dialog.nameText.getText().trim(), ((Button) optionButtons.get("announceUserCount")).getSelection(), // announceUserCount
				((Button) optionButtons.get("announceJoinOrLeave")).getSelection(), // announceUserJoinOrLeave
				((Button) optionButtons.get("musicOnHoldForOneUser")).getSelection(), // musicOnHoldForOneUser
				((Button) optionButtons.get("quietMode")).getSelection(), // quietMode
				((Button) optionButtons.get("allowUserToExitViaPound")).getSelection(), // allowUserToExitViaPound
				((Button) optionButtons.get("record")).getSelection(), // record
				((Button) optionButtons.get("presentMenuOnStar")).getSelection(), // presentMenuOnStar
				dialog.privateButton.getSelection(), dialog.peerOriginateButton.getSelection(), inviteList); 

		dialog.createButton.setText(Messages.AddNewMeetMeRoomWindow_please_wait_label);
		// Stays disabled until resetCreateButton re-enables it and restores the label.
		dialog.createButton.setEnabled(false);
		dialog.createButton.update();
		dialog.createButton.redraw();
		dialog.shell.layout();
	}
}
