/*
 * Draws one extension's panel on an SWT canvas and turns mouse and drag-and-drop gestures on it
 * into listener callbacks. The panel has three rows: a header with a selection toggle, a presence
 * icon, the extension header text, a status text and up to four optional buttons; a row with
 * caller id and talk time; and an action bar of up to five call buttons. positionObjects
 * recomputes every position from the current canvas size and text extents before each paint and
 * size query, and the hit-test area methods read the positions it leaves behind. Mouse and drag
 * handlers use those areas to set per-button highlighted and pushed flags, tooltips and redraws,
 * then notify the registered click, drop or drag listeners. The public setters only store state
 * and request a redraw.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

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
 * A Canvas that paints everything itself, so all state it shows lives in the draw objects and
 * flags below and must be changed on the UI thread that owns the control.
 */
public class SingleCallExtensionBox extends Canvas {
	
	//--DISPLAY-OBJECTS----------------------------------------
	private GradientDrawObject background = null;
	/**
	 * Each text object holds its string plus a clip box (x, y, width, height) used when drawing
	 * and a preferred size equal to the string's natural extent; positionObjects refreshes all of
	 * these on every call.
	 */
	private TextDrawObject extensionHeader = null;
	private TextDrawObject status = null;
	private TextDrawObject callerId = null;
	private TextDrawObject talkTime = null;
	
	/**
	 * Toggle pairs such as agentOn/agentOff share one slot: positionObjects places both images at
	 * the same spot, and paintControl and the area methods pick one of them from the matching
	 * boolean.
	 */
	private ImageDrawObject selectedButton = null;
	private ImageDrawObject deselectedButton = null;
	private ImageDrawObject cellPhoneButton = null;
	private ImageDrawObject voiceMailButton = null;
	private ImageDrawObject agentOnButton = null;
	private ImageDrawObject agentOffButton = null;
	private ImageDrawObject doNotDisturbOnButton = null;
	private ImageDrawObject doNotDisturbOffButton = null;
	
	/**
	 * The action bar buttons; they sit in the bottom row in this order, each shifted left by the
	 * slots of hidden buttons before it.
	 */
	private ImageDrawObject holdButton = null;
	private ImageDrawObject parkButton = null;
	private ImageDrawObject recordOnButton = null;
	private ImageDrawObject recordOffButton = null;
	private ImageDrawObject hangupButton = null;
	private ImageDrawObject mutedButton = null;
	private ImageDrawObject unmutedButton = null;
	
	/**
	 * The six presence icons; paintControl picks one from statusType and noteSet, so only one is
	 * drawn at a time.
	 */
	private ImageDrawObject statusAvailableIcon = null;
	private ImageDrawObject statusUnavailableIcon = null;
	private ImageDrawObject statusOutIcon = null;
	private ImageDrawObject statusAvailableNoteIcon = null;
	private ImageDrawObject statusUnavailableNoteIcon = null;
	private ImageDrawObject statusOutNoteIcon = null;
	/**
	 * Set to LOGGED_OFF by the constructor; a null value, if a caller sets one, falls back to
	 * statusOutIcon when painting.
	 */
	private Status statusType = null;
	
	/**
	 * doNotDisturb only turns the header and status text red, while doNotDisturbOn only picks
	 * which do-not-disturb button image is shown; the two are set independently.
	 */
	private boolean doNotDisturb = false;
	private boolean noteSet = false;
	private boolean selected = false;
	private boolean agentOn = false;
	private boolean doNotDisturbOn = false;
	private boolean recordOn = false;
	private boolean mutedOn = false;
	/**
	 * Each show flag controls drawing, layout, hit-testing and the button count in computeSize
	 * together, so a hidden button has no area and takes no space.
	 */
	private boolean showCellPhone = false;
	private boolean showVoiceMail = false;
	private boolean showAgent = false;
	private boolean showDoNotDisturb = false;
	private boolean showHold = false;
	private boolean showPark = false;
	private boolean showRecord = false;
	private boolean showHangup = false;
	private boolean showMute = false;
	
	//--SWT-OBJECTS--------------------------------------------
	private static Color WHITE = new Color(Display.getCurrent(),   
		255, 255, 255);
	/**
	 * These static colors, like WHITE above, are created with Display.getCurrent() when the class
	 * is first loaded, so that first load has to happen on the UI thread; they are shared by every
	 * instance.
	 */
	private static Color BLACK = new Color(Display.getCurrent(),   
		0,   0,   0);
	private static Color DARK_GREY = new Color(Display.getCurrent(),   
		150,   150,   150);
	private static Color RED = new Color(Display.getCurrent(),   
		255,   0,   0);
	
	/**
	 * Every image is fetched once per class load and shared by all instances; the ImageDrawObjects
	 * copy their width and height from these images when constructed.
	 */
	private static Image SELECTED_IMAGE = ImageBank.getImage("selected"); //$NON-NLS-1$
	private static Image DESELECTED_IMAGE = ImageBank.getImage("deselected"); //$NON-NLS-1$
	private static Image STATUS_AVAILABLE_IMAGE = ImageBank.getImage("userAvailable"); //$NON-NLS-1$
	private static Image STATUS_UNAVAILABLE_IMAGE = ImageBank.getImage("userUnavailable"); //$NON-NLS-1$
	private static Image STATUS_OUT_IMAGE = ImageBank.getImage("userAway"); //$NON-NLS-1$
	private static Image STATUS_AVAILABLE_NOTE_IMAGE = ImageBank.getImage("userAvailableNote"); //$NON-NLS-1$
	private static Image STATUS_UNAVAILABLE_NOTE_IMAGE = ImageBank.getImage("userUnavailableNote"); //$NON-NLS-1$
	private static Image STATUS_OUT_NOTE_IMAGE = ImageBank.getImage("userAwayNote"); //$NON-NLS-1$
	private static Image AGENT_OFF_IMAGE = ImageBank.getImage("agentOff"); //$NON-NLS-1$
	private static Image AGENT_ON_IMAGE = ImageBank.getImage("agentOn"); //$NON-NLS-1$
	private static Image DO_NOT_DISTURB_ON_IMAGE = ImageBank.getImage("doNotDisturbOn"); //$NON-NLS-1$
	private static Image DO_NOT_DISTURB_OFF_IMAGE = ImageBank.getImage("doNotDisturbOff"); //$NON-NLS-1$
	private static Image CELL_PHONE_IMAGE = ImageBank.getImage("cellPhone"); //$NON-NLS-1$
	private static Image VOICE_MAIL_IMAGE = ImageBank.getImage("voiceMail"); //$NON-NLS-1$
	private static Image HOLD_IMAGE = ImageBank.getImage("hold"); //$NON-NLS-1$
	private static Image PARK_IMAGE = ImageBank.getImage("park"); //$NON-NLS-1$
	private static Image RECORD_OFF_IMAGE = ImageBank.getImage("recordOff"); //$NON-NLS-1$
	private static Image RECORD_ON_IMAGE = ImageBank.getImage("recordOn"); //$NON-NLS-1$
	private static Image HANGUP_IMAGE = ImageBank.getImage("hangup"); //$NON-NLS-1$
	private static Image MUTED_IMAGE = ImageBank.getImage("muted"); //$NON-NLS-1$
	private static Image UNMUTED_IMAGE = ImageBank.getImage("unmuted"); //$NON-NLS-1$
	/**
	 * The hover and pressed overlays are drawn 2 pixels up and left of a highlighted button,
	 * before the button image, so the button sits on top of its frame.
	 */
	private static Image MOUSE_OVER_IMAGE = ImageBank.getImage("buttonHoverOverlay"); //$NON-NLS-1$
	private static Image MOUSE_OVER_PUSHED_IMAGE = ImageBank.getImage("buttonPushOverlay"); //$NON-NLS-1$
	/**
	 * SPACING is the pixel gap between elements in every row; highlightModifier is subtracted from
	 * each RGB channel of the background when the box is highlighted.
	 */
	private static int SPACING = 5;
	private static int highlightModifier = 50;
	
	/**
	 * highlighted covers the whole box (mouse inside or a drag over it); the per-button
	 * highlighted flags follow the pointer over one button, and the pushed flags last from mouse
	 * down until mouse up, mouse exit or drag leave.
	 */
	private boolean highlighted = false;
	private boolean cellPhoneButtonHighlighted = false;
	private boolean voiceMailButtonHighlighted = false;
	private boolean agentButtonHighlighted = false;
	private boolean doNotDisturbButtonHighlighted = false;
	private boolean holdButtonHighlighted = false;
	private boolean parkButtonHighlighted = false;
	private boolean recordButtonHighlighted = false;
	private boolean hangupButtonHighlighted = false;
	private boolean muteButtonHighlighted = false;
	private boolean selectedOriginatingExtensionButtonHighlighted = false;
	private boolean cellPhoneButtonPushed = false;
	private boolean voiceMailButtonPushed = false;
	private boolean agentButtonPushed = false;
	private boolean doNotDisturbButtonPushed = false;
	private boolean holdButtonPushed = false;
	private boolean parkButtonPushed = false;
	private boolean recordButtonPushed = false;
	private boolean hangupButtonPushed = false;
	private boolean muteButtonPushed = false;
	private boolean selectedOriginatingExtensionButtonPushed = false;
	/**
	 * cellPhoneToolTipValue is appended in parentheses to the cell phone tooltip when it is not
	 * empty.
	 */
	private String emailToolTipValue = ""; //$NON-NLS-1$
	private String cellPhoneToolTipValue = ""; //$NON-NLS-1$
	
	//--EVENTS-------------------------------------------------
	private Vector<ButtonClickedListener> buttonClickedListeners = new Vector<ButtonClickedListener>();
	/**
	 * Click and drop listeners are kept in registration order and called in that order; there is a
	 * single optional drag listener.
	 */
	private Vector<DropListener> dropListeners = new Vector<DropListener>();
	private DragListener dragListener = null;
	
	//--DRAG-N-DROP--------------------------------------------
	private DragSource dragSource = null;
	

	// Creates a new complex canvas.
	public SingleCallExtensionBox (Composite parent, int style) {
		// NO_BACKGROUND is safe because paintControl fills the whole client area with a gradient,
		// and DOUBLE_BUFFERED keeps the frequent full redraws from flickering.
		super(parent, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		
		// The background starts white with zero size; positionObjects stretches it to the canvas
		// size before every paint.
		background = new GradientDrawObject(WHITE, 0, 0);
	
		// Measuring an empty string gives the font's default line height, used as the starting box
		// for every text object; the GC holds an OS resource and is disposed right away.
		GC gc = new GC(this);
		Point defaultTextSize = gc.stringExtent(""); //$NON-NLS-1$
		gc.dispose();
		
		extensionHeader = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y); //$NON-NLS-1$
		status = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y); //$NON-NLS-1$
		callerId = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y); //$NON-NLS-1$
		talkTime = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y); //$NON-NLS-1$
		
		selectedButton = new ImageDrawObject(SELECTED_IMAGE, 0, 0);
		deselectedButton = new ImageDrawObject(DESELECTED_IMAGE, 0, 0);
		cellPhoneButton = new ImageDrawObject(CELL_PHONE_IMAGE, 0, 0);
		voiceMailButton = new ImageDrawObject(VOICE_MAIL_IMAGE, 0, 0);
		agentOnButton = new ImageDrawObject(AGENT_ON_IMAGE, 0, 0);
		agentOffButton = new ImageDrawObject(AGENT_OFF_IMAGE, 0, 0);
		doNotDisturbOnButton = new ImageDrawObject(DO_NOT_DISTURB_ON_IMAGE, 0, 0);
		doNotDisturbOffButton = new ImageDrawObject(DO_NOT_DISTURB_OFF_IMAGE, 0, 0);
		
		holdButton = new ImageDrawObject(HOLD_IMAGE, 0, 0);
		parkButton = new ImageDrawObject(PARK_IMAGE, 0, 0);
		recordOnButton = new ImageDrawObject(RECORD_ON_IMAGE, 0, 0);
		recordOffButton = new ImageDrawObject(RECORD_OFF_IMAGE, 0, 0);
		hangupButton = new ImageDrawObject(HANGUP_IMAGE, 0, 0);
		mutedButton = new ImageDrawObject(MUTED_IMAGE, 0, 0);
		unmutedButton = new ImageDrawObject(UNMUTED_IMAGE, 0, 0);
		
		statusAvailableIcon = new ImageDrawObject(STATUS_AVAILABLE_IMAGE, 0, 0);
		statusUnavailableIcon = new ImageDrawObject(STATUS_UNAVAILABLE_IMAGE, 0, 0);
		statusOutIcon = new ImageDrawObject(STATUS_OUT_IMAGE, 0, 0);
		statusAvailableNoteIcon = new ImageDrawObject(STATUS_AVAILABLE_NOTE_IMAGE, 0, 0);
		statusUnavailableNoteIcon = new ImageDrawObject(STATUS_UNAVAILABLE_NOTE_IMAGE, 0, 0);
		statusOutNoteIcon = new ImageDrawObject(STATUS_OUT_NOTE_IMAGE, 0, 0);
		// Starting as LOGGED_OFF means the header text is grey until a caller sets a real status.
		statusType = Status.LOGGED_OFF;
		
		// Automatic drag detection is turned off; mouseDown calls dragDetect explicitly instead,
		// after the click handling is done.
		setDragDetect(false);
		
		// The DragSource created at the end of this constructor is released when the canvas is
		// disposed.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				SingleCallExtensionBox.this.widgetDisposed(e);
			}
		});
	
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				SingleCallExtensionBox.this.paintControl(e);
			}
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent event) {
				// Only the left button (1) triggers clicks, and the else-if chain means at most
				// one button fires, the first matching area in this order; hidden buttons have
				// empty areas and never match.
				if (event.button == 1) {
					if (getSelectedButtonArea().contains(event.x, event.y)) {
						clickOnSelectedButton(event);
						// The pushed flag is set after the listeners return, so the pressed
						// overlay appears on the redraw at the end of this handler.
						selectedOriginatingExtensionButtonPushed = true;
					} else if (getAgentButtonArea().contains(event.x, event.y)) {
						clickOnAgentButton(event);
						agentButtonPushed = true;
					} else if (getDoNotDisturbButtonArea().contains(event.x, event.y)) {
						clickOnDoNotDisturbButton(event);
						doNotDisturbButtonPushed = true;
					} else if (getHoldButtonArea().contains(event.x, event.y)) {
						clickOnHoldButton(event);
						holdButtonPushed = true;
					} else if (getParkButtonArea().contains(event.x, event.y)) {
						clickOnParkButton(event);
						parkButtonPushed = true;
					} else if (getRecordButtonArea().contains(event.x, event.y)) {
						clickOnRecordButton(event);
						recordButtonPushed = true;
					} else if (getHangupButtonArea().contains(event.x, event.y)) {
						clickOnHangupButton(event);
						hangupButtonPushed = true;
					} else if (getMuteButtonArea().contains(event.x, event.y)) {
						clickOnMuteButton(event);
						muteButtonPushed = true;
					} else if (getCellPhoneButtonArea().contains(event.x, event.y)) {
						clickOnCellPhoneButton(event);
						cellPhoneButtonPushed = true;
					} else if (getVoiceMailButtonArea().contains(event.x, event.y)) {
						clickOnVoiceMailButton(event);
						voiceMailButtonPushed = true;
					}
				}
				// we check for drag-n-drop next
				// so be done with all other logic
				getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						dragDetect(event);
					}
				});

				redraw();
			}
			
			@Override
			public void mouseUp(final MouseEvent event) {
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				holdButtonPushed = false;
				parkButtonPushed = false;
				recordButtonPushed = false;
				hangupButtonPushed = false;
				muteButtonPushed = false;
				selectedOriginatingExtensionButtonPushed = false;
				redraw();
			}
		});
		
		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(final MouseEvent event) {
				// Entering clears any stale tooltip and highlights the whole box; button
				// highlights wait for the first mouseMove.
				setToolTipText(""); //$NON-NLS-1$
				highlighted = true;
				redraw();
			}
			
			@Override
			public void mouseExit(final MouseEvent event) {
				// Leaving resets every button highlight and pressed state so nothing stays lit
				// when the pointer comes back elsewhere.
				cellPhoneButtonHighlighted = false;
				voiceMailButtonHighlighted = false;
				agentButtonHighlighted = false;
				doNotDisturbButtonHighlighted = false;
				holdButtonHighlighted = false;
				parkButtonHighlighted = false;
				recordButtonHighlighted = false;
				hangupButtonHighlighted = false;
				muteButtonHighlighted = false;
				selectedOriginatingExtensionButtonHighlighted = false;
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				holdButtonPushed = false;
				parkButtonPushed = false;
				recordButtonPushed = false;
				hangupButtonPushed = false;
				muteButtonPushed = false;
				selectedOriginatingExtensionButtonPushed = false;
				setToolTipText(""); //$NON-NLS-1$
				highlighted = false;
				redraw();
			}
		});
		
		addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(final MouseEvent event) {
				// Fresh flags are computed on every move and compared with the stored ones, so the
				// tooltip and repaint only change when the pointer crosses into or out of a
				// button.
				boolean cellPhoneButtonHighlightedTemp = false;
				boolean voiceMailButtonHighlightedTemp = false;
				boolean agentButtonHighlightedTemp = false;
				boolean doNotDisturbButtonHighlightedTemp = false;
				boolean holdButtonHighlightedTemp = false;
				boolean parkButtonHighlightedTemp = false;
				boolean recordButtonHighlightedTemp = false;
				boolean hangupButtonHighlightedTemp = false;
				boolean muteButtonHighlightedTemp = false;
				boolean selectedOriginatingExtensionButtonHighlightedTemp = false;
				String toolTip = ""; //$NON-NLS-1$
				if (getCellPhoneButtonArea().contains(event.x, event.y)) {
					cellPhoneButtonHighlightedTemp = true;;
					// For example, with cellPhoneToolTipValue "555" the tooltip becomes the cell
					// phone message followed by " (555)"; with an empty value only the message is
					// shown.
					toolTip = Messages.LocalExtensionSingleCallBox_cell_phone_tooltip + (!cellPhoneToolTipValue.isEmpty() ? (" (" + cellPhoneToolTipValue + ")") : ""); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (getVoiceMailButtonArea().contains(event.x, event.y)) {
					voiceMailButtonHighlightedTemp = true;
					toolTip = Messages.LocalExtensionSingleCallBox_voice_mail_tooltip;
				} else if (getAgentButtonArea().contains(event.x, event.y)) {
					agentButtonHighlightedTemp = true;
					// The agent, do-not-disturb and mute tooltips describe the action a click
					// would take, so they read the current on/off flag.
					toolTip = agentOn ? Messages.LocalExtensionSingleCallBox_log_off_agent_tooltip : Messages.LocalExtensionSingleCallBox_log_in_agent_tooltip;
				} else if (getDoNotDisturbButtonArea().contains(event.x, event.y)) {
					doNotDisturbButtonHighlightedTemp = true;
					toolTip = doNotDisturbOn ? Messages.LocalExtensionSingleCallBox_turn_off_do_not_disturb_tooltip : Messages.LocalExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
				} else if (getHoldButtonArea().contains(event.x, event.y)) {
					holdButtonHighlightedTemp = true;
					toolTip = Messages.LocalExtensionSingleCallBox_hold_tooltip;
				} else if (getParkButtonArea().contains(event.x, event.y)) {
					parkButtonHighlightedTemp = true;
					toolTip = Messages.LocalExtensionSingleCallBox_park_tooltip;
				} else if (getRecordButtonArea().contains(event.x, event.y)) {
					recordButtonHighlightedTemp = true;
					toolTip = Messages.LocalExtensionSingleCallBox_record_tooltip;
				} else if (getHangupButtonArea().contains(event.x, event.y)) {
					hangupButtonHighlightedTemp = true;
					toolTip = Messages.LocalExtensionSingleCallBox_hangup_tooltip;
				} else if (getMuteButtonArea().contains(event.x, event.y)) {
					muteButtonHighlightedTemp = true;
					toolTip = mutedOn ? Messages.LocalExtensionSingleCallBox_unmute_tooltip : Messages.LocalExtensionSingleCallBox_mute_tooltip;
				} else if (getSelectedButtonArea().contains(event.x, event.y)) {
					selectedOriginatingExtensionButtonHighlightedTemp = true;
					toolTip = Messages.LocalExtensionSingleCallBox_set_as_originating_extension_tooltip;
				} else {
					// Outside every button the tooltip is cleared on each move, even when no
					// highlight flag changes.
					setToolTipText(""); //$NON-NLS-1$
				}
				// All flags and the tooltip are replaced together only when at least one flag
				// differs; since at most one Temp flag is true, this tracks moves between buttons
				// and off them.
				if (cellPhoneButtonHighlightedTemp != cellPhoneButtonHighlighted || 
						voiceMailButtonHighlightedTemp != voiceMailButtonHighlighted ||
						agentButtonHighlightedTemp != agentButtonHighlighted ||
						doNotDisturbButtonHighlightedTemp != doNotDisturbButtonHighlighted ||
						holdButtonHighlightedTemp != holdButtonHighlighted ||
						parkButtonHighlightedTemp != parkButtonHighlighted ||
						recordButtonHighlightedTemp != recordButtonHighlighted ||
						hangupButtonHighlightedTemp != hangupButtonHighlighted ||
						muteButtonHighlightedTemp != muteButtonHighlighted ||
						selectedOriginatingExtensionButtonHighlightedTemp != selectedOriginatingExtensionButtonHighlighted) {
					cellPhoneButtonHighlighted = cellPhoneButtonHighlightedTemp;
					voiceMailButtonHighlighted = voiceMailButtonHighlightedTemp;
					agentButtonHighlighted = agentButtonHighlightedTemp;
					doNotDisturbButtonHighlighted = doNotDisturbButtonHighlightedTemp;
					holdButtonHighlighted = holdButtonHighlightedTemp;
					parkButtonHighlighted = parkButtonHighlightedTemp;
					recordButtonHighlighted = recordButtonHighlightedTemp;
					hangupButtonHighlighted = hangupButtonHighlightedTemp;
					muteButtonHighlighted = muteButtonHighlightedTemp;
					selectedOriginatingExtensionButtonHighlighted = selectedOriginatingExtensionButtonHighlightedTemp;
					setToolTipText(toolTip);
					redraw();
				}
			}
		});
		
		// The box accepts move drops of calls, queue calls, held calls, parked calls, conference
		// user calls and voice mail items.
		DropTarget dt = new DropTarget(this, DND.DROP_MOVE);
		dt.setTransfer(new Transfer[] {
			CallTransfer.getInstance(), 
			QueueCallTransfer.getInstance(), 
			HeldCallTransfer.getInstance(),
			ParkedCallTransfer.getInstance(),
			MeetMeUserCallTransfer.getInstance(),
			VoiceMailTransfer.getInstance()
		});
	    dt.addDropListener(new DropTargetAdapter() {
	      public void dragEnter(DropTargetEvent event) {
				// A drag entering highlights the whole box just as the mouse entering does.
				highlighted = true;
				redraw();
	      }
	      public void dragLeave(DropTargetEvent event) {
				// Mirrors mouseExit, except the tooltip is left alone since none is shown during a
				// drag.
				cellPhoneButtonHighlighted = false;
				voiceMailButtonHighlighted = false;
				agentButtonHighlighted = false;
				doNotDisturbButtonHighlighted = false;
				holdButtonHighlighted = false;
				parkButtonHighlighted = false;
				recordButtonHighlighted = false;
				hangupButtonHighlighted = false;
				muteButtonHighlighted = false;
				selectedOriginatingExtensionButtonHighlighted = false;
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				holdButtonPushed = false;
				parkButtonPushed = false;
				recordButtonPushed = false;
				hangupButtonPushed = false;
				muteButtonPushed = false;
				selectedOriginatingExtensionButtonPushed = false;
				highlighted = false;
				redraw();
	      }
	      public void dragOver(DropTargetEvent event) {
				// Drop events carry display coordinates, so they are turned into control
				// coordinates before testing the button areas.
				Point localPoint = toControl(event.x, event.y);
				// The same hit-test order and change check as mouseMove, without tooltips, so
				// buttons light up under a dragged item.
				boolean cellPhoneButtonHighlightedTemp = false;
				boolean voiceMailButtonHighlightedTemp = false;
				boolean agentButtonHighlightedTemp = false;
				boolean doNotDisturbButtonHighlightedTemp = false;
				boolean holdButtonHighlightedTemp = false;
				boolean parkButtonHighlightedTemp = false;
				boolean recordButtonHighlightedTemp = false;
				boolean hangupButtonHighlightedTemp = false;
				boolean muteButtonHighlightedTemp = false;
				boolean selectedOriginatingExtensionButtonHighlightedTemp = false;
				if (getCellPhoneButtonArea().contains(localPoint.x, localPoint.y)) {
					cellPhoneButtonHighlightedTemp = true;;
				} else if (getVoiceMailButtonArea().contains(localPoint.x, localPoint.y)) {
					voiceMailButtonHighlightedTemp = true;
				} else if (getAgentButtonArea().contains(localPoint.x, localPoint.y)) {
					agentButtonHighlightedTemp = true;
				} else if (getDoNotDisturbButtonArea().contains(localPoint.x, localPoint.y)) {
					doNotDisturbButtonHighlightedTemp = true;
				} else if (getHoldButtonArea().contains(localPoint.x, localPoint.y)) {
					holdButtonHighlightedTemp = true;
				} else if (getParkButtonArea().contains(localPoint.x, localPoint.y)) {
					parkButtonHighlightedTemp = true;
				} else if (getRecordButtonArea().contains(localPoint.x, localPoint.y)) {
					recordButtonHighlightedTemp = true;
				} else if (getHangupButtonArea().contains(localPoint.x, localPoint.y)) {
					hangupButtonHighlightedTemp = true;
				} else if (getMuteButtonArea().contains(localPoint.x, localPoint.y)) {
					muteButtonHighlightedTemp = true;
				} else if (getSelectedButtonArea().contains(localPoint.x, localPoint.y)) {
					selectedOriginatingExtensionButtonHighlightedTemp = true;
				}
				if (cellPhoneButtonHighlightedTemp != cellPhoneButtonHighlighted || 
						voiceMailButtonHighlightedTemp != voiceMailButtonHighlighted ||
						agentButtonHighlightedTemp != agentButtonHighlighted ||
						doNotDisturbButtonHighlightedTemp != doNotDisturbButtonHighlighted ||
						holdButtonHighlightedTemp != holdButtonHighlighted ||
						parkButtonHighlightedTemp != parkButtonHighlighted ||
						recordButtonHighlightedTemp != recordButtonHighlighted ||
						hangupButtonHighlightedTemp != hangupButtonHighlighted ||
						muteButtonHighlightedTemp != muteButtonHighlighted ||
						selectedOriginatingExtensionButtonHighlightedTemp != selectedOriginatingExtensionButtonHighlighted) {
					cellPhoneButtonHighlighted = cellPhoneButtonHighlightedTemp;
					voiceMailButtonHighlighted = voiceMailButtonHighlightedTemp;
					agentButtonHighlighted = agentButtonHighlightedTemp;
					doNotDisturbButtonHighlighted = doNotDisturbButtonHighlightedTemp;
					holdButtonHighlighted = holdButtonHighlightedTemp;
					parkButtonHighlighted = parkButtonHighlightedTemp;
					recordButtonHighlighted = recordButtonHighlightedTemp;
					hangupButtonHighlighted = hangupButtonHighlightedTemp;
					muteButtonHighlighted = muteButtonHighlightedTemp;
					selectedOriginatingExtensionButtonHighlighted = selectedOriginatingExtensionButtonHighlightedTemp;
					redraw();
				}
	      }
	      public void drop(DropTargetEvent event) {
				// Only the cell phone and voice mail areas get their own drop routes; a drop
				// anywhere else, including on any other button, goes to dropOnExtension.
				Point newEventPoint = toControl(event.x, event.y);
				// The converted point is used only for the hit test; the DropEvent handed to
				// listeners is built from the event's original display coordinates.
				if (getCellPhoneButtonArea().contains(newEventPoint.x, newEventPoint.y)) {
					dropOnCellPhone(event);
				} else if (getVoiceMailButtonArea().contains(newEventPoint.x, newEventPoint.y)) {
					dropOnVoiceMail(event);
				} else {
					dropOnExtension(event);
				}
	      }
	    });
		
		// The drag source starts with only CallTransfer; dragStart swaps the transfer list for
		// each drag depending on what the listener supplies.
		dragSource = new DragSource(this, DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] {CallTransfer.getInstance()});
		dragSource.addDragListener(new DragSourceAdapter() {
			// setData holds the payload chosen in dragStart until dragSetData hands it over and
			// dragFinished clears it; dragImage is kept so dragFinished can dispose it.
			private Object setData = null;
			private Image dragImage = null;
			
			@Override
			public void dragStart(DragSourceEvent event) {
				// A drag that starts inside the header area asks the listener for an extension
				// payload (headerDrag true); anywhere else asks for a call payload.
				setData = 
					getHeaderArea().contains(event.x, event.y) ? dragOnExtension(event).data : dragOnCall(event).data;
				// With no drag listener, or a listener that leaves data null, no image is set and
				// the transfer list stays as it was.
				if (setData != null) {
					// A Call payload gets an image tinted by its call status using the colors of
					// its extension's profile; statuses other than the four listed leave
					// event.image unset.
					if (setData instanceof Call) {
						dragSource.setTransfer(new Transfer[] {CallTransfer.getInstance()});
						Call call = (Call)setData;
						switch (call.getCallStatus()) {
						case LOCAL_LINKED:
							event.image = Utilities.getDragImage(Utilities.DragImageType.CALL, 
									call.getExtension().getProfile().getLocalLinkedColor(), 
									Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						case OUTSIDE_LINKED:
							event.image = Utilities.getDragImage(Utilities.DragImageType.CALL, 
									call.getExtension().getProfile().getOutsideLinkedColor(), 
									Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						case QUEUE_LINKED:
							event.image = Utilities.getDragImage(Utilities.DragImageType.CALL, 
									call.getExtension().getProfile().getQueueLinkedColor(), 
									Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						case RINGING:
							event.image = Utilities.getDragImage(Utilities.DragImageType.CALL, 
									call.getExtension().getProfile().getRingingColor(), 
									Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						default:
							break;
						}
					} else {
						// Any non-null payload that is not a Call is cast to Extension, so the
						// drag listener must supply one of those two types; the image label has
						// the form "name <extension>".
						dragSource.setTransfer(new Transfer[] {ExtensionTransfer.getInstance()});
						Extension extension = (Extension)setData;
						event.image = Utilities.getDragImage(Utilities.DragImageType.EXTENSION, 
								extension.getProfile().getRegisteredColor(), 
								extension.getName() + " <" + extension.getExtension() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				// Stored even when null so dragFinished only disposes an image this drag actually
				// received.
				dragImage = event.image;
			}
			
			@Override
			public void dragSetData(DragSourceEvent event) {
				// For the call transfer type the stored payload is handed over as is; for the
				// extension type only when it is not null.
				if (CallTransfer.getInstance().isSupportedType(event.dataType) ||
						(ExtensionTransfer.getInstance().isSupportedType(event.dataType) && 
						setData != null)) {
					event.data = setData;
				}
			}
			
			@Override
			public void dragFinished(DragSourceEvent event) {
				// Clearing setData keeps a later drag from reusing this payload, and the drag
				// image set at drag start is disposed here.
				setData = null;
				if (dragImage != null) {
					dragImage.dispose();
					dragImage = null;
				}
			}
		});
	}
	
	/**
	 * Paints in a fixed order: background, selection toggle, presence icon, header texts, header
	 * buttons, caller id and talk time, then action buttons.
	 */
	private void paintControl (PaintEvent e) {

		GC gc = e.gc;

		// Layout is recomputed first so the positions match the current size and texts; the area
		// methods used by the mouse handlers also read what this leaves.
		positionObjects();
		Point canvasSize = getSize();
		
		if (background != null) {
			// fillGradientRectangle blends from the foreground to the background color, so with
			// vertical set to true each box fades from white at the top to its color at the
			// bottom.
			gc.setForeground(WHITE);
			Color tempColor = null;
			if (highlighted) {
				// Each channel is darkened by 50 and clamped at 0; for example (200, 220, 30)
				// becomes (150, 170, 0). The temporary Color is disposed once the fill is done.
				int r = background.color.getRed() - highlightModifier;
				int g = background.color.getGreen() - highlightModifier;
				int b = background.color.getBlue() - highlightModifier;
				tempColor = new Color(Display.getCurrent(), r > 0 ? r : 0, g > 0 ? g : 0, b > 0 ? b : 0);
				gc.setBackground(tempColor);
				gc.fillGradientRectangle(0, 0, background.width, background.height, true);
				tempColor.dispose();
			} else {
				gc.setBackground(background.color);
				gc.fillGradientRectangle(0, 0, background.width, background.height, true);
			}
		}
		
		// The toggle shows selectedButton or deselectedButton from the selected flag, with the
		// hover or pressed frame underneath when highlighted.
		ImageDrawObject currentSelectionButton = selected ? selectedButton : deselectedButton;
		if (selectedOriginatingExtensionButtonHighlighted) {
			gc.drawImage(selectedOriginatingExtensionButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, currentSelectionButton.x - 2, currentSelectionButton.y - 2);
		}
		gc.drawImage(currentSelectionButton.image, currentSelectionButton.x, currentSelectionButton.y);
		// For example, UNAVAILABLE with noteSet true draws statusUnavailableNoteIcon, while OUT
		// and LOGGED_OFF share the out icons.
		ImageDrawObject currentStatusImage = statusOutIcon;
		if (statusType != null) {
			switch (statusType) {
			case AVAILABLE:
				currentStatusImage = noteSet ? statusAvailableNoteIcon : statusAvailableIcon;
				break;
			case UNAVAILABLE:
				currentStatusImage = noteSet ? statusUnavailableNoteIcon : statusUnavailableIcon;
				break;
			case OUT:
			case LOGGED_OFF:
				currentStatusImage = noteSet ? statusOutNoteIcon : statusOutIcon;
				break;
			default:
				break;
			}
		}
		gc.drawImage(currentStatusImage.image, currentStatusImage.x, currentStatusImage.y);
		
		// Red for do-not-disturb wins over grey for logged off, which wins over black; this color
		// applies only to the header and status texts, and black is restored afterwards.
		if (doNotDisturb) {
			gc.setForeground(RED);
		} else if (statusType == Status.LOGGED_OFF) {
			gc.setForeground(DARK_GREY);
		} else {
			gc.setForeground(BLACK);
		}
		// Each string is clipped to its box so long text is cut at the box width instead of
		// running into its neighbour, and the clip is reset to the whole canvas after each string.
		gc.setClipping(extensionHeader.x, extensionHeader.y, extensionHeader.width, extensionHeader.height);
		gc.drawString(extensionHeader.text, extensionHeader.x, extensionHeader.y, true);
		gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
		
		gc.setClipping(status.x, status.y, status.width, status.height);
		gc.drawString(status.text, status.x, status.y, true);
		gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
		gc.setForeground(BLACK);

		if (showCellPhone) {
			if (cellPhoneButtonHighlighted) {
				gc.drawImage(cellPhoneButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, cellPhoneButton.x - 2, cellPhoneButton.y - 2);
			}
			gc.drawImage(cellPhoneButton.image, cellPhoneButton.x, cellPhoneButton.y);
		}
		if (showVoiceMail) {
			if (voiceMailButtonHighlighted) {
				gc.drawImage(voiceMailButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, voiceMailButton.x - 2, voiceMailButton.y - 2);
			}
			gc.drawImage(voiceMailButton.image, voiceMailButton.x, voiceMailButton.y);
		}
		if (showAgent) {
			ImageDrawObject currentAgentButton = agentOn ? agentOnButton : agentOffButton;
			if (agentButtonHighlighted) {
				gc.drawImage(agentButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, currentAgentButton.x - 2, currentAgentButton.y - 2);
			}
			gc.drawImage(currentAgentButton.image, currentAgentButton.x, currentAgentButton.y);
		}
		if (showDoNotDisturb) {
			ImageDrawObject currentDoNotDisturbButton = doNotDisturbOn ? doNotDisturbOnButton : doNotDisturbOffButton;
			if (doNotDisturbButtonHighlighted) {
				gc.drawImage(doNotDisturbButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, currentDoNotDisturbButton.x - 2, currentDoNotDisturbButton.y - 2);
			}
			gc.drawImage(currentDoNotDisturbButton.image, currentDoNotDisturbButton.x, currentDoNotDisturbButton.y);
		}

		// Caller id and talk time are drawn in black, clipped to the boxes positionObjects split
		// the middle row into.
		gc.setClipping(callerId.x, callerId.y, callerId.width, callerId.height);
		gc.drawString(callerId.text, callerId.x, callerId.y, true);
		gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
		
		gc.setClipping(talkTime.x, talkTime.y, talkTime.width, talkTime.height);
		gc.drawString(talkTime.text, talkTime.x, talkTime.y, true);
		gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
		
		if (showHold) {
			if (holdButtonHighlighted) {
				gc.drawImage(holdButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, holdButton.x - 2, holdButton.y - 2);
			}
			gc.drawImage(holdButton.image, holdButton.x, holdButton.y);
		}
		if (showPark) {
			if (parkButtonHighlighted) {
				gc.drawImage(parkButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, parkButton.x - 2, parkButton.y - 2);
			}
			gc.drawImage(parkButton.image, parkButton.x, parkButton.y);
		}
		if (showRecord) {
			ImageDrawObject currentRecordButton = recordOn ? recordOnButton : recordOffButton;
			if (recordButtonHighlighted) {
				gc.drawImage(recordButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, currentRecordButton.x - 2, currentRecordButton.y - 2);
			}
			gc.drawImage(currentRecordButton.image, currentRecordButton.x, currentRecordButton.y);
		}
		if (showHangup) {
			if (hangupButtonHighlighted) {
				gc.drawImage(hangupButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, hangupButton.x - 2, hangupButton.y - 2);
			}
			gc.drawImage(hangupButton.image, hangupButton.x, hangupButton.y);
		}
		if (showMute) {
			ImageDrawObject currentMuteButton = mutedOn ? mutedButton : unmutedButton;
			if (muteButtonHighlighted) {
				gc.drawImage(muteButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, currentMuteButton.x - 2, currentMuteButton.y - 2);
			}
			gc.drawImage(currentMuteButton.image, currentMuteButton.x, currentMuteButton.y);
		}
	
	}
	/**
	 * Releases the DragSource built in the constructor when the canvas goes away.
	 */
	private void widgetDisposed (DisposeEvent e) {
		if (dragSource != null) {
			dragSource.dispose();
		}
	}
	/**
	 * The preferred width is the widest of the three rows and the height is the three row heights
	 * plus two gaps. For example, selection 16, status icon 16, header text 80, status text 40 and
	 * two 16-wide buttons give (5+2)*5+16+16+80+40+32 = 219 for the top row; if that is the widest
	 * row the result width is 219+4 = 223.
	 */
	public Point computeSize (int wHint, int hHint, boolean changed) {
		// Run first so the preferred text sizes reflect the current strings rather than the
		// previous layout.
		positionObjects();
		int width = 0, height = 0;
		
		int largestSelectionButtonWidth = Math.max(selectedButton.width, deselectedButton.width);
		int largestSelectionButtonHeight = Math.max(selectedButton.height, deselectedButton.height);
		int largestStatusIconWidth = arrayMax(new int[] {statusAvailableIcon.width, statusUnavailableIcon.width, statusOutIcon.width, statusAvailableNoteIcon.width, statusUnavailableNoteIcon.width, statusOutNoteIcon.width});
		int largestStatusIconHeight = arrayMax(new int[] {statusAvailableIcon.height, statusUnavailableIcon.height, statusOutIcon.height, statusAvailableNoteIcon.height, statusUnavailableNoteIcon.height, statusOutNoteIcon.height});
		int largestHeaderButtonWidth = arrayMax(new int[] {cellPhoneButton.width, voiceMailButton.width, agentOffButton.width, agentOnButton.width, doNotDisturbOffButton.width, doNotDisturbOnButton.width});
		int largestHeaderButtonHeight = arrayMax(new int[] {cellPhoneButton.height, voiceMailButton.height, agentOffButton.height, agentOnButton.height, doNotDisturbOffButton.height, doNotDisturbOnButton.height});
		int largestActionBarButtonWidth = arrayMax(new int[] {holdButton.width, parkButton.width, recordOnButton.width, recordOffButton.width, hangupButton.width, mutedButton.width, unmutedButton.width});
		int largestActionBarButtonHeight = arrayMax(new int[] {holdButton.height, parkButton.height, recordOnButton.height, recordOffButton.height, hangupButton.height, mutedButton.height,  unmutedButton.height});
		
		int headerHeight = arrayMax(new int[] {
				largestSelectionButtonHeight, 
				largestStatusIconHeight, 
				largestHeaderButtonHeight, 
				extensionHeader.preferredHeight, 
				status.preferredHeight});
		// Only shown buttons count toward the row widths, so hiding buttons shrinks the preferred
		// width.
		int topRowButtonNum = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0);
		int bottomRowButtonNum = (showHold ? 1 : 0) + (showPark ? 1 : 0) + (showRecord ? 1 : 0) + (showHangup ? 1 : 0) + (showMute ? 1 : 0);
		
		int topRowHorizontalSize = 
			((5 + topRowButtonNum) * SPACING) + //--spacing
			(largestSelectionButtonWidth) +
			(largestStatusIconWidth) +
			(extensionHeader.preferredWidth) + 
			(status.preferredWidth) + 
			(largestHeaderButtonWidth * topRowButtonNum);
		int middleRowHorizontalSize = 
			(3 * SPACING)  + //--spacing
			(callerId.preferredWidth) + 
			(talkTime.preferredWidth);
		int bottomRowHorizontalSize = 
			((1 + bottomRowButtonNum) * SPACING) + //--spacing
			(bottomRowButtonNum * largestActionBarButtonWidth);
		
		width = Math.max(Math.max(topRowHorizontalSize, middleRowHorizontalSize), bottomRowHorizontalSize);
		height = 
				(2 * SPACING) + 
				(headerHeight) + 
				(callerId.preferredHeight) + 
				(largestActionBarButtonHeight);
		
		// A hint other than -1 (SWT.DEFAULT) replaces the computed value before the padding is
		// added, so a wHint of 300 yields a width of 304.
		if (wHint != -1) {
			width = wHint;
		}
		if (hHint != -1) {
			height = hHint;
		}
		
		// The extra 4 and 6 pixels pad the computed content size.
		return new Point(width + 4, height + 6);
	}
	
	
	//--EVENT-TRIGGER-METHODS----------------------------------
	
	private void clickOnSelectedButton(final MouseEvent event) {
		// Builds one event with the control-relative click point and passes it to every click
		// listener in registration order; the count is read once before the loop.
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.selectedButtonClicked(e);
		}
	}
	
	private void clickOnAgentButton(final MouseEvent event) {
		// Fired when the image currently shown for the agent toggle is hit; listeners see agentOn
		// as it was before the click, because this class does not flip it.
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.agentButtonClicked(e);
		}
	}
	
	private void clickOnDoNotDisturbButton(final MouseEvent event) {
		// The do-not-disturb button image is chosen by doNotDisturbOn; the click leaves that flag
		// to the listeners.
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.doNotDisturbButtonClicked(e);
		}
	}
	
	private void clickOnHoldButton(final MouseEvent event) {
		// Hold, park and hangup are plain buttons with a single image each, so their clicks carry
		// no state.
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.holdButtonClicked(e);
		}
	}
	
	private void clickOnParkButton(final MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.parkButtonClicked(e);
		}
	}
	
	private void clickOnRecordButton(final MouseEvent event) {
		// As with the agent button, recordOn is not changed here; a listener has to call
		// setRecordOn for the image to switch.
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.recordButtonClicked(e);
		}
	}
	
	private void clickOnHangupButton(final MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.hangupButtonClicked(e);
		}
	}
	private void clickOnMuteButton(final MouseEvent event) {
		// mutedOn stays as it is until a listener calls setMutedOn.
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.muteButtonClicked(e);
		}
	}
	
	private void clickOnCellPhoneButton(final MouseEvent event) {
		// Reached only when showCellPhone is true, because the cell phone area is empty otherwise.
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.cellPhoneButtonClicked(e);
		}
	}
	
	private void clickOnVoiceMailButton(final MouseEvent event) {
		// Reached only when showVoiceMail is true, for the same reason.
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = buttonClickedListeners.elementAt(i);
			listener.voiceMailButtonClicked(e);
		}
	}
	
	private void dropOnExtension(final DropTargetEvent event) {
		// The DropEvent copies the dropped data, its transfer type and the operation detail from
		// SWT, together with the drop's display coordinates.
		DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size = dropListeners.size();
		for (int i = 0; i < size; i++) {
			DropListener listener = dropListeners.elementAt(i);
			listener.dropOnExtension(e);
		}
	}
	
	private void dropOnCellPhone(final DropTargetEvent event) {
		// Chosen by drop when the converted point falls inside the visible cell phone button.
		DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size = dropListeners.size();
		for (int i = 0; i < size; i++) {
			DropListener listener = dropListeners.elementAt(i);
			listener.dropOnCellPhone(e);
		}
	}
	
	private void dropOnVoiceMail(final DropTargetEvent event) {
		// Chosen by drop when the converted point falls inside the visible voice mail button.
		DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size = dropListeners.size();
		for (int i = 0; i < size; i++) {
			DropListener listener = dropListeners.elementAt(i);
			listener.dropOnVoiceMail(e);
		}
	}
	
	private DragEvent dragOnCall(final DragSourceEvent event) {
		// headerDrag false tells the listener to supply a call; the DragEvent comes back with
		// whatever data the listener set, or null without a listener.
		DragEvent e = new DragEvent(this, event.x, event.y, false);
		if (dragListener != null) {
			dragListener.setData(e);
		}
		return e;
	}
	private DragEvent dragOnExtension(final DragSourceEvent event) {
		// headerDrag true tells the listener to supply the extension itself.
		DragEvent e = new DragEvent(this, event.x, event.y, true);
		if (dragListener != null) {
			dragListener.setData(e);
		}
		return e;
	}
	
	//--PUBLIC-GETTERS-&-SETTERS----------------------------------------
	
	public Color getBackgroundColor() {
		// Setters store the value and request a redraw; a new layout is computed on the next
		// paint, but nothing here asks the parent to lay out again when a preferred size changes.
		return background.color;
	}
	
	public void setBackgroundColor(Color backgroundColor) {
		// The Color is drawn directly and is never disposed by this class, so the caller keeps
		// ownership of it.
		background.color = backgroundColor;
		redraw();
	}
	
	public String getExtensionHeader() {
		return extensionHeader.text;
	}
	
	public void setExtensionHeader(String extensionHeader) {
		// A longer header shrinks nothing else: positionObjects keeps the status text at its
		// natural width and clips the header text to the space left.
		this.extensionHeader.text = extensionHeader;
		redraw();
	}
	
	public String getStatus() {
		return status.text;
	}
	
	public void setStatus(String status) {
		this.status.text = status;
		redraw();
	}
	
	public boolean isNoteSet() {
		return noteSet;
	}
	
	public void setNoteSet(boolean noteSet) {
		this.noteSet = noteSet;
		redraw();
	}
	
	public Status getStatusType() {
		return statusType;
	}
	
	public void setStatusType(Status statusType) {
		// Drives both the presence icon and, for LOGGED_OFF, the grey header text.
		this.statusType = statusType;
		redraw();
	}
	
	public boolean getDoNotDisturb() {
		return doNotDisturb;
	}
	
	public void setDoNotDisturb(boolean doNotDisturb) {
		// Only changes the text color; the do-not-disturb button image follows setDoNotDisturbOn
		// instead.
		this.doNotDisturb = doNotDisturb;
		redraw();
	}
	
	public String getCallerId() {
		return callerId.text;
	}
	
	public void setCallerId(String callerId) {
		this.callerId.text = callerId;
		redraw();
	}
	
	public String getTalkTime() {
		return talkTime.text;
	}
	
	public void setTalkTime(String talkTime) {
		this.talkTime.text = talkTime;
		redraw();
	}
	
	public boolean isAgentOn() {
		return agentOn;
	}
	
	public void setAgentOn(boolean agentOn) {
		this.agentOn = agentOn;
		redraw();
	}
	
	public boolean isDoNotDisturbOn() {
		return doNotDisturbOn;
	}
	
	public void setDoNotDisturbOn(boolean doNotDisturbOn) {
		this.doNotDisturbOn = doNotDisturbOn;
		redraw();
	}
	
	public boolean isRecordOn() {
		return recordOn;
	}
	
	public void setRecordOn(boolean recordOn) {
		this.recordOn = recordOn;
		redraw();
	}
	
	public boolean isMutedOn() {
		return mutedOn;
	}
	
	public void setMutedOn(boolean mutedOn) {
		this.mutedOn = mutedOn;
		redraw();
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		// Switches the toggle image between selected and deselected; the hit area follows the
		// image now shown.
		this.selected = selected;
		redraw();
	}
	
	public boolean isShowCellPhone() {
		return showCellPhone;
	}
	
	public void setShowCellPhone(boolean showCellPhone) {
		// Showing or hiding a header button moves the buttons after it and changes the space left
		// for the header text on the next layout.
		this.showCellPhone = showCellPhone;
		redraw();
	}
	
	public boolean isShowVoiceMail() {
		return showVoiceMail;
	}
	
	public void setShowVoiceMail(boolean showVoiceMail) {
		this.showVoiceMail = showVoiceMail;
		redraw();
	}
	
	public boolean isShowAgent() {
		return showAgent;
	}
	
	public void setShowAgent(boolean showAgent) {
		this.showAgent = showAgent;
		redraw();
	}
	
	public boolean isShowDoNotDisturb() {
		return showDoNotDisturb;
	}
	
	public void setShowDoNotDisturb(boolean showDoNotDisturb) {
		this.showDoNotDisturb = showDoNotDisturb;
		redraw();
	}
	
	public boolean isShowHold() {
		return showHold;
	}
	
	public void setShowHold(boolean showHold) {
		// Showing or hiding an action button moves the buttons after it to close the gap on the
		// next layout.
		this.showHold = showHold;
		redraw();
	}
	
	public boolean isShowPark() {
		return showPark;
	}
	
	public void setShowPark(boolean showPark) {
		this.showPark = showPark;
		redraw();
	}
	
	public boolean isShowRecord() {
		return showRecord;
	}
	
	public void setShowRecord(boolean showRecord) {
		this.showRecord = showRecord;
		redraw();
	}
	
	public boolean isShowHangup() {
		return showHangup;
	}
	
	public void setShowHangup(boolean showHangup) {
		this.showHangup = showHangup;
		redraw();
	}
	
	public boolean isShowMute() {
		return showMute;
	}
	
	public void setShowMute(boolean showMute) {
		this.showMute = showMute;
		redraw();
	}
	
	public String getEmailToolTipValue() {
		return emailToolTipValue;
	}
	
	public void setEmailToolTipValue(String emailToolTipValue) {
		this.emailToolTipValue = emailToolTipValue;
	}
	
	public String getCellPhoneToolTipValue() {
		return cellPhoneToolTipValue;
	}
	
	public void setCellPhoneToolTipValue(String cellPhoneToolTipValue) {
		// No redraw is requested: the new value shows up when mouseMove next rebuilds the tooltip
		// on entering the cell phone button.
		this.cellPhoneToolTipValue = cellPhoneToolTipValue;
	}
	
	//--EVENT-LISTENER-ADD/REMOVE-METHODS-----------------------
	
	public void addButtonClickedListener(ButtonClickedListener listener) {
		// Vector allows duplicates, so a listener added twice is called twice; removeElement
		// removes only the first occurrence.
		buttonClickedListeners.addElement(listener);
	}
	
	public void removeButtonClickedListener(ButtonClickedListener listener) {
		buttonClickedListeners.removeElement(listener);
	}
	
	public void addDropListener(DropListener listener) {
		// Drop listeners follow the same duplicate and removal rules as click listeners.
		dropListeners.addElement(listener);
	}
	
	public void removeDropListener(DropListener listener) {
		dropListeners.removeElement(listener);
	}

	public void setDragListener(DragListener listener) {
		// Replaces any previous drag listener; passing null means drags carry no data and set no
		// image.
		dragListener = listener;
	}
	
	
	//--INTERNAL-METHODS----------------------------------------
	
	private void positionObjects() {
		// Lays out all three rows from the current canvas size and the natural text sizes; every
		// header element is centered vertically in headerHeight and shifted down 2 pixels, and
		// each image is centered in the widest slot of its group.
		Point canvasSize = getSize();
		// A temporary GC measures the four current strings and is disposed at once because it
		// holds an OS resource.
		GC tempSizeGC = new GC(this);
		Point extensionHeaderSize = tempSizeGC.stringExtent(extensionHeader.text);
		Point statusSize = tempSizeGC.stringExtent(status.text);
		Point callerIdSize = tempSizeGC.stringExtent(callerId.text);
		Point talkTimeSize = tempSizeGC.stringExtent(talkTime.text);
		tempSizeGC.dispose();
		
		// Slot sizes come from the widest and tallest image of each group, so toggled images of
		// different sizes do not move their neighbours.
		int largestSelectionButtonWidth = Math.max(SELECTED_IMAGE.getImageData().width, DESELECTED_IMAGE.getImageData().width);
		int largestSelectionButtonHeight = Math.max(SELECTED_IMAGE.getImageData().height, DESELECTED_IMAGE.getImageData().height);
		int largestStatusIconWidth = arrayMax(new int[] {STATUS_AVAILABLE_IMAGE.getImageData().width, STATUS_UNAVAILABLE_IMAGE.getImageData().width, STATUS_OUT_IMAGE.getImageData().width, STATUS_AVAILABLE_NOTE_IMAGE.getImageData().width, STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().width, STATUS_OUT_NOTE_IMAGE.getImageData().width});
		int largestStatusIconHeight = arrayMax(new int[] {STATUS_AVAILABLE_IMAGE.getImageData().height, STATUS_UNAVAILABLE_IMAGE.getImageData().height, STATUS_OUT_IMAGE.getImageData().height, STATUS_AVAILABLE_NOTE_IMAGE.getImageData().height, STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().height, STATUS_OUT_NOTE_IMAGE.getImageData().height});
		int largestHeaderButtonWidth = arrayMax(new int[] {CELL_PHONE_IMAGE.getImageData().width, VOICE_MAIL_IMAGE.getImageData().width, AGENT_ON_IMAGE.getImageData().width, AGENT_OFF_IMAGE.getImageData().width, DO_NOT_DISTURB_ON_IMAGE.getImageData().width, DO_NOT_DISTURB_OFF_IMAGE.getImageData().width});
		int largestHeaderButtonHeight = arrayMax(new int[] {CELL_PHONE_IMAGE.getImageData().height, VOICE_MAIL_IMAGE.getImageData().height, AGENT_ON_IMAGE.getImageData().height, AGENT_OFF_IMAGE.getImageData().height, DO_NOT_DISTURB_ON_IMAGE.getImageData().height, DO_NOT_DISTURB_OFF_IMAGE.getImageData().height});
		int largestActionBarButtonWidth = arrayMax(new int[] {HOLD_IMAGE.getImageData().width, PARK_IMAGE.getImageData().width, RECORD_ON_IMAGE.getImageData().width, RECORD_OFF_IMAGE.getImageData().width, HANGUP_IMAGE.getImageData().width, MUTED_IMAGE.getImageData().width, UNMUTED_IMAGE.getImageData().width});
		int largestActionBarButtonHeight = arrayMax(new int[] {HOLD_IMAGE.getImageData().height, PARK_IMAGE.getImageData().height, RECORD_ON_IMAGE.getImageData().height, RECORD_OFF_IMAGE.getImageData().height, HANGUP_IMAGE.getImageData().height, MUTED_IMAGE.getImageData().height,  UNMUTED_IMAGE.getImageData().height});
		
		// The header row is as tall as its tallest element, text included.
		int headerHeight = arrayMax(new int[] {
				largestSelectionButtonHeight, 
				largestStatusIconHeight, 
				largestHeaderButtonHeight, 
				extensionHeaderSize.y, 
				statusSize.y});
		
		if (background != null) {
			background.height = canvasSize.y;
			background.width = canvasSize.x;
		}
		
		if (selectedButton != null && deselectedButton != null) {
			// For example, with a 16-wide selected image and a 12-wide deselected one, the
			// deselected image is offset (16-12)/2 = 2 pixels so both share the same center.
			int xSelectedButtonModifier = (largestSelectionButtonWidth - selectedButton.width) / 2;
			int ySelectedButtonModifier = (headerHeight - selectedButton.height) / 2;
			selectedButton.x = SPACING + xSelectedButtonModifier;
			selectedButton.y = ySelectedButtonModifier + 2;
			int xDeselectedButtonModifier = (largestSelectionButtonWidth - deselectedButton.width) / 2;
			int yDeselectedButtonModifier = (headerHeight - deselectedButton.height) / 2;
			deselectedButton.x = SPACING + xDeselectedButtonModifier;
			deselectedButton.y = yDeselectedButtonModifier + 2;
		}
		
		if (statusAvailableIcon != null &&
				statusUnavailableIcon != null &&
				statusOutIcon != null) {
			int xAvailableIconModifier = (largestStatusIconWidth - statusAvailableIcon.width) / 2;
			int yAvailableIconModifier = (headerHeight - statusAvailableIcon.height) / 2;
			statusAvailableIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xAvailableIconModifier;
			statusAvailableIcon.y = yAvailableIconModifier + 2;
			int xUnavailableIconModifier = (largestStatusIconWidth - statusUnavailableIcon.width) / 2;
			int yUnavailableIconModifier = (headerHeight - statusUnavailableIcon.height) / 2;
			statusUnavailableIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xUnavailableIconModifier;
			statusUnavailableIcon.y = yUnavailableIconModifier + 2;
			int xOutIconModifier = (largestStatusIconWidth - statusOutIcon.width) / 2;
			int yOutIconModifier = (headerHeight - statusOutIcon.height) / 2;
			statusOutIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xOutIconModifier;
			statusOutIcon.y = yOutIconModifier + 2;
			int xAvailableNoteIconModifier = (largestStatusIconWidth - statusAvailableNoteIcon.width) / 2;
			int yAvailableNoteIconModifier = (headerHeight - statusAvailableNoteIcon.height) / 2;
			statusAvailableNoteIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xAvailableNoteIconModifier;
			statusAvailableNoteIcon.y = yAvailableNoteIconModifier + 2;
			int xUnavailableNoteIconModifier = (largestStatusIconWidth - statusUnavailableNoteIcon.width) / 2;
			int yUnavailableNoteIconModifier = (headerHeight - statusUnavailableNoteIcon.height) / 2;
			statusUnavailableNoteIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xUnavailableNoteIconModifier;
			statusUnavailableNoteIcon.y = yUnavailableNoteIconModifier + 2;
			int xOutNoteIconModifier = (largestStatusIconWidth - statusOutNoteIcon.width) / 2;
			int yOutNoteIconModifier = (headerHeight - statusOutNoteIcon.height) / 2;
			statusOutNoteIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xOutNoteIconModifier;
			statusOutNoteIcon.y = yOutNoteIconModifier + 2;
		}
		
		int topRowButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0);
		if (extensionHeader != null) {
			int yExtensionHeaderModifier = (headerHeight - extensionHeaderSize.y) / 2;
			// The header text absorbs all slack: it gets the canvas width minus the spacing, the
			// icons, the shown buttons and the status text's natural width, clamped at 0. For
			// example, a 300-wide canvas with two 16-wide buttons, 16-wide icons and a 40-wide
			// status gives 300-35-16-16-32-40 = 161.
			int availableHorizontalSpace = Math.max(canvasSize.x - 
					(SPACING * (5 + topRowButtons)) - largestSelectionButtonWidth - largestStatusIconWidth - (largestHeaderButtonWidth * topRowButtons) - 
					statusSize.x, 0);
			extensionHeader.x = (SPACING * 3) + largestSelectionButtonWidth + largestStatusIconWidth;
			extensionHeader.y = yExtensionHeaderModifier + 2;
			extensionHeader.width = availableHorizontalSpace;
			extensionHeader.height = extensionHeaderSize.y;
			extensionHeader.preferredWidth = extensionHeaderSize.x;
			extensionHeader.preferredHeight = extensionHeaderSize.y;
		}
		if (status != null) {
			int yStatusModifier = (headerHeight - statusSize.y) / 2;
			// With the header text sized as above, the status width works out to the status text's
			// natural width (40 in that example); only when the header box is clamped to 0 can the
			// status box fall below its natural width and be clipped.
			int availableHorizontalSpace = Math.max(canvasSize.x - 
					(SPACING * (5 + topRowButtons)) - largestSelectionButtonWidth - largestStatusIconWidth - (largestHeaderButtonWidth * topRowButtons) - 
					extensionHeader.width, 0);
			// Continuing the example, the header text starts at 15+32 = 47 and the status at
			// 20+32+161 = 213.
			status.x = (SPACING * 4) + largestSelectionButtonWidth + largestStatusIconWidth + extensionHeader.width;
			status.y = yStatusModifier + 2;
			status.width = availableHorizontalSpace;
			status.height = statusSize.y;
			status.preferredWidth = statusSize.x;
			status.preferredHeight = statusSize.y;
		}
		if (showCellPhone && cellPhoneButton != null) {
			int xCellPhoneButtonModifier = (largestHeaderButtonWidth - cellPhoneButton.width) / 2;
			int yCellPhoneButtonModifier = (headerHeight - cellPhoneButton.height) / 2;
			// The header buttons start after the status box; in the example the cell phone button
			// lands at 25+32+161+40 = 258.
			cellPhoneButton.x = (SPACING * 5) + largestSelectionButtonWidth + largestStatusIconWidth + extensionHeader.width + status.width + xCellPhoneButtonModifier;
			cellPhoneButton.y = yCellPhoneButtonModifier + 2;
		} else {
			// Hidden buttons are parked at the origin; their hit areas are empty anyway because
			// the area methods check the show flags.
			cellPhoneButton.x = 0;
			cellPhoneButton.y = 0;
		}
		if (showVoiceMail && voiceMailButton != null) {
			// Each header button moves right by one slot and one gap per shown button before it,
			// so a hidden button leaves no hole; in the example the voice mail button lands at
			// 30+32+161+40+16 = 279 and ends at 295, leaving one gap at the edge.
			int leadingButtons = (showCellPhone ? 1 : 0);
			int xVoiceMailButtonModifier = (largestHeaderButtonWidth - voiceMailButton.width) / 2;
			int yVoiceMailButtonModifier = (headerHeight - voiceMailButton.height) / 2;
			voiceMailButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + 
				xVoiceMailButtonModifier;
			voiceMailButton.y = yVoiceMailButtonModifier + 2;
		} else {
			voiceMailButton.x = 0;
			voiceMailButton.y = 0;
		}
		if (showAgent && agentOnButton != null && agentOffButton != null) {
			int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0);
			int xAgentOnButtonModifier = (largestHeaderButtonWidth - agentOnButton.width) / 2;
			int yAgentOnButtonModifier = (headerHeight - agentOnButton.height) / 2;
			agentOnButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + 
				xAgentOnButtonModifier;
			agentOnButton.y = yAgentOnButtonModifier + 2;
			int xAgentOffButtonModifier = (largestHeaderButtonWidth - agentOffButton.width) / 2;
			int yAgentOffButtonModifier = (headerHeight - agentOffButton.height) / 2;
			agentOffButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + 
				xAgentOffButtonModifier;
			agentOffButton.y = yAgentOffButtonModifier + 2;
		} else {
			agentOnButton.x = 0;
			agentOnButton.y = 0;
			agentOffButton.x = 0;
			agentOffButton.y = 0;
		}
		if (showDoNotDisturb && doNotDisturbOnButton != null && doNotDisturbOffButton != null) {
			int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0);
			int xDoNotDisturbOnButtonModifier = (largestHeaderButtonWidth - doNotDisturbOnButton.width) / 2;
			int yDoNotDisturbOnButtonModifier = (headerHeight - doNotDisturbOnButton.height) / 2;
			doNotDisturbOnButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + 
				xDoNotDisturbOnButtonModifier;
			doNotDisturbOnButton.y = yDoNotDisturbOnButtonModifier + 2;
			int xDoNotDisturbOffButtonModifier = (largestHeaderButtonWidth - doNotDisturbOffButton.width) / 2;
			int yDoNotDisturbOffButtonModifier = (headerHeight - doNotDisturbOffButton.height) / 2;
			doNotDisturbOffButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + 
				xDoNotDisturbOffButtonModifier;
			doNotDisturbOffButton.y = yDoNotDisturbOffButtonModifier + 2;
		} else {
			doNotDisturbOnButton.x = 0;
			doNotDisturbOnButton.y = 0;
			doNotDisturbOffButton.x = 0;
			doNotDisturbOffButton.y = 0;
		}
		
		if (callerId != null) {
			// Caller id gets all width left over after talk time's natural width and three gaps.
			// For example, a 300-wide canvas and 40-wide talk time give callerId 245 wide, with
			// talk time at 10+245 = 255, 40 wide.
			int availableHorozontalSpace = canvasSize.x - SPACING * 3 - talkTimeSize.x;
			callerId.x = SPACING;
			callerId.y = headerHeight + SPACING;
			callerId.width = Math.max(availableHorozontalSpace, 0);
			callerId.height = callerIdSize.y;
			callerId.preferredWidth = callerIdSize.x;
			callerId.preferredHeight = callerIdSize.y;
		}
		if (talkTime != null) {
			int availableHorozontalSpace = canvasSize.x - SPACING * 3 - callerId.width;
			talkTime.x = SPACING * 2 + callerId.width;
			talkTime.y = headerHeight + SPACING;
			talkTime.width = availableHorozontalSpace;
			talkTime.height = talkTimeSize.y;
			talkTime.preferredWidth = talkTimeSize.x;
			talkTime.preferredHeight = talkTimeSize.y;
		}
		
		if (showHold && holdButton != null) {
			int xHoldButtonModifier = (largestActionBarButtonWidth - holdButton.width) / 2;
			int yHoldButtonModifier = (largestActionBarButtonHeight - holdButton.height) / 2;
			holdButton.x =  SPACING + xHoldButtonModifier;
			// The action bar starts two gaps below the header and caller id rows and centers each
			// image in the tallest action button's height.
			holdButton.y = (2 * SPACING) + headerHeight + callerId.height + yHoldButtonModifier;
		} else {
			holdButton.x = 0;
			holdButton.y = 0;
		}
		if (showPark && parkButton != null) {
			int leadingButtons = (showHold ? 1 : 0);
			int xParkButtonModifier = (largestActionBarButtonWidth - parkButton.width) / 2;
			int yParkButtonModifier = (largestActionBarButtonHeight - parkButton.height) / 2;
			// Bottom-row x positions step by one gap plus one slot per shown button before this
			// one; with 20-wide slots and all buttons shown, hold, park and record sit at 5, 30
			// and 55.
			parkButton.x = (SPACING * (1 + leadingButtons)) + (largestActionBarButtonWidth * leadingButtons) + xParkButtonModifier;
			parkButton.y = (2 * SPACING) + headerHeight + callerId.height + yParkButtonModifier;
		} else {
			parkButton.x = 0;
			parkButton.y = 0;
		}
		if (showRecord && recordOnButton != null && recordOffButton != null) {
			int leadingButtons = (showHold ? 1 : 0) + (showPark ? 1 : 0);
			int xRecordOnButtonModifier = (largestActionBarButtonWidth - recordOnButton.width) / 2;
			int yRecordOnButtonModifier = (largestActionBarButtonHeight - recordOnButton.height) / 2;
			recordOnButton.x = (SPACING * (1 + leadingButtons)) + (largestActionBarButtonWidth * leadingButtons) + xRecordOnButtonModifier;
			recordOnButton.y = (2 * SPACING) + headerHeight + callerId.height + yRecordOnButtonModifier;
			int xRecordOffButtonModifier = (largestActionBarButtonWidth - recordOffButton.width) / 2;
			int yRecordOffButtonModifier = (largestActionBarButtonHeight - recordOffButton.height) / 2;
			recordOffButton.x = (SPACING * (1 + leadingButtons)) + (largestActionBarButtonWidth * leadingButtons) + xRecordOffButtonModifier;
			recordOffButton.y = (2 * SPACING) + headerHeight + callerId.height + yRecordOffButtonModifier;
		} else {
			recordOffButton.x = 0;
			recordOffButton.y = 0;
		}
		if (showHangup && hangupButton != null) {
			int leadingButtons = (showHold ? 1 : 0) + (showPark ? 1 : 0) + (showRecord ? 1 : 0);
			int xHangupButtonModifier = (largestActionBarButtonWidth - hangupButton.width) / 2;
			int yHangupButtonModifier = (largestActionBarButtonHeight - hangupButton.height) / 2;
			hangupButton.x = (SPACING * (1 + leadingButtons)) + (largestActionBarButtonWidth * leadingButtons) + xHangupButtonModifier;
			hangupButton.y = (2 * SPACING) + headerHeight + callerId.height + yHangupButtonModifier;
		} else {
			hangupButton.x = 0;
			hangupButton.y = 0;
		}
		if (showMute && mutedButton != null && unmutedButton != null) {
			int leadingButtons = (showHold ? 1 : 0) + (showPark ? 1 : 0) + (showRecord ? 1 : 0) + (showHangup ? 1 : 0);
			int xMutedButtonModifier = (largestActionBarButtonWidth - mutedButton.width) / 2;
			int yMutedButtonModifier = (largestActionBarButtonHeight - mutedButton.height) / 2;
			mutedButton.x = (SPACING * (1 + leadingButtons)) + (largestActionBarButtonWidth * leadingButtons) + xMutedButtonModifier;
			mutedButton.y = (2 * SPACING) + headerHeight + callerId.height + yMutedButtonModifier;
			int xUnmutedButtonModifier = (largestActionBarButtonWidth - unmutedButton.width) / 2;
			int yUnmutedButtonModifier = (largestActionBarButtonHeight - unmutedButton.height) / 2;
			unmutedButton.x = (SPACING * (1 + leadingButtons)) + (largestActionBarButtonWidth * leadingButtons) + xUnmutedButtonModifier;
			unmutedButton.y = (2 * SPACING) + headerHeight + callerId.height + yUnmutedButtonModifier;
		} else {
			mutedButton.x = 0;
			mutedButton.y = 0;
			unmutedButton.x = 0;
			unmutedButton.y = 0;
		}
	}

	/**
	 * Returns the largest element; t[0] is read unconditionally, so the array must not be empty,
	 * and every caller here passes at least five values.
	 */
	private static int arrayMax (int[] t) {
	  int max = t[0];
	  for (int i = 1; i < t.length; i ++) {
	    if (t[i] > max) {
	    	max = t[i];
	    }
	  }
	  return max;
	}
	
	/**
	 * Each area method returns the current image's rectangle from the last positionObjects run, or
	 * an empty rectangle, which Rectangle.contains never matches, when the button is hidden.
	 */
	private Rectangle getSelectedButtonArea() {
		Rectangle selectedImageArea = new Rectangle(0, 0, 0, 0);
		if (selectedButton != null && deselectedButton != null) {
			// Follows the image now shown, since the selected and deselected images may differ in
			// size.
			ImageDrawObject currentSelectedButton = selected ? selectedButton : deselectedButton;
			selectedImageArea = new Rectangle(currentSelectedButton.x, currentSelectedButton.y, currentSelectedButton.width, currentSelectedButton.height);
		}
		return selectedImageArea;
	}
	private Rectangle getCellPhoneButtonArea() {
		Rectangle cellPhoneImageArea = new Rectangle(0, 0, 0, 0);
		if (showCellPhone && cellPhoneButton != null) {
			cellPhoneImageArea = new Rectangle(cellPhoneButton.x, cellPhoneButton.y, cellPhoneButton.width, cellPhoneButton.height);
		}
		return cellPhoneImageArea;
	}
	private Rectangle getVoiceMailButtonArea() {
		Rectangle voiceMailImageArea = new Rectangle(0, 0, 0, 0);
		if (showVoiceMail && voiceMailButton != null) {
			voiceMailImageArea = new Rectangle(voiceMailButton.x, voiceMailButton.y, voiceMailButton.width, voiceMailButton.height);
		}
		return voiceMailImageArea;
	}
	private Rectangle getAgentButtonArea() {
		Rectangle agentImageArea = new Rectangle(0, 0, 0, 0);
		if (showAgent && agentOnButton != null && agentOffButton != null) {
			// The agent hit area matches whichever of the on and off images agentOn selects.
			ImageDrawObject currentAgentButton = agentOn ? agentOnButton : agentOffButton;
			agentImageArea = new Rectangle(currentAgentButton.x, currentAgentButton.y, currentAgentButton.width, currentAgentButton.height);
		}
		return agentImageArea;
	}
	private Rectangle getDoNotDisturbButtonArea() {
		Rectangle doNotDisturbImageArea = new Rectangle(0, 0, 0, 0);
		if (showDoNotDisturb && doNotDisturbOnButton != null && doNotDisturbOffButton != null) {
			// The do-not-disturb hit area matches the image chosen by doNotDisturbOn, not by
			// doNotDisturb.
			ImageDrawObject currentDoNotDisturbButton = doNotDisturbOn ? doNotDisturbOnButton : doNotDisturbOffButton;
			doNotDisturbImageArea = new Rectangle(currentDoNotDisturbButton.x, currentDoNotDisturbButton.y, currentDoNotDisturbButton.width, currentDoNotDisturbButton.height);
		}
		return doNotDisturbImageArea;
	}
	
	private Rectangle getHoldButtonArea() {
		Rectangle holdButtonArea = new Rectangle(0, 0, 0, 0);
		if (showHold && holdButton != null) {
			holdButtonArea = new Rectangle(holdButton.x, holdButton.y, holdButton.width, holdButton.height);
		}
		return holdButtonArea;
	}
	private Rectangle getParkButtonArea() {
		Rectangle parkButtonArea = new Rectangle(0, 0, 0, 0);
		if (showPark && parkButton != null) {
			parkButtonArea = new Rectangle(parkButton.x, parkButton.y, parkButton.width, parkButton.height);
		}
		return parkButtonArea;
	}
	private Rectangle getRecordButtonArea() {
		Rectangle recordButtonArea = new Rectangle(0, 0, 0, 0);
		if (showRecord && recordOnButton != null && recordOffButton != null) {
			ImageDrawObject currentRecordButton = recordOn ? recordOnButton : recordOffButton;
			recordButtonArea = new Rectangle(currentRecordButton.x, currentRecordButton.y, currentRecordButton.width, currentRecordButton.height);
		}
		return recordButtonArea;
	}
	private Rectangle getHangupButtonArea() {
		Rectangle hangupButtonArea = new Rectangle(0, 0, 0, 0);
		if (showHangup && hangupButton != null) {
			hangupButtonArea = new Rectangle(hangupButton.x, hangupButton.y, hangupButton.width, hangupButton.height);
		}
		return hangupButtonArea;
	}
	private Rectangle getMuteButtonArea() {
		Rectangle muteButtonArea = new Rectangle(0, 0, 0, 0);
		if (showMute && mutedButton != null && unmutedButton != null) {
			// The mute hit area follows mutedOn, matching the image paintControl draws.
			ImageDrawObject currentRecordButton = mutedOn ? mutedButton : unmutedButton;
			muteButtonArea = new Rectangle(currentRecordButton.x, currentRecordButton.y, currentRecordButton.width, currentRecordButton.height);
		}
		return muteButtonArea;
	}
	/**
	 * Spans the full width from the top edge down to the tallest header element's height, which
	 * dragStart uses to tell extension drags from call drags. Hidden header buttons still count,
	 * and the 2-pixel top offset positionObjects adds is not included.
	 */
	public Rectangle getHeaderArea() {
		Point boxSize = getSize();
		int headerHeight = arrayMax(new int[] {
				selectedButton.height, 
				deselectedButton.height, 
				statusAvailableIcon.height, 
				statusUnavailableIcon.height,
				statusOutIcon.height,
				statusAvailableNoteIcon.height, 
				statusUnavailableNoteIcon.height,
				statusOutNoteIcon.height,
				extensionHeader.height, 
				status.height, 
				cellPhoneButton.height,
				voiceMailButton.height,
				agentOnButton.height,
				agentOffButton.height,
				doNotDisturbOnButton.height,
				doNotDisturbOffButton.height});
		return new Rectangle(0, 0, boxSize.x, headerHeight);
	}
	
	//--INNER-CLASSES-------------------------------------------
	
	public enum Status {
		/**
		 * OUT and LOGGED_OFF share the same icons; LOGGED_OFF also greys the header and status
		 * text.
		 */
		AVAILABLE, 
		UNAVAILABLE, 
		OUT,
		LOGGED_OFF
	}
	
	/**
	 * Passed to click listeners with the mouse position in control coordinates and the box as
	 * source.
	 */
	public class ButtonClickedEvent extends EventObject {
		
		public int x = 0;
		public int y = 0;
		
		public ButtonClickedEvent(Object source, int x, int y) {
			super(source);
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Carries a source and a control-relative point in the same shape as ButtonClickedEvent.
	 */
	public class ButtonDoubleClickedEvent extends EventObject {
		
		public int x = 0;
		public int y = 0;
		
		public ButtonDoubleClickedEvent(Object source, int x, int y) {
			super(source);
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * A drag listener fills data with the Call or Extension to drag; headerDrag tells it which of
	 * the two is wanted, and x, y are the point dragStart tests against the header area.
	 */
	public class DragEvent extends EventObject {
		public int x = 0;
		public int y = 0;
		public boolean headerDrag = false;
		public Object data = null;
		
		public DragEvent(Object source, int x, int y, boolean headerDrag) {
			super(source);
			this.x = x;
			this.y = y;
			this.headerDrag = headerDrag;
		}
	}
	
	/**
	 * Implementations must provide all ten callbacks, one per button; only the one matching the
	 * clicked area is called.
	 */
	public interface ButtonClickedListener extends EventListener {
		public void selectedButtonClicked(final ButtonClickedEvent event);
		public void agentButtonClicked(final ButtonClickedEvent event);
		public void doNotDisturbButtonClicked(final ButtonClickedEvent event);
		public void holdButtonClicked(final ButtonClickedEvent event);
		public void parkButtonClicked(final ButtonClickedEvent event);
		public void recordButtonClicked(final ButtonClickedEvent event);
		public void hangupButtonClicked(final ButtonClickedEvent event);
		public void muteButtonClicked(final ButtonClickedEvent event);
		public void cellPhoneButtonClicked(final ButtonClickedEvent event);
		public void voiceMailButtonClicked(final ButtonClickedEvent event);
	}
	
	/**
	 * setData should place a Call or Extension in event.data, or leave it null so the drag carries
	 * nothing and shows no image.
	 */
	public interface DragListener extends EventListener {
		public void setData(final DragEvent event);
	}
	
	/**
	 * Holds the drop in display coordinates along with SWT's data, transfer type and operation
	 * detail, so listeners can check what kind of item arrived.
	 */
	public class DropEvent extends EventObject {
		
		public int x = 0;
		public int y = 0;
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
	
	/**
	 * The drop method called depends only on whether the drop landed on the cell phone button, the
	 * voice mail button or anywhere else.
	 */
	public interface DropListener extends EventListener {
		public void dropOnExtension(final DropEvent event);
		public void dropOnVoiceMail(final DropEvent event);
		public void dropOnCellPhone(final DropEvent event);
	}
	
	/**
	 * width and height are the clip box assigned by the layout, while preferredWidth and
	 * preferredHeight are the string's natural extent used by computeSize.
	 */
	private class TextDrawObject {
		public String text = null;
		public int x = 0;
		public int y = 0;
		public int width = 0;
		public int height = 0;
		public int preferredWidth = 0;
		public int preferredHeight = 0;
		
		public TextDrawObject(String text, int x, int y, int width, int height, int preferredWidth, int preferredHeight) {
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
	 * Width and height are read from the image once at construction, so the image must not be null
	 * and later changes to it are not picked up; x and y are set by positionObjects.
	 */
	private class ImageDrawObject {
		public Image image = null;
		public int x = 0;
		public int y = 0;
		public int width = 0;
		public int height = 0;
		
		public ImageDrawObject(Image image, int x, int y) {
			this.image = image;
			this.x = x;
			this.y = y;
			this.width = image.getImageData().width;
			this.height = image.getImageData().height;
		}
	}
	
	/**
	 * Color is the bottom color of the vertical gradient; width and height are set to the canvas
	 * size on every layout.
	 */
	private class GradientDrawObject {
		public Color color = null;
		public int width = 0;
		public int height = 0;
		
		public GradientDrawObject(Color color, int width, int height) {
			this.color = color;
			this.width = width;
			this.height = height;
		}
	}
}
