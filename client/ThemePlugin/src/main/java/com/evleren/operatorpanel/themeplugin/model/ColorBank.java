package com.evleren.operatorpanel.themeplugin.model;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Shared color constants, created when the class first loads. Display.getCurrent() only returns a
 * display on the UI thread, so the first access to this class must happen there. This class never
 * disposes these colors, and because every caller shares the same instances, no caller should
 * dispose one either. The grey, blue, yellow and purple backgrounds and the outside-linked and
 * queue colors hold the same RGB values as the GREY, BLUE, YELLOW, PURPLE, GREEN and ORANGE base
 * colors in BackgroundBank. They are separate objects, so changing a value here does not change
 * the gradients drawn there. LOCAL_LINKED_DEFAULT (50, 50, 255) does not match DARK_BLUE (0, 0,
 * 225).
 */
public class ColorBank
{	
	/** The Color that represents a grey background with a white-ish gradient. The default for this is 200, 200, 200.*/ 	public static final Color 	UNREGISTERD_DEFAULT					= new Color(Display.getCurrent(), 200, 200, 200);
	/** The Color that represents a blue background with a white-ish gradient. The default for this is (119, 136, 204)*/	public static final Color	REGISTERD_DEFAULT					= new Color(Display.getCurrent(), 119, 136, 204);
	/** The Color that represents a yellow background with a white-ish gradient. The default for this is 255, 221, 34*/ 	public static final Color	RINGING_DEFAULT						= new Color(Display.getCurrent(), 255, 221, 34);
	/** The Color that represents a purple background with a white-ish gradient. The default for this is 255, 17, 153 */ 	public static final Color	PENDING_DEFAULT						= new Color(Display.getCurrent(), 255, 17, 153);
	/** The Color that represents a linked local channel.  The default for this is 50, 50, 255*/							public static final Color	LOCAL_LINKED_DEFAULT				= new Color(Display.getDefault(), 50, 50, 255);
	/** The Color that represents a color of outside call.  The default for this is 0, 255, 0*/								public static final Color	OUTSIDE_LINKED_DEFAULT				= new Color(Display.getDefault(), 0, 255, 0);
	/** The Color that represents color for Queues.  The default for this is 255, 170, 0*/ public static final Color	QUEUE_LINKED_DEFAULT				= new Color(Display.getDefault(), 255, 170, 0);
	
	/** Text color for errors or something that must be noticed by the user.  The default is 255, 0, 0.*/					   	public static final Color 	ERROR_TEXT								= new Color(Display.getCurrent(), 255, 0, 0);
	/** Text color for any text appearing on the grey default button.  The default is 150, 150, 150 */						   	public static final Color 	UNREGISTERD_TEXT						= new Color(Display.getCurrent(), 150, 150, 150);
	/** Text color for the caller ID number in popups.  The default is 80, 80, 80.*/						public static final Color	POPUP_CID_NUMBER_TEXT					= new Color(Display.getCurrent(), 80, 80, 80);
	/** Color for list backgrounds.  The default is 255, 255, 255.*/								public static final Color	LIST									= new Color(Display.getDefault(), 255, 255, 255);
	/** Color for list background used for the alternating color item.  The default is 225, 225, 225.*/						public static final Color	ALT_LIST								= new Color(Display.getCurrent(), 225, 225, 225);
	/** Lighter color for list background.  The default is 245, 245, 245.*/		public static final Color	ALT_LIST_LIGHT							= new Color(Display.getCurrent(), 245, 245, 245);
	/** Color for list background used for the sorted column.  The default is 210, 210, 210.*/							public static final Color	ALT_SORT_COLUMN							= new Color(Display.getCurrent(), 210, 210, 210);
	/** Color for list background that highlights the list item that the mouse is over.  The default is 153, 186, 243.*/	public static final Color	HIGHLIGHT_LIST							= new Color(Display.getCurrent(), 153, 186, 243);
	/** Color used for voice mail popup.  The default is 119, 136, 204.*/													public static final Color	VOICE_MAIL_POPUP_BACKGROUND				= new Color(Display.getCurrent(), 119, 136, 204);
	/** Color used for the Incoming message popup.  The default is 100, 100, 100.*/											public static final Color	INCOMING_MESSAGE_POPUP_BACKGROUND		= new Color(Display.getCurrent(), 100, 100, 100);
	
	/** Text color for the color used for the Chat window Incoming messages.  The default is 204, 0, 0.*/					public static final Color 	CHAT_INCOMING							= new Color(Display.getCurrent(), 204, 0, 0);
	/** Text color for the color used for the Chat window Outgoing messages.  The default is 32, 74, 135.*/					public static final Color 	CHAT_OUTGOING							= new Color(Display.getCurrent(), 32, 74, 135);
	/** Text color for the color used for the Chat window old messages.  The default is 200, 200, 200.*/					public static final Color 	CHAT_OLD								= new Color(Display.getCurrent(), 200, 200, 200);
	
	/** Text that represents the agent strings in any of the tables/lists.  The default is 246, 169, 77.*/					public static final Color	AGENT									= new Color(Display.getDefault(), 246, 169, 77);
	
	/** Text that represents the Park Alert Calls in the Recent Calls. The default is 150, 150, 150.*/						public static final Color	PARK_ALERT								= new Color(Display.getCurrent(), 150, 150, 150);
}
