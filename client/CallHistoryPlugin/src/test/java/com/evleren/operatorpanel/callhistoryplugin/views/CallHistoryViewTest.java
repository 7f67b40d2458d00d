/*
 * Exercises the call history view of one profile on a local TestClient.Server: each test starts
 * with three calls the server pushed (incoming from Ann, outgoing c7 to 5552002, missed from Cid,
 * all on extension 201), then opens the view as the workbench would. Tests drive the view through
 * simulated clicks, menu choices and pre-answered dialogs, and check either the requests the
 * server receives or the table rows. The plug-in is installed once for the class, and its
 * preferences are shared by all tests. Each test gets its own profile name so settings stored per
 * profile do not carry over between tests.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.answerDialog;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.choose;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menusShown;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.select;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitForMenu;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.callhistoryplugin.Activator;
import com.evleren.operatorpanel.callhistoryplugin.Startup;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

/**
 * The call history view of a profile, opened as the workbench opens it, on the calls the server
 * pushes; dialing reaches the server, deleting and the settings stay with the client.
 */
class CallHistoryViewTest {
	/**
	 * Static because the plug-in is installed only once, in client(); tests tell their settings
	 * apart by profile name.
	 */
	private static final PreferenceStore preferences = new PreferenceStore();
	/**
	 * Incremented before use, so the profiles are named Desk1, Desk2 and so on.
	 */
	private static int profiles = 0;
	private TestClient.Server server;
	private Profile profile;
	private CallHistoryView view;
	private Shell viewShell;

	@BeforeAll
	static void client() throws Exception {
		TestClient.install(new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}
		}, Activator.class, "plugin");
	}

	/** A profile that took a call from Ann, dialed 5552002 (call c7) and missed Cid; its view open on All. */
	@BeforeEach
	void open() throws Exception {
		server = new TestClient.Server();
		profile = TestClient.connect("Desk" + ++profiles, server);
		server.broadcast("addIncomingCallHistoryItem", "name", "Ann", "number", "5552001", "extension", "201");
		// The id c7 lets pushedCallsShowAtOnce later update this call's number.
		server.broadcast("addOugoingCallHistoryItem", "number", "5552002", "extension", "201", "id", "c7");
		server.broadcast("addMissedCallHistoryItem", "name", "Cid", "number", "5552003", "extension", "201");
		// Waits on the missed call, the last one pushed, before the view is opened.
		waitUntil(() -> profile.getMissedCallHistoryLog().size() == 1);
		view = new CallHistoryView();
		viewShell = TestClient.openView(view, profile.getName());
	}

	@AfterEach
	void close() {
		TestClient.dispose(view, viewShell);
	}

	/**
	 * A set, so the checks ignore row order and sorting.
	 */
	private static Set<String> numbers(CallHistoryComposite table) {
		Set<String> numbers = new HashSet<String>();
		for (Object row : rows(table.table)) {
			numbers.add(((Profile.CallHistoryItem) row).number);
		}
		return numbers;
	}

	/**
	 * Returns the first row with this number, or null when no row has it.
	 */
	private static Profile.CallHistoryItem item(CallHistoryComposite table, String number) {
		for (Object row : rows(table.table)) {
			if (((Profile.CallHistoryItem) row).number.equals(number)) {
				return (Profile.CallHistoryItem) row;
			}
		}
		return null;
	}

	/**
	 * Counts the menus shown before clicking so waitForMenu can wait for a new one; button 3 with
	 * a click count of 1 is a single right click.
	 */
	private static void rightClick(CallHistoryComposite table, String number, CustomTableColumn column) throws Exception {
		int before = menusShown();
		click(table.table, item(table, number), column, null, 3, 1);
		waitForMenu(before);
	}

	/**
	 * setSelection alone does not send a Selection event in SWT, so the event is sent by hand for
	 * the view to react as it would to a user's tab click.
	 */
	private void showTab(CTabItem tab) {
		Event event = new Event();
		event.item = tab;
		view.tabFolder.setSelection(tab);
		view.tabFolder.notifyListeners(SWT.Selection, event);
		TestClient.settle();
	}

	/**
	 * Parameters arrive as strings, so appendOutsideLineNumber is compared against "true" or
	 * "false".
	 */
	private static void assertOriginate(SocketMessageParser request, String to, String appendOutsideLineNumber) {
		assertEquals("originateInsideAction", request.getType());
		assertEquals("201", request.getParam("fromExtension"));
		assertEquals(to, request.getParam("to"));
		assertEquals(appendOutsideLineNumber, request.getParam("appendOutsideLineNumber"));
	}

	@Test
	void tabsShowThePushedCallsAndTheLastTabIsKept() throws Exception {
		Vector<String> tabs = new Vector<String>();
		for (CTabItem tab : view.tabFolder.getItems()) {
			tabs.add(tab.getText());
		}
		assertEquals(Arrays.asList("All", "Incoming", "Outgoing", "Missed"), tabs);
		assertEquals(new HashSet<String>(Arrays.asList("5552001", "5552002", "5552003")), numbers(view.allTable));
		assertEquals(new HashSet<String>(Arrays.asList("5552001")), numbers(view.incomingTable));
		assertEquals(new HashSet<String>(Arrays.asList("5552002")), numbers(view.outgoingTable));
		assertEquals(new HashSet<String>(Arrays.asList("5552003")), numbers(view.missedTable));
		// the call type icon shows on All only, the caller's name is left out of Outgoing
		assertTrue(view.allTable.isColumnVisible(ColumnType.TYPE));
		assertFalse(view.incomingTable.isColumnVisible(ColumnType.TYPE));
		assertFalse(view.outgoingTable.isColumnVisible(ColumnType.NAME));
		assertTrue(view.missedTable.isColumnVisible(ColumnType.NAME));

		// Choosing Missed and opening a second view on the same profile checks that the last
		// selected tab is restored.
		showTab(view.missedTab);
		CallHistoryView again = new CallHistoryView();
		Shell againShell = TestClient.openView(again, profile.getName());
		assertSame(again.missedTab, again.tabFolder.getSelection());
		TestClient.dispose(again, againShell);
	}

	@Test
	void pushedCallsShowAtOnce() throws Exception {
		server.broadcast("addMissedCallHistoryItem", "name", "Dee", "number", "5552004", "extension", "201");
		waitUntil(() -> numbers(view.missedTable).contains("5552004") && numbers(view.allTable).size() == 4);
		// the number the dialed call reached is known later
		server.broadcast("updateOutgoingCallHistoryItemCallerId", "id", "c7", "number", "5552009");
		waitUntil(() -> numbers(view.outgoingTable).contains("5552009"));
		// The number column formats 5552009 as 555-2009.
		assertEquals("555-2009", view.outgoingTable.numberColumn.getText(item(view.outgoingTable, "5552009")));
	}

	@Test
	void doubleClickDials() throws Exception {
		// Button 1 with a click count of 2 is a double-click on Ann's name cell.
		click(view.allTable.table, item(view.allTable, "5552001"), view.allTable.nameColumn, null, 1, 2);
		assertOriginate(server.request(), "5552001", "false");
	}

	@Test
	void dialWithOutsideLineFromTheMenu() throws Exception {
		rightClick(view.allTable, "5552003", view.allTable.numberColumn);
		choose("Dial with Outside Line Number");
		assertOriginate(server.request(), "5552003", "true");
	}

	@Test
	void deleteOneSelectedOrAllAfterConfirmation() throws Exception {
		CallHistoryComposite all = view.allTable;
		// Answers are set before the dialog appears; declining the first Delete must leave all
		// three rows.
		answerDialog("Delete", false);
		rightClick(all, "5552001", all.extensionColumn);
		choose("Delete");
		assertEquals(3, rows(all.table).length);
		answerDialog("Delete", true);
		rightClick(all, "5552001", all.extensionColumn);
		choose("Delete");
		waitUntil(() -> rows(all.table).length == 2);
		// Deleting from All also removes Ann's call from the profile's incoming log.
		assertTrue(profile.getIncomingCallHistoryLog().isEmpty());

		// Two rows are selected and the Delete key is pressed, which asks for confirmation under
		// the title Delete Selected.
		select(all.table, item(all, "5552002"), item(all, "5552003"));
		answerDialog("Delete Selected", true);
		TestClient.press(all.table, SWT.DEL);
		waitUntil(() -> rows(all.table).length == 0);
		assertTrue(profile.getOutgoingCallHistoryLog().isEmpty() && profile.getMissedCallHistoryLog().isEmpty());

		// Delete All on a tab clears that tab's calls only
		server.broadcast("addIncomingCallHistoryItem", "name", "Abe", "number", "5552005", "extension", "201");
		server.broadcast("addMissedCallHistoryItem", "name", "Eve", "number", "5552006", "extension", "201");
		waitUntil(() -> rows(view.missedTable.table).length == 1);
		showTab(view.missedTab);
		rightClick(view.missedTable, "5552006", view.missedTable.dateTimeColumn);
		// Delete All is chosen on the Missed tab, so only Eve's missed call goes, and Abe's
		// incoming call stays on All.
		answerDialog("Delete All", true);
		choose("Delete All");
		waitUntil(() -> rows(view.missedTable.table).length == 0);
		assertEquals(new HashSet<String>(Arrays.asList("5552005")), numbers(all));
		// No request reaches the server within 200 ms, showing that deleting is done on the client
		// alone.
		assertEquals(0, server.requestsWithin(200).size());
	}

	@Test
	void copyTheClickedCellOrTheRow() throws Exception {
		CallHistoryComposite all = view.allTable;
		Profile.CallHistoryItem ann = item(all, "5552001");
		Clipboard clipboard = new Clipboard(Display.getDefault());
		// Copy Cell must put exactly the clicked column's displayed text on the clipboard for each
		// text column.
		for (CustomTableTextColumn column : Arrays.asList(all.nameColumn, all.numberColumn, all.extensionColumn, all.dateTimeColumn)) {
			rightClick(all, "5552001", column);
			choose("Copy Cell");
			assertEquals(column.getText(ann), clipboard.getContents(TextTransfer.getInstance()));
		}
		rightClick(all, "5552001", all.numberColumn);
		choose("Copy Row");
		// Copy Row joins label:value pairs with single spaces, using the formatted number.
		assertEquals("Name:Ann Number:555-2001 Extension:201 Date/Time:" + all.dateTimeColumn.getText(ann), clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
	}

	@Test
	void headerClicksSortAndTableSettingsAreKept() throws Exception {
		CallHistoryComposite all = view.allTable;
		// Column index 2 is taken to be the number column's header.
		TableColumn numberHeader = all.table.getViewer().getTable().getColumn(2);
		numberHeader.notifyListeners(SWT.Selection, new Event());
		// First click sorts by number ascending, second reverses, third turns sorting off and
		// stores NONE under TableSortColumn.ALL. plus the profile name.
		assertArrayEquals(new Object[] { item(all, "5552001"), item(all, "5552002"), item(all, "5552003") }, rows(all.table));
		numberHeader.notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new Object[] { item(all, "5552003"), item(all, "5552002"), item(all, "5552001") }, rows(all.table));
		numberHeader.notifyListeners(SWT.Selection, new Event());
		assertEquals("NONE", preferences.getString("TableSortColumn.ALL." + profile.getName()));

		int before = menusShown();
		// Each run opens the settings menu; Show Header hides the header, and Columns then
		// Extension hides that column.
		new ColumnSettingsAction(view, "Table Settings").run();
		waitForMenu(before);
		choose("Show Header");
		before = menusShown();
		new ColumnSettingsAction(view, "Table Settings").run();
		waitForMenu(before);
		choose("Columns", "Extension");
		// A new view on the same profile must read both settings back from the shared preferences.
		CallHistoryView again = new CallHistoryView();
		Shell againShell = TestClient.openView(again, profile.getName());
		assertFalse(again.allTable.isHeaderVisible());
		assertFalse(again.allTable.isColumnVisible(ColumnType.EXTENSION));
		TestClient.dispose(again, againShell);
	}

	@Test
	void callsAreKeptAcrossARestart() throws Exception {
		// A new Profile object with the same name reads the saved history through loadCallHistory.
		Profile restarted = new Profile(profile.getName(), "127.0.0.1", 1, "hq", "default", "operator", "secret");
		TestClient.loadCallHistory(restarted);
		// The composite is built directly on the restored profile with the ALL scope to compare
		// its rows against the open view.
		CallHistoryComposite table = new CallHistoryComposite(viewShell, restarted.getName(), restarted, CallHistoryScope.ALL, preferences);
		assertEquals(numbers(view.allTable), numbers(table));
		Profile.CallHistoryItem ann = item(table, "5552001");
		assertEquals("Ann", ann.name);
		assertEquals(item(view.allTable, "5552001").dateAndTime, ann.dateAndTime);
		assertEquals(Profile.CallHistoryType.INCOMING, ann.type);
	}

	@Test
	void startupRegistersTheViewForEveryProfile() {
		// earlyStartup must register the view under its id with the display name Call History for
		// the existing profile.
		new Startup().earlyStartup();
		assertEquals("Call History", profile.getPluginProfileViews().get("callhistoryplugin.views.CallHistoryView").displayName);
	}
}
