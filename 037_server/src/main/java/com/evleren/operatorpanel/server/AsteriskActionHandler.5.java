package com.evleren.operatorpanel.server;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.asteriskjava.AsteriskVersion;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.CallerId;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.action.AgentsAction;
import org.asteriskjava.manager.action.AtxferAction;
import org.asteriskjava.manager.action.CommandAction;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.action.ParkedCallsAction;
import org.asteriskjava.manager.action.QueueAddAction;
import org.asteriskjava.manager.action.QueueStatusAction;
import org.asteriskjava.manager.action.SipPeersAction;
import org.asteriskjava.manager.response.CommandResponse;

import com.evleren.operatorpanel.server.mailbox.Mailboxes;

public final class AsteriskActionHandler implements AsteriskServerListener, ManagerEventListener
{
	private DefaultAsteriskServer asteriskServer = null;
	private ManagerConnection managerConnection = null;
	private String serverHost = null;
	ConcurrentHashMap tenants = null;
	private String[] serverAddresses = null;
	String serverName = null;
	ServerEventListener listener = null;
	private String serverAddress = null;
	private String serverLabel = null;

	private boolean autoLogin = false;
	private boolean connected = false;

	private int timeoutMillis = 30000;

	boolean agentTracking = false;

	LinkedBlockingQueue eventQueue = null;
	
	private VoicemailWatcher voiceMailStorage = null;
	private boolean assignedMailBoxMode = false;

	private String separator = ",";

	private static String voiceMailContext = "c-x-operator-panel-voice-mail";
	private static String parkContext = "c-x-operator-panel-park";
	private static String listenToVoiceMailHeader = "c-x-operator-panel-listen-to-voice-mail";

	public final void setExtensionStatusNote(String tenantName, String extensionName, String statusNote, long statusTime)
	{
		DebugLog.log("Attempting to set extension status note. " + "Tenant:" + tenantName + " Extension:" + extensionName, 0);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension pbxExtension = tenant.getExtension(extensionName);
			if (pbxExtension != null)
			{
				pbxExtension.setStatusDetail(statusNote);
				pbxExtension.setStatusTime(statusTime);
				DebugLog.log("Set extension status note successful.", 0);
			}
			else
			{
				DebugLog.log("Set extension status note failed:could not find extension " + extensionName, 0);
			}
		}
		else
		{
			DebugLog.log("Set extension status note failed:could not find tenant " + tenantName, 0);
		}
	}

	public final void setParkedCallNote(String channelId, String note)
	{
		DebugLog.log("Attempting to set parked call note. " + "Channel: " + channelId, 0);

		Line parkedCall = listener.getParkedCall(channelId);
		if (parkedCall != null)
		{
			parkedCall.note = note;
			if (parkedCall.parkInfo.tenant == null)
			{
				DebugLog.log("Setting parked call note failed: No referring tenant", 0);
				return;
			}
			else
			{
				parkedCall.parkInfo.handler.setParkedCallNote(parkedCall.parkInfo.tenant.getName(), parkedCall.channel.getId(), note);
				DebugLog.log("Setting parked call note successful", 0);
			}
		}
		else
		{
			DebugLog.log("Setting parked call note failed:could not find parked call " + channelId, 0);
		}
	}

	public final void listenToVoiceMail(String tenantName, String originatingExtensionName, String mailBoxName, MailboxFolder folder, String id, PanelClient client)
	{
		DebugLog.log("Attempting to listen to voice mail. " + "Tenant:" + tenantName + " OriginatingExtension:" + originatingExtensionName + " MailBoxExtension:" + mailBoxName +" Folder:" + folder + " VoiceMailId:" + id, 0);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension originatingExtension = tenant.getExtension(originatingExtensionName);
			if (originatingExtension != null)
			{
				PbxExtension mailboxExtension = tenant.getExtension(mailBoxName);
				if (mailboxExtension != null)
				{					
					if (assignedMailBoxMode)
					{
						Mailboxes mailbox = mailboxExtension.getMailbox();
						if (mailbox != null)
						{
							VoiceMail msg = (VoiceMail) mailbox.getFolder(folder).get(id);
							if (msg != null)
							{
								ConcurrentHashMap originateChannelFlags = new ConcurrentHashMap();
								originateChannelFlags.put("XMLNamespaceVoiceMailPath", msg.fileName.replace(".txt", ""));
								
								if (folder == MailboxFolder.INBOX)
								{
									if (client.getExtensions().containsKey(originatingExtensionName))
									{
										DebugLog.log("Adding mark as read channel flags Id:" + id + " Extension:" + mailBoxName, 0);
										
										originateChannelFlags.put("XMLNamespaceVoiceMailMarkAsReadId", id);
										originateChannelFlags.put("XMLNamespaceVoiceMailMarkAsReadExtension", mailBoxName);
									}
								}
								
								sendOriginateAction(originatingExtension.getPeer(), originatingExtension.getCallAddress(), "432115", listenToVoiceMailHeader, 1, "Voicemail Listen", "", timeoutMillis, originatingExtension.isCallForwardEnabled(), originatingExtension.getDepartment(), originateChannelFlags, originatingExtension.getPeerIp());
							}
							else
							{
								DebugLog.log("Listen to voice mail failed:could not find voice mail " + id, 0);
							}
						}
						else
						{
							DebugLog.log("Listen to voice mail failed:extension does not have a mail box " + mailBoxName, 0);
						}
					}
					else
					{
						VoiceMailbox mailbox = mailboxExtension.getVoicemailInbox();
						if (mailbox != null)
						{
							ConcurrentHashMap voiceMailIdMap = null;
							
							String folderText = null;
							switch(folder)
							{
								case INBOX:
									voiceMailIdMap = mailbox.getInboxIdMap();
									folderText = "INBOX";
									break;
								case OLD:
									voiceMailIdMap = mailbox.getOldIdMap();
									folderText = "Old";
									break;
								case WORK:
									voiceMailIdMap = mailbox.getWorkIdMap();
									folderText = "Work";
									break;
								case FAMILY:
									voiceMailIdMap = mailbox.getFamilyIdMap();
									folderText = "Family";
									break;
								case FRIENDS:
									voiceMailIdMap = mailbox.getFriendsIdMap();
									folderText = "Friends";
									break;
								default:
									break;
							}

							if (voiceMailIdMap != null)
							{
								VoiceMail msg = (VoiceMail) voiceMailIdMap.get(id);
								if (msg != null)
								{
									ConcurrentHashMap originateChannelFlags = new ConcurrentHashMap();
									String voiceMailPath = voiceMailStorage.getDirectoryPath() + File.separator + mailbox.getContext() + File.separator + mailbox.getMailBox() + File.separator + folderText + File.separator + msg.fileName.replace(".txt", "");
									originateChannelFlags.put("XMLNamespaceVoiceMailPath", voiceMailPath);
									
									if (folder == MailboxFolder.INBOX)
									{
										if (client.getExtensions().containsKey(originatingExtensionName))
										{
											DebugLog.log("Adding mark as read channel flags Id:" + id + " Extension:" + mailBoxName, 0);
										
											originateChannelFlags.put("XMLNamespaceVoiceMailMarkAsReadId", id);
											originateChannelFlags.put("XMLNamespaceVoiceMailMarkAsReadExtension", mailBoxName);
										}
									}
									
									sendOriginateAction(originatingExtension.getPeer(), originatingExtension.getCallAddress(), "432115", listenToVoiceMailHeader, 1, "Voicemail Listen", "", timeoutMillis, originatingExtension.isCallForwardEnabled(), originatingExtension.getDepartment(), originateChannelFlags, originatingExtension.getPeerIp());
								}
								else
								{
									DebugLog.log("Listen to voice mail failed:could not find voice mail " + id, 0);
								}
							}
							else
							{
								DebugLog.log("Listen to voice mail failed:could not find voice mail " + id, 0);
							}
						}
						else
						{
							DebugLog.log("Listen to voice mail failed:extension does not have a mail box " + mailBoxName, 0);
						}
					}
				}
				else
				{
					DebugLog.log("Listen to voice mail failed:could not find mail box extension " + mailBoxName, 0);
				}
			}
			else
			{
				DebugLog.log("Listen to voice mail failed:could not find originating extension " + originatingExtensionName, 0);
			}
		}
		else
		{
			DebugLog.log("Listen to voice mail failed:could not find tenant " + tenantName, 0);
		}
	}

	public final void deleteVoiceMail(String tenantName, String extensionName, MailboxFolder folder, String id)
	{
		DebugLog.log("Attempting to delete voice mail. " + "Tenant:" + tenantName + " Extension:" + extensionName + " Folder:" + folder + " Id:" + id, 0);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension pbxExtension = tenant.getExtension(extensionName);
			if (pbxExtension != null)
			{
				if (assignedMailBoxMode)
				{
					Mailboxes mailbox = pbxExtension.getMailbox();
					if (mailbox != null)
					{
						VoiceMail msg = (VoiceMail) mailbox.getFolder(folder).get(id);
						if (msg != null)
						{
							DeleteVoiceMailTask task = new DeleteVoiceMailTask(this, msg);
							task.start();
						}
						else
						{
							DebugLog.log("Delete voice mail failed:could not find voice mail", 0);
						}
					}
					else
					{
						DebugLog.log("Delete voice mail failed:extension does not have assigned voice mail box", 0);
					}
				}
				else
				{
					VoiceMailbox mailbox = pbxExtension.getVoicemailInbox();
					if (mailbox != null)
					{
						mailbox.deleteMessage(folder, id);
						DebugLog.log("Delete voice mail sucessful.", 0);
					}
					else
					{
						DebugLog.log("Delete voice mail failed:extension does not have assigned voice mail box", 0);
					}
				}
			}
			else
			{
				DebugLog.log("Delete voice mail failed:could not find extension " + extensionName, 0);
			}
		}
		else
		{
			DebugLog.log("Delete voice mail failed:could not find tenant " + tenantName, 0);
		}
	}

	public final void moveVoiceMail(String tenantName, String extensionName, MailboxFolder sourceFolder, MailboxFolder destinationFolder, String id)
	{
		DebugLog.log("Attempting to move voice mail. " + "Tenant:" + tenantName + " Extension:" + extensionName + " SourceFolder:" + sourceFolder + " DestinationFolder:" + destinationFolder + " Id:" + id, 0);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension pbxExtension = tenant.getExtension(extensionName);
			if (pbxExtension != null)
			{
				if (assignedMailBoxMode)
				{
					Mailboxes mailbox = pbxExtension.getMailbox();
					if (mailbox != null)
					{
						VoiceMail msg = (VoiceMail) mailbox.getFolder(sourceFolder).get(id);
						if (msg != null)
						{
							MoveVoiceMailTask task = new MoveVoiceMailTask(this, msg, pbxExtension, destinationFolder);
							task.start();
						}
						else
						{
							DebugLog.log("Move voice mail failed:could not find voice mail", 0);
						}
					}
					else
					{
						DebugLog.log("Move voice mail failed:extension does not have assigned voice mail box", 0);
					}
				}
				else
				{
					VoiceMailbox mailbox = pbxExtension.getVoicemailInbox();
					if (mailbox != null)
					{
						mailbox.moveMessage(sourceFolder, destinationFolder, id);
						DebugLog.log("Move voice mail sucessful.", 0);
					}
					else
					{
						DebugLog.log("Move voice mail failed:extension does not have assigned voice mail box", 0);
					}
				}
			}
			else
			{
				DebugLog.log("Move voice mail failed:could not find extension " + extensionName, 0);
			}
		}
		else
		{
			DebugLog.log("Move voice mail failed:could not find tenant " + tenantName, 0);
		}
	}

	public final void forwardVoiceMail(String tenantName, String sourceExtensionName, String destinationExtensionName, MailboxFolder sourceFolder, String id)
	{
		DebugLog.log("Attempting to forward voice mail. " + "Tenant:" + tenantName + " SourceExtension:" + sourceExtensionName + " DestinationExtension:" + destinationExtensionName + " SourceFolder:" + sourceFolder + " Id:" + id, 0);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension sourcePbxExtension = tenant.getExtension(sourceExtensionName);
			if (sourcePbxExtension != null)
			{
				PbxExtension destinationPbxExtension = tenant.getExtension(destinationExtensionName);
				if (destinationPbxExtension != null)
				{
					if (assignedMailBoxMode)
					{
						Mailboxes sourceMailbox = sourcePbxExtension.getMailbox();
						if (sourceMailbox != null)
						{
							VoiceMail msg = (VoiceMail) sourceMailbox.getFolder(sourceFolder).get(id);
							if (msg != null)
							{
								ForwardVoiceMailTask task = new ForwardVoiceMailTask(this, msg, destinationPbxExtension);
								task.start();
							}
							else
							{
								DebugLog.log("Forward voice mail failed:could not find voice mail", 0);
							}
						}
						else
						{
							DebugLog.log("Forward voice mail failed:extension does not have assigned voice mail box", 0);
						}
					}
					else
					{
						VoiceMailbox sourceMailbox = sourcePbxExtension.getVoicemailInbox();
						if (sourceMailbox != null)
						{
							VoiceMailbox destinationMailbox = destinationPbxExtension.getVoicemailInbox();
							if (destinationMailbox != null)
							{
								sourceMailbox.forwardMessage(sourceFolder, destinationMailbox, id);
								DebugLog.log("Forward voice mail sucessful.", 0);
							}
							else
							{
								DebugLog.log("Forward voice mail failed:destination extension does not have assigned voice mail box", 0);
							}
						}
						else
						{
							DebugLog.log("Forward voice mail failed:sorce extension does not have assigned voice mail box", 0);
						}
					}
				}
				else
				{
					DebugLog.log("Forward voice mail failed:could not find destination extension " + destinationExtensionName, 0);
				}
			}
			else
			{
				DebugLog.log("Forward voice mail failed:could not find source extension " + sourceExtensionName, 0);
			}
		}
		else
		{
			DebugLog.log("Forward voice mail failed:could not find tenant " + tenantName, 0);
		}
	}

	private void sendOriginateAction(String peer, String channel, String extension, String context, int priority, String callerIdName, String callerIdNumber, long timeout, boolean auto, String account, Map variables, String peerIp)
	{
		DebugLog.log("Attempting to send originate action. " + "Peer: " + peer + " Channel:" + channel + " Extension:" + extension + " Context:" + context + " Priority:" + 1 + " CallerIDName:" + callerIdName + " CallerIDNumber:" + callerIdNumber, 0);

		if (ServerConfig.settingsLoader.mode.equals("star2star") && channel.toLowerCase().contains("remote"))
		{
			ISymphonyServer.getRemoteServer().sendOriginateAction(peer, channel, extension, context, 1, callerIdName, callerIdNumber, timeout, auto, variables);
		}
		else
		{
			OriginateResponseHandler originateHandler = new OriginateResponseHandler(this);

			try
			{
				if (variables == null)
					variables = new ConcurrentHashMap();

				if (agentTracking) 
					variables.put("__CC_RECALL", "1");

				// Headers asking the phone to answer automatically
				if (auto)
				{
					variables.put("SIPADDHEADER01", "Alert-Info: Ring Answer");
					variables.put("SIPADDHEADER02", "Call-Info: \\;answer-after=0");
					variables.put("SIPADDHEADER03", "Alert-Info: \\;info=alert-autoanswer");
					variables.put("SIPADDHEADER04", "Alert-Info: info=Auto Answer");
				}

				if (!account.equals(""))
				{
					OriginateAction originateAction = new OriginateAction();
					originateAction.setAsync(true);
					originateAction.setChannel(auto ? peer : channel);
					originateAction.setContext(context);
					originateAction.setExten(extension);
					originateAction.setPriority(1);
					originateAction.setTimeout(timeout);
					originateAction.setCallerId(new CallerId(callerIdName, callerIdNumber).toString());
					originateAction.setAccount(account);
					originateAction.setVariables(variables);
					originateAction.setServer(peerIp);
					asteriskServer.getManagerConnection().sendAction(originateAction);
				}
				else
				{
					asteriskServer.originateToExtensionAsync(auto ? peer : channel, context, extension, 1, timeout, new CallerId(callerIdName, callerIdNumber), variables, originateHandler, peerIp);
				}
			}
			catch (Exception e)
			{
				DebugLog.logException(e, 0);
			}
		}
	}

	private void sendAssistedTransfer(String channel, String context, String extension, int priority, String peerIp)
	{
		DebugLog.log("Attempting to send assisted transfer action. " + "Channel:" + channel + " Context:" + context + " Extension:" + extension, 0);

		AtxferAction atxfAction = new AtxferAction();
		atxfAction.setChannel(channel);
		atxfAction.setContext(context);
		atxfAction.setExten(extension);
		atxfAction.setPriority(1);
		atxfAction.setServer(peerIp);

		try
		{
			managerConnection.sendAction(atxfAction);
			DebugLog.log("Assisted transfer action successful.", 0);
		}
		catch (Exception e)
		{
			DebugLog.logException(e, 0);
		}
	}

	private String getDbValue(String family, String key, String peerIp)
	{
		DebugLog.log("Attempting to get DB value. Family:" + family + " Key:" + key, 0);

		CommandAction dbGetAction = new CommandAction("database get " + family + " " + key);
		dbGetAction.setServer(peerIp);
		try
		{
			CommandResponse cliResponse = (CommandResponse)managerConnection.sendAction(dbGetAction);

			List cliResponseValues = cliResponse.getResult();

			if (cliResponseValues.size() > 0)
			{
				if (((String)cliResponseValues.get(0)).startsWith("Value:"))
				{
					DebugLog.log("Database get successful.", 0);
					return (String)cliResponseValues.get(0);
				}
			}

			DebugLog.log("Database get failed: Value does not exists", 0);
			DebugLog.log("Database get failed: Value does not exists", DebugLog.ERROR_LEVEL);
		}
		catch (Exception e)
		{
			DebugLog.log("Database get failed:" + e.getMessage(), 0);
			DebugLog.log("Database get failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}

		return null;
	}

	public final void requestSipPeerStatus(String peerIp)
	{
		DebugLog.log("Attempting to grab SIP Peer status", 0);

		SipPeersAction sipPeersAction = new SipPeersAction();
		sipPeersAction.setServer(peerIp);
		try
		{
			managerConnection.sendAction(sipPeersAction);
			DebugLog.log("Sip Peers Action successful.", 0);
		}
		catch (Exception e)
		{
			DebugLog.log("Sip Peers Action failed:" + e.getMessage(), 0);
			DebugLog.log("Sip Peers Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}
	}

	public final void requestIaxPeerStatus(String peerIp)
	{
		DebugLog.log("Attempting to grab IAX Peer status", 0);

		try
		{
			CommandAction command = new CommandAction("iax2 show peers");
			command.setServer(peerIp);
			CommandResponse cliResponse = (CommandResponse)managerConnection.sendAction(command);
			DebugLog.log("Iax Peers Action successful.", 0);
			updateIaxPeers(cliResponse);
		}
		catch (Exception e)
		{
			DebugLog.log("Iax Peers Action failed:" + e.getMessage(), 0);
			DebugLog.log("Iax Peers Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}
	}

	private void requestParkedCalls(String peerIp)
	{
		DebugLog.log("Attempting to grab parked channels", 0);

		ParkedCallsAction parkedAction = new ParkedCallsAction();
		parkedAction.setServer(peerIp);
		try
		{
			managerConnection.sendAction(parkedAction);
			DebugLog.log("Parked Calls Action successful.", 0);
		}
		catch (Exception e)
		{
			DebugLog.logException(e, 0);
		}
	}

	public final void requestAgents(String peerIp)
	{
		DebugLog.log("Attempting to grab agents", 0);

		AgentsAction agentsAction = new AgentsAction();
		agentsAction.setServer(peerIp);
		try
		{
			managerConnection.sendAction(agentsAction);
			DebugLog.log("Agents Action successful.", 0);
		}
		catch (Exception e)
		{
			DebugLog.log("Agents Action failed:" + e.getMessage(), 0);
			DebugLog.log("Agents Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}
	}

	public final void requestQueueStatus(String queueName, String interfaceQueueName, String peerIp)
	{
		DebugLog.log("Attempting to query queue statistics", 0);

		QueueStatusAction queueStatusAction = new QueueStatusAction();
		queueStatusAction.setServer(peerIp);
		if (queueName != null)
		{
			queueStatusAction.setQueue(queueName);
		}
		if (interfaceQueueName != null)
		{
			queueStatusAction.setMember(interfaceQueueName);
		}
		try
		{
			managerConnection.sendAction(queueStatusAction);
			DebugLog.log("Queue Status Action successful.", 0);
		}
		catch (Exception e)
		{
			DebugLog.log("Queue Status Action failed:" + e.getMessage(), 0);
			DebugLog.log("Queue Status Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}
	}

	private void sendQueueAdd(String queue, String peer, String channel, String queueName, int penalty, String peerIp)
	{
		DebugLog.log("Attempting to send Queue Add Action " + "Queue:" + queue + " Name:" + queueName + " Peer:" + peer + " Interface:" + channel + " Penalty:" + penalty, 0);

		if (managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_6))
		{
			DebugLog.log("Using AMI agent login method with state interface property.", 0);

			QueueAddAction queueAction = new QueueAddAction();
			queueAction.setQueue(queue);
			queueAction.setInterface(peer);
			queueAction.setStateInterface(channel);
			queueAction.setPaused(false);
			queueAction.setPenalty(penalty);
			queueAction.setServer(peerIp);

			if (!queueName.equals(""))
			{
				queueAction.setMemberName(queueName);
			}

			try
			{
				managerConnection.sendAction(queueAction);
				DebugLog.log("Queue Add Action successful.", 0);
			}
			catch (Exception e)
			{
				DebugLog.log("Queue Add Action failed:" + e.getMessage(), 0);
				DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
			}
		}
		else
		{
			if (!channel.equals(""))
			{
				DebugLog.log("Using CLI agent login method with state interface property.", 0);

				String queueCommand = "queue add member " + peer + " to " + queue + " penalty " + penalty;
				if (!queueName.equals(""))
				{
					String queueNameSpaceSafe = queueName.replace(" ", "\\ ");
					queueCommand = queueCommand + " as " + queueNameSpaceSafe;
				}

				queueCommand = queueCommand + " state_interface " + channel;
				CommandAction loginAction = new CommandAction();
				loginAction.setCommand(queueCommand);
				loginAction.setServer(peerIp);

				boolean cliFailed = false;
				try
				{
					CommandResponse cliResponse = (CommandResponse)managerConnection.sendAction(loginAction);
					List cliResponseValues = cliResponse.getResult();
					for (int i = 0; i < cliResponseValues.size(); i++)
					{
						if (((String)cliResponseValues.get(i)).toLowerCase().startsWith("usage:"))
						{
							cliFailed = true;
							break;
						}
					}
				}
				catch (Exception e)
				{
					cliFailed = true;

					DebugLog.log("Queue Add Action failed:" + e.getMessage(), 0);
					DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
				}

				if (cliFailed)
				{
					DebugLog.log("CLI does not support agent login interface property. Falling back to AMI method with no state interface property.", 0);

					QueueAddAction queueAction = new QueueAddAction();
					queueAction.setQueue(queue);
					queueAction.setInterface(peer);
					queueAction.setPaused(false);
					queueAction.setPenalty(penalty);
					queueAction.setServer(peerIp);
					if (!queueName.equals(""))
					{
						queueAction.setMemberName(queueName);
					}
					try
					{
						managerConnection.sendAction(queueAction);
						DebugLog.log("Queue Add Action successful.", 0);
					}
					catch (Exception e)
					{
						DebugLog.log("Queue Add Action failed:" + e.getMessage(), 0);
						DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
					}
				}
				else
				{
					DebugLog.log("Queue Add Action successful.", 0);
				}
			}
			else
			{
				DebugLog.log("Using AMI agent login method with no state interface property.", 0);

				QueueAddAction queueAction = new QueueAddAction();
				queueAction.setQueue(queue);
				queueAction.setInterface(peer);
				queueAction.setPaused(false);
				queueAction.setPenalty(penalty);
				queueAction.setServer(peerIp);
				if (!queueName.equals(""))
				{
					queueAction.setMemberName(queueName);
				}
				try
				{
					managerConnection.sendAction(queueAction);
					DebugLog.log("Queue Add Action successful.", 0);
				}
				catch (Exception e)
				{
					DebugLog.log("Queue Add Action failed:" + e.getMessage(), 0);
					DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
				}
			}
		}
	}
}
