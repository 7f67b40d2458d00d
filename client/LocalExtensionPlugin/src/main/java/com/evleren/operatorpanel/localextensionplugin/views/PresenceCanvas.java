/*
 * Draws an SWT canvas for one extension in three rows and turns clicks, drops and drags on it into
 * listener calls. The top row holds a selection icon, a presence icon, two text labels and up to
 * four optional image buttons. The middle row holds two more labels, and the bottom row holds up
 * to five optional call-control buttons. Setters only store state and call redraw; layoutButtons
 * recomputes every position from the current size and flags on each paint and each size query. The
 * static bounds, fire and drop methods take the canvas as an argument so handler objects that hold
 * it can hit-test and dispatch.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Sealed canvas whose pieces are plain positioned records rather than child widgets, so all
 * drawing happens in onPaint and all hit areas come from the bounds methods.
 */
public final class PresenceCanvas extends Canvas {

	// UI components
	ColorEntry backgroundPanel = null;
	/**
	 * The four labels start with a one-line text height from the constructor; layoutButtons
	 * overwrites their position, box size and measured text size before each paint.
	 */
	TextLabel primaryLabel = null;
	TextLabel secondaryLabel = null;
	TextLabel tertiaryLabel = null;
	TextLabel quaternaryLabel = null;
	/**
	 * Buttons come in on/off pairs (selected, agent, do-not-disturb, record, mute) that share one
	 * slot in the layout; paint and bounds code pick one member of each pair from the matching
	 * state flag.
	 */
	ImageButton selectedButton = null;
	ImageButton deselectedButton = null;
	ImageButton cellPhoneButton = null;
	ImageButton voiceMailButton = null;
	ImageButton agentOnButton = null;
	ImageButton agentOffButton = null;
	ImageButton doNotDisturbOnButton = null;
	ImageButton doNotDisturbOffButton = null;
	ImageButton holdButton = null;
	ImageButton parkButton = null;
	ImageButton recordOnButton = null;
	ImageButton recordOffButton = null;
	ImageButton hangupButton = null;
	ImageButton muteButton = null;
	ImageButton unmuteButton = null;
	/**
	 * Six presence images share one slot; onPaint picks one from agentState and noteShown.
	 */
	ImageButton userAvailableButton = null;
	ImageButton userUnavailableButton = null;
	ImageButton userAwayButton = null;
	ImageButton userAvailableNoteButton = null;
	ImageButton userUnavailableNoteButton = null;
	ImageButton userAwayNoteButton = null;

	// state
	ExtensionState agentState = null;
	/**
	 * The "On", muted and selected flags choose which member of a button pair is drawn and
	 * hit-tested. The "Visible" flags decide whether a button takes a slot in its row at all, and
	 * alerted and agentState pick the top-row text colour.
	 */
	boolean alerted = false, noteShown = false, selected = false, agentOn = false, doNotDisturbOn = false,
			recordOn = false, muted = false, cellPhoneVisible = false, voiceMailVisible = false, agentVisible = false,
			doNotDisturbVisible = false, holdVisible = false, parkVisible = false, recordVisible = false,
			hangupVisible = false, muteVisible = false;

	// constants
	static Color white = new Color(Display.getCurrent(), 255, 255, 255);
	/**
	 * These shared colours are created with Display.getCurrent(), which returns null off the UI
	 * thread, so the class has to be first loaded on a thread that owns a Display.
	 */
	static Color black = new Color(Display.getCurrent(), 0, 0, 0);
	static Color greyColor = new Color(Display.getCurrent(), 150, 150, 150);
	static Color redColor = new Color(Display.getCurrent(), 255, 0, 0);
	/**
	 * Loaded once when the class initialises and shared by every canvas; layoutButtons reads their
	 * image data to size each group.
	 */
	private static Image selectedImage = ImageBank.getImage("selected");
	private static Image deselectedImage = ImageBank.getImage("deselected");
	private static Image userAvailableImage = ImageBank.getImage("userAvailable");
	private static Image userUnavailableImage = ImageBank.getImage("userUnavailable");
	private static Image userAwayImage = ImageBank.getImage("userAway");
	private static Image userAvailableNoteImage = ImageBank.getImage("userAvailableNote");
	private static Image userUnavailableNoteImage = ImageBank.getImage("userUnavailableNote");
	private static Image userAwayNoteImage = ImageBank.getImage("userAwayNote");
	private static Image agentOffImage = ImageBank.getImage("agentOff");
	private static Image agentOnImage = ImageBank.getImage("agentOn");
	private static Image doNotDisturbOnImage = ImageBank.getImage("doNotDisturbOn");
	private static Image doNotDisturbOffImage = ImageBank.getImage("doNotDisturbOff");
	private static Image cellPhoneImage = ImageBank.getImage("cellPhone");
	private static Image voiceMailImage = ImageBank.getImage("voiceMail");
	private static Image holdImage = ImageBank.getImage("hold");
	private static Image parkImage = ImageBank.getImage("park");
	private static Image recordOffImage = ImageBank.getImage("recordOff");
	private static Image recordOnImage = ImageBank.getImage("recordOn");
	private static Image hangupImage = ImageBank.getImage("hangup");
	private static Image mutedImage = ImageBank.getImage("muted");
	private static Image unmutedImage = ImageBank.getImage("unmuted");
	/**
	 * Overlays are drawn 2 pixels up and left of a hovered button, under its own image; the push
	 * overlay replaces the hover one while the button is pressed.
	 */
	static Image hoverOverlayImage = ImageBank.getImage("buttonHoverOverlay");
	static Image pushOverlayImage = ImageBank.getImage("buttonPushOverlay");
	/**
	 * Gap in pixels between items in a row and between rows; every x offset below is a multiple of
	 * it plus the widths of the groups before it.
	 */
	private static int gapSize = 5;
	/**
	 * Amount taken off each RGB channel of the background colour for the dark end of the gradient,
	 * clamped at 0.
	 */
	static int shadeDelta = 50;

	// state
	boolean gradientBackground = false;
	/**
	 * One hover flag per clickable slot; onPaint draws an overlay only for a slot whose flag is
	 * set and that is visible.
	 */
	boolean cellPhoneHovered = false, voiceMailHovered = false, agentHovered = false, doNotDisturbHovered = false,
			holdHovered = false, parkHovered = false, recordHovered = false, hangupHovered = false, muteHovered = false,
			selectedHovered = false;
	/**
	 * Pressed flags only matter while the matching hover flag is set, where they swap the hover
	 * overlay for the push overlay.
	 */
	boolean cellPhonePressed = false, voiceMailPressed = false, agentPressed = false, doNotDisturbPressed = false,
			holdPressed = false, parkPressed = false, recordPressed = false, hangupPressed = false, mutePressed = false,
			selectedPressed = false;
	/**
	 * Holds CanvasButtonListener objects, cast back on each click dispatch and called in the order
	 * they were added.
	 */
	Vector actionListeners = new Vector();
	/**
	 * Holds DropListener objects; each drop builds one CanvasDropEvent and hands it to all of
	 * them.
	 */
	Vector dropListeners = new Vector();
	/**
	 * At most one drag listener; setDragListener replaces any earlier one, and with none the
	 * drag-start methods return their event untouched.
	 */
	EventTargetListener dragListener = null;
	/**
	 * Kept in a field so onDispose can dispose it along with the canvas.
	 */
	DragSource dragSource = null;

	/**
	 * Builds every button and label up front at position 0,0, then wires paint, mouse, dispose,
	 * drop and drag handling.
	 */
	public PresenceCanvas(Composite parent, int style) {

		// NO_BACKGROUND works here because onPaint fills the whole area with the gradient before
		// drawing anything else; DOUBLE_BUFFERED keeps the repeated full repaint from flickering.
		super(parent, SWT.BORDER | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);

		// initialize UI components
		backgroundPanel = new ColorEntry(this, white, 0, 0);
		// A temporary GC measures the empty string just to get one line's height for the labels'
		// starting sizes; it is disposed straight away because a GC holds an OS resource.
		GC gc = new GC(this);
		Point fontSize = gc.stringExtent("");
		gc.dispose();
		primaryLabel = new TextLabel(this, "", 0, 0, fontSize.x, fontSize.y, fontSize.x, fontSize.y);
		secondaryLabel = new TextLabel(this, "", 0, 0, fontSize.x, fontSize.y, fontSize.x, fontSize.y);
		tertiaryLabel = new TextLabel(this, "", 0, 0, fontSize.x, fontSize.y, fontSize.x, fontSize.y);
		quaternaryLabel = new TextLabel(this, "", 0, 0, fontSize.x, fontSize.y, fontSize.x, fontSize.y);
		selectedButton = new ImageButton(this, selectedImage, 0, 0);
		deselectedButton = new ImageButton(this, deselectedImage, 0, 0);
		cellPhoneButton = new ImageButton(this, cellPhoneImage, 0, 0);
		voiceMailButton = new ImageButton(this, voiceMailImage, 0, 0);
		agentOnButton = new ImageButton(this, agentOnImage, 0, 0);
		agentOffButton = new ImageButton(this, agentOffImage, 0, 0);
		doNotDisturbOnButton = new ImageButton(this, doNotDisturbOnImage, 0, 0);
		doNotDisturbOffButton = new ImageButton(this, doNotDisturbOffImage, 0, 0);
		holdButton = new ImageButton(this, holdImage, 0, 0);
		parkButton = new ImageButton(this, parkImage, 0, 0);
		recordOnButton = new ImageButton(this, recordOnImage, 0, 0);
		recordOffButton = new ImageButton(this, recordOffImage, 0, 0);
		hangupButton = new ImageButton(this, hangupImage, 0, 0);
		muteButton = new ImageButton(this, mutedImage, 0, 0);
		unmuteButton = new ImageButton(this, unmutedImage, 0, 0);
		userAvailableButton = new ImageButton(this, userAvailableImage, 0, 0);
		userUnavailableButton = new ImageButton(this, userUnavailableImage, 0, 0);
		userAwayButton = new ImageButton(this, userAwayImage, 0, 0);
		userAvailableNoteButton = new ImageButton(this, userAvailableNoteImage, 0, 0);
		userUnavailableNoteButton = new ImageButton(this, userUnavailableNoteImage, 0, 0);
		userAwayNoteButton = new ImageButton(this, userAwayNoteImage, 0, 0);
		// Starts as logged off, so before any setAgentState call the text is drawn grey and the
		// plain away icon is shown.
		agentState = ExtensionState.LOGGED_OFF;

		// add listeners
		setDragDetect(false);
		// Each handler gets the canvas itself so it can reach the shared state and the static
		// helpers below.
		addDisposeListener(new DisposeHandler(this));
		addPaintListener(new PaintHandler(this));
		addMouseListener(new CanvasMouseListener(this));
		addMouseTrackListener(new MouseTrackHandler(this));
		addMouseMoveListener(new TooltipMouseMoveListener(this));
		// Drops of six call-like transfer types are accepted with the move operation only; they
		// reach dropOnOther, dropOnCellPhone or dropOnVoiceMail.
		DropTarget dropTarget = new DropTarget(this, DND.DROP_MOVE);
		dropTarget.setTransfer(
				new Transfer[] { CallTransfer.getInstance(), QueueCallTransfer.getInstance(),
						HeldCallTransfer.getInstance(), ParkedCallTransfer.getInstance(),
						MeetMeUserCallTransfer.getInstance(), VoiceMailTransfer.getInstance() });
		dropTarget.addDropListener(new DropHandler(this));
		// The canvas can only be dragged out as a CallTransfer, also as a move.
		dragSource = new DragSource(this, DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] { CallTransfer.getInstance() });
		dragSource.addDragListener(new DragSourceHandler(this));
	}

	/**
	 * Preferred size is built from the widest of the three rows and the sum of the row heights;
	 * the hidden buttons add nothing.
	 */
	public final Point computeSize(int w, int h, boolean changed) {
		// Refreshes the labels' measured textWidth and textHeight, which the row widths below
		// read; without it they would hold sizes from the previous paint or the constructor.
		layoutButtons();
		// Each on/off pair or icon set counts as one slot as wide and tall as its largest image.
		int buttonGroupWidth = Math.max(selectedButton.width, deselectedButton.width);
		int buttonGroupHeight = Math.max(selectedButton.height, deselectedButton.height);
		int presenceGroupWidth = maxOf(new int[] { userAvailableButton.width, userUnavailableButton.width,
				userAwayButton.width, userAvailableNoteButton.width, userUnavailableNoteButton.width,
				userAwayNoteButton.width });
		int presenceGroupHeight = maxOf(new int[] { userAvailableButton.height, userUnavailableButton.height,
				userAwayButton.height, userAvailableNoteButton.height, userUnavailableNoteButton.height,
				userAwayNoteButton.height });
		int agentGroupWidth = maxOf(new int[] { cellPhoneButton.width, voiceMailButton.width, agentOffButton.width,
				agentOnButton.width, doNotDisturbOffButton.width, doNotDisturbOnButton.width });
		int agentGroupHeight = maxOf(new int[] { cellPhoneButton.height, voiceMailButton.height, agentOffButton.height,
				agentOnButton.height, doNotDisturbOffButton.height, doNotDisturbOnButton.height });
		int callControlGroupWidth = maxOf(new int[] { holdButton.width, parkButton.width, recordOnButton.width,
				recordOffButton.width, hangupButton.width, muteButton.width, unmuteButton.width });
		int callControlGroupHeight = maxOf(new int[] { holdButton.height, parkButton.height, recordOnButton.height,
				recordOffButton.height, hangupButton.height, muteButton.height, unmuteButton.height });

		// The top row is as tall as its tallest item, icon or text, so every item can be centred
		// in it.
		int topRowHeight = maxOf(new int[] { buttonGroupHeight, presenceGroupHeight, agentGroupHeight,
				primaryLabel.textHeight, secondaryLabel.textHeight });

		// Counts only the visible optional top-row buttons, the same way layoutButtons does, so
		// size and layout agree.
		int topRowVariableComponents = 0;
		if (cellPhoneVisible)
			topRowVariableComponents++;
		if (voiceMailVisible)
			topRowVariableComponents++;
		if (agentVisible)
			topRowVariableComponents++;
		if (doNotDisturbVisible)
			topRowVariableComponents++;

		int callControlVariableComponents = 0;
		if (holdVisible)
			callControlVariableComponents++;
		if (parkVisible)
			callControlVariableComponents++;
		if (recordVisible)
			callControlVariableComponents++;
		if (hangupVisible)
			callControlVariableComponents++;
		if (muteVisible)
			callControlVariableComponents++;

		// Five gaps plus one per visible button. With two buttons visible that is 5 * 7 = 35
		// pixels of gaps, plus the selection and presence slots, both label texts and two button
		// slots.
		int topRowWidth = gapSize * (5 + topRowVariableComponents) + buttonGroupWidth + presenceGroupWidth
				+ primaryLabel.textWidth + secondaryLabel.textWidth + agentGroupWidth * topRowVariableComponents;
		// Three gaps: before, between and after the two middle labels.
		int middleRowWidth = gapSize * 3 + tertiaryLabel.textWidth + quaternaryLabel.textWidth;
		// One leading gap plus one after each visible call-control button; with none visible the
		// bottom row is only 5 pixels wide.
		int bottomRowWidth = gapSize * (1 + callControlVariableComponents)
				+ callControlGroupWidth * callControlVariableComponents;
		// The canvas must fit the widest row, because every row starts at the left edge.
		int contentWidth = Math.max(Math.max(topRowWidth, middleRowWidth), bottomRowWidth);

		// The bottom row always takes the full call-control height, even when no call-control
		// button is visible.
		int contentHeight = gapSize * 2 + topRowHeight + tertiaryLabel.textHeight + callControlGroupHeight;

		// A hint of SWT.DEFAULT means no hint was given. Any other hint replaces the computed
		// value outright.
		if (w != SWT.DEFAULT)
			contentWidth = w;
		if (h != SWT.DEFAULT)
			contentHeight = h;

		// The extra 4 by 6 pixels is added to hints too, so computeSize(100, 50, true) returns 104
		// by 56.
		return new Point(contentWidth + 4, contentHeight + 6);
	}

	/**
	 * The colour is not copied or disposed here; onPaint reads it on every repaint, so it has to
	 * stay undisposed while it is in use.
	 */
	public final void setBackgroundColor(Color color) {
		backgroundPanel.color = color;
		redraw();
	}

	/**
	 * Like the other setters, this only stores the value and repaints; the label is re-measured
	 * and re-placed when onPaint runs layoutButtons.
	 */
	public final void setPrimaryText(String text) {
		primaryLabel.text = text;
		redraw();
	}

	public final void setSecondaryText(String text) {
		secondaryLabel.text = text;
		redraw();
	}

	/**
	 * Swaps the presence icon for its "Note" variant of the same presence state on the next paint.
	 */
	public final void setNoteShown(boolean value) {
		noteShown = value;
		redraw();
	}

	/**
	 * Null is accepted and paints the plain away icon; LOGGED_OFF also turns the top-row text grey
	 * unless the canvas is alerted.
	 */
	public final void setAgentState(ExtensionState agentState) {
		this.agentState = agentState;
		redraw();
	}

	/**
	 * Alerted takes priority over the logged-off grey and draws both top-row labels in red.
	 */
	public final void setAlerted(boolean alerted) {
		this.alerted = alerted;
		redraw();
	}

	public final void setTertiaryText(String text) {
		tertiaryLabel.text = text;
		redraw();
	}

	public final void setQuaternaryText(String text) {
		quaternaryLabel.text = text;
		redraw();
	}

	/**
	 * Only changes which agent image is drawn and hit-tested; whether the slot shows at all
	 * depends on setAgentVisible.
	 */
	public final void setAgentOn(boolean agentOn) {
		this.agentOn = agentOn;
		redraw();
	}

	public final void setDoNotDisturbOn(boolean doNotDisturbOn) {
		this.doNotDisturbOn = doNotDisturbOn;
		redraw();
	}

	public final void setRecordOn(boolean recordOn) {
		this.recordOn = recordOn;
		redraw();
	}

	public final void setMuted(boolean muted) {
		this.muted = muted;
		redraw();
	}

	/**
	 * Switches between the selected and deselected images in the first slot of the top row.
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
		redraw();
	}

	/**
	 * Visibility setters change how many slots a row holds, so the next layout shifts every later
	 * button in that row and the next computeSize returns a different width.
	 */
	public final void setCellPhoneVisible(boolean cellPhoneVisible) {
		this.cellPhoneVisible = cellPhoneVisible;
		redraw();
	}

	public final void setVoiceMailVisible(boolean voiceMailVisible) {
		this.voiceMailVisible = voiceMailVisible;
		redraw();
	}

	public final void setAgentVisible(boolean agentVisible) {
		this.agentVisible = agentVisible;
		redraw();
	}

	public final void setDoNotDisturbVisible(boolean doNotDisturbVisible) {
		this.doNotDisturbVisible = doNotDisturbVisible;
		redraw();
	}

	public final void setHoldVisible(boolean holdVisible) {
		this.holdVisible = holdVisible;
		redraw();
	}

	public final void setParkVisible(boolean parkVisible) {
		this.parkVisible = parkVisible;
		redraw();
	}

	public final void setRecordVisible(boolean recordVisible) {
		this.recordVisible = recordVisible;
		redraw();
	}

	public final void setHangupVisible(boolean hangupVisible) {
		this.hangupVisible = hangupVisible;
		redraw();
	}

	public final void setMuteVisible(boolean muteVisible) {
		this.muteVisible = muteVisible;
		redraw();
	}

	/**
	 * No duplicate check; a listener added twice is called twice per click.
	 */
	public final void addActionListener(CanvasButtonListener handler) {
		actionListeners.addElement(handler);
	}

	/**
	 * Listeners receive every drop in the order they were added; as with action listeners there is
	 * no remove method in this class.
	 */
	public final void addDropListener(DropListener handler) {
		dropListeners.addElement(handler);
	}

	/**
	 * Passing null turns off the drag-start callback.
	 */
	public final void setDragListener(EventTargetListener handler) {
		dragListener = handler;
	}

	/**
	 * Positions every component from the current canvas size, the current label texts and the
	 * visibility flags. The order of the blocks matters: the secondary label needs the primary
	 * label's width, the top-row buttons need both, and the bottom row needs the tertiary label's
	 * height.
	 */
	final void layoutButtons() {
		// Size is the canvas's current size, so a layout done before the canvas is first sized
		// gives labels a width of 0 from the clamps below.
		Point size = this.getSize();
		GC gc = new GC(this);
		// Text is measured with a fresh GC on each call, so changes of text are picked up without
		// any separate invalidation.
		Point primaryTextSize = gc.stringExtent(primaryLabel.text);
		Point secondaryTextSize = gc.stringExtent(secondaryLabel.text);
		Point tertiaryTextSize = gc.stringExtent(tertiaryLabel.text);
		Point quaternaryTextSize = gc.stringExtent(quaternaryLabel.text);
		gc.dispose();

		// Group sizes here come from the images' own data rather than the button records, and a
		// fresh ImageData is built for each read.
		int buttonGroupWidth = Math.max(selectedImage.getImageData().width, deselectedImage.getImageData().width);
		int buttonGroupHeight = Math.max(selectedImage.getImageData().height, deselectedImage.getImageData().height);

		int presenceGroupWidth = maxOf(new int[] { userAvailableImage.getImageData().width,
				userUnavailableImage.getImageData().width, userAwayImage.getImageData().width,
				userAvailableNoteImage.getImageData().width, userUnavailableNoteImage.getImageData().width,
				userAwayNoteImage.getImageData().width });
		int presenceGroupHeight = maxOf(new int[] { userAvailableImage.getImageData().height,
				userUnavailableImage.getImageData().height, userAwayImage.getImageData().height,
				userAvailableNoteImage.getImageData().height, userUnavailableNoteImage.getImageData().height,
				userAwayNoteImage.getImageData().height });
		int agentGroupWidth = maxOf(new int[] { cellPhoneImage.getImageData().width,
				voiceMailImage.getImageData().width, agentOnImage.getImageData().width,
				agentOffImage.getImageData().width, doNotDisturbOnImage.getImageData().width,
				doNotDisturbOffImage.getImageData().width });
		int agentGroupHeight = maxOf(new int[] { cellPhoneImage.getImageData().height,
				voiceMailImage.getImageData().height, agentOnImage.getImageData().height,
				agentOffImage.getImageData().height, doNotDisturbOnImage.getImageData().height,
				doNotDisturbOffImage.getImageData().height });
		int callControlGroupWidth = maxOf(new int[] { holdImage.getImageData().width, parkImage.getImageData().width,
				recordOnImage.getImageData().width, recordOffImage.getImageData().width,
				hangupImage.getImageData().width, mutedImage.getImageData().width,
				unmutedImage.getImageData().width });
		int callControlGroupHeight = maxOf(new int[] { holdImage.getImageData().height, parkImage.getImageData().height,
				recordOnImage.getImageData().height, recordOffImage.getImageData().height,
				hangupImage.getImageData().height, mutedImage.getImageData().height,
				unmutedImage.getImageData().height });

		// Same top-row height rule as computeSize, but with freshly measured text heights.
		int topRowHeight = maxOf(new int[] { buttonGroupHeight, presenceGroupHeight, agentGroupHeight,
				primaryTextSize.y, secondaryTextSize.y });

		// onPaint uses the canvas width and height as the size of the background fill.
		if (backgroundPanel != null) {
			backgroundPanel.height = size.y;
			backgroundPanel.width = size.x;
		}

		// Every top-row item is centred vertically in topRowHeight and then moved down 2 pixels.
		// For a 20-pixel row and a 16-pixel icon the offset is 2 and y is 4.
		if (selectedButton != null && deselectedButton != null) {
			// Horizontal centring inside the slot: a 12-pixel image in a 16-pixel slot is shifted
			// right by 2.
			int offsetX = (buttonGroupWidth - selectedButton.width) / 2;
			int offsetY = (topRowHeight - selectedButton.height) / 2;
			selectedButton.x = gapSize + offsetX;
			selectedButton.y = offsetY + 2;
			offsetX = (buttonGroupWidth - deselectedButton.width) / 2;
			offsetY = (topRowHeight - deselectedButton.height) / 2;
			deselectedButton.x = gapSize + offsetX;
			deselectedButton.y = offsetY + 2;
		}

		// The presence slot starts after one gap, the selection slot and a second gap.
		if (userAvailableButton != null && userUnavailableButton != null && userAwayButton != null) {
			int offsetX = (presenceGroupWidth - userAvailableButton.width) / 2;
			int offsetY = (topRowHeight - userAvailableButton.height) / 2;
			userAvailableButton.x = gapSize * 2 + buttonGroupWidth + offsetX;
			userAvailableButton.y = offsetY + 2;
			offsetX = (presenceGroupWidth - userUnavailableButton.width) / 2;
			offsetY = (topRowHeight - userUnavailableButton.height) / 2;
			userUnavailableButton.x = gapSize * 2 + buttonGroupWidth + offsetX;
			userUnavailableButton.y = offsetY + 2;
			offsetX = (presenceGroupWidth - userAwayButton.width) / 2;
			offsetY = (topRowHeight - userAwayButton.height) / 2;
			userAwayButton.x = gapSize * 2 + buttonGroupWidth + offsetX;
			userAwayButton.y = offsetY + 2;
			offsetX = (presenceGroupWidth - userAvailableNoteButton.width) / 2;
			offsetY = (topRowHeight - userAvailableNoteButton.height) / 2;
			userAvailableNoteButton.x = gapSize * 2 + buttonGroupWidth + offsetX;
			userAvailableNoteButton.y = offsetY + 2;
			offsetX = (presenceGroupWidth - userUnavailableNoteButton.width) / 2;
			offsetY = (topRowHeight - userUnavailableNoteButton.height) / 2;
			userUnavailableNoteButton.x = gapSize * 2 + buttonGroupWidth + offsetX;
			userUnavailableNoteButton.y = offsetY + 2;
			offsetX = (presenceGroupWidth - userAwayNoteButton.width) / 2;
			offsetY = (topRowHeight - userAwayNoteButton.height) / 2;
			userAwayNoteButton.x = gapSize * 2 + buttonGroupWidth + offsetX;
			userAwayNoteButton.y = offsetY + 2;
		}

		// number of visible top-row buttons
		int topRowVariableComponents = 0;
		if (cellPhoneVisible)
			topRowVariableComponents++;
		if (voiceMailVisible)
			topRowVariableComponents++;
		if (agentVisible)
			topRowVariableComponents++;
		if (doNotDisturbVisible)
			topRowVariableComponents++;

		// The primary label gets all top-row width left over after the fixed slots, the gaps and
		// the secondary text, so it stretches and is clipped in onPaint while the secondary label
		// keeps just its text width.
		if (primaryLabel != null) {
			int offsetY = (topRowHeight - primaryTextSize.y) / 2;
			// Example with a 300-pixel canvas, no optional buttons, 16-pixel selection and
			// presence slots and 50 pixels of secondary text: 300 - 25 - 16 - 16 - 50 = 193. A
			// narrower canvas clamps this to 0 instead of going negative.
			int primaryLabelWidth = Math.max(size.x - gapSize * (5 + topRowVariableComponents) - buttonGroupWidth
					- presenceGroupWidth - agentGroupWidth * topRowVariableComponents - secondaryTextSize.x, 0);
			// Starts after three gaps: before the selection slot, before the presence slot and
			// before the label itself.
			primaryLabel.x = gapSize * 3 + buttonGroupWidth + presenceGroupWidth;
			primaryLabel.y = offsetY + 2;
			primaryLabel.width = primaryLabelWidth;
			primaryLabel.height = primaryTextSize.y;
			primaryLabel.textWidth = primaryTextSize.x;
			primaryLabel.textHeight = primaryTextSize.y;
		}

		// Takes what is left after the primary label. In the 300-pixel example that is 300 - 25 -
		// 16 - 16 - 193 = 50, the secondary text's own width; when the primary width was clamped
		// to 0 this can come out smaller than the text.
		if (secondaryLabel != null) {
			int offsetY = (topRowHeight - secondaryTextSize.y) / 2;
			int secondaryLabelWidth = Math.max(size.x - gapSize * (5 + topRowVariableComponents) - buttonGroupWidth
					- presenceGroupWidth - agentGroupWidth * topRowVariableComponents - primaryLabel.width, 0);
			// Placed directly after the primary label's full box plus one more gap, so the pair
			// fills the middle of the row.
			secondaryLabel.x = gapSize * 4 + buttonGroupWidth + presenceGroupWidth + primaryLabel.width;
			secondaryLabel.y = offsetY + 2;
			secondaryLabel.width = secondaryLabelWidth;
			secondaryLabel.height = secondaryTextSize.y;
			secondaryLabel.textWidth = secondaryTextSize.x;
			secondaryLabel.textHeight = secondaryTextSize.y;
		}

		// layout top row
		if (cellPhoneVisible && cellPhoneButton != null) {
			// The cell-phone button is always first among the optional top-row buttons, right
			// after the secondary label and a fifth gap.
			int offsetX = (agentGroupWidth - cellPhoneButton.width) / 2;
			int offsetY = (topRowHeight - cellPhoneButton.height) / 2;
			cellPhoneButton.x = gapSize * 5 + buttonGroupWidth + presenceGroupWidth + primaryLabel.width
					+ secondaryLabel.width + offsetX;
			cellPhoneButton.y = offsetY + 2;
		} else {
			// Hidden buttons are parked at the origin; their bounds methods return an empty
			// rectangle, so the parked position is never hit-tested or drawn.
			cellPhoneButton.x = 0;
			cellPhoneButton.y = 0;
		}
		// Each later optional button counts the visible buttons before it and skips one slot plus
		// one gap for each of them, so hiding one closes the gap in the row.
		if (voiceMailVisible && voiceMailButton != null) {
			int precedingTopRowComponents = 0;
			if (cellPhoneVisible)
				precedingTopRowComponents++;
			int offsetX = (agentGroupWidth - voiceMailButton.width) / 2;
			int offsetY = (topRowHeight - voiceMailButton.height) / 2;
			// With the cell phone visible the voice-mail button shifts right by one gap plus one
			// slot width; with it hidden it takes the cell phone's place.
			voiceMailButton.x = gapSize * (5 + precedingTopRowComponents) + buttonGroupWidth + presenceGroupWidth
					+ primaryLabel.width + secondaryLabel.width + agentGroupWidth * precedingTopRowComponents + offsetX;
			voiceMailButton.y = offsetY + 2;
		} else {
			voiceMailButton.x = 0;
			voiceMailButton.y = 0;
		}
		// Both agent images are placed at the same slot so either can be drawn depending on
		// agentOn.
		if (agentVisible && agentOnButton != null && agentOffButton != null) {
			int precedingTopRowComponents = 0;
			if (cellPhoneVisible)
				precedingTopRowComponents++;
			if (voiceMailVisible)
				precedingTopRowComponents++;
			int offsetX = (agentGroupWidth - agentOnButton.width) / 2;
			int offsetY = (topRowHeight - agentOnButton.height) / 2;
			agentOnButton.x = gapSize * (5 + precedingTopRowComponents) + buttonGroupWidth + presenceGroupWidth
					+ primaryLabel.width + secondaryLabel.width + agentGroupWidth * precedingTopRowComponents + offsetX;
			agentOnButton.y = offsetY + 2;
			offsetX = (agentGroupWidth - agentOffButton.width) / 2;
			offsetY = (topRowHeight - agentOffButton.height) / 2;
			agentOffButton.x = gapSize * (5 + precedingTopRowComponents) + buttonGroupWidth + presenceGroupWidth
					+ primaryLabel.width + secondaryLabel.width + agentGroupWidth * precedingTopRowComponents + offsetX;
			agentOffButton.y = offsetY + 2;
		} else {
			agentOnButton.x = 0;
			agentOnButton.y = 0;
			agentOffButton.x = 0;
			agentOffButton.y = 0;
		}
		// Do-not-disturb is always last of the four and can be preceded by up to three visible
		// buttons.
		if (doNotDisturbVisible && doNotDisturbOnButton != null && doNotDisturbOffButton != null) {
			int precedingTopRowComponents = 0;
			if (cellPhoneVisible)
				precedingTopRowComponents++;
			if (voiceMailVisible)
				precedingTopRowComponents++;
			if (agentVisible)
				precedingTopRowComponents++;
			int offsetX = (agentGroupWidth - doNotDisturbOnButton.width) / 2;
			int offsetY = (topRowHeight - doNotDisturbOnButton.height) / 2;
			doNotDisturbOnButton.x = gapSize * (5 + precedingTopRowComponents) + buttonGroupWidth + presenceGroupWidth
					+ primaryLabel.width + secondaryLabel.width + agentGroupWidth * precedingTopRowComponents + offsetX;
			doNotDisturbOnButton.y = offsetY + 2;
			offsetX = (agentGroupWidth - doNotDisturbOffButton.width) / 2;
			offsetY = (topRowHeight - doNotDisturbOffButton.height) / 2;
			doNotDisturbOffButton.x = gapSize * (5 + precedingTopRowComponents) + buttonGroupWidth + presenceGroupWidth
					+ primaryLabel.width + secondaryLabel.width + agentGroupWidth * precedingTopRowComponents + offsetX;
			doNotDisturbOffButton.y = offsetY + 2;
		} else {
			doNotDisturbOnButton.x = 0;
			doNotDisturbOnButton.y = 0;
			doNotDisturbOffButton.x = 0;
			doNotDisturbOffButton.y = 0;
		}

		// layout middle row
		if (tertiaryLabel != null) {
			// The tertiary label fills the width not needed by the quaternary text and three gaps,
			// clamped at 0, so the quaternary label keeps its full text at the right.
			int tertiaryLabelWidth = Math.max(size.x - gapSize * 3 - quaternaryTextSize.x, 0);
			tertiaryLabel.x = gapSize;
			tertiaryLabel.y = topRowHeight + gapSize;
			tertiaryLabel.width = tertiaryLabelWidth;
			tertiaryLabel.height = tertiaryTextSize.y;
			tertiaryLabel.textWidth = tertiaryTextSize.x;
			tertiaryLabel.textHeight = tertiaryTextSize.y;
		}
		// The middle row sits one gap below the top row, without the 2-pixel offset used in the
		// top row.
		if (quaternaryLabel != null) {
			// Takes whatever width remains after the tertiary label; it is not clamped, so it
			// follows whatever size.x and tertiaryLabel.width give.
			int quaternaryLabelWidth = size.x - gapSize * 3 - tertiaryLabel.width;
			quaternaryLabel.x = gapSize * 2 + tertiaryLabel.width;
			quaternaryLabel.y = topRowHeight + gapSize;
			quaternaryLabel.width = quaternaryLabelWidth;
			quaternaryLabel.height = quaternaryTextSize.y;
			quaternaryLabel.textWidth = quaternaryTextSize.x;
			quaternaryLabel.textHeight = quaternaryTextSize.y;
		}

		// layout bottom row
		if (holdVisible && holdButton != null) {
			// Call-control buttons are centred in a slot as tall as the tallest call-control
			// image.
			int offsetX = (callControlGroupWidth - holdButton.width) / 2;
			int offsetY = (callControlGroupHeight - holdButton.height) / 2;
			// Hold is always first in the bottom row, one gap from the left edge.
			holdButton.x = gapSize + offsetX;
			// The bottom row starts two gaps below the top row plus the tertiary label's height,
			// matching the height sum in computeSize.
			holdButton.y = gapSize * 2 + topRowHeight + tertiaryLabel.height + offsetY;
		} else {
			holdButton.x = 0;
			holdButton.y = 0;
		}
		// Later bottom-row buttons skip one slot and one gap per visible button before them, in
		// the fixed order hold, park, record, hangup, mute.
		if (parkVisible && parkButton != null) {
			int precedingCallControlComponents = 0;
			if (holdVisible)
				precedingCallControlComponents++;
			int offsetX = (callControlGroupWidth - parkButton.width) / 2;
			int offsetY = (callControlGroupHeight - parkButton.height) / 2;
			// With hold visible and a 20-pixel slot, park sits at 5 * 2 + 20 = 30 plus its
			// centring offset.
			parkButton.x = gapSize * (1 + precedingCallControlComponents)
					+ callControlGroupWidth * precedingCallControlComponents + offsetX;
			parkButton.y = gapSize * 2 + topRowHeight + tertiaryLabel.height + offsetY;
		} else {
			parkButton.x = 0;
			parkButton.y = 0;
		}
		// Record and mute each place both images of their pair at the same slot; recordOn and
		// muted choose which one is drawn.
		if (recordVisible && recordOnButton != null && recordOffButton != null) {
			int precedingCallControlComponents = 0;
			if (holdVisible)
				precedingCallControlComponents++;
			if (parkVisible)
				precedingCallControlComponents++;
			int offsetX = (callControlGroupWidth - recordOnButton.width) / 2;
			int offsetY = (callControlGroupHeight - recordOnButton.height) / 2;
			recordOnButton.x = gapSize * (1 + precedingCallControlComponents)
					+ callControlGroupWidth * precedingCallControlComponents + offsetX;
			recordOnButton.y = gapSize * 2 + topRowHeight + tertiaryLabel.height + offsetY;
			offsetX = (callControlGroupWidth - recordOffButton.width) / 2;
			offsetY = (callControlGroupHeight - recordOffButton.height) / 2;
			recordOffButton.x = gapSize * (1 + precedingCallControlComponents)
					+ callControlGroupWidth * precedingCallControlComponents + offsetX;
			recordOffButton.y = gapSize * 2 + topRowHeight + tertiaryLabel.height + offsetY;
		} else {
			recordOffButton.x = 0;
			recordOffButton.y = 0;
		}
		// Hangup is preceded by up to three visible buttons: hold, park and record.
		if (hangupVisible && hangupButton != null) {
			int precedingCallControlComponents = 0;
			if (holdVisible)
				precedingCallControlComponents++;
			if (parkVisible)
				precedingCallControlComponents++;
			if (recordVisible)
				precedingCallControlComponents++;
			int offsetX = (callControlGroupWidth - hangupButton.width) / 2;
			int offsetY = (callControlGroupHeight - hangupButton.height) / 2;
			hangupButton.x = gapSize * (1 + precedingCallControlComponents)
					+ callControlGroupWidth * precedingCallControlComponents + offsetX;
			hangupButton.y = gapSize * 2 + topRowHeight + tertiaryLabel.height + offsetY;
		} else {
			hangupButton.x = 0;
			hangupButton.y = 0;
		}
		// Mute is last and can be preceded by all four other call-control buttons.
		if (muteVisible && muteButton != null && unmuteButton != null) {
			int precedingCallControlComponents = 0;
			if (holdVisible)
				precedingCallControlComponents++;
			if (parkVisible)
				precedingCallControlComponents++;
			if (recordVisible)
				precedingCallControlComponents++;
			if (hangupVisible)
				precedingCallControlComponents++;
			int offsetX = (callControlGroupWidth - muteButton.width) / 2;
			int offsetY = (callControlGroupHeight - muteButton.height) / 2;
			muteButton.x = gapSize * (1 + precedingCallControlComponents)
					+ callControlGroupWidth * precedingCallControlComponents + offsetX;
			muteButton.y = gapSize * 2 + topRowHeight + tertiaryLabel.height + offsetY;
			offsetX = (callControlGroupWidth - unmuteButton.width) / 2;
			offsetY = (callControlGroupHeight - unmuteButton.height) / 2;
			unmuteButton.x = gapSize * (1 + precedingCallControlComponents)
					+ callControlGroupWidth * precedingCallControlComponents + offsetX;
			unmuteButton.y = gapSize * 2 + topRowHeight + tertiaryLabel.height + offsetY;
		} else {
			muteButton.x = 0;
			muteButton.y = 0;
			unmuteButton.x = 0;
			unmuteButton.y = 0;
		}
	}

	/**
	 * Linear scan for the largest value; it needs at least one element, since array[0] is read
	 * before the loop. Every caller passes a literal array of two or more.
	 */
	private static int maxOf(int[] array) {
		int maxValue = array[0];
		for (int i = 1; i < array.length; i++) {
			if (array[i] > maxValue) {
				maxValue = array[i];
			}
		}
		return maxValue;
	}

	/**
	 * Returns the top strip of the canvas: the full canvas width by the tallest top-row item's
	 * height.
	 */
	public final Rectangle getLayoutBounds() {
		Point canvasSize = this.getSize();
		// Heights of every top-row item are included whether or not the item is visible.
		int maxButtonHeight = maxOf(new int[] { selectedButton.height, deselectedButton.height,
				userAvailableButton.height, userUnavailableButton.height, userAwayButton.height,
				userAvailableNoteButton.height, userUnavailableNoteButton.height, userAwayNoteButton.height,
				primaryLabel.height, secondaryLabel.height, cellPhoneButton.height, voiceMailButton.height,
				agentOnButton.height, agentOffButton.height, doNotDisturbOnButton.height,
				doNotDisturbOffButton.height });
		return new Rectangle(0, 0, canvasSize.x, maxButtonHeight);
	}

	/**
	 * Registered from the constructor as a dispose listener, so the drag source is released when
	 * the canvas is.
	 */
	static void onDispose(PresenceCanvas canvas, DisposeEvent event) {
		if (canvas.dragSource != null) {
			canvas.dragSource.dispose();
		}
	}

	/**
	 * Paints the background, then the top row, middle row and bottom row in that order, so later
	 * items draw over earlier ones.
	 */
	static void onPaint(PresenceCanvas canvas, PaintEvent event) {
		GC gc = event.gc;
		// Layout runs on every paint, which is what keeps positions right after a resize or after
		// any setter, since setters only call redraw.
		canvas.layoutButtons();
		Point size = canvas.getSize();

		// background
		if (canvas.backgroundPanel != null) {
			// The foreground colour is the top of the vertical gradient and the background colour
			// is its bottom.
			gc.setForeground(white);
			if (canvas.gradientBackground) {
				// The dark end subtracts shadeDelta from each channel and clamps at 0. A panel
				// colour of (120, 30, 200) gives (70, 0, 150).
				int red = canvas.backgroundPanel.color.getRed() - shadeDelta;
				int green = canvas.backgroundPanel.color.getGreen() - shadeDelta;
				int blue = canvas.backgroundPanel.color.getBlue() - shadeDelta;
				// A new Color is made on each paint and disposed right after the fill, because SWT
				// colours hold OS resources that are not freed on their own.
				Color color = new Color(Display.getCurrent(), red > 0 ? red : 0, green > 0 ? green : 0,
						blue > 0 ? blue : 0);
				gc.setBackground(color);
				gc.fillGradientRectangle(0, 0, canvas.backgroundPanel.width, canvas.backgroundPanel.height, true);
				color.dispose();
			} else {
				// Without the gradient option the fill still fades from white at the top to the
				// panel colour at the bottom.
				gc.setBackground(canvas.backgroundPanel.color);
				gc.fillGradientRectangle(0, 0, canvas.backgroundPanel.width, canvas.backgroundPanel.height, true);
			}
		}

		// selection and presence icons
		ImageButton selectionButton = canvas.selected ? canvas.selectedButton : canvas.deselectedButton;
		// The overlay goes under the icon, 2 pixels up and left, so the icon stays visible on top
		// of it.
		if (canvas.selectedHovered) {
			gc.drawImage(canvas.selectedPressed ? pushOverlayImage : hoverOverlayImage, selectionButton.x - 2,
					selectionButton.y - 2);
		}
		gc.drawImage(selectionButton.image, selectionButton.x, selectionButton.y);
		// Plain away is the default, used when agentState is null and for any state not named in
		// the switch.
		ImageButton presenceButton = canvas.userAwayButton;
		// Out and logged off share the away icons; each of the three branches takes the note
		// variant when noteShown is set.
		if (canvas.agentState != null) {
			switch (canvas.agentState) {
			case AVAILABLE:
				presenceButton = canvas.noteShown ? canvas.userAvailableNoteButton : canvas.userAvailableButton;
				break;
			case UNAVAILABLE:
				presenceButton = canvas.noteShown ? canvas.userUnavailableNoteButton : canvas.userUnavailableButton;
				break;
			case OUT:
			case LOGGED_OFF:
				presenceButton = canvas.noteShown ? canvas.userAwayNoteButton : canvas.userAwayButton;
				break;
			default:
				break;
			}
		}
		gc.drawImage(presenceButton.image, presenceButton.x, presenceButton.y);

		// top row labels
		if (canvas.alerted) {
			// Colour choice for both top-row labels: red when alerted, otherwise grey when logged
			// off, otherwise black.
			gc.setForeground(redColor);
		} else if (canvas.agentState == ExtensionState.LOGGED_OFF) {
			gc.setForeground(greyColor);
		} else {
			gc.setForeground(black);
		}
		// Clipping to the label's box cuts off text longer than the width layoutButtons gave it.
		gc.setClipping(canvas.primaryLabel.x, canvas.primaryLabel.y, canvas.primaryLabel.width,
				canvas.primaryLabel.height);
		gc.drawString(canvas.primaryLabel.text, canvas.primaryLabel.x, canvas.primaryLabel.y, true);
		// Clipping is reset to the whole canvas after each label so the next item is not cut by
		// the previous label's box.
		gc.setClipping(0, 0, size.x, size.y);
		gc.setClipping(canvas.secondaryLabel.x, canvas.secondaryLabel.y, canvas.secondaryLabel.width,
				canvas.secondaryLabel.height);
		gc.drawString(canvas.secondaryLabel.text, canvas.secondaryLabel.x, canvas.secondaryLabel.y, true);
		gc.setClipping(0, 0, size.x, size.y);
		// Resets the text colour so the middle-row labels are always black, whatever colour the
		// top row used.
		gc.setForeground(black);

		// top row buttons
		if (canvas.cellPhoneVisible) {
			// Optional buttons are drawn only when visible; hidden ones are also parked at 0,0, so
			// drawing them would put them in the corner.
			if (canvas.cellPhoneHovered) {
				gc.drawImage(canvas.cellPhonePressed ? pushOverlayImage : hoverOverlayImage,
						canvas.cellPhoneButton.x - 2, canvas.cellPhoneButton.y - 2);
			}
			gc.drawImage(canvas.cellPhoneButton.image, canvas.cellPhoneButton.x, canvas.cellPhoneButton.y);
		}
		if (canvas.voiceMailVisible) {
			if (canvas.voiceMailHovered) {
				gc.drawImage(canvas.voiceMailPressed ? pushOverlayImage : hoverOverlayImage,
						canvas.voiceMailButton.x - 2, canvas.voiceMailButton.y - 2);
			}
			gc.drawImage(canvas.voiceMailButton.image, canvas.voiceMailButton.x, canvas.voiceMailButton.y);
		}
		if (canvas.agentVisible) {
			// Agent, do-not-disturb, record and mute pick the image from their state flag each
			// time, so the hover overlay is centred on the image actually shown.
			ImageButton agentButton = canvas.agentOn ? canvas.agentOnButton : canvas.agentOffButton;
			if (canvas.agentHovered) {
				gc.drawImage(canvas.agentPressed ? pushOverlayImage : hoverOverlayImage, agentButton.x - 2,
						agentButton.y - 2);
			}
			gc.drawImage(agentButton.image, agentButton.x, agentButton.y);
		}
		if (canvas.doNotDisturbVisible) {
			ImageButton doNotDisturbButton = canvas.doNotDisturbOn ? canvas.doNotDisturbOnButton
					: canvas.doNotDisturbOffButton;
			if (canvas.doNotDisturbHovered) {
				gc.drawImage(canvas.doNotDisturbPressed ? pushOverlayImage : hoverOverlayImage,
						doNotDisturbButton.x - 2, doNotDisturbButton.y - 2);
			}
			gc.drawImage(doNotDisturbButton.image, doNotDisturbButton.x, doNotDisturbButton.y);
		}

		// middle row labels
		gc.setClipping(canvas.tertiaryLabel.x, canvas.tertiaryLabel.y, canvas.tertiaryLabel.width,
				canvas.tertiaryLabel.height);
		// Middle-row labels are clipped to their boxes the same way as the top row, with the clip
		// reset after each.
		gc.drawString(canvas.tertiaryLabel.text, canvas.tertiaryLabel.x, canvas.tertiaryLabel.y, true);
		gc.setClipping(0, 0, size.x, size.y);
		gc.setClipping(canvas.quaternaryLabel.x, canvas.quaternaryLabel.y, canvas.quaternaryLabel.width,
				canvas.quaternaryLabel.height);
		gc.drawString(canvas.quaternaryLabel.text, canvas.quaternaryLabel.x, canvas.quaternaryLabel.y, true);
		gc.setClipping(0, 0, size.x, size.y);

		// bottom row buttons
		if (canvas.holdVisible) {
			// Bottom-row buttons follow the same pattern as the top row: optional overlay first,
			// then the button image.
			if (canvas.holdHovered) {
				gc.drawImage(canvas.holdPressed ? pushOverlayImage : hoverOverlayImage, canvas.holdButton.x - 2,
						canvas.holdButton.y - 2);
			}
			gc.drawImage(canvas.holdButton.image, canvas.holdButton.x, canvas.holdButton.y);
		}
		if (canvas.parkVisible) {
			if (canvas.parkHovered) {
				gc.drawImage(canvas.parkPressed ? pushOverlayImage : hoverOverlayImage, canvas.parkButton.x - 2,
						canvas.parkButton.y - 2);
			}
			gc.drawImage(canvas.parkButton.image, canvas.parkButton.x, canvas.parkButton.y);
		}
		if (canvas.recordVisible) {
			ImageButton recordButton = canvas.recordOn ? canvas.recordOnButton : canvas.recordOffButton;
			if (canvas.recordHovered) {
				gc.drawImage(canvas.recordPressed ? pushOverlayImage : hoverOverlayImage, recordButton.x - 2,
						recordButton.y - 2);
			}
			gc.drawImage(recordButton.image, recordButton.x, recordButton.y);
		}
		if (canvas.hangupVisible) {
			if (canvas.hangupHovered) {
				gc.drawImage(canvas.hangupPressed ? pushOverlayImage : hoverOverlayImage, canvas.hangupButton.x - 2,
						canvas.hangupButton.y - 2);
			}
			gc.drawImage(canvas.hangupButton.image, canvas.hangupButton.x, canvas.hangupButton.y);
		}
		if (canvas.muteVisible) {
			// The muted flag shows the mute image and its absence shows the unmute image.
			ImageButton muteStateButton = canvas.muted ? canvas.muteButton : canvas.unmuteButton;
			if (canvas.muteHovered) {
				gc.drawImage(canvas.mutePressed ? pushOverlayImage : hoverOverlayImage, muteStateButton.x - 2,
						muteStateButton.y - 2);
			}
			gc.drawImage(muteStateButton.image, muteStateButton.x, muteStateButton.y);
		}
	}

	/**
	 * Hit area of whichever selection image is shown. The empty rectangle used when a button is
	 * missing contains no point, so the check never matches.
	 */
	static Rectangle selectedBounds(PresenceCanvas canvas) {
		// All bounds methods start from a zero-size rectangle and only replace it when the button
		// exists and is visible.
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.selectedButton != null && canvas.deselectedButton != null) {
			ImageButton button = canvas.selected ? canvas.selectedButton : canvas.deselectedButton;
			rectangle = new Rectangle(button.x, button.y, button.width, button.height);
		}
		return rectangle;
	}

	/**
	 * Calls selectOriginatingExtension on each action listener in the order they were added.
	 */
	static void fireSelectionClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		// The size is read once before the loop, so a listener added during dispatch is not called
		// in this pass.
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).selectOriginatingExtension();
		}
	}

	/**
	 * Empty while the agent slot is hidden, so clicks at the parked position 0,0 cannot hit it.
	 */
	static Rectangle agentBounds(PresenceCanvas canvas) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.agentVisible && canvas.agentOnButton != null && canvas.agentOffButton != null) {
			ImageButton button = canvas.agentOn ? canvas.agentOnButton : canvas.agentOffButton;
			rectangle = new Rectangle(button.x, button.y, button.width, button.height);
		}
		return rectangle;
	}

	/**
	 * Each listener's openMemberMenu is called in order; the same loop shape is used by every fire
	 * method below.
	 */
	static void fireAgentClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).openMemberMenu();
		}
	}

	/**
	 * Returns the bounds of whichever do-not-disturb image matches doNotDisturbOn, or the empty
	 * rectangle when hidden.
	 */
	static Rectangle doNotDisturbBounds(PresenceCanvas canvas) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.doNotDisturbVisible && canvas.doNotDisturbOnButton != null
				&& canvas.doNotDisturbOffButton != null) {
			ImageButton button = canvas.doNotDisturbOn ? canvas.doNotDisturbOnButton : canvas.doNotDisturbOffButton;
			rectangle = new Rectangle(button.x, button.y, button.width, button.height);
		}
		return rectangle;
	}

	static void fireDoNotDisturbClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).toggleDoNotDisturb();
		}
	}

	/**
	 * Hold, park, hangup, cell phone and voice mail have single images, so their bounds come
	 * straight from the one button.
	 */
	static Rectangle holdBounds(PresenceCanvas canvas) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.holdVisible && canvas.holdButton != null) {
			rectangle = new Rectangle(canvas.holdButton.x, canvas.holdButton.y, canvas.holdButton.width,
					canvas.holdButton.height);
		}
		return rectangle;
	}

	/**
	 * Asks each action listener to hold; the listener method name ties it to the first call.
	 */
	static void fireHoldClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).holdFirstCall();
		}
	}

	static Rectangle parkBounds(PresenceCanvas canvas) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.parkVisible && canvas.parkButton != null) {
			rectangle = new Rectangle(canvas.parkButton.x, canvas.parkButton.y, canvas.parkButton.width,
					canvas.parkButton.height);
		}
		return rectangle;
	}

	/**
	 * Asks each action listener to park via parkFirstCall.
	 */
	static void fireParkClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).parkFirstCall();
		}
	}

	/**
	 * Bounds follow the recordOn flag, matching the image onPaint draws.
	 */
	static Rectangle recordBounds(PresenceCanvas canvas) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.recordVisible && canvas.recordOnButton != null && canvas.recordOffButton != null) {
			ImageButton button = canvas.recordOn ? canvas.recordOnButton : canvas.recordOffButton;
			rectangle = new Rectangle(button.x, button.y, button.width, button.height);
		}
		return rectangle;
	}

	/**
	 * The record button calls toggleMonitorFirstCall on each listener.
	 */
	static void fireRecordClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).toggleMonitorFirstCall();
		}
	}

	static Rectangle hangupBounds(PresenceCanvas canvas) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.hangupVisible && canvas.hangupButton != null) {
			rectangle = new Rectangle(canvas.hangupButton.x, canvas.hangupButton.y, canvas.hangupButton.width,
					canvas.hangupButton.height);
		}
		return rectangle;
	}

	/**
	 * Dispatches hangupFirstCall to each action listener in order.
	 */
	static void fireHangupClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).hangupFirstCall();
		}
	}

	static Rectangle muteBounds(PresenceCanvas canvas) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.muteVisible && canvas.muteButton != null && canvas.unmuteButton != null) {
			ImageButton button = canvas.muted ? canvas.muteButton : canvas.unmuteButton;
			rectangle = new Rectangle(button.x, button.y, button.width, button.height);
		}
		return rectangle;
	}

	/**
	 * Dispatches toggleMuteFirstCall; the listener, not this canvas, decides the new muted state
	 * and sets it back.
	 */
	static void fireMuteClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).toggleMuteFirstCall();
		}
	}

	static Rectangle cellPhoneBounds(PresenceCanvas canvas) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.cellPhoneVisible && canvas.cellPhoneButton != null) {
			rectangle = new Rectangle(canvas.cellPhoneButton.x, canvas.cellPhoneButton.y,
					canvas.cellPhoneButton.width, canvas.cellPhoneButton.height);
		}
		return rectangle;
	}

	/**
	 * Calls originateToCellphone on each action listener.
	 */
	static void fireCellPhoneClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).originateToCellphone();
		}
	}

	static Rectangle voiceMailBounds(PresenceCanvas canvas) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (canvas.voiceMailVisible && canvas.voiceMailButton != null) {
			rectangle = new Rectangle(canvas.voiceMailButton.x, canvas.voiceMailButton.y,
					canvas.voiceMailButton.width, canvas.voiceMailButton.height);
		}
		return rectangle;
	}

	/**
	 * Calls originateToVoicemail on each action listener.
	 */
	static void fireVoiceMailClicked(PresenceCanvas canvas, MouseEvent event) {
		new CanvasMouseEvent(canvas, canvas, event.x, event.y);
		int size = canvas.actionListeners.size();
		for (int i = 0; i < size; i++) {
			((CanvasButtonListener) canvas.actionListeners.elementAt(i)).originateToVoicemail();
		}
	}

	/**
	 * Handles a drop that landed anywhere other than the cell-phone or voice-mail button, and
	 * sends it to transferToExtension.
	 */
	static void dropOnOther(PresenceCanvas canvas, DropTargetEvent event) {
		// Copies the drop position, data, data type and operation into one event object that every
		// listener shares.
		CanvasDropEvent dropEvent = new CanvasDropEvent(canvas, canvas, event.x, event.y, event.data,
				event.currentDataType, event.detail);
		int size = canvas.dropListeners.size();
		for (int i = 0; i < size; i++) {
			((DropListener) canvas.dropListeners.elementAt(i)).transferToExtension(dropEvent);
		}
	}

	/**
	 * Same wrapping as dropOnOther, but each listener's transferToCellphone is called.
	 */
	static void dropOnCellPhone(PresenceCanvas canvas, DropTargetEvent event) {
		CanvasDropEvent dropEvent = new CanvasDropEvent(canvas, canvas, event.x, event.y, event.data,
				event.currentDataType, event.detail);
		int size = canvas.dropListeners.size();
		for (int i = 0; i < size; i++) {
			((DropListener) canvas.dropListeners.elementAt(i)).transferToCellphone(dropEvent);
		}
	}

	/**
	 * Same wrapping again, routed to transferToVoicemail.
	 */
	static void dropOnVoiceMail(PresenceCanvas canvas, DropTargetEvent event) {
		CanvasDropEvent dropEvent = new CanvasDropEvent(canvas, canvas, event.x, event.y, event.data,
				event.currentDataType, event.detail);
		int size = canvas.dropListeners.size();
		for (int i = 0; i < size; i++) {
			((DropListener) canvas.dropListeners.elementAt(i)).transferToVoicemail(dropEvent);
		}
	}

	/**
	 * The final flag is true for a drag of the extension and false for a drag of its top call; the
	 * drag listener sets the target to match. The event is returned
	 * after the single drag listener, if there is one, has handled it. With no listener it is
	 * returned as created.
	 */
	static CanvasDragEvent fireCanvasDragStart(PresenceCanvas canvas, DragSourceEvent event) {
		CanvasDragEvent dragEvent = new CanvasDragEvent(canvas, canvas, event.x, event.y, true);
		if (canvas.dragListener != null) {
			canvas.dragListener.setTarget(dragEvent);
		}
		return dragEvent;
	}

	/**
	 * Same as fireCanvasDragStart apart from the false flag, which marks a drag of the top call.
	 */
	static CanvasDragEvent fireCallDragStart(PresenceCanvas canvas, DragSourceEvent event) {
		CanvasDragEvent dragEvent = new CanvasDragEvent(canvas, canvas, event.x, event.y, false);
		if (canvas.dragListener != null) {
			canvas.dragListener.setTarget(dragEvent);
		}
		return dragEvent;
	}
}
