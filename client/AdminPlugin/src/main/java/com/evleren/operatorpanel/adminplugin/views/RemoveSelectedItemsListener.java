/*
 * Removes the strings selected in the view's agent list from the shared items vector, then
 * refreshes the viewer so the list shows the vector's new contents.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RemoveSelectedItemsListener extends SelectionAdapter
{
   private ExtensionPropertiesComposite view;
   private final Vector items;
   RemoveSelectedItemsListener (final ExtensionPropertiesComposite view,
                                final Vector items)
   {
      this.view = view;
      this.items = items;
   }

   /**
    * Remove the selected entries from the items vector
    */
   public final void widgetSelected (SelectionEvent e)
   {
      String[] selected = this.view.agentViewer.getList ().getSelection ();
      for (int i=0; i < selected.length; i++)
      {
         // Vector.remove matches by equals and removes only the first equal entry; a selected
         // string not in the vector is skipped.
         this.items.remove (selected[i]);
      }
      this.view.agentViewer.refresh ();
   }

}
