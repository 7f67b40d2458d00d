package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.heldcallsplugin.Activator;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

/**
 * A view that displays the held calls of one profile (the view's secondary id): caller id name,
 * caller id number, note and time on hold. Its column layout and table settings are kept per
 * profile in this plug-in's preference store.
 */
public class HeldCallsView extends ViewPart implements IPropertyChangeListener {

	/** The table that displays the held calls. */
	CustomTable table = null;

	/** The column that displays the caller id name. */
	CustomTableTextColumn nameColumn = null;

	/** The column that displays the caller id number. */
	CustomTableTextColumn numberColumn = null;

	/** The column that displays the note. */
	CustomTableTextColumn noteColumn = null;

	/** The column that displays the time on hold. */
	CustomTableTextColumn durationColumn = null;

	/** The profile whose held calls are shown. */
	Profile controller = null;

	/** This plug-in's preference store. */
	IPreferenceStore settings = null;

	/** The clipboard the copy menu writes to. */
	Clipboard clipboard = null;

	/** One refresh timer per held call id. */
	private Hashtable<String, Timer> timers = new Hashtable<String, Timer>();

	/** The keys of the column positions. */
	String nameOrderKey = null;
	String numberOrderKey = null;
	String noteOrderKey = null;
	String durationOrderKey = null;

	/** The keys of the column widths. */
	String nameWidthKey = null;
	String numberWidthKey = null;
	String noteWidthKey = null;
	String durationWidthKey = null;

	/** The keys of the column visibility. */
	private String nameVisibleKey = null;
	private String numberVisibleKey = null;
	private String noteVisibleKey = null;
	private String durationVisibleKey = null;

	/** The keys of the table settings. */
	private String showHeaderKey = null;
	private String showLinesKey = null;
	private String alternateRowBackgroundKey = null;
	private String fitColumnsKey = null;
	private String fontSizeKey = null;
	private String rowHeightKey = null;
	private String sortColumnKey = null;
	private String sortReversedKey = null;

	/** The view's parent, where resetToDefault builds the table again. */
	private Composite parent = null;

	/**
	 * Create the held calls view parts.
	 * 
	 * @param parent
	 *            the view's parent
	 */
	public void createPartControl(final Composite parent) {
		this.parent = parent;
		settings = Activator.getDefault().getPreferenceStore();
		this.setPartName(getPartName() + " (" + getViewSite().getSecondaryId() + ")"); //$NON-NLS-1$//$NON-NLS-2$
		controller = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
		if (controller == null) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Could not find associated profile")); //$NON-NLS-1$
			return;
		}
		clipboard = new Clipboard(parent.getDisplay());
		getViewSite().getActionBars().getToolBarManager().add(new ColumnSettingsAction(this, Messages.HeldCallView_table_settings_label));
		parent.setLayout(new FillLayout());

		String profileName = controller.getName();
		nameOrderKey = "NameColumnIndex." + profileName; //$NON-NLS-1$
		numberOrderKey = "NumberColumnIndex." + profileName; //$NON-NLS-1$
		noteOrderKey = "NoteColumnIndex." + profileName; //$NON-NLS-1$
		durationOrderKey = "DurationColumnIndex." + profileName; //$NON-NLS-1$
		nameWidthKey = "NameColumnWidth." + profileName; //$NON-NLS-1$
		numberWidthKey = "NumberColumnWidth." + profileName; //$NON-NLS-1$
		noteWidthKey = "NoteColumnWidth." + profileName; //$NON-NLS-1$
		durationWidthKey = "DurationColumnWidth." + profileName; //$NON-NLS-1$
		nameVisibleKey = "NameColumnVisible." + profileName; //$NON-NLS-1$
		numberVisibleKey = "NumberColumnVisible." + profileName; //$NON-NLS-1$
		noteVisibleKey = "NoteColumnVisible." + profileName; //$NON-NLS-1$
		durationVisibleKey = "DurationColumnVisible." + profileName; //$NON-NLS-1$
		showHeaderKey = "TableShowHeader." + profileName; //$NON-NLS-1$
		showLinesKey = "TableShowLines." + profileName; //$NON-NLS-1$
		alternateRowBackgroundKey = "TableAlternateRowBackground." + profileName; //$NON-NLS-1$
		fitColumnsKey = "TableFitColumns." + profileName; //$NON-NLS-1$
		fontSizeKey = "TableFontSize." + profileName; //$NON-NLS-1$
		rowHeightKey = "TableRowHeight." + profileName; //$NON-NLS-1$
		sortColumnKey = "TableSortColumn." + profileName; //$NON-NLS-1$
		sortReversedKey = "TableSortReversed." + profileName; //$NON-NLS-1$

		createTable();
		applySettings();
		table.setInput(controller);

		// Calls held before the view opened get their listener and timer here, later ones in
		// addHeldCall.
		Enumeration<HeldCall> heldCalls = controller.getHeldCalls().elements();
		while (heldCalls.hasMoreElements()) {
			HeldCall heldCall = heldCalls.nextElement();
			heldCall.addHeldCallModificationListener(this);
			startTimer(heldCall);
		}
		controller.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
	}

	/**
	 * Create the table and its columns, with the widths stored in the preference store.
	 */
	private void createTable() {
		HeldCallDragAdapter dragAdapter = new HeldCallDragAdapter(this);
		CallDropAdapter dropAdapter = new CallDropAdapter(this);

		// The duration column fits "00:00:00" or its title, whichever is wider.
		GC gc = new GC(getSite().getShell());
		int durationWidth = Math.max(gc.textExtent("00:00:00").x, gc.textExtent(Messages.HeldCallTable_duration_label).x) + 20; //$NON-NLS-1$
		gc.dispose();
		settings.setDefault(nameWidthKey, 100);
		settings.setDefault(numberWidthKey, 100);
		settings.setDefault(noteWidthKey, 100);
		settings.setDefault(durationWidthKey, durationWidth);

		nameColumn = new NameColumn(this, Messages.HelCallView_caller_id_name_label, settings.getInt(nameWidthKey), true, true, false, 5, false);
		nameColumn.addHeaderSelectionAdapter(new NameHeaderSelectionAdapter(this));
		nameColumn.addResizeAdapter(new NameWidthResizeAdapter(this));
		nameColumn.addSelectionAdapter(new NameSelectionAdapter(this));

		numberColumn = new NumberColumn(this, Messages.HelCallView_caller_id_number_label, settings.getInt(numberWidthKey), true, true, false, 5, false);
		numberColumn.addHeaderSelectionAdapter(new NumberHeaderSelectionAdapter(this));
		numberColumn.addResizeAdapter(new NumberWidthResizeAdapter(this));
		numberColumn.addSelectionAdapter(new NumberSelectionAdapter(this));

		// Only the note column can be edited in the table.
		noteColumn = new NoteColumn(this, Messages.HeldCallTable_note_label, settings.getInt(noteWidthKey), true, true, true, 5, true);
		noteColumn.addHeaderSelectionAdapter(new NoteHeaderSelectionAdapter(this));
		noteColumn.addEditAdapter(new NoteTextEditAdapter(this));
		noteColumn.addResizeAdapter(new NoteWidthResizeAdapter(this));
		noteColumn.addSelectionAdapter(new NoteSelectionAdapter(this));

		durationColumn = new DurationColumn(this, Messages.HeldCallTable_duration_label, settings.getInt(durationWidthKey), false, true, false, 5, false);
		durationColumn.addHeaderSelectionAdapter(new DurationHeaderSelectionAdapter(this));
		durationColumn.addResizeAdapter(new DurationWidthResizeAdapter(this));
		durationColumn.addSelectionAdapter(new DurationSelectionAdapter(this));

		CustomTableColumn[] columns = new CustomTableColumn[] { nameColumn, numberColumn, noteColumn, durationColumn };
		for (int i = 0; i < columns.length; i++) {
			columns[i].setDragAdapter(dragAdapter);
			columns[i].setDropAdapter(dropAdapter);
		}

		table = new CustomTable(parent, SWT.NONE, SWT.FULL_SELECTION, new HeldCallsContentProvider(this));
		table.setSelectionEnabled(false);
		table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		table.addSelectionAdapter(new HoldCallDoubleClickAdapter(this));
		table.addColumnReorderAdapter(new ColumnReorderAdapter(this));
		// Rows are dragged out as held calls; calls, queue calls and conference users dropped on
		// the table are put on hold.
		table.setDragSupport(new Transfer[] { HeldCallTransfer.getInstance() });
		table.setDropSupport(new Transfer[] {
			CallTransfer.getInstance(), QueueCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance() }, dropAdapter);
	}

	/**
	 * Apply the stored settings (or their defaults) to the table.
	 */
	private void applySettings() {
		// The default positions 0 to 3 put the columns in the order they were built.
		settings.setDefault(nameOrderKey, 0);
		settings.setDefault(numberOrderKey, 1);
		settings.setDefault(noteOrderKey, 2);
		settings.setDefault(durationOrderKey, 3);
		settings.setDefault(nameVisibleKey, true);
		settings.setDefault(numberVisibleKey, true);
		settings.setDefault(noteVisibleKey, true);
		settings.setDefault(durationVisibleKey, true);
		settings.setDefault(showHeaderKey, true);
		settings.setDefault(showLinesKey, false);
		settings.setDefault(alternateRowBackgroundKey, true);
		settings.setDefault(fitColumnsKey, true);
		settings.setDefault(fontSizeKey, 8);
		settings.setDefault(rowHeightKey, 20);
		settings.setDefault(sortColumnKey, SortColumn.NONE.toString());
		settings.setDefault(sortReversedKey, false);

		CustomTableColumn[] columns = new CustomTableColumn[4];
		columns[settings.getInt(nameOrderKey)] = nameColumn;
		columns[settings.getInt(numberOrderKey)] = numberColumn;
		columns[settings.getInt(noteOrderKey)] = noteColumn;
		columns[settings.getInt(durationOrderKey)] = durationColumn;
		table.setColumns(columns);

		// The columns start out shown, so only hiding is applied.
		if (!settings.getBoolean(nameVisibleKey)) {
			setColumnVisible(SortColumn.NAME, false);
		}
		if (!settings.getBoolean(numberVisibleKey)) {
			setColumnVisible(SortColumn.NUMBER, false);
		}
		if (!settings.getBoolean(noteVisibleKey)) {
			setColumnVisible(SortColumn.NOTE, false);
		}
		if (!settings.getBoolean(durationVisibleKey)) {
			setColumnVisible(SortColumn.DURATION, false);
		}
		setSortColumn(SortColumn.valueOf(settings.getString(sortColumnKey)));
		setSortReversed(settings.getBoolean(sortReversedKey));
		setHeaderVisible(settings.getBoolean(showHeaderKey));
		setLinesVisible(settings.getBoolean(showLinesKey));
		setAlternateRowBackgroundEnabled(settings.getBoolean(alternateRowBackgroundKey));
		setFitColumnsEnabled(settings.getBoolean(fitColumnsKey));
		setFontSize(settings.getInt(fontSizeKey));
		setRowHeight(settings.getInt(rowHeightKey));
	}

	/**
	 * Retrieve the column for the given sort column value.
	 * 
	 * @param column
	 *            the column wanted
	 * @return the column, or <code>null</code> for {@link SortColumn#NONE}
	 */
	private CustomTableColumn getColumn(final SortColumn column) {
		switch (column) {
			case NAME:
				return nameColumn;
			case NUMBER:
				return numberColumn;
			case NOTE:
				return noteColumn;
			case DURATION:
				return durationColumn;
			default:
				return null;
		}
	}

	/**
	 * Retrieve the visibility key of the given column.
	 */
	private String getVisibleKey(final SortColumn column) {
		switch (column) {
			case NAME:
				return nameVisibleKey;
			case NUMBER:
				return numberVisibleKey;
			case NOTE:
				return noteVisibleKey;
			default:
				return durationVisibleKey;
		}
	}

	/**
	 * Show or hide a column and store this in the preference store.
	 */
	public void setColumnVisible(final SortColumn column, final boolean visible) {
		if (visible) {
			table.showColumn(getColumn(column));
		} else {
			table.hideColumn(getColumn(column));
		}
		settings.setValue(getVisibleKey(column), visible);
	}

	/**
	 * @return <code>true</code> if the column is shown
	 */
	public boolean isColumnVisible(final SortColumn column) {
		return table.isColumnVisible(getColumn(column));
	}

	/**
	 * Set the sort column and store this in the preference store.
	 */
	public void setSortColumn(final SortColumn column) {
		table.setSortingColumn(getColumn(column));
		settings.setValue(sortColumnKey, column.toString());
	}

	/**
	 * Set the reverse sort flag and store this in the preference store.
	 */
	public void setSortReversed(final boolean reverseSort) {
		table.setReverseSort(reverseSort);
		settings.setValue(sortReversedKey, reverseSort);
	}

	/**
	 * Set the table's header visibility and store this in the preference store.
	 */
	public void setHeaderVisible(final boolean headerVisible) {
		table.setHeaderVisible(headerVisible);
		settings.setValue(showHeaderKey, headerVisible);
	}

	public boolean isHeaderVisible() {
		return table.isHeaderVisible();
	}

	/**
	 * Set the table's line visibility and store this in the preference store.
	 */
	public void setLinesVisible(final boolean linesVisible) {
		table.setLinesVisible(linesVisible);
		settings.setValue(showLinesKey, linesVisible);
	}

	public boolean areLinesVisible() {
		return table.areLinesVisible();
	}

	/**
	 * Alternate the rows' background or not, and store this in the preference store.
	 */
	public void setAlternateRowBackgroundEnabled(final boolean alternateRowBackground) {
		table.setAlternatingRowColor(alternateRowBackground ? ColorBank.ALT_LIST : null);
		settings.setValue(alternateRowBackgroundKey, alternateRowBackground);
	}

	public boolean isAlternateRowBackgroundEnabled() {
		return table.getAlternatingRowColor() != null;
	}

	/**
	 * Set the table's column fit mode and store this in the preference store.
	 */
	public void setFitColumnsEnabled(final boolean fitTable) {
		table.setFitColumnsEnabled(fitTable);
		settings.setValue(fitColumnsKey, fitTable);
	}

	public boolean isFitColumnsEnabled() {
		return table.isFitColumnsEnabled();
	}

	/**
	 * Set the table's font size and store this in the preference store.
	 */
	public void setFontSize(final int fontSize) {
		table.setFontSize(fontSize);
		settings.setValue(fontSizeKey, fontSize);
	}

	public int getFontSize() {
		return table.getFontSize();
	}

	public int getFontSizeUpperLimit() {
		return table.getFontSizeUpperLimit();
	}

	public int getFontSizeLowerLimit() {
		return table.getFontSizeLowerLimit();
	}

	/**
	 * Set the table's row height and store this in the preference store.
	 */
	public void setRowHeight(final int rowHeight) {
		table.setRowHeight(rowHeight);
		settings.setValue(rowHeightKey, rowHeight);
	}

	public int getRowHeight() {
		return table.getRowHeight();
	}

	/**
	 * Normalizes the columns.
	 */
	public void normalizeColumns() {
		table.normalizeColumns();
	}

	/**
	 * Reset every stored setting to its default and build the table again from them.
	 */
	public void resetToDefault() {
		String[] intKeys = new String[] { nameOrderKey, numberOrderKey, noteOrderKey, durationOrderKey, nameWidthKey, numberWidthKey,
			noteWidthKey, durationWidthKey, fontSizeKey, rowHeightKey };
		for (int i = 0; i < intKeys.length; i++) {
			settings.setValue(intKeys[i], settings.getDefaultInt(intKeys[i]));
		}
		String[] booleanKeys = new String[] { nameVisibleKey, numberVisibleKey, noteVisibleKey, durationVisibleKey, showHeaderKey,
			showLinesKey, alternateRowBackgroundKey, fitColumnsKey, sortReversedKey };
		for (int i = 0; i < booleanKeys.length; i++) {
			settings.setValue(booleanKeys[i], settings.getDefaultBoolean(booleanKeys[i]));
		}
		settings.setValue(sortColumnKey, settings.getDefaultString(sortColumnKey));

		table.dispose();
		createTable();
		applySettings();
		table.setInput(controller);
		parent.layout(true);
	}

	/**
	 * Shows the right-click menu of a cell, which copies the clicked row.
	 * 
	 * @param column
	 *            the column that was clicked
	 * @param element
	 *            the held call of the row
	 */
	void showCopyMenu(final CustomTableTextColumn column, final Object element) {
		Shell shell = new Shell(table.getViewer().getTable().getDisplay());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		MenuItem copyRow = new MenuItem(menu, SWT.PUSH);
		copyRow.setText(Messages.HeldCallView_copy_row_label);
		copyRow.addSelectionListener(new CopyToClipboardListener(this, element));
		menu.setVisible(true);
	}

	/**
	 * Refreshes the table, listens to the new held call and starts its timer.
	 */
	void addHeldCall(final HeldCall heldCall) {
		table.refresh();
		heldCall.addHeldCallModificationListener(this);
		startTimer(heldCall);
	}

	/**
	 * Cancels the timer of the removed held call and refreshes the table.
	 */
	void removeHeldCall(final String heldCallId) {
		Timer timer = timers.remove(heldCallId);
		if (timer != null) {
			timer.cancel();
		}
		table.refresh();
	}

	/**
	 * Cancels every held call timer (the profile was disconnected).
	 */
	void clear() {
		Enumeration<Timer> e = timers.elements();
		while (e.hasMoreElements()) {
			e.nextElement().cancel();
		}
		timers = new Hashtable<String, Timer>();
	}

	/**
	 * Start the once-a-second refresh of the held call's row, which shows its time on hold.
	 */
	private void startTimer(final HeldCall heldCall) {
		if (!timers.containsKey(heldCall.getId())) {
			Timer timer = new Timer();
			timers.put(heldCall.getId(), timer);
			timer.schedule(new HeldCallReminderTask(this, heldCall), 0, 1000);
		}
	}

	/**
	 * Fired when the profile, the core or a held call changed; handled on the display thread.
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		Display.getDefault().syncExec(new PropertyChangeHandler(this, event));
	}

	/**
	 * Disposes the held calls view.
	 */
	public void dispose() {
		clear();
		if (controller != null) {
			Enumeration<HeldCall> heldCalls = controller.getHeldCalls().elements();
			while (heldCalls.hasMoreElements()) {
				heldCalls.nextElement().removeHeldCallModificationListener(this);
			}
			controller.removeProfileModificationListener(this);
			CoreProxy.getCore().removeCoreModificationListener(this);
			clipboard.dispose();
		}
		super.dispose();
	}

	/**
	 * Set focus to the held calls table.
	 */
	public void setFocus() {
		if (table != null && !table.getViewer().getTable().isDisposed()) {
			table.getViewer().getTable().setFocus();
		}
	}
}
