/*
 * Shows the calls linked to one Extension in a CustomTable and keeps its layout in a preference
 * store, under keys ending in the three constructor strings. The constructor builds the keys, then
 * createColumns makes the columns, their adapters and the table. loadPreferences then registers
 * defaults, places the columns and applies each option through setters that also write to the
 * store. setExtension sets the table input and starts a one-second Timer per linked call, kept in
 * a map by call id. restoreDefaults resets every key and rebuilds the table, while the adapter
 * classes read this panel's package-private fields when they fire.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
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
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.preference.IPreferenceStore;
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

/**
 * Contains a <code>CustomTable</code> for showing the <code>Calls</code>
 * linked to an <code>Extension</code>.
 */
public final class MemberCallsPanel extends Composite {

	// The CustomTable
	CustomTable table = null;
	
	// The current profile
	Profile profile = null;

	// The keys
	private String keyFirst = null;
	private String keySecond = null;
	private String keyThird = null;
	
	// The current extension
	Extension extension = null;
	
	// The Columns
	CustomTableImageColumn statusColumn = null;
	/**
	 * The column fields are package-private so the adapter classes in this package can read them
	 * when they fire. createColumns assigns new objects each time it runs, so a column reference
	 * kept elsewhere no longer matches the table after restoreDefaults.
	 */
	CustomTableTextColumn nameColumn = null;
	CustomTableTextColumn numberColumn = null;
	CustomTableTextColumn talkTimeColumn = null;
	CustomTableButtonColumn actionsColumn = null;
	
	// The local Hashtable of Call Timers
	private Hashtable timers = null;
	
	// The PreferenceStore
	IPreferenceStore preferenceStore = null;

	// Keys
	String callStatusColumnIndexKey = null;
	/**
	 * Index keys hold each column's slot, 0 to 4, in the order array that loadPreferences builds.
	 * restoreDefaults puts them back to the registered defaults.
	 */
	String nameColumnIndexKey = null;
	String numberColumnIndexKey = null;
	String talkTimeColumnIndexKey = null;
	String actionsColumnIndexKey = null;	

	/**
	 * Visibility keys store one boolean per column. Inside this class they are written by
	 * setColumnVisible and restoreDefaults.
	 */
	private String callStatusColumnVisibleKey = null;
	private String nameColumnVisibleKey = null;
	private String numberColumnVisibleKey = null;
	private String talkTimeColumnVisibleKey = null;
	private String actionsColumnVisibleKey = null;

	/**
	 * Width keys are package-private because the per-column resize savers write to them directly.
	 * MemberCallNameColumnResizeSaver and MemberCallStatusColumnResizeSaver do so with
	 * nameColumnWidthKey and callStatusColumnWidthKey.
	 */
	String callStatusColumnWidthKey = null;
	String nameColumnWidthKey = null;
	String numberColumnWidthKey = null;
	String talkTimeColumnWidthKey = null;
	String actionsColumnWidthKey = null;
	
	/**
	 * Header and line options are each applied by their setter and read back from the table, not
	 * the store, by the matching getter.
	 */
	private String showHeaderKey = null;
	private String showLinesKey = null;
	
	/**
	 * Alternating rows, fit columns, font size and row height follow the same pattern: the setter
	 * applies the value to the table and writes it under the key.
	 */
	private String alternateRowBackgroundKey = null;
	private String fitColumnsKey = null;
	private String fontSizeKey = null;
	private String rowHeightKey = null;
	
	/**
	 * sortColumnKey holds a CallColumn constant in its toString form and sortReversedKey a
	 * boolean. setSortColumn and setSortReversed write both.
	 */
	private String sortColumnKey = null;
	private String sortReversedKey = null;

	// The clipboard
	Clipboard clipboard = null;
	
	// The background color
	private static Color backgroundColor = new Color(Display.getDefault(), 255, 255, 255);
	
	/**
	 * Builds the panel for one set of preference keys. keyFirst, keySecond and keyThird form the
	 * suffix of every preference key, so panels built with different key triples keep separate
	 * column layouts, sorting and display options in the same store.
	 */
	public MemberCallsPanel(Composite parent, String keyFirst, Profile profile, String keySecond,
			String keyThird, IPreferenceStore preferenceStore) {
		super(parent, SWT.BORDER);
		// The white background is a single static Color, created on the default Display when the
		// class loads and shared by every panel.
		setBackground(backgroundColor);
		// FillLayout stretches the CustomTable that createColumns adds as a child across the whole
		// panel.
		setLayout(new FillLayout());
		
		this.profile = profile;
		this.keyFirst = keyFirst;
		this.keySecond = keySecond;
		this.keyThird = keyThird;
		this.preferenceStore = preferenceStore;
		// A fresh map per panel, keyed by call id, with the Timer running for that call as the
		// value.
		this.timers = new Hashtable();
		
		// One Clipboard per panel, created on the parent's display and shared by every copy action
		// through the package-private clipboard field.
		clipboard = new Clipboard(parent.getDisplay());
		
		// Each key is a fixed prefix plus the three parts joined by dots. For example, keyFirst
		// "q1", keySecond "p" and keyThird "x" give
		// "AgentsCallsTableCallStatusColumnIndex.q1.p.x". A null part is concatenated as the text
		// "null".
		callStatusColumnIndexKey = "AgentsCallsTableCallStatusColumnIndex." + keyFirst + "." + keySecond + "." + keyThird;
		nameColumnIndexKey = "AgentsCallsTableNameColumnIndex." + keyFirst + "." + keySecond + "." + keyThird;
		numberColumnIndexKey = "AgentsCallsTableNumberColumnIndex." + keyFirst + "." + keySecond + "." + keyThird;
		talkTimeColumnIndexKey = "AgentsCallsTableTalkTimeColumnIndex." + keyFirst + "." + keySecond + "." + keyThird;
		actionsColumnIndexKey = "AgentsCallsTableActionsColumnIndex." + keyFirst + "." + keySecond + "." + keyThird;
		callStatusColumnVisibleKey = "AgentsCallsTableCallStatusColumnVisible." + keyFirst + "." + keySecond + "." + keyThird;
		nameColumnVisibleKey = "AgentsCallsTableNameColumnVisible." + keyFirst + "." + keySecond + "." + keyThird;
		numberColumnVisibleKey = "AgentsCallsTableNumberColumnVisible." + keyFirst + "." + keySecond + "." + keyThird;
		talkTimeColumnVisibleKey = "AgentsCallsTableTalkTimeColumnVisible." + keyFirst + "." + keySecond + "." + keyThird;
		actionsColumnVisibleKey = "AgentsCallsTableActionsColumnVisible." + keyFirst + "." + keySecond + "." + keyThird;
		callStatusColumnWidthKey = "AgentsCallsTableCallStatusColumnWidth." + keyFirst + "." + keySecond + "." + keyThird;
		nameColumnWidthKey = "AgentsCallsTableNameColumnWidth." + keyFirst + "." + keySecond + "." + keyThird;
		numberColumnWidthKey = "AgentsCallsTableNumberColumnWidth." + keyFirst + "." + keySecond + "." + keyThird;
		talkTimeColumnWidthKey = "AgentsCallsTableTalkTimeColumnWidth." + keyFirst + "." + keySecond + "." + keyThird;
		actionsColumnWidthKey = "AgentsCallsTableActionsColumnWidth." + keyFirst + "." + keySecond + "." + keyThird;
		showHeaderKey = "AgentsCallsTableShowHeader." + keyFirst + "." + keySecond + "." + keyThird;
		showLinesKey = "AgentsCallsTableShowLines." + keyFirst + "." + keySecond + "." + keyThird;
		alternateRowBackgroundKey = "AgentsCallsTableAlternateRowBackground." + keyFirst + "." + keySecond + "." + keyThird;
		fitColumnsKey = "AgentsCallsTableFitColumns." + keyFirst + "." + keySecond + "." + keyThird;
		fontSizeKey = "AgentsCallsTableFontSize." + keyFirst + "." + keySecond + "." + keyThird;
		rowHeightKey = "AgentsCallsTableRowHeight." + keyFirst + "." + keySecond + "." + keyThird;
		sortColumnKey = "AgentsCallsTableSortColumn." + keyFirst + "." + keySecond + "." + keyThird;
		sortReversedKey = "AgentsCallsTableSortReversed." + keyFirst + "." + keySecond + "." + keyThird;
		
		// createColumns must run first. It builds the columns and the table that loadPreferences
		// then places, orders and configures.
		createColumns();
		loadPreferences();
		
		// Registered once here rather than in createColumns, so rebuilding the table in
		// restoreDefaults does not add a second dispose listener.
		addDisposeListener(new OwnerDisposeListener(this));
	}
	
	/**
	 * Sets the header visible/invisible.
	 * 
	 * @param visible boolean
	 */
	public final void setHeaderVisible(boolean visible) {
		table.setHeaderVisible(visible);
		// Each setter here both applies the option and writes it to the store. Because
		// loadPreferences calls these setters, loading also writes every loaded value back to the
		// store.
		preferenceStore.setValue(showHeaderKey, visible);
	}
	
	/**
	 * Returns true if the header is visible.
	 * 
	 * @return boolean
	 */
	public final boolean isHeaderVisible() {
		// Reads the live table state rather than the stored preference.
		return table.isHeaderVisible();
	}
	
	/**
	 * Sets the lines visible/invisible.
	 * 
	 * @param visible boolean
	 */
	public final void setLinesVisible(boolean visible) {
		table.setLinesVisible(visible);
		preferenceStore.setValue(showLinesKey, visible);
	}
	
	/**
	 * Returns true if the lines are visible.
	 * 
	 * @return boolean
	 */
	public final boolean isLinesVisible() {
		return table.areLinesVisible();
	}
	
	/**
	 * Sets the rows alternate background color.
	 * 
	 * @param visible boolean
	 */
	public final void setAlternatingRowBackground(boolean visible) {
		// A null alternate color turns row alternation off, and isAlternatingRowBackground reads
		// that null to report the state.
		Color alternateColor = visible ? ColorBank.ALT_LIST : null;
		table.setAlternatingRowColor(alternateColor);
		preferenceStore.setValue(alternateRowBackgroundKey, visible);
	}
	
	/**
	 * Returns true if the rows are using an alternate color.
	 * 
	 * @return boolean
	 */
	public final boolean isAlternatingRowBackground() {
		if (table.getAlternatingRowColor() != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Sets whether the columns should be fit to the table size.
	 * 
	 * @param fitColumns boolean
	 */
	public final void setFitColumns(boolean fitColumns) {
		table.setFitColumnsEnabled(fitColumns);
		preferenceStore.setValue(fitColumnsKey, fitColumns);
	}

	/**
	 * Returns true if the columns are being fit to the table size.
	 * 
	 * @return boolean
	 */
	public final boolean isFitColumns() {
		return table.isFitColumnsEnabled();
	}
	
	/**
	 * Sets the Font size for this table.
	 * 
	 * @param fontSize int
	 */
	public final void setFontSize(int fontSize) {
		table.setFontSize(fontSize);
		preferenceStore.setValue(fontSizeKey, fontSize);
	}
	
    /**
     * Returns the Font size for this table.
     * 
     * @return int
     */
    public final int getFontSize() {
    	return table.getFontSize();
    }
    
    /**
     * Returns the font size upper limit.
     * 
     * @return int
     */
    public final int getFontSizeUpperLimit() {
    	return table.getFontSizeUpperLimit();
    }
    
    /**
     * Returns the font size lower limit.
     * 
     * @return int
     */
    public final int getFontSizeLowerLimit() {
    	return table.getFontSizeLowerLimit();
    }
    
    /**
     * Sets the row height for this table.
     * 
     * @param rowHeight int
     */
    public final void setRowHeight(int rowHeight) {
    	// The row height is passed on and stored as given, with no range check.
    	table.setRowHeight(rowHeight);
    	preferenceStore.setValue(rowHeightKey, rowHeight);
    }
    
    /**
     * Returns the row height for this table.
     * 
     * @return int
     */
    public final int getRowHeight() {
    	return table.getRowHeight();
    }
    
	/**
	 * Restores the table's preferences to their default settings.
	 *
	 */
	public final void restoreDefaults() {
		
		// Restore the default column indexes
		preferenceStore.setValue(callStatusColumnIndexKey, preferenceStore.getDefaultInt(callStatusColumnIndexKey));
		// getDefault* returns the defaults that createColumns and loadPreferences registered with
		// setDefault. Both ran in the constructor, so those defaults are in place here.
		preferenceStore.setValue(nameColumnIndexKey, preferenceStore.getDefaultInt(nameColumnIndexKey));
		preferenceStore.setValue(numberColumnIndexKey, preferenceStore.getDefaultInt(numberColumnIndexKey));
		preferenceStore.setValue(talkTimeColumnIndexKey, preferenceStore.getDefaultInt(talkTimeColumnIndexKey));
		preferenceStore.setValue(actionsColumnIndexKey, preferenceStore.getDefaultInt(actionsColumnIndexKey));
		
		// Restore the default column visibilities
		preferenceStore.setValue(callStatusColumnVisibleKey, preferenceStore.getDefaultBoolean(callStatusColumnVisibleKey));
		preferenceStore.setValue(nameColumnVisibleKey, preferenceStore.getDefaultBoolean(nameColumnVisibleKey));
		preferenceStore.setValue(numberColumnVisibleKey, preferenceStore.getDefaultBoolean(numberColumnVisibleKey));
		preferenceStore.setValue(talkTimeColumnVisibleKey, preferenceStore.getDefaultBoolean(talkTimeColumnVisibleKey));
		preferenceStore.setValue(actionsColumnVisibleKey, preferenceStore.getDefaultBoolean(actionsColumnVisibleKey));
		
		// Restore the default column widths
		preferenceStore.setValue(callStatusColumnWidthKey, preferenceStore.getDefaultInt(callStatusColumnWidthKey));
		// For example, the name width key goes back to 100 and the status width key to 30.
		// createColumns reads these values when the table is rebuilt below.
		preferenceStore.setValue(nameColumnWidthKey, preferenceStore.getDefaultInt(nameColumnWidthKey));
		preferenceStore.setValue(numberColumnWidthKey, preferenceStore.getDefaultInt(numberColumnWidthKey));
		preferenceStore.setValue(talkTimeColumnWidthKey, preferenceStore.getDefaultInt(talkTimeColumnWidthKey));
		preferenceStore.setValue(actionsColumnWidthKey, preferenceStore.getDefaultInt(actionsColumnWidthKey));
		
		// Restore the default show header and show lines options
		preferenceStore.setValue(showHeaderKey, preferenceStore.getDefaultBoolean(showHeaderKey));
		// Header shown and lines hidden are the defaults registered in loadPreferences.
		preferenceStore.setValue(showLinesKey, preferenceStore.getDefaultBoolean(showLinesKey));
		
		// Restore the default alternate row background, fit column and font size options
		preferenceStore.setValue(alternateRowBackgroundKey, preferenceStore.getDefaultBoolean(alternateRowBackgroundKey));
		preferenceStore.setValue(fitColumnsKey, preferenceStore.getDefaultBoolean(fitColumnsKey));
		// Font size returns to 8 and row height to 20.
		preferenceStore.setValue(fontSizeKey, preferenceStore.getDefaultInt(fontSizeKey));
		preferenceStore.setValue(rowHeightKey, preferenceStore.getDefaultInt(rowHeightKey));
		
		// Restore the default sort column and reverse sorting options
		preferenceStore.setValue(sortColumnKey, preferenceStore.getDefaultString(sortColumnKey));
		// Once all values are reset, the table is disposed and rebuilt. createColumns then reads
		// the reset widths, and loadPreferences reads the reset order, visibility and options. The
		// column fields point to new objects afterwards, and the input has to be set again;
		// extension may still be null.
		preferenceStore.setValue(sortReversedKey, preferenceStore.getDefaultBoolean(sortReversedKey));
		
		// Dispose of the current table
		table.dispose();
		
		// Re-create the columns
		createColumns();
		
		// Re-load the Preferences
		loadPreferences();
		
		// Re-set the input
		table.setInput(extension);
		
		// Re-layout to reflect changes
		layout(true);
	}
	
	/**
	 * Sets the visibility of the specified Column.
	 * 
	 * @param callColumn CallColumn
	 * @param visible boolean
	 */
	public final void setColumnVisible(CallColumn callColumn, boolean visible) {
		// Set the visibility
		if (visible) {
			// callColumn must not be null, because getColumn switches on it and a switch on a null
			// enum throws NullPointerException.
			table.showColumn(getColumn(callColumn));
		}
		else {
			// Both showColumn and hideColumn receive the column looked up through getColumn. For a
			// constant that getColumn does not map, such as NONE, they receive null.
			table.hideColumn(getColumn(callColumn));
		}
		
		// Set the preference
		String visibleKey = "";
		
		// The same constant picks the preference key, so visibility is stored per column. For
		// example, setColumnVisible(NAME, false) hides nameColumn and writes false under
		// nameColumnVisibleKey, which loadPreferences reads on the next build.
		switch (callColumn) {
		case CALL_STATUS: {
			visibleKey = callStatusColumnVisibleKey;
			break;
		}
		case NAME: {
			visibleKey = nameColumnVisibleKey;
			break;
		}
		case NUMBER: {
			visibleKey = numberColumnVisibleKey;
			break;
		}
		case TALK_TIME: {
			visibleKey = talkTimeColumnVisibleKey;
			break;
		}
		case ACTIONS: {
			visibleKey = actionsColumnVisibleKey;
			break;
		}
		}
		
		preferenceStore.setValue(visibleKey, visible);
	}
	
	/**
	 * Returns true if the specified column is visible.
	 * 
	 * @param callColumn CallColumn
	 * @return boolean
	 */
	public final boolean isColumnVisible(CallColumn callColumn) {
		// Reads the table's visibility, not the stored value.
		return table.isColumnVisible(getColumn(callColumn));
	}
	
	/**
	 * Normalizes the columns widths and positions.
	 */
	public final void normalizeColumns() {
		// No preference is written by this method itself.
		table.normalizeColumns();
	}
	
	/**
	 * Sets the current <code>Extension</code>.
	 * 
	 * @param extension Extension
	 */
	public final void setExtension(Extension extension) {
		// If not set yet
		if (this.extension != extension) {
			// Cancel any old Call Timers
			cancelAllTimers();

			// Set the Extension and input
			this.extension = extension;
			// This runs only when the new extension differs by identity from the current one.
			// Passing the same object again neither resets the input nor restarts timers. A null
			// extension empties the table and starts no timers.
			table.setInput(extension);

			// Set the Timers
			if (extension != null) {
				Call call = null;
				// One timer is started per linked call; startCallTimer skips calls whose id
				// already has a timer.
				Enumeration callsEnum = extension.getLinkedCalls().elements();
				// The linked calls are read once, when the extension is set. A call linked to the
				// extension afterwards gets a timer only when refreshCall is invoked for it.
				while (callsEnum.hasMoreElements()) {
					// Every element must be a Call, or the cast throws ClassCastException.
					call = (Call) callsEnum.nextElement();
					// Start a Timer for this Call
					startCallTimer(call);
				}
			}
		}
	}
	
	/**
	 * Refreshes the specified <code>Call</code>.
	 * 
	 * @param call Call
	 */
	public final void refreshCall(Call call) {
		// The whole table is refreshed, not only this call's row. call must not be null, since
		// startCallTimer reads its id.
		table.refresh();
		// For a call that already has a running timer this only refreshes the table; a timer is
		// started only for a call id seen for the first time.
		startCallTimer(call);		
	}
	
	/**
	 * Cancels the specified <code>Call</code>'s timer.
	 * 
	 * @param callId String
	 */
	public final void cancelCallTimer(String callId) {
		// The table is refreshed even when callId has no timer, so an unknown id causes only that
		// refresh.
		table.refresh();
		// callId must not be null, because Hashtable.get throws NullPointerException for a null
		// key.
		Timer timer = (Timer) timers.get(callId);
		if (timer != null) {
			timer.cancel();
			// Removing the entry lets a later refreshCall for the same id start a fresh timer.
			timers.remove(callId);
		}
	}
	
	/**
	 * Refreshes a <code>Call</code> in the <code>CustomTable</code>.
	 * 
	 * @param item Object
	 */
	public final void refreshCallItem(Call item) {
		table.refreshItem(item);
	}
	
	/**
	 * Refreshes the <code>CustomTable</code>.
	 */
	public final void refreshTable() {
		table.refresh();
	}
	
	/**
	 * Creates a <code>Timer</code> for the indicated <code>Call</code>.
	 * 
	 * @param call Call
	 */
	private void startCallTimer(Call call) {
		// Timers are keyed by call id. A second start for the same id is ignored, so repeated
		// refreshes never stack timers.
		if (!timers.containsKey(call.getId())) {
			// Each java.util.Timer has its own background thread, and MemberRow runs on that
			// thread, not the SWT UI thread. The task runs at once (delay 0) and then every 1000
			// ms until it is cancelled.
			Timer timer = new Timer();
			// The key is the call id, not the Call object, so a different Call object with the
			// same id counts as already timed.
			timers.put(call.getId(), timer);
			TimerTask timerTask = new CallTimerTask(this, call);
			// The periodic form of Timer.schedule uses fixed delay. A late run pushes the
			// following runs back rather than catching up with extra runs.
			timer.schedule(timerTask, 0, 1000);
		}
	}
	
	/**
	 * Cancels all <code>Timers</code> in the <code>Hashtable</code> local to this
	 * panel.
	 */
	final void cancelAllTimers() {
		// Timer.cancel lets a task that is already running finish. After all timers are cancelled,
		// the map is replaced with an empty one rather than cleared.
		Enumeration timersEnum = timers.elements();
		while (timersEnum.hasMoreElements()) {
			((Timer) timersEnum.nextElement()).cancel();
		}
		// With the map replaced, startCallTimer treats every call id as new again. setExtension
		// relies on this when it restarts timers for a new extension.
		timers = new Hashtable();		
	}
	
	/**
	 * Sets the sort column.
	 * 
	 * @param column CallColumn
	 */
	public final void setSortColumn(CallColumn column) {
        // For CallColumn.NONE, getColumn returns null, so the table gets a null sorting column
        // while the store keeps NONE's toString form for loadPreferences. A null column throws
        // NullPointerException in getColumn's switch before anything is applied or stored.
        table.setSortingColumn(getColumn(column));
        // The column is stored in its toString form and read back in loadPreferences with
        // CallColumn.valueOf, so the two must agree. A stored string that names no constant makes
        // valueOf throw IllegalArgumentException, and loading fails.
        preferenceStore.setValue(sortColumnKey, column.toString());
	}
	
	/**
	 * Sets whether the sort is reverse or not.
	 * 
	 * @param reverse boolean
	 */
	public final void setSortReversed(boolean reverse) {
		// The flag is applied to the table and stored whatever the current sort column is,
		// including none.
		table.setReverseSort(reverse);
		preferenceStore.setValue(sortReversedKey, reverse);
	}
	
	/**
	 * Creates the columns and the <code>CustomTable</code>.
	 */
	private void createColumns() {
        // Every adapter receives this panel and reads its fields when it fires. That lets them be
        // created here, before the columns and the table they act on exist.
        LinkedCallsContentProvider contentProvider = new LinkedCallsContentProvider(this);              
        DoubleClickTransferAdapter doubleClickAdapter = new DoubleClickTransferAdapter(this);
        ColumnOrderSaver columnOrderSaver = new ColumnOrderSaver(this);
        CallDragAdapter dragAdapter = new CallDragAdapter(this);
        // The adapters are created anew on every call. One drop adapter and one drag adapter
        // instance are shared by the status and text columns.
        ExtensionDropAdapter dropAdapter = new ExtensionDropAdapter(this);
        // The record and barge buttons each get their own selection listener before they are
        // placed in the actions column.
        RecordButton recordButton = new RecordButton(this);
        recordButton.addSelectionAdapter(new MonitorButtonListener(this));
        BargeButton bargeButton = new BargeButton(this);
        bargeButton.addSelectionAdapter(new BargeSelectionAdapter(this));
        
        // Default widths are 30 for status, 60 for actions and 100 for each of the three text
        // columns. A stored width wins; the default is used only when the store holds no value for
        // the key.
        preferenceStore.setDefault(callStatusColumnWidthKey, 30);
        // Width defaults are registered here rather than in loadPreferences because the widths are
        // passed to the column constructors, which run before loadPreferences.
        preferenceStore.setDefault(nameColumnWidthKey, 100);
        preferenceStore.setDefault(numberColumnWidthKey, 100);
        preferenceStore.setDefault(talkTimeColumnWidthKey, 100);
        preferenceStore.setDefault(actionsColumnWidthKey, 60);
        // For example, with nothing stored the status width is the default 30. After
        // MemberCallStatusColumnResizeSaver stores 45, the next build reads 45.
        int statusWidth = preferenceStore.contains(callStatusColumnWidthKey) ? preferenceStore.getInt(callStatusColumnWidthKey) : preferenceStore.getDefaultInt(callStatusColumnWidthKey);
        // The status column has an empty header text.
        statusColumn = new CallStatusImageColumn(this, "", statusWidth, false, true, false);
        // The status column gets a header sort adapter and a width saver but, unlike the three
        // text columns, no cell click adapter.
        statusColumn.addHeaderSelectionAdapter(new MemberCallStatusHeaderSortAdapter(this));
        statusColumn.addResizeAdapter(new MemberCallStatusColumnResizeSaver(this));
        statusColumn.setDropAdapter(dropAdapter);
        statusColumn.setDragAdapter(dragAdapter);
       
        
        int nameWidth = preferenceStore.contains(nameColumnWidthKey) ? preferenceStore.getInt(nameColumnWidthKey) : preferenceStore.getDefaultInt(nameColumnWidthKey);
        nameColumn = new TalkingToNameColumn(this, Messages.QueueView_caller_id_name_column_label, nameWidth, true, true, false, 5, false);
        nameColumn.addHeaderSelectionAdapter(new NameHeaderSortAdapter(this));
        nameColumn.addResizeAdapter(new MemberCallNameColumnResizeSaver(this));
        // A click in the name column goes to MemberCallNameColumnClickAdapter, which opens
        // showCopyMenu for this column and the clicked row.
        nameColumn.addSelectionAdapter(new MemberCallNameColumnClickAdapter(this));
        nameColumn.setDropAdapter(dropAdapter);
        nameColumn.setDragAdapter(dragAdapter);
        
        int numberWidth = preferenceStore.contains(numberColumnWidthKey) ? preferenceStore.getInt(numberColumnWidthKey) : preferenceStore.getDefaultInt(numberColumnWidthKey);
        numberColumn = new TalkingToNumberColumn(this, Messages.QueueView_caller_id_number_column_label, numberWidth, true, true, false, 5, false);
        numberColumn.addHeaderSelectionAdapter(new NumberHeaderSortAdapter(this));
        numberColumn.addResizeAdapter(new CallColumnResizeAdapter(this));
        numberColumn.addSelectionAdapter(new CallClickAdapter(this));
        numberColumn.setDropAdapter(dropAdapter);
        numberColumn.setDragAdapter(dragAdapter);
        
        int talkTimeWidth = preferenceStore.contains(talkTimeColumnWidthKey) ? preferenceStore.getInt(talkTimeColumnWidthKey) : preferenceStore.getDefaultInt(talkTimeColumnWidthKey);
        talkTimeColumn = new CallWaitTimeColumn(this, Messages.QueueView_talk_time_column_label, talkTimeWidth, true, true, false, 5, false);
        talkTimeColumn.addHeaderSelectionAdapter(new CallSortHeaderAdapter(this));
        talkTimeColumn.addResizeAdapter( new TalkTimeColumnResizeSaver(this));
        talkTimeColumn.addSelectionAdapter(new TalkTimeColumnClickAdapter(this));
        talkTimeColumn.setDropAdapter(dropAdapter);
        talkTimeColumn.setDragAdapter(dragAdapter);
        
        int actionsWidth = preferenceStore.contains(actionsColumnWidthKey) ? preferenceStore.getInt(actionsColumnWidthKey) : preferenceStore.getDefaultInt(actionsColumnWidthKey);
        // The actions column holds the record and barge buttons in that order and gets no drag or
        // drop adapter of its own.
        actionsColumn = new CustomTableButtonColumn(Messages.QueueView_actions_column_label, actionsWidth, false, true, false,
        		new CustomTableButton[] { recordButton, bargeButton }, 5);
        actionsColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay"));
        actionsColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay"));
        
        // Now the CustomTable
        table = new CustomTable(this, SWT.NONE, SWT.FULL_SELECTION, contentProvider);
        // Row selection is turned off. Clicks reach the panel only through the selection adapters
        // added to the table and the columns.
        table.setSelectionEnabled(false);
        table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
        // The double-click adapter is attached to the whole table rather than to a single column.
        table.addSelectionAdapter(doubleClickAdapter);
        table.addColumnReorderAdapter(columnOrderSaver);
        // Drops accept any of these seven transfer types through the same drop adapter the columns
        // use. Drags out of the table offer only CallTransfer.
        table.setDropSupport(new Transfer[] { 
        		ExtensionTransfer.getInstance(),
        		VoiceMailTransfer.getInstance(),
        		HeldCallTransfer.getInstance(),
        		CallTransfer.getInstance(),
        		QueueCallTransfer.getInstance(),
        		MeetMeUserCallTransfer.getInstance(),
        		ParkedCallTransfer.getInstance() }, dropAdapter);
        table.setDragSupport(new Transfer[] { CallTransfer.getInstance() });
	}
	
	/**
	 * Loads the Preferences for the <code>CustomTable</code>.
	 */
	private void loadPreferences() {
    	// Set the default column indexes
        preferenceStore.setDefault(callStatusColumnIndexKey, 0);
        // Default order is status 0, name 1, number 2, talk time 3 and actions 4.
        preferenceStore.setDefault(nameColumnIndexKey, 1);
        preferenceStore.setDefault(numberColumnIndexKey, 2);
        preferenceStore.setDefault(talkTimeColumnIndexKey, 3);
        preferenceStore.setDefault(actionsColumnIndexKey, 4);
        
        // Set the default column visibilities
        preferenceStore.setDefault(callStatusColumnVisibleKey, true);
        preferenceStore.setDefault(nameColumnVisibleKey, true);
        preferenceStore.setDefault(numberColumnVisibleKey, true);
        preferenceStore.setDefault(talkTimeColumnVisibleKey, true);
        preferenceStore.setDefault(actionsColumnVisibleKey, true);

        // Set the default show header and show lines options
        preferenceStore.setDefault(showHeaderKey, true);
        // By default the header is shown and the grid lines are hidden.
        preferenceStore.setDefault(showLinesKey, false);
        
        // Set the default alternate row background, fit column and font size options
        preferenceStore.setDefault(alternateRowBackgroundKey, true);
        // Alternating row colors and fitting the columns to the table width are on by default.
        preferenceStore.setDefault(fitColumnsKey, true);
        // Default font size is 8 and row height 20. setFontSize passes the stored value straight
        // to the table, which exposes its own bounds through getFontSizeLowerLimit and
        // getFontSizeUpperLimit.
        preferenceStore.setDefault(fontSizeKey, 8);
        preferenceStore.setDefault(rowHeightKey, 20);
        
        // Set the default sort column and reverse sorting options
        preferenceStore.setDefault(sortColumnKey, CallColumn.TALK_TIME.toString());
        // By default calls are sorted on talk time in reverse.
        preferenceStore.setDefault(sortReversedKey, true);
        
        // Set the column order
        CustomTableColumn[] columns = new CustomTableColumn[5];
        // Each stored index is that column's slot in a five-element array. The five indexes must
        // be a permutation of 0..4. An index outside that range throws
        // ArrayIndexOutOfBoundsException. Two columns with the same index leave the later one in
        // the slot and a null element elsewhere.
        columns[preferenceStore.contains(callStatusColumnIndexKey) ? preferenceStore.getInt(callStatusColumnIndexKey) : preferenceStore.getDefaultInt(callStatusColumnIndexKey)] = statusColumn;
        // For example, stored indexes status 4, name 0, number 1, talk time 2 and actions 3 fill
        // the array as name, number, talk time, actions, status. The status column then appears
        // last.
        columns[preferenceStore.contains(nameColumnIndexKey) ? preferenceStore.getInt(nameColumnIndexKey) : preferenceStore.getDefaultInt(nameColumnIndexKey)] = nameColumn;
        columns[preferenceStore.contains(numberColumnIndexKey) ? preferenceStore.getInt(numberColumnIndexKey) : preferenceStore.getDefaultInt(numberColumnIndexKey)] = numberColumn;
        columns[preferenceStore.contains(talkTimeColumnIndexKey) ? preferenceStore.getInt(talkTimeColumnIndexKey) : preferenceStore.getDefaultInt(talkTimeColumnIndexKey)] = talkTimeColumn;
        columns[preferenceStore.contains(actionsColumnIndexKey) ? preferenceStore.getInt(actionsColumnIndexKey) : preferenceStore.getDefaultInt(actionsColumnIndexKey)] = actionsColumn;
        // The table receives its columns only here, in the slot order built above.
        table.setColumns(columns);
        
        // Set the column visibilities
        if (!(preferenceStore.contains(callStatusColumnVisibleKey) ? preferenceStore.getBoolean(callStatusColumnVisibleKey) : preferenceStore.getDefaultBoolean(callStatusColumnVisibleKey))) {
        	// Columns are only hidden here, never shown. A column stored as visible keeps the
        	// visibility it was created with. Hiding a column also writes false back to the store
        	// through setColumnVisible.
        	setColumnVisible(CallColumn.CALL_STATUS, false);
        }
        if (!(preferenceStore.contains(nameColumnVisibleKey) ? preferenceStore.getBoolean(nameColumnVisibleKey) : preferenceStore.getDefaultBoolean(nameColumnVisibleKey))) {
        	setColumnVisible(CallColumn.NAME, false);
        }
        if (!(preferenceStore.contains(numberColumnVisibleKey) ? preferenceStore.getBoolean(numberColumnVisibleKey) : preferenceStore.getDefaultBoolean(numberColumnVisibleKey))) {
        	setColumnVisible(CallColumn.NUMBER, false);
        }
        if (!(preferenceStore.contains(talkTimeColumnVisibleKey) ? preferenceStore.getBoolean(talkTimeColumnVisibleKey) : preferenceStore.getDefaultBoolean(talkTimeColumnVisibleKey))) {
        	setColumnVisible(CallColumn.TALK_TIME, false);
        }
        if (!(preferenceStore.contains(actionsColumnVisibleKey) ? preferenceStore.getBoolean(actionsColumnVisibleKey) : preferenceStore.getDefaultBoolean(actionsColumnVisibleKey))) {
        	setColumnVisible(CallColumn.ACTIONS, false);
        }
        
        // Set the sort column and reverse sort
        setSortColumn(CallColumn.valueOf(preferenceStore.contains(sortColumnKey) ? preferenceStore.getString(sortColumnKey) : preferenceStore.getDefaultString(sortColumnKey)));
        // With the defaults the table is sorted on talk time, reversed. A stored NONE gives the
        // table a null sorting column, while the reversed flag is still applied.
        setSortReversed((preferenceStore.contains(sortReversedKey) ? preferenceStore.getBoolean(sortReversedKey) : preferenceStore.getDefaultBoolean(sortReversedKey)));
        
        // Set the header and lines visible options
        setHeaderVisible((preferenceStore.contains(showHeaderKey) ? preferenceStore.getBoolean(showHeaderKey) : preferenceStore.getDefaultBoolean(showHeaderKey)));
        setLinesVisible((preferenceStore.contains(showLinesKey) ? preferenceStore.getBoolean(showLinesKey) : preferenceStore.getDefaultBoolean(showLinesKey)));
        
        // Set the alternate row, fit columns and font size options
        setAlternatingRowBackground((preferenceStore.contains(alternateRowBackgroundKey) ? preferenceStore.getBoolean(alternateRowBackgroundKey) : preferenceStore.getDefaultBoolean(alternateRowBackgroundKey)));
        setFitColumns((preferenceStore.contains(fitColumnsKey) ? preferenceStore.getBoolean(fitColumnsKey) : preferenceStore.getDefaultBoolean(fitColumnsKey)));
        // A stored font size outside the table's limits is passed on unchanged, because this
        // method does not clamp it.
        setFontSize((preferenceStore.contains(fontSizeKey) ? preferenceStore.getInt(fontSizeKey) : preferenceStore.getDefaultInt(fontSizeKey)));
        setRowHeight((preferenceStore.contains(rowHeightKey) ? preferenceStore.getInt(rowHeightKey) : preferenceStore.getDefaultInt(rowHeightKey)));
	}
	
	/**
	 * Returns the <code>CustomTableColumn</code> associated with this <code>CallColumn</code>.
	 * 
	 * @param callColumn CallColumn
	 * @return CustomTableColumn
	 */
	private CustomTableColumn getColumn(CallColumn callColumn) {
		CustomTableColumn column = null;
		// Each constant maps to the field's current object, so after restoreDefaults the lookup
		// yields the rebuilt columns.
		switch (callColumn) {
		case CALL_STATUS: {
			column = statusColumn;
			break;
		}
		case NAME: {
			column = nameColumn;
			break;
		}
		case NUMBER: {
			column = numberColumn;
			break;
		}
		case TALK_TIME: {
			column = talkTimeColumn;
			break;
		}
		case ACTIONS: {
			column = actionsColumn;
			break;
		}
		}
		// Returns null for any constant that none of the cases covers.
		return column;
	}
	
	/**
	 * Returns the profile image for the status of the specified <code>Call</code>.
	 * 
	 * @param call Call
	 * @return Image
	 */
	Image getCallStatusImage(Call call) {
		// Any status other than the five listed returns null, meaning no image.
		switch (call.getCallStatus()) {
		// Images come from the panel's Profile, so the status column follows the profile given to
		// the constructor.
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
	
	/**
	 * Returns the sort rank of the specified <code>Call</code>'s status.
	 * 
	 * @param call Call
	 * @return int
	 */
	static int getCallStatusSortOrder(Call call) {
		// It reads nothing from the panel, so it can be called without an instance. For example, a
		// ringing call (3) sorts after a local-linked call (2) in ascending order and before it
		// when reversed.
		switch (call.getCallStatus()) {
		case LOCAL_LINKED:
			// Sort ranks are queue-linked 0, outside-linked 1, local-linked 2, ringing 3 and
			// pending 4. Any other status gets -1, so it sorts ahead of all of these in ascending
			// order.
			return 2;
		case OUTSIDE_LINKED:
			return 1;
		case QUEUE_LINKED:
			return 0;
		case RINGING:
			return 3;
		case PENDING:
			return 4;
		default:
			return -1;
		}
	}
	
	/**
	 * Shows a popup menu for copying the cell or the row of the specified element.
	 * 
	 * @param column CustomTableTextColumn
	 * @param element Object
	 */
	void showCopyMenu(CustomTableTextColumn column, Object element) {
		// Each call creates a new hidden Shell on the table's display to parent the popup menu.
		Shell shell = new Shell(table.getViewer().getTable().getDisplay());
		// SWT.POP_UP makes a context menu. With no location set, SWT shows it at the pointer
		// position when setVisible(true) runs.
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		MenuItem copyCellItem = new MenuItem(menu, SWT.PUSH);
		copyCellItem.setText(Messages.QueueView_copy_cell_label);
		// The copy actions receive this panel, the column and the element as they were when the
		// menu opened.
		copyCellItem.addSelectionListener(new CopyCellSelectionListener(this, column, element));
		MenuItem copyRowItem = new MenuItem(menu, SWT.PUSH);
		copyRowItem.setText(Messages.QueueView_copy_row_label);
		// The row copy gets only the element. It collects the visible text columns itself when
		// selected.
		copyRowItem.addSelectionListener(new CopyRowSelectionListener(this, element));
		menu.setVisible(true);
	}
}
