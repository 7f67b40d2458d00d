/*
 * Covers the three ways a profile is created and the way one is removed, all of which meet in the
 * "Profiles" preference, an XML list that Core.loadProfiles reads. The wizard paths are driven by
 * TestPlugin.whenShellOpens handlers that fill the pages and press buttons once the dialog opens.
 * The unattended path reads system properties, which @AfterEach clears so they cannot reach the
 * next test. Removal is checked against workbench, window and page objects built from dynamic
 * proxies.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.wizard.NewProfileWizardAction;
import com.evleren.operatorpanel.connectioncoreplugin.wizard.ProfileLoginWizardPage;
import com.evleren.operatorpanel.connectioncoreplugin.wizard.ProfileNameWizardPage;
import com.evleren.operatorpanel.connectioncoreplugin.wizard.ProfileServerWizardPage;

/**
 * New profiles (B1-B3): the first-run wizard once the licence is accepted, File > New profile, and
 * the unattended profile from the -D properties; each ends in the stored profile list the core
 * loads. A profile taken out of that list is removed with its views.
 */
class NewProfileTest {
	private IPreferenceStore store;

	@BeforeEach
	void plugin() throws Exception {
		store = TestPlugin.install();
		// the profiles made here connect once when the core loads them, and need not retry
		store.setValue("AutoConnectProfiles", false);
		// Views recorded by earlier tests are dropped, so the checks below see only this test's
		// views.
		TestPlugin.viewsShown.clear();
	}

	@AfterEach
	void clearProperties() {
		for (String name : new String[] { "com.evleren.operatorpanel.client.WIZARDSERVERIP", "com.evleren.operatorpanel.client.WIZARDSERVERLOCATION",
				"com.evleren.operatorpanel.client.WIZARDSERVERTENANT", "forceCredentials", "profileName", "profileHost", "profilePort",
				"profileLocation", "profileTenant", "profileUsername", "profilePassword" }) {
			System.clearProperty(name);
		}
	}

	@Test
	void firstRunWizardOpensOnceTheLicenceIsAccepted() throws Exception {
		System.setProperty("com.evleren.operatorpanel.client.WIZARDSERVERIP", "127.0.0.1");
		System.setProperty("com.evleren.operatorpanel.client.WIZARDSERVERLOCATION", "main");
		System.setProperty("com.evleren.operatorpanel.client.WIZARDSERVERTENANT", "sales");
		final Core core = new Core();
		core.startup();
		// The server settings come from the properties, so the dialog opens straight on the login
		// page, which is the page the handler expects.
		TestPlugin.whenShellOpens(com.evleren.operatorpanel.connectioncoreplugin.wizard.Messages.NewProfileWizard_new_profile, shell -> {
			ProfileLoginWizardPage login = (ProfileLoginWizardPage) ((WizardDialog) shell.getData()).getCurrentPage();
			login.userNameText.setText("100");
			login.passwordText.setText("secret");
			TestPlugin.press(shell, "Finish");
		});
		// Pumps pending events until none are left; a wizard opening at this stage would show up
		// in the check below.
		while (org.eclipse.swt.widgets.Display.getDefault().readAndDispatch()) {
			// no wizard before the licence is accepted
		}
		for (org.eclipse.swt.widgets.Shell shell : org.eclipse.swt.widgets.Display.getDefault().getShells()) {
			assertFalse(shell.isVisible() && shell.getText().equals(com.evleren.operatorpanel.connectioncoreplugin.wizard.Messages.NewProfileWizard_new_profile));
		}
		assertNull(core.getProfile("default"));

		// Accepting the licence is what starts the wizard; the handler registered above then
		// completes it.
		com.evleren.operatorpanel.isymphonyclientrcp.Activator.getLicenseAcceptListener().licenseAccepted();
		assertTrue(TestPlugin.awaitTrue(() -> core.getProfile("default") != null));
		Profile profile = core.getProfile("default");
		// Host, location and tenant come from the properties and the user name from the wizard.
		// The port is 50000 with no property given, and the profile is named "default".
		assertEquals("127.0.0.1:50000 main sales 100", profile.getHost() + ":" + profile.getPort() + " " + profile.getLocation() + " "
				+ profile.getTenant() + " " + profile.getUserName());
		assertEquals("[otherextensionsplugin.views.OtherExtensionView, default, 1]", TestPlugin.viewsShown.poll());
		// Ten views are opened for the new profile: the OtherExtensionView polled above and nine
		// still queued.
		assertEquals(10, TestPlugin.viewsShown.size() + 1);
	}

	@Test
	void newProfileActionRunsTheWholeWizard() throws Exception {
		TestPlugin.whenShellOpens(com.evleren.operatorpanel.connectioncoreplugin.wizard.Messages.NewProfileWizard_new_profile, shell -> {
			WizardDialog dialog = (WizardDialog) shell.getData();
			((ProfileNameWizardPage) dialog.getCurrentPage()).nameText.setText("Home");
			TestPlugin.press(shell, "Next >");
			ProfileServerWizardPage server = (ProfileServerWizardPage) dialog.getCurrentPage();
			server.hostText.setText("pbx.example");
			server.portText.setText("23511");
			TestPlugin.press(shell, "Next >");
			ProfileLoginWizardPage login = (ProfileLoginWizardPage) dialog.getCurrentPage();
			login.userNameText.setText("101");
			login.passwordText.setText("secret");
			TestPlugin.press(shell, "Finish");
		});
		NewProfileWizardAction action = new NewProfileWizardAction();
		action.init((org.eclipse.ui.IWorkbenchWindow) com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getWorkbench()
				.getActiveWorkbenchWindow());
		// A fresh Core loads the stored list below, which proves the wizard saved the profile.
		// Location and tenant were not entered, so they read "default".
		action.run(null);

		Core core = new Core();
		core.loadProfiles();
		Profile profile = core.getProfile("Home");
		assertEquals("pbx.example:23511 default default 101", profile.getHost() + ":" + profile.getPort() + " " + profile.getLocation() + " "
				+ profile.getTenant() + " " + profile.getUserName());
		// Unlike the first-run wizard, this path opens no views.
		assertTrue(TestPlugin.viewsShown.isEmpty());
	}

	@Test
	void unattendedProfileIsCreatedThenUpdated() throws Exception {
		System.setProperty("forceCredentials", "true");
		System.setProperty("profileName", "Desk");
		System.setProperty("profileHost", "127.0.0.1");
		System.setProperty("profilePort", "23510");
		System.setProperty("profileLocation", "main");
		System.setProperty("profileTenant", "sales");
		System.setProperty("profileUsername", "100");
		System.setProperty("profilePassword", "secret");
		Core core = new Core();
		core.startup();
		// The unattended profile is made only after the licence is accepted, as in the first-run
		// path.
		com.evleren.operatorpanel.isymphonyclientrcp.Activator.getLicenseAcceptListener().licenseAccepted();
		assertEquals("100", core.getProfile("Desk").getUserName());

		System.setProperty("profileUsername", "102");
		// A second start with a changed user name updates the existing "Desk" profile instead of
		// adding another, and the new value reaches the stored XML.
		core.startup();
		com.evleren.operatorpanel.isymphonyclientrcp.Activator.getLicenseAcceptListener().licenseAccepted();
		assertEquals("102", core.getProfile("Desk").getUserName());
		assertTrue(store.getString("Profiles").contains("username=\"102\""));
	}

	@Test
	void removedProfileClosesItsViewsAndTheDetailViewsOpenedFromThem() throws Exception {
		store.setValue("Profiles", "<Profiles><Profile name=\"Home\" host=\"127.0.0.1\" port=\"1\" location=\"main\" "
				+ "tenant=\"sales\" username=\"101\" password=\"secret\"/></Profiles>");
		Core core = new Core();
		core.loadProfiles();
		// the window's open views: the profile's queue view, a queue's detail view opened from it, another profile's view
		final List<String> hidden = new ArrayList<String>();
		final IViewReference[] views = new IViewReference[3];
		// "Homestead" starts with "Home" but belongs to another profile; the expected result shows
		// it must stay open.
		String[] secondaryIds = { "Home", "Home#$#Support", "Homestead" };
		for (int i = 0; i < views.length; i++) {
			final String secondaryId = secondaryIds[i];
			// Each view answers only getSecondaryId; every other method returns null.
			views[i] = (IViewReference) stub(IViewReference.class, (method, args) -> method.equals("getSecondaryId") ? secondaryId : null);
		}
		final IWorkbenchPage page = (IWorkbenchPage) stub(IWorkbenchPage.class, (method, args) -> {
			if (method.equals("hideView")) {
				hidden.add(((IViewReference) args[0]).getSecondaryId());
			}
			// The page records each hidden view and also answers getOpenPerspectives with a
			// recording stub.
			return method.equals("getViewReferences") ? views
					: method.equals("getOpenPerspectives") ? new IPerspectiveDescriptor[] { (IPerspectiveDescriptor) TestPlugin.recorder(IPerspectiveDescriptor.class) } : null;
		});
		final IWorkbenchWindow window = (IWorkbenchWindow) stub(IWorkbenchWindow.class,
				(method, args) -> method.equals("getPages") ? new IWorkbenchPage[] { page } : null);
		// Installed as the workbench the core sees, so removal walks these stub windows and pages.
		TestPlugin.workbench = (IWorkbench) stub(IWorkbench.class, (method, args) -> method.equals("getWorkbenchWindows") ? new IWorkbenchWindow[] { window }
				: method.equals("getPerspectiveRegistry") ? TestPlugin.recorder(org.eclipse.ui.IPerspectiveRegistry.class) : null);

		store.setValue("Profiles", "<Profiles></Profiles>");
		core.loadProfiles();
		assertNull(core.getProfile("Home"));
		// Only the exact id "Home" and the id beginning "Home#$#" were hidden, so matching is not
		// by plain prefix.
		assertEquals("[Home, Home#$#Support]", hidden.toString());
	}

	/** An implementation of the interface whose methods answer what the function gives for their name and arguments. */
	private Object stub(Class<?> type, java.util.function.BiFunction<String, Object[], Object> answer) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> answer.apply(method.getName(), args));
	}
}
