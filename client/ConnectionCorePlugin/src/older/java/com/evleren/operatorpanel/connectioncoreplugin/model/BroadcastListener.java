/*
 * Turns messages pushed by the server into updates on one Profile and, for a few message types,
 * into warning dialogs or a popup URL on the SWT UI thread. The constructor stores the profile and
 * registers the instance as the connection's broadcast listener, so connectionLost and
 * broadcastReceived are the two entry points. broadcastReceived reads the message type, converts
 * the named string parameters with the standard parse methods and the two translate helpers at the
 * end, and hands them to the matching Profile methods. Server-driven logouts (shutdown, a removed
 * or renamed location or tenant, and removal or renaming of the user's own profile) disconnect the
 * profile and then warn the user. Types with no matching branch change nothing.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps no state beyond the profile. Model updates go to Profile on the calling thread. Only
 * dialogs and the popup URL are routed through Display, which is what lets this code run when the
 * callback does not arrive on the SWT UI thread.
 */
public class BroadcastListener implements ServerConnectionBroadcastListener{

	/**
	 * The profile every handler acts on. It is set once in the constructor and never reassigned
	 * here, so it must be non-null by the time any callback arrives.
	 */
	Profile profile = null;
	
	public BroadcastListener(Profile profile, ServerConnection connection){
		this.profile = profile;
		// profile is assigned before registering. A callback made from inside
		// setBroadcastListener, or right after it returns, therefore already finds a profile to
		// act on.
		connection.setBroadcastListener(this);
	}
	
	/**
	 * Called with the exception that ended the link. It logs without a popup and disconnects with
	 * false, the same flag the lost-Asterisk branch uses; the server-driven logout branches pass
	 * true instead.
	 */
	@Override
	public void connectionLost(Exception e) {
		ConnectionCoreLog.logErrorNoPopup("Server connection lost.", e);
		profile.disconnect(false);
		//without automatic reconnect, let the user decide through the reconnect dialog
		if(profile.isAutoConnectEnabled() == false){
			// With auto-connect enabled nothing more happens here, and the reconnect dialog is not
			// opened.
			profile.openReconnectDialog();
		}
	}

	/**
	 * Dispatches through an if-else chain of exact, case-sensitive comparisons, so only the first
	 * matching branch runs. Boolean.parseBoolean gives false for null or any text other than true,
	 * in any letter case. Integer, Long and Double parsing throw NumberFormatException on null or
	 * malformed text, and that exception leaves this method.
	 */
	@Override
	public void broadcastReceived(SocketMessageParser parser) {
		String type = parser.getType();
		if(type.equals("asteriskConnectionLost")){
			// Disconnects with false, as connectionLost does, rather than the true used by the
			// shutdown and removal branches.
			profile.disconnect(false);
			if(profile.isAutoConnectEnabled() == false){
				// syncExec blocks this thread until the runnable has run on the UI thread. A JFace
				// dialog's open also blocks until the dialog is closed. As a result,
				// broadcastReceived does not return until the user presses OK.
				Display.getDefault().syncExec(new Runnable(){
					public void run(){
						// Arguments in order: no parent shell, the title, no title image, the
						// message, the warning icon, a single OK button, and index 0, which makes
						// that button the default.
						MessageDialog dialog = new MessageDialog(
								null,
								"Asterisk Server Down",
								null,
								"The connection to the Asterisk server has been lost and will attempt to be re-established regardless of the auto-reconnect settings." +
								" Services provided by the server will not be available until the connection is re-established.",
								MessageDialog.WARNING,
								new String[]{"OK"},
								0
								);
						dialog.open();
					}
				});
			}
		}
		else if(type.equals("reconnect")){
			// Runs reconnectAfterDelay on a new thread, so broadcastReceived returns at once
			// instead of waiting for the 15000 delay to pass.
			new Thread(){
				public void run(){
					profile.reconnectAfterDelay(15000);
				}
			}.start();
		}
		else if(type.equals("shutdown")){
			// Disconnects before the dialog is posted, so the profile is already disconnected
			// whatever the user does with the dialog.
			profile.disconnect(true);
			// asyncExec only queues the dialog and returns. Unlike the other logout branches, this
			// one does not hold up the calling thread while the dialog is open.
			Display.getDefault().asyncExec(new Runnable(){
				public void run(){
					MessageDialog dialog = new MessageDialog(
							null,
							"Server Shutdown",
							null,
							"The server has shutdown." +
							" It's ok to reconnect and check for a new version of the client application.",
							MessageDialog.WARNING,
							new String[]{"OK"},
							0
							);
					dialog.open();
				}
			});
		}
		else if(type.equals("locationRemove")){
			// Same pattern as the other logout branches: disconnect with true, then a blocking
			// warning through syncExec that tells the user to recreate the login.
			profile.disconnect(true);
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					MessageDialog dialog = new MessageDialog(
							null,
							"Location Removed",
							null,
							"The server location has been removed or the location's name has changed." +
							" Please remove this login and create a new one with the correct location.",
							MessageDialog.WARNING,
							new String[]{"OK"},
							0
							);
					dialog.open();
				}
			});
		}
		else if(type.equals("locationRenamed")){
			// Renamed and removed locations are handled alike; only the dialog title and wording
			// differ.
			profile.disconnect(true);
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					MessageDialog dialog = new MessageDialog(
							null,
							"Location Renamed",
							null,
							"The server location has been renamed or the location's name has changed." +
							" Please remove this login and create a new one with the correct location.",
							MessageDialog.WARNING,
							new String[]{"OK"},
							0
							);
					dialog.open();
				}
			});
		}
		else if(type.equals("tenantRemoved")){
			// Tenant removal and renaming follow the same disconnect-then-warn pattern as the
			// location branches.
			profile.disconnect(true);
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					MessageDialog dialog = new MessageDialog(
							null,
							"Tenant Removed",
							null,
							"The server tenant has been removed or the tenant's name has changed." +
							" Please remove this login and create a new one with the correct tenant.",
							MessageDialog.WARNING,
							new String[]{"OK"},
							0
							);
					dialog.open();
				}
			});
		}
		else if(type.equals("tenantRenamed")){
			profile.disconnect(true);
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					MessageDialog dialog = new MessageDialog(
							null,
							"Tenant Renamed",
							null,
							"The server tenant has been renamed or the tenant's name has changed." +
							" Please remove this login and create a new one with the correct tenant.",
							MessageDialog.WARNING,
							new String[]{"OK"},
							0
							);
					dialog.open();
				}
			});
		}
		else if(type.equals("profileRemoved")){
			//if my profile has been removed immediately disconnect
			if(profile.getUserName().equals((String)parser.getParam("profile"))){
				// Reached only when the removed name equals this profile's user name. If the
				// profile parameter is missing, String.equals returns false and the message goes
				// to the else branch instead.
				profile.disconnect(true);
				Display.getDefault().syncExec(new Runnable(){
					public void run(){
						MessageDialog dialog = new MessageDialog(
								null,
								"Profile Removed",
								null,
								"Your user account has been removed or the user account name has changed." +
								" Please remove this login and create a new one with the correct user name.",
								MessageDialog.WARNING,
								new String[]{"OK"},
								0
								);
						dialog.open();
					}
				});
			}
			//if we are not removing ourselves just remove them from our list
			else{
				// Another user's profile was removed, so only the local list changes and the
				// connection stays up.
				profile.removeProfile((String)parser.getParam("profile"));
			}
		}
		else if(type.equals("profileRenamed")){
			//if my profile has been renamed immediately disconnect
			if(profile.getUserName().equals((String)parser.getParam("oldName"))){
				// The check is against oldName. If this account was renamed, the login no longer
				// matches, so the profile disconnects and the user is warned. Otherwise the else
				// branch applies the rename to the local list.
				profile.disconnect(true);
				Display.getDefault().syncExec(new Runnable(){
					public void run(){
						MessageDialog dialog = new MessageDialog(
								null,
								"Profile Name Changed",
								null,
								"Your user account name has changed." +
								" Please remove this login and create a new one with the correct user name.",
								MessageDialog.WARNING,
								new String[]{"OK"},
								0
								);
						dialog.open();
					}
				});
			}
			//if we are not renaming ourselves just rename them in our list
			else{
				profile.renameProfile(
						(String)parser.getParam("oldName"), 
						(String)parser.getParam("newName")
						);
			}
		}
		else if(type.equals("extensionRemoved")){
			// Extension removal and renaming are keyed by the extension name as sent. The
			// local-extension types below call the separate removeLocalExtension and
			// addLocalExtensionDynamic methods instead.
			profile.removeExtension(parser.getParam("extension"));
		}
		else if(type.equals("extensionRenamed")){
			profile.renameExtension(
					parser.getParam("oldName"),
					parser.getParam("newName")
					);
		}
		else if(type.equals("extensionRemovedFromProfile")){
			profile.removeLocalExtension((String)parser.getParam("extension"));
		}
		else if(type.equals("extensionAddedToProfile")){
			// Uses the Dynamic add variant, as the addQueue and addMeetMeRoom branches also do.
			profile.addLocalExtensionDynamic((String)parser.getParam("extension"));
		}
		else if(type.equals("extensionNameUpdated")){
			profile.updateExtensionName(
					(String)parser.getParam("extension"),
					(String)parser.getParam("name")
					);
		}
		else if(type.equals("addExtension")){
			// Every argument is parsed before addRemoteExtension runs. agentLoggedIn becomes false
			// unless the text is true. A returnTime that is not a long throws, and then no
			// extension is added.
			profile.addRemoteExtension(
					(String)parser.getParam("extension"),
					(String)parser.getParam("name"),
					(String)parser.getParam("email"),
					(String)parser.getParam("status"),
					(String)parser.getParam("note"),
					Boolean.parseBoolean((String)parser.getParam("agentLoggedIn")),
					Long.parseLong((String)parser.getParam("returnTime"))
					);
		}
		else if(type.equals("addExtensionJabberUser")){
			profile.addExtensionJabberUser(
					(String)parser.getParam("extension"),
					(String)parser.getParam("jabberUserName")
					);
		}
		else if(type.equals("removeExtensionJabberUser")){
			profile.removeExtensionJabberUser(
					(String)parser.getParam("extension"), 
					(String)parser.getParam("jabberUserName")
					);
		}
		else if(type.equals("removeQueue")){
			profile.removeQueue(parser.getParam("queue"));
		}
		else if(type.equals("renameQueue")){
			profile.renameQueue(
					(String)parser.getParam("oldName"),
					(String)parser.getParam("newName")
					);
		}
		else if(type.equals("addQueue")){
			// Arguments are evaluated before addQueueDynamic runs. One malformed number, for
			// example an averageHoldTime of "n/a", therefore aborts the branch before the queue is
			// added and before any alarm is read.
			profile.addQueueDynamic(
					(String)parser.getParam("queue"),
					Integer.parseInt(parser.getParam("abandonedCallNum")),
					Integer.parseInt(parser.getParam("completedCallNum")),
					Integer.parseInt(parser.getParam("averageHoldTime")),
					Integer.parseInt(parser.getParam("max")),
					Integer.parseInt(parser.getParam("serviceLevel")),
					Double.parseDouble(parser.getParam("serviceLevelPerf")),
					Integer.parseInt(parser.getParam("weight")),
					Boolean.parseBoolean(parser.getParam("display"))
					);
			
			// Alarms arrive as repeated alarm tags indexed from 0 to getTagCount minus 1; a count
			// of 2 reads indices 0 and 1. With no alarm tags the list stays empty, and
			// updateQueueAlarms still receives it.
			ArrayList<QueueAlarm> alarmList = new ArrayList<QueueAlarm>();
			int tagCount = parser.getTagCount("alarm");
			for(int i = 0; i < tagCount; i++){
				// The type text must match a QueueAlarm.Type constant name exactly, or valueOf
				// throws IllegalArgumentException and stops the branch. lower and upper must parse
				// as ints.
				alarmList.add(new QueueAlarm(
						parser.getTagParam("alarm", i, "name"),
						QueueAlarm.Type.valueOf(parser.getTagParam("alarm", i, "type")),
						Boolean.parseBoolean(parser.getTagParam("alarm", i, "on")),
						Integer.parseInt(parser.getTagParam("alarm", i, "lower")),
						Integer.parseInt(parser.getTagParam("alarm", i, "upper")),
						parser.getTagParam("alarm", i, "color")));
			}
			// Runs after addQueueDynamic, so the queue the alarms are attached to has already been
			// added.
			profile.updateQueueAlarms(parser.getParam("queue"), alarmList);
		}
		else if(type.equals("updateQueueDisplayStatus")){
			profile.updateQueueDisplay(
					(String)parser.getParam("queue"), 
					Boolean.parseBoolean((String)parser.getParam("display"))
					);
		}
		else if(type.equals("updateQueueAlarms")){
			// Same alarm parsing as in the addQueue branch, but only the queue's alarm list is
			// replaced; no queue is created.
			ArrayList<QueueAlarm> queueAlarms = new ArrayList<QueueAlarm>();
			int alarmCount = parser.getTagCount("alarm");
			for(int i = 0; i < alarmCount; i++){
				queueAlarms.add(new QueueAlarm(
						(String)parser.getTagParam("alarm", i, "name"), 
						QueueAlarm.Type.valueOf((String)parser.getTagParam("alarm", i, "type")), 
						Boolean.parseBoolean((String)parser.getTagParam("alarm", i, "on")), 
						Integer.parseInt((String)parser.getTagParam("alarm", i, "lower")), 
						Integer.parseInt((String)parser.getTagParam("alarm", i, "upper")),
						(String)parser.getTagParam("alarm", i, "color")
						));
			}
			profile.updateQueueAlarms((String)parser.getParam("queue"), queueAlarms);
		}
		else if(type.equals("updateExtensionDirectoryPermissionName")){
			// Takes three names: the directory, then the old and new names that
			// renameExtensionDirectoryPermission receives in that order.
			profile.renameExtensionDirectoryPermission(
					(String)parser.getParam("directory"), 
					(String)parser.getParam("oldName"), 
					(String)parser.getParam("newName")
					);
		}
		else if(type.equals("updateProfileJabberLogin")){
			// port must parse as an int. On a parse failure the branch stops before
			// reconnectToJabberServer is called, so the profile keeps its current Jabber login.
			profile.reconnectToJabberServer(
					(String)parser.getParam("host"),
					(String)parser.getParam("domain"),
					(String)parser.getParam("resource"), 
					Integer.parseInt((String)parser.getParam("port")),
					(String)parser.getParam("userName"),
					(String)parser.getParam("password")
					);
		}
		else if(type.equals("setExtensionStatusColors")){
			// Passes the whole parser, so setExtensionStateColors reads its own parameters from
			// the message.
			profile.setExtensionStateColors(parser);
		}
		else if(type.equals("updateCanViewEveryone")){
			// canViewEveryone becomes false unless the parameter text is true.
			profile.setCanViewEveryone(
					Boolean.parseBoolean((String)parser.getParam("canViewEveryone")));
		}
		else if(type.equals("profileAdded")){
			profile.addProfile(
					(String)parser.getParam("profile"),
					(String)parser.getParam("jabberUserName"));
		}
		else if(type.equals("popupCall")){
			// Caller-ID popups depend on the CIDPopupEnable preference; when that preference is
			// false, this message is dropped.
			if(Activator.getDefault().getPreferenceStore().getBoolean("CIDPopupEnable")){
				profile.openCallerIdPopup(
						(String)parser.getParam("extension"),
						(String)parser.getParam("CIDName"),
						(String)parser.getParam("CIDNumber"),
						Boolean.parseBoolean((String)parser.getParam("localCall")));
			}
		}
		else if(type.equals("setMaskJabberUserNameWithProfile")){
			// enabled is read the same way as for the button toggles below: anything other than
			// true turns the mask off.
			profile.setMaskJabberUserNameWithProfile(
					Boolean.parseBoolean((String)parser.getParam("enabled")));
		}
		else if(type.equals("setJabberUserProfileMapEntry")){
			profile.setJabberUserProfileMapEntry(
					(String)parser.getParam("profile"),
					(String)parser.getParam("jabberUserName"));
		}
		else if(type.equals("removeJabberUserProfileMapEntry")){
			profile.removeJabberUserProfileMapEntry(
					(String)parser.getParam("profile"));
		}
		else if(type.equals("setHoldExtensionButtonEnabled")){
			// Each button toggle below reads one enabled parameter and forwards it to its own
			// setter. A missing or non-true value disables that button.
			profile.setHoldExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setParkExtensionButtonEnabled")){
			profile.setParkExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setRecordExtensionButtonEnabled")){
			profile.setRecordExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setHangupExtensionButtonEnabled")){
			profile.setHangupExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setCellPhoneExtensionButtonEnabled")){
			profile.setCellPhoneExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setVoiceMailExtensionButtonEnabled")){
			profile.setVoiceMailExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setAgentExtensionButtonEnabled")){
			profile.setAgentExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setEmailExtensionButtonEnabled")){
			profile.setEmailExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setChatExtensionButtonEnabled")){
			profile.setChatExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setMuteExtensionButtonEnabled")){
			profile.setMuteExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setBargeExtensionButtonEnabled")){
			profile.setBargeExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled")));
		}
		else if(type.equals("setDoNotDisturbExtensionButtonEnabled")){
			profile.setDoNotDisturbExtensionButtonEnabled(
					Boolean.parseBoolean(parser.getParam("enabled"))
					);
		}
		else if(type.equals("newAssistedTransfer")){
			// Parameters are passed as strings without conversion. assistedTransferRemoved later
			// receives only the id, so the id is what ties the two messages together.
			profile.newAssistedTransfer(
					parser.getParam("id"),
					parser.getParam("from"),
					parser.getParam("to"),
					parser.getParam("callerIdName"),
					parser.getParam("callerIdNumber")
					);
		}
		else if(type.equals("assistedTransferRemoved")){
			profile.assistedTransferRemoved(
					parser.getParam("id")
					);
		}
		else if(type.equals("addCallToExtension")){
			// The call is recorded first. The lines after it only decide whether to open the popup
			// URL as well; they do not change the call just added.
			profile.addCallToExtension(
					(String)parser.getParam("extension"),
					(String)parser.getParam("id"),
					(String)parser.getParam("linkedChannelId"),
					(String)parser.getParam("talkingToName"),
					(String)parser.getParam("talkingToNumber"), 
					translateCallStatus((String)parser.getParam("callStatus")),
					Boolean.parseBoolean((String)parser.getParam("recording")),
					Long.parseLong((String)parser.getParam("linkedTime")), 
					Boolean.parseBoolean((String)parser.getParam("inConference")), 
					Boolean.parseBoolean((String)parser.getParam("spy")),
					Boolean.parseBoolean((String)parser.getParam("muted")),
					(String)parser.getParam("userNumber"),
					(String)parser.getParam("roomNumber"));
			
			// Translated again for the popup decision. The same string yields the same status that
			// was passed to addCallToExtension.
			com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus callStatus = 
				translateCallStatus((String)parser.getParam("callStatus"));
			boolean inConference = Boolean.parseBoolean((String)parser.getParam("inConference"));
			// True when getLocalExtension finds this extension on the profile. Calls on any other
			// extension never open a popup.
			boolean isLocalExtension = profile.getLocalExtension((String)parser.getParam("extension")) == null ? false : true;
			boolean isLocalLinked = 
				callStatus == com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus.LOCAL_LINKED ? true : false;
			boolean isRinging = 
				callStatus == com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus.RINGING ? true : false;
			// Starts from the PopupOnIncomingOfficeCall preference. When that preference is true,
			// both office-call cases below are allowed.
			boolean popupOnOfficeCall = Activator.getDefault().getPreferenceStore().getBoolean("PopupOnIncomingOfficeCall");
			//without office call popups, skip calls ringing from or linked to a local extension
			if(!popupOnOfficeCall){
				// For a ringing call, the popup is suppressed only when ringingFromLocalExtension
				// is true.
				if(isRinging){
					popupOnOfficeCall = Boolean.parseBoolean(parser.getParam("ringingFromLocalExtension")) ? false : true;
				}
				else{
					// For any other status, the popup is suppressed only when the call is
					// LOCAL_LINKED.
					popupOnOfficeCall = isLocalLinked ? false : true;
				}
			}
			// Ringing mode: the PopupURLOn preference is ringing and the status is RINGING.
			boolean popupOnRinging = 
				Activator.getDefault().getPreferenceStore().getString("PopupURLOn").equals("ringing") &&
				callStatus == com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus.RINGING ?
					true : false;
			// Answer mode: PopupURLOn is answer, incomingCall is true, and the status is
			// LOCAL_LINKED, OUTSIDE_LINKED or QUEUE_LINKED. A PENDING call satisfies neither mode.
			boolean popupOnAnswer = 
				(Activator.getDefault().getPreferenceStore().getString("PopupURLOn").equals("answer") &&
				Boolean.parseBoolean((String)parser.getParam("incomingCall"))) &&
				(callStatus == com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus.LOCAL_LINKED ||
				callStatus == com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus.OUTSIDE_LINKED ||
				callStatus == com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus.QUEUE_LINKED) ?
					true : false;
					
			// A final local so the anonymous Runnable can read it. It refers to the same parser
			// object, which popupURL reads later on the UI thread.
			final SocketMessageParser messageCopy = parser;
			// Example: a local extension, not in conference, PopupOnIncomingOfficeCall false,
			// PopupURLOn set to answer, incomingCall true, status OUTSIDE_LINKED. The status is
			// not ringing and not LOCAL_LINKED, so the office check passes, answer mode holds, and
			// the popup is queued. With status LOCAL_LINKED instead, the office check fails and
			// nothing opens.
			if(!inConference &&
					isLocalExtension &&
					popupOnOfficeCall &&
					(popupOnRinging ||
					popupOnAnswer)){
				// asyncExec queues the popup, so broadcastReceived returns without waiting for
				// popupURL.
				Display.getDefault().asyncExec(new Runnable(){
					public void run(){
						profile.popupURL(messageCopy);
					}
				});
			}
		}
		else if(type.equals("removeCallFromExtension")){
			// onlyIfPending is forwarded as a flag and is false unless the parameter text is true.
			profile.removeCallFromExtension(
					(String)parser.getParam("extension"),
					(String)parser.getParam("id"),
					Boolean.parseBoolean((String)parser.getParam("onlyIfPending")));
		}
		else if(type.equals("updateLinkedChannelCallerId")){
			profile.updateLinkedChannelCallerId(
					(String)parser.getParam("extension"),
					(String)parser.getParam("id"),
					(String)parser.getParam("callerIdName"),
					(String)parser.getParam("callerIdNumber"));
		}
		else if(type.equals("updateChannelId")){
			// No extension is given here. updateCallId below names the extension along with the
			// old and new id.
			profile.updateChannelId(
					(String)parser.getParam("oldId"),
					(String)parser.getParam("newId"));
		}
		else if(type.equals("updateSipRegistrationStatus")){
			// The following status updates each pair an extension with one flag parsed from its
			// own parameter name.
			profile.updateExtensionsSipRegistrationStatus(
					(String)parser.getParam("extension"),
					Boolean.parseBoolean((String)parser.getParam("registered")));
		}
		else if(type.equals("updateDoNotDisturbStatus")){
			profile.updateExtensionsDoNotDisturbStatus(
					(String)parser.getParam("extension"),
					Boolean.parseBoolean((String)parser.getParam("doNotDisturb")));
		}
		else if(type.equals("updateExtensionAgentStatus")){
			profile.updateExtensionsAgentStatus(
					(String)parser.getParam("extension"),
					Boolean.parseBoolean((String)parser.getParam("status")));
		}
		else if(type.equals("updateRingingStatus")){
			profile.updateExtensionsRingingStatus(
					(String)parser.getParam("extension"),
					Boolean.parseBoolean((String)parser.getParam("ringing")));
		}
		else if(type.equals("updateCallPendingStatus")){
			profile.updateExtensionsCallPendingStatus(
					(String)parser.getParam("extension"),
					Boolean.parseBoolean((String)parser.getParam("callPending")));
		}
		else if(type.equals("updateCallId")){
			profile.updateCallId(
					(String)parser.getParam("extension"),
					(String)parser.getParam("oldId"),
					(String)parser.getParam("newId"));
		}
		else if(type.equals("updateOutboundCallerID")){
			// The outbound caller ID is addressed by extension and call id, like
			// updateLinkedChannelCallerId above.
			profile.updateOutboundCallerID(
					(String)parser.getParam("extension"),
					(String)parser.getParam("id"),
					(String)parser.getParam("callerIdName"),
					(String)parser.getParam("callerIdNumber"));
		}
		else if(type.equals("updateExtensionUserAvailabilityStatus")){
			profile.updateExtensionUserAvailabilityStatus(
					(String)parser.getParam("extension"), 
					(String)parser.getParam("userAvailabilityStatus"));
		}
		else if(type.equals("setExtensionStatusNote")){
			// The note passes through Utilities.unmaskNewLines before it reaches the profile.
			profile.updateExtensionStatusNote(
					(String)parser.getParam("extension"),
					Utilities.unmaskNewLines((String)parser.getParam("note")));
		}
		else if(type.equals("setExtensionStatusReturnTime")){
			// time must parse as a long; otherwise the exception stops the update and the return
			// time is left unchanged.
			profile.updateExtensionReturnTime(
					(String)parser.getParam("extension"),
					Long.parseLong(parser.getParam("time")));
		}
		else if(type.equals("addMemberToExtension")){
			// Membership is keyed by extension, queue and location; removal below takes the same
			// three values.
			profile.addMemberToExtension(
					(String)parser.getParam("extension"),
					(String)parser.getParam("queue"),
					(String)parser.getParam("location"));
		}
		else if(type.equals("removeMemberFromExtension")){
			profile.removeMemberFromExtension(
					(String)parser.getParam("extension"),
					(String)parser.getParam("queue"),
					(String)parser.getParam("location"));
		}
		else if(type.equals("addAgentToExtension")){
			profile.addAgentToExtension(
					(String)parser.getParam("extension"),
					(String)parser.getParam("agent"));
		}
		else if(type.equals("removeAgentFromExtension")){
			profile.removeAgentFromExtension(
					(String)parser.getParam("extension"),
					(String)parser.getParam("agent"));
		}
		else if(type.equals("addParkedCall")){
			// All fields pass through as strings except parkTime, which must parse as a long
			// before addParkedCall runs.
			profile.addParkedCall(
					(String)parser.getParam("id"),
					(String)parser.getParam("callerIdName"),
					(String)parser.getParam("callerIdNumber"),
					(String)parser.getParam("parkingName"),
					(String)parser.getParam("parkingExtension"),
					(String)parser.getParam("lotNumber"),
					(String)parser.getParam("note"),
					Long.parseLong((String)parser.getParam("parkTime")));
		}
		else if(type.equals("removeParkedCall")){
			profile.removeParkedCall(
					(String)parser.getParam("id"));
		}
		else if(type.equals("setParkedCallNote")){
			profile.setParkedCallNote(
					(String)parser.getParam("id"),
					(String)parser.getParam("note"));
		}
		else if(type.equals("startCallRecording")){
			// Starting and stopping a recording share one setter and differ only in the true or
			// false passed.
			profile.setCallRecordingStatus(
					(String)parser.getParam("extension"),
					(String)parser.getParam("id"),
					true
					);
		}
		else if(type.equals("stopCallRecording")){
			profile.setCallRecordingStatus(
					(String)parser.getParam("extension"),
					(String)parser.getParam("id"),
					false
					);
		}
		else if(type.equals("addHeldCall")){
			// heldTime must parse as a long. Held calls are later addressed by id alone, as the
			// remove, caller-ID and note branches below show.
			profile.addHeldCall(
					(String)parser.getParam("id"),
					(String)parser.getParam("callerIdName"),
					(String)parser.getParam("callerIdNumber"),
					(String)parser.getParam("note"),
					Long.parseLong((String)parser.getParam("heldTime")));
		}
		else if(type.equals("removeHeldCall")){
			profile.removeHeldCall(
					(String)parser.getParam("id"));
		}
		else if(type.equals("updateHeldChannelCallerId")){
			profile.updateHeldChannelCallerId(
					(String)parser.getParam("id"),
					(String)parser.getParam("callerIdName"),
					(String)parser.getParam("callerIdNumber"));
		}
		else if(type.equals("setHeldCallNote")){
			profile.setHeldCallNote(
					(String)parser.getParam("id"),
					(String)parser.getParam("note"));
		}
		else if(type.equals("setCallMuted")){
			// Call muting is addressed by extension and call id. The MeetMe mute branches below
			// use room and user numbers instead.
			profile.setCallMutedStatus(
					(String)parser.getParam("extension"), 
					(String)parser.getParam("id"),
					true);
		}
		else if(type.equals("setCallUnmuted")){
			profile.setCallMutedStatus(
					(String)parser.getParam("extension"),
					(String)parser.getParam("id"),
					false);
		}
		else if(type.equals("setMeetMeRoomUserMuted")){
			profile.setMeetMeRoomUserMuteStatus(
					(String)parser.getParam("roomNumber"),
					(String)parser.getParam("userNumber"),
					true);
		}
		else if(type.equals("setMeetMeRoomUserUnmuted")){
			profile.setMeetMeRoomUserMuteStatus(
					(String)parser.getParam("roomNumber"),
					(String)parser.getParam("userNumber"),
					false);
		}
		else if(type.equals("addMeetMeRoom")){
			// temp, display and privateMode each become false unless their text is true.
			profile.addMeetMeRoomDynamic(
					(String)parser.getParam("number"), 
					(String)parser.getParam("name"), 
					Boolean.parseBoolean((String)parser.getParam("temp")),
					Boolean.parseBoolean((String)parser.getParam("display")),
					(String)parser.getParam("owner"),
					Boolean.parseBoolean((String)parser.getParam("privateMode")));
		}
		else if(type.equals("removeMeetMeRoom")){
			profile.removeMeetmeRoom(
					(String)parser.getParam("number"));
		}
		else if(type.equals("renameMeetMeRoom")){
			profile.renameMeetMeRoom(
					(String)parser.getParam("roomNumber"), 
					(String)parser.getParam("name"));
		}
		else if(type.equals("renumberMeetMeRoom")){
			profile.renumberMeetMeRoom(
					(String)parser.getParam("oldNumber"), 
					(String)parser.getParam("newNumber"));
		}
		else if(type.equals("addUserToMeetMeRoom")){
			// duration must parse as a long, and muted becomes false unless its text is true.
			profile.addUserToMeetMeRoom(
					(String)parser.getParam("roomNumber"), 
					(String)parser.getParam("userNumber"), 
					(String)parser.getParam("channelId"), 
					(String)parser.getParam("callerIdName"), 
					(String)parser.getParam("callerIdNumber"),
					Long.parseLong((String)parser.getParam("duration")),
					Boolean.parseBoolean((String)parser.getParam("muted")));
		}
		else if(type.equals("removeUserFromMeetMeRoom")){
			profile.removeUserFromMeetMeRoom(
					(String)parser.getParam("roomNumber"),
					(String)parser.getParam("userNumber"));
		}
		else if(type.equals("updateMeetMeUserCallerId")){
			profile.updateMeetMeUserCallerId(
					(String)parser.getParam("room"),
					(String)parser.getParam("user"), 
					(String)parser.getParam("callerIdName"),
					(String)parser.getParam("callerIdNumber"));
		}
		else if(type.equals("updateMeetMeRoomDisplayStatus")){
			profile.updateMeetMeRoomDisplay(
					(String)parser.getParam("room"),
					Boolean.parseBoolean((String)parser.getParam("display")));
		}
		else if(type.equals("updateMeetMeRoomPrivateMode")){
			profile.updateMeetMeRoomPrivateMode(
					(String)parser.getParam("room"), 
					Boolean.parseBoolean((String)parser.getParam("privateMode")));
		}
		else if(type.equals("addCallToQueue")){
			// Queue calls are handled as channels: the message's id becomes the channel id, and
			// duration must parse as a long.
			profile.addChannelToQueue(
					(String)parser.getParam("queue"), 
					(String)parser.getParam("id"), 
					(String)parser.getParam("callerIdName"), 
					(String)parser.getParam("callerIdNumber"),
					Long.parseLong((String)parser.getParam("duration")));
		}
		else if(type.equals("removeCallFromQueue")){
			profile.removeChannelFromQueue(
					(String)parser.getParam("queue"), 
					(String)parser.getParam("id"));
		}
		else if(type.equals("updateQueueChannelCallerId")){
			profile.updateQueueChannelCallerId(
					(String)parser.getParam("queue"), 
					(String)parser.getParam("id"),
					(String)parser.getParam("callerIdName"), 
					(String)parser.getParam("callerIdNumber"));
		}
		else if(type.equals("updateQueueStatistics")){
			// Every statistic parses as an int except serviceLevelPerf, which parses as a double.
			// Any malformed value stops the update before it reaches the profile.
			profile.updateQueueStatistics(
					(String)parser.getParam("queue"), 
					Integer.parseInt((String)parser.getParam("abandonedCallNum")), 
					Integer.parseInt((String)parser.getParam("completedCallNum")), 
					Integer.parseInt((String)parser.getParam("averageHoldTime")), 
					Integer.parseInt((String)parser.getParam("max")), 
					Integer.parseInt((String)parser.getParam("serviceLevel")), 
					Double.parseDouble((String)parser.getParam("serviceLevelPerf")), 
					Integer.parseInt((String)parser.getParam("weight")));
		}
		else if(type.equals("addQueueMember")){
			// callsTaken, lastCallTime and penalty parse as ints; isDynamic and paused parse as
			// booleans.
			profile.addQueueMember(
					(String)parser.getParam("queue"), 
					(String)parser.getParam("location"), 
					(String)parser.getParam("agentName"), 
					Boolean.parseBoolean((String)parser.getParam("isDynamic")), 
					Integer.parseInt((String)parser.getParam("callsTaken")), 
					Integer.parseInt((String)parser.getParam("lastCallTime")), 
					Boolean.parseBoolean((String)parser.getParam("paused")), 
					Integer.parseInt((String)parser.getParam("penalty")), 
					(String)parser.getParam("status"),
					(String)parser.getParam("extension"));
		}
		else if(type.equals("removeQueueMember")){
			profile.removeQueueMember(
					(String)parser.getParam("queue"), 
					(String)parser.getParam("location"));
		}
		else if(type.equals("updateQueueMemberStatistics")){
			// Carries the same per-member values as addQueueMember except isDynamic, agentName and
			// extension.
			profile.updateQueueMemberStatistics(
					(String)parser.getParam("queue"), 
					(String)parser.getParam("location"), 
					Integer.parseInt((String)parser.getParam("callsTaken")), 
					Integer.parseInt((String)parser.getParam("lastCallTime")), 
					Boolean.parseBoolean((String)parser.getParam("paused")), 
					Integer.parseInt((String)parser.getParam("penalty")), 
					(String)parser.getParam("status"));
		}
		else if(type.equals("updateQueueMemberExtension")){
			profile.updateQueueMemberExtension(
					(String)parser.getParam("queue"),
					(String)parser.getParam("member"),
					(String)parser.getParam("extension"));
		}
		else if(type.equals("updateQueueMemberPausedStatus")){
			profile.updateQueueMemberPausedStatus(
					(String)parser.getParam("queue"),
					(String)parser.getParam("member"),
					Boolean.parseBoolean((String)parser.getParam("paused")));
		}
		else if(type.equals("addExtensionDirectory")){
			// Directories are named by name; the removal, renaming and membership branches below
			// refer to them by that name.
			profile.addExtensionDirectory(
					(String)parser.getParam("name"), 
					(String)parser.getParam("owner"));
		}
		else if(type.equals("removeExtensionDirectory")){
			profile.removeExtensionDirectory((String)parser.getParam("name"));
		}
		else if(type.equals("renameExtensionDirectory")){
			profile.renameExtensionDirectory(
				(String)parser.getParam("oldName"),
				(String)parser.getParam("newName"));
		}
		else if(type.equals("addExtensionToDirectory")){
			profile.addExtensionToDirectory(
				(String)parser.getParam("directory"), 
				(String)parser.getParam("extension"),
				(String)parser.getParam("name"));
		}
		else if(type.equals("removeExtensionFromDirectory")){
			profile.removeExtensionFromDirectory(
				(String)parser.getParam("directory"), 
				(String)parser.getParam("extension"));
		}
		else if(type.equals("setExtensionDirectoryOwner")){
			profile.setExtensionDirectoryOwner(
				(String)parser.getParam("directory"),
				(String)parser.getParam("owner"));
		}
		else if(type.equals("addPermissionToExtensionDirectory")){
			// Adds the user with three false flags, in the same positions where
			// updateExtensionDirectoryPermission passes admin, addExtension and removeExtension.
			// Those flags change only when that update arrives.
			profile.addPermissionToExtensionDirectory(
				(String)parser.getParam("directory"),
				(String)parser.getParam("user"),
				false,
				false,
				false);
		}
		else if(type.equals("removePermissionFromExtensionDirectory")){
			profile.removePermissionFromExtensionDirectory(
				(String)parser.getParam("directory"),
				(String)parser.getParam("user"));
		}
		else if(type.equals("updateExtensionDirectoryPermission")){
			// Each permission flag is false unless its text is true.
			profile.updateExtensionDirectoryPermission(
				(String)parser.getParam("directory"),
				(String)parser.getParam("user"),
				Boolean.parseBoolean((String)parser.getParam("admin")),
				Boolean.parseBoolean((String)parser.getParam("addExtension")),
				Boolean.parseBoolean((String)parser.getParam("removeExtension"))
				);
		}
		else if(type.equals("removeUserAvailabilityStatus")){
			profile.removeUserAvailabilityStatus((String)(parser.getParam("name")));
		}
		else if(type.equals("renameUserAvailabilityStatus")){
			profile.renameUserAvailabilityStatus(
				(String)parser.getParam("oldName"),
				(String)parser.getParam("newName"));
		}
		else if(type.equals("updateUserAvailabilityStatusType")){
			// The type text goes through translateUserAvailabilityStatusType, so any value other
			// than OUT or UNAVAILABLE becomes AVAILABLE.
			profile.updateUserAvailabilityStatusType(
				(String)parser.getParam("status"),
				translateUserAvailabilityStatusType((String)parser.getParam("type"))
				);
		}
		else if(type.equals("addUserAvailabilityStatus")){
			profile.addUserAvailabilityStatus(
				(String)parser.getParam("status"),
				translateUserAvailabilityStatusType((String)parser.getParam("type"))
					);
		}
		else if(type.equals("addOugoingCallHistoryItem")){
			// Outgoing items carry an id, which updateOutgoingCallHistoryItemCallerId later uses
			// to change the number. Incoming and missed items carry a name instead of an id.
			profile.addOutgoingCallHistoryItem(
				parser.getParam("id"),
				parser.getParam("number"),
				parser.getParam("extension"));
		}
		else if(type.equals("addIncomingCallHistoryItem")){
			profile.addIncomingCallHistoryItem(
				parser.getParam("name"),
				parser.getParam("number"),
				parser.getParam("extension"));
		}
		else if(type.equals("addMissedCallHistoryItem")){
			profile.addMissedCallHistoryItem(
				parser.getParam("name"),
				parser.getParam("number"),
				parser.getParam("extension"));
		}
		else if(type.equals("updateOutgoingCallHistoryItemCallerId")){
			profile.updateOutgoingCallHistoryItemCallerId(
					parser.getParam("id"),
					parser.getParam("number"));
		}
		else if(type.equals("addInboxVoiceMailItem")){
			// duration passes through as a string, while time must parse as a long. Only inbox
			// items carry the popupNotification flag.
			profile.addInboxVoiceMailItem(
					parser.getParam("id"),
					parser.getParam("callerIdName"),
					parser.getParam("callerIdNumber"),
					parser.getParam("duration"),
					parser.getParam("extension"),
					Long.parseLong(parser.getParam("time")),
					Boolean.parseBoolean(parser.getParam("popupNotification")));
		}
		else if(type.equals("addOldVoiceMailItem")){
			profile.addOldVoiceMailItem(
					parser.getParam("id"),
					parser.getParam("callerIdName"),
					parser.getParam("callerIdNumber"),
					parser.getParam("duration"),
					parser.getParam("extension"),
					Long.parseLong(parser.getParam("time")));
		}
		else if(type.equals("addWorkVoiceMailItem")){
			profile.addWorkVoiceMailItem(
					parser.getParam("id"),
					parser.getParam("callerIdName"),
					parser.getParam("callerIdNumber"),
					parser.getParam("duration"),
					parser.getParam("extension"),
					Long.parseLong(parser.getParam("time")));
		}
		else if(type.equals("addFamilyVoiceMailItem")){
			profile.addFamilyVoiceMailItem(
					parser.getParam("id"),
					parser.getParam("callerIdName"),
					parser.getParam("callerIdNumber"),
					parser.getParam("duration"),
					parser.getParam("extension"),
					Long.parseLong(parser.getParam("time")));
		}
		else if(type.equals("addFriendsVoiceMailItem")){
			profile.addFriendsVoiceMailItem(
					parser.getParam("id"),
					parser.getParam("callerIdName"),
					parser.getParam("callerIdNumber"),
					parser.getParam("duration"),
					parser.getParam("extension"),
					Long.parseLong(parser.getParam("time")));
		}
		else if(type.equals("removeInboxVoiceMailItem")){
			// Voicemail items are removed by id alone; the profile method named for the folder
			// chooses the folder.
			profile.removeInboxVoiceMailItem(
					parser.getParam("id")
					);
		}
		else if(type.equals("removeOldVoiceMailItem")){
			profile.removeOldVoiceMailItem(
					parser.getParam("id")
					);
		}
		else if(type.equals("removeWorkVoiceMailItem")){
			profile.removeWorkVoiceMailItem(
					parser.getParam("id")
					);
		}
		else if(type.equals("removeFamilyVoiceMailItem")){
			profile.removeFamilyVoiceMailItem(
					parser.getParam("id")
					);
		}
		else if(type.equals("removeFriendsVoiceMailItem")){
			profile.removeFriendsVoiceMailItem(
					parser.getParam("id")
					);
		}
		else if(type.equals("clearInboxVoiceMail")){
			// Clearing works per extension and per folder. Each clear branch passes only the
			// extension.
			profile.clearInboxVoiceMail(
					parser.getParam("extension")
					);
		}
		else if(type.equals("clearOldVoiceMail")){
			profile.clearOldVoiceMail(
					parser.getParam("extension")
					);
		}
		else if(type.equals("clearWorkVoiceMail")){
			profile.clearWorkVoiceMail(
					parser.getParam("extension")
					);
		}
		else if(type.equals("clearFamilyVoiceMail")){
			profile.clearFamilyVoiceMail(
					parser.getParam("extension")
					);
		}
		else if(type.equals("clearFrinedsVoiceMail")){
			// Clears the friends folder for one extension, like the four clear branches above it.
			profile.clearFriendsVoiceMail(
					parser.getParam("extension")
					);
		}
	}
	
	/**
	 * Maps the server's status text to Call.CallStatus with exact, case-sensitive matches. Any
	 * other text, including OUTSIDE_LINKED itself or "ringing" in lower case, becomes
	 * OUTSIDE_LINKED. A null status throws NullPointerException.
	 */
	public Call.CallStatus translateCallStatus(String status){
		if(status.equals("QUEUE_LINKED"))
			return Call.CallStatus.QUEUE_LINKED;
		else if(status.equals("LOCAL_LINKED"))
			return Call.CallStatus.LOCAL_LINKED;
		else if(status.equals("RINGING"))
			return Call.CallStatus.RINGING;
		else if(status.equals("PENDING"))
			return Call.CallStatus.PENDING;
		else
			return Call.CallStatus.OUTSIDE_LINKED;
	}
	
	/**
	 * Maps OUT and UNAVAILABLE exactly; every other value, such as "out" or an empty string,
	 * becomes AVAILABLE. A null type throws NullPointerException.
	 */
	public UserAvailabilityStatus.UserAvailabilityStatusType translateUserAvailabilityStatusType(String type){
		if(type.equals("OUT")){
			return UserAvailabilityStatus.UserAvailabilityStatusType.OUT;
		}
		else if(type.equals("UNAVAILABLE")){
			return UserAvailabilityStatus.UserAvailabilityStatusType.UNAVAILABLE;
		}
		else{
			return UserAvailabilityStatus.UserAvailabilityStatusType.AVAILABLE;
		}
	}
}
