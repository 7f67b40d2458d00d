package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Command Center Service handler thread
 */
public final class PermissionCommandThread extends Thread {
	/** Active connection */
	private CliServer connection = null;
	/** Client socket */
	private Socket socket = null;
	/** Output stream */
	private PrintWriter writer = null;
	/** Input stream */
	private BufferedReader reader = null;
	/** Session mode */
	private ObjectType mode = null;
	/** Current editor target */
	private String target = "";
	/** Property list */
	private ConcurrentHashMap properties = null;
	/** Session context */
	private ConcurrentHashMap context = null;
	/** True if a new object is being added rather than an existing one edited */
	private boolean editing = false;
	/** True if any property has been modified since opening the editor */
	private boolean isModified = false;

	/**
	 * Cached switch tables for enumeration ordinals
	 */
	private static int[] commandOrdinals;
	/**
	 * Static, so one copy is shared by every handler thread.
	 */
	private static int[] modeOrdinals;
	private static int[] commandOrdinals2;
	private static int[] attributeCases;

	/**
	 * Check the required properties, then save the object being edited
	 * 
	 */
	private String nextCommand() {
		// Reply with the first required property that has a blank value
		for (Enumeration keys = properties.keys(); keys.hasMoreElements(); ) {
			// Every key is expected to be a PanelSetting and every value a PermissionSetting with
			// a non-null value. Any other entry fails the cast or the equals call.
			PanelSetting name = (PanelSetting)keys.nextElement();
			PermissionSetting property = (PermissionSetting)this.properties.get(name);
			// Only an exactly empty string counts as blank; a value made of spaces passes. The
			// map's enumeration order is not fixed, so when several required values are blank,
			// which one is reported can vary between runs.
			if (property.required && property.value.equals(""))
				return formatError("The property \"" + name.toString().toLowerCase() + "\" cannot be blank", true);
		}
		
		// Save according to the type of object being edited
		String ret = "";
		// The case labels are the values objectTypeOrdinals() maps each mode's ordinal to, not the
		// ordinals themselves. Adding or reordering ObjectType constants has to keep that table in
		// step, or a mode will land in the wrong save branch or in default.
		switch (objectTypeOrdinals()[this.mode.ordinal()]) 
		{
		case 1:
				// Upload changed settings to server
			var properties = (PermissionCommandThread)this;
				ConcurrentHashMap agentImageRes = null;
				
				// Each of the twelve button flags is sent under its own key. Remote host, port,
				// login and password are sent only for one product type; for all others those four
				// arguments are empty strings.
				agentImageRes = new ConcurrentHashMap();
				// new Boolean(String) is true only for the text "true" in any letter case. Any
				// other text gives false.
				agentImageRes.put("holdExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.HOLD_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("parkExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.PARK_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("recordExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.RECORD_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("hangupExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.HANGUP_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("cellPhoneExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.CELL_PHONE_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("voiceMailExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("agentExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.AGENT_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("emailExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.EMAIL_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("chatExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.CHAT_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("muteExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.MUTE_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("bargeExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.BARGE_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("doNotDisturbExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.DO_NOT_DISTURB_EXTENSION_BUTTON_ENABLED)).value));
				
				// Save final changes to server
				ret = ServerConfig.settingsLoader.productType.equals("star2star")
					? properties.toErrorMessage(OperatorPanelCommands.updateServerSettings
						(
							 ((PermissionSetting)properties.properties.get(PanelSetting.CLIENT_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CLI_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.HTTP_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.USERNAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.UPDATE_SITE_URL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REMOTE_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REMOTE_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REMOTE_LOGIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REMOTE_PASSWORD)).value,
							 agentImageRes
						)
					)
					: properties.toErrorMessage(OperatorPanelCommands.updateServerSettings
						(
							 ((PermissionSetting)properties.properties.get(PanelSetting.CLIENT_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CLI_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.HTTP_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.USERNAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.UPDATE_SITE_URL)).value, "", "", "", "",
							 agentImageRes
						)
					);
				// Flags are cleared only on success. A failed save leaves the editor marked as
				// editing and modified, so the same save can be retried.
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
		case 2:
				// Upload changes to server
			properties = (PermissionCommandThread)this;
				// editing is true when a new object is being added, as the field comment says.
				// This branch adds, and the else branch renames and updates an existing entry.
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addServer
						(
							 ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_LOGIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATE_TIMEOUT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_DOMAIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_RESOURCE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PORT)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.MASK_JABBER_USER_NAME_WITH_PROFILE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.LOG_JABBER_MESSAGES)).value).booleanValue(), ((PermissionSetting)properties.properties.get(PanelSetting.ADMIN_PASSWORD)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.DEVICE_USER_MODE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.FORCE_DND)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.RELOAD_ON_DIAL_PLAN_RELOAD)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.FORCE_CLIENT_UPDATE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.USE_VOICE_MAIL_AGENT)).value).booleanValue(), ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_USER_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_DIRECTORY)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.CONF_BRIDGE)).value).booleanValue(), new ConcurrentHashMap()
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameServer(properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// ret is still empty here when the name did not change. The update therefore
					// runs both after a successful rename and when no rename was needed, and any
					// rename error skips it.
					if (ret.equals(""))
					{
						// Perform server update if no error occured. Name is locked during previous renaming step
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						// target is moved to the new name before this call. If the update then
						// fails, the next save compares against the renamed entry and does not try
						// the rename again.
						ret = properties.toErrorMessage(OperatorPanelCommands.updateServer
							(
								 ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_LOGIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATE_TIMEOUT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_DOMAIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_RESOURCE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PORT)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.MASK_JABBER_USER_NAME_WITH_PROFILE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.LOG_JABBER_MESSAGES)).value).booleanValue(), ((PermissionSetting)properties.properties.get(PanelSetting.ADMIN_PASSWORD)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.DEVICE_USER_MODE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.FORCE_DND)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.RELOAD_ON_DIAL_PLAN_RELOAD)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.FORCE_CLIENT_UPDATE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.USE_VOICE_MAIL_AGENT)).value).booleanValue(), ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_USER_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_DIRECTORY)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.CONF_BRIDGE)).value).booleanValue(), null
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 3:
				// Upload changes to server
			properties = (PermissionCommandThread)this;
				// The location comes from the session context, not from the edited properties. The
				// context must hold "location" before saving.
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addLocation
						(
							(String )properties.context.get("location"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ADMIN_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REDIRECTING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_CLASS)).value,
							Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.NATIVE_ASSISTED_TRANSFER)).value), ((PermissionSetting)properties.properties.get(PanelSetting.RECORD_FILE_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.RECORD_FILE_EXTENSION)).value, Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.MIX_MODE)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PAGE_STATUS_ENABLED)).value), ((PermissionSetting)properties.properties.get(PanelSetting.PAGE_CONTEXT)).value,
							Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.RINGING_STATUS_ENABLED)).value), ((PermissionSetting)properties.properties.get(PanelSetting.OUTSIDE_LINE_NUMBER)).value
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameExtension((String )properties.context.get("location"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// Same rule as for servers: an unchanged name leaves ret empty, so the update
					// runs, while a rename error skips it.
					if (ret.equals(""))
					{
						// Perform update if no error occured. Name is locked during previous renaming step
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						ret = properties.toErrorMessage(OperatorPanelCommands.updateLocation
							(
								(String )properties.context.get("location"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ADMIN_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REDIRECTING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_CLASS)).value,
								Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.NATIVE_ASSISTED_TRANSFER)).value), ((PermissionSetting)properties.properties.get(PanelSetting.RECORD_FILE_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.RECORD_FILE_EXTENSION)).value, Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.MIX_MODE)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PAGE_STATUS_ENABLED)).value), ((PermissionSetting)properties.properties.get(PanelSetting.PAGE_CONTEXT)).value,
								Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.RINGING_STATUS_ENABLED)).value), ((PermissionSetting)properties.properties.get(PanelSetting.OUTSIDE_LINE_NUMBER)).value
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 4:
				// Upload changes to server
			properties = (PermissionCommandThread)this;
				if (properties.editing)
				{
					// Add a new entry to the list and return empty reference if successful
					String accountGuid = "";
					// The origination location id is read only when getProductName() returns a
					// non-empty name. Otherwise the new extension is sent without it.
					if(!ISymphonyServer.getProductName().equals(""))
					{
						accountGuid = ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATION_LOCATION_ID)).value;
					}
					// Location and tenant both come from the session context and are cast to
					// String. The context must hold both before saving.
					ret = properties.toErrorMessage(OperatorPanelCommands.addExtensionDetails
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PEER)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ALT_ORIGINATION_METHOD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CELL_PHONE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EMAIL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REDIRECTING_CONTEXT)).value,
							((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_INTERFACE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_PENALTY)).value,
							((PermissionSetting)properties.properties.get(PanelSetting.ACCOUNT_CODE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_CLASS)).value,
							Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.AUTO_ANSWER)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.SET_PENALTY_ON_AGENT_LOGIN)).value), accountGuid, new CopyOnWriteArrayList()
						)
					);
				} else 
				{
					// Extensions are keyed by EXTENSION_VAL, not NAME. Changing only the display
					// name never triggers a rename.
					var agentExtensions = new CopyOnWriteArrayList();
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameCallerEntry((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value));
					// The lookup and update below run only when no rename was needed or the rename
					// succeeded.
					if (ret.equals(""))
					{
						ServerSettings server;
						LocationConfig location;
						TenantConfig tenant;
						Extension2 extension;
						
						agentExtensions = new CopyOnWriteArrayList();
						server = ServerConfig.settingsLoader;
						// Save the agent login list from the caller entry to preserve it
						if ((location = (LocationConfig)server.locationConfigs.get((String )properties.context.get("location"))) == null || (tenant = (TenantConfig)location.subEntries.get((String )properties.context.get("tenant"))) == null || (extension = (Extension2)tenant.extensionConfigs.get(properties.target)) == null)
							return properties.formatError("Profile \"" + properties.target + "\" not found", true);
					
						// Copying carries the existing agent login list into the update, since
						// none of the edited properties hold it. The copy is a separate list from
						// the one held by the extension.
						agentExtensions = new CopyOnWriteArrayList(extension.agentExtensions);
						// Perform caller entry update if no error occured. Name is locked during previous renaming step
						String accountGuid = "";
						// Same rule as when adding: the origination location id is sent only when
						// a product name is set.
						if(!ISymphonyServer.getProductName().equals(""))
						{
							accountGuid = ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATION_LOCATION_ID)).value;
						}
						// target follows the new extension value only after the lookup above has
						// used the old one.
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value;
						ret = properties.toErrorMessage(OperatorPanelCommands.updateExtensionDetails
							(
									(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PEER)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ALT_ORIGINATION_METHOD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CELL_PHONE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EMAIL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REDIRECTING_CONTEXT)).value,
									((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_INTERFACE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_PENALTY)).value,
									((PermissionSetting)properties.properties.get(PanelSetting.ACCOUNT_CODE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_CLASS)).value,
									Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.AUTO_ANSWER)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.SET_PENALTY_ON_AGENT_LOGIN)).value), accountGuid, agentExtensions
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 5:
				// Upload changes to server
			properties = (PermissionCommandThread)this;
				// For one product name, the edition is converted with AccountType.valueOf on the
				// upper-cased EDITION value. That call throws IllegalArgumentException if no
				// constant matches. For every other product name, PERSONAL is sent and EDITION is
				// ignored.
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addChannel
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_DOMAIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_RESOURCE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_USER_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CAN_VIEW_EVERYONE_DIRECTORY)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CHAN_SPY_BARGE)).value, ISymphonyServer.getProductName().equals("star2star") ? AccountType.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.EDITION)).value.toUpperCase()) : AccountType.PERSONAL, ((PermissionSetting)properties.properties.get(PanelSetting.UNREGISTERED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REGISTERED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.RINGING_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PENDING_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.LOCAL_LINKED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.OUTSIDE_LINKED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.QUEUE_LINKED_COLOR)).value, new CopyOnWriteArrayList()
						)
					);
				else 
				{
					var users = new CopyOnWriteArrayList();
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameChannel((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// The lookup and update below run only when no rename was needed or the rename
					// succeeded.
					if (ret.equals(""))
					{
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						// Save the user list from the original profile detail entry to preserve it
					
						ServerSettings server;
						LocationConfig location;
						TenantConfig tenant;
						Profile2 profile;
						
						users = new CopyOnWriteArrayList();
						server = ServerConfig.settingsLoader;
						// Here target has already been set to the new name, so the profile is
						// looked up in scheduleConfigs under the renamed key. A missing location,
						// tenant or profile returns an error without clearing the editing flags.
						if ((location = (LocationConfig)server.locationConfigs.get((String )properties.context.get("location"))) == null || (tenant = (TenantConfig)location.subEntries.get((String )properties.context.get("tenant"))) == null || (profile = (Profile2)tenant.scheduleConfigs.get(properties.target)) == null)
							return properties.formatError("Profile \"" + properties.target + "\" not found", true);
						// Copying carries the existing user list into the update, since none of
						// the edited properties hold it.
						users = new CopyOnWriteArrayList(profile.profileExtensions);
						// Perform profile detail entry update if no error occured. Name is locked if renaming fails
						ret = properties.toErrorMessage(OperatorPanelCommands.setChannelOptions((String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_DOMAIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_RESOURCE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_USER_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CAN_VIEW_EVERYONE_DIRECTORY)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CHAN_SPY_BARGE)).value, ISymphonyServer.getProductName().equals("star2star") ? AccountType.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.EDITION)).value.toUpperCase()) : AccountType.PERSONAL, ((PermissionSetting)properties.properties.get(PanelSetting.UNREGISTERED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REGISTERED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.RINGING_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PENDING_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.LOCAL_LINKED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.OUTSIDE_LINKED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.QUEUE_LINKED_COLOR)).value, users
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 6:
				// Upload changes to server
			properties = (PermissionCommandThread)this;
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addRouteRule
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.QUEUE_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CONTEXT)).value, new ConcurrentHashMap()
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameRoutingEntry((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// As in the other branches, the options are saved under the new name only
					// after any rename has succeeded.
					if (ret.equals(""))
					{
						// Perform routing entry update if no error occured. Name is locked if renaming fails
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						ret = properties.toErrorMessage(OperatorPanelCommands.setRouteOptions
							(
								(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.QUEUE_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CONTEXT)).value, null
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 7:
				// Upload changes to server
			properties = (PermissionCommandThread)this;
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addMailbox
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ROOM_NUMBER)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CONTEXT)).value, Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PREDEFINED)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.ANNOUNCE_USER_COUNT)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.ANNOUNCE_USER_JOIN_LEAVE)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_FOR_SINGLE_USER)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.DISABLE_JOIN_LEAVE_NOTIFICATION)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.EXIT_ROOM_VIA_POUND)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.RECORD)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PRESENT_MENU_VIA_STAR)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PEER_ORIGINATE)).value)
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameMailbox((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// As in the other branches, the options are saved under the new name only
					// after any rename has succeeded.
					if (ret.equals(""))
					{
						// Perform mailbox update if no error occured. Name is locked if renaming fails
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						ret = properties.toErrorMessage(OperatorPanelCommands.setMailboxOptions
							(
								(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ROOM_NUMBER)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CONTEXT)).value, Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PREDEFINED)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.ANNOUNCE_USER_COUNT)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.ANNOUNCE_USER_JOIN_LEAVE)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_FOR_SINGLE_USER)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.DISABLE_JOIN_LEAVE_NOTIFICATION)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.EXIT_ROOM_VIA_POUND)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.RECORD)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PRESENT_MENU_VIA_STAR)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PEER_ORIGINATE)).value)
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 8:
				// Upload changes to server
			properties = (PermissionCommandThread)this;
		
				// For this type an existing entry can only be renamed; no other option is saved.
				// NAME is the only edited property sent when adding.
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(ServerOperations.addEntries((String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, new CopyOnWriteArrayList()));
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(ServerOperations.updateValue((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// target follows the new name only on success, so a failed rename keeps the
					// old key for the next attempt.
					if (ret.equals(""))
						// Keep the new name if no error occured
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 9:
				// Upload changes to server
			properties = (PermissionCommandThread)this;
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addAgent
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.TYPE)).value
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameAgentEntry((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// As in the other branches, the type change is sent only after any rename has
					// succeeded.
					if (ret.equals(""))
					{
						// Perform agent type change if no error occured. Name is locked if renaming fails
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						// TYPE is the only option saved for an existing agent, and it is sent
						// under the new name once any rename has succeeded.
						ret = properties.toErrorMessage(OperatorPanelCommands.setAgentState((String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.TYPE)).value));
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		// Modes mapped to 10 through 14 hand the whole save to their own methods. The
		// required-property check above still runs first, but the flag reset used by the other
		// branches does not happen here.
		case 10:
			return this.updatePermissions();
		case 11:
			return this.applyExtensionPermissions();
		case 12:
			return this.updateParkPermissions();
		case 13:
			return this.applyQueuePermissions();
		case 14:
			return this.applyMeetMePermissions();
		// Reached when the table maps the current mode to a value outside 1 to 14.
		default:
			return formatError("Invalid command. Type \"help\" for a list of commands", true);
		}
	}
		
}
