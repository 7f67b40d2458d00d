/*
 * Reacts to one profile property change event by refreshing the voicemail tables it affects. A
 * disconnect refreshes all five tables at once. Inbox and old-mail updates are deferred to a newly
 * created timer. Work, family and friends updates refresh their own table plus the combined all
 * table.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Timer;

import org.eclipse.jface.util.PropertyChangeEvent;

final class PropertyChangeRunnable implements Runnable
{
	final VoiceMailView view;
	private final PropertyChangeEvent event;

	PropertyChangeRunnable(VoiceMailView view, PropertyChangeEvent event)
	{
		this.view = view;
		this.event = event;
	}

	public final void run()
	{
		// The new value is cast to ConnectionStatus for this property. A disconnect refreshes
		// every tab and returns early, so it never reaches the update checks below.
		if (event.getProperty().equals("connectionStatusChange") && (Profile.ConnectionStatus) event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED)
		{
			view.inboxTable.refresh();
			view.workTable.refresh();
			view.familyTable.refresh();
			view.friendsTable.refresh();
			view.allTable.refresh();
			return;
		}

		if (event.getProperty().equals("inboxVoiceMailUpdated") || event.getProperty().equals("oldVoiceMailUpdated"))
		{
			/**
			 * Inbox and old voicemail updates are refreshed later by a timer
			 * task instead of immediately.
			 */
			Timer timer = new Timer();
			// The delay passed here is refreshDelay, which Timer reads as milliseconds.
			timer.schedule(new RefreshTimerTask(this), VoiceMailView.refreshDelay);
		}
		else if (event.getProperty().equals("workVoiceMailUpdated"))
		{
			// The all table also lists work, family and friends messages, so each of these updates
			// refreshes it as well.
			view.workTable.refresh();
			view.allTable.refresh();
		}
		else if (event.getProperty().equals("familyVoiceMailUpdated"))
		{
			view.familyTable.refresh();
			view.allTable.refresh();
		}
		else if (event.getProperty().equals("friendsVoiceMailUpdated"))
		{
			view.friendsTable.refresh();
			view.allTable.refresh();
		}
	}
}
