/*
 * Loads each icon PNG through the plugin activator, turns it into an SWT image and keeps it in one
 * static table under a short camel-case key, which getImage then looks up. Callers must run
 * initialize once before any lookup, because the table starts empty and getImage does not load
 * anything on demand. The key is the only handle a caller has. File names do not follow from keys,
 * as with "userAvailable" for user_avail.png or "voiceMail" for voicemail.png.
 */
package com.evleren.operatorpanel.themeplugin.model;

import com.evleren.operatorpanel.themeplugin.Activator;

import java.util.Hashtable;

import org.eclipse.swt.graphics.Image;

/**
 * Creates all of the images by hand and stores them under their registry key.
 */
public class ImageBank
{
	/**
	 * Shared by every caller for the life of the class and filled only by initialize. Hashtable
	 * synchronizes get and put, but it rejects a null key or value with a NullPointerException.
	 */
	private static Hashtable<String, Image> imageMap = new Hashtable<String, Image>();
	/**
	 * Each entry calls createImage() on a JFace ImageDescriptor, which allocates the image on
	 * Display.getCurrent(), so this has to run on a UI thread with a display. With no arguments,
	 * JFace returns its default missing-image placeholder rather than failing when a file cannot
	 * be read. Calling initialize again creates a fresh image for every key and puts it over the
	 * old entry.
	 */
	public static void initialize()
	{
		// Order of the puts only matters when a key repeats: Hashtable.put keeps the last image
		// for that key, so a later line wins over an earlier one.
		imageMap.put("activate", 					Activator.getImageDescriptor("/icons/activate.png").createImage());
		imageMap.put("addMeetMeRoom", 				Activator.getImageDescriptor("/icons/add_meetme_room.png").createImage());
		imageMap.put("meetMeRoom", 					Activator.getImageDescriptor("/icons/meetme_room.png").createImage());
		imageMap.put("meetMeRoomOff", 				Activator.getImageDescriptor("/icons/meetme_room_off.png").createImage());
		imageMap.put("administrator", 				Activator.getImageDescriptor("/icons/administrator.png").createImage());
		// On and off states are separate files under separate keys. A widget that changes state
		// looks up the other key rather than altering one shared image.
		imageMap.put("agentOff", 					Activator.getImageDescriptor("/icons/agent_off.png").createImage());
		imageMap.put("agentOn", 					Activator.getImageDescriptor("/icons/agent_on.png").createImage());
		imageMap.put("barge", 						Activator.getImageDescriptor("/icons/barge.png").createImage());
		imageMap.put("cellPhone",					Activator.getImageDescriptor("/icons/cell_phone.png").createImage());
		imageMap.put("chat",						Activator.getImageDescriptor("/icons/chat.png").createImage());
		// The chat presence keys are looked up by exact string, so a new presence state needs both
		// a new line here and its own icon file.
		imageMap.put("chatAway", 					Activator.getImageDescriptor("/icons/chat_away.png").createImage());
		imageMap.put("chatExtendedAway", 			Activator.getImageDescriptor("/icons/chat_extended_away.png").createImage());
		imageMap.put("chatDND", 					Activator.getImageDescriptor("/icons/chat_dnd.png").createImage());
		imageMap.put("chatUnavailable", 			Activator.getImageDescriptor("/icons/chat_unavailable.png").createImage());
		imageMap.put("chatInactive", 				Activator.getImageDescriptor("/icons/chat_inactive.png").createImage());
		imageMap.put("chatActive", 					Activator.getImageDescriptor("/icons/chat_active.png").createImage());
		// These keys and the "asterisk" pair further down are distinct entries, even where the
		// names look alike. Each one loads its own file.
		imageMap.put("connected", 					Activator.getImageDescriptor("/icons/connected.png").createImage());
		imageMap.put("connectedWithJabber", 		Activator.getImageDescriptor("/icons/connected_with_jabber.png").createImage());
		imageMap.put("connecting", 					Activator.getImageDescriptor("/icons/connecting.png").createImage());
		// The key is spelled "detaildView" while the file is detailedview.png. Callers have to
		// pass exactly this key, or getImage returns null.
		imageMap.put("detaildView", 				Activator.getImageDescriptor("/icons/detailedview.png").createImage());
		imageMap.put("directory", 					Activator.getImageDescriptor("/icons/directory.png").createImage());
		imageMap.put("disconnected", 				Activator.getImageDescriptor("/icons/disconnected.png").createImage());
		imageMap.put("doNotDisturbOn", 				Activator.getImageDescriptor("/icons/do_not_disturb_on.png").createImage());
		imageMap.put("doNotDisturbOff", 			Activator.getImageDescriptor("/icons/do_not_disturb_off.png").createImage());
		imageMap.put("email", 						Activator.getImageDescriptor("/icons/email.png").createImage());
		imageMap.put("font", 						Activator.getImageDescriptor("/icons/font.png").createImage());
		imageMap.put("hangup",						Activator.getImageDescriptor("/icons/hangup.png").createImage());
		imageMap.put("hold", 						Activator.getImageDescriptor("/icons/hold.png").createImage());
		imageMap.put("kick", 						Activator.getImageDescriptor("/icons/kick.png").createImage());
		imageMap.put("listView", 					Activator.getImageDescriptor("/icons/list_view.png").createImage());
		imageMap.put("localExtension", 				Activator.getImageDescriptor("/icons/local_extension.png").createImage());
		imageMap.put("location",					Activator.getImageDescriptor("/icons/location.png").createImage());
		imageMap.put("meetMeRoom", 					Activator.getImageDescriptor("/icons/meetme_room.png").createImage());
		// Disabled variants such as "minusDisabled" and "plusDisabled" are separate images rather
		// than images greyed at run time, so each needs its own file under /icons.
		imageMap.put("minus", 						Activator.getImageDescriptor("/icons/minus.png").createImage());
		imageMap.put("minusDisabled", 				Activator.getImageDescriptor("/icons/minus_disabled.png").createImage());
		imageMap.put("muted", 						Activator.getImageDescriptor("/icons/muted.png").createImage());
		imageMap.put("park",						Activator.getImageDescriptor("/icons/park.png").createImage());
		imageMap.put("permissionGroup", 			Activator.getImageDescriptor("/icons/permission_group.png").createImage());
		imageMap.put("permissionOverride", 			Activator.getImageDescriptor("/icons/permission_override.png").createImage());
		imageMap.put("plus", 						Activator.getImageDescriptor("/icons/plus.png").createImage());
		imageMap.put("plusDisabled", 				Activator.getImageDescriptor("/icons/plus_disabled.png").createImage());
		imageMap.put("profile", 					Activator.getImageDescriptor("/icons/profile.png").createImage());
		imageMap.put("queue",	 					Activator.getImageDescriptor("/icons/queue.png").createImage());
		imageMap.put("recordOff",					Activator.getImageDescriptor("/icons/record_off.png").createImage());
		imageMap.put("recordOn",					Activator.getImageDescriptor("/icons/record_on.png").createImage());
		imageMap.put("remoteExtension", 			Activator.getImageDescriptor("/icons/remote_extension.png").createImage());
		imageMap.put("simpleView", 					Activator.getImageDescriptor("/icons/simple_view.png").createImage());
		imageMap.put("status", 						Activator.getImageDescriptor("/icons/status.png").createImage());
		imageMap.put("statusDisabled", 				Activator.getImageDescriptor("/icons/status_disabled.png").createImage());
		imageMap.put("tableSettings", 				Activator.getImageDescriptor("/icons/table_settings.png").createImage());
		imageMap.put("tableSettingsOff", 			Activator.getImageDescriptor("/icons/table_settings_off.png").createImage());
		imageMap.put("tenant", 						Activator.getImageDescriptor("/icons/tenant.png").createImage());
		imageMap.put("unmuted", 					Activator.getImageDescriptor("/icons/unmuted.png").createImage());
		// Each presence has a plain image and a "Note" variant, and they are stored as six
		// independent keys, so the caller chooses the variant by name.
		imageMap.put("userAvailable", 				Activator.getImageDescriptor("/icons/user_avail.png").createImage());
		imageMap.put("userAway", 					Activator.getImageDescriptor("/icons/user_away.png").createImage());
		imageMap.put("userUnavailable",		 		Activator.getImageDescriptor("/icons/user_unavail.png").createImage());
		imageMap.put("userAvailableNote",	 		Activator.getImageDescriptor("/icons/user_avail_note.png").createImage());
		imageMap.put("userAwayNote", 				Activator.getImageDescriptor("/icons/user_away_note.png").createImage());
		imageMap.put("userUnavailableNote",			Activator.getImageDescriptor("/icons/user_unavail_note.png").createImage());
		imageMap.put("voiceMail", 					Activator.getImageDescriptor("/icons/voicemail.png").createImage());
		imageMap.put("voiceMailRead", 				Activator.getImageDescriptor("/icons/voicemail_read.png").createImage());
		// Arrow images come in on and off forms here, and in a left and right form with disabled
		// variants further down. Every combination is listed explicitly because nothing builds
		// keys from parts.
		imageMap.put("upArrowOn",					Activator.getImageDescriptor("/icons/up_arrow_on.png").createImage());
		imageMap.put("upArrowOff", 					Activator.getImageDescriptor("/icons/up_arrow_off.png").createImage());
		imageMap.put("downArrowOn", 				Activator.getImageDescriptor("/icons/down_arrow_on.png").createImage());
		imageMap.put("downArrowOff", 				Activator.getImageDescriptor("/icons/down_arrow_off.png").createImage());
		imageMap.put("selected", 					Activator.getImageDescriptor("/icons/selected.png").createImage());
		imageMap.put("deselected", 					Activator.getImageDescriptor("/icons/deselected.png").createImage());
		imageMap.put("call",						Activator.getImageDescriptor("/icons/call.png").createImage());
		imageMap.put("asteriskConnected",			Activator.getImageDescriptor("/icons/asterisk_connected.png").createImage());
		imageMap.put("asteriskDisconnected",		Activator.getImageDescriptor("/icons/asterisk_disconnected.png").createImage());
		imageMap.put("arrowLeft",					Activator.getImageDescriptor("/icons/arrow_left.png").createImage());
		imageMap.put("arrowRight", 					Activator.getImageDescriptor("/icons/arrow_right.png").createImage());
		imageMap.put("arrowLeftDisabled",			Activator.getImageDescriptor("/icons/arrow_left_disabled.png").createImage());
		imageMap.put("arrowRightDisabled",			Activator.getImageDescriptor("/icons/arrow_right_disabled.png").createImage());
		imageMap.put("callHistory", 				Activator.getImageDescriptor("/icons/call_history.png").createImage());
		imageMap.put("bead", 						Activator.getImageDescriptor("/icons/bead.png").createImage());
		// The overlay images are stored like any other icon. How they are drawn over a button is
		// up to the code that fetches them.
		imageMap.put("buttonHoverOverlay", 			Activator.getImageDescriptor("/icons/button_hover_overlay.png").createImage());
		imageMap.put("buttonPushOverlay",			Activator.getImageDescriptor("/icons/button_push_overlay.png").createImage());
		imageMap.put("pieChart",					Activator.getImageDescriptor("/icons/pie_chart.png").createImage());
		imageMap.put("information", 				Activator.getImageDescriptor("/icons/information.png").createImage());
		
		// Entries after the blank line follow the same pattern: one file, one created image, one
		// key. Adding an icon means adding a line like these and keeping the key unique.
		imageMap.put("incomingCallHistory",			Activator.getImageDescriptor("/icons/incoming_call_history.png").createImage());
		imageMap.put("outgoingCallHistory",			Activator.getImageDescriptor("/icons/outgoing_call_history.png").createImage());
		imageMap.put("missedCallHistory",			Activator.getImageDescriptor("/icons/missed_call_history.png").createImage());
		imageMap.put("allCallHistory",				Activator.getImageDescriptor("/icons/all_call_history.png").createImage());
		imageMap.put("work",						Activator.getImageDescriptor("/icons/work.png").createImage());
		imageMap.put("family",						Activator.getImageDescriptor("/icons/family.png").createImage());
		imageMap.put("friends",						Activator.getImageDescriptor("/icons/friends.png").createImage());
		imageMap.put("delete",						Activator.getImageDescriptor("/icons/delete.png").createImage());
		imageMap.put("forward",						Activator.getImageDescriptor("/icons/forward.png").createImage());
		imageMap.put("contact",						Activator.getImageDescriptor("/icons/contact.png").createImage());
		imageMap.put("edit",						Activator.getImageDescriptor("/icons/edit.png").createImage());
	}
	
	/**
	 * Returns the image that matches the key field.
	 * @param key the key to look at in the Hashtable.
	 * @return the image at that location or null.
	 */
	public static Image getImage(String key)
	{
		// A plain table lookup that never loads or creates an image itself. An unknown key, a key
		// with different case, or any key asked for before initialize has run gives null. A null
		// key throws NullPointerException from Hashtable. The same Image object is returned to
		// every caller of a key.
		return imageMap.get(key);
	}
}
