/*
 * Builds the profile and caller-ID popup preference pages on a bare Shell over the store
 * TestPlugin installs, and drives them through their widgets. Fields are set directly, buttons are
 * pressed by label through TestPlugin.press, and results are read back from the store's Profiles
 * string or single keys. The profile test runs add, edit, a failed check and removal in that order
 * on the same row.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.TestPlugin;

/**
 * Preference pages (B6): profiles added, edited and removed on the profiles page; the caller-ID
 * popup choices stored.
 */
class PreferencePagesTest {
	private static IPreferenceStore store;

	@BeforeAll
	static void plugin() throws Exception {
		store = TestPlugin.install();
	}

	@Test
	void profilesPageAddsEditsAndRemovesProfiles() {
		Shell shell = new Shell();
		ProfilePreferencePage page = new ProfilePreferencePage();
		page.init(null);
		page.createControl(shell);

		TestPlugin.press(shell, Messages.ProfilePreferencePage_new_label);
		page.nameText.setText("Home");
		page.hostText.setText("127.0.0.1");
		page.locationText.setText("main");
		page.tenantText.setText("sales");
		page.usernameText.setText("100");
		page.passwordText.setText("secret");
		// No port was typed, so the port="50000" in the stored Profiles text is the page's own
		// default.
		TestPlugin.press(shell, Messages.ProfilePreferencePage_apply_label);
		assertTrue(store.getString("Profiles").contains("name=\"Home\""));
		assertTrue(store.getString("Profiles").contains("port=\"50000\""));

		// select alone fires no Selection event, so one is sent by hand with item set to the first
		// row, as a user click would set it.
		page.profileTable.select(0);
		Event select = new Event();
		select.item = page.profileTable.getItem(0);
		page.profileTable.notifyListeners(SWT.Selection, select);
		page.hostText.setText("pbx.example");
		TestPlugin.press(shell, Messages.ProfilePreferencePage_apply_label);
		assertTrue(store.getString("Profiles").contains("host=\"pbx.example\""));
		// Still one row, so applying while a row is selected edits that profile instead of adding
		// another.
		assertEquals(1, page.profileTable.getItemCount());

		page.nameText.setText("");
		TestPlugin.press(shell, Messages.ProfilePreferencePage_apply_label);
		// An empty name is refused; the status label shows check_header, then name_check, then a
		// period.
		assertEquals(Messages.ProfilePreferencePage_check_header + Messages.ProfilePreferencePage_name_check + ".", page.statusLabel.getText());

		TestPlugin.press(shell, Messages.ProfilePreferencePage_remove_label);
		assertEquals(0, page.profileTable.getItemCount());
		TestPlugin.press(shell, Messages.ProfilePreferencePage_new_label);
		// After the remove and a fresh New, performOk stores a profile list that no longer holds
		// Home.
		page.performOk();
		assertFalse(store.getString("Profiles").contains("Home"));
		shell.dispose();
	}

	@Test
	void callerIdPopupPageStoresItsChoices() {
		Shell shell = new Shell();
		CallPopupPreferencePage page = new CallPopupPreferencePage();
		page.init(null);
		page.createControl(shell);

		page.durationText.setText("12");
		// The Selection event is sent by hand because setting a selection in code would fire no
		// listener; it picks "ringing" for PopupURLOn.
		page.ringingButton.notifyListeners(SWT.Selection, new Event());
		page.urlText.setText("http://crm.example/?number=%CID_NUMBER%");
		// The typed values reach the store only through performOk.
		page.performOk();
		assertEquals(12, store.getInt("CIDPopupDuration"));
		assertEquals("ringing", store.getString("PopupURLOn"));
		assertEquals("http://crm.example/?number=%CID_NUMBER%", store.getString("PopupURL"));
		shell.dispose();
	}
}
