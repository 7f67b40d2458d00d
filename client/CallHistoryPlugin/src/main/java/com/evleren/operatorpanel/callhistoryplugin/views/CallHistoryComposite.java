package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * This composite displays a call history table.
 */
public final class CallHistoryComposite extends Composite {
	/**
	 * Replaced by a new table in resetToDefaults, so other objects reach it through this field
	 * instead of keeping their own reference.
	 */
	CustomTable table = null;

	/**
	 * Its string form ends up in every preference key built in the constructor. loadPreferences
	 * compares it with ALL and OUTGOING to force columns hidden.
	 */
	CallHistoryScope scope = null;

	Profile profile = null;
	private String profileId = null;

	CustomTableImageColumn typeColumn = null;
	CustomTableTextColumn nameColumn = null;
	CustomTableTextColumn numberColumn = null;
	CustomTableTextColumn extensionColumn = null;
	CustomTableTextColumn dateTimeColumn = null;

	IPreferenceStore preferences = null;

	// Tags for preferences
	String typeColumnIndexKey = null;
	String nameColumnIndexKey = null;
	String numberColumnIndexKey = null;
	String extensionColumnIndexKey = null;
	String dateTimeColumnIndexKey = null;

	private String typeColumnVisibleKey = null;
	private String nameColumnVisibleKey = null;
	private String numberColumnVisibleKey = null;
	private String extensionColumnVisibleKey = null;
	private String dateTimeColumnVisibleKey = null;

	String typeColumnWidthKey = null;
	String nameColumnWidthKey = null;
	String numberColumnWidthKey = null;
	String extensionColumnWidthKey = null;
	String dateTimeColumnWidthKey = null;

	private String showHeaderKey = null;
	private String showLinesKey = null;
	private String alternateRowBackgroundKey = null;
	private String fitColumnsKey = null;
	private String fontSizeKey = null;
	private String rowHeightKey = null;

	private String sortColumnKey = null;
	private String sortReversedKey = null;

	/**
	 * Starts as an empty array. showOptionMenu adds the delete selected item only when this holds
	 * more than one entry.
	 */
	Profile.CallHistoryItem[] historyItems = null;		// call history items, used to decide whether the delete selected menu item is shown

	Clipboard clipboard = null;

	// Colors
	private static Color backgroundColor = new Color(Display.getDefault(), 255, 255, 255);
	
	/**
	 * Steps run in a fixed order. Keys are built first because createColumns reads the width keys.
	 * createColumns runs before loadPreferences, which hands the new columns to the table. Input
	 * is set only after columns, sort and appearance are applied. loadPreferences goes through the
	 * public setters, so constructing also writes every loaded value back to the store.
	 */
	public CallHistoryComposite(Composite parent, String profileId, Profile profile, CallHistoryScope scope, IPreferenceStore preferences) {
		super(parent, SWT.BORDER);

		// Set background color
		setBackground(CallHistoryComposite.backgroundColor);

		// Set the layout
		FillLayout layout = new FillLayout();
		setLayout(layout);

		// Save variables
		this.profile = profile;
		this.profileId = profileId;
		this.preferences = preferences;
		this.scope = scope;
		this.historyItems = new Profile.CallHistoryItem[0];
		this.clipboard = new Clipboard(parent.getDisplay());

		// Determine index key names for history type
		this.typeColumnIndexKey = "TableTypeColumnIndex." + this.scope + "." + this.profileId;
		this.nameColumnIndexKey = "TableNameColumnIndex." + this.scope + "." + this.profileId;
		this.numberColumnIndexKey = "TableNumberColumnIndex." + this.scope + "." + this.profileId;
		this.extensionColumnIndexKey = "TableExetnsionColumnIndex." + this.scope + "." + this.profileId;
		this.dateTimeColumnIndexKey = "TableDateTimeColumnIndex." + this.scope + "." + this.profileId;

		// Determine visibility key names for history type
		this.typeColumnVisibleKey = "TableTypeColumnVisible." + this.scope + "." + this.profileId;
		this.nameColumnVisibleKey = "TableNameColumnVisible." + this.scope + "." + this.profileId;
		this.numberColumnVisibleKey = "TableNumberColumnVisible." + this.scope + "." + this.profileId;
		this.extensionColumnVisibleKey = "TableExetnsionColumnVisible." + this.scope + "." + this.profileId;
		this.dateTimeColumnVisibleKey = "TableDateTimeColumnVisible." + this.scope + "." + this.profileId;

		// Determine width key names for history type
		this.typeColumnWidthKey = "TableTypeColumnWidth." + this.scope + "." + this.profileId;
		this.nameColumnWidthKey = "TableNameColumnWidth." + this.scope + "." + this.profileId;
		this.numberColumnWidthKey = "TableNumberColumnWidth." + this.scope + "." + this.profileId;
		this.extensionColumnWidthKey = "TableExetnsionColumnWidth." + this.scope + "." + this.profileId;
		this.dateTimeColumnWidthKey = "TableDateTimeColumnWidth." + this.scope + "." + this.profileId;

		// Determine key names for table styles
		this.showHeaderKey = "TableShowHeader." + this.scope + "." + this.profileId;
		this.showLinesKey = "TableShowLines." + this.scope + "." + this.profileId;
		this.alternateRowBackgroundKey = "TableAlternateRowBackground." + this.scope + "." + this.profileId;
		this.fitColumnsKey = "TableFitColumns." + this.scope + "." + this.profileId;
		this.fontSizeKey = "TableFontSize." + this.scope + "." + this.profileId;
		this.rowHeightKey = "TableRowHeight." + this.scope + "." + this.profileId;

		// Determine key names for table sorting
		this.sortColumnKey = "TableSortColumn." + this.scope + "." + this.profileId;
		this.sortReversedKey = "TableSortReversed." + this.scope + "." + this.profileId;

		// Create the column spec, select listener, etc.
		createColumns();

		// Load the table setup
		loadPreferences();

		// Set the table data
		table.setInput(this.profile);

		// Add a focus listener
		addFocusListener(new FocusGainedListener(this));

		// Add a dispose listener
		addDisposeListener(new WidgetDisposeListener(this));
	}

	// *******************************
	// Public methods
	// *******************************

	/**
	 * @brief Turns the header visibility on or off.
	 * @param visible A boolean specifying if the table's header should be shown.
	 */
	public final void setHeaderVisible(boolean visible) {
		table.setHeaderVisible(visible);
		// Saved under this composite's own key. loadPreferences calls this setter too, so loading
		// writes the value back.
		this.preferences.setValue(this.showHeaderKey, visible);
	}
	
	/**
	 * @brief Checks if the header is visible.
	 * @return Returns true if the header is visible.
	 */
	public final boolean isHeaderVisible() {
		return table.isHeaderVisible();
	}
	
	/**
	 * @brief Turns the  row and column lines on or off.
	 * @param visible A boolean specifying if the table should show lines.
	 */
	public final void setLinesVisible(boolean visible) {
		table.setLinesVisible(visible);
		this.preferences.setValue(this.showLinesKey, visible);
	}
	
	/**
	 * @brief Checks if row and column lines are being drawn.
	 * @return Returns true if row and column lines are being drawn.
	 */
	public final boolean areLinesVisible() {
		return table.areLinesVisible();
	}

	/**
	 * @brief Turns alternating row back ground on or off.
	 * @param visible A boolean specifying if the table should alternate the background color of rows.
	 */
	public final void setAlternatingRowBackground(boolean visible) {
		// When turned off a null color is passed. hasAlternatingRowBackground reads the state back
		// from whether the table holds a color, not from the store.
		Color color = null;

		if (visible) {
			color = ColorBank.ALT_LIST;
		}

		table.setAlternatingRowColor(color);
		this.preferences.setValue(this.alternateRowBackgroundKey, visible);
	}
	
	/**
	 * @brief Checks if rows are colored
	 * @return Returns true if rows are colored.
	 */
	public final boolean hasAlternatingRowBackground() {
		if (table.getAlternatingRowColor() != null) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * @brief Turns column widths fitting on or off.
	 * @param visible A boolean specifying if the table should fit the columns in the visible space of the window.
	 */
	public final void setFitColumns(boolean visible) {
		table.setFitColumnsEnabled(visible);
		this.preferences.setValue(this.fitColumnsKey, visible);
	}
	
	/**
	 * @return Returns true if column fitting is enabled.
	 */
	public final boolean isFitColumns() {
		return table.isFitColumnsEnabled();
	}

	/**
	 * @brief Sets the font size.
	 * @param size An int specifying the font size.
	 */
	public final void setFontSize(int size) {
		table.setFontSize(size);
		this.preferences.setValue(this.fontSizeKey, size);
	}

	/**
	 * @brief Gets the font size.
	 * @return Returns an int specifying the font size in points.
	 */
	public final int getFontSize() {
		return table.getFontSize();
	}
	
	/**
	 * @brief Gets the upper bound for the font size.
	 * @return An int specifying the upper font size limit.
	 */
	public final int getFontSizeUpperLimit() {
		return table.getFontSizeUpperLimit();
	}

	/**
	 * @brief Gets the lower bound for the font size.
	 * @return An int specifying the lower font size limit.
	 */
	public final int getFontSizeLowerLimit() {
		return table.getFontSizeLowerLimit();
	}

	/**
	 * @brief Sets the row height.
	 * @param height An int specifying the row height in points.
	 */
	public final void setRowHeight(int height) {
		table.setRowHeight(height);
		this.preferences.setValue(this.rowHeightKey, height);
	}

	/**
	 * @brief Gets the row height.
	 * @return An int specifying the row height in points.
	 */
	public final int getRowHeight() {
		return table.getRowHeight();
	}
	
	/**
	 * @brief Returns all of the table preferences to their default values.
	 * @details Restoring defaults refreshes the columns.
	 */
	public final void resetToDefaults() {
		// Each stored value is overwritten with the default for the same key. These defaults were
		// registered by createColumns and loadPreferences during construction.
		this.preferences.setValue(this.typeColumnIndexKey, this.preferences.getDefaultInt(this.typeColumnIndexKey));
		this.preferences.setValue(this.nameColumnIndexKey, this.preferences.getDefaultInt(this.nameColumnIndexKey));
		this.preferences.setValue(this.numberColumnIndexKey, this.preferences.getDefaultInt(this.numberColumnIndexKey));
		this.preferences.setValue(this.extensionColumnIndexKey, this.preferences.getDefaultInt(this.extensionColumnIndexKey));
		this.preferences.setValue(this.dateTimeColumnIndexKey, this.preferences.getDefaultInt(this.dateTimeColumnIndexKey));
		this.preferences.setValue(this.typeColumnVisibleKey, this.preferences.getDefaultBoolean(this.typeColumnVisibleKey));
		this.preferences.setValue(this.nameColumnVisibleKey, this.preferences.getDefaultBoolean(this.nameColumnVisibleKey));
		this.preferences.setValue(this.numberColumnVisibleKey, this.preferences.getDefaultBoolean(this.numberColumnVisibleKey));
		this.preferences.setValue(this.extensionColumnVisibleKey, this.preferences.getDefaultBoolean(this.extensionColumnVisibleKey));
		this.preferences.setValue(this.dateTimeColumnVisibleKey, this.preferences.getDefaultBoolean(this.dateTimeColumnVisibleKey));
		this.preferences.setValue(this.typeColumnWidthKey, this.preferences.getDefaultInt(this.typeColumnWidthKey));
		this.preferences.setValue(this.nameColumnWidthKey, this.preferences.getDefaultInt(this.nameColumnWidthKey));
		this.preferences.setValue(this.numberColumnWidthKey, this.preferences.getDefaultInt(this.numberColumnWidthKey));
		this.preferences.setValue(this.extensionColumnWidthKey, this.preferences.getDefaultInt(this.extensionColumnWidthKey));
		this.preferences.setValue(this.dateTimeColumnWidthKey, this.preferences.getDefaultInt(this.dateTimeColumnWidthKey));
		this.preferences.setValue(this.showHeaderKey, this.preferences.getDefaultBoolean(this.showHeaderKey));
		this.preferences.setValue(this.showLinesKey, this.preferences.getDefaultBoolean(this.showLinesKey));
		this.preferences.setValue(this.alternateRowBackgroundKey, this.preferences.getDefaultBoolean(this.alternateRowBackgroundKey));
		this.preferences.setValue(this.fitColumnsKey, this.preferences.getDefaultBoolean(this.fitColumnsKey));
		this.preferences.setValue(this.fontSizeKey, this.preferences.getDefaultInt(this.fontSizeKey));
		this.preferences.setValue(this.rowHeightKey, this.preferences.getDefaultInt(this.rowHeightKey));
		// The sort column is kept as a ColumnType name, hence the string default.
		this.preferences.setValue(this.sortColumnKey, this.preferences.getDefaultString(this.sortColumnKey));
		this.preferences.setValue(this.sortReversedKey, this.preferences.getDefaultBoolean(this.sortReversedKey));

		// Refresh table columns to show defaults
		this.table.dispose();
		// The old table is disposed and a new one built, so order, widths, visibility and
		// listeners are applied from scratch as in the constructor. The column fields are replaced
		// too.
		createColumns();

		// Load defaults
		loadPreferences();
		
		// Reset data
		this.table.setInput(this.profile);

		// Refresh the layout
		layout(true);
	}

	/**
	 * @brief Sets the visibility on a given column.
	 * @parm columnType A ColumnType enum constant specifying which column to modify.
	 * @param visible A boolean specifying if the column should be shown.
	 */
	public final void setColumnVisible(ColumnType columnType, boolean visible) {
		// Hide the column if visible is false
		CustomTableColumn column = getColumn(columnType);
		
		// Applies the change to the table, then saves it. loadPreferences hides columns through
		// this method, so hides forced by the scope are saved as well.
		if (visible) {
			table.showColumn(column);
		}
		else {
			table.hideColumn(column);
		}
		
		String key = "";
		
		// Save visibility state to preferences
		switch (columnType) {
		case TYPE:
			key = this.typeColumnVisibleKey;
			break;
			
		case NAME:
			key = this.nameColumnVisibleKey;
			break;
			
		case NUMBER:
			key = this.numberColumnVisibleKey;
			break;
			
		case EXTENSION:
			key = this.extensionColumnVisibleKey;
			break;
			
		case DATE_TIME:
			key = this.dateTimeColumnVisibleKey;
			break;
			
		default:
			break;
		}
		
		this.preferences.setValue(key, visible);
	}
	
	/**
	 * @brief Returns the visibility of a given column.
	 * @parm columnType A ColumnType enum constant specifying which column's visibility to get.
	 * @return visible Returns a boolean indicating whether or not the column is visible.
	 */
	public final boolean isColumnVisible(ColumnType columnType) {
		CustomTableColumn column = getColumn(columnType);
		
		return table.isColumnVisible(column);
	}
	
	/**
	 * @brief Normalizes the table columns.
	 */
	public final void normalizeColumns() {
		this.table.normalizeColumns();
	}
	
	/**
	 * @brief Sets the column that the table is sorted by.
	 * @param columnType A ColumnType enum value indicating which column is to be sorted by.
	 */
	public final void setSortColumn(ColumnType columnType) {
		// NONE maps to a null column here. loadPreferences parses the stored text back with
		// ColumnType.valueOf, so it must be a constant name.
		CustomTableColumn column = getColumn(columnType);
		this.table.setSortingColumn(column);
		this.preferences.setValue(this.sortColumnKey, columnType.toString());
	}

	/**
	 * @brief Turns reverse sorting on or off.
	 * @param reversed A boolean indicating whether sorting is reversed or not.
	 */
	public final void setSortReversed(boolean reversed) {
		this.table.setReverseSort(reversed);
		this.preferences.setValue(this.sortReversedKey, reversed);
	}
	
	/**
	 * @brief Forces a refresh of all data in the table.
	 * @details Refreshing a table will reload all data using content and label providers.
	 */
	public final void refresh() {
		table.refresh();
	}
	
	// *******************************
	// Private methods
	// *******************************

	/**
	 * @brief Creates all the columns in an empty callHistoryTable.
	 */
	private void createColumns() {
		// The columns are created before the table and only handed to it by setColumns in
		// loadPreferences, so this must always be followed by loadPreferences.
		CallHistoryContentProvider provider = new CallHistoryContentProvider(this);
		CallHistorySelectionListener listener = new CallHistorySelectionListener(this);
		ColumnReorderListener widgetAdapter = new ColumnReorderListener(this);
	
		// Calculate a default width for the date and time column by measuring both its header and with max length content
		String dateText = DateFormat.getDateTimeInstance().format(new Date());
		// Measured in pixels on the shell; the GC is disposed right after measuring.
		GC gc = new GC(this.getShell());
		int width = gc.textExtent(dateText).x;
		int headerTextWidth = gc.textExtent(Messages.CallHistoryLogWindow_date_and_time_header_label).x;
		gc.dispose();

		// Choose larger of header and text widths, also add buffer
		int dateTextWidth = Math.max(width, headerTextWidth) + 20;
		
		// Set default value preferences for column sizes
		this.preferences.setDefault(this.typeColumnWidthKey, 30);
		this.preferences.setDefault(this.nameColumnWidthKey, 100);
		this.preferences.setDefault(this.numberColumnWidthKey, 100);
		this.preferences.setDefault(this.extensionColumnWidthKey, 100);
		// Example: date text 120 pixels wide and a header of 90 give a default of 120 + 20 = 140.
		// Only the default is set; a stored width still wins.
		this.preferences.setDefault(this.dateTimeColumnWidthKey, dateTextWidth);
		
		// Get the column widths
		if (this.preferences.contains(this.typeColumnWidthKey)) {
			// width is reused from here on; the date measurement is already kept in dateTextWidth.
			width = this.preferences.getInt(this.typeColumnWidthKey);
		}
		else {
			width = this.preferences.getDefaultInt(this.typeColumnWidthKey);
		}
		this.typeColumn = new CallTypeColumn(this, "", width, false, true, false);
		this.typeColumn.addHeaderSelectionAdapter(new TypeHeaderSelectionAdapter(this));
		this.typeColumn.addResizeAdapter(new TypeColumnResizeAdapter(this));
		
		if (this.preferences.contains(this.nameColumnWidthKey)) {
			width = this.preferences.getInt(this.nameColumnWidthKey);
		}
		else {
			width = this.preferences.getDefaultInt(this.nameColumnWidthKey);
		}
		this.nameColumn = new NameColumn(this, Messages.CallHistoryLogWindow_name_header_label, width, true, true, false, 5, false);
		this.nameColumn.addHeaderSelectionAdapter(new NameHeaderSelectionAdapter(this));
		this.nameColumn.addResizeAdapter(new NameColumnResizeAdapter(this));
		this.nameColumn.addSelectionAdapter(new NameClickListener(this));
		
		if (this.preferences.contains(this.numberColumnWidthKey)) {
			width = this.preferences.getInt(this.numberColumnWidthKey);
		}
		else {
			width = this.preferences.getDefaultInt(this.numberColumnWidthKey);
		}
		this.numberColumn = new NumberColumn(this, Messages.CallHistoryLogWindow_number_header_label, width, true, true, false, 5, false);
		this.numberColumn.addHeaderSelectionAdapter(new NumberHeaderSelectionAdapter(this));
		this.numberColumn.addResizeAdapter(new NumberColumnResizeAdapter(this));
		this.numberColumn.addSelectionAdapter(new NumberClickListener(this));
		
		if (this.preferences.contains(this.extensionColumnWidthKey)) {
			width = this.preferences.getInt(this.extensionColumnWidthKey);
		}
		else {
			width = this.preferences.getDefaultInt(this.extensionColumnWidthKey);
		}
		this.extensionColumn = new ExtensionColumn(this, Messages.CallHistoryLogWindow_extension_header_label, width, true, true, false, 5, false);
		this.extensionColumn.addHeaderSelectionAdapter(new ExtensionHeaderSelectionAdapter(this));
		this.extensionColumn.addResizeAdapter(new ExtensionColumnResizeAdapter(this));
		this.extensionColumn.addSelectionAdapter(new ExtensionClickListener(this));
		
		if (this.preferences.contains(this.dateTimeColumnWidthKey)) {
			width = this.preferences.getInt(this.dateTimeColumnWidthKey);
		}
		else {
			width = this.preferences.getDefaultInt(this.dateTimeColumnWidthKey);
		}
		this.dateTimeColumn = new DateTimeColumn(this, Messages.CallHistoryLogWindow_date_and_time_header_label, width, false, true, false, 5, false);
		this.dateTimeColumn.addHeaderSelectionAdapter(new DateTimeHeaderSelectionAdapter(this));
		this.dateTimeColumn.addResizeAdapter(new DateTimeColumnResizeAdapter(this));
		this.dateTimeColumn.addSelectionAdapter(new DateTimeClickListener(this));

		// Create the table
		this.table = new CustomTable(this, SWT.NONE, SWT.MULTI | SWT.FULL_SELECTION, provider);
		// The table was created with SWT.MULTI and FULL_SELECTION, so several whole rows can be
		// selected at once.
		this.table.setSelectionEnabled(true);
		this.table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		this.table.addSelectionAdapter(listener);
		this.table.addColumnReorderAdapter(widgetAdapter);
		// Attached to the SWT table inside the viewer, so it is re-added each time createColumns
		// builds a new table.
		this.table.getViewer().getTable().addKeyListener(new DeleteKeyListener(this));
	}
	
	/**
	 * @brief Loads initial column positions, visibility, widths and sort order from the plugin preference store.
	 */
	private void loadPreferences() {
		// Set preference store defaults in case they don't exist yet
		this.preferences.setDefault(this.typeColumnIndexKey, 0);
		// Defaults order the columns 0 to 4, all visible, and sort by date and time reversed, with
		// font size 8 and row height 20. setDefault does not replace a stored value.
		this.preferences.setDefault(this.nameColumnIndexKey, 1);
		this.preferences.setDefault(this.numberColumnIndexKey, 2);
		this.preferences.setDefault(this.extensionColumnIndexKey, 3);
		this.preferences.setDefault(this.dateTimeColumnIndexKey, 4);
		this.preferences.setDefault(this.typeColumnVisibleKey, true);
		this.preferences.setDefault(this.nameColumnVisibleKey, true);
		this.preferences.setDefault(this.numberColumnVisibleKey, true);
		this.preferences.setDefault(this.extensionColumnVisibleKey, true);
		this.preferences.setDefault(this.dateTimeColumnVisibleKey, true);
		this.preferences.setDefault(this.showHeaderKey, true);
		this.preferences.setDefault(this.showLinesKey, false);
		this.preferences.setDefault(this.alternateRowBackgroundKey, true);
		this.preferences.setDefault(this.fitColumnsKey, true);
		this.preferences.setDefault(this.fontSizeKey, 8);
		this.preferences.setDefault(this.rowHeightKey, 20);
		this.preferences.setDefault(this.sortColumnKey, ColumnType.DATE_TIME.toString());
		this.preferences.setDefault(this.sortReversedKey, true);
		
		// Set column indices
		CustomTableColumn[] columns = new CustomTableColumn[5];
		
		// Every stored index must lie in 0 to 4, and all five must differ. An index outside that
		// range throws ArrayIndexOutOfBoundsException. A duplicate overwrites a slot, leaving
		// another slot null and one column out.
		int columnIndex;
		
		if (this.preferences.contains(this.typeColumnIndexKey)) {
			columnIndex = this.preferences.getInt(this.typeColumnIndexKey);
		}
		else {
			columnIndex = this.preferences.getDefaultInt(this.typeColumnIndexKey);
		}
		
		columns[columnIndex] = this.typeColumn;
		
		if (this.preferences.contains(this.nameColumnIndexKey)) {
			columnIndex = this.preferences.getInt(this.nameColumnIndexKey);
		}
		else {
			columnIndex = this.preferences.getDefaultInt(this.nameColumnIndexKey);
		}
		
		columns[columnIndex] = this.nameColumn;
		
		if (this.preferences.contains(this.numberColumnIndexKey)) {
			columnIndex = this.preferences.getInt(this.numberColumnIndexKey);
		}
		else {
			columnIndex = this.preferences.getDefaultInt(this.numberColumnIndexKey);
		}
		
		columns[columnIndex] = this.numberColumn;
		
		if (this.preferences.contains(this.extensionColumnIndexKey)) {
			columnIndex = this.preferences.getInt(this.extensionColumnIndexKey);
		}
		else {
			columnIndex = this.preferences.getDefaultInt(this.extensionColumnIndexKey);
		}
		
		columns[columnIndex] = this.extensionColumn;
		
		if (this.preferences.contains(this.dateTimeColumnIndexKey)) {
			columnIndex = this.preferences.getInt(this.dateTimeColumnIndexKey);
		}
		else {
			columnIndex = this.preferences.getDefaultInt(this.dateTimeColumnIndexKey);
		}
		
		columns[columnIndex] = this.dateTimeColumn;
		
		// Set columns on table
		this.table.setColumns(columns);
		
		// Set column visibility
		boolean typeVisibility = true, nameVisibility = true, numberVisibility = true, extensionVisibility = true, dateTimeVisibility = true;
		
		// Columns are only hidden here, never shown; a column left visible keeps the state it was
		// created with.
		if (this.preferences.contains(this.typeColumnVisibleKey)) {
			typeVisibility = this.preferences.getBoolean(this.typeColumnVisibleKey);
		}
		else {
			typeVisibility = this.preferences.getDefaultBoolean(this.typeColumnVisibleKey);
		}
		
		// Hide the column if it is turned off or the scope demands that it is hidden
		if (!typeVisibility || this.scope != CallHistoryScope.ALL) {
			// The type column is always hidden unless the scope is ALL. Since setColumnVisible
			// saves the value, false is stored for it under this scope's key.
			this.setColumnVisible(ColumnType.TYPE, false);
		}

		if (this.preferences.contains(this.nameColumnVisibleKey)) {
			nameVisibility = this.preferences.getBoolean(this.nameColumnVisibleKey);
		}
		else {
			nameVisibility = this.preferences.getDefaultBoolean(this.nameColumnVisibleKey);
		}

		// Hide the column if it is turned off or the scope demands that it is hidden
		if (!nameVisibility || this.scope == CallHistoryScope.OUTGOING) {
			// The name column is hidden in the OUTGOING scope, and that hidden state is saved the
			// same way.
			this.setColumnVisible(ColumnType.NAME, false);
		}
		
		if (this.preferences.contains(this.numberColumnVisibleKey)) {
			numberVisibility = this.preferences.getBoolean(this.numberColumnVisibleKey);
		}
		else {
			numberVisibility = this.preferences.getDefaultBoolean(this.numberColumnVisibleKey);
		}
		
		if (!numberVisibility) {
			this.setColumnVisible(ColumnType.NUMBER, false);
		}
		
		if (this.preferences.contains(this.extensionColumnVisibleKey)) {
			extensionVisibility = this.preferences.getBoolean(this.extensionColumnVisibleKey);
		}
		else {
			extensionVisibility = this.preferences.getDefaultBoolean(this.extensionColumnVisibleKey);
		}
		
		if (!extensionVisibility) {
			this.setColumnVisible(ColumnType.EXTENSION, false);
		}
		
		if (this.preferences.contains(this.dateTimeColumnVisibleKey)) {
			dateTimeVisibility = this.preferences.getBoolean(this.dateTimeColumnVisibleKey);
		}
		else {
			dateTimeVisibility = this.preferences.getDefaultBoolean(this.dateTimeColumnVisibleKey);
		}
		
		if (!dateTimeVisibility) {
			this.setColumnVisible(ColumnType.DATE_TIME, false);
		}
		
		// Get sorting settings and apply to table
		String sortColumn;
		if (this.preferences.contains(this.sortColumnKey)) {
			sortColumn = this.preferences.getString(this.sortColumnKey);
		}
		else {
			sortColumn = this.preferences.getDefaultString(this.sortColumnKey);
		}
		// ColumnType.valueOf throws IllegalArgumentException if the stored text is not a constant
		// name. NONE is a valid stored value.
		this.setSortColumn(ColumnType.valueOf(sortColumn));

		boolean sortReversed;
		if (this.preferences.contains(this.sortReversedKey)) {
			sortReversed = this.preferences.getBoolean(this.sortReversedKey);
		}
		else {
			sortReversed = this.preferences.getDefaultBoolean(this.sortReversedKey);
		}
		// Set after, and apart from, the sort column, so a NONE column still keeps its stored
		// reversed flag.
		this.setSortReversed(sortReversed);
		
		// Set table appearance
		boolean showHeader = true, showLines = false, showAlternatingRows = true, fitColumns = true;
		int fontSize, rowHeight;
		
		if (this.preferences.contains(this.showHeaderKey)) {
			showHeader = this.preferences.getBoolean(this.showHeaderKey);
		}
		else {
			showHeader = this.preferences.getDefaultBoolean(this.showHeaderKey);
		}
		
		this.setHeaderVisible(showHeader);
		
		if (this.preferences.contains(this.showLinesKey)) {
			showLines = this.preferences.getBoolean(this.showLinesKey);
		}
		else {
			showLines = this.preferences.getDefaultBoolean(this.showLinesKey);
		}
		
		this.setLinesVisible(showLines);
		
		if (this.preferences.contains(this.alternateRowBackgroundKey)) {
			showAlternatingRows = this.preferences.getBoolean(this.alternateRowBackgroundKey);
		}
		else {
			showAlternatingRows = this.preferences.getDefaultBoolean(this.alternateRowBackgroundKey);
		}
		
		this.setAlternatingRowBackground(showAlternatingRows);
		
		if (this.preferences.contains(this.fitColumnsKey)) {
			fitColumns = this.preferences.getBoolean(this.fitColumnsKey);
		}
		else {
			fitColumns = this.preferences.getDefaultBoolean(this.fitColumnsKey);
		}
		
		this.setFitColumns(fitColumns);
		
		if (this.preferences.contains(this.fontSizeKey)) {
			fontSize = this.preferences.getInt(this.fontSizeKey);
		}
		else {
			fontSize = this.preferences.getDefaultInt(this.fontSizeKey);
		}
		
		this.setFontSize(fontSize);
		
		if (this.preferences.contains(this.rowHeightKey)) {
			rowHeight = this.preferences.getInt(this.rowHeightKey);
		}
		else {
			rowHeight = this.preferences.getDefaultInt(this.rowHeightKey);
		}
		
		this.setRowHeight(rowHeight);
	}
	
	/**
	 * @brief Gets the column associated with a column type value.
	 * @param columnType A ColumnType value specifying what column to return.
	 * @return A CustomTableColumn corresponding to passed in ColumnType value.
	 */
	private CustomTableColumn getColumn(ColumnType columnType) {
		CustomTableColumn column = null;
		
		// NONE gives null.
		switch (columnType) {
		case TYPE:
			column = this.typeColumn;
			break;
			
		case NAME:
			column = this.nameColumn;
			break;
			
		case NUMBER:
			column = this.numberColumn;
			break;
			
		case EXTENSION:
			column = this.extensionColumn;
			break;
			
		case DATE_TIME:
			column = this.dateTimeColumn;
			break;
			
		case NONE:
			break;
		}
		
		return column;
	}

	/**
	 * @brief Gets the image that represents a call history type.
	 * @param type A call history type.
	 * @return The image for the type, or null if there is none.
	 */
	static Image getCallTypeImage(Profile.CallHistoryType type) {
		// A null type throws NullPointerException at the switch. Types other than the three listed
		// give null.
		switch (type) {
		case INCOMING:
			return ImageBank.getImage("incomingCallHistory");
			
		case OUTGOING:
			return ImageBank.getImage("outgoingCallHistory");
			
		case MISSED:
			return ImageBank.getImage("missedCallHistory");
			
		default:
			return null;
		}
	}

	/**
	 * @brief Shows the option menu for a call history item.
	 * @param column The column that was clicked.
	 * @param element The call history item that was clicked.
	 */
	void showOptionMenu(CustomTableTextColumn column, Object element) {
		// element must be a Profile.CallHistoryItem or the cast throws ClassCastException. The
		// dial and copy listeners get the element as passed; the delete listener gets the cast
		// item.
		Profile.CallHistoryItem item = (Profile.CallHistoryItem)element;
		MenuItem menuItem;

		// Show option menu
		Shell menuShell = new Shell(this.table.getViewer().getTable().getDisplay());
		Menu menu = new Menu(menuShell, SWT.POP_UP);
		
		menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(Messages.CallHistoryItemBox_dial_with_outside_line_number);
		menuItem.addSelectionListener(new OriginateCallListener(this, element));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(Messages.CallHistoryView_delete_label);
		menuItem.addSelectionListener(new DeleteItemListener(this, item));
		
		// With an empty or single-entry historyItems, only the single-item delete and delete all
		// choices appear.
		if (this.historyItems.length > 1) {
			menuItem = new MenuItem(menu, SWT.CASCADE);
			menuItem.setText(Messages.CallHistoryView_delete_selected_label);
			menuItem.addSelectionListener(new DeleteSelectedListener(this));
		}

		menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(Messages.CallHistoryView_delete_all_label);
		menuItem.addSelectionListener(new DeleteAllSelectionListener(this));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.CallHistoryItemBox_copy_cell_label);
		menuItem.addSelectionListener(new CopyCellListener(this, column, element));
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.CallHistoryItemBox_copy_row_label);
		menuItem.addSelectionListener(new CopyRowListener(this, element));
		
		Utilities.disposeOnHide(menuShell, menu);
		// With no location set, SWT shows a pop-up menu at the pointer position.
		menu.setVisible(true);
	}
}
