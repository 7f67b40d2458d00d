/*
 * Shows one profile's MeetMe rooms and their users in a CustomTree, and keeps that profile's
 * column order, widths, visibility, sort and table look in the plugin's preference store.
 * createPartControl finds the profile from the view's secondary id, builds the toolbar, derives
 * preference keys suffixed with the profile name, then calls createColumns and applyPreferences
 * before loading rooms and subscribing to model events. Three hashtables keyed by room number
 * (rooms, user tables and per-user Timer tables) mirror the model: addRoom and addUser fill them
 * and register listeners, while removeRoom, removeUser, the timer cancellers and dispose empty
 * them. Model events reach propertyChange and are run synchronously on the display thread.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.ConnectionStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.customtable.CustomTree;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.meetmeroomplugin.Activator;
import com.evleren.operatorpanel.meetmeroomplugin.MeetMeRoomLogger;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ViewerFilter;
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
import org.eclipse.ui.part.ViewPart;

/**
 * View to display MeetMe room details
 * 
 */
public class MeetMeRoomView extends ViewPart implements IPropertyChangeListener {
	
	/**
	 * Profile whose rooms are shown; it stays null when createPartControl finds no profile for the
	 * secondary id, and dispose checks for that.
	 */
	Profile profile = null;
	private Composite composite = null;
	CustomTree tree = null;
	CustomTableImageTextColumn roomNameColumn = null;
	CustomTableTextColumn roomNumberColumn = null;
	CustomTableTextColumn usersColumn = null;
	CustomTableTextColumn typeColumn = null;
	CustomTableTextColumn nameColumn = null;
	CustomTableTextColumn numberColumn = null;
	CustomTableTextColumn durationColumn = null;
	CustomTableButtonColumn actionsColumn = null;
	TalkingColumn talkingColumn = null;
	/**
	 * Room number to MeetMeRoom; addRoom ignores a room whose number is already a key here.
	 */
	Hashtable roomsByNumber = null;
	/**
	 * Room number to a Hashtable of user number to MeetMeUser; addUser drops users whose room
	 * number has no entry here.
	 */
	Hashtable usersByRoomNumber = null;
	/**
	 * Room number to a Hashtable of user number to the Timer driving that user's once-a-second
	 * task.
	 */
	Hashtable userTimersByRoomNumber = null;
	/**
	 * At most one add-room window is open at a time; addRoom closes it once a room with the name
	 * typed in it appears.
	 */
	private AddNewMeetMeRoomWindow addRoomWindow = null;
	/**
	 * At most one options window is open at a time; removeRoom closes it when its room is removed.
	 */
	RoomOptionsWindow roomOptionWindow = null;
	
	// Preferences
	IPreferenceStore preferenceStore = null;
	/**
	 * Preference keys for column slot, visibility and width plus table settings; all are null
	 * until createPartControl fills them, so the settings methods need that call to have finished.
	 */
	String roomNameIndexKey = null;
	String roomNumberIndexKey = null;
	String usersIndexKey = null;
	String typeIndexKey = null;
	String nameIndexKey = null;
	String numberIndexKey = null;
	String durationIndexKey = null;
	String actionsIndexKey = null;
	String talkingIndexKey = null;
	private String roomNameVisibleKey = null;
	private String roomNumberVisibleKey = null;
	private String usersVisibleKey = null;
	private String typeVisibleKey = null;
	private String nameVisibleKey = null;
	private String numberVisibleKey = null;
	private String durationVisibleKey = null;
	private String actionsVisibleKey = null;
	String roomNameWidthKey = null;
	String roomNumberWidthKey = null;
	String usersWidthKey = null;
	String typeWidthKey = null;
	String nameWidthKey = null;
	String numberWidthKey = null;
	String durationWidthKey = null;
	private String actionsWidthKey = null;
	String talkingWidthKey = null;
	private String headerVisibleKey = null;
	private String linesVisibleKey = null;
	private String alternateRowBackgroundKey = null;
	private String fitColumnsKey = null;
	private String fontSizeKey = null;
	private String rowHeightKey = null;
	private String sortColumnKey = null;
	private String sortReversedKey = null;
	/**
	 * Made in createPartControl and disposed in dispose, only when a profile was found.
	 */
	Clipboard clipboard = null;
	
	/**
	 * The constructor.
	 */
	public MeetMeRoomView() {
		// The tables are made here, not in createPartControl, so dispose can walk them even when
		// that method stopped early for lack of a profile.
		roomsByNumber = new Hashtable();
		usersByRoomNumber = new Hashtable();
		userTimersByRoomNumber = new Hashtable();
	}
	
	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		composite = parent;
		preferenceStore = Activator.getDefault().getPreferenceStore();
		// Appends the secondary id to the tab title, so a part named "X" opened with id "p1" reads
		// "X (p1)".
		this.setPartName(this.getPartName() + " (" + this.getViewSite().getSecondaryId() + ")");
		// The secondary id is the profile name; with no matching profile the method returns before
		// any widget, key or listener is set up.
		profile = CoreProxy.getCore().getProfile(this.getViewSite().getSecondaryId());
		if (profile == null) {
			MeetMeRoomLogger.logError("Could not find associated profile");
			return;
		}
		clipboard = new Clipboard(parent.getDisplay());
		// Toolbar order: expand all, collapse all, separator, new temporary room, separator, table
		// settings.
		IToolBarManager toolBarManager = this.getViewSite().getActionBars()
				.getToolBarManager();
		// Toolbar options - Expand All
		ExpandAllAction expandAll = new ExpandAllAction(this,
				Messages.MeetMeRoomView_expand_all_label);
		toolBarManager.add(expandAll);
		// Toolbar options - Collapse All
		CollapseAllAction collapseAll = new CollapseAllAction(this,
				Messages.MeetMeRoomView_colapse_all_label);
		toolBarManager.add(collapseAll);
		toolBarManager.add(new Separator());
		// Toolbar options - New temporary MeetMe room
		AddRoomAction addRoom = new AddRoomAction(this, 
				Messages.MeetMeRoomView_create_temp_room_label);
		toolBarManager.add(addRoom);
		toolBarManager.add(new Separator());
		// Columns menu
		ColumnSettingsAction columnSettings = new ColumnSettingsAction(this,
				Messages.MeetMeRoomView_table_settings_label);
		toolBarManager.add(columnSettings);
		
		// FillLayout lets the single tree built in createColumns take up the whole view.
		parent.setLayout(new FillLayout());
		
		// Initialize PreferenceStore settings
		roomNameIndexKey = "RoomNameColumnIndex." + profile.getName();
		roomNumberIndexKey = "RoomNumberColumnIndex." + profile.getName();
		usersIndexKey = "UsersColumnIndex." + profile.getName();
		typeIndexKey = "TypeColumnIndex." + profile.getName();
		nameIndexKey = "NameColumnIndex." + profile.getName();
		numberIndexKey = "NumberColumnIndex." + profile.getName();
		durationIndexKey = "DurationColumnIndex." + profile.getName();
		actionsIndexKey = "ActionsColumnIndex." + profile.getName();
		talkingIndexKey = "TalkingColumnIndex." + profile.getName();
		roomNameVisibleKey = "RoomNameColumnVisible." + profile.getName();
		roomNumberVisibleKey = "RoomNumberColumnVisible." + profile.getName();
		usersVisibleKey = "UsersColumnVisible." + profile.getName();
		typeVisibleKey = "TypeColumnVisible." + profile.getName();
		nameVisibleKey = "NameColumnVisible." + profile.getName();
		numberVisibleKey = "NumberColumnVisible." + profile.getName();
		durationVisibleKey = "DurationColumnVisible." + profile.getName();
		actionsVisibleKey = "ActionsColumnVisible." + profile.getName();
		roomNameWidthKey = "RoomNameColumnWidth." + profile.getName();
		roomNumberWidthKey = "RoomNumberColumnWidth." + profile.getName();
		usersWidthKey = "UsersColumnWidth." + profile.getName();
		typeWidthKey = "TypeColumnWidth." + profile.getName();
		nameWidthKey = "NameColumnWidth." + profile.getName();
		numberWidthKey = "NumberColumnWidth." + profile.getName();
		durationWidthKey = "DurationColumnWidth." + profile.getName();
		actionsWidthKey = "ActionsColumnWidth." + profile.getName();
		talkingWidthKey = "TalkingColumnWidth." + profile.getName();
		headerVisibleKey = "TableShowHeader." + profile.getName();
		linesVisibleKey = "TableShowLines." + profile.getName();
		alternateRowBackgroundKey = "TableAlternateRowBackground." + profile.getName();
		fitColumnsKey = "TableFitColumns." + profile.getName();
		fontSizeKey = "TableFontSize." + profile.getName();
		rowHeightKey = "TableRowHeight." + profile.getName();
		sortColumnKey = "TableSortColumn." + profile.getName();
		sortReversedKey = "TableSortReversed." + profile.getName();
		// Order matters: createColumns builds the columns and the tree, applyPreferences places
		// the columns into the tree and applies settings to it, and only then is the input set and
		// rooms loaded.
		createColumns();
		applyPreferences();
		tree.setInput(profile);
		// Loads rooms already in the profile; addRoom also loads each room's current users and
		// starts their timers.
		Enumeration allRooms = profile.getMeetMeRooms().elements();
		while (allRooms.hasMoreElements()) {
			addRoom((MeetMeRoom)allRooms.nextElement());
		}
		// Listeners are added after the initial load, so events arrive for rooms already in the
		// tables; dispose removes both.
		profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
	}

	/**
	 * Like the other setters below, this changes the tree and writes the value to the store at
	 * once, so the choice persists; applyPreferences also goes through these setters, writing back
	 * what it read.
	 */
	public void setHeaderVisible(boolean visible) {
		tree.setHeaderVisible(visible);
		preferenceStore.setValue(headerVisibleKey, visible);
	}
	
	public boolean isHeaderVisible() {
		return tree.isHeaderVisible();
	}

	public void setLinesVisible(boolean visible) {
		tree.setLinesVisible(visible);
		preferenceStore.setValue(linesVisibleKey, visible);
	}
	
	public boolean areLinesVisible() {
		return tree.areLinesVisible();
	}

	/**
	 * Disabling passes null colors, which isAlternateRowBackgroundEnabled reads back as off.
	 */
	public void setAlternateRowBackgroundEnabled(boolean enabled) {
		Color altListColor = null;
		Color altListLightColor = null;
		if (enabled) {
			altListColor = ColorBank.ALT_LIST;
			altListLightColor = ColorBank.ALT_LIST_LIGHT;
		}
		tree.setAlternatingRowColor(altListColor, altListLightColor);
		preferenceStore.setValue(alternateRowBackgroundKey, enabled);
	}
	
	/**
	 * Reports on when the tree holds a non-null alternating color, the state
	 * setAlternateRowBackgroundEnabled leaves when enabled.
	 */
	public boolean isAlternateRowBackgroundEnabled() {
		if (tree.getAlternatingRowColor() != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void setFitColumnsEnabled(boolean enabled) {
		tree.setFitColumnsEnabled(enabled);
		preferenceStore.setValue(fitColumnsKey, enabled);
	}
	
	public boolean isFitColumnsEnabled() {
		return tree.isFitColumnsEnabled();
	}
	
	public void setFontSize(int fontSize) {
		tree.setFontSize(fontSize);
		preferenceStore.setValue(fontSizeKey, fontSize);
	}
	
	public int getFontSize() {
		return tree.getFontSize();
	}
	
	public int getFontSizeUpperLimit() {
		return tree.getFontSizeUpperLimit();
	}
	
	public int getFontSizeLowerLimit() {
		return tree.getFontSizeLowerLimit();
	}
	
	public void setRowHeight(int rowHeight) {
		tree.setRowHeight(rowHeight);
		preferenceStore.setValue(rowHeightKey, rowHeight);
	}
	
	public int getRowHeight() {
		return tree.getRowHeight();
	}

	public void expandAll() {
		tree.expandAll();
	}

	public void collapseAll() {
		tree.collapseAll();
	}

	/**
	 * Copies each key's registered default back as its current value; the defaults come from the
	 * setDefault calls in createColumns and applyPreferences, so this needs those to have run
	 * first.
	 */
	public void resetToDefault() {
		preferenceStore.setValue(roomNameIndexKey, preferenceStore.getDefaultInt(roomNameIndexKey));
		preferenceStore.setValue(roomNumberIndexKey, preferenceStore.getDefaultInt(roomNumberIndexKey));
		preferenceStore.setValue(usersIndexKey, preferenceStore.getDefaultInt(usersIndexKey));
		preferenceStore.setValue(typeIndexKey, preferenceStore.getDefaultInt(typeIndexKey));
		preferenceStore.setValue(nameIndexKey, preferenceStore.getDefaultInt(nameIndexKey));
		preferenceStore.setValue(numberIndexKey, preferenceStore.getDefaultInt(numberIndexKey));
		preferenceStore.setValue(durationIndexKey, preferenceStore.getDefaultInt(durationIndexKey));
		preferenceStore.setValue(actionsIndexKey, preferenceStore.getDefaultInt(actionsIndexKey));
		preferenceStore.setValue(talkingIndexKey, preferenceStore.getDefaultInt(talkingIndexKey));
		preferenceStore.setValue(roomNameVisibleKey, preferenceStore.getDefaultBoolean(roomNameVisibleKey));
		preferenceStore.setValue(roomNumberVisibleKey, preferenceStore.getDefaultBoolean(roomNumberVisibleKey));
		preferenceStore.setValue(usersVisibleKey, preferenceStore.getDefaultBoolean(usersVisibleKey));
		preferenceStore.setValue(typeVisibleKey, preferenceStore.getDefaultBoolean(typeVisibleKey));
		preferenceStore.setValue(nameVisibleKey, preferenceStore.getDefaultBoolean(nameVisibleKey));
		preferenceStore.setValue(numberVisibleKey, preferenceStore.getDefaultBoolean(numberVisibleKey));
		preferenceStore.setValue(durationVisibleKey, preferenceStore.getDefaultBoolean(durationVisibleKey));
		preferenceStore.setValue(actionsVisibleKey, preferenceStore.getDefaultBoolean(actionsVisibleKey));
		preferenceStore.setValue(roomNameWidthKey, preferenceStore.getDefaultInt(roomNameWidthKey));
		preferenceStore.setValue(roomNumberWidthKey, preferenceStore.getDefaultInt(roomNumberWidthKey));
		preferenceStore.setValue(usersWidthKey, preferenceStore.getDefaultInt(usersWidthKey));
		preferenceStore.setValue(typeWidthKey, preferenceStore.getDefaultInt(typeWidthKey));
		preferenceStore.setValue(nameWidthKey, preferenceStore.getDefaultInt(nameWidthKey));
		preferenceStore.setValue(numberWidthKey, preferenceStore.getDefaultInt(numberWidthKey));
		preferenceStore.setValue(durationWidthKey, preferenceStore.getDefaultInt(durationWidthKey));
		preferenceStore.setValue(actionsWidthKey, preferenceStore.getDefaultInt(actionsWidthKey));
		preferenceStore.setValue(talkingWidthKey, preferenceStore.getDefaultInt(talkingWidthKey));
		preferenceStore.setValue(headerVisibleKey, preferenceStore.getDefaultBoolean(headerVisibleKey));
		preferenceStore.setValue(linesVisibleKey, preferenceStore.getDefaultBoolean(linesVisibleKey));
		preferenceStore.setValue(alternateRowBackgroundKey, preferenceStore.getDefaultBoolean(alternateRowBackgroundKey));
		preferenceStore.setValue(fitColumnsKey, preferenceStore.getDefaultBoolean(fitColumnsKey));
		preferenceStore.setValue(fontSizeKey, preferenceStore.getDefaultInt(fontSizeKey));
		preferenceStore.setValue(rowHeightKey, preferenceStore.getDefaultInt(rowHeightKey));
		// The sort column default is the string of MeetMeColumn.NONE, registered in
		// applyPreferences.
		preferenceStore.setValue(sortColumnKey, preferenceStore.getDefaultString(sortColumnKey));
		preferenceStore.setValue(sortReversedKey, preferenceStore.getDefaultBoolean(sortReversedKey));
		// The tree is thrown away and built again because column order is fixed when
		// applyPreferences hands the column array to the tree; room, user and timer tables are
		// left as they are.
		tree.dispose();
		createColumns();
		applyPreferences();
		tree.setInput(profile);
		// Lays out the parent again so the newly created tree widget is sized and shown.
		composite.layout(true);
	}

	/**
	 * Method to set the visibility of a specified column
	 * 
	 * @param column
	 *            The specified column
	 * @param visible
	 *            The new visibility of the specified column
	 */
	public void setColumnVisible(MeetMeColumn column, boolean visible) {
		// Shows or hides the column in the tree, then stores the choice under that column's
		// visibility key.
		if (visible) {
			tree.showColumn(getColumn(column));
		}
		else {
			tree.hideColumn(getColumn(column));
		}
		String key = "";
		// Only these eight columns have visibility keys; the talking column has none, so its
		// visibility is never stored.
		switch (column) {
			case ROOM_NAME :
				key = roomNameVisibleKey;
				break;
			case ROOM_NUMBER :
				key = roomNumberVisibleKey;
				break;
			case USERS :
				key = usersVisibleKey;
				break;
			case TYPE :
				key = typeVisibleKey;
				break;
			case NAME :
				key = nameVisibleKey;
				break;
			case NUMBER :
				key = numberVisibleKey;
				break;
			case DURATION :
				key = durationVisibleKey;
				break;
			case ACTIONS :
				key = actionsVisibleKey;
				break;
			default :
				break;
		}
		preferenceStore.setValue(key, visible);
	}

	/**
	 * Asks the tree rather than the store, so it reflects what is shown now.
	 */
	public boolean isColumnVisible(MeetMeColumn column) {
		return tree.isColumnVisible(getColumn(column));
	}
	
	public void normalizeColumns() {
		tree.normalizeColumns();
	}
	
	/**
	 * The enum's string is stored and applyPreferences reads it back with MeetMeColumn.valueOf, so
	 * the stored text must match a constant name. For NONE getColumn gives null, which is what
	 * reaches the tree.
	 */
	public void setSortColumn(MeetMeColumn column) {
		tree.setSortingColumn(getColumn(column));
		preferenceStore.setValue(sortColumnKey, column.toString());
	}
	
	public void setSortReversed(boolean reversed) {
		tree.setReverseSort(reversed);
		preferenceStore.setValue(sortReversedKey, reversed);
	}
	
	/**
	 * A room whose number is already tracked is ignored, so a repeated add event neither
	 * duplicates listeners nor restarts timers.
	 */
	void addRoom(MeetMeRoom room) {
		if (!roomsByNumber.containsKey(room.getNumber())) {
			roomsByNumber.put(room.getNumber(), room);
			// Empty user and timer tables are made before users are loaded, since addUser ignores
			// users whose room has no table.
			usersByRoomNumber.put(room.getNumber(), new Hashtable());
			userTimersByRoomNumber.put(room.getNumber(), new Hashtable());
			room.addMeetMeRoomModificationListener(this);
			Enumeration allUsers = room.getUsers().elements();
			while (allUsers.hasMoreElements()) {
				addUser((MeetMeUser)allUsers.nextElement());
			}
			// Closes the pending add window when the room it was asked to create arrives, matched
			// by room name.
			if (addRoomWindow != null && !addRoomWindow.isDisposed()) {
				if (addRoomWindow.getRoomName().equals(room.getName())) {
					addRoomWindow.close();
				}
			}
		}
	}

	/**
	 * Remove a room, its users and their timers from the view
	 * 
	 * @param number
	 *            The MeetMe room number
	 */
	void removeRoom(String number) {
		// Does nothing unless both a room entry and a user table exist for the number.
		Hashtable users = null;
		if (roomsByNumber.containsKey(number)
				&& (users = (Hashtable)usersByRoomNumber.get(number)) != null) {
			// Timers are cancelled and their table replaced with an empty one first, so the
			// removeUser calls below find no timer left to cancel.
			cancelUserTimers(number);
			Enumeration allUsers = users.elements();
			while (allUsers.hasMoreElements()) {
				removeUser(number, ((MeetMeUser)allUsers.nextElement()).userNumber);
			}
			roomsByNumber.remove(number);
			usersByRoomNumber.remove(number);
			userTimersByRoomNumber.remove(number);
			// Closes the options window only when it is showing this same room number.
			if (roomOptionWindow != null && !roomOptionWindow.isDisposed()
					&& roomOptionWindow.getRoom().getNumber().equals(number)) {
				closeMeetMeRoomOptionWindow();
			}
		}
	}

	/**
	 * Move the entries of a room from its old number to its new number
	 * 
	 * @param oldNumber
	 *            The previous MeetMe room number
	 * @param newNumber
	 *            The new MeetMe room number
	 */
	void changeRoomNumber(String oldNumber, String newNumber) {
		// Moves each of the three entries on its own and skips any that is missing; for example a
		// room moving from "100" to "200" keeps its users and running timers under "200".
		MeetMeRoom room = (MeetMeRoom)roomsByNumber.get(oldNumber);
		if (room != null) {
			roomsByNumber.put(newNumber, room);
			roomsByNumber.remove(oldNumber);
		}
		Hashtable users = (Hashtable)usersByRoomNumber.get(oldNumber);
		if (users != null) {
			usersByRoomNumber.put(newNumber, users);
			usersByRoomNumber.remove(oldNumber);
		}
		Hashtable timers = (Hashtable)userTimersByRoomNumber.get(oldNumber);
		if (timers != null) {
			userTimersByRoomNumber.put(newNumber, timers);
			userTimersByRoomNumber.remove(oldNumber);
		}
	}

	/**
	 * The user's room must already have been added; otherwise there is no user table and the user
	 * is ignored.
	 */
	void addUser(MeetMeUser user) {
		Hashtable users = (Hashtable)usersByRoomNumber.get(user.room.getNumber());
		if (users != null) {
			// A user number already in the room is ignored, so listeners and timers are made once
			// per user.
			if (!users.containsKey(user.userNumber)) {
				users.put(user.userNumber, user);
				Hashtable timers = (Hashtable)userTimersByRoomNumber.get(user.room.getNumber());
				if (timers != null) {
					if (!timers.containsKey(user.userNumber)) {
						// Each user gets its own java.util.Timer, which runs on its own background
						// thread; the task starts at once and repeats every 1000 ms until
						// removeUser or a timer canceller stops it.
						Timer timer = new Timer();
						timers.put(user.userNumber, timer);
						timer.schedule(new DelayedUserTask(this, user), 0, 1000);
					}
				}
				// Registered only on the first add of this user number; dispose removes it.
				user.addUserModificationListener(this);
			}
		}
	}

	/**
	 * Remove a specific user from the view
	 * 
	 * @param number
	 *            The MeetMe room number
	 * @param userNumber
	 *            The MeetMe user extension
	 */
	final void removeUser(String number, String userNumber) {
		// Removes the user entry, then cancels and drops its timer; an unknown room or user number
		// changes nothing.
		Hashtable users = (Hashtable)usersByRoomNumber.get(number);
		if (users != null) {
			if (users.containsKey(userNumber)) {
				users.remove(userNumber);
				Hashtable timers = (Hashtable)userTimersByRoomNumber.get(number);
				if (timers != null) {
					Timer timer = (Timer)timers.get(userNumber);
					if (timer != null) {
						timer.cancel();
						timers.remove(userNumber);
					}
				}
			}
		}
	}

	/**
	 * Cancel all timers associated with a specific room's users
	 * 
	 * @param number The MeetMe room number
	 */
	void cancelUserTimers(String number) {
		// Cancels every timer of the room and puts a fresh empty table back under the same number,
		// so the room stays known and later addUser calls can still start timers.
		Hashtable timers = (Hashtable)userTimersByRoomNumber.get(number);
		if (timers != null) {
			Enumeration allTimers = timers.elements();
			while (allTimers.hasMoreElements()) {
				Timer timer = (Timer)allTimers.nextElement();
				timer.cancel();
			}
			userTimersByRoomNumber.put(number, new Hashtable());
		}
	}
	
	/**
	 * Cancel all current user timers and reset the hashtable
	 */
	final void cancelAllUserTimers() {
		// cancelUserTimers only puts under keys that already exist while this walks them, so no
		// keys are added during the walk.
		Enumeration allRooms = userTimersByRoomNumber.keys();
		while (allRooms.hasMoreElements()) {
			cancelUserTimers((String)allRooms.nextElement());
		}
		// The whole timer map is replaced at the end; after this addUser finds no timer table for
		// any room and starts no timers.
		userTimersByRoomNumber = new Hashtable();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// syncExec runs the handler on the display thread and blocks the notifying thread until it
		// finishes, so tree and table updates happen in event order.
		Display.getDefault().syncExec(
				new RoomViewPropertyChangeRunnable(this, event));
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		// Timers are cancelled first so no user task fires while listeners are being taken down.
		cancelAllUserTimers();
		// Users and then rooms are unhooked by walking the view's own tables, which hold exactly
		// the objects addRoom and addUser registered on.
		Enumeration allRooms = usersByRoomNumber.elements();
		while (allRooms.hasMoreElements()) {
			Hashtable users = (Hashtable)allRooms.nextElement();
			Enumeration allUsers = users.elements();
			while (allUsers.hasMoreElements()) {
				MeetMeUser user = (MeetMeUser)allUsers.nextElement();
				user.removeUserModificationListener(this);
			}
		}
		allRooms = roomsByNumber.elements();
		while (allRooms.hasMoreElements()) {
			MeetMeRoom room = (MeetMeRoom)allRooms.nextElement();
			room.removeMeetMeRoomModificationListener(this);
		}
		// Without a profile createPartControl stopped early: no listeners were added, no clipboard made.
		if (profile != null) {
			profile.removeProfileModificationListener(this);
			CoreProxy.getCore().removeCoreModificationListener(this);
			clipboard.dispose();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// The tree widget may be missing (no profile) or already disposed when focus is requested.
		// In that case nothing is done.
		if (tree != null && !tree.getViewer().getTree().isDisposed()) {
			tree.getViewer().getTree().setFocus();
		}
	}
	
	private void createColumns() {
		// The content provider, drag and drop adapters and the two action buttons are built once
		// here and shared by every column that uses them.
		MeetMeTreeContentProvider contentProvider = new MeetMeTreeContentProvider(this);
		// Setup selection listener
		OriginateDoubleClickAdapter doubleClickAdapter = new OriginateDoubleClickAdapter(this);
		// Setup column reorderer
		MeetMeRoomColumnReorderAdapter columnReorderAdapter = new MeetMeRoomColumnReorderAdapter(this);
		
		MeetMeRoomDropAdapter dropAdapter = new MeetMeRoomDropAdapter(this);
		MeetMeUserDragAdapter dragAdapter = new MeetMeUserDragAdapter(this);
		
		MuteStateButton muteStateButton = new MuteStateButton(this);
		// The mute button toggles through ToggleMuteUserAdapter; the kick button below uses
		// KickUserClickAdapter.
		muteStateButton.addSelectionAdapter(new ToggleMuteUserAdapter(this));
		
		KickUserButton kickUserButton = new KickUserButton(this);
		kickUserButton.addSelectionAdapter(new KickUserClickAdapter(this));
		
		// Width defaults: 100 for every column except talking at 25. They are registered here,
		// before any width is read, and resetToDefault later relies on them.
		preferenceStore.setDefault(roomNameWidthKey, 100);
		preferenceStore.setDefault(roomNumberWidthKey, 100);
		preferenceStore.setDefault(usersWidthKey, 100);
		preferenceStore.setDefault(typeWidthKey, 100);
		preferenceStore.setDefault(nameWidthKey, 100);
		preferenceStore.setDefault(numberWidthKey, 100);
		preferenceStore.setDefault(durationWidthKey, 100);
		preferenceStore.setDefault(actionsWidthKey, 100);
		preferenceStore.setDefault(talkingWidthKey, 25);
		// Takes the stored width when the key is known to the store, else its registered default;
		// each column below repeats this pattern.
		int roomNameWidth = 100;
		if (preferenceStore.contains(roomNameWidthKey)) {
			roomNameWidth = preferenceStore.getInt(roomNameWidthKey);
		}
		else {
			roomNameWidth = preferenceStore.getDefaultInt(roomNameWidthKey);
		}
		// Each text column gets a header click adapter for sorting, a resize adapter, a cell click
		// adapter and the shared drag and drop adapters.
		roomNameColumn = new MeetMeRoomNameColumn(
				this,
				Messages.MeetMeRoomView_room_name_column_label, roomNameWidth, true,
				true, false, 5, 5, false);
		roomNameColumn.addHeaderSelectionAdapter(new RoomNameHeaderSelectionAdapter(this));
		roomNameColumn
				.addResizeAdapter(new RoomNameColumnResizeAdapter(this));
		roomNameColumn.addSelectionAdapter(new RoomNameColumnClickAdapter(this));
		roomNameColumn.setDragAdapter(dragAdapter);
		roomNameColumn.setDropAdapter(dropAdapter);
		
		int roomNumberWidth = 100;
		if (preferenceStore.contains(roomNumberWidthKey)) {
			roomNumberWidth = preferenceStore.getInt(roomNumberWidthKey);
		}
		else {
			roomNumberWidth = preferenceStore.getDefaultInt(roomNumberWidthKey);
		}
		roomNumberColumn = new RoomNumberColumn(
				this,
				Messages.MeetMeRoomView_room_number_column_label, roomNumberWidth, true,
				true, false, 5, false);
		roomNumberColumn.addHeaderSelectionAdapter(new RoomNumberHeaderSelectionAdapter(this));
		roomNumberColumn
		.addResizeAdapter(new RoomNumberColumnResizeAdapter(this));
		roomNumberColumn.addSelectionAdapter(new RoomNumberColumnClickAdapter(this));
		roomNumberColumn.setDragAdapter(dragAdapter);
		roomNumberColumn.setDropAdapter(dropAdapter);
		
		int usersWidth = 100;
		if (preferenceStore.contains(usersWidthKey)) {
			usersWidth = preferenceStore.getInt(usersWidthKey);
		}
		else {
			usersWidth = preferenceStore.getDefaultInt(usersWidthKey);
		}
		usersColumn = new UserCountColumn(
				this,
				Messages.MeetMeRoomView_users_column_label, usersWidth, true,
				true, false, 5, false);
		usersColumn.addHeaderSelectionAdapter(new UsersHeaderSelectionAdapter(this));
		usersColumn.addResizeAdapter(new UsersColumnResizeAdapter(this));
		usersColumn.addSelectionAdapter(new UsersColumnClickAdapter(this));
		usersColumn.setDragAdapter(dragAdapter);
		usersColumn.setDropAdapter(dropAdapter);
		
		int typeWidth = 100;
		if (preferenceStore.contains(typeWidthKey)) {
			typeWidth = preferenceStore.getInt(typeWidthKey);
		}
		else {
			typeWidth = preferenceStore.getDefaultInt(typeWidthKey);
		}
		typeColumn = new RoomTypeTextColumn(this,
				Messages.MeetMeRoomView_type_column_label, typeWidth, true, true,
				false, 5, false);
		typeColumn.addHeaderSelectionAdapter(new TypeHeaderSelectionAdapter(this));
		typeColumn.addResizeAdapter(new TypeColumnResizeAdapter(this));
		typeColumn.addSelectionAdapter(new TypeColumnClickAdapter(this));
		typeColumn.setDragAdapter(dragAdapter);
		typeColumn.setDropAdapter(dropAdapter);
		
		int nameWidth = 100;
		if (preferenceStore.contains(nameWidthKey)) {
			nameWidth = preferenceStore.getInt(nameWidthKey);
		}
		else {
			nameWidth = preferenceStore.getDefaultInt(nameWidthKey);
		}
		nameColumn = new UserNameTextColumn(
				this,
				Messages.MeetMeRoomView_name_column_label, nameWidth, true,
				true, false, 5, false);
		nameColumn.addHeaderSelectionAdapter(new NameHeaderSelectionAdapter(this));
		nameColumn.addResizeAdapter(new NameColumnResizeAdapter(this));
		nameColumn.addSelectionAdapter(new NameColumnMenuClickAdapter(this));
		nameColumn.setDragAdapter(dragAdapter);
		nameColumn.setDropAdapter(dropAdapter);
		
		int numberWidth = 100;
		if (preferenceStore.contains(numberWidthKey)) {
			numberWidth = preferenceStore.getInt(numberWidthKey);
		}
		else {
			numberWidth = preferenceStore.getDefaultInt(numberWidthKey);
		}
		numberColumn = new CallerIdColumn(
				this,
				Messages.MeetMeRoomView_number_column_label, numberWidth, true,
				true, false, 5, false);
		numberColumn.addHeaderSelectionAdapter(new NumberHeaderSelectionAdapter(this));
		numberColumn.addResizeAdapter(new NumberColumnResizeAdapter(this));
		numberColumn.addSelectionAdapter(new NumberColumnMenuClickAdapter(this));
		numberColumn.setDragAdapter(dragAdapter);
		numberColumn.setDropAdapter(dropAdapter);
		
		int durationWidth = 100;
		if (preferenceStore.contains(durationWidthKey)) {
			durationWidth = preferenceStore.getInt(durationWidthKey);
		}
		else {
			durationWidth = preferenceStore.getDefaultInt(durationWidthKey);
		}
		durationColumn = new DurationColumn(
				this,
				Messages.MeetMeRoomView_duration_column_label, durationWidth, true,
				true, false, 5, false);
		durationColumn.addHeaderSelectionAdapter(new DurationHeaderSelectionAdapter(this));
		durationColumn.addResizeAdapter(new DurationColumnResizeAdapter(this));
		durationColumn.addSelectionAdapter(new DurationColumnMenuClickAdapter(this));
		durationColumn.setDragAdapter(dragAdapter);
		durationColumn.setDropAdapter(dropAdapter);
		
		int actionsWidth = 100;
		if (preferenceStore.contains(actionsWidthKey)) {
			actionsWidth = preferenceStore.getInt(actionsWidthKey);
		}
		else {
			actionsWidth = preferenceStore.getDefaultInt(actionsWidthKey);
		}
		// Buttons appear in the order mute then kick; the hover and pressed overlays come from
		// ImageBank.
		actionsColumn = new CustomTableButtonColumn(
				Messages.MeetMeRoomView_actions_column_label, actionsWidth, false,
				true, false, new CustomTableButton[] {muteStateButton, kickUserButton}, 5);
		actionsColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay"));
		actionsColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay"));
		// The talking column reads its width with getInt alone, which yields the default of 25
		// when no value is stored.
		talkingColumn = new TalkingColumn(this, preferenceStore.getInt(talkingWidthKey));
		talkingColumn.addResizeAdapter(new TalkingColumnResizeAdapter(this));
		talkingColumn.setDragAdapter(dragAdapter);
		talkingColumn.setDropAdapter(dropAdapter);
		// Setup tree
		tree = new CustomTree(composite, SWT.NONE,
				SWT.FULL_SELECTION, contentProvider, null);
		// Row selection is off; rows are acted on through cell click adapters, the double-click
		// adapter and the context menu.
		tree.setSelectionEnabled(false);
		tree.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		tree.getViewer().setFilters(new ViewerFilter[] {new RoomFilter(this)});
		tree.addSelectionAdapter(doubleClickAdapter);
		tree.addColumnReorderAdapter(columnReorderAdapter);
		// Rows can be dragged only as MeetMe user calls, but drops accept extensions, calls, queue
		// calls, MeetMe user calls and held calls.
		tree.setDragSupport(new Transfer[] {MeetMeUserCallTransfer.getInstance()});
		tree.setDropSupport(new Transfer[] {ExtensionTransfer.getInstance(),
				CallTransfer.getInstance(), QueueCallTransfer.getInstance(),
				MeetMeUserCallTransfer.getInstance(),
				HeldCallTransfer.getInstance()}, null);
	}
	
	private void applyPreferences() {
		// Default slots put the columns in order 0 to 8 with talking last; type is the only column
		// hidden by default.
		preferenceStore.setDefault(roomNameIndexKey, 0);
		preferenceStore.setDefault(roomNumberIndexKey, 1);
		preferenceStore.setDefault(usersIndexKey, 2);
		preferenceStore.setDefault(typeIndexKey, 3);
		preferenceStore.setDefault(nameIndexKey, 4);
		preferenceStore.setDefault(numberIndexKey, 5);
		preferenceStore.setDefault(durationIndexKey, 6);
		preferenceStore.setDefault(actionsIndexKey, 7);
		preferenceStore.setDefault(talkingIndexKey, 8);
		preferenceStore.setDefault(roomNameVisibleKey, true);
		preferenceStore.setDefault(roomNumberVisibleKey, true);
		preferenceStore.setDefault(usersVisibleKey, true);
		preferenceStore.setDefault(typeVisibleKey, false);
		preferenceStore.setDefault(nameVisibleKey, true);
		preferenceStore.setDefault(numberVisibleKey, true);
		preferenceStore.setDefault(durationVisibleKey, true);
		preferenceStore.setDefault(actionsVisibleKey, true);
		preferenceStore.setDefault(headerVisibleKey, true);
		preferenceStore.setDefault(linesVisibleKey, false);
		preferenceStore.setDefault(alternateRowBackgroundKey, true);
		preferenceStore.setDefault(fitColumnsKey, true);
		preferenceStore.setDefault(fontSizeKey, 8);
		preferenceStore.setDefault(rowHeightKey, 20);
		preferenceStore.setDefault(sortColumnKey, MeetMeColumn.NONE.toString());
		preferenceStore.setDefault(sortReversedKey, false);
		// Nine slots for nine columns: eight reorderable ones plus talking.
		CustomTableColumn[] columns = new CustomTableColumn[9];
		if (preferenceStore.contains(roomNameIndexKey)) {
			// The columns array has exactly nine slots, so each stored index must be in 0..8 and
			// the nine indexes must all differ. An index outside that range throws
			// ArrayIndexOutOfBoundsException. Two columns with the same index leave one slot null
			// and drop one column. With the defaults, room name goes to slot 0, actions to slot
			// 7 and talking to slot 8.
			columns[preferenceStore.getInt(roomNameIndexKey)] = roomNameColumn;
		}
		else {
			columns[preferenceStore.getDefaultInt(roomNameIndexKey)] = roomNameColumn;
		}
		if (preferenceStore.contains(roomNumberIndexKey)) {
			columns[preferenceStore.getInt(roomNumberIndexKey)] = roomNumberColumn;
		}
		else {
			columns[preferenceStore.getDefaultInt(roomNumberIndexKey)] = roomNumberColumn;
		}
		if (preferenceStore.contains(usersIndexKey)) {
			columns[preferenceStore.getInt(usersIndexKey)] = usersColumn;
		}
		else {
			columns[preferenceStore.getDefaultInt(usersIndexKey)] = usersColumn;
		}
		if (preferenceStore.contains(typeIndexKey)) {
			columns[preferenceStore.getInt(typeIndexKey)] = typeColumn;
		}
		else {
			columns[preferenceStore.getDefaultInt(typeIndexKey)] = typeColumn;
		}
		if (preferenceStore.contains(nameIndexKey)) {
			columns[preferenceStore.getInt(nameIndexKey)] = nameColumn;
		}
		else {
			columns[preferenceStore.getDefaultInt(nameIndexKey)] = nameColumn;
		}
		if (preferenceStore.contains(numberIndexKey)) {
			columns[preferenceStore.getInt(numberIndexKey)] = numberColumn;
		}
		else {
			columns[preferenceStore.getDefaultInt(numberIndexKey)] = numberColumn;
		}
		if (preferenceStore.contains(durationIndexKey)) {
			columns[preferenceStore.getInt(durationIndexKey)] = durationColumn;
		}
		else {
			columns[preferenceStore.getDefaultInt(durationIndexKey)] = durationColumn;
		}
		if (preferenceStore.contains(actionsIndexKey)) {
			columns[preferenceStore.getInt(actionsIndexKey)] = actionsColumn;
		}
		else {
			columns[preferenceStore.getDefaultInt(actionsIndexKey)] = actionsColumn;
		}
		// The talking slot is read with getInt alone; it gets the default slot 8 when nothing is
		// stored.
		columns[preferenceStore.getInt(talkingIndexKey)] = talkingColumn;
		tree.setColumns(columns);
		// Only a false value calls setColumnVisible, which hides the column and writes false back;
		// true leaves the column as setColumns left it.
		boolean visible = true;
		if (preferenceStore.contains(roomNameVisibleKey)) {
			visible = preferenceStore.getBoolean(roomNameVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(roomNameVisibleKey);
		}
		if (!visible) {
			setColumnVisible(MeetMeColumn.ROOM_NAME, false);
		}
		if (preferenceStore.contains(roomNumberVisibleKey)) {
			visible = preferenceStore.getBoolean(roomNumberVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(roomNumberVisibleKey);
		}
		if (!visible) {
			setColumnVisible(MeetMeColumn.ROOM_NUMBER, false);
		}
		if (preferenceStore.contains(usersVisibleKey)) {
			visible = preferenceStore.getBoolean(usersVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(usersVisibleKey);
		}
		if (!visible) {
			setColumnVisible(MeetMeColumn.USERS, false);
		}
		if (preferenceStore.contains(typeVisibleKey)) {
			visible = preferenceStore.getBoolean(typeVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(typeVisibleKey);
		}
		if (!visible) {
			setColumnVisible(MeetMeColumn.TYPE, false);
		}
		if (preferenceStore.contains(nameVisibleKey)) {
			visible = preferenceStore.getBoolean(nameVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(nameVisibleKey);
		}
		if (!visible) {
			setColumnVisible(MeetMeColumn.NAME, false);
		}
		if (preferenceStore.contains(numberVisibleKey)) {
			visible = preferenceStore.getBoolean(numberVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(numberVisibleKey);
		}
		if (!visible) {
			setColumnVisible(MeetMeColumn.NUMBER, false);
		}
		if (preferenceStore.contains(durationVisibleKey)) {
			visible = preferenceStore.getBoolean(durationVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(durationVisibleKey);
		}
		if (!visible) {
			setColumnVisible(MeetMeColumn.DURATION, false);
		}
		if (preferenceStore.contains(actionsVisibleKey)) {
			visible = preferenceStore.getBoolean(actionsVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(actionsVisibleKey);
		}
		if (!visible) {
			setColumnVisible(MeetMeColumn.ACTIONS, false);
		}
		String sortKey = "";
		if (preferenceStore.contains(sortColumnKey)) {
			sortKey = preferenceStore.getString(sortColumnKey);
		}
		else {
			sortKey = preferenceStore.getDefaultString(sortColumnKey);
		}
		// valueOf throws IllegalArgumentException when the stored text is not a MeetMeColumn
		// constant name, which would stop the rest of this method.
		setSortColumn(MeetMeColumn.valueOf(sortKey));
		// The visible variable is reused from here on to carry the sort direction and the other
		// table flags.
		if (preferenceStore.contains(sortReversedKey)) {
			visible = preferenceStore.getBoolean(sortReversedKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(sortReversedKey);
		}
		setSortReversed(visible);
		if (preferenceStore.contains(headerVisibleKey)) {
			visible = preferenceStore.getBoolean(headerVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(headerVisibleKey);
		}
		setHeaderVisible(visible);
		if (preferenceStore.contains(linesVisibleKey)) {
			visible = preferenceStore.getBoolean(linesVisibleKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(linesVisibleKey);
		}
		setLinesVisible(visible);
		if (preferenceStore.contains(alternateRowBackgroundKey)) {
			visible = preferenceStore.getBoolean(alternateRowBackgroundKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(alternateRowBackgroundKey);
		}
		setAlternateRowBackgroundEnabled(visible);
		if (preferenceStore.contains(fitColumnsKey)) {
			visible = preferenceStore.getBoolean(fitColumnsKey);
		}
		else {
			visible = preferenceStore.getDefaultBoolean(fitColumnsKey);
		}
		setFitColumnsEnabled(visible);
		// Font size defaults to 8 and row height to 20; both pass through setters that write the
		// values back.
		int fontSize = 8;
		if (preferenceStore.contains(fontSizeKey)) {
			fontSize = preferenceStore.getInt(fontSizeKey);
		}
		else {
			fontSize = preferenceStore.getDefaultInt(fontSizeKey);
		}
		setFontSize(fontSize);
		int rowHeight = 20;
		if (preferenceStore.contains(rowHeightKey)) {
			rowHeight = preferenceStore.getInt(rowHeightKey);
		}
		else {
			rowHeight = preferenceStore.getDefaultInt(rowHeightKey);
		}
		setRowHeight(rowHeight);
	}
	
	/**
	 * Open the add temporary MeetMe room window
	 */
	public void openAddNewMeetMeRoomWindow() {
		// A second request while the window is open is ignored; when the profile is not connected
		// nothing opens and nothing is reported.
		if (addRoomWindow == null || addRoomWindow.isDisposed()) {
			if (profile.getConnectionStatus() == ConnectionStatus.CONNECTED) {
				addRoomWindow = new AddNewMeetMeRoomWindow(profile);
				addRoomWindow.open();
			}
		}
	}

	/**
	 * Close the add temporary MeetMe room window
	 */
	public void closeAddNewMeetMeRoomWindow() {
		if (addRoomWindow != null && !addRoomWindow.isDisposed()) {
			addRoomWindow.close();
		}
	}

	/**
	 * Open the MeetMe room options window
	 * 
	 * @param room
	 *            The MeetMe room that was selected
	 */
	public void openMeetMeRoomOptionWindow(MeetMeRoom room, 
			SocketMessageParser socketMessageParser) {
		// If a window is already open, even for another room, the request is ignored.
		if (roomOptionWindow == null || roomOptionWindow.isDisposed()) {
			roomOptionWindow = new RoomOptionsWindow(room, socketMessageParser);
			roomOptionWindow.open();
		}
	}

	/**
	 * Close the MeetMe room options window
	 */
	public void closeMeetMeRoomOptionWindow() {
		if (roomOptionWindow != null && !roomOptionWindow.isDisposed()) {
			roomOptionWindow.close();
		}
	}
	
	/**
	 * Maps the eight column constants to their column objects; NONE and any other value fall to
	 * the default branch and give null.
	 */
	private CustomTableColumn getColumn(MeetMeColumn column) {
		CustomTableColumn ret = null;
		switch (column) {
			case ROOM_NAME :
				ret = roomNameColumn;
				break;
			case ROOM_NUMBER :
				ret = roomNumberColumn;
				break;
			case USERS :
				ret = usersColumn;
				break;
			case TYPE :
				ret = typeColumn;
				break;
			case NAME :
				ret = nameColumn;
				break;
			case NUMBER :
				ret = numberColumn;
				break;
			case DURATION :
				ret = durationColumn;
				break;
			case ACTIONS :
				ret = actionsColumn;
				break;
			default :
				break;
		}
		return ret;
	}

	/**
	 * Show the context menu for a room or user row
	 * 
	 * @param column
	 *            The column that was clicked
	 * @param element
	 *            The room or user of the clicked row
	 */
	void showContextMenu(CustomTableTextColumn column, Object element) {
		// A new Shell is made for every menu, and both shell and menu are passed to
		// Utilities.disposeOnHide.
		Shell shell = new Shell(tree.getViewer().getTree().getDisplay());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		// Temporary rooms get remove and options items plus a separator ahead of the items every
		// room gets.
		if (element instanceof MeetMeRoom && ((MeetMeRoom)element).isTemp()) {
			MeetMeRoom room = (MeetMeRoom)element;
			MenuItem removeItem = new MenuItem(menu, SWT.PUSH);
			removeItem.setText(Messages.MeetMeRoomRow_remove_label);
			removeItem.addSelectionListener(new RemoveRoomListener(this, room));
			MenuItem optionsItem = new MenuItem(menu, SWT.PUSH);
			optionsItem.setText(Messages.MeetMeRoomRow_options_label);
			optionsItem.addSelectionListener(new TempRoomOptionsAdapter(this, room));
			new MenuItem(menu, SWT.SEPARATOR);
		}
		if (element instanceof MeetMeRoom) {
			MeetMeRoom room = (MeetMeRoom)element;
			MenuItem muteAllItem = new MenuItem(menu, SWT.PUSH);
			muteAllItem.setText(Messages.MeetMeRoomView_mute_all_users_label);
			muteAllItem.addSelectionListener(new MuteAllUsersAdapter(this, room));
			MenuItem unmuteAllItem = new MenuItem(menu, SWT.PUSH);
			unmuteAllItem.setText(Messages.MeetMeRoomView_unmute_all_users_label);
			unmuteAllItem.addSelectionListener(new UnmuteAllUsersAdapter(this, room));
			MenuItem kickAllItem = new MenuItem(menu, SWT.PUSH);
			kickAllItem.setText(Messages.MeetMeRoomView_kick_all_users_label);
			kickAllItem.addSelectionListener(new KickAllUsersAdapter(this, room));
		}
		else {
			// Any element that is not a room must be a MeetMeUser; another type would throw
			// ClassCastException here.
			MeetMeUser user = (MeetMeUser)element;
			// A check item whose tick shows the user's current mute state, so choosing it toggles
			// that state.
			MenuItem muteItem = new MenuItem(menu, SWT.CHECK);
			muteItem.setText(Messages.MeetMeUserTable_mute_user_tooltip);
			muteItem.setSelection(user.muted);
			muteItem.addSelectionListener(new MuteToggleAdapter(this, user));
			MenuItem kickItem = new MenuItem(menu, SWT.PUSH);
			kickItem.setText(Messages.MeetMeUserTable_kick_user_tooltip);
			kickItem.addSelectionListener(new KickUserAdapter(this, user));
		}
		// Copy cell and copy row are offered for both rooms and users; the cell copy needs the
		// clicked column.
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem copyCellItem = new MenuItem(menu, SWT.PUSH);
		copyCellItem.setText(Messages.MeetMeRoomView_copy_cell_label);
		copyCellItem.addSelectionListener(new CopyCellAdapter(this, column, element));
		MenuItem copyRowItem = new MenuItem(menu, SWT.PUSH);
		copyRowItem.setText(Messages.MeetMeRoomView_copy_row_label);
		copyRowItem.addSelectionListener(new CopyRowAdapter(this, element));
		menu.setVisible(true);
	}
	
}
