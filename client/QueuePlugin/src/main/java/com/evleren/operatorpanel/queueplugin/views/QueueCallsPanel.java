package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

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
 * Contains a <code>CustomTable</code> showing the calls waiting in a
 * <code>Queue</code>: position, caller id name and number, and hold time.
 * <p>
 * Column order, visibility, widths and the other table settings are persisted
 * in the preference store under keys built from the profile id and queue name.
 * </p>
 */
public final class QueueCallsPanel extends Composite {

	// The CustomTable
	CustomTable table = null;

	// The current profile
	Profile profile = null;

	// The queue whose channels are shown
	Queue queue = null;

	// The Columns
	CustomTableTextColumn positionColumn = null;
	CustomTableTextColumn nameColumn = null;
	CustomTableTextColumn numberColumn = null;
	CustomTableTextColumn holdTimeColumn = null;

	// The local Hashtable of channel Timers, keyed by channel id
	private Hashtable timers = null;

	// The PreferenceStore
	IPreferenceStore preferences = null;

	// Keys
	String positionIndexKey = null;
	String nameIndexKey = null;
	String numberIndexKey = null;
	String holdTimeIndexKey = null;

	private String positionVisibleKey = null;
	private String nameVisibleKey = null;
	private String numberVisibleKey = null;
	private String holdTimeVisibleKey = null;

	String positionWidthKey = null;
	String nameWidthKey = null;
	String numberWidthKey = null;
	String holdTimeWidthKey = null;

	private String showHeaderKey = null;
	private String showLinesKey = null;

	private String alternateRowBackgroundKey = null;
	private String fitColumnsKey = null;
	private String fontSizeKey = null;
	private String rowHeightKey = null;

	private String sortColumnKey = null;
	private String sortReversedKey = null;

	// The clipboard
	Clipboard clipboard = null;

	// The background color
	private static Color backgroundColor = new Color(Display.getDefault(), 255, 255, 255);

	/**
	 * Builds the panel for one queue of one profile. The profile id and the queue name form the
	 * suffix of every preference key, e.g. "QueueCallsTablePositionColumnIndex.p1.Sales".
	 */
	public QueueCallsPanel(Composite parent, String profileId, Profile profile, String queueName,
			IPreferenceStore preferenceStore) {
		super(parent, SWT.BORDER);
		setBackground(backgroundColor);
		setLayout(new FillLayout());

		this.profile = profile;
		this.preferences = preferenceStore;
		this.timers = new Hashtable();

		clipboard = new Clipboard(parent.getDisplay());

		positionIndexKey = "QueueCallsTablePositionColumnIndex." + profileId + "." + queueName;
		nameIndexKey = "QueueCallsTableNameColumnIndex." + profileId + "." + queueName;
		numberIndexKey = "QueueCallsTableNumberColumnIndex." + profileId + "." + queueName;
		holdTimeIndexKey = "QueueCallsTableHoldTimeColumnIndex." + profileId + "." + queueName;
		positionVisibleKey = "QueueCallsTablePositionColumnVisible." + profileId + "." + queueName;
		nameVisibleKey = "QueueCallsTableNameColumnVisible." + profileId + "." + queueName;
		numberVisibleKey = "QueueCallsTableNumberColumnVisible." + profileId + "." + queueName;
		holdTimeVisibleKey = "QueueCallsTableHoldTimeColumnVisible." + profileId + "." + queueName;
		positionWidthKey = "QueueCallsTablePositionColumnWidth." + profileId + "." + queueName;
		nameWidthKey = "QueueCallsTableNameColumnWidth." + profileId + "." + queueName;
		numberWidthKey = "QueueCallsTableNumberColumnWidth." + profileId + "." + queueName;
		holdTimeWidthKey = "QueueCallsTableHoldTimeColumnWidth." + profileId + "." + queueName;
		showHeaderKey = "QueueCallsTableShowHeader." + profileId + "." + queueName;
		showLinesKey = "QueueCallsTableShowLines." + profileId + "." + queueName;
		alternateRowBackgroundKey = "QueueCallsTableAlternateRowBackground." + profileId + "." + queueName;
		fitColumnsKey = "QueueCallsTableFitColumns." + profileId + "." + queueName;
		fontSizeKey = "QueueCallsTableFontSize." + profileId + "." + queueName;
		rowHeightKey = "QueueCallsTableRowHeight." + profileId + "." + queueName;
		sortColumnKey = "QueueCallsTableSortColumn." + profileId + "." + queueName;
		sortReversedKey = "QueueCallsTableSortReversed." + profileId + "." + queueName;

		// createColumns builds the columns and the table that loadPreferences then places, orders
		// and configures.
		createColumns();
		loadPreferences();

		addDisposeListener(new ViewDisposeListener(this));
	}

	/**
	 * Sets the header visible/invisible.
	 *
	 * @param visible boolean
	 */
	public final void setHeaderVisible(boolean visible) {
		table.setHeaderVisible(visible);
		preferences.setValue(showHeaderKey, visible);
	}

	/**
	 * Returns true if the header is visible.
	 *
	 * @return boolean
	 */
	public final boolean isHeaderVisible() {
		return table.isHeaderVisible();
	}

	/**
	 * Sets the lines visible/invisible.
	 *
	 * @param visible boolean
	 */
	public final void setLinesVisible(boolean visible) {
		table.setLinesVisible(visible);
		preferences.setValue(showLinesKey, visible);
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
		Color alternateColor = visible ? ColorBank.ALT_LIST : null;
		table.setAlternatingRowColor(alternateColor);
		preferences.setValue(alternateRowBackgroundKey, visible);
	}

	/**
	 * Returns true if the rows are using an alternate color.
	 *
	 * @return boolean
	 */
	public final boolean hasAlternatingRowBackground() {
		return table.getAlternatingRowColor() != null;
	}

	/**
	 * Sets whether the columns should be fit to the table size.
	 *
	 * @param fitColumns boolean
	 */
	public final void setFitColumns(boolean fitColumns) {
		table.setFitColumnsEnabled(fitColumns);
		preferences.setValue(fitColumnsKey, fitColumns);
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
		preferences.setValue(fontSizeKey, fontSize);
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
	public final int getMaxFontSize() {
		return table.getFontSizeUpperLimit();
	}

	/**
	 * Returns the font size lower limit.
	 *
	 * @return int
	 */
	public final int getMinFontSize() {
		return table.getFontSizeLowerLimit();
	}

	/**
	 * Sets the row height for this table.
	 *
	 * @param rowHeight int
	 */
	public final void setRowHeight(int rowHeight) {
		table.setRowHeight(rowHeight);
		preferences.setValue(rowHeightKey, rowHeight);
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
	 * Restores the table's preferences to their default settings, then rebuilds the table from
	 * them.
	 */
	public final void resetToDefault() {
		preferences.setValue(positionIndexKey, preferences.getDefaultInt(positionIndexKey));
		preferences.setValue(nameIndexKey, preferences.getDefaultInt(nameIndexKey));
		preferences.setValue(numberIndexKey, preferences.getDefaultInt(numberIndexKey));
		preferences.setValue(holdTimeIndexKey, preferences.getDefaultInt(holdTimeIndexKey));

		preferences.setValue(positionVisibleKey, preferences.getDefaultBoolean(positionVisibleKey));
		preferences.setValue(nameVisibleKey, preferences.getDefaultBoolean(nameVisibleKey));
		preferences.setValue(numberVisibleKey, preferences.getDefaultBoolean(numberVisibleKey));
		preferences.setValue(holdTimeVisibleKey, preferences.getDefaultBoolean(holdTimeVisibleKey));

		preferences.setValue(positionWidthKey, preferences.getDefaultInt(positionWidthKey));
		preferences.setValue(nameWidthKey, preferences.getDefaultInt(nameWidthKey));
		preferences.setValue(numberWidthKey, preferences.getDefaultInt(numberWidthKey));
		preferences.setValue(holdTimeWidthKey, preferences.getDefaultInt(holdTimeWidthKey));

		preferences.setValue(showHeaderKey, preferences.getDefaultBoolean(showHeaderKey));
		preferences.setValue(showLinesKey, preferences.getDefaultBoolean(showLinesKey));
		preferences.setValue(alternateRowBackgroundKey, preferences.getDefaultBoolean(alternateRowBackgroundKey));
		preferences.setValue(fitColumnsKey, preferences.getDefaultBoolean(fitColumnsKey));
		preferences.setValue(fontSizeKey, preferences.getDefaultInt(fontSizeKey));
		preferences.setValue(rowHeightKey, preferences.getDefaultInt(rowHeightKey));

		preferences.setValue(sortColumnKey, preferences.getDefaultString(sortColumnKey));
		preferences.setValue(sortReversedKey, preferences.getDefaultBoolean(sortReversedKey));

		// Dispose of the current table, re-create it from the defaults and re-set the input
		table.dispose();
		createColumns();
		loadPreferences();
		table.setInput(queue);
		layout(true);
	}

	/**
	 * Sets the visibility of the specified Column.
	 *
	 * @param sortColumn QueueSortColumn
	 * @param visible boolean
	 */
	public final void setColumnVisible(QueueSortColumn sortColumn, boolean visible) {
		if (visible) {
			table.showColumn(getColumn(sortColumn));
		}
		else {
			table.hideColumn(getColumn(sortColumn));
		}

		String visibleKey = "";
		switch (sortColumn) {
		case POSITION:
			visibleKey = positionVisibleKey;
			break;
		case NAME:
			visibleKey = nameVisibleKey;
			break;
		case NUMBER:
			visibleKey = numberVisibleKey;
			break;
		case HOLD_TIME:
			visibleKey = holdTimeVisibleKey;
			break;
		default:
			break;
		}
		preferences.setValue(visibleKey, visible);
	}

	/**
	 * Returns true if the specified column is visible.
	 *
	 * @param sortColumn QueueSortColumn
	 * @return boolean
	 */
	public final boolean isColumnVisible(QueueSortColumn sortColumn) {
		return table.isColumnVisible(getColumn(sortColumn));
	}

	/**
	 * Normalizes the columns widths.
	 */
	public final void normalizeColumns() {
		table.normalizeColumns();
	}

	/**
	 * Sets the queue whose waiting calls are shown, and starts a timer for each of them.
	 *
	 * @param queue Queue, or null for an empty table
	 */
	public final void setQueue(Queue queue) {
		cancelAllTimers();
		this.queue = queue;
		table.setInput(queue);
		if (queue != null) {
			Enumeration channelsEnum = queue.getChannels().elements();
			while (channelsEnum.hasMoreElements()) {
				startChannelTimer((QueueChannel) channelsEnum.nextElement());
			}
		}
	}

	/**
	 * Shows a channel added to the queue.
	 *
	 * @param channel QueueChannel
	 */
	public final void onChannelChanged(QueueChannel channel) {
		table.refresh();
		startChannelTimer(channel);
	}

	/**
	 * Removes the channel's row and cancels its timer.
	 *
	 * @param channelId String
	 */
	public final void stopChannelTimer(String channelId) {
		table.refresh();
		Timer timer = (Timer) timers.get(channelId);
		if (timer != null) {
			timer.cancel();
			timers.remove(channelId);
		}
	}

	/**
	 * Refreshes the <code>CustomTable</code>.
	 */
	public final void refreshTable() {
		table.refresh();
	}

	/**
	 * Creates a <code>Timer</code> refreshing the channel's row (its hold time) every second.
	 *
	 * @param channel QueueChannel
	 */
	private void startChannelTimer(QueueChannel channel) {
		if (!timers.containsKey(channel.id)) {
			Timer timer = new Timer();
			timers.put(channel.id, timer);
			timer.schedule(new ChannelHighlightTask(this, channel), 0, 1000);
		}
	}

	/**
	 * Cancels all <code>Timers</code> of this panel.
	 */
	final void cancelAllTimers() {
		Enumeration timersEnum = timers.elements();
		while (timersEnum.hasMoreElements()) {
			((Timer) timersEnum.nextElement()).cancel();
		}
		timers = new Hashtable();
	}

	/**
	 * Sets the sort column.
	 *
	 * @param column QueueSortColumn
	 */
	public final void setSortColumn(QueueSortColumn column) {
		table.setSortingColumn(getColumn(column));
		preferences.setValue(sortColumnKey, column.toString());
	}

	/**
	 * Sets whether the sort is reverse or not.
	 *
	 * @param reverse boolean
	 */
	public final void setSortReversed(boolean reverse) {
		table.setReverseSort(reverse);
		preferences.setValue(sortReversedKey, reverse);
	}

	/**
	 * Creates the columns and the <code>CustomTable</code>.
	 */
	private void createColumns() {
		QueueChannelContentProvider contentProvider = new QueueChannelContentProvider(this);
		QueueChannelDoubleClickAdapter doubleClickAdapter = new QueueChannelDoubleClickAdapter(this);
		QueueCallsColumnReorderAdapter columnReorderAdapter = new QueueCallsColumnReorderAdapter(this);
		QueueChannelDragAdapter dragAdapter = new QueueChannelDragAdapter(this);
		QueueCallsDropAdapter dropAdapter = new QueueCallsDropAdapter(this);

		preferences.setDefault(positionWidthKey, 60);
		preferences.setDefault(nameWidthKey, 100);
		preferences.setDefault(numberWidthKey, 100);
		preferences.setDefault(holdTimeWidthKey, 100);

		int positionWidth = preferences.contains(positionWidthKey) ? preferences.getInt(positionWidthKey) : preferences.getDefaultInt(positionWidthKey);
		positionColumn = new QueuePositionColumn(this, Messages.QueueView_position_column_label, positionWidth, true, true, false, 5, false);
		positionColumn.addHeaderSelectionAdapter(new SortHeaderSelectionAdapter(this));
		positionColumn.addResizeAdapter(new ColumnResizeAdapter(this));
		positionColumn.addSelectionAdapter(new PositionColumnClickAdapter(this));
		positionColumn.setDropAdapter(dropAdapter);
		positionColumn.setDragAdapter(dragAdapter);

		int nameWidth = preferences.contains(nameWidthKey) ? preferences.getInt(nameWidthKey) : preferences.getDefaultInt(nameWidthKey);
		nameColumn = new CallerIdNameColumn(this, Messages.QueueView_caller_id_name_column_label, nameWidth, true, true, false, 5, false);
		nameColumn.addHeaderSelectionAdapter(new CallerIdNameHeaderSortAdapter(this));
		nameColumn.addResizeAdapter(new CallerIdNameColumnResizeSaver(this));
		nameColumn.addSelectionAdapter(new CallerIdNameColumnClickAdapter(this));
		nameColumn.setDropAdapter(dropAdapter);
		nameColumn.setDragAdapter(dragAdapter);

		int numberWidth = preferences.contains(numberWidthKey) ? preferences.getInt(numberWidthKey) : preferences.getDefaultInt(numberWidthKey);
		numberColumn = new CallerIdNumberColumn(this, Messages.QueueView_caller_id_number_column_label, numberWidth, true, true, false, 5, false);
		numberColumn.addHeaderSelectionAdapter(new CallerIdNumberHeaderSortAdapter(this));
		numberColumn.addResizeAdapter(new CallerIdNumberColumnResizeSaver(this));
		numberColumn.addSelectionAdapter(new CallerIdNumberColumnClickAdapter(this));
		numberColumn.setDropAdapter(dropAdapter);
		numberColumn.setDragAdapter(dragAdapter);

		int holdTimeWidth = preferences.contains(holdTimeWidthKey) ? preferences.getInt(holdTimeWidthKey) : preferences.getDefaultInt(holdTimeWidthKey);
		holdTimeColumn = new HoldTimeColumn(this, Messages.QueueView_hold_time_column_label, holdTimeWidth, true, true, false, 5, false);
		holdTimeColumn.addHeaderSelectionAdapter(new HoldTimeHeaderSortAdapter(this));
		holdTimeColumn.addResizeAdapter(new HoldTimeColumnResizeSaver(this));
		holdTimeColumn.addSelectionAdapter(new HoldTimeColumnClickAdapter(this));
		holdTimeColumn.setDropAdapter(dropAdapter);
		holdTimeColumn.setDragAdapter(dragAdapter);

		table = new CustomTable(this, SWT.NONE, SWT.FULL_SELECTION, contentProvider);
		table.setSelectionEnabled(false);
		table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		table.addSelectionAdapter(doubleClickAdapter);
		table.addColumnReorderAdapter(columnReorderAdapter);
		// A call, a queue caller, a held call or a conference user dropped here is transferred
		// into this queue. A dragged row is offered as a queue caller.
		table.setDropSupport(new Transfer[] {
				CallTransfer.getInstance(),
				QueueCallTransfer.getInstance(),
				HeldCallTransfer.getInstance(),
				MeetMeUserCallTransfer.getInstance() }, dropAdapter);
		table.setDragSupport(new Transfer[] { QueueCallTransfer.getInstance() });
	}

	/**
	 * Loads the Preferences for the <code>CustomTable</code>.
	 */
	private void loadPreferences() {
		preferences.setDefault(positionIndexKey, 0);
		preferences.setDefault(nameIndexKey, 1);
		preferences.setDefault(numberIndexKey, 2);
		preferences.setDefault(holdTimeIndexKey, 3);

		preferences.setDefault(positionVisibleKey, true);
		preferences.setDefault(nameVisibleKey, true);
		preferences.setDefault(numberVisibleKey, true);
		preferences.setDefault(holdTimeVisibleKey, true);

		preferences.setDefault(showHeaderKey, true);
		preferences.setDefault(showLinesKey, false);
		preferences.setDefault(alternateRowBackgroundKey, true);
		preferences.setDefault(fitColumnsKey, true);
		preferences.setDefault(fontSizeKey, 8);
		preferences.setDefault(rowHeightKey, 20);

		// By default the calls are in their queue order.
		preferences.setDefault(sortColumnKey, QueueSortColumn.POSITION.toString());
		preferences.setDefault(sortReversedKey, false);

		// Each stored index is that column's slot; the four indexes are a permutation of 0..3.
		CustomTableColumn[] columns = new CustomTableColumn[4];
		columns[preferences.contains(positionIndexKey) ? preferences.getInt(positionIndexKey) : preferences.getDefaultInt(positionIndexKey)] = positionColumn;
		columns[preferences.contains(nameIndexKey) ? preferences.getInt(nameIndexKey) : preferences.getDefaultInt(nameIndexKey)] = nameColumn;
		columns[preferences.contains(numberIndexKey) ? preferences.getInt(numberIndexKey) : preferences.getDefaultInt(numberIndexKey)] = numberColumn;
		columns[preferences.contains(holdTimeIndexKey) ? preferences.getInt(holdTimeIndexKey) : preferences.getDefaultInt(holdTimeIndexKey)] = holdTimeColumn;
		table.setColumns(columns);

		if (!(preferences.contains(positionVisibleKey) ? preferences.getBoolean(positionVisibleKey) : preferences.getDefaultBoolean(positionVisibleKey))) {
			setColumnVisible(QueueSortColumn.POSITION, false);
		}
		if (!(preferences.contains(nameVisibleKey) ? preferences.getBoolean(nameVisibleKey) : preferences.getDefaultBoolean(nameVisibleKey))) {
			setColumnVisible(QueueSortColumn.NAME, false);
		}
		if (!(preferences.contains(numberVisibleKey) ? preferences.getBoolean(numberVisibleKey) : preferences.getDefaultBoolean(numberVisibleKey))) {
			setColumnVisible(QueueSortColumn.NUMBER, false);
		}
		if (!(preferences.contains(holdTimeVisibleKey) ? preferences.getBoolean(holdTimeVisibleKey) : preferences.getDefaultBoolean(holdTimeVisibleKey))) {
			setColumnVisible(QueueSortColumn.HOLD_TIME, false);
		}

		setSortColumn(QueueSortColumn.valueOf(preferences.contains(sortColumnKey) ? preferences.getString(sortColumnKey) : preferences.getDefaultString(sortColumnKey)));
		setSortReversed(preferences.contains(sortReversedKey) ? preferences.getBoolean(sortReversedKey) : preferences.getDefaultBoolean(sortReversedKey));
		setHeaderVisible(preferences.contains(showHeaderKey) ? preferences.getBoolean(showHeaderKey) : preferences.getDefaultBoolean(showHeaderKey));
		setLinesVisible(preferences.contains(showLinesKey) ? preferences.getBoolean(showLinesKey) : preferences.getDefaultBoolean(showLinesKey));
		setAlternatingRowBackground(preferences.contains(alternateRowBackgroundKey) ? preferences.getBoolean(alternateRowBackgroundKey) : preferences.getDefaultBoolean(alternateRowBackgroundKey));
		setFitColumns(preferences.contains(fitColumnsKey) ? preferences.getBoolean(fitColumnsKey) : preferences.getDefaultBoolean(fitColumnsKey));
		setFontSize(preferences.contains(fontSizeKey) ? preferences.getInt(fontSizeKey) : preferences.getDefaultInt(fontSizeKey));
		setRowHeight(preferences.contains(rowHeightKey) ? preferences.getInt(rowHeightKey) : preferences.getDefaultInt(rowHeightKey));
	}

	/**
	 * Returns the <code>CustomTableColumn</code> of this <code>QueueSortColumn</code>, or null
	 * for NONE.
	 *
	 * @param sortColumn QueueSortColumn
	 * @return CustomTableColumn
	 */
	private CustomTableColumn getColumn(QueueSortColumn sortColumn) {
		switch (sortColumn) {
		case POSITION:
			return positionColumn;
		case NAME:
			return nameColumn;
		case NUMBER:
			return numberColumn;
		case HOLD_TIME:
			return holdTimeColumn;
		default:
			return null;
		}
	}

	/**
	 * Shows a popup menu for copying the cell or the row of the clicked call.
	 *
	 * @param panel QueueCallsPanel
	 * @param column CustomTableTextColumn
	 * @param element Object
	 */
	static void handleColumnClick(QueueCallsPanel panel, CustomTableTextColumn column, Object element) {
		Shell shell = new Shell(panel.table.getViewer().getTable().getDisplay());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		MenuItem copyCellItem = new MenuItem(menu, SWT.PUSH);
		copyCellItem.setText(Messages.QueueView_copy_cell_label);
		copyCellItem.addSelectionListener(new CopyCellValueAdapter(panel, column, element));
		MenuItem copyRowItem = new MenuItem(menu, SWT.PUSH);
		copyRowItem.setText(Messages.QueueView_copy_row_label);
		copyRowItem.addSelectionListener(new CopyRowTextAdapter(panel, element));
		menu.setVisible(true);
	}
}
