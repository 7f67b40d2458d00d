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
import com.evleren.operatorpanel.customtable.CustomTree;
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

/**
 * A bordered panel that shows one profile's other extensions and their calls in a CustomTree. It
 * keeps column order, visibility, width, sort and display settings in the preference store under
 * keys specific to the profile, and a timer refreshes it every second.
 */
public final class ExtensionTablePanel extends Composite
{
	/**
	 * the table viewer
	 */
	CustomTree tree = null;
	/**
	 * the user's profile
	 */
	Profile profile = null;

	/**
	 * the main view
	 */
	OtherExtensionView view = null;

	/**
	 * the column for the extension name image and text
	 */
	CustomTableImageTextColumn nameColumn = null;
	
	/**
	 * The column for call status image.
	 */
	CustomTableImageColumn callStatusColumn = null;

	/**
	 * the column for the extension number text
	 */
	CustomTableTextColumn extensionColumn = null;
	
	/**
	 * a column that displays the avaialibility
	 */
	CustomTableTextColumn availabilityColumn = null;

	/**
	 * a column for the name of who an extension is talking to
	 */
	CustomTableTextColumn talkingToNameColumn = null;

	/**
	 * a column for the number of who an extension is talking to
	 */
	CustomTableTextColumn talkingToNumberColumn = null;

	/**
	 * a column for the duration of a call on an extension
	 */
	CustomTableTextColumn talkTimeColumn = null;

	/**
	 * the column for the buttons
	 */
	CustomTableButtonColumn actionsColumn = null;

	/**
	 * the Eclipse preference store
	 */
	IPreferenceStore preferenceStore = null;

	/**
	 * the key for extension name index preference
	 */
	String nameColumnIndexKey = null;
	
	/**
	 * the key for call status extension index preference
	 */
	String callStatusColumnIndexKey = null;
	
	/**
	 * the key for extension extension index preference
	 */
	String extensionColumnIndexKey = null;
	
	/**
	 * the key for extension availability index preference
	 */
	String availabilityColumnIndexKey = null;

	/**
	 * the key for extension talking to name index preference
	 */
	String talkingToNameColumnIndexKey = null;
	
	/**
	 * the key for extension talking to number index preference
	 */
	String talkingToNumberColumnIndexKey = null;
	
	/**
	 * the key for extension talk time index preference
	 */
	String talkTimeColumnIndexKey = null;
	
	/**
	 * the key for extension buttons index preference
	 */
	String actionsColumnIndexKey = null;
	
	/**
	 * the key for extension name visibility preference
	 */
	private String nameColumnVisibleKey = null;

	/**
	 * the key for call status visibility preference
	 */
	private String callStatusColumnVisibleKey = null;

	/**
	 * the key for extension number visibility preference
	 */
	private String extensionColumnVisibleKey = null;
	
	/**
	 * the key for availability column visibility preference
	 */
	private String availabilityColumnVisibleKey = null;

	/**
	 * the key for extension talking to name preference
	 */
	private String talkingToNameColumnVisibleKey = null;
	
	/**
	 * the key for extension talking to number preference
	 */
	private String talkingToNumberColumnVisibleKey = null;
	
	/**
	 * the key for extension talk time preference
	 */
	private String talkTimeColumnVisibleKey = null;
	
	/**
	 * the key for extension buttons visibility preference
	 */
	private String actionsColumnVisibleKey = null;

	/**
	 * the key for extension name width preference
	 */
	String nameColumnWidthKey = null;

	/**
	 * the key for call status width preference
	 */
	String callStatusColumnWidthKey = null;

	/**
	 * the key for extension number width preference
	 */
	String extensionColumnWidthKey = null;
	
	/**
	 * the key for extension availability width preference
	 */
	String availabilityColumnWidthKey = null;

	/**
	 * the key for extension talking to name width preference
	 */
	String talkingToNameColumnWidthKey = null;
	
	/**
	 * the key for extension talking to number width preference
	 */
	String talkingToNumberColumnWidthKey = null;
	
	/**
	 * the key for extension talk time width preference
	 */
	String talkTimeColumnWidthKey = null;
	
	/**
	 * the key for extension buttons width preference
	 */
	private String actionsColumnWidthKey = null;

	/**
	 * the key for headers visiblity preference
	 */
	private String headerVisibleKey = null;

	/**
	 * the key for lines visibility preference
	 */
	private String linesVisibleKey = null;

	/**
	 * the key for alternating background preference
	 */
	private String alternateRowBackgroundKey = null;

	/**
	 * the key for column fill preference
	 */
	private String fitColumnsKey = null;

	/**
	 * the key for font size preference
	 */
	private String fontSizeKey = null;

	/**
	 * the key for row height preference
	 */
	private String rowHeightKey = null;

	/**
	 * the key for sorted column preference
	 */
	private String sortColumnKey = null;

	/**
	 * the key for sorted order preference
	 */
	private String sortReversedKey = null;

	/**
	 * the timer that runs the refresh task every second
	 */
	Timer timer = null;

	/**
	 * the clipboard to use for copy and paste
	 */
	Clipboard clipboard = null;

	/**
	 * white color constant
	 */
	private static Color whiteColor = new Color(Display.getDefault(), 255,
			255, 255);
	
	/**
	 * red color constant
	 */
	static Color redColor = new Color(Display.getDefault(), 255,
			0, 0);

	/**
	 * creates a new instance
	 * 
	 * @param p the parent
	 * @param parentSite the site from which this instance is created
	 * @param newProfile the profile
	 * @param newView the view that holds this panel
	 * @param preferenceStore the preference store
	 */
	public ExtensionTablePanel(Composite p, IWorkbenchPartSite parentSite,
		Profile newProfile, OtherExtensionView newView, IPreferenceStore preferenceStore)
	{
		super(p, SWT.BORDER);

		// The colors are static and created at class load with Display.getDefault(), so every
		// instance shares them and no single instance may dispose them. The class should first be
		// loaded on the UI thread.
		setBackground(whiteColor);
		setLayout(new FillLayout());

		this.profile = newProfile;
		this.view = newView;
		this.preferenceStore = preferenceStore;
		// The clipboard is tied to the parent's display and is an SWT resource that needs
		// disposing.
		this.clipboard = new Clipboard(p.getDisplay());
		// Every key ends with the profile name so each profile keeps its own table layout; two
		// profiles with the same name share one layout. A null profile throws NullPointerException
		// here.
		this.nameColumnIndexKey = "TableNameColumnIndex."
			+ profile
				.getName();
		this.callStatusColumnIndexKey = "TableCallStatusColumnIndex."
			+ profile
				.getName();
		this.extensionColumnIndexKey = "TableExtensionColumnIndex."
			+ profile
				.getName();
		this.availabilityColumnIndexKey = "TableAvailabilityColumnIndex."
			+ profile.getName();
		this.talkingToNameColumnIndexKey = "TableTalkingToNameColumnIndex."
			+ profile
				.getName();
		this.talkingToNumberColumnIndexKey = "TableTalkingToNumberColumnIndex."
			+ profile
				.getName();
		this.talkTimeColumnIndexKey = "TableTalkTimeColumnIndex."
			+ profile
				.getName();
		this.actionsColumnIndexKey = "TableActionsColumnIndex."
			+ profile
				.getName();
		this.nameColumnVisibleKey = "TableNameColumnVisible."
			+ profile
				.getName();
		this.callStatusColumnVisibleKey = "TableCallStatusColumnVisible."
			+ profile
				.getName();
		this.extensionColumnVisibleKey = "TableExtensionColumnVisible."
			+ profile
				.getName();
		this.availabilityColumnVisibleKey = "TableAvailabilityColumnVisible."
			+ profile.getName();
		this.talkingToNameColumnVisibleKey = "TableTalkingToNameColumnVisible."
			+ profile
				.getName();
		this.talkingToNumberColumnVisibleKey = "TableTalkingToNumberColumnVisible."
			+ profile
				.getName();
		this.talkTimeColumnVisibleKey = "TableTalkTimeColumnVisible."
			+ profile
				.getName();
		this.actionsColumnVisibleKey = "TableActionsColumnVisible."
			+ profile
				.getName();
		this.nameColumnWidthKey = "TableNameColumnWidth."
			+ profile
				.getName();
		this.callStatusColumnWidthKey = "TableCallStatusColumnWidth."
			+ profile
				.getName();
		this.extensionColumnWidthKey = "TableExtensionColumnWidth."
			+ profile
				.getName();
		this.availabilityColumnWidthKey = "TableAvailabilityColumnWidth."
			+ profile.getName();
		this.talkingToNameColumnWidthKey = "TableTalkingToNameColumnWidth."
			+ profile.getName();
		this.talkingToNumberColumnWidthKey = "TableTalkingToNumberColumnWidth."
			+ profile.getName();
		this.talkTimeColumnWidthKey = "TableTalkTimeColumnWidth."
			+ profile
				.getName();
		this.actionsColumnWidthKey = "TableActionsColumnWidth."
			+ profile
				.getName();
		this.headerVisibleKey = "TableShowHeader."
			+ profile
				.getName();
		this.linesVisibleKey = "TableShowLines."
			+ profile
				.getName();
		this.alternateRowBackgroundKey = "TableAlternateRowBackground."
			+ profile
				.getName();
		this.fitColumnsKey = "TableFitColumns."
			+ profile
				.getName();
		this.fontSizeKey = "TableFontSize."
			+ profile
				.getName();
		this.rowHeightKey = "TableRowHeight."
			+ profile
				.getName();
		this.sortColumnKey = "TableSortColumn."
			+ profile
				.getName();
		this.sortReversedKey = "TableSortReversed."
			+ profile
				.getName();

		// Order matters: createColumns builds the tree and registers the width defaults, and
		// applyPreferences then places the columns and registers every other default.
		// resetToDefaults relies on those defaults already being registered.
		createColumns();
		applyPreferences();

		// install the model
		tree.setInput(newProfile);

		// This refreshes the whole tree once for each remote extension and ignores the element
		// itself. With no remote extensions, no refresh runs here.
		for (Enumeration i = newProfile.getRemoteExtensions().elements(); i
			.hasMoreElements();)
		{
			i.nextElement();

			tree.refresh();
		}

		addDisposeListener(new ExtensionViewDisposeListener(this));

		// java.util.Timer runs the task on its own background thread, not the SWT UI thread. The
		// first run starts at once and then repeats every 1000 ms. A Timer made this way uses a
		// non-daemon thread that keeps running until it is cancelled.
		timer = new Timer();
		timer.schedule(new RefreshTask2(this), 0, 1000);
	}
	
	/**
	 * Sets whether or not the header should be visible.
	 *
	 * @param visible true if the header should be visible, false otherwise
	 */
	public final void setHeaderVisible(boolean visible)
	{
		tree.setHeaderVisible(visible);
		preferenceStore.setValue(this.headerVisibleKey, visible);
	}

	/**
	 * Gets the visiilty of the header.
	 *
	 * @return true if the header is visible, false otherwise
	 */
	public final boolean isHeaderVisible()
	{
		return tree.isHeaderVisible();
	}

	/**
	 * Sets whether or not the lines should be visible.
	 *
	 * @param visible true if the lines should be visible, false otherwise
	 */
	public final void setLinesVisible(boolean visible)
	{
		tree.setLinesVisible(visible);
		preferenceStore.setValue(this.linesVisibleKey, visible);
	}

	/**
	 * Gets the visiilty of the lines.
	 *
	 * @return true if the lines are visible, false otherwise
	 */
	public final boolean areLinesVisible()
	{
		return tree.areLinesVisible();
	}

	/**
	 * Sets whether or not the row colors are alternating
	 *
	 * @param visible true if the row colors alternate, false otherwise
	 */
	public final void setAlternateRowBackground(boolean visible)
	{
		Color background = null;
		Color textColor = null;

		// When alternation is off, both colors stay null; hasAlternateRowBackground reads a null
		// row color as off.
		if (visible)
		{
			background = ColorBank.ALT_LIST;
			textColor = ColorBank.ALT_LIST_LIGHT;
		}

		tree.setAlternatingRowColor(background, textColor);

		preferenceStore.setValue(this.alternateRowBackgroundKey, visible);
	}

	/**
	 * Gets whether the row colors alternate.
	 *
	 * @return true if the row colors alternate, false otherwise
	 */
	public final boolean hasAlternateRowBackground()
	{
		// This depends on setAlternateRowBackground passing a null color to turn alternation off.
		if (tree.getAlternatingRowColor() != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Sets whether or not the column filling is done
	 *
	 * @param visible true if fill enabled, false otherwise
	 */
	public final void setFitColumns(boolean visible)
	{
		tree.setFitColumnsEnabled(visible);

		preferenceStore.setValue(this.fitColumnsKey, visible);
	}

	/**
	 * Gets the enabled state for column filling
	 *
	 * @return true if the fit is enabled, false otherwise
	 */
	public final boolean isFitColumns()
	{
		return tree.isFitColumnsEnabled();
	}

	/**
	 * Sets the font size for the table.
	 *
	 * @param fontSize the font size to set
	 */
	public final void setFontSize(int fontSize)
	{
		// The size is passed through unchecked; the limits from getFontSizeUpperLimit and
		// getFontSizeLowerLimit are not applied here.
		tree.setFontSize(fontSize);

		preferenceStore.setValue(this.fontSizeKey, fontSize);
	}

	/**
	 * Gets the font size for the table.
	 *
	 * @return the font size
	 */
	public final int getFontSize()
	{
		return tree.getFontSize();
	}

	/**
	 * Gets the font size limit.
	 *
	 * @return the limit
	 */
	public final int getFontSizeUpperLimit()
	{
		return tree.getFontSizeUpperLimit();
	}

	/**
	 * Gets the font size limit.
	 *
	 * @return the limit
	 */
	public final int getFontSizeLowerLimit()
	{
		return tree.getFontSizeLowerLimit();
	}

	/**
	 * Sets the row height for the table.
	 *
	 * @param rowHeight the row height to set
	 */
	public final void setRowHeight(int rowHeight)
	{
		tree.setRowHeight(rowHeight);

		preferenceStore.setValue(this.rowHeightKey, rowHeight);
	}

	/**
	 * Gets the row height for the table.
	 *
	 * @return the row height
	 */
	public final int getRowHeight()
	{
		return tree.getRowHeight();
	}

	/**
	 * Sets to defaults.
	 */
	public final void resetToDefaults()
	{
		// Writes every registered default back over the user's value and then rebuilds the tree
		// from scratch so that column order, visibility, widths and sort take effect together.
		preferenceStore.setValue(this.nameColumnIndexKey, preferenceStore
			.getDefaultInt(this.nameColumnIndexKey));
		preferenceStore.setValue(this.callStatusColumnIndexKey, preferenceStore
			.getDefaultInt(this.callStatusColumnIndexKey));
		preferenceStore.setValue(this.extensionColumnIndexKey, preferenceStore
			.getDefaultInt(this.extensionColumnIndexKey));
		preferenceStore.setValue(this.availabilityColumnIndexKey,
			preferenceStore
				.getDefaultInt(this.availabilityColumnIndexKey));
		preferenceStore.setValue(this.talkingToNameColumnIndexKey,
			preferenceStore
				.getDefaultInt(this.talkingToNameColumnIndexKey));
		preferenceStore.setValue(this.talkingToNumberColumnIndexKey,
			preferenceStore
				.getDefaultInt(this.talkingToNumberColumnIndexKey));
		preferenceStore.setValue(this.talkTimeColumnIndexKey, preferenceStore
			.getDefaultInt(this.talkTimeColumnIndexKey));
		preferenceStore.setValue(this.actionsColumnIndexKey, preferenceStore
			.getDefaultInt(this.actionsColumnIndexKey));
		preferenceStore.setValue(this.nameColumnVisibleKey, preferenceStore
			.getDefaultBoolean(this.nameColumnVisibleKey));
		preferenceStore.setValue(this.callStatusColumnVisibleKey, preferenceStore
			.getDefaultBoolean(this.callStatusColumnVisibleKey));
		preferenceStore.setValue(this.extensionColumnVisibleKey,
			preferenceStore
				.getDefaultBoolean(this.extensionColumnVisibleKey));
		preferenceStore.setValue(this.availabilityColumnVisibleKey,
			preferenceStore
				.getDefaultBoolean(this.availabilityColumnVisibleKey));
		preferenceStore.setValue(this.talkingToNameColumnVisibleKey,
			preferenceStore
				.getDefaultBoolean(this.talkingToNameColumnVisibleKey));
		preferenceStore.setValue(this.talkingToNumberColumnVisibleKey,
			preferenceStore
				.getDefaultBoolean(this.talkingToNumberColumnVisibleKey));
		preferenceStore
			.setValue(
				this.talkTimeColumnVisibleKey,
				preferenceStore
					.getDefaultBoolean(this.talkTimeColumnVisibleKey));
		preferenceStore.setValue(this.actionsColumnVisibleKey, preferenceStore
			.getDefaultBoolean(this.actionsColumnVisibleKey));
		preferenceStore.setValue(this.nameColumnWidthKey, preferenceStore
			.getDefaultInt(this.nameColumnWidthKey));
		preferenceStore.setValue(this.callStatusColumnWidthKey, preferenceStore
				.getDefaultInt(this.callStatusColumnWidthKey));
		preferenceStore.setValue(this.extensionColumnWidthKey, preferenceStore
			.getDefaultInt(this.extensionColumnWidthKey));
		preferenceStore.setValue(this.availabilityColumnWidthKey,
			preferenceStore
				.getDefaultInt(this.availabilityColumnWidthKey));
		preferenceStore.setValue(this.talkingToNameColumnWidthKey,
			preferenceStore
				.getDefaultInt(this.talkingToNameColumnWidthKey));
		preferenceStore.setValue(this.talkingToNumberColumnWidthKey,
			preferenceStore
				.getDefaultInt(this.talkingToNumberColumnWidthKey));
		preferenceStore.setValue(this.talkTimeColumnWidthKey, preferenceStore
			.getDefaultInt(this.talkTimeColumnWidthKey));
		preferenceStore.setValue(this.actionsColumnWidthKey, preferenceStore
			.getDefaultInt(this.actionsColumnWidthKey));
		preferenceStore.setValue(this.headerVisibleKey, preferenceStore
			.getDefaultBoolean(this.headerVisibleKey));
		preferenceStore.setValue(this.linesVisibleKey, preferenceStore
			.getDefaultBoolean(this.linesVisibleKey));
		preferenceStore.setValue(this.alternateRowBackgroundKey,
			preferenceStore
				.getDefaultBoolean(this.alternateRowBackgroundKey));
		preferenceStore.setValue(this.fitColumnsKey, preferenceStore
			.getDefaultBoolean(this.fitColumnsKey));
		preferenceStore.setValue(this.fontSizeKey, preferenceStore
			.getDefaultInt(this.fontSizeKey));
		preferenceStore.setValue(this.rowHeightKey, preferenceStore
			.getDefaultInt(this.rowHeightKey));
		preferenceStore.setValue(this.sortColumnKey, preferenceStore
			.getDefaultString(this.sortColumnKey));
		preferenceStore.setValue(this.sortReversedKey, preferenceStore
			.getDefaultBoolean(this.sortReversedKey));

		// The filters are read before the old tree is disposed, because its viewer is gone
		// afterwards and the new tree starts without them.
		ViewerFilter[] filters = tree.getViewer().getFilters();
		
		// The old tree is disposed before a new one is built, so the FillLayout holds a single
		// child instead of splitting the space between two trees.
		tree.dispose();

		createColumns();
		applyPreferences();

		// install the model
		tree.setInput(this.profile);

		tree.getViewer().setFilters(filters);
		
		// The new tree is a fresh child, so the panel must be laid out again before it gets a
		// size.
		layout(true);
	}

	/**
	 * Refreshes the table viewer when an update is needed.
	 */
	public final void refresh()
	{
		tree.refresh();
	}

	/**
	 * Expands all the items in the tree.
	 */
	public final void expandAll()
	{
		tree.expandAll();
	}

	/**
	 * Collapse all the items in the tree.
	 */
	public final void collapseAll()
	{
		tree.collapseAll();
	}

    /**
     * Sets the filter to use.
     *
     * @param filter the filter to use
     */
	public final void setFilter(ViewerFilter filter)
	{
		// This replaces every filter on the viewer with this single one.
		tree.getViewer().setFilters(new ViewerFilter[] {filter});
	}

	/**
	 * Sets whether or not a column is visible
	 *
	 * @param column the column to control
	 * @param visible true if visible, false otherwise
	 */
	public final void setColumnVisible(ExtensionColumn column,
			boolean visible)
	{
		if (visible)
		{
			tree.showColumn(getColumn(column));
		}
		else
		{
			tree.hideColumn(getColumn(column));
		}

		String key = "";
		switch (column)
		{
		case NAME:
			key = this.nameColumnVisibleKey;
			break;
		case CALL_STATUS:
			key = this.callStatusColumnVisibleKey;
			break;
		case EXTENSION:
			key = this.extensionColumnVisibleKey;
			break;
		case AVAILABILITY:
			key = this.availabilityColumnVisibleKey;
			break;
		case TALKING_TO_NAME:
			key = this.talkingToNameColumnVisibleKey;
			break;
		case TALKING_TO_NUMBER:
			key = this.talkingToNumberColumnVisibleKey;
			break;
		case TALK_TIME:
			key = this.talkTimeColumnVisibleKey;
			break;
		case ACTIONS:
			key = this.actionsColumnVisibleKey;
			break;
		default:
			break;
		}

		// The visibility change is stored only after the tree has been updated.
		preferenceStore.setValue(key, visible);
	}
	
    /**
     * Gets the visibility for a column.
     *
     * @param column the column to check
     *
     * @return true if visible, false if not
     */
	public final boolean isColumnVisible(ExtensionColumn column)
	{
		return tree.isColumnVisible(getColumn(column)); 
	}
	
	
	/**
	 * Normalizes the column sizes if they get adjusted when columns are hidden
	 */
	public final void normalizeColumns()
	{
		tree.normalizeColumns();
	}

	/**
	 * Sets the column to sort by.
	 *
	 * @param column the column to sort by
	 */
	public final void setSortColumn(ExtensionColumn column)
	{
		tree.setSortingColumn(getColumn(column));

		// The enum name is stored so that applyPreferences can read it back with valueOf.
		preferenceStore.setValue(this.sortColumnKey, column.toString());
	}

	/**
	 * Sets whether or not the normal sort order is reversed
	 *
	 * @param reverse true if the normal sort order is reversed, false otherwise
	 */
	public final void setSortReversed(boolean reverse)
	{
		tree.setReverseSort(reverse);

		preferenceStore.setValue(this.sortReversedKey, reverse);
	}

	/**
	 * Refreshes the table TableItems
	 */
	public final void refreshTable()
	{
		// This does the same full tree refresh as refresh(), refreshTableRows(),
		// refreshTableView(), refreshTableContent() and refreshTableData().
		tree.refresh();
	}

	/**
	 * Refreshes the rows in the table.
	 */
	public final void refreshTableRows()
	{
		tree.refresh();
	}

	/**
	 * Refreshes the rows in the table.
	 */
	public final void refreshTableView()
	{
		tree.refresh();
	}

	/**
	 * Refreshes the row of an extension.
	 *
	 * @param c the extension
	 */
	public final void refreshExtensionItem(Extension c)
	{
		// Refreshes only the row of the given element, not the whole tree.
		tree.refreshItem(c);
	}

	/**
	 * Refreshes the rows in the table.
	 */
	public final void refreshTableContent()
	{
		tree.refresh();
	}

	/**
	 * Refreshes the data in the table.
	 */
	public final void refreshTableData()
	{
		tree.refresh();
	}

	/**
	 * Refreshes the row.
	 *
	 * @param c the call item want refresh
	 */
	public final void refreshCallItem(Call c)
	{
		tree.refreshItem(c);
	}

	/**
	 * Creates the column list and rows array
	 */
	private void createColumns()
	{
		// configure the table here

		// the content provider supplies the rows of the tree
		ExtensionTreeContentProvider provider = new ExtensionTreeContentProvider(
			this);

		// the sorter orders the rows
		CallSorter sorter = new CallSorter(this);

		OriginateDoubleClickAdapter doubleClick = new OriginateDoubleClickAdapter(
			this);
		ColumnReorderListener2 columnReorder = new ColumnReorderListener2(this);
		ExtensionDropAdapter dropAdapter = new ExtensionDropAdapter(this);
		ExtensionDragAdapter dragAdapter = new ExtensionDragAdapter(this);
		ExtensionDragAdapter2 dragAdapterOnly = new ExtensionDragAdapter2(this);
		
		// put the buttons in the table
		CallRecordButton callRecordButton = new CallRecordButton(this);
		callRecordButton
			.addSelectionAdapter(new MonitorCallSelectionAdapter(this));
		BargeButton bargeButton = new BargeButton(this);
		bargeButton.addSelectionAdapter(new BargeSelectionAdapter(
			this));
		CellPhoneButton cellPhoneButton = new CellPhoneButton(this);
		cellPhoneButton
			.addSelectionAdapter(new OriginateToCellPhoneSelectionAdapter(this));
		cellPhoneButton
			.setDropAdapter(new CellphoneTransferDropAdapter(this));
		VoiceMailButton voiceMailButton = new VoiceMailButton(this);
		voiceMailButton
				.addSelectionAdapter(new VoicemailSelectionAdapter(this));
		voiceMailButton
			.setDropAdapter(new VoiceMailDropAdapter(this));
		AgentLoginButton agentLoginButton = new AgentLoginButton(this);
		agentLoginButton.addSelectionAdapter(new MemberMenuSelectionAdapter(this));
		DoNotDisturbButton doNotDisturbButton = new DoNotDisturbButton(this);
		doNotDisturbButton
			.addSelectionAdapter(new ActionButtonSixListener(this));
		ChatButton chatButton = new ChatButton(this);
		chatButton
				.addSelectionAdapter(new ActionButtonSevenListener(this));
		ActionButtonEight actionButtonEight = new ActionButtonEight(this);
		actionButtonEight
				.addSelectionAdapter(new EmailSelectionAdapter(this));
		
		// Width defaults are registered here rather than in applyPreferences, because the columns
		// take their widths at construction, before applyPreferences runs. The actions column
		// defaults to 172 and the call status column defaults to 30.
		preferenceStore.setDefault(this.nameColumnWidthKey, 100);
		preferenceStore.setDefault(this.callStatusColumnWidthKey, 30);				
		preferenceStore.setDefault(this.extensionColumnWidthKey, 100);		
		preferenceStore.setDefault(this.talkingToNameColumnWidthKey, 100);
		preferenceStore.setDefault(this.talkingToNumberColumnWidthKey, 100);
		preferenceStore.setDefault(this.talkTimeColumnWidthKey, 100);		
		preferenceStore.setDefault(this.availabilityColumnWidthKey, 100);
		preferenceStore.setDefault(this.actionsColumnWidthKey, 172);
		
		int width = 0;
		if (preferenceStore.contains(this.nameColumnWidthKey))
		{
			width = preferenceStore.getInt(this.nameColumnWidthKey);
		}
		else
		{
			width = preferenceStore.getDefaultInt(this.nameColumnWidthKey);
		}

		this.nameColumn = new ExtensionNameColumn(this,
			Messages.OtherExtensionView_name_label, width, true, true, false,
			5, 5, false);

		nameColumn.addHeaderSelectionAdapter(new SortHeaderSelectionAdapter(
			this));
		nameColumn.addResizeAdapter(new ColumnResizeAdapter(this));
		nameColumn.addSelectionAdapter(new ColumnClickAdapter(
			this));
		// The name and extension columns use the ExtensionDragAdapter; every other column uses
		// ExtensionDragAdapter2.
		nameColumn.setDropAdapter(dropAdapter);
		nameColumn.setDragAdapter(dragAdapter);
		
		if (preferenceStore.contains(this.extensionColumnWidthKey))
		{
			width = preferenceStore.getInt(this.extensionColumnWidthKey);
		}
		else
		{
			width = preferenceStore.getDefaultInt(this.extensionColumnWidthKey);
		}

		this.extensionColumn = new ExtensionTextColumn(this,
			Messages.OtherExtensionView_extension_label, width, true, true,
			false, 5, false);
		this.extensionColumn
			.addHeaderSelectionAdapter(new SortColumnHeaderAdapter(this));
		this.extensionColumn
			.addResizeAdapter(new ColumnResizeAdapter2(this));
		this.extensionColumn
			.addSelectionAdapter(new TableClickSelectionAdapter(this));
		this.extensionColumn.setDropAdapter(dropAdapter);
		this.extensionColumn.setDragAdapter(dragAdapter);
		
		if (preferenceStore.contains(this.availabilityColumnWidthKey))
		{
			width = preferenceStore.getInt(this.availabilityColumnWidthKey);
		}
		else
		{
			width = preferenceStore.getDefaultInt(this.availabilityColumnWidthKey);
		}
		
		this.availabilityColumn = new StatusTextColumn(this,
			Messages.OtherExtensionView_availability_label, width, true, true,
			false, 5, false);

		this.availabilityColumn.addHeaderSelectionAdapter(new SortHeaderSelectionAdapter2(this));
		this.availabilityColumn.addResizeAdapter(new AvailabilityColumnResizeListener(this));
		this.availabilityColumn.addSelectionAdapter(new AvailabilityColumnSelectionListener(this));
		this.availabilityColumn.setDropAdapter(dropAdapter);
		this.availabilityColumn.setDragAdapter(dragAdapterOnly);
		
		if (preferenceStore.contains(this.callStatusColumnWidthKey))
		{
			width = preferenceStore.getInt(this.callStatusColumnWidthKey);
		}
		else
		{
			width = preferenceStore.getDefaultInt(this.callStatusColumnWidthKey);
		}
		
		// The call status column has an empty header label, and its fourth argument is false, as
		// it is for the actions column and for no other column.
		this.callStatusColumn = new CallStatusColumn(this, "", width, false, true,
				false);
		this.callStatusColumn.addHeaderSelectionAdapter(new SortExtensionHeaderAdapter(
				this));
		this.callStatusColumn.addResizeAdapter(new ColumnResizeDateAdapter(this));
		this.callStatusColumn.setDropAdapter(dropAdapter);
		this.callStatusColumn.setDragAdapter(dragAdapterOnly);
		
		if (preferenceStore.contains(this.talkingToNameColumnWidthKey))
		{
			width = preferenceStore.getInt(this.talkingToNameColumnWidthKey);
		}
		else
		{
			width = preferenceStore.getDefaultInt(this.talkingToNameColumnWidthKey);
		}
		
		this.talkingToNameColumn = new CallerNameColumn(this,
			Messages.OtherExtensionView_talking_to_name_label, width, true, true,
			false, 5, false);

		this.talkingToNameColumn.addHeaderSelectionAdapter(new SortNameHeaderAdapter(this));
		this.talkingToNameColumn.addResizeAdapter(new ColumnResizeTimeAdapter(this));
		this.talkingToNameColumn.addSelectionAdapter(new ColumnClickAdapterThree(this));
		this.talkingToNameColumn.setDropAdapter(dropAdapter);
		this.talkingToNameColumn.setDragAdapter(dragAdapterOnly);
		
		if (preferenceStore.contains(this.talkingToNumberColumnWidthKey))
		{
			width = preferenceStore.getInt(this.talkingToNumberColumnWidthKey);
		}
		else
		{
			width = preferenceStore.getDefaultInt(this.talkingToNumberColumnWidthKey);
		}
		
		this.talkingToNumberColumn = new PhoneNumberColumn(this,
			Messages.OtherExtensionView_talking_to_number_label, width, true, true,
			false, 5, false);

		this.talkingToNumberColumn.addHeaderSelectionAdapter(new SortTimeHeaderAdapter(this));
		this.talkingToNumberColumn.addResizeAdapter(new ColumnResizeWidthAdapter(this));
		this.talkingToNumberColumn.addSelectionAdapter(new ColumnClickAdapterTwo(this));
		this.talkingToNumberColumn.setDropAdapter(dropAdapter);
		this.talkingToNumberColumn.setDragAdapter(dragAdapterOnly);
		
		if (preferenceStore.contains(this.talkTimeColumnWidthKey))
		{
			width = preferenceStore.getInt(this.talkTimeColumnWidthKey);
		}
		else
		{
			width = preferenceStore.getDefaultInt(this.talkTimeColumnWidthKey);
		}

		this.talkTimeColumn = new CallDurationColumn(this,
			Messages.OtherExtensionView_talk_time_label, width, true, true,
			false, 5, false);
		
		this.talkTimeColumn.addHeaderSelectionAdapter(new LinkedTimeHeaderAdapter(this));
		this.talkTimeColumn.addResizeAdapter(new ColumnResizeAdapter3(this));
		this.talkTimeColumn.addSelectionAdapter(new ContextMenuClickAdapter(this));
		this.talkTimeColumn.setDropAdapter(dropAdapter);
		this.talkTimeColumn.setDragAdapter(dragAdapterOnly);
		
		if (preferenceStore.contains(this.actionsColumnWidthKey))
		{
			width = preferenceStore.getInt(this.actionsColumnWidthKey);
		}
		else
		{
			width = preferenceStore.getDefaultInt(this.actionsColumnWidthKey);
		}

		// The order of this array sets the order of the buttons in the actions column.
		this.actionsColumn = new JabberStatusColumn(this,
			Messages.OtherExtensionView_actions_label, width, false, true, false,
			new CustomTableButton[] {
				callRecordButton, bargeButton,
				cellPhoneButton, voiceMailButton,
				agentLoginButton, doNotDisturbButton, chatButton, actionButtonEight
			}, 5);

		this.actionsColumn.setButtonHoverOverlayImage(
			ImageBank.getImage("buttonHoverOverlay"));
		this.actionsColumn.setButtonPressedOverlayImage(
			ImageBank.getImage("buttonPushOverlay"));

		this.actionsColumn
			.addHeaderSelectionAdapter(new StatusHeaderSelectionAdapter(this));

		// The tree is created only after every column and button exists, but it gets no columns
		// here; applyPreferences hands them over through setColumns, so it must always run after
		// this method.
		this.tree = new CustomTree(this, SWT.NONE,
			SWT.FULL_SELECTION, provider, sorter);
		// Row selection is turned off; clicks reach the column and double click adapters instead.
		this.tree.setSelectionEnabled(false);
		this.tree.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		tree.addSelectionAdapter(doubleClick);
		tree.addColumnReorderAdapter(columnReorder);

		// Drops accept seven transfer types; the drag source below offers only call and extension
		// transfers.
		final Transfer[] transfers = new Transfer[] {
				HeldCallTransfer.getInstance(), CallTransfer.getInstance(),
				ParkedCallTransfer.getInstance(),
				QueueCallTransfer.getInstance(),
				MeetMeUserCallTransfer.getInstance(),
				ExtensionTransfer.getInstance(),
				VoiceMailTransfer.getInstance()
		};
	    
	    tree.setDropSupport(transfers, null);
	    
	    final Transfer[] transfers2 = new Transfer[] {
				CallTransfer.getInstance(),
				ExtensionTransfer.getInstance()
		};
	    
	    tree.setDragSupport(transfers2);
	    
	}

	/**
	 * Applies the user preferences.
	 */
	private void applyPreferences()
	{
		// The default order is name, call status, extension, availability, talking to name,
		// talking to number, talk time and actions. This differs from the order in which
		// createColumns constructs the columns.
		preferenceStore.setDefault(this.nameColumnIndexKey, 0);
		preferenceStore.setDefault(this.callStatusColumnIndexKey, 1);
		preferenceStore.setDefault(this.extensionColumnIndexKey, 2);
		preferenceStore.setDefault(this.availabilityColumnIndexKey, 3);
		preferenceStore.setDefault(this.talkingToNameColumnIndexKey, 4);
		preferenceStore.setDefault(this.talkingToNumberColumnIndexKey, 5);
		preferenceStore.setDefault(this.talkTimeColumnIndexKey, 6);
		preferenceStore.setDefault(this.actionsColumnIndexKey, 7);
		preferenceStore.setDefault(this.nameColumnVisibleKey, true);
		preferenceStore.setDefault(this.callStatusColumnVisibleKey, true);
		preferenceStore.setDefault(this.extensionColumnVisibleKey, true);
		preferenceStore.setDefault(this.availabilityColumnVisibleKey, true);
		preferenceStore.setDefault(this.talkingToNameColumnVisibleKey, true);
		preferenceStore.setDefault(this.talkingToNumberColumnVisibleKey, true);
		preferenceStore.setDefault(this.talkTimeColumnVisibleKey, true);
		preferenceStore.setDefault(this.actionsColumnVisibleKey, true);
		preferenceStore.setDefault(this.headerVisibleKey, true);
		preferenceStore.setDefault(this.linesVisibleKey, false);
		preferenceStore.setDefault(this.alternateRowBackgroundKey, true);
		preferenceStore.setDefault(this.fitColumnsKey, true);
		// The default font size is 8 and the default row height is 20.
		preferenceStore.setDefault(this.fontSizeKey, 8);
		preferenceStore.setDefault(this.rowHeightKey, 20);
		preferenceStore.setDefault(this.sortColumnKey, ExtensionColumn.NONE
			.toString());
		preferenceStore.setDefault(this.sortReversedKey, false);
		
		// The slots are filled from stored positions, so the eight index values must be a
		// permutation of 0 to 7. A duplicate index leaves one slot null and drops the column
		// written first, and a value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		CustomTableColumn[] columns = new CustomTableColumn[8];
		int index;

		if (preferenceStore.contains(this.nameColumnIndexKey))
		{
			index = preferenceStore.getInt(this.nameColumnIndexKey);

		}
		else
		{
			index = preferenceStore.getDefaultInt(this.nameColumnIndexKey);
		}
		columns[index] = this.nameColumn;

		if (preferenceStore.contains(this.callStatusColumnIndexKey))
		{
			index = preferenceStore.getInt(this.callStatusColumnIndexKey);

		}
		else
		{
			index = preferenceStore.getDefaultInt(this.callStatusColumnIndexKey);
		}
		columns[index] = this.callStatusColumn;

		if (preferenceStore.contains(this.extensionColumnIndexKey))
		{
			index = preferenceStore.getInt(this.extensionColumnIndexKey);

		}
		else
		{
			index = preferenceStore.getDefaultInt(this.extensionColumnIndexKey);
		}
		columns[index] = this.extensionColumn;

		if (preferenceStore.contains(this.availabilityColumnIndexKey))
		{
			index = preferenceStore.getInt(this.availabilityColumnIndexKey);

		}
		else
		{
			index = preferenceStore.getDefaultInt(this.availabilityColumnIndexKey);
		}
		columns[index] = this.availabilityColumn;

		if (preferenceStore.contains(this.talkingToNameColumnIndexKey))
		{
			index = preferenceStore.getInt(this.talkingToNameColumnIndexKey);

		}
		else
		{
			index = preferenceStore
				.getDefaultInt(this.talkingToNameColumnIndexKey);
		}
		columns[index] = this.talkingToNameColumn;
		
		if (preferenceStore.contains(this.talkingToNumberColumnIndexKey))
		{
			index = preferenceStore.getInt(this.talkingToNumberColumnIndexKey);

		}
		else
		{
			index = preferenceStore
				.getDefaultInt(this.talkingToNumberColumnIndexKey);
		}
		columns[index] = this.talkingToNumberColumn;
		
		if (preferenceStore.contains(this.talkTimeColumnIndexKey))
		{
			index = preferenceStore.getInt(this.talkTimeColumnIndexKey);

		}
		else
		{
			index = preferenceStore
				.getDefaultInt(this.talkTimeColumnIndexKey);
		}
		columns[index] = this.talkTimeColumn;
		
		if (preferenceStore.contains(this.actionsColumnIndexKey))
		{
			index = preferenceStore.getInt(this.actionsColumnIndexKey);
		}
		else
		{
			index = preferenceStore
				.getDefaultInt(this.actionsColumnIndexKey);
		}
		columns[index] = this.actionsColumn;

		// The columns must be installed before the visibility calls below, since setColumnVisible
		// shows or hides them through the tree.
		tree.setColumns(columns);
		
		// Only a stored or default value of false leads to a call; true leaves the column as
		// setColumns left it. Hiding through setColumnVisible also writes false back under the
		// same key.
		if ((preferenceStore.contains(this.nameColumnVisibleKey)) ?
				!preferenceStore.getBoolean(this.nameColumnVisibleKey) : !preferenceStore
					.getDefaultBoolean(this.nameColumnVisibleKey))
			{
				setColumnVisible(ExtensionColumn.NAME, false);
			}

		if ((preferenceStore.contains(this.callStatusColumnVisibleKey)) ?
				!preferenceStore.getBoolean(this.callStatusColumnVisibleKey) : !preferenceStore
					.getDefaultBoolean(this.callStatusColumnVisibleKey))
			{
				setColumnVisible(ExtensionColumn.CALL_STATUS, false);
			}
		
			if ((preferenceStore.contains(this.extensionColumnVisibleKey)) ?
				!preferenceStore.getBoolean(this.extensionColumnVisibleKey) : !preferenceStore
					.getDefaultBoolean(this.extensionColumnVisibleKey))
			{
				setColumnVisible(ExtensionColumn.EXTENSION, false);
			}

			if ((preferenceStore.contains(this.availabilityColumnVisibleKey)) ?
					!preferenceStore.getBoolean(this.availabilityColumnVisibleKey)
						: !preferenceStore.getDefaultBoolean(this.availabilityColumnVisibleKey))
				{
					setColumnVisible(ExtensionColumn.AVAILABILITY, false);
				}

			if ((preferenceStore.contains(this.talkingToNameColumnVisibleKey)) ?
					!preferenceStore.getBoolean(this.talkingToNameColumnVisibleKey)
						: !preferenceStore.getDefaultBoolean(this.talkingToNameColumnVisibleKey))
				{
					setColumnVisible(ExtensionColumn.TALKING_TO_NAME, false);
				}
			
			if ((preferenceStore.contains(this.talkingToNumberColumnVisibleKey)) ?
					!preferenceStore.getBoolean(this.talkingToNumberColumnVisibleKey)
						: !preferenceStore.getDefaultBoolean(this.talkingToNumberColumnVisibleKey))
				{
					setColumnVisible(ExtensionColumn.TALKING_TO_NUMBER, false);
				}
			
			if ((preferenceStore.contains(this.talkTimeColumnVisibleKey)) ?
					!preferenceStore.getBoolean(this.talkTimeColumnVisibleKey)
						: !preferenceStore.getDefaultBoolean(this.talkTimeColumnVisibleKey))
				{
					setColumnVisible(ExtensionColumn.TALK_TIME, false);
				}
			
			if ((preferenceStore.contains(this.actionsColumnVisibleKey)) ?
				!preferenceStore.getBoolean(this.actionsColumnVisibleKey) : !preferenceStore
					.getDefaultBoolean(this.actionsColumnVisibleKey))
			{
				setColumnVisible(ExtensionColumn.ACTIONS, false);
			}

		// The sort column is stored as an enum name. A stored string that is not an
		// ExtensionColumn constant makes valueOf throw IllegalArgumentException. The default NONE
		// has no case in getColumn, so the tree receives a null sorting column.
		setSortColumn(ExtensionColumn.valueOf((preferenceStore.contains(this.sortColumnKey)) ?
				preferenceStore.getString(this.sortColumnKey) : preferenceStore
					.getDefaultString(this.sortColumnKey)));
		setSortReversed((preferenceStore.contains(this.sortReversedKey)) ?
				preferenceStore.getBoolean(this.sortReversedKey) : preferenceStore
					.getDefaultBoolean(this.sortReversedKey));

		// Each of these setters both applies its value to the tree and writes it to the store, so
		// applying preferences also stores the effective value, default or not.
		setHeaderVisible((preferenceStore.contains(this.headerVisibleKey)) ?
			preferenceStore.getBoolean(this.headerVisibleKey) : preferenceStore
				.getDefaultBoolean(this.headerVisibleKey));
		setLinesVisible((preferenceStore.contains(this.linesVisibleKey)) ?
			preferenceStore.getBoolean(this.linesVisibleKey) : preferenceStore
				.getDefaultBoolean(this.linesVisibleKey));
		setAlternateRowBackground((preferenceStore
			.contains(this.alternateRowBackgroundKey)) ? preferenceStore
				.getBoolean(this.alternateRowBackgroundKey) : preferenceStore
					.getDefaultBoolean(this.alternateRowBackgroundKey));
		setFitColumns((preferenceStore.contains(this.fitColumnsKey)) ?
			preferenceStore.getBoolean(this.fitColumnsKey) : preferenceStore
				.getDefaultBoolean(this.fitColumnsKey));
		setFontSize((preferenceStore.contains(this.fontSizeKey)) ?
			preferenceStore.getInt(this.fontSizeKey) : preferenceStore
				.getDefaultInt(this.fontSizeKey));
		setRowHeight((preferenceStore.contains(this.rowHeightKey)) ?
			preferenceStore.getInt(this.rowHeightKey) : preferenceStore
				.getDefaultInt(this.rowHeightKey));
	}

	/**
	 * Gets the table column for the given column value.
	 *
	 * @param column the column to look up
	 *
	 * @return null if no such column exists
	 */
	private CustomTableColumn getColumn(ExtensionColumn column)
	{
		// Returns null for NONE and for any other constant without a case; callers pass the result
		// straight to the tree.
		switch (column)
		{
		case NAME:
			return this.nameColumn;
		case CALL_STATUS:
			return this.callStatusColumn;
		case EXTENSION:
			return this.extensionColumn;
		case AVAILABILITY:
			return this.availabilityColumn;
		case TALKING_TO_NAME:
			return this.talkingToNameColumn;
		case TALKING_TO_NUMBER:
			return this.talkingToNumberColumn;
		case TALK_TIME:
			return this.talkTimeColumn;
		case ACTIONS:
			return this.actionsColumn;
		default:
			return null;
		}
	}

	/**
	 * Gets the call of a row: the first call on an extension's call stack, or
	 * the element itself when it is a call.
	 *
	 * @param element the row element
	 *
	 * @return the call, or null if the extension has no calls
	 */
	Call getCall(Object element)
	{
		// A row is either an Extension or a Call. An extension with an empty call stack gives
		// null, and any other element type throws ClassCastException at the cast below.
		if (element instanceof Extension)
		{
			Extension extension = (Extension) element;

			if (!extension.getCallStack().isEmpty())
			{
				return (Call) extension.getCallStack().get(0);
			}

			return null;
		}

		return (Call) element;
	}

	/**
	 * Gets the chat image for the jabber status of an extension.
	 *
	 * @param extension the extension
	 *
	 * @return the image, or null for an unknown status
	 */
	static Image getJabberStatusImage(Extension extension)
	{
		// Statuses without a case give null, so callers must allow for a missing image.
		switch (extension.getjabberStatus().status)
		{
		case AVAILABLE:
			return ImageBank.getImage("chat");
		case UNAVAILABLE:
			return ImageBank.getImage("chatUnavailable");
		case AWAY:
			return ImageBank.getImage("chatAway");
		case EXTENDED_AWAY:
			return ImageBank.getImage("chatExtendedAway");
		case DND:
			return ImageBank.getImage("chatDND");
		default:
			return null;
		}
	}

	/**
	 * Gets the availability image of an extension, with a note marker when
	 * the extension has a note.
	 *
	 * @param extension the extension
	 *
	 * @return the image, or null for an unknown status
	 */
	static Image getAvailabilityImage(Extension extension)
	{
		// An unregistered extension always shows the away image, whatever its availability type. A
		// non-empty note switches to the matching note variant. A null note throws
		// NullPointerException.
		if (!extension.isRegisterd())
		{
			if (!extension.getNote().equals(""))
			{
				return ImageBank.getImage("userAwayNote");
			}

			return ImageBank.getImage("userAway");
		}

		switch (extension.getUserAvailabilityStatus().getType())
		{
		case AVAILABLE:
			if (extension.getNote().equals(""))
			{
				return ImageBank.getImage("userAvailable");
			}
			return ImageBank.getImage("userAvailableNote");
		case UNAVAILABLE:
			if (extension.getNote().equals(""))
			{
				return ImageBank.getImage("userUnavailable");
			}
			return ImageBank.getImage("userUnavailableNote");
		case OUT:
			if (extension.getNote().equals(""))
			{
				return ImageBank.getImage("userAway");
			}
			return ImageBank.getImage("userAwayNote");
		default:
			return null;
		}
	}

	/**
	 * Shows the context menu for a cell.
	 *
	 * @param column the column of the cell
	 * @param element the row element of the cell
	 */
	void showContextMenu(CustomTableTextColumn column, Object element)
	{
		Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);

		// Only extension rows get the availability submenu and the note item; call rows offer just
		// the two copy items.
		if (element instanceof Extension)
		{
			MenuItem availabilityItem = new MenuItem(menu, SWT.CASCADE);
			availabilityItem.setText(Messages.OtherExtensionView_availability_label);
			Menu availabilityMenu = new Menu(menu);
			availabilityItem.setMenu(availabilityMenu);

			Vector statuses = new Vector(profile.getUserAvailabilityStatuss().values());
			// Collections.sort needs UserAvailabilityStatus to be Comparable, or it throws
			// ClassCastException; the menu lists statuses in that natural order.
			Collections.sort(statuses);

			Enumeration enumeration = statuses.elements();
			while (enumeration.hasMoreElements())
			{
				UserAvailabilityStatus status = (UserAvailabilityStatus) enumeration.nextElement();
				MenuItem statusItem = new MenuItem(availabilityMenu, SWT.PUSH);

				switch (status.getType())
				{
				case AVAILABLE:
					statusItem.setImage(ImageBank.getImage("userAvailable"));
					break;
				case UNAVAILABLE:
					statusItem.setImage(ImageBank.getImage("userUnavailable"));
					break;
				case OUT:
					statusItem.setImage(ImageBank.getImage("userAway"));
					break;
				default:
					break;
				}

				// Only a status named exactly "Available" (the match is case sensitive) is
				// replaced with the localized label; other names are shown as they are.
				statusItem.setText(status.getName().equals("Available") ? Messages.OtherExtensionView_available
						: status.getName());
				statusItem.addListener(SWT.Selection, new SetAvailabilityListener(this, element, status));
			}

			MenuItem noteItem = new MenuItem(menu, SWT.PUSH);
			noteItem.setText(Messages.OtherExtensionView_note_label);
			noteItem.addListener(SWT.Selection, new EditNoteListener(this, element));

			new MenuItem(menu, SWT.SEPARATOR);
		}

		MenuItem copyCellItem = new MenuItem(menu, SWT.PUSH);
		copyCellItem.setText(Messages.OtherExtensionView_copy_cell_label);
		copyCellItem.addSelectionListener(new CopyCellSelectionAdapter(this, column, element));

		MenuItem copyRowItem = new MenuItem(menu, SWT.PUSH);
		copyRowItem.setText(Messages.OtherExtensionView_copy_row_label);
		copyRowItem.addSelectionListener(new CopyRowSelectionAdapter(this, element));

		// No location is set, so SWT opens the pop-up menu at the cursor.
		menu.setVisible(true);
	}

	/**
	 * Gets the status image of an extension, taken from its first call when it
	 * has one.
	 *
	 * @param extension the extension
	 *
	 * @return the image
	 */
	Image getExtensionStatusImage(Extension extension)
	{
		Call call;

		// The first call on the stack decides the image. A call status without a case returns null
		// and does not fall back to the extension's state; a null first element does fall back.
		if (!extension.getCallStack().isEmpty()
			&& (call = (Call) extension.getCallStack().firstElement()) != null)
		{
			switch (call.getCallStatus())
			{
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

		// Ringing is checked before registration, so a ringing extension shows the ringing image.
		if (extension.getExtensionStatus() == Extension.ExtensionStatus.RINGING)
		{
			return profile.getRingingImage();
		}

		if (extension.getExtensionStatus() == Extension.ExtensionStatus.UNREGISTERD)
		{
			return profile.getUnregisteredImage();
		}

		return profile.getRegisteredImage();
	}

	/**
	 * Gets the status image of a call.
	 *
	 * @param call the call
	 *
	 * @return the image, or null for an unknown status
	 */
	Image getCallStatusImage(Call call)
	{
		switch (call.getCallStatus())
		{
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
	 * Gets the rank of an extension's status, used to order rows by status.
	 *
	 * @param extension the extension
	 *
	 * @return the rank
	 */
	static int getExtensionStatusRank(Extension extension)
	{
		// Ranks are pending 6, ringing 5, local linked 4, outside linked 3, queue linked 2,
		// registered 1 and unregistered 0. Only the first call counts. A call status without a
		// case falls through to the extension's own state.
		Vector callStack = extension.getCallStack();

		if (!callStack.isEmpty())
		{
			switch (((Call) callStack.get(0)).getCallStatus())
			{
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
			default:
				break;
			}
		}

		if (extension.isRinging())
		{
			return 5;
		}

		if (extension.isRegisterd())
		{
			return 1;
		}

		return 0;
	}

	/**
	 * Gets the rank of a call's status, used to order rows by status.
	 *
	 * @param call the call
	 *
	 * @return the rank
	 */
	static int getCallStatusRank(Call call)
	{
		// Ranks are pending 8, ringing 7, local linked 6, outside linked 5, queue linked 4 and any
		// other status 0. For the same status, a call ranks two above an extension; LOCAL_LINKED,
		// for example, gives 6 here and 4 in getExtensionStatusRank.
		switch (call.getCallStatus())
		{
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

	/**
	 * Compares two strings ignoring case, with empty strings sorted last.
	 *
	 * @param first the first string
	 * @param second the second string
	 *
	 * @return true if the first string sorts before the second
	 */
	static boolean sortsBefore(String first, String second)
	{
		// An empty first string never sorts before anything; a non-empty string sorts before an
		// empty one. For example, ("abc", "ABD") gives true and ("abc", "ABC") gives false. Null
		// arguments throw NullPointerException.
		if (!first.equals(""))
		{
			if (second.equals(""))
			{
				return true;
			}

			if (first.toLowerCase().compareTo(second.toLowerCase()) < 0)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Compares two strings ignoring case, with empty strings sorted last.
	 *
	 * @param first the first string
	 * @param second the second string
	 *
	 * @return true if the first string sorts after the second
	 */
	static boolean sortsAfter(String first, String second)
	{
		// This mirrors sortsBefore: an empty string sorts after a non-empty one, and nothing sorts
		// after an empty second string. For example, ("", "x") gives true, ("x", "") gives false
		// and ("b", "A") gives true.
		if (first.equals("") && !second.equals(""))
		{
			return true;
		}

		if (!second.equals("") && first.toLowerCase().compareTo(second.toLowerCase()) > 0)
		{
			return true;
		}

		return false;
	}
}
