package com.evleren.operatorpanel.connectioncoreplugin.model;
import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Holds one connection's view of the phone system. It tracks local and remote extensions,
 * extension directories, availability statuses, the per-state colors and bead images, and the
 * selected originating extension. Changes are announced through broadcastProfileModification.
 */
public class Profile implements Preferences.IPropertyChangeListener {
	private Map<String, Extension> localExtensions;
	private Hashtable<String, Extension> remoteExtensions;
	private Hashtable<String, ExtensionDirectory> extensionDirectories;
	private Hashtable<String, UserAvailabilityStatus> userAvailabilityStatus;
	private Vector<String> profiles;
	private Hashtable<String, String> extesnionUrls;
	public Color unregisteredColor = null;
	public Color registeredColor = null;
	public Color ringingColor = null;
	public Color pendingColor = null;
	public Color localLinkedColor = null;
	public Color outsideLinkedColor = null;
	public Color queueLinkedColor = null;
	public Image unregisteredImage = null;
	public Image registeredImage = null;
	public Image ringingImage = null;
	public Image pendingImage = null;
	public Image localLinkedImage = null;
	public Image outsideLinkedImage = null;
	public Image queueLinkedImage = null;
	private String name;
	private RequestHandler requestHandler;
	
	private Extension selectedOriginatingExtension;
	
	private Hashtable<String, Hashtable<String, Extension>> jabberUserToExtensionMap;
	
	/**
	 * Replaces all state colors from the message, then rebuilds every bead image from them. The
	 * previous Color and Image objects are disposed only after the new ones are assigned and the
	 * change is broadcast, so listeners get to switch to the new resources before the old ones are
	 * freed.
	 */
	public void setExtensionStateColors(SocketMessageParser message) {
		Color oldUnregisteredColor = unregisteredColor;
		Color oldRegisteredColor = registeredColor;
		Color oldRingingColor = ringingColor;
		Color oldPendingColor = pendingColor;
		Color oldLocalLinkedColor = localLinkedColor;
		Color oldOutsideLinkedColor = outsideLinkedColor;
		Color oldQueueLinkedColor = queueLinkedColor;
		Image oldUnregisteredImage = unregisteredImage;
		Image oldRegisteredImage = registeredImage;
		Image oldRingingImage = ringingImage;
		Image oldPendingImage = pendingImage;
		Image oldLocalLinkedImage = localLinkedImage;
		Image oldOutsideLinkedImage = outsideLinkedImage;
		Image oldQueueLinkedImage = queueLinkedImage;
		try {
			this.unregisteredColor = Utilities.parseColor(message
					.getParam("unregisteredColor"), Display.getDefault());
			this.registeredColor = Utilities.parseColor(message.getParam("registeredColor"),
					Display.getDefault());
			this.ringingColor = Utilities.parseColor(message.getParam("ringingColor"), Display
					.getDefault());
			this.pendingColor = Utilities.parseColor(message.getParam("pendingColor"), Display
					.getDefault());
			this.localLinkedColor = Utilities.parseColor(message.getParam("localLinkedColor"),
					Display.getDefault());
			this.outsideLinkedColor = Utilities.parseColor(message
					.getParam("outsideLinkedColor"), Display.getDefault());
			this.queueLinkedColor = Utilities.parseColor(message.getParam("queueLinkedColor"),
					Display.getDefault());
		} catch (ParseException e) {
			ConnectionCoreLog.logErrorNoPopup("Failed to parse colors", e);
		}
		unregisteredImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getUnregisteredColor());
		registeredImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getRegisteredColor());
		ringingImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getRingingColor());
		pendingImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getPendingColor());
		localLinkedImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getLocalLinkedColor());
		outsideLinkedImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getOutsideLinkedColor());
		queueLinkedImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getQueueLinkedColor());
		// Fields hold the new resources at this point, so listeners repainting on this event see
		// the new colors and images.
		broadcastProfileModification("extensionStatusColorChange", null, null);
		// Only objects that were stored in the fields are disposed here. ColorBank defaults
		// returned by the getters are never stored in a field, so they are not disposed.
		if (oldUnregisteredColor != null) {
			oldUnregisteredColor.dispose();
		}
		if (oldRegisteredColor != null) {
			oldRegisteredColor.dispose();
		}
		if (oldRingingColor != null) {
			oldRingingColor.dispose();
		}
		if (oldPendingColor != null) {
			oldPendingColor.dispose();
		}
		if (oldLocalLinkedColor != null) {
			oldLocalLinkedColor.dispose();
		}
		if (oldOutsideLinkedColor != null) {
			oldOutsideLinkedColor.dispose();
		}
		if (oldQueueLinkedColor != null) {
			oldQueueLinkedColor.dispose();
		}
		if(oldUnregisteredImage != null) {
			oldUnregisteredImage.dispose();
		}
		if(oldRegisteredImage != null) {
			oldRegisteredImage.dispose();
		}
		if(oldRingingImage != null) {
			oldRingingImage.dispose();
		}
		if(oldPendingImage != null) {
			oldPendingImage.dispose();
		}
		if(oldLocalLinkedImage != null) {
			oldLocalLinkedImage.dispose();
		}
		if(oldOutsideLinkedImage != null) {
			oldOutsideLinkedImage.dispose();
		}
		if(oldQueueLinkedImage != null) {
			oldQueueLinkedImage.dispose();
		}
	}

	/**
	 * Returns the ColorBank default whenever no color has been set from a message.
	 */
	public Color getUnregisteredColor() {
		return unregisteredColor != null?unregisteredColor:ColorBank.UNREGISTERD_DEFAULT;
	}

	public Color getRegisteredColor() {
		return registeredColor != null?registeredColor:ColorBank.REGISTERD_DEFAULT;
	}

	public Color getRingingColor() {
		return ringingColor != null?ringingColor:ColorBank.RINGING_DEFAULT;
	}

	public Color getPendingColor() {
		return pendingColor != null?pendingColor:ColorBank.PENDING_DEFAULT;
	}

	public Color getLocalLinkedColor() {
		return localLinkedColor != null?localLinkedColor:ColorBank.LOCAL_LINKED_DEFAULT;
	}

	public Color getOutsideLinkedColor() {
		return outsideLinkedColor != null?outsideLinkedColor:ColorBank.OUTSIDE_LINKED_DEFAULT;
	}

	public Color getQueueLinkedColor() {
		return queueLinkedColor != null?queueLinkedColor:ColorBank.QUEUE_LINKED_DEFAULT;
	}

	/**
	 * Null until setExtensionStateColors has run at least once.
	 */
	public Image getUnregisteredImage() {
		return unregisteredImage;
	}

	public Image getRegisteredImage() {
		return registeredImage;
	}

	public Image getRingingImage() {
		return ringingImage;
	}

	public Image getPendingImage() {
		return pendingImage;
	}

	public Image getLocalLinkedImage() {
		return localLinkedImage;
	}

	public Image getOutsideLinkedImage() {
		return outsideLinkedImage;
	}

	public Image getQueueLinkedImage() {
		return queueLinkedImage;
	}

	/**
	 * The profile name is added at most once. Every directory is told about it even when the name
	 * was already present.
	 */
	public void addProfile(String profile, String jabberUserName) {
		if (profiles.contains(profile) == false) {
			profiles.add(profile);
		}
		Enumeration<ExtensionDirectory> e = extensionDirectories.elements();
		while (e.hasMoreElements()) {
			e.nextElement().addProfile(profile);
		}
	}

	/**
	 * Directories owned by the removed profile are collected first and removed after the loop, so
	 * extensionDirectories is not changed while it is being enumerated.
	 */
	public void removeProfile(String profile) {
		profiles.remove(profile);
		Vector<String> directoryRemoveList = new Vector<String>();
		Enumeration<ExtensionDirectory> e = extensionDirectories.elements();
		while (e.hasMoreElements()) {
			ExtensionDirectory ed = e.nextElement();
			if (ed.getOwner().equals(profile)) {
				directoryRemoveList.add(ed.getName());
			}
			ed.removeProfile(profile);
		}
		for(int i=0; i<directoryRemoveList.size(); i++) {
			removeExtensionDirectory(directoryRemoveList.get(i));
		}
	}

	/**
	 * Directories owned by oldName are handed to newName before each directory renames its own
	 * profile entry.
	 */
	public void renameProfile(String oldName, String newName) {
		profiles.add(newName);
		profiles.remove(oldName);
		Enumeration<ExtensionDirectory> e = extensionDirectories.elements();
		while (e.hasMoreElements()) {
			ExtensionDirectory ed = e.nextElement();
			if (ed.getOwner().equals(oldName)) {
				ed.setOwner(newName);
			}
			ed.renameProfile(oldName, newName);
		}
	}

	public Vector<String> getProfiles() {
		return profiles;
	}

	public Hashtable<String, String> getExtesnionUrls() {
		return extesnionUrls;
	}

	public void setExtesnionUrls(Hashtable<String, String> extesnionUrls) {
		this.extesnionUrls = extesnionUrls;
	}

	/**
	 * Does nothing if the extension is already local or the status name is unknown. The new
	 * Extension shares the Status object held in userAvailabilityStatus.
	 */
	public void addLocalExtension(String extension, String name, String email, String userAvailabilityStatusName, String note, boolean agentLoggedIn, long returnTime) {
		if(localExtensions.containsKey(extension) == false && userAvailabilityStatus.containsKey(userAvailabilityStatusName)) {
			Extension localExtension = new Extension(extension, name, email, userAvailabilityStatus.get(userAvailabilityStatusName), note, returnTime, agentLoggedIn, this);
			localExtensions.put(extension, localExtension);
			broadcastProfileModification("localExtensionAdded", null, localExtension);
		}
	}
	
	/**
	 * Refuses an extension that is already local or remote, so an extension sits in at most one of
	 * the two maps through this path.
	 */
	public void addLocalExtension(Extension extension) {
		if(localExtensions.containsKey(extension.getExtension()) == false && remoteExtensions.containsKey(extension.getExtension()) == false) {
			localExtensions.put(extension.getExtension(), extension);
			broadcastProfileModification("localExtensionAdded", null, extension);
		}
	}
	
	/**
	 * Moves a remote extension to the local set. It must leave remoteExtensions before
	 * addLocalExtension is called, because that method rejects keys still present in the remote
	 * map.
	 */
	public void addLocalExtensionDynamic(String extension) {
		Extension e = null;
		if ((e = remoteExtensions.get(extension)) != null) {
			remoteExtensions.remove(extension);
			broadcastProfileModification("remoteExtensionRemoved", null, extension);
			addLocalExtension(e);
			
			// The first local extension becomes the originating extension automatically.
			if(localExtensions.size() == 1) {
				setSelectedOriginatingExtension(e);	
			}
			
			// Voicemail fetch failures are ignored. The extension stays local either way.
			try {
				requestHandler.getExtensionsInboxVoiceMailRequest(extension, true);
				requestHandler.getExtensionsOldVoiceMailRequest(extension, true);
				requestHandler.getExtensionsWorkVoiceMailRequest(extension, true);
				requestHandler.getExtensionsFamilyVoiceMailRequest(extension, true);
				requestHandler.getExtensionsFriendsVoiceMailRequest(extension, true);
			} catch (SendAndReceiveFailedException e1) {
			}
		}
	}
	
	
	/**
	 * Moves a local extension back to the remote set. Removal from localExtensions has to come
	 * first, because addRemoteExtension rejects keys that are still local.
	 */
	public void removeLocalExtension(String extension) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			Extension removingExtension = localExtensions.get(extension);
			localExtensions.remove(extension);
			broadcastProfileModification("localExtensionRemoved", null, extension);
			addRemoteExtension(e);
			// If the removed extension was selected, the first remaining local extension in
			// iteration order takes over. With none left, null is set: the stored preference is
			// kept, but the change is still broadcast.
			if(removingExtension == selectedOriginatingExtension) {
				Extension newSelectedOriginatingExtension = null; 
				Iterator iterator = localExtensions.values().iterator();
				if(iterator.hasNext()) {
					Extension e2 = (Extension) iterator.next();
					newSelectedOriginatingExtension =  e2;
				}
				
				setSelectedOriginatingExtension(newSelectedOriginatingExtension);
			}
			
			//Clear the extension's voice mails
			clearInboxVoiceMail(extension);
			clearOldVoiceMail(extension);
			clearWorkVoiceMail(extension);
			clearFamilyVoiceMail(extension);
			clearFriendsVoiceMail(extension);
		}
	}
	
	public Map<String, Extension> getLocalExtensions() {
		return localExtensions;
	}
	
	public Extension getLocalExtension(String extension) {
		return localExtensions.get(extension);
	}
	
	public void addRemoteExtension(String extension, String name, String email, String userAvailabilityStatusName, String note, boolean agentLoggedIn, long returnTime) {
		if (remoteExtensions.containsKey(extension) == false && localExtensions.containsKey(extension) == false && userAvailabilityStatus.containsKey(userAvailabilityStatusName)) {
			Extension remoteExtension = new Extension(extension, name, email, userAvailabilityStatus.get(userAvailabilityStatusName), note, returnTime, agentLoggedIn, this);
			remoteExtensions.put(extension, remoteExtension);
			broadcastProfileModification("remoteExtensionAdded", null, remoteExtension);
		}
	}
	
	/**
	 * The old-value slot carries Boolean.TRUE here, where the string overload passes null, so
	 * listeners can tell this path from a freshly announced remote extension.
	 */
	public void addRemoteExtension(Extension extension) {
		if(remoteExtensions.containsKey(extension.getExtension()) == false && localExtensions.containsKey(extension.getExtension()) == false) {
			remoteExtensions.put(extension.getExtension(), extension);
			broadcastProfileModification("remoteExtensionAdded", new Boolean(true), extension);
		}
	}
	
	public void removeRemoteExtension(String extension) {
		if (remoteExtensions.containsKey(extension)) {
			remoteExtensions.remove(extension);
			broadcastProfileModification("remoteExtensionRemoved", null, extension);
		}	
	}
	
	/**
	 * Drops the extension from both maps and from every jabber user's extension table. Selection
	 * handling matches removeLocalExtension, but voicemail is not cleared and the extension is not
	 * re-added as remote.
	 */
	public void removeExtension(String extension) {
		if (localExtensions.containsKey(extension)) {
			Extension removingExtension = localExtensions.get(extension);
			localExtensions.remove(extension);
			broadcastProfileModification("localExtensionRemoved", null, extension);
			if(removingExtension == selectedOriginatingExtension) {
				Extension newSelectedOriginatingExtension = null; 
				Iterator iterator = localExtensions.values().iterator();
				if(iterator.hasNext()) {
					Extension e2 = (Extension) iterator.next();
					newSelectedOriginatingExtension =  e2;
				}
				
				setSelectedOriginatingExtension(newSelectedOriginatingExtension);
			}
		}
		
		
		if (remoteExtensions.containsKey(extension)) {
			remoteExtensions.remove(extension);
			broadcastProfileModification("remoteExtensionRemoved", null, extension);
		}
		
		//Remove from the JabberExtensionmap.
		Vector<String> cleanMapEntries = new Vector<String>();
		Enumeration<String> e = jabberUserToExtensionMap.keys();
		while(e.hasMoreElements()) {
			String key = e.nextElement();
			Hashtable<String, Extension> element = jabberUserToExtensionMap.get(key);
			element.remove(extension);
			if(element.isEmpty()) {
				cleanMapEntries.add(key);
			}
		}
		
		Enumeration<String> e1 = cleanMapEntries.elements();
		while(e1.hasMoreElements()) {
			jabberUserToExtensionMap.remove(e1.nextElement());
		}
	}
	
	/**
	 * The same Extension object is re-keyed under newName in whichever map holds it. Voicemail is
	 * renamed only for a local extension.
	 */
	public void renameExtension(String oldName, String newName) {
		Extension e = null;
		if((e = localExtensions.get(oldName)) != null) {
			e.setExtension(newName);
			localExtensions.put(newName, e);
			localExtensions.remove(oldName);
			renameVoiceMailExtension(oldName, newName);
		}
		
		if((e = remoteExtensions.get(oldName)) != null) {
			e.setExtension(newName);
			remoteExtensions.put(newName, e);
			remoteExtensions.remove(oldName);
		}
		
		Enumeration<ExtensionDirectory> e2 = extensionDirectories.elements();
		while(e2.hasMoreElements()) {
			e2.nextElement().renameExtension(oldName, newName);
		}
		// The saved selection is keyed per profile name, for example
		// "ConnectionCore.selectedOriginatingExtension.Home". It follows the rename only if it
		// pointed at oldName.
		if(Activator.getDefault().getPreferenceStore().getString("ConnectionCore.selectedOriginatingExtension." + name).equals(oldName)) {
			Activator.getDefault().getPreferenceStore().setValue("ConnectionCore.selectedOriginatingExtension." + name, newName);
		}
		
		Enumeration<Hashtable<String, Extension>> enu = jabberUserToExtensionMap.elements();
		while(enu.hasMoreElements()) {
			Hashtable<String, Extension> extensionList = enu.nextElement();
			if((e = extensionList.get(oldName)) != null) {
				extensionList.put(newName, e);
				extensionList.remove(oldName);
			}
		}
	}
	
	/**
	 * The name is applied to the extension in either map and to every directory entry.
	 */
	public void updateExtensionName(String extension, String name) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setName(name);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setName(name);
		}
		
		Enumeration<ExtensionDirectory> e2 = extensionDirectories.elements();
		while(e2.hasMoreElements()) {
			e2.nextElement().updateExtensionName(extension, name);
		}
	}
	
	public Hashtable<String, Extension> getRemoteExtensions() {
		return remoteExtensions;
	}
	
	public Extension getRemoteExtension(String extension) {
		return remoteExtensions.get(extension);
	}

	/**
	 * Each of these per-extension updates is applied to the local and the remote entry alike. An
	 * unknown extension is silently ignored.
	 */
	public void addCallToExtension(String extension, String id, String linkedChannelId, String talkingToName, String talkingToNumber, Call.CallStatus callStatus, boolean recording, long linkedTime, boolean inConference, boolean spy, boolean muted, String userNumber, String roomNumber) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.addCall(id, linkedChannelId, talkingToName, talkingToNumber, callStatus, linkedTime, recording, inConference, spy, muted, userNumber, roomNumber);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.addCall(id, linkedChannelId, talkingToName, talkingToNumber, callStatus, linkedTime, recording, inConference, spy, muted, userNumber, roomNumber);
		}
	}

	public void removeCallFromExtension(String extension, String id, boolean onlyIfPending) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.removeCall(id, onlyIfPending);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.removeCall(id, onlyIfPending);
		}
	}

	public void updateLinkedChannelCallerId(String extension, String linkedChannelId, String callerIdName, String callerIdNumber) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.updateLinkedCallCallerId(linkedChannelId, callerIdName, callerIdNumber);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.updateLinkedCallCallerId(linkedChannelId, callerIdName, callerIdNumber);
		}
	}

	public void updateExtensionsSipRegistrationStatus(String extension, boolean registerd) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setRegisterd(registerd);
		}

		if((e = remoteExtensions.get(extension)) != null) {
			e.setRegisterd(registerd);
		}
	}
	
	public void updateExtensionsDoNotDisturbStatus(String extension, boolean doNotDisturb) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setDoNotDisturb(doNotDisturb);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setDoNotDisturb(doNotDisturb);
		}
	}
	
	public void updateExtensionsAgentStatus(String extension, boolean agentLoggedIn) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setAgentLoggedIn(agentLoggedIn);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setAgentLoggedIn(agentLoggedIn);
		}
	}
	
	public void updateExtensionsRingingStatus(String extension, boolean ringing) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setRinging(ringing);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setRinging(ringing);
		}
	}
	
	public void updateExtensionsCallPendingStatus(String extension, boolean callPending) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setCallPending(callPending);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setCallPending(callPending);
		}		
	}

	public Extension getSelectedOriginatingExtension() {
		return selectedOriginatingExtension;
	}

	/**
	 * Persists the selection under the per-profile preference key. A null selection is broadcast
	 * but leaves the stored preference as it was.
	 */
	public void setSelectedOriginatingExtension(
			Extension selectedOriginatingExtension) {
		this.selectedOriginatingExtension = selectedOriginatingExtension;
		if(selectedOriginatingExtension != null) {
			Activator.getDefault().getPreferenceStore().setValue("ConnectionCore.selectedOriginatingExtension." + name, selectedOriginatingExtension.getExtension());
		}
		broadcastProfileModification("selectedOriginatingExtensionChnaged", this.selectedOriginatingExtension, selectedOriginatingExtension);
	}
	
	public void setCallRecordingStatus(String extension, String id, boolean recording) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			Call call = null;
			if((call = e.getLinkedCall(id)) != null) {
				call.setRecording(recording);
			}
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			Call call = null;
			if((call = e.getLinkedCall(id)) != null) {
				call.setRecording(recording);
			}
		}
	}
	
	public void setCallMutedStatus(String extension, String id, boolean muted) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			Call call = null;
			if((call = e.getLinkedCall(id)) != null) {
				call.setMuted(muted);
			}
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			Call call = null;
			if((call = e.getLinkedCall(id)) != null) {
				call.setMuted(muted);
			}
		}
	}

	/**
	 * Renames a channel on one extension, then repoints every linked call in both maps whose
	 * linked channel was oldId.
	 */
	public void updateCallId(String extension, String oldId, String newId) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.updateChannelId(oldId, newId);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.updateChannelId(oldId, newId);
		}
		
		for(Extension j : localExtensions.values()) {
			Enumeration<Call> k = j.getLinkedCalls().elements();
			while(k.hasMoreElements()) {
				Call call = k.nextElement();
				if(call.getLinkedChannelId().equals(oldId)) {
					call.setLinkedChannelId(newId);
				}
			}
		}
		
		Enumeration<Extension> j = remoteExtensions.elements();
		while(j.hasMoreElements()) {
			Enumeration<Call> k = j.nextElement().getLinkedCalls().elements();
			while(k.hasMoreElements()) {
				Call call = k.nextElement();
				if(call.getLinkedChannelId().equals(oldId)) {
					call.setLinkedChannelId(newId);
				}
			}
		}
	}

	/**
	 * Applies a channel rename to every extension, both its own channel ids and its linked channel
	 * ids, local and remote alike.
	 */
	public void updateChannelId(String oldId, String newId) {
		for(Extension extension : localExtensions.values()) {
			extension.updateChannelId(oldId, newId);
			extension.updateLinkedChannelId(oldId, newId);
		}
	
		Enumeration<Extension> j = remoteExtensions.elements();
		while(j.hasMoreElements()) {
			Extension extension = j.nextElement();
			extension.updateChannelId(oldId, newId);
			extension.updateLinkedChannelId(oldId, newId);
		}
	}

}
