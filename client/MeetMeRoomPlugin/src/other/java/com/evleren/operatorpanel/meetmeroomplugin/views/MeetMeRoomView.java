/*
 * Shows the conference rooms of one connection profile as a two-level tree, with rooms at the top
 * and their users as children, and lets the operator act on them. createPartControl resolves the
 * profile from the view's secondary id, builds the columns and the tree, loads saved layout
 * settings, then adds every known room and registers this view as a listener on the profile, the
 * core, each room and each user. All model events arrive in propertyChange, which updates the
 * three room-number-keyed tables and refreshes the tree on the UI thread. Each user also gets a
 * one-second timer that redraws its row so the duration text keeps moving.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.CustomTree;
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
import com.evleren.operatorpanel.meetmeroomplugin.Activator;
import com.evleren.operatorpanel.meetmeroomplugin.MeetMeRoomLog;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;

/**
 * MeetMeRoomView class which extends ViewPart.  This view
 * is responsible for displaying and controling MeetMeRooms.  The
 * view implements IPropertyChangeListener
 *
 * @see com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom
 */

public class MeetMeRoomView extends ViewPart implements IPropertyChangeListener
{
	/**
	 * Profile whose rooms this view shows, found from the view's secondary id; it stays null if
	 * the lookup fails, and then no table, listener or clipboard is ever created.
	 */
	private Profile profile = null;
	
	/**
	 * Kept so resetToDefault can dispose the tree, build a new one inside the same container and
	 * lay the container out again.
	 */
	private Composite parent = null;
	
	/** Tree */
	private CustomTree tree = null;
	
	/** Columns */
	private CustomTableImageTextColumn roomNameColumn = null;
	/**
	 * Each column is created afresh by buildTable and compared by identity in the reorder adapter
	 * and in the sort-header handlers, so these fields must point at the columns currently in the
	 * tree.
	 */
	private CustomTableTextColumn roomNumberColumn = null;
	private CustomTableTextColumn usersColumn = null;
	private CustomTableTextColumn typeColumn = null;
	private CustomTableImageColumn talkingColumn = null;
	private CustomTableTextColumn nameColumn = null;
	private CustomTableTextColumn numberColumn = null;
	private CustomTableTextColumn durationColumn = null;
	private CustomTableButtonColumn actionsColumn = null;
	
	/** MeetMeRooms */
	private Hashtable<String, MeetMeRoom> meetMeRooms = null;
    
    /** MeetMeUsers */
	private Hashtable<String, Hashtable<String, MeetMeRoom.MeetMeUser>> meetMeUsers = null;
	
	/** MeetMeUserTableTimers */
	private Hashtable<String, Hashtable<String, Timer>> meetMeUserTableTimers = null;
	
	/** AddNewMeetMeRoomWindow */
	private AddNewMeetMeRoomWindow addNewMeetMeRoomWindow = null;
	
	/** MeetMeRoomOptionWindow */
	private MeetMeRoomOptionWindow meetMeRoomOptionWindow = null;
	
	/** Preference Store */
	private IPreferenceStore preferenceStore = null;
	/**
	 * Preference keys, each built by initilizePrefrenceKeys as a fixed prefix plus "." plus the
	 * profile name, so every profile keeps its own column order, visibility, widths, table options
	 * and sort state.
	 */
	private String roomNameColumnIndexPrefKey = null;
	private String roomNumberColumnIndexPrefKey = null;
	private String usersColumnIndexPrefKey = null;
	private String typeColumnIndexPrefKey = null;
	private String talkingColumnIndexPrefKey = null;
	private String nameColumnIndexPrefKey = null;
	private String numberColumnIndexPrefKey = null;
	private String durationColumnIndexPrefKey = null;
	private String actionsColumnIndexPrefKey = null;
	private String roomNameColumnVisiblePrefKey = null;
	private String roomNumberColumnVisiblePrefKey = null;
	private String usersColumnVisiblePrefKey = null;
	private String typeColumnVisiblePrefKey = null;
	private String talkingColumnVisiblePrefKey = null;
	private String nameColumnVisiblePrefKey = null;
	private String numberColumnVisiblePrefKey = null;
	private String durationColumnVisiblePrefKey = null;
	private String actionsColumnVisiblePrefKey = null;
	private String roomNameColumnWidthPrefKey = null;
	private String roomNumberColumnWidthPrefKey = null;
	private String usersColumnWidthPrefKey = null;
	private String typeColumnWidthPrefKey = null;
	private String talkingColumnWidthPrefKey = null;
	private String nameColumnWidthPrefKey = null;
	private String numberColumnWidthPrefKey = null;
	private String durationColumnWidthPrefKey = null;
	private String actionsColumnWidthPrefKey = null;
	private String tableShowHeaderPrefKey = null;
	private String tableShowLinesPrefKey = null;
	private String tableAlternateRowBackgroundPrefKey = null;
	private String tableFitColumnsPrefKey = null;
	private String tableFontSizePrefKey = null;
	private String tableRowHeightPrefKey = null;
	private String sortColumnPrefKey = null;
	private String sortDirectionPrefKey = null;
	
	/** Clipboard */
	private Clipboard clipboard = null;
	
	/**
	 * Constructor
	 */
	
	public MeetMeRoomView()
	{
		// All three tables use the room number as the outer key. The users and timers tables map a
		// user number to that room's user or timer. A room is present in all three or in none.
		meetMeRooms = new Hashtable<String, MeetMeRoom>();
        meetMeUsers = new Hashtable<String, Hashtable<String, MeetMeRoom.MeetMeUser>>();
		meetMeUserTableTimers = new Hashtable<String, Hashtable<String, Timer>>();
	}

	/**
	 * Creates the view part and sets up the UI components
	 * 
	 * @param parent
	 *            the Composite container that will hold the UI components
	 */
	public void createPartControl(Composite parent)
	{
		// Settings come from the plugin's preference store, shared by all views. Only the
		// profile-specific keys keep profiles apart.
		this.parent = parent;
		preferenceStore = Activator.getDefault().getPreferenceStore();
		
		// Several copies of this view can be open, one per profile. The secondary id names the
		// profile, so it is shown in the title and used for the lookup below.
		setPartName(getPartName() + " (" + getViewSite().getSecondaryId() + ")");
		
		profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
		
		// With no profile the method stops before creating the clipboard, the tree or any
		// listener. dispose checks for this case through its profile null check.
		if(profile == null)
		{
		    MeetMeRoomLog.logError("Could not find associated profile");
		    return;
		}
		
		clipboard = new Clipboard(parent.getDisplay());
		
		// Add buttons to the view toolbar
		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		// Toolbar actions receive this view and call back into it: expandAll, collapseAll,
		// openAddNewMeetMeRoomWindow and the table-settings getters and setters.
		toolbar.add(new ExpandAllAction(this, Messages.MeetMeRoomView_expand_all_label));
		toolbar.add(new CollapseAllAction(this, Messages.MeetMeRoomView_colapse_all_label));
		toolbar.add(new Separator());
		toolbar.add(new AddMeetMeRoomAction(this, Messages.MeetMeRoomView_create_temp_room_label));
		toolbar.add(new Separator());
		toolbar.add(new TableSettingsAction(this, Messages.MeetMeRoomView_table_settings_label));
		
		parent.setLayout(new FillLayout());
		
		// The keys embed the profile name, so they must be built after the profile lookup and
		// before buildTable and configuerTable read any setting.
		initilizePrefrenceKeys();
		
		// buildTable creates the columns and the tree, and configuerTable then places those
		// columns into the tree. Calling them in the other order would hand null columns to the
		// tree.
		buildTable();
		configuerTable();
		tree.setInput(profile);
		
		// The initial rooms are registered only after the tree has its input. Each room's users
		// are registered with it, and a refresh timer starts for each user.
		Enumeration<MeetMeRoom> e = profile.getMeetMeRooms().elements();
		while(e.hasMoreElements())
		{
			addMeetMeRoom(e.nextElement());
		}
		
		// The view listens only after the initial load, so every later add, remove or update of a
		// room reaches propertyChange.
		profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
		
		return;
	}
	
	/**
	 * Sets header visibility
	 * 
	 * @param visible
	 *            if the header is visible
	 */
	public void setHeaderVisible(boolean visible)
	{
		// Each table setter applies the change to the tree and writes it to the preference store
		// at once. configuerTable reuses these setters, so restoring a setting also writes it
		// back.
		tree.setHeaderVisible(visible);
		
		preferenceStore.setValue(tableShowHeaderPrefKey, visible);
	}
	
	/**
	 * Gets header visibility
	 * 
	 * @return true if header visible
	 */
	
	public boolean isHeaderVisible()
	{
		return tree.isHeaderVisible();
	}
	
	/**
	 * Sets line visibility
	 * 
	 * @param visible
	 *            if the lines are visible
	 */
	
	public void setLinesVisible(boolean visible)
	{
		tree.setLinesVisible(visible);
		
		preferenceStore.setValue(tableShowLinesPrefKey, visible);
	}
	
	/**
	 * Gets lines visibility
	 * 
	 * @return true if lines visible
	 */
	
	public boolean areLinesVisible()
	{
		return tree.areLinesVisible();
	}
	
	/**
	 * Sets whether alternating row colors are enabled
	 * 
	 * @param enabled
	 *            whether alternating row colors are enabled
	 */
	
	public void setAlternateRowBackgroundEnabled(boolean enabled)
	{
		// Passing null for both colors turns alternating rows off. isAlternateRowBackgroundEnabled
		// relies on this, since it reads the setting back as "a color is set".
		Color alternateBackgroundColor = (enabled) ? ColorBank.ALT_LIST : null;
		Color alternateChildBackgroundColor = (enabled) ? ColorBank.ALT_LIST_LIGHT : null;
		
		tree.setAlternatingRowColor(alternateBackgroundColor, alternateChildBackgroundColor);
		
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, enabled);
	}
	
	/**
	 * Gets if alternating row colors are enabled
	 * 
	 * @return true if alternating row colors are enabled
	 */
	
	public boolean isAlternateRowBackgroundEnabled()
	{
		// The enabled state is not stored separately; it is the presence of a primary alternate
		// color on the tree.
		if(tree.getAlternatingRowColor() != null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Sets if the table will be resized to fill up the allocated space
	 * 
	 * @param enabled
	 *            if the table will be resized to fill up the allocated space
	 */
	
	public void setFitColumnsEnabled(boolean enabled)
	{
		tree.setFitColumnsEnabled(enabled);
		
		preferenceStore.setValue(tableFitColumnsPrefKey, enabled);
	}
	
	/**
	 * Gets if columns are fitted to view area
	 * 
	 * @return true if columns are fitted to view area
	 */
	
	public boolean isFitColumnsEnabled()
	{
		return tree.isFitColumnsEnabled();
	}
	
	/**
	 * Sets the font size for the table items
	 * 
	 * @param fontSize
	 *            the font size for the table items
	 */
	
	public void setFontSize(int fontSize)
	{
		tree.setFontSize(fontSize);
		
		preferenceStore.setValue(tableFontSizePrefKey, fontSize);
	}
	
	/**
	 * Gets the font size for the table items
	 * 
	 * @return the font size for the table items
	 */
	
	public int getFontSize()
	{
		return tree.getFontSize();
	}
	
	/**
	 * Gets the upper limit of allowable font sizes
	 * 
	 * @return the upper limit of allowable font sizes
	 */
	
	public int getFontSizeUpperLimit()
	{
		return tree.getFontSizeUpperLimit();
	}
	
	/**
	 * Gets the lower limit of allowable font sizes
	 * 
	 * @return the lower limit of allowable font sizes
	 */
	
	public int getFontSizeLowerLimit()
	{
		return tree.getFontSizeLowerLimit();
	}
	
	/**
	 * Sets the tree item row height
	 * 
	 * @param height
	 *            row height
	 */
	
	public void setRowHeight(int height)
	{
		tree.setRowHeight(height);
		
		preferenceStore.setValue(tableRowHeightPrefKey, height);
	}
	
	/**
	 * Gets the tree item row height
	 * 
	 * @return the row height
	 */
	
	public int getRowHeight()
	{
		return tree.getRowHeight();
	}
	
	public void expandAll()
	{
		tree.expandAll();
		
		return;
	}
	
	public void collapseAll()
	{
		tree.collapseAll();
		
		return;
	}

	/**
	 * Restores view to default layout
	 */
	
	public void resetToDefault()
	{
		// Overwrites every profile-specific setting with its registered default. The defaults
		// exist only because buildTable and configuerTable registered them during
		// createPartControl. Without that, the getDefault calls would return the store's empty
		// defaults.
		preferenceStore.setValue(roomNameColumnIndexPrefKey, preferenceStore.getDefaultInt(roomNameColumnIndexPrefKey));
		preferenceStore.setValue(roomNumberColumnIndexPrefKey, preferenceStore.getDefaultInt(roomNumberColumnIndexPrefKey));
		preferenceStore.setValue(usersColumnIndexPrefKey, preferenceStore.getDefaultInt(usersColumnIndexPrefKey));
		preferenceStore.setValue(typeColumnIndexPrefKey, preferenceStore.getDefaultInt(typeColumnIndexPrefKey));
		preferenceStore.setValue(talkingColumnIndexPrefKey, preferenceStore.getDefaultInt(talkingColumnIndexPrefKey));
		preferenceStore.setValue(nameColumnIndexPrefKey, preferenceStore.getDefaultInt(nameColumnIndexPrefKey));
		preferenceStore.setValue(numberColumnIndexPrefKey, preferenceStore.getDefaultInt(numberColumnIndexPrefKey));
		preferenceStore.setValue(durationColumnIndexPrefKey, preferenceStore.getDefaultInt(durationColumnIndexPrefKey));
		preferenceStore.setValue(actionsColumnIndexPrefKey, preferenceStore.getDefaultInt(actionsColumnIndexPrefKey));
		preferenceStore.setValue(roomNameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(roomNameColumnVisiblePrefKey));
		preferenceStore.setValue(roomNumberColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(roomNumberColumnVisiblePrefKey));
		preferenceStore.setValue(usersColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(usersColumnVisiblePrefKey));
		preferenceStore.setValue(typeColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(typeColumnVisiblePrefKey));
		preferenceStore.setValue(talkingColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(talkingColumnVisiblePrefKey));
		preferenceStore.setValue(nameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey));
		preferenceStore.setValue(numberColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(numberColumnVisiblePrefKey));
		preferenceStore.setValue(durationColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(durationColumnVisiblePrefKey));
		preferenceStore.setValue(actionsColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(actionsColumnVisiblePrefKey));
		preferenceStore.setValue(roomNameColumnWidthPrefKey, preferenceStore.getDefaultInt(roomNameColumnWidthPrefKey));
		preferenceStore.setValue(roomNumberColumnWidthPrefKey, preferenceStore.getDefaultInt(roomNumberColumnWidthPrefKey));
		preferenceStore.setValue(usersColumnWidthPrefKey, preferenceStore.getDefaultInt(usersColumnWidthPrefKey));
		preferenceStore.setValue(typeColumnWidthPrefKey, preferenceStore.getDefaultInt(typeColumnWidthPrefKey));
		preferenceStore.setValue(talkingColumnWidthPrefKey, preferenceStore.getDefaultInt(talkingColumnWidthPrefKey));
		preferenceStore.setValue(nameColumnWidthPrefKey, preferenceStore.getDefaultInt(nameColumnWidthPrefKey));
		preferenceStore.setValue(numberColumnWidthPrefKey, preferenceStore.getDefaultInt(numberColumnWidthPrefKey));
		preferenceStore.setValue(durationColumnWidthPrefKey, preferenceStore.getDefaultInt(durationColumnWidthPrefKey));
		preferenceStore.setValue(actionsColumnWidthPrefKey, preferenceStore.getDefaultInt(actionsColumnWidthPrefKey));
		preferenceStore.setValue(tableShowHeaderPrefKey, preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		preferenceStore.setValue(tableShowLinesPrefKey, preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		preferenceStore.setValue(tableFitColumnsPrefKey, preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		preferenceStore.setValue(tableFontSizePrefKey, preferenceStore.getDefaultInt(tableFontSizePrefKey));
		preferenceStore.setValue(tableRowHeightPrefKey, preferenceStore.getDefaultInt(tableRowHeightPrefKey));
		preferenceStore.setValue(sortColumnPrefKey, preferenceStore.getDefaultString(sortColumnPrefKey));
		preferenceStore.setValue(sortDirectionPrefKey, preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		
		// The old tree and its columns are thrown away. The rebuild reads the values just written,
		// so the layout shows the defaults. The view's room, user and timer tables stay untouched.
		tree.dispose();
		
		buildTable();
		configuerTable();
		tree.setInput(profile);
		
		// The new tree is a fresh child of the same parent, so the parent must lay out again for
		// it to size correctly.
		parent.layout(true);
	}

    /**
     * Sets the column to be visible or hidden
     * 
     * @param type
     *            the column to be set
     * @param visible
     *            whether the column is visible or not
     */
	
	public void setColumnVisible(ColumnType type, boolean visible)
	{
		// getColumnByType maps the enum to the column field. ColumnType.NONE maps to null, which
		// then goes to the tree's show or hide call.
		if(visible)
		{
			tree.showColumn(getColumnByType(type));
		}
		else
		{
			tree.hideColumn(getColumnByType(type));
		}
		
		String preferenceKey = "";
		
		// Picks the visibility key that matches the column, so the choice survives the next build
		// of the table.
		switch(type)
		{
			case ROOM_NAME:
			{
				preferenceKey = roomNameColumnVisiblePrefKey;
			}
			break;
			
			case ROOM_NUMBER:
			{
				preferenceKey = roomNumberColumnVisiblePrefKey;
			}
			break;
			
			case USERS:
			{
				preferenceKey = usersColumnVisiblePrefKey;
			}
			break;
			
			case TYPE:
			{
				preferenceKey = typeColumnVisiblePrefKey;
			}
			break;
			
			case TALKING:
			{
				preferenceKey = talkingColumnVisiblePrefKey;
			}
			break;
			
			case NAME:
			{
				preferenceKey = nameColumnVisiblePrefKey;
			}
			break;
			
			case NUMBER:
			{
				preferenceKey = numberColumnVisiblePrefKey;
			}
			break;
			
			case DURATION:
			{
				preferenceKey = durationColumnVisiblePrefKey;
			}
			break;
			
			case ACTIONS:
			{
				preferenceKey = actionsColumnVisiblePrefKey;
			}
			break;
		}
		
		// The store is written whether the column was shown or hidden. When configuerTable hides a
		// column, the same false value is written back.
		preferenceStore.setValue(preferenceKey, visible);
	}

    /**
     * Gets if the column is visible or not
     * 
     * @param type
     *            the column to be checked
     * @return if the column is visible or not
     */
	
	public boolean isColumnVisible(ColumnType type)
	{
		return tree.isColumnVisible(getColumnByType(type));
	}

	/**
	 * Sets all visible columns to fit within the total width of the table
	 */
	
	public void normalizeColumns()
	{
		tree.normalizeColumns();
	}
	
	/**
	 * Sets the sorting column
	 * 
	 * @param type
	 *            the sorting column
	 */
	
	public void setSortColumn(ColumnType type)
	{
		// The enum name is stored as text and read back with ColumnType.valueOf, so NONE is saved
		// as "NONE". The sorting column becomes null, which is what the header click cycle uses to
		// turn sorting off.
		tree.setSortingColumn(getColumnByType(type));
		
		preferenceStore.setValue(sortColumnPrefKey, type.toString());
	}
	
	/**
	 * Sets whether sorting will be reversed
	 * 
	 * @param reverse
	 *            whether sorting will be reversed
	 */
	
	public void setSortReversed(boolean reverse)
	{
		tree.setReverseSort(reverse);
		
		preferenceStore.setValue(sortDirectionPrefKey, reverse);
	}
	
	/**
	 * Adds a meetme room to the view and adds all rooms users too
	 * 
	 * @param room
	 *            the meet me room
	 */
	
	private void addMeetMeRoom(MeetMeRoom room)
	{
		// Rooms are keyed by number, and a room already present is ignored. An event for a known
		// room therefore adds no second listener and no second set of timers.
		if(!meetMeRooms.containsKey(room.getNumber()))
		{
			meetMeRooms.put(room.getNumber(), room);
            meetMeUsers.put(room.getNumber(), new Hashtable<String, MeetMeRoom.MeetMeUser>());
			meetMeUserTableTimers.put(room.getNumber(), new Hashtable<String, Timer>());
			
			// The room reports number, name, user and option-window changes to propertyChange
			// through this listener, and dispose removes it again.
			room.addMeetMeRoomModificationListener(this);
			
			// The user table for this room was created just above. addMeetMeUser needs that table,
			// or it drops the user.
			Enumeration<MeetMeRoom.MeetMeUser> e = room.getUsers().elements();
			while(e.hasMoreElements())
			{
				addMeetMeUser(e.nextElement());
			}
			
			// The add-room window is closed once a room with the name typed into it arrives. The
			// window therefore stays open until the new room shows up in the view.
			if((addNewMeetMeRoomWindow != null) && !addNewMeetMeRoomWindow.isDisposed() && addNewMeetMeRoomWindow.getNameTextString().equals(room.getName()))
			{
				addNewMeetMeRoomWindow.close();
			}
		}
	}
	
	/**
	 * Removes a meetme room from the view and stops and removes all associated meetme users and timers
	 * 
	 * @param roomId
	 *            the number of the meet me room
	 */
	
	private void removeMeetMeRoom(String roomId)
	{
		Hashtable<String, MeetMeRoom.MeetMeUser> userGroup = null;
		
		// Only a room known in both the room table and the user table is removed. An unknown
		// number or a second remove event does nothing.
		if(meetMeRooms.containsKey(roomId) && ((userGroup = meetMeUsers.get(roomId)) != null))
		{
			// Stopping every timer first means no further refresh is queued for these users. This
			// also replaces the room's timer table with an empty one, so the per-user stop inside
			// removeMeetMeUser finds no timer.
			stopAllMeetMeRoomTimers(roomId);
			
			Enumeration<MeetMeRoom.MeetMeUser> e = userGroup.elements();
			while(e.hasMoreElements())
			{
				removeMeetMeUser(roomId, e.nextElement().userNumber);
			}
			
			// All three tables drop the room together, which keeps the rule that a room is in all
			// of them or none.
			meetMeRooms.remove(roomId);
			meetMeUsers.remove(roomId);
			meetMeUserTableTimers.remove(roomId);
			
			// An option window showing the removed room is closed, so it cannot act on a room that
			// no longer exists. A window for a different room stays open.
			if((meetMeRoomOptionWindow != null) && !meetMeRoomOptionWindow.isDisposed())
			{
				if(meetMeRoomOptionWindow.getMeetMeRoom().getNumber().equals(roomId))
				{
					closeMeetMeRoomOptionWindow();
				}
			}
		}
	}
	
	/**
	 * Renumbers a given meetme room and moves its associated table and user data
	 * 
	 * @param oldRoomId
	 *            the old meet me room number
	 * @param newRoomId
	 *            the new meet me room number
	 */
	
	private void renumberMeetMeRoom(String oldRoomId, String newRoomId)
	{
		MeetMeRoom room = null;
		
		// Each table moves its entry from the old key to the new one separately, so a table
		// without the old key is left as it is. The room object and its users and timers are kept,
		// not rebuilt.
		if((room = meetMeRooms.get(oldRoomId)) != null)
		{
			meetMeRooms.put(newRoomId, room);
			meetMeRooms.remove(oldRoomId);
		}
		
		Hashtable<String, MeetMeRoom.MeetMeUser> userGroup = null;
		
		if((userGroup = meetMeUsers.get(oldRoomId)) != null)
		{
			meetMeUsers.put(newRoomId, userGroup);
			meetMeUsers.remove(oldRoomId);
		}
		
		Hashtable<String, Timer> timerGroup = null;
		
		if((timerGroup = meetMeUserTableTimers.get(oldRoomId)) != null)
		{
			meetMeUserTableTimers.put(newRoomId, timerGroup);
			meetMeUserTableTimers.remove(oldRoomId);
		}
		
		return;
	}
	
	/**
	 * Adds a meetme user to a given meetme room
	 * 
	 * @param user
	 *            the user to be added
	 */
	
	private void addMeetMeUser(MeetMeRoom.MeetMeUser user)
	{
		Hashtable<String, MeetMeRoom.MeetMeUser> roomGroup = null;
		
		// A user is accepted only if its room is already registered and the user number is new in
		// that room. Late or repeated add events are ignored this way.
		if(((roomGroup = meetMeUsers.get(user.room.getNumber())) != null) && !roomGroup.containsKey(user.userNumber))
		{
			roomGroup.put(user.userNumber, user);
			// The timer is started before the listener is added. From here on the user's row
			// redraws once a second, and its mute, talking and caller-id changes arrive as events.
			startMeetMeUserTimer(user);
			
			user.addUserModificationListener(this);
		}
	}

	/**
	 * Removes a meetme user from a given room based on user number
	 * 
	 * @param roomId
	 *            the number for the meetme room the user belongs to
	 * @param id
	 *            the number for the user to be removed
	 */
	
	private void removeMeetMeUser(String roomId, String id)
	{
		Hashtable<String, MeetMeRoom.MeetMeUser> roomGroup = null;
		
		// Removes the user and cancels its timer. The user's modification listener is not removed
		// here; dispose removes listeners only from users still in the table.
		if(((roomGroup = meetMeUsers.get(roomId)) != null) && roomGroup.containsKey(id))
		{
			roomGroup.remove(id);
			stopMeetMeUserTimer(roomId, id);
		}
	}
    
    /**
     * Start timer for a given meetme user
     *
     *@param user
     *            the user the timer will be started on
     */
    
    private void startMeetMeUserTimer(MeetMeRoom.MeetMeUser user)
    {
    	Hashtable<String, Timer> roomGroup = null;
    	
        // At most one timer exists per user. A second start for the same room and user number is
        // ignored, and so is a start for a room whose timer table is missing.
        if(((roomGroup = meetMeUserTableTimers.get(user.room.getNumber())) != null) && !roomGroup.containsKey(user.userNumber))
        {
            Timer timer = new Timer();
            roomGroup.put(user.userNumber, timer);
            // Zero delay and a 1000 ms period mean the first redraw comes at once and then every
            // second. Each java.util.Timer runs its own background thread until it is cancelled.
            timer.schedule(new MeetMeUserTimerTask(user), 0L, 1000L);
        }
    }
	
	/**
	 * Stop timer for a given meetme user
	 * 
	 * @param roomId
	 *            the room number of the meetme user
	 * @param id
	 *            the number of the meetme user
	 */
	
	private void stopMeetMeUserTimer(String roomId, String id)
	{
		Hashtable<String, Timer> roomGroup = null;
		Timer timer = null;
		
		// cancel stops the timer thread, and removing the entry lets a later add of the same user
		// number start a new timer.
		if(((roomGroup = meetMeUserTableTimers.get(roomId)) != null) && ((timer = roomGroup.get(id)) != null))
		{
			timer.cancel();
			roomGroup.remove(id);
		}
	}
	
	/**
	 * Stops all timers for a given meetme room
	 * 
	 * @param roomId
	 *            the number of the meetme room
	 */
	
	private void stopAllMeetMeRoomTimers(String roomId)
	{
		Hashtable<String, Timer> roomGroup = null;
		
		// Cancels every timer of one room but keeps the room's key with an empty table. Later
		// users of the same room can still get timers through startMeetMeUserTimer.
		if((roomGroup = meetMeUserTableTimers.get(roomId)) != null)
		{
			Enumeration<Timer> e = roomGroup.elements();
			while(e.hasMoreElements())
			{
				e.nextElement().cancel();
			}
			
			meetMeUserTableTimers.put(roomId, new Hashtable<String, Timer>());
		}
	}
	
	/**
	 * Stops and destroys all meetme user timers
	 */
	
	private void stopAllMeetMeUserTimers()
	{
		// Stops the timers of every room, then replaces the outer table. Room keys therefore no
		// longer have a timer table, so startMeetMeUserTimer ignores users until addMeetMeRoom
		// creates one again.
		Enumeration<String> e = meetMeUserTableTimers.keys();
		while(e.hasMoreElements())
		{
			stopAllMeetMeRoomTimers(e.nextElement());
		}
		
		meetMeUserTableTimers = new Hashtable<String, Hashtable<String, Timer>>();
	}
	
	/*
     * (non-Javadoc)
     * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
     */
	
	public void propertyChange(final PropertyChangeEvent event)
    {   
		// Events can come from non-UI threads. syncExec runs the handler on the UI thread and
		// blocks the sender until it is done, so all tables and the tree are touched only on that
		// thread.
		Display.getDefault().syncExec(new Runnable()
	    {
	    	public void run()
        	{
        	    // On disconnect, every timer is cancelled and all three tables are emptied. Rooms
        	    // and users are forgotten without removing this view from their listener lists.
        	    // The refresh redraws from the profile, which the content provider reads directly.
        	    if(event.getProperty().equals("connectionStatusChange") && (Profile.ConnectionStatus)event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED)
        	    {
        	    	stopAllMeetMeUserTimers();
        	    	meetMeRooms = new Hashtable<String, MeetMeRoom>();
                	meetMeUsers = new Hashtable<String, Hashtable<String, MeetMeRoom.MeetMeUser>>();
            		meetMeUserTableTimers = new Hashtable<String, Hashtable<String, Timer>>();
            		tree.refresh();
        	    }
        	    else if(event.getProperty().equals("meetMeRoomAdded"))
        	    {
        	        // New rooms come as the event's new value, and addMeetMeRoom registers them
        	        // with their users. A full refresh is needed because a new top-level row
        	        // appears.
        	        addMeetMeRoom((MeetMeRoom)event.getNewValue());
        	        tree.refresh();
        	    }
        	    else if(event.getProperty().equals("meetMeRoomRemoved"))
        	    {
        	        // The removed room arrives only as its number, which is the key of the three
        	        // tables.
        	        removeMeetMeRoom((String)event.getNewValue());
        	        tree.refresh();
        	    }
        	    else if(event.getProperty().equals("meetMeRoomNumberUpdated"))
        	    {
    	    		// The old and new numbers come in the event, and the tables are rekeyed before
    	    		// the room's own row is redrawn. No full refresh is needed because no row
    	    		// appears or disappears.
    	    		renumberMeetMeRoom((String)event.getOldValue(), (String)event.getNewValue());
            	    tree.refreshItem((MeetMeRoom)event.getSource());
        	    }
        	    else if(event.getProperty().equals("meetMeRoomNameUpdated"))
        	    {
        	    	tree.refreshItem((MeetMeRoom)event.getSource());
        	    }
        	    else if(event.getProperty().equals("userAddedToMeetMeRoom"))
        	    {
        	        // A user join adds a child row and can change the room's icon and user count,
        	        // so the whole tree is refreshed.
        	        addMeetMeUser((MeetMeRoom.MeetMeUser)event.getNewValue());
        	        tree.refresh();
        	    }
    	        else if(event.getProperty().equals("userRemovedFromMeetMeRoom"))
    	        {
    	            // The room is the event source and the user number is the new value. The pair
    	            // locates the user in meetMeUsers.
    	            MeetMeRoom room = (MeetMeRoom)event.getSource();
    	            removeMeetMeUser(room.getNumber(), (String)event.getNewValue());
    	            tree.refresh();
    	        }
        	    else if(event.getProperty().equals("userCallerIdUpdated"))
                {
                    tree.refreshItem((MeetMeRoom)event.getSource());
                }
        	    else if(event.getProperty().equals("openMeetMeRoomOptionWindow"))
        	    {
        	    	// This is the reply to the Options menu item's request. The parsed options
        	    	// travel as the new value and open the option window.
        	    	openMeetMeRoomOptionWindow((MeetMeRoom)event.getSource(), (SocketMessageParser)event.getNewValue());
        	    }
        	    else if(event.getProperty().equals("displayUpdated"))
        	    {
        	    	// Display and private-mode changes alter what MeetMeRoomFilter lets through,
        	    	// so the whole tree has to be filtered again.
        	    	tree.refresh();
        	    }
        	    else if(event.getProperty().equals("privateModeUpdated"))
        	    {
        	    	tree.refresh();
        	    }
        	    else if(event.getProperty().equals("muteStatusUpdated"))
        	    {
        	    	// Mute and talking changes only alter the mute button image and the talking
        	    	// icon of one user, so only that row is redrawn.
        	    	tree.refreshItem((MeetMeRoom.MeetMeUser)event.getSource());
        	    }
        	    else if(event.getProperty().equals("talkingStatusUpdated"))
        	    {
        	    	tree.refreshItem((MeetMeRoom.MeetMeUser)event.getSource());
        	    }
        	}
	    });
    }
	
	/**
	 * Disposes of variables and listeners cleanly
	 */
	
	public void dispose()
	{
		// Timers stop first so no more refresh tasks are queued for a tree that is going away.
		// Listeners are then removed from users and rooms still in the tables, and finally from
		// the profile and the core.
		stopAllMeetMeUserTimers();
        Enumeration<Hashtable<String, MeetMeRoom.MeetMeUser>> e = meetMeUsers.elements();
        while(e.hasMoreElements())
        {
        	Enumeration<MeetMeRoom.MeetMeUser> e2 = e.nextElement().elements();
        	while(e2.hasMoreElements())
        	{
        		e2.nextElement().removeUserModificationListener(this);
        	}
        }
        
        Enumeration<MeetMeRoom> e1 = meetMeRooms.elements();
        while(e1.hasMoreElements())
        {
        	e1.nextElement().removeMeetMeRoomModificationListener(this);
        }
        
		// The profile and core listeners were registered only when a profile was found, so they
		// are removed only in that case.
		if(profile != null)
		{
			profile.removeProfileModificationListener(this);
			CoreProxy.getCore().removeCoreModificationListener(this);
		}
		
		if(clipboard != null)
		{
			clipboard.dispose();
		}
	}
	
	/**
	 * Passes the focus request to the table
	 */
	
	public void setFocus()
	{
		// The tree may be missing if createPartControl stopped early, or disposed during a reset.
		if((tree != null) && !tree.getViewer().getTree().isDisposed())
		{
			tree.getViewer().getTree().setFocus();
		}
	}
	
	/**
	 * Builds and adds action handlers to the table
	 */
	
	private void buildTable()
	{
		// The tree's input is the profile. Rooms come straight from the profile, not from the
		// view's own table, and each room's users come from the room, so the tree always reflects
		// the model as it is.
		ITreeContentProvider contentProvider = new ITreeContentProvider()
		{
			public Object[] getElements(Object input)
	        {
	            return ((Profile)input).getMeetMeRooms().values().toArray();
	        }

	        public boolean hasChildren(Object element)
	        {
	        	if(element instanceof MeetMeRoom)
	        	{
	        		// A room shows an expand toggle only while it has users. Users never have
	        		// children.
	        		return !((MeetMeRoom)element).getUsers().isEmpty();
	        	}
	        	else
	        	{
	        		return false;
	        	}
	        }

	        public Object getParent(Object element)
	        {
	        	if(element instanceof MeetMeRoom)
	        	{
	        		return null;
	        	}
	        	else
	        	{
	        		// Any non-room element is taken to be a user, whose parent is its room.
	        		return ((MeetMeRoom.MeetMeUser)element).room;
	        	}
	        }

	        public Object[] getChildren(Object parentElement)
	        {
	        	if(parentElement instanceof MeetMeRoom)
	        	{
	        		return ((MeetMeRoom)parentElement).getUsers().values().toArray();
	        	}
	        	else
	        	{
	        		return new MeetMeRoom.MeetMeUser[0];
	        	}
	        }

	        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	        {
	        }

	        public void dispose()
	        {
	        }
		};
		
		// A left double-click on a room dials into it from the originating extension selected in
		// the profile. Nothing happens when no extension is selected or when a user row is
		// clicked.
		CustomTableSelectionAdapter selectionAdapter = new CustomTableSelectionAdapter()
		{
			public void doubleClicked(Object obj, int mouseButton)
			{
				if(mouseButton == 1)
				{
					if(obj instanceof MeetMeRoom)
					{
						MeetMeRoom room = (MeetMeRoom)obj;
						
						Extension selectedOriginatingExtension = profile.getSelectedOriginatingExtension();
						
						if(selectedOriginatingExtension != null)
						{
							profile.originateToMeetMeRoomAction(room.getNumber(), room.getName(), selectedOriginatingExtension.getExtension());
						}
					}
				}
			}
		};
		
		CustomTableColumnReorderAdapter columnReorderAdapter = new CustomTableColumnReorderAdapter()
		{
			// Called with the columns in their new order. Each column's position is saved so
			// configuerTable can rebuild the same order. Comparison is by identity, which requires
			// the column fields to point at the current columns.
			public void columnsReorderd(CustomTableColumn[] newColumnOrder)
			{
				for(int i = 0; i < newColumnOrder.length; i++)
				{
					if(newColumnOrder[i] == roomNameColumn)
					{
						preferenceStore.setValue(roomNameColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == roomNumberColumn)
					{
						preferenceStore.setValue(roomNumberColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == usersColumn)
					{
						preferenceStore.setValue(usersColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == typeColumn)
					{
						preferenceStore.setValue(typeColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == talkingColumn)
					{
						preferenceStore.setValue(talkingColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == nameColumn)
					{
						preferenceStore.setValue(nameColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == numberColumn)
					{
						preferenceStore.setValue(numberColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == durationColumn)
					{
						preferenceStore.setValue(durationColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == actionsColumn)
					{
						preferenceStore.setValue(actionsColumnIndexPrefKey, i);
					}
				}
			}
		};
		
		CustomTableDropAdapter dropAdapter = new CustomTableDropAdapter()
		{
			// obj is the row under the drop. A drop on a user row targets that user's room, so a
			// drop anywhere inside a room's block goes to that room.
			public void drop(TransferData transfer, Object obj, Object dropObject)
			{
				if(obj != null)
				{
				    MeetMeRoom meetMeRoom = null;
				    
				    if(obj instanceof MeetMeRoom)
				    {
				        meetMeRoom = (MeetMeRoom)obj;
				    }
				    else
				    {
				        meetMeRoom = ((MeetMeRoom.MeetMeUser)obj).room;
				    }
					
					// Each transfer type is matched against the dragged object's class. A transfer
					// is sent only when source and target belong to a profile of the same name.
					// Drops across profiles are ignored.
					if(CallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Call)
					{
						Call call = (Call)dropObject;
						
						if(call.getExtension().getProfile().getName().equals(meetMeRoom.getProfile().getName()))
						{
							// The call's linked channel is moved from the extension into the room.
							meetMeRoom.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "meetMeRoom", meetMeRoom.getNumber(), false);
						}
					}
					else if(QueueCallTransfer.getInstance().isSupportedType(transfer) && (dropObject instanceof Queue.QueueChannel))
					{
						Queue.QueueChannel queueCall = (Queue.QueueChannel)dropObject;
						
						if(queueCall.queue.getProfile().getName().equals(meetMeRoom.getProfile().getName()))
						{
							meetMeRoom.getProfile().transferAction(queueCall.id, "queue", queueCall.queue.getName(), "meetMeRoom", meetMeRoom.getNumber(), false);
						}
					}
					else if(HeldCallTransfer.getInstance().isSupportedType(transfer) && (dropObject instanceof HeldCall))
					{
						HeldCall heldCall = (HeldCall)dropObject;
						
						if(heldCall.getProfile().getName().equals(meetMeRoom.getProfile().getName()))
						{
							meetMeRoom.getProfile().transferAction(heldCall.getId(), "hold", "", "meetMeRoom", meetMeRoom.getNumber(), false);
						}
					}
					else if(MeetMeUserCallTransfer.getInstance().isSupportedType(transfer) && (dropObject instanceof MeetMeRoom.MeetMeUser))
					{
						MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser)dropObject;
						
						// A user dropped back on its own room, or on one of that room's user rows,
						// is ignored. Otherwise it is moved from its current room to the target.
						if(user.room.getProfile().getName().equals(meetMeRoom.getProfile().getName()) && (meetMeRoom != user.room))
						{
							meetMeRoom.getProfile().transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "meetMeRoom", meetMeRoom.getNumber(), false);
						}
					}
					else if(ExtensionTransfer.getInstance().isSupportedType(transfer) && (dropObject instanceof Extension))
					{
					    Extension extension = (Extension)dropObject;
					    
		                // Dropping an extension does not transfer a call. It originates a call
		                // from that extension into the room, the same action as the double-click.
		                if(extension.getProfile().getName().equals(meetMeRoom.getProfile().getName()))
		                {
		                    extension.getProfile().originateToMeetMeRoomAction(meetMeRoom.getNumber(), meetMeRoom.getName(), extension.getExtension());
		                }
					}
				}
			}
		};
		
		CustomTableDragAdapter dragAdapter = new CustomTableDragAdapter()
		{
			// Only users can be dragged. The dragged object is the user itself, carried under the
			// user transfer type that the drop adapter accepts from other rooms.
			public boolean canDrag(Object obj)
			{
				return (obj instanceof MeetMeRoom.MeetMeUser);
			}

			public Object getDragObject(Object obj)
			{
				if(obj instanceof MeetMeRoom)
				{
					return null;
				}
				else
				{
					return obj;
				}
			}

			public Image getDragImage(Object obj)
			{
				return tree.getRowImage(obj);
			}

			public Point getDragImageOffset(Object obj, Image image)
			{
				Tree t = tree.getViewer().getTree();
				Point cursorLocation = t.toControl(t.getDisplay().getCursorLocation());
				int headerHight = t.getHeaderHeight();
				
				// The y offset is the cursor's position within its row. It assumes rows are as
				// tall as the row image. Example: cursor y 67, header 25 and image height 20 give
				// (67 - 25) % 20 = 2.
				return new Point(cursorLocation.x, (cursorLocation.y - headerHight) % (image.getImageData()).height);
			}

			public ByteArrayTransfer getTransferType(Object obj)
			{
				return MeetMeUserCallTransfer.getInstance();
			}
		};
		
		// The mute button appears only on user rows. Its image reflects the user's current muted
		// flag.
		CustomTableButton muteButton = new CustomTableButton()
		{
			public boolean isVisible(Object obj)
			{
				return (obj instanceof MeetMeRoom.MeetMeUser);
			}

			public Image getImage(Object obj)
			{
				if(obj instanceof MeetMeRoom)
				{
					return null;
				}
				else
				{
					return ((MeetMeRoom.MeetMeUser)obj).muted ? ImageBank.getImage("muted") : ImageBank.getImage("unmuted"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
			public String getToolTip(Object obj)
			{
				return Messages.MeetMeUserTable_mute_user_tooltip;
			}
		};
		
		muteButton.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 1)
				{
					if(obj instanceof MeetMeRoom.MeetMeUser)
					{
						MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser)obj;
						
						// The click only sends the opposite request to the server. The flag and
						// the image change when the resulting muteStatusUpdated event redraws the
						// row.
						if(user.muted)
		                {
		                    profile.unmuteMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
		                }
		                else
		                {
		                    profile.muteMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
		                }
					}
				}
			}
		});
		
		CustomTableButton kickButton = new CustomTableButton()
		{
			public boolean isVisible(Object obj)
			{
				return (obj instanceof MeetMeRoom.MeetMeUser);
			}

			public Image getImage(Object obj)
			{
				return ImageBank.getImage("kick"); //$NON-NLS-1$
			}
			
			public String getToolTip(Object obj)
			{
				return Messages.MeetMeUserTable_kick_user_tooltip;
			}
		};
		
		kickButton.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 1)
				{
					if(obj instanceof MeetMeRoom.MeetMeUser)
					{
						MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser)obj;
				        // The confirmation shows the caller's name and masked number, so the
				        // operator sees whom they are about to remove before the kick is sent.
				        String confirmationBody = Messages.MeetMeUserTable_kick_user_tooltip + "?" + Utilities.getSystemNewLine() + user.callerIdName + " " + Utilities.maskPhoneNumber(user.callerIdNumber); //$NON-NLS-1$ //$NON-NLS-2$
				        if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.MeetMeUserTable_kick_user_tooltip, confirmationBody))
				        {
				            profile.kickMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
				        }
					}
				}
			}
		});
		
		// Width defaults are registered before the columns are made. Each width below is the saved
		// value, or this default when nothing is saved. The talking column is narrower because it
		// holds only an icon.
		preferenceStore.setDefault(roomNameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(roomNumberColumnWidthPrefKey, 100);
		preferenceStore.setDefault(usersColumnWidthPrefKey, 100);
		preferenceStore.setDefault(typeColumnWidthPrefKey, 100);
		preferenceStore.setDefault(talkingColumnWidthPrefKey, 25);
		preferenceStore.setDefault(nameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(numberColumnWidthPrefKey, 100);
		preferenceStore.setDefault(durationColumnWidthPrefKey, 100);
		preferenceStore.setDefault(actionsColumnWidthPrefKey, 100);
		
		// Room Name Column Creation
		int width = preferenceStore.contains(roomNameColumnWidthPrefKey) ? preferenceStore.getInt(roomNameColumnWidthPrefKey) : preferenceStore.getDefaultInt(roomNameColumnWidthPrefKey);
		// Room rows show the room name, and user rows show an empty cell.
		roomNameColumn = new CustomTableImageTextColumn(Messages.MeetMeRoomView_room_name_column_label, width, true, true, false, 5, 5, false)
		{
			public String getText(Object obj)
			{
				if(obj instanceof MeetMeRoom)
				{
					return ((MeetMeRoom)obj).getName();
				}
				else
				{
					return ""; //$NON-NLS-1$
				}
			}
		
			public Image getImage(Object obj)
			{
				if(obj instanceof MeetMeRoom)
				{
					MeetMeRoom room = (MeetMeRoom)obj;
					
					// The room icon tells empty rooms from occupied ones. It is refreshed whenever
					// the tree refreshes after a user joins or leaves.
					return room.getUsers().isEmpty() ? ImageBank.getImage("meetMeRoomOff") : ImageBank.getImage("meetMeRoom"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else
				{
					return null;
				}
			}
		
			// Case-insensitive text order. Reverse simply swaps the operands. User rows all give
			// an empty string, so they compare as equal on this column.
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				if(reverse)
				{
					return getText(obj2).compareToIgnoreCase(getText(obj1));
				}
				else
				{
					return getText(obj1).compareToIgnoreCase(getText(obj2));
				}
			}
		};
		
		// Repeated header clicks cycle through three states. A new column sorts ascending, a
		// second click reverses it, and a third sets NONE, which turns sorting off. Every step is
		// saved through setSortColumn and setSortReversed.
		roomNameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if((tree.getSortingColumn() == roomNameColumn) && tree.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if((tree.getSortingColumn() == roomNameColumn) && !tree.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.ROOM_NAME);
					setSortReversed(false);
				}
			}
		});
		
		// Every width change is saved at once under this column's key.
		roomNameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(roomNameColumnWidthPrefKey, width);
			}
		});
		
		// A right click (button 3) opens the context menu for the row, and the clicked column
		// decides what "copy cell" copies.
		roomNameColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
				{
					openContextMenu(roomNameColumn, obj);
				}
			}
		});
		
		// The same drag and drop adapters serve every column, so a drop works on any cell of a
		// row.
		roomNameColumn.setDragAdapter(dragAdapter);
		roomNameColumn.setDropAdapter(dropAdapter);
		
		// Room Number Column Creation
		width = preferenceStore.contains(roomNumberColumnWidthPrefKey) ? preferenceStore.getInt(roomNumberColumnWidthPrefKey) : preferenceStore.getDefaultInt(roomNumberColumnWidthPrefKey);
		roomNumberColumn = new CustomTableTextColumn(Messages.MeetMeRoomView_room_number_column_label, width, true, true, false, 5, false)
		{
			public String getText(Object obj)
			{
				if(obj instanceof MeetMeRoom)
				{
					return ((MeetMeRoom)obj).getNumber();
				}
				else
				{
					return ""; //$NON-NLS-1$
				}
			}

			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				if(reverse)
				{
					return getText(obj2).compareToIgnoreCase(getText(obj1));
				}
				else
				{
					return getText(obj1).compareToIgnoreCase(getText(obj2));
				}
			}
		};
		
		roomNumberColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if((tree.getSortingColumn() == roomNumberColumn) && tree.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if((tree.getSortingColumn() == roomNumberColumn) && !tree.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.ROOM_NUMBER);
					setSortReversed(false);
				}
			}
		});
		
		roomNumberColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(roomNumberColumnWidthPrefKey, width);
			}
		});
		
		roomNumberColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
				{
					openContextMenu(roomNumberColumn, obj);
				}
			}
		});
		
		roomNumberColumn.setDragAdapter(dragAdapter);
		roomNumberColumn.setDropAdapter(dropAdapter);
		
		// Users Column Creation
		width = preferenceStore.contains(usersColumnWidthPrefKey) ? preferenceStore.getInt(usersColumnWidthPrefKey) : preferenceStore.getDefaultInt(usersColumnWidthPrefKey);
		usersColumn = new CustomTableTextColumn(Messages.MeetMeRoomView_users_column_label, width, true, true, false, 5, false)
		{
			public String getText(Object obj)
			{
				if(obj instanceof MeetMeRoom)
				{
					// The count comes from the room's live user table, so it changes as soon as
					// the tree refreshes after a join or leave event.
					return String.valueOf(((MeetMeRoom)obj).getUsers().size());
				}
				else
				{
					return ""; //$NON-NLS-1$
				}
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				// Compares numerically, so 10 sorts after 9, which a text compare would not do.
				// User rows count as 0.
				Integer number1 = (obj1 instanceof MeetMeRoom) ? new Integer(((MeetMeRoom)obj1).getUsers().size()) : new Integer(0);
				Integer number2 = (obj2 instanceof MeetMeRoom) ? new Integer(((MeetMeRoom)obj2).getUsers().size()) : new Integer(0);

				if(reverse)
				{
					return number2.compareTo(number1);
				}
				else
				{
					return number1.compareTo(number2);
				}
			}
		};
		
		usersColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if((tree.getSortingColumn() == usersColumn) && tree.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if((tree.getSortingColumn() == usersColumn) && !tree.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.USERS);
					setSortReversed(false);
				}
			}
		});
		
		usersColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(usersColumnWidthPrefKey, width);
			}
		});
		
		usersColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
				{
					openContextMenu(usersColumn, obj);
				}
			}
		});
		
		usersColumn.setDragAdapter(dragAdapter);
		usersColumn.setDropAdapter(dropAdapter);
		
		// Type Column Creation
		width = preferenceStore.contains(typeColumnWidthPrefKey) ? preferenceStore.getInt(typeColumnWidthPrefKey) : preferenceStore.getDefaultInt(typeColumnWidthPrefKey);
		typeColumn = new CustomTableTextColumn(Messages.MeetMeRoomView_type_column_label, width, true, true, false, 5, false)
		{
			public String getText(Object obj)
			{
				if(obj instanceof MeetMeRoom)
				{
					// isTemp decides the label: temporary rooms read as dynamic and the others as
					// static. The column is hidden by default.
					return ((MeetMeRoom)obj).isTemp() ? Messages.MeetMeRoomView_dynamic_label : Messages.MeetMeRoomView_static_label;
				}
				else
				{
					return ""; //$NON-NLS-1$
				}
			}

			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				if(reverse)
				{
					return getText(obj2).compareToIgnoreCase(getText(obj1));
				}
				else
				{
					return getText(obj1).compareToIgnoreCase(getText(obj2));
				}
			}
		};
		
		typeColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if((tree.getSortingColumn() == typeColumn) && tree.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if((tree.getSortingColumn() == typeColumn) && !tree.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.TYPE);
					setSortReversed(false);
				}
			}
		});
		
		typeColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(typeColumnWidthPrefKey, width);
			}
		});
		
		typeColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
				{
					openContextMenu(typeColumn, obj);
				}
			}
		});
		
		typeColumn.setDragAdapter(dragAdapter);
		typeColumn.setDropAdapter(dropAdapter);
		
		// Talking Column Creation
		width = preferenceStore.contains(talkingColumnWidthPrefKey) ? preferenceStore.getInt(talkingColumnWidthPrefKey) : preferenceStore.getDefaultInt(talkingColumnWidthPrefKey);
		// The image column has no header text. Its cells show an icon only while a user is
		// talking.
		talkingColumn = new CustomTableImageColumn("", width, false, true, false)
		{
		    public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
    		{
    			// Boolean order puts false before true, so ascending lists silent users and rooms
    			// before talking users.
    			Boolean boolean1 = (obj1 instanceof MeetMeRoom.MeetMeUser) ? new Boolean(((MeetMeRoom.MeetMeUser)obj1).talking) : new Boolean(false);
    			Boolean boolean2 = (obj2 instanceof MeetMeRoom.MeetMeUser) ? new Boolean(((MeetMeRoom.MeetMeUser)obj2).talking) : new Boolean(false);

    			if(reverse)
    			{
    				return boolean2.compareTo(boolean1);
    			}
    			else
    			{
    				return boolean1.compareTo(boolean2);
    			}
    		}
			
			public Image getImage(Object obj)
			{
				if(obj instanceof MeetMeRoom.MeetMeUser)
				{
					return ((MeetMeRoom.MeetMeUser)obj).talking ? ImageBank.getImage("unmuted") : null;
				}
				else
				{
					return null;
				}
			}
		};
		
		talkingColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if((tree.getSortingColumn() == talkingColumn) && tree.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if((tree.getSortingColumn() == talkingColumn) && !tree.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.TALKING);
					setSortReversed(false);
				}
			}
		});
		
		talkingColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(talkingColumnWidthPrefKey, width);
			}
		});
		
		// This listener is empty, so a right click on the talking column opens no menu.
		// openContextMenu accepts only text columns anyway.
		talkingColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
			}
		});
		
		talkingColumn.setDragAdapter(dragAdapter);
		talkingColumn.setDropAdapter(dropAdapter);
		
		// Name Column Creation
		width = preferenceStore.contains(nameColumnWidthPrefKey) ? preferenceStore.getInt(nameColumnWidthPrefKey) : preferenceStore.getDefaultInt(nameColumnWidthPrefKey);
		nameColumn = new CustomTableTextColumn(Messages.MeetMeRoomView_name_column_label, width, true, true, false, 5, false)
		{
			public String getText(Object obj)
			{
				// Name, number and duration are user fields, and these columns leave room rows
				// blank.
				if(obj instanceof MeetMeRoom)
				{
					return ""; //$NON-NLS-1$
				}
				else
				{
					return (((MeetMeRoom.MeetMeUser)obj).callerIdName);
				}
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				if(reverse)
				{
					return getText(obj2).compareToIgnoreCase(getText(obj1));
				}
				else
				{
					return getText(obj1).compareToIgnoreCase(getText(obj2));
				}
			}
		};

		nameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if((tree.getSortingColumn() == nameColumn) && tree.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if((tree.getSortingColumn() == nameColumn) && !tree.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.NAME);
					setSortReversed(false);
				}
			}
		});
		
		nameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(nameColumnWidthPrefKey, width);
			}
		});
		
		nameColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
				{
					openContextMenu(nameColumn, obj);
				}
			}
		});
		
		nameColumn.setDragAdapter(dragAdapter);
		nameColumn.setDropAdapter(dropAdapter);
		
		// Number Column Creation
		width = preferenceStore.contains(numberColumnWidthPrefKey) ? preferenceStore.getInt(numberColumnWidthPrefKey) : preferenceStore.getDefaultInt(numberColumnWidthPrefKey);
		numberColumn = new CustomTableTextColumn(Messages.MeetMeRoomView_number_column_label, width, true, true, false, 5, false)
		{
			public String getText(Object obj)
			{
				if(obj instanceof MeetMeRoom)
				{
					return ""; //$NON-NLS-1$
				}
				else
				{
					// The caller's number is shown masked by Utilities.maskPhoneNumber. The kick
					// confirmations show it the same way.
					return Utilities.maskPhoneNumber(((MeetMeRoom.MeetMeUser)obj).callerIdNumber);
				}
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				// The sort uses the raw caller number rather than the masked text, so the order
				// follows the real numbers.
				String number1 = (obj1 instanceof MeetMeRoom) ? "" : ((MeetMeRoom.MeetMeUser)obj1).callerIdNumber; //$NON-NLS-1$
				String number2 = (obj2 instanceof MeetMeRoom) ? "" : ((MeetMeRoom.MeetMeUser)obj2).callerIdNumber; //$NON-NLS-1$

				if(reverse)
				{
					return number2.compareToIgnoreCase(number1);
				}
				else
				{
					return number1.compareToIgnoreCase(number2);
				}
			}
		};
		
		numberColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if((tree.getSortingColumn() == numberColumn) && tree.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if((tree.getSortingColumn() == numberColumn) && !tree.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.NUMBER);
					setSortReversed(false);
				}
			}
		});
		
		numberColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(numberColumnWidthPrefKey, width);
			}
		});
		
		numberColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
				{
					openContextMenu(numberColumn, obj);
				}
			}
		});
		
		numberColumn.setDragAdapter(dragAdapter);
		numberColumn.setDropAdapter(dropAdapter);
		
		//Duration Column Creation
		width = preferenceStore.contains(durationColumnWidthPrefKey) ? preferenceStore.getInt(durationColumnWidthPrefKey) : preferenceStore.getDefaultInt(durationColumnWidthPrefKey);
		durationColumn = new CustomTableTextColumn(Messages.MeetMeRoomView_duration_column_label, width, true, true, false, 5, false)
		{
			public String getText(Object obj)
			{
				if(obj instanceof MeetMeRoom)
				{
					return ""; //$NON-NLS-1$
				}
				else
				{
					// The time since eventTime is shown in whole seconds, and the per-user timer
					// redraws it every second. Example: an eventTime 125,400 ms before now gives
					// -125400 / 1000 = -125 and then abs 125, which parseTime formats.
					return Utilities.parseTime(Math.abs((((MeetMeRoom.MeetMeUser)obj).eventTime - new Date().getTime()) / 1000L));
				}
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				// Sorting uses the raw eventTime, so ascending lists the earliest event, the
				// longest running user, first. Room rows use 0 and so come before every user.
				Long number1 = (obj1 instanceof MeetMeRoom) ? new Long(0L) : new Long(((MeetMeRoom.MeetMeUser)obj1).eventTime);
				Long number2 = (obj2 instanceof MeetMeRoom) ? new Long(0L) : new Long(((MeetMeRoom.MeetMeUser)obj2).eventTime);
		
				if(reverse)
				{
					return number2.compareTo(number1);
				}
				else
				{
					return number1.compareTo(number2);
				}
			}
		};
		
		durationColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if((tree.getSortingColumn() == durationColumn) && tree.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if((tree.getSortingColumn() == durationColumn) && !tree.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.DURATION);
					setSortReversed(false);
				}
			}
		});
		
		durationColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(durationColumnWidthPrefKey, width);
			}
		});
		
		durationColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton)
			{
				if(mouseButton == 3)
				{
					openContextMenu(durationColumn, obj);
				}
			}
		});
		
		durationColumn.setDragAdapter(dragAdapter);
		durationColumn.setDropAdapter(dropAdapter);
		
		// Actions Column Creation
		width = preferenceStore.contains(actionsColumnWidthPrefKey) ? preferenceStore.getInt(actionsColumnWidthPrefKey) : preferenceStore.getDefaultInt(actionsColumnWidthPrefKey);
		// The actions column holds the mute and kick buttons in that order. Each button's
		// isVisible hides it on room rows.
		actionsColumn = new CustomTableButtonColumn(Messages.MeetMeRoomView_actions_column_label, width, false, true, false, new CustomTableButton[] {muteButton, kickButton}, 5);
		
		actionsColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay"));
		actionsColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay"));
		
		// Tree Creation
		tree = new CustomTree(parent, SWT.NONE, SWT.FULL_SELECTION, contentProvider, null);
		// Row selection is turned off, so clicks only reach the column and button adapters.
		tree.setSelectionEnabled(false);
		tree.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		
		//Add filter to the viewer
		tree.getViewer().setFilters(new ViewerFilter[] {new MeetMeRoomFilter()});
		
		// Add event handling to the table
		tree.addSelectionAdapter(selectionAdapter);
		// The order is saved whenever the user drags a column header.
		tree.addColumnReorderAdapter(columnReorderAdapter);
		// Rows can be dragged out only as meet-me users, but the tree accepts extensions, calls,
		// queue calls, users and held calls, which the drop adapter tells apart.
		tree.setDragSupport(new Transfer[] {MeetMeUserCallTransfer.getInstance()});
		tree.setDropSupport(new Transfer[] {ExtensionTransfer.getInstance(), CallTransfer.getInstance(), QueueCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance(), HeldCallTransfer.getInstance()}, null);
	}
	
	/**
	 * Loads table settings from preference store
	 */
	
	private void configuerTable()
	{
		// Defaults for order, visibility, table options and sort state. The order indexes 0 to 8
		// give one slot to each of the nine columns, and the type column starts hidden.
		preferenceStore.setDefault(roomNameColumnIndexPrefKey, 0);
		preferenceStore.setDefault(roomNumberColumnIndexPrefKey, 1);
		preferenceStore.setDefault(usersColumnIndexPrefKey, 2);
		preferenceStore.setDefault(typeColumnIndexPrefKey, 3);
		preferenceStore.setDefault(talkingColumnIndexPrefKey, 4);
		preferenceStore.setDefault(nameColumnIndexPrefKey, 5);
		preferenceStore.setDefault(numberColumnIndexPrefKey, 6);
		preferenceStore.setDefault(durationColumnIndexPrefKey, 7);
		preferenceStore.setDefault(actionsColumnIndexPrefKey, 8);
		preferenceStore.setDefault(roomNameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(roomNumberColumnVisiblePrefKey, true);
		preferenceStore.setDefault(usersColumnVisiblePrefKey, true);
		preferenceStore.setDefault(typeColumnVisiblePrefKey, false);
		preferenceStore.setDefault(talkingColumnVisiblePrefKey, true);
		preferenceStore.setDefault(nameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(numberColumnVisiblePrefKey, true);
		preferenceStore.setDefault(durationColumnVisiblePrefKey, true);
		preferenceStore.setDefault(actionsColumnVisiblePrefKey, true);
		preferenceStore.setDefault(tableShowHeaderPrefKey, true);
		preferenceStore.setDefault(tableShowLinesPrefKey, false);
		preferenceStore.setDefault(tableAlternateRowBackgroundPrefKey, true);
		preferenceStore.setDefault(tableFitColumnsPrefKey, true);
		preferenceStore.setDefault(tableFontSizePrefKey, 8);
		preferenceStore.setDefault(tableRowHeightPrefKey, 20);
		preferenceStore.setDefault(sortColumnPrefKey, ColumnType.NONE.toString());
		preferenceStore.setDefault(sortDirectionPrefKey, false);
		
		// Each column goes into the slot given by its saved index. The saved indexes must be a
		// permutation of 0 to 8. The reorder adapter keeps them that way by writing every column's
		// position, and an index of 9 or more would throw.
		CustomTableColumn[] orderdColumnSet = new CustomTableColumn[9];
		orderdColumnSet[preferenceStore.contains(roomNameColumnIndexPrefKey) ? preferenceStore.getInt(roomNameColumnIndexPrefKey) : preferenceStore.getDefaultInt(roomNameColumnIndexPrefKey)] = roomNameColumn;
		orderdColumnSet[preferenceStore.contains(roomNumberColumnIndexPrefKey) ? preferenceStore.getInt(roomNumberColumnIndexPrefKey) : preferenceStore.getDefaultInt(roomNumberColumnIndexPrefKey)] = roomNumberColumn;
		orderdColumnSet[preferenceStore.contains(usersColumnIndexPrefKey) ? preferenceStore.getInt(usersColumnIndexPrefKey) : preferenceStore.getDefaultInt(usersColumnIndexPrefKey)] = usersColumn;
		orderdColumnSet[preferenceStore.contains(typeColumnIndexPrefKey) ? preferenceStore.getInt(typeColumnIndexPrefKey) : preferenceStore.getDefaultInt(typeColumnIndexPrefKey)] = typeColumn;
		orderdColumnSet[preferenceStore.contains(talkingColumnIndexPrefKey) ? preferenceStore.getInt(talkingColumnIndexPrefKey) : preferenceStore.getDefaultInt(talkingColumnIndexPrefKey)] = talkingColumn;
		orderdColumnSet[preferenceStore.contains(nameColumnIndexPrefKey) ? preferenceStore.getInt(nameColumnIndexPrefKey) : preferenceStore.getDefaultInt(nameColumnIndexPrefKey)] = nameColumn;
		orderdColumnSet[preferenceStore.contains(numberColumnIndexPrefKey) ? preferenceStore.getInt(numberColumnIndexPrefKey) : preferenceStore.getDefaultInt(numberColumnIndexPrefKey)] = numberColumn;
		orderdColumnSet[preferenceStore.contains(durationColumnIndexPrefKey) ? preferenceStore.getInt(durationColumnIndexPrefKey) : preferenceStore.getDefaultInt(durationColumnIndexPrefKey)] = durationColumn;
		orderdColumnSet[preferenceStore.contains(actionsColumnIndexPrefKey) ? preferenceStore.getInt(actionsColumnIndexPrefKey) : preferenceStore.getDefaultInt(actionsColumnIndexPrefKey)] = actionsColumn;
		
		tree.setColumns(orderdColumnSet);
		
		// Only columns saved as hidden are acted on. The others keep the visibility the tree gave
		// them through setColumns.
		if(preferenceStore.contains(roomNameColumnVisiblePrefKey) ? !preferenceStore.getBoolean(roomNameColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(roomNameColumnVisiblePrefKey))
		{
			setColumnVisible(ColumnType.ROOM_NAME, false);
		}
		
		if(preferenceStore.contains(roomNumberColumnVisiblePrefKey) ? !preferenceStore.getBoolean(roomNumberColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(roomNumberColumnVisiblePrefKey))
		{
			setColumnVisible(ColumnType.ROOM_NUMBER, false);
		}
		
		if(preferenceStore.contains(usersColumnVisiblePrefKey) ? !preferenceStore.getBoolean(usersColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(usersColumnVisiblePrefKey))
		{
			setColumnVisible(ColumnType.USERS, false);
		}
		
		if(preferenceStore.contains(typeColumnVisiblePrefKey) ? !preferenceStore.getBoolean(typeColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(typeColumnVisiblePrefKey))
		{
			setColumnVisible(ColumnType.TYPE, false);
		}
		
		if(preferenceStore.contains(talkingColumnVisiblePrefKey) ? !preferenceStore.getBoolean(talkingColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(talkingColumnVisiblePrefKey))
		{
			setColumnVisible(ColumnType.TALKING, false);
		}
		
		if(preferenceStore.contains(nameColumnVisiblePrefKey) ? !preferenceStore.getBoolean(nameColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey))
		{
			setColumnVisible(ColumnType.NAME, false);
		}
		
		if(preferenceStore.contains(numberColumnVisiblePrefKey) ? !preferenceStore.getBoolean(numberColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(numberColumnVisiblePrefKey))
		{
			setColumnVisible(ColumnType.NUMBER, false);
		}
		
		if(preferenceStore.contains(durationColumnVisiblePrefKey) ? !preferenceStore.getBoolean(durationColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(durationColumnVisiblePrefKey))
		{
			setColumnVisible(ColumnType.DURATION, false);
		}
		
		if(preferenceStore.contains(actionsColumnVisiblePrefKey) ? !preferenceStore.getBoolean(actionsColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(actionsColumnVisiblePrefKey))
		{
			setColumnVisible(ColumnType.ACTIONS, false);
		}
		
		// valueOf throws for a name that is not a ColumnType constant, so renaming a constant
		// breaks the stored sort setting for existing profiles.
		setSortColumn(ColumnType.valueOf(preferenceStore.contains(sortColumnPrefKey) ? preferenceStore.getString(sortColumnPrefKey) : preferenceStore.getDefaultString(sortColumnPrefKey)));
		setSortReversed(preferenceStore.contains(sortDirectionPrefKey) ? preferenceStore.getBoolean(sortDirectionPrefKey) : preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		// The remaining options go through the public setters, which apply each value to the tree
		// and write it back to the store.
		setHeaderVisible(preferenceStore.contains(tableShowHeaderPrefKey) ? preferenceStore.getBoolean(tableShowHeaderPrefKey) : preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		setLinesVisible(preferenceStore.contains(tableShowLinesPrefKey) ? preferenceStore.getBoolean(tableShowLinesPrefKey) : preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		setAlternateRowBackgroundEnabled(preferenceStore.contains(tableAlternateRowBackgroundPrefKey) ? preferenceStore.getBoolean(tableAlternateRowBackgroundPrefKey) : preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		setFitColumnsEnabled(preferenceStore.contains(tableFitColumnsPrefKey) ? preferenceStore.getBoolean(tableFitColumnsPrefKey) : preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		setFontSize(preferenceStore.contains(tableFontSizePrefKey) ? preferenceStore.getInt(tableFontSizePrefKey) : preferenceStore.getDefaultInt(tableFontSizePrefKey));
		setRowHeight(preferenceStore.contains(tableRowHeightPrefKey) ? preferenceStore.getInt(tableRowHeightPrefKey) : preferenceStore.getDefaultInt(tableRowHeightPrefKey));
	}
	
	/**
	 * Initilizes preferenece keys that are profile specific
	 */
	
	private void initilizePrefrenceKeys()
	{
		// Example: for a profile named "Main" this key is "RoomNameColumnIndex.Main". Two profiles
		// with the same name would share every setting.
		roomNameColumnIndexPrefKey = new StringBuilder("RoomNameColumnIndex.").append(profile.getName()).toString();
		roomNumberColumnIndexPrefKey = new StringBuilder("RoomNumberColumnIndex.").append(profile.getName()).toString();
		usersColumnIndexPrefKey = new StringBuilder("UsersColumnIndex.").append(profile.getName()).toString();
		typeColumnIndexPrefKey = new StringBuilder("TypeColumnIndex.").append(profile.getName()).toString();
		talkingColumnIndexPrefKey = new StringBuilder("TalkingColumnIndex.").append(profile.getName()).toString();
		nameColumnIndexPrefKey = new StringBuilder("NameColumnIndex.").append(profile.getName()).toString();
		numberColumnIndexPrefKey = new StringBuilder("NumberColumnIndex.").append(profile.getName()).toString();
		durationColumnIndexPrefKey = new StringBuilder("DurationColumnIndex.").append(profile.getName()).toString();
		actionsColumnIndexPrefKey = new StringBuilder("ActionsColumnIndex.").append(profile.getName()).toString();
		roomNameColumnVisiblePrefKey = new StringBuilder("RoomNameColumnVisible.").append(profile.getName()).toString();
		roomNumberColumnVisiblePrefKey = new StringBuilder("RoomNumberColumnVisible.").append(profile.getName()).toString();
		usersColumnVisiblePrefKey = new StringBuilder("UsersColumnVisible.").append(profile.getName()).toString();
		typeColumnVisiblePrefKey = new StringBuilder("TypeColumnVisible.").append(profile.getName()).toString();
		talkingColumnVisiblePrefKey = new StringBuilder("TalkingColumnVisible.").append(profile.getName()).toString();
		nameColumnVisiblePrefKey = new StringBuilder("NameColumnVisible.").append(profile.getName()).toString();
		numberColumnVisiblePrefKey = new StringBuilder("NumberColumnVisible.").append(profile.getName()).toString();
		durationColumnVisiblePrefKey = new StringBuilder("DurationColumnVisible.").append(profile.getName()).toString();
		actionsColumnVisiblePrefKey = new StringBuilder("ActionsColumnVisible.").append(profile.getName()).toString();
		roomNameColumnWidthPrefKey = new StringBuilder("RoomNameColumnWidth.").append(profile.getName()).toString();
		roomNumberColumnWidthPrefKey = new StringBuilder("RoomNumberColumnWidth.").append(profile.getName()).toString();
		usersColumnWidthPrefKey = new StringBuilder("UsersColumnWidth.").append(profile.getName()).toString();
		typeColumnWidthPrefKey = new StringBuilder("TypeColumnWidth.").append(profile.getName()).toString();
		talkingColumnWidthPrefKey = new StringBuilder("TalkingColumnWidth.").append(profile.getName()).toString();
		nameColumnWidthPrefKey = new StringBuilder("NameColumnWidth.").append(profile.getName()).toString();
		numberColumnWidthPrefKey = new StringBuilder("NumberColumnWidth.").append(profile.getName()).toString();
		durationColumnWidthPrefKey = new StringBuilder("DurationColumnWidth.").append(profile.getName()).toString();
		actionsColumnWidthPrefKey = new StringBuilder("ActionsColumnWidth.").append(profile.getName()).toString();
		tableShowHeaderPrefKey = new StringBuilder("TableShowHeader.").append(profile.getName()).toString();
		tableShowLinesPrefKey = new StringBuilder("TableShowLines.").append(profile.getName()).toString();
		tableAlternateRowBackgroundPrefKey = new StringBuilder("TableAlternateRowBackground.").append(profile.getName()).toString();
		tableFitColumnsPrefKey = new StringBuilder("TableFitColumns.").append(profile.getName()).toString();
		tableFontSizePrefKey = new StringBuilder("TableFontSize.").append(profile.getName()).toString();
		tableRowHeightPrefKey = new StringBuilder("TableRowHeight.").append(profile.getName()).toString();
		sortColumnPrefKey = new StringBuilder("TableSortColumn.").append(profile.getName()).toString();
		sortDirectionPrefKey = new StringBuilder("TableSortReversed.").append(profile.getName()).toString();
	}
	
	/**
	 * A fresh hidden Shell is created as the popup's parent each time. The menu's items depend on
	 * whether the row is a temporary room, any room or a user.
	 */
	private void openContextMenu(final CustomTableTextColumn column, final Object obj)
	{
		// Create the shell and menu
		final Shell s = new Shell(tree.getViewer().getTree().getDisplay());
		Menu m = new Menu(s, SWT.POP_UP);
		m.addMenuListener(new MenuAdapter()
		{
			// menuHidden fires before the selected item's listener runs. Disposing the shell at
			// once would dispose the menu and drop that selection, so disposal is queued behind
			// it.
			public void menuHidden(MenuEvent event)
			{
				// Disposal is posted so a pending item selection is still delivered first.
				s.getDisplay().asyncExec(new Runnable()
				{
					public void run()
					{
						if(!s.isDisposed())
						{
							s.dispose();
						}
					}
				});
			}
		});

		// Only temporary rooms can be removed or configured, so those items and a separator come
		// first, and only for them.
		if((obj instanceof MeetMeRoom) && ((MeetMeRoom)obj).isTemp())
		{
			MeetMeRoom room = (MeetMeRoom)obj;
			
			MenuItem remove = new MenuItem(m, SWT.PUSH);
			remove.setText(Messages.MeetMeRoomRow_remove_label);
			remove.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event)
				{
					if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.MeetMeRoomRow_remove_room_title, Messages.MeetMeRoomRow_remove_room_body))
					{
						// After the removal is confirmed, a second yes/no question decides whether
						// the room's users are removed as well. The removal request is sent by
						// room name.
						boolean removeAllUsers = MessageDialog.openQuestion(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.MeetMeRoomRow_remove_users_title, Messages.MeetMeRoomRow_remove_users_body);
						profile.removeTempMeetMeRoomActionCore(room.getName(), removeAllUsers);
					}
				}
			});
			
			MenuItem options = new MenuItem(m, SWT.PUSH);
			options.setText(Messages.MeetMeRoomRow_options_label);
			options.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					// This only asks the server for the options. The window opens later, when the
					// reply arrives as an openMeetMeRoomOptionWindow event.
					profile.getTempMeetMeRoomOptionsRequest(room.getNumber());
				}
			});
			
			new MenuItem(m, SWT.SEPARATOR);
		}
		
		if(obj instanceof MeetMeRoom)
		{
			final MeetMeRoom room = (MeetMeRoom)obj;
			
			// The bulk items send one request per user currently in the room. Users who join after
			// the menu opens are included, because the list is read when the item is chosen.
			MenuItem muteAll = new MenuItem(m, SWT.PUSH);
			muteAll.setText(Messages.MeetMeRoomView_mute_all_users_label);
			muteAll.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					Enumeration<MeetMeRoom.MeetMeUser> e = room.getUsers().elements();
					while(e.hasMoreElements())
					{
						MeetMeRoom.MeetMeUser user = e.nextElement();
						profile.muteMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
					}
				}
			});
			
			MenuItem unmuteAll = new MenuItem(m, SWT.PUSH);
			unmuteAll.setText(Messages.MeetMeRoomView_unmute_all_users_label);
			unmuteAll.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					Enumeration<MeetMeRoom.MeetMeUser> e = room.getUsers().elements();
					while(e.hasMoreElements())
					{
						MeetMeRoom.MeetMeUser user = e.nextElement();
						profile.unmuteMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
					}
				}
			});
			
			MenuItem kickAll = new MenuItem(m, SWT.PUSH);
			kickAll.setText(Messages.MeetMeRoomView_kick_all_users_label);
			kickAll.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
				    // Kick-all asks for confirmation once for the whole room. Mute-all and
				    // unmute-all ask for none.
				    if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.MeetMeRoomView_kick_all_users_label, Messages.MeetMeRoomView_kick_all_users_label + "?")) //$NON-NLS-1$
				    {
						Enumeration<MeetMeRoom.MeetMeUser> e = room.getUsers().elements();
						while(e.hasMoreElements())
						{
							MeetMeRoom.MeetMeUser user = e.nextElement();
							profile.kickMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
						}
				    }
				}
			});
		}
		else
		{
			final MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser)obj;
			
			// A check item whose tick shows the user's muted state when the menu opened. Choosing
			// it sends the opposite request, the same as the mute button.
			MenuItem mute = new MenuItem(m, SWT.CHECK);
			mute.setText(Messages.MeetMeUserTable_mute_user_tooltip);
			mute.setSelection(user.muted);
			mute.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
	                if(user.muted)
	                {
	                    profile.unmuteMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
	                }
	                else
	                {
	                    profile.muteMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
	                }
				}
			});
			
			MenuItem kick = new MenuItem(m, SWT.PUSH);
			kick.setText(Messages.MeetMeUserTable_kick_user_tooltip);
			kick.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
			        String confirmationBody = Messages.MeetMeUserTable_kick_user_tooltip + "?" + Utilities.getSystemNewLine() + user.callerIdName + " " + Utilities.maskPhoneNumber(user.callerIdNumber); //$NON-NLS-1$ //$NON-NLS-2$
			        if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.MeetMeUserTable_kick_user_tooltip, confirmationBody))
			        {
			            profile.kickMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
			        }
				}
			});
		}
		
		new MenuItem(m, SWT.SEPARATOR);

		// Copy cell puts the clicked column's text for this row on the clipboard as plain text.
		// For user columns that is the masked number and the formatted duration, not the raw
		// values.
		MenuItem copyCell = new MenuItem(m, SWT.PUSH);
		copyCell.setText(Messages.MeetMeRoomView_copy_cell_label);
		copyCell.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new Object[] { column.getText(obj) }, new Transfer[] { textTransfer });
			}
		});
		
		MenuItem copyRow = new MenuItem(m, SWT.PUSH);
		copyRow.setText(Messages.MeetMeRoomView_copy_row_label);
		copyRow.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				// Builds "Header:Text " for every visible text column in display order, for
				// example "Room:Sales Number:800 " for a room row. The final trim drops the
				// trailing space.
				String text = ""; //$NON-NLS-1$
				CustomTableColumn[] columns = tree.getColumns();
				for(int i = 0; i < columns.length; i++)
				{
					if((columns[i] instanceof CustomTableTextColumn) && tree.isColumnVisible(columns[i]))
					{
						CustomTableTextColumn textColumn = (CustomTableTextColumn)columns[i];
						
						text = new StringBuilder(text).append(textColumn.getName()).append(":").append(textColumn.getText(obj)).append(" ").toString(); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				
				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new Object[] { text.trim() }, new Transfer[] { textTransfer });
			}
		});

		// Set the menu visible
		m.setVisible(true);
	}
	
	public void openAddNewMeetMeRoomWindow()
	{
		// At most one add window exists at a time, and it opens only while the profile is
		// connected. A second request while it is open does nothing.
		if(((addNewMeetMeRoomWindow == null) || addNewMeetMeRoomWindow.isDisposed()) && (profile.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED))
		{
			addNewMeetMeRoomWindow = new AddNewMeetMeRoomWindow(profile);
			addNewMeetMeRoomWindow.open();
		}
	}
	
	public void closeAddNewMeetMeRoomWindow()
	{
		if(addNewMeetMeRoomWindow != null && !addNewMeetMeRoomWindow.isDisposed())
		{
			addNewMeetMeRoomWindow.close();
		}
	}
	
	public void openMeetMeRoomOptionWindow(MeetMeRoom meetMeRoom, SocketMessageParser options)
	{
		// Only one option window exists at a time. An options reply that arrives while a window is
		// already open is ignored.
		if((meetMeRoomOptionWindow == null) || meetMeRoomOptionWindow.isDisposed())
		{
			meetMeRoomOptionWindow = new MeetMeRoomOptionWindow(meetMeRoom, options);
			meetMeRoomOptionWindow.open();
		}
	}
	
	public void closeMeetMeRoomOptionWindow()
	{
		if(meetMeRoomOptionWindow != null && !meetMeRoomOptionWindow.isDisposed())
		{
			meetMeRoomOptionWindow.close();
		}
	}
	
	/**
	 * NONE and any type without a column return null. setSortColumn(NONE) relies on this to clear
	 * the sorting column.
	 */
	private CustomTableColumn getColumnByType(ColumnType type)
	{
		switch(type)
		{
			case ROOM_NAME:
			{
				return roomNameColumn;
			}
			
			case ROOM_NUMBER:
			{
				return roomNumberColumn;
			}
			
			case USERS:
			{
				return usersColumn;
			}
			
			case TYPE:
			{
				return typeColumn;
			}
			
			case TALKING:
			{
				return talkingColumn;
			}
			
			case NAME:
			{
				return nameColumn;
			}
			
			case NUMBER:
			{
				return numberColumn;
			}
			
			case DURATION:
			{
				return durationColumn;
			}
			
			case ACTIONS:
			{
				return actionsColumn;
			}
			
			default:
			{
				return null;
			}
		}
	}
	
    /**
     * Column types enumerator
     */
    
    public enum ColumnType
    {
    	/**
    	 * The constant names are saved in preferences by the sort column setting, so they must
    	 * stay stable. NONE stands for "no sort column" and has no column.
    	 */
    	ROOM_NAME, ROOM_NUMBER, USERS, TYPE, TALKING, NAME, NUMBER, DURATION, ACTIONS, NONE
    }
    
	/** 
	 * MeetMeRoomFilter class which extends viewer filter.  Controls what from the tree will be displayed.
	 * 
	 * @see org.eclipse.jface.viewers.ViewerFilter
	 */
	
	private class MeetMeRoomFilter extends ViewerFilter
	{
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		
		public boolean select(Viewer viewer, Object parentObj, Object obj)
		{
			// Decides which rows are shown. Temporary rooms appear unless they are in private mode
			// and owned by another user. Other rooms appear only when their display flag is set.
			if(obj instanceof MeetMeRoom)
			{
				MeetMeRoom room = (MeetMeRoom)obj;
				
				if(room.isTemp())
				{
					// Example: a private temporary room whose owner differs from the profile's
					// user name is hidden. If the owner is this user it is shown.
					if(room.getPrivateMode() && !room.getOwner().equals(profile.getUserName()))
					{
						return false;
					}
					else
					{
						return true;
					}
				}
				else
				{
					// Static rooms follow the room's own display flag, which displayUpdated events
					// change.
					return room.getDisplay();
				}
			}
			else if(obj instanceof MeetMeRoom.MeetMeUser)
			{
				// Users are always shown once their room passes. A user of a hidden room is never
				// reached, because the filter is applied to its parent first.
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/** 
	 * MeetMeUserTimerTask class which extends the timer task.  Refreshes the table row for a given user.
	 * 
	 * @see java.util.TimerTask
	 * @see com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser
	 */
	
	private class MeetMeUserTimerTask extends TimerTask
	{
        /**
         * The user whose row this task redraws. Each task serves one user and lives as long as
         * that user's timer.
         */
        private MeetMeRoom.MeetMeUser user = null;
        
		/**
		 * Constructor
		 * 
		 * @param user
		 *          the meet me user for the timer
		 */
		
        public MeetMeUserTimerTask(MeetMeRoom.MeetMeUser user)
        {
            this.user = user;
        }
		
		/**
		 * Runs the task
		 */
        
        public void run()
        {
        	// run is called on the timer's own thread, which must not touch widgets. asyncExec
        	// queues the redraw on the UI thread without blocking the timer.
        	Display.getDefault().asyncExec(new Runnable()
        	{
            	public void run()
            	{
					// A task can still be queued after the tree is disposed, during a reset or
					// while the view closes. The check skips the redraw in that case.
					if(!tree.getViewer().getTree().isDisposed())
					{
	                    tree.refreshItem(user);
					}
            	}
        	});
        }
	}
}
