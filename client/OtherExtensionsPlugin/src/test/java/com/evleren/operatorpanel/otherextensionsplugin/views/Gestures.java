/*
 * Drives SWT widgets in tests the way a user's mouse would. There are two routes: send calls
 * notifyListeners directly with control-relative coordinates, while click posts real events
 * through Display.post and pumps the event loop until they arrive. pointWithTooltip finds a drawn
 * button by hovering over the control until its tooltip matches. popup and newShell compare the
 * display's shells before and after a gesture to find the one it opened. drop builds SWT's
 * drag-and-drop events reflectively and hands them to the control's DropTarget. All of these must
 * run on the display thread, since they touch widgets and pump the display themselves.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * What a user does with the mouse, sent to the widgets as SWT would send it: pointing at a drawn
 * button (found by the tooltip the control shows there), clicking, opening a popup menu and
 * picking its items, and dropping a dragged object.
 */
class Gestures {

	/** The point of the control where it shows a tooltip starting with that text, or null. */
	static Point pointWithTooltip(Control control, String tooltip) {
		painted(control);
		Point size = control.getSize();
		// Steps every second pixel from (1,1), row by row, so the first hit is the top-most,
		// left-most probed point of the button.
		for (int y = 1; y < size.y; y += 2) {
			for (int x = 1; x < size.x; x += 2) {
				// A MouseMove delivered directly makes the control update its tooltip for the
				// hovered point, which is then read back.
				send(control, SWT.MouseMove, x, y, 0);
				String shown = control.getToolTipText();
				if (shown != null && shown.startsWith(tooltip)) {
					// Sends MouseExit so the scan's last hover does not stay on the control.
					send(control, SWT.MouseExit, x, y, 0);
					return new Point(x, y);
				}
			}
		}
		return null;
	}

	/** Lets the control paint (what is seen is painted: the boxes place their drawn buttons then). */
	static void painted(Control control) {
		// A one-element array lets the lambda set the flag.
		final boolean[] painted = { false };
		PaintListener listener = event -> painted[0] = true;
		control.addPaintListener(listener);
		control.redraw();
		// Waits at most three seconds; if no paint arrives it returns anyway without failing.
		long end = System.currentTimeMillis() + 3000;
		while (!painted[0] && System.currentTimeMillis() < end) {
			// readAndDispatch returns false when nothing is pending, so the loop sleeps until the
			// next event instead of spinning.
			if (!control.getDisplay().readAndDispatch()) {
				control.getDisplay().sleep();
			}
		}
		// Removing the listener keeps repeated calls from piling up listeners on the control.
		control.removePaintListener(listener);
	}

	/** Presses and releases the left button over the control's button with that tooltip. */
	static void clickButton(Control control, String tooltip) {
		Point point = pointWithTooltip(control, tooltip);
		send(control, SWT.MouseDown, point.x, point.y, 1);
		send(control, SWT.MouseUp, point.x, point.y, 1);
	}

	/**
	 * Presses the left button over the point of the shown control through the X server, as a user
	 * does, moves the pointer that far while the button is held, and lets go. Returns how many
	 * drags started (they go no further than their start).
	 */
	static int click(Control control, Point point, int move) throws Exception {
		// One-element arrays so that the listeners and lambdas can update them; drags counts
		// dragStart calls.
		final int[] drags = { 0 };
		final boolean[] released = { false };
		final boolean[] turned = { false };
		// The control must already have a DragSource registered, or the addDragListener below
		// fails.
		DragSource source = (DragSource) control.getData(DND.DRAG_SOURCE_KEY);
		DragSourceAdapter watch = new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				// Cancels each drag as it starts, so drags are counted but never carried out.
				event.doit = false;
				drags[0]++;
			}
		};
		Listener up = event -> released[0] = true;
		source.addDragListener(watch);
		control.addListener(SWT.MouseUp, up);
		painted(control);
		// Display.post works in display coordinates, so the control-relative point is converted
		// first.
		Point at = control.toDisplay(point);
		post(control.getDisplay(), SWT.MouseMove, at.x, at.y, 0);
		// Down and up are posted after the pointer has been moved, so they act wherever the
		// pointer is.
		post(control.getDisplay(), SWT.MouseDown, 0, 0, 1);
		if (move > 0) {
			post(control.getDisplay(), SWT.MouseMove, at.x + move, at.y + move, 0);
			// With no drag started, the wait times out and the count stays 0 for the caller to
			// check.
			TestClient.waitFor(() -> drags[0] > 0);
		}
		post(control.getDisplay(), SWT.MouseUp, 0, 0, 1);
		// Seeing MouseUp on the control itself proves that the posted events have gone through the
		// OS queue.
		org.junit.jupiter.api.Assertions.assertTrue(TestClient.waitFor(() -> released[0]));
		while (control.getDisplay().readAndDispatch()) {
			// what the click left behind
		}
		// one more turn of the event loop hands on a drag that was detected
		control.getDisplay().timerExec(0, () -> turned[0] = true);
		TestClient.waitFor(() -> turned[0]);
		control.removeListener(SWT.MouseUp, up);
		source.removeDragListener(watch);
		return drags[0];
	}

	/**
	 * Posts a real event to the OS queue, filling only the type, the coordinates and the button.
	 */
	private static void post(Display display, int type, int x, int y, int button) {
		Event event = new Event();
		event.type = type;
		event.x = x;
		event.y = y;
		event.button = button;
		display.post(event);
	}

	/**
	 * Skips the OS: notifyListeners sets the event type and delivers the event at once, with x and
	 * y relative to the control.
	 */
	static void send(Control control, int type, int x, int y, int button) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		event.button = button;
		control.notifyListeners(type, event);
	}

	/** Runs the gesture and returns the popup menu it opened on a new shell. */
	static Menu popup(Runnable gesture) throws Exception {
		// Any shell that is not in this set after the gesture was opened by it.
		Set<Shell> before = new HashSet<Shell>(Arrays.asList(Display.getDefault().getShells()));
		gesture.run();
		// A shell's popup menus are not reachable through public API, so Decorations' private
		// menus array is read by reflection.
		Field menus = Decorations.class.getDeclaredField("menus");
		menus.setAccessible(true);
		for (Shell shell : Display.getDefault().getShells()) {
			if (!before.contains(shell) && menus.get(shell) != null) {
				for (Menu menu : (Menu[]) menus.get(shell)) {
					// Returns the first popup-style menu of the first new shell that has menus.
					if (menu != null && (menu.getStyle() & SWT.POP_UP) != 0) {
						// picked through its items: shown, its grab would take the next real click
						menu.setVisible(false);
						return menu;
					}
				}
			}
		}
		return null;
	}

	/** Runs the gesture and returns the shell it opened. */
	static Shell newShell(Runnable gesture) {
		// Returns the first visible new shell, in the order getShells gives.
		Set<Shell> before = new HashSet<Shell>(Arrays.asList(Display.getDefault().getShells()));
		gesture.run();
		for (Shell shell : Display.getDefault().getShells()) {
			if (!before.contains(shell) && shell.isVisible()) {
				return shell;
			}
		}
		return null;
	}

	/**
	 * Checks that the dialog's field shows the first value, enters the second (typed in its text
	 * field, or chosen in its combo) and presses its button.
	 */
	static void fill(Shell dialog, String shown, String entered, String button) {
		// Only direct children are searched, and every Text and Combo is checked against the same
		// value, so this suits dialogs with a single field.
		for (Control control : dialog.getChildren()) {
			if (control instanceof Text) {
				org.junit.jupiter.api.Assertions.assertEquals(shown, ((Text) control).getText());
				((Text) control).setText(entered);
			}
			else if (control instanceof Combo) {
				org.junit.jupiter.api.Assertions.assertEquals(shown, ((Combo) control).getText());
				((Combo) control).select(((Combo) control).indexOf(entered));
			}
		}
		// Buttons are pressed in a second pass, after every field has been filled, so the button's
		// listener reads the entered value.
		for (Control control : dialog.getChildren()) {
			if (control instanceof Button && ((Button) control).getText().equals(button)) {
				control.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	/** The item reached through that path of item texts (cascades followed), or null. */
	static MenuItem item(Menu menu, String... path) {
		// Follows the path one level at a time. For example, ("Availability", "Lunch") finds the
		// Availability item, then searches its cascade menu for Lunch, and returns null if any
		// step has no match.
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(path[0])) {
				return path.length == 1 ? item : item(item.getMenu(), Arrays.copyOfRange(path, 1, path.length));
			}
		}
		return null;
	}

	/** Picks the menu item at the end of that path. */
	static void pick(Menu menu, String... path) {
		MenuItem item = item(menu, path);
		// Toggles a check item first, as SWT does before a real click's Selection, so listeners
		// that read getSelection see the new state.
		if ((item.getStyle() & SWT.CHECK) != 0) {
			item.setSelection(!item.getSelection());
		}
		item.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Drops the object, dragged as that transfer type, at the point of the control: the drop
	 * event SWT's drag and drop hands the control's drop listeners. Returns the operation the
	 * listeners chose (DND.DROP_MOVE or DND.DROP_NONE).
	 */
	static int drop(Control control, Point point, Transfer transfer, Object data) throws Exception {
		// DragOver comes first, as in a real drag, and lets the listeners choose an operation; a
		// fresh event for Drop starts again from DROP_MOVE whatever DragOver set.
		Event over = dropEvent(control, point, transfer, data);
		over.widget.notifyListeners(DND.DragOver, over);
		Event event = dropEvent(control, point, transfer, data);
		event.widget.notifyListeners(DND.Drop, event);
		// The listeners set detail to the operation they accepted, which is DROP_NONE when they
		// refuse.
		return event.detail;
	}

	/** A drag-and-drop event over the point of the control (over the row there, in a table or tree). */
	private static Event dropEvent(Control control, Point point, Transfer transfer, Object data) throws Exception {
		// The events go to the DropTarget stored on the control, which passes them on to its drop
		// listeners.
		DropTarget target = (DropTarget) control.getData(DND.DROP_TARGET_KEY);
		// DNDEvent is not public, so it is built through its declared constructor and its fields
		// are filled by set.
		Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		// Only the transfer's first supported type is offered, and it is given as both the current
		// type and the only type.
		TransferData type = transfer.getSupportedTypes()[0];
		set(event, "dataType", type);
		set(event, "dataTypes", new TransferData[] { type });
		set(event, "operations", DND.DROP_MOVE);
		// Real drag-and-drop events carry display coordinates, so the point is converted.
		Point onDisplay = control.toDisplay(point);
		event.x = onDisplay.x;
		event.y = onDisplay.y;
		event.detail = DND.DROP_MOVE;
		event.data = data;
		event.widget = target;
		// For a table or tree, the row under the point becomes the event's item, so the listeners
		// can tell which row received the drop.
		event.item = control instanceof Table ? ((Table) control).getItem(point)
				: control instanceof Tree ? ((Tree) control).getItem(point) : null;
		return event;
	}

	private static void set(Event event, String name, Object value) throws Exception {
		// getField finds public fields, inherited ones included; setAccessible is still needed
		// because the declaring class is not public.
		Field field = event.getClass().getField(name);
		field.setAccessible(true);
		field.set(event, value);
	}
}
