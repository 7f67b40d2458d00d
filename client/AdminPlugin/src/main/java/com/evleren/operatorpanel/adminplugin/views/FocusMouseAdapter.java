/*
 * Mouse listener that moves keyboard focus into the extension properties composite; forceFocus
 * gives focus to that control itself, where setFocus could hand it on to a child.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Focus the view on a mouse down or double click
 */
final class FocusMouseAdapter extends MouseAdapter
{
   private ExtensionPropertiesComposite view;
   FocusMouseAdapter (final ExtensionPropertiesComposite view)
   {
      this.view = view;
   }

   /**
    * A press or a double click both force keyboard focus onto the properties composite.
    */
   public final void mouseDown (MouseEvent e)
   {
      this.view.forceFocus ();
   }
   
   public final void mouseDoubleClick (MouseEvent e)
   {
      this.view.forceFocus ();
   }
}
