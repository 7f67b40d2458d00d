/*
 * Runs the call history view against the test server and its PBX: calls dialed on the PBX must
 * appear on the right tabs, a double-click and the menu must dial back through the PBX, and after
 * reconnecting the history comes back. The plug-in is installed with an in-memory preference
 * store, and a profile logs in before the view opens. waitUntil polls the tables because rows
 * arrive asynchronously from the server.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.callhistoryplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.server.TestServer;

/**
 * The call history view on a profile logged in to the real server, fed by calls made on the
 * manager-interface stand-in; a double-click dials back through the PBX, and the calls are there
 * again after logging in anew.
 */
class CallHistoryServerTest {

	/** The row of the table for this number and extension, or null. */
	private static Profile.CallHistoryItem item(CallHistoryComposite table, String number, String extension) {
		// Both number and extension are matched because the same number can show up on several
		// rows, such as 5551234 on both the incoming and the outgoing tab after dialing back.
		for (Object row : rows(table.table)) {
			Profile.CallHistoryItem item = (Profile.CallHistoryItem) row;
			if (item.number.equals(number) && item.extension.equals(extension)) {
				return item;
			}
		}
		return null;
	}

	@Test
	void callsOnThePbxFillTheTabsAndADoubleClickDialsBack() throws Exception {
		TestServer.start();
		TestClient.coreLog.clear();
		PreferenceStore preferences = new PreferenceStore();
		// The anonymous Activator hands the plug-in a PreferenceStore with no file behind it, so
		// the test's settings are kept in memory only.
		TestClient.install(new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}
		}, Activator.class, "plugin");
		Profile profile = TestClient.login("Desk", TestServer.CLIENT_PORT);
		CallHistoryView view = new CallHistoryView();
		Shell viewShell = TestClient.openView(view, profile.getName());
		try {
			// Ann calls 100 from outside, Alice (101) rings Erin (105), who does not answer
			TestServer.pbx.command("phone dial 5551234 100 Ann");
			TestServer.pbx.command("phone dial 101 105");
			waitUntil(() -> item(view.incomingTable, "5551234", "100") != null && item(view.outgoingTable, "105", "101") != null);
			assertEquals("Ann", item(view.incomingTable, "5551234", "100").name);
			// Hanging up the unanswered ring from 101 to 105 is what turns it into a missed call
			// for 105.
			TestServer.pbx.command("channel request hangup all");
			waitUntil(() -> item(view.missedTable, "101", "105") != null);
			assertEquals("Alice", item(view.missedTable, "101", "105").name);
			// Three rows so far: Ann's incoming call, the outgoing 101 to 105 call, and the missed
			// call on 105.
			assertEquals(3, rows(view.allTable.table).length);

			// a double-click on Ann's call rings the operator's phone and dials her through the trunk
			profile.setSelectedOriginatingExtension(profile.getLocalExtension("100"));
			// Button 1 with a click count of 2 is a double-click on Ann's name cell.
			click(view.incomingTable.table, item(view.incomingTable, "5551234", "100"), view.incomingTable.nameColumn, null, 1, 2);
			waitUntil(() -> item(view.outgoingTable, "5551234", "100") != null);
			TestServer.pbx.command("channel request hangup all");
			// from the menu, with the tenant's outside line number (9) before it
			int menus = TestClient.menusShown();
			click(view.missedTable.table, item(view.missedTable, "101", "105"), view.missedTable.numberColumn, null, 3, 1);
			TestClient.waitForMenu(menus);
			TestClient.choose("Dial with Outside Line Number");
			// The outside line prefix 9 placed before 101 gives the dialed number 9101.
			waitUntil(() -> item(view.outgoingTable, "9101", "100") != null);
			TestServer.pbx.command("channel request hangup all");

			profile.disconnect(true);
			waitUntil(() -> rows(view.allTable.table).length == 0);
			TestClient.connect(profile);
			// After reconnecting, all five calls return: the first three plus the two dial-backs.
			waitUntil(() -> rows(view.allTable.table).length == 5);
			// An empty core log means no errors were logged during the whole run; its contents
			// become the failure message otherwise.
			assertTrue(TestClient.coreLog.isEmpty(), TestClient.coreLog.toString());
		}
		finally {
			// Runs even when an assertion fails, so the view and its shell are disposed and the
			// profile is disconnected for later tests.
			TestClient.dispose(view, viewShell);
			profile.disconnect(true);
		}
	}
}
