/*
 * Shows one profile's remote extensions in an Eclipse view part; several copies of the view can be
 * open at once, and each one's secondary id picks the profile and names its stored settings.
 * createPartControl builds a top bar with search text, sort column, sort order and directory
 * combos, restores their values from the preference store, and loads every extension and directory
 * of the profile. It keeps four hashtables of tracked objects and registers itself as a listener
 * on each object; dispose walks the same tables to unregister. sortAndFilterExtensions applies the
 * search and directory filters, sorts through the shared ExtensionSorter, and hands the result to
 * whichever display widget exists. switchViewType replaces that widget with a simple grid,
 * detailed grid, tree or table, or with a loading panel while the profile locks sorting.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.otherextensionsplugin.ErrorLog;
import com.evleren.operatorpanel.otherextensionsplugin.actions.DetailedViewAction;
import com.evleren.operatorpanel.otherextensionsplugin.actions.ListViewAction;
import com.evleren.operatorpanel.otherextensionsplugin.actions.SimpleViewAction;
import com.evleren.operatorpanel.otherextensionsplugin.sorting.ExtensionSorter;
import com.evleren.operatorpanel.otherextensionsplugin.sorting.SortColumn;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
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

public class OtherExtensionView extends ViewPart implements IPropertyChangeListener {   
   /**
    * Current display mode. switchViewType assigns it only after it builds a real view, so it stays
    * null until the first build and is not updated while the loading panel is shown.
    */
   public DisplayMode view = null;
   private Profile profile = null;
   /**
    * Maps an extension number string to its Extension. callsByExtension and userStatusByExtension
    * use the same keys, so renameExtension and removeExtension must update all three together.
    */
   Hashtable extensions = null;
   /**
    * Maps an extension number to a Hashtable of call id to Call; the inner table is created in
    * addExtension before any call is added.
    */
   Hashtable callsByExtension = null;
   Hashtable userStatusByExtension = null;
   /**
    * Holds the negation of the "extensionBoxCallerIdLabelFixed" preference; it is passed with
    * callerIdLabelSize to the simple and detailed grids whenever they are built.
    */
   private boolean callerIdLabelUnfixed = true;
   private int callerIdLabelSize = 70;
   Text searchText = null;
   Combo sortCombo = null;
   Combo orderCombo = null;
   Combo directoryCombo = null;
   /**
    * switchViewType disposes and nulls all four display widgets before it creates one, so at most
    * one of them is non-null. sortAndFilterExtensions and setFocus test them in this order.
    */
   ExtensionGrid simpleView = null;
   ExtensionCellGrid detailedView = null;
   ExtensionTablePanel extensionTree = null;
   OtherExtensionTable extensionTable = null;
   private Composite loadingComposite = null;
   /**
    * Taken from profile.getLockSort(). While true, sortAndFilterExtensions does nothing and
    * switchViewType shows the loading panel instead of a view.
    */
   boolean sortLocked = false;
   /**
    * With no directory selected, every extension passes the directory filter only while this is
    * true; when false, nothing is shown until a directory is chosen.
    */
   boolean viewEveryone = true;
   /**
    * Null means entry 0 of directoryCombo (everyone, or none) is selected; otherwise only
    * extensions listed in this directory are shown.
    */
   ExtensionDirectory selectedDirectory = null;
   
   // Menu Actions
   private ExpandAllAction expandAllAction = null;
   private CollapseAllAction collapseAllAction = null;
   private SimpleViewAction simpleViewAction = null;
   private DetailedViewAction detailedViewAction = null;
   private ListViewAction listViewAction = null;
   private ExtensionSettingsAction tableSettingsAction = null;
   
   private Composite parentComposite = null;
   Composite topComposite = null;
   Composite directoryComposite = null;
   IPreferenceStore preferenceStore = null;
   /**
    * Both colors are created once per class on the display of the thread that loads the class;
    * whiteColor is the loading panel background.
    */
   private static Color lightGrayColor = new Color(Display.getCurrent(), 200, 200, 200);
   private static Color whiteColor = new Color(Display.getCurrent(), 255, 255, 255);
   /**
    * Tracks every directory of the profile, including invisible ones that never get an entry in
    * directoryCombo.
    */
   Hashtable directoriesByName = null;
   
   /**
    * The tables are created here rather than in createPartControl so that dispose can still walk
    * them when createPartControl returns early.
    */
   public OtherExtensionView() {
      extensions = new Hashtable();
      directoriesByName = new Hashtable();
      callsByExtension = new Hashtable();
      userStatusByExtension = new Hashtable();
   }
   
   /**
    * Steps run in a fixed order: name the part, find the profile, build actions and widgets,
    * restore preferences, load extensions and directories, register listeners, then build the
    * view. preferenceStore is set before the profile check so dispose can still remove the
    * listener after an early return.
    */
   public void createPartControl (Composite parent) {
      parentComposite = parent;
      preferenceStore = Activator.getDefault().getPreferenceStore();
      
      // The secondary id is appended to the part name in parentheses so open copies of the view
      // can be told apart.
      setPartName(getPartName() + " (" + getViewSite().getSecondaryId() + ")");
      
      profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
      // Without a profile the method returns before any action or widget exists; setFocus then
      // finds every view null and does nothing.
      if (profile == null) {
          ErrorLog.logMessage("Could not find associated profile");
          return;
      }
      
      // Set up menu actions
      expandAllAction = new ExpandAllAction(this, Messages.OtherExtensionView_expand_all_label);
      expandAllAction.setId("expandAllAction");
      collapseAllAction = new CollapseAllAction(this, Messages.OtherExtensionView_collapse_all_label);
      collapseAllAction.setId("collapseAllAction");
      
      // The same Separator instance is added to the toolbar at two places below.
      Separator separator = new Separator();
      
      simpleViewAction = new SimpleViewAction(this, Messages.OtherExtensionView_simple_view_label);
      simpleViewAction.setId("simpleExtensionViewAction");
      detailedViewAction = new DetailedViewAction(this, Messages.OtherExtensionView_detailed_view_label);
      detailedViewAction.setId("detailedExtensionViewAction");
      listViewAction = new ListViewAction(this, Messages.OtherExtensionView_list_view_label);
      listViewAction.setId("listExtensionViewAction");
      
      tableSettingsAction = new ExtensionSettingsAction(this, Messages.OtherExtensionView_table_settings_label);
      tableSettingsAction.setId("tableSettingsAction");
      
      // Hook the menu actions up to the menu bar
      IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();
      // The menu only offers the three display-mode actions; the toolbar below also gets expand,
      // collapse and table settings.
      menuManager.add(simpleViewAction);
      menuManager.add(detailedViewAction);
      menuManager.add(listViewAction);
      
      // Hook the menu actions up to the toolbar
      IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
      toolBarManager.add(expandAllAction);
      toolBarManager.add(collapseAllAction);
      toolBarManager.add(separator);
      toolBarManager.add(simpleViewAction);
      toolBarManager.add(detailedViewAction);
      toolBarManager.add(listViewAction);
      toolBarManager.add(separator);
      toolBarManager.add(tableSettingsAction);
      
      // Initial layout of widgets
      GridLayout gridLayout = new GridLayout();
      gridLayout.verticalSpacing = 0;
      gridLayout.horizontalSpacing = 0;
      gridLayout.marginWidth = 0;
      gridLayout.marginHeight = 0;
      
      // Two columns in the top bar: the option row on the left and the directory chooser on the
      // right.
      GridLayout gridLayout2 = new GridLayout();
      gridLayout2.numColumns = 2;
      gridLayout2.verticalSpacing = 0;
      gridLayout2.horizontalSpacing = 0;
      gridLayout2.marginWidth = 5;
      gridLayout2.marginHeight = 0;
      
      RowLayout rowLayout = new RowLayout();
      rowLayout.pack = true;
      rowLayout.spacing = 10;
      
      GridLayout gridLayout3 = new GridLayout();
      gridLayout3.numColumns = 2;
      gridLayout3.marginHeight = 0;
      gridLayout3.marginWidth = 0;
      
      GridLayout gridLayout4 = new GridLayout();
      gridLayout4.numColumns = 2;
      gridLayout4.marginHeight = 0;
      gridLayout4.marginWidth = 0;
      
      GridLayout gridLayout5 = new GridLayout();
      gridLayout5.numColumns = 1;
      gridLayout5.marginHeight = 0;
      gridLayout5.marginWidth = 0;
      
      GridLayout gridLayout6 = new GridLayout();
      gridLayout6.numColumns = 2;
      gridLayout6.marginHeight = 0;
      gridLayout6.marginWidth = 0;
      
      // Makes the top bar span the full width of the view.
      GridData gridData = new GridData();
      gridData.grabExcessHorizontalSpace = true;
      gridData.horizontalAlignment = GridData.FILL;
      
      GridData gridData2 = new GridData();
      gridData2.grabExcessVerticalSpace = true;
      gridData2.grabExcessHorizontalSpace = true;
      
      GridData gridData3 = new GridData();
      gridData3.grabExcessVerticalSpace = true;
      gridData3.verticalAlignment = SWT.CENTER;
      
      GridData gridData4 = new GridData();
      gridData4.widthHint = 100;
      gridData4.grabExcessVerticalSpace = true;
      gridData4.verticalAlignment = SWT.CENTER;
      
      GridData gridData5 = new GridData();
      gridData5.grabExcessVerticalSpace = true;
      gridData4.verticalAlignment = SWT.CENTER;
      
      GridData gridData6 = new GridData();
      gridData6.grabExcessVerticalSpace = true;
      gridData6.verticalAlignment = SWT.CENTER;

      GridData gridData7 = new GridData();
      gridData7.grabExcessVerticalSpace = true;
      gridData7.verticalAlignment = SWT.CENTER;
      
      GridData gridData8 = new GridData();
      gridData8.grabExcessVerticalSpace = true;
      gridData8.verticalAlignment = SWT.CENTER;
      
      // Pushes the directory chooser to the right end of the top bar.
      GridData gridData9 = new GridData();
      gridData9.grabExcessVerticalSpace = true;
      gridData9.verticalAlignment = GridData.FILL;
      gridData9.horizontalAlignment = SWT.END;
      
      GridData gridData10 = new GridData();
      gridData10.grabExcessVerticalSpace = true;
      gridData10.verticalAlignment = SWT.CENTER;
      
      GridData gridData11 = new GridData();
      gridData11.grabExcessVerticalSpace = true;
      gridData11.verticalAlignment = SWT.CENTER;
            
      parent.setLayout(gridLayout);
      
      // Top portion of the extension panel containing the search, sort, order and display options
      topComposite = new Composite(parent, SWT.NONE);
      topComposite.setLayout(gridLayout2);
      topComposite.setLayoutData(gridData);
      topComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
      
      // Container for the search, sort, order and display options
      Composite optionContainer = new Composite(topComposite, SWT.NONE);
      optionContainer.setLayout(rowLayout);
      optionContainer.setLayoutData(gridData2);
      
      // Search option
      Composite searchContainer = new Composite(optionContainer, SWT.NONE);
      searchContainer.setLayout(gridLayout3);
      
      Label searchLabel = new Label(searchContainer, SWT.NONE);
      searchLabel.setLayoutData(gridData3);
      searchLabel.setText(Messages.OtherExtensionView_search_label);
      
      searchText = new Text(searchContainer, SWT.BORDER);
      searchText.setLayoutData(gridData4);
      // SearchTextListener fires on every change to the text, including the programmatic setText
      // that restores the saved search.
      searchText.addModifyListener(new SearchTextListener(this));
      
      // Sort option
      Composite sortContainer = new Composite(optionContainer, SWT.NONE);
      sortContainer.setLayout(gridLayout4);
      
      Label sortLabel = new Label(sortContainer, SWT.NONE);
      sortLabel.setLayoutData(gridData5);
      sortLabel.setText(Messages.OtherExtensionView_sort_label);
      
      sortCombo = new Combo(sortContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
      sortCombo.setLayoutData(gridData6);
      // Item order matters: the saved "sort" preference and updateSort both select by index, with
      // index 0 meaning no sort, while toSortColumn maps by label text.
      sortCombo.setItems(new String[] {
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
      // Provisional selection; the saved index replaces it after all widgets exist.
      sortCombo.select(0);
      sortCombo.addSelectionListener(new SortSelectionListener(this));
      
      // Reverse order combo box
      Composite reverseSortContainer = new Composite(optionContainer, SWT.NONE);
      reverseSortContainer.setLayout(gridLayout5);
      
      orderCombo = new Combo(reverseSortContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
      // Index 1 is what sortAndFilterExtensions and applySortToView pass as true to setDescending
      // and setSortReversed.
      orderCombo.setItems(new String[] {
         Messages.OtherExtensionView_descending_label, 
         Messages.OtherExtensionView_ascending_label,
      });
      orderCombo.setLayoutData(gridData7);
      orderCombo.addSelectionListener(new ReverseSortSelectionListener(this));
      
      // Directory option
      directoryComposite = new Composite(topComposite, SWT.NONE);
      directoryComposite.setLayout(gridLayout6);
      directoryComposite.setLayoutData(gridData9);
      
      Label directoryLabel = new Label(directoryComposite, SWT.NONE);
      directoryLabel.setLayoutData(gridData10);
      directoryLabel.setText(Messages.OtherExtensionView_directory_label);
      
      directoryCombo = new Combo(directoryComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
      directoryCombo.setLayoutData(gridData11);
      // Starts with a single entry at index 0; setEveryoneVisible relabels it and addDirectoryName
      // appends directory names after it.
      directoryCombo.setItems(new String[] {
         Messages.OtherExtensionView_everyone_label
      });
      directoryCombo.select(0);
      directoryCombo.addSelectionListener(new DirectorySelectionListener(this));
      
      // Keeps the option row at least as wide as the search box plus 7 pixels. The three option
      // containers get the order combo's height so labels and fields line up in the row.
      gridData2.minimumWidth = searchContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 7;
      Point orderComboSize = orderCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT);
      searchContainer.setLayoutData(new RowData(SWT.DEFAULT, orderComboSize.y));
      sortContainer.setLayoutData(new RowData(SWT.DEFAULT, orderComboSize.y));
      reverseSortContainer.setLayoutData(new RowData(SWT.DEFAULT, orderComboSize.y));
      
      
      // Apply the default values for the view
      DisplayMode defaultDisplayMode = DisplayMode.SIMPLE; 
      String typeName = preferenceStore.getString("OtherExtensionView.viewType." + getViewSite().getSecondaryId());
      if (!typeName.equals("")) {
         defaultDisplayMode = DisplayMode.valueOf(typeName);
      }
      
      searchText.setText(preferenceStore.getString("OtherExtensionView.search." + getViewSite().getSecondaryId()));
      // getInt yields 0 for a missing key, which selects the "none" sort; SWT's Combo.select
      // ignores an index out of range.
      sortCombo.select(preferenceStore.getInt("OtherExtensionView.sort." + getViewSite().getSecondaryId()));
      orderCombo.select(preferenceStore.getInt("OtherExtensionView.reverseSort." + getViewSite().getSecondaryId()));
      // Held until the directories are loaded, because the combo has only its first entry at this
      // point.
      String string = preferenceStore.getString("OtherExtensionView.directory." + getViewSite().getSecondaryId());
      callerIdLabelUnfixed = !preferenceStore.getBoolean("extensionBoxCallerIdLabelFixed");
      callerIdLabelSize = preferenceStore.getInt("extensionBoxCallerIdLabelFixedSize");
      
      // Each addExtension call runs sortAndFilterExtensions; sortLocked is still false and no view
      // exists yet, so those results are not displayed. The first visible result comes from
      // switchViewType below.
      Enumeration extensionEnum = profile.getRemoteExtensions().elements();
      while (extensionEnum.hasMoreElements()) {
         addExtension((Extension) extensionEnum.nextElement());
      }
      
      Enumeration directoryEnum = profile.getExtensionDirectories().elements();
      while (directoryEnum.hasMoreElements()) {
         // addDirectoryName may already select the saved directory as its name is added.
         addDirectory((ExtensionDirectory) directoryEnum.nextElement());
      }
      
      // Runs after the directories are added because it only relabels entry 0.
      setEveryoneVisible(profile.canViewEveryone());
      
      // Picks the saved directory by exact name; if no entry matches, the current selection is
      // kept.
      String[] items = directoryCombo.getItems();
      for (int i = 0; i < items.length; i++) {
         if (string.equals(items[i])) {
            directoryCombo.select(i);
            // The directory is fetched from the profile by the combo's text, not from
            // directoriesByName.
            selectedDirectory = (ExtensionDirectory) profile.getExtensionDirectories().get(directoryCombo.getText());
            break;
         }
      }
      
      profile.addProfileModificationListener(this);
      
      // Read before switchViewType so that call chooses between the loading panel and a real view.
      sortLocked = profile.getLockSort();
      // forceRefresh is true because view is still null, and a matching mode must still be built.
      switchViewType(defaultDisplayMode, true);
      preferenceStore.addPropertyChangeListener(this);
   }
   
   /**
    * A number that is already tracked is ignored. The call table is created before addCall runs,
    * because addCall drops calls for numbers without a table.
    */
   private void addExtension (Extension ext) {
      if (!extensions.containsKey(ext.getExtension())) {
         extensions.put(ext.getExtension(), ext);
         callsByExtension.put(ext.getExtension(), new Hashtable());
         
         trackUserStatus(ext);
         
         Enumeration enm = ext.getLinkedCalls().elements();
         while (enm.hasMoreElements()) {
            addCall(ext.getExtension(), (Call) enm.nextElement());
         }
         
         ext.addExtensionModificationListener(this);
         
         sortAndFilterExtensions();
      }
   }
   
   /**
    * Does nothing for an untracked extension number; a call with an id already present replaces
    * the stored entry.
    */
   private void addCall (String extensionNumber, Call worker) {
      Hashtable callHash = (Hashtable) callsByExtension.get(extensionNumber);
      if (callHash != null) {
         worker.addCallModificationListener(this);
         callHash.put(worker.getId(), worker);
      }
   }
   
   /**
    * Drops the listener from the status object stored for this number before storing the
    * extension's current one, so a replaced status object is no longer listened to.
    */
   private void trackUserStatus (Extension ext) {
      UserAvailabilityStatus ust =(UserAvailabilityStatus) userStatusByExtension.get(ext.getExtension());
      if (ust != null) {
         ust.removeUserAvailabilityStatusModificationListener(this);
      }
      ext.getUserAvailabilityStatus().addUserAvailabilityStatusModificationListener(this);
      userStatusByExtension.put(ext.getExtension(), ext.getUserAvailabilityStatus());
   }
   
   /**
    * A directory is tracked and listened to even when invisible; only visible directories get a
    * combo entry. The layouts run because the combo's width may change.
    */
   private void addDirectory (ExtensionDirectory directory) {
      if (!directoriesByName.containsKey(directory.getName())) {
         directoriesByName.put(directory.getName(), directory);
         directory.addExtensionDirectoryModificationListener(this);
         if (directory.isVisible()) {
            addDirectoryName(directory.getName());
         }
         directoryComposite.layout();
         topComposite.layout();
      }
   }
   
   /**
    * If the saved preference names this directory, it is selected as soon as it appears; for
    * example, with "Sales" saved and a Sales directory added later, that entry becomes the
    * selection and the list is refiltered.
    */
   private void addDirectoryName(String name) {
      if(!hasDirectoryName(name)) {
         directoryCombo.add(name);
         
         String viewDir = preferenceStore.getString("OtherExtensionView.directory." + getViewSite().getSecondaryId());
         if (viewDir.equals(name)) {
            directoryCombo.select(directoryCombo.getItems().length-1);
            selectedDirectory = (ExtensionDirectory) profile.getExtensionDirectories().get(directoryCombo.getText());
            sortAndFilterExtensions();
         }
      }
      directoryComposite.layout();
      topComposite.layout();
   }
   
   /**
    * When the removed name is the current selection, entry 0 is selected first so getText returns
    * its label; that label is saved as the preference and the list is refiltered before the entry
    * is removed.
    */
   private void removeDirectoryName(String name) {
      if(hasDirectoryName(name)) {
         if (directoryCombo.getText().equals(name)) {
            directoryCombo.select(0);
            preferenceStore.setValue("OtherExtensionView.directory." + getViewSite().getSecondaryId(), directoryCombo.getText());
            selectedDirectory = null;
            sortAndFilterExtensions();
         }
         directoryCombo.remove(name);
         directoryComposite.layout();
         topComposite.layout();
      }
   }
   
   /**
    * Exact, case-sensitive match over all entries, entry 0 included.
    */
   private boolean hasDirectoryName(String name) {
      String[] items = directoryCombo.getItems();
      for (int i = 0; i < items.length; i++) {
         if (items[i].equals(name)) {
            return true;
         }
      }
      return false;
   }
   
   /**
    * false relabels entry 0 as "none"; with no directory selected, sortAndFilterExtensions then
    * shows no extensions.
    */
   private void setEveryoneVisible (boolean bln) {
      viewEveryone = bln;
      directoryCombo.setItem(0, bln ? Messages.OtherExtensionView_everyone_label : Messages.OtherExtensionView_none_paren_label);
      sortAndFilterExtensions();
      directoryComposite.layout();
      topComposite.layout();
   }
   
   // Empties the views and forgets all tracked extensions, directories, calls and statuses
   private void clearExtensions () {
      if (simpleView != null) {
         simpleView.setExtensions(new Vector());
      }
      if (detailedView != null) {
         detailedView.setExtensions(new Vector());
      }
      if (extensionTree != null) {
         extensionTree.refresh();
      }
      if (extensionTable != null) {
         extensionTable.refreshTable();
      }
      extensions = new Hashtable();
      directoriesByName = new Hashtable();
      callsByExtension = new Hashtable();
      userStatusByExtension = new Hashtable();
      selectedDirectory = null;
      directoryCombo.setItems(new String[] {
         Messages.OtherExtensionView_everyone_label
      });
      directoryCombo.select(0);
      viewEveryone = true;
   }
   
   /**
    * Unregisters from the extension and from its status object, then drops its call table and
    * refilters; unknown numbers are ignored.
    */
   private void removeExtension (String extensionNumber) {
      if (extensions.containsKey(extensionNumber)) {
         ((Extension) extensions.get(extensionNumber)).removeExtensionModificationListener(this);
         extensions.remove(extensionNumber);
         UserAvailabilityStatus ust = (UserAvailabilityStatus) userStatusByExtension.get(extensionNumber);
         if (ust != null) {
            ust.removeUserAvailabilityStatusModificationListener(this);
            userStatusByExtension.remove(extensionNumber);
         }
         callsByExtension.remove(extensionNumber);
         sortAndFilterExtensions();
      }
   }
   
   /**
    * Removing the combo entry can reset the selection to entry 0 through removeDirectoryName.
    */
   private void removeDirectory (String name) {
      ExtensionDirectory directory = (ExtensionDirectory) directoriesByName.get(name);
      if (directory != null) {
         directoriesByName.remove(name);
         directory.removeExtensionDirectoryModificationListener(this);
         removeDirectoryName(name);
         directoryComposite.layout();
         topComposite.layout();
      }
   }
   
   /**
    * The same objects move to the new key in all three tables, e.g. "101" to "201". Only sorting
    * by extension number can change order, so only then is the list refiltered here.
    */
   private void renameExtension (String oldNumber, String newNumber) {
      Extension ext = (Extension) extensions.get(oldNumber);
      if (ext != null) {
         extensions.put(newNumber, ext);
         extensions.remove(oldNumber);
         UserAvailabilityStatus ust = (UserAvailabilityStatus) userStatusByExtension.get(oldNumber);
         if (ust != null) {
            userStatusByExtension.put(newNumber, ust);
            userStatusByExtension.remove(oldNumber);
         }
         Hashtable callHash = (Hashtable) callsByExtension.get(oldNumber);
         if (callHash != null) {
            callsByExtension.put(newNumber, callHash);
            callsByExtension.remove(oldNumber);
         }
         if (sortCombo.getText().equals(Messages.OtherExtensionView_extension_label)) {
            sortAndFilterExtensions();
         }
      }
   }
   
   /**
    * Does nothing when the extension or call id is unknown.
    */
   private void removeCall (String extensionNumber, String callId) {
      Hashtable callHash = (Hashtable) callsByExtension.get(extensionNumber);
      if (callHash != null) {
         callHash.remove(callId);
      }
   }
   
   /**
    * Moves the existing Call to the new id; nothing happens if the extension or the old id is
    * unknown.
    */
   private void renameCall (String extensionNumber, String oldId, String newId) {
      Hashtable callHash = (Hashtable) callsByExtension.get(extensionNumber);
      Call call;
      if (callHash != null && (call = (Call) callHash.get(oldId)) != null) {
         callHash.put(newId, call);
         callHash.remove(oldId);
      }
   }
   
   /**
    * Updates the saved preference when it named the old directory, so the selection survives a
    * restart. The combo's first matching entry is renamed in place and keeps its index, even if
    * the directory was not in directoriesByName.
    */
   private void renameDirectory (String oldName, String newName) {
      ExtensionDirectory directory = (ExtensionDirectory) directoriesByName.get(oldName);
      if (directory != null) {
         directoriesByName.put(newName, directory);
         directoriesByName.remove(oldName);
         if (preferenceStore.getString("OtherExtensionView.directory." + getViewSite().getSecondaryId()).equals(oldName)) {
            preferenceStore.setValue("OtherExtensionView.directory." + getViewSite().getSecondaryId(), newName);
         }
      }
      int index = -1;
      for (int i = 0; i < directoryCombo.getItemCount(); i++) {
         if (directoryCombo.getItem(i).equals(oldName)) {
            index = i;
            break;
         }
      }
      if (index != -1) {
         directoryCombo.setItem(index, newName);
      }
      directoryComposite.layout();
      topComposite.layout();
   }
   
   /**
    * Rebuilds the displayed list from all tracked extensions. The sorter is static and shared, so
    * its column and order are set on each call. Simple and detailed grids receive the vector; the
    * tree and table are only told to refresh, since they apply their own filters bound to this
    * view.
    */
   public void sortAndFilterExtensions () {
      if (!sortLocked) {
         // allowNull is false, so the "none" label maps to CALLTIME here; the sort itself is
         // skipped below in that case.
         ExtensionSorter.sortColumn(toSortColumn(sortCombo.getText(), false));
         ExtensionSorter.setDescending(orderCombo.getSelectionIndex() == 1);
         
         Vector toDisplay = new Vector();
         Enumeration enm = extensions.elements();
         while (enm.hasMoreElements()) {
            Extension ext = (Extension) enm.nextElement();
            
            // Apply the search filter
            if (!searchText.getText().equals("")
                  && !(ext.getName().toLowerCase().replace(" ", "").contains(searchText.getText().toLowerCase().replace(" ", "")) 
                  || ext.getExtension().toLowerCase().replace(" ", "").startsWith(searchText.getText().toLowerCase().replace(" ", "")))) {
               // Matching ignores case and spaces: a name passes if it contains the query, a
               // number if it starts with it. For example "jo sm" becomes "josm", which "Jo Smith"
               // ("josmith") contains and "Joe Smith" ("joesmith") does not; number "2101" passes
               // for query "21".
               continue;
            }
            
            if ((selectedDirectory == null && viewEveryone) 
                  || (selectedDirectory != null && selectedDirectory.getExtensions().containsKey(ext.getExtension()))) {
               toDisplay.add(ext);
            }
         }
         
         // With no sort, the order is whatever the Hashtable enumeration yields.
         if (!sortCombo.getText().equals(Messages.OtherExtensionView_none_label)) {
            ExtensionSorter.sort(toDisplay);
         }
         
         // Refresh the display with the sorted extensions
         if (simpleView != null) {
            simpleView.setExtensions(toDisplay);
         } else if (detailedView != null) {
            detailedView.setExtensions(toDisplay);
         } else if (extensionTree != null) {
            extensionTree.refresh();
         } else if (extensionTable != null) {
            extensionTable.refreshTable();
         }
      }
   }
   
   /**
    * column is an index into the sortCombo items and reversed selects order index 1; both are
    * saved for this view before the list widgets and the sorter are updated.
    */
   public void updateSort (int column, boolean reversed) {
      sortCombo.select(column);
      orderCombo.select(reversed ? 1 : 0);
      
      Activator.getDefault().getPreferenceStore().setValue("OtherExtensionView.sort." + getViewSite().getSecondaryId(), sortCombo.getSelectionIndex());
      Activator.getDefault().getPreferenceStore().setValue("OtherExtensionView.reverseSort." + getViewSite().getSecondaryId(), orderCombo.getSelectionIndex());
      
      applySortToView();
      sortAndFilterExtensions();
   }
   
   /**
    * Does nothing when the mode is unchanged unless forceRefresh is set. Otherwise every widget is
    * disposed, the action states are reset, and the new widget or the loading panel is built.
    */
   public void switchViewType (DisplayMode vt, boolean forceRefresh) {
      if (forceRefresh || this.view != vt) {  
         // Dispose of any views that may be there
         if (simpleView != null) {
            simpleView.dispose();
            simpleView = null;
         }
         
         if (detailedView != null) {
            detailedView.dispose();
            detailedView = null;
         }
         
         if (extensionTree != null) {
            extensionTree.dispose();
            extensionTree = null;
         }
         
         if (extensionTable != null) {
            extensionTable.dispose();
            extensionTable = null;
         }
         
         if (loadingComposite != null) {
            loadingComposite.dispose();
            loadingComposite = null;
         }
         
         // Uncheck all view options available
         simpleViewAction.setChecked(false);
         detailedViewAction.setChecked(false);
         listViewAction.setChecked(false);
         
         // Expand and collapse act directly on extensionTree, so they stay disabled except in list
         // mode with "listViewShowDetail" on, when the tree is built.
         expandAllAction.setEnabled(false);
         collapseAllAction.setEnabled(false);
         tableSettingsAction.setEnabled(false);
         
         // Check the currently selected view
         if (vt != null) {
            switch(vt) {
               case SIMPLE:
                  simpleViewAction.setChecked(true);
                  break;
               
               case DETAILED:
                  detailedViewAction.setChecked(true);
                  break;
               
               case LIST:
                  listViewAction.setChecked(true);
                  expandAllAction.setEnabled(preferenceStore.getBoolean("listViewShowDetail"));
                  collapseAllAction.setEnabled(preferenceStore.getBoolean("listViewShowDetail"));
                  tableSettingsAction.setEnabled(true);
                  break;

               default:
                  break;
            }
            
            // The mode is saved before the widget is built, so it is restored on the next start
            // even while sorting is locked.
            preferenceStore.setValue("OtherExtensionView.viewType." + getViewSite().getSecondaryId(), vt.toString());
               
         } else {
            vt = DisplayMode.SIMPLE;
            preferenceStore.setValue("OtherExtensionView.viewType." + getViewSite().getSecondaryId(), "SIMPLE");
         }
         
         // While sorting is locked, only an indeterminate progress panel is shown; view is not
         // updated and no filtering runs.
         if (sortLocked) {
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 1;
            
            GridLayout innerLayout = new GridLayout();
            innerLayout.numColumns = 1;
            
            GridData gridData = new GridData();
            gridData.grabExcessHorizontalSpace = true;
            gridData.grabExcessVerticalSpace = true;
            gridData.horizontalAlignment = GridData.FILL;
            gridData.verticalAlignment = GridData.FILL;
            
            GridData innerGridData = new GridData();
            innerGridData.grabExcessHorizontalSpace = true;
            innerGridData.grabExcessVerticalSpace = true;
            innerGridData.horizontalAlignment = SWT.CENTER;
            innerGridData.verticalAlignment = SWT.CENTER;
            
            GridData labelGridData = new GridData();
            labelGridData.grabExcessHorizontalSpace = true;
            labelGridData.horizontalAlignment = SWT.CENTER;
            
            GridData pbGridData = new GridData();
            pbGridData.grabExcessHorizontalSpace = true;
            pbGridData.horizontalAlignment = SWT.CENTER;
            pbGridData.widthHint = 200;
            
            loadingComposite = new Composite(parentComposite, SWT.NONE);
            loadingComposite.setLayout(gridLayout);
            loadingComposite.setLayoutData(gridData);
            // INHERIT_FORCE makes the label and progress bar show the white background.
            loadingComposite.setBackgroundMode(SWT.INHERIT_FORCE);
            loadingComposite.setBackground(whiteColor);
            
            Composite innerComposite = new Composite(loadingComposite, SWT.NONE);
            innerComposite.setLayout(innerLayout);
            innerComposite.setLayoutData(innerGridData);
            
            Label label = new Label(innerComposite, SWT.NONE);
            label.setLayoutData(labelGridData);
            label.setText("Loading Extensions Please Wait...");
            
            ProgressBar pb = new ProgressBar(innerComposite, SWT.INDETERMINATE);
            pb.setLayoutData(pbGridData);
         } else {         
            GridData gridData = new GridData();
            gridData.grabExcessHorizontalSpace = true;
            gridData.grabExcessVerticalSpace = true;
            gridData.horizontalAlignment = GridData.FILL;
            gridData.verticalAlignment = GridData.FILL;
            
            // Setup the specified view type
            switch(vt) {
               case SIMPLE:
                  simpleView = new ExtensionGrid(parentComposite, SWT.NONE, profile);
                  simpleView.setLayoutData(gridData);
                  // The caller id width settings are applied at build time, since
                  // setBoxSizeOptions only reaches widgets that already exist.
                  simpleView.setColumnWidth(callerIdLabelUnfixed, callerIdLabelSize);
                  simpleView.forceFocus();
                  break;
               
               case DETAILED:
                  detailedView = new ExtensionCellGrid(parentComposite, SWT.NONE, profile);
                  detailedView.setLayoutData(gridData);
                  detailedView.setWidthMode(callerIdLabelUnfixed, callerIdLabelSize);
                  detailedView.forceFocus();
                  break;
               
               case LIST:
                  if (preferenceStore.getBoolean("listViewShowDetail")) {
                     extensionTree = new ExtensionTablePanel(parentComposite, getViewSite(), profile, this, preferenceStore);
                     extensionTree.setLayoutData(gridData);
                     extensionTree.forceFocus();
                     extensionTree.setFilter(new ExtensionSearchFilterAlt(this));
                  } else {
                     extensionTable = new OtherExtensionTable(parentComposite, getViewSite(), profile, this, preferenceStore);
                     extensionTable.setLayoutData(gridData);
                     extensionTable.forceFocus();
                     extensionTable.setViewerFilter(new ExtensionSearchFilter(this));
                  }
                  applySortToView();
                  break;
   
               default:
                  break;
            }
         
            // Set only after a real view is built, then the fresh widget is filled.
            view = vt;
            sortAndFilterExtensions();
         }
                  
         // Lays out the parent so the newly created child gets the space below the top bar.
         parentComposite.layout();
      }
   }
   
   public ExtensionTablePanel getExtensionTree () {
      return extensionTree;
   }
   
   public OtherExtensionTable getExtensionTable () {
      return extensionTable;
   }
   
   /**
    * The first argument is stored in callerIdLabelUnfixed and passed on unchanged; the values are
    * kept for later rebuilds and applied to whichever grid exists now.
    */
   public void setBoxSizeOptions (boolean fixed, int sizeLimit) {
      callerIdLabelUnfixed = fixed;
      callerIdLabelSize = sizeLimit;
      if (simpleView != null) {
         simpleView.setColumnWidth(fixed, sizeLimit);
      } if (detailedView != null) {
         detailedView.setWidthMode(fixed, sizeLimit);
      }
   }
   
   // Menu Actions
   
   public void expandAll () {
      // Dereferences extensionTree without a check, so it may only run while the tree exists.
      extensionTree.expandAll();
   }
   
   public void collapseAll () {
      extensionTree.collapseAll();
   }
   
   // IPropertyChangeListener Interface Methods
   
   public void propertyChange (PropertyChangeEvent event) {
      // syncExec runs the runnable on the UI thread and blocks the calling thread until it
      // completes, so events from other threads can touch widgets.
      Display.getDefault().syncExec(new ExtensionPropertyChangeRunnable(this, event));
   }
   
   /**
    * Builds a pop-up menu on a new shell with up to three cascades: the extension's agents, the
    * profile's queues, and pause controls per queue member. Each check item gets a listener that
    * acts on the extension and shows the current login or pause state.
    */
   public static void openMemberMenu (Extension ext) {
      Shell shell = new Shell(Display.getDefault());
      Menu menu = new Menu(shell, SWT.POP_UP);
      
      if (!ext.getAgents().isEmpty()) {
         MenuItem topItem = new MenuItem(menu, SWT.CASCADE);
         topItem.setText(Messages.OtherExtensionView_agents_label);
         Vector agntVec = new Vector(ext.getAgents());
         // Copied into a Vector and sorted by natural order so the entries appear alphabetically;
         // the elements must be Comparable.
         Collections.sort(agntVec);
         Menu agntsMenu = new Menu(menu);
         topItem.setMenu(agntsMenu);
         
         Enumeration enm = agntVec.elements();
         while(enm.hasMoreElements()) {
            String agent = (String) enm.nextElement();
            MenuItem item = new MenuItem(agntsMenu, SWT.CHECK);
            item.setText(agent);
            item.addSelectionListener(new AgentLoginStatusListener(ext, agent));
            item.setSelection(ext.isLoggedIntoAgent(agent));
         }
      }
      
      if (!ext.getProfile().getQueues().isEmpty()) {
         MenuItem topItem = new MenuItem(menu, SWT.CASCADE);
         topItem.setText(Messages.OtherExtensionView_queues_label);
         Vector qVec = new Vector(ext.getProfile().getQueues().values());
         Collections.sort(qVec);
         Menu membersMenu = new Menu(menu);
         topItem.setMenu(membersMenu);
         
         Enumeration enm = qVec.elements();
         while(enm.hasMoreElements()) {
            Queue q = (Queue) enm.nextElement();
            MenuItem item = new MenuItem(membersMenu, SWT.CHECK);
            item.setText(q.getName());
            item.addSelectionListener(new DynamicAgentLoginListener(ext, q));
            // Checked when the extension is currently logged into this queue dynamically.
            item.setSelection(ext.isLoggedIntoQueueDynamicly(q.getName()));
         }
      }
      
      if (!ext.getMembers().isEmpty()) {
         MenuItem topItem = new MenuItem(menu, SWT.CASCADE);
         topItem.setText(Messages.OtherExtensionView_pause_label);
         // getMembers maps a queue name to a collection of agent names; the sorted queue names
         // also feed the pause-all and unpause-all items.
         Vector qVec = new Vector(ext.getMembers().keySet());
         Collections.sort(qVec);
         Menu usrMenu = new Menu(topItem);
         topItem.setMenu(usrMenu);
         
         MenuItem pauseAll = new MenuItem(usrMenu, SWT.CASCADE);
         pauseAll.setText(Messages.OtherExtensionView_pause_all_label);
         pauseAll.addSelectionListener(new PauseQueueMembersAdapter(qVec, ext));
         
         MenuItem unpauseAll = new MenuItem(usrMenu, SWT.CASCADE);
         unpauseAll.setText(Messages.OtherExtensionView_unpause_all_label);
         unpauseAll.addSelectionListener(new UnpauseQueueMembersListener(qVec, ext));
         
         new MenuItem(usrMenu, SWT.SEPARATOR);
         
         Enumeration qEnm = qVec.elements();
         while(qEnm.hasMoreElements()) {
            String qName = (String) qEnm.nextElement();
            Vector agentVec = new Vector((Collection) ext.getMembers().get(qName));
            Collections.sort(agentVec);
            
            MenuItem qItem = new MenuItem(usrMenu, SWT.CASCADE);
            qItem.setText(qName);
            Menu agentsMenu = new Menu(qItem);
            qItem.setMenu(agentsMenu);
            
            Enumeration agentEnm = agentVec.elements();
            while (agentEnm.hasMoreElements()) {
               String agentName = (String) agentEnm.nextElement();
               MenuItem pauseItem = new MenuItem(agentsMenu, SWT.CHECK);
               pauseItem.setText(agentName);
               Queue q = null;
               QueueMember qm = null;
               // Checked from the member's pause state when both the queue and the member are
               // found in the profile, unchecked otherwise.
               if ((q = ext.getProfile().getQueue(qName)) != null
                     && (qm = q.getMember(agentName)) != null) {
                  pauseItem.setSelection(qm.isPaused());
               } else {
                  pauseItem.setSelection(false);
               }
                  
               pauseItem.addSelectionListener(new PauseQueueMemberListener(ext, qName, agentName));
            }
         }
      }
      
      menu.setVisible(true);
   }
   
   /**
    * Focuses the one display widget that exists; does nothing while the loading panel is shown.
    */
   public void setFocus() {
      if (simpleView != null) {
         simpleView.forceFocus();
      } else if (detailedView != null) {
         detailedView.forceFocus();
      } else if (extensionTree != null) {
         extensionTree.forceFocus();
      } else if (extensionTable != null) {
         extensionTable.forceFocus();
      }
   }
   
   /**
    * Unregisters from every object in the tracking tables and from the preference store.
    */
   public void dispose() {
      if (profile != null) profile.removeProfileModificationListener(this);
      Enumeration enm = extensions.elements();
      while (enm.hasMoreElements()) {
         ((Extension)enm.nextElement()).removeExtensionModificationListener(this);
      }
      
      enm = directoriesByName.elements();
      while(enm.hasMoreElements()) {
         ((ExtensionDirectory)enm.nextElement()).removeExtensionDirectoryModificationListener(this);
      }
      
      enm = callsByExtension.elements();
      while (enm.hasMoreElements()) {
         Enumeration enumeration = ((Hashtable)enm.nextElement()).elements();
         while(enumeration.hasMoreElements()) {
            ((Call)enumeration.nextElement()).removeCallModificationListener(this);
         }
      }
      
      enm = userStatusByExtension.elements();
      while (enm.hasMoreElements()) {
         ((UserAvailabilityStatus)enm.nextElement()).removeUserAvailabilityStatusModificationListener(this);
      }
      
      preferenceStore.removePropertyChangeListener(this);
   }

   /**
    * Maps a sort label back to its column by comparing against the localized labels. An unmatched
    * label, "none" included, yields null when allowNull is true and CALLTIME otherwise.
    */
   private static SortColumn toSortColumn(String sortColumnName, boolean allowNull) {
      if (sortColumnName.equals(Messages.OtherExtensionView_name_label)) {
         return SortColumn.NAME;
      } else if (sortColumnName.equals(Messages.OtherExtensionView_extension_label)) {
         return SortColumn.EXTENSION;
      } else if (sortColumnName.equals(Messages.OtherExtensionView_availability_label)) {
         return SortColumn.USERSTATUS;
      } else if (sortColumnName.equals(Messages.OtherExtensionView_call_status_label)) {
         return SortColumn.CALLSTATUS;
      } else if (sortColumnName.equals(Messages.OtherExtensionView_talking_to_name_label)) {
         return SortColumn.TALKINGTONAME;
      } else if (sortColumnName.equals(Messages.OtherExtensionView_talking_to_number_label)) {
         return SortColumn.TALKINGTONUMBER;
      } else if (sortColumnName.equals(Messages.OtherExtensionView_talk_time_label)) {
         return SortColumn.CALLTIME;
      } else if (sortColumnName.equals(Messages.OtherExtensionView_jabber_status_label)) {
         return SortColumn.JABBER_STATUS;
      } else {
          if (allowNull) {
              return null;
          } else {
              return SortColumn.CALLTIME;
          }
      }
   }

   /**
    *  update the extension viewer to reflect the new sort column
    * and order
    */
   /* package */ final void applySortToView() {
       // The tree is used when it exists and is not disposed, the table otherwise; with neither,
       // nothing is applied.
       if (extensionTree == null || extensionTree.isDisposed()) {
           if (extensionTable == null || extensionTable.isDisposed()) {
               return;
           }
           
           final SortColumn sortColumn = toSortColumn(sortCombo.getText(), true);
           if (sortColumn != null) {
               switch (sortColumn) {
               case NAME:
                   extensionTable.setSortColumn(ExtensionTableColumn.NAME);
                   break;
               case EXTENSION:
                   extensionTable.setSortColumn(ExtensionTableColumn.EXTENSION);
                   break;
               case USERSTATUS:
                   extensionTable.setSortColumn(ExtensionTableColumn.AVAILABILITY);
                   break;
               case CALLSTATUS:
                   extensionTable.setSortColumn(ExtensionTableColumn.CALL_STATUS);
                   break;
               case TALKINGTONAME:
                   extensionTable.setSortColumn(ExtensionTableColumn.TALKING_TO_NAME);
                   break;
               case TALKINGTONUMBER:
                   extensionTable.setSortColumn(ExtensionTableColumn.TALKING_TO_NUMBER);
                   break;
               case CALLTIME:
                   extensionTable.setSortColumn(ExtensionTableColumn.TALK_TIME);
                   break;
               case JABBER_STATUS:
                   // The jabber status sort maps to the table's ACTIONS column.
                   extensionTable.setSortColumn(ExtensionTableColumn.ACTIONS);
                   break;
               default:
                   break;
               }
               extensionTable.setSortReversed(orderCombo.getSelectionIndex() == 1);
           }
           else {
               // A null column (no sort selected) clears the table's sort and its reversal.
               extensionTable.setSortColumn(ExtensionTableColumn.NONE);
               extensionTable.setSortReversed(false);
           }
           
           return;
       }

       final SortColumn sortColumn = toSortColumn(sortCombo.getText(), true);
       if (sortColumn != null) {
           switch (sortColumn) {
           case NAME:
               extensionTree.setSortColumn(ExtensionTreeColumn.NAME);
               break;
           case EXTENSION:
               extensionTree.setSortColumn(ExtensionTreeColumn.EXTENSION);
               break;
           case USERSTATUS:
               extensionTree.setSortColumn(ExtensionTreeColumn.AVAILABILITY);
               break;
           case CALLSTATUS:
               extensionTree.setSortColumn(ExtensionTreeColumn.CALL_STATUS);
               break;
           case TALKINGTONAME:
               extensionTree.setSortColumn(ExtensionTreeColumn.TALKING_TO_NAME);
               break;
           case TALKINGTONUMBER:
               extensionTree.setSortColumn(ExtensionTreeColumn.TALKING_TO_NUMBER);
               break;
           case CALLTIME:
               extensionTree.setSortColumn(ExtensionTreeColumn.TALK_TIME);
               break;
           case JABBER_STATUS:
               // The jabber status sort maps to the tree's ACTIONS column.
               extensionTree.setSortColumn(ExtensionTreeColumn.ACTIONS);
               break;
           default:
               break;
           }
           // Reversed exactly when order index 1 is selected, matching the sorter's descending
           // flag.
           extensionTree.setSortReversed(orderCombo.getSelectionIndex() == 1);
       }
       else {
           extensionTree.setSortColumn(ExtensionTreeColumn.NONE);
           extensionTree.setSortReversed(false);
       }
   }
   
}
