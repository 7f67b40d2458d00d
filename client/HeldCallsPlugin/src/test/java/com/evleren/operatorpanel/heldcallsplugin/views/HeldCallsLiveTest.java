package com.evleren.operatorpanel.heldcallsplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.heldcallsplugin.Activator;
import com.evleren.operatorpanel.server.TestServer;

/**
 * The held calls view on a profile logged in to the real server, whose Asterisk is the
 * manager-interface stand-in: a call dropped on it is put on hold on the PBX and shows with its
 * caller and running duration; its note reaches the server and comes back; a double-click takes
 * it off hold to the originating extension.
 */
class HeldCallsLiveTest {

	@Test
	void aDroppedCallIsHeldNotedAndTakenOffHold() throws Exception {
		TestClient.install(new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return new PreferenceStore();
			}

			public IWorkbench getWorkbench() {
				return com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getWorkbench();
			}
		}, Activator.class, "pluginInstance");
		// the caller-ID popup places itself on the workbench window's monitor: no workbench here
		TestClient.corePreferences().setValue("CIDPopupEnable", false);
		TestServer.start();
		CoreProxy.getCore().addProfile("Live", "127.0.0.1", TestServer.CLIENT_PORT, "operator", "operator", "Main", "default");
		Profile profile = CoreProxy.getCore().getProfile("Live");
		new Thread(() -> profile.connect(false, false)).start();
		waitUntil(() -> profile.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED);
		HeldCallsView view = new HeldCallsView();
		Shell viewShell = new Shell(Display.getDefault());
		viewShell.setSize(1000, 500);
		viewShell.setLayout(new FillLayout());
		final ToolBarManager toolBar = new ToolBarManager();
		final Object bars = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IActionBars.class },
				(p, m, a) -> m.getName().equals("getToolBarManager") ? toolBar : null);
		view.init((IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IViewSite.class },
				(p, m, a) -> m.getName().equals("getSecondaryId") ? "Live"
						: m.getName().equals("getActionBars") ? bars : m.getName().equals("getShell") ? viewShell : null));
		view.createPartControl(viewShell);
		viewShell.open();

		TestServer.pbx.command("phone dial 102 101");
		Extension alice = profile.getLocalExtension("101");
		waitUntil(() -> !alice.getCallStack().isEmpty() && !alice.getCallStack().get(0).getLinkedChannelId().equals(""));
		profile.setSelectedOriginatingExtension(alice);
		view.noteColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], null, alice.getCallStack().get(0));
		waitUntil(() -> rows(view.table).length == 1);
		HeldCall bob = (HeldCall) rows(view.table)[0];
		assertEquals("Bob", view.nameColumn.getText(bob));
		assertEquals("102", view.numberColumn.getText(bob));
		waitUntil(() -> view.durationColumn.getText(bob).startsWith("00:00:0") && !view.durationColumn.getText(bob).equals("00:00:00"));
		assertTrue(TestServer.pbx.command("core show channels").contains("c-x-operator-panel-hold"));

		click(view.table, bob, view.noteColumn, null, 1, 1);
		Text editor = null;
		for (Control child : view.table.getViewer().getTable().getChildren()) {
			editor = child instanceof Text ? (Text) child : editor;
		}
		editor.setText("calls back");
		Event enter = new Event();
		enter.detail = SWT.TRAVERSE_RETURN;
		editor.notifyListeners(SWT.Traverse, enter);
		waitUntil(() -> view.noteColumn.getText(bob).equals("calls back"));

		profile.setSelectedOriginatingExtension(profile.getLocalExtension("103"));
		click(view.table, bob, view.nameColumn, null, 1, 2);
		waitUntil(() -> rows(view.table).length == 0);
		waitUntil(() -> !profile.getLocalExtension("103").getCallStack().isEmpty());
		assertEquals("Bob", profile.getLocalExtension("103").getCallStack().get(0).getTalkingToName());
		TestClient.dispose(view, viewShell);
	}
}
