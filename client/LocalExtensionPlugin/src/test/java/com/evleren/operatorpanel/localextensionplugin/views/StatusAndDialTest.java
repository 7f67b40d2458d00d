/*
 * Checks that status and dial controls send the right requests to the scripted peer and that the
 * peer's answers reach the boxes. Requests are read back by message type, and their params are
 * compared.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

/**
 * Availability for all extensions or one (with the note window), and dialling from the dial box
 * with the originating extension.
 */
class StatusAndDialTest extends ViewTestCase {

	@Test
	void statusForAllExtensionsAndItsNote() {
		Menu menu = Harness.popup(() -> view.statusAction.run());
		Harness.select(menu, "Lunch");
		Set<String> extensions = new HashSet<String>();
		// Status for all sends one request per local extension in no fixed order, so the two
		// extensions are gathered into a set.
		for (int i = 0; i < 2; i++) {
			SocketMessageParser message = peer.take("setExtensionUserAvailabilityStatusAction");
			assertEquals("Lunch", message.getParam("userAvailabilityStatus"));
			extensions.add(message.getParam("extension"));
		}
		assertEquals(Set.of("100", "101"), extensions);

		// the menu is released once closed, so it is opened again
		Harness.select(Harness.popup(() -> view.statusAction.run()), Messages.LocalExtensionSingleCallBox_note_label);
		// The note window is recognised by its shell image, the ImageBank "status" image.
		assertTrue(Arrays.stream(Harness.display.getShells()).anyMatch(s -> s.getImage() == ImageBank.getImage("status")));
	}

	@Test
	void rightClickSetsOneExtensionsStatus() {
		peer.broadcast("updateSipRegistrationStatus", "extension", "101", "registered", "true");
		PresenceCanvas desk = Harness.box(view.simpleViewer, "Desk<101>");
		// Button 3 at (1,1) is a right-button press inside the box, which opens that box's own
		// status menu.
		Menu menu = Harness.popup(() -> Harness.press(desk, 3, 1, 1));
		Harness.select(menu, "Lunch");
		SocketMessageParser message = peer.take("setExtensionUserAvailabilityStatusAction");
		assertEquals("101", message.getParam("extension"));

		peer.broadcast("updateExtensionUserAvailabilityStatus", "extension", "101", "userAvailabilityStatus", "Lunch");
		Harness.waitFor(() -> desk.secondaryLabel.text.equals("[Lunch]"));
		// Lunch maps to ExtensionState.OUT in the simple layout.
		assertEquals(ExtensionState.OUT, desk.agentState);
		peer.broadcast("setExtensionStatusNote", "extension", "101", "note", "back at two");
		// The note broadcast must set noteShown before the note entry is chosen from the box menu.
		Harness.waitFor(() -> desk.noteShown);
		Harness.select(Harness.popup(() -> Harness.press(desk, 3, 1, 1)), Messages.LocalExtensionSingleCallBox_note_label);
		assertTrue(Arrays.stream(Harness.display.getShells()).anyMatch(s -> s.getImage() == ImageBank.getImage("status")));
	}

	@Test
	void dialBoxCallsFromTheOriginatingExtension() {
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("101"));
		// Choosing the originating extension marks only its box as selected.
		Harness.waitFor(() -> Harness.<PresenceCanvas>box(view.simpleViewer, "Desk<101>").selected);
		assertTrue(!Harness.<PresenceCanvas>box(view.simpleViewer, "Reception<100>").selected);
		Composite dialPanel = (Composite) shell.getChildren()[0];
		Text destination = (Text) dialPanel.getChildren()[0];
		Button call = (Button) dialPanel.getChildren()[1];

		// Everything but digits is removed before sending, so "(555) 12-34" goes out as "5551234".
		destination.setText("(555) 12-34");
		call.notifyListeners(SWT.Selection, new Event());
		SocketMessageParser message = peer.take("originateInsideAction");
		assertEquals("101", message.getParam("fromExtension"));
		assertEquals("5551234", message.getParam("to"));

		destination.setText("200");
		// Enter in the destination field dials just as the call button does.
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		destination.notifyListeners(SWT.KeyDown, enter);
		assertEquals("200", peer.take("originateInsideAction").getParam("to"));
	}
}
