package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.parkedcallsplugin.Activator;
import com.evleren.operatorpanel.parkedcallsplugin.ErrorLogger;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

/**
 * A view that displays the parked calls found in the current profile.
 */
public class ParkedCallsView extends ViewPart implements IPropertyChangeListener {

	/**
	 * The table to display parked calls.
	 */
	CustomTable table = null;

	/**
	 * The column that displays the lot number.
	 */
	CustomTableTextColumn lotColumn = null;

	/**
	 * The column that displays the caller id name.
	 */
	CustomTableTextColumn nameColumn = null;

	/**
	 * The column that displays the caller id number.
	 */
	CustomTableTextColumn numberColumn = null;

	/**
	 * The column that displays the caller id name of the parker.
	 */
	CustomTableTextColumn parkedByNameColumn = null;

	/**
	 * The column that displays the caller id number of the parker.
	 */
	CustomTableTextColumn parkedByNumberColumn = null;

	/**
	 * The column that displays the caller id note.
	 */
	CustomTableTextColumn noteColumn = null;

	/**
	 * The column that displays the elapsed time.
	 */
	CustomTableTextColumn durationColumn = null;

	/**
	 * A pointer to the associated profile.
	 */
	Profile profile = null;

	/**
	 * This table holds the timers.
	 */
	Hashtable timers = null;

	/**
	 * A pointer to the preference store.
	 */
	IPreferenceStore preferenceStore = null;

	/**
	 * The key for the lot column index.
	 */
	String lotColumnIndexKey = null;

	/**
	 * The key for the caller id name column index.
	 */
	String nameColumnIndexKey = null;

	/**
	 * The key for the caller id number column index.
	 */
	String numberColumnIndexKey = null;

	/**
	 * The key for the caller id name of the parker column index.
	 */
	String parkedByNameColumnIndexKey = null;

	/**
	 * The key for the caller id number of the parker column index.
	 */
	String parkedByNumberColumnIndexKey = null;

	/**
	 * The key for the caller id note column index.
	 */
	String noteColumnIndexKey = null;

	/**
	 * The key for the elapsed time column index.
	 */
	String durationColumnIndexKey = null;

	/**
	 * The key the lot column visible setting.
	 */
	private String lotColumnVisibleKey = null;

	/**
	 * The key for the caller id name visible setting.
	 */
	private String nameColumnVisibleKey = null;

	/**
	 * The key for the caller id number visible setting.
	 */
	private String numberColumnVisibleKey = null;

	/**
	 * The key for the caller id name of the parker visible setting.
	 */
	private String parkedByNameColumnVisibleKey = null;

	/**
	 * The key for the caller id number of the parker visible setting.
	 */
	private String parkedByNumberColumnVisibleKey = null;

	/**
	 * The key for the caller id note visible setting.
	 */
	private String noteColumnVisibleKey = null;

	/**
	 * The key for the elapsed time visible setting.
	 */
	private String durationColumnVisibleKey = null;

	/**
	 * The key for the lot column width.
	 */
	String lotColumnWidthKey = null;

	/**
	 * The key for the caller id name column width.
	 */
	String nameColumnWidthKey = null;

	/**
	 * The key for the caller id number column width.
	 */
	String numberColumnWidthKey = null;

	/**
	 * The key for the caller id name of the parker column width.
	 */
	String parkedByNameColumnWidthKey = null;

	/**
	 * The key for the caller id number of the parker column width.
	 */
	String parkedByNumberColumnWidthKey = null;

	/**
	 * The key for the caller id note column width.
	 */
	String noteColumnWidthKey = null;

	/**
	 * The key for the elapsed time column width.
	 */
	String durationColumnWidthKey = null;

	/**
	 * The key for the show table header setting.
	 */
	private String tableShowHeaderKey = null;

	/**
	 * The key for the show lines setting.
	 */
	private String tableShowLinesKey = null;

	/**
	 * The key for the alternate row background setting.
	 */
	private String tableAlternateRowBackgroundKey = null;

	/**
	 * The key for the fit columns setting.
	 */
	private String tableFitColumnsKey = null;

	/**
	 * The key for the font size.
	 */
	private String tableFontSizeKey = null;

	/**
	 * The key for the row height setting.
	 */
	private String tableRowHeightKey = null;

	/**
	 * The key for the sort column.
	 */
	private String tableSortColumnKey = null;

	/**
	 * The key for the reverse sort setting.
	 */
	private String tableSortReversedKey = null;

	/**
	 * The view's parent.
	 */
	private Composite parent = null;

	/**
	 * The clipboard.
	 */
	Clipboard clipboard = null;

	/**
	 * Constructor that creates a new parked call view.
	 */
	public ParkedCallsView() {
		timers = new Hashtable();
	}

	/**
	 * Create the parked call view parts.
	 * 
	 * @param parent
	 *            the view's parent
	 */
	public void createPartControl(final Composite parent) {
		// The parent is kept so that resetToDefault can build a new table inside it and lay it out
		// again.
		this.parent = parent;
		preferenceStore = Activator.getDefault().getPreferenceStore();
		// The secondary id names the profile this view belongs to. It is shown in the title so
		// that several parked call views can be told apart.
		this.setPartName(getPartName() + " (" + getViewSite().getSecondaryId() + ")"); //$NON-NLS-1$//$NON-NLS-2$
		profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
		// Without a profile the view is left empty. The table, clipboard and setting keys all stay
		// null, so nothing below this point may be reached.
		if (profile == null) {
			ErrorLogger.logError("Could not find associated profile"); //$NON-NLS-1$
			return;
		}
		clipboard = new Clipboard(parent.getDisplay());
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		toolBarManager.add(new ColumnSettingsAction(this, Messages.ParkedCallView_table_settings_label));
		toolBarManager.add(new ParkedCallAlertMenuOwner(Messages.ParkedCallAlertPreferencePage_alerts_label));
		parent.setLayout(new FillLayout());
		// Every key ends in the profile name, so each profile keeps its own column layout and
		// table settings. For example, a profile named "p1" stores its lot width under
		// "LotColumnWidth.p1".
		lotColumnIndexKey = "LotColumnIndex." + profile.getName();//$NON-NLS-1$
		nameColumnIndexKey = "NameColumnIndex." + profile.getName();//$NON-NLS-1$
		numberColumnIndexKey = "NumberColumnIndex." + profile.getName();//$NON-NLS-1$
		parkedByNameColumnIndexKey = "ParkedByNameColumnIndex." + profile.getName();//$NON-NLS-1$
		parkedByNumberColumnIndexKey = "ParkedByNumberColumnIndex." + profile.getName();//$NON-NLS-1$
		noteColumnIndexKey = "NoteColumnIndex." + profile.getName();//$NON-NLS-1$
		durationColumnIndexKey = "DurationColumnIndex." + profile.getName();//$NON-NLS-1$

		lotColumnVisibleKey = "LotColumnVisible." + profile.getName();//$NON-NLS-1$
		nameColumnVisibleKey = "NameColumnVisible." + profile.getName();//$NON-NLS-1$
		numberColumnVisibleKey = "NumberColumnVisible." + profile.getName();//$NON-NLS-1$
		parkedByNameColumnVisibleKey = "ParkedByNameColumnVisible." + profile.getName();//$NON-NLS-1$
		parkedByNumberColumnVisibleKey = "ParkedByNumberColumnVisible." + profile.getName();//$NON-NLS-1$
		noteColumnVisibleKey = "NoteColumnVisible." + profile.getName();//$NON-NLS-1$
		durationColumnVisibleKey = "DurationColumnVisible." + profile.getName();//$NON-NLS-1$

		lotColumnWidthKey = "LotColumnWidth." + profile.getName();//$NON-NLS-1$
		nameColumnWidthKey = "NameColumnWidth." + profile.getName();//$NON-NLS-1$
		numberColumnWidthKey = "NumberColumnWidth." + profile.getName();//$NON-NLS-1$
		parkedByNameColumnWidthKey = "ParkedByNameColumnWidth." + profile.getName();//$NON-NLS-1$
		parkedByNumberColumnWidthKey = "ParkedByNumberColumnWidth." + profile.getName();//$NON-NLS-1$
		noteColumnWidthKey = "NoteColumnWidth." + profile.getName();//$NON-NLS-1$
		durationColumnWidthKey = "DurationColumnWidth." + profile.getName();//$NON-NLS-1$

		tableShowHeaderKey = "TableShowHeader." + profile.getName();//$NON-NLS-1$
		tableShowLinesKey = "TableShowLines." + profile.getName();//$NON-NLS-1$
		tableAlternateRowBackgroundKey = "TableAlternateRowBackground." + profile.getName();//$NON-NLS-1$
		tableFitColumnsKey = "TableFitColumns." + profile.getName();//$NON-NLS-1$
		tableFontSizeKey = "TableFontSize." + profile.getName();//$NON-NLS-1$
		tableRowHeightKey = "TableRowHeight." + profile.getName();//$NON-NLS-1$
		tableSortColumnKey = "TableSortColumn." + profile.getName();//$NON-NLS-1$
		tableSortReversedKey = "TableSortReversed." + profile.getName();//$NON-NLS-1$

		// The order matters. createTable builds the columns and the table, applySettings needs
		// both to place and hide columns, and the input is set only once the columns are in place.
		createTable();
		applySettings();
		table.setInput(profile);

		// Calls that were already parked before the view opened get a listener and a timer here.
		// Calls parked later get them in parkedCallAdded.
		Enumeration profileParkedCalls = profile.getParkedCalls().elements();
		while (profileParkedCalls.hasMoreElements()) {
			ParkedCall parkedCall = (ParkedCall) profileParkedCalls.nextElement();
			parkedCall.addParkedCallModificationListener(this);
			startTimer(parkedCall);
		}
		// Listeners are added last, so no event can reach the view before the table exists.
		profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
	}

	/**
	 * Set the table's header visibility and store this in the preference store.
	 * 
	 * @param headerVisible
	 *            <code>true</code> if the table's header should be visible
	 */
	public void setHeaderVisible(final boolean headerVisible) {
		// Each setter both applies its value and writes it to the store. Because applySettings
		// goes through these setters, loading the settings also writes them back.
		table.setHeaderVisible(headerVisible);
		preferenceStore.setValue(tableShowHeaderKey, headerVisible);
	}

	/**
	 * Retrieve the table's header visibility.
	 * 
	 * @return <code>true</code> if the table's header is visible
	 */
	public boolean isHeaderVisible() {
		return table.isHeaderVisible();
	}

	/**
	 * Set the table's line visibility and store this in the preference store.
	 * 
	 * @param linesVisible
	 *            <code>true</code> if the table's lines should be visible
	 */
	public void setLinesVisible(final boolean linesVisible) {
		table.setLinesVisible(linesVisible);
		preferenceStore.setValue(tableShowLinesKey, linesVisible);
	}

	/**
	 * Retrieve the line visibility.
	 * 
	 * @return <code>true</code> if the table's lines are visible
	 */
	public boolean areLinesVisible() {
		return table.areLinesVisible();
	}

	/**
	 * Set the table's alternate row background and store this in the preference store.
	 * 
	 * @param alternateRowBackground
	 *            <code>true</code> if the table's row's background should be alternated
	 */
	public void setAlternateRowBackgroundEnabled(final boolean alternateRowBackground) {
		// A null colour turns alternation off. isAlternateRowBackgroundEnabled reads this state
		// back from the colour, not from the store.
		Color color = null;
		if (alternateRowBackground) {
			color = ColorBank.ALT_LIST;
		}
		table.setAlternatingRowColor(color);
		preferenceStore.setValue(tableAlternateRowBackgroundKey, alternateRowBackground);
	}

	/**
	 * Retrieve the table's alternate row background state.
	 * 
	 * @return <code>true</code> if the table's row's background are alternated
	 */
	public boolean isAlternateRowBackgroundEnabled() {
		// This reports the table's current colour, which may differ from the stored preference.
		if (table.getAlternatingRowColor() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Set the table's column fit mode and store this in the preference store.
	 * 
	 * @param fitTable
	 *            <code>true</code> if the table's columns should fit
	 */
	public void setFitColumnsEnabled(final boolean fitTable) {
		table.setFitColumnsEnabled(fitTable);
		preferenceStore.setValue(tableFitColumnsKey, fitTable);
	}

	/**
	 * Retrieve the table's column fit mode.
	 * 
	 * @return <code>true</code> if the table's columns are fitted
	 */
	public boolean isFitColumnsEnabled() {
		return table.isFitColumnsEnabled();
	}

	/**
	 * Set the table's font size and store this in the preference store.
	 * 
	 * @param fontSize
	 *            the new font size
	 */
	public void setFontSize(final int fontSize) {
		table.setFontSize(fontSize);
		preferenceStore.setValue(tableFontSizeKey, fontSize);
	}

	/**
	 * Retrieve the table's font size.
	 * 
	 * @return the current font size
	 */
	public int getFontSize() {
		return table.getFontSize();
	}

	/**
	 * Retrieve the font size upper limit.
	 * 
	 * @return the font size upper limit
	 */
	public int getFontSizeUpperLimit() {
		return table.getFontSizeUpperLimit();
	}

	/**
	 * Retrieve the font size lower limit.
	 * 
	 * @return the font size lower limit
	 */
	public int getFontSizeLowerLimit() {
		return table.getFontSizeLowerLimit();
	}

	/**
	 * Set the table's row height and store this in the preference store.
	 * 
	 * @param rowHeight
	 *            the new row height
	 */
	public void setRowHeight(final int rowHeight) {
		table.setRowHeight(rowHeight);
		preferenceStore.setValue(tableRowHeightKey, rowHeight);
	}

	/**
	 * Retrieve the table's row height.
	 * 
	 * @return the current row height
	 */
	public int getRowHeight() {
		return (table.getRowHeight());
	}

	/**
	 * Reset the table to the default settings.
	 */
	public void resetToDefault() {
		// Each stored value is overwritten with its default. The defaults are registered by
		// createTable and applySettings, which have already run once in createPartControl.
		preferenceStore.setValue(lotColumnIndexKey, preferenceStore.getDefaultInt(lotColumnIndexKey));
		preferenceStore.setValue(nameColumnIndexKey, preferenceStore.getDefaultInt(nameColumnIndexKey));
		preferenceStore.setValue(numberColumnIndexKey, preferenceStore.getDefaultInt(numberColumnIndexKey));
		preferenceStore.setValue(parkedByNameColumnIndexKey, preferenceStore.getDefaultInt(parkedByNameColumnIndexKey));
		preferenceStore.setValue(parkedByNumberColumnIndexKey, preferenceStore.getDefaultInt(parkedByNumberColumnIndexKey));
		preferenceStore.setValue(noteColumnIndexKey, preferenceStore.getDefaultInt(noteColumnIndexKey));
		preferenceStore.setValue(durationColumnIndexKey, preferenceStore.getDefaultInt(durationColumnIndexKey));

		preferenceStore.setValue(lotColumnVisibleKey, preferenceStore.getDefaultBoolean(lotColumnVisibleKey));
		preferenceStore.setValue(nameColumnVisibleKey, preferenceStore.getDefaultBoolean(nameColumnVisibleKey));
		preferenceStore.setValue(numberColumnVisibleKey, preferenceStore.getDefaultBoolean(numberColumnVisibleKey));
		preferenceStore.setValue(parkedByNameColumnVisibleKey, preferenceStore.getDefaultBoolean(parkedByNameColumnVisibleKey));
		preferenceStore.setValue(parkedByNumberColumnVisibleKey, preferenceStore.getDefaultBoolean(parkedByNumberColumnVisibleKey));
		preferenceStore.setValue(noteColumnVisibleKey, preferenceStore.getDefaultBoolean(noteColumnVisibleKey));
		preferenceStore.setValue(durationColumnVisibleKey, preferenceStore.getDefaultBoolean(durationColumnVisibleKey));

		preferenceStore.setValue(lotColumnWidthKey, preferenceStore.getDefaultInt(lotColumnWidthKey));
		preferenceStore.setValue(nameColumnWidthKey, preferenceStore.getDefaultInt(nameColumnWidthKey));
		preferenceStore.setValue(numberColumnWidthKey, preferenceStore.getDefaultInt(numberColumnWidthKey));
		preferenceStore.setValue(parkedByNameColumnWidthKey, preferenceStore.getDefaultInt(parkedByNameColumnWidthKey));
		preferenceStore.setValue(parkedByNumberColumnWidthKey, preferenceStore.getDefaultInt(parkedByNumberColumnWidthKey));
		preferenceStore.setValue(noteColumnWidthKey, preferenceStore.getDefaultInt(noteColumnWidthKey));
		preferenceStore.setValue(durationColumnWidthKey, preferenceStore.getDefaultInt(durationColumnWidthKey));

		preferenceStore.setValue(tableShowHeaderKey, preferenceStore.getDefaultBoolean(tableShowHeaderKey));
		preferenceStore.setValue(tableShowLinesKey, preferenceStore.getDefaultBoolean(tableShowLinesKey));
		preferenceStore.setValue(tableAlternateRowBackgroundKey, preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundKey));
		preferenceStore.setValue(tableFitColumnsKey, preferenceStore.getDefaultBoolean(tableFitColumnsKey));
		preferenceStore.setValue(tableFontSizeKey, preferenceStore.getDefaultInt(tableFontSizeKey));
		preferenceStore.setValue(tableRowHeightKey, preferenceStore.getDefaultInt(tableRowHeightKey));
		// The sort column default is an enum name string, so it is read with getDefaultString.
		preferenceStore.setValue(tableSortColumnKey, preferenceStore.getDefaultString(tableSortColumnKey));
		preferenceStore.setValue(tableSortReversedKey, preferenceStore.getDefaultBoolean(tableSortReversedKey));


		// The table is not changed in place. It is thrown away and rebuilt, so that column order,
		// widths and visibility all come again from the reset store.
		table.dispose();
		createTable();
		applySettings();
		table.setInput(profile);
		// layout(true) is needed so the parent sizes and places the new table control.
		parent.layout(true);
	}

	/**
	 * Set the column's visibility and store this in the preference store.
	 * 
	 * @param columnIndex
	 *            the column's index
	 * @param visible
	 *            <code>true</code> if the column should be visible
	 */
	public void setColumnVisible(final ParkedCallColumn columnIndex, final boolean visible) {
		// The column is changed first, then the visibility is written under that column's own key.
		if (visible) {
			table.showColumn(getColumn(columnIndex));
		} else {
			table.hideColumn(getColumn(columnIndex));
		}
		// Only LOT to DURATION have a visibility key. Any other value keeps this empty key.
		String visibleKey = "";//$NON-NLS-1$
		switch (columnIndex) {
			case LOT:
				visibleKey = lotColumnVisibleKey;
				break;
			case NAME:
				visibleKey = nameColumnVisibleKey;
				break;
			case NUMBER:
				visibleKey = numberColumnVisibleKey;
				break;
			case PARKED_BY_NAME:
				visibleKey = parkedByNameColumnVisibleKey;
				break;
			case PARKED_BY_NUMBER:
				visibleKey = parkedByNumberColumnVisibleKey;
				break;
			case NOTE:
				visibleKey = noteColumnVisibleKey;
				break;
			case DURATION:
				visibleKey = durationColumnVisibleKey;
				break;
			default:
				break;
		}
		preferenceStore.setValue(visibleKey, visible);
	}

	/**
	 * Retrieve the column's visibility.
	 * 
	 * @param columnIndex
	 *            the column's index
	 * @return <code>true</code> if the column is visible
	 */
	public boolean isColumnVisible(final ParkedCallColumn columnIndex) {
		// This reads the live table state, not the store.
		return table.isColumnVisible(getColumn(columnIndex));
	}

	/**
	 * Normalizes the columns.
	 */
	public void normalizeColumns() {
		table.normalizeColumns();
	}

	/**
	 * Set the sort column and store this in the preference store
	 * 
	 * @param columnIndex
	 *            the sort column's index
	 */
	public void setSortColumn(final ParkedCallColumn columnIndex) {
		// For NONE, getColumn returns null and null is passed to the table as the sorting column.
		table.setSortingColumn(getColumn(columnIndex));
		// The enum name is stored because applySettings turns it back with
		// ParkedCallColumn.valueOf. A stored string that is not a constant name makes valueOf
		// throw IllegalArgumentException.
		preferenceStore.setValue(tableSortColumnKey, columnIndex.toString());
	}

	/**
	 * Set the reverse sort flag and store this in the preference store
	 * 
	 * @param reverseSort
	 *            <code>true</code> if the sort should be reversed
	 */
	public void setSortReversed(final boolean reverseSort) {
		table.setReverseSort(reverseSort);
		preferenceStore.setValue(tableSortReversedKey, reverseSort);
	}

	/**
	 * Start the timer for the parked call. This updates the parked call's elapsed time.
	 * 
	 * @param parkedCall
	 *            the parked call to time
	 */
	private void startTimer(final ParkedCall parkedCall) {
		// There is at most one timer per parked call id, so calling this again for a call that
		// already has one does nothing. This matters because both createPartControl and
		// parkedCallAdded call it.
		if (!timers.containsKey(parkedCall.getId())) {
			Timer timer = new Timer();
			timers.put(parkedCall.getId(), timer);
			// The first refresh runs at once (delay 0) and then once every 1000 ms. Each
			// java.util.Timer runs its tasks on its own background thread.
			timer.schedule(new ParkedCallRefreshTask(this, parkedCall), 0, 1000);
		}
	}

	/**
	 * Cancels all the parked call timers.
	 */
	final void cancelTimers() {
		// Every timer is cancelled before the map is replaced. A cancelled Timer cannot be
		// scheduled again, so a new map lets startTimer create fresh timers.
		Enumeration timersVector = timers.elements();
		while (timersVector.hasMoreElements()) {
			((Timer) timersVector.nextElement()).cancel();
		}
		timers = new Hashtable();
	}

	/**
	 * Fired when a property has changed.
	 * 
	 * @param event
	 *            the fired event
	 * @see IPropertyChangeListener
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		// Events can arrive on non-UI threads. syncExec runs the handling on the display thread
		// and blocks the caller until it is done.
		Display.getDefault().syncExec(new ParkedCallPropertyChangeRunnable(this, event));
	}

	/**
	 * Disposes the parked call view.
	 */
	public void dispose() {
		// The timers are stopped first, so no refresh task runs against a table that is being torn
		// down.
		cancelTimers();
		// Without a profile createPartControl stopped early: no listeners were added, no clipboard made.
		if (profile == null) {
			return;
		}
		// Listeners are removed only from the calls the profile holds right now.
		Enumeration profileParkedCalls = profile.getParkedCalls().elements();
		while (profileParkedCalls.hasMoreElements()) {
			ParkedCall parkedCall = (ParkedCall) profileParkedCalls.nextElement();
			parkedCall.removeParkedCallModificationListener(this);
		}
		profile.removeProfileModificationListener(this);
		CoreProxy.getCore().removeCoreModificationListener(this);
		// The clipboard holds a native resource and is released here.
		clipboard.dispose();
	}

	/**
	 * Set focus to the parked call table.
	 */
	public void setFocus() {
		// The table is null when no profile was found, and may already be disposed, for example
		// while resetToDefault is swapping tables. In those cases the focus call is skipped.
		if (table != null && !table.getViewer().getTable().isDisposed()) {
			table.getViewer().getTable().setFocus();
		}
	}

	/**
	 * Create the table to display parked calls.
	 */
	private void createTable() {
		// The adapters are created once and shared: all columns get the same drag adapter and drop
		// adapter instances.
		ParkedCallContentProvider contentProvider = new ParkedCallContentProvider(this);
		UnparkOnDoubleClickAdapter unparkOnDoubleClickAdapter = new UnparkOnDoubleClickAdapter(this);

		ParkedCallsColumnReorderAdapter columnReorderAdapter = new ParkedCallsColumnReorderAdapter(this);

		ParkedCallsDropAdapter dropAdapter = new ParkedCallsDropAdapter(this);
		ParkedCallDragAdapter dragAdapter = new ParkedCallDragAdapter(this);

		// The duration column must fit both a full "00:00:00" value and its title. Whichever is
		// wider is used, plus 20 pixels. For example, a 48 px value and a 60 px title give a width
		// of 80.
		GC gc = new GC(getSite().getShell());
		int durationMinimumWidth = gc.textExtent("00:00:00").x; //$NON-NLS-1$
		int durationTitleWidth = gc.textExtent(Messages.ParkedCallTable_duration_label).x;
		int durationWidth = Math.max(durationMinimumWidth, durationTitleWidth) + 20;
		// A GC holds a native resource, so it is disposed as soon as the measuring is done.
		gc.dispose();

		// The width defaults are registered before the widths are read below. This is why the
		// default branch of each read always has a value.
		preferenceStore.setDefault(lotColumnWidthKey, 100);
		preferenceStore.setDefault(nameColumnWidthKey, 100);
		preferenceStore.setDefault(numberColumnWidthKey, 100);
		preferenceStore.setDefault(parkedByNameColumnWidthKey, 100);
		preferenceStore.setDefault(parkedByNumberColumnWidthKey, 100);
		preferenceStore.setDefault(noteColumnWidthKey, 100);
		preferenceStore.setDefault(durationColumnWidthKey, durationWidth);

		int width = 0;

		// The same pattern is used for every column. A stored width wins, and otherwise the
		// default registered above is used.
		if (preferenceStore.contains(lotColumnWidthKey)) {
			width = preferenceStore.getInt(lotColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(lotColumnWidthKey);
		}
		lotColumn = new LotTextColumn(this, Messages.ParkedCallTable_lot_label, width, true, true, false, 5, false);
		lotColumn.addHeaderSelectionAdapter(new ParkedCallsLotHeaderSelectionAdapter(this));
		lotColumn.addResizeAdapter(new ParkedCallsLotColumnResizeAdapter(this));
		lotColumn.addSelectionAdapter(new LotClickAdapter(this));
		lotColumn.setDragAdapter(dragAdapter);
		lotColumn.setDropAdapter(dropAdapter);

		if (preferenceStore.contains(nameColumnWidthKey)) {
			width = preferenceStore.getInt(nameColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(nameColumnWidthKey);
		}
		nameColumn = new NameTextColumn(
			this,
			Messages.ParkedCallView_caller_id_name_label,
			width,
			true,
			true,
			false,
			5,
			false);
		nameColumn.addHeaderSelectionAdapter(new NameHeaderAdapter(this));
		nameColumn.addResizeAdapter(new ParkedCallsNameColumnResizeAdapter(this));
		nameColumn.addSelectionAdapter(new NameClickAdapter(this));
		nameColumn.setDragAdapter(dragAdapter);
		nameColumn.setDropAdapter(dropAdapter);

		if (preferenceStore.contains(numberColumnWidthKey)) {
			width = preferenceStore.getInt(numberColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(numberColumnWidthKey);
		}
		numberColumn = new MaskedNumberTextColumn(
			this,
			Messages.ParkedCallView_caller_id_number_label,
			width,
			true,
			true,
			false,
			5,
			false);
		numberColumn.addHeaderSelectionAdapter(new NumberHeaderAdapter(this));
		numberColumn.addResizeAdapter(new ParkedCallsNumberColumnResizeAdapter(this));
		numberColumn.addSelectionAdapter(new NumberColumnClickAdapter(this));
		numberColumn.setDragAdapter(dragAdapter);
		numberColumn.setDropAdapter(dropAdapter);

		if (preferenceStore.contains(parkedByNameColumnWidthKey)) {
			width = preferenceStore.getInt(parkedByNameColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(parkedByNameColumnWidthKey);
		}
		parkedByNameColumn = new ParkedByNameTextColumn(
			this,
			Messages.ParkedCallView_parked_by_caller_id_name_label,
			width,
			true,
			true,
			false,
			5,
			false);
		parkedByNameColumn.addHeaderSelectionAdapter(new ParkedByNameHeaderAdapter(this));
		parkedByNameColumn.addResizeAdapter(new ParkedCallsParkedByNameColumnResizeAdapter(this));
		parkedByNameColumn.addSelectionAdapter(new ParkedCallsParkedByNameClickAdapter(this));
		parkedByNameColumn.setDragAdapter(dragAdapter);
		parkedByNameColumn.setDropAdapter(dropAdapter);

		if (preferenceStore.contains(parkedByNumberColumnWidthKey)) {
			width = preferenceStore.getInt(parkedByNumberColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(parkedByNumberColumnWidthKey);
		}
		parkedByNumberColumn = new ParkedCallsParkedByNumberColumn(
			this,
			Messages.ParkedCallView_parked_by_caller_id_number_label,
			width,
			true,
			true,
			false,
			5,
			false);
		parkedByNumberColumn.addHeaderSelectionAdapter(new ParkedCallsParkedByNumberHeaderSelectionAdapter(this));
		parkedByNumberColumn.addResizeAdapter(new ParkedCallsParkedByNumberColumnResizeAdapter(this));
		parkedByNumberColumn.addSelectionAdapter(new ParkedCallsParkedByNumberClickAdapter(this));
		parkedByNumberColumn.setDragAdapter(dragAdapter);
		parkedByNumberColumn.setDropAdapter(dropAdapter);

		if (preferenceStore.contains(noteColumnWidthKey)) {
			width = preferenceStore.getInt(noteColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(noteColumnWidthKey);
		}
		// Among these columns only the note column gets an edit adapter, so only notes can be
		// edited in the table.
		noteColumn = new ParkedCallsNoteColumn(
			this,
			Messages.ParkedCallTable_note_label,
			width,
			true,
			true,
			true,
			5,
			true);
		noteColumn.addHeaderSelectionAdapter(new ParkedCallsNoteHeaderSelectionAdapter(this));
		noteColumn.addEditAdapter(new ParkedCallNoteEditAdapter(this));
		noteColumn.addResizeAdapter(new ParkedCallsNoteColumnResizeAdapter(this));
		noteColumn.addSelectionAdapter(new ParkedCallsNoteClickAdapter(this));
		noteColumn.setDragAdapter(dragAdapter);
		noteColumn.setDropAdapter(dropAdapter);

		if (preferenceStore.contains(durationColumnWidthKey)) {
			width = preferenceStore.getInt(durationColumnWidthKey);
		} else {
			width = preferenceStore.getDefaultInt(durationColumnWidthKey);
		}
		durationColumn = new ParkedCallsDurationColumn(
			this,
			Messages.ParkedCallTable_duration_label,
			width,
			false,
			true,
			false,
			5,
			false);
		durationColumn.addHeaderSelectionAdapter(new ParkedCallsDurationHeaderSelectionAdapter(this));
		durationColumn.addResizeAdapter(new ParkedCallsDurationColumnResizeAdapter(this));
		durationColumn.addSelectionAdapter(new ParkedCallsDurationClickAdapter(this));
		durationColumn.setDragAdapter(dragAdapter);
		durationColumn.setDropAdapter(dropAdapter);

		// The table is created only after every column exists. The columns are handed to it later,
		// in applySettings.
		table = new CustomTable(parent, SWT.NONE, SWT.FULL_SELECTION, contentProvider);
		// Row selection is off. Double click still reaches the unpark adapter through the
		// selection adapter added below.
		table.setSelectionEnabled(false);
		table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		table.addSelectionAdapter(unparkOnDoubleClickAdapter);
		table.addColumnReorderAdapter(columnReorderAdapter);
		// Rows can only be dragged out as parked calls. Dropped held, ordinary, queue and MeetMe
		// user calls go to the shared drop adapter.
		table.setDragSupport(new Transfer[] { ParkedCallTransfer.getInstance() });
		table.setDropSupport(new Transfer[] {
			HeldCallTransfer.getInstance(), CallTransfer.getInstance(), QueueCallTransfer.getInstance(),
			MeetMeUserCallTransfer.getInstance() }, dropAdapter);

	}

	/**
	 * Apply the settings to the table.
	 */
	private void applySettings() {
		// The default indices 0 to 6 put the columns in the order they were built. Together with
		// the 7-slot array below, these indices must form an exact permutation of 0 to 6.
		preferenceStore.setDefault(lotColumnIndexKey, 0);
		preferenceStore.setDefault(nameColumnIndexKey, 1);
		preferenceStore.setDefault(numberColumnIndexKey, 2);
		preferenceStore.setDefault(parkedByNameColumnIndexKey, 3);
		preferenceStore.setDefault(parkedByNumberColumnIndexKey, 4);
		preferenceStore.setDefault(noteColumnIndexKey, 5);
		preferenceStore.setDefault(durationColumnIndexKey, 6);

		// By default every column is visible, so the code below only ever needs to hide columns.
		preferenceStore.setDefault(lotColumnVisibleKey, true);
		preferenceStore.setDefault(nameColumnVisibleKey, true);
		preferenceStore.setDefault(numberColumnVisibleKey, true);
		preferenceStore.setDefault(parkedByNameColumnVisibleKey, true);
		preferenceStore.setDefault(parkedByNumberColumnVisibleKey, true);
		preferenceStore.setDefault(noteColumnVisibleKey, true);
		preferenceStore.setDefault(durationColumnVisibleKey, true);

		preferenceStore.setDefault(tableShowHeaderKey, true);
		preferenceStore.setDefault(tableShowLinesKey, false);
		preferenceStore.setDefault(tableAlternateRowBackgroundKey, true);
		preferenceStore.setDefault(tableFitColumnsKey, true);
		preferenceStore.setDefault(tableFontSizeKey, 8);
		preferenceStore.setDefault(tableRowHeightKey, 20);
		preferenceStore.setDefault(tableSortColumnKey, ParkedCallColumn.NONE.toString());
		preferenceStore.setDefault(tableSortReversedKey, false);

		int lotColumnIndex = 0;
		int nameColumnIndex = 0;
		int numberColumnIndex = 0;
		int parkedByNameColumnIndex = 0;
		int parkedByNumberColumnIndex = 0;
		int noteColumnIndex = 0;
		int durationColumnIndex = 0;

		if (preferenceStore.contains(lotColumnIndexKey)) {
			lotColumnIndex = preferenceStore.getInt(lotColumnIndexKey);
		} else {
			lotColumnIndex = preferenceStore.getDefaultInt(lotColumnIndexKey);
		}

		if (preferenceStore.contains(nameColumnIndexKey)) {
			nameColumnIndex = preferenceStore.getInt(nameColumnIndexKey);
		} else {
			nameColumnIndex = preferenceStore.getDefaultInt(nameColumnIndexKey);
		}

		if (preferenceStore.contains(numberColumnIndexKey)) {
			numberColumnIndex = preferenceStore.getInt(numberColumnIndexKey);
		} else {
			numberColumnIndex = preferenceStore.getDefaultInt(numberColumnIndexKey);
		}

		if (preferenceStore.contains(parkedByNameColumnIndexKey)) {
			parkedByNameColumnIndex = preferenceStore.getInt(parkedByNameColumnIndexKey);
		} else {
			parkedByNameColumnIndex = preferenceStore.getDefaultInt(parkedByNameColumnIndexKey);
		}

		if (preferenceStore.contains(parkedByNumberColumnIndexKey)) {
			parkedByNumberColumnIndex = preferenceStore.getInt(parkedByNumberColumnIndexKey);
		} else {
			parkedByNumberColumnIndex = preferenceStore.getDefaultInt(parkedByNumberColumnIndexKey);
		}

		if (preferenceStore.contains(noteColumnIndexKey)) {
			noteColumnIndex = preferenceStore.getInt(noteColumnIndexKey);
		} else {
			noteColumnIndex = preferenceStore.getDefaultInt(noteColumnIndexKey);
		}

		if (preferenceStore.contains(durationColumnIndexKey)) {
			durationColumnIndex = preferenceStore.getInt(durationColumnIndexKey);
		} else {
			durationColumnIndex = preferenceStore.getDefaultInt(durationColumnIndexKey);
		}

		// Each column is placed at its stored index. An index outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException, and two columns sharing an index leave one slot null and
		// drop one column.
		CustomTableColumn[] columns = new CustomTableColumn[7];
		columns[lotColumnIndex] = lotColumn;
		columns[nameColumnIndex] = nameColumn;
		columns[numberColumnIndex] = numberColumn;
		columns[parkedByNameColumnIndex] = parkedByNameColumn;
		columns[parkedByNumberColumnIndex] = parkedByNumberColumn;
		columns[noteColumnIndex] = noteColumn;
		columns[durationColumnIndex] = durationColumn;

		// The columns must be set before the visibility and sort steps, because those look the
		// columns up in the table.
		table.setColumns(columns);

		boolean visible = false;

		if (preferenceStore.contains(lotColumnVisibleKey)) {
			visible = preferenceStore.getBoolean(lotColumnVisibleKey);
		} else {
			visible = preferenceStore.getDefaultBoolean(lotColumnVisibleKey);
		}
		// Only hiding is applied here, since the columns start out shown. Going through
		// setColumnVisible also writes false back to the store.
		if (!visible) {
			setColumnVisible(ParkedCallColumn.LOT, false);
		}

		if (preferenceStore.contains(nameColumnVisibleKey)) {
			visible = preferenceStore.getBoolean(nameColumnVisibleKey);
		} else {
			visible = preferenceStore.getDefaultBoolean(nameColumnVisibleKey);
		}
		if (!visible) {
			setColumnVisible(ParkedCallColumn.NAME, false);
		}

		if (preferenceStore.contains(numberColumnVisibleKey)) {
			visible = preferenceStore.getBoolean(numberColumnVisibleKey);
		} else {
			visible = preferenceStore.getDefaultBoolean(numberColumnVisibleKey);
		}
		if (!visible) {
			setColumnVisible(ParkedCallColumn.NUMBER, false);
		}

		if (preferenceStore.contains(parkedByNameColumnVisibleKey)) {
			visible = preferenceStore.getBoolean(parkedByNameColumnVisibleKey);
		} else {
			visible = preferenceStore.getDefaultBoolean(parkedByNameColumnVisibleKey);
		}
		if (!visible) {
			setColumnVisible(ParkedCallColumn.PARKED_BY_NAME, false);
		}

		if (preferenceStore.contains(parkedByNumberColumnVisibleKey)) {
			visible = preferenceStore.getBoolean(parkedByNumberColumnVisibleKey);
		} else {
			visible = preferenceStore.getDefaultBoolean(parkedByNumberColumnVisibleKey);
		}
		if (!visible) {
			setColumnVisible(ParkedCallColumn.PARKED_BY_NUMBER, false);
		}

		if (preferenceStore.contains(noteColumnVisibleKey)) {
			visible = preferenceStore.getBoolean(noteColumnVisibleKey);
		} else {
			visible = preferenceStore.getDefaultBoolean(noteColumnVisibleKey);
		}
		if (!visible) {
			setColumnVisible(ParkedCallColumn.NOTE, false);
		}

		if (preferenceStore.contains(durationColumnVisibleKey)) {
			visible = preferenceStore.getBoolean(durationColumnVisibleKey);
		} else {
			visible = preferenceStore.getDefaultBoolean(durationColumnVisibleKey);
		}
		if (!visible) {
			setColumnVisible(ParkedCallColumn.DURATION, false);
		}

		String sortColumn = "";//$NON-NLS-1$
		if (preferenceStore.contains(tableSortColumnKey)) {
			sortColumn = preferenceStore.getString(tableSortColumnKey);
		} else {
			sortColumn = preferenceStore.getDefaultString(tableSortColumnKey);
		}
		// The stored text must be a ParkedCallColumn constant name, such as the default NONE.
		setSortColumn(ParkedCallColumn.valueOf(sortColumn));

		boolean sortReversed = false;
		if (preferenceStore.contains(tableSortReversedKey)) {
			sortReversed = preferenceStore.getBoolean(tableSortReversedKey);
		} else {
			sortReversed = preferenceStore.getDefaultBoolean(tableSortReversedKey);
		}
		setSortReversed(sortReversed);

		boolean showHeader = false;
		if (preferenceStore.contains(tableShowHeaderKey)) {
			showHeader = preferenceStore.getBoolean(tableShowHeaderKey);
		} else {
			showHeader = preferenceStore.getDefaultBoolean(tableShowHeaderKey);
		}
		setHeaderVisible(showHeader);

		boolean showLines = false;
		if (preferenceStore.contains(tableShowLinesKey)) {
			showLines = preferenceStore.getBoolean(tableShowLinesKey);
		} else {
			showLines = preferenceStore.getDefaultBoolean(tableShowLinesKey);
		}
		setLinesVisible(showLines);

		boolean alternateRowBackground = false;
		if (preferenceStore.contains(tableAlternateRowBackgroundKey)) {
			alternateRowBackground = preferenceStore.getBoolean(tableAlternateRowBackgroundKey);
		} else {
			alternateRowBackground = preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundKey);
		}
		setAlternateRowBackgroundEnabled(alternateRowBackground);

		boolean fitColumns = false;
		if (preferenceStore.contains(tableFitColumnsKey)) {
			fitColumns = preferenceStore.getBoolean(tableFitColumnsKey);
		} else {
			fitColumns = preferenceStore.getDefaultBoolean(tableFitColumnsKey);
		}
		setFitColumnsEnabled(fitColumns);

		int size = 0;
		if (preferenceStore.contains(tableFontSizeKey)) {
			size = preferenceStore.getInt(tableFontSizeKey);
		} else {
			size = preferenceStore.getDefaultInt(tableFontSizeKey);
		}
		setFontSize(size);

		int height = 0;
		if (preferenceStore.contains(tableRowHeightKey)) {
			height = preferenceStore.getInt(tableRowHeightKey);
		} else {
			height = preferenceStore.getDefaultInt(tableRowHeightKey);
		}
		setRowHeight(height);
	}

	/**
	 * Retrieve the custom table column with the given index.
	 * 
	 * @param columnIndex
	 *            the column index to retrieve
	 * @return the custom table column with the given index or <code>null</code> if no such column exists
	 */
	private CustomTableColumn getColumn(final ParkedCallColumn columnIndex) {
		// This maps the enum onto the column fields. It returns null for NONE and for any value
		// not listed.
		switch (columnIndex) {
			case LOT:
				return lotColumn;
			case NAME:
				return nameColumn;
			case NUMBER:
				return numberColumn;
			case PARKED_BY_NAME:
				return parkedByNameColumn;
			case PARKED_BY_NUMBER:
				return parkedByNumberColumn;
			case NOTE:
				return noteColumn;
			case DURATION:
				return durationColumn;
			default:
				return null;
		}
	}

	/**
	 * Refreshes the table, listens to the new parked call and starts its timer.
	 * 
	 * @param parkedCall
	 *            the parked call that was added
	 */
	void parkedCallAdded(final ParkedCall parkedCall) {
		// The refresh comes first so the new row exists. Then the view listens to the call and
		// starts its once-per-second timer.
		table.refresh();
		parkedCall.addParkedCallModificationListener(this);
		startTimer(parkedCall);
	}

	/**
	 * Cancels the timer of the removed parked call and refreshes the table.
	 * 
	 * @param parkedCallId
	 *            the id of the parked call that was removed
	 */
	void parkedCallRemoved(final String parkedCallId) {
		// An id with no timer is ignored, but the table is still refreshed.
		Timer timer = (Timer) timers.get(parkedCallId);
		if (timer != null) {
			timer.cancel();
			timers.remove(parkedCallId);
		}
		table.refresh();
	}

	/**
	 * Shows a popup menu to copy the clicked cell or row.
	 * 
	 * @param column
	 *            the column that was clicked
	 * @param attachedObject
	 *            the object attached to the row
	 */
	void showCopyMenu(final CustomTableTextColumn column, final Object attachedObject) {
		// A new shell serves as the menu's parent each time. With no location set, the pop-up menu
		// opens at the cursor.
		Shell shell = new Shell(table.getViewer().getTable().getDisplay());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		MenuItem copyCell = new MenuItem(menu, SWT.PUSH);
		copyCell.setText(Messages.ParkedCallView_copy_cell_label);
		// Copy cell copies the text of the clicked column only. Copy row copies the whole row of
		// the attached object.
		copyCell.addSelectionListener(new CopyCellTextListener(this, column, attachedObject));
		MenuItem copyRow = new MenuItem(menu, SWT.PUSH);
		copyRow.setText(Messages.ParkedCallView_copy_row_label);
		copyRow.addSelectionListener(new ParkedCallsCopyRowListener(this, attachedObject));
		menu.setVisible(true);
	}

}
