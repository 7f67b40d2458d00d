/*
 * SWT listener holding one extension and one availability status. Every event calls the
 * extension's profile with just two strings, the extension number and the status name, rather than
 * the objects themselves. The CanvasContextMenuListener argument is neither stored nor used.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SetAvailabilityListener
  implements Listener
{

  SetAvailabilityListener(CanvasContextMenuListener listener,Extension extension, UserAvailabilityStatus status)
  {    
    this.status = status;
    this.extension = extension;
  }

  /**
   * When activated, set the status of the extension to the value passed in to the constructor
   */
  public final void handleEvent(Event event)
  {
  	extension.getProfile().setExtensionUserAvailabilityStatusAction(extension.getExtension(), status.getName());
  }
  private final UserAvailabilityStatus status;
  
  private final Extension extension;
}
