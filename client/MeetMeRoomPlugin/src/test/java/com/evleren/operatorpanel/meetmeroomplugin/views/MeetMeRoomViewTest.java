/*
 * JUnit tests that drive the conference-room view through its own actions, adapters and listeners,
 * while a Testbed connects the real profile model to a ScriptedPeer. pbx scripts the server's
 * replies. sales waits until the model has loaded the static room with both of its users.
 * assertSent takes the next outgoing message of a given type and checks its parameters. The widget
 * helpers find controls by predicate, open the add-room window and simulate button presses. Each
 * test builds its own Testbed and closes it in finally.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

/**
 * The conference-rooms view's jobs, each through the view's own classes against the real model
 * logged in to a scripted server.
 */
class MeetMeRoomViewTest {

	/**
	 * The server's state: operator's extension 200, tenant extensions 100 and 101; rooms Sales
	 * (static: Alice muted, Bob talking), Board (operator's temporary room) and another user's
	 * private room.
	 */
	static void pbx(ScriptedPeer peer) {
		// Each reply pairs a request type with a callback that appends tags or params to the
		// answer. Tag attribute names and values are parallel arrays, so both must keep the same
		// length and order.
		peer.reply("getUserAvailabilityStatusRequest", (request, reply) ->
			reply.addTag("userAvailabilityStatus", new String[] {"name", "type"}, new String[] {"available", "AVAILABLE"}));
		// Reused by all three extension replies so that their values line up with the same
		// attribute names.
		String[] extension = {"extension", "name", "email", "userAvailabilityStatus", "note", "agentLoggedIn", "returnTime", "cellPhone"};
		peer.reply("getProfilesLocalExtensionsRequest", (request, reply) ->
			reply.addTag("extension", extension, new String[] {"200", "Operator", "", "available", "", "false", "0", ""}));
		peer.reply("getTenantExtensionsRequest", (request, reply) -> {
			reply.addTag("extension", extension, new String[] {"100", "Alice", "", "available", "", "false", "0", ""});
			reply.addTag("extension", extension, new String[] {"101", "Bob", "", "available", "", "false", "0", ""});
		});
		peer.reply("getCanViewEveryoneRequest", (request, reply) -> reply.addParam("canViewEveryone", "true"));
		peer.reply("getMeetMeRoomsRequest", (request, reply) -> {
			// Room 602 is private and owned by another user; the display test expects it to stay
			// out of the tree.
			String[] room = {"number", "name", "temp", "display", "owner", "privateMode"};
			reply.addTag("meetMeRoom", room, new String[] {"600", "Sales", "false", "true", "", "false"});
			reply.addTag("meetMeRoom", room, new String[] {"601", "Board", "true", "true", "operator", "false"});
			reply.addTag("meetMeRoom", room, new String[] {"602", "Hidden", "true", "true", "someone", "true"});
		});
		peer.reply("getMeetMeRoomUsersRequest", (request, reply) -> {
			// Only room 600 gets users; every other room gets a reply with no user tags.
			if (request.getParam("roomNumber").equals("600")) {
				String[] user = {"userNumber", "channelId", "callerIdName", "callerIdNumber", "duration", "muted", "talking"};
				// User 1 starts muted and silent, user 2 unmuted and talking. The tests look users
				// up by userNumber, "1" and "2".
				reply.addTag("user", user, new String[] {"1", "SIP/100-01", "Alice", "100", "30", "true", "false"});
				reply.addTag("user", user, new String[] {"2", "SIP/101-02", "Bob", "101", "5", "false", "true"});
			}
		});
	}

	static MeetMeRoom sales(Testbed bed) {
		// Waits for both the room and its two users, because users come from a separate request
		// after the room list. Returning earlier could hand back a room whose user map is still
		// being filled.
		assertTrue(Testbed.waitFor(() -> bed.profile.getMeetMeRoom("600") != null && bed.profile.getMeetMeRoom("600").getUsers().size() == 2));
		return bed.profile.getMeetMeRoom("600");
	}

	static void assertSent(Testbed bed, String type, String... params) throws Exception {
		// Takes the next message of that type from the peer, so repeated calls step through
		// messages in the order they were sent.
		SocketMessageParser message = bed.peer.next(type);
		assertNotNull(message, type + " not sent");
		// params alternates name and value; an odd count reads past the end of the array. For
		// example, ("roomNumber", "600") checks that getParam("roomNumber") equals "600".
		for (int i = 0; i < params.length; i += 2) {
			assertEquals(params[i + 1], message.getParam(params[i]), params[i]);
		}
	}

	/** The first control under control (itself included) that matches. */
	static Control find(Control control, Predicate<Control> match) {
		// Depth-first, in child order, so when several controls match, the one earliest in the
		// widget tree wins.
		if (match.test(control)) {
			return control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite)control).getChildren()) {
				Control found = find(child, match);
				if (found != null) {
					return found;
				}
			}
		}
		// Returns null when nothing matches. Callers cast and use the result directly, so a
		// missing control fails at its point of use.
		return null;
	}

	static Button button(Control control, String text) {
		// Matches the exact label text. A button with no match yields null, which the callers do
		// not check.
		return (Button)find(control, c -> c instanceof Button && ((Button)c).getText().equals(text));
	}

	/** Opens the window that creates a temporary room, from the view's action. */
	static Shell addRoomWindow(MeetMeRoomView view) {
		// Running the action opens the window. The loop then picks the visible shell with the
		// temporary-room title; if several match, the last one wins.
		new AddRoomAction(view, "").run();
		Shell window = null;
		for (Shell shell : Testbed.display.getShells()) {
			if (shell.isVisible() && Messages.AddNewMeetMeRoomWindow_create_temp_room_title.equals(shell.getText())) {
				window = shell;
			}
		}
		assertNotNull(window);
		return window;
	}

	static void press(Button button) {
		// Push buttons always end up selected, while toggle and check buttons flip. The state is
		// set before the event fires, so listeners that read getSelection see the new value. For
		// example, an unchecked check box becomes checked.
		button.setSelection(!button.getSelection() || (button.getStyle() & SWT.PUSH) != 0);
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void showsRoomsAndTheirUsers() throws Exception {
		Testbed bed = new Testbed("show", MeetMeRoomViewTest::pbx);
		try {
			MeetMeRoomView view = bed.view;
			MeetMeRoom sales = sales(bed);
			// the other user's private room is not shown
			assertTrue(Testbed.waitFor(() -> view.tree.getViewer().getTree().getItemCount() == 2));
			new ExpandAllAction(view, "").run();
			// Row order is not assumed: the Sales row is whichever top-level item holds the room
			// object.
			TreeItem salesRow = view.tree.getViewer().getTree().getItem(0).getData() == sales
					? view.tree.getViewer().getTree().getItem(0) : view.tree.getViewer().getTree().getItem(1);
			assertTrue(Testbed.waitFor(() -> salesRow.getItemCount() == 2));
			new CollapseAllAction(view, "").run();
			assertFalse(salesRow.getExpanded());
			MeetMeUser alice = sales.getUsers().get("1");
			MeetMeUser bob = sales.getUsers().get("2");
			// The users column shows the room's user count as text.
			assertEquals("2", view.usersColumn.getText(sales));
			assertEquals("Alice", view.nameColumn.getText(alice));

			// muted and talking as the server reports them
			assertNotNull(view.talkingColumn.getImage(bob));
			assertNull(view.talkingColumn.getImage(alice));
			// The broadcasts act as server events. The model applies them asynchronously, so the
			// test waits for the flags to change.
			bed.peer.broadcast("setMeetMeRoomUserTalking", "roomNumber", "600", "userNumber", "1");
			bed.peer.broadcast("setMeetMeRoomUserUnmuted", "roomNumber", "600", "userNumber", "1");
			assertTrue(Testbed.waitFor(() -> alice.talking && !alice.muted));
			assertNotNull(view.talkingColumn.getImage(alice));

			// a user leaves; a room goes and comes back with its users timed again
			bed.peer.broadcast("removeUserFromMeetMeRoom", "roomNumber", "600", "userNumber", "2");
			// Reads the view's per-room user table, which is keyed first by room number and then
			// by user number.
			assertTrue(Testbed.waitFor(() -> !((Hashtable<?, ?>)view.usersByRoomNumber.get("600")).containsKey("2")));
			bed.peer.broadcast("removeMeetMeRoom", "number", "601");
			assertTrue(Testbed.waitFor(() -> view.tree.getViewer().getTree().getItemCount() == 1));
			bed.peer.broadcast("addMeetMeRoom", "number", "601", "name", "Board", "temp", "true", "display", "true", "owner", "operator", "privateMode", "false");
			bed.peer.broadcast("addUserToMeetMeRoom", "roomNumber", "601", "userNumber", "7", "channelId", "SIP/107-07", "callerIdName", "Carol",
					"callerIdNumber", "107", "duration", "0", "muted", "false", "talking", "false");
			// A user added to a re-created room must get a timer entry, keyed by room number and
			// then by user number.
			assertTrue(Testbed.waitFor(() -> view.userTimersByRoomNumber.get("601") != null
					&& ((Hashtable<?, ?>)view.userTimersByRoomNumber.get("601")).containsKey("7")));

			// losing the server empties the view
			bed.profile.disconnect(true);
			// Disconnecting takes the disconnect branch of the property change handling, which
			// replaces the view's tables and empties the tree.
			assertTrue(Testbed.waitFor(() -> view.roomsByNumber.isEmpty() && view.tree.getViewer().getTree().getItemCount() == 0));
		}
		finally {
			bed.close();
		}
	}

	@Test
	void tableSettingsApplyAndReset() throws Exception {
		Testbed bed = new Testbed("settings", MeetMeRoomViewTest::pbx);
		try {
			MeetMeRoomView view = bed.view;
			// The builder wraps the column settings action. Each listener below acts on it as if
			// its menu item had been chosen, with a null event.
			ViewOptionsMenuBuilder menu = new ViewOptionsMenuBuilder(new ColumnSettingsAction(view, ""));
			menu.run();
			new ColumnVisibilityListener(menu, new MeetMeColumn[] {MeetMeColumn.NUMBER}, 0).widgetSelected(null);
			new HeaderVisibleToggleListener(menu).widgetSelected(null);
			// These listeners flip the current state, so the asserts below show the defaults
			// inverted: lines on, alternate rows off, fitting off.
			new ToggleLinesVisibleListener(menu).widgetSelected(null);
			new ToggleAlternateRowsListener(menu).widgetSelected(null);
			new ToggleFitColumnsListener(menu).widgetSelected(null);
			new RowHeightListener(menu, 30).widgetSelected(null);
			// Two steps above the view's lower font limit, so the value stays inside the allowed
			// range.
			new FontSizeMenuListener(menu, view.getFontSizeLowerLimit() + 2).widgetSelected(null);
			new NormalizeColumnsSelectionAdapter(menu).widgetSelected(null);
			assertFalse(view.isColumnVisible(MeetMeColumn.NUMBER));
			assertFalse(view.isHeaderVisible());
			assertTrue(view.areLinesVisible());
			assertFalse(view.isAlternateRowBackgroundEnabled());
			assertFalse(view.isFitColumnsEnabled());
			assertEquals(30, view.getRowHeight());
			assertEquals(view.getFontSizeLowerLimit() + 2, view.getFontSize());
			// kept for the profile
			assertFalse(Testbed.store.getBoolean("NumberColumnVisible.settings"));
			assertEquals(30, Testbed.store.getInt("TableRowHeight.settings"));

			// Reset restores both the view state and the stored preferences, as the store check
			// after it confirms.
			new ResetToDefaultSelectionAdapter(menu).widgetSelected(null);
			assertTrue(view.isColumnVisible(MeetMeColumn.NUMBER));
			assertFalse(view.isColumnVisible(MeetMeColumn.TYPE));
			assertTrue(view.isHeaderVisible());
			assertFalse(view.areLinesVisible());
			assertTrue(view.isAlternateRowBackgroundEnabled());
			assertEquals(20, view.getRowHeight());
			assertTrue(Testbed.store.getBoolean("NumberColumnVisible.settings"));
			assertEquals(9, view.tree.getColumns().length);
		}
		finally {
			bed.close();
		}
	}

	@Test
	void temporaryRoomCreatedChangedAndRemoved() throws Exception {
		// Counts create attempts so that the script refuses only the first one.
		AtomicInteger attempts = new AtomicInteger();
		Testbed bed = new Testbed("temp", peer -> {
			pbx(peer);
			// the first attempt is refused
			peer.reply("addTempMeetMeRoomAction", (request, reply) ->
				reply.addParam("actionPerformed", attempts.incrementAndGet() == 1 ? "no" : "yes"));
			// The options reply turns record and private mode on; the option window must reflect
			// both.
			peer.reply("getTempMeetMeRoomOptionsRequest", (request, reply) -> {
				reply.addParam("actionPerformed", "yes");
				reply.addParam("record", "true");
				reply.addParam("privateMode", "true");
			});
		});
		try {
			MeetMeRoomView view = bed.view;
			sales(bed);
			Shell window = addRoomWindow(view);
			((Text)find(window, c -> c instanceof Text)).setText(" Standup ");
			// The name was padded with spaces; the request checked below carries it trimmed.
			press(button(window, ""));
			press(button(window, Messages.AddNewMeetMeRoomWindow_private_label));
			Event click = new Event();
			click.button = 1;
			// The expand control is found by its tooltip and sent a button-1 mouse-down, as a real
			// click would send.
			find(window, c -> Messages.MeetMeRoomRow_expand_label.equals(c.getToolTipText())).notifyListeners(SWT.MouseDown, click);
			Tree invite = (Tree)find(window, c -> c instanceof Tree);
			TreeItem bobItem = invite.getItem(0).getItem(1);
			// Checking this child and firing a CHECK selection leaves its parent grayed, which
			// means partly checked.
			bobItem.setChecked(true);
			Event check = new Event();
			check.item = bobItem;
			check.detail = SWT.CHECK;
			invite.notifyListeners(SWT.Selection, check);
			assertTrue(invite.getItem(0).getGrayed());
			Button create = button(window, Messages.AddNewMeetMeRoomWindow_create_label);
			// Answers yes to the dialog the first create raises; the server refuses that attempt.
			Testbed.answerNextDialog(true);
			press(create);
			// The button stays disabled until the refusal has been handled, and only then can it
			// be pressed again.
			assertFalse(create.getEnabled());
			assertTrue(Testbed.waitFor(create::getEnabled));
			press(create);
			// The refused first request is discarded; the second one carries the values that are
			// checked below.
			bed.peer.next("addTempMeetMeRoomAction");
			SocketMessageParser request = bed.peer.next("addTempMeetMeRoomAction");
			assertEquals("Standup", request.getParam("name"));
			assertEquals("true", request.getParam("announceUserCount"));
			assertEquals("false", request.getParam("record"));
			assertEquals("true", request.getParam("privateMode"));
			assertEquals(2, request.getTagCount("invite"));
			// The invites list the checked extension 101 first and then the operator's own
			// extension 200.
			assertEquals("101", request.getTagParam("invite", 0, "extension"));
			assertEquals("200", request.getTagParam("invite", 1, "extension"));
			// the room the server adds closes the window
			bed.peer.broadcast("addMeetMeRoom", "number", "603", "name", "Standup", "temp", "true", "display", "true", "owner", "operator", "privateMode", "true");
			// The window closes when the server broadcasts the new room, so the wait comes after
			// the broadcast.
			Shell created = window;
			assertTrue(Testbed.waitFor(created::isDisposed));

			// its options, read from the server and saved back
			MeetMeRoom board = bed.profile.getMeetMeRoom("601");
			// Opens the options for existing room 601; the window appears once the options reply
			// has been parsed.
			new TempRoomOptionsAdapter(view, board).widgetSelected(null);
			assertTrue(Testbed.waitFor(() -> view.roomOptionWindow != null && !view.roomOptionWindow.isDisposed()));
			assertTrue(view.roomOptionWindow.privateButton.getSelection());
			press(button(view.roomOptionWindow.shell, Messages.MeetMeRoomOptionWindow_save_label));
			// Save sends back the options as read from the server, with quietMode false.
			assertSent(bed, "updateTempMeetMeRoomOptionsAction", "roomNumber", "601", "privateMode", "true", "record", "true", "quietMode", "false");
			assertTrue(view.roomOptionWindow.isDisposed());

			// removed after the confirmation, keeping its users
			Testbed.answerNextDialog(true);
			Testbed.answerNextDialog(false);
			new RemoveRoomListener(view, board).widgetSelected(null);
			assertSent(bed, "removeTempMeetMeRoomAction", "name", "Board", "removeAllUsers", "false");
		}
		finally {
			bed.close();
		}
	}

	@Test
	void callsIntoRoomsByDoubleClickAndDrops() throws Exception {
		Testbed bed = new Testbed("calls", MeetMeRoomViewTest::pbx);
		try {
			MeetMeRoomView view = bed.view;
			MeetMeRoom sales = sales(bed);
			MeetMeRoom board = bed.profile.getMeetMeRoom("601");
			// A double click originates a call from the operator's extension 200 into the room.
			new OriginateDoubleClickAdapter(view).doubleClicked(sales, 1);
			assertSent(bed, "originateToMeetMeRoomAction", "roomNumber", "600", "roomName", "Sales", "extension", "200");

			MeetMeRoomDropAdapter drop = new MeetMeRoomDropAdapter(view);
			// Dropping an extension on a room originates the call from that extension instead.
			drop.drop(ExtensionTransfer.getInstance().getSupportedTypes()[0], sales, bed.profile.getRemoteExtension("100"));
			assertSent(bed, "originateToMeetMeRoomAction", "roomNumber", "600", "extension", "100");
			// Gives extension 101 a linked outside call, so that there is a call object to drop.
			bed.peer.broadcast("addCallToExtension", "extension", "101", "id", "SIP/101-09", "linkedChannelId", "SIP/trunk-10", "talkingToName", "Carol",
					"talkingToNumber", "5550100", "callStatus", "OUTSIDE_LINKED", "recording", "false", "linkedTime", "3", "inConference", "false",
					"spy", "false", "muted", "false", "userNumber", "", "roomNumber", "");
			assertTrue(Testbed.waitFor(() -> bed.profile.getRemoteExtension("101").hasLinkedCall()));
			Call call = bed.profile.getRemoteExtension("101").getCallStack().get(0);
			// A drop on a user row still targets that user's room, 600, and transfers the linked
			// channel rather than the extension's own channel.
			drop.drop(CallTransfer.getInstance().getSupportedTypes()[0], sales.getUsers().get("1"), call);
			assertSent(bed, "transferAction", "id", "SIP/trunk-10", "sourceType", "extension", "source", "101", "targetType", "meetMeRoom", "target", "600");

			// a user dragged out of Sales and dropped on Board moves there; dropped on Sales, nothing
			MeetMeUserDragAdapter drag = new MeetMeUserDragAdapter(view);
			MeetMeUser alice = sales.getUsers().get("1");
			assertFalse(drag.canDrag(sales));
			assertTrue(drag.canDrag(alice));
			assertEquals(MeetMeUserCallTransfer.getInstance(), drag.getTransferType(alice));
			// A user dropped on their own room sends nothing. Only the drop on Board transfers,
			// and the 500 ms wait below confirms that no second transfer follows.
			drop.drop(MeetMeUserCallTransfer.getInstance().getSupportedTypes()[0], sales, drag.getDragObject(alice));
			drop.drop(MeetMeUserCallTransfer.getInstance().getSupportedTypes()[0], board, drag.getDragObject(alice));
			assertSent(bed, "transferAction", "id", "SIP/100-01", "sourceType", "meetMeRoom", "source", "600", "target", "601");
			assertNull(bed.peer.next("transferAction", 500));
		}
		finally {
			bed.close();
		}
	}

	@Test
	void usersMutedKickedAndCopied() throws Exception {
		Testbed bed = new Testbed("users", MeetMeRoomViewTest::pbx);
		try {
			MeetMeRoomView view = bed.view;
			MeetMeRoom sales = sales(bed);
			MeetMeUser alice = sales.getUsers().get("1");
			MeetMeUser bob = sales.getUsers().get("2");
			// the action-column buttons
			new ToggleMuteUserAdapter(view).clicked(alice, 1);
			assertSent(bed, "unmuteMeetMeRoomUserAction", "userNumber", "1", "roomNumber", "600", "roomName", "Sales");
			new ToggleMuteUserAdapter(view).clicked(bob, 1);
			assertSent(bed, "muteMeetMeRoomUserAction", "userNumber", "2");
			// Declining the dialog for user 2 sends nothing, so the next kick message must be user
			// 1's.
			Testbed.answerNextDialog(false);
			new KickUserClickAdapter(view).clicked(bob, 1);
			Testbed.answerNextDialog(true);
			new KickUserClickAdapter(view).clicked(alice, 1);
			assertSent(bed, "kickMeetMeRoomUserAction", "userNumber", "1", "roomNumber", "600");
			// the context menu
			new MuteToggleAdapter(view, bob).widgetSelected(null);
			assertSent(bed, "muteMeetMeRoomUserAction", "userNumber", "2");
			Testbed.answerNextDialog(true);
			new KickUserAdapter(view, bob).widgetSelected(null);
			assertSent(bed, "kickMeetMeRoomUserAction", "userNumber", "2");
			// Mute all and unmute all need no confirmation and send one message per user, two for
			// this room.
			new MuteAllUsersAdapter(view, sales).widgetSelected(null);
			assertSent(bed, "muteMeetMeRoomUserAction");
			assertSent(bed, "muteMeetMeRoomUserAction");
			new UnmuteAllUsersAdapter(view, sales).widgetSelected(null);
			assertSent(bed, "unmuteMeetMeRoomUserAction");
			assertSent(bed, "unmuteMeetMeRoomUserAction");
			Testbed.answerNextDialog(true);
			new KickAllUsersAdapter(view, sales).widgetSelected(null);
			assertSent(bed, "kickMeetMeRoomUserAction");
			assertSent(bed, "kickMeetMeRoomUserAction");
			// Kick all sends exactly one message per user; a third would show up here within 500
			// ms.
			assertNull(bed.peer.next("kickMeetMeRoomUserAction", 500));

			// Copying a cell puts that column's text on the clipboard. Copying a row puts labelled
			// fields, such as Name and Number, for that row.
			new CopyCellAdapter(view, view.nameColumn, alice).widgetSelected(null);
			assertEquals("Alice", view.clipboard.getContents(TextTransfer.getInstance()));
			new CopyRowAdapter(view, alice).widgetSelected(null);
			assertTrue(((String)view.clipboard.getContents(TextTransfer.getInstance())).contains("Name:Alice Number:100"));
		}
		finally {
			bed.close();
		}
	}
}
