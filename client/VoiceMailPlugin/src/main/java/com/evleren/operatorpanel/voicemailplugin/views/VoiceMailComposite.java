/*
 * Shows one profile's voice mail in a seven-column CustomTable and keeps every layout choice in
 * the supplied preference store. The constructor builds the keys. createControls makes the
 * columns, their buttons and listeners, and the table. loadColumnSettings places the columns and
 * applies each stored value through the public setters, and each setter changes the table and
 * saves in one step. Listener classes in this package reach back through package-private fields
 * such as profile, selectedItems, preferences and the column fields. restoreDefaults resets every
 * key and rebuilds the table. showContextMenu builds a fresh pop-up whose entries depend on the
 * tab, the item's folder and how many items are selected.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Voice mail table for one profile on one filter tab. Every display setting is kept in the
 * preference store under a key that ends in "." + tab + "." + instanceKey, so each tab and each
 * instance keeps its own layout.
 */
public final class VoiceMailComposite extends Composite
{
	/* The custom table. */
	CustomTable table = null;
	
	/* The voice mail filter tab. */
	VoiceMailFilter tab = null;
	
	/* The profile being displayed. */
	Profile profile = null;
	
	/* The key identifying this view instance. */
	private String instanceKey = null;
	
	/* The type column. */
	CustomTableButtonColumn typeColumn = null;
	
	/* The name column. */
	CustomTableTextColumn nameColumn = null;
	
	/* The number column. */
	CustomTableTextColumn numberColumn = null;
	
	/* The extension column. */
	CustomTableTextColumn extensionColumn = null;
	
	/* The duration column. */
	CustomTableTextColumn durationColumn = null;
	
	/* The date/time column. */
	CustomTableTextColumn dateTimeColumn = null;
	
	/* The actions column. */
	CustomTableButtonColumn actionsColumn = null;
	
	/* The preferences. */
	IPreferenceStore preferences = null;
	
	/* The key for the view's type column index setting. */
	String typeColumnIndexKey = null;
	
	/* The key for the view's name column index setting. */
	String nameColumnIndexKey = null;
	
	/* The key for the view's number column index setting. */
	String numberColumnIndexKey = null;
	
	/* The key for the view's extension column index setting. */
	String extensionColumnIndexKey = null;
	
	/* The key for the view's duration column index setting. */
	String durationColumnIndexKey = null;
	
	/* The key for the view's date/time column index setting. */
	String dateTimeColumnIndexKey = null;
	
	/* The key for the view's actions column index setting. */
	String actionsColumnIndexKey = null;
	
	
	/* The key for the view's type column visibility setting. */
	private String typeColumnVisibleKey = null;
	
	/* The key for the view's name column visibility setting. */
	private String nameColumnVisibleKey = null;
	
	/* The key for the view's number column visibility setting. */
	private String numberColumnVisibleKey = null;
	
	/* The key for the view's extension column visibility setting. */
	private String extensionColumnVisibleKey = null;
	
	/* The key for the view's duration column visibility setting. */
	private String durationColumnVisibleKey = null;
	
	/* The key for the view's date/time column visibility setting. */
	private String dateTimeColumnVisibleKey = null;
	
	/* The key for the view's actions column visibility setting. */
	private String actionsColumnVisibleKey = null;
	

	/* The key for the view's type column width setting. */
	private String typeColumnWidthKey = null;
	
	/* The key for the view's name column width setting. */
	String nameColumnWidthKey = null;
	
	/* The key for the view's number column width setting. */
	String numberColumnWidthKey = null;
	
	/* The key for the view's extension column width setting. */
	String extensionColumnWidthKey = null;
	
	/* The key for the view's duration column width setting. */
	String durationColumnWidthKey = null;
	
	/* The key for the view's date/time column width setting. */
	String dateTimeColumnWidthKey = null;
	
	/* The key for the view's actions column width setting. */
	private String actionsColumnWidthKey = null;
	
	/* The key for the view's header visible setting. */
	private String headerVisibleKey = null;
	
	/* The key for the view's lines visible setting. */
	private String linesVisibleKey = null;
	
	/* The key for the view's alternate row background setting. */
	private String alternateRowBackgroundKey = null;
	
	/* The key for the view's fit columns setting. */
	private String fitColumnsKey = null;
	
	/* The key for the view's font size setting. */
	private String fontSizeKey =  null;
	
	/* The key for the view's row height setting. */
	private String rowHeightKey = null;
	
	/* The key for the view's sort column setting. */
	private String sortColumnKey = null;
	
	/* The key for the view's sort direction setting. */
	private String sortReversedKey = null;
	
	/* The selected voice mail items. */ 
	Profile.VoiceMailItem[] selectedItems = null;
	
	/* The clipboard object. */
	Clipboard clipboard = null;
	
	/* The most recently shown context menu. */
	private Menu contextMenu = null;
	
	
	/* The background color. */
	private static Color backgroundColor = new Color(Display.getDefault(), 255, 255, 255);
	
	/**
	 * Constructor
	 */
	public VoiceMailComposite(Composite parent, String instanceKey, Profile profile, VoiceMailFilter tab, IPreferenceStore preferences)
	{
		// Create the Composite object.
		super(parent, SWT.BORDER);
		
		// The background colour is static, so it is created once on the default display when the
		// class loads and shared by every view. The constructor's later steps run in a fixed
		// order. The keys are built before createControls reads the width keys. createControls
		// builds the columns and the table before loadColumnSettings places and configures them.
		// setInput runs only once the table exists.
		setBackground(backgroundColor);
		
		// Configure the composite.
		setLayout(new FillLayout());
		
		// Save the profile.
		this.profile = profile;
		
		// Save the instance key.
		this.instanceKey = instanceKey;
		
		// Save the preferences.
		this.preferences = preferences;
		
		// Save tab
		this.tab = tab;
		
		// Create an empty array of selected voice mail items.
		selectedItems = new Profile.VoiceMailItem[0];
		
		// Create a clipboard object.
		clipboard = new Clipboard(parent.getDisplay());

		
		// Create preference keys.
		typeColumnIndexKey = "TableTypeColumnIndex." + this.tab + "." + this.instanceKey;
		// Every key is suffixed with the tab's string form and the instance key, so views for
		// different tabs or instances keep separate settings in the one store.
		nameColumnIndexKey = "TableNameColumnIndex." + this.tab + "." + this.instanceKey;
		// String concatenation turns a null tab or instanceKey into the text null, so every key is
		// always a non-null string. Two views built with the same tab and instance key read and
		// write the very same stored values.
		numberColumnIndexKey = "TableNumberColumnIndex." + this.tab + "." + this.instanceKey;
		// Saved values are found by these exact key strings. Changing any part of them, including
		// the spelling used in the extension keys, leaves values saved under the old text unread.
		extensionColumnIndexKey = "TableExetnsionColumnIndex." + this.tab + "." + this.instanceKey;
		// The index keys are package-private, like nameColumnWidthKey, which
		// NameColumnResizeAdapter writes directly, so other classes in this package can reach them
		// without a getter. The visibility keys below are private, and outside restoreDefaults
		// they are written only through setColumnVisible.
		durationColumnIndexKey = "TableDurationColumnIndex." + this.tab + "." + this.instanceKey;
		dateTimeColumnIndexKey = "TableDateTimeColumnIndex." + this.tab + "." + this.instanceKey;
		actionsColumnIndexKey = "TableActionsColumnIndex." + this.tab + "." + this.instanceKey;
		
		// Visibility keys are read once per build, in loadColumnSettings. Their registered
		// defaults are all true, so a key with nothing stored means shown, except for the type
		// column on tabs other than ALL and INBOX.
		typeColumnVisibleKey = "TableTypeColumnVisible." + this.tab + "." + this.instanceKey;
		nameColumnVisibleKey = "TableNameColumnVisible." + this.tab + "." + this.instanceKey;
		numberColumnVisibleKey = "TableNumberColumnVisible." + this.tab + "." + this.instanceKey;
		extensionColumnVisibleKey = "TableExetnsionColumnVisible." + this.tab + "." + this.instanceKey;
		durationColumnVisibleKey = "TableDurationColumnVisible." + this.tab + "." + this.instanceKey;
		dateTimeColumnVisibleKey = "TableDateTimeColumnVisible." + this.tab + "." + this.instanceKey;
		actionsColumnVisibleKey = "TableActionsColumnVisible." + this.tab + "." + this.instanceKey;
		
		// Width keys are read only while createControls builds the columns. A width saved later,
		// for example by NameColumnResizeAdapter, becomes the starting width the next time the
		// columns are built, either by restoreDefaults or by a new view with the same keys.
		typeColumnWidthKey = "TableTypeColumnWidth." + this.tab + "." + this.instanceKey;
		nameColumnWidthKey = "TableNameColumnWidth." + this.tab + "." + this.instanceKey;
		numberColumnWidthKey = "TableNumberColumnWidth." + this.tab + "." + this.instanceKey;
		extensionColumnWidthKey = "TableExetnsionColumnWidth." + this.tab + "." + this.instanceKey;
		durationColumnWidthKey = "TableDurationColumnWidth." + this.tab + "." + this.instanceKey;
		dateTimeColumnWidthKey = "TableDateTimeColumnWidth." + this.tab + "." + this.instanceKey;
		actionsColumnWidthKey = "TableActionsColumnWidth." + this.tab + "." + this.instanceKey;
		
		// Outside restoreDefaults, only setHeaderVisible, setLinesVisible,
		// setAlternateRowBackground, setFitColumns, setFontSize and setRowHeight write these six
		// keys, one key each.
		headerVisibleKey = "TableShowHeader." + this.tab + "." + this.instanceKey;
		linesVisibleKey = "TableShowLines." + this.tab + "." + this.instanceKey;
		alternateRowBackgroundKey = "TableAlternateRowBackground." + this.tab + "." + this.instanceKey;
		fitColumnsKey = "TableFitColumns." + this.tab + "." + this.instanceKey;
		fontSizeKey = "TableFontSize." + this.tab + "." + this.instanceKey;
		rowHeightKey = "TableRowHeight." + this.tab + "." + this.instanceKey;
		// sortColumnKey is the only key whose value is a String. Every other key holds a boolean
		// or an int, matching the getBoolean, getInt and getString calls that read them back.
		sortColumnKey = "TableSortColumn." + this.tab + "." + this.instanceKey;
		sortReversedKey = "TableSortReversed." + this.tab + "." + this.instanceKey;
		
		
		// Create the controls.
		createControls();
		
		// Load the column settings.
		loadColumnSettings();
	
		// Set the table's input.
		table.setInput(profile);
	
		// Add a focus listener.
		addFocusListener(new ViewFocusGainedAdapter(this));
		
		// Create a dispose listener.
		addDisposeListener(new ViewDisposeListener(this));
	}
	
	
	/**
	 * Set header visible state.
	 */
	public final void setHeaderVisible(boolean headerVisible)
	{
		// Set the table header visible state.
		table.setHeaderVisible(headerVisible);
	
		// Save the header visible state.
		preferences.setValue(headerVisibleKey, headerVisible);
	}
	
	
	/**
	 * Get header visible state.
	 */
	public final boolean isHeaderVisible()
	{
		// Answers from the table rather than the store. ShowHeaderListener passes the inverse of
		// this to setHeaderVisible, so one click both flips and saves the header state.
		return (table.isHeaderVisible());
	}
	
	
	/**
	 * Set lines visible state.
	 */
	public final void setLinesVisible(boolean linesVisible)
	{
		// Set the table lines visible state.
		table.setLinesVisible(linesVisible);
	
		// Save the lines visible state.
		preferences.setValue(linesVisibleKey, linesVisible);
	}
	
	
	/**
	 * Determine whether lines are visible.
	 */
	public final boolean areLinesVisible()
	{
		// Also read from the table. ShowLinesListener flips the grid lines with this value, and
		// lines start hidden because their registered default is false.
		return (table.areLinesVisible());
	}
	
	
	/**
	 * Set alternate row background state.
	 */
	public final void setAlternateRowBackground(boolean alternateRowBackground)
	{
		// Set the color based on the alternate row background state.
		Color backgroundColor = (alternateRowBackground == true) ? ColorBank.ALT_LIST : null;
		
		// Set the background color for the table.
		table.setAlternatingRowColor(backgroundColor);
		
		// Save the alternate row background state.
		preferences.setValue(alternateRowBackgroundKey, alternateRowBackground);
	}
	
	
	/**
	 * Determine whether a background color is set.
	 */
	public final boolean isAlternateRowBackground()
	{
		// Determine whether the alternate row color is set.
		boolean alternateRowBackground = (table.getAlternatingRowColor() != null) ? true : false;
		
		// Return the alternate row background state.
		return (alternateRowBackground);
	}
	
	
	/**
	 * Set fit columns state.
	 */
	public final void setFitColumns(boolean fitColumns)
	{
		// Set whether columns should fit the view or not.
		table.setFitColumnsEnabled(fitColumns);
	
		// Save the fit columns state.
		preferences.setValue(fitColumnsKey, fitColumns);
	}
	
	
	/**
	 * Determine whether columns should fit the view.
	 */
	public final boolean isFitColumns()
	{
		// Read from the table. The flag was passed to setFitColumnsEnabled by setFitColumns, and
		// it defaults to true.
		return (table.isFitColumnsEnabled());
	}
	
	
	/**
	 * Set font size.
	 */
	public final void setFontSize(int fontSize)
	{
		// Set font size.
		table.setFontSize(fontSize);
	
		// Save the font size.
		preferences.setValue(fontSizeKey, fontSize);
	}
	
	
	/**
	 * Get font size.
	 */
	public final int getFontSize()
	{
		// Returns the table's current size. loadColumnSettings set it from the stored value, which
		// falls back to 8.
		return (table.getFontSize());
	}
	
	
	/**
	 * Get font size upper limit.
	 */
	public final int getFontSizeUpperLimit()
	{
		// These limits are only reported. setFontSize hands any value to the table without
		// comparing it with them, so any bound is left to the caller or to CustomTable.
		return (table.getFontSizeUpperLimit());
	}
	
	
	/**
	 * Get font size lower limit.
	 */
	public final int getFontSizeLowerLimit()
	{
		return (table.getFontSizeLowerLimit());
	}
	
	/**
	 * Applies the row height to the table and saves it. loadColumnSettings calls this with the
	 * stored value or the default of 20.
	 */
	public final void setRowHeight(int rowHeight)
	{
		// Set row height.
		table.setRowHeight(rowHeight);
	
		// Save the row height.
		preferences.setValue(rowHeightKey, rowHeight);
	}
	
	
	/**
	 * Reads the height back from the table, not from the preference store.
	 */
	public final int getRowHeight()
	{
		return (table.getRowHeight());
	}

	

	/**
	 * Restore default settings.
	 */
	public final void restoreDefaults()
	{
		// Restore the default column locations.
		preferences.setValue(typeColumnIndexKey, preferences.getDefaultInt(typeColumnIndexKey));
		// getDefaultInt and getDefaultBoolean return the defaults registered in createControls and
		// loadColumnSettings, which the constructor has already run. Every key is therefore set
		// back to those values.
		preferences.setValue(nameColumnIndexKey, preferences.getDefaultInt(nameColumnIndexKey));
		// With the index keys back at their defaults of 0 to 6, the rebuilt table shows type,
		// name, number, extension, duration, date/time and actions in that order.
		preferences.setValue(numberColumnIndexKey, preferences.getDefaultInt(numberColumnIndexKey));
		preferences.setValue(extensionColumnIndexKey, preferences.getDefaultInt(extensionColumnIndexKey));
		preferences.setValue(durationColumnIndexKey, preferences.getDefaultInt(durationColumnIndexKey));
		preferences.setValue(dateTimeColumnIndexKey, preferences.getDefaultInt(dateTimeColumnIndexKey));
		preferences.setValue(actionsColumnIndexKey, preferences.getDefaultInt(actionsColumnIndexKey));
		
		// Restore the default column visibility settings.
		preferences.setValue(typeColumnVisibleKey, preferences.getDefaultBoolean(typeColumnVisibleKey));
		// All seven visibility keys return to true. On tabs other than ALL and INBOX the type
		// column still comes back hidden, because loadColumnSettings hides it again and writes
		// false under its key.
		preferences.setValue(nameColumnVisibleKey, preferences.getDefaultBoolean(nameColumnVisibleKey));
		preferences.setValue(numberColumnVisibleKey, preferences.getDefaultBoolean(numberColumnVisibleKey));
		preferences.setValue(extensionColumnVisibleKey, preferences.getDefaultBoolean(extensionColumnVisibleKey));
		preferences.setValue(durationColumnVisibleKey, preferences.getDefaultBoolean(durationColumnVisibleKey));
		preferences.setValue(dateTimeColumnVisibleKey, preferences.getDefaultBoolean(dateTimeColumnVisibleKey));
		preferences.setValue(actionsColumnVisibleKey, preferences.getDefaultBoolean(actionsColumnVisibleKey));
		
		// Restore the default column widths.
		preferences.setValue(typeColumnWidthKey, preferences.getDefaultInt(typeColumnWidthKey));
		// Widths return to 30 for type, 100 for each of the five text columns and 125 for actions,
		// 655 in all. They reach the columns only because createControls runs again below and
		// reads these keys.
		preferences.setValue(nameColumnWidthKey, preferences.getDefaultInt(nameColumnWidthKey));
		preferences.setValue(numberColumnWidthKey, preferences.getDefaultInt(numberColumnWidthKey));
		preferences.setValue(extensionColumnWidthKey, preferences.getDefaultInt(extensionColumnWidthKey));
		preferences.setValue(durationColumnWidthKey, preferences.getDefaultInt(durationColumnWidthKey));
		preferences.setValue(dateTimeColumnWidthKey, preferences.getDefaultInt(dateTimeColumnWidthKey));
		preferences.setValue(actionsColumnWidthKey, preferences.getDefaultInt(actionsColumnWidthKey));
		
		// Restore the default view settings.
		preferences.setValue(headerVisibleKey, preferences.getDefaultBoolean(headerVisibleKey));
		preferences.setValue(linesVisibleKey, preferences.getDefaultBoolean(linesVisibleKey));
		preferences.setValue(alternateRowBackgroundKey, preferences.getDefaultBoolean(alternateRowBackgroundKey));
		preferences.setValue(fitColumnsKey, preferences.getDefaultBoolean(fitColumnsKey));
		// Font size and row height return to 8 and 20. The two sort keys below return the table to
		// sorting on date/time in reverse.
		preferences.setValue(fontSizeKey, preferences.getDefaultInt(fontSizeKey));
		preferences.setValue(rowHeightKey, preferences.getDefaultInt(rowHeightKey));
		preferences.setValue(sortColumnKey, preferences.getDefaultString(sortColumnKey));
		// After this last key is reset, the table is disposed and rebuilt rather than changed in
		// place. Column order, widths, visibility and view options are all read back from the
		// restored values, and setInput is repeated for the new table.
		preferences.setValue(sortReversedKey, preferences.getDefaultBoolean(sortReversedKey));
		
		// Dispose the table.
		table.dispose();
		
		// Create controls.
		createControls();
		
		// Reload the settings.
		loadColumnSettings();
		
		// Load the contents.
		table.setInput(profile);
		
		// Redraw the view.
		layout(true);
	}
	
	
	/**
	 * Set the visibility of a column.
	 */
	public final void setColumnVisible(VoiceMailColumn column, boolean visible)
	{
		// Set the column's visibility.
		if (visible == true)
			table.showColumn(getColumn(column));
		else
			table.hideColumn(getColumn(column));
		
		// Determine the key.
		String key = "";
		// The switch only chooses the key to save under. The table change above has already been
		// made through getColumn.
		switch (column)
		{
			// Each case must name the key for the same column that getColumn returns for that
			// constant. The change is applied through getColumn but saved under the key chosen
			// here, so a mismatch would store the state under another column's key.
			case TYPE:
				key = typeColumnVisibleKey;
				break;
				
			case NAME:
				key = nameColumnVisibleKey;
				break;
				
			case NUMBER:
				key = numberColumnVisibleKey;
				break;
				
			case EXTENSION:
				key = extensionColumnVisibleKey;
				break;
				
			case DURATION:
				key = durationColumnVisibleKey;
				break;
				
			case DATE_TIME:
				key = dateTimeColumnVisibleKey;
				break;
				
			case ACTIONS:
				key = actionsColumnVisibleKey;
				break;
				
			default:
				break;
		}
		
		// Save the column settings.
		preferences.setValue(key, visible);
	}
	
	
	/**
	 * Determine whether a column is visible.
	 */
	public final boolean isColumnVisible(VoiceMailColumn column)
	{
		// Reports the table's current state, which can differ from the stored value. On tabs other
		// than ALL and INBOX, for example, the type column is always hidden.
		return (table.isColumnVisible(getColumn(column)));
	}
	

	/**
	 * Normalize columns.
	 */
	public final void normalizeColumns()
	{
		// Normalize the columns.
		table.normalizeColumns();
	}
	
	
	/**
	 * Set sort column.
	 */
	public final void setSortColumn(VoiceMailColumn column)
	{
		// Set sort column.
		table.setSortingColumn(getColumn(column));
	
		// Save the sort column.
		preferences.setValue(sortColumnKey, column.toString());
	}
	
	
	/**
	 * Set sort direction.
	 */
	public final void setSortReversed(boolean sortReversed)
	{
		// Set sort direction.
		table.setReverseSort(sortReversed);
	
		// Save the sort direction.
		preferences.setValue(sortReversedKey, sortReversed);
	}
	
	
	/**
	 * Refresh the view.
	 */
	public final void refresh()
	{
		// Refresh the table.
		table.refresh();
	}
	
	
	/**
	 * Create the view's controls.
	 */
	private void createControls()
	{
		// Create callbacks.
		VoiceMailContentProvider contentProvider = new VoiceMailContentProvider(this);
		// The table-level callbacks are created first but used only at the end. The content
		// provider goes into the CustomTable constructor, the double-click and reorder callbacks
		// are added to the table, and the one drag adapter is set on each text column.
		VoiceMailDoubleClickAdapter doubleClickAdapter = new VoiceMailDoubleClickAdapter(this);
		ColumnReorderListener columnReorderListener = new ColumnReorderListener(this);
		VoiceMailDragAdapter dragAdapter = new VoiceMailDragAdapter(this);
		
		// Create the type column's buttons.
		FolderButton folderButton;
		// The folder button is the only button in the type column, and its clicks go to
		// MoveClickAdapter.
		folderButton = new FolderButton(this);
		folderButton.addSelectionAdapter(new MoveClickAdapter(this));
		
		// Create the actions column's buttons.
		ListenButton listenButton;
		// Each action button gets exactly one adapter. Their order in the column comes from the
		// array built for the actions column further down, not from the order in which they are
		// created here.
		listenButton = new ListenButton(this);
		listenButton.addSelectionAdapter(new VoiceMailListenClickAdapter(this));
		
		CellPhoneButton cellPhoneButton;
		cellPhoneButton = new CellPhoneButton(this);
		cellPhoneButton.addSelectionAdapter(new CallButtonAdapter(this));
		
		// ForwardClickAdapter reacts only to mouse button 1 and forwards just the clicked row,
		// whatever else is selected.
		ForwardButton forwardButton;
		forwardButton = new ForwardButton(this);
		forwardButton.addSelectionAdapter(new ForwardClickAdapter(this));
		
		DeleteButton deleteButton;
		deleteButton = new DeleteButton(this);
		deleteButton.addSelectionAdapter(new DeleteConfirmAdapter(this));
		
		// Set column width default values.
		preferences.setDefault(typeColumnWidthKey, 30);
		// Width defaults are registered here rather than in loadColumnSettings because the widths
		// are read a few lines below, before that method runs. createControls runs again from
		// restoreDefaults, so each run builds new columns, buttons and listeners.
		preferences.setDefault(nameColumnWidthKey, 100);
		preferences.setDefault(numberColumnWidthKey, 100);
		preferences.setDefault(extensionColumnWidthKey, 100);
		preferences.setDefault(durationColumnWidthKey, 100);
		preferences.setDefault(dateTimeColumnWidthKey, 100);
		preferences.setDefault(actionsColumnWidthKey, 125);
		
		// Create the columns with their saved widths.
		int columnWidth = preferences.contains(typeColumnWidthKey) ? preferences.getInt(typeColumnWidthKey) : preferences.getDefaultInt(typeColumnWidthKey);
		// The type column has an empty header and holds only the folder button.
		CustomTableButton[] customTableButtons = new CustomTableButton[] { folderButton };
		// typeColumn is declared as a CustomTableButtonColumn but created as a FolderColumn,
		// which, unlike the actions column, is given this view. Header clicks on it go to
		// TypeHeaderSortAdapter.
		typeColumn = new FolderColumn(this, "", columnWidth, false, true, false, customTableButtons, 5);
		// Both button columns use the same two ImageBank overlay images for hover and press.
		typeColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay"));
		typeColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay"));
		typeColumn.addHeaderSelectionAdapter(new TypeHeaderSortAdapter(this));
		
		// Every text column is created with editing turned off.
		boolean editable = false;
		// Each width is the stored value when the key has one, otherwise the default registered
		// above. With nothing stored the name column is 100 wide. After NameColumnResizeAdapter
		// has saved, say, 140, the next build uses 140.
		columnWidth = preferences.contains(nameColumnWidthKey) ? preferences.getInt(nameColumnWidthKey) : preferences.getDefaultInt(nameColumnWidthKey);
		nameColumn = new CallerNameTextColumn(this, Messages.VoiceMailWindow_name_header_label, columnWidth, true, true, false, 5, editable);
		nameColumn.addHeaderSelectionAdapter(new NameHeaderSortAdapter(this));
		// Each text column gets its own resize adapter, and NameColumnResizeAdapter saves under
		// nameColumnWidthKey. No resize adapter is added here to the type or actions column, so
		// their keys keep whatever was stored or the default.
		nameColumn.addResizeAdapter(new NameColumnResizeAdapter(this));
		nameColumn.addSelectionAdapter(new NameClickAdapter(this));
		// One drag adapter instance is shared by the five text columns. The type and actions
		// columns are given none.
		nameColumn.setDragAdapter(dragAdapter);
		
		columnWidth = preferences.contains(numberColumnWidthKey) ? preferences.getInt(numberColumnWidthKey) : preferences.getDefaultInt(numberColumnWidthKey);
		numberColumn = new CallerNumberTextColumn(this, Messages.VoiceMailWindow_number_header_label, columnWidth, true, true, false, 5, editable);
		numberColumn.addHeaderSelectionAdapter(new NumberHeaderSortAdapter(this));
		numberColumn.addResizeAdapter(new CallerNumberColumnResizeAdapter(this));
		// NumberClickAdapter opens showContextMenu on mouse button 3 and passes numberColumn, so
		// copy cell in that menu works on the number column.
		numberColumn.addSelectionAdapter(new NumberClickAdapter(this));
		numberColumn.setDragAdapter(dragAdapter);
		
		columnWidth = preferences.contains(extensionColumnWidthKey) ? preferences.getInt(extensionColumnWidthKey) : preferences.getDefaultInt(extensionColumnWidthKey);
		extensionColumn = new ExtensionTextColumn(this, Messages.VoiceMailWindow_extension_header_label, columnWidth, true, true, false, 5, editable);
		extensionColumn.addHeaderSelectionAdapter(new ExtensionHeaderSortAdapter(this));
		extensionColumn.addResizeAdapter(new ExtensionColumnResizeAdapter(this));
		extensionColumn.addSelectionAdapter(new ExtensionClickAdapter(this));
		extensionColumn.setDragAdapter(dragAdapter);
		
		columnWidth = preferences.contains(durationColumnWidthKey) ? preferences.getInt(durationColumnWidthKey) : preferences.getDefaultInt(durationColumnWidthKey);
		durationColumn = new DurationTextColumn(this, Messages.VoiceMailWindow_duration_header_label, columnWidth, true, true, false, 5, editable);
		durationColumn.addHeaderSelectionAdapter(new DurationHeaderSortAdapter(this));
		durationColumn.addResizeAdapter(new DurationColumnResizeAdapter(this));
		durationColumn.addSelectionAdapter(new DurationClickAdapter(this));
		durationColumn.setDragAdapter(dragAdapter);
		
		columnWidth = preferences.contains(dateTimeColumnWidthKey) ? preferences.getInt(dateTimeColumnWidthKey) : preferences.getDefaultInt(dateTimeColumnWidthKey);
		dateTimeColumn = new VoiceMailDateTimeColumn(this, Messages.VoiceMailWindow_date_and_time_header_label, columnWidth, true, true, false, 5, editable);
		dateTimeColumn.addHeaderSelectionAdapter(new DateTimeHeaderSortAdapter(this));
		dateTimeColumn.addResizeAdapter(new DateTimeColumnResizeAdapter(this));
		dateTimeColumn.addSelectionAdapter(new DateTimeClickAdapter(this));
		dateTimeColumn.setDragAdapter(dragAdapter);
		
		// The actions column holds these four buttons, in this array order.
		customTableButtons = new CustomTableButton[] { listenButton, cellPhoneButton, forwardButton, deleteButton };
		columnWidth = preferences.contains(actionsColumnWidthKey) ? preferences.getInt(actionsColumnWidthKey) : preferences.getDefaultInt(actionsColumnWidthKey);
		// Unlike the other six columns, the actions column is a plain CustomTableButtonColumn and
		// is not given this view.
		actionsColumn = new CustomTableButtonColumn(Messages.VoiceMailView_actions_label, columnWidth, false, true, false, customTableButtons, 5);
		actionsColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay"));
		actionsColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay"));

		// Create the table.
		int style = SWT.FULL_SELECTION | SWT.MULTI;
		// The table is created without columns. loadColumnSettings hands them over with
		// setColumns, so it has to run after this method.
		table = new CustomTable(this, SWT.NONE, style, contentProvider);
		// SWT.MULTI in the style lets several rows be selected at once. The context menu's
		// selected entries appear only when selectedItems holds more than one item.
		table.setSelectionEnabled(true);
		table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		// The adapter named doubleClickAdapter is added as a selection adapter on the whole table,
		// not on one column.
		table.addSelectionAdapter(doubleClickAdapter);
		table.addColumnReorderAdapter(columnReorderListener);
		// Drags from the table carry VoiceMailTransfer data.
		table.setDragSupport(new Transfer[] { VoiceMailTransfer.getInstance() });
		// The delete key listener is added to the SWT table obtained through the viewer, not to
		// the CustomTable itself.
		table.getViewer().getTable().addKeyListener(new VoiceMailDeleteKeyAdapter(this));
	}
	
	
	/**
	 * Load table column settings.
	 */
	private void loadColumnSettings()
	{
		// Set column location defaults.
		preferences.setDefault(typeColumnIndexKey, 0);
		// Default positions are 0 to 6 in the order the column fields are declared. They are used
		// below when no index is stored.
		preferences.setDefault(nameColumnIndexKey, 1);
		preferences.setDefault(numberColumnIndexKey, 2);
		preferences.setDefault(extensionColumnIndexKey, 3);
		preferences.setDefault(durationColumnIndexKey, 4);
		preferences.setDefault(dateTimeColumnIndexKey, 5);
		preferences.setDefault(actionsColumnIndexKey, 6);
				
		// Set column visibility defaults.
		preferences.setDefault(typeColumnVisibleKey, true);
		// All columns start visible. loadColumnSettings only ever hides columns and never shows
		// them, so the starting state comes from setColumns.
		preferences.setDefault(nameColumnVisibleKey, true);
		preferences.setDefault(numberColumnVisibleKey, true);
		preferences.setDefault(extensionColumnVisibleKey, true);
		preferences.setDefault(durationColumnVisibleKey, true);
		preferences.setDefault(dateTimeColumnVisibleKey, true);
		preferences.setDefault(actionsColumnVisibleKey, true);
		
		// Set view defaults.
		preferences.setDefault(headerVisibleKey, true);
		// setDefault only changes the fallback. A value already stored under any of these keys
		// wins, because every read below checks contains first.
		preferences.setDefault(linesVisibleKey, false);
		preferences.setDefault(alternateRowBackgroundKey, true);
		preferences.setDefault(fitColumnsKey, true);
		preferences.setDefault(fontSizeKey, 8);
		preferences.setDefault(rowHeightKey, 20);
		// The sort column is stored as the constant's string form and read back with
		// VoiceMailColumn.valueOf. That throws IllegalArgumentException for a string that names no
		// constant, so the round trip only holds while toString returns the constant name.
		preferences.setDefault(sortColumnKey, VoiceMailColumn.DATE_TIME.toString());
		// With these two defaults, a fresh view sorts on the date/time column in reverse.
		preferences.setDefault(sortReversedKey, true);
		
		// Set the column locations.
		CustomTableColumn[] columns = new CustomTableColumn[7];
		// Each stored index is used directly as a slot in this seven-element array, so every index
		// must be between 0 and 6 and all seven must differ. An index outside that range throws
		// ArrayIndexOutOfBoundsException. A repeated index lets the later column overwrite the
		// earlier one and leaves another slot null. With the defaults, slots 0 to 6 hold type,
		// name, number, extension, duration, date/time and actions.
		columns[preferences.contains(typeColumnIndexKey) ? preferences.getInt(typeColumnIndexKey) : preferences.getDefaultInt(typeColumnIndexKey)] = typeColumn;
		// For example, if the stored type index is 2 and the stored number index is 0, with the
		// rest at their defaults, the array becomes number, name, type, extension, duration,
		// date/time, actions.
		columns[preferences.contains(nameColumnIndexKey) ? preferences.getInt(nameColumnIndexKey) : preferences.getDefaultInt(nameColumnIndexKey)] = nameColumn;
		columns[preferences.contains(numberColumnIndexKey) ? preferences.getInt(numberColumnIndexKey) : preferences.getDefaultInt(numberColumnIndexKey)] = numberColumn;
		columns[preferences.contains(extensionColumnIndexKey) ? preferences.getInt(extensionColumnIndexKey) : preferences.getDefaultInt(extensionColumnIndexKey)] = extensionColumn;
		columns[preferences.contains(durationColumnIndexKey) ? preferences.getInt(durationColumnIndexKey) : preferences.getDefaultInt(durationColumnIndexKey)] = durationColumn;
		columns[preferences.contains(dateTimeColumnIndexKey) ? preferences.getInt(dateTimeColumnIndexKey) : preferences.getDefaultInt(dateTimeColumnIndexKey)] = dateTimeColumn;
		columns[preferences.contains(actionsColumnIndexKey) ? preferences.getInt(actionsColumnIndexKey) : preferences.getDefaultInt(actionsColumnIndexKey)] = actionsColumn;
		// Visibility is applied only after this call, so the hideColumn calls below act on columns
		// the table already holds.
		table.setColumns(columns);
		
		// Set the visible state of the columns; the type column is only shown on the all and inbox tabs.
		boolean typeColumnVisible = preferences.contains(typeColumnVisibleKey) ? preferences.getBoolean(typeColumnVisibleKey) : preferences.getDefaultBoolean(typeColumnVisibleKey);
		// On any tab other than ALL and INBOX the type column is hidden whatever was stored.
		// Because setColumnVisible also saves, false is then written under this tab's visibility
		// key.
		if ((typeColumnVisible == false) || ((tab != VoiceMailFilter.ALL) && (tab != VoiceMailFilter.INBOX)))
			setColumnVisible(VoiceMailColumn.TYPE, false);
		
		// Only a false value calls setColumnVisible. A true value leaves the column as setColumns
		// left it and writes nothing back.
		boolean nameColumnVisible = preferences.contains(nameColumnVisibleKey) ? preferences.getBoolean(nameColumnVisibleKey) : preferences.getDefaultBoolean(nameColumnVisibleKey);
		if (nameColumnVisible == false)
			setColumnVisible(VoiceMailColumn.NAME, false);
		
		boolean numberColumnVisible = preferences.contains(numberColumnVisibleKey) ? preferences.getBoolean(numberColumnVisibleKey) : preferences.getDefaultBoolean(numberColumnVisibleKey);
		if (numberColumnVisible == false)
			setColumnVisible(VoiceMailColumn.NUMBER, false);
		
		boolean extensionColumnVisible = preferences.contains(extensionColumnVisibleKey) ? preferences.getBoolean(extensionColumnVisibleKey) : preferences.getDefaultBoolean(extensionColumnVisibleKey);
		if (extensionColumnVisible == false)
			setColumnVisible(VoiceMailColumn.EXTENSION, false);
		
		boolean durationColumnVisible = preferences.contains(durationColumnVisibleKey) ? preferences.getBoolean(durationColumnVisibleKey) : preferences.getDefaultBoolean(durationColumnVisibleKey);
		if (durationColumnVisible == false)
			setColumnVisible(VoiceMailColumn.DURATION, false);
		
		boolean dateTimeColumnVisible = preferences.contains(dateTimeColumnVisibleKey) ? preferences.getBoolean(dateTimeColumnVisibleKey) : preferences.getDefaultBoolean(dateTimeColumnVisibleKey);
		if (dateTimeColumnVisible == false)
			setColumnVisible(VoiceMailColumn.DATE_TIME, false);
		
		boolean actionsColumnVisible = preferences.contains(actionsColumnVisibleKey) ? preferences.getBoolean(actionsColumnVisibleKey) : preferences.getDefaultBoolean(actionsColumnVisibleKey);
		// Hiding the actions column hides its listen, call, forward and delete buttons. The
		// context menu still offers its own listen, forward and delete entries.
		if (actionsColumnVisible == false)
			setColumnVisible(VoiceMailColumn.ACTIONS, false);
		
		// Set the sort column and direction.
		setSortColumn(VoiceMailColumn.valueOf(preferences.contains(sortColumnKey) ? preferences.getString(sortColumnKey) : preferences.getDefaultString(sortColumnKey)));
		// setSortColumn gets the column object through getColumn, so the table sorts on the column
		// built by the latest createControls call. The stored direction is applied right after.
		setSortReversed(preferences.contains(sortReversedKey) ? preferences.getBoolean(sortReversedKey) : preferences.getDefaultBoolean(sortReversedKey));
		
		// Set the view options.
		setHeaderVisible(preferences.contains(headerVisibleKey) ? preferences.getBoolean(headerVisibleKey) : preferences.getDefaultBoolean(headerVisibleKey));
		// Each of these setters both applies the value to the table and saves it again under its
		// key.
		setLinesVisible(preferences.contains(linesVisibleKey) ? preferences.getBoolean(linesVisibleKey) : preferences.getDefaultBoolean(linesVisibleKey));
		// true applies ColorBank.ALT_LIST as the alternating colour and false clears it to null.
		// isAlternateRowBackground later recovers the flag from whether that colour is non-null.
		setAlternateRowBackground(preferences.contains(alternateRowBackgroundKey) ? preferences.getBoolean(alternateRowBackgroundKey) : preferences.getDefaultBoolean(alternateRowBackgroundKey));
		setFitColumns(preferences.contains(fitColumnsKey) ? preferences.getBoolean(fitColumnsKey) : preferences.getDefaultBoolean(fitColumnsKey));
		// The stored font size goes to the table as is. No check against getFontSizeLowerLimit or
		// getFontSizeUpperLimit happens here.
		setFontSize(preferences.contains(fontSizeKey) ? preferences.getInt(fontSizeKey) : preferences.getDefaultInt(fontSizeKey));
		// Row height defaults to 20. Like font size, it goes to the table without a range check
		// here.
		setRowHeight(preferences.contains(rowHeightKey) ? preferences.getInt(rowHeightKey) : preferences.getDefaultInt(rowHeightKey));
	}
	
	
	/**
	 * Returns a specific voice mail column object.
	 */
	private CustomTableColumn getColumn(VoiceMailColumn column)
	{
		// Determine which column is being requested.
		CustomTableColumn myColumn = null;
		// Maps the enum to the column object built by the latest createControls call. An unmatched
		// constant returns null, and a null argument throws NullPointerException at the switch.
		switch (column)
		{
			case TYPE:
				myColumn = typeColumn;
				break;
				
			case NAME:
				myColumn = nameColumn;
				break;
				
			case NUMBER:
				myColumn = numberColumn;
				break;
				
			case EXTENSION:
				myColumn = extensionColumn;
				break;
				
			case DURATION:
				myColumn = durationColumn;
				break;
				
			case DATE_TIME:
				myColumn = dateTimeColumn;
				break;
				
			case ACTIONS:
				myColumn = actionsColumn;
				break;
				
			default:
				break;
		}
		
		// Return the requested column.
		return (myColumn);
	}
	
	
	/**
	 * Show the context menu for a voice mail item.
	 */
	static void showContextMenu(VoiceMailComposite view, CustomTableTextColumn column, Object element)
	{
		// The element must be a Profile.VoiceMailItem, or this cast throws ClassCastException
		// before any menu is built.
		Profile.VoiceMailItem item = (Profile.VoiceMailItem) element;
		
		// Create the popup menu.
		Shell shell = view.getShell();
		// The view's shell is the parent of the pop-up menu. The previous menu is disposed first.
		if (view.contextMenu != null && !view.contextMenu.isDisposed())
			view.contextMenu.dispose();
		// Storing the new menu in contextMenu is what lets the next call find it and dispose it,
		// so each view has at most one live pop-up from this method.
		Menu menu = new Menu(shell, SWT.POP_UP);
		view.contextMenu = menu;
		
		// Listen.
		MenuItem listenItem = new MenuItem(menu, SWT.PUSH);
		listenItem.setText(Messages.VoiceMailItemBox_listen_to_label);
		// The single-item entries are bound to the right-clicked item when the menu is built,
		// whatever the selection. These are listen, both dial entries, forward, the move submenu
		// and delete.
		listenItem.addSelectionListener(new VoiceMailListenAdapter(view, item));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// Dial.
		MenuItem dialItem = new MenuItem(menu, SWT.PUSH);
		// Both dial entries are built for every item, whatever the tab or folder.
		dialItem.setText(Messages.VoiceMailItemBox_dial_label);
		dialItem.addSelectionListener(new OriginateCallSelectionAdapter(view, item));
		
		MenuItem dialOutsideLineItem = new MenuItem(menu, SWT.PUSH);
		dialOutsideLineItem.setText(Messages.VoiceMailItemBox_dial_with_outside_line_number_label);
		dialOutsideLineItem.addSelectionListener(new DialWithOutsideLineAdapter(view, item));
		
		// Example on the WORK tab, with two rows selected, right-clicking an item in WORK. The
		// menu shows listen, both dial entries, no mark entries, forward and forward selected, and
		// a move submenu of inbox, family and friends. A move-selected submenu lists the same
		// three, followed by delete, delete selected and the two copy entries.
		new MenuItem(menu, SWT.SEPARATOR);
		
		// Mark as read.
		if (view.tab == VoiceMailFilter.ALL || view.tab == VoiceMailFilter.INBOX || item.folder == Profile.VoiceMailFolder.INBOX)
		{
			// Mark as read is offered on the ALL and INBOX tabs. On other tabs it appears only for
			// an item whose folder is INBOX.
			MenuItem markAsReadItem = new MenuItem(menu, SWT.PUSH);
			markAsReadItem.setText(Messages.VoiceMailView_mark_as_read_label);
			markAsReadItem.addSelectionListener(new VoiceMailMoveInboxToOldAdapter(view, item));
		}
		
		// The "selected" entries appear only when more than one item is selected. selectedItems
		// starts as an empty array in the constructor, so the length check needs no null test.
		if ((view.tab == VoiceMailFilter.ALL || view.tab == VoiceMailFilter.INBOX) && view.selectedItems.length > 1)
		{
			// The selected and all entries receive only the view, not the right-clicked item.
			MenuItem markSelectedAsReadItem = new MenuItem(menu, SWT.PUSH);
			markSelectedAsReadItem.setText(Messages.VoiceMailView_mark_selected_as_read_label);
			markSelectedAsReadItem.addSelectionListener(new VoiceMailMoveAllInboxToOldAdapter(view));
		}
		
		if (view.tab == VoiceMailFilter.ALL || view.tab == VoiceMailFilter.INBOX)
		{
			// Mark all as read depends only on the tab, so it appears on ALL and INBOX even when
			// one row or none is selected.
			MenuItem markAllAsReadItem = new MenuItem(menu, SWT.PUSH);
			markAllAsReadItem.setText(Messages.VoiceMailView_mark_all_as_read_label);
			markAllAsReadItem.addSelectionListener(new MoveInboxToOldListener(view));
		}
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// Forward.
		MenuItem forwardItem = new MenuItem(menu, SWT.PUSH);
		// Forward is always present and opens a window for the bound item only, even when several
		// rows are selected.
		forwardItem.setText(Messages.VoiceMailItemBox_forward_label);
		forwardItem.addSelectionListener(new ForwardItemListener(view, item));
		
		// The count must be more than one, so with exactly one row selected only the single-item
		// forward entry appears.
		if (view.selectedItems.length > 1)
		{
			MenuItem forwardSelectedItem = new MenuItem(menu, SWT.PUSH);
			forwardSelectedItem.setText(Messages.VoiceMailView_forward_selected_label);
			forwardSelectedItem.addSelectionListener(new ForwardSelectedListener(view));
		}
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// Move to folder.
		MenuItem moveItem = new MenuItem(menu, SWT.CASCADE);
		// The single-item submenu hides only the item's current folder, and both INBOX and OLD
		// hide the inbox entry. Example: an item in FRIENDS gets inbox, work and family, and an
		// item in OLD gets work, family and friends.
		moveItem.setText(Messages.VoiceMailItemBox_move_to_folder_label);
		Menu moveMenu = new Menu(menu);
		moveItem.setMenu(moveMenu);
		
		// Move to inbox is left out for items already in the INBOX or the OLD folder. Each other
		// target is left out only for items already in that folder.
		if (item.folder != Profile.VoiceMailFolder.INBOX && item.folder != Profile.VoiceMailFolder.OLD)
		{
			// These folder checks run while the menu is built, so the submenu reflects item.folder
			// at that moment.
			MenuItem inboxItem = new MenuItem(moveMenu, SWT.PUSH);
			inboxItem.setText(Messages.VoiceMailView_inbox_label);
			inboxItem.addSelectionListener(new MoveItemToOldListener(view, item));
		}
		
		if (item.folder != Profile.VoiceMailFolder.WORK)
		{
			MenuItem workItem = new MenuItem(moveMenu, SWT.PUSH);
			workItem.setText(Messages.VoiceMailWindow_work_voice_mail_tab_label);
			workItem.addSelectionListener(new MoveItemToWorkListener(view, item));
		}
		
		if (item.folder != Profile.VoiceMailFolder.FAMILY)
		{
			MenuItem familyItem = new MenuItem(moveMenu, SWT.PUSH);
			familyItem.setText(Messages.VoiceMailWindow_family_voice_mail_tab_label);
			familyItem.addSelectionListener(new MoveItemToFamilyListener(view, item));
		}
		
		if (item.folder != Profile.VoiceMailFolder.FRIENDS)
		{
			MenuItem friendsItem = new MenuItem(moveMenu, SWT.PUSH);
			friendsItem.setText(Messages.VoiceMailWindow_friends_voice_mail_tab_label);
			friendsItem.addSelectionListener(new MoveToFriendsListener(view, item));
		}
		
		// Move the selected items.
		if (view.selectedItems.length > 1)
		{
			// Example for this submenu: on INBOX it lists work, family and friends, and on WORK it
			// lists inbox, family and friends.
			MenuItem moveSelectedItem = new MenuItem(menu, SWT.CASCADE);
			moveSelectedItem.setText(Messages.VoiceMailView_move_selected_to_label);
			Menu moveSelectedMenu = new Menu(menu);
			moveSelectedItem.setMenu(moveSelectedMenu);
			
			// Unlike the single-item submenu, these targets depend on the current tab, not on the
			// folders of the selected items. On the ALL tab all four appear.
			if (view.tab != VoiceMailFilter.INBOX)
			{
				MenuItem inboxItem = new MenuItem(moveSelectedMenu, SWT.PUSH);
				inboxItem.setText(Messages.VoiceMailView_inbox_label);
				inboxItem.addSelectionListener(new VoiceMailMoveToOldAdapter(view));
			}
			
			if (view.tab != VoiceMailFilter.WORK)
			{
				MenuItem workItem = new MenuItem(moveSelectedMenu, SWT.PUSH);
				workItem.setText(Messages.VoiceMailWindow_work_voice_mail_tab_label);
				workItem.addSelectionListener(new VoiceMailMoveToWorkAdapter(view));
			}
			
			if (view.tab != VoiceMailFilter.FAMILY)
			{
				MenuItem familyItem = new MenuItem(moveSelectedMenu, SWT.PUSH);
				familyItem.setText(Messages.VoiceMailWindow_family_voice_mail_tab_label);
				familyItem.addSelectionListener(new VoiceMailMoveToFamilyAdapter(view));
			}
			
			if (view.tab != VoiceMailFilter.FRIENDS)
			{
				MenuItem friendsItem = new MenuItem(moveSelectedMenu, SWT.PUSH);
				friendsItem.setText(Messages.VoiceMailWindow_friends_voice_mail_tab_label);
				friendsItem.addSelectionListener(new MoveToFriendsSelectionListener(view));
			}
		}
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// Delete.
		MenuItem deleteItem = new MenuItem(menu, SWT.PUSH);
		// Delete acts on the bound item through DeleteItemConfirmListener. Delete selected below
		// gets only the view.
		deleteItem.setText(Messages.VoiceMailItemBox_delete_label);
		// The delete entries use the untyped addListener with SWT.Selection, while the other
		// entries use addSelectionListener. Both run when the entry is chosen.
		deleteItem.addListener(SWT.Selection, new DeleteItemConfirmListener(view, item));
		
		if (view.selectedItems.length > 1)
		{
			MenuItem deleteSelectedItem = new MenuItem(menu, SWT.PUSH);
			deleteSelectedItem.setText(Messages.VoiceMailView_delete_selected_to_label);
			deleteSelectedItem.addListener(SWT.Selection, new DeleteAllConfirmListener(view));
		}
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// Copy.
		MenuItem copyCellItem = new MenuItem(menu, SWT.PUSH);
		copyCellItem.setText(Messages.VoiceMailView_copy_cell_label);
		// Copy cell is given the column the menu was opened from. Copy row is given only the
		// element.
		copyCellItem.addSelectionListener(new CopyCellTextListener(view, column, element));
		
		MenuItem copyRowItem = new MenuItem(menu, SWT.PUSH);
		copyRowItem.setText(Messages.VoiceMailView_copy_row_label);
		copyRowItem.addSelectionListener(new CopyRowListener(view, element));
		
		// Show the menu.
		menu.setVisible(true);
	}

}
