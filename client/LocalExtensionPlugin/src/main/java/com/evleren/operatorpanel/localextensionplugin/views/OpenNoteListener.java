/*
 * SWT listener bound to one extension; any event opens a new StatusNoteWindow for it with the
 * extension's own profile and a false flag. The CanvasContextMenuListener argument is not stored.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class OpenNoteListener
  implements Listener
{

  OpenNoteListener(CanvasContextMenuListener listener,Extension extension)
  {
    this.extension = extension;
  }

  /**
   * Opens the status note window for the extension
   */
  public final void handleEvent(Event event)
  {
    new StatusNoteWindow(extension.getProfile(),extension,false).open();
  }

  private final Extension extension;
}
