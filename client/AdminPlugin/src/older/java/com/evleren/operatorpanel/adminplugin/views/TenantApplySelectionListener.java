/*
 * Routes a selection on the tenant form's apply control to
 * TenantPropertiesComposite.confirmUpdate.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class TenantApplySelectionListener implements SelectionListener
{
  private TenantPropertiesComposite view;

  TenantApplySelectionListener(TenantPropertiesComposite view)
  {
    this.view = view;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    TenantPropertiesComposite.confirmUpdate(this.view);
  }

  /**
   * Default selection is ignored, so only a plain selection submits the form.
   */
  public final void widgetDefaultSelected(SelectionEvent e)
  {
  }
}
