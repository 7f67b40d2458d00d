/*
 * Text column that paints an optional image at the left margin, centred vertically, then hands the
 * rest of the cell to CustomTableTextColumn's painting. Before that call, the cell's left edge is
 * moved past the image and its spacing. Subclasses supply both the image and the text. When
 * getImage returns null, the text gets the whole cell.
 */
package com.evleren.operatorpanel.customtable.columns;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/** A text column that shows an image before the text. */
public abstract class CustomTableImageTextColumn extends CustomTableTextColumn {
   /** The pixels between the image and the text. */
   private int imageSpacing = 0;

   public CustomTableImageTextColumn(String name, int width, boolean sortable,
      boolean resizable, boolean movable, int leftMargin, int imageSpacing,
      boolean modifiable) {
      super(name, width, sortable, resizable, movable, leftMargin, modifiable);
      this.imageSpacing = imageSpacing;
   }

   /** @return the image shown before the text, or null for none. */
   public abstract Image getImage(Object element);

   public void paintCell(Object element, GC gc, Display parent,
      Rectangle cell, Rectangle clipRect, Object hoveredItem,
      CustomTableButton hoveredButton, boolean pressed) {
      Image image = getImage(element);
      int width = 0;
      if (image != null) {
         Rectangle size = image.getBounds();
         Rectangle clip = gc.getClipping(); gc.setClipping(clipRect);
         // Unlike CustomTableImageColumn, the image is not centred horizontally: it starts at the
         // left margin. The clip is swapped and restored around the draw as there.
         gc.drawImage(image, cell.x + getLeftMargin(), cell.y + (cell.height - size.height) / 2);
         gc.setClipping(clip);
         // width is how far the text cell is shifted and narrowed. With a 16-pixel image and
         // spacing 4, the text cell starts 20 pixels to the right and is 20 pixels narrower. The
         // left margin is not part of width.
         width = size.width + imageSpacing;
      }
      // The text starts after the image and its spacing.
      super.paintCell(element, gc, parent, new Rectangle(cell.x + width, cell.y,
         cell.width - width, cell.height), clipRect, hoveredItem, hoveredButton, pressed);
   }
}
