/*
 * Same shape as the DND-off event: a user event whose setData() stores an extension string that
 * getExtension() returns later.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.manager.event.UserEvent;

public class ExtensionDNDOnEvent extends UserEvent
{
  private static final long serialVersionUID = 5794538197743585978L;
  private String extension;

  public ExtensionDNDOnEvent(Object source) {
    super(source);
  }

  public String getExtension() {
    return extension;
  }

  public void setData(String extension) {
    this.extension = extension;
  }
}
