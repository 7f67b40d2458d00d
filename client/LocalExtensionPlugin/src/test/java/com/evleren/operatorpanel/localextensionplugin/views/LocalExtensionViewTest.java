/*
 * Checks the view against the scripted peer from ViewTestCase. Each step sends a peer broadcast
 * and waits for the label, state or child count it should produce. The layout choice is checked
 * again after a dispose and reopen on a new shell, so it must come back from the view preferences
 * stored under the profile's name.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.localextensionplugin.Startup;

/**
 * The view opened for a profile: registered with the core, one box per local extension, and the
 * simple or detailed layout chosen from its toolbar and remembered per profile.
 */
class LocalExtensionViewTest extends ViewTestCase {

	@Test
	void opensForItsProfileAndRemembersTheLayout() throws Exception {
		// Startup registers the view with the profile under the view's id as the key.
		new Startup().earlyStartup();
		assertTrue(profile.getPluginProfileViews().containsKey("localextensionplugin.views.LocalExtensionView"));
		assertNotNull(view.simpleViewer);
		PresenceCanvas box = Harness.box(view.simpleViewer, "Reception<100>");
		// A box shows Logged off until a registration broadcast, and then the status the extension
		// was added with.
		assertEquals("[Logged off]", box.secondaryLabel.text);
		peer.broadcast("updateSipRegistrationStatus", "extension", "100", "registered", "true");
		Harness.waitFor(() -> box.secondaryLabel.text.equals("[Available]"));

		// The toolbar item holding DetailedViewAction is run as a click would run it, which leaves
		// simpleViewer null.
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem
					&& ((ActionContributionItem) item).getAction() instanceof DetailedViewAction) {
				((ActionContributionItem) item).getAction().run();
			}
		}
		assertNull(view.simpleViewer);
		assertEquals("detailed", Harness.viewPreferences.getString("LocalExtensionView.viewType." + profile.getName()));
		// An extension added while the detailed layout is shown must get a third panel.
		profile.addLocalExtension("102", "Sales", "", "Lunch", "", false, 0);
		assertEquals(3, view.detailedViewer.getChildren().length);

		view.dispose();
		shell.dispose();
		shell = new Shell(Harness.display);
		view = Harness.openView(shell, profile.getName());
		assertNull(view.simpleViewer);
		AgentPanel sales = Harness.box(view.detailedViewer, "Sales<102>");
		peer.broadcast("updateSipRegistrationStatus", "extension", "102", "registered", "true");
		Harness.waitFor(() -> sales.secondaryLabel.text.equals("[Lunch]"));
		// Lunch maps to AgentState.OUT in the detailed layout.
		assertEquals(AgentState.OUT, sales.agentState);
	}

	@Test
	void followsTheProfilesExtensions() {
		PresenceCanvas reception = Harness.box(view.simpleViewer, "Reception<100>");
		// The rename keeps the same box object, and later broadcasts address it as 110.
		peer.broadcast("extensionRenamed", "oldName", "100", "newName", "110");
		Harness.waitFor(() -> reception.primaryLabel.text.equals("Reception<110>"));
		peer.broadcast("extensionNameUpdated", "extension", "110", "name", "Front");
		Harness.waitFor(() -> reception.primaryLabel.text.equals("Front<110>"));
		addCall("110", "SIP/110-1", "Bob", "200", "LOCAL_LINKED", "false", "0", "false", "false", "false", "");
		Harness.waitFor(() -> reception.holdVisible);

		// With both extensions removed, the viewer has no children and the status action is
		// disabled.
		peer.broadcast("extensionRemovedFromProfile", "extension", "101");
		Harness.waitFor(() -> view.simpleViewer.getChildren().length == 1);
		peer.broadcast("extensionRemovedFromProfile", "extension", "110");
		Harness.waitFor(() -> view.simpleViewer.getChildren().length == 0);
		assertFalse(view.statusAction.isEnabled());
	}
}
