/*
 * Loads the panel's icon files once into a shared table and lets callers fetch them by a short
 * string key. initialize reads each PNG under /icons through Activator.getImageDescriptor, turns
 * it into an SWT Image and stores it under its key. getImage is a plain lookup in that same table.
 * Because the descriptors are resolved against the plug-in, initialize is called from
 * Activator.start, before BackgroundBank.initialize, and getImage returns null for every key until
 * it has run.
 */
package com.evleren.operatorpanel.themeplugin.model;

import com.evleren.operatorpanel.themeplugin.Activator;

import java.util.Hashtable;

import org.eclipse.swt.graphics.Image;

public class ImageBank {
	/**
	 * Raw Hashtable from String key to Image. Entries are only added, each holding a live SWT
	 * image created in initialize, and the same Image object is handed to every caller that asks
	 * for its key.
	 */
	private static Hashtable images = new Hashtable();
	
	/**
	 * Each line creates an Image at once rather than storing a descriptor, so all icons are built
	 * at start-up and later lookups do no file work. Keys are case-sensitive and independent of
	 * file names: detaildView, for example, is served from detailedview.png, so callers must use
	 * the key exactly as spelled here.
	 */
	public static void initialize() {
		images.put("activate", 				Activator.getImageDescriptor("/icons/activate.png").createImage());
		images.put("addMeetMeRoom", 		Activator.getImageDescriptor("/icons/add_meetme_room.png").createImage());
		images.put("meetMeRoom", 			Activator.getImageDescriptor("/icons/meetme_room.png").createImage());
		images.put("meetMeRoomOff", 		Activator.getImageDescriptor("/icons/meetme_room_off.png").createImage());
		images.put("administrator",  		Activator.getImageDescriptor("/icons/administrator.png").createImage());
		// Several icons come as pairs under matching keys, such as agentOff and agentOn or
		// doNotDisturbOn and doNotDisturbOff. Each state has its own key and its own Image object.
		images.put("agentOff", 				Activator.getImageDescriptor("/icons/agent_off.png").createImage());
		images.put("agentOn", 				Activator.getImageDescriptor("/icons/agent_on.png").createImage()); 
		images.put("barge", 				Activator.getImageDescriptor("/icons/barge.png").createImage());
		images.put("cellPhone", 			Activator.getImageDescriptor("/icons/cell_phone.png").createImage());
		images.put("chat", 					Activator.getImageDescriptor("/icons/chat.png").createImage());
		// The chat keys share the chat prefix and differ only in suffix. Each one reads a separate
		// file, and getImage never falls back to the plain chat icon for a suffix it lacks.
		images.put("chatAway", 				Activator.getImageDescriptor("/icons/chat_away.png").createImage());
		images.put("chatExtendedAway", 		Activator.getImageDescriptor("/icons/chat_extended_away.png").createImage());
		images.put("chatDND", 				Activator.getImageDescriptor("/icons/chat_dnd.png").createImage());
		images.put("chatUnavailable", 		Activator.getImageDescriptor("/icons/chat_unavailable.png").createImage());
		images.put("chatInactive", 			Activator.getImageDescriptor("/icons/chat_inactive.png").createImage());
		images.put("chatActive", 			Activator.getImageDescriptor("/icons/chat_active.png").createImage());
		images.put("connected", 			Activator.getImageDescriptor("/icons/connected.png").createImage());
		images.put("connectedWithJabber", 	Activator.getImageDescriptor("/icons/connected_with_jabber.png").createImage());
		images.put("connecting", 			Activator.getImageDescriptor("/icons/connecting.png").createImage());
		images.put("detaildView", 			Activator.getImageDescriptor("/icons/detailedview.png").createImage());
		images.put("directory", 			Activator.getImageDescriptor("/icons/directory.png").createImage());
		images.put("disconnected", 			Activator.getImageDescriptor("/icons/disconnected.png").createImage());
		images.put("doNotDisturbOn",	 	Activator.getImageDescriptor("/icons/do_not_disturb_on.png").createImage());
		images.put("doNotDisturbOff", 		Activator.getImageDescriptor("/icons/do_not_disturb_off.png").createImage());
		images.put("email", 				Activator.getImageDescriptor("/icons/email.png").createImage());
		images.put("font", 					Activator.getImageDescriptor("/icons/font.png").createImage());
		images.put("hangup", 				Activator.getImageDescriptor("/icons/hangup.png").createImage());
		images.put("hold", 					Activator.getImageDescriptor("/icons/hold.png").createImage());
		images.put("kick", 					Activator.getImageDescriptor("/icons/kick.png").createImage());
		images.put("listView", 				Activator.getImageDescriptor("/icons/list_view.png").createImage());
		images.put("localExtension", 		Activator.getImageDescriptor("/icons/local_extension.png").createImage());
		images.put("location", 				Activator.getImageDescriptor("/icons/location.png").createImage());
		// This second put for meetMeRoom reads meetme_room.png again and overwrites the earlier
		// entry. The table still has one entry under that key, and lookups get this later Image.
		images.put("meetMeRoom", 			Activator.getImageDescriptor("/icons/meetme_room.png").createImage());
		// Disabled variants such as minusDisabled and plusDisabled are separate files, not images
		// derived from the enabled ones at run time.
		images.put("minus", 				Activator.getImageDescriptor("/icons/minus.png").createImage());
		images.put("minusDisabled", 		Activator.getImageDescriptor("/icons/minus_disabled.png").createImage());
		images.put("muted",					Activator.getImageDescriptor("/icons/muted.png").createImage());
		images.put("park", 					Activator.getImageDescriptor("/icons/park.png").createImage());
		images.put("permissionGroup", 		Activator.getImageDescriptor("/icons/permission_group.png").createImage());
		images.put("permissionOverride", 	Activator.getImageDescriptor("/icons/permission_override.png").createImage());
		images.put("plus", 					Activator.getImageDescriptor("/icons/plus.png").createImage());
		images.put("plusDisabled", 			Activator.getImageDescriptor("/icons/plus_disabled.png").createImage());
		images.put("profile", 				Activator.getImageDescriptor("/icons/profile.png").createImage());
		images.put("queue", 				Activator.getImageDescriptor("/icons/queue.png").createImage());
		images.put("recordOff", 			Activator.getImageDescriptor("/icons/record_off.png").createImage());
		images.put("recordOn", 				Activator.getImageDescriptor("/icons/record_on.png").createImage());
		images.put("remoteExtension", 		Activator.getImageDescriptor("/icons/remote_extension.png").createImage());
		images.put("simpleView", 			Activator.getImageDescriptor("/icons/simple_view.png").createImage());
		images.put("status", 				Activator.getImageDescriptor("/icons/status.png").createImage());
		images.put("statusDisabled", 		Activator.getImageDescriptor("/icons/status_disabled.png").createImage());
		images.put("tableSettings", 		Activator.getImageDescriptor("/icons/table_settings.png").createImage());
		images.put("tableSettingsOff", 		Activator.getImageDescriptor("/icons/table_settings_off.png").createImage());
		images.put("tenant", 				Activator.getImageDescriptor("/icons/tenant.png").createImage());
		images.put("unmuted", 				Activator.getImageDescriptor("/icons/unmuted.png").createImage());
		// The presence keys come in two sets of three, plain and Note, and each is mapped to its
		// own file.
		images.put("userAvailable", 		Activator.getImageDescriptor("/icons/user_avail.png").createImage());
		images.put("userAway", 				Activator.getImageDescriptor("/icons/user_away.png").createImage());
		images.put("userUnavailable", 		Activator.getImageDescriptor("/icons/user_unavail.png").createImage());
		images.put("userAvailableNote",		Activator.getImageDescriptor("/icons/user_avail_note.png").createImage());
		images.put("userAwayNote",			Activator.getImageDescriptor("/icons/user_away_note.png").createImage());
		images.put("userUnavailableNote",	Activator.getImageDescriptor("/icons/user_unavail_note.png").createImage());
		images.put("voiceMail", 			Activator.getImageDescriptor("/icons/voicemail.png").createImage());		
		images.put("voiceMailRead", 		Activator.getImageDescriptor("/icons/voicemail_read.png").createImage());		
		// The arrow keys use two naming schemes: upArrow and downArrow with On and Off suffixes
		// here, and arrowLeft and arrowRight with a Disabled suffix below. A lookup must match the
		// exact key.
		images.put("upArrowOn", 			Activator.getImageDescriptor("/icons/up_arrow_on.png").createImage());
		images.put("upArrowOff", 			Activator.getImageDescriptor("/icons/up_arrow_off.png").createImage());
		images.put("downArrowOn", 			Activator.getImageDescriptor("/icons/down_arrow_on.png").createImage());
		images.put("downArrowOff", 			Activator.getImageDescriptor("/icons/down_arrow_off.png").createImage());
		images.put("selected", 				Activator.getImageDescriptor("/icons/selected.png").createImage());
		images.put("deselected", 			Activator.getImageDescriptor("/icons/deselected.png").createImage());
	
		// Entries after the blank line are added the same way. Their order has no effect because
		// the table is keyed, not ordered.
		images.put("call",					Activator.getImageDescriptor("/icons/call.png").createImage());
		images.put("asteriskConnected",		Activator.getImageDescriptor("/icons/asterisk_connected.png").createImage());
		images.put("asteriskDisconnected",	Activator.getImageDescriptor("/icons/asterisk_disconnected.png").createImage());
		images.put("arrowLeft",				Activator.getImageDescriptor("/icons/arrow_left.png").createImage());
		images.put("arrowRight",			Activator.getImageDescriptor("/icons/arrow_right.png").createImage());
		images.put("arrowLeftDisabled",		Activator.getImageDescriptor("/icons/arrow_left_disabled.png").createImage());
		images.put("arrowRightDisabled",	Activator.getImageDescriptor("/icons/arrow_right_disabled.png").createImage());
		images.put("callHistory",			Activator.getImageDescriptor("/icons/call_history.png").createImage());
		images.put("bead",					Activator.getImageDescriptor("/icons/bead.png").createImage());
		// The two overlay images are stored like any other icon; nothing here combines them with a
		// button image.
		images.put("buttonHoverOverlay",	Activator.getImageDescriptor("/icons/button_hover_overlay.png").createImage());
		images.put("buttonPushOverlay",		Activator.getImageDescriptor("/icons/button_push_overlay.png").createImage());
		images.put("pieChart",				Activator.getImageDescriptor("/icons/pie_chart.png").createImage());
		images.put("information",			Activator.getImageDescriptor("/icons/information.png").createImage());
		// The four call history keys each point to their own file, alongside the single
		// callHistory icon above.
		images.put("incomingCallHistory",	Activator.getImageDescriptor("/icons/incoming_call_history.png").createImage());
		images.put("outgoingCallHistory",	Activator.getImageDescriptor("/icons/outgoing_call_history.png").createImage());
		images.put("missedCallHistory",		Activator.getImageDescriptor("/icons/missed_call_history.png").createImage());
		images.put("allCallHistory",		Activator.getImageDescriptor("/icons/all_call_history.png").createImage());
		images.put("work",					Activator.getImageDescriptor("/icons/work.png").createImage());
		images.put("family",				Activator.getImageDescriptor("/icons/family.png").createImage());
		images.put("friends",				Activator.getImageDescriptor("/icons/friends.png").createImage());
		images.put("delete",				Activator.getImageDescriptor("/icons/delete.png").createImage());
		images.put("forward",				Activator.getImageDescriptor("/icons/forward.png").createImage());
	}
	
	/**
	 * Returns the shared Image for key, or null when the key was never put or initialize has not
	 * run; a null key throws NullPointerException from Hashtable.get. Callers receive the stored
	 * object itself, so disposing it affects every other user of that key.
	 */
	public static Image getImage(String key) {
		return (Image)images.get(key);
	}
}
