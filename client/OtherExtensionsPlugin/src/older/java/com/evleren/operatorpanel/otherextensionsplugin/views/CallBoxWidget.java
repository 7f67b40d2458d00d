/*
 * A custom-painted SWT canvas that shows one extension's call box. The top row holds a user status
 * icon, the name and the number; the middle row holds a duration label and a child timer canvas;
 * the bottom row holds up to eight optional action icons. Setters store state and call redraw.
 * handlePaint then recomputes every column and icon position from the current size and text
 * extents before drawing, so the bounds helpers report where things were placed at the last paint.
 * Static handle and fire methods take the widget as an argument and notify the listener Vectors in
 * registration order. Colours and images are static, loaded once in the static initializer, and
 * shared by all instances.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Vector;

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

/* Call box of one extension: user status icon, name, number, duration text, timer and a row of action icons */
public final class CallBoxWidget extends Canvas
{
    /**
     * Fill style for the whole box. Its color is the end colour of the vertical gradient, and
     * handlePaint sets its width and height to the widget size on every paint.
     */
    CellStyle background;
    /**
     * Each column keeps its text in name, and handlePaint writes its layout rectangle (x, y,
     * width, height) there before drawing.
     */
    ColumnSpec nameColumn;
    ColumnSpec numberColumn;
    ColumnSpec durationColumn;
    /**
     * Child control for the running time. It starts with zero bounds and is moved to the right end
     * of the second row on each paint.
     */
    GradientTextCanvas timerCanvas;
    /**
     * Each slot pairs one image with the x and y that handlePaint assigns. On/off and chat
     * variants share a slot position, and only the variant chosen by state is drawn.
     */
    IconSlot2 cellPhoneIcon;
    IconSlot2 voiceMailIcon;
    IconSlot2 agentOnIcon;
    IconSlot2 agentOffIcon;
    IconSlot2 dndOnIcon;
    IconSlot2 dndOffIcon;
    IconSlot2 chatIcon;
    IconSlot2 chatUnavailableIcon;
    IconSlot2 chatAwayIcon;
    IconSlot2 chatDndIcon;
    IconSlot2 chatExtendedAwayIcon;
    IconSlot2 emailIcon;
    IconSlot2 recordOnIcon;
    IconSlot2 recordOffIcon;
    IconSlot2 bargeIcon;
    /**
     * Status icons for the top-left cell. The pair of agentState and showNotes decides which one
     * of these six is drawn.
     */
    IconSlot2 userAvailableIcon;
    IconSlot2 userUnavailableIcon;
    IconSlot2 userAwayIcon;
    IconSlot2 userAvailableNoteIcon;
    IconSlot2 userUnavailableNoteIcon;
    IconSlot2 userAwayNoteIcon;
    /**
     * Selects the user status icon and, when LOGGED_OFF, greys the name and number unless alerting
     * is set.
     */
    AvailabilityIconType agentState;
    /**
     * When true, the name and number are drawn in red, which takes precedence over the grey used
     * for LOGGED_OFF.
     */
    boolean alerting;
    boolean showNotes;
    /**
     * Choose between the on and off variants of their icons, both when drawing and when reporting
     * hit bounds.
     */
    boolean agentAvailable;
    boolean dndAvailable;
    boolean recordOn;
    /**
     * Mapped to one of five chat icons by currentChatIcon; it must not be null while chat is
     * visible, because a switch on a null enum throws NullPointerException.
     */
    Extension.JabberStatus jabberStatus;
    String statusText;
    /**
     * Each flag decides whether its icon takes a slot in the bottom row. Slots follow a fixed
     * order: cell phone, voice mail, agent, DND, chat, email, record, barge.
     */
    boolean cellPhoneVisible;
    boolean voiceMailVisible;
    boolean agentVisible;
    boolean dndVisible;
    boolean chatVisible;
    boolean emailVisible;
    boolean recordVisible;
    boolean bargeVisible;
    /**
     * Largest width and height over the fifteen action images, computed once in the constructor.
     * Every bottom-row slot is this size, and smaller images are centred in it.
     */
    Point iconCellSize;
    /**
     * Largest width and height over the six user status images, used as the top-left cell.
     */
    Point userIconSize;
    /**
     * Created once against the current Display in the static initializer and shared by every
     * instance.
     */
    static Color whiteColor;
    static Color blackColor;
    static Color greyColor;
    static Color redColor;
    /**
     * Loaded once from ImageBank in the static initializer and shared by all boxes, so a single
     * box must not dispose them.
     */
    static Image userAvailableImage;
    static Image userUnavailableImage;
    static Image userAwayImage;
    static Image userAvailableNoteImage;
    static Image userUnavailableNoteImage;
    static Image userAwayNoteImage;
    static Image agentOffImage;
    static Image agentOnImage;
    static Image dndOffImage;
    static Image dndOnImage;
    static Image bargeImage;
    static Image cellPhoneImage;
    static Image chatImage;
    static Image chatUnavailableImage;
    static Image chatAwayImage;
    static Image chatDndImage;
    static Image chatExtendedAwayImage;
    static Image emailImage;
    static Image recordOffImage;
    static Image recordOnImage;
    static Image voiceMailImage;
    /**
     * Drawn 2 pixels up and left of a hovered icon before the icon itself; the push variant
     * replaces it while the icon is also pushed.
     */
    static Image hoverOverlayImage;
    static Image pushOverlayImage;
    /**
     * Gap in pixels used between and around all rows, columns and icons.
     */
    static int padding;
    /**
     * Subtracted from each RGB channel of the background colour to get the darker gradient end
     * when gradientEnabled is set.
     */
    static int shadeAmount;
    /**
     * Selects the darkened-gradient fill in handlePaint instead of the plain white-to-background
     * fill.
     */
    boolean gradientEnabled;
    /**
     * Hover flags decide whether an overlay is drawn behind each action icon.
     */
    boolean cellPhoneHovered;
    boolean voiceMailHovered;
    boolean agentHovered;
    boolean dndHovered;
    boolean chatHovered;
    boolean emailHovered;
    boolean recordHovered;
    boolean bargeHovered;
    /**
     * Pushed flags only pick the push overlay over the hover overlay; a pushed but not hovered
     * icon shows no overlay.
     */
    boolean cellPhonePushed;
    boolean voiceMailPushed;
    boolean agentPushed;
    boolean dndPushed;
    boolean chatPushed;
    boolean emailPushed;
    boolean recordPushed;
    boolean bargePushed;
    /**
     * Listener lists notified by the static fire methods: callListeners on selection,
     * extensionListeners on focus, actionListeners on icon clicks, and dropListeners on drag
     * enter, over and drop.
     */
    Vector callListeners;
    Vector extensionListeners;
    Vector actionListeners;
    Vector dropListeners;
    /**
     * Single listener told about drag start and finish; null means no one is told.
     */
    BoxPopupListener dragListener;
    /**
     * Kept so handleDispose can release it with the widget.
     */
    DragSource dragSource;

    /**
     * Builds child parts, sizes the icon cells from the loaded images, and registers paint, mouse,
     * dispose, drag and drop handling. The static images must already be loaded, which the static
     * initializer ensures before the first instance.
     */
    public CallBoxWidget(Composite composite, int style)
    {
        super(composite, 0x40000 | style | 0x20000000);
        // These resets repeat the Java defaults; the real values are assigned further down.
        background = null;
        nameColumn = null;
        numberColumn = null;
        durationColumn = null;
        timerCanvas = null;
        cellPhoneIcon = null;
        voiceMailIcon = null;
        agentOnIcon = null;
        agentOffIcon = null;
        dndOnIcon = null;
        dndOffIcon = null;
        chatIcon = null;
        chatUnavailableIcon = null;
        chatAwayIcon = null;
        chatDndIcon = null;
        chatExtendedAwayIcon = null;
        emailIcon = null;
        recordOnIcon = null;
        recordOffIcon = null;
        bargeIcon = null;
        userAvailableIcon = null;
        userUnavailableIcon = null;
        userAwayIcon = null;
        userAvailableNoteIcon = null;
        userUnavailableNoteIcon = null;
        userAwayNoteIcon = null;
        agentState = null;
        alerting = false;
        showNotes = false;
        agentAvailable = false;
        dndAvailable = false;
        recordOn = false;
        jabberStatus = null;
        statusText = null;
        cellPhoneVisible = false;
        voiceMailVisible = false;
        agentVisible = false;
        dndVisible = false;
        chatVisible = false;
        emailVisible = false;
        recordVisible = false;
        bargeVisible = false;
        iconCellSize = null;
        userIconSize = null;
        gradientEnabled = false;
        cellPhoneHovered = false;
        voiceMailHovered = false;
        agentHovered = false;
        dndHovered = false;
        chatHovered = false;
        emailHovered = false;
        recordHovered = false;
        bargeHovered = false;
        cellPhonePushed = false;
        voiceMailPushed = false;
        agentPushed = false;
        dndPushed = false;
        chatPushed = false;
        emailPushed = false;
        recordPushed = false;
        bargePushed = false;
        callListeners = new Vector();
        extensionListeners = new Vector();
        actionListeners = new Vector();
        dropListeners = new Vector();
        dragListener = null;
        dragSource = null;
        // Starts white with zero size; handlePaint sizes it before each fill.
        background = new CellStyle(this, whiteColor, 0, 0);
        // A temporary GC measures the empty string to seed the column sizes. It is disposed at
        // once because it holds a native resource.
        final GC gc = new GC(this);
        final Point stringExtent = gc.stringExtent("");
        gc.dispose();
        // All three columns start with empty text at 0,0; handlePaint replaces their rectangles on
        // the first paint.
        nameColumn = new ColumnSpec(this, "", 0, 0, stringExtent.x, stringExtent.y, stringExtent.x, stringExtent.y);
        numberColumn = new ColumnSpec(this, "", 0, 0, stringExtent.x, stringExtent.y, stringExtent.x, stringExtent.y);
        durationColumn = new ColumnSpec(this, "", 0, 0, stringExtent.x, stringExtent.y, stringExtent.x, stringExtent.y);
        // The timer is a real child control rather than painted text, so it stays hidden at zero
        // bounds until handlePaint places it.
        timerCanvas = new GradientTextCanvas(this, this, 0);
        timerCanvas.setBounds(0, 0, 0, 0);
        cellPhoneIcon = new IconSlot2(this, CallBoxWidget.cellPhoneImage, 0, 0);
        voiceMailIcon = new IconSlot2(this, CallBoxWidget.voiceMailImage, 0, 0);
        agentOnIcon = new IconSlot2(this, CallBoxWidget.agentOnImage, 0, 0);
        agentOffIcon = new IconSlot2(this, CallBoxWidget.agentOffImage, 0, 0);
        dndOnIcon = new IconSlot2(this, CallBoxWidget.dndOnImage, 0, 0);
        dndOffIcon = new IconSlot2(this, CallBoxWidget.dndOffImage, 0, 0);
        chatIcon = new IconSlot2(this, CallBoxWidget.chatImage, 0, 0);
        chatUnavailableIcon = new IconSlot2(this, CallBoxWidget.chatUnavailableImage, 0, 0);
        chatAwayIcon = new IconSlot2(this, CallBoxWidget.chatAwayImage, 0, 0);
        chatDndIcon = new IconSlot2(this, CallBoxWidget.chatDndImage, 0, 0);
        chatExtendedAwayIcon = new IconSlot2(this, CallBoxWidget.chatExtendedAwayImage, 0, 0);
        emailIcon = new IconSlot2(this, CallBoxWidget.emailImage, 0, 0);
        recordOnIcon = new IconSlot2(this, CallBoxWidget.recordOnImage, 0, 0);
        recordOffIcon = new IconSlot2(this, CallBoxWidget.recordOffImage, 0, 0);
        bargeIcon = new IconSlot2(this, CallBoxWidget.bargeImage, 0, 0);
        userAvailableIcon = new IconSlot2(this, CallBoxWidget.userAvailableImage, 0, 0);
        userUnavailableIcon = new IconSlot2(this, CallBoxWidget.userUnavailableImage, 0, 0);
        userAwayIcon = new IconSlot2(this, CallBoxWidget.userAwayImage, 0, 0);
        userAvailableNoteIcon = new IconSlot2(this, CallBoxWidget.userAvailableNoteImage, 0, 0);
        userUnavailableNoteIcon = new IconSlot2(this, CallBoxWidget.userUnavailableNoteImage, 0, 0);
        userAwayNoteIcon = new IconSlot2(this, CallBoxWidget.userAwayNoteImage, 0, 0);
        // A new box shows the away icon with grey text until setAgentState is called.
        agentState = AvailabilityIconType.LOGGED_OFF;
        jabberStatus = Extension.JabberStatus.UNAVAILABLE;
        // Taking the maximum makes every slot the same width. For example, images 16, 16 and 20
        // wide give 20-wide slots, and a 16-wide image is centred 2 pixels in.
        final int iconWidth = maxValue(new int[] { cellPhoneIcon.image.getImageData().width, voiceMailIcon.image.getImageData().width, agentOnIcon.image.getImageData().width, agentOffIcon.image.getImageData().width, dndOnIcon.image.getImageData().width, dndOffIcon.image.getImageData().width, chatIcon.image.getImageData().width, chatUnavailableIcon.image.getImageData().width, chatAwayIcon.image.getImageData().width, chatDndIcon.image.getImageData().width, chatExtendedAwayIcon.image.getImageData().width, emailIcon.image.getImageData().width, recordOnIcon.image.getImageData().width, recordOffIcon.image.getImageData().width, bargeIcon.image.getImageData().width });
        final int iconHeight = maxValue(new int[] { cellPhoneIcon.image.getImageData().height, voiceMailIcon.image.getImageData().height, agentOnIcon.image.getImageData().height, agentOffIcon.image.getImageData().height, dndOnIcon.image.getImageData().height, dndOffIcon.image.getImageData().height, chatIcon.image.getImageData().height, chatUnavailableIcon.image.getImageData().height, chatAwayIcon.image.getImageData().height, chatDndIcon.image.getImageData().height, chatExtendedAwayIcon.image.getImageData().height, emailIcon.image.getImageData().height, recordOnIcon.image.getImageData().height, recordOffIcon.image.getImageData().height, bargeIcon.image.getImageData().height });
        // Same maximum over the six status images gives the top-left cell; the nine other action
        // images do not affect it.
        final int userWidth = maxValue(new int[] { userAvailableIcon.image.getImageData().width, userUnavailableIcon.image.getImageData().width, userAwayIcon.image.getImageData().width, userAvailableNoteIcon.image.getImageData().width, userUnavailableNoteIcon.image.getImageData().width, userAwayNoteIcon.image.getImageData().width });
        final int userHeight = maxValue(new int[] { userAvailableIcon.image.getImageData().height, userUnavailableIcon.image.getImageData().height, userAwayIcon.image.getImageData().height, userAvailableNoteIcon.image.getImageData().height, userUnavailableNoteIcon.image.getImageData().height, userAwayNoteIcon.image.getImageData().height });
        iconCellSize = new Point(iconWidth, iconHeight);
        userIconSize = new Point(userWidth, userHeight);
        setDragDetect(false);
        addDisposeListener(new PanelDisposeListener(this));
        addPaintListener(new PanelPaintListener(this));
        addMouseListener(new PanelMouseAdapter(this));
        addMouseTrackListener(new PanelMouseTrackAdapter(this));
        addMouseMoveListener(new TooltipMouseMoveListener2(this));
        // Accepts seven transfer types: ordinary, queue, held, parked and conference-user calls,
        // extensions, and voice mails. PanelDropAdapter receives the events.
        final DropTarget dropTarget = new DropTarget(this, 2);
        dropTarget.setTransfer(new Transfer[] { CallTransfer.getInstance(), QueueCallTransfer.getInstance(), HeldCallTransfer.getInstance(), ParkedCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance(), ExtensionTransfer.getInstance(), VoiceMailTransfer.getInstance() });
        dropTarget.addDropListener(new PanelDropAdapter(this));
        (dragSource = new DragSource(this, 2)).setTransfer(new Transfer[] { CallTransfer.getInstance() });
        dragSource.addDragListener(new CallDragSourceListener(this));
    }

    /**
     * Preferred size is the widest of the three rows by the sum of their heights, plus fixed
     * extras. Example with padding 5: name 60, number 40 and user cell 16 give 4*5+60+40+16=136.
     * Duration 50 and timer 48 give 3*5+50+48=113. Three 16-wide icons give 4*5+48=68. The width
     * is therefore 136. A height of 5*2+16+13+16=55 results in 140 by 61.
     */
    public final Point computeSize(final int wHint, final int hHint, final boolean changed) {
        final int iconWidth = iconCellSize.x;
        final int iconHeight = iconCellSize.y;
        final int userWidth = userIconSize.x;
        final int userHeight = userIconSize.y;
        final GC gc = new GC(this);
        final Point nameExtent = gc.stringExtent(nameColumn.name);
        final Point numberExtent = gc.stringExtent(numberColumn.name);
        final Point durationExtent = gc.stringExtent(durationColumn.name);
        // The timer is measured from a fixed template, so a ticking timer never changes the
        // preferred width.
        final Point timerExtent = gc.stringExtent("00:00:00");
        gc.dispose();
        final int visibleIcons = (cellPhoneVisible ? 1 : 0) + (voiceMailVisible ? 1 : 0) + (agentVisible ? 1 : 0) + (dndVisible ? 1 : 0) + (chatVisible ? 1 : 0) + (emailVisible ? 1 : 0) + (recordVisible ? 1 : 0) + (bargeVisible ? 1 : 0);
        int i = 4 * padding + nameExtent.x + numberExtent.x + userWidth;
        final int durationRowWidth = 3 * padding + durationExtent.x + timerExtent.x;
        // n icons need n+1 gaps, one before each icon and one after the last.
        final int iconRowWidth = (visibleIcons + 1) * padding + visibleIcons * iconWidth;
        final int max = Math.max(Math.max(i, durationRowWidth), iconRowWidth);
        // The top row is as tall as the taller of the user cell and the name text.
        final int max2 = Math.max(userHeight, nameExtent.y);
        i = 2 * padding + iconHeight + durationExtent.y + max2;
        int width = max;
        // A hint other than -1 replaces the computed dimension; the 4 and 6 below are still added.
        if (wHint != -1) {
            width = wHint;
        }
        int height = i;
        if (hHint != -1) {
            height = hHint;
        }
        return new Point(width + 4, height + 6);
    }

    /**
     * Becomes the end colour of the background gradient on the next paint.
     */
    public final void setBackgroundColor(final Color color) {
        background.color = color;
        redraw();
    }

    /**
     * Only repaints. The widget size stays as it is, so a longer name is clipped to the space left
     * of the number.
     */
    public final void setNameText(final String name) {
        nameColumn.name = name;
        redraw();
    }

    /**
     * The number is drawn unclipped and right-aligned, so longer numbers take width away from the
     * name column.
     */
    public final void setNumberText(final String name) {
        numberColumn.name = name;
        redraw();
    }

    public final void setJabberStatus(final Extension.JabberStatus jabberStatus) {
        this.jabberStatus = jabberStatus;
        redraw();
    }

    /**
     * Only stores the value; no repaint is requested.
     */
    public final void setStatusText(final String statusText) {
        this.statusText = statusText;
    }

    /**
     * Switches between the plain and note variants of the status icon.
     */
    public final void setShowNotes(final boolean showNotes) {
        this.showNotes = showNotes;
        redraw();
    }

    /**
     * A null state keeps the default away icon and normal text colour, because handlePaint checks
     * for null before the switch.
     */
    public final void setAgentState(final AvailabilityIconType agentState) {
        this.agentState = agentState;
        redraw();
    }

    public final void setAlerting(final boolean alerting) {
        this.alerting = alerting;
        redraw();
    }

    /**
     * The duration text is clipped to the space left of the timer.
     */
    public final void setDurationText(final String name) {
        durationColumn.name = name;
        redraw();
    }

    public final String getTimerText() {
        return timerCanvas.getText();
    }

    /**
     * Delegates to the child canvas; this widget itself is not redrawn.
     */
    public final void setTimerText(final String text) {
        timerCanvas.setText(text);
    }

    public final void setAgentAvailable(final boolean agentAvailable) {
        this.agentAvailable = agentAvailable;
        redraw();
    }

    public final void setDndAvailable(final boolean dndAvailable) {
        this.dndAvailable = dndAvailable;
        redraw();
    }

    public final void setRecordOn(final boolean recordOn) {
        this.recordOn = recordOn;
        redraw();
    }

    /**
     * Showing or hiding any icon shifts the slots of every icon after it in the fixed order, but
     * it does not change the widget size.
     */
    public final void setCellPhoneVisible(final boolean cellPhoneVisible) {
        this.cellPhoneVisible = cellPhoneVisible;
        redraw();
    }

    public final void setVoiceMailVisible(final boolean voiceMailVisible) {
        this.voiceMailVisible = voiceMailVisible;
        redraw();
    }

    public final void setAgentVisible(final boolean agentVisible) {
        this.agentVisible = agentVisible;
        redraw();
    }

    public final void setDndVisible(final boolean dndVisible) {
        this.dndVisible = dndVisible;
        redraw();
    }

    public final void setChatVisible(final boolean chatVisible) {
        this.chatVisible = chatVisible;
        redraw();
    }

    public final void setEmailVisible(final boolean emailVisible) {
        this.emailVisible = emailVisible;
        redraw();
    }

    public final void setRecordVisible(final boolean recordVisible) {
        this.recordVisible = recordVisible;
        redraw();
    }

    public final void setBargeVisible(final boolean bargeVisible) {
        this.bargeVisible = bargeVisible;
        redraw();
    }

    /**
     * Vector allows duplicates, so a listener added twice is notified twice, and removeElement
     * drops only its first occurrence.
     */
    public final void addCallListener(final CallBoxSelectionListener callBoxSelectionListener) {
        callListeners.addElement(callBoxSelectionListener);
    }

    public final void addExtensionListener(final BoxFocusListener boxFocusListener) {
        extensionListeners.addElement(boxFocusListener);
    }

    public final void removeExtensionListener(final BoxFocusListener boxFocusListener) {
        extensionListeners.removeElement(boxFocusListener);
    }

    public final void removeCallListener(final CallBoxSelectionListener callBoxSelectionListener) {
        callListeners.removeElement(callBoxSelectionListener);
    }

    public final void addActionListener(final ViewFocusListener viewFocusListener) {
        actionListeners.addElement(viewFocusListener);
    }

    public final void removeActionListener(final ViewFocusListener viewFocusListener) {
        actionListeners.removeElement(viewFocusListener);
    }

    public final void addDropListener(final ExtensionEventListener extensionEventListener) {
        dropListeners.addElement(extensionEventListener);
    }

    public final void removeDropListener(final ExtensionEventListener extensionEventListener) {
        dropListeners.removeElement(extensionEventListener);
    }

    /**
     * Replaces any earlier drag listener; passing null stops drag notifications.
     */
    public final void setDragListener(final BoxPopupListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Requires at least one element; an empty array throws ArrayIndexOutOfBoundsException. For
     * example, [16, 20, 18] returns 20.
     */
    private static int maxValue(final int[] array) {
        int max = array[0];
        for (int i = 1; i < array.length; ++i) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Full width, with height set to the largest of the icon cell height and the y offsets of the
     * name and number columns, plus 5. For example, cell 16 and offsets 1 give 21. Offsets stay 0
     * until the first paint.
     */
    public final Rectangle getHitArea() {
        final Point size = getSize();
        return new Rectangle(0, 0, size.x, Math.max(iconCellSize.y, Math.max(nameColumn.y, numberColumn.y)) + 5);
    }

    /**
     * Releases the drag source with the widget; the shared static colours and images are left
     * alone.
     */
    static void handleDispose(CallBoxWidget widget, DisposeEvent event) {
        widget.dragSource.dispose();
    }

    // Offset that centres an image of the given extent inside a cell, or 0 when it does not fit
    private static int centered(int cell, int extent) {
        // Example: cell 20 and extent 15 give (20-15)/2 = 2 by integer division.
        return extent < cell ? (cell - extent) / 2 : 0;
    }

    /**
     * Centres the image in the user cell, clamping negative margins to 0, and indents it by
     * padding. For example, a 16x16 cell and a 12x12 image give x = 5+2 = 7 and y = 2+yOffset.
     */
    private static void placeUserIcon(IconSlot2 icon, Image image, Point cell, int yOffset) {
        Point margin = new Point((cell.x - image.getImageData().width) / 2, (cell.y - image.getImageData().height) / 2);
        icon.x = padding + (margin.x > 0 ? margin.x : 0);
        icon.y = (margin.y > 0 ? margin.y : 0) + yOffset;
    }

    // Places an icon in the given slot of the bottom icon row
    private static void placeIcon(IconSlot2 icon, Image image, int slot, int iconWidth, int iconHeight, int rowY) {
        // Slot n starts after n+1 paddings and n cells. For example, with slot 2, padding 5, cell
        // 16 and a 12-wide image, x = 15+32+2 = 49.
        icon.x = padding * (slot + 1) + iconWidth * slot + centered(iconWidth, image.getImageData().width);
        icon.y = rowY + centered(iconHeight, image.getImageData().height);
    }

    /**
     * Parks a hidden icon at the origin; it is not drawn because handlePaint tests the same
     * visibility conditions before drawing.
     */
    private static void hideIcon(IconSlot2 icon) {
        icon.x = 0;
        icon.y = 0;
    }

    /**
     * The overlay is drawn first so the icon image lands on top of it.
     */
    private static void drawIcon(GC gc, IconSlot2 icon, boolean hovered, boolean pushed) {
        if (hovered) {
            gc.drawImage(pushed ? pushOverlayImage : hoverOverlayImage, icon.x - 2, icon.y - 2);
        }
        gc.drawImage(icon.image, icon.x, icon.y);
    }

    /**
     * Statuses other than the four listed, including UNAVAILABLE, keep the unavailable icon. Both
     * painting and getChatBounds use this, so the click area matches the drawn icon.
     */
    private static IconSlot2 currentChatIcon(CallBoxWidget widget) {
        IconSlot2 icon = widget.chatUnavailableIcon;
        switch (widget.jabberStatus) {
            case AVAILABLE:
                icon = widget.chatIcon;
                break;
            case AWAY:
                icon = widget.chatAwayIcon;
                break;
            case EXTENDED_AWAY:
                icon = widget.chatExtendedAwayIcon;
                break;
            case DND:
                icon = widget.chatDndIcon;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Works in two phases: first it lays out every column, the timer and all icon slots from the
     * current size, and then it draws. The bounds helpers and getHitArea read positions written
     * here, so they reflect the last paint.
     */
    static void handlePaint(CallBoxWidget widget, PaintEvent event) {
        GC gc = event.gc;
        Point size = widget.getSize();
        // Text is measured on a separate GC that is disposed before drawing starts on the event
        // GC.
        GC measureGc = new GC(widget);
        Point nameExtent = measureGc.stringExtent(widget.nameColumn.name);
        Point numberExtent = measureGc.stringExtent(widget.numberColumn.name);
        Point durationExtent = measureGc.stringExtent(widget.durationColumn.name);
        Point timerExtent = measureGc.stringExtent("00:00:00");
        measureGc.dispose();
        int iconWidth = widget.iconCellSize.x;
        int iconHeight = widget.iconCellSize.y;
        Point userCell = new Point(widget.userIconSize.x, widget.userIconSize.y);
        // the shorter of user icon and name line is shifted down by this to centre it against the other
        int offset = Math.abs(userCell.y - nameExtent.y) / 2;
        boolean userIconTaller = userCell.y > nameExtent.y;
        if (widget.background != null) {
            widget.background.height = size.y;
            widget.background.width = size.x;
        }
        if (widget.userAvailableIcon != null && widget.userUnavailableIcon != null && widget.userAwayIcon != null) {
            // If the icon is taller, it stays at the top and the text moves down by the offset;
            // otherwise the icon moves down.
            int userOffset = userIconTaller ? 0 : offset;
            placeUserIcon(widget.userAvailableIcon, userAvailableImage, userCell, userOffset);
            placeUserIcon(widget.userUnavailableIcon, userUnavailableImage, userCell, userOffset);
            placeUserIcon(widget.userAwayIcon, userAwayImage, userCell, userOffset);
            placeUserIcon(widget.userAvailableNoteIcon, userAvailableNoteImage, userCell, userOffset);
            placeUserIcon(widget.userUnavailableNoteIcon, userUnavailableNoteImage, userCell, userOffset);
            placeUserIcon(widget.userAwayNoteIcon, userAwayNoteImage, userCell, userOffset);
        }
        int textY = userIconTaller ? offset : 0;
        if (widget.numberColumn != null) {
            // Right-aligns the number. For example, width 140 and number 40 give x = 140-5-40 =
            // 95.
            widget.numberColumn.x = size.x - padding - numberExtent.x;
            widget.numberColumn.y = textY;
            widget.numberColumn.width = numberExtent.x;
            widget.numberColumn.height = numberExtent.y;
        }
        if (widget.nameColumn != null) {
            // The name starts after padding, the user cell and padding again. For example, 10+16
            // gives 26.
            widget.nameColumn.x = (padding << 1) + userCell.x;
            widget.nameColumn.y = textY;
            // The width leaves a gap of padding before the number. For example, 140-(20+40+16) =
            // 64, so the name ends at 90 and the number starts at 95.
            widget.nameColumn.width = size.x - ((padding << 2) + numberExtent.x + userCell.x);
            widget.nameColumn.height = nameExtent.y;
        }
        // The second row starts below whichever top item is taller.
        int firstRowHeight = userIconTaller ? userCell.y : nameExtent.y;
        if (widget.timerCanvas != null && !widget.timerCanvas.isDisposed()) {
            // Keeps the timer at the right end of the second row. For example, x = 140-5-48 = 87.
            widget.timerCanvas.setBounds(size.x - padding - timerExtent.x, padding + firstRowHeight, timerExtent.x, timerExtent.y);
        }
        if (widget.durationColumn != null) {
            widget.durationColumn.x = padding;
            widget.durationColumn.y = padding + firstRowHeight;
            // The duration column stops one padding before the timer. For example, 140-(15+48) =
            // 77, so it runs from 5 to 82.
            widget.durationColumn.width = size.x - (padding * 3 + timerExtent.x);
            widget.durationColumn.height = durationExtent.y;
        }
        // Example: 10+16+13 gives the icon row y = 39. The timer height, not the duration text
        // height, sets this row.
        int iconRowY = (padding << 1) + firstRowHeight + timerExtent.y;
        // Each slot index counts the visible icons before it in fixed order. For example, if only
        // voice mail and chat are visible, voice mail gets slot 0 and chat gets slot 1.
        if (widget.cellPhoneVisible && cellPhoneImage != null) {
            placeIcon(widget.cellPhoneIcon, cellPhoneImage, 0, iconWidth, iconHeight, iconRowY);
        } else {
            hideIcon(widget.cellPhoneIcon);
        }
        if (widget.voiceMailVisible && voiceMailImage != null) {
            int slot = widget.cellPhoneVisible ? 1 : 0;
            placeIcon(widget.voiceMailIcon, voiceMailImage, slot, iconWidth, iconHeight, iconRowY);
        } else {
            hideIcon(widget.voiceMailIcon);
        }
        if (widget.agentVisible && agentOffImage != null && agentOnImage != null) {
            int slot = (widget.cellPhoneVisible ? 1 : 0) + (widget.voiceMailVisible ? 1 : 0);
            // Both variants share the slot; the draw phase picks one by agentAvailable.
            placeIcon(widget.agentOnIcon, agentOnImage, slot, iconWidth, iconHeight, iconRowY);
            placeIcon(widget.agentOffIcon, agentOffImage, slot, iconWidth, iconHeight, iconRowY);
        } else {
            hideIcon(widget.agentOnIcon);
            hideIcon(widget.agentOffIcon);
        }
        if (widget.dndVisible && dndOffImage != null && dndOnImage != null) {
            int slot = (widget.cellPhoneVisible ? 1 : 0) + (widget.voiceMailVisible ? 1 : 0) + (widget.agentVisible ? 1 : 0);
            placeIcon(widget.dndOnIcon, dndOnImage, slot, iconWidth, iconHeight, iconRowY);
            placeIcon(widget.dndOffIcon, dndOffImage, slot, iconWidth, iconHeight, iconRowY);
        } else {
            hideIcon(widget.dndOnIcon);
            hideIcon(widget.dndOffIcon);
        }
        if (widget.chatVisible && chatImage != null) {
            int slot = (widget.cellPhoneVisible ? 1 : 0) + (widget.voiceMailVisible ? 1 : 0) + (widget.agentVisible ? 1 : 0) + (widget.dndVisible ? 1 : 0);
            placeIcon(widget.chatIcon, chatImage, slot, iconWidth, iconHeight, iconRowY);
            // All five chat variants share one slot so any status draws in the same place.
            placeIcon(widget.chatUnavailableIcon, chatUnavailableImage, slot, iconWidth, iconHeight, iconRowY);
            placeIcon(widget.chatAwayIcon, chatAwayImage, slot, iconWidth, iconHeight, iconRowY);
            placeIcon(widget.chatDndIcon, chatDndImage, slot, iconWidth, iconHeight, iconRowY);
            placeIcon(widget.chatExtendedAwayIcon, chatExtendedAwayImage, slot, iconWidth, iconHeight, iconRowY);
        } else {
            hideIcon(widget.chatIcon);
            hideIcon(widget.chatUnavailableIcon);
            hideIcon(widget.chatAwayIcon);
            hideIcon(widget.chatDndIcon);
            hideIcon(widget.chatExtendedAwayIcon);
        }
        if (widget.emailVisible && emailImage != null) {
            int slot = (widget.cellPhoneVisible ? 1 : 0) + (widget.voiceMailVisible ? 1 : 0) + (widget.agentVisible ? 1 : 0) + (widget.dndVisible ? 1 : 0) + (widget.chatVisible ? 1 : 0);
            placeIcon(widget.emailIcon, emailImage, slot, iconWidth, iconHeight, iconRowY);
        } else {
            hideIcon(widget.emailIcon);
        }
        if (widget.recordVisible && recordOffImage != null && recordOnImage != null) {
            int slot = (widget.cellPhoneVisible ? 1 : 0) + (widget.voiceMailVisible ? 1 : 0) + (widget.agentVisible ? 1 : 0) + (widget.dndVisible ? 1 : 0) + (widget.chatVisible ? 1 : 0)
                    + (widget.emailVisible ? 1 : 0);
            placeIcon(widget.recordOnIcon, recordOnImage, slot, iconWidth, iconHeight, iconRowY);
            placeIcon(widget.recordOffIcon, recordOffImage, slot, iconWidth, iconHeight, iconRowY);
        } else {
            hideIcon(widget.recordOnIcon);
            hideIcon(widget.recordOffIcon);
        }
        if (widget.bargeVisible && bargeImage != null) {
            int slot = (widget.cellPhoneVisible ? 1 : 0) + (widget.voiceMailVisible ? 1 : 0) + (widget.agentVisible ? 1 : 0) + (widget.dndVisible ? 1 : 0) + (widget.chatVisible ? 1 : 0)
                    + (widget.emailVisible ? 1 : 0) + (widget.recordVisible ? 1 : 0);
            placeIcon(widget.bargeIcon, bargeImage, slot, iconWidth, iconHeight, iconRowY);
        } else {
            hideIcon(widget.bargeIcon);
        }
        Point clientSize = widget.getSize();
        if (widget.background != null) {
            gc.setForeground(whiteColor);
            // Each channel is darkened and clamped at 0. For example, (30,120,200) becomes
            // (0,70,150). The colour is created per paint and disposed right after the fill.
            if (widget.gradientEnabled) {
                int red = widget.background.color.getRed() - shadeAmount;
                int green = widget.background.color.getGreen() - shadeAmount;
                int blue = widget.background.color.getBlue() - shadeAmount;
                Color color = new Color(Display.getCurrent(), red > 0 ? red : 0, green > 0 ? green : 0, blue > 0 ? blue : 0);
                gc.setBackground(color);
                gc.fillGradientRectangle(0, 0, widget.background.width, widget.background.height, true);
                color.dispose();
            } else {
                // Plain mode still fills a vertical gradient, from white at the top to the
                // background colour.
                gc.setBackground(widget.background.color);
                gc.fillGradientRectangle(0, 0, widget.background.width, widget.background.height, true);
            }
        }
        if (widget.numberColumn != null) {
            // The away icon stays when agentState is null or matches no case.
            IconSlot2 userIcon = widget.userAwayIcon;
            if (widget.agentState != null) {
                switch (widget.agentState) {
                    case AVAILABLE:
                        userIcon = widget.showNotes ? widget.userAvailableNoteIcon : widget.userAvailableIcon;
                        break;
                    case UNAVAILABLE:
                        userIcon = widget.showNotes ? widget.userUnavailableNoteIcon : widget.userUnavailableIcon;
                        break;
                    case OUT:
                    // OUT and LOGGED_OFF share the away icons; only LOGGED_OFF also greys the
                    // text.
                    case LOGGED_OFF:
                        userIcon = widget.showNotes ? widget.userAwayNoteIcon : widget.userAwayIcon;
                        break;
                    default:
                        break;
                }
            }
            gc.drawImage(userIcon.image, userIcon.x, userIcon.y);
        }
        gc.setForeground(blackColor);
        if (widget.numberColumn != null) {
            // Red for alerting wins over grey for LOGGED_OFF, and black is restored after each
            // string.
            if (widget.alerting) {
                gc.setForeground(redColor);
            } else if (widget.agentState == AvailabilityIconType.LOGGED_OFF) {
                gc.setForeground(greyColor);
            }
            // Transparent text drawing lets the gradient show behind the characters.
            gc.drawString(widget.numberColumn.name, widget.numberColumn.x, widget.numberColumn.y, true);
            gc.setForeground(blackColor);
        }
        if (widget.nameColumn != null) {
            if (widget.alerting) {
                gc.setForeground(redColor);
            } else if (widget.agentState == AvailabilityIconType.LOGGED_OFF) {
                gc.setForeground(greyColor);
            }
            // Clipping keeps a long name out of the number's area. Resetting it to the full size
            // afterwards keeps later drawing unclipped.
            gc.setClipping(widget.nameColumn.x, widget.nameColumn.y, widget.nameColumn.width, widget.nameColumn.height);
            gc.drawString(widget.nameColumn.name, widget.nameColumn.x, widget.nameColumn.y, true);
            gc.setClipping(0, 0, clientSize.x, clientSize.y);
            gc.setForeground(blackColor);
        }
        if (widget.durationColumn != null) {
            // Duration text is clipped the same way so it never runs under the timer.
            gc.setClipping(widget.durationColumn.x, widget.durationColumn.y, widget.durationColumn.width, widget.durationColumn.height);
            gc.drawString(widget.durationColumn.name, widget.durationColumn.x, widget.durationColumn.y, true);
            gc.setClipping(0, 0, clientSize.x, clientSize.y);
        }
        gc.setForeground(blackColor);
        // These conditions repeat the layout phase, so only icons that received a slot are drawn.
        if (widget.cellPhoneVisible && cellPhoneImage != null) {
            drawIcon(gc, widget.cellPhoneIcon, widget.cellPhoneHovered, widget.cellPhonePushed);
        }
        if (widget.voiceMailVisible && voiceMailImage != null) {
            drawIcon(gc, widget.voiceMailIcon, widget.voiceMailHovered, widget.voiceMailPushed);
        }
        if (widget.agentVisible && agentOffImage != null && agentOnImage != null) {
            drawIcon(gc, widget.agentAvailable ? widget.agentOnIcon : widget.agentOffIcon, widget.agentHovered, widget.agentPushed);
        }
        if (widget.dndVisible && dndOffImage != null && dndOnImage != null) {
            drawIcon(gc, widget.dndAvailable ? widget.dndOnIcon : widget.dndOffIcon, widget.dndHovered, widget.dndPushed);
        }
        if (widget.chatVisible && chatImage != null) {
            drawIcon(gc, currentChatIcon(widget), widget.chatHovered, widget.chatPushed);
        }
        if (widget.emailVisible && emailImage != null) {
            drawIcon(gc, widget.emailIcon, widget.emailHovered, widget.emailPushed);
        }
        if (widget.recordVisible && recordOffImage != null && recordOnImage != null) {
            drawIcon(gc, widget.recordOn ? widget.recordOnIcon : widget.recordOffIcon, widget.recordHovered, widget.recordPushed);
        }
        if (widget.bargeVisible && bargeImage != null) {
            drawIcon(gc, widget.bargeIcon, widget.bargeHovered, widget.bargePushed);
        }
    }

    /**
     * Returns the icon rectangle, or a zero-size rectangle holding no point when the icon is
     * hidden or its image is missing.
     */
    static Rectangle getCellPhoneBounds(CallBoxWidget widget) {
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);
        if (widget.cellPhoneVisible && cellPhoneImage != null) {
            rectangle = new Rectangle(widget.cellPhoneIcon.x, widget.cellPhoneIcon.y, widget.cellPhoneIcon.width, widget.cellPhoneIcon.height);
        }
        return rectangle;
    }

    /**
     * Notifies actionListeners in registration order. The size is read once, so listeners added
     * during the loop are skipped this time. A listener removing itself during the loop can push
     * the index past the end and throw ArrayIndexOutOfBoundsException.
     */
    static void fireCellPhoneClicked(CallBoxWidget widget, MouseEvent event) {
        new IconClickEvent(widget, widget, event.x, event.y);
        int size = widget.actionListeners.size();
        for (int i = 0; i < size; i++) {
            ((ViewFocusListener) widget.actionListeners.elementAt(i)).cellPhoneClicked();
        }
    }

    static Rectangle getVoiceMailBounds(CallBoxWidget widget) {
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);
        if (widget.voiceMailVisible && voiceMailImage != null) {
            rectangle = new Rectangle(widget.voiceMailIcon.x, widget.voiceMailIcon.y, widget.voiceMailIcon.width, widget.voiceMailIcon.height);
        }
        return rectangle;
    }

    static void fireVoiceMailClicked(CallBoxWidget widget, MouseEvent event) {
        new IconClickEvent(widget, widget, event.x, event.y);
        int size = widget.actionListeners.size();
        for (int i = 0; i < size; i++) {
            ((ViewFocusListener) widget.actionListeners.elementAt(i)).voiceMailClicked();
        }
    }

    /**
     * Picks the variant the same way painting does, so the reported area matches the icon on
     * screen.
     */
    static Rectangle getAgentBounds(CallBoxWidget widget) {
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);
        if (widget.agentVisible && agentOffImage != null && agentOnImage != null) {
            IconSlot2 icon = widget.agentAvailable ? widget.agentOnIcon : widget.agentOffIcon;
            rectangle = new Rectangle(icon.x, icon.y, icon.width, icon.height);
        }
        return rectangle;
    }

    static void fireAgentClicked(CallBoxWidget widget, MouseEvent event) {
        new IconClickEvent(widget, widget, event.x, event.y);
        int size = widget.actionListeners.size();
        for (int i = 0; i < size; i++) {
            ((ViewFocusListener) widget.actionListeners.elementAt(i)).agentClicked();
        }
    }

    /**
     * Chooses between the on and off icon by dndAvailable, exactly as the draw phase does.
     */
    static Rectangle getDndBounds(CallBoxWidget widget) {
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);
        if (widget.dndVisible && dndOffImage != null && dndOnImage != null) {
            IconSlot2 icon = widget.dndAvailable ? widget.dndOnIcon : widget.dndOffIcon;
            rectangle = new Rectangle(icon.x, icon.y, icon.width, icon.height);
        }
        return rectangle;
    }

    static void fireDndClicked(CallBoxWidget widget, MouseEvent event) {
        new IconClickEvent(widget, widget, event.x, event.y);
        int size = widget.actionListeners.size();
        for (int i = 0; i < size; i++) {
            ((ViewFocusListener) widget.actionListeners.elementAt(i)).dndClicked();
        }
    }

    /**
     * Uses currentChatIcon, so the rectangle matches whichever status variant is drawn.
     */
    static Rectangle getChatBounds(CallBoxWidget widget) {
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);
        if (widget.chatVisible && chatImage != null) {
            IconSlot2 icon = currentChatIcon(widget);
            rectangle = new Rectangle(icon.x, icon.y, icon.width, icon.height);
        }
        return rectangle;
    }

    static void fireChatClicked(CallBoxWidget widget, MouseEvent event) {
        new IconClickEvent(widget, widget, event.x, event.y);
        int size = widget.actionListeners.size();
        for (int i = 0; i < size; i++) {
            ((ViewFocusListener) widget.actionListeners.elementAt(i)).chatClicked();
        }
    }

    static Rectangle getEmailBounds(CallBoxWidget widget) {
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);
        if (widget.emailVisible && emailImage != null) {
            rectangle = new Rectangle(widget.emailIcon.x, widget.emailIcon.y, widget.emailIcon.width, widget.emailIcon.height);
        }
        return rectangle;
    }

    static void fireEmailClicked(CallBoxWidget widget, MouseEvent event) {
        new IconClickEvent(widget, widget, event.x, event.y);
        int size = widget.actionListeners.size();
        for (int i = 0; i < size; i++) {
            ((ViewFocusListener) widget.actionListeners.elementAt(i)).emailClicked();
        }
    }

    /**
     * Chooses the record variant by recordOn, matching the draw phase.
     */
    static Rectangle getRecordBounds(CallBoxWidget widget) {
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);
        if (widget.recordVisible && recordOffImage != null && recordOnImage != null) {
            IconSlot2 icon = widget.recordOn ? widget.recordOnIcon : widget.recordOffIcon;
            rectangle = new Rectangle(icon.x, icon.y, icon.width, icon.height);
        }
        return rectangle;
    }

    static void fireRecordClicked(CallBoxWidget widget, MouseEvent event) {
        new IconClickEvent(widget, widget, event.x, event.y);
        int size = widget.actionListeners.size();
        for (int i = 0; i < size; i++) {
            ((ViewFocusListener) widget.actionListeners.elementAt(i)).recordClicked();
        }
    }

    static Rectangle getBargeBounds(CallBoxWidget widget) {
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);
        if (widget.bargeVisible && bargeImage != null) {
            rectangle = new Rectangle(widget.bargeIcon.x, widget.bargeIcon.y, widget.bargeIcon.width, widget.bargeIcon.height);
        }
        return rectangle;
    }

    static void fireBargeClicked(CallBoxWidget widget, MouseEvent event) {
        new IconClickEvent(widget, widget, event.x, event.y);
        int size = widget.actionListeners.size();
        for (int i = 0; i < size; i++) {
            ((ViewFocusListener) widget.actionListeners.elementAt(i)).bargeClicked();
        }
    }

    /**
     * Notifies callListeners in order; the event object built here is not passed to them.
     */
    static void fireBoxSelected(CallBoxWidget widget, MouseEvent event) {
        new BoxSelectionEvent(widget, widget, event.x, event.y);
        int size = widget.callListeners.size();
        for (int i = 0; i < size; i++) {
            ((CallBoxSelectionListener) widget.callListeners.elementAt(i)).boxSelected();
        }
    }

    /**
     * Same loop over extensionListeners for focus.
     */
    static void fireBoxFocused(CallBoxWidget widget, MouseEvent event) {
        new BoxFocusEvent(widget, widget, event.x, event.y);
        int size = widget.extensionListeners.size();
        for (int i = 0; i < size; i++) {
            ((BoxFocusListener) widget.extensionListeners.elementAt(i)).boxFocused();
        }
    }

    /**
     * Copies position, data, data type and detail into one BoxDropEvent shared by every listener.
     * Nothing here copies changes back to the SWT event.
     */
    static void fireDragEnter(CallBoxWidget widget, DropTargetEvent event) {
        BoxDropEvent dropEvent = new BoxDropEvent(widget, widget, event.x, event.y, event.data, event.currentDataType, event.detail);
        int size = widget.dropListeners.size();
        for (int i = 0; i < size; i++) {
            ((ExtensionEventListener) widget.dropListeners.elementAt(i)).dragEnter(dropEvent);
        }
    }

    /**
     * Builds a fresh BoxDropEvent for every drag-over callback and passes it to each drop listener
     * in order.
     */
    static void fireDragOver(CallBoxWidget widget, DropTargetEvent event) {
        BoxDropEvent dropEvent = new BoxDropEvent(widget, widget, event.x, event.y, event.data, event.currentDataType, event.detail);
        int size = widget.dropListeners.size();
        for (int i = 0; i < size; i++) {
            ((ExtensionEventListener) widget.dropListeners.elementAt(i)).dragOver(dropEvent);
        }
    }

    /**
     * The drop itself uses the same copy-and-notify pattern as dragEnter and dragOver.
     */
    static void fireDrop(CallBoxWidget widget, DropTargetEvent event) {
        BoxDropEvent dropEvent = new BoxDropEvent(widget, widget, event.x, event.y, event.data, event.currentDataType, event.detail);
        int size = widget.dropListeners.size();
        for (int i = 0; i < size; i++) {
            ((ExtensionEventListener) widget.dropListeners.elementAt(i)).drop(dropEvent);
        }
    }

    /**
     * The true flag marks a drag start and the false flag in fireDragFinished marks the end. The
     * event is returned even when no drag listener is set.
     */
    static BoxDragEvent fireDragStart(CallBoxWidget widget, DragSourceEvent event) {
        BoxDragEvent dragEvent = new BoxDragEvent(widget, widget, event.x, event.y, true);
        if (widget.dragListener != null) {
            widget.dragListener.handleDrag(dragEvent);
        }
        return dragEvent;
    }

    static BoxDragEvent fireDragFinished(CallBoxWidget widget, DragSourceEvent event) {
        BoxDragEvent dragEvent = new BoxDragEvent(widget, widget, event.x, event.y, false);
        if (widget.dragListener != null) {
            widget.dragListener.handleDrag(dragEvent);
        }
        return dragEvent;
    }

    static {
        // Runs once on first use of the class, before any constructor. It uses the current
        // thread's Display and fills the statics that constructors and painting rely on, including
        // padding and shadeAmount.
        CallBoxWidget.whiteColor = new Color(Display.getCurrent(), 255, 255, 255);
        CallBoxWidget.blackColor = new Color(Display.getCurrent(), 0, 0, 0);
        CallBoxWidget.greyColor = new Color(Display.getCurrent(), 150, 150, 150);
        CallBoxWidget.redColor = new Color(Display.getCurrent(), 255, 0, 0);
        CallBoxWidget.userAvailableImage = ImageBank.getImage("userAvailable");
        CallBoxWidget.userUnavailableImage = ImageBank.getImage("userUnavailable");
        CallBoxWidget.userAwayImage = ImageBank.getImage("userAway");
        CallBoxWidget.userAvailableNoteImage = ImageBank.getImage("userAvailableNote");
        CallBoxWidget.userUnavailableNoteImage = ImageBank.getImage("userUnavailableNote");
        CallBoxWidget.userAwayNoteImage = ImageBank.getImage("userAwayNote");
        CallBoxWidget.agentOffImage = ImageBank.getImage("agentOff");
        CallBoxWidget.agentOnImage = ImageBank.getImage("agentOn");
        CallBoxWidget.dndOffImage = ImageBank.getImage("doNotDisturbOff");
        CallBoxWidget.dndOnImage = ImageBank.getImage("doNotDisturbOn");
        CallBoxWidget.bargeImage = ImageBank.getImage("barge");
        CallBoxWidget.cellPhoneImage = ImageBank.getImage("cellPhone");
        CallBoxWidget.chatImage = ImageBank.getImage("chat");
        CallBoxWidget.chatUnavailableImage = ImageBank.getImage("chatUnavailable");
        CallBoxWidget.chatAwayImage = ImageBank.getImage("chatAway");
        CallBoxWidget.chatDndImage = ImageBank.getImage("chatDND");
        CallBoxWidget.chatExtendedAwayImage = ImageBank.getImage("chatExtendedAway");
        CallBoxWidget.emailImage = ImageBank.getImage("email");
        CallBoxWidget.recordOffImage = ImageBank.getImage("recordOff");
        CallBoxWidget.recordOnImage = ImageBank.getImage("recordOn");
        CallBoxWidget.voiceMailImage = ImageBank.getImage("voiceMail");
        CallBoxWidget.hoverOverlayImage = ImageBank.getImage("buttonHoverOverlay");
        CallBoxWidget.pushOverlayImage = ImageBank.getImage("buttonPushOverlay");
        CallBoxWidget.padding = 5;
        CallBoxWidget.shadeAmount = 50;
    }
}
