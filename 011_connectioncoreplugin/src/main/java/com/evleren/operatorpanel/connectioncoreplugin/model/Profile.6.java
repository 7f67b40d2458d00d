package com.evleren.operatorpanel.connectioncoreplugin.model;
import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import java.io.StringReader;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds one profile's extension directories, call history logs and voice mail folders. Call
 * history is saved to the plugin preference store under keys ending in the profile name; voice
 * mail is held in memory only, since none of these methods write it to the store.
 */
public class Profile implements Preferences.IPropertyChangeListener {
private Hashtable<String, ExtensionDirectory> extensionDirectories = null;
private Vector<CallHistoryItem> outgoingCallHistoryLog = null;
private Vector<CallHistoryItem> incomingCallHistoryLog = null;
private Vector<CallHistoryItem> missedCallHistoryLog = null;
private Hashtable<String, VoiceMailItem> inboxVoiceMail = null;
private Hashtable<String, VoiceMailItem> oldVoiceMail = null;
private Hashtable<String, VoiceMailItem> workVoiceMail = null;
private Hashtable<String, VoiceMailItem> familyVoiceMail = null;
private Hashtable<String, VoiceMailItem> friendsVoiceMail = null;
/**
 * Cap shared by all three call logs. Only the add methods enforce it; loading from the store does
 * not trim.
 */
private static int MAX_CALL_HISTORY_LIST_LENGTH = 50;
private String name = null;

public class CallHistoryItem implements Comparable<CallHistoryItem> {	
	public CallHistoryType type = null;
	public String          id = null;
	public String          name = null;
	public String          number = null;
	public String          extension = null;
	public long            dateAndTime = 0;		
	
	public CallHistoryItem(CallHistoryType type, 
		                       String id,
		                       String name, 
		                       String number, 
		                       String extension, 
		                       long   dateAndTime) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.number = number;
		this.extension = extension;
		this.dateAndTime = dateAndTime;
	}

	// newest first
	public int compareTo(CallHistoryItem callHistoryItem) {
		// Long.compareTo returns only -1, 0 or 1, so negating it cannot overflow and simply
		// reverses the order to put larger timestamps first.
		return new Long(dateAndTime).compareTo(callHistoryItem.dateAndTime) * -1;
	}
}

public enum CallHistoryType {
	INCOMING,
	OUTGOING,
	MISSED;
}

public enum VoiceMailFolder {
	INBOX,
	OLD,
	WORK,
	FAMILY,
	FRIENDS;
}


/**
 * These directory methods do nothing when no directory has the given name.
 */
public void removeExtensionFromDirectory(String directoryName, String extension) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.removeExtension(extension);
	}
}

public void addPermissionToExtensionDirectory(String directoryName, String profile, boolean admin, boolean addExtension, boolean removeExtension) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.addPermission(profile, admin, addExtension, removeExtension);
	}
}

public void removePermissionFromExtensionDirectory(String directoryName, String profile) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.removePermission(profile);
	}
}
	
public void renameExtensionDirectoryPermission(String directoryName, String oldName, String newName) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.renamePermission(oldName, newName);
	}
}

public void updateExtensionDirectoryPermission(String directoryName, String profile, boolean admin, boolean addExtension, boolean removeExtension) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.updatePermission(profile, admin, addExtension, removeExtension);
	}
}

/**
 * Reads the three stored logs and appends their items. It does not clear the lists first, so it
 * should run only while the logs are empty. A parse failure is logged, and that log is left as it
 * was.
 */
private void loadCallHistory() {
	String incomingCallsXML = Activator.getDefault().getPreferenceStore().getString("Profile.incomingCalls." + name);
	if(incomingCallsXML != null && !incomingCallsXML.equals("")) {		
		Document incomingCallsDocument = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setIgnoringComments(true);
			// Rejects any DOCTYPE, so stored text with a DTD fails to parse and that log loads as
			// empty.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder builder = factory.newDocumentBuilder();     
			StringReader reader = new StringReader(incomingCallsXML);
			InputSource source = new InputSource(reader);

			// load the XML content
			incomingCallsDocument = builder.parse(source);
		} catch (Exception ex) {
			ConnectionCoreLog.logError("Could not load incoming call history", ex);
		}
		if(incomingCallsDocument != null) {
			Element rootElement = incomingCallsDocument.getDocumentElement();		

	  		// Matches CallHistoryItem elements at any depth, so the root element's name is never
	  		// checked.
	  		NodeList callList = rootElement.getElementsByTagName("CallHistoryItem");
	  		if(callList != null && callList.getLength() > 0) {
	  			for (int i = 0 ; i < callList.getLength() ; i++) {
	         		Element call = (Element)callList.item(i);
	         		// Items are appended in document order. The store methods write newest first,
	         		// so the vector keeps that order. The id is not stored, so every loaded item
	         		// gets "" as its id.
	         		incomingCallHistoryLog.add(
	  					new CallHistoryItem(CallHistoryType.INCOMING,
								   			"",
								   			call.getAttribute("name"), 
								   			call.getAttribute("number"), 
								   			call.getAttribute("extension"), 
								   			Long.parseLong(call.getAttribute("dateAndTime"))));			
	  			}
	  		}
		}
	}
	
	String outgoingCallsXML = Activator.getDefault().getPreferenceStore().getString("Profile.outgoingCalls." + name);
	if(outgoingCallsXML != null && !outgoingCallsXML.equals("")) {		
		Document outgoingCallsDocument = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setIgnoringComments(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder builder = factory.newDocumentBuilder();     
			StringReader reader = new StringReader(outgoingCallsXML);
			InputSource source = new InputSource(reader);

			// load the XML content
			outgoingCallsDocument = builder.parse(source);
		} catch (Exception ex) {
			ConnectionCoreLog.logError("Could not load outgoing call history", ex);
		}
		if(outgoingCallsDocument != null) {
			Element rootElement = outgoingCallsDocument.getDocumentElement();		

	  		NodeList callList = rootElement.getElementsByTagName("CallHistoryItem");
	  		if(callList != null && callList.getLength() > 0) {
	  			for (int i = 0 ; i < callList.getLength() ; i++) {
	         		Element call = (Element)callList.item(i);
	         		outgoingCallHistoryLog.add(
	  					new CallHistoryItem(CallHistoryType.OUTGOING,
								   			"",
								   			call.getAttribute("name"), 
								   			call.getAttribute("number"), 
								   			call.getAttribute("extension"), 
								   			Long.parseLong(call.getAttribute("dateAndTime"))));			
	  			}
	  		}
		}
	}
	
	String missedCallsXML = Activator.getDefault().getPreferenceStore().getString("Profile.missedCalls." + name);
	if(missedCallsXML != null && !missedCallsXML.equals("")) {		
		Document missedCallsDocument = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setIgnoringComments(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder builder = factory.newDocumentBuilder();     
			StringReader reader = new StringReader(missedCallsXML);
			InputSource source = new InputSource(reader);

			// load the XML content
			missedCallsDocument = builder.parse(source);
		} catch (Exception ex) {
			ConnectionCoreLog.logError("Could not load missed call history", ex);
		}
		if(missedCallsDocument != null) {
			Element rootElement = missedCallsDocument.getDocumentElement();		

	  		NodeList callList = rootElement.getElementsByTagName("CallHistoryItem");
	  		if(callList != null && callList.getLength() > 0) {
	  			for (int i = 0 ; i < callList.getLength() ; i++) {
	         		Element call = (Element)callList.item(i);
	         		missedCallHistoryLog.add(
	  					new CallHistoryItem(CallHistoryType.MISSED,
								   			"",
								   			call.getAttribute("name"), 
								   			call.getAttribute("number"), 
								   			call.getAttribute("extension"), 
								   			Long.parseLong(call.getAttribute("dateAndTime"))));			
	  			}
	  		}
		}
	}

}

/**
 * Case-sensitive match on "unknown", unlike the voice mail adders, which lower-case the number
 * first. A null name or number throws here.
 */
public void addIncomingCallHistoryItem(String name, String number, String extension) {
	long nowTimeStamp = new Date().getTime();

	String maskedName = name;
	if(name.equals("unknown")) {
		maskedName = Messages.Utilities_unknown;
	}

	String maskedNumber = number;
	if(number.equals("unknown")) {
		maskedNumber = Messages.Utilities_unknown;
	}
	
	// Inserting at index 0 keeps the log newest first, so trimming from the end drops the oldest
	// calls.
	incomingCallHistoryLog.insertElementAt(new CallHistoryItem(CallHistoryType.INCOMING, "", maskedName, maskedNumber, extension, nowTimeStamp), 0);
	if(incomingCallHistoryLog.size() > MAX_CALL_HISTORY_LIST_LENGTH) {
		// With a cap of 50, a log of 51 entries gives removeNum 1, so only the last (oldest) entry
		// goes.
		int removeNum = incomingCallHistoryLog.size() - MAX_CALL_HISTORY_LIST_LENGTH;
		
		for(int i = 0; i < removeNum; i++) {
			incomingCallHistoryLog.remove(incomingCallHistoryLog.size() - 1);
		}
	}
	
	// The log is written to the store before listeners are told, so a listener that reloads sees
	// the new item.
	storeIncomingCallHistory();				
	
	broadcastProfileModification("incomingCallHistoryUpdated", null, null);
}

public void addOutgoingCallHistoryItem(String id, String number, String extension) {
	long nowTimeStamp = new Date().getTime();

	String maskedNumber = number;
	if(number.equals("unknown")) {
		maskedNumber = Messages.Utilities_unknown;
	}
	
	// The display name is always the "unknown" text here. The id is kept so
	// updateOutgoingCallHistoryItemCallerId can later set the number.
	outgoingCallHistoryLog.insertElementAt(new CallHistoryItem(CallHistoryType.OUTGOING, id, Messages.Utilities_unknown, maskedNumber, extension, nowTimeStamp), 0);
	if(outgoingCallHistoryLog.size() > MAX_CALL_HISTORY_LIST_LENGTH) {
		int removeNum = outgoingCallHistoryLog.size() - MAX_CALL_HISTORY_LIST_LENGTH;

		for(int i = 0; i < removeNum; i++) {
			outgoingCallHistoryLog.remove(outgoingCallHistoryLog.size() - 1);
		}
	}
	
	storeOutgoingCallHistory();
	
	broadcastProfileModification("outgoingCallHistoryUpdated", null, null);
}

public void addMissedCallHistoryItem(String name, String number, String extension) {
	long nowTimeStamp = new Date().getTime();

	String maskedName = name;
	if(name.equals("unknown")) {
		maskedName = Messages.Utilities_unknown;
	}
	
	String maskedNumber = number;
	if(number.equals("unknown")) {
		maskedNumber = Messages.Utilities_unknown;
	}
	
	missedCallHistoryLog.insertElementAt(new CallHistoryItem(CallHistoryType.MISSED, "", maskedName, maskedNumber, extension, nowTimeStamp), 0);	
	if(missedCallHistoryLog.size() > MAX_CALL_HISTORY_LIST_LENGTH) {
		int removeNum = missedCallHistoryLog.size() - MAX_CALL_HISTORY_LIST_LENGTH;
		
		for(int i = 0; i < removeNum; i++) {
			missedCallHistoryLog.remove(missedCallHistoryLog.size() - 1);
		}
	}
	
	storeMissedCallHistory();
	
	broadcastProfileModification("missedCallHistoryUpdated", null, null);
}

/**
 * Changes only the first item whose id matches. Items loaded from the store have an empty id, so
 * only calls added since loading can be found. The log is stored and broadcast even when nothing
 * matched.
 */
public void updateOutgoingCallHistoryItemCallerId(String id, String number) {
	for(Enumeration<CallHistoryItem> e = outgoingCallHistoryLog.elements(); e.hasMoreElements();) {
		CallHistoryItem callHistoryItem = e.nextElement();
		if(callHistoryItem.id.equals(id)) {
			callHistoryItem.number = number;
			break;
		}
	}
	
	storeOutgoingCallHistory();
	
	broadcastProfileModification("outgoingCallHistoryUpdated", null, null);
}

/**
 * Writes every item, newest first, as one XML string. The text attributes are escaped. dateAndTime
 * is a number and is written as is. Only the CallHistoryItem elements matter when loading.
 */
private void storeIncomingCallHistory() {
	String xml = "<IncomingCalls>";
	
	for(Enumeration<CallHistoryItem> e = incomingCallHistoryLog.elements(); e.hasMoreElements();) {
		CallHistoryItem item = e.nextElement();
		xml += "<CallHistoryItem name=\"" + 
		           Utilities.escapeUnparsedXMLString(item.name) + 
		       "\" number=\"" + 
		           Utilities.escapeUnparsedXMLString(item.number) + 
		       "\" extension=\"" + 
		           Utilities.escapeUnparsedXMLString(item.extension) + 
		       "\" dateAndTime=\"" + 
		           item.dateAndTime + "\"/>";
	}
	xml += "</IncomingCalls>";

	// This key must match the one loadCallHistory reads, or the log is lost on reload.
	Activator.getDefault().getPreferenceStore().setValue("Profile.incomingCalls." + name, xml);
}

private void storeOutgoingCallHistory() {
	String xml = "<OutgoingCalls>";
	
	for(Enumeration<CallHistoryItem> e = outgoingCallHistoryLog.elements(); e.hasMoreElements();) {
		CallHistoryItem item = e.nextElement();
		xml += "<CallHistoryItem name=\"" + 
		           Utilities.escapeUnparsedXMLString(item.name) + 
		       "\" number=\"" + 
		           Utilities.escapeUnparsedXMLString(item.number) + 
		       "\" extension=\"" + 
		           Utilities.escapeUnparsedXMLString(item.extension) + 
		       "\" dateAndTime=\"" + 
		           item.dateAndTime + "\"/>";
	}
	xml += "</OutgoingCalls>";

	Activator.getDefault().getPreferenceStore().setValue("Profile.outgoingCalls." + name, xml);
}

private void storeMissedCallHistory() {
	String xml = "<MissedCalls>";
	
	for(Enumeration<CallHistoryItem> e = missedCallHistoryLog.elements(); e.hasMoreElements();) {
		CallHistoryItem item = e.nextElement();
		xml += "<CallHistoryItem name=\"" + 
				   Utilities.escapeUnparsedXMLString(item.name) + 
			   "\" number=\"" + 
			       Utilities.escapeUnparsedXMLString(item.number) + 
			   "\" extension=\"" + 
			       Utilities.escapeUnparsedXMLString(item.extension) + 
			   "\" dateAndTime=\"" + 
			       item.dateAndTime + "\"/>";
	}
	xml += "</MissedCalls>";

	Activator.getDefault().getPreferenceStore().setValue("Profile.missedCalls." + name, xml);
}

/**
 * CallHistoryItem does not override equals, so removeAll matches by identity. The list must hold
 * the same instances taken from this log.
 */
public void deleteFromIncomingCallHistoryLog(Vector<CallHistoryItem> deleteList) {
	incomingCallHistoryLog.removeAll(deleteList);
	
	storeIncomingCallHistory();
	
	broadcastProfileModification("incomingCallHistoryUpdated", null, null);
}

public void deleteFromOutgoingCallHistoryLog(Vector<CallHistoryItem> deleteList) {
	outgoingCallHistoryLog.removeAll(deleteList);
	
	storeOutgoingCallHistory();
	
	broadcastProfileModification("outgoingCallHistoryUpdated", null, null);
}

public void deleteFromMissedCallHistoryLog(Vector<CallHistoryItem> deleteList) {
	missedCallHistoryLog.removeAll(deleteList);
	
	storeMissedCallHistory();
	
	broadcastProfileModification("missedCallHistoryUpdated", null, null);
}

/**
 * Returns the live vector, not a copy. Changes made through it are neither stored nor broadcast.
 */
public Vector<CallHistoryItem> getIncomingCallHistoryLog() {
	return incomingCallHistoryLog;
}

public Vector<CallHistoryItem> getOutgoingCallHistoryLog() {
	return outgoingCallHistoryLog;
}

public Vector<CallHistoryItem> getMissedCallHistoryLog() {
	return missedCallHistoryLog;
}

/**
 * The compareTo below orders on the scaled time set by the add methods.
 */
public class VoiceMailItem implements Comparable<VoiceMailItem> {	
	public Profile profile = null;
	public VoiceMailFolder folder = null;
	public String  id = null;
	public String  callerIdName = null;
	public String  callerIdNumber = null;
	public String  duration = null;
	public String  extension = null;
	public long    time = 0;

	public VoiceMailItem(Profile profile, VoiceMailFolder folder, String id, String callerIdName, String callerIdNumber, String duration, String extension, long time) {
		this.profile = profile;
		this.folder = folder;
		this.id = id;
		this.callerIdName = callerIdName;
		this.callerIdNumber = callerIdNumber;
		this.duration = duration;
		this.extension = extension;
		this.time = time;
	}

	// newest first
	public int compareTo(VoiceMailItem voiceMailItem) {
		return new Long(time).compareTo(voiceMailItem.time) * -1;
	}
}

/**
 * Returns a new vector, so callers can sort or change it without touching the folder. Unsorted,
 * the order is whatever the Hashtable yields.
 */
public Vector<VoiceMailItem> getInboxVoiceMail(boolean sort) {
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(inboxVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);
	}
	
	return listVector;
}

public Vector<VoiceMailItem> getOldVoiceMail(boolean sort) {
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(oldVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);		
	}
	
	return listVector;
}

public Vector<VoiceMailItem> getWorkVoiceMail(boolean sort) {
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(workVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);		
	}
	
	return listVector;
}

public Vector<VoiceMailItem> getFamilyVoiceMail(boolean sort) {
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(familyVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);		
	}
	
	return listVector;
}

public Vector<VoiceMailItem> getFriendsVoiceMail(boolean sort) {
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(friendsVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);		
	}
	
	return listVector;
}

/**
 * Removes this extension's messages from the in-memory folder and notifies listeners. Nothing is
 * written to the preference store.
 */
public void clearInboxVoiceMail(String extension) {
	for(Enumeration<VoiceMailItem> e = inboxVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			inboxVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("inboxVoiceMailUpdated", null, null);
}

public void clearOldVoiceMail(String extension) {
	for(Enumeration<VoiceMailItem> e = oldVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			oldVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("oldVoiceMailUpdated", null, null);
}

public void clearWorkVoiceMail(String extension) {
	for(Enumeration<VoiceMailItem> e = workVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			workVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("workVoiceMailUpdated", null, null);
}

public void clearFamilyVoiceMail(String extension) {
	for(Enumeration<VoiceMailItem> e = familyVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			familyVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("familyVoiceMailUpdated", null, null);
}

public void clearFriendsVoiceMail(String extension) {
	for(Enumeration<VoiceMailItem> e = friendsVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			friendsVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("friendsVoiceMailUpdated", null, null);
}

/**
 * A message whose id is already in the folder is ignored. Then there is no broadcast and no popup.
 * Each folder is keyed by message id.
 */
public void addInboxVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time, boolean popupNotification) {
	if (!inboxVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		// The check ignores case, so "Unknown" is also replaced.
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		// The stored time is time * 1000. For example, 1200 becomes 1200000, and all newest-first
		// sorting uses this scaled value.
		inboxVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.INBOX, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("inboxVoiceMailUpdated", null, null);

		if(popupNotification) {
			// The popup gets the original callerIdNumber run through maskPhoneNumber, not the
			// replaced text. It opens only for inbox messages, after listeners are told.
			openVoiceMailPopup(callerIdName, Utilities.maskPhoneNumber(callerIdNumber), duration, extension, id);
		}
	}
}

public void addOldVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time) {
	if (!oldVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		oldVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.OLD, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("oldVoiceMailUpdated", null, null);
	}
}

public void addWorkVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time) {
	if (!workVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		workVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.WORK, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("workVoiceMailUpdated", null, null);
	}
}

public void addFamilyVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time) {
	if (!familyVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		familyVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.FAMILY, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("familyVoiceMailUpdated", null, null);
	}
}

public void addFriendsVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time) {
	if (!friendsVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		friendsVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.FRIENDS, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("friendsVoiceMailUpdated", null, null);
	}
}

}
