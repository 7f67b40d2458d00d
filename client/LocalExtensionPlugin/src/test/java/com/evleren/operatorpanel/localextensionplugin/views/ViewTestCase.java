/*
 * Base for the scripted view tests: each test gets a fresh peer, shell, profile and view, and
 * close tears them down again. The helpers check a received request or send an addCallToExtension
 * broadcast in a single call.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

/**
 * Each test: a connected profile with the local extensions 100 (Reception) and 101 (Desk), its
 * view open on a shell, and the scripted server behind it.
 */
abstract class ViewTestCase {
	Harness.Peer peer;
	Shell shell;
	Profile profile;
	LocalExtensionView view;

	@BeforeAll
	static void plugins() throws Exception {
		Harness.install();
	}

	@BeforeEach
	void open() throws Exception {
		peer = new Harness.Peer();
		shell = new Shell(Harness.display);
		// The name is unique for each class and moment. Preferences are stored under the profile's
		// name, so a layout saved by one test is not read back by another.
		profile = Harness.profile(getClass().getSimpleName() + System.nanoTime(), peer);
		profile.addLocalExtension("100", "Reception", "", "Available", "", false, 0);
		profile.addLocalExtension("101", "Desk", "", "Available", "", false, 0);
		view = Harness.openView(shell, profile.getName());
	}

	@AfterEach
	void close() throws Exception {
		// Events are drained before the view and shells are disposed.
		while (Harness.display.readAndDispatch()) {
			// runs what the test queued while the boxes still exist
		}
		view.dispose();
		for (Shell other : Harness.display.getShells()) {
			other.dispose();
		}
		peer.serverSocket.close();
	}

	/**
	 * The next request of that type the server got, with those params.
	 */
	SocketMessageParser expect(String type, String... params) {
		SocketMessageParser message = peer.take(type);
		// Params are name and value pairs. expect("t", "extension", "101") checks that extension
		// equals "101", and an odd count throws at params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			assertEquals(params[i + 1], message.getParam(params[i]), type + " " + params[i]);
		}
		return message;
	}

	/**
	 * The server's broadcast of a call on an extension.
	 */
	void addCall(String extension, String id, String name, String number, String status, String recording,
			String seconds, String inConference, String spy, String muted, String userNumber) {
		// The linked channel is built from the number, so "200" gives "SIP/200-1". roomNumber is
		// "600" only when userNumber is not empty, as for a room member.
		peer.broadcast("addCallToExtension", "extension", extension, "id", id, "linkedChannelId",
				"SIP/" + number + "-1", "talkingToName", name, "talkingToNumber", number, "callStatus", status,
				"recording", recording, "linkedTime", seconds, "inConference", inConference, "spy", spy, "muted",
				muted, "userNumber", userNumber, "roomNumber", userNumber.equals("") ? "" : "600");
	}
}
