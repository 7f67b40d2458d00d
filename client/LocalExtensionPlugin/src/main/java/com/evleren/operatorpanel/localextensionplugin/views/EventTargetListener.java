/*
 * Sets a drag event's target: the bound extension when the event is enabled or the extension has
 * no calls, otherwise its first stacked call.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.EventListener;

public class EventTargetListener
  implements EventListener
{

  public void setTarget(CanvasDragEvent te)
  {
  	  
    te.target = (te.enabled)?extension:(extension.getCallStack().isEmpty())?extension:extension.getCallStack().get(0);
  }

  EventTargetListener(ExtensionPanel extensionpanel, Extension extension) {
    this.extension = extension;
  }

  private final Extension extension;
}
