/*
 * Shows the contacts of one profile in a sortable, filterable table inside a workbench view, where
 * the view's secondary id names the profile. createPartControl resolves the profile and builds a
 * header holding the search field. It then calls initilizePrefrenceKeys, buildTable and
 * configuerTable in that order, because columns are sized, arranged and styled from per-profile
 * preference keys. Each table setting changed through the public setters goes to the CustomTable
 * and is written back to the preference store, and resetToDefault rebuilds the table from the
 * registered defaults. Profile, contact and core events reach propertyChange and are handled on
 * the UI thread.
 */
package com.evleren.operatorpanel.contact.view;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Contact;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.contact.Activator;
import com.evleren.operatorpanel.contact.ContactLog;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Arrays;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Part view listing the contacts of a profile.
 * 
 */
public class ContactView extends ViewPart implements IPropertyChangeListener {

	/**
	 * Names the five columns for callers of the public setters; NONE means no sort column and maps
	 * to a null column in getColumnByType. The constant names are stored as text under the sort
	 * preference key and read back with valueOf, so a stored name that no longer matches a
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	public enum ColumnType{
		FIRST_NAME,
		LAST_NAME,
		PHONE_NUMBER,
		NOTE,
		ACTION,
		NONE
	}
	
	/**
	 * Looked up from the view's secondary id. It stays null when no profile matches;
	 * createPartControl then stops before building anything, and dispose returns at once.
	 */
	private Profile profile = null;
	private Composite parent = null;

	private CustomTable table = null;
	private CustomTableTextColumn firstNameColumn = null;
	private CustomTableTextColumn lastNameColumn = null;
	private CustomTableTextColumn phoneNumberColumn = null;
	private CustomTableTextColumn noteColumn = null;
	private CustomTableButtonColumn actionColumn = null;
	private IPreferenceStore preferenceStore = null;

	/**
	 * Preference keys, each a fixed prefix followed by the profile name. initilizePrefrenceKeys
	 * fills them before any table is built, and every setter and adapter below writes through
	 * them, so views of different profiles keep separate layouts.
	 */
	private String firstNameColumnIndexPrefKey = null;
	private String lastNameColumnIndexPrefKey = null;
	private String phoneNumberColumnIndexPrefKey = null;
	private String noteColumnIndexPrefKey = null;
	private String actionColumnIndexPrefKey = null;
	private String firstNameColumnVisiblePrefKey = null;
	private String lastNameColumnVisiblePrefKey = null;
	private String phoneNumberColumnVisiblePrefKey = null;
	private String noteColumnVisiblePrefKey = null;
	private String actionColumnVisiblePrefKey = null;
	private String firstNameColumnWidthPrefKey = null;
	private String lastNameColumnWidthPrefKey = null;
	private String phoneNumberColumnWidthPrefKey = null;
	private String noteColumnWidthPrefKey = null;
	private String actionColumnWidthPrefKey = null;
	private String tableShowHeaderPrefKey = null;
	private String tableShowLinesPrefKey = null;
	private String tableAlternateRowBackgroundPrefKey = null;
	private String tableFitColumnsPrefKey = null;
	private String tableFontSizePrefKey = null;
	private String tableRowHeightPrefKey = null;
	private String sortColumnPrefKey = null;
	private String sortDirectionPrefKey = null;
	
	/**
	 * Created only after a profile is found, used by the copy menu and released in dispose.
	 */
	private Clipboard clipboard = null;
	/**
	 * Created once in createPartControl and reattached by resetToDefault after each rebuild, so
	 * the current search text stays applied to the new table.
	 */
	private ContactFilter contactFilter;
	
	/**
	 * Latest table selection, replaced as a whole on each selection change. It starts empty, so
	 * the Delete key does nothing before a row is selected.
	 */
	private Contact[] selection = new Contact[0];

	@Override
	public void createPartControl(Composite parent) {
		
		this.parent = parent;
		
		preferenceStore = Activator.getDefault().getPreferenceStore();
		
		// The secondary id serves twice: as a title suffix and as the profile name to look up. For
		// example, id Main appends " (Main)" to the part name.
		setPartName(getPartName() + " (" + getViewSite().getSecondaryId() + ")");
		profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
		
		if(profile == null){
			// The profile should always exist.
			ContactLog.logError("Could not find associated profile");
			return;
		}
		
		// Created after the null check so that dispose, which returns early without a profile,
		// releases it only when it exists.
		clipboard = new Clipboard(parent.getDisplay());
		
		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();		
		toolbar.add(new AddContactAction(profile, Messages.ContactDialog_new_contact_label));
		toolbar.add(new TableSettingsAction(this, Messages.ContactView_table_settings_label));
		
		GridLayout parentLayout = new GridLayout();
		parentLayout.numColumns = 1;
		parentLayout.marginWidth = 0;
		parentLayout.marginHeight = 0;
		parent.setLayout(parentLayout);
		
		GridLayout headerLayout = new GridLayout();
		headerLayout.marginWidth = 0;
		headerLayout.marginHeight = 0;
		headerLayout.numColumns = 2;
		headerLayout.verticalSpacing = 0;
		
		GridData headerData = new GridData();
		headerData.grabExcessHorizontalSpace = true;
		headerData.horizontalAlignment = SWT.FILL;
		
		// Two-column header row: the label grabs the spare width and aligns right, which pushes
		// the label and the 200-pixel search field together against the right edge.
		Composite header = new Composite(parent, SWT.NONE);
		header.setLayout(headerLayout);
		header.setLayoutData(headerData);
		
		GridData filterLabelData = new GridData();
		filterLabelData.grabExcessHorizontalSpace = true;
		filterLabelData.horizontalAlignment = SWT.RIGHT;
		Label filterLabel = new Label(header, SWT.NONE);
		filterLabel.setLayoutData(filterLabelData);
		filterLabel.setText(Messages.ContactView_search_label);
		
		GridData filterTextData = new GridData();
		filterTextData.horizontalAlignment = SWT.RIGHT;
		filterTextData.widthHint = 200;
		
		final Text filterText = new Text(header, SWT.BORDER);
		filterText.setLayoutData(filterTextData);
		// Each edit passes the raw text to the filter, which lowercases it, trims it and refreshes
		// the table. The listener reads contactFilter, which is assigned further down; no text is
		// set on the field in this method, so the filter exists before the first modify event.
		filterText.addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent e) {
				contactFilter.setSearchString(filterText.getText());
			}

		});
		
		// Order matters: the keys must exist before buildTable reads the width preferences, and
		// the columns must exist before configuerTable arranges them.
		initilizePrefrenceKeys();
		buildTable();
		configuerTable();

		// The filter is attached before setInput, so the first rendering of the profile's contacts
		// is already filtered.
		contactFilter = new ContactFilter();
		table.getViewer().setFilters(new ViewerFilter[]{contactFilter});
		table.setInput(profile);
		
		// Contacts already present are registered here; contacts added later are registered in
		// addContact when a contactAdded event arrives.
		for(Contact contact : profile.getContacts().values()){
			contact.addContactModificationListener(this);
		}
		profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
	}
	
	/**
	 * Each setter below changes the live table and stores the value under this profile's key, so
	 * the next configuerTable run restores it. The getters read the table, not the store.
	 */
	public void setHeaderVisible(boolean visible){
		table.setHeaderVisible(visible);
		preferenceStore.setValue(tableShowHeaderPrefKey, visible);
	}
	
	public boolean isHeaderVisible(){
		return table.isHeaderVisible();
	}
	
	public void setLinesVisible(boolean visible){
		table.setLinesVisible(visible);
		preferenceStore.setValue(tableShowLinesPrefKey, visible);
	}
	
	public boolean areLinesVisible(){
		return table.areLinesVisible();
	}
	
	public void setAlternateRowBackgroundEnabled(boolean enabled){
		// Disabling stores a null colour in the table, and isAlternateRowBackgroundEnabled derives
		// its answer from whether that colour is null.
		Color alternateBackgroundColor = enabled ? ColorBank.ALT_LIST : null;
		table.setAlternatingRowColor(alternateBackgroundColor);
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, enabled);
	}
	
	public boolean isAlternateRowBackgroundEnabled(){
		if(table.getAlternatingRowColor() != null){
			return true;
		}
		return false;
	}
	
	public void setFitColumnsEnabled(boolean enabled){
		table.setFitColumnsEnabled(enabled);
		preferenceStore.setValue(tableFitColumnsPrefKey, enabled);
	}
	
	public boolean isFitColumnsEnabled(){
		return table.isFitColumnsEnabled();
	}
	
	public void setFontSize(int fontSize){
		table.setFontSize(fontSize);
		preferenceStore.setValue(tableFontSizePrefKey, fontSize);
	}
	
	public int getFontSize(){
		return table.getFontSize();
	}
	
	public int getFontSizeUpperLimit(){
		return table.getFontSizeUpperLimit();
	}
	
	public int getFontSizeLowerLimit(){
		return table.getFontSizeLowerLimit();
	}
	
	public void setRowHeight(int height){
		table.setRowHeight(height);
		preferenceStore.setValue(tableRowHeightPrefKey, height);
	}
	
	public int getRowHeight(){
		return table.getRowHeight();
	}
	
	/**
	 * Overwrites every stored value with its registered default, then disposes the table and
	 * rebuilds it. The rebuild is needed because buildTable reads the widths, and configuerTable
	 * reads order, visibility, sort and appearance, only while the table is being constructed. The
	 * defaults read here are the ones registered by earlier buildTable and configuerTable runs.
	 */
	public void resetToDefault(){
		preferenceStore.setValue(firstNameColumnIndexPrefKey, preferenceStore.getDefaultInt(firstNameColumnIndexPrefKey));
		preferenceStore.setValue(lastNameColumnIndexPrefKey, preferenceStore.getDefaultInt(lastNameColumnIndexPrefKey));
		preferenceStore.setValue(phoneNumberColumnIndexPrefKey, preferenceStore.getDefaultInt(phoneNumberColumnIndexPrefKey));
		preferenceStore.setValue(noteColumnIndexPrefKey, preferenceStore.getDefaultInt(noteColumnIndexPrefKey));
		preferenceStore.setValue(actionColumnIndexPrefKey, preferenceStore.getDefaultInt(actionColumnIndexPrefKey));
		
		preferenceStore.setValue(firstNameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(firstNameColumnVisiblePrefKey));
		preferenceStore.setValue(lastNameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(lastNameColumnVisiblePrefKey));
		preferenceStore.setValue(phoneNumberColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(phoneNumberColumnVisiblePrefKey));
		preferenceStore.setValue(noteColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(noteColumnVisiblePrefKey));
		preferenceStore.setValue(actionColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(actionColumnVisiblePrefKey));
		
		preferenceStore.setValue(firstNameColumnWidthPrefKey, preferenceStore.getDefaultInt(firstNameColumnWidthPrefKey));
		preferenceStore.setValue(lastNameColumnWidthPrefKey, preferenceStore.getDefaultInt(lastNameColumnWidthPrefKey));
		preferenceStore.setValue(phoneNumberColumnWidthPrefKey, preferenceStore.getDefaultInt(phoneNumberColumnWidthPrefKey));
		preferenceStore.setValue(noteColumnWidthPrefKey, preferenceStore.getDefaultInt(noteColumnWidthPrefKey));
		preferenceStore.setValue(actionColumnWidthPrefKey, preferenceStore.getDefaultInt(actionColumnWidthPrefKey));
		
		preferenceStore.setValue(tableShowHeaderPrefKey, preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		preferenceStore.setValue(tableShowLinesPrefKey, preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		preferenceStore.setValue(tableFitColumnsPrefKey, preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		preferenceStore.setValue(tableFontSizePrefKey, preferenceStore.getDefaultInt(tableFontSizePrefKey));
		preferenceStore.setValue(tableRowHeightPrefKey, preferenceStore.getDefaultInt(tableRowHeightPrefKey));
		
		preferenceStore.setValue(sortColumnPrefKey, preferenceStore.getDefaultString(sortColumnPrefKey));
		preferenceStore.setValue(sortDirectionPrefKey, preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		
		// Without disposing first, buildTable would add a second table to the same parent next to
		// the old one.
		table.dispose();
		
		buildTable();
		configuerTable();
		// The new table has no filter or input of its own. The existing filter and the profile are
		// reattached, and layout(true) places the new table in the parent's grid.
		table.getViewer().setFilters(new ViewerFilter[]{contactFilter});
		table.setInput(profile);
		parent.layout(true);
	}
	
	/**
	 * Shows or hides the column in the table, then stores the flag under the matching visibility
	 * key. configuerTable also calls this while restoring, so a false flag is written back
	 * unchanged.
	 */
	public void setColumnVisible(ColumnType type, boolean visible){
		if(visible){
			table.showColumn(getColumnByType(type));		
		}
		else{
			table.hideColumn(getColumnByType(type));		
		}
		
		String preferenceKey = "";
		
		switch(type){
		case FIRST_NAME:
			preferenceKey = firstNameColumnVisiblePrefKey;
			break;
		case LAST_NAME:
			preferenceKey = lastNameColumnVisiblePrefKey;
			break;
		case PHONE_NUMBER:
			preferenceKey = phoneNumberColumnVisiblePrefKey;
			break;
		case NOTE:
			preferenceKey = noteColumnVisiblePrefKey;
			break;
		case ACTION:
			preferenceKey = actionColumnVisiblePrefKey;
			break;
		}
		
		preferenceStore.setValue(preferenceKey, visible);
	}
	
	public boolean isColumnVisible(ColumnType type){
		return table.isColumnVisible(getColumnByType(type));
	}
	
	public void normalizeColumns(){
		table.normalizeColumns();
	}
	
	public void setSortColumn(ColumnType type){
		// NONE resolves to a null column, which the table treats as unsorted, and "NONE" is stored
		// so the next build restores the unsorted state. The sort direction is left as it was.
		table.setSortingColumn(getColumnByType(type));
		preferenceStore.setValue(sortColumnPrefKey, type.toString());
	}
	
	public void setSortReversed(boolean reverse){
		table.setReverseSort(reverse);
		preferenceStore.setValue(sortDirectionPrefKey, reverse);
	}
	
	/**
	 * Adds a contact to the table and registers this object as a listener to the contact.
	 * @param contact - The contact to add
	 */
	private void addContact(Contact contact){
		// The whole table is refreshed rather than one row inserted, because the content provider
		// rereads the profile's contact map on each refresh.
		table.refresh();
		contact.addContactModificationListener(this);
	}
	
	/**
	 * Removes a contact from the table and removes this object from listening to the contact.
	 * @param contact - The contact to remove
	 */
	private void removeContact(Contact contact){
		// The listener is detached before the refresh, so the removed contact sends this view no
		// further updates.
		contact.removeContactModificationListener(this);
		table.refresh();
	}
	
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		// syncExec runs the handling on the display thread and blocks the sender until it is done,
		// so the table is touched only from the UI thread whichever thread raised the event.
		// Properties other than the four tested below are ignored.
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
				// A connection status change refreshes the table only when the new status is
				// DISCONNECTED.
				if(event.getProperty().equals("connectionStatusChange") && (Profile.ConnectionStatus)event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED){
					table.refresh();
				}
				else if(event.getProperty().equals("contactAdded")){
					addContact((Contact)event.getNewValue());
				}
				else if(event.getProperty().equals("contactRemoved")){
					removeContact((Contact)event.getNewValue());
				}
				else if(event.getProperty().equals("contactUpdated")){
					// An update identifies the contact by the event source, not the new value, and
					// repaints only that row.
					table.refreshItem((Contact)event.getSource());
				}
			}
		});
	}
	
	@Override
	public void dispose() {
		// Undoes every listener registration made in createPartControl and releases the clipboard
		// created there; without a profile none was made.
		if(profile == null){
			return;
		}
		for(Contact contact : profile.getContacts().values()){
			contact.removeContactModificationListener(this);
		}
		profile.removeProfileModificationListener(this);
		CoreProxy.getCore().removeCoreModificationListener(this);
		clipboard.dispose();
	}
	
	@Override
	public void setFocus() {
		// table is null when no profile was found, and the widget can already be disposed during
		// teardown; either way focus is not set.
		if(table != null && !table.getViewer().getTable().isDisposed()){
			table.getViewer().getTable().setFocus();
		}
	}

	/**
	 * Builds the contact table.
	 */
	private void buildTable(){
		IStructuredContentProvider contentProvider = new IStructuredContentProvider(){

			@Override
			public Object[] getElements(Object input) {
				// The whole profile is the viewer input. Each refresh takes a fresh array of the
				// contact map's values, and the row order then comes from the sorting column.
				return ((Profile)input).getContacts().values().toArray();
			}

			@Override
			public void dispose() {
				// Intentionally blank
			}

			@Override
			public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
				// Intentionally blank
			}
		};
		
		CustomTableSelectionAdapter selectionAdapter = new CustomTableSelectionAdapter(){

			@Override
			public void doubleClicked(Object obj, int mouseButton) {
				
				if(mouseButton != 1){
					// Only listen for left clicks
					return;
				}
				
				Contact contact = (Contact)obj;
				// A left double-click dials the contact. The number is reduced to digits, '*' and
				// '#', so "12-34 *5" becomes "1234*5", and an inside originate is requested from
				// the profile's selected originating extension. Nothing happens when the stripped
				// number is empty or no originating extension is selected.
				String filterValue = contact.getPhoneNumber();
				filterValue = filterValue.replaceAll("[^0-9\\*#]", "");

				Extension selectedOriginatingExtension = profile.getSelectedOriginatingExtension();
				
				if(!filterValue.equals("") && selectedOriginatingExtension != null){
					profile.originateInsideAction(selectedOriginatingExtension.getExtension(), filterValue, false);
				}
			
			}

			@Override
			public void selectionChanged(Object[] selected) {
				// Copied into a typed array so that the Delete key handler can remove each contact
				// directly.
				selection = Arrays.asList(selected).toArray(new Contact[]{});
			}

		};
		
		CustomTableColumnReorderAdapter columnReorderAdapter = new CustomTableColumnReorderAdapter(){
			
			@Override
			public void columnsReorderd(CustomTableColumn[] newColumnOrder) {
				// Records each column's new position by comparing identities. For example,
				// dragging the note column to the front stores note at index 0, first name at 1,
				// last name at 2, and so on; configuerTable reads these indices on the next build.
				for(int i = 0; i < newColumnOrder.length; i++){
					if(newColumnOrder[i] == firstNameColumn){
						preferenceStore.setValue(firstNameColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == lastNameColumn){
						preferenceStore.setValue(lastNameColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == phoneNumberColumn){
						preferenceStore.setValue(phoneNumberColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == noteColumn){
						preferenceStore.setValue(noteColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == actionColumn){
						preferenceStore.setValue(actionColumnIndexPrefKey, i);
					}
				}
			}
			
		};
		
		// The edit and delete buttons are shown on every row regardless of the contact.
		CustomTableButton editButton = new CustomTableButton(){

			@Override
			public boolean isVisible(Object obj) {
				return true;
			}

			@Override
			public Image getImage(Object obj) {
				return ImageBank.getImage("edit");
			}

			@Override
			public String getToolTip(Object obj) {
				return Messages.ContactView_edit_contact_label;
			}
			
		};
		
		editButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton != 1){
					// Only listen for left clicks
					return;
				}
				
				Contact contact = (Contact)obj;
					
					// Opens an edit dialog for the clicked contact with this view's profile.
					ContactDialog contactDialog = new ContactDialog(profile, contact);
					contactDialog.open();
			}
			
		});
		
		CustomTableButton deleteButton = new CustomTableButton(){

			@Override
			public boolean isVisible(Object obj) {
				return true;
			}

			@Override
			public Image getImage(Object obj) {
				return ImageBank.getImage("delete");
			}

			@Override
			public String getToolTip(Object obj) {
				return Messages.ContactView_delete_contact_label;
			}
		};
		
		deleteButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton != 1){
					// Only listen for left clicks
					return;
				}
				
				Contact contact = (Contact)obj;
				
				// Asks for confirmation first, then removes the contact through the profile. The
				// table is not changed here; rows change when propertyChange receives
				// contactRemoved.
				if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.ContactView_delete_confirmation_title,
						Messages.ContactView_delete_confirmation_body)){
					profile.removeContactAction(contact);
				}
				
			}
			
		});
		
		CustomTableDropAdapter dropAdapter = new CustomTableDropAdapter(){
			
			@Override
			public void drop(TransferData transfer, Object obj, Object dropObject) {
				// obj is the contact row under the drop and dropObject is the dragged item. Each
				// branch requires both a matching transfer type and a matching payload class, and
				// acts only when the payload belongs to a profile with the same name as the
				// contact's. Other payloads fall through with no action.
				final Contact contact = (Contact)obj;
				
				if(CallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Call){
					final Call call = (Call)dropObject;
					
					if(call.getExtension().getProfile().getName().equals(contact.getProfile().getName())){
						
						// The transfer mode is read from another plugin's preference store at drop
						// time, so a change to it applies to the next drop. "assisted" transfers
						// at once with the local call id, "ask" shows a choice menu, and any other
						// value does a blind transfer. Every branch also requires the call's
						// extension to be one of the profile's local extensions.
						String transferType = com.evleren.operatorpanel.otherextensionsplugin.Activator.getDefault().getPreferenceStore().getString("transferType");

						if(transferType.equals("assisted") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())){
							contact.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "contact", contact.getPhoneNumber(), true);
						}
						else if(transferType.equals("ask") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())){
							
							// A temporary shell parents the pop-up menu; Utilities.disposeOnHide
							// receives both the shell and the menu.
							Shell shell = new Shell(Display.getDefault());
							Menu menu = new Menu(shell, SWT.POP_UP);
							Utilities.disposeOnHide(shell, menu);
							
							MenuItem blindTransferItem = new MenuItem(menu, SWT.PUSH);
							blindTransferItem.setText(Messages.ContactView_blind_transfer);
							blindTransferItem.addSelectionListener(new SelectionAdapter(){

								@Override
								public void widgetSelected(SelectionEvent event) {
									contact.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "contact", contact.getPhoneNumber(), false);
								}
							});
							
							MenuItem assistedTransferItem = new MenuItem(menu, SWT.PUSH);
							assistedTransferItem.setText(Messages.ContactView_assisted_transfer);
							assistedTransferItem.addSelectionListener(new SelectionAdapter(){

								@Override
								public void widgetSelected(SelectionEvent event) {
									contact.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "contact", contact.getPhoneNumber(), true);
								}
							});
							
							menu.setVisible(true);
							
						}
						else if(profile.getLocalExtensions().containsKey(call.getExtension().getExtension())){
							// The fallback for any other mode value is a blind transfer, the same
							// call as the menu's blind item.
							contact.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "contact", contact.getPhoneNumber(), false);
						}
					}
				}
				else if(HeldCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof HeldCall){
					HeldCall heldCall = (HeldCall)dropObject;
					
					if(heldCall.getProfile().getName().equals(contact.getProfile().getName())){
						// A held call is transferred with source type "hold" and an empty source
						// id, using the held call's own id as the channel.
						profile.transferAction(heldCall.getId(), "hold", "", "contact", contact.getPhoneNumber(), false);
					}
				}
				else if(QueueCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Queue.QueueChannel){
					Queue.QueueChannel queueCall = (Queue.QueueChannel)dropObject;
					
					if(queueCall.queue.getProfile().getName().equals(contact.getProfile().getName())){
						// A queued caller is transferred with source type "queue", naming the
						// queue as the source.
						profile.transferAction(queueCall.id, "queue", queueCall.queue.getName(), "contact", contact.getPhoneNumber(), false);
					}
				}
				else if(MeetMeUserCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof MeetMeRoom.MeetMeUser){
					MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser)dropObject;
					
					if(user.room.getProfile().getName().equals(contact.getProfile().getName())){
						// A conference participant is transferred with source type "meetMeRoom",
						// naming the room number as the source.
						profile.transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "contact", contact.getPhoneNumber(), false);	
					}
				}
			}
		};
		
		
		// Registers a default width of 100 for each column on every build. Each width is then read
		// from the store if a value is present there, otherwise from this default.
		preferenceStore.setDefault(firstNameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(lastNameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(phoneNumberColumnWidthPrefKey, 100);
		preferenceStore.setDefault(noteColumnWidthPrefKey, 100);
		preferenceStore.setDefault(actionColumnWidthPrefKey, 100);
		
		int width = 0;
		
		width = preferenceStore.contains(firstNameColumnWidthPrefKey) ?
				preferenceStore.getInt(firstNameColumnWidthPrefKey) : preferenceStore.getDefaultInt(firstNameColumnWidthPrefKey);

		firstNameColumn = new CustomTableTextColumn(Messages.ContactView_first_name_colunm_label, width, true, true, false, 5, false){

			@Override
			public String getText(Object obj) {
				return ((Contact)obj).getFirstName();
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				Contact contact1 = (Contact)obj1;
				Contact contact2 = (Contact)obj2;
				
				if(reverse){
					return contact2.getFirstName().compareToIgnoreCase(contact1.getFirstName());
				}
				else{
					return contact1.getFirstName().compareToIgnoreCase(contact2.getFirstName());				
				}
			}
			
		};
		
		firstNameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){

			@Override
			public void headerSelected() {
				// Header clicks cycle through three states: another or no sort column, then this
				// column ascending, then reversed, then unsorted. After the unsorted step the
				// direction stays reversed until the next click on a column resets it to false.
				if(table.getSortingColumn() == firstNameColumn && table.isSortReversed()){
					setSortColumn(ColumnType.NONE);
				}
				else if(table.getSortingColumn() == firstNameColumn && !table.isSortReversed()){
					setSortReversed(true);
				}
				else{
					setSortColumn(ColumnType.FIRST_NAME);
					setSortReversed(false);
				}
			}
			
		});
		
		firstNameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			
			@Override
			public void columnResized(int width) {
				// Every resize is stored immediately, so the width survives a rebuild or restart.
				preferenceStore.setValue(firstNameColumnWidthPrefKey, width);
			}
			
		});
		
		firstNameColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton) {
				// Only mouse button 3, the right button, opens the copy menu for the clicked cell.
				if(mouseButton == 3){
					openTextCopyMenu(firstNameColumn, obj);
				}
				
			}
			
		});
		
		// One drop adapter is shared by the four text columns; the button column gets no drop
		// adapter here.
		firstNameColumn.setDropAdapter(dropAdapter);
		
		width = preferenceStore.contains(lastNameColumnWidthPrefKey) ?
				preferenceStore.getInt(lastNameColumnWidthPrefKey) : preferenceStore.getDefaultInt(lastNameColumnWidthPrefKey);
				
		// Same setup as the first name column: stored width, case-insensitive sort, three-state
		// header cycle, persisted resize, right-click copy and the shared drop adapter.
		lastNameColumn = new CustomTableTextColumn(Messages.ContactView_last_name_colunm_label, width, true, true, false, 5, false){

			@Override
			public String getText(Object obj) {
				return ((Contact)obj).getLastName();
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				Contact contact1 = (Contact)obj1;
				Contact contact2 = (Contact)obj2;
				
				if(reverse){
					return contact2.getLastName().compareToIgnoreCase(contact1.getLastName());
				}
				else{
					return contact1.getLastName().compareToIgnoreCase(contact2.getLastName());				
				}
			}
			
		};
		
		lastNameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){

			@Override
			public void headerSelected() {
				if(table.getSortingColumn() == lastNameColumn && table.isSortReversed()){
					setSortColumn(ColumnType.NONE);
				}
				else if(table.getSortingColumn() == lastNameColumn && !table.isSortReversed()){
					setSortReversed(true);
				}
				else{
					setSortColumn(ColumnType.LAST_NAME);
					setSortReversed(false);
				}
			}
			
		});
		
		lastNameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			
			@Override
			public void columnResized(int width) {
				preferenceStore.setValue(lastNameColumnWidthPrefKey, width);
			}
			
		});
		
		lastNameColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 3){
					openTextCopyMenu(lastNameColumn, obj);
				}
				
			}
			
		});
		
		lastNameColumn.setDropAdapter(dropAdapter);
		
		width = preferenceStore.contains(phoneNumberColumnWidthPrefKey) ?
				preferenceStore.getInt(phoneNumberColumnWidthPrefKey) : preferenceStore.getDefaultInt(phoneNumberColumnWidthPrefKey);
						
		// Phone numbers sort as text, not numerically, so "100" sorts before "20".
		phoneNumberColumn = new CustomTableTextColumn(Messages.ContactView_phone_number_colunm_label, width, true, true, false, 5, false){

			@Override
			public String getText(Object obj) {
				return ((Contact)obj).getPhoneNumber();
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				Contact contact1 = (Contact)obj1;
				Contact contact2 = (Contact)obj2;
				
				if(reverse){
					return contact2.getPhoneNumber().compareToIgnoreCase(contact1.getPhoneNumber());
				}
				else{
					return contact1.getPhoneNumber().compareToIgnoreCase(contact2.getPhoneNumber());				
				}
			}
			
		};
		
		phoneNumberColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){

			@Override
			public void headerSelected() {
				if(table.getSortingColumn() == phoneNumberColumn && table.isSortReversed()){
					setSortColumn(ColumnType.NONE);
				}
				else if(table.getSortingColumn() == phoneNumberColumn && !table.isSortReversed()){
					setSortReversed(true);
				}
				else{
					setSortColumn(ColumnType.PHONE_NUMBER);
					setSortReversed(false);
				}
			}
			
		});
		
		phoneNumberColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			
			@Override
			public void columnResized(int width) {
				preferenceStore.setValue(phoneNumberColumnWidthPrefKey, width);
			}
			
		});
		
		phoneNumberColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 3){
					openTextCopyMenu(phoneNumberColumn, obj);
				}
				
			}
			
		});
		
		phoneNumberColumn.setDropAdapter(dropAdapter);
		
		width = preferenceStore.contains(noteColumnWidthPrefKey) ?
				preferenceStore.getInt(noteColumnWidthPrefKey) : preferenceStore.getDefaultInt(noteColumnWidthPrefKey);
					
		// The note column follows the same pattern; the filter also searches this text.
		noteColumn = new CustomTableTextColumn(Messages.ContactView_note_colunm_label, width, true, true, false, 5, false){

			@Override
			public String getText(Object obj) {
				return ((Contact)obj).getNote();
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				Contact contact1 = (Contact)obj1;
				Contact contact2 = (Contact)obj2;
				
				if(reverse){
					return contact2.getNote().compareToIgnoreCase(contact1.getNote());
				}
				else{
					return contact1.getNote().compareToIgnoreCase(contact2.getNote());				
				}
			}
			
		};
		
		noteColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){

			@Override
			public void headerSelected() {
				if(table.getSortingColumn() == noteColumn && table.isSortReversed()){
					setSortColumn(ColumnType.NONE);
				}
				else if(table.getSortingColumn() == noteColumn && !table.isSortReversed()){
					setSortReversed(true);
				}
				else{
					setSortColumn(ColumnType.NOTE);
					setSortReversed(false);
				}
			}
			
		});
		
		noteColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			
			@Override
			public void columnResized(int width) {
				preferenceStore.setValue(noteColumnWidthPrefKey, width);
			}
			
		});
		
		noteColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 3){
					openTextCopyMenu(noteColumn, obj);
				}
				
			}
			
		});
		
		noteColumn.setDropAdapter(dropAdapter);
		
		width = preferenceStore.contains(actionColumnWidthPrefKey) ?
				preferenceStore.getInt(actionColumnWidthPrefKey) : preferenceStore.getDefaultInt(actionColumnWidthPrefKey);
					
		// The button column holds edit then delete, in that order, and gets the shared hover and
		// pressed overlay images.
		actionColumn = new CustomTableButtonColumn(Messages.ContactView_actions_colunm_label, width, false, true, false, new CustomTableButton[]{editButton, deleteButton}, 5);
		actionColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay"));
		actionColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay"));
		
		GridData tableData = new GridData();
		tableData.grabExcessHorizontalSpace = true;
		tableData.grabExcessVerticalSpace = true;
		tableData.horizontalAlignment = SWT.FILL;
		tableData.verticalAlignment = SWT.FILL;
		
		// The table is created after all columns and adapters exist. Multi-selection lets the
		// Delete key act on several contacts at once.
		table = new CustomTable(parent, SWT.NONE, SWT.FULL_SELECTION | SWT.MULTI, contentProvider);
		table.setLayoutData(tableData);

		table.setSelectionEnabled(true);
		table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		table.addSelectionAdapter(selectionAdapter);
		table.addColumnReorderAdapter(columnReorderAdapter);

		// Seven transfer types are accepted for dragging, but the drop adapter acts on only four
		// of them: calls, held calls, queue calls and conference users.
		table.setDropSupport(new Transfer[]{HeldCallTransfer.getInstance(), CallTransfer.getInstance(), ParkedCallTransfer.getInstance(), QueueCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance(), ExtensionTransfer.getInstance(), VoiceMailTransfer.getInstance()}, null);
		
		table.getViewer().getTable().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// All selected contacts are removed after a single confirmation. With an empty
				// selection nothing happens.
				if(event.keyCode == SWT.DEL && selection.length > 0){
					if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
							Messages.ContactView_delete_confirmation_title,
							Messages.ContactView_delete_confirmation_body)){
						
						for(Contact c : selection){
							profile.removeContactAction(c);
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Initializes the table with values retrieved from the preference store.
	 */
	private void configuerTable(){
		
		// Registered defaults: column order first name, last name, phone, note, actions (indices 0
		// to 4); every column visible; header on, grid lines off, alternating rows on, fit columns
		// on, font size 8, row height 20; unsorted and ascending.
		preferenceStore.setDefault(firstNameColumnIndexPrefKey, 0);
		preferenceStore.setDefault(lastNameColumnIndexPrefKey, 1);
		preferenceStore.setDefault(phoneNumberColumnIndexPrefKey, 2);
		preferenceStore.setDefault(noteColumnIndexPrefKey, 3);
		preferenceStore.setDefault(actionColumnIndexPrefKey, 4);

		preferenceStore.setDefault(firstNameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(lastNameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(phoneNumberColumnVisiblePrefKey, true);
		preferenceStore.setDefault(noteColumnVisiblePrefKey, true);
		preferenceStore.setDefault(actionColumnVisiblePrefKey, true);
		
		preferenceStore.setDefault(tableShowHeaderPrefKey, true);
		preferenceStore.setDefault(tableShowLinesPrefKey, false);
		preferenceStore.setDefault(tableAlternateRowBackgroundPrefKey, true);
		preferenceStore.setDefault(tableFitColumnsPrefKey, true);
		preferenceStore.setDefault(tableFontSizePrefKey, 8);
		preferenceStore.setDefault(tableRowHeightPrefKey, 20);
		
		preferenceStore.setDefault(sortColumnPrefKey, ColumnType.NONE.toString());
		preferenceStore.setDefault(sortDirectionPrefKey, false);
		
		// Each column is placed at its stored index. With the defaults, slots 0 to 4 receive the
		// five columns in declaration order; with first name stored at 1 and last name at 0, last
		// name is shown first.
		CustomTableColumn[] orderdColumnSet = new CustomTableColumn[5];

		orderdColumnSet[preferenceStore.contains(firstNameColumnIndexPrefKey) ?
				preferenceStore.getInt(firstNameColumnIndexPrefKey) : preferenceStore.getDefaultInt(firstNameColumnIndexPrefKey)] = firstNameColumn;
		orderdColumnSet[preferenceStore.contains(lastNameColumnIndexPrefKey) ?
				preferenceStore.getInt(lastNameColumnIndexPrefKey) : preferenceStore.getDefaultInt(lastNameColumnIndexPrefKey)] = lastNameColumn;
		orderdColumnSet[preferenceStore.contains(phoneNumberColumnIndexPrefKey) ?
				preferenceStore.getInt(phoneNumberColumnIndexPrefKey) : preferenceStore.getDefaultInt(phoneNumberColumnIndexPrefKey)] = phoneNumberColumn;
		orderdColumnSet[preferenceStore.contains(noteColumnIndexPrefKey) ?
				preferenceStore.getInt(noteColumnIndexPrefKey) : preferenceStore.getDefaultInt(noteColumnIndexPrefKey)] = noteColumn;
		orderdColumnSet[preferenceStore.contains(actionColumnIndexPrefKey) ?
				preferenceStore.getInt(actionColumnIndexPrefKey) : preferenceStore.getDefaultInt(actionColumnIndexPrefKey)] = actionColumn;
		
		// The columns must be set before visibility and sort are restored, because those calls
		// look the columns up in the table.
		table.setColumns(orderdColumnSet);
		
		// Only hiding is applied; columns whose flag is true are left as setColumns made them.
		if(preferenceStore.contains(firstNameColumnVisiblePrefKey) ? !preferenceStore.getBoolean(firstNameColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(firstNameColumnVisiblePrefKey)){
			setColumnVisible(ColumnType.FIRST_NAME, false);
		}
		if(preferenceStore.contains(lastNameColumnVisiblePrefKey) ? !preferenceStore.getBoolean(lastNameColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(lastNameColumnVisiblePrefKey)){
			setColumnVisible(ColumnType.LAST_NAME, false);
		}
		if(preferenceStore.contains(phoneNumberColumnVisiblePrefKey) ? !preferenceStore.getBoolean(phoneNumberColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(phoneNumberColumnVisiblePrefKey)){
			setColumnVisible(ColumnType.PHONE_NUMBER, false);
		}
		if(preferenceStore.contains(noteColumnVisiblePrefKey) ? !preferenceStore.getBoolean(noteColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(noteColumnVisiblePrefKey)){
			setColumnVisible(ColumnType.NOTE, false);
		}
		if(preferenceStore.contains(actionColumnVisiblePrefKey) ? !preferenceStore.getBoolean(actionColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(actionColumnVisiblePrefKey)){
			setColumnVisible(ColumnType.ACTION, false);
		}
		
		// The sort column is restored from its stored constant name, with NONE by default, and the
		// direction is restored separately.
		setSortColumn(ColumnType.valueOf(preferenceStore.contains(sortColumnPrefKey) ? preferenceStore.getString(sortColumnPrefKey) : preferenceStore.getDefaultString(sortColumnPrefKey)));
		setSortReversed(preferenceStore.contains(sortDirectionPrefKey) ? preferenceStore.getBoolean(sortDirectionPrefKey) : preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		
		// Each appearance setter applies the stored value and writes the same value back.
		setHeaderVisible(preferenceStore.contains(tableShowHeaderPrefKey) ?
				preferenceStore.getBoolean(tableShowHeaderPrefKey) : preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		setLinesVisible(preferenceStore.contains(tableShowLinesPrefKey) ?
				preferenceStore.getBoolean(tableShowLinesPrefKey) : preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		setAlternateRowBackgroundEnabled(preferenceStore.contains(tableAlternateRowBackgroundPrefKey) ?
				preferenceStore.getBoolean(tableAlternateRowBackgroundPrefKey) : preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		setFitColumnsEnabled(preferenceStore.contains(tableFitColumnsPrefKey) ?
				preferenceStore.getBoolean(tableFitColumnsPrefKey) : preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		setFontSize(preferenceStore.contains(tableFontSizePrefKey) ?
				preferenceStore.getInt(tableFontSizePrefKey) : preferenceStore.getDefaultInt(tableFontSizePrefKey));
		setRowHeight(preferenceStore.contains(tableRowHeightPrefKey) ?
				preferenceStore.getInt(tableRowHeightPrefKey) : preferenceStore.getDefaultInt(tableRowHeightPrefKey));
		
	}

	/**
	 * Sets the preference keys for each column and table property of this profile.
	 */
	private void initilizePrefrenceKeys(){
		
		// For a profile named Main, this yields keys such as "FirstNameColumnIndex.Main", so each
		// profile's view keeps its own column layout.
		firstNameColumnIndexPrefKey = "FirstNameColumnIndex." + profile.getName();
		lastNameColumnIndexPrefKey = "LastNameColumnIndex." + profile.getName();
		phoneNumberColumnIndexPrefKey = "PhoneNumberColumnIndex." + profile.getName();
		noteColumnIndexPrefKey = "NoteColumnIndex." + profile.getName();
		actionColumnIndexPrefKey = "ActionColumnIndex." + profile.getName();

		firstNameColumnVisiblePrefKey = "FirstNameColumnVisible." + profile.getName();
		lastNameColumnVisiblePrefKey = "LastNameColumnVisible." + profile.getName();
		phoneNumberColumnVisiblePrefKey = "PhoneNumberColumnVisible." + profile.getName();
		noteColumnVisiblePrefKey = "NoteColumnVisible." + profile.getName();
		actionColumnVisiblePrefKey = "ActionColumnVisible." + profile.getName();
		
		firstNameColumnWidthPrefKey = "FirstNameColumnWidth." + profile.getName();
		lastNameColumnWidthPrefKey = "LastNameColumnWidth." + profile.getName();
		phoneNumberColumnWidthPrefKey = "PhoneNumberColumnWidth." + profile.getName();
		noteColumnWidthPrefKey = "NoteColumnWidth." + profile.getName();
		actionColumnWidthPrefKey = "ActionColumnWidth." + profile.getName();

		tableShowHeaderPrefKey = "TableShowHeader." + profile.getName();
		tableShowLinesPrefKey = "TableShowLines." + profile.getName();
		tableAlternateRowBackgroundPrefKey = "TableAlternateRowBackground." + profile.getName();
		tableFitColumnsPrefKey = "TableFitColumns." + profile.getName();
		tableFontSizePrefKey = "TableFontSize." + profile.getName();
		tableRowHeightPrefKey = "TableRowHeight." + profile.getName();
		
		sortColumnPrefKey = "TableSortColumn." + profile.getName();
		sortDirectionPrefKey = "TableSortReversed." + profile.getName();
		
	}
	
	/**
	 * Opens a menu allowing the text to be copied to a clipboard
	 * @param column - The column to copy
	 * @param obj - The row to copy
	 */
	private void openTextCopyMenu(final CustomTableTextColumn column, final Object obj){
		// A temporary shell on the table's display parents the pop-up menu.
		Shell shell = new Shell(table.getViewer().getTable().getDisplay());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		
		MenuItem copyCell = new MenuItem(menu, SWT.PUSH);
		copyCell.setText(Messages.ContactView_copy_cell_label);
		copyCell.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent event) {
				TextTransfer textTransfer = TextTransfer.getInstance();
				// Copies only the clicked cell, using the same text the column displays for that
				// row.
				clipboard.setContents(new Object[]{column.getText(obj)}, new Transfer[]{textTransfer});
			}
		});
		
		MenuItem copyRow = new MenuItem(menu, SWT.PUSH);
		copyRow.setText(Messages.ContactView_copy_row_label);
		copyRow.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Joins the visible text columns in their current table order as name:value pairs,
				// for example "First:Ann Last:Lee". The final trim drops the trailing space, and
				// the button column is skipped because it is not a text column.
				String text = "";
				CustomTableColumn[] columns = table.getColumns();
				
				for(int i = 0; i < columns.length; i++){
					if(columns[i] instanceof CustomTableTextColumn && table.isColumnVisible(columns[i])){
						CustomTableTextColumn textColumn = (CustomTableTextColumn)columns[i];
						text = text + textColumn.getName() + ":" + textColumn.getText(obj) + " ";
					}
				}
				
				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new Object[]{text.trim()}, new Transfer[]{textTransfer});
			}
		});
		
		
		menu.setVisible(true);
	}
	
	/**
	 * Retrieves a table column by its type
	 * @param type - The type of column
	 * @return the table column matching the passed type
	 */
	private CustomTableColumn getColumnByType(ColumnType type){
		// NONE returns null, which setSortColumn relies on to clear sorting.
		switch(type){
			case FIRST_NAME:
				return firstNameColumn;
			case LAST_NAME:
				return lastNameColumn;
			case PHONE_NUMBER:
				return phoneNumberColumn;
			case NOTE:
				return noteColumn;
			case ACTION:
				return actionColumn;
			case NONE:
			default:
				return null;
		}
	}
	
	/**
	 * Class that filters the table based on a search string
	 * 
	 */
	private class ContactFilter extends ViewerFilter {

		/**
		 * Starts empty, so every contact is shown until the user types.
		 */
		private String searchString = "";
		
		public void setSearchString(String searchString){
			// Lowercased and trimmed once here so that select compares case-insensitively. For
			// example, "  AN " becomes "an".
			this.searchString = searchString.toLowerCase().trim();
			table.refresh();
		}
		
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			Contact contact = (Contact)element;

			// A contact is kept when the search text occurs anywhere in its first name, last name,
			// phone number or note, ignoring case. For example, "an" matches both "Ann" and
			// "Morgan".
			if(searchString.equals("")){
				return true;
			}
			else if(contact.getFirstName().toLowerCase().contains(searchString) || contact.getLastName().toLowerCase().contains(searchString) || contact.getPhoneNumber().toLowerCase().contains(searchString) || contact.getNote().toLowerCase().contains(searchString)){
				return true;
			}
			
			return false;
		}
	
	}
	
}
