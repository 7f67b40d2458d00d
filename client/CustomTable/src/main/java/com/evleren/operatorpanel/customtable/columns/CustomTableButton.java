/*
 * Describes one kind of button drawn in a button column. Subclasses choose its image, tooltip and
 * visibility per row element, while listeners register selection adapters for clicks and one drop
 * adapter for drops. The adapter list is synchronized on itself and is only handed out as a copy.
 */
package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

import java.util.Vector;

import org.eclipse.swt.graphics.Image;

/** A button shown in the cells of a CustomTableButtonColumn. Its selection adapters are told
  * when it is clicked, its drop adapter receives what is dropped on it.
  */
@SuppressWarnings("unchecked")
public abstract class CustomTableButton {
   private Vector selectionAdapters = new Vector();
   private CustomTableDropAdapter dropAdapter = null;

   /** @return the image of the button on the row of this element, or null for no button. */
   public abstract Image getImage(Object element);

   /** @return the tooltip text of the button on the row of this element, or null. */
   public String getToolTip(Object element) {return null;}

   /** @return true when the button is shown on the row of this element. */
   public boolean isVisible(Object element) {return true;}

   public void addSelectionAdapter(CustomTableSelectionAdapter adapter) {
      synchronized(selectionAdapters) {
         // Vector.contains uses equals, so a duplicate registration is ignored.
         if (!selectionAdapters.contains(adapter)) selectionAdapters.add(adapter);
      }
   }

   /** @return a copy of the selection adapters. */
   public Vector getSelectionAdapters() {
      // Callers can iterate the copy without holding the lock.
      synchronized(selectionAdapters) {return new Vector(selectionAdapters);}
   }

   /**
    * Replaces any earlier drop adapter; passing null clears it.
    */
   public void setDropAdapter(CustomTableDropAdapter adapter) {dropAdapter = adapter;}

   public CustomTableDropAdapter getDropAdapter() {return dropAdapter;}
}
