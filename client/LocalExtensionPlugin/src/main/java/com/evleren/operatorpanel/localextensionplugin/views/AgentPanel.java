/*
 * Draws one extension as a custom SWT canvas. The top is a header with a selection toggle, a
 * status icon, two text labels and up to four control buttons. Below it is a bordered list that
 * shows at most three call rows, each with up to five tool buttons, plus two scroll arrows.
 * Setters only store state and request a redraw. handlePaint and computeSize both rerun
 * layoutElements, so every position is rebuilt from the current size and flags. Separate handler
 * objects built with this panel use the static bounds methods for hit testing, and the fire and
 * handle methods pass clicks, drops and drags to registered listeners.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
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
 * Fields are package-private so that the handler classes built with this instance can read and set
 * hover, pressed and layout values directly. The static handle, bounds and fire methods take the
 * panel as an argument for the same reason.
 */
public final class AgentPanel extends Canvas {
	/**
	 * Header background record. Its color comes from setHeaderColor, and layoutElements rewrites
	 * its width and height on every pass.
	 */
	CellColorInfo header=null;
	/**
	 * Header labels. The setters change only their text; layoutElements fills in position, clip
	 * size and measured text size.
	 */
	AgentPanelTextLabel primaryLabel=null;
	AgentPanelTextLabel secondaryLabel=null;
	/**
	 * Every sprite is built once in the constructor at 0,0, and only layoutElements moves it
	 * afterwards.
	 */
	ImageSprite selectedIcon=null;
	ImageSprite deselectedIcon=null;
	ImageSprite cellPhoneIcon=null;
	ImageSprite voiceMailIcon=null;
	ImageSprite agentOnIcon=null;
	ImageSprite agentOffIcon=null;
	ImageSprite doNotDisturbOnIcon=null;
	ImageSprite doNotDisturbOffIcon=null;
	ImageSprite userAvailableIcon=null;
	ImageSprite userUnavailableIcon=null;
	ImageSprite userAwayIcon=null;
	ImageSprite userAvailableNoteIcon=null;
	ImageSprite userUnavailableNoteIcon=null;
	ImageSprite userAwayNoteIcon=null;
	ImageSprite upArrowOnIcon=null;
	ImageSprite upArrowOffIcon=null;
	ImageSprite downArrowOnIcon=null;
	ImageSprite downArrowOffIcon=null;
	/**
	 * Bordered box under the header that holds the call rows. layoutElements replaces it with a
	 * rectangle three row heights tall plus one pixel.
	 */
	Rectangle listArea=null;
	/**
	 * Picks the status icon in handlePaint and, when there is no alert, greys the header text
	 * while it is LOGGED_OFF.
	 */
	AgentState agentState=null;
	/**
	 * When true the header text is drawn red, which takes precedence over the grey used for
	 * LOGGED_OFF.
	 */
	boolean alert=false;
	boolean noteMode=false;
	boolean selected=false;
	boolean agentOn=false;
	boolean doNotDisturbOn=false;
	/**
	 * Both arrow flags are recomputed by every layoutElements pass, so these starting values hold
	 * only until the first layout.
	 */
	boolean upArrowOn=true;
	boolean downArrowOn=false;
	/**
	 * Index in rows of the first row shown in the list. clampScrollOffset keeps it at 0 with fewer
	 * than four rows and at most rows.size()-3 otherwise, but it runs only when rows are added or
	 * removed.
	 */
	int scrollOffset=0;
	/**
	 * A hidden header control button is left out of the width sums, its bounds come back empty and
	 * handlePaint skips it.
	 */
	boolean cellPhoneShown=false;
	boolean voiceMailShown=false;
	boolean agentShown=false;
	boolean doNotDisturbShown=false;
	/**
	 * Panel-wide switches for the five row tool buttons. A button is laid out, painted and
	 * hit-testable only when both this switch and the row's own visible flag are true.
	 */
	boolean firstRowButtonEnabled=false;
	boolean secondRowButtonEnabled=false;
	boolean thirdRowButtonEnabled=false;
	boolean fourthRowButtonEnabled=false;
	boolean fifthRowButtonEnabled=false;
	/**
	 * CallBoxEntry objects, newest first because addRow inserts at index 0. scrollOffset counts
	 * positions in this vector.
	 */
	Vector rows=null;

	/**
	 * Shared by every panel and created once when the class loads, on the display returned by
	 * Display.getCurrent().
	 */
	static Color white=new Color(Display.getCurrent(), 255, 255, 255);
	static Color black=new Color(Display.getCurrent(), 0, 0, 0);
	static Color lightGray=new Color(Display.getCurrent(), 236, 236, 236);
	static Color gray=new Color(Display.getCurrent(), 150, 150, 150);
	static Color slateBlue=new Color(Display.getCurrent(), 119, 136, 204);
	static Color red=new Color(Display.getCurrent(), 255, 0, 0);

	/**
	 * Images are fetched from ImageBank by key when the class loads and are shared by all panels.
	 * Their ImageData sizes drive the layout.
	 */
	private static Image selectedImage=ImageBank.getImage("selected");
	private static Image deselectedImage=ImageBank.getImage("deselected");

	private static Image userAvailableImage=ImageBank.getImage("userAvailable");
	private static Image userUnavailableImage=ImageBank.getImage("userUnavailable");
	private static Image userAwayImage=ImageBank.getImage("userAway");
	private static Image userAvailableNoteImage=ImageBank.getImage("userAvailableNote");
	private static Image userUnavailableNoteImage=ImageBank.getImage("userUnavailableNote");
	private static Image userAwayNoteImage=ImageBank.getImage("userAwayNote");

	static Image agentOffImage=ImageBank.getImage("agentOff");
	static Image agentOnImage=ImageBank.getImage("agentOn");
	static Image doNotDisturbOffImage=ImageBank.getImage("doNotDisturbOff");
	static Image doNotDisturbOnImage=ImageBank.getImage("doNotDisturbOn");

	private static Image holdImage=ImageBank.getImage("hold");
	private static Image parkImage=ImageBank.getImage("park");
	static Image cellPhoneImage=ImageBank.getImage("cellPhone");
	private static Image recordOffImage=ImageBank.getImage("recordOff");
	private static Image recordOnImage=ImageBank.getImage("recordOn");
	static Image voiceMailImage=ImageBank.getImage("voiceMail");
	static Image upArrowOnImage=ImageBank.getImage("upArrowOn");
	static Image upArrowOffImage=ImageBank.getImage("upArrowOff");
	static Image downArrowOnImage=ImageBank.getImage("downArrowOn");
	static Image downArrowOffImage=ImageBank.getImage("downArrowOff");
	private static Image hangupImage=ImageBank.getImage("hangup");

	private static Image mutedImage=ImageBank.getImage("muted");
	private static Image unmutedImage=ImageBank.getImage("unmuted");

	static Image buttonHoverOverlayImage=ImageBank.getImage("buttonHoverOverlay");
	static Image buttonPushOverlayImage=ImageBank.getImage("buttonPushOverlay");

	/**
	 * Gap in pixels between neighbouring elements. Most x positions below add one padding for each
	 * element that comes before.
	 */
	private static int padding=5;

	/**
	 * Subtracted from each RGB channel by darken. It is used for a pressed header and for
	 * highlighted rows.
	 */
	private static int darkenAmount=50;

	/**
	 * When true, handlePaint fills the header with the darkened header color instead of the plain
	 * one.
	 */
	boolean headerPressed=false;

	/**
	 * Each hover flag makes handlePaint draw an overlay behind that header button. The matching
	 * pressed flag below swaps the hover overlay for the push overlay.
	 */
	boolean cellPhoneHovered=false;
	boolean voiceMailHovered=false;
	boolean agentHovered=false;
	boolean doNotDisturbHovered=false;
	boolean selectedHovered=false;

	boolean cellPhonePressed=false;
	boolean voiceMailPressed=false;
	boolean agentPressed=false;
	boolean doNotDisturbPressed=false;
	boolean selectedPressed=false;
	
	/**
	 * Listeners are kept in the order they were registered and are called in that order. Nothing
	 * in this class removes them.
	 */
	Vector buttonListeners=new Vector();
	Vector dropListeners=new Vector();
	/**
	 * The single drag resolver, replaced by setDragListener. While it is null, drag events are
	 * returned unresolved.
	 */
	BoxDragListener dragListener=null;
	DragSource dragSource=null;

	/**
	 * Builds the header, both labels and every sprite before registering any listener, because the
	 * paint and mouse handlers read them as soon as events arrive.
	 */
	public AgentPanel(Composite parent, int style){
		super(parent, SWT.DOUBLE_BUFFERED|SWT.NO_BACKGROUND|SWT.BORDER);
		header=new CellColorInfo(this, white, 0, 0);
		rows=new Vector();
		// A temporary GC measures the empty string to seed the label sizes before the first
		// layout. It is disposed right away because a GC holds a native resource.
		GC gc=new GC(this);
		Point textSize=gc.stringExtent("");
		gc.dispose();
		primaryLabel=new AgentPanelTextLabel(this, "", 0, 0, textSize.x, textSize.y, textSize.x, textSize.y);
		secondaryLabel=new AgentPanelTextLabel(this, "", 0, 0, textSize.x, textSize.y, textSize.x, textSize.y);
		listArea=new Rectangle(0, 0, 0, 0);
		selectedIcon=new ImageSprite(this, selectedImage, 0, 0);
		deselectedIcon=new ImageSprite(this, deselectedImage, 0, 0);
		cellPhoneIcon=new ImageSprite(this, cellPhoneImage, 0, 0);
		voiceMailIcon=new ImageSprite(this, voiceMailImage, 0, 0);
		agentOnIcon=new ImageSprite(this, agentOnImage, 0, 0);
		agentOffIcon=new ImageSprite(this, agentOffImage, 0, 0);
		doNotDisturbOnIcon=new ImageSprite(this, doNotDisturbOnImage, 0, 0);
		doNotDisturbOffIcon=new ImageSprite(this, doNotDisturbOffImage, 0, 0);
		userAvailableIcon=new ImageSprite(this, userAvailableImage, 0, 0);
		userUnavailableIcon=new ImageSprite(this, userUnavailableImage, 0, 0);
		userAwayIcon=new ImageSprite(this, userAwayImage, 0, 0);
		userAvailableNoteIcon=new ImageSprite(this, userAvailableNoteImage, 0, 0);
		userUnavailableNoteIcon=new ImageSprite(this, userUnavailableNoteImage, 0, 0);
		userAwayNoteIcon=new ImageSprite(this, userAwayNoteImage, 0, 0);
		upArrowOnIcon=new ImageSprite(this, upArrowOnImage, 0, 0);
		upArrowOffIcon=new ImageSprite(this, upArrowOffImage, 0, 0);
		downArrowOnIcon=new ImageSprite(this, downArrowOnImage, 0, 0);
		downArrowOffIcon=new ImageSprite(this, downArrowOffImage, 0, 0);
		// A new panel shows the away status icon and grey text until setAgentState is called.
		agentState=AgentState.LOGGED_OFF;
		this.setDragDetect(false);
		this.addDisposeListener(new AgentPanelDisposeHandler(this));
		this.addPaintListener(new AgentPanelPaintHandler(this));
		// Two separate mouse-move listeners are added, and both receive each move event.
		this.addMouseMoveListener(new HoverMouseMoveListener(this));
		this.addMouseListener(new AgentPanelMouseAdapter(this));
		this.addMouseTrackListener(new AgentPanelMouseTrackHandler(this));
		this.addMouseMoveListener(new CallBoxHoverTracker(this));
		// Drops are accepted only as move operations and only for the six listed transfer types.
		// The CallBoxDropTarget built with this panel receives them.
		DropTarget dropTarget=new DropTarget(this, DND.DROP_MOVE);
		dropTarget.setTransfer(new Transfer []{
											CallTransfer.getInstance(),
											QueueCallTransfer.getInstance(),
											HeldCallTransfer.getInstance(),
											ParkedCallTransfer.getInstance(),
											MeetMeUserCallTransfer.getInstance(),
											VoiceMailTransfer.getInstance(),
											});
		dropTarget.addDropListener(new CallBoxDropTarget(this));
		// The panel is also a drag source that offers CallTransfer data as a move. handleDispose
		// releases it.
		dragSource=new DragSource(this, DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer []{CallTransfer.getInstance()});
		dragSource.addDragListener(new BoxDragSourceListener(this));
	}

	/**
	 * Runs layoutElements first so that label text sizes and the listArea height match the current
	 * text before the sizes are summed. Width is the larger of the header sum and the widest row
	 * plus the arrow column. Example: two control buttons shown, selection and status slots 16
	 * each, label text widths 80 and 40, button width 20 gives 7*5+16+16+120+40 = 227. Height is
	 * the header height plus the list height plus one.
	 */
	public final Point computeSize(int wHint, int hHint, boolean changed){
		layoutElements();
		int maxSelectedDeselectedWidth=Math.max(selectedIcon.width, deselectedIcon.width);
		int maxSelectedDeselectedHeight=Math.max(selectedIcon.height, deselectedIcon.height);
		int maxUserStatusWidth=maxValue(new int [] {
												userAvailableIcon.width,
												userUnavailableIcon.width,
												userAwayIcon.width,
												userAvailableNoteIcon.width,
												userUnavailableNoteIcon.width,
												userAwayNoteIcon.width,
												});
		int maxUserStatusHeight=maxValue(new int [] {
												userAvailableIcon.height,
												userUnavailableIcon.height,
												userAwayIcon.height,
												userAvailableNoteIcon.height,
												userUnavailableNoteIcon.height,
												userAwayNoteIcon.height,
												});
		int maxButtonWidth=maxValue(new int [] {
												cellPhoneIcon.width,
												voiceMailIcon.width,
												agentOnIcon.width,
												agentOffIcon.width,
												doNotDisturbOnIcon.width,
												doNotDisturbOffIcon.width,
												});
		int maxButtonHeight=maxValue(new int [] {
												cellPhoneIcon.height,
												voiceMailIcon.height,
												agentOnIcon.height,
												agentOffIcon.height,
												doNotDisturbOnIcon.height,
												doNotDisturbOffIcon.height,
												});
		int maxToolWidth=maxValue(new int [] {
												holdImage.getImageData().width,
												parkImage.getImageData().width,
												recordOnImage.getImageData().width,
												recordOffImage.getImageData().width,
												hangupImage.getImageData().width,
												mutedImage.getImageData().width,
												unmutedImage.getImageData().width,
												});
		int maxToolHeight=maxValue(new int [] {
												holdImage.getImageData().height,
												parkImage.getImageData().height,
												recordOnImage.getImageData().height,
												recordOffImage.getImageData().height,
												hangupImage.getImageData().height,
												mutedImage.getImageData().height,
												unmutedImage.getImageData().height,
												});
		int maxScrollArrowWidth=maxValue(new int [] {
												upArrowOnIcon.width,
												upArrowOffIcon.width,
												downArrowOnIcon.width,
												downArrowOffIcon.width,
												});
		int maxScrollArrowHeight=maxValue(new int [] {
												upArrowOnIcon.height,
												upArrowOffIcon.height,
												downArrowOnIcon.height,
												downArrowOffIcon.height,
												});
		// The header height here is the tallest of the icon slots and both label text heights.
		int headerHeight=maxValue(new int [] {
												maxSelectedDeselectedHeight,
												maxUserStatusHeight,
												maxButtonHeight,
												primaryLabel.textHeight,
												secondaryLabel.textHeight,
												});
		int headerButtonHeight=Math.max(maxToolHeight, primaryLabel.textHeight);
		// Rows start from a 60-pixel minimum width.
		int rowWidth=60;
		for(Enumeration i=rows.elements(); i.hasMoreElements();){
			CallBoxEntry row=(CallBoxEntry)i.nextElement();
			// Counts only the buttons that are both visible in this row and enabled panel-wide.
			// Example: two such buttons, label texts 100 and 30, tool width 16 gives 5*5+130+32 =
			// 187.
			int buttonsShown=(((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+
												((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0)+
												((row.thirdButtonVisible&&thirdRowButtonEnabled) ? 1 : 0)+
												((row.fourthButtonVisible&&fourthRowButtonEnabled) ? 1 : 0)+
												((row.fifthButtonVisible&&fifthRowButtonEnabled) ? 1 : 0));
			rowWidth=Math.max(
											rowWidth,
											padding*(3+buttonsShown)+row.primaryLabel.textWidth+row.secondaryLabel.textWidth+maxToolWidth*buttonsShown); 
		}
		int controlButtonsShown=(cellPhoneShown ? 1 : 0)+(voiceMailShown ? 1 : 0)+(agentShown ? 1 : 0)+(doNotDisturbShown ? 1 : 0);
		// The second candidate adds two paddings, the scroll-arrow column width and two more
		// pixels to the widest row.
		int panelWidth=Math.max(
											(5+controlButtonsShown)*padding+
											maxSelectedDeselectedWidth+maxUserStatusWidth+
											primaryLabel.textWidth+secondaryLabel.textWidth+maxButtonWidth*controlButtonsShown,
											rowWidth+padding*2+maxScrollArrowWidth+2);
		// listArea.height here is the value the layoutElements call above just computed.
		int panelHeight=headerHeight+listArea.height+1;
		// Hints replace the computed size before the fixed margins are added, so a width hint of
		// 200 still returns 204.
		if(wHint!=SWT.DEFAULT) panelWidth=wHint;
		if(hHint!=SWT.DEFAULT) panelHeight=hHint;
		return new Point(panelWidth+4, panelHeight+8);
	}

	/**
	 * Like every simple setter below, this only stores the value and calls redraw. Positions
	 * change on the next paint, when layoutElements runs again.
	 */
	public final void setHeaderColor(Color headerColor){
		// The Color is kept by reference and painted on every redraw, so it has to stay undisposed
		// while the panel uses it.
		header.color=headerColor;
		redraw();
	}

	public final void setPrimaryText(String text){
		primaryLabel.text=text;
		redraw();
	}

	public final void setSecondaryText(String text){
		secondaryLabel.text=text;
		redraw();
	}

	public final void setAlert(boolean isAlert){
		alert=isAlert;
		redraw();
	}

	public final void setNoteMode(boolean isNoteMode){
		noteMode=isNoteMode;
		redraw();
	}

	public final void setAgentState(AgentState newAgentState){
		agentState=newAgentState;
		redraw();
	}

	public final void setAgentOn(boolean isAgentOn){
		agentOn=isAgentOn;
		redraw();
	}

	public final void setDoNotDisturbOn(boolean isDoNotDisturbOn){
		doNotDisturbOn=isDoNotDisturbOn;
		redraw();
	}

	public final void setSelected(boolean isSelected){
		selected=isSelected;
		redraw();
	}

	public final void setCellPhoneShown(boolean isCellPhoneShown){
		cellPhoneShown=isCellPhoneShown;
		redraw();
	}

	public final void setVoiceMailShown(boolean isVoiceMailShown){
		voiceMailShown=isVoiceMailShown;
		redraw();
	}

	public final void setAgentShown(boolean isAgentShown){
		agentShown=isAgentShown;
		redraw();
	}

	public final void setDoNotDisturbShown(boolean isDoNotDisturbShown){
		doNotDisturbShown=isDoNotDisturbShown;
		redraw();
	}

	public final void setFirstRowButtonEnabled(boolean enabled){
		firstRowButtonEnabled=enabled;
		redraw();
	}

	public final void setSecondRowButtonEnabled(boolean enabled){
		secondRowButtonEnabled=enabled;
		redraw();
	}

	public final void setThirdRowButtonEnabled(boolean enabled){
		thirdRowButtonEnabled=enabled;
		redraw();
	}

	public final void setFourthRowButtonEnabled(boolean enabled){
		fourthRowButtonEnabled=enabled;
		redraw();
	}

	public final void setFifthRowButtonEnabled(boolean enabled){
		fifthRowButtonEnabled=enabled;
		redraw();
	}

	/**
	 * Adds a row only when no row already has this name; a repeated name is ignored rather than
	 * updated. The new row goes to index 0 with zero geometry and is passed true for its fourth
	 * button flag. Its sprites use the hold, park, record on, record off, hangup, muted and
	 * unmuted images, in that order.
	 */
	public final void addRow(String rowName, Color rowColor, String primaryText, 
		String secondaryText, boolean thirdAlternate, boolean fifthAlternate, 
		boolean firstButtonVisible, boolean secondButtonVisible, boolean thirdButtonVisible, 
		boolean dropTarget, boolean fifthButtonVisible){
		if(findRow(rowName)==null){
			rows.add(0, new CallBoxEntry(
																		this,
																		rowName, 
																		rowColor, 
																		0, 
																		0, 
																		0, 
																		0, 
																		new AgentPanelTextLabel(this, primaryText, 0, 0, 0, 0, 0, 0), 
																		new AgentPanelTextLabel(this, secondaryText, 0, 0, 0, 0, 0, 0), 
																		new ImageSprite(this, holdImage, 0, 0), 
																		new ImageSprite(this, parkImage, 0, 0),
																		new ImageSprite(this, recordOnImage, 0, 0),
																		new ImageSprite(this, recordOffImage, 0, 0),
																		new ImageSprite(this, hangupImage, 0, 0),
																		new ImageSprite(this, mutedImage, 0, 0),
																		new ImageSprite(this, unmutedImage, 0, 0),
																		thirdAlternate, 
																		fifthAlternate, 
																		false, 
																		firstButtonVisible, 
																		secondButtonVisible, 
																		thirdButtonVisible, 
																		true, 
																		fifthButtonVisible,
																		false));
			// Inserting at index 0 shifts every existing row down one index, so with a nonzero
			// scrollOffset the visible window moves one row toward the top of the list. The clamp
			// only keeps the offset in range.
			clampScrollOffset();
			redraw();
		}
	}

	/**
	 * Ignores unknown names. Removing a row can leave offset+3 past the end, and the clamp
	 * corrects that: five rows at offset 2 minus one row gives four rows, and 2+3>4 sets the
	 * offset to 1.
	 */
	public final void removeRow(String rowName){
		CallBoxEntry row=findRow(rowName);
		if(row!=null){
			rows.remove(row);
			clampScrollOffset();
			redraw();
		}
	}

	/**
	 * Renames without a redraw because handlePaint never draws the row name. Later lookups must
	 * use the new name, and if it matches another row, findRow returns whichever comes first in
	 * the vector.
	 */
	public final void setRowName(String oldRowName, String newRowName){
		CallBoxEntry row=findRow(oldRowName);
		if(row!=null) row.rowName=newRowName;
	}

	/**
	 * Like the other row setters, this looks the row up by name and does nothing when no row
	 * matches.
	 */
	public final void setRowFirstButtonVisible(String rowName, boolean visible){
		CallBoxEntry row=findRow(rowName);
		if(row!=null){
			row.firstButtonVisible=visible;
			redraw();
		}
	}

	/**
	 * handlePaint and rowThirdButtonBounds draw and hit-test thirdButton when this flag is true
	 * and thirdButtonAlt when it is false.
	 */
	public final void setRowThirdButtonAlternate(String rowName, boolean alternate){
		CallBoxEntry row=findRow(rowName);
		if(row!=null){
			row.thirdAlternate=alternate;
			redraw();
		}
	}

	/**
	 * Chooses between fifthButton (true) and fifthButtonAlt (false) in the same way as the
	 * third-button flag.
	 */
	public final void setRowFifthButtonAlternate(String rowName, boolean alternate){
		CallBoxEntry row=findRow(rowName);
		if(row!=null){
			row.fifthAlternate=alternate;
			redraw();
		}
	}

	/**
	 * The new text is measured on the next layout pass, so label widths and button positions shift
	 * then.
	 */
	public final void setRowSecondaryText(String rowName, String text){
		CallBoxEntry row=findRow(rowName);
		if(row!=null){
			row.secondaryLabel.text=text;
			redraw();
		}
	}

	public final void setRowPrimaryText(String rowName, String text){
		CallBoxEntry row=findRow(rowName);
		if(row!=null){
			row.primaryLabel.text=text;
			redraw();
		}
	}

	/**
	 * The Color is stored by reference and redrawn every paint, so it must stay undisposed while
	 * the row exists.
	 */
	public final void setRowColor(String rowName, Color rowColor){
		CallBoxEntry row=findRow(rowName);
		if(row!=null){
			row.rowColor=rowColor;
			redraw();
		}
	}

	/**
	 * Appends the listener without checking for duplicates, so a listener added twice is called
	 * twice.
	 */
	public final void addButtonListener(AgentPanelButtonListener listener){
		buttonListeners.addElement(listener);
	}
	
	/**
	 * Drop listeners are appended the same way and called in registration order by the handle*Drop
	 * methods.
	 */
	public final void addDropListener(AgentPanelDropListener listener){
	    dropListeners.addElement(listener);
	}

	public final void setDragListener(BoxDragListener listener){
	    dragListener=listener;
	}

	/**
	 * Recomputes every position from the current panel size, text and flags. It places the header
	 * icons, labels and buttons left to right, then the list rectangle and the scroll arrows, then
	 * the window of visible rows. It opens two short-lived GCs for text measurement and disposes
	 * both. Both handlePaint and computeSize call it, so a state change shows on the next paint
	 * without a separate relayout call.
	 */
	final void layoutElements(){
		Point panelSize=getSize();
		GC gc=new GC(this);
		Point primaryLabelTextSize=gc.stringExtent(primaryLabel.text);
		Point secondaryLabelTextSize=gc.stringExtent(secondaryLabel.text);
		gc.dispose();
		// Sizes here come from the static images' ImageData. Each group takes its maximum so that
		// every variant is centred in a slot of the same width.
		int maxSelectedDeselectedWidth=Math.max(selectedImage.getImageData().width, deselectedImage.getImageData().width);
		int maxSelectedDeselectedHeight=Math.max(selectedImage.getImageData().height, deselectedImage.getImageData().height);
		int maxUserStatusWidth=maxValue(new int [] {
												userAvailableImage.getImageData().width,
												userUnavailableImage.getImageData().width,
												userAwayImage.getImageData().width,
												userAvailableNoteImage.getImageData().width,
												userUnavailableNoteImage.getImageData().width,
												userAwayNoteImage.getImageData().width,
												});
		int maxUserStatusHeight=maxValue(new int [] {
												userAvailableImage.getImageData().height,
												userUnavailableImage.getImageData().height,
												userAwayImage.getImageData().height,
												userAvailableNoteImage.getImageData().height,
												userUnavailableNoteImage.getImageData().height,
												userAwayNoteImage.getImageData().height,
												});
		int maxButtonWidth=maxValue(new int [] {
												cellPhoneImage.getImageData().width,
												voiceMailImage.getImageData().width,
												agentOnImage.getImageData().width,
												agentOffImage.getImageData().width,
												doNotDisturbOnImage.getImageData().width,
												doNotDisturbOffImage.getImageData().width,
												});
		int maxButtonHeight=maxValue(new int [] {
												cellPhoneImage.getImageData().height,
												voiceMailImage.getImageData().height,
												agentOnImage.getImageData().height,
												agentOffImage.getImageData().height,
												doNotDisturbOnImage.getImageData().height,
												doNotDisturbOffImage.getImageData().height,
												});
		int maxToolWidth=maxValue(new int [] {
												holdImage.getImageData().width,
												parkImage.getImageData().width,
												recordOnImage.getImageData().width,
												recordOffImage.getImageData().width,
												hangupImage.getImageData().width,
												mutedImage.getImageData().width,
												unmutedImage.getImageData().width,
												});
		int maxToolHeight=maxValue(new int [] {
												holdImage.getImageData().height,
												parkImage.getImageData().height,
												recordOnImage.getImageData().height,
												recordOffImage.getImageData().height,
												hangupImage.getImageData().height,
												mutedImage.getImageData().height,
												unmutedImage.getImageData().height,
												});
		int maxScrollArrowWidth=maxValue(new int [] {
												upArrowOnImage.getImageData().width,
												upArrowOffImage.getImageData().width,
												downArrowOnImage.getImageData().width,
												downArrowOffImage.getImageData().width,
												});
		int maxScrollArrowHeight=maxValue(new int [] {
												upArrowOnImage.getImageData().height,
												upArrowOffImage.getImageData().height,
												downArrowOnImage.getImageData().height,
												downArrowOffImage.getImageData().height,
												});
		// The +4 leaves two pixels above and below the tallest header element: a tallest element
		// of 16 gives a header of 20.
		int headerHeight=maxValue(new int [] {
												maxSelectedDeselectedHeight,
												maxUserStatusHeight,
												maxButtonHeight,
												primaryLabelTextSize.y,
												secondaryLabelTextSize.y,
												})+4;
		// Row height is the taller of the tallest tool image and the header primary text, plus 4.
		// Example: tool 16, text 15 gives 20, which makes the list area 61 high.
		int headerButtonHeight=Math.max(maxToolHeight, primaryLabelTextSize.y)+4;
		// handlePaint uses the header rectangle's height and width as the gradient size.
		if(header!=null){
			header.height=headerHeight;
			header.width=panelSize.x;
		}
		// Each icon is centred in a slot as wide as its widest variant and centred vertically in
		// the header. Example: slot 20, icon 16 gives an offset of 2, so x is 5+2 = 7.
		if(selectedIcon!=null&&deselectedIcon!=null){
			int selectedDeselectedX=(maxSelectedDeselectedWidth-selectedIcon.width)/2;
			int selectedDeselectedY=(headerHeight-selectedIcon.height)/2;
			selectedIcon.x=padding+selectedDeselectedX;
			selectedIcon.y=selectedDeselectedY;
			selectedDeselectedX=(maxSelectedDeselectedWidth-deselectedIcon.width)/2;
			selectedDeselectedY=(headerHeight-deselectedIcon.height)/2;
			deselectedIcon.x=padding+selectedDeselectedX;
			deselectedIcon.y=selectedDeselectedY;
		}
		if(userAvailableIcon!=null&&userUnavailableIcon!=null&&userAwayIcon!=null){
			int userAvailableX=(maxUserStatusWidth-userAvailableIcon.width)/2;
			int userAvailableY=(headerHeight-userAvailableIcon.height)/2;
			// The status slot starts after two gaps and the selection slot.
			userAvailableIcon.x=padding*2+maxSelectedDeselectedWidth+userAvailableX;
			userAvailableIcon.y=userAvailableY;
			int userUnavailableX=(maxUserStatusWidth-userUnavailableIcon.width)/2;
			int userUnavailableY=(headerHeight-userUnavailableIcon.height)/2;
			userUnavailableIcon.x=padding*2+maxSelectedDeselectedWidth+userUnavailableX;
			userUnavailableIcon.y=userUnavailableY;
			int userAwayX=(maxUserStatusWidth-userAwayIcon.width)/2;
			int userAwayY=(headerHeight-userAwayIcon.height)/2;
			userAwayIcon.x=padding*2+maxSelectedDeselectedWidth+userAwayX;
			userAwayIcon.y=userAwayY;
			int userAvailableNoteX=(maxUserStatusWidth-userAvailableNoteIcon.width)/2;
			int userAvailableNoteY=(headerHeight-userAvailableNoteIcon.height)/2;
			userAvailableNoteIcon.x=padding*2+maxSelectedDeselectedWidth+userAvailableNoteX;
			userAvailableNoteIcon.y=userAvailableNoteY;
			int userUnavailableNoteX=(maxUserStatusWidth-userUnavailableNoteIcon.width)/2;
			int userUnavailableNoteY=(headerHeight-userUnavailableNoteIcon.height)/2;
			userUnavailableNoteIcon.x=padding*2+maxSelectedDeselectedWidth+userUnavailableNoteX;
			userUnavailableNoteIcon.y=userUnavailableNoteY;
			int userAwayNoteX=(maxUserStatusWidth-userAwayNoteIcon.width)/2;
			int userAwayNoteY=(headerHeight-userAwayNoteIcon.height)/2;
			userAwayNoteIcon.x=padding*2+maxSelectedDeselectedWidth+userAwayNoteX;
			userAwayNoteIcon.y=userAwayNoteY;
		}
		int controlButtonsShown=(cellPhoneShown ? 1 : 0)+(voiceMailShown ? 1 : 0)+(agentShown ? 1 : 0)+(doNotDisturbShown ? 1 : 0);
		if(primaryLabel!=null){
			// The primary label gets all header width left after the gaps, both icon slots, the
			// shown buttons and the secondary text, floored at 0. Example: 300 wide, two buttons
			// of 20, slots of 16, secondary text 40 gives 300-35-32-40-40 = 153.
			int primaryLabelX=padding*3+maxSelectedDeselectedWidth+maxUserStatusWidth;
			int primaryLabelY=(headerHeight-primaryLabelTextSize.y)/2;
			int primaryLabelWidth=Math.max(
																	panelSize.x-
																	padding*(5+controlButtonsShown)-
																	maxSelectedDeselectedWidth-maxUserStatusWidth-
																	maxButtonWidth*controlButtonsShown-
																	secondaryLabelTextSize.x,
																	0);
			int primaryLabelHeight=primaryLabelTextSize.y;
			primaryLabel.x=primaryLabelX;
			primaryLabel.y=primaryLabelY;
			primaryLabel.width=primaryLabelWidth;
			primaryLabel.height=primaryLabelHeight;
			primaryLabel.textWidth=primaryLabelTextSize.x;
			primaryLabel.textHeight=primaryLabelTextSize.y;
		}
		if(secondaryLabel!=null){
			int secondaryLabelX=padding*4+maxSelectedDeselectedWidth+maxUserStatusWidth+primaryLabel.width;
			int secondaryLabelY=(headerHeight-secondaryLabelTextSize.y)/2;
			// Because primaryLabel.width already subtracts the secondary text, this works out to
			// that text's width when there is room: 300-35-32-40-153 = 40. When the primary label
			// is floored at 0, the secondary gets only what is left and its text is clipped.
			// Example: a width of 120 gives 120-107 = 13.
			int secondaryLabelWidth=Math.max(
																	panelSize.x-
																	padding*(5+controlButtonsShown)-
																	maxSelectedDeselectedWidth-maxUserStatusWidth-
																	maxButtonWidth*controlButtonsShown-
																	primaryLabel.width,
																	0);
			int secondaryLabelHeight=secondaryLabelTextSize.y;
			secondaryLabel.x=secondaryLabelX;
			secondaryLabel.y=secondaryLabelY;
			secondaryLabel.width=secondaryLabelWidth;
			secondaryLabel.height=secondaryLabelHeight;
			secondaryLabel.textWidth=secondaryLabelTextSize.x;
			secondaryLabel.textHeight=secondaryLabelTextSize.y;
		}
		// Control buttons follow the labels. Each shown predecessor adds one padding and one
		// maxButtonWidth to the start of the next slot.
		int cellPhoneX=padding*5+
																	maxSelectedDeselectedWidth+
																	maxUserStatusWidth+
																	primaryLabel.width+secondaryLabel.width;
		if(cellPhoneShown&&cellPhoneIcon!=null){
			int cellPhoneButtonX=(maxButtonWidth-cellPhoneIcon.width)/2;
			int cellPhoneButtonY=(headerHeight-cellPhoneIcon.height)/2;
			cellPhoneIcon.x=cellPhoneX+cellPhoneButtonX;
			cellPhoneIcon.y=cellPhoneButtonY;
		}
		else{
			// A hidden cell phone button is parked at 0,0. cellPhoneBounds returns an empty
			// rectangle for it regardless.
			cellPhoneIcon.x=0;
			cellPhoneIcon.y=0;
		}
		int voiceMailX=padding*(5+(cellPhoneShown ? 1 : 0))+
																	maxSelectedDeselectedWidth+
																	maxUserStatusWidth+
																	primaryLabel.width+secondaryLabel.width+
																	maxButtonWidth*(cellPhoneShown ? 1 : 0);
		if(voiceMailShown&&voiceMailIcon!=null){
			int voiceMailButtonX=(maxButtonWidth-voiceMailIcon.width)/2;
			int voiceMailButtonY=(headerHeight-voiceMailIcon.height)/2;
			voiceMailIcon.x=voiceMailX+voiceMailButtonX;
			voiceMailIcon.y=voiceMailButtonY;
		}
		else{
			voiceMailIcon.x=0;
			voiceMailIcon.y=0;
		}
		int agentX=padding*(5+(cellPhoneShown ? 1 : 0)+(voiceMailShown ? 1 : 0))+
																	maxSelectedDeselectedWidth+
																	maxUserStatusWidth+
																	primaryLabel.width+secondaryLabel.width+
																	maxButtonWidth*((cellPhoneShown ? 1 : 0)+(voiceMailShown ? 1 : 0));
		// The agent and do-not-disturb positions are computed whether or not those buttons are
		// shown. agentShown and doNotDisturbShown gate only painting and bounds.
		if(agentOnIcon!=null&&agentOffIcon!=null){
			int agentButtonX=(maxButtonWidth-agentOnIcon.width)/2;
			int agentButtonY=(headerHeight-agentOnIcon.height)/2;
			agentOnIcon.x=agentX+agentButtonX;
			agentOnIcon.y=agentButtonY;
			agentButtonX=(maxButtonWidth-agentOffIcon.width)/2;
			agentButtonY=(headerHeight-agentOffIcon.height)/2;
			agentOffIcon.x=agentX+agentButtonX;
			agentOffIcon.y=agentButtonY;
		}
		else{
			agentOnIcon.x=0;
			agentOnIcon.y=0;
			agentOffIcon.x=0;
			agentOffIcon.y=0;
		}
		int doNotDisturbX=padding*(5+(cellPhoneShown ? 1 : 0)+(voiceMailShown ? 1 : 0)+(agentShown ? 1 : 0))+
																	maxSelectedDeselectedWidth+
																	maxUserStatusWidth+
																	primaryLabel.width+secondaryLabel.width+
																	maxButtonWidth*((cellPhoneShown ? 1 : 0)+(voiceMailShown ? 1 : 0)+(agentShown ? 1 : 0));
		if(doNotDisturbOnIcon!=null&&doNotDisturbOffIcon!=null){
			int doNotDisturbButtonX=(maxButtonWidth-doNotDisturbOnIcon.width)/2;
			int doNotDisturbButtonY=(headerHeight-doNotDisturbOnIcon.height)/2;
			doNotDisturbOnIcon.x=doNotDisturbX+doNotDisturbButtonX;
			doNotDisturbOnIcon.y=doNotDisturbButtonY;
			doNotDisturbButtonX=(maxButtonWidth-doNotDisturbOffIcon.width)/2;
			doNotDisturbButtonY=(headerHeight-doNotDisturbOffIcon.height)/2;
			doNotDisturbOffIcon.x=doNotDisturbX+doNotDisturbButtonX;
			doNotDisturbOffIcon.y=doNotDisturbButtonY;
		}
		else{
			doNotDisturbOnIcon.x=0;
			doNotDisturbOnIcon.y=0;
			doNotDisturbOffIcon.x=0;
			doNotDisturbOffIcon.y=0;
		}
		// The list spans the panel width minus the arrow column and the padding before it. Its
		// height is three rows plus one border pixel.
		if(listArea!=null){
			listArea=new Rectangle(
																	0, 
																	headerHeight, 
																	panelSize.x-padding*2-maxScrollArrowWidth, 
																	headerButtonHeight*3+1);
		}
		// The arrows are right-aligned one padding from the edge and centred in a column as wide
		// as the widest arrow. The up arrow sits at the top of the list and the down arrow ends at
		// its bottom.
		if(upArrowOnIcon!=null&&upArrowOffIcon!=null&&downArrowOnIcon!=null&&downArrowOffIcon!=null){
			int upDownArrowX=(maxScrollArrowWidth-upArrowOnIcon.width)/2;
			int upDownArrowY=(maxScrollArrowHeight-upArrowOnIcon.height)/2;
			upArrowOnIcon.x=panelSize.x-padding-upArrowOnIcon.width-upDownArrowX;
			upArrowOnIcon.y=headerHeight+upDownArrowY;
			upDownArrowX=(maxScrollArrowWidth-upArrowOffIcon.width)/2;
			upDownArrowY=(maxScrollArrowHeight-upArrowOffIcon.height)/2;
			upArrowOffIcon.x=panelSize.x-padding-upArrowOffIcon.width-upDownArrowX;
			upArrowOffIcon.y=headerHeight+upDownArrowY;
			upDownArrowX=(maxScrollArrowWidth-downArrowOnIcon.width)/2;
			upDownArrowY=(maxScrollArrowHeight-downArrowOnIcon.height)/2;
			downArrowOnIcon.x=panelSize.x-padding-downArrowOnIcon.width-upDownArrowX;
			downArrowOnIcon.y=headerHeight+listArea.height-downArrowOnIcon.height-upDownArrowY;
			upDownArrowX=(maxScrollArrowWidth-downArrowOffIcon.width)/2;
			upDownArrowY=(maxScrollArrowHeight-downArrowOffIcon.height)/2;
			downArrowOffIcon.x=panelSize.x-padding-downArrowOffIcon.width-upDownArrowX;
			downArrowOffIcon.y=headerHeight+listArea.height-downArrowOffIcon.height-upDownArrowY;
		}
		// i counts every row and dataRow counts the rows placed in the list. Both arrow flags
		// start false and only rows skipped by the window can set them.
		int i=0;
		int dataRow=0;
		upArrowOn=false;
		downArrowOn=false;
		gc=new GC(this);
		// at most three rows starting at scrollOffset are laid out; the rest only get their text sizes
		for(Enumeration e=rows.elements(); e.hasMoreElements(); i++){
			CallBoxEntry row=(CallBoxEntry)e.nextElement();
			// Text is measured for every row, shown or not, so computeSize can use textWidth for
			// all rows.
			Point secondaryLabelTextSize2=gc.stringExtent(row.secondaryLabel.text);
			Point primaryLabelTextSize2=gc.stringExtent(row.primaryLabel.text);
			if(i>=scrollOffset&&dataRow<3){
				// Example with headerHeight 20 and row height 20: the three placed rows start at y
				// 21, 41 and 61.
				int rowY=headerHeight+1+dataRow*headerButtonHeight;
				int primaryLabelX=padding+1;
				int primaryLabelY=(headerButtonHeight-primaryLabelTextSize2.y)/2;
				// The label widths always reserve eight gaps, two pixels and all five tool slots,
				// even when some buttons are hidden, so hiding buttons does not widen the labels.
				int primaryLabelWidth=Math.max(listArea.width-padding*8-2-secondaryLabelTextSize2.x-maxToolWidth*5, 0);
				int primaryLabelHeight=primaryLabelTextSize2.y;
				row.primaryLabel.x=primaryLabelX;
				row.primaryLabel.y=rowY+primaryLabelY;
				row.primaryLabel.width=primaryLabelWidth;
				row.primaryLabel.height=primaryLabelHeight;
				row.primaryLabel.textWidth=primaryLabelTextSize2.x;
				row.primaryLabel.textHeight=primaryLabelTextSize2.y;
				int secondaryLabelX=padding*2+1+row.primaryLabel.width;
				int secondaryLabelY=(headerButtonHeight-secondaryLabelTextSize2.y)/2;
				int secondaryLabelWidth=Math.max(listArea.width-padding*8-2-row.primaryLabel.width-maxToolWidth*5, 0);
				int secondaryLabelHeight=secondaryLabelTextSize2.y;
				row.secondaryLabel.x=secondaryLabelX;
				row.secondaryLabel.y=rowY+secondaryLabelY;
				row.secondaryLabel.width=secondaryLabelWidth;
				row.secondaryLabel.height=secondaryLabelHeight;
				row.secondaryLabel.textWidth=secondaryLabelTextSize2.x;
				row.secondaryLabel.textHeight=secondaryLabelTextSize2.y;
				// Each tool button starts after three gaps, both labels and the border pixel.
				// Every preceding button that is row-visible and enabled adds one gap and one tool
				// slot, and the button is centred in its own slot. Example: padding 5, labels 100
				// and 40, tool slot 20, 16-wide buttons with only the first shown before it: the
				// second starts at 20+1+140+20+2 = 183. Buttons that are not shown are moved to
				// 0,0.
				if(row.firstButtonVisible&&firstRowButtonEnabled){
					int firstButtonX=(maxToolWidth-row.firstButton.width)/2;
					int firstButtonY=(headerButtonHeight-row.firstButton.height)/2;
					row.firstButton.x=padding*3+1+row.primaryLabel.width+row.secondaryLabel.width+firstButtonX;
					row.firstButton.y=rowY+firstButtonY;
				}
				else{
					row.firstButton.x=0;
					row.firstButton.y=0;
				}
				if(row.secondButtonVisible&&secondRowButtonEnabled){
					int secondButtonX=(maxToolWidth-row.secondButton.width)/2;
					int secondButtonY=(headerButtonHeight-row.secondButton.height)/2;
					row.secondButton.x=padding*(3+((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0))+1+row.primaryLabel.width+row.secondaryLabel.width+maxToolWidth*((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+secondButtonX;
					row.secondButton.y=rowY+secondButtonY;
				}
				else{
					row.secondButton.x=0;
					row.secondButton.y=0;
				}
				if(row.thirdButtonVisible&&thirdRowButtonEnabled){
					int thirdButtonX=(maxToolWidth-row.thirdButton.width)/2;
					int thirdButtonY=(headerButtonHeight-row.thirdButton.height)/2;
					row.thirdButton.x=padding*(3+((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0))+1+row.primaryLabel.width+row.secondaryLabel.width+maxToolWidth*(((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0))+thirdButtonX;
					row.thirdButton.y=rowY+thirdButtonY;
					// The alternate sprite gets the same slot, centred by its own size, so either
					// image can be shown in that place.
					thirdButtonX=(maxToolWidth-row.thirdButtonAlt.width)/2;
					thirdButtonY=(headerButtonHeight-row.thirdButtonAlt.height)/2;
					row.thirdButtonAlt.x=padding*(3+((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0))+1+row.primaryLabel.width+row.secondaryLabel.width+maxToolWidth*(((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0))+thirdButtonX;
					row.thirdButtonAlt.y=rowY+thirdButtonY;
				}
				else{
					row.thirdButton.x=0;
					row.thirdButton.y=0;
					row.thirdButtonAlt.x=0;
					row.thirdButtonAlt.y=0;
				}
				if(row.fourthButtonVisible&&fourthRowButtonEnabled){
					int fourthButtonX=(maxToolWidth-row.fourthButton.width)/2;
					int fourthButtonY=(headerButtonHeight-row.fourthButton.height)/2;
					row.fourthButton.x=padding*(3+((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0)+((row.thirdButtonVisible&&thirdRowButtonEnabled) ? 1 : 0))+1+row.primaryLabel.width+row.secondaryLabel.width+maxToolWidth*(((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0)+((row.thirdButtonVisible&&thirdRowButtonEnabled) ? 1 : 0))+fourthButtonX;
					row.fourthButton.y=rowY+fourthButtonY;
				}
				else{
					row.fourthButton.x=0;
					row.fourthButton.y=0;
				}
				if(row.fifthButtonVisible&&fifthRowButtonEnabled){
					int fifthButtonX=(maxToolWidth-row.fifthButton.width)/2;
					int fifthButtonY=(headerButtonHeight-row.fifthButton.height)/2;
					row.fifthButton.x=padding*(3+((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0)+((row.thirdButtonVisible&&thirdRowButtonEnabled) ? 1 : 0)+((row.fourthButtonVisible&&fourthRowButtonEnabled) ? 1 : 0))+1+row.primaryLabel.width+row.secondaryLabel.width+maxToolWidth*(((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0)+((row.thirdButtonVisible&&thirdRowButtonEnabled) ? 1 : 0)+((row.fourthButtonVisible&&fourthRowButtonEnabled) ? 1 : 0))+fifthButtonX;
					row.fifthButton.y=rowY+fifthButtonY;
					fifthButtonX=(maxToolWidth-row.fifthButtonAlt.width)/2;
					fifthButtonY=(headerButtonHeight-row.fifthButtonAlt.height)/2;
					row.fifthButtonAlt.x=padding*(3+((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0)+((row.thirdButtonVisible&&thirdRowButtonEnabled) ? 1 : 0)+((row.fourthButtonVisible&&fourthRowButtonEnabled) ? 1 : 0))+1+row.primaryLabel.width+row.secondaryLabel.width+maxToolWidth*(((row.firstButtonVisible&&firstRowButtonEnabled) ? 1 : 0)+((row.secondButtonVisible&&secondRowButtonEnabled) ? 1 : 0)+((row.thirdButtonVisible&&thirdRowButtonEnabled) ? 1 : 0)+((row.fourthButtonVisible&&fourthRowButtonEnabled) ? 1 : 0))+fifthButtonX;
					row.fifthButtonAlt.y=rowY+fifthButtonY;
				}
				else{
					row.fifthButton.x=0;
					row.fifthButton.y=0;
					row.fifthButtonAlt.x=0;
					row.fifthButtonAlt.y=0;
				}
				// rowX of 1 keeps the row inside the list border, and rowWidth is capped at the
				// list width minus two for the same reason.
				row.rowX=1;
				row.rowY=rowY;
				row.rowHeight=headerButtonHeight;
				row.rowWidth=Math.min(listArea.width-2, padding*8+row.secondaryLabel.width+row.primaryLabel.width+maxToolWidth*5);
				// laidOut is what handlePaint and every row bounds method check before they trust
				// these coordinates.
				row.laidOut=true;
				dataRow++;
			}
			else{
				// A skipped row at index 0 means the window starts below the first row, which
				// lights the up arrow. A row skipped after three placed rows means more rows
				// follow, which lights the down arrow. Example: five rows at offset 1: row 0
				// lights up, rows 1 to 3 are placed, and row 4 lights down.
				if(i==0) upArrowOn=true;
				if(dataRow==3) downArrowOn=true;
				// Rows outside the window only get their text sizes refreshed. Their old
				// coordinates remain, but laidOut set to false keeps them hidden and not
				// hit-testable.
				row.secondaryLabel.textWidth=secondaryLabelTextSize2.x;
				row.secondaryLabel.textHeight=secondaryLabelTextSize2.y;
				row.primaryLabel.textWidth=primaryLabelTextSize2.x;
				row.primaryLabel.textHeight=primaryLabelTextSize2.y;
				row.laidOut=false;
			}
		}
		gc.dispose();
	}

	/**
	 * Needs at least one element; an empty array throws when values[0] is read.
	 */
	private static int maxValue(int [] values){
		int max=values[0];
		// Example: {16, 20, 18} returns 20.
		for(int i=1; i<values.length; i++) if(values[i]>max) max=values[i];
		return max;
	}

	/**
	 * Returns a new Color on each call, with every channel lowered by darkenAmount and floored at
	 * 0. Example: (119,136,204) becomes (69,86,154), and (30,200,10) becomes (0,150,0). The caller
	 * owns the result and must dispose it, as handlePaint does.
	 */
	private static Color darken(Color color){
		int r=color.getRed()-darkenAmount;
		int g=color.getGreen()-darkenAmount;
		int b=color.getBlue()-darkenAmount;
		return new Color(Display.getCurrent(), r>0 ? r : 0, g>0 ? g : 0, b>0 ? b : 0);
	}

	/**
	 * Scans from index 0 and returns the first row whose name equals the argument, or null when
	 * none does. Every by-name method goes through this lookup.
	 */
	private CallBoxEntry findRow(String name){
		CallBoxEntry row=null;
		for(Enumeration e=rows.elements(); e.hasMoreElements();){
			CallBoxEntry candidate=(CallBoxEntry)e.nextElement();
			if(candidate.rowName.equals(name)){
				row=candidate;
				break;
			}
		}
		return row;
	}

	// keeps the scroll offset so that the list area stays filled with three rows
	private void clampScrollOffset(){
		// Example: five rows at offset 4 become offset 2, and three rows at any offset become 0.
		if(rows.size()<4) scrollOffset=0;
		else if(scrollOffset+3>rows.size()) scrollOffset=rows.size()-3;
	}

	/**
	 * Only the drag source belongs to a single panel. The static images and colors are shared by
	 * all panels and are not disposed here.
	 */
	static void handleDispose(AgentPanel panel, DisposeEvent event){
		if(panel.dragSource!=null) panel.dragSource.dispose();
	}

	/**
	 * Lays out again before drawing, so positions always match the current size and state. It then
	 * paints back to front: header gradient, grey body, header icons and labels, control buttons,
	 * list box, visible rows and finally the arrows. Each clipped drawing step resets clipping to
	 * the whole panel afterwards so the next element is not cut to the previous rectangle.
	 */
	static void handlePaint(AgentPanel panel, PaintEvent event){
		GC gc=event.gc;
		panel.layoutElements();
		Point panelSize=panel.getSize();
		if(panel.header!=null){
			// With vertical set to true, fillGradientRectangle blends from the white foreground at
			// the top to the background color at the bottom.
			gc.setForeground(white);
			if(panel.headerPressed){
				Color darkColor=darken(panel.header.color);
				gc.setBackground(darkColor);
				gc.fillGradientRectangle(0, 0, panel.header.width, panel.header.height, true);
				// Disposed right after use because darken makes a new native Color on every paint.
				darkColor.dispose();
			}
			else{
				gc.setBackground(panel.header.color);
				gc.fillGradientRectangle(0, 0, panel.header.width, panel.header.height, true);
			}
			gc.setBackground(lightGray);
			// Everything below the header is filled light grey before the list box is drawn over
			// it.
			gc.fillRectangle(0, panel.header.height, panelSize.x, panelSize.y-panel.header.height);
		}
		ImageSprite selectionIcon=panel.selected ? panel.selectedIcon : panel.deselectedIcon;
		// The overlay is drawn two pixels up and left of the icon, and before it, so the icon sits
		// on top.
		if(panel.selectedHovered){
			gc.drawImage(panel.selectedPressed ? buttonPushOverlayImage : buttonHoverOverlayImage, selectionIcon.x-2, selectionIcon.y-2);
		}
		gc.drawImage(selectionIcon.image, selectionIcon.x, selectionIcon.y);
		if(panel.secondaryLabel!=null){
			// Falls back to the away icon when agentState is null or not one of the listed values.
			ImageSprite statusIcon=panel.userAwayIcon;
			if(panel.agentState!=null){
				// note mode picks the note variant of the status icon
				switch(panel.agentState){
					case AVAILABLE:
						statusIcon=panel.noteMode ? panel.userAvailableNoteIcon : panel.userAvailableIcon;
						break;
					case UNAVAILABLE:
						statusIcon=panel.noteMode ? panel.userUnavailableNoteIcon : panel.userUnavailableIcon;
						break;
					case OUT:
					case LOGGED_OFF:
						statusIcon=panel.noteMode ? panel.userAwayNoteIcon : panel.userAwayIcon;
						break;
					default:
						break;
				}
			}
			gc.drawImage(statusIcon.image, statusIcon.x, statusIcon.y);
		}
		// Red for an alert wins over grey for LOGGED_OFF, and every other state uses black.
		if(panel.alert) gc.setForeground(red);
		else if(panel.agentState==AgentState.LOGGED_OFF) gc.setForeground(gray);
		else gc.setForeground(black);
		// Clipping to the label rectangle cuts long text at the width that layoutElements gave it.
		// The reset that follows lets the next element draw anywhere.
		gc.setClipping(panel.primaryLabel.x, panel.primaryLabel.y, panel.primaryLabel.width, panel.primaryLabel.height);
		gc.drawString(panel.primaryLabel.text, panel.primaryLabel.x, panel.primaryLabel.y, true);
		gc.setClipping(0, 0, panelSize.x, panelSize.y);
		gc.setClipping(panel.secondaryLabel.x, panel.secondaryLabel.y, panel.secondaryLabel.width, panel.secondaryLabel.height);
		gc.drawString(panel.secondaryLabel.text, panel.secondaryLabel.x, panel.secondaryLabel.y, true);
		gc.setClipping(0, 0, panelSize.x, panelSize.y);
		gc.setForeground(black);
		if(panel.cellPhoneShown){
			if(panel.cellPhoneHovered){
				gc.drawImage(panel.cellPhonePressed ? buttonPushOverlayImage : buttonHoverOverlayImage, panel.cellPhoneIcon.x-2, panel.cellPhoneIcon.y-2);
			}
			gc.drawImage(panel.cellPhoneIcon.image, panel.cellPhoneIcon.x, panel.cellPhoneIcon.y);
		}
		if(panel.voiceMailShown){
			if(panel.voiceMailHovered){
				gc.drawImage(panel.voiceMailPressed ? buttonPushOverlayImage : buttonHoverOverlayImage, panel.voiceMailIcon.x-2, panel.voiceMailIcon.y-2);
			}
			gc.drawImage(panel.voiceMailIcon.image, panel.voiceMailIcon.x, panel.voiceMailIcon.y);
		}
		if(panel.agentShown){
			ImageSprite agentIcon=panel.agentOn ? panel.agentOnIcon : panel.agentOffIcon;
			if(panel.agentHovered){
				gc.drawImage(panel.agentPressed ? buttonPushOverlayImage : buttonHoverOverlayImage, agentIcon.x-2, agentIcon.y-2);
			}
			gc.drawImage(agentIcon.image, agentIcon.x, agentIcon.y);
		}
		if(panel.doNotDisturbShown){
			ImageSprite doNotDisturbIcon=panel.doNotDisturbOn ? panel.doNotDisturbOnIcon : panel.doNotDisturbOffIcon;
			if(panel.doNotDisturbHovered){
				gc.drawImage(panel.doNotDisturbPressed ? buttonPushOverlayImage : buttonHoverOverlayImage, doNotDisturbIcon.x-2, doNotDisturbIcon.y-2);
			}
			gc.drawImage(doNotDisturbIcon.image, doNotDisturbIcon.x, doNotDisturbIcon.y);
		}
		gc.setForeground(slateBlue);
		// The border is drawn first and the white fill is inset by one pixel, so the slate-blue
		// outline stays visible.
		gc.drawRectangle(panel.listArea);
		gc.setBackground(white);
		gc.fillRectangle(panel.listArea.x+1, panel.listArea.y+1, panel.listArea.width-1, panel.listArea.height-1);
		for(Enumeration e=panel.rows.elements(); e.hasMoreElements();){
			CallBoxEntry row=(CallBoxEntry)e.nextElement();
			if(row.laidOut){
				if(row.highlighted){
					Color darkColor=darken(row.rowColor);
					gc.setForeground(darkColor);
					gc.setBackground(white);
					// With vertical set to false, the row gradient runs left to right from the
					// darkened row color to white.
					gc.fillGradientRectangle(row.rowX, row.rowY, row.rowWidth, row.rowHeight, false);
					gc.setForeground(black);
					darkColor.dispose();
				}
				else{
					gc.setForeground(row.rowColor);
					gc.setBackground(white);
					// An unhighlighted row uses the same left-to-right gradient but starts from
					// the row's own color.
					gc.fillGradientRectangle(row.rowX, row.rowY, row.rowWidth, row.rowHeight, false);
					gc.setForeground(black);
				}
				gc.setClipping(row.secondaryLabel.x, row.secondaryLabel.y, row.secondaryLabel.width, row.secondaryLabel.height);
				gc.drawString(row.secondaryLabel.text, row.secondaryLabel.x, row.secondaryLabel.y, true);
				gc.setClipping(0, 0, panelSize.x, panelSize.y);
				gc.setClipping(row.primaryLabel.x, row.primaryLabel.y, row.primaryLabel.width, row.primaryLabel.height);
				gc.drawString(row.primaryLabel.text, row.primaryLabel.x, row.primaryLabel.y, true);
				gc.setClipping(0, 0, panelSize.x, panelSize.y);
				// Tool buttons are clipped to the row rectangle, so a button placed past a narrow
				// row is cut off.
				gc.setClipping(row.rowX, row.rowY, row.rowWidth, row.rowHeight);
				gc.setForeground(black);
				if(row.firstButtonVisible&&panel.firstRowButtonEnabled){
					if(row.firstButtonHovered){
						gc.drawImage(row.firstButtonPressed ? buttonPushOverlayImage : buttonHoverOverlayImage, row.firstButton.x-2, row.firstButton.y-2);
					}
					gc.drawImage(row.firstButton.image, row.firstButton.x, row.firstButton.y);
				}
				if(row.secondButtonVisible&&panel.secondRowButtonEnabled){
					if(row.secondButtonHovered){
						gc.drawImage(row.secondButtonPressed ? buttonPushOverlayImage : buttonHoverOverlayImage, row.secondButton.x-2, row.secondButton.y-2);
					}
					gc.drawImage(row.secondButton.image, row.secondButton.x, row.secondButton.y);
				}
				if(row.thirdButtonVisible&&panel.thirdRowButtonEnabled){
					// Picks the sprite by the same rule as rowThirdButtonBounds, so the painted
					// button and its hit area always match.
					ImageSprite thirdIcon=row.thirdAlternate ? row.thirdButton : row.thirdButtonAlt;
					if(row.thirdButtonHovered){
						gc.drawImage(row.thirdButtonPressed ? buttonPushOverlayImage : buttonHoverOverlayImage, thirdIcon.x-2, thirdIcon.y-2);
					}
					gc.drawImage(thirdIcon.image, thirdIcon.x, thirdIcon.y);
				}
				if(row.fourthButtonVisible&&panel.fourthRowButtonEnabled){
					if(row.fourthButtonHovered){
						gc.drawImage(row.fourthButtonPressed ? buttonPushOverlayImage : buttonHoverOverlayImage, row.fourthButton.x-2, row.fourthButton.y-2);
					}
					gc.drawImage(row.fourthButton.image, row.fourthButton.x, row.fourthButton.y);
				}
				if(row.fifthButtonVisible&&panel.fifthRowButtonEnabled){
					ImageSprite fifthIcon=row.fifthAlternate ? row.fifthButton : row.fifthButtonAlt;
					if(row.fifthButtonHovered){
						gc.drawImage(row.fifthButtonPressed ? buttonPushOverlayImage : buttonHoverOverlayImage, fifthIcon.x-2, fifthIcon.y-2);
					}
					gc.drawImage(fifthIcon.image, fifthIcon.x, fifthIcon.y);
				}
				gc.setClipping(0, 0, panelSize.x, panelSize.y);
			}
		}
		// The arrows are drawn last, using the lit or unlit image chosen by the flags the layout
		// pass just set.
		ImageSprite upArrowIcon=panel.upArrowOn ? panel.upArrowOnIcon : panel.upArrowOffIcon;
		gc.drawImage(upArrowIcon.image, upArrowIcon.x, upArrowIcon.y);
		ImageSprite downArrowIcon=panel.downArrowOn ? panel.downArrowOnIcon : panel.downArrowOffIcon;
		gc.drawImage(downArrowIcon.image, downArrowIcon.x, downArrowIcon.y);
	}

	/**
	 * Returns an empty rectangle for rows outside the visible window. A zero-width SWT Rectangle
	 * contains no point, so hit tests on it always fail.
	 */
	static Rectangle rowBounds(AgentPanel panel, CallBoxEntry row){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(row.laidOut) bounds=new Rectangle(row.rowX, row.rowY, row.rowWidth, row.rowHeight);
		return bounds;
	}

	/**
	 * Uses the icon for the current selection state, so the hit area follows the image being
	 * shown.
	 */
	static Rectangle selectedBounds(AgentPanel panel){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(panel.selectedIcon!=null&&panel.deselectedIcon!=null){
			ImageSprite icon=panel.selected ? panel.selectedIcon : panel.deselectedIcon;
			bounds=new Rectangle(icon.x, icon.y, icon.width, icon.height);
		}
		return bounds;
	}

	/**
	 * Calls selectOriginatingExtension on each registered listener in order. The listener count is
	 * read once before the loop.
	 */
	static void fireSelectionClicked(AgentPanel panel, MouseEvent event){
		new PanelButtonEvent(panel, panel, event.x, event.y);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).selectOriginatingExtension();
	}

	/**
	 * Empty while the agent button is hidden. Otherwise it is the on or off sprite that matches
	 * agentOn.
	 */
	static Rectangle agentBounds(AgentPanel panel){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(panel.agentShown&&agentOffImage!=null&&agentOnImage!=null){
			ImageSprite icon=panel.agentOn ? panel.agentOnIcon : panel.agentOffIcon;
			bounds=new Rectangle(icon.x, icon.y, icon.width, icon.height);
		}
		return bounds;
	}

	/**
	 * Calls openMemberMenu on each registered button listener in registration order.
	 */
	static void fireAgentClicked(AgentPanel panel, MouseEvent event){
		new PanelButtonEvent(panel, panel, event.x, event.y);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).openMemberMenu();
	}

	/**
	 * Empty while do-not-disturb is hidden. Otherwise it uses the sprite that matches
	 * doNotDisturbOn.
	 */
	static Rectangle doNotDisturbBounds(AgentPanel panel){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(panel.doNotDisturbShown&&doNotDisturbOffImage!=null&&doNotDisturbOnImage!=null){
			ImageSprite icon=panel.doNotDisturbOn ? panel.doNotDisturbOnIcon : panel.doNotDisturbOffIcon;
			bounds=new Rectangle(icon.x, icon.y, icon.width, icon.height);
		}
		return bounds;
	}

	/**
	 * Calls toggleDoNotDisturb on each registered button listener in registration order.
	 */
	static void fireDoNotDisturbClicked(AgentPanel panel, MouseEvent event){
		new PanelButtonEvent(panel, panel, event.x, event.y);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).toggleDoNotDisturb();
	}

	/**
	 * Empty while the cell phone button is hidden. Its position comes from the last layout pass.
	 */
	static Rectangle cellPhoneBounds(AgentPanel panel){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(panel.cellPhoneShown&&cellPhoneImage!=null){
			bounds=new Rectangle(panel.cellPhoneIcon.x, panel.cellPhoneIcon.y, panel.cellPhoneIcon.width, panel.cellPhoneIcon.height);
		}
		return bounds;
	}

	/**
	 * Calls originateToCellphone on each registered button listener in registration order.
	 */
	static void fireCellPhoneClicked(AgentPanel panel, MouseEvent event){
		new PanelButtonEvent(panel, panel, event.x, event.y);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).originateToCellphone();
	}

	/**
	 * Empty while the voice mail button is hidden, like cellPhoneBounds.
	 */
	static Rectangle voiceMailBounds(AgentPanel panel){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(panel.voiceMailShown&&voiceMailImage!=null){
			bounds=new Rectangle(panel.voiceMailIcon.x, panel.voiceMailIcon.y, panel.voiceMailIcon.width, panel.voiceMailIcon.height);
		}
		return bounds;
	}

	/**
	 * Calls originateToVoicemail on each registered button listener in registration order.
	 */
	static void fireVoiceMailClicked(AgentPanel panel, MouseEvent event){
		new PanelButtonEvent(panel, panel, event.x, event.y);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).originateToVoicemail();
	}

	/**
	 * Returns the arrow's area whether or not it is lit. The lit state is not part of this test.
	 */
	static Rectangle upArrowBounds(AgentPanel panel){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(upArrowOnImage!=null&&upArrowOffImage!=null){
			ImageSprite icon=panel.upArrowOn ? panel.upArrowOnIcon : panel.upArrowOffIcon;
			bounds=new Rectangle(icon.x, icon.y, icon.width, icon.height);
		}
		return bounds;
	}

	/**
	 * Mirrors upArrowBounds for the down arrow at the bottom of the list.
	 */
	static Rectangle downArrowBounds(AgentPanel panel){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(downArrowOnImage!=null&&downArrowOffImage!=null){
			ImageSprite icon=panel.downArrowOn ? panel.downArrowOnIcon : panel.downArrowOffIcon;
			bounds=new Rectangle(icon.x, icon.y, icon.width, icon.height);
		}
		return bounds;
	}

	/**
	 * Limits the hit area to the part of the button inside the list. Example: list width 200 and a
	 * 16-wide button at x 190 give visibleWidth 9, so the area is 9 wide. A button starting past
	 * the list gets width 0.
	 */
	static Rectangle rowFirstButtonBounds(AgentPanel panel, CallBoxEntry row){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(row.laidOut&&row.firstButtonVisible&&panel.firstRowButtonEnabled){
			int visibleWidth=Math.max(panel.listArea.width-row.firstButton.x-1, 0);
			bounds=new Rectangle(row.firstButton.x, row.firstButton.y, Math.min(row.firstButton.width, visibleWidth), row.firstButton.height);
		}
		return bounds;
	}

	/**
	 * Builds one RowButtonEvent with the click point and row name, and passes that same instance
	 * to each listener's holdCall.
	 */
	static void fireFirstButtonClicked(AgentPanel panel, String rowName, MouseEvent event){
		RowButtonEvent buttonEvent=new RowButtonEvent(panel, panel, event.x, event.y, rowName);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).holdCall(buttonEvent);
	}

	static Rectangle rowSecondButtonBounds(AgentPanel panel, CallBoxEntry row){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(row.laidOut&&row.secondButtonVisible&&panel.secondRowButtonEnabled){
			int visibleWidth=Math.max(panel.listArea.width-row.secondButton.x-1, 0);
			bounds=new Rectangle(row.secondButton.x, row.secondButton.y, Math.min(row.secondButton.width, visibleWidth), row.secondButton.height);
		}
		return bounds;
	}

	/**
	 * Passes one shared RowButtonEvent to each listener's parkCall in registration order.
	 */
	static void fireSecondButtonClicked(AgentPanel panel, String rowName, MouseEvent event){
		RowButtonEvent buttonEvent=new RowButtonEvent(panel, panel, event.x, event.y, rowName);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).parkCall(buttonEvent);
	}

	/**
	 * Picks the sprite the same way handlePaint does, then clips its width to the list like the
	 * other row buttons.
	 */
	static Rectangle rowThirdButtonBounds(AgentPanel panel, CallBoxEntry row){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(row.laidOut&&row.thirdButtonVisible&&panel.thirdRowButtonEnabled){
			ImageSprite icon=row.thirdAlternate ? row.thirdButton : row.thirdButtonAlt;
			int visibleWidth=Math.max(panel.listArea.width-icon.x-1, 0);
			bounds=new Rectangle(icon.x, icon.y, Math.min(icon.width, visibleWidth), icon.height);
		}
		return bounds;
	}

	/**
	 * Passes one shared RowButtonEvent to each listener's toggleMonitor in registration order.
	 */
	static void fireThirdButtonClicked(AgentPanel panel, String rowName, MouseEvent event){
		RowButtonEvent buttonEvent=new RowButtonEvent(panel, panel, event.x, event.y, rowName);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).toggleMonitor(buttonEvent);
	}

	static Rectangle rowFourthButtonBounds(AgentPanel panel, CallBoxEntry row){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(row.laidOut&&row.fourthButtonVisible&&panel.fourthRowButtonEnabled){
			int visibleWidth=Math.max(panel.listArea.width-row.fourthButton.x-1, 0);
			bounds=new Rectangle(row.fourthButton.x, row.fourthButton.y, Math.min(row.fourthButton.width, visibleWidth), row.fourthButton.height);
		}
		return bounds;
	}

	/**
	 * Passes one shared RowButtonEvent to each listener's hangupCall in registration order.
	 */
	static void fireFourthButtonClicked(AgentPanel panel, String rowName, MouseEvent event){
		RowButtonEvent buttonEvent=new RowButtonEvent(panel, panel, event.x, event.y, rowName);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).hangupCall(buttonEvent);
	}

	/**
	 * Chooses between fifthButton and fifthButtonAlt the same way handlePaint does, with the width
	 * clipped to the list.
	 */
	static Rectangle rowFifthButtonBounds(AgentPanel panel, CallBoxEntry row){
		Rectangle bounds=new Rectangle(0, 0, 0, 0);
		if(row.laidOut&&row.fifthButtonVisible&&panel.fifthRowButtonEnabled){
			ImageSprite icon=row.fifthAlternate ? row.fifthButton : row.fifthButtonAlt;
			int visibleWidth=Math.max(panel.listArea.width-icon.x-1, 0);
			bounds=new Rectangle(icon.x, icon.y, Math.min(icon.width, visibleWidth), icon.height);
		}
		return bounds;
	}

	/**
	 * Passes one shared RowButtonEvent to each listener's toggleMute in registration order.
	 */
	static void fireFifthButtonClicked(AgentPanel panel, String rowName, MouseEvent event){
		RowButtonEvent buttonEvent=new RowButtonEvent(panel, panel, event.x, event.y, rowName);
		int size=panel.buttonListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelButtonListener)panel.buttonListeners.elementAt(i)).toggleMute(buttonEvent);
	}

	/**
	 * Copies the position, data, data type and operation detail of the SWT drop into one
	 * DropEvent, which every drop listener's dropToExtension receives.
	 */
	static void handleListDrop(AgentPanel panel, DropTargetEvent event){
		DropEvent dropEvent=new DropEvent(panel, panel, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size=panel.dropListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelDropListener)panel.dropListeners.elementAt(i)).dropToExtension(dropEvent);
	}

	/**
	 * Same copying as handleListDrop, but delivered through dropToCellphone.
	 */
	static void handleCellPhoneDrop(AgentPanel panel, DropTargetEvent event){
		DropEvent dropEvent=new DropEvent(panel, panel, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size=panel.dropListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelDropListener)panel.dropListeners.elementAt(i)).dropToCellphone(dropEvent);
	}

	/**
	 * Same copying as handleListDrop, but delivered through dropToVoicemail.
	 */
	static void handleVoiceMailDrop(AgentPanel panel, DropTargetEvent event){
		DropEvent dropEvent=new DropEvent(panel, panel, event.x, event.y, event.data, event.currentDataType, event.detail);
		int size=panel.dropListeners.size();
		for(int i=0; i<size; i++) ((AgentPanelDropListener)panel.dropListeners.elementAt(i)).dropToVoicemail(dropEvent);
	}

	/**
	 * Lets the single drag listener resolve the event if one is set, then returns it so the caller
	 * can read the result. With no listener the event comes back exactly as built.
	 */
	static PanelDragEvent fireRowDragStart(AgentPanel panel, String rowName, DragSourceEvent event){
		PanelDragEvent dragEvent=new PanelDragEvent(panel, panel, event.x, event.y, rowName);
		if(panel.dragListener!=null) panel.dragListener.resolve(dragEvent);
		return dragEvent;
	}

	/**
	 * Works like fireRowDragStart but passes null as the row name.
	 */
	static PanelDragEvent firePanelDragStart(AgentPanel panel, DragSourceEvent event){
		PanelDragEvent dragEvent=new PanelDragEvent(panel, panel, event.x, event.y, null);
		if(panel.dragListener!=null) panel.dragListener.resolve(dragEvent);
		return dragEvent;
	}

}
