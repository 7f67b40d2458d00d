/*
 * Eclipse view that shows one profile's call history in four tabs, all, incoming, outgoing and
 * missed, each holding its own CallHistoryComposite. The profile is looked up by the view's
 * secondary id when the part control is built, and the selected tab is restored from a preference
 * keyed by the profile name. The view then registers itself as a listener on the profile and on
 * the core; propertyChange forwards each event to the UI thread through CallHistoryUpdateRunnable,
 * and dispose removes both registrations.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.callhistoryplugin.Activator;
import com.evleren.operatorpanel.callhistoryplugin.PluginLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

public class CallHistoryView extends ViewPart implements
		IPropertyChangeListener {
	private Profile profile = null;
	private Composite composite = null;
	CallHistoryComposite allTable = null;
	CallHistoryComposite incomingTable = null;
	CallHistoryComposite outgoingTable = null;
	CallHistoryComposite missedTable = null;
	CTabFolder tabFolder = null;
	private CTabItem allTab = null;
	CTabItem incomingTab = null;
	CTabItem outgoingTab = null;
	CTabItem missedTab = null;
	String selectedTabKey = null;

	IPreferenceStore preferenceStore = null;

	/**
	 * Single white color created once on the default display and shared by every instance as the
	 * end of the tab selection gradient.
	 */
	private static Color selectionColor = new Color(Display.getDefault(), 255,
			255, 255);

	public CallHistoryView() {
		super();
	}

	/* @see org.eclipse.ui.part.WorkbenchPart#createPartControl(Composite) */
	public void createPartControl(Composite parent) {
		// The secondary id both tags the title and names the profile; with secondary id office the
		// title becomes the existing part name followed by " (office)".
		setPartName(getPartName() + " (" + getViewSite().getSecondaryId() + ")");
		this.preferenceStore = Activator.getDefault().getPreferenceStore();

		IToolBarManager manager = getViewSite().getActionBars()
				.getToolBarManager();
		// The toolbar action is added before the profile check, so it appears even when no profile
		// is found.
		manager.add(new ColumnSettingsAction(this,
				Messages.CallHistoryView_table_settings_label));

		this.composite = parent;
		this.profile = CoreProxy.getCore().getProfile(
				getViewSite().getSecondaryId());
		// With no profile the error is logged and shown, the part stays empty, tabFolder stays
		// null and no listeners are registered; setFocus and dispose check for this state.
		if (this.profile == null) {
			PluginLog.logError("Could not find associated profile");
			return;
		}
		parent.setLayout(new FillLayout());

		// The key is per profile, so each profile remembers its own tab, with ALL as the default.
		this.selectedTabKey = "SelectedTab." + this.profile.getName(); //$NON-NLS-1$
		this.preferenceStore.setDefault(this.selectedTabKey,
				CallHistoryFilter.ALL.toString());
		this.tabFolder = new CTabFolder(this.composite, SWT.BORDER);
		this.tabFolder.setSimple(false);

		// One gradient step from the highlight list color to white, reaching 100 percent of the
		// tab height, drawn vertically.
		this.tabFolder.setSelectionBackground(new Color[] {
				ColorBank.HIGHLIGHT_LIST, selectionColor }, new int[] { 100 },
				true);
		this.tabFolder.addSelectionListener(new CallHistoryTabSelectionAdapter(
				this));
		this.tabFolder.addMouseListener(new CallHistoryTabMouseAdapter(this));

		// Tabs are created in the order all, incoming, outgoing, missed, which is also their
		// display order; every table shares the same preference store.
		this.allTab = new CTabItem(this.tabFolder, SWT.NONE);
		this.allTab.setText(Messages.CallHistoryLogWindow_all_call_log_tab_label);
		this.allTab.setImage(ImageBank.getImage("allCallHistory")); //$NON-NLS-1$
		this.allTab.setShowClose(false);
		this.allTable = new CallHistoryComposite(this.tabFolder, this.profile
				.getName(), this.profile, CallHistoryScope.ALL,
				this.preferenceStore);
		this.allTab.setControl(this.allTable);

		this.incomingTab = new CTabItem(this.tabFolder, SWT.NONE);
		this.incomingTab
				.setText(Messages.CallHistoryLogWindow_incoming_call_log_tab_label);
		this.incomingTab.setImage(ImageBank.getImage("incomingCallHistory")); //$NON-NLS-1$
		this.incomingTab.setShowClose(false);
		this.incomingTable = new CallHistoryComposite(this.tabFolder,
				this.profile.getName(), this.profile,
				CallHistoryScope.INCOMING, this.preferenceStore);
		this.incomingTab.setControl(this.incomingTable);

		this.outgoingTab = new CTabItem(this.tabFolder, SWT.NONE);
		this.outgoingTab
				.setText(Messages.CallHistoryLogWindow_outgoing_call_log_tab_label);
		this.outgoingTab.setImage(ImageBank.getImage("outgoingCallHistory")); //$NON-NLS-1$
		this.outgoingTab.setShowClose(false);
		this.outgoingTable = new CallHistoryComposite(this.tabFolder,
				this.profile.getName(), this.profile,
				CallHistoryScope.OUTGOING, this.preferenceStore);
		this.outgoingTab.setControl(this.outgoingTable);

		this.missedTab = new CTabItem(this.tabFolder, SWT.NONE);
		this.missedTab
				.setText(Messages.CallHistoryLogWindow_missed_call_log_tab_label);
		this.missedTab.setImage(ImageBank.getImage("missedCallHistory")); //$NON-NLS-1$
		this.missedTab.setShowClose(false);
		this.missedTable = new CallHistoryComposite(this.tabFolder,
				this.profile.getName(), this.profile, CallHistoryScope.MISSED,
				this.preferenceStore);
		this.missedTab.setControl(this.missedTable);

		// Uses the stored value when present, otherwise the ALL default set above.
		String selectedTab;
		if (this.preferenceStore.contains(this.selectedTabKey))
			selectedTab = this.preferenceStore.getString(this.selectedTabKey);
		else
			selectedTab = this.preferenceStore
					.getDefaultString(this.selectedTabKey);

		// valueOf throws IllegalArgumentException if the stored string is not the name of a
		// CallHistoryFilter constant.
		switch (CallHistoryFilter.valueOf(selectedTab)) {
		case ALL:
			this.tabFolder.setSelection(this.allTab);
			break;

		case INCOMING:
			this.tabFolder.setSelection(this.incomingTab);
			break;

		case OUTGOING:
			this.tabFolder.setSelection(this.outgoingTab);
			break;

		case MISSED:
			this.tabFolder.setSelection(this.missedTab);
			break;
		}

		// Listeners are added last, so change events only arrive once all four tables exist.
		this.profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
	}

	/**
	 * Method getSelectedTab.
	 * 
	 * @return CallHistoryFilter
	 */
	public CallHistoryFilter getSelectedTab() {
		// Matches by identity; the all tab, and no selection at all, both map to ALL.
		CTabItem item = this.tabFolder.getSelection();

		if (item == this.incomingTab)
			return CallHistoryFilter.INCOMING;
		else if (item == this.outgoingTab)
			return CallHistoryFilter.OUTGOING;
		else if (item == this.missedTab)
			return CallHistoryFilter.MISSED;
		else
			return CallHistoryFilter.ALL;
	}

	/**
	 * Method getTableByTab.
	 * 
	 * @param filter
	 * @return CallHistoryComposite
	 */
	public CallHistoryComposite getTableByTab(CallHistoryFilter filter) {
		// Mirrors getSelectedTab; any filter without its own case falls back to the all table.
		switch (filter) {
		case ALL:
			return this.allTable;

		case INCOMING:
			return this.incomingTable;

		case OUTGOING:
			return this.outgoingTable;

		case MISSED:
			return this.missedTable;

		default:
			return this.allTable;
		}
	}

	/* @see IPropertyChangeListener#propertyChange(PropertyChangeEvent) */
	public void propertyChange(PropertyChangeEvent event) {
		// syncExec blocks the notifying thread until the update has run on the UI thread, so
		// events are applied in the order they arrive.
		Display.getDefault().syncExec(new CallHistoryUpdateRunnable(this, event));
	}

	/**
	 * Method dispose.
	 */
	public void dispose() {
		// profile is null when createPartControl found no profile; removing the core listener is
		// still attempted.
		if (this.profile != null) {
			profile.removeProfileModificationListener(this);
		}
		CoreProxy.getCore().removeCoreModificationListener(this);
	}

	/*
	 * @see org.eclipse.ui.part.ViewPart#setFocus()
	 */
	public void setFocus() {
		// Skips focus when the control was never built or has already been disposed.
		if (this.tabFolder != null && this.tabFolder.isDisposed() == false)
			this.tabFolder.forceFocus();
	}
}
