package com.evleren.operatorpanel.localextensionplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.localextensionplugin.Startup;

/**
 * The view opened for a profile: registered with the core, one box per local extension, and the
 * simple or detailed layout chosen from its toolbar and remembered per profile.
 */
class LocalExtensionViewTest {
	private Harness.Peer peer;
	private Shell shell;

	@BeforeAll
	static void plugins() throws Exception {
		Harness.install();
	}

	@BeforeEach
	void open() throws Exception {
		peer = new Harness.Peer();
		shell = new Shell(Harness.display);
	}

	@AfterEach
	void close() throws Exception {
		shell.dispose();
		peer.serverSocket.close();
	}

	@Test
	void opensForItsProfileAndRemembersTheLayout() throws Exception {
		Profile profile = Harness.profile("office", peer);
		new Startup().earlyStartup();
		assertTrue(profile.getPluginProfileViews().containsKey("localextensionplugin.views.LocalExtensionView"));
		profile.addLocalExtension("100", "Reception", "", "Available", "", false, 0);

		LocalExtensionView view = Harness.openView(shell, "office");
		assertNotNull(view.simpleViewer);
		PresenceCanvas box = Harness.box(view.simpleViewer, "Reception<100>");
		assertEquals("[Logged off]", box.secondaryLabel.text);
		peer.broadcast("updateSipRegistrationStatus", "extension", "100", "registered", "true");
		Harness.waitFor(() -> box.secondaryLabel.text.equals("[Available]"));

		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem
					&& ((ActionContributionItem) item).getAction() instanceof DetailedViewAction) {
				((ActionContributionItem) item).getAction().run();
			}
		}
		assertNull(view.simpleViewer);
		assertEquals("detailed", Harness.viewPreferences.getString("LocalExtensionView.viewType.office"));
		profile.addLocalExtension("101", "Sales", "", "Lunch", "", false, 0);
		assertEquals(2, view.detailedViewer.getChildren().length);

		view.dispose();
		shell.dispose();
		shell = new Shell(Harness.display);
		LocalExtensionView reopened = Harness.openView(shell, "office");
		assertNull(reopened.simpleViewer);
		AgentPanel sales = Harness.box(reopened.detailedViewer, "Sales<101>");
		peer.broadcast("updateSipRegistrationStatus", "extension", "101", "registered", "true");
		Harness.waitFor(() -> sales.secondaryLabel.text.equals("[Lunch]"));
		assertEquals(AgentState.OUT, sales.agentState);
		reopened.dispose();
	}
}
