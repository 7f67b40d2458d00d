package com.evleren.operatorpanel.connectioncoreplugin.model;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.alert.ParkedCallHoldTimeAlert;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.evleren.operatorpanel.alert.AlertManager;

/**
 * Listens to the plugin preference store to keep its auto-connect flag current. It also
 * rebroadcasts its own button-state changes to profile listeners.
 */
public class Profile implements Preferences.IPropertyChangeListener {
   
   public enum JabberTypingState { ACTIVE, COMPOSING, PAUSED };
   public enum VoiceMailFolder { INBOX, OLD, WORK, FAMILY, FRIENDS };

	/** Temporary Parked call list **/
	private Hashtable<String, ParkedCall> parkedCalls = null;

	/** Is The Hold Button On The Extension Enabled **/
	private boolean holdExtensionButtonEnabled = true;
	
	/** Is The "Park" Button On The Extension Enabled **/
	private boolean parkExtensionButtonEnabled = true;
	
	/** Is The Record Button On The Extension Enabled **/
	private boolean recordExtensionButtonEnabled = true;
	
	/** Is The Hangup Button on the Extension Enabled **/
	private boolean hangupExtensionButtonEnabled = true;

	/** Is The Cell Phone Button on the Extension Enabled **/
	private boolean cellPhoneExtensionButtonEnabled = true;
	
	/** Is The Voice Mail Button on the Extension Enabled **/
	private boolean voiceMailExtensionButtonEnabled = true;

	/** Is The Agent Button on the Extension Enabled **/
	private boolean agentExtensionButtonEnabled = true;
	
	/** Is The Email Button on the Extension Enabled **/
	private boolean emailExtensionButtonEnabled = true;

	/** Is The Chat Button on the Extension Enabled **/
	private boolean chatExtensionButtonEnabled = true;
	
	/** Is The Mute Button on the Extension Enabled **/
	private boolean muteExtensionButtonEnabled = true;
	
	/** Is The Barge Button on the Extension Enabled **/
	private boolean bargeExtensionButtonEnabled = true;

	/** Is The Do Not Disturb Button on the Extension Enabled **/
	private boolean doNotDisturbExtensionButtonEnabled = true;

	/** The profile name **/
	private String name = null;
	
	/** The current requestHandler on this connection **/
	private RequestHandler requestHandler = null;
	
	/** The connection status of this profile **/
	private ConnectionStatus connectionStatus = null;
	
	/** Has the license been verified for this profile? */
	private boolean fullLicense = false;
	
	/** If this is an auto connect, we may have to sleep a couple of seconds to wait
	 * for preferences to initialize on startup... this value is it that we sleep.  **/
	private static int autoConnectsleepTime = 4000;
	
	// Listeners
	private Vector<IPropertyChangeListener> profileModificationListeners = null; // Broadcasted listeners
	
	/**
	 * API function for transfers with IDs used.
	 * 
	 * @param id
	 * @param localId
	 * @param sourceType
	 * @param source
	 * @param targetType
	 * @param target
	 * @param assisted
	 */
	public void transferActionWithLocalId(String id, String localId, String sourceType, String source, String targetType, String target, boolean assisted) {
		// Every action method below follows one rule. It forwards to requestHandler only while
		// CONNECTED. Otherwise the request is dropped without error or queueing, including during
		// CONNECTING.
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.transferAction(id, localId, sourceType, source, targetType, target, assisted, true);			
	}	
	
	/**
	 * This can be used to resolve an assisted transfer
	 * 
	 * @param id
	 * @param type
	 */
	public void resolveAssistedTransferAction(String id, String type) {
		// Same rule: the call does nothing unless CONNECTED.
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			requestHandler.resolveAssistedTransferAction(id, type, true);
		}
	}

    /**
    * Add extension dir action
    * 
    * @param extensionDir
    */
   public void addExtensionDirectoryAction(String extensionDir, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.addExtensionDirectoryAction(extensionDir, recipientExtension, true);
   }
   
   /**
    * Remove extension dir action
    * 
    * @param extensionDir
    */
   public void removeExtensionDirectoryAction(String extensionDir, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.removeExtensionDirectoryAction(extensionDir, recipientExtension, true);
   }
   
   /**
    * Rename extension dir action
    * 
    * @param oldname
    * @param newname
    * @param recipientExtension
    */
   public void renameExtensionDirectoryAction(String oldname, String newname, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.renameExtensionDirectoryAction(oldname, newname, recipientExtension, true);
   }
   
   /**
    * Add an extension to an extension directory
    * 
    * @param extensionDir
    * @param extension
    * @param recipientExtension
    */
   public void addExtensionToDirectoryAction(String extensionDir, String extension, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.addExtensionToDirectoryAction(extensionDir, extension, recipientExtension, true);
   }
   
   /**
    * Remove an extension from an extension directory
    * 
    * @param extensionDir
    * @param extension
    * @param recipientExtension
    */
   public void removeExtensionFromDirectoryAction(String extensionDir, String extension, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.removeExtensionFromDirectoryAction(extensionDir, extension, recipientExtension, true);
   }
   
   /**
    * Set the owner of an extension directory
    * 
    * @param extensionDir
    * @param owner
    * @param recipientExtension
    */
   public void setExtensionDirectoryOwnerAction(String extensionDir, String owner, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.setExtensionDirectoryOwnerAction(extensionDir, owner, recipientExtension, true);
   }
   
   /**
    * Add a basic permission for an extension directory
    * @param extensionDir
    * @param user
    * @param recipientExtension
    */
   
   public void addPermissionToExtensionDirectoryAction(String extensionDir, String user, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.addPermissionToExtensionDirectoryAction(extensionDir, user, recipientExtension, true);
   }
   
   /**
    *  Remove a permission from an extension directory
    * @param extensionDir
    * @param user
    * @param recipientExtension
    */
   public void removePermissionFromExtensionDirectoryAction(String extensionDir, String user, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.removePermissionFromExtensionDirectoryAction(extensionDir, user, recipientExtension, true);
   }
   
   /** 
    * Update an extension directory permission action
    * 
    * @param extensionDir
    * @param user
    * @param admin
    * @param add
    * @param remove
    * @param recipientExtension
    */
   public void updateExtensionDirectoryPermissionAction(String extensionDir, String user, boolean admin, boolean add, boolean remove, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.updateExtensionDirectoryPermissionAction(extensionDir, user, admin, add, remove, recipientExtension, true);
   }
	
	/**
	 * Fires a message type of chat
	 * @param extension to send to
	 */
	public void chatAction(String extension) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.chatAction(extension, true);		
	}
	
	/**
	 * Logs a chat action
	 * 
	 * @param user
	 * @param buddy
	 * @param date
	 * @param chatMessage
	 */
	public void logChatAction(String user, String buddy, Date date, String chatMessage) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.logChatAction(user, buddy, date, chatMessage, true);		
	}
	
	/**
	 * Fires a message type of latest chat session
	 * @param user
	 * @param buddy
	 */
	public void getLatestChatSessionAction(String user, String buddy) {
		// Unlike the other chat requests, this one passes false as the last argument to the
		// handler.
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.getLatestChatSessionAction(user, buddy, false);		
	}
	
	
	public void emailAction(String extension) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.emailAction(extension, true);		
	}
	
	/**
	 * returnTime is passed through unchanged. Its unit is set by the handler.
	 */
	public void setExtensionStatusNoteAction(String extension, String note, long returnTime) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.setExtensionStatusNoteAction(extension, note, returnTime, true);		
	}
	
	public void changeAgentLoginStatusAction(String extension, String agent) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.changeAgentLoginStatusAction(extension, agent, true);		
	}
	
	public void changeDynamicAgentLoginStatusAction(String extension, String queue) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.changeDynamicAgentLoginStatusAction(extension, queue, true);		
	}
	
	/**
	 * The penalty is forwarded without a range check.
	 */
	public void setAgentPenaltyAction(String extension, String queue, int penalty) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.setAgentPenaltyAction(extension, queue, penalty, true);		
	}
	
	public void toggleDoNotDisturbAction(String extension) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.toggleDoNotDisturbAction(extension, true);		
	}
	
	public void pauseUnpauseQueueMemberAction(String queue, String member, String extension, String pauseReason) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.pauseUnpauseQueueMemberAction(queue, member, extension, pauseReason, true);		
	}
	
	/**
	 * inviteList is passed through as given. This method keeps no copy.
	 */
	public void addTempMeetMeRoomActionCore(String name, boolean announceUserCount, boolean announceJoinOrLeave, boolean musicOnHoldForOneUser, boolean quietMode, boolean allowUserToExitViaPound, boolean record, boolean presentMenuOnStar, boolean privateMode, boolean peerOriginate, Vector<String> inviteList) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.addTempMeetMeRoomAction(name, announceUserCount, announceJoinOrLeave, musicOnHoldForOneUser, quietMode, allowUserToExitViaPound, record, presentMenuOnStar, privateMode, peerOriginate, inviteList, true);		
	}
	
	public void removeTempMeetMeRoomActionCore(String name, boolean removeAllUsers) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.removeTempMeetMeRoomAction(name, removeAllUsers, true);		
	}
	
	public void getTempMeetMeRoomOptionsRequest(String roomNumber) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.getTempMeetMeRoomOptionsRequest(roomNumber, true);		
	}
	
	public void updateTempMeetMeRoomOptionsAction(SocketMessage options) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.updateTempMeetMeRoomOptionsAction(options, true);		
	}
	
	public void listenToVoiceMailAction(String originatingExtension, String mailBoxExtension, String folder, String voiceMailId) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.listenToVoiceMailAction(originatingExtension, mailBoxExtension, folder, voiceMailId, true);		
	}
	
	public void deleteVoiceMailAction(String mailBoxExtension, String folder, String voiceMailId) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.deleteVoiceMailAction(mailBoxExtension, folder, voiceMailId, true);		
	}
	
	public void moveVoiceMailAction(String mailBoxExtension, String sourceFolder, String destinationFolder, String voiceMailId) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.moveVoiceMailAction(mailBoxExtension, sourceFolder, destinationFolder, voiceMailId, true);		
	}
	
	public void forwardVoiceMailAction(String mailBoxExtension, String destinationExtension, String sourceFolder, String voiceMailId) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.forwardVoiceMailAction(mailBoxExtension, destinationExtension, sourceFolder, voiceMailId, true);		
	}
	
	public void addContactAction(Contact contact) {
		// The contact calls pass no trailing flag, unlike the other forwarded actions.
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.addContactAction(contact);		
	}
	
	public void editContactAction(Contact contact) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.editContactAction(contact);		
	}
	
	public void removeContactAction(Contact contact) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.removeContactAction(contact);		
	}
	
	/**
	 * Connection states of a profile
	 *
	 */
	public enum ConnectionStatus {
		/**
		 * Only CONNECTED lets the action methods reach the request handler. CONNECTING and
		 * DISCONNECTING count as not connected.
		 */
		DISCONNECTED,
		CONNECTED,
		CONNECTING,
		DISCONNECTING
	}
	
	/**
	 * A single entry of the call history
	 */
	public class CallHistoryItem implements Comparable<CallHistoryItem> {
		public CallHistoryType type = null;
		public String id = null;
		public String name = null;
		public String number = null;
		public String extension = null;
		public long dateAndTime = 0;
		
		public CallHistoryItem(CallHistoryType type, String id, String name, String number, String extension, long dateAndTime) {
			this.type = type;
			this.id = id;
			this.name = name;
			this.number = number;
			this.extension = extension;
			this.dateAndTime = dateAndTime;
		}
		
		@Override
		public int compareTo(CallHistoryItem o) {
			// Long.compareTo gives a negative, zero or positive result, and negating it sorts
			// newest first. Times 1000 and 2000 sort as 2000, then 1000.
			return new Long(dateAndTime).compareTo(o.dateAndTime) * -1; // -1 means most recent shows first
		}
	}
	
	/**
	 * Types of CallHistoryItem
	 */
	public enum CallHistoryType {
		INCOMING,
		OUTGOING,
		MISSED
	}

	/**
	 * ChatSessionDescriptor
	 */
	public class ChatSessionDescriptor {
		public String user = null;
		public Date sessionDate = null;
		public String contents = null;
		
		public ChatSessionDescriptor(String user, Date sessionDate, String contents) {
			this.user = user;
			this.sessionDate = sessionDate;
			this.contents = contents;
		}
	}
   
   /**
    * Each item keeps a reference to the profile it came from. Items sort newest first by time.
    */
   public class VoiceMailItem implements Comparable<VoiceMailItem> {
		
		public Profile profile = null;
		public VoiceMailFolder folder = null;
		public String id = null;
		public String callerIdName = null;
		public String callerIdNumber = null;
		public String duration = null;
		public String extension = null;
		public long time = 0;

		public VoiceMailItem(
				Profile profile,
				VoiceMailFolder folder,
				String id,
				String callerIdName,
				String callerIdNumber,
				String duration,
				String extension,
				long time) {
			
			this.profile = profile;
			this.folder = folder;
			this.id = id;
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			this.duration = duration;
			this.extension = extension;
			this.time = time;
		}	
		
		@Override
		public int compareTo(VoiceMailItem o) {
			// Same descending order as CallHistoryItem: the largest time comes first.
			return new Long(time).compareTo(o.time) * -1; // -1 means most recent shows first
		}
	}

	/**
	 * Runs on the Timer's thread, not the UI thread. It reads fullLicense, connectionStatus and
	 * parkedCalls with no locking.
	 */
	private class ParkedCallHoldTimeAlertChecker extends TimerTask {
		
		/**
		 * Checks parked calls to see if we're at our interval... then generates
		 * an alert in the alert queue for each
		 */
		public void run() {
			// Both the license flag and the preference are read on every run. A change to either
			// takes effect on the next tick without rescheduling the timer.
			if(fullLicense == true && Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertEnabled") == true) {
				// No alerts while disconnected, connecting or disconnecting, even if parked calls
				// remain in the table.
				if(connectionStatus == ConnectionStatus.CONNECTED) {
					// The interval is read fresh on each run, so a preference edit changes the
					// alert spacing immediately. It is counted in seconds, matching secondsParked.
					int interval = Activator.getDefault().getPreferenceStore().getInt("ParkedCallHoldTimeAlertInterval");
					Enumeration<ParkedCall> e = parkedCalls.elements();
					while(e.hasMoreElements()) {
						ParkedCall pc = e.nextElement();
						// Whole seconds since parking, truncated toward zero. The park time lies
						// in the past, so the difference is negative, and abs only flips the sign.
						// For example, parked 125 400 ms ago gives 125 s.
						long secondsParked = Math.abs((pc.getParkTime() - new Date().getTime()) / 1000);
						// The alert fires when the parked seconds are an exact multiple of the
						// interval. With an interval of 60 it fires at 60, 120, 180 s and not at
						// 125 s. This relies on the task running about once per second. A slower
						// period can skip a multiple, and two runs in the same second fire twice.
						// Zero is excluded because 0 % n is 0, which would alert at the moment of
						// parking. The interval must be positive, since % 0 on a long throws
						// ArithmeticException.
						if(secondsParked != 0 && (secondsParked % interval) == 0) { // Time to fire an alert?
							AlertManager.openAlert(new ParkedCallHoldTimeAlert(pc.getName(), pc.getNumber(), pc.getParkTime(), pc.getLotNumber()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Preference changes may alter the auto connect setting.
	 * @param event
	 */
	@Override
	public void propertyChange(Preferences.PropertyChangeEvent event) {
		// Every preference change recomputes the auto-connect flag, whatever key changed.
		updateAutoConnectFlag();
	}

	/**
	 * The plugin preferences keep a reference to this profile. Call this when the profile is
	 * discarded, or it keeps receiving changes and stays reachable.
	 */
	public void removePreferenceListener() {
		Activator.getDefault().getPluginPreferences().removePropertyChangeListener(this);
	}
	
	public void addProfileModificationListener(IPropertyChangeListener profileListener) {
		// Duplicates are refused, so each listener hears a change once. Equality follows the
		// listener's equals.
		if(!profileModificationListeners.contains(profileListener))
			profileModificationListeners.add(profileListener);
	}

	public void removeProfileModificationListener(IPropertyChangeListener profileListener) {
		// Removing a listener that was never added is a no-op.
		profileModificationListeners.remove(profileListener);
	}
	
	private void broadcastProfileModification(String propertyName, Object oldValue, Object newValue) {
		Enumeration<IPropertyChangeListener> e = profileModificationListeners.elements();
		while(e.hasMoreElements()) {
			// A new event is built for each listener, with this profile as source. Delivery
			// happens on the caller's thread, in registration order.
			e.nextElement().propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		}
	}
	
	// ********************************************************
	//  Management of dynamic buttons 
	// ********************************************************
	public boolean isHoldExtensionButtonEnabled() {
		return holdExtensionButtonEnabled;
	}

	public void setHoldExtensionButtonEnabled(boolean holdExtensionButtonEnabled) {
		// Listeners are notified only on a real change. Setting the same value again broadcasts
		// nothing.
		if(this.holdExtensionButtonEnabled != holdExtensionButtonEnabled) {
			boolean oldValue = this.holdExtensionButtonEnabled;
			this.holdExtensionButtonEnabled = holdExtensionButtonEnabled;
			// The property name sent to listeners is the setter's name as a string. Listeners
			// match on these exact strings, so renaming one breaks them.
			broadcastProfileModification("setHoldExtensionButtonEnabled", oldValue, holdExtensionButtonEnabled);
		}
	}

	public boolean isParkExtensionButtonEnabled() {
		return parkExtensionButtonEnabled;
	}

	public void setParkExtensionButtonEnabled(boolean parkExtensionButtonEnabled) {
		if(this.parkExtensionButtonEnabled != parkExtensionButtonEnabled) {
			boolean oldValue =  this.parkExtensionButtonEnabled;
			this.parkExtensionButtonEnabled = parkExtensionButtonEnabled;
			broadcastProfileModification("setParkExtensionButtonEnabled", oldValue, parkExtensionButtonEnabled);
		}
	}
	
	public boolean isRecordExtensionButtonEnabled() {
		return recordExtensionButtonEnabled;
	}

	public void setRecordExtensionButtonEnabled(boolean recordExtensionButtonEnabled) {
		if(this.recordExtensionButtonEnabled != recordExtensionButtonEnabled) {
			boolean oldValue = this.recordExtensionButtonEnabled;
			this.recordExtensionButtonEnabled = recordExtensionButtonEnabled;
			broadcastProfileModification("setRecordExtensionButtonEnabled", oldValue, recordExtensionButtonEnabled);
		}
	}

	public boolean isHangupExtensionButtonEnabled() {
		return hangupExtensionButtonEnabled;
	}

	public void setHangupExtensionButtonEnabled(boolean hangupExtensionButtonEnabled) {
		if(this.hangupExtensionButtonEnabled != hangupExtensionButtonEnabled) {
			boolean oldValue = this.hangupExtensionButtonEnabled;
			this.hangupExtensionButtonEnabled = hangupExtensionButtonEnabled;
			broadcastProfileModification("setHangupExtensionButtonEnabled", oldValue, hangupExtensionButtonEnabled);
		}	
	}

	public boolean isCellPhoneExtensionButtonEnabled() {
		return cellPhoneExtensionButtonEnabled;
	}

	public void setCellPhoneExtensionButtonEnabled(boolean cellPhoneExtensionButtonEnabled) {
		if(this.cellPhoneExtensionButtonEnabled != cellPhoneExtensionButtonEnabled) {
			boolean oldValue = this.cellPhoneExtensionButtonEnabled;
			this.cellPhoneExtensionButtonEnabled = cellPhoneExtensionButtonEnabled;
			broadcastProfileModification("setCellPhoneExtensionButtonEnabled", oldValue, cellPhoneExtensionButtonEnabled);
		}
	}

	public boolean isVoiceMailExtensionButtonEnabled() {
		return voiceMailExtensionButtonEnabled;
	}

	public void setVoiceMailExtensionButtonEnabled(boolean voiceMailExtensionButtonEnabled) {
		if(this.voiceMailExtensionButtonEnabled != voiceMailExtensionButtonEnabled) {
			boolean oldValue = this.voiceMailExtensionButtonEnabled;
			this.voiceMailExtensionButtonEnabled = voiceMailExtensionButtonEnabled;
			broadcastProfileModification("setVoiceMailExtensionButtonEnabled", oldValue, voiceMailExtensionButtonEnabled);						
		}
	}
	
	public boolean isAgentExtensionButtonEnabled() {
		return agentExtensionButtonEnabled;
	}
	
	public void setAgentExtensionButtonEnabled(boolean agentExtensionButtonEnabled) {
		if(this.agentExtensionButtonEnabled != agentExtensionButtonEnabled) {
			boolean oldValue = this.agentExtensionButtonEnabled;
			this.agentExtensionButtonEnabled = agentExtensionButtonEnabled;
			broadcastProfileModification("setAgentExtensionButtonEnabled", oldValue, agentExtensionButtonEnabled);						
		}
	}
	
	public boolean isEmailExtensionButtonEnabled() {
		return emailExtensionButtonEnabled;
	}
	
	public void setEmailExtensionButtonEnabled(boolean emailExtensionButtonEnabled) {
		if(this.emailExtensionButtonEnabled != emailExtensionButtonEnabled) {
			boolean oldValue = this.emailExtensionButtonEnabled;
			this.emailExtensionButtonEnabled = emailExtensionButtonEnabled;
			broadcastProfileModification("setEmailExtensionButtonEnabled", oldValue, emailExtensionButtonEnabled);						
		}
	}
	
	public boolean isChatExtensionButtonEnabled() {
		return chatExtensionButtonEnabled;
	}
	
	public void setChatExtensionButtonEnabled(boolean chatExtensionButtonEnabled) {
		if(this.chatExtensionButtonEnabled != chatExtensionButtonEnabled) {
			boolean oldValue = this.chatExtensionButtonEnabled;
			this.chatExtensionButtonEnabled = chatExtensionButtonEnabled;
			broadcastProfileModification("setChatExtensionButtonEnabled", oldValue, chatExtensionButtonEnabled);						
		}
	}
	
	public boolean isMuteExtensionButtonEnabled() {
		return muteExtensionButtonEnabled;
	}
	
	public void setMuteExtensionButtonEnabled(boolean muteExtensionButtonEnabled) {
		if(this.muteExtensionButtonEnabled != muteExtensionButtonEnabled) {
			boolean oldValue = this.muteExtensionButtonEnabled;
			this.muteExtensionButtonEnabled = muteExtensionButtonEnabled;
			broadcastProfileModification("setMuteExtensionButtonEnabled", oldValue, muteExtensionButtonEnabled);						
		}
	}
	
	public boolean isBargeExtensionButtonEnabled() {
		return bargeExtensionButtonEnabled;
	}
	
	public void setBargeExtensionButtonEnabled(boolean bargeExtensionButtonEnabled) {
		if(this.bargeExtensionButtonEnabled != bargeExtensionButtonEnabled) {
			boolean oldValue = this.bargeExtensionButtonEnabled;
			this.bargeExtensionButtonEnabled = bargeExtensionButtonEnabled;
			broadcastProfileModification("setBargeExtensionButtonEnabled", oldValue, bargeExtensionButtonEnabled);						
		}
	}
	
	public boolean isDoNotDisturbExtensionButtonEnabled() {
		return doNotDisturbExtensionButtonEnabled;
	}
	
	public void setDoNotDisturbExtensionButtonEnabled(boolean doNotDisturbButtonEnabled) {
		if(this.doNotDisturbExtensionButtonEnabled != doNotDisturbButtonEnabled) {
			boolean oldValue = this.doNotDisturbExtensionButtonEnabled;
			this.doNotDisturbExtensionButtonEnabled = doNotDisturbButtonEnabled;
			// The broadcast name keeps "Extension" although the parameter name drops it. Listeners
			// see the string, not the parameter.
			broadcastProfileModification("setDoNotDisturbExtensionButtonEnabled", oldValue, doNotDisturbButtonEnabled);						
		}
	}
	
	/**
	 * This thread allows the initial autoconnects to occur after the preferences have initalized
	 *
	 */
	private class AutoConnectThread extends Thread {
		/**
		 * Chooses whether to wait before connecting. It is fixed at construction.
		 */
		private boolean sleep = false;
		
		public AutoConnectThread(boolean sleep) {
			this.sleep = sleep;
		}
		
		public void run() {
			// The sleep gives preferences time to load before an auto-connect at startup. Other
			// callers skip it.
			if(sleep == true) {
				try {
					// autoConnectsleepTime is static, so one value of 4000 ms serves every
					// profile.
					Thread.sleep(autoConnectsleepTime); // Wait for preferences to initalize...
				}
				catch(InterruptedException ie) {
					// An interrupt cuts the wait short but still falls through to connect.
					ConnectionCoreLog.logErrorNoPopup("Auto connect thread sleep interrupted.", ie);
				}
			}
			// The connect runs on this background thread, not the thread that created it.
			connect(false, true); // Do the connect
		}
	}  
}
