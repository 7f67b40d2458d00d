/*
 * Draws one extension as a self-painted card. The top row holds a status icon, the extension
 * header and status text, the second row the caller ID and a child talk-time label, and the bottom
 * row a set of optional action buttons. Callers push state through setters that mostly store a
 * value and schedule a repaint; paintControl then calls positionObjects to lay everything out for
 * the current size before drawing. Mouse, drop-target and drag-source handlers hit-test against
 * the rectangles positionObjects last computed, keep hover and pushed flags for the overlay
 * images, and forward clicks, double clicks, hovers and drops to registered listeners. Drag
 * payloads come from a single DragListener that fills a DragEvent, and the returned Call or
 * Extension picks the transfer type and drag image.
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
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.JabberStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities.DragImageType;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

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
 * Paints every pixel itself; all layout state lives in the draw-object fields below and is
 * rewritten on each paint, so stored positions are only as current as the last paint.
 */
public class SingleCallExtensionBox extends Canvas {
   /* STRINGS*/
	private  GradientDrawObject                    background                    = null;
	/**
	 * Text boxes whose position is set by positionObjects; their width and height are the clip
	 * area used when drawing, so text wider than its share is cut off.
	 */
	private  TextDrawObject                        extensionHeader               = null;
	private  TextDrawObject                        status                        = null;
	private  TextDrawObject                        callerId                      = null;
	/**
	 * A child canvas rather than a text object, so setTalkTime repaints only this small area; it
	 * paints its own copy of the parent's gradient to blend in.
	 */
	private  TalkTimeLabelCanvas                   talkTimeLabel                 = null;
	
	/* IMAGES */
	private  ImageDrawObject                       cellPhoneButton               = null;
	private  ImageDrawObject                       voiceMailButton               = null;
	/**
	 * Agent, do-not-disturb and record each have an on and an off image object at the same slot;
	 * the matching flag picks which one is drawn and which one is hit-tested.
	 */
	private  ImageDrawObject                       agentOnButton                 = null; //if agent is on
	private  ImageDrawObject                       agentOffButton                = null; //if agent is off
	private  ImageDrawObject                       doNotDisturbOnButton          = null;
	private  ImageDrawObject                       doNotDisturbOffButton         = null;
	/**
	 * Five chat images share one slot; jabberStatusType selects among them, and any status not
	 * named in the switch falls back to the unavailable image.
	 */
	private  ImageDrawObject                       chatButton                    = null;
	private  ImageDrawObject                       chatUnavailableButton         = null;
	private  ImageDrawObject                       chatAwayButton                = null;
	private  ImageDrawObject                       chatDNDButton                 = null;
	private  ImageDrawObject                       chatExtendedAwayButton        = null;
	private  ImageDrawObject                       emailButton                   = null;
	private  ImageDrawObject                       recordOnButton                = null; //if record is on
	private  ImageDrawObject                       recordOffButton               = null; //if record is off
	private  ImageDrawObject                       bargeButton                   = null;
	/**
	 * Six status icons sit in the same top-left slot, each centered inside the largest status
	 * image size; statusType and noteSet choose one of them per paint.
	 */
	private  ImageDrawObject                       statusAvailableIcon           = null;
	private  ImageDrawObject                       statusUnavailableIcon         = null;
	private  ImageDrawObject                       statusOutIcon                   = null;
	private  ImageDrawObject                       statusAvailableNoteIcon         = null;
	private  ImageDrawObject                       statusUnavailableNoteIcon       = null;
	private  ImageDrawObject                       statusOutNoteIcon               = null;
	/**
	 * Selects the note variant of whichever status icon statusType picks; it changes no text.
	 */
	private  boolean                               noteSet                       = false;
	private  Status                                statusType                    = null;
	/**
	 * doNotDisturb colors the header and status text red, while doNotDisturbOn only switches the
	 * do-not-disturb button image and tooltip; separate setters drive them and nothing here keeps
	 * them in step.
	 */
	private  boolean                               doNotDisturb                  = false;
	private  boolean                               agentOn                       = false;
	private  boolean                               doNotDisturbOn                = false;
	private  boolean                               recordOn                      = false;
	/**
	 * Switched on in paint and in getChatButtonArea while chat is shown, so it must not be null
	 * then; switching on a null enum throws. The constructor starts it at UNAVAILABLE.
	 */
	private  JabberStatus                          jabberStatusType              = null;
	private  String                                jabberStatusNote              = null;
	/**
	 * Each show flag adds a button to the bottom row. Buttons are packed left to right in a fixed
	 * order (cell phone, voice mail, agent, do not disturb, chat, email, record, barge), so hiding
	 * one shifts every later button left by one slot.
	 */
	private  boolean                               showCellPhone                 = false;
	private  boolean                               showVoiceMail                 = false;
	private  boolean                               showAgent                     = false;
	private  boolean                               showDoNotDisturb              = false;
	private  boolean                               showChat                      = false;
	private  boolean                               showEmail                     = false;
	private  boolean                               showRecord                    = false;
	private  boolean                               showBarge                     = false;
	/**
	 * Computed once in the constructor; every button takes a slot this wide so buttons of
	 * different sizes line up, and computeSize uses it for the bottom row's width.
	 */
	private  Point                                 largestButtonImageSize        = null;
	private  Point                                 largestStatusImageSize        = null;
	
	// COLORS
	private  static Color                          WHITE                         = new Color(Display.getCurrent(), 255, 255, 255);
	private  static Color                          BLACK                         = new Color(Display.getCurrent(), 0, 0, 0);
	private  static Color                          DARK_GREY                     = new Color(Display.getCurrent(), 150, 150, 150);
	private  static Color                          RED                           = new Color(Display.getCurrent(), 255, 0, 0);
	
	/* IMAGES */
	private  static Image                          STATUS_AVAILABLE_IMAGE            = ImageBank.getImage("userAvailable"); //$NON-NLS-1$
	private  static Image                          STATUS_UNAVAILABLE_IMAGE          = ImageBank.getImage("userUnavailable"); //$NON-NLS-1$
	private  static Image                          STATUS_OUT_IMAGE                    = ImageBank.getImage("userAway"); //$NON-NLS-1$
	private  static Image                          STATUS_AVAILABLE_NOTE_IMAGE       = ImageBank.getImage("userAvailableNote"); //$NON-NLS-1$
	private  static Image                          STATUS_UNAVAILABLE_NOTE_IMAGE     = ImageBank.getImage("userUnavailableNote"); //$NON-NLS-1$
	private  static Image                          STATUS_OUT_NOTE_IMAGE               = ImageBank.getImage("userAwayNote"); //$NON-NLS-1$
	private  static Image                          AGENT_OFF_IMAGE               = ImageBank.getImage("agentOff"); //$NON-NLS-1$
	private  static Image                          AGENT_ON_IMAGE                = ImageBank.getImage("agentOn"); //$NON-NLS-1$
	private  static Image                          DO_NOT_DISTURB_OFF_IMAGE      = ImageBank.getImage("doNotDisturbOff"); //$NON-NLS-1$
	private  static Image                          DO_NOT_DISTURB_ON_IMAGE       = ImageBank.getImage("doNotDisturbOn"); //$NON-NLS-1$
	private  static Image                          BARGE_IMAGE                   = ImageBank.getImage("barge"); //$NON-NLS-1$
	private  static Image                          CELL_PHONE_IMAGE              = ImageBank.getImage("cellPhone"); //$NON-NLS-1$
	private  static Image                          CHAT_IMAGE                    = ImageBank.getImage("chat"); //$NON-NLS-1$
	private  static Image                          CHAT_UNAVAILABLE_IMAGE        = ImageBank.getImage("chatUnavailable");	 //$NON-NLS-1$
	private  static Image                          CHAT_AWAY_IMAGE               = ImageBank.getImage("chatAway"); //$NON-NLS-1$
	private  static Image                          CHAT_DND_IMAGE                = ImageBank.getImage("chatDND"); //$NON-NLS-1$
	private  static Image                          CHAT_EXTENDED_AWAY_IMAGE      = ImageBank.getImage("chatExtendedAway"); //$NON-NLS-1$
	private  static Image                          EMAIL_IMAGE                   = ImageBank.getImage("email"); //$NON-NLS-1$
	private  static Image                          RECORD_OFF_IMAGE              = ImageBank.getImage("recordOff"); //$NON-NLS-1$
	private  static Image                          RECORD_ON_IMAGE               = ImageBank.getImage("recordOn"); //$NON-NLS-1$
	private  static Image                          VOICE_MAIL_IMAGE              = ImageBank.getImage("voiceMail"); //$NON-NLS-1$
	/**
	 * Overlays drawn two pixels up and left of a hovered button, using the pushed variant while
	 * the left button is held down on it.
	 */
	private  static Image                          MOUSE_OVER_IMAGE              = ImageBank.getImage("buttonHoverOverlay"); //$NON-NLS-1$
	private  static Image                          MOUSE_OVER_PUSHED_IMAGE       = ImageBank.getImage("buttonPushOverlay");    //$NON-NLS-1$
	
	
	/**
	 * The gap between elements and around the edges; both positionObjects and computeSize count
	 * it, so changing it changes the layout and the preferred size together.
	 */
	private  static int                            SPACING                       = 5; //pixels
	/**
	 * Subtracted from each RGB channel of the background while the pointer or a drag is over the
	 * box. Results below zero are clamped to 0, so (200, 220, 40) becomes (150, 170, 0).
	 */
	private  static int                            highlightModifier             = 50; //number <= 255
	/**
	 * Set by mouse enter and drag enter, cleared by mouse exit and drag leave; both this canvas
	 * and the talk-time label read it when painting.
	 */
	private  boolean                               highlighted                   = false;
	/**
	 * Per-button hover flags; after a move or drag-over at most one is true, because the hit tests
	 * run as an else-if chain.
	 */
	private  boolean                               cellPhoneButtonHighlighted    = false;
	private  boolean                               voiceMailButtonHighlighted    = false;
	private  boolean                               agentButtonHighlighted        = false;
	private  boolean                               doNotDisturbButtonHighlighted = false;
	private  boolean                               chatButtonHighlighted         = false;
	private  boolean                               emailButtonHighlighted        = false;
	private  boolean                               recordButtonHighlighted       = false;
	private  boolean                               bargeButtonHighlighted        = false;
	/**
	 * Per-button pushed flags, set on a left press over a button and cleared on mouse up, mouse
	 * exit or drag leave; they only decide which overlay image is drawn.
	 */
	private  boolean                               cellPhoneButtonPushed         = false;
	private  boolean                               voiceMailButtonPushed         = false;
	private  boolean                               agentButtonPushed             = false;
	private  boolean                               doNotDisturbButtonPushed      = false;
	private  boolean                               chatButtonPushed              = false;
	private  boolean                               emailButtonPushed             = false;
	private  boolean                               recordButtonPushed            = false;
	private  boolean                               bargeButtonPushed             = false;
	/**
	 * Optional extra text appended in parentheses to the email and cell phone tooltips; an empty
	 * value adds nothing. Changes show on the next hover change, with no redraw.
	 */
	private  String                                emailToolTipValue             = ""; //$NON-NLS-1$
	private  String                                cellPhoneToolTipValue         = ""; //$NON-NLS-1$
	
	/**
	 * Listener Storage
	 */
	private Vector<ExtensionDoubleClickedListener> extensionDoubleClickedListeners = new Vector<ExtensionDoubleClickedListener>();
	private Vector<ExtensionHoverListener>         extensionHoverListeners         = new Vector<ExtensionHoverListener>();
	private Vector<ButtonClickedListener>          buttonClickedListeners          = new Vector<ButtonClickedListener>();
	private Vector<DropListener>                   dropListeners                   = new Vector<DropListener>();
	
	/**
	 * Only one drag listener is kept; setting another replaces it, and with none set every drag
	 * carries null data.
	 */
	private DragListener                           dragListener                    = null;
	/**
	 * Kept as a field because dragStart swaps its transfer types mid-drag and widgetDisposed
	 * releases it.
	 */
	private DragSource                             dragSource                      = null;
	
	/**
	 * Status type enum.
	 */
	public static enum Status {
		/**
		 * AVAILABLE and UNAVAILABLE have their own icons; OUT and LOGGED_OFF share the out icon,
		 * and only LOGGED_OFF also greys the header and status text.
		 */
		AVAILABLE, UNAVAILABLE, OUT, LOGGED_OFF;
	}
	
	/**
	 * Builds the draw objects, measures the button and status images, then wires the paint, mouse,
	 * drop and drag handlers. NO_BACKGROUND suits this canvas because paintControl fills the whole
	 * area with the gradient first, and DOUBLE_BUFFERED keeps the frequent redraws from
	 * flickering.
	 */
	public SingleCallExtensionBox(Composite parent, int style){
		super(parent, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		
		// initialize string objects
		background = new GradientDrawObject(WHITE, 0, 0);
		// temporary font objects
		GC gc = new GC(this);
		// A throwaway GC measures an empty string in this canvas's font to seed the three text
		// objects; positionObjects measures the real text again on every paint.
		Point defaultTextSize = gc.stringExtent(""); //$NON-NLS-1$
		// Disposed at once because a GC holds a native resource for as long as it lives.
		gc.dispose();
		extensionHeader = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y); //$NON-NLS-1$
		status = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y); //$NON-NLS-1$
		callerId = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y); //$NON-NLS-1$
		// Created with zero bounds; positionObjects gives it its real place on the first paint.
		talkTimeLabel = new TalkTimeLabelCanvas(this, SWT.NONE);
		talkTimeLabel.setBounds(0,0,0,0);
		
		// initialize image objects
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
		recordOnButton = new ImageDrawObject(RECORD_ON_IMAGE, 0, 0);
		recordOffButton = new ImageDrawObject(RECORD_OFF_IMAGE, 0, 0);
		bargeButton = new ImageDrawObject(BARGE_IMAGE, 0, 0);
		statusAvailableIcon = new ImageDrawObject(STATUS_AVAILABLE_IMAGE, 0, 0);
		statusUnavailableIcon = new ImageDrawObject(STATUS_UNAVAILABLE_IMAGE, 0, 0);
		statusOutIcon = new ImageDrawObject(STATUS_OUT_IMAGE, 0, 0);
		statusAvailableNoteIcon = new ImageDrawObject(STATUS_AVAILABLE_NOTE_IMAGE, 0, 0);
		statusUnavailableNoteIcon = new ImageDrawObject(STATUS_UNAVAILABLE_NOTE_IMAGE, 0, 0);
		statusOutNoteIcon = new ImageDrawObject(STATUS_OUT_NOTE_IMAGE, 0, 0);
		// A new box starts logged off with chat unavailable, so it draws the grey out state until
		// setters say otherwise.
		statusType = Status.LOGGED_OFF;
		jabberStatusType = JabberStatus.UNAVAILABLE;
		
		// Find largest button
		int largestButtonImageWidth = arrayMax(new int[] {
				cellPhoneButton.image.getImageData().width,
				voiceMailButton.image.getImageData().width,
				agentOnButton.image.getImageData().width,
				agentOffButton.image.getImageData().width,
				doNotDisturbOnButton.image.getImageData().width,
				doNotDisturbOffButton.image.getImageData().width,
				chatButton.image.getImageData().width,
				chatUnavailableButton.image.getImageData().width,
				chatAwayButton.image.getImageData().width,
				chatDNDButton.image.getImageData().width,
				chatExtendedAwayButton.image.getImageData().width,
				emailButton.image.getImageData().width,
				recordOnButton.image.getImageData().width,
				recordOffButton.image.getImageData().width,
				bargeButton.image.getImageData().width
				});
		
		// Heights are maximised separately from widths, so the slot size may take its width from
		// one image and its height from another.
		int largestButtonImageHeight = arrayMax(new int[] {
				cellPhoneButton.image.getImageData().height,
				voiceMailButton.image.getImageData().height,
				agentOnButton.image.getImageData().height,
				agentOffButton.image.getImageData().height,
				doNotDisturbOnButton.image.getImageData().height,
				doNotDisturbOffButton.image.getImageData().height,
				chatButton.image.getImageData().height,
				chatUnavailableButton.image.getImageData().height,
				chatAwayButton.image.getImageData().height,
				chatDNDButton.image.getImageData().height,
				chatExtendedAwayButton.image.getImageData().height,
				emailButton.image.getImageData().height,
				recordOnButton.image.getImageData().height,
				recordOffButton.image.getImageData().height,
				bargeButton.image.getImageData().height
				});
		
		// Find largest status
		int largestStatusImageWidth = arrayMax(new int[] {
				statusAvailableIcon.image.getImageData().width,
				statusUnavailableIcon.image.getImageData().width,
				statusOutIcon.image.getImageData().width,
				statusAvailableNoteIcon.image.getImageData().width,
				statusUnavailableNoteIcon.image.getImageData().width,
				statusOutNoteIcon.image.getImageData().width
				});
		
		int largestStatusImageHeight = arrayMax(new int[] {
				statusAvailableIcon.image.getImageData().height,
				statusUnavailableIcon.image.getImageData().height,
				statusOutIcon.image.getImageData().height,
				statusAvailableNoteIcon.image.getImageData().height,
				statusUnavailableNoteIcon.image.getImageData().height,
				statusOutNoteIcon.image.getImageData().height
				});
		
		// Stored so computeSize and positionObjects can read the slot sizes on every call without
		// opening the image data again.
		largestButtonImageSize = new Point(largestButtonImageWidth, largestButtonImageHeight);
		largestStatusImageSize = new Point(largestStatusImageWidth, largestStatusImageHeight);
		
		// Turns off automatic drag detection, so a drag starts only where mouseDown calls
		// dragDetect after the button click has been handled.
		setDragDetect(false);
		
		// listeners
		this.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e){
				SingleCallExtensionBox.this.widgetDisposed(e);
			}
		});
		this.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e){
				SingleCallExtensionBox.this.paintControl(e);
			}
		});
		this.addMouseListener(new MouseAdapter(){
			// Only the left button reaches the hit tests. The first matching button in the else-if
			// chain wins, and hidden buttons report an empty area, so a press can only trigger a
			// visible button.
			public void mouseDown(final MouseEvent e){
				// Keyboard focus goes to the parent on any press, including one that hits no
				// button.
				SingleCallExtensionBox.this.getParent().forceFocus();
				
				if (e.button == 1 ) {
					if (getCellPhoneButtonArea().contains(e.x, e.y)) {
						clickOnCellPhoneButton(e);
						cellPhoneButtonPushed = true;
					}
					else if (getVoiceMailButtonArea().contains(e.x, e.y)) {
						clickOnVoiceMailButton(e);
						voiceMailButtonPushed = true;
					} else if (getAgentButtonArea().contains(e.x, e.y)) {
						clickOnAgentButton(e);
						agentButtonPushed = true;
					} else if (getDoNotDisturbButtonArea().contains(e.x, e.y)) {
						clickOnDoNotDisturbButton(e);
						doNotDisturbButtonPushed = true;
					} else if (getChatButtonArea().contains(e.x, e.y)) {
						clickOnChatButton(e);
						chatButtonPushed = true;
					} else if (getEmailButtonArea().contains(e.x, e.y)) {
						clickOnEmailButton(e);
						emailButtonPushed = true;
					} else if (getRecordButtonArea().contains(e.x, e.y)) {
						clickOnRecordButton(e);
						recordButtonPushed = true;
					} else if (getBargeButtonArea().contains(e.x, e.y)) {
						clickOnBargeButton(e);
						bargeButtonPushed = true;
					}
				}
				
				// The click listeners run before dragDetect watches for a drag, during the press:
				// SWT detects a drag only while the button is held.
				dragDetect(e);
				// Repaints so the pushed overlay shows while the button is held.
				redraw();
			}
			
			// Any release clears every pushed flag; the hover flags stay, so the plain hover
			// overlay returns under the pointer.
			public void mouseUp(MouseEvent e) {
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				chatButtonPushed = false;
				emailButtonPushed = false;
				recordButtonPushed = false;
				bargeButtonPushed = false;
				redraw();
			}
			
			// A double click notifies listeners only when it lands outside every visible button;
			// the header, the texts and empty space all count as the extension itself.
			public void mouseDoubleClick(MouseEvent e){
				SingleCallExtensionBox.this.getParent().forceFocus();
				
				if (e.button == 1 &&
						!getCellPhoneButtonArea().contains(e.x, e.y) &&
						!getVoiceMailButtonArea().contains(e.x, e.y) &&
						!getAgentButtonArea().contains(e.x, e.y) &&
						!getDoNotDisturbButtonArea().contains(e.x, e.y) &&
						!getChatButtonArea().contains(e.x, e.y) &&
						!getEmailButtonArea().contains(e.x, e.y) &&
						!getRecordButtonArea().contains(e.x, e.y) &&
						!getBargeButtonArea().contains(e.x, e.y)) {
					extensionDoubleClicked(e);
				}
			}
		});
		this.addMouseTrackListener(new MouseTrackAdapter(){
			// Hovers over the header clear any button tooltip before hover listeners are told;
			// hovers anywhere else are ignored.
			public void mouseHover(MouseEvent e){
				if (getHeaderArea().contains(e.x,e.y)) {
					setToolTipText(""); //$NON-NLS-1$
					extensionHoverOn(e);
				}
			}
			
			// Entering highlights the whole box and also repaints the talk-time label, because the
			// label draws its own copy of the background.
			public void mouseEnter(MouseEvent e) {
				setToolTipText(""); //$NON-NLS-1$
				highlighted = true;
				redraw();
				talkTimeLabel.redraw();
			}
			
			// Leaving resets every hover and pushed flag, so no overlay is left on screen after
			// the pointer goes.
			public void mouseExit(MouseEvent e){
				cellPhoneButtonHighlighted = false;
				voiceMailButtonHighlighted = false;
				agentButtonHighlighted = false;
				doNotDisturbButtonHighlighted = false;
				chatButtonHighlighted = false;
				emailButtonHighlighted = false;
				recordButtonHighlighted = false;
				bargeButtonHighlighted = false;
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				chatButtonPushed = false;
				emailButtonPushed = false;
				recordButtonPushed = false;
				bargeButtonPushed = false;
				setToolTipText(""); //$NON-NLS-1$
				highlighted = false;
				redraw();
				talkTimeLabel.redraw();
			}
		});
		
		this.addMouseMoveListener(new MouseMoveListener(){
			// Works out which single button is under the pointer and the tooltip it should show,
			// then commits the flags, tooltip and redraw only when the hovered button has changed,
			// so movement within one button or across the text costs no repaint.
			public void mouseMove(MouseEvent e){
				boolean cellPhoneButtonHighlightedTemp = false;
				boolean voiceMailButtonHighlightedTemp = false;
				boolean agentButtonHighlightedTemp = false;
				boolean doNotDisturbButtonHighlightedTemp = false;
				boolean chatButtonHighlightedTemp = false;
				boolean emailButtonHighlightedTemp = false;
				boolean recordButtonHighlightedTemp = false;
				boolean bargeButtonHighlightedTemp = false;
				String toolTip = ""; //$NON-NLS-1$
				
				if (getCellPhoneButtonArea().contains(e.x, e.y)) {
					cellPhoneButtonHighlightedTemp = true;
					// Example: with cellPhoneToolTipValue "0123" the tooltip is the cell phone
					// message followed by " (0123)"; with an empty value it is the message alone.
					toolTip = Messages.OtherExtensionSingleCallBox_cell_phone_tooltip + (cellPhoneToolTipValue.isEmpty() ? "" : " (" + cellPhoneToolTipValue + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else if (getVoiceMailButtonArea().contains(e.x, e.y)) {
					voiceMailButtonHighlightedTemp = true;
					toolTip = Messages.OtherExtensionSingleCallBox_voice_mail_tooltip;
				} else if (getAgentButtonArea().contains(e.x, e.y)) {
					agentButtonHighlightedTemp = true;
					// The agent and do-not-disturb tooltips name the action a click would take, so
					// they read the current on flag: on offers to turn off, off offers to turn on.
					toolTip = agentOn ? Messages.OtherExtensionSingleCallBox_log_off_agent_tooltip : Messages.OtherExtensionSingleCallBox_log_in_agent_tooltip;
				} else if (getDoNotDisturbButtonArea().contains(e.x, e.y)) {
					doNotDisturbButtonHighlightedTemp = true;
					toolTip = doNotDisturbOn ? Messages.OtherExtensionSingleCallBox_turn_off_do_not_disturb_tooltip : Messages.OtherExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
				} else if (getChatButtonArea().contains(e.x, e.y)) {
					chatButtonHighlightedTemp = true;
					// A jabber status note, when set, replaces the generic chat tooltip text.
					toolTip = jabberStatusNote != null ? jabberStatusNote : Messages.OtherExtensionSingleCallBox_chat_tooltip;
				} else if (getEmailButtonArea().contains(e.x, e.y)) {
					emailButtonHighlightedTemp = true;
					toolTip = Messages.OtherExtensionSingleCallBox_email_tooltip + (emailToolTipValue.isEmpty() ? "" : " (" + emailToolTipValue + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else if (getRecordButtonArea().contains(e.x, e.y)) {
					recordButtonHighlightedTemp = true;
					toolTip = Messages.OtherExtensionSingleCallBox_record_tooltip;
				} else if (getBargeButtonArea().contains(e.x, e.y)) {
					bargeButtonHighlightedTemp = true;
					toolTip = Messages.OtherExtensionSingleCallBox_barge_tooltip;
				} else {
					// Outside every button the tooltip is cleared at once, even when no hover flag
					// changes.
					setToolTipText(""); //$NON-NLS-1$
				}
				
				// All eight flags are compared as a set, so moving straight from one button to
				// another also counts as a change.
				if (cellPhoneButtonHighlightedTemp != cellPhoneButtonHighlighted ||
						voiceMailButtonHighlightedTemp != voiceMailButtonHighlighted ||
						agentButtonHighlightedTemp != agentButtonHighlighted ||
						doNotDisturbButtonHighlightedTemp != doNotDisturbButtonHighlighted ||
						chatButtonHighlightedTemp != chatButtonHighlighted ||
						emailButtonHighlightedTemp != emailButtonHighlighted ||
						recordButtonHighlightedTemp != recordButtonHighlighted ||
						bargeButtonHighlightedTemp != bargeButtonHighlighted) {
					cellPhoneButtonHighlighted = cellPhoneButtonHighlightedTemp;
					voiceMailButtonHighlighted = voiceMailButtonHighlightedTemp;
					agentButtonHighlighted = agentButtonHighlightedTemp;
					doNotDisturbButtonHighlighted = doNotDisturbButtonHighlightedTemp;
					chatButtonHighlighted = chatButtonHighlightedTemp;
					emailButtonHighlighted = emailButtonHighlightedTemp;
					recordButtonHighlighted = recordButtonHighlightedTemp;
					bargeButtonHighlighted = bargeButtonHighlightedTemp;
					setToolTipText(toolTip);
					redraw();
				}
			}
		});
		
		// Drop Target
		DropTarget dt = new DropTarget(this, DND.DROP_MOVE);
		dt.setTransfer(new Transfer[] {CallTransfer.getInstance(), QueueCallTransfer.getInstance(), HeldCallTransfer.getInstance(), ParkedCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance(), ExtensionTransfer.getInstance(), VoiceMailTransfer.getInstance()});
		dt.addDropListener(new DropTargetAdapter() {
			// A drag entering the box highlights it the same way the mouse does, label included.
			public void dragEnter(DropTargetEvent event) {
				highlighted = true;
				redraw();
				talkTimeLabel.redraw();
			}
			
			// Clears every hover and pushed flag as mouseExit does, so a drag that passes through
			// leaves no overlay behind.
			public void dragLeave(DropTargetEvent event) {
				cellPhoneButtonHighlighted = false;
				voiceMailButtonHighlighted = false;
				agentButtonHighlighted = false;
				doNotDisturbButtonHighlighted = false;
				chatButtonHighlighted = false;
				emailButtonHighlighted = false;
				recordButtonHighlighted = false;
				bargeButtonHighlighted = false;
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				chatButtonPushed = false;
				emailButtonPushed = false;
				recordButtonPushed = false;
				bargeButtonPushed = false;
				highlighted = false;
				redraw();
				talkTimeLabel.redraw();
			}
			
			public void dragOver(DropTargetEvent event) {
				// DropTargetEvent coordinates are relative to the display, so they are converted
				// to this canvas before testing the button areas.
				Point localPoint = toControl(event.x, event.y);
				boolean cellPhoneButtonHighlightedTemp = false;
				boolean voiceMailButtonHighlightedTemp = false;
				boolean agentButtonHighlightedTemp = false;
				boolean doNotDisturbButtonHighlightedTemp = false;
				boolean chatButtonHighlightedTemp = false;
				boolean emailButtonHighlightedTemp = false;
				boolean recordButtonHighlightedTemp = false;
				boolean bargeButtonHighlightedTemp = false;
				
				if (getCellPhoneButtonArea().contains(localPoint.x, localPoint.y)) {
					cellPhoneButtonHighlightedTemp = true;
				} else if (getVoiceMailButtonArea().contains(localPoint.x, localPoint.y)) {
					voiceMailButtonHighlightedTemp = true;
				} else if (getAgentButtonArea().contains(localPoint.x, localPoint.y)) {
					agentButtonHighlightedTemp = true;
				} else if (getDoNotDisturbButtonArea().contains(localPoint.x, localPoint.y)) {
					doNotDisturbButtonHighlightedTemp = true;
				} else if (getChatButtonArea().contains(localPoint.x, localPoint.y)) {
					chatButtonHighlightedTemp = true;
				} else if (getEmailButtonArea().contains(localPoint.x, localPoint.y)) {
					emailButtonHighlightedTemp = true;
				} else if (getRecordButtonArea().contains(localPoint.x, localPoint.y)) {
					recordButtonHighlightedTemp = true;
				} else if (getBargeButtonArea().contains(localPoint.x, localPoint.y)) {
					bargeButtonHighlightedTemp = true;
				}
				
				// Unlike mouseMove no tooltip is set here; only the hover overlay follows the
				// drag.
				if (cellPhoneButtonHighlightedTemp != cellPhoneButtonHighlighted ||
						voiceMailButtonHighlightedTemp != voiceMailButtonHighlighted ||
						agentButtonHighlightedTemp != agentButtonHighlighted ||
						doNotDisturbButtonHighlightedTemp != doNotDisturbButtonHighlighted ||
						chatButtonHighlightedTemp != chatButtonHighlighted ||
						emailButtonHighlightedTemp != emailButtonHighlighted ||
						recordButtonHighlightedTemp != recordButtonHighlighted ||
						bargeButtonHighlightedTemp != bargeButtonHighlighted) {
					cellPhoneButtonHighlighted = cellPhoneButtonHighlightedTemp;
					voiceMailButtonHighlighted = voiceMailButtonHighlightedTemp;
					agentButtonHighlighted = agentButtonHighlightedTemp;
					doNotDisturbButtonHighlighted = doNotDisturbButtonHighlightedTemp;
					chatButtonHighlighted = chatButtonHighlightedTemp;
					emailButtonHighlighted = emailButtonHighlightedTemp;
					recordButtonHighlighted = recordButtonHighlightedTemp;
					bargeButtonHighlighted = bargeButtonHighlightedTemp;
					redraw();
				}
			}
			
			public void drop(DropTargetEvent event) {
				// Only the cell phone and voice mail buttons are drop zones; a drop on any other
				// button, on the text or on the background goes to dropOnExtension.
				Point newEventPoint = toControl(event.x, event.y);
				
				if (getCellPhoneButtonArea().contains(newEventPoint.x, newEventPoint.y)) {
					dropOnCellPhone(event);		
				} else if (getVoiceMailButtonArea().contains(newEventPoint.x, newEventPoint.y)) {
					dropOnVoiceMail(event);
				} else {
					dropOnExtension(event);
				}
			}
		});
		
		// Drag Source
		dragSource = new DragSource(this, DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] {CallTransfer.getInstance()});
		dragSource.addDragListener(new DragSourceAdapter(){
			// Payload and drag image of the drag in progress, carried from dragStart through
			// dragSetData to dragFinished.
			private Object setData = null;
			private Image dragImage = null;
			
			// A drag that begins in the header area asks the listener for the extension, and one
			// anywhere else asks for a call; the listener tells them apart by DragEvent.headerDrag
			// and writes its answer into data.
			public void dragStart(DragSourceEvent event){
				setData = null;
				
				if (getHeaderArea().contains(event.x, event.y)) {
					setData = dragOnExtension(event).data;
				} else {
					setData = dragOnCall(event).data;
				}
				
				if (setData != null) {
					// A Call gets a drag image in its profile's color for the call status,
					// labelled with the formatted name and number of the other party; any status
					// besides the four listed leaves event.image untouched.
					if (setData instanceof Call) {
						dragSource.setTransfer(new Transfer[] {CallTransfer.getInstance()});
						Call call = (Call)setData;
						
						switch (call.getCallStatus()) {
						case LOCAL_LINKED:
							event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getLocalLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						case OUTSIDE_LINKED:
							event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getOutsideLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						case QUEUE_LINKED:
							event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getQueueLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						case RINGING:
							event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getRingingColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						default:
							break;
						}
					} else { //the drag is with the extension
						dragSource.setTransfer(new Transfer[] {ExtensionTransfer.getInstance()});
						// Any non-null payload that is not a Call is cast to Extension, so the
						// listener must supply one of those two types or the cast throws. Example
						// label: name "Front desk" with extension "201" gives "Front desk <201>".
						Extension extension = (Extension)setData;
						event.image = Utilities.getDragImage(DragImageType.EXTENSION, extension.getProfile().getRegisteredColor(), extension.getName() + " <" + extension.getExtension() + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
				// Remembered so dragFinished can dispose the image built above.
				dragImage = event.image;
			}
			
			// Hands over the payload chosen in dragStart: for CallTransfer it is passed even when
			// null, for ExtensionTransfer only when present.
			public void dragSetData(DragSourceEvent event){
				if (CallTransfer.getInstance().isSupportedType(event.dataType)) {
					event.data = setData;
				} else if (ExtensionTransfer.getInstance().isSupportedType(event.dataType)) {
					if (setData != null) {
						event.data = setData;
                    }
				}
			}
			
			public void dragFinished(DragSourceEvent event){
				setData = null;
				
				// Releases the drag image built by getDragImage in dragStart; the finish event
				// carries no image.
				if (dragImage != null) {
					dragImage.dispose();
					dragImage = null;
				}
			}
		});
	}
	
//widget methods
	private void paintControl(PaintEvent e){
		// Lays out first, then paints back to front: gradient, status icon, status text, header,
		// caller ID, then each visible button with its hover overlay drawn before the icon so the
		// icon stays on top.
		GC gc = e.gc;
		// Positions are recomputed on every paint to follow the current size, text and show flags;
		// the mouse and drop hit tests use whatever this call leaves behind.
		this.positionObjects();
		Point canvasSize = this.getSize();
		
			if (background != null) {
				// The gradient runs top to bottom from white to the background color; while
				// highlighted, the bottom color is darkened by highlightModifier per channel.
				gc.setForeground(WHITE);
				Color tempColor = null;
				
				if (highlighted) {
					int r = background.color.getRed() - highlightModifier;
					int g = background.color.getGreen() - highlightModifier;
					int b = background.color.getBlue() - highlightModifier;
					
					tempColor = new Color(Display.getCurrent(), r > 0 ? r : 0, g > 0 ? g : 0, b > 0 ? b : 0);
					gc.setBackground(tempColor);
					
					gc.fillGradientRectangle(0, 0, background.width, background.height, true);
					// The darkened color is made per paint and disposed straight after the fill,
					// as nothing else uses it.
					tempColor.dispose();
				} else {
					gc.setBackground(background.color);
					gc.fillGradientRectangle(0, 0, background.width, background.height, true);
				}
			}
			
			if (status != null) {
				// Defaults to the out icon, which a null statusType keeps.
				ImageDrawObject currentStatusImage = statusOutIcon;
				
				if (statusType != null) {
					switch (statusType) {
					case AVAILABLE:
						currentStatusImage = (noteSet ? statusAvailableNoteIcon : statusAvailableIcon);
						break;
					case UNAVAILABLE:
						currentStatusImage = (noteSet ? statusUnavailableNoteIcon : statusUnavailableIcon);
						break;
					case OUT:
					case LOGGED_OFF:
						currentStatusImage = (noteSet ? statusOutNoteIcon : statusOutIcon);
						break;
					default:
						break;
					}
				}
				
				gc.drawImage(currentStatusImage.image, currentStatusImage.x, currentStatusImage.y);
			}
			
			gc.setForeground(BLACK);
			if (status != null) {
				// Red for do-not-disturb wins over grey for logged off; otherwise the text stays
				// black. The header below uses the same rule.
				if (doNotDisturb) {
					gc.setForeground(RED);
				} else if (statusType == Status.LOGGED_OFF) {
					gc.setForeground(DARK_GREY);
				}
				
				gc.drawString(status.text, status.x, status.y, true);
				gc.setForeground(BLACK);
			}
			
			if (extensionHeader != null) {
				if (doNotDisturb) {
					gc.setForeground(RED);
				} else if (statusType == Status.LOGGED_OFF) {
					gc.setForeground(DARK_GREY);
				}
				
				// Clipping to the header box trims a name longer than the space between the status
				// icon and the status text; the clip is reset to the full canvas for the drawing
				// that follows.
				gc.setClipping(extensionHeader.x, extensionHeader.y, extensionHeader.width, extensionHeader.height);
				gc.drawString(extensionHeader.text, extensionHeader.x, extensionHeader.y, true);
				gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
				gc.setForeground(BLACK);
			}
			
			if (callerId != null) {
				// The caller ID is clipped the same way to the space left of the talk-time label.
				gc.setClipping(callerId.x, callerId.y, callerId.width, callerId.height);
				gc.drawString(callerId.text, callerId.x, callerId.y, true);
				gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
			}
			
			gc.setForeground(BLACK);
			
			// Each button is drawn only when shown and its image exists; the overlay goes two
			// pixels up and left so it frames the icon.
			if (showCellPhone && CELL_PHONE_IMAGE != null) {
				if (cellPhoneButtonHighlighted) {
					gc.drawImage(cellPhoneButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, cellPhoneButton.x - 2, cellPhoneButton.y - 2);
				}
				
				gc.drawImage(cellPhoneButton.image, cellPhoneButton.x, cellPhoneButton.y);
			}
			
			if (showVoiceMail && VOICE_MAIL_IMAGE != null) {
				if (voiceMailButtonHighlighted) {
					gc.drawImage(voiceMailButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, voiceMailButton.x - 2, voiceMailButton.y - 2);
				}
				
				gc.drawImage(voiceMailButton.image, voiceMailButton.x, voiceMailButton.y);
			}
			
			if (showAgent && AGENT_OFF_IMAGE != null && AGENT_ON_IMAGE != null) {
				// The same flag chooses the image in getAgentButtonArea, so the drawn object and
				// the clickable object are always the same one.
				ImageDrawObject currentAgentButton =  agentOn ? agentOnButton : agentOffButton;
				
				if (agentButtonHighlighted) {
					gc.drawImage(agentButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, currentAgentButton.x - 2, currentAgentButton.y - 2);
				}
				
				gc.drawImage(currentAgentButton.image, currentAgentButton.x, currentAgentButton.y);
			}
			
			if (showDoNotDisturb && DO_NOT_DISTURB_OFF_IMAGE != null && DO_NOT_DISTURB_ON_IMAGE != null) {
				ImageDrawObject currentDONotDisturbButton =  doNotDisturbOn ? doNotDisturbOnButton : doNotDisturbOffButton;
				
				if (doNotDisturbButtonHighlighted) {
					gc.drawImage(doNotDisturbButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, currentDONotDisturbButton.x - 2, currentDONotDisturbButton.y - 2);
				}
				
				gc.drawImage(currentDONotDisturbButton.image, currentDONotDisturbButton.x, currentDONotDisturbButton.y);
			}
			
			if (showChat && CHAT_IMAGE != null) {
				ImageDrawObject currentJabberStatusButton = chatUnavailableButton;
				
				// Any status not named here, UNAVAILABLE included, keeps the unavailable image.
				switch (jabberStatusType) {
				case AVAILABLE:
					currentJabberStatusButton = chatButton;
					break;
				case AWAY:
					currentJabberStatusButton = chatAwayButton;
					break;
				case EXTENDED_AWAY:
					currentJabberStatusButton = chatExtendedAwayButton;
					break;
				case DND:
					currentJabberStatusButton = chatDNDButton;
					break;
				default:
					break;
				}
				
				if (chatButtonHighlighted) {
					gc.drawImage(chatButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, currentJabberStatusButton.x - 2, currentJabberStatusButton.y - 2);
				}
				
				gc.drawImage(currentJabberStatusButton.image, currentJabberStatusButton.x, currentJabberStatusButton.y);
			}
			
			if (showEmail && EMAIL_IMAGE != null) {
				if (emailButtonHighlighted) {
					gc.drawImage(emailButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, emailButton.x - 2, emailButton.y - 2);
				}
				
				gc.drawImage(emailButton.image, emailButton.x, emailButton.y);
			}
			
			if (showRecord && RECORD_OFF_IMAGE != null && RECORD_ON_IMAGE != null) {
				ImageDrawObject currentRecordButton = recordOn ? recordOnButton : recordOffButton;
				
				if (recordButtonHighlighted) {
					gc.drawImage(recordButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, currentRecordButton.x - 2, currentRecordButton.y - 2);
				}
				
				gc.drawImage(currentRecordButton.image, currentRecordButton.x, currentRecordButton.y);
			}
			
			if (showBarge && BARGE_IMAGE != null) {
				if (bargeButtonHighlighted) {
					gc.drawImage(bargeButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, bargeButton.x - 2, bargeButton.y - 2);
				}
				
				gc.drawImage(bargeButton.image, bargeButton.x, bargeButton.y);
			}
	}
	
	private void widgetDisposed(DisposeEvent e){
		dragSource.dispose();
	}
	
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width = 0;
		int height = 0;
		
		int largestButtonImageWidth = largestButtonImageSize.x;
		int largestButtonImageHeight = largestButtonImageSize.y;
		
		int largestStatusImageWidth = largestStatusImageSize.x;
		int largestStatusImageHeight = largestStatusImageSize.y;
		
		GC tempSizeGC = new GC(this);
		Point extensionHeaderSize = tempSizeGC.stringExtent(extensionHeader.text);
		Point statusSize = tempSizeGC.stringExtent(status.text);
		Point callerIdSize = tempSizeGC.stringExtent(callerId.text);
		// Talk time is measured from a fixed "00:00:00" sample, so the reserved width does not
		// change as the value updates.
		Point talkTimeSize = tempSizeGC.stringExtent("00:00:00"); //$NON-NLS-1$
		tempSizeGC.dispose();
		
		// Counts only shown buttons; with none, the bottom row still reserves one SPACING.
		int bottomRowButtonNum = (showCellPhone ? 1 : 0) +
			(showVoiceMail ? 1 : 0) +
			(showAgent ? 1 : 0) +
			(showDoNotDisturb ? 1 : 0) +
			(showChat ? 1 : 0) +
			(showEmail ? 1 : 0) +
			(showRecord ? 1 : 0) +
			(showBarge ? 1 : 0);
		
		// Example with SPACING 5: a header of 80, status of 40 and status icon of 16 give 20 + 136
		// = 156; caller ID 100 and talk time 50 give 15 + 150 = 165; three 24-pixel buttons give
		// 20 + 72 = 92, so width is 165 and 169 is returned.
		int topRowHorizontalSize = SPACING * 4 + extensionHeaderSize.x + statusSize.x + largestStatusImageWidth;
		int middleRowHorizontalSize = SPACING * 3 + callerIdSize.x + talkTimeSize.x;
		int bottomRowHorizontalSize = SPACING * (1 + bottomRowButtonNum) + bottomRowButtonNum * largestButtonImageWidth;
		
		width = Math.max(Math.max(topRowHorizontalSize, middleRowHorizontalSize), bottomRowHorizontalSize);
		// Example: 24-pixel buttons, a 15-pixel caller ID line and a 16-pixel status icon beside a
		// 15-pixel header give 10 + 24 + 15 + 16 = 65, returned as 71.
		height = (SPACING * 2) + largestButtonImageHeight + callerIdSize.y + Math.max(largestStatusImageHeight, extensionHeaderSize.y);
		
		if (wHint != SWT.DEFAULT) { width = wHint; }
		if (hHint != SWT.DEFAULT) { height = hHint; }
		
		return new Point(width + 4, height + 6);
	}
	
	/**
	 * Notifies double-click listeners in registration order with coordinates relative to this
	 * canvas; the count is read once before the loop.
	 */
	private void extensionDoubleClicked(MouseEvent event) {
		ExtensionDoubleClickedEvent e = new ExtensionDoubleClickedEvent(this, event.x, event.y);
		int size = extensionDoubleClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ExtensionDoubleClickedListener listener = extensionDoubleClickedListeners.elementAt(i);
			listener.extensionDoubleClicked(e);
		}
	}
	
	/**
	 * Hover listeners get the pointer position relative to this canvas.
	 */
	private void extensionHoverOn(MouseEvent event) {
		ExtensionHoverEvent e = new ExtensionHoverEvent(this, event.x, event.y);
		int size = extensionHoverListeners.size();
		
		for (int i = 0; i < size; i++) {
			ExtensionHoverListener listener = extensionHoverListeners.elementAt(i);
			listener.hoverOn(e);
		}
	}
	
	private void extensionHoverOff(MouseEvent event) {
		ExtensionHoverEvent e = new ExtensionHoverEvent(this, event.x, event.y);
		int size = extensionHoverListeners.size();
		
		for (int i = 0; i < size; i++) {
			ExtensionHoverListener listener = extensionHoverListeners.elementAt(i);
			listener.hoverOff(e);
		}
	}
	
	/**
	 * Each of the eight click methods builds one ButtonClickedEvent and calls the matching method
	 * on every ButtonClickedListener in registration order.
	 */
	private void clickOnCellPhoneButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.cellPhoneButtonClicked(e);
		}
	}
	
	private void clickOnVoiceMailButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.voiceMailButtonClicked(e);
		}
	}
	
	private void clickOnAgentButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.agentButtonClicked(e);
		}
	}
	
	private void clickOnDoNotDisturbButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.doNotDisturbButtonClicked(e);
		}
	}
	
	private void clickOnChatButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.chatButtonClicked(e);
		}
	}
	
	private void clickOnEmailButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.emailButtonClicked(e);
		}
	}
	
	private void clickOnRecordButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.recordButtonClicked(e);
		}
	}
	
	private void clickOnBargeButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.bargeButtonClicked(e);
		}
	}
	
	/**
	 * Drop dispatch passes SWT's coordinates, data, data type and detail as given; the coordinates
	 * are display-relative, so listeners wanting canvas positions must convert them.
	 */
	private void dropOnExtension(DropTargetEvent event) {
		DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size = dropListeners.size();
		
		for (int i = 0; i < size; i++) {
			DropListener listener = dropListeners.elementAt(i);
			listener.dropOnExtension(e);
		}
	}
	
	private void dropOnCellPhone(DropTargetEvent event) {
		DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size = dropListeners.size();
		
		for (int i = 0; i < size; i++) {
			DropListener listener = dropListeners.elementAt(i);
			listener.dropOnCellPhone(e);
		}
	}
	
	private void dropOnVoiceMail(DropTargetEvent event) {
		DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size = dropListeners.size();
		
		for (int i = 0; i < size; i++) {
			DropListener listener = dropListeners.elementAt(i);
			listener.dropOnVoiceMail(e);
		}
	}
	
	/**
	 * Returns the event even with no listener set; its data then stays null and dragStart sets no
	 * transfer or image.
	 */
	private DragEvent dragOnCall(DragSourceEvent event) {
		DragEvent e = new DragEvent(this, event.x, event.y, false);
		
		if (dragListener != null) {
			dragListener.setData(e);
		}
		
		return e;
	}
	
	/**
	 * Same as dragOnCall but flagged as a header drag, which the listener reads to return the
	 * extension.
	 */
	private DragEvent dragOnExtension(DragSourceEvent event) {
		DragEvent e = new DragEvent(this, event.x, event.y, true);
		
		if (dragListener != null) {
			dragListener.setData(e);
		}
		
		return e;
	}
	
// getters/setters
	public Color getBackgroundColor(){
		return background.color;
	}
	
	/**
	 * Stores the reference the caller passes; nothing here disposes it, and the highlight color is
	 * derived from it on each paint.
	 */
	public void setBackgroundColor(Color backgroundColor){
		background.color = backgroundColor;
		this.redraw();
	}
	
	public String getExtensionHeader(){
		return extensionHeader.text;
	}
	
	/**
	 * Text setters only redraw; they do not start a layout, so the preferred size from computeSize
	 * changes only when the parent next lays out.
	 */
	public void setExtensionHeader(String extensionHeader){
		this.extensionHeader.text = extensionHeader;
		this.redraw();
	}
	
	public String getStatus(){
		return status.text;
	}
	
	/**
	 * Status text is right-aligned, so a longer value grows to the left and narrows the header's
	 * clip.
	 */
	public void setStatus(String status){
		this.status.text = status;
		this.redraw();
	}
	
	public JabberStatus getJabberStatus() {
		return jabberStatusType;
	}
	
	public void setJabberStatus(JabberStatus jabberStatus) {
		// Also changes the chat button's hit area, since getChatButtonArea picks the image by this
		// value.
		this.jabberStatusType = jabberStatus;
		this.redraw();
	}
	
	public String getJabberStatusNote() {
		return jabberStatusNote;
	}
	
	/**
	 * No redraw: the note is read only by mouseMove when it builds the chat tooltip.
	 */
	public void setJabberStatusNote(String jabberStatusNote) {
		this.jabberStatusNote = jabberStatusNote;
	}

	public boolean isNoteSet() {
		return noteSet;
	}

	public void setNoteSet(boolean noteSet) {
		this.noteSet = noteSet;
		this.redraw();
	}

	public Status getStatusType(){
		return statusType;
	}
	
	public void setStatusType(Status statusType){
		this.statusType = statusType;
		this.redraw();
	}
	
	public boolean getDoNotDisturb(){
		return doNotDisturb;
	}
	
	public void setDoNotDisturb(boolean doNotDisturb){
		// Only recolors text; the do-not-disturb button image follows setDoNotDisturbOn instead.
		this.doNotDisturb = doNotDisturb;
		this.redraw();
	}
	
	public String getCallerId(){
		return callerId.text;
	}
	
	public void setCallerId(String callerId){
		this.callerId.text = callerId;
		this.redraw();
	}
	
	public String getTalkTime(){
		return talkTimeLabel.getValue();
	}
	
	public void setTalkTime(String talkTime){
		// Repaints only the talk-time child, which avoids redrawing the whole box on each update.
		talkTimeLabel.setValue(talkTime);
	}
	
	public boolean isAgentOn() {
		return agentOn;
	}
	
	public void setAgentOn(boolean agentOn) {
		this.agentOn = agentOn;
		this.redraw();
	}
	
	public boolean isDoNotDisturbOn() {
		return doNotDisturbOn;
	}
	
	public void setDoNotDisturbOn(boolean doNotDisturbOn) {
		this.doNotDisturbOn = doNotDisturbOn;
		this.redraw();
	}
	
	public boolean isRecordOn() {
		return recordOn;
	}
	
	public void setRecordOn(boolean recordOn) {
		this.recordOn = recordOn;
		this.redraw();
	}

	public boolean isShowCellPhone() {
		return showCellPhone;
	}

	public void setShowCellPhone(boolean showCellPhone) {
		// Showing or hiding a button moves every later button on the next paint; the preferred
		// width changes too, but only a later layout uses it.
		this.showCellPhone = showCellPhone;
		this.redraw();
	}

	public boolean isShowVoiceMail() {
		return showVoiceMail;
	}

	public void setShowVoiceMail(boolean showVoiceMail) {
		this.showVoiceMail = showVoiceMail;
		this.redraw();
	}

	public boolean isShowAgent() {
		return showAgent;
	}

	public void setShowAgent(boolean showAgent) {
		this.showAgent = showAgent;
		this.redraw();
	}

	public boolean isShowDoNotDisturb() {
		return showDoNotDisturb;
	}

	public void setShowDoNotDisturb(boolean showDoNotDisturb) {
		this.showDoNotDisturb = showDoNotDisturb;
		this.redraw();
	}
	
	public boolean isShowChat() {
		return showChat;
	}

	public void setShowChat(boolean showChat) {
		this.showChat = showChat;
		this.redraw();
	}
	
	public boolean isShowEmail() {
		return showEmail;
	}

	public void setShowEmail(boolean showEmail) {
		this.showEmail = showEmail;
		this.redraw();
	}
	
	public boolean isShowRecord() {
		return showRecord;
	}

	public void setShowRecord(boolean showRecord) {
		this.showRecord = showRecord;
		this.redraw();
	}
	
	public boolean isShowBarge() {
		return showBarge;
	}

	public void setShowBarge(boolean showBarge) {
		this.showBarge = showBarge;
		this.redraw();
	}

	public String getEmailToolTipValue() {
		return emailToolTipValue;
	}

	public void setEmailToolTipValue(String emailToolTipValue) {
		// No redraw: the value is read only when mouseMove builds the email tooltip.
		this.emailToolTipValue = emailToolTipValue;
	}

	public String getCellPhoneToolTipValue() {
		return cellPhoneToolTipValue;
	}

	public void setCellPhoneToolTipValue(String cellPhoneToolTipValue) {
		this.cellPhoneToolTipValue = cellPhoneToolTipValue;
	}

//listener register methods
	public void addExtensionDoubleClickedListener(ExtensionDoubleClickedListener listener){
		// Listeners registered here fire only for double clicks outside every visible button.
		extensionDoubleClickedListeners.addElement(listener);
	}
	
	public void addExtensionHoverOnListener(ExtensionHoverListener listener) {
		extensionHoverListeners.addElement(listener);
	}
	
	public void removeExtensionHoverListener(ExtensionHoverListener listener) {
	    extensionHoverListeners.removeElement(listener);
	}
	
	public void removeExtensionDoubleClickedListener(ExtensionDoubleClickedListener listener) {
	    extensionDoubleClickedListeners.removeElement(listener);
	}
	
	public void addButtonClickedListener(ButtonClickedListener listener) {
		buttonClickedListeners.addElement(listener);
	}
	
	public void removeButtonClickedListener(ButtonClickedListener listener) {
	    buttonClickedListeners.removeElement(listener);
	}

	public void addDropListener(DropListener listener) {
		dropListeners.addElement(listener);
	}
	
	public void removeDropListener(DropListener listener) {
	    dropListeners.removeElement(listener);
	}
	
	public void setDragListener(DragListener listener){
		// Replaces any earlier drag listener; passing null makes every drag carry no data.
		dragListener = listener;
	}
	
// private helper methods//
	private void positionObjects(){
		// Places every element for the current canvas size: row one holds the status icon, header
		// and status text, row two the caller ID and talk-time label, row three the buttons. Text
		// is measured with a fresh GC on each call.
		Point canvasSize = getSize();
		GC tempSizeGC = new GC(this);
		Point extensionHeaderSize = tempSizeGC.stringExtent(extensionHeader.text);
		Point statusSize = tempSizeGC.stringExtent(status.text);
		Point callerIdSize = tempSizeGC.stringExtent(callerId.text);
		Point talkTimeSize = tempSizeGC.stringExtent("00:00:00"); //$NON-NLS-1$
		tempSizeGC.dispose();
		
		int largestButtonImageWidth = largestButtonImageSize.x;
		int largestButtonImageHeight = largestButtonImageSize.y;
	
		int largestStatusImageWidth = largestStatusImageSize.x;
		int largestStatusImageHeight = largestStatusImageSize.y;
		Point largestStatusImageSize = new Point(largestStatusImageWidth, largestStatusImageHeight);
		
		// Half the height difference between the status icon slot and the header text, used to
		// center whichever is shorter. Example: a 16-pixel icon beside 13-pixel text gives 1 (3/2
		// in integer division); the icon is larger, so the texts move down 1 while the icons stay
		// at y 0 plus their own centering.
		int imageHeaderHeightSpacingModifier = Math.abs(largestStatusImageSize.y - extensionHeaderSize.y) / 2;
		boolean imageHeightLarger = largestStatusImageSize.y > extensionHeaderSize.y;
		
			if (background != null) {
				background.height = canvasSize.y;
				background.width = canvasSize.x;
			}
			
			if (statusAvailableIcon != null && statusUnavailableIcon != null && statusOutIcon != null) {
				// Each offset is half the gap between an icon and the largest status size, clamped
				// at 0. Example: a 12-wide icon in a 16-wide slot sits at x 5 + 2 = 7.
				Point availableSpacingModifier = new Point((largestStatusImageSize.x - STATUS_AVAILABLE_IMAGE.getImageData().width) / 2, (largestStatusImageSize.y - STATUS_AVAILABLE_IMAGE.getImageData().height) / 2);
				Point unavailableSpacingModifier = new Point((largestStatusImageSize.x - STATUS_UNAVAILABLE_IMAGE.getImageData().width) / 2, (largestStatusImageSize.y - STATUS_UNAVAILABLE_IMAGE.getImageData().height) / 2);
				Point outSpacingModifier = new Point((largestStatusImageSize.x - STATUS_OUT_IMAGE.getImageData().width) / 2, (largestStatusImageSize.y - STATUS_OUT_IMAGE.getImageData().height) / 2);
				Point availableNoteSpacingModifier = new Point((largestStatusImageSize.x - STATUS_AVAILABLE_NOTE_IMAGE.getImageData().width) / 2, (largestStatusImageSize.y - STATUS_AVAILABLE_NOTE_IMAGE.getImageData().height) / 2);
				Point unavailableNoteSpacingModifier = new Point((largestStatusImageSize.x - STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().width) / 2, (largestStatusImageSize.y - STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().height) / 2);
				Point outNoteSpacingModifier = new Point((largestStatusImageSize.x - STATUS_OUT_NOTE_IMAGE.getImageData().width) / 2, (largestStatusImageSize.y - STATUS_OUT_NOTE_IMAGE.getImageData().height) / 2);

				statusAvailableIcon.x = SPACING + (availableSpacingModifier.x > 0 ? availableSpacingModifier.x : 0);
				statusAvailableIcon.y = (availableSpacingModifier.y > 0 ? availableSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
				statusUnavailableIcon.x = SPACING + (unavailableSpacingModifier.x > 0 ? unavailableSpacingModifier.x : 0);
				statusUnavailableIcon.y = (unavailableSpacingModifier.y > 0 ? unavailableSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
				statusOutIcon.x = SPACING + (outSpacingModifier.x > 0 ? outSpacingModifier.x : 0);
				statusOutIcon.y = (outSpacingModifier.y > 0 ? outSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
				statusAvailableNoteIcon.x = SPACING + (availableNoteSpacingModifier.x > 0 ? availableNoteSpacingModifier.x : 0);
				statusAvailableNoteIcon.y = (availableNoteSpacingModifier.y > 0 ? availableNoteSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
				statusUnavailableNoteIcon.x = SPACING + (unavailableNoteSpacingModifier.x > 0 ? unavailableNoteSpacingModifier.x : 0);
				statusUnavailableNoteIcon.y = (unavailableNoteSpacingModifier.y > 0 ? unavailableNoteSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
				statusOutNoteIcon.x = SPACING + (outNoteSpacingModifier.x > 0 ? outNoteSpacingModifier.x : 0);
				statusOutNoteIcon.y = (outNoteSpacingModifier.y > 0 ? outNoteSpacingModifier.y : 0) + (!imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
			}
			
			if (status != null) {
				// Right edge of the status text sits one SPACING in from the canvas edge.
				int x = canvasSize.x - SPACING - statusSize.x;
				int y = (imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
				
				status.x = x;
				status.y = y;
				status.width = statusSize.x;
				status.height = statusSize.y;
				status.preferredWidth = statusSize.x;
				status.preferredHeight = statusSize.y;
			}
			
			if (extensionHeader != null) {
				// The header gets whatever width the status icon, status text and four gaps leave;
				// on a narrow canvas this can drop to zero or below.
				int availableHorizontalSpace = canvasSize.x - (SPACING * 4 + statusSize.x + largestStatusImageSize.x);
				
				extensionHeader.x = SPACING * 2 + largestStatusImageSize.x;
				extensionHeader.y = (imageHeightLarger ? imageHeaderHeightSpacingModifier : 0);
				extensionHeader.width = availableHorizontalSpace;
				extensionHeader.height = extensionHeaderSize.y;
				extensionHeader.preferredWidth = extensionHeaderSize.x;
				extensionHeader.preferredHeight = extensionHeaderSize.y;
			}
			
			if (talkTimeLabel != null && !talkTimeLabel.isDisposed()) {
				// The talk-time label is right-aligned on row two, whose top is one SPACING below
				// the taller of the status icon and the header text.
				talkTimeLabel.setBounds(canvasSize.x - SPACING - talkTimeSize.x, SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y), talkTimeSize.x, talkTimeSize.y);
			}
			
			if (callerId != null) {
				// The caller ID gets the width left of the talk-time label after three gaps.
				int availableHorizontalSpace = canvasSize.x - (SPACING * 3 + talkTimeSize.x);
				
				callerId.x = SPACING;
				callerId.y = SPACING + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y);
				callerId.width = availableHorizontalSpace;
				callerId.height = callerIdSize.y;
				callerId.preferredWidth = callerIdSize.x;
				callerId.preferredHeight = callerIdSize.y;
			}
			
			if (showCellPhone && CELL_PHONE_IMAGE != null) {
				// Button x is the start of its slot plus half the gap to the widest button; y
				// starts below rows one and two and two gaps, with a per-image offset added when
				// the image is shorter than the tallest button.
				cellPhoneButton.x = SPACING + (CELL_PHONE_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CELL_PHONE_IMAGE.getImageData().width) / 2) : 0);
				cellPhoneButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (CELL_PHONE_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CELL_PHONE_IMAGE.getImageData().height) / 2) : 0);
			} else {
				// Hidden buttons are parked at 0,0; their hit areas are empty regardless, so the
				// parked position is never hit-tested.
				cellPhoneButton.x = 0;
				cellPhoneButton.y = 0;
			}
			
			if (showVoiceMail && VOICE_MAIL_IMAGE != null) {
				// leadingButtons counts the shown buttons earlier in the fixed order. Example:
				// with cell phone and voice mail shown and a widest button of 24, the agent slot
				// starts at 5 * 3 + 24 * 2 = 63 before centering.
				int leadingButtons = showCellPhone ? 1 : 0;
				
				voiceMailButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (VOICE_MAIL_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - VOICE_MAIL_IMAGE.getImageData().width) / 2) : 0);
				voiceMailButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (VOICE_MAIL_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - VOICE_MAIL_IMAGE.getImageData().height) / 2) : 0);
			} else {
				voiceMailButton.x = 0;
				voiceMailButton.y = 0;
			}
			
			if (showAgent && AGENT_OFF_IMAGE != null && AGENT_ON_IMAGE != null) {
				int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0);
				
				agentOnButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (AGENT_ON_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - AGENT_ON_IMAGE.getImageData().width) / 2) : 0);
				agentOnButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (AGENT_ON_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - AGENT_ON_IMAGE.getImageData().height) / 2) : 0);
				agentOffButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (AGENT_OFF_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - AGENT_OFF_IMAGE.getImageData().width) / 2) : 0);
				agentOffButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (AGENT_OFF_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - AGENT_OFF_IMAGE.getImageData().height) / 2) : 0);
			} else {
				agentOnButton.x = 0;
				agentOnButton.y = 0;
				agentOffButton.x = 0;
				agentOffButton.y = 0;
			}
			
			if (showDoNotDisturb && DO_NOT_DISTURB_OFF_IMAGE != null && DO_NOT_DISTURB_ON_IMAGE != null) {
				int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0);
				
				doNotDisturbOnButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (DO_NOT_DISTURB_ON_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - DO_NOT_DISTURB_ON_IMAGE.getImageData().width) / 2) : 0);
				doNotDisturbOnButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (DO_NOT_DISTURB_ON_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - DO_NOT_DISTURB_ON_IMAGE.getImageData().height) / 2) : 0);
				doNotDisturbOffButton.x = SPACING * (1 + leadingButtons)+ largestButtonImageWidth * leadingButtons + (DO_NOT_DISTURB_OFF_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - DO_NOT_DISTURB_OFF_IMAGE.getImageData().width) / 2) : 0);
				doNotDisturbOffButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (DO_NOT_DISTURB_OFF_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - DO_NOT_DISTURB_OFF_IMAGE.getImageData().height) / 2) : 0);
			} else {
				doNotDisturbOnButton.x = 0;
				doNotDisturbOnButton.y = 0;
				doNotDisturbOffButton.x = 0;
				doNotDisturbOffButton.y = 0;
			}
			
			if (showChat && CHAT_IMAGE != null) {
				int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0);
				
				chatButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (CHAT_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_IMAGE.getImageData().width) / 2) : 0);
				chatButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (CHAT_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_IMAGE.getImageData().height) / 2) : 0);
				chatUnavailableButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (CHAT_UNAVAILABLE_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_UNAVAILABLE_IMAGE.getImageData().width) / 2) : 0);
				chatUnavailableButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (CHAT_UNAVAILABLE_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_UNAVAILABLE_IMAGE.getImageData().height) / 2) : 0);
				chatAwayButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (CHAT_AWAY_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_AWAY_IMAGE.getImageData().width) / 2) : 0);
				chatAwayButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (CHAT_AWAY_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_AWAY_IMAGE.getImageData().height) / 2) : 0);
				chatDNDButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (CHAT_DND_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_DND_IMAGE.getImageData().width) / 2) : 0);
				chatDNDButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (CHAT_DND_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_DND_IMAGE.getImageData().height) / 2) : 0);
				chatExtendedAwayButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (CHAT_EXTENDED_AWAY_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - CHAT_EXTENDED_AWAY_IMAGE.getImageData().width) / 2) : 0);
				chatExtendedAwayButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (CHAT_EXTENDED_AWAY_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - CHAT_EXTENDED_AWAY_IMAGE.getImageData().height) / 2) : 0);
			} else {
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
			
			if (showEmail && EMAIL_IMAGE != null) {
				int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0) + (showChat ? 1 : 0);
				
				emailButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (EMAIL_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - EMAIL_IMAGE.getImageData().width) / 2) : 0);
				emailButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (EMAIL_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - EMAIL_IMAGE.getImageData().height) / 2) : 0);
			} else {
				emailButton.x = 0;
				emailButton.y = 0;
			}
			
			if (showRecord && RECORD_OFF_IMAGE != null && RECORD_ON_IMAGE != null) {
				int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0) + (showChat ? 1 : 0) + (showEmail ? 1 : 0);
				
				recordOnButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (RECORD_ON_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - RECORD_ON_IMAGE.getImageData().width) / 2) : 0);
				recordOnButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (RECORD_ON_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - RECORD_ON_IMAGE.getImageData().height) / 2) : 0);
				recordOffButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (RECORD_OFF_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - RECORD_OFF_IMAGE.getImageData().width) / 2) : 0);
				recordOffButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (RECORD_OFF_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - RECORD_OFF_IMAGE.getImageData().height) / 2) : 0);
			} else {
				recordOnButton.x = 0;
				recordOnButton.y = 0;
				recordOffButton.x = 0;
				recordOffButton.y = 0;
			}
			
			if (showBarge && BARGE_IMAGE != null) {
				int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0) + (showChat ? 1 : 0) + (showEmail ? 1 : 0) + (showRecord ? 1 : 0);
				
				bargeButton.x = SPACING * (1 + leadingButtons) + largestButtonImageWidth * leadingButtons + (BARGE_IMAGE.getImageData().width < largestButtonImageWidth ? ((largestButtonImageWidth - BARGE_IMAGE.getImageData().width) / 2) : 0);
				bargeButton.y = (2 * SPACING) + (imageHeightLarger ? largestStatusImageSize.y : extensionHeaderSize.y) + talkTimeSize.y + (BARGE_IMAGE.getImageData().height < largestButtonImageHeight ? ((largestButtonImageWidth - BARGE_IMAGE.getImageData().height) / 2) : 0);
			} else {
				bargeButton.x = 0;
				bargeButton.y = 0;
			}
	}
	
	/**
	 * Needs at least one element; an empty array throws on t[0].
	 */
	private static int arrayMax(int[] t) {
		int max = t[0];
		
		for(int i = 1; i < t.length; i++) {
			if(t[i] > max){
				max = t[i];
            }
		}
		
		return max;
	}
	
	private Rectangle getCellPhoneButtonArea() {
		// Returns the button's rectangle from the last layout only when it is shown and its image
		// exists; otherwise an empty rectangle, which contains no point, so every hit test skips
		// it.
		Rectangle cellPhoneImageArea = new Rectangle(0,0,0,0);
		
		if (showCellPhone && CELL_PHONE_IMAGE != null) {
			cellPhoneImageArea = new Rectangle(cellPhoneButton.x,
					cellPhoneButton.y,
					cellPhoneButton.width,
					cellPhoneButton.height);
		}
		
		return cellPhoneImageArea;
	}
	
	private Rectangle getVoiceMailButtonArea() {
		Rectangle voiceMailImageArea = new Rectangle(0,0,0,0);
		
		if (showVoiceMail && VOICE_MAIL_IMAGE != null) {
			voiceMailImageArea = new Rectangle(voiceMailButton.x,
					voiceMailButton.y,
					voiceMailButton.width,
					voiceMailButton.height);
		}
		
		return voiceMailImageArea;
	}
	
	private Rectangle getAgentButtonArea() {
		Rectangle agentImageArea = new Rectangle(0,0,0,0);
		
		if (showAgent && AGENT_OFF_IMAGE != null && AGENT_ON_IMAGE != null) {
			// Uses the currently shown on or off image, matching what paint draws.
			ImageDrawObject currentAgentButton =  agentOn ? agentOnButton : agentOffButton;
			
			agentImageArea = new Rectangle(currentAgentButton.x,
					currentAgentButton.y,
					currentAgentButton.width,
					currentAgentButton.height);
		}
		
		return agentImageArea;
	}
	
	private Rectangle getDoNotDisturbButtonArea() {
		Rectangle doNotDisturbImageArea = new Rectangle(0,0,0,0);
		
		if (showDoNotDisturb && DO_NOT_DISTURB_OFF_IMAGE != null && DO_NOT_DISTURB_ON_IMAGE != null) {
			ImageDrawObject currentDoNotDisturbButton =  doNotDisturbOn ? doNotDisturbOnButton : doNotDisturbOffButton;
			
			doNotDisturbImageArea = new Rectangle(currentDoNotDisturbButton.x,
					currentDoNotDisturbButton.y,
					currentDoNotDisturbButton.width,
					currentDoNotDisturbButton.height);
		}
		
		return doNotDisturbImageArea;
	}
	
	private Rectangle getChatButtonArea() {
		Rectangle chatImageArea = new Rectangle(0,0,0,0);
		
		if (showChat && CHAT_IMAGE != null) {
			ImageDrawObject currentJabberStatusButton = chatUnavailableButton;
			
			// Mirrors the image choice in paintControl so the clickable area is the drawn chat
			// image.
			switch (jabberStatusType) {
			case AVAILABLE:
				currentJabberStatusButton = chatButton;
				break;
			case AWAY:
				currentJabberStatusButton = chatAwayButton;
				break;
			case EXTENDED_AWAY:
				currentJabberStatusButton = chatExtendedAwayButton;
				break;
			case DND:
				currentJabberStatusButton = chatDNDButton;
				break;
			default:
				break;
			}
			
			chatImageArea = new Rectangle(currentJabberStatusButton.x,
					currentJabberStatusButton.y,
					currentJabberStatusButton.width,
					currentJabberStatusButton.height);
		}
		
		return chatImageArea;
	}
	
	private Rectangle getEmailButtonArea() {
		Rectangle emailImageArea = new Rectangle(0,0,0,0);
		
		if (showEmail && EMAIL_IMAGE != null) {
			emailImageArea = new Rectangle(emailButton.x,
					emailButton.y,
					emailButton.width,
					emailButton.height);
		}
		
		return emailImageArea;
	}
	
	private Rectangle getRecordButtonArea() {
		Rectangle recordImageArea = new Rectangle(0,0,0,0);
		
		if (showRecord && RECORD_OFF_IMAGE != null && RECORD_ON_IMAGE != null) {
			ImageDrawObject currentRecordButton = recordOn ? recordOnButton : recordOffButton;
			
			recordImageArea = new Rectangle(currentRecordButton.x,
					currentRecordButton.y,
					currentRecordButton.width,
					currentRecordButton.height);
		}
		
		return recordImageArea;
	}
	
	private Rectangle getBargeButtonArea() {
		Rectangle bargeImageArea = new Rectangle(0,0,0,0);
		
		if (showBarge && BARGE_IMAGE != null) {
			bargeImageArea = new Rectangle(bargeButton.x,
					bargeButton.y,
					bargeButton.width,
					bargeButton.height);
		}
		
		return bargeImageArea;
	}
	
	public Rectangle getHeaderArea() {
		Point boxSize = this.getSize();
		
		// Full-width band from the top edge, used by hover and drag start; its height is the
		// largest of the button image height, header y and status y, plus 5. Example: 24-pixel
		// buttons with texts at y 1 give a band 29 pixels high.
		return new Rectangle(0,0,boxSize.x, Math.max(largestButtonImageSize.y, Math.max(extensionHeader.y, status.y)) + 5);
	}

//listener interfaces
	public class ButtonClickedEvent extends EventObject {
		/**
		 * The press position relative to this canvas.
		 */
		public int x, y;
		
		public ButtonClickedEvent(Object source, int x, int y){
			super(source);
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Every method is abstract, so an implementer must supply all eight even to handle one button.
	 */
	public interface ButtonClickedListener extends EventListener {
		public void cellPhoneButtonClicked(ButtonClickedEvent event);
		public void voiceMailButtonClicked(ButtonClickedEvent event);
		public void agentButtonClicked(ButtonClickedEvent event);
		public void doNotDisturbButtonClicked(ButtonClickedEvent event);
		public void chatButtonClicked(ButtonClickedEvent event);
		public void emailButtonClicked(ButtonClickedEvent event);
		public void recordButtonClicked(ButtonClickedEvent event);
		public void bargeButtonClicked(ButtonClickedEvent event);
	}
	
	public class ExtensionDoubleClickedEvent extends EventObject {
		/**
		 * Position of the double click relative to this canvas.
		 */
		public int x, y;
		
		public ExtensionDoubleClickedEvent(Object source, int x, int y){
			super(source);
			this.x = x;
			this.y = y;
		}
	}
	
	public interface ExtensionDoubleClickedListener extends EventListener {
		public void extensionDoubleClicked(ExtensionDoubleClickedEvent event);
	}
	
	public class ExtensionHoverEvent extends EventObject {
		/**
		 * Position of the hover relative to this canvas.
		 */
		public int x, y;
		
		public ExtensionHoverEvent(Object source, int x, int y){
			super(source);
			this.x = x;
			this.y = y;
		}
	}
	
	public interface ExtensionHoverListener extends EventListener {
		public void hoverOn(ExtensionHoverEvent event);
		public void hoverOff(ExtensionHoverEvent event);
	}
	
	/**
	 * A round-trip object: the box fills x, y and headerDrag, and the DragListener fills data with
	 * a Call or an Extension, or leaves it null.
	 */
	public class DragEvent extends EventObject {
		public int x, y;
		/**
		 * True when the drag began inside getHeaderArea.
		 */
		public boolean headerDrag = false;
		public Object data = null;
		
		public DragEvent(Object source, int x, int y, boolean headerDrag) {
			super(source);
			this.x = x;
			this.y = y;
			this.headerDrag = headerDrag;
		}
	}
	
	public interface DragListener extends EventListener {
		/**
		 * The answer travels only through event.data, since the method returns nothing.
		 */
		public void setData(DragEvent event);
	}
	
	public class DropEvent extends EventObject {
		/**
		 * Copied from the SWT drop event; unlike the other events here, x and y are display
		 * coordinates.
		 */
		public int x, y;
		public Object data = null;
		public TransferData currentDataType = null;
		public int detail = 0;
		
		public DropEvent(Object source, int x, int y, Object data, TransferData currentDataType, int detail) {
			super(source);
			this.x = x;
			this.y = y;
			this.data = data;
			this.currentDataType = currentDataType;
			this.detail = detail;
		}
	}
	
	public interface DropListener extends EventListener {
		/**
		 * Which method fires depends on the drop point: cell phone button, voice mail button, or
		 * anywhere else.
		 */
		public void dropOnExtension(DropEvent event);
		public void dropOnVoiceMail(DropEvent event);
		public void dropOnCellPhone(DropEvent event);
	}

// private classes
	private class ImageDrawObject {
		public Image image = null;
		public int x = 0;
		public int y = 0;
		public int width = 0;
		public int height = 0;
		
		public ImageDrawObject(Image image, int x, int y){
			this.image = image;
			this.x = x;
			this.y = y;
			
			// Width and height are read from the image once here, so the image must be non-null;
			// hit areas use these sizes, not the wider button slot.
			width = image.getImageData().width;
			height = image.getImageData().height;
		}
	}
	
	private class TextDrawObject {
		public String text = null;
		public int x = 0;
		public int y = 0;
		public int width = 0;
		public int height = 0;
		/**
		 * The preferred fields hold the measured text size, while width and height are the space
		 * granted for drawing and clipping.
		 */
		public int preferredWidth = 0;
		public int preferredHeight = 0;
		
		public TextDrawObject(String text,
				int x,
				int y,
				int width,
				int height,
				int preferredWidth,
				int preferredHeight){
			this.text = text;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.preferredWidth = preferredWidth;
			this.preferredHeight = preferredHeight;
		}
	}
	
	private class GradientDrawObject {
		/**
		 * Width and height follow the canvas size from positionObjects and also size the talk-time
		 * label's copy of the gradient.
		 */
		public Color color = null;
		public int width = 0;
		public int height = 0;
		
		public GradientDrawObject(Color color,
				int width,
				int height){
			this.color = color;
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * Draws the talk-time text over a slice of the parent's gradient so it blends into the box; it
	 * reads the outer background and highlighted fields directly.
	 */
	private class TalkTimeLabelCanvas extends Canvas {
		private String value = ""; //$NON-NLS-1$
		
		public TalkTimeLabelCanvas(Composite parent, int style) {
			super(parent, style | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
			
			this.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e){
					TalkTimeLabelCanvas.this.widgetDisposed(e);
				}
			});
			this.addPaintListener(new PaintListener(){
				public void paintControl(PaintEvent e){
					TalkTimeLabelCanvas.this.paintControl(e);
				}
			});
		}
		
		private void paintControl(PaintEvent e){
			GC gc = e.gc;
			Rectangle bounds = this.getBounds();
			
			if (background != null) {
				gc.setForeground(WHITE);
				Color tempColor = null;
				
				if (highlighted) {
					int r = background.color.getRed() - highlightModifier;
					int g = background.color.getGreen() - highlightModifier;
					int b = background.color.getBlue() - highlightModifier;
					
					tempColor = new Color(Display.getCurrent(), r > 0 ? r : 0, g > 0 ? g : 0, b > 0 ? b : 0);
					gc.setBackground(tempColor);
					
					// Offsetting by minus the label's bounds paints the parent's full-size
					// gradient in parent coordinates, so only the slice under the label shows and
					// the colors line up with the surrounding box.
					gc.fillGradientRectangle(-bounds.x, -bounds.y, background.width, background.height, true);
					tempColor.dispose();
				} else {
					gc.setBackground(background.color);
					gc.fillGradientRectangle(-bounds.x, -bounds.y, background.width, background.height, true);
				}
			}
			
			gc.setForeground(BLACK);
			// Transparent drawing leaves the gradient visible behind the characters.
			gc.drawText(value, 0, 0, true);
		}
		
		private void widgetDisposed(DisposeEvent e){
		}
		
		public String getValue() {
			return value;
		}
		
		public void setValue(String value) {
			// Redraws only this label, leaving the parent canvas untouched.
			this.value = value;
			this.redraw();
		}
	}
}
