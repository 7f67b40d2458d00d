package com.evleren.operatorpanel.connectioncoreplugin.model;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;
import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Holds the model for one server profile and drives its connect and disconnect cycle. Model
 * collections are replaced on every disconnect, so references to them do not survive a reconnect.
 */
public class Profile implements Preferences.IPropertyChangeListener {

	private Map<String,Extension> localExtensions = null;
	private Hashtable<String,Extension> remoteExtensions = null;
	private Hashtable<String,HeldCall> heldCalls = null;
	private Hashtable<String,ParkedCall> parkedCalls = null;
	private Hashtable<String,ExtensionDirectory> extensionDirectories = null;
	private Hashtable<String,UserAvailabilityStatus> userAvailabilityStatus = null;
	private Hashtable<String,Queue> queues = null;
	private Hashtable<String,MeetMeRoom> meetMeRooms = null;
	private Vector<String> profiles = null;
	private Hashtable<String,String> jabberUserNameToProfileMap = null;
	private ConcurrentHashMap<String,Contact> contacts = null;
	private Vector<CallHistoryItem> outgoingCallHistoryLog = null;
	private Vector<CallHistoryItem> incomingCallHistoryLog = null;
	private Vector<CallHistoryItem> missedCallHistoryLog = null;
	private Hashtable<String,VoiceMailItem> inboxVoiceMail = null;
	private Hashtable<String,VoiceMailItem> oldVoiceMail = null;
	private Hashtable<String,VoiceMailItem> workVoiceMail = null;
	private Hashtable<String,VoiceMailItem> familyVoiceMail = null;
	private Hashtable<String,VoiceMailItem> friendsVoiceMail = null;
	
	/**
	 * Null until set after connecting. They are disposed and set back to null on disconnect, so
	 * any reader must handle null.
	 */
	public Color unregisteredColor = null;
	public Color registeredColor = null;
	public Color ringingColor = null;
	public Color pendingColor = null;
	public Color localLinkedColor = null;
	public Color outsideLinkedColor = null;
	public Color queueLinkedColor = null;
	
	public Image unregisteredImage = null;
	public Image registeredImage = null;
	public Image ringingImage = null;
	public Image pendingImage = null;
	public Image localLinkedImage = null;
	public Image outsideLinkedImage = null;
	public Image queueLinkedImage = null;
	
	private Hashtable<String,PluginProfileViewDescriptor> disabledPluginProfileViews = null;
	
	private String name = null;
	private String host = null;
	private int port = 0;
	private String userName = null;
	private String password = null;
	private String location = null;
	private String tenant = null;

	private ServerConnection serverConnection = null;
	private BroadcastListener broadcastListener = null;
	private RequestHandler requestHandler = null;
	
	private ConnectionStatus connectionStatus = null;
	private String connectionStatusMessage = null;
	
	private Hashtable<String,Hashtable<String,Extension>> jabberUserToExtensionMap = null;
	
	private boolean fullLicense = false;
	private boolean autoConnectEnabled = false;
	private boolean lockSort = false;
	private boolean breakAutoConnect = false;
	
	/**
	 * Serializes connect and disconnect. Every exit path of both methods releases it before
	 * starting an AutoConnectThread or calling disconnect, since those acquire it again.
	 */
	private Semaphore connectionSemaphore = null;
	
	private DemoPopupWindow demoPopupWindow = null;
	
	private Timer parkedCallHoldAlertTimer = null;
	
	/**
	 * Retries connect as the auto connect caller, so an attempt proceeds only while
	 * autoConnectEnabled is true and never shows popups.
	 */
	private class AutoConnectThread extends Thread {
		
		private boolean sleep = false;
		
		public AutoConnectThread(boolean sleep) {
			this.sleep = sleep;
		}
		
		public void run() {
			
			// Failed connect attempts pass true to wait before retrying, while a dirty disconnect
			// passes false to reconnect at once.
			if(sleep) {	
				try {
					Thread.sleep(autoConnectsleepTime);
				} catch(InterruptedException ie) {
					ConnectionCoreLog.logErrorNoPopup("Auto connect thread sleep interrupted.",ie);				
				}
			}
			
			connect(false,true);
		}
	}
	
	/**
	 * A normal cycle is DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING and back to
	 * DISCONNECTED. A failed connect goes straight from CONNECTING to DISCONNECTED.
	 */
	public enum ConnectionStatus {
		DISCONNECTED,
		CONNECTED,
		CONNECTING,
		DISCONNECTING
	}
	
	/**
	 * Connect to the host using the information contained in this profile. A login request is sent
	 * to the server; if the response is authenticated, all the initial data required to fill the
	 * model objects is requested from the server.
	 * 
	 * If an error occurs we set the status to DISCONNECTED, fire a connection modification, and log an
	 * error.
	 * @param displayErrors - if true a popup with be displayed for each error encountered
	 * @param issuedByAutoConnect - if true the connect request was issued by the autoconnect thread
	 */
	public void connect(boolean displayErrors,boolean issuedByAutoConnect) {
		
		try {
			
			connectionSemaphore.acquire();
		} catch(InterruptedException ie) {
			
			ConnectionCoreLog.logErrorNoPopup("Connect semaphore interrupted",ie);
			return;
		}
		
		boolean disconnectForCleanup = false;
		
		// Connects only from DISCONNECTED; in any other state the call just takes and returns the
		// permit. An auto connect attempt is dropped if auto connect was turned off while the
		// thread slept.
		if(connectionStatus == ConnectionStatus.DISCONNECTED && (!issuedByAutoConnect || autoConnectEnabled)) {
			
			changeConnectionStatus(ConnectionStatus.CONNECTING);
			changeConnectionStatusMessage(Messages.Profile_atempting_to_connect_status);
			
			try {
				
				serverConnection = new ServerConnection(host,port);
				serverConnection.start();				
				
			} catch(Exception exception) {
				changeConnectionStatus(ConnectionStatus.DISCONNECTED);
				changeConnectionStatusMessage(Messages.Profile_could_not_contact_host_status);
				ConnectionCoreLog.logErrorNoPopup("Exception occured while attempting to initilize connection.",exception);
				
				if(displayErrors) {
					
					// Dialogs must run on the SWT UI thread. asyncExec queues the dialog and
					// returns at once, so the semaphore is released without waiting for the user.
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_contact_host_title,Messages.Profile_could_not_contact_host_body_1+name+Messages.Profile_could_not_contact_host_body_2);
						}
					});
				}
				
				// Released before the retry thread starts, because that thread's connect call must
				// acquire the semaphore too.
				connectionSemaphore.release();
				
				// breakAutoConnect ends the retry loop even while auto connect is enabled.
				if(autoConnectEnabled && !breakAutoConnect) {
					new AutoConnectThread(true).start();
				}				
								
				return;
			}				
			
			SocketMessage loginRequest = new SocketMessage("clientLoginRequest");
			
			loginRequest.addParam("location",location);
			loginRequest.addParam("tenant",tenant);
			loginRequest.addParam("login",userName);
			loginRequest.addParam("password",password);
			loginRequest.addParam("companyId", ProgramInfo.companyId);
	        loginRequest.addParam("revision", ProgramInfo.revision);
	        // The client time is sent as milliseconds since the epoch in decimal, so 1500 ms after
	        // the epoch is sent as "1500".
	        loginRequest.addParam("clientDate", Long.toString((new Date()).getTime()));
			
			SocketMessageParser loginRequestReply = null;
			
			try {
			
				// The timeout comes from the RequestTimeout preference, read on every connect, so
				// a changed value applies to the next attempt.
				loginRequestReply = serverConnection.sendRequest(loginRequest,Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"));
			} catch(Exception exception) {
				// The connection is stopped and dropped so the next attempt builds a new
				// ServerConnection from the current host and port.
				serverConnection.stop();
				serverConnection = null;
				
				changeConnectionStatus(ConnectionStatus.DISCONNECTED);
                changeConnectionStatusMessage(Messages.Profile_could_not_contact_host_status);
                
                ConnectionCoreLog.logErrorNoPopup("Exception occured while attempting to send login request.",exception);
                
    			if(displayErrors) {
    				
    				Display.getDefault().asyncExec(new Runnable() {

    					public void run() {
    						MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_contact_host_title,Messages.Profile_could_not_contact_host_body_1+name+Messages.Profile_could_not_contact_host_body_2);
    					}
    				});
    			}
    			
    			connectionSemaphore.release();
    			
    			if(autoConnectEnabled && !breakAutoConnect) {
    				new AutoConnectThread(true).start();
    			}
    			
                return;
			}
			
			// This check must stay ahead of the generic "no" check below, or an update reply would
			// be handled as an ordinary failure. Unlike the other failures, it starts no auto
			// connect retry.
			if(loginRequestReply.getParam("authenticated").equals("no") && loginRequestReply.getParam("message").equals("update")) {
				
				serverConnection.stop();
				serverConnection = null;

				changeConnectionStatus(ConnectionStatus.DISCONNECTED);
				changeConnectionStatusMessage(Messages.Profile_connection_faild+ErrorCodeLibrary.lookupError("0082"));
				
				// Kept in a separate local because the anonymous Runnable below can only capture
				// effectively final variables.
				String loginReplyMessage = ErrorCodeLibrary.lookupError("0082");
				
				if(displayErrors) {
					
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_connect_to_server_title,Messages.Profile_could_not_connect_to_server_body_1+name+Messages.Profile_could_not_connect_to_server_body_2+loginReplyMessage);
						}
					});
				}
				
				connectionSemaphore.release();
				
				return;
			}
			
			if(loginRequestReply.getParam("authenticated").equals("no")) {
				
				serverConnection.stop();
				serverConnection = null;				
				
				changeConnectionStatus(ConnectionStatus.DISCONNECTED);
                changeConnectionStatusMessage(Messages.Profile_connection_faild + ErrorCodeLibrary.lookupError(loginRequestReply.getParam("message")));
                
                String loginReplyMessage = ErrorCodeLibrary.lookupError(loginRequestReply.getParam("message"));
                
    			if(displayErrors) {
    				
    				Display.getDefault().asyncExec(new Runnable() {

    					public void run() {
    						
    						MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_connect_to_server_title,Messages.Profile_could_not_connect_to_server_body_1+name+Messages.Profile_could_not_connect_to_server_body_2+loginReplyMessage);
    					}
    				});
    			}
    			
    			connectionSemaphore.release();
    			
                if(autoConnectEnabled && !breakAutoConnect) {               	
                	new AutoConnectThread(true).start();
                }
                
				return;
			}
			
			//lock sorting while the initial data is loaded
			lockSort = true;
			broadcastProfileModification("lockSort",null,null);
			
			broadcastListener = new BroadcastListener(this,serverConnection);
			requestHandler = new RequestHandler(this,serverConnection);
			
			// The first failing request skips all the requests after it in this block.
			try {
			
				//get initial data
				
				requestHandler.getIsFullLicenseRequest();
				requestHandler.getProfileExtensionStateColorsRequest();
				requestHandler.getExtensionUrlRequest();
				requestHandler.getExtensionButtonEnabledFlagsRequest();
				requestHandler.getViewEnabledFlagsRequest();
				requestHandler.getQueueWindowEnabledFlagRequest();
				requestHandler.getCanViewEveryoneRequest();
				requestHandler.getUserAvailabilityStatusRequest();
				requestHandler.getProfilesLocalExtensionsRequest();			
				requestHandler.getTenantExtensionsRequest();			        
				requestHandler.getParkedCallsRequest();
				requestHandler.getProfilesHeldCallsRequest();
				requestHandler.getQueuesRequest();
				requestHandler.getMeetMeRoomsRequest();
				requestHandler.getProfilesRequest();
				requestHandler.getExtensionDirectoriesRequest();
				requestHandler.getContactsRequest();
				requestHandler.getMaskJabberUserNameWithProfileRequest();
				requestHandler.getJabberUserProfileMapRequest();
				requestHandler.getDemoPopupIntervalRequest();
				requestHandler.getPauseReasonsRequest();
			} catch(SendAndReceiveFailedException sarf) {
				
				if(displayErrors) {
					
					// syncExec blocks this thread until the dialog is closed, and the semaphore
					// stays held meanwhile, so no other connect or disconnect runs while the
					// warning is showing.
					Display.getDefault().syncExec(new Runnable() {

						public void run() {
							MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_connect_to_server_title,"Failed to query state from server: "+sarf.getMessage());
						}
					});
				}
				
				// Teardown happens later through disconnect, which acts only on a CONNECTED
				// profile, so the status still has to reach CONNECTED below before the failed
				// connection is torn down. With auto connect enabled, that disconnect(false) then
				// starts an immediate reconnect.
				disconnectForCleanup = true;
			}
			
			// Sits outside the try, so it is sent even after an initial request failed.
			requestHandler.getJabberConnectionInfoRequest(true);
			
			loadCallHistory();
			//unlock sorting
			lockSort = false;
			broadcastProfileModification("unlockSort",null,null);
			
			// The saved originating extension is stored per profile name. If it is no longer a
			// local extension, the first value in the map's iteration order is used, which is not
			// necessarily the lowest extension number. With no local extensions the selection is
			// cleared.
			String selectedOriginatingExtensionString = Activator.getDefault().getPreferenceStore().getString("ConnectionCore.selectedOriginatingExtension."+name);
			Extension soe = null;
			if((soe = getLocalExtension(selectedOriginatingExtensionString)) != null) {
				setSelectedOriginatingExtension(soe);
			}
			else if(!localExtensions.values().isEmpty()) {
				setSelectedOriginatingExtension(localExtensions.values().toArray(new Extension[localExtensions.values().size()])[0]);
			}
			else {
				setSelectedOriginatingExtension(null);
			}
			
			changeConnectionStatus(ConnectionStatus.CONNECTED);
			changeConnectionStatusMessage(Messages.Profile_connected_status + loginRequestReply.getParam("message"));
			
			// Runs the checker immediately and then every 1000 ms. disconnect cancels it;
			// otherwise the Timer thread keeps running.
			parkedCallHoldAlertTimer = new Timer();
			parkedCallHoldAlertTimer.schedule(new ParkedCallHoldTimeAlertChecker(), 0, 1000);
		}
		
		connectionSemaphore.release();
		
		// Called only after the release above, because disconnect acquires the same semaphore
		// itself and would block forever if the permit were still held here.
		if(disconnectForCleanup) {
			disconnect(false);
		}
	}

	/**
	 * Logs out and disconnects from the server, then resets the model objects of this profile.
	 * @param cleanDisconnect - if false and auto connect is enabled, a reconnect is started
	 */
	public void disconnect(boolean cleanDisconnect) {
		
		try {
			connectionSemaphore.acquire();
		} catch(InterruptedException ie) {
			
			ConnectionCoreLog.logErrorNoPopup("Connect semaphore interrupted",ie);
			return;
		}
		
		// Does nothing unless CONNECTED, so a call while CONNECTING or already DISCONNECTED leaves
		// the model untouched. It can still start an auto connect below.
		if(connectionStatus==ConnectionStatus.CONNECTED) {
									
			if(parkedCallHoldAlertTimer != null) {
				parkedCallHoldAlertTimer.cancel();
				parkedCallHoldAlertTimer = null;
			}
			
			// The popup is cancelled on disconnect so it does not outlive the connection.
			if(demoPopupWindow != null) {
				demoPopupWindow.cancle();
				demoPopupWindow = null;
			}
			
			// The license flag is reset here and only set again by the next connect.
			fullLicense = false;
			
			changeConnectionStatus(ConnectionStatus.DISCONNECTING);
			changeConnectionStatusMessage(Messages.Profile_disconnecting_status);
			// The listener is detached before logout and stop, so broadcasts arriving during
			// teardown are not delivered while the model is being reset.
			serverConnection.setBroadcastListener(null);
			serverConnection.sendRequestIgnoreReply(new SocketMessage("logout"));
			serverConnection.stop();
			disconnectFromJabberServer();
			
			serverConnection = null;
			requestHandler = null;
			broadcastListener = null;
			
			// New collections replace the old ones rather than clearing them, so any code still
			// holding an old reference keeps the old contents.
			localExtensions = new Hashtable<String,Extension>();
			remoteExtensions = new Hashtable<String,Extension>();
			heldCalls = new Hashtable<String,HeldCall>();
			parkedCalls = new Hashtable<String,ParkedCall>();
			extensionDirectories = new Hashtable<String,ExtensionDirectory>();
			contacts = new ConcurrentHashMap<String,Contact>();
			userAvailabilityStatus = new Hashtable<String,UserAvailabilityStatus>();
			queues = new Hashtable<String,Queue>();
			profiles = new Vector<String>();
			meetMeRooms = new Hashtable<String,MeetMeRoom>();
			inboxVoiceMail = new Hashtable<String,VoiceMailItem>();
			oldVoiceMail = new Hashtable<String,VoiceMailItem>();
			workVoiceMail = new Hashtable<String,VoiceMailItem>();
			familyVoiceMail = new Hashtable<String,VoiceMailItem>();
			friendsVoiceMail = new Hashtable<String,VoiceMailItem>();
			jabberUserToExtensionMap = new Hashtable<String,Hashtable<String,Extension>>();
			jabberUserNameToProfileMap = new Hashtable<String,String>();
			outgoingCallHistoryLog = new Vector<CallHistoryItem>();
			incomingCallHistoryLog = new Vector<CallHistoryItem>();
			missedCallHistoryLog = new Vector<CallHistoryItem>();
			
			PluginProfileViewDescriptor profileView = null;
			// Views disabled while connected are registered again on disconnect, and the disabled
			// set is emptied afterwards.
			Enumeration<PluginProfileViewDescriptor> e = disabledPluginProfileViews.elements();
			while(e.hasMoreElements()) {
				profileView = e.nextElement();
				registerPluginProfileView(profileView.id,profileView.displayName,profileView.image);
			}
			disabledPluginProfileViews = new Hashtable<String,PluginProfileViewDescriptor>();
			
			changeConnectionStatus(ConnectionStatus.DISCONNECTED);
			changeConnectionStatusMessage(Messages.Profile_disconnected_status);
			
			// SWT colors and images hold native resources and must be disposed explicitly. Each
			// field is set to null afterwards, so a later disconnect cannot dispose it twice and
			// nothing uses a disposed resource.
			if(unregisteredColor != null)
				unregisteredColor.dispose();
			if(registeredColor != null)
				registeredColor.dispose();
			if(ringingColor != null)
				ringingColor.dispose();
			if(pendingColor != null)
				pendingColor.dispose();
			if(localLinkedColor != null)
				localLinkedColor.dispose();
			if(outsideLinkedColor != null)
				outsideLinkedColor.dispose();
			if(queueLinkedColor != null)
				queueLinkedColor.dispose();	
			
			unregisteredColor = null;
			registeredColor = null;
			ringingColor = null;
			pendingColor = null;
			localLinkedColor = null;
			outsideLinkedColor = null;
			queueLinkedColor = null;
			
			if(unregisteredImage != null)
				unregisteredImage.dispose();
			if(registeredImage != null)
				registeredImage.dispose();
			if(ringingImage != null)
				ringingImage.dispose();
			if(pendingImage != null)
				pendingImage.dispose();
			if(localLinkedImage != null)
				localLinkedImage.dispose();
			if(outsideLinkedImage != null)
				outsideLinkedImage.dispose();
			if(queueLinkedImage != null)
				queueLinkedImage.dispose();
			
			unregisteredImage = null;
			registeredImage = null;
			ringingImage = null;
			pendingImage = null;
			localLinkedImage = null;
			outsideLinkedImage = null;
			queueLinkedImage = null;
		}	
		
		connectionSemaphore.release();
		
		// Runs whether or not a connection was torn down above. The retry starts without sleeping,
		// unlike the retries after connect failures.
		if(!cleanDisconnect && autoConnectEnabled) {
			
			new AutoConnectThread(false).start();
		}
		
	}

	/**
	 * Change the state of this profiles connection to the specified status.
	 * A connection modification is then fired.
	 * @param connectionStatus - the newstate
	 */
	private void changeConnectionStatus(ConnectionStatus connectionStatus) {
		
		// Broadcasts only on an actual change, so repeated calls with the same status fire
		// nothing.
		if(this.connectionStatus != connectionStatus) {
			
			this.connectionStatus = connectionStatus;
			broadcastProfileModification("connectionStatusChange",this.connectionStatus,connectionStatus);
		}
	}
	
	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}
	
	/**
	 * Sets the status message of this profile to the specified message.
	 * A connection modification is then fired.
	 * @param connectionStatusMessage - the new message
	 */
	private void changeConnectionStatusMessage(String connectionStatusMessage) {
		
		// Requires connectionStatusMessage to be non-null before the first call, because equals is
		// invoked on the current value.
		if(!this.connectionStatusMessage.equals(connectionStatusMessage)) {
			
			this.connectionStatusMessage = connectionStatusMessage;
			// Reuses the status change event with an unchanged status, so listeners re-read the
			// message even when only the text changed.
			broadcastProfileModification("connectionStatusChange",connectionStatus,connectionStatus);
		}
	}
	
	public String getConnectionStatusMessage() {
		return connectionStatusMessage;
	}
		
	/**
	 * Request an origination on the server. The orinating line, and
	 * originating destination is specified.
	 * @param fromExtension - this is the origination line
	 * @param to - this is the originating destination
	 * @param appendOutsideLineNumber - this is true if the outside line number should be appended to the originating endpoint name
	 */
	public void originateInsideAction(String fromExtension,String to,boolean appendOutsideLineNumber) {
		
		// Actions are silently dropped unless CONNECTED, because requestHandler is null after
		// disconnect. It already exists during CONNECTING, but requests are still refused then.
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			requestHandler.origintaeInsideAction(fromExtension, to, appendOutsideLineNumber,true);
		}
	}
	
	/**
	 * This method makes a request to unpark a call from the specified lot number, back to the specified extension, using
	 * the unparkCallAction method in the requestHandler.
	 * @param extension - call back this extension
	 * @param lotNumber - unpark from this lot number
	 */
	public void unparkCallAction(String extension,String lotNumber) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.unparkCallAction(extension,lotNumber, true);
		}
	}
	
	/**
	 * This method uses the requestHandler to start monitoring a call.
	 * @param id - the id passed to the monitor request
	 * @param extension - the extension passed to the monitor request
	 */
	public void monitorCallAction(String id,String extension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.monitorCallAction(id,extension, true);
		}
	}
	
	/**
	 * This method uses the requestHandler to stop monitoring a call.
	 * @param id - the id passed to the stop monitor request
	 * @param extension - the extension passed to the stop monitor request
	 */
	public void stopMonitorCallAction(String id,String extension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.stopMonitorCallAction(id,extension, true);
		}
	}
	
	/**
	 * This calls the hangupCallAction method in the requestHandler, requesting a hangup of
	 * the channel specified by the specified id.
	 * @param id - the id of the channel to hangup
	 */
	public void hangupCallAction(String id) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.hangupCallAction(id, true);
		}
	}
	
	/**
	 * This method calls the muteCallAction method in the requestHandler, requesting a mute of
	 * the specified extension.
	 * @param extension - this extension will be muted
	 */
	public void muteCallAction(String extension,String userNumber,String roomNumber) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.muteCallAction(extension,userNumber,roomNumber,true);
		}
	}
	
	/**
	 * This method calls the unmuteCallAction method in the requestHandler, requesting an unmute of
	 * the specified extension.
	 * @param extension - this extension will be unmuted
	 */
	public void unmuteCallAction(String extension, String userNumber,String roomNumber) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.unmuteCallAction(extension,userNumber,roomNumber,true);
		}
	}
	
	/**
	 * This method calls the muteSpyAction method in the requestHandler.
	 * @param id - the id passed to the mute request
	 */
	public void muteSpyAction(String id) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.muteSpyAction(id,true);
		}
	}
	/**
	 * This method calls the unmuteSpyAction method in the requestHandler.
	 * @param id - the id passed to the unmute request
	 */
	public void unmuteSpyAction(String id) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.unmuteSpyAction(id,true);
		}
	}
	
	/**
	 * This method calls the muteMeetMeRoomUserAction method in the requestHandler, requesting
	 * a mute of a MeetMe room user.
	 * @param userNumber - the user to mute
	 * @param roomNumber - the number of the MeetMe room
	 * @param roomName - the name of the MeetMe room
	 */
	public void muteMeetMeRoomUserAction(String userNumber,String roomNumber,String roomName) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.muteMeetMeRoomUserAction(userNumber,roomNumber,roomName,true);
		}
	}
	/**
	 * This method calls the unmuteMeetMeRoomUserAction method in the requestHandler, requesting
	 * an unmute of a MeetMe room user.
	 * 
	 * @param userNumber - the user to unmute
	 * @param roomNumber - the number of the MeetMe room
	 * @param roomName - the name of the MeetMe room
	 */
	public void unmuteMeetMeRoomUserAction(String userNumber,String roomNumber,String roomName) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.unmuteMeetMeRoomUserAction(userNumber,roomNumber,roomName,true);
		}
	}
	
	/**
	 * This method calls the kickMeetMeRoomUserAction method in the requestHandler, requesting
	 * a kick of a MeetMe room user.
	 * 
	 * @param userNumber - the user to kick
	 * @param roomNumber - the number of the MeetMe room
	 * @param roomName - the name of the MeetMe room
	 */
	public void kickMeetMeRoomUserAction(String userNumber,String roomNumber,String roomName) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.kickMeetMeRoomUserAction(userNumber,roomNumber,roomName,true);
		}
	}
	
	/**
	 * This method calls the bargeAction method in the requestHandler.
	 * @param bargerExtension - the extension that is barging in
	 * @param bargieExtension - the extension being barged
	 * @param id - the id for the action
	 */
	public void bargeAction(String bargerExtension,String bargieExtension,String id) {
			
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.bargeAction(bargerExtension,bargieExtension,id, true);
		}
	}
	
	/**
	 * This method requests an origination from the specified extension to the
	 * voicemail of the target extension.
	 * @param fromExtension - the extension to originate from
	 * @param toExtension - the target extension
	 */
	public void originateToVoicemailAction(String fromExtension,String toExtension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.originateToVoicemailAction(fromExtension,toExtension,true);
		}
	}
	
	/**
	 * This method requests an origination from the specified extension to the
	 * cell phone of the target extension.
	 * @param fromExtension - the extension to orignate from
	 * @param toExtension - the target extension
	 */
	public void originateToCellphoneAction(String fromExtension,String toExtension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.originateToCellphoneAction(fromExtension,toExtension,true);
		}
	}
	
	/**
	 * This method requests an origination from the specified extension to the specified
	 * MeetMe room.
	 * @param roomNumber - the number of the MeetMe room to originate to
	 * @param roomName - the name of the MeetMe room to originate to
	 * @param extension - the extension to orignate from
	 */
	public void originateToMeetMeRoomAction(String roomNumber,String roomName,String extension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.originateToMeetMeRoomAction(roomNumber,roomName,extension,true);
		}
	}
	
	/**
	 * Sets the note for a held call.
	 * @param id - the id of the held call
	 * @param extension - the extension that has the held call
	 * @param note - the text of the notes
	 */
	public void setHeldCallNoteAction(String id,String extension,String note) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.setHeldCallNoteAction(id,extension,note,true);
		}
	}
	
	/**
	 * Sets the note for a parked call.
	 * @param id - the id of the parked call
	 * @param note - the text of the notes
	 */
	public void setParkedCallNoteAction(String id,String note) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.setParkedCallNoteAction(id,note,true);
		}
	}
	
	/**
	 * Sets the user availability status for the specified extension.
	 * @param extension - the extension to change user state of
	 * @param userAvailabilityStatus - the new user availability status
	 */
	public void setExtensionUserAvailabilityStatusAction(String extension,String userAvailabilityStatus) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.setExtensionUserAvailabilityStatusAction(extension,userAvailabilityStatus,true);
		}
	}
	
	/**
	 * Request a transfer from the specified source to the specified target.
	 * @param id - the id of the call to transfer
	 * @param sourceType - the type of the source
	 * @param source - the source
	 * @param targetType - the type of the target
	 * @param target - the target
	 * @param assisted - true for an assisted transfer
	 */
	public void transferAction(String id,String sourceType,String source,String targetType,String target,boolean assisted) {

		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.transferAction(id,null,sourceType,source,targetType,target,assisted, true);
		}
	}		
}
