/*
 * Builds each of the plug-in's preference pages on a bare shell, sets its buttons and text fields
 * as a user would, then checks what performOk writes to the in-memory store that TestClient
 * shares. Controls are found by their label, or by position as the first Text on the shell, so the
 * tests depend on each page's layout. After each test the shell is disposed and every key the
 * tests touch is reset to its default, so later test classes see an untouched store.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.otherextensionsplugin.preferences.ChatPreferencePage;
import com.evleren.operatorpanel.otherextensionsplugin.preferences.RemoteExtensionPreferencePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The plug-in's two preference pages, as the preference dialog shows and saves them. */
class PreferencePagesTest {
	/**
	 * The shell that open creates for the current test; close disposes it.
	 */
	Shell dialog;

	@BeforeAll
	static void plugin() throws Exception {
		TestClient.install();
	}

	@AfterEach
	void close() {
		dialog.dispose();
		for (String key : new String[] { "transferType", "listViewShowDetail", "extensionBoxCallerIdLabelFixed",
				"extensionBoxCallerIdLabelFixedSize", "displayDomainNameInChatUserTab", "popupWidth" }) {
			TestClient.store.setToDefault(key);
		}
	}

	@Test
	void remoteExtensionPageSavesTransferTypeBoxSizeAndListDetail() throws Exception {
		// Uses its own server and a profile named Preferences, so an open view can be seen to
		// react to the saved list-detail option.
		ScriptedServer server = new ScriptedServer();
		TestClient.office("Preferences", server);
		ViewOnShell<OtherExtensionView> shown = new ViewOnShell<OtherExtensionView>(new OtherExtensionView(), "Preferences");
		RemoteExtensionPreferencePage page = new RemoteExtensionPreferencePage();
		page.init(null);
		open(page);
		click("Ask each time");
		click("Fixed");
		// 250 lies inside the allowed range, so it is stored as typed.
		ViewOnShell.find(dialog, Text.class).get(0).setText("250");
		click("Show details in the list view");
		assertTrue(page.performOk());

		assertEquals("ask", TestClient.store.getString("transferType"));
		assertEquals("true 250", TestClient.store.getBoolean("extensionBoxCallerIdLabelFixed") + " "
				+ TestClient.store.getInt("extensionBoxCallerIdLabelFixedSize"));
		// the open view follows: the list view with details is the tree
		assertNotNull(shown.view.getExtensionTree());
		shown.close();
		// Only the listening socket is closed here.
		server.close();
	}

	@Test
	void boxSizeOutsideTheLimitsIsSavedAsTheDefault() {
		RemoteExtensionPreferencePage page = new RemoteExtensionPreferencePage();
		page.init(null);
		open(page);
		click("Fixed");
		// 5000 is outside the limits, so the store and the field both end up with the default 300.
		ViewOnShell.find(dialog, Text.class).get(0).setText("5000");
		assertTrue(page.performOk());
		assertEquals(300, TestClient.store.getInt("extensionBoxCallerIdLabelFixedSize"));
		assertEquals("300", ViewOnShell.find(dialog, Text.class).get(0).getText());
	}

	@Test
	void chatPageSavesItsOptions() {
		ChatPreferencePage page = new ChatPreferencePage();
		open(page);
		click("Show the domain name in the chat user tab");
		ViewOnShell.find(dialog, Text.class).get(0).setText("400");
		assertTrue(page.performOk());
		assertTrue(TestClient.store.getBoolean("displayDomainNameInChatUserTab"));
		assertEquals(400, TestClient.store.getInt("popupWidth"));
	}

	private void open(org.eclipse.jface.preference.PreferencePage page) {
		dialog = new Shell();
		dialog.setLayout(new FillLayout());
		// createControl builds the page's controls on the shell, and FillLayout lets them fill it.
		page.createControl(dialog);
		dialog.open();
	}

	private void click(String label) {
		for (Button button : ViewOnShell.find(dialog, Button.class)) {
			if (button.getText().equals(label)) {
				// A check box is toggled (selected becomes unselected and the reverse), while a
				// radio button is always set selected, as a click on it would do.
				button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		// Fails the test when no button on the page has that label.
		throw new AssertionError("no button " + label);
	}
}
