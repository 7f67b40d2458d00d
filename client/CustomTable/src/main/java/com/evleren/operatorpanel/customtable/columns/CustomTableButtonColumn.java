/*
 * Paints a row's buttons at the bounds that CustomTable.computeButtonBounds returns for this
 * column, cell and element. It then lays the hover or pressed overlay image over the one button
 * under the mouse on the hovered row.
 */
package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.CustomTable;

import java.util.Hashtable;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/** A column that shows buttons side by side. The button under the mouse gets the hover
  * overlay, a pressed one the pressed overlay.
  */
public class CustomTableButtonColumn extends CustomTableColumn {
   private CustomTableButton[] buttons = null;
   /**
    * Stored and exposed through getSpacing; paintCell reads no spacing itself and draws at the
    * computed bounds.
    */
   private int spacing = 0;
   private Image hoverOverlay = null;
   private Image pressedOverlay = null;

   /**
     * @param buttons the buttons, in the order they are shown.
     * @param spacing the pixels before each button.
     */
   public CustomTableButtonColumn(String name, int width, boolean sortable,
      boolean resizable, boolean movable, CustomTableButton[] buttons, int spacing) {
      super(name, width, sortable, resizable, movable);
      this.buttons = buttons;
      this.spacing = spacing;
   }

   public CustomTableButton[] getButtons() {return buttons;}

   public int getSpacing() {return spacing;}

   public void setButtonHoverOverlayImage(Image image) {hoverOverlay = image;}

   public void setButtonPressedOverlayImage(Image image) {pressedOverlay = image;}

   public void paintCell(Object element, GC gc, Display parent,
      Rectangle cell, Rectangle clipRect, Object hoveredItem,
      CustomTableButton hoveredButton, boolean pressed) {
      Hashtable bounds = CustomTable.computeButtonBounds(this, cell, element);
      for (int i=0; i<buttons.length; i++) {
         // A button with no entry in the bounds table is skipped, so it is neither drawn nor
         // overlaid.
         Rectangle button = (Rectangle)bounds.get(buttons[i]);
         if (button == null) continue;
         gc.drawImage(buttons[i].getImage(element), button.x, button.y);
         // A true pressed flag picks the pressed overlay; if the chosen overlay is null, nothing
         // is laid over the button.
         Image overlay = pressed ? pressedOverlay : hoverOverlay;
         // Both checks compare identity, so an equal but distinct element object on another row is
         // not highlighted.
         if (buttons[i] == hoveredButton && element == hoveredItem && overlay != null) {
            Rectangle size = overlay.getBounds();
            // The whole overlay image is scaled into the button's bounds, so its size need not
            // match the button.
            gc.drawImage(overlay, 0, 0, size.width, size.height,
               button.x, button.y, button.width, button.height);
         }
      }
   }
}
