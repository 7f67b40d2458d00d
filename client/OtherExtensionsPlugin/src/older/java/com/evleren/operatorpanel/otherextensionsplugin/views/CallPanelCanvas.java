/*
 * Draws and hit-tests a compact panel for one extension. The panel has a header with a presence
 * icon, title and subtitle, then a bordered list that shows at most three call entries with up and
 * down arrows, then a row of optional status buttons. Setters change fields and request a redraw.
 * handlePaint then recomputes every element's position from the current size and those fields
 * before drawing, so the get*Bounds helpers give meaningful rectangles only after a paint has run.
 * The static helpers take the canvas as an explicit argument and fan clicks, drops and drag starts
 * out to the registered listener lists. The canvas is also an SWT drop target for seven call,
 * extension and voicemail transfer types, and a drag source for calls.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.JabberStatus;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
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
 * Final Canvas subclass whose state lives in package-visible fields; the static helpers below read
 * and write those fields directly instead of going through accessors.
 */
public final class CallPanelCanvas extends Canvas
{
	/**
	 * Holds the header's background colour; handlePaint overwrites its width and height with the
	 * canvas width and header height on every paint.
	 */
	TextStyle headerBar = null;
	/**
	 * Title and subtitle cells: the setters change only the label, while handlePaint reassigns x,
	 * y, width and height each time, and the title's width is also its clipping width.
	 */
	TableCell titleLabel = null;
	TableCell subtitleLabel = null;
	/**
	 * Each IconSlot's position is assigned by handlePaint on every paint; a slot whose button is
	 * switched off is parked at 0,0 and the bounds helpers then report an empty rectangle for it.
	 */
	IconSlot phoneIcon = null;
	IconSlot voiceMailIcon = null;
	/**
	 * On and off variants of a button get identical positions, so swapping between them at draw
	 * time never shifts the row.
	 */
	IconSlot agentOnIcon = null;
	IconSlot agentOffIcon = null;
	IconSlot dndOnIcon = null;
	IconSlot dndOffIcon = null;
	IconSlot chatIcon = null;
	IconSlot chatUnavailableIcon = null;
	IconSlot chatAwayIcon = null;
	IconSlot chatDndIcon = null;
	IconSlot chatExtendedAwayIcon = null;
	IconSlot emailIcon = null;
	IconSlot availableIcon = null;
	IconSlot unavailableIcon = null;
	IconSlot awayIcon = null;
	/**
	 * Note variants of the presence icons replace the plain ones whenever noteMode is true.
	 */
	IconSlot availableNoteIcon = null;
	IconSlot unavailableNoteIcon = null;
	IconSlot awayNoteIcon = null;
	/**
	 * The On arrow variant is drawn when more entries exist in that direction, the Off variant
	 * otherwise.
	 */
	IconSlot upArrowOnIcon = null;
	IconSlot upArrowOffIcon = null;
	IconSlot downArrowOnIcon = null;
	IconSlot downArrowOffIcon = null;
	/**
	 * Bordered list area, rebuilt in handlePaint as three rows plus one pixel for the border; it
	 * stays empty until the first paint.
	 */
	Rectangle listBounds = null;
	/**
	 * Chooses the header icon and, when LOGGED_OFF, the gray text colour; the constructor starts
	 * it at LOGGED_OFF.
	 */
	AvailabilityStatus presence = null;
	/**
	 * When true, title and subtitle are drawn red, which takes precedence over the gray used for a
	 * logged-off presence.
	 */
	boolean alert = false;
	boolean noteMode = false;
	boolean agentActive = false;
	boolean dndActive = false;
	/**
	 * Despite the names, handlePaint sets atTop when entries are hidden above the visible rows and
	 * atBottom when entries are hidden below them; both are recomputed on every paint.
	 */
	boolean atTop = true;
	boolean atBottom = false;
	/**
	 * Index into entries of the first visible row; clampScroll keeps it so that three rows stay
	 * filled whenever at least three entries exist.
	 */
	int scrollIndex = 0;
	/**
	 * Picks which chat icon is drawn and hit-tested; the constructor starts it at UNAVAILABLE, and
	 * any status not matched by the switches falls back to the unavailable icon.
	 */
	JabberStatus chatStatus = null;
	/**
	 * handlePaint never reads this, which is why setStatusText requests no repaint.
	 */
	String statusText = null;

	// Layout control
	boolean hasPhone = false;
	/**
	 * Each has* flag both shows its button and shifts every later button one slot to the right, in
	 * the fixed order phone, voicemail, agent, DND, chat, email; computeSize counts them for the
	 * minimum width.
	 */
	boolean hasVoiceMail = false;
	boolean hasAgent = false;
	boolean hasDnd = false;
	boolean hasChat = false;
	boolean hasEmail = false;
	/**
	 * Gates the per-entry record button, both for drawing and for getRecordBounds.
	 */
	boolean showListButtons = false;
	/**
	 * Gates the per-entry barge button, both for drawing and for getBargeBounds.
	 */
	boolean showListCheckBoxes = false;

	/**
	 * CallBoxStyle rows, newest first because addEntry inserts at index 0; keys are kept distinct
	 * by addEntry's duplicate check.
	 */
	Vector entries = null;

	/**
	 * Each size is the largest width and the largest height across one group of interchangeable
	 * images, so any variant fits its slot and smaller ones are centred in it.
	 */
	Point recordIconSize = null;
	Point statusIconSize = null;
	Point userIconSize = null;
	Point arrowIconSize = null;

	/**
	 * Shared by every instance and created at class load with Display.getCurrent(), which returns
	 * null off the UI thread, so the class must first be loaded on the display thread.
	 */
	static Color whiteColor = new Color(Display.getCurrent(), 0xFF, 0xFF, 0xFF);
	static Color blackColor = new Color(Display.getCurrent(), 0x00, 0x00, 0x00);
	static Color lightGrayColor = new Color(Display.getCurrent(), 0xEC, 0xEC, 0xEC);
	static Color grayColor = new Color(Display.getCurrent(), 150, 150, 150);
	static Color selectionColor = new Color(Display.getCurrent(), 119, 136, 204);
	static Color redColor = new Color(Display.getCurrent(), 0xFF, 0x00, 0x00);

	/**
	 * Images are fetched once per class from ImageBank; the constructor reads their ImageData to
	 * size the icon slots.
	 */
	static Image userAvailableImage = ImageBank.getImage("userAvailable");
	static Image userUnavailableImage = ImageBank.getImage("userUnavailable");
	static Image userAwayImage = ImageBank.getImage("userAway");

	static Image userAvailableNoteImage = ImageBank.getImage("userAvailableNote");
	static Image userUnavailableNoteImage = ImageBank.getImage("userUnavailableNote");
	static Image userAwayNoteImage = ImageBank.getImage("userAwayNote");

	static Image agentOffImage = ImageBank.getImage("agentOff");
	static Image agentOnImage = ImageBank.getImage("agentOn");

	static Image dndOffImage = ImageBank.getImage("doNotDisturbOff");
	static Image dndOnImage = ImageBank.getImage("doNotDisturbOn");
	private static Image bargeImage = ImageBank.getImage("barge");

	static Image cellPhoneImage = ImageBank.getImage("cellPhone");
	static Image chatImage = ImageBank.getImage("chat");
	static Image chatUnavailableImage = ImageBank.getImage("chatUnavailable");
	static Image chatAwayImage = ImageBank.getImage("chatAway");
	static Image chatDndImage = ImageBank.getImage("chatDND");
	static Image chatExtendedAwayImage = ImageBank.getImage("chatExtendedAway");
	static Image emailImage = ImageBank.getImage("email");

	private static Image recordOffImage = ImageBank.getImage("recordOff");
	private static Image recordOnImage = ImageBank.getImage("recordOn");

	static Image voiceMailImage = ImageBank.getImage("voiceMail");

	static Image upArrowOnImage = ImageBank.getImage("upArrowOn");
	static Image upArrowOffImage = ImageBank.getImage("upArrowOff");

	static Image downArrowOnImage = ImageBank.getImage("downArrowOn");
	static Image downArrowOffImage = ImageBank.getImage("downArrowOff");

	/**
	 * Overlays are drawn two pixels up and left of a hovered button, before the button itself, so
	 * the icon sits on top; the push overlay replaces the hover one while pressed.
	 */
	static Image buttonHoverOverlayImage = ImageBank.getImage("buttonHoverOverlay");
	static Image buttonPushOverlayImage = ImageBank.getImage("buttonPushOverlay");

	/**
	 * Pixel gap used throughout layout between the edges, icons, text and columns.
	 */
	static int margin = 5;

	/**
	 * Amount subtracted from each RGB channel by darken, clamped at zero.
	 */
	private static int darkenAmount = 50;

	/**
	 * When true, the header is filled with a gradient toward a darkened copy of the header colour
	 * instead of the colour itself.
	 */
	boolean gradientHeader = false;

	/**
	 * Hover flags are read by handlePaint to decide whether to draw an overlay behind the matching
	 * button.
	 */
	boolean phoneHover = false;
	boolean voiceMailHover = false;
	boolean agentHover = false;
	boolean dndHover = false;
	boolean chatHover = false;
	boolean emailHover = false;

	/**
	 * Pressed flags switch a hovered button's overlay from the hover image to the push image.
	 */
	boolean phonePressed = false;
	boolean voiceMailPressed = false;
	boolean agentPressed = false;
	boolean dndPressed = false;
	boolean chatPressed = false;
	boolean emailPressed = false;

	/**
	 * Listener lists are Vectors, so duplicates are allowed: an object added twice is notified
	 * twice, and each remove call takes out only its first occurrence.
	 */
	Vector callListeners = new Vector();
	Vector extensionListeners = new Vector();
	Vector panelListeners = new Vector();
	Vector dropListeners = new Vector();

	/**
	 * Single drag callback rather than a list; a later setDragCallback replaces the earlier one,
	 * and null disables the lookup.
	 */
	CallLookupListener dragCallback = null;
	/**
	 * Kept in a field so handleDispose can dispose it with the canvas.
	 */
	DragSource dragSource = null;

	/**
	 * Builds every icon slot and text cell, sizes the icon slots from the image maxima, then wires
	 * paint, mouse, dispose, drop and drag handling.
	 */
	public CallPanelCanvas(Composite n, int style)
	{
		// NO_BACKGROUND skips the system erase because handlePaint fills the header and the area
		// below it itself, and DOUBLE_BUFFERED keeps the full repaint from flickering.
		super(n, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);

		headerBar = new TextStyle(this, whiteColor, SWT.NONE, SWT.NONE);

		entries = new Vector();

		// A throwaway GC measures the empty string to get the font's line height for seeding the
		// text cells; it is disposed at once because GCs hold native resources.
		GC gc = new GC(this);
		Point stringExtent = gc.stringExtent("");
		gc.dispose();

		titleLabel = new TableCell(this, "", SWT.NONE, SWT.NONE, stringExtent.x, stringExtent.y, stringExtent.x,
				stringExtent.y);
		subtitleLabel = new TableCell(this, "", SWT.NONE, SWT.NONE, stringExtent.x, stringExtent.y, stringExtent.x,
				stringExtent.y);
		listBounds = new Rectangle(0, 0, 0, 0);

		phoneIcon = new IconSlot(this, cellPhoneImage, 0, 0);
		voiceMailIcon = new IconSlot(this, voiceMailImage, 0, 0);
		agentOnIcon = new IconSlot(this, agentOnImage, 0, 0);
		agentOffIcon = new IconSlot(this, agentOffImage, 0, 0);
		dndOnIcon = new IconSlot(this, dndOnImage, 0, 0);
		dndOffIcon = new IconSlot(this, dndOffImage, 0, 0);

		chatIcon = new IconSlot(this, chatImage, 0, 0);
		chatUnavailableIcon = new IconSlot(this, chatUnavailableImage, 0, 0);
		chatAwayIcon = new IconSlot(this, chatAwayImage, 0, 0);
		chatDndIcon = new IconSlot(this, chatDndImage, 0, 0);
		chatExtendedAwayIcon = new IconSlot(this, chatExtendedAwayImage, 0, 0);
		emailIcon = new IconSlot(this, emailImage, 0, 0);

		availableIcon = new IconSlot(this, userAvailableImage, 0, 0);
		unavailableIcon = new IconSlot(this, userUnavailableImage, 0, 0);
		awayIcon = new IconSlot(this, userAwayImage, 0, 0);

		availableNoteIcon = new IconSlot(this, userAvailableNoteImage, 0, 0);
		unavailableNoteIcon = new IconSlot(this, userUnavailableNoteImage, 0, 0);
		awayNoteIcon = new IconSlot(this, userAwayNoteImage, 0, 0);

		upArrowOnIcon = new IconSlot(this, upArrowOnImage, 0, 0);
		upArrowOffIcon = new IconSlot(this, upArrowOffImage, 0, 0);
		downArrowOnIcon = new IconSlot(this, downArrowOnImage, 0, 0);
		downArrowOffIcon = new IconSlot(this, downArrowOffImage, 0, 0);

		// Initial states make the panel look logged off with chat unavailable until the owner
		// calls setPresence and setStatus.
		presence = AvailabilityStatus.LOGGED_OFF;
		chatStatus = JabberStatus.UNAVAILABLE;

		// ///////////////
		// Find maxima //
		// ///////////////

		int maxRecordIconHeight = CallPanelCanvas.maxOf(new int[] { CallPanelCanvas.recordOnImage.getImageData().height,
				CallPanelCanvas.recordOffImage.getImageData().height,
				CallPanelCanvas.bargeImage.getImageData().height });
		int maxRecordIconWidth = CallPanelCanvas.maxOf(new int[] { CallPanelCanvas.recordOnImage.getImageData().width,
				CallPanelCanvas.recordOffImage.getImageData().width,
				CallPanelCanvas.bargeImage.getImageData().width });

		int maxUserIconWidth = CallPanelCanvas
				.maxOf(new int[] { CallPanelCanvas.userAvailableImage.getImageData().width,
						CallPanelCanvas.userUnavailableImage.getImageData().width,
						CallPanelCanvas.userAwayImage.getImageData().width,
						CallPanelCanvas.userAvailableNoteImage.getImageData().width,
						CallPanelCanvas.userUnavailableNoteImage.getImageData().width,
						CallPanelCanvas.userAwayNoteImage.getImageData().width });
		int maxUserIconHeight = CallPanelCanvas
				.maxOf(new int[] { CallPanelCanvas.userAvailableImage.getImageData().height,
						CallPanelCanvas.userUnavailableImage.getImageData().height,
						CallPanelCanvas.userAwayImage.getImageData().height,
						CallPanelCanvas.userAvailableNoteImage.getImageData().height,
						CallPanelCanvas.userUnavailableNoteImage.getImageData().height,
						CallPanelCanvas.userAwayNoteImage.getImageData().height });

		int maxStatusIconWidth = CallPanelCanvas.maxOf(new int[] { CallPanelCanvas.cellPhoneImage.getImageData().width,
				CallPanelCanvas.voiceMailImage.getImageData().width, CallPanelCanvas.agentOnImage.getImageData().width,
				CallPanelCanvas.agentOffImage.getImageData().width, CallPanelCanvas.dndOnImage.getImageData().width,
				CallPanelCanvas.dndOffImage.getImageData().width, CallPanelCanvas.chatImage.getImageData().width,
				CallPanelCanvas.chatUnavailableImage.getImageData().width,
				CallPanelCanvas.chatAwayImage.getImageData().width, CallPanelCanvas.chatDndImage.getImageData().width,
				CallPanelCanvas.chatExtendedAwayImage.getImageData().width,
				CallPanelCanvas.emailImage.getImageData().width });

		int maxStatusIconHeight = CallPanelCanvas
				.maxOf(new int[] { CallPanelCanvas.cellPhoneImage.getImageData().height,
						CallPanelCanvas.voiceMailImage.getImageData().height,
						CallPanelCanvas.agentOnImage.getImageData().height,
						CallPanelCanvas.agentOffImage.getImageData().height,
						CallPanelCanvas.dndOnImage.getImageData().height,
						CallPanelCanvas.dndOffImage.getImageData().height,
						CallPanelCanvas.chatImage.getImageData().height,
						CallPanelCanvas.chatUnavailableImage.getImageData().height,
						CallPanelCanvas.chatAwayImage.getImageData().height,
						CallPanelCanvas.chatDndImage.getImageData().height,
						CallPanelCanvas.chatExtendedAwayImage.getImageData().height,
						CallPanelCanvas.emailImage.getImageData().height });

		int maxArrowIconHeight = CallPanelCanvas
				.maxOf(new int[] { CallPanelCanvas.upArrowOnImage.getImageData().height,
						CallPanelCanvas.upArrowOffImage.getImageData().height,
						CallPanelCanvas.downArrowOnImage.getImageData().height,
						CallPanelCanvas.downArrowOffImage.getImageData().height });
		int maxArrowIconWidth = CallPanelCanvas
				.maxOf(new int[] { CallPanelCanvas.upArrowOnImage.getImageData().width,
						CallPanelCanvas.upArrowOffImage.getImageData().width,
						CallPanelCanvas.downArrowOnImage.getImageData().width,
						CallPanelCanvas.downArrowOffImage.getImageData().width });

		// The record group also includes the barge image, so record and barge buttons share one
		// column width, recordIconSize.x.
		recordIconSize = new Point(maxRecordIconWidth, maxRecordIconHeight);
		statusIconSize = new Point(maxStatusIconWidth, maxStatusIconHeight);
		userIconSize = new Point(maxUserIconWidth, maxUserIconHeight);
		arrowIconSize = new Point(maxArrowIconWidth, maxArrowIconHeight);

		// We handle our own dragging.
		setDragDetect(false);

		addDisposeListener(new CanvasDisposeListener(this));
		addPaintListener(new CanvasPaintListener(this));
		addMouseMoveListener(new HoverMouseMoveListener(this));
		addMouseListener(new OtherExtensionMouseAdapter(this));
		addMouseTrackListener(new MouseTrackHandler(this));
		addMouseMoveListener(new TooltipMouseMoveListener(this));

		// Add drop target.

		DropTarget target = null;
		// The drop target accepts only move operations, for any of the seven listed transfer
		// types; drop events go to CanvasDropTargetAdapter.
		target = new DropTarget(this, DND.DROP_MOVE);
		target.setTransfer(new Transfer[] { CallTransfer.getInstance(), QueueCallTransfer.getInstance(),
				HeldCallTransfer.getInstance(), ParkedCallTransfer.getInstance(),
				MeetMeUserCallTransfer.getInstance(), ExtensionTransfer.getInstance(),
				VoiceMailTransfer.getInstance() });
		target.addDropListener(new CanvasDropTargetAdapter(this));

		// Add drag source.

		dragSource = new DragSource(this, DND.DROP_MOVE);
		// As a drag source the canvas offers only CallTransfer data, so a drag can be dropped only
		// on targets that accept calls.
		dragSource.setTransfer(new Transfer[] { CallTransfer.getInstance() });
		dragSource.addDragListener(new ExtensionDragSourceAdapter(this));
	}

	/**
	 * Returns a minimum size large enough for the header, the widest list row and the button row,
	 * unless the caller's hints override it; the current widget size feeds only the unused list
	 * width.
	 */
	public final Point computeSize(int wHint, int hHint, boolean changed)
	{
		// Compute minimum size.

		Point size = getSize();

		int statusIconX = statusIconSize.x;
		int statusIconY = statusIconSize.y;

		int userIconX = userIconSize.x;
		int userIconY = userIconSize.y;

		int arrowIconX = arrowIconSize.x;

		int recordIconX = recordIconSize.x;
		int recordIconY = recordIconSize.y;

		GC gc = new GC(this);

		// The time template fixes the width reserved for each entry's note column, whatever text
		// the note actually holds.
		Point charExtent = gc.stringExtent("00:00:00");
		Point titleExtent = gc.stringExtent(titleLabel.label);
		Point subtitleExtent = gc.stringExtent(subtitleLabel.label);

		// Starts the widest row at 60 pixels so an empty or short list still reserves some width.
		int maxNameWidth = 60;
		for (Enumeration i = entries.elements(); i.hasMoreElements();)
		{
			CallBoxStyle e = (CallBoxStyle) i.nextElement();
			// Row width is four margins, the name text, the time column and two record-icon
			// columns; for example, with margin 5, a 50-pixel name, a 48-pixel time and 16-pixel
			// icons this is 20 + 50 + 48 + 32 = 150.
			int thisWidth = 4 * margin + gc.stringExtent(e.nameCell.label).x + charExtent.x + recordIconX * 2;
			if (thisWidth > maxNameWidth)
			{
				maxNameWidth = thisWidth;
			}
		}

		gc.dispose();

		// Only the height is used: three rows of the taller of record icon and text, plus one
		// pixel of border, which mirrors the listBounds built in handlePaint.
		Point listSize = new Point(size.x - (margin * 2) - arrowIconX, Math.max(recordIconY, charExtent.y) * 3 + 1);

		// Counts the enabled bottom buttons; each needs one icon width plus one leading margin.
		int checkedIcons = (hasPhone ? 1 : 0) + (hasVoiceMail ? 1 : 0) + (hasAgent ? 1 : 0) + (hasDnd ? 1 : 0)
				+ (hasChat ? 1 : 0) + (hasEmail ? 1 : 0);

		// Takes the widest of the header, list and button row; for example, with margin 5 and
		// three 16-pixel buttons the row needs 4*5 + 3*16 = 68.
		int minWidth = Math.max(
				Math.max(4 * margin + titleExtent.x + subtitleExtent.x + userIconX, (margin * 2) + maxNameWidth + arrowIconX + 2),
				(checkedIcons + 1) * margin + checkedIcons * statusIconX);
		// Height stacks two margins, the button row, the three-row list, the header and two
		// pixels.
		int minHeight = (margin * 2) + statusIconY + listSize.y + Math.max(userIconY, titleExtent.y) + 2;

		// A hint of -1 (SWT.DEFAULT) keeps the computed value, while any other hint replaces it
		// outright, even when it is smaller than the content.
		if (wHint != -1)
		{
			minWidth = wHint;
		}

		if (hHint != -1)
		{
			minHeight = hHint;
		}

		// The extra 4 and 6 pixels are added after the hints, so a hinted size also grows by them.
		return new Point(minWidth + 4, minHeight + 6);
	}

	/**
	 * Only the label changes; the cell's position and width are recomputed from the new text on
	 * the next paint.
	 */
	public final void setTitle(String n)
	{
		titleLabel.label = n;
		redraw();
	}

	public final void setSubtitle(String n)
	{
		subtitleLabel.label = n;
		redraw();
	}

	/**
	 * A null presence is allowed; handlePaint then draws the plain away icon and the text stays in
	 * the normal colour.
	 */
	public final void setPresence(AvailabilityStatus a)
	{
		presence = a;
		redraw();
	}

	/**
	 * Sets the background color of the header bar.
	 */
	public final void setHeaderColor(Color n)
	{
		// Stores the Color reference without copying it, so the caller must keep it alive while
		// the canvas uses it; gradient mode derives a darkened copy from it on each paint.
		headerBar.background = n;
		redraw();
	}

	public final void setAlert(boolean n)
	{
		alert = n;
		redraw();
	}

	public final void setAgentActive(boolean n)
	{
		agentActive = n;
		redraw();
	}

	public final void setDndActive(boolean n)
	{
		dndActive = n;
		redraw();
	}

	/**
	 * Switches the header between plain and note presence icons without changing the presence
	 * itself.
	 */
	public final void setNoteMode(boolean n)
	{
		noteMode = n;
		redraw();
	}

	public final void setStatus(JabberStatus a)
	{
		chatStatus = a;
		redraw();
	}

	/**
	 * No redraw, because handlePaint never reads the value.
	 */
	public final void setStatusText(String s)
	{
		statusText = s;
	}

	/**
	 * These flags change computeSize's result, but only a repaint is requested, so the parent must
	 * lay out again for a new minimum width to take effect.
	 */
	public final void setHasPhone(boolean b)
	{
		hasPhone = b;
		redraw();
	}

	public final void setHasVoiceMail(boolean b)
	{
		hasVoiceMail = b;
		redraw();
	}

	public final void setHasAgent(boolean b)
	{
		hasAgent = b;
		redraw();
	}

	public final void setHasDnd(boolean b)
	{
		hasDnd = b;
		redraw();
	}

	public final void setHasChat(boolean b)
	{
		hasChat = b;
		redraw();
	}

	public final void setHasEmail(boolean b)
	{
		hasEmail = b;
		redraw();
	}

	/**
	 * Toggles the per-entry record buttons; hidden buttons also stop being hit-tested through
	 * getRecordBounds.
	 */
	public final void setShowListButtons(boolean b)
	{
		showListButtons = b;
		redraw();
	}

	public final void setShowListCheckBoxes(boolean b)
	{
		showListCheckBoxes = b;
		redraw();
	}

	/**
	 * Adds a row at the top of the list with its own text cell and its own record-on, record-off
	 * and barge slots; if entryId already exists the call does nothing, so it cannot be used to
	 * update label, colour or note.
	 */
	public final void addEntry(String entryId, Color iconColor, String label, String noteText, boolean showBarge,
			boolean showNoteBalloon, boolean isChecked)
	{
		if (findEntry(entryId) == null)
		{
			entries.add(0, new CallBoxStyle(this, entryId, iconColor, new TableCell(this, label, SWT.NONE, SWT.NONE, 0,
					0, 0, 0), noteText, new IconSlot(this, CallPanelCanvas.recordOnImage, 0, 0), new IconSlot(this,
					CallPanelCanvas.recordOffImage, 0, 0), new IconSlot(this, CallPanelCanvas.bargeImage, 0, 0),
					showBarge, false, showNoteBalloon, isChecked));

			// Clamping after the insert keeps scrollIndex valid; for example, with entries growing
			// from 3 to 4 it stays 0.
			clampScroll();
			redraw();
		}
	}

	/**
	 * Disposes the row's noteLabel before dropping the row so that object's resources are
	 * released; unknown ids are ignored.
	 */
	public final void removeEntry(String entryId)
	{
		CallBoxStyle e = findEntry(entryId);
		if (e != null)
		{
			e.noteLabel.dispose();
			entries.remove(e);

			clampScroll();
			redraw();
		}
	}

	/**
	 * Only the lookup key changes and nothing is repainted, since the key is never drawn; an
	 * unknown oldEntryId is ignored.
	 */
	public final void renameEntry(String oldEntryId, String newEntryId)
	{
		CallBoxStyle e = findEntry(oldEntryId);
		if (e != null)
		{
			e.key = newEntryId;
		}
	}

	/**
	 * Disposes each row's noteLabel before discarding the list, as removeEntry does for a single
	 * row.
	 */
	public final void clearEntries()
	{
		for (Enumeration e = entries.elements(); e.hasMoreElements();)
		{
			CallBoxStyle d = (CallBoxStyle) e.nextElement();
			d.noteLabel.dispose();
		}

		entries = new Vector();

		// redraw on a disposed widget throws, so the check lets this run while the canvas is being
		// torn down.
		if (!isDisposed())
		{
			redraw();
		}
	}

	/**
	 * Replaces the visible name; the next paint re-measures it and clips it to the name cell.
	 */
	public final void setEntryText(String entryId, String text)
	{
		CallBoxStyle e = findEntry(entryId);
		if (e != null)
		{
			e.nameCell.label = text;
			redraw();
		}
	}

	/**
	 * The checked flag picks between the record-on and record-off icon, both when drawing and in
	 * getRecordBounds.
	 */
	public final void setEntryChecked(String entryId, boolean checkState)
	{
		CallBoxStyle e = findEntry(entryId);
		if (e != null)
		{
			e.checked = checkState;
			redraw();
		}
	}

	/**
	 * The canvas is not repainted here because handlePaint only positions and measures noteLabel
	 * and never draws its text.
	 */
	public final void setEntryNote(String entryId, String noteText)
	{
		CallBoxStyle e = findEntry(entryId);
		if (e != null)
		{
			e.noteLabel.setNoteText(noteText);
		}
	}

	/**
	 * Call listeners receive originateCall from fireOriginateCall.
	 */
	public final void addCallListener(OriginateCallListener o)
	{
		callListeners.addElement(o);
	}

	/**
	 * These listeners receive showNoteBalloon from fireNoteBalloon.
	 */
	public final void addExtensionListener(SingleCallNoteBalloonListener o)
	{
		extensionListeners.addElement(o);
	}

	public final void removeExtensionListener(SingleCallNoteBalloonListener o)
	{
		extensionListeners.removeElement(o);
	}

	public final void removeCallListener(OriginateCallListener o)
	{
		callListeners.removeElement(o);
	}

	/**
	 * Panel listeners receive every button click, including the per-entry record and barge clicks.
	 */
	public final void addPanelListener(ExtensionActionListener o)
	{
		panelListeners.addElement(o);
	}

	public final void removePanelListener(ExtensionActionListener o)
	{
		panelListeners.removeElement(o);
	}

	/**
	 * Drop listeners receive drag-enter, drag-over and drop notifications in the order they were
	 * added.
	 */
	public final void addDropListener(ExtensionChangeListener o)
	{
		dropListeners.addElement(o);
	}

	public final void removeDropListener(ExtensionChangeListener o)
	{
		dropListeners.removeElement(o);
	}

	public final void setDragCallback(CallLookupListener n)
	{
		dragCallback = n;
	}

	/**
	 * Linear scan for the largest value; the array must hold at least one element or a[0] throws,
	 * which every caller's literal array satisfies.
	 */
	private static int maxOf(int a[])
	{
		int max = a[0];

		for (int i = 1; i < a.length; i++)
		{
			if (a[i] > max)
			{
				max = a[i];
			}
		}

		return max;
	}

	/**
	 * Covers the full width and the header strip: the taller of status icon and the two text
	 * cells, plus five pixels; the cell heights come from the last paint.
	 */
	public final Rectangle getPreferredBounds()
	{
		Point n = getSize();

		return new Rectangle(0, 0, n.x,
				Math.max(statusIconSize.y, Math.max(titleLabel.height, subtitleLabel.height)) + 5);
	}

	/**
	 * Subtracts darkenAmount from each channel and clamps at zero; for example, (119, 136, 204)
	 * becomes (69, 86, 154) and (30, 200, 10) becomes (0, 150, 0). The returned Color is new, so
	 * the caller must dispose it.
	 */
	private static Color darken(Color c)
	{
		int newRed = c.getRed() - darkenAmount;
		int newGreen = c.getGreen() - darkenAmount;
		int newBlue = c.getBlue() - darkenAmount;

		return new Color(Display.getCurrent(), (newRed > 0) ? newRed : 0, (newGreen > 0) ? newGreen : 0,
				(newBlue > 0) ? newBlue : 0);
	}

	/**
	 * Linear search by key that returns the first matching row, or null; a null entryId simply
	 * matches nothing.
	 */
	private CallBoxStyle findEntry(String entryId)
	{
		CallBoxStyle lookupEntry = null;

		for (Enumeration e = entries.elements(); e.hasMoreElements();)
		{
			CallBoxStyle d = (CallBoxStyle) e.nextElement();

			if (d.key.equals(entryId))
			{
				lookupEntry = d;
				break;
			}
		}

		return lookupEntry;
	}

	/**
	 * Keeps three rows filled: with fewer than four entries scrolling resets to 0, otherwise an
	 * index past entries.size() - 3 is pulled back; for example, 5 entries at index 4 become index
	 * 2, showing rows 2 to 4.
	 */
	private void clampScroll()
	{
		if (entries.size() < 4)
		{
			scrollIndex = 0;
		} else if (scrollIndex + 3 > entries.size())
		{
			scrollIndex = entries.size() - 3;
		}
	}

	/**
	 * The canvas argument is unused; the result is a fresh Color the caller owns and must dispose.
	 */
	static Color darkenColor(CallPanelCanvas canvas, Color color)
	{
		return darken(color);
	}

	/**
	 * Disposes the drag source when the canvas goes away.
	 */
	static void handleDispose(CallPanelCanvas canvas, DisposeEvent event)
	{
		canvas.dragSource.dispose();
	}

	/**
	 * Lays out every element from the current size, then draws in order: header, presence icon,
	 * subtitle, title, list frame, visible rows, arrows and bottom buttons. The bounds helpers
	 * rely on the positions stored here.
	 */
	static void handlePaint(CallPanelCanvas canvas, PaintEvent event)
	{
		GC gc = event.gc;

		// Lay out the components.

		Point size = canvas.getSize();

		int statusIconX = canvas.statusIconSize.x;
		int statusIconY = canvas.statusIconSize.y;

		int userIconX = canvas.userIconSize.x;
		int userIconY = canvas.userIconSize.y;

		int arrowIconX = canvas.arrowIconSize.x;
		int arrowIconY = canvas.arrowIconSize.y;

		int recordIconX = canvas.recordIconSize.x;
		int recordIconY = canvas.recordIconSize.y;

		// A separate GC measures the header text; it is disposed before drawing starts.
		GC measureGc = new GC(canvas);
		Point titleExtent = measureGc.stringExtent(canvas.titleLabel.label);
		Point subtitleExtent = measureGc.stringExtent(canvas.subtitleLabel.label);
		measureGc.dispose();

		// Row height is the taller of the record icon and a line of text, plus two pixels of
		// padding.
		int rowHeight = Math.max(recordIconY, titleExtent.y) + 2;

		Point userIcon = new Point(userIconX, userIconY);
		// Half the height difference between icon and title is used to centre whichever one is
		// shorter; for example, a 24-pixel icon and 16-pixel text give an offset of 4, and the
		// text moves down by 4.
		int titleOffset = Math.abs(userIcon.y - titleExtent.y) / 2;
		boolean iconTaller = userIcon.y > titleExtent.y;

		// The header is as tall as its tallest part, and the list starts directly below it.
		int headerHeight = Math.max(userIcon.y, Math.max(titleExtent.y, subtitleExtent.y));

		if (canvas.headerBar != null)
		{
			canvas.headerBar.height = headerHeight;
			canvas.headerBar.width = size.x;
		}

		if (canvas.availableIcon != null && canvas.unavailableIcon != null && canvas.awayIcon != null)
		{
			// Each presence image is centred in the shared user-icon slot (a negative offset is
			// clamped to 0), and it is pushed down by titleOffset when the text is the taller
			// item.
			Point availableOffset = new Point((userIcon.x - userAvailableImage.getImageData().width) / 2,
					(userIcon.y - userAvailableImage.getImageData().height) / 2);
			canvas.availableIcon.x = margin + (availableOffset.x > 0 ? availableOffset.x : 0);
			canvas.availableIcon.y = (availableOffset.y > 0 ? availableOffset.y : 0) + (!iconTaller ? titleOffset : 0);

			Point unavailableOffset = new Point((userIcon.x - userUnavailableImage.getImageData().width) / 2,
					(userIcon.y - userUnavailableImage.getImageData().height) / 2);
			canvas.unavailableIcon.x = margin + (unavailableOffset.x > 0 ? unavailableOffset.x : 0);
			canvas.unavailableIcon.y = (unavailableOffset.y > 0 ? unavailableOffset.y : 0)
					+ (!iconTaller ? titleOffset : 0);

			Point awayOffset = new Point((userIcon.x - userAwayImage.getImageData().width) / 2,
					(userIcon.y - userAwayImage.getImageData().height) / 2);
			canvas.awayIcon.x = margin + (awayOffset.x > 0 ? awayOffset.x : 0);
			canvas.awayIcon.y = (awayOffset.y > 0 ? awayOffset.y : 0) + (!iconTaller ? titleOffset : 0);

			Point availableNoteOffset = new Point((userIcon.x - userAvailableNoteImage.getImageData().width) / 2,
					(userIcon.y - userAvailableNoteImage.getImageData().height) / 2);
			canvas.availableNoteIcon.x = margin + (availableNoteOffset.x > 0 ? availableNoteOffset.x : 0);
			canvas.availableNoteIcon.y = (availableNoteOffset.y > 0 ? availableNoteOffset.y : 0)
					+ (!iconTaller ? titleOffset : 0);

			Point unavailableNoteOffset = new Point((userIcon.x - userUnavailableNoteImage.getImageData().width) / 2,
					(userIcon.y - userUnavailableNoteImage.getImageData().height) / 2);
			canvas.unavailableNoteIcon.x = margin + (unavailableNoteOffset.x > 0 ? unavailableNoteOffset.x : 0);
			canvas.unavailableNoteIcon.y = (unavailableNoteOffset.y > 0 ? unavailableNoteOffset.y : 0)
					+ (!iconTaller ? titleOffset : 0);

			Point awayNoteOffset = new Point((userIcon.x - userAwayNoteImage.getImageData().width) / 2,
					(userIcon.y - userAwayNoteImage.getImageData().height) / 2);
			canvas.awayNoteIcon.x = margin + (awayNoteOffset.x > 0 ? awayNoteOffset.x : 0);
			canvas.awayNoteIcon.y = (awayNoteOffset.y > 0 ? awayNoteOffset.y : 0) + (!iconTaller ? titleOffset : 0);
		}

		if (canvas.subtitleLabel != null)
		{
			// The subtitle is right-aligned, ending one margin from the right edge.
			int subtitleX = size.x - margin - subtitleExtent.x;
			int subtitleY = iconTaller ? titleOffset : 0;
			canvas.subtitleLabel.x = subtitleX;
			canvas.subtitleLabel.y = subtitleY;
			canvas.subtitleLabel.width = subtitleExtent.x;
			canvas.subtitleLabel.height = subtitleExtent.y;
		}

		if (canvas.titleLabel != null)
		{
			// The title fills the space between the icon and the subtitle; for example, a
			// 200-pixel canvas with a 40-pixel subtitle and a 24-pixel icon gives x = 34 and a
			// clip width of 200 - (20 + 40 + 24) = 116.
			int titleWidth = size.x - (4 * margin + subtitleExtent.x + userIcon.x);
			canvas.titleLabel.x = (margin * 2) + userIcon.x;
			canvas.titleLabel.y = iconTaller ? titleOffset : 0;
			canvas.titleLabel.width = titleWidth;
			canvas.titleLabel.height = titleExtent.y;
		}

		// The list reserves a right-hand column for the arrows, one arrow width plus two margins,
		// and is three rows tall plus one border pixel.
		canvas.listBounds = new Rectangle(0, headerHeight, size.x - (margin * 2) - arrowIconX, rowHeight * 3 + 1);

		int upOnOffsetX = (arrowIconX - upArrowOnImage.getImageData().width) / 2;
		int upOnOffsetY = (arrowIconY - upArrowOnImage.getImageData().height) / 2;
		// The up arrow is right-aligned at the list's top and the down arrow at its bottom, each
		// centred within the arrow column width.
		canvas.upArrowOnIcon.x = size.x - margin - canvas.upArrowOnIcon.width - upOnOffsetX;
		canvas.upArrowOnIcon.y = headerHeight + upOnOffsetY;

		int upOffOffsetX = (arrowIconX - upArrowOffImage.getImageData().width) / 2;
		int upOffOffsetY = (arrowIconY - upArrowOffImage.getImageData().height) / 2;
		canvas.upArrowOffIcon.x = size.x - margin - canvas.upArrowOffIcon.width - upOffOffsetX;
		canvas.upArrowOffIcon.y = headerHeight + upOffOffsetY;

		int downOnOffsetX = (arrowIconX - downArrowOnImage.getImageData().width) / 2;
		int downOnOffsetY = (arrowIconY - downArrowOnImage.getImageData().height) / 2;
		canvas.downArrowOnIcon.x = size.x - margin - canvas.downArrowOnIcon.width - downOnOffsetX;
		canvas.downArrowOnIcon.y = headerHeight + canvas.listBounds.height - canvas.downArrowOnIcon.height
				- downOnOffsetY;

		int downOffOffsetX = (arrowIconX - downArrowOffImage.getImageData().width) / 2;
		int downOffOffsetY = (arrowIconY - downArrowOffImage.getImageData().height) / 2;
		canvas.downArrowOffIcon.x = size.x - margin - canvas.downArrowOffIcon.width - downOffOffsetX;
		canvas.downArrowOffIcon.y = headerHeight + canvas.listBounds.height - canvas.downArrowOffIcon.height
				- downOffOffsetY;

		// Lay out at most three visible entries, starting at the scroll index.

		int index = 0;
		int shown = 0;
		canvas.atTop = false;
		canvas.atBottom = false;

		GC entryGc = new GC(canvas);
		for (Enumeration e = canvas.entries.elements(); e.hasMoreElements();)
		{
			CallBoxStyle entry = (CallBoxStyle) e.nextElement();

			if (index >= canvas.scrollIndex && shown < 3)
			{
				// The one-pixel shift keeps rows inside the list border.
				int rowY = headerHeight + 1 + rowHeight * shown;
				// Space left for the name and time after margins, the arrow column, the border and
				// two button columns.
				int rowWidth = size.x - 4 * margin - arrowIconX - 2 - recordIconX * 2;

				// The barge button is right-aligned against the arrow column; when hidden it is
				// parked at 0,0, and getBargeBounds returns an empty rectangle for it anyway.
				if (entry.hasBargeButton && canvas.showListCheckBoxes)
				{
					int offsetX = (recordIconX - entry.bargeIcon.width) / 2;
					int offsetY = (rowHeight - entry.bargeIcon.height) / 2;
					entry.bargeIcon.x = size.x - (margin * 2) - arrowIconX - 1 - entry.bargeIcon.width + offsetX;
					entry.bargeIcon.y = rowY + offsetY;
				} else
				{
					entry.bargeIcon.x = 0;
					entry.bargeIcon.y = 0;
				}

				if (entry.hasRecordButton && canvas.showListButtons)
				{
					// When a barge button occupies the rightmost column, the record button moves
					// one column left, by one icon width plus one margin.
					int bargeShown = entry.hasBargeButton && canvas.showListCheckBoxes ? 1 : 0;

					int offOffsetX = (recordIconX - entry.recordOffIcon.width) / 2;
					int offOffsetY = (rowHeight - entry.recordOffIcon.height) / 2;
					entry.recordOffIcon.x = size.x - margin * (bargeShown + 2) - arrowIconX - 1
							- recordIconX * bargeShown - entry.recordOffIcon.width + offOffsetX;
					entry.recordOffIcon.y = rowY + offOffsetY;

					int onOffsetX = (recordIconX - entry.recordOnIcon.width) / 2;
					int onOffsetY = (rowHeight - entry.recordOnIcon.height) / 2;
					entry.recordOnIcon.x = size.x - margin * (bargeShown + 2) - arrowIconX - 1
							- recordIconX * bargeShown - entry.recordOnIcon.width + onOffsetX;
					entry.recordOnIcon.y = rowY + onOffsetY;
				} else
				{
					entry.recordOffIcon.x = 0;
					entry.recordOffIcon.y = 0;
					entry.recordOnIcon.x = 0;
					entry.recordOnIcon.y = 0;
				}

				Point timeExtent = entryGc.stringExtent("00:00:00");
				int timeOffsetY = (rowHeight - timeExtent.y) / 2;
				// The note goes left of the two button columns with the width of the time
				// template, or rowWidth if that is narrower; its x is clamped to at least 1.
				int timeX = size.x - 4 * margin - arrowIconX - 1 - recordIconX * 2 - timeExtent.x;
				boolean narrow = rowWidth < timeExtent.x;
				entry.noteLabel.setBounds(timeX > 1 ? timeX : 1, rowY + timeOffsetY, narrow ? rowWidth : timeExtent.x,
						timeExtent.y);

				Point nameExtent = entryGc.stringExtent(entry.nameCell.label);
				int nameOffsetY = (rowHeight - nameExtent.y) / 2;
				// The name cell takes what remains after the note and two margins, floored at 0,
				// and this width is its clipping rectangle when drawn.
				int nameWidth = rowWidth - entry.noteLabel.getBounds().width - (margin * 2);
				entry.nameCell.x = 1 + margin;
				entry.nameCell.y = rowY + nameOffsetY;
				entry.nameCell.width = nameWidth < 0 ? 0 : nameWidth;
				entry.nameCell.height = nameExtent.y;

				entry.x = 1;
				entry.y = rowY;
				entry.height = rowHeight;
				// Row width covers the name, note and button columns for the gradient fill, with
				// one more margin unless the row was too narrow for the time template.
				entry.width = entry.nameCell.width + entry.noteLabel.getBounds().width + recordIconX * 2
						+ (margin * 2) + (narrow ? 0 : margin);
				entry.visible = true;

				shown++;
			} else
			{
				// Skipping entry 0 means rows are hidden above the visible ones.
				if (index == 0)
				{
					canvas.atTop = true;
				}

				// Any entry left over after three rows are shown means rows are hidden below.
				if (shown == 3)
				{
					canvas.atBottom = true;
				}

				entryGc.stringExtent(entry.noteLabel.getNoteText());
				entryGc.stringExtent(entry.nameCell.label);
				entry.visible = false;
			}

			index++;
		}
		entryGc.dispose();

		// Status icons along the bottom row.

		if (canvas.hasPhone && cellPhoneImage != null)
		{
			canvas.phoneIcon.x = margin + (cellPhoneImage.getImageData().width < statusIconX
					? (statusIconX - cellPhoneImage.getImageData().width) / 2 : 0);
			canvas.phoneIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (cellPhoneImage.getImageData().height < statusIconY
							? (statusIconX - cellPhoneImage.getImageData().height) / 2 : 0);
		} else
		{
			canvas.phoneIcon.x = 0;
			canvas.phoneIcon.y = 0;
		}

		if (canvas.hasVoiceMail && voiceMailImage != null)
		{
			int before = canvas.hasPhone ? 1 : 0;
			canvas.voiceMailIcon.x = margin * (before + 1) + statusIconX * before
					+ (voiceMailImage.getImageData().width < statusIconX
							? (statusIconX - voiceMailImage.getImageData().width) / 2 : 0);
			canvas.voiceMailIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (voiceMailImage.getImageData().height < statusIconY
							? (statusIconX - voiceMailImage.getImageData().height) / 2 : 0);
		} else
		{
			canvas.voiceMailIcon.x = 0;
			canvas.voiceMailIcon.y = 0;
		}

		if (canvas.hasAgent && agentOffImage != null && agentOnImage != null)
		{
			// For example, with phone off and voicemail on, before is 1, so the agent sits at
			// 2*margin + statusIconX.
			int before = (canvas.hasPhone ? 1 : 0) + (canvas.hasVoiceMail ? 1 : 0);
			canvas.agentOnIcon.x = margin * (before + 1) + statusIconX * before
					+ (agentOnImage.getImageData().width < statusIconX
							? (statusIconX - agentOnImage.getImageData().width) / 2 : 0);
			canvas.agentOnIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (agentOnImage.getImageData().height < statusIconY
							? (statusIconX - agentOnImage.getImageData().height) / 2 : 0);
			canvas.agentOffIcon.x = margin * (before + 1) + statusIconX * before
					+ (agentOffImage.getImageData().width < statusIconX
							? (statusIconX - agentOffImage.getImageData().width) / 2 : 0);
			canvas.agentOffIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (agentOffImage.getImageData().height < statusIconY
							? (statusIconX - agentOffImage.getImageData().height) / 2 : 0);
		} else
		{
			canvas.agentOnIcon.x = 0;
			canvas.agentOnIcon.y = 0;
			canvas.agentOffIcon.x = 0;
			canvas.agentOffIcon.y = 0;
		}

		if (canvas.hasDnd && dndOffImage != null && dndOnImage != null)
		{
			int before = (canvas.hasPhone ? 1 : 0) + (canvas.hasVoiceMail ? 1 : 0) + (canvas.hasAgent ? 1 : 0);
			canvas.dndOnIcon.x = margin * (before + 1) + statusIconX * before
					+ (dndOnImage.getImageData().width < statusIconX
							? (statusIconX - dndOnImage.getImageData().width) / 2 : 0);
			canvas.dndOnIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (dndOnImage.getImageData().height < statusIconY
							? (statusIconX - dndOnImage.getImageData().height) / 2 : 0);
			canvas.dndOffIcon.x = margin * (before + 1) + statusIconX * before
					+ (dndOffImage.getImageData().width < statusIconX
							? (statusIconX - dndOffImage.getImageData().width) / 2 : 0);
			canvas.dndOffIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (dndOffImage.getImageData().height < statusIconY
							? (statusIconX - dndOffImage.getImageData().height) / 2 : 0);
		} else
		{
			canvas.dndOnIcon.x = 0;
			canvas.dndOnIcon.y = 0;
			canvas.dndOffIcon.x = 0;
			canvas.dndOffIcon.y = 0;
		}

		if (canvas.hasChat && chatImage != null)
		{
			int before = (canvas.hasPhone ? 1 : 0) + (canvas.hasVoiceMail ? 1 : 0) + (canvas.hasAgent ? 1 : 0)
					+ (canvas.hasDnd ? 1 : 0);
			canvas.chatIcon.x = margin * (before + 1) + statusIconX * before
					+ (chatImage.getImageData().width < statusIconX
							? (statusIconX - chatImage.getImageData().width) / 2 : 0);
			canvas.chatIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (chatImage.getImageData().height < statusIconY
							? (statusIconX - chatImage.getImageData().height) / 2 : 0);
			canvas.chatUnavailableIcon.x = margin * (before + 1) + statusIconX * before
					+ (chatUnavailableImage.getImageData().width < statusIconX
							? (statusIconX - chatUnavailableImage.getImageData().width) / 2 : 0);
			canvas.chatUnavailableIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (chatUnavailableImage.getImageData().height < statusIconY
							? (statusIconX - chatUnavailableImage.getImageData().height) / 2 : 0);
			canvas.chatAwayIcon.x = margin * (before + 1) + statusIconX * before
					+ (chatAwayImage.getImageData().width < statusIconX
							? (statusIconX - chatAwayImage.getImageData().width) / 2 : 0);
			canvas.chatAwayIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (chatAwayImage.getImageData().height < statusIconY
							? (statusIconX - chatAwayImage.getImageData().height) / 2 : 0);
			canvas.chatDndIcon.x = margin * (before + 1) + statusIconX * before
					+ (chatDndImage.getImageData().width < statusIconX
							? (statusIconX - chatDndImage.getImageData().width) / 2 : 0);
			canvas.chatDndIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (chatDndImage.getImageData().height < statusIconY
							? (statusIconX - chatDndImage.getImageData().height) / 2 : 0);
			canvas.chatExtendedAwayIcon.x = margin * (before + 1) + statusIconX * before
					+ (chatExtendedAwayImage.getImageData().width < statusIconX
							? (statusIconX - chatExtendedAwayImage.getImageData().width) / 2 : 0);
			canvas.chatExtendedAwayIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (chatExtendedAwayImage.getImageData().height < statusIconY
							? (statusIconX - chatExtendedAwayImage.getImageData().height) / 2 : 0);
		} else
		{
			canvas.chatIcon.x = 0;
			canvas.chatIcon.y = 0;
			canvas.chatUnavailableIcon.x = 0;
			canvas.chatUnavailableIcon.y = 0;
			canvas.chatAwayIcon.x = 0;
			canvas.chatAwayIcon.y = 0;
			canvas.chatDndIcon.x = 0;
			canvas.chatDndIcon.y = 0;
			canvas.chatExtendedAwayIcon.x = 0;
			canvas.chatExtendedAwayIcon.y = 0;
		}

		if (canvas.hasEmail && emailImage != null)
		{
			int before = (canvas.hasPhone ? 1 : 0) + (canvas.hasVoiceMail ? 1 : 0) + (canvas.hasAgent ? 1 : 0)
					+ (canvas.hasDnd ? 1 : 0) + (canvas.hasChat ? 1 : 0);
			canvas.emailIcon.x = margin * (before + 1) + statusIconX * before
					+ (emailImage.getImageData().width < statusIconX
							? (statusIconX - emailImage.getImageData().width) / 2 : 0);
			canvas.emailIcon.y = margin + (iconTaller ? userIcon.y : titleExtent.y) + rowHeight * 3 + 3
					+ (emailImage.getImageData().height < statusIconY
							? (statusIconX - emailImage.getImageData().height) / 2 : 0);
		} else
		{
			canvas.emailIcon.x = 0;
			canvas.emailIcon.y = 0;
		}

		// Draw the components.

		Point paintSize = canvas.getSize();

		if (canvas.headerBar != null)
		{
			// fillGradientRectangle runs from the foreground to the background colour, so the
			// header fades vertically from white to the header colour or to its darkened copy.
			gc.setForeground(whiteColor);
			if (canvas.gradientHeader)
			{
				Color darker = darken(canvas.headerBar.background);
				gc.setBackground(darker);
				gc.fillGradientRectangle(0, 0, canvas.headerBar.width, canvas.headerBar.height, true);
				// The darkened colour is created per paint, so it is disposed immediately to avoid
				// leaking a native colour each repaint.
				darker.dispose();
			} else
			{
				gc.setBackground(canvas.headerBar.background);
				gc.fillGradientRectangle(0, 0, canvas.headerBar.width, canvas.headerBar.height, true);
			}
			// Everything below the header is painted light gray, which is needed because
			// NO_BACKGROUND leaves that area unerased.
			gc.setBackground(lightGrayColor);
			gc.fillRectangle(0, canvas.headerBar.height, paintSize.x, paintSize.y - canvas.headerBar.height);
		}

		if (canvas.subtitleLabel != null)
		{
			// The plain away icon is the fallback for a null presence or any value not matched
			// below; OUT and LOGGED_OFF share the away images.
			IconSlot presenceIcon = canvas.awayIcon;
			if (canvas.presence != null)
			{
				switch (canvas.presence)
				{
				case AVAILABLE:
					presenceIcon = canvas.noteMode ? canvas.availableNoteIcon : canvas.availableIcon;
					break;
				case UNAVAILABLE:
					presenceIcon = canvas.noteMode ? canvas.unavailableNoteIcon : canvas.unavailableIcon;
					break;
				case OUT:
				case LOGGED_OFF:
					presenceIcon = canvas.noteMode ? canvas.awayNoteIcon : canvas.awayIcon;
					break;
				default:
					break;
				}
			}
			gc.drawImage(presenceIcon.image, presenceIcon.x, presenceIcon.y);
		}

		gc.setForeground(blackColor);

		if (canvas.subtitleLabel != null)
		{
			// Red for alert wins; gray applies only to a logged-off presence without alert, and
			// the colour is reset to black after each string.
			if (canvas.alert)
			{
				gc.setForeground(redColor);
			} else if (canvas.presence == AvailabilityStatus.LOGGED_OFF)
			{
				gc.setForeground(grayColor);
			}
			gc.drawString(canvas.subtitleLabel.label, canvas.subtitleLabel.x, canvas.subtitleLabel.y, true);
			gc.setForeground(blackColor);
		}

		if (canvas.titleLabel != null)
		{
			if (canvas.alert)
			{
				gc.setForeground(redColor);
			} else if (canvas.presence == AvailabilityStatus.LOGGED_OFF)
			{
				gc.setForeground(grayColor);
			}
			// Clipping to the title cell stops a long title from overrunning the subtitle, and
			// clipping is restored to the whole canvas afterwards.
			gc.setClipping(canvas.titleLabel.x, canvas.titleLabel.y, canvas.titleLabel.width,
					canvas.titleLabel.height);
			gc.drawString(canvas.titleLabel.label, canvas.titleLabel.x, canvas.titleLabel.y, true);
			gc.setClipping(0, 0, paintSize.x, paintSize.y);
			gc.setForeground(blackColor);
		}

		// The list frame is drawn in the selection colour, then its interior is filled white,
		// inset by one pixel so the border survives.
		gc.setForeground(selectionColor);
		gc.drawRectangle(canvas.listBounds);
		gc.setBackground(whiteColor);
		gc.fillRectangle(canvas.listBounds.x + 1, canvas.listBounds.y + 1, canvas.listBounds.width - 1,
				canvas.listBounds.height - 1);
		gc.setForeground(blackColor);

		for (Enumeration e = canvas.entries.elements(); e.hasMoreElements();)
		{
			CallBoxStyle entry = (CallBoxStyle) e.nextElement();

			if (entry.visible)
			{
				// Each visible row fades horizontally from its colour, darkened when highlighted,
				// to white.
				if (entry.highlighted)
				{
					Color darker = darken(entry.color);
					gc.setForeground(darker);
					gc.setBackground(whiteColor);
					gc.fillGradientRectangle(entry.x, entry.y, entry.width, entry.height, false);
					gc.setForeground(blackColor);
					darker.dispose();
				} else
				{
					gc.setForeground(entry.color);
					gc.setBackground(whiteColor);
					gc.fillGradientRectangle(entry.x, entry.y, entry.width, entry.height, false);
					gc.setForeground(blackColor);
				}

				if (canvas.showListCheckBoxes && entry.hasBargeButton)
				{
					if (entry.bargeHover)
					{
						gc.drawImage(entry.bargePressed ? buttonPushOverlayImage : buttonHoverOverlayImage,
								entry.bargeIcon.x - 2, entry.bargeIcon.y - 2);
					}
					gc.drawImage(entry.bargeIcon.image, entry.bargeIcon.x, entry.bargeIcon.y);
				}

				if (canvas.showListButtons && entry.hasRecordButton)
				{
					// The record icon reflects entry.checked; its overlay goes behind it when
					// hovered.
					IconSlot recordIcon = entry.checked ? entry.recordOnIcon : entry.recordOffIcon;
					if (entry.recordHover)
					{
						gc.drawImage(entry.recordPressed ? buttonPushOverlayImage : buttonHoverOverlayImage,
								recordIcon.x - 2, recordIcon.y - 2);
					}
					gc.drawImage(recordIcon.image, recordIcon.x, recordIcon.y);
				}

				// The name is clipped to its cell so it cannot run into the note or the buttons.
				gc.setClipping(entry.nameCell.x, entry.nameCell.y, entry.nameCell.width, entry.nameCell.height);
				gc.drawString(entry.nameCell.label, entry.nameCell.x, entry.nameCell.y, true);
				gc.setClipping(0, 0, paintSize.x, paintSize.y);
			}
		}

		if (upArrowOnImage != null && upArrowOffImage != null)
		{
			// The On image signals that more rows exist in that direction.
			IconSlot upIcon = canvas.atTop ? canvas.upArrowOnIcon : canvas.upArrowOffIcon;
			gc.drawImage(upIcon.image, upIcon.x, upIcon.y);
		}

		if (downArrowOnImage != null && downArrowOffImage != null)
		{
			IconSlot downIcon = canvas.atBottom ? canvas.downArrowOnIcon : canvas.downArrowOffIcon;
			gc.drawImage(downIcon.image, downIcon.x, downIcon.y);
		}

		if (canvas.hasPhone && cellPhoneImage != null)
		{
			if (canvas.phoneHover)
			{
				gc.drawImage(canvas.phonePressed ? buttonPushOverlayImage : buttonHoverOverlayImage,
						canvas.phoneIcon.x - 2, canvas.phoneIcon.y - 2);
			}
			gc.drawImage(canvas.phoneIcon.image, canvas.phoneIcon.x, canvas.phoneIcon.y);
		}

		if (canvas.hasVoiceMail && voiceMailImage != null)
		{
			if (canvas.voiceMailHover)
			{
				gc.drawImage(canvas.voiceMailPressed ? buttonPushOverlayImage : buttonHoverOverlayImage,
						canvas.voiceMailIcon.x - 2, canvas.voiceMailIcon.y - 2);
			}
			gc.drawImage(canvas.voiceMailIcon.image, canvas.voiceMailIcon.x, canvas.voiceMailIcon.y);
		}

		if (canvas.hasAgent && agentOffImage != null && agentOnImage != null)
		{
			// The agent and DND images follow their active flags; the matching bounds helpers make
			// the same choice so hits land on what is drawn.
			IconSlot agentIcon = canvas.agentActive ? canvas.agentOnIcon : canvas.agentOffIcon;
			if (canvas.agentHover)
			{
				gc.drawImage(canvas.agentPressed ? buttonPushOverlayImage : buttonHoverOverlayImage,
						agentIcon.x - 2, agentIcon.y - 2);
			}
			gc.drawImage(agentIcon.image, agentIcon.x, agentIcon.y);
		}

		if (canvas.hasDnd && dndOffImage != null && dndOnImage != null)
		{
			IconSlot dndIcon = canvas.dndActive ? canvas.dndOnIcon : canvas.dndOffIcon;
			if (canvas.dndHover)
			{
				gc.drawImage(canvas.dndPressed ? buttonPushOverlayImage : buttonHoverOverlayImage,
						dndIcon.x - 2, dndIcon.y - 2);
			}
			gc.drawImage(dndIcon.image, dndIcon.x, dndIcon.y);
		}

		if (canvas.hasChat && chatImage != null)
		{
			// The same status-to-icon mapping appears in getChatBounds and must be kept in step
			// with it.
			IconSlot chatStatusIcon = canvas.chatUnavailableIcon;
			switch (canvas.chatStatus)
			{
			case AVAILABLE:
				chatStatusIcon = canvas.chatIcon;
				break;
			case AWAY:
				chatStatusIcon = canvas.chatAwayIcon;
				break;
			case EXTENDED_AWAY:
				chatStatusIcon = canvas.chatExtendedAwayIcon;
				break;
			case DND:
				chatStatusIcon = canvas.chatDndIcon;
				break;
			default:
				break;
			}
			if (canvas.chatHover)
			{
				gc.drawImage(canvas.chatPressed ? buttonPushOverlayImage : buttonHoverOverlayImage,
						chatStatusIcon.x - 2, chatStatusIcon.y - 2);
			}
			gc.drawImage(chatStatusIcon.image, chatStatusIcon.x, chatStatusIcon.y);
		}

		if (canvas.hasEmail && emailImage != null)
		{
			if (canvas.emailHover)
			{
				gc.drawImage(canvas.emailPressed ? buttonPushOverlayImage : buttonHoverOverlayImage,
						canvas.emailIcon.x - 2, canvas.emailIcon.y - 2);
			}
			gc.drawImage(canvas.emailIcon.image, canvas.emailIcon.x, canvas.emailIcon.y);
		}
	}

	/**
	 * Returns the row rectangle from the last paint, or an empty rectangle for a row that is
	 * scrolled out of view.
	 */
	static Rectangle getEntryBounds(CallPanelCanvas canvas, CallBoxStyle entry)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (entry.visible)
		{
			bounds = new Rectangle(entry.x, entry.y, entry.width, entry.height);
		}
		return bounds;
	}

	/**
	 * Like the other button helpers, this returns an empty rectangle when the button is switched
	 * off, so an empty result matches no click.
	 */
	static Rectangle getPhoneBounds(CallPanelCanvas canvas)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (canvas.hasPhone && cellPhoneImage != null)
		{
			bounds = new Rectangle(canvas.phoneIcon.x, canvas.phoneIcon.y, canvas.phoneIcon.width,
					canvas.phoneIcon.height);
		}
		return bounds;
	}

	/**
	 * Notifies panel listeners in the order they were added, reading the count once before the
	 * loop.
	 */
	static void firePhoneClicked(CallPanelCanvas canvas, MouseEvent event)
	{
		new PanelActionEvent(canvas, canvas, event.x, event.y);
		int size = canvas.panelListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionActionListener) canvas.panelListeners.elementAt(i)).phoneClicked();
		}
	}

	static Rectangle getVoiceMailBounds(CallPanelCanvas canvas)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (canvas.hasVoiceMail && voiceMailImage != null)
		{
			bounds = new Rectangle(canvas.voiceMailIcon.x, canvas.voiceMailIcon.y, canvas.voiceMailIcon.width,
					canvas.voiceMailIcon.height);
		}
		return bounds;
	}

	static void fireVoiceMailClicked(CallPanelCanvas canvas, MouseEvent event)
	{
		new PanelActionEvent(canvas, canvas, event.x, event.y);
		int size = canvas.panelListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionActionListener) canvas.panelListeners.elementAt(i)).voiceMailClicked();
		}
	}

	/**
	 * Hit area of whichever agent icon is currently drawn.
	 */
	static Rectangle getAgentBounds(CallPanelCanvas canvas)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (canvas.hasAgent && agentOffImage != null && agentOnImage != null)
		{
			IconSlot agentIcon = canvas.agentActive ? canvas.agentOnIcon : canvas.agentOffIcon;
			bounds = new Rectangle(agentIcon.x, agentIcon.y, agentIcon.width, agentIcon.height);
		}
		return bounds;
	}

	static void fireAgentClicked(CallPanelCanvas canvas, MouseEvent event)
	{
		new PanelActionEvent(canvas, canvas, event.x, event.y);
		int size = canvas.panelListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionActionListener) canvas.panelListeners.elementAt(i)).agentClicked();
		}
	}

	static Rectangle getDndBounds(CallPanelCanvas canvas)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (canvas.hasDnd && dndOffImage != null && dndOnImage != null)
		{
			IconSlot dndIcon = canvas.dndActive ? canvas.dndOnIcon : canvas.dndOffIcon;
			bounds = new Rectangle(dndIcon.x, dndIcon.y, dndIcon.width, dndIcon.height);
		}
		return bounds;
	}

	static void fireDndClicked(CallPanelCanvas canvas, MouseEvent event)
	{
		new PanelActionEvent(canvas, canvas, event.x, event.y);
		int size = canvas.panelListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionActionListener) canvas.panelListeners.elementAt(i)).dndClicked();
		}
	}

	/**
	 * Mirrors handlePaint's chat icon choice so the hit area matches the drawn icon.
	 */
	static Rectangle getChatBounds(CallPanelCanvas canvas)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (canvas.hasChat && chatImage != null)
		{
			IconSlot chatStatusIcon = canvas.chatUnavailableIcon;
			switch (canvas.chatStatus)
			{
			case AVAILABLE:
				chatStatusIcon = canvas.chatIcon;
				break;
			case AWAY:
				chatStatusIcon = canvas.chatAwayIcon;
				break;
			case EXTENDED_AWAY:
				chatStatusIcon = canvas.chatExtendedAwayIcon;
				break;
			case DND:
				chatStatusIcon = canvas.chatDndIcon;
				break;
			default:
				break;
			}
			bounds = new Rectangle(chatStatusIcon.x, chatStatusIcon.y, chatStatusIcon.width, chatStatusIcon.height);
		}
		return bounds;
	}

	static void fireChatClicked(CallPanelCanvas canvas, MouseEvent event)
	{
		new PanelActionEvent(canvas, canvas, event.x, event.y);
		int size = canvas.panelListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionActionListener) canvas.panelListeners.elementAt(i)).chatClicked();
		}
	}

	static Rectangle getEmailBounds(CallPanelCanvas canvas)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (canvas.hasEmail && emailImage != null)
		{
			bounds = new Rectangle(canvas.emailIcon.x, canvas.emailIcon.y, canvas.emailIcon.width,
					canvas.emailIcon.height);
		}
		return bounds;
	}

	static void fireEmailClicked(CallPanelCanvas canvas, MouseEvent event)
	{
		new PanelActionEvent(canvas, canvas, event.x, event.y);
		int size = canvas.panelListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionActionListener) canvas.panelListeners.elementAt(i)).emailClicked();
		}
	}

	/**
	 * The two arrow helpers return the slot currently drawn; all variants share a position, so
	 * only the size can differ.
	 */
	static Rectangle getUpArrowBounds(CallPanelCanvas canvas)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (upArrowOnImage != null && upArrowOffImage != null)
		{
			IconSlot upIcon = canvas.atTop ? canvas.upArrowOnIcon : canvas.upArrowOffIcon;
			bounds = new Rectangle(upIcon.x, upIcon.y, upIcon.width, upIcon.height);
		}
		return bounds;
	}

	static Rectangle getDownArrowBounds(CallPanelCanvas canvas)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (downArrowOnImage != null && downArrowOffImage != null)
		{
			IconSlot downIcon = canvas.atBottom ? canvas.downArrowOnIcon : canvas.downArrowOffIcon;
			bounds = new Rectangle(downIcon.x, downIcon.y, downIcon.width, downIcon.height);
		}
		return bounds;
	}

	/**
	 * Non-empty only for a visible row whose record button is shown.
	 */
	static Rectangle getRecordBounds(CallPanelCanvas canvas, CallBoxStyle entry)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (entry.visible && entry.hasRecordButton && canvas.showListButtons)
		{
			IconSlot recordIcon = entry.checked ? entry.recordOnIcon : entry.recordOffIcon;
			bounds = new Rectangle(recordIcon.x, recordIcon.y, recordIcon.width, recordIcon.height);
		}
		return bounds;
	}

	/**
	 * The event carries entryId so listeners know which row's record button was clicked.
	 */
	static void fireRecordClicked(CallPanelCanvas canvas, String entryId, MouseEvent event)
	{
		EntryActionEvent entryEvent = new EntryActionEvent(canvas, canvas, event.x, event.y, entryId);
		int size = canvas.panelListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionActionListener) canvas.panelListeners.elementAt(i)).recordClicked(entryEvent);
		}
	}

	/**
	 * Non-empty only for a visible row whose barge button is shown.
	 */
	static Rectangle getBargeBounds(CallPanelCanvas canvas, CallBoxStyle entry)
	{
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (entry.visible && entry.hasBargeButton && canvas.showListCheckBoxes)
		{
			bounds = new Rectangle(entry.bargeIcon.x, entry.bargeIcon.y, entry.bargeIcon.width,
					entry.bargeIcon.height);
		}
		return bounds;
	}

	static void fireBargeClicked(CallPanelCanvas canvas, String entryId, MouseEvent event)
	{
		EntryActionEvent entryEvent = new EntryActionEvent(canvas, canvas, event.x, event.y, entryId);
		int size = canvas.panelListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionActionListener) canvas.panelListeners.elementAt(i)).bargeClicked(entryEvent);
		}
	}

	/**
	 * Notifies every call listener, in the order added, to start a call.
	 */
	static void fireOriginateCall(CallPanelCanvas canvas, MouseEvent event)
	{
		new OriginateCallEvent(canvas, canvas, event.x, event.y);
		int size = canvas.callListeners.size();
		for (int i = 0; i < size; i++)
		{
			((OriginateCallListener) canvas.callListeners.elementAt(i)).originateCall();
		}
	}

	/**
	 * Notifies every extension listener to show the note balloon.
	 */
	static void fireNoteBalloon(CallPanelCanvas canvas, MouseEvent event)
	{
		new NoteBalloonEvent(canvas, canvas, event.x, event.y);
		int size = canvas.extensionListeners.size();
		for (int i = 0; i < size; i++)
		{
			((SingleCallNoteBalloonListener) canvas.extensionListeners.elementAt(i)).showNoteBalloon();
		}
	}

	/**
	 * Copies the drop event's position, data, data type and operation into an ExtensionChangeEvent
	 * and passes that one event to every drop listener.
	 */
	static void fireDragEnter(CallPanelCanvas canvas, DropTargetEvent event)
	{
		ExtensionChangeEvent changeEvent = new ExtensionChangeEvent(canvas, canvas, event.x, event.y, event.data,
				event.currentDataType, event.detail);
		int size = canvas.dropListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionChangeListener) canvas.dropListeners.elementAt(i)).dragEntered(changeEvent);
		}
	}

	static void fireDragOver(CallPanelCanvas canvas, DropTargetEvent event)
	{
		ExtensionChangeEvent changeEvent = new ExtensionChangeEvent(canvas, canvas, event.x, event.y, event.data,
				event.currentDataType, event.detail);
		int size = canvas.dropListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionChangeListener) canvas.dropListeners.elementAt(i)).dragMoved(changeEvent);
		}
	}

	/**
	 * The same ExtensionChangeEvent is shared by all drop listeners, so one listener's changes to
	 * it can be seen by the later ones.
	 */
	static void fireDrop(CallPanelCanvas canvas, DropTargetEvent event)
	{
		ExtensionChangeEvent changeEvent = new ExtensionChangeEvent(canvas, canvas, event.x, event.y, event.data,
				event.currentDataType, event.detail);
		int size = canvas.dropListeners.size();
		for (int i = 0; i < size; i++)
		{
			((ExtensionChangeListener) canvas.dropListeners.elementAt(i)).dropped(changeEvent);
		}
	}

	/**
	 * Builds a lookup event for one row, lets the drag callback see it if one is set, and returns
	 * it so the caller can read it after the callback has run.
	 */
	static CallLookupEvent fireEntryDragStart(CallPanelCanvas canvas, String entryId, DragSourceEvent event)
	{
		CallLookupEvent lookupEvent = new CallLookupEvent(canvas, canvas, event.x, event.y, entryId);
		if (canvas.dragCallback != null)
		{
			canvas.dragCallback.lookupCall(lookupEvent);
		}
		return lookupEvent;
	}

	/**
	 * Same as fireEntryDragStart, but for a drag that starts outside any row, so the entry id is
	 * null.
	 */
	static CallLookupEvent fireDragStart(CallPanelCanvas canvas, DragSourceEvent event)
	{
		CallLookupEvent lookupEvent = new CallLookupEvent(canvas, canvas, event.x, event.y, null);
		if (canvas.dragCallback != null)
		{
			canvas.dragCallback.lookupCall(lookupEvent);
		}
		return lookupEvent;
	}
}
