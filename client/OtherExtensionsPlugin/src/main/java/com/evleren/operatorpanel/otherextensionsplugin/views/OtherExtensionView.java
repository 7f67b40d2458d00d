/*
 * Shows the remote extensions of one profile, chosen by the view's secondary id, in one of three
 * layouts: simple boxes, detailed boxes, or a list that is drawn as a tree or as a table. The view
 * keeps its own hashtables of extensions, directories, linked calls and availability statuses. It
 * registers itself as a listener on each of those objects, on the profile and on the preference
 * store, and it handles every change in one propertyChange method on the UI thread. The search
 * text, the sort and direction combos and the directory combo all feed sortAndFilterExtensions,
 * which either resubmits a filtered, sorted list to a box view or refreshes the list viewer.
 * Settings for each view are kept in the preference store under keys that end in the secondary id.
 * A static helper builds the popup menu of agents, queues, pauses and penalties for an extension.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.PauseReasonShell;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.otherextensionsplugin.OtherExtensionsLog;
import com.evleren.operatorpanel.otherextensionsplugin.actions.DetailedExtensionsViewAction;
import com.evleren.operatorpanel.otherextensionsplugin.actions.ListExtensionsViewAction;
import com.evleren.operatorpanel.otherextensionsplugin.actions.SimpleExtensionsViewAction;
import com.evleren.operatorpanel.otherextensionsplugin.sort.OtherExtensionSort;
import com.evleren.operatorpanel.otherextensionsplugin.sort.OtherExtensionSort.SortType;
import com.evleren.operatorpanel.otherextensionsplugin.views.ExtensionTree.ColumnType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * One propertyChange method serves every source this view registers on, so events are told apart
 * only by their property name; an unknown name is ignored.
 */
public class OtherExtensionView extends ViewPart implements IPropertyChangeListener {

	/**
	 * The various types of views that can be selected
	 */
	public enum ViewType {
		SIMPLE,
		DETAILED,
		LIST
	}

	/**
	 * Holds the current layout and is null until createPartControl calls switchViewType.
	 * switchViewType returns early when asked for this same type unless the call is forced.
	 */
	public ViewType view = null;

	private Profile profile = null;
	/**
	 * Keyed by extension number (getExtension()). calls and statuses use the same key, so every
	 * add, rename or removal has to update all three tables together.
	 */
	private Hashtable<String,Extension> extensions = null;
	/**
	 * Linked calls for each extension, keyed by call id. addCall stores a call only when the
	 * extension already has an inner table, so addRemoteExtension creates that table before it
	 * adds the extension's linked calls.
	 */
	private Hashtable<String,Hashtable<String,Call>> calls = null;
	/**
	 * The status object this view currently listens to for each extension. Keeping it here lets
	 * setExtensionStatus remove the listener from the old object when an extension reports a new
	 * status.
	 */
	private Hashtable<String,UserAvailabilityStatus> statuses = null;

	/**
	 * The inverse of the extensionBoxCallerIdLabelFixed preference: true means the box views size
	 * their caller id labels dynamically.
	 */
	private boolean dyanmicBoxSize = true;
	/**
	 * Fixed label width passed to the box views along with the flag above. createPartControl
	 * overwrites this initial 70 with the extensionBoxCallerIdLabelFixedSize preference.
	 */
	private int boxSize = 70;

	private Text filterText  = null;
	private Combo sortCombo = null;
	private Combo sortDirectionCombo = null;
	private Combo directoryCombo = null;

	/**
	 * At most one of these four views exists at a time, and none while the loading screen is
	 * shown. switchViewType disposes all of them before it creates one, and the other methods act
	 * on whichever one is non-null.
	 */
	private SingleCallExtensionWindow singleCallExtensionView = null;
	private MultiCallExtensionWindow multiCallExtensionView = null;
	private ExtensionTree listCallExtensionViewTree = null;
	private ExtensionTable listCallExtensionViewTable = null;
	private Composite loadingExtensionsComposite = null;
	/**
	 * While true, sortAndFilterExtensions does nothing and switchViewType builds a progress screen
	 * instead of a view. It starts from the profile's lock state and is toggled by lockSort and
	 * unlockSort events.
	 */
	private boolean showLoadingScreen = false;

	/**
	 * When false and no directory is selected, the filters drop every extension. The first
	 * directory combo entry then reads as the none label instead of everyone.
	 */
	private boolean everyoneMode = true;

	/**
	 * Directory whose members limit the list. It is null whenever entry 0 of the directory combo
	 * (everyone or none) is selected.
	 */
	ExtensionDirectory selectedExtensionDirectory = null;

	private ExpandAllAction expandAllAction = null;
	private CollapseAllAction collapseAllAction = null;

	private SimpleExtensionsViewAction simpleExtensionViewAction = null;
	private DetailedExtensionsViewAction detailedExtensionViewAction = null;
	private ListExtensionsViewAction listExtensionViewAction = null;
	private TableSettingsAction tableSettingsAction = null;

	private Composite parent = null;
	private Composite sortAndFilterActionBarComposite = null;
	private Composite directoryComposite = null;

	private IPreferenceStore preferenceStore = null;

	/**
	 * Every directory known to this view, whether visible or hidden, keyed by name. Only visible
	 * directories are shown in directoryCombo, after the reserved entry 0.
	 */
	private Hashtable<String,ExtensionDirectory> extensionDirectories = null;

	/**
	 * Allocated against Display.getCurrent() when the class is first loaded and shared by every
	 * instance. WHITE is the background of the loading screen.
	 */
	private static Color GREY = new Color(Display.getCurrent(),200,200,200);
	private static Color WHITE = new Color(Display.getCurrent(),255,255,255);

	/**
	 * Only the model tables are created here; the profile and widgets come later in
	 * createPartControl. dispose walks these tables, so none of them may be null.
	 */
	public OtherExtensionView() {
		extensions = new Hashtable<String,Extension>();
		extensionDirectories = new Hashtable<String,ExtensionDirectory>();
		calls = new Hashtable<String,Hashtable<String,Call>>();
		statuses = new Hashtable<String,UserAvailabilityStatus>();
	}

	/**
	 * Builds the actions, the toolbar, the menu and the sort/filter bar, then restores the saved
	 * settings, loads the profile's extensions and directories, and creates the saved layout. The
	 * saved filter and sort are restored before the extensions are loaded, so every
	 * sortAndFilterExtensions call made while loading already uses them. The preference listener
	 * is added last, so the setValue calls made during setup do not come back to this view.
	 */
	@Override
	public void createPartControl(final Composite parent) {
		this.parent = parent;

		preferenceStore = Activator.getDefault().getPreferenceStore();

		// The secondary id identifies the profile and is appended to the title. For example, a
		// part named "X" with secondary id "2" becomes "X (2)".
		setPartName(getPartName()+ " (" + getViewSite().getSecondaryId() + ")");

		/**
		 * Try and find the profile that we're showing the other extensions for
		 */
		profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
		// Without a profile the part stays empty: no actions, widgets or listeners are created.
		// dispose then skips the profile but still removes the preference listener, using the
		// store fetched just above.
		if (profile == null) {
			OtherExtensionsLog.logError("Could not find associated profile");
			return;
		}

		/**
		 * Create the actions for the Extension View's action bar
		 */
		expandAllAction = new ExpandAllAction(this,Messages.OtherExtensionView_expand_all_label);
		expandAllAction.setId("expandAllAction");
		collapseAllAction = new CollapseAllAction(this,Messages.OtherExtensionView_collapse_all_label);
		collapseAllAction.setId("collapseAllAction");
		// This separator sits between expand/collapse and the view-type actions in the toolbar; a
		// second, separate Separator is created later before the table settings action.
		Separator separator = new Separator();
		simpleExtensionViewAction = new SimpleExtensionsViewAction(this,Messages.OtherExtensionView_simple_view_label);
		simpleExtensionViewAction.setId("simpleExtensionViewAction");
		detailedExtensionViewAction = new DetailedExtensionsViewAction(this,Messages.OtherExtensionView_detailed_view_label);
		detailedExtensionViewAction.setId("detailedExtensionViewAction");
		listExtensionViewAction = new ListExtensionsViewAction(this,Messages.OtherExtensionView_list_view_label);
		listExtensionViewAction.setId("listExtensionViewAction");
		tableSettingsAction = new TableSettingsAction(this,Messages.OtherExtensionView_table_settings_label);
		tableSettingsAction.setId("tableSettingsAction");

		/**
		 * Add the view type actions to the view menu
		 */
		IMenuManager menu = getViewSite().getActionBars().getMenuManager();
		// Only the three view-type actions are added to the view menu; the toolbar below receives
		// all six actions.
		menu.add(simpleExtensionViewAction);
		menu.add(detailedExtensionViewAction);
		menu.add(listExtensionViewAction);

		/**
		 * Add the various actions to the Extensions View's tool bar
		 */
		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		toolbar.add(expandAllAction);
		toolbar.add(collapseAllAction);
		toolbar.add(separator);
		toolbar.add(simpleExtensionViewAction);
		toolbar.add(detailedExtensionViewAction);
		toolbar.add(listExtensionViewAction);
		toolbar.add(new Separator());
		toolbar.add(tableSettingsAction);

		/**
		 * Set up the layouts for the various SWT items
		 */
		GridLayout parentLayout = new GridLayout ();
		// Zero spacing and margins let the action bar and the active view fill the parent edge to
		// edge.
		parentLayout.verticalSpacing = 0;
		parentLayout.horizontalSpacing = 0;
		parentLayout.marginWidth = 0;
		parentLayout.marginHeight = 0;

		GridLayout sortAndFilterActionBarCompositeLayout = new GridLayout ();
		// Two columns: the wrapping search/sort group on the left and the directory picker on the
		// right.
		sortAndFilterActionBarCompositeLayout.numColumns = 2;
		sortAndFilterActionBarCompositeLayout.verticalSpacing = 0;
		sortAndFilterActionBarCompositeLayout.horizontalSpacing = 0;
		sortAndFilterActionBarCompositeLayout.marginWidth = 5;
		sortAndFilterActionBarCompositeLayout.marginHeight = 0;

		// A RowLayout wraps the search, sort and direction groups onto new rows when the view is
		// too narrow to hold them on one line.
		RowLayout wrapCompositeLayout = new RowLayout ();
		wrapCompositeLayout.pack = true;
		wrapCompositeLayout.spacing = 10;

		GridLayout filterCompositeLayout = new GridLayout ();
		filterCompositeLayout.numColumns = 2;
		filterCompositeLayout.marginHeight = 0;
		filterCompositeLayout.marginWidth = 0;

		GridLayout sortCompositeLayout = new GridLayout ();
		sortCompositeLayout.numColumns = 2;
		sortCompositeLayout.marginHeight = 0;
		sortCompositeLayout.marginWidth = 0;

		GridLayout sortDirectionCompositeLayout = new GridLayout ();
		sortDirectionCompositeLayout.numColumns = 1;
		sortDirectionCompositeLayout.marginHeight = 0;
		sortDirectionCompositeLayout.marginWidth = 0;

		GridLayout directoryCompositeLayout = new GridLayout ();
		directoryCompositeLayout.numColumns = 2;
		directoryCompositeLayout.marginHeight = 0;
		directoryCompositeLayout.marginWidth = 0;

		/**
		 * Set up the grid data items for the various SWT windows
		 */
		GridData sortAndFilterActionBarCompositeData = new GridData ();
		sortAndFilterActionBarCompositeData.grabExcessHorizontalSpace = true;
		sortAndFilterActionBarCompositeData.horizontalAlignment = GridData.FILL;

		GridData wrapCompositeData = new GridData ();
		wrapCompositeData.grabExcessVerticalSpace = true;
		wrapCompositeData.grabExcessHorizontalSpace = true;

		GridData filterLabelData = new GridData ();
		filterLabelData.grabExcessVerticalSpace = true;
		filterLabelData.verticalAlignment = SWT.CENTER;

		GridData filterTextData = new GridData ();
		// A width hint of 100 keeps the search box from growing and shrinking with the text typed
		// into it.
		filterTextData.widthHint = 100;
		filterTextData.grabExcessVerticalSpace = true;
		filterTextData.verticalAlignment = SWT.CENTER;

		GridData sortLabelData = new GridData ();
		sortLabelData.grabExcessVerticalSpace = true;
		filterTextData.verticalAlignment = SWT.CENTER;

		GridData sortComboData = new GridData ();
		sortComboData.grabExcessVerticalSpace = true;
		sortComboData.verticalAlignment = SWT.CENTER;

		GridData reverseLabelData = new GridData ();
		reverseLabelData.grabExcessVerticalSpace = true;
		reverseLabelData.verticalAlignment = SWT.CENTER;

		GridData reverseButtonData = new GridData ();
		reverseButtonData.grabExcessVerticalSpace = true;
		reverseButtonData.verticalAlignment = SWT.CENTER;

		GridData directoryCompositeData = new GridData ();
		directoryCompositeData.grabExcessVerticalSpace = true;
		directoryCompositeData.verticalAlignment = GridData.FILL;
		// END alignment keeps the directory picker against the right edge of the action bar.
		directoryCompositeData.horizontalAlignment = GridData.END;

		GridData directoryComboLabelData = new GridData ();
		directoryComboLabelData.grabExcessVerticalSpace = true;
		directoryComboLabelData.verticalAlignment = SWT.CENTER;

		GridData directoryComboData = new GridData ();
		directoryComboData.grabExcessVerticalSpace = true;
		directoryComboData.verticalAlignment = SWT.CENTER;

		/**
		 * Loop through all of the items and set the layouts / grid data
		 */
		parent.setLayout(parentLayout);

		sortAndFilterActionBarComposite = new Composite (parent,SWT.NONE);
		sortAndFilterActionBarComposite.setLayout(sortAndFilterActionBarCompositeLayout);
		sortAndFilterActionBarComposite.setLayoutData(sortAndFilterActionBarCompositeData);
		// With INHERIT_DEFAULT, children that set no background of their own take the action bar's
		// background.
		sortAndFilterActionBarComposite.setBackgroundMode (SWT.INHERIT_DEFAULT);

		Composite wrapComposite = new Composite (sortAndFilterActionBarComposite,SWT.NONE);
		wrapComposite.setLayout(wrapCompositeLayout);
		wrapComposite.setLayoutData(wrapCompositeData);

		Composite filterComposite = new Composite (wrapComposite,SWT.NONE);
		filterComposite.setLayout(filterCompositeLayout);

		Label filterLabel = new Label (filterComposite,SWT.NONE);
		filterLabel.setLayoutData(filterLabelData);
		filterLabel.setText(Messages.OtherExtensionView_search_label);

		filterText  = new Text (filterComposite,SWT.BORDER);
		filterText.setLayoutData(filterTextData);
		// Each keystroke filters again immediately and stores the text under the view's search
		// key, which createPartControl reads back the next time the view opens.
		filterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				sortAndFilterExtensions();
				preferenceStore.setValue("OtherExtensionView.search." + getViewSite().getSecondaryId(), filterText.getText());
			}
		});

		Composite sortComposite = new Composite (wrapComposite,SWT.NONE);
		sortComposite.setLayout(sortCompositeLayout);

		Label sortLabel = new Label (sortComposite,SWT.NONE);
		sortLabel.setLayoutData(sortLabelData);
		sortLabel.setText(Messages.OtherExtensionView_sort_label);

		sortCombo = new Combo (sortComposite,SWT.DROP_DOWN | SWT.READ_ONLY);
		sortCombo.setLayoutData(sortComboData);
		// Item order matters: the selection index is what gets saved and restored, and index 0 is
		// the no-sort entry. translateSortType maps these labels back to sort types by their text.
		sortCombo.setItems(new String[]{
				Messages.OtherExtensionView_none_label,
				Messages.OtherExtensionView_name_label,
				Messages.OtherExtensionView_extension_label,
				Messages.OtherExtensionView_availability_label,
				Messages.OtherExtensionView_call_status_label,
				Messages.OtherExtensionView_talking_to_name_label,
				Messages.OtherExtensionView_talking_to_number_label,
				Messages.OtherExtensionView_talk_time_label,
				Messages.OtherExtensionView_jabber_status_label
		});
		sortCombo.select(0);
		sortCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				preferenceStore.setValue("OtherExtensionView.sort." + getViewSite().getSecondaryId(),sortCombo.getSelectionIndex());
				// Picking the no-sort entry does not rebuild the list, so the box views keep their
				// current order. updateSortColumn still runs and clears the list viewer's sort
				// column.
				if (!sortCombo.getText().equals(Messages.OtherExtensionView_none_label))
					sortAndFilterExtensions();
				updateSortColumn();
			}
		});

		Composite sortDirectionComposite = new Composite (wrapComposite,SWT.NONE);
		sortDirectionComposite.setLayout(sortDirectionCompositeLayout);

		sortDirectionCombo = new Combo (sortDirectionComposite,SWT.DROP_DOWN | SWT.READ_ONLY);
		// Index 0 is descending and index 1 ascending. Both sortAndFilterExtensions and
		// updateSortColumn treat index 1 as reversed.
		sortDirectionCombo.setItems(new String[]{
				Messages.OtherExtensionView_descending_label,
				Messages.OtherExtensionView_ascending_label});
		sortDirectionCombo.setLayoutData(reverseButtonData);
		sortDirectionCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The direction is saved by index, so the preference value is 0 or 1.
				preferenceStore.setValue("OtherExtensionView.reverseSort." + getViewSite().getSecondaryId(),sortDirectionCombo.getSelectionIndex());
				if (!sortCombo.getText().equals(Messages.OtherExtensionView_none_label))
					sortAndFilterExtensions();
				updateSortColumn();
			}
		});

		directoryComposite = new Composite (sortAndFilterActionBarComposite,SWT.NONE);
		directoryComposite.setLayout(directoryCompositeLayout);
		directoryComposite.setLayoutData(directoryCompositeData);

		Label directoryComboLabel = new Label (directoryComposite,SWT.NONE);
		directoryComboLabel.setLayoutData(directoryComboLabelData);
		directoryComboLabel.setText(Messages.OtherExtensionView_directory_label);

		directoryCombo = new Combo (directoryComposite,SWT.DROP_DOWN | SWT.READ_ONLY);
		directoryCombo.setLayoutData(directoryComboData);
		// Entry 0 is reserved for everyone/none: setEveryoneMode rewrites its text, and visible
		// directories are appended after it.
		directoryCombo.setItems(new String[] {Messages.OtherExtensionView_everyone_label});
		directoryCombo.select(0);
		directoryCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				preferenceStore.setValue("OtherExtensionView.directory." + getViewSite().getSecondaryId(), directoryCombo.getText());
				// For entry 0 the lookup uses the everyone or none label, so the selected
				// directory becomes null unless a directory has that exact name.
				selectedExtensionDirectory = extensionDirectories.get(directoryCombo.getText());
				sortAndFilterExtensions();
			}
		});

		/**
		 * Force the search and sort boxes to stay together when part of a wrap layout
		 * Has to be computed after all of the sort / filter items have been created
		 */
		Point minSize = filterComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The minimum width is the search group's preferred width plus 7 pixels. For example, a
		// 180-pixel search group gives a 187-pixel minimum, so the wrap area never narrows below
		// the search box.
		wrapCompositeData.minimumWidth = minSize.x + 7;

		// All three groups get the direction combo's preferred height so that their labels and
		// controls line up when they share a row.
		Point prefSize = sortDirectionCombo.computeSize (SWT.DEFAULT, SWT.DEFAULT);
		filterComposite.setLayoutData (new RowData (SWT.DEFAULT, prefSize.y));
		sortComposite.setLayoutData (new RowData (SWT.DEFAULT, prefSize.y));
		sortDirectionComposite.setLayoutData (new RowData (SWT.DEFAULT, prefSize.y));

		/**
		 * Load all of the view's properties from the preferences:
		 * The preference tags have the secondaryId of the view appended to make each extension
		 * view uniquely storing its preferences
		 */
		ViewType savedViewType = null;
		String viewTypeString = "";
		// An empty string means no type has been saved, as on first open, and the view falls back
		// to SIMPLE. Any other value must be the exact name of a ViewType constant for valueOf to
		// succeed.
		viewTypeString = preferenceStore.getString("OtherExtensionView.viewType." + getViewSite().getSecondaryId());
		if (!viewTypeString.equals(""))
			savedViewType = ViewType.valueOf(viewTypeString);
		else
			savedViewType = ViewType.SIMPLE;
		// setText fires the modify listener, which filters the list and stores the same text back
		// under the same key.
		filterText.setText(preferenceStore.getString("OtherExtensionView.search." + getViewSite().getSecondaryId()));

		// Restored by index. A key that was never saved reads as the store's default, which is 0
		// (the no-sort entry) unless another default is registered.
		sortCombo.select(preferenceStore.getInt("OtherExtensionView.sort." + getViewSite().getSecondaryId()));
		sortDirectionCombo.select(preferenceStore.getInt("OtherExtensionView.reverseSort." + getViewSite().getSecondaryId()));

		// Kept as text because the directory entries are added to the combo only later. The text
		// is matched after loading below, and again in showExtensionDirectory when a directory
		// becomes visible.
		String directoryComboString = preferenceStore.getString("OtherExtensionView.directory." + getViewSite().getSecondaryId());
		// Negated because the preference stores whether the width is fixed, while the field stores
		// whether it is dynamic.
		dyanmicBoxSize = !preferenceStore.getBoolean("extensionBoxCallerIdLabelFixed");
		boxSize = preferenceStore.getInt("extensionBoxCallerIdLabelFixedSize");

		/**
		 * Load all extensions and directories from the profile on plug in load
		 */
		Enumeration<Extension> e = profile.getRemoteExtensions().elements();
		// Each addRemoteExtension call filters again. At this point no view exists yet, so each
		// pass only runs the sort; the first real submission comes from switchViewType.
		while(e.hasMoreElements())
			addRemoteExtension(e.nextElement());

		// Hidden directories are loaded as well and get listeners, but they are not added to the
		// combo.
		Enumeration<ExtensionDirectory> e1 = profile.getExtensionDirectories().elements();
		while(e1.hasMoreElements())
			addExtensionDirectory(e1.nextElement());

		// Called after the directories are loaded, so the label of entry 0 is set on the finished
		// combo and the list is filtered once with the final mode.
		setEveryoneMode(profile.canViewEveryone());

		/**
		 * Select the directory item from the saved preference
		 */
		String[] directoryComboItems = directoryCombo.getItems();
		// If no entry matches the saved name, the combo stays on entry 0 and no directory is
		// selected.
		for (int i = 0; i < directoryComboItems.length; i++) {
			if (directoryComboString.equals(directoryComboItems[i])) {
				directoryCombo.select(i);
				// Looked up in the profile's directory table here, while the combo listener uses
				// this view's own table; both are keyed by directory name.
				selectedExtensionDirectory = profile.getExtensionDirectories().get(directoryCombo.getText());
				break;
			}
		}

		/**
		 * Add this class to the profile modification listener
		 */
		profile.addProfileModificationListener(this);
		// If the profile's sort is locked, the first switchViewType builds the loading screen, and
		// the real view appears only after an unlockSort event.
		showLoadingScreen = profile.getLockSort();

		/**
		 * Set up one of the views
		 */
		switchViewType(savedViewType,true);

		/**
		 * Register as a property change listener now that the view is open
		 */
		preferenceStore.addPropertyChangeListener(this);
	}

	/**
	 * Add a remote extension to the view
	 */
	private void addRemoteExtension(Extension extension) {
		// A repeated extension number is ignored, so a second add event for the same extension
		// neither registers listeners twice nor replaces the stored object.
		if (!extensions.containsKey(extension.getExtension())) {
			extensions.put(extension.getExtension(),extension);
			// The empty call table must exist before the linked calls are added, because addCall
			// ignores extensions that have no table.
			calls.put(extension.getExtension(), new Hashtable<String,Call>());
			// Registers on the extension's current availability status and records it in statuses.
			setExtensionStatus(extension);

			Enumeration<Call> e = extension.getLinkedCalls().elements();
			while(e.hasMoreElements())
				addCall(extension.getExtension(),e.nextElement());

			// Listening to the extension itself is what brings its name, status, call and caller
			// id events into propertyChange.
			extension.addExtensionModificationListener(this);

			// Resubmits the list so the box views show the new extension; the list viewers are
			// told separately by the caller in propertyChange.
			sortAndFilterExtensions();
		}
	}

	/**
	 * Remove a remote extension from the view
	 */
	private void removeRemoteExtension(String extension) {
		// The extension, its status and its call table are dropped under the same key, and then
		// the list is resubmitted without it. An unknown number does nothing.
		if (extensions.containsKey(extension)) {
			extensions.get(extension).removeExtensionModificationListener(this);
			extensions.remove(extension);

			UserAvailabilityStatus status = null;
			if ((status = statuses.get(extension)) != null) {
				status.removeUserAvailabilityStatusModificationListener(this);
				statuses.remove(extension);
			}

			calls.remove(extension);

			sortAndFilterExtensions();
		}
	}

	/**
	 * Rename a remote extension in the view
	 */
	private void renameExtension(String oldName, String newName) {
		// Moves the extension, its status and its call table from the old key to the new one,
		// keeping the same objects. Only a sort by extension number depends on the key, so only
		// that sort is rerun.
		Extension e = null;
		if ((e = extensions.get(oldName)) != null) {
			extensions.put(newName, e);
			extensions.remove(oldName);

			UserAvailabilityStatus status = null;
			if ((status = statuses.get(oldName)) != null) {
				statuses.put(newName, status);
				statuses.remove(oldName);
			}

			Hashtable<String,Call> extensionGroup = null;
			if ((extensionGroup = calls.get(oldName)) != null) {
				calls.put(newName, extensionGroup);
				calls.remove(oldName);
			}
			
			if (sortCombo.getText().equals(Messages.OtherExtensionView_extension_label))
				sortAndFilterExtensions();
		}
	}

	/**
	 * Add a linked call to an extension in the view
	 */
	private void addCall(String extension, Call call) {
		// A call for an extension without a table is ignored and gets no listener. A call id that
		// is already present is overwritten, and the listener is added again.
		Hashtable<String,Call> extensionGroup = null;
		if ((extensionGroup = calls.get(extension)) != null) {
			call.addCallModificationListener(this);
			extensionGroup.put(call.getId(), call);
		}
	}

	/**
	 * Remove a linked call from an extension in the view
	 */
	private void removeCall(String extension, String call) {
		// Removing an id that is not present, or removing from an unknown extension, is a no-op.
		Hashtable<String,Call> extensionGroup = null;
		if ((extensionGroup = calls.get(extension)) != null)
			extensionGroup.remove(call);
	}

	/**
	 * Update a call's id for an extension in the view
	 */
	private void updateCallId(String extension, String oldId, String newId) {
		// Re-keys the same Call object. For example, id "a" becoming "b" puts the call under "b"
		// and then removes "a"; if "a" is missing, nothing changes.
		Hashtable<String,Call> extensionGroup = null;
		Call callObj = null;
		if ((extensionGroup = calls.get(extension)) != null) {
			if ((callObj = extensionGroup.get(oldId)) != null) {
				extensionGroup.put(newId, callObj);
				extensionGroup.remove(oldId);
			}
		}
	}

	/**
	 * Update a user's status in the view
	 */
	private void setExtensionStatus(Extension extension) {
		// Removes the listener from the status stored earlier before listening to the extension's
		// current status, so a status object that has been replaced stops reporting here. If both
		// are the same object, it is removed and then added again.
		UserAvailabilityStatus status = null;
		if ((status = statuses.get(extension.getExtension())) != null)
			status.removeUserAvailabilityStatusModificationListener(this);
		extension.getUserAvailabilityStatus().addUserAvailabilityStatusModificationListener(OtherExtensionView.this);
		statuses.put(extension.getExtension(), extension.getUserAvailabilityStatus());
	}

	/**
	 * Add an extension directory to the view
	 */
	private void addExtensionDirectory(ExtensionDirectory directory) {
		// A directory whose name is already known is ignored. Hidden directories are tracked and
		// listened to but stay out of the combo until a visibilityUpdated event shows them.
		if (!extensionDirectories.containsKey(directory.getName())) {
			extensionDirectories.put(directory.getName(),directory);
			directory.addExtensionDirectoryModificationListener(this);

			if (directory.isVisible())
				showExtensionDirectory(directory.getName());

			// Layout is redone because adding entries can change the combo's preferred width and
			// therefore the action bar's layout.
			directoryComposite.layout();
			sortAndFilterActionBarComposite.layout();
		}
	}

	/**
	 * Remove an extension directory from the view
	 */
	private void removeExtensionDirectory(String directory) {
		// hideExtensionDirectory resets the selection to entry 0 first when the removed directory
		// is the selected one.
		ExtensionDirectory ed = null;
		if ((ed = extensionDirectories.get(directory)) != null) {
			extensionDirectories.remove(directory);
			ed.removeExtensionDirectoryModificationListener(this);
			hideExtensionDirectory(directory);
			directoryComposite.layout();
			sortAndFilterActionBarComposite.layout();
		}
	}

	/**
	 * Rename an extension directory in the view
	 */
	private void renameExtensionDirectory(String oldName, String newName) {
		ExtensionDirectory ed = null;
		// The saved preference follows the rename, so a selected directory is still selected the
		// next time the view opens.
		if ((ed = extensionDirectories.get(oldName)) != null) {
			extensionDirectories.put(newName, ed);
			extensionDirectories.remove(oldName);

			// Compares against the stored selection and, when it matches, overwrites it with the
			// new name.
			if (preferenceStore.getString("OtherExtensionView.directory." + getViewSite().getSecondaryId()).equals(oldName))
				preferenceStore.setValue("OtherExtensionView.directory." + getViewSite().getSecondaryId(), newName);
		}

		// The combo entry is searched and renamed separately from the table, so a visible entry
		// with the old name is renamed in place and keeps its index.
		int directoryIndex = -1;
		for (int i = 0; i < directoryCombo.getItemCount(); i++) {
			if (directoryCombo.getItem(i).equals(oldName)) {
				directoryIndex = i;
				break;
			}
		}

		if (directoryIndex != -1)
			directoryCombo.setItem(directoryIndex,newName);

		directoryComposite.layout();
		sortAndFilterActionBarComposite.layout();
	}

	/**
	 * Make an extension directory visible in the view
	 */
	private void showExtensionDirectory(String directory) {
		// The directory is appended at the end, so if it is the saved selection its index is the
		// last one. A directory that is already shown is only laid out again.
		if (!comboHasDirectory(directory)) {
			directoryCombo.add(directory);

			String storeDirectoryString = preferenceStore.getString("OtherExtensionView.directory." + getViewSite().getSecondaryId());
			// Restores a saved selection whose directory becomes visible after the view has
			// opened, for example one that arrives in a later extensionDirectoryAdded event.
			if (storeDirectoryString.equals(directory)) {
				directoryCombo.select(directoryCombo.getItems().length - 1);
				selectedExtensionDirectory = profile.getExtensionDirectories().get(directoryCombo.getText());
				sortAndFilterExtensions();
			}
		}

		directoryComposite.layout();
		sortAndFilterActionBarComposite.layout();
	}

	/**
	 * Make an extension directory hidden in the view
	 */
	private void hideExtensionDirectory(String directory) {
		if (comboHasDirectory(directory)) {
			// If the directory being hidden is selected, the selection falls back to entry 0
			// before the entry is removed. The stored preference is overwritten with entry 0's
			// label, so the next open will not reselect the directory.
			if (directoryCombo.getText().equals(directory)) {
				directoryCombo.select(0);
				preferenceStore.setValue("OtherExtensionView.directory." + getViewSite().getSecondaryId(), directoryCombo.getText());
				selectedExtensionDirectory = null;
				sortAndFilterExtensions();
			}
			directoryCombo.remove(directory);

			directoryComposite.layout();
			sortAndFilterActionBarComposite.layout();
		}
	}

	/**
	 * Checks if the directory combo has a certain directory
	 */
	private boolean comboHasDirectory(String directory) {
		// Exact, case-sensitive text match, and entry 0 is included in the check.
		String[] items = directoryCombo.getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i].equals(directory))
				return true;
		return false;
	}

	/**
	 * Set whether or not everyone is viewable without choosing a directory
	 */
	private void setEveryoneMode(boolean everyoneMode) {
		// Only entry 0's label changes, and the selection stays where it is. For example, passing
		// false with no directory selected turns entry 0 into the none label, and the next filter
		// pass drops every extension.
		this.everyoneMode = everyoneMode;
		directoryCombo.setItem(0, (everyoneMode ? Messages.OtherExtensionView_everyone_label : Messages.OtherExtensionView_none_paren_label));
		sortAndFilterExtensions();
		directoryComposite.layout();
		sortAndFilterActionBarComposite.layout();
	}
	
	/**
	 * Sort and filter the extensions and submit them to the current view
	 */
	public void sortAndFilterExtensions() {

		// While the loading screen is up nothing is sorted or submitted. The unlockSort event
		// calls switchViewType, which calls this method again.
		if (showLoadingScreen)
			return;

		/**
		 * Set the sort type
		 */
		OtherExtensionSort.setSortType(translateSortType(sortCombo.getText(),false));
		// The sort type and direction are set through static methods of OtherExtensionSort just
		// before each sort. With checkNone false, the no-sort entry maps to CALLTIME, but the
		// quicksort below is skipped for it.
		OtherExtensionSort.setReverse(sortDirectionCombo.getSelectionIndex() == 1);

		Vector<Extension> extensionSubmitList = new Vector<Extension>();

		/**
		 * Trim the list down to the extensions that match the filter
		 */
		Enumeration<Extension> e = extensions.elements();
		while(e.hasMoreElements()) {
			Extension extension = e.nextElement();

			// An extension passes the text filter when the filter is empty, when its name contains
			// the filter, or when its number starts with the filter. All comparisons are lowercase
			// with spaces removed. For example, "hn sm" becomes "hnsm" and matches the name "John
			// Smith", and "20" matches the number "201" but not "120".
			if (!filterText.getText().equals("") && 
					!extension.getName().toLowerCase().replace(" ","").contains(filterText.getText().toLowerCase().replace(" ","")) && 
					!extension.getExtension().toLowerCase().replace(" ","").startsWith(filterText.getText().toLowerCase().replace(" ","")))
				continue;

			// Directory check: with a directory selected, only its members pass. With none
			// selected, everyone mode lets every extension through; otherwise the first clause
			// holds and the second is true because the directory is null, so the extension is
			// skipped.
			if ((selectedExtensionDirectory != null || !everyoneMode) && 
				(selectedExtensionDirectory == null || !selectedExtensionDirectory.getExtensions().containsKey(extension.getExtension())))
				continue;

			extensionSubmitList.add(extension);
		}

		/**
		 * Sort the list if needed
		 */
		if (!sortCombo.getText().equals(Messages.OtherExtensionView_none_label))
			OtherExtensionSort.quicksort(extensionSubmitList);

		/**
		 * Resubmit the list to the correct view's set extensions method
		 */
		if (singleCallExtensionView != null)
			singleCallExtensionView.setExtensions(extensionSubmitList);
		else if (multiCallExtensionView != null)
			multiCallExtensionView.setExtensions(extensionSubmitList);
		else if (listCallExtensionViewTree != null)
			listCallExtensionViewTree.refresh();
		else if (listCallExtensionViewTable != null)
			listCallExtensionViewTable.refresh();
	}

	/**
	 * Update the sort and filter bar
	 */
	public void updateSort(int sortComboIndex, boolean reverse) {
		// Combo.select fires no selection event, so the preference writes and the list rebuild
		// that the combo listeners would do are repeated here. Indices follow the combo order; for
		// example, updateSort(2, true) selects the extension-number entry and ascending.
		sortCombo.select(sortComboIndex);
		sortDirectionCombo.select(reverse ? 1 : 0);

		/**
		 * Update the saved preferences
		 */
		Activator.getDefault().getPreferenceStore().setValue("OtherExtensionView.sort." + getViewSite().getSecondaryId(),sortCombo.getSelectionIndex());
		Activator.getDefault().getPreferenceStore().setValue("OtherExtensionView.reverseSort." + getViewSite().getSecondaryId(),sortDirectionCombo.getSelectionIndex());

		/**
		 * Update sort column variable
		 */
		this.updateSortColumn();

		sortAndFilterExtensions();
	}

	/**
	 * Switches the view type
	 */
	public void switchViewType(ViewType viewType, boolean forceSwitch) {

		// Without forceSwitch, asking for the type already shown keeps the current widgets.
		// createPartControl and the lock events force a rebuild.
		if (!forceSwitch && view == viewType)
			return;

		/**
		 * Dispose of the various views on the window composite and untoggle the actions
		 */
		if (singleCallExtensionView != null) {
			// Each view is disposed and its field set to null, so the null checks elsewhere show
			// which view is active.
			singleCallExtensionView.dispose();
			singleCallExtensionView = null;
		}

		if (multiCallExtensionView != null) {
			multiCallExtensionView.dispose();
			multiCallExtensionView = null;
		}

		if (listCallExtensionViewTree != null) {
			listCallExtensionViewTree.dispose();
			listCallExtensionViewTree = null;
		}

		if (listCallExtensionViewTable != null) {
			listCallExtensionViewTable.dispose();
			listCallExtensionViewTable = null;
		}

		if (loadingExtensionsComposite != null) {
			loadingExtensionsComposite.dispose();
			loadingExtensionsComposite = null;
		}

		// All actions are reset first, and only those that fit the new type are turned back on
		// below.
		simpleExtensionViewAction.setChecked(false);
		detailedExtensionViewAction.setChecked(false);
		listExtensionViewAction.setChecked(false);
		expandAllAction.setEnabled(false);
		collapseAllAction.setEnabled(false);
		tableSettingsAction.setEnabled(false);

		/**
		 * Set the new view type
		 */
		if (viewType != null) {
			switch(viewType) {
			case SIMPLE:
				simpleExtensionViewAction.setChecked(true);
				break;
			case DETAILED:
				detailedExtensionViewAction.setChecked(true);
				break;
			case LIST:
				listExtensionViewAction.setChecked(true);
				// Expand and collapse are enabled only when listViewShowDetail is set, because
				// that preference selects the tree below, and the tree is the only view that can
				// expand.
				expandAllAction.setEnabled(preferenceStore.getBoolean("listViewShowDetail"));
				collapseAllAction.setEnabled(preferenceStore.getBoolean("listViewShowDetail"));
				tableSettingsAction.setEnabled(true);
				break;
			}

			// Saved by constant name so that ViewType.valueOf in createPartControl can read it
			// back.
			preferenceStore.setValue("OtherExtensionView.viewType." + getViewSite().getSecondaryId(),viewType.toString());
		} else {
			//set the default view type
			viewType = ViewType.SIMPLE;
			
			// A null request is stored and built as SIMPLE, so the next open also starts simple.
			preferenceStore.setValue("OtherExtensionView.viewType." + getViewSite().getSecondaryId(),"SIMPLE");
		}

		// The view field takes the type also while the loading screen is up, so that unlockSort
		// rebuilds it with switchViewType(view, true), also in a view opened while its profile loads.
		view = viewType;
		// The loading screen takes the view's place in the parent's grid, with a centred label and
		// a progress bar.
		if (showLoadingScreen) {
			GridLayout loadingExtensionsCompositeLayout = new GridLayout ();
			loadingExtensionsCompositeLayout.numColumns = 1;

			GridLayout loadingExtensionsInnerCompositeLayout = new GridLayout ();
			loadingExtensionsInnerCompositeLayout.numColumns = 1;

			GridData loadingExtensionsCompositeData = new GridData ();
			loadingExtensionsCompositeData.grabExcessHorizontalSpace = true;
			loadingExtensionsCompositeData.grabExcessVerticalSpace = true;
			loadingExtensionsCompositeData.horizontalAlignment = GridData.FILL;
			loadingExtensionsCompositeData.verticalAlignment = GridData.FILL;

			GridData loadingExtensionsInnerCompositeData = new GridData ();
			loadingExtensionsInnerCompositeData.grabExcessHorizontalSpace = true;
			loadingExtensionsInnerCompositeData.grabExcessVerticalSpace = true;
			loadingExtensionsInnerCompositeData.horizontalAlignment = SWT.CENTER;
			loadingExtensionsInnerCompositeData.verticalAlignment = SWT.CENTER;

			GridData loadingExtensionsLabelData = new GridData ();
			loadingExtensionsLabelData.grabExcessHorizontalSpace = true;
			loadingExtensionsLabelData.horizontalAlignment = SWT.CENTER;

			GridData loadingExtensionsProgressBarData = new GridData ();
			loadingExtensionsProgressBarData.grabExcessHorizontalSpace = true;
			loadingExtensionsProgressBarData.horizontalAlignment = SWT.CENTER;
			loadingExtensionsProgressBarData.widthHint = 200;

			loadingExtensionsComposite = new Composite (parent,SWT.NONE);
			loadingExtensionsComposite.setLayout(loadingExtensionsCompositeLayout);
			loadingExtensionsComposite.setLayoutData(loadingExtensionsCompositeData);
			// INHERIT_FORCE makes every child take the white background, even children that set
			// one of their own.
			loadingExtensionsComposite.setBackgroundMode (SWT.INHERIT_FORCE);
			loadingExtensionsComposite.setBackground(WHITE);

			Composite loadingExtensionsInnerComposite = new Composite (loadingExtensionsComposite,SWT.NONE);
			loadingExtensionsInnerComposite.setLayout(loadingExtensionsInnerCompositeLayout);
			loadingExtensionsInnerComposite.setLayoutData(loadingExtensionsInnerCompositeData);

			Label loadingExtensionsLabel = new Label(loadingExtensionsInnerComposite,SWT.NONE);
			loadingExtensionsLabel.setLayoutData(loadingExtensionsLabelData);
			loadingExtensionsLabel.setText("Loading Extensions Please Wait...");

			// INDETERMINATE animates without a value, because the loading progress is not known
			// here.
			ProgressBar loadingExtensionsProgressBar = new ProgressBar(loadingExtensionsInnerComposite,SWT.INDETERMINATE);
			loadingExtensionsProgressBar.setLayoutData(loadingExtensionsProgressBarData);
		} else {
			/**
			 * Create the various views composites
			 */
			GridData viewData = new GridData ();
			viewData.grabExcessHorizontalSpace = true;
			viewData.grabExcessVerticalSpace = true;
			viewData.horizontalAlignment = GridData.FILL;
			viewData.verticalAlignment = GridData.FILL;

			// viewType is never null here: a null request was replaced with SIMPLE above.
			switch(viewType) {
			case SIMPLE:
				singleCallExtensionView = new SingleCallExtensionWindow(parent,SWT.NONE,profile);
				singleCallExtensionView.setLayoutData(viewData);
				// Box views get the current label width options on creation; setBoxSizeOptions
				// keeps the fields current for views created later.
				singleCallExtensionView.setBoxWidthOptions(dyanmicBoxSize,boxSize);
				singleCallExtensionView.forceFocus();
				break;
			case DETAILED:
				multiCallExtensionView = new MultiCallExtensionWindow(parent,SWT.NONE,profile);
				multiCallExtensionView.setLayoutData(viewData);
				multiCallExtensionView.setBoxWidthOptions(dyanmicBoxSize,boxSize);
				multiCallExtensionView.forceFocus();
				break;
			case LIST:
				
				// listViewShowDetail chooses between the tree, which can expand each extension,
				// and the flat table.
				if (preferenceStore.getBoolean("listViewShowDetail")) {
					listCallExtensionViewTree = new ExtensionTree(parent,getViewSite(),profile,this,preferenceStore);
					listCallExtensionViewTree.setLayoutData(viewData);
					listCallExtensionViewTree.forceFocus();
					// Applies the same text and directory test as sortAndFilterExtensions, element
					// by element inside the viewer. Anything that is not an Extension always
					// passes. Once filterText is disposed, the condition is false and every row
					// passes.
					listCallExtensionViewTree.setFilter(new ViewerFilter() {
						@Override
						public boolean select(Viewer viewer, Object parentObj, Object obj) {
							if (!(obj instanceof Extension))
								return true;
							Extension extension = (Extension)obj;
							if (!filterText.isDisposed() && 
								(!filterText.getText().equals("") && 
								!extension.getName().toLowerCase().replace(" ","").contains(filterText.getText().toLowerCase().replace(" ","")) && 
								!extension.getExtension().toLowerCase().replace(" ","").startsWith(filterText.getText().toLowerCase().replace(" ","")) || 
								(selectedExtensionDirectory != null || !everyoneMode) && 
								(selectedExtensionDirectory == null || !selectedExtensionDirectory.getExtensions().containsKey(extension.getExtension()))))
								return false;
							return true;
						}
					});
				} else {
					listCallExtensionViewTable = new ExtensionTable(parent,getViewSite(),profile,this,preferenceStore);
					listCallExtensionViewTable.setLayoutData(viewData);
					listCallExtensionViewTable.forceFocus();
					// Same filter as the tree's, attached to the flat table.
					listCallExtensionViewTable.setFilter(new ViewerFilter() {
						@Override
						public boolean select(Viewer viewer, Object parentObj, Object obj) {
							if (!(obj instanceof Extension))
								return true;
							Extension extension = (Extension)obj;
							if (!filterText.isDisposed() && 
									(!filterText.getText().equals("") && 
									!extension.getName().toLowerCase().replace(" ","").contains(filterText.getText().toLowerCase().replace(" ","")) && 
									!extension.getExtension().toLowerCase().replace(" ","").startsWith(filterText.getText().toLowerCase().replace(" ","")) || 
									(selectedExtensionDirectory != null || !everyoneMode) && 
									(selectedExtensionDirectory == null || !selectedExtensionDirectory.getExtensions().containsKey(extension.getExtension()))))
								return false;
							return true;
						}
					});
				}

				// Runs after the viewer exists, so the saved sort is shown on its columns.
				updateSortColumn();
				break;
			}

			// Submits the filtered list to a new box view or refreshes the new list viewer.
			sortAndFilterExtensions();
		}

		// The parent is laid out again so the new view or the loading screen takes the space freed
		// by the disposed one.
		parent.layout();
	}

	/**
	 * Gets the extension tree view
	 */
	public ExtensionTree getExtensionTree() {
		// Null unless the LIST layout is active with listViewShowDetail set and the loading screen
		// is not shown.
		return listCallExtensionViewTree;
	}

	/**
	 * Gets the extension table view
	 */
	public ExtensionTable getExtensionTable() {
		// Null unless the LIST layout is active without listViewShowDetail and the loading screen
		// is not shown.
		return listCallExtensionViewTable;
	}

	/**
	 * Set the box size options
	 */
	public void setBoxSizeOptions(boolean dyanmicBoxSize,int boxSize) {
		// The values are stored so that box views created later by switchViewType get the same
		// options. List views do not use them.
		this.dyanmicBoxSize = dyanmicBoxSize;
		this.boxSize = boxSize;

		/**
		 * Pass the new options on to the box views
		 */
		if (singleCallExtensionView != null)
			singleCallExtensionView.setBoxWidthOptions(dyanmicBoxSize,boxSize);
		if (multiCallExtensionView != null)
			multiCallExtensionView.setBoxWidthOptions(dyanmicBoxSize,boxSize);
	}

	/**
	 * expand all the items in the tree view
	 */
	public void expandAll() {
		// listCallExtensionViewTree is null in every other layout and is not checked here.
		listCallExtensionViewTree.expandAll();
	}

	/**
	 * collapse all the items in the tree view
	 */
	public void collapseAll() {
		// Same precondition as expandAll: the tree must exist.
		listCallExtensionViewTree.collapseAll();
	}
	
	/**
	 * Cleans up the view when the profile disconnects
	 */
	private void cleanView() {
		// Clears the displayed views first, then replaces the tables with empty ones and resets
		// the directory combo to a single everyone entry with everyone mode on. dispose walks only
		// these new tables later.
		if (singleCallExtensionView != null)
			singleCallExtensionView.setExtensions(new Vector<Extension>());
		if (multiCallExtensionView != null)
			multiCallExtensionView.setExtensions(new Vector<Extension>());
		if (listCallExtensionViewTree != null)
			listCallExtensionViewTree.refresh();
		if (listCallExtensionViewTable != null)
			listCallExtensionViewTable.refresh();

		extensions = new Hashtable<String,Extension>();
		extensionDirectories = new Hashtable<String,ExtensionDirectory>();
		calls = new Hashtable<String,Hashtable<String,Call>>();
		statuses = new Hashtable<String,UserAvailabilityStatus>();
		selectedExtensionDirectory = null;

		directoryCombo.setItems(new String[] {Messages.OtherExtensionView_everyone_label});
		directoryCombo.select(0);

		everyoneMode = true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent event) {

		/**
		 * Do all these property executions in the safe UI environment
		 */
		Display.getDefault().syncExec(new Runnable() {
			// syncExec blocks the thread that fired the event until the UI thread has applied it,
			// so widgets are only touched on the UI thread and events are handled in the order
			// they were fired.
			public void run() {
				// An SWTException, for example one from a widget that was disposed while the event
				// waited, is logged without a popup and does not propagate back through syncExec
				// to the sender.
				try {
					// lockSort and unlockSort rebuild the current type with force, replacing the
					// view with the loading screen or the loading screen with the view.
					if (event.getProperty().equals("lockSort")) {
						showLoadingScreen = true;
						switchViewType(view,true);
					} else if (event.getProperty().equals("unlockSort")) {
						showLoadingScreen = false;
						switchViewType(view,true);
					} else if (event.getProperty().equals("connectionStatusChange")) {
						// Only a disconnect clears the view; other connection states leave the
						// data as it is.
						if ((Profile.ConnectionStatus) event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED)
							cleanView();
					} else if (event.getProperty().equals("remoteExtensionAdded")) {
						// Box views get the new extension through sortAndFilterExtensions inside
						// addRemoteExtension. The list viewers keep their own model, so they are
						// told directly and then refreshed.
						addRemoteExtension((Extension)event.getNewValue());
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed()) {
							listCallExtensionViewTree.addExtension((Extension)event.getNewValue());
							listCallExtensionViewTree.refresh();
						}
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed()) {
							listCallExtensionViewTable.addExtension((Extension)event.getNewValue());
							listCallExtensionViewTable.refresh();
						}
					} else if (event.getProperty().equals("remoteExtensionRemoved")) {
						// The new value here is the extension number, not the Extension object.
						removeRemoteExtension((String)event.getNewValue());
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed()) {
							listCallExtensionViewTree.removeExtension((String)event.getNewValue());
							listCallExtensionViewTree.refresh();
						}
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed()) {
							listCallExtensionViewTable.removeExtension((String)event.getNewValue());
							listCallExtensionViewTable.refresh();
						}
					} else if (event.getProperty().equals("extensionDirectoryAdded")) {
						addExtensionDirectory((ExtensionDirectory)event.getNewValue());
					} else if (event.getProperty().equals("extensionDirectoryRemoved")) {
						removeExtensionDirectory((String)event.getNewValue());
					} else if (event.getProperty().equals("canViewEveryoneUpdated")) {
						// Unboxes the new flag, which relabels entry 0 and filters again.
						setEveryoneMode((Boolean)event.getNewValue());
					} else if (event.getProperty().equals("setEmailExtensionButtonEnabled") ||
							event.getProperty().equals("setBargeExtensionButtonEnabled") ||
							event.getProperty().equals("setRecordExtensionButtonEnabled") ||
							event.getProperty().equals("setCellPhoneExtensionButtonEnabled") ||
							event.getProperty().equals("setVoiceMailExtensionButtonEnabled") ||
							event.getProperty().equals("setAgentExtensionButtonEnabled") ||
							event.getProperty().equals("setDoNotDisturbExtensionButtonEnabled") ||
							event.getProperty().equals("setChatExtensionButtonEnabled") ||
							event.getProperty().equals("extensionStatusColorChange")) {
						// These settings change how the boxes are drawn, so the box views rebuild
						// themselves while the list viewers only refresh.
						if (singleCallExtensionView != null && !singleCallExtensionView.isDisposed())
							singleCallExtensionView.rebuild(false);
						if (multiCallExtensionView != null && !multiCallExtensionView.isDisposed())
							multiCallExtensionView.rebuild(false);
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed())
							listCallExtensionViewTree.refresh();
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed())
							listCallExtensionViewTable.refresh();
					} else if (event.getProperty().equals("extensionUpdated")) {
						// The old and new values are extension numbers, and the source is the
						// renamed Extension.
						renameExtension((String)event.getOldValue(),(String)event.getNewValue());
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed()) {
							listCallExtensionViewTree.renameExtension((String)event.getOldValue(),(String)event.getNewValue());
							listCallExtensionViewTree.updateExtension((Extension)event.getSource());
						}
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed()) {
							listCallExtensionViewTable.renameExtension((String)event.getOldValue(),(String)event.getNewValue());
							listCallExtensionViewTable.updateExtension((Extension)event.getSource());
						}
					} else if (event.getProperty().equals("nameChanged")) {
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed())
							listCallExtensionViewTree.updateExtension((Extension)event.getSource());
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed())
							listCallExtensionViewTable.updateExtension((Extension)event.getSource());
							
						// Only a sort that depends on the changed field is rerun; other sorts keep
						// their order.
						if (sortCombo.getText().equals(Messages.OtherExtensionView_name_label))
							sortAndFilterExtensions();
					} else if (event.getProperty().equals("userAvailabilityStatusUpdated")) {
						// Swaps the stored status for the extension's current one before the
						// viewers redraw it.
						setExtensionStatus((Extension)event.getSource());
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed())
							listCallExtensionViewTree.updateExtension((Extension)event.getSource());
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed())
							listCallExtensionViewTable.updateExtension((Extension)event.getSource());
						
						// A changed availability moves rows only when sorting by availability.
						if (sortCombo.getText().equals(Messages.OtherExtensionView_availability_label))
							sortAndFilterExtensions();
					} else if (event.getProperty().equals("extensionStatusUpdated")) {
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed())
							listCallExtensionViewTree.updateExtension((Extension)event.getSource());
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed())
							listCallExtensionViewTable.updateExtension((Extension)event.getSource());
						
						// A changed call status is resorted only under the call status sort.
						if (sortCombo.getText().equals(Messages.OtherExtensionView_call_status_label))
							sortAndFilterExtensions();
					} else if (event.getProperty().equals("doNotDisturbUpdated")) {
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed())
							listCallExtensionViewTree.updateExtension((Extension)event.getSource());
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed())
							listCallExtensionViewTable.updateExtension((Extension)event.getSource());
					} else if (event.getProperty().equals("callAdded")) {
						// The source is the Extension and the new value is the added Call, which
						// also gets this view as a listener.
						addCall(((Extension)event.getSource()).getExtension(), (Call)event.getNewValue());

						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed()) {
							listCallExtensionViewTree.addCall(((Extension)event.getSource()).getExtension(), (Call)event.getNewValue());
							// The top call is recomputed after the add because it is what the
							// viewer shows on the extension's own row.
							listCallExtensionViewTree.updateExtensionTopCall((Extension)event.getSource());
							listCallExtensionViewTree.refresh();
						}
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed()) {
							listCallExtensionViewTable.addCall(((Extension)event.getSource()).getExtension(), (Call)event.getNewValue());
							listCallExtensionViewTable.updateExtensionTopCall((Extension)event.getSource());
							listCallExtensionViewTable.refresh();
						}
						
						// Adding a call can change the talking-to name and number, the talk time
						// and the call status, so any of those four sorts reruns.
						if (sortCombo.getText().equals(Messages.OtherExtensionView_talking_to_name_label) || 
								sortCombo.getText().equals(Messages.OtherExtensionView_talking_to_number_label) || 
								sortCombo.getText().equals(Messages.OtherExtensionView_talk_time_label) || 
								sortCombo.getText().equals(Messages.OtherExtensionView_call_status_label))
							sortAndFilterExtensions();
					} else if (event.getProperty().equals("callRemoved")) {
						// The old value is the id of the removed call.
						removeCall(((Extension)event.getSource()).getExtension(), (String)event.getOldValue());

						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed()) {
							listCallExtensionViewTree.removeCall(((Extension)event.getSource()).getExtension(), (String)event.getOldValue());
							listCallExtensionViewTree.updateExtensionTopCall((Extension)event.getSource());
							listCallExtensionViewTree.refresh();
						}
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed()) {
							listCallExtensionViewTable.removeCall(((Extension)event.getSource()).getExtension(), (String)event.getOldValue());
							listCallExtensionViewTable.updateExtensionTopCall((Extension)event.getSource());
							listCallExtensionViewTable.refresh();
						}
						
						if (sortCombo.getText().equals(Messages.OtherExtensionView_talking_to_name_label) || 
								sortCombo.getText().equals(Messages.OtherExtensionView_talking_to_number_label) || 
								sortCombo.getText().equals(Messages.OtherExtensionView_talk_time_label) ||
								sortCombo.getText().equals(Messages.OtherExtensionView_call_status_label))
							sortAndFilterExtensions();
					} else if (event.getProperty().equals("linkedCallerIdUpdated")) {
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed())
							listCallExtensionViewTree.updateExtension((Extension)event.getSource());
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed())
							listCallExtensionViewTable.updateExtension((Extension)event.getSource());
						
						// Always rebuilt, whatever sort is selected.
						sortAndFilterExtensions();
					} else if (event.getProperty().equals("callIdChanged")) {
						// The old and new values are call ids. The call is re-keyed in this view's
						// table and in the tree.
						updateCallId(((Extension)event.getSource()).getExtension(), (String)event.getOldValue(), (String)event.getNewValue());

						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed())
							listCallExtensionViewTree.updateCallId((String)event.getOldValue(), (String)event.getNewValue());
					} else if (event.getProperty().equals("noteUpdated") ||
							event.getProperty().equals("returnTimeUpdated") ||
							event.getProperty().equals("agentStatusUpdated") ||
							event.getProperty().equals("jabberUserListUpdated")) {
						// These fields only change what a row shows, so the row is redrawn without
						// resorting.
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed())
							listCallExtensionViewTree.updateExtension((Extension)event.getSource());
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed())
							listCallExtensionViewTable.updateExtension((Extension)event.getSource());
					} else if (event.getProperty().equals("recordingStatusUpdated") ||
							event.getProperty().equals("muteStatusUpdated") ||
							event.getProperty().equals("callerIdUpdated")) {
						// For these events the source is a Call, so the call row and its owning
						// extension's row are both updated.
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed()) {
							listCallExtensionViewTree.updateCall((Call)event.getSource());
							listCallExtensionViewTree.updateExtension(((Call)event.getSource()).getExtension());
						}
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed()) {
							listCallExtensionViewTable.updateCall((Call)event.getSource());
							listCallExtensionViewTable.updateExtension(((Call)event.getSource()).getExtension());
						}
					} else if (event.getProperty().equals("userAvailabilityStatusNameUpdated") ||
							event.getProperty().equals("userAvailabilityStatusTypeUpdated")) {
						// A status definition changed rather than one extension's status, so the
						// whole viewer refreshes.
						if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed())
							listCallExtensionViewTree.refresh();
						if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed())
							listCallExtensionViewTable.refresh();
					} else if (event.getProperty().equals("directoryExtensionAdded")) {
						// A reference comparison: only changes to the selected directory refilter.
						// When no directory is selected, no directory event matches.
						if ((ExtensionDirectory) event.getSource() == selectedExtensionDirectory)
							sortAndFilterExtensions();
					} else if (event.getProperty().equals("directoryExtensionRemoved")) {
						if ((ExtensionDirectory) event.getSource() == selectedExtensionDirectory)
							sortAndFilterExtensions();
					} else if (event.getProperty().equals("visibilityUpdated")) {
						// The new value is the visibility flag, and the source is the directory.
						if ((Boolean) event.getNewValue())
							showExtensionDirectory(((ExtensionDirectory)event.getSource()).getName());
						else
							hideExtensionDirectory(((ExtensionDirectory)event.getSource()).getName());
					} else if (event.getProperty().equals("nameUpdated")) {
						// nameUpdated comes from a directory, while an extension's name change
						// arrives as nameChanged.
						renameExtensionDirectory((String)event.getOldValue(),(String)event.getNewValue());
					} else if (event.getProperty().equals("extensionBoxCallerIdLabelFixed") ||
							event.getProperty().equals("extensionBoxCallerIdLabelFixedSize")) {
						// Both values are read back from the store instead of the event, so they
						// are applied together. For example, clearing the fixed flag passes
						// dynamic=true along with the stored size.
						setBoxSizeOptions(!preferenceStore.getBoolean("extensionBoxCallerIdLabelFixed"), preferenceStore.getInt("extensionBoxCallerIdLabelFixedSize"));
					} else if (event.getProperty().equals("listViewShowDetail")) {
						// Forces LIST even when a box layout is showing, so the list is rebuilt as
						// a tree or a table according to the new preference.
						switchViewType(ViewType.LIST,true);
					}
				} catch (SWTException swte) {
					OtherExtensionsLog.logErrorNoPopup("Exception caught in OtherExtension property change listener",swte);
				}
			}
		});
	}
	
	/**
	 * Open the member queue menu
	 */
	public static void openMemberMenu(final Extension extension) {
		// Static, using only the extension and its profile. A new Shell serves as the popup's
		// parent, and Utilities.disposeOnHide receives both the shell and the menu.
		Shell s = new Shell(Display.getDefault());
		Menu m = new Menu(s,SWT.POP_UP);
		Utilities.disposeOnHide(s, m);
		
		/**
		 * Add an agent list menu item if the extension has agents
		 */
		if (!extension.getAgents().isEmpty()) {
			// Shown only when the extension has agents. Each item's check mark shows
			// isLoggedIntoAgent, and selecting an item sends the profile's agent login status
			// change for this extension and agent.
			MenuItem agents = new MenuItem(m,SWT.CASCADE);
			agents.setText(Messages.OtherExtensionView_agents_label);
			
			// Sorts a copy, so the extension's own agent collection is not reordered.
			final Vector<String> agentsVector = new Vector<String>(extension.getAgents());
			Collections.sort(agentsVector);
			
			Menu agentsSubMenu = new Menu(m);
			agents.setMenu(agentsSubMenu);
			
			Enumeration<String> e = agentsVector.elements();
			while (e.hasMoreElements()) {
				final String agent = e.nextElement();
				MenuItem agentItem = new MenuItem(agentsSubMenu,SWT.CHECK);
				agentItem.setText(agent);
				agentItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						extension.getProfile().changeAgentLoginStatusAction(extension.getExtension(),agent);
					}
				});
				agentItem.setSelection(extension.isLoggedIntoAgent(agent));
			}
		}
		
		/**
		 * Add the queues to the popup menu
		 */
		if (!extension.getProfile().getQueues().isEmpty()) {
			MenuItem queues = new MenuItem(m,SWT.CASCADE);
			queues.setText(Messages.OtherExtensionView_queues_label);
			
			// Sorts a copy of the profile's queues using Queue's natural order.
			Vector<Queue> queueVector = new Vector<Queue>(extension.getProfile().getQueues().values());
			Collections.sort(queueVector);
			
			Menu queuesSubMenu = new Menu(m);
			queues.setMenu(queuesSubMenu);
			
			Enumeration<Queue> e = queueVector.elements();
			while (e.hasMoreElements()) {
				final Queue queue = e.nextElement();
				MenuItem queueItem = new MenuItem(queuesSubMenu,SWT.CHECK);
				queueItem.setText(queue.getName());
				queueItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// If the extension sets a penalty on agent login and is not yet logged
						// into this queue dynamically, a LoginPenaltyShell opens. Otherwise the
						// change goes straight to the profile with a penalty argument of -1.
						if (extension.isSetPenaltyOnAgentLogin() && !extension.isLoggedIntoQueueDynamicly(queue.getName())) {
							// logging into the queue asks for the penalty first
							LoginPenaltyShell loginPenaltyShell = new LoginPenaltyShell(queue,extension);
							loginPenaltyShell.open();
						} else {
							extension.getProfile().changeDynamicAgentLoginStatusAction(extension.getExtension(),queue.getName(),-1);
						}
					}
				});
				// The check mark shows whether the extension is logged into the queue dynamically.
				queueItem.setSelection(extension.isLoggedIntoQueueDynamicly(queue.getName()));
			}
		}
		
		/**
		 * Add a pause menu with the extension's queue members
		 * Break out the members in a submenu based on queue
		 */
		if (!extension.getMembers().isEmpty()) {
			MenuItem pause = new MenuItem(m,SWT.CASCADE);
			pause.setText(Messages.OtherExtensionView_pause_label);
	
			// The queue names are the keys of getMembers, sorted. The vector is final because the
			// pause-all and unpause-all listeners walk it when clicked.
			final Vector<String> queues = new Vector<String>(extension.getMembers().keySet());
			Collections.sort(queues);
	
			Menu queueSubMenu = new Menu(pause);
			pause.setMenu(queueSubMenu);
	
			// Pause all collects its targets when clicked, not when the menu is built, so it acts
			// on the members' state at that moment.
			MenuItem pauseAllMenueItem = new MenuItem(queueSubMenu,SWT.CASCADE);
			pauseAllMenueItem.setText(Messages.OtherExtensionView_pause_all_label);
			pauseAllMenueItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					// Gathers the members that still exist and are not paused; missing queues or
					// members are skipped.
					Set<QueueMember> queueMembers = new HashSet<QueueMember>();
					
					Enumeration<String> e1 = queues.elements();
					while(e1.hasMoreElements()) {
						String queueName = e1.nextElement();
						Enumeration<String> e2 = extension.getMembers().get(queueName).elements();
						while (e2.hasMoreElements()) {
							String memberName = e2.nextElement();
							Queue queue = null;
							QueueMember member = null;
							if ((queue = extension.getProfile().getQueue(queueName)) != null &&
									(member = queue.getMember(memberName)) != null &&
									!member.isPaused())
								queueMembers.add(member);
						}
					}
					
					// With no pause reasons defined, each member is paused immediately with an
					// empty reason. Otherwise one PauseReasonShell handles the whole set.
					if (extension.getProfile().getPauseReasons().isEmpty()) {
						for (QueueMember member : queueMembers)
							extension.getProfile().pauseUnpauseQueueMemberAction(member.getQueue().getName(),member.getLocation(),extension.getExtension(),"");
					} else {
						PauseReasonShell pauseReasonShell = new PauseReasonShell(extension.getProfile(),queueMembers,false);
						pauseReasonShell.open();
					}
				}
			});
	
			MenuItem unpauseAllMenueItem = new MenuItem(queueSubMenu,SWT.CASCADE);
			unpauseAllMenueItem.setText(Messages.OtherExtensionView_unpause_all_label);
			unpauseAllMenueItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Only members that are currently paused are sent, each with an empty reason.
					Enumeration<String> e1 = queues.elements();
					while(e1.hasMoreElements()) {
						String queueName = e1.nextElement();
						Enumeration<String> e2 = extension.getMembers().get(queueName).elements();
						while (e2.hasMoreElements()) {
							String memberName = e2.nextElement();
							Queue queue = null;
							QueueMember member = null;
							if ((queue = extension.getProfile().getQueue(queueName)) != null &&
									(member = queue.getMember(memberName)) != null &&
									member.isPaused())
								extension.getProfile().pauseUnpauseQueueMemberAction(queueName,memberName,extension.getExtension(),"");
						}
					}
				}
			});
	
			new MenuItem(queueSubMenu,SWT.SEPARATOR);
	
			Enumeration<String> e = queues.elements();
			while(e.hasMoreElements()) {
				final String queueName = e.nextElement();
				// The member names of each queue are shown sorted, from a copy.
				Vector<String> queueMembers = new Vector<String>(extension.getMembers().get(queueName));
				Collections.sort(queueMembers);
	
				MenuItem queueMenueItem = new MenuItem(queueSubMenu,SWT.CASCADE);
				queueMenueItem.setText(queueName);
	
				Menu memberSubMenu = new Menu(queueMenueItem);
				queueMenueItem.setMenu(memberSubMenu);
	
				Enumeration<String> e2 = queueMembers.elements();
				while (e2.hasMoreElements()) {
					final String memberName = e2.nextElement();
	
					MenuItem memberItem = new MenuItem(memberSubMenu,SWT.CHECK);
					memberItem.setText(memberName);
	
					boolean selection = false;
	
					Queue queue = null;
					QueueMember member = null;
					// If the queue or member is missing, the item stays unchecked and fqueue or
					// fmember may hold null.
					if ((queue = extension.getProfile().getQueue(queueName)) != null &&
							(member = queue.getMember(memberName)) != null)
						selection = member.isPaused();
	
					memberItem.setSelection(selection);
	
					final Queue fqueue = queue;
					final QueueMember fmember = member;
	
					memberItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							// Unpausing never asks for a reason; pausing asks through a
							// PauseReasonShell only when the profile defines pause reasons.
							if (extension.getProfile().getPauseReasons().isEmpty() || fmember.isPaused())
								extension.getProfile().pauseUnpauseQueueMemberAction(fqueue.getName(),fmember.getLocation(),extension.getExtension(),"");
							else {
								PauseReasonShell pauseReasonShell = new PauseReasonShell(extension.getProfile(),new HashSet<QueueMember>(Arrays.asList(fmember)),false);
								pauseReasonShell.open();
							}
						}
					});
					
					// A paused member also gets an item for setting its pause reason, but only
					// when pause reasons exist.
					if (!extension.getProfile().getPauseReasons().isEmpty() && member != null && member.isPaused()) {
						new MenuItem(memberSubMenu,SWT.SEPARATOR);
						MenuItem pauseReasonItem = new MenuItem(memberSubMenu,SWT.PUSH);
						pauseReasonItem.setText(Messages.OtherExtensionView_set_pause_reason_label);
						pauseReasonItem.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								PauseReasonShell pauseReasonShell = new PauseReasonShell(extension.getProfile(),new HashSet<QueueMember>(Arrays.asList(fmember)),true);
								pauseReasonShell.open();
							}
						});
					}
				}
	
			}
	
			/**
			 * Add the penalty menu
			 */
			MenuItem penalty = new MenuItem(m,SWT.CASCADE);
			penalty.setText(Messages.OtherExtensionView_penalty_label);
	
			Menu queuePenaltySubMenu = new Menu(penalty);
			penalty.setMenu(queuePenaltySubMenu);
	
			Enumeration<String> e1 = queues.elements();
			while(e1.hasMoreElements()) {
				String queueName = e1.nextElement();
	
				Vector<String> queueMembers = new Vector<String>(extension.getMembers().get(queueName));
				Collections.sort(queueMembers);
	
				MenuItem queueMenueItem = new MenuItem(queuePenaltySubMenu,SWT.CASCADE);
				queueMenueItem.setText(queueName);
	
				Menu memberSubMenu = new Menu(queueMenueItem);
				queueMenueItem.setMenu(memberSubMenu);
	
				Enumeration<String> e2 = queueMembers.elements();
				while (e2.hasMoreElements()) {
					String memberName = e2.nextElement();
	
					Queue queue = null;
					QueueMember member = null;
					// The label shows the current penalty, or 0 when the queue or member is
					// missing. For example, member "m1" with penalty 3 shows as "m1[3]".
					int penaltyInt = 0;
					if ((queue = extension.getProfile().getQueue(queueName)) != null &&
							(member = queue.getMember(memberName)) != null)
						penaltyInt = member.getPenalty();
	
					final QueueMember fmember = member;
	
					MenuItem memberItem = new MenuItem(memberSubMenu,SWT.PUSH);
					memberItem.setText(memberName + "[" + penaltyInt + "]");
					memberItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							PenaltyShell penaltyShell = new PenaltyShell(fmember);
							penaltyShell.open();
						}
					});
				}
			}
		}
		
		/**
		 * Show the menu
		 */
		m.setVisible(true);
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#setFocus()
	 */
	@Override
	public void setFocus() {
		// Focus goes to whichever view exists, checked in the same order used elsewhere; on the
		// loading screen nothing takes focus.
		if (singleCallExtensionView != null)
			singleCallExtensionView.forceFocus();
		else if (multiCallExtensionView != null)
			multiCallExtensionView.forceFocus();
		else if (listCallExtensionViewTree != null)
			listCallExtensionViewTree.forceFocus();
		else if (listCallExtensionViewTable != null)
			listCallExtensionViewTable.forceFocus();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#dispose()
	 */
	@Override
	public void dispose() {

		// Unregisters from everything recorded in the tables. The profile is null when
		// createPartControl returned early.
		if (profile != null)
			profile.removeProfileModificationListener(this);

		Enumeration<Extension> e = extensions.elements();
		while(e.hasMoreElements()) {
			Extension extension = e.nextElement();
			extension.removeExtensionModificationListener(this);
		}

		Enumeration<ExtensionDirectory> e1 = extensionDirectories.elements();
		while(e1.hasMoreElements()) {
			ExtensionDirectory extensionDirectory = e1.nextElement();
			extensionDirectory.removeExtensionDirectoryModificationListener(this);
		}

		// The call listeners are removed through the per-extension call tables, which hold every
		// call added through addCall.
		Enumeration<Hashtable<String,Call>> e2 = calls.elements();
		while(e2.hasMoreElements()) {
			Hashtable<String,Call> conatinedCalls = e2.nextElement();
			Enumeration<Call> e21 = conatinedCalls.elements();
			while(e21.hasMoreElements()) {
				Call call = e21.nextElement();
				call.removeCallModificationListener(this);
			}
		}

		Enumeration<UserAvailabilityStatus> e3 = statuses.elements();
		while(e3.hasMoreElements())
			e3.nextElement().removeUserAvailabilityStatusModificationListener(this);

		// Removed last, from the store that createPartControl fetched before any early return.
		preferenceStore.removePropertyChangeListener(this);
	}

	/**
	 * Translate the sort type strings to the actual sort types
	 */
	private SortType translateSortType(String sortType, boolean checkNone) {
		// Maps a combo label back to a sort type by its text, so the labels must be distinct.
		// checkNone decides what the no-sort entry or any unknown text returns: null when true and
		// CALLTIME when false.
		if (sortType.equals(Messages.OtherExtensionView_name_label))
			return SortType.NAME;
		else if (sortType.equals(Messages.OtherExtensionView_extension_label))
			return SortType.EXTENSION;
		else if (sortType.equals(Messages.OtherExtensionView_availability_label))
			return SortType.USERSTATUS;
		else if (sortType.equals(Messages.OtherExtensionView_call_status_label))
			return SortType.CALLSTATUS;
		else if (sortType.equals(Messages.OtherExtensionView_talking_to_name_label))
			return SortType.TALKINGTONAME;
		else if (sortType.equals(Messages.OtherExtensionView_talking_to_number_label))
			return SortType.TALKINGTONUMBER;
		else if (sortType.equals(Messages.OtherExtensionView_talk_time_label))
			return SortType.CALLTIME;
		else if (sortType.equals(Messages.OtherExtensionView_jabber_status_label))
			return SortType.JABBER_STATUS;
		else 
			return (checkNone ? null : SortType.CALLTIME);
	}
	
	/**
	 * Updates the sort column variable attached to the extension tree view
	 */
	private void updateSortColumn() {
		// Only the active list viewer is updated, because box views have no columns. The tree and
		// the table share this mapping but use their own ColumnType enums, and jabber status maps
		// to the ACTIONS column in both.
		if (listCallExtensionViewTree != null && !listCallExtensionViewTree.isDisposed()) {
			SortType sortType = translateSortType(sortCombo.getText(), true);
			if (sortType != null) {
				switch(sortType) {
				case NAME:
					listCallExtensionViewTree.setSortColumn(ColumnType.NAME);
					break;
				case EXTENSION:
					listCallExtensionViewTree.setSortColumn(ColumnType.EXTENSION);
					break;
				case USERSTATUS:
					listCallExtensionViewTree.setSortColumn(ColumnType.AVAILABILITY);
					break;
				case CALLSTATUS:
					listCallExtensionViewTree.setSortColumn(ColumnType.CALL_STATUS);
					break;
				case TALKINGTONAME:
					listCallExtensionViewTree.setSortColumn(ColumnType.TALKING_TO_NAME);
					break;
				case TALKINGTONUMBER:
					listCallExtensionViewTree.setSortColumn(ColumnType.TALKING_TO_NUMBER);
					break;
				case CALLTIME:
					listCallExtensionViewTree.setSortColumn(ColumnType.TALK_TIME);
					break;
				case JABBER_STATUS:
					listCallExtensionViewTree.setSortColumn(ColumnType.ACTIONS);
					break;
				}
				// Index 1 of the direction combo means reversed.
				listCallExtensionViewTree.setSortReversed(sortDirectionCombo.getSelectionIndex() == 1);
			} else {
				// The no-sort entry clears the column and the reversed flag.
				listCallExtensionViewTree.setSortColumn(ColumnType.NONE);
				listCallExtensionViewTree.setSortReversed(false);
			}
		} else if (listCallExtensionViewTable != null && !listCallExtensionViewTable.isDisposed()) {
			// Same mapping as for the tree, using ExtensionTable's own ColumnType.
			SortType sortType = translateSortType(sortCombo.getText(), true);
			if (sortType != null) {
				switch(sortType) {
				case NAME:
					listCallExtensionViewTable.setSortColumn(ExtensionTable.ColumnType.NAME);
					break;
				case EXTENSION:
					listCallExtensionViewTable.setSortColumn(ExtensionTable.ColumnType.EXTENSION);
					break;
				case USERSTATUS:
					listCallExtensionViewTable.setSortColumn(ExtensionTable.ColumnType.AVAILABILITY);
					break;
				case CALLSTATUS:
					listCallExtensionViewTable.setSortColumn(ExtensionTable.ColumnType.CALL_STATUS);
					break;
				case TALKINGTONAME:
					listCallExtensionViewTable.setSortColumn(ExtensionTable.ColumnType.TALKING_TO_NAME);
					break;
				case TALKINGTONUMBER:
					listCallExtensionViewTable.setSortColumn(ExtensionTable.ColumnType.TALKING_TO_NUMBER);
					break;
				case CALLTIME:
					listCallExtensionViewTable.setSortColumn(ExtensionTable.ColumnType.TALK_TIME);
					break;
				case JABBER_STATUS:
					listCallExtensionViewTable.setSortColumn(ExtensionTable.ColumnType.ACTIONS);
					break;
				}
				listCallExtensionViewTable.setSortReversed(sortDirectionCombo.getSelectionIndex() == 1);
			} else {
				listCallExtensionViewTable.setSortColumn(ExtensionTable.ColumnType.NONE);
				listCallExtensionViewTable.setSortReversed(false);
			}
		}
	}

}
