/*
 * A typed form of a UserEvent that names a user and a device. The library fills the fields through
 * the matching setters, and a getter whose key was absent returns null.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.manager.event.UserEvent;

/**
 * The dialplan's UserEvent telling that a device was removed from a user (device and user mode).
 */
public class UserDeviceRemovedEvent extends UserEvent
{
  /**
   * The serial version is fixed because the EventObject base is serializable.
   */
  private static final long serialVersionUID = 1L;
  private String data;
  private String user;
  private String device;

  public UserDeviceRemovedEvent(Object source) {
    super(source);
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getDevice() {
    return device;
  }

  public void setDevice(String device) {
    this.device = device;
  }
}
