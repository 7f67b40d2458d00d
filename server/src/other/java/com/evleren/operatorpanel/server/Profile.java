/*
 * Holds one tenant profile: its display settings, its Jabber connection settings and the
 * extensions attached to it. Jabber settings are copied from configuration, and createLoginInfo
 * turns them into a ConnectionSettings in which empty or unset fields fall back to values from the
 * tenant's server. The setters only change raw fields, so refreshLoginInfo must be called
 * afterwards to rebuild the login info, move the Jabber username between the attached extensions,
 * and notify the monitor.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public final class Profile
{
   private String name = null;
   private String jabberHost = null;
   private String jabberUser = null;
   private String jabberPassword = null;
   private String jabberResource = null;
   private int jabberPort = -1;
   private String jabberTopic = null;
   private String jabberServer = null;
   private ConnectionSettings loginInfo = null;
   private boolean active = true;
   private boolean visible = true;
   private AccountType phoneGroup = null;
   private ConnectionMonitor monitor = null;
   /**
    * Maps an extension number to its Extension2, using the peer's own extension number as the key.
    */
   private ConcurrentHashMap extensions = null;
   private Tenant2 tenant = null;
   private static String logPrefix = ChannelIdentity.indent(3);

   public Profile(ColorSet corporateProfile, Tenant2 tenant, ConnectionMonitor monitor, boolean verbose)
   {
      if (verbose)
      {
         System.out.println(logPrefix + "Loading Profile \"" + corporateProfile.name + "\"");
      }

      this.tenant = tenant;
      this.monitor = monitor;
      this.name = corporateProfile.name;
      this.jabberHost = corporateProfile.jabberHost;
      this.jabberUser = corporateProfile.jabberUser;
      this.jabberPassword = corporateProfile.jabberPassword;
      this.jabberResource = corporateProfile.jabberResource;
      this.jabberPort = corporateProfile.jabberPort;
      this.jabberTopic = corporateProfile.jabberTopic;
      this.jabberServer = corporateProfile.jabberServer;
      this.active = corporateProfile.active;
      this.visible = corporateProfile.visible;
      this.phoneGroup = corporateProfile.phoneGroup;

      this.extensions = new ConcurrentHashMap();

      // This must run after the Jabber fields and tenant are set, because createLoginInfo reads
      // all of them.
      this.loginInfo = createLoginInfo();

      for (int i = 0;i < corporateProfile.extensions.size();i++)
      {
         // Configured extensions that the tenant cannot resolve are skipped without notice.
         Extension2 peer = tenant.getPeer((String)corporateProfile.extensions.get(i));
         if (peer != null)
         {
            if (verbose)
            {
               System.out.println(logPrefix + "\tAttaching Extension \"" + peer.getExtensionNumber() + "\"");
            }
            this.extensions.put(peer.getExtensionNumber(), peer);
         }
      }
   }

   /**
    * Nothing happens when the name is unchanged. Otherwise both the monitor and the remote server
    * receive the old and new names.
    */
   public final void setName(String newName)
   {
      if (!this.name.equals(newName))
      {
         String oldName = this.name;
         this.name = newName;

         this.monitor.profileRenamed(this.tenant.getTenantName(), oldName, newName);

         ISymphonyServer.remoteServer.renameProfile(this.tenant.getServer().getLocationName(), this.tenant.getTenantName(), oldName, newName);
      }
   }

   public final void setJabberHost(String newJabberHost)
   {
      if (!this.jabberHost.equals(newJabberHost))
      {
         this.jabberHost = newJabberHost;
      }
   }

   public final boolean isActive()
   {
      return this.active;
   }

   /**
    * The new state is always stored, but the monitor hears about it only when the tenant is
    * licensed.
    */
   public final void setActive(boolean isActive)
   {
      if (this.active != isActive)
      {
         this.active = isActive;
         if (this.tenant.isLicensed())
         {
            this.monitor.profileActiveChanged(this.tenant.getTenantName(), this.name, isActive);
         }
      }
   }

   public final boolean isVisible()
   {
      return this.visible;
   }

   public final void setVisible(boolean isVisible)
   {
      this.visible = isVisible;
   }

   public final AccountType getPhoneGroup()
   {
      return this.phoneGroup;
   }

   public final void setPhoneGroup(AccountType group)
   {
      if (this.phoneGroup != group)
      {
         this.phoneGroup = group;

         this.monitor.profilePhoneGroupChanged(this.tenant.getTenantName(), this.name);
      }
   }
   
   public final ConcurrentHashMap getExtensions()
   {
      return extensions;
   }

   /**
    * Unknown numbers are ignored. A match is stored, announced, and given this profile's current
    * Jabber username.
    */
   public final void addExtension(String number, boolean full)
   {
      Extension2 extension = null;
      extension = this.tenant.getPeer(number);
      if (extension != null)
      {
         this.extensions.put(extension.getExtensionNumber(), extension);
         this.monitor.profileExtensionAdded(this.tenant.getTenantName(), this.name, number);
         extension.addJabberUsername(this.loginInfo.getUsername());
      }
   }

   /**
    * With full false, the extension only leaves this map; there is no notification, and it keeps
    * this profile's Jabber username.
    */
   public final void removeExtension(String number, boolean full)
   {
      Extension2 extension = (Extension2)this.extensions.get(number);
      if (extension != null)
      {
         this.extensions.remove(number);
         if (full)
         {
            this.monitor.profileExtensionRemoved(this.tenant.getTenantName(), this.name, number);
            extension.removeJabberUsername(this.loginInfo.getUsername());
         }
      }
   }

   /**
    * Re-keys the same Extension2 object under the new number.
    */
   public final void renameExtension(String oldNumber, String newNumber)
   {
      Extension2 extension = (Extension2)this.extensions.get(oldNumber);
      if (extension != null)
      {
         this.extensions.put(newNumber, extension);
         this.extensions.remove(oldNumber);
      }
   }

   public final Tenant2 getTenant()
   {
      return this.tenant;
   }

   public final String getName()
   {
      return this.name;
   }

   public final boolean isJabberHost(String host)
   {
      return this.jabberHost.equals(host);
   }

   public final void setJabberUser(String newJabberUser)
   {
      this.jabberUser = newJabberUser;
   }

   public final void setJabberPassword(String newJabberPassword)
   {
      this.jabberPassword = newJabberPassword;
   }

   public final void setJabberResource(String resource)
   {
      this.jabberResource = resource;
   }

   public final void setJabberPort(int newJabberPort)
   {
      this.jabberPort = newJabberPort;
   }

   public final String getJabberTopic()
   {
      return this.jabberTopic;
   }

   public final void setJabberTopic(String newJabberTopic)
   {
      this.jabberTopic = newJabberTopic;
   }

   public final void setJabberServer(String jabberServer)
   {
      this.jabberServer = jabberServer;
   }

   /**
    * Each empty string field, and a port of -1, falls back to the matching server value. For
    * example, jabberUser "" with jabberPort -1 gives the server's getParkingPrefix() as the user
    * and getXmppPort() as the port. The server name is taken as configured, with no fallback.
    */
   public final ConnectionSettings createLoginInfo()
   {
      String jabberNegotiatedUser = "";
      String jabberNegotiatedPassword = "";
      String jabberNegotiatedResource = "";
      int jabberNegotiatedPort;
      String jabberNegotiatedServer = "";

      if (!this.jabberUser.equals(""))
      {
         jabberNegotiatedUser = this.jabberUser;
      }
      else
      {
         jabberNegotiatedUser = this.tenant.getServer().getParkingPrefix();
      }

      if (!this.jabberPassword.equals(""))
      {
         jabberNegotiatedPassword = this.jabberPassword;
      }
      else
      {
         jabberNegotiatedPassword = this.tenant.getServer().getDefaultDomain();
      }
      
      if (!this.jabberResource.equals(""))
      {
         jabberNegotiatedResource = this.jabberResource;
      }
      else
      {
         jabberNegotiatedResource = this.tenant.getServer().getLocalContext();
      }

      if (this.jabberPort != -1)
      {
         jabberNegotiatedPort = this.jabberPort;
      }
      else
      {
         jabberNegotiatedPort = this.tenant.getServer().getXmppPort();
      }

      jabberNegotiatedServer = this.jabberServer;

      ConnectionSettings loginInfo = new ConnectionSettings(this, jabberNegotiatedUser, jabberNegotiatedPassword, jabberNegotiatedResource, jabberNegotiatedPort, this.jabberTopic, jabberNegotiatedServer);

      return loginInfo;
   }

   /**
    * Nothing happens when the rebuilt settings match the current ones by sameAs.
    */
   public final void refreshLoginInfo()
   {
      ConnectionSettings info = this.createLoginInfo();
      if (!info.sameAs(this.loginInfo))
      {
         Logger.log("Updating jabber login info Profile: " + this.name + ChannelIdentity.newline() + "Old:" + this.loginInfo + ChannelIdentity.newline() + "New:" + info, 0);
         if ((this.tenant.isLicensed()) && (!this.loginInfo.sameAs(info)))
         {
            this.monitor.profileLoginInfoChanged(this.tenant.getTenantName(), this.name, info);
         }
         // On a username change, each attached extension swaps the old username for the new one,
         // so extensions and profile stay consistent.
         if (!this.loginInfo.getUsername().equals(info.getUsername()))
         {
            Enumeration enum2 = this.extensions.elements();
            while (enum2.hasMoreElements())
            {
               Extension2 extension = (Extension2)enum2.nextElement();
               extension.removeJabberUsername(this.loginInfo.getUsername());
               extension.addJabberUsername(info.getUsername());
            }

            if (this.tenant.isLicensed())
            {
               // An empty resulting username is reported as cleared rather than changed.
               if (info.getUsername().equals(""))
               {
                  this.monitor.profileJabberUserCleared(this.tenant.getTenantName(), this.name);
               }
               else
               {
                  this.monitor.profileJabberUserChanged(this.tenant.getTenantName(), this.name, info.getUsername());
               }
            }
         }
         // Replaced last, so every step above can still read the old username.
         this.loginInfo = info;
      }
   }

   /**
    * Returns the negotiated username from the current login info, which may differ from the raw
    * jabberUser field until refreshLoginInfo runs.
    */
   public final String getJabberUser()
   {
      return this.loginInfo.getUsername();
   }
}
