/*
 * Removes a MeetMe user from its meeting once the user's state changes to LEFT. The casts assume
 * the listener is registered only for changes whose new value is a MeetMeUserState.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.MeetMeUserState;

final class MeetMeUserListener
  implements PropertyChangeListener
{
  private Meeting meeting;

  MeetMeUserListener(Meeting meeting)
  {
    this.meeting = meeting;
  }

  public final void propertyChange(PropertyChangeEvent event)
  {
    if (((MeetMeUserState)event.getNewValue()).compareTo(MeetMeUserState.LEFT) == 0)
      this.meeting.removeUser((MeetMeUser)event.getSource());
  }
}
