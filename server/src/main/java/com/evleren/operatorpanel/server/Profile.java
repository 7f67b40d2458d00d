package com.evleren.operatorpanel.server;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A container-class for account profile information.
 */
public final class Profile
{
    /**
     * The name of the profile.
     */
    private String profileName = null;
    
    /**
     * The name of the tenant which owns this profile.
     */
    private String tenantName = null;
    
    /**
     * Jabber login host override; empty to use the tenant's default.
     */
    private String loginName = null;
    
    /**
     * Jabber login domain override; empty to use the tenant's default.
     */
    private String loginPassword = null;
    
    /**
     * Jabber login resource override; empty to use the tenant's default.
     */
    private String loginServer = null;
    
    /**
     * Jabber login port override; -1 to use the tenant's default.
     */
    private int loginPort = -1;
    
    /**
     * Jabber login information.
     */
    private String loginDomain = null;
    private String loginResource = null;
    private ConnectionInfo loginInfo = null;
    
    /**
     * True if this Profile is enabled.
     */
    private boolean enabled = true;
    
    /**
     * True if this profile is set to start on connecting, false otherwise.
     */
    private boolean autoStart = true;
    
    /**
     * The presence of a Profile.
     */
    private AccountType presence = null;
    
    /**
     * Used to notify clients of changes to this Profile.
     */
    private ClientBroadcaster store = null;
    
    /**
     * Holds a collection of PbxExtension objects associated with this Profile,
     * keyed by extension number.
     */
    private Map extensions = null;
    
    /**
     * Holds a reference to the Tenant that owns this Profile.
     */
    private Tenant tenant = null;
    
    /**
     * The event queue of this Profile.
     */
    private EventQueue eventQueue;
    
    /**
     * The Collection of channels of this Profile, keyed by name.
     */
    private Map channels;
    
    /**
     * Log prefix.  Customized to be displayed slightly to the right.
     */
    private static String logPrefix = TextFormat.tabs(3);

    /**
     * Instantiates a new Profile object.
     * 
     * @param profile A ProfileConfig object describing the profile to create.
     * @param tenant A reference to the owning Tenant object.
     * @param clientStore Used to notify clients of changes.
     * @param loadApp True to print loading progress.
     */
    public Profile(ProfileConfig profile, Tenant tenant, ClientBroadcaster clientStore, boolean loadApp)
    {
    	int i;	/* Loop variable */
    	
    	if(loadApp)
    	{
    		System.out.println(logPrefix + "Loading Profile \"" + profile.login + "\"");
    	}

        // The tenant and store must be set before buildLoginInfo runs, since its fallbacks read
        // tenant.getConfig() and the extension lookup below uses the tenant.
        this.tenant = tenant;
        this.store = clientStore;

    	// Values are copied from ProfileConfig field by field as the code pairs them. The string fields
    	// must not be null: buildLoginInfo, setProfileName and matchesTenant call equals on them.
    	profileName = profile.login;
    	tenantName = profile.password;
    	loginName = profile.jabberHost;
    	loginPassword = profile.jabberDomain;
    	loginServer = profile.jabberResource;
    	loginPort = profile.jabberPort;
    	loginDomain = profile.jabberUserName;
    	loginResource = profile.jabberPassword;
    	enabled = profile.canViewEveryone;
    	autoStart = profile.chanSpyBarge;
    	presence = profile.edition;

        // Extensions keep attach order in iteration. Channels use a ConcurrentHashMap, which has
        // no defined order.
        this.extensions = Collections.synchronizedMap(new LinkedHashMap());
        this.eventQueue = new EventQueue(this, clientStore);
        channels = new ConcurrentHashMap();
        
        // Build our login info
        this.loginInfo = buildLoginInfo();

        // Numbers the tenant cannot find are skipped with no message. A repeated number replaces
        // the earlier entry but keeps its first position.
        for(i = 0; i < profile.profileExtensions.size(); i++)
        {
            PbxExtension newExt = null;
        	/* Find the extension */
            if((newExt = tenant.getExtension((String)(profile.profileExtensions.get(i)))) != null)
            {
                if(loadApp)
                {
                    System.out.println(logPrefix + "\tAttaching Extension \"" + newExt.getNumber() + "\"");
                }
                
                // Keyed by the extension's own number, not by the string from the list.
                extensions.put(newExt.getNumber(), newExt);
            	
            }
            
        }
        
        // Add any Contacts that we should know about
        ContactLocation location = null;
        // Contacts are found by location id, then tenant name, then profile name. If any level is
        // missing, the Profile starts with no channels.
        ContactTenant contactTenant = null;
        ProfileGroup addMe = null;
        if((location = (ContactLocation)ServerConfig.agentConfig.contacts.get(
                tenant.getAsteriskHandler().getServerId())) != null)
        {
            if((contactTenant = (ContactTenant)location.tenants.get(tenant.getName())) != null)
            {
                if((addMe = (ProfileGroup)contactTenant.profiles.get(this.profileName)) != null)
                {
                    // Add every Contact we find
                    for(Contact item : (Collection<Contact>)addMe.members.values())
                    {
                        // Contacts whose snapshots share a name overwrite one another; the last
                        // one wins.
                        this.addChannel(item);
                    }
                }
                
            }

        }
    }

    /**
     * Sets the name of this Profile.
     * 
     * @param newValue The new name of this Profile.
     */
    public final void setProfileName(String newValue)
    {
        // Nothing is sent when the name is unchanged. The old name is kept so listeners receive
        // both names.
        if(!profileName.equals(newValue))
        {
            String oldName = profileName;
            profileName = newValue;
            
            // Notify clients & location monitor
            store.notifyProfileRenamed(tenant.getName(), oldName, newValue);
            ISymphonyServer.locationMonitor.notifyProfileRenamed(tenant.getAsteriskHandler().getServerId(),
                    tenant.getName(), oldName, newValue);
        }
    }
    
    /**
     * Sets the name of the tenant which owns this profile.
     * 
     * @param newValue The new tenant name of this profile.
     */
    public final void setTenantName(String newValue)
    {
        // Only the field changes and no one is notified. matchesTenant compares against this
        // value.
        if(!tenantName.equals(newValue))
        {
            tenantName = newValue;
        }
    }

    /**
     * Get the current enabled status of this Profile.
     * 
     * @return True if enabled, false if not.
     */
    public final boolean getEnabled()
    {
        return enabled;
    }
    
    /**
     * Sets the enabled for this Profile.
     * 
     * @param newValue The new enabled status for this Profile
     */
    public final void setEnabled(boolean newValue)
    {
        // The field changes even when the tenant is inactive; only the client notification depends
        // on isActive. The notification is the canViewEveryone update, matching the ProfileConfig field
        // this value was loaded from.
        if(enabled != newValue)
        {
            enabled = newValue;
            
            if(tenant.getLicense().isActive())
            {
                store.notifyCanViewEveryoneUpdated(tenant.getName(), profileName, newValue);
            }
            
        }
        
    }
    
    /**
     * Returns true if this profile is set to start on connecting, false otherwise.
     * 
     * @return True if this profile is set to start on connecting, false otherwise.
     */
    public final boolean getAutoStart()
    {
        return autoStart;
    }

    /**
     * Sets whether this profile should auto-login or not.
     * 
     * @param newValue The new auto-login value.
     */
    public final void setAutoStart(boolean newValue)
    {
        // Unlike the other setters, this one sends no notification.
        if(autoStart != newValue)
        {
            autoStart = newValue;
        }
        
    }

   /**
    * Gets the AccountType of this Profile.
    * 
    * @see AccountType
    * @return The AccountType of this Profile.
    */
   public final AccountType getPresence()
   {
	   return presence;
   }
   
   /**
    * Sets the AccountType of this Profile.
    * 
    * @see AccountType
    * @param newValue The new AccountType of this Profile.
    */
   public final void setPresence(AccountType newValue)
   {
       // Compared by reference. Any change makes the store reconnect the profile, whether or not
       // the tenant is active.
       if(presence != newValue)
       {
           presence = newValue;
    
           store.reconnectProfile(tenant.getName(), profileName);
       }
       
   }

   /**
    * Gets the EventQueue for this Profile.
    *  
    * @return The EventQueue for this Profile.
    */
   public final EventQueue getEventQueue()
   {
	   return eventQueue;
   }
   
   /**
    * Gets the Map of PbxExtension objects configured in this Profile.
    * 
    * @see PbxExtension
    * @return The Collection of PbxExtension objects configured in this Profile.
    */
   public final Map getExtensions()
   {
	   // Returns the live synchronized map, not a copy, so changes by callers affect this Profile.
	   return extensions;
   }
   
   /**
    * Attaches an existing extension to this Profile.
    * 
    * @param extRef The number of the extension to attach.
    */
   public final void attachExtension(String extRef, boolean addJabber)
   {
       PbxExtension newExt = null;
       
       // An extension number the tenant does not know is ignored, with no notification.
       if((newExt = tenant.getExtension(extRef)) != null)
       {
           // Keyed by the extension's number, while the notification carries extRef as given.
           extensions.put(newExt.getNumber(), newExt);
           
           // Notify listeners
           store.notifyExtensionAddedToProfile(tenant.getName(), profileName, extRef);
           
           // Uses the address in loginInfo at this moment. updateLoginInfo moves it if the address
           // later changes.
           if(addJabber)
           {
               newExt.addJabberUser(this.loginInfo.getAddress());
           }
       }
       
   }
   
   /**
    * Detaches an existing extension from this Profile.
    * 
    * @param extRef The number of the extension to detach.
    */
   public final void detachExtension(String extRef, boolean cleanUp)
   {
       // The map entry is always dropped. Only cleanUp sends the notification and removes this
       // profile's jabber user from the extension.
       final PbxExtension remExt = (PbxExtension)extensions.get(extRef);
	   
	  if(remExt != null)
	  {
         extensions.remove(extRef);
               
         if(cleanUp)
         {
             store.notifyExtensionRemovedFromProfile(tenant.getName(), profileName, extRef);
             remExt.removeJabberUser(this.loginInfo.getAddress());
         }
         
	  }
	  
   }
   
   /**
    * When a PbxExtension object has its number changed, this method is called to change
    * the Profile's object reference to match the new extension number.
    * 
    * @param oldRef The old extension number.
    * @param newRef The new extension number.
    */
   public final void renameExtension(String oldRef, String newRef)
   {
       // An unknown oldRef is ignored. The moved entry goes to the end of the iteration order.
       final PbxExtension ext = (PbxExtension)extensions.get(oldRef);
       
       if(ext != null)
       {
           extensions.put(newRef, ext);
           extensions.remove(oldRef);
       }
       
   }
   
   /**
    * Returns a reference to the owning Account of this Profile.
    * 
    * @return The Account object that owns this Profile.
    */
   public final Tenant getAccount()
   {
      return tenant;
   }
   
    /**
     * Returns the name of the profile.
     * 
     * @return Returns the profileName.
     */
    public final String getProfileName()
    {
        return profileName;
    }
    
    /**
     * Determines if the passed tenant name matches this Profile's tenant name.
     * 
     * @param accountRef The tenant name to match.
     * @return True if the tenant name matches this Profile's tenant name.
     */
    public final boolean matchesTenant(String accountRef)
    {
        // Exact, case-sensitive match. tenantName must not be null.
        return tenantName.equals(accountRef);
    }
    
    /**
     * Sets the current loginName for this Profile object.
     * 
     * @param newValue The new loginName for this account.
     */
    public final void setLoginName(String newValue)
    {
        // This and the other login setters below only store the value. loginInfo keeps the old
        // data until updateLoginInfo rebuilds it.
        loginName = newValue;
    }
    
    /**
     * Sets the current loginPassword for this Profile object.
     * 
     * @param newValue The new loginPassword for this account.
     */
    public final void setLoginPassword(String newValue)
    {
        loginPassword = newValue;
    }
    
    /**
     * Sets the current loginServer for this Profile object.
     * 
     * @param newValue The new loginServer for this account.
     */
    public final void setLoginServer(String newValue)
    {
        loginServer = newValue;
    }
    
    /**
     * Sets the current loginPort for this Profile object.
     * 
     * @param newValue The new loginPort for this account.
     */
    public final void setLoginPort(int newValue)
    {
        loginPort = newValue;
    }
    
    /**
     * Returns the loginDomain of this Profile object.
     * @return The loginDomain of this Profile object.
     */
    public final String getLoginDomain()
    {
        return loginDomain;
    }
    
    /**
     * Sets the current loginDomain for this Profile object.
     * 
     * @param newValue The new loginDomain for this account.
     */
    public final void setLoginDomain(String newValue)
    {
        loginDomain = newValue;
    }
    
    /**
     * Sets the current loginResource for this Profile object.
     * 
     * @param newValue The new loginResource for this account.
     */
    public final void setLoginResource(String newValue)
    {
        loginResource = newValue;
    }
    
    /**
     * Returns the jabber address of the current login information.
     * 
     * @return The jabber address of the current login information.
     */
    public final String getLoginUser()
    {
        // This is the address from the last buildLoginInfo result, not from the current login
        // fields.
        return loginInfo.getAddress();
    }
    
    /**
     * Builds the ConnectionInfo object which represents this Profiles
     * presences login account.  Empty values and a port of -1 fall back
     * to the tenant's defaults.
     * 
     * @return The ConnectionInfo object which represents this Profiles
     * presences login account.
     */
    public final ConnectionInfo buildLoginInfo()
    {
        // Empty strings and a port of -1 take the tenant defaults. For example, loginName "" uses
        // the default host, while a port of 5223 is kept as is. loginDomain and loginResource are
        // passed through with no fallback.
        return new ConnectionInfo(this, (!loginName.equals("") ? loginName : tenant.getAsteriskHandler().getJabberHost()), 
                (!loginPassword.equals("") ? loginPassword : tenant.getAsteriskHandler().getJabberDomain()), 
                (!loginServer.equals("") ? loginServer : tenant.getAsteriskHandler().getJabberResource()), 
                (loginPort != -1 ? loginPort : tenant.getAsteriskHandler().getJabberPort()),
                loginDomain, loginResource);
    }
    
    /**
     * Rebuilds the jabber login information.  If it is detected that this
     * information has changed, clients and extensions are updated.
     */
    public final void updateLoginInfo()
    {
        // Create a new object
        ConnectionInfo newInfo = null;
        
        // Determine if there has been a change
        if(!(newInfo = buildLoginInfo()).matches(loginInfo))
        {
            // A change has been detected - update our state
            DebugLog.log("Updating jabber login info Profile: " + profileName + TextFormat.lineSeparator() + "Old:" +
                    loginInfo + TextFormat.lineSeparator() + "New:" + newInfo, 
                    DebugLog.CORE_LEVEL);
            
            // The match is checked again in the other direction. Clients hear of the change only
            // when loginInfo also fails to match newInfo.
            if(tenant.getLicense().isActive() && !loginInfo.matches(newInfo))
            {
                store.notifyProfileJabberLoginUpdated(tenant.getName(), profileName, newInfo);
            }
            
            // If the address changed
            if(!loginInfo.getAddress().equals(newInfo.getAddress()))
            {
                // Move every extension from the old address to the new one
                Iterator eIter = extensions.values().iterator();
                while(eIter.hasNext())
                {
                    PbxExtension ext = (PbxExtension)eIter.next();
                    // The old address is read from loginInfo, which is replaced only after this
                    // block. Each extension drops it before gaining the new one.
                    ext.removeJabberUser(loginInfo.getAddress());
                    ext.addJabberUser(newInfo.getAddress());
                }
                
                if(tenant.getLicense().isActive())
                {
                    // An empty new address means the profile has no jabber user, so its map entry
                    // is removed instead of added.
                    if(newInfo.getAddress().equals(""))
                    {
                        store.notifyJabberUserProfileMapEntryRemoved(tenant.getName(), profileName);
                    }
                    else
                    {
                        store.notifyJabberUserProfileMapEntryAdded(tenant.getName(), profileName, newInfo.getAddress());
                    }
                    
                }
                
            }
            
            // Update locally
            loginInfo = newInfo;
            
        }
        
    }
    
    /**
     * Adds the supplied Contact source object to the list of channels
     * watched by this class.
     * 
     * @param contact The Contact source object to evaluate.
     * @return The ConfigSnapshot object created for the Contact.
     */
    public final ConfigSnapshot addChannel(Contact contact)
    {
        // Initialize our local reference
        final ConfigSnapshot chan = new ConfigSnapshot(contact);
        // One snapshot per name; a later contact with the same name replaces the earlier one.
        // ConcurrentHashMap throws on a null name.
        channels.put(chan.getName(), chan);
        
        // Return the reference to the object
        return chan;
    }
    
    /**
     * Returns the current Collection of channels configured for this Profile.
     * 
     * @return The current Collection of channels configured for this Profile.
     */
    public final Map getChannels()
    {
        // Returns the live map, not a copy.
        return channels;
    }
    
    /**
     * Removes a channel from the channels set by name, if it exists.
     * If not nothing is removed.
     * 
     * @param chanRef The name of the channel to remove.
     */
    public final void removeChannel(String chanRef)
    {
        // An unknown name is a no-op.
        channels.remove(chanRef);
    }
    
} // Profile class
