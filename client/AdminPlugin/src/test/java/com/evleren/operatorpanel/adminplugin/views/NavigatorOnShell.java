/*
 * Puts the admin navigator view on its own shell beside the test JVM's server, replacing its
 * workbench surroundings with reflection and dynamic proxies. open runs once per JVM and must come
 * before any other helper, since they all use the static display, shell and view it sets. A Show
 * filter on the display records the last menu and non-dialog shell and answers every
 * MessageDialog, so tests can right-click tree items (click, menu, rename), press pane buttons
 * (press, save, window) and read the plug-in's state without a person at the screen. waitFor pumps
 * display events so that the asynchronous UI updates happen while a test waits.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchWindow;

import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.ShellActivator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;
import com.evleren.operatorpanel.server.TestServer;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

/**
 * The admin's navigator view on a shell of its own, as the workbench shows it, beside the real
 * server of the test JVM. The message dialogs the plug-in opens are answered with their default
 * button (OK, Yes) and their texts kept in dialogs.
 */
final class NavigatorOnShell {

	/**
	 * Set once by open and shared by every helper; null until open has run.
	 */
	static Display display;
	static Shell shell;
	static AdminNavigatorView view;
	/** The view's tool bar (expand all, collapse all). */
	static final ToolBarManager toolBar = new ToolBarManager();
	/**
	 * Filled by async runnables on the UI thread and read by the tests; a copy-on-write list lets
	 * a test iterate over it while more texts arrive.
	 */
	static final List<String> dialogs = new CopyOnWriteArrayList<String>();
	/**
	 * Set by the Show filter; menu clears it before the right-click, so a non-null value means
	 * that click opened a menu.
	 */
	private static Menu shownMenu;
	/**
	 * Set by the Show filter for any shown shell that is not a MessageDialog; window clears it
	 * before pressing its button.
	 */
	private static Shell shownShell;

	private NavigatorOnShell() {
	}

	/**
	 * The synchronized check on view makes repeated calls from many tests do nothing after the
	 * first; the filter is added before createPartControl, so dialogs shown while the view is
	 * built are answered too.
	 */
	static synchronized void open() throws Exception {
		if (view != null) {
			return;
		}
		TestServer.start();
		ErrorCodeLibrary.initialize();
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(1200, 900);
		new ShellActivator(shell);
		// the plug-in's log (its bundle's log in the workbench) on the console
		Field log = AdminLog.class.getDeclaredField("log");
		log.setAccessible(true);
		// Non-void calls on this ILog get null, or false for boolean; only log calls print, as the
		// message plus the exception if there is one.
		log.set(null, proxy(ILog.class, name -> null, (method, args) -> {
			if (method.equals("log")) {
				IStatus status = (IStatus) args[0];
				System.err.println("AdminPlugin log: " + status.getMessage() + (status.getException() != null ? ": " + status.getException() : ""));
			}
		}));
		// the theme plug-in's icons, which it loads when it starts, as blank images
		Field images = ImageBank.class.getDeclaredField("imageMap");
		images.setAccessible(true);
		// Overriding get means any key yields an image: a blank 16x16 image is made the first time
		// a name is asked for and the same one is returned after that.
		images.set(null, new Hashtable<String, Image>() {
			@Override
			public synchronized Image get(Object key) {
				return computeIfAbsent((String) key, name -> new Image(display, 16, 16));
			}
		});
		// Widgets are told apart by kind: menus, ordinary shells, and shells whose data is a JFace
		// MessageDialog, which a JFace window stores on its own shell.
		display.addFilter(SWT.Show, event -> {
			if (event.widget instanceof Menu) {
				shownMenu = (Menu) event.widget;
			} else if (event.widget instanceof Shell && !(((Shell) event.widget).getData() instanceof MessageDialog)) {
				shownShell = (Shell) event.widget;
			} else if (event.widget instanceof Shell) {
				final Shell dialog = (Shell) event.widget;
				// Deferred with asyncExec so that the dialog, now open and running its own event
				// loop, has its labels and default button in place; the text kept is the title
				// followed by each label on its own line.
				display.asyncExec(() -> {
					StringBuilder text = new StringBuilder(dialog.getText());
					for (Label label : find(dialog, Label.class)) {
						text.append('\n').append(label.getText());
					}
					dialogs.add(text.toString());
					dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				});
			}
		});
		// Each proxy answers only the calls listed; all others get null, or false for boolean
		// methods.
		IActionBars actionBars = proxy(IActionBars.class, name -> name.equals("getToolBarManager") ? toolBar : null);
		IWorkbenchWindow window = proxy(IWorkbenchWindow.class, name -> name.equals("getShell") ? shell : null);
		view = new AdminNavigatorView();
		view.init(proxy(IViewSite.class, name -> name.equals("getActionBars") ? actionBars : name.equals("getWorkbenchWindow") ? window
				: name.equals("getShell") ? shell : null));
		// A fresh child of the FillLayout shell, so the view's controls take the whole 1200x900
		// window.
		view.createPartControl(new Composite(shell, SWT.NONE));
		shell.open();
	}

	/** Logs in as the preference page's settings say (loadConnectionInfo puts them in these fields). */
	static void login(Administrator.AdminType type, String location, String tenant, String userName, String password) throws Exception {
		// Same login on the test server's client port.
		login(TestServer.CLIENT_PORT, type, location, tenant, userName, password);
	}

	static void login(int port, Administrator.AdminType type, String location, String tenant, String userName, String password) throws Exception {
		// Each pair names a static field of Administrator and its value; a misspelled name throws
		// NoSuchFieldException before connect is reached.
		Object[][] values = { { "adminType", type }, { "host", "127.0.0.1" }, { "port", port }, { "userName", userName },
				{ "location", location }, { "tenant", tenant }, { "password", password } };
		for (Object[] value : values) {
			Field field = Administrator.class.getDeclaredField((String) value[0]);
			field.setAccessible(true);
			field.set(null, value[1]);
		}
		Administrator.connect();
		// The condition is never true, so this always pumps events for the full 100 ms, letting
		// the UI react to the new connection.
		waitFor(() -> false, 100);
	}

	/** Runs the display's events until the condition holds or the time is up; returns the condition. */
	static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// The condition is tested before any dispatch, so a condition that already holds returns
		// at once; the thread sleeps 5 ms only when no event is waiting.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(5);
			}
		}
		// A false result means the time ran out; login and click ignore it.
		return condition.getAsBoolean();
	}

	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		return waitFor(condition, 10000);
	}

	/** The editing pane the navigator shows. */
	static Composite pane() {
		try {
			// Reflection failures are rethrown unchecked, so callers need not declare them.
			return field(view, "currentEditorWindow");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The tree item showing the model element, the tree expanded. */
	static TreeItem item(Object element) {
		// Retries for up to five seconds, each round draining the display's events, expanding the
		// whole tree and looking for the element by identity (==), then sleeping 20 ms.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			// the tree follows the model in what the display runs (the display's own events first)
			while (display.readAndDispatch()) {
			}
			view.expandAll();
			// The first Tree found under the shell, depth first, is taken as the navigator's tree.
			for (TreeItem item : items(((Tree) find(shell, Tree.class).get(0)).getItems())) {
				if (item.getData() == element) {
					return item;
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("not in the tree: " + element);
	}

	/**
	 * Flattens the tree depth first, each parent before its children, so item can scan every level
	 * at once.
	 */
	private static List<TreeItem> items(TreeItem[] items) {
		List<TreeItem> all = new ArrayList<TreeItem>();
		for (TreeItem item : items) {
			all.add(item);
			all.addAll(items(item.getItems()));
		}
		return all;
	}

	/** A mouse click (button 1 or 3) on the element's tree item. */
	static void click(Object element, int button) throws InterruptedException {
		TreeItem item = item(element);
		item.getParent().showItem(item);
		// Waits up to two seconds until a hit test at two pixels inside the item's bounds returns
		// the item itself, meaning it has been laid out and scrolled into view.
		waitFor(() -> item.getParent().getItem(new Point(item.getBounds().x + 2, item.getBounds().y + 2)) == item, 2000);
		Event event = new Event();
		event.button = button;
		event.x = item.getBounds().x + 2;
		event.y = item.getBounds().y + 2;
		// Only the tree's listeners are notified; no native mouse event is made. Button 3 is the
		// right button that menu uses.
		item.getParent().notifyListeners(SWT.MouseDown, event);
	}

	/** Chooses the item of the element's context menu. */
	static void menu(Object element, String label) throws InterruptedException {
		shownMenu = null;
		click(element, 3);
		waitFor(() -> shownMenu != null, 2000);
		for (MenuItem item : shownMenu.getItems()) {
			if (item.getText().equals(label)) {
				// The first item whose text matches exactly is chosen; the menu is hidden before
				// its listeners run.
				shownMenu.setVisible(false);
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** Renames the element in place in the tree, as typing a name and Return does. */
	static void rename(Object element, String newName) throws InterruptedException {
		menu(element, Messages.AdminNavigatorView_rename_label);
		// The in-place editor is the Text whose grandparent is a Tree; get throws
		// NoSuchElementException if rename has not shown one.
		Text text = find(shell, Text.class).stream().filter(t -> t.getParent().getParent() instanceof Tree).findFirst().get();
		text.setText(newName);
		Event event = new Event();
		// A Traverse event with TRAVERSE_RETURN stands for the Return key that commits the new
		// name.
		event.detail = SWT.TRAVERSE_RETURN;
		text.notifyListeners(SWT.Traverse, event);
	}

	/** The push or check button with that text under the composite; a check button changes its state. */
	static void press(Composite composite, String text) {
		for (Button button : find(composite, Button.class)) {
			if (text.equals(button.getText())) {
				// A check button is toggled before its listeners run so they see the new state, as
				// after a real click; the first button in depth-first order with the text wins.
				if ((button.getStyle() & SWT.CHECK) != 0) {
					button.setSelection(!button.getSelection());
				}
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Presses the pane's add or save button. */
	static void save(Composite pane) throws Exception {
		((Button) field(pane, "actionButton")).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * A field lookup typed as Text, for a pane's text boxes.
	 */
	static Text text(Object pane, String name) throws Exception {
		return field(pane, name);
	}

	/** The shell the plug-in showed last besides the message dialogs (a window, a tool tip). */
	static Shell shownShell() {
		return shownShell;
	}

	/** Presses the pane's button that opens a window (a permission window); returns the window. */
	static Shell window(Composite pane, String button) throws InterruptedException {
		// Waits up to the default ten seconds and returns null if no window was shown.
		shownShell = null;
		press(pane, button);
		waitFor(() -> shownShell != null);
		return shownShell;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) throws Exception {
		// Climbs from the runtime class to Object so that private fields of superclasses are
		// found; a subclass field hides one of the same name above it. A wrong T gives a
		// ClassCastException at the caller.
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				// in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Searches the whole subtree depth first; disposed matches are left out.
	 */
	static <T extends Control> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : composite.getChildren()) {
			if (type.isInstance(child) && !child.isDisposed()) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/**
	 * Maps only the method's name to a result, so arguments are ignored and overloads all get the
	 * same answer.
	 */
	private interface Answer {
		Object answer(String methodName);
	}

	private static <T> T proxy(Class<T> type, Answer answer) {
		return proxy(type, answer, (method, args) -> {
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Answer answer, BiConsumer<String, Object[]> call) {
		// Every call first goes to call, then to answer; a null result for a boolean method
		// becomes false, since a proxy cannot return null for a primitive. hashCode and equals are
		// given identity meaning, so proxies work as keys and compare equal only to themselves.
		return (T) Proxy.newProxyInstance(NavigatorOnShell.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			call.accept(method.getName(), args);
			Object result = answer.answer(method.getName());
			if (result == null && method.getReturnType() == boolean.class) {
				return false;
			}
			return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : method.getName().equals("equals") ? proxy == args[0] : result;
		});
	}
}
