package com.evleren.operatorpanel.isymphonyclientrcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.isymphonyclientrcp.actions.LockPerspectiveAction;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;
import org.osgi.service.prefs.Preferences;

/** The application's own jobs that need no running workbench. */
class ClientRCPTest {

	@Test
	void serverErrorCodesTurnIntoTexts() {
		ErrorCodeLibrary.initialize();
		assertEquals("Could not find the specified conference room.", ErrorCodeLibrary.lookupError("0002"));
		assertTrue(ErrorCodeLibrary.lookupError("0099").contains("request-r.lic file with the subject"));
		assertEquals("9999", ErrorCodeLibrary.lookupError("9999"));
	}

	@Test
	void lockingAViewWritesALockedRecordIntoTheStoredLayout() {
		Preferences workbenchNode = new EclipsePreferences();
		workbenchNode.put("ClientRCP.perspective_persp", "<perspective/>");
		LockPerspectiveAction.lockViewInPerspective(workbenchNode, "ClientRCP.perspective", "some.view", "Home");
		String layout = workbenchNode.get("ClientRCP.perspective_persp", null);
		assertTrue(layout.contains("<viewLayoutRec closeable=\"false\" id=\"some.view:Home\" moveable=\"false\"/>"), layout);

		// no stored layout (the 4.x workbench keeps none): nothing is written and no error is raised
		LockPerspectiveAction.lockViewInPerspective(workbenchNode, "other.perspective", "some.view", null);
		assertNull(workbenchNode.get("other.perspective_persp", null));
	}

	@Test
	void perspectiveChangesAreSavedButNotResets() {
		AtomicInteger saves = new AtomicInteger();
		IWorkbenchPage page = (IWorkbenchPage) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWorkbenchPage.class }, (proxy, method, args) -> {
					if (method.getName().equals("savePerspectiveAs")) {
						saves.incrementAndGet();
					}
					return null;
				});
		PerspectiveListener listener = new PerspectiveListener();
		listener.perspectiveChanged(page, null, IWorkbenchPage.CHANGE_VIEW_SHOW);
		listener.perspectiveChanged(page, null, IWorkbenchPage.CHANGE_RESET);
		assertEquals(1, saves.get());
	}
}
