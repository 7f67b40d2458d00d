package com.evleren.operatorpanel.connectioncoreplugin.model;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

/**
 * RequestHandler handles requests and directly interfaces with network layer to
 * send data. This object should send barebone data to Profile upon request
 * replies and not manipulate the profile in significant ways.
 */
public class RequestHandler {

	/**
	 * QueueChannel helper class
	 */
	public class QueueChannel implements Comparable<QueueChannel> {

		/**
		 * Holds one channel of a queue while a reply is sorted. Being a non-static inner class,
		 * each instance keeps a reference to its RequestHandler. In getQueuesChannelsRequestCore,
		 * eventTime carries the server's duration value, not a timestamp.
		 */
		public String id = null;
		public String callerIdName = null;
		public String callerIdNumber = null;
		public long eventTime = 0;

		/**
		 * Constructor
		 * 
		 * @param id
		 *            id of channel
		 * @param callerIdName
		 *            caller id name
		 * @param callerIdNumber
		 *            caller id number
		 * @param eventTime
		 *            event time
		 */
		public QueueChannel(String id, String callerIdName, String callerIdNumber, long eventTime) {
			this.id = id;
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			this.eventTime = eventTime;
		}

		@Override
		public int compareTo(QueueChannel queueChannel) {
			// Orders by eventTime ascending. Equal times compare as 0, which lets a stable sort
			// keep their original order.
			return new Long(eventTime).compareTo(queueChannel.eventTime);
		}
	}

	/*
	 * Profile that we work off of.
	 */
	private Profile profile = null;

	/*
	 * Connection manager associated with this request handler
	 */
	private ServerConnection serverConnection = null;

	/*
	 * Thread pool to process async request.
	 */
	private static final int THREAD_POOL_SIZE = 25; // max concurrent threads
	/**
	 * One pool is shared by every RequestHandler instance because the field is static. At most 25
	 * follow-up tasks run at once and further tasks wait in the executor's queue. The cast holds
	 * because Executors.newFixedThreadPool returns a ThreadPoolExecutor.
	 */
	private static ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREAD_POOL_SIZE);

	/**
	 * Constructor
	 * 
	 * @param profile
	 *            profile to query objects from
	 * @param serverConnection
	 *            connection manager used to query the oppanel server
	 */
	public RequestHandler(Profile profile, ServerConnection serverConnection) {
		// Every request and action dereferences both objects, and neither is checked for null
		// here.
		this.profile = profile;
		this.serverConnection = serverConnection;
	}

	/**
	 * Sends request to server
	 * 
	 * @param request
	 *            request to send out
	 * @param timeout
	 *            timeout in milliseconds to wait for server response
	 * @param showRequestErrorMessage
	 *            true if error pop-ups shall be shown if request error occurs
	 * @return parsed response object
	 * @throws SendAndReceiveFailedException
	 *             request failed for some reason
	 */
	public SocketMessageParser sendAndReceive(SocketMessage request, int timeout, boolean showRequestErrorMessage)
			throws SendAndReceiveFailedException {
		// The timeout is in milliseconds and is handed to the connection unchanged. Each of the
		// three expected failures is logged here and rethrown as SendAndReceiveFailedException.
		// Callers therefore deal with a single checked type and do not need to log again.
		try {
			return serverConnection.sendRequest(request, timeout);
		} catch (RequestTimoutException rte) {
			// The flag chooses between ConnectionCoreLog.logError and logErrorNoPopup. Action
			// methods pass true so the user sees a popup. Data requests pass false so bulk loading
			// does not raise one popup per failed request.
			if (showRequestErrorMessage) {
				ConnectionCoreLog.logError(Messages.RequestHandler_timeout_listening_reply, rte);
			} else {
				ConnectionCoreLog.logErrorNoPopup(Messages.RequestHandler_timeout_listening_reply, rte);
			}
			// The new exception carries the original exception's message text. The full exception
			// with its stack trace goes only to the log entry written just above.
			throw new SendAndReceiveFailedException(rte.getMessage());
		} catch (InterruptedException ie) {
			if (showRequestErrorMessage) {
				ConnectionCoreLog.logError("Request queue interrupted while waiting for request reply.", ie);
			} else {
				ConnectionCoreLog.logErrorNoPopup("Request queue interrupted while waiting for request reply.", ie);
			}
			throw new SendAndReceiveFailedException(ie.getMessage());
		} catch (NoConnectionException nce) {
			if (showRequestErrorMessage) {
				ConnectionCoreLog.logError("Request attempted while there was no connection to the server.", nce);
			} else {
				ConnectionCoreLog.logErrorNoPopup("Request attempted while there was no connection to the server.", nce);
			}
			throw new SendAndReceiveFailedException(nce.getMessage());
		}
	}

	/**
	 * Maps string to call status enum.
	 * 
	 * @param status
	 *            string to translate to call status
	 * @return call status that corresponds to status string
	 */
	public Call.CallStatus translateCallStatus(String status) {
		// status must not be null, since equals is called on it. Any string other than the four
		// listed, including a different letter case, maps to OUTSIDE_LINKED.
		if (status.equals("QUEUE_LINKED")) {
			return Call.CallStatus.QUEUE_LINKED;
		} else if (status.equals("LOCAL_LINKED")) {
			return Call.CallStatus.LOCAL_LINKED;
		} else if (status.equals("RINGING")) {
			return Call.CallStatus.RINGING;
		} else if (status.equals("PENDING")) {
			return Call.CallStatus.PENDING;
		} else {
			return Call.CallStatus.OUTSIDE_LINKED;
		}
	}

	/**
	 * Maps string to user availability status type enum.
	 * 
	 * @param type
	 *            type to translate
	 * @return enum equivalent
	 */
	public UserAvailabilityStatus.UserAvailabilityStatusType translateUserAvailabilityStatusType(String type) {
		// type must not be null, since equals is called on it. Anything other than "OUT" or
		// "UNAVAILABLE", including an unknown or differently-cased value, is treated as AVAILABLE.
		if (type.equals("OUT")) {
			return UserAvailabilityStatus.UserAvailabilityStatusType.OUT;
		} else if (type.equals("UNAVAILABLE")) {
			return UserAvailabilityStatus.UserAvailabilityStatusType.UNAVAILABLE;
		} else {
			return UserAvailabilityStatus.UserAvailabilityStatusType.AVAILABLE;
		}
	}

	/**
	 * Posts getProfileLocalExtensionsRequest command to operator panel server.
	 * This method will block until compeltion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getProfilesLocalExtensionsRequest() throws SendAndReceiveFailedException {
		getProfilesLocalExtensionsRequestCore();
	}

	/**
	 * Posts getTenantExtensionsRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getTenantExtensionsRequest() throws SendAndReceiveFailedException {
		getTenantExtensionsRequestCore();
	}

	/**
	 * Posts getExtensionStateElementsRequest command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query extension state for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionStateElementsRequest(final String extension) throws SendAndReceiveFailedException {
		getExtensionStateElementsRequestCore(extension);
	}

	/**
	 * Posts getExtensionsCallsRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param extension
	 *            extension to query calls for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionsCallsRequest(String extension) throws SendAndReceiveFailedException {
		getExtensionsCallsRequestCore(extension);
	}

	/**
	 * Posts getExtensionsLoggedInQueueMembersRequest command to operator panel
	 * server.
	 * 
	 * @param extension
	 *            extension to query membership for
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void getExtensionsLoggedInQueueMembersRequest(final String extension, boolean async) {
		// The core method catches send failures itself, so neither path throws. With async true
		// the membership arrives in the profile some time after this returns.
		if (async) {
			new Thread() {
				@Override
				public void run() {
					// Runs on a fresh thread, not the shared pool, so the number of such threads
					// is not capped by THREAD_POOL_SIZE.
					getExtensionsLoggedInQueueMembersRequestCore(extension);
				}
			}.start();
		} else {
			getExtensionsLoggedInQueueMembersRequestCore(extension);
		}
	}

	/**
	 * Posts getExtensionsAgentsRequest command to operator panel server.
	 * 
	 * @param extension
	 *            extension to query agents for
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void getExtensionsAgentsRequest(final String extension, boolean async) {
		// Same pattern as the queue membership request: no exception reaches the caller, and with
		// async true the agents arrive later.
		if (async) {
			new Thread() {
				@Override
				public void run() {
					getExtensionsAgentsRequestCore(extension);
				}
			}.start();
		} else {
			getExtensionsAgentsRequestCore(extension);
		}
	}

	/**
	 * Posts getExtensionsStateRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param extension
	 *            extension to query state of
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionsStateRequest(String extension) throws SendAndReceiveFailedException {
		getExtensionsStateRequestCore(extension);
	}

	/**
	 * Posts getParkedCallsRequest command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getParkedCallsRequest() throws SendAndReceiveFailedException {
		getParkedCallsRequestCore();
	}

	/**
	 * Posts getProfileHeldCallRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getProfilesHeldCallsRequest() throws SendAndReceiveFailedException {
		getProfilesHeldCallsRequestCore();
	}

	/**
	 * Posts getUserAvailabilityStatusRequest command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getUserAvailabilityStatusRequest() throws SendAndReceiveFailedException {
		getUserAvailabilityStatusRequestCore();
	}

	/**
	 * Posts getQueuesRequest command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getQueuesRequest() throws SendAndReceiveFailedException {
		getQueuesRequestCore();
	}

	/**
	 * Posts getQueuesChannelsRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param queue
	 *            queue to query channels for
	 * @param async
	 *            true if request should be made asynchronously
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getQueuesChannelsRequest(final String queue, boolean async) throws SendAndReceiveFailedException {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					// With async true the call returns at once. A failure on the new thread is
					// caught there and stops, after sendAndReceive has logged it without a popup.
					// The declared exception can only come from the synchronous path.
					try {
						getQueuesChannelsRequestCore(queue);
					} catch (SendAndReceiveFailedException sarfe) {
					}
				}
			}.start();
		} else {
			getQueuesChannelsRequestCore(queue);
		}
	}

	/**
	 * Posts getQueuesMembersRequest command to operator panel server.
	 * 
	 * @param queue
	 *            queue to query members for
	 * @param async
	 *            true if request should be made asynchronously
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getQueuesMembersRequest(final String queue, boolean async) throws SendAndReceiveFailedException {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					// Same split as getQueuesChannelsRequest: the asynchronous path cannot throw
					// to the caller, the synchronous path can.
					try {
						getQueuesMembersRequestCore(queue);
					} catch (SendAndReceiveFailedException sarfe) {
					}
				}
			}.start();
		} else {
			getQueuesMembersRequestCore(queue);
		}
	}

	/**
	 * Posts getQueuesAlarmsRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param queue
	 *            queue to query alarms for
	 * @param async
	 *            true if request should be made asynchronously
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getQueuesAlarmsRequest(final String queue, boolean async) throws SendAndReceiveFailedException {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					// Same split as getQueuesChannelsRequest: the asynchronous path cannot throw
					// to the caller, the synchronous path can.
					try {
						getQueuesAlarmsRequestCore(queue);
					} catch (SendAndReceiveFailedException sarfe) {
					}
				}
			}.start();
		} else {
			getQueuesAlarmsRequestCore(queue);
		}
	}

	/**
	 * Posts getProfiles command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getProfilesRequest() throws SendAndReceiveFailedException {
		getProfilesRequestCore();
	}

	/**
	 * Posts getExtensionDirectories command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionDirectoriesRequest() throws SendAndReceiveFailedException {
		getExtensionDirectoriesRequestCore();
	}

	/**
	 * Posts getContacts command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getContactsRequest() throws SendAndReceiveFailedException {
		getContactsRequestCore();
	}

	/**
	 * Posts getExtensionDirectoryExtensions command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param directory
	 *            extension directory to query extensions for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionDirectoryExtensionsRequest(final String directory) throws SendAndReceiveFailedException {
		getExtensionDirectoryExtensionsRequestCore(directory);
	}

	/**
	 * Posts getExtensionDirectoryPermissions command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param directory
	 *            extension directory to query users for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionDirectoryPermissionsRequest(final String directory) throws SendAndReceiveFailedException {
		getExtensionDirectoryPermissionsRequestCore(directory);
	}

	/**
	 * Posts getJabberConnectionInfo command to operator panel server.
	 * 
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void getJabberConnectionInfoRequest(boolean async) {
		// With async true the connection attempt starts after this returns. A failed request
		// returns quietly after a log entry without a popup.
		if (async) {
			new Thread() {
				@Override
				public void run() {
					getJabberConnectionInfoRequest();
				}
			}.start();
		} else {
			getJabberConnectionInfoRequest();
		}
	}

	/**
	 * Posts getMaskJabberInfoWithProfile command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getMaskJabberUserNameWithProfileRequest() throws SendAndReceiveFailedException {
		getMaskJabberUserNameWithProfileRequestCore();
	}

	/**
	 * Posts getJabberUserProfileMapRequest command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getJabberUserProfileMapRequest() throws SendAndReceiveFailedException {
		getJabberUserProfileMapRequestCore();
	}

	/**
	 * Posts getDemoPopupInterval command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getDemoPopupIntervalRequest() throws SendAndReceiveFailedException {
		getDemoPopupIntervalRequestCore();
	}

	/**
	 * Posts getPauseReasons command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getPauseReasonsRequest() throws SendAndReceiveFailedException {
		getPauseReasonsRequestCore();
	}

	/**
	 * Posts getIsFullLicense command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getIsFullLicenseRequest() throws SendAndReceiveFailedException {
		getIsFullLicenseRequestCore();
	}

	/**
	 * Posts getProfileExtensionStateColorsRequest command to operator panel
	 * server. This method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getProfileExtensionStateColorsRequest() throws SendAndReceiveFailedException {
		getProfileExtensionStateColorsRequestCore();
	}

	/**
	 * Posts getExtensionUrlRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionUrlRequest() throws SendAndReceiveFailedException {
		getExtensionUrlRequestCore();
	}

	/**
	 * Posts getCanViewEveryone command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getCanViewEveryoneRequest() throws SendAndReceiveFailedException {
		getCanViewEveryoneRequestCore();
	}

	/**
	 * Posts getMeetMeRoomsRequest command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getMeetMeRoomsRequest() throws SendAndReceiveFailedException {
		getMeetMeRoomsRequestCore();
	}

	/**
	 * Posts getMeetMeRoomUsersRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param roomNumber
	 *            room number to query for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getMeetMeRoomUsersRequest(final String roomNumber, boolean async) throws SendAndReceiveFailedException {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					// Same split as the queue requests: a failure on the new thread stays there,
					// and only the synchronous path throws.
					try {
						getMeetMeRoomUsersRequestCore(roomNumber);
					} catch (SendAndReceiveFailedException sarfe) {
					}
				}
			}.start();
		} else {
			getMeetMeRoomUsersRequestCore(roomNumber);
		}
	}
	
	/**
	 * Posts getTempMeetMeRoomOptionsRequest command to operator panel server.
	 * 
	 * @param roomNumber room number to query options of
	 * @param async true if command should be run asynchronously.
	 */
	public void getTempMeetMeRoomOptionsRequest(final String roomNumber, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					getTempMeetMeRoomOptionsRequestCore(roomNumber);
				}
			}.start();
		} else {
			getTempMeetMeRoomOptionsRequestCore(roomNumber);
		}
	}

	/**
	 * Posts getExtensionsInboxVoiceMailRequest command to operator panel
	 * server. This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @param async
	 *            true if request should be made asynchronously
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionsInboxVoiceMailRequest(final String extension, boolean async)
			throws SendAndReceiveFailedException {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					// Failures on this thread stay here after being logged without a popup. This
					// is how the local extension loading uses it, so one missing folder does not
					// stop the others.
					try {
						getExtensionsInboxVoiceMailRequestCore(extension);
					} catch (SendAndReceiveFailedException sarfe) {
					}
				}
			}.start();
		} else {
			getExtensionsInboxVoiceMailRequestCore(extension);
		}
	}

	/**
	 * Posts getExtensionsOldVoiceMailRequest command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @param async
	 *            true if request should be made asynchronously
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionsOldVoiceMailRequest(final String extension, boolean async)
			throws SendAndReceiveFailedException {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					try {
						getExtensionsOldVoiceMailRequestCore(extension);
					} catch (SendAndReceiveFailedException sarfe) {
					}
				}
			}.start();
		} else {
			getExtensionsOldVoiceMailRequestCore(extension);
		}
	}

	/**
	 * Posts getExtensionsWorkVoiceMailRequest command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @param async
	 *            true if request should be made asynchronously
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionsWorkVoiceMailRequest(final String extension, boolean async)
			throws SendAndReceiveFailedException {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					try {
						getExtensionsWorkVoiceMailRequestCore(extension);
					} catch (SendAndReceiveFailedException sarfe) {
					}
				}
			}.start();
		} else {
			getExtensionsWorkVoiceMailRequestCore(extension);
		}
	}

	/**
	 * Posts getExtensionsFamilyVoiceMailRequest command to operator panel
	 * server. This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @param async
	 *            true if request should be made asynchronously
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionsFamilyVoiceMailRequest(final String extension, boolean async)
			throws SendAndReceiveFailedException {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					try {
						getExtensionsFamilyVoiceMailRequestCore(extension);
					} catch (SendAndReceiveFailedException sarfe) {
					}
				}
			}.start();
		} else {
			getExtensionsFamilyVoiceMailRequestCore(extension);
		}
	}

	/**
	 * Posts getExtensionsFriendsVoiceMailRequest command to operator panel
	 * server. This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @param async
	 *            true if request should be made asynchronously
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionsFriendsVoiceMailRequest(final String extension, boolean async)
			throws SendAndReceiveFailedException {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					try {
						getExtensionsFriendsVoiceMailRequestCore(extension);
					} catch (SendAndReceiveFailedException sarfe) {
					}
				}
			}.start();
		} else {
			getExtensionsFriendsVoiceMailRequestCore(extension);
		}
	}

	/**
	 * Posts getExtensionButtonEnabledFlags command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getExtensionButtonEnabledFlagsRequest() throws SendAndReceiveFailedException {
		getExtensionButtonEnabledFlagsRequestCore();
	}

	/**
	 * Posts getQueueWindowEnabledFlagRequest command to oppanel server and
	 * eliminates QueueView if the feature is disabled. This method will block
	 * until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getQueueWindowEnabledFlagRequest() throws SendAndReceiveFailedException {
		getQueueWindowEnabledFlagRequestCore();
	}

	/**
	 * Posts getViewEnabledFlags command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	public void getViewEnabledFlagsRequest() throws SendAndReceiveFailedException {
		getViewEnabledFlagsRequestCore();
	}

	/**
	 * Posts originateInsideAction command to operator panel server.
	 * 
	 * @param fromExtension
	 *            origination extension
	 * @param to
	 *            destination number
	 * @param appendOutsideLineNumber
	 *            true if default outside line number must be append to
	 *            destination
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void origintaeInsideAction(final String fromExtension, final String to, final boolean appendOutsideLineNumber, boolean async) {
		// This public method is the only way shown into the private originateInsideAction. The
		// async flag decides whether the caller waits for the reply and any warning dialog.
		if (async) {
			new Thread() {
				@Override
				public void run() {
					originateInsideAction(fromExtension, to, appendOutsideLineNumber);
				}
			}.start();
		} else {
			originateInsideAction(fromExtension, to, appendOutsideLineNumber);
		}
	}

	/**
	 * Posts unparkCallAction command to operator panel server.
	 * 
	 * @param extension
	 *            extension to unpark to
	 * @param lotNumber
	 *            lot number of parked call
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void unparkCallAction(final String extension, final String lotNumber, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					unparkCallActionCore(extension, lotNumber);
				}
			}.start();
		} else {
			unparkCallActionCore(extension, lotNumber);
		}
	}

	/**
	 * Posts monitorCallAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to mintior
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void monitorCallAction(final String id, final String extension, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					monitorCallActionCore(id, extension);
				}
			}.start();
		} else {
			monitorCallActionCore(id, extension);
		}
	}

	/**
	 * Posts stopMonitorCallAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to mintior
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void stopMonitorCallAction(final String id, final String extension, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					stopMonitorCallActionCore(id, extension);
				}
			}.start();
		} else {
			stopMonitorCallActionCore(id, extension);
		}
	}

	/**
	 * Posts hangupCallAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to mintior
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void hangupCallAction(final String id, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					hangupCallActionCore(id);
				}
			}.start();
		} else {
			hangupCallActionCore(id);
		}
	}

	/**
	 * Posts muteCallAction command to operator panel server.
	 * 
	 * @param extension
	 *            extension we're muting for
	 * @param userNumber
	 *            user number to mute
	 * @param roomNumber
	 *            number of room
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void muteCallAction(final String extension, final String userNumber, final String roomNumber, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					muteCallActionCore(extension, userNumber, roomNumber);
				}
			}.start();
		} else {
			muteCallActionCore(extension, userNumber, roomNumber);
		}
	}

	/**
	 * Posts unmuteCallAction command to operator panel server.
	 * 
	 * @param extension
	 *            user user is logged on
	 * @param userNumber
	 *            number of user to unmute
	 * @param roomNumber
	 *            room number user is in
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void unmuteCallAction(final String extension, final String userNumber, final String roomNumber, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					unmuteCallActionCore(extension, userNumber, roomNumber);
				}
			}.start();
		} else {
			unmuteCallActionCore(extension, userNumber, roomNumber);
		}
	}

	/**
	 * Posts muteSpyAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of channel to mute toward
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void muteSpyAction(final String id, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					muteSpyActionCore(id);
				}
			}.start();
		} else {
			muteSpyActionCore(id);
		}
	}

	/**
	 * Posts unmuteSpyAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of channel to mute toward
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void unmuteSpyAction(final String id, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					unmuteSpyActionCore(id);
				}
			}.start();
		} else {
			unmuteSpyActionCore(id);
		}
	}

	/**
	 * Posts muteMeetMeRoomUserAction command to operator panel server.
	 * 
	 * @param userNumber
	 *            user to mute
	 * @param roomNumber
	 *            room user is in
	 * @param roomName
	 *            name of room user is in
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void muteMeetMeRoomUserAction(final String userNumber, final String roomNumber, final String roomName, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					muteMeetMeRoomUserActionCore(userNumber, roomNumber, roomName);
				}
			}.start();
		} else {
			muteMeetMeRoomUserActionCore(userNumber, roomNumber, roomName);
		}
	}

	/**
	 * Posts unmuteMeetMeRoomUserAction command to operator panel server.
	 * 
	 * @param userNumber
	 *            user to mute
	 * @param roomNumber
	 *            room user is in
	 * @param roomName
	 *            name of room user is in
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void unmuteMeetMeRoomUserAction(final String userNumber, final String roomNumber, final String roomName, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					unmuteMeetMeRoomUserActionCore(userNumber, roomNumber, roomName);
				}
			}.start();
		} else {
			unmuteMeetMeRoomUserActionCore(userNumber, roomNumber, roomName);
		}
	}

	/**
	 * Posts kickMeetMeRoomUserAction command to operator panel server.
	 * 
	 * @param userNumber
	 *            user to mute
	 * @param roomNumber
	 *            room user is in
	 * @param roomName
	 *            name of room user is in
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void kickMeetMeRoomUserAction(final String userNumber, final String roomNumber, final String roomName, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					kickMeetMeRoomUserActionCore(userNumber, roomNumber, roomName);
				}
			}.start();
		} else {
			kickMeetMeRoomUserActionCore(userNumber, roomNumber, roomName);
		}
	}

	/**
	 * Posts bargeAction command to operator panel server.
	 * 
	 * @param bargerExtension
	 *            bargie extension
	 * @param bargieExtension
	 *            barge extension
	 * @param id
	 *            local id of call to barge into
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void bargeAction(final String bargerExtension, final String bargieExtension, final String id, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					bargeActionCore(bargerExtension, bargieExtension, id);
				}
			}.start();
		} else {
			bargeActionCore(bargerExtension, bargieExtension, id);
		}
	}

	/**
	 * Posts originateToVoicemailAction command to operator panel server.
	 * 
	 * @param fromExtension
	 *            origination extension
	 * @param toExtension
	 *            destination extension
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void originateToVoicemailAction(final String fromExtension, final String toExtension, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					originateToVoicemailActionCore(fromExtension, toExtension);
				}
			}.start();
		} else {
			originateToVoicemailActionCore(fromExtension, toExtension);
		}
	}

	/**
	 * Posts originateToCellphoneAction command to operator panel server.
	 * 
	 * @param fromExtension
	 *            origination extension
	 * @param toExtension
	 *            destination extension
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void originateToCellphoneAction(final String fromExtension, final String toExtension, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					originateToCellphoneActionCore(fromExtension, toExtension);
				}
			}.start();
		} else {
			originateToCellphoneActionCore(fromExtension, toExtension);
		}
	}

	/**
	 * Posts originateToMeetmeRoomAction command to operator panel server.
	 * 
	 * @param roomNumber
	 *            number of the room to dial
	 * @param roomName
	 *            roomName of the room to dial
	 * @param extension
	 *            extension that will dial into room
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void originateToMeetMeRoomAction(final String roomNumber, final String roomName, final String extension, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					originateToMeetMeRoomActionCore(roomNumber, roomName, extension);
				}
			}.start();
		} else {
			originateToMeetMeRoomActionCore(roomNumber, roomName, extension);
		}
	}

	/**
	 * Posts setHeldCallNoteAction command to operator panel server.
	 * 
	 * @param id
	 *            local channel id of held call
	 * @param extension
	 *            extension that put call on hold
	 * @param note
	 *            note to add to held call
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void setHeldCallNoteAction(final String id, final String extension, final String note, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					setHeldCallNoteActionCore(id, extension, note);
				}
			}.start();
		} else {
			setHeldCallNoteActionCore(id, extension, note);
		}
	}

	/**
	 * Posts setParkedCallNoteAction command to operator panel server.
	 * 
	 * @param id
	 *            local channel id of held call
	 * @param note
	 *            note to add to held call
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void setParkedCallNoteAction(final String id, final String note, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					setParkedCallNoteActionCore(id, note);
				}
			}.start();
		} else {
			setParkedCallNoteActionCore(id, note);
		}
	}

	/**
	 * Posts setExtensionUserAvailabilityStatusAction to operator panel server.
	 * 
	 * @param extension
	 *            extension to set status for
	 * @param userAvailabilityStatus
	 *            name of user availability status
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void setExtensionUserAvailabilityStatusAction(final String extension, final String userAvailabilityStatus, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					setExtensionUserAvailabilityStatusActionCore(extension, userAvailabilityStatus);
				}
			}.start();
		} else {
			setExtensionUserAvailabilityStatusActionCore(extension, userAvailabilityStatus);
		}
	}

	/**
	 * Posts transferAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to transfer
	 * @param localId
	 *            local id of local call to transfer (if applicable)
	 * @param sourceType
	 *            type of source
	 * @param source
	 *            source to transfer from
	 * @param targetType
	 *            type of target
	 * @param target
	 *            target to transfer to
	 * @param assisted
	 *            true for an assisted transfer
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void transferAction(final String id, final String localId, final String sourceType, final String source, final String targetType, final String target, final boolean assisted, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					transferActionCore(id, localId, sourceType, source, targetType, target, assisted);
				}
			}.start();
		} else {
			transferActionCore(id, localId, sourceType, source, targetType, target, assisted);
		}
	}

	/**
	 * Posts resolveAssistedTransferAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to transfer
	 * @param type
	 *            blind or cancel to transfer or cancel transfer
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void resolveAssistedTransferAction(final String id, final String type, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					resolveAssistedTransferActionCore(id, type);
				}
			}.start();
		} else {
			resolveAssistedTransferActionCore(id, type);
		}
	}

	/**
	 * Posts addExtensionDirectory command to operator panel server.
	 * 
	 * @param name
	 *            name of new extension directory
	 * @param owner
	 *            owner of new extension directory
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void addExtensionDirectoryAction(final String name, final String owner, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					addExtensionDirectoryActionCore(name, owner);
				}
			}.start();
		} else {
			addExtensionDirectoryActionCore(name, owner);
		}
	}

	/**
	 * Posts removeExtensionDirectory command to operator panel server.
	 * 
	 * @param name
	 *            extension directory to remove
	 * @param executor
	 *            executor of command
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void removeExtensionDirectoryAction(final String name, final String executor, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					removeExtensionDirectoryActionCore(name, executor);
				}
			}.start();
		} else {
			removeExtensionDirectoryActionCore(name, executor);
		}
	}

	/**
	 * Posts renameExtensionDirectory command to operator panel server.
	 * 
	 * @param oldName
	 *            old name of extension directory
	 * @param newName
	 *            new name of extension directory
	 * @param executor
	 *            executor of command
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void renameExtensionDirectoryAction(final String oldName, final String newName, final String executor, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					renameExtensionDirectoryActionCore(oldName, newName, executor);
				}
			}.start();
		} else {
			renameExtensionDirectoryActionCore(oldName, newName, executor);
		}
	}

	/**
	 * Posts addExtensionToDirectory command to operator panel server.
	 * 
	 * @param directory
	 *            extension directory to add extension to
	 * @param extension
	 *            extension to add
	 * @param executor
	 *            executor of command
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void addExtensionToDirectoryAction(final String directory, final String extension, final String executor, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					addExtensionToDirectoryActionCore(directory, extension, executor);
				}
			}.start();
		} else {
			addExtensionToDirectoryActionCore(directory, extension, executor);
		}
	}

	/**
	 * Posts removeExtensionFromDirectory command to operator panel server.
	 * 
	 * @param directory
	 *            extension directory to remove extension from
	 * @param extension
	 *            extension to remove
	 * @param executor
	 *            executor of command
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void removeExtensionFromDirectoryAction(final String directory, final String extension, final String executor, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					removeExtensionFromDirectoryActionCore(directory, extension, executor);
				}
			}.start();
		} else {
			removeExtensionFromDirectoryActionCore(directory, extension, executor);
		}
	}

	/**
	 * Posts setExtensionDirectoryOwner command to operator panel server.
	 * 
	 * @param directory
	 *            extension directory to change owner of
	 * @param owner
	 *            new owner of extension directory
	 * @param executor
	 *            executor of command
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void setExtensionDirectoryOwnerAction(final String directory, final String owner, final String executor, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					setExtensionDirectoryOwnerActionCore(directory, owner, executor);
				}
			}.start();
		} else {
			setExtensionDirectoryOwnerActionCore(directory, owner, executor);
		}
	}

	/**
	 * Posts addPermissionToExtensionDirectory command to operator panel server.
	 * 
	 * @param directory
	 *            extension directory to add permission to
	 * @param user
	 *            user to add permission for
	 * @param executor
	 *            executor of command
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void addPermissionToExtensionDirectoryAction(final String directory, final String user, final String executor, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					addPermissionToExtensionDirectoryActionCore(directory, user, executor);
				}
			}.start();
		} else {
			addPermissionToExtensionDirectoryActionCore(directory, user, executor);
		}
	}

	/**
	 * Posts removePermissionFromExtensionDirectory command to operator panel
	 * server.
	 * 
	 * @param directory
	 *            extension directory to remove permission from
	 * @param user
	 *            user to remove permission for
	 * @param executor
	 *            executor of command
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void removePermissionFromExtensionDirectoryAction(final String directory, final String user, final String executor, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					removePermissionFromExtensionDirectoryActionCore(directory, user, executor);
				}
			}.start();
		} else {
			removePermissionFromExtensionDirectoryActionCore(directory, user, executor);
		}
	}

	/**
	 * Posts updateExtensionDirectoryPermission command to operator panel
	 * server.
	 * 
	 * @param directory
	 *            extension directory to change permission of
	 * @param user
	 *            user to change permission for
	 * @param admin
	 *            true if user is admin
	 * @param addExtension
	 *            true if user can add extension
	 * @param removeExtension
	 *            true if user can remove extension
	 * @param executor
	 *            executor of command
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void updateExtensionDirectoryPermissionAction(final String directory, final String user, final boolean admin, final boolean addExtension, final boolean removeExtension, final String executor,
			boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					updateExtensionDirectoryPermissionActionCore(directory, user, admin, addExtension, removeExtension, executor);
				}
			}.start();
		} else {
			updateExtensionDirectoryPermissionActionCore(directory, user, admin, addExtension, removeExtension, executor);
		}
	}

	/**
	 * Posts chat action to operator panel server. chatAction tag can take
	 * multiple jabberUser tags. Each tag means create a chat tab for jabber
	 * users positioned in order of tag.
	 * 
	 * @param extension
	 *            extension to query valid jabber users from
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void chatAction(final String extension, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					chatActionCore(extension);
				}
			}.start();
		} else {
			chatActionCore(extension);
		}
	}

	/**
	 * Posts logChatAction command to operator chat action to operator panel
	 * server.
	 * 
	 * @param localUser
	 *            user logging into session
	 * @param remoteUser
	 *            user being logged into session
	 * @param sessionDate
	 *            date associated with session
	 * @param message
	 *            session contents
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void logChatAction(final String localUser, final String remoteUser, final Date sessionDate,
			final String message, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					// sessionDate is formatted on the new thread, so a Date the caller changes
					// after this call can still affect the sent value.
					logChatActionCore(localUser, remoteUser, sessionDate, message);
				}
			}.start();
		} else {
			logChatActionCore(localUser, remoteUser, sessionDate, message);
		}
	}

	/**
	 * Posts getLatestChatSessionAction command to operator panel server.
	 * 
	 * @param localUser
	 *            user retrieving session
	 * @param remoteUser
	 *            user session belongs to
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void getLatestChatSessionAction(final String localUser, final String remoteUser, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					getLatestChatSessionActionCore(localUser, remoteUser);
				}
			}.start();
		} else {
			getLatestChatSessionActionCore(localUser, remoteUser);
		}
	}

	/**
	 * Posts emailAction to operator panel server.
	 * 
	 * @param extension
	 *            extension to query valid email for.
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void emailAction(final String extension, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					emailActionCore(extension);
				}
			}.start();
		} else {
			emailActionCore(extension);
		}
	}

	/**
	 * Posts setExtensionStatusNoteAction to operator panel server.
	 * 
	 * @param extension
	 *            user extension
	 * @param note
	 *            note to update
	 * @param returnTime
	 *            long that represents return time
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void setExtensionStatusNoteAction(final String extension, final String note, final long returnTime, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					setExtensionStatusNoteActionCore(extension, note, returnTime);
				}
			}.start();
		} else {
			setExtensionStatusNoteActionCore(extension, note, returnTime);
		}
	}

	/**
	 * Posts changeAgentLoginStatusAction to operator panel server.
	 * 
	 * @param extension
	 *            agent extension
	 * @param agent
	 *            extension of agent
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void changeAgentLoginStatusAction(final String extension, final String agent, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					changeAgentLoginStatusActionCore(extension, agent);
				}
			}.start();
		} else {
			changeAgentLoginStatusActionCore(extension, agent);
		}
	}

	/**
	 * Posts changeDynamicAgentLoginStatusAction to operator panel server.
	 * 
	 * @param extension
	 *            agent extension
	 * @param queue
	 *            queue we are logging into
	 * @param penalty
	 *            penalty the agent logs in with, -1 for none
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void changeDynamicAgentLoginStatusAction(final String extension, final String queue, final int penalty, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					changeDynamicAgentLoginStatusActionCore(extension, queue, penalty);
				}
			}.start();
		} else {
			changeDynamicAgentLoginStatusActionCore(extension, queue, penalty);
		}
	}

	/**
	 * Posts setAgentPenaltyAction to operator panel server.
	 * 
	 * @param extension
	 *            agent's extension
	 * @param queue
	 *            queue of agent in
	 * @param penalty
	 *            new agent's penalty
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void setAgentPenaltyAction(final String extension, final String queue, final int penalty, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					setAgentPenaltyActionCore(extension, queue, penalty);
				}
			}.start();
		} else {
			setAgentPenaltyActionCore(extension, queue, penalty);
		}
	}

	/**
	 * Posts pauseUnpauseQueueMemberAction to operator panel server.
	 * 
	 * @param queue
	 *            queue that we are modifying agent's pause status of
	 * @param member
	 *            agent's member interface
	 * @param extension
	 *            executor of this commadn
	 * @param pauseReason
	 *            pause reason
	 * @param async
	 *            true if request should be made asynchronously
	 */
	/**
	 * Posts setQueueMemberPauseReasonAction to operator panel server asynchronously: the member
	 * stays paused with the new pause reason.
	 */
	public void setQueueMemberPauseReasonAction(final String queue, final String member, final String extension, final String pauseReason) {
		new Thread() {
			@Override
			public void run() {
				SocketMessage msg = new SocketMessage("setQueueMemberPauseReasonAction");
				msg.addParam("queue", queue);
				msg.addParam("member", member);
				msg.addParam("extension", extension);
				msg.addParam("pauseReason", pauseReason);
				try {
					displayActionPerformedMethod(sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true));
				} catch (SendAndReceiveFailedException sarfe) {
				}
			}
		}.start();
	}

	public void pauseUnpauseQueueMemberAction(final String queue, final String member, final String extension, final String pauseReason, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					pauseUnpauseQueueMemberActionCore(queue, member, extension, pauseReason);
				}
			}.start();
		} else {
			pauseUnpauseQueueMemberActionCore(queue, member, extension, pauseReason);
		}
	}

	/**
	 * Posts toggleDoNotDisturbAction to operator panel server.
	 * 
	 * @param extension
	 *            extension to toggle do not disturb for
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void toggleDoNotDisturbAction(final String extension, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					toggleDoNotDisturbActionCore(extension);
				}
			}.start();
		} else {
			toggleDoNotDisturbActionCore(extension);
		}
	}

	/**
	 * Posts addTempMeetMeRoomAction to operator panel server.
	 * 
	 * @param name
	 *            name of new temp room
	 * @param announceUserCount
	 *            true to announce user's count
	 * @param announceJoinOrLeave
	 *            true to announce join or leave
	 * @param musicOnHoldForOneUser
	 *            true to play music on hold when one user is in room
	 * @param quietMode
	 *            true to disallow join/leave
	 * @param allowUserToExitViaPound
	 *            true to allow user to exit via pound key
	 * @param record
	 *            true to record conference
	 * @param presentMenuOnStar
	 *            true to present menu on star
	 * @param privateMode
	 *            true to make room private
	 * @param peerOriginate
	 *            true to allow users to peer originate invites
	 * @param inviteList
	 *            list of users to invite
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void addTempMeetMeRoomAction(final String name, final boolean announceUserCount, final boolean announceJoinOrLeave, final boolean musicOnHoldForOneUser, final boolean quietMode, final boolean allowUserToExitViaPound, final boolean record,
			final boolean presentMenuOnStar, final boolean privateMode, final boolean peerOriginate, final Vector<String> inviteList, boolean async) {
		// The new thread reads inviteList when it builds the message. Changes the caller makes to
		// the Vector after this returns can still show up in the request.
		if (async) {
			new Thread() {
				@Override
				public void run() {
					addTempMeetMeRoomActionCore(name, announceUserCount, announceJoinOrLeave, musicOnHoldForOneUser, quietMode, allowUserToExitViaPound, record, presentMenuOnStar, privateMode, peerOriginate,
							inviteList);
				}
			}.start();
		} else {
			addTempMeetMeRoomActionCore(name, announceUserCount, announceJoinOrLeave, musicOnHoldForOneUser, quietMode, allowUserToExitViaPound, record, presentMenuOnStar, privateMode, peerOriginate, inviteList);
		}
	}

	/**
	 * Posts removeTempMeetMeRoomAction to operato panel server.
	 * 
	 * @param name
	 *            name of room to remove
	 * @param removeAllUsers
	 *            true if all users should be removed first
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void removeTempMeetMeRoomAction(final String name, final boolean removeAllUsers, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					removeTempMeetMeRoomActionCore(name, removeAllUsers);
				}
			}.start();
		} else {
			removeTempMeetMeRoomActionCore(name, removeAllUsers);
		}
	}

	/**
	 * Posts updateTempMeetMeRoomOptionsAction to operator panel server.
	 * 
	 * @param options
	 *            socket message that represents a room option change.
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void updateTempMeetMeRoomOptionsAction(final SocketMessage options, boolean async) {
		// The caller's message is sent as it stands. It must already carry the command name and
		// every option, since nothing is added to it here.
		if (async) {
			new Thread() {
				@Override
				public void run() {
					updateTempMeetMeRoomOptionsActionCore(options);
				}
			}.start();
		} else {
			updateTempMeetMeRoomOptionsActionCore(options);
		}
	}

	/**
	 * Posts listenToVoiceMailAction to operator panel server.
	 * 
	 * @param originatingExtension
	 *            originating extension
	 * @param mailBoxExtension
	 *            mailbox extension
	 * @param folder
	 *            folder
	 * @param voiceMailId
	 *            voicemail id
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void listenToVoiceMailAction(final String originatingExtension, final String mailBoxExtension, final String folder, final String voiceMailId, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					listenToVoiceMailActionCore(originatingExtension, mailBoxExtension, folder, voiceMailId);
				}
			}.start();
		} else {
			listenToVoiceMailActionCore(originatingExtension, mailBoxExtension, folder, voiceMailId);
		}
	}

	/**
	 * Posts deleteVoiceMailAction to operator panel server.
	 * 
	 * @param mailBoxExtension
	 *            extension to delete for
	 * @param folder
	 *            folder to delete from
	 * @param voiceMailId
	 *            voicemail id of message to delete
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void deleteVoiceMailAction(final String mailBoxExtension, final String folder, final String voiceMailId, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					deleteVoiceMailActionCore(mailBoxExtension, folder, voiceMailId);
				}
			}.start();
		} else {
			deleteVoiceMailActionCore(mailBoxExtension, folder, voiceMailId);
		}
	}

	/**
	 * Posts moveVoiceMailAction to operator panel server.
	 * 
	 * @param mailBoxExtension
	 *            extension to move on
	 * @param sourceFolder
	 *            source folder to move from
	 * @param destinationFolder
	 *            destination folder to move to
	 * @param voiceMailId
	 *            id of message to move
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void moveVoiceMailAction(final String mailBoxExtension, final String sourceFolder, final String destinationFolder, final String voiceMailId, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					moveVoiceMailActionCore(mailBoxExtension, sourceFolder, destinationFolder, voiceMailId);
				}
			}.start();
		} else {
			moveVoiceMailActionCore(mailBoxExtension, sourceFolder, destinationFolder, voiceMailId);
		}
	}

	/**
	 * Posts forwardVoiceMailAction to operator panel server.
	 * 
	 * @param mailBoxExtension
	 *            extension to move on
	 * @param destinationExtension
	 *            source extension to forward to
	 * @param sourceFolder
	 *            source folder to move from
	 * @param voiceMailId
	 *            id of message to move
	 * @param async
	 *            true if request should be made asynchronously
	 */
	public void forwardVoiceMailAction(final String mailBoxExtension, final String destinationExtension, final String sourceFolder, final String voiceMailId, boolean async) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					forwardVoiceMailActionCore(mailBoxExtension, destinationExtension, sourceFolder, voiceMailId);
				}
			}.start();
		} else {
			forwardVoiceMailActionCore(mailBoxExtension, destinationExtension, sourceFolder, voiceMailId);
		}
	}

	/**
	 * Posts addContactAction to operator panel server.
	 * 
	 * @param contact
	 *            contact to add
	 */
	public void addContactAction(final Contact contact) {
		// This action is always asynchronous. The contact's fields are read on the new thread when
		// the message is built, so edits made to the object after this call can still be sent.
		new Thread() {
			@Override
			public void run() {
				addContactActionCore(contact);
			}
		}.start();
	}

	/**
	 * Posts editContactAction to operator panel server.
	 * 
	 * @param contact
	 *            contact to edit
	 */
	public void editContactAction(final Contact contact) {
		// Always asynchronous, like addContactAction. The id and fields are read from the contact
		// on the new thread.
		new Thread() {
			@Override
			public void run() {
				editContactActionCore(contact);
			}
		}.start();
	}

	/**
	 * Posts removeContactAction to operator panel server.
	 * 
	 * @param contact
	 *            contact to remove
	 */
	public void removeContactAction(final Contact contact) {
		// Always asynchronous, like addContactAction. Only the contact's id is read, on the new
		// thread.
		new Thread() {
			@Override
			public void run() {
				removeContactActionCore(contact);
			}
		}.start();
	}

	/**
	 * Posts getProfileLocalExtensionsRequest command to operator panel server.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getProfilesLocalExtensionsRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getProfilesLocalExtensionsRequest");
		// The timeout preference is read on every call, so a changed preference applies to the
		// next request. This request uses "RequestTimeout", while the bulk lists use
		// "ExtendedRequestTimeout".
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);
		final int extensionNum = reply.getTagCount("extension");

		for (int i = 0; i < extensionNum; i++) {
			// The note arrives masked and is unmasked here to match
			// setExtensionStatusNoteActionCore. agentLoggedIn goes through Boolean.parseBoolean,
			// so a missing value reads as false. returnTime goes through Long.parseLong, which
			// throws NumberFormatException on a missing or non-numeric value. That aborts the
			// loop, leaving the extensions before it added and the rest not.
			profile.addLocalExtension(reply.getTagParam("extension", i, "extension"), reply.getTagParam("extension", i, "name"), reply.getTagParam("extension", i, "email"), reply.getTagParam("extension", i, "userAvailabilityStatus"),
					Utilities.unmaskNewLines(reply.getTagParam("extension", i, "note")), Boolean.parseBoolean(reply.getTagParam("extension", i, "agentLoggedIn")),
					Long.parseLong(reply.getTagParam("extension", i, "returnTime")));

			// The anonymous Runnable can only capture a final local, and i keeps changing after
			// the task is queued. Each task therefore gets its own copy of the index. reply is
			// final for the same reason and is read by the task after this method may already have
			// returned.
			final int fi = i;
			// The extension is added to the profile before its follow-up task is queued, so the
			// task always finds it there. The task runs on the shared pool and may start after
			// this loop has finished or after later extensions were added.
			threadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Calls and state are fetched one after the other on the pool thread. A
						// failure in the calls request jumps to the catch, so state and all five
						// voicemail requests are skipped for that extension.
						getExtensionsCallsRequest(reply.getTagParam("extension", fi, "extension"));
						getExtensionsStateRequest(reply.getTagParam("extension", fi, "extension"));
						// Each voicemail folder request is started with async true, so it runs on
						// a new thread of its own. It does not hold the pool thread, and the five
						// folders can arrive in any order.
						getExtensionsInboxVoiceMailRequest(reply.getTagParam("extension", fi, "extension"), true);
						getExtensionsOldVoiceMailRequest(reply.getTagParam("extension", fi, "extension"), true);
						getExtensionsWorkVoiceMailRequest(reply.getTagParam("extension", fi, "extension"), true);
						getExtensionsFamilyVoiceMailRequest(reply.getTagParam("extension", fi, "extension"), true);
						getExtensionsFriendsVoiceMailRequest(reply.getTagParam("extension", fi, "extension"), true);
					} catch (SendAndReceiveFailedException e) {
						// sendAndReceive has already logged the failure without a popup, because
						// these requests pass false. This second entry adds which step failed.
						ConnectionCoreLog.logErrorNoPopup("Failed to query extension state", e);
					}
				}
			});
		}
	}

	/**
	 * Posts getTenantExtensionsRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getTenantExtensionsRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getTenantExtensionsRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int extensionNum = reply.getTagCount("extension");

		for (int i = 0; i < extensionNum; i++) {
			// Remote extensions take the same seven fields as local ones. The "note" field is
			// unmasked the same way and returnTime is parsed with Long.parseLong, which throws on
			// a missing or non-numeric value.
			profile.addRemoteExtension(reply.getTagParam("extension", i, "extension"), reply.getTagParam("extension", i, "name"), reply.getTagParam("extension", i, "email"),
					reply.getTagParam("extension", i, "userAvailabilityStatus"), Utilities.unmaskNewLines(reply.getTagParam("extension", i, "note")),
					Boolean.parseBoolean(reply.getTagParam("extension", i, "agentLoggedIn")), Long.parseLong(reply.getTagParam("extension", i, "returnTime")));
			profile.updateExtensionEmail(reply.getTagParam("extension", i, "extension"), reply.getTagParam("extension", i, "email"));
			// cellPhone is read only here, not in the local extension loop.
			profile.updateExtensionCellPhone(reply.getTagParam("extension", i, "extension"), reply.getTagParam("extension", i, "cellPhone"));

			final int fi = i;
			// Unlike the local-extension loop, this task issues a single combined request.
			// getExtensionStateElementsRequestCore returns calls, status flags, members, agents
			// and jabber users in one reply.
			threadPool.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// A failure is logged without a popup, so one failing extension does not
						// stop the tasks queued for the others.
						getExtensionStateElementsRequest(reply.getTagParam("extension", fi, "extension"));
					} catch (SendAndReceiveFailedException e) {
						ConnectionCoreLog.logErrorNoPopup("Failed to query extension state", e);
					}
				}
			});
		}
	}

	/**
	 * Posts getExtensionStateElementsRequest command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query extension state for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionStateElementsRequestCore(String extension) throws SendAndReceiveFailedException {
		// This one reply covers what getExtensionsCallsRequestCore and
		// getExtensionsStateRequestCore fetch separately, plus members, agents and jabber users.
		// The profile methods it calls are the same ones those narrower requests use.
		SocketMessage msg = new SocketMessage("getExtensionStateElementsRequest");
		msg.addParam("extension", extension);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);

		final int callNum = reply.getTagCount("call");
		// The calls are walked from the last index down to 0. The call listed last in the reply is
		// therefore the first one handed to addCallToExtension. With three calls the order is
		// index 2, then 1, then 0. A count of zero skips the loop.
		for (int i = callNum - 1; i > -1; i--) {
			profile.addCallToExtension(extension, reply.getTagParam("call", i, "id"), reply.getTagParam("call", i, "linkedChannelId"), reply.getTagParam("call", i, "talkingToName"),
					reply.getTagParam("call", i, "talkingToNumber"), translateCallStatus(reply.getTagParam("call", i, "callStatus")), Boolean.parseBoolean(reply.getTagParam("call", i, "recording")),
					Long.parseLong(reply.getTagParam("call", i, "linkedTime")), Boolean.parseBoolean(reply.getTagParam("call", i, "inConference")), Boolean.parseBoolean(reply.getTagParam("call", i, "spy")),
					Boolean.parseBoolean(reply.getTagParam("call", i, "muted")), reply.getTagParam("call", i, "userNumber"), reply.getTagParam("call", i, "roomNumber"));
		}

		// Each flag reads as false when missing or not "true", so an absent flag clears that
		// status on the profile instead of leaving it unchanged.
		profile.updateExtensionsCallPendingStatus(extension, Boolean.parseBoolean(reply.getParam("callPending")));
		profile.updateExtensionsRingingStatus(extension, Boolean.parseBoolean(reply.getParam("ringing")));
		profile.updateExtensionsSipRegistrationStatus(extension, Boolean.parseBoolean(reply.getParam("registered")));
		profile.updateExtensionsDoNotDisturbStatus(extension, Boolean.parseBoolean(reply.getParam("doNotDisturb")));

		final int memberNum = reply.getTagCount("member");
		for (int i = 0; i < memberNum; i++) {
			profile.addMemberToExtension(extension, reply.getTagParam("member", i, "queue"), reply.getTagParam("member", i, "location"));
		}

		final int agentNum = reply.getTagCount("agent");
		for (int i = 0; i < agentNum; i++) {
			profile.addAgentToExtension(extension, reply.getTagParam("agent", i, "agent"));
		}

		final int jabberUserNum = reply.getTagCount("jabberUser");
		for (int i = 0; i < jabberUserNum; i++) {
			profile.addExtensionJabberUser(extension, reply.getTagParam("jabberUser", i, "userName"));
		}
	}

	/**
	 * Posts getExtensionsCallsRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param extension
	 *            extension to query calls for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionsCallsRequestCore(String extension) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionsCallsRequest");
		msg.addParam("extension", extension);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);

		final int callNum = reply.getTagCount("call");
		// Same reverse walk as in getExtensionStateElementsRequestCore: the call at index callNum
		// - 1 reaches the profile first. Both methods hand the same thirteen call fields to
		// addCallToExtension, so a change to the call tag has to be made in both places.
		for (int i = callNum - 1; i > -1; i--) {
			profile.addCallToExtension(extension, reply.getTagParam("call", i, "id"), reply.getTagParam("call", i, "linkedChannelId"), reply.getTagParam("call", i, "talkingToName"),
					reply.getTagParam("call", i, "talkingToNumber"), translateCallStatus(reply.getTagParam("call", i, "callStatus")), Boolean.parseBoolean(reply.getTagParam("call", i, "recording")),
					Long.parseLong(reply.getTagParam("call", i, "linkedTime")), Boolean.parseBoolean(reply.getTagParam("call", i, "inConference")), Boolean.parseBoolean(reply.getTagParam("call", i, "spy")),
					Boolean.parseBoolean(reply.getTagParam("call", i, "muted")), reply.getTagParam("call", i, "userNumber"), reply.getTagParam("call", i, "roomNumber"));
		}
	}

	/**
	 * Posts getExtensionsLoggedInQueueMembersRequest command to operator panel
	 * server.
	 * 
	 * @param extension
	 *            extension to query membership for
	 */
	private void getExtensionsLoggedInQueueMembersRequestCore(String extension) {
		SocketMessage msg = new SocketMessage("getExtensionsLoggedInQueueMembersRequest");
		msg.addParam("extension", extension);
		// Unlike most data requests, this one passes true, so a failure raises a popup. The method
		// then returns without touching the profile.
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		// Members are added one at a time. Zero member tags leave the profile unchanged for this
		// extension.
		final int memberNum = reply.getTagCount("member");
		for (int i = 0; i < memberNum; i++) {
			profile.addMemberToExtension(extension, reply.getTagParam("member", i, "queue"), reply.getTagParam("member", i, "location"));
		}
	}

	/**
	 * Posts getExtensionsAgentsRequest command to operator panel server.
	 * 
	 * @param extension
	 *            extension to query agents for
	 */
	private void getExtensionsAgentsRequestCore(String extension) {
		SocketMessage msg = new SocketMessage("getExtensionsAgentsRequest");
		msg.addParam("extension", extension);
		// Passes true like the membership request, so a failure raises a popup. The method then
		// returns without adding agents.
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), true);
		} catch (SendAndReceiveFailedException e) {
			return;
		}

		final int agentNum = reply.getTagCount("agent");
		for (int i = 0; i < agentNum; i++) {
			profile.addAgentToExtension(extension, reply.getTagParam("agent", i, "agent"));
		}
	}

	/**
	 * Posts getExtensionsStateRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param extension
	 *            extension to query state of
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionsStateRequestCore(String extension) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionsStateRequest");
		msg.addParam("extension", extension);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);

		// The same four status flags with the same meaning as in
		// getExtensionStateElementsRequestCore. A missing flag reads as false.
		profile.updateExtensionsCallPendingStatus(extension, Boolean.parseBoolean(reply.getParam("callPending")));
		profile.updateExtensionsRingingStatus(extension, Boolean.parseBoolean(reply.getParam("ringing")));
		profile.updateExtensionsSipRegistrationStatus(extension, Boolean.parseBoolean(reply.getParam("registered")));
		profile.updateExtensionsDoNotDisturbStatus(extension, Boolean.parseBoolean(reply.getParam("doNotDisturb")));
	}

	/**
	 * Posts getParkedCallsRequest command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getParkedCallsRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getParkedCallsRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);

		final int parkedCallNum = reply.getTagCount("parkedCall");
		for (int i = 0; i < parkedCallNum; i++) {
			// parkTime goes through Long.parseLong and throws NumberFormatException on a missing
			// or non-numeric value. The other seven fields are passed as strings.
			profile.addParkedCall(reply.getTagParam("parkedCall", i, "id"), reply.getTagParam("parkedCall", i, "callerIdName"), reply.getTagParam("parkedCall", i, "callerIdNumber"),
					reply.getTagParam("parkedCall", i, "parkingName"), reply.getTagParam("parkedCall", i, "parkingNumber"), reply.getTagParam("parkedCall", i, "lotNumber"),
					reply.getTagParam("parkedCall", i, "note"), Long.parseLong(reply.getTagParam("parkedCall", i, "parkTime")));
		}
	}

	/**
	 * Posts getProfileHeldCallsRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getProfilesHeldCallsRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getProfilesHeldCallsRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);
		final int heldCallsNum = reply.getTagCount("heldCall");

		for (int i = 0; i < heldCallsNum; i++) {
			// heldTime is parsed with Long.parseLong and throws on a missing or non-numeric value.
			// The note is passed without the unmasking that extension notes get.
			profile.addHeldCall(reply.getTagParam("heldCall", i, "id"), reply.getTagParam("heldCall", i, "callerIdName"), reply.getTagParam("heldCall", i, "callerIdNumber"),
					reply.getTagParam("heldCall", i, "note"), Long.parseLong(reply.getTagParam("heldCall", i, "heldTime")));
		}
	}

	/**
	 * Posts getUserAvailabilityStatusRequest to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getUserAvailabilityStatusRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getUserAvailabilityStatusRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);
		final int heldCallsNum = reply.getTagCount("userAvailabilityStatus");

		for (int i = 0; i < heldCallsNum; i++) {
			// Unknown type strings become AVAILABLE through translateUserAvailabilityStatusType.
			profile.addUserAvailabilityStatus(reply.getTagParam("userAvailabilityStatus", i, "name"), translateUserAvailabilityStatusType(reply.getTagParam("userAvailabilityStatus", i, "type")));
		}
	}

	/**
	 * Posts getQueuesRequest command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getQueuesRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getQueuesRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int heldCallsNum = reply.getTagCount("queue");

		for (int i = 0; i < heldCallsNum; i++) {
			// Seven numeric fields go through Integer.parseInt and serviceLevelPerf through
			// Double.parseDouble. A missing or malformed value throws out of the loop, leaving the
			// queues before it added and the rest not.
			profile.addQueue(reply.getTagParam("queue", i, "name"), reply.getTagParam("queue", i, "extension"), Integer.parseInt(reply.getTagParam("queue", i, "abandonedCallNum")), Integer.parseInt(reply
					.getTagParam("queue", i, "completedCallNum")), Integer.parseInt(reply.getTagParam("queue", i, "averageHoldTime")), Integer.parseInt(reply.getTagParam("queue", i, "max")), Integer.parseInt(reply
					.getTagParam("queue", i, "serviceLevel")), Double.parseDouble(reply.getTagParam("queue", i, "serviceLevelPerf")), Integer.parseInt(reply.getTagParam("queue", i, "weight")),
					Boolean.parseBoolean(reply.getTagParam("queue", i, "display")));
			// The queue is added before its channels, members and alarms are requested. Each of
			// the three requests runs on a new thread of its own, so they can complete in any
			// order and after this method has returned. Their failures do not reach this method.
			getQueuesChannelsRequest(reply.getTagParam("queue", i, "name"), true);
			getQueuesMembersRequest(reply.getTagParam("queue", i, "name"), true);
			getQueuesAlarmsRequest(reply.getTagParam("queue", i, "name"), true);
		}
	}

	/**
	 * Posts getQueuesChannelsRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param queue
	 *            queue to query channels for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getQueuesChannelsRequestCore(String queue) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getQueuesChannelsRequest");
		msg.addParam("queue", queue);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int channelNum = reply.getTagCount("channel");

		// Add all channels and sort by duration in least to greatest order
		Vector<QueueChannel> channelList = new Vector<QueueChannel>();
		for (int i = 0; i < channelNum; i++) {
			// Long.parseLong throws on a missing or non-numeric duration, and no channel is added
			// when that happens because the list is only handed over after the loop.
			channelList.add(new QueueChannel(reply.getTagParam("channel", i, "id"), reply.getTagParam("channel", i, "callerIdName"), reply.getTagParam("channel", i, "callerIdNumber"), Long.parseLong(reply
					.getTagParam("channel", i, "duration"))));
		}
		// The server sends each channel's "duration" in the eventTime field, and compareTo orders
		// by that field ascending. Sorting and then reversing therefore gives the longest first.
		// For example, durations 5, 30 and 12 sort to 5, 12, 30 and reverse to 30, 12, 5. That is
		// the order in which addChannelToQueue receives them.
		Collections.sort(channelList);
		// Collections.sort is stable, so channels with equal durations keep their reply order
		// after the sort. The reverse then flips them, so two channels tied at 12 that arrive as
		// A, B are added as B, A.
		Collections.reverse(channelList);

		// Finally, set all the channels in the order from greatest to least in
		// duration
		Enumeration<QueueChannel> e = channelList.elements();
		while (e.hasMoreElements()) {
			QueueChannel channel = e.nextElement();

			// Channels are added one at a time in the reversed order. Whatever order the profile
			// shows them in follows from the sequence of these calls, longest duration first.
			profile.addChannelToQueue(queue, channel.id, channel.callerIdName, channel.callerIdNumber, channel.eventTime);
		}

	}

	/**
	 * Posts getQueuesMembersRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param queue
	 *            queue to query members for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getQueuesMembersRequestCore(String queue) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getQueuesMembersRequest");
		msg.addParam("queue", queue);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int memberNum = reply.getTagCount("member");

		for (int i = 0; i < memberNum; i++) {
			// The server reports how long the member has been paused, and -1 marks a member with
			// no pause duration. Long.parseLong throws NumberFormatException on a missing or
			// non-numeric value. That exception is unchecked, so it leaves this method and the
			// remaining members are not added.
			long pausedDuration = Long.parseLong(reply.getTagParam("member", i, "pausedDuration"));
			long pausedTime = -1;
			// A duration is turned into an absolute start time against this machine's clock. For
			// example, now = 1,000,000 ms and pausedDuration = 60,000 ms give pausedTime = 940,000
			// ms. The -1 marker is passed through unchanged instead of being subtracted.
			if (pausedDuration != -1) {
				pausedTime = System.currentTimeMillis() - pausedDuration;
			}
			// isDynamic and paused read as false when missing. callsTaken and penalty go through
			// Integer.parseInt and lastCallTime through Long.parseLong.
			profile.addQueueMember(queue, reply.getTagParam("member", i, "location"), reply.getTagParam("member", i, "agentName"), Boolean.parseBoolean(reply.getTagParam("member", i, "isDynamic")), Integer
					.parseInt(reply.getTagParam("member", i, "callsTaken")), Long.parseLong(reply.getTagParam("member", i, "lastCallTime")), Boolean.parseBoolean(reply.getTagParam("member", i, "paused")),
					pausedTime, reply.getTagParam("member", i, "pauseReason"), Integer.parseInt(reply.getTagParam("member", i, "penalty")), reply.getTagParam("member", i, "status"), reply.getTagParam("member", i,
							"extension"));
		}

	}

	/**
	 * Posts getQueuesAlarmsRequest command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @param queue
	 *            queue to query alarms for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getQueuesAlarmsRequestCore(String queue) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getQueuesAlarmsRequest");
		msg.addParam("queue", queue);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int alarmNum = reply.getTagCount("alarm");

		ArrayList<QueueAlarm> alarms = new ArrayList<QueueAlarm>();
		for (int i = 0; i < alarmNum; i++) {
			// Type.valueOf throws IllegalArgumentException for a type name that is not an exact
			// enum constant, and that exception leaves this method. lower and upper go through
			// Integer.parseInt. "on" reads as false unless it is "true".
			alarms.add(new QueueAlarm(reply.getTagParam("alarm", i, "name"), QueueAlarm.Type.valueOf(reply.getTagParam("alarm", i, "type")), Boolean.parseBoolean(reply.getTagParam("alarm", i, "on")), Integer
					.parseInt(reply.getTagParam("alarm", i, "lower")), Integer.parseInt(reply.getTagParam("alarm", i, "upper")), reply.getTagParam("alarm", i, "color")));
		}
		// All alarms of the queue are passed together after the whole reply is parsed, so the
		// profile never sees a partly built list. Zero alarms pass an empty list.
		profile.updateQueueAlarms(queue, alarms);
	}

	/**
	 * Posts getProfiles command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getProfilesRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getProfilesRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int profileNum = reply.getTagCount("profile");

		// create all the profiles
		for (int i = 0; i < profileNum; i++) {
			// Each profile entry pairs a user name with a jabber user name. Zero tags add nothing.
			profile.addProfile(reply.getTagParam("profile", i, "userName"), reply.getTagParam("profile", i, "jabberUserName"));
		}
	}

	/**
	 * Posts getExtensionDirectories command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionDirectoriesRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionDirectoriesRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int directoryNum = reply.getTagCount("directory");

		// create all the directories
		for (int i = 0; i < directoryNum; i++) {
			// Directories are added before any of their contents are requested, so the queued
			// tasks can attach extensions and permissions to an existing entry.
			profile.addExtensionDirectory(reply.getTagParam("directory", i, "name"), reply.getTagParam("directory", i, "owner"));

			// start checking for directory extensions and permissions for
			// directory
			final int fi = i;
			// The directory is added to the profile before this task is queued. On the pool
			// thread, extensions are fetched before permissions, and a failure in the extensions
			// request skips the permissions request for that directory.
			threadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						getExtensionDirectoryExtensionsRequest(reply.getTagParam("directory", fi, "name"));
						getExtensionDirectoryPermissionsRequest(reply.getTagParam("directory", fi, "name"));
					} catch (SendAndReceiveFailedException e) {
						ConnectionCoreLog.logErrorNoPopup("Failed to query extension directory state", e);
					}
				}
			});
		}
	}

	/**
	 * Posts getContacts command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getContactsRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getContactsRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int contactNum = reply.getTagCount("contact");

		// create all the contacts
		for (int i = 0; i < contactNum; i++) {
			profile.addContact(reply.getTagParam("contact", i, "id"), reply.getTagParam("contact", i, "firstName"), reply.getTagParam("contact", i, "lastName"), reply.getTagParam("contact", i, "phoneNumber"),
					reply.getTagParam("contact", i, "note"));
		}
	}

	/**
	 * Posts getExtensionDirectoryExtensions command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param directory
	 *            extension directory to query extensions for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionDirectoryExtensionsRequestCore(String directory) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionDirectoryExtensionsRequest");
		msg.addParam("directory", directory);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);

		final int extensionNum = reply.getTagCount("extension");
		for (int i = 0; i < extensionNum; i++) {
			// The extension number is read from the "ext" attribute, not "extension".
			profile.addExtensionToDirectory(directory, reply.getTagParam("extension", i, "ext"), reply.getTagParam("extension", i, "name"));
		}
	}

	/**
	 * Posts getExtensionDirectoryPermissions command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param directory
	 *            extension directory to query users for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionDirectoryPermissionsRequestCore(String directory) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionDirectoryPermissionsRequest");
		msg.addParam("directory", directory);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);

		final int permissionNum = reply.getTagCount("permission");
		for (int i = 0; i < permissionNum; i++) {
			// The three permission flags read as false when missing.
			profile.addPermissionToExtensionDirectory(directory, reply.getTagParam("permission", i, "profile"), Boolean.parseBoolean(reply.getTagParam("permission", i, "admin")),
					Boolean.parseBoolean(reply.getTagParam("permission", i, "addExtension")), Boolean.parseBoolean(reply.getTagParam("permission", i, "removeExtension")));
		}
	}

	/**
	 * Posts getJabberConnectionInfo command to operator panel server.
	 */
	private void getJabberConnectionInfoRequest() {
		SocketMessage msg = new SocketMessage("getJabberConnectionInfoRequest");
		SocketMessageParser reply = null;
		try {
			// Failure returns before any connection attempt. Otherwise port goes through
			// Integer.parseInt, which throws NumberFormatException on a missing or non-numeric
			// value. All six values are handed to connectToJabberServer in a single call.
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		// attempt to connect to jabber server
		profile.connectToJabberServer(reply.getParam("host"), reply.getParam("domain"), reply.getParam("resource"), Integer.parseInt(reply.getParam("port")), reply.getParam("userName"), reply
				.getParam("password"));
	}

	/**
	 * Posts getMaskJabberInfoWithProfile command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getMaskJabberUserNameWithProfileRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getMaskJabberUserNameWithProfileRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);
		// A missing or non-"true" value turns masking off.
		profile.setMaskJabberUserNameWithProfile(Boolean.parseBoolean(reply.getParam("maskJabberUserNameWithProfile")));
	}

	/**
	 * Posts getJabberUserProfileMapRequest command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getJabberUserProfileMapRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getJabberUserProfileMapRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int entryCount = reply.getTagCount("jabberUserMapEntry");

		for (int i = 0; i < entryCount; i++) {
			// Entries are written one at a time in reply order. When two entries name the same
			// profile, the later one is written last.
			profile.setJabberUserProfileMapEntry(reply.getTagParam("jabberUserMapEntry", i, "profile"), reply.getTagParam("jabberUserMapEntry", i, "username"));
		}
	}

	/**
	 * Posts getDemoPopupInterval command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getDemoPopupIntervalRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getDemoPopupIntervalRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric interval, and
		// that exception leaves this method unchecked.
		final int interval = Integer.parseInt(reply.getParam("interval"));
		// An interval of 0 means no demo popup is started. Any other value, negative ones
		// included, is handed to startDemoPopupWindow as is.
		if (interval != 0) {
			profile.startDemoPopupWindow(interval);
		}
	}

	/**
	 * Posts getPauseReasons command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getPauseReasonsRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getPauseReasonsRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		// The set drops duplicate reasons and keeps the order in which each reason was first seen.
		// Iterating it never throws ConcurrentModificationException even if it is changed during
		// the iteration.
		Set<String> reasons = new CopyOnWriteArraySet<String>();
		final int pauseReasonCount = reply.getTagCount("pauseReason");

		for (int i = 0; i < pauseReasonCount; i++) {
			reasons.add(reply.getTagParam("pauseReason", i, "reason"));
		}

		// The whole set is handed over in one call. A reply with no pauseReason tags passes an
		// empty set, not null.
		profile.updatePauseReasons(reasons);
	}

	/**
	 * Posts getIsFullLicense command to operator panel server. This method will
	 * block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getIsFullLicenseRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getIsFullLicenseRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		// A missing or non-"true" value is taken as not a full license.
		profile.setFullLicense(Boolean.parseBoolean(reply.getParam("full")));
	}

	/**
	 * Posts getProfileExtensionStateColorsRequest command to operator panel
	 * server. This method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getProfileExtensionStateColorsRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getProfileExtensionStateColorsRequest");
		SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);
		// The parser itself is passed on, so the profile reads the color entries straight from the
		// reply.
		profile.setExtensionStateColors(reply);
	}

	/**
	 * Posts getExtensionUrlRequest command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionUrlRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionUrlRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);
		// Hashtable throws NullPointerException on a null key or value, so every extensionUrl tag
		// needs both a name and a url. When two tags share a name, the later url replaces the
		// earlier one.
		Hashtable<String, String> extensionUrls = new Hashtable<String, String>();
		final int urlNum = reply.getTagCount("extensionUrl");

		for (int i = 0; i < urlNum; i++) {
			extensionUrls.put(reply.getTagParam("extensionUrl", i, "name"), reply.getTagParam("extensionUrl", i, "url"));
		}

		// The complete map is handed over in one call. An empty reply passes an empty map.
		profile.setExtesnionUrls(extensionUrls);
	}

	/**
	 * Posts getCanViewEveryone command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getCanViewEveryoneRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getCanViewEveryoneRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);
		// A missing or non-"true" value sets canViewEveryone to false.
		profile.setCanViewEveryone(Boolean.parseBoolean(reply.getParam("canViewEveryone")));
	}

	/**
	 * Posts getMeetMeRoomsRequest command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getMeetMeRoomsRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getMeetMeRoomsRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int roomNum = reply.getTagCount("meetMeRoom");

		for (int i = 0; i < roomNum; i++) {
			// temp, display and privateMode read as false when missing or not "true".
			profile.addMeetMeRoom(reply.getTagParam("meetMeRoom", i, "number"), reply.getTagParam("meetMeRoom", i, "name"), Boolean.parseBoolean(reply.getTagParam("meetMeRoom", i, "temp")), Boolean.parseBoolean(reply
					.getTagParam("meetMeRoom", i, "display")), reply.getTagParam("meetMeRoom", i, "owner"), Boolean.parseBoolean(reply.getTagParam("meetMeRoom", i, "privateMode")));
			// The room is added before its users are requested on a new thread. The users can
			// arrive after this method returns, and a failure there does not reach this method.
			getMeetMeRoomUsersRequest(reply.getTagParam("meetMeRoom", i, "number"), true);
		}

	}

	/**
	 * Posts getMeetMeRoomUsersRequest command to operator panel server. This
	 * method will block until completion.
	 * 
	 * @param roomNumber
	 *            meetme room number to query users for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getMeetMeRoomUsersRequestCore(String roomNumber) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getMeetMeRoomUsersRequest");
		msg.addParam("roomNumber", roomNumber);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int channelNum = reply.getTagCount("user");

		for (int i = 0; i < channelNum; i++) {
			// duration goes through Long.parseLong. muted and talking read as false when missing.
			profile.addUserToMeetMeRoom(roomNumber, reply.getTagParam("user", i, "userNumber"), reply.getTagParam("user", i, "channelId"), reply.getTagParam("user", i, "callerIdName"), reply.getTagParam("user", i,
					"callerIdNumber"), Long.parseLong(reply.getTagParam("user", i, "duration")), Boolean.parseBoolean(reply.getTagParam("user", i, "muted")), Boolean.parseBoolean(reply.getTagParam("user", i,
					"talking")));
		}
	}
	
	/**
	 * Posts getTempMeetMeRoomOptionsRequest command to operator panel server.
	 * 
	 * @param roomNumber
	 *            meetme room number to query options of
	 */
	private void getTempMeetMeRoomOptionsRequestCore(String roomNumber) {
		SocketMessage msg = new SocketMessage("getTempMeetMeRoomOptionsRequest");
		msg.addParam("roomNumber", roomNumber);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), true);		
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}	
	
		// The options window opens only on "yes". The call after it warns only on "no", so any
		// other value does neither.
		if (reply.getParam("actionPerformed").equals("yes")) {
			// The whole reply is passed along, so the window reads the room options directly from
			// the parsed message.
			profile.openMeetMeRoomOptionWindow(roomNumber, reply);			
		}
		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts getExtensionsInboxVoiceMailRequest command to operator panel
	 * server. This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionsInboxVoiceMailRequestCore(String extension) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionsInboxVoiceMailRequest");
		msg.addParam("extension", extension);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int voiceMailNum = reply.getTagCount("voiceMail");

		for (int i = 0; i < voiceMailNum; i++) {
			// time goes through Long.parseLong, while duration is passed on as text. The inbox
			// call takes a trailing false that the other four folder calls do not have.
			profile.addInboxVoiceMailItem(reply.getTagParam("voiceMail", i, "id"), reply.getTagParam("voiceMail", i, "callerIdName"), reply.getTagParam("voiceMail", i, "callerIdNumber"), reply.getTagParam("voiceMail",
					i, "duration"), extension, Long.parseLong(reply.getTagParam("voiceMail", i, "time")), false);
		}
	}

	/**
	 * Posts getExtensionsOldVoiceMailRequest command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionsOldVoiceMailRequestCore(String extension) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionsOldVoiceMailRequest");
		msg.addParam("extension", extension);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int voiceMailNum = reply.getTagCount("voiceMail");

		for (int i = 0; i < voiceMailNum; i++) {
			// Same field handling as the inbox request, without the trailing flag.
			profile.addOldVoiceMailItem(reply.getTagParam("voiceMail", i, "id"), reply.getTagParam("voiceMail", i, "callerIdName"), reply.getTagParam("voiceMail", i, "callerIdNumber"), reply.getTagParam("voiceMail", i,
					"duration"), extension, Long.parseLong(reply.getTagParam("voiceMail", i, "time")));
		}
	}

	/**
	 * Posts getExtensionsWorkVoiceMailRequest command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionsWorkVoiceMailRequestCore(String extension) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionsWorkVoiceMailRequest");
		msg.addParam("extension", extension);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int voiceMailNum = reply.getTagCount("voiceMail");

		for (int i = 0; i < voiceMailNum; i++) {
			profile.addWorkVoiceMailItem(reply.getTagParam("voiceMail", i, "id"), reply.getTagParam("voiceMail", i, "callerIdName"), reply.getTagParam("voiceMail", i, "callerIdNumber"), reply.getTagParam("voiceMail", i,
					"duration"), extension, Long.parseLong(reply.getTagParam("voiceMail", i, "time")));
		}
	}

	/**
	 * Posts getExtensionsFamilyVoiceMailRequest command to operator panel
	 * server. This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionsFamilyVoiceMailRequestCore(String extension) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionsFamilyVoiceMailRequest");
		msg.addParam("extension", extension);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int voiceMailNum = reply.getTagCount("voiceMail");

		for (int i = 0; i < voiceMailNum; i++) {
			profile.addFamilyVoiceMailItem(reply.getTagParam("voiceMail", i, "id"), reply.getTagParam("voiceMail", i, "callerIdName"), reply.getTagParam("voiceMail", i, "callerIdNumber"), reply.getTagParam("voiceMail",
					i, "duration"), extension, Long.parseLong(reply.getTagParam("voiceMail", i, "time")));
		}
	}

	/**
	 * Posts getExtensionsFriendsVoiceMailRequest command to operator panel
	 * server. This method will block until completion.
	 * 
	 * @param extension
	 *            extension to query voicemail for
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionsFriendsVoiceMailRequestCore(String extension) throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getExtensionsFriendsVoiceMailRequest");
		msg.addParam("extension", extension);
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ExtendedRequestTimeout"), false);
		final int voiceMailNum = reply.getTagCount("voiceMail");

		for (int i = 0; i < voiceMailNum; i++) {
			profile.addFriendsVoiceMailItem(reply.getTagParam("voiceMail", i, "id"), reply.getTagParam("voiceMail", i, "callerIdName"), reply.getTagParam("voiceMail", i, "callerIdNumber"), reply.getTagParam("voiceMail",
					i, "duration"), extension, Long.parseLong(reply.getTagParam("voiceMail", i, "time")));
		}
	}

	/**
	 * Posts getExtensionButtonEnabledFlags command to operator panel server.
	 * This method will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getExtensionButtonEnabledFlagsRequestCore() throws SendAndReceiveFailedException {
		// Each of the twelve button flags reads as false when it is missing or not "true", so a
		// flag the server leaves out disables that button.
		SocketMessage msg = new SocketMessage("getExtensionButtonEnabledFlagsRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);

		// set button enabled flags
		profile.setHoldExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("holdExtensionButtonEnabled")));
		profile.setParkExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("parkExtensionButtonEnabled")));
		profile.setRecordExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("recordExtensionButtonEnabled")));
		profile.setHangupExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("hangupExtensionButtonEnabled")));
		profile.setCellPhoneExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("cellPhoneExtensionButtonEnabled")));
		profile.setVoiceMailExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("voiceMailExtensionButtonEnabled")));
		profile.setAgentExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("agentExtensionButtonEnabled")));
		profile.setEmailExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("emailExtensionButtonEnabled")));
		profile.setChatExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("chatExtensionButtonEnabled")));
		profile.setMuteExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("muteExtensionButtonEnabled")));
		profile.setBargeExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("bargeExtensionButtonEnabled")));
		profile.setDoNotDisturbExtensionButtonEnabled(Boolean.parseBoolean(reply.getParam("doNotDisturbExtensionButtonEnabled")));
	}

	/**
	 * Posts getQueueWindowEnabledFlagRequest command to oppanel server and
	 * eliminates QueueView if the feature is disabled. This method will block
	 * until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getQueueWindowEnabledFlagRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getQueueWindowEnabledFlagRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);

		/*
		 * Unregister the QueueView perspective component if the feature is
		 * disabled.
		 */
		if (!Boolean.parseBoolean(reply.getParam("enabled"))) {
			// The QueueView id here is the same one used by the "viewQueues" entry in
			// getViewEnabledFlagsRequestCore. Either reply can unregister it.
			profile.unregisterPluginProfileView("queueplugin.views.QueueView");
		}
	}

	/**
	 * Posts getViewEnabledFlags command to operator panel server. This method
	 * will block until completion.
	 * 
	 * @throws SendAndReceiveFailedException
	 *             sending of command or extraction of results failed
	 */
	private void getViewEnabledFlagsRequestCore() throws SendAndReceiveFailedException {
		SocketMessage msg = new SocketMessage("getViewEnabledFlagsRequest");
		final SocketMessageParser reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"), false);

		// permissionValues and viewIds are parallel arrays: entry i of one goes with entry i of
		// the other. Both hold nine entries, so "viewQueues" pairs with the QueueView id at index
		// 6. Adding or moving an entry in one array without the other pairs a permission with the
		// wrong view, or throws ArrayIndexOutOfBoundsException if viewIds is shorter.
		String[] permissionValues = new String[] { "viewCallHistory", "viewConferenceRooms", "viewExtensionDirectories", "viewExtensions", "viewMyExtensions", "viewParkedCalls", "viewQueues", "viewVoicemail",
				"viewHeldCalls" };
		String[] viewIds = new String[] { "callhistoryplugin.views.CallHistoryView", "meetmeroomplugin.views.MeetMeRoomView", "extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerView", "otherextensionsplugin.views.OtherExtensionView",
				"localextensionplugin.views.LocalExtensionView", "parkedcallsplugin.views.ParkedCallsView", "queueplugin.views.QueueView", "voicemailplugin.views.VoiceMailView",
				"heldcallsplugin.views.HeldCallsView" };

		// Views are unregistered, never re-registered, here. A view that a previous call removed
		// stays removed even if a later reply enables it.
		for (int i = 0; i < permissionValues.length; i++) {
			String perm = permissionValues[i];
			String viewId = viewIds[i];

			// The reply parameter name is built by suffixing the permission key, so "viewQueues"
			// is read as "viewQueuesEnabled". Boolean.parseBoolean returns false for null and for
			// anything other than a case-insensitive "true". A flag the server leaves out
			// therefore unregisters its view.
			if (!Boolean.parseBoolean(reply.getParam(perm + "Enabled"))) {
				profile.unregisterPluginProfileView(viewId);
			}
		}
	}

	/**
	 * Posts originateInsideAction command to operator panel server.
	 * 
	 * @param fromExtension
	 *            origination extension
	 * @param to
	 *            destination number
	 * @param appendOutsideLineNumber
	 *            true if default outside line number must be append to
	 *            destination
	 */
	private void originateInsideAction(String fromExtension, String to, boolean appendOutsideLineNumber) {
		SocketMessage msg = new SocketMessage("originateInsideAction");
		msg.addParam("fromExtension", fromExtension);
		msg.addParam("to", to);
		// The flag is sent as "true" or "false".
		msg.addParam("appendOutsideLineNumber", String.valueOf(appendOutsideLineNumber));
		SocketMessageParser reply = null;
		try {
			// Actions wait on "ActionTimeout" and pass true, so a failed send shows a popup and
			// the method returns without a reply to check. This pattern repeats in every action
			// method below.
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		// Only a reply that arrived reaches this point. A "no" result becomes a warning dialog and
		// this thread waits until it is closed.
		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts unparkCallAction command to operator panel server.
	 * 
	 * @param extension
	 *            extension to unpark to
	 * @param lotNumber
	 *            lot number of parked call
	 */
	private void unparkCallActionCore(String extension, String lotNumber) {
		SocketMessage msg = new SocketMessage("unparkCallAction");
		msg.addParam("extension", extension);
		msg.addParam("lotNumber", lotNumber);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}
		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts monitorCallAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to mintior
	 */
	private void monitorCallActionCore(String id, String extension) {
		SocketMessage msg = new SocketMessage("monitorCallAction");
		msg.addParam("id", id);
		msg.addParam("extension", extension);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts stopMonitorCallAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to mintior's intercom group
	 * @param extension
	 *            to mute right channel of the spy via intercom
	 */
	private void stopMonitorCallActionCore(String id, String extension) {
		SocketMessage msg = new SocketMessage("stopMonitorCallAction");
		msg.addParam("id", id);
		msg.addParam("extension", extension);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts hangupCallAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to mintior
	 */
	private void hangupCallActionCore(String id) {
		SocketMessage msg = new SocketMessage("hangupCallAction");
		msg.addParam("id", id);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts muteCallAction command to operator panel server.
	 * 
	 * @param extension
	 *            extension we're mutting for
	 * @param userNumber
	 *            user number to mute
	 * @param roomNumber
	 *            number of room
	 */
	private void muteCallActionCore(String extension, String userNumber, String roomNumber) {
		SocketMessage msg = new SocketMessage("muteCallAction");
		msg.addParam("extension", extension);
		msg.addParam("userNumber", userNumber);
		msg.addParam("roomNumber", roomNumber);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts unmuteCallAction command to operator panel server.
	 * 
	 * @param extension
	 *            user user is logged on
	 * @param userNumber
	 *            number of user to unmute
	 * @param roomNumber
	 *            room number user is in
	 */
	private void unmuteCallActionCore(String extension, String userNumber, String roomNumber) {
		SocketMessage msg = new SocketMessage("unmuteCallAction");
		msg.addParam("extension", extension);
		msg.addParam("userNumber", userNumber);
		msg.addParam("roomNumber", roomNumber);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts muteSpyAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of channel to mute toward
	 */
	private void muteSpyActionCore(String id) {
		SocketMessage msg = new SocketMessage("muteSpyAction");
		msg.addParam("id", id);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts unmuteSpyAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of channel to mute toward
	 */
	private void unmuteSpyActionCore(String id) {
		SocketMessage msg = new SocketMessage("unmuteSpyAction");
		msg.addParam("id", id);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts muteMeetMeRoomUserAction command to operator panel server.
	 * 
	 * @param userNumber
	 *            user to mute
	 * @param roomNumber
	 *            room user is in
	 * @param roomName
	 *            name of room user is in
	 */
	private void muteMeetMeRoomUserActionCore(String userNumber, String roomNumber, String roomName) {
		SocketMessage msg = new SocketMessage("muteMeetMeRoomUserAction");
		msg.addParam("userNumber", userNumber);
		msg.addParam("roomNumber", roomNumber);
		msg.addParam("roomName", roomName);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts unmuteMeetMeRoomUserAction command to operator panel server.
	 * 
	 * @param userNumber
	 *            user to mute
	 * @param roomNumber
	 *            room user is in
	 * @param roomName
	 *            name of room user is in
	 */
	private void unmuteMeetMeRoomUserActionCore(String userNumber, String roomNumber, String roomName) {
		SocketMessage msg = new SocketMessage("unmuteMeetMeRoomUserAction");
		msg.addParam("userNumber", userNumber);
		msg.addParam("roomNumber", roomNumber);
		msg.addParam("roomName", roomName);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts kickMeetMeRoomUserAction command to operator panel server.
	 * 
	 * @param userNumber
	 *            user to mute
	 * @param roomNumber
	 *            room user is in
	 * @param roomName
	 *            name of room user is in
	 */
	private void kickMeetMeRoomUserActionCore(String userNumber, String roomNumber, String roomName) {
		SocketMessage msg = new SocketMessage("kickMeetMeRoomUserAction");
		msg.addParam("userNumber", userNumber);
		msg.addParam("roomNumber", roomNumber);
		msg.addParam("roomName", roomName);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts bargeAction command to operator panel server.
	 * 
	 * @param bargerExtension
	 *            bargie extension
	 * @param bargieExtension
	 *            barge extension
	 * @param id
	 *            local id of call to barge into
	 */
	private void bargeActionCore(String bargerExtension, String bargieExtension, String id) {
		SocketMessage msg = new SocketMessage("bargeAction");
		msg.addParam("bargerExtension", bargerExtension);
		msg.addParam("bargieExtension", bargieExtension);
		msg.addParam("id", id);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts originateToVoicemailAction command to operator panel server.
	 * 
	 * @param fromExtension
	 *            origination extension
	 * @param toExtension
	 *            destination extension
	 */
	private void originateToVoicemailActionCore(String fromExtension, String toExtension) {
		SocketMessage msg = new SocketMessage("originateToVoicemailAction");
		msg.addParam("fromExtension", fromExtension);
		msg.addParam("toExtension", toExtension);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts originateToCellphoneAction command to operator panel server.
	 * 
	 * @param fromExtension
	 *            origination extension
	 * @param toExtension
	 *            destination extension
	 */
	private void originateToCellphoneActionCore(String fromExtension, String toExtension) {
		SocketMessage msg = new SocketMessage("originateToCellphoneAction");
		msg.addParam("fromExtension", fromExtension);
		msg.addParam("toExtension", toExtension);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts originateToMeetMeRoomAction command to operator panel server.
	 * 
	 * @param roomNumber
	 *            number of the room to dial
	 * @param roomName
	 *            roomName of the room to dial
	 * @param extension
	 *            extension that will dial into room
	 */
	private void originateToMeetMeRoomActionCore(String roomNumber, String roomName, String extension) {
		SocketMessage msg = new SocketMessage("originateToMeetMeRoomAction");
		msg.addParam("roomNumber", roomNumber);
		msg.addParam("roomName", roomName);
		msg.addParam("extension", extension);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts setHeldCallNoteAction command to operator panel server.
	 * 
	 * @param id
	 *            local channel id of held call
	 * @param extension
	 *            extension that put call on hold
	 * @param note
	 *            note to add to held call
	 */
	private void setHeldCallNoteActionCore(String id, String extension, String note) {
		SocketMessage msg = new SocketMessage("setHeldCallNoteAction");
		msg.addParam("id", id);
		msg.addParam("extension", extension);
		msg.addParam("note", note);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts setParkedCallNoteAction command to operator panel server.
	 * 
	 * @param id
	 *            local channel id of held call
	 * @param note
	 *            note to add to held call
	 */
	private void setParkedCallNoteActionCore(String id, String note) {
		SocketMessage msg = new SocketMessage("setParkedCallNoteAction");
		msg.addParam("id", id);
		msg.addParam("note", note);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts setExtensionUserAvailabilityStatusAction to operator panel server.
	 * 
	 * @param extension
	 *            extension to set status for
	 * @param userAvailabilityStatus
	 *            name of user availability status
	 */
	private void setExtensionUserAvailabilityStatusActionCore(String extension, String userAvailabilityStatus) {
		SocketMessage msg = new SocketMessage("setExtensionUserAvailabilityStatusAction");
		msg.addParam("extension", extension);
		msg.addParam("userAvailabilityStatus", userAvailabilityStatus);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts transferAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to transfer
	 * @param localId
	 *            local id of local call to transfer (if applicable)
	 * @param sourceType
	 *            type of source
	 * @param source
	 *            source to transfer from
	 * @param targetType
	 *            type of target
	 * @param target
	 *            target to transfer to
	 * @param assisted
	 *            true for an assisted transfer
	 */
	private void transferActionCore(String id, String localId, String sourceType, String source, String targetType, String target, boolean assisted) {
		SocketMessage msg = new SocketMessage("transferAction");
		msg.addParam("id", id);
		// A null localId is sent as an empty string. The other parameters are passed as they are.
		msg.addParam("localId", localId == null ? "" : localId);
		msg.addParam("sourceType", sourceType);
		msg.addParam("source", source);
		msg.addParam("targetType", targetType);
		msg.addParam("target", target);
		// The boolean goes over the wire as the text "true" or "false".
		msg.addParam("assisted", String.valueOf(assisted));
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts resolveAssistedTransferAction command to operator panel server.
	 * 
	 * @param id
	 *            local id of call to transfer
	 * @param type
	 *            blind or cancel to transfer or cancel transfer
	 */
	private void resolveAssistedTransferActionCore(String id, String type) {
		SocketMessage msg = new SocketMessage("resolveAssistedTransferAction");
		msg.addParam("id", id);
		msg.addParam("type", type);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts addExtensionDirectory command to operator panel server.
	 * 
	 * @param name
	 *            name of new extension directory
	 * @param owner
	 *            owner of new extension directory
	 */
	private void addExtensionDirectoryActionCore(String name, String owner) {
		SocketMessage msg = new SocketMessage("addExtensionDirectoryAction");
		msg.addParam("name", name);
		msg.addParam("owner", owner);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts removeExtensionDirectory command to operator panel server.
	 * 
	 * @param name
	 *            extension directory to remove
	 * @param executor
	 *            executor of command
	 */
	private void removeExtensionDirectoryActionCore(String name, String executor) {
		SocketMessage msg = new SocketMessage("removeExtensionDirectoryAction");
		msg.addParam("name", name);
		msg.addParam("executor", executor);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts renameExtensionDirectory command to operator panel server.
	 * 
	 * @param oldName
	 *            old name of extension directory
	 * @param newName
	 *            new name of extension directory
	 * @param executor
	 *            executor of command
	 */
	private void renameExtensionDirectoryActionCore(String oldName, String newName, String executor) {
		SocketMessage msg = new SocketMessage("renameExtensionDirectoryAction");
		msg.addParam("oldName", oldName);
		msg.addParam("newName", newName);
		msg.addParam("executor", executor);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts addExtensionToDirectory command to operator panel server.
	 * 
	 * @param directory
	 *            extension directory to add extension to
	 * @param extension
	 *            extension to add
	 * @param executor
	 *            executor of command
	 */
	private void addExtensionToDirectoryActionCore(String directory, String extension, String executor) {
		SocketMessage msg = new SocketMessage("addExtensionToDirectoryAction");
		msg.addParam("directory", directory);
		msg.addParam("extension", extension);
		msg.addParam("executor", executor);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts removeExtensionFromDirectory command to operator panel server.
	 * 
	 * @param directory
	 *            extension directory to remove extension from
	 * @param extension
	 *            extension to remove
	 * @param executor
	 *            executor of command
	 */
	private void removeExtensionFromDirectoryActionCore(String directory, String extension, String executor) {
		SocketMessage msg = new SocketMessage("removeExtensionFromDirectoryAction");
		msg.addParam("directory", directory);
		msg.addParam("extension", extension);
		msg.addParam("executor", executor);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts setExtensionDirectoryOwner command to operator panel server.
	 * 
	 * @param directory
	 *            extension directory to change owner of
	 * @param owner
	 *            new owner of extension directory
	 * @param executor
	 *            executor of command
	 */
	private void setExtensionDirectoryOwnerActionCore(String directory, String owner, String executor) {
		SocketMessage msg = new SocketMessage("setExtensionDirectoryOwnerAction");
		msg.addParam("directory", directory);
		msg.addParam("owner", owner);
		msg.addParam("executor", executor);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts addPermissionToExtensionDirectory command to operator panel server.
	 * 
	 * @param directory
	 *            extension directory to add permission to
	 * @param user
	 *            user to add permission for
	 * @param executor
	 *            executor of command
	 */
	private void addPermissionToExtensionDirectoryActionCore(String directory, String user, String executor) {
		SocketMessage msg = new SocketMessage("addPermissionToExtensionDirectoryAction");
		msg.addParam("directory", directory);
		msg.addParam("user", user);
		msg.addParam("executor", executor);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts removePermissionFromExtensionDirectory command to operator panel
	 * server.
	 * 
	 * @param directory
	 *            extension directory to remove permission from
	 * @param user
	 *            user to remove permission for
	 * @param executor
	 *            executor of command
	 */
	private void removePermissionFromExtensionDirectoryActionCore(String directory, String user, String executor) {
		SocketMessage msg = new SocketMessage("removePermissionFromExtensionDirectoryAction");
		msg.addParam("directory", directory);
		msg.addParam("user", user);
		msg.addParam("executor", executor);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts updateExtensionDirectoryPermission command to operator panel
	 * server.
	 * 
	 * @param directory
	 *            extension directory to change permission of
	 * @param user
	 *            user to change permission for
	 * @param admin
	 *            true if user is admin
	 * @param addExtension
	 *            true if user can add extension
	 * @param removeExtension
	 *            true if user can remove extension
	 * @param executor
	 *            executor of command
	 */
	private void updateExtensionDirectoryPermissionActionCore(String directory, String user, boolean admin, boolean addExtension, boolean removeExtension, String executor) {
		SocketMessage msg = new SocketMessage("updateExtensionDirectoryPermissionAction");
		msg.addParam("directory", directory);
		msg.addParam("user", user);
		msg.addParam("admin", String.valueOf(admin));
		msg.addParam("addExtension", String.valueOf(addExtension));
		msg.addParam("removeExtension", String.valueOf(removeExtension));
		msg.addParam("executor", executor);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts chat action to operator panel server.
	 * 
	 * @param extension
	 *            extension to query valid jabber users from
	 */
	private void chatActionCore(String extension) {
		SocketMessage msg = new SocketMessage("chatAction");
		msg.addParam("extension", extension);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);

		// The warning for "no" has already been handled above. Only "yes" goes on to open a chat.
		if (reply.getParam("actionPerformed").equals("yes")) {
			final int profileNum = reply.getTagCount("jabberUser");
			// Any count other than one, including zero, opens the selection list. With zero tags
			// the list is empty. Exactly one user skips the list and goes straight to a tab for
			// index 0.
			if (profileNum != 1) {
				// open up pop-up list to select user
				Vector<String> list = new Vector<String>();
				// The list keeps the order of the jabberUser tags in the reply, which matches the
				// chat-tab ordering described on chatAction.
				for (int i = 0; i < profileNum; i++) {
					list.add(reply.getTagParam("jabberUser", i, "jabberUserName"));
				}
				// The chosen user is not known here. The list is opened for this extension and the
				// selection is left to the profile.
				profile.openChatList(extension, list);
			} else {
				// open up tab for this extension
				profile.openChatView();

				// open up chat tab
				profile.openChatTab(reply.getTagParam("jabberUser", 0, "jabberUserName"), true);
			}
		}
	}

	/**
	 * Posts logChatAction command to operator chat action to operator panel
	 * server.
	 * 
	 * @param localUser
	 *            user logging into session
	 * @param remoteUser
	 *            user being logged into session
	 * @param sessionDate
	 *            date associated with session
	 * @param message
	 *            session contents
	 */
	private void logChatActionCore(String localUser, String remoteUser, Date sessionDate, String message) {
		SocketMessage msg = new SocketMessage("logChatAction");
		msg.addParam("localUser", localUser);
		msg.addParam("remoteUser", remoteUser);
		// The date is sent in the JVM's default-locale date-time format, not a fixed pattern.
		// getLatestChatSessionActionCore parses the stored value back with the same default
		// format. Both ends of that round trip depend on the locale being the same at write and
		// read time.
		msg.addParam("sessionDate", DateFormat.getDateTimeInstance().format(sessionDate));
		msg.addParam("message", message);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts getLatestChatSessionAction command to operator panel server.
	 * 
	 * @param localUser
	 *            user retrieving session
	 * @param remoteUser
	 *            user session belongs to
	 */
	private void getLatestChatSessionActionCore(String localUser, String remoteUser) {
		SocketMessage msg = new SocketMessage("getLatestChatSessionAction");
		msg.addParam("localUser", localUser);
		msg.addParam("remoteUser", remoteUser);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);

		try {
			// The parse uses the default-locale format that logChatActionCore wrote with. A value
			// written under a different locale or pattern throws ParseException. That case is
			// logged without a popup and the previous session is not appended.
			Date sessionDate = DateFormat.getDateTimeInstance().parse(reply.getParam("sessionDate"));
			profile.appendPreviousChatSession(remoteUser, sessionDate, reply.getParam("contents"));
		} catch (ParseException pe) {
			ConnectionCoreLog.logErrorNoPopup("Failed to parse chat session date", pe);
		}
	}

	/**
	 * Posts emailAction to operator panel server.
	 * 
	 * @param extension
	 *            extension to query valid email for
	 */
	private void emailActionCore(String extension) {
		SocketMessage msg = new SocketMessage("emailAction");
		msg.addParam("extension", extension);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);

		if (reply.getParam("actionPerformed").equals("yes")) {
			// The reply's email is appended to "mailto:" and launched with the program the
			// platform associates with that scheme. Nothing is launched for a "no" reply.
			Program.launch("mailto:" + reply.getParam("email"));
		}
	}

	/**
	 * Posts setExtensionStatusNoteAction to operator panel server.
	 * 
	 * @param extension
	 *            user extension
	 * @param note
	 *            note to update
	 * @param returnTime
	 *            long that represents return time
	 */
	private void setExtensionStatusNoteActionCore(String extension, String note, long returnTime) {
		SocketMessage msg = new SocketMessage("setExtensionStatusNoteAction");
		msg.addParam("extension", extension);
		// Newlines in the note are masked before sending. getProfilesLocalExtensionsRequestCore
		// unmasks the "note" field on the way back in, so the two Utilities calls have to stay
		// inverse to each other for multi-line notes to survive a round trip.
		msg.addParam("note", Utilities.maskNewLines(note));
		// returnTime goes over the wire as its decimal text, so 1,000,000 is sent as "1000000".
		msg.addParam("returnTime", String.valueOf(returnTime));
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts changeAgentLoginStatusAction to operator panel server.
	 * 
	 * @param extension
	 *            agent extension
	 * @param agent
	 *            extension of agent
	 */
	private void changeAgentLoginStatusActionCore(String extension, String agent) {
		SocketMessage msg = new SocketMessage("changeAgentLoginStatusAction");
		msg.addParam("extension", extension);
		msg.addParam("agent", agent);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts changeDynamicAgentLoginStatusAction to operator panel server.
	 * 
	 * @param extension
	 *            agent extension
	 * @param queue
	 *            queue we are logging into
	 * @param penalty
	 *            penalty the agent logs in with, -1 for none
	 */
	private void changeDynamicAgentLoginStatusActionCore(String extension, String queue, int penalty) {
		SocketMessage msg = new SocketMessage("changeDynamicAgentLoginStatusAction");
		msg.addParam("extension", extension);
		msg.addParam("queue", queue);
		msg.addParam("penalty", String.valueOf(penalty));
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts setAgentPenaltyAction to operator panel server.
	 * 
	 * @param extension
	 *            agent's extension
	 * @param queue
	 *            queue of agent in
	 * @param penalty
	 *            new agent's penalty
	 */
	private void setAgentPenaltyActionCore(String extension, String queue, int penalty) {
		SocketMessage msg = new SocketMessage("setAgentPenaltyAction");
		msg.addParam("extension", extension);
		msg.addParam("queue", queue);
		// The penalty goes over the wire as its decimal text, so 5 is sent as "5".
		msg.addParam("penalty", String.valueOf(penalty));
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts toggleDoNotDisturbAction to operator panel server.
	 * 
	 * @param extension
	 *            extension to toggle do not disturb for
	 */
	private void toggleDoNotDisturbActionCore(String extension) {
		SocketMessage msg = new SocketMessage("toggleDoNotDisturbAction");
		msg.addParam("extension", extension);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts pauseUnpauseQueueMemberAction to operator panel server.
	 * 
	 * @param queue
	 *            queue that we are modifying agent's pause status of
	 * @param member
	 *            agent's member interface
	 * @param extension
	 *            executor of this commadn
	 * @param pauseReason
	 *            pause reason
	 */
	private void pauseUnpauseQueueMemberActionCore(String queue, String member, String extension, String pauseReason) {
		SocketMessage msg = new SocketMessage("pauseUnpauseQueueMemberAction");
		msg.addParam("queue", queue);
		msg.addParam("member", member);
		msg.addParam("extension", extension);
		msg.addParam("pauseReason", pauseReason);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts addTempMeetMeRoomAction to operator panel server.
	 * 
	 * @param name
	 *            name of new temp room
	 * @param announceUserCount
	 *            true to announce user's count
	 * @param announceJoinOrLeave
	 *            true to announce join or leave
	 * @param musicOnHoldForOneUser
	 *            true to play music on hold when one user is in room
	 * @param quietMode
	 *            true to disallow join/leave
	 * @param allowUserToExitViaPound
	 *            true to allow user to exit via pound key
	 * @param record
	 *            true to record conference
	 * @param presentMenuOnStar
	 *            true to present menu on star
	 * @param privateMode
	 *            true to make room private
	 * @param peerOriginate
	 *            true to allow users to peer originate invites
	 * @param inviteList
	 *            list of users to invite
	 */
	private void addTempMeetMeRoomActionCore(String name, boolean announceUserCount, boolean announceJoinOrLeave, boolean musicOnHoldForOneUser, boolean quietMode, boolean allowUserToExitViaPound, boolean record,
			boolean presentMenuOnStar, boolean privateMode, boolean peerOriginate, Vector<String> inviteList) {
		SocketMessage msg = new SocketMessage("addTempMeetMeRoomAction");
		msg.addParam("name", name);
		msg.addParam("announceUserCount", String.valueOf(announceUserCount));
		msg.addParam("announceJoinOrLeave", String.valueOf(announceJoinOrLeave));
		msg.addParam("musicOnHoldForOneUser", String.valueOf(musicOnHoldForOneUser));
		msg.addParam("quietMode", String.valueOf(quietMode));
		msg.addParam("allowUserToExitViaPound", String.valueOf(allowUserToExitViaPound));
		// Each boolean option is sent as "true" or "false" under its own parameter name.
		msg.addParam("record", String.valueOf(record));
		msg.addParam("presentMenuOnStar", String.valueOf(presentMenuOnStar));
		msg.addParam("privateMode", String.valueOf(privateMode));
		msg.addParam("peerOriginate", String.valueOf(peerOriginate));
		// Each invitee becomes its own "invite" tag whose single "extension" parameter holds the
		// invitee. The names array and the value array are matched by position, so both hold one
		// entry. An empty list sends no invite tags.
		String[] paramNames = new String[] { "extension" };
		for (int i = 0; i < inviteList.size(); i++) {
			msg.addTag("invite", paramNames, new String[] { inviteList.get(i) });
		}
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		// The create button is re-enabled before the warning dialog. displayActionPerformedMethod
		// blocks in syncExec until the user closes the dialog. Calling it first would leave the
		// button disabled for as long as the dialog stays open.
		if (reply.getParam("actionPerformed").equals("no")) {
			profile.reenableCreateMeetMeRoomButton();
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts removeTempMeetMeRoomAction to operato panel server.
	 * 
	 * @param name
	 *            name of room to remove
	 * @param removeAllUsers
	 *            true if all users should be removed first
	 */
	private void removeTempMeetMeRoomActionCore(String name, boolean removeAllUsers) {
		SocketMessage msg = new SocketMessage("removeTempMeetMeRoomAction");
		msg.addParam("name", name);
		// The flag is sent as "true" or "false".
		msg.addParam("removeAllUsers", String.valueOf(removeAllUsers));
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts updateTempMeetMeRoomOptionsAction to operator panel server.
	 * 
	 * @param options
	 *            socket message that represents a room option change.
	 */
	private void updateTempMeetMeRoomOptionsActionCore(final SocketMessage options) {
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(options, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts listenToVoiceMailAction to operator panel server.
	 * 
	 * @param originatingExtension
	 *            originating extension
	 * @param mailBoxExtension
	 *            mailbox extension
	 * @param folder
	 *            folder
	 * @param voiceMailId
	 *            voicemail id
	 */
	private void listenToVoiceMailActionCore(String originatingExtension, String mailBoxExtension, String folder, String voiceMailId) {
		SocketMessage msg = new SocketMessage("listenToVoiceMailAction");
		msg.addParam("originatingExtension", originatingExtension);
		msg.addParam("mailBoxExtension", mailBoxExtension);
		msg.addParam("folder", folder);
		msg.addParam("voiceMailId", voiceMailId);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts deleteVoiceMailAction to operator panel server.
	 * 
	 * @param mailBoxExtension
	 *            extension to delete for
	 * @param folder
	 *            folder to delete from
	 * @param voiceMailId
	 *            voicemail id of message to delete
	 */
	private void deleteVoiceMailActionCore(String mailBoxExtension, String folder, String voiceMailId) {
		SocketMessage msg = new SocketMessage("deleteVoiceMailAction");
		msg.addParam("mailBoxExtension", mailBoxExtension);
		msg.addParam("folder", folder);
		msg.addParam("voiceMailId", voiceMailId);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts moveVoiceMailAction to operator panel server.
	 * 
	 * @param mailBoxExtension
	 *            extension to move on
	 * @param sourceFolder
	 *            source folder to move from
	 * @param destinationFolder
	 *            destination folder to move to
	 * @param voiceMailId
	 *            id of message to move
	 */
	private void moveVoiceMailActionCore(String mailBoxExtension, String sourceFolder, String destinationFolder, String voiceMailId) {
		SocketMessage msg = new SocketMessage("moveVoiceMailAction");
		msg.addParam("mailBoxExtension", mailBoxExtension);
		msg.addParam("sourceFolder", sourceFolder);
		msg.addParam("destinationFolder", destinationFolder);
		msg.addParam("voiceMailId", voiceMailId);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts forwardVoiceMailAction to operator panel server.
	 * 
	 * @param mailBoxExtension
	 *            extension to move on
	 * @param destinationExtension
	 *            source extension to forward to
	 * @param sourceFolder
	 *            source folder to move from
	 * @param voiceMailId
	 *            id of message to move
	 */
	private void forwardVoiceMailActionCore(String mailBoxExtension, String destinationExtension, String sourceFolder, String voiceMailId) {
		SocketMessage msg = new SocketMessage("forwardVoiceMailAction");
		msg.addParam("mailBoxExtension", mailBoxExtension);
		msg.addParam("destinationExtension", destinationExtension);
		msg.addParam("sourceFolder", sourceFolder);
		msg.addParam("voiceMailId", voiceMailId);
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts addContactAction to operator panel server.
	 * 
	 * @param contact
	 *            contact to add
	 */
	private void addContactActionCore(Contact contact) {
		SocketMessage msg = new SocketMessage("addContactAction");
		// No id is sent, so the server assigns one when adding. Edit and remove both send the
		// contact's id.
		msg.addParam("firstName", contact.getFirstName());
		msg.addParam("lastName", contact.getLastName());
		msg.addParam("phoneNumber", contact.getPhoneNumber());
		msg.addParam("note", contact.getNote());
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts editContactAction to operator panel server.
	 * 
	 * @param contact
	 *            contact to edit
	 */
	private void editContactActionCore(Contact contact) {
		SocketMessage msg = new SocketMessage("editContactAction");
		// The id selects which contact the server changes. All four fields are sent in full, not
		// just the changed ones.
		msg.addParam("id", contact.getId());
		msg.addParam("firstName", contact.getFirstName());
		msg.addParam("lastName", contact.getLastName());
		msg.addParam("phoneNumber", contact.getPhoneNumber());
		msg.addParam("note", contact.getNote());
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Posts removeContactAction to operator panel server.
	 * 
	 * @param contact
	 *            contact to remove
	 */
	private void removeContactActionCore(Contact contact) {
		SocketMessage msg = new SocketMessage("removeContactAction");
		// Only the id is sent. The other contact fields play no part in removal.
		msg.addParam("id", contact.getId());
		SocketMessageParser reply = null;
		try {
			reply = sendAndReceive(msg, Activator.getDefault().getPreferenceStore().getInt("ActionTimeout"), true);
		} catch (SendAndReceiveFailedException sarfe) {
			return;
		}

		displayActionPerformedMethod(reply);
	}

	/**
	 * Displays error message if action was not performed.
	 * 
	 * @param reply
	 *            reply for action request.
	 */
	private void displayActionPerformedMethod(final SocketMessageParser reply) {
		// A warning appears when actionPerformed is exactly "no". "yes" and any other value show
		// nothing. Every action method funnels its reply through here after a successful send.
		if (reply.getParam("actionPerformed").equals("no")) {
			// syncExec runs the dialog on the SWT user-interface thread and makes the calling
			// thread wait until the runnable has finished. The modal dialog keeps the runnable
			// open until it is dismissed. This lets the method be called from the worker threads
			// that run every action, and those threads stay blocked while the dialog is up.
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					// The reply's "message" value is passed through ErrorCodeLibrary.lookupError,
					// not shown directly. The text the user sees is whatever the library maps that
					// value to. The dialog is parented to the active workbench window's shell.
					MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.RequestHandler_could_not_perform_action, ErrorCodeLibrary.lookupError(reply
							.getParam("message")));
				}
			});

		}
	}
}
