/*
 * Drives the view end to end against a TestServer. The test starts the server, installs the
 * plug-in, runs Startup, logs a profile in and opens the view. It then types a name, pre-answers
 * the error dialog and presses Add. It checks the dialog text, that the model and the tree stay
 * empty, and that the core log has no entries.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.answerDialog;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static com.evleren.operatorpanel.extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerViewTest.find;
import static com.evleren.operatorpanel.extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerViewTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.extensiondirectorymanagerplugin.Activator;
import com.evleren.operatorpanel.extensiondirectorymanagerplugin.Startup;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;
import com.evleren.operatorpanel.server.TestServer;

/**
 * The extension directory manager on a profile logged in to the real server. The server runs on
 * the free licence, which leaves directories out: the view is there for the profile with an empty
 * tree, and a directory added from it is refused with the server's 0001 text.
 */
class ExtensionDirectoryManagerServerTest {

	@Test
	void directoryRefusedOnTheFreeLicence() throws Exception {
		TestServer.start();
		TestClient.coreLog.clear();
		// The error code texts are loaded before any request is sent; the assertion compares the
		// end of the dialog text with ErrorCodeLibrary_0001.
		ErrorCodeLibrary.initialize();
		TestClient.install(new Activator(), Activator.class, "plugin");
		// Startup registers the view for profiles, which the assertion after login checks by the
		// view's id.
		new Startup().earlyStartup();
		Profile profile = TestClient.login("Directories", TestServer.CLIENT_PORT);
		assertTrue(profile.getPluginProfileViews().containsKey("extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerView"));
		ExtensionDirectoryManagerView view = new ExtensionDirectoryManagerView();
		Shell viewShell = TestClient.openView(view, profile.getName());
		try {
			((Text) find(viewShell, Text.class, null)).setText("Billing");
			// The answer is registered before Add is pressed, so the dialog opened by the refusal
			// is answered at once instead of blocking the test.
			answerDialog(com.evleren.operatorpanel.connectioncoreplugin.model.Messages.RequestHandler_could_not_perform_action, true);
			press((Button) find(viewShell, Button.class, "Add"));
			// The refusal arrives asynchronously, so the test polls until a dialog has been
			// answered.
			waitUntil(() -> TestClient.answeredDialogText != null);
			assertTrue(TestClient.answeredDialogText.endsWith(com.evleren.operatorpanel.isymphonyclientrcp.Messages.ErrorCodeLibrary_0001),
					TestClient.answeredDialogText);
			assertTrue(profile.getExtensionDirectories().isEmpty());
			assertEquals(0, view.treeViewer.getTree().getItemCount());
			// Any entry the core logged along the way fails the test, with the whole log as the
			// message.
			assertTrue(TestClient.coreLog.isEmpty(), TestClient.coreLog.toString());
		}
		finally {
			// Runs even when an assertion fails, so the view, its shell and the profile's
			// connection never outlive the test.
			TestClient.dispose(view, viewShell);
			profile.disconnect(true);
		}
	}
}
