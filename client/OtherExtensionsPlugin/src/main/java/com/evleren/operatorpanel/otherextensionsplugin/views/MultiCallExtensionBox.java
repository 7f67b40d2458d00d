/*
 * Draws one extension as a self-painted SWT canvas and turns pointer, drop and drag actions on it
 * into calls to registered listeners. The canvas shows a header strip (status icon, header text,
 * status text), a bordered box listing up to three calls with optional record and barge buttons,
 * scroll arrows beside that box, and a bottom row of optional buttons. Every paint first runs
 * positionObjects, which recomputes all coordinates from the current size, fonts and show flags.
 * The hit-test methods read those coordinates, so mouse and drop handling depends on a paint
 * having happened. Calls live in a Vector, newest first, looked up by id, and callPosition marks
 * the first row shown.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities.DragImageType;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Apart from one TalkTimeLabelCanvas child per call, nothing here is a real widget: every button,
 * icon and text is a plain draw object placed by positionObjects, painted by paintControl and
 * hit-tested by the get...Area methods.
 */
public class MultiCallExtensionBox extends Canvas
{
	/**
	 * Presence shown by the header icon; OUT and LOGGED_OFF share the same icon pair in
	 * paintControl, and LOGGED_OFF also greys the header and status text unless do-not-disturb is
	 * set.
	 */
	public enum Status
{
	AVAILABLE, UNAVAILABLE, OUT, LOGGED_OFF;
}
	
	/**
	 * Holds the header gradient colour, which get/setBackgroundColor read and write;
	 * positionObjects resets its width to the canvas width and its height to the tallest header
	 * element on every paint.
	 */
	private GradientDrawObject headerBackground = null;
	private TextDrawObject extensionHeader = null;
	private TextDrawObject status = null;
	/**
	 * One draw object per image; positionObjects moves them. Hidden ones are parked at 0,0, but
	 * they cannot be hit there because their area methods return an empty rectangle while the
	 * matching show flag is off.
	 */
	private ImageDrawObject 
		cellPhoneButton = null,
		voiceMailButton = null,
		agentOnButton = null,
		agentOffButton = null,
		doNotDisturbOnButton = null,
		doNotDisturbOffButton = null,
		chatButton = null,
		chatUnavailableButton = null,
		chatAwayButton = null,
		chatDNDButton = null,
		chatExtendedAwayButton = null,
		emailButton = null,
		statusAvailableIcon = null, 
		statusUnavailableIcon = null, 
		statusOutIcon = null,
		statusAvailableNoteIcon = null, 
		statusUnavailableNoteIcon = null, 
		statusOutNoteIcon = null,
		upArrowOnButton = null, 
		upArrowOffButton = null, 
		downArrowOnButton = null, 
		downArrowOffButton = null; 
	/**
	 * Border of the call list, rebuilt by each positionObjects call; its height is exactly three
	 * call rows plus one pixel, which is why at most three rows are laid out.
	 */
	private Rectangle callBox = null;
	/**
	 * The constructor sets LOGGED_OFF; a null value is tolerated by paintControl, which then keeps
	 * the out icon.
	 */
	private Status statusType = null; 
	/**
	 * doNotDisturb only turns the header and status text red, while doNotDisturbOn only picks the
	 * do-not-disturb button image and tooltip, so the two are set separately. upArrowOn and
	 * downArrowOn are overwritten by every layout pass.
	 */
	private boolean 
		doNotDisturb = false,
		noteSet = false,
		agentOn = false,
		doNotDisturbOn = false,
		upArrowOn = true,
		downArrowOn = false;
	/**
	 * Index into calls of the first visible row. Arrow clicks move it by one, and only while the
	 * arrow is active, and adjustCallPosition clamps it after adds and removes. For example, with
	 * 5 calls it ranges from 0 to 2.
	 */
	private int callPosition = 0;
	/**
	 * Starts as UNAVAILABLE; any value outside the four cases handled in paintControl and
	 * getChatButtonArea keeps the unavailable chat image.
	 */
	private Extension.JabberStatus jabberStatusType = null;
	/**
	 * When non-null this text replaces the default chat tooltip.
	 */
	private String jabberStatusNote = null;
	
	/**
	 * Flags that switch optional buttons on. showRecord and showBarge are also ANDed with each
	 * call's own flags, so a call button appears only when both the box flag and the call flag are
	 * true.
	 */
	private boolean
		showCellPhone = false,
		showVoiceMail = false,
		showAgent = false,
		showDoNotDisturb = false,
		showChat = false,
		showEmail = false,
		showRecord = false,
		showBarge = false;
	
	/**
	 * Rows in display order. addCall inserts at index 0, so the newest call is on top. cleanCalls
	 * replaces the Vector rather than clearing it.
	 */
	private Vector<CallDrawObject> calls = null;
	
	/**
	 * Largest image size in each button group, measured once in the constructor. Layout gives
	 * every image of a group a cell of this size and centres smaller images inside it, so
	 * switching between on and off images does not move anything.
	 */
	private Point 
		largestCallButtonImageSize = null,
		largestButtonImageSize = null,
		largestStatusImageSize = null,
		largestArrowButtonSize = null;
	
	/**
	 * Shared by all instances. Display.getCurrent() is non-null only on the UI thread, so the
	 * class must first be loaded on that thread.
	 */
	private static Color 
		WHITE = new Color(Display.getCurrent(), 255, 255, 255),
		BLACK = new Color(Display.getCurrent(), 0, 0, 0),
		GREY = new Color(Display.getCurrent(), 236, 236, 236),
		DARK_GREY = new Color(Display.getCurrent(), 150, 150, 150),
		BLUE = new Color(Display.getCurrent(), 119, 136, 204),
		RED = new Color(Display.getCurrent(), 255, 0, 0);
		
	/**
	 * Images looked up once per class from ImageBank by key and shared by every instance; the
	 * constructor reads the size of each one.
	 */
	private static Image
		STATUS_AVAILABLE_IMAGE = ImageBank.getImage("userAvailable"),
		STATUS_UNAVAILABLE_IMAGE = ImageBank.getImage("userUnavailable"),
		STATUS_OUT_IMAGE = ImageBank.getImage("userAway"),
		STATUS_AVAILABLE_NOTE_IMAGE = ImageBank.getImage("userAvailableNote"),
		STATUS_UNAVAILABLE_NOTE_IMAGE = ImageBank.getImage("userUnavailableNote"),
		STATUS_OUT_NOTE_IMAGE = ImageBank.getImage("userAwayNote"),
		AGENT_OFF_IMAGE = ImageBank.getImage("agentOff"),
		AGENT_ON_IMAGE = ImageBank.getImage("agentOn"),
		DO_NOT_DISTURB_OFF_IMAGE = ImageBank.getImage("doNotDisturbOff"),
		DO_NOT_DISTURB_ON_IMAGE = ImageBank.getImage("doNotDisturbOn"),
		BARGE_IMAGE = ImageBank.getImage("barge"),
		CELL_PHONE_IMAGE = ImageBank.getImage("cellPhone"),
		CHAT_IMAGE = ImageBank.getImage("chat"),
		CHAT_UNAVAILABLE_IMAGE = ImageBank.getImage("chatUnavailable"),
		CHAT_AWAY_IMAGE = ImageBank.getImage("chatAway"),
		CHAT_DND_IMAGE = ImageBank.getImage("chatDND"),
		CHAT_EXTENDED_AWAY_IMAGE = ImageBank.getImage("chatExtendedAway"),
		EMAIL_IMAGE = ImageBank.getImage("email"),
		RECORD_OFF_IMAGE = ImageBank.getImage("recordOff"),
		RECORD_ON_IMAGE = ImageBank.getImage("recordOn"),
		VOICE_MAIL_IMAGE = ImageBank.getImage("voiceMail"),
		UP_ARROW_ON_IMAGE = ImageBank.getImage("upArrowOn"),
		UP_ARROW_OFF_IMAGE = ImageBank.getImage("upArrowOff"),
		DOWN_ARROW_ON_IMAGE = ImageBank.getImage("downArrowOn"),
		DOWN_ARROW_OFF_IMAGE = ImageBank.getImage("downArrowOff");

	/**
	 * Overlays drawn under a hovered button, offset 2 pixels up and left of the button image; the
	 * pushed variant is used while the button is held.
	 */
	private static Image 
		MOUSE_OVER_IMAGE = ImageBank.getImage("buttonHoverOverlay"),
		MOUSE_OVER_PUSHED_IMAGE = ImageBank.getImage("buttonPushOverlay");
	
	/**
	 * SPACING is the pixel gap used throughout the layout; highlightModifier is subtracted from
	 * each colour channel by darkenColor.
	 */
	private static int 
		SPACING = 5,
		highlightModifier = 50;
	
	/**
	 * True while the pointer or a drag is over the control; paintControl then darkens the header
	 * gradient.
	 */
	private boolean highlighted = false;
	/**
	 * Hover state of the bottom-row buttons. The second mouse-move listener and dragOver rewrite
	 * these only when one of them changes, so moving inside one button causes no extra redraws.
	 */
	private boolean
		cellPhoneButtonHighlighted = false,
		voiceMailButtonHighlighted = false,
		agentButtonHighlighted = false,
		doNotDisturbButtonHighlighted = false,
		chatButtonHighlighted = false,
		emailButtonHighlighted = false;
	/**
	 * Set in mouseDown after the button's listeners run, cleared on mouseUp, mouseExit and
	 * dragLeave; while set, the pushed overlay is drawn instead of the hover overlay.
	 */
	private boolean 
		cellPhoneButtonPushed = false,
		voiceMailButtonPushed = false,
		agentButtonPushed = false,
		doNotDisturbButtonPushed = false,
		chatButtonPushed = false,
		emailButtonPushed = false;
	
	/**
	 * When non-empty, these values are appended in parentheses to the email and cell phone
	 * tooltips; isEmpty is called on them, so they must not be null.
	 */
	private String emailToolTipValue = "";
	private String cellPhoneToolTipValue = "";
	
	/**
	 * Listener lists. Each fire method below walks them by index in registration order and hands
	 * every listener the same event object.
	 */
	private Vector<ExtensionDoubleClickedListener> extensionDoubleClickedListeners = new Vector<ExtensionDoubleClickedListener>();
	private Vector<ExtensionHoverListener> extensionHoverListeners = new Vector<ExtensionHoverListener>();
	private Vector<ButtonClickedListener> buttonClickedListeners = new Vector<ButtonClickedListener>();
	private Vector<DropListener> dropListeners = new Vector<DropListener>();
	/**
	 * Only one drag listener is kept. Without one, drag data stays null, dragStart sets no drag
	 * image, and dragSetData supplies nothing for extension drags.
	 */
	private DragListener dragListener = null;
	/**
	 * Kept as a field so dragStart can switch its transfer type between calls and extensions, and
	 * so widgetDisposed can dispose it.
	 */
	private DragSource dragSource = null;
	
	/**
	 * SWT.NO_BACKGROUND and SWT.DOUBLE_BUFFERED are added to the caller's style because
	 * paintControl fills the whole client area itself, header strip and grey body alike.
	 */
	public MultiCallExtensionBox(Composite parent, int style)
	{
		super(parent, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
	
		headerBackground = new GradientDrawObject(WHITE, 0, 0);
		calls = new Vector<CallDrawObject>();
		
		// A temporary GC measures the empty string so both text objects start with the current
		// font's line height before the first layout; the GC is disposed at once because it holds
		// a native resource.
		GC gc = new GC(this);
		Point defaultTextSize = gc.stringExtent("");
		gc.dispose();
		
		extensionHeader = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y);
		status = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y);
		
		// A zero-sized placeholder until the first paint computes the real call box.
		callBox = new Rectangle(0,0,0,0);
		
		cellPhoneButton = new ImageDrawObject(CELL_PHONE_IMAGE, 0, 0);
		voiceMailButton = new ImageDrawObject(VOICE_MAIL_IMAGE, 0, 0);
		agentOnButton = new ImageDrawObject(AGENT_ON_IMAGE, 0, 0);
		agentOffButton = new ImageDrawObject(AGENT_OFF_IMAGE, 0, 0);
		doNotDisturbOnButton = new ImageDrawObject(DO_NOT_DISTURB_ON_IMAGE, 0, 0);
		doNotDisturbOffButton = new ImageDrawObject(DO_NOT_DISTURB_OFF_IMAGE, 0, 0);
		chatButton = new ImageDrawObject(CHAT_IMAGE, 0, 0);
		chatUnavailableButton = new ImageDrawObject(CHAT_UNAVAILABLE_IMAGE, 0, 0);
		chatAwayButton = new ImageDrawObject(CHAT_AWAY_IMAGE, 0, 0);
		chatDNDButton = new ImageDrawObject(CHAT_DND_IMAGE, 0, 0);
		chatExtendedAwayButton = new ImageDrawObject(CHAT_EXTENDED_AWAY_IMAGE, 0, 0);
		emailButton = new ImageDrawObject(EMAIL_IMAGE, 0, 0);
		
		statusAvailableIcon = new ImageDrawObject(STATUS_AVAILABLE_IMAGE, 0, 0);
		statusUnavailableIcon = new ImageDrawObject(STATUS_UNAVAILABLE_IMAGE, 0, 0);
		statusOutIcon = new ImageDrawObject(STATUS_OUT_IMAGE, 0, 0);
		statusAvailableNoteIcon = new ImageDrawObject(STATUS_AVAILABLE_NOTE_IMAGE, 0, 0);
		statusUnavailableNoteIcon = new ImageDrawObject(STATUS_UNAVAILABLE_NOTE_IMAGE, 0, 0);
		statusOutNoteIcon = new ImageDrawObject(STATUS_OUT_NOTE_IMAGE, 0, 0);
		upArrowOnButton = new ImageDrawObject(UP_ARROW_ON_IMAGE, 0, 0);
		upArrowOffButton = new ImageDrawObject(UP_ARROW_OFF_IMAGE, 0, 0);
		downArrowOnButton = new ImageDrawObject(DOWN_ARROW_ON_IMAGE, 0, 0);
		downArrowOffButton = new ImageDrawObject(DOWN_ARROW_OFF_IMAGE, 0, 0);
		
		// The box starts logged off with chat unavailable until the owner calls the setters.
		statusType = Status.LOGGED_OFF;
		jabberStatusType = Extension.JabberStatus.UNAVAILABLE;

		// Record and barge images share one slot size per call row, so either record image fits
		// the same place as the barge image.
		int largestCallButtonHeight = arrayMax(new int[]{RECORD_ON_IMAGE.getImageData().height, RECORD_OFF_IMAGE.getImageData().height, BARGE_IMAGE.getImageData().height});
		int largestCallButtonWidth = arrayMax(new int[]{RECORD_ON_IMAGE.getImageData().height, RECORD_OFF_IMAGE.getImageData().height, BARGE_IMAGE.getImageData().height});
		
		// The six status icons (plain and with-note variants) share one slot, so switching between
		// them does not shift the header text.
		int largestStatusImageWidth = arrayMax(new int[]{STATUS_AVAILABLE_IMAGE.getImageData().width, STATUS_UNAVAILABLE_IMAGE.getImageData().width, STATUS_OUT_IMAGE.getImageData().width, STATUS_AVAILABLE_NOTE_IMAGE.getImageData().width, STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().width, STATUS_OUT_NOTE_IMAGE.getImageData().width});
		int largestStatusImageHeight = arrayMax(new int[]{STATUS_AVAILABLE_IMAGE.getImageData().height, STATUS_UNAVAILABLE_IMAGE.getImageData().height, STATUS_OUT_IMAGE.getImageData().height, STATUS_AVAILABLE_NOTE_IMAGE.getImageData().height, STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().height, STATUS_OUT_NOTE_IMAGE.getImageData().height});
		
		// The bottom-row buttons share one cell size, which the layout uses both to step from
		// button to button and to centre smaller images.
		int largestButtonImageWidth = arrayMax(new int[]{CELL_PHONE_IMAGE.getImageData().width, VOICE_MAIL_IMAGE.getImageData().width, AGENT_ON_IMAGE.getImageData().width, AGENT_OFF_IMAGE.getImageData().width, DO_NOT_DISTURB_ON_IMAGE.getImageData().width, DO_NOT_DISTURB_OFF_IMAGE.getImageData().width, CHAT_IMAGE.getImageData().width, CHAT_UNAVAILABLE_IMAGE.getImageData().width, CHAT_AWAY_IMAGE.getImageData().width, CHAT_DND_IMAGE.getImageData().width, CHAT_EXTENDED_AWAY_IMAGE.getImageData().width, EMAIL_IMAGE.getImageData().width});
		int largestButtonImageHeight = arrayMax(new int[]{CELL_PHONE_IMAGE.getImageData().height, VOICE_MAIL_IMAGE.getImageData().height, AGENT_ON_IMAGE.getImageData().height, AGENT_OFF_IMAGE.getImageData().height, DO_NOT_DISTURB_ON_IMAGE.getImageData().height, DO_NOT_DISTURB_OFF_IMAGE.getImageData().height, CHAT_IMAGE.getImageData().height, CHAT_UNAVAILABLE_IMAGE.getImageData().height, CHAT_AWAY_IMAGE.getImageData().height, CHAT_DND_IMAGE.getImageData().height, CHAT_EXTENDED_AWAY_IMAGE.getImageData().height, EMAIL_IMAGE.getImageData().height});
		
		// Both arrow states share one slot at the right edge of the call box.
		int largestArrowButtonHeight = arrayMax(new int[]{UP_ARROW_ON_IMAGE.getImageData().height,UP_ARROW_OFF_IMAGE.getImageData().height,DOWN_ARROW_ON_IMAGE.getImageData().height,DOWN_ARROW_OFF_IMAGE.getImageData().height});
		int largestArrowButtonWidth = arrayMax(new int[]{UP_ARROW_ON_IMAGE.getImageData().width,UP_ARROW_OFF_IMAGE.getImageData().width,DOWN_ARROW_ON_IMAGE.getImageData().width,DOWN_ARROW_OFF_IMAGE.getImageData().width});
		
		this.largestCallButtonImageSize = new Point(largestCallButtonWidth, largestCallButtonHeight);
		this.largestButtonImageSize = new Point(largestButtonImageWidth, largestButtonImageHeight);
		this.largestStatusImageSize = new Point(largestStatusImageWidth, largestStatusImageHeight);
		this.largestArrowButtonSize = new Point(largestArrowButtonWidth, largestArrowButtonHeight);
		
		// Turns off SWT's automatic drag detection, so a drag can only start from the explicit
		// dragDetect call at the end of mouseDown.
		setDragDetect(false);
		
		// Forwards disposal to widgetDisposed, which releases the drag source.
		addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				MultiCallExtensionBox.this.widgetDisposed(e);
			}
		});
		
		addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				MultiCallExtensionBox.this.paintControl(e);
			}
		});
		
		// Sets each row's highlight from whether the pointer is inside that row. The row's
		// talk-time canvas is redrawn on its own because it paints its own slice of the row
		// gradient. This listener redraws the whole box on every move.
		addMouseMoveListener(new MouseMoveListener()
		{
			public void mouseMove(MouseEvent event)
			{
				Enumeration<CallDrawObject> e = calls.elements();
				
				while(e.hasMoreElements())
				{
					CallDrawObject call = e.nextElement();
					// getCallArea returns an empty rectangle for rows that are not visible, so
					// scrolled-out calls are never highlighted.
					call.highlighted = getCallArea(call).contains(event.x, event.y);
					call.talkTime.redraw();
				}
				
				MultiCallExtensionBox.this.redraw();
			}
		});
		
		addMouseListener(new MouseAdapter()
		{
			// Keyboard focus goes to the parent rather than to this canvas. For the left button,
			// the first area that contains the point wins, tested in this order: bottom-row
			// buttons, scroll arrows, then each call's record and barge buttons.
			public void mouseDown(final MouseEvent event)
			{
				getParent().forceFocus();
				
				if(event.button == 1)
				{
					if(getCellPhoneButtonArea().contains(event.x, event.y))
					{
						MultiCallExtensionBox.this.clickOnCellPhoneButton(event);
						cellPhoneButtonPushed = true;
					}
					else if(getVoiceMailButtonArea().contains(event.x, event.y))
					{
						MultiCallExtensionBox.this.clickOnVoiceMailButton(event);
						voiceMailButtonPushed = true;
					}
					else if(getAgentButtonArea().contains(event.x, event.y))
					{
						MultiCallExtensionBox.this.clickOnAgentButton(event);
						agentButtonPushed = true;
					}
					else if(getDoNotDisturbButtonArea().contains(event.x, event.y))
					{
						MultiCallExtensionBox.this.clickOnDoNotDisturbButton(event);
						doNotDisturbButtonPushed = true;
					}
					else if(getChatButtonArea().contains(event.x, event.y))
					{
						MultiCallExtensionBox.this.clickOnChatButton(event);
						chatButtonPushed = true;
					}
					else if(getEmailButtonArea().contains(event.x, event.y))
					{
						MultiCallExtensionBox.this.clickOnEmailButton(event);
						emailButtonPushed = true;
					}
					else if(MultiCallExtensionBox.this.getUpArrowArea().contains(event.x, event.y))
					{
						// An arrow counts only while positionObjects marked it active. The redraw
						// reruns layout, which picks the new visible rows and recomputes both
						// arrow states.
						if(upArrowOn)
						{
							callPosition--;
							
							redraw();
						}
					}
					else if(MultiCallExtensionBox.this.getDownArrowArea().contains(event.x, event.y))
					{
						if(downArrowOn)
						{
							callPosition++;
							
							redraw();
						}
					}
					else
					{
						// Only the visible rows have non-empty button areas, so at most three rows
						// can take the click, and the loop stops at the first hit.
						Enumeration<CallDrawObject> e = calls.elements();
						
						while(e.hasMoreElements())
						{
							CallDrawObject call = e.nextElement();
							
							if(getCallRecordButtonArea(call).contains(event.x, event.y))
							{
								MultiCallExtensionBox.this.clickOnRecordButton(call.id, event);
								call.recordButtonPushed = true;
								break;
							}
							else if(getCallBargeButtonArea(call).contains(event.x, event.y))
							{
								MultiCallExtensionBox.this.clickOnBargeButton(call.id, event);
								call.bargeButtonPushed = true;
								break;
							}
						}
					}
				}
				
				// Drag detection runs after the button action and pushed state, during the press:
				// SWT detects a drag only while the button is held. It runs for every mouse
				// button; SWT answers no drag for all but the left one.
				MultiCallExtensionBox.this.dragDetect(event);
				
				// Repaints so the pushed overlay appears while the button is held.
				redraw();
			}
			
			// Clears every pushed flag wherever the button is released; the action has already
			// fired on the press, so releasing outside a button does not cancel it.
			public void mouseUp(final MouseEvent event)
			{
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				chatButtonPushed = false;
				emailButtonPushed = false;
				
				Enumeration<CallDrawObject> e = calls.elements();
				
				while(e.hasMoreElements())
				{
					CallDrawObject call = e.nextElement();
					
					call.recordButtonPushed = false;
					call.bargeButtonPushed = false;
				}
				
				redraw();
			}
			
			// Each press of a double click already reaches mouseDown and fires the button action
			// there. A double click on a bottom-row button or a call button is therefore dropped,
			// while one anywhere else, including the arrows and the header, notifies the extension
			// double-click listeners.
			public void mouseDoubleClick(MouseEvent event)
			{
				//make sure the parent is focused
				getParent().forceFocus();
				
				if(event.button == 1)
				{
					boolean callClickFound = false;
					
					if(getCellPhoneButtonArea().contains(event.x, event.y) ||
					   getVoiceMailButtonArea().contains(event.x, event.y) || 
					   getAgentButtonArea().contains(event.x, event.y) || 
					   getDoNotDisturbButtonArea().contains(event.x, event.y) ||
					   getChatButtonArea().contains(event.x, event.y) || 
					   getEmailButtonArea().contains(event.x, event.y))
					{
						return;
					}
					
					Enumeration<CallDrawObject> e = calls.elements();
					
					while(e.hasMoreElements())
					{
						CallDrawObject call = e.nextElement();
						
						if( getCallRecordButtonArea(call).contains(event.x, event.y) || 
							getCallBargeButtonArea(call).contains(event.x, event.y))
						{
							callClickFound = true;
							break;
						}
					}
					
					if ( ! callClickFound)
					{
						MultiCallExtensionBox.this.extensionDoubleClicked(event);
					}
				}
			}
		});
		
		addMouseTrackListener(new MouseTrackAdapter()
		{
			// Fires the hover-on listeners only when the pointer rests in the header area,
			// clearing any button tooltip first.
			public void mouseHover(MouseEvent event)
			{
				if(getHeaderArea().contains(event.x, event.y))
				{
					setToolTipText("");
					
					MultiCallExtensionBox.this.extensionHoverOn(event);
				}
			}
			
			// Clears the tooltip and turns on the header highlight.
			public void mouseEnter(MouseEvent event)
			{
				setToolTipText("");
				
				highlighted = true;
				redraw();
			}
			
			// Resets all hover, pushed and row-highlight state, so nothing stays lit or pushed
			// once the pointer leaves, and redraws each talk-time canvas so its part of the row
			// un-highlights too.
			public void mouseExit(MouseEvent event)
			{
				cellPhoneButtonHighlighted = false;
				voiceMailButtonHighlighted = false;
				agentButtonHighlighted = false;
				doNotDisturbButtonHighlighted = false;
				chatButtonHighlighted = false;
				emailButtonHighlighted = false;
				
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				chatButtonPushed = false;
				emailButtonPushed = false;
				
				Enumeration<CallDrawObject> e = calls.elements();
				
				while(e.hasMoreElements())
				{
					CallDrawObject call = e.nextElement();
					
					call.recordButtonPushed = false;
					call.bargeButtonPushed = false;
					call.highlighted = false;
					call.talkTime.redraw();
				}
				
				setToolTipText("");
				
				highlighted = false;
				redraw();
			}
		});
		
		// Finds which single button is under the pointer and its tooltip. The tooltip and a redraw
		// are applied only when some highlight flag flips, so moving inside one button neither
		// redraws nor resets the tooltip.
		addMouseMoveListener(new MouseMoveListener()
		{
			public void mouseMove(MouseEvent event)
			{
				boolean
					cellPhoneButtonHighlightedTemp = false,
					voiceMailButtonHighlightedTemp = false,
					agentButtonHighlightedTemp = false,
					doNotDisturbButtonHighlightedTemp = false,
					chatButtonHighlightedTemp = false,
					emailButtonHighlightedTemp = false;
				String toolTip = "";
				boolean hoverFound = false;

				if(getCellPhoneButtonArea().contains(event.x, event.y))
				{
					cellPhoneButtonHighlightedTemp = true;
					// For example, with a cell phone tooltip value of "101" the text becomes the
					// localised label followed by " (101)"; with an empty value only the label is
					// shown.
					toolTip = Messages.OtherExtensionMultiCallBox_cell_phone_tooltip+(!cellPhoneToolTipValue.isEmpty() ? (" ("+cellPhoneToolTipValue+")"): "");
				}
				else if(getVoiceMailButtonArea().contains(event.x, event.y))
				{
					voiceMailButtonHighlightedTemp = true;
					toolTip = Messages.OtherExtensionMultiCallBox_voice_mail_tooltip;
				}
				else if(getAgentButtonArea().contains(event.x, event.y))
				{
					agentButtonHighlightedTemp = true;
					// The tooltip names the action a click would take, so it reads log off while
					// the agent is on.
					toolTip = (agentOn ? Messages.OtherExtensionMultiCallBox_log_off_agent_tooltip : Messages.OtherExtensionMultiCallBox_log_in_agent_tooltip);
				}
				else if(getDoNotDisturbButtonArea().contains(event.x, event.y))
				{
					doNotDisturbButtonHighlightedTemp = true;
					toolTip = (doNotDisturbOn ? Messages.OtherExtensionSingleCallBox_turn_off_do_not_disturb_tooltip : Messages.OtherExtensionSingleCallBox_turn_on_do_not_disturb_tooltip);
				}
				else if(getChatButtonArea().contains(event.x, event.y))
				{
					chatButtonHighlightedTemp = true;
					// A set chat status note replaces the generic chat tooltip.
					toolTip = (jabberStatusNote != null ? jabberStatusNote : Messages.OtherExtensionSingleCallBox_chat_tooltip);
				}
				else if(getEmailButtonArea().contains(event.x, event.y))
				{
					emailButtonHighlightedTemp = true;
					toolTip = Messages.OtherExtensionMultiCallBox_email_tooltip+(!emailToolTipValue.isEmpty() ? (" ("+emailToolTipValue+")"): "");
				}
				else
				{
					// Reached only when no bottom-row button is hit. Each row's record and barge
					// flags are recomputed, and the loop stops at the first row whose flags
					// changed, so one event updates at most one row.
					Enumeration<CallDrawObject> e = calls.elements();
					
					while(e.hasMoreElements())
					{
						CallDrawObject call = e.nextElement();
						
						boolean 
							recordButtonHighlightedTemp = false,
							bargeButtonHighlightedTemp = false;
					
						if(getCallRecordButtonArea(call).contains(event.x, event.y))
						{
							recordButtonHighlightedTemp = true;
							
							hoverFound = true;
							
							toolTip = Messages.OtherExtensionSingleCallBox_record_tooltip; 
						}
						else if(getCallBargeButtonArea(call).contains(event.x, event.y))
						{
							bargeButtonHighlightedTemp = true;
							
							hoverFound = true;
							
							toolTip = Messages.OtherExtensionSingleCallBox_barge_tooltip; 
						}
						
						if(call.recordButtonHighlighted != recordButtonHighlightedTemp || call.bargeButtonHighlighted != bargeButtonHighlightedTemp)
						{
							call.recordButtonHighlighted = recordButtonHighlightedTemp;
							call.bargeButtonHighlighted = bargeButtonHighlightedTemp;
					
							setToolTipText(toolTip);
							
							redraw();
						
							break;
						}
					}
					
					// Outside every call button the tooltip is cleared on each move; the
					// fixed-button check below can still set it if those flags changed.
					if ( ! hoverFound) setToolTipText("");
				}
				
				// Applies the new bottom-row flags, and the matching tooltip, only when at least
				// one differs from the stored state.
				if(	cellPhoneButtonHighlightedTemp != cellPhoneButtonHighlighted ||
					voiceMailButtonHighlightedTemp != voiceMailButtonHighlighted ||
					agentButtonHighlightedTemp != agentButtonHighlighted || 
					doNotDisturbButtonHighlightedTemp != doNotDisturbButtonHighlighted  ||
					chatButtonHighlightedTemp != chatButtonHighlighted || 
					emailButtonHighlightedTemp != emailButtonHighlighted)
				{
					cellPhoneButtonHighlighted = cellPhoneButtonHighlightedTemp;
					voiceMailButtonHighlighted = voiceMailButtonHighlightedTemp;
					agentButtonHighlighted = agentButtonHighlightedTemp;
					doNotDisturbButtonHighlighted = doNotDisturbButtonHighlightedTemp;
					chatButtonHighlighted = chatButtonHighlightedTemp;
					emailButtonHighlighted = emailButtonHighlightedTemp;
					
					setToolTipText(toolTip);
					
					redraw();
				}
			}
		});

		//allow dropping of calls onto this extension
		DropTarget dt = new DropTarget(this, DND.DROP_MOVE);
		
		// Lists what the control accepts as a drop: calls from several sources, an extension, or a
		// voice mail item; other drag types are refused.
		dt.setTransfer(new Transfer[]
		{
			CallTransfer.getInstance(), 
			QueueCallTransfer.getInstance(),
			HeldCallTransfer.getInstance(),
			ParkedCallTransfer.getInstance(),
			MeetMeUserCallTransfer.getInstance(),
			ExtensionTransfer.getInstance(),
			VoiceMailTransfer.getInstance()
		});
		
		dt.addDropListener(new DropTargetAdapter()
		{
			// Lights the header while a drag is over the box, as mouseEnter does.
			public void dragEnter(DropTargetEvent event)
			{
				highlighted = true;
				redraw();
			}
			
			// Clears bottom-row hover, all pushed flags and the header highlight when the drag
			// leaves.
			public void dragLeave(DropTargetEvent event)
			{
				cellPhoneButtonHighlighted = false;
				voiceMailButtonHighlighted = false;
				agentButtonHighlighted = false;
				doNotDisturbButtonHighlighted = false;
				chatButtonHighlighted = false;
				emailButtonHighlighted = false;
				
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				chatButtonPushed = false;
				emailButtonPushed = false;
				
				Enumeration<CallDrawObject> e = calls.elements();
				
				while(e.hasMoreElements())
				{
					CallDrawObject call = e.nextElement();
					
					call.recordButtonPushed = false;
					call.bargeButtonPushed = false;
				}
				
				highlighted = false;
				redraw();
			}

		    // Same hit tests as the second mouse-move listener, but DropTargetEvent gives display
		    // coordinates, so the point goes through toControl first. No tooltips are set while
		    // dragging.
		    public void dragOver(DropTargetEvent event)
		    {
		    	boolean
					cellPhoneButtonHighlightedTemp = false,
					voiceMailButtonHighlightedTemp = false,
					agentButtonHighlightedTemp = false,
					doNotDisturbButtonHighlightedTemp = false,
					chatButtonHighlightedTemp = false,
					emailButtonHighlightedTemp = false;
		    	
		    	Point localPoint = toControl(event.x, event.y);
		    	
		    	if(getCellPhoneButtonArea().contains(localPoint.x, localPoint.y))
				{
					cellPhoneButtonHighlightedTemp = true;
				}
				else if(getVoiceMailButtonArea().contains(localPoint.x, localPoint.y))
				{
					voiceMailButtonHighlightedTemp = true;
				}
				else if(getAgentButtonArea().contains(localPoint.x, localPoint.y))
				{
					agentButtonHighlightedTemp = true;
				}
				else if(getDoNotDisturbButtonArea().contains(localPoint.x, localPoint.y))
				{
					doNotDisturbButtonHighlightedTemp = true;
				}
				else if(getChatButtonArea().contains(localPoint.x, localPoint.y))
				{
					chatButtonHighlightedTemp = true;
				}
				else if(getEmailButtonArea().contains(localPoint.x, localPoint.y))
				{
					emailButtonHighlightedTemp = true;
				}
				else
				{
					Enumeration<CallDrawObject> e = calls.elements();
					
					while(e.hasMoreElements())
					{
						CallDrawObject call = e.nextElement();
						
						// Here both flags come straight from the hit tests, and the loop stops at
						// the first row whose flags changed.
						boolean 
							recordButtonHighlightedTemp = getCallRecordButtonArea(call).contains(localPoint.x, localPoint.y),
							bargeButtonHighlightedTemp = getCallBargeButtonArea(call).contains(localPoint.x, localPoint.y);
					
						if(call.recordButtonHighlighted != recordButtonHighlightedTemp || call.bargeButtonHighlighted != bargeButtonHighlightedTemp)
						{
							call.recordButtonHighlighted = recordButtonHighlightedTemp;
							call.bargeButtonHighlighted = bargeButtonHighlightedTemp;
					
							redraw();
						
							break;
						}
					}
				}
					
				if(	cellPhoneButtonHighlightedTemp != cellPhoneButtonHighlighted ||
					voiceMailButtonHighlightedTemp != voiceMailButtonHighlighted ||
					agentButtonHighlightedTemp != agentButtonHighlighted || 
					doNotDisturbButtonHighlightedTemp != doNotDisturbButtonHighlighted ||
					chatButtonHighlightedTemp != chatButtonHighlighted || 
					emailButtonHighlightedTemp != emailButtonHighlighted)
				{
					cellPhoneButtonHighlighted = cellPhoneButtonHighlightedTemp;
					voiceMailButtonHighlighted = voiceMailButtonHighlightedTemp;
					agentButtonHighlighted = agentButtonHighlightedTemp;
					doNotDisturbButtonHighlighted = doNotDisturbButtonHighlightedTemp;
					chatButtonHighlighted = chatButtonHighlightedTemp;
					emailButtonHighlighted = emailButtonHighlightedTemp;
					
					redraw();
				}
		    }
			
			// Only the cell phone and voice mail buttons have their own drop handlers. A drop
			// anywhere else, including the other buttons and the call rows, goes to
			// dropOnExtension.
			public void drop(DropTargetEvent event)
			{
				Point newEventPoint = toControl(event.x, event.y);
				
				if(getCellPhoneButtonArea().contains(newEventPoint.x, newEventPoint.y))
				{	
					MultiCallExtensionBox.this.dropOnCellPhone(event);
				}
				else if(getVoiceMailButtonArea().contains(newEventPoint.x, newEventPoint.y))
				{
					MultiCallExtensionBox.this.dropOnVoiceMail(event);
				}
				else
				{	
					MultiCallExtensionBox.this.dropOnExtension(event);
				}
			}
		});
		
		// Starts with CallTransfer; dragStart switches the transfer type to match the object the
		// drag listener supplies.
		dragSource = new DragSource(this, DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] { CallTransfer.getInstance() });
		dragSource.addDragListener(new DragSourceAdapter() 
		{
			// setData is the object captured by dragStart and returned by dragSetData until
			// dragFinished clears it. dragImage is kept so it can be disposed after the drag.
			private Object setData = null;
			private Image dragImage = null;
			
	        // event.x and y are relative to this control here, so they are tested directly against
	        // the row rectangles. A press on a visible row drags that call; anywhere else drags
	        // the extension.
	        public void dragStart(DragSourceEvent event)
	        {
	        	boolean dragOnCall = false;
	        	
	        	Enumeration<CallDrawObject> e = calls.elements();
				
				while(e.hasMoreElements())
				{
					CallDrawObject call = e.nextElement();
					
					if(getCallArea(call).contains(event.x, event.y))
					{	
						// The drag listener fills the event's data field; only that field is kept.
						setData = MultiCallExtensionBox.this.dragOnCall(call.id, event).data;
						
						dragOnCall = true;
						
						break;
					}
				}
				
				if( ! dragOnCall)
				{
					setData = MultiCallExtensionBox.this.dragOnExtension(event).data; 
				}
				
				//create the drag image for the call or extension, that will follow the mouse pointer when dragging
				if(setData != null)
				{
					// The runtime type of the data picks the transfer type, so a listener must
					// return either a Call or an Extension.
					if(setData instanceof Call)
					{
						dragSource.setTransfer(new Transfer[] { CallTransfer.getInstance() });
						
						Call call = (Call)setData;
						
						// The drag image colour follows the call's status from the extension
						// profile. Any status outside these four leaves event.image unchanged.
						switch(call.getCallStatus())
						{
							case LOCAL_LINKED:
							{
								event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getLocalLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
								
								break;
							}
							case OUTSIDE_LINKED:
							{
								event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getOutsideLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
								
								break;
							}
							case QUEUE_LINKED:
							{
								event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getQueueLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
								
								break;
							}
							case RINGING:
							{
								event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getRingingColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
								
								break;
							}
						}
					}
					else
					{
						// Any data that is not a Call is cast to Extension without a check, so it
						// must be an Extension.
						dragSource.setTransfer(new Transfer[] { ExtensionTransfer.getInstance() });
						
						Extension extension = (Extension)setData;
						
						// The drag label is the name plus the extension in angle brackets; for
						// example "Reception" with extension "100" gives "Reception <100>".
						event.image = Utilities.getDragImage(DragImageType.EXTENSION, extension.getProfile().getRegisteredColor(), extension.getName()+" <"+extension.getExtension()+">");
					}
				}
				// Stored so dragFinished can free the image once the drag ends.
				dragImage = event.image;
	        }
	        
	        // Hands out the captured object when CallTransfer is asked for; an ExtensionTransfer
	        // request is served only when data was captured.
	        public void dragSetData(DragSourceEvent event)
	        {
	            if(CallTransfer.getInstance().isSupportedType(event.dataType) || 
	            		(ExtensionTransfer.getInstance().isSupportedType(event.dataType) && setData != null))
	            {
	                event.data = setData;
	            }
	        }
	        
	        public void dragFinished(DragSourceEvent event)
	        {
	            // Clearing setData ends the data captured for this drag. The drag image created in
	            // dragStart is disposed here once the drag completes; the finish event carries none.
	            setData = null;
	            // free the image data if one was used
	            if (dragImage != null)
	            {
	                dragImage.dispose();
	                dragImage = null;
	            }
	        }
		});
	}
	
	/**
	 * Layout runs first, then painting goes back to front: header gradient and grey body, status
	 * icon, status and header text, the call box and its visible rows, arrows, and the bottom
	 * buttons, each hover overlay drawn beneath its button image.
	 */
	private void paintControl(PaintEvent e)
	{
		GC gc = e.gc;
		
		positionObjects();
		
		Point canvasSize = getSize();
		
		if(headerBackground != null)
		{
			//draw the gradient background that goes behind the extension header and status icons
			gc.setForeground(WHITE);
			
			if(highlighted)
			{
				// darkenColor allocates a new native Color, so it is disposed right after the
				// fill.
				Color tempColor = darkenColor(headerBackground.color);
				gc.setBackground(tempColor);
				gc.fillGradientRectangle(0, 0, headerBackground.width, headerBackground.height, true);
				tempColor.dispose();
			}
			else
			{
				gc.setBackground(headerBackground.color);
				gc.fillGradientRectangle(0, 0, headerBackground.width, headerBackground.height, true);
			} 
			
			gc.setBackground(GREY);
			// Everything below the header strip is filled grey across the full canvas width.
			gc.fillRectangle(0, headerBackground.height, canvasSize.x, (canvasSize.y - headerBackground.height));
		}
		
		if(status != null)
		{
			//draw current used status icon
			ImageDrawObject currentStatusImage = statusOutIcon;
			
			if(statusType != null)
			{
				switch(statusType)
				{
					case AVAILABLE:
					{
						currentStatusImage = noteSet ? statusAvailableNoteIcon : statusAvailableIcon; 
				
						break;
					}
					case UNAVAILABLE:
					{
						currentStatusImage = noteSet ? statusUnavailableNoteIcon : statusUnavailableIcon;
							
						break;
					}
					case OUT:
					case LOGGED_OFF:
					{
						currentStatusImage = noteSet ? statusOutNoteIcon : statusOutIcon;
						
						break;
					}
				}
			}
			
			gc.drawImage(currentStatusImage.image, currentStatusImage.x, currentStatusImage.y);
		}
		
		gc.setForeground(BLACK);
		
		if(status != null)
		{
			//draw status text
			if(doNotDisturb)
			{
				gc.setForeground(RED);
			}
			else if(this.statusType == Status.LOGGED_OFF)
			{
				gc.setForeground(DARK_GREY);
			}
			
			gc.drawString(status.text, status.x, status.y, true);
			
			gc.setForeground(BLACK);
		}
		
		if(extensionHeader != null)
		{
			//draw extension header text
			if(doNotDisturb)
			{
				gc.setForeground(RED);
			}
			else if(this.statusType == Status.LOGGED_OFF)
			{
				gc.setForeground(DARK_GREY);
			}
			
			// Clips the header text to the width positionObjects left between the status icon and
			// the status text, then resets the clip to the whole canvas for later drawing.
			gc.setClipping(extensionHeader.x, extensionHeader.y, extensionHeader.width, extensionHeader.height);
			
			gc.drawString(extensionHeader.text, extensionHeader.x, extensionHeader.y, true);
			
			gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
			
			gc.setForeground(BLACK);
		}
		
		//draw calls box
		gc.setForeground(BLUE);
		gc.drawRectangle(callBox);
		
		gc.setBackground(WHITE);
		// The white fill starts one pixel inside the blue border so the border stays visible.
		gc.fillRectangle((callBox.x + 1), (callBox.y + 1), (callBox.width - 1), (callBox.height - 1));
		gc.setForeground(BLACK);
		
		//draw the calls
		Enumeration<CallDrawObject> o = calls.elements();

		while(o.hasMoreElements())
		{
			CallDrawObject call = o.nextElement();
			
			// Rows outside the three-row window are skipped.
			if(call.isVisible)
			{
				if(call.highlighted)
				{
					Color tempColor = darkenColor(call.color);
					
					gc.setForeground(tempColor);
					gc.setBackground(WHITE);
					// A horizontal gradient from the darkened call colour to white; the talk-time
					// canvas paints the matching slice over its own bounds.
					gc.fillGradientRectangle(call.x, call.y, call.width, call.height, false);
					gc.setForeground(BLACK);
					
					tempColor.dispose();
				}
				else
				{
					gc.setForeground(call.color);
					gc.setBackground(WHITE);
					gc.fillGradientRectangle(call.x, call.y, call.width, call.height, false);
					gc.setForeground(BLACK);
				}
				
				// A call button appears only when both the box-wide flag and the call's own flag
				// are true, matching the hit-test methods.
				if(showBarge && call.showBarge)
				{
					if(call.bargeButtonHighlighted)
					{
						gc.drawImage(call.bargeButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, (call.bargeButton.x - 2), (call.bargeButton.y - 2));
					}
					
					gc.drawImage(call.bargeButton.image, call.bargeButton.x, call.bargeButton.y);
				}
				
				if(showRecord && call.showRecord)
				{	
					ImageDrawObject currentRecordButton = call.recordOn ? call.recordOnButton : call.recordOffButton;
					
					if(call.recordButtonHighlighted)
					{
						gc.drawImage(call.recordButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, (currentRecordButton.x - 2), (currentRecordButton.y - 2));
					}
					
					gc.drawImage(currentRecordButton.image, currentRecordButton.x, currentRecordButton.y);
				}

				//draw callerId text
				gc.setClipping(call.callerId.x, call.callerId.y, call.callerId.width, call.callerId.height);
				gc.drawString(call.callerId.text, call.callerId.x, call.callerId.y, true);
				gc.setClipping(0,0,canvasSize.x,canvasSize.y);
			}
		}
		
		//draw arrow buttons
		if(UP_ARROW_ON_IMAGE != null && UP_ARROW_OFF_IMAGE != null)
		{
			// The arrow image shows whether scrolling that way is possible; the arrows are drawn
			// in both states.
			ImageDrawObject upArrowImage = upArrowOn ? upArrowOnButton : upArrowOffButton; 
			
			gc.drawImage(upArrowImage.image, upArrowImage.x, upArrowImage.y);
		}
		
		if(DOWN_ARROW_ON_IMAGE != null && DOWN_ARROW_OFF_IMAGE != null)
		{
			ImageDrawObject downArrowImage = downArrowOn ? downArrowOnButton : downArrowOffButton; 
			
			gc.drawImage(downArrowImage.image, downArrowImage.x, downArrowImage.y);
		}
		
		//draw image buttons
		if(showCellPhone && CELL_PHONE_IMAGE != null)
		{
			if(cellPhoneButtonHighlighted)
			{
				gc.drawImage(cellPhoneButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, (cellPhoneButton.x - 2), (cellPhoneButton.y - 2));
			}
			
			gc.drawImage(cellPhoneButton.image, cellPhoneButton.x, cellPhoneButton.y);
		}
		
		if(showVoiceMail && VOICE_MAIL_IMAGE != null)
		{
			if(voiceMailButtonHighlighted)
			{
				gc.drawImage(voiceMailButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, (voiceMailButton.x - 2), (voiceMailButton.y - 2));
			}
			
			gc.drawImage(voiceMailButton.image, voiceMailButton.x, voiceMailButton.y);
		}
		
		if(showAgent && AGENT_OFF_IMAGE != null && AGENT_ON_IMAGE != null)
		{
			// The on or off image is picked from agentOn, and the overlay follows whichever image
			// is current.
			ImageDrawObject currentAgentButton = agentOn ? agentOnButton : agentOffButton;
			
			if(agentButtonHighlighted)
			{
				gc.drawImage(agentButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, (currentAgentButton.x - 2), (currentAgentButton.y - 2));
			}
				
			gc.drawImage(currentAgentButton.image, currentAgentButton.x, currentAgentButton.y);
		}
		
		if(showDoNotDisturb && DO_NOT_DISTURB_OFF_IMAGE != null && DO_NOT_DISTURB_ON_IMAGE != null)
		{
			ImageDrawObject currentDoNotDisturbButton = doNotDisturbOn ? doNotDisturbOnButton : doNotDisturbOffButton;
			
			if(doNotDisturbButtonHighlighted)
			{
				gc.drawImage(doNotDisturbButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, (currentDoNotDisturbButton.x - 2), (currentDoNotDisturbButton.y - 2));
			}
			
			gc.drawImage(currentDoNotDisturbButton.image, currentDoNotDisturbButton.x, currentDoNotDisturbButton.y);
		}
		
		if(showChat && CHAT_IMAGE != null)
		{
			// The chat image follows jabberStatusType with the same switch as getChatButtonArea,
			// so the drawn image and the clickable area match; the two switches must change
			// together.
			ImageDrawObject currentJabberStatusButton = chatUnavailableButton;
			
			switch(jabberStatusType)
			{
				case AVAILABLE:
				{
					currentJabberStatusButton = chatButton;
					
					break;
				}
				case AWAY:
				{
					currentJabberStatusButton = chatAwayButton;
					
					break;
				}
				case EXTENDED_AWAY:
				{
					currentJabberStatusButton = chatExtendedAwayButton;
					
					break;
				}
				case DND:
				{
					currentJabberStatusButton = chatDNDButton;
					
					break;
				}
			}
			
			if(chatButtonHighlighted)
			{
				gc.drawImage(chatButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, (currentJabberStatusButton.x - 2), (currentJabberStatusButton.y - 2));
			}
			
			gc.drawImage(currentJabberStatusButton.image, currentJabberStatusButton.x, currentJabberStatusButton.y);
		}
		
		if(showEmail && EMAIL_IMAGE != null)
		{
			if(emailButtonHighlighted)
			{
				gc.drawImage(emailButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, (emailButton.x - 2), (emailButton.y - 2));
			}
			
			gc.drawImage(emailButton.image, emailButton.x, emailButton.y); 
		}
	}
	
	/**
	 * Disposes the drag source. The talk-time canvases are children of this control, so SWT
	 * disposes them along with it.
	 */
	private void widgetDisposed(DisposeEvent e)
	{
		dragSource.dispose();
	}

	/**
	 * Preferred width is the widest of the header row, the call row and the bottom button row.
	 * Preferred height stacks the header, three call rows and the bottom row. A hint other than
	 * SWT.DEFAULT (-1) replaces the computed value, and 4 and 6 pixels are added either way.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		Point canvasSize = getSize();
		int width = 0;
		int height = 0;
		
		int 
			largestButtonImageWidth = largestButtonImageSize.x,
			largestButtonImageHeight = largestButtonImageSize.y,
			largestStatusImageWidth = largestStatusImageSize.x,
			largestStatusImageHeight = largestStatusImageSize.y,
			largestArrowWidth = largestArrowButtonSize.x,
			largestArrowHeight = largestArrowButtonSize.y,
			largestCallButtonWidth = largestCallButtonImageSize.x,
			largestCallButtonHeight = largestCallButtonImageSize.y;
		
		//give temporary sizes to objects that depend on font size because we need these numbers
		GC tempSizeGC = new GC(this);
		// Text sizes come from a temporary GC on this control's font; "00:00:00" stands for the
		// widest talk time.
		Point 	
			timerSize = tempSizeGC.stringExtent("00:00:00"),
			headerSize = tempSizeGC.stringExtent(extensionHeader.text),
			statusSize = tempSizeGC.stringExtent(status.text);
		
		// The call row is at least 60 pixels wide even with no calls.
		int maxCallPreferredWidth = 60; //a default width, changed if any calls need to be longer
		Enumeration<CallDrawObject> e = calls.elements();
		
		while(e.hasMoreElements())
		{
			CallDrawObject call = e.nextElement();
			
			// Each call needs four gaps, its caller id, a talk time and two call-button slots. For
			// example, a 100-pixel caller id, a 50-pixel timer and 16-pixel slots give
			// 20+100+50+32 = 202.
			int callPrefferedWidth = 
				SPACING*4 +
				tempSizeGC.stringExtent(call.callerId.text).x + 
				timerSize.x +
				largestCallButtonWidth*2;
			
			maxCallPreferredWidth = Math.max(maxCallPreferredWidth, callPrefferedWidth);
		}
		
		tempSizeGC.dispose();
		
		//objects that depend on fonts, default sizes
		Point callBoxSize = new Point(
				canvasSize.x - SPACING*2 - largestArrowWidth, 
				Math.max(
					largestCallButtonHeight, 
					timerSize.y)*3 + 1
				);
		
		// Counts the bottom-row buttons that are switched on; hidden ones take no room.
		int bottomRowButtonNum = 
				(showCellPhone ? 1 : 0) + 
				(showVoiceMail ? 1 : 0) + 
				(showAgent ? 1 : 0) +
				(showDoNotDisturb ? 1 : 0) +
				(showChat ? 1 : 0) +
				(showEmail ? 1 : 0);
		
		// Example with SPACING 5: a 16-pixel status icon, 80-pixel header text and 40-pixel status
		// give a top row of 156; three 20-pixel buttons give a bottom row of 4*5+60 = 80.
		int 
			topRowHorizontalSize = 4*SPACING + headerSize.x + statusSize.x + largestStatusImageWidth,
			middleRowHorizontalSize = maxCallPreferredWidth + SPACING*2 + largestArrowWidth + 2,
			bottomRowHorizontalSize = (1 + bottomRowButtonNum)*SPACING + bottomRowButtonNum*largestButtonImageWidth;
		
		width = Math.max(Math.max(topRowHorizontalSize, middleRowHorizontalSize), bottomRowHorizontalSize);
		
		// Height stacks two gaps, one bottom button row, the call box (three rows of the taller of
		// call button and timer text, plus one) and the taller of status icon and header text,
		// plus two.
		height = 
			SPACING*2 + 
			largestButtonImageHeight + 
			callBoxSize.y +
			Math.max(largestStatusImageHeight, headerSize.y) + 2;
		
		if(wHint != -1) width = wHint;
		if(hHint != -1) height = hHint;
		
		return new Point((width+4), (height+6));
	}
	
	/**
	 * Fires every double-click listener with the click point in control coordinates.
	 */
	private void extensionDoubleClicked(MouseEvent event)
	{
		final ExtensionDoubleClickedEvent e = new ExtensionDoubleClickedEvent(this, event.x, event.y);
		
		int size = extensionDoubleClickedListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ExtensionDoubleClickedListener listener = extensionDoubleClickedListeners.elementAt(i);
			
			listener.extensionDoubleClicked(e);
		}
	}
	
	/**
	 * Fires hoverOn on every hover listener with the pointer position in control coordinates.
	 */
	private void extensionHoverOn(MouseEvent event)
	{
		final ExtensionHoverEvent e = new ExtensionHoverEvent(this, event.x, event.y);
		
		int size = extensionHoverListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ExtensionHoverListener listener = extensionHoverListeners.elementAt(i);
			
			listener.hoverOn(e);
		}
	}
	
	/**
	 * Same as extensionHoverOn but calls hoverOff.
	 */
	private void extensionHoverOff(MouseEvent event)
	{
		final ExtensionHoverEvent e = new ExtensionHoverEvent(this, event.x, event.y);
		
		int size = extensionHoverListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ExtensionHoverListener listener = extensionHoverListeners.elementAt(i);
			
			listener.hoverOff(e);
		}
	}
	
	/**
	 * Each button fire method builds one event with the press point and calls the matching method
	 * on every button listener; this one calls cellPhoneButtonClicked.
	 */
	private void clickOnCellPhoneButton(MouseEvent event)
	{
		final ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		
		int size = buttonClickedListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			
			listener.cellPhoneButtonClicked(e);
		}
	}
	
	private void clickOnVoiceMailButton(MouseEvent event)
	{
		final ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		
		int size = buttonClickedListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			
			listener.voiceMailButtonClicked(e);
		}
	}
	
	private void clickOnAgentButton(MouseEvent event)
	{
		final ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		
		int size = buttonClickedListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			
			listener.agentButtonClicked(e);
		}
	}
	
	private void clickOnDoNotDisturbButton(MouseEvent event)
	{
		final ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		
		int size = buttonClickedListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			
			listener.doNotDisturbButtonClicked(e);
		}
	}

	private void clickOnChatButton(MouseEvent event)
	{
		final ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		
		int size = buttonClickedListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
		
			listener.chatButtonClicked(e);
		}
	}
	
	private void clickOnEmailButton(MouseEvent event)
	{
		final ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		
		int size = buttonClickedListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
		
			listener.emailButtonClicked(e);
		}
	}
	
	/**
	 * The call variants also carry the call id, so listeners can tell which row's button was
	 * pressed.
	 */
	private void clickOnRecordButton(String callId, MouseEvent event)
	{
		final CallButtonClickedEvent e = new CallButtonClickedEvent(this, event.x, event.y, callId);
		
		int size = buttonClickedListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			
			listener.recordButtonClicked(e);
		}
	}
	
	private void clickOnBargeButton(String callId, MouseEvent event)
	{
		final CallButtonClickedEvent e = new CallButtonClickedEvent(this, event.x, event.y, callId);
		
		int size = buttonClickedListeners.size();
		
		for(int i=0; i<size; i++)
		{
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			
			listener.bargeButtonClicked(e);
		}
	}
	
	/**
	 * The drop event keeps SWT's display coordinates, dropped data, data type and operation detail
	 * unchanged; the three drop fire methods differ only in the listener method they call.
	 */
	private void dropOnExtension(DropTargetEvent event)
	{
		final DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		
		int size = dropListeners.size();
		
		for(int i=0; i<size; i++)
		{
			DropListener listener = dropListeners.elementAt(i);
			
			listener.dropOnExtension(e);
		}
	}
	
	private void dropOnCellPhone(DropTargetEvent event)
	{
		final DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		
		int size = dropListeners.size();
		
		for(int i=0; i<size; i++)
		{
			DropListener listener = dropListeners.elementAt(i);
			
			listener.dropOnCellPhone(e);
		}
	}
	
	private void dropOnVoiceMail(DropTargetEvent event)
	{
		final DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		
		int size = dropListeners.size();
		
		for(int i=0; i<size; i++)
		{
			DropListener listener = dropListeners.elementAt(i);
			
			listener.dropOnVoiceMail(e);
		}
	}
	
	/**
	 * Builds a DragEvent carrying the call id and lets the drag listener fill its data field;
	 * without a listener the data stays null.
	 */
	private DragEvent dragOnCall(String callId, DragSourceEvent event)
	{
		final DragEvent e = new DragEvent(this, event.x, event.y, callId);
		
		if(dragListener != null) dragListener.setData(e);

		return e;
	}
	
	/**
	 * A null callId tells the drag listener that the whole extension is being dragged.
	 */
	private DragEvent dragOnExtension(DragSourceEvent event)
	{
		final DragEvent e = new DragEvent(this, event.x, event.y, null);
		
		if(dragListener != null) dragListener.setData(e);

		return e;
	}
	
	public Color getBackgroundColor()
	{
		return headerBackground.color;
	}

	/**
	 * The colour is stored by reference and never disposed here, so the caller keeps ownership and
	 * must keep it alive while the box uses it.
	 */
	public void setBackgroundColor(Color backgroundColor)
	{
		this.headerBackground.color = backgroundColor;
		
		redraw();
	}

	public String getExtensionHeader()
	{
		return extensionHeader.text;
	}

	/**
	 * Only repaints; the header width is recomputed at paint time, but a parent that needs a new
	 * preferred size must lay itself out again.
	 */
	public void setExtensionHeader(String extensionHeader)
	{
		this.extensionHeader.text = extensionHeader;
		
		redraw();
	}

	public String getStatus()
	{
		return status.text;
	}
	
	public Extension.JabberStatus getJabberStatus()
	{
		return jabberStatusType;	
	}

	public void setJabberStatus(Extension.JabberStatus jabberStatus)
	{
		this.jabberStatusType = jabberStatus;
		
		redraw();
	}
	
	public String getJabberStatusNote() 
	{
		return jabberStatusNote;
	}

	/**
	 * Not repainted; the note takes effect the next time the chat tooltip is computed on a mouse
	 * move.
	 */
	public void setJabberStatusNote(String jabberStatusNote) 
	{
		this.jabberStatusNote = jabberStatusNote;
	}

	/**
	 * The status text is measured again on the next paint and stays right-aligned.
	 */
	public void setStatus(String status)
	{
		this.status.text = status;
		
		redraw();
	}

	public boolean isNoteSet()
	{
		return noteSet;
	}

	/**
	 * Chooses between plain and note status icons on the next paint.
	 */
	public void setNoteSet(boolean noteSet)
	{
		this.noteSet = noteSet;
		
		redraw();
	}

	public Status getStatusType()
	{
		return statusType;
	}

	public void setStatusType(Status statusType)
	{
		this.statusType = statusType;
		
		redraw();
	}
	
	public boolean getDoNotDisturb()
	{
		return doNotDisturb;
	}

	/**
	 * Turns the header and status text red; it does not change the do-not-disturb button image,
	 * which doNotDisturbOn controls.
	 */
	public void setDoNotDisturb(boolean doNotDisturb)
	{
		this.doNotDisturb = doNotDisturb;
		
		redraw();
	}
	
	public boolean isAgentOn()
	{
		return agentOn;
	}

	/**
	 * Switches the agent image, which is also the area clicks are tested against, and the tooltip
	 * text.
	 */
	public void setAgentOn(boolean agentOn)
	{
		this.agentOn = agentOn;
		
		redraw();
	}

	public boolean isDoNotDisturbOn()
	{
		return doNotDisturbOn;
	}
	
	public void setDoNotDisturbOn(boolean doNotDisturbOn)
	{
		this.doNotDisturbOn = doNotDisturbOn;
		
		redraw();
	}
	
	public boolean isShowCellPhone()
	{
		return showCellPhone;
	}

	/**
	 * Toggling any bottom-row button shifts the buttons after it, because each button's x counts
	 * the shown buttons before it.
	 */
	public void setShowCellPhone(boolean showCellPhone)
	{
		this.showCellPhone = showCellPhone;
		
		redraw();
	}

	public boolean isShowVoiceMail()
	{
		return showVoiceMail;
	}

	public void setShowVoiceMail(boolean showVoiceMail)
	{
		this.showVoiceMail = showVoiceMail;
		
		redraw();
	}

	public boolean isShowAgent()
	{
		return showAgent;
	}

	public void setShowAgent(boolean showAgent)
	{
		this.showAgent = showAgent;
		
		redraw();
	}

	public boolean isShowDoNotDisturb()
	{
		return showDoNotDisturb;
	}
	
	public void setShowDoNotDisturb(boolean showDoNotDisturb)
	{
		this.showDoNotDisturb = showDoNotDisturb;
		
		redraw();
	}
	
	public boolean isShowChat()
	{
		return showChat;
	}

	public void setShowChat(boolean showChat)
	{
		this.showChat = showChat;
		
		redraw();
	}
	
	public boolean isShowEmail()
	{
		return showEmail;
	}
	
	public void setShowEmail(boolean showEmail)
	{
		this.showEmail = showEmail;
		
		redraw();
	}
	
	public boolean isShowRecord()
	{
		return showRecord;
	}
	
	/**
	 * Takes effect only for calls whose own showRecord flag is also set.
	 */
	public void setShowRecord(boolean showRecord)
	{
		this.showRecord = showRecord;
		
		redraw();
	}

	public boolean isShowBarge()
	{
		return showBarge;
	}	
	
	public void setShowBarge(boolean showBarge)
	{
		this.showBarge = showBarge;
		
		redraw();	
	}
	
	public String getEmailToolTipValue() 
	{
		return emailToolTipValue;
	}

	/**
	 * Not repainted; the value only appears in the next tooltip. It must not be null.
	 */
	public void setEmailToolTipValue(String emailToolTipValue) 
	{
		this.emailToolTipValue = emailToolTipValue;
	}

	public String getCellPhoneToolTipValue() 
	{
		return cellPhoneToolTipValue;
	}

	public void setCellPhoneToolTipValue(String cellPhoneToolTipValue) 
	{
		this.cellPhoneToolTipValue = cellPhoneToolTipValue;
	}

	/**
	 * An id already in the list is ignored. The new call goes to the top, its CallDrawObject
	 * creates the talk-time child canvas, and callPosition is clamped. For example, with position
	 * 2 and five calls, a sixth call keeps position 2 because 2+3 is not more than 6.
	 */
	public void addCall(String id, Color color, String callerId, String talkTime, boolean recordOn, boolean showRecord, boolean showBarge)
	{
		if( getCallById(id) == null )
		{	
			calls.add(0, new CallDrawObject(
						id, 
						color, 
						new TextDrawObject(callerId, 0, 0, 0, 0, 0, 0),
						talkTime,
						new ImageDrawObject(RECORD_ON_IMAGE, 0, 0),
						new ImageDrawObject(RECORD_OFF_IMAGE, 0, 0),
						new ImageDrawObject(BARGE_IMAGE, 0, 0),
						recordOn,
						false,
						showRecord,
						showBarge));
			
			adjustCallPosition();
			
			redraw();		
		}
	}
	
	/**
	 * The talk-time canvas is disposed before the row is dropped, since it is a real child widget.
	 * For example, removing one of four calls at position 1 leaves three, so the position resets
	 * to 0.
	 */
	public void removeCall(String id)
	{
		CallDrawObject call = null;
		
		if( (call = getCallById(id)) != null )
		{
			call.talkTime.dispose();
			calls.remove(call);
			
			adjustCallPosition();
			
			redraw();
		}
	}
	
	/**
	 * Only the id changes. If newId is already used, lookups find whichever of the two rows comes
	 * first in the list.
	 */
	public void updateCallId(String oldId, String newId)
	{
		CallDrawObject call = null;
		
		if( (call = getCallById(oldId)) != null )
		{
			call.id = newId;
		}
	}

	/**
	 * Disposes every talk-time canvas and starts a new empty list. The redraw is skipped once the
	 * control is disposed, so this can run during teardown.
	 */
	public void cleanCalls()
	{
		Enumeration<CallDrawObject> e = calls.elements();
		
		while(e.hasMoreElements())
		{
			CallDrawObject call = e.nextElement();
			call.talkTime.dispose();
		}
		
		calls = new Vector<CallDrawObject>();

		if( ! this.isDisposed()) redraw();
	}
	
	public void setCallerId(String id, String callerId)
	{
		CallDrawObject call = null;
		
		if( (call = getCallById(id)) != null )
		{
			call.callerId.text = callerId;
			
			redraw();
		}
	}
	
	public void setCallRecordOn(String id, boolean recordOn)
	{
		CallDrawObject call = null;
		
		if( (call = getCallById(id)) != null )
		{
			call.recordOn = recordOn;
			
			redraw();
		}
	}
	
	/**
	 * Only the row's talk-time canvas repaints, not the whole box; an unknown id is ignored.
	 */
	public void setCallTalkTime(String id, String callTime)
	{
		CallDrawObject call = null;
		
		if( (call = getCallById(id)) != null )
		{
			call.talkTime.setValue(callTime);
		}
	}
	
	/**
	 * addElement does not check for duplicates, so a listener added twice is called twice per
	 * event.
	 */
	public void addExtensionDoubleClickedListener(ExtensionDoubleClickedListener listener)
	{
		extensionDoubleClickedListeners.addElement(listener);
	}

	public void addExtensionHoverOnListener(ExtensionHoverListener listener)
	{
		extensionHoverListeners.addElement(listener);
	}
	
	public void removeExtensionHoverListener(ExtensionHoverListener listener)
	{
		extensionHoverListeners.removeElement(listener);
	}

	public void removeExtensionDoubleClickedListener(ExtensionDoubleClickedListener listener)
	{
		extensionDoubleClickedListeners.removeElement(listener);
	}
	
	public void addButtonClickedListener(ButtonClickedListener listener)
	{
		buttonClickedListeners.addElement(listener);
	}
	
	public void removeButtonClickedListener(ButtonClickedListener listener)
	{
		buttonClickedListeners.removeElement(listener);
	}
	
	public void addDropListener(DropListener listener)
	{
		dropListeners.addElement(listener);
	}
	
	public void removeDropListener(DropListener listener)
	{
		dropListeners.removeElement(listener);
	}

	/**
	 * Replaces any previous drag listener; null turns drag data off.
	 */
	public void setDragListener(DragListener listener)
	{
		dragListener = listener;
	}
	
	/**
	 * Recomputes every coordinate from the current size: header strip and icons, status text at
	 * the right, header text between them, the call box, arrows at its right edge, up to three
	 * rows from callPosition, and the bottom buttons packed left in a fixed order. It also
	 * recomputes upArrowOn and downArrowOn, so arrow state is current only after a paint.
	 */
	private void positionObjects()
	{
		Point canvasSize = getSize();
		
		int 
			largestButtonImageWidth = largestButtonImageSize.x,
			largestButtonImageHeight = largestButtonImageSize.y,
			largestStatusImageWidth = largestStatusImageSize.x,
			largestStatusImageHeight = largestStatusImageSize.y,
			largestArrowButtonWidth = largestArrowButtonSize.x,
			largestArrowButtonHeight = largestArrowButtonSize.y,
			largestCallButtonWidth = largestCallButtonImageSize.x,
			largestCallButtonHeight = largestCallButtonImageSize.y;
		
		GC tempSizeGC = new GC(this);
		
		Point
			extensionHeaderSize = tempSizeGC.stringExtent(extensionHeader.text),
			statusSize = tempSizeGC.stringExtent(status.text);
		
		tempSizeGC.dispose();
		
		//objects that depend on fonts, resized dependent of font point
		int callRowHeight = Math.max(largestCallButtonHeight, extensionHeaderSize.y) + 2;
		
		Point largestStatusImageSize = new Point(largestStatusImageWidth, largestStatusImageHeight);
		
		// Half the height gap between the status icon slot and the header text, added to whichever
		// is shorter so both centre on one line. For example, a 20-pixel icon and 14-pixel text
		// give 3, so the text moves down 3 and the icons stay at 0.
		int imageHeaderHeightSpacingModifier = (Math.abs(largestStatusImageSize.y - extensionHeaderSize.y)/2);
		boolean imageHeightLarger = largestStatusImageSize.y > extensionHeaderSize.y;
		
		if(headerBackground != null)
		{	
			// The strip is as tall as its tallest element.
			headerBackground.height = Math.max(largestStatusImageSize.y, Math.max(extensionHeaderSize.y, statusSize.y));
			headerBackground.width = canvasSize.x;
		}
		
		if(statusAvailableIcon != null &&
			statusUnavailableIcon != null &&
				statusOutIcon != null)
		{
			// Each status icon is centred in the shared slot; a negative offset (image larger than
			// the slot) is treated as zero.
			Point availableSpacingModifier = new Point((largestStatusImageSize.x - STATUS_AVAILABLE_IMAGE.getImageData().width)/2, (largestStatusImageSize.y - STATUS_AVAILABLE_IMAGE.getImageData().height)/2);
			
			statusAvailableIcon.x = SPACING + (availableSpacingModifier.x > 0 ? availableSpacingModifier.x : 0);
			statusAvailableIcon.y = (availableSpacingModifier.y > 0 ? availableSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
			
			Point unavailableSpacingModifier = new Point((largestStatusImageSize.x - STATUS_UNAVAILABLE_IMAGE.getImageData().width)/2, (largestStatusImageSize.y - STATUS_UNAVAILABLE_IMAGE.getImageData().height)/2);
			
			statusUnavailableIcon.x = SPACING + (unavailableSpacingModifier.x > 0 ? unavailableSpacingModifier.x : 0);
			statusUnavailableIcon.y = (unavailableSpacingModifier.y > 0 ? unavailableSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
			
			Point outSpacingModifier = new Point((largestStatusImageSize.x - STATUS_OUT_IMAGE.getImageData().width)/2, (largestStatusImageSize.y - STATUS_OUT_IMAGE.getImageData().height)/2);
			
			statusOutIcon.x = SPACING + (outSpacingModifier.x > 0 ? outSpacingModifier.x : 0);
			statusOutIcon.y = (outSpacingModifier.y > 0 ? outSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
			
			Point availableNoteSpacingModifier = new Point((largestStatusImageSize.x - STATUS_AVAILABLE_NOTE_IMAGE.getImageData().width)/2, (largestStatusImageSize.y - STATUS_AVAILABLE_NOTE_IMAGE.getImageData().height)/2);
			
			statusAvailableNoteIcon.x = SPACING + (availableNoteSpacingModifier.x > 0 ? availableNoteSpacingModifier.x : 0);
			statusAvailableNoteIcon.y = (availableNoteSpacingModifier.y > 0 ? availableNoteSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
			
			Point unavailableNoteSpacingModifier = new Point((largestStatusImageSize.x - STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().width)/2, (largestStatusImageSize.y - STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().height)/2);
			
			statusUnavailableNoteIcon.x = SPACING + (unavailableNoteSpacingModifier.x > 0 ? unavailableNoteSpacingModifier.x : 0);
			statusUnavailableNoteIcon.y = (unavailableNoteSpacingModifier.y > 0 ? unavailableNoteSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
			
			Point outNoteSpacingModifier = new Point((largestStatusImageSize.x - STATUS_OUT_NOTE_IMAGE.getImageData().width)/2, (largestStatusImageSize.y - STATUS_OUT_NOTE_IMAGE.getImageData().height)/2);
			
			statusOutNoteIcon.x = SPACING + (outNoteSpacingModifier.x > 0 ? outNoteSpacingModifier.x : 0);
			statusOutNoteIcon.y = (outNoteSpacingModifier.y > 0 ? outNoteSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
		}
			
		if(status != null)
		{	
			// Status text is right-aligned with one gap at the edge; for example a 200-pixel
			// canvas and 40-pixel text give x = 155.
			int x = (canvasSize.x - SPACING - statusSize.x);
			int y = imageHeightLarger ? imageHeaderHeightSpacingModifier : 0;
			
			status.x = x;
			status.y = y;
			status.width = statusSize.x;
			status.height = statusSize.y;
			status.preferredWidth = statusSize.x;
			status.preferredHeight = statusSize.y;
		}
		
		
		if(extensionHeader != null)
		{	
			// The header text gets what remains after four gaps, the status text and the icon
			// slot; it may be negative on a narrow canvas, in which case the clip in paintControl
			// hides the text.
			int availableHorizontalSpace = (canvasSize.x - ((SPACING*4) + statusSize.x + largestStatusImageSize.x));
			
			extensionHeader.x = SPACING*2 + largestStatusImageSize.x;
			extensionHeader.y = imageHeightLarger ? imageHeaderHeightSpacingModifier : 0;
			extensionHeader.width = availableHorizontalSpace;
			extensionHeader.height = extensionHeaderSize.y;
			extensionHeader.preferredWidth = extensionHeaderSize.x;
			extensionHeader.preferredHeight = extensionHeaderSize.y;
		}
		
		// The call box starts just under the header and leaves room on the right for the arrow
		// slot and two gaps.
		callBox = 
			new Rectangle(
				0,
				Math.max(largestStatusImageSize.y, Math.max(extensionHeaderSize.y, statusSize.y)),
				canvasSize.x - SPACING*2 - largestArrowButtonWidth,
				callRowHeight*3 + 1);
		
		int xUpArrowOnModifier = (largestArrowButtonWidth - UP_ARROW_ON_IMAGE.getImageData().width)/2;
		int yUpArrowOnModifier = (largestArrowButtonHeight - UP_ARROW_ON_IMAGE.getImageData().height)/2;
		// The up arrow sits at the top of the arrow slot, right-aligned one gap from the edge and
		// centred in the slot.
		upArrowOnButton.x = (canvasSize.x - SPACING) - upArrowOnButton.width - xUpArrowOnModifier;
		upArrowOnButton.y = Math.max(largestStatusImageSize.y, Math.max(extensionHeaderSize.y, statusSize.y)) + yUpArrowOnModifier;
		
		int xUpArrowOffModifier = (largestArrowButtonWidth - UP_ARROW_OFF_IMAGE.getImageData().width)/2;
		int yUpArrowOffModifier = (largestArrowButtonHeight - UP_ARROW_OFF_IMAGE.getImageData().height)/2;
		upArrowOffButton.x = (canvasSize.x - SPACING) - upArrowOffButton.width - xUpArrowOffModifier;
		upArrowOffButton.y = Math.max(largestStatusImageSize.y, Math.max(extensionHeaderSize.y, statusSize.y)) + yUpArrowOffModifier;
		
		int xDownArrowOnModifier = (largestArrowButtonWidth - DOWN_ARROW_ON_IMAGE.getImageData().width)/2;
		int yDownArrowOnModifier = (largestArrowButtonHeight - DOWN_ARROW_ON_IMAGE.getImageData().height)/2;
		downArrowOnButton.x = (canvasSize.x - SPACING) - downArrowOnButton.width - xDownArrowOnModifier;
		// The down arrow is placed so its bottom lines up with the bottom of the call box.
		downArrowOnButton.y = Math.max(largestStatusImageSize.y, Math.max(extensionHeaderSize.y, statusSize.y)) + callBox.height - downArrowOnButton.height - yDownArrowOnModifier;
		
		int xDownArrowOffModifier = (largestArrowButtonWidth - DOWN_ARROW_OFF_IMAGE.getImageData().width)/2;
		int yDownArrowOffModifier = (largestArrowButtonHeight - DOWN_ARROW_OFF_IMAGE.getImageData().height)/2;
		downArrowOffButton.x = (canvasSize.x - SPACING) - downArrowOffButton.width - xDownArrowOffModifier;
		downArrowOffButton.y = Math.max(largestStatusImageSize.y, Math.max(extensionHeaderSize.y, statusSize.y)) + callBox.height - downArrowOffButton.height - yDownArrowOffModifier;

		int counter = 0;
		int row = 0;
		
		// Both arrows are cleared, then set during the loop only if some call falls outside the
		// window.
		upArrowOn = false;
		downArrowOn = false;
		
		GC tempRowSizeGC = new GC(this);
		Enumeration <CallDrawObject> e = calls.elements();
		
		while(e.hasMoreElements())
		{	
			CallDrawObject call = e.nextElement();
			
			// A row is shown when its index is at or after callPosition and fewer than three rows
			// are placed. For example, five calls at position 1 show indices 1 to 3; index 0 turns
			// on the up arrow and index 4 the down arrow.
			if(counter >= callPosition && row < 3) //only allows up to 3 visible rows
			{
				// Row tops start one pixel below the box's top border and step by callRowHeight.
				int yBoxPosition = Math.max(largestStatusImageSize.y, Math.max(extensionHeaderSize.y, statusSize.y)) + 1 + callRowHeight*row;
				// Room left for the caller id and the talk time once four gaps, the arrow slot,
				// the border and two call-button slots are taken.
				int avaliableWidth = canvasSize.x - SPACING*4 - largestArrowButtonWidth - 2 - largestCallButtonWidth*2; 
				
				if(call.showBarge && showBarge)
				{
					int xBargeModifier = (largestCallButtonWidth - call.bargeButton.width)/2;
					int yBargeModifier = (callRowHeight - call.bargeButton.height)/2;
					
					// Barge is the rightmost button in the row, centred in its slot; hidden
					// buttons are parked at 0,0.
					call.bargeButton.x = canvasSize.x - SPACING*2 - largestArrowButtonWidth - 1 - call.bargeButton.width + xBargeModifier;
					call.bargeButton.y = yBoxPosition + yBargeModifier;
				}
				else
				{
					call.bargeButton.x = 0;
					call.bargeButton.y = 0;
				}
				
				if(call.showRecord && showRecord)
				{
					// Record moves one slot and one gap to the left when the barge button is
					// shown.
					int leadingButtons = (call.showBarge && showBarge) ? 1 : 0;
					int xRecordOffModifier = (largestCallButtonWidth - call.recordOffButton.width)/2;
					int yRecordOffModifier = (callRowHeight - call.recordOffButton.height)/2;
					
					call.recordOffButton.x = canvasSize.x - SPACING*(2 + leadingButtons) - largestArrowButtonWidth - 1 - largestCallButtonWidth*leadingButtons - call.recordOffButton.width + xRecordOffModifier;
					call.recordOffButton.y = yBoxPosition + yRecordOffModifier;
					
					int xRecordOnModifier = (largestCallButtonWidth - call.recordOnButton.width)/2;
					int yRecordOnModifier = (callRowHeight - call.recordOnButton.height)/2;
					
					call.recordOnButton.x = canvasSize.x - SPACING*(2 + leadingButtons) - largestArrowButtonWidth - 1 - largestCallButtonWidth*leadingButtons - call.recordOnButton.width + xRecordOnModifier;
					call.recordOnButton.y = yBoxPosition + yRecordOnModifier;
				}
				else
				{
					call.recordOffButton.x = 0;
					call.recordOffButton.y = 0;
					
					call.recordOnButton.x = 0;
					call.recordOnButton.y = 0;
				}
				
				// The talk time is measured with "00:00:00", and x is kept at least 1. When the
				// available width is smaller than that, the canvas is narrowed to the available
				// width, so the caller id gets nothing.
				Point talkTimeSize = tempRowSizeGC.stringExtent("00:00:00");
				int yTalkTimeModifier = (callRowHeight - talkTimeSize.y)/2;
				int talkTimeXPos = canvasSize.x - SPACING*4 - largestArrowButtonWidth - 1 - largestCallButtonWidth*2 - talkTimeSize.x;
				boolean talkTimeClipped = avaliableWidth < talkTimeSize.x;  
				call.talkTime.setBounds(
						talkTimeXPos > 1 ? talkTimeXPos : 1, 
						yBoxPosition + yTalkTimeModifier, 
						talkTimeClipped ? avaliableWidth : talkTimeSize.x, 
						talkTimeSize.y);
				
				Point callerIdSize = tempRowSizeGC.stringExtent(call.callerId.text);
				int yCallerIdModifier = (callRowHeight - callerIdSize.y)/2;
				// The caller id takes what the talk time leaves, less two gaps, and never goes
				// below zero.
				int callerIdWidth = avaliableWidth - call.talkTime.getBounds().width - SPACING*2;
				call.callerId.x = 1 + SPACING;
				call.callerId.y = yBoxPosition + yCallerIdModifier;
				call.callerId.width = callerIdWidth < 0 ? 0 : callerIdWidth;
				call.callerId.height = callerIdSize.y;
				call.callerId.preferredWidth = callerIdSize.x;
				call.callerId.preferredHeight = callerIdSize.y;
				
				call.x = 1;
				call.y = yBoxPosition;
				call.height = callRowHeight;
				// The row's width (used for hit testing and for the gradient) adds back the two
				// button slots and the gaps, dropping one gap when the talk time was clipped.
				call.width = call.callerId.width + call.talkTime.getBounds().width + largestCallButtonWidth*2 + SPACING*2 + (talkTimeClipped ? 0 : SPACING);
				call.isVisible = true;
				
				row++;
			}
			else
			{
				if(counter == 0)
				{
					upArrowOn = true;
				}
				
				if(row == 3)
				{
					downArrowOn = true;
				}
				
				Point talkTimeSize = tempRowSizeGC.stringExtent(call.talkTime.getValue());
				Point callerIdSize = tempRowSizeGC.stringExtent(call.callerId.text);
				call.callerId.preferredWidth = callerIdSize.x;
				call.callerId.preferredHeight = callerIdSize.y;
				
				// Rows marked hidden give empty hit areas and are skipped by paintControl.
				call.isVisible = false;
			}
			
			counter++;
		}

		tempRowSizeGC.dispose();
		
		if(showCellPhone && CELL_PHONE_IMAGE != null)
		{
			// The cell phone button is the first cell of the bottom row, placed below the header,
			// the three call rows and three extra pixels, and centred in the cell.
			cellPhoneButton.x = SPACING + (CELL_PHONE_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CELL_PHONE_IMAGE.getImageData().width)/2) : 0);
			cellPhoneButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (CELL_PHONE_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CELL_PHONE_IMAGE.getImageData().height)/2) : 0);
		}
		else
		{
			cellPhoneButton.x = 0;
			cellPhoneButton.y = 0;
		}
		
		if(showVoiceMail && VOICE_MAIL_IMAGE != null)
		{
			// Each later button steps one cell and one gap right for every shown button before it
			// in the order cell phone, voice mail, agent, do-not-disturb, chat, email.
			int leadingButtons = showCellPhone ? 1 : 0;
			
			voiceMailButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(VOICE_MAIL_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - VOICE_MAIL_IMAGE.getImageData().width)/2) : 0);
			voiceMailButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (VOICE_MAIL_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - VOICE_MAIL_IMAGE.getImageData().height)/2) : 0);
		}
		else
		{
			voiceMailButton.x = 0;
			voiceMailButton.y = 0;
		}
		
		if(showAgent && AGENT_OFF_IMAGE != null && AGENT_ON_IMAGE != null)
		{
			int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0);
			
			agentOnButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(AGENT_ON_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - AGENT_ON_IMAGE.getImageData().width)/2) : 0);
			agentOnButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (AGENT_ON_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - AGENT_ON_IMAGE.getImageData().height)/2) : 0);
			
			agentOffButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(AGENT_OFF_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - AGENT_OFF_IMAGE.getImageData().width)/2) : 0);
			agentOffButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (AGENT_OFF_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - AGENT_OFF_IMAGE.getImageData().height)/2) : 0);
		}
		else
		{
			agentOnButton.x = 0;
			agentOnButton.y = 0;
			agentOffButton.x = 0;
			agentOffButton.y = 0;
		}
		
		if(showDoNotDisturb && DO_NOT_DISTURB_OFF_IMAGE != null && DO_NOT_DISTURB_ON_IMAGE != null)
		{
			int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0);
			
			doNotDisturbOnButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(DO_NOT_DISTURB_ON_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - DO_NOT_DISTURB_ON_IMAGE.getImageData().width)/2) : 0);
			
			doNotDisturbOnButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (DO_NOT_DISTURB_ON_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - DO_NOT_DISTURB_ON_IMAGE.getImageData().height)/2) : 0);
			
			doNotDisturbOffButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(DO_NOT_DISTURB_OFF_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - DO_NOT_DISTURB_OFF_IMAGE.getImageData().width)/2) : 0);
			
			doNotDisturbOffButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (DO_NOT_DISTURB_OFF_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - DO_NOT_DISTURB_OFF_IMAGE.getImageData().height)/2) : 0);
		}
		else
		{
			doNotDisturbOnButton.x = 0;
			doNotDisturbOnButton.y = 0;
			doNotDisturbOffButton.x = 0;
			doNotDisturbOffButton.y = 0;
		}
		
		if(showChat && CHAT_IMAGE != null)
		{
			int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0);
			
			chatButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(CHAT_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_IMAGE.getImageData().width)/2) : 0);
			chatButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (CHAT_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_IMAGE.getImageData().height)/2) : 0);
			
			chatUnavailableButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(CHAT_UNAVAILABLE_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_UNAVAILABLE_IMAGE.getImageData().width)/2) : 0);
			
			chatUnavailableButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (CHAT_UNAVAILABLE_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_UNAVAILABLE_IMAGE.getImageData().height)/2) : 0);
			
			chatAwayButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(CHAT_AWAY_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_AWAY_IMAGE.getImageData().width)/2) : 0);
			
			chatAwayButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (CHAT_AWAY_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_AWAY_IMAGE.getImageData().height)/2) : 0);
			
			chatDNDButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(CHAT_DND_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_DND_IMAGE.getImageData().width)/2) : 0);
			
			chatDNDButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (CHAT_DND_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_DND_IMAGE.getImageData().height)/2) : 0);
			
			chatExtendedAwayButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(CHAT_EXTENDED_AWAY_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_EXTENDED_AWAY_IMAGE.getImageData().width)/2) : 0);
			
			chatExtendedAwayButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (CHAT_EXTENDED_AWAY_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_EXTENDED_AWAY_IMAGE.getImageData().height)/2) : 0);
		}
		else
		{
			chatButton.x = 0;
			chatButton.y = 0;
			chatUnavailableButton.x = 0;
			chatUnavailableButton.y = 0;
			chatAwayButton.x = 0;
			chatAwayButton.y = 0;
			chatDNDButton.x = 0;
			chatDNDButton.y = 0;
			chatExtendedAwayButton.x = 0;
			chatExtendedAwayButton.y = 0;
		}
		
		if(showEmail && EMAIL_IMAGE != null)
		{
			int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0) + (showChat ? 1 : 0);
			
			emailButton.x = SPACING*(1+leadingButtons) + largestButtonImageWidth*leadingButtons + 
				(EMAIL_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - EMAIL_IMAGE.getImageData().width)/2) : 0);
			emailButton.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + callRowHeight*3 + 3 + (EMAIL_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - EMAIL_IMAGE.getImageData().height)/2) : 0);
		}
		else
		{
			emailButton.x = 0;
			emailButton.y = 0;
		}
	}
	
	/**
	 * Needs a non-empty array: an empty one throws ArrayIndexOutOfBoundsException at the first
	 * read.
	 */
	private static int arrayMax(int[] t) 
	{
		int max = t[0];
		
		for (int i = 1; i < t.length; i++)
		{
			if (t[i] > max) max = t[i];
		}
		   
		return max;
	}
	
	/**
	 * Every area method returns a zero-size rectangle when its item is hidden; SWT's
	 * Rectangle.contains is never true for zero width, so hidden items can never be hit.
	 */
	private Rectangle getCellPhoneButtonArea()
	{
		Rectangle cellPhoneImageArea = new Rectangle(0,0,0,0); 
		
		if(showCellPhone && CELL_PHONE_IMAGE != null)
		{
			cellPhoneImageArea = new Rectangle(cellPhoneButton.x,cellPhoneButton.y,cellPhoneButton.width,cellPhoneButton.height); 
		}
		
		return cellPhoneImageArea;
	}
	
	private Rectangle getVoiceMailButtonArea()
	{
		Rectangle voiceMailImageArea = new Rectangle(0,0,0,0); 
		
		if(showVoiceMail && VOICE_MAIL_IMAGE != null)
		{
			voiceMailImageArea = new Rectangle(voiceMailButton.x,voiceMailButton.y,voiceMailButton.width,voiceMailButton.height); 
		}
		
		return voiceMailImageArea;
	}
	
	/**
	 * Tests against whichever agent image is current, since on and off images can differ in size.
	 */
	private Rectangle getAgentButtonArea()
	{
		Rectangle agentImageArea = new Rectangle(0,0,0,0); 
		
		if(showAgent && AGENT_OFF_IMAGE != null && AGENT_ON_IMAGE != null)
		{
			ImageDrawObject currentAgentButton = agentOn ? agentOnButton : agentOffButton;
			
			agentImageArea = new Rectangle(currentAgentButton.x,currentAgentButton.y,currentAgentButton.width,currentAgentButton.height); 
		}
		
		return agentImageArea;
	}
	
	private Rectangle getDoNotDisturbButtonArea()
	{
		Rectangle doNotDisturbImageArea = new Rectangle(0,0,0,0); 
		
		if(showDoNotDisturb && DO_NOT_DISTURB_OFF_IMAGE != null && DO_NOT_DISTURB_ON_IMAGE != null)
		{
			ImageDrawObject currentDoNotDisturbButton = doNotDisturbOn ? doNotDisturbOnButton : doNotDisturbOffButton;
			
			doNotDisturbImageArea = new Rectangle(currentDoNotDisturbButton.x,currentDoNotDisturbButton.y,currentDoNotDisturbButton.width,currentDoNotDisturbButton.height); 
		}
		
		return doNotDisturbImageArea;
	}
	
	/**
	 * Uses the same status-to-image switch as paintControl, so the clickable area is the image
	 * actually drawn.
	 */
	private Rectangle getChatButtonArea()
	{
		Rectangle chatImageArea = new Rectangle(0,0,0,0); 
		
		if(showChat && CHAT_IMAGE != null)
		{
			ImageDrawObject currentJabberStatusButton = chatUnavailableButton;
			
			switch(jabberStatusType)
			{
				case AVAILABLE:
				{
					currentJabberStatusButton = chatButton;
					
					break;
				}
				case AWAY:
				{
					currentJabberStatusButton = chatAwayButton;
					
					break;
				}
				case EXTENDED_AWAY:
				{
					currentJabberStatusButton = chatExtendedAwayButton;
					
					break;
				}
				case DND:
				{
					currentJabberStatusButton = chatDNDButton;
					
					break;
				}
			}
			
			chatImageArea = new Rectangle(currentJabberStatusButton.x,currentJabberStatusButton.y,currentJabberStatusButton.width,currentJabberStatusButton.height); 
		}
		
		return chatImageArea;
	}
	
	private Rectangle getEmailButtonArea()
	{
		Rectangle emailImageArea = new Rectangle(0,0,0,0); 
		
		if(showEmail && EMAIL_IMAGE != null)
		{
			emailImageArea = new Rectangle(emailButton.x,emailButton.y,emailButton.width,emailButton.height); 
		}
		
		return emailImageArea;
	}
	
	/**
	 * The arrow area exists even while the arrow is inactive; mouseDown checks upArrowOn before
	 * scrolling, so an inactive arrow still absorbs the click.
	 */
	private Rectangle getUpArrowArea()
	{
		Rectangle getUpArrowArea = new Rectangle(0,0,0,0); 
		
		if(UP_ARROW_ON_IMAGE != null && UP_ARROW_OFF_IMAGE != null)
		{
			ImageDrawObject currentUpArrowButton = upArrowOn ? upArrowOnButton : upArrowOffButton;
			
			getUpArrowArea = new Rectangle(currentUpArrowButton.x,currentUpArrowButton.y,currentUpArrowButton.width,currentUpArrowButton.height); 
		}
		
		return getUpArrowArea;
	}
	
	private Rectangle getDownArrowArea()
	{
		Rectangle getDownArrowArea = new Rectangle(0,0,0,0); 
		
		if(DOWN_ARROW_ON_IMAGE != null && DOWN_ARROW_OFF_IMAGE != null)
		{
			ImageDrawObject currentDownArrowButton = downArrowOn ? downArrowOnButton : downArrowOffButton;
			
			getDownArrowArea = new Rectangle(currentDownArrowButton.x,currentDownArrowButton.y,currentDownArrowButton.width,currentDownArrowButton.height); 
		}
		
		return getDownArrowArea;
	}
	
	/**
	 * Row rectangle for visible calls only; used for row highlighting and for picking the call to
	 * drag.
	 */
	private Rectangle getCallArea(CallDrawObject call)
	{
		Rectangle callArea = new Rectangle(0,0,0,0);
		
		if(call.isVisible)
		{
			callArea = new Rectangle(call.x,call.y,call.width,call.height);
		}
		
		return callArea;
	}
	
	private Rectangle getCallRecordButtonArea(CallDrawObject call)
	{
		Rectangle callRecordButtonArea = new Rectangle(0,0,0,0);
		
		if(call.isVisible && call.showRecord && showRecord)
		{
			ImageDrawObject currentRecordButton = call.recordOn ? call.recordOnButton : call.recordOffButton;
			
			callRecordButtonArea = new Rectangle(currentRecordButton.x,currentRecordButton.y,currentRecordButton.width,currentRecordButton.height);
		}
		
		return callRecordButtonArea;
	}
	
	private Rectangle getCallBargeButtonArea(CallDrawObject call)
	{
		Rectangle callBargeButtonArea = new Rectangle(0,0,0,0);
		
		if(call.isVisible && call.showBarge && showBarge)
		{
			callBargeButtonArea = new Rectangle(call.bargeButton.x,call.bargeButton.y,call.bargeButton.width,call.bargeButton.height);
		}
		
		return callBargeButtonArea;
	}

	/**
	 * Spans the full width. The height is the tallest of the bottom-button height and the measured
	 * header and status text heights, plus 5; mouseHover uses it.
	 */
	public Rectangle getHeaderArea()
	{
		Point boxSize = this.getSize();
		
		return new Rectangle(0,0,boxSize.x,Math.max(largestButtonImageSize.y,Math.max(extensionHeader.height,status.height))+5);
	}
	
	/**
	 * Subtracts highlightModifier from each channel and clamps at zero; for example (119,136,204)
	 * becomes (69,86,154) and a channel of 30 becomes 0. The caller must dispose the returned
	 * Color.
	 */
	private Color darkenColor(Color color)
	{
		int 
			r = color.getRed() - highlightModifier,
			g = color.getGreen() - highlightModifier,
			b = color.getBlue() - highlightModifier;
		
		return new Color(Display.getCurrent(), 
				r > 0 ? r : 0, 
				g > 0 ? g : 0, 
				b > 0 ? b : 0);
	}
	
	/**
	 * Linear search that returns the first row whose id equals the argument, or null when none
	 * does.
	 */
	private CallDrawObject getCallById(String id)
	{
		CallDrawObject call = null;
		
		Enumeration<CallDrawObject> e = calls.elements();
		
		while(e.hasMoreElements())
		{
			CallDrawObject curCall = e.nextElement();
			
			if(curCall.id.equals(id))
			{
				call = curCall;
				
				break;
			}
		}
		
		return call;
	}
	
	/**
	 * With fewer than four calls everything fits, so the position resets to 0. Otherwise the
	 * position is pulled back so the window of three never runs past the end; for example six
	 * calls at position 5 become position 3.
	 */
	private void adjustCallPosition()
	{
		if(calls.size() < 4)
		{
			callPosition = 0;
		}
		else if(callPosition + 3 > calls.size())
		{
			callPosition = calls.size() - 3;
		}
	}
	
    /**
     * State for one call row. The box's methods fill in x, y, width, height and isVisible during
     * layout, and the row owns its talk-time canvas, which must be disposed when the row is
     * dropped.
     */
    private class CallDrawObject
	{
		public String id = null;
    	public Color color = null;
    	public int x = 0, y = 0, height = 0, width = 0;
    	public TextDrawObject callerId = null;
    	public TalkTimeLabelCanvas talkTime = null;
    	public ImageDrawObject 
    		recordOnButton = null,
    		recordOffButton = null,
    		bargeButton = null;
    	public boolean 
    		recordOn = false, 
    		highlighted = false,
    		recordButtonHighlighted = false,
    		bargeButtonHighlighted = false,
    		recordButtonPushed = false,
    		bargeButtonPushed = false,
    		isVisible = false,
    		showRecord = false,
    		showBarge = false;
    	
    	
    	public CallDrawObject(String id, 
    			Color color, 
    			TextDrawObject callerId, 
    			String talkTimeValue, 
    			ImageDrawObject recordOnButton, 
    			ImageDrawObject recordOffButton, 
    			ImageDrawObject bargeButton, 
    			boolean recordOn,
    			boolean isVisible,
    			boolean showRecord,
    			boolean showBarge)
    	{
    		this.id = id;
    		this.color = color;
    		this.callerId = callerId;
    		
    		this.recordOnButton = recordOnButton;
    		this.recordOffButton = recordOffButton;
    		this.bargeButton = bargeButton;
    		this.recordOn = recordOn;
    		this.isVisible = isVisible;
    		this.showRecord = showRecord;
    		this.showBarge = showBarge;
    		
    		// The talk-time canvas is a child of the box so it sits over the row; its bounds stay
    		// zero until the next layout positions it.
    		this.talkTime = new TalkTimeLabelCanvas(MultiCallExtensionBox.this, 0, this);
    		this.talkTime.setBounds(0, 0, 0, 0);
    		this.talkTime.setValue(talkTimeValue);
    	}
	}
	
	/**
	 * Colour plus size of the header gradient; the size is overwritten on every layout.
	 */
	private class GradientDrawObject
	{
		public Color color = null;
		public int width = 0, height = 0;
		
		public GradientDrawObject(Color color, int width, int height)
		{
			this.color = color;
			this.width = width;
			this.height = height;
		}
	}

    /**
     * Width and height come from the image once at construction; only x and y change afterwards.
     */
    private class ImageDrawObject
	{
    	public Image image = null;
    	public int x = 0, y = 0, width = 0, height = 0;
    	
    	public ImageDrawObject(Image image, int x, int y)
    	{
    		this.image = image;
    		this.x = x;
    		this.y = y;
    		this.width = image.getImageData().width;
    		this.height = image.getImageData().height;
    	}
	}
    
    /**
     * A real child control for the talk time, so a changing time repaints only this small area; it
     * paints the same gradient as its row so it blends into the row.
     */
    private class TalkTimeLabelCanvas extends Canvas
    {
    	private CallDrawObject call = null;
    	private String value = "";
    	
    	public TalkTimeLabelCanvas(Composite parent, int style, CallDrawObject call)
    	{
    		super(parent, style | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
    		
    		this.call = call;
    		
    		addDisposeListener(new DisposeListener()
			{
				public void widgetDisposed(DisposeEvent e)
				{
					TalkTimeLabelCanvas.this.widgetDisposed(e);
				}
			});
			
			addPaintListener(new PaintListener()
			{
				public void paintControl(PaintEvent e)
				{
					TalkTimeLabelCanvas.this.paintControl(e);
				}
			});
    	}
    	
    	private void paintControl(PaintEvent e)
    	{
    		GC gc = e.gc;
    		
    		// bounds are in the parent's coordinates, which lets the gradient below start at the
    		// row's left edge instead of this canvas's own edge.
    		Rectangle bounds = this.getBounds();
    		
    		if(call.highlighted)
			{
				Color tempColor = darkenColor(call.color);
				gc.setForeground(tempColor);
				gc.setBackground(WHITE);
				gc.fillGradientRectangle(
						-bounds.x, //since the left edge of this widget could be anywhere in parent, we need to stretch color start off area
						0, 
						call.width, 
						bounds.height, 
						false);
				gc.setForeground(BLACK);
				
				tempColor.dispose();
			}
			else
			{
				gc.setForeground(call.color);
				gc.setBackground(WHITE);
				gc.fillGradientRectangle(-bounds.x, 0, call.width, bounds.height, false); //since the left edge of this widget could be anywhere in parent, we need to stretch color start off area
				gc.setForeground(BLACK);
			}
			
			gc.setForeground(BLACK);
			// Drawn transparently over the gradient, from the canvas's top-left corner.
			gc.drawText(value, 0, 0, true);
    	}
    	
    	/**
    	 * Nothing to release: the colour is borrowed from the row and temporary colours are
    	 * disposed in paintControl.
    	 */
    	private void widgetDisposed(DisposeEvent e)
		{
			
		}
		
		public String getValue()
		{
			return value;
		}
		
		/**
		 * Repaints only this canvas, which is why setCallTalkTime does not redraw the whole box.
		 */
		public void setValue(String value)
		{
			this.value = value;
			
			redraw();
		}
    }
	
	/**
	 * width and height are the clip box set by layout, while the preferred sizes hold the full
	 * measured text extent.
	 */
	private class TextDrawObject
	{
		public String text = null;
		public int x = 0, y = 0, width = 0, height = 0, preferredWidth = 0, preferredHeight = 0;
		
		public TextDrawObject(String text, int x, int y, int width, int height, int preferredWidth, int preferredHeight)
		{
			this.text = text;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.preferredWidth = preferredWidth;
			this.preferredHeight = preferredHeight;
		}
	}
	
	/**
	 * x and y are the press point in this control's coordinates.
	 */
	public class ButtonClickedEvent extends EventObject
	{
		public int x = 0, y = 0;
		
		public ButtonClickedEvent(Object source, int x, int y)
		{
			super(source);
			
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Button methods fire on the left-button press, not the release; the record and barge methods
	 * receive the call id through CallButtonClickedEvent.
	 */
	public interface ButtonClickedListener extends EventListener
	{
		public void cellPhoneButtonClicked(ButtonClickedEvent event);
		public void voiceMailButtonClicked(ButtonClickedEvent event);
		public void agentButtonClicked(ButtonClickedEvent event);
		public void doNotDisturbButtonClicked(ButtonClickedEvent event);
		public void chatButtonClicked(ButtonClickedEvent event);
		public void emailButtonClicked(ButtonClickedEvent event);
		public void recordButtonClicked(CallButtonClickedEvent event);
		public void bargeButtonClicked(CallButtonClickedEvent event);
	}
	
	public class CallButtonDoubleClickedEvent extends EventObject
	{
		public int x = 0, y = 0;
		public String callId = null;

		public CallButtonDoubleClickedEvent(Object source, int x, int y, String callId)
		{
			super(source);
			
			this.x = x;
			this.y = y;
			this.callId = callId;
		}
	}
	
    public class ExtensionDoubleClickedEvent extends EventObject
	{
		public int x = 0, y = 0;
		
		public ExtensionDoubleClickedEvent(Object source, int x, int y)
		{
			super(source);
			
			this.x = x;
			this.y = y;
		}
	}
	
	public interface ExtensionDoubleClickedListener extends EventListener
	{
		public void extensionDoubleClicked(ExtensionDoubleClickedEvent event);
	}
	
	/**
	 * hoverOn fires when the pointer rests in the header area; hoverOff fires through
	 * extensionHoverOff.
	 */
	public interface ExtensionHoverListener extends EventListener
	{
		public void hoverOn(ExtensionHoverEvent event);
		public void hoverOff(ExtensionHoverEvent event);
	}
	
	public class ExtensionHoverEvent extends EventObject
	{
		public int x = 0, y = 0;
		
		public ExtensionHoverEvent(Object source, int x, int y)
		{
			super(source);
			
			this.x = x;
			this.y = y;
		}
	}
	
	public class CallButtonClickedEvent extends EventObject
	{
		public int x = 0, y = 0;
		public String callId = null;
		
		public CallButtonClickedEvent(Object source, int x, int y, String callId)
		{
			super(source);
			
			this.x = x;
			this.y = y;
			this.callId = callId;
		}
	}
	
	/**
	 * Which method runs depends on where the drop lands: the cell phone button, the voice mail
	 * button, or anywhere else.
	 */
	public interface DropListener extends EventListener
	{
		public void dropOnExtension(DropEvent event);
		public void dropOnVoiceMail(DropEvent event);
		public void dropOnCellPhone(DropEvent event);
	}
	
	/**
	 * x and y stay in display coordinates as SWT delivered them; data is the dropped object and
	 * detail the drop operation.
	 */
	public class DropEvent extends EventObject
	{
		public int x = 0, y = 0;
		public Object data = null;
		public TransferData currentDataType = null;
		public int detail = 0;
		
		public DropEvent(Object source, int x, int y, Object data, TransferData currentDataType, int detail)
		{
			super(source);
			
			this.x = x;
			this.y = y;
			this.data = data;
			this.currentDataType = currentDataType;
			this.detail = detail;
		}
	}
	
	/**
	 * setData must put a Call or an Extension into event.data; a null callId means the extension
	 * itself is being dragged.
	 */
	public interface DragListener extends EventListener
	{
		public void setData(DragEvent event);
	}
	
	/**
	 * callId is null for extension drags; data starts null and is filled by the drag listener.
	 */
	public class DragEvent extends EventObject
	{
		public int x = 0, y = 0;
		public String callId = null;
		public Object data = null;
		
		public DragEvent(Object source, int x, int y, String callId)
		{
			super(source);
			
			this.x = x;
			this.y = y;
			this.callId = callId;
		}
	}
}
