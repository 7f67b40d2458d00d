/*
 * Toolbar push button with a plus icon that tells its MeetMeRoomView to expand all rows.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.meetmeroomplugin.Activator;

import org.eclipse.jface.action.Action;

public class ExpandAllAction extends Action {

  private MeetMeRoomView view = null;

  public ExpandAllAction(MeetMeRoomView view, String text) {
    super(text, Action.AS_PUSH_BUTTON);
    this.view = view;
    setImageDescriptor(Activator.getImageDescriptor("/icons/plus.png")); //$NON-NLS-1$
  }

  /**
   * This action only delegates; expanding is done entirely by the view.
   */
  public void run() {
    view.expandAll();
  }

}
