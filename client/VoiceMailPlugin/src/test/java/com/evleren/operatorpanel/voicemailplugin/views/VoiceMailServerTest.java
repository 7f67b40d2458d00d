/*
 * Starts the test server and points the watcher of its "Main" location at a temporary spool that
 * holds one message (a .wav and a .txt header) in each folder of mailbox 100, with two in INBOX.
 * It then installs the plug-in's activator over an in-memory preference store, runs the plug-in's
 * startup and logs a profile in. It opens the view on that profile and checks that the five tabs
 * are built while every table and the profile's inbox and old lists stay empty, and that the core
 * log stays empty. The finally block closes the view and the connection even when an assertion
 * fails.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.server.ISymphonyServer;
import com.evleren.operatorpanel.server.TestServer;
import com.evleren.operatorpanel.voicemailplugin.Activator;
import com.evleren.operatorpanel.voicemailplugin.Startup;

/**
 * The voice mail view on a profile logged in to the real server, whose location reads a spool
 * holding messages in every folder of the operator's mailbox 100. The server runs on the free
 * licence, which withholds the voice mail lists: the view is there for the profile with its tabs,
 * and they stay empty.
 */
class VoiceMailServerTest {

	@Test
	void listsWithheldOnTheFreeLicence() throws Exception {
		TestServer.start();
		// Cleared so that the last assertion sees only what this test logged.
		TestClient.coreLog.clear();
		Path spool = Files.createTempDirectory("spool");
		// INBOX appears twice so the inbox gets two messages.
		String[] folders = { "INBOX", "INBOX", "Old", "Work", "Family", "Friends" };
		for (int i = 0; i < folders.length; i++) {
			Path folder = Files.createDirectories(spool.resolve("default/100").resolve(folders[i]));
			// The second INBOX entry (i == 1) becomes msg0001 so it does not overwrite msg0000 in
			// the same folder; every other folder holds one msg0000.
			String name = "msg000" + (i == 1 ? 1 : 0);
			Files.writeString(folder.resolve(name + ".wav"), "RIFF");
			// Each header gets caller "Caller i" with number 55500i, an origtime one hour apart in
			// epoch seconds and a duration of 5 + 7i; for example, i = 2 (Old) gives origtime
			// 1700007200 and duration 19.
			Files.writeString(folder.resolve(name + ".txt"), ";\n[message]\norigmailbox=100\ncontext=default\ncallerid=\"Caller " + i + "\" <55500" + i
					+ ">\norigtime=" + (1700000000 + i * 3600) + "\nduration=" + (5 + i * 7) + "\n");
		}
		ISymphonyServer.getLocation("Main").switchVoicemailWatcher(spool.toString());
		PreferenceStore preferences = new PreferenceStore();
		// The activator's "instance" is replaced by a subclass that returns the in-memory store,
		// so the view's preferences never touch a stored workspace.
		TestClient.install(new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}
		}, Activator.class, "instance");
		// Startup registers the view for profiles; the assertion below checks that the logged-in
		// profile carries it.
		new Startup().earlyStartup();
		Profile profile = TestClient.login("Desk", TestServer.CLIENT_PORT);
		assertTrue(profile.getPluginProfileViews().containsKey("voicemailplugin.views.VoiceMailView"));
		VoiceMailView view = new VoiceMailView();
		Shell viewShell = TestClient.openView(view, profile.getName());
		try {
			assertEquals(5, view.tabFolder.getItemCount());
			for (VoiceMailComposite table : new VoiceMailComposite[] { view.inboxTable, view.workTable, view.familyTable, view.friendsTable, view.allTable }) {
				assertEquals(0, rows(table.table).length);
			}
			assertTrue(profile.getInboxVoiceMail(false).isEmpty() && profile.getOldVoiceMail(false).isEmpty());
			assertTrue(TestClient.coreLog.isEmpty(), TestClient.coreLog.toString());
		}
		finally {
			TestClient.dispose(view, viewShell);
			profile.disconnect(true);
		}
	}
}
