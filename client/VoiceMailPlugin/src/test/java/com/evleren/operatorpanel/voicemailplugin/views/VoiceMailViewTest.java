/*
 * Drives the voice mail view against a fake server that the test controls. Each test gets a new
 * server and a new profile whose mailbox 201 is filled by broadcasts, then a view opened as the
 * workbench opens it. The test acts on the view through clicks, menus, keys and dialogs, and
 * checks the requests the server receives. A static preference store is shared by the activator
 * and every view, so a setting that one view writes is read by the next view opened on the same
 * profile.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.answerDialog;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.choose;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menuItem;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menusShown;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.select;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitForMenu;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.voicemailplugin.Activator;
import com.evleren.operatorpanel.voicemailplugin.Startup;

/**
 * The voice mail view of a profile, opened as the workbench opens it, on messages the server
 * pushes; what the user does in it reaches the server as the requests the server handles.
 */
class VoiceMailViewTest {
	/**
	 * Shared for the whole class because the activator is installed only once; per-profile keys
	 * keep tests apart.
	 */
	private static final PreferenceStore preferences = new PreferenceStore();
	/**
	 * Gives every test a new profile name (Office1, Office2, ...), so preference keys that end in
	 * the profile name never carry over from an earlier test.
	 */
	private static int profiles = 0;
	private TestClient.Server server;
	private Profile profile;
	private VoiceMailView view;
	private Shell viewShell;

	/**
	 * Runs once: every later view gets its preferences from the shared store.
	 */
	@BeforeAll
	static void client() throws Exception {
		TestClient.install(new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}
		}, Activator.class, "instance");
	}

	/** A profile whose mailbox 201 holds one message in each folder (two in the inbox tab: new Ann, read Bob); its view open on Inbox. */
	@BeforeEach
	void open() throws Exception {
		// A new fake server for each test, so no test sees another test's requests.
		server = new TestClient.Server();
		profile = TestClient.connect("Office" + ++profiles, server);
		// The times are an hour apart, so Bob (old) is newer than Ann (new) and comes first in the
		// inbox tab.
		message("Inbox", "i1", "Ann", "5551001", "00:00:05", 1700000000);
		message("Old", "o1", "Bob", "5551002", "00:00:12", 1700003600);
		message("Work", "w1", "Cid", "5551003", "00:00:19", 1700007200);
		message("Family", "f1", "Dee", "5551004", "00:00:26", 1700010800);
		message("Friends", "r1", "Eve", "5551005", "00:00:33", 1700014400);
		// Friends is the last of the five broadcasts; the view opens only once it has reached the
		// profile, so the view is built from a filled profile.
		waitUntil(() -> profile.getFriendsVoiceMail(false).size() == 1);
		view = new VoiceMailView();
		viewShell = TestClient.openView(view, profile.getName());
	}

	@AfterEach
	void close() {
		TestClient.dispose(view, viewShell);
	}

	/**
	 * Sends "add<folder>VoiceMailItem" for extension 201, for example "addOldVoiceMailItem" for
	 * folder "Old", with the popup turned off and the time sent as decimal epoch seconds.
	 */
	private void message(String folder, String id, String name, String number, String duration, long time) throws Exception {
		server.broadcast("add" + folder + "VoiceMailItem", "extension", "201", "id", id, "callerIdName", name, "callerIdNumber", number,
				"duration", duration, "time", Long.toString(time), "popupNotification", "false");
	}

	/**
	 * Caller names of the table's rows as a set, so tests ignore row order; repeated names merge.
	 */
	private static Set<String> names(VoiceMailComposite table) {
		Set<String> names = new HashSet<String>();
		for (Object row : rows(table.table)) {
			names.add(((Profile.VoiceMailItem) row).callerIdName);
		}
		return names;
	}

	/**
	 * Returns the first row with that caller name, or null, which the waitUntil conditions rely on
	 * while a message is still missing.
	 */
	private Profile.VoiceMailItem item(VoiceMailComposite table, String name) {
		for (Object row : rows(table.table)) {
			if (((Profile.VoiceMailItem) row).callerIdName.equals(name)) {
				return (Profile.VoiceMailItem) row;
			}
		}
		return null;
	}

	/**
	 * Counts the menus shown before a single button-3 click on the row's cell, then waits for a
	 * new menu, so that choose acts on this menu and not on an earlier one.
	 */
	private void rightClick(VoiceMailComposite table, String name, CustomTableColumn column) throws Exception {
		int before = menusShown();
		click(table.table, item(table, name), (CustomTableColumn) column, null, 3, 1);
		waitForMenu(before);
	}

	/**
	 * The params are read as name, value pairs; ("voiceMailId", "i1") checks that
	 * getParam("voiceMailId") equals "i1", and the name is used as the failure message.
	 */
	private static void assertRequest(SocketMessageParser request, String type, String... params) {
		assertEquals(type, request.getType());
		for (int i = 0; i < params.length; i += 2) {
			assertEquals(params[i + 1], request.getParam(params[i]), params[i]);
		}
	}

	@Test
	void tabsShowTheirFoldersAndTheLastTabIsKept() throws Exception {
		Vector<String> tabs = new Vector<String>();
		for (CTabItem tab : view.tabFolder.getItems()) {
			tabs.add(tab.getText());
		}
		assertEquals(Arrays.asList("Inbox", "Work", "Family", "Friends", "All"), tabs);
		assertSame(view.inboxTab, view.tabFolder.getSelection());
		assertEquals(new HashSet<String>(Arrays.asList("Ann", "Bob")), names(view.inboxTable));
		assertEquals(new HashSet<String>(Arrays.asList("Cid")), names(view.workTable));
		assertEquals(new HashSet<String>(Arrays.asList("Dee")), names(view.familyTable));
		assertEquals(new HashSet<String>(Arrays.asList("Eve")), names(view.friendsTable));
		assertEquals(5, names(view.allTable).size());

		// setSelection alone sends no Selection event in SWT, so the event the view listens for is
		// sent by hand to make it record the tab.
		Event event = new Event();
		event.item = view.friendsTab;
		view.tabFolder.setSelection(view.friendsTab);
		view.tabFolder.notifyListeners(SWT.Selection, event);
		// A second view on the same profile must open on Friends, read back from the shared store.
		VoiceMailView again = new VoiceMailView();
		Shell againShell = TestClient.openView(again, profile.getName());
		assertSame(again.friendsTab, again.tabFolder.getSelection());
		again.dispose();
		againShell.dispose();
	}

	@Test
	void tableShowsTypeNameNumberExtensionDurationAndDate() throws Exception {
		VoiceMailComposite inbox = view.inboxTable;
		Profile.VoiceMailItem ann = item(inbox, "Ann");
		assertEquals("Ann", inbox.nameColumn.getText(ann));
		assertEquals("555-1001", inbox.numberColumn.getText(ann));
		assertEquals("201", inbox.extensionColumn.getText(ann));
		assertEquals("00:00:05", inbox.durationColumn.getText(ann));
		assertEquals(DateFormat.getDateTimeInstance().format(new Date(1700000000000L)), inbox.dateTimeColumn.getText(ann));
		// newest first; an unread message is bold, a read one not
		assertArrayEquals(new Object[] { item(inbox, "Bob"), ann }, rows(inbox.table));
		assertEquals(SWT.BOLD, inbox.dateTimeColumn.getTextWeight(ann));
		assertEquals(SWT.NORMAL, inbox.dateTimeColumn.getTextWeight(item(inbox, "Bob")));
		// the folder icon column is shown on the Inbox and All tabs only
		assertTrue(inbox.isColumnVisible(VoiceMailColumn.TYPE));
		assertTrue(view.allTable.isColumnVisible(VoiceMailColumn.TYPE));
		assertFalse(view.workTable.isColumnVisible(VoiceMailColumn.TYPE));
	}

	@Test
	void messagesArrivingMovingAndLeavingShowAtOnce() throws Exception {
		// Fay joins Work, and All grows from 5 to 6.
		message("Work", "w2", "Fay", "5551006", "00:00:40", 1700018000);
		waitUntil(() -> names(view.workTable).contains("Fay") && names(view.allTable).size() == 6);
		// a message read elsewhere leaves the inbox and comes back as old
		server.broadcast("removeInboxVoiceMailItem", "id", "i1");
		message("Old", "i1", "Ann", "5551001", "00:00:05", 1700000000);
		waitUntil(() -> item(view.inboxTable, "Ann") != null && item(view.inboxTable, "Ann").folder == Profile.VoiceMailFolder.OLD);
		// Clearing Friends also drops Eve from All, taking it from 6 back to 5.
		server.broadcast("clearFriendsVoiceMail", "extension", "201");
		waitUntil(() -> rows(view.friendsTable.table).length == 0 && names(view.allTable).size() == 5);
	}

	@Test
	void folderIconMarksReadAndUnread() throws Exception {
		VoiceMailComposite inbox = view.inboxTable;
		click(inbox.table, item(inbox, "Ann"), inbox.typeColumn, inbox.typeColumn.getButtons()[0], 1, 1);
		assertRequest(server.request(), "moveVoiceMailAction", "mailBoxExtension", "201", "sourceFolder", "inbox", "destinationFolder", "old", "voiceMailId", "i1");
		click(inbox.table, item(inbox, "Bob"), inbox.typeColumn, inbox.typeColumn.getButtons()[0], 1, 1);
		assertRequest(server.request(), "moveVoiceMailAction", "sourceFolder", "old", "destinationFolder", "inbox", "voiceMailId", "o1");
	}

	@Test
	void listenButtonAndDoubleClickCallTheListenersPhone() throws Exception {
		VoiceMailComposite inbox = view.inboxTable;
		click(inbox.table, item(inbox, "Ann"), inbox.actionsColumn, inbox.actionsColumn.getButtons()[0], 1, 1);
		assertRequest(server.request(), "listenToVoiceMailAction", "originatingExtension", "201", "mailBoxExtension", "201", "folder", "inbox", "voiceMailId", "i1");
		click(inbox.table, item(inbox, "Bob"), inbox.nameColumn, null, 1, 2);
		assertRequest(server.request(), "listenToVoiceMailAction", "originatingExtension", "201", "folder", "old", "voiceMailId", "o1");
	}

	@Test
	void dialBackWithAndWithoutOutsideLine() throws Exception {
		// settle lets the display handle pending events before the Work table is clicked.
		view.tabFolder.setSelection(view.workTab);
		TestClient.settle();
		VoiceMailComposite work = view.workTable;
		// The second actions button dials back without the outside line; the number cell's menu
		// has the entry that adds it.
		click(work.table, item(work, "Cid"), work.actionsColumn, work.actionsColumn.getButtons()[1], 1, 1);
		assertRequest(server.request(), "originateInsideAction", "fromExtension", "201", "to", "5551003", "appendOutsideLineNumber", "false");
		rightClick(work, "Cid", work.numberColumn);
		choose("Dial with Outside Line Number");
		assertRequest(server.request(), "originateInsideAction", "fromExtension", "201", "to", "5551003", "appendOutsideLineNumber", "true");
	}

	@Test
	void forwardToTheExtensionsCheckedInTheTree() throws Exception {
		// The profile must hold the Everyone right and the Sales directory before the dialog
		// opens, because the dialog's tree is built from them.
		server.broadcast("updateCanViewEveryone", "canViewEveryone", "true");
		server.broadcast("addExtensionDirectory", "name", "Sales", "owner", "operator");
		server.broadcast("addExtensionToDirectory", "directory", "Sales", "extension", "203", "name", "Desk 203");
		waitUntil(() -> profile.canViewEveryone() && profile.getExtensionDirectories().containsKey("Sales")
				&& profile.getExtensionDirectories().get("Sales").getExtensions().size() == 1);
		VoiceMailComposite inbox = view.inboxTable;
		// The third actions button opens the forward dialog; the loop keeps the last visible shell
		// with that title.
		click(inbox.table, item(inbox, "Ann"), inbox.actionsColumn, inbox.actionsColumn.getButtons()[2], 1, 1);
		Shell dialog = null;
		for (Shell shell : Display.getDefault().getShells()) {
			if ("Forward Voice Mail".equals(shell.getText()) && shell.isVisible()) {
				dialog = shell;
			}
		}
		// find searches depth-first, so this is the dialog's first Tree, and the Button below is
		// its first button.
		Tree tree = find(dialog, Tree.class);
		assertEquals("Everyone", tree.getItem(0).getText());
		assertEquals("Sales", tree.getItem(1).getText());
		// Everyone holds 202 and 203; Sales' 203 is the same entry and is forwarded to once
		check(tree, tree.getItem(0));
		check(tree, tree.getItem(1));
		find(dialog, Button.class).notifyListeners(SWT.Selection, new Event());
		Set<String> destinations = new HashSet<String>();
		// add returns false for a destination already seen, so a second forward to 203 fails the
		// assertion.
		for (SocketMessageParser request : server.requestsWithin(500)) {
			assertRequest(request, "forwardVoiceMailAction", "mailBoxExtension", "201", "sourceFolder", "inbox", "voiceMailId", "i1");
			assertTrue(destinations.add(request.getParam("destinationExtension")));
		}
		assertEquals(new HashSet<String>(Arrays.asList("202", "203")), destinations);
		assertTrue(dialog.isDisposed());
	}

	/**
	 * setChecked sends no event, so a Selection with detail CHECK is sent as a click on the check
	 * box would send it.
	 */
	private static void check(Tree tree, TreeItem item) {
		item.setChecked(true);
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		tree.notifyListeners(SWT.Selection, event);
	}

	/**
	 * Depth-first and pre-order: returns the control itself when it matches, else the first match
	 * among its descendants, else null.
	 */
	private static <T extends Control> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void moveOneOrTheSelectedToAFolder() throws Exception {
		VoiceMailComposite inbox = view.inboxTable;
		rightClick(inbox, "Ann", inbox.extensionColumn);
		// The move menu leaves out the folder the message is already in.
		assertNull(menuItem("Move to Folder", "Inbox"));
		choose("Move to Folder", "Work");
		assertRequest(server.request(), "moveVoiceMailAction", "mailBoxExtension", "201", "sourceFolder", "inbox", "destinationFolder", "work", "voiceMailId", "i1");

		// With two rows selected, each message is moved from its own folder, so inbox:i1 and
		// old:o1 both go to family.
		select(inbox.table, item(inbox, "Ann"), item(inbox, "Bob"));
		rightClick(inbox, "Ann", inbox.dateTimeColumn);
		choose("Move Selected to", "Family");
		Set<String> moved = new HashSet<String>();
		for (SocketMessageParser request : server.requestsWithin(500)) {
			assertRequest(request, "moveVoiceMailAction", "destinationFolder", "family");
			moved.add(request.getParam("sourceFolder") + ":" + request.getParam("voiceMailId"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("inbox:i1", "old:o1")), moved);
	}

	@Test
	void deleteAfterConfirmationFromTheButtonOrTheDeleteKey() throws Exception {
		VoiceMailComposite inbox = view.inboxTable;
		// The next confirmation is answered No, so no request may arrive within 300 ms.
		answerDialog("Delete Voice Mail", false);
		click(inbox.table, item(inbox, "Ann"), inbox.actionsColumn, inbox.actionsColumn.getButtons()[3], 1, 1);
		assertEquals(0, server.requestsWithin(300).size());
		answerDialog("Delete Voice Mail", true);
		click(inbox.table, item(inbox, "Ann"), inbox.actionsColumn, inbox.actionsColumn.getButtons()[3], 1, 1);
		assertRequest(server.request(), "deleteVoiceMailAction", "mailBoxExtension", "201", "folder", "inbox", "voiceMailId", "i1");

		select(inbox.table, item(inbox, "Ann"), item(inbox, "Bob"));
		answerDialog("Delete Voice Mail", true);
		// One confirmation covers the whole selection: the DEL key deletes both Ann and Bob, each
		// from its own folder.
		TestClient.press(inbox.table, SWT.DEL);
		Set<String> deleted = new HashSet<String>();
		for (SocketMessageParser request : server.requestsWithin(500)) {
			deleted.add(request.getType() + ":" + request.getParam("folder") + ":" + request.getParam("voiceMailId"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("deleteVoiceMailAction:inbox:i1", "deleteVoiceMailAction:old:o1")), deleted);
	}

	@Test
	void copyTheClickedCellOrTheRow() throws Exception {
		VoiceMailComposite inbox = view.inboxTable;
		Profile.VoiceMailItem ann = item(inbox, "Ann");
		Clipboard clipboard = new Clipboard(Display.getDefault());
		// Copy Cell puts exactly the text of the clicked column on the clipboard.
		for (CustomTableTextColumn column : Arrays.asList(inbox.nameColumn, inbox.numberColumn,
				inbox.extensionColumn, inbox.durationColumn, inbox.dateTimeColumn)) {
			rightClick(inbox, "Ann", column);
			choose("Copy Cell");
			assertEquals(column.getText(ann), clipboard.getContents(TextTransfer.getInstance()));
		}
		rightClick(inbox, "Ann", inbox.nameColumn);
		choose("Copy Row");
		// Copy Row joins "Header:text" pairs with single spaces, in column order.
		assertEquals("Name:Ann Number:555-1001 Extension:201 Duration:00:00:05 Date/Time:" + inbox.dateTimeColumn.getText(ann),
				clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
	}

	@Test
	void headerClicksSortAndTableSettingsAreKept() throws Exception {
		VoiceMailComposite inbox = view.inboxTable;
		// Column 1 is the name header. The first click sorts ascending (Ann, Bob), the second
		// descending, and the third turns sorting off, which is stored as "NONE".
		TableColumn nameHeader = inbox.table.getViewer().getTable().getColumn(1);
		nameHeader.notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new Object[] { item(inbox, "Ann"), item(inbox, "Bob") }, rows(inbox.table));
		nameHeader.notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new Object[] { item(inbox, "Bob"), item(inbox, "Ann") }, rows(inbox.table));
		nameHeader.notifyListeners(SWT.Selection, new Event());
		assertEquals("NONE", preferences.getString("TableSortColumn.INBOX." + profile.getName()));

		int before = menusShown();
		// The settings menu is shown asynchronously, so the menu count is taken before each run
		// and the test waits for it to grow.
		new TableSettingsAction(view, "Table Settings").run();
		waitForMenu(before);
		choose("Show Lines");
		before = menusShown();
		new TableSettingsAction(view, "Table Settings").run();
		waitForMenu(before);
		choose("Columns", "Duration");
		assertFalse(inbox.isColumnVisible(VoiceMailColumn.DURATION));
		// A new view reads the line setting and hidden columns back from the shared store.
		VoiceMailView again = new VoiceMailView();
		Shell againShell = TestClient.openView(again, profile.getName());
		assertTrue(again.inboxTable.areLinesVisible());
		assertFalse(again.inboxTable.isColumnVisible(VoiceMailColumn.DURATION));
		again.dispose();
		againShell.dispose();
	}

	@Test
	void startupRegistersTheViewForEveryProfile() {
		// The view is registered under its id with the display name "Voice Mail".
		new Startup().earlyStartup();
		assertEquals("Voice Mail", profile.getPluginProfileViews().get("voicemailplugin.views.VoiceMailView").displayName);
	}
}
