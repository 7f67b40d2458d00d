/*
 * Abstract column that draws one image per cell, centred both ways, under the table's clip
 * rectangle. Subclasses supply the image for each element through getImage, and everything else
 * comes from CustomTableColumn.
 */
package com.evleren.operatorpanel.customtable.columns;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/** A column that shows an image centred in each cell. */
public abstract class CustomTableImageColumn extends CustomTableColumn {

   public CustomTableImageColumn(String name, int width, boolean sortable,
      boolean resizable, boolean movable) {
      super(name, width, sortable, resizable, movable);
   }

   /** @return the image of the cell, or null for none. */
   public abstract Image getImage(Object element);

   public void paintCell(Object element, GC gc, Display parent,
      Rectangle cell, Rectangle clipRect, Object hoveredItem,
      CustomTableButton hoveredButton, boolean pressed) {
      Image image = getImage(element);
      if (image == null) return;
      Rectangle size = image.getBounds();
      // The GC's clip is swapped for clipRect and restored after the draw, so later painting on
      // the same GC uses the old clip again.
      Rectangle clip = gc.getClipping(); gc.setClipping(clipRect);
      // Worked example: a 16-pixel image in a 100 by 20 cell at x 0, y 0 is drawn at 42, 2. An
      // image larger than the cell gets a negative offset and is cut by the clip.
      gc.drawImage(image, cell.x + (cell.width - size.width) / 2,
         cell.y + (cell.height - size.height) / 2);
      gc.setClipping(clip);
   }
}
