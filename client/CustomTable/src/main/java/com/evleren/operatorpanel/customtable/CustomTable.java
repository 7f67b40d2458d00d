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
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * <p>
 * A CustomTable displays a collection of objects in a column and row fashion. It can
 * be thought of as an SWT table with a restricted feature set and some additional features.
 * Compared to the SWT table, CustomTables:
 * 		<ol>
 * 			<li> allow drag and drop of rows
 * 			<li> have adaptable column width 
 * 			<li> support button spacing
 * 			<li> support row height and font size adjustment
 * 			<li> support hover over changes on a row or button level
 * 			<li> support multiple buttons placed side by side on a button column
 * 		</ol>
 * </p>
 * <p>
 * The CustomTable does not show headers by default. Use {@link #setHeaderVisible(boolean)} to override this behavior. 
 * Use {@link #setSortingColumn(CustomTableColumn)} to trigger the automatic sorting. 
 * </p>
 */
@SuppressWarnings("unchecked")
public class CustomTable extends Composite {
	
	TableViewer viewer = null;
	
	private int viewerStyle = 0;
	
	private IStructuredContentProvider contentProvider = null;
	
	private Object input = null;
	
	int fontSize = 8;
	
	private int rowHeight = 8;
	
	Color highlightColor = null;	
	Color alternatingRowColor = null;
	Color selectionColor = null;
	
	private boolean headerVisible = false;
	
	private boolean linesVisible = false;
	
	boolean selectionEnabled = true;
	
	boolean fitColumnsEnabled = false;
	
	boolean columnResizeEnabled = true;
	
	Hashtable columnsByTableColumn = null;
	
	Hashtable tableColumnsByColumn = null;
	
	Hashtable columnWidths = null;
	
	CustomTableColumn[] columnArray = null;
	
	Shell popupShell = null;
	
	boolean shellPinned = false;
	
	Object hoveredItem = null;
	
	CustomTableButton hoveredButton = null;
	
	boolean buttonHovered = false;
	
	CustomTableColumn sortingColumn = null;
	
	boolean sortReversed = false;
	
	int itemHeight = 8;
	
	private int fontSizeLowerLimit = 0;
	
	private int fontSizeUpperLimit = 0;
	
	private int resizeAnchorColumn = 0;
	
	CustomTableDropAdapter dropAdapter = null;
	
	private Transfer[] dragTransfers = null;
	
	private Transfer[] dropTransfers = null;
	
	private DragItemListener dragListener = null;
	
	private DropItemListener dropListener = null;
	
	private Vector selectionAdapters = null;
	
	private Vector columnReorderAdapters = null;
	
	OptimizedIndexSearcher indexSearcher = new OptimizedIndexSearcher();
	
	TableEditor cellEditor = null;
	
	private boolean useDummyLabelProvider = true;
	
	static int rowLimit = 500;
	
	static int minColumnWidth = 10;
	
	/**
	 * This is used only while fitColumns changes widths; it shows empty cells with no images.
	 */
	class DummyLabelProvider implements ITableLabelProvider {

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		public void addListener(ILabelProviderListener listener) {}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
		 */
		public void dispose() {}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
		 */
		public boolean isLabelProperty(Object element, String property) {return false;}
															
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		public void removeListener(ILabelProviderListener listener) {}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {return null;}
	
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {return "";} //$NON-NLS-1$
	}
	
	
	class HeaderSelectionListener extends SelectionAdapter {
		CustomTableColumn column = null;
		HeaderSelectionListener(CustomTableColumn column) {
			super();
			this.column = column;
		}
		public void widgetSelected(SelectionEvent e) {
			CustomTable.this.viewer.getTable().deselectAll();
			// A column with header selection adapters leaves the sorting to them: they read the
			// sorting state as it was before the click and set the next one.
			if (!this.column.getHeaderSelectionAdapters().isEmpty()) {
				this.column.headerSelected();
				return;
			}
			// Choosing a different column starts from an unreversed state, and each click then
			// inverts it. So the first click on a new column leaves it reversed, and the next
			// click on it sorts ascending.
			if (CustomTable.this.sortingColumn == null || !CustomTable.this.sortingColumn.equals(column))
				CustomTable.this.sortReversed = false;
			CustomTable.this.setSortingColumn(column);
			CustomTable.this.setReverseSort(!CustomTable.this.sortReversed);
		}
	}
	
	/**
	 * Provides the ability to resize the anchor column when resizing. 
	 * When the table is resized the anchor column represents the column 
	 * on which the extra or missing pixels turn.
	 */
	class TableResizeAdapter extends ControlAdapter {
		
		public void controlResized(ControlEvent e) {
			// Without fitting, every resize of the table spreads the space evenly again,
			// overriding widths the user set by dragging.
			if (!CustomTable.this.fitColumnsEnabled) {
				CustomTable.this.normalizeColumns();
			}
			else {
				CustomTable.this.fitColumns();
			}
		}
		
	}
	
	/**
	 * Clears the hover state when the mouse leaves the table.
	 */
	class TableExitListener extends MouseTrackAdapter {
		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseTrackListener#mouseExit(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseExit(MouseEvent e) {
			CustomTable.this.clearHoveredItem();
		}
		
	}
	
	/**
	 * Determines whether the mouse is over a button or not and if so updates the hovering state of the button.
	 */
	class MouseOverButtonListener implements MouseMoveListener {
		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseMove(MouseEvent e) {
			CustomTable.this.updateHoveredButton(e.x, e.y);
		}
	}
	
	/**
	 * Display performance use only.
	 */
	class OptimizedIndexSearcher {
		
		public int indexOf(Object element) {
			// This needs setColumns to have run, and element must not be null. It returns -1 for a
			// column not in the cached order.
			for (int i=0; i< CustomTable.this.columnArray.length; i++) {
				if (element.equals(CustomTable.this.columnArray[i]))
						return i;
			}
			return -1;
		}
	}
	
	/**
	 * Supplies the dragged row for the {@link Transfer}s passed as a 
	 * parameter to {@link CustomTable#setDragSupport(Transfer[])}.
	 */
	class DragItemListener implements DragSourceListener {
		
		TableItem[] dragItems = null;
		
		CustomTableDragAdapter dragAdapter = null;
		
		public void dragFinished(DragSourceEvent event) {
			// The captured rows are dropped so a later drag starts from the current selection.
			this.dragItems = null;
		}

		public void dragSetData(DragSourceEvent event) {
			if (this.dragItems != null && this.dragItems.length > 0) {
				// The drag adapter of the column the drag started on supplies the object for its
				// transfer type.
				if (this.dragAdapter == null)
					event.data = this.dragItems[0].getData();
				else if (this.dragAdapter.getTransferType(this.dragItems[0].getData()).isSupportedType(event.dataType))
					event.data = this.dragAdapter.getDragObject(this.dragItems[0].getData());
			}
		}

		public void dragStart(DragSourceEvent event) {
			TableItem item = CustomTable.this.getItemAt(event.x, event.y);
			// The pressed row is dragged: CellEditListener clears the selection on the press, and
			// GTK then leaves the row unselected.
			this.dragItems = item != null ? new TableItem[] {item} : CustomTable.this.viewer.getTable().getSelection();
			CustomTableColumn column = item != null ? CustomTable.this.getColumnAt(event.x, event.y, item) : null;
			this.dragAdapter = column != null ? column.getDragAdapter() : null;
			// The drag is cancelled when no row is pressed or selected, or the column's drag adapter
			// refuses the row. Only the first row's data and picture are transferred.
			event.doit = this.dragItems.length > 0 && (this.dragAdapter == null || this.dragAdapter.canDrag(this.dragItems[0].getData()));
			if (event.doit && this.dragAdapter == null) {
				event.image = getRowImage(this.dragItems[0].getData());
			}
			else if (event.doit) {
				event.image = this.dragAdapter.getDragImage(this.dragItems[0].getData());
				Point offset = this.dragAdapter.getDragImageOffset(this.dragItems[0].getData(), event.image);
				if (offset != null) {
					event.offsetX = offset.x;
					event.offsetY = offset.y;
				}
			}
		}
	}

	
	/**
	 * Hands dropped data of a supported transfer type to the drop adapter.
	 */
	class DropItemListener extends ViewerDropAdapter {
		
		public DropItemListener() {
			super(CustomTable.this.viewer);
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
		 */
		public boolean validateDrop(Object target, int operation, TransferData transferType) {
			// A drop is accepted only when an adapter is set for the point and one of the
			// registered transfers supports the type.
			if (CustomTable.this.getDropAdapterAt(getCurrentEvent().x, getCurrentEvent().y) == null) return false;
			for (int i=0; i<CustomTable.this.dropTransfers.length; i++) {
				if (CustomTable.this.dropTransfers[i].isSupportedType(transferType))
					return true;
			}
			return false;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
		 */
		public boolean performDrop(Object data) {
			CustomTableDropAdapter adapter = CustomTable.this.getDropAdapterAt(getCurrentEvent().x, getCurrentEvent().y);
			if (adapter == null) return false;
			// The data goes to the adapter of the button or column it was dropped on, or else to
			// the table's, with the element of the row it was dropped on.
			adapter.drop(getCurrentEvent().currentDataType, getCurrentTarget(), data);
			return true;
		}
	}
	
	class ColumnControlAdapter extends ControlAdapter {
		
		CustomTableColumn column = null;
		
		/*default*/ColumnControlAdapter(CustomTableColumn column) {
			this.column = column;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
		 */
		public void controlResized(ControlEvent e) {
			if (CustomTable.this.columnResizeEnabled) {
				// The stored width is what showColumn and a rebuild of the viewer restore.
				// hideColumn turns columnResizeEnabled off so that setting the width to 0 does not
				// overwrite it.
				CustomTable.this.columnWidths.put(this.column, new Integer(((TableColumn)CustomTable.this.tableColumnsByColumn.get(this.column)).getWidth()));
				this.column.resized(((TableColumn)CustomTable.this.tableColumnsByColumn.get(this.column)).getWidth());
				if (CustomTable.this.fitColumnsEnabled)
					CustomTable.this.fitFollowingColumn(CustomTable.this.columnPosition(this.column));
				// Only resizable columns can become the anchor, and hidden columns are made
				// non-resizable.
				if (((TableColumn)e.widget).getResizable())
					CustomTable.this.resizeAnchorColumn = CustomTable.this.columnIndex(this.column);
			}
		}
		
		public void controlMoved(ControlEvent e) {
			// The refresh is queued on the display so it runs after the current move event has
			// been handled. Reorder adapters are notified only after the rows have been redrawn.
			// By then the table may have been disposed (a view rebuilds it on Reset to default).
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (CustomTable.this.viewer.getTable().isDisposed()) return;
					CustomTable.this.viewer.getTable().setRedraw(false);
					CustomTable.this.viewer.refresh();
					CustomTable.this.viewer.getTable().setRedraw(true);
					
					// The adapters are iterated over a copy, so an adapter may add or remove
					// adapters while being notified.
					Iterator adapters = CustomTable.this.getColumnReorderAdapters().iterator();
					while (adapters.hasNext()) {
						((CustomTableColumnReorderAdapter)adapters.next()).columnsReorderd(CustomTable.this.getColumns());
					}
					
				}
			});
		}
	}
	
	/**
	 * Closes an open cell editor when a cell is clicked.
	 */
	class CellEditListener extends MouseAdapter {
		
		public void mouseDown (final MouseEvent event) {
			
			if (event.widget != null
				&& event.widget instanceof Table) {
				
				Table table = (Table)event.widget;
				// Any press on the table clears the selection. An open editor is closed only when
				// the press hits a cell; a press outside every row or column leaves it open.
				table.deselectAll();
				TableItem item = CustomTable.this.getItemAt(event.x, event.y);
				if (item == null) return;
				CustomTableColumn column = CustomTable.this.getColumnAt(event.x, event.y, item);
				
				if (column == null) return;
				
				table.forceFocus();
				
				if (CustomTable.this.cellEditor.getEditor() != null
					&& !CustomTable.this.cellEditor.getEditor().isDisposed()) {
						CustomTable.this.cellEditor.getEditor().dispose();
				}
			}
		}
	}
	
	/**
	 * Sorts the rows through the sorting column, in the current direction.
	 */
	class CustomTableSorter extends ViewerSorter {
		
		public int compare(Viewer viewer, Object e1, Object e2) {
			return CustomTable.this.sortingColumn.compareObjectOnSort(e1, e2, CustomTable.this.sortReversed);
		}
	}
	
	/**
	 * Has every cell painted by its column: first the background, then the content.
	 */
	class TablePainter extends OwnerDrawLabelProvider {
		
		private CustomTableColumn columnOf(Event event) {
			return event.index < CustomTable.this.viewer.getTable().getColumnCount() ? CustomTable.this.getColumnAtIndex(event.index) : null;
		}
		
		protected void measure(Event event, Object element) {
			event.height = CustomTable.this.itemHeight;
		}
		
		protected void erase(Event event, Object element) {
			CustomTableColumn column = this.columnOf(event);
			if (column == null) return;
			Table table = CustomTable.this.viewer.getTable();
			column.paintBackground(element, event.gc, CustomTable.this.getDisplay(), new Rectangle(event.x, event.y, event.width, event.height), CustomTable.this.hoveredItem, table.indexOf((TableItem)event.item), CustomTable.this.sortingColumn, (event.detail & SWT.SELECTED) != 0, CustomTable.this.selectionEnabled, table.isFocusControl(), CustomTable.this.columnPosition(column) == 0, event, CustomTable.this.selectionColor, CustomTable.this.highlightColor, CustomTable.this.alternatingRowColor);
			// The column has painted the background; the table paints nothing of its own.
			event.detail &= ~(SWT.BACKGROUND | SWT.FOREGROUND | SWT.SELECTED | SWT.FOCUSED | SWT.HOT);
		}
		
		protected void paint(Event event, Object element) {
			CustomTableColumn column = this.columnOf(event);
			if (column == null) return;
			Rectangle cell = ((TableItem)event.item).getBounds(event.index);
			// A row painted as not selected is written in its own colour, also when the table has
			// selected it.
			if (!CustomTable.this.selectionEnabled) event.gc.setForeground(((TableItem)event.item).getForeground(event.index));
			column.paintCell(element, event.gc, CustomTable.this.getDisplay(), cell, cell, CustomTable.this.hoveredItem, CustomTable.this.hoveredButton, CustomTable.this.buttonHovered);
		}
	}
	
	/**
	 * Hands a click on a row to the adapters of the button under the mouse, or else to those of
	 * the column and of the table. A button shows pressed while the mouse is down on it, and a
	 * left click on a modifiable text column opens its editor on the cell.
	 */
	class ItemSelectionListener extends MouseAdapter {
		
		public void mouseDown(MouseEvent e) {
			CustomTableButton button = CustomTable.this.getButtonAt(e.x, e.y);
			if (button != null) {
				CustomTable.this.hoveredButton = button;
				CustomTable.this.buttonHovered = true;
				CustomTable.this.viewer.update(CustomTable.this.getItemAt(e.x, e.y).getData(), null);
			}
			// The table's own drag detection is off (createViewer), so a row that is pressed and
			// moved while the button is held starts the drag here; a button is not dragged.
			else if (CustomTable.this.dragListener != null && CustomTable.this.getItemAt(e.x, e.y) != null) {
				CustomTable.this.viewer.getTable().dragDetect(e);
			}
		}
		
		public void mouseUp(MouseEvent e) {
			TableItem item = CustomTable.this.getItemAt(e.x, e.y);
			if (item == null) return;
			Object element = item.getData();
			CustomTableColumn column = CustomTable.this.getColumnAt(e.x, e.y, item);
			CustomTableButton button = CustomTable.this.getButtonAt(e.x, e.y);
			Vector adapters = new Vector();
			if (button != null) {
				// A button is clicked only when the mouse also went down on it.
				if (CustomTable.this.buttonHovered && button == CustomTable.this.hoveredButton)
					adapters.addAll(button.getSelectionAdapters());
				CustomTable.this.buttonHovered = false;
				CustomTable.this.viewer.update(element, null);
			}
			else {
				if (column != null) adapters.addAll(column.getSelectionAdapters());
				adapters.addAll(CustomTable.this.getSelectionAdapters());
			}
			for (int i=0; i<adapters.size(); i++) {
				((CustomTableSelectionAdapter)adapters.get(i)).clicked(element, e.button);
			}
			if (button == null && e.button == 1 && column instanceof CustomTableTextColumn
				&& ((CustomTableTextColumn)column).isModifiable() && !item.isDisposed()) {
				CustomTable.this.cellEditor.setEditor(column.getEditorControl(element, CustomTable.this.viewer.getTable(), CustomTable.this.fontSize), item, CustomTable.this.columnIndex(column));
			}
		}
		
		public void mouseDoubleClick(MouseEvent e) {
			TableItem item = CustomTable.this.getItemAt(e.x, e.y);
			if (item == null || CustomTable.this.getButtonAt(e.x, e.y) != null) return;
			CustomTableColumn column = CustomTable.this.getColumnAt(e.x, e.y, item);
			Vector adapters = column != null ? column.getSelectionAdapters() : new Vector();
			adapters.addAll(CustomTable.this.getSelectionAdapters());
			for (int i=0; i<adapters.size(); i++) {
				((CustomTableSelectionAdapter)adapters.get(i)).doubleClicked(item.getData(), e.button);
			}
		}
	}
	
	/**
	 * Tracks the row under the mouse, shows the tooltip of the button under it and opens the
	 * tooltip shell of the cell under it. The shell stays open while the mouse is on the cell or
	 * on the shell, and the clicks made on the shell go to the table.
	 */
	class MouseOverItemListener implements MouseMoveListener, Listener, Runnable {
		
		/** The cell last entered, in display coordinates. */
		Rectangle cell = null;
		
		public void mouseMove(MouseEvent e) {
			CustomTable.this.updateHoveredItem(e.x, e.y);
			Table table = CustomTable.this.viewer.getTable();
			TableItem item = CustomTable.this.getItemAt(e.x, e.y);
			CustomTableButton button = CustomTable.this.getButtonAt(e.x, e.y);
			table.setToolTipText(button != null ? button.getToolTip(item.getData()) : null);
			int index = -1;
			for (int i=0; item != null && i<table.getColumnCount(); i++) {
				if (item.getBounds(i).contains(e.x, e.y)) index = i;
			}
			Rectangle cell = null;
			if (index >= 0) {
				cell = item.getBounds(index);
				Point origin = table.toDisplay(cell.x, cell.y);
				cell = new Rectangle(origin.x, origin.y, cell.width, cell.height);
			}
			if (cell == null ? this.cell == null : cell.equals(this.cell)) return;
			// A column may open a tooltip of its own here, so it is asked once per cell entered.
			CustomTable.this.closePopupShell(false);
			this.cell = cell;
			if (cell == null) return;
			Shell shell = CustomTable.this.getColumnAtIndex(index).getToolTipShell(item.getData(), CustomTable.this.getDisplay(), cell, CustomTable.this.fontSize);
			if (shell != null) {
				CustomTable.this.popupShell = shell;
				Control[] controls = shell.getChildren();
				for (int i=-1; i<controls.length; i++) {
					Control control = i < 0 ? shell : controls[i];
					control.addListener(SWT.MouseDown, this);
					control.addListener(SWT.MouseUp, this);
					control.addListener(SWT.MouseDoubleClick, this);
				}
				shell.setVisible(true);
				CustomTable.this.getDisplay().timerExec(200, this);
			}
		}
		
		/**
		 * Closes the tooltip shell once the mouse is neither on the cell nor on the shell.
		 */
		public void run() {
			Shell shell = CustomTable.this.popupShell;
			if (shell == null || shell.isDisposed()) return;
			Point cursor = shell.getDisplay().getCursorLocation();
			if (shell.getBounds().contains(cursor) || (this.cell != null && this.cell.contains(cursor))) {
				shell.getDisplay().timerExec(200, this);
			}
			else {
				CustomTable.this.closePopupShell(false);
				this.cell = null;
			}
		}
		
		/**
		 * Passes a click on the tooltip shell to the table, at the same point of the screen.
		 */
		public void handleEvent(Event event) {
			Point cursor = ((Control)event.widget).toDisplay(event.x, event.y);
			Point point = CustomTable.this.toTableControl(cursor.x, cursor.y);
			Event tableEvent = new Event();
			tableEvent.button = event.button;
			tableEvent.stateMask = event.stateMask;
			tableEvent.count = event.count;
			tableEvent.x = point.x;
			tableEvent.y = point.y;
			CustomTable.this.viewer.getTable().notifyListeners(event.type, tableEvent);
		}
	}
	
	/**
	 * Hands the elements of the selected rows to the table's selection adapters.
	 */
	class SelectionChangedListener implements ISelectionChangedListener {
		
		public void selectionChanged(SelectionChangedEvent event) {
			Object[] selection = ((IStructuredSelection)event.getSelection()).toArray();
			Iterator adapters = CustomTable.this.getSelectionAdapters().iterator();
			while (adapters.hasNext()) {
				((CustomTableSelectionAdapter)adapters.next()).selectionChanged(selection);
			}
		}
	}
	
	/**
	 * @param parent
	 * @param style
	 */
	public CustomTable(Composite parent,  int style, int viewerStyle, IStructuredContentProvider contentProvider) {
	
		super(parent, style);
		this.setLayout(new FillLayout());
		this.viewerStyle = viewerStyle;
		this.contentProvider = contentProvider;
		this.columnsByTableColumn = new Hashtable();
		this.tableColumnsByColumn = new Hashtable();
		this.columnWidths = new Hashtable();
		this.selectionAdapters = new Vector();
		this.columnReorderAdapters = new Vector();
		this.addFocusListener(new FocusAdapter() {
			
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
			 */
			public void focusGained(FocusEvent e) {
				// Focus given to the composite is passed on to the inner table.
				CustomTable.this.viewer.getTable().forceFocus();
			}
		});
		this.createViewer();
	}
	
	/**
	 * Updates the input of the viewer and remembers it for a later rebuild of the viewer.
	 */
	public void setInput(Object input) {
		// The input is kept so applyRowHeight can restore it after rebuilding the viewer.
		this.input = input;
		this.viewer.setInput(input);
	}
	
	public void refresh() {
		this.viewer.refresh();
	}
	
	public void refreshItem(Object element) {
		this.viewer.update(element, null);
	}
	
	public void setHeaderVisible(boolean visible) {
		this.headerVisible = visible;
		this.viewer.getTable().setHeaderVisible(visible);
	}
	
	public boolean isHeaderVisible() {
		return this.viewer.getTable().getHeaderVisible();
	}
	
	public void setLinesVisible(boolean visible) {
		this.linesVisible = visible;
		this.viewer.getTable().setLinesVisible(visible);
	}

	public boolean areLinesVisible() {
		return this.viewer.getTable().getLinesVisible();
	}

	public void setRowHeight(int height) {
		if (this.rowHeight != height) {
			this.rowHeight = height;
			this.applyRowHeight();
		}
	}
	
	public int getRowHeight() {
		return this.rowHeight;
	}
	
	public void setFontSize(int fontSize) {
		// Sizes outside the limits, or equal to the current size, are ignored without notice.
		if (this.fontSize != fontSize && fontSize >= this.fontSizeLowerLimit && fontSize <= this.fontSizeUpperLimit) { 
			FontData fontData = this.viewer.getTable().getFont().getFontData()[0];
			Font font = new Font(Display.getDefault(), fontData.getName(), fontSize, SWT.NORMAL);
			this.viewer.getTable().setFont(font);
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
		if (this.highlightColor != color) {
			this.highlightColor = color;
		}
	}
	
	public Color getHighlightColor() {
		return this.highlightColor;
	}
	
	public void setAlternatingRowColor(Color color) {
		if (this.alternatingRowColor != color) {
			this.alternatingRowColor = color;
			this.viewer.refresh();
		}
	}
	
	public Color getAlternatingRowColor() {
		return this.alternatingRowColor;
	}
	
	public void setSelectionColor(Color color) {
		if (this.selectionColor != color) {
			this.selectionColor = color;
			this.viewer.refresh();
		}
	}
	
	public void setSelectionEnabled(boolean enabled) {
		this.selectionEnabled = enabled;
		this.viewer.refresh();
	}
	
	public boolean isSelectionEnabled() {
		return this.selectionEnabled;
	}
	
	public void setFitColumnsEnabled(boolean enable) {
		if (this.fitColumnsEnabled != enable) {
			this.fitColumnsEnabled = enable;
			if (enable)
				this.fitColumns();
		}
	}
	
	public boolean isFitColumnsEnabled() {
		return this.fitColumnsEnabled;
	}
	
	/**
	 * creates the columns on the table using the specified column array.
	 * @param columns the array of columns to be used for column creation.
	 */
	public void setColumns(CustomTableColumn[] columns) {
		// Each call adds new TableColumns next to any existing ones; nothing is removed.
		for (int i=0; i<columns.length; i++) { 
			CustomTableColumn column = columns[i];
			final TableColumn tableColumn = new TableColumn(this.viewer.getTable(), SWT.LEFT);
			tableColumn.setText(column.getName());
			int width = 0;
			// A column seen before gets its stored width back; a new one starts at its initial
			// width.
			if (!this.columnWidths.containsKey(column)) {
				width = column.getInitialWidth();
			}
			else {
				width = ((Integer)this.columnWidths.get(column)).intValue();
			}
			tableColumn.setWidth(width);
			tableColumn.setResizable(column.isResizeable());
			tableColumn.setMoveable(column.isMovable());
			this.columnsByTableColumn.put(tableColumn, column);
			this.tableColumnsByColumn.put(column, tableColumn);
			this.columnWidths.put(column, new Integer(width));
			column.resized(((TableColumn)this.tableColumnsByColumn.get(column)).getWidth());
			tableColumn.addSelectionListener(new HeaderSelectionListener(column));
			tableColumn.addControlListener(new ColumnControlAdapter(column));
		}
		
		// The display order is cached here for OptimizedIndexSearcher and updated only by
		// setColumns.
		this.columnArray = this.getColumns();
		this.viewer.refresh();
		
		if (this.fitColumnsEnabled)
			this.fitColumns();
	}
	
	/**
	 * hides the column from the table, but keeps the width tag for the restore.
	 * @param column the column to be hidden.
	 */
	public void hideColumn(CustomTableColumn column) {
		TableColumn tableColumn = (TableColumn)this.tableColumnsByColumn.get(column);
		if (tableColumn != null) {
			int width = ((Integer)this.columnWidths.get(column)).intValue();
			// Both flags are dropped while the width goes to 0. This keeps ColumnControlAdapter
			// from recording 0 as the width and from refitting the neighbouring column.
			boolean state = this.fitColumnsEnabled;
			this.fitColumnsEnabled = false;
			this.columnResizeEnabled = false;
			tableColumn.setWidth(0);
			this.fitColumnsEnabled = state;
			this.columnResizeEnabled = true;
			this.columnWidths.put(column, new Integer(width));
			// The column is told its remembered width, not 0.
			column.resized(width);
			// A hidden column is non-resizable. This keeps normalizeColumns and fitColumns from
			// widening it, and it is how isColumnVisible recognises it.
			tableColumn.setResizable(false);
			if (this.fitColumnsEnabled)
				this.fitColumns();
		}
	}
	
	/**
	 * restores the column to its width before it was hidden.
	 * @param column to be restored.
	 */
	public void showColumn(CustomTableColumn column) {
		TableColumn tableColumn = (TableColumn)this.tableColumnsByColumn.get(column);
		if (tableColumn != null) {
			boolean state = this.fitColumnsEnabled;
			this.fitColumnsEnabled = false;
			// columnResizeEnabled is still on here, so the restored width is recorded again by
			// ColumnControlAdapter.
			tableColumn.setWidth(((Integer)this.columnWidths.get(column)).intValue());
			this.fitColumnsEnabled = state;
			tableColumn.setResizable(column.isResizeable());
			if (this.fitColumnsEnabled)
				this.fitColumns();
		}
	}
	
	/**
	 * @return <code>true</code> if the specified column is visible. Does not
	 * return a valid result for not resizable columns with zero width.
	 */
	public boolean isColumnVisible(CustomTableColumn column) {
		TableColumn tableColumn = (TableColumn)this.tableColumnsByColumn.get(column);
		if (tableColumn != null) {
			// A non-resizable column created with width 0 is reported as hidden too. A column this
			// table does not know is reported as not visible.
			if (tableColumn.getWidth() == 0 && !tableColumn.getResizable()) return false;
			return true;
		}
		return false;
	}
	
	/**
	 * @return the array of columns in the order they appear on the viewer.
	 */
	public CustomTableColumn[] getColumns() {
		TableColumn[] tableColumns = this.viewer.getTable().getColumns();
		int[] columnOrder = this.viewer.getTable().getColumnOrder();
		CustomTableColumn[] columns = new CustomTableColumn[tableColumns.length];
		for (int i=0; i<tableColumns.length; i++) {
			// columnOrder maps display position to creation index. For example, an order of {2, 0,
			// 1} shows the third-created column first.
			columns[i] = (CustomTableColumn)this.columnsByTableColumn.get(tableColumns[columnOrder[i]]);
		}
		return columns;
	}
	
	/**
	 * resizes the columns assuming they are spread across the viewer to fill it up.
	 */
	public void normalizeColumns() {
		final CustomTable treeViewer = CustomTable.this;
		Rectangle clientArea = this.getClientArea();
		Point point = treeViewer.viewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		int preferredWidth = clientArea.width;
		if (point.y > clientArea.height) {
			Point vBarSize = treeViewer.viewer.getTable().getVerticalBar().getSize();
			preferredWidth -= vBarSize.x;
		}
		Vector columns = new Vector();
		Enumeration e = treeViewer.columnsByTableColumn.elements();
		while(e.hasMoreElements()) {
			CustomTableColumn column = (CustomTableColumn)e.nextElement();
			if (((TableColumn)treeViewer.tableColumnsByColumn.get(column)).getResizable()) {
				columns.add(column);
			}
			else {
				preferredWidth -= ((TableColumn)treeViewer.tableColumnsByColumn.get(column)).getWidth();
			}
		}
		if (preferredWidth < 0) preferredWidth = 0;
		if (!columns.isEmpty()) {
			
			// The width is spread evenly, and the first columns in enumeration order get one extra
			// pixel each. For example, 103 pixels over 4 columns gives 26, 26, 26, 25.
			int averageColumnWidth = preferredWidth / columns.size();
			int extraWidth = preferredWidth % columns.size();
			
			boolean state = treeViewer.fitColumnsEnabled;
			// Fitting is suppressed so the width changes below do not trigger fitFollowingColumn.
			// columnResizeEnabled stays on, so the new widths are still recorded.
			treeViewer.fitColumnsEnabled = false;
			treeViewer.viewer.getTable().setRedraw(false);
			
			e = columns.elements();
			while(e.hasMoreElements()) {
				CustomTableColumn column = (CustomTableColumn)e.nextElement();
				((TableColumn)treeViewer.tableColumnsByColumn.get(column)).setWidth(averageColumnWidth + (extraWidth > 0 ? 1 : 0));
				extraWidth--;
			}
			treeViewer.viewer.getTable().setRedraw(true);
			treeViewer.fitColumnsEnabled = state;
		}
	}
	
	public void setDropSupport(Transfer[] transferTypes, CustomTableDropAdapter adapter) {
		// Only the first call with non-null transfers takes effect. Later calls are ignored,
		// including their adapter.
		if (this.dropListener == null &&
			transferTypes != null) {
			this.dropListener = new DropItemListener();
			this.dropAdapter = adapter;
			this.dropTransfers = transferTypes;
			this.viewer.addDropSupport(DND.DROP_MOVE, this.dropTransfers, this.dropListener);
		}
	}

	public void setDragSupport(Transfer[] transferTypes) {
		// Only the first call with non-null transfers takes effect.
		if (this.dragListener == null &&
			transferTypes != null) {
			this.dragListener = new DragItemListener();
			this.dragTransfers = transferTypes;
			this.viewer.addDragSupport(DND.DROP_MOVE, this.dragTransfers, this.dragListener);
		}
	}
	
	public Image getRowImage(Object element) {
		CustomTableColumn[] columns = this.getColumns();
		int[] columnWidths = new int[columns.length];
		int width = 0;
		for (int i=0; i<columns.length; i++) {
			TableColumn column = (TableColumn)this.tableColumnsByColumn.get(columns[i]);
			columnWidths[i] = column.getWidth();
			width += column.getWidth();
		}
		// The width is the sum of all column widths in display order; SWT rejects an image of zero
		// width or height. The image is not disposed here.
		Image image = new Image(this.getDisplay(), width, this.itemHeight);
		GC gc = new GC(image);
		gc.setFont(this.viewer.getTable().getFont());
		int xMarker = 0;
		for (int i=0; i<columns.length; i++) {
			Rectangle bounds = new Rectangle(xMarker, 0, columnWidths[i], this.itemHeight);
			columns[i].paintBackground(element, gc, this.getDisplay(), bounds, this.hoveredItem, 0, this.sortingColumn, false, this.selectionEnabled, this.viewer.getTable().isFocusControl(), columnPosition(columns[i]) == 0, null, this.selectionColor, this.highlightColor, this.alternatingRowColor);
			columns[i].paintCell(element, gc, this.getDisplay(), bounds, bounds, this.hoveredItem, this.hoveredButton, this.buttonHovered);
			xMarker += columnWidths[i];
		}
		gc.dispose();
		return image;
	}
	
	/**
	 * @param column the column that should be used to sort the table.
	 */
	public void setSortingColumn(CustomTableColumn column) {
		// Hashtable.contains tests the values, so only columns added through setColumns are
		// accepted. Any other column is ignored without notice. Null clears sorting and the
		// reverse flag.
		if (column == null || this.columnsByTableColumn.contains(column)) {
			this.sortingColumn = column;
			if (this.sortingColumn != null) {
				this.viewer.getTable().setSortColumn((TableColumn)this.tableColumnsByColumn.get(column));
				this.viewer.setSorter(new CustomTableSorter());
			}
			else {
				this.sortReversed = false;
				this.viewer.getTable().setSortColumn(null);
				this.viewer.setSorter(null);
			}
			this.viewer.getTable().setSortDirection(SWT.UP);
			this.viewer.getTable().redraw();
		}
	}
	
	/**
	 * @return the column currently used for comparing items while sorting.
	 */
	public CustomTableColumn getSortingColumn() {
		return this.sortingColumn;
	}
	
	/**
	 * @param value <code>true</code> if sort should be in descending order, 
	 * <code>false</code> for ascending order.
	 */
	public void setReverseSort(boolean value) {
		if (this.sortReversed != value) {
			this.sortReversed = value;
			this.viewer.getTable().setSortDirection(this.sortReversed ? SWT.DOWN : SWT.UP);
			this.viewer.refresh();
			this.viewer.getTable().redraw();
		}
	}
	
	/**
	 * @return <code>true</code> if sorting currently occurs in descending 
	 * order.
	 */
	public boolean isSortReversed() {
		return this.sortReversed;
	}
	
	/**
	 * @param adapter
	 */
	public void addSelectionAdapter(CustomTableSelectionAdapter adapter) {
		// Duplicate adapters are ignored.
		synchronized (this.selectionAdapters) {
			if (!this.selectionAdapters.contains(adapter))
				this.selectionAdapters.add(adapter);
		}
	}
	
	/**
	 * @param adapter
	 */
	public void removeSelectionAdapter(CustomTableSelectionAdapter adapter) {
		synchronized (this.selectionAdapters) {
			this.selectionAdapters.remove(adapter);
		}
	}
	
	/**
	 * @return a copy of the set of selection adapters
	 */
	public Vector getSelectionAdapters() {
		synchronized (this.selectionAdapters) {
			// A copy is returned, so callers can iterate while adapters are added or removed.
			return new Vector(this.selectionAdapters);
		}
	}
	/**
	 * @param adapter
	 */
	public void addColumnReorderAdapter(CustomTableColumnReorderAdapter adapter) {
		synchronized (this.columnReorderAdapters) {
			if (!this.columnReorderAdapters.contains(adapter))
				this.columnReorderAdapters.add(adapter);
		}
	}
	
	/**
	 * @param adapter
	 */
	public void removeColumnReorderAdapter(CustomTableColumnReorderAdapter adapter) {
		synchronized (this.columnReorderAdapters) {
			this.columnReorderAdapters.remove(adapter);
		}
	}
	
	/**
	 * @return a copy of the set of column reorder adapters
	 */
	public Vector getColumnReorderAdapters() {
		synchronized (this.columnReorderAdapters) {
			return new Vector(this.columnReorderAdapters);
		}
	}
	
	public TableViewer getViewer() {
		return this.viewer;
	}
	
	final int columnIndex(CustomTableColumn column) {
		// This is the creation index, not the display position, and it is -1 for an unknown
		// column.
		return this.viewer.getTable().indexOf((TableColumn)this.tableColumnsByColumn.get(column));
	}
	
	final int columnPosition(CustomTableColumn column) {
		CustomTableColumn[] columns = this.getColumns();
		for (int i=0; i<columns.length; i++) {
			// Matching is by identity; -1 means the column is not shown.
			if (column == columns[i])
				return i;
		}
		return -1;
	}
	
	private void applyRowHeight() {
		int adjustedRowHeight = Math.max(this.fontSize, this.rowHeight);
		if (this.itemHeight < adjustedRowHeight) {
			this.itemHeight = adjustedRowHeight;
			this.viewer.refresh();
		}
		else if (this.itemHeight > adjustedRowHeight) {		
			
			// The effective height is the larger of font size and row height. For example, a font
			// size of 10 with a row height of 8 gives 10.
			this.itemHeight = adjustedRowHeight;
			
			final CustomTable table = this;
			
			// rows cannot shrink on an existing SWT table, so the viewer is rebuilt
			table.setRedraw(false);
			
			if (this.cellEditor != null)
				this.cellEditor.dispose();
			
			// Columns and filters are read before the table is disposed, because getColumns reads
			// them from the live table.
			CustomTableColumn[] columns = this.getColumns();
			Vector hidden = new Vector();
			for (int i=0; i<columns.length; i++) {
				if (!this.isColumnVisible(columns[i]))
					hidden.add(columns[i]);
			}
			
			ViewerFilter[] filters = table.viewer.getFilters();
			
			// The font is not disposed with the table and is set again on the new one.
			Font font = table.viewer.getTable().getFont();
			int size = this.fontSize;
			
			// Hover state refers to rows of the old table and is dropped with it.
			this.hoveredButton = null;
			this.hoveredItem = null;
			table.viewer.getTable().dispose();
			// The maps are keyed by TableColumns that are about to be disposed. columnWidths is
			// kept, so setColumns brings back the user's widths.
			this.columnsByTableColumn = new Hashtable();
			this.tableColumnsByColumn = new Hashtable();
			table.createViewer();
			table.viewer.getTable().setFont(font);
			this.fontSize = size;
			table.layout();
			table.setHeaderVisible(this.headerVisible);
			table.setLinesVisible(this.linesVisible);
			table.setColumns(columns);
			for (int i=0; i<hidden.size(); i++) {
				table.hideColumn((CustomTableColumn)hidden.get(i));
			}
			table.viewer.setFilters(filters);
			
			// The stored listeners and transfers are registered again on the new viewer.
			if (table.dropListener != null &&
				table.dropTransfers != null) {
				table.viewer.addDropSupport(DND.DROP_MOVE, table.dropTransfers, table.dropListener);
			}
			if (table.dragListener != null &&
				table.dragTransfers != null) {
				table.viewer.addDragSupport(DND.DROP_MOVE, table.dragTransfers, table.dragListener);
			}
			
			// Input is set only after the columns exist, and sorting is reapplied after it with
			// the remembered direction.
			table.viewer.setInput(this.input);
			
			if (this.sortingColumn != null) {
				table.viewer.getTable().setSortColumn((TableColumn)table.tableColumnsByColumn.get(this.sortingColumn));
				table.viewer.getTable().setSortDirection(this.sortReversed ? SWT.DOWN : SWT.UP);
				table.viewer.setSorter(new CustomTableSorter());
			}
		
			table.setRedraw(true);
		}
	}
	
	private CustomTableColumn getColumnAt(int x, int y, TableItem item) {
		Point point = new Point(x, y);
		Enumeration e = this.columnsByTableColumn.elements();
		while(e.hasMoreElements()) {
			CustomTableColumn column = (CustomTableColumn)e.nextElement();
			// Bounds are read by creation index. Hidden columns have width 0 and never contain the
			// point.
			if (item.getBounds(this.columnIndex(column)).contains(point)) 
				return column;
		}
		return null;
	}
	
	final CustomTableButton getButtonAt(int x, int y) {
		TableItem item = this.getItemAt(x, y);
		if (item != null) {
			CustomTableColumn column = this.getColumnAt(x, y, item);
			if (column != null
				&& column instanceof CustomTableButtonColumn) {
				CustomTableButtonColumn buttonColumn = (CustomTableButtonColumn)column;
				Hashtable buttonBounds = computeButtonBounds(buttonColumn, item.getBounds(this.columnIndex(column)), item.getData());
				Enumeration e = buttonBounds.keys();
				while(e.hasMoreElements()) {
					CustomTableButton button = (CustomTableButton)e.nextElement();
					Rectangle bounds = (Rectangle)buttonBounds.get(button);
					// This returns null outside a button column or between buttons.
					if (bounds.contains(new Point(x, y))) return button; 
				}
			} 
		}
		return null;
	}

	/**
	 * @return the drop adapter of the button, or else of the column, at the specified point of
	 * the screen, or else the table's.
	 */
	final CustomTableDropAdapter getDropAdapterAt(int x, int y) {
		Point point = this.toTableControl(x, y);
		CustomTableButton button = this.getButtonAt(point.x, point.y);
		if (button != null && button.getDropAdapter() != null) return button.getDropAdapter();
		TableItem item = this.getItemAt(point.x, point.y);
		CustomTableColumn column = item != null ? this.getColumnAt(point.x, point.y, item) : null;
		if (column != null && column.getDropAdapter() != null) return column.getDropAdapter();
		return this.dropAdapter;
	}
	
	final TableItem getItemAt(int x, int y) {
		return this.viewer.getTable().getItem(new Point(x, y));
	}
	
	/**
	 * Creates and configures the viewer.
	 */
	private void createViewer() {
		this.viewer = new TableViewer(this, viewerStyle);
		this.viewer.setLabelProvider(new TablePainter());
		this.viewer.setContentProvider(this.contentProvider);
		this.viewer.setUseHashlookup(true);
		
		if (!System.getProperty("os.name").toLowerCase().startsWith("mac")) { //$NON-NLS-1$ //$NON-NLS-2$
			this.viewer.getTable().setDragDetect(false);
		}
		// Font sizes are limited to the range from the current font height to the header height
		// minus 4. The header is shown briefly to measure it and then hidden again;
		// setHeaderVisible applies the stored flag afterwards.
		this.fontSizeLowerLimit = this.viewer.getTable().getFont().getFontData()[0].getHeight();
		// set appropriate value temporarily so that we can get a header height
		this.viewer.getTable().setHeaderVisible(true);
		this.fontSizeUpperLimit = this.viewer.getTable().getHeaderHeight() - 4;
		this.viewer.getTable().setHeaderVisible(false);
		this.fontSize = fontSizeLowerLimit;
		this.cellEditor = new TableEditor(this.viewer.getTable());
		this.cellEditor.grabVertical = true;
		this.cellEditor.verticalAlignment = SWT.CENTER;
		this.cellEditor.grabHorizontal = true;
		this.cellEditor.horizontalAlignment = SWT.CENTER;
		this.viewer.getTable().addMouseListener(new CellEditListener());
		this.viewer.getTable().addMouseListener(new ItemSelectionListener());
		this.viewer.getTable().addMouseMoveListener(new MouseOverItemListener());
		this.viewer.getTable().addMouseTrackListener(new TableExitListener());
		this.viewer.getTable().addMouseMoveListener(new MouseOverButtonListener());
		this.viewer.addPostSelectionChangedListener(new SelectionChangedListener());
		this.viewer.getTable().addControlListener(new TableResizeAdapter());
		this.indexSearcher = new OptimizedIndexSearcher();
	}
	
	public static Hashtable computeButtonBounds(CustomTableButtonColumn buttonColumn, Rectangle cellBounds, Object element) {
		Hashtable buttonBounds = new Hashtable();
		Vector images = new Vector();
		Vector buttons = new Vector();
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i=0; i<buttonColumn.getButtons().length; i++) {
			Image image = buttonColumn.getButtons()[i].getImage(element);
			// Buttons that are invisible or have no image get no bounds, so they can be neither
			// painted nor hovered here.
			if (buttonColumn.getButtons()[i].isVisible(element)
					&& image != null) { 
				Rectangle bounds = image.getBounds();
				maxWidth = Math.max(maxWidth, bounds.width);
				maxHeight = Math.max(maxHeight, bounds.height);
				images.add(image);
				buttons.add(buttonColumn.getButtons()[i]);
			}
		}
		// Every button gets a slot as wide as the widest visible image, with the spacing before
		// each slot. For example, images 16 and 12 wide with spacing 4 at cell x 100 give x values
		// of 104 and 126, since the narrower image is centred in its slot.
		Point buttonDim = new Point(maxWidth * buttons.size() + buttonColumn.getSpacing() * buttons.size(), maxHeight);
		int y = cellBounds.y + (cellBounds.height / 2) - (buttonDim.y / 2);
		for (int i=0; i<images.size(); i++) {
			Image image = (Image)images.get(i);
			int x = cellBounds.x + buttonColumn.getSpacing() + (maxWidth * i) + buttonColumn.getSpacing() * i  + (maxWidth - image.getBounds().width) / 2;
			int correctedY = y + ((maxHeight - image.getBounds().height) / 2);
			buttonBounds.put(buttons.get(i), new Rectangle(x, correctedY, image.getImageData().width, image.getImageData().height));
		}
		return buttonBounds;
	}
	
	/*default*/final void fitColumns() {
		// A hidden table, or one not given its size yet, is left as it is; its client area would
		// not give a meaningful width to fill.
		if (!this.isVisible() || this.getClientArea().isEmpty()) return;
		// During the first fit a label provider with empty cells is installed, so the width
		// changes do not paint real content. The flag is cleared only after TablePainter has been
		// put back successfully.
		if (this.useDummyLabelProvider) {
			try {
				this.viewer.setLabelProvider(new DummyLabelProvider());
			}
			catch(AssertionFailedException e) {
				// provider is in transition
			}
		}
		Hashtable columns = new Hashtable();
		Vector columnVector = new Vector();
		int actualWidth = 0;
		int minimumIndex = Integer.MAX_VALUE;
		Enumeration e = this.columnsByTableColumn.elements();
		while(e.hasMoreElements()) {
			CustomTableColumn column = (CustomTableColumn)e.nextElement();
			if (((TableColumn)this.tableColumnsByColumn.get(column)).getResizable()) {
				columns.put(new Integer(this.columnIndex(column)), column);
				columnVector.add(column);
				minimumIndex = Math.min(minimumIndex, this.columnIndex(column));
			}
			// Non-resizable columns count toward the current total but receive no share, so their
			// widths come out of the space the resizable columns fill.
			actualWidth += ((TableColumn)this.tableColumnsByColumn.get(column)).getWidth();
		}
		if (!columnVector.isEmpty()) {
			Rectangle clientArea = this.getClientArea();
			Point point = this.viewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT);
			int preferredWidth = clientArea.width;
			// When the rows are taller than the client area, a vertical scrollbar is shown and its
			// width is not available to the columns.
			if (point.y > clientArea.height) {
				Point vBarSize = this.viewer.getTable().getVerticalBar().getSize();
				preferredWidth -= vBarSize.x;
			}
			if (preferredWidth < 0) preferredWidth = 0;
			
			// This is cleared while widths change, so ColumnControlAdapter does not run
			// fitFollowingColumn for each setWidth. It is set back to true at the end.
			this.fitColumnsEnabled = false;
			
			this.viewer.getTable().setRedraw(false);
			
			boolean add = preferredWidth > actualWidth;
			int difference = Math.abs(preferredWidth - actualWidth); 
			
			// The difference is split evenly, and the remainder is handed out one pixel at a time
			// below. For example, a client width of 400 with columns summing to 383 over 3
			// resizable columns gives +5 each plus 2 extra pixels.
			int averageIncrement = (difference / columnVector.size());
			int extraIncrement = difference % columnVector.size();
			e = columnVector.elements();
			while (e.hasMoreElements()) {
				TableColumn column = (TableColumn)this.tableColumnsByColumn.get(e.nextElement());
				int width = add ? column.getWidth() + averageIncrement : column.getWidth() - averageIncrement;
				// Shrinking never goes below minColumnWidth. When many columns hit that floor, the
				// total can stay wider than the client area.
				column.setWidth(width <= CustomTable.minColumnWidth ? CustomTable.minColumnWidth : width );
			}
			
			// If the stored anchor is not a resizable column (for example, it was hidden), the
			// lowest creation index among the resizable columns becomes the anchor.
			if (!columns.containsKey(new Integer(this.resizeAnchorColumn))) {
				this.resizeAnchorColumn = minimumIndex;
			}
			
			// The anchor is kept as a creation index, while columnVector follows the Hashtable's
			// enumeration order. The index is looked up in that vector so the remaining pixels
			// walk through the vector from the anchor and wrap at its end.
			int index = columnVector.indexOf(columns.get(new Integer(this.resizeAnchorColumn)));
			
			// the remaining pixels are spread one by one, starting at the anchor column
			while (extraIncrement > 0) {
				TableColumn column = (TableColumn)this.tableColumnsByColumn.get(columnVector.get(index));
				int width = add ? column.getWidth() + 1 : column.getWidth() - 1;
				column.setWidth(width <= CustomTable.minColumnWidth ? CustomTable.minColumnWidth : width );
				extraIncrement--;
				if (index >= columnVector.size() - 1)
					index = 0;
				else
					index++;
				// The anchor moves one column per leftover pixel, so the next fit starts handing
				// out its remainder where this one stopped. For example, three fits that each
				// leave 1 pixel over give that pixel to three different columns in turn.
				this.resizeAnchorColumn = this.columnIndex((CustomTableColumn)columnVector.get(index));
			}

			this.viewer.getTable().setRedraw(true);
			
			this.fitColumnsEnabled = true;
		}
		
		if (this.useDummyLabelProvider) {
			try {
				this.viewer.setLabelProvider(new TablePainter());
				this.useDummyLabelProvider = false;
			}
			catch(AssertionFailedException exception) {
				// provider is in transition
			}
		}
	}
	
	/**
	 * @return the column shown by the table column at the specified creation index.
	 */
	private CustomTableColumn getColumnAtIndex(int index) {
		return (CustomTableColumn)this.columnsByTableColumn.get(this.viewer.getTable().getColumn(index));
	}
	
	/**
	 * Updates the hovered button and refreshes the row if it changed.
	 */
	private void updateHoveredButton(int x, int y) {
		CustomTableButton button = null;
		TableItem item = this.getItemAt(x, y);
		if (item != null) {
			CustomTableColumn column = this.getColumnAt(x, y, item);
			if (column != null && column instanceof CustomTableButtonColumn) {
				button = this.getButtonAt(x, y);
				// The row is redrawn only when the hovered button changes, not on every mouse
				// move.
				if (this.hoveredButton != button) {
					this.hoveredButton = button;
					this.viewer.update(item.getData(), null);
				}
			}
		}
		if (button == null) {
			this.buttonHovered = false;
		}
	}
	
	/**
	 * Updates the hovered row and refreshes the previously and the newly hovered rows.
	 */
	private void updateHoveredItem(int x, int y) {
		TableItem item = this.getItemAt(x, y);
		Object previousItem = this.hoveredItem;
		this.hoveredItem = item != null ? item.getData() : null;
		if (this.hoveredItem != previousItem) {
			if (previousItem != null) {
				// The previous row is redrawn only if it is still shown; it may have been filtered
				// out or removed.
				Widget widget = this.viewer.testFindItem(previousItem);
				if (widget != null && !widget.isDisposed()) {
					this.viewer.update(previousItem, null);
				}
			}
			if (this.hoveredItem != null) {
				this.viewer.update(this.hoveredItem, null);
			}
		}
	}
	
	/**
	 * Closes the popup shell, unless <code>keepPinned</code> is set and the shell is pinned.
	 */
	private void closePopupShell(boolean keepPinned) {
		// With keepPinned set, a pinned shell stays open.
		if (this.popupShell != null && !this.popupShell.isDisposed() && (!keepPinned || !this.shellPinned)) {
			this.popupShell.close();
			this.popupShell = null;
			this.shellPinned = false;
		}
	}
	
	private void clearHoveredItem() {
		// Nothing is redrawn when no row was hovered.
		if (this.hoveredItem != null) {
			Object previousItem = this.hoveredItem;
			this.hoveredItem = null;
			this.hoveredButton = null;
			this.buttonHovered = false;
			if (previousItem != null) {
				Widget widget = this.viewer.testFindItem(previousItem);
				if (widget != null && !widget.isDisposed()) {
					this.viewer.update(previousItem, null);
				}
			}
		}
	}
	
	private void pinShell(boolean pinned) {
		this.shellPinned = true;
	}
	
	private Point toTableControl(int x, int y) {
		return this.viewer.getTable().toControl(x, y);
	}
	
	/**
	 * After the column at the specified position was resized, gives the missing or extra
	 * width to the next resizable column so the columns keep filling the table.
	 */
	private void fitFollowingColumn(int position) {
		Rectangle clientArea = this.getClientArea();
		Point point = this.viewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		int preferredWidth = clientArea.width;
		if (point.y > clientArea.height) {
			Point vBarSize = this.viewer.getTable().getVerticalBar().getSize();
			preferredWidth -= vBarSize.x;
		}
		if (preferredWidth < 0) preferredWidth = 0;
		int actualWidth = 0;
		Enumeration e = this.columnsByTableColumn.elements();
		while (e.hasMoreElements()) {
			actualWidth += ((TableColumn)this.tableColumnsByColumn.get(e.nextElement())).getWidth();
		}
		CustomTableColumn[] columns = this.getColumns();
		// The position is a display position from getColumns, not a creation index.
		TableColumn resizedColumn = (TableColumn)this.tableColumnsByColumn.get(columns[position]);
		this.fitColumnsEnabled = false;
		boolean shrink = preferredWidth < actualWidth;
		boolean grow = preferredWidth > actualWidth;
		TableColumn targetColumn = resizedColumn;
		// The first resizable column to the right takes the difference. When shrinking, it must
		// still be wider than minColumnWidth. If none qualifies, the resized column itself takes
		// the difference. For example, with a client width of 500 and columns summing to 520, the
		// next qualifying column loses 20 pixels.
		for (int i=position + 1; i<columns.length; i++) {
			TableColumn candidate = (TableColumn)this.tableColumnsByColumn.get(columns[i]);
			if (candidate.getResizable()
				&& (grow || shrink && candidate.getWidth() > CustomTable.minColumnWidth)) {
				targetColumn = candidate;
				break;
			}
		}
		// A column dragged below the minimum is raised to it first, and the total is corrected by
		// the pixels this adds.
		if (resizedColumn.getWidth() <= CustomTable.minColumnWidth) {
			actualWidth += CustomTable.minColumnWidth - resizedColumn.getWidth();
			resizedColumn.setWidth(CustomTable.minColumnWidth);
		}
		if (grow) {
			int width = targetColumn.getWidth() + (preferredWidth - actualWidth);
			targetColumn.setWidth(width <= CustomTable.minColumnWidth ? CustomTable.minColumnWidth : width);
		}
		else if (shrink) {
			int width = targetColumn.getWidth() - (actualWidth - preferredWidth);
			targetColumn.setWidth(width <= CustomTable.minColumnWidth ? CustomTable.minColumnWidth : width);
		}
		this.fitColumnsEnabled = true;
	}


}
