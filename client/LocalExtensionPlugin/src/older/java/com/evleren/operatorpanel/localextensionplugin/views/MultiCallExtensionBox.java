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

@SuppressWarnings("unused")
public class MultiCallExtensionBox extends Canvas {
	private GradientDrawObject headerBackground = null;
	private TextDrawObject extensionHeader = null;
	private TextDrawObject status = null;
	private ImageDrawObject selectedButton = null;
	private ImageDrawObject deselectedButton = null;
	private ImageDrawObject cellPhoneButton = null;
	private ImageDrawObject voiceMailButton = null;
	private ImageDrawObject agentOnButton = null;
	private ImageDrawObject agentOffButton = null;
	private ImageDrawObject doNotDisturbOnButton = null;
	private ImageDrawObject doNotDisturbOffButton = null;
	private ImageDrawObject statusAvailableIcon = null;
	private ImageDrawObject statusUnavailableIcon = null;
	private ImageDrawObject statusOutIcon = null;
	private ImageDrawObject statusAvailableNoteIcon = null;
	private ImageDrawObject statusUnavailableNoteIcon = null;
	private ImageDrawObject statusOutNoteIcon = null;
	private ImageDrawObject upArrowOnButton = null;
	private ImageDrawObject upArrowOffButton = null;
	private ImageDrawObject downArrowOnButton = null;
	private ImageDrawObject downArrowOffButton = null;
	/**
	 * Rebuilt by every layout.
	 */
	private Rectangle callBox = null;
	private Status statusType = null;
	private boolean doNotDisturb = false;
	private boolean noteSet = false;
	private boolean selected = false;
	private boolean agentOn = false;
	private boolean doNotDisturbOn = false;
	/**
	 * Recomputed by every layout; these initial values last only until the first paint or size
	 * query.
	 */
	private boolean upArrowOn = true;
	private boolean downArrowOn = false;
	/**
	 * Index in calls of the first visible row; calls are kept newest first.
	 */
	private int callPosition = 0;
	private boolean showCellPhone = false;
	private boolean showVoiceMail = false;
	private boolean showAgent = false;
	private boolean showDoNotDisturb = false;
	private boolean showHold = false;
	private boolean showPark = false;
	private boolean showRecord = false;
	private boolean showHangup = false;
	private boolean showMute = false;
	private Vector<CallDrawObject> calls = null;
	/**
	 * These shared colors are built with the display of the thread that first loads this class, so
	 * that must be the UI thread. They and the images below are static, shared by every box, and
	 * no box disposes them.
	 */
	private static Color WHITE = new Color(Display.getCurrent(), 255, 255, 255);
	private static Color BLACK = new Color(Display.getCurrent(), 0, 0, 0);
	private static Color GREY = new Color(Display.getCurrent(), 236, 236, 236);
	private static Color DARK_GREY = new Color(Display.getCurrent(), 150, 150, 150);
	private static Color BLUE = new Color(Display.getCurrent(), 119, 136, 204);
	private static Color RED = new Color(Display.getCurrent(), 255, 0, 0);
	private static Image SELECTED_IMAGE = ImageBank.getImage("selected");
	private static Image DESELECTED_IMAGE = ImageBank.getImage("deselected");
	private static Image STATUS_AVAILABLE_IMAGE = ImageBank.getImage("userAvailable");
	private static Image STATUS_UNAVAILABLE_IMAGE = ImageBank.getImage("userUnavailable");
	private static Image STATUS_OUT_IMAGE = ImageBank.getImage("userAway");
	private static Image STATUS_AVAILABLE_NOTE_IMAGE = ImageBank.getImage("userAvailableNote");
	private static Image STATUS_UNAVAILABLE_NOTE_IMAGE = ImageBank.getImage("userUnavailableNote");
	private static Image STATUS_OUT_NOTE_IMAGE = ImageBank.getImage("userAwayNote");
	private static Image AGENT_OFF_IMAGE = ImageBank.getImage("agentOff");
	private static Image AGENT_ON_IMAGE = ImageBank.getImage("agentOn");
	private static Image DO_NOT_DISTURB_OFF_IMAGE = ImageBank.getImage("doNotDisturbOff");
	private static Image DO_NOT_DISTURB_ON_IMAGE = ImageBank.getImage("doNotDisturbOn");
	private static Image HOLD_IMAGE = ImageBank.getImage("hold");
	private static Image PARK_IMAGE = ImageBank.getImage("park");
	private static Image CELL_PHONE_IMAGE = ImageBank.getImage("cellPhone");
	private static Image RECORD_OFF_IMAGE = ImageBank.getImage("recordOff");
	private static Image RECORD_ON_IMAGE = ImageBank.getImage("recordOn");
	private static Image VOICE_MAIL_IMAGE = ImageBank.getImage("voiceMail");
	private static Image UP_ARROW_ON_IMAGE = ImageBank.getImage("upArrowOn");
	private static Image UP_ARROW_OFF_IMAGE = ImageBank.getImage("upArrowOff");
	private static Image DOWN_ARROW_ON_IMAGE = ImageBank.getImage("downArrowOn");
	private static Image DOWN_ARROW_OFF_IMAGE = ImageBank.getImage("downArrowOff");
	private static Image HANGUP_IMAGE = ImageBank.getImage("hangup");
	private static Image MUTED_IMAGE = ImageBank.getImage("muted");
	private static Image UNMUTED_IMAGE = ImageBank.getImage("unmuted");
	private static Image MOUSE_OVER_IMAGE = ImageBank.getImage("buttonHoverOverlay");
	private static Image MOUSE_OVER_PUSHED_IMAGE = ImageBank.getImage("buttonPushOverlay");
	/**
	 * Gap in pixels between neighbouring elements.
	 */
	private static int SPACING = 5;
	/**
	 * Amount subtracted from each color channel when a gradient is highlighted.
	 */
	private static int highlightModifier = 50;
	private boolean highlighted = false;
	private boolean cellPhoneButtonHighlighted = false;
	private boolean voiceMailButtonHighlighted = false;
	private boolean agentButtonHighlighted = false;
	private boolean doNotDisturbButtonHighlighted = false;
	private boolean selectedOriginatingExtensionButtonHighlighted = false;
	private boolean cellPhoneButtonPushed = false;
	private boolean voiceMailButtonPushed = false;
	private boolean agentButtonPushed = false;
	private boolean doNotDisturbButtonPushed = false;
	private boolean selectedOriginatingExtensionButtonPushed = false;
	private String emailToolTipValue = "";
	private String cellPhoneToolTipValue = "";
	private Vector<ButtonClickedListener> buttonClickedListeners = new Vector<ButtonClickedListener>();
	private Vector<DropListener> dropListeners = new Vector<DropListener>();
	private DragListener dragListener = null;
	private DragSource dragSource = null;
	
	/**
	 * Constructor for MultiCallExtensionBox.
	 * 
	 * @param parent the parent control
	 * @param style  the style of the object
	 */
	public MultiCallExtensionBox(final Composite parent, int style) {
		// With NO_BACKGROUND, paintControl must cover the whole canvas, which is why it fills both
		// the header and the grey body on every paint. DOUBLE_BUFFERED keeps those full repaints
		// from flickering.
		super(parent, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		headerBackground = new GradientDrawObject(WHITE, 0, 0);
		calls = new Vector<CallDrawObject>();
		
		GC gc = new GC(this);
		// Extent of empty text: zero width and one line of the current font. It is the starting
		// size of both text objects until the first layout replaces it.
		Point defaultTextSize = gc.stringExtent("");
		gc.dispose();
		
		extensionHeader = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y);
		status = new TextDrawObject("", 0, 0, defaultTextSize.x, defaultTextSize.y, defaultTextSize.x, defaultTextSize.y);
		callBox = new Rectangle(0, 0, 0, 0);
		selectedButton = new ImageDrawObject(SELECTED_IMAGE, 0, 0);
		deselectedButton = new ImageDrawObject(DESELECTED_IMAGE, 0, 0);
		cellPhoneButton = new ImageDrawObject(CELL_PHONE_IMAGE, 0, 0);
		voiceMailButton = new ImageDrawObject(VOICE_MAIL_IMAGE, 0, 0);
		agentOnButton = new ImageDrawObject(AGENT_ON_IMAGE, 0, 0);
		agentOffButton = new ImageDrawObject(AGENT_OFF_IMAGE, 0, 0);
		doNotDisturbOnButton = new ImageDrawObject(DO_NOT_DISTURB_ON_IMAGE, 0, 0);
		doNotDisturbOffButton = new ImageDrawObject(DO_NOT_DISTURB_OFF_IMAGE, 0, 0);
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
		// Starts logged off, so the header text is grey until a status is set.
		statusType = Status.LOGGED_OFF;
		
		// Automatic drag detection is off so that a press is first handled as a click; the mouse
		// down handler starts the drag check itself.
		setDragDetect(false);
		
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				MultiCallExtensionBox.this.widgetDisposed(e);
			}
		});
		this.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				MultiCallExtensionBox.this.paintControl(e);
			}
	    });
		
		// Row highlighting only; the second move listener below handles buttons and tooltips. This
		// one redraws on every move.
		this.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent event) {
				Enumeration<CallDrawObject> e = calls.elements();
				while (e.hasMoreElements()) {
					CallDrawObject call = e.nextElement();
					call.highlighted = getCallArea(call).contains(event.x, event.y);
				}
				redraw();
			}
		});
		
		this.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				// Only the left button acts. Header buttons are tested before the arrows, and the
				// arrows before the call rows; the first hit wins.
				if (event.button == 1) {
					if (getSelectedButtonArea().contains(event.x, event.y)) {
						// The listeners run before the pushed flag is set. The flag only changes
						// the drawn overlay.
						clickOnSelectedButton(event);
						selectedOriginatingExtensionButtonPushed = true;
					} else if (getAgentButtonArea().contains(event.x, event.y)) {
						clickOnAgentButton(event);
						agentButtonPushed = true;
					} else if (getDoNotDisturbButtonArea().contains(event.x, event.y)) {
						clickOnDoNotDisturbButton(event);
						doNotDisturbButtonPushed = true;
					} else if (getCellPhoneButtonArea().contains(event.x, event.y)) {
						clickOnCellPhoneButton(event);
						cellPhoneButtonPushed = true;
					} else if (getVoiceMailButtonArea().contains(event.x, event.y)) {
						clickOnVoiceMailButton(event);
						voiceMailButtonPushed = true;
					} else if (getUpArrowArea().contains(event.x, event.y)) {
						// upArrowOn is true only when the last layout skipped index 0, which means
						// callPosition was at least 1, so this never goes below 0.
						if (upArrowOn) {
							callPosition--;
							redraw();
						}
					} else if (getDownArrowArea().contains(event.x, event.y)) {
						// downArrowOn is true only when a call lies past the three visible rows,
						// so after this step the window still ends at or before the last call.
						if (downArrowOn) {
							callPosition++;
							redraw();
						}
					} else {
						Enumeration<CallDrawObject> e = calls.elements();
						while (e.hasMoreElements()) {
							CallDrawObject call = e.nextElement();
							// Stops at the first call with a button under the pointer.
							if (getCallHoldButtonArea(call).contains(event.x, event.y)) {
								clickOnHoldButton(call.id, event);
								call.holdButtonPushed = true;
								break;
							} else if (getCallParkButtonArea(call).contains(event.x, event.y)) {
								clickOnParkButton(call.id, event);
								call.parkButtonPushed = true;
								break;
							} else if (getCallRecordButtonArea(call).contains(event.x, event.y)) {
								clickOnRecordButton(call.id, event);
								call.recordButtonPushed = true;
								break;
							} else if (getCallHangupButtonArea(call).contains(event.x, event.y)) {
								clickOnHangupButton(call.id, event);
								call.hangupButtonPushed = true;
								break;
							} else if (getCallMuteButtonArea(call).contains(event.x, event.y)) {
								clickOnMuteButton(call.id, event);
								call.muteButtonPushed = true;
								break;
							}
						}
					}
				}
				
				// Posted to run after this handler returns, so the click listeners and the pushed
				// state are settled before drag tracking begins. This runs for every mouse button,
				// not only button 1.
				getDisplay().asyncExec(new Runnable() {
					public void run() {
						dragDetect(event);
					}
				});
				redraw();
			}
			
			// Any release clears every pushed flag, even when the press landed elsewhere.
			public void mouseUp(MouseEvent event) {
				selectedOriginatingExtensionButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				
				Enumeration<CallDrawObject> e = calls.elements();
				while (e.hasMoreElements()) {
					CallDrawObject call = e.nextElement();
					
					call.holdButtonPushed = false;
					call.parkButtonPushed = false;
					call.recordButtonPushed = false;
					call.hangupButtonPushed = false;
					call.muteButtonPushed = false;
				}
				redraw();
			}
		});
		
		this.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent event) {
				setToolTipText("");
				highlighted = true;
				redraw();
			}
			
			// Leaving the control clears every hover and pushed flag so no overlay stays drawn.
			public void mouseExit(MouseEvent event) {
				selectedOriginatingExtensionButtonHighlighted = false;
				cellPhoneButtonHighlighted = false;
				voiceMailButtonHighlighted = false;
				agentButtonHighlighted = false;
				doNotDisturbButtonHighlighted = false;
				selectedOriginatingExtensionButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				
				Enumeration<CallDrawObject> e = calls.elements();
				while (e.hasMoreElements()) {
					CallDrawObject call = e.nextElement();
					
					call.holdButtonHighlighted = false;
					call.parkButtonHighlighted = false;
					call.recordButtonHighlighted = false;
					call.hangupButtonHighlighted = false;
					call.muteButtonHighlighted = false;
					call.holdButtonPushed = false;
					call.parkButtonPushed = false;
					call.recordButtonPushed = false;
					call.hangupButtonPushed = false;
					call.muteButtonPushed = false;
				}
				
				setToolTipText("");
				highlighted = false;
				redraw();
			}
		});
		
		// Header highlight flags and the tooltip are pushed to the widget only when a flag
		// actually changes, so the tooltip is not reset on every move.
		this.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent event) {
				boolean cellPhoneButtonHighlightedTemp = false;
				boolean voiceMailButtonHighlightedTemp = false;
				boolean agentButtonHighlightedTemp = false;
				boolean doNotDisturbButtonHighlightedTemp = false;
				boolean selectedOriginatingExtensionButtonHighlightedTemp = false;
				String toolTip = "";
				boolean hoverFound = false;
				
				if (getCellPhoneButtonArea().contains(event.x, event.y)) {
					cellPhoneButtonHighlightedTemp = true;
					// The configured value is appended in parentheses only when one is set.
					toolTip = Messages.LocalExtensionMultiCallBox_cell_phone_tooltip + (!cellPhoneToolTipValue.isEmpty() ?
							" (" + cellPhoneToolTipValue + ")" : "");
				} else if (getVoiceMailButtonArea().contains(event.x, event.y)) {
					voiceMailButtonHighlightedTemp = true;
					toolTip = Messages.LocalExtensionMultiCallBox_voice_mail_tooltip;
				} else if (getAgentButtonArea().contains(event.x, event.y)) {
					agentButtonHighlightedTemp = true;
					toolTip = agentOn ?
							Messages.LocalExtensionMultiCallBox_log_off_agent_tooltip :
								Messages.LocalExtensionMultiCallBox_log_in_agent_tooltip;
				} else if (getDoNotDisturbButtonArea().contains(event.x, event.y)) {
					doNotDisturbButtonHighlightedTemp = true;
					toolTip = doNotDisturbOn ?
						Messages.LocalExtensionSingleCallBox_turn_off_do_not_disturb_tooltip :
							Messages.LocalExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
				} else if (!getSelectedButtonArea().contains(event.x, event.y)) {
					Enumeration<CallDrawObject> e = calls.elements();
					while (e.hasMoreElements()) {
						CallDrawObject call = e.nextElement();
						
						boolean holdButtonHighlightedTemp = false;
						boolean parkButtonHighlightedTemp = false;
						boolean recordButtonHighlightedTemp = false;
						boolean hangupButtonHighlightedTemp = false;
						boolean muteButtonHighlightedTemp = false;
						
						if (getCallHoldButtonArea(call).contains(event.x, event.y)) {
							holdButtonHighlightedTemp = true;
							hoverFound = true;
							toolTip = Messages.LocalExtensionSingleCallBox_hold_tooltip;
						} else if (getCallParkButtonArea(call).contains(event.x, event.y)) {
							parkButtonHighlightedTemp = true;
							hoverFound = true;
							toolTip = Messages.LocalExtensionSingleCallBox_park_tooltip;
						} else if (getCallRecordButtonArea(call).contains(event.x, event.y)) {
							recordButtonHighlightedTemp = true;
							hoverFound = true;
							toolTip = Messages.LocalExtensionSingleCallBox_record_tooltip;
						} else if (getCallHangupButtonArea(call).contains(event.x, event.y)) {
							hangupButtonHighlightedTemp = true;
							hoverFound = true;
							toolTip = Messages.LocalExtensionSingleCallBox_hangup_tooltip;
						} else if (getCallMuteButtonArea(call).contains(event.x, event.y)) {
							muteButtonHighlightedTemp = true;
							hoverFound = true;
							toolTip = call.mutedOn ? Messages.LocalExtensionSingleCallBox_unmute_tooltip : Messages.LocalExtensionSingleCallBox_mute_tooltip;
						}
						// Stops at the first call whose button highlight changed. That call's
						// flags, the tooltip and a redraw are updated together.
						if ((holdButtonHighlightedTemp != call.holdButtonHighlighted)
							|| (parkButtonHighlightedTemp != call.parkButtonHighlighted)
							|| (recordButtonHighlightedTemp != call.recordButtonHighlighted)
							|| (hangupButtonHighlightedTemp != call.hangupButtonHighlighted)
							|| (muteButtonHighlightedTemp != call.muteButtonHighlighted)) {
							call.holdButtonHighlighted = holdButtonHighlightedTemp;
							call.parkButtonHighlighted = parkButtonHighlightedTemp;
							call.recordButtonHighlighted = recordButtonHighlightedTemp;
							call.hangupButtonHighlighted = hangupButtonHighlightedTemp;
							call.muteButtonHighlighted = muteButtonHighlightedTemp;
							setToolTipText(toolTip);
							redraw();
							break;
						}
					}
					// When the pointer is over no call button, any tooltip left from one is
					// cleared.
					if (!hoverFound) {
						setToolTipText("");
					}
				} else {
					selectedOriginatingExtensionButtonHighlightedTemp = true;
					toolTip = Messages.LocalExtensionMultiCallBox_set_as_originating_extension_tooltip;
				}
				if ((cellPhoneButtonHighlightedTemp != cellPhoneButtonHighlighted)
					|| (voiceMailButtonHighlightedTemp != voiceMailButtonHighlighted)
					|| (agentButtonHighlightedTemp != agentButtonHighlighted)
					|| (doNotDisturbButtonHighlightedTemp != doNotDisturbButtonHighlighted)
					|| (selectedOriginatingExtensionButtonHighlightedTemp != selectedOriginatingExtensionButtonHighlighted)) {
					cellPhoneButtonHighlighted = cellPhoneButtonHighlightedTemp;
					voiceMailButtonHighlighted = voiceMailButtonHighlightedTemp;
					agentButtonHighlighted = agentButtonHighlightedTemp;
					doNotDisturbButtonHighlighted = doNotDisturbButtonHighlightedTemp;
					selectedOriginatingExtensionButtonHighlighted = selectedOriginatingExtensionButtonHighlightedTemp;
					setToolTipText(toolTip);
					redraw();
				}	
			}
		});
		
		// Accepts only move drops, and only the six transfer types listed.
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
			// Highlights the header while a drag is over the box, as mouseEnter does for the
			// pointer.
			public void dragEnter(DropTargetEvent event) {
				highlighted = true;
				redraw();
			}
			
			// Mirrors mouseExit for a drag that leaves the control.
			public void dragLeave(DropTargetEvent event) {
				selectedOriginatingExtensionButtonHighlighted = false;
				cellPhoneButtonHighlighted = false;
				voiceMailButtonHighlighted = false;
				agentButtonHighlighted = false;
				doNotDisturbButtonHighlighted = false;
				selectedOriginatingExtensionButtonPushed = false;
				agentButtonPushed = false;
				doNotDisturbButtonPushed = false;
				cellPhoneButtonPushed = false;
				voiceMailButtonPushed = false;
				
				Enumeration<CallDrawObject> e = calls.elements();
				while (e.hasMoreElements()) {
					CallDrawObject call = e.nextElement();
					
					call.holdButtonHighlighted = false;
					call.parkButtonHighlighted = false;
					call.recordButtonHighlighted = false;
					call.hangupButtonHighlighted = false;
					call.muteButtonHighlighted = false;
					call.holdButtonPushed = false;
					call.parkButtonPushed = false;
					call.recordButtonPushed = false;
					call.hangupButtonPushed = false;
					call.muteButtonPushed = false;
				}
				
				highlighted = false;
				redraw();
			}
			
			public void dragOver(DropTargetEvent event) {
				// DropTargetEvent coordinates are relative to the display, so they are converted
				// to control coordinates before hit testing against the layout.
				Point localPoint = toControl(event.x, event.y);
				
				boolean cellPhoneButtonHighlightedTemp = false;
				boolean voiceMailButtonHighlightedTemp = false;
				boolean agentButtonHighlightedTemp = false;
				boolean doNotDisturbButtonHighlightedTemp = false;
				boolean selectedOriginatingExtensionButtonHighlightedTemp = false;
				
				if (getCellPhoneButtonArea().contains(localPoint.x, localPoint.y)) {
					cellPhoneButtonHighlightedTemp = true;					
				} else if (getVoiceMailButtonArea().contains(localPoint.x, localPoint.y)) {
					voiceMailButtonHighlightedTemp = true;
				} else if (getAgentButtonArea().contains(localPoint.x, localPoint.y)) {
					agentButtonHighlightedTemp = true;
				} else if (getDoNotDisturbButtonArea().contains(localPoint.x, localPoint.y)) {
					doNotDisturbButtonHighlightedTemp = true;
				} else if (!getSelectedButtonArea().contains(localPoint.x, localPoint.y)) {
					Enumeration<CallDrawObject> e = calls.elements();
					while (e.hasMoreElements()) {
						CallDrawObject call = e.nextElement();
						
						boolean holdButtonHighlightedTemp = getCallHoldButtonArea(call).contains(localPoint.x, localPoint.y);
						boolean parkButtonHighlightedTemp = getCallParkButtonArea(call).contains(localPoint.x, localPoint.y);
						boolean recordButtonHighlightedTemp = getCallRecordButtonArea(call).contains(localPoint.x, localPoint.y);
						boolean hangupButtonHighlightedTemp = getCallHangupButtonArea(call).contains(localPoint.x, localPoint.y);
						boolean muteButtonHighlightedTemp = getCallMuteButtonArea(call).contains(localPoint.x, localPoint.y);
						
						if ((holdButtonHighlightedTemp != call.holdButtonHighlighted)
								|| (parkButtonHighlightedTemp != call.parkButtonHighlighted)
								|| (recordButtonHighlightedTemp != call.recordButtonHighlighted)
								|| (hangupButtonHighlightedTemp != call.hangupButtonHighlighted)
								|| (muteButtonHighlightedTemp != call.muteButtonHighlighted)) {
							call.holdButtonHighlighted = holdButtonHighlightedTemp;
							call.parkButtonHighlighted = parkButtonHighlightedTemp;
							call.recordButtonHighlighted = recordButtonHighlightedTemp;
							call.hangupButtonHighlighted = hangupButtonHighlightedTemp;
							call.muteButtonHighlighted = muteButtonHighlightedTemp;
							redraw();
							break;
						}
					}
				} else {
					selectedOriginatingExtensionButtonHighlightedTemp = true;	
				}
				if ((cellPhoneButtonHighlightedTemp != cellPhoneButtonHighlighted)
					|| (voiceMailButtonHighlightedTemp != voiceMailButtonHighlighted)
					|| (agentButtonHighlightedTemp != agentButtonHighlighted)
					|| (doNotDisturbButtonHighlightedTemp != doNotDisturbButtonHighlighted)
					|| (selectedOriginatingExtensionButtonHighlightedTemp != selectedOriginatingExtensionButtonHighlighted)) {
					selectedOriginatingExtensionButtonHighlighted = selectedOriginatingExtensionButtonHighlightedTemp;
					cellPhoneButtonHighlighted = cellPhoneButtonHighlightedTemp;
					voiceMailButtonHighlighted = voiceMailButtonHighlightedTemp;
					agentButtonHighlighted = agentButtonHighlightedTemp;
					doNotDisturbButtonHighlighted = doNotDisturbButtonHighlightedTemp;
					redraw();
				}
			}
			
			public void drop(DropTargetEvent event) {
				// Only the cell phone and voice mail buttons take a drop of their own. A drop
				// anywhere else, call rows and other buttons included, goes to the extension
				// listeners.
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
		
		dragSource = new DragSource(this, DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] {
				CallTransfer.getInstance()
		});
		dragSource.addDragListener(new DragSourceAdapter() {
			// Payload chosen in dragStart and handed out in dragSetData.
			private Object setData = null;
			// Image made in dragStart for this drag, released in dragFinished.
			private Image dragImage = null;
			
			public void dragStart(DragSourceEvent event) {
				boolean dragOnCall = false;
				Enumeration<CallDrawObject> e = calls.elements();
				while (e.hasMoreElements()) {
					CallDrawObject call = e.nextElement();
					if (getCallArea(call).contains(event.x, event.y)) {
						// Hidden calls have an empty area, so only a visible row can start a call
						// drag. The drag listener supplies the payload; with no listener set it
						// stays null and the drag gets no image.
						setData = dragOnCall(call.id, event).data;
						dragOnCall = true;
						break;
					}
				}
				
				if (!dragOnCall) {
					setData = dragOnExtension(event).data;
				}
				
				if (setData != null) {
					if (setData instanceof Call) {
						// The transfer type is switched per drag to match the payload. A Call
						// travels as CallTransfer; any other payload is cast to Extension and
						// travels as ExtensionTransfer.
						dragSource.setTransfer(new Transfer[] { CallTransfer.getInstance() });
						Call call = (Call) setData;
						switch (call.getCallStatus()) {
						case LOCAL_LINKED:
							event.image = Utilities.getDragImage(DragImageType.CALL,
								call.getExtension().getProfile().getLocalLinkedColor(), 
								Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
						    break;
						case OUTSIDE_LINKED:
							event.image = Utilities.getDragImage(DragImageType.CALL,
								call.getExtension().getProfile().getOutsideLinkedColor(), 
								Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						case QUEUE_LINKED:
							event.image = Utilities.getDragImage(DragImageType.CALL,
								call.getExtension().getProfile().getQueueLinkedColor(), 
								Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						case RINGING:
							event.image = Utilities.getDragImage(DragImageType.CALL,
								call.getExtension().getProfile().getRingingColor(), 
								Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
							break;
						// Calls in any other state get no drag image.
						default:
							break;
						}
					} else {
						dragSource.setTransfer( new Transfer[] { ExtensionTransfer.getInstance() });
						Extension extension = (Extension) setData;
						event.image = Utilities.getDragImage(DragImageType.EXTENSION, 
								extension.getProfile().getRegisteredColor(), 
								extension.getName() + " <" + extension.getExtension() + ">");
					}
                }
				dragImage = event.image;
			}
			
			public void dragSetData(DragSourceEvent event) {
				if (CallTransfer.getInstance().isSupportedType(event.dataType)
						|| ExtensionTransfer.getInstance().isSupportedType(event.dataType)
						&& setData != null) {
					event.data = setData;
				}
			}
			
			public void dragFinished(DragSourceEvent event) {
				// Clears the payload captured in dragStart so a later drag cannot reuse it.
				setData = null;
				if (dragImage != null) {
					dragImage.dispose();
					dragImage = null;
				}
			}
		});
	}
	
	/**
	 * Paints the Canvas.
	 * 
	 * @param e the paint event
	 */
	private void paintControl(PaintEvent e) {
		GC gc = e.gc;
		// Layout runs on every paint so positions follow the current size and text.
		positionObjects();
		
		Point canvasSize = getSize();
		
		if (headerBackground != null) {
			gc.setForeground(WHITE);
			if (highlighted) {
				// darkenColor allocates a new Color, so it is disposed right after the fill. The
				// header's own color is never disposed here.
				Color tempColor = darkenColor(headerBackground.color);
				gc.setBackground(tempColor);
				// Vertical gradient from white at the top down to the header color.
				gc.fillGradientRectangle(0, 0, headerBackground.width, headerBackground.height, true);
				tempColor.dispose();
			} else {
				gc.setBackground(headerBackground.color);
				gc.fillGradientRectangle(0, 0, headerBackground.width, headerBackground.height, true);
			}
			gc.setBackground(GREY);
			// The rest of the canvas below the header is filled grey, since no background is drawn
			// for it.
			gc.fillRectangle(0, headerBackground.height, canvasSize.x, canvasSize.y - headerBackground.height);
		}
		
		ImageDrawObject currentSelectionButton = selected ? selectedButton : deselectedButton;
		if (selectedOriginatingExtensionButtonHighlighted) {
			// The hover overlay is drawn first, two pixels up and to the left, so it frames the
			// button from behind.
			gc.drawImage(selectedOriginatingExtensionButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE,
				currentSelectionButton.x - 2, currentSelectionButton.y - 2);
		}
		gc.drawImage(currentSelectionButton.image, currentSelectionButton.x, currentSelectionButton.y);
		
		if (status != null) {
			// A null statusType falls back to the out icon.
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
				// OUT and LOGGED_OFF share an icon; LOGGED_OFF is told apart only by the grey
				// header text.
				case LOGGED_OFF:
					currentStatusImage = noteSet ? statusOutNoteIcon : statusOutIcon;
					break;
				}
			}
			gc.drawImage(currentStatusImage.image, currentStatusImage.x, currentStatusImage.y);
		}
		
		// Do not disturb takes priority over logged off when choosing the header text color.
		if (doNotDisturb) {
			gc.setForeground(RED);
		} else if (statusType == Status.LOGGED_OFF) {
			gc.setForeground(DARK_GREY);
		} else {
			gc.setForeground(BLACK);
		}
		// Text is clipped to the width layout allotted, so long text is cut off. The clip is reset
		// to the whole canvas after each piece.
		gc.setClipping(extensionHeader.x, extensionHeader.y, extensionHeader.width, extensionHeader.height);
		gc.drawString(extensionHeader.text, extensionHeader.x, extensionHeader.y, true);
		gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
		
		gc.setClipping(status.x, status.y, status.width, status.height);
		gc.drawString(status.text, status.x, status.y, true);
		gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
		
		gc.setForeground(BLACK);
		if (showCellPhone) {
			if (cellPhoneButtonHighlighted) {
				gc.drawImage(cellPhoneButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, 
					cellPhoneButton.x - 2, cellPhoneButton.y - 2);
			}
			gc.drawImage(cellPhoneButton.image, cellPhoneButton.x, cellPhoneButton.y);
		}
		if (showVoiceMail) {
			if (voiceMailButtonHighlighted) {
				gc.drawImage(voiceMailButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE,
					voiceMailButton.x - 2, voiceMailButton.y - 2);
			}
			gc.drawImage(voiceMailButton.image, voiceMailButton.x, voiceMailButton.y);
		}
		if (showAgent) {
			ImageDrawObject currentAgentButton = agentOn ? agentOnButton : agentOffButton;
			if (agentButtonHighlighted) {
				gc.drawImage(agentButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, 
					currentAgentButton.x - 2, currentAgentButton.y - 2);
			}
			gc.drawImage(currentAgentButton.image, currentAgentButton.x, currentAgentButton.y);
		}
		if (showDoNotDisturb) {
			ImageDrawObject currentDoNotDisturbButton = doNotDisturbOn ? doNotDisturbOnButton : doNotDisturbOffButton;
			if (doNotDisturbButtonHighlighted) {
				gc.drawImage(doNotDisturbButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, 
					currentDoNotDisturbButton.x - 2, currentDoNotDisturbButton.y - 2);
			}
			gc.drawImage(currentDoNotDisturbButton.image, currentDoNotDisturbButton.x, currentDoNotDisturbButton.y);
		}
		
		gc.setForeground(BLUE);
		gc.drawRectangle(callBox);
		gc.setBackground(WHITE);
		// drawRectangle covers width + 1 pixels, so the white fill starts one pixel in and is one
		// pixel narrower, leaving the blue border intact.
		gc.fillRectangle(callBox.x + 1, callBox.y + 1, callBox.width - 1, callBox.height - 1);
		Enumeration<CallDrawObject> o = calls.elements();
		while (o.hasMoreElements()) {
			CallDrawObject call = o.nextElement();
			if (call.isVisible) {
				if (call.highlighted) {
					Color tempColor = darkenColor(call.color);
					gc.setForeground(tempColor);
					gc.setBackground(WHITE);
					// With vertical set to false the gradient runs left to right, from the call
					// color to white.
					gc.fillGradientRectangle(call.x, call.y, call.width, call.height, false);
					gc.setForeground(BLACK);
					tempColor.dispose();
				} else {
					gc.setForeground(call.color);
					gc.setBackground(WHITE);
					gc.fillGradientRectangle(call.x, call.y, call.width, call.height, false);
					gc.setForeground(BLACK);
				}
				gc.setClipping(call.talkTime.x, call.talkTime.y,
					call.talkTime.width, call.talkTime.height);
				gc.drawString(call.talkTime.text, call.talkTime.x, call.talkTime.y, true);
				gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
				
				gc.setClipping(call.callerId.x, call.callerId.y,
					call.callerId.width, call.callerId.height);
				gc.drawString(call.callerId.text, call.callerId.x, call.callerId.y, true);
				gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
				
				// Buttons are clipped to their call row, so ones that do not fit are cut off
				// rather than spilling past the call box.
				gc.setClipping(call.x, call.y, call.width, call.height);
				gc.setForeground(BLACK);
				// A call button shows only when both the call's own flag and the box-wide flag are
				// set. Layout, hit testing and computeSize use the same pair.
				if (call.showHold && showHold) {
					if (call.holdButtonHighlighted) {
						gc.drawImage(call.holdButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, 
							call.holdButton.x - 2, call.holdButton.y - 2);
					}
					gc.drawImage(call.holdButton.image, call.holdButton.x, call.holdButton.y);
				}
				if (call.showPark && showPark) {
					if (call.parkButtonHighlighted) {
						gc.drawImage(call.parkButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE,
							call.parkButton.x - 2, call.parkButton.y - 2);
					}
					gc.drawImage(call.parkButton.image,	call.parkButton.x, call.parkButton.y);
				}
				if (call.showRecord && showRecord) {
					ImageDrawObject currentRecordButton = call.recordOn ? call.recordOnButton : call.recordOffButton;
					if (call.recordButtonHighlighted) {
						gc.drawImage(call.recordButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE, 
							currentRecordButton.x - 2, currentRecordButton.y - 2);
					}
					gc.drawImage(currentRecordButton.image, currentRecordButton.x, currentRecordButton.y);
				}
				if (call.showHangup && showHangup) {
					if (call.hangupButtonHighlighted) {
						gc.drawImage(call.hangupButtonPushed ? MOUSE_OVER_PUSHED_IMAGE :MOUSE_OVER_IMAGE,
							call.hangupButton.x - 2, call.hangupButton.y - 2);
					}
					gc.drawImage(call.hangupButton.image, call.hangupButton.x, call.hangupButton.y);
				}
				if (call.showMute && showMute) {
					ImageDrawObject currentMuteButton = call.mutedOn ? call.mutedButton : call.unmutedButton;
					if (call.muteButtonHighlighted) {
						gc.drawImage(call.muteButtonPushed ? MOUSE_OVER_PUSHED_IMAGE : MOUSE_OVER_IMAGE,
							currentMuteButton.x - 2, currentMuteButton.y - 2);
					}
					gc.drawImage(currentMuteButton.image, currentMuteButton.x, currentMuteButton.y);
				}
				gc.setClipping(0, 0, canvasSize.x, canvasSize.y);
			}
		}
		
		ImageDrawObject upArrowImage = upArrowOn ? upArrowOnButton : upArrowOffButton;
		gc.drawImage(upArrowImage.image, upArrowImage.x, upArrowImage.y);
		
		ImageDrawObject downArrowImage = downArrowOn ? downArrowOnButton : downArrowOffButton;
		gc.drawImage(downArrowImage.image, downArrowImage.x, downArrowImage.y);
	}
	
	/**
	 * Disposes of the objects within
	 * 
	 * @param e the dispose event
	 */
	private void widgetDisposed(DisposeEvent e) {
		// Only the drag source is disposed here; the static colors and images are shared with
		// other boxes.
		if (dragSource != null) { 
			dragSource.dispose(); 
		}
	}
	
	/**
	 * Returns the preferred size of the Canvas.
	 * 
	 * @return the size
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Layout runs first so the preferred text sizes, hidden calls included, and callBox.height
		// match the current content.
		positionObjects();
		
		int width = 0;
		int height = 0;
		
		int largestSelectionButtonWidth = Math.max(selectedButton.width, deselectedButton.width);
		int largestSelectionButtonHeight = Math.max(selectedButton.height, deselectedButton.height);
		int largestStatusIconWidth = arrayMax(new int[] {
				statusAvailableIcon.width,
				statusUnavailableIcon.width,
				statusOutIcon.width,
				statusAvailableNoteIcon.width,
				statusUnavailableNoteIcon.width,
				statusOutNoteIcon.width
		});
		int largestStatusIconHeight = arrayMax(new int[] {
				statusAvailableIcon.height,
				statusUnavailableIcon.height,
				statusOutIcon.height,
				statusAvailableNoteIcon.height,
				statusUnavailableNoteIcon.height,
				statusOutNoteIcon.height
		});
		int largestHeaderButtonWidth = arrayMax(new int[] {
				cellPhoneButton.width,
				voiceMailButton.width,
				agentOnButton.width,
				agentOffButton.width,
				doNotDisturbOnButton.width,
				doNotDisturbOffButton.width
		});
		int largestHeaderButtonHeight = arrayMax(new int[] {
				cellPhoneButton.height,
				voiceMailButton.height,
				agentOnButton.height,
				agentOffButton.height,
				doNotDisturbOnButton.height,
				doNotDisturbOffButton.height
		});
		int largestCallButtonWidth = arrayMax(new int[] {
				HOLD_IMAGE.getImageData().width,
				PARK_IMAGE.getImageData().width,
				RECORD_ON_IMAGE.getImageData().width,
				RECORD_OFF_IMAGE.getImageData().width,
				HANGUP_IMAGE.getImageData().width,
				MUTED_IMAGE.getImageData().width,
				UNMUTED_IMAGE.getImageData().width,
		});
		int largestCallButtonHeight = arrayMax(new int[] {
				HOLD_IMAGE.getImageData().height,
				PARK_IMAGE.getImageData().height,
				RECORD_ON_IMAGE.getImageData().height,
				RECORD_OFF_IMAGE.getImageData().height,
				HANGUP_IMAGE.getImageData().height,
				MUTED_IMAGE.getImageData().height,
				UNMUTED_IMAGE.getImageData().height,
		});
		int largestArrowButtonWidth = arrayMax(new int[] {
				upArrowOnButton.width,
				upArrowOffButton.width,
				downArrowOnButton.width,
				downArrowOffButton.width
		});
		int largestArrowButtonHeight = arrayMax(new int[] {
				upArrowOnButton.height,
				upArrowOffButton.height,
				downArrowOnButton.height,
				downArrowOffButton.height
		});
		
		int headerHeight = arrayMax(new int[] {
				largestSelectionButtonHeight,
				largestStatusIconHeight,
				largestHeaderButtonHeight,
				extensionHeader.preferredHeight,
				status.preferredHeight
		});
		
		int callHeight = Math.max(largestCallButtonHeight, extensionHeader.preferredHeight);
		// A call row never asks for less than 60 pixels.
		int maxCallPreferredWidth = 60;
		Enumeration<CallDrawObject> e = calls.elements();
		while (e.hasMoreElements()) {
			CallDrawObject call = e.nextElement();
			
			int leadingButtons = ((call.showHold && showHold) ? 1 : 0) + 
				((call.showPark && showPark) ? 1 : 0) + 
				((call.showRecord && showRecord) ? 1 : 0) + 
				((call.showHangup && showHangup) ? 1 : 0) + 
				((call.showMute && showMute) ? 1 : 0);
			// For each call: 3 gaps plus one per shown button, both texts at natural width, and
			// one largest button per shown button. For example, caller id 80, talk time 30 and two
			// buttons of 16 give 25 + 80 + 30 + 32 = 167.
			maxCallPreferredWidth = Math.max(maxCallPreferredWidth, 
				(SPACING * (3 + leadingButtons)) +
				call.callerId.preferredWidth + 
				call.talkTime.preferredWidth +
				(largestCallButtonWidth * leadingButtons));
		}
		
		int topRowButtonNum = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0);
		// Top row: 5 gaps plus one per shown header button, the two icon slots, both texts at
		// natural width and the shown buttons.
		int topRowHorizontalSize = (SPACING * (5 + topRowButtonNum)) +
			largestSelectionButtonWidth + 
			largestStatusIconWidth + 
			extensionHeader.preferredWidth + 
			status.preferredWidth + 
			(largestHeaderButtonWidth * topRowButtonNum);
		
		// Two gaps, the widest call, the arrow column and two border pixels.
		int bottomRowHorizontalSize = (SPACING * 2) + maxCallPreferredWidth + largestArrowButtonWidth + 2;
		
		width = Math.max(topRowHorizontalSize, bottomRowHorizontalSize);
		// Header, plus the call box (three rows and border), plus one pixel.
		height = headerHeight + callBox.height + 1;
		
		if (wHint != SWT.DEFAULT) {
			width = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			height = hHint;
		}
		
		// The padding is added after the hints, so a wHint of 200 returns 204.
		return new Point(width + 4, height + 8);
	}
	
	/**
	 * Activates the selected button clicked listeners.
	 * 
	 * @param event the mouse down event
	 */
	private void clickOnSelectedButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		// Listeners are called in the order they were added; the count is read once, before the
		// loop.
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.selectedButtonClicked(e);
		}
	}
	
	/**
	 * Activates the agent button clicked listeners.
	 * 
	 * @param event the mouse down event
	 */
	private void clickOnAgentButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.agentButtonClicked(e);
		}
	}
	
	/**
	 * Activates the do not disturb button clicked listeners.
	 * 
	 * @param event the mouse down event
	 */
	private void clickOnDoNotDisturbButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.doNotDisturbButtonClicked(e);
		}
	}
	
	/**
	 * Activates the hold button clicked listeners.
	 * 
	 * @param callId the in line button's call id
	 * @param event the mouse down event
	 */
	private void clickOnHoldButton(String callId, MouseEvent event) {
		CallButtonClickedEvent e = new CallButtonClickedEvent(this, event.x, event.y, callId);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.holdButtonClicked(e);
		}
	}
	
	/**
	 * Activates the park button clicked listeners.
	 * 
	 * @param callId the in line button's call id
	 * @param event the mouse down event
	 */
	private void clickOnParkButton(String callId, MouseEvent event) {
		CallButtonClickedEvent e = new CallButtonClickedEvent(this, event.x, event.y, callId);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.parkButtonClicked(e);
		}
	}
	
	/**
	 * Activates the record button clicked listeners.
	 * 
	 * @param callId the in line button's call id
	 * @param event the mouse down event
	 */
	private void clickOnRecordButton(String callId, MouseEvent event) {
		CallButtonClickedEvent e = new CallButtonClickedEvent(this, event.x, event.y, callId);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.recordButtonClicked(e);
		}
	}
	
	/**
	 * Activates the hangup button clicked listeners.
	 * 
	 * @param callId the in line button's call id
	 * @param event the mouse down event
	 */
	private void clickOnHangupButton(String callId, MouseEvent event) {
		CallButtonClickedEvent e = new CallButtonClickedEvent(this, event.x, event.y, callId);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.hangupButtonClicked(e);
		}
	}
	
	/**
	 * Activates the mute button clicked listeners.
	 * 
	 * @param callId the in line button's call id
	 * @param event the mouse down event
	 */
	private void clickOnMuteButton(String callId, MouseEvent event) {
		CallButtonClickedEvent e = new CallButtonClickedEvent(this, event.x, event.y, callId);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.muteButtonClicked(e);
		}
	}
	
	/**
	 * Activates the cell phone button clicked listeners.
	 * 
	 * @param event the mouse down event
	 */
	private void clickOnCellPhoneButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.cellPhoneButtonClicked(e);
		}
	}
	
	/**
	 * Activates the voice mail button clicked listeners.
	 * 
	 * @param event the mouse down event
	 */
	private void clickOnVoiceMailButton(MouseEvent event) {
		ButtonClickedEvent e = new ButtonClickedEvent(this, event.x, event.y);
		int size = buttonClickedListeners.size();
		
		for (int i = 0; i < size; i++) {
			ButtonClickedListener listener = (ButtonClickedListener) buttonClickedListeners.elementAt(i);
			listener.voiceMailButtonClicked(e);
		}
	}
	
	/**
	 * Activates the drop on extension listeners.
	 * 
	 * @param event the drop event
	 */
	private void dropOnExtension(DropTargetEvent event) {
		// The event carries the raw display coordinates of the drop, not the control-relative
		// point used for hit testing.
		DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size = dropListeners.size();
		
		for (int i = 0; i < size; i++) {
			DropListener listener = (DropListener) dropListeners.elementAt(i);
			listener.dropOnExtension(e);
		}
	}
	
	/**
	 * Activates the drop on cell phone listeners.
	 * 
	 * @param event the drop event
	 */
	private void dropOnCellPhone(DropTargetEvent event) {
		DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size = dropListeners.size();
		
		for (int i = 0; i < size; i++) {
			DropListener listener = (DropListener) dropListeners.elementAt(i);
			listener.dropOnCellPhone(e);
		}
	}
	
	/**
	 * Activates the drop on voice mail listeners.
	 * 
	 * @param event the drop event
	 */
	private void dropOnVoiceMail(DropTargetEvent event) {
		DropEvent e = new DropEvent(this, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size = dropListeners.size();
		
		for (int i = 0; i < size; i++) {
			DropListener listener = (DropListener) dropListeners.elementAt(i);
			listener.dropOnVoiceMail(e);
		}
	}
	
	/**
	 * Activates the drag on call listeners.
	 * 
	 * @param callId the in line call's call id
	 * @param event the drag event
	 * @return the utilized drag event
	 */
	private DragEvent dragOnCall(String callId, DragSourceEvent event) {
		// With no drag listener the event's data stays null, and dragStart then leaves the drag
		// without a payload.
		DragEvent e = new DragEvent(this, event.x, event.y, callId);
		
		if (dragListener != null) {
			dragListener.setData(e);
		}
		
		return e;
	}
	
	/**
	 * Activates the drag on extension listeners.
	 * 
	 * @param event the drag event
	 * @return the utilized drag event
	 */
	private DragEvent dragOnExtension(DragSourceEvent event) {
		// A null call id marks a drag of the extension itself rather than of a call.
		DragEvent e = new DragEvent(this, event.x, event.y, null);
		
		if (dragListener != null) {
			dragListener.setData(e);
		}
		
		return e;
	}
	
	/**
	 * Returns the color of the header background.
	 * 
	 * @return the color
	 */
	public Color getBackgroundColor() {
		return headerBackground.color;
	}
	
	/**
	 * Sets the color of the header background.
	 * 
	 * @param backgroundColor the background color
	 */
	public void setBackgroundColor(Color backgroundColor) {
		// The box keeps a reference to the color and never disposes it; the caller owns it.
		this.headerBackground.color = backgroundColor;
		redraw();
	}

	/**
	 * Returns the displayed extension header.
	 * 
	 * @return the extension header
	 */
	public String getExtensionHeader() {
		return extensionHeader.text;
	}

	/**
	 * Sets the displayed extension header.
	 * 
	 * @param extensionHeader the extension header
	 */
	public void setExtensionHeader(String extensionHeader) {
		this.extensionHeader.text = extensionHeader;
		redraw();
	}

	/**
	 * Returns the displayed status.
	 * 
	 * @return the status
	 */
	public String getStatus() {
		return status.text;
	}

	/**
	 * Sets the displayed status.
	 * 
	 * @param status the status
	 */
	public void setStatus(String status) {
		this.status.text = status;
		redraw();
	}
	
	/**
	 * Returns whether or not do not disturb is set for the header.
	 * 
	 * @return whether or not do not disturb is set
	 */
	public boolean getDoNotDisturb() {
		return doNotDisturb;
	}
	
	/**
	 * Sets the do not disturb header status.
	 * 
	 * @param doNotDisturb whether or not do not disturb should be set
	 */
	public void setDoNotDisturb(boolean doNotDisturb) {
		this.doNotDisturb = doNotDisturb;
		redraw();
	}

	/**
	 * Returns whether or not a note is set for the extension.
	 * 
	 * @return whether or not a note is set
	 */
	public boolean isNoteSet() {
		return noteSet;
	}

	/**
	 * Sets the note set status.
	 * 
	 * @param noteSet whether or not a note is set
	 */
	public void setNoteSet(boolean noteSet) {
		this.noteSet = noteSet;
		redraw();
	}
	
	/**
	 * Returns the status definition of the extension.
	 * 
	 * @return the status
	 */
	public Status getStatusType() {
		return statusType;
	}
	
	/**
	 * Sets the status definition of the extension.
	 * 
	 * @param statusType the status
	 */
	public void setStatusType(Status statusType) {
		this.statusType = statusType;
		redraw();
	}
	
	/**
	 * Returns if the agent is on or off.
	 * 
	 * @return whether the agent is on or off.
	 */
	public boolean isAgentOn() {
		return agentOn;
	}

	/**
	 * Sets whether or not to show the agent button on.
	 * 
	 * @param agentOn the agent button status
	 */
	public void setAgentOn(boolean agentOn) {
		this.agentOn = agentOn;
		redraw();
	}
	
	/**
	 * Returns if the do not disturb is on or off.
	 * 
	 * @return whether the do not disturb is on or off.
	 */
	public boolean isDoNotDisturbOn() {
		return doNotDisturbOn;
	}

	/**
	 * Sets whether or not to show the do not disturb button on.
	 * 
	 * @param doNotDisturbOn the do not disturb button status
	 */
	public void setDoNotDisturbOn(boolean doNotDisturbOn) {
		this.doNotDisturbOn = doNotDisturbOn;
		redraw();
	}
	
	/**
	 * Returns whether or not this extension is selected.
	 * 
	 * @return whether or not this extension is selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets whether or not this extension is selected.
	 * 
	 * @param selected whether or not this extension is selected
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		redraw();
	}
	
	/**
	 * Returns whether or not the cell phone button should be shown.
	 * 
	 * @return whether or not the cell phone button should be shown
	 */
	public boolean isShowCellPhone() {
		return showCellPhone;
	}
	
	/**
	 * Sets whether or not the cell phone button should be shown.
	 * 
	 * @param showCellPhone whether or not the cell phone button should be shown
	 */
	public void setShowCellPhone(boolean showCellPhone) {
		this.showCellPhone = showCellPhone;
		redraw();
	}
	
	/**
	 * Returns whether or not the voice mail button should be shown.
	 * 
	 * @return whether or not the voice mail button should be shown
	 */
	public boolean isShowVoiceMail() {
		return showVoiceMail;
	}
	
	/**
	 * Sets whether or not the voice mail button should be shown.
	 * 
	 * @param showVoiceMail whether or not the voice mail button should be shown
	 */
	public void setShowVoiceMail(boolean showVoiceMail) {
		this.showVoiceMail = showVoiceMail;
		redraw();
	}
	
	/**
	 * Returns whether or not the agent button should be shown.
	 * 
	 * @return whether or not the agent button should be shown
	 */
	public boolean isShowAgent() {
		return showAgent;
	}
	
	/**
	 * Sets whether or not the agent button should be shown.
	 * 
	 * @param showAgent whether or not the agent button should be shown
	 */
	public void setShowAgent(boolean showAgent) {
		this.showAgent = showAgent;
		redraw();
	}
	
	/**
	 * Returns whether or not the do not disturb button should be shown.
	 * 
	 * @return whether or not the do not disturb button should be shown
	 */
	public boolean isShowDoNotDisturb() {
		return showDoNotDisturb;
	}
	
	/**
	 * Sets whether or not the do not disturb button should be shown.
	 * 
	 * @param showDoNotDisturb whether or not the do not disturb button should be shown
	 */
	public void setShowDoNotDisturb(boolean showDoNotDisturb) {
		this.showDoNotDisturb = showDoNotDisturb;
		redraw();
	}
	
	/**
	 * Returns whether or not the hold button should be shown.
	 * 
	 * @return whether or not the hold button should be shown
	 */
	public boolean isShowHold() {
		return showHold;
	}
	
	/**
	 * Sets whether or not the hold button should be shown.
	 * 
	 * @param showHold whether or not the hold button should be shown
	 */
	public void setShowHold(boolean showHold) {
		this.showHold = showHold;
		redraw();
	}
	
	/**
	 * Returns whether or not the park button should be shown.
	 * 
	 * @return whether or not the park button should be shown
	 */
	public boolean isShowPark() {
		return showPark;
	}
	
	/**
	 * Sets whether or not the park button should be shown.
	 * 
	 * @param showPark whether or not the park button should be shown
	 */
	public void setShowPark(boolean showPark) {
		this.showPark = showPark;
		redraw();
	}
	
	/**
	 * Returns whether or not the record button should be shown.
	 * 
	 * @return whether or not the record button should be shown
	 */
	public boolean isShowRecord() {
		return showRecord;
	}
	
	/**
	 * Sets whether or not the record button should be shown.
	 * 
	 * @param showRecord whether or not the record button should be shown
	 */
	public void setShowRecord(boolean showRecord) {
		this.showRecord = showRecord;
		redraw();
	}
	
	/**
	 * Returns whether or not the hangup button should be shown.
	 * 
	 * @return whether or not the hangup button should be shown
	 */
	public boolean isShowHangup() {
		return showHangup;
	}
	
	/**
	 * Sets whether or not the hangup button should be shown.
	 * 
	 * @param showHangup whether or not the hangup button should be shown
	 */
	public void setShowHangup(boolean showHangup) {
		this.showHangup = showHangup;
		redraw();
	}
	
	/**
	 * Returns whether or not the mute button should be shown.
	 * 
	 * @return whether or not the mute button should be shown
	 */
	public boolean isShowMute() {
		return showMute;
	}
	
	/**
	 * Sets whether or not the mute button should be shown.
	 * 
	 * @param showMute whether or not the mute button should be shown
	 */
	public void setShowMute(boolean showMute) {
		this.showMute = showMute;
		redraw();
	}
	
	/**
	 * Adds a call to the extension box.
	 * 
	 * @param id the call id
	 * @param color the color of the call in line
	 * @param callerId the caller id
	 * @param talkTime the talk time
	 * @param recordOn whether or not the call has been recorded
	 * @param mutedOn whether or not the call has been muted
	 * @param showHold whether or not the hold button should be shown
	 * @param showPark whether or not the park button should be shown
	 * @param showRecord whether or not the record button should be shown
	 * @param showHangup whether or not the hangup button should be shown
	 * @param showMute whether or not the mute button should be shown
	 */
	public void addCall(String id, Color color, String callerId, String talkTime, 
		boolean recordOn, boolean mutedOn, boolean showHold, boolean showPark, boolean showRecord,
		boolean showHangup, boolean showMute) {
		if (getCallById(id) == null) {
			// New calls go to the front of the list, so the newest call takes the top row. A call
			// whose id is already present is ignored, not replaced.
			calls.add(0, new CallDrawObject(id, color, 0, 0, 0, 0,
				new TextDrawObject(callerId, 0, 0, 0, 0, 0, 0),
				new TextDrawObject(talkTime, 0, 0, 0, 0, 0, 0),
				new ImageDrawObject(HOLD_IMAGE, 0, 0), new ImageDrawObject(PARK_IMAGE, 0, 0), 
				new ImageDrawObject(RECORD_ON_IMAGE, 0, 0), new ImageDrawObject(RECORD_OFF_IMAGE, 0, 0),
				new ImageDrawObject(HANGUP_IMAGE, 0, 0), new ImageDrawObject(MUTED_IMAGE, 0, 0),
				new ImageDrawObject(UNMUTED_IMAGE, 0, 0), 
				recordOn, mutedOn, false, showHold, showPark, showRecord, showHangup, showMute, false));
			adjustCallPosition();
			redraw();
		}
	}
	
	/**
	 * Removes a call from the extension box.
	 * 
	 * @param id the call id
	 */
	public void removeCall(String id) {	
		CallDrawObject call = null;
		if ((call = getCallById(id)) != null) {
			calls.remove(call);
			adjustCallPosition();
			redraw();
		}
	}
	
	/**
	 * Updates the id of the call.
	 * 
	 * @param oldId the old call id
	 * @param newId the new call id
	 */
	public void updateCallId(String oldId, String newId) {
		CallDrawObject call = null;
		if ((call = getCallById(oldId)) != null) {
			// No redraw, since the id is never drawn; newId is not checked against the other
			// calls.
			call.id = newId;
		}
	}
	
	/**
	 * Updates the hold status of the call.
	 * 
	 * @param id the call id
	 * @param showHold whether or not to show the hold button
	 */
	public void updateCallHold(String id, boolean showHold) {
		CallDrawObject call = null;
		if ((call = getCallById(id)) != null) {
			call.showHold = showHold;
			redraw();
		}
	}
	
	/**
	 * Removes all calls from the extension box.
	 */
	public void cleanCalls() {	
		calls = new Vector<CallDrawObject>();
		// Calling redraw on a disposed widget throws, so it is skipped once the box is disposed.
		if (!isDisposed()) {
			redraw();
		}
	}
	
	/**
	 * Sets whether or not the call has been recorded.
	 * 
	 * @param id the call id
	 * @param recordOn whether or not the call has been recorded
	 */
	public void setCallRecordOn(String id, boolean recordOn) {
		CallDrawObject call = null;
		if ((call = getCallById(id)) != null) {
			call.recordOn = recordOn;
			redraw();
		}
	}
	
	/**
	 * Sets whether or not the call has been muted.
	 * 
	 * @param id the call id
	 * @param mutedOn whether or not the call has been muted
	 */
	public void setCallMutedOn(String id, boolean mutedOn) {
		CallDrawObject call = null;
		if ((call = getCallById(id)) != null) {
			call.mutedOn = mutedOn;
			redraw();
		}
	}
	
	/**
	 * Sets the talk time of the call.
	 * 
	 * @param id the call id
	 * @param callTime the talk time
	 */
	public void setCallTalkTime(String id, String callTime) {
		CallDrawObject call = null;
		if ((call = getCallById(id)) != null) {
			call.talkTime.text = callTime;
			redraw();
		}
	}
	
	/**
	 * Sets the caller id of the call.
	 * 
	 * @param id the call id
	 * @param callerId the caller id
	 */
	public void setCallerId(String id, String callerId) {
		CallDrawObject call = null;
		if ((call = getCallById(id)) != null) {
			call.callerId.text = callerId;
			redraw();
		}
	}
	
	/**
	 * Sets the color of the call in line.
	 * 
	 * @param id the call id
	 * @param color the color
	 */
	public void setCallColor(String id, Color color) {
		CallDrawObject call = null;
		if ((call = getCallById(id)) != null) {
			// As with the header color, the caller keeps ownership of the call color.
			call.color = color;
			redraw();
		}
	}
	
	/**
	 * Sets the tool tip value for the cell phone button.
	 * 
	 * @param cellPhoneToolTipValue the tool tip value
	 */
	public void setCellPhoneToolTipValue(String cellPhoneToolTipValue) {
		// No redraw; the value is read the next time the pointer hovers over the cell phone
		// button.
		this.cellPhoneToolTipValue = cellPhoneToolTipValue;
	}

	/**
	 * Adds the specified listener to receive events.
	 * 
	 * @param listener the button clicked listener
	 */
	public void addButtonClickedListener(ButtonClickedListener listener) {
		buttonClickedListeners.addElement(listener);
	}

	/**
	 * Removes the specified listener from receiving events.
	 * 
	 * @param listener the button clicked listener
	 */
	public void removeButtonClickedListener(ButtonClickedListener listener) {
		buttonClickedListeners.removeElement(listener);
	}
	
	/**
	 * Adds the specified listener to receive events.
	 * 
	 * @param listener the drop listener
	 */
	public void addDropListener(DropListener listener) {
		dropListeners.addElement(listener);
	}

	/**
	 * Removes the specified listener from receiving events.
	 * 
	 * @param listener the drop listener
	 */
	public void removeDropListener(DropListener listener) {
		dropListeners.removeElement(listener);
	}
	
	/**
	 * Sets the specified listener to receive events.
	 * 
	 * @param listener the drag listener
	 */
	public void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}
	
	/**
	 * Positions objects.
	 */
	private void positionObjects() {
		// While the canvas is still 0 wide, the clamped widths below come out 0.
		Point canvasSize = getSize();
		
		// Measuring text needs a GC with this control's font; it is released right away.
		GC tempSizeGC = new GC(this);
		Point extensionHeaderSize = tempSizeGC.stringExtent(extensionHeader.text);
		Point statusSize = tempSizeGC.stringExtent(status.text);
		tempSizeGC.dispose();
		
		int largestSelectionButtonWidth = Math.max(SELECTED_IMAGE.getImageData().width, DESELECTED_IMAGE.getImageData().width);
		int largestSelectionButtonHeight = Math.max(SELECTED_IMAGE.getImageData().height, DESELECTED_IMAGE.getImageData().height);
		int largestStatusIconWidth = arrayMax(new int[] {
			STATUS_AVAILABLE_IMAGE.getImageData().width,
			STATUS_UNAVAILABLE_IMAGE.getImageData().width,
			STATUS_OUT_IMAGE.getImageData().width,
			STATUS_AVAILABLE_NOTE_IMAGE.getImageData().width,
			STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().width,
			STATUS_OUT_NOTE_IMAGE.getImageData().width
		});
		int largestStatusIconHeight = arrayMax(new int[] {
			STATUS_AVAILABLE_IMAGE.getImageData().height,
			STATUS_UNAVAILABLE_IMAGE.getImageData().height,
			STATUS_OUT_IMAGE.getImageData().height,
			STATUS_AVAILABLE_NOTE_IMAGE.getImageData().height,
			STATUS_UNAVAILABLE_NOTE_IMAGE.getImageData().height,
			STATUS_OUT_NOTE_IMAGE.getImageData().height		
		});
		int largestHeaderButtonWidth = arrayMax(new int[] {
			CELL_PHONE_IMAGE.getImageData().width,
			VOICE_MAIL_IMAGE.getImageData().width,
			AGENT_ON_IMAGE.getImageData().width,
			AGENT_OFF_IMAGE.getImageData().width,
			DO_NOT_DISTURB_ON_IMAGE.getImageData().width,
			DO_NOT_DISTURB_OFF_IMAGE.getImageData().width
		});
		int largestHeaderButtonHeight = arrayMax(new int[] {
			CELL_PHONE_IMAGE.getImageData().height,
			VOICE_MAIL_IMAGE.getImageData().height,
			AGENT_ON_IMAGE.getImageData().height,
			AGENT_OFF_IMAGE.getImageData().height,
			DO_NOT_DISTURB_ON_IMAGE.getImageData().height,
			DO_NOT_DISTURB_OFF_IMAGE.getImageData().height
		});
		int largestCallButtonWidth = arrayMax(new int[] {
				HOLD_IMAGE.getImageData().width,
				PARK_IMAGE.getImageData().width,
				RECORD_ON_IMAGE.getImageData().width,
				RECORD_OFF_IMAGE.getImageData().width,
				HANGUP_IMAGE.getImageData().width,
				MUTED_IMAGE.getImageData().width,
				UNMUTED_IMAGE.getImageData().width,
		});
		int largestCallButtonHeight = arrayMax(new int[] {
				HOLD_IMAGE.getImageData().height,
				PARK_IMAGE.getImageData().height,
				RECORD_ON_IMAGE.getImageData().height,
				RECORD_OFF_IMAGE.getImageData().height,
				HANGUP_IMAGE.getImageData().height,
				MUTED_IMAGE.getImageData().height,
				UNMUTED_IMAGE.getImageData().height,
		});
		int largestArrowButtonWidth = arrayMax(new int[] {
			UP_ARROW_ON_IMAGE.getImageData().width,
			UP_ARROW_OFF_IMAGE.getImageData().width,
			DOWN_ARROW_ON_IMAGE.getImageData().width,
			DOWN_ARROW_OFF_IMAGE.getImageData().width
		});
		int largestArrowButtonHeight = arrayMax(new int[] {
			UP_ARROW_ON_IMAGE.getImageData().height,
			UP_ARROW_OFF_IMAGE.getImageData().height,
			DOWN_ARROW_ON_IMAGE.getImageData().height,
			DOWN_ARROW_OFF_IMAGE.getImageData().height
		});
		
		int headerHeight = arrayMax(new int[] {
				largestSelectionButtonHeight,
				largestStatusIconHeight,
				largestHeaderButtonHeight,
				extensionHeaderSize.y,
				statusSize.y
		}) + 4;
		// A call row is as tall as the tallest call button or one line of text, plus 4 pixels of
		// padding; the header gets the same padding.
		int callHeight = Math.max(largestCallButtonHeight, extensionHeaderSize.y) + 4;
		
		if (headerBackground != null) {
			headerBackground.height = headerHeight;
			headerBackground.width = canvasSize.x;
		}
		
		if (selectedButton != null && deselectedButton != null) {
			// Each image is centred in a slot as wide as the largest image of its kind and as tall
			// as the header. Integer division rounds down, so a 15-pixel image in a 20-pixel slot
			// shifts right by 2.
			int xSelectedButtonModifier = (largestSelectionButtonWidth - selectedButton.width) / 2;
			int ySelectedButtonModifier = (headerHeight - selectedButton.height) / 2;
			selectedButton.x = SPACING + xSelectedButtonModifier; 
			selectedButton.y = ySelectedButtonModifier;
			int xDeselectedButtonModifier = (largestSelectionButtonWidth - deselectedButton.width) / 2;
			int yDeselectedButtonModifier = (headerHeight - deselectedButton.height) / 2;
			deselectedButton.x = SPACING + xDeselectedButtonModifier;
			deselectedButton.y = yDeselectedButtonModifier;
		}
		
		if (statusAvailableIcon != null && statusUnavailableIcon != null && statusOutIcon != null) {
			int xStatusAvailableIconModifier = (largestStatusIconWidth - statusAvailableIcon.width) / 2;
			int yStatusAvailableIconModifier = (headerHeight - statusAvailableIcon.height) / 2;
			statusAvailableIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xStatusAvailableIconModifier;
			statusAvailableIcon.y = yStatusAvailableIconModifier;
			int xStatusUnavailableIconModifier = (largestStatusIconWidth - statusUnavailableIcon.width) / 2;
			int yStatusUnavailableIconModifier = (headerHeight - statusUnavailableIcon.height) / 2;
			statusUnavailableIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xStatusUnavailableIconModifier;
			statusUnavailableIcon.y = yStatusUnavailableIconModifier;
			int xStatusOutIconModifier = (largestStatusIconWidth - statusOutIcon.width) / 2;
			int yStatusOutIconModifier = (headerHeight - statusOutIcon.height) / 2;
			statusOutIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xStatusOutIconModifier;
			statusOutIcon.y = yStatusOutIconModifier;
			int xStatusAvailableNoteIconModifier = (largestStatusIconWidth - statusAvailableNoteIcon.width) / 2;
			int yStatusAvailableNoteIconModifier = (headerHeight - statusAvailableNoteIcon.height) / 2;
			statusAvailableNoteIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xStatusAvailableNoteIconModifier;
			statusAvailableNoteIcon.y = yStatusAvailableNoteIconModifier;
			int xStatusUnavailableNoteIconModifier = (largestStatusIconWidth - statusUnavailableNoteIcon.width) / 2;
			int yStatusUnavailableNoteIconModifier = (headerHeight - statusUnavailableNoteIcon.height) / 2;
			statusUnavailableNoteIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xStatusUnavailableNoteIconModifier;
			statusUnavailableNoteIcon.y = yStatusUnavailableNoteIconModifier;
			int xStatusOutNoteIconModifier = (largestStatusIconWidth - statusOutNoteIcon.width) / 2;
			int yStatusOutNoteIconModifier = (headerHeight - statusOutNoteIcon.height) / 2;
			statusOutNoteIcon.x = (SPACING * 2) + largestSelectionButtonWidth + xStatusOutNoteIconModifier;
			statusOutNoteIcon.y = yStatusOutNoteIconModifier;
		}
		
		int topRowButtonNum = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0) + (showDoNotDisturb ? 1 : 0);
		if (extensionHeader != null) {
			int yExtensionHeaderModifier = (headerHeight - extensionHeaderSize.y) / 2;
			// The extension text gets the width left after the gaps, the two icons, the visible
			// header buttons and the status text at its natural width, clamped at 0 on a narrow
			// canvas. Example with a 300-pixel canvas, two 20-pixel buttons, 16-pixel icons and a
			// 50-pixel status: 300 - 35 - 16 - 16 - 40 - 50 = 143.
			int availableHorizontalSpace = Math.max(
				canvasSize.x - (SPACING * (5 + topRowButtonNum)) - 
				largestSelectionButtonWidth - largestStatusIconWidth - 
				(largestHeaderButtonWidth * topRowButtonNum) - statusSize.x, 0);
			extensionHeader.x = (SPACING * 3) + largestSelectionButtonWidth + largestStatusIconWidth;
			extensionHeader.y = yExtensionHeaderModifier;
			extensionHeader.width = availableHorizontalSpace;
			extensionHeader.height = extensionHeaderSize.y;
			extensionHeader.preferredWidth = extensionHeaderSize.x;
			extensionHeader.preferredHeight = extensionHeaderSize.y;
		}
		if (status != null) {
			int yStatusModifier = (headerHeight - statusSize.y) / 2;
			// Computed after the extension text, so the status gets whatever that text left. With
			// the figures above this is 300 - 35 - 16 - 16 - 40 - 143 = 50, its natural width.
			// Together the two texts fill the row, which pushes the header buttons to the right
			// edge.
			int availableHorizontalSpace = Math.max(
				canvasSize.x - (SPACING * (5 + topRowButtonNum)) - 
				largestSelectionButtonWidth - largestStatusIconWidth - 
				(largestHeaderButtonWidth * topRowButtonNum) - extensionHeader.width, 0);
			status.x = (SPACING * 4) + largestSelectionButtonWidth + largestStatusIconWidth + extensionHeader.width;
			status.y = yStatusModifier;
			status.width = availableHorizontalSpace;
			status.height = statusSize.y;
			status.preferredWidth = statusSize.x;
			status.preferredHeight = statusSize.y;
		}
		
		if (showCellPhone && cellPhoneButton != null) {
			int xCellPhoneButtonModifier = (largestHeaderButtonWidth - cellPhoneButton.width) / 2;
			int yCellPhoneButtonModifier = (headerHeight - cellPhoneButton.height) / 2;
			// The header buttons start right after the status text. Each earlier visible button
			// adds one SPACING and one largestHeaderButtonWidth.
			cellPhoneButton.x = (SPACING * 5) + largestSelectionButtonWidth + 
				largestStatusIconWidth + extensionHeader.width + status.width + xCellPhoneButtonModifier;
			cellPhoneButton.y = yCellPhoneButtonModifier;
		} else {
			// A hidden button is parked at the origin. Its hit area is empty, so this spot takes
			// no clicks for it.
			cellPhoneButton.x = 0; 
			cellPhoneButton.y = 0;
		}
		if (showVoiceMail && voiceMailButton != null) {
			int leadingButtons = showCellPhone ? 1 : 0;
			int xVoiceMailButtonModifier = (largestHeaderButtonWidth - voiceMailButton.width) / 2;
			int yVoiceMailButtonModifier = (headerHeight - voiceMailButton.height) / 2;
			voiceMailButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + 
				largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + xVoiceMailButtonModifier;
			voiceMailButton.y = yVoiceMailButtonModifier;
		} else {
			voiceMailButton.x = 0; 
			voiceMailButton.y = 0;
		}
		// The agent and do not disturb images are positioned even when hidden. Their hit areas
		// stay empty while showAgent or showDoNotDisturb is false.
		if (agentOnButton != null && agentOffButton != null) {
			int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0);
			int xAgentOnButtonModifier = (largestHeaderButtonWidth - agentOnButton.width) / 2;
			int yAgentOnButtonModifier = (headerHeight - agentOnButton.height) / 2;
			agentOnButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + 
				largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + xAgentOnButtonModifier;
			agentOnButton.y = yAgentOnButtonModifier;
			int xAgentOffButtonModifier = (largestHeaderButtonWidth - agentOffButton.width) / 2;
			int yAgentOffButtonModifier = (headerHeight - agentOffButton.height) / 2;
			agentOffButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + 
				largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + xAgentOffButtonModifier;
			agentOffButton.y = yAgentOffButtonModifier;
		} else {
			agentOnButton.x = 0; 
			agentOnButton.y = 0;
			agentOffButton.x = 0; 
			agentOffButton.y = 0;
		}
		if (doNotDisturbOnButton != null && doNotDisturbOffButton != null) {
			int leadingButtons = (showCellPhone ? 1 : 0) + (showVoiceMail ? 1 : 0) + (showAgent ? 1 : 0);
			int xDoNotDisturbOnButtonModifier = (largestHeaderButtonWidth - doNotDisturbOnButton.width) / 2;
			int yDoNotDisturbOnButtonModifier = (headerHeight - doNotDisturbOnButton.height) / 2;
			doNotDisturbOnButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + 
				largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + xDoNotDisturbOnButtonModifier;
			doNotDisturbOnButton.y = yDoNotDisturbOnButtonModifier;
			int xDoNotDisturbOffButtonModifier = (largestHeaderButtonWidth - doNotDisturbOffButton.width) / 2;
			int yDoNotDisturbOffButtonModifier = (headerHeight - doNotDisturbOffButton.height) / 2;
			doNotDisturbOffButton.x = (SPACING * (5 + leadingButtons)) + largestSelectionButtonWidth + 
				largestStatusIconWidth + extensionHeader.width + status.width + 
				(largestHeaderButtonWidth * leadingButtons) + xDoNotDisturbOffButtonModifier;
			doNotDisturbOffButton.y = yDoNotDisturbOffButtonModifier;
		} else {
			doNotDisturbOnButton.x = 0; 
			doNotDisturbOnButton.y = 0;
			doNotDisturbOffButton.x = 0; 
			doNotDisturbOffButton.y = 0;
		}
		
		if (callBox != null) {
			// The call box spans the canvas minus the arrow column and two gaps. Its height is
			// three rows plus one pixel for the bottom border, so a callHeight of 20 gives 61.
			callBox = new Rectangle(0, headerHeight, canvasSize.x - (SPACING * 2) - largestArrowButtonWidth, (callHeight * 3) + 1);
		}
		if (upArrowOnButton != null && upArrowOffButton != null && downArrowOnButton != null && downArrowOffButton != null) {
			int xUpArrowOnModifier = (largestArrowButtonWidth - upArrowOnButton.width) / 2;
			int yUpArrowOnModifier = (largestArrowButtonHeight - upArrowOnButton.height) / 2;
			// Both arrows sit in a column largestArrowButtonWidth wide, SPACING in from the right
			// edge. The up arrow is top-aligned with the call box and the down arrow is
			// bottom-aligned with it.
			upArrowOnButton.x = canvasSize.x - SPACING - upArrowOnButton.width - xUpArrowOnModifier; 
			upArrowOnButton.y = headerHeight + yUpArrowOnModifier;
			int xUpArrowOffModifier = (largestArrowButtonWidth - upArrowOffButton.width) / 2;
			int yUpArrowOffModifier = (largestArrowButtonHeight - upArrowOffButton.height) / 2;
			upArrowOffButton.x = canvasSize.x - SPACING - upArrowOffButton.width - xUpArrowOffModifier; 
			upArrowOffButton.y = headerHeight + yUpArrowOffModifier;
			int xDownArrowOnModifier = (largestArrowButtonWidth - downArrowOnButton.width) / 2;
			int yDownArrowOnModifier = (largestArrowButtonHeight - downArrowOnButton.height) / 2;
			downArrowOnButton.x = canvasSize.x - SPACING - downArrowOnButton.width - xDownArrowOnModifier; 
			downArrowOnButton.y = headerHeight + callBox.height - downArrowOnButton.height - yDownArrowOnModifier;
			int xDownArrowOffModifier = (largestArrowButtonWidth - downArrowOffButton.width) / 2;
			int yDownArrowOffModifier = (largestArrowButtonHeight - downArrowOffButton.height) / 2;
			downArrowOffButton.x = canvasSize.x - SPACING - downArrowOffButton.width - xDownArrowOffModifier; 
			downArrowOffButton.y = headerHeight + callBox.height - downArrowOffButton.height - yDownArrowOffModifier;
		}
		
		int counter = 0;
		int row = 0;
		// Both arrow flags are recomputed on every layout. Layout runs on every paint and size
		// query, so the mouse handlers always see the flags from the last layout.
		upArrowOn = false;
		downArrowOn = false;
		// A second GC, held for the whole call loop and released after it.
		GC tempRowSizeGC = new GC(this);
		Enumeration<CallDrawObject> e = calls.elements();
		while (e.hasMoreElements()) {
			CallDrawObject call = e.nextElement();
			Point talkTimeSize = tempRowSizeGC.stringExtent(call.talkTime.text);
			Point callerIdSize = tempRowSizeGC.stringExtent(call.callerId.text);
			// Only calls from index callPosition onward are laid out, and at most three rows of
			// them; every other call is marked invisible. If the call at index 0 is skipped, the
			// up arrow turns on; any call after the third row turns on the down arrow. Example
			// with five calls and callPosition 1: index 0 is hidden (up on), indices 1 to 3 fill
			// rows 0 to 2, and index 4 is hidden at row 3 (down on).
			if ((counter >= callPosition) && (row < 3)) {
				// The 1 skips the top border of the call box. For example, headerHeight 24,
				// callHeight 20 and row 2 give 65.
				int yBoxPosition = headerHeight + 1 + (row * callHeight);
				
				int yCallerIdModifier = (callHeight - callerIdSize.y) / 2;
				// Room for five call buttons is always reserved, whatever number is shown. Eight
				// gaps, two border pixels and the talk time at its natural width are reserved as
				// well.
				int callerIdAvailableHoizontalSpace = Math.max(callBox.width - (SPACING * 8) - 2 - talkTimeSize.x - (largestCallButtonWidth * 5), 0);
				call.callerId.x = SPACING + 1; 
				call.callerId.y = yBoxPosition + yCallerIdModifier; 
				call.callerId.width = callerIdAvailableHoizontalSpace;
				call.callerId.height = callerIdSize.y;
				call.callerId.preferredWidth = callerIdSize.x;
				call.callerId.preferredHeight = callerIdSize.y;
				
				int yTalkTimeModifier = (callHeight - talkTimeSize.y) / 2;
				// The talk time gets what the caller id left, so together they fill the same
				// space.
				int talkTimeAvailableHoizontalSpace = Math.max(callBox.width - (SPACING * 8) - 2 - call.callerId.width - (largestCallButtonWidth * 5), 0);
				call.talkTime.x = SPACING * 2 + 1 + call.callerId.width; 
				call.talkTime.y = yBoxPosition + yTalkTimeModifier;
				call.talkTime.width = talkTimeAvailableHoizontalSpace;
				call.talkTime.height = talkTimeSize.y;
				call.talkTime.preferredWidth = talkTimeSize.x;
				call.talkTime.preferredHeight = talkTimeSize.y;
				
				if (call.showHold && showHold) {
					int xHoldButtonModifier = (largestCallButtonWidth - call.holdButton.width) / 2;
					int yHoldButtonModifier = (callHeight - call.holdButton.height) / 2;
					call.holdButton.x = (SPACING * 3) + 1 + call.callerId.width + 
						call.talkTime.width + xHoldButtonModifier; 
					call.holdButton.y = yBoxPosition + yHoldButtonModifier;
				} else {
					call.holdButton.x = 0; 
					call.holdButton.y = 0;
				}
				if (call.showPark && showPark) {
					int leadingButtons = (call.showHold && showHold) ? 1 : 0;
					int xParkButtonModifier = (largestCallButtonWidth - call.parkButton.width) / 2;
					int yParkButtonModifier = (callHeight - call.parkButton.height) / 2;
					call.parkButton.x = (SPACING * (3 + leadingButtons)) + 1 + call.callerId.width + 
						call.talkTime.width + (largestCallButtonWidth * leadingButtons) + xParkButtonModifier; 
					call.parkButton.y = yBoxPosition + yParkButtonModifier;
				} else {
					call.parkButton.x = 0; 
					call.parkButton.y = 0;
				}
				
				if (call.showRecord && showRecord) {
					int leadingButtons = ((call.showHold && showHold) ? 1 : 0) + 
						((call.showPark && showPark) ? 1 : 0);
					int xRecordOnButtonModifier = (largestCallButtonWidth - call.recordOnButton.width) / 2;
					int yRecordOnButtonModifier = (callHeight - call.recordOnButton.height) / 2;
					call.recordOnButton.x = (SPACING * (3 + leadingButtons)) + 1 + call.callerId.width + 
						call.talkTime.width + (largestCallButtonWidth * leadingButtons) + xRecordOnButtonModifier; 
					call.recordOnButton.y = yBoxPosition + yRecordOnButtonModifier;
					int xRecordOffButtonModifier = (largestCallButtonWidth - call.recordOffButton.width) / 2;
					int yRecordOffButtonModifier = (callHeight - call.recordOffButton.height) / 2;
					call.recordOffButton.x = (SPACING * (3 + leadingButtons)) + 1 + call.callerId.width + 
						call.talkTime.width + (largestCallButtonWidth * leadingButtons) + xRecordOffButtonModifier; 
					call.recordOffButton.y = yBoxPosition + yRecordOffButtonModifier;
				} else {
					call.recordOnButton.x = 0; 
					call.recordOnButton.y = 0;
					call.recordOffButton.x = 0; 
					call.recordOffButton.y = 0;
				}
				
				if (call.showHangup && showHangup) {
					int leadingButtons = ((call.showHold && showHold) ? 1 : 0) + 
						((call.showPark && showPark) ? 1 : 0) + 
						((call.showRecord && showRecord) ? 1 : 0);
					int xHangupButtonModifier = (largestCallButtonWidth - call.hangupButton.width) / 2;
					int yHangupButtonModifier = (callHeight - call.hangupButton.height) / 2;
					call.hangupButton.x = (SPACING * (3 + leadingButtons)) + 1 + call.callerId.width + 
						call.talkTime.width + (largestCallButtonWidth * leadingButtons) + xHangupButtonModifier; 
					call.hangupButton.y = yBoxPosition + yHangupButtonModifier;
				} else {
					call.hangupButton.x = 0; 
					call.hangupButton.y = 0;
				}
				
				if (call.showMute && showMute) {
					int leadingButtons = ((call.showHold && showHold) ? 1 : 0) + 
						((call.showPark && showPark) ? 1 : 0) + 
						((call.showRecord && showRecord) ? 1 : 0) + 
						((call.showHangup && showHangup) ? 1 : 0);
					int xMutedButtonModifier = (largestCallButtonWidth - call.mutedButton.width) / 2;
					int yMutedButtonModifier = (callHeight - call.mutedButton.height) / 2;
					call.mutedButton.x = (SPACING * (3 + leadingButtons)) + 1 + call.callerId.width + 
						call.talkTime.width + (largestCallButtonWidth * leadingButtons) + xMutedButtonModifier; 
					call.mutedButton.y = yBoxPosition + yMutedButtonModifier;
					int xUnmutedButtonModifier = (largestCallButtonWidth - call.unmutedButton.width) / 2;
					int yUnmutedButtonModifier = (callHeight - call.unmutedButton.height) / 2;
					call.unmutedButton.x = (SPACING * (3 + leadingButtons)) + 1 + call.callerId.width + 
						call.talkTime.width + (largestCallButtonWidth * leadingButtons) + xUnmutedButtonModifier; 
					call.unmutedButton.y = yBoxPosition + yUnmutedButtonModifier;
				} else {
					call.mutedButton.x = 0; 
					call.mutedButton.y = 0;
					call.unmutedButton.x = 0; 
					call.unmutedButton.y = 0;
				}
				
				call.x = 1;
				call.y = yBoxPosition;
				call.height = callHeight;
				// Capped two pixels under the call box width so the row gradient stays inside the
				// border.
				call.width = Math.min(callBox.width - 2, (SPACING * 8) + call.talkTime.width + 
					call.callerId.width + (largestCallButtonWidth * 5));
				call.isVisible = true;
				row += 1;
			} else {
				if (counter == 0) {
					upArrowOn = true;
				}
				if (row == 3) {
					downArrowOn = true;
				}
				// Hidden calls still record their natural text sizes, because computeSize sizes
				// the box for every call, not only the visible ones.
				call.talkTime.preferredWidth = talkTimeSize.x;
				call.talkTime.preferredHeight = talkTimeSize.y;
				call.callerId.preferredWidth = callerIdSize.x;
				call.callerId.preferredHeight = callerIdSize.y;
				call.isVisible = false;
			}
			counter++;
		}
		tempRowSizeGC.dispose();
	}
	
	/**
	 * Returns the largest value in an $int$ array.
	 * 
	 * @param t the $int$ array
	 * @return the maximum value of the array
	 */
	private static int arrayMax(int[] t) {
		// Needs at least one element; an empty array throws ArrayIndexOutOfBoundsException.
		int max = t[0];
		for (int i = 1; i < t.length; i++) {
			if (t[i] > max) {
				max = t[i];
			}
		}
		return max;
	}
	
	/**
	 * Returns the rectangle for the selected button clicked area.
	 * 
	 * @return rectangle of the selected button area
	 */
	private Rectangle getSelectedButtonArea() {
		// Rectangle.contains is false for a zero-size rectangle, so the empty default means the
		// button takes no clicks.
		Rectangle selectedImageArea = new Rectangle(0,0,0,0);
		if (selectedButton != null && deselectedButton != null) {
			ImageDrawObject currentSelectedButton = selected ? selectedButton : deselectedButton;
			selectedImageArea = new Rectangle(currentSelectedButton.x, currentSelectedButton.y, 
				currentSelectedButton.width, currentSelectedButton.height);;
		}
		return selectedImageArea;
	}
	
	/**
	 * Returns the rectangle for the cell phone button clicked area.
	 * 
	 * @return rectangle of the cell phone button area
	 */
	private Rectangle getCellPhoneButtonArea() {
		Rectangle cellPhoneImageArea = new Rectangle(0,0,0,0);
		if (showCellPhone && CELL_PHONE_IMAGE != null) {
			cellPhoneImageArea = new Rectangle(cellPhoneButton.x, cellPhoneButton.y, cellPhoneButton.width,
				cellPhoneButton.height);
		}
		return cellPhoneImageArea;
	}
	
	/**
	 * Returns the rectangle for the voice mail button clicked area.
	 * 
	 * @return rectangle of the voice mail button area
	 */
	private Rectangle getVoiceMailButtonArea() {
		Rectangle voiceMailImageArea = new Rectangle(0,0,0,0);
		if (showVoiceMail && VOICE_MAIL_IMAGE != null) {
			voiceMailImageArea = new Rectangle(voiceMailButton.x, voiceMailButton.y, voiceMailButton.width,
				voiceMailButton.height);
		}
		return voiceMailImageArea;
	}
	
	/**
	 * Returns the rectangle for the agent button clicked area.
	 * 
	 * @return rectangle of the agent button area
	 */
	private Rectangle getAgentButtonArea() {
		Rectangle agentImageArea = new Rectangle(0,0,0,0);
		if (showAgent && AGENT_OFF_IMAGE != null && AGENT_ON_IMAGE != null) {
			ImageDrawObject currentAgentButton = agentOn ? agentOnButton : agentOffButton;
			agentImageArea = new Rectangle(currentAgentButton.x, currentAgentButton.y, currentAgentButton.width,
				currentAgentButton.height);
		}
		return agentImageArea;
	}
	
	/**
	 * Returns the rectangle for the do not disturb button clicked area.
	 * 
	 * @return rectangle of the do not disturb button area
	 */
	private Rectangle getDoNotDisturbButtonArea() {
		Rectangle doNotDisturbImageArea = new Rectangle(0,0,0,0);
		if (showDoNotDisturb && DO_NOT_DISTURB_OFF_IMAGE != null && DO_NOT_DISTURB_ON_IMAGE != null) {
			ImageDrawObject currentDoNotDisturbButton = doNotDisturbOn ? doNotDisturbOnButton : doNotDisturbOffButton;
			doNotDisturbImageArea = new Rectangle(currentDoNotDisturbButton.x, currentDoNotDisturbButton.y, currentDoNotDisturbButton.width, 
				currentDoNotDisturbButton.height);
		}
		return doNotDisturbImageArea;
	}
	
	/**
	 * Returns the rectangle of the up arrow area.
	 * 
	 * @return rectangle of the up arrow area
	 */
	private Rectangle getUpArrowArea() {
		Rectangle getUpArrowArea = new Rectangle(0,0,0,0);
		if (UP_ARROW_ON_IMAGE != null && UP_ARROW_OFF_IMAGE != null) {
			ImageDrawObject currentUpArrowButton = upArrowOn ? upArrowOnButton : upArrowOffButton;
			getUpArrowArea = new Rectangle(currentUpArrowButton.x, currentUpArrowButton.y, currentUpArrowButton.width, 
				currentUpArrowButton.height);
		}
		return getUpArrowArea;
	}
	
	/**
	 * Returns the rectangle of the down arrow area.
	 * 
	 * @return rectangle of the down arrow area
	 */
	private Rectangle getDownArrowArea() {
		Rectangle getDownArrowArea = new Rectangle(0,0,0,0);
		if (DOWN_ARROW_ON_IMAGE != null && DOWN_ARROW_OFF_IMAGE != null) {
			ImageDrawObject currentDownArrowButton = downArrowOn ? downArrowOnButton : downArrowOffButton;
			getDownArrowArea = new Rectangle(currentDownArrowButton.x, currentDownArrowButton.y, currentDownArrowButton.width, 
				currentDownArrowButton.height);
		}
		return getDownArrowArea;
	}
	
	/**
	 * Returns the rectangle for the call clicked area.
	 * 
	 * @param call the call to get the area for
	 * @return rectangle of the call area
	 */
	private Rectangle getCallArea(CallDrawObject call) {
		Rectangle callArea = new Rectangle(0,0,0,0);
		if (call.isVisible) {
			callArea = new Rectangle(call.x, call.y, call.width, call.height);
		}
		return callArea;
	}
	
	/**
	 * Returns the rectangle of the call hold button area.
	 * 
	 * @param call the call to get the hold button area for
	 * @return rectangle of the call hold button area
	 */
	private Rectangle getCallHoldButtonArea(CallDrawObject call) {
		Rectangle callHoldButtonArea = new Rectangle(0,0,0,0);
		if (call.isVisible && call.showHold && showHold) {
			// The hit area is cut at the call box's right edge, so a button drawn partly outside
			// (and clipped) takes clicks only on its visible part. With callBox.width 200 and x
			// 190, 9 pixels of a 16-pixel button remain; a button wholly past the edge gets width
			// 0.
			int cutWidth = Math.max((callBox.width - call.holdButton.x - 1), 0);
			callHoldButtonArea = new Rectangle(call.holdButton.x, call.holdButton.y, Math.min(call.holdButton.width, cutWidth),
				call.holdButton.height);
		}
		return callHoldButtonArea;
	}
	
	/**
	 * Returns the rectangle of the call park button area.
	 * 
	 * @param call the call to get the park button area for
	 * @return rectangle of the call park button area
	 */
	private Rectangle getCallParkButtonArea(CallDrawObject call) {
		Rectangle callParkButtonArea = new Rectangle(0,0,0,0);
		if (call.isVisible && call.showPark && showPark) {
			int cutWidth = Math.max((callBox.width - call.parkButton.x - 1), 0);
			callParkButtonArea = new Rectangle(call.parkButton.x, call.parkButton.y, Math.min(call.parkButton.width, cutWidth),
				call.parkButton.height);
		}
		return callParkButtonArea;
	}
	
	/**
	 * Returns the rectangle of the call record button area.
	 * 
	 * @param call the call to get the record button area for
	 * @return rectangle of the call record button area
	 */
	private Rectangle getCallRecordButtonArea(CallDrawObject call) {
		Rectangle callRecordButtonArea = new Rectangle(0,0,0,0);
		if (call.isVisible && call.showRecord && showRecord) {
			ImageDrawObject currentRecordButton = call.recordOn ? call.recordOnButton : call.recordOffButton;
			int cutWidth = Math.max((callBox.width - currentRecordButton.x - 1), 0);
			callRecordButtonArea = new Rectangle(currentRecordButton.x, currentRecordButton.y, 
				Math.min(currentRecordButton.width, cutWidth), currentRecordButton.height);
		}
		return callRecordButtonArea;
	}
	
	/**
	 * Returns the rectangle of the call hangup button area.
	 * 
	 * @param call the call to get the hangup button area for
	 * @return rectangle of the call hangup button area
	 */
	private Rectangle getCallHangupButtonArea(CallDrawObject call) {
		Rectangle callHangupButtonArea = new Rectangle(0,0,0,0);
		if (call.isVisible && call.showHangup && showHangup) {
			int cutWidth = Math.max((callBox.width - call.hangupButton.x - 1), 0);
			callHangupButtonArea = new Rectangle(call.hangupButton.x, call.hangupButton.y, 
				Math.min(call.hangupButton.width, cutWidth), call.hangupButton.height);
		}
		return callHangupButtonArea;
	}
	
	/**
	 * Returns the rectangle of the call mute button area.
	 * 
	 * @param call the call to get the mute button area for
	 * @return rectangle of the call mute button area
	 */
	private Rectangle getCallMuteButtonArea(CallDrawObject call) {
		Rectangle callMuteButtonArea = new Rectangle(0,0,0,0);
		if (call.isVisible && call.showMute && showMute) {
			ImageDrawObject currentMutedButton = call.mutedOn ? call.mutedButton : call.unmutedButton;
			int cutWidth = Math.max((callBox.width - currentMutedButton.x - 1), 0);
			callMuteButtonArea = new Rectangle(currentMutedButton.x, currentMutedButton.y, 
				Math.min(currentMutedButton.width, cutWidth), currentMutedButton.height);
		}
		return callMuteButtonArea;
	}
	
	/**
	 * Returns the area of the header for drawing.
	 * 
	 * @return the header drawing area
	 */
	public Rectangle getHeaderArea() {
		Point boxSize = getSize();
		// Uses the heights from the last layout, including hidden buttons, without the four pixels
		// of padding that layout adds.
		int headerHeight = arrayMax(new int[] {
				this.selectedButton.height,
				this.deselectedButton.height,
				this.statusAvailableIcon.height,
				this.statusUnavailableIcon.height,
				this.statusOutIcon.height,
				this.statusAvailableNoteIcon.height,
				this.statusUnavailableNoteIcon.height,
				this.statusOutNoteIcon.height,
				this.extensionHeader.height,
				this.status.height,
				this.cellPhoneButton.height,
				this.voiceMailButton.height,
				this.agentOnButton.height,
				this.agentOffButton.height,
				this.doNotDisturbOnButton.height,
				this.doNotDisturbOffButton.height
		});
		
		return new Rectangle(0, 0, boxSize.x, headerHeight);
	}
	
	/**
	 * Returns a darkened color of the passed in color.
	 * 
	 * @param color the color to darken
	 * @return the resulting darkened color
	 */
	private Color darkenColor(Color color) {
		// Subtracts highlightModifier (50) from each channel and clamps at 0. For example, (119,
		// 136, 204) becomes (69, 86, 154), and a channel of 30 becomes 0. The caller owns the
		// returned Color and must dispose it.
		int r = color.getRed() - highlightModifier;
		int g = color.getGreen() - highlightModifier;
		int b = color.getBlue() - highlightModifier;
		return new Color(Display.getCurrent(), (r > 0) ? r : 0, (g > 0) ? g : 0, (b > 0) ? b : 0);
	}
	
	/**
	 * Returns the call with the specified call id.
	 * 
	 * @param id the call id
	 * @return the associated call
	 */
	private CallDrawObject getCallById(String id) {
		CallDrawObject call = null;
		Enumeration<CallDrawObject> e = calls.elements();
		while (e.hasMoreElements()) {
			CallDrawObject curCall = e.nextElement();
			// Returns the first call whose id equals the given one, which is the newest if two
			// share it. Returns null when nothing matches.
			if (curCall.id.equals(id)) {
				call = curCall;
				break;
			}
		}
		return call;
	}
	
	/**
	 * Adjusts the visible call position.
	 */
	private void adjustCallPosition() {
		// Three or fewer calls fit in the three rows, so the window starts at the top. Otherwise
		// the start is pulled back so the window never runs past the end: five calls with
		// callPosition 4 become callPosition 2, showing indices 2 to 4.
		if (calls.size() < 4) {
			callPosition = 0;
		} else if ((callPosition + 3) > calls.size()) {
			callPosition = calls.size() - 3;
		}
	}
	
	/**
	 * Represents a drawn gradient fill.
	 */
	private class GradientDrawObject {
		/**
		 * Width and height are reset from the canvas on every layout.
		 */
		public Color color = null;
		public int width = 0;
		public int height = 0;
		
		public GradientDrawObject(Color color, int width, int height) {
			this.color = color;
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * Represents drawn text.
	 */
	private class TextDrawObject {
		/**
		 * width and height are the clip box allotted by layout; the preferred pair is the text's
		 * natural extent.
		 */
		public String text = null;
		public int x = 0;
		public int y = 0;
		public int width = 0;
		public int height = 0;
		public int preferredWidth = 0;
		public int preferredHeight = 0;
			
		public TextDrawObject(String text, 
			int x, int y, int width, int height,
			int preferredWidth, int preferredHeight) {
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
	 * Represents a drawn in line.
	 */
	private class CallDrawObject {
		public String id = null;
		public Color color = null;
		public int x = 0;
		public int y = 0;
		public int height = 0;
		public int width = 0;
		public TextDrawObject callerId = null;
		public TextDrawObject talkTime = null;
		public ImageDrawObject holdButton = null;
		public ImageDrawObject parkButton = null;
		public ImageDrawObject recordOnButton = null;
		public ImageDrawObject recordOffButton = null;
		public ImageDrawObject hangupButton = null;
		public ImageDrawObject mutedButton = null;
		public ImageDrawObject unmutedButton = null;
		public boolean recordOn = false;
		public boolean mutedOn = false;
		public boolean highlighted = false;
		public boolean holdButtonHighlighted = false;
		public boolean parkButtonHighlighted = false;
		public boolean recordButtonHighlighted = false;
		public boolean hangupButtonHighlighted = false;
		public boolean muteButtonHighlighted = false;
		public boolean holdButtonPushed = false;
		public boolean parkButtonPushed = false;
		public boolean recordButtonPushed = false;
		public boolean hangupButtonPushed = false;
		public boolean muteButtonPushed = false;
		public boolean showHold = false;
		public boolean showPark = false;
		public boolean showRecord = false;
		public boolean showHangup = false;
		public boolean showMute = false;
		public boolean isVisible = false;
			
		/**
		 * Note the parameter order: height comes before width.
		 */
		public CallDrawObject(String id, Color color,
			int x, int y, int height, int width, 
			TextDrawObject callerId, TextDrawObject talkTime, 
			ImageDrawObject holdButton, ImageDrawObject parkButton,
			ImageDrawObject recordOnButton, ImageDrawObject recordOffButton, ImageDrawObject hangupButton, 
			ImageDrawObject mutedButton, ImageDrawObject unmutedButton,
			boolean recordOn, boolean mutedOn, boolean highlighted,
			boolean showHold, boolean showPark, boolean showRecord,
			boolean showHangup, boolean showMute, boolean isVisible) {
			this.id = id;
			this.color = color;
			this.x = x;
			this.y = y;
			this.height = height;
			this.width = width;
			this.callerId = callerId;
			this.talkTime = talkTime;
			this.holdButton = holdButton;
			this.parkButton = parkButton;
			this.recordOnButton = recordOnButton;
			this.recordOffButton = recordOffButton;
			this.hangupButton = hangupButton;
			this.mutedButton = mutedButton;
			this.unmutedButton = unmutedButton;
			this.recordOn = recordOn;
			this.mutedOn = mutedOn;
			this.highlighted = highlighted;
			this.showHold = showHold;
			this.showPark = showPark;
			this.showRecord = showRecord;
			this.showHangup = showHangup;
			this.showMute = showMute;
			this.isVisible = isVisible;
		}
	}
	
	/**
	 * Represents drawn images.
	 */
	private class ImageDrawObject {
		public Image image = null;
		public int x = 0;
		public int y = 0;
		public int width = 0;
		public int height = 0;
			
		/**
		 * The size is read from the image at construction, so the image must not be null. Layout
		 * sets x and y later.
		 */
		public ImageDrawObject(Image image, int x, int y) {
			this.image = image;
			this.x = x;
			this.y = y;
			this.width = image.getImageData().width;
			this.height = image.getImageData().height;
		}
	}
	
	/**
	 * The event reference for a button on the canvas being clicked.
	 */
	public class ButtonClickedEvent extends EventObject {
		/**
		 * Control-relative mouse coordinates of the press.
		 */
		public int x;
		public int y;
		
		/**
	  	 * Constructor for ButtonClickedEvent.
		 * 
		 * @param source the event source object
		 * @param x the x position of the button clicked event
		 * @param y the y position of the button clicked event
		 */
		public ButtonClickedEvent(Object source, int x, int y) {
			super(source);
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * The event reference for a call button on the canvas being clicked.
	 */
	public class CallButtonClickedEvent extends EventObject {
		public int x;
		public int y;
		public String callId = null;
			
		/**
		 * Constructor for CallButtonClickedEvent.
		 * 
		 * @param source the event source object
		 * @param x the x position of the call button clicked event
		 * @param y the y position of the call button clicked event
		 * @param callId the in line id of the call
		 */
		public CallButtonClickedEvent(Object source, int x, int y, String callId) {
			super(source);
			this.x = x;
			this.y = y;
			this.callId = callId;
		}
	}
	
	/**
	 * Interface to listen for button clicked changes in the extension box.
	 */
	public interface ButtonClickedListener extends EventListener {
		/**
		 * Activates the selected button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void selectedButtonClicked(ButtonClickedEvent event);
		/**
		 * Activates the agent button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void agentButtonClicked(ButtonClickedEvent event);
		/**
		 * Activates the do not disturb button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void doNotDisturbButtonClicked(ButtonClickedEvent event);
		/**
		 * Activates the hold button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void holdButtonClicked(CallButtonClickedEvent event);
		/**
		 * Activates the park button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void parkButtonClicked(CallButtonClickedEvent event);
		/**
		 * Activates the record button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void recordButtonClicked(CallButtonClickedEvent event);
		/**
		 * Activates the hangup button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void hangupButtonClicked(CallButtonClickedEvent event);
		/**
		 * Activates the mute button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void muteButtonClicked(CallButtonClickedEvent event);
		/**
		 * Activates the cell phone button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void cellPhoneButtonClicked(ButtonClickedEvent event);
		/**
		 * Activates the voice mail button clicked listeners.
		 * 
		 * @param event the mouse down event
		 */
		void voiceMailButtonClicked(ButtonClickedEvent event);
	}
	
	/**
	 * OUT and LOGGED_OFF draw the same icon; LOGGED_OFF also greys the header text.
	 */
	public enum Status {
		AVAILABLE,
		UNAVAILABLE,
		OUT,
		LOGGED_OFF
	}
	
	/**
	 * The event reference for a call in the canvas being dropped.
	 */
	public class DropEvent extends EventObject {
		/**
		 * Display coordinates, taken directly from the drop event.
		 */
		public int x;
		public int y;
		public Object data = null;
		public TransferData currentDataType = null;
		public int detail = 0;
		
		/**
		 * Constructor for DropEvent.
		 * 
		 * @param source the event source object
		 * @param x the x position of the call drop event
		 * @param y the y position of the call drop event
		 * @param data the drop data
		 * @param currentDataType the current set data transfer
		 * @param detail the drop event detail.
		 */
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
	 * Interface to listen for drop changes in the call extension box.
	 */
	public interface DropListener extends EventListener {
		/**
		 * Activates the drop on extension listeners.
		 * 
		 * @param event the drop event
		 */
		void dropOnExtension(DropEvent event);
		/**
		 * Activates the drop on voice mail listeners.
		 * 
		 * @param event the drop event
		 */
		void dropOnVoiceMail(DropEvent event);
		/**
		 * Activates the drop on cell phone listeners.
		 * 
		 * @param event the drop event
		 */
		void dropOnCellPhone(DropEvent event);
	}
	
	/**
	 * The event reference for a call in the canvas starting a drag.
	 */
	public class DragEvent extends EventObject {
		/**
		 * Filled in by the drag listener. dragStart treats a Call in data as a call drag and any
		 * other non-null value as an Extension.
		 */
		public int x;
		public int y;
		public String callId = null;
		public Object data = null;
		
		/**
		 * Constructor for DragEvent.
		 * 
		 * @param source the event source object
		 * @param x the x position of the call drag event
		 * @param y the y position of the call drag event
		 * @param callId the in line call id
		 */
		public DragEvent(Object source, int x, int y, String callId) {
			super(source);
			this.x = x;
			this.y = y;
			this.callId = callId;
		}
	}
	
	/**
	 * Interface to listen for drag changes in the call extension box.
	 */
	public interface DragListener extends EventListener {
		/**
		 * Supplies the data for a drag starting in the box.
		 * 
		 * @param event the drag event
		 */
		void setData(DragEvent event);
	}
}
