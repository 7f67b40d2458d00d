/*
 * Turns each server broadcast into a change on one Profile, or into a disconnect followed by a
 * warning dialog. The constructor stores the profile and then registers the listener with the
 * ServerConnection, which later calls connectionLost or broadcastReceived. broadcastReceived tests
 * the message type against one long if/else chain and runs exactly one branch; a type that matches
 * nothing is ignored. Each branch reads string parameters and converts them to booleans, numbers
 * or enums before calling the profile. When a call is added to a local extension, the listener
 * also decides whether to open a caller-id popup, using preference values and the shared
 * poppedChannels map to skip channels it has already popped.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Listens for broadcasts from the server. These messages can be direct server commands, like
 * a reconnect request, or events that cause a change of state on this client, like a user changing their
 * status.
 */
public class BroadcastListener implements ServerConnectionBroadcastListener
{
	/**
	 * Target of every branch in broadcastReceived; it is assigned once in the constructor and
	 * never replaced.
	 */
	private Profile profile = null;
	private CallNotification lastCallNotification = null;
	/**
	 * Maps a channel id to the System.currentTimeMillis() value recorded when a popup was opened
	 * for it. A ConcurrentHashMap is used because the expiry loop in broadcastReceived removes
	 * entries while it iterates over the entry set, and the weakly consistent iterator does not
	 * throw ConcurrentModificationException in that case.
	 */
	private Map<String, Long> poppedChannels = new ConcurrentHashMap<String, Long>();

	/**
	 * @param profile - The profile that this broadcast listener operates in the context of.
	 * @param serverConnection - The server connection this listener registers itself with.
	 */
	public BroadcastListener(Profile profile, ServerConnection serverConnection)
	{
		// The profile is assigned before registration, so any broadcast delivered through the
		// connection sees a non-null profile.
		this.profile = profile;
		serverConnection.setBroadcastListener(this);
	}
	
	/**
	 * Logs the failure, disconnects, and offers a reconnect dialog only when auto-connect is off,
	 * so the user is not prompted while an automatic reconnect is expected. It passes false to
	 * disconnect, as asteriskConnectionLost does, while the removal and rename branches pass true.
	 */
	@Override
	public void connectionLost(Exception exception)
	{
		// The log entry raises no popup of its own, so the reconnect dialog below is the only
		// thing the user sees.
		ConnectionCoreLog.logErrorNoPopup("Server connection lost.", exception);
		profile.disconnect(false);
		
		// Only prompt the user to reconnect if we aren't trying to auto-reconnect.
		if(!profile.isAutoConnectEnabled())
		{
			profile.openReconnectDialog();
		}
	}
	
	/**
	 * Runs one branch chosen by the message type. Boolean.parseBoolean yields false for a missing
	 * or non-"true" parameter. Integer, Long and Double parsing throw on a missing or malformed
	 * value, and so does QueueAlarm.Type.valueOf, so such a message leaves broadcastReceived with
	 * an exception and the rest of its branch is skipped. Several dialog branches block the
	 * calling thread in syncExec until the user closes the dialog.
	 */
	@Override
	public void broadcastReceived(SocketMessageParser message)
	{
		// Every branch calls equals on this value, so a message whose type is null throws
		// NullPointerException before any branch runs.
		String type = message.getType();
		
		if(type.equals("asteriskConnectionLost"))
		{
			// The server lost its connection to asterisk.
			profile.disconnect(false);
			
			// Follows the same rule as connectionLost: no dialog while auto-connect is enabled.
			// The difference is that the user gets a warning here rather than a reconnect prompt.
			if(!profile.isAutoConnectEnabled())
			{
				// syncExec runs the runnable on the UI thread and waits for it, and openWarning is
				// modal. The thread that delivered this broadcast therefore does not return from
				// broadcastReceived until the dialog is closed.
				Display.getDefault().syncExec(new Runnable(){
					@Override
					public void run()
					{
						// The shell is looked up inside the runnable because the workbench reports
						// an active window only to the UI thread.
						Shell parent = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
						MessageDialog.openWarning(parent, Messages.BroadcastListener_asterisk_connection_lost_title,
								Messages.BroadcastListener_asterisk_connection_lost_body);
					}});
			}
		}
		else if(type.equals("reconnect"))
		{
			// The server wants us to attempt an immediate reconnect.
			new Thread()
			{
				// reconnect runs on its own thread, so broadcastReceived returns at once instead
				// of holding the delivering thread for the whole reconnect attempt.
				public void run()
				{
					profile.reconnect();	
				}
			}.start();
		}
		else if(type.equals("shutdown"))
		{
			// The server has shutdown.
			profile.disconnect(true);
			
			// shutdown first calls disconnect(true) on the delivering thread. A worker thread then
			// shows the warning and, once the user closes it, calls disconnect(false). Moving the
			// blocking syncExec onto the worker means the delivering thread returns straight away,
			// unlike the location and tenant branches.
			new Thread()
			{
				public void run()
				{
					Display.getDefault().syncExec(new Runnable()
					{
						public void run()
						{
							Shell parent = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
							MessageDialog.openWarning(parent, Messages.BroadcastListener_server_shutdown_title,
									Messages.BroadcastListener_server_shutdown_body);
						}
					});
					
					// Runs only after the user closes the warning, because syncExec blocks this
					// worker thread until the runnable finishes.
					profile.disconnect(false);
				}
			}.start();
		}
		else if(type.equals("locationRemove"))
		{
			// The location to which this profile is connected is no longer.
			profile.disconnect(true);
			// Like every removal and rename branch of the connected location, tenant or own
			// profile, this disconnects with true first and then blocks in syncExec until the
			// warning is closed.
			Display.getDefault().syncExec(new Runnable(){
				@Override
				public void run()
				{
					Shell parent = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageDialog.openWarning(parent, Messages.BroadcastListener_location_removed_title,
							Messages.BroadcastListener_location_removed_body);
				}});
		}
		else if(type.equals("locationRenamed"))
		{
			// The location to which this profile is connected was renamed.
			profile.disconnect(true);
			// Same disconnect-then-warn order as locationRemove; only the Messages title and body
			// differ.
			Display.getDefault().syncExec(new Runnable(){
				@Override
				public void run()
				{
					Shell parent = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageDialog.openWarning(parent, Messages.BroadcastListener_location_renamed_title,
							Messages.BroadcastListener_location_renamed_body);
				}});
		}
		else if(type.equals("tenantRemoved"))
		{
			// The tenant to which this profile is connected is no longer.
			profile.disconnect(true);
			Display.getDefault().syncExec(new Runnable(){
				@Override
				public void run()
				{
					Shell parent = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageDialog.openWarning(parent, Messages.BroadcastListener_tenant_removed_title,
							Messages.BroadcastListener_tenant_removed_body);
				}});
		}
		else if(type.equals("tenantRenamed"))
		{
			// The tenant to which this profile is connected was renamed.
			profile.disconnect(true);
			// Same sequence again, using the tenant-renamed strings.
			Display.getDefault().syncExec(new Runnable(){
				@Override
				public void run()
				{
					Shell parent = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageDialog.openWarning(parent, Messages.BroadcastListener_tenant_renamed_title,
							Messages.BroadcastListener_tenant_renamed_body);
				}});
		}
		else if(type.equals("profileRemoved"))
		{
			// A profile was removed.
			// If it is our profile, disconnect.
			if(profile.getUserName().equals(message.getParam("profile"))) //$NON-NLS-1$
			{
				// The removed profile is this client's own, so the client disconnects instead of
				// editing its model. The comparison calls equals on the local user name, so a
				// missing "profile" parameter never matches and goes to removeProfile below.
				profile.disconnect(true);
				Display.getDefault().syncExec(new Runnable(){
					@Override
					public void run()
					{
						Shell parent = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
						MessageDialog.openWarning(parent, Messages.BroadcastListener_profile_removed_title,
								Messages.BroadcastListener_profile_removed_body);
					}});
			}
			else
			{
				// Another user's profile was removed; it is only dropped from this client's model
				// and the connection stays up.
				profile.removeProfile(message.getParam("profile")); //$NON-NLS-1$
			}
		}
		else if(type.equals("profileRenamed"))
		{
			// The name of someone's profile has been changed.
			if(profile.getUserName().equals(message.getParam("oldName"))) //$NON-NLS-1$
			{
				// This is our own profile, disconnect.
				profile.disconnect(true);
				Display.getDefault().syncExec(new Runnable(){
					@Override
					public void run()
					{
						Shell parent = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
						MessageDialog.openWarning(parent, Messages.BroadcastListener_profile_renamed_title,
								Messages.BroadcastListener_profile_renamed_body);
					}});
			}
			else
			{
				// A different profile was renamed. The model entry moves from oldName to newName,
				// and this client stays connected.
				profile.renameProfile(message.getParam("oldName"), message.getParam("newName")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if(type.equals("extensionRemoved"))
		{
			// extensionRemoved calls removeExtension, while extensionRemovedFromProfile, below,
			// calls removeLocalExtension. The two message types reach different profile methods
			// and must not be swapped.
			profile.removeExtension(message.getParam("extension")); //$NON-NLS-1$
		}
		else if(type.equals("extensionRenamed"))
		{
			profile.renameExtension(message.getParam("oldName"), message.getParam("newName")); //$NON-NLS-1$
		}
		else if(type.equals("extensionRemovedFromProfile"))
		{
			profile.removeLocalExtension(message.getParam("extension")); //$NON-NLS-1$
		}
		else if(type.equals("extensionAddedToProfile"))
		{
			// The counterpart of extensionRemovedFromProfile: the extension named in the message
			// is passed to addLocalExtensionDynamic.
			profile.addLocalExtensionDynamic(message.getParam("extension")); //$NON-NLS-1$
		}
		else if(type.equals("extensionNameUpdated"))
		{
			profile.updateExtensionName(message.getParam("extension"), message.getParam("name")); //$NON-NLS-1$
		}
		else if(type.equals("addExtension"))
		{
			// All seven values are read before the call. A missing or non-numeric returnTime makes
			// Long.parseLong throw, so the extension is not added at all. A missing agentLoggedIn
			// simply becomes false.
			profile.addRemoteExtension(message.getParam("extension"), message.getParam("name"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("email"), message.getParam("status"), message.getParam("note"), //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("agentLoggedIn")), Long.parseLong(message.getParam("returnTime"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("addExtensionJabberUser"))
		{
			profile.addExtensionJabberUser(message.getParam("extension"), message.getParam("jabberUserName")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("removeExtensionJabberUser"))
		{
			profile.removeExtensionJabberUser(message.getParam("extension"), message.getParam("jabberUserName")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("removeQueue"))
		{
			profile.removeQueue(message.getParam("queue")); //$NON-NLS-1$
		}
		else if(type.equals("renameQueue"))
		{
			profile.renameQueue(message.getParam("oldName"), message.getParam("newName")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateQueueExtension"))
		{
			profile.updateQueueExtension(message.getParam("queue"), message.getParam("extension")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("addQueue"))
		{
			// The queue is added first with nine parsed statistics and its display flag. Any
			// Integer.parseInt or Double.parseDouble failure throws before addQueueDynamic, and no
			// queue is added.
			profile.addQueueDynamic(message.getParam("queue"), message.getParam("extension"), //$NON-NLS-1$ //$NON-NLS-2$
					Integer.parseInt(message.getParam("abandonedCallNum")), Integer.parseInt(message.getParam("completedCallNum")), //$NON-NLS-1$ //$NON-NLS-2$
					Integer.parseInt(message.getParam("averageHoldTime")), Integer.parseInt(message.getParam("max")), //$NON-NLS-1$ //$NON-NLS-2$
					Integer.parseInt(message.getParam("serviceLevel")), Double.parseDouble(message.getParam("serviceLevelPerf")), //$NON-NLS-1$ //$NON-NLS-2$
					Integer.parseInt(message.getParam("weight")), Boolean.parseBoolean(message.getParam("display"))); //$NON-NLS-1$ //$NON-NLS-2$
			
			ArrayList<QueueAlarm> alarms = new ArrayList<QueueAlarm>();
			// getTagCount gives the number of alarm tags, and the loop reads indices 0 to count
			// minus 1. With no alarm tags, an empty list still reaches updateQueueAlarms.
			int alarmNum = message.getTagCount("alarm"); //$NON-NLS-1$
			for(int i = 0; i < alarmNum; i++)
			{
				// Builds one alarm from six attributes of the i-th alarm tag. The type must spell
				// an exact QueueAlarm.Type constant, otherwise valueOf throws. In addQueue that
				// happens after the queue has been added, so the queue stays while
				// updateQueueAlarms is never reached.
				alarms.add(new QueueAlarm(message.getTagParam("alarm", i, "name"),
						QueueAlarm.Type.valueOf(message.getTagParam("alarm", i, "type")),
						Boolean.parseBoolean(message.getTagParam("alarm", i,"on")),
						Integer.parseInt(message.getTagParam("alarm", i, "lower")),
						Integer.parseInt(message.getTagParam("alarm", i, "upper")),
						message.getTagParam("alarm", i, "color")));
			}
			
			// Runs after addQueueDynamic, so the queue named in the message has been added before
			// its alarms are set.
			profile.updateQueueAlarms(message.getParam("queue"), alarms);
		}
		else if(type.equals("updateQueueDisplayStatus"))
		{
			profile.updateQueueDisplay(message.getParam("queue"), Boolean.parseBoolean(message.getParam("display"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateQueuePauseReasons"))
		{
			// The set removes duplicates and keeps insertion order. Reason tags "Lunch", "Lunch",
			// "Break" give a set of two, in that order. Zero tags give an empty set, which is
			// still passed to updatePauseReasons.
			Set<String> reasons = new CopyOnWriteArraySet<String>();
			int pauseReasonCount = message.getTagCount("pauseReason");
			for(int i = 0; i < pauseReasonCount; ++i)
				reasons.add(message.getTagParam("pauseReason", i, "reason"));
			
			profile.updatePauseReasons(reasons);
		}
		else if(type.equals("updateQueueAlarms"))
		{
			// Builds the alarms the same way as addQueue, but for an existing queue. A bad alarm
			// type here throws before updateQueueAlarms, so the queue keeps its previous alarms.
			ArrayList<QueueAlarm> alarms = new ArrayList<QueueAlarm>();
			int alarmNum = message.getTagCount("alarm"); //$NON-NLS-1$
			for(int i = 0; i < alarmNum; i++)
			{
				alarms.add(new QueueAlarm(message.getTagParam("alarm", i, "name"),
						QueueAlarm.Type.valueOf(message.getTagParam("alarm", i, "type")),
						Boolean.parseBoolean(message.getTagParam("alarm", i,"on")),
						Integer.parseInt(message.getTagParam("alarm", i, "lower")),
						Integer.parseInt(message.getTagParam("alarm", i, "upper")),
						message.getTagParam("alarm", i, "color")));
			}
			
			profile.updateQueueAlarms(message.getParam("queue"), alarms);
		}
		else if(type.equals("updateExtensionDirectoryPermissionName"))
		{
			profile.renameExtensionDirectoryPermission(message.getParam("directory"), message.getParam("oldName"), message.getParam("newName")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else if(type.equals("updateExtensionURLs"))
		{
			// Hashtable rejects null keys and values, so a URL tag with no name or no url makes
			// put throw NullPointerException. When two tags share a name, the later url replaces
			// the earlier one.
			Hashtable<String, String> extensionUrls = new Hashtable<String, String>();
			int urlNum = message.getTagCount("extensionUrl"); //$NON-NLS-1$
			for(int i = 0; i < urlNum; ++i)
			{
				extensionUrls.put(message.getTagParam("extensionUrl", i, "name") //$NON-NLS-1$ //$NON-NLS-2$
						, message.getTagParam("extensionUrl", i, "url")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			profile.setExtesnionUrls(extensionUrls);
		}
		else if(type.equals("updateProfileJabberLogin"))
		{
			// The port is parsed before the call. A missing or non-numeric port throws, and
			// reconnectToJabberServer is never invoked.
			profile.reconnectToJabberServer(message.getParam("host"), message.getParam("domain"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("resource"), Integer.parseInt(message.getParam("port")),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("userName"), message.getParam("password")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("setExtensionStatusColors"))
		{
			// The whole message is handed over, so the profile reads the color parameters itself.
			profile.setExtensionStateColors(message);
		}
		else if(type.equals("updateCanViewEveryone"))
		{
			profile.setCanViewEveryone(Boolean.parseBoolean(message.getParam("canViewEveryone"))); //$NON-NLS-1$
		}
		else if(type.equals("updateProfileViewEnabled"))
		{
			// Maps the view type sent by the server to a local view id. Types with no entry yield
			// null, and the message is then ignored.
			String viewId = profile.getViewTypeToIdMap().get(message.getParam("view")); //$NON-NLS-1$
			boolean enabled = Boolean.parseBoolean(message.getParam("enabled")); //$NON-NLS-1$
			if(viewId != null)
			{
				if(enabled)
				{
					// When enabled is "true" the view is re-registered. Any other value, including
					// a missing one, unregisters it.
					profile.reregisterPluginProfileView(viewId);
				}
				else
				{
					profile.unregisterPluginProfileView(viewId);
				}
			}
		}
		else if(type.equals("profileAdded"))
		{
			// The new profile is registered together with its jabber user name in a single call.
			profile.addProfile(message.getParam("profile"), message.getParam("jabberUserName"));  //$NON-NLS-1$//$NON-NLS-2$
		}
		else if(type.equals("popupCall"))
		{
			// Ignored.
		}
		else if(type.equals("setMaskJabberUserNameWithProfile"))
		{
			// parseBoolean yields false for a missing or non-"true" enabled value, and false is
			// what reaches the profile.
			profile.setMaskJabberUserNameWithProfile(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setJabberUserProfileMapEntry"))
		{
			profile.setJabberUserProfileMapEntry(message.getParam("profile"), message.getParam("jabberUserName")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("removeJabberUserProfileMapEntry"))
		{
			profile.removeJabberUserProfileMapEntry(message.getParam("profile")); //$NON-NLS-1$
		}
		else if(type.equals("setHoldExtensionButtonEnabled"))
		{
			// This set...ExtensionButtonEnabled branch and the ones after it each pass
			// parseBoolean of "enabled" to the matching profile setter. Only a case-insensitive
			// "true" passes true; anything else, including a missing parameter, passes false.
			profile.setHoldExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setParkExtensionButtonEnabled"))
		{
			profile.setParkExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setRecordExtensionButtonEnabled"))
		{
			profile.setRecordExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setHangupExtensionButtonEnabled"))
		{
			profile.setHangupExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setCellPhoneExtensionButtonEnabled"))
		{
			profile.setCellPhoneExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setVoiceMailExtensionButtonEnabled"))
		{
			profile.setVoiceMailExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setAgentExtensionButtonEnabled"))
		{
			profile.setAgentExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setEmailExtensionButtonEnabled"))
		{
			profile.setEmailExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setChatExtensionButtonEnabled"))
		{
			profile.setChatExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setMuteExtensionButtonEnabled"))
		{
			profile.setMuteExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("setBargeExtensionButtonEnabled"))
		{
			profile.setBargeExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("newAssistedTransfer"))
		{
			// The transfer is keyed by id, and assistedTransferRemoved later uses that same id to
			// remove it.
			profile.newAssistedTransfer(message.getParam("id"), message.getParam("from"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("to"), message.getParam("callerIdName"), message.getParam("callerIdNumber")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("assistedTransferRemoved"))
		{
			profile.assistedTransferRemoved(message.getParam("id")); //$NON-NLS-1$
		}
		else if(type.equals("setDoNotDisturbExtensionButtonEnabled"))
		{
			profile.setDoNotDisturbExtensionButtonEnabled(Boolean.parseBoolean(message.getParam("enabled"))); //$NON-NLS-1$
		}
		else if(type.equals("addCallToExtension"))
		{
			// The call is stored on the extension before the popup logic below runs. If linkedTime
			// does not parse, the exception stops both the add and every popup for this message.
			profile.addCallToExtension(message.getParam("extension"), message.getParam("id"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("linkedChannelId"), message.getParam("talkingToName"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("talkingToNumber"), translateCallStatus(message.getParam("callStatus")), //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("recording")), Long.parseLong(message.getParam("linkedTime")), //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("inConference")), //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("spy")), Boolean.parseBoolean(message.getParam("muted")), //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("userNumber"), message.getParam("roomNumber")); //$NON-NLS-1$ //$NON-NLS-2$
			
			// The status is translated again for the popup decisions. Unknown status strings map
			// to OUTSIDE_LINKED, as in translateCallStatus.
			Call.CallStatus callStatus = translateCallStatus(message.getParam("callStatus")); //$NON-NLS-1$
			boolean inConference = Boolean.parseBoolean(message.getParam("inConference")); //$NON-NLS-1$
			// True only when the profile holds a local extension with this number; calls on other
			// extensions never reach the popup block.
			boolean isAddOnLocalExtension = profile.getLocalExtension(message.getParam("extension")) != null;
			
			boolean isLocalLinked = callStatus == Call.CallStatus.LOCAL_LINKED;
			boolean isRingingLinked = callStatus == Call.CallStatus.RINGING;
			boolean popupOnLocalLinked = Activator.getDefault().getPreferenceStore().getBoolean("PopupOnIncomingOfficeCall");
			// getString on a JFace preference store returns an empty string when no value or
			// default is set, so equals is always called on a non-null value. popupRinging is true
			// only for "ringing" with a RINGING call.
			boolean popupRinging = Activator.getDefault().getPreferenceStore().getString("PopupURLOn").equals("ringing")
				&& callStatus == Call.CallStatus.RINGING;
			// Counts as answered only when the server marks the call incoming and the status is
			// one of the three linked kinds. A RINGING or PENDING call is never a link.
			boolean isLink = Boolean.parseBoolean(message.getParam("incomingCall")) &&
				(callStatus == Call.CallStatus.LOCAL_LINKED || callStatus == Call.CallStatus.OUTSIDE_LINKED || callStatus == Call.CallStatus.QUEUE_LINKED);
			boolean popupOnAnswer = Activator.getDefault().getPreferenceStore().getString("PopupURLOn").equals("answer") && isLink;
			boolean ringingFromLocalExtension = Boolean.parseBoolean(message.getParam("ringingFromLocalExtension"));
			// Starts as true. When the office-call popup preference is off, it blocks popups from
			// local sources. Example: preference off, RINGING and ringingFromLocalExtension true
			// give false. Preference off and LOCAL_LINKED give false. Preference off and
			// OUTSIDE_LINKED give true. With the preference on it stays true.
			boolean allowPopupLocalExtensionFlag = true;
			if (!popupOnLocalLinked)
			{
				if (isRingingLinked)
				{
					allowPopupLocalExtensionFlag = !ringingFromLocalExtension;
				}
				else
				{
					allowPopupLocalExtensionFlag = !isLocalLinked;
				}
			}
			
			// Popups are only opened for calls on local extensions that are not in a conference.
			if (!inConference && isAddOnLocalExtension) {
				// A popup counts as redundant when either the call's own id or its linked id is
				// already in poppedChannels. The check runs before the expiry loop, so an entry
				// older than an hour still suppresses this one message and is only removed
				// afterwards.
				boolean redundentPop = false;
				String channeId = message.getParam("id");
				String linkedChannelId = message.getParam("linkedChannelId");
				if (poppedChannels.containsKey(linkedChannelId) || poppedChannels.containsKey(channeId))
					redundentPop = true;
				// Expiry runs each time a call is added to a local, non-conference extension.
				// Example: an entry stored at time 0 is removed once the clock reads 3,600,001 ms,
				// because the difference exceeds 60*60*1000 = 3,600,000.
				for (Iterator<Map.Entry<String, Long>> i = poppedChannels.entrySet().iterator(); i.hasNext();) {
					Map.Entry<String, Long> entry = i.next();
					if (System.currentTimeMillis() - entry.getValue() > 60 * 60 * 1000L) {
						// Remove channels older than one hour.
						poppedChannels.remove(entry.getKey());
					}
				}
				// A URL or app popup opens only if all three hold: the local-source flag allows
				// it, the PopupURLOn mode matches this call's state, and neither channel id has
				// been popped before.
				if (allowPopupLocalExtensionFlag && (popupRinging || popupOnAnswer) && !redundentPop) {
					// Empty ids are not recorded, so no later call with an empty id is treated as
					// already popped.
					if (!channeId.equals(""))
						poppedChannels.put(channeId, System.currentTimeMillis());
					// With both ids recorded, a later message that names either one, as its own id
					// or as its linked id, is treated as already popped.
					if (!linkedChannelId.equals(""))
						poppedChannels.put(linkedChannelId, System.currentTimeMillis());
					// The anonymous Runnable can capture only final or effectively final locals,
					// and the parameter is reassigned nowhere. The final copy keeps the capture
					// valid under either rule.
					final SocketMessageParser messageCopy = message;
					// asyncExec queues the popup on the UI thread and returns at once. Unlike the
					// warning dialogs, it never blocks broadcast delivery.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							profile.openCallerIdURLorAppPopup(messageCopy.getParam("talkingToName"),
										messageCopy.getParam("talkingToNumber"),
										messageCopy.getParam("did"),
										messageCopy.getParam("extension"),
										messageCopy.getParam("custom"));
						}
					});
				}
				// This caller-id popup depends only on CIDPopupEnable and a RINGING status. It
				// ignores poppedChannels and the local-source flag, so it can open for every
				// ringing add on a local, non-conference extension.
				if(Activator.getDefault().getPreferenceStore().getBoolean("CIDPopupEnable")
						&& callStatus == Call.CallStatus.RINGING)
					profile.openCallerIdPopup(message.getParam("extension"), //$NON-NLS-1$
							message.getParam("talkingToName"), message.getParam("talkingToNumber"),  //$NON-NLS-1$ //$NON-NLS-2$
							message.getParam("did"), ringingFromLocalExtension, message.getParam("custom"));  //$NON-NLS-1$
			}
		}
		else if(type.equals("removeCallFromExtension"))
		{
			// The onlyIfPending flag is passed through, and the profile decides whether a
			// non-pending call is left in place.
			profile.removeCallFromExtension(message.getParam("extension"), message.getParam("id"), //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("onlyIfPending"))); //$NON-NLS-1$
		}
		else if(type.equals("updateLinkedChannelCallerId"))
		{
			profile.updateLinkedChannelCallerId(message.getParam("extension"), message.getParam("id"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdName"), message.getParam("callerIdNumber")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateChannelId"))
		{
			// The id of a channel has changed.
			String oldId = message.getParam("oldId"); //$NON-NLS-1$
			String newId = message.getParam("newId"); //$NON-NLS-1$
			// The id change is applied across the profile's channels; the parking variant below
			// uses a separate profile method.
			profile.updateChannelId(oldId, newId);
		}
		else if(type.equals("updateChannelIdForParking"))
		{
			// Same old-to-new id pair as updateChannelId, but routed to updateChannelIdForParking.
			profile.updateChannelIdForParking(message.getParam("oldId"), message.getParam("newId")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateSipRegistrationStatus"))
		{
			// The SIP registration status of the given extension has changed.
			profile.updateExtensionsSipRegistrationStatus(message.getParam("extension"), //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("registered"))); //$NON-NLS-1$
		}
		else if(type.equals("updateDoNotDisturbStatus"))
		{
			// A missing or non-"true" doNotDisturb parameter passes false.
			profile.updateExtensionsDoNotDisturbStatus(message.getParam("extension"), //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("doNotDisturb"))); //$NON-NLS-1$
		}
		else if(type.equals("updateExtensionAgentStatus"))
		{
			// The agent status arrives as text and reaches the profile as a boolean, false unless
			// it reads "true".
			profile.updateExtensionsAgentStatus(message.getParam("extension"), //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("status"))); //$NON-NLS-1$
		}
		else if(type.equals("updateRingingStatus"))
		{
			// The ringing status of the given extension has changed.
			profile.updateExtensionsRingingStatus(message.getParam("extension"), //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("ringing"))); //$NON-NLS-1$
		}
		else if(type.equals("updateCallPendingStatus"))
		{
			// The call pending status of the given extension has changed.
			profile.updateExtensionsCallPendingStatus(message.getParam("extension"), //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("callPending"))); //$NON-NLS-1$
		}
		else if(type.equals("updateCallId"))
		{
			// A call on the given extension has its id changed.
			profile.updateCallId(message.getParam("extension"), //$NON-NLS-1$
					message.getParam("oldId"), message.getParam("newId")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateOutboundCallerID"))
		{
			profile.updateOutboundCallerID(message.getParam("extension"), //$NON-NLS-1$
					message.getParam("id"), message.getParam("callerIdName"), message.getParam("callerIdNumber")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else if(type.equals("updateExtensionUserAvailabilityStatus"))
		{
			// The user availability status of the given extension has changed.
			profile.updateExtensionUserAvailabilityStatus(message.getParam("extension"), //$NON-NLS-1$
					message.getParam("userAvailabilityStatus")); //$NON-NLS-1$
		}
		else if(type.equals("setExtensionStatusNote"))
		{
			// Only this note goes through Utilities.unmaskNewLines before reaching the profile.
			// Parked-call, held-call and contact notes in this method are passed as received.
			profile.updateExtensionStatusNote(message.getParam("extension"), //$NON-NLS-1$
					Utilities.unmaskNewLines(message.getParam("note"))); //$NON-NLS-1$
		}
		else if(type.equals("setExtensionStatusReturnTime"))
		{
			// The return time must be a decimal long; anything else throws, and the extension
			// keeps its old time.
			profile.updateExtensionReturnTime(message.getParam("extension"), //$NON-NLS-1$
					Long.parseLong(message.getParam("time"))); //$NON-NLS-1$
		}
		else if(type.equals("addMemberToExtension"))
		{
			// Membership is keyed by extension, queue and location together, and
			// removeMemberFromExtension uses the same three values.
			profile.addMemberToExtension(message.getParam("extension"), //$NON-NLS-1$
					message.getParam("queue"), message.getParam("location")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("removeMemberFromExtension"))
		{
			profile.removeMemberFromExtension(message.getParam("extension"), //$NON-NLS-1$
					message.getParam("queue"), message.getParam("location")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("addAgentToExtension"))
		{
			profile.addAgentToExtension(message.getParam("extension"), //$NON-NLS-1$
					message.getParam("agent")); //$NON-NLS-1$
		}
		else if(type.equals("removeAgentFromExtension"))
		{
			profile.removeAgentFromExtension(message.getParam("extension"), //$NON-NLS-1$
					message.getParam("agent")); //$NON-NLS-1$
		}
		else if(type.equals("updateExtensionEmail"))
		{
			// The extension with the given id has had its email changed.
			profile.updateExtensionEmail(message.getParam("extension"), message.getParam("email")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateExtensionCellPhone"))
		{
			profile.updateExtensionCellPhone(message.getParam("extension"), //$NON-NLS-1$
					message.getParam("cellPhone")); //$NON-NLS-1$
		}
		else if(type.equals("updateSetPenaltyOnAgentLogin"))
		{
			profile.updateExtensionSetPenaltyOnAgentLogin(message.getParam("extension"), //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("setPenaltyOnAgentLogin"))); //$NON-NLS-1$
		}
		else if(type.equals("updateAgentLoginPenalty"))
		{
			// The penalty must parse as an int, or the message fails before the profile is
			// touched.
			profile.updateExtensionAgentLoginPenalty(message.getParam("extension"), //$NON-NLS-1$
					Integer.parseInt(message.getParam("penalty"))); //$NON-NLS-1$
		}
		else if(type.equals("addParkedCall"))
		{
			// parkTime is the only numeric field. The other seven values go to the profile as
			// strings, exactly as received.
			profile.addParkedCall(message.getParam("id"), message.getParam("callerIdName"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdNumber"), message.getParam("parkingName"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("parkingExtension"), message.getParam("lotNumber"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("note"), Long.parseLong(message.getParam("parkTime"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("removeParkedCall"))
		{
			profile.removeParkedCall(message.getParam("id")); //$NON-NLS-1$
		}
		else if(type.equals("setParkedCallNote"))
		{
			profile.setParkedCallNote(message.getParam("id"), message.getParam("note")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("startCallRecording"))
		{
			// Recording start and stop share setCallRecordingStatus and differ only in the final
			// flag.
			profile.setCallRecordingStatus(message.getParam("extension"), message.getParam("id"), true); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("stopCallRecording"))
		{
			profile.setCallRecordingStatus(message.getParam("extension"), message.getParam("id"), false); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("addHeldCall"))
		{
			// heldTime is parsed as a long; the note is passed unchanged.
			profile.addHeldCall(message.getParam("id"), message.getParam("callerIdName"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdNumber"), message.getParam("note"),  //$NON-NLS-1$ //$NON-NLS-2$
					Long.parseLong(message.getParam("heldTime"))); //$NON-NLS-1$
		}
		else if(type.equals("removeHeldCall"))
		{
			profile.removeHeldCall(message.getParam("id")); //$NON-NLS-1$
		}
		else if(type.equals("updateHeldChannelCallerId"))
		{
			profile.updateHeldChannelCallerId(message.getParam("id"), message.getParam("callerIdName"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdNumber")); //$NON-NLS-1$
		}
		else if(type.equals("setHeldCallNote"))
		{
			profile.setHeldCallNote(message.getParam("id"), message.getParam("note")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("setCallMuted"))
		{
			// Mute and unmute share setCallMutedStatus, with true for muted and false for unmuted.
			profile.setCallMutedStatus(message.getParam("extension"), message.getParam("id"), true); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("setCallUnmuted"))
		{
			profile.setCallMutedStatus(message.getParam("extension"), message.getParam("id"), false); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("setMeetMeRoomUserMuted"))
		{
			// MeetMe mute and talking updates address a user by room number and user number. The
			// two booleans are fixed per message type, not read from the message.
			profile.setMeetMeRoomUserMuteStatus(message.getParam("roomNumber"), message.getParam("userNumber"), true);  //$NON-NLS-1$//$NON-NLS-2$
		}
		else if(type.equals("setMeetMeRoomUserUnmuted"))
		{
			profile.setMeetMeRoomUserMuteStatus(message.getParam("roomNumber"), message.getParam("userNumber"), false);  //$NON-NLS-1$//$NON-NLS-2$
		}
		else if(type.equals("setMeetMeRoomUserTalking"))
		{
			profile.setMeetMeRoomUserTalkingStatus(message.getParam("roomNumber"), message.getParam("userNumber"), true);  //$NON-NLS-1$//$NON-NLS-2$
		}
		else if(type.equals("setMeetMeRoomUserNotTalking"))
		{
			profile.setMeetMeRoomUserTalkingStatus(message.getParam("roomNumber"), message.getParam("userNumber"), false);  //$NON-NLS-1$//$NON-NLS-2$
		}
		else if(type.equals("addMeetMeRoom"))
		{
			// The three flags come from parseBoolean, so a missing temp, display or privateMode
			// parameter becomes false.
			profile.addMeetMeRoomDynamic(message.getParam("number"), message.getParam("name"), //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("temp")),  //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("display")),  //$NON-NLS-1$
					message.getParam("owner"),  //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("privateMode"))); //$NON-NLS-1$
		}
		else if(type.equals("removeMeetMeRoom"))
		{
			profile.removeMeetmeRoom(message.getParam("number")); //$NON-NLS-1$
		}
		else if(type.equals("renameMeetMeRoom"))
		{
			// The room is found under the "roomNumber" key here, under "number" for addMeetMeRoom
			// and removeMeetMeRoom, and under "room" for the caller-id, display and private-mode
			// updates.
			profile.renameMeetMeRoom(message.getParam("roomNumber"),  //$NON-NLS-1$
					message.getParam("name")); //$NON-NLS-1$
		}
		else if(type.equals("renumberMeetMeRoom"))
		{
			profile.renumberMeetMeRoom(message.getParam("oldNumber"), message.getParam("newNumber")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("addUserToMeetMeRoom"))
		{
			// duration must parse as a long before the user is added; muted and talking default to
			// false when absent.
			profile.addUserToMeetMeRoom(message.getParam("roomNumber"), message.getParam("userNumber"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("channelId"), message.getParam("callerIdName"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdNumber"), Long.parseLong(message.getParam("duration")),  //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("muted")), Boolean.parseBoolean(message.getParam("talking"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("removeUserFromMeetMeRoom"))
		{
			profile.removeUserFromMeetMeRoom(message.getParam("roomNumber"), message.getParam("userNumber")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateMeetMeUserCallerId"))
		{
			profile.updateMeetMeUserCallerId(message.getParam("room"), message.getParam("user"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdName"), message.getParam("callerIdNumber")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateMeetMeRoomDisplayStatus"))
		{
			profile.updateMeetMeRoomDisplay(message.getParam("room"), Boolean.parseBoolean(message.getParam("display"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateMeetMeRoomPrivateMode"))
		{
			profile.updateMeetMeRoomPrivateMode(message.getParam("room"), Boolean.parseBoolean(message.getParam("privateMode"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("addCallToQueue"))
		{
			// A queue channel is keyed by queue and id, and removeChannelFromQueue and
			// updateQueueChannelCallerId use the same pair.
			profile.addChannelToQueue(message.getParam("queue"), message.getParam("id"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdName"), message.getParam("callerIdNumber"),  //$NON-NLS-1$ //$NON-NLS-2$
					Long.parseLong(message.getParam("duration"))); //$NON-NLS-1$
		}
		else if(type.equals("removeCallFromQueue"))
		{
			profile.removeChannelFromQueue(message.getParam("queue"), message.getParam("id")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateQueueChannelCallerId"))
		{
			profile.updateQueueChannelCallerId(message.getParam("queue"), message.getParam("id"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdName"), message.getParam("callerIdNumber")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateQueueStatistics"))
		{
			// All eight statistics are parsed before the call, so one bad value leaves the queue's
			// statistics unchanged.
			profile.updateQueueStatistics(message.getParam("queue"), Integer.parseInt(message.getParam("abandonedCallNum")),  //$NON-NLS-1$//$NON-NLS-2$
					Integer.parseInt(message.getParam("completedCallNum")), Integer.parseInt(message.getParam("averageHoldTime")),  //$NON-NLS-1$ //$NON-NLS-2$
					Integer.parseInt(message.getParam("max")), Integer.parseInt(message.getParam("serviceLevel")),  //$NON-NLS-1$ //$NON-NLS-2$
					Double.parseDouble(message.getParam("serviceLevelPerf")), Integer.parseInt(message.getParam("weight"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("addQueueMember"))
		{
			// -1 means "not paused" and is passed through as is. Any other value is a duration
			// turned into a start time. Example: a clock of 1,000,000 ms and a pausedDuration of
			// 30,000 give a pausedTime of 970,000.
			long pausedDuration = Long.parseLong(message.getParam("pausedDuration")); //$NON-NLS-1$
			long pausedTime = pausedDuration != -1 ? System.currentTimeMillis() - pausedDuration : -1;
			// The pause reason for a newly added member is always the empty string;
			// updateQueueMemberPausedStatus is the path that carries a real reason.
			profile.addQueueMember(message.getParam("queue"), message.getParam("location"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("agentName"), Boolean.parseBoolean(message.getParam("isDynamic")),  //$NON-NLS-1$ //$NON-NLS-2$
					Integer.parseInt(message.getParam("callsTaken")), Integer.parseInt(message.getParam("lastCallTime")),  //$NON-NLS-1$//$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("paused")), pausedTime, "", //$NON-NLS-1$ //$NON-NLS-2$
					Integer.parseInt(message.getParam("penalty")), message.getParam("status"), message.getParam("extension")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("removeQueueMember"))
		{
			profile.removeQueueMember(message.getParam("queue"), message.getParam("location")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateQueueMemberStatistics"))
		{
			// penalty is read here as well, but unlike addQueueMember no paused time or reason is
			// sent.
			profile.updateQueueMemberStatistics(message.getParam("queue"), message.getParam("location"),  //$NON-NLS-1$ //$NON-NLS-2$
					Integer.parseInt(message.getParam("callsTaken")), Integer.parseInt(message.getParam("lastCallTime")),  //$NON-NLS-1$//$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("paused")), Integer.parseInt(message.getParam("penalty")), 
					message.getParam("status")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateQueueMemberExtension"))
		{
			profile.updateQueueMemberExtension(message.getParam("queue"), message.getParam("member"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("extension")); //$NON-NLS-1$
		}
		else if(type.equals("updateQueueMemberPausedStatus"))
		{
			// Same conversion as addQueueMember: -1 stays -1, and otherwise the paused start is
			// the current time minus the reported duration.
			long pausedDuration = Long.parseLong(message.getParam("pausedDuration")); //$NON-NLS-1$
			long pausedTime = pausedDuration != -1 ? System.currentTimeMillis() - pausedDuration : -1;
			profile.updateQueueMemberPausedStatus(message.getParam("queue"), message.getParam("member"),  //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("paused")), pausedTime, message.getParam("pauseReason")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("updateQueueMemberPenalty"))
		{
			// The server sends a changed penalty alone; the member keeps its other statistics.
			Queue q = profile.getQueue(message.getParam("queue")); //$NON-NLS-1$
			// An unknown queue or member leaves m null, and the penalty update is silently
			// dropped.
			QueueMember m = q != null ? q.getMember(message.getParam("member")) : null; //$NON-NLS-1$
			if(m != null)
				m.updateStatistics(m.getCallsTaken(), m.getLastCallTime(), m.isPaused(), Integer.parseInt(message.getParam("penalty")), m.getStatus()); //$NON-NLS-1$
		}
		else if(type.equals("addExtensionDirectory"))
		{
			// A directory is created with its owner. Permissions are added separately through
			// addPermissionToExtensionDirectory.
			profile.addExtensionDirectory(message.getParam("name"), message.getParam("owner")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("removeExtensionDirectory"))
		{
			profile.removeExtensionDirectory(message.getParam("name")); //$NON-NLS-1$
		}
		else if(type.equals("renameExtensionDirectory"))
		{
			profile.renameExtensionDirectory(message.getParam("oldName"), message.getParam("newName")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("addExtensionToDirectory"))
		{
			profile.addExtensionToDirectory(message.getParam("directory"),  //$NON-NLS-1$
					message.getParam("extension"), message.getParam("name")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("removeExtensionFromDirectory"))
		{
			profile.removeExtensionFromDirectory(message.getParam("directory"),  //$NON-NLS-1$
					message.getParam("extension")); //$NON-NLS-1$
		}
		else if(type.equals("setExtensionDirectoryOwner"))
		{
			profile.setExtensionDirectoryOwner(message.getParam("directory"), message.getParam("owner")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(type.equals("addPermissionToExtensionDirectory"))
		{
			// A new permission starts with all three flags false.
			// updateExtensionDirectoryPermission sets admin, addExtension and removeExtension
			// later.
			profile.addPermissionToExtensionDirectory(message.getParam("directory"), //$NON-NLS-1$
					message.getParam("user"), false, false, false); //$NON-NLS-1$
		}
		else if(type.equals("removePermissionFromExtensionDirectory"))
		{
			profile.removePermissionFromExtensionDirectory(message.getParam("directory"),  //$NON-NLS-1$
					message.getParam("user")); //$NON-NLS-1$
		}
		else if(type.equals("updateExtensionDirectoryPermission"))
		{
			// Each of the three flags becomes false unless its parameter reads "true".
			profile.updateExtensionDirectoryPermission(message.getParam("directory"), message.getParam("user"), //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("admin")), //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("addExtension")), //$NON-NLS-1$
					Boolean.parseBoolean(message.getParam("removeExtension"))); //$NON-NLS-1$
		}
		else if (type.equals("removeUserAvailabilityStatus"))
		{
			profile.removeUserAvailabilityStatus(message.getParam("name")); //$NON-NLS-1$
		}
		else if (type.equals("renameUserAvailabilityStatus"))
		{
			profile.renameUserAvailabilityStatus(message.getParam("oldName"), message.getParam("newName")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (type.equals("updateUserAvailabilityStatusType"))
		{
			// The type string goes through translateUserAvailabilityStatusType, so unknown values
			// become AVAILABLE.
			profile.updateUserAvailabilityStatusType(message.getParam("status"), translateUserAvailabilityStatusType(message.getParam("type"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (type.equals("addUserAvailabilityStatus"))
		{
			profile.addUserAvailabilityStatus(message.getParam("status"), translateUserAvailabilityStatusType(message.getParam("type"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (type.equals("addOugoingCallHistoryItem"))
		{
			// The outgoing item carries an id, which updateOutgoingCallHistoryItemCallerId later
			// uses to find it. Incoming and missed items carry a name instead.
			profile.addOutgoingCallHistoryItem(message.getParam("id"), message.getParam("number"), message.getParam("extension")); //$NON-NLS-1$
		}
		else if (type.equals("addIncomingCallHistoryItem"))
		{
			profile.addIncomingCallHistoryItem(message.getParam("name"), message.getParam("number"), message.getParam("extension")); //$NON-NLS-1$
		}
		else if (type.equals("addMissedCallHistoryItem"))
		{
			profile.addMissedCallHistoryItem(message.getParam("name"), message.getParam("number"), message.getParam("extension")); //$NON-NLS-1$
		}
		else if (type.equals("updateOutgoingCallHistoryItemCallerId"))
		{
			profile.updateOutgoingCallHistoryItemCallerId(message.getParam("id"), message.getParam("number")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (type.equals("addInboxVoiceMailItem"))
		{
			// Only inbox items carry the popupNotification flag; the old, work, family and friends
			// folders are added without it.
			profile.addInboxVoiceMailItem(message.getParam("id"), message.getParam("callerIdName"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdNumber"), message.getParam("duration"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("extension"), Long.parseLong(message.getParam("time")),  //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getParam("popupNotification"))); //$NON-NLS-1$
		}
		else if (type.equals("addOldVoiceMailItem"))
		{
			profile.addOldVoiceMailItem(message.getParam("id"), message.getParam("callerIdName"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdNumber"), message.getParam("duration"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("extension"), Long.parseLong(message.getParam("time"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (type.equals("addWorkVoiceMailItem"))
		{
			profile.addWorkVoiceMailItem(message.getParam("id"), message.getParam("callerIdName"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdNumber"), message.getParam("duration"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("extension"), Long.parseLong(message.getParam("time"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (type.equals("addFamilyVoiceMailItem"))
		{
			profile.addFamilyVoiceMailItem(message.getParam("id"), message.getParam("callerIdName"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdNumber"), message.getParam("duration"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("extension"), Long.parseLong(message.getParam("time"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (type.equals("addFriendsVoiceMailItem"))
		{
			profile.addFriendsVoiceMailItem(message.getParam("id"), message.getParam("callerIdName"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("callerIdNumber"), message.getParam("duration"),  //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("extension"), Long.parseLong(message.getParam("time"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (type.equals("removeInboxVoiceMailItem"))
		{
			// Single voicemail items are removed by id, while the clear branches below empty a
			// whole folder for one extension.
			profile.removeInboxVoiceMailItem(message.getParam("id")); //$NON-NLS-1$
		}
		else if (type.equals("removeOldVoiceMailItem"))
		{
			profile.removeOldVoiceMailItem(message.getParam("id")); //$NON-NLS-1$
		}
		else if (type.equals("removeWorkVoiceMailItem"))
		{
			profile.removeWorkVoiceMailItem(message.getParam("id")); //$NON-NLS-1$
		}
		else if (type.equals("removeFamilyVoiceMailItem"))
		{
			profile.removeFamilyVoiceMailItem(message.getParam("id")); //$NON-NLS-1$
		}
		else if (type.equals("removeFriendsVoiceMailItem"))
		{
			profile.removeFriendsVoiceMailItem(message.getParam("id")); //$NON-NLS-1$
		}
		else if (type.equals("clearInboxVoiceMail"))
		{
			// Empties the inbox folder for the extension named in the message.
			profile.clearInboxVoiceMail(message.getParam("extension")); //$NON-NLS-1$
		}
		else if (type.equals("clearOldVoiceMail"))
		{
			profile.clearOldVoiceMail(message.getParam("extension")); //$NON-NLS-1$
		}
		else if (type.equals("clearWorkVoiceMail"))
		{
			profile.clearWorkVoiceMail(message.getParam("extension")); //$NON-NLS-1$
		}
		else if (type.equals("clearFamilyVoiceMail"))
		{
			profile.clearFamilyVoiceMail(message.getParam("extension")); //$NON-NLS-1$
		}
		else if (type.equals("clearFriendsVoiceMail"))
		{
			profile.clearFriendsVoiceMail(message.getParam("extension")); //$NON-NLS-1$
		}
		else if (type.equals("addContact"))
		{
			// Contacts are keyed by id, and updateContact and removeContact use the same id.
			profile.addContact(message.getParam("id"), message.getParam("firstName"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("lastName"), message.getParam("phoneNumber"), message.getParam("note")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else if (type.equals("updateContact"))
		{
			profile.updateContact(message.getParam("id"), message.getParam("firstName"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getParam("lastName"), message.getParam("phoneNumber"), message.getParam("note")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else if (type.equals("removeContact"))
		{
			profile.removeContact(message.getParam("id")); //$NON-NLS-1$
		}
	}
	
	/**
	 * @param status
	 * @return the call status that matches this string.
	 */
	public Call.CallStatus translateCallStatus(String status)
	{
		// Matching is exact and case-sensitive. Anything that is not one of the four names, such
		// as "ringing" in lower case or an unknown value, falls through to OUTSIDE_LINKED. A null
		// status throws NullPointerException.
		if(status.equals("QUEUE_LINKED")) //$NON-NLS-1$
			return Call.CallStatus.QUEUE_LINKED;
		else if(status.equals("LOCAL_LINKED")) //$NON-NLS-1$
			return Call.CallStatus.LOCAL_LINKED;
		else if(status.equals("RINGING")) //$NON-NLS-1$
			return Call.CallStatus.RINGING;
		else if(status.equals("PENDING")) //$NON-NLS-1$
			return Call.CallStatus.PENDING;
		else
			return Call.CallStatus.OUTSIDE_LINKED;
	}
	
	/**
	 * @return The availability status type from the given String status type. 
	 */
	public UserAvailabilityStatus.UserAvailabilityStatusType translateUserAvailabilityStatusType(String type)
	{
		// Only the exact strings "OUT" and "UNAVAILABLE" select those types. Every other non-null
		// string, including "AVAILABLE" itself, yields AVAILABLE.
		if(type.equals("OUT")) //$NON-NLS-1$
			return UserAvailabilityStatus.UserAvailabilityStatusType.OUT;
		else if(type.equals("UNAVAILABLE")) //$NON-NLS-1$
			return UserAvailabilityStatus.UserAvailabilityStatusType.UNAVAILABLE;
		else
			return UserAvailabilityStatus.UserAvailabilityStatusType.AVAILABLE;
	}
	
	/**
	 * An inner (non-static) class, so every instance is tied to the BroadcastListener that created
	 * it. Equality uses the caller-id name and number plus that enclosing listener; the time is
	 * stored but plays no part in equality.
	 */
	private class CallNotification
	{
		private String callerIdName;
		private String callerIdNumber;
		private long time;
		
		/**
		 * Constructor.
		 */
		public CallNotification(String callerIdName, String callerIdNumber, long time)
		{
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			this.time = time;
		}
		
		/**
		 * @return The time that this call notification happened.
		 */
		public long getTime()
		{
			return time;
		}
		
		/**
		 * Combines the enclosing listener's hash with the name and number hashes, using the prime
		 * 31 and treating null as 0. time is left out so that equal notifications always hash
		 * alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result
					+ ((callerIdName == null) ? 0 : callerIdName.hashCode());
			result = prime * result
					+ ((callerIdNumber == null) ? 0 : callerIdNumber.hashCode());
			return result;
		}

		/**
		 * Two notifications are equal when both belong to the same listener and have equal
		 * caller-id names and numbers, where null matches only null. Their times may differ.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Comparing runtime classes, not using instanceof, keeps equality symmetric if a
			// subclass is ever compared.
			if (getClass() != obj.getClass())
				return false;
			CallNotification other = (CallNotification) obj;
			// Notifications created by different listener instances are never equal, even when
			// their caller ids match.
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (callerIdName == null) {
				if (other.callerIdName != null)
					return false;
			} else if (!callerIdName.equals(other.callerIdName))
				return false;
			if (callerIdNumber == null) {
				if (other.callerIdNumber != null)
					return false;
			} else if (!callerIdNumber.equals(other.callerIdNumber))
				return false;
			return true;
		}

		/**
		 * Gives hashCode and equals access to the enclosing listener instance.
		 */
		private BroadcastListener getOuterType() {
			return BroadcastListener.this;
		}
	}
}
