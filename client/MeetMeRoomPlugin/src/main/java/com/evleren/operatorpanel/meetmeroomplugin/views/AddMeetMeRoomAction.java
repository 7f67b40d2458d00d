/*
 * Toolbar push button with an add icon that asks its MeetMeRoomView to open the window for
 * creating a new room.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.meetmeroomplugin.Activator;

import org.eclipse.jface.action.Action;

public class AddMeetMeRoomAction extends Action {

  private MeetMeRoomView view = null;

  public AddMeetMeRoomAction(MeetMeRoomView view, String text) {
    super(text, Action.AS_PUSH_BUTTON);
    this.view = view;
    setImageDescriptor(Activator.getImageDescriptor("/icons/add-meetme-room.png")); //$NON-NLS-1$
  }

  /**
   * The view is supplied by the constructor and is never null-checked, so it must be given.
   */
  public void run() {
    view.openAddNewMeetMeRoomWindow();
  }

}
