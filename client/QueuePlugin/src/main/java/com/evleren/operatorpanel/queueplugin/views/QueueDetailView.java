/*
 * Shows one queue of one profile as an Eclipse view with a statistics panel, a calls table and a
 * members table, laid out in nested sash forms. createPartControl reads the profile and queue name
 * from the view's secondary id, builds the widgets, restores the saved statistics font size and
 * calls setQueue. setQueue passes the view as the listener to the queue, each member, each
 * member's extension, that extension's top call and its availability. The location-keyed tables
 * record every one of those bindings so the bind methods, setQueue and dispose can detach them
 * again. propertyChange hands each event it receives to a handler run synchronously on the UI
 * thread, and settings menus built on demand route font size, row height and column choices back
 * into the view.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.queueplugin.Activator;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;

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
 * Acts as the single property-change listener for the profile, the core and every queue-side model
 * object it binds, so one propertyChange entry point serves all of them.
 */
public class QueueDetailView extends ViewPart implements IPropertyChangeListener {
	
	private Composite parentComposite = null;
	
	/**
	 * First part of the secondary id. It stays "" when the id has no parts, and it is used in the
	 * part name and the font-size preference key.
	 */
	String profileId = null;
	private Profile profile = null;
	
	/**
	 * Second part of the secondary id, or "" when the id has no separator. The queue is looked up
	 * by this name in the profile.
	 */
	String queueName = null;
	/**
	 * Queue currently shown and listened to. null makes updateStatistics show zero placeholders.
	 */
	Queue queue = null;
	/**
	 * Calls table in the right pane of the inner sash. It owns its own font size, row height and
	 * column settings.
	 */
	QueueCallsPanel queueTable = null;
	/**
	 * Members table in the lower pane of the outer sash. Like the calls table, it keeps its own
	 * display settings.
	 */
	QueueMembersPanel memberTable = null;
	
	private Label statisticsTitleLabel = null;
	private Label completedLabel = null;
	private Label completedValue = null;
	private Label abandonedLabel = null;
	private Label abandonedValue = null;
	private Label serviceLevelLabel = null;
	private Label serviceLevelValue = null;
	
	Label callsLabel = null;
	Label callsValue = null;
	
	Label averageHoldLabel = null;
	Label averageHoldValue = null;
	
	Label membersLabel = null;
	Label membersValue = null;
	
	Label agentsOnCallLabel = null;
	Label agentsOnCallValue = null;
		
	private SashForm outerSash = null;
	private SashForm innerSash = null;
	
	Composite statisticsComposite = null;
	Composite statisticsDetailsComposite = null;
	Composite callsComposite = null;
	Composite membersComposite = null;
	
	/**
	 * Font size of the statistics labels only. The calls and members header labels follow their
	 * tables' sizes instead.
	 */
	int fontSize = 8;
	/**
	 * Bounds of the statistics font menu, which steps by 2 and so offers 8, 10, 12, 14 and 16.
	 */
	static int minFontSize = 8;
	static int maxFontSize = 16;
	
	/**
	 * Bound objects keyed by member location, with at most one entry per location in each table.
	 * The tables exist so listeners can be removed later without walking the model again.
	 */
	Hashtable membersByLocation = null;
	private Hashtable extensionsByLocation = null;
	private Hashtable availabilitiesByLocation = null;
	private Hashtable callsByLocation = null;
	
	boolean queueUpdatePending = false;
	
	boolean statisticsDirty = false;
	boolean callsDirty = false;
	boolean membersDirty = false;
	boolean fontSizeDirty = false;
	boolean layoutDirty = false;
	
	/**
	 * Per-queue preference key, built in createPartControl as
	 * "StatisticsTableFontSize.<profileId>.<queueName>".
	 */
	private String fontSizePreferenceKey = null;
	private IPreferenceStore preferenceStore = null;
	
	/**
	 * Disposed in dispose when non-null, because SWT images hold native resources.
	 */
	Image firstImage = null;
	Image secondImage = null;
	Image thirdImage = null;
		
	/**
	 * Registered on previousQueue, not on queue; clearModelListeners detaches it from previousQueue.
	 */
	QueueDetailPropertyListener queueChangeListener = null;
	Queue previousQueue = null;
	
	/**
	 * The maps are created here so clearModelListeners can iterate them even before any queue has been
	 * set.
	 */
	public QueueDetailView() {
		super();
		membersByLocation = new Hashtable();
		extensionsByLocation = new Hashtable();
		availabilitiesByLocation = new Hashtable();
		callsByLocation = new Hashtable();
		queueChangeListener = new QueueDetailPropertyListener(this);
	}
	
	public void createPartControl(Composite parent) {
		
		parentComposite = parent;
		// The preference store is shared with both tables so their settings persist alongside the
		// statistics font size.
		preferenceStore = Activator.getDefault().getPreferenceStore();
		
		// The secondary id carries both identifiers joined by the literal "#$#", since the regex
		// escapes the dollar sign. For example, "Main#$#Sales" gives profileId "Main" and
		// queueName "Sales".
		String secondaryIdString = getViewSite().getSecondaryId();
		String[] ids = secondaryIdString.split("(#\\$#)");
		
		profileId = ids.length > 0 ? ids[0] : "";
		queueName = ids.length > 1 ? ids[1] : "";
		
		// With the example ids above, the title reads "Sales <queue label> (Main)". updatePartName
		// rebuilds the same string.
		this.setPartName(queueName + " " + Messages.QueueView_queue_label + " (" + profileId + ")");
		
		profile = CoreProxy.getCore().getProfile(profileId);
		
		// Returning here leaves every widget null, so later methods that touch widgets rely on the
		// profile having been found. dispose checks profile for null for the same reason.
		if (profile == null) {
			PluginLogger.error("Could not find associated profile");
			return;
		}
		
		FillLayout parentFillLayout = new FillLayout();
		parent.setLayout(parentFillLayout);
		
		// Makes the statistics font size a separate preference for each profile and queue pair.
		// For example, profile Main and queue Sales give "StatisticsTableFontSize.Main.Sales".
		fontSizePreferenceKey = "StatisticsTableFontSize." + profileId + "." + queueName;
		
		// The vertical outer sash holds the inner horizontal sash (statistics left, calls right)
		// on top and the members composite below. Children are assigned to panes in creation
		// order.
		outerSash = new SashForm(parentComposite, SWT.VERTICAL | SWT.SMOOTH);
		
		innerSash = new SashForm(outerSash, SWT.HORIZONTAL | SWT.SMOOTH);
		
		//Statistics Composite
		statisticsComposite = new Composite(innerSash, SWT.BORDER);
		
		GridLayout statisticsGridLayout = new GridLayout();
		// Three columns hold the header row of chart icon, title and settings button. The scrolled
		// details area below spans all three.
		statisticsGridLayout.numColumns = 3;
		statisticsComposite.setLayout(statisticsGridLayout);
		// INHERIT_FORCE makes every descendant, labels included, draw with this composite's
		// background.
		statisticsComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		
		// The resize listener receives the view itself, so it can reach the composites and image
		// fields through it.
		statisticsComposite.addControlListener(new HeaderBackgroundResizeListener(this));
		
		//Statistics Icon
		GridData statisticsIconGridData = new GridData();
		statisticsIconGridData.heightHint = 16;
		statisticsIconGridData.widthHint = 16;
	
		Canvas statisticsIconCanvas = new Canvas(statisticsComposite, SWT.NONE);
		statisticsIconCanvas.setLayoutData(statisticsIconGridData);
		// A 16x16 canvas painted by a listener rather than an image label. The paint listener gets
		// the view so it can read its state.
		statisticsIconCanvas.addPaintListener(new PieChartPaintListener(this));
		
		//Statistics Title Label
		statisticsTitleLabel = new Label(statisticsComposite, SWT.NONE);
		
		GridData statisticsTitleGridData = new GridData();
		statisticsTitleGridData.grabExcessHorizontalSpace = true;
		statisticsTitleGridData.horizontalAlignment = SWT.FILL;
		statisticsTitleLabel.setLayoutData(statisticsTitleGridData);
		statisticsTitleLabel.setText(Messages.QueueView_statistics_label);
		
		//Statistics Table Settings Icon
		GridData statisticsSettingsIconGridData = new GridData();
		statisticsSettingsIconGridData.heightHint = 20;
		statisticsSettingsIconGridData.widthHint = 20;
		
		Canvas statisticsQueueSettingsIconCanvas = new Canvas(statisticsComposite, SWT.NONE);
		statisticsQueueSettingsIconCanvas.setLayoutData(statisticsSettingsIconGridData);
		// The settings canvas gets separate paint, press and hover handlers that share the view
		// and the canvas, and the press opens the statistics menu.
		statisticsQueueSettingsIconCanvas.addPaintListener(new ButtonPaintListener(this));
		
		statisticsQueueSettingsIconCanvas.addMouseListener(new PressSettingsMouseAdapter(this, statisticsQueueSettingsIconCanvas));
		
		statisticsQueueSettingsIconCanvas.addMouseTrackListener(new SecondaryHoverTracker(this, statisticsQueueSettingsIconCanvas));
		
		//Statistics Details Composite
		ScrolledComposite statisticsDetailsScrolledComposite = new ScrolledComposite(statisticsComposite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		
		GridData statisticsDetailsScrolledCompositeGridData = new GridData();
		statisticsDetailsScrolledCompositeGridData.horizontalSpan = 3;
		statisticsDetailsScrolledCompositeGridData.grabExcessHorizontalSpace = true;
		statisticsDetailsScrolledCompositeGridData.grabExcessVerticalSpace = true;
		statisticsDetailsScrolledCompositeGridData.horizontalAlignment = SWT.FILL;
		statisticsDetailsScrolledCompositeGridData.verticalAlignment = SWT.FILL;
		statisticsDetailsScrolledComposite.setLayoutData(statisticsDetailsScrolledCompositeGridData);
		// Expanding in both directions makes the content fill the viewport. Scrollbars then appear
		// only below the content's minimum size, which the control listener on the scrolled
		// composite manages.
		statisticsDetailsScrolledComposite.setExpandHorizontal(true);
	    statisticsDetailsScrolledComposite.setExpandVertical(true);
	    
		statisticsDetailsComposite = new Composite(statisticsDetailsScrolledComposite, SWT.NONE);
		statisticsDetailsComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		
		GridLayout statisticsDetailsGridLayout = new GridLayout();
		// Two columns pair each caption label with its value label, one statistic per row.
		statisticsDetailsGridLayout.numColumns = 2;
		statisticsDetailsComposite.setLayout(statisticsDetailsGridLayout);
		
		statisticsDetailsScrolledComposite.setContent(statisticsDetailsComposite);
		
		statisticsDetailsScrolledComposite.addControlListener(new ScrollMinSizeAdapter(this, statisticsDetailsScrolledComposite));
		
		//Completed Calls Label
		completedLabel = new Label(statisticsDetailsComposite, SWT.NONE);
		
		GridData completedLabelGridData = new GridData();
		completedLabelGridData.grabExcessVerticalSpace = true;
		completedLabelGridData.verticalAlignment = SWT.FILL;
		completedLabel.setLayoutData(completedLabelGridData);
		completedLabel.setText(Messages.QueueView_completed_column_label + ":");
		
		//Completed Calls Value
		completedValue = new Label(statisticsDetailsComposite, SWT.NONE);
		
		GridData completedValueGridData = new GridData();
		completedValueGridData.grabExcessVerticalSpace = true;
		completedValueGridData.verticalAlignment = SWT.FILL;
		completedValue.setLayoutData(completedValueGridData);
		// A placeholder shown until updateStatistics writes the real count and percentage.
		completedValue.setText("0 (0%)");
		
		// A bold copy of the label's current font, built from its first FontData entry.
		// setLabelFontSize later keeps this style and changes only the height.
		FontData completedValueFont = completedValue.getFont().getFontData()[0];
		completedValue.setFont(new Font(Display.getDefault(), completedValueFont.getName(), completedValueFont.getHeight(), SWT.BOLD));
		
		//Abandoned Calls Label
		abandonedLabel = new Label(statisticsDetailsComposite, SWT.NONE);
		
		GridData abandonedLabelGridData = new GridData();
		abandonedLabelGridData.grabExcessVerticalSpace = true;
		abandonedLabelGridData.verticalAlignment = SWT.FILL;
		abandonedLabel.setLayoutData(abandonedLabelGridData);
		abandonedLabel.setText(Messages.QueueView_abandoned_column_label + ":");
		
		//Abandoned Calls Value
		abandonedValue = new Label(statisticsDetailsComposite, SWT.NONE);
		
		GridData abandonedValueGridData = new GridData();
		abandonedValueGridData.grabExcessVerticalSpace = true;
		abandonedValueGridData.verticalAlignment = SWT.FILL;
		abandonedValue.setLayoutData(abandonedValueGridData);
		abandonedValue.setText("0 (0%)");
		
		FontData abandonedValueFont = abandonedValue.getFont().getFontData()[0];
		abandonedValue.setFont(new Font(Display.getDefault(), abandonedValueFont.getName(), abandonedValueFont.getHeight(), SWT.BOLD));
		
		//Service Level Label
		serviceLevelLabel = new Label(statisticsDetailsComposite, SWT.NONE);
		
		GridData serviceLevelLabelGridData = new GridData();
		serviceLevelLabelGridData.grabExcessVerticalSpace = true;
		serviceLevelLabelGridData.verticalAlignment = SWT.FILL;
		serviceLevelLabel.setLayoutData(serviceLevelLabelGridData);
		serviceLevelLabel.setText(Messages.QueueView_service_level_column_label + ":");
		
		//Service Level Value
		serviceLevelValue = new Label(statisticsDetailsComposite, SWT.NONE);
		
		GridData serviceLevelValueGridData = new GridData();
		serviceLevelValueGridData.grabExcessVerticalSpace = true;
		serviceLevelValueGridData.verticalAlignment = SWT.FILL;
		serviceLevelValue.setLayoutData(serviceLevelValueGridData);
		serviceLevelValue.setText("0 (0%)");
		
		FontData serviceLevelValueFont = serviceLevelValue.getFont().getFontData()[0];
		serviceLevelValue.setFont(new Font(Display.getDefault(), serviceLevelValueFont.getName(), serviceLevelValueFont.getHeight(), SWT.BOLD));
		
		//Spare
		GridData spareGridData7 = new GridData();
		spareGridData7.grabExcessVerticalSpace = true;
		spareGridData7.verticalAlignment = SWT.FILL;
		
		//Spare
		GridData spareGridData8 = new GridData();
		spareGridData8.grabExcessVerticalSpace = true;
		spareGridData8.verticalAlignment = SWT.FILL;
		
		//Calls Composite
		callsComposite = new Composite(innerSash, SWT.BORDER);
		
		GridLayout callsGridLayout = new GridLayout();
		// Six columns hold icon, title, call count, average hold caption, average hold value and
		// settings button. The table below spans all six.
		callsGridLayout.numColumns = 6;
		callsComposite.setLayout(callsGridLayout);
		// INHERIT_DEFAULT passes the background only to children that have not set their own,
		// unlike the forced inheritance in the statistics panel.
		callsComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		callsComposite.addControlListener(new SecondaryBackgroundResizer(this));
		
		//Call Icon
		GridData callIconGridData = new GridData();
		callIconGridData.heightHint = 16;
		callIconGridData.widthHint = 16;
		
		Canvas callIconCanvas = new Canvas(callsComposite, SWT.NONE);
		callIconCanvas.setLayoutData(callIconGridData);
		callIconCanvas.addPaintListener(new CallIconPainter(this));
		
		//Calls Title Label
		callsLabel = new Label(callsComposite, SWT.NONE);
		
		GridData callsLabelGridData = new GridData();
		callsLabel.setLayoutData(callsLabelGridData);
		callsLabel.setText(Messages.QueueView_calls_column_label);
		
		//Calls Value
		callsValue = new Label(callsComposite, SWT.NONE);
		
		GridData callsValueGridData = new GridData();
		callsValueGridData.grabExcessHorizontalSpace = true;
		callsValueGridData.horizontalAlignment = SWT.FILL;
		callsValue.setLayoutData(callsValueGridData);
		// The format is "current/max (percent)". updateStatistics shows "*" instead of the max
		// when the queue has no limit.
		callsValue.setText("0/0 (0%)");
		
		FontData callsValueFont = callsValue.getFont().getFontData()[0];
		callsValue.setFont(new Font(Display.getDefault(), callsValueFont.getName(), callsValueFont.getHeight(), SWT.BOLD));
		
		//Average Hold Label
		averageHoldLabel = new Label(callsComposite, SWT.NONE);
		
		GridData averageHoldLabelGridData = new GridData();
		averageHoldLabel.setLayoutData(averageHoldLabelGridData);
		averageHoldLabel.setText(Messages.QueueView_average_hold_time_column_label + ":");
		
		//Average Hold Value
		averageHoldValue = new Label(callsComposite, SWT.NONE);
		
		GridData averageHoldValueGridData = new GridData();
		averageHoldValueGridData.grabExcessHorizontalSpace = true;
		averageHoldValueGridData.horizontalAlignment = SWT.FILL;
		averageHoldValue.setLayoutData(averageHoldValueGridData);
		averageHoldValue.setText("00:00:00");
		
		FontData averageHoldValueFont = averageHoldValue.getFont().getFontData()[0];
		averageHoldValue.setFont(new Font(Display.getDefault(), averageHoldValueFont.getName(), averageHoldValueFont.getHeight(), SWT.BOLD));
		
		//Calls Table Settings Icon
		GridData callsSettingsIconGridData = new GridData();
		callsSettingsIconGridData.heightHint = 20;
		callsSettingsIconGridData.widthHint = 20;
		
		Canvas callsQueueSettingsIconCanvas = new Canvas(callsComposite, SWT.NONE);
		callsQueueSettingsIconCanvas.setLayoutData(callsSettingsIconGridData);
		callsQueueSettingsIconCanvas.addPaintListener(new TableSettingsPainter(this));
		
		callsQueueSettingsIconCanvas.addMouseListener(new PressButtonMouseAdapter(this, callsQueueSettingsIconCanvas));
		
		callsQueueSettingsIconCanvas.addMouseTrackListener(new HoverTrackAdapter(this, callsQueueSettingsIconCanvas));
		
		// The calls table is created inside callsComposite and gets the profile, the queue name
		// and the shared preference store so it can load and save its own settings.
		queueTable = new QueueCallsPanel(callsComposite, profileId, profile, queueName, preferenceStore);
		GridData queueTableGridData = new GridData();
		// Spanning six columns places the table on its own row under the header controls.
		queueTableGridData.horizontalSpan = 6;
		queueTableGridData.grabExcessHorizontalSpace = true;
		queueTableGridData.grabExcessVerticalSpace = true;
		queueTableGridData.horizontalAlignment = SWT.FILL;
		queueTableGridData.verticalAlignment = SWT.FILL;
		queueTable.setLayoutData(queueTableGridData);
		
		//Members Composite
		membersComposite = new Composite(outerSash, SWT.BORDER);
		
		GridLayout membersGridLayout = new GridLayout();
		membersGridLayout.numColumns = 6;
		membersComposite.setLayout(membersGridLayout);
		membersComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		membersComposite.addControlListener(new MembersBackgroundResizer(this));
		
		//Member Icon
		GridData memberIconGridData = new GridData();
		memberIconGridData.heightHint = 16;
		memberIconGridData.widthHint = 16;
		
		Canvas memberIconCanvas = new Canvas(membersComposite, SWT.NONE);
		memberIconCanvas.setLayoutData(memberIconGridData);
		memberIconCanvas.addPaintListener(new AgentStatusPaintListener(this));
		
		//Members Title Label
		membersLabel = new Label(membersComposite, SWT.NONE);
		
		GridData membersLabelGridData = new GridData();
		membersLabel.setLayoutData(membersLabelGridData);
		membersLabel.setText(Messages.QueueView_members_column_label);
		
		//Members Value
		membersValue = new Label(membersComposite, SWT.NONE);
		
		GridData membersValueGridData = new GridData();
		membersValueGridData.grabExcessHorizontalSpace = true;
		membersValueGridData.horizontalAlignment = SWT.FILL;
		membersValue.setLayoutData(membersValueGridData);
		membersValue.setText("0/0 (0%)");
		
		FontData membersValueFont = membersValue.getFont().getFontData()[0];
		membersValue.setFont(new Font(Display.getDefault(), membersValueFont.getName(), membersValueFont.getHeight(), SWT.BOLD));
		
		//Agents on Call Label
		agentsOnCallLabel = new Label(membersComposite, SWT.NONE);
		
		GridData agentsOnCallLabelGridData = new GridData();
		agentsOnCallLabel.setLayoutData(agentsOnCallLabelGridData);
		agentsOnCallLabel.setText(Messages.QueueView_agents_on_call_column_label + ":");
		
		//Agents on Call Value
		agentsOnCallValue = new Label(membersComposite, SWT.NONE);
		
		GridData agentsOnCallValueGridData = new GridData();
		agentsOnCallValueGridData.grabExcessHorizontalSpace = true;
		agentsOnCallValueGridData.horizontalAlignment = SWT.FILL;
		agentsOnCallValue.setLayoutData(agentsOnCallValueGridData);
		agentsOnCallValue.setText("0/0 (0%)");
		
		FontData agentsOnCallValueFont = agentsOnCallValue.getFont().getFontData()[0];
		agentsOnCallValue.setFont(new Font(Display.getDefault(), agentsOnCallValueFont.getName(), agentsOnCallValueFont.getHeight(), SWT.BOLD));
		
		//Members Table Settings Icon
		GridData membersSettingsIconGridData = new GridData();
		membersSettingsIconGridData.heightHint = 20;
		membersSettingsIconGridData.widthHint = 20;
		
		Canvas memberQueueSettingsIconCanvas = new Canvas(membersComposite, SWT.NONE);
		memberQueueSettingsIconCanvas.setLayoutData(membersSettingsIconGridData);
		memberQueueSettingsIconCanvas.addPaintListener(new SettingsButtonPaintListener(this));
		
		memberQueueSettingsIconCanvas.addMouseListener(new OverlayMouseAdapter(this, memberQueueSettingsIconCanvas));
		
		memberQueueSettingsIconCanvas.addMouseTrackListener(new OverlayHoverAdapter(this, memberQueueSettingsIconCanvas));
		
		// Unlike the calls table, the members table also receives the view site.
		memberTable = new QueueMembersPanel(membersComposite, getSite(), profileId, profile, queueName, preferenceStore);
		GridData memberTableGridData = new GridData();
		memberTableGridData.horizontalSpan = 6;
		memberTableGridData.grabExcessHorizontalSpace = true;
		memberTableGridData.grabExcessVerticalSpace = true;
		memberTableGridData.horizontalAlignment = SWT.FILL;
		memberTableGridData.verticalAlignment = SWT.FILL;
		memberTable.setLayoutData(memberTableGridData);

		// Registering 8 as the default means getInt falls back to 8 when no size has been stored
		// for this queue.
		preferenceStore.setDefault(fontSizePreferenceKey, 8);
		// setFontSize also writes the value back to the store and resizes the statistics labels.
		// This runs after those labels exist.
		setFontSize(preferenceStore.contains(fontSizePreferenceKey) ?
				preferenceStore.getInt(fontSizePreferenceKey) :
					preferenceStore.getDefaultInt(fontSizePreferenceKey));
		
		// Each section's header labels take the font size the table loaded for itself, so header
		// and table start in step.
		applyCallsFontSize(queueTable.getFontSize());
		applyMembersFontSize(memberTable.getFontSize());
		
		// profile.getQueue may return null when the profile has no such queue. setQueue and
		// updateStatistics handle null.
		setQueue(profile.getQueue(queueName));
		
		// The profile and core listeners are added last, after the widgets and the queue binding
		// exist.
		profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
	}
	
	/**
	 * Order matters: clearModelListeners reads the old queue field to detach from it, so it must run
	 * before queue is replaced. Members are then bound before the queue listener is added, and the
	 * tables get the same queue instance.
	 */
	void setQueue(Queue newQueue) {
		clearModelListeners();

		queue = newQueue;	
		
		if (queue != null) {
			// Binds each current member, together with its extension, call and availability,
			// before the queue listener is added.
			Enumeration membersEnum = queue.getMembers().elements();
			while (membersEnum.hasMoreElements()) {
				addMember((QueueMember)membersEnum.nextElement());
			}
			queue.addQueueModificationListener(this);
		}
		
		updateStatistics();
		// Both tables are handed the same queue, including null, so they stay consistent with the
		// statistics shown here.
		queueTable.setQueue(queue);
		memberTable.setQueue(queue);
	}
	
	/**
	 * Recomputes all seven value labels from the current queue, or resets them to zero
	 * placeholders when there is none. It then re-lays out the three composites so the changed
	 * text widths take effect.
	 */
	final void updateStatistics() {
		if (queue != null) {
			// The percent format multiplies by 100 and keeps at most one decimal. For example, 2/3
			// formats as 66.7%.
			NumberFormat percentFormat = NumberFormat.getPercentInstance();
			percentFormat.setMaximumFractionDigits(1);
			
			// The service-level performance is already a percentage, so dividing by 100 undoes the
			// formatter's scaling. For example, 87.5 becomes 0.875 and shows as 87.5%.
			String serviceLevelPercent = percentFormat.format(queue.getServiceLevelPerf()/100.0);
			
			int completedCalls = queue.getCompletedCallNum();
			int abandonedCalls = queue.getAbandonedCallNum();
			
			String completedCallsPercent = "0%";
			String abandonedCallsPercent = "0%";
			
			// The guard avoids dividing zero by zero when no calls have finished. For example, 30
			// completed and 10 abandoned give 75% and 25%.
			if (completedCalls + abandonedCalls != 0) {
				completedCallsPercent = percentFormat.format(new Double(completedCalls).doubleValue()/new Double(completedCalls + abandonedCalls).doubleValue());
				abandonedCallsPercent = percentFormat.format(new Double(abandonedCalls).doubleValue()/new Double(completedCalls + abandonedCalls).doubleValue());
			}
			
			int callNum = queue.getChannels().size();
			int maxNum = queue.getMax(); // 0 means unlimited
			String callNumPercent = "0%";
			// With no limit there is no ratio, so the percentage stays "0%" and the label shows
			// "*" instead.
			if (maxNum != 0) {
				callNumPercent = percentFormat.format(new Double(callNum).doubleValue()/new Double(maxNum).doubleValue());
			}
			
			int membersNum = queue.getLoggedInMemberNumber();
			int totalMembersNum = queue.getMembers().size();
			String membersNumPercent = "0%";
			// The ratio is logged-in members over all members. For example, 4 of 6 gives "4/6
			// (66.7%)", and an empty member list shows 0%.
			if (totalMembersNum != 0) {
				membersNumPercent = percentFormat.format(new Double(membersNum).doubleValue()/new Double(totalMembersNum).doubleValue());
			}
			
			int agentsOnCallNum = queue.getNumberOfMembersOnCall();
			// Agents on call are measured against logged-in members, not all members. For example,
			// 2 on call with 4 logged in shows "2/4 (50%)".
			int totalAgentsNum = membersNum;
			String agentsOnCallNumPercent = "0%";
			if (totalAgentsNum != 0) {
				agentsOnCallNumPercent = percentFormat.format(new Double(agentsOnCallNum).doubleValue()/new Double(totalAgentsNum).doubleValue());
			}
			
			completedValue.setText(completedCalls + " (" + completedCallsPercent + ")");
			abandonedValue.setText(abandonedCalls + " (" + abandonedCallsPercent + ")");
			serviceLevelValue.setText(queue.getServiceLevel()+ " (" + serviceLevelPercent + ")");
			
			callsValue.setText(callNum + "/" + ((maxNum != 0) ? maxNum + " (" + callNumPercent + ")" : "*"));
			// The average hold time is boxed as a Long and formatted by Utilities.parseTime. The
			// null-queue branch uses "00:00:00" as its placeholder.
			averageHoldValue.setText(Utilities.parseTime(Long.valueOf(queue.getAverageHoldTime())));
			
			membersValue.setText(membersNum + "/" + totalMembersNum + " (" + membersNumPercent + ")");
			agentsOnCallValue.setText(agentsOnCallNum + "/" + totalAgentsNum + " (" + agentsOnCallNumPercent + ")");
		}
		else {
			completedValue.setText("0 (0%)");
			abandonedValue.setText("0 (0%)");
			serviceLevelValue.setText("0 (0%)");
			callsValue.setText("0/0 (0%)");
			membersValue.setText("0/0 (0%)");
			averageHoldValue.setText("00:00:00");
			agentsOnCallValue.setText("0/0 (0%)");
		}
		
		// The value texts change width, so each composite must lay out again or the new text may
		// be clipped.
		statisticsDetailsComposite.layout();
		callsComposite.layout();
		membersComposite.layout();
	}
	
	/**
	 * Registers the view on the member and records the member under its location. It then binds
	 * the member's extension, which in turn binds that extension's top call and availability.
	 */
	void addMember(QueueMember member) {
		member.addQueueMemberModificationListener(this);
		membersByLocation.put(member.getLocation(), member);
		bindExtension(member.getLocation(), member.getExtension());
	}
	
	/**
	 * Replaces whatever extension is bound at a location. Unbinding an extension also unbinds that
	 * location's call and availability, so passing null removes all three.
	 */
	void bindExtension(String location, Extension extension) {
		Extension currentExtension = (Extension)(extensionsByLocation.get(location));
		// The old extension's dependent call and availability are dropped here, before the new
		// extension rebinds its own.
		if (currentExtension != null) {
			extensionsByLocation.remove(location);
			currentExtension.removeExtensionModificationListener(this);
			bindCall(location, null);
			bindAvailability(location, null);
		}
		// Only the call at index 0 of the call stack is tracked per location. An empty stack
		// leaves no call bound.
		if (extension != null) {
			extensionsByLocation.put(location, extension);
			extension.addExtensionModificationListener(this);
			if (!extension.getCallStack().isEmpty()) {
				bindCall(location, extension.getCallStack().get(0));
			}
			bindAvailability(location, extension.getUserAvailabilityStatus());
		}
	}
	
	/**
	 * Keeps at most one call listener per location. Any previous call is unregistered first, and
	 * passing null only unbinds.
	 */
	void bindCall(String location, Call call) {
		Call currentCall = (Call)(callsByLocation.get(location));
		if (currentCall != null) {
			callsByLocation.remove(location);
			currentCall.removeCallModificationListener(this);
		}
		if (call != null) {
			callsByLocation.put(location, call);
			call.addCallModificationListener(this);
		}
	}
	
	/**
	 * Works the same way as bindCall, but for the availability status at a location. Passing null
	 * only unbinds.
	 */
	void bindAvailability(String location, UserAvailabilityStatus availability) {
		UserAvailabilityStatus currentAvailability = (UserAvailabilityStatus)(availabilitiesByLocation.get(location));
		if (currentAvailability!= null) {
			availabilitiesByLocation.remove(location);
			currentAvailability.removeUserAvailabilityStatusModificationListener(this);
		}
		if (availability != null) {
			availabilitiesByLocation.put(location, availability);
			availability.addUserAvailabilityStatusModificationListener(this);
		}
	}
	
	/**
	 * Unregisters the view from the queue and from every bound member, call, availability and
	 * extension. It also unregisters the change listener from previousQueue, then starts each
	 * location table empty.
	 */
	private void clearModelListeners() {
		if (queue != null) {
			queue.removeQueueModificationListener(this);
		}
		if (previousQueue != null) {
			previousQueue.removeQueueModificationListener(queueChangeListener);
		}
		// The tables are walked rather than the queue's member list, so the objects detached are
		// exactly the ones that were bound, even if the queue's members have changed since.
		Enumeration enumeration = membersByLocation.elements();
		while (enumeration.hasMoreElements()) {
			((QueueMember)(enumeration.nextElement())).removeQueueMemberModificationListener(this);
		}
		enumeration = callsByLocation.elements();
		while (enumeration.hasMoreElements()) {
			((Call)(enumeration.nextElement())).removeCallModificationListener(this);
		}
		enumeration = availabilitiesByLocation.elements();
		while (enumeration.hasMoreElements()) {
			((UserAvailabilityStatus)(enumeration.nextElement())).removeUserAvailabilityStatusModificationListener(this);
		}
		enumeration = extensionsByLocation.elements();
		while (enumeration.hasMoreElements()) {
			((Extension)(enumeration.nextElement())).removeExtensionModificationListener(this);
		}
		// New tables replace the old ones, so no entry from the previous queue remains for later
		// bind calls to find and unbind twice.
		membersByLocation = new Hashtable();
		callsByLocation = new Hashtable();
		availabilitiesByLocation = new Hashtable();
		extensionsByLocation = new Hashtable();
	}
	
	/**
	 * Applies only to the statistics panel and persists the value under the per-queue key each
	 * time, including during startup.
	 */
	void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		preferenceStore.setValue(fontSizePreferenceKey, fontSize);
		setLabelFontSize(statisticsTitleLabel, fontSize);
		setLabelFontSize(completedLabel, fontSize);
		setLabelFontSize(completedValue, fontSize);
		setLabelFontSize(abandonedLabel, fontSize);
		setLabelFontSize(abandonedValue, fontSize);
		setLabelFontSize(serviceLevelLabel, fontSize);
		setLabelFontSize(serviceLevelValue, fontSize);
		statisticsComposite.layout();
		statisticsDetailsComposite.layout();
	}
	
	/**
	 * Keeps the calls table and its four header labels at the same size. The table is sized first,
	 * then the labels, then the composite is laid out.
	 */
	final void applyCallsFontSize(int fontSize) {
		queueTable.setFontSize(fontSize);
		setLabelFontSize(callsLabel, fontSize);
		setLabelFontSize(callsValue, fontSize);
		setLabelFontSize(averageHoldLabel, fontSize);
		setLabelFontSize(averageHoldValue, fontSize);
		callsComposite.layout();
	}
	
	/**
	 * Does the same for the members table and its header labels.
	 */
	final void applyMembersFontSize(int fontSize) {
		memberTable.setFontSize(fontSize);
		setLabelFontSize(membersLabel, fontSize);
		setLabelFontSize(membersValue, fontSize);
		setLabelFontSize(agentsOnCallLabel, fontSize);
		setLabelFontSize(agentsOnCallValue, fontSize);
		membersComposite.layout();
	}
	
	/**
	 * Keeps the font name and style, so bold value labels stay bold; only the height changes. The
	 * first FontData entry is used as the base. The font replaced is disposed unless it is the
	 * shared system font that a label has before any font is set.
	 */
	static void setLabelFontSize(Label toBeFormatted, int fontSize) {
		Font oldFont = toBeFormatted.getFont();
		FontData fontData = oldFont.getFontData()[0];
		toBeFormatted.setFont(new Font(Display.getDefault(), fontData.getName(), fontSize, fontData.getStyle()));
		if (oldFont != Display.getDefault().getSystemFont()) {
			oldFont.dispose();
		}
	}

	@Override
	public void setFocus() {
		// The calls table gets focus when it exists and has not been disposed. This also covers
		// the early return in createPartControl, which leaves the table null.
		if (queueTable != null && !queueTable.isDisposed()) {
			queueTable.setFocus();
		}
	}
	
	/**
	 * Detaches from the core and the profile, then from the queue-side model through
	 * clearModelListeners, and releases any images that were created.
	 */
	public void dispose() {
		CoreProxy.getCore().removeCoreModificationListener(this);
		// profile is null when createPartControl returned early, and in that case no profile
		// listener was added.
		if (profile != null) {
			profile.removeProfileModificationListener(this);
		}
		clearModelListeners();
		if (firstImage != null) {
			firstImage.dispose();
		}
		if (secondImage != null) {
			secondImage.dispose();
		}
		if (thirdImage != null) {
			thirdImage.dispose();
		}
	}
	
	public void propertyChange(final PropertyChangeEvent event) {
		// syncExec blocks the calling thread until the handler has run on the UI thread, so widget
		// updates happen on the display thread and in event order.
		Display.getDefault().syncExec(new QueueDetailEventHandler(this, event));
	}
	
	/**
	 * Rebuilds the same title format as createPartControl from the current profileId and
	 * queueName.
	 */
	void updatePartName() {
		setPartName(queueName + " " + Messages.QueueView_queue_label + " (" + profileId + ")");
	}
	
	/**
	 * Unbinding the extension first also drops the location's call and availability. A location
	 * with no member entry is only unbound.
	 */
	void removeMember(String location) {
		bindExtension(location, null);
		QueueMember member = (QueueMember)(membersByLocation.get(location));
		if (member != null) {
			member.removeQueueMemberModificationListener(this);
			membersByLocation.remove(location);
		}
	}
	
	/**
	 * Scans the queue's live member list, not membersByLocation, and matches by identity. It
	 * returns the first match, or null when there is no queue or no match.
	 */
	QueueMember findMemberByExtension(Extension extension) {
		if (queue != null) {
			Enumeration membersEnum = queue.getMembers().elements();
			while (membersEnum.hasMoreElements()) {
				QueueMember member = (QueueMember)membersEnum.nextElement();
				if (member.getExtension() == extension) {
					return member;
				}
			}
			return null;
		}
		return null;
	}
	
	// Finds the member whose extension has the given call among its linked calls
	QueueMember findMemberByCall(Call call) {
		if (queue != null) {
			Enumeration membersEnum = queue.getMembers().elements();
			while (membersEnum.hasMoreElements()) {
				QueueMember member = (QueueMember)membersEnum.nextElement();
				Extension extension = member.getExtension();
				if (extension != null) {
					// All linked calls of each member's extension are searched by identity. This
					// is broader than bindCall, which tracks only the top of the call stack.
					Enumeration callsEnum = extension.getLinkedCalls().elements();
					while (callsEnum.hasMoreElements()) {
						if (callsEnum.nextElement() == call) {
							return member;
						}
					}
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Builds a pop-up menu of radio items for the statistics font size. A new parent shell is
	 * created each time and handed to Utilities.disposeOnHide along with the menu.
	 */
	void showStatisticsSettingsMenu() {
		Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		for (int size = minFontSize; size <= maxFontSize; size += 2) {
			MenuItem sizeItem = new MenuItem(menu, SWT.RADIO);
			sizeItem.setText(size + "pt");
			// Only an exact match is checked, so a stored odd size such as 9 leaves no item
			// selected.
			sizeItem.setSelection(fontSize == size);
			// Each item's listener captures its own size value. Choosing one goes back through the
			// view with that size.
			sizeItem.addListener(SWT.Selection, new StatisticsFontSizeListener(this, size));
		}
		menu.setVisible(true);
	}
	
	/**
	 * Builds the calls table's settings menu from its current state: visible columns, font size,
	 * row height, header, lines, alternating rows, fit columns, normalize and reset.
	 */
	void showCallsSettingsMenu() {
		Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		
		//Columns
		MenuItem columnsItem = new MenuItem(menu, SWT.CASCADE);
		columnsItem.setText(Messages.QueueView_columns_label);
		Menu columnsMenu = new Menu(menu);
		columnsItem.setMenu(columnsMenu);
		// The columns and columnLabels arrays are paired by index, so they must keep the same
		// order and length. The listener receives the whole array plus the index.
		QueueSortColumn[] columns = {QueueSortColumn.POSITION, QueueSortColumn.NAME, QueueSortColumn.NUMBER, QueueSortColumn.HOLD_TIME};
		String[] columnLabels = {Messages.QueueView_position_column_label, Messages.QueueView_caller_id_name_column_label,
				Messages.QueueView_caller_id_number_column_label, Messages.QueueView_hold_time_column_label};
		for (int i = 0; i < columns.length; i++) {
			MenuItem columnItem = new MenuItem(columnsMenu, SWT.CHECK);
			columnItem.setText(columnLabels[i]);
			columnItem.setSelection(queueTable.isColumnVisible(columns[i]));
			columnItem.addSelectionListener(new CallsColumnSelectionListener(this, columns, i));
		}
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		//Font Size
		MenuItem fontSizeItem = new MenuItem(menu, SWT.CASCADE);
		fontSizeItem.setText(Messages.QueueView_font_size_label);
		Menu fontSizeMenu = new Menu(menu);
		fontSizeItem.setMenu(fontSizeMenu);
		// The font sizes come from the table's own limits in steps of 2, and the item matching the
		// table's current size is checked.
		for (int size = queueTable.getMinFontSize(); size <= queueTable.getMaxFontSize(); size += 2) {
			MenuItem sizeItem = new MenuItem(fontSizeMenu, SWT.RADIO);
			sizeItem.setText(size + "pt");
			sizeItem.setSelection(queueTable.getFontSize() == size);
			sizeItem.addSelectionListener(new CallsFontSizeSelectionListener(this, size));
		}
		
		//Row Height
		MenuItem rowHeightItem = new MenuItem(menu, SWT.CASCADE);
		rowHeightItem.setText(Messages.QueueView_row_height_label);
		Menu rowHeightMenu = new Menu(menu);
		rowHeightItem.setMenu(rowHeightMenu);
		// Row heights run from 10 to 50 pixels in steps of 5, which gives nine radio items. A
		// current height not on that grid leaves none checked.
		for (int height = 10; height <= 50; height += 5) {
			MenuItem heightItem = new MenuItem(rowHeightMenu, SWT.RADIO);
			heightItem.setText(height + "px");
			heightItem.setSelection(queueTable.getRowHeight() == height);
			heightItem.addSelectionListener(new CallsRowHeightSelectionListener(this, height));
		}
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		MenuItem showHeaderItem = new MenuItem(menu, SWT.CHECK);
		showHeaderItem.setText(Messages.QueueView_show_header_label);
		showHeaderItem.setSelection(queueTable.isHeaderVisible());
		showHeaderItem.addSelectionListener(new CallsShowHeaderSelectionListener(this));
		
		MenuItem showLinesItem = new MenuItem(menu, SWT.CHECK);
		showLinesItem.setText(Messages.QueueView_show_lines_label);
		showLinesItem.setSelection(queueTable.isLinesVisible());
		showLinesItem.addSelectionListener(new CallsShowLinesSelectionListener(this));
		
		MenuItem alternateRowItem = new MenuItem(menu, SWT.CHECK);
		alternateRowItem.setText(Messages.QueueView_alternate_row_background_label);
		alternateRowItem.setSelection(queueTable.hasAlternatingRowBackground());
		alternateRowItem.addSelectionListener(new CallsAlternateRowSelectionListener(this));
		
		MenuItem expandColumnsItem = new MenuItem(menu, SWT.CHECK);
		expandColumnsItem.setText(Messages.QueueView_expand_columns_to_fit_table_label);
		expandColumnsItem.setSelection(queueTable.isFitColumns());
		expandColumnsItem.addSelectionListener(new CallsExpandColumnsSelectionListener(this));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		MenuItem normalizeColumnsItem = new MenuItem(menu, SWT.PUSH);
		normalizeColumnsItem.setText(Messages.QueueView_normalize_columns_label);
		normalizeColumnsItem.addSelectionListener(new CallsNormalizeColumnsSelectionListener(this));
		
		MenuItem resetItem = new MenuItem(menu, SWT.PUSH);
		resetItem.setText(Messages.QueueView_reset_to_default_label);
		resetItem.addSelectionListener(new CallsResetSelectionListener(this));
		
		menu.setVisible(true);
	}
	
	/**
	 * Mirrors showCallsSettingsMenu for the members table, using its SortKey columns and its own
	 * getter names.
	 */
	void showMembersSettingsMenu() {
		Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		
		//Columns
		MenuItem columnsItem = new MenuItem(menu, SWT.CASCADE);
		columnsItem.setText(Messages.QueueView_columns_label);
		Menu columnsMenu = new Menu(menu);
		columnsItem.setMenu(columnsMenu);
		// There are sixteen column keys with sixteen labels in the same order. Adding or
		// reordering a key needs the matching change in columnLabels.
		SortKey[] columns = {SortKey.NAME, SortKey.CALL_STATUS, SortKey.EXTENSION,
				SortKey.AGENT_NAME, SortKey.TALKING_TO_NAME, SortKey.TALKING_TO_NUMBER,
				SortKey.TALK_TIME, SortKey.AVAILABILITY, SortKey.AGENT_STATUS,
				SortKey.CALLS_TAKEN, SortKey.LAST_CALL_TIME, SortKey.IDLE_TIME,
				SortKey.PENALTY, SortKey.AGENT_LOCATION, SortKey.TYPE, SortKey.ACTIONS};
		String[] columnLabels = {Messages.QueueView_name_column_label, Messages.QueueView_extension_status_column_label,
				Messages.QueueView_extension_column_label, Messages.QueueView_agent_name_column_label,
				Messages.QueueView_talking_to_name_column_label, Messages.QueueView_talking_to_number_column_label,
				Messages.QueueView_talk_time_column_label, Messages.QueueView_availability_column_label,
				Messages.QueueView_agent_status_column_label, Messages.QueueView_calls_taken_column_label,
				Messages.QueueView_last_call_time_column_label, Messages.QueueView_idle_time_column_label,
				Messages.QueueView_penalty_column_label, Messages.QueueView_location_column_label,
				Messages.QueueView_type_column_label, Messages.QueueView_actions_column_label};
		for (int i = 0; i < columns.length; i++) {
			MenuItem columnItem = new MenuItem(columnsMenu, SWT.CHECK);
			columnItem.setText(columnLabels[i]);
			columnItem.setSelection(memberTable.isColumnVisible(columns[i]));
			columnItem.addSelectionListener(new MembersColumnSelectionListener(this, columns, i));
		}
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		//Font Size
		MenuItem fontSizeItem = new MenuItem(menu, SWT.CASCADE);
		fontSizeItem.setText(Messages.QueueView_font_size_label);
		Menu fontSizeMenu = new Menu(menu);
		fontSizeItem.setMenu(fontSizeMenu);
		// The font sizes come from the members table's limits, stepping by 2.
		for (int size = memberTable.getFontSizeLowerLimit(); size <= memberTable.getFontSizeUpperLimit(); size += 2) {
			MenuItem sizeItem = new MenuItem(fontSizeMenu, SWT.RADIO);
			sizeItem.setText(size + "pt");
			sizeItem.setSelection(memberTable.getFontSize() == size);
			sizeItem.addSelectionListener(new MembersFontSizeSelectionListener(this, size));
		}
		
		//Row Height
		MenuItem rowHeightItem = new MenuItem(menu, SWT.CASCADE);
		rowHeightItem.setText(Messages.QueueView_row_height_label);
		Menu rowHeightMenu = new Menu(menu);
		rowHeightItem.setMenu(rowHeightMenu);
		for (int height = 10; height <= 50; height += 5) {
			MenuItem heightItem = new MenuItem(rowHeightMenu, SWT.RADIO);
			heightItem.setText(height + "px");
			heightItem.setSelection(memberTable.getRowHeight() == height);
			heightItem.addSelectionListener(new MembersRowHeightSelectionListener(this, height));
		}
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		MenuItem showHeaderItem = new MenuItem(menu, SWT.CHECK);
		showHeaderItem.setText(Messages.QueueView_show_header_label);
		showHeaderItem.setSelection(memberTable.isShowHeader());
		showHeaderItem.addSelectionListener(new MembersShowHeaderSelectionListener(this));
		
		MenuItem showLinesItem = new MenuItem(menu, SWT.CHECK);
		showLinesItem.setText(Messages.QueueView_show_lines_label);
		showLinesItem.setSelection(memberTable.isShowLines());
		showLinesItem.addSelectionListener(new MembersShowLinesSelectionListener(this));
		
		MenuItem alternateRowItem = new MenuItem(menu, SWT.CHECK);
		alternateRowItem.setText(Messages.QueueView_alternate_row_background_label);
		alternateRowItem.setSelection(memberTable.isAlternateRowBackground());
		alternateRowItem.addSelectionListener(new MembersAlternateRowSelectionListener(this));
		
		MenuItem expandColumnsItem = new MenuItem(menu, SWT.CHECK);
		expandColumnsItem.setText(Messages.QueueView_expand_columns_to_fit_table_label);
		expandColumnsItem.setSelection(memberTable.isFitColumns());
		expandColumnsItem.addSelectionListener(new MembersExpandColumnsSelectionListener(this));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		MenuItem normalizeColumnsItem = new MenuItem(menu, SWT.PUSH);
		normalizeColumnsItem.setText(Messages.QueueView_normalize_columns_label);
		normalizeColumnsItem.addSelectionListener(new MembersNormalizeColumnsSelectionListener(this));
		
		MenuItem resetItem = new MenuItem(menu, SWT.PUSH);
		resetItem.setText(Messages.QueueView_reset_to_default_label);
		resetItem.addSelectionListener(new MembersResetSelectionListener(this));
		
		menu.setVisible(true);
	}
	
	/**
	 * Restores the calls table's defaults, then resizes the header labels from the size the table
	 * now reports so the header matches the reset table.
	 */
	void resetCallsTable() {
		queueTable.resetToDefault();
		setLabelFontSize(callsLabel, queueTable.getFontSize());
		setLabelFontSize(callsValue, queueTable.getFontSize());
		setLabelFontSize(averageHoldLabel, queueTable.getFontSize());
		setLabelFontSize(averageHoldValue, queueTable.getFontSize());
		callsComposite.layout();
	}
	
	/**
	 * Restores the members table's defaults and brings its header labels to the table's resulting
	 * font size.
	 */
	void resetMembersTable() {
		memberTable.restoreDefaults();
		setLabelFontSize(membersLabel, memberTable.getFontSize());
		setLabelFontSize(membersValue, memberTable.getFontSize());
		setLabelFontSize(agentsOnCallLabel, memberTable.getFontSize());
		setLabelFontSize(agentsOnCallValue, memberTable.getFontSize());
		membersComposite.layout();
	}
	
}
