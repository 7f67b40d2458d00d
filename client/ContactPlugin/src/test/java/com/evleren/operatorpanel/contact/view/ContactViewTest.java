/*
 * Drives a ContactView through the workbench helpers of TestClient and checks both directions of
 * traffic: contacts broadcast by a TestClient.Server fill the table, and clicks, dialogs, keys,
 * drops and menu choices in the view must produce exactly the requests asserted. Each test gets a
 * fresh server, a profile with a new name and three contacts (Ann, Bob, Cid), and a freshly opened
 * view; the view is disposed after each test. client() runs once before all of this and installs
 * the plugin activators whose preference stores the tests read and change. Private fields of the
 * view (the table and its columns) are reached by reflection, and drops are injected straight into
 * the SWT drop target.
 */
package com.evleren.operatorpanel.contact.view;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.answerDialog;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.choose;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menusShown;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.select;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitForMenu;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Contact;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.contact.Activator;
import com.evleren.operatorpanel.contact.Startup;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

/**
 * The contacts view of a profile, opened as the workbench opens it, on the contacts the server
 * pushes; what the user does in it reaches the server as the requests the server handles.
 */
class ContactViewTest {
	/**
	 * Shared by every test in the class; the view stores its settings under keys suffixed with the
	 * profile name, so the distinct names from profiles keep one test's settings from leaking into
	 * the next.
	 */
	private static final PreferenceStore preferences = new PreferenceStore();
	/**
	 * Holds the transferType that decides how a dropped call is transferred; tests change it and
	 * must put it back to its default so later drops are blind again.
	 */
	private static final PreferenceStore otherExtensionsPreferences = new PreferenceStore();
	/**
	 * Incremented before use, so the first profile is named Contacts1, the second Contacts2, and
	 * so on.
	 */
	private static int profiles = 0;
	private TestClient.Server server;
	private Profile profile;
	private ContactView view;
	private Shell viewShell;

	@BeforeAll
	static void client() throws Exception {
		// The anonymous Activator makes the view read and write the static preferences store and
		// borrow the core plugin's workbench.
		TestClient.install(new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}

			public IWorkbench getWorkbench() {
				return com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getWorkbench();
			}
		}, Activator.class, "plugin");
		// With this default, setToDefault("transferType") restores blind transfers.
		otherExtensionsPreferences.setDefault("transferType", "blind");
		// The instance is not kept, so only what its construction does matters here; its
		// getPreferenceStore hands out the store above.
		new com.evleren.operatorpanel.otherextensionsplugin.Activator() {
			public IPreferenceStore getPreferenceStore() {
				return otherExtensionsPreferences;
			}
		};
	}

	@BeforeEach
	void open() throws Exception {
		server = new TestClient.Server();
		profile = TestClient.connect("Contacts" + ++profiles, server);
		contact("c1", "Ann", "Archer", "555-1001", "VIP");
		contact("c2", "Bob", "Baker", "+1 (555) 100-2002", "");
		contact("c3", "Cid", "Cole", "5553003", "night shift");
		// Broadcasts are handled asynchronously, so this waits for all three contacts to reach the
		// profile before the view opens; the table then starts with three rows.
		waitUntil(() -> profile.getContacts().size() == 3);
		view = new ContactView();
		viewShell = TestClient.openView(view, profile.getName());
	}

	@AfterEach
	void close() {
		TestClient.dispose(view, viewShell);
	}

	/**
	 * Only sends the broadcast; callers that need the contact in the model must wait for it
	 * themselves.
	 */
	private void contact(String id, String first, String last, String phone, String note) throws Exception {
		server.broadcast("addContact", "id", id, "firstName", first, "lastName", last, "phoneNumber", phone, "note", note);
	}

	/**
	 * A missing or renamed field throws an AssertionError, so the test fails with the reflective
	 * cause attached.
	 */
	private Object field(String name) {
		try {
			Field field = ContactView.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(view);
		}
		catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private CustomTable table() {
		return (CustomTable) field("table");
	}

	/**
	 * Compares rows by first name as a set, so table order does not matter to the filter checks.
	 */
	private Set<String> names() {
		Set<String> names = new HashSet<String>();
		for (Object row : rows(table())) {
			names.add(((Contact) row).getFirstName());
		}
		return names;
	}

	private Contact contact(String id) {
		return profile.getContacts().get(id);
	}

	/**
	 * params alternates names and values, e.g. ("id", "c1") checks that getParam("id") equals "c1"
	 * and reports "id" on failure; parameters not listed are not checked, and an odd count runs
	 * past the array end.
	 */
	private static void assertRequest(SocketMessageParser request, String type, String... params) {
		assertEquals(type, request.getType());
		for (int i = 0; i < params.length; i += 2) {
			assertEquals(params[i + 1], request.getParam(params[i]), params[i]);
		}
	}

	/**
	 * Breadth-first walk over every descendant of the shell; the tests pick fields by index (0
	 * first name, 1 last name, 2 phone, 3 note), so they rely on this visiting order.
	 */
	private static Vector<Control> all(Shell shell, Class<?> type) {
		Vector<Control> found = new Vector<Control>();
		Vector<Control> pending = new Vector<Control>(Arrays.asList(shell.getChildren()));
		while (!pending.isEmpty()) {
			Control control = pending.remove(0);
			if (type.isInstance(control)) {
				found.add(control);
			}
			if (control instanceof org.eclipse.swt.widgets.Composite) {
				pending.addAll(Arrays.asList(((org.eclipse.swt.widgets.Composite) control).getChildren()));
			}
		}
		return found;
	}

	/**
	 * Waits for a visible shell whose title matches exactly; if several match, the last one in
	 * getShells() is returned.
	 */
	private static Shell dialog(String title) throws Exception {
		Shell[] found = new Shell[1];
		waitUntil(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (title.equals(shell.getText()) && shell.isVisible()) {
					found[0] = shell;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Fires Selection on every button with that label, directly, whether or not the button is
	 * enabled.
	 */
	private static void press(Shell shell, String label) {
		for (Control button : all(shell, Button.class)) {
			if (((Button) button).getText().equals(label)) {
				button.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	/**
	 * Runs each toolbar action whose text matches; every item is cast to ActionContributionItem,
	 * so the toolbar must hold nothing else.
	 */
	private void toolbar(String label) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (label.equals(((ActionContributionItem) item).getAction().getText())) {
				((ActionContributionItem) item).getAction().run();
			}
		}
	}

	@Test
	void tableListsContactsAndSearchFilters() throws Exception {
		// "BA" matches only Bob Baker, so the filter ignores case, and "night" matches only Cid
		// through his note, so notes are searched too.
		assertEquals(new HashSet<String>(Arrays.asList("Ann", "Bob", "Cid")), names());
		Text search = (Text) all(viewShell, Text.class).get(0);
		search.setText("BA");
		assertEquals(new HashSet<String>(Arrays.asList("Bob")), names());
		search.setText("night");
		assertEquals(new HashSet<String>(Arrays.asList("Cid")), names());
		search.setText("");

		// An update and a removal are sent together and only the combined result is awaited,
		// because both arrive asynchronously.
		server.broadcast("updateContact", "id", "c1", "firstName", "Anna", "lastName", "Archer", "phoneNumber", "555-1001", "note", "VIP");
		server.broadcast("removeContact", "id", "c2");
		waitUntil(() -> names().equals(new HashSet<String>(Arrays.asList("Anna", "Cid"))));
	}

	@Test
	void addContactThroughTheDialogNeedsAPhoneNumber() throws Exception {
		toolbar("New contact");
		Shell dialog = dialog("New contact");
		Vector<Control> texts = all(dialog, Text.class);
		((Text) texts.get(0)).setText(" Dee ");
		press(dialog, "Add");
		// The last label in walk order is the error line; it must show and no request may reach
		// the server within 300 ms.
		Label error = (Label) all(dialog, Label.class).lastElement();
		assertTrue(error.getVisible());
		assertEquals("Please provide a phone number.", error.getText());
		assertTrue(server.requestsWithin(300).isEmpty());

		((Text) texts.get(2)).setText("5554004");
		// Pressing Enter in the note field submits like Add, and the dialog closes once the
		// request is sent.
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		texts.get(3).notifyListeners(SWT.KeyDown, enter);
		assertRequest(server.request(), "addContactAction", "firstName", "Dee", "lastName", "", "phoneNumber", "5554004", "note", "");
		assertTrue(dialog.isDisposed());
		// The new row appears only after the server broadcasts the contact back; submitting alone
		// does not add it.
		contact("c4", "Dee", "", "5554004", "");
		waitUntil(() -> rows(table()).length == 4);
	}

	@Test
	void editAndDeleteButtonsAndTheDeleteKey() throws Exception {
		// Button 0 of the action column edits and button 1 deletes.
		CustomTableButtonColumn actions = (CustomTableButtonColumn) field("actionColumn");
		click(table(), contact("c1"), actions, actions.getButtons()[0], 1, 1);
		Shell dialog = dialog("Edit contact");
		Vector<Control> texts = all(dialog, Text.class);
		assertEquals("Ann Archer 555-1001 VIP", ((Text) texts.get(0)).getText() + " " + ((Text) texts.get(1)).getText() + " "
				+ ((Text) texts.get(2)).getText() + " " + ((Text) texts.get(3)).getText());
		((Text) texts.get(3)).setText("VIP, mornings");
		press(dialog, "Save");
		assertRequest(server.request(), "editContactAction", "id", "c1", "firstName", "Ann", "lastName", "Archer", "phoneNumber", "555-1001",
				"note", "VIP, mornings");

		// The answer to the confirmation dialog is set before the click that opens it; answering
		// false must send nothing within 500 ms.
		answerDialog("Delete Contact", false);
		click(table(), contact("c1"), actions, actions.getButtons()[1], 1, 1);
		assertTrue(server.requestsWithin(500).isEmpty());
		answerDialog("Delete Contact", true);
		click(table(), contact("c1"), actions, actions.getButtons()[1], 1, 1);
		assertRequest(server.request(), "removeContactAction", "id", "c1");

		select(table(), contact("c2"), contact("c3"));
		answerDialog("Delete Contact", true);
		// With two rows selected, the Delete key sends one removal per contact; the order is not
		// asserted, so a set is compared.
		TestClient.press(table(), SWT.DEL);
		Set<String> removed = new HashSet<String>();
		for (SocketMessageParser request : server.requestsWithin(500)) {
			removed.add(request.getType() + " " + request.getParam("id"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("removeContactAction c2", "removeContactAction c3")), removed);
	}

	@Test
	void doubleClickDialsTheNumbersDigitsFromTheOriginatingExtension() throws Exception {
		CustomTableColumn firstName = (CustomTableColumn) field("firstNameColumn");
		// Of these two double-clicks, only the one with 1 as its fifth argument leads to a dial,
		// and exactly one request follows.
		click(table(), contact("c2"), firstName, null, 3, 2);
		click(table(), contact("c2"), firstName, null, 1, 2);
		// The phone "+1 (555) 100-2002" is reduced to its digits, 15551002002, and dialled from
		// extension 201.
		assertRequest(server.request(), "originateInsideAction", "fromExtension", "201", "to", "15551002002", "appendOutsideLineNumber", "false");
		assertTrue(server.requestsWithin(300).isEmpty());
	}

	/** Drops an object on a contact's first-name cell through the table's drop target, as SWT does. */
	private void drop(Contact contact, Transfer transfer, Object data) throws Exception {
		Table swtTable = table().getViewer().getTable();
		// The item index is the contact's position in rows(), so the table items must be in the
		// same order as rows().
		Rectangle cell = swtTable.getItem(Arrays.asList(rows(table())).indexOf(contact)).getBounds(0);
		Point point = swtTable.toDisplay(cell.x + 5, cell.y + 5);
		// DNDEvent is not public in SWT, so its constructor and its dataType field are opened by
		// reflection.
		Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		Field dataType = event.getClass().getDeclaredField("dataType");
		dataType.setAccessible(true);
		dataType.set(event, transfer.getSupportedTypes()[0]);
		event.x = point.x;
		event.y = point.y;
		event.item = swtTable.getItem(Arrays.asList(rows(table())).indexOf(contact));
		event.data = data;
		event.doit = true;
		event.detail = DND.DROP_MOVE;
		DropTarget target = (DropTarget) swtTable.getData(DND.DROP_TARGET_KEY);
		// DragEnter is sent before Drop, in the same order as a real drag.
		target.notifyListeners(DND.DragEnter, event);
		target.notifyListeners(DND.Drop, event);
	}

	@Test
	void droppedCallsAreTransferredToTheContactAsTheTransferTypeSays() throws Exception {
		// Sets up one call of each kind that can be dropped: a linked call on extension 201, a
		// held call, a queued caller and a conference user.
		server.broadcast("addCallToExtension", "extension", "201", "id", "SIP/201-0001", "linkedChannelId", "SIP/300-0002",
				"talkingToName", "Eve", "talkingToNumber", "300", "callStatus", "OUTSIDE_LINKED", "linkedTime", "0");
		server.broadcast("addHeldCall", "id", "SIP/401-0004", "callerIdName", "Gus", "callerIdNumber", "401", "note", "", "heldTime", "0");
		server.broadcast("addQueue", "queue", "500", "extension", "500", "abandonedCallNum", "0", "completedCallNum", "0",
				"averageHoldTime", "0", "max", "0", "serviceLevel", "0", "serviceLevelPerf", "0", "weight", "0", "display", "true");
		server.broadcast("addCallToQueue", "queue", "500", "id", "SIP/400-0003", "callerIdName", "Fay", "callerIdNumber", "400", "duration", "0");
		server.broadcast("addMeetMeRoom", "number", "600", "name", "Board", "temp", "false", "display", "true", "owner", "", "privateMode", "false");
		server.broadcast("addUserToMeetMeRoom", "roomNumber", "600", "userNumber", "1", "channelId", "SIP/403-0006", "callerIdName", "Ivy",
				"callerIdNumber", "403", "duration", "0", "muted", "false", "talking", "false");
		// Only the last broadcast is awaited; the earlier ones are assumed to have been handled
		// first, in sending order.
		waitUntil(() -> profile.getMeetMeRoom("600") != null && profile.getMeetMeRoom("600").getUsers().size() == 1);
		Call call = profile.getLocalExtension("201").getLinkedCalls().get("SIP/201-0001");
		// Discards any requests the setup caused, so the next server.request() is the transfer.
		server.requestsWithin(300);

		drop(contact("c1"), CallTransfer.getInstance(), call);
		// Blind transfer: localId is empty and the target is the contact's phone exactly as
		// stored, "555-1001", not reduced to digits as in dialling.
		assertRequest(server.request(), "transferAction", "id", "SIP/300-0002", "localId", "", "sourceType", "extension", "source", "201",
				"targetType", "contact", "target", "555-1001", "assisted", "false");
		otherExtensionsPreferences.setValue("transferType", "assisted");
		drop(contact("c1"), CallTransfer.getInstance(), call);
		// Assisted transfer also sends the extension's own channel as localId.
		assertRequest(server.request(), "transferAction", "id", "SIP/300-0002", "localId", "SIP/201-0001", "assisted", "true");
		otherExtensionsPreferences.setValue("transferType", "ask");
		// In "ask" mode a menu appears; the shell count is recorded so the wait below can confirm
		// the menu's shell is gone.
		int shells = Display.getDefault().getShells().length;
		int before = menusShown();
		drop(contact("c1"), CallTransfer.getInstance(), call);
		waitForMenu(before);
		choose("Blind transfer");
		assertRequest(server.request(), "transferAction", "id", "SIP/300-0002", "localId", "", "assisted", "false");
		waitUntil(() -> Display.getDefault().getShells().length == shells);
		otherExtensionsPreferences.setToDefault("transferType");

		// Held, queued and conference calls each give their own sourceType; held calls send an
		// empty source.
		drop(contact("c3"), HeldCallTransfer.getInstance(), profile.getHeldCalls().get("SIP/401-0004"));
		assertRequest(server.request(), "transferAction", "id", "SIP/401-0004", "sourceType", "hold", "source", "", "target", "5553003");
		drop(contact("c3"), QueueCallTransfer.getInstance(), profile.getQueue("500").getChannels().get("SIP/400-0003"));
		assertRequest(server.request(), "transferAction", "id", "SIP/400-0003", "sourceType", "queue", "source", "500", "target", "5553003");
		drop(contact("c3"), MeetMeUserCallTransfer.getInstance(), profile.getMeetMeRoom("600").getUsers().get("1"));
		assertRequest(server.request(), "transferAction", "id", "SIP/403-0006", "sourceType", "meetMeRoom", "source", "600", "target", "5553003");
	}

	@Test
	void copyCellAndRow() throws Exception {
		CustomTableColumn lastName = (CustomTableColumn) field("lastNameColumn");
		Clipboard clipboard = new Clipboard(Display.getDefault());
		int shells = Display.getDefault().getShells().length;
		int before = menusShown();
		// Opening the context menu twice on the last-name cell; Copy cell copies just that cell.
		click(table(), contact("c1"), lastName, null, 3, 1);
		waitForMenu(before);
		choose("Copy cell");
		assertEquals("Archer", clipboard.getContents(TextTransfer.getInstance()));
		before = menusShown();
		click(table(), contact("c1"), lastName, null, 3, 1);
		waitForMenu(before);
		choose("Copy row");
		// Copy row joins label:value pairs with spaces and leaves out the actions column.
		assertEquals("First Name:Ann Last Name:Archer Phone Number:555-1001 Note:VIP", clipboard.getContents(TextTransfer.getInstance()));
		waitUntil(() -> Display.getDefault().getShells().length == shells);
		clipboard.dispose();
	}

	@Test
	void tableSettingsAreKeptPerProfileUntilReset() throws Exception {
		String name = profile.getName();
		int shells = Display.getDefault().getShells().length;
		int before = menusShown();
		toolbar("Table settings");
		waitForMenu(before);
		// Hiding Note is saved right away under NoteColumnVisible.<profile name>.
		choose("Columns", "Note");
		assertFalse(view.isColumnVisible(ContactView.ColumnType.NOTE));
		assertFalse(preferences.getBoolean("NoteColumnVisible." + name));
		before = menusShown();
		toolbar("Table settings");
		waitForMenu(before);
		// Font sizes are stored under TableFontSize.<profile name>.
		choose("Font size", "12pt");
		assertEquals(12, preferences.getInt("TableFontSize." + name));
		waitUntil(() -> Display.getDefault().getShells().length == shells);

		for (org.eclipse.swt.widgets.TableColumn column : table().getViewer().getTable().getColumns()) {
			if (column.getText().equals("Last Name")) {
				// Two header clicks on Last Name give a reversed sort: Cole, Baker, Archer, so c3,
				// c2, c1.
				column.notifyListeners(SWT.Selection, new Event());
				column.notifyListeners(SWT.Selection, new Event());
			}
		}
		assertEquals("LAST_NAME", preferences.getString("TableSortColumn." + name));
		assertTrue(preferences.getBoolean("TableSortReversed." + name));
		assertEquals(Arrays.asList(contact("c3"), contact("c2"), contact("c1")), Arrays.asList(rows(table())));

		before = menusShown();
		toolbar("Table settings");
		waitForMenu(before);
		// Reset restores the Note column, font size 8 and no sort column, and keeps all three
		// rows.
		choose("Reset to default");
		assertTrue(view.isColumnVisible(ContactView.ColumnType.NOTE));
		assertEquals(8, preferences.getInt("TableFontSize." + name));
		assertTrue(view.getFontSize() < 12);
		assertEquals("NONE", preferences.getString("TableSortColumn." + name));
		assertEquals(3, rows(table()).length);
	}

	@Test
	void startupRegistersTheViewForEveryProfile() {
		// earlyStartup registers the view on the profile under the contactplugin.views.ContactView
		// id with the display name Contacts.
		new Startup().earlyStartup();
		assertEquals("Contacts", profile.getPluginProfileViews().get("contactplugin.views.ContactView").displayName);
	}

	/**
	 * The view on a profile logged in to the real server (its contacts in config/contacts.xml),
	 * whose Asterisk is the manager-interface stand-in: a contact added, edited and deleted through
	 * the dialog comes back from the server; a double-click dials it and a dropped call is
	 * transferred to it on the PBX, blind or assisted.
	 */
	@Test
	void contactsOnTheRealServer() throws Exception {
		// The fixture's view is replaced by one on the live profile; the AfterEach method then
		// disposes this new view.
		TestClient.dispose(view, viewShell);
		profile = TestClient.loginLive();
		view = new ContactView();
		viewShell = TestClient.openView(view, "Live");

		toolbar("New contact");
		Shell dialog = dialog("New contact");
		Vector<Control> texts = all(dialog, Text.class);
		((Text) texts.get(0)).setText("Carol");
		((Text) texts.get(2)).setText("(103)");
		press(dialog, "Add");
		waitUntil(() -> rows(table()).length == 1);
		Contact carol = (Contact) rows(table())[0];
		// settle() runs before the edit button is clicked.
		TestClient.settle();
		CustomTableButtonColumn actions = (CustomTableButtonColumn) field("actionColumn");
		click(table(), carol, actions, actions.getButtons()[0], 1, 1);
		dialog = dialog("Edit contact");
		((Text) all(dialog, Text.class).get(3)).setText("front desk");
		press(dialog, "Save");
		waitUntil(() -> "front desk".equals(carol.getNote()));

		drop(carol, CallTransfer.getInstance(), TestClient.aliceTalkingToBob(profile));
		Extension carolsExtension = profile.getLocalExtension("103");
		// A blind drop of Alice's call to Bob leaves Bob on Carol's extension; hanging up clears
		// it before the assisted case.
		waitUntil(() -> !carolsExtension.getCallStack().isEmpty() && "Bob".equals(carolsExtension.getCallStack().get(0).getTalkingToName()));
		profile.hangupCallAction(carolsExtension.getCallStack().get(0).getId());
		waitUntil(() -> carolsExtension.getCallStack().isEmpty());
		// assisted: Alice consults Carol while Bob waits, and hands Bob over by hanging up
		otherExtensionsPreferences.setValue("transferType", "assisted");
		Call alices = TestClient.aliceTalkingToBob(profile);
		drop(carol, CallTransfer.getInstance(), alices);
		otherExtensionsPreferences.setToDefault("transferType");
		// During the assisted transfer Carol first talks to Alice on a LOCAL_LINKED call; only
		// after Alice hangs up does Bob reach her.
		waitUntil(() -> !carolsExtension.getCallStack().isEmpty() && "Alice".equals(carolsExtension.getCallStack().get(0).getTalkingToName())
				&& carolsExtension.getCallStack().get(0).getCallStatus() == Call.CallStatus.LOCAL_LINKED);
		profile.hangupCallAction(alices.getId());
		waitUntil(() -> !carolsExtension.getCallStack().isEmpty() && "Bob".equals(carolsExtension.getCallStack().get(0).getTalkingToName()));
		profile.hangupCallAction(carolsExtension.getCallStack().get(0).getId());
		waitUntil(() -> carolsExtension.getCallStack().isEmpty());

		// Double-click dials from whichever extension is selected as originating, here 104, whose
		// party shows as Dave on Carol's extension.
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("104"));
		click(table(), carol, (CustomTableColumn) field("firstNameColumn"), null, 1, 2);
		waitUntil(() -> !carolsExtension.getCallStack().isEmpty() && "Dave".equals(carolsExtension.getCallStack().get(0).getTalkingToName()));

		answerDialog("Delete Contact", true);
		click(table(), carol, actions, actions.getButtons()[1], 1, 1);
		waitUntil(() -> rows(table()).length == 0);
		// Any error logged by the core during the run fails the test, with the log as message.
		assertTrue(TestClient.coreLog.isEmpty(), TestClient.coreLog.toString());
	}
}
