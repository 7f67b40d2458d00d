/*
 * Shows the details of one queue member in an Eclipse view, split by a SashForm into an
 * information section (queue name, static or dynamic type, status, penalty) and a calls section
 * (call count, calls taken with percentage, last call time and a MemberCallsPanel table).
 * createPartControl reads the profile, queue and member ids from the view's secondary id, builds
 * the widgets, applies stored font sizes, and then resolves queue, member and extension through
 * setQueue, setQueueMember and setExtension. Each of those setters moves this view's listener from
 * the old model object to the new one. Model events reach propertyChange and are run on the UI
 * thread with syncExec, while a java.util.Timer schedules a task once a second. dispose removes
 * the listeners added along that chain and cancels the timer.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.queueplugin.Activator;
import com.evleren.operatorpanel.queueplugin.Debug;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

/**
 * The view registers itself as the IPropertyChangeListener on the profile, the core, the current
 * queue, member and extension, and each linked call, so every one of those model events arrives at
 * propertyChange.
 */
public class MemberDetailView extends ViewPart implements IPropertyChangeListener {

	Composite parentComposite = null;

	//	Parent controls
	private String profileName = null; 
	/**
	 * Looked up by profileName in createPartControl; when it stays null, no controls, listeners or
	 * timer are created, and dispose stops after its null-checked removals.
	 */
	private Profile profile = null; 
	/**
	 * Changed only through setQueue, so the queue listener always follows the current queue.
	 */
	private Queue queue = null;
	String queueId = null;
	/**
	 * The member of the current queue whose id is memberId, or null; changed only through
	 * setQueueMember.
	 */
	private QueueMember queueMember = null;
	String memberId = null;
	/**
	 * Receives the current extension from setExtension and keeps its own font size, which
	 * applyCallsFontSize and resetCallsTable copy to the calls section labels.
	 */
	MemberCallsPanel callsTable = null;
	private Extension extension = null; 
	/**
	 * The calls of the current extension that this view listens to, keyed by call id, so
	 * clearCallListeners can detach from each of them later.
	 */
	private Hashtable callsById = null;
	// Information section controls...
	private Label infoLabel = null;
	private Label queueLabel = null;
	private Label queueNameLabel= null;
	private Label typeLabel = null;
	private Label typeValueLabel= null;
	private Label statusLabel = null;
	private Label statusValueLabel= null;
	private Label penaltyLabel = null;
	private Label penaltyValueLabel= null;
	Label callsTakenLabel = null;
	Label callsTakenValueLabel= null;
	Label lastCallLabel = null;
	Label lastCallValueLabel= null;
	Label callsLabel = null;
	Label callsValueLabel= null;
	//	Detail view controls
	private SashForm splitter = null; 
	Composite queueSection = null; 
	Composite queueInfoComposite = null; 
	Composite callsComposite = null; 
	//		Default refresh rate
	private Timer refreshTimer = null; 
	//		Prefrences
	int fontSize = 8; 
	/**
	 * showFontSizeMenu offers sizes from MIN_FONT_SIZE to MAX_FONT_SIZE in steps of 2, which gives
	 * five items: 8, 10, 12, 14 and 16 pt.
	 */
	static int MIN_FONT_SIZE = 8; 
	static int MAX_FONT_SIZE = 16; 
	boolean fontAutoSized = false; 
	boolean rowHeightFixed = false; 
	boolean columnsExpanded = false; 
	boolean headerHidden = false; 
	/**
	 * Built from the profile, queue and member ids, so each member view stores its own information
	 * font size.
	 */
	private String fontSizeKey = null; 
	private IPreferenceStore preferenceStore = null;
	//		Button images
	Image iconImage = null; 
	Image iconImageAlt = null;
	//		Listen for changes to the queue
	MemberDetailPropertyListener queueListener = null;
	Queue lastQueue = null;
	
	/**
	 * Creates an instance of the view
	 */
	public MemberDetailView () {
		super();
		// Created here rather than in createPartControl, so clearCallListeners in dispose still
		// works on a view whose profile was not found.
		callsById = new Hashtable();
		queueListener = new MemberDetailPropertyListener(this);
	}

	/**
	 * Initializes the view
	 */
	public void createPartControl(Composite parent) {
		parentComposite = parent;
		preferenceStore = Activator.getDefault().getPreferenceStore();
		//	Parse the parameters
		String parms[] = getViewSite().getSecondaryId().split("(#\\$#)");
		profileName = parms.length > 0 ?  parms[ 0] : "";
		queueId = parms.length > 1 ? parms[1] : "";
		memberId = parms.length > 2 ? parms[2] : "";
		// A first title that uses the raw member id; updatePartName replaces it once an extension
		// is known.
		setPartName(Messages.QueueView_agent_label + " " + memberId + " (" + profileName + ")");
		//	Find the profile
		profile = CoreProxy.getCore().getProfile(profileName);
		// Returning here leaves the view empty, and callsTable stays null, which setFocus and
		// dispose both allow for.
		if (profile == null) {
			Debug.print("Could not find associated profile");
			return;
		}
		//	Do configuration
		parent.setLayout(new FillLayout());
		splitter = new SashForm(parent, SWT.HORIZONTAL | SWT.SMOOTH);
		// For example, profile "Main", queue "sales" and member "agent1" give the key
		// "AgetnCallsInfoTableFontSize.Main.sales.agent1".
		fontSizeKey = 
			"AgetnCallsInfoTableFontSize." + profileName 
			+ "." + queueId 
			+ "." + memberId;
		GridLayout mainLayout = new GridLayout();
		// The queue information area spans all three columns (queueInfoData.horizontalSpan), so it
		// takes a full row below the icon, the label and the button.
		mainLayout.numColumns=3;	//Icon, label, button
		GridLayout queueInfoLayout = new GridLayout();
		queueInfoLayout.numColumns=2;	//name, value
		GridData iconImageData = new GridData();
		iconImageData.heightHint = 16;
		iconImageData.widthHint = 16;
		GridData infoLabelData = new GridData();
		infoLabelData.grabExcessHorizontalSpace = true;
		infoLabelData.horizontalAlignment = GridData.FILL;
		GridData buttonData = new GridData();
		buttonData.heightHint = 20;
		buttonData.widthHint = 20;
		GridData queueInfoData = new GridData();
		queueInfoData.horizontalSpan = 3;
		queueInfoData.grabExcessHorizontalSpace = true;
		queueInfoData.grabExcessVerticalSpace = true;
		queueInfoData.horizontalAlignment = GridData.FILL;
		queueInfoData.verticalAlignment = GridData.FILL;
		// Every label in the two-column info grid grabs spare height and fills its cell, so the
		// rows share the height of the scrolled area instead of packing at the top.
		GridData queueLabelData = new GridData();
		queueLabelData.grabExcessVerticalSpace = true;
		queueLabelData.verticalAlignment = GridData.FILL;
		GridData queueNameLabelData = new GridData();
		queueNameLabelData.grabExcessVerticalSpace = true;
		queueNameLabelData.verticalAlignment = GridData.FILL;
		GridData typeLabelData = new GridData();
		typeLabelData.grabExcessVerticalSpace = true;
		typeLabelData.verticalAlignment = GridData.FILL;
		GridData typeValueLabelData = new GridData();
		typeValueLabelData.grabExcessVerticalSpace = true;
		typeValueLabelData.verticalAlignment = GridData.FILL;
		GridData statusLabelData = new GridData();
		statusLabelData.grabExcessVerticalSpace = true;
		statusLabelData.verticalAlignment = GridData.FILL;
		GridData statusValueLabelData = new GridData();
		statusValueLabelData.grabExcessVerticalSpace = true;
		statusValueLabelData.verticalAlignment = GridData.FILL;
		GridData penaltyLabelData = new GridData();
		penaltyLabelData.grabExcessVerticalSpace = true;
		penaltyLabelData.verticalAlignment = GridData.FILL;
		GridData penaltyValueLabelData = new GridData();
		penaltyValueLabelData.grabExcessVerticalSpace = true;
		penaltyValueLabelData.verticalAlignment = GridData.FILL;
		//	Create controls...
		//		-information label...
		queueSection = new Composite(splitter, SWT.BORDER);
		queueSection.setLayout(mainLayout);
		queueSection.setBackgroundMode(SWT.INHERIT_FORCE);
		queueSection.addControlListener(new MemberDetailResizeListener(this));
		//		-icon for information 
		Canvas infoIconCanvas = new Canvas(queueSection, SWT.NONE);
		infoIconCanvas.setLayoutData(iconImageData);
		infoIconCanvas.addPaintListener(new InformationIconPaintListener(this));
		//		-label for infromation
		infoLabel = new Label(queueSection, SWT.NONE);
		infoLabel.setLayoutData(infoLabelData);
		infoLabel.setText(Messages.QueueView_information_label);
		//		-button for information 
		Canvas buttonCanvas = new Canvas(queueSection, SWT.NONE);
		buttonCanvas.setLayoutData(buttonData);
		// One canvas acts as a button: a paint listener draws it, and mouse and hover listeners,
		// each given the canvas, react to the user.
		buttonCanvas.addPaintListener(new MemberDetailButtonPaintListener(this));
		buttonCanvas.addMouseListener(new DetailCanvasMouseAdapter(this, buttonCanvas));
		buttonCanvas.addMouseTrackListener(new MemberDetailHoverTrackAdapter(this, buttonCanvas));
		//		-container for queue information  
		ScrolledComposite queueInfoScrolledComposite = new ScrolledComposite(queueSection, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		queueInfoScrolledComposite.setLayoutData(queueInfoData);
		// Expanding both ways makes queueInfoComposite fill the viewport; the resize adapter is
		// given the scrolled composite itself.
		queueInfoScrolledComposite.setExpandHorizontal(true);
        queueInfoScrolledComposite.setExpandVertical(true);
		queueInfoComposite = new Composite(queueInfoScrolledComposite, SWT.NONE);
		queueInfoComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		queueInfoComposite.setLayout(queueInfoLayout);
        queueInfoScrolledComposite.setContent(queueInfoComposite);
        queueInfoScrolledComposite.addControlListener(
        		new DetailCompositeResizeAdapter(this, queueInfoScrolledComposite));
		//		-name label of the queue
		queueLabel = new Label(queueInfoComposite, SWT.NONE);
		queueLabel.setLayoutData(queueLabelData);
		queueLabel.setText(Messages.QueueView_queue_label + ":");
		//		-value label of the name of the queue
		queueNameLabel = new Label(queueInfoComposite, SWT.NONE);
		queueNameLabel.setLayoutData(queueNameLabelData);
		queueNameLabel.setText("");
		// Each value label gets a bold Font made from the name and height of the first FontData of
		// its current font, so only the style changes.
		FontData qd[] = queueNameLabel.getFont().getFontData();
		Font f = new Font(Display.getDefault(), qd[0].getName(), qd[0].getHeight(), SWT.BOLD);
		queueNameLabel.setFont(f);
		//		-type name label of the queue
		typeLabel = new Label(queueInfoComposite, SWT.NONE);
		typeLabel.setLayoutData(typeLabelData);
		typeLabel.setText(Messages.QueueView_type_column_label + ":");
		//		-type value of value label
		typeValueLabel = new Label(queueInfoComposite, SWT.NONE);
		typeValueLabel.setLayoutData(typeValueLabelData);
		typeValueLabel.setText("");
		qd = typeValueLabel.getFont().getFontData();
		f = new Font(Display.getDefault(), qd[0].getName(), qd[0].getHeight(), SWT.BOLD);
		typeValueLabel.setFont(f);
		//		-status name label of the queue
		statusLabel = new Label(queueInfoComposite, SWT.NONE);
		statusLabel.setLayoutData(statusLabelData);
		statusLabel.setText(Messages.QueueView_agent_status_column_label + ":");
		//		-status value of value label
		statusValueLabel = new Label(queueInfoComposite, SWT.NONE);
		statusValueLabel.setLayoutData(statusValueLabelData);
		statusValueLabel.setText("");
		qd = statusValueLabel.getFont().getFontData();
		f = new Font(Display.getDefault(), qd[0].getName(), qd[0].getHeight(), SWT.BOLD);
		statusValueLabel.setFont(f);
		//		-penalty name label of the queue
		penaltyLabel = new Label(queueInfoComposite, SWT.NONE);
		penaltyLabel.setLayoutData(penaltyLabelData);
		penaltyLabel.setText(Messages.QueueView_penalty_column_label + ":");
		//		-penalty value of value label
		penaltyValueLabel = new Label(queueInfoComposite, SWT.NONE);
		penaltyValueLabel.setLayoutData(penaltyValueLabelData);
		// Starts at "0" to match what refreshMemberInfo shows when there is no member.
		penaltyValueLabel.setText("0");
		qd = penaltyValueLabel.getFont().getFontData();
		f = new Font(Display.getDefault(), qd[0].getName(), qd[0].getHeight(), SWT.BOLD);
		penaltyValueLabel.setFont(f);
		//	Calls section
		// Create the controls
		GridLayout mainCallsLayout = new GridLayout();
		// The table spans all eight columns (callTableData.horizontalSpan), so it sits on its own
		// row under the summary line.
		mainCallsLayout.numColumns = 8;	//Icon, calls label, value, calls taken label, value,
										//last call time label, value, button
		GridData iconData = new GridData();
		iconData.heightHint = 16;
		iconData.widthHint = 16;
		GridData callsLabelData = new GridData();
		GridData callsValueLabelData = new GridData();
		// Only the three value labels grab horizontal space, so spare width is shared among them
		// while the name labels keep their preferred width.
		callsValueLabelData.grabExcessHorizontalSpace = true;
		callsValueLabelData.horizontalAlignment = GridData.FILL;
		GridData callsTakenLabelData = new GridData();
		GridData callsTakenValueLabelData = new GridData();
		callsTakenValueLabelData.grabExcessHorizontalSpace = true;
		callsTakenValueLabelData.horizontalAlignment = GridData.FILL;
		GridData lastCallLabelData = new GridData();
		GridData lastCallValueLabelData = new GridData();
		lastCallValueLabelData.grabExcessHorizontalSpace = true;
		lastCallValueLabelData.horizontalAlignment = GridData.FILL;
		GridData rotatingButtonData = new GridData();
		rotatingButtonData.heightHint = 20;
		rotatingButtonData.widthHint = 20;
		GridData callTableData = new GridData();
		callTableData.horizontalSpan = 8;
		callTableData.grabExcessHorizontalSpace = true;
		callTableData.grabExcessVerticalSpace = true;
		callTableData.horizontalAlignment = GridData.FILL;
		callTableData.verticalAlignment = GridData.FILL;
		//		-composite container for all elements within the section
		callsComposite = new Composite(splitter, SWT.BORDER);
		callsComposite.setLayout(mainCallsLayout);
		callsComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		callsComposite.addControlListener(new DetailBackgroundResizeAdapter(this));
		//		-icon for the calls table
		Canvas queueIconCanvas = new Canvas(callsComposite, SWT.NONE);
		queueIconCanvas.setLayoutData(iconData);
		queueIconCanvas.addPaintListener(new CallButtonPainter(this));
		//		-label for calls
		callsLabel = new Label(callsComposite, SWT.NONE);
		callsLabel.setLayoutData(callsLabelData);
		callsLabel.setText(Messages.QueueView_calls_column_label);
		//		-value label of the calls 
		callsValueLabel = new Label(callsComposite, SWT.NONE);
		callsValueLabel.setLayoutData(callsValueLabelData);
		callsValueLabel.setText("0");
		qd = callsValueLabel.getFont().getFontData();
		f = new Font(Display.getDefault(), qd[0].getName(), qd[0].getHeight(), SWT.BOLD);
		callsValueLabel.setFont(f);
		//		-call taken label
		callsTakenLabel = new Label(callsComposite, SWT.NONE);
		callsTakenLabel.setLayoutData(callsTakenLabelData);
		callsTakenLabel.setText(Messages.QueueView_calls_taken_column_label + ":");
		//		-value label of the calls taken
		callsTakenValueLabel = new Label(callsComposite, SWT.NONE);
		callsTakenValueLabel.setLayoutData(callsTakenValueLabelData);
		// Same format refreshMemberInfo writes: taken/completed (percent).
		callsTakenValueLabel.setText("0/0 (0%)");
		qd = callsTakenValueLabel.getFont().getFontData();
		f = new Font(Display.getDefault(), qd[0].getName(), qd[0].getHeight(), SWT.BOLD);
		callsTakenValueLabel.setFont(f);
		//		-label of the last call time
		lastCallLabel = new Label(callsComposite, SWT.NONE);
		lastCallLabel.setLayoutData(lastCallLabelData);
		lastCallLabel.setText(Messages.QueueView_last_call_time_column_label + ":");
		//		-value of the last call time
		lastCallValueLabel = new Label(callsComposite, SWT.NONE);
		lastCallValueLabel.setLayoutData(lastCallValueLabelData);
		lastCallValueLabel.setText("");
		qd = lastCallValueLabel.getFont().getFontData();
		f = new Font(Display.getDefault(), qd[0].getName(), qd[0].getHeight(), SWT.BOLD);
		lastCallValueLabel.setFont(f);
		//		-button for the calls table
		Canvas buttonsCanvas = new Canvas(callsComposite, SWT.NONE);
		buttonsCanvas.setLayoutData(rotatingButtonData);
		buttonsCanvas.addPaintListener(new ButtonOverlayPainter(this));
		buttonsCanvas.addMouseListener(new ButtonPressListener(this, buttonsCanvas));
		buttonsCanvas.addMouseTrackListener(new ButtonHoverListener(this, buttonsCanvas));
		//		-the calls table
		callsTable = new MemberCallsPanel(callsComposite, 
				profileName, profile, queueId, memberId, preferenceStore);
		callsTable.setLayoutData(callTableData);
		//	Configure view from preferences...
		//		-configure the font size
		preferenceStore.setDefault(fontSizeKey, 8);
		applyFontSize(preferenceStore.contains(fontSizeKey) 
				? preferenceStore.getInt(fontSizeKey) : preferenceStore.getDefaultInt(fontSizeKey));
		// The calls section labels take the table's own font size, so labels and rows match from
		// the start.
		applyCallsFontSize(callsTable.getFontSize());
		//	Load the queue
		setQueue(profile.getQueue(queueId));
		updatePartName();
		refreshMemberInfo();
		//	Listen to core modification events
		profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
		//	Refresh rate timer
		refreshTimer = new Timer();
		// First run at once, then every 1000 ms on the Timer's own thread, not the SWT UI thread.
		refreshTimer.schedule(new MemberDetailRefreshTimerTask(this), 0, 1000);
	}

	/**
	 * Sets the queue managed by this view
	 * 
	 * @param queue
	 */
	void setQueue(Queue queue) {
		// The identity check keeps the listener from being added twice to the same queue; a null
		// queue, for example when the profile has no queue with this id, clears the member as
		// well.
		if (this.queue == queue) return;
		//	Remove old listener
		if (this.queue != null) this.queue.removeQueueModificationListener(this);
		this.queue = queue;
		//	Add new listener
		if (this.queue != null) {
			queue.addQueueModificationListener(this);
			//	Set the queue member
			setQueueMember( queue.getMember(memberId));
		}
		else {
			setQueueMember((QueueMember)null);
		}
	}

	/**
	 * Sets the member for this view to manage
	 * 
	 * @param queueMember
	 */
	void setQueueMember(QueueMember queueMember) {
		// Same pattern as setQueue: detach from the old member, attach to the new one, then pass
		// its extension on, or null when there is no member.
		if (this.queueMember == queueMember) return;
		//	Remove old listener
		if (this.queueMember != null) this.queueMember.removeQueueMemberModificationListener(this);
		this.queueMember = queueMember;
		//	Add new listener
		if (this.queueMember != null) {
			queueMember.addQueueMemberModificationListener(this);
			//  Extension
			setExtension(queueMember.getExtension());
		}
		else {
			setExtension((Extension)null);
		}
	}

	/**
	 * Displays information about an agent
	 */
	final void refreshMemberInfo() {
		// Example: 3 calls taken of 8 completed gives 0.375, which the percent format with one
		// fraction digit shows as 37.5% (the form depends on the locale), so the label reads "3/8
		// (37.5%)".
		if (queueMember != null) {
			//			Calculate the percentage of the calls taken to completed calls
			int completedCalls = queueMember.getQueue().getCompletedCallNum();
			int callsTaken = queueMember.getCallsTaken();
			String percent = "0%";
			// With zero completed calls, the division would give NaN or infinity, so the text
			// stays "0%".
			if (completedCalls != 0) {
				NumberFormat pf = NumberFormat.getPercentInstance();
				pf.setMaximumFractionDigits(1);
				Double p = 
					new Double(callsTaken).doubleValue() 
					/ new Double(completedCalls).doubleValue();
				percent = pf.format(p);
			}
			//			Name of the queue
			queueNameLabel.setText(queueMember.getQueue().getName());
			//			Type - static or dynamic
			typeValueLabel.setText(queueMember.isDynamic() 
					? Messages.QueueView_dynamic_label : Messages.QueueView_static_label);
			//			Status information
			String status;
			// Paused takes precedence over the device status; otherwise each listed device state
			// maps to its label, and any other state maps to the unknown label.
			if (queueMember.isPaused()) {
				status = Messages.QueueView_paused_label;
			} else {
				switch (queueMember.getStatus()) {
				case AST_DEVICE_BUSY:
					status = Messages.QueueView_busy_label;
					break;
				case AST_DEVICE_INUSE:
					status = Messages.QueueView_in_use_label;
					break;
				case AST_DEVICE_INVALID:
					status = Messages.QueueView_invalid_label;
					break;
				case AST_DEVICE_NOT_INUSE:
					status = Messages.QueueView_available_label;
					break;
				case AST_DEVICE_UNAVAILABLE:
					status = Messages.QueueView_unavailable_label;
					break;
				default:
					status = Messages.QueueView_unknown_label;
					break;
				}
			}
			statusValueLabel.setText(status);
			//			Agent penalty
			penaltyValueLabel.setText(String.valueOf(queueMember.getPenalty()));
			//			Calls taken/percent
			callsTakenValueLabel.setText(
				callsTaken 
					+ "/" + completedCalls + " (" + percent + ")");
			//			Last call time
			updateLastCallTime();
			//			Number of calls on the extension
			if (extension != null) callsValueLabel.setText(String.valueOf(extension.getCallStack().size()));
		} else {
			//			Name of the queue
			queueNameLabel.setText("");
			//			Type - static or dynamic
			typeValueLabel.setText("");
			//			Status information
			statusValueLabel.setText("");
			//			Agent penalty
			penaltyValueLabel.setText("0");
			//			Calls taken/percent
			callsTakenValueLabel.setText("0/0 (0%)");
			//			Last call time
			lastCallValueLabel.setText("");
			callsValueLabel.setText("0");
		}
		//			Layout composites
		queueInfoComposite.layout();
		callsComposite.layout();
	}
	
	/**
	 * Updates the part name
	 */
	final void updatePartName() {
		// Example: extension name "Front desk", number "201" and profile "Main" give the agent
		// label followed by "Front desk<201> (Main)".
		if (extension != null) {
			setPartName(Messages.
					QueueView_agent_label + " " 
					+ extension.getName() + "<" + extension.getExtension() + ">" 
					+ " (" + profileName + ")");
		} else {
			setPartName(Messages.
					QueueView_agent_label + " " 
					+ memberId + " (" + profileName + ")");
		}
	}

    /**
     * Displays the last time a member received a call
     */
    final void updateLastCallTime() {
    	if (queueMember != null) {
	        Extension e = queueMember.getExtension();
	        long diff = 0;
	        // The last call time is treated as epoch seconds (it is multiplied by 1000 for Date).
	        // With now at 1000090 s and a last call at 1000000 s, diff is 90, so
	        // Utilities.parseTime(90) is appended in parentheses.
	        diff = (new Date().getTime() / 1000) - queueMember.getLastCallTime();
	        String callTime = "";
	        // The elapsed-time suffix is shown only when the extension is not in any of the three
	        // linked states, a last call time exists and diff is positive.
	        if (e != null 
	                && Extension.ExtensionStatus.LOCAL_LINKED != e.getExtensionStatus() 
	                && Extension.ExtensionStatus.OUTSIDE_LINKED != e.getExtensionStatus() 
	                && Extension.ExtensionStatus.QUEUE_LINKED != e.getExtensionStatus() 
	                && queueMember.getLastCallTime() != 0
	                && diff > 0) {
	            callTime = " (" + Utilities.parseTime(diff) + ")";
	        }
	        // A last call time of 0 means no call yet and gives an empty label; otherwise the date
	        // and time are formatted with the default locale.
	        lastCallValueLabel.setText(queueMember.getLastCallTime() == 0 ? "" : 
	            DateFormat.getDateTimeInstance().format(
	                    new Date(queueMember.getLastCallTime() * 1000)) 
	                    + callTime);
    	} else {
    		lastCallValueLabel.setText("");
    	}
    }
	
	/**
	 * Changes the size of the font
	 * 
	 * @param fontSize
	 */
	void applyFontSize(int fontSize) {
		// Stored in the field and the preference store before the fonts change, so the size
		// persists under fontSizeKey; only information section labels change here.
		this.fontSize = fontSize;
		//  Save the font size to preferences
		preferenceStore.setValue(fontSizeKey, fontSize);
		applyLabelFontSize(infoLabel, fontSize);
		applyLabelFontSize(queueLabel, fontSize);
		applyLabelFontSize(queueNameLabel, fontSize);
		applyLabelFontSize(typeLabel, fontSize);
		applyLabelFontSize(typeValueLabel, fontSize);
		applyLabelFontSize(statusLabel, fontSize);
		applyLabelFontSize(statusValueLabel, fontSize);
		applyLabelFontSize(penaltyLabel, fontSize);
		applyLabelFontSize(penaltyValueLabel, fontSize);
		//	Layout composites...
		queueSection.layout();
		queueInfoComposite.layout();
	}

	/**
	 * Applies font size to the calls table
	 * 
	 * @param size
	 */
	final void applyCallsFontSize(int size) {
		// The table gets the size first, then the six calls section labels follow it.
		callsTable.setFontSize(size);
		applyLabelFontSize(callsLabel, size);
		applyLabelFontSize(callsValueLabel, size);
		applyLabelFontSize(callsTakenLabel, size);
		applyLabelFontSize(callsTakenValueLabel, size);
		applyLabelFontSize(lastCallLabel, size);
		applyLabelFontSize(lastCallValueLabel, size);
		callsComposite.layout();
	}
	
	/**
	 * Resets to track a new extension
	 * 
	 * @param extension
	 */
	void setExtension(Extension extension) {
		// clearCallListeners runs before this.extension is replaced, even when the new extension
		// is null, so no call keeps notifying this view after a switch.
		if (this.extension == extension) return;
		//	Remove old listener
		if (this.extension != null) this.extension.removeExtensionModificationListener(this);
		//	Remove old calls
		clearCallListeners();
		this.extension = extension;
		//	Update the table
		callsTable.setExtension(extension);
		//	Hook listener to new extension
		if (extension != null) {
			extension.addExtensionModificationListener(this);
			// 	Register call listeners
			Enumeration e = extension.getLinkedCalls().elements();
			while (e.hasMoreElements()) {
				Call c = (Call)e.nextElement();
				c.addCallModificationListener(this);
				callsById.put(c.getId(), c);
			}
		}
	}
	
	/**
	 * Gracefully removes all listeners on calls
	 */
	private void clearCallListeners() {
        Enumeration e = callsById.elements();
        while (e.hasMoreElements()) {
            Call c = (Call)e.nextElement();
            c.removeCallModificationListener(this);
        }
        // The map is replaced, not cleared, after every call has been detached.
        callsById = new Hashtable();
	}
	
	/**
	 * Sets the focus
	 */
	public void setFocus() {
		// callsTable stays null when createPartControl returned early for a missing profile.
		if (callsTable != null && !callsTable.isDisposed()) callsTable.setFocus();
	}
	
	/**
	 * Disposes of this object
	 */
	public void dispose() {
        // These removals each check for null, so they run before the profile check.
        clearCallListeners();
		if (queue != null) queue.removeQueueModificationListener(this);
		if (lastQueue != null) lastQueue.removeQueueModificationListener(queueListener);
		if (queueMember != null) queueMember.removeQueueMemberModificationListener(this);
		if (extension != null) extension.removeExtensionModificationListener(this);
		// A view whose profile was not found started no timer and registered no listener.
		if (profile == null) return;
		//	Cancel the redraw timer
        refreshTimer.cancel();
		//  Cancel core modification listener
        CoreProxy.getCore().removeCoreModificationListener(this);
		//  Cancel profile modification events
        profile.removeProfileModificationListener(this);
        //	Graphics
        if (iconImage != null) iconImage.dispose();
        // The two images are disposed here, since SWT images hold native resources.
        if (iconImageAlt != null) iconImageAlt.dispose();
	}

	/**
	 * Responds to events on the queue
	 * 
	 * @param event
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		// syncExec runs the event handling on the UI thread, where widgets may be touched, and
		// blocks the calling thread until it finishes.
		Display.getDefault().syncExec(new MemberDetailQueueEventRunnable(this, event));
	}

	/**
	 * Sets the font size of a label as the queue detail view does: the style is kept, and the font
	 * replaced is disposed.
	 * 
	 * @param label
	 * @param size
	 */
	static void applyLabelFontSize(Label label, int size) {
		// Delegates to QueueDetailView so both views resize label fonts the same way.
		QueueDetailView.setLabelFontSize(label, size);
	}

	/**
	 * Shows the font size menu of the information section
	 * 
	 * @param view
	 */
	static void showFontSizeMenu(MemberDetailView view) {
		// A new Shell is made for each popup and handed to Utilities.disposeOnHide together with
		// the menu.
		Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		// A stored size outside the 8–16 even steps, such as 9, leaves no radio item checked.
		for (int size = MIN_FONT_SIZE; size <= MAX_FONT_SIZE; size += 2) {
			MenuItem sizeItem = new MenuItem(menu, SWT.RADIO);
			sizeItem.setText(size + "pt");
			sizeItem.setSelection(view.fontSize == size);
			sizeItem.addListener(SWT.Selection, new InfoFontSizeListener(view, size));
		}
		menu.setVisible(true);
	}

	/**
	 * Shows the settings menu of the calls table
	 * 
	 * @param view
	 */
	static void showCallsTableMenu(MemberDetailView view) {
		Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		//		-visible columns
		MenuItem columnsItem = new MenuItem(menu, SWT.CASCADE);
		columnsItem.setText(Messages.QueueView_columns_label);
		Menu columnsMenu = new Menu(menu);
		columnsItem.setMenu(columnsMenu);
		// columns and columnNames are parallel arrays: index i pairs a column with its label, and
		// each toggle listener gets the whole array and its index.
		CallColumn columns[] = {CallColumn.CALL_STATUS, CallColumn.NAME,
				CallColumn.NUMBER, CallColumn.TALK_TIME, CallColumn.ACTIONS};
		String columnNames[] = {Messages.QueueView_extension_status_column_label,
				Messages.QueueView_caller_id_name_column_label,
				Messages.QueueView_caller_id_number_column_label,
				Messages.QueueView_talk_time_column_label,
				Messages.QueueView_actions_column_label};
		for (int i = 0; i < columns.length; i++) {
			MenuItem columnItem = new MenuItem(columnsMenu, SWT.CHECK);
			columnItem.setText(columnNames[i]);
			columnItem.setSelection(view.callsTable.isColumnVisible(columns[i]));
			columnItem.addSelectionListener(new ColumnToggleListener(view, columns, i));
		}
		new MenuItem(menu, SWT.SEPARATOR);
		//		-font size
		MenuItem fontSizeItem = new MenuItem(menu, SWT.CASCADE);
		fontSizeItem.setText(Messages.QueueView_font_size_label);
		Menu fontSizeMenu = new Menu(menu);
		fontSizeItem.setMenu(fontSizeMenu);
		// Sizes run from the table's lower to its upper limit in steps of 2, with the table's
		// current size checked.
		for (int size = view.callsTable.getFontSizeLowerLimit(); size <= view.callsTable.getFontSizeUpperLimit(); size += 2) {
			MenuItem sizeItem = new MenuItem(fontSizeMenu, SWT.RADIO);
			sizeItem.setText(size + "pt");
			sizeItem.setSelection(view.callsTable.getFontSize() == size);
			sizeItem.addSelectionListener(new CallsFontSizeListener(view, size));
		}
		//		-row height
		MenuItem rowHeightItem = new MenuItem(menu, SWT.CASCADE);
		rowHeightItem.setText(Messages.QueueView_row_height_label);
		Menu rowHeightMenu = new Menu(menu);
		rowHeightItem.setMenu(rowHeightMenu);
		// Row heights run from 10 to 50 px in steps of 5, which gives nine items; a height not on
		// that grid leaves none checked.
		for (int height = 10; height <= 50; height += 5) {
			MenuItem heightItem = new MenuItem(rowHeightMenu, SWT.RADIO);
			heightItem.setText(height + "px");
			heightItem.setSelection(view.callsTable.getRowHeight() == height);
			heightItem.addSelectionListener(new DetailOptionSelectionAdapter(view, height));
		}
		new MenuItem(menu, SWT.SEPARATOR);
		//		-table appearance
		MenuItem showHeaderItem = new MenuItem(menu, SWT.CHECK);
		showHeaderItem.setText(Messages.QueueView_show_header_label);
		showHeaderItem.setSelection(view.callsTable.isHeaderVisible());
		showHeaderItem.addSelectionListener(new ShowHeaderListener(view));
		MenuItem showLinesItem = new MenuItem(menu, SWT.CHECK);
		showLinesItem.setText(Messages.QueueView_show_lines_label);
		showLinesItem.setSelection(view.callsTable.isLinesVisible());
		showLinesItem.addSelectionListener(new ShowLinesListener(view));
		MenuItem alternateItem = new MenuItem(menu, SWT.CHECK);
		alternateItem.setText(Messages.QueueView_alternate_row_background_label);
		alternateItem.setSelection(view.callsTable.isAlternatingRowBackground());
		alternateItem.addSelectionListener(new AlternateRowBackgroundListener(view));
		MenuItem expandItem = new MenuItem(menu, SWT.CHECK);
		expandItem.setText(Messages.QueueView_expand_columns_to_fit_table_label);
		expandItem.setSelection(view.callsTable.isFitColumns());
		expandItem.addSelectionListener(new ExpandColumnsListener(view));
		new MenuItem(menu, SWT.SEPARATOR);
		//		-actions
		MenuItem normalizeItem = new MenuItem(menu, SWT.PUSH);
		normalizeItem.setText(Messages.QueueView_normalize_columns_label);
		normalizeItem.addSelectionListener(new CallsTableNormalizeListener(view));
		MenuItem resetItem = new MenuItem(menu, SWT.PUSH);
		resetItem.setText(Messages.QueueView_reset_to_default_label);
		resetItem.addSelectionListener(new DetailRefreshSelectionAdapter(view));
		menu.setVisible(true);
	}

	/**
	 * Resets the calls table and applies its font size to the calls section labels
	 * 
	 * @param view
	 */
	static void resetCallsTable(MemberDetailView view) {
		// restoreDefaults sets the table's own font size, so only the labels are updated here to
		// match it.
		view.callsTable.restoreDefaults();
		// Each of the six calls section labels takes the table's restored size.
		applyLabelFontSize(view.callsLabel, view.callsTable.getFontSize());
		applyLabelFontSize(view.callsValueLabel, view.callsTable.getFontSize());
		applyLabelFontSize(view.callsTakenLabel, view.callsTable.getFontSize());
		applyLabelFontSize(view.callsTakenValueLabel, view.callsTable.getFontSize());
		applyLabelFontSize(view.lastCallLabel, view.callsTable.getFontSize());
		applyLabelFontSize(view.lastCallValueLabel, view.callsTable.getFontSize());
		// Laid out again so the resized labels fit the row above the table.
		view.callsComposite.layout();
	}
}
