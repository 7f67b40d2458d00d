/*
 * Passes each check-box toggle to PermissionWindow2.access$1100, along with the permission key
 * fixed at construction and the button's new checked state; default selection does nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Handle permission toggling
 */
final class PermissionToggleListener2 implements SelectionListener
{
   private PermissionWindow2 owner;
   private final String permissionKey;
   PermissionToggleListener2 (final PermissionWindow2 owner,
                             final String permissionKey)
   {
      this.owner = owner;
      this.permissionKey = permissionKey;
   }
   public final void widgetSelected (final SelectionEvent event)
   {
      // The event widget is cast to Button, so this listener may only be attached to buttons; any
      // other widget throws ClassCastException.
      PermissionWindow2.access$1100(this.owner, this.permissionKey, ((Button)event.widget).getSelection ());
   }
   public final void widgetDefaultSelected (final SelectionEvent event)
   {
   }
}
