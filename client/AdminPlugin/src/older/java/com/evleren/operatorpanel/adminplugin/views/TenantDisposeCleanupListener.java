/*
 * When the tenant properties widget is disposed, closes the activation shell and the record-file
 * legend that the view may still have open.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class TenantDisposeCleanupListener implements DisposeListener
{
  private TenantPropertiesComposite view;

  TenantDisposeCleanupListener(TenantPropertiesComposite view)
  {
    this.view = view;
  }

  public final void widgetDisposed(DisposeEvent e)
  {
    this.view.closeActivationShell();
    this.view.closeRecordFileLegend();
  }
}
