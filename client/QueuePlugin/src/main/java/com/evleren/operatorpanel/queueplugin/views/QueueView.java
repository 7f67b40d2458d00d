/*
 * An Eclipse view that shows the queues of one profile in a custom table and keeps that table
 * current as the model changes. The profile comes from the view's secondary id, and every table
 * preference (column order, visibility, width, header, lines, row colours, fit, font size, row
 * height, sort) is stored in the plugin preference store under a key ending in the profile name.
 * createPartControl builds those keys, calls createColumns and then restoreColumnSettings, and
 * registers the view as a listener on the core, the profile, and each queue, member and member
 * extension. Model events arrive through propertyChange and are run on the display thread, and the
 * static helpers at the end keep queueExtensions and the listeners in step with added, removed and
 * changed queues and members. A timer fires a refresh task every second, and dispose cancels it
 * and removes the listeners again.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.queueplugin.Activator;
import com.evleren.operatorpanel.queueplugin.PluginLog;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ViewerFilter;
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

public class QueueView extends ViewPart implements IPropertyChangeListener
{
	
	/**
	 * Profile whose queues this view shows, looked up by the view's secondary id. It stays null
	 * when no profile matches; createPartControl then returns early and leaves the table,
	 * clipboard, timer and keys unset.
	 */
	Profile profile = null;
	
	private Composite parentComposite = null;
	/**
	 * Replaced by a new instance each time resetToDefault rebuilds the columns, so code that keeps
	 * an older reference would hold a disposed table.
	 */
	CustomTable table = null;
	/**
	 * Started at the end of createPartControl and cancelled in dispose.
	 */
	private Timer refreshTimer = null;
	/**
	 * Maps queue name to a Hashtable of member location to Extension, holding the extensions this
	 * view has registered with, so the removal helpers can find and detach them later. renameQueue
	 * moves an entry to its new name so later lookups by name still find it.
	 */
	Hashtable queueExtensions = null;
	
	/**
	 * Column widgets, rebuilt by each createColumns call. getColumn maps AGENTS to membersColumn
	 * and AGENTS_ON_CALL to agentsColumn, so the field names differ from the constants they serve.
	 */
	CustomTableTextColumn nameColumn = null;
	CustomTableTextColumn callsColumn = null;
	CustomTableTextColumn membersColumn = null;
	CustomTableTextColumn agentsColumn = null;
	CustomTableTextColumn completedColumn = null;
	CustomTableTextColumn abandonedColumn = null;
	CustomTableTextColumn averageHoldTimeColumn = null;
	CustomTableTextColumn longestHoldTimeColumn = null;
	CustomTableTextColumn  maxCallsColumn = null;
	CustomTableTextColumn serviceLevelColumn = null;
	CustomTableTextColumn weightColumn = null;
	
	IPreferenceStore preferenceStore = null;
	
	/**
	 * Preference keys for each column's position in the table. Each is the column name plus a dot
	 * plus the profile name, so a profile named Sales stores NameColumnIndex.Sales and every
	 * profile keeps its own layout.
	 */
	String nameColumnIndexKey  = null;
	String callsColumnIndexKey = null;
	String agentsColumnIndexKey  = null;
	String agentsOnCallColumnIndexKey  = null;
	String completedColumnIndexKey  = null;
	String abandonedColumnIndexKey  = null;
	String averageHoldTimeColumnIndexKey  = null;
	String longestCurrentHoldTimeColumnIndexKey  = null;
	String maxCallsColumnIndexKey  = null;
	String serviceLevelColumnIndexKey  = null;
	String weightColumnIndexKey  = null;
	
	/**
	 * Visibility keys, read in restoreColumnSettings and written by setColumnVisible and
	 * resetToDefault. The service level and weight keys keep the naming shown here; the service
	 * level index key is named differently.
	 */
	private String nameColumnVisibleKey  = null;
	private String callsColumnVisibleKey  = null;
	private String agentsColumnVisibleKey  = null;
	private String agentsOnCallColumnVisibleKey  = null;
	private String completedColumnVisibleKey  = null;
	private String abandonedColumnVisibleKey  = null;
	private String averageHoldTimeColumnVisibleKey  = null;
	private String longestCurrentHoldTimeColumnVisibleKey  = null;
	private String maxCallsColumnVisibleKey  = null;
	private String serviceLevelPercentColumnVisibleKey  = null;
	private String weightColumnVisibleKey  = null;
	
	/**
	 * Width keys. createColumns registers their defaults and reads them when it builds each
	 * column.
	 */
	String nameColumnWidthKey = null;
	String callsColumnWidthKey  = null;
	String agentsColumnWidthKey = null;
	String agentsOnCallColumnWidthKey  = null;
	String completedColumnWidthKey  = null;
	String abandonedColumnWidthKey  = null;
	String averageHoldTimeColumnWidthKey  = null;
	String longestCurrentHoldTimeColumnWidthKey  = null;
	String maxCallsColumnWidthKey  = null;
	String serviceLevelPercentColumnWidthKey  = null;
	String weightColumnWidthKey  = null;
	
	/**
	 * Keys for table-wide settings. The sort column key holds a QueueColumn constant name as a
	 * string, and the others hold booleans or ints.
	 */
	private String tableShowHeaderKey  = null;
	private String tableShowLinesKey  = null;
	private String tableAlternateRowBackgroundKey  = null;
	private String tableFitColumnsKey  = null;
	private String tableFontSizeKey  = null;
	private String tableRowHeightKey  = null;
	private String tableSortColumnKey  = null;
	private String tableSortReversedKey  = null;

	/**
	 * Created only after a profile is found and disposed at the end of dispose, which is reached
	 * only when a profile exists.
	 */
	Clipboard clipboard = null;
	
	public void createPartControl(Composite parent) 
	{
		parentComposite = parent;
		 
		// The store must be set before any key is built or read below.
		preferenceStore = Activator.getDefault().getPreferenceStore();
		
		// Appends the secondary id to the tab title. A secondary id X turns a title T into "T
		// (X)", so several views, one for each profile, can be told apart.
		this.setPartName(this.getPartName() + " (" + this.getViewSite().getSecondaryId() + ")");
		
		//store the profile associated with this instance of the view.
		profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
		
		// Without a profile none of the keys can be built. Returning here leaves table null, which
		// setFocus checks, and dispose stops before touching the listeners or the clipboard.
		if (profile == null)
		{
			PluginLog.log("Could not find associated profile");
			return;
		}

		// Must exist before the loop below fills it and before any model event reaches the static
		// helpers.
		queueExtensions = new Hashtable();
		
		clipboard = new Clipboard(parent.getDisplay());
		
		IToolBarManager toolbarManager = this.getViewSite().getActionBars().getToolBarManager();
		
		// Both actions get this view. The alarms action also gets the profile.
		toolbarManager.add(new QueueSettingsAction(this, Messages.QueueView_table_settings_label));
		toolbarManager.add(new AlarmsAction(this, Messages.QueueView_alarms_label, profile));
		
		// FillLayout makes the single table control take up the whole view area.
		parent.setLayout(new FillLayout());
		
		// Every key ends in the profile name, so the same column settings are stored separately
		// for each profile in one shared store.
		nameColumnIndexKey  = "NameColumnIndex." + profile.getName();
		callsColumnIndexKey = "CallsColumnIndex." + profile.getName();
		agentsColumnIndexKey  = "AgentsColumnIndex." + profile.getName();
		agentsOnCallColumnIndexKey  = "AgentsOnCallColumnIndex." + profile.getName();
		completedColumnIndexKey  = "CompletedColumnIndex." + profile.getName();
		abandonedColumnIndexKey  = "AbandonedColumnIndex." + profile.getName();
		averageHoldTimeColumnIndexKey  = "AverageHoldTimeColumnIndex." + profile.getName();
		longestCurrentHoldTimeColumnIndexKey  = "LongestCurrentHoldTimeColumnIndex." + profile.getName();
		maxCallsColumnIndexKey  = "MaxCallsColumnIndex." + profile.getName();
		serviceLevelColumnIndexKey  = "ServiceLevelColumnIndex." + profile.getName();
		weightColumnIndexKey  = "WeightColumnIndex." + profile.getName();
		
		nameColumnVisibleKey  = "NameColumnVisible." + profile.getName();
		callsColumnVisibleKey  = "CallsColumnVisible." + profile.getName();
		agentsColumnVisibleKey  = "AgentsColumnVisible." + profile.getName();
		agentsOnCallColumnVisibleKey  = "AgentsOnCallColumnVisible." + profile.getName();
		completedColumnVisibleKey  = "CompletedColumnVisible." + profile.getName();
		abandonedColumnVisibleKey  = "AbandonedColumnVisible." + profile.getName();
		averageHoldTimeColumnVisibleKey  = "AverageHoldTimeColumnVisible." + profile.getName();
		longestCurrentHoldTimeColumnVisibleKey  = "LongestCurrentHoldTimeColumnVisible." + profile.getName();
		maxCallsColumnVisibleKey  = "MaxCallsColumnVisible." + profile.getName();
		serviceLevelPercentColumnVisibleKey  = "ServiceLevelPercentColumnVisible." + profile.getName();
		weightColumnVisibleKey  = "WeightColumnVisible." + profile.getName();
		
		nameColumnWidthKey = "NameColumnWidth." + profile.getName();
		callsColumnWidthKey  = "CallsColumnWidth." + profile.getName();
		agentsColumnWidthKey = "AgentsColumnWidth." + profile.getName();
		agentsOnCallColumnWidthKey  = "AgentsOnCallColumnWidth." + profile.getName();
		completedColumnWidthKey  = "CompletedColumnWidth." + profile.getName();
		abandonedColumnWidthKey  = "AbandonedColumnWidth." + profile.getName();
		averageHoldTimeColumnWidthKey  = "AverageHoldTimeColumnWidth." + profile.getName();
		longestCurrentHoldTimeColumnWidthKey  = "LongestCurrentHoldTimeColumnWidth." + profile.getName();
		maxCallsColumnWidthKey  = "MaxCallsColumnWidth." + profile.getName();
		serviceLevelPercentColumnWidthKey  = "ServiceLevelPercentColumnWidth." + profile.getName();
		weightColumnWidthKey  = "WeightColumnWidth." + profile.getName();
		
		tableShowHeaderKey  = "TableShowHeader." + profile.getName();
		tableShowLinesKey  = "TableShowLines." + profile.getName();
		tableAlternateRowBackgroundKey  = "TableAlternateRowBackground." + profile.getName();
		tableFitColumnsKey  = "TableFitColumns." + profile.getName();
		tableFontSizeKey  = "TableFontSize." + profile.getName();
		tableRowHeightKey  = "TableRowHeight." + profile.getName();
		tableSortColumnKey  = "TableSortColumn." + profile.getName();
		tableSortReversedKey  = "TableSortReversed." + profile.getName();
		
		// Order matters. createColumns makes the column objects and the table,
		// restoreColumnSettings places them by the stored indices and applies the stored
		// attributes, and only then is the profile given as input. If restore ran first, it would
		// index null fields.
		createColumns();
		restoreColumnSettings();
		table.setInput(profile);
		
		// Registers with the queues and members that exist now and records each member's extension
		// per queue. Queues and members that appear later are handled by queueAdded and
		// queueMemberAdded.
		for(Enumeration e = profile.getQueues().elements(); e.hasMoreElements(); )
		{
			Queue queue = (Queue) e.nextElement();
			
			Hashtable extensions = new Hashtable();
			
			queueExtensions.put(queue.getName(), extensions);
			
			for(Enumeration m = queue.getMembers().elements(); m.hasMoreElements(); )
			{
				QueueMember member = (QueueMember) m.nextElement();
				Extension x = member.getExtension();
				
				// A member without an extension is still listened to but gets no map entry. If a
				// later member in the same queue has the same location, its entry replaces the
				// earlier one.
				if (x != null)
				{
					extensions.put(member.getLocation(), x);
					x.addExtensionModificationListener(this);
				}
				
				member.addQueueMemberModificationListener(this);
			}
			queue.addQueueModificationListener(this);
		}
		
		// The profile and the core are registered last, after every queue, member and extension.
		profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);

		//Create a repeating timer task
		refreshTimer = new Timer();
		
		// The first run has no delay and later runs come every 1000 ms. A java.util.Timer runs its
		// tasks on its own background thread, not the SWT display thread.
		refreshTimer.schedule(new QueueViewRefreshTimerTask(this), 0, 1000); //1 second

	}
	
	
	/**
	 * Each attribute setter below changes the live table and writes the new value to the store at
	 * once. Because restoreColumnSettings calls them, a restore also writes back each value it has
	 * just read.
	 */
	public void setHeaderVisible(boolean visible)
	{
		table.setHeaderVisible(visible);
		preferenceStore.setValue(tableShowHeaderKey, visible);
	}
	
	
	public boolean isHeaderVisible()
	{
		return table.isHeaderVisible();
	}	
	
	public void setLinesVisible(boolean visible)
	{
		table.setLinesVisible(visible);
		preferenceStore.setValue(tableShowLinesKey, visible);
	}
	
	public boolean areLinesVisible()
	{
		return table.areLinesVisible();	
	}
	
	/**
	 * The row colour doubles as the flag. ColorBank.ALT_LIST turns it on and null turns it off,
	 * and isAlternateRowBackgroundEnabled reads it back by checking for null.
	 */
	public void setAlternateRowBackgroundEnabled(boolean enabled)
	{
		Color c = (enabled ? ColorBank.ALT_LIST : null);
		table.setAlternatingRowColor(c);
		preferenceStore.setValue(tableAlternateRowBackgroundKey, enabled);
	}
	
	public boolean isAlternateRowBackgroundEnabled()
	{
		if(table.getAlternatingRowColor() != null)
		{
			return true;
		}
		
		return false;
	}
	
	public void setFitColumnsEnabled(boolean enabled)
	{
		table.setFitColumnsEnabled(enabled);
		preferenceStore.setValue(tableFitColumnsKey, enabled);
	}
	
	public boolean isFitColumnsEnabled()
	{
		return table.isFitColumnsEnabled();
	}
	
	/**
	 * The size is passed through unchanged. Callers can use getFontSizeLowerLimit and
	 * getFontSizeUpperLimit, which the table supplies, to keep it in range.
	 */
	public void setFontSize(int fontSize)
	{
		table.setFontSize(fontSize);
		preferenceStore.setValue(tableFontSizeKey, fontSize);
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
	 * Stored under tableRowHeightKey, whose default of 20 is set in restoreColumnSettings.
	 */
	public void setRowHeight(int rowHeight)
	{
		table.setRowHeight(rowHeight);
		preferenceStore.setValue(tableRowHeightKey, rowHeight);
	}
	
	public int getRowHeight()
	{
		return table.getRowHeight();
	}	
	
	/**
	 * Writes every key's registered default back over its stored value. The defaults exist because
	 * createColumns and restoreColumnSettings registered them when the view was built. Stored
	 * column order is applied only while columns are placed, so the table is then disposed and
	 * fully rebuilt. The model listeners and queueExtensions are not tied to the table and stay as
	 * they are.
	 */
	public void resetToDefault()
	{
		preferenceStore.setValue(nameColumnIndexKey, preferenceStore.getDefaultInt(nameColumnIndexKey));
		preferenceStore.setValue(callsColumnIndexKey, preferenceStore.getDefaultInt(callsColumnIndexKey));
		preferenceStore.setValue(agentsColumnIndexKey, preferenceStore.getDefaultInt(agentsColumnIndexKey));
		preferenceStore.setValue(agentsOnCallColumnIndexKey, preferenceStore.getDefaultInt(agentsOnCallColumnIndexKey));
		preferenceStore.setValue(completedColumnIndexKey, preferenceStore.getDefaultInt(completedColumnIndexKey));
		preferenceStore.setValue(abandonedColumnIndexKey, preferenceStore.getDefaultInt(abandonedColumnIndexKey));
		preferenceStore.setValue(averageHoldTimeColumnIndexKey, preferenceStore.getDefaultInt(averageHoldTimeColumnIndexKey));
		preferenceStore.setValue(longestCurrentHoldTimeColumnIndexKey, preferenceStore.getDefaultInt(longestCurrentHoldTimeColumnIndexKey));
		preferenceStore.setValue(maxCallsColumnIndexKey, preferenceStore.getDefaultInt(maxCallsColumnIndexKey));
		preferenceStore.setValue(serviceLevelColumnIndexKey, preferenceStore.getDefaultInt(serviceLevelColumnIndexKey));
		preferenceStore.setValue(weightColumnIndexKey, preferenceStore.getDefaultInt(weightColumnIndexKey));

		preferenceStore.setValue(nameColumnVisibleKey, preferenceStore.getDefaultBoolean(nameColumnVisibleKey));
		preferenceStore.setValue(callsColumnVisibleKey, preferenceStore.getDefaultBoolean(callsColumnVisibleKey));
		preferenceStore.setValue(agentsColumnVisibleKey, preferenceStore.getDefaultBoolean(agentsColumnVisibleKey));
		preferenceStore.setValue(agentsOnCallColumnVisibleKey, preferenceStore.getDefaultBoolean(agentsOnCallColumnVisibleKey));
		preferenceStore.setValue(completedColumnVisibleKey, preferenceStore.getDefaultBoolean(completedColumnVisibleKey));
		preferenceStore.setValue(abandonedColumnVisibleKey, preferenceStore.getDefaultBoolean(abandonedColumnVisibleKey));
		preferenceStore.setValue(averageHoldTimeColumnVisibleKey, preferenceStore.getDefaultBoolean(averageHoldTimeColumnVisibleKey));
		preferenceStore.setValue(longestCurrentHoldTimeColumnVisibleKey, preferenceStore.getDefaultBoolean(longestCurrentHoldTimeColumnVisibleKey));
		preferenceStore.setValue(maxCallsColumnVisibleKey, preferenceStore.getDefaultBoolean(maxCallsColumnVisibleKey));
		preferenceStore.setValue(serviceLevelPercentColumnVisibleKey, preferenceStore.getDefaultBoolean(serviceLevelPercentColumnVisibleKey));
		preferenceStore.setValue(weightColumnVisibleKey, preferenceStore.getDefaultBoolean(weightColumnVisibleKey));

		preferenceStore.setValue(nameColumnWidthKey, preferenceStore.getDefaultInt(nameColumnWidthKey));
		preferenceStore.setValue(callsColumnWidthKey, preferenceStore.getDefaultInt(callsColumnWidthKey));
		preferenceStore.setValue(agentsColumnWidthKey, preferenceStore.getDefaultInt(agentsColumnWidthKey));
		preferenceStore.setValue(agentsOnCallColumnWidthKey, preferenceStore.getDefaultInt(agentsOnCallColumnWidthKey));
		preferenceStore.setValue(completedColumnWidthKey, preferenceStore.getDefaultInt(completedColumnWidthKey));
		preferenceStore.setValue(abandonedColumnWidthKey, preferenceStore.getDefaultInt(abandonedColumnWidthKey));
		preferenceStore.setValue(averageHoldTimeColumnWidthKey, preferenceStore.getDefaultInt(averageHoldTimeColumnWidthKey));
		preferenceStore.setValue(longestCurrentHoldTimeColumnWidthKey, preferenceStore.getDefaultInt(longestCurrentHoldTimeColumnWidthKey));
		preferenceStore.setValue(maxCallsColumnWidthKey, preferenceStore.getDefaultInt(maxCallsColumnWidthKey));
		preferenceStore.setValue(serviceLevelPercentColumnWidthKey, preferenceStore.getDefaultInt(serviceLevelPercentColumnWidthKey));
		preferenceStore.setValue(weightColumnWidthKey, preferenceStore.getDefaultInt(weightColumnWidthKey));
		
		// The weight width default written above is the pixel width measured in createColumns, not
		// a fixed number.
		preferenceStore.setValue(tableShowHeaderKey, preferenceStore.getDefaultBoolean(tableShowHeaderKey));
		preferenceStore.setValue(tableShowLinesKey, preferenceStore.getDefaultBoolean(tableShowLinesKey));
		preferenceStore.setValue(tableAlternateRowBackgroundKey, preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundKey));
		preferenceStore.setValue(tableFitColumnsKey, preferenceStore.getDefaultBoolean(tableFitColumnsKey));
		preferenceStore.setValue(tableFontSizeKey, preferenceStore.getDefaultInt(tableFontSizeKey));
		preferenceStore.setValue(tableRowHeightKey, preferenceStore.getDefaultInt(tableRowHeightKey));
		// The sort column default is the name of QueueColumn.NONE.
		preferenceStore.setValue(tableSortColumnKey, preferenceStore.getDefaultString(tableSortColumnKey));
		preferenceStore.setValue(tableSortReversedKey, preferenceStore.getDefaultBoolean(tableSortReversedKey));


		// The same sequence as createPartControl: columns and table first, then stored settings,
		// then input.
		table.dispose();
		createColumns();
		restoreColumnSettings();
		table.setInput(profile);
		// The new table control has to be laid out in the parent before it shows.
		parentComposite.layout(true);
	}
	
	/**
	 * Shows or hides the column in the table, then stores the choice under that column's
	 * visibility key. restoreColumnSettings calls this with false for each column stored as
	 * hidden, which writes false again.
	 */
	public void setColumnVisible(QueueColumn column, boolean visible)
	{
		if(visible == true)
		{
			table.showColumn(getColumn(column));
		}
		else
		{
			table.hideColumn(getColumn(column));
		}
		
		String key = "";
		
		// The switch has a case only for the eleven column constants.
		switch(column)
		{
			case NAME:
				key = nameColumnVisibleKey;
				break;
			case CALLS:
				key = callsColumnVisibleKey;
				break;
			case AGENTS:
				key = agentsColumnVisibleKey;
				break;
			case AGENTS_ON_CALL:
				key = agentsOnCallColumnVisibleKey;
				break;
			case COMPLETED:
				key = completedColumnVisibleKey;
				break;
			case ABANDONED:
				key = abandonedColumnVisibleKey;
				break;
			case AVERAGE_HOLD_TIME:
				key = averageHoldTimeColumnVisibleKey;
				break;
			case LONGEST_CURRENT_HOLD_TIME:
				key = longestCurrentHoldTimeColumnVisibleKey;
				break;
			case MAX_CALLS:
				key = maxCallsColumnVisibleKey;
				break;
			case SERVICE_LEVEL:
				key = serviceLevelPercentColumnVisibleKey;
				break;
			case WEIGHT:
				key = weightColumnVisibleKey;
				break;
		}
		
		preferenceStore.setValue(key, visible);
	}

	public boolean isColumnVisible(QueueColumn column)
	{
		// The answer comes from the table, not from the store.
		return table.isColumnVisible(getColumn(column));
	}

	public void normalizeColumns()
	{
		table.normalizeColumns();
	}

	/**
	 * Refreshes the whole table, since a row is gone, and then detaches from every extension
	 * recorded for the queue. If the name has no entry, nothing is detached and the remove does
	 * nothing.
	 */
	public void removeQueue(String queueName)
	{
			table.refresh();
			
			Hashtable extensions = (Hashtable) queueExtensions.get(queueName);
			if (extensions != null)	
			{	
				for(Enumeration x = extensions.elements(); x.hasMoreElements(); )
				{
					Extension extension = (Extension) x.nextElement();
					extension.removeExtensionModificationListener(this);
				}
			}
			
			// Drops the queue's entry so that a later queue with the same name starts with a fresh
			// map.
			queueExtensions.remove(queueName);
	}

	/**
	 * Refreshes only the renamed queue's row. It then moves the extension map from the old name to
	 * the new one so that later removals and member events, which look the map up by the queue's
	 * current name, still find it.
	 */
	public void renameQueue(Queue element, String oldQueue, String newQueue)
	{
			table.refreshItem(element);
			
			Hashtable extensions = (Hashtable) queueExtensions.get(oldQueue);
			if (extensions != null)	
			{	
				queueExtensions.put(newQueue, extensions);
				queueExtensions.remove(oldQueue);
			}
	}

	/**
	 * Stores the constant's toString. restoreColumnSettings reads it back with
	 * QueueColumn.valueOf, so the stored string has to stay a constant name. For NONE, getColumn
	 * returns null, and that null is what the table is given.
	 */
	public void setSortColumn(QueueColumn column)
	{
		table.setSortingColumn(getColumn(column));
		preferenceStore.setValue(tableSortColumnKey, column.toString());
	}
	
	/**
	 * Stored on its own key, so the direction is kept when the sort column changes.
	 */
	public void setSortReversed(boolean isReversed)
	{
		table.setReverseSort(isReversed);
		preferenceStore.setValue(tableSortReversedKey, isReversed);
	}
	
	/**
	 * Model events can arrive on any thread. syncExec runs the handler on the UI thread and makes
	 * the calling thread wait until it finishes, so widget changes are never made off the display
	 * thread.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		//Update the gui from the display thread.
        Display.getDefault().syncExec(new QueuePropertyChangeHandler(this, event));
	}

	/**
	 * Cancelling first means the timer schedules no more refresh tasks while the view is being
	 * taken down. Cancelling does not interrupt a task that is already running.
	 */
	public void dispose() 
	{
		//Stop timer
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
		}
		
		// A view whose profile was not found registered nothing.
		if (profile == null)
		{
			return;
		}
		
		// Walks the queues and members the profile holds now, not queueExtensions, and removes the
		// same three kinds of listeners that createPartControl and the helpers added.
		for(Enumeration e = profile.getQueues().elements(); e.hasMoreElements(); )
		{
			Queue queue = (Queue) e.nextElement();
			queue.removeQueueModificationListener(this);
		
			for(Enumeration m = queue.getMembers().elements(); m.hasMoreElements(); )
			{
				QueueMember member = (QueueMember) m.nextElement();
				member.removeQueueMemberModificationListener(this);
				Extension x = member.getExtension();
				if (x != null)
				{
					x.removeExtensionModificationListener(this);
				}
			}
		}
		
		profile.removeProfileModificationListener(this);
		
		CoreProxy.getCore().removeCoreModificationListener(this);
		
		// Paired with the Clipboard created in createPartControl, which is reached only when a
		// profile exists, as here.
		clipboard.dispose();
	}

	public void setFocus() 
	{
		// Focus is passed on only when the table exists and its widget is not disposed, as when no
		// profile was found or during a rebuild.
		if(table != null && !table.getViewer().getTable().isDisposed())
		{
			table.getViewer().getTable().setFocus();
		}
	}

	// **************************************************************
	// **************************************************************
	// PRIVATE METHODS
	// **************************************************************
	// **************************************************************
	private void createColumns()
	{
		// Builds the eleven columns with their widths, each with its own header-sort, resize and
		// click adapters and one shared drop adapter, and then makes the table. The columns are
		// not put into the table here; restoreColumnSettings does that. The content provider,
		// double-click, reorder and drop adapters are made new on each call, so a rebuild does not
		// reuse the old ones.
		QueueContentProvider queueContentProvider = new QueueContentProvider(this);
		QueueDoubleClickAdapter doubleClickAdapter = new QueueDoubleClickAdapter(this);
		QueueColumnReorderAdapter reorderAdapter = new QueueColumnReorderAdapter(this);
		QueueDropAdapter qDropAdapter = new QueueDropAdapter(this);
		
		//Compute sensible column widths based on component label length
		GC tempGC = new GC(this.getSite().getShell());
		// The weight column default is the wider of the text "100" and the weight label, plus 20
		// pixels. For example, extents of 18 and 40 give 40 + 20 = 60. The GC is measured on the
		// site shell and disposed as soon as it has been measured.
		int minimumWeightColumnWidth = tempGC.textExtent("100").x;
		int weightLabelWidth = tempGC.textExtent(Messages.QueueView_weight_column_label).x;
		int weightColumnWidth = Math.max(minimumWeightColumnWidth, weightLabelWidth);
		weightColumnWidth += 20;
		tempGC.dispose();
		
		// Defaults are registered on every call, so they already exist when resetToDefault reads
		// them with getDefaultInt. Every column defaults to 100 pixels except weight, which uses
		// the measured width.
		preferenceStore.setDefault(nameColumnWidthKey, 100);
		preferenceStore.setDefault(callsColumnWidthKey, 100);
		preferenceStore.setDefault(agentsColumnWidthKey, 100);
		preferenceStore.setDefault(agentsOnCallColumnWidthKey, 100);
		preferenceStore.setDefault(completedColumnWidthKey, 100);
		preferenceStore.setDefault(abandonedColumnWidthKey, 100);
		preferenceStore.setDefault(averageHoldTimeColumnWidthKey, 100);
		preferenceStore.setDefault(longestCurrentHoldTimeColumnWidthKey, 100);
		preferenceStore.setDefault(maxCallsColumnWidthKey, 100);
		preferenceStore.setDefault(serviceLevelPercentColumnWidthKey, 100);
		preferenceStore.setDefault(weightColumnWidthKey, weightColumnWidth);
		
		// Each width is the stored value when the store has one, otherwise the registered default.
		// The same contains-or-default choice is used for every read in this class.
		int nameColumnWidth = preferenceStore.contains(nameColumnWidthKey)  ? preferenceStore.getInt(nameColumnWidthKey) : preferenceStore.getDefaultInt(nameColumnWidthKey);
		nameColumn = new QueueNameColumn(this, Messages.QueueView_name_column_label, nameColumnWidth, true, true, false, 5, false);
		nameColumn.addHeaderSelectionAdapter(new QueueNameHeaderSortAdapter(this));
		nameColumn.addResizeAdapter(new QueueNameColumnResizeSaver(this));
		nameColumn.addSelectionAdapter(new QueueNameColumnClickAdapter(this));
		// All columns share one QueueDropAdapter with the table, so drops are handled the same way
		// on any column.
		nameColumn.setDropAdapter(qDropAdapter);
		
		int callsColumnWidth = preferenceStore.contains(callsColumnWidthKey)  ? preferenceStore.getInt(callsColumnWidthKey) : preferenceStore.getDefaultInt(callsColumnWidthKey);
		callsColumn = new QueueChannelsColumn(this, Messages.QueueView_calls_column_label, callsColumnWidth, true, true, false, 5, false);
		callsColumn.addHeaderSelectionAdapter(new CallsHeaderSortAdapter(this));
		callsColumn.addResizeAdapter(new CallsColumnResizeSaver(this));
		callsColumn.addSelectionAdapter(new CallsColumnClickAdapter(this));
		callsColumn.setDropAdapter(qDropAdapter);
		
		// membersColumn reads and writes its width under the agents key, and agentsColumn, below,
		// under the agents-on-call key, which matches the mapping in getColumn.
		int membersColumnWidth = preferenceStore.contains(agentsColumnWidthKey)  ? preferenceStore.getInt(agentsColumnWidthKey) : preferenceStore.getDefaultInt(agentsColumnWidthKey);
		membersColumn = new QueueAgentsColumn(this, Messages.QueueView_members_column_label, membersColumnWidth, true, true, false, 5, false);
		membersColumn.addHeaderSelectionAdapter(new MembersHeaderSortAdapter(this));
		membersColumn.addResizeAdapter(new MembersColumnResizeSaver(this));
		membersColumn.addSelectionAdapter(new MembersColumnClickAdapter(this));
		membersColumn.setDropAdapter(qDropAdapter);
		
		int agentsColumnWidth = preferenceStore.contains(agentsOnCallColumnWidthKey)  ? preferenceStore.getInt(agentsOnCallColumnWidthKey) : preferenceStore.getDefaultInt(agentsOnCallColumnWidthKey);
		agentsColumn = new QueueOnCallColumn(this, Messages.QueueView_agents_on_call_column_label, agentsColumnWidth, true, true, false, 5, false);
		agentsColumn.addHeaderSelectionAdapter(new AgentsOnCallHeaderSortAdapter(this));
		agentsColumn.addResizeAdapter(new AgentsOnCallColumnResizeSaver(this));
		agentsColumn.addSelectionAdapter(new AgentsOnCallColumnClickAdapter(this));
		agentsColumn.setDropAdapter(qDropAdapter);
		
		int completedColumnWidth = preferenceStore.contains(completedColumnWidthKey)  ? preferenceStore.getInt(completedColumnWidthKey) : preferenceStore.getDefaultInt(completedColumnWidthKey);
		completedColumn = new CompletedCallsColumn(this, Messages.QueueView_completed_column_label, completedColumnWidth, true, true, false, 5, false);
		completedColumn.addHeaderSelectionAdapter(new CompletedHeaderSortAdapter(this));
		completedColumn.addResizeAdapter(new CompletedColumnResizeSaver(this));
		completedColumn.addSelectionAdapter(new CompletedColumnClickAdapter(this));
		completedColumn.setDropAdapter(qDropAdapter);
		
		int abandonedColumnWidth = preferenceStore.contains(abandonedColumnWidthKey)  ? preferenceStore.getInt(abandonedColumnWidthKey) : preferenceStore.getDefaultInt(abandonedColumnWidthKey);
		abandonedColumn = new AbandonedCallsColumn(this, Messages.QueueView_abandoned_column_label, abandonedColumnWidth, true, true, false, 5, false);
		abandonedColumn.addHeaderSelectionAdapter(new QueueViewAbandonedHeaderSortAdapter(this));
		abandonedColumn.addResizeAdapter(new AbandonedColumnResizeSaver(this));
		abandonedColumn.addSelectionAdapter(new AbandonedColumnClickAdapter(this));
		abandonedColumn.setDropAdapter(qDropAdapter);

		
		int averageHoldTimeColumnWidth = preferenceStore.contains(averageHoldTimeColumnWidthKey)  ? preferenceStore.getInt(averageHoldTimeColumnWidthKey) : preferenceStore.getDefaultInt(averageHoldTimeColumnWidthKey);
		averageHoldTimeColumn = new AverageHoldTimeColumn(this, Messages.QueueView_average_hold_time_column_label, averageHoldTimeColumnWidth, true, true, false, 5, false);
		averageHoldTimeColumn.addHeaderSelectionAdapter(new AverageHoldTimeHeaderSortAdapter(this));
		averageHoldTimeColumn.addResizeAdapter(new AverageHoldTimeColumnResizeSaver(this));
		averageHoldTimeColumn.addSelectionAdapter(new AverageHoldTimeColumnClickAdapter(this));
		averageHoldTimeColumn.setDropAdapter(qDropAdapter);
		
		int longestHoldTimeColumnWidth = preferenceStore.contains(longestCurrentHoldTimeColumnWidthKey)  ? preferenceStore.getInt(longestCurrentHoldTimeColumnWidthKey) : preferenceStore.getDefaultInt(longestCurrentHoldTimeColumnWidthKey);
		longestHoldTimeColumn = new LongestCurrentHoldTimeColumn(this, Messages.QueueView_longest_current_hold_time_column_label, longestHoldTimeColumnWidth, true, true, false, 5, false);
		longestHoldTimeColumn.addHeaderSelectionAdapter(new LongestHoldTimeHeaderSelectionAdapter(this));
		longestHoldTimeColumn.addResizeAdapter(new LongestHoldTimeColumnResizeSaver(this));
		longestHoldTimeColumn.addSelectionAdapter(new LongestHoldTimeColumnClickAdapter(this));
		longestHoldTimeColumn.setDropAdapter(qDropAdapter);
		
		int maxCallsColumnWidth = preferenceStore.contains(maxCallsColumnWidthKey)  ? preferenceStore.getInt(maxCallsColumnWidthKey) : preferenceStore.getDefaultInt(maxCallsColumnWidthKey);
		maxCallsColumn = new MaxCallsColumn(this, Messages.QueueView_max_calls_column_label, maxCallsColumnWidth, true, true, false, 5, false);
		maxCallsColumn.addHeaderSelectionAdapter(new MaxCallsHeaderSelectionAdapter(this));
		maxCallsColumn.addResizeAdapter(new MaxCallsColumnResizeSaver(this));
		maxCallsColumn.addSelectionAdapter(new MaxCallsColumnClickAdapter(this));
		maxCallsColumn.setDropAdapter(qDropAdapter);
		
		int serviceLevelPercentColumnWidth = preferenceStore.contains(serviceLevelPercentColumnWidthKey)  ? preferenceStore.getInt(serviceLevelPercentColumnWidthKey) : preferenceStore.getDefaultInt(serviceLevelPercentColumnWidthKey);
		serviceLevelColumn = new ServiceLevelTextColumn(this, Messages.QueueView_service_level_column_label, serviceLevelPercentColumnWidth, true, true, false, 5, false);
		serviceLevelColumn.addHeaderSelectionAdapter(new QueueViewServiceLevelHeaderSelectionAdapter(this));
		serviceLevelColumn.addResizeAdapter(new ServiceLevelColumnResizeSaver(this));
		serviceLevelColumn.addSelectionAdapter(new ServiceLevelColumnClickAdapter(this));
		serviceLevelColumn.setDropAdapter(qDropAdapter);
		
		// weightColumnWidth2 holds the stored or default width; the measured weightColumnWidth
		// above only served as the default.
		int weightColumnWidth2 = preferenceStore.contains(weightColumnWidthKey)  ? preferenceStore.getInt(weightColumnWidthKey) : preferenceStore.getDefaultInt(weightColumnWidthKey);
		// Unlike every other column, the weight column passes false as its first boolean argument.
		weightColumn = new WeightTextColumn(this, Messages.QueueView_weight_column_label, weightColumnWidth2, false, true, false, 5, false);
		weightColumn.addHeaderSelectionAdapter(new QueueViewWeightHeaderSelectionAdapter(this));
		weightColumn.addResizeAdapter(new WeightColumnResizeSaver(this));
		weightColumn.addSelectionAdapter(new WeightColumnClickAdapter(this));
		weightColumn.setDropAdapter(qDropAdapter);
	
		//Create the table
		table = new CustomTable(parentComposite, 0, 65536, queueContentProvider);
		table.setSelectionEnabled(false);
		// The highlight colour comes from the shared ColorBank, as the alternating row colour
		// does.
		table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		
		//Apply the row filter
		table.getViewer().setFilters(new ViewerFilter[]{ new QueueDisplayFilter(this) });
		
		//Add our listeners
		table.addSelectionAdapter(doubleClickAdapter);
		// Lets the reorder adapter react when the user drags column headers into a new order.
		table.addColumnReorderAdapter(reorderAdapter);
		// The table takes four kinds of dragged calls (held, plain, queue and meet-me users), and
		// all of them go to the same drop adapter as the columns.
		table.setDropSupport(new Transfer[] {HeldCallTransfer.getInstance(), CallTransfer.getInstance(), QueueCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance()}, qDropAdapter);
	}
	
	/**
	 * Registers the defaults for order, visibility and table attributes, places each column at its
	 * stored index, hides the columns stored as hidden, and applies the stored sort and table
	 * attributes. It must run after createColumns, since it reads the column fields and calls the
	 * table.
	 */
	private void restoreColumnSettings()
	{
		//Set up the default column order and visibility
		preferenceStore.setDefault(nameColumnIndexKey, 0);
		// The default order follows the field order, with name at 0 through weight at 10.
		preferenceStore.setDefault(callsColumnIndexKey, 1);
		preferenceStore.setDefault(agentsColumnIndexKey, 2);
		preferenceStore.setDefault(agentsOnCallColumnIndexKey, 3);
		preferenceStore.setDefault(completedColumnIndexKey, 4);
		preferenceStore.setDefault(abandonedColumnIndexKey, 5);
		preferenceStore.setDefault(averageHoldTimeColumnIndexKey, 6);
		preferenceStore.setDefault(longestCurrentHoldTimeColumnIndexKey, 7);
		preferenceStore.setDefault(maxCallsColumnIndexKey, 8);
		preferenceStore.setDefault(serviceLevelColumnIndexKey, 9);
		preferenceStore.setDefault(weightColumnIndexKey, 10);

		preferenceStore.setDefault(nameColumnVisibleKey, true);
		preferenceStore.setDefault(callsColumnVisibleKey, true);
		preferenceStore.setDefault(agentsColumnVisibleKey, true);
		preferenceStore.setDefault(agentsOnCallColumnVisibleKey, true);
		preferenceStore.setDefault(completedColumnVisibleKey, true);
		preferenceStore.setDefault(abandonedColumnVisibleKey, true);
		preferenceStore.setDefault(averageHoldTimeColumnVisibleKey, true);
		preferenceStore.setDefault(longestCurrentHoldTimeColumnVisibleKey, true);
		// Max calls, service level and weight start hidden. Every other column starts visible.
		preferenceStore.setDefault(maxCallsColumnVisibleKey, false);
		preferenceStore.setDefault(serviceLevelPercentColumnVisibleKey, false);
		preferenceStore.setDefault(weightColumnVisibleKey, false);
		
		//Table Defaults
		preferenceStore.setDefault(tableShowHeaderKey, true);
		// Table defaults are a header but no grid lines, alternate row colour on, fit columns on,
		// font size 8, row height 20, and no sort column.
		preferenceStore.setDefault(tableShowLinesKey, false);
		preferenceStore.setDefault(tableAlternateRowBackgroundKey, true);
		preferenceStore.setDefault(tableFitColumnsKey, true);
		preferenceStore.setDefault(tableFontSizeKey, 8);
		preferenceStore.setDefault(tableRowHeightKey, 20);
		preferenceStore.setDefault(tableSortColumnKey, QueueColumn.NONE.toString());
		preferenceStore.setDefault(tableSortReversedKey, false);


		// The stored indices must form a permutation of 0 to 10. An index outside that range
		// throws ArrayIndexOutOfBoundsException. If two columns share an index, the later one
		// overwrites the earlier one and one slot stays null. For example, stored values name=1
		// and calls=0 swap those two columns and leave the rest in default order.
		CustomTableColumn[] columns = new CustomTableColumn[11];
	    
		columns[preferenceStore.contains(nameColumnIndexKey) ? preferenceStore.getInt(nameColumnIndexKey) : preferenceStore.getDefaultInt(nameColumnIndexKey)] = nameColumn;
		columns[preferenceStore.contains(callsColumnIndexKey) ? preferenceStore.getInt(callsColumnIndexKey) : preferenceStore.getDefaultInt(callsColumnIndexKey)] = callsColumn;
		columns[preferenceStore.contains(agentsColumnIndexKey) ? preferenceStore.getInt(agentsColumnIndexKey) : preferenceStore.getDefaultInt(agentsColumnIndexKey)] = membersColumn;
		columns[preferenceStore.contains(agentsOnCallColumnIndexKey) ? preferenceStore.getInt(agentsOnCallColumnIndexKey) : preferenceStore.getDefaultInt(agentsOnCallColumnIndexKey)] = agentsColumn;
		columns[preferenceStore.contains(completedColumnIndexKey) ? preferenceStore.getInt(completedColumnIndexKey) : preferenceStore.getDefaultInt(completedColumnIndexKey)] = completedColumn;
		columns[preferenceStore.contains(abandonedColumnIndexKey) ? preferenceStore.getInt(abandonedColumnIndexKey) : preferenceStore.getDefaultInt(abandonedColumnIndexKey)] = abandonedColumn;
		columns[preferenceStore.contains(averageHoldTimeColumnIndexKey) ? preferenceStore.getInt(averageHoldTimeColumnIndexKey) : preferenceStore.getDefaultInt(averageHoldTimeColumnIndexKey)] = averageHoldTimeColumn;
		columns[preferenceStore.contains(longestCurrentHoldTimeColumnIndexKey) ? preferenceStore.getInt(longestCurrentHoldTimeColumnIndexKey) : preferenceStore.getDefaultInt(longestCurrentHoldTimeColumnIndexKey)] = longestHoldTimeColumn;
		columns[preferenceStore.contains(maxCallsColumnIndexKey) ? preferenceStore.getInt(maxCallsColumnIndexKey) : preferenceStore.getDefaultInt(maxCallsColumnIndexKey)] = maxCallsColumn;
		columns[preferenceStore.contains(serviceLevelColumnIndexKey) ? preferenceStore.getInt(serviceLevelColumnIndexKey) : preferenceStore.getDefaultInt(serviceLevelColumnIndexKey)] = serviceLevelColumn;
		columns[preferenceStore.contains(weightColumnIndexKey) ? preferenceStore.getInt(weightColumnIndexKey) : preferenceStore.getDefaultInt(weightColumnIndexKey)] = weightColumn;
		
		//Add the columns
		table.setColumns(columns);
		
		//Set defaults and preferences for column visibility
		if(!(preferenceStore.contains(nameColumnVisibleKey) ? preferenceStore.getBoolean(nameColumnVisibleKey) : preferenceStore.getDefaultBoolean(nameColumnVisibleKey)))
		{
			// Columns are created visible, so only those stored as hidden need a call. Visible
			// ones are left as they are.
			setColumnVisible(QueueColumn.NAME, false);
		}
		if(!(preferenceStore.contains(callsColumnVisibleKey) ? preferenceStore.getBoolean(callsColumnVisibleKey) : preferenceStore.getDefaultBoolean(callsColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.CALLS, false);	
		}
		if(!(preferenceStore.contains(agentsColumnVisibleKey) ? preferenceStore.getBoolean(agentsColumnVisibleKey) : preferenceStore.getDefaultBoolean(agentsColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.AGENTS, false);	
		}
		if(!(preferenceStore.contains(agentsOnCallColumnVisibleKey) ? preferenceStore.getBoolean(agentsOnCallColumnVisibleKey) : preferenceStore.getDefaultBoolean(agentsOnCallColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.AGENTS_ON_CALL, false);
		}
		if(!(preferenceStore.contains(completedColumnVisibleKey) ? preferenceStore.getBoolean(completedColumnVisibleKey) : preferenceStore.getDefaultBoolean(completedColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.COMPLETED, false);	
		}
		if(!(preferenceStore.contains(abandonedColumnVisibleKey) ? preferenceStore.getBoolean(abandonedColumnVisibleKey) : preferenceStore.getDefaultBoolean(abandonedColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.ABANDONED, false);	
		}
		if(!(preferenceStore.contains(averageHoldTimeColumnVisibleKey) ? preferenceStore.getBoolean(averageHoldTimeColumnVisibleKey) : preferenceStore.getDefaultBoolean(averageHoldTimeColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.AVERAGE_HOLD_TIME, false);	
		}
		if(!(preferenceStore.contains(longestCurrentHoldTimeColumnVisibleKey) ? preferenceStore.getBoolean(longestCurrentHoldTimeColumnVisibleKey) : preferenceStore.getDefaultBoolean(longestCurrentHoldTimeColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.LONGEST_CURRENT_HOLD_TIME, false);	
		}
		if(!(preferenceStore.contains(maxCallsColumnVisibleKey) ? preferenceStore.getBoolean(maxCallsColumnVisibleKey) : preferenceStore.getDefaultBoolean(maxCallsColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.MAX_CALLS, false);	
		}
		if(!(preferenceStore.contains(serviceLevelPercentColumnVisibleKey) ? preferenceStore.getBoolean(serviceLevelPercentColumnVisibleKey) : preferenceStore.getDefaultBoolean(serviceLevelPercentColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.SERVICE_LEVEL, false);	
		}
		if(!(preferenceStore.contains(weightColumnVisibleKey) ? preferenceStore.getBoolean(weightColumnVisibleKey) : preferenceStore.getDefaultBoolean(weightColumnVisibleKey)))
		{
			setColumnVisible(QueueColumn.WEIGHT, false);	
		}
		
		//Set up preferences for table attributes
		setSortColumn(QueueColumn.valueOf(preferenceStore.contains(tableSortColumnKey) ? preferenceStore.getString(tableSortColumnKey) : preferenceStore.getDefaultString(tableSortColumnKey)));
		// The line before turns the stored sort string into a constant with QueueColumn.valueOf,
		// which throws IllegalArgumentException for a string that is not a constant name. Each
		// setter from here on applies the value and writes it straight back to its key.
		setSortReversed(preferenceStore.contains(tableSortReversedKey) ? preferenceStore.getBoolean(tableSortReversedKey) : preferenceStore.getDefaultBoolean(tableSortReversedKey));
		setHeaderVisible(preferenceStore.contains(tableShowHeaderKey) ? preferenceStore.getBoolean(tableShowHeaderKey) : preferenceStore.getDefaultBoolean(tableShowHeaderKey));
		setLinesVisible(preferenceStore.contains(tableShowLinesKey) ? preferenceStore.getBoolean(tableShowLinesKey) : preferenceStore.getDefaultBoolean(tableShowLinesKey));
		setAlternateRowBackgroundEnabled(preferenceStore.contains(tableAlternateRowBackgroundKey) ? preferenceStore.getBoolean(tableAlternateRowBackgroundKey) : preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundKey));
		setFitColumnsEnabled(preferenceStore.contains(tableFitColumnsKey) ? preferenceStore.getBoolean(tableFitColumnsKey) : preferenceStore.getDefaultBoolean(tableFitColumnsKey));
		setFontSize(preferenceStore.contains(tableFontSizeKey) ? preferenceStore.getInt(tableFontSizeKey) : preferenceStore.getDefaultInt(tableFontSizeKey));
		setRowHeight(preferenceStore.contains(tableRowHeightKey) ? preferenceStore.getInt(tableRowHeightKey) : preferenceStore.getDefaultInt(tableRowHeightKey));	

	}
	
	/**
	 * Returns the column field for a constant, with AGENTS mapped to membersColumn and
	 * AGENTS_ON_CALL to agentsColumn. A constant without a case, such as NONE, falls through to
	 * null.
	 */
	private CustomTableColumn getColumn(QueueColumn column)
	{
		switch(column)
		{
			case NAME:
				return nameColumn;
			case CALLS:
				return callsColumn;
			case AGENTS:
				return membersColumn;
			case AGENTS_ON_CALL:
				return agentsColumn;
			case COMPLETED:
				return completedColumn;
			case ABANDONED:
				return abandonedColumn;
			case AVERAGE_HOLD_TIME:
				return averageHoldTimeColumn;
			case LONGEST_CURRENT_HOLD_TIME:
				return longestHoldTimeColumn;
			case MAX_CALLS:
				return maxCallsColumn;
			case SERVICE_LEVEL:
				return serviceLevelColumn;
			case WEIGHT:
				return weightColumn;
		}
		
		return null;
	}

	//Registers a newly added queue with the view
	static void queueAdded(QueueView view, Queue queue)
	{
		// The whole table is refreshed because a new row appears. The empty map gives
		// queueMemberAdded somewhere to record extensions for this queue. If a queue with the same
		// name already has a map, it is replaced.
		view.table.refresh();
		view.queueExtensions.put(queue.getName(), new Hashtable());
		queue.addQueueModificationListener(view);
	}

	//Registers a newly added queue member and its extension with the view
	static void queueMemberAdded(QueueView view, QueueMember member)
	{
		// The member is always listened to. Its extension is recorded only when the member's queue
		// has a map, but the view listens to the extension even when there is no map.
		view.table.refresh();
		member.addQueueMemberModificationListener(view);
		
		Extension extension = member.getExtension();
		if (extension != null)
		{
			Hashtable extensions = (Hashtable) view.queueExtensions.get(member.getQueue().getName());
			if (extensions != null)
			{
				extensions.put(member.getLocation(), extension);
			}
			extension.addExtensionModificationListener(view);
		}
	}

	//Stops listening to the extension of a removed queue member
	static void queueMemberRemoved(QueueView view, Queue queue, String location)
	{
		// Only the affected queue's row is refreshed, because the queue itself remains.
		view.table.refreshItem(queue);
		
		Hashtable extensions = (Hashtable) view.queueExtensions.get(queue.getName());
		if (extensions != null)
		{
			// The extension is detached only if one was recorded for this location. An unknown
			// location changes nothing.
			Extension extension = (Extension) extensions.get(location);
			if (extension != null)
			{
				extensions.remove(location);
				extension.removeExtensionModificationListener(view);
			}
		}
	}

	//Moves the listener from the old extension of a queue member to the new one
	static void queueMemberExtensionChanged(QueueView view, QueueMember member, Extension oldExtension, Extension newExtension)
	{
		// The listener moves from the old extension to the new one, and either may be null. The
		// map then takes the new extension for the member's location, or loses that entry when the
		// new extension is null. The early return stops the remove from undoing the put. If the
		// queue has no map, only the listeners change.
		view.table.refreshItem(member.getQueue());
		
		if (oldExtension != null)
		{
			oldExtension.removeExtensionModificationListener(view);
		}
		if (newExtension != null)
		{
			newExtension.addExtensionModificationListener(view);
		}
		
		Hashtable extensions = (Hashtable) view.queueExtensions.get(member.getQueue().getName());
		if (extensions != null)
		{
			if (newExtension != null)
			{
				extensions.put(member.getLocation(), newExtension);
				return;
			}
			extensions.remove(member.getLocation());
		}
	}

	//Shows the context menu for a table cell
	static void showContextMenu(QueueView view, CustomTableTextColumn column, Object element)
	{
		// Each call makes a new Shell on the table's display to own the pop-up menu, and both are
		// passed to Utilities.disposeOnHide.
		Shell shell = new Shell(view.table.getViewer().getTable().getDisplay());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		
		MenuItem detailItem = new MenuItem(menu, SWT.PUSH);
		detailItem.setText(Messages.QueueView_detail_label);
		// Detail acts on the row element alone. Copy cell below also needs the column, while copy
		// row needs only the element.
		detailItem.addSelectionListener(new QueueDetailMenuListener(view, element));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		MenuItem copyCellItem = new MenuItem(menu, SWT.PUSH);
		copyCellItem.setText(Messages.QueueView_copy_cell_label);
		copyCellItem.addSelectionListener(new CopyCellMenuListener(view, column, element));
		
		MenuItem copyRowItem = new MenuItem(menu, SWT.PUSH);
		copyRowItem.setText(Messages.QueueView_copy_row_label);
		copyRowItem.addSelectionListener(new CopyRowMenuListener(view, element));
		
		// A pop-up menu with no location set appears at the current cursor position.
		menu.setVisible(true);
	}

}
