/*
 * Closes the ServerPropertiesComposite's dialog when the attached widget is selected.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ActionSelectionListener implements SelectionListener
{
  private final ServerPropertiesComposite action;

  ActionSelectionListener(DefaultPermissionWindow view,
                          ServerPropertiesComposite action)
  {
    this.action = action;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.action.closeDialog();
  }

  /**
   * Default selection does nothing, so only a plain selection closes the dialog.
   */
  public final void widgetDefaultSelected(SelectionEvent e)
  {
  }
}
