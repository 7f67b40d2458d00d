/*
 * Keeps the live state of one tenant: its extensions, the channel-name aliases that point to them,
 * call queues, conference rooms, groups, user statuses, its license and its connected-client
 * counts. The constructor builds every map from a Tenant configuration record. The add, remove and
 * rename methods then keep those maps consistent and forward each change to the ConnectionMonitor
 * store, the remote server and the status connection manager. Channel names are resolved to
 * extensions through trackedPeers, using keys produced by extractExtension. Installing a license
 * changes how many queues are paused and which rooms are licensed. acquireClientLicense and
 * releaseClientLicense are meant to be called as a pair for each socket.
 */
package com.evleren.operatorpanel.server;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueue;
import org.asteriskjava.live.MeetMeUser;

public final class Tenant2
{
	private String                 tenantName            = null;
	private String                 displayName           = null;
	/**
	 * Number of sockets that currently hold a client slot. acquireClientLicense raises it and
	 * releaseClientLicense lowers it, never below zero.
	 */
	private int                    clientCount           = 0;
	/**
	 * The three edition counters below only change when ISymphonyServer.getMode() matches the mode
	 * string tested in the license methods.
	 */
	private int                    personalEditionClients = 0;
	private int                    operatorEditionClients = 0;
	private int                    callCenterEditionClients            = 0;
	private String                 company               = null;
	private String                 department            = null;
	private String                 site                  = null;
	private String                 contextName           = null;
	private String                 accountCode           = null;
	private String                 pin                   = null;
	private String                 location              = null;
	private boolean                active                = true;
	private boolean                broadcastEnabled      = true;
	private String                 timeZone              = null;
	private boolean                forwardingEnabled     = true;
	/**
	 * Maps each accepted Socket to the AccountType it joined as, so a later release knows which
	 * edition counter to lower. Entries are added only in the mode described above.
	 */
	private ConcurrentHashMap socketClientTypes          = null;

	private OperatorLocation  server                = null;
	private ConnectionMonitor store                 = null;

	private ConcurrentHashMap groups                = null;
	private ConcurrentHashMap userStatuses          = null;
	/**
	 * Keyed by the extension number string.
	 */
	private ConcurrentHashMap peers                 = null; // list of directly configured peers with Extension objects.
	/**
	 * Maps channel-name keys such as "Local/120", "Local/FMGL-120" or "Agent/..." to the owning
	 * Extension2. Channel lookups reach these keys through extractExtension.
	 */
	private ConcurrentHashMap trackedPeers          = null;
	/**
	 * Uses the same keys as trackedPeers and maps each to a Boolean state. trackPeer sets it to
	 * false, setPeerState updates it, and refreshPeerAvailability reads it.
	 */
	private ConcurrentHashMap trackedStates         = null;
	/**
	 * Keyed by the QueuePermission name. A queue's paused flag is what getActiveQueues collects
	 * and what applyAgentLimit counts against the license's agent limit.
	 */
	private ConcurrentHashMap queues                = null;
	/**
	 * Keyed by the room number.
	 */
	private ConcurrentHashMap rooms                 = null;
	private PermissionEditor        monitor               = null;
	private static String          logPrefix             = ChannelIdentity.getPrefix( 2 );
	/**
	 * Returns whichever license object is current; installLicense replaces it.
	 */
	public final License getLicense() {
		return license;
	}

	/**
	 * Starts as a fresh License and is swapped wholesale by installLicense.
	 */
	private License license= null;

/**
  * Constructs a tenant using the tenant object descibed in configuration
  * profile.
  */

	public Tenant2( Tenant tenantObject, OperatorLocation server, ConnectionMonitor store, boolean verbose )
	{
		if( verbose )
		{
			System.out.println( logPrefix + "Loading Tenant \"" + tenantObject.name + "\"" );
		}
		
		socketClientTypes = new ConcurrentHashMap();
		this.server = server;
		this.store = store;
		tenantName = tenantObject.name;
		displayName = tenantObject.displayName;
		company = tenantObject.company;
		department = tenantObject.department;
		site = tenantObject.site;
		contextName = tenantObject.context;
		accountCode = tenantObject.accountCode;
		pin = tenantObject.pin;
		active = tenantObject.active;
		broadcastEnabled = tenantObject.broadcastEnabled;
		timeZone = tenantObject.timeZone;
		forwardingEnabled = tenantObject.forwardingEnabled;
		location = tenantObject.location;

		// The maps are created before the loops below because addUserStatus, addGroup and
		// trackPeer write into them during construction.
		peers = new ConcurrentHashMap();
		queues = new ConcurrentHashMap();
		rooms = new ConcurrentHashMap();
		groups = new ConcurrentHashMap();
		userStatuses = new ConcurrentHashMap();
		// The license must exist before the status and group loops, because addUserStatus and
		// addGroup both read license.isLicensed().
		license = new License();
		license.setId("");

		// "Available" is seeded first. addUserStatus ignores names that already exist, so a
		// configured status with this name is skipped, and removeUserStatus falls back to this
		// entry.
		userStatuses.put( "Available", new ExtensionState( "Available", Availability.AVAILABLE ) );
		for( Enumeration stateEnum = tenantObject.userStatuses.elements(); stateEnum.hasMoreElements(); )
		{
			addUserStatus( (ExtensionStatus)stateEnum.nextElement(), verbose, false );
		}
		// Both tracking maps must exist before the extension loop, because trackPeer writes to
		// both of them.
		trackedPeers = new ConcurrentHashMap();
		trackedStates = new ConcurrentHashMap();
		for( Enumeration peerEnumeration = tenantObject.extensions.elements(); peerEnumeration.hasMoreElements(); )
		{
			ExtensionData peerData = (ExtensionData)peerEnumeration.nextElement();
			// If the configuration repeats an extension number, the first entry wins and later
			// ones are ignored.
			if( !peers.containsKey( peerData.number ) )
			{
				Extension2 peer = new Extension2( peerData, this, store, this.server, verbose );
				peers.put( peerData.number, peer );
				// The configured device name is tracked only outside the mode reported by
				// isFreePbxMode(), and only when it is non-empty. The four Local aliases are
				// tracked in every case; for number 120 they are "Local/120", "Local/FMGL-120",
				// "Local/FMPR-120" and "Local/RG-120".
				if( !server.isFreePbxMode() && !peerData.peer.equals( "" ) )
				{
					trackPeer( peerData.peer, peer );
				}
				trackPeer( "Local/" + peerData.number, peer );
				trackPeer( "Local/FMGL-" + peerData.number, peer );
				trackPeer( "Local/FMPR-" + peerData.number, peer );
				trackPeer( "Local/RG-" + peerData.number, peer );
			}
		}
		// addGroup ends by refreshing queues and rooms. Here those maps are still empty, so the
		// refresh does nothing during construction.
		for( Enumeration profileEnum = tenantObject.groups.elements(); profileEnum.hasMoreElements(); )
		{
			addGroup( (ColorSet)profileEnum.nextElement(), verbose );
		}
		for( Enumeration queueEnum = tenantObject.queues.elements(); queueEnum.hasMoreElements(); )
		{
			QueuePermission queueData = (QueuePermission)queueEnum.nextElement();
			if( !queues.containsKey( queueData.name ) )
			{
				CallQueue queue = new CallQueue( queueData, store, this, verbose );
				queues.put( queueData.name, queue );
				queue.refreshDisplayPermissions();
				// queues.size() is read after the put, so the first maxAgents queues inserted are
				// paused. With a limit of 2 and three queues, the first two are paused and the
				// third is not.
				if( queues.size() <= license.getMaxAgents() )
				{
					queue.setPaused( true );
				}
			}
		}
		for( Enumeration roomEnum = tenantObject.rooms.elements(); roomEnum.hasMoreElements(); )
		{
			MeetMeRoom2 roomData = (MeetMeRoom2)roomEnum.nextElement();
			if( !rooms.containsKey( roomData.number ) )
			{
				MeetMeRoom3 atomicRoom = new MeetMeRoom3(
						roomData, // room configuration
						null, // owner profile
						this.store, // connection monitor instance
						this, // parent tenant
						verbose,
						false );
				rooms.put( roomData.number, atomicRoom );
				atomicRoom.refresh();
				// Room licensing follows the license held at construction time. installLicense
				// later re-syncs it through syncRoomStates.
				atomicRoom.setLicensed( license.isLicensed() );
			}
		}
		// The PermissionEditor is built last, once every map has been populated.
		monitor = new PermissionEditor( this, store );
	}

	/**
	 * Attemps to secure the client license for an incoming socket.
	 * @return The result of the attempt.
	 */
	public synchronized final JoinResult acquireClientLicense( Socket client, AccountType type )
	{
		// The method is synchronized on the tenant, so the limit checks and the counter increments
		// of concurrent joins cannot interleave with each other or with releaseClientLicense.
		Logger.log( "Attempting to secure client license Socket:" + client.getInetAddress().toString() + " Type:" + type.toString() + " MaxClients:" + license.getMaxClients() + " ConnectedClients:" + clientCount + " MaxPersonalEditionClients:" + license.getMaxPersonalEditionClients() + " ConnectedPersonalEditionClients:" + personalEditionClients + " MaxOperatorEditionClients:" + license.getMaxOperatorEditionClients() + " ConnectedOperatorEditionClients:" + operatorEditionClients + " MaxCallCenterEditionClients:" + license.getMaxCallCenterEditionClients() + " ConnectedCallCenterEditionClients:" + callCenterEditionClients, 0 );
		boolean withinLimit = false;
		boolean withinTypeLimit = true;
		// A maximum of 0 means there is no overall cap. Otherwise a slot is free while the count
		// is below the maximum; with a maximum of 5 and 5 connected, the join is rejected.
		if( license.getMaxClients() == 0 || license.getMaxClients() > clientCount )
		{
			withinLimit = true;
		}
		// Per-edition limits are checked only in this mode. Elsewhere, and for any type not listed
		// in the switch, withinTypeLimit stays true.
		if( ISymphonyServer.getMode().equals( "star2star" ) )
		{
			withinTypeLimit = true;
			switch( type )
			{
				case PERSONAL:
					{
						// Edition caps have no rule where zero means unlimited. A cap of 0 rejects
						// every client of that type, and a cap of 3 with 3 connected gives 3 > 3,
						// which is false, so the join is rejected.
						if( license.getMaxPersonalEditionClients() > personalEditionClients )
						{
							withinTypeLimit = true;
						} else
						{
							withinTypeLimit = false;
						}
						break;
					}
				case OPERATOR:
					{
						if( license.getMaxOperatorEditionClients() > operatorEditionClients )
						{
							withinTypeLimit = true;
						} else
						{
							withinTypeLimit = false;
						}
						break;
					}
				case CALL_CENTER:
					{
						if( license.getMaxCallCenterEditionClients() > callCenterEditionClients )
						{
							withinTypeLimit = true;
						} else
						{
							withinTypeLimit = false;
						}
						break;
					}
			} // switch
		}
		// Counters move only when both checks pass, so a rejected join leaves every counter
		// unchanged.
		if( withinLimit && withinTypeLimit )
		{
			clientCount++;
			if( ISymphonyServer.getMode().equals( "star2star" ) )
			{
				switch( type )
				{
					case PERSONAL:
						{
							personalEditionClients++;
							break;
						}
					case OPERATOR:
						{
							operatorEditionClients++;
							break;
						}
					case CALL_CENTER:
						{
							callCenterEditionClients++;
							break;
						}
				}
				// The socket's type is recorded so that releaseClientLicense can lower the
				// matching edition counter.
				socketClientTypes.put( client, type );
			}
		}
		// The overall limit is reported first, so when both checks fail the result is
		// CLIENT_LIMIT_REACHED.
		if( !withinLimit )
		{
			Logger.log( "Client license secure attempt failed. Client limit reached.", 0 );
			return JoinResult.CLIENT_LIMIT_REACHED;
		}
		if( !withinTypeLimit )
		{
			Logger.log( "Client license secure attempt failed. Client type limit reached.", 0 );
			return JoinResult.CLIENT_TYPE_LIMIT_REACHED;
		}
		Logger.log( "Client license secure attempt sucessful.", 0 );
		return JoinResult.ACCEPTED;
	}

	public synchronized final void releaseClientLicense( Socket client )
	{
		Logger.log( "Releaseing client license Socket:" + client.getInetAddress().toString(), 0 );
		// The count is decremented and then clamped, so a release at count 0 leaves it at 0 rather
		// than going negative.
		clientCount--;
		clientCount = ( clientCount < 0 ) ? 0 : clientCount;
		if( ISymphonyServer.getMode().equals( "star2star" ) )
		{
			// A socket missing from the map leaves the edition counters unchanged, for example one
			// that was never accepted.
			AccountType type = (AccountType)socketClientTypes.get( client );
			if( type != null )
			{
				switch( type )
				{
					case PERSONAL:
						{
							personalEditionClients--;
							personalEditionClients = ( personalEditionClients < 0 ) ? 0 : personalEditionClients;
							break;
						}
					case OPERATOR:
						{
							operatorEditionClients--;
							operatorEditionClients = ( operatorEditionClients < 0 ) ? 0 : operatorEditionClients;
							break;
						}
					case CALL_CENTER:
						{
							callCenterEditionClients--;
							callCenterEditionClients = ( callCenterEditionClients < 0 ) ? 0 : callCenterEditionClients;
							break;
						}
				} // switch
				socketClientTypes.put( client, type );
			}
		}
		Logger.log( "Release sucessful. Values are now MaxClients:" + license.getMaxClients() + " ConnectedClients:" + clientCount + " MaxPersonalEditionClients:" + license.getMaxPersonalEditionClients() + " ConnectedPersonalEditionClients:" + personalEditionClients + " MaxOperatorEditionClients:" + license.getMaxOperatorEditionClients() + " ConnectedOperatorEditionClients:" + operatorEditionClients + " MaxCallCenterEditionClients:" + license.getMaxCallCenterEditionClients() + " ConnectedCallCenterEditionClients:" + callCenterEditionClients, 0 );
	}

	public final String getTenantName()
	{
		return tenantName;
	}

	public final void setTenantName( String name )
	{
		// tenantName must be non-null. When the name is unchanged, the call to store.renameTenant
		// is skipped.
		if( !tenantName.equals( name ) )
		{
			tenantName = name;
			store.renameTenant( name );
		}
	}

	public final String getDisplayName()
	{
		return displayName;
	}

	public final void setDisplayName( String name )
	{
		// An empty string is stored as "default". A null argument fails on equals. setCompany,
		// setDepartment and setSite apply the same rule.
		if( name.equals( "" ) )
		{
			displayName = "default";
		} else
		{
			displayName = name;
		}
	}

	public final String getCompany()
	{
		return company;
	}

	public final void setCompany( String company )
	{
		if( company.equals( "" ) )
		{
			this.company = "default";
		} else
		{
			this.company = company;
		}
	}

	public final String getDepartment()
	{
		return department;
	}

	public final void setDepartment( String department )
	{
		if( department.equals( "" ) )
		{
			this.department = "default";
		} else
		{
			this.department = department;
		}
	}

	public final String getSite()
	{
		return site;
	}

	public final void setSite( String site )
	{
		if( site.equals( "" ) )
		{
			this.site = "default";
		} else
		{
			this.site = site;
		}
	}

	public final OperatorLocation getServer()
	{
		return server;
	}

	public final String getContextName()
	{
		return contextName;
	}

	public final void setContextName( String context )
	{
		contextName = context;
	}

	public final PermissionEditor getMonitor()
	{
		return monitor;
	}

	public final String getAccountCode()
	{
		return accountCode;
	}

	public final void setAccountCode( String accountCode )
	{
		this.accountCode = accountCode;
	}

	public final String getPin()
	{
		return pin;
	}

	public final void setPin( String pin )
	{
		this.pin = pin;
	}

	public final boolean isActive()
	{
		return active;
	}

	public final void setActive( boolean active )
	{
		this.active = active;
	}

	public final String getLocation()
	{
		return location;
	}

	public final void setLocation( String location )
	{
		this.location = location;
	}

	public final boolean isBroadcastEnabled()
	{
		return broadcastEnabled;
	}

	public final void setBroadcastEnabled( boolean broadcastEnabled )
	{
		this.broadcastEnabled = broadcastEnabled;
	}

	public final String getTimeZone()
	{
		return timeZone;
	}

	public final void setTimeZone( String timeZone )
	{
		this.timeZone = timeZone;
	}

	public final boolean isForwardingEnabled()
	{
		return forwardingEnabled;
	}

	public final void setForwardingEnabled( boolean forwardingEnabled )
	{
		this.forwardingEnabled = forwardingEnabled;
	}

	/* License convenience methods */
	public final Date getExpirationDate()
	{
		// Each of these accessors delegates to the current license object, so their results change
		// after installLicense.
		return license.getExpirationDate();
	}

	public final String getLicensee()
	{
		return license.getLicensee();
	}

	public final boolean isLicensed()
	{
		return license.isLicensed();
	}

	public final int getMaxClients()
	{
		return license.getMaxClients();
	}

	public final int getMaxAgents()
	{
		return license.getMaxAgents();
	}

	public final int getMaxPersonalEditionClients()
	{
		return license.getMaxPersonalEditionClients();
	}

	public final int getMaxOperatorEditionClients()
	{
		return license.getMaxOperatorEditionClients();
	}

	public final int getMaxCallCenterEditionClients()
	{
		return license.getMaxCallCenterEditionClients();
	}

	public final void installLicense( License license )
	{
		Logger.log( "Attempting to install license Location:" + server.getLocationName() + " Tenant:" + tenantName + " Id:" + license.getId(), 0 );
		// The previous license is kept only to compute the change in agent limit. Going from a
		// limit of 2 to 5 calls applyAgentLimit(3), which pauses up to three more queues; going
		// from 5 to 2 passes -3, which unpauses up to three.
		License oldLicense = this.license;
		this.license = license;
		license.setTenant( this );
		applyAgentLimit( license.getMaxAgents() - oldLicense.getMaxAgents() );
		// Each room's licensed flag is brought in line with the new license.
		syncRoomStates();

		license.setTenant( this );
		// A licensed license is activated and the registry is refreshed. An unlicensed one is
		// activated only while ISymphonyServer.isIdle() is true; otherwise its activation flag is
		// left as it was.
		if( license.isLicensed() )
		{
			this.license.setActivated( true );
			LicenseRegistry.refresh();
		} else
		{
			if( ISymphonyServer.isIdle() )
			{
				this.license.setActivated( true );
			}
		}
		// persist the installed license to database.
		LocationConfig locationObj;
		Tenant tenantObj;
		// The encoded license is persisted only when both the location and the tenant record exist
		// in Database.instance. Otherwise the change lives only in memory.
		if( ( locationObj = (LocationConfig)Database.instance.locations.get( server.getLocationName() ) ) != null )
		{
			if( ( tenantObj = (Tenant)locationObj.tenants.get( tenantName ) ) != null )
			{
				tenantObj.license = license.getEncodedLicense();
				Database.instance.save();
			}

		}
		Logger.log( "License installed: " + license.getEdition() + ", " + license.isActivated(), 0 );
	}

	public final void uninstallLicense()
	{
		// The ternary chain returns early only when the license has max clients ≤ 0, max agents ≤
		// 0, empty features and is not activated. Any one of these being set lets the uninstall
		// proceed.
		if( ( license.getMaxClients() > 0 ) ? false
				: ( license.getMaxAgents() > 0 ) ? false
						: !license.getFeatures().equals( "" ) ? false
								: license.isActivated() ? false
										: true )
		{
			return;
		}
		Logger.log( "Attempting to uninstall license: Location:" + server.getLocationName() + " Tenant:" + tenantName + " Id:" + license.getId(), 0 );
		// The tenant is removed from the registry, the license id is cleared and the stored
		// license string is blanked. The in-memory license object, with its limits, stays in
		// place.
		LicenseRegistry.remove( this );
		license.setId( "" );
		LocationConfig locationObj;
		Tenant tenantObj;
		if( ( locationObj = (LocationConfig)Database.instance.locations.get( server.getLocationName() ) ) != null )
		{
			if( ( tenantObj = (Tenant)locationObj.tenants.get( tenantName ) ) != null )
			{
				tenantObj.license = "";
				Database.instance.save();
			}
		}
	}

	public final void applyAgentLimit( int limit )
	{
		// The argument is a change in limit, not a total. A positive value pauses up to that many
		// unpaused queues, a negative value unpauses up to that many paused ones, and zero does
		// nothing.
		if( limit > 0 )
		{
			for( Enumeration queueEnum = queues.elements(); queueEnum.hasMoreElements(); )
			{
				CallQueue aQueue;
				// The check on limit stops further pausing once the change is used up, but the
				// loop still walks the remaining queues. With a change of -2 and three paused
				// queues, the first two visited are unpaused and the third stays paused.
				if( ( !( aQueue = (CallQueue)queueEnum.nextElement() ).isPaused() ) && ( limit != 0 ) )
				{
					aQueue.setPaused( true );
					limit--;
				}
			}
		}
		if( limit < 0 )
		{
			for( Enumeration queueEnum = queues.elements(); queueEnum.hasMoreElements(); )
			{
				CallQueue aQueue;
				if( ( aQueue = (CallQueue)queueEnum.nextElement() ).isPaused() && ( limit != 0 ) )
				{
					aQueue.setPaused( false );
					limit++;
				}
			}
		}
	}

/**
 * Sets the licensed state of every room to match the installed license.
 */
	private void syncRoomStates()
	{
		for( Enumeration roomEnum = rooms.elements(); roomEnum.hasMoreElements(); )
		{
			MeetMeRoom3 room = (MeetMeRoom3)roomEnum.nextElement();
			// Only rooms whose flag differs from the license receive a setLicensed call.
			if( license.isLicensed() && !room.isLicensed() )
			{
				room.setLicensed( true );
			} else if( !license.isLicensed() && room.isLicensed() )
			{
				room.setLicensed( false );
			}
		}
	}

	public final String getLicenseDescription()
	{
		String desc = "";
		// A license that is not activated overrides every other part of the description.
		if( !license.isActivated() )
		{
			desc = "Deactivated (No License)";
		} else
		{
			if( license.isLicensed() )
			{
				// Any "CN=" text is stripped from the licensee string before it is shown.
				desc = ProductInfo.productName + " " + ProductInfo.editionName + " (Licensed to " + license.getLicensee().replaceAll("CN=", "") + ")";
			} else
			{
				desc = ProductInfo.productName + " Free Edition (Licensed to " + license.getLicensee().replaceAll("CN=", "") + ")";
			}
			// An expiration date at or before the epoch is treated as no expiry, and no day count
			// is added.
			if( license.getExpirationDate().after( new Date( 0 ) ) )
			{
				// Integer division truncates. An expiry 36 hours ahead gives 129600000 / 86400000
				// = 1 day, and an expiry already passed gives zero or a negative count.
				long days = ( license.getExpirationDate().getTime() - new Date().getTime() ) / 86400000;
				desc = desc + " " + days + " days left until expiration.";
			}
		}
		return desc;
	}

/**
 * Returns the extension objects of this tenant, keyed by extension number.
 */

	public final ConcurrentHashMap getPeers()
	{
		// Returns the field itself, so changes made by callers affect the tenant directly.
		return peers;
	}

	public final void addPeer( ExtensionData peerData )
	{
		// An extension number that already exists is ignored.
		if( !peers.containsKey( peerData.number ) )
		{
			Extension2 peer = new Extension2( peerData, this, store, server, false );
			peers.put( peerData.number, peer ); // add the peer to the tenant lists of peers.
			// The extension is reported as logged in only when the tenant is licensed; otherwise
			// false is sent.
			store.addExtension( tenantName, peer.getExtensionNumber(), peer.getDisplayName(), peer.getEmail(), peer.getStatus().getNote(), peer.getCallerId(), license.isLicensed() ? peer.isLoggedIn() : false, peer.getSince() );

			ISymphonyServer.remoteServer.addExtension( server.getLocationName(), tenantName, peer.getExtensionNumber(), peer.getDisplayName() );
			ISymphonyServer.statusConnectionManager.addExtension( server.getLocationName(), tenantName, peerData.number );
			// A case-insensitive substring match on "sccp/" or "zap/" marks the extension as a
			// legacy peer in the store.
			if( peerData.peer.toLowerCase().contains( "sccp/" ) || peerData.peer.toLowerCase().contains( "zap/" ) )
			{
				store.setLegacyPeer( tenantName, peer.getExtensionNumber(), true );
			}
			CopyOnWriteArrayList forwards;
			// In this mode, every device returned by queryUserDevices is switched in, and the
			// display name is set from the result of queryUserDndStatus. Otherwise only the
			// configured device is used, provided the extension's peer name is non-empty.
			if( server.isFreePbxMode() )
			{
				for( Iterator forwardsIter = ( forwards = server.queryUserDevices( peerData.number ) ).iterator(); forwardsIter.hasNext(); peer.switchPeer( (String)forwardsIter.next() ) )
				{
				}
				peer.setDisplayName( server.queryUserDndStatus( peerData.number ) );
			} else
			{
				if( !peer.getPeer().equals( "" ) )
				{
					peer.switchPeer( peerData.peer );
				}
			}

			// The same four Local aliases are tracked as in the constructor.
			trackPeer( "Local/" + peerData.number, peer );
			trackPeer( "Local/FMGL-" + peerData.number, peer );
			trackPeer( "Local/FMPR-" + peerData.number, peer );
			trackPeer( "Local/RG-" + peerData.number, peer );
			server.sendAgentsAction( null );
			server.sendQueueStatusAction( null, null, null );
		}
	}

	public final void removePeer( String key )
	{
		Extension2 peer;
		if( ( peer = (Extension2)peers.get( key ) ) != null )
		{
			// Listeners are detached before the extension leaves any map.
			peer.detachListeners();
			// The extension is removed from every group, passing false as the second argument.
			for( Enumeration profileEnum = groups.elements(); profileEnum.hasMoreElements(); ( (Profile)profileEnum.nextElement() ).removeExtension( key, false ) )
			{
			}
			peers.remove( key );
			CopyOnWriteArrayList forwards;
			if( server.isFreePbxMode() )
			{
				// Channels are removed for each forward number in this mode, or for the single
				// configured peer otherwise.
				for( Iterator forwardsIter = ( forwards = peer.getForwardNumbers() ).iterator(); forwardsIter.hasNext(); peer.removeChannelsOfPeer( (String)forwardsIter.next() ) )
				{
				}
			} else
			{
				if( !peer.getPeer().equals( "" ) )
				{
					peer.removeChannelsOfPeer( peer.getPeer() );
				}
			}
			untrackPeer( "Local/" + key );
			untrackPeer( "Local/FMGL-" + key );
			untrackPeer( "Local/FMPR-" + key );
			untrackPeer( "Local/RG-" + key );
			Extension2 trackedPeer;
			// The four Local aliases were untracked above. This loop drops only the first
			// "Agent"-prefixed key bound to this extension, then stops.
			for( Enumeration trackedPeersEnum = trackedPeers.keys(); trackedPeersEnum.hasMoreElements(); )
			{
				String lkey;
				if( ( ( trackedPeer = (Extension2)trackedPeers.get( ( lkey = (String)trackedPeersEnum.nextElement() ) ) ) == peer ) && lkey.startsWith( "Agent" ) )
				{
					trackedPeers.remove( lkey );
					break;
				}
			}
			// The loop walks a copy of the extension's queue-member map and clears the extension
			// reference on every QueueMember it finds.
			for( Enumeration queueEnum = new ConcurrentHashMap( peer.getQueueMembers() ).elements(); queueEnum.hasMoreElements(); )
			{
				for( Enumeration memberEnum = ( (ConcurrentHashMap)queueEnum.nextElement() ).elements(); memberEnum.hasMoreElements(); ( (QueueMember)memberEnum.nextElement() ).setExtension( null ) )
				{
				}
			}
			// External listeners are told about the removal only after the local cleanup is done.
			store.removeExtension( tenantName, key );
			ISymphonyServer.remoteServer.removeExtension( server.getLocationName(), tenantName, key );
			ISymphonyServer.statusConnectionManager.removeExtension( server.getLocationName(), tenantName, key );
		}
	}

	public final void renamePeer( String oldKey, String newKey )
	{
		Extension2 peer;
		if( ( peer = (Extension2)peers.get( oldKey ) ) != null )
		{
			// Every group is renamed first, so group membership follows the new number.
			Enumeration groupEnum = groups.elements();
			while( groupEnum.hasMoreElements() )
			{
				( (Profile)groupEnum.nextElement() ).renameExtension( oldKey, newKey );
			}
			peer.setExtensionNumber( newKey );
			// The new key is put before the old one is removed, so the extension is never missing
			// from peers during the rename.
			peers.put( newKey, peer );
			peers.remove( oldKey );

			if( server.isFreePbxMode() )
			{
				// Channels for every tracked key bound to this extension are removed. Then the
				// device list is queried again under the new number and switched in.
				for( Enumeration entries = trackedPeers.keys(); entries.hasMoreElements(); )
				{
					String key;
					if( peer == trackedPeers.get( ( key = (String)entries.nextElement() ) ) )
					{
						peer.removeChannelsOfPeer( key );
					}
				}

				CopyOnWriteArrayList forwards;
				for( Iterator forwardsIter = ( forwards = server.queryUserDevices( newKey ) ).iterator(); forwardsIter.hasNext(); peer.switchPeer( (String)forwardsIter.next() ) )
				{
				}
				peer.setDisplayName( server.queryUserDndStatus( newKey ) );
			}
			// Each new alias is tracked before its old counterpart is untracked. untrackPeer also
			// calls removeTrackedPeer on the extension for the old key.
			trackPeer( "Local/" + newKey, peer );
			untrackPeer( "Local/" + oldKey );

			trackPeer( "Local/FMGL-" + newKey, peer );
			trackPeer( "Local/FMPR-" + newKey, peer );
			untrackPeer( "Local/FMGL-" + oldKey );
			untrackPeer( "Local/FMPR-" + oldKey );

			trackPeer( "Local/RG-" + newKey, peer );
			untrackPeer( "Local/RG-" + oldKey );

			ISymphonyServer.statusConnectionManager.renameExtension( server.getLocationName(), tenantName, oldKey, newKey );
		}
	}

/**
 * Binds a channel name to an extension and starts tracking its state.
 * @param key The channel name.
 * @param peer The extension the channel belongs to.
 */
	public final void trackPeer( String key, Extension2 peer )
	{
		Logger.log( "Tracking peer Peer:" + key + " Extension:" + peer.getExtensionNumber(), 0 );
		// An existing binding for the same key is overwritten, and its state is reset to false.
		trackedPeers.put( key, peer );
		trackedStates.put( key, new Boolean( false ) );
		peer.addTrackedPeer( key );
	}

	public final void untrackPeer( String key )
	{
		Extension2 peer;
		// A key that is not tracked is a no-op.
		if( ( peer = (Extension2)trackedPeers.get( key ) ) != null )
		{
			Logger.log( "Untracking peer Peer:" + key + " Extension:" + peer.getExtensionNumber(), 0 );
			trackedPeers.remove( key );
			trackedStates.remove( key );
			peer.removeTrackedPeer( key );
		}
	}

	public final Extension2 getAgent( String key )
	{
		// The lookup prefixes the key with "Agent/", so getAgent("1001") reads the entry
		// "Agent/1001".
		return (Extension2)trackedPeers.get( "Agent/" + key );
	}

/**
 * Checks to see if the channel name is tracked for an extension
 * @param key The channel name.
 * @return boolean True if the channel name is currently tracked.
 */
	public final boolean hasTrackedPeer( String key )
	{
		return trackedPeers.containsKey( key );
	}

/**
 * Checks to see if the extension represents a registered extension
 * @param key The extension number identifier.
 * @return boolean True if the key is currently registered.
 */
	public final boolean hasPeer( String key )
	{
		return peers.containsKey( key );
	}

	public final Extension2 getPeer( String key )
	{
		return (Extension2)peers.get( key );
	}

/**
 * Returns the extension tracked under a channel name.
 * @param key The channel name.
 * @return The tracked extension or null.
 */
	public final Extension2 getTrackedPeer( String key )
	{
		Extension2 peer;
		// Returns null when the channel name is not tracked.
		if( ( peer = (Extension2)trackedPeers.get( key ) ) != null )
		{
			return peer;
		}
		return peer;
	}

	public final void bindChannelId( AsteriskChannel asterisk )
	{
		for( Enumeration peersEnum = peers.elements(); peersEnum.hasMoreElements(); )
		{
			Extension2 peer=( ((Extension2)peersEnum.nextElement()));
			CopyOnWriteArrayList list;
			// The first extension whose channel list contains the channel gets unlockExtension
			// with that channel's id, and the search stops there. If no extension matches, nothing
			// happens.
			if( (list = peer.getChannels()).contains( asterisk ) )
			{
				peer.unlockExtension( asterisk.getId() );
				break;
			}
		}
	}

/**
 * Updates the availability state of a tracked channel and the availability of its extension.
 * @param key
 * @param active
 */
	public final void setPeerState( String key, boolean active )
	{
		Extension2 peer;
		// Keys that were never tracked are ignored, so trackedStates only ever holds tracked keys.
		// After a state update, the owning extension's availability is recomputed.
		if( trackedStates.containsKey( key ) )
		{
			if( ( peer = (Extension2)trackedPeers.get( key ) ) != null )
			{
				trackedStates.put( key, new Boolean( active ) );
				refreshPeerAvailability( peer );
			}
		}
	}

/**
 * Computes the availability of a peer based on the availability state values stored in the tracked states table.
 * @param peer The peer to analyse
 */
	public final void refreshPeerAvailability( Extension2 peer )
	{
		// The extension's forward numbers are used as keys into trackedStates. The first one found
		// true sets the legacy channel flag to true and returns; if none is true, the flag is set
		// to false.
		for( Iterator iter = peer.getForwardNumbers().iterator(); iter.hasNext(); )
		{
			if( (Boolean)trackedStates.get( iter.next() ) )
			{
				peer.setLegacyChannel( true );
				return;
			}
		}
		peer.setLegacyChannel( false );
	}

	public final void notifyPeers( String message )
	{
		// When broadcasting is disabled, nothing is sent.
		if( !broadcastEnabled )
		{
			return;
		}
		// The loop iterates over a snapshot, so extensions added or removed during the broadcast
		// do not affect it.
		ConcurrentHashMap peerSnapShot = new ConcurrentHashMap( peers );
		for( Enumeration peerEnum = peerSnapShot.elements(); peerEnum.hasMoreElements(); )
		{
			( (Extension2)peerEnum.nextElement() ).hangUpRoomUsers( message );
		}
	}

	public final void addRoom( MeetMeRoom2 roomData, Profile owner, boolean verbose )
	{
		// A room number that already exists is ignored.
		if( !rooms.containsKey( roomData.number ) )
		{
			MeetMeRoom3 atomicRoom = new MeetMeRoom3(
					roomData, // room configuration
					owner, // owner profile
					store, // connection monitor instance
					this, // parent tenant
					false,
					verbose );
			rooms.put( roomData.number, atomicRoom );
			atomicRoom.refresh();
			server.attachMeetMeRoom( atomicRoom );
			// The remote server is told only about rooms that have no owner profile.
			if( owner == null )
			{
				ISymphonyServer.remoteServer.addRoom( server.getLocationName(), tenantName, roomData.name );
			}
			// The new room's licensing matches the current license.
			atomicRoom.setLicensed( license.isLicensed() );
		}
	}

	public final void removeRoom( String key, boolean dereference )
	{
		MeetMeRoom3 room;
		if( ( room = (MeetMeRoom3)rooms.get( key ) ) != null )
		{
			rooms.remove( key );
			// When dereference is true the room is disposed; otherwise it is only disabled. The
			// store and the remote server are told in both cases, and the remote server receives
			// the room's name rather than its key.
			if( dereference )
			{
				room.dispose();
			} else
			{
				room.setEnabled( false );
			}
			store.removeRoom( tenantName, key );
			ISymphonyServer.remoteServer.removeRoom( server.getLocationName(), tenantName, room.getName() );
		}
	}

/**
 * Renames a MeetMe room.
 * @param oldKey The unique identifier of the room.
 * @param newKey The new number and name to assign to the room.
 */
	public final void renameRoom( String oldKey, String newKey )
	{
		MeetMeRoom3 room;
		if( ( room = (MeetMeRoom3)rooms.get( oldKey ) ) != null )
		{
			// Without this check, renaming to the same key would put the room and then remove it,
			// dropping it from the map.
			if( !oldKey.equals( newKey ) )
			{
				room.setNumber( newKey );
				rooms.put( newKey, room );
				rooms.remove( oldKey );
			}
		}
	}

/**
 * Returns the name of a room, or the key itself when no such room exists.
 * @param key
 * @return
 */
	public final String getRoomName( String key )
	{
		MeetMeRoom3 room;
		if( ( room = (MeetMeRoom3)rooms.get( key ) ) != null )
		{
			return room.getName();
		}
		// When no room exists under the key, the key itself is returned.
		return key;
	}

	public final MeetMeRoom3 getRoom( String key )
	{
		return (MeetMeRoom3)rooms.get( key );
	}

/**
 * Searches the rooms of this tenant for one with the given name.
 * @param name
 * @return The room or null.
 */
	public final MeetMeRoom3 findRoomByName( String name )
	{
		for( Enumeration roomEnum = rooms.elements(); roomEnum.hasMoreElements(); )
		{
			MeetMeRoom3 room;
			// Returns the first name match in the map's iteration order.
			if( ( room = (MeetMeRoom3)roomEnum.nextElement() ).getName().equals( name ) )
			{
				return room;
			}
		}
		return null;
	}

/**
 * Returns the rooms bound to the current context.
 * @return A map of MeetMeRoom3 objects for the current room context.
 */
	public final ConcurrentHashMap getRooms()
	{
		return rooms;
	}

/**
 * Conveys the user joined action to all peers and rooms associated to the tenant.
 * @param user
 */
	public final void onUserJoined( MeetMeUser user )
	{
		Enumeration peerEnum;
		for( peerEnum = peers.elements(); peerEnum.hasMoreElements(); )
		{
			Extension2 peer;
			// Extensions look the user up by the MeetMeUser object itself. Rooms look it up by
			// user number.
			if( ( peer = (Extension2)peerEnum.nextElement() ).getMeetMeUsers().containsKey( user ) )
			{
				peer.muteMeetMeUser( user );
			}
		}
		MeetMeRoom3 room;
		for( peerEnum = rooms.elements(); peerEnum.hasMoreElements(); )
		{
			// Both the user number and the room number must match, since the same user number can
			// appear in more than one room.
			if( ( ( room = (MeetMeRoom3)peerEnum.nextElement() ).getUsers().containsKey( user.getUserNumber() ) ) && room.getNumber().equals( user.getRoom().getRoomNumber() ) )
			{
				room.userJoined( user );
			}
		}
	}

	public final void onUserLeft( MeetMeUser user )
	{
		Enumeration peerEnum;
		for( peerEnum = peers.elements(); peerEnum.hasMoreElements(); )
		{
			Extension2 peer;
			if( ( peer = (Extension2)peerEnum.nextElement() ).getMeetMeUsers().containsKey( user ) )
			{
				// Mirrors onUserJoined, but unmutes the user and calls userLeft.
				peer.unmuteMeetMeUser( user );
			}
		}
		MeetMeRoom3 room;
		for( peerEnum = rooms.elements(); peerEnum.hasMoreElements(); )
		{
			if( ( ( room = (MeetMeRoom3)peerEnum.nextElement() ).getUsers().containsKey( user.getUserNumber() ) ) && room.getNumber().equals( user.getRoom().getRoomNumber() ) )
			{
				room.userLeft( user );
			}
		}
	}

	public final void refreshRooms()
	{
		for( Enumeration roomEnum = rooms.elements(); roomEnum.hasMoreElements(); ( (MeetMeRoom3)roomEnum.nextElement() ).refresh() )
		{
		}
	}

	public final void addQueue( QueuePermission queueObject )
	{
		if( !queues.containsKey( queueObject.name ) )
		{
			CallQueue queue = new CallQueue( queueObject, store, this, false );
			queues.put( queueObject.name, queue );
			queue.refreshDisplayPermissions();
			server.attachQueue( queue );
			// The status request uses queueName, while the map key is name.
			server.sendQueueStatusAction( queueObject.queueName, null, null );
			ISymphonyServer.remoteServer.addQueue( server.getLocationName(), tenantName, queueObject.name );
			// The same pause rule as the constructor applies. With an agent limit of 3, a fourth
			// queue stays unpaused.
			if( queues.size() <= license.getMaxAgents() )
			{
				queue.setPaused( true );
			}
		}
	}

	public final void removeQueue( String key )
	{
		CallQueue queue;
		if( ( queue = (CallQueue)queues.get( key ) ) != null )
		{
			// The queue is detached from its Asterisk queue and dropped from the map before its
			// members' extension references are cleared.
			queue.detachAsteriskQueue();
			queues.remove( key );
			Enumeration members;
			for( Enumeration memberEnum
					= ( members = queue.getMembers().elements() );
					memberEnum.hasMoreElements(); (
					(QueueMember)memberEnum.nextElement() ).setExtension( null ) )
			{
			}
			store.removeQueue( tenantName, key );
			ISymphonyServer.remoteServer.removeQueue( server.getLocationName(), tenantName, key );
			// If the removed queue was paused, the first unpaused remaining queue is paused, so
			// the number of paused queues stays the same. With A and B paused and C not, removing
			// A pauses C.
			if( queue.isPaused() )
			{
				for( Enumeration queuesEnum = queues.elements(); queuesEnum.hasMoreElements(); )
				{
					CallQueue aQueue;
					if( !( aQueue = (CallQueue)queuesEnum.nextElement() ).isPaused() )
					{
						aQueue.setPaused( true );
						return;
					}
				}
			}
		}
	}

/**
 * Renames a call queue and informs all peers of the new name.
 * @param oldKey
 * @param newKey
 */
	public final void renameQueue( String oldKey, String newKey )
	{
		CallQueue tempQueue;
		if( ( tempQueue = (CallQueue)queues.get( oldKey ) ) != null )
		{
			tempQueue.setName( newKey );
			// The queue is put under the new key before the old key is removed. Every extension is
			// then told about the new name.
			queues.put( newKey, tempQueue );
			queues.remove( oldKey );
			for( Enumeration peersEnum = peers.elements(); peersEnum.hasMoreElements(); ( (Extension2)peersEnum.nextElement() ).renameQueue( oldKey, newKey ) )
			{
			}
		}
	}

/**
 * Attaches an updated asterisk queue object to every call queue whose
 * display name matches the name of the queue.
 * @param newQueue
 */
	public final void updateQueue( AsteriskQueue newQueue )
	{
		for( Enumeration queueEnum = queues.elements(); queueEnum.hasMoreElements(); )
		{
			CallQueue aQueue;
			// Queues are matched on their display name, not their map key. Every match receives
			// the new Asterisk queue.
			if( ( aQueue = (CallQueue)queueEnum.nextElement() ).getDisplayName().equals( newQueue.getName() ) )
			{
				aQueue.attachAsteriskQueue( newQueue );
			}
		}
	}

/**
 * Creates and returns a special collection of call queues that are currently
 * in the paused state.
 * @return
 */
	public final ConcurrentHashMap getActiveQueues()
	{
		// A new map is built on each call, keyed by getName() and holding only paused queues.
		ConcurrentHashMap activeQueues = new ConcurrentHashMap();
		for( Enumeration queueEnum = queues.elements(); queueEnum.hasMoreElements(); )
		{
			CallQueue aQueue;
			if( ( aQueue = (CallQueue)queueEnum.nextElement() ).isPaused() )
			{
				activeQueues.put( aQueue.getName(), aQueue );
			}
		}
		return activeQueues;
	}

	public final ConcurrentHashMap getQueues()
	{
		return queues;
	}

	public final CallQueue getQueue( String key )
	{
		return (CallQueue)queues.get( key );
	}

/**
 * Refreshes all queues permission objects.
 */
	public final void refreshQueues()
	{
		for( Enumeration queuesEnum = queues.elements(); queuesEnum.hasMoreElements(); ( (CallQueue)queuesEnum.nextElement() ).refreshDisplayPermissions() )
		{
		}
	}

/**
 * Resolves the name of the agent behind a channel.
 * @param channel
 * @return
 */
	public final String getChannelAgentName( AsteriskChannel channel )
	{
		Extension2 peer;
		String channelName = channel.getName();
		// For channels that belong to another tenant, the method returns the caller-id name, or
		// "unknown" if there is none. For this tenant, the extracted key is looked up in
		// trackedPeers; "SCCP/120-00000004" becomes "SCCP/120".
		if( !server.findTenantName( channelName ).equals( tenantName ) )
		{
			if( channel.getCallerId().getName() != null )
			{
				return channel.getCallerId().getName();
			}
			return "unknown";
		} else if( ( peer = (Extension2)trackedPeers.get( extractExtension( channelName ) ) ) != null )
		{
			return peer.getDisplayName();
		} else
		{
			if( channel.getCallerId().getName() != null )
			{
				return channel.getCallerId().getName();
			}
			return "unknown";
		}
	}

/**
 * Resolves the extension number of the agent behind a channel.
 * @param channel
 * @return
 */
	public final String getChannelNumber( AsteriskChannel channel )
	{
		Extension2 peer;
		String channelName = channel.getName();
		// Uses the same resolution order as getChannelAgentName, but returns numbers instead of
		// names.
		if( !server.findTenantName( channelName ).equals( tenantName ) )
		{
			if( channel.getCallerId().getNumber() != null )
			{
				return channel.getCallerId().getNumber();
			}
			return "unknown";
		}
		if( ( peer = (Extension2)trackedPeers.get( extractExtension( channelName ) ) ) != null )
		{
			return peer.getExtensionNumber();
		}
		if( channel.getCallerId().getNumber() != null )
		{
			return channel.getCallerId().getNumber();
		}
		return "unknown";
	}

	public static String extractExtension( String key )
	{
		int i1;
		int i2;
		int i3;
		int i4;
		int i5;
		String extension = "";
		i1 = key.indexOf( '-' );
		i2 = key.lastIndexOf( '-' );
		i3 = key.indexOf( '@' );
		i4 = key.indexOf( '/' );
		i5 = key.lastIndexOf( '/' );
		//Local/120-d50f,1
		//SCCP/120-00000004
		//Agent/John Doe.
		if( key.startsWith( "Agent" ) )
		{
			// Agent channel names are returned unchanged, because they are tracked under their
			// full name.
			return key;
		}
		// With one '/', the key starts at index 0, so the technology prefix is kept.
		// "Local/120-d50f,1" ends at its last '-' (index 9) and gives "Local/120", which matches
		// the trackPeer aliases. An '@' takes priority as the end, so "Local/120@ctx-1;1" also
		// gives "Local/120". With two slashes, as in "SIP/a/200-1", the result starts after the
		// first slash and gives "a/200". A name with no '-' yields "".
		if( ( i1 != -1 ) && ( i2 != -1 ) )
		{
			extension = key.substring( ( i4 == i5 ) ? 0 : i4 + 1, ( i3 == -1 ) ? i2 : i3 );
		}
		return extension;
	}

	public final boolean hasChannel( AsteriskChannel channel )
	{
		for( Enumeration peersEnum = peers.elements(); peersEnum.hasMoreElements(); )
		{
			CopyOnWriteArrayList list;
			// Returns true as soon as any extension lists the channel.
			if( ( list = ( (Extension2)peersEnum.nextElement() ).getChannels() ).contains( channel ) )
			{
				return true;
			}
			// This fallback does not depend on the current extension, so it is decided at the
			// first one. With an empty peers map, the method returns false even for a tracked
			// channel name.
			if( !this.server.findTenantName( channel.getName() ).equals( tenantName ) || !trackedPeers.containsKey( extractExtension( channel.getName() ) ) )
			{
				continue;
			} else
			{
				return true;
			}
		}
		return false;
	}

	public final void moveChannel( AsteriskChannel channel, Extension2 from )
	{
		Extension2 to;
		// The target extension is found through the extracted key, and only for channels of this
		// tenant. If the target is the source extension, the method returns without detaching.
		// Otherwise the channel is detached from the source even when no target was found. For
		// example, a channel "SCCP/121-0002" moving from extension 120, with "SCCP/121" tracked
		// for 121, is attached to 121 and detached from 120.
		if( server.findTenantName( channel.getName() ).equals( tenantName ) )
		{
			if( ( to = (Extension2)trackedPeers.get( extractExtension( channel.getName() ) ) ) != null )
			{
				if( to == from )
				{
					return;
				}
				Logger.log( "Moving channel " + channel.getName() + " from " + from.getExtensionNumber() + " to " + to.getExtensionNumber(), 0 );
				to.attachChannel( channel );
			}
		}
		from.detachChannel( channel );
	}

	public final void addGroup( ColorSet colorsObject, boolean verbose )
	{
		// A group name that already exists is ignored.
		if( !groups.containsKey( colorsObject.name ) )
		{
			Profile profile = new Profile( colorsObject, this, store, verbose );
			groups.put( colorsObject.name, profile );
			store.addGroup( tenantName, colorsObject.name, colorsObject.colorScheme );
			if( ISymphonyServer.remoteServer != null )
			{
				ISymphonyServer.remoteServer.addGroup( server.getLocationName(), tenantName, colorsObject.name );
			}

			Enumeration peersEnum;
			// The profile's Jabber user is added to every extension in the profile.
			for( peersEnum = profile.getExtensions().elements(); peersEnum.hasMoreElements(); ( (Extension2)peersEnum.nextElement() ).addJabberUsername( profile.getJabberUser() ) )
			{
			}

			// The Jabber group is registered only when the tenant is licensed and the Jabber user
			// is non-empty.
			if( license.isLicensed() )
			{
				if( !profile.getJabberUser().equals( "" ) )
				{
					store.addJabberGroup( tenantName, profile.getName(), profile.getJabberUser() );
				}
			}
			// Queue display permissions and rooms are refreshed after the group set changes.
			refreshQueues();
			refreshRooms();
		}
	}

	public final void removeGroup( String key )
	{
		Profile profile;
		if( ( profile = (Profile)groups.get( key ) ) != null )
		{
			groups.remove( key );
			store.removeGroup( tenantName, key );
			ISymphonyServer.remoteServer.removeGroup( server.getLocationName(), tenantName, key );
			Enumeration peersEnum;
			for( peersEnum = profile.getExtensions().elements(); peersEnum.hasMoreElements(); ( (Extension2)peersEnum.nextElement() ).removeJabberUsername( profile.getJabberUser() ) )
			{
			}

			if( license.isLicensed() )
			{
				// When licensed, the Jabber group is removed using the profile's Jabber user, even
				// if that user is empty.
				store.removeJabberGroup( tenantName, profile.getJabberUser() );
			}
			refreshQueues();
			refreshRooms();
		}
	}

	public final void renameGroup( String oldKey, String newKey )
	{
		Profile profile;
		if( ( profile = (Profile)groups.get( oldKey ) ) != null )
		{
			profile.setName( newKey );
			groups.put( newKey, profile );
			groups.remove( oldKey );
			// When licensed, the Jabber group is removed under the old name and re-registered
			// under the new name, but only if the Jabber user is non-empty.
			if( license.isLicensed() )
			{
				store.removeJabberGroup( tenantName, oldKey );
				if( !profile.getJabberUser().equals( "" ) )
				{
					store.addJabberGroup( tenantName, newKey, profile.getJabberUser() );
				}
			}
		}
	}

	public final ConcurrentHashMap getGroups()
	{
		return groups;
	}

	public final Profile getGroup( String group )
	{
		return (Profile)groups.get( group );
	}

	public final void addUserStatus( ExtensionStatus status, boolean verbose, boolean notify )
	{
		// A status name that already exists is ignored. The store records the status only when
		// licensed, and the status connection manager is told only when notify is true; the
		// constructor passes false.
		if( !userStatuses.containsKey( status.name ) )
		{
			if( verbose )
			{
				System.out.println( logPrefix + "\t" + "Loading User Availability Status \"" + status.name + "\"" );
			}
			userStatuses.put( status.name, new ExtensionState( status, store, this ) );
			if( license.isLicensed() )
			{
				store.addUserStatus( tenantName, status.name, status.availability );
			}
			if( ISymphonyServer.remoteServer != null )
			{
				ISymphonyServer.remoteServer.addUserStatus( server.getLocationName(), tenantName, status.name );
			}
			if( ( ISymphonyServer.statusConnectionManager != null ) && notify )
			{
				ISymphonyServer.statusConnectionManager.addUserStatus( server.getLocationName(), tenantName, status.name );
			}
		}
	}

	public final void removeUserStatus( String key )
	{
		if( userStatuses.containsKey( key ) )
		{
			Enumeration peersEnum = peers.elements();
			while( peersEnum.hasMoreElements() )
			{
				Extension2 peer;
				// Extensions whose current status is the one being removed are reset to
				// "Available" before the status disappears.
				if( ( peer = (Extension2)peersEnum.nextElement() ).getStatus().getNote().equals( key ) )
				{
					peer.setStatus( (ExtensionState)userStatuses.get( "Available" ) );
				}
			}
			userStatuses.remove( key );
			store.removeUserStatus( tenantName, key );
			ISymphonyServer.remoteServer.removeUserStatus( server.getLocationName(), tenantName, key );
			ISymphonyServer.statusConnectionManager.removeUserStatus( server.getLocationName(), tenantName, key );
		}
	}

	public final void renameUserStatus( String oldKey, String newKey )
	{
		ExtensionState state;
		if( ( state = (ExtensionState)userStatuses.get( oldKey ) ) != null )
		{
			// The state's note is renamed and it is re-keyed with a put before the remove, so
			// lookups never miss it during the rename.
			state.setNote( newKey );
			userStatuses.put( newKey, state );
			userStatuses.remove( oldKey );
			ISymphonyServer.remoteServer.renameUserStatus( server.getLocationName(), tenantName, oldKey, newKey );
			ISymphonyServer.statusConnectionManager.renameUserStatus( server.getLocationName(), tenantName, oldKey, newKey );
		}
	}

	public final ExtensionState getUserStatus( String key )
	{
		return (ExtensionState)userStatuses.get( key );
	}

	public final ConcurrentHashMap getUserStatuses()
	{
		return userStatuses;
	}

/**
 * Detaches the listeners of every peer.
 */
	public final void refreshPeers()
	{
		for( Enumeration peersEnum = peers.elements(); peersEnum.hasMoreElements(); ( (Extension2)peersEnum.nextElement() ).detachListeners() )
		{
		}
	}

/**
 * Reports the license details of this tenant to the remote server.
 */
	public final void reportLicenseInfo()
	{
		if( ISymphonyServer.remoteServer != null )
		{
			// The expiry is sent as MM/dd/yyyy, or as an empty string when it is at or before the
			// epoch. Every numeric limit is sent as a string.
			ISymphonyServer.remoteServer.reportLicense(
					server.getLocationName(),
					tenantName,
					license.getEdition(),
					license.getLicensee(),
					( license.getExpirationDate().after( new Date( 0 ) ) ) ? new SimpleDateFormat( "MM/dd/yyyy" ).format( license.getExpirationDate() ) : "",
							license.getFeatures(),
							Integer.toString( license.getMaxClients() ),
							Integer.toString( license.getMaxAgents() ),
							Integer.toString( license.getMaxPersonalEditionClients() ),
							Integer.toString( license.getMaxOperatorEditionClients() ),
							Integer.toString( license.getMaxCallCenterEditionClients() ),
							license.isActivated() );
		}
	}

/**
 * Pushes the tenant to the connection monitor.
 */

	public final void pushTenantUpdate()
	{
		store.pushTenant( tenantName );
	}
}
