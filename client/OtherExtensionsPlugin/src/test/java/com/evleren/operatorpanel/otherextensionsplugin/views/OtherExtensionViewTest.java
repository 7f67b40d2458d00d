package com.evleren.operatorpanel.otherextensionsplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The other-extensions view of a profile logged in to a scripted server. */
class OtherExtensionViewTest {
	static ScriptedServer server;
	static Profile profile;

	@BeforeAll
	static void login() throws Exception {
		TestClient.install();
		server = new ScriptedServer();
		server.replies.put("getUserAvailabilityStatusRequest", reply -> {
			reply.addTag("userAvailabilityStatus", new String[] { "name", "type" }, new String[] { "Available", "AVAILABLE" });
			reply.addTag("userAvailabilityStatus", new String[] { "name", "type" }, new String[] { "Lunch", "OUT" });
		});
		server.replies.put("getCanViewEveryoneRequest", reply -> reply.addParam("canViewEveryone", "true"));
		server.replies.put("getProfilesLocalExtensionsRequest", reply -> extension(reply, "100", "Operator"));
		server.replies.put("getTenantExtensionsRequest", reply -> {
			extension(reply, "101", "Bob Smith");
			extension(reply, "102", "Carol Jones");
		});
		profile = TestClient.connect("Office", server);
	}

	@AfterAll
	static void close() throws Exception {
		server.close();
	}

	@Test
	void simpleViewShowsTheExtensionsAndDoubleClickDials() throws Exception {
		assertEquals(Profile.ConnectionStatus.CONNECTED, profile.getConnectionStatus());
		Shell shell = new Shell();
		shell.setLayout(new FillLayout());
		shell.setSize(900, 600);
		OtherExtensionView view = new OtherExtensionView();
		view.init(TestClient.site("Office", shell));
		Composite parent = new Composite(shell, SWT.NONE);
		view.createPartControl(parent);
		shell.open();
		assertTrue(TestClient.waitFor(() -> boxes(parent).size() == 2));
		SingleCallExtensionBox bob = box(parent, "Bob Smith <101>");

		server.received.clear();
		Event event = new Event();
		event.button = 1;
		event.x = bob.getHeaderArea().x + 2;
		event.y = bob.getHeaderArea().y + 2;
		bob.notifyListeners(SWT.MouseDoubleClick, event);
		SocketMessageParser originate = server.next("originateInsideAction");
		assertEquals("100", originate.getParam("fromExtension"));
		assertEquals("101", originate.getParam("to"));
		shell.dispose();
	}

	static SingleCallExtensionBox box(Composite composite, String header) {
		for (SingleCallExtensionBox box : boxes(composite)) {
			if (box.getExtensionHeader().equals(header)) {
				return box;
			}
		}
		return null;
	}

	static List<SingleCallExtensionBox> boxes(Composite composite) {
		List<SingleCallExtensionBox> boxes = new ArrayList<SingleCallExtensionBox>();
		for (Control child : composite.getChildren()) {
			if (child instanceof SingleCallExtensionBox && child.isVisible()) {
				boxes.add((SingleCallExtensionBox) child);
			}
			else if (child instanceof Composite) {
				boxes.addAll(boxes((Composite) child));
			}
		}
		return boxes;
	}

	static void extension(com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessage reply, String number, String name) {
		reply.addTag("extension", new String[] { "extension", "name", "email", "userAvailabilityStatus", "note", "agentLoggedIn", "returnTime", "cellPhone" },
				new String[] { number, name, "", "Available", "", "false", "0", "" });
	}
}
