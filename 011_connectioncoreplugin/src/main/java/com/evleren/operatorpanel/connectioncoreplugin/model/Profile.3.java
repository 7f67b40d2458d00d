package com.evleren.operatorpanel.connectioncoreplugin.model;
import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.MessageEvent;

/**
 * Holds one profile's Jabber connection and roster users, and tracks which extensions follow which
 * Jabber users. Changes go out as named events through broadcastProfileModification.
 */
public class Profile implements Preferences.IPropertyChangeListener {
	private Map<String, Extension> localExtensions = null;
	private Hashtable<String, Extension> remoteExtensions = null;
	private Vector<String> profiles = null;
	private Hashtable<String, String> jabberUserNameToProfileMap = null;

	private String name = null;

	private XMPPConnection jabberConnection = null;
	private PacketListener jabberMessagePacketListener = null;
	private ConnectionListener jabberConnectionListener = null;
	private Hashtable<String, JabberRosterUser> jabberRosterUserMap = null;
	private Hashtable<String, Hashtable<String, Extension>> jabberUserToExtensionMap = null;
	private Roster jabberRoster = null;
	private RosterListener jabberRosterListener = null;
	private String jabberUserName = "";

	private boolean maskJabberUserNameWithProfile = false;
	
	/**
	 * Payload of the "appendPreviousSession" event.
	 */
	public class ChatSessionDescriptor {
		public String user = null;
		public Date sessionDate = null;
		public String contents = null;
		
		public ChatSessionDescriptor(String user, Date sessionDate, String contents) {
			this.user = user;
			this.sessionDate = sessionDate;
			this.contents = contents;
		}
	}
	
	/**
	 * Each value matches a chat state element of the same lowercase name.
	 */
	public static enum JabberTypingState {
		ACTIVE,
		COMPOSING,
		PAUSED
	}
	
	public void connectToJabberServer(String host, String domain, String resource, int port, String userName, String password) {
		// A connection needs a host or a domain, plus a resource and a user name. Otherwise, or
		// when already connected, the call does nothing. Null arguments throw.
		if (jabberConnection == null && (!host.equals("") || (!domain.equals("")))) {
			if (!resource.equals("") && !userName.equals("")) {
				ConnectionConfiguration connectionConfiguration = null;
	
				// Use host and domain together when both are given, otherwise
				// the domain alone, otherwise the host and port.
				if (!domain.equals("") && !host.equals("")) {
					connectionConfiguration = new ConnectionConfiguration(host, port, domain);
				} else if (!domain.equals("")) {
					connectionConfiguration = new ConnectionConfiguration(domain);
				} else {
					connectionConfiguration = new ConnectionConfiguration(host, port);
				}
				// With SecurityMode.enabled, TLS is used when the server offers it.
				connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
	
				jabberConnection = new XMPPConnection(connectionConfiguration);
	
				try {
					jabberConnection.connect();
					jabberUserName = userName + "@" + (!domain.equals("") ? domain : host);
					jabberConnection.login(userName, password, resource);
				} catch (XMPPException xmppe) {
					xmppe.printStackTrace();
					ConnectionCoreLog.logErrorNoPopup("Jabber Connection Failed", xmppe);
					// Clearing the field lets a later call connect again, since the guard at the
					// top skips work while a connection object exists.
					jabberConnection.disconnect();
					jabberConnection = null;
					return;
				}
	
				jabberConnectionListener = new ConnectionListener() {
					@Override
					public void connectionClosed() {
						// The name is cleared after the broadcast, so receivers still see the old
						// name.
						broadcastProfileModification("jabberConnectionStatusChange", null, null);
						jabberUserName = "";
					}
	
					@Override
					public void connectionClosedOnError(Exception e) {
						ConnectionCoreLog.logErrorNoPopup("Jabber connection lost", e);
						broadcastProfileModification("jabberConnectionStatusChange", null, null);
						jabberUserName = "";
					}
	
					@Override
					public void reconnectingIn(int seconds) { }
	
					@Override
					public void reconnectionFailed(Exception e) { }
	
					@Override
					public void reconnectionSuccessful() {
						broadcastProfileModification("jabberConnectionStatusChange", null, null);
					}
				};
				jabberConnection.addConnectionListener(jabberConnectionListener);
	
				jabberRosterListener = new RosterListener() {
					@Override
					public void entriesAdded(Collection<String> addresses) {
						for (Iterator<String> it = addresses.iterator(); it.hasNext(); ) {
							addJabberRosterUser(it.next());
						}
					}
	
					@Override
					public void entriesDeleted(Collection<String> addresses) {
						for (Iterator<String> it = addresses.iterator(); it.hasNext(); ) {
							removeJabberRosterUser(it.next());
						}
					}
	
					@Override
					public void entriesUpdated(Collection<String> addresses) {
						for (Iterator<String> it = addresses.iterator(); it.hasNext(); ) {
							updateJabberRosterUser(it.next());
						}
					}
	
					@Override
					public void presenceChanged(Presence presence) {
						updateJabberRosterPresence(presence);
					}
				};
				// The listener is attached before existing entries are copied. addJabberRosterUser
				// skips users already in the map, so a user reported by both paths is added once.
				jabberRoster = jabberConnection.getRoster();
				if (jabberRoster != null) {
					jabberRoster.addRosterListener(jabberRosterListener);
					for (Iterator<RosterEntry> it = jabberRoster.getEntries().iterator(); it.hasNext(); ) {
						addJabberRosterUser(it.next().getUser());
					}
				}
	
				jabberMessagePacketListener = new PacketListener() {
					@Override
					public void processPacket(Packet packet) {
						// This cast holds because the listener is registered with a Message type
						// filter.
						Message message = (Message) packet;
						if (message.getType() == Message.Type.error) {
							handelIncomingJabberError(message);
						} else {
							handelIncomingJabberMessage(message);
						}
	
						// Messages with a body always count as ACTIVE. When both elements appear,
						// COMPOSING wins over PAUSED.
						JabberTypingState jabberTypeingState = JabberTypingState.ACTIVE;
						if (message.getType() != Message.Type.error) {
							if (message.getBody() == null) {
								// The chat state is detected by searching the raw XML.
								boolean isPaused = message.toXML().toLowerCase().contains("<paused");
								boolean isComposing = message.toXML().toLowerCase().contains("<composing");
								if (isComposing) {
									jabberTypeingState = JabberTypingState.COMPOSING;
								} else if (isPaused) {
									jabberTypeingState = JabberTypingState.PAUSED;
								}
							}
						}
	
						if (message.getType() != Message.Type.error) {
							updateJabberUserTypingState(StringUtils.parseBareAddress(message.getFrom()), jabberTypeingState);
						}
					}
				};
				PacketFilter jabberMessagePacketFilter = new PacketTypeFilter(Message.class);
				jabberConnection.addPacketListener(jabberMessagePacketListener, jabberMessagePacketFilter);
	
				jabberConnection.addPacketWriterInterceptor(new PacketInterceptor() {
					@Override
					public void interceptPacket(Packet packet) {
						// The IQ type filter passed with this interceptor makes this cast hold.
						IQ iqPacket = (IQ) packet;
						if (iqPacket.getType() == org.jivesoftware.smack.packet.IQ.Type.RESULT) {
							// Disco info replies are detected by searching the raw XML and
							// get the chat states feature added.
							if (iqPacket.toXML().toLowerCase().contains("disco#info")) {
								DiscoverInfo discoverInfoReply = (DiscoverInfo) iqPacket;
								// Outgoing disco#info results advertise chat state support, so
								// peers send composing and paused states.
								discoverInfoReply.addFeature("http://jabber.org/protocol/chatstates");
							}
						}
					}
				}, new PacketTypeFilter(IQ.class));
	
				broadcastProfileModification("jabberConnectionStatusChange", null, null);
			}
		}
	}

	/**
	 * Listeners are removed before disconnecting, so connectionClosed does not also broadcast. The
	 * single broadcast at the end reports the change.
	 */
	private void disconnectFromJabberServer() {
		if (jabberConnection != null) {
			try {
				jabberConnection.removePacketListener(jabberMessagePacketListener);
				jabberConnection.removeConnectionListener(jabberConnectionListener);
				jabberConnection.disconnect();
				if (jabberRoster != null) {
					jabberRoster.removeRosterListener(jabberRosterListener);
				}
			} catch (NullPointerException npe) { }

			for (Extension e : localExtensions.values()) {
				e.removeAllJabberUsers();
			}
			for (Enumeration<Extension> e = remoteExtensions.elements(); e.hasMoreElements(); ) {
				e.nextElement().removeAllJabberUsers();
			}

			jabberConnection = null;
			jabberMessagePacketListener = null;
			jabberConnectionListener = null;
			jabberRoster = null;
			jabberRosterListener = null;
			// The map is replaced with an empty one rather than null, because the roster helpers
			// call containsKey on it without a null check.
			jabberRosterUserMap = new Hashtable<String, JabberRosterUser>();

			closeChatWindow();

			broadcastProfileModification("jabberConnectionStatusChange", null, null);
		}
	}

	/**
	 * Disconnecting first is required because connectToJabberServer returns early while a
	 * connection object exists.
	 */
	public void reconnectToJabberServer(String host, String domain, String resource, int port, String userName, String password) {
		disconnectFromJabberServer();
		connectToJabberServer(host, domain, resource, port, userName, password);
	}

	public boolean isJabberHostConnected() {
		// A connection object can exist after the link has closed, so both checks are needed.
		if (jabberConnection != null && jabberConnection.isConnected()) {
			return true;
		}

		return false;
	}

	public String getJabberUserName() {
		return jabberUserName;
	}

	/**
	 * The map keeps the address as given, while broadcasts carry it lowercased.
	 */
	private void addJabberRosterUser(String user) {
		if (!jabberRosterUserMap.containsKey(user)) {
			if (jabberRoster != null) {
				RosterEntry rosterEntry = jabberRoster.getEntry(user);
				Presence presence = jabberRoster.getPresence(user);
				JabberRosterUser rosterUser = new JabberRosterUser(rosterEntry, presence);
				jabberRosterUserMap.put(user, rosterUser);

				broadcastProfileModification("jabberUserPresenceUpdated", null, user.toLowerCase());

				Hashtable<String, Extension> extensionList = null;
				// Extensions linked to this user before the user was on the roster receive the
				// user now.
				if ((extensionList = jabberUserToExtensionMap.get(user)) != null) {
					for (Enumeration<Extension> e = extensionList.elements(); e.hasMoreElements(); ) {
						e.nextElement().addJabberUser(user, rosterUser);
					}
				}
			}
		}
	}

	private void removeJabberRosterUser(String user) {
		if (jabberRosterUserMap.containsKey(user)) {
			jabberRosterUserMap.remove(user);

			broadcastProfileModification("jabberUserPresenceUpdated", null, user.toLowerCase());

			Hashtable<String, Extension> extensionList = null;
			if ((extensionList = jabberUserToExtensionMap.get(user)) != null) {
				for (Enumeration<Extension> e = extensionList.elements(); e.hasMoreElements(); ) {
					e.nextElement().removeJabberUser(user);
				}
			}
		}
	}

	/**
	 * Only the roster entry is refreshed; presence is kept and no event is broadcast.
	 */
	private void updateJabberRosterUser(String user) {
		JabberRosterUser rosterUser = null;
		if ((rosterUser = jabberRosterUserMap.get(user)) != null) {
			if (jabberRoster != null) {
				RosterEntry rosterEntry = jabberRoster.getEntry(user);
				rosterUser.entry = rosterEntry;

				Hashtable<String, Extension> extensionList = null;
				if ((extensionList = jabberUserToExtensionMap.get(user)) != null) {
					for (Enumeration<Extension> e = extensionList.elements(); e.hasMoreElements(); ) {
						e.nextElement().updateJabberUserPresence();
					}
				}
			}
		}
	}

	private void updateJabberRosterPresence(Presence presence) {
		String user = StringUtils.parseBareAddress(presence.getFrom());

		JabberRosterUser jabberRosterUser = null;
		if ((jabberRosterUser = jabberRosterUserMap.get(user)) != null) {
			if (jabberRoster != null) {
				// The roster's current presence for the bare address is stored, not this packet's,
				// which may come from one resource only.
				Presence currentPresence = jabberRoster.getPresence(user);
				jabberRosterUser.presence = currentPresence;

				broadcastProfileModification("jabberUserPresenceUpdated", null, user.toLowerCase());

				Hashtable<String, Extension> extensionList = null;
				if ((extensionList = jabberUserToExtensionMap.get(user)) != null) {
					for (Enumeration<Extension> e = extensionList.elements(); e.hasMoreElements(); ) {
						e.nextElement().updateJabberUserPresence();
					}
				}
			}
		}
	}

	private void updateJabberUserTypingState(String user, JabberTypingState jabberTypingState) {
		broadcastProfileModification("jabberUserTypingStateUpdated", jabberTypingState.toString(), user.toLowerCase());
	}

	/**
	 * Returns the live table, so callers see later changes.
	 */
	public Hashtable<String, JabberRosterUser> getJabberRosterUserMap() {
		return jabberRosterUserMap;
	}

	private void handelIncomingJabberMessage(Message message) {
		String user = StringUtils.parseBareAddress(message.getFrom());

		// The view and tab are opened before the message event is broadcast.
		openChatView();
		openChatTab(user, false);
		broadcastProfileModification("incomingJabberMessage", user.toLowerCase(), message.getBody());
	}

	private void handelIncomingJabberError(Message message) {
		String user = StringUtils.parseBareAddress(message.getFrom());
		String errorMessage = message.getError().getMessage();

		openChatView();
		openChatTab(user, false);
		// For example, condition "item-not-found" with text "gone" yields "ERROR item-not-found:
		// gone". The colon part is omitted when there is no text.
		broadcastProfileModification("incomingJabberErrorMessage", user.toLowerCase(), "ERROR " + message.getError().getCondition() + (errorMessage != null ? (": " + errorMessage) : ""));
	}
	
	public void appendPreviousChatSession(String user, Date sessionDate, String contents) {
		broadcastProfileModification("appendPreviousSession", null, new ChatSessionDescriptor(user, sessionDate, contents));
	}

	public void openChatView() {
		// syncExec runs on the UI thread and blocks the caller, such as the packet listener
		// thread, until the view is shown or the warning is closed.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
				if (isJabberHostConnected()) {
					try {
						// The profile name is the secondary view id, giving each profile its own
						// chat view.
						window.getActivePage().showView("otherextensionsplugin.views.ChatView", name, IWorkbenchPage.VIEW_ACTIVATE);
					} catch (PartInitException pie) { }
				} else {
					MessageDialog.openWarning(window.getShell(), Messages.Profile_no_im_connection_title, Messages.Profile_no_im_connection_body);
				}
			}
		});
	}

	public void openChatTab(String recipiant, boolean forceFocus) {
		broadcastProfileModification("openChatTab", new Boolean(forceFocus), recipiant.toLowerCase());
	}

	public void sendJabberMessage(String recipiant, String body) {
		if (isJabberHostConnected()) {
			Message message = new Message();
			message.setType(Message.Type.chat);
			message.setTo(recipiant.toLowerCase());
			message.setFrom(jabberConnection.getUser());
			message.setBody(body);

			// The message also carries an "active" chat state and a message event.
			message.addExtension(new DefaultPacketExtension("active", "http://jabber.org/protocol/chatstates"));
			MessageEvent messageEvent = new MessageEvent();
			messageEvent.setComposing(true);
			messageEvent.setCancelled(true);
			message.addExtension(messageEvent);

			jabberConnection.sendPacket(message);
		}
	}

	public void sendJabberTypingStateMessage(String recipiant, JabberTypingState jabberTypingState) {
		if (isJabberHostConnected()) {
			Message message = new Message();
			message.setType(Message.Type.chat);
			message.setFrom(jabberConnection.getUser());
			message.setTo(recipiant.toLowerCase());

			// The three enum values are all covered, so there is no default branch.
			switch (jabberTypingState) {
				case ACTIVE:
					message.addExtension(new DefaultPacketExtension("active", "http://jabber.org/protocol/chatstates"));
					message.addExtension(new MessageEvent());
					break;
				case COMPOSING:
					message.addExtension(new DefaultPacketExtension("composing", "http://jabber.org/protocol/chatstates"));
					MessageEvent messageEvent = new MessageEvent();
					messageEvent.setComposing(true);
					message.addExtension(messageEvent);
					break;
				case PAUSED:
					message.addExtension(new DefaultPacketExtension("paused", "http://jabber.org/protocol/chatstates"));
					message.addExtension(new MessageEvent());
					break;
			}

			jabberConnection.sendPacket(message);
		}
	}
	
	/**
	 * Only remote extensions are searched; unknown names are ignored.
	 */
	public void openChatList(String extension, Vector<String> profiles) {
		Extension e = null;
		if ((e = remoteExtensions.get(extension)) != null) {
			e.openChatList(profiles);
		}
	}

	public void closeChatWindow() {
		broadcastProfileModification("closeChatWindow", null, null);
	}

	/**
	 * The user's extension table is stored only when the extension is found. Local extensions take
	 * precedence over remote ones with the same name. If the user is already on the roster the
	 * extension is told at once; otherwise addJabberRosterUser does it later.
	 */
	public void addExtensionJabberUser(String extension, String jabberUser) {
		Hashtable<String, Extension> extensionList = null;
		if ((extensionList = jabberUserToExtensionMap.get(jabberUser)) == null) {
			extensionList = new Hashtable<String, Extension>();
		}

		Extension e = null;
		if ((e = localExtensions.get(extension)) != null || (e = remoteExtensions.get(extension)) != null) {
			extensionList.put(extension, e);
			jabberUserToExtensionMap.put(jabberUser, extensionList);

			JabberRosterUser jabberRosterUser = null;
			if ((jabberRosterUser = jabberRosterUserMap.get(jabberUser)) != null) {
				e.addJabberUser(jabberUser, jabberRosterUser);
			}
		}
	}

	public void removeExtensionJabberUser(String extension, String jabberUser) {
		Hashtable<String, Extension> extensionList = null;
		if ((extensionList = jabberUserToExtensionMap.get(jabberUser)) != null) {
			Extension e = null;
			if ((e = extensionList.get(extension)) != null) {
				extensionList.remove(extension);
				e.removeJabberUser(jabberUser);

				// The user's entry is dropped once no extensions remain, so lookups elsewhere find
				// null instead of an empty table.
				if (extensionList.isEmpty()) {
					jabberUserToExtensionMap.remove(jabberUser);
				}
			}
		}
	}
	
	/**
	 * The event fires only on an actual change.
	 */
	public void setMaskJabberUserNameWithProfile(boolean maskJabberUserNameWithProfile) {
		if (this.maskJabberUserNameWithProfile != maskJabberUserNameWithProfile) {
			this.maskJabberUserNameWithProfile = maskJabberUserNameWithProfile;
			broadcastProfileModification("setMaskJabberUserNameWithProfile", null, maskJabberUserNameWithProfile);
		}
	}

	public boolean getMaskJabberUserNameWithProfile() {
		return maskJabberUserNameWithProfile;
	}

	/**
	 * Each Jabber user name maps to one profile; a later call replaces the earlier one.
	 */
	public void setJabberUserProfileMapEntry(String profile, String jabberUserName) {
		jabberUserNameToProfileMap.put(jabberUserName, profile);
		broadcastProfileModification("updateJabberUserProfileMapEntry", null, jabberUserName);
	}

	public void removeJabberUserProfileMapEntry(String profile) {
		String key;
		String val;

		// Hashtable key enumerations tolerate removal during the walk. Several user names may map
		// to one profile, and each removal is broadcast.
		for (Enumeration<String> e = jabberUserNameToProfileMap.keys(); e.hasMoreElements(); ) {
			key = e.nextElement();
			val = jabberUserNameToProfileMap.get(key);
			if (profile.equals(val)) {
				jabberUserNameToProfileMap.remove(key);
				broadcastProfileModification("updateJabberUserProfileMapEntry", null, key);
			}
		}
	}

	public String translateJabberUserName(String jabberUserName) {
		// The profile name is returned only when masking is on and a mapping exists; otherwise the
		// name comes back unchanged. The lookup is case-sensitive.
		return (maskJabberUserNameWithProfile == true && jabberUserNameToProfileMap.containsKey(jabberUserName)) ? (jabberUserNameToProfileMap.get(jabberUserName)) : (jabberUserName);
	}
}
