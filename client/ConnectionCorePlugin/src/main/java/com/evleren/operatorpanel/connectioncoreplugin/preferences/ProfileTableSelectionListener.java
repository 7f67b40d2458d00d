/*
 * Loads the clicked table row's profile into the editor form. The row's first column text is the
 * key into the page's profiles map; the entry found becomes selectedProfile and fills the seven
 * text fields.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * This class is responsible for detecting when an entry has been selected in
 * the profile table and filling out the text fields with the profile entry
 * information.
 */
final class ProfileTableSelectionListener implements Listener {
	private ProfilePreferencePage page;

	ProfileTableSelectionListener(ProfilePreferencePage page) {
		this.page = page;
	}

	/**
	 * See which entry has been selected in the profile table and fill out the
	 * text fields with the selected profile entry information.
	 * 
	 * @param event
	 *            The event triggered for the table selection change
	 */
	public final void handleEvent(Event event) {
		// If the row's name has no entry, selectedProfile becomes null, so the next save adds a
		// new profile and the fields keep their current text.
		page.selectedProfile = (ProfileEntry) page.profiles.get(((TableItem) event.item)
				.getText(0));
		if (page.selectedProfile != null) {
			Text[] controls = new Text[] { page.nameText, page.hostText,
					page.portText, page.locationText, page.tenantText,
					page.usernameText, page.passwordText };
			String[] profileElements = new String[] { page.selectedProfile.name,
					page.selectedProfile.host,
					String.valueOf(page.selectedProfile.port),
					page.selectedProfile.location, page.selectedProfile.tenant,
					page.selectedProfile.username,
					page.selectedProfile.password };
			// The two arrays match index by index, with port converted to text, in the same order
			// saveProfile reads the fields back.
			for (int c = 0; c < controls.length; ++c) {
				controls[c].setText(profileElements[c]);
			}
			page.statusLabel.setText("");
		}
	}

}
