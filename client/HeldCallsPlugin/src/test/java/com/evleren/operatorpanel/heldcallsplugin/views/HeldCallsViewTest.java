/*
 * Tests the held calls view against a scripted server. Each test connects a new profile,
 * broadcasts held-call messages and opens the view on a proxied workbench site. It then drives
 * clicks, drops, menu choices and note edits, and checks the requests the server receives or the
 * rows the table shows. A static preference store is installed once into the plug-in activator, so
 * settings one view writes are read by the next view opened. open runs before each test and close
 * after it; tests that reopen the view dispose the old one first, and the last test switches to a
 * live login.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.answerDialog;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.choose;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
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

import java.lang.reflect.Proxy;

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
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.heldcallsplugin.Activator;
import com.evleren.operatorpanel.heldcallsplugin.Startup;
import com.evleren.operatorpanel.server.TestServer;

/**
 * The held calls view of a profile, opened as the workbench opens it, on the held calls the
 * server broadcasts: take off hold, hold, drag, note, copy and the table settings.
 */
class HeldCallsViewTest {
	/**
	 * Static and handed out by the installed activator, so a view opened after another one reads
	 * what the earlier view saved.
	 */
	private static final PreferenceStore preferences = new PreferenceStore();
	/**
	 * Pre-incremented before each connect, so profile names run Hold1, Hold2 and so on; preference
	 * keys include the profile name, so each test's profile writes its own keys.
	 */
	private static int profiles = 0;
	private TestClient.Server server;
	private Profile profile;
	private HeldCallsView view;
	private Shell viewShell;

	@BeforeAll
	static void client() throws Exception {
		// An anonymous subclass is installed as the plug-in instance, together with
		// Activator.class and the field name "pluginInstance". Preferences then come from the
		// static store and the workbench from the connection core's activator.
		TestClient.install(new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}

			public IWorkbench getWorkbench() {
				return com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getWorkbench();
			}
		}, Activator.class, "pluginInstance");
	}

	/** A profile with Ann on hold for 65 s; its view open. */
	@BeforeEach
	void open() throws Exception {
		server = new TestClient.Server();
		profile = TestClient.connect("Hold" + ++profiles, server);
		// Held before the view opens, so the view must show calls already on the profile, not only
		// calls broadcast later.
		hold("h1", "Ann", "5552001", "65");
		openView();
	}

	/** As TestClient.openView, with the site's shell (the view measures its duration column on it). */
	private void openView() throws Exception {
		view = new HeldCallsView();
		viewShell = new Shell(Display.getDefault());
		viewShell.setSize(1000, 500);
		viewShell.setLayout(new FillLayout());
		final ToolBarManager toolBar = new ToolBarManager();
		// Only getToolBarManager answers, with a real ToolBarManager that openSettings later reads
		// its first item from; every other IActionBars method returns null.
		final Object bars = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IActionBars.class },
				(p, m, a) -> m.getName().equals("getToolBarManager") ? toolBar : null);
		// The site answers only getSecondaryId with the profile name, getActionBars and getShell;
		// any other method returns null.
		view.init((IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IViewSite.class },
				(p, m, a) -> m.getName().equals("getSecondaryId") ? profile.getName()
						: m.getName().equals("getActionBars") ? bars : m.getName().equals("getShell") ? viewShell : null));
		view.createPartControl(viewShell);
		viewShell.open();
		TestClient.settle();
	}

	@AfterEach
	void close() {
		TestClient.dispose(view, viewShell);
	}

	/** Types the note into the row's note cell and presses Enter. */
	private void editNote(Object row, String note) {
		// Button 1 with a click count of 1 opens the note cell editor; a count of 2 is used
		// elsewhere for a double-click.
		click(view.table, row, view.noteColumn, null, 1, 1);
		Text editor = null;
		// Picks the last Text child of the table as the editor; if there is none, editor stays
		// null and setText throws NullPointerException.
		for (Control child : view.table.getViewer().getTable().getChildren()) {
			editor = child instanceof Text ? (Text) child : editor;
		}
		editor.setText(note);
		Event enter = new Event();
		// A Return traverse commits the edit, which is what sends the note request.
		enter.detail = SWT.TRAVERSE_RETURN;
		editor.notifyListeners(SWT.Traverse, enter);
	}

	private void hold(String id, String name, String number, String seconds) throws Exception {
		server.broadcast("addHeldCall", "id", id, "callerIdName", name, "callerIdNumber", number, "note", "", "heldTime", seconds);
		// Waits only for the model. The table can lag behind it, so tests that check rows wait on
		// them separately.
		waitUntil(() -> profile.getHeldCall(id) != null);
	}

	private void openSettings() throws InterruptedException {
		// Counting menus first lets waitForMenu wait for a newly shown menu rather than one
		// already shown.
		int before = menusShown();
		((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().getItems()[0]).getAction().run();
		waitForMenu(before);
	}

	@Test
	void tableFollowsTheHeldCallsOfThePbx() throws Exception {
		HeldCall ann = profile.getHeldCall("h1");
		waitUntil(() -> rows(view.table).length == 1);
		// The raw number 5552001 is shown formatted as 555-2001.
		assertEquals("555-2001", view.numberColumn.getText(ann));
		// 65 s reads 00:01:05, but the clock keeps running while the test waits, so only the
		// prefix 00:01:0 is checked; that covers 00:01:00 to 00:01:09.
		assertTrue(view.durationColumn.getText(ann).startsWith("00:01:0"));

		hold("h2", "Bob", "5552002", "0");
		waitUntil(() -> rows(view.table).length == 2);
		server.broadcast("removeHeldCall", "id", "h1");
		waitUntil(() -> rows(view.table).length == 1);
		// After h1 is removed, the one row left is the same HeldCall instance the profile holds
		// for h2.
		assertSame(profile.getHeldCall("h2"), rows(view.table)[0]);
	}

	@Test
	void doubleClickTakesTheCallOffHoldToTheOriginatingExtension() throws Exception {
		click(view.table, profile.getHeldCall("h1"), view.noteColumn, null, 1, 2);
		SocketMessageParser transfer = server.request();
		assertEquals("transferAction", transfer.getType());
		// The source is hold 201 and the target extension 201, the extension the test profile
		// originates from.
		assertArrayEquals(new String[] { "h1", "hold", "201", "extension", "201" }, new String[] { transfer.getParam("id"),
			transfer.getParam("sourceType"), transfer.getParam("source"), transfer.getParam("targetType"), transfer.getParam("target") });
	}

	@Test
	void droppedCallIsHeldByTheOriginatingExtension() throws Exception {
		// Puts an outside call c1, linked to channel l1, on local extension 201 so there is a call
		// to drop.
		server.broadcast("addCallToExtension", "extension", "201", "id", "c1", "linkedChannelId", "l1", "talkingToName", "Cid",
				"talkingToNumber", "5552003", "callStatus", "OUTSIDE_LINKED", "recording", "false", "linkedTime", "0", "inConference", "false",
				"spy", "false", "muted", "false", "userNumber", "", "roomNumber", "");
		waitUntil(() -> profile.getLocalExtension("201").getLinkedCall("c1") != null);
		Call call = profile.getLocalExtension("201").getLinkedCall("c1");
		view.nameColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], null, call);
		SocketMessageParser transfer = server.request();
		assertEquals("transferAction", transfer.getType());
		// The linked channel id l1, not the call id c1, is what the transfer moves onto hold.
		assertArrayEquals(new String[] { "l1", "extension", "201", "hold", "201" }, new String[] { transfer.getParam("id"),
			transfer.getParam("sourceType"), transfer.getParam("source"), transfer.getParam("targetType"), transfer.getParam("target") });

		// A call already on hold is not held again: the second drop sends nothing within 300 ms.
		call.setOnHold(true);
		view.nameColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], null, call);
		assertTrue(server.requestsWithin(300).isEmpty());
	}

	@Test
	void callOfAnotherProfileIsNotHeld() throws Exception {
		TestClient.Server otherServer = new TestClient.Server();
		Profile other = TestClient.connect("Hold" + ++profiles, otherServer);
		otherServer.broadcast("addCallToExtension", "extension", "201", "id", "c2", "linkedChannelId", "l2", "talkingToName", "Dee",
				"talkingToNumber", "5552004", "callStatus", "OUTSIDE_LINKED", "recording", "false", "linkedTime", "0", "inConference", "false",
				"spy", "false", "muted", "false", "userNumber", "", "roomNumber", "");
		waitUntil(() -> other.getLocalExtension("201").getLinkedCall("c2") != null);
		// Registered before the drop, since the drop of a call from another profile opens this
		// dialog.
		answerDialog(Messages.HeldCallTable_cannot_perform_action_title, true);
		view.nameColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], null, other.getLocalExtension("201").getLinkedCall("c2"));
		assertTrue(server.requestsWithin(300).isEmpty());
	}

	@Test
	void heldCallIsDraggedOutAsItself() {
		HeldCall ann = profile.getHeldCall("h1");
		// The duration column's drag adapter is used; the held call itself is the drag payload.
		assertTrue(view.durationColumn.getDragAdapter().canDrag(ann));
		assertSame(ann, view.durationColumn.getDragAdapter().getDragObject(ann));
		assertSame(HeldCallTransfer.getInstance(), view.durationColumn.getDragAdapter().getTransferType(ann));
	}

	@Test
	void editedNoteIsSentTrimmedWithTheOriginatingExtension() throws Exception {
		// The leading and trailing spaces must be trimmed before the note is sent.
		editNote(profile.getHeldCall("h1"), "  wants the manager  ");
		SocketMessageParser note = server.request();
		assertEquals("setHeldCallNoteAction", note.getType());
		assertArrayEquals(new String[] { "h1", "201", "wants the manager" },
				new String[] { note.getParam("id"), note.getParam("extension"), note.getParam("note") });
	}

	@Test
	void rightClickCopiesTheRow() throws Exception {
		Clipboard clipboard = new Clipboard(Display.getDefault());
		int before = menusShown();
		// The context menu adds a shell; waiting until the count is back keeps it from leaking
		// into later tests.
		int shells = Display.getDefault().getShells().length;
		// Button 3 is a right click, which opens the row menu.
		click(view.table, profile.getHeldCall("h1"), view.numberColumn, null, 3, 1);
		waitForMenu(before);
		choose(Messages.HeldCallView_copy_row_label);
		assertTrue(((String) clipboard.getContents(TextTransfer.getInstance())).startsWith(
				"Caller ID Name:Ann Caller ID Number:555-2001 Note: Duration:00:01:"));
		waitUntil(() -> Display.getDefault().getShells().length == shells);
		clipboard.dispose();
	}

	@Test
	void columnSettingsAndSortingAreKeptForTheNextView() throws Exception {
		hold("h2", "Bob", "5552002", "0");
		// The first click sorts by name and the second reverses it; the reopened view must keep
		// the reversed sort.
		view.nameColumn.headerSelected();
		view.nameColumn.headerSelected();
		int shells = Display.getDefault().getShells().length;
		openSettings();
		// Choosing the note entry toggles the note column off.
		choose(Messages.HeldCallView_columns_label, Messages.HeldCallTable_note_label);
		openSettings();
		choose(Messages.HelCallView_font_size_label, "10pt");
		openSettings();
		choose(Messages.HeldCallView_row_height_label, "30px");
		waitUntil(() -> Display.getDefault().getShells().length == shells);
		view.nameColumn.resized(150);
		// Swaps the first and last positions, so the duration column, shown last before, moves
		// first.
		int[] order = view.table.getViewer().getTable().getColumnOrder();
		view.table.getViewer().getTable().setColumnOrder(new int[] { order[3], order[1], order[2], order[0] });
		TestClient.settle();

		// Disposing and reopening makes the new view read every setting back from the preference
		// store.
		TestClient.dispose(view, viewShell);
		openView();
		waitUntil(() -> rows(view.table).length == 2);
		assertFalse(view.isColumnVisible(SortColumn.NOTE));
		assertEquals(10, view.getFontSize());
		assertEquals(30, view.getRowHeight());
		assertEquals(150, view.nameColumn.getInitialWidth());
		assertSame(view.durationColumn, view.table.getColumns()[0]);
		assertSame(view.nameColumn, view.table.getSortingColumn());
		assertTrue(view.table.isSortReversed());
		// Names sorted in reverse put Bob before Ann.
		assertSame(profile.getHeldCall("h2"), rows(view.table)[0]);
	}

	@Test
	void thirdHeaderClickUnsortsAndResetRestoresTheDefaults() throws Exception {
		// Three header clicks go ascending, reversed, then unsorted.
		for (int i = 0; i < 3; i++) {
			view.numberColumn.headerSelected();
		}
		assertNull(view.table.getSortingColumn());
		// The sort is saved under TableSortColumn. plus the profile name, with NONE meaning
		// unsorted.
		assertEquals("NONE", preferences.getString("TableSortColumn." + profile.getName()));

		// Sorting by duration first gives the reset a sort to clear as well as a hidden column.
		view.durationColumn.headerSelected();
		openSettings();
		choose(Messages.HeldCallView_columns_label, Messages.HelCallView_caller_id_number_label);
		assertFalse(view.isColumnVisible(SortColumn.NUMBER));
		openSettings();
		choose(Messages.HeldCallView_reset_to_default_label);
		assertTrue(view.isColumnVisible(SortColumn.NUMBER));
		assertNull(view.table.getSortingColumn());
		waitUntil(() -> rows(view.table).length == 1);
	}

	@Test
	void disconnectEmptiesTheTable() throws Exception {
		profile.disconnect(true);
		waitUntil(() -> rows(view.table).length == 0);
	}

	@Test
	void startupRegistersTheViewWithTheCore() {
		new Startup().earlyStartup();
		// earlyStartup registers the view on the profile under its view id with the display name
		// Held Calls.
		assertEquals("Held Calls", profile.getPluginProfileViews().get("heldcallsplugin.views.HeldCallsView").displayName);
	}

	/**
	 * The view on a profile logged in to the real server, whose Asterisk is the manager-interface
	 * stand-in: a call dropped on it is held on the PBX and shows with its caller and running
	 * duration; its note comes back from the server; a double-click takes it off hold to the
	 * originating extension.
	 */
	@Test
	void callsHeldOnTheRealServer() throws Exception {
		// The view set up before each test is on the scripted profile, so it is disposed and
		// reopened on the live profile.
		TestClient.dispose(view, viewShell);
		profile = TestClient.loginLive();
		openView();
		Call call = TestClient.aliceTalkingToBob(profile);
		// With 101 as the originating extension, the dropped call is held by 101.
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("101"));
		view.nameColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], null, call);
		waitUntil(() -> rows(view.table).length == 1);
		HeldCall bob = (HeldCall) rows(view.table)[0];
		assertEquals("Bob 102", view.nameColumn.getText(bob) + " " + view.numberColumn.getText(bob));
		// Works as a string comparison because the duration has the fixed HH:MM:SS form.
		waitUntil(() -> view.durationColumn.getText(bob).compareTo("00:00:00") > 0);
		// Asks the PBX for its channels to confirm that a hold channel really exists.
		assertTrue(TestServer.pbx.command("core show channels").contains("c-x-operator-panel-hold"));

		editNote(bob, "calls back");
		waitUntil(() -> view.noteColumn.getText(bob).equals("calls back"));
		// Switching the originating extension to 103 sends the call off hold to 103 instead of
		// 101.
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("103"));
		click(view.table, bob, view.nameColumn, null, 1, 2);
		waitUntil(() -> rows(view.table).length == 0 && !profile.getLocalExtension("103").getCallStack().isEmpty());
		assertEquals("Bob", profile.getLocalExtension("103").getCallStack().get(0).getTalkingToName());
		// The log contents are the failure message, so any logged core error is shown if this
		// fails.
		assertTrue(TestClient.coreLog.isEmpty(), TestClient.coreLog.toString());
	}
}
