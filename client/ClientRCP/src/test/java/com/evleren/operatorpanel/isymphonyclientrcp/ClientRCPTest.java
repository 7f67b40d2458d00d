package com.evleren.operatorpanel.isymphonyclientrcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.isymphonyclientrcp.actions.LockPerspectiveAction;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/**
	 * Equinox starts a bundle's code only through the Bundle-Activator line of its manifest (the jar carries
	 * META-INF/MANIFEST.MF as written): every client bundle names the Activator that its sources hold in a
	 * package it exports, and names none where they hold none.
	 */
	@Test
	void everyBundleNamesTheActivatorOfItsCode() throws IOException {
		int named = 0;
		Pattern sourceFolder = Pattern.compile("<source>\\$\\{project.basedir\\}/(.+?)</source>");
		try (DirectoryStream<Path> bundles = Files.newDirectoryStream(Paths.get("..").toAbsolutePath().normalize(),
				bundle -> Files.exists(bundle.resolve("META-INF/MANIFEST.MF")))) {
			for (Path bundle : bundles) {
				Attributes manifest;
				try (InputStream in = Files.newInputStream(bundle.resolve("META-INF/MANIFEST.MF"))) {
					manifest = new Manifest(in).getMainAttributes();
				}
				List<Path> sources = new ArrayList<Path>(List.of(bundle.resolve("src/main/java")));
				Matcher folder = sourceFolder.matcher(Files.readString(bundle.resolve("pom.xml")));
				while (folder.find()) {
					sources.add(bundle.resolve(folder.group(1)));
				}
				String activator = null;
				for (String exported : manifest.getValue("Export-Package").replaceAll("\"[^\"]*\"", "").split(",")) {
					String name = exported.split(";")[0].trim() + ".Activator";
					for (Path source : sources) {
						if (Files.exists(source.resolve(name.replace('.', '/') + ".java"))) {
							activator = name;
						}
					}
				}
				assertEquals(activator, manifest.getValue("Bundle-Activator"), bundle.getFileName().toString());
				named += activator != null ? 1 : 0;
			}
		}
		assertTrue(named > 1);
	}
}
