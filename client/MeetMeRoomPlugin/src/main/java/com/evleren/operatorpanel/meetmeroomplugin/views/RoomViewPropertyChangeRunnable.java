/*
 * Wraps one profile property change event so it can be applied to the conference-room view later,
 * as a Runnable. run() matches the property name against a fixed list. A structural change updates
 * the view's room, user and timer tables and then refreshes the whole tree. An in-place change
 * redraws a single row instead. Only the disconnect branch returns early; the other branches are
 * exclusive through the else-if chain. The event's source and values are cast differently for each
 * property, so a payload of the wrong type throws ClassCastException.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

import java.util.Hashtable;

import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Applies one profile property change to the room view, chosen by the property name. Property
 * names that match no branch are ignored.
 */
final class RoomViewPropertyChangeRunnable
implements Runnable {
    private final PropertyChangeEvent event;
    private MeetMeRoomView view;
    
    RoomViewPropertyChangeRunnable(MeetMeRoomView view, PropertyChangeEvent event) {
        this.view = view;
        this.event = event;
    }
    
    public final void run() {
        // if disconnected empty the room list and cancel all user timers
        if (event.getProperty().equals("connectionStatusChange") && 
                (Profile.ConnectionStatus)event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED) {
            // Timers are cancelled before the timer map is replaced, because after the assignment
            // below the old timers can no longer be reached from the view.
            view.cancelAllUserTimers();
            // New empty tables replace the old ones instead of clearing them, so any other holder
            // of the previous tables keeps its contents.
            view.roomsByNumber = new Hashtable();
            view.usersByRoomNumber = new Hashtable();
            view.userTimersByRoomNumber = new Hashtable();
            view.tree.refresh();
            return;
        }
        
        // A connectionStatusChange to any status other than DISCONNECTED reaches this chain,
        // matches no branch and does nothing.
        if (event.getProperty().equals("meetMeRoomAdded")) {
            // Adding or removing a room or user refreshes the whole tree, because a row appears or
            // disappears. Changes to an existing item further down redraw only that item.
            view.addRoom((MeetMeRoom)event.getNewValue());
            view.tree.refresh();
        }
        else if (event.getProperty().equals("meetMeRoomRemoved")) {
            // For a room removal the new value is the room number string, not the room object.
            view.removeRoom((String)event.getNewValue());
            view.tree.refresh();
            
        }
        else if (event.getProperty().equals("meetMeRoomNumberUpdated")) {
            // The old and new values are the previous and current room number strings. Only the
            // room's own row is refreshed.
            view.changeRoomNumber((String)event.getOldValue(), (String)event.getNewValue());
            view.tree.refreshItem((MeetMeRoom)event.getSource());
        }
        else if (event.getProperty().equals("meetMeRoomNameUpdated")) {
            // A name change touches none of the view's tables; only the room's row is redrawn.
            view.tree.refreshItem((MeetMeRoom)event.getSource());
        }
        else if (event.getProperty().equals("userAddedToMeetMeRoom")) {
            // Here the new value is the user object itself. Removal, below, passes only an
            // identifying string.
            view.addUser((MeetMeRoom.MeetMeUser)event.getNewValue());
            view.tree.refresh();
        }
        else if (event.getProperty().equals("userRemovedFromMeetMeRoom")) {
            // The event source is the room. The new value is a string that identifies the user to
            // remove.
            MeetMeRoom room = (MeetMeRoom)event.getSource();
            // The room number is read from the source room when this runs, not when the event was
            // created.
            view.removeUser(room.getNumber(), (String)event.getNewValue());
            view.tree.refresh();
        }
        else if (event.getProperty().equals("userCallerIdUpdated")) {
            // A caller ID change redraws the source room's row, not a user row.
            view.tree.refreshItem((MeetMeRoom)event.getSource());
        }
        else if (event.getProperty().equals("openMeetMeRoomOptionWindow")) {
            // The parsed server message travels as the new value, and no tree refresh follows.
            view.openMeetMeRoomOptionWindow((MeetMeRoom)event.getSource(), (SocketMessageParser)event.getNewValue());
        }
        else if (event.getProperty().equals("displayUpdated")) {
            // Display and private mode changes both refresh the entire tree rather than a single
            // row.
            view.tree.refresh();
        }
        else if (event.getProperty().equals("privateModeUpdated")) {
            view.tree.refresh();
        }
        else if (event.getProperty().equals("muteStatusUpdated")) {
            // The source here is a user, not a room, so only that user's row is refreshed.
            view.tree.refreshItem((MeetMeRoom.MeetMeUser)event.getSource());
        }
        else if (event.getProperty().equals("talkingStatusUpdated")) {
            // Redraws only the user's row, which is where the talking column reads the user's
            // talking flag.
            view.tree.refreshItem((MeetMeRoom.MeetMeUser)event.getSource());
        }
    }
}
