package com.evleren.operatorpanel.server;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.NoSuchChannelException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.action.AgentCallbackLoginAction;
import org.asteriskjava.manager.action.AgentLogoffAction;

/**
 * Listens to the Asterisk server and its manager events and carries out the
 * operator panel's call operations on the PBX.
 */
public final class AsteriskActionHandler implements AsteriskServerListener , ManagerEventListener {
	private DefaultAsteriskServer asteriskServer=null;
	
	private ManagerConnection managerConnection=null;

	private String password=null;
	
	private int managerPort=-1;
	
	private String username=null;
	
	private String hostName=null;
	
	ConcurrentHashMap tenants=null;
	
	ConcurrentHashMap channelsById=null;
	
	ConcurrentHashMap channelsByName=null;
	
	private ConcurrentHashMap originateRequests=null;
	
	ConcurrentHashMap queuesByName=null;
	
	private ConcurrentHashMap agentsByName=null;
	
	ParkingLotManager listener=null;
	
	
	private String serverAddress=null;
	private String serverDomain=null;
	private int port=5222;
	/**
	 * Originate timeout in milliseconds, passed to every originate; 30000 is 30 seconds.
	 */
	private int timeoutMillis=30000;
	
	boolean connected=false;
	
	CopyOnWriteArrayList clientListeners=null;
	
	/**
	 * Keys are room numbers; bargeInCall lets a barger join only rooms listed here.
	 */
	ConcurrentHashMap bargedRooms=null;

	private CopyOnWriteArrayList agentQueues=null;
	
	/**
	 * Room id mapped to the agent id taken from the barged channel's name.
	 */
	ConcurrentHashMap bargeChannelsByRoom=null;
	
	private CopyOnWriteArrayList bargeChannelNames=null;
	
	/**
	 * Selects confbridge over meetme for every barge.
	 */
	private boolean confbridgeEnabled=false;
	
	//these are the names of the dialplan contexts used for some specific operations.
	
	/**
	 * This context defined in the dialplan is used to take care of voicemail drops
	 */
	private static String voiceMailContext="c-x-operator-panel-voice-mail";
	
	/**
	 * This context defined in the dialplan is used to take care of barge-in through meetme.
	 */
	private static String MEETME_CONTEXT="c-x-operator-panel-meetme";
	
	/**
	 * This context defined in the dialplan is used to take care of barge-in through the confbridge app.
	 */
	private static String CONFBRIDGE_CONTEXT="c-x-operator-panel-confbridge";

	/**
	 * This context defined in the dialplan is used to take care of parking of calls.
	 */
	private static String parkContext="c-x-operator-panel-park";
	
	/**
	 * This context defined in the dialplan is used to take care of chanspy operations.
	 */
	private static String spyContext="c-x-operator-panel-spy";

	
	
	/**
	 * Redirects a channel to the voice-mail box of the given extension.
	 *
	 * @see PbxExtension#getVoiceMailBox()
	 */
	public final void redirectToVoiceMail(String tenant, String channelId,String toExtension, PbxExtension parkingExtension){
		DebugLog.log("Attempting to redirect to voicemail. Tenant:"+tenant+" Channel:"+channelId+" ToExtension:"+toExtension, 0);
		Tenant tenantImpl=null;
		// Each lookup that fails logs a message and ends the call with nothing sent to the server.
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension toExt=null;
			if((toExt=tenantImpl.getExtension(toExtension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(channelId))!=null){
					if(!toExt.getVoiceMailBox().equals("")){
						try {
							
							// The mailbox and its context are set on the channel before the
							// redirect so the voicemail context finds them when the channel
							// arrives.
							targetChannel.setVariable("XMLNamespaceVoiceMailBox", toExt.getVoiceMailBox());
							targetChannel.setVariable("XMLNamespaceVoiceMailBoxContext", toExt.getVoiceMailContext());
							String context=voiceMailContext;
							// Outside star2star mode the default voicemail context is always used.
							// In star2star mode a parking extension's context replaces it, and
							// with no parking extension the default stays.
							if(!ISymphonyServer.getMode().equals("star2star"))
								 context=voiceMailContext;
							else{
								//in star2star mode a given parking extension supplies the context
								if(parkingExtension!=null){
									String myContext=parkingExtension.getContext();
									context=myContext;
								}
							}
							targetChannel.redirect(context, "432112", 1);
							// Reached only when the redirect did not throw. A failed redirect is
							// logged and the extension is not told.
							toExt.channelRedirected(targetChannel);
							DebugLog.log("Redirect to voicemail successful.", 0);
						} catch (ManagerCommunicationException e) {
							DebugLog.logException(e, 0);
						} catch (NoSuchChannelException e) {
							DebugLog.logException(e, 0);
						}
					}
					else
						DebugLog.log("Originate to voicemail failed:no box set", 0);						
				}
				else
					DebugLog.log("Redirect to voicemail failed:could not find channel with id "+channelId, 0);				
			}
			else
				DebugLog.log("Redirect to voicemail failed:could not find extension "+toExtension, 0);
		}
		else
			DebugLog.log("Redirect to voicemail failed:could not find tenant "+tenant, 0);
	}

	
	/**
	 * Originates a call from the given extension to the cellphone number of the
	 * target extension.
	 *
	 * @see PbxExtension#getCellPhone()
	 */
	public final void originateToCellphone(String tenant, String fromExtension,String toExtension){
		DebugLog.log("Attempting to originate to cellphone. Tenant:"+tenant+" FromExtension:"+fromExtension+" ToExtension:"+toExtension, 0);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension toExt=null;
			if((toExt=tenantImpl.getExtension(toExtension))!=null){
				PbxExtension fromExt=null;
				if((fromExt=tenantImpl.getExtension(fromExtension))!=null){
					if(!toExt.getCellPhone().equals("")){
						// An empty caller id on the calling extension falls back to the tenant's
						// caller id.
						String callerId=fromExt.getCallerId().equals("")?tenantImpl.getCallerId():fromExt.getCallerId();
						sendOriginateAction(fromExt.getDevice(),fromExt.getOriginateDevice(), toExt.getCellPhone(), callerId, 1, fromExt.getName(), fromExt.getNumber(), timeoutMillis, fromExt.getOriginateMode(),fromExt.getAgentPin(),null,fromExt.getServerName());
					}
					else
						DebugLog.log("Originate to cellphone failed:extension has no set cellphone number.", 0);						
				}
				else
					DebugLog.log("Originate to cellphone failed:could not find from extension "+fromExtension, 0);				
			}
			else
				DebugLog.log("Originate to cellphone failed:could not find to extension "+toExtension, 0);
		}
		else
			DebugLog.log("Originate to cellphone failed:could not find tenant "+tenant, 0);
	}
	
	/**
	 * Redirects a channel to the cellphone number of the given extension.
	 * The context is taken from the parking extension when it has one, else
	 * from the tenant.
	 *
	 * @see PbxExtension#getCellPhone()
	 */
	public final void redirectToCellphone(String tenant, String channelId,String toExtension,PbxExtension parkingExtension){
		DebugLog.log("Attempting to redirect to cellphone. Tenant:"+tenant+" Channel:"+channelId+" ToExtension:"+toExtension, 0);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension toExt=null;
			if((toExt=tenantImpl.getExtension(toExtension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(channelId))!=null){
					if(!toExt.getCellPhone().equals("")){
						try {
							// The tenant context is used unless a parking extension is given with
							// a non-empty context.
							String context=tenantImpl.getContext();
							if(parkingExtension!=null && !parkingExtension.getContext().equals("")){
								String myContext=parkingExtension.getContext();
								context=myContext;
							}
							targetChannel.redirect(context, toExt.getCellPhone(), 1);
							toExt.channelRedirected(targetChannel);
							DebugLog.log("Redirect to cellphone successful.", 0);
						} catch (ManagerCommunicationException e) {
							DebugLog.logException(e, 0);
						} catch (NoSuchChannelException e) {
							DebugLog.logException(e, 0);
						}
					}
					else
						DebugLog.log("Originate to cellphone failed:extension has no set cellphone number.", 0);						
				}
				else
					DebugLog.log("Redirect to cellphone failed:could not find channel with id "+channelId, 0);				
			}
			else
				DebugLog.log("Redirect to cellphone failed:could not find extension "+toExtension, 0);
		}
		else
			DebugLog.log("Redirect to cellphone failed:could not find tenant "+tenant, 0);
	}
	
	
	/**
	 * Hangs up a single channel by issuing a hangup asterisk action for that channel
	 * @see org.asteriskjava.live.AsteriskChannel#hangup()
	 */
	public final void hangupChannel(String channelId){
		DebugLog.log("Attempting to hangup channel. Channel: "+channelId, 0);
		AsteriskChannel targetChannel=null;
		if((targetChannel=(AsteriskChannel)channelsById.get(channelId))!=null){
			try {
				// Any known channel id can be hung up. No tenant or extension check is made.
				targetChannel.hangup();
				DebugLog.log("Hangup channel successful.", 0);
			} catch (ManagerCommunicationException e) {
				DebugLog.logException(e, 0);
			} catch (NoSuchChannelException e) {
				DebugLog.logException(e, 0);
			}
		}
		else
			DebugLog.log("Hangup channel failed:could not find channel with id "+channelId, 0);		
	}

	
	
	
	
	/**
	 * Starts monitoring of the given channel for the given extension.
	 */
	public final void monitorCall(String tenant,String extension,String targetChannelId){
		DebugLog.log("Attempting to monitor call. Tenant:"+tenant+" Extension:"+extension+" Channel:"+targetChannelId, 0);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(extension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
					pbx.monitor(targetChannel);
				}
				else
					DebugLog.log("Monitor call failed:could not find channel with id "+targetChannelId, 0);		
			}
			else
				DebugLog.log("Monitor call failed:could not find extension "+extension, 0);
		}
		else
			DebugLog.log("Monitor call failed:could not find tenant "+tenant, 0);
	}

	/**
	 * Removes a call monitoring registration from the given channel.
	 * 
	 */
	public final void stopMonitoringCall(String tenant,String extension,String targetChannelId){
		DebugLog.log("Attempting to stop monitoring call. Tenant:"+tenant+" Extension:"+extension+" Channel:"+targetChannelId, 0);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(extension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
					pbx.stopMonitoring(targetChannel);
				}
				else
					DebugLog.log("Stop monitoring of call failed:could not find channel with id "+targetChannelId, 0);		
			}
			else
				DebugLog.log("Stop monitoring of call failed:could not find extension "+extension, 0);
		}
		else
			DebugLog.log("Stop monitoring of call failed:could not find tenant "+tenant, 0);
	}

	
	/**
	 * Issues a barge action to the given channel.
	 * If the channel already sits in a room made for barging, the barger is
	 * originated into that room. If the channel is a plain bridged call, both
	 * legs are redirected into a new room and the barger is originated into it.
	 * Confbridge or meetme is used depending on the server's capabilities.
	 */
	public final void bargeInCall(String tenant,String bargerExtension,String targetChannelId){
		DebugLog.log("Attempting to barge in on call. Tenant:"+tenant+" BargerExtension:"+bargerExtension+" Channel:"+targetChannelId, 0);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(bargerExtension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
					//the channel is already in a room created for barging: join that room
					if(targetChannel.getMeetMeUser()!=null && targetChannel.getMeetMeUser().getRoom()!=null && bargedRooms.containsKey(targetChannel.getMeetMeUser().getRoom().getRoomNumber())){
						// Maps the room to the agent id taken from the target channel's name. A
						// later barge into the same room overwrites the entry.
						bargeChannelsByRoom.put(targetChannel.getMeetMeUser().getRoom().getRoomNumber(),extractAgentId(targetChannel.getName()));
						if(confbridgeEnabled){
							HashMap variables=new HashMap();
							variables.put("CONFBRIDGE(user,admin)","yes");
							variables.put("CONFBRIDGE(user,quiet)","yes");
							variables.put("XMLNamespaceMeetMeRoomNumber",targetChannel.getMeetMeUser().getRoom().getRoomNumber());
							// Uses the same extension and context the legs were redirected to, so
							// the barger lands in the room named by XMLNamespaceMeetMeRoomNumber.
							sendOriginateAction(pbx.getDevice(),pbx.getOriginateDevice(), "432113", CONFBRIDGE_CONTEXT, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.getOriginateMode(),pbx.getAgentPin(),variables,pbx.getServerName());
						}
						else{
							ConcurrentHashMap variables=new ConcurrentHashMap();
							variables.put("XMLNamespaceMeetMeRoomNumber",targetChannel.getMeetMeUser().getRoom().getRoomNumber());
							variables.put("XMLNamespaceMeetMeRoomOptions","aq");
							
							sendOriginateAction(pbx.getDevice(),pbx.getOriginateDevice(), "432113", MEETME_CONTEXT, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.getOriginateMode(),pbx.getAgentPin(),variables,pbx.getServerName());
						}
						DebugLog.log("Barge successful.", 0);
					}
					else{
						if(targetChannel.getMeetMeUser()==null){
							//a plain bridged call: move both legs into a new room and join it
							String id=bargerExtension+(new Long(new Date().getTime()).toString().substring(9));
							
							// The room id built just above is the barger's extension plus the
							// millisecond clock from digit index 9 on. For a 13 digit time such as
							// 1700000000123 that is "0123", so extension 201 gets room "2010123".
							// The suffix repeats every 10000 ms for the same extension.
							AsteriskChannel targetChannelPartner=targetChannel.getLinkedChannel();
							// Without a linked channel nothing is recorded, redirected or
							// originated.
							if(targetChannelPartner!=null){					
								// The channel names, room id and extension barge state are
								// recorded before the redirect. If the redirect or the originate
								// throws, they stay recorded.
								bargeChannelNames.add(targetChannel.getName());
								bargeChannelNames.add(targetChannelPartner.getName());
								agentQueues.add(id);
								PbxExtension pbx1=null;
								// The extension is taken from each leg's channel name. A leg that
								// maps to no extension of this tenant is skipped here and still
								// redirected.
								if((pbx1=tenantImpl.findExtension(extractExtension(targetChannel.getName())))!=null){
									pbx1.prepareBarge();
									pbx1.addBargeChannel(targetChannelId);
								}
								PbxExtension pbx2=null;
								if((pbx2=tenantImpl.findExtension(extractExtension(targetChannelPartner.getName())))!=null){
									pbx2.prepareBarge();
									pbx2.addBargeChannel(targetChannelPartner.getId());
								}
								bargeChannelsByRoom.put(id,extractAgentId(targetChannel.getName()));
								
								try {
									if(confbridgeEnabled){
										HashMap variables=new HashMap();
										variables.put("CONFBRIDGE(user,admin)","yes");
										variables.put("CONFBRIDGE(user,quiet)","yes");
										variables.put("XMLNamespaceMeetMeRoomNumber",id);
										// The variables are set on both legs before
										// redirectBothLegs so they are already on the channels
										// when the legs enter the confbridge context. Only the
										// barger is given admin; all three join quiet.
										targetChannel.setVariable("CONFBRIDGE(user,quiet)", "yes");
										targetChannel.setVariable("XMLNamespaceMeetMeRoomNumber", id);
										targetChannelPartner.setVariable("CONFBRIDGE(user,quiet)", "yes");
										targetChannelPartner.setVariable("XMLNamespaceMeetMeRoomNumber", id);
										targetChannel.redirectBothLegs(CONFBRIDGE_CONTEXT, "432113", 1);
										sendOriginateAction(pbx.getDevice(), pbx.getOriginateDevice(), "432113", CONFBRIDGE_CONTEXT, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.getOriginateMode(),pbx.getAgentPin(),variables,pbx.getServerName());
									}
									else{
										ConcurrentHashMap variables=new ConcurrentHashMap();
										variables.put("XMLNamespaceMeetMeRoomNumber",id);
										variables.put("XMLNamespaceMeetMeRoomOptions","aq");
										targetChannel.setVariable("XMLNamespaceMeetMeRoomNumber", id);
										// The two existing legs enter with "qd" (quiet, dynamic
										// room creation) and the barger is originated with "aq"
										// (admin, quiet). The legs are redirected first, so the
										// room can exist before the barger arrives.
										targetChannel.setVariable("XMLNamespaceMeetMeRoomOptions", "qd");
										targetChannelPartner.setVariable("XMLNamespaceMeetMeRoomNumber", id);
										targetChannelPartner.setVariable("XMLNamespaceMeetMeRoomOptions", "qd");
										targetChannel.redirectBothLegs(MEETME_CONTEXT, "432113", 1);
										sendOriginateAction(pbx.getDevice(), pbx.getOriginateDevice(), "432113", MEETME_CONTEXT, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.getOriginateMode(),pbx.getAgentPin(),variables,pbx.getServerName());
									}
									DebugLog.log("Barge successful.", 0);
								
								}
								catch (ManagerCommunicationException e) {
									DebugLog.logException(e, 0);
								} catch (NoSuchChannelException e) {
									DebugLog.logException(e, 0);
								}	
							}
							else{
								DebugLog.log("Barge failed:could not find linked channel for channel "+targetChannel.getName(), 0);		
							}
							
						}
						else{
							DebugLog.log("Barge failed:cannot barge into a normal meet me room", 0);								
						}
					}
				}
				else
					DebugLog.log("Barge failed:could not find channel with id "+targetChannelId, 0);		
			}
			else
				DebugLog.log("Barge failed:could not find extension "+bargerExtension, 0);
		}
		else
			DebugLog.log("Barge failed:could not find tenant "+tenant, 0);
	}

	
	/**
	 * Issues a barge action to the given channel using a chan spy generated channel.
	 * See {@link #bargeInCall(String, String, String)}
	 *
	 */
	public final void bargeInSpy(String tenant,String bargerExtension,String targetChannelId){
		DebugLog.log("Attempting to barge in on call(spy). Tenant:"+tenant+" BargerExtension:"+bargerExtension+" Channel:"+targetChannelId, 0);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(bargerExtension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
					ConcurrentHashMap variables=new ConcurrentHashMap();
					//the spy context takes the channel to spy on and the ChanSpy options from these variables
					variables.put("XMLNamespaceChanSpyChannel",targetChannel.getName());
					variables.put("XMLNamespaceChanSpyOptions","q");
					String serverName=pbx.getServerName();
					String device=pbx.getDevice();
					// The barger's plain device is passed as both device and originate device,
					// unlike bargeInCall, which uses the extension's originate device.
					sendOriginateAction(device,device, "432117",spyContext, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.getOriginateMode(),pbx.getAgentPin(),variables,serverName);
					
				}
				else
					DebugLog.log("Barge failed:could not find channel with id "+targetChannelId, 0);		
			}
			else
				DebugLog.log("Barge failed:could not find extension "+bargerExtension, 0);
		}
		else
			DebugLog.log("Barge failed:could not find tenant "+tenant, 0);
	}

	/**
	 * Changes the ChanSpy mode of the given channel by setting its options
	 * and redirecting it to the spy context again.
	 *
	 */
	public final void setChanSpyMode(String targetChannelId,String mode){
		DebugLog.log("Attempting to set ChanSpy mode. Channel:"+targetChannelId+" Mode:"+mode, 0);
		AsteriskChannel targetChannel=null;
		if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
						
			String modeFlag="";
			// ChanSpy flags: "whisper" adds w (talk to the spied channel), "barge" adds Bw. Any
			// other mode leaves only "q", which is listen-only. A null mode throws.
			if(mode.equals("whisper"))
				modeFlag="w";
			else
				if(mode.equals("barge"))
					modeFlag="Bw";
			String options="q"+modeFlag;
			targetChannel.setVariable("XMLNamespaceChanSpyOptions", options);
			// The channel here is the spy channel. Redirecting it to the same spy extension
			// restarts ChanSpy with the new options.
			targetChannel.redirect(spyContext, "432117", 1);
		}
		else
			DebugLog.log("ChanSpy mode set failed:could not find channel with id "+targetChannelId, 0);						
	}


	/**
	 * Mutes the first user with the given number in each room whose number matches. Any exception
	 * is logged and swallowed.
	 */
	public final void muteUser(String tenant,String roomNumber,String userNumber){
		DebugLog.log("Attempting to mute user. Tenant:"+tenant+" RoomNumber:"+roomNumber+" UserNumber:"+userNumber, 0);		
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			
			try{
				// Rooms are searched across the whole server. The tenant only has to exist and
				// receive the confbridge notification. The rooms and users are copied into arrays
				// before the loops.
				MeetMeRoom[] rooms=(MeetMeRoom[])asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[]{});
				for(int i=0;i<rooms.length;i++){
					if(rooms[i].getRoomNumber().equals(roomNumber)){
						MeetMeUser[] users=(MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[]{});
						for(int j=0;j<users.length;j++){
							MeetMeUser user=users[j];
							if(user.getUserNumber().equals(userNumber)){
								user.mute();
								DebugLog.log("Mute user sucessfull",0);
								// Only confbridge rooms report the mute to the tenant.
								if(user.getRoom().isConfbridge())
									tenantImpl.userMuted(user);
								break;
							}
						}
					}
				}
			}
			catch(Exception e){
				DebugLog.logException(e, 0);
			}
		}
		else
			DebugLog.log("Mute user failed:could not find tenant "+tenant, 0);				
	}

	
	/**
	 * Same lookup as muteUser, but unmutes the user. Only confbridge rooms notify the tenant.
	 */
	public final void unmuteUser(String tenant,String roomNumber,String userNumber){
		DebugLog.log("Attempting to unmute user. Tenant:"+tenant+" RoomNumber:"+roomNumber+" UserNumber:"+userNumber, 0);		
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			try{
				MeetMeRoom[] rooms=(MeetMeRoom[])asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[]{});
				for(int i=0;i<rooms.length;i++){
					if(rooms[i].getRoomNumber().equals(roomNumber)){
						MeetMeUser[] users=(MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[]{});
						for(int j=0;j<users.length;j++){
							MeetMeUser user=users[j];
							if(user.getUserNumber().equals(userNumber)){					
								user.unmute();
								DebugLog.log("Unmute user sucessfull",0);			
								if(user.getRoom().isConfbridge())
									tenantImpl.userUnmuted(user);
								break;
							}
						}
					}
				}
			}
			catch(Exception e){
				DebugLog.logException(e, 0);
			}
		}
		else
			DebugLog.log("Unmute user failed:could not find tenant "+tenant, 0);				
	}

	
	
	
	/**
	 * Same lookup as muteUser, but kicks the user. No tenant notification follows.
	 */
	public final void kickUser(String tenant,String roomNumber,String userNumber){
		DebugLog.log("Attempting to kick user. Tenant:"+tenant+" RoomNumber:"+roomNumber+" UserNumber:"+userNumber, 0);		
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			try{
				MeetMeRoom[] rooms=(MeetMeRoom[])asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[]{});
				for(int i=0;i<rooms.length;i++){
					if(rooms[i].getRoomNumber().equals(roomNumber)){
						MeetMeUser[] users=(MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[]{});
						for(int j=0;j<users.length;j++){
							MeetMeUser user=users[j];
							if(user.getUserNumber().equals(userNumber)){					
								user.kick();
								DebugLog.log("Kick user sucessfull",0);			
								break;
							}
						}
					}
				}
			}
			catch(Exception e){
				DebugLog.logException(e, 0);
			}
		}
		else
			DebugLog.log("Kick user failed:could not find tenant "+tenant, 0);				
	}

	

	
	
	/**
	 * Logs the given agent off if it is a member of one of the extension's queues, else logs it in
	 * callback style at the extension's number.
	 */
	public final void setAgentLoginStatus(String tenant,String extensionNumber,String agentNumber){
		DebugLog.log("Attempting to log in/out agent. Tenant:"+tenant+" Extension:"+extensionNumber+" Agent"+agentNumber, 0);		
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(extensionNumber))!=null){
				boolean wasFound=false;
				// The agent is treated as logged in when "Agent/" plus its number is a key in any
				// of the extension's queue member tables. That makes the call a toggle between
				// logoff and callback login.
				Enumeration gotEnum=pbx.getQueueMembers().elements();
				while(gotEnum.hasMoreElements()){
					ConcurrentHashMap table=(ConcurrentHashMap)gotEnum.nextElement();
					if(table.containsKey("Agent/"+agentNumber)){
						wasFound=true;
						break;
					}
				}
				if(wasFound){
					//log out the agent
					String serverName=pbx.getServerName();
					String agent=agentNumber;
					
					DebugLog.log("Attempting to send agent logoff action. Agent:"+agent, 0);		
		        	AgentLogoffAction aAction=new AgentLogoffAction();
		        	// The agent is sent as the bare number, without the "Agent/" prefix used in
		        	// the lookup.
		        	aAction.setAgent(agent);
		        	aAction.setServer(serverName);
					try{
			        	// Only the action is sent. Queue member tables are not changed here, and
			        	// any exception is only logged.
			        	managerConnection.sendAction(aAction);
						DebugLog.log("Agent logoff actionsuccessful.", 0);		
					}
					catch(Exception e){
						DebugLog.logException(e, 0);
					}
				}
				else{
					//we log the agent in as callback style
					String context;
					// Context precedence: the extension's agent login context, then the tenant's,
					// then the extension's context, then the tenant's. An empty string counts as
					// unset.
					if(!pbx.getAgentLoginContext().equals(""))
						//extension has a preset agent login context
						//use that one
						context=pbx.getAgentLoginContext();
					else if(!tenantImpl.getAgentLoginContext().equals("")){
						//tenant has a preset agent login context
						//use that one
						context=tenantImpl.getAgentLoginContext();							
					}
					else{
						if(!pbx.getContext().equals(""))
							//extension has a preset context
							//use that one
							context=pbx.getContext();
						else
							context=tenantImpl.getContext();
					}
					
					String exten=pbx.getNumber();
					String serverName=pbx.getServerName();
					String agent=agentNumber;
					
					DebugLog.log("Attempting to send agent callback login action. Agent:"+agent+" Extension:"+exten+" Context:"+context, 0);		
					AgentCallbackLoginAction aAction=new AgentCallbackLoginAction();
		        	aAction.setAgent(agent);
		        	aAction.setExten(exten);
		        	aAction.setContext(context);
		        	aAction.setServer(serverName);
		        	try {
						managerConnection.sendAction(aAction);
						DebugLog.log("Agent callback login action successful.", 0);		
					} catch (Exception e) {
						DebugLog.logException(e, 0);
					}		
				}
			}
			else
				DebugLog.log("change extension agent status failed:could not find extension "+extensionNumber, 0);				
		}
		else
			DebugLog.log("change extension agent status failed:could not find tenant "+tenant, 0);				
	}
	
	}
