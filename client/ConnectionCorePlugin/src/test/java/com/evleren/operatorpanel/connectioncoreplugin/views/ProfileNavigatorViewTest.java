/*
 * Builds the profile navigator on a bare Shell with a recorder view site, over a profile added
 * through CoreProxy whose connection fails. It then checks the tree rows, the hover tooltip and a
 * double click. Events go straight to the Tree at points one pixel inside item bounds, taken after
 * the event loop has laid out the rows. The double click is read back from TestPlugin.viewsShown.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewSite;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestPlugin;

/**
 * The profile navigator (B4): profiles with their plug-in views, expand all, the status tooltip,
 * and a double click opening the plug-in view for that profile.
 */
class ProfileNavigatorViewTest {

	@BeforeAll
	static void plugin() throws Exception {
		TestPlugin.install().setValue("AutoConnectProfiles", false);
	}

	@Test
	void navigatorShowsProfilesTheirViewsAndStatus() throws Exception {
		// Registered before the profile is added, and the profile's node then has a Queues child.
		CoreProxy.getCore().registerPluginProfileView("queueplugin.views.QueueView", "Queues", null);
		// Opening and closing a socket gives a port with nothing listening, so connect fails at
		// once with the could-not-contact-host status.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		CoreProxy.getCore().addProfile("Home", "127.0.0.1", closed.getLocalPort(), "100", "secret", "main", "sales");
		Profile profile = CoreProxy.getCore().getProfile("Home");
		profile.connect(false, false);

		ProfileNavigatorView view = new ProfileNavigatorView();
		view.init((IViewSite) TestPlugin.recorder(IViewSite.class));
		Shell shell = new Shell();
		view.createPartControl(shell);
		shell.setSize(400, 300);
		shell.open();
		view.expandAll();
		// Dispatches until no event is left, so the item bounds used below are laid out.
		while (shell.getDisplay().readAndDispatch()) {
			// the tree lays out its rows
		}

		// The tree is the first child of the shell the view was built in.
		Tree tree = (Tree) shell.getChildren()[0];
		TreeItem home = tree.getItem(0);
		assertTrue(home.getText().startsWith("Home "), home.getText());
		TreeItem queues = home.getItem(0);
		assertEquals("Queues", queues.getText());

		Rectangle bounds = home.getBounds();
		Event hover = new Event();
		hover.x = bounds.x + 1;
		hover.y = bounds.y + 1;
		tree.notifyListeners(SWT.MouseHover, hover);
		// The tooltip's labels are found among the label texts of every open shell.
		assertTrue(TestPlugin.shownTexts().contains(profile.getConnectionStatusMessage()));
		assertEquals(com.evleren.operatorpanel.connectioncoreplugin.model.Messages.Profile_could_not_contact_host_status, profile.getConnectionStatusMessage());

		bounds = queues.getBounds();
		Event doubleClick = new Event();
		doubleClick.button = 1;
		doubleClick.x = bounds.x + 1;
		doubleClick.y = bounds.y + 1;
		// Cleared so that only this double click's showView is checked.
		TestPlugin.viewsShown.clear();
		tree.notifyListeners(SWT.MouseDoubleClick, doubleClick);
		// The recorded arguments are the view id, the profile name as secondary id, and 1, the
		// value of IWorkbenchPage.VIEW_ACTIVATE.
		assertEquals("[queueplugin.views.QueueView, Home, 1]", TestPlugin.viewsShown.poll());
		view.dispose();
		shell.dispose();
	}
}
