/*
 * Selection listener that passes the auto-install checkbox's new state to
 * UpdateComposite.setAutoInstall each time the box is toggled, so the composite's setting follows
 * the checkbox.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UpdateToggleSelectionListener extends SelectionAdapter
{
  private UpdateComposite composite;

  UpdateToggleSelectionListener(UpdateComposite updatecomposite)
  {
    this.composite = updatecomposite;
  }

  public final void widgetSelected(SelectionEvent selectionevent)
  {
    UpdateComposite.setAutoInstall(this.composite, this.composite.autoInstallButton.getSelection());
  }
}
