package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.AsteriskVersion;
import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueue;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.NoSuchChannelException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.action.CommandAction;
import org.asteriskjava.manager.action.QueuePenaltyAction;

/**
 * Carries operator panel requests to Asterisk through the manager connection. Every action first
 * resolves the tenant and its extension, queue, room or channel; on the first miss it logs a
 * failure message and returns without sending anything.
 */
public final class AsteriskActionHandler implements AsteriskServerListener, ManagerEventListener
{
	private DefaultAsteriskServer asteriskServer = null;
	private ManagerConnection managerConnection = null;
	private String serverName = null;
	private int retryCount = -1;
	private String serverHost = null;
	private String password = null;
	ConcurrentHashMap tenants = null;
	ConcurrentHashMap channelsById = null;
	ConcurrentHashMap channelsByName = null;
	private ConcurrentHashMap activeCalls = null;
	private String[] serverNames = null;
	String accountId = null;
	ParkingLotManager listener = null;
	private String callerId = null;
	private String serverAddress = null;
	private int port = 5222;
	private String accountCode = null;
	private int timeoutMillis = 30000;
	boolean agentTracking = false;
	boolean connected = false;
	CopyOnWriteArrayList listeners = null;
	ConcurrentHashMap parkedChannels = null;
	PbxExtension activeSession = null;
	private boolean confbridgeEnabled = false;
	private static String voiceMailContext = "c-x-operator-panel-voice-mail";
	private static String MEETME_CONTEXT = "c-x-operator-panel-meetme";	
	private static String CONFBRIDGE_CONTEXT = "c-x-operator-panel-confbridge";	
	private static String parkContext = "c-x-operator-panel-park";
	private static String REMOVE_MEMBER_OP = "iv-remove-member";
	private static String ADD_MEMBER_OP = "iv-add-member";
	private static String NOOP_MEMBER_OP = "iv-noop-member";
	
	/**
	 * Toggles the extension's dynamic membership in the queue named by firstName: removes it if
	 * present, otherwise adds it. A maxCalls of -1 means no penalty override.
	 */
	public final void toggleDynamicAgent(String tenantName, String extension, String firstName, int maxCalls)
	{	
		String str = "";
		DebugLog.log
		(
			"Attempting to change extension dyanmic agent status. " +
			"Tenant:" + tenantName + " " +
			"Extension:" + extension + " " +
			"Queue:" + firstName, 
			0
		);
		
		Tenant tenant = null;
		AsteriskQueue asteriskQueue = null;
		PbxExtension pbxExtension = null;
		boolean exists = false;
		OperatorQueue operatorQueue = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension = tenant.getExtension(extension)) != null)
			{
				if ((operatorQueue = tenant.getQueue(firstName)) != null)
				{
					asteriskQueue = operatorQueue.getAsteriskQueue();
					
					if (asteriskQueue != null)
					{
						ConcurrentHashMap hashMap = null;
						
						// Check whether the extension is already a dynamic member of this queue
						if ((hashMap = (ConcurrentHashMap)(pbxExtension.getQueueMembers().get(firstName))) != null)
						{
							for (Enumeration enumeration = hashMap.elements(); enumeration.hasMoreElements();) 
							{
								QueueMember queueMember = (QueueMember)enumeration.nextElement();
																
								// Only a dynamic membership in this exact queue counts. Static
								// members are never removed by the toggle.
								if (queueMember.isDynamic() && queueMember.getQueue().getName().equals(firstName)) 
								{
									exists = true;
									break;
								}
							}
						}
						
						String result = "";
						
						// In ivt mode the member is toggled on every server in serverNames. The
						// extension's own server gets the tolocalext interface with state
						// interface SIP/<number>. Every other server gets the toremoteq interface
						// with SIP/<number>_R. The maxCalls argument and tracked penalty are not
						// used on this path. If serverNames is null, only the originate below is
						// sent.
						if (ServerConfig.settingsLoader.mode.equals("ivt"))
						{
							if (serverNames != null)
							{
								// Copies the field to a local so the whole loop walks one array
								// even if the field is reassigned meanwhile.
								String[] serverNames = this.serverNames;
								int length = serverNames.length;
								
								for (int index = 0; index < length; index++)
								{
									result = serverNames[index];
									
									if(result.equals(pbxExtension.getServerName()))
									{
										if(exists)
										{
											removeQueueMember(asteriskQueue.getName(), "LOCAL/" + pbxExtension.getNumber() + "@tolocalext/n", result);									
										}
										else
										{
											sendQueueAdd(asteriskQueue.getName(), "LOCAL/" + pbxExtension.getNumber() + "@tolocalext/n", "SIP/" + pbxExtension.getNumber(), pbxExtension.getLastName(), pbxExtension.getMaxCalls(), result);																							
										}
									}
									else
									{
										if(exists)
										{
											removeQueueMember(asteriskQueue.getName(), "LOCAL/" + pbxExtension.getNumber() + "@toremoteq/n", result);						
										}
										else
										{
											sendQueueAdd(asteriskQueue.getName(), "LOCAL/" + pbxExtension.getNumber() + "@toremoteq/n", "SIP/" + pbxExtension.getNumber() + "_R", pbxExtension.getLastName(), pbxExtension.getMaxCalls(), result);																							
										}
									}
								}
							}
							
							Map context = new Hashtable();
							
							// The "__" prefix makes Asterisk pass these variables on to every
							// channel spawned from the originated call.
							context.put("__queue", asteriskQueue.getName());
							context.put("__extension", pbxExtension.getNumber());
							
							// The direction comes from the membership check made before any
							// command was sent, so the originate agrees with the per-server
							// actions.
							sendOriginateAction("Local/" + pbxExtension.getNumber() + "@" + NOOP_MEMBER_OP + "/n", "Local/" + pbxExtension.getNumber() + "@" + NOOP_MEMBER_OP + "/n", pbxExtension.getNumber(), exists ? REMOVE_MEMBER_OP : ADD_MEMBER_OP, 1, "Internal", "0000000000", timeoutMillis, false, "", context, serverName);
						} 
						else 
						{
                            // The member interface is derived here, in setDynamicAgentPenalty, and
                            // by the ivt branch's fixed LOCAL strings. Removal and penalty changes
                            // only reach the member if they produce exactly the interface that was
                            // added. Dial target wins over peer, and anything from the first '@'
                            // on is dropped.
                            String targetLine = !pbxExtension.getDialTarget().equals("") ? pbxExtension.getDialTarget() : pbxExtension.getPeer();
                            String[] targetParts = targetLine.split("@");
                            if (targetParts.length > 1) {
                                targetLine = targetParts[0];
                            }
     
							String location = !pbxExtension.getMobileNumber().equals("") ? pbxExtension.getMobileNumber() : tenant.getDefaultSuffix();
							
							location = "@" + location;
							// Only targets starting with "local" (any case) get "@" plus the
							// mobile number or tenant default suffix, and "/n" when agentTracking
							// is on. Example: "Local/201@x", empty mobile, suffix "q1", tracking
							// on gives "Local/201@q1/n". "SIP/201" stays "SIP/201".
							location = targetLine + (targetLine.toLowerCase().startsWith("local") ? location + (agentTracking ? "/n" : "") : "");
							result = pbxExtension.getFirstName().equals("") ? location : pbxExtension.getFirstName();
							
							// Penalty precedence from lowest to highest: the extension's
							// getMaxCalls value, then the tracked penalty unless it is -1, then
							// the maxCalls argument unless it is -1.
							int penaltyOrder = pbxExtension.getMaxCalls();
							
							if(agentTracking)
							{
								int trackedPenalty = this.queryAgentPenalty(asteriskQueue.getName(), pbxExtension.getNumber());
								
								if(trackedPenalty != -1)
								{
									penaltyOrder = trackedPenalty;
								}
							}
								
							if(maxCalls != -1)
							{
								penaltyOrder = maxCalls;
							}
								
							// Removal returns here, so only the add path uses penaltyOrder and the
							// member name.
							if(exists)
							{
								removeQueueMember(asteriskQueue.getName(), location, pbxExtension.getServerName());
								return;
							}
							sendQueueAdd(asteriskQueue.getName(), location, result, pbxExtension.getLastName(), penaltyOrder, pbxExtension.getServerName());														
						}
					}
					else
					{
						str = "Change extension dynamic agent status failed:no set asterisk queue core";
						DebugLog.log(str, 0);
					}
				}
				else
				{
					str = "Change extension dynamic agent status failed:queue not found";
					DebugLog.log(str, 0);
				}
			}
			else
			{
				str = "Change extension dynamic agent status failed:extension not found";
				DebugLog.log(str, 0);
			}
		}
		else
		{
			str = "Change extension dynamic agent status failed:tenant not found";
			DebugLog.log(str, 0);
		}
	}
	
	/**
	 * Sets the penalty of the extension's dynamic membership in the queue named by firstName.
	 * maxCalls is sent as given, with no -1 check. The interface must match the one
	 * toggleDynamicAgent added, hence the identical derivation.
	 */
	public final void setDynamicAgentPenalty(String tenantName, String extension, String firstName, int maxCalls)
	{			
		String str = "";
		DebugLog.log
		(
			"Attempting to change extension dyanmic agent penalty. " +
			"Tenant:" + tenantName + " " +
			"Extension:" + extension + " " +
			"Queue:" + firstName + " " +
			"Penalty:" + maxCalls, 
			0
		);
		
		Tenant tenant = null;
		PbxExtension pbxExtension = null;
		OperatorQueue operatorQueue = null;
		AsteriskQueue asteriskQueue = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension = tenant.getExtension(extension)) == null)
			{
				str = "Change extension dynamic agent penalty failed:extension not found";
				DebugLog.log(str, 0);
				return;
			}
			
			if ((operatorQueue = tenant.getQueue(firstName)) == null)
			{
				str = "Change extension dynamic agent penalty failed:queue not found";
				DebugLog.log(str, 0);
				return;
			}
				
			if ((asteriskQueue = operatorQueue.getAsteriskQueue()) != null)
			{					
				String targetLine = !pbxExtension.getDialTarget().equals("") ? pbxExtension.getDialTarget() : pbxExtension.getPeer();
                String[] targetParts = targetLine.split("@");
                if (targetParts.length > 1) {
                    targetLine = targetParts[0];
                }
				
				String location = !pbxExtension.getMobileNumber().equals("") ? pbxExtension.getMobileNumber() : tenant.getDefaultSuffix();
					
				location = "@" + location;
				location = targetLine + (targetLine.toLowerCase().startsWith("local") ? location + (agentTracking ? "/n" : "") : "");
						
				DebugLog.log
				(
					"Attempting to send Queue Penalty Action " +
					"Queue:" + asteriskQueue.getName() + " " +
					"Location:" + location + " " + 
					"Penalty:" + maxCalls, 
					0
				);
				
				final QueuePenaltyAction penaltyAction = new QueuePenaltyAction();
					
				penaltyAction.setQueue(asteriskQueue.getName());
				penaltyAction.setInterface(location);
				penaltyAction.setPenalty(maxCalls);
				penaltyAction.setServer(pbxExtension.getServerName());
				
				try
				{										
					managerConnection.sendAction(penaltyAction);
									
					str = "Queue Penalty Action successful.";
					DebugLog.log(str, 0);
				}
				catch (Exception exception)
				{
					str = "Queue Penalty Action failed:" + exception.getMessage();
					DebugLog.log(str, 0);
					// Logged twice, once at level 0 and once at error level.
					DebugLog.log(str, DebugLog.ERROR_LEVEL);
					return;
				}
			}
			else
			{
				str = "Change extension dynamic agent penalty failed:no set asterisk queue core";
				DebugLog.log(str, 0);
				return;
			}
		}
		else
		{
			str = "Change extension dynamic agent status failed:tenant not found";
			DebugLog.log(str, 0);
			return;
		}
	}
	
	/**
	 * Flips the member's current pause state, with string as the reason. The mode test is the
	 * opposite of toggleDynamicAgent's. Outside ivt mode the member's own interface is paused on
	 * every server, or with a null server when serverNames is null. In ivt mode it is the
	 * per-server LOCAL interface.
	 */
	public final void toggleQueueMemberPause(String tenantName, String queue, String interfaceName, String string)
	{
		String str = "";
		DebugLog.log
		(
            "Attempting to pause/unpause queue member. " +
            "Tenant:" + tenantName + " " +
            "Queue:" + queue + " " +
            "Member:" + interfaceName,
            0
        );
            
        Tenant tenant = null;
        OperatorQueue operatorQueue = null;
        
        if ((tenant = (Tenant)tenants.get(tenantName)) != null)
        {
			if ((operatorQueue = tenant.getQueue(queue)) == null)
			{
				str = "Pause/unpause queue member failed:queue not found";
				DebugLog.log(str, 0);
				return;
			}
	                
			QueueMember queueMember = operatorQueue.getMember(interfaceName);
	                
			if (queueMember == null)
			{
				str = "Pause/unpause queue member failed:member not found";
				DebugLog.log(str, 0);
				return;
			}
	                
			if (!ServerConfig.settingsLoader.mode.equals("ivt"))
			{
				if (serverNames != null)
				{
					String[] serverNames = this.serverNames;
					int length = serverNames.length;
					
					for (int index = 0; index < length; index++)
					{
						pauseQueueMember
						(
							operatorQueue.getAsteriskQueue().getName(),
							queueMember.getInterfaceName(),
							!queueMember.isPaused(),
							string,
							serverNames[index]
						);
					}
				}
				else
				{
					pauseQueueMember
					(
						operatorQueue.getAsteriskQueue().getName(),
						queueMember.getInterfaceName(),
						!queueMember.isPaused(),
						string,
						null
					);
				} 
			}		
			else
			{
				PbxExtension pbxExtension = queueMember.getExtension();
		                
				if (pbxExtension == null)
				{
					str = "Pause/unpause queue member failed:member extension not found";
					DebugLog.log(str, 0);
					return;
				}
		                
				// In ivt mode with serverNames null, no pause action is sent and nothing is
				// logged.
				if (serverNames != null)
				{
					String[] serverNames = this.serverNames;
					int length = serverNames.length;
					
					for (int index = 0; index < length; index++)
					{
						String result = serverNames[index];
						
						if(result.equals(pbxExtension.getServerName()))
						{
							pauseQueueMember
							(
								operatorQueue.getAsteriskQueue().getName(),
								"LOCAL/" + pbxExtension.getNumber() + "@tolocalext/n",
								!queueMember.isPaused(),
								string,
								result
							);									
						}
						else
						{
							pauseQueueMember
							(
								operatorQueue.getAsteriskQueue().getName(),
								"LOCAL/" + pbxExtension.getNumber() + "@toremoteq/n",
								!queueMember.isPaused(),
								string,
								result
							);		
						}		
					}
				}
			}
        }
		else
		{
			str = "Pause/unpause queue member failed:tenant not found";
			DebugLog.log(str, 0);
			return;
		}
	}			
			
	/**
	 * Changes the reason only for a member that is already paused, by re-sending pause=true with
	 * the new reason. There is no ivt branch; the member's own interface name is always used.
	 */
	public final void setQueueMemberPauseReason(String tenantName, String queue, String interfaceName, String string)
	{
		String str = "";
		DebugLog.log
		(
            "Attempting to set pause reason on queue member. " +
            "Tenant:" + tenantName + " " +
            "Queue:" + queue + " " +
            "Member:" + interfaceName + " " +
            "Reason:" + string,
            0
        );
            
        Tenant tenant = null;
        OperatorQueue operatorQueue = null;
        
        if ((tenant = (Tenant)tenants.get(tenantName)) != null)
        {
			if ((operatorQueue = tenant.getQueue(queue)) != null)
			{
				QueueMember queueMember = operatorQueue.getMember(interfaceName);
	                
				if (queueMember != null)
				{				
					if(queueMember.isPaused())
					{
						if (serverNames != null)
						{
							String[] serverNames = this.serverNames;
							int length = serverNames.length;
							
							for (int index = 0; index < length; index++)
							{
								pauseQueueMember
								(
									operatorQueue.getAsteriskQueue().getName(),
									queueMember.getInterfaceName(),
									true,
									string,
									serverNames[index]
								);
							}
						}
						else
						{
							pauseQueueMember
							(
								operatorQueue.getAsteriskQueue().getName(),
								queueMember.getInterfaceName(),
								true,
								string,
								null
							);
						}							
					}
					else
					{
						DebugLog.log("Cannot set pause reason on member: Member is not paused", DebugLog.ERROR_LEVEL);
						return;
					}
				}
				else
				{
					str = "Pause/unpause queue member failed:member not found";
					DebugLog.log(str, 0);
					return;
				}
			}
			else
			{
				str = "Pause/unpause queue member failed:queue not found";
				DebugLog.log(str, 0); 
				return;
			}
		}
		else
		{
			str = "Pause/unpause queue member failed:tenant not found";
			DebugLog.log(str, 0);
			return;
		}
	}	
	
	/**
	 * Records the parking extension in parkedChannels, keyed by channel name, and sets
	 * activeSession before redirecting. Both stay in place if the redirect throws.
	 */
	public final void parkChannel(String tenantName, String extension, String channelId)
	{

		String str = "";
		DebugLog.log("Attempting to park channel." + " ParkieChannelId:" + channelId, 0);

		Tenant tenant = null;
		PbxExtension pbxExtension = null;
		AsteriskChannel channel = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension = tenant.getExtension(extension)) != null)
			{
		
				if ((channel = (AsteriskChannel)channelsById.get(channelId)) != null)
				{
					try
					{
						parkedChannels.put(channel.getName(), new NameValuePair(this, pbxExtension.getDisplayName(), pbxExtension.getNumber()));
						activeSession = pbxExtension;
							
						// A non-empty getFaxNumber() value replaces the tenant's park context.
						// Both values are handed to the parkContext dialplan as channel variables.
						String context = pbxExtension.getFaxNumber().equals("") ? tenant.getParkContext() : pbxExtension.getFaxNumber();
						channel.setVariable("XMLNamespaceParkContext", context);
						channel.setVariable("XMLNamespaceParkExtension", pbxExtension.getNumber());
							
						channel.redirect(parkContext, "432114", 1);
					
						str = "Park channel successful.";
						DebugLog.log(str, 0);
						return;
					}
					catch (Exception exception)
					{
						DebugLog.logException(exception, 0);
						return;
					}
				}
				else
				{
					str = "Park channel failed:could not find parkie channel " + channelId;
					DebugLog.log(str, 0);
					return;
				}
			}
			else
			{
				str = "Park channel failed:could not find extension " + extension;
				DebugLog.log(str, 0);
				return;
			}
		}
		else
		{
			str = "Park channel failed:could not find tenant " + tenantName;
			DebugLog.log(str, 0);
			return;
		}
	}
	
	public final void transferToQueue(String tenantName, String switchboardName, String channelId)
	{
		String str = "";
		DebugLog.log("Attempting to transfer to queue." + " Queue:" + switchboardName + " ChannleId: " + channelId, 0);

		Tenant tenant = null;
		OperatorQueue operatorQueue = null;
		AsteriskChannel channel = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((operatorQueue = tenant.getQueue(switchboardName)) != null)
			{	
				if ((channel = (AsteriskChannel)channelsById.get(channelId)) != null)
				{
					try
					{					
						// AsteriskChannel.redirect takes context, extension and priority in that
						// order. The queue's getExtension() is therefore the context and
						// getDescription() the extension.
						channel.redirect(operatorQueue.getExtension(), operatorQueue.getDescription(), 1);
						
						str = "Transfer to queue successful.";
						DebugLog.log(str, 0);
						return;
					}
					catch (ManagerCommunicationException managerCommunicationException)
					{
						DebugLog.logException(managerCommunicationException, 0);
						return;						
					}
					catch (NoSuchChannelException noSuchChannelException)
					{
						DebugLog.logException(noSuchChannelException, 0);
						return;
					}
				}
				else
				{
					str = "Transfer to queue failed:could not find channel " + channelId;
					DebugLog.log(str, 0);
					return;
				}
			}
			else
			{
				str = "Transfer to queue failed:could not find queue " + switchboardName;
				DebugLog.log(str, 0);
				return;
			}
		}
		else
		{
			str = "Transfer to queue failed:could not find tenant " + tenantName;
			DebugLog.log(str, 0);
			return;
		}
	}		
		
	public final void originateToMeetMeRoom(String tenantName, String roomNumber, String extension)
	{
		DebugLog.log("Attempting to originate to meetMeRoom." + " RoomNumber:" + roomNumber + " Extension: " + extension, 0);
		Tenant tenant = null;
		PbxExtension pbxExtension = null;
		MeetMeRoom2 meetMeRoom = null;

		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((meetMeRoom = tenant.getMeetMeRoom(roomNumber)) != null)
			{							
				if ((pbxExtension = tenant.getExtension(extension)) != null)
				{	
					String channel = pbxExtension.getCallAddress();
												
					// Waiting rooms ring the peer instead of the call address. With agentTracking
					// on, the tenant's caller location is preferred when it is not null.
					if (meetMeRoom.isWaitingRoom())
					{
						if(agentTracking)
						{
							String str2 = tenant.getCallerLocation(pbxExtension);
							
							if(str2 != null)
							{
								channel = str2;
							}
							else
							{
								channel = pbxExtension.getPeer();
							}
						}
						else
						{
							channel = pbxExtension.getPeer();
						}				
					}
					
					// Three routes, checked in order. An enabled room uses its own pin values as
					// the dial target. Otherwise confbridge is used when confbridgeEnabled is set,
					// falling back to MeetMe.
					if(meetMeRoom.isEnabled())
					{										
						sendOriginateAction(pbxExtension.getPeer(), channel, meetMeRoom.getPin(), meetMeRoom.getSecondaryPin(), 1, "MeetMeRoom " + meetMeRoom.getRoomName(), meetMeRoom.getRoomNumber(), timeoutMillis, pbxExtension.getAnnounceFlag(), pbxExtension.getDeviceId(), null, pbxExtension.getServerName());															
					}
					else 
					{	
						//If the confbridge application is enabled attempt to use it.
						if(confbridgeEnabled)
						{								
							// The room number is added to the options map before it is passed as
							// the originate's channel variables.
							Map variables = meetMeRoom.getConfBridgeOptions();
							
							variables.put("XMLNamespaceMeetMeRoomNumber", meetMeRoom.getRoomNumber());	
							
							sendOriginateAction(pbxExtension.getPeer(), channel, "432113", CONFBRIDGE_CONTEXT, 1, "MeetMeRoom " + meetMeRoom.getRoomName(), meetMeRoom.getRoomNumber(), timeoutMillis, pbxExtension.getAnnounceFlag(), pbxExtension.getDeviceId(), variables, pbxExtension.getServerName());									
						}
						//Otherwise use the standard asterisk meetme application
						else
						{									
							ConcurrentHashMap hashMap = new ConcurrentHashMap();
							
							hashMap.put("XMLNamespaceMeetMeRoomNumber", meetMeRoom.getRoomNumber());	
							hashMap.put("XMLNamespaceMeetMeRoomOptions", meetMeRoom.flagSummary());	
							
							sendOriginateAction(pbxExtension.getPeer(), channel, "432113", MEETME_CONTEXT, 1, "MeetMeRoom " + meetMeRoom.getRoomName(), meetMeRoom.getRoomNumber(), timeoutMillis, pbxExtension.getAnnounceFlag(), pbxExtension.getDeviceId(), hashMap, pbxExtension.getServerName());								
						}							
					}	
					
					// Reached whenever an originate was issued. The outcome of sendOriginateAction
					// is not checked here.
					DebugLog.log("Originate to MeetMeRoom successful", 0);
					return;
				}
				else 
				{
					DebugLog.log("Originate to MeetMeRoom failed:could not find extension " + extension, 0);
					return;
				}
			}
			else
			{
				DebugLog.log("Originate to MeetMeRoom failed:could not find room " + roomNumber, 0);
				return;						
			}
		}
		else 
		{
			DebugLog.log("Originate to MeetMeRoom failed:could not find tenant " + tenantName, 0);
		}	
	}	
	
	public final void redirectToMeetMeRoom(String tenantName, String roomNumber, String channelId)
	{

		DebugLog.log("Attempting to redirect to meetMeRoom." + " RoomNumber:" + roomNumber + " Channel: " + channelId, 0);

		Tenant tenant = null;
		MeetMeRoom2 meetMeRoom = null;
		AsteriskChannel channel = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((meetMeRoom = tenant.getMeetMeRoom(roomNumber)) != null)
			{
				if ((channel = (AsteriskChannel)channelsById.get(channelId)) != null)
				{
					try
					{
						if(meetMeRoom.isEnabled())
						{								
							channel.redirect(meetMeRoom.getPin(), meetMeRoom.getSecondaryPin(), 1);
						}
						else 
						{									
							//If the confbridge application is enabled attempt to use it.
							if(confbridgeEnabled)
							{								
								Map mapValue = meetMeRoom.getConfBridgeOptions();
								
								// Every option becomes a channel variable before the redirect, so
								// the confbridge dialplan sees them. Keys and values must be
								// Strings; anything else throws ClassCastException, which neither
								// catch below handles.
								for(Iterator it = mapValue.entrySet().iterator(); it.hasNext(); )
								{
									Map.Entry entry = (Map.Entry) it.next();
									
									channel.setVariable((String)entry.getKey(), (String)entry.getValue());
								}								
								
								channel.setVariable("XMLNamespaceMeetMeRoomNumber", meetMeRoom.getRoomNumber());									
								channel.redirect(CONFBRIDGE_CONTEXT, "432113", 1);								
							}
							//Otherwise use the standard asterisk meetme application
							else
							{									
								channel.setVariable("XMLNamespaceMeetMeRoomNumber", meetMeRoom.getRoomNumber());								
								channel.setVariable("XMLNamespaceMeetMeRoomOptions", meetMeRoom.flagSummary());								
								channel.redirect(MEETME_CONTEXT, "432113", 1);
							}							
						}

						DebugLog.log("Transfer to meetMeRoom successful.", 0);
						return;						
					}			
					catch (ManagerCommunicationException managerCommunicationException)
					{
						DebugLog.logException(managerCommunicationException, 0);
						return;						
					}
					catch (NoSuchChannelException noSuchChannelException)
					{
						DebugLog.logException(noSuchChannelException, 0);
						return;
					}
				}
				else
				{
					DebugLog.log("Redirect to MeetMeRoom failed:could not find channel " + channelId, 0);
					return;
				}
			}
			else
			{
				DebugLog.log("Redirect to MeetMeRoom failed:could not find room " + roomNumber, 0);
				return;
			}
		}
		else 
		{
			DebugLog.log("Redirect to MeetMeRoom failed:could not find tenant " + tenantName, 0);
		}	
		return;
	}	
	
	/**
	 * Flips DND for the extension. It clears or sets the DND AstDB key, then sets the custom
	 * device states for each device listed in AMPUSER/<extension>/device and for the extension
	 * itself. Each command's failure is only logged and the remaining commands still run.
	 */
	public final void toggleDnd(String tenantName, String extension)
	{	
		DebugLog.log("Attempting to set DND. Tenant:" + tenantName + " Extension:" + extension, 0);
				
		// Runs only when agentTracking or connected is set.
		if(!agentTracking && !connected)
		{
			DebugLog.log("Set DND failed: not in FreePBX mode " + extension, 0);
			return;
		}
		
		Tenant tenant = null;
		PbxExtension pbxExtension = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension = tenant.getExtension(extension)) != null)
			{
				boolean dnd = pbxExtension.isDnd();
				// Current DND on means the toggle clears it, so NOT_INUSE; otherwise BUSY.
				String state = dnd ? "NOT_INUSE" : "BUSY";
				// Only used by the pre-1.8 "core set global" form. Asterisk 1.6 and later name the
				// function DEVICE_STATE, older versions DEVSTATE.
				String deviceStr = managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_6) ? "DEVICE_STATE" : "DEVSTATE";
				
				if(dnd)
				{
					CommandAction commandAction = new CommandAction("database del DND " + pbxExtension.getNumber());
									
					try
					{
						managerConnection.sendAction(commandAction);
					}
					catch (Exception exception)
					{
						DebugLog.logException(exception, DebugLog.ERROR_LEVEL);
					}				
				}
				else
				{
					CommandAction commandAction = new CommandAction("database put DND " + pbxExtension.getNumber() + " YES");
									
					try
					{
						managerConnection.sendAction(commandAction);
					}
					catch (Exception exception)
					{
						DebugLog.logException(exception, DebugLog.ERROR_LEVEL);
					}	
				}
								
				String string = "";
				String patchVersion = "";
				LinkedList ringGroups = new LinkedList();
				
				// The lookup uses the extension argument, not the extension's number. A null
				// result skips the per-device updates. Example: "Value: 201&301" becomes
				// ["201","301"], and a leading '&' would leave an empty first entry, which is
				// dropped.
				if ((string = getDbValue("AMPUSER", extension + "/device", null)) != null)
				{
					// Strip the 'Value:' prefix and all spaces from the database value
					patchVersion = string.replace("Value:", "");
					patchVersion = patchVersion.replace(" ", "");
					//Split the string by '&'
					ringGroups = TextUtil.splitBy(patchVersion, "&");
					
					if(ringGroups.size() > 0 && ((String)ringGroups.get(0)).equals("")){ringGroups.remove(0);}
				}
							
				for (String pattern : (LinkedList<String>) ringGroups)
				{
					CommandAction commandAction = null;
						
					// Asterisk 1.8 and later take "devstate change"; older versions set the device
					// state through a global function call.
					if(managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_8)) 
					{
						commandAction = new CommandAction("devstate change Custom:DEVDND" + pattern + " " + state);
					}
					else
					{
						commandAction = new CommandAction("core set global " + deviceStr + "(Custom:DEVDND" + pattern + ") " + state);
					}	
								
					try
					{
						managerConnection.sendAction(commandAction);
					}
					catch (Exception exception)
					{
						DebugLog.logException(exception, DebugLog.ERROR_LEVEL);
					}				
				}
					
				// Set the state of the extension's custom DND device
				CommandAction commandAction2 = null;
					
				if(managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_8)) 
				{
					commandAction2 = new CommandAction("devstate change Custom:DND" + pbxExtension.getNumber() + " " + state);
				}
				else
				{
					commandAction2 = new CommandAction("core set global " + deviceStr + "(Custom:DND" + pbxExtension.getNumber() + ") " + state);
				}
							
				try
				{
					managerConnection.sendAction(commandAction2);
				}
				catch (Exception exception)
				{
					DebugLog.logException(exception, DebugLog.ERROR_LEVEL);
				}
					
				// The local flag follows the requested state even if any command above failed.
				pbxExtension.setDnd(!dnd);
			}
			else
			{
				DebugLog.log("Set DND failed:could not find extension " + extension, 0);
			}
		}
		else
		{
			DebugLog.log("Set DND failed:could not find extension " + extension, 0);
		}
	}		
	
	/**
	 * string3 names an availability status known to the tenant.
	 */
	public final void setExtensionStatus(String tenantName, String extension, String string3)
	{

		DebugLog.log("Attempting to set extension status." + " Tenant:" + tenantName + " Extension:" + extension + " Status:" + string3, 0);

		Tenant tenant = null;
		PbxExtension pbxExtension1 = null;
		ExtensionState userAvailabilityStatus1 = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension1 = tenant.getExtension(extension)) != null)
			{
				if ((userAvailabilityStatus1 = tenant.findAvailabilityStatus(string3)) != null)
				{						
					// The status note is cleared only when the presence actually changes, and
					// before the new presence is stored. Re-sending the same status keeps the
					// note.
					if(pbxExtension1.getPresence() != userAvailabilityStatus1)
					{
						setExtensionStatusNote(tenantName, extension, "", 0L);
					}
					
					pbxExtension1.setPresence(userAvailabilityStatus1);
					
					DebugLog.log("Set extension status successful.", 0);
					return;					
				}
				else
				{
					DebugLog.log("Set extension status failed: could not find userAvailabilityStatus " + string3, 0);
					return;
				}
			}
			else
			{
				DebugLog.log("Set extension status failed:could not find extension " + extension, 0);
				return;				
			}
		}
		else
		{
			DebugLog.log("Set extension status failed:could not find tenant " + tenantName, 0);
		}	
	}
		
}
