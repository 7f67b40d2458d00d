package com.evleren.operatorpanel.server;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OperatorPanelHandler implements RequestHandler {
   // Instance fields
   private ClientConnectionManager client          = null;
   private AuthState               authState       = AuthState.UNAUTHENTICATED;
   private AccessLevel             accessLevel     = AccessLevel.SYSTEM;
   private ClientConnection        connection      = null;
   OperatorLocation                location        = null;
   Tenant2                         tenant          = null;
   private Profile                 profile         = null;

   // Static fields
   private static int                       maxRecentLogins = 1000;

   private static int[] clientTypeSwitchTable;

   private static int[] accessLevelSwitchTable;

   private ChannelSession handleLogin( Request request ) {
      Logger.log( "Login Attempt: IP:" + connection.getSocket().getInetAddress().toString() + " Location:" + request.getParameter( "location" ) + " Tenant:" + request.getParameter( "tenant" ) + " Login:" + request.getParameter( "login" ) + " Password:" + "********" + " Revision:" + request.getParameter( "revision" ) + " CompanyId:" + request.getParameter( "companyId" ) + " Client Date:" + DateFormat.getDateTimeInstance().format( new Date( Long.parseLong( request.getParameter( "clientDate" ) ) ) ), 0 );

      if ( ! request.getParameter( "companyId" ).equals( ProductInfo.editionCode ) ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // Parse revision numbers from version strings.
      int requestRevision;
      int serverRevision;

      try {
         requestRevision = Integer.parseInt( request.getParameter( "revision" ) );
         serverRevision = Integer.parseInt( ProductInfo.buildNumber );
      } catch ( NumberFormatException nfe ) {
         return replyAuthFailure( "Login Failed: Invalid revision string while checking server client revision.", "0081" );
      }

      if ( requestRevision < serverRevision ) {
         LocationConfig location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

         return buildUpdateReply( "Login Failed: Version out of date.", "update", Config.settings.updateRevision, ( ( location != null ) ? location.updateAllowed : true ) );
      } else if ( requestRevision > serverRevision ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // Validate the location
      location = ( OperatorLocation )ISymphonyServer.getLocations().get( request.getParameter( "location" ) );

      if ( location == null ) {
         return replyAuthFailure( "Login Failed: Location Not Found", "0081" );
      }

      // Validate the tenant
      tenant = location.getTenant( request.getParameter( "tenant" ) );

      if ( tenant == null ) {
         return replyAuthFailure( "Login Failed: Tenant Not Found", "0080" );
      }

      // Check the tenants license.
      if ( !tenant.getLicense().isValid() ) {
         return replyAuthFailure( "Login Failed: Tenant Deactivated", "0079" );
      }

      // Validate the username/password
      profile = ( Profile )tenant.getGroups().get( request.getParameter( "login" ) );

      if ( profile == null ) {
         return replyAuthFailure( "Login Failed: Profile Not Found", "0078" );
      }

      if ( !profile.checkPassword( request.getParameter( "password" ) ) ) {
         return replyAuthFailure( "Login Failed: Invalid password", "0078" );
      }

      if ( !location.isConnected() ) {
         // The specified location is not connected.
         return replyAuthFailure( "Login Failed: Asterisk server not connected", "0114" );
      } else if ( Config.settings.vendorName.equals( "star2star" ) && ( ( ISymphonyServer.getRemoteServer() == null ) || !ISymphonyServer.getRemoteServer().isConnected() ) ) {
         // The remote server is not connected.
         return replyAuthFailure( "Login Failed: Asterisk server not connected", "0114" );
      }

      // Check the tenants license expiration
      if ( tenant.getLicense().getExpiration().after( new Date( 0L ) ) && !( new Date( Long.parseLong( request.getParameter( "clientDate" ) ) ).before( tenant.getExpirationDate() ) ) ) {
         // Tenant license has expired, so uninstall it.
         Logger.log( "License has expired. Uninstalling tenant license \"" + tenant.getTenantName() + "\"", 0 );
         tenant.uninstallLicense();

         return replyAuthFailure( "Login Failed: Tenant license experation has been reached.", "0076" );
      }

      switch ( loginResultSwitchTable()[tenant.acquireClientLicense( connection.getSocket(), profile.getClientType() ).ordinal()] ) {
      case 2:
         return replyAuthFailure( "Login Failed: Tenant client limit reached.", "0077" );

      case 3:
         String errorCode = null;

         switch ( clientTypeSwitchTable()[profile.getClientType().ordinal()] ) {
         case 1:
            errorCode = "0115";
            break;

         case 2:
            errorCode = "0116";
            break;

         case 3:
            errorCode = "0117";
            break;
         }

         return replyAuthFailure( "Login Failed: Tenant client type limit reached.", errorCode );
      }

      Logger.log( "Login Successful.", 0 );

      authState = AuthState.CLIENT_AUTHENTICATED;
      location.getConnectionMonitor().trackConnection( profile, connection );

      return buildAuthReply( true, tenant.getLicenseDescription(), false );
   }

   private ChannelSession handleAdminLogin( Request request ) {
      Logger.log( "Admin Login Attempt: IP:" + connection.getSocket().getInetAddress().toString() + " Admin Type:" + request.getParameter( "adminType" ) + " Location:" + request.getParameter( "location" ) + " Tenant:" + request.getParameter( "tenant" ) + " UserName:" + request.getParameter( "userName" ) + " Password:" + "********" + " Revision:" + request.getParameter( "revision" ) + " CompanyId:" + request.getParameter( "companyId" ), 0 );

      if ( ! request.getParameter( "companyId" ).equals( ProductInfo.editionCode ) ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      // Parse revision numbers from version strings.
      int requestRevision;
      int serverRevision;

      try {
         requestRevision = Integer.parseInt( request.getParameter( "revision" ) );
         serverRevision = Integer.parseInt( ProductInfo.buildNumber );
      } catch ( NumberFormatException nfe ) {
         return replyAuthFailure( "Login Failed: Invalid revision string while checking server client revision.", "0081" );
      }

      if ( requestRevision < serverRevision ) {
         return buildUpdateReply( "Login Failed: Version out of date.", "update", Config.settings.updateRevision, false );
      } else if ( requestRevision > serverRevision ) {
         return replyAuthFailure( "Login Failed: Server does not support this client.", "0082" );
      }

      String adminType = request.getParameter( "adminType" );
      AccessLevel level = null;

      if ( adminType.equals( "system" ) ) {
         level = AccessLevel.SYSTEM;

         if ( !Config.settings.systemAdmin.userName.equals( request.getParameter( "userName" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid userName", "0078" );
         }

         if ( !Config.settings.systemAdmin.password.equals( request.getParameter( "password" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid password", "0078" );
         }
      } else if ( adminType.equals( "location" ) ) {
         // Validate the location
         level = AccessLevel.LOCATION;
         location = ( OperatorLocation )ISymphonyServer.getLocations().get( request.getParameter( "location" ) );

         if ( location == null ) {
            return replyAuthFailure( "Login Failed: Location Not Found", "0083" );
         }

         if ( !location.getServerName().equals( request.getParameter( "password" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid password", "0083" );
         }
      } else if ( adminType.equals( "tenant" ) ) {
         // Validate the location
         level = AccessLevel.TENANT;
         location = ( OperatorLocation )ISymphonyServer.getLocations().get( request.getParameter( "location" ) );

         if ( location == null ) {
            return replyAuthFailure( "Login Failed: Location Not Found", "0084" );
         }

         // Validate the tenant
         tenant = location.getTenant( request.getParameter( "tenant" ) );

         if ( tenant == null ) {
            return replyAuthFailure( "Login Failed: Tenant Not Found", "0084" );
         }

         if ( !tenant.getContextName().equals( request.getParameter( "password" ) ) ) {
            return replyAuthFailure( "Login Failed: Invalid password", "0084" );
         }
      } else {
         return replyAuthFailure( "Invalid admin type.", "0085" );
      }

      Logger.log( "Login Successful.", 0 );

      authState = AuthState.ADMIN_AUTHENTICATED;
      accessLevel = level;
      ISymphonyServer.adminSessions.bindClient( location, tenant, level, connection );

      return buildAuthReply( true, "", false );
   }

   private Reply listLocations( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      Enumeration locations = null;

      switch ( accessLevelSwitchTable()[accessLevel.ordinal()] ) {
      case 1: // SYSTEM
         locations = Config.settings.locationConfigs.elements();

         while ( locations.hasMoreElements() ) {
            LocationConfig location = ( LocationConfig )locations.nextElement();

            reply.add( "location", fields, new String[] { location.name } );
         }

         break;

      case 2: // LOCATION
      case 3: // TENANT
         reply.add( "location", fields, new String[] { this.location.getLocationName() } );

         break;
      }

      return reply;
   }

   private Reply listTenants( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      Enumeration tenants = null;
      LocationConfig location = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         switch ( accessLevelSwitchTable()[accessLevel.ordinal()] ) {
         case 1: // SYSTEM
         case 2: // LOCATION
            tenants = location.tenants.elements();

            while ( tenants.hasMoreElements() ) {
               Tenant tenant = ( Tenant )tenants.nextElement();

               reply.add( "tenant", fields, new String[] { tenant.name } );
            }

            break;

         case 3: // TENANT
            if ( location.name.equals( this.location.getLocationName() ) ) {
               reply.add( "tenant", fields, new String[] { this.tenant.getTenantName() } );
            }

            break;
         }
      }

      return reply;
   }

   private Reply listStatuses( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration statuses = tenant.directories.elements();

            while ( statuses.hasMoreElements() ) {
               ExtensionStatus status = ( ExtensionStatus )statuses.nextElement();

               reply.add( "status", fields, new String[] { status.name } );
            }
         }
      }

      return reply;
   }

   private Reply listExtensions( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name", "number" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration extensions = tenant.extensions.elements();

            while ( extensions.hasMoreElements() ) {
               ExtensionData extension = ( ExtensionData )extensions.nextElement();

               reply.add( "extension", fields, new String[] { extension.name, extension.number } );
            }
         }
      }

      return reply;
   }

   private Reply listQueues( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration queues = tenant.agents.elements();

            while ( queues.hasMoreElements() ) {
               QueuePermission queue = ( QueuePermission )queues.nextElement();

               reply.add( "queue", fields, new String[] { queue.name } );
            }
         }
      }

      return reply;
   }

   private Reply listMeetMeRooms( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration rooms = tenant.parkingLots.elements();

            while ( rooms.hasMoreElements() ) {
               MeetMeRoom2 room = ( MeetMeRoom2 )rooms.nextElement();

               reply.add( "meetMeRoom", fields, new String[] { room.name } );
            }
         }
      }

      return reply;
   }

   private Reply listProfiles( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String fields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            Enumeration colorSets = tenant.voicemailBoxes.elements();

            while ( colorSets.hasMoreElements() ) {
               ColorSet colorSet = ( ColorSet )colorSets.nextElement();

               reply.add( "profile", fields, new String[] { colorSet.name } );
            }
         }
      }

      return reply;
   }

   private Reply getExtension( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      LocationConfig location = null;
      Tenant tenant = null;
      ExtensionData extension = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            extension = ( ExtensionData )tenant.extensions.get( request.getParameter( "extension" ) );

            if ( extension != null ) {
               if ( ( accessLevel != AccessLevel.TENANT || ( location.name.equals( this.location.getLocationName() ) && tenant.name.equals( this.tenant.getTenantName() ) ) ) && ( accessLevel != AccessLevel.LOCATION || location.name.equals( this.location.getLocationName() ) ) ) {
                  reply.add( "name", extension.name );
                  reply.add( "peerName", extension.peerName );
                  reply.add( "alternateOriginationMethod", extension.alternateOriginationMethod );
                  reply.add( "voiceMailBox", extension.voiceMailBox );
                  reply.add( "voiceMailBoxContext", extension.voiceMailBoxContext );
                  reply.add( "cellPhoneNumber", extension.cellPhoneNumber );
                  reply.add( "email", extension.email );
                  reply.add( "deviceUserMode", String.valueOf( location.deviceUserMode ) );
                  reply.add( "originatingContext", extension.originatingContext );
                  reply.add( "redirectingContext", extension.redirectingContext );
                  reply.add( "agentLoginContext", extension.agentLoginContext );
                  reply.add( "agentLoginInterface", extension.agentLoginInterface );
                  reply.add( "agentLoginName", extension.agentLoginName );
                  reply.add( "agentLoginPenalty", String.valueOf( extension.agentLoginPenalty ) );
                  reply.add( "musicOnHoldClass", extension.musicOnHoldClass );
                  reply.add( "autoAnswer", String.valueOf( extension.autoAnswer ) );

                  Iterator agents = extension.agentNames.iterator();

                  while ( agents.hasNext() ) {
                     reply.add( "agent", new String[] { "agent" }, new String[] { ( String )agents.next() } );
                  }
               } else {
                  reply.add( "name", "" );
                  reply.add( "peerName", "" );
                  reply.add( "alternateOriginationMethod", "" );
                  reply.add( "voiceMailBox", "" );
                  reply.add( "voiceMailBoxContext", "" );
                  reply.add( "cellPhoneNumber", "" );
                  reply.add( "email", "" );
                  reply.add( "agent", "" );
                  reply.add( "deviceUserMode", "false" );
                  reply.add( "originatingContext", "" );
                  reply.add( "redirectingContext", "" );
                  reply.add( "agentLoginContext", "" );
                  reply.add( "agentLoginInterface", "" );
                  reply.add( "agentLoginName", "" );
                  reply.add( "agentLoginPenalty", "0" );
                  reply.add( "musicOnHoldClass", "" );
                  reply.add( "autoAnswer", "false" );
               }
            }
         }
      }

      return reply;
   }

   private Reply getProfile( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      LocationConfig location = null;
      Tenant tenant = null;
      ColorSet colorSet = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            colorSet = ( ColorSet )tenant.voicemailBoxes.get( request.getParameter( "profile" ) );

            if ( colorSet != null ) {
               if ( ( accessLevel != AccessLevel.TENANT || ( location.name.equals( this.location.getLocationName() ) && tenant.name.equals( this.tenant.getTenantName() ) ) ) && ( accessLevel != AccessLevel.LOCATION || location.name.equals( this.location.getLocationName() ) ) ) {
                  reply.add( "password", colorSet.password );
                  reply.add( "jabberHost", colorSet.jabberHost );
                  reply.add( "jabberDomain", colorSet.jabberDomain );
                  reply.add( "jabberResource", colorSet.jabberResource );
                  reply.add( "jabberPort", ( colorSet.jabberPort != -1 ) ? String.valueOf( colorSet.jabberPort ) : "" );
                  reply.add( "jabberUserName", colorSet.jabberUserName );
                  reply.add( "jabberPassword", colorSet.jabberPassword );
                  reply.add( "canViewEveryone", String.valueOf( colorSet.canViewEveryone ) );
                  reply.add( "chanSpyBarge", String.valueOf( colorSet.chanSpyBarge ) );
                  reply.add( "unregisteredColor", colorSet.unregisteredColor.toString() );
                  reply.add( "registeredColor", colorSet.registeredColor.toString() );
                  reply.add( "ringingColor", colorSet.ringingColor.toString() );
                  reply.add( "pendingColor", colorSet.pendingColor.toString() );
                  reply.add( "localLinkedColor", colorSet.localLinkedColor.toString() );
                  reply.add( "outsideLinkedColor", colorSet.outsideLinkedColor.toString() );
                  reply.add( "queueLinkedColor", colorSet.queueLinkedColor.toString() );
                  reply.add( "edition", colorSet.edition.toString() );

                  String fields[] = { "extNumber" };

                  for ( int i = 0; i < colorSet.extensions.size(); i++ ) {
                     reply.add( "extension", fields, new String[] { ( String )colorSet.extensions.get( i ) } );
                  }
               } else {
                  reply.add( "password", "" );
                  reply.add( "jabberHost", "" );
                  reply.add( "jabberDomain", "" );
                  reply.add( "jabberResource", "" );
                  reply.add( "jabberPort", "" );
                  reply.add( "jabberUserName", "" );
                  reply.add( "jabberPassword", "" );
                  reply.add( "canViewEveryone", "true" );
                  reply.add( "chanSpyBarge", "true" );
                  reply.add( "unregisteredColor", "" );
                  reply.add( "registeredColor", "" );
                  reply.add( "ringingColor", "" );
                  reply.add( "pendingColor", "" );
                  reply.add( "localLinkedColor", "" );
                  reply.add( "outsideLinkedColor", "" );
                  reply.add( "queueLinkedColor", "" );
                  reply.add( "edition", "PERSONAL" );
               }
            }
         }
      }

      return reply;
   }

   private Reply getAccessRights( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String selfFields[] = PermissionFormatter.selfFields;
      String extensionFields[] = PermissionFormatter.extensionFields;
      String parkingLotFields[] = PermissionFormatter.parkingLotFields;
      String queueFields[] = PermissionFormatter.queueFields;
      String meetMeRoomFields[] = PermissionFormatter.meetMeRoomFields;
      String selfValues[] = new String[ selfFields.length ];
      String extensionValues[] = new String[ extensionFields.length ];
      String parkingLotValues[] = new String[ parkingLotFields.length ];
      String queueValues[] = new String[ queueFields.length ];
      String meetMeRoomValues[] = new String[ meetMeRoomFields.length ];

      if ( accessLevel == AccessLevel.TENANT || accessLevel == AccessLevel.LOCATION ) {
         for ( int i = 0; i < selfFields.length; i++ ) {
            selfValues[ i ] = String.valueOf( false );
         }

         reply.add( "self", selfFields, selfValues );

         for ( int i = 0; i < extensionFields.length; i++ ) {
            extensionValues[ i ] = String.valueOf( false );
         }

         reply.add( "extension", extensionFields, extensionValues );

         for ( int i = 0; i < parkingLotFields.length; i++ ) {
            parkingLotValues[ i ] = String.valueOf( false );
         }

         reply.add( "parkingLot", parkingLotFields, parkingLotValues );

         for ( int i = 0; i < queueFields.length; i++ ) {
            queueValues[ i ] = String.valueOf( false );
         }

         reply.add( "queue", queueFields, queueValues );

         for ( int i = 0; i < meetMeRoomFields.length; i++ ) {
            meetMeRoomValues[ i ] = String.valueOf( false );
         }

         reply.add( "meetMeRoom", meetMeRoomFields, meetMeRoomValues );
      } else {
         ConcurrentHashMap self = Config.accessSettings.selfAccess;

         for ( int i = 0; i < selfFields.length; i++ ) {
            selfValues[ i ] = String.valueOf( ( ( SettingValue )self.get( selfFields[ i ] ) ).value );
         }

         reply.add( "self", selfFields, selfValues );

         ConcurrentHashMap extensions = Config.accessSettings.extensionAccess;

         for ( int i = 0; i < extensionFields.length; i++ ) {
            extensionValues[ i ] = String.valueOf( ( ( SettingValue )extensions.get( extensionFields[ i ] ) ).value );
         }

         reply.add( "extension", extensionFields, extensionValues );

         ConcurrentHashMap parkingLots = Config.accessSettings.parkingLotAccess;

         for ( int i = 0; i < parkingLotFields.length; i++ ) {
            parkingLotValues[ i ] = String.valueOf( ( ( SettingValue )parkingLots.get( parkingLotFields[ i ] ) ).value );
         }

         reply.add( "parkingLot", parkingLotFields, parkingLotValues );

         ConcurrentHashMap queues = Config.accessSettings.queueAccess;

         for ( int i = 0; i < queueFields.length; i++ ) {
            queueValues[ i ] = String.valueOf( ( ( SettingValue )queues.get( queueFields[ i ] ) ).value );
         }

         reply.add( "queue", queueFields, queueValues );

         ConcurrentHashMap meetMeRooms = Config.accessSettings.meetMeRoomAccess;

         for ( int i = 0; i < meetMeRoomFields.length; i++ ) {
            meetMeRoomValues[ i ] = String.valueOf( ( ( SettingValue )meetMeRooms.get( meetMeRoomFields[ i ] ) ).value );
         }

         reply.add( "meetMeRoom", meetMeRoomFields, meetMeRoomValues );
      }

      return reply;
   }

   private Reply listPermissionGroups( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      String permissionGroupFields[] = { "name" };
      LocationConfig location = null;
      Tenant tenant = null;

      location = ( LocationConfig )Config.settings.locationConfigs.get( request.getParameter( "location" ) );

      if ( location != null ) {
         tenant = ( Tenant )location.tenants.get( request.getParameter( "tenant" ) );

         if ( tenant != null ) {
            if ( ( accessLevel == AccessLevel.TENANT && ( !location.name.equals( this.location.getLocationName() ) || !tenant.name.equals( this.tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !location.name.equals( this.location.getLocationName() ) ) ) {
               return reply;
            }

            for ( PermissionGroup2 group : ( CopyOnWriteArrayList<PermissionGroup2> )Config.accessSettings.permissionGroups ) {
               if ( group.location.equals( location.name ) && group.tenant.equals( tenant.name ) ) {
                  reply.add( "permissionGroup", permissionGroupFields, new String[] { group.name } );
               }
            }
         }
      }

      return reply;
   }

   private Reply listPermissionGroupMembers( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      boolean foundPermissionGroup = false;
      PermissionGroup2 permissionGroup = null;

      for ( PermissionGroup2 group : ( CopyOnWriteArrayList<PermissionGroup2> )Config.accessSettings.permissionGroups ) {
         permissionGroup = group;

         if ( permissionGroup.location.equals( request.getParameter( "location" ) ) && permissionGroup.tenant.equals( request.getParameter( "tenant" ) ) && permissionGroup.name.equals( request.getParameter( "permissionGroup" ) ) ) {
            foundPermissionGroup = true;
            break;
         }
      }

      if ( foundPermissionGroup ) {
         if ( ( accessLevel == AccessLevel.TENANT && ( !permissionGroup.location.equals( location.getLocationName() ) || !permissionGroup.tenant.equals( tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !permissionGroup.location.equals( location.getLocationName() ) ) ) {
            return reply;
         }

         String groupMemberFields[] = { "name" };
         Iterator members = permissionGroup.devices.iterator();

         while ( members.hasNext() ) {
            GroupMember member = ( GroupMember )members.next();

            reply.add( "member", groupMemberFields, new String[] { member.name } );
         }
      }

      return reply;
   }

   private Reply getPermissionGroupAccess( Request request ) {
      Reply reply = new Reply( request.getName() + "Reply" );
      boolean foundPermissionGroup = false;
      PermissionGroup2 permissionGroup = null;

      for ( PermissionGroup2 group : ( CopyOnWriteArrayList<PermissionGroup2> )Config.accessSettings.permissionGroups ) {
         permissionGroup = group;

         if ( permissionGroup.location.equals( request.getParameter( "location" ) ) && permissionGroup.tenant.equals( request.getParameter( "tenant" ) ) && permissionGroup.name.equals( request.getParameter( "permissionGroup" ) ) ) {
            foundPermissionGroup = true;
            break;
         }
      }

      if ( foundPermissionGroup ) {
         String selfFields[] = PermissionFormatter.selfFields;
         String selfValues[] = new String[ selfFields.length ];

         if ( ( accessLevel == AccessLevel.TENANT && ( !permissionGroup.location.equals( location.getLocationName() ) || !permissionGroup.tenant.equals( tenant.getTenantName() ) ) ) || ( accessLevel == AccessLevel.LOCATION && !permissionGroup.location.equals( location.getLocationName() ) ) ) {
            for ( int i = 0; i < selfFields.length; i++ ) {
               selfValues[ i ] = String.valueOf( false );
            }

            reply.add( "self", selfFields, selfValues );

            return reply;
         }

         ConcurrentHashMap groupSelf = permissionGroup.properties;

         for ( int i = 0; i < selfFields.length; i++ ) {
            selfValues[ i ] = String.valueOf( ( ( SettingValue )groupSelf.get( selfFields[ i ] ) ).value );
         }

         reply.add( "self", selfFields, selfValues );
      }

      return reply;
   }
}
