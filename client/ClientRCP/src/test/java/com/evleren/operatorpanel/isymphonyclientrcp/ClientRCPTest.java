/*
 * Unit tests that run the client's logic without a started workbench or OSGi framework: error-code
 * lookup, perspective locking on a hand-built 4.x application model, saving of perspective
 * changes, and a manifest scan of the sibling bundles. Workbench interfaces are replaced by
 * dynamic proxies from stub. Static singletons (Activator.instance and the preference
 * configuration-location tracker) are overwritten by reflection and stay set, so the tests share
 * that state. The locking test builds real ModelServiceImpl and PartServiceImpl instances through
 * an Eclipse context, so the action changes a real model.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.isymphonyclientrcp.actions.LockPerspectiveAction;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.internal.preferences.PreferencesOSGiUtils;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.ui.internal.workbench.ModelServiceImpl;
import org.eclipse.e4.ui.internal.workbench.PartServiceImpl;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.advanced.MAdvancedFactory;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/** The application's own jobs that need no running workbench. */
class ClientRCPTest {

	@Test
	void serverErrorCodesTurnIntoTexts() {
		// Lookups are checked only after initialize; an unknown code such as "9999" comes back
		// unchanged, as the last assertion shows.
		ErrorCodeLibrary.initialize();
		assertEquals("Could not find the specified conference room.", ErrorCodeLibrary.lookupError("0002"));
		assertTrue(ErrorCodeLibrary.lookupError("0099").contains("request-r.lic file with the subject"));
		assertEquals("9999", ErrorCodeLibrary.lookupError("9999"));
	}

	@Test
	void lockingLocksTheOpenViewsAndTheViewsOpenedLaterAndUnlockingFreesThem() throws Exception {
		// the 4.x model of a window showing the perspective with one open view (no view reference yet), and its services
		MApplication application = MApplicationFactory.INSTANCE.createApplication();
		MWindow model = MBasicFactory.INSTANCE.createWindow();
		MPerspectiveStack perspectives = MAdvancedFactory.INSTANCE.createPerspectiveStack();
		MPerspective perspective = MAdvancedFactory.INSTANCE.createPerspective();
		MPartStack stack = MBasicFactory.INSTANCE.createPartStack();
		MPart part = MBasicFactory.INSTANCE.createPart();
		MPlaceholder placeholder = MAdvancedFactory.INSTANCE.createPlaceholder();
		MPartDescriptor laterView = org.eclipse.e4.ui.model.application.descriptor.basic.MBasicFactory.INSTANCE.createPartDescriptor();
		// The perspective id must match the id asserted on below; the part and the placeholder
		// share one id of the form viewId:secondaryId, here with secondary id Home.
		perspective.setElementId("ClientRCP.perspective");
		part.setElementId("some.view:Home");
		placeholder.setElementId("some.view:Home");
		laterView.setElementId("later.view");
		// closeable, as the workbench makes views
		part.setCloseable(true);
		placeholder.setCloseable(true);
		laterView.setCloseable(true);
		application.getChildren().add(model);
		application.getDescriptors().add(laterView);
		model.getChildren().add(perspectives);
		perspectives.getChildren().add(perspective);
		perspective.getChildren().add(stack);
		stack.getChildren().add(placeholder);
		// The part lives in the window's shared elements and appears in the stack only through the
		// placeholder's reference.
		model.getSharedElements().add(part);
		placeholder.setRef(part);
		// the model's element types, as the workbench bundle declares them
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, null, null);
		// The registry is loaded from the plugin.xml inside the jar that holds ModelServiceImpl,
		// found through its code source, so the contributions come from the workbench bundle on
		// the class path.
		registry.addContribution(new URL("jar:" + ModelServiceImpl.class.getProtectionDomain().getCodeSource().getLocation() + "!/plugin.xml").openStream(),
				ContributorFactorySimple.createContributor("org.eclipse.e4.ui.workbench"), false, null, null, null);
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IExtensionRegistry.class, registry);
		// The event broker and presentation engine are do-nothing proxies: events are dropped and
		// nothing is rendered.
		context.set(IEventBroker.class, (IEventBroker) stub(IEventBroker.class, Map.of()));
		context.set(IPresentationEngine.class, (IPresentationEngine) stub(IPresentationEngine.class, Map.of()));
		context.set(Logger.class, null);
		context.set(MApplication.class, application);
		context.set(MWindow.class, model);
		context.set(EModelService.class, new ModelServiceImpl(context));
		// PartServiceImpl is built by injection from this context, so every service it needs must
		// already be set above this line.
		EPartService partService = ContextInjectionFactory.make(PartServiceImpl.class, context);
		context.set(EPartService.class, partService);

		// The page answers getPerspective with the perspective under test and getOpenPerspectives
		// with an empty array.
		IPerspectiveDescriptor descriptor = (IPerspectiveDescriptor) stub(IPerspectiveDescriptor.class, Map.of("getId", "ClientRCP.perspective"));
		IWorkbenchPage page = (IWorkbenchPage) stub(IWorkbenchPage.class, Map.of("getPerspective", descriptor,
				"getOpenPerspectives", new IPerspectiveDescriptor[0]));
		// The window proxy answers getService from the context, getActivePage with the page, and
		// every other call with a one-page array. A non-void method with another return type would
		// therefore fail with a ClassCastException.
		IWorkbenchWindow window = (IWorkbenchWindow) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWorkbenchWindow.class },
				(proxy, method, args) -> method.getName().equals("getService") ? context.get((Class<?>) args[0])
						: method.getName().equals("getActivePage") ? page : new IWorkbenchPage[] { page });
		IWorkbench workbench = (IWorkbench) stub(IWorkbench.class, Map.of("getWorkbenchWindows", new IWorkbenchWindow[] { window }));
		// the preference service outside OSGi: a configuration location that holds nothing
		Field locations = PreferencesOSGiUtils.class.getDeclaredField("configurationLocationTracker");
		locations.setAccessible(true);
		locations.set(PreferencesOSGiUtils.getDefault(), new ServiceTracker<Object, Object>((BundleContext) stub(BundleContext.class, Map.of()), Location.class.getName(), null) {
			public Object getService() {
				return stub(Location.class, Map.of("isReadOnly", true));
			}
		});
		PreferenceStore store = new PreferenceStore();
		// Activator.instance is replaced by an anonymous subclass that serves an in-memory
		// PreferenceStore and the stub workbench; nothing resets it afterwards.
		Field instance = Activator.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			public IWorkbench getWorkbench() {
				return workbench;
			}
		});

		LockPerspectiveAction action = new LockPerspectiveAction();
		action.init(window);
		// The first run locks; the second run, further down, toggles back to unlocked.
		action.run(null);
		assertTrue(LockPerspectiveAction.isPerspectiveLocked("ClientRCP.perspective"));
		// The lock shows in the model itself: the placeholder is no longer closeable and the
		// shared part carries the NO_MOVE tag.
		assertFalse(placeholder.isCloseable());
		assertTrue(part.getTags().contains(IPresentationEngine.NO_MOVE));

		// a profile's view opened later: showView's placeholder takes the locked part
		LockPerspectiveAction.lockViewInPerspective(new EclipsePreferences(), "ClientRCP.perspective", "later.view", "Home");
		// createSharedPart builds the part from the later.view descriptor, which was registered as
		// closeable. The assertions below therefore show that the lock was applied when the part
		// was created.
		MPlaceholder later = partService.createSharedPart("later.view:Home");
		assertFalse(later.isCloseable());
		assertTrue(later.getRef().getTags().contains(IPresentationEngine.NO_MOVE));

		// A second run unlocks, and must restore the view that is already open: closeable again
		// and NO_MOVE removed.
		action.run(null);
		assertFalse(LockPerspectiveAction.isPerspectiveLocked("ClientRCP.perspective"));
		assertTrue(placeholder.isCloseable());
		assertFalse(part.getTags().contains(IPresentationEngine.NO_MOVE));
	}

	/** An implementation of the interface that answers the named methods with the given values, the others with null or false. */
	private Object stub(Class<?> type, Map<String, Object> answers) {
		// Unnamed methods that return primitive boolean answer false, because a proxy that returns
		// null for a primitive throws. Other primitive return types still get null, so a stub must
		// name those methods.
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> answers.getOrDefault(method.getName(), method.getReturnType() == boolean.class ? false : null));
	}

	@Test
	void perspectiveChangesAreSavedButNotResets() {
		// The page proxy counts savePerspectiveAs calls and answers null to everything.
		AtomicInteger saves = new AtomicInteger();
		IWorkbenchPage page = (IWorkbenchPage) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWorkbenchPage.class }, (proxy, method, args) -> {
					if (method.getName().equals("savePerspectiveAs")) {
						saves.incrementAndGet();
					}
					return null;
				});
		PerspectiveListener listener = new PerspectiveListener();
		// One view-show change and one reset are sent; exactly one save shows that the reset was
		// not saved.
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
		// Extra source folders come from pom.xml <source> elements written relative to
		// ${project.basedir}; for example, <source>${project.basedir}/src/gen/java</source> adds
		// src/gen/java.
		Pattern sourceFolder = Pattern.compile("<source>\\$\\{project.basedir\\}/(.+?)</source>");
		// Scans the parent of the working directory, so the test must run from a bundle directory;
		// only directories with a META-INF/MANIFEST.MF count as bundles.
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
				// Quoted attribute values are removed first, so commas inside something like
				// uses:="a,b" do not split the list; each entry's package is the text before its
				// first ';'.
				for (String exported : manifest.getValue("Export-Package").replaceAll("\"[^\"]*\"", "").split(",")) {
					String name = exported.split(";")[0].trim() + ".Activator";
					for (Path source : sources) {
						// The last exported package holding an Activator.java in any source folder
						// wins; if none does, activator stays null and must match a missing
						// Bundle-Activator header.
						if (Files.exists(source.resolve(name.replace('.', '/') + ".java"))) {
							activator = name;
						}
					}
				}
				assertEquals(activator, manifest.getValue("Bundle-Activator"), bundle.getFileName().toString());
				named += activator != null ? 1 : 0;
			}
		}
		// At least two bundles must name an activator, so the check cannot pass by finding no
		// bundles or no sources.
		assertTrue(named > 1);
	}
}
