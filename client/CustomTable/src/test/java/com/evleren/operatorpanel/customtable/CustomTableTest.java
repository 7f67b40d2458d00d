/*
 * JUnit tests that build a CustomTable or CustomTree in a real SWT shell and check rows, colours,
 * pixels and which adapters fire. They drive it with synthetic events, with real window-system
 * input through java.awt.Robot, and with drag and drop events built by reflection. Each test gets
 * a fresh shell and table from open, which close disposes. The calls list records callbacks in
 * arrival order. flush and await pump the display so that deferred work has run before assertions
 * read state.
 */
package com.evleren.operatorpanel.customtable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableTextEditAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives CustomTable and CustomTree on real SWT widgets, the way the plug-in views use them.
 */
class CustomTableTest {

	/**
	 * Text column showing String.valueOf of the element: width 100, sortable, resizable, movable,
	 * with a 5-pixel left margin. Sorting compares texts and swaps the operands when reversed, so
	 * "a","b" gives a negative result ascending and a positive one reversed.
	 */
	static class NameColumn extends CustomTableTextColumn {
		NameColumn(String name, boolean modifiable) {
			super(name, 100, true, true, true, 5, modifiable);
		}
		public String getText(Object element) {
			return String.valueOf(element);
		}
		public int compareObjectOnSort(Object a, Object b, boolean reversed) {
			return reversed ? getText(b).compareTo(getText(a)) : getText(a).compareTo(getText(b));
		}
	}

	Display display;
	Shell shell;
	CustomTable table;
	/**
	 * first is read-only and second is modifiable; the edit test relies on second accepting
	 * in-place edits.
	 */
	NameColumn first = new NameColumn("First", false);
	NameColumn second = new NameColumn("Second", true);
	/**
	 * Tests compare this list with exact expected lists, so callbacks caused by setup are cleared
	 * before the action under test.
	 */
	List<Object> calls = new ArrayList<Object>();
	/**
	 * Stays null unless a test creates a Robot; moveTo and button use it.
	 */
	Robot mouse;
	/** Each one-letter element has two children. */
	ITreeContentProvider children = new ITreeContentProvider() {
		// The input is cast to Object[], so setInput on a tree must be given an array.
		public Object[] getElements(Object input) {return (Object[])input;}
		// Children are the parent's text plus 1 and 2, so "a" yields "a1" and "a2". hasChildren
		// holds only for one-letter strings, so the tree is exactly two levels deep.
		public Object[] getChildren(Object parent) {return new Object[] {parent + "1", parent + "2"};}
		public Object getParent(Object element) {return null;}
		public boolean hasChildren(Object element) {return ((String)element).length() == 1;}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		public void dispose() {}
	};

	@BeforeEach
	void open() {
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// With ArrayContentProvider the input is an array whose elements are the row objects.
		// Header visible and 20-pixel rows are defaults that single tests override.
		table = new CustomTable(shell, SWT.NONE, SWT.FULL_SELECTION, ArrayContentProvider.getInstance());
		table.setHeaderVisible(true);
		table.setRowHeight(20);
		shell.setSize(400, 300);
		shell.open();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Columns are set before the input, then the queue is flushed so the viewer's deferred layout
	 * and painting have run.
	 */
	void show(CustomTableColumn[] columns, Object input) {
		table.setColumns(columns);
		table.setInput(input);
		flush();
	}

	void flush() {
		// Twenty passes, because dispatching one event can post more. This never sleeps, so it
		// cannot wait for timers or window-system input; await does that.
		for (int i=0; i<20; i++) {
			while (display.readAndDispatch());
		}
	}

	Table swtTable() {
		return table.getViewer().getTable();
	}

	/**
	 * Collects each row's data object in display order, which is the order the viewer sorted them
	 * into.
	 */
	Object[] rows() {
		TableItem[] items = swtTable().getItems();
		Object[] rows = new Object[items.length];
		for (int i=0; i<items.length; i++) rows[i] = items[i].getData();
		return rows;
	}

	/** Sends a mouse event to the middle of a cell, or at the specified x within the cell. */
	void mouse(int type, int row, int column, int x, int button) {
		Rectangle cell = swtTable().getItem(row).getBounds(column);
		Event event = new Event();
		// A negative x means the horizontal middle: a 100-wide cell at x 0 gives 50. Otherwise x
		// is an offset from the cell's left edge.
		event.x = x < 0 ? cell.x + cell.width / 2 : cell.x + x;
		event.y = cell.y + cell.height / 2;
		event.button = button;
		// notifyListeners calls the table's listeners directly, past the window system, so neither
		// the real pointer nor the focus changes.
		swtTable().notifyListeners(type, event);
	}

	static Image image(Display display, int color) {
		// 16 by 16 and filled with one system colour, so a single pixel read shows which image was
		// drawn last at that point.
		Image image = new Image(display, 16, 16);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(color));
		gc.fillRectangle(0, 0, 16, 16);
		gc.dispose();
		return image;
	}

	static RGB pixel(Image image, int x, int y) {
		// The pixel value is mapped through the image data's palette to get its red, green and
		// blue.
		return image.getImageData().palette.getRGB(image.getImageData().getPixel(x, y));
	}

	/** Reads and dispatches events until the condition holds, for at most five seconds. */
	boolean await(BooleanSupplier condition) {
		// Five-second deadline. The condition is read once more after the loop, so a success that
		// arrives with the last event still returns true.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// When the queue is empty, a 10 ms timer is posted before sleeping. sleep then wakes
			// at least that often to recheck the condition and the deadline, even if no other
			// event comes.
			if (!display.readAndDispatch()) {
				display.timerExec(10, () -> {});
				display.sleep();
			}
		}
		return condition.getAsBoolean();
	}

	/** Moves the mouse of the window system to a point of the table. */
	void moveTo(Point point) {
		// Robot works in screen coordinates, so the table point is converted with toDisplay.
		Point screen = swtTable().toDisplay(point);
		mouse.mouseMove(screen.x, screen.y);
	}

	/** Presses or releases the first button of the window system's mouse. */
	void button(boolean press) {
		// BUTTON1_DOWN_MASK is the left button.
		if (press) mouse.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		else mouse.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	@Test
	void columnsFittedBeforeTheTableHasItsSizeOpenReadable() {
		// The views give a new table its columns and fitting before the workbench lays out the
		// view they are in.
		table.dispose();
		// The replacement table sits in its own composite and gets its columns, fitting and input
		// while it still has no size.
		Composite view = new Composite(shell, SWT.NONE);
		view.setLayout(new FillLayout());
		table = new CustomTable(view, SWT.NONE, SWT.FULL_SELECTION, ArrayContentProvider.getInstance());
		table.setHeaderVisible(true);
		table.setColumns(new CustomTableColumn[] {first, second});
		table.setFitColumnsEnabled(true);
		table.setInput(new String[] {"a"});
		// The layout comes only here, after fitting was enabled, so the columns must be fitted
		// when the table first receives a size.
		shell.layout(true, true);
		flush();
		for (TableColumn column : swtTable().getColumns()) {
			// A column at or below the minimum width fails, with its title and width in the
			// message.
			assertTrue(column.getWidth() > CustomTable.minColumnWidth, column.getText() + " " + column.getWidth());
		}
	}

	@Test
	void aRowSelectedInATableWithoutSelectionIsPaintedInTheTextColour() throws Exception {
		// Without the header the rows' bounds and the mouse share their origin.
		table.setHeaderVisible(false);
		// With selection disabled, the row selected by code must be painted in the item's normal
		// foreground.
		table.setSelectionEnabled(false);
		show(new CustomTableColumn[] {first, second}, new String[] {"a"});
		assertEquals(swtTable().getItem(0).getForeground().getRGB(),
			colourOfSelectedRow(swtTable(), swtTable().getItem(0).getBounds(0), () -> swtTable().setSelection(0)));
	}

	@Test
	void aRowSelectedInATreeWithoutSelectionIsPaintedInTheTextColour() throws Exception {
		table.dispose();
		CustomTree tree = new CustomTree(shell, SWT.NONE, SWT.FULL_SELECTION, children, null);
		tree.setHeaderVisible(false);
		tree.setSelectionEnabled(false);
		tree.setColumns(new CustomTableColumn[] {first});
		tree.setInput(new String[] {"a"});
		// The tree is created after the shell was opened, so it needs a layout to get a size and
		// give its items bounds.
		shell.layout();
		flush();
		Tree swtTree = tree.getViewer().getTree();
		assertEquals(swtTree.getItem(0).getForeground().getRGB(),
			colourOfSelectedRow(swtTree, swtTree.getItem(0).getBounds(0), () -> swtTree.setSelection(swtTree.getItem(0))));
	}

	/**
	 * Clicks the cell for real, which gives the control the focus, under which a selected row's text
	 * turns white, then selects the row and returns the colour its text is painted in.
	 */
	RGB colourOfSelectedRow(Composite control, Rectangle cell, Runnable select) throws Exception {
		// The real click both gives the control focus and is awaited through the "up" entry that
		// the MouseUp listener adds to calls.
		mouse = new Robot();
		control.addListener(SWT.MouseUp, e -> calls.add("up"));
		// Ten pixels into the cell at its vertical middle, converted to screen coordinates for the
		// Robot.
		Point screen = control.toDisplay(cell.x + 10, cell.y + cell.height / 2);
		mouse.mouseMove(screen.x, screen.y);
		button(true);
		button(false);
		// Waits until the click has been dispatched and the control holds focus, so the row is
		// selected and painted in the focused state.
		assertTrue(await(() -> calls.contains("up") && control.isFocusControl()));
		flush();
		final List<RGB> colours = new ArrayList<RGB>();
		// The paint listener is added only after the click and flush, so paints caused by the
		// click are not recorded; the first paint after the selection gives the colour.
		control.addListener(SWT.PaintItem, e -> colours.add(e.gc.getForeground().getRGB()));
		select.run();
		control.redraw();
		assertTrue(await(() -> !colours.isEmpty()));
		return colours.get(0);
	}

	@Test
	void aRowPressedAndMovedStartsADragAndAClickDoesNot() throws Exception {
		// Without the header the rows' bounds and the mouse share their origin.
		table.setHeaderVisible(false);
		// The DragSource read below is the one SWT stores in the control's data under
		// DRAG_SOURCE_KEY.
		table.setDragSupport(new Transfer[] {TextTransfer.getInstance()});
		show(new CustomTableColumn[] {first, second}, new String[] {"a", "b"});
		final List<String> drags = new ArrayList<String>();
		((DragSource)swtTable().getData(DND.DRAG_SOURCE_KEY)).addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent event) {
				// Records whether the start was allowed; only "start true" counts as a started
				// drag.
				drags.add("start " + event.doit);
			}
			public void dragFinished(DragSourceEvent event) {
				drags.add("finished");
			}
		});
		swtTable().addListener(SWT.MouseUp, e -> calls.add("up"));
		// Real mouse events, so that the window system holds the button while the mouse moves.
		// The click and the press are on different rows, so they make no double click.
		mouse = new Robot();
		Rectangle cell = swtTable().getItem(1).getBounds(0);
		moveTo(new Point(cell.x + 10, cell.y + cell.height / 2));
		button(true);
		button(false);
		assertTrue(await(() -> calls.contains("up")));
		flush();
		// A press and release without movement must produce no drag event at all.
		assertEquals(Arrays.asList(), drags);

		// SWT waits for the gesture inside the press, reading the pointer: the mouse moves at the
		// first dispatch after the press has reached the table, so while the button is held.
		cell = swtTable().getItem(0).getBounds(0);
		final Point point = new Point(cell.x + 10, cell.y + cell.height / 2);
		// pressed[0] turns true when the display filter sees the MouseDown. pressed[1] limits the
		// move to once.
		final boolean[] pressed = {false, false};
		Listener press = e -> pressed[0] = true;
		Listener move = e -> {
			if (pressed[0] && !pressed[1]) {
				pressed[1] = true;
				// Forty pixels right and down from the press point, so the pointer leaves it while
				// the button is still held.
				moveTo(new Point(point.x + 40, point.y + 40));
			}
		};
		display.addFilter(SWT.MouseDown, press);
		display.addListener(SWT.PreExternalEventDispatch, move);
		moveTo(point);
		button(true);
		// The button is released only after the drag started or five seconds passed; the finish is
		// then awaited on its own.
		boolean started = await(() -> drags.contains("start true"));
		button(false);
		boolean finished = await(() -> drags.contains("finished"));
		// Filter and listener are removed before asserting, so they do not stay on the display
		// that other tests reuse.
		display.removeFilter(SWT.MouseDown, press);
		display.removeListener(SWT.PreExternalEventDispatch, move);
		assertTrue(started && finished, drags.toString());
	}

	@Test
	void headerClicksSortAscendingThenDescendingThenNot() {
		// Cycles the sort state. With another column or none sorting, the first click sets first
		// ascending; the next sets it reversed; the next sets no sorting column.
		first.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if (table.getSortingColumn() == first && table.isSortReversed()) table.setSortingColumn(null);
				else if (table.getSortingColumn() == first) table.setReverseSort(true);
				else {
					table.setSortingColumn(first);
					table.setReverseSort(false);
				}
			}
		});
		show(new CustomTableColumn[] {first, second}, new String[] {"b", "c", "a"});
		// Rows expected after each of three header clicks: ascending, descending, then the input
		// order b c a once sorting is off.
		Object[][] expected = {{"a", "b", "c"}, {"c", "b", "a"}, {"b", "c", "a"}};
		for (int i=0; i<expected.length; i++) {
			// A Selection event on the SWT column is how SWT reports a header click.
			swtTable().getColumn(0).notifyListeners(SWT.Selection, new Event());
			assertArrayEquals(expected[i], rows());
		}
	}

	@Test
	void resizeAndReorderReachTheAdapters() {
		first.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int newWidth) {
				calls.add(Integer.valueOf(newWidth));
			}
		});
		table.addColumnReorderAdapter(new CustomTableColumnReorderAdapter() {
			public void columnsReorderd(CustomTableColumn[] newOrder) {
				calls.add(newOrder);
			}
		});
		show(new CustomTableColumn[] {first, second}, new String[] {"a"});
		// Clears callbacks from setting up the columns, so index 0 is the resize.
		calls.clear();
		// setWidth makes SWT report a resize, which must reach first's adapter within this call
		// and carry 123.
		swtTable().getColumn(0).setWidth(123);
		assertEquals(Integer.valueOf(123), calls.get(0));
		// SWT orders columns by creation index, so {1, 0} puts second before first.
		swtTable().setColumnOrder(new int[] {1, 0});
		flush();
		// Only the last reported order is checked, after the flush.
		assertArrayEquals(new CustomTableColumn[] {second, first}, (Object[])calls.get(calls.size() - 1));
	}

	@Test
	void buttonShowsHoverAndPressedOverlaysAndFiresOnClick() {
		CustomTableButton button = new CustomTableButton() {
			public Image getImage(Object element) {
				return image(display, SWT.COLOR_RED);
			}
		};
		button.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object element, int mouseButton) {
				calls.add(element + ":" + mouseButton);
			}
		});
		CustomTableButtonColumn actions = new CustomTableButtonColumn("Actions", 100, false, true, false, new CustomTableButton[] {button}, 4);
		actions.setButtonHoverOverlayImage(image(display, SWT.COLOR_GREEN));
		actions.setButtonPressedOverlayImage(image(display, SWT.COLOR_BLUE));
		show(new CustomTableColumn[] {actions, first}, new String[] {"a"});
		// The button's slot starts after the spacing; its middle is at 4 + 8 in the cell and in
		// the row image.
		mouse(SWT.MouseMove, 0, 0, 12, 0);
		// Hovering must draw the green hover overlay over the red button in the row image.
		assertEquals(new RGB(0, 255, 0), pixel(table.getRowImage("a"), 12, 10));
		// Pressing button 1 over the button switches the overlay to the blue pressed one.
		mouse(SWT.MouseDown, 0, 0, 12, 1);
		assertEquals(new RGB(0, 0, 255), pixel(table.getRowImage("a"), 12, 10));
		mouse(SWT.MouseUp, 0, 0, 12, 1);
		// The release fires the button's clicked with the row element and the mouse button. The
		// overlay goes back to hover because the pointer is still over the button.
		assertEquals(Arrays.asList("a:1"), calls);
		assertEquals(new RGB(0, 255, 0), pixel(table.getRowImage("a"), 12, 10));
	}

	@Test
	void clicksDoubleClicksAndSelectionReachTheSelectionAdapters() {
		first.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object element, int mouseButton) {
				calls.add("column clicked " + element + " " + mouseButton);
			}
		});
		table.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void doubleClicked(Object element, int mouseButton) {
				calls.add("table double-clicked " + element + " " + mouseButton);
			}
			public void selectionChanged(Object[] selection) {
				calls.add("selected " + Arrays.asList(selection));
			}
		});
		show(new CustomTableColumn[] {first, second}, new String[] {"a", "b"});
		calls.clear();
		// MouseUp with button 3 on row b, column first, reaches first's clicked. The double click
		// with button 1 on row a, column second, reaches the table's doubleClicked.
		mouse(SWT.MouseUp, 1, 0, -1, 3);
		mouse(SWT.MouseDoubleClick, 0, 1, -1, 1);
		// Selecting through the viewer reports selectionChanged with the selected elements.
		table.getViewer().setSelection(new StructuredSelection("b"));
		// Exact equality: the synthetic mouse events must cause no other callback, such as a
		// selection.
		assertEquals(Arrays.asList("column clicked b 3", "table double-clicked a 1", "selected [b]"), calls);
	}

	static TransferData textType() {
		// First platform type that TextTransfer supports; the built events carry it, and the
		// column's drop adapter checks it.
		return TextTransfer.getInstance().getSupportedTypes()[0];
	}

	/** A drag and drop event as SWT hands it to the listeners. */
	static Event dndEvent() throws Exception {
		// DNDEvent is not public in SWT, so its constructor and its dataType field are opened by
		// reflection. This builds the event type SWT's drag and drop listeners receive.
		Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event)constructor.newInstance();
		java.lang.reflect.Field dataType = event.getClass().getDeclaredField("dataType");
		dataType.setAccessible(true);
		dataType.set(event, textType());
		// doit true and DROP_MOVE make the event an allowed move.
		event.doit = true;
		event.detail = DND.DROP_MOVE;
		return event;
	}

	@Test
	void dragCarriesTheOwnersObjectAndDropReachesTheColumnsAdapter() throws Exception {
		// Only second has drag and drop adapters; drops on first fall to the table-level adapter
		// passed to setDropSupport.
		second.setDragAdapter(new CustomTableDragAdapter() {
			public boolean canDrag(Object element) {return true;}
			public Object getDragObject(Object element) {return "call of " + element;}
			public Image getDragImage(Object element) {return null;}
			public Point getDragImageOffset(Object element, Image image) {return null;}
			public ByteArrayTransfer getTransferType(Object element) {return TextTransfer.getInstance();}
		});
		second.setDropAdapter(new CustomTableDropAdapter() {
			public void drop(TransferData transferType, Object target, Object dropped) {
				calls.add(dropped + " on " + target + (TextTransfer.getInstance().isSupportedType(transferType) ? " as text" : ""));
			}
		});
		table.setDragSupport(new Transfer[] {TextTransfer.getInstance()});
		table.setDropSupport(new Transfer[] {TextTransfer.getInstance()}, new CustomTableDropAdapter() {
			public void drop(TransferData transferType, Object target, Object dropped) {
				calls.add(dropped + " on table row " + target);
			}
		});
		show(new CustomTableColumn[] {first, second}, new String[] {"a", "b"});

		// Row a is selected and the drag starts in column 1, so second's drag adapter supplies the
		// object "call of a".
		swtTable().setSelection(0);
		Rectangle cell = swtTable().getItem(0).getBounds(1);
		Event drag = dndEvent();
		// The drag point is in control coordinates, while the drop points below are converted to
		// display coordinates.
		drag.x = cell.x + 5;
		drag.y = cell.y + 5;
		DragSource source = (DragSource)swtTable().getData(DND.DRAG_SOURCE_KEY);
		source.notifyListeners(DND.DragStart, drag);
		// DragStart must leave doit true, since canDrag returned true. DragSetData then fills data
		// from getDragObject.
		assertTrue(drag.doit);
		source.notifyListeners(DND.DragSetData, drag);
		assertEquals("call of a", drag.data);

		// A drop on the column with a drop adapter goes to it, on the other column to the table's.
		for (int column=1; column>=0; column--) {
			cell = swtTable().getItem(1).getBounds(column);
			Point point = swtTable().toDisplay(cell.x + 5, cell.y + 5);
			Event drop = dndEvent();
			drop.x = point.x;
			drop.y = point.y;
			// The row under the point is set as the event's item, so row b is the drop target.
			drop.item = swtTable().getItem(1);
			drop.data = "call of a";
			DropTarget target = (DropTarget)swtTable().getData(DND.DROP_TARGET_KEY);
			// DragEnter is sent before Drop, as in a real drag.
			target.notifyListeners(DND.DragEnter, drop);
			target.notifyListeners(DND.Drop, drop);
		}
		assertEquals(Arrays.asList("call of a on b as text", "call of a on table row b"), calls);
	}

	@Test
	void modifiableTextColumnEditsInPlaceAndReportsTheNewText() {
		second.addEditAdapter(new CustomTableTextEditAdapter() {
			public void edited(Object element, String newValue) {
				calls.add(element + "=" + newValue);
			}
		});
		show(new CustomTableColumn[] {first, second}, new String[] {"a", "b"});
		// A MouseUp on row b in the modifiable column opens a Text editor holding the cell's text.
		mouse(SWT.MouseUp, 1, 1, -1, 1);
		Text editor = (Text)table.cellEditor.getEditor();
		assertEquals("b", editor.getText());
		editor.setText("note");
		Event enter = new Event();
		// TRAVERSE_RETURN commits the edit: the editor is disposed, and the edit adapter gets the
		// element and the new text.
		enter.detail = SWT.TRAVERSE_RETURN;
		editor.notifyListeners(SWT.Traverse, enter);
		assertTrue(editor.isDisposed());
		assertEquals("b=note", calls.get(0));
	}

	@Test
	void shorterRowsKeepTheFontSizeAndTheHiddenColumns() {
		show(new CustomTableColumn[] {first, second}, new String[] {"a"});
		table.hideColumn(second);
		// The row height is then set to this same value, smaller than the 20 pixels set in open.
		int size = table.getFontSizeLowerLimit() + 2;
		table.setFontSize(size);
		// rows cannot shrink on an SWT table: the table is built again
		table.setRowHeight(size);
		// Both the stored size and the SWT table's font must survive the change, as must second's
		// hidden state.
		assertEquals(size, table.getFontSize());
		assertEquals(size, swtTable().getFont().getFontData()[0].getHeight());
		assertFalse(table.isColumnVisible(second));
	}

	@Test
	void fittedColumnsThatCannotBeResizedShowTheirCells() {
		// Not sortable, resizable or movable. getText records each element it is asked for, so an
		// entry in calls shows the cell was painted.
		CustomTableTextColumn fixed = new CustomTableTextColumn("Fixed", 100, false, false, false, 5, false) {
			public String getText(Object element) {
				calls.add(element);
				return String.valueOf(element);
			}
			public int compareObjectOnSort(Object a, Object b, boolean reversed) {return 0;}
		};
		table.setFitColumnsEnabled(true);
		show(new CustomTableColumn[] {fixed}, new String[] {"a"});
		swtTable().redraw();
		assertTrue(await(() -> calls.contains("a")));
	}

	@Test
	void shorterTreeRowsKeepTheHiddenColumns() {
		table.dispose();
		CustomTree tree = new CustomTree(shell, SWT.NONE, SWT.FULL_SELECTION, children, null);
		tree.setRowHeight(20);
		tree.setColumns(new CustomTableColumn[] {first, second});
		tree.hideColumn(second);
		// rows cannot shrink on an SWT tree: the tree is built again
		tree.setRowHeight(10);
		assertFalse(tree.isColumnVisible(second));
	}

	@Test
	void treeExpandsAndCollapses() {
		// The default table from open stays in the shell next to this tree.
		CustomTree tree = new CustomTree(shell, SWT.NONE, SWT.FULL_SELECTION, children, null);
		Color grey = display.getSystemColor(SWT.COLOR_GRAY);
		tree.setAlternatingRowColor(grey, null);
		tree.setColumns(new CustomTableColumn[] {first});
		tree.setInput(new String[] {"a", "b"});
		shell.layout();
		flush();
		assertEquals(2, tree.getViewer().getTree().getItemCount());
		// Only a and b are expanded, because the two-letter children have no children.
		tree.expandAll();
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(tree.getViewer().getExpandedElements()));
		// Items follow the provider's order, so the second child of a is a2.
		assertEquals("a2", tree.getViewer().getTree().getItem(0).getItem(1).getData());
		tree.collapseAll();
		assertFalse(tree.getViewer().getTree().getItem(0).getExpanded());
		// The alternating colour must still be the grey after expanding and collapsing.
		assertEquals(grey, tree.getAlternatingRowColor());
	}
}
