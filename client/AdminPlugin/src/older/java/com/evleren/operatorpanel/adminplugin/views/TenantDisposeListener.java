/*
 * Removes the profile view from the tenant's listeners when the widget this listener is attached
 * to is disposed, so the tenant stops notifying a view that is gone.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class TenantDisposeListener implements DisposeListener
{
  private ProfilePropertiesComposite view;
  private final Tenant tenant;

  TenantDisposeListener(ProfilePropertiesComposite view, Tenant tenant)
  {
    this.view = view;
    this.tenant = tenant;
  }

  public final void widgetDisposed(DisposeEvent e)
  {
    this.tenant.removeListener(this.view);
  }
}
