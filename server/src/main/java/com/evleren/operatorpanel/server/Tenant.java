package com.evleren.operatorpanel.server;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueue;
import org.asteriskjava.live.MeetMeUser;

/**
 * 
 * Top level Class that contains information about a single Tenant on an Asterisk server
 *
 */
public final class Tenant
{
	private String name                          = null;
	private String musicOnHoldClass              = null;
	private boolean nativeAssistedTransfer       = true;
	/**
	 * Client counters are changed only inside the synchronized secureClient and releaseClient.
	 * Neither ever lets a counter go below 0.
	 */
	private int connectedClients          		 = 0;
	private int connectedPersonalEditionClients  = 0;
	private int connectedOperatorEditionClients  = 0;
	private int connectedCallCenterEditionClients = 0;
	private String originatingContext            = null;
	private String redirectingContext            = null;
	private String agentLoginContext             = null;
	private String adminPassword				 = null;
	private String recordFileNameParseString     = null;
	private String recordFileExtension		     = null;
	private String outsideLineNumber		   	 = null;
	private boolean recordMixMode				 = true;
	private boolean pageStatusEnabled		     = true;
	private String pageContext    				 = null;
	private boolean ringingStatusEnabled		 = true;

	/**
	 * Used to keep track of client types
	 */
	private ConcurrentHashMap clientTypes = null;
    
    private AsteriskActionHandler asteriskHandler  = null;
    private ClientBroadcaster broadcaster          = null;
    
    private PermissionEditor monitor = null;
    
	private static String indent                 = TextFormat.tabs(2);
	
	private ConcurrentHashMap profiles           = null; // is maintained in a syncronized state
	
	private ConcurrentHashMap availabilityStates = null;	
	
	/**
	 * Extensions of this tenant keyed by extension number
	 */
	private ConcurrentHashMap extensions         = null;		
	
	/**
	 * Maps each tracked peer name to its extension
	 */
	private ConcurrentHashMap peerExtensions     = null; 
	
	/**
	 * This is a list of all known peers.  "true" means that the peer is currently connected.  "false" implies that it is disconnected
	 */
	private ConcurrentHashMap peerConnected      = null;	
	private ConcurrentHashMap queues             = null; // is maintained in a syncronized state
	private ConcurrentHashMap conferenceRooms    = null; // is maintained in a syncronized state

	private License license                      = null;
    
    public final License getLicense()
    {
    	return license;
    }
    
    public Tenant(TenantConfig config,
    		      AsteriskActionHandler handler,
                  ClientBroadcaster clientBroadcaster,
                  boolean verboseOutput)
    {
		ExtensionConfig extensionConfig                      = null;
		ProfileConfig profileConfig                    = null;	    	
		QueueConfig qe                              = null;
		ConferenceRoom mm = null;
		MeetMeRoomConfig mmrc = null;
		
		if(verboseOutput)
            System.out.println(indent + "Loading Tenant \"" + config.name + "\"" );    	
    	
		clientTypes = new ConcurrentHashMap();
		this.asteriskHandler = handler;
		this.broadcaster = clientBroadcaster;
		name = config.name;
		musicOnHoldClass = config.musicOnHoldClass;
		nativeAssistedTransfer = config.nativeAssistedTransfer;
		originatingContext = config.originatingContext;
		redirectingContext = config.redirectingContext;
		agentLoginContext = config.agentLoginContext;
		adminPassword = config.adminPassword;
		recordFileNameParseString = config.recordFileNameParseString;
		recordFileExtension = config.recordFileExtension;
		recordMixMode = config.recordMixMode;
		pageStatusEnabled = config.pageStatusEnabled;
		pageContext = config.pageContext;
		ringingStatusEnabled = config.ringingStatusEnabled;
		outsideLineNumber = config.outsideLineNumber;
		
		extensions = new ConcurrentHashMap();
		queues     = new ConcurrentHashMap();
		conferenceRooms = new ConcurrentHashMap();
		profiles   = new ConcurrentHashMap();
		
		availabilityStates = new ConcurrentHashMap();
		
		// Start out with a free license
		license = new License();
		// Every tenant starts on a free license. The queue and room activation below use its
		// limits until installLicense is called.
		license.revertToFree("");
		
		// "Available" is added before any configured status. removeUserStatus falls back to this
		// entry, so it must always be present.
		availabilityStates.put("Available", new ExtensionState("Available", AvailabilityStatus.AVAILABLE));

		Enumeration enumeration = config.userAvailabilityConfigs.elements();
		while(enumeration.hasMoreElements())
		{
			addUserStatus((UserStatus)enumeration.nextElement(), verboseOutput, false);			
		}
		
       
        // These maps must exist before the extension loop, because trackPeer writes to both.
        peerExtensions = new ConcurrentHashMap();
        peerConnected = new ConcurrentHashMap();
        
        
        enumeration = config.extensionConfigs.elements();
        while(enumeration.hasMoreElements())
        {
        	extensionConfig = (ExtensionConfig)enumeration.nextElement();
        	// Duplicate extension numbers in the config are skipped, so the first entry wins.
        	if(!extensions.containsKey(extensionConfig.extensionNumber))
        	{
            	PbxExtension extension = new PbxExtension(
            			extensionConfig,
            			this,
            			broadcaster,
            			asteriskHandler,
            			verboseOutput);
        		extensions.put(extensionConfig.extensionNumber, extension);
        		
        		// In assisted mode the configured peer name is not tracked. addExtension asks the
        		// handler for devices instead.
        		if(!asteriskHandler.isDeviceUserMode() && !extensionConfig.peerName.equals(""))
        			trackPeer(extensionConfig.peerName, extension);
        		
        		// Each extension is also tracked under its Local, LOCAL, FMGL, FMPR and RG channel
        		// aliases. Calls on any of these forms then resolve to the extension through
        		// extractPeerName.
        		trackPeer("Local/" + extensionConfig.extensionNumber, extension);
        		trackPeer("LOCAL/" + extensionConfig.extensionNumber, extension);
        		trackPeer("Local/FMGL-" + extensionConfig.extensionNumber, extension);
        		trackPeer("Local/FMPR-" + extensionConfig.extensionNumber, extension);
        		trackPeer("Local/RG-" + extensionConfig.extensionNumber, extension);
        	}
        }
        
        // Load Schedules
        enumeration     = config.profileConfigs.elements();
        while(enumeration.hasMoreElements())
        {
            profileConfig = (ProfileConfig)enumeration.nextElement();
            addProfile(profileConfig, verboseOutput);
        }        
        
        // Load Queues
        enumeration     = config.queueConfigs.elements();
        while(enumeration.hasMoreElements())
        {
        	qe = (QueueConfig)enumeration.nextElement();
        	if(!queues.containsKey(qe.name))
        	{
        		OperatorQueue queue = new OperatorQueue(
        	  			     qe,
                             broadcaster,
                             this,
                             verboseOutput);
        		
        		queues.put(qe.name, queue);
        		
        		// The display profiles need to be refreshed again after the queue is created
        		queue.refreshDisplayProfiles();
        		
        		// Queues are activated in load order until the license allows no more. With
        		// getMaxQueues() of 2, the third queue loaded stays inactive.
        		if(queues.size() <= license.getMaxQueues())
        			queue.setActive(true);
        	}
        }
                
        // Load ConferenceRooms
        enumeration = config.meetMeRoomConfigs.elements();
        while(enumeration.hasMoreElements())
        {
        	mmrc = (MeetMeRoomConfig)enumeration.nextElement();
        	if(!conferenceRooms.containsKey(mmrc.number))
        	{
            	mm = new ConferenceRoom(
             			mmrc,
             			null, 
             			broadcaster, 
             			this,
             			verboseOutput,
             			false);       		
            	conferenceRooms.put(mmrc.number, mm);
        		
        		// The display profiles need to be refreshed again after the room is created
            	mm.refreshDisplayProfiles();
        		
            	// Rooms are joined only under a full license. syncConferenceRooms keeps this rule
            	// when the license changes.
            	if(license.isFull())
            		mm.setJoined(true);
            	else
            		mm.setJoined(false);
        	}
        }
        
        // The monitor is created last, after every map has been filled.
        monitor = new PermissionEditor(this, clientBroadcaster);
    }
    
    /**
     * This can be called by multiple threads so it needs to synchronized
     * 
     * @param socket
     * @param clientType
     * @return AcceptResult - showing whether the client was accepted or not.
     */
    public final synchronized AcceptResult secureClient(Socket socket, AccountType clientType)
	{
		// Runs under the tenant's monitor, so the limit checks and the counter increments below
		// happen as one step, and two clients cannot both take the last free slot.
		boolean acceptedBase       = false;
		boolean acceptedTypeCheck  = true;
		DebugLog.log("Attempting to secure client " +
				     "license " +
				     "Socket:" + socket.getInetAddress().toString() + " " +
				     "Type:" + clientType.toString() + " " +
				     "MaxClients:" + license.getMaxClients() + " " +
				     "ConnectedClients:" + connectedClients + " " +
				     "MaxPersonalEditionClients:" + license.getPersonalEditionClients() + " " +
				     "ConnectedPersonalEditionClients:" + connectedPersonalEditionClients + " " + 
				     "MaxOperatorEditionClients:" + license.getOperatorEditionClients() + " " +
				     "ConnectedOperatorEditionClients:" + connectedOperatorEditionClients + " " +
				     "MaxCallCenterEditionClients:" + license.getCallCenterEditionClients() + " " +
				     "ConnectedCallCenterEditionClients:" + connectedCallCenterEditionClients,DebugLog.CORE_LEVEL);
		
		// Accepted base is true 
		// if no clients have been limted (thus their value is 0)
		// or if the actual number of clients is less than the limted number
		if(license.getMaxClients() == 0 ||
		   license.getMaxClients() > connectedClients)
		{
			acceptedBase = true;
		}
		
		// Per-type limits apply only in the one server mode tested here. In every other mode
		// acceptedTypeCheck stays true and only the overall limit counts.
		if(ISymphonyServer.getMode().equals("star2star"))
		{
			switch(clientType)
			{
				case PERSONAL:
					acceptedTypeCheck = license.getPersonalEditionClients() > connectedPersonalEditionClients;
					break;
				case OPERATOR:
					acceptedTypeCheck = license.getOperatorEditionClients() > connectedOperatorEditionClients;
					break;
				case CALL_CENTER:
					acceptedTypeCheck = license.getCallCenterEditionClients() > connectedCallCenterEditionClients;
					break;
				default:    					
					break;
			}
		}
		
		if(acceptedBase && acceptedTypeCheck)
		{
			++connectedClients;
			
			if(ISymphonyServer.getMode().equals("star2star"))
			{
				switch(clientType)
				{
					case PERSONAL:
						++connectedPersonalEditionClients;
						break;
					case OPERATOR:
						++connectedOperatorEditionClients;
						break;
					case CALL_CENTER:
						++connectedCallCenterEditionClients;
						break;
					default:
						break;
				}
				// Remembers each socket's account type so releaseClient can decrement the matching
				// per-type counter. Recorded only in the per-type mode, like the counters.
				clientTypes.put(socket, clientType);
			}
		}

		// When both checks fail, the overall limit is reported, not the type limit. Counters
		// change only when both checks pass.
		if(acceptedBase == false)
		{
			DebugLog.log("Client license secure attempt failed. Client limit reached.",DebugLog.CORE_LEVEL);
			return AcceptResult.CLIENT_LIMIT_REACHED;				
		}
		else if(acceptedTypeCheck == false)
		{	
			DebugLog.log("Client license secure attempt failed. Client type limit reached.",DebugLog.CORE_LEVEL);
				return AcceptResult.CLIENT_TYPE_LIMIT_REACHED;
		}
		
		DebugLog.log("Client license secure attempt sucessful.",DebugLog.CORE_LEVEL);
		return AcceptResult.ACCEPTED;
	}
	
	/**
	 * This call can be done by cuncurrent threads so it needs to be synchronized.
	 * 
	 * @param socket
	 */
	public final synchronized void releaseClient(Socket socket)
	{
		// Same lock as secureClient, so a release cannot interleave with an accept.
		DebugLog.log("Releaseing client license " +
			     "Socket:" + socket.getInetAddress().toString() ,DebugLog.CORE_LEVEL);  
		
		// The overall count drops even for a socket secureClient never counted. The clamp keeps an
		// extra release from taking it below 0.
		connectedClients--;
		connectedClients = connectedClients < 0 ? 0 : connectedClients;  // Make sure that connectedClients is never below 0
		
		if(ISymphonyServer.getMode().equals("star2star"))
		{
			AccountType clientType = null;
			
			// Per-type counters change only for sockets with a recorded type. Any other socket
			// leaves them as they are.
			if((clientType = (AccountType)clientTypes.get(socket)) != null)
			{
				switch(clientType)
				{
					case PERSONAL:
						connectedPersonalEditionClients--;
						connectedPersonalEditionClients = connectedPersonalEditionClients < 0 ? 0 : connectedPersonalEditionClients; // Make sure that this is not below 0
						break;
					case OPERATOR:
						connectedOperatorEditionClients--;
						connectedOperatorEditionClients = connectedOperatorEditionClients < 0 ? 0 : connectedOperatorEditionClients; // Make sure that this is not below 0
						break;
					case CALL_CENTER:
						connectedCallCenterEditionClients--;
						connectedCallCenterEditionClients = connectedCallCenterEditionClients < 0 ? 0 : connectedCallCenterEditionClients;; // Make sure that this is not below 0
						break;
					default:    					
						break;
				}
				clientTypes.put(socket, clientType);
			}
		}
		
		DebugLog.log("Release sucessful. Values are now " +
			     "MaxClients:" + license.getMaxClients() + " " +
			     "ConnectedClients:" + connectedClients + " " +
			     "MaxPersonalEditionClients:" + license.getPersonalEditionClients() + " " +
			     "ConnectedPersonalEditionClients:" + connectedPersonalEditionClients + " " + 
			     "MaxOperatorEditionClients:" + license.getOperatorEditionClients() + " " +
			     "ConnectedOperatorEditionClients:" + connectedOperatorEditionClients + " " +
			     "MaxCallCenterEditionClients:" + license.getCallCenterEditionClients() + " " +
			     "ConnectedCallCenterEditionClients:" + connectedCallCenterEditionClients,DebugLog.CORE_LEVEL);	
	}
    

	/**
	 * The tenant's location is connected to Asterisk; until then nothing is sent to clients.
	 */
	public final boolean isStarted()
	{
		return asteriskHandler.isConnected();
	}

	/**
	 * The channel belongs to one of this tenant's extensions (a peer it tracks).
	 */
	public final boolean isLocalChannel(AsteriskChannel channel)
	{
		return asteriskHandler.findTenant(channel.getName()).equals(name) &&
				peerExtensions.containsKey(extractPeerName(channel.getName()));
	}

	public final boolean isNativeAssistedTransfer()
	{
		return nativeAssistedTransfer;
	}
	
	public final void setNativeAssistedTransfer(boolean value)
	{
		nativeAssistedTransfer = value;
	}
	
    public final String getName()
    {
        return name;
    }
    
    public final void setName(String value)
	{
    	// Clients are told only when the name actually changes.
    	if(name.equals(value) == false)
    	{
    		name = value;
    		broadcaster.notifyTenantRenamed(value);
    	}
	}
    
    
    public final String getMusicOnHoldClass()
    {
        return musicOnHoldClass;
    }
    
    public final void setMusicOnHoldClass(String value)
	{
    	// An empty value is stored as "default", and null throws from equals. The three context
    	// setters below follow the same rule.
    	if(value.equals(""))
    		musicOnHoldClass = "default";
    	else
    		musicOnHoldClass = value;
	}
    
    public final String getOriginatingContext()
    {
        return originatingContext;
    }
    
    public final void setOriginatingContext(String value)
	{
    	if(value.equals(""))
    		originatingContext = "default";
    	else
    		originatingContext = value;
	}
    
    public final String getRedirectingContext()
    {
        return redirectingContext;
    }
    
    public final void setRedirectingContext(String value)
	{
    	if(value.equals(""))
    		redirectingContext = "default";
    	else
    		redirectingContext = value;
	}
    
    public final String getAgentLoginContext()
    {
      return agentLoginContext;
    }
    
    public final void setAgentLoginContext(String value)
	{
    	if(value.equals(""))
    		agentLoginContext = "default";
    	else
    		agentLoginContext = value;
	}
 
    public final AsteriskActionHandler getAsteriskHandler()
    {
        return asteriskHandler;
    }
    
    public final String getAdminPassword()
    {
    	return adminPassword;
    }
    
    public final void setAdminPassword(String value)
    {
    	adminPassword = value;
    }
    
    
    public final PermissionEditor getMonitor()
    {
    	return monitor;
    }
    
	public final String getRecordFileNameParseString()
	{
		return recordFileNameParseString;
	}
	
	public final void setRecordFileNameParseString(String recordFileNameParseString)
	{
		this.recordFileNameParseString = recordFileNameParseString;
	}


	public final String getRecordFileExtension()
	{
		return recordFileExtension;
	}
	
	public final void setRecordFileExtension(String recordFileExtension)
	{
		this.recordFileExtension = recordFileExtension;
	}

	public final boolean isRecordMixMode()
	{
		return recordMixMode;
	}
	
	public final void setRecordMixMode(boolean recordMixMode)
	{
		this.recordMixMode = recordMixMode;
	}

	public final String getOutsideLineNumber()
	{
		return outsideLineNumber;
	}
	
	public final void setOutsideLineNumber(String outsideLineNumber)
	{
		this.outsideLineNumber = outsideLineNumber;
	}

	public final boolean isPageStatusEnabled()
	{
		return pageStatusEnabled;
	}
	
	public final void setPageStatusEnabled(boolean pageStatusEnabled)
	{
		this.pageStatusEnabled = pageStatusEnabled;
	}
	
	public final String getPageContext()
	{
		return pageContext;
	}
	
	public final void setPageContext(String pageContext)
	{
		this.pageContext = pageContext;
	}
	
	public final boolean isRingingStatusEnabled()
	{
		return ringingStatusEnabled;
	}
	
	public final void setRingingStatusEnabled(boolean ringingStatusEnabled)
	{
		this.ringingStatusEnabled = ringingStatusEnabled;
	}

    /**
     * Responsible for displaying the current permissions for the tenant's profiles
     */
    public final void refreshProfileViews()
    {
    	// Only permissions starting with "view" are checked. Each profile gets one notification
    	// per view.
    	Iterator profiles = this.profiles.values().iterator();
    	String serverId = asteriskHandler.getServerId();
    	String profileName = null;
    	
    	// Loop through all the possible profiles
    	while(profiles.hasNext())
    	{
    		// Save the profile name so it is easier to use
    		profileName = ((Profile)profiles.next()).getProfileName();
    		
    		// Loop through all the possible permissions
    		for(String view : PermissionStore.selfActions)
    		{
    			// If the permission is a view
    			if(view.startsWith("view"))
    			{
    				// get the status of using the permission and send it to the client
    				boolean status = ISymphonyServer.permissionManager.canUse(serverId, name, profileName, view);
    				broadcaster.notifyProfileViewEnabled(name, profileName, view, status);
    			}
    		}
    	}
    }	
    
    /* ------------- Methods to do with License------------- */
    
    public final String getLicenseHolderName()
    {
    	return license.getHolderName();
    }
    
    public final boolean isLicenseFull()
    {
    	return license.isFull();
    }
    
    public final int getMaxClients()
    {
    	return license.getMaxClients();
    }
    
    public final int getMaxQueues()
    {
    	return license.getMaxQueues();
    }
    
    public final int getMaxPersonalEditionClients()
    {
    	return license.getPersonalEditionClients();
    }  
    
    public final int getMaxOperatorEditionClients()
    {
    	return license.getOperatorEditionClients();
    }
    
    public final int getMaxCallCenterEditionClients()
    {
    	return license.getCallCenterEditionClients();
    }

    public final void installLicense(License newLicense)
    {
    	DebugLog.log("Attempting to install license " +
                     "Location:" + asteriskHandler.getServerId() + " " +
                     "Tenant:" + name + " " +
                     "Id:" + newLicense.getId(),DebugLog.CORE_LEVEL);
    	
    	TenantConfig tConfig = null;
    	LocationConfig lConfig = null;
    	
    	// Set the new license, keeping the old one to compare the queue limits
    	License oldLicense = license;
    	license = newLicense;
    	newLicense.setListener(this);
    	
		// Difference in queue allowance, read from the old license before it is replaced. Old 2
		// and new 5 gives +3, so up to three inactive queues start. New 1 gives -1, so one active
		// queue stops.
		int queuesIncrease = newLicense.getMaxQueues() - oldLicense.getMaxQueues();
		adjustActiveQueues(queuesIncrease);
		
		syncConferenceRooms();
		
		// Set this so we can get back here later
		newLicense.setListener(this);

		// If the new license is full then deactivate all other licenses and mark the given one as active
		if(newLicense.isFull())
		{
			license.setActive(true);
			
			// Deactivate all the other licenses
			LicenseUtils.deactivateAllLicenses();
		}
		else if(ISymphonyServer.isIdle())
		{
			license.setActive(true);
		}
		
		// Retrieve the main config entry
		lConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(asteriskHandler.getServerId());
		
		// The license file name is written back only when both the location entry and this
		// tenant's entry exist in the loaded settings.
		if(lConfig != null &&
		   (tConfig = (TenantConfig)lConfig.subEntries.get(name)) != null)
   	    {
			tConfig.license = newLicense.getFileName();
			ServerConfig.settingsLoader.save();
   	    }
    	
		DebugLog.log("License installed: " + newLicense.getLicenseTypeDisplay() + ", " + newLicense.isActive(),DebugLog.CORE_LEVEL);
    }

    public final void uninstallLicense()
    {
    	License existingLicense = null;
    	
    	// Retrieve the main config entry
    	TenantConfig tConfig = null;
    	// Returns early when the current license has no client or queue limit, an empty product id
    	// and is inactive. Nothing is logged, activated or saved in that case.
    	LocationConfig lConfig = null;
    	
		// If there is no license installed then get rid of this method
    	if((existingLicense = license).getMaxClients() > 0 ||
    	    existingLicense.getMaxQueues() > 0 ||
    	   !existingLicense.getProductId().equals("") ||
    	   existingLicense.isActive())
    	{
        	DebugLog.log("Attempting to uninstall license: " +
                    "Location:" + asteriskHandler.getServerId() + " " +
                    "Tenant:" + name + " " +
                    "Id:" + license.getId(),DebugLog.CORE_LEVEL);
        	
		}	
		else
		{
			return;
		}
    	
    	// Activate some other license
		LicenseUtils.activateOtherLicense(this);
    	
		license.revertToFree("");

		// Save the settings
		lConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(asteriskHandler.getServerId());    	
		if(lConfig != null &&
		   (tConfig = (TenantConfig)lConfig.subEntries.get(name)) != null)
   	    {
			tConfig.license = "";
			ServerConfig.settingsLoader.save();
   	    }
    }    
    
	/**
	 * Whenever queues that were inactive in the past now become active, they must be notified about the event
	 * @param adjustAmount
	 */
	public final void adjustActiveQueues(int adjustAmount)
	{
		OperatorQueue queue = null;		
		// Activates or deactivates up to |adjustAmount| queues. Which ones is set by
		// ConcurrentHashMap iteration order, which is not stable. Zero changes nothing. The loop
		// still visits every queue after the count reaches 0, but changes none of them.
		if(adjustAmount > 0)
		{
			// Iterate through all of the queues and make sure that only the allowed number of them
			// ever become active.  If an active queue it found, do nothing.  Look for the first inactive
			// queue and activate it.
			Enumeration enumeration = queues.elements();
			while(enumeration.hasMoreElements())
			{
				if((queue = (OperatorQueue)enumeration.nextElement()).isActive() == false &&
				    adjustAmount != 0)
				{
					// Activate the queue
					queue.setActive(true);
					adjustAmount--;
				}
			}
		}
		else if(adjustAmount < 0)
		{
			// Iterate through all of the queues and make sure that only the allowed number of them
			// ever become active.  If an active queue is found (more than the allowable ammount) then 
			// set them to inactive
			Enumeration enumeration = queues.elements();
			while(enumeration.hasMoreElements())
			{
				if((queue = (OperatorQueue)enumeration.nextElement()).isActive() &&
						adjustAmount != 0)
				{
					// Deactivate the queue
					queue.setActive(false);
					adjustAmount++;
				}
			}			
		}	
	}
	
	private void syncConferenceRooms()
	{
		Enumeration enumeration = conferenceRooms.elements();
		ConferenceRoom room = null;
		
		while(enumeration.hasMoreElements())
		{
			// setJoined is called only when the joined state differs from what the license allows.
			// Rooms already in the right state are left alone.
			room = (ConferenceRoom)enumeration.nextElement();
			
			// Set joined status to true only if the room is not already joined
			if(license.isFull() &&
			  !room.isJoined())
			{
				room.setJoined(true);
			}
			// Disable the room by setting to to false
			else if(!license.isFull() &&
					 room.isJoined())
			{
				room.setJoined(false);
			}
		}
	}    
    
	/**
	 * Used to return the string that can be displayed on the client about a tenants license.
	 */
	public final String getLicenseDescription()
	{
		String returnDescription = null;
		
		// An inactive license returns a fixed text with no holder and no expiry.
		if(!license.isActive())
			return "Deactivated (No License)";
		else if(license.isFull())
			returnDescription = ProductInfo.productName + " " + ProductInfo.edition + " (Licensed to " +  license.getHolderName().replaceAll("CN=", "") + ")";
		else
			returnDescription = ProductInfo.productName + " Free Edition (Licensed to " +  license.getHolderName().replaceAll("CN=", "") + ")";
		
		// An expiry date at or before the epoch means no expiry text is added. The same test
		// decides whether sendLicenseUpdate sends a date.
		if(license.getExpirationDate().after(new Date(0)))
		{
			// 86400000 ms is one day, and integer division truncates toward zero. 36 hours left
			// shows "1 days". An expiry 12 hours past shows 0, and longer past shows negative
			// days.
			long daysLeft = (license.getExpirationDate().getTime() - new Date().getTime()) / 86400000;
			returnDescription += " " + daysLeft + " days left until expiration.";
		}		
		
		return returnDescription;
	}   
    
	/* ------------- End Methods to do with License------------- */
	
    // ------------- Extension methods -------------------------
    
    public final ConcurrentHashMap getExtensions()
    {
        return extensions;
    }
    
    public final void addExtension(ExtensionConfig extensionConfig)
    {
    	if(!extensions.containsKey(extensionConfig.extensionNumber))
    	{
    		PbxExtension extension = new PbxExtension(
    				extensionConfig,
    				this,
    				broadcaster,
    				asteriskHandler,
    				false);
    		
    		extensions.put(extensionConfig.extensionNumber, extension);
    		
    		// The logged-in flag is sent as false unless the license is full.
    		broadcaster.notifyExtensionAdded(name,
    				extension.getNumber(),
    				extension.getDisplayName(),
    				extension.getEmail(),
    				extension.getPresence().getNote(),
    				extension.getPeer(),
    				license.isFull() ? extension.isLoggedIn() : false,
    				extension.getStatusTime(),
    				extension.isPenaltyOnAgentLogin(),
    				extension.getAgentLoginPenalty());
    		
    		ISymphonyServer.locationMonitor.notifyExtensionAdded(
    				asteriskHandler.getServerId(),
    				name,
    				extension.getNumber(),
    				extension.getDisplayName());
    		
    		ISymphonyServer.statusConnectionManager.broadcastChange(
    				asteriskHandler.getServerId(),
    				name,
    				extensionConfig.extensionNumber);
    		
    		// Case-insensitive check on the configured peer name. SCCP and Zap peers are flagged
    		// to clients separately.
    		if(extensionConfig.peerName.toLowerCase().contains("sccp/") ||
    		   extensionConfig.peerName.toLowerCase().contains("zap/"))
    		{
    			broadcaster.notifySipRegistration(name, extension.getNumber(), true);
    		}
    		
    		if(asteriskHandler.isDeviceUserMode())
    		{
    			// In assisted mode the extension is moved onto every device the handler reports
    			// for it. Its DND state is also read from the handler, not from the config.
    			CopyOnWriteArrayList <String> peers = asteriskHandler.queryDevices(extensionConfig.extensionNumber, extensionConfig.originationLocationId);
    			
    			for(String peer : peers)
    				extension.attachPeer(peer);
    			
    			extension.setDnd(asteriskHandler.isDndEnabled(extensionConfig.extensionNumber, extensionConfig.originationLocationId));
    		}
    		else
    		{
        		if(!extension.getPeer().equals(""))
        			extension.attachPeer(extensionConfig.peerName);
    		}
    		
    		trackPeer("Local/" + extensionConfig.extensionNumber, extension);
    		trackPeer("LOCAL/" + extensionConfig.extensionNumber, extension);
    		trackPeer("Local/FMGL-" + extensionConfig.extensionNumber, extension);
    		trackPeer("Local/FMPR-" + extensionConfig.extensionNumber, extension);
    		trackPeer("Local/RG-" + extensionConfig.extensionNumber, extension);
    		
    		// Agent and queue status are requested again after the new extension and its peers are
    		// registered.
    		asteriskHandler.requestAgents(null);
    		asteriskHandler.requestQueueStatus(null, null, null);
    	}
    }
    
    public final void removeExtension(String extensionNumber)
    {
        PbxExtension extension = null;
        
        if((extension = (PbxExtension)extensions.get(extensionNumber)) != null)
        {
        	// Profiles drop the extension before it leaves the map. Peers are then disconnected,
        	// so its channel aliases are gone by the time clients are told.
        	extension.dispose();
        	
        	Enumeration enumeration;
        	// Enumerate through the created profiles and inform them that this extension is about to be removed
        	enumeration = profiles.elements();
        	while(enumeration.hasMoreElements())
        	{
        		((Profile)enumeration.nextElement()).detachExtension(extensionNumber, false);
        	}
        	
        	extensions.remove(extensionNumber);
        	
        	if(asteriskHandler.isDeviceUserMode())
        	{
        		CopyOnWriteArrayList<String> groups = extension.getGroups();
        		for(String group : groups)
        			extension.detachPeer(group);
        	}
        	else
        	{        	
        		if(!extension.getPeer().equals(""))
        			extension.detachPeer(extension.getPeer());
        	}
        	
        	untrackPeer("Local/" + extensionNumber);
        	untrackPeer("LOCAL/" + extensionNumber);
        	untrackPeer("Local/FMGL-" + extensionNumber);
        	untrackPeer("Local/FMPR-" + extensionNumber);
        	untrackPeer("Local/RG-" + extensionNumber);
        	
        	// Only the first "Agent" key mapped to this extension is removed, because the loop
        	// stops at the first match.
        	Enumeration enumer = peerExtensions.keys();
        	while(enumer.hasMoreElements())
        	{
        		String key = (String)enumer.nextElement();
        		PbxExtension pE;
        		
        		if( (pE = (PbxExtension)peerExtensions.get(key)) != null &&
        			pE == extension &&
        			key.startsWith("Agent"))
        		{
        			//match has been found
        			peerExtensions.remove(key);
        			break;
        		}
        	}

        	
        	// Works on a snapshot of the extension's queue member map. Each member's extension
        	// link is cleared.
        	ConcurrentHashMap temp = new ConcurrentHashMap(extension.getQueueMembers());
        	Enumeration qe = temp.elements();
        	while(qe.hasMoreElements())
        	{
        		ConcurrentHashMap map = (ConcurrentHashMap)qe.nextElement();
        		Enumeration memberEnum = map.elements();
        		
        		while(memberEnum.hasMoreElements())
        		{
        			((QueueMember)memberEnum.nextElement()).setExtension((PbxExtension)null);
        		}
        	}
        	
        	broadcaster.notifyExtensionRemoved(name, extensionNumber);
        	ISymphonyServer.locationMonitor.notifyExtensionRemoved(asteriskHandler.getServerId(), name, extensionNumber);
        	ISymphonyServer.statusConnectionManager.broadcastUpdate(asteriskHandler.getServerId(), name, extensionNumber);
        }
    }
    
    public final void renameExtension(String originalExtensionNumber, String newExtensionNumber)
    {
        PbxExtension extension = null;
        if((extension = (PbxExtension)extensions.get(originalExtensionNumber)) != null)
        {
        	Enumeration enumeration = profiles.elements();
        	// Iterate through all of the profiles and have them change the extension references
        	while(enumeration.hasMoreElements())
        	{
        		((Profile)enumeration.nextElement()).renameExtension(originalExtensionNumber, newExtensionNumber);
        	}
        	extension.setNumber(newExtensionNumber);
        	// The new key is added before the old one is removed, so the extension is never
        	// missing from the map.
        	extensions.put(newExtensionNumber, extension);
        	extensions.remove(originalExtensionNumber);
        	
        	if(asteriskHandler.isDeviceUserMode())
        	{
        		// In assisted mode every peer mapped to this extension is disconnected, then the
        		// devices for the new number are queried and attached again.
        		Enumeration enum1 = peerExtensions.keys();
        		while(enum1.hasMoreElements())
        		{
        			String key = (String)enum1.nextElement();
        			if(extension == peerExtensions.get(key))
        			{
        				extension.detachPeer(key);
        			}
        		}
        		
        		CopyOnWriteArrayList<String> peers = asteriskHandler.queryDevices(newExtensionNumber, extension.getPeerIp());
        		
        		for(String peer : peers) {
        			extension.attachPeer(peer);
        		}
        		
        		
        		extension.setDnd(asteriskHandler.isDndEnabled(newExtensionNumber, extension.getPeerIp()));
        	}
        	
    		trackPeer("Local/" + newExtensionNumber, extension);
    		untrackPeer("Local/" + originalExtensionNumber);
    		trackPeer("Local/FMGL-" + newExtensionNumber, extension);
    		trackPeer("Local/FMPR-" + newExtensionNumber, extension);
    		untrackPeer("Local/FMGL-" + originalExtensionNumber);
    		untrackPeer("Local/FMPR-" + originalExtensionNumber);
    		trackPeer("LOCAL/" + newExtensionNumber, extension);
    		untrackPeer("LOCAL/" + originalExtensionNumber);
    		trackPeer("Local/RG-" + newExtensionNumber, extension);
    		untrackPeer("Local/RG-" + originalExtensionNumber);
        	
        	
        	ISymphonyServer.statusConnectionManager.broadcastCallEvent(asteriskHandler.getServerId(), name, originalExtensionNumber, newExtensionNumber);
        }
    }
    
    
    public final void trackPeer(String peerName, PbxExtension extension)
    {
    	// A peer name already tracked is moved to this extension and reset to disconnected. Adding
    	// it as a group lets updateExtensionPresence include it.
    	DebugLog.log("Tracking peer " + 
    			     "Peer:" + peerName + " " + 
    			     "Extension:" + extension.getNumber(),DebugLog.CORE_LEVEL);
    	
    	// Store the extension so that events that come later can be forwarded to the correct extension
    	peerExtensions.put(peerName, extension);
    	
    	// Initialize the status of the peer to false (not connected)
    	peerConnected.put(peerName, new Boolean(false));
    	
    	extension.addGroup(peerName);
    }

    public final void untrackPeer(String peerName)
    {
    	PbxExtension extension;
    	
    	if((extension = (PbxExtension)peerExtensions.get(peerName)) != null)
    	{
    		DebugLog.log("Untracking peer " + 
    			     "Peer:" + peerName + " " +
    			     "Extension:" + extension.getNumber(),DebugLog.CORE_LEVEL);
    		
    		peerExtensions.remove(peerName);
    		peerConnected.remove(peerName);
    		extension.removeGroup(peerName);
    	}
    }
    
    
    public final String getPeerName(PbxExtension extension)
    {
        String peerName;
        Enumeration enumeration = peerExtensions.keys();
        PbxExtension tempExtension = null;
        while(enumeration.hasMoreElements())
        {
        	peerName = (String)enumeration.nextElement();
        	// Returns the first non-Local peer mapped to the extension, in unspecified order, or
        	// null if it has only Local aliases.
        	if((tempExtension = (PbxExtension)peerExtensions.get(peerName)) != null &&
        	    tempExtension == extension &&
        	    !peerName.contains("Local"))
        	{
        		return peerName;
        	}
        }
        return null;
    }
    
    public final PbxExtension getAgentExtension(String number)
    {
    	return (PbxExtension)peerExtensions.get("Agent/" + number);
    }
    
    public final boolean hasPeer(String peerName)
    {
    	return peerExtensions.containsKey(peerName);
    }

    public final boolean hasExtension(String extensionNumber)
    {
    	return extensions.containsKey(extensionNumber);
    }
    
    public final PbxExtension getExtension(String extensionNumber)
    {
        return (PbxExtension)extensions.get(extensionNumber);
    }  
    
    public final PbxExtension getPeerExtension(String peer)
    {
    	PbxExtension extension;
    	if((extension = (PbxExtension)peerExtensions.get(peer)) != null)
    		return extension;
    	else
    	{
    		return extension;
    	}
    }

   
    /**
     * Finds the first extension that holds the given channel and unlocks it for that channel.
     * @param channel
     */
    public final void refreshExtensionChannel(AsteriskChannel channel)
    {
    	PbxExtension extension = null;
    	CopyOnWriteArrayList<AsteriskChannel> channels;
    	Enumeration enumeration = extensions.elements();
    	while(enumeration.hasMoreElements())
    	{
    		// Only the first extension that holds the channel is unlocked.
    		if((channels = (extension = (PbxExtension)enumeration.nextElement()).getChannels()).contains(channel))
    		{
    			extension.unlock(channel.getId());
    			break;
    		}
    	}
    }
 
    /**
     * Peers this tenant does not track are ignored, so an unknown name never adds an entry.
     */
    public final void setPeerConnected(String peerName, boolean connected)
    {
    	PbxExtension extension = null;
    	
    	if(peerConnected.containsKey(peerName) &&
    	   (extension = (PbxExtension)peerExtensions.get(peerName)) != null)
    	{
	    	// Record the status of the peer, either connected or disconnected
	    	peerConnected.put(peerName, new Boolean(connected));
	    	
	    	// Update the extension's presence with the current status of it's peers
	    	updateExtensionPresence(extension);
    	}
    }
    
    public final void updateExtensionPresence(PbxExtension extension)
    {
    	CopyOnWriteArrayList<String> peerNames = extension.getGroups();
    	Iterator iter = peerNames.iterator();
    	boolean aPeerIsConnected = false;
    	
    	while(iter.hasNext())
    	{
    		// One connected peer is enough to mark the extension connected. It becomes false only
    		// when none of its groups is connected.
    		if((Boolean)peerConnected.get(iter.next()))
    		{
    			aPeerIsConnected = true;
    			break;
    		}
    	}

    	extension.setZapOrSccp(aPeerIsConnected);
    }
    
	
	/**
	 * If page status is enabled, has every extension refresh its state for the given meet-me room.
	 */
	public final void refreshMeetMeRooms(String roomNumber)
	{
		if(pageStatusEnabled)
		{
			// Walks a copy of the extension map, so extensions added or removed during the refresh
			// do not affect this pass.
			Enumeration extensionEnum = new ConcurrentHashMap(extensions).elements();
			
			while(extensionEnum.hasMoreElements())
			{
				((PbxExtension)extensionEnum.nextElement()).refreshConferenceCalls(roomNumber);
			}
		}
	}    
	
    // ***** ConferenceRoom Methods ***********************************************     
    public final void addConference(MeetMeRoomConfig mmc, Profile p, boolean asFeature)
    {
    	// A room number that already exists is ignored, with no notification.
    	if(!conferenceRooms.containsKey(mmc.number))
    	{
           
        	// Create the room
         	ConferenceRoom mm = new ConferenceRoom(
         			mmc,
         			p, 
         			broadcaster, 
         			this,
         			false,
         			asFeature);
         	
            // Add it to the ConcurrentHashMap
            conferenceRooms.put(mmc.number, mm);
            
    		// The display profiles need to be refreshed again after the room is created
            mm.refreshDisplayProfiles();
            
            asteriskHandler.attachRoom(mm);
            
            // Only rooms created without a profile are reported to the location monitor.
            if(p == null)
            	ISymphonyServer.locationMonitor.notifyMeetMeRoomAdded(asteriskHandler.getServerId(), name, mmc.name);
            
        	if(license.isFull())
        		mm.setJoined(true);
        	else
        		mm.setJoined(false);
        }
    }  
    
    public final void removeConference(String roomNumber, boolean removeFromServer)
    {
    	ConferenceRoom mm = null;
    	
    	if((mm = (ConferenceRoom)conferenceRooms.get(roomNumber)) != null)
    	{
    		// The room leaves the map before its users are handled. removeFromServer chooses
    		// between hanging users up and only dropping them from the room.
    		conferenceRooms.remove(roomNumber);
			
    		if(removeFromServer)
    			mm.hangUpUsers();
    		else
    			mm.removeAllUsers(false);
    		
        	broadcaster.notifyMeetMeRoomRemoved(name, roomNumber);
        	
        	ISymphonyServer.locationMonitor.notifyMeetMeRoomRemoved(asteriskHandler.getServerId(), name, mm.getRoomName());
    	}    	
    }
   
    public final void renameConference(String roomNumber, String rename)
    {
    	ConferenceRoom mm = null;
    	// A rename to the same number is ignored. Otherwise the new key is added before the old
    	// one is removed.
    	if((mm = (ConferenceRoom)conferenceRooms.get(roomNumber)) != null &&
    	   !roomNumber.equals(rename))
    	{
    		// Set the new room number
    		mm.setRoomNumber(rename);
    		
    		// Re-add the room now so that the proper stored room number
    		conferenceRooms.put(rename, mm);
    		
    		// Finally remove the old room
    		conferenceRooms.remove(roomNumber);
    	}
    }
    
    public final String getConferenceName(String roomNumber)
    {
    	ConferenceRoom mm = null;
    	// An unknown room number comes back unchanged as the name.
    	if((mm = (ConferenceRoom)conferenceRooms.get(roomNumber)) != null)
    		return mm.getRoomName();
    	else
    		return roomNumber;
    }
    
    public final ConferenceRoom getConference(String roomNumber)
    {
    	return (ConferenceRoom)conferenceRooms.get(roomNumber);
    }
    
    public final ConferenceRoom findConferenceByName(String roomName)
    {
    	ConferenceRoom mmr = null;
    	Enumeration enumeration = conferenceRooms.elements();
    	while(enumeration.hasMoreElements())
    	{
    		if((mmr = (ConferenceRoom)enumeration.nextElement()).getRoomName().equals(roomName))
    		{
    			return mmr;
    		}
    	}
    	return null;
    }
    
    
    public final ConcurrentHashMap getConferences()
    {
        return conferenceRooms;
    }
    
    public final void userMuted(MeetMeUser user)
    {
    	Enumeration enumeration = extensions.elements();
    	PbxExtension extension = null;
    	ConferenceRoom room = null;
    	
    	while(enumeration.hasMoreElements())
    	{		
    		if((extension = (PbxExtension)enumeration.nextElement()).getMeetMeUsers().containsKey(user))
    			extension.muteMeetMeUser(user);
    	}
    	
    	// If the user is listed in a conference room with the same roomNumber, then change the muted structure to reflect it
    	enumeration = conferenceRooms.elements();	
    			
    	while(enumeration.hasMoreElements())
    	{
    		// Extensions match the user object itself, but rooms match by user number. The room
    		// number is compared too, so a user with the same number in another room is not
    		// marked.
    		if((room = (ConferenceRoom)enumeration.nextElement()).getUsers().containsKey(user.getUserNumber()) &&
    			room.getRoomNumber().equals(user.getRoom().getRoomNumber()))
    		{
    			room.markUserMuted(user);
    		}
    	}
    }
    
    public final void userUnmuted(MeetMeUser user)
    {
    	Enumeration enumeration = extensions.elements();
    	PbxExtension extension = null;
    	ConferenceRoom room = null;
    	
       	while(enumeration.hasMoreElements())
       	{
       		if((extension = (PbxExtension)enumeration.nextElement()).getMeetMeUsers().containsKey(user))
       		{
       			extension.unmuteMeetMeUser(user);
       		}
       	}
       	// If the user is listed in a conference room with the same roomNumber, then change the muted structure to reflect it
    	enumeration = conferenceRooms.elements();	
    			
    	while(enumeration.hasMoreElements())
    	{
    		if((room = (ConferenceRoom)enumeration.nextElement()).getUsers().containsKey(user.getUserNumber()) &&
    			room.getRoomNumber().equals(user.getRoom().getRoomNumber()))
    		{
    			room.markUserUnmuted(user);
    		}
    	}
    }
    
    public final void refreshConferenceProfiles()
    {
        Enumeration enumeration = conferenceRooms.elements();
        
        while(enumeration.hasMoreElements())
        	((ConferenceRoom)enumeration.nextElement()).refreshDisplayProfiles();
    }   
    
    public final void addQueue(QueueConfig qe)
    {
        if(!queues.containsKey(qe.name))
    	{   
        	OperatorQueue queue = new OperatorQueue(
     			  			  qe,
                              broadcaster,
                              this,
                              false);
        	
        	queues.put(qe.name, queue);
        	
        	queue.refreshDisplayProfiles();
        	
        	asteriskHandler.attachQueue(queue);
        	asteriskHandler.requestQueueStatus(qe.queue, null, null);
        	
        	ISymphonyServer.locationMonitor.notifyQueueAdded(asteriskHandler.getServerId(), name, qe.name);
        	
            // A new queue becomes active only while the queue count stays within the license. With
            // a maximum of 3, a fourth queue added stays inactive.
            if(queues.size() <= license.getMaxQueues())
            	queue.setActive(true);
    	}
    }
    
    public final void resetQueueMembers(String queueName)
    {
        try
        {
        	OperatorQueue queue = null;
        	
        	// Member name -> Pause reason
        	Map<String, String> memberNamesAndReasons = new HashMap<String, String>();
        	Map<String, Long>   memberNamesAndPauseTimes = new HashMap<String, Long>();
        	
        	
            if((queue = (OperatorQueue)queues.get(queueName)) != null)
            {
            	// Retrieve all the members and their reasons
            	for(Map.Entry<String, QueueMember> entry : (Set<Map.Entry<String, QueueMember>>)queue.getMembers().entrySet())
            	{
            		// Store the reason for pause
            		memberNamesAndReasons.put(entry.getKey(), entry.getValue().getPauseReason());
            		memberNamesAndPauseTimes.put(entry.getKey(), entry.getValue().getPausedSince());
            		
            		// Remove the member (and then put him back
            		queue.removeMember(entry.getKey());
            	}
            	
            	// Pause reasons and pause start times are saved, and every member is removed.
            	// Status is then requested again, and the saved values are put back only on
            	// members that return.
            	asteriskHandler.requestQueueStatus(queue.getDisplayName(), null, null);
            	
            	// Sleep for 2 seconds so that enough time has passed for requestQueueStatus to return
            	Thread.sleep(2000); // 2 seconds
            	
            	// Recreate the list of members and setView their reasons
            	// Unfortunately the list of paused members seems to be ineffective because it seems
            	// that if a queue member is "wrapping up" this is not indicated on the paused list
            	QueueMember member = null;
            	// The calling thread is blocked for 2000 ms before this. A member that has not
            	// come back by then loses its saved reason and time.
            	for(Map.Entry<String, String> entry : memberNamesAndReasons.entrySet())
            	{
            		if((member = queue.getMember(entry.getKey())) != null)
            		{
            			member.setPauseReason(entry.getValue());
            		}
            	}
            	
            	// Restore the times since which the members are paused
            	for(Map.Entry<String, Long> entry : memberNamesAndPauseTimes.entrySet())
            	{
            		if((member = queue.getMember(entry.getKey())) != null)
            		{
            			member.setPausedSince(entry.getValue());
            		}
            	}
            }else{
            	throw new Exception("Could not find queue with name " + queueName);
            }
        
        }
        catch(Throwable thrown)
        {
        	// Rethrows the exact throwable unwrapped. The "queue not found" Exception and an
        	// InterruptedException from the sleep reach the caller as they are, though this method
        	// declares no checked exceptions.
        	throw rethrowUnchecked(thrown);
        }
    }    
    
    /**
     * Rethrows any throwable, checked or not, without it having to be declared.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
    	// Always throws and never returns. The cast to T is unchecked and erased, so the original
    	// throwable leaves unchanged, even a checked one. Callers write "throw
    	// rethrowUnchecked(...)" so the compiler treats the call as ending the method.
    	throw (T) thrown;
    }
    
    public final void removeQueue(String queueName)
    {
        OperatorQueue queue = null;
        Enumeration enumeration = null;
        
        if((queue = (OperatorQueue)queues.get(queueName)) != null)
        {
        	// Detach it from asterisk
        	queue.detachQueue();
        	
        	// Actually get rid of it
            queues.remove(queueName);
            
            // Enumerate through the queue and dismember all the members.
            // At this point they should already have been disconnected but just do it anyway as a formallity
            enumeration = queue.getMembers().elements();
            while(enumeration.hasMoreElements())
            	((QueueMember)enumeration.nextElement()).setExtension((PbxExtension)null);
            
        	broadcaster.notifyQueueRemoved(name, queueName);
        	ISymphonyServer.locationMonitor.notifyQueueRemoved(asteriskHandler.getServerId(), name, queueName);
            
            // Activate another queue if this one was active
            if(queue.isActive())
            {
            	// When an active queue is removed, the first inactive queue found takes its place,
            	// so the number of active queues stays the same.
            	enumeration = queues.elements();
            	while(enumeration.hasMoreElements())
            	{
            		if(!(queue = (OperatorQueue)enumeration.nextElement()).isActive())
            		{
            			queue.setActive(true);
            			break;
            		}
            	}
            }
        }
    }  
    
    public final void renameQueue(String queueName, String rename)
    {
        Enumeration enumeration = null;
    	OperatorQueue queue = null;
        if((queue = (OperatorQueue)queues.get(queueName)) != null)
        {
        	queue.setName(rename); 
        	
        	// Put the queue back in the collection with an updated name
        	queues.put(rename, queue);
        	queues.remove(queueName);
        	
        	// Enumerate through all of the members and have them delete references for the old queue
        	enumeration = extensions.elements();
        	while(enumeration.hasMoreElements())
        		((PbxExtension)enumeration.nextElement()).renameQueue(queueName, rename);
        }
    }  
    
    public final void attachQueue(AsteriskQueue asteriskQueue)
    {
        Enumeration enumeration = queues.elements();
        OperatorQueue queue = null;
        
        // Matches on display name, and every matching queue is attached, not just the first.
        while(enumeration.hasMoreElements())
        	if((queue = (OperatorQueue)enumeration.nextElement()).getDisplayName().equals(asteriskQueue.getName()))
        		queue.attachQueue(asteriskQueue);
    }
    
    public final ConcurrentHashMap getActiveQueues()
    {
    	// A new map on every call, keyed by queue name. Changes to it do not touch the tenant's
    	// queues.
    	ConcurrentHashMap activeQueues = new ConcurrentHashMap();
        Enumeration enumeration = queues.elements();
        OperatorQueue queue;
        
        while(enumeration.hasMoreElements())
        {
        	queue = (OperatorQueue)enumeration.nextElement(); 
        	if(queue.isActive())
        		activeQueues.put(queue.getName(), queue);
        }
    	return activeQueues;
    }
    
    public final ConcurrentHashMap getQueues()
    {
        return queues;
    }        
    
    public final OperatorQueue getQueue(String queueName)
    {
        return (OperatorQueue)queues.get(queueName);
    }
    
    public final void refreshQueues()
    {
    	Enumeration enumeration = queues.elements();
    	while(enumeration.hasMoreElements())
    		((OperatorQueue)enumeration.nextElement()).refreshDisplayProfiles();
    }
    
    public final String getChannelDisplayName(AsteriskChannel channel)
    {
        String name = channel.getName();
        PbxExtension extension = null;
        String temp;
        
        // The peer lookup is used only for channels that belong to this tenant. Otherwise the
        // caller ID name is used, or "unknown" when it is null.
        if(asteriskHandler.findTenant(name).equals(this.name))
        {
        	if((extension = (PbxExtension)peerExtensions.get(extractPeerName(name))) != null)
        			return extension.getDisplayName();
        }

        if((temp = channel.getCallerId().getName()) != null)
        	return temp;
        else
        	return "unknown";
    }
    
    public final String getChannelNumber(AsteriskChannel channel)
    {
        String name = channel.getName();
        PbxExtension extension = null;
        String temp;    	
        
        if(asteriskHandler.findTenant(name).equals(this.name))
        	if((extension = (PbxExtension)peerExtensions.get(extractPeerName(name))) != null)
       			return extension.getNumber();
        	
        if((temp = channel.getCallerId().getNumber()) != null)
        	return temp;
        else
        	return "unknown";
    }       
    
    /**
     * Reduces a channel name to the key used in peerExtensions. "SIP/1001-0000abcd" gives
     * "SIP/1001". "Local/1001@ctx-0001;1" is cut at '@' and gives "Local/1001". "Agent/1001" comes
     * back whole. A name with no hyphen gives "".
     */
    public static String extractPeerName(String channelName)
    {
        String returnName = "";
        
        int startPos =  channelName.indexOf('-');
        int endPos   =  channelName.lastIndexOf('-');
        int tildePos =  channelName.indexOf('@');
        int firstSlash =  channelName.indexOf('/');
        int lastSlash =  channelName.lastIndexOf('/');

        // Agent channels are returned unchanged so they match the "Agent/" + number keys read by
        // getAgentExtension.
        if(channelName.startsWith("Agent"))
        	return channelName;
        
        // Channel names without a hyphen give an empty name
        if(startPos == -1  ||  // hyphen not found
           endPos == -1)       // hyphen not found
            return returnName;
        
        
        // With two or more slashes the text before the first slash is dropped. "IAX2/host/1001-5"
        // gives "host/1001". With one slash the technology prefix stays, which the "Local/..."
        // keys rely on.
        int start = 0;
        if(firstSlash != lastSlash)
        	start = firstSlash + 1;
        
        // An '@' wins over the last hyphen as the end of the name. If '@' comes before the first
        // slash, substring throws.
        if(tildePos != -1)
            returnName = channelName.substring(start, tildePos);
        else
            returnName = channelName.substring(start, endPos);
        
        return returnName;
    }
    
    public final boolean hasChannel(AsteriskChannel channel)
    {
        Enumeration enumeration = extensions.elements();
        CopyOnWriteArrayList<AsteriskChannel> channelList = null;
        
        while(enumeration.hasMoreElements())
        {
            // True when an extension already holds the channel, or when the channel belongs to
            // this tenant and its peer name is tracked.
            if((channelList = ((PbxExtension)enumeration.nextElement()).getChannels()).contains(channel))
                return true;
            else if(asteriskHandler.findTenant(channel.getName()).equals(name) &&
            		peerExtensions.containsKey(extractPeerName(channel.getName())))
            	return true;
        }
        
        return false;
    }
    
    public final void routeChannel(AsteriskChannel channel, PbxExtension oldExtension)
    {
        // If the channelName is one that is associated with this tenant
    	if(asteriskHandler.findTenant(channel.getName()).equals(name))
    	{
    		PbxExtension newExtension;
    		
    		if((newExtension = (PbxExtension)peerExtensions.get(extractPeerName(channel.getName()))) != null)
    		{
    			// A channel whose peer resolves to the extension that already has it is left in
    			// place.
    			if(newExtension == oldExtension)
    				return;
    			
    			DebugLog.log("Moving channel " + channel.getName() + " from " + oldExtension.getNumber() + " to " + newExtension.getNumber(),DebugLog.CORE_LEVEL);
    			newExtension.attachChannel(channel);
    		}
    	}

        // The old extension always releases the channel, even when no new extension was found or
        // the channel belongs to another tenant.
        oldExtension.detachChannel(channel);        
    }
    
    // ***** profile methods ***********************************************
    
    public final void addProfile(ProfileConfig config, boolean showLoading)
    {
        if(!profiles.containsKey(config.login))
        {
            Profile profile = new Profile(
            		config,
                    this,
                    broadcaster,
                    showLoading);
            
            profiles.put(config.login, profile);
            broadcaster.notifyProfileAdded(name, config.login, config.jabberUserName);
            
            // The location monitor is notified only when it is set.
            if (ISymphonyServer.locationMonitor != null)
            	ISymphonyServer.locationMonitor.notifyProfileAdded(asteriskHandler.getServerId(), name, config.login);
            
            // Iterate through all the extensions and have them add the profile...but don't save back
            Enumeration enumeration = Collections.enumeration(profile.getExtensions().values());
            PbxExtension extension = null;
           
            // Iterate throug the Extensions and have them add this profile into themselves
            while(enumeration.hasMoreElements())
            {
                (extension = (PbxExtension)enumeration.nextElement()).addJabberUser(profile.getLoginUser());
            }
            
            // Add to the Jabber User->Profile mapping if the license is good and if it is an operator/static profile
            if(license.isFull() &&
               !profile.getLoginUser().equals(""))
            {
            	// The login user mapping is sent only under a full license and only for profiles
            	// with a login user.
            	broadcaster.notifyJabberUserProfileMapEntryAdded(name, profile.getProfileName(), profile.getLoginUser());
            }
           	refreshQueues();
        	refreshConferenceProfiles();
        }
    }
    
    public final void removeProfile(String profileName)
    {
        Profile profile = null;
        if((profile = (Profile)profiles.get(profileName)) != null)
        {
            profiles.remove(profileName);
            
            broadcaster.notifyProfileRemoved(name, profileName);
            
            ISymphonyServer.locationMonitor.notifyProfileRemoved(asteriskHandler.getServerId(), name, profileName);
            
            // Now loop through all of the extensions that this schedule contains and remove it from them
            Enumeration enumeration = Collections.enumeration(profile.getExtensions().values());
            PbxExtension extension = null;
           
            // Iterate throug the Extensions and have them remove this profile from themselves
            while(enumeration.hasMoreElements())
            {
                (extension = (PbxExtension)enumeration.nextElement()).removeJabberUser(profile.getLoginUser());;
            }

            // If the tenant is full then say that the profile has been removed from the jabber user -> profile table
            if(license.isFull())
            	broadcaster.notifyJabberUserProfileMapEntryRemoved(name, profile.getLoginUser());
            
           	refreshQueues();
        	refreshConferenceProfiles();
        }
    }
    
    public final void renameProfile(String oldName, String newName)
    {
    	// Retrieve the profile by the old name
        Profile profile = null;
        if((profile = (Profile)profiles.get(oldName)) != null)
        {
        	// Change the set name and then put it back in under the new name as the key
        	profile.setProfileName(newName);
        	// Put under the new name before removing the old one. Under a full license clients get
        	// the removal first, then the new mapping.
        	profiles.put(newName, profile);
        	profiles.remove(oldName);
        	
        	// If the tenant is full then say that the profile has been removed from the jabber user -> profile table
            if(license.isFull())
            {
            	// Remove the old profile first
            	broadcaster.notifyJabberUserProfileMapEntryRemoved(name, oldName);
            	
            	// Then, if it is a static profile, re-assign the new name to it (if the name has a user)
            	if(!profile.getLoginUser().equals(""))
            		broadcaster.notifyJabberUserProfileMapEntryAdded(name, newName, profile.getLoginUser());
            }
        }
    }
    
    public final ConcurrentHashMap getProfiles()
    {
        return profiles;
    }    
    
    public final Profile getProfile(String profileName)
    {
        return (Profile)profiles.get(profileName);
    }
    
    // **************************** UserStatuses: *******
    
    public final void addUserStatus(UserStatus push, boolean showLoading, boolean fromServerConfig)
    {
    	if(!availabilityStates.containsKey(push.userName))
    	{
            if(showLoading)
                System.out.println(indent + "\t" + "Loading User Availability Status \"" + push.userName + "\"" );       		
    		availabilityStates.put(push.userName, new ExtensionState(push, broadcaster, this));
    		
    		// Add the record if the server is full
    		if(license.isFull())
    			broadcaster.notifyUserAvailabilityStatusAdded(name, push.userName, push.availability);
    		
    		if (ISymphonyServer.locationMonitor != null)
    			ISymphonyServer.locationMonitor.notifyStatusAdded(asteriskHandler.getServerId(), name, push.userName);
    		
    		// Only statuses added from server config are passed to the status connection manager.
    		// The constructor always passes false.
    		if(ISymphonyServer.statusConnectionManager != null &&
    		   fromServerConfig)
    		{
    			ISymphonyServer.statusConnectionManager.broadcastDetail(
    					asteriskHandler.getServerId(),
    					name,
    					push.userName);
    		}
    	}
    }
    
    public final void removeUserStatus(String name)
    {
    	if(availabilityStates.containsKey(name))
    	{
			PbxExtension ext = null;
    		// Extensions whose presence is the status being removed fall back to "Available". The
    		// parameter hides the field, so the tenant name is read as this.name.
    		Enumeration enumeration = extensions.elements();
    		while(enumeration.hasMoreElements())
    			if((ext = (PbxExtension)enumeration.nextElement()).getPresence().getNote().equals(name))
    				ext.setPresence((ExtensionState)availabilityStates.get("Available"));

    		availabilityStates.remove(name);
    		
    		broadcaster.notifyUserAvailabilityStatusRemoved(this.name, name);
    		
    		ISymphonyServer.locationMonitor.notifyStatusRemoved(asteriskHandler.getServerId(), this.name, name);
    		
    		ISymphonyServer.statusConnectionManager.broadcastInfo(
    				asteriskHandler.getServerId(),
    				this.name,
    				name);
    	}
    }
    
    public final void renameUserStatus(String oldName, String newName)
    {
    	ExtensionState status = null;	
    	if((status = (ExtensionState)availabilityStates.get(oldName)) != null)
    	{
    		// The status keeps its object and only its note changes. It is put under the new key
    		// before the old key is removed.
    		status.setNote(newName);
    		
    		availabilityStates.put(newName, status);
    		availabilityStates.remove(oldName);
    		
    		ISymphonyServer.locationMonitor.notifyStatusRenamed(asteriskHandler.getServerId(), this.name, oldName, newName);
    		
    		ISymphonyServer.statusConnectionManager.broadcastQueueEvent(
    				asteriskHandler.getServerId(),
    				this.name,
    				oldName,
    				newName);
    	}
    }
    
    public final ExtensionState getUserStatus(String name)
    {
    	return (ExtensionState)availabilityStates.get(name);
    }
    
    public final ConcurrentHashMap getUserStatuses()
	{
		return availabilityStates;
	}
    
   public final void disposeExtensions()
   {
	  Enumeration enumeration = extensions.elements();
	  while(enumeration.hasMoreElements())
		  ((PbxExtension)enumeration.nextElement()).dispose();
   }
   
   public final void sendLicenseUpdate()
	{
		// The expiry goes out as MM/dd/yyyy, or as "" when not after the epoch. Limits are sent as
		// strings.
		if (ISymphonyServer.locationMonitor != null)
			ISymphonyServer.locationMonitor.notifyTenantLicenseUpdated(
					asteriskHandler.getServerId(),
					name,
					license.getTypeName(),
					license.getDescriptionName(),
					license.getHolderName(),
					license.getExpirationDate().after(new Date(0)) ?
							new SimpleDateFormat("MM/dd/yyyy").format(license.getExpirationDate()) : "",
					license.getProductId(),
					Integer.toString(license.getMaxClients()),
					Integer.toString(license.getMaxQueues()),
					Integer.toString(license.getPersonalEditionClients()),
					Integer.toString(license.getOperatorEditionClients()),
					Integer.toString(license.getCallCenterEditionClients()),
					license.isActive());
	}
	
	public final void reconnect()
	{
		broadcaster.reconnectTenant(name);
	}    
}
