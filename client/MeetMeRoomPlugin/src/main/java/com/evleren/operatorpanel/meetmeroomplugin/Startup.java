/*
 * Runs when the workbench starts up and registers the conference-room view with the core plugin
 * under a localized title and the "meetMeRoom" image.
 */
package com.evleren.operatorpanel.meetmeroomplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup {

  public Startup() {}

  @Override
  public void earlyStartup() {
    // The view id string must match the id under which the MeetMeRoomView is declared, or the core
    // cannot open it.
    CoreProxy.getCore().registerPluginProfileView(
        "meetmeroomplugin.views.MeetMeRoomView",
        Messages.Startup_conference_rooms,
        ImageBank.getImage("meetMeRoom"));
  }

}
