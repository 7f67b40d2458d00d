/*
 * Manager user event that carries one extension string, stored by setData() and read back through
 * getExtension(); the field stays null until setData() runs.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.manager.event.UserEvent;

public class ExtensionDNDOffEvent extends UserEvent
{
  private static final long serialVersionUID = 6860177291546367132L;
  private String extension;

  public ExtensionDNDOffEvent(Object source) {
    super(source);
  }

  public String getExtension() {
    return extension;
  }

  public void setData(String data) {
    this.extension = data;
  }
}
