/*
 * Wraps a JFace TreeViewer in a composite and has every cell painted and every click handled by
 * CustomTableColumn objects, so a tree looks and behaves like a CustomTable. TreePainter asks the
 * columns to paint each cell. ItemMouseListener and MouseOverListener turn pointer events into
 * calls on the selection adapters of buttons, columns and the tree, and keep the hover and pressed
 * state that the painter reads. Two hashtables map TreeColumns and columns both ways, and
 * columnWidths keeps each column's width across hiding and across rebuilds. Shrinking the rows
 * disposes the tree, and applyRowHeight then rebuilds it through createViewer from the fields kept
 * here.
 */
package com.evleren.operatorpanel.customtable;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * <p>
 * A CustomTree is the tree variant of the {@link CustomTable}: it shows the elements of an
 * {@link ITreeContentProvider} in rows that expand and collapse, painted and handled by the same
 * columns, buttons and adapters as a CustomTable.
 * </p>
 * <p>
 * Top level rows alternate with the first alternating color, child rows with the second. When
 * no sorting column is set, the rows are sorted with the sorter given to the constructor.
 * </p>
 */
@SuppressWarnings("unchecked")
public class CustomTree extends Composite {
	
	/**
	 * Replaced whenever applyRowHeight rebuilds the tree, so any TreeViewer or Tree reference kept
	 * elsewhere becomes stale after rows shrink.
	 */
	TreeViewer viewer = null;
	
	/**
	 * SWT style bits for every TreeViewer that createViewer builds, kept so a rebuilt viewer gets
	 * the same style.
	 */
	private int viewerStyle = 0;
	
	/**
	 * Kept with the sorter below so that createViewer can set both up again on a rebuilt viewer.
	 */
	private ITreeContentProvider contentProvider = null;
	
	/**
	 * The viewer's sorter whenever sortingColumn is null; may be null, which leaves the rows in
	 * content provider order.
	 */
	private ViewerSorter defaultSorter = null;
	
	/**
	 * Remembered so a rebuilt viewer is given the same input.
	 */
	private Object input = null;
	
	/**
	 * The font last built by setFontSize; while it is null the tree keeps its default font.
	 */
	private Font font = null;
	
	/**
	 * Passed to the columns' editors and tooltip shells, and is the lower bound of itemHeight in
	 * applyRowHeight.
	 */
	int fontSize = 8;
	
	/**
	 * Measured in createViewer from the tree's default font height, before any custom font is
	 * applied.
	 */
	private int fontSizeLowerLimit = 0;
	
	/**
	 * Measured in createViewer as the header height minus 4.
	 */
	private int fontSizeUpperLimit = 0;
	
	/**
	 * Requested minimum row height; the rows use the larger of this and fontSize.
	 */
	private int rowHeight = 8;
	
	/**
	 * Height that measure() gives every row, kept equal to max(fontSize, rowHeight) by
	 * applyRowHeight.
	 */
	int itemHeight = 8;
	
	/**
	 * Colours handed to paintBackground; each may be null.
	 */
	Color highlightColor = null;
	Color alternatingRowColor = null;
	Color alternatingChildRowColor = null;
	
	/**
	 * Kept as fields so a rebuilt tree gets back the header and line settings.
	 */
	private boolean headerVisible = false;
	
	private boolean linesVisible = false;
	
	/**
	 * Passed to paintBackground; when false, paint() also resets the foreground, so selected rows
	 * look unselected.
	 */
	boolean selectionEnabled = true;
	
	/**
	 * While true, any resize of the composite or of a column makes the resizable columns fill the
	 * available width exactly.
	 */
	boolean fitColumnsEnabled = false;
	
	/** Set while the tree changes column widths itself, so they are not taken as the user's. */
	boolean adjustingColumns = false;
	
	/**
	 * Filled together with treeColumnsByColumn by setColumns, and cleared with it when the tree is
	 * disposed in applyRowHeight.
	 */
	Hashtable columnsByTreeColumn = new Hashtable();
	
	Hashtable treeColumnsByColumn = new Hashtable();
	
	/**
	 * Last width per column. It outlives hideColumn, which zeroes only the TreeColumn, and it
	 * outlives a rebuild, so setColumns can restore each width.
	 */
	Hashtable columnWidths = new Hashtable();
	
	/**
	 * Null means the defaultSorter is in use; otherwise a ColumnSorter reads this column and
	 * sortReversed on every comparison.
	 */
	CustomTableColumn sortingColumn = null;
	
	boolean sortReversed = false;
	
	/**
	 * The element under the mouse rather than its TreeItem; setHovered compares it by identity.
	 */
	Object hoveredItem = null;
	
	/**
	 * Button under the mouse; with buttonPressed it lets paintCell draw a pressed button.
	 */
	CustomTableButton hoveredButton = null;
	
	boolean buttonPressed = false;
	
	/**
	 * Fallback drop adapter for drops on buttons and columns that have none of their own.
	 */
	CustomTableDropAdapter dropAdapter = null;
	
	/**
	 * Kept, like dropTransfers, so applyRowHeight can add drag and drop support again to a rebuilt
	 * viewer.
	 */
	private Transfer[] dragTransfers = null;
	
	private Transfer[] dropTransfers = null;
	
	/**
	 * Non-null once drag support is set. A rebuild reuses the drag listener but creates a new drop
	 * listener, because a ViewerDropAdapter is bound to the viewer it was built with.
	 */
	private DragItemListener dragListener = null;
	
	private DropItemListener dropListener = null;
	
	/**
	 * Guarded by synchronizing on the vector itself; callers iterate over copies from
	 * getSelectionAdapters.
	 */
	private Vector selectionAdapters = new Vector();
	
	private Vector columnReorderAdapters = new Vector();
	
	/**
	 * One TreeEditor per tree, holding at most one editor control; the next mouseDown disposes
	 * that control.
	 */
	TreeEditor cellEditor = null;
	
	/**
	 * Tooltip shell opened by a column for the hovered cell, or null; closePopupShell is the only
	 * place it is closed.
	 */
	Shell popupShell = null;
	
	/**
	 * Sorts the rows through the sorting column, in the current direction.
	 */
	class ColumnSorter extends ViewerSorter {
		
		/**
		 * Installed only while sortingColumn is set; the column gets the reversed flag and decides
		 * the order itself.
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {
			return CustomTree.this.sortingColumn.compareObjectOnSort(e1, e2, CustomTree.this.sortReversed);
		}
	}
	
	/**
	 * Has every cell painted by its column: first the background, then the content.
	 */
	class TreePainter extends OwnerDrawLabelProvider {
		
		/**
		 * Maps the creation index in the event to its column. It returns null when the index is
		 * not below the column count, for example index 0 on a tree without columns, and erase and
		 * paint then do nothing.
		 */
		private CustomTableColumn columnOf(Event event) {
			Tree tree = CustomTree.this.viewer.getTree();
			return event.index < tree.getColumnCount() ? (CustomTableColumn)CustomTree.this.columnsByTreeColumn.get(tree.getColumn(event.index)) : null;
		}
		
		/**
		 * Every row gets the same height whatever its content, which is why changing row height
		 * goes through applyRowHeight.
		 */
		protected void measure(Event event, Object element) {
			event.height = CustomTree.this.itemHeight;
		}
		
		protected void erase(Event event, Object element) {
			CustomTableColumn column = this.columnOf(event);
			if (column == null) return;
			TreeItem item = (TreeItem)event.item;
			TreeItem parent = item.getParentItem();
			// Uses the visual position, not event.index, so after a column is moved the column
			// shown leftmost is the one that covers the indentation.
			boolean first = CustomTree.this.columnPosition(column) == 0;
			// The first column also covers the indentation left of its cell.
			Rectangle bounds = new Rectangle(first ? 0 : event.x, event.y, first ? event.x + event.width : event.width, event.height);
			// The row index is counted among siblings, so under each parent the alternation starts
			// again at 0, with child rows using the child colour. Example: the first column's cell
			// at x=40 with width 100 is painted from x=0 with width 140.
			column.paintBackground(element, event.gc, CustomTree.this.getDisplay(), bounds, CustomTree.this.hoveredItem,
				parent == null ? item.getParent().indexOf(item) : parent.indexOf(item), CustomTree.this.sortingColumn,
				(event.detail & SWT.SELECTED) != 0, CustomTree.this.selectionEnabled, item.getParent().isFocusControl(), first, event,
				null, CustomTree.this.highlightColor, parent == null ? CustomTree.this.alternatingRowColor : CustomTree.this.alternatingChildRowColor);
			// Clears the bits so the native tree draws none of its own background, selection,
			// focus or hot highlight, nor the text, over what the column painted.
			event.detail &= ~(SWT.BACKGROUND | SWT.FOREGROUND | SWT.SELECTED | SWT.FOCUSED | SWT.HOT);
		}
		
		protected void paint(Event event, Object element) {
			CustomTableColumn column = this.columnOf(event);
			if (column == null) return;
			Rectangle cell = ((TreeItem)event.item).getBounds(event.index);
			// A row painted as not selected is written in its own colour, also when the tree has
			// selected it.
			if (!CustomTree.this.selectionEnabled) event.gc.setForeground(((TreeItem)event.item).getForeground(event.index));
			// The hover and pressed state are passed so button columns can draw hovered and
			// pressed buttons.
			column.paintCell(element, event.gc, CustomTree.this.getDisplay(), cell, cell, CustomTree.this.hoveredItem, CustomTree.this.hoveredButton, CustomTree.this.buttonPressed);
		}
	}
	
	/**
	 * A header click goes to the column's header selection adapters; a column without any sorts
	 * ascending, then descending, then not at all.
	 */
	class HeaderSelectionListener extends SelectionAdapter {
		
		CustomTableColumn column = null;
		
		HeaderSelectionListener(CustomTableColumn column) {
			this.column = column;
		}
		
		/**
		 * Cycles the sort for a column without header adapters. For example, the first click on A
		 * sorts ascending, the second sorts descending, and the third goes back to the default
		 * sorter. Clicking B while A sorts switches to B ascending. setSortingColumn runs first so
		 * the new ColumnSorter is in place before the direction is reset.
		 */
		public void widgetSelected(SelectionEvent e) {
			if (!this.column.getHeaderSelectionAdapters().isEmpty()) {
				this.column.headerSelected();
			}
			else if (CustomTree.this.sortingColumn != this.column) {
				CustomTree.this.setSortingColumn(this.column);
				CustomTree.this.setReverseSort(false);
			}
			else if (!CustomTree.this.sortReversed) {
				CustomTree.this.setReverseSort(true);
			}
			else {
				CustomTree.this.setSortingColumn(null);
			}
		}
	}
	
	/**
	 * Records the width the user gives a column and tells the column; tells the reorder adapters
	 * the new order once a column was moved.
	 */
	class ColumnControlAdapter extends ControlAdapter {
		
		CustomTableColumn column = null;
		
		ColumnControlAdapter(CustomTableColumn column) {
			this.column = column;
		}
		
		/**
		 * Widths the tree sets itself are ignored, so only user drags are recorded. A recorded
		 * width survives hide and rebuild. With fitting on, the other resizable columns absorb the
		 * change and the one just resized keeps its width.
		 */
		public void controlResized(ControlEvent e) {
			if (CustomTree.this.adjustingColumns) return;
			int width = ((TreeColumn)e.widget).getWidth();
			CustomTree.this.columnWidths.put(this.column, Integer.valueOf(width));
			this.column.resized(width);
			if (CustomTree.this.fitColumnsEnabled)
				CustomTree.this.fitColumns(this.column);
		}
		
		/**
		 * Runs on a later pass of the event loop and checks for disposal first. The refresh
		 * repaints because erase picks the indentation-covering column by visual position; then
		 * the current visual order goes to every reorder adapter.
		 */
		public void controlMoved(ControlEvent e) {
			CustomTree.this.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (CustomTree.this.isDisposed()) return;
					CustomTree.this.viewer.refresh();
					CustomTableColumn[] columns = CustomTree.this.getColumns();
					Enumeration adapters = CustomTree.this.getColumnReorderAdapters().elements();
					while (adapters.hasMoreElements()) {
						((CustomTableColumnReorderAdapter)adapters.nextElement()).columnsReorderd(columns);
					}
				}
			});
		}
	}
	
	/**
	 * Hands mouse clicks to the adapters of the button, or else of the column and the tree, under
	 * the mouse; a left click on a modifiable text column opens its editor on the cell.
	 */
	class ItemMouseListener extends MouseAdapter {
		
		/**
		 * Disposes any open cell editor first, so a click anywhere ends editing. A press on a
		 * button marks it pressed and redraws its row to show that.
		 */
		public void mouseDown(MouseEvent e) {
			if (CustomTree.this.cellEditor.getEditor() != null && !CustomTree.this.cellEditor.getEditor().isDisposed())
				CustomTree.this.cellEditor.getEditor().dispose();
			CustomTableButton button = CustomTree.this.getButtonAt(e.x, e.y);
			if (button != null) {
				CustomTree.this.hoveredButton = button;
				CustomTree.this.buttonPressed = true;
				CustomTree.this.viewer.update(CustomTree.this.getItemAt(e.x, e.y).getData(), null);
			}
		}
		
		/**
		 * Clicks on the tooltip shell arrive here too, through MouseOverListener.handleEvent.
		 */
		public void mouseUp(MouseEvent e) {
			TreeItem item = CustomTree.this.getItemAt(e.x, e.y);
			if (item == null) return;
			Object element = item.getData();
			CustomTableColumn column = CustomTree.this.getColumnAt(e.x, e.y, item);
			CustomTableButton button = CustomTree.this.getButtonAt(e.x, e.y);
			Vector adapters = new Vector();
			if (button != null) {
				// A button click fires only if the press and the release were on the same button;
				// releasing elsewhere only clears the pressed state.
				if (CustomTree.this.buttonPressed && button == CustomTree.this.hoveredButton)
					adapters.addAll(button.getSelectionAdapters());
				CustomTree.this.buttonPressed = false;
				CustomTree.this.viewer.update(element, null);
			}
			else {
				// Column adapters are called before the tree's adapters.
				if (column != null) adapters.addAll(column.getSelectionAdapters());
				adapters.addAll(CustomTree.this.getSelectionAdapters());
			}
			for (int i=0; i<adapters.size(); i++) {
				((CustomTableSelectionAdapter)adapters.get(i)).clicked(element, e.button);
			}
			// The editor opens only after all adapters have run, and only if the item still exists
			// by then.
			if (button == null && e.button == 1 && column instanceof CustomTableTextColumn
				&& ((CustomTableTextColumn)column).isModifiable() && !item.isDisposed()) {
				// The editor is placed by the column's creation index, which is what TreeEditor
				// expects, not by its visual position.
				CustomTree.this.cellEditor.setEditor(column.getEditorControl(element, item.getParent(), CustomTree.this.fontSize), item, item.getParent().indexOf((TreeColumn)CustomTree.this.treeColumnsByColumn.get(column)));
			}
		}
		
		/**
		 * Double clicks on a button are ignored; otherwise column adapters are called before the
		 * tree's adapters.
		 */
		public void mouseDoubleClick(MouseEvent e) {
			TreeItem item = CustomTree.this.getItemAt(e.x, e.y);
			if (item == null || CustomTree.this.getButtonAt(e.x, e.y) != null) return;
			CustomTableColumn column = CustomTree.this.getColumnAt(e.x, e.y, item);
			Vector adapters = column != null ? column.getSelectionAdapters() : new Vector();
			adapters.addAll(CustomTree.this.getSelectionAdapters());
			for (int i=0; i<adapters.size(); i++) {
				((CustomTableSelectionAdapter)adapters.get(i)).doubleClicked(item.getData(), e.button);
			}
		}
	}
	
	/**
	 * Tracks the row and the button under the mouse and opens the tooltip shell of the cell under
	 * it. The shell stays open while the mouse is on the cell or on the shell, and the clicks made
	 * on the shell go to the tree.
	 */
	class MouseOverListener extends MouseTrackAdapter implements MouseMoveListener, Listener, Runnable {
		
		/** The cell last entered, in display coordinates. */
		Rectangle cell = null;
		
		/**
		 * Clears the hover state when the mouse leaves the tree; an open tooltip shell is closed
		 * later by run().
		 */
		public void mouseExit(MouseEvent e) {
			CustomTree.this.setHovered(null, null);
		}
		
		public void mouseMove(MouseEvent e) {
			Tree tree = CustomTree.this.viewer.getTree();
			TreeItem item = CustomTree.this.getItemAt(e.x, e.y);
			CustomTableButton button = CustomTree.this.getButtonAt(e.x, e.y);
			// setHovered clears buttonPressed when no button is under the mouse, so dragging off a
			// pressed button cancels it.
			CustomTree.this.setHovered(item, button);
			tree.setToolTipText(button != null ? button.getToolTip(item.getData()) : null);
			int index = -1;
			// Finds the cell under the mouse by bounds; index stays -1 between cells or off the
			// rows.
			for (int i=0; item != null && i<tree.getColumnCount(); i++) {
				if (item.getBounds(i).contains(e.x, e.y)) index = i;
			}
			Rectangle cell = null;
			if (index >= 0) {
				cell = item.getBounds(index);
				// Converted to display coordinates so run() can compare it with the cursor
				// location and the shell bounds.
				Point origin = tree.toDisplay(cell.x, cell.y);
				cell = new Rectangle(origin.x, origin.y, cell.width, cell.height);
			}
			// Returns while the mouse stays in the same cell, or stays off all cells, so moving
			// within a cell never reopens the shell.
			if (cell == null ? this.cell == null : cell.equals(this.cell)) return;
			// A column may open a tooltip of its own here, so it is asked once per cell entered.
			CustomTree.this.closePopupShell();
			this.cell = cell;
			if (cell == null) return;
			CustomTableColumn column = (CustomTableColumn)CustomTree.this.columnsByTreeColumn.get(tree.getColumn(index));
			Shell shell = column.getToolTipShell(item.getData(), CustomTree.this.getDisplay(), cell, CustomTree.this.fontSize);
			if (shell != null) {
				CustomTree.this.popupShell = shell;
				Control[] controls = shell.getChildren();
				// Starting at -1 adds the listeners to the shell itself and then to its direct
				// children, so clicks anywhere on them reach the tree.
				for (int i=-1; i<controls.length; i++) {
					Control control = i < 0 ? shell : controls[i];
					control.addListener(SWT.MouseDown, this);
					control.addListener(SWT.MouseUp, this);
					control.addListener(SWT.MouseDoubleClick, this);
				}
				shell.setVisible(true);
				// Starts the 200 ms polling in run() that decides when the shell closes.
				CustomTree.this.getDisplay().timerExec(200, this);
			}
		}
		
		/**
		 * Closes the tooltip shell once the mouse is neither on the cell nor on the shell.
		 */
		public void run() {
			Shell shell = CustomTree.this.popupShell;
			if (shell == null || shell.isDisposed()) return;
			Point cursor = shell.getDisplay().getCursorLocation();
			// Reschedules itself every 200 ms while the cursor is on the shell or the cell.
			// Otherwise it closes the shell and forgets the cell, so entering the same cell again
			// opens a new shell.
			if (shell.getBounds().contains(cursor) || (this.cell != null && this.cell.contains(cursor))) {
				shell.getDisplay().timerExec(200, this);
			}
			else {
				CustomTree.this.closePopupShell();
				this.cell = null;
			}
		}
		
		/**
		 * Passes a click on the tooltip shell to the tree, at the same point of the screen.
		 */
		public void handleEvent(Event event) {
			Tree tree = CustomTree.this.viewer.getTree();
			// Goes from the clicked control's coordinates through the display to the tree's, so
			// the click lands on the row and cell beneath the shell.
			Point point = tree.toControl(((Control)event.widget).toDisplay(event.x, event.y));
			Event treeEvent = new Event();
			treeEvent.button = event.button;
			treeEvent.stateMask = event.stateMask;
			treeEvent.count = event.count;
			treeEvent.x = point.x;
			treeEvent.y = point.y;
			// Only button, state mask, click count and position are copied; the event keeps its
			// type, so ItemMouseListener treats it as a click on the tree.
			tree.notifyListeners(event.type, treeEvent);
		}
	}
	
	/**
	 * Hands the elements of the selected rows to the tree's selection adapters.
	 */
	class SelectionChangedListener implements ISelectionChangedListener {
		
		public void selectionChanged(SelectionChangedEvent event) {
			// Registered in createViewer as a post selection listener; every selected element is
			// passed in one array.
			Object[] selection = ((IStructuredSelection)event.getSelection()).toArray();
			Enumeration adapters = CustomTree.this.getSelectionAdapters().elements();
			while (adapters.hasMoreElements()) {
				((CustomTableSelectionAdapter)adapters.nextElement()).selectionChanged(selection);
			}
		}
	}
	
	/**
	 * Supplies the dragged row: what the drag adapter of the column the drag started on gives for
	 * its transfer type, or else the row's element.
	 */
	class DragItemListener implements DragSourceListener {
		
		Object element = null;
		
		CustomTableDragAdapter dragAdapter = null;
		
		public void dragStart(DragSourceEvent event) {
			TreeItem[] selection = CustomTree.this.viewer.getTree().getSelection();
			TreeItem item = CustomTree.this.getItemAt(event.x, event.y);
			CustomTableColumn column = item != null ? CustomTree.this.getColumnAt(event.x, event.y, item) : null;
			// The dragged element is the first selected row, which may differ from the row under
			// the pointer; the adapter comes from the column under the pointer.
			this.element = selection.length > 0 ? selection[0].getData() : null;
			this.dragAdapter = column != null ? column.getDragAdapter() : null;
			// The drag is cancelled when nothing is selected or the column's adapter refuses the
			// element.
			event.doit = this.element != null && (this.dragAdapter == null || this.dragAdapter.canDrag(this.element));
			if (event.doit && this.dragAdapter == null) {
				// Without an adapter the drag image is the whole row as its columns paint it.
				event.image = CustomTree.this.getRowImage(this.element);
			}
			else if (event.doit) {
				event.image = this.dragAdapter.getDragImage(this.element);
				Point offset = this.dragAdapter.getDragImageOffset(this.element, event.image);
				if (offset != null) {
					event.offsetX = offset.x;
					event.offsetY = offset.y;
				}
			}
		}
		
		public void dragSetData(DragSourceEvent event) {
			// With an adapter, data is set only if the adapter's transfer type supports the
			// requested type; otherwise event.data stays unset.
			if (this.dragAdapter == null)
				event.data = this.element;
			else if (this.dragAdapter.getTransferType(this.element).isSupportedType(event.dataType))
				event.data = this.dragAdapter.getDragObject(this.element);
		}
		
		public void dragFinished(DragSourceEvent event) {
			this.element = null;
		}
	}
	
	/**
	 * Hands dropped data of a supported transfer type to the drop adapter of the button, or else
	 * of the column, it was dropped on, or else to the tree's.
	 */
	class DropItemListener extends ViewerDropAdapter {
		
		DropItemListener() {
			super(CustomTree.this.viewer);
		}
		
		public boolean validateDrop(Object target, int operation, TransferData transferType) {
			// Drop event coordinates are in display coordinates, which getDropAdapterAt converts.
			// A drop is refused when no adapter applies at that point, not even the tree's, or
			// when its type matches none of the registered transfers.
			if (CustomTree.this.getDropAdapterAt(getCurrentEvent().x, getCurrentEvent().y) == null) return false;
			for (int i=0; i<CustomTree.this.dropTransfers.length; i++) {
				if (CustomTree.this.dropTransfers[i].isSupportedType(transferType))
					return true;
			}
			return false;
		}
		
		public boolean performDrop(Object data) {
			CustomTableDropAdapter adapter = CustomTree.this.getDropAdapterAt(getCurrentEvent().x, getCurrentEvent().y);
			if (adapter == null) return false;
			// getCurrentTarget is the element under the drop point as found by ViewerDropAdapter,
			// and may be null.
			adapter.drop(getCurrentEvent().currentDataType, getCurrentTarget(), data);
			return true;
		}
	}
	
	/**
	 * @param sorter the sorter used while no sorting column is set, or <code>null</code>.
	 */
	public CustomTree(Composite parent, int style, int viewerStyle, ITreeContentProvider contentProvider, ViewerSorter sorter) {
		// FillLayout makes the single tree fill the composite.
		super(parent, style);
		this.setLayout(new FillLayout());
		this.viewerStyle = viewerStyle;
		this.contentProvider = contentProvider;
		this.defaultSorter = sorter;
		this.createViewer();
		// Resizing the composite refits every resizable column, none excluded, when fitting is on.
		this.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				if (CustomTree.this.fitColumnsEnabled) CustomTree.this.fitColumns(null);
			}
		});
	}
	
	/**
	 * Called by the constructor and again by applyRowHeight; everything it sets comes from fields,
	 * so a rebuilt viewer keeps the settings.
	 */
	private void createViewer() {
		this.viewer = new TreeViewer(this, this.viewerStyle);
		this.viewer.setLabelProvider(new TreePainter());
		this.viewer.setContentProvider(this.contentProvider);
		this.viewer.setUseHashlookup(true);
		this.viewer.setSorter(this.sortingColumn != null ? new ColumnSorter() : this.defaultSorter);
		Tree tree = this.viewer.getTree();
		// Font sizes go from the default font's height to the header height minus 4.
		this.fontSizeLowerLimit = tree.getFont().getFontData()[0].getHeight();
		if (this.font != null) tree.setFont(this.font);
		tree.setHeaderVisible(true);
		this.fontSizeUpperLimit = tree.getHeaderHeight() - 4;
		tree.setHeaderVisible(this.headerVisible);
		tree.setLinesVisible(this.linesVisible);
		// The editor is stretched to fill its cell in both directions.
		this.cellEditor = new TreeEditor(tree);
		this.cellEditor.grabHorizontal = true;
		this.cellEditor.grabVertical = true;
		ItemMouseListener mouseListener = new ItemMouseListener();
		tree.addMouseListener(mouseListener);
		MouseOverListener mouseOverListener = new MouseOverListener();
		tree.addMouseMoveListener(mouseOverListener);
		tree.addMouseTrackListener(mouseOverListener);
		this.viewer.addPostSelectionChangedListener(new SelectionChangedListener());
	}
	
	public TreeViewer getViewer() {
		return this.viewer;
	}
	
	/**
	 * Kept so that applyRowHeight can give the same input to a rebuilt viewer.
	 */
	public void setInput(Object input) {
		this.input = input;
		this.viewer.setInput(input);
	}
	
	public void refresh() {
		this.viewer.refresh();
	}
	
	/**
	 * Updates and repaints only this element's row, without reading its children again.
	 */
	public void refreshItem(Object element) {
		this.viewer.update(element, null);
	}
	
	public void expandAll() {
		this.viewer.expandAll();
	}
	
	public void collapseAll() {
		this.viewer.collapseAll();
	}
	
	public void setHeaderVisible(boolean visible) {
		this.headerVisible = visible;
		this.viewer.getTree().setHeaderVisible(visible);
	}
	
	public boolean isHeaderVisible() {
		return this.viewer.getTree().getHeaderVisible();
	}
	
	public void setLinesVisible(boolean visible) {
		this.linesVisible = visible;
		this.viewer.getTree().setLinesVisible(visible);
	}
	
	public boolean areLinesVisible() {
		return this.viewer.getTree().getLinesVisible();
	}
	
	/**
	 * Only a real change is applied; a smaller value may rebuild the whole tree.
	 */
	public void setRowHeight(int height) {
		if (this.rowHeight != height) {
			this.rowHeight = height;
			this.applyRowHeight();
		}
	}
	
	public int getRowHeight() {
		return this.rowHeight;
	}
	
	/**
	 * Sizes outside the limits, or equal to the current size, are ignored.
	 */
	public void setFontSize(int fontSize) {
		// Example: with limits 9 to 16, 12 builds a new normal style font in the current face,
		// while 20 is ignored. The field starts at 8 and may be below the lower limit.
		if (this.fontSize != fontSize && fontSize >= this.fontSizeLowerLimit && fontSize <= this.fontSizeUpperLimit) {
			FontData fontData = this.viewer.getTree().getFont().getFontData()[0];
			this.font = new Font(this.getDisplay(), fontData.getName(), fontSize, SWT.NORMAL);
			this.viewer.getTree().setFont(this.font);
			this.fontSize = fontSize;
			this.applyRowHeight();
		}
	}
	
	public int getFontSize() {
		return this.fontSize;
	}
	
	public int getFontSizeLowerLimit() {
		return this.fontSizeLowerLimit;
	}
	
	public int getFontSizeUpperLimit() {
		return this.fontSizeUpperLimit;
	}
	
	public void setHighlightColor(Color color) {
		this.highlightColor = color;
	}
	
	/**
	 * @param color the background of every second top level row, or <code>null</code>.
	 * @param childColor the background of every second child row, or <code>null</code>.
	 */
	public void setAlternatingRowColor(Color color, Color childColor) {
		// The refresh repaints every row with the new colours.
		this.alternatingRowColor = color;
		this.alternatingChildRowColor = childColor;
		this.viewer.refresh();
	}
	
	public Color getAlternatingRowColor() {
		return this.alternatingRowColor;
	}
	
	public void setSelectionEnabled(boolean enabled) {
		// The refresh repaints the rows, since the painter reads this flag.
		this.selectionEnabled = enabled;
		this.viewer.refresh();
	}
	
	public void setFitColumnsEnabled(boolean enable) {
		if (this.fitColumnsEnabled != enable) {
			this.fitColumnsEnabled = enable;
			// Enabling fits the columns at once; disabling leaves the widths as they are.
			if (enable) this.fitColumns(null);
		}
	}
	
	public boolean isFitColumnsEnabled() {
		return this.fitColumnsEnabled;
	}
	
	/**
	 * Adds a tree column for each of the specified columns, with the width it had before or else
	 * its initial width.
	 */
	public void setColumns(CustomTableColumn[] columns) {
		// Adds tree columns after any existing ones. A column seen before gets its recorded width
		// back, which is how a rebuild keeps user widths.
		for (int i=0; i<columns.length; i++) {
			CustomTableColumn column = columns[i];
			TreeColumn treeColumn = new TreeColumn(this.viewer.getTree(), SWT.LEFT);
			treeColumn.setText(column.getName());
			Integer width = (Integer)this.columnWidths.get(column);
			if (width == null) width = Integer.valueOf(column.getInitialWidth());
			this.adjustingColumns = true;
			treeColumn.setWidth(width.intValue());
			this.adjustingColumns = false;
			treeColumn.setResizable(column.isResizeable());
			treeColumn.setMoveable(column.isMovable());
			this.columnsByTreeColumn.put(treeColumn, column);
			this.treeColumnsByColumn.put(column, treeColumn);
			this.columnWidths.put(column, width);
			// The resize listener is added only afterwards, so the column is told its width here.
			column.resized(width.intValue());
			treeColumn.addSelectionListener(new HeaderSelectionListener(column));
			treeColumn.addControlListener(new ColumnControlAdapter(column));
		}
		this.viewer.refresh();
		if (this.fitColumnsEnabled) this.fitColumns(null);
	}
	
	/**
	 * @return the columns in the order they appear.
	 */
	public CustomTableColumn[] getColumns() {
		Tree tree = this.viewer.getTree();
		// getColumnOrder gives creation indices in display order; for example, [2, 0, 1] puts the
		// third created column first.
		int[] order = tree.getColumnOrder();
		CustomTableColumn[] columns = new CustomTableColumn[order.length];
		for (int i=0; i<order.length; i++) {
			columns[i] = (CustomTableColumn)this.columnsByTreeColumn.get(tree.getColumn(order[i]));
		}
		return columns;
	}
	
	/**
	 * Returns the visual position, or -1 for a column not in the tree.
	 */
	final int columnPosition(CustomTableColumn column) {
		CustomTableColumn[] columns = this.getColumns();
		for (int i=0; i<columns.length; i++) {
			if (columns[i] == column) return i;
		}
		return -1;
	}
	
	/**
	 * Hides the column, keeping its width for {@link #showColumn(CustomTableColumn)}.
	 */
	public void hideColumn(CustomTableColumn column) {
		// The recorded width is left alone so showColumn can restore it.
		TreeColumn treeColumn = (TreeColumn)this.treeColumnsByColumn.get(column);
		if (treeColumn != null) {
			this.adjustingColumns = true;
			treeColumn.setWidth(0);
			this.adjustingColumns = false;
			// A hidden column is not resizable; this is how isColumnVisible knows it.
			treeColumn.setResizable(false);
			if (this.fitColumnsEnabled) this.fitColumns(null);
		}
	}
	
	public void showColumn(CustomTableColumn column) {
		TreeColumn treeColumn = (TreeColumn)this.treeColumnsByColumn.get(column);
		if (treeColumn != null) {
			this.adjustingColumns = true;
			// Every column in the tree has a recorded width, since setColumns always stores one.
			treeColumn.setWidth(((Integer)this.columnWidths.get(column)).intValue());
			this.adjustingColumns = false;
			treeColumn.setResizable(column.isResizeable());
			if (this.fitColumnsEnabled) this.fitColumns(null);
		}
	}
	
	public boolean isColumnVisible(CustomTableColumn column) {
		TreeColumn treeColumn = (TreeColumn)this.treeColumnsByColumn.get(column);
		// A column is hidden when its width is 0 and it is not resizable, as hideColumn leaves it.
		return treeColumn != null && !(treeColumn.getWidth() == 0 && !treeColumn.getResizable());
	}
	
	/**
	 * @return the width the columns can fill without a horizontal scrollbar.
	 */
	private int availableWidth() {
		// The vertical scrollbar width is subtracted when the rows are taller than the client
		// area; the result is never negative.
		Tree tree = this.viewer.getTree();
		int width = this.getClientArea().width;
		if (tree.computeSize(SWT.DEFAULT, SWT.DEFAULT).y > this.getClientArea().height)
			width -= tree.getVerticalBar().getSize().x;
		return Math.max(width, 0);
	}
	
	/**
	 * @return the resizable columns but the excluded one.
	 */
	private Vector resizableColumns(CustomTableColumn excluded) {
		// Hidden columns are never included, being non-resizable. The hashtable gives no fixed
		// order, so which columns get the remainder pixels does not follow their position.
		Vector columns = new Vector();
		Enumeration e = this.treeColumnsByColumn.keys();
		while (e.hasMoreElements()) {
			CustomTableColumn column = (CustomTableColumn)e.nextElement();
			if (column != excluded && ((TreeColumn)this.treeColumnsByColumn.get(column)).getResizable())
				columns.add(column);
		}
		return columns;
	}
	
	/**
	 * Sets the resizable columns to the specified widths, recording them as the columns' own.
	 */
	private void setWidths(Vector columns, int[] widths) {
		// Widths below CustomTable.minColumnWidth are raised to it, so the columns may end up
		// wider than the tree. The widths are recorded here because ColumnControlAdapter ignores
		// them while adjustingColumns is set.
		this.adjustingColumns = true;
		this.viewer.getTree().setRedraw(false);
		for (int i=0; i<columns.size(); i++) {
			CustomTableColumn column = (CustomTableColumn)columns.get(i);
			int width = Math.max(widths[i], CustomTable.minColumnWidth);
			((TreeColumn)this.treeColumnsByColumn.get(column)).setWidth(width);
			this.columnWidths.put(column, Integer.valueOf(width));
			column.resized(width);
		}
		this.viewer.getTree().setRedraw(true);
		this.adjustingColumns = false;
	}
	
	/**
	 * Spreads the width of the tree evenly over the resizable columns.
	 */
	public void normalizeColumns() {
		// Example: 500 pixels available, fixed columns taking 100, and three resizable ones share
		// 400 as 134, 133 and 133.
		Vector columns = this.resizableColumns(null);
		if (columns.isEmpty()) return;
		int width = this.availableWidth();
		Enumeration e = this.treeColumnsByColumn.elements();
		while (e.hasMoreElements()) {
			TreeColumn treeColumn = (TreeColumn)e.nextElement();
			if (!treeColumn.getResizable()) width -= treeColumn.getWidth();
		}
		int[] widths = new int[columns.size()];
		for (int i=0; i<widths.length; i++) {
			widths[i] = Math.max(width, 0) / widths.length + (i < Math.max(width, 0) % widths.length ? 1 : 0);
		}
		this.setWidths(columns, widths);
	}
	
	/**
	 * Spreads the missing or extra width over the resizable columns but the excluded one, so the
	 * columns fill the tree.
	 */
	final void fitColumns(CustomTableColumn excluded) {
		// The difference is the available width minus every column's width, with hidden ones
		// counting 0. Example: 500 available, 530 used and four columns give -30, so the shares
		// are -8, -8, -7 and -7. The excluded column keeps its width.
		Vector columns = this.resizableColumns(excluded);
		if (columns.isEmpty()) return;
		int difference = this.availableWidth();
		Enumeration e = this.treeColumnsByColumn.elements();
		while (e.hasMoreElements()) {
			difference -= ((TreeColumn)e.nextElement()).getWidth();
		}
		int[] widths = new int[columns.size()];
		for (int i=0; i<widths.length; i++) {
			int share = difference / widths.length + (i < Math.abs(difference % widths.length) ? Integer.signum(difference) : 0);
			widths[i] = ((TreeColumn)this.treeColumnsByColumn.get(columns.get(i))).getWidth() + share;
		}
		this.setWidths(columns, widths);
	}
	
	/**
	 * @param column the column to sort on, or <code>null</code> to go back to the sorter given
	 * to the constructor. A column that is not in the tree is ignored.
	 */
	public void setSortingColumn(CustomTableColumn column) {
		// Resets the direction when going back to the default sorter. Setting a new sorter makes
		// the viewer sort again. applyRowHeight calls this with the current column to restore the
		// sorter and header indicator.
		if (column == null || this.treeColumnsByColumn.containsKey(column)) {
			this.sortingColumn = column;
			if (column == null) this.sortReversed = false;
			Tree tree = this.viewer.getTree();
			tree.setSortColumn(column == null ? null : (TreeColumn)this.treeColumnsByColumn.get(column));
			tree.setSortDirection(this.sortReversed ? SWT.DOWN : SWT.UP);
			this.viewer.setSorter(column == null ? this.defaultSorter : new ColumnSorter());
		}
	}
	
	public CustomTableColumn getSortingColumn() {
		return this.sortingColumn;
	}
	
	/**
	 * @param value <code>true</code> for descending order.
	 */
	public void setReverseSort(boolean value) {
		// ColumnSorter reads the flag on every comparison, so the refresh puts the rows in the new
		// order.
		if (this.sortReversed != value) {
			this.sortReversed = value;
			this.viewer.getTree().setSortDirection(value ? SWT.DOWN : SWT.UP);
			this.viewer.refresh();
		}
	}
	
	public boolean isSortReversed() {
		return this.sortReversed;
	}
	
	public void addSelectionAdapter(CustomTableSelectionAdapter adapter) {
		synchronized (this.selectionAdapters) {
			// An adapter already in the list is not added again.
			if (!this.selectionAdapters.contains(adapter)) this.selectionAdapters.add(adapter);
		}
	}
	
	Vector getSelectionAdapters() {
		synchronized (this.selectionAdapters) {
			// Returns a copy, so adapters added while a listener iterates don't disturb it.
			return new Vector(this.selectionAdapters);
		}
	}
	
	public void addColumnReorderAdapter(CustomTableColumnReorderAdapter adapter) {
		synchronized (this.columnReorderAdapters) {
			if (!this.columnReorderAdapters.contains(adapter)) this.columnReorderAdapters.add(adapter);
		}
	}
	
	Vector getColumnReorderAdapters() {
		synchronized (this.columnReorderAdapters) {
			return new Vector(this.columnReorderAdapters);
		}
	}
	
	/**
	 * Only the first call with transfers takes effect.
	 * @param adapter the adapter for drops on columns and buttons without one, or <code>null</code>.
	 */
	public void setDropSupport(Transfer[] transferTypes, CustomTableDropAdapter adapter) {
		// Drops are offered as move operations only.
		if (this.dropListener == null && transferTypes != null) {
			this.dropListener = new DropItemListener();
			this.dropAdapter = adapter;
			this.dropTransfers = transferTypes;
			this.viewer.addDropSupport(DND.DROP_MOVE, this.dropTransfers, this.dropListener);
		}
	}
	
	/**
	 * Only the first call with transfers takes effect.
	 */
	public void setDragSupport(Transfer[] transferTypes) {
		if (this.dragListener == null && transferTypes != null) {
			this.dragListener = new DragItemListener();
			this.dragTransfers = transferTypes;
			this.viewer.addDragSupport(DND.DROP_MOVE, this.dragTransfers, this.dragListener);
		}
	}
	
	/**
	 * @return a new image of the row of this element as its columns paint it.
	 */
	public Image getRowImage(Object element) {
		// Widths are summed in visual order, with hidden columns adding 0; the image is at least 1
		// pixel wide.
		CustomTableColumn[] columns = this.getColumns();
		int width = 0;
		for (int i=0; i<columns.length; i++) {
			width += ((TreeColumn)this.treeColumnsByColumn.get(columns[i])).getWidth();
		}
		Image image = new Image(this.getDisplay(), Math.max(width, 1), this.itemHeight);
		GC gc = new GC(image);
		gc.setFont(this.viewer.getTree().getFont());
		int x = 0;
		for (int i=0; i<columns.length; i++) {
			Rectangle bounds = new Rectangle(x, 0, ((TreeColumn)this.treeColumnsByColumn.get(columns[i])).getWidth(), this.itemHeight);
			// The row is painted as a top level row at index 0, not selected and without focus,
			// whatever its real place and state.
			columns[i].paintBackground(element, gc, this.getDisplay(), bounds, this.hoveredItem, 0, this.sortingColumn, false, this.selectionEnabled, false, i == 0, null, null, this.highlightColor, this.alternatingRowColor);
			columns[i].paintCell(element, gc, this.getDisplay(), bounds, bounds, this.hoveredItem, this.hoveredButton, this.buttonPressed);
			x += bounds.width;
		}
		// Only the GC is disposed here; the image goes to the caller.
		gc.dispose();
		return image;
	}
	
	/**
	 * Coordinates are relative to the tree; returns null off the rows.
	 */
	final TreeItem getItemAt(int x, int y) {
		return this.viewer.getTree().getItem(new Point(x, y));
	}
	
	final CustomTableColumn getColumnAt(int x, int y, TreeItem item) {
		Tree tree = this.viewer.getTree();
		for (int i=0; i<tree.getColumnCount(); i++) {
			if (item.getBounds(i).contains(x, y)) return (CustomTableColumn)this.columnsByTreeColumn.get(tree.getColumn(i));
		}
		return null;
	}
	
	final CustomTableButton getButtonAt(int x, int y) {
		TreeItem item = this.getItemAt(x, y);
		CustomTableColumn column = item != null ? this.getColumnAt(x, y, item) : null;
		if (column instanceof CustomTableButtonColumn) {
			// CustomTable.computeButtonBounds maps each button of the cell to its rectangle, and
			// the first one containing the point is returned.
			Rectangle cell = item.getBounds(this.viewer.getTree().indexOf((TreeColumn)this.treeColumnsByColumn.get(column)));
			Hashtable bounds = CustomTable.computeButtonBounds((CustomTableButtonColumn)column, cell, item.getData());
			Enumeration e = bounds.keys();
			while (e.hasMoreElements()) {
				CustomTableButton button = (CustomTableButton)e.nextElement();
				if (((Rectangle)bounds.get(button)).contains(x, y)) return button;
			}
		}
		return null;
	}
	
	/**
	 * @return the drop adapter of the button, or else of the column, at the specified point of
	 * the screen, or else the tree's.
	 */
	final CustomTableDropAdapter getDropAdapterAt(int x, int y) {
		// Takes display coordinates. The button's adapter wins over the column's, which wins over
		// the tree's; the result may be null.
		Point point = this.viewer.getTree().toControl(x, y);
		CustomTableButton button = this.getButtonAt(point.x, point.y);
		if (button != null && button.getDropAdapter() != null) return button.getDropAdapter();
		TreeItem item = this.getItemAt(point.x, point.y);
		CustomTableColumn column = item != null ? this.getColumnAt(point.x, point.y, item) : null;
		if (column != null && column.getDropAdapter() != null) return column.getDropAdapter();
		return this.dropAdapter;
	}
	
	/**
	 * Redraws the rows whose hover state changed.
	 */
	final void setHovered(TreeItem item, CustomTableButton button) {
		// Moving between buttons of the same row redraws that row. The previous row is redrawn
		// only if the viewer still has it, since its element may have been removed.
		Object previousItem = this.hoveredItem;
		CustomTableButton previousButton = this.hoveredButton;
		this.hoveredItem = item != null ? item.getData() : null;
		this.hoveredButton = button;
		if (button == null) this.buttonPressed = false;
		if (previousItem != null && (previousItem != this.hoveredItem || previousButton != button)
			&& this.viewer.testFindItem(previousItem) != null)
			this.viewer.update(previousItem, null);
		if (this.hoveredItem != null && (previousItem != this.hoveredItem || previousButton != button))
			this.viewer.update(this.hoveredItem, null);
	}
	
	final void closePopupShell() {
		// Safe to call with no shell or an already disposed shell; the field is always null
		// afterwards.
		if (this.popupShell != null && !this.popupShell.isDisposed()) this.popupShell.close();
		this.popupShell = null;
	}
	
	/**
	 * Rows can't shrink on an existing tree, so the viewer is built again when they must.
	 */
	private void applyRowHeight() {
		// Example: fontSize 8 and rowHeight 20 give 20. Setting rowHeight to 10 then gives 10,
		// which is smaller than 20, so the tree is rebuilt; a larger height only refreshes.
		int height = Math.max(this.fontSize, this.rowHeight);
		boolean shrink = height < this.itemHeight;
		this.itemHeight = height;
		if (!shrink) {
			this.viewer.refresh();
			return;
		}
		this.setRedraw(false);
		// Hidden columns, filters and expanded elements are read before the tree is disposed,
		// since they live in the widgets.
		CustomTableColumn[] columns = this.getColumns();
		Vector hidden = new Vector();
		for (int i=0; i<columns.length; i++) {
			if (!this.isColumnVisible(columns[i])) hidden.add(columns[i]);
		}
		ViewerFilter[] filters = this.viewer.getFilters();
		Object[] expanded = this.viewer.getExpandedElements();
		// Hover state and the tooltip shell belong to the old rows, so they are cleared first.
		this.hoveredItem = null;
		this.hoveredButton = null;
		this.closePopupShell();
		this.viewer.getTree().dispose();
		// The old TreeColumns are disposed with the tree, so both maps are emptied before
		// setColumns fills them again.
		this.columnsByTreeColumn.clear();
		this.treeColumnsByColumn.clear();
		this.createViewer();
		this.setColumns(columns);
		for (int i=0; i<hidden.size(); i++) {
			this.hideColumn((CustomTableColumn)hidden.get(i));
		}
		this.viewer.setFilters(filters);
		// The drop listener is built again for the new viewer; the drag listener is reused.
		if (this.dropListener != null) this.viewer.addDropSupport(DND.DROP_MOVE, this.dropTransfers, this.dropListener = new DropItemListener());
		if (this.dragListener != null) this.viewer.addDragSupport(DND.DROP_MOVE, this.dragTransfers, this.dragListener);
		// The input is set before the expanded elements, because expansion needs the new items.
		this.viewer.setInput(this.input);
		this.viewer.setExpandedElements(expanded);
		this.setSortingColumn(this.sortingColumn);
		this.layout();
		this.setRedraw(true);
	}
}
