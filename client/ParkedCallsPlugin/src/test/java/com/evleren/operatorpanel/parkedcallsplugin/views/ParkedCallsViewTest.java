/*
 * Tests ParkedCallsView end to end against a TestClient.Server, which broadcasts parked and held
 * call messages to a connected profile and records the requests the client sends back. A static
 * in-memory PreferenceStore is installed once as the plug-in's preference store, and every test
 * gets a new profile name, so settings the view saves under one profile never reach the next test.
 * Before each test, one call is parked and the view is opened through proxy site and action-bar
 * objects. Tests then act through clicks, drops, toolbar menus and header selections, and check
 * the table, the requests sent and the stored preferences.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.answerDialog;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.choose;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menuItem;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menusShown;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitForMenu;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.parkedcallsplugin.Activator;
import com.evleren.operatorpanel.parkedcallsplugin.ErrorLogger;
import com.evleren.operatorpanel.parkedcallsplugin.Startup;
import com.evleren.operatorpanel.server.TestServer;

/**
 * The parked calls view of a profile, opened as the workbench opens it, on the parked calls the
 * server broadcasts: unpark, park, drag, note, copy and the table settings.
 */
class ParkedCallsViewTest {
	/**
	 * Shared by every test and every view opened in this class; the view stores its table settings
	 * here under keys that end in the profile name, such as "TableSortColumn." plus that name.
	 */
	private static final PreferenceStore preferences = new PreferenceStore();
	/**
	 * Incremented before use, so the profiles are named Lobby1, Lobby2 and so on, one per connect
	 * call.
	 */
	private static int profiles = 0;
	private TestClient.Server server;
	private Profile profile;
	private ParkedCallsView view;
	private Shell viewShell;

	@BeforeAll
	static void client() throws Exception {
		// Replaces the plug-in's pluginInstance field with this subclass, so
		// Activator.getDefault() returns it. Preferences then come from the shared store, and the
		// workbench is taken from the connection core plug-in. This has to happen before any view
		// or ErrorLogger call reaches the activator.
		TestClient.install(new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}

			public IWorkbench getWorkbench() {
				return com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getWorkbench();
			}
		}, Activator.class, "pluginInstance");
	}

	/** A profile with Ann parked on 701 by extension 201; its view open. */
	@BeforeEach
	void open() throws Exception {
		server = new TestClient.Server();
		profile = TestClient.connect("Lobby" + ++profiles, server);
		// The call is parked before the view opens, so the view must show calls that already exist
		// and not only later broadcasts.
		park("p1", "Ann", "5552001", "701", "65");
		openView();
	}

	/** As TestClient.openView, with the site's shell (the view measures its duration column on it). */
	private void openView() throws Exception {
		view = new ParkedCallsView();
		viewShell = new Shell(Display.getDefault());
		viewShell.setSize(1000, 500);
		viewShell.setLayout(new FillLayout());
		final ToolBarManager toolBar = new ToolBarManager();
		// Only getToolBarManager gets an answer, and every other IActionBars method returns null;
		// the buttons the view adds land on this toolBar, which openMenu later reads by index.
		final Object bars = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IActionBars.class },
				(p, m, a) -> m.getName().equals("getToolBarManager") ? toolBar : null);
		// The secondary id is how the view finds its profile: it gets the profile name here.
		// Action bars and shell come from this fixture, and every other site method returns null.
		view.init((IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IViewSite.class },
				(p, m, a) -> m.getName().equals("getSecondaryId") ? profile.getName()
						: m.getName().equals("getActionBars") ? bars : m.getName().equals("getShell") ? viewShell : null));
		view.createPartControl(viewShell);
		viewShell.open();
		// Lets pending UI events run, so the table is filled before the test looks at it.
		TestClient.settle();
	}

	@AfterEach
	void close() {
		TestClient.dispose(view, viewShell);
	}

	/** Types the note into the row's note cell and presses Enter. */
	private void editNote(Object row, String note) {
		// Button 1 with count 1 is a single left click on the note cell, which opens a Text cell
		// editor inside the table.
		click(view.table, row, view.noteColumn, null, 1, 1);
		Text editor = null;
		// Keeps the last Text child found among the table's children, which is taken to be the
		// editor just opened.
		for (Control child : view.table.getViewer().getTable().getChildren()) {
			editor = child instanceof Text ? (Text) child : editor;
		}
		editor.setText(note);
		Event enter = new Event();
		// A traverse event with TRAVERSE_RETURN acts like pressing Enter, which commits the edit
		// and makes the view send the note.
		enter.detail = SWT.TRAVERSE_RETURN;
		editor.notifyListeners(SWT.Traverse, enter);
	}

	private void park(String id, String name, String number, String lot, String seconds) throws Exception {
		// Every parked call here is parked by extension 201 under the name "Desk 201" with an
		// empty note; parkTime is in seconds, so the "65" used in open gives an initial duration
		// of 00:01:05.
		server.broadcast("addParkedCall", "id", id, "callerIdName", name, "callerIdNumber", number, "parkingName", "Desk 201",
				"parkingExtension", "201", "lotNumber", lot, "note", "", "parkTime", seconds);
		// The broadcast is handled asynchronously, so the helper returns only once the profile
		// holds the call.
		waitUntil(() -> profile.getParkedCall(id) != null);
	}

	/** Presses the table settings button (0) or the alerts button (1) of the view's toolbar. */
	private void openMenu(int button) throws InterruptedException {
		// The count of menus shown is taken before the press, so waitForMenu waits for the menu
		// this press opens and not one shown earlier.
		int before = menusShown();
		((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().getItems()[button]).getAction().run();
		waitForMenu(before);
	}

	@Test
	void tableFollowsTheParkedCallsOfThePbx() throws Exception {
		ParkedCall ann = profile.getParkedCall("p1");
		waitUntil(() -> rows(view.table).length == 1);
		// The raw number 5552001 is shown as 555-2001, while lot and parker name are shown as
		// sent.
		assertEquals("701", view.lotColumn.getText(ann));
		assertEquals("555-2001", view.numberColumn.getText(ann));
		assertEquals("Desk 201", view.parkedByNameColumn.getText(ann));
		// The call started at 65 seconds, so the prefix allows 00:01:05 up to 00:01:09 while the
		// timer runs.
		assertTrue(view.durationColumn.getText(ann).startsWith("00:01:0"));

		park("p2", "Bob", "5552002", "702", "0");
		// Waiting for the timer entry of the second call too means timers are created per call,
		// which lets the check after removal show that the first call's timer is gone.
		waitUntil(() -> rows(view.table).length == 2 && view.timers.containsKey("p2"));
		server.broadcast("removeParkedCall", "id", "p1");
		waitUntil(() -> rows(view.table).length == 1);
		assertSame(profile.getParkedCall("p2"), rows(view.table)[0]);
		assertFalse(view.timers.containsKey("p1"));
	}

	@Test
	void doubleClickUnparksToTheOriginatingExtension() throws Exception {
		// Button 1 with count 2 is a double-click; the unpark request must carry the parker's
		// extension 201 and lot 701 given to park.
		click(view.table, profile.getParkedCall("p1"), view.nameColumn, null, 1, 2);
		SocketMessageParser unpark = server.request();
		assertEquals("unparkCallAction", unpark.getType());
		assertEquals("201", unpark.getParam("extension"));
		assertEquals("701", unpark.getParam("lotNumber"));
	}

	@Test
	void droppedHeldCallIsParkedByTheOriginatingExtension() throws Exception {
		server.broadcast("addHeldCall", "id", "h1", "callerIdName", "Cid", "callerIdNumber", "5552003", "note", "", "heldTime", "5");
		waitUntil(() -> profile.getHeldCall("h1") != null);
		// The held call is dropped on the note column with the held call transfer type; the
		// request must move it from hold to park with target 201.
		view.noteColumn.getDropAdapter().drop(HeldCallTransfer.getInstance().getSupportedTypes()[0], null, profile.getHeldCall("h1"));
		SocketMessageParser transfer = server.request();
		assertEquals("transferAction", transfer.getType());
		assertArrayEquals(new String[] { "h1", "hold", "park", "201" }, new String[] { transfer.getParam("id"),
			transfer.getParam("sourceType"), transfer.getParam("targetType"), transfer.getParam("target") });
	}

	@Test
	void heldCallOfAnotherProfileIsNotParked() throws Exception {
		TestClient.Server otherServer = new TestClient.Server();
		Profile other = TestClient.connect("Lobby" + ++profiles, otherServer);
		otherServer.broadcast("addHeldCall", "id", "h2", "callerIdName", "Dee", "callerIdNumber", "5552004", "note", "", "heldTime", "5");
		waitUntil(() -> other.getHeldCall("h2") != null);
		// The answer is queued before the drop, because dropping a held call of another profile
		// shows a dialog with this title, and no request may reach this profile's server within
		// 300 ms.
		answerDialog(Messages.ParkedCallTable_cannot_perform_action_title, true);
		view.noteColumn.getDropAdapter().drop(HeldCallTransfer.getInstance().getSupportedTypes()[0], null, other.getHeldCall("h2"));
		assertTrue(server.requestsWithin(300).isEmpty());
	}

	@Test
	void viewWithoutItsProfileSaysSoAndClosesCleanly() throws Exception {
		ParkedCallsView orphan = new ParkedCallsView();
		Shell shell = new Shell(Display.getDefault());
		orphan.init((IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IViewSite.class },
				(p, m, a) -> m.getName().equals("getSecondaryId") ? "Nobody" : null));
		Field log = ErrorLogger.class.getDeclaredField("log");
		log.setAccessible(true);
		// ErrorLogger caches its log in a static field; a proxy whose methods all return null
		// takes its place, so logError writes nothing to the real log.
		log.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ILog.class }, (p, m, a) -> null));
		answerDialog(com.evleren.operatorpanel.parkedcallsplugin.Messages.ParkedCallsLog_unexpected_exception, true);
		orphan.createPartControl(shell);
		// ErrorLogger shows its dialog on a separate thread, so the test waits until the queued
		// answer has been used.
		waitUntil(() -> TestClient.answeredDialogText != null);
		orphan.setFocus();
		TestClient.dispose(orphan, shell);
		// Clearing the field makes the next logError look up the plug-in log again.
		log.set(null, null);
	}

	@Test
	void parkedCallIsDraggedOutAsItself() {
		ParkedCall ann = profile.getParkedCall("p1");
		assertTrue(view.lotColumn.getDragAdapter().canDrag(ann));
		assertSame(ann, view.lotColumn.getDragAdapter().getDragObject(ann));
		assertSame(ParkedCallTransfer.getInstance(), view.lotColumn.getDragAdapter().getTransferType(ann));
	}

	@Test
	void editedNoteIsSentTrimmed() throws Exception {
		// Leading and trailing spaces must be removed before the note is sent.
		editNote(profile.getParkedCall("p1"), "  call back after 3  ");
		SocketMessageParser note = server.request();
		assertEquals("setParkedCallNoteAction", note.getType());
		assertEquals("p1", note.getParam("id"));
		assertEquals("call back after 3", note.getParam("note"));
	}

	@Test
	void rightClickCopiesTheCellOrTheRow() throws Exception {
		Clipboard clipboard = new Clipboard(Display.getDefault());
		int before = menusShown();
		// Button 3 is a right click, which opens the copy menu for the clicked cell.
		click(view.table, profile.getParkedCall("p1"), view.nameColumn, null, 3, 1);
		waitForMenu(before);
		choose(Messages.ParkedCallView_copy_cell_label);
		assertEquals("Ann", clipboard.getContents(TextTransfer.getInstance()));

		before = menusShown();
		click(view.table, profile.getParkedCall("p1"), view.durationColumn, null, 3, 1);
		waitForMenu(before);
		choose(Messages.ParkedCallView_copy_row_label);
		// Copy row joins each column label and its text with a colon and separates the pairs with
		// spaces; the empty note gives "Note:" followed directly by a space.
		assertTrue(((String) clipboard.getContents(TextTransfer.getInstance())).startsWith(
				"Lot:701 Caller ID Name:Ann Caller ID Number:555-2001 Parked By Name:Desk 201 Parked By Number:201 Note: Duration:00:01:"));
		clipboard.dispose();
	}

	@Test
	void columnSettingsAndSortingAreKeptForTheNextView() throws Exception {
		park("p2", "Bob", "5552002", "702", "0");
		// The first header click sorts by lot and the second reverses that sort.
		view.lotColumn.headerSelected();
		view.lotColumn.headerSelected();
		openMenu(0);
		// The note column is visible by default, so choosing its item hides it.
		choose(Messages.ParkedCallView_columns_label, Messages.ParkedCallTable_note_label);
		openMenu(0);
		choose(Messages.ParkedCallView_font_size_label, "10pt");
		openMenu(0);
		choose(Messages.ParkedCallView_row_height_label, "30px");
		view.lotColumn.resized(150);
		int[] order = view.table.getViewer().getTable().getColumnOrder();
		// Swaps the first and last entries of the column order, which moves the duration column to
		// the front.
		view.table.getViewer().getTable().setColumnOrder(new int[] { order[6], order[1], order[2], order[3], order[4], order[5], order[0] });
		TestClient.settle();

		// The view is closed and a new one opened on the same profile, so every setting below must
		// come back from the preferences.
		TestClient.dispose(view, viewShell);
		openView();
		waitUntil(() -> rows(view.table).length == 2);
		assertFalse(view.isColumnVisible(ParkedCallColumn.NOTE));
		assertEquals(10, view.getFontSize());
		assertEquals(30, view.getRowHeight());
		assertEquals(150, view.lotColumn.getInitialWidth());
		assertSame(view.durationColumn, view.table.getColumns()[0]);
		assertSame(view.lotColumn, view.table.getSortingColumn());
		assertTrue(view.table.isSortReversed());
		// A reversed sort by lot puts lot 702 before 701, so the second call is the first row.
		assertSame(profile.getParkedCall("p2"), rows(view.table)[0]);
	}

	@Test
	void thirdHeaderClickUnsortsAndResetRestoresTheDefaults() throws Exception {
		// Three clicks go from sorted to reversed to unsorted, and the unsorted state is saved as
		// "NONE".
		for (int i = 0; i < 3; i++) {
			view.nameColumn.headerSelected();
		}
		assertNull(view.table.getSortingColumn());
		assertEquals("NONE", preferences.getString("TableSortColumn." + profile.getName()));

		view.lotColumn.headerSelected();
		openMenu(0);
		choose(Messages.ParkedCallView_columns_label, Messages.ParkedCallView_parked_by_caller_id_name_label);
		assertFalse(view.isColumnVisible(ParkedCallColumn.PARKED_BY_NAME));
		openMenu(0);
		// The menu is built again when it opens, so the check mark shows that the column is now
		// hidden.
		assertFalse(menuItem(Messages.ParkedCallView_columns_label, Messages.ParkedCallView_parked_by_caller_id_name_label).getSelection());
		choose(Messages.ParkedCallView_reset_to_default_label);
		assertTrue(view.isColumnVisible(ParkedCallColumn.PARKED_BY_NAME));
		assertNull(view.table.getSortingColumn());
		waitUntil(() -> rows(view.table).length == 1);
	}

	@Test
	void aClosedSettingsMenuReleasesItsShell() throws Exception {
		// The settings menu is shown on a shell of its own; after a choice closes the menu, the
		// number of shells must drop back to this count.
		int shells = Display.getDefault().getShells().length;
		openMenu(0);
		choose(Messages.ParkedCallView_font_size_label, "10pt");
		waitUntil(() -> Display.getDefault().getShells().length == shells);
	}

	@Test
	void disconnectEmptiesTheTableAndStopsTheTimers() throws Exception {
		// After a disconnect the table must be empty and every duration timer stopped.
		profile.disconnect(true);
		waitUntil(() -> rows(view.table).length == 0);
		assertTrue(view.timers.isEmpty());
	}

	@Test
	void startupRegistersTheViewWithTheCore() {
		new Startup().earlyStartup();
		// The display name is the localized parked calls name given at registration.
		assertEquals("Parked Calls", profile.getPluginProfileViews().get("parkedcallsplugin.views.ParkedCallsView").displayName);
	}

	@Test
	void alertsMenuSwitchesTheParkedCallAlerts() throws Exception {
		openMenu(1);
		assertFalse(menuItem(Messages.ParkedCallAlertPreferencePage_parked_call_note_alert_label).getSelection());
		choose(Messages.ParkedCallAlertPreferencePage_parked_call_note_alert_label);
		openMenu(1);
		choose(Messages.ParkedCallAlertPreferencePage_parked_call_hold_time_alert_label);
		// Only the note and hold time alerts were switched on, so the general parked call alert
		// stays off.
		assertArrayEquals(new boolean[] { false, true, true }, new boolean[] { TestClient.corePreferences().getBoolean("ParkedCallAlertEnabled"),
			TestClient.corePreferences().getBoolean("ParkedCallNoteAlertEnabled"), TestClient.corePreferences().getBoolean("ParkedCallHoldTimeAlertEnabled") });
		openMenu(1);
		assertTrue(menuItem(Messages.ParkedCallAlertPreferencePage_parked_call_note_alert_label).getSelection());
		// The second choice of the note alert switches it back off, because the item opens already
		// checked.
		choose(Messages.ParkedCallAlertPreferencePage_parked_call_note_alert_label);
		assertFalse(TestClient.corePreferences().getBoolean("ParkedCallNoteAlertEnabled"));
	}

	/**
	 * The view on a profile logged in to the real server, whose Asterisk is the manager-interface
	 * stand-in: a call dropped on it is parked on the PBX and shows with its lot, caller, parker and
	 * running duration; its note comes back from the server; a double-click unparks it to the
	 * originating extension.
	 */
	@Test
	void callsParkedOnTheRealServer() throws Exception {
		// The fixture's view is closed, and a profile logged in to the real server takes its
		// place.
		TestClient.dispose(view, viewShell);
		profile = TestClient.loginLive();
		openView();
		Call call = TestClient.aliceTalkingToBob(profile);
		// Extension 101 is chosen as the originating extension, so the dropped call is parked from
		// 101.
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("101"));
		view.noteColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], null, call);
		waitUntil(() -> rows(view.table).length == 1);
		ParkedCall bob = (ParkedCall) rows(view.table)[0];
		assertArrayEquals(new String[] { "701", "Bob", "Alice" },
				new String[] { view.lotColumn.getText(bob), view.nameColumn.getText(bob), view.parkedByNameColumn.getText(bob) });
		waitUntil(() -> view.durationColumn.getText(bob).compareTo("00:00:00") > 0);
		// The PBX channel list must show a Park( application, which confirms the call is parked
		// there and not only in the client.
		assertTrue(TestServer.pbx.command("core show channels").contains("Park("));

		editNote(bob, "calls back");
		waitUntil(() -> view.noteColumn.getText(bob).equals("calls back"));
		// Unparking goes to the originating extension chosen at that moment, so 103 must receive
		// the call.
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("103"));
		click(view.table, bob, view.nameColumn, null, 1, 2);
		waitUntil(() -> rows(view.table).length == 0 && !profile.getLocalExtension("103").getCallStack().isEmpty());
		assertEquals("Bob", profile.getLocalExtension("103").getCallStack().get(0).getTalkingToName());
		// The core log must stay empty over the whole flow, and its contents are shown if it is
		// not.
		assertTrue(TestClient.coreLog.isEmpty(), TestClient.coreLog.toString());
	}
}
