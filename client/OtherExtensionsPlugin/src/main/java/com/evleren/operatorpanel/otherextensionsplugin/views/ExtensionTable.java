/*
 * Shows a profile's remote extensions as a sortable, configurable table whose rows accept drag and
 * drop transfers, carry per-row action buttons and open a right-click menu. The constructor builds
 * preference keys from the profile name, then buildTable creates the columns, buttons and
 * adapters, and configuerTable lays them out from the preference store; that order is required
 * because each step reads fields the previous one sets. The layout and style setters each change
 * the live CustomTable and write the matching preference, so the arrangement is kept per profile.
 * A one-second Timer posts refreshes to the UI thread so talk times advance, and most model
 * callbacks refresh the whole table.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.browser.view.BrowserView;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteBalloon;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Owns one CustomTable that buildTable creates and resetToDefault may dispose and recreate, so
 * code outside buildTable must read the table field at the moment of use rather than keep its own
 * reference.
 */
public class ExtensionTable extends Composite{
	
	private IWorkbenchPartSite	viewSite = null;
	
	/**
	 * Replaced whenever resetToDefault rebuilds; the anonymous adapters read this field when their
	 * events fire, so they reach whichever table is current at that time.
	 */
	private CustomTable table = null;
	
	/**
	 * Table input and the receiver of every phone action sent from this table; its name also
	 * suffixes every preference key, so tables for differently named profiles keep separate
	 * layouts.
	 */
	private Profile profile = null;
	
	/**
	 * Receives a sort code from each column's header adapter through updateSort.
	 */
	private OtherExtensionView view = null;
	
	//column objects ---------------------
	private CustomTableImageTextColumn	nameColumn = null;
	/**
	 * Recreated by each buildTable call; the reorder adapter and getColumnByType compare against
	 * these fields by identity, so they must hold the column instances currently attached to the
	 * table.
	 */
	private CustomTableImageColumn		callStatusColumn = null;
	private CustomTableTextColumn		extensionColumn = null;
	private CustomTableTextColumn		availabilityColumn = null;
	private CustomTableTextColumn		talkingToNameColumn = null;
	private CustomTableTextColumn		talkingToNumberColumn = null;
	private CustomTableTextColumn		talkTimeColumn = null;
	private CustomTableButtonColumn		actionsColumn = null;

	//preference keys ---------------------
	private IPreferenceStore preferenceStore = null;
	
	/**
	 * Keys for each column's position, 0 to 7, written by the reorder adapter and read by
	 * configuerTable to place the columns.
	 */
	private String nameColumnIndexPrefKey = null;
	private String callStatusColumnIndexPrefKey = null;
	private String extensionColumnIndexPrefKey = null;
	private String availabilityColumnIndexPrefKey = null;
	private String talkingToNameColumnIndexPrefKey = null;
	private String talkingToNumberColumnIndexPrefKey = null;
	private String talkTimeColumnIndexPrefKey = null;
	private String actionsColumnIndexPrefKey = null;
	
	/**
	 * Keys for whether each column is shown; setColumnVisible writes them and configuerTable hides
	 * any column stored as false.
	 */
	private String nameColumnVisiblePrefKey = null;
	private String callStatusColumnVisiblePrefKey = null;
	private String extensionColumnVisiblePrefKey = null;
	private String availabilityColumnVisiblePrefKey = null;
	private String talkingToNameColumnVisiblePrefKey = null;
	private String talkingToNumberColumnVisiblePrefKey = null;
	private String talkTimeColumnVisiblePrefKey = null;
	private String actionsColumnVisiblePrefKey = null;
	
	/**
	 * Keys for column widths; their defaults are registered in buildTable because the column
	 * constructors need a width before configuerTable runs.
	 */
	private String nameColumnWidthPrefKey = null;
	private String callStatusColumnWidthPrefKey = null;
	private String extensionColumnWidthPrefKey = null;
	private String availabilityColumnWidthPrefKey = null;
	private String talkingToNameColumnWidthPrefKey = null;
	private String talkingToNumberColumnWidthPrefKey = null;
	private String talkTimeColumnWidthPrefKey = null;
	private String actionsColumnWidthPrefKey = null;
	
	/**
	 * Keys for table-wide styling, each paired with one of the public setters below.
	 */
	private String tableShowHeaderPrefKey = null;
	private String tableShowLinesPrefKey = null;
	private String tableAlternateRowBackgroundPrefKey = null;
	private String tableFitColumnsPrefKey = null;
	private String tableFontSizePrefKey = null;
	private String tableRowHeightPrefKey = null;
	
	/**
	 * The sort column key stores a ColumnType constant name and is read back with
	 * ColumnType.valueOf; the direction key stores the reverse flag.
	 */
	private String sortColumnPrefKey = null;
	private String sortDirectionPrefKey = null;
	
	//internal use -------------------------
	private Timer talkTimeTimer = null;
	/**
	 * Shared by the copy cell and copy row menu items; released in the dispose listener.
	 */
	private Clipboard clipboard = null;
	
	//static colors ------------------------
	private static Color white = new Color(Display.getDefault(), 255, 255, 255);
	/**
	 * Red colors the text of do-not-disturb extensions in every text column, and white above is
	 * this composite's background; both are allocated once on the default display when the class
	 * loads.
	 */
	private static Color red = new Color(Display.getDefault(), 255, 0, 0);
	
	/**
	 * Public names for the eight columns plus NONE; NONE maps to no column in getColumnByType and
	 * is the default sort column, stored in the sort preference by its constant name.
	 */
	public enum ColumnType
	{
		NAME,
		CALL_STATUS,
		EXTENSION,
		AVAILABILITY,
		TALKING_TO_NAME,
		TALKING_TO_NUMBER,
		TALK_TIME,
		ACTIONS,
		NONE;
	}
	
	/**
	 * The steps must keep this order: the keys need the profile, buildTable reads width keys and
	 * creates the table, configuerTable needs both the columns and the table, and setInput needs
	 * the table. The loop that follows calls addExtension once per remote extension, and each call
	 * refreshes the whole table.
	 */
	public ExtensionTable(Composite parent, IWorkbenchPartSite viewSite, Profile profile, OtherExtensionView view, IPreferenceStore preferenceStore)
	{
		super(parent, SWT.BORDER);
		setBackground(white);
		setLayout(new FillLayout());
		
		this.profile = profile;
		this.viewSite = viewSite;
		this.view = view;
		this.preferenceStore = preferenceStore;
		// Created on the parent's display and used only by the context menu copy items.
		clipboard = new Clipboard(parent.getDisplay());
		
		//initialize preference keys using profile name
		initilizePrefrenceKeys();
		
		//build table interface objects and configuer with rpeference store
		buildTable();
		configuerTable();
		
		//bind input
		table.setInput(profile);
	
		// load our extensions
		Enumeration<Extension> e = profile.getRemoteExtensions().elements();
		while (e.hasMoreElements()) 
		{	
			addExtension(e.nextElement());
		} 
		
		//add dispose listener
		addDisposeListener(new DisposeListener()
		{

			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				// Stops the tick thread so no more refreshes are queued, and releases the
				// clipboard's native resources, which are disposed nowhere else in this class.
				talkTimeTimer.cancel();
				clipboard.dispose();
			}	
		});
		
		//setup timer for talk time (ticks once per second)
		talkTimeTimer = new Timer();
		// Delay 0 gives an immediate first tick, then one every 1000 ms; each tick queues a full
		// refresh on the UI thread so the talk time column recomputes.
		talkTimeTimer.schedule(new TalkTimeTickClass(), 0, 1000);
	}
	
	/**
	 * Because configuerTable applies stored values through these setters, startup also writes each
	 * value it just read back to the store.
	 */
	public void setHeaderVisible(boolean visible)
	{
		table.setHeaderVisible(visible);
		preferenceStore.setValue(tableShowHeaderPrefKey, visible);
	}
	
	/**
	 * Reads the live table, not the preference.
	 */
	public boolean isHeaderVisible()
	{
		return table.isHeaderVisible();
	}
	
	public void setLinesVisible(boolean visible)
	{
		table.setLinesVisible(visible);
		preferenceStore.setValue(tableShowLinesPrefKey, visible);
	}
	
	public boolean areLinesVisible()
	{
		return table.areLinesVisible();
	}

	public void setAlternateRowBackgroundEnabled(boolean enabled)
	{
		// A null color turns alternating rows off; isAlternateRowBackgroundEnabled depends on that
		// and reports the setting by testing the color for null.
		Color alternateBackgroundColor = (enabled) ? ColorBank.ALT_LIST : null;
		table.setAlternatingRowColor(alternateBackgroundColor);
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, enabled);
	}
	
	public boolean isAlternateRowBackgroundEnabled()
	{
		if(table.getAlternatingRowColor() != null)
			return true;
		
		return false;
	}
	
	public void setFitColumnsEnabled(boolean enabled)
	{
		table.setFitColumnsEnabled(enabled);
		preferenceStore.setValue(tableFitColumnsPrefKey, enabled);
	}
	
	public boolean isFitColumnsEnabled()
	{
		return table.isFitColumnsEnabled();
	}
	
	/**
	 * The value is stored as given; the table's accepted range is reported by
	 * getFontSizeLowerLimit and getFontSizeUpperLimit.
	 */
	public void setFontSize(int fontSize)
	{
		table.setFontSize(fontSize);
		preferenceStore.setValue(tableFontSizePrefKey, fontSize);
	}
	
	public int getFontSize()
	{
		return table.getFontSize();
	}
	
	public int getFontSizeUpperLimit()
	{
		return table.getFontSizeUpperLimit();
	}
	
	public int getFontSizeLowerLimit()
	{
		return table.getFontSizeLowerLimit();
	}
	
	/**
	 * Stored as given after the table applies it, like the font size.
	 */
	public void setRowHeight(int height)
	{
		table.setRowHeight(height);
		preferenceStore.setValue(tableRowHeightPrefKey, height);
	}
	
	public int getRowHeight()
	{
		return table.getRowHeight();
	}
	
	/**
	 * Copies each registered default into its stored value, then disposes and rebuilds the table
	 * so buildTable and configuerTable read those values back. The defaults must already be
	 * registered, which the constructor's first buildTable and configuerTable calls ensure.
	 * Filters live on the old viewer, so they are captured before disposal and restored on the new
	 * one, and layout(true) places the new table in this composite.
	 */
	public void resetToDefault()
	{
		//columns order -------------------------------------------------
		preferenceStore.setValue(nameColumnIndexPrefKey, preferenceStore.getDefaultInt(nameColumnIndexPrefKey));
		preferenceStore.setValue(callStatusColumnIndexPrefKey, preferenceStore.getDefaultInt(callStatusColumnIndexPrefKey));
		preferenceStore.setValue(extensionColumnIndexPrefKey, preferenceStore.getDefaultInt(extensionColumnIndexPrefKey));
		preferenceStore.setValue(availabilityColumnIndexPrefKey, preferenceStore.getDefaultInt(availabilityColumnIndexPrefKey));
		preferenceStore.setValue(talkingToNameColumnIndexPrefKey, preferenceStore.getDefaultInt(talkingToNameColumnIndexPrefKey));
		preferenceStore.setValue(talkingToNumberColumnIndexPrefKey, preferenceStore.getDefaultInt(talkingToNumberColumnIndexPrefKey));
		preferenceStore.setValue(talkTimeColumnIndexPrefKey, preferenceStore.getDefaultInt(talkTimeColumnIndexPrefKey));
		preferenceStore.setValue(actionsColumnIndexPrefKey, preferenceStore.getDefaultInt(actionsColumnIndexPrefKey));
		
		//columns visible --------------------------------------------------
		preferenceStore.setValue(nameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey));
		preferenceStore.setValue(callStatusColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(callStatusColumnVisiblePrefKey));
		preferenceStore.setValue(extensionColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(extensionColumnVisiblePrefKey));
		preferenceStore.setValue(availabilityColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(availabilityColumnVisiblePrefKey));
		preferenceStore.setValue(talkingToNameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(talkingToNameColumnVisiblePrefKey));
		preferenceStore.setValue(talkingToNumberColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(talkingToNumberColumnVisiblePrefKey));
		preferenceStore.setValue(talkTimeColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(talkTimeColumnVisiblePrefKey));
		preferenceStore.setValue(actionsColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(actionsColumnVisiblePrefKey));
		
		//columns width --------------------------------------------------
		preferenceStore.setValue(nameColumnWidthPrefKey, preferenceStore.getDefaultInt(nameColumnWidthPrefKey));
		preferenceStore.setValue(callStatusColumnWidthPrefKey, preferenceStore.getDefaultInt(callStatusColumnWidthPrefKey));
		preferenceStore.setValue(extensionColumnWidthPrefKey, preferenceStore.getDefaultInt(extensionColumnWidthPrefKey));
		preferenceStore.setValue(availabilityColumnWidthPrefKey, preferenceStore.getDefaultInt(availabilityColumnWidthPrefKey));
		preferenceStore.setValue(talkingToNameColumnWidthPrefKey, preferenceStore.getDefaultInt(talkingToNameColumnWidthPrefKey));
		preferenceStore.setValue(talkingToNumberColumnWidthPrefKey, preferenceStore.getDefaultInt(talkingToNumberColumnWidthPrefKey));
		preferenceStore.setValue(talkTimeColumnWidthPrefKey, preferenceStore.getDefaultInt(talkTimeColumnWidthPrefKey));
		preferenceStore.setValue(actionsColumnWidthPrefKey, preferenceStore.getDefaultInt(actionsColumnWidthPrefKey));
		
		//table styling --------------------------------------------------
		preferenceStore.setValue(tableShowHeaderPrefKey, preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		preferenceStore.setValue(tableShowLinesPrefKey, preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		preferenceStore.setValue(tableFitColumnsPrefKey, preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		preferenceStore.setValue(tableFontSizePrefKey, preferenceStore.getDefaultInt(tableFontSizePrefKey));
		preferenceStore.setValue(tableRowHeightPrefKey, preferenceStore.getDefaultInt(tableRowHeightPrefKey));
		
		//sort options ----------------------------------------------------
		preferenceStore.setValue(sortColumnPrefKey, preferenceStore.getDefaultString(sortColumnPrefKey));
		preferenceStore.setValue(sortDirectionPrefKey, preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		
		// Must be taken before dispose, because the viewer and its filters go away with the table.
		ViewerFilter[] filters = table.getViewer().getFilters();
		// buildTable then creates a new CustomTable as a child of this composite, with fresh
		// columns and adapters.
		table.dispose();
		buildTable();	
		configuerTable();
		
		// Binds the profile to the new viewer so its content provider loads the remote extensions
		// again.
		table.setInput(profile);
		
		// Restores the filters saved above, so any set through setFilter survive the reset.
		table.getViewer().setFilters(filters);
		layout(true);
	}
	
	public void refresh()
	{		
		table.refresh();
	}
	
	/**
	 * Replaces any existing filters, including those carried across resetToDefault, with this
	 * single one.
	 */
	public void setFilter(ViewerFilter filter)
	{
		table.getViewer().setFilters(new ViewerFilter[]{filter});
	}
	
	/**
	 * Shows or hides the live column first, then records the choice under that column's visible
	 * key. configuerTable calls this for each column stored as hidden, which writes the same false
	 * value back.
	 */
	public void setColumnVisible(ColumnType type, boolean visible)
	{
		if(visible)
			table.showColumn(getColumnByType(type));
		else
			table.hideColumn(getColumnByType(type));
		
		String preferenceKey = "";
		switch(type)
		{
		case NAME: preferenceKey = nameColumnVisiblePrefKey; break;
		case CALL_STATUS: preferenceKey = callStatusColumnVisiblePrefKey; break;
		case EXTENSION: preferenceKey = extensionColumnVisiblePrefKey; break;
		case AVAILABILITY: preferenceKey = availabilityColumnVisiblePrefKey; break;
		case TALKING_TO_NAME: preferenceKey = talkingToNameColumnVisiblePrefKey; break;
		case TALKING_TO_NUMBER: preferenceKey = talkingToNumberColumnVisiblePrefKey; break;
		case TALK_TIME: preferenceKey = talkTimeColumnVisiblePrefKey; break;
		case ACTIONS: preferenceKey = actionsColumnVisiblePrefKey; break;
		}
		
		preferenceStore.setValue(preferenceKey, visible);
	}
	
	public boolean isColumnVisible(ColumnType type)
	{
		return table.isColumnVisible(getColumnByType(type));
	}
	
	public void normalizeColumns()
	{
		table.normalizeColumns();
	}
	
	/**
	 * Stores the constant name, for example TALK_TIME, which configuerTable restores with
	 * ColumnType.valueOf; NONE yields a null column for setSortingColumn.
	 */
	public void setSortColumn(ColumnType type)
	{	
		table.setSortingColumn(getColumnByType(type));
		preferenceStore.setValue(sortColumnPrefKey, type.toString());
	}
	
	/**
	 * The reverse flag is kept in the store alongside the sort column.
	 */
	public void setSortReversed(boolean reverse)
	{
		table.setReverseSort(reverse);
		preferenceStore.setValue(sortDirectionPrefKey, reverse);
	}
	
	/**
	 * Rows come from the content provider reading the profile's remote extensions, so additions,
	 * removals and top-call changes are shown by a full refresh rather than by editing rows here.
	 */
	public void addExtension(Extension extension)
    {	
		table.refresh();
    }
	
	public void removeExtension(String extension)
    {
		table.refresh();
    }
	
	public void updateExtensionTopCall(Extension extension)
    {
		table.refresh();
    }

	public void renameExtension(String oldName, String newName) 
	{
	}

	/**
	 * Refreshes only the row for this object, for changes that do not add or remove rows.
	 */
	public void updateExtension(Extension extension) 
	{
		table.refreshItem(extension);
	}
	
	/**
	 * Adding or removing a call changes what a row shows, so these refresh the whole table.
	 */
	public void addCall(String extension, Call call)
    {	
		table.refresh();
    }
    
    public void removeCall(String extension, String id)
    {
    	table.refresh();
    }
    
    /**
     * Refreshes only the row for this call object.
     */
    public void updateCall(Call call)
    {
    	table.refreshItem(call);
    }
	
	/**
	 * Creates every adapter, button and column, registers width defaults, then creates the
	 * CustomTable and attaches listeners and drag and drop. Columns are attached later by
	 * configuerTable through setColumns. Each call makes new column objects, so after
	 * resetToDefault the fields point at the new set.
	 */
	private void buildTable()
	{
		// The viewer's input is the Profile given to setInput; each remote extension becomes one
		// row, in the map's value order before sorting.
		IStructuredContentProvider contentProvider = new IStructuredContentProvider(){

			@Override
			public Object[] getElements(Object arg0)
			{
				return ((Profile)arg0).getRemoteExtensions().values().toArray();
			}

			@Override
			public void dispose() {}

			@Override
			public void inputChanged(Viewer arg0, Object arg1, Object arg2) {}
			
		};
		
		// Button 1 is the left mouse button; a double-click on an Extension row dials from the
		// profile's selected originating extension to that row's extension, and does nothing when
		// no originating extension is selected.
		CustomTableSelectionAdapter selectionAdapter = new CustomTableSelectionAdapter()
		{
			@Override
			public void doubleClicked(Object obj, int mouseButton)
			{
				if(mouseButton == 1)
				{
					if(obj instanceof Extension)
					{
						Extension extension = (Extension)obj;
						
						Extension selectedOriginatingExtension = profile.getSelectedOriginatingExtension();
						if(selectedOriginatingExtension != null)
							profile.originateInsideAction(selectedOriginatingExtension.getExtension(), extension.getExtension(), false);
					}
				}
			}
		};
		
		CustomTableColumnReorderAdapter columnReorderAdapter = new CustomTableColumnReorderAdapter()
		{
			@Override
			public void columnsReorderd(CustomTableColumn[] newColumnOrder)
			{
				// newColumnOrder lists columns in display order, so i is each column's new
				// position; moving the actions column to the front stores 0 under its index key
				// and 1 under the name column's key.
				for(int i=0; i<newColumnOrder.length; i++)
				{
					if(newColumnOrder[i] == nameColumn)
						preferenceStore.setValue(nameColumnIndexPrefKey, i);
					else if(newColumnOrder[i] == callStatusColumn)
						preferenceStore.setValue(callStatusColumnIndexPrefKey, i);
					else if(newColumnOrder[i] == extensionColumn)
						preferenceStore.setValue(extensionColumnIndexPrefKey, i);
					else if(newColumnOrder[i] == availabilityColumn)
						preferenceStore.setValue(availabilityColumnIndexPrefKey, i);
					else if(newColumnOrder[i] == talkingToNameColumn)
						preferenceStore.setValue(talkingToNameColumnIndexPrefKey, i);
					else if(newColumnOrder[i] == talkingToNumberColumn)
						preferenceStore.setValue(talkingToNumberColumnIndexPrefKey, i);
					else if(newColumnOrder[i] == talkTimeColumn)
						preferenceStore.setValue(talkTimeColumnIndexPrefKey, i);
					else if(newColumnOrder[i] == actionsColumn)
						preferenceStore.setValue(actionsColumnIndexPrefKey, i);
				}
			}
		};
		
		// Shared by all row columns. obj is the row under the cursor and dropObject the dragged
		// item; each branch tests both the transfer type and the object's class, and acts only
		// when the dragged item's profile name matches the target extension's profile name.
		CustomTableDropAdapter dropAdapter = new CustomTableDropAdapter(){

			@Override
			public void drop(TransferData transfer, Object obj, Object dropObject)
			{
				// A row that is not an Extension is treated as a Call, and the call's owning
				// extension becomes the target.
				Extension extension = null;
				if(obj instanceof Extension)
					extension = (Extension) obj;
				else
					extension = ((Call)obj).getExtension();
				
				// A call dropped on its own extension object is skipped. The transferType
				// preference picks the mode: "assisted" transfers at once with the local id, "ask"
				// pops a menu offering blind or assisted, and any other value makes a blind
				// transfer.
				if(CallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Call)
				{
					Call call = ((Call) dropObject);
					if(call.getExtension().getProfile().getName().equals(extension.getProfile().getName()) && extension != call.getExtension())
					{
						String transferType = Activator.getDefault().getPreferenceStore().getString("transferType");
						// The assisted and ask modes both require the call's extension number to
						// be a local extension of this profile; otherwise control falls through to
						// the blind transfer below.
						if(transferType.equals("assisted") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
							extension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "extension", extension.getExtension(), true);
						}
						else if(transferType.equals("ask") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
							// Copied into a final local so the menu listeners can use it after
							// this method returns.
							final Extension fextension = extension;
				    		// A popup menu needs a parent shell, so a new one is made on the
				    		// default display for each such drop and handed to
				    		// Utilities.disposeOnHide with the menu.
				    		Shell s = new Shell(Display.getDefault());
				    		Menu m = new Menu(s, SWT.POP_UP);
				    		Utilities.disposeOnHide(s, m);
				    		
						    MenuItem blindTransferItem = new MenuItem(m, SWT.PUSH);
						    blindTransferItem.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
						    blindTransferItem.addSelectionListener(new SelectionAdapter() {
						    	public void widgetSelected(SelectionEvent event) {
						    		fextension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "extension", fextension.getExtension(), false);     		
						    	}
						    });

						    MenuItem assistedTransferItem = new MenuItem(m, SWT.PUSH);
						    assistedTransferItem.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
						    assistedTransferItem.addSelectionListener(new SelectionAdapter() {
						    	public void widgetSelected(SelectionEvent event) {
						    		fextension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "extension", fextension.getExtension(), true);
						    	}
						    });
						    // Nothing is transferred unless one of the two items is chosen, so
						    // dismissing the menu leaves the call where it was.
						    m.setVisible(true);
						}
						else
							extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "extension", extension.getExtension(), false);
					}
				}
				else if(ExtensionTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Extension)
				{
					// Dragging one extension onto another originates a call from the dragged
					// extension to the target; extension numbers are compared, so dropping a row
					// onto itself does nothing.
					Extension dropExtension = ((Extension) dropObject);
					if(extension.getProfile().getName().equals(dropExtension.getProfile().getName()) && !extension.getExtension().equals(dropExtension.getExtension()))
					{
						extension.getProfile().originateInsideAction(dropExtension.getExtension(), extension.getExtension(), false);
					}
				}
				else if(QueueCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Queue.QueueChannel)
				{
					// A waiting queue call is moved by its channel id, with the queue name as the
					// source, to the target extension.
					Queue.QueueChannel queueCall = ((Queue.QueueChannel) dropObject);
					if(queueCall.queue.getProfile().getName().equals(extension.getProfile().getName()))
					{
						extension.getProfile().transferAction(queueCall.id, "queue", queueCall.queue.getName(), "extension", extension.getExtension(), false);
					}
				}
				else if(HeldCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof HeldCall)
				{
					// A held call is taken by its id from hold, with no source name, to the target
					// extension.
					HeldCall heldCall = ((HeldCall) dropObject);
					if(heldCall.getProfile().getName().equals(extension.getProfile().getName()))
					{
						extension.getProfile().transferAction(heldCall.getId(), "hold", "", "extension", extension.getExtension(), false);
					}
				}
				else if(ParkedCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof ParkedCall)
				{
					// Unparks by lot number onto the target extension; unlike the other branches,
					// a parked call from another profile opens a warning dialog instead of being
					// ignored.
					ParkedCall parkedCall = ((ParkedCall) dropObject);
					if(parkedCall.getProfile().getName().equals(extension.getProfile().getName()))
					{
						extension.getProfile().unparkCallAction(extension.getExtension(), parkedCall.getLotNumber());
					}
					else
					{
						MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
								Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
								Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
					}
				}
				else if(MeetMeUserCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof MeetMeRoom.MeetMeUser)
				{
					// A conference member is moved by channel id from the room number to the
					// target extension.
					MeetMeRoom.MeetMeUser user = ((MeetMeRoom.MeetMeUser) dropObject);
					if(user.room.getProfile().getName().equals(extension.getProfile().getName()))
					{
						extension.getProfile().transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "extension", extension.getExtension(), false);
					}
				}
				else if(VoiceMailTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Profile.VoiceMailItem)
				{
					// The target extension is asked to listen to the dropped message, owned by
					// voiceMail.extension.
					Profile.VoiceMailItem voiceMail = ((Profile.VoiceMailItem)dropObject);
					if(voiceMail.profile.getName().equals(extension.getProfile().getName()))
					{
						String folderId = null;
						// Maps the folder to the lowercase id the action takes, for example WORK
						// to "work".
						switch(voiceMail.folder)
						{
						case INBOX: folderId = "inbox"; break;
						case OLD: folderId = "old"; break;
						case WORK: folderId = "work"; break;
						case FAMILY: folderId = "family"; break;
						case FRIENDS: folderId = "friends"; break;
						}
						
						extension.getProfile().listenToVoiceMailAction(extension.getExtension(), voiceMail.extension, folderId, voiceMail.id);
					}
				}		
			}
		
		};
		
		// Used by the name and extension columns: dragging from them carries the Extension row as
		// an ExtensionTransfer, so dropping it on another row in this table originates a call.
		CustomTableDragAdapter extensionDragAdapter = new CustomTableDragAdapter(){
			@Override
			public boolean canDrag(Object obj)
			{
				return true;
			}
			
			@Override
			public Object getDragObject(Object obj)
			{
				return obj;
			}


			@Override
			public Image getDragImage(Object obj)
			{
				// The drag image is a picture of the row being dragged.
				return table.getRowImage(obj);
			}

			@Override
			public Point getDragImageOffset(Object obj, Image image)
			{
				Table t = table.getViewer().getTable();
				Point cursorLocation = t.toControl(t.getDisplay().getCursorLocation());		
				int headerHight = t.getHeaderHeight();
				
				// Places the image so the cursor keeps its spot within the row: x is the cursor's
				// x in table coordinates and y is its offset below the header taken modulo the
				// image height; with a 20 high header and image and the cursor at y 75, (75 - 20)
				// % 20 gives 15.
				return new Point(cursorLocation.x, (cursorLocation.y-headerHight)%image.getImageData().height);
			}

			@Override
			public ByteArrayTransfer getTransferType(Object obj)
			{
				return ExtensionTransfer.getInstance();
			}

		};
		
		// Used by the status, availability and call-detail columns: a row with calls drags its top
		// call, at index 0, as a CallTransfer, and an idle row drags the extension itself.
		// getDragObject and getTransferType apply the same empty-stack test so the payload always
		// matches its transfer type.
		CustomTableDragAdapter callDragAdapter = new CustomTableDragAdapter(){

			@Override
			public boolean canDrag(Object obj)
			{
				return true;
			}
			
			@Override
			public Object getDragObject(Object obj)
			{
				// The cast assumes the dragged row is an Extension, as the content provider
				// supplies.
				Extension extension = (Extension) obj;
				if(!extension.getCallStack().isEmpty())
					return extension.getCallStack().get(0);
		
				return obj;
			}


			@Override
			public Image getDragImage(Object obj)
			{
				return table.getRowImage(obj);
			}

			@Override
			public Point getDragImageOffset(Object obj, Image image)
			{
				Table t = table.getViewer().getTable();
				Point cursorLocation = t.toControl(t.getDisplay().getCursorLocation());		
				int headerHight = t.getHeaderHeight();
				
				return new Point(cursorLocation.x, (cursorLocation.y-headerHight)%image.getImageData().height);
			}

			@Override
			public ByteArrayTransfer getTransferType(Object obj)
			{
				// Same test as getDragObject, so a call is never sent as an ExtensionTransfer or
				// the reverse.
				Extension extension = (Extension) obj;
				if(!extension.getCallStack().isEmpty())
					return CallTransfer.getInstance();
				
				return ExtensionTransfer.getInstance();
			}

		};
		
		//columns...
		CustomTableButton recordButton = new CustomTableButton()
		{
			// Shown only when the profile enables the record button and the row has a call to act
			// on, whether a Call row or an extension's top call.
			@Override
			public boolean isVisible(Object obj)
			{
				if(profile.isRecordExtensionButtonEnabled())
				{
					Call call = getCallFromObject(obj);
					if(call != null)
						return true;
				}
				return false;
			}

			@Override
			public Image getImage(Object obj)
			{
				// The image tracks the call's current recording state, recordOn or recordOff.
				Call call = getCallFromObject(obj);
				if(call != null)
					return ImageBank.getImage(call.isRecording() ? "recordOn" : "recordOff");
				return null;
			}

			@Override
			public String getToolTip(Object obj)
			{
				return Messages.CallTable_record_tooltip;
			}
			
		};
		
		recordButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				Call call = getCallFromObject(obj);
				if(mouseButton == 1 && call != null)
				{
					// Toggles: a recording call is stopped, any other is started, both addressed
					// by call id and the call's extension number.
					if(call.isRecording())
						profile.stopMonitorCallAction(call.getId(), call.getExtension().getExtension());
					else
						profile.monitorCallAction(call.getId(), call.getExtension().getExtension());
				}
			}
			
		});
		
		CustomTableButton bargeButton = new CustomTableButton()
		{
			@Override
			public boolean isVisible(Object obj)
			{
				// Same visibility rule as the record button, under the profile's barge switch.
				if(profile.isBargeExtensionButtonEnabled())
				{
					Call call = getCallFromObject(obj);
					if(call != null)
						return true;
				}
				return false;
			}

			@Override
			public Image getImage(Object obj)
			{
				return ImageBank.getImage("barge");
			}

			@Override
			public String getToolTip(Object obj)
			{
				return Messages.CallTable_barge_tooltip;
			}
			
		};
		
		bargeButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				Call call = getCallFromObject(obj);
				Extension selectedOriginatingExtension = null;
				// The originating extension is assigned inside the condition, only after the
				// button and call tests pass; with none selected the click is ignored.
				if(mouseButton == 1 && call != null &&
					(selectedOriginatingExtension = profile.getSelectedOriginatingExtension()) != null)
				{
					profile.bargeAction(selectedOriginatingExtension.getExtension(), call.getExtension().getExtension(), call.getId());
				}
			}
			
		});

		CustomTableButton cellPhoneButton = new CustomTableButton()
		{
			@Override
			public boolean isVisible(Object obj)
			{
				// Shown on Extension rows when the profile enables it.
				if(profile.isCellPhoneExtensionButtonEnabled() && obj instanceof Extension)
					return true;
				
				return false;
			}

			@Override
			public Image getImage(Object obj)
			{
				return ImageBank.getImage("cellPhone");
			}

			@Override
			public String getToolTip(Object obj)
			{
				// Appends the cell number in parentheses when one is set, so a number 5551234
				// gives the tooltip text followed by " (5551234)"; an empty number adds nothing.
				Extension extension = (Extension)obj;
				return Messages.OtherExtensionMultiCallBox_cell_phone_tooltip + (!extension.getCellPhone().isEmpty() ? " ("+extension.getCellPhone()+")" : "");
			}
			
		};
		
		cellPhoneButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				// Dials the row's cell phone from the selected originating extension; ignored when
				// none is selected.
				Extension selectedOriginatingExtension = null;
				if(mouseButton == 1 && obj instanceof Extension
						&& (selectedOriginatingExtension = profile.getSelectedOriginatingExtension()) != null)
				{
					Extension extension = (Extension)obj;
					profile.originateToCellphoneAction(selectedOriginatingExtension.getExtension(), extension.getExtension());
				}
			}	
		});
		
		// Dropping on this button sends the item to the target extension's cell phone, with
		// destination kind "cellphone". Parked calls and voice mail are not handled here.
		cellPhoneButton.setDropAdapter(new CustomTableDropAdapter(){

			@Override
			public void drop(TransferData transfer, Object obj, Object dropObject)
			{
				Extension extension = null;
				if(obj instanceof Extension)
					extension = (Extension) obj;
				else
					extension = ((Call)obj).getExtension();
				
				if(CallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Call)
				{
					Call call = ((Call) dropObject);				
					final Extension fextension = extension;
					if(call.getExtension().getProfile().getName().equals(extension.getProfile().getName()) && extension != call.getExtension())
				    {
						String transferType = Activator.getDefault().getPreferenceStore().getString("transferType");
						// Same mode choice as the row drop, but here the final blind branch also
						// requires the call's extension to be local to this profile, so a
						// non-local call is not transferred.
						if(transferType.equals("assisted") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
							extension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "cellphone", extension.getExtension(), true);
						}
						else if(transferType.equals("ask") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
				    		Shell s = new Shell(Display.getDefault());
				    		Menu m = new Menu(s, SWT.POP_UP);
				    		Utilities.disposeOnHide(s, m);
				    		
						    MenuItem blindTransferItem = new MenuItem(m, SWT.PUSH);
						    blindTransferItem.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
						    blindTransferItem.addSelectionListener(new SelectionAdapter() {
						    	public void widgetSelected(SelectionEvent event) {
						    		fextension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "cellphone", fextension.getExtension(), false);     		
						    	}
						    });

						    MenuItem assistedTransferItem = new MenuItem(m, SWT.PUSH);
						    assistedTransferItem.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
						    assistedTransferItem.addSelectionListener(new SelectionAdapter() {
						    	public void widgetSelected(SelectionEvent event) {
						    		fextension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "cellphone", fextension.getExtension(), true);
						    	}
						    });
						    m.setVisible(true);
						}
						else if(profile.getLocalExtensions().containsKey(call.getExtension().getExtension()))
							extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "cellphone", extension.getExtension(), false);
					}
				}
				else if (HeldCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof HeldCall)
				{
					HeldCall heldCall = ((HeldCall) dropObject);
					if(heldCall.getProfile().getName().equals(extension.getProfile().getName()))
					{
						// Sent through this table's profile; the branch has already required the
						// two profile names to match.
						profile.transferAction(heldCall.getId(), "hold", "", "cellphone", extension.getExtension(), false);
					}
				}
				else if(QueueCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Queue.QueueChannel)
				{
					Queue.QueueChannel queueCall = ((Queue.QueueChannel) dropObject);
					if(queueCall.queue.getProfile().getName().equals(extension.getProfile().getName()))
					{
						profile.transferAction(queueCall.id, "queue", queueCall.queue.getName(), "cellphone", extension.getExtension(), false);
					}
				}
				else if(MeetMeUserCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof MeetMeRoom.MeetMeUser)
				{
					MeetMeRoom.MeetMeUser user = ((MeetMeRoom.MeetMeUser) dropObject);
					if(user.room.getProfile().getName().equals(extension.getProfile().getName()))
					{
						profile.transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "cellphone", extension.getExtension(), false);
					}
				}
			}
		
		});
		
		CustomTableButton voiceMailButton = new CustomTableButton()
		{
			@Override
			public boolean isVisible(Object obj)
			{
				// Shown on Extension rows when the profile enables it; a click dials the row's
				// voice mail from the selected originating extension.
				if(profile.isVoiceMailExtensionButtonEnabled() && obj instanceof Extension)
					return true;
				
				return false;
			}

			@Override
			public Image getImage(Object obj)
			{
				return ImageBank.getImage("voiceMail");
			}

			@Override
			public String getToolTip(Object obj)
			{
				return Messages.OtherExtensionMultiCallBox_voice_mail_tooltip;
			}
			
		};
		
		voiceMailButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				Extension selectedOriginatingExtension = null;
				if(mouseButton == 1 && obj instanceof Extension
					&& (selectedOriginatingExtension = profile.getSelectedOriginatingExtension())!= null)
				{
					Extension extension = (Extension)obj;
					profile.originateToVoicemailAction(selectedOriginatingExtension.getExtension(), extension.getExtension());
				}
			}
			
		});
		
		// Everything dropped here goes to the target's voice mail, with destination kind
		// "voicemail". Unlike the row drop, a call from the target's own extension is accepted,
		// since only the profile names are compared.
		voiceMailButton.setDropAdapter(new CustomTableDropAdapter(){

			@Override
			public void drop(TransferData transfer, Object obj, Object dropObject)
			{
				Extension extension = null;
				if(obj instanceof Extension)
					extension = (Extension) obj;
				else
					extension = ((Call)obj).getExtension();
				
				if(CallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Call)
				{
					Call call = ((Call) dropObject);
					if(call.getExtension().getProfile().getName().equals(extension.getProfile().getName()))
					{
						extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "voicemail", extension.getExtension(), false);
					}
				}
				else if(HeldCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof HeldCall)
				{
					HeldCall heldCall = ((HeldCall) dropObject);
					if(heldCall.getProfile().getName().equals(extension.getProfile().getName()))
					{
						extension.getProfile().transferAction(heldCall.getId(), "hold", "", "voicemail", extension.getExtension(), false);
					}
				}
				else if(QueueCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Queue.QueueChannel)
				{
					Queue.QueueChannel queueCall = ((Queue.QueueChannel) dropObject);
					if(queueCall.queue.getProfile().getName().equals(extension.getProfile().getName()))
					{
						extension.getProfile().transferAction(queueCall.id, "queue", queueCall.queue.getName(), "voicemail", extension.getExtension(), false);
					}
				}
				else if(MeetMeUserCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof MeetMeRoom.MeetMeUser)
				{
					MeetMeRoom.MeetMeUser user = ((MeetMeRoom.MeetMeUser) dropObject);
					if(user.room.getProfile().getName().equals(extension.getProfile().getName()))
					{
						extension.getProfile().transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "voicemail", extension.getExtension(), false);
					}
				}
				else if(VoiceMailTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Profile.VoiceMailItem)
				{
					Profile.VoiceMailItem voiceMail = ((Profile.VoiceMailItem)dropObject);
					// A message is forwarded from its owner's mailbox to the target; dropping it
					// onto the owner's own row is skipped.
					if(voiceMail.profile.getName().equals(extension.getProfile().getName())
							 && !voiceMail.extension.equals(extension.getExtension()))
					{
						String folderId = null;
						switch(voiceMail.folder)
						{
						case INBOX: folderId = "inbox"; break;
						case OLD: folderId = "old"; break;
						case WORK: folderId = "work"; break;
						case FAMILY: folderId = "family"; break;
						case FRIENDS: folderId = "friends"; break;
						}
						
						// Uses the same folder ids as the row drop's listen branch.
						extension.getProfile().forwardVoiceMailAction(voiceMail.extension, extension.getExtension(), folderId, voiceMail.id);
					}
				}
			}
			
		});
		
		CustomTableButton agentButton = new CustomTableButton()
		{
			@Override
			public boolean isVisible(Object obj)
			{
				if(profile.isAgentExtensionButtonEnabled() && obj instanceof Extension)
					return true;
				
				return false;
			}

			@Override
			public Image getImage(Object obj)
			{
				// Shows agentOn or agentOff from the extension's login state.
				if(obj instanceof Extension)
					return ((Extension)obj).isAgentLoggedIn() ? ImageBank.getImage("agentOn") : ImageBank.getImage("agentOff"); 
				return null;
			}

			@Override
			public String getToolTip(Object obj)
			{
				return Messages.OtherExtensionRow_log_in_agent_tooltip;
			}
			
		};

		agentButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				// Opens the member menu for the row's extension rather than sending an action
				// directly.
				if(mouseButton == 1 && obj instanceof Extension)
					OtherExtensionView.openMemberMenu((Extension)obj);
			}
			
		});
		
		CustomTableButton doNotDisturbButton = new CustomTableButton()
		{
			@Override
			public boolean isVisible(Object obj)
			{
				if(profile.isDoNotDisturbExtensionButtonEnabled() && obj instanceof Extension)
					return true;
					
				return false;
			}

			@Override
			public Image getImage(Object obj)
			{
				// Shows the current do-not-disturb state, which the click toggles.
				if(obj instanceof Extension)
					return ((Extension)obj).isDoNotDisturb() ? ImageBank.getImage("doNotDisturbOn") : ImageBank.getImage("doNotDisturbOff"); 
				
				return null;
			}

			@Override
			public String getToolTip(Object obj)
			{
				// The tooltip names the action the click will take: turn off when on, turn on when
				// off.
				if(obj instanceof Extension)
					return ((Extension)obj).isDoNotDisturb() ? Messages.OtherExtensionSingleCallBox_turn_off_do_not_disturb_tooltip : Messages.OtherExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
				
				return null;
			}
			
		};

		doNotDisturbButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 1 && obj instanceof Extension)
					profile.toggleDoNotDisturbAction(((Extension)obj).getExtension());
			}
			
		});
		
		CustomTableButton chatButton = new CustomTableButton()
		{
			@Override
			public boolean isVisible(Object obj)
			{
				if(profile.isChatExtensionButtonEnabled() && obj instanceof Extension)
					return true;
					
				return false;
			}

			@Override
			public Image getImage(Object obj)
			{
				// The image follows the extension's chat status through getChatStatusImage.
				if(obj instanceof Extension)
					return getChatStatusImage((Extension)obj);
				
				return null;
			}

			@Override
			public String getToolTip(Object obj)
			{
				if(obj instanceof Extension)
				{
					Extension extension = (Extension)obj;
					// Shows the extension's chat status note when it is non-null and not empty,
					// otherwise the generic chat tooltip.
					String note = extension.getjabberStatus().note;
					return note != null && !note.equals("") ? note : Messages.OtherExtensionMultiCallBox_chat_tooltip;
				}
				return null;
			}
			
		};

		chatButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 1 && obj instanceof Extension)
					profile.chatAction(((Extension)obj).getExtension());
			}
			
		});
		
		CustomTableButton emailButton = new CustomTableButton()
		{
			@Override
			public boolean isVisible(Object obj)
			{
				if(profile.isEmailExtensionButtonEnabled() && obj instanceof Extension)
					return true;
				
				return false;
			}

			@Override
			public Image getImage(Object obj)
			{
				return ImageBank.getImage("email");
			}

			@Override
			public String getToolTip(Object obj)
			{
				// Appends the address in parentheses when set, as the cell phone tooltip does.
				Extension extension = (Extension)obj;
				return Messages.OtherExtensionRow_email_tooltip + (!extension.getEmail().isEmpty() ? " ("+extension.getEmail()+")" : "");
			}
			
		};
		
		emailButton.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 1 && obj instanceof Extension)
					profile.emailAction(((Extension)obj).getExtension());
			}
			
		});
		
		//initilize preference defaults
		preferenceStore.setDefault(nameColumnWidthPrefKey, 100);
		// Registered before reading so each column falls back to them when no width is stored; the
		// icon-only call status column defaults to 30 and the button column to 172, the rest to
		// 100.
		preferenceStore.setDefault(callStatusColumnWidthPrefKey, 30);
		preferenceStore.setDefault(extensionColumnWidthPrefKey, 100);
		preferenceStore.setDefault(talkingToNameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(talkingToNumberColumnWidthPrefKey, 100);
		preferenceStore.setDefault(talkTimeColumnWidthPrefKey, 100);
		preferenceStore.setDefault(availabilityColumnWidthPrefKey, 100);
		preferenceStore.setDefault(actionsColumnWidthPrefKey, 172);
		
		// The same pattern sets every column's width: the stored value when present, else the
		// default just registered.
		int width = preferenceStore.contains(nameColumnWidthPrefKey) ? preferenceStore.getInt(nameColumnWidthPrefKey) : preferenceStore.getDefaultInt(nameColumnWidthPrefKey);
		// Shows the extension name with an availability icon; rows that are not Extensions show an
		// empty name and no icon.
		nameColumn = new CustomTableImageTextColumn(Messages.OtherExtensionView_name_label, width, true, true, false, 5, 5, false)
		{

			@Override
			public String getText(Object obj)
			{
				if(obj instanceof Extension)
					return ((Extension)obj).getName();
				else
					return "";
			}
			
			@Override
			public Image getImage(Object obj)
			{
				if(obj instanceof Extension)
					return getAvailabilityImage((Extension)obj);
				
				return null;
			}

			@Override
			public Color getTextColor(Object obj)
			{
				// Do-not-disturb is checked before registration, so an unregistered extension in
				// do-not-disturb is still red; other rows get null and no color is set.
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb())
					return red;
				else if(obj instanceof Extension && !((Extension)obj).isRegisterd())
					return ColorBank.UNREGISTERD_TEXT;
				
				return null;
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				//check if calls
				if(obj1 instanceof Call && obj2 instanceof Call)
				{
					// Two Call rows sort by linked time newest first whatever the direction:
					// linked times 1000 and 2000 put the 2000 call first; the other columns repeat
					// this rule.
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				}
				else
				{
					// Other rows compare their shown names case-insensitively, and reverse swaps
					// the operands; a Call paired with an Extension compares as an empty name.
					String name1 = getText(obj1);
					String name2 = getText(obj2);
					
					if(reverse)
						return name2.compareToIgnoreCase(name1);
					else
						return name1.compareToIgnoreCase(name2);
				}	
			}

			@Override
			public Shell getToolTipShell(Object obj, Display display, Rectangle objectBounds, int fontSize)
			{
				// A StatusNoteBalloon is opened at the cell's top-left only when the extension has
				// a note or a nonzero return time; null is returned in every case.
				if(obj instanceof Extension)
				{
					Extension extension = (Extension)obj;
					if(!extension.getNote().equals("") || extension.getReturnTime() != 0l)
					{
						StatusNoteBalloon noteBalloon = new StatusNoteBalloon(extension, new Point(objectBounds.x, objectBounds.y));
						noteBalloon.open();
					}
				}
				
				return null;
			}
			
		};
		
		nameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){
			@Override
			public void headerSelected()
			{
				// Clicks cycle the sort for this column: unsorted gives updateSort(1, false),
				// ascending gives (1, true), reversed gives (0, false); the other columns use
				// codes 2 to 8 the same way.
				if(table.getSortingColumn() == nameColumn && table.isSortReversed())
					view.updateSort(0, false);
				else if(table.getSortingColumn() == nameColumn && !table.isSortReversed())
					view.updateSort(1, true);
				else
					view.updateSort(1, false);
			}	
		});
		// Each resize stores the new width under this column's key; every resizable column does
		// the same.
		nameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			@Override
			public void columnResized(int width)
			{	
				preferenceStore.setValue(nameColumnWidthPrefKey, width);
			}	
		});
		nameColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				// Button 3 is the right mouse button; the menu gets this column so copy cell
				// copies its text.
				if(mouseButton == 3)
					openContextMenu(nameColumn, obj);
			}
			
		});		
		// The name and extension columns drag the Extension, while the remaining text columns and
		// the status column drag the row's top call when there is one.
		nameColumn.setDropAdapter(dropAdapter);
		nameColumn.setDragAdapter(extensionDragAdapter);
		
		width = preferenceStore.contains(extensionColumnWidthPrefKey) ? preferenceStore.getInt(extensionColumnWidthPrefKey) : preferenceStore.getDefaultInt(extensionColumnWidthPrefKey);
		// Shows the extension number; colors and sorting follow the name column's rules.
		extensionColumn = new CustomTableTextColumn(Messages.OtherExtensionView_extension_label, width, true, true, false, 5, false)
		{

			@Override
			public String getText(Object obj)
			{
				if(obj instanceof Extension)
					return ((Extension)obj).getExtension();
				else
					return "";
			}

			@Override
			public Color getTextColor(Object obj)
			{
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb())
					return red;
				else if(obj instanceof Extension && !((Extension)obj).isRegisterd())
					return ColorBank.UNREGISTERD_TEXT;
				
				return null;
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				//check if calls
				if(obj1 instanceof Call && obj2 instanceof Call)
				{
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				}
				else
				{
					String name1 = getText(obj1);
					String name2 = getText(obj2);
					
					if(reverse)
						return name2.compareToIgnoreCase(name1);
					else
						return name1.compareToIgnoreCase(name2);
				}	
			}
			
		};
		extensionColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){
			@Override
			public void headerSelected()
			{
				if(table.getSortingColumn() == extensionColumn && table.isSortReversed())
					view.updateSort(0, false);
				else if(table.getSortingColumn() == extensionColumn && !table.isSortReversed())
					view.updateSort(2, true);
				else
					view.updateSort(2, false);
			}
		});
		extensionColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			@Override
			public void columnResized(int width)
			{
				preferenceStore.setValue(extensionColumnWidthPrefKey, width);
			}
		});
		extensionColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
					openContextMenu(extensionColumn, obj);
			}
			
		});
		extensionColumn.setDropAdapter(dropAdapter);
		extensionColumn.setDragAdapter(extensionDragAdapter);
		
		width = preferenceStore.contains(availabilityColumnWidthPrefKey) ? preferenceStore.getInt(availabilityColumnWidthPrefKey) : preferenceStore.getDefaultInt(availabilityColumnWidthPrefKey);
		// Shows "logged off" for unregistered extensions, otherwise the availability status name.
		availabilityColumn = new CustomTableTextColumn(Messages.OtherExtensionView_availability_label, width, true, true, false, 5, false)
		{
			@Override
			public String getText(Object obj)
			{
				if(obj instanceof Extension)
				{
					Extension extension = (Extension)obj;
					
					if(!extension.isRegisterd())
						return Messages.OtherExtensionMultiCallBox_logged_off_label;
					
					UserAvailabilityStatus status = extension.getUserAvailabilityStatus();
					// The status named "Available" is shown with the localized label; any other
					// name is shown as stored.
					return status.getName().equals("Available") ? Messages.OtherExtensionView_available : status.getName();
				}
				else
					return "";
			}

			@Override
			public Color getTextColor(Object obj)
			{
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb())
					return red;
				else if(obj instanceof Extension && !((Extension)obj).isRegisterd())
					return ColorBank.UNREGISTERD_TEXT;
				
				return null;
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				//check if calls
				if(obj1 instanceof Call && obj2 instanceof Call)
				{
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				}
				else
				{
					// Sorts by the displayed text, so all logged-off rows group under their label.
					String status1 = getText(obj1);
					String status2 = getText(obj2);
					
					if(reverse)
						return status2.compareToIgnoreCase(status1);
					else
						return status1.compareToIgnoreCase(status2);
				}	
			}
			
		};
		availabilityColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){
			@Override
			public void headerSelected()
			{
				if(table.getSortingColumn() == availabilityColumn && table.isSortReversed())
					view.updateSort(0, false);
				else if(table.getSortingColumn() == availabilityColumn && !table.isSortReversed())
					view.updateSort(3, true);
				else
					view.updateSort(3, false);
			}
		});
		availabilityColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			@Override
			public void columnResized(int width)
			{
				preferenceStore.setValue(availabilityColumnWidthPrefKey, width);
			}
		});
		availabilityColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
					openContextMenu(availabilityColumn, obj);
			}
			
		});
		availabilityColumn.setDropAdapter(dropAdapter);
		// Like the other call-detail columns, dragging from availability moves the top call when
		// the row has one.
		availabilityColumn.setDragAdapter(callDragAdapter);
		
		width = preferenceStore.contains(callStatusColumnWidthPrefKey) ? preferenceStore.getInt(callStatusColumnWidthPrefKey) : preferenceStore.getDefaultInt(callStatusColumnWidthPrefKey);
		// Icon-only column with an empty header; it has no context menu adapter.
		callStatusColumn = new CustomTableImageColumn("", width, false, true, false)
		{
			@Override
			public Image getImage(Object obj)
			{
				// A row that is not an Extension is cast to Call.
				if(obj instanceof Extension)
					return getExtensionStatusImage((Extension)obj);
				else
					return getCallStatusImage((Call)obj);
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				//check if calls
				if(obj1 instanceof Call && obj2 instanceof Call)
				{
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				}
				else
				{
					// Extensions and Calls are ranked by separate tables,
					// getNumericalExtensionStatusValue and getNumericalCallStatusValue, and a
					// mixed pair compares those ranks directly.
					Integer int1 = new Integer(obj1 instanceof Extension ? getNumericalExtensionStatusValue((Extension)obj1) : getNumericalCallStatusValue((Call)obj1));
					Integer int2 = new Integer(obj2 instanceof Extension ? getNumericalExtensionStatusValue((Extension)obj2) : getNumericalCallStatusValue((Call)obj2));
					
					// With reverse false the higher rank sorts first, the opposite of the text
					// columns: a ringing extension (5) comes before a registered idle one (1),
					// which comes before an unregistered one (0).
					if(reverse)
						return int1.compareTo(int2);
					else
						return int2.compareTo(int1);
				}	
			}
			
		};
		callStatusColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){
			@Override
			public void headerSelected()
			{
				if(table.getSortingColumn() == callStatusColumn && table.isSortReversed())
					view.updateSort(0, false);
				else if(table.getSortingColumn() == callStatusColumn && !table.isSortReversed())
					view.updateSort(4, true);
				else
					view.updateSort(4, false);
			}
		});
		callStatusColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			@Override
			public void columnResized(int width)
			{
				preferenceStore.setValue(callStatusColumnWidthPrefKey, width);
			}
		});
		callStatusColumn.setDropAdapter(dropAdapter);
		callStatusColumn.setDragAdapter(callDragAdapter); 
		
		width = preferenceStore.contains(talkingToNameColumnWidthPrefKey) ? preferenceStore.getInt(talkingToNameColumnWidthPrefKey) : preferenceStore.getDefaultInt(talkingToNameColumnWidthPrefKey);
		// Shows the remote party name of the row's top call, or nothing when there is none.
		talkingToNameColumn = new CustomTableTextColumn(Messages.OtherExtensionView_talking_to_name_label, width, true, true, false, 5, false)
		{
			@Override
			public String getText(Object obj)
			{
				Call topCall = getCallFromObject(obj);
				if(topCall != null)
					return topCall.getTalkingToName();
				
				return "";
			}


			@Override
			public Color getTextColor(Object obj)
			{
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb())
					return red;
				else if(obj instanceof Extension && !((Extension)obj).isRegisterd())
					return ColorBank.UNREGISTERD_TEXT;
				
				return null;
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				//check if calls
				if(obj1 instanceof Call && obj2 instanceof Call)
				{
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				}
				else
				{
					// Compared lowercased; non-reverse sorts ascending with blanks last, and
					// reverse is the exact inverse, so "bob", "", "al" become al, bob, blank, or
					// blank, bob, al.
					String name1 = getText(obj1).toLowerCase();
					String name2 = getText(obj2).toLowerCase();
					
					if(name1.equals(name2))
						return 0;
					else if(reverse)
						return lessPossibleBlankStrings(name1, name2) ? 1 : -1;
					else
						return lessPossibleBlankStringsRev(name1, name2) ? 1 : -1;
				}
			}
			
		};
		talkingToNameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){
			@Override
			public void headerSelected()
			{
				if(table.getSortingColumn() == talkingToNameColumn && table.isSortReversed())
					view.updateSort(0, false);
				else if(table.getSortingColumn() == talkingToNameColumn && !table.isSortReversed())
					view.updateSort(5, true);
				else
					view.updateSort(5, false);
			}
		});
		talkingToNameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			@Override
			public void columnResized(int width)
			{
				preferenceStore.setValue(talkingToNameColumnWidthPrefKey, width);
			}
		});
		talkingToNameColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
					openContextMenu(talkingToNameColumn, obj);
			}
			
		});
		talkingToNameColumn.setDropAdapter(dropAdapter);
		talkingToNameColumn.setDragAdapter(callDragAdapter);
		
		width = preferenceStore.contains(talkingToNumberColumnWidthPrefKey) ? preferenceStore.getInt(talkingToNumberColumnWidthPrefKey) : preferenceStore.getDefaultInt(talkingToNumberColumnWidthPrefKey);
		talkingToNumberColumn = new CustomTableTextColumn(Messages.OtherExtensionView_talking_to_number_label, width, true, true, false, 5, false)
		{
			@Override
			public String getText(Object obj)
			{
				// The number passes through Utilities.maskPhoneNumber for display, while sorting
				// below uses the unmasked number.
				Call topCall = getCallFromObject(obj);
				if(topCall != null)
					return Utilities.maskPhoneNumber(topCall.getTalkingToNumber());
				else
					return "";
			}

			@Override
			public Color getTextColor(Object obj)
			{
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb())
					return red;
				else if(obj instanceof Extension && !((Extension)obj).isRegisterd())
					return ColorBank.UNREGISTERD_TEXT;
				
				return null;
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				//check if calls
				if(obj1 instanceof Call && obj2 instanceof Call)
				{
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				}
				else
				{
					Call topCall1 = getCallFromObject(obj1);
					Call topCall2 = getCallFromObject(obj2);
					
					// A row without a call compares as an empty number, so the blank-string
					// helpers place it last in the ascending order.
					String number1 = topCall1 != null ? topCall1.getTalkingToNumber() : "";
					String number2 = topCall2 != null ? topCall2.getTalkingToNumber() : "";
					
					if(number1.equals(number2))
						return 0;
					
					if(reverse)
						return lessPossibleBlankStrings(number1, number2) ? 1 : -1;
					else
						return lessPossibleBlankStringsRev(number1, number2) ? 1 : -1;
				}
			}
			
		};
		talkingToNumberColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){
			@Override
			public void headerSelected()
			{
				if(table.getSortingColumn() == talkingToNumberColumn && table.isSortReversed())
					view.updateSort(0, false);
				else if(table.getSortingColumn() == talkingToNumberColumn && !table.isSortReversed())
					view.updateSort(6, true);
				else
					view.updateSort(6, false);
			}
		});
		talkingToNumberColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			@Override
			public void columnResized(int width)
			{
				preferenceStore.setValue(talkingToNumberColumnWidthPrefKey, width);
			}
		});
		talkingToNumberColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
					openContextMenu(talkingToNumberColumn, obj);
			}
			
		});
		talkingToNumberColumn.setDropAdapter(dropAdapter);
		talkingToNumberColumn.setDragAdapter(callDragAdapter);
		
		width = preferenceStore.contains(talkTimeColumnWidthPrefKey) ? preferenceStore.getInt(talkTimeColumnWidthPrefKey) : preferenceStore.getDefaultInt(talkTimeColumnWidthPrefKey);
		talkTimeColumn = new CustomTableTextColumn(Messages.OtherExtensionView_talk_time_label, width, true, true, false, 5, false)
		{

			@Override
			public String getText(Object obj)
			{
				Call topCall = getCallFromObject(obj);
				if(topCall != null)
				{
					// Elapsed milliseconds since the call was linked; integer division truncates
					// to whole seconds, so 125,999 ms shows 125, and Math.abs turns a linked time
					// later than the local clock into a positive count.
					long talkTimeSec = new Date().getTime() - topCall.getLinkedTime();
					return Utilities.parseTime(Math.abs(talkTimeSec/1000));
				}
				else
					return "";
			}

			@Override
			public Color getTextColor(Object obj)
			{
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb())
					return red;
				else if(obj instanceof Extension && !((Extension)obj).isRegisterd())
					return ColorBank.UNREGISTERD_TEXT;
				
				return null;
			}

			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				//check if calls
				if(obj1 instanceof Call && obj2 instanceof Call)
				{
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				}
				else
				{
					Call topCall1 = getCallFromObject(obj1);
					Call topCall2 = getCallFromObject(obj2);
					
					// Rows without a call use Long.MAX_VALUE, which places them after every call
					// in the ascending order.
					Long number1 = new Long(topCall1 != null ? topCall1.getLinkedTime() : Long.MAX_VALUE);
					Long number2 = new Long(topCall2 != null ? topCall2.getLinkedTime() : Long.MAX_VALUE);
					
					// Ascending linked time puts the earliest-linked, longest-running call first:
					// rows linked at 1000 and 5000 list 1000 first, and reverse puts idle rows at
					// the top.
					if(reverse)
						return number2.compareTo(number1);
					else
						return number1.compareTo(number2);
				}
			}
				
			};
		talkTimeColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){
			@Override
			public void headerSelected()
			{
				if(table.getSortingColumn() == talkTimeColumn && table.isSortReversed())
					view.updateSort(0, false);
				else if(table.getSortingColumn() == talkTimeColumn && !table.isSortReversed())
					view.updateSort(7, true);
				else
					view.updateSort(7, false);
			}
		});
		talkTimeColumn.addResizeAdapter(new CustomTableColumnResizeAdapter(){
			@Override
			public void columnResized(int width)
			{
				preferenceStore.setValue(talkTimeColumnWidthPrefKey, width);
			}
		});
		talkTimeColumn.addSelectionAdapter(new CustomTableSelectionAdapter(){

			@Override
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
					openContextMenu(talkTimeColumn, obj);
			}
			
		});
		talkTimeColumn.setDropAdapter(dropAdapter);
		talkTimeColumn.setDragAdapter(callDragAdapter);
		
		width = preferenceStore.contains(actionsColumnWidthPrefKey) ? preferenceStore.getInt(actionsColumnWidthPrefKey) : preferenceStore.getDefaultInt(actionsColumnWidthPrefKey);
		// Buttons appear in this array's order; each decides per row whether it is shown.
		actionsColumn = new CustomTableButtonColumn(Messages.OtherExtensionView_actions_label, width, false, true, false,
				new CustomTableButton[]{recordButton, bargeButton, cellPhoneButton, voiceMailButton, agentButton, doNotDisturbButton, chatButton, emailButton}, 5){
			
			@Override
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				//check if calls
				if(obj1 instanceof Call && obj2 instanceof Call)
				{
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				}
				else
				{
					// Sorts by the chat status enum's declaration order; rows that are not
					// Extensions count as AVAILABLE.
					Extension.JabberStatus status1 = obj1 instanceof Extension ? ((Extension)obj1).getjabberStatus().status : Extension.JabberStatus.AVAILABLE;
					Extension.JabberStatus status2 = obj2 instanceof Extension ? ((Extension)obj2).getjabberStatus().status : Extension.JabberStatus.AVAILABLE;
					
					if(reverse)
						return status2.compareTo(status1);
					else
						return status1.compareTo(status2);
				}
			}
			
		};
		// Overlays drawn on a button while hovered and while pressed.
		actionsColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay"));
		actionsColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay"));
		actionsColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter(){
			@Override
			public void headerSelected()
			{
				if(table.getSortingColumn() == actionsColumn && table.isSortReversed())
					view.updateSort(0, false);
				else if(table.getSortingColumn() == actionsColumn && !table.isSortReversed())
					view.updateSort(8, true);
				else
					view.updateSort(8, false);
			}
		});
		
		// create table	
		if(System.getProperty("os.name").toLowerCase().contains("mac")) {
			// When os.name contains "mac" the table allows multiple full-row selections with
			// selection enabled; on other systems it takes single selection with selection
			// disabled, and both set the same highlight color.
			table = new CustomTable(this, SWT.NONE, SWT.FULL_SELECTION | SWT.MULTI, contentProvider);
			table.setSelectionEnabled(true);
			table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		}
		else {
			table = new CustomTable(this, SWT.NONE, SWT.FULL_SELECTION, contentProvider);
			table.setSelectionEnabled(false);
			table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		}
		
		// add listeners
		table.addSelectionAdapter(selectionAdapter);
		table.addColumnReorderAdapter(columnReorderAdapter);

		// add drag and drop support
		table.setDropSupport(new Transfer[]{HeldCallTransfer.getInstance(), CallTransfer.getInstance(), ParkedCallTransfer.getInstance(), QueueCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance(), ExtensionTransfer.getInstance(), VoiceMailTransfer.getInstance()}, null);
		// Offers the two types the drag adapters return, CallTransfer and ExtensionTransfer.
		table.setDragSupport(new Transfer[]{CallTransfer.getInstance(), ExtensionTransfer.getInstance()});
	}
	
	/**
	 * Registers the remaining defaults, arranges and hides columns from the store, then applies
	 * sort and styling through the public setters, which write each value back. It needs the
	 * columns and the table that buildTable creates.
	 */
	private void configuerTable()
	{
		// set preference defaults
		preferenceStore.setDefault(nameColumnIndexPrefKey, 0);
		// Default order places the columns in the order their fields are declared, positions 0 to
		// 7.
		preferenceStore.setDefault(callStatusColumnIndexPrefKey, 1);
		preferenceStore.setDefault(extensionColumnIndexPrefKey, 2);
		preferenceStore.setDefault(availabilityColumnIndexPrefKey, 3);
		preferenceStore.setDefault(talkingToNameColumnIndexPrefKey, 4);
		preferenceStore.setDefault(talkingToNumberColumnIndexPrefKey, 5);
		preferenceStore.setDefault(talkTimeColumnIndexPrefKey, 6);
		preferenceStore.setDefault(actionsColumnIndexPrefKey, 7);
		
		// Every column is shown by default.
		preferenceStore.setDefault(nameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(callStatusColumnVisiblePrefKey, true);
		preferenceStore.setDefault(extensionColumnVisiblePrefKey, true);
		preferenceStore.setDefault(availabilityColumnVisiblePrefKey, true);
		preferenceStore.setDefault(talkingToNameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(talkingToNumberColumnVisiblePrefKey, true);
		preferenceStore.setDefault(talkTimeColumnVisiblePrefKey, true);
		preferenceStore.setDefault(actionsColumnVisiblePrefKey, true);

		// Defaults: header on, grid lines off, alternate rows on, fit columns on, font size 8, row
		// height 20.
		preferenceStore.setDefault(tableShowHeaderPrefKey, true);
		preferenceStore.setDefault(tableShowLinesPrefKey, false);
		preferenceStore.setDefault(tableAlternateRowBackgroundPrefKey, true);
		preferenceStore.setDefault(tableFitColumnsPrefKey, true);
		preferenceStore.setDefault(tableFontSizePrefKey, 8);
		preferenceStore.setDefault(tableRowHeightPrefKey, 20);
		
		// No sort column by default, stored as the name of NONE.
		preferenceStore.setDefault(sortColumnPrefKey, ColumnType.NONE.toString());
		preferenceStore.setDefault(sortDirectionPrefKey, false);
		
		// set columns based on preference
		CustomTableColumn[] orderdColumnSet = new CustomTableColumn[8];
		// Each column is placed at its stored position; stored positions must be distinct values
		// from 0 to 7, since a duplicate leaves a null slot and a value outside that range throws.
		orderdColumnSet[preferenceStore.contains(nameColumnIndexPrefKey) ? preferenceStore.getInt(nameColumnIndexPrefKey) : preferenceStore.getDefaultInt(nameColumnIndexPrefKey)] = nameColumn;
		orderdColumnSet[preferenceStore.contains(callStatusColumnIndexPrefKey) ? preferenceStore.getInt(callStatusColumnIndexPrefKey) : preferenceStore.getDefaultInt(callStatusColumnIndexPrefKey)] = callStatusColumn;
		orderdColumnSet[preferenceStore.contains(extensionColumnIndexPrefKey) ? preferenceStore.getInt(extensionColumnIndexPrefKey) : preferenceStore.getDefaultInt(extensionColumnIndexPrefKey)] = extensionColumn;
		orderdColumnSet[preferenceStore.contains(availabilityColumnIndexPrefKey) ? preferenceStore.getInt(availabilityColumnIndexPrefKey) : preferenceStore.getDefaultInt(availabilityColumnIndexPrefKey)] = availabilityColumn;
		orderdColumnSet[preferenceStore.contains(talkingToNameColumnIndexPrefKey) ? preferenceStore.getInt(talkingToNameColumnIndexPrefKey) : preferenceStore.getDefaultInt(talkingToNameColumnIndexPrefKey)] = talkingToNameColumn;
		orderdColumnSet[preferenceStore.contains(talkingToNumberColumnIndexPrefKey) ? preferenceStore.getInt(talkingToNumberColumnIndexPrefKey) : preferenceStore.getDefaultInt(talkingToNumberColumnIndexPrefKey)] = talkingToNumberColumn;
		orderdColumnSet[preferenceStore.contains(talkTimeColumnIndexPrefKey) ? preferenceStore.getInt(talkTimeColumnIndexPrefKey) : preferenceStore.getDefaultInt(talkTimeColumnIndexPrefKey)] = talkTimeColumn;
		orderdColumnSet[preferenceStore.contains(actionsColumnIndexPrefKey) ? preferenceStore.getInt(actionsColumnIndexPrefKey) : preferenceStore.getDefaultInt(actionsColumnIndexPrefKey)] = actionsColumn;
		// Columns are attached in stored display order.
		table.setColumns(orderdColumnSet);
		
		// hide columns that are not visible
		if(!(preferenceStore.contains(nameColumnVisiblePrefKey) ? preferenceStore.getBoolean(nameColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey)))
			setColumnVisible(ColumnType.NAME, false);
		// Each column whose stored visibility is false is hidden through setColumnVisible; shown
		// columns are left as set by setColumns.
		if(!(preferenceStore.contains(callStatusColumnVisiblePrefKey) ? preferenceStore.getBoolean(callStatusColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(callStatusColumnVisiblePrefKey)))
			setColumnVisible(ColumnType.CALL_STATUS, false);
		if(!(preferenceStore.contains(extensionColumnVisiblePrefKey) ? preferenceStore.getBoolean(extensionColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(extensionColumnVisiblePrefKey)))
			setColumnVisible(ColumnType.EXTENSION, false);
		if(!(preferenceStore.contains(availabilityColumnVisiblePrefKey) ? preferenceStore.getBoolean(availabilityColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(availabilityColumnVisiblePrefKey)))
			setColumnVisible(ColumnType.AVAILABILITY, false);
		if(!(preferenceStore.contains(talkingToNameColumnVisiblePrefKey) ? preferenceStore.getBoolean(talkingToNameColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(talkingToNameColumnVisiblePrefKey)))
			setColumnVisible(ColumnType.TALKING_TO_NAME, false);
		if(!(preferenceStore.contains(talkingToNumberColumnVisiblePrefKey) ? preferenceStore.getBoolean(talkingToNumberColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(talkingToNumberColumnVisiblePrefKey)))
			setColumnVisible(ColumnType.TALKING_TO_NUMBER, false);
		if(!(preferenceStore.contains(talkTimeColumnVisiblePrefKey) ? preferenceStore.getBoolean(talkTimeColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(talkTimeColumnVisiblePrefKey)))
			setColumnVisible(ColumnType.TALK_TIME, false);
		if(!(preferenceStore.contains(actionsColumnVisiblePrefKey) ? preferenceStore.getBoolean(actionsColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(actionsColumnVisiblePrefKey)))
			setColumnVisible(ColumnType.ACTIONS, false);

		// set sorting
		setSortColumn(ColumnType.valueOf(preferenceStore.contains(sortColumnPrefKey) ? preferenceStore.getString(sortColumnPrefKey) : preferenceStore.getDefaultString(sortColumnPrefKey)));
		// The sort column above is restored with ColumnType.valueOf, which throws for a stored
		// name that is not a constant; the direction follows.
		setSortReversed(preferenceStore.contains(sortDirectionPrefKey) ? preferenceStore.getBoolean(sortDirectionPrefKey) : preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		
		// apply formatting options
		setHeaderVisible(preferenceStore.contains(tableShowHeaderPrefKey) ? preferenceStore.getBoolean(tableShowHeaderPrefKey) : preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		// Formatting is applied through the public setters, so each value is written back to the
		// store.
		setLinesVisible(preferenceStore.contains(tableShowLinesPrefKey) ? preferenceStore.getBoolean(tableShowLinesPrefKey) : preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		setAlternateRowBackgroundEnabled(preferenceStore.contains(tableAlternateRowBackgroundPrefKey) ? preferenceStore.getBoolean(tableAlternateRowBackgroundPrefKey) : preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		setFitColumnsEnabled(preferenceStore.contains(tableFitColumnsPrefKey) ? preferenceStore.getBoolean(tableFitColumnsPrefKey) : preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		setFontSize(preferenceStore.contains(tableFontSizePrefKey) ? preferenceStore.getInt(tableFontSizePrefKey) : preferenceStore.getDefaultInt(tableFontSizePrefKey));	
		setRowHeight(preferenceStore.contains(tableRowHeightPrefKey) ? preferenceStore.getInt(tableRowHeightPrefKey) : preferenceStore.getDefaultInt(tableRowHeightPrefKey));
	}
	
	private void initilizePrefrenceKeys()
	{
		// Each key is a base name, a dot and the profile name, so the font size for a profile
		// named Main is stored under TableFontSize.Main.
		nameColumnIndexPrefKey = new StringBuilder("TableNameColumnIndex").append(".").append(profile.getName()).toString();
		callStatusColumnIndexPrefKey = new StringBuilder("TableCallStatusColumnIndex").append(".").append(profile.getName()).toString();
		extensionColumnIndexPrefKey = new StringBuilder("TableExtensionColumnIndex").append(".").append(profile.getName()).toString();
		availabilityColumnIndexPrefKey = new StringBuilder("TableAvailabilityColumnIndex").append(".").append(profile.getName()).toString();
		talkingToNameColumnIndexPrefKey = new StringBuilder("TableTalkingToNameColumnIndex").append(".").append(profile.getName()).toString();
		talkingToNumberColumnIndexPrefKey = new StringBuilder("TableTalkingToNumberColumnIndex").append(".").append(profile.getName()).toString();
		talkTimeColumnIndexPrefKey = new StringBuilder("TableTalkTimeColumnIndex").append(".").append(profile.getName()).toString();
		actionsColumnIndexPrefKey = new StringBuilder("TableActionsColumnIndex").append(".").append(profile.getName()).toString();
		
		nameColumnVisiblePrefKey = new StringBuilder("TableNameColumnVisible").append(".").append(profile.getName()).toString();
		callStatusColumnVisiblePrefKey = new StringBuilder("TableCallStatusColumnVisible").append(".").append(profile.getName()).toString();
		extensionColumnVisiblePrefKey = new StringBuilder("TableExtensionColumnVisible").append(".").append(profile.getName()).toString();
		availabilityColumnVisiblePrefKey = new StringBuilder("TableAvailabilityColumnVisible").append(".").append(profile.getName()).toString();
		talkingToNameColumnVisiblePrefKey = new StringBuilder("TableTalkingToNameColumnVisible").append(".").append(profile.getName()).toString();
		talkingToNumberColumnVisiblePrefKey = new StringBuilder("TableTalkingToNumberColumnVisible").append(".").append(profile.getName()).toString();
		talkTimeColumnVisiblePrefKey = new StringBuilder("TableTalkTimeColumnVisible").append(".").append(profile.getName()).toString();
		actionsColumnVisiblePrefKey = new StringBuilder("TableActionsColumnVisible").append(".").append(profile.getName()).toString();
		
		nameColumnWidthPrefKey = new StringBuilder("TableNameColumnWidth").append(".").append(profile.getName()).toString();
		callStatusColumnWidthPrefKey = new StringBuilder("TableCallStatusColumnWidth").append(".").append(profile.getName()).toString();
		extensionColumnWidthPrefKey = new StringBuilder("TableExtensionColumnWidth").append(".").append(profile.getName()).toString();
		availabilityColumnWidthPrefKey = new StringBuilder("TableAvailabilityColumnWidth").append(".").append(profile.getName()).toString();
		talkingToNameColumnWidthPrefKey = new StringBuilder("TableTalkingToNameColumnWidth").append(".").append(profile.getName()).toString();
		talkingToNumberColumnWidthPrefKey = new StringBuilder("TableTalkingToNumberColumnWidth").append(".").append(profile.getName()).toString();
		talkTimeColumnWidthPrefKey = new StringBuilder("TableTalkTimeColumnWidth").append(".").append(profile.getName()).toString();
		actionsColumnWidthPrefKey = new StringBuilder("TableActionsColumnWidth").append(".").append(profile.getName()).toString();
		
		tableShowHeaderPrefKey = new StringBuilder("TableShowHeader").append(".").append(profile.getName()).toString();
		tableShowLinesPrefKey = new StringBuilder("TableShowLines").append(".").append(profile.getName()).toString();
		tableAlternateRowBackgroundPrefKey = new StringBuilder("TableAlternateRowBackground").append(".").append(profile.getName()).toString();
		tableFitColumnsPrefKey = new StringBuilder("TableFitColumns").append(".").append(profile.getName()).toString();
		tableFontSizePrefKey = new StringBuilder("TableFontSize").append(".").append(profile.getName()).toString();
		tableRowHeightPrefKey = new StringBuilder("TableRowHeight").append(".").append(profile.getName()).toString();
		
		sortColumnPrefKey = new StringBuilder("TableSortColumn").append(".").append(profile.getName()).toString();
		sortDirectionPrefKey = new StringBuilder("TableSortReversed").append(".").append(profile.getName()).toString();
	}

	private void openContextMenu(CustomTableTextColumn column, Object obj)
	{
		// A popup menu needs a parent shell; a new one is made for each menu and passed with it to
		// Utilities.disposeOnHide.
		Shell s = new Shell(Display.getDefault());
		Menu m = new Menu(s, SWT.POP_UP);
		Utilities.disposeOnHide(s, m);
		 
		// Availability and note items appear only for Extension rows; the copy items follow for
		// any row.
		if(obj instanceof Extension)
		{
			//availability status menu item ------------------------
		    MenuItem availability = new MenuItem(m, SWT.CASCADE);
		    availability.setText(Messages.OtherExtensionView_availability_label);
		    
		    Menu subMenu = new Menu(m);
		    availability.setMenu(subMenu);
		    
		    // Copied into a Vector and sorted with UserAvailabilityStatus's natural order so the
		    // submenu order is stable.
		    Vector<UserAvailabilityStatus> statuses = new Vector<UserAvailabilityStatus>(profile.getUserAvailabilityStatuss().values());
		    Collections.sort(statuses);
		    for(Enumeration<UserAvailabilityStatus> e = statuses.elements(); e.hasMoreElements();)
		    {
		    	final UserAvailabilityStatus status = e.nextElement();
		    	MenuItem temp = new MenuItem(subMenu, SWT.PUSH);
		    	switch(status.getType())
		    	{
		    	case AVAILABLE: temp.setImage(ImageBank.getImage("userAvailable")); break;
		    	case UNAVAILABLE: temp.setImage(ImageBank.getImage("userUnavailable")); break;
		    	case OUT: temp.setImage(ImageBank.getImage("userAway")); break;
		    	}
		    	
		    	// The status named "Available" shows the localized label, as in the availability
		    	// column.
		    	String statusName = status.getName().equals("Available") ? Messages.OtherExtensionView_available : status.getName();
		    	temp.setText(statusName);
		    	temp.addListener (SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
		    			// Sends the stored status name, not the displayed label, for the row's
		    			// extension.
		    			profile.setExtensionUserAvailabilityStatusAction(((Extension)obj).getExtension(), status.getName());
		    		}
		    	});
		    }
		    
		    //notes menu item ----------------------------
		    MenuItem note = new MenuItem(m, SWT.PUSH);
		    note.setText(Messages.OtherExtensionView_note_label);
		    note.addListener(SWT.Selection, new Listener(){

				@Override
				public void handleEvent(Event event)
				{
					// Opens the note window for the row's extension.
					new StatusNoteWindow(profile,(Extension)obj,false).open();					
				}
		    	
		    });
		    
		    // Divides the extension-only items from the copy items.
		    new MenuItem(m, SWT.SEPARATOR);
		}

	    //copy cell menu item ----------------------------------
	    MenuItem copyCell = new MenuItem(m, SWT.PUSH);
	    copyCell.setText(Messages.OtherExtensionView_copy_cell_label);
	    copyCell.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent event) {
	    		TextTransfer textTransfer = TextTransfer.getInstance();
	    		// Copies the clicked column's displayed text as plain text.
	    		clipboard.setContents(new Object[] {column.getText(obj)}, new Transfer[] {textTransfer});
	    	}
	    });
	    
	    //copy row menu item ----------------------------------
	    MenuItem copyRow = new MenuItem(m, SWT.PUSH);
	    copyRow.setText(Messages.OtherExtensionView_copy_row_label);
	    copyRow.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent event) {
	    		// Joins every visible text column as label, colon and value, separated by spaces,
	    		// then trims the trailing space, giving a result like A:1 B:2.
	    		String text = "";
	    		CustomTableColumn[] columns = table.getColumns();
	    		for(int i=0; i<columns.length; i++)
	    		{
	    			// Columns that are not CustomTableTextColumns, or are hidden, are left out of
	    			// the copied row.
	    			if(columns[i] instanceof CustomTableTextColumn && table.isColumnVisible(columns[i]))
	    			{
	    				CustomTableTextColumn textColumn = (CustomTableTextColumn) columns[i];
	    				text += textColumn.getName() + ":" + textColumn.getText(obj) + " ";
	    			}
	    		}
	    		TextTransfer textTransfer = TextTransfer.getInstance();
	    		clipboard.setContents(new Object[] {text.trim()}, new Transfer[] {textTransfer});
	    	}
	    });
	    
	    //extension urls menu item  ----------------------------------
	    if(!profile.getExtesnionUrls().isEmpty())
	    {
		    // The extension URL submenu appears only when the profile defines URLs.
		    MenuItem extensionUrls = new MenuItem(m, SWT.CASCADE);
		    extensionUrls.setText(Messages.OtherExtensionView_extension_urls_lable);
		    
		    Menu urlSubMenu = new Menu(m);
		    extensionUrls.setMenu(urlSubMenu);
		    
		    for(Map.Entry<String, String> extensionUrl : profile.getExtesnionUrls().entrySet())
		    {
		    	// Each %EXTENSION% in the template is replaced by the row's extension number, so a
		    	// template ending in ext=%EXTENSION% becomes ext=201 for extension 201.
		    	final String url = extensionUrl.getValue().replace("%EXTENSION%", ((Extension)obj).getExtension());
		    	final String lable = extensionUrl.getKey();
		    	MenuItem urlItem = new MenuItem(urlSubMenu, SWT.PUSH);
		    	urlItem.setText(extensionUrl.getKey());
		    	urlItem.addListener(SWT.Selection, new Listener() {
				    	public void handleEvent(Event event) 
				    	{
				    		// Opens the URL in BrowserView with the entry's key as its label.
				    		BrowserView.getInstance().setURL(lable, url);
				    	}
				});
		    }
	    }
	    
	    //show menu
	    m.setVisible(true);
	}
	
	/**
	 * Maps each column type to its current column object; NONE and any unmatched value yield null.
	 */
	private CustomTableColumn getColumnByType(ColumnType type)
	{
		switch(type)
		{
		case NAME: return nameColumn;
		case CALL_STATUS: return callStatusColumn;
		case EXTENSION: return extensionColumn;
		case AVAILABILITY: return availabilityColumn;
		case TALKING_TO_NAME: return talkingToNameColumn;
		case TALKING_TO_NUMBER: return talkingToNumberColumn;
		case TALK_TIME: return talkTimeColumn;
		case ACTIONS: return actionsColumn;
		}
		
		return null;
	}
	
	/**
	 * Chooses the status icon from the top call when there is one, otherwise from the extension's
	 * own state; the images come from the profile.
	 */
	private Image getExtensionStatusImage(Extension extension)
	{
		//check if there is a call
		Call topCall = null;
		// firstElement is the same top call, index 0, used elsewhere in this class.
		if(!extension.getCallStack().isEmpty() && (topCall = extension.getCallStack().firstElement()) != null)
		{
			switch(topCall.getCallStatus())
			{
			case LOCAL_LINKED: return profile.getLocalLinkedImage();
			case OUTSIDE_LINKED: return profile.getOutsideLinkedImage();
			case QUEUE_LINKED: return profile.getQueueLinkedImage();
			case RINGING: return profile.getRingingImage();
			case PENDING: return profile.getPendingImage();
			}
		}
		//If no call, return ringing, unregistered or registered image based on the extension status
		else 
		{
			// With no call, a ringing extension shows the ringing image, an unregistered one the
			// unregistered image, and any other state the registered image.
			if(extension.getExtensionStatus() == Extension.ExtensionStatus.RINGING)
				return profile.getRingingImage();
			
			else if(extension.getExtensionStatus() == Extension.ExtensionStatus.UNREGISTERD)
				return profile.getUnregisteredImage();
			
			return profile.getRegisteredImage();
		}
		
		// Reached when the top call's status is none of the five handled statuses.
		return null;
	}
	
	/**
	 * Same mapping as the call branch of getExtensionStatusImage, for Call rows.
	 */
	private Image getCallStatusImage(Call call)
	{
		switch(call.getCallStatus())
		{
		case LOCAL_LINKED: return profile.getLocalLinkedImage();
		case OUTSIDE_LINKED: return profile.getOutsideLinkedImage();
		case QUEUE_LINKED: return profile.getQueueLinkedImage();
		case RINGING: return profile.getRingingImage();
		case PENDING: return profile.getPendingImage();
		}
		
		return null;
	}
	
	/**
	 * Maps the jabber status to a chat icon; a status outside the five cases gives null.
	 */
	private static Image getChatStatusImage(Extension extension)
	{
		switch(extension.getjabberStatus().status)
		{
		case AVAILABLE: return ImageBank.getImage("chat");
		case UNAVAILABLE: return ImageBank.getImage("chatUnavailable");
		case AWAY: return ImageBank.getImage("chatAway");
		case EXTENDED_AWAY: return ImageBank.getImage("chatExtendedAway");
		case DND: return ImageBank.getImage("chatDND");
		}
		
		return null;
	}
		
	/**
	 * Unregistered extensions show an away icon whatever their status; each icon has a Note
	 * variant used when the extension has a non-empty note.
	 */
	private static Image getAvailabilityImage(Extension extension)
	{
		//check if logged off
		if(!extension.isRegisterd())
		{
			return extension.getNote().equals("") ? ImageBank.getImage("userAway") : ImageBank.getImage("userAwayNote"); 
		}
		
		switch(extension.getUserAvailabilityStatus().getType())
		{
		case AVAILABLE: return extension.getNote().equals("") ? ImageBank.getImage("userAvailable") : ImageBank.getImage("userAvailableNote");
		case UNAVAILABLE: return extension.getNote().equals("") ? ImageBank.getImage("userUnavailable") : ImageBank.getImage("userUnavailableNote");
		case OUT: return extension.getNote().equals("") ? ImageBank.getImage("userAway") : ImageBank.getImage("userAwayNote");
		}
		
		return null;
	}
	
	/**
	 * Ranks extensions for the status column sort: pending 6, ringing 5, local linked 4, outside
	 * linked 3, queue linked 2, registered idle 1, unregistered 0.
	 */
	private static int getNumericalExtensionStatusValue(Extension extension)
	{
		//check if there is a call
		Vector<Call> calls = extension.getCallStack();
		if(!calls.isEmpty())
		{
			// A top call with any other status falls through to the ringing and registration
			// checks.
			switch(calls.get(0).getCallStatus())
			{
			case LOCAL_LINKED: return 4;
			case OUTSIDE_LINKED: return 3;
			case QUEUE_LINKED: return 2;
			case RINGING: return 5;
			case PENDING: return 6;
			}
		}
		
		//else is extension ringing?
		if(extension.isRinging())
			return 5;
		
		//else check if registered
		if(extension.isRegisterd())
			return 1;
		
		// Unregistered and not ringing.
		return 0;
	}
	
	/**
	 * Ranks Calls for the same sort; each is two above the matching extension rank, so pending 8,
	 * ringing 7, local linked 6, outside linked 5, queue linked 4, anything else 0.
	 */
	private static int getNumericalCallStatusValue(Call call)
	{
		switch(call.getCallStatus())
		{
		case LOCAL_LINKED: return 6;
		case OUTSIDE_LINKED: return 5;
		case QUEUE_LINKED: return 4;
		case RINGING: return 7;
		case PENDING: return 8;
		}
		
		return 0;
	}
	
	/**
	 * Returns the call a row shows: an Extension's top call at index 0, or null when it has none;
	 * any other object is cast to Call.
	 */
	private Call getCallFromObject(Object obj)
	{
		if(obj instanceof Extension)
		{
			Extension extension = (Extension)obj;
			if(!extension.getCallStack().isEmpty())
				return extension.getCallStack().get(0);
			
			return null;
		}
		else
		{
			// A row that is neither Extension nor Call throws ClassCastException here.
			return (Call)obj;
		}
	}
	
	/**
	 * True when x sorts before y with blanks last: a blank x gives false, even when y is blank
	 * too, a blank y gives true, otherwise a case-insensitive compare, so ("al", "bob") is true
	 * and ("a", "") is true.
	 */
	private static boolean lessPossibleBlankStrings(String x, String y)
	{
		if(x.equals(""))
			return false;
		if(y.equals(""))
			return true;
		
		return x.toLowerCase().compareTo(y.toLowerCase()) < 0;
	}
	
	/**
	 * True when x sorts after y with blanks last: a blank x with non-blank y gives true, a blank y
	 * gives false, otherwise a case-insensitive compare, so ("bob", "al") is true and ("", "a") is
	 * true.
	 */
	private static boolean lessPossibleBlankStringsRev(String x, String y)
	{
		if(x.equals("") && !y.equals(""))
			return true;
		if(y.equals(""))
			return false;
		
		return x.toLowerCase().compareTo(y.toLowerCase()) > 0;
	}
	
	/**
	 * Runs on the Timer's own thread, where SWT widgets may not be touched.
	 */
	private class TalkTimeTickClass extends TimerTask
	{
		@Override
		public void run() 
		{
			// Hands the refresh to the UI thread without waiting for it.
			Display.getDefault().asyncExec(new Runnable(){

				// Reads the table field when it runs, so after resetToDefault the tick refreshes
				// the rebuilt table.
				@Override
				public void run()
				{
					// a tick posted just before the table was disposed finds it gone
					if (!table.isDisposed())
						table.refresh();
				}
				
			});
		}	
	}
}
