/*
 * Eclipse view showing one profile's voice mail in five tabs, inbox, work, family, friends and
 * all, each holding a VoiceMailComposite filtered to its folder. The view's secondary id names the
 * profile, which is looked up from the core when the part control is built; if none is found an
 * error is logged and no tabs are built. The last selected tab is restored from a per-profile
 * preference key that defaults to inbox. Once built, the view listens to both profile and core and
 * runs each change on the UI thread through PropertyChangeRunnable, and dispose removes both
 * listeners.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;
import com.evleren.operatorpanel.voicemailplugin.Activator;
import com.evleren.operatorpanel.voicemailplugin.ErrorLog;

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
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * This is the Voice Mail View for a particular profile.
 *
 */
public class VoiceMailView extends ViewPart implements IPropertyChangeListener {
	private Profile profile = null;
	private Composite parentComposite = null;
	/**
	 * Package-private so helpers in this package can reach them; RefreshTablesRunnable refreshes
	 * inboxTable and allTable through these fields.
	 */
	VoiceMailComposite inboxTable = null;
	VoiceMailComposite workTable = null;
	VoiceMailComposite familyTable = null;
	VoiceMailComposite friendsTable = null;
	VoiceMailComposite allTable = null;
	CTabFolder tabFolder = null;
	CTabItem inboxTab = null;
	CTabItem workTab = null;
	CTabItem familyTab = null;
	CTabItem friendsTab = null;
	private CTabItem allTab = null;
	/**
	 * Per-profile preference key for the selected tab, so a profile named "sales" gives
	 * "SelectedTab.sales"; it stays null until a profile is found.
	 */
	String selectedTabKey = null;
	IPreferenceStore preferenceStore = null;
	static int refreshDelay = 500;
	/**
	 * Created once when the class loads, on the default display, and shared by every instance as
	 * the end color of the tab selection gradient.
	 */
	private static Color whiteColor = new Color(Display.getDefault(), 255, 255, 255);

	public VoiceMailView() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(final Composite parentComposite) {
		// With secondary id "100", a part named "X" becomes "X (100)"; the same id is used as the
		// profile key below.
		this.setPartName(this.getPartName() + " (" + this.getViewSite().getSecondaryId() + ")");
		this.preferenceStore = Activator.getDefault().getPreferenceStore();

		// add the table settings toolbar item
		final TableSettingsAction tableSettingsAction = new TableSettingsAction(this, Messages.VoiceMailView_table_settings_label);

		// The toolbar button is added before the profile lookup, so it exists even when the view
		// ends up without a profile.
		final IActionBars bars = this.getViewSite().getActionBars();
		final IToolBarManager manager = bars.getToolBarManager();
		manager.add(tableSettingsAction);

		this.parentComposite = parentComposite;
		this.profile = CoreProxy.getCore().getProfile(this.getViewSite().getSecondaryId());
		// Without a profile the view stays empty and tabFolder stays null, which is why setFocus
		// checks tabFolder and dispose checks profile.
		if (this.profile == null) {
			ErrorLog.logError("Could not find associated profile");
			return;
		}
		this.parentComposite.setLayout(new FillLayout());
		this.selectedTabKey = "SelectedTab." + this.profile.getName();
		// Defaulting to INBOX makes a profile never opened before start on the inbox tab.
		this.preferenceStore.setDefault(this.selectedTabKey, VoiceMailViewFilter.INBOX.toString());
		this.tabFolder = new CTabFolder(this.parentComposite, SWT.BORDER);
		this.tabFolder.setSimple(false);
		// Vertical gradient running from the highlight color to white, with the single percentage
		// 100 placing white at the far edge.
		this.tabFolder.setSelectionBackground(new Color[]{ColorBank.HIGHLIGHT_LIST, whiteColor}, new int[]{100}, true);
		this.tabFolder.addSelectionListener(new TabSelectionListener(this));
		this.tabFolder.addMouseListener(new TabMouseDownListener(this));

		// Tabs are created in a fixed order: inbox, work, family, friends, all. Each tab holds its
		// own VoiceMailComposite filtered to its folder.
		this.inboxTab = new CTabItem(this.tabFolder, SWT.NONE);
		this.inboxTab.setText(Messages.VoiceMailView_inbox_label);
		this.inboxTab.setImage(ImageBank.getImage("voiceMail"));
		this.inboxTab.setShowClose(false);
		// VoiceMailFilter picks the items a table shows and is separate from VoiceMailViewFilter,
		// which names the tab; every table shares the view's profile and preference store.
		this.inboxTable = new VoiceMailComposite(this.tabFolder, this.profile.getName(), this.profile, VoiceMailFilter.INBOX, this.preferenceStore);
		this.inboxTab.setControl(this.inboxTable);

		this.workTab = new CTabItem(this.tabFolder, SWT.NONE);
		this.workTab.setText(Messages.VoiceMailWindow_work_voice_mail_tab_label);
		this.workTab.setImage(ImageBank.getImage("work"));
		this.workTab.setShowClose(false);
		this.workTable = new VoiceMailComposite(this.tabFolder, this.profile.getName(), this.profile, VoiceMailFilter.WORK, this.preferenceStore);
		this.workTab.setControl(this.workTable);

		this.familyTab = new CTabItem(this.tabFolder, SWT.NONE);
		this.familyTab.setText(Messages.VoiceMailWindow_family_voice_mail_tab_label);
		this.familyTab.setImage(ImageBank.getImage("family"));
		this.familyTab.setShowClose(false);
		this.familyTable = new VoiceMailComposite(this.tabFolder, this.profile.getName(), this.profile, VoiceMailFilter.FAMILY, this.preferenceStore);
		this.familyTab.setControl(this.familyTable);

		this.friendsTab = new CTabItem(this.tabFolder, SWT.NONE);
		this.friendsTab.setText(Messages.VoiceMailWindow_friends_voice_mail_tab_label);
		this.friendsTab.setImage(ImageBank.getImage("friends"));
		this.friendsTab.setShowClose(false);
		this.friendsTable = new VoiceMailComposite(this.tabFolder, this.profile.getName(), this.profile, VoiceMailFilter.FRIENDS, this.preferenceStore);
		this.friendsTab.setControl(this.friendsTable);

		this.allTab = new CTabItem(this.tabFolder, SWT.NONE);
		this.allTab.setText(Messages.VoiceMailWindow_all_voice_mail_tab_label);
		this.allTab.setImage(ImageBank.getImage("allCallHistory"));
		this.allTab.setShowClose(false);
		this.allTable = new VoiceMailComposite(this.tabFolder, this.profile.getName(), this.profile, VoiceMailFilter.ALL, this.preferenceStore);
		this.allTab.setControl(this.allTable);

		// restore the last selected tab
		String lastSelectedTab = this.preferenceStore.contains(this.selectedTabKey) ? this.preferenceStore.getString(this.selectedTabKey) : this.preferenceStore.getDefaultString(this.selectedTabKey);
		// valueOf needs the stored text to be exactly a VoiceMailViewFilter constant name such as
		// "WORK"; any other text throws IllegalArgumentException.
		switch (VoiceMailViewFilter.valueOf(lastSelectedTab)) {
			case INBOX:
				this.tabFolder.setSelection(this.inboxTab);
				break;
			case WORK:
				this.tabFolder.setSelection(this.workTab);
				break;
			case FAMILY:
				this.tabFolder.setSelection(this.familyTab);
				break;
			case FRIENDS:
				this.tabFolder.setSelection(this.friendsTab);
				break;
			case ALL:
				this.tabFolder.setSelection(this.allTab);
				break;
		}
		// Listeners are registered only after every tab and table exists.
		this.profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
	}

	/**
	 * Matches the selected tab item by identity; any other selection, including none, maps to ALL.
	 */
	public VoiceMailViewFilter getSelectedTab() {
		final CTabItem selected = this.tabFolder.getSelection();
		if (selected == this.inboxTab) {
			return VoiceMailViewFilter.INBOX;
		} else if (selected == this.workTab) {
			return VoiceMailViewFilter.WORK;
		} else if (selected == this.familyTab) {
			return VoiceMailViewFilter.FAMILY;
		} else if (selected == this.friendsTab) {
			return VoiceMailViewFilter.FRIENDS;
		} else {
			return VoiceMailViewFilter.ALL;
		}
	}

	/**
	 * Mirrors getSelectedTab, so getTableByTab(getSelectedTab()) returns the table in the visible
	 * tab; ALL and any unlisted value give allTable.
	 */
	public VoiceMailComposite getTableByTab(final VoiceMailViewFilter tab) {
		switch (tab) {
			case INBOX:
				return this.inboxTable;
			case WORK:
				return this.workTable;
			case FAMILY:
				return this.familyTable;
			case FRIENDS:
				return this.friendsTable;
			default:
				return this.allTable;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		// SWT widgets may only be touched on the UI thread, so syncExec runs
		// PropertyChangeRunnable there and blocks the notifying thread until it finishes.
		Display.getDefault().syncExec(new PropertyChangeRunnable(this, event));
	}

	@Override
	public void dispose() {
		// Profile is null when the lookup in createPartControl failed, and in that case no profile
		// listener was ever added.
		if (this.profile != null) {
			this.profile.removeProfileModificationListener(this);
		}
		CoreProxy.getCore().removeCoreModificationListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		// tabFolder is null when no profile was found, and a disposed widget throws on forceFocus.
		if (this.tabFolder != null && !this.tabFolder.isDisposed()) {
			this.tabFolder.forceFocus();
		}
	}
}
