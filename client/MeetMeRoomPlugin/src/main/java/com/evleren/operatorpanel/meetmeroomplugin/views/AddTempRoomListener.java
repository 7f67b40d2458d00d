/*
 * Builds a temporary conference room from the "add new room" window when its create button is
 * pressed. It collects the window's invited extensions, reads seven option checkboxes from a
 * name-keyed table plus the window's private checkbox, and passes them to the profile's
 * room-creation call. It then switches the create button to a waiting state. The table must hold a
 * Button under every key read here; a missing key makes the cast yield null and the getSelection
 * call throw.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class AddTempRoomListener implements SelectionListener {
	private AddNewMeetMeRoomWindow owner;
	private final Button announceButton;
	private final Profile profile;
	private final Hashtable optionButtons;

	AddTempRoomListener(AddNewMeetMeRoomWindow owner, Button announceButton,
			Profile profile, Hashtable optionButtons) {
		this.owner = owner;
		this.announceButton = announceButton;
		this.profile = profile;
		this.optionButtons = optionButtons;
	}

	public final void widgetSelected(SelectionEvent e) {
		// The vector from the window is the list of allowed caller ids. When the announce checkbox
		// is ticked, the profile's selected originating extension is appended to it unless it is
		// already listed, so it never appears twice.
		Vector allowedCallerIds = this.owner.getInvitedExtensions();
		if (this.announceButton.getSelection()) {
			Extension ext = this.profile.getSelectedOriginatingExtension();
			if ((ext != null)
					&& (!allowedCallerIds.contains(ext.getExtension()))) {
				allowedCallerIds.add(ext.getExtension());
			}
		}

		// The room name is trimmed before it is sent. The arguments are passed by position, so
		// their order must match the profile method's parameter order.
		this.profile.addTempMeetMeRoomActionCore(this.owner.nameText.getText()
				.trim(), ((Button) this.optionButtons.get("announceUserCount"))
				.getSelection(), ((Button) this.optionButtons
				.get("announceJoinOrLeave")).getSelection(),
				((Button) this.optionButtons.get("musicOnHoldForOneUser"))
						.getSelection(),
				((Button) this.optionButtons.get("quietMode")).getSelection(),
				((Button) this.optionButtons.get("allowUserToExitViaPound"))
						.getSelection(), ((Button) this.optionButtons
						.get("record")).getSelection(),
				((Button) this.optionButtons.get("presentMenuOnStar"))
						.getSelection(), this.owner.privateButton
						.getSelection(), allowedCallerIds);

		// The button is given the waiting label and disabled after the request is issued, so
		// further clicks fire no more selections. update and redraw repaint it at once, and the
		// shell layout makes room for the new label width.
		this.owner.createButton
				.setText(Messages.AddNewMeetMeRoomWindow_please_wait_label);
		this.owner.createButton.setEnabled(false);
		this.owner.createButton.update();
		this.owner.createButton.redraw();
		this.owner.shell.layout();
	}

	public final void widgetDefaultSelected(SelectionEvent e) {

	}
}
