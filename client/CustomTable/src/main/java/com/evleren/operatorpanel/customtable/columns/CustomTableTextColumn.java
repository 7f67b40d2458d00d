package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.adapters.CustomTableTextEditAdapter;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Base class for all columns that display a text
  * Override getTextWeight to change the text weight (SWT.BOLD, SWT.NORMAL or
  * SWT.ITALIC).
  */
public abstract class CustomTableTextColumn extends CustomTableColumn {
   /** The left margin size. */
   protected int leftMargin = 0;
   /** When true, the cell text is modifiable. */
   private boolean modifiable = false;
   /** The edit adapters. */
   private Vector editAdapters = null;

   /** Constructor called by its children classes.
     * @param name the column name.
     * @param size the column size.
     * @param sortable true means that column can be sorted.
     * @param resizable true means that user can change column size.
     * @param movable true means that user can drag this column.
     * @param leftMargin the left margin in pixels.
     * @param modifiable when true, the cell text is modifiable.
     */
   public CustomTableTextColumn(String name, int size, boolean sortable,
      boolean resizable, boolean movable, int leftMargin, boolean modifiable) {
      super(name, size, sortable, resizable, movable);
      this.leftMargin = leftMargin;
      this.modifiable = modifiable;
      // This vector is also the lock object for every adapter operation.
      editAdapters = new Vector();
   }

   /** Get the left margin.
    * @return the left margin in pixels.
    */
   public int getLeftMargin() {
      return leftMargin;
   }

   /** Is the cell text modifiable?
    * @return true if it is modifiable and false elsewhere.
    */
   public boolean isModifiable() {
      return modifiable;
   }

   /** Get the text displayed in the cell. It can depends on the cell element.
    * @param element the element linked to the cell.
    * @return the text or null when none displayed.
    */
   public abstract String getText(Object element);

   /** Get the font weight for displaying element. By default NORMAL.
    * @param element the current element.
    * @return element weight (SWT.BOLD, SWT.NORMAL or SWT.ITALIC) if supported.
    */
   public int getTextWeight(Object element) {return SWT.NORMAL;}

   /** Get the foreground color used to display the text. It can depends on the
    * cell element.
    * @param element the element linked to the cell.
    * @return the text color or null meaning default table color.
    */
   public Color getTextColor(Object element) {return null;}

   /** Add a new edit adapter. If several edit adapters are added, each one is
    * successively called.
    * @param adapter the new adapter to add.
    */
   public void addEditAdapter(CustomTableTextEditAdapter adapter) {
      synchronized(editAdapters) {
         // Duplicates are ignored, so each adapter is notified only once per edit.
         if (!editAdapters.contains(adapter)) editAdapters.add(adapter);
      }
   }

   /** Remove a previously added edit adapter.
    * @param adapter the adapter to remove.
    */
   public void removeEditAdapter(CustomTableTextEditAdapter adapter) {
      synchronized(editAdapters) {
         editAdapters.remove(adapter);
      }
   }

   /** @return a clone of the current adapters.*/
   public Vector getEditAdapters() {
      synchronized(editAdapters) {
         // The copy is taken under the lock so a concurrent add or remove cannot change it
         // mid-copy.
         return new Vector(editAdapters);
      }
   }

   /** Called when an end user has edited an item; notifies each edit adapter.
     * @param element concerned element.
     * @param newValue the new edited value.
     */
   public void edited(Object element, String newValue) {
      // Notification walks a copy of the adapter list, so an adapter may add or remove adapters
      // while being called, and the lock is not held during the calls.
      Enumeration adapters = getEditAdapters().elements();
      while(adapters.hasMoreElements()) {
         CustomTableTextEditAdapter adapter =
            (CustomTableTextEditAdapter)adapters.nextElement();
         adapter.edited(element, newValue);
      }
   }

   /** Get the control used to edit this column from this element.
    * @param element concerned element.
    * @param parent parent component (the table).
    * @param itemHeight table item height, used as the font height.
    * @return the text control used to edit the cell.
    */
   public Control getEditorControl(final Object element, final Composite parent,
      int itemHeight) {
      final GridData data = new GridData();
      data.grabExcessHorizontalSpace = true;
      data.grabExcessVerticalSpace = true;
      data.horizontalAlignment = SWT.FILL;
      data.verticalAlignment = SWT.CENTER;
      final Text text = new Text(parent, SWT.SINGLE);
      text.setLayoutData(data);
      text.setEditable(isModifiable());
      FontData fontData = text.getFont().getFontData()[0];
      // itemHeight becomes the font height in points, so a 12 pixel row gives a 12 point font.
      final Font font = new Font(Display.getDefault(), fontData.getName(),
         itemHeight, getTextWeight(element));
      text.setFont(font);
      Color color = getTextColor(element);
      if (color != null) text.setForeground(color);

      // Call edited when user has changed the value
      Listener listener = new Listener () {
         public void handleEvent(Event evt) {
            switch(evt.type) {
               case SWT.Dispose:
                  font.dispose();
                  break;
               case SWT.FocusOut:
                  // Losing focus commits the value, but only when the column is modifiable; the
                  // editor is disposed in both cases.
                  if (isModifiable()) {
                     edited(element, text.getText());
                  }
                  text.dispose();
                  break;
               case SWT.Traverse:
                  switch (evt.detail) {
                     // Escape disposes the editor without calling edited, so the typed value is
                     // discarded.
                     case SWT.TRAVERSE_ESCAPE:
                        text.dispose();
                        // Cancelling the traversal keeps the key from also moving focus or acting
                        // on the shell.
                        evt.doit = false;
                        break;
                     case SWT.TRAVERSE_RETURN:
                        if (isModifiable()) {
                           edited(element, text.getText());
                        }
                        text.dispose();
                        evt.doit = false;
                        break;
                  }
                  break;
            }
         }
      };
      text.addListener(SWT.FocusOut, listener);
      text.addListener(SWT.Traverse, listener);
      text.addListener(SWT.Dispose, listener);

      // Set the text, select all and focus
      String value = getText(element);
      text.setText(value != null ? value : ""); text.selectAll(); text.setFocus();
      return text;
   }

   /** Get the shell used to show a tooltip for this value. A tooltip is shown
     * when the text cannot fit in the cell.
     * This shell must be initialized (specially the text) but not displayed.
     * @param element the element linked to the cell.
     * @param parent the display
     * @param cellBounds the cell bounds
     * @param itemHeight the item height
     * @return a tooltip shell or null. If null is returned, no tooltip is
     * displayed.
     */
   public Shell getToolTipShell(Object element, Display parent,
      Rectangle cellBounds, int itemHeight) {
      String value = getText(element);
      if (value == null) return null;
      // Get the current preferred size of the text
      GC gc = new GC(parent); FontData fontData = gc.getFont().getFontData()[0];
      // The text is measured with the same font the tooltip label uses, so the fit test matches
      // what is shown.
      Font gcFont = new Font(parent, fontData.getName(), itemHeight,
         getTextWeight(element));
      gc.setFont(gcFont);
      Point size = gc.textExtent(value);
      gc.dispose(); gcFont.dispose();

      // When the text is larger than the available cell, display a tooltip
      if ((size.x + getLeftMargin()) > cellBounds.width) {
         GridLayout layout = new GridLayout();
         layout.marginHeight = 0; layout.marginWidth = 0;
         layout.marginLeft = getLeftMargin(); layout.marginRight = 5;
         GridData data = new GridData (); data.grabExcessHorizontalSpace = true;
         data.grabExcessVerticalSpace = true; data.horizontalAlignment = SWT.LEFT;
         data.verticalAlignment = SWT.CENTER;
         Shell shell = new Shell(parent, SWT.TOOL);
         shell.setLayout(layout);
         shell.setBackground(parent.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
         shell.setForeground(parent.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
         // INHERIT_FORCE makes the label take the shell's info background instead of its own.
         shell.setBackgroundMode(SWT.INHERIT_FORCE);
         Label label = new Label(shell, SWT.NONE); label.setLayoutData(data);
         label.setForeground(parent.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
         fontData = label.getFont().getFontData()[0];
         final Font labelFont = new Font(parent, fontData.getName(), itemHeight,
            getTextWeight(element));
         label.setFont(labelFont);
         shell.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event evt) {labelFont.dispose();}
         });
         label.setText(value);

         // Set the bounds and return the built shell
         shell.setBounds(new Rectangle(cellBounds.x, cellBounds.y,
            size.x + 15, cellBounds.height));
         return shell;
      }
      return null;
   }

   /** Paint the cell (includes refreshing).
    * @param element the element linked to the cell(s).
    * @param gc the graphic context.
    * @param parent the display.
    * @param cell the cell area where painting is.
    * @param clipRect the clipping rectangle.
    * @param backgroundColor the background color.
    * @param buttonModifier the button that has modified the normal paint
    * behaviour. null if there were no button modifier.
    * @param selected true when item is selected.
    */
   public void paintCell(Object element, GC gc, Display parent,
      Rectangle cell, Rectangle clipRect, Object backgroundColor,
      CustomTableButton buttonModifier, boolean selected) {
      String text = getText(element);
      if (text == null) return;
      // Get string height to compute vertical center (assuming left adjustment)
      Point size = gc.stringExtent(text);
      // This centers the text vertically, for example 20 + 30 / 2 - 14 / 2 = 28.
      int y_pos = cell.y + cell.height / 2 - size.y / 2;
      // Change the font to get preferred font
      Font current = null; // will be used to restore the current font
      Font font = null; int weight = getTextWeight(element);
      // A font is created only for non-normal weights, and a non-null current marks that it must
      // be restored and disposed.
      if (weight != SWT.NORMAL) {
         current = gc.getFont(); FontData fontData = current.getFontData()[0];
         font = new Font(parent, fontData.getName(),
            fontData.getHeight(), weight);
         gc.setFont(font);
      }
      // Change the current color
      Color currentColor = null;
      Color color = getTextColor(element);
      if (color != null) {
         currentColor = gc.getForeground();
         gc.setForeground(color);
      }
      // Draw the text clipped to the given rectangle
      Region current_clip = new Region(); gc.getClipping(current_clip);
      gc.setClipping(clipRect);
      gc.drawText(text, cell.x + getLeftMargin(), y_pos, true);
      // A Region holds a native resource, so it is disposed once the clip is restored.
      gc.setClipping(current_clip); current_clip.dispose();
      // Restore the current font/color and dispose the created one when needed
      if (current != null) {gc.setFont(current); font.dispose();}
      if (currentColor != null) gc.setForeground(currentColor);
   }

} // End CustomTableTextColumn
