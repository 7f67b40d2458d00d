/*
 * Push-button action with the add-room icon; running it only asks the view given to the
 * constructor to open its add-room window.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.meetmeroomplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public final class AddRoomAction extends Action {
	
	/**
	 * Set once by the constructor; run dereferences it, so it must be non-null.
	 */
	private MeetMeRoomView view = null;
	
    public AddRoomAction(MeetMeRoomView viewRef, String menuText) {
        super(menuText, IAction.AS_PUSH_BUTTON);
        view = viewRef;
        setImageDescriptor(Activator.getImageDescriptor("/icons/add-meetme-room.png")); 
    }
    
    public final void run() {
        view.openAddNewMeetMeRoomWindow();
    }
}
