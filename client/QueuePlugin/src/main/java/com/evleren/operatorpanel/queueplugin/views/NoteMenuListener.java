/*
 * Menu listener that opens a status note window for one extension. The Extension is fixed when the
 * listener is built, while the profile is read from the owning QueueMembersPanel at the moment of
 * each event.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class NoteMenuListener
  implements Listener
{
  private QueueMembersPanel owner;
  private final Extension extension;
  
  NoteMenuListener(QueueMembersPanel membersPanel, Extension paramExtension)
  {
    this.owner = membersPanel;
    this.extension = paramExtension;
  }
  
  /**
   * Every event opens a new StatusNoteWindow for the extension captured at construction. No open
   * window is reused.
   */
  public final void handleEvent(Event paramEvent)
  {
    new StatusNoteWindow(this.owner.profile, this.extension, false).open();
  }
}
