/*
 * Builds an ExtensionPropertiesComposite the way the navigator does for a new extension, fills a
 * few fields, saves it, and checks the addExtensionAction request that the ScriptedServer
 * receives. Replies for the location and tenant requests are registered before connecting, and the
 * pane is then given the tenant reached through Administrator.getLocation("hq").
 */
package com.evleren.operatorpanel.adminplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.ScriptedServer;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;

/**
 * The extension pane, opened as the navigator opens it for a new extension, sends what it holds
 * to the server when saved.
 */
class ExtensionPropertiesCompositeTest {

	@Test
	void addingAnExtensionSendsTheWholePane() throws Exception {
		ScriptedServer server = new ScriptedServer();
		server.replies.put("getLocationElementsRequest", ScriptedServer.reply("r", "location", new String[] { "name", "hq", "x", "" }));
		server.replies.put("getTenantElementsRequest", ScriptedServer.reply("r", "tenant", new String[] { "name", "default", "x", "" }));
		server.connectAdministrator("yes", "");
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			// Handed to the pane as its agent list and expected back as the first agent tag of the
			// request.
			Vector<String> agents = new Vector<String>();
			agents.add("Agent/7");
			ExtensionPropertiesComposite pane = new ExtensionPropertiesComposite(shell, SWT.NONE, false,
					Administrator.getLocation("hq").getTenant("default"), null, "", "", "", "", "default", "", "",
					"", "", "", "", "", "0", "", "", false, "", false, agents, false);
			pane.numberField.setText("300");
			pane.nameField.setText("Lobby");
			pane.accountCodeField.setText("A17");
			pane.originationLocationIdField.setText("branch");
			pane.autoAnswerButton.setSelection(true);
			ExtensionPropertiesComposite.saveExtension(pane);

			SocketMessageParser request;
			// The server may receive other request types first; these are skipped, and each poll
			// waits at most five seconds.
			do {
				request = server.requests.poll(5, TimeUnit.SECONDS);
			} while (!request.getType().equals("addExtensionAction"));
			assertEquals("300", request.getParam("extension"));
			// The test never sets the peer name or voice mailbox, so the pane must derive both
			// from number 300: "SIP/300" and "300".
			assertEquals("SIP/300", request.getParam("peerName"));
			assertEquals("300", request.getParam("voiceMailBox"));
			assertEquals("Lobby", request.getParam("name"));
			assertEquals("A17", request.getParam("accountCode"));
			assertEquals("branch", request.getParam("originationLocationId"));
			assertEquals("true", request.getParam("autoAnswer"));
			assertEquals("Agent/7", request.getTagParam("agent", 0, "agent"));
			// Once the add has been sent, the save button is expected to be disabled.
			assertEquals(false, pane.saveButton.getEnabled());
		} finally {
			// Disposing the shell and disconnecting in finally leaves the shared Display and the
			// static Administrator connection ready for the next test.
			shell.dispose();
			Administrator.disconnect();
		}
	}
}
