/*
 * Base of every column. It holds the header text, starting width and the resizable and movable
 * flags, keeps the adapters that listeners register, and paints a cell's background while
 * subclasses paint its content. Each adapter list is a Vector guarded by synchronizing on the list
 * itself. Each add ignores an adapter already present, and each notification walks a fresh copy,
 * so no lock is held while adapters run and adapters added during a notification wait for the next
 * one. Drag and drop take a single adapter each, replaced by every set call.
 */
package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/** Base class of the columns of a CustomTable or a CustomTree: it paints the cells of its rows
  * and hands the clicks, resizes, header clicks, drags and drops on it to its adapters.
  */
@SuppressWarnings("unchecked")
public abstract class CustomTableColumn {
   /**
    * Header text, returned unchanged by getName.
    */
   private String name = null;
   /**
    * Only the starting width; later widths reach resize adapters through resized and are not
    * stored here.
    */
   private int initialWidth = 0;
   /**
    * The constructor always assigns both flags, so these defaults never take effect.
    */
   private boolean resizable = true;
   private boolean movable = false;
   /**
    * Three adapter lists, each also used as its own lock.
    */
   private Vector headerSelectionAdapters = new Vector();
   private Vector resizeAdapters = new Vector();
   private Vector selectionAdapters = new Vector();
   /**
    * Single drag and drop adapters; null means none has been set.
    */
   private CustomTableDragAdapter dragAdapter = null;
   private CustomTableDropAdapter dropAdapter = null;

   /**
     * @param name the header text.
     * @param initialWidth the width the column starts with.
     * @param sortable true when the column is meant to be sorted on; sorting follows the
     * header selection adapters and the table's sorting column.
     * @param resizable true means that user can change column size.
     * @param movable true means that user can drag this column.
     */
   public CustomTableColumn(String name, int initialWidth, boolean sortable,
      boolean resizable, boolean movable) {
      this.name = name;
      this.initialWidth = initialWidth;
      this.resizable = resizable;
      this.movable = movable;
   }

   public String getName() {return name;}

   public int getInitialWidth() {return initialWidth;}

   public boolean isResizeable() {return resizable;}

   public boolean isMovable() {return movable;}

   public void addHeaderSelectionAdapter(CustomTableHeaderSelectionAdapter adapter) {
      // Vector.contains uses equals, so an adapter equal to one already registered is not added
      // twice.
      synchronized(headerSelectionAdapters) {
         if (!headerSelectionAdapters.contains(adapter)) headerSelectionAdapters.add(adapter);
      }
   }

   /** @return a copy of the header selection adapters. */
   public Vector getHeaderSelectionAdapters() {
      // The copy lets callers iterate without holding the lock and without seeing later additions.
      synchronized(headerSelectionAdapters) {return new Vector(headerSelectionAdapters);}
   }

   /** Called when the header of this column was clicked; notifies each header selection adapter. */
   public void headerSelected() {
      // Iterates the copy, so an adapter that registers another header adapter from headerSelected
      // does not change this round.
      Enumeration adapters = getHeaderSelectionAdapters().elements();
      while (adapters.hasMoreElements())
         ((CustomTableHeaderSelectionAdapter)adapters.nextElement()).headerSelected();
   }

   public void addResizeAdapter(CustomTableColumnResizeAdapter adapter) {
      synchronized(resizeAdapters) {
         if (!resizeAdapters.contains(adapter)) resizeAdapters.add(adapter);
      }
   }

   /** Called when the column got a new width; notifies each resize adapter. */
   public void resized(int width) {
      Vector adapters;
      // Copies under the lock and calls out after releasing it, so a slow or re-entrant adapter
      // cannot block threads that add resize adapters.
      synchronized(resizeAdapters) {adapters = new Vector(resizeAdapters);}
      for (int i=0; i<adapters.size(); i++)
         ((CustomTableColumnResizeAdapter)adapters.get(i)).columnResized(width);
   }

   public void addSelectionAdapter(CustomTableSelectionAdapter adapter) {
      synchronized(selectionAdapters) {
         if (!selectionAdapters.contains(adapter)) selectionAdapters.add(adapter);
      }
   }

   /** @return a copy of the selection adapters. */
   public Vector getSelectionAdapters() {
      synchronized(selectionAdapters) {return new Vector(selectionAdapters);}
   }

   /**
    * Replaces any earlier drag adapter; passing null clears it.
    */
   public void setDragAdapter(CustomTableDragAdapter adapter) {dragAdapter = adapter;}

   public CustomTableDragAdapter getDragAdapter() {return dragAdapter;}

   public void setDropAdapter(CustomTableDropAdapter adapter) {dropAdapter = adapter;}

   public CustomTableDropAdapter getDropAdapter() {return dropAdapter;}

   /** Compare two rows for sorting on this column. By default all rows are equal.
     * @param reversed true when the order is descending.
     * @return a negative number, zero or a positive number as in Comparator.
     */
   public int compareObjectOnSort(Object element1, Object element2, boolean reversed) {
      // Returning 0 for every pair gives no ordering; subclasses override this to order rows and
      // to honour the reversed flag.
      return 0;
   }

   /** @return the background color of the cell, or null for the table's colors. */
   public Color getBackgoundColor(Object element) {return null;}

   /** Fill the background of a cell. A selected row (when selection is enabled) takes the
     * selection color, a hovered row the highlight color, then comes the column's own
     * background color, then the alternating color on odd rows.
     * @param event the paint event, null when painting off screen.
     */
   public void paintBackground(Object element, GC gc, Display display,
      Rectangle bounds, Object hoveredItem, int row, CustomTableColumn sortingColumn,
      boolean selected, boolean selectionEnabled, boolean focusControl,
      boolean firstColumn, Event event, Color selectionColor, Color highlightColor,
      Color alternatingRowColor) {
      Color color = getBackgoundColor(element);
      // Selection wins only when selection is enabled; a selected row with selection disabled
      // falls through to the hover and alternating checks. Without a selection color, the system
      // list-selection color is used while the table has focus, otherwise the light shadow color.
      if (selected && selectionEnabled) {
         color = selectionColor != null ? selectionColor : display.getSystemColor(
            focusControl ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_LIGHT_SHADOW);
      }
      else if (element != null && element == hoveredItem && highlightColor != null) {
         color = highlightColor;
      }
      else if (color == null && row % 2 == 1) {
         color = alternatingRowColor;
      }
      // Fallback when no branch produced a color, including a null alternatingRowColor.
      if (color == null) color = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
      // The caller's GC background is restored after the fill, so painting the cell content starts
      // from the caller's colors.
      Color previous = gc.getBackground();
      gc.setBackground(color);
      gc.fillRectangle(bounds);
      gc.setBackground(previous);
   }

   /** Paint the content of a cell.
     * @param hoveredItem the element of the row under the mouse.
     * @param hoveredButton the button under the mouse.
     * @param pressed true while the hovered button is pressed.
     */
   public abstract void paintCell(Object element, GC gc, Display parent,
      Rectangle cell, Rectangle clipRect, Object hoveredItem,
      CustomTableButton hoveredButton, boolean pressed);

   /** @return the control that edits the cell, or null when the cell can't be edited. */
   public Control getEditorControl(Object element, Composite parent, int itemHeight) {
      // By default every cell of this column is non-editable; subclasses return a control built in
      // parent.
      return null;
   }

   /** @return an initialized, not yet visible tooltip shell for the cell, or null. */
   public Shell getToolTipShell(Object element, Display parent,
      Rectangle cellBounds, int itemHeight) {
      // By default no cell of this column shows a tooltip.
      return null;
   }
}
