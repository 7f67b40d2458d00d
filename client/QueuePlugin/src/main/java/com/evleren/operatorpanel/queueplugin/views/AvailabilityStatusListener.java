package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AvailabilityStatusListener
  implements Listener
{
  private QueueMembersPanel owner;
  private final Extension extension;
  private final UserAvailabilityStatus status;
  
  AvailabilityStatusListener(QueueMembersPanel membersPanel, Extension paramExtension, UserAvailabilityStatus paramUserAvailabilityStatus)
  {
    this.owner = membersPanel;
    this.extension = paramExtension;
    this.status = paramUserAvailabilityStatus;
  }
  
  public final void handleEvent(Event paramEvent)
  {
    // Sends the extension's getExtension() value and the status name. Both are fixed at
    // construction, so each status choice needs its own listener.
    this.owner.profile.setExtensionUserAvailabilityStatusAction(this.extension.getExtension(), this.status.getName());
  }
}
