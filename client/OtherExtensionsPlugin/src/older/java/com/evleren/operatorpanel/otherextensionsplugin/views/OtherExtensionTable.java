/*
 * Shows a Profile as an SWT table whose rows are extensions and their calls, in eight columns:
 * name, call-status image, extension, availability, talking-to name, talking-to number, talk time,
 * and a column of action buttons. Each column's order, visibility and width, plus header, grid
 * lines, alternating rows, column fitting, font size, row height and sort settings, is kept in an
 * Eclipse preference store under keys ending in the profile name. The constructor builds those
 * keys, then createColumns builds the columns, adapters and CustomTable, and applyPreferences
 * places and configures them; resetToDefaults resets the stored values and repeats that sequence.
 * Public setters change the live table and write the new value back to the store, and a timer
 * started in the constructor fires a refresh task every second. Package-level helpers map
 * extension and call state to images, sort ranks and a case-insensitive string order.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;

final public class OtherExtensionTable extends Composite {
	
	// columns
	CustomTableImageTextColumn extensionNameColumn = null;
	/**
	 * Every column field is assigned in createColumns and replaced with a new object whenever
	 * resetToDefaults rebuilds the table; getColumn maps each ViewColumn constant onto one of
	 * these fields.
	 */
	CustomTableImageColumn imageColumn = null;
	CustomTableTextColumn extensionColumn = null;
	CustomTableTextColumn availabilityColumn = null;
	CustomTableTextColumn talkingToNameColumn = null;
	CustomTableTextColumn talkingToNumberColumn = null;
	CustomTableTextColumn talkTimeColumn = null;
	CustomTableButtonColumn actionsColumn = null;
	
	// preference store keys
	String extensionNameColumnIndexKey = null;
	/**
	 * Each key is a fixed prefix, a dot and the profile name, built once in the constructor. For a
	 * profile named "Main", the name column's visibility is stored as
	 * "TableNameColumnVisible.Main", so tables for different profiles keep separate layouts in a
	 * shared store.
	 */
	private String extensionNameColumnVisibleKey = null;
	String extensionNameColumnWidthKey = null;
	String imageColumnIndexKey = null;
	private String imageColumnVisibleKey = null;
	String imageColumnWidthKey = null;
	String extensionColumnIndexKey = null;
	private String extensionColumnVisibleKey = null;
	String extensionColumnWidthKey = null;
	String availabilityColumnIndexKey = null;
	private String availabilityColumnVisibleKey = null;
	String availabilityColumnWidthKey = null;
	String talkingToNameColumnIndexKey = null;
	private String talkingToNameColumnVisibleKey = null;
	String talkingToNameColumnWidthKey = null;
	String talkingToNumberColumnIndexKey = null;
	private String talkingToNumberColumnVisibleKey = null;
	String talkingToNumberColumnWidthKey = null;
	String talkTimeColumnIndexKey = null;
	private String talkTimeColumnVisibleKey = null;
	String talkTimeColumnWidthKey = null;
	String actionsColumnIndexKey = null;
	private String actionsColumnVisibleKey = null;
	private String actionsColumnWidthKey = null;
	private String sortColumnKey = null;
	private String sortReversedKey = null;
	private String showHeaderKey = null;
	private String showLinesKey = null;
	private String alternateRowBackgroundKey = null;
	private String fitColumnsKey = null;
	private String fontSizeKey = null;
	private String rowHeightKey = null;
	
	/**
	 * Created and started at the end of the constructor; it is the only field here holding a
	 * background thread, since java.util.Timer runs its tasks on a thread of its own.
	 */
	Timer refreshTimer = null;
	
	// table objects
	final private static Color backgroundColor = new Color(Display.getDefault(), 255, 255, 255);
	/**
	 * Static, so one SWT Color is created on the default display when the class loads and is
	 * shared by every instance.
	 */
	static Color redColor = new Color(Display.getDefault(), 255, 0, 0);
	/**
	 * Every setter and getter below delegates to this object, so it must exist before any of them
	 * is called; resetToDefaults disposes it and assigns a new one.
	 */
	CustomTable table = null;
	Profile profile = null;
	OtherExtensionView extensionView = null;
	/**
	 * Created on the parent's display in the constructor.
	 */
	Clipboard clipboard = null;
	
	IPreferenceStore preferenceStore = null;
	
	/**
	 * The order of steps matters: the keys must be built before createColumns and applyPreferences
	 * read them, and createColumns must run first because it creates the table that
	 * applyPreferences fills with columns.
	 */
	public OtherExtensionTable(Composite parent, IWorkbenchPartSite site, Profile profile, OtherExtensionView view, IPreferenceStore store) {
		// SWT.BORDER draws a border around this composite, and the FillLayout set below makes the
		// single child table fill it.
		super(parent, SWT.BORDER);
		
		// The white background is a static Color shared across instances, created on the default
		// display rather than on this widget's display.
		setBackground(backgroundColor);
		setLayout(new FillLayout());
		
		this.profile = profile;
		this.extensionView = view;
		this.preferenceStore = store;
		clipboard = new Clipboard(parent.getDisplay());
		
		// Index keys hold each column's position (0 to 7), visible keys a boolean and width keys a
		// pixel width; every key depends on profile.getName(), so the profile must be non-null
		// with a stable name.
		extensionNameColumnIndexKey = new StringBuilder("TableNameColumnIndex.").append(profile.getName()).toString();
		imageColumnIndexKey = new StringBuilder("TableCallStatusColumnIndex.").append(profile.getName()).toString();
		extensionColumnIndexKey = new StringBuilder("TableExtensionColumnIndex.").append(profile.getName()).toString();
		availabilityColumnIndexKey = new StringBuilder("TableAvailabilityColumnIndex.").append(profile.getName()).toString();
		talkingToNameColumnIndexKey = new StringBuilder("TableTalkingToNameColumnIndex.").append(profile.getName()).toString();
		talkingToNumberColumnIndexKey = new StringBuilder("TableTalkingToNumberColumnIndex.").append(profile.getName()).toString();
		talkTimeColumnIndexKey = new StringBuilder("TableTalkTimeColumnIndex.").append(profile.getName()).toString();
		actionsColumnIndexKey = new StringBuilder("TableActionsColumnIndex.").append(profile.getName()).toString();
		
		extensionNameColumnVisibleKey = new StringBuilder("TableNameColumnVisible.").append(profile.getName()).toString();
		imageColumnVisibleKey = new StringBuilder("TableCallStatusColumnVisible.").append(profile.getName()).toString();
		extensionColumnVisibleKey = new StringBuilder("TableExtensionColumnVisible.").append(profile.getName()).toString();
		availabilityColumnVisibleKey = new StringBuilder("TableAvailabilityColumnVisible.").append(profile.getName()).toString();
		talkingToNameColumnVisibleKey = new StringBuilder("TableTalkingToNameColumnVisible.").append(profile.getName()).toString();
		talkingToNumberColumnVisibleKey = new StringBuilder("TableTalkingToNumberColumnVisible.").append(profile.getName()).toString();
		talkTimeColumnVisibleKey = new StringBuilder("TableTalkTimeColumnVisible.").append(profile.getName()).toString();
		actionsColumnVisibleKey = new StringBuilder("TableActionsColumnVisible.").append(profile.getName()).toString();
		
		extensionNameColumnWidthKey = new StringBuilder("TableNameColumnWidth.").append(profile.getName()).toString();
		imageColumnWidthKey = new StringBuilder("TableCallStatusColumnWidth.").append(profile.getName()).toString();
		extensionColumnWidthKey = new StringBuilder("TableExtensionColumnWidth.").append(profile.getName()).toString();
		availabilityColumnWidthKey = new StringBuilder("TableAvailabilityColumnWidth.").append(profile.getName()).toString();
		talkingToNameColumnWidthKey = new StringBuilder("TableTalkingToNameColumnWidth.").append(profile.getName()).toString();
		talkingToNumberColumnWidthKey = new StringBuilder("TableTalkingToNumberColumnWidth.").append(profile.getName()).toString();
		talkTimeColumnWidthKey = new StringBuilder("TableTalkTimeColumnWidth.").append(profile.getName()).toString();
		actionsColumnWidthKey = new StringBuilder("TableActionsColumnWidth.").append(profile.getName()).toString();
		
		// These table-wide keys use the same prefix-plus-profile-name scheme as the column keys
		// above.
		showHeaderKey = new StringBuilder("TableShowHeader.").append(this.profile.getName()).toString();
		showLinesKey = new StringBuilder("TableShowLines.").append(this.profile.getName()).toString();
		alternateRowBackgroundKey = new StringBuilder("TableAlternateRowBackground.").append(this.profile.getName()).toString();
		fitColumnsKey = new StringBuilder("TableFitColumns.").append(this.profile.getName()).toString();
		fontSizeKey = new StringBuilder("TableFontSize.").append(this.profile.getName()).toString();
		rowHeightKey = new StringBuilder("TableRowHeight.").append(this.profile.getName()).toString();
		sortColumnKey = new StringBuilder("TableSortColumn.").append(this.profile.getName()).toString();
		sortReversedKey = new StringBuilder("TableSortReversed.").append(this.profile.getName()).toString();
		
		// createColumns registers the width defaults and builds the table; applyPreferences then
		// registers the remaining defaults and applies all stored values, writing several of them
		// back through the public setters.
		createColumns();
		applyPreferences();
		
		// set the table input
		table.setInput(profile);
		
		// update the table
		Enumeration e = profile.getRemoteExtensions().elements();
		// Walks the remote extensions only to count them: the table is refreshed once per element,
		// so with no remote extensions this loop does no refresh at all.
		while (e.hasMoreElements()) {
			e.nextElement();
			table.refresh();
		}
		
		// The listener receives this table, so it can reach the timer and other fields when the
		// composite is disposed.
		addDisposeListener(new CallViewDisposeListener(this));

		// set up the refresh timer
		refreshTimer = new Timer();
		// A delay of 0 runs the first refresh task at once, and a period of 1000 ms repeats it
		// every second until the timer is cancelled.
		refreshTimer.schedule(new RefreshTask(this), 0, 1000);
	}
	
	/**
	 * Changes the live table and persists the choice under showHeaderKey, so the next construction
	 * or rebuild through applyPreferences restores it.
	 */
	public void setHeaderVisible(boolean visible) {
		table.setHeaderVisible(visible);
		preferenceStore.setValue(showHeaderKey, visible);
	}
	
	/**
	 * Reads the live table rather than the store, so it reports the current state even if the
	 * stored value was changed elsewhere.
	 */
	public boolean isHeaderVisible() {
		return table.isHeaderVisible();
	}
	
	/**
	 * Like setHeaderVisible: the table is updated first, then the flag is stored under
	 * showLinesKey.
	 */
	public void setLinesVisible(boolean visible) {
		table.setLinesVisible(visible);
		preferenceStore.setValue(showLinesKey, visible);
	}
	
	public boolean isLinesVisible() {
		return table.areLinesVisible();
	}
	
	/**
	 * The boolean is mapped to a colour: true uses ColorBank.ALT_LIST, false passes null to the
	 * table. Only the boolean is persisted, not the colour.
	 */
	public void setAlternateRowBackground(boolean visible) {
		Color color = null;
		if (visible) {
			color = ColorBank.ALT_LIST;
		} else {
			color = null;
		}
		
		table.setAlternatingRowColor(color);
		preferenceStore.setValue(alternateRowBackgroundKey, visible);
	}
	
	/**
	 * Derived from the colour rather than from a stored flag: any non-null alternating colour
	 * counts as enabled, matching the null that setAlternateRowBackground(false) sets.
	 */
	public boolean isAlternateRowBackground() {
		if (table.getAlternatingRowColor() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Updates the table's fit-columns mode and stores the flag under fitColumnsKey.
	 */
	public void setFitColumns(boolean fit) {
		table.setFitColumnsEnabled(fit);
		preferenceStore.setValue(fitColumnsKey, fit);
	}
	
	public boolean isFitColumns() {
		return table.isFitColumnsEnabled();
	}
	
	/**
	 * The size is passed to the table and stored unchanged; callers can read the allowed range
	 * from getFontSizeLowerLimit and getFontSizeUpperLimit.
	 */
	public void setFontSize(int size) {
		table.setFontSize(size);
		preferenceStore.setValue(fontSizeKey, size);
	}
	
	public int getFontSize() {
		return table.getFontSize();
	}
	
	/**
	 * Both limit getters report the table's own bounds; nothing is read from or written to the
	 * preference store.
	 */
	public int getFontSizeUpperLimit() {
		return table.getFontSizeUpperLimit();
	}
	
	public int getFontSizeLowerLimit() {
		return table.getFontSizeLowerLimit();
	}
	
	/**
	 * Applies the height to the table and stores it under rowHeightKey; applyPreferences reads it
	 * back with a default of 20.
	 */
	public void setRowHeight(int height) {
		table.setRowHeight(height);
		preferenceStore.setValue(rowHeightKey, height);
	}
	
	public int getRowHeight() {
		return table.getRowHeight();
	}
	
	/**
	 * Copies each registered default over its stored value for all 30 keys, then rebuilds the
	 * table from scratch. The width defaults come from createColumns and the rest from
	 * applyPreferences, so both must already have run once, as they do in the constructor.
	 */
	public void resetToDefaults() {
		// set the preference values to their defaults
		preferenceStore.setValue(extensionNameColumnIndexKey, preferenceStore.getDefaultInt(extensionNameColumnIndexKey));
		preferenceStore.setValue(imageColumnIndexKey, preferenceStore.getDefaultInt(imageColumnIndexKey));
		preferenceStore.setValue(extensionColumnIndexKey, preferenceStore.getDefaultInt(extensionColumnIndexKey));
		preferenceStore.setValue(availabilityColumnIndexKey, preferenceStore.getDefaultInt(availabilityColumnIndexKey));
		preferenceStore.setValue(talkingToNameColumnIndexKey, preferenceStore.getDefaultInt(talkingToNameColumnIndexKey));
		preferenceStore.setValue(talkingToNumberColumnIndexKey, preferenceStore.getDefaultInt(talkingToNumberColumnIndexKey));
		preferenceStore.setValue(talkTimeColumnIndexKey, preferenceStore.getDefaultInt(talkTimeColumnIndexKey));
		preferenceStore.setValue(actionsColumnIndexKey, preferenceStore.getDefaultInt(actionsColumnIndexKey));
		
		preferenceStore.setValue(extensionNameColumnVisibleKey, preferenceStore.getDefaultBoolean(extensionNameColumnVisibleKey));
		preferenceStore.setValue(imageColumnVisibleKey, preferenceStore.getDefaultBoolean(imageColumnVisibleKey));
		preferenceStore.setValue(extensionColumnVisibleKey, preferenceStore.getDefaultBoolean(extensionColumnVisibleKey));
		preferenceStore.setValue(availabilityColumnVisibleKey, preferenceStore.getDefaultBoolean(availabilityColumnVisibleKey));
		preferenceStore.setValue(talkingToNameColumnVisibleKey, preferenceStore.getDefaultBoolean(talkingToNameColumnVisibleKey));
		preferenceStore.setValue(talkingToNumberColumnVisibleKey, preferenceStore.getDefaultBoolean(talkingToNumberColumnVisibleKey));
		preferenceStore.setValue(talkTimeColumnVisibleKey, preferenceStore.getDefaultBoolean(talkTimeColumnVisibleKey));
		preferenceStore.setValue(actionsColumnVisibleKey, preferenceStore.getDefaultBoolean(actionsColumnVisibleKey));
		
		preferenceStore.setValue(extensionNameColumnWidthKey, preferenceStore.getDefaultInt(extensionNameColumnWidthKey));
		preferenceStore.setValue(imageColumnWidthKey, preferenceStore.getDefaultInt(imageColumnWidthKey));
		preferenceStore.setValue(extensionColumnWidthKey, preferenceStore.getDefaultInt(extensionColumnWidthKey));
		preferenceStore.setValue(availabilityColumnWidthKey, preferenceStore.getDefaultInt(availabilityColumnWidthKey));
		preferenceStore.setValue(talkingToNameColumnWidthKey, preferenceStore.getDefaultInt(talkingToNameColumnWidthKey));
		preferenceStore.setValue(talkingToNumberColumnWidthKey, preferenceStore.getDefaultInt(talkingToNumberColumnWidthKey));
		preferenceStore.setValue(talkTimeColumnWidthKey, preferenceStore.getDefaultInt(talkTimeColumnWidthKey));
		preferenceStore.setValue(actionsColumnWidthKey, preferenceStore.getDefaultInt(actionsColumnWidthKey));
		
		preferenceStore.setValue(showHeaderKey, preferenceStore.getDefaultBoolean(showHeaderKey));
		preferenceStore.setValue(showLinesKey, preferenceStore.getDefaultBoolean(showLinesKey));
		preferenceStore.setValue(alternateRowBackgroundKey, preferenceStore.getDefaultBoolean(alternateRowBackgroundKey));
		preferenceStore.setValue(fitColumnsKey, preferenceStore.getDefaultBoolean(fitColumnsKey));
		preferenceStore.setValue(fontSizeKey, preferenceStore.getDefaultInt(fontSizeKey));
		preferenceStore.setValue(rowHeightKey, preferenceStore.getDefaultInt(rowHeightKey));
		preferenceStore.setValue(sortColumnKey, preferenceStore.getDefaultString(sortColumnKey));
		preferenceStore.setValue(sortReversedKey, preferenceStore.getDefaultBoolean(sortReversedKey));
		
		// The filters belong to the viewer of the table that is about to be disposed, so they are
		// saved first and reapplied to the new viewer after the rebuild.
		ViewerFilter[] filters = table.getViewer().getFilters();

		// recreate the table
		table.dispose();
		// Builds new column objects, adapters, buttons and a new CustomTable, reassigning every
		// column field and the table field.
		createColumns();
		// Reads back the values just reset, so column order, visibility and table settings return
		// to their defaults.
		applyPreferences();
		table.setInput(profile);
		// Restores the saved filters; without this step the rebuilt table would show every row.
		table.getViewer().setFilters(filters);
		
		// Passing true makes the composite lay out its children again, so the new table takes its
		// size.
		layout(true);
	}
	
	/**
	 * refreshTable, refreshTableData, refreshTableView, refreshTableContents, refreshTableItems
	 * and refreshTableState all make the same whole-table refresh call.
	 */
	public void refreshTable() {
		table.refresh();
	}
	
	/**
	 * Replaces all current filters with this single one. The filter is not stored in the
	 * preference store, but resetToDefaults carries it over to the rebuilt table.
	 */
	public void setViewerFilter(ViewerFilter filter) {
		table.getViewer().setFilters(new ViewerFilter[] {filter});
	}
	
	/**
	 * Shows or hides the column first, then persists the flag under that column's visible key;
	 * applyPreferences calls this only to hide columns whose stored flag is false.
	 */
	public void setColumnVisible(ViewColumn column, boolean visible) {
		if (visible) {
			table.showColumn(getColumn(column));
		} else {
			table.hideColumn(getColumn(column));
		}
		
		// update the preference store
		String key = "";
		// Maps each of the eight columns to its own visible key, the same mapping that
		// applyPreferences uses when it reads the flags.
		switch (column) {
			case NAME:
				key = extensionNameColumnVisibleKey;
				break;
			case CALL_STATUS:
				key = imageColumnVisibleKey;
				break;
			case EXTENSION:
				key = extensionColumnVisibleKey;
				break;
			case AVAILABILITY:
				key = availabilityColumnVisibleKey;
				break;
			case TALKING_TO_NAME:
				key = talkingToNameColumnVisibleKey;
				break;
			case TALKING_TO_NUMBER:
				key = talkingToNumberColumnVisibleKey;
				break;
			case TALK_TIME:
				key = talkTimeColumnVisibleKey;
				break;
			case ACTIONS:
				key = actionsColumnVisibleKey;
				break;
		}
		preferenceStore.setValue(key, visible);
	}
	
	/**
	 * Asks the live table, not the store, for the column's state.
	 */
	public boolean isColumnVisible(ViewColumn column) {
		return table.isColumnVisible(getColumn(column));
	}
	
	/**
	 * Changes the column widths in the table only; nothing is written to the store here.
	 */
	public void normalizeColumnWidths() {
		table.normalizeColumns();
	}
	
	/**
	 * Stores the enum constant's toString(), which applyPreferences parses back with
	 * ViewColumn.valueOf; this round trip holds only while toString returns the constant's name.
	 * For ViewColumn.NONE, getColumn yields null and that null is passed to the table.
	 */
	public void setSortColumn(ViewColumn column) {
		table.setSortingColumn(getColumn(column));
		preferenceStore.setValue(sortColumnKey, column.toString());
	}
	
	/**
	 * Sets the sort direction on the table and persists it under sortReversedKey.
	 */
	public void setSortReversed(boolean reversed) {
		table.setReverseSort(reversed);
		preferenceStore.setValue(sortReversedKey, reversed);
	}
	
	public void refreshTableData() {
		table.refresh();
	}
	
	public void refreshTableView() {
		table.refresh();
	}
	
	public void refreshTableContents() {
		table.refresh();
	}
	
	/**
	 * Unlike the whole-table refresh methods, refreshExtensionItem and refreshCallItem refresh
	 * only the row for the given model object.
	 */
	public void refreshExtensionItem(Extension extension) {
		table.refreshItem(extension);
	}
	
	public void refreshTableItems() {
		table.refresh();
	}

	public void refreshTableState() {
		table.refresh();
	}
	
	public void refreshCallItem(Call call) {
		table.refreshItem(call);
	}
	
	/**
	 * Creates one content provider and one of each shared adapter, the eight action buttons and
	 * the eight columns, then the CustomTable that holds them. Every column and adapter receives
	 * this table as its owner. Column widths come from the store, and columns get their table
	 * positions only later, in applyPreferences.
	 */
	private void createColumns() {
		// content provider
		ExtensionContentProvider provider = new ExtensionContentProvider(this);
		
		// create adapters
		ExtensionDoubleClickAdapter doubleClickAdapter = new ExtensionDoubleClickAdapter(this);
		// These adapters are built once per call and shared: dropAdapter goes to all seven text
		// and image columns, dragAdapter to the name and extension columns, and callDragAdapter to
		// the other five.
		ColumnReorderListener columnAdapter = new ColumnReorderListener(this);
		TransferDropAdapter dropAdapter = new TransferDropAdapter(this);
		OtherExtensionDragAdapter dragAdapter = new OtherExtensionDragAdapter(this);
		CallDragAdapter callDragAdapter = new CallDragAdapter(this);
		
		
		// create the buttons
		RecordButton recordButton = new RecordButton(this);
		recordButton.addSelectionAdapter(new CallRecordClickAdapter(this));
		BargeButton2 bargeButton = new BargeButton2(this);
		bargeButton.addSelectionAdapter(new BargeSelectionAdapter2(this));
		CellphoneButton cellButton = new CellphoneButton(this);
		cellButton.addSelectionAdapter(new OriginateToCellphoneAdapter(this));
		cellButton.setDropAdapter(new TableCallDropAdapter(this));
		VoiceMailButton2 voiceButton = new VoiceMailButton2(this);
		voiceButton.addSelectionAdapter(new OriginateToVoicemailAdapter(this));
		voiceButton.setDropAdapter(new VoicemailDropAdapter(this));
		AgentLoginButton2 queluButton = new AgentLoginButton2(this);
		queluButton.addSelectionAdapter(new MemberMenuClickAdapter(this));
		DoNotDisturbButton2 dndButton = new DoNotDisturbButton2(this);
		dndButton.addSelectionAdapter(new DoNotDisturbClickAdapter(this));
		ChatButton2 chatButton = new ChatButton2(this);
		chatButton.addSelectionAdapter(new ChatClickAdapter(this));
		EmailButton emailButton = new EmailButton(this);
		emailButton.addSelectionAdapter(new EmailClickAdapter(this));
		
		// create the columns
	
		preferenceStore.setDefault(extensionNameColumnWidthKey, 100);
		// Width defaults are 100 pixels for most columns, 30 for the call-status image column and
		// 172 for the action-button column; resetToDefaults copies these values back.
		preferenceStore.setDefault(imageColumnWidthKey, 30);
		preferenceStore.setDefault(extensionColumnWidthKey, 100);
		preferenceStore.setDefault(talkingToNameColumnWidthKey, 100);
		preferenceStore.setDefault(talkingToNumberColumnWidthKey, 100);
		preferenceStore.setDefault(talkTimeColumnWidthKey, 100);
		preferenceStore.setDefault(availabilityColumnWidthKey, 100);
		preferenceStore.setDefault(actionsColumnWidthKey, 172);
		
		// One variable is reused for all eight columns; each block reads the stored width for that
		// column, falling back to its default.
		int width;
		if (preferenceStore.contains(extensionNameColumnWidthKey)) {
			width = preferenceStore.getInt(extensionNameColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(extensionNameColumnWidthKey);
		}
		// The name column is given a sort-on-header adapter, a resize adapter, a selection
		// adapter, the shared drop adapter and the extension drag adapter.
		extensionNameColumn = new ExtensionNameColumn2(this, Messages.OtherExtensionView_name_label, width, true, true, false, 5, 5, false);
		extensionNameColumn.addHeaderSelectionAdapter(new SortHeaderSelectionAdapter3(this));
		extensionNameColumn.addResizeAdapter(new ColumnResizeSaver(this));
		extensionNameColumn.addSelectionAdapter(new ExtensionTableClickAdapter(this));
		extensionNameColumn.setDropAdapter(dropAdapter);
		extensionNameColumn.setDragAdapter(dragAdapter);
		
		// create the extension column
		if (preferenceStore.contains(extensionColumnWidthKey)) {
			width = preferenceStore.getInt(extensionColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(extensionColumnWidthKey);
		}
		// The extension column is wired like the name column, each with its own header, resize and
		// selection adapters.
		extensionColumn = new ExtensionColumn2(this, Messages.OtherExtensionView_extension_label, width, true, true, false, 5, false);
		extensionColumn.addHeaderSelectionAdapter(new SortExtensionHeaderListener(this));
		extensionColumn.addResizeAdapter(new ExtensionColumnResizeListener(this));
		extensionColumn.addSelectionAdapter(new ExtensionColumnClickAdapter(this));
		extensionColumn.setDropAdapter(dropAdapter);
		extensionColumn.setDragAdapter(dragAdapter);
		
		// create the availability column
		if (preferenceStore.contains(availabilityColumnWidthKey)) {
			width = preferenceStore.getInt(availabilityColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(availabilityColumnWidthKey);
		}
		// From this column on, drags use callDragAdapter instead of the extension drag adapter.
		availabilityColumn = new StatusColumn(this, Messages.OtherExtensionView_availability_label, width, true, true, false, 5, false);
		availabilityColumn.addHeaderSelectionAdapter(new CallHeaderSortAdapter(this));
		availabilityColumn.addResizeAdapter(new ColumnWidthSaver(this));
		availabilityColumn.addSelectionAdapter(new CallTableClickAdapter(this));
		availabilityColumn.setDropAdapter(dropAdapter);
		availabilityColumn.setDragAdapter(callDragAdapter);
		
		// create the call status column
		if (preferenceStore.contains(imageColumnWidthKey)) {
			width = preferenceStore.getInt(imageColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(imageColumnWidthKey);
		}
		// The call-status column has an empty header title and, unlike the text columns, no
		// selection adapter.
		imageColumn = new CallImageColumn(this, "", width, false, true, false);
		imageColumn.addHeaderSelectionAdapter(new ExtensionHeaderSortAdapter(this));
		imageColumn.addResizeAdapter(new OwnerColumnResizeAdapter(this));
		imageColumn.setDropAdapter(dropAdapter);
		imageColumn.setDragAdapter(callDragAdapter);
		
		// create the talking to name column
		if (preferenceStore.contains(talkingToNameColumnWidthKey)) {
			width = preferenceStore.getInt(talkingToNameColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(talkingToNameColumnWidthKey);
		}
		// The talking-to name column gets the shared drop adapter and the call drag adapter like
		// the other call-related columns.
		talkingToNameColumn = new TalkingToNameColumn(this, Messages.OtherExtensionView_talking_to_name_label, width, true, true, false, 5, false);
		talkingToNameColumn.addHeaderSelectionAdapter(new ColumnSortHeaderAdapter(this));
		talkingToNameColumn.addResizeAdapter(new StatusColumnResizeAdapter(this));
		talkingToNameColumn.addSelectionAdapter(new TalkingToNumberClickAdapter(this));
		talkingToNameColumn.setDropAdapter(dropAdapter);
		talkingToNameColumn.setDragAdapter(callDragAdapter);
		
		// create the talking to number column
		if (preferenceStore.contains(talkingToNumberColumnWidthKey)) {
			width = preferenceStore.getInt(talkingToNumberColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(talkingToNumberColumnWidthKey);
		}
		// The talking-to number column is wired the same way, with its own header, resize and
		// selection adapters.
		talkingToNumberColumn = new TalkingToNumberColumn(this, Messages.OtherExtensionView_talking_to_number_label, width, true, true, false, 5, false);
		talkingToNumberColumn.addHeaderSelectionAdapter(new TalkTimeHeaderListener(this));
		talkingToNumberColumn.addResizeAdapter(new TalkTimeResizeListener(this));
		talkingToNumberColumn.addSelectionAdapter(new TalkTimeClickAdapter(this));
		talkingToNumberColumn.setDropAdapter(dropAdapter);
		talkingToNumberColumn.setDragAdapter(callDragAdapter);
		
		// create the talk time column
		if (preferenceStore.contains(talkTimeColumnWidthKey)) {
			width = preferenceStore.getInt(talkTimeColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(talkTimeColumnWidthKey);
		}
		// The talk time column follows the same pattern as the other text columns.
		talkTimeColumn = new TalkTimeColumn(this, Messages.OtherExtensionView_talk_time_label, width, true, true, false, 5, false);
		talkTimeColumn.addHeaderSelectionAdapter(new ExtensionSortHeaderAdapter(this));
		talkTimeColumn.addResizeAdapter(new TimeColumnResizeAdapter(this));
		talkTimeColumn.addSelectionAdapter(new ClickActionSelectionAdapter(this));
		talkTimeColumn.setDropAdapter(dropAdapter);
		talkTimeColumn.setDragAdapter(callDragAdapter);
		
		// create the actions column
		if (preferenceStore.contains(actionsColumnWidthKey)) {
			width = preferenceStore.getInt(actionsColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(actionsColumnWidthKey);
		}
		// The action column holds eight buttons in a fixed order (record, barge, cellphone,
		// voicemail, agent login, do-not-disturb, chat, email); it gets a header adapter but no
		// resize, drag or drop adapter.
		actionsColumn = new ExtensionStatusColumn(
				this,
				Messages.OtherExtensionView_actions_label,
				width,
				false,
				true,
				false,
				new CustomTableButton[] {recordButton, bargeButton, cellButton, voiceButton, queluButton, dndButton, chatButton, emailButton},
				5);
		// Both overlay images come from the shared ImageBank and are drawn over a button on hover
		// and on press.
		actionsColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay")); //$NON-NLS-1$
		actionsColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay")); //$NON-NLS-1$
		actionsColumn.addHeaderSelectionAdapter(new StatusSortHeaderAdapter(this));
		
		// create the table
		table = new CustomTable(this, SWT.NONE, 65536, provider);
		// Row selection is turned off; clicks reach the columns' selection adapters and the
		// table-level adapter added below.
		table.setSelectionEnabled(false);
		// set the highlight color
		table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		
		// Table-level adapters: one for selection events and one that handles column reordering.
		table.addSelectionAdapter(doubleClickAdapter);
		table.addColumnReorderAdapter(columnAdapter);
		// Drops on the table accept seven transfer types: held, plain, parked, queue and
		// conference calls, extensions and voicemail. The second argument is passed as null.
		table.setDropSupport
			(new Transfer[] {
					HeldCallTransfer.getInstance(),
					CallTransfer.getInstance(),
					ParkedCallTransfer.getInstance(),
					QueueCallTransfer.getInstance(),
					MeetMeUserCallTransfer.getInstance(),
					ExtensionTransfer.getInstance(),
					VoiceMailTransfer.getInstance()}, null);
		// Drags from the table offer only call and extension transfers.
		table.setDragSupport(new Transfer[] {CallTransfer.getInstance(), ExtensionTransfer.getInstance()});
	}
	
	/**
	 * Registers defaults for the index, visible and table-wide keys, then applies each stored
	 * value, using the default when no value is stored. The public setters it calls write each
	 * value back, so after it runs every table-wide key has a stored value.
	 */
	private void applyPreferences() {
		// set the preference defaults
		preferenceStore.setDefault(extensionNameColumnIndexKey, 0);
		// The default positions are 0 to 7 in declaration order: name, call status, extension,
		// availability, talking-to name, talking-to number, talk time, actions.
		preferenceStore.setDefault(imageColumnIndexKey, 1);
		preferenceStore.setDefault(extensionColumnIndexKey, 2);
		preferenceStore.setDefault(availabilityColumnIndexKey, 3);
		preferenceStore.setDefault(talkingToNameColumnIndexKey, 4);
		preferenceStore.setDefault(talkingToNumberColumnIndexKey, 5);
		preferenceStore.setDefault(talkTimeColumnIndexKey, 6);
		preferenceStore.setDefault(actionsColumnIndexKey, 7);
		
		// All eight columns are visible by default.
		preferenceStore.setDefault(extensionNameColumnVisibleKey, true);
		preferenceStore.setDefault(imageColumnVisibleKey, true);
		preferenceStore.setDefault(extensionColumnVisibleKey, true);
		preferenceStore.setDefault(availabilityColumnVisibleKey, true);
		preferenceStore.setDefault(talkingToNameColumnVisibleKey, true);
		preferenceStore.setDefault(talkingToNumberColumnVisibleKey, true);
		preferenceStore.setDefault(talkTimeColumnVisibleKey, true);
		preferenceStore.setDefault(actionsColumnVisibleKey, true);
		
		// Default table settings: header shown, grid lines hidden, alternating rows on, columns
		// fitted, font size 8, row height 20, no sort column and forward order.
		preferenceStore.setDefault(showHeaderKey, true);
		preferenceStore.setDefault(showLinesKey, false);
		preferenceStore.setDefault(alternateRowBackgroundKey, true);
		preferenceStore.setDefault(fitColumnsKey, true);
		preferenceStore.setDefault(fontSizeKey, 8);
		preferenceStore.setDefault(rowHeightKey, 20);
		preferenceStore.setDefault(sortColumnKey, ViewColumn.NONE.toString());
		preferenceStore.setDefault(sortReversedKey, false);
		
		// apply the preference values
		CustomTableColumn[] columnOrder = new CustomTableColumn[8];
		// Each column is placed at its stored index. The eight stored indices must be a
		// permutation of 0 to 7: an index outside that range throws
		// ArrayIndexOutOfBoundsException, and a duplicate overwrites an earlier column and leaves
		// another slot null.
		columnOrder[preferenceStore.contains(extensionNameColumnIndexKey) ?
				preferenceStore.getInt(extensionNameColumnIndexKey) :
					preferenceStore.getDefaultInt(extensionNameColumnIndexKey)] = extensionNameColumn;
				
		columnOrder[preferenceStore.contains(imageColumnIndexKey) ?
						preferenceStore.getInt(imageColumnIndexKey) :
							preferenceStore.getDefaultInt(imageColumnIndexKey)] = imageColumn;
					
		columnOrder[preferenceStore.contains(extensionColumnIndexKey) ?
						preferenceStore.getInt(extensionColumnIndexKey) :
							preferenceStore.getDefaultInt(extensionColumnIndexKey)] = extensionColumn;
					
		columnOrder[preferenceStore.contains(availabilityColumnIndexKey) ?
						preferenceStore.getInt(availabilityColumnIndexKey) :
							preferenceStore.getDefaultInt(availabilityColumnIndexKey)] = availabilityColumn;
					
		columnOrder[preferenceStore.contains(talkingToNameColumnIndexKey) ?
						preferenceStore.getInt(talkingToNameColumnIndexKey) :
							preferenceStore.getDefaultInt(talkingToNameColumnIndexKey)] = talkingToNameColumn;
					
		columnOrder[preferenceStore.contains(talkingToNumberColumnIndexKey) ?
						preferenceStore.getInt(talkingToNumberColumnIndexKey) :
							preferenceStore.getDefaultInt(talkingToNumberColumnIndexKey)] = talkingToNumberColumn;
					
		columnOrder[preferenceStore.contains(talkTimeColumnIndexKey) ?
						preferenceStore.getInt(talkTimeColumnIndexKey) :
							preferenceStore.getDefaultInt(talkTimeColumnIndexKey)] = talkTimeColumn;
					
		columnOrder[preferenceStore.contains(actionsColumnIndexKey) ?
						preferenceStore.getInt(actionsColumnIndexKey) :
							preferenceStore.getDefaultInt(actionsColumnIndexKey)] = actionsColumn;
		
		// The array order becomes the table's column order, so a layout saved by the column
		// reorder adapter is restored here.
		table.setColumns(columnOrder);
		
		// Only hiding is applied; a column whose stored flag is true is left in the state
		// setColumns gives it. Each hidden column also has its false flag written back by
		// setColumnVisible.
		if ((preferenceStore.contains(extensionNameColumnVisibleKey) ?
				preferenceStore.getBoolean(extensionNameColumnVisibleKey) :
					preferenceStore.getDefaultBoolean(extensionNameColumnVisibleKey)) == false) {
			setColumnVisible(ViewColumn.NAME, false);
		}
		
		if ((preferenceStore.contains(imageColumnVisibleKey) ?
				preferenceStore.getBoolean(imageColumnVisibleKey) :
					preferenceStore.getDefaultBoolean(imageColumnVisibleKey)) == false) {
			setColumnVisible(ViewColumn.CALL_STATUS, false);
		}
		
		if ((preferenceStore.contains(extensionColumnVisibleKey) ?
				preferenceStore.getBoolean(extensionColumnVisibleKey) :
					preferenceStore.getDefaultBoolean(extensionColumnVisibleKey)) == false) {
			setColumnVisible(ViewColumn.EXTENSION, false);
		}
		
		if ((preferenceStore.contains(availabilityColumnVisibleKey) ?
				preferenceStore.getBoolean(availabilityColumnVisibleKey) :
					preferenceStore.getDefaultBoolean(availabilityColumnVisibleKey)) == false) {
			setColumnVisible(ViewColumn.AVAILABILITY, false);
		}
		
		if ((preferenceStore.contains(talkingToNameColumnVisibleKey) ?
				preferenceStore.getBoolean(talkingToNameColumnVisibleKey) :
					preferenceStore.getDefaultBoolean(talkingToNameColumnVisibleKey)) == false) {
			setColumnVisible(ViewColumn.TALKING_TO_NAME, false);
		}
		
		if ((preferenceStore.contains(talkingToNumberColumnVisibleKey) ?
				preferenceStore.getBoolean(talkingToNumberColumnVisibleKey) :
					preferenceStore.getDefaultBoolean(talkingToNumberColumnVisibleKey)) == false) {
			setColumnVisible(ViewColumn.TALKING_TO_NUMBER, false);
		}
		
		if ((preferenceStore.contains(talkTimeColumnVisibleKey) ?
				preferenceStore.getBoolean(talkTimeColumnVisibleKey) :
					preferenceStore.getDefaultBoolean(talkTimeColumnVisibleKey)) == false) {
			setColumnVisible(ViewColumn.TALK_TIME, false);
		}
		
		if ((preferenceStore.contains(actionsColumnVisibleKey) ?
				preferenceStore.getBoolean(actionsColumnVisibleKey) :
					preferenceStore.getDefaultBoolean(actionsColumnVisibleKey)) == false) {
			setColumnVisible(ViewColumn.ACTIONS, false);
		}
		
		// ViewColumn.valueOf throws IllegalArgumentException if the stored string is not exactly
		// the name of a constant; with the default "NONE" no column is set for sorting.
		setSortColumn(ViewColumn.valueOf(preferenceStore.contains(sortColumnKey) ? preferenceStore.getString(sortColumnKey) : preferenceStore.getDefaultString(sortColumnKey)));
		// The remaining settings go through the public setters, so each is applied to the table
		// and stored again under its key.
		setSortReversed(preferenceStore.contains(sortReversedKey) ? preferenceStore.getBoolean(sortReversedKey) : preferenceStore.getDefaultBoolean(sortReversedKey));
		setHeaderVisible(preferenceStore.contains(showHeaderKey) ? preferenceStore.getBoolean(showHeaderKey) : preferenceStore.getDefaultBoolean(showHeaderKey));
		setLinesVisible(preferenceStore.contains(showLinesKey) ? preferenceStore.getBoolean(showLinesKey) : preferenceStore.getDefaultBoolean(showLinesKey));
		setAlternateRowBackground(preferenceStore.contains(alternateRowBackgroundKey) ? preferenceStore.getBoolean(alternateRowBackgroundKey) : preferenceStore.getDefaultBoolean(alternateRowBackgroundKey));
		setFitColumns(preferenceStore.contains(fitColumnsKey) ? preferenceStore.getBoolean(fitColumnsKey) : preferenceStore.getDefaultBoolean(fitColumnsKey));
		setFontSize(preferenceStore.contains(fontSizeKey) ? preferenceStore.getInt(fontSizeKey) : preferenceStore.getDefaultInt(fontSizeKey));
		setRowHeight(preferenceStore.contains(rowHeightKey) ? preferenceStore.getInt(rowHeightKey) : preferenceStore.getDefaultInt(rowHeightKey));
	}
	
	/**
	 * Any constant without a case here, such as NONE, leaves the result null.
	 */
	private CustomTableColumn getColumn(ViewColumn column) {
		CustomTableColumn result = null;
		switch (column) {
			case NAME:
				result = extensionNameColumn;
				break;
			case CALL_STATUS:
				result = imageColumn;
				break;
			case EXTENSION:
				result = extensionColumn;
				break;
			case AVAILABILITY:
				result = availabilityColumn;
				break;
			case TALKING_TO_NAME:
				result = talkingToNameColumn;
				break;
			case TALKING_TO_NUMBER:
				result = talkingToNumberColumn;
				break;
			case TALK_TIME:
				result = talkTimeColumn;
				break;
			case ACTIONS:
				result = actionsColumn;
				break;
		}
		return result;
	}
	
	// returns the first call of an extension, or the element itself when it is a call
	Call getCall(Object element) {
		// An Extension yields the first entry of its call stack, or null when the stack is empty.
		// Any other element is cast to Call, so null comes back as null and any other type throws
		// ClassCastException.
		if (element instanceof Extension) {
			Extension extension = (Extension) element;
			if (!extension.getCallStack().isEmpty()) {
				return (Call) extension.getCallStack().get(0);
			}
			return null;
		}
		return (Call) element;
	}
	
	static Image getChatImage(Extension extension) {
		// Maps five chat states to their images; any other state returns null, so callers must
		// allow for no image.
		switch (extension.getjabberStatus().status) {
			case AVAILABLE:
				return ImageBank.getImage("chat"); //$NON-NLS-1$
			case UNAVAILABLE:
				return ImageBank.getImage("chatUnavailable"); //$NON-NLS-1$
			case AWAY:
				return ImageBank.getImage("chatAway"); //$NON-NLS-1$
			case EXTENDED_AWAY:
				return ImageBank.getImage("chatExtendedAway"); //$NON-NLS-1$
			case DND:
				return ImageBank.getImage("chatDND"); //$NON-NLS-1$
			default:
				return null;
		}
	}
	
	/**
	 * Unregistered extensions always get the away image, or its note variant. Registered ones are
	 * chosen by availability type, and a non-empty note switches to the note variant. For example,
	 * a registered AVAILABLE extension with note "lunch" gets "userAvailableNote". getNote() must
	 * not return null, since equals is called on it.
	 */
	static Image getAvailabilityImage(Extension extension) {
		Image image;
		if (!extension.isRegisterd()) {
			if (!extension.getNote().equals("")) {
				return ImageBank.getImage("userAwayNote"); //$NON-NLS-1$
			}
			image = ImageBank.getImage("userAway"); //$NON-NLS-1$
		} else {
			// Each case either sets image and breaks when the note is empty, or returns the note
			// variant at once; other types give null.
			switch (extension.getUserAvailabilityStatus().getType()) {
				case AVAILABLE:
					if (extension.getNote().equals("")) {
						image = ImageBank.getImage("userAvailable"); //$NON-NLS-1$
						break;
					}
					return ImageBank.getImage("userAvailableNote"); //$NON-NLS-1$
				case UNAVAILABLE:
					if (extension.getNote().equals("")) {
						image = ImageBank.getImage("userUnavailable"); //$NON-NLS-1$
						break;
					}
					return ImageBank.getImage("userUnavailableNote"); //$NON-NLS-1$
				case OUT:
					if (extension.getNote().equals("")) {
						image = ImageBank.getImage("userAway"); //$NON-NLS-1$
						break;
					}
					return ImageBank.getImage("userAwayNote"); //$NON-NLS-1$
				default:
					image = null;
					break;
			}
		}
		return image;
	}
	
	/**
	 * Builds a pop-up menu on a new Shell of the default display. Extension rows first get an
	 * availability submenu, a note item and a separator; every row then gets copy-cell and
	 * copy-row items for the clicked column and element.
	 */
	void showContextMenu(CustomTableTextColumn column, Object element) {
		Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		// The shell and menu are passed to Utilities.disposeOnHide, since a new Shell is created
		// on every call.
		Utilities.disposeOnHide(shell, menu);
		if (element instanceof Extension) {
			// availability sub menu
			MenuItem availabilityItem = new MenuItem(menu, SWT.CASCADE);
			availabilityItem.setText(Messages.OtherExtensionView_availability_label);
			Menu availabilityMenu = new Menu(menu);
			availabilityItem.setMenu(availabilityMenu);
			// The submenu lists every status of the profile, sorted by the statuses' natural
			// ordering; Collections.sort requires UserAvailabilityStatus to be Comparable.
			Vector statuses = new Vector(profile.getUserAvailabilityStatuss().values());
			Collections.sort(statuses);
			Enumeration e = statuses.elements();
			while (e.hasMoreElements()) {
				UserAvailabilityStatus status = (UserAvailabilityStatus) e.nextElement();
				MenuItem statusItem = new MenuItem(availabilityMenu, SWT.PUSH);
				// AVAILABLE, UNAVAILABLE and OUT get the matching user image; any other type gets
				// an item with no image.
				switch (status.getType()) {
					case AVAILABLE:
						statusItem.setImage(ImageBank.getImage("userAvailable")); //$NON-NLS-1$
						break;
					case UNAVAILABLE:
						statusItem.setImage(ImageBank.getImage("userUnavailable")); //$NON-NLS-1$
						break;
					case OUT:
						statusItem.setImage(ImageBank.getImage("userAway")); //$NON-NLS-1$
						break;
					default:
						break;
				}
				// Only a status named exactly "Available" is shown under the localized label;
				// every other status keeps its own name.
				statusItem.setText(status.getName().equals("Available") ? Messages.OtherExtensionView_available //$NON-NLS-1$
						: status.getName());
				// Each item's listener is bound to this table, the clicked element and its status,
				// so choosing it sets that status on that extension.
				statusItem.addListener(SWT.Selection, new SetAvailabilityListener(this, element, status));
			}
			
			// The note item is added only for extensions and opens a note editor bound to the
			// element.
			MenuItem noteItem = new MenuItem(menu, SWT.PUSH);
			noteItem.setText(Messages.OtherExtensionView_note_label);
			noteItem.addListener(SWT.Selection, new EditNoteListener(this, element));
			new MenuItem(menu, SWT.SEPARATOR);
		}
		
		// Both copy items are added for every element type, including calls.
		MenuItem copyCellItem = new MenuItem(menu, SWT.PUSH);
		copyCellItem.setText(Messages.OtherExtensionView_copy_cell_label);
		copyCellItem.addSelectionListener(new CopyCellAdapter(this, column, element));
		MenuItem copyRowItem = new MenuItem(menu, SWT.PUSH);
		copyRowItem.setText(Messages.OtherExtensionView_copy_row_label);
		copyRowItem.addSelectionListener(new CopyRowAdapter(this, element));
		menu.setVisible(true);
	}
	
	/**
	 * When the call stack has a non-null first call, its status alone picks the image, so an
	 * unknown status returns null rather than falling back to the extension state. With no calls,
	 * a ringing extension shows the ringing image, an unregistered one the unregistered image, and
	 * any other the registered image.
	 */
	Image getExtensionImage(Extension extension) {
		Call call;
		// The assignment inside the condition takes the first call only after the emptiness check,
		// so firstElement never runs on an empty Vector.
		if (!extension.getCallStack().isEmpty() && (call = (Call) extension.getCallStack().firstElement()) != null) {
			switch (call.getCallStatus()) {
				case LOCAL_LINKED:
					return profile.getLocalLinkedImage();
				case OUTSIDE_LINKED:
					return profile.getOutsideLinkedImage();
				case QUEUE_LINKED:
					return profile.getQueueLinkedImage();
				case RINGING:
					return profile.getRingingImage();
				case PENDING:
					return profile.getPendingImage();
				default:
					return null;
			}
		}
		if (extension.getExtensionStatus() == Extension.ExtensionStatus.RINGING) {
			return profile.getRingingImage();
		}
		if (extension.getExtensionStatus() == Extension.ExtensionStatus.UNREGISTERD) {
			return profile.getUnregisteredImage();
		}
		return profile.getRegisteredImage();
	}
	
	/**
	 * Uses the same status-to-image mapping as the call branch of getExtensionImage, with null for
	 * any other status.
	 */
	Image getCallImage(Call call) {
		switch (call.getCallStatus()) {
			case LOCAL_LINKED:
				return profile.getLocalLinkedImage();
			case OUTSIDE_LINKED:
				return profile.getOutsideLinkedImage();
			case QUEUE_LINKED:
				return profile.getQueueLinkedImage();
			case RINGING:
				return profile.getRingingImage();
			case PENDING:
				return profile.getPendingImage();
			default:
				return null;
		}
	}
	
	// sort rank of an extension by the status of its first call, then by its own state
	static int getExtensionStatusRank(Extension extension) {
		// Higher ranks mean busier states: PENDING 6, RINGING 5, LOCAL_LINKED 4, OUTSIDE_LINKED 3,
		// QUEUE_LINKED 2. A first call with any other status falls through to the extension
		// checks: ringing 5, registered 1, otherwise 0. For example, an idle registered extension
		// ranks 1 and one whose first call is queue-linked ranks 2.
		Vector callStack = extension.getCallStack();
		if (!callStack.isEmpty()) {
			switch (((Call) callStack.get(0)).getCallStatus()) {
				case LOCAL_LINKED:
					return 4;
				case OUTSIDE_LINKED:
					return 3;
				case QUEUE_LINKED:
					return 2;
				case RINGING:
					return 5;
				case PENDING:
					return 6;
				// Breaking here rather than returning lets an unrecognised call status be ranked
				// by the extension's own state below.
				default:
					break;
			}
		}
		if (extension.isRinging()) {
			return 5;
		}
		if (extension.isRegisterd()) {
			return 1;
		}
		return 0;
	}
	
	// sort rank of a call by its status
	static int getCallStatusRank(Call call) {
		// Keeps the same relative order as the extension ranks, shifted up by two: PENDING 8,
		// RINGING 7, LOCAL_LINKED 6, OUTSIDE_LINKED 5, QUEUE_LINKED 4, and 0 for any other status.
		switch (call.getCallStatus()) {
			case LOCAL_LINKED:
				return 6;
			case OUTSIDE_LINKED:
				return 5;
			case QUEUE_LINKED:
				return 4;
			case RINGING:
				return 7;
			case PENDING:
				return 8;
			default:
				return 0;
		}
	}
	
	// case-insensitive comparison where empty strings sort after non-empty ones
	static boolean isBefore(String first, String second) {
		// Returns true only when first is non-empty and either second is empty or first is
		// lower-cased smaller. Examples: ("abc", "") gives true, ("", "abc") gives false, ("B",
		// "a") compares "b" with "a" and gives false, and equal strings give false. Null arguments
		// throw NullPointerException.
		if (!first.equals("")) {
			if (second.equals("")) {
				return true;
			}
			if (first.toLowerCase().compareTo(second.toLowerCase()) < 0) {
				return true;
			}
		}
		return false;
	}
	
	// case-insensitive comparison where empty strings sort after non-empty ones
	static boolean isAfter(String first, String second) {
		// Mirrors isBefore: ("", "abc") gives true because empty sorts last; ("abc", "") gives
		// false because second is empty; ("b", "A") compares "b" with "a" and gives true; ("", "")
		// gives false.
		if (first.equals("") && !second.equals("")) {
			return true;
		}
		if (!second.equals("") && first.toLowerCase().compareTo(second.toLowerCase()) > 0) {
			return true;
		}
		return false;
	}
	
}
