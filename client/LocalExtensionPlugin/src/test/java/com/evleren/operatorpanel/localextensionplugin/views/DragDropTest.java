/*
 * Drives the boxes' drag source and drop target listeners directly, with events built by
 * Harness.dndEvent, so no real drag takes place. The exception is the click test, which posts real
 * mouse events and therefore opens the shell. The dragged data is the model object itself and is
 * checked with assertSame. Each drop is checked through expect for the request it sends. A linked
 * call on desk 101 is set up before every test and serves as the dragged call.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

/**
 * Dragging a call or an extension out of a box, and dropping calls, queue calls, held and parked
 * calls, conference users and voicemail on a box, its cellphone icon and its voicemail icon.
 */
class DragDropTest extends ViewTestCase {
	/**
	 * The model's Call for SIP/101-1 on desk 101, compared by identity with what the drags return.
	 */
	private Call deskCall;

	@BeforeEach
	void call() {
		addCall("101", "SIP/101-1", "Bob", "200", "LOCAL_LINKED", "false", "3", "false", "false", "false", "");
		PresenceCanvas desk = Harness.box(view.simpleViewer, "Desk<101>");
		// holdVisible shows that the call has reached the desk box.
		Harness.waitFor(() -> desk.holdVisible);
		// Read after the wait, so the call already exists in the model.
		deskCall = profile.getLocalExtension("101").getLinkedCall("SIP/101-1");
	}

	/**
	 * Runs one event through start, setData and finish. Start must give the event a drag image.
	 * The data is always requested in CallTransfer's first type, whatever was dragged, and the
	 * method returns what setData put into event.data.
	 */
	private static Object drag(Control box, DragSourceListener listener, int x, int y) throws Exception {
		DragSourceEvent event = Harness.dndEvent(DragSourceEvent.class, x, y);
		listener.dragStart(event);
		assertNotNull(event.image);
		event.dataType = CallTransfer.getInstance().getSupportedTypes()[0];
		listener.dragSetData(event);
		listener.dragFinished(event);
		return event.data;
	}

	/**
	 * Drops at the centre of area, converted to display coordinates because the drop listener
	 * receives positions relative to the display. For example, area (1, 96, 2, 2) gives box point
	 * (2, 97) before conversion.
	 */
	private static void drop(Control box, DropTargetListener listener, Rectangle area, Transfer transfer, Object data)
			throws Exception {
		Point at = box.toDisplay(area.x + area.width / 2, area.y + area.height / 2);
		DropTargetEvent event = Harness.dndEvent(DropTargetEvent.class, at.x, at.y);
		event.currentDataType = transfer.getSupportedTypes()[0];
		event.data = data;
		listener.drop(event);
	}

	@Test
	void dragsTheCallOrTheExtensionOutOfABox() throws Exception {
		PresenceCanvas desk = Harness.box(view.simpleViewer, "Desk<101>");
		desk.layoutButtons();
		DragSourceListener source = desk.dragSource.getDragListeners()[0];
		// A press just inside the header bounds drags the extension, and one at x 1, 5 px below
		// the header's height, drags the call.
		Rectangle header = desk.getLayoutBounds();
		assertSame(profile.getLocalExtension("101"), drag(desk, source, header.x + 1, header.y + 1));
		assertSame(deskCall, drag(desk, source, 1, header.height + 5));

		// In the detailed layout, a press 2 px inside a row drags that row's call, while (1, 1),
		// outside the rows, drags the extension.
		view.switchViewType(false, false);
		AgentPanel panel = Harness.box(view.detailedViewer, "Desk<101>");
		panel.setSize(500, 150);
		panel.layoutElements();
		DragSourceListener rowSource = panel.dragSource.getDragListeners()[0];
		Rectangle row = AgentPanel.rowBounds(panel, Harness.row(panel, "SIP/101-1"));
		assertSame(deskCall, drag(panel, rowSource, row.x + 2, row.y + 2));
		assertSame(profile.getLocalExtension("101"), drag(panel, rowSource, 1, 1));
	}

	@Test
	void aFinishedDragReleasesTheImageMadeAtItsStart() throws Exception {
		PresenceCanvas desk = Harness.box(view.simpleViewer, "Desk<101>");
		desk.layoutButtons();
		DragSourceListener source = desk.dragSource.getDragListeners()[0];
		DragSourceEvent start = Harness.dndEvent(DragSourceEvent.class, 1, desk.getLayoutBounds().height + 5);
		// SWT hands dragFinished a different event from the one the drag started with, so the
		// listener must keep the image it made at start in order to dispose of it.
		source.dragStart(start);
		// SWT hands dragFinished an event of its own, without the start's image
		source.dragFinished(Harness.dndEvent(DragSourceEvent.class, 0, 0));
		assertTrue(start.image.isDisposed());

		// The detailed panel has to release its start image the same way.
		view.switchViewType(false, false);
		AgentPanel panel = Harness.box(view.detailedViewer, "Desk<101>");
		DragSourceListener panelSource = panel.dragSource.getDragListeners()[0];
		start = Harness.dndEvent(DragSourceEvent.class, 1, 1);
		panelSource.dragStart(start);
		panelSource.dragFinished(Harness.dndEvent(DragSourceEvent.class, 0, 0));
		assertTrue(start.image.isDisposed());
	}

	@Test
	void onlyAHeldButtonDragsAndAQuickClickLeavesNoDrag() {
		// click posts real mouse events through the display, so the shell must be open for the box
		// to paint and receive them.
		shell.open();
		PresenceCanvas desk = Harness.box(view.simpleViewer, "Desk<101>");
		desk.layoutButtons();
		Rectangle header = desk.getLayoutBounds();
		// A press without movement starts no drag on either the header or the body.
		assertEquals(0, Harness.click(desk, header.x + 1, header.y + 1, 0));
		assertEquals(0, Harness.click(desk, 1, header.height + 5, 0));
		// Holding the button while moving 20 px starts exactly one drag, and click cancels that
		// drag at its start.
		assertEquals(1, Harness.click(desk, 1, header.height + 5, 20));

		view.switchViewType(false, false);
		AgentPanel panel = Harness.box(view.detailedViewer, "Desk<101>");
		panel.setSize(500, 150);
		panel.layoutElements();
		// The row area behaves the same way in the detailed layout: 0 px starts nothing, and 20 px
		// starts one drag.
		Rectangle row = AgentPanel.rowBounds(panel, Harness.row(panel, "SIP/101-1"));
		assertEquals(0, Harness.click(panel, row.x + 2, row.y + 2, 0));
		assertEquals(1, Harness.click(panel, row.x + 2, row.y + 2, 20));
	}

	@Test
	void dropsOnTheBoxAndItsCellphoneAndVoicemailIcons() throws Exception {
		PresenceCanvas reception = Harness.box(view.simpleViewer, "Reception<100>");
		reception.layoutButtons();
		// The drop listener is reached through the DropTarget that the box stores under
		// DND.DROP_TARGET_KEY.
		DropTargetListener target = ((DropTarget) reception.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
		// A 2 by 2 area 4 px above the box's bottom edge, used as the box body. Its centre works
		// out to (2, height - 3).
		Rectangle body = new Rectangle(1, reception.getSize().y - 4, 2, 2);

		// A call dropped on the body is transferred to extension 100, with source 101 and the
		// other party's channel as id.
		drop(reception, target, body, CallTransfer.getInstance(), deskCall);
		expect("transferAction", "id", "SIP/200-1", "sourceType", "extension", "source", "101", "targetType",
				"extension", "target", "100");
		profile.addQueue("500", "500", 0, 0, 0, 0, 0, 0, 0, true);
		Queue queue = profile.getQueue("500");
		// Queue channels are inner objects of their Queue, so queue.new builds one tied to queue
		// 500.
		drop(reception, target, body, QueueCallTransfer.getInstance(), queue.new QueueChannel("SIP/300-1", "Carol", "300", 0, queue));
		expect("transferAction", "id", "SIP/300-1", "sourceType", "queue", "source", "500", "target", "100");
		peer.broadcast("addHeldCall", "id", "SIP/400-1", "callerIdName", "Dan", "callerIdNumber", "400", "note", "",
				"heldTime", "5");
		// Held calls only arrive by broadcast, so the drop waits until the profile holds
		// SIP/400-1.
		Harness.waitFor(() -> profile.getHeldCall("SIP/400-1") != null);
		drop(reception, target, body, HeldCallTransfer.getInstance(), profile.getHeldCall("SIP/400-1"));
		expect("transferAction", "id", "SIP/400-1", "sourceType", "hold", "target", "100");
		profile.addParkedCall("SIP/500-1", "Eve", "500", "Desk", "101", "701", "", 0);
		// A parked call dropped on the box is unparked to 100 from lot 701 rather than
		// transferred.
		drop(reception, target, body, ParkedCallTransfer.getInstance(), profile.getParkedCall("SIP/500-1"));
		expect("unparkCallAction", "extension", "100", "lotNumber", "701");
		profile.addMeetMeRoom("600", "Conference", false, true, "", false);
		MeetMeRoom room = profile.getMeetMeRoom("600");
		drop(reception, target, body, MeetMeUserCallTransfer.getInstance(),
				room.new MeetMeUser("1", "SIP/600-1", "Fay", "600", 0, false, false, room));
		expect("transferAction", "id", "SIP/600-1", "sourceType", "meetMeRoom", "source", "600", "target", "100");
		Profile.VoiceMailItem message = profile.new VoiceMailItem(profile, Profile.VoiceMailFolder.INBOX, "msg0001",
				"Gus", "700", "12", "101", 0);
		// On the body, the voicemail is played to extension 100. The same item dropped on the
		// voicemail icon below is forwarded to mailbox 100 instead.
		drop(reception, target, body, VoiceMailTransfer.getInstance(), message);
		expect("listenToVoiceMailAction", "originatingExtension", "100", "mailBoxExtension", "101", "folder", "inbox",
				"voiceMailId", "msg0001");

		// The cellphone icon turns the same call drop into a transfer with targetType cellphone.
		drop(reception, target, PresenceCanvas.cellPhoneBounds(reception), CallTransfer.getInstance(), deskCall);
		expect("transferAction", "id", "SIP/200-1", "targetType", "cellphone", "target", "100");
		drop(reception, target, PresenceCanvas.voiceMailBounds(reception), VoiceMailTransfer.getInstance(), message);
		expect("forwardVoiceMailAction", "mailBoxExtension", "101", "destinationExtension", "100", "sourceFolder",
				"inbox", "voiceMailId", "msg0001");

		view.switchViewType(false, false);
		AgentPanel panel = Harness.box(view.detailedViewer, "Reception<100>");
		panel.setSize(500, 150);
		panel.layoutElements();
		DropTargetListener panelTarget = ((DropTarget) panel.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
		// In the detailed layout, the voicemail and cellphone icons give the same target types,
		// here for a call and for a held call.
		drop(panel, panelTarget, AgentPanel.voiceMailBounds(panel), CallTransfer.getInstance(), deskCall);
		expect("transferAction", "id", "SIP/200-1", "targetType", "voicemail", "target", "100");
		drop(panel, panelTarget, AgentPanel.cellPhoneBounds(panel), HeldCallTransfer.getInstance(), profile.getHeldCall("SIP/400-1"));
		expect("transferAction", "id", "SIP/400-1", "targetType", "cellphone", "target", "100");
		// Rectangle (2, 2, 1, 1) centres at (2 + 1/2, 2 + 1/2) = (2, 2) with integer halving, near
		// the panel's top-left corner, where the parked call is unparked to 100 again.
		drop(panel, panelTarget, new Rectangle(2, 2, 1, 1), ParkedCallTransfer.getInstance(), profile.getParkedCall("SIP/500-1"));
		expect("unparkCallAction", "extension", "100", "lotNumber", "701");
	}
}
