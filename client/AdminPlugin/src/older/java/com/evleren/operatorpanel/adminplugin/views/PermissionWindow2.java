/*
 * Builds a dialog for per-conference-room permission flags, either for a permission group or for a
 * profile, which adds an activation checkbox. The constructor turns the reply's meetMeRoom entries
 * into roomPermissions, mapping each room name to a ConfigResult with one Boolean per permission
 * key, then checks the matching rooms in a viewer over the tenant. The entry in selectedRoom is
 * shown and edited through the permission buttons, and the key "all" stands for every room at
 * once. The static access$ methods change this shared state, and tenant property changes are
 * handed to the UI thread.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public final class PermissionWindow2
  implements IPropertyChangeListener
{
  /**
   * One button per permission key, created once in the constructor and afterwards only shown,
   * hidden, enabled or set from the selected entry.
   */
  Hashtable permissionButtons = null;

  CheckboxTableViewer roomViewer = null;

  /**
   * Its title names the room being edited, or shows the plain label when nothing is selected.
   */
  Group permissionsGroup = null;
  /**
   * Entry whose table the buttons display and write into; while it is null, writes through
   * access$1100 are dropped.
   */
  ConfigResult selectedRoom = null;
  Shell shell = null;
  /**
   * Maps room name to ConfigResult; the key "all" is present while the permissions apply to every
   * room rather than single rooms.
   */
  Hashtable roomPermissions = null;

  /**
   * Positions line up with permissionLabels in the constructor, so a new key needs a label at the
   * same index or the button loop overruns that array.
   */
  String[] permissionKeys = { "stealCall", "transferTo", "originateTo", "muteUser", "kickUser", "display" };
  Button applyAllButton = null;
  /**
   * True when a permission group composite is given; false means profile mode, where the
   * activation checkbox exists.
   */
  boolean conference = false;
  /**
   * Profile mode only: starts true when the reply lists at least one meetMeRoom entry.
   */
  boolean activated = false;
  /**
   * Set when the reply holds an entry named "all" or by access$900, and cleared by access$1000.
   */
  boolean allRooms = false;

  public PermissionWindow2(Display display, Tenant tenant, SocketMessage resultMessage, PermissionGroupPropertiesComposite permissionGroupComposite, ProfilePropertiesComposite profileComposite)
  {
    // In profile mode profileComposite is dereferenced for the title, so one of the two composites
    // must be non-null.
    this.conference = (permissionGroupComposite != null);
    this.shell = new Shell(display, 67696);
    this.shell.setImage(ImageBank.getImage("permissionOverride"));

    if (this.conference)
      this.shell.setText(String.valueOf(Messages.MeetMeRoomPermissionWindow_conference_permissions_group_label) + permissionGroupComposite.getGroupName());
    else {
      this.shell.setText(String.valueOf(Messages.MeetMeRoomPermissionWindow_conference_permissions_profile_label) + profileComposite.getProfileName());
    }
    String[] permissionLabels = { Messages.MeetMeRoomPermissionWindow_steal_call_label, Messages.MeetMeRoomPermissionWindow_transfer_to_label, Messages.MeetMeRoomPermissionWindow_originate_to_label, Messages.MeetMeRoomPermissionWindow_mute_users_label, Messages.MeetMeRoomPermissionWindow_kick_users_label, Messages.DefaultPermissionWindow_display_label };

    this.roomPermissions = new Hashtable();
    int meetMeRoomCount = resultMessage.getParamCount("meetMeRoom");

    // Example: an entry with stealCall="true" and kickUser="no" yields stealCall true and kickUser
    // false, because new Boolean(String) is true only for "true" in any case, and false for
    // anything else, null included.
    for (int roomItr = 0; roomItr < meetMeRoomCount; roomItr++) {
      // The name is dereferenced at once, so every entry needs one.
      String roomName = resultMessage.getTagParam("meetMeRoom", roomItr, "name");
      Hashtable permissionsTable = new Hashtable();

      if (roomName.equals("all")) {
        this.allRooms = true;
      }

      for (int permissionItr = 0; permissionItr < this.permissionKeys.length; permissionItr++) {
        String permissionValue = resultMessage.getTagParam("meetMeRoom", roomItr, this.permissionKeys[permissionItr]);
        permissionsTable.put(this.permissionKeys[permissionItr], new Boolean(permissionValue));
      }

      // A repeated room name overwrites the earlier entry in the Hashtable.
      this.roomPermissions.put(roomName, new ConfigResult(this, roomName, permissionsTable));
    }

    GridLayout shellLayout = new GridLayout();
    shellLayout.numColumns = 2;

    GridLayout roomGroupLayout = new GridLayout();
    roomGroupLayout.numColumns = 1;

    GridLayout buttonLayout = new GridLayout();
    buttonLayout.numColumns = 2;

    GridLayout permissionsLayout = new GridLayout();
    permissionsLayout.numColumns = 1;

    GridLayout activatedLayout = new GridLayout();
    activatedLayout.numColumns = 2;

    GridLayout buttonsLayout = new GridLayout();
    buttonsLayout.numColumns = 2;
    buttonsLayout.makeColumnsEqualWidth = true;

    GridData roomGroupData = new GridData();
    roomGroupData.grabExcessHorizontalSpace = true;
    roomGroupData.horizontalAlignment = 4;
    roomGroupData.grabExcessVerticalSpace = true;
    roomGroupData.verticalAlignment = 4;

    GridData roomTableData = new GridData();
    roomTableData.grabExcessHorizontalSpace = true;
    roomTableData.horizontalAlignment = 4;
    roomTableData.grabExcessVerticalSpace = true;
    roomTableData.verticalAlignment = 4;

    GridData applyAllButtonData = new GridData();

    GridData roomLabelData = new GridData();
    roomLabelData.grabExcessHorizontalSpace = true;
    roomLabelData.horizontalAlignment = 16384;

    GridData permissionsGroupData = new GridData();
    permissionsGroupData.grabExcessHorizontalSpace = true;
    permissionsGroupData.horizontalAlignment = 4;
    permissionsGroupData.grabExcessVerticalSpace = true;
    permissionsGroupData.verticalAlignment = 4;

    GridData activatedData = new GridData();
    activatedData.horizontalSpan = 2;

    GridData activatedButtonData = new GridData();

    GridData buttonLayoutData = new GridData();

    GridData okayLayoutData = new GridData();
    okayLayoutData.horizontalSpan = 2;
    okayLayoutData.grabExcessHorizontalSpace = true;
    okayLayoutData.horizontalAlignment = 131072;

    GridData saveButtonData = new GridData();
    saveButtonData.grabExcessHorizontalSpace = true;
    saveButtonData.horizontalAlignment = 4;

    GridData cancelButtonData = new GridData();
    cancelButtonData.grabExcessHorizontalSpace = true;
    cancelButtonData.horizontalAlignment = 4;

    this.shell.setLayout(shellLayout);

    if (!this.conference) {
      // An existing override is recognised by the reply having any room entry, "all" included.
      this.activated = (resultMessage.getParamCount("meetMeRoom") != 0);

      Composite activatedComposite = new Composite(this.shell, 0);
      activatedComposite.setLayout(activatedLayout);
      activatedComposite.setLayoutData(activatedData);

      Button activatedButton = new Button(activatedComposite, 32);
      activatedButton.setLayoutData(activatedButtonData);
      activatedButton.setSelection(this.activated);
      activatedButton.setText(Messages.MeetMeRoomPermissionWindow_activated_label);
      activatedButton.addSelectionListener(new ToggleSelectionListener3(this, activatedButton));
    }

    Group roomGroup = new Group(this.shell, 0);
    roomGroup.setLayout(roomGroupLayout);
    roomGroup.setLayoutData(roomGroupData);
    roomGroup.setText(Messages.MeetMeRoomPermissionWindow_conference_rooms_label);

    this.roomViewer = CheckboxTableViewer.newCheckList(roomGroup, 2048);
    this.roomViewer.getTable().setLayoutData(roomTableData);

    this.roomViewer.setContentProvider(new ParkingLotValuesContentProvider(this));

    this.roomViewer.setLabelProvider(new ItemLabelProvider(this));

    this.roomViewer.setComparator(new ViewerComparator());
    this.roomViewer.addCheckStateListener(new CheckStateChangedListener(this));
    this.roomViewer.addSelectionChangedListener(new SelectionChangeListener2(this));
    // The tenant is the viewer's input; ParkingLotValuesContentProvider decides which rows appear.
    this.roomViewer.setInput(tenant);

    // Only names found among the tenant's conference rooms get checked; other names stay in
    // roomPermissions unchecked, and "all" is skipped because it is no room.
    for (Enumeration e1 = this.roomPermissions.keys(); e1.hasMoreElements(); ) {
      String roomName = (String)e1.nextElement();

      if (!roomName.equals("all")) {
        MeetMeRoom room = (MeetMeRoom)tenant.getConferenceRooms().get(roomName);

        if (room != null) {
          this.roomViewer.setChecked(room, true);
        }
      }
    }

    this.applyAllButton = new Button(roomGroup, 32);
    this.applyAllButton.setLayoutData(applyAllButtonData);
    this.applyAllButton.setSelection(this.allRooms);
    this.applyAllButton.setText(Messages.MeetMeRoomPermissionWindow_apply_for_all_label);
    this.applyAllButton.addSelectionListener(new ToggleSelectionAdapter(this));

    // Room checking is locked while "all" is in force.
    if (this.conference)
      this.roomViewer.getTable().setEnabled(!this.allRooms);
    else {
      // != binds tighter than &, so this reads activated & !allRooms; for example activated true
      // and allRooms true leave the table disabled.
      this.roomViewer.getTable().setEnabled(this.activated & this.allRooms != true);
      this.applyAllButton.setEnabled(this.activated);
    }
    this.permissionsGroup = new Group(this.shell, 0);
    this.permissionsGroup.setLayout(permissionsLayout);
    this.permissionsGroup.setLayoutData(permissionsGroupData);
    this.permissionsGroup.setText(Messages.MeetMeRoomPermissionWindow_permissions_label);

    this.permissionButtons = new Hashtable();

    // Buttons start hidden and unselected; showRoomPermissions reveals them once an entry is
    // selected.
    for (int permissionItr = 0; permissionItr < this.permissionKeys.length; permissionItr++) {
      GridData buttonData = new GridData();
      String permissionKey = this.permissionKeys[permissionItr];
      Button permissionButton = new Button(this.permissionsGroup, 32);

      permissionButton.setVisible(false);
      permissionButton.setData(buttonData);
      permissionButton.setSelection(false);
      permissionButton.setText(permissionLabels[permissionItr]);
      permissionButton.addSelectionListener(new PermissionToggleListener2(this, permissionKey));
      this.permissionButtons.put(this.permissionKeys[permissionItr], permissionButton);

      // Only an unactivated profile gets disabled buttons; access$000 enables them later.
      if ((this.conference) || (this.activated)) continue; permissionButton.setEnabled(false);
    }

    Composite okayComposite = new Composite(this.shell, 0);
    okayComposite.setLayout(buttonsLayout);
    okayComposite.setLayoutData(okayLayoutData);

    Button saveButton = new Button(okayComposite, 8);
    saveButton.setLayoutData(saveButtonData);
    saveButton.setText(Messages.MeetMeRoomPermissionWindow_save_label);

    saveButton.addSelectionListener(new PermissionUpdateConfirmListener(this, permissionGroupComposite, profileComposite));

    Button cancelButton = new Button(okayComposite, 8);
    cancelButton.setLayoutData(cancelButtonData);
    cancelButton.setText(Messages.MeetMeRoomPermissionWindow_calncel_label);

    cancelButton.addSelectionListener(new PermissionApplyListener(this, permissionGroupComposite, profileComposite));

    // With an "all" entry the dialog opens already showing its flags; otherwise the buttons stay
    // hidden until a room is selected.
    if (this.allRooms) {
       ConfigResult config = (ConfigResult)this.roomPermissions.get("all");
       if (config != null)
          showRoomPermissions(config);
    }

    tenant.addPropertyChangeListener(this);

    this.shell.addDisposeListener(new DisposeRefreshListener(this, permissionGroupComposite, profileComposite, tenant));

    // pack sizes the shell to the widgets created above; later title changes call pack again for
    // the same reason.
    this.shell.pack();
  }

  /**
   * Points selectedRoom at config, retitles the group, copies each key's Boolean into its button,
   * then shows the buttons. Every table built in this class holds all permission keys; a table
   * lacking one would throw when unboxing.
   */
  private void showRoomPermissions(ConfigResult config) {
    this.selectedRoom = config;

    // Each branch packs after retitling so the group can widen to fit a longer title.
    if (config.name.equals("all")) {
      this.permissionsGroup.setText(Messages.MeetMeRoomPermissionWindow_permissions_for_all_rooms_label);
      this.shell.pack();
    } else {
      this.permissionsGroup.setText(
        String.valueOf(Messages.MeetMeRoomPermissionWindow_permissions_for_room_label) + config.name);
      this.shell.pack();
    }

    for (int permissionItr = 0; permissionItr < this.permissionKeys.length; permissionItr++) {
      String permissionKey = this.permissionKeys[permissionItr];
      Button permissionButton = (Button)this.permissionButtons.get(permissionKey);
      permissionButton.setSelection(((Boolean)config.values.get(permissionKey)).booleanValue());
    }

    for (Enumeration e = this.permissionButtons.elements(); e.hasMoreElements(); ) {
      Button button = (Button)e.nextElement();
      button.setVisible(true);
    }
  }

  /**
   * Hides the buttons and drops the selection so later toggles change no entry; the stored tables
   * keep their values.
   */
  final void clearSelection() {
    this.selectedRoom = null;

    for (Enumeration e = this.permissionButtons.elements(); e.hasMoreElements(); ) {
      Button permissionButton = (Button)e.nextElement();
      permissionButton.setVisible(false);
    }

    this.permissionsGroup.setText(Messages.MeetMeRoomPermissionWindow_permissions_label);
    this.shell.pack();
  }

  public final void setConferenceName(String name) {
    // Does nothing in profile mode or once the shell has been disposed.
    if ((this.conference) && (this.shell != null) && (!this.shell.isDisposed())) {
      this.shell.setText(String.valueOf(Messages.MeetMeRoomPermissionWindow_conference_permissions_group_label) + name);
    }
  }

  public final void setProfileName(String name)
  {
    // Counterpart of setConferenceName for profile mode, with the same disposed-shell guard.
    if ((!this.conference) && (this.shell != null) && (!this.shell.isDisposed()))
      this.shell.setText(String.valueOf(Messages.MeetMeRoomPermissionWindow_conference_permissions_profile_label) + name);
  }

  public final void open()
  {
    // Both open and close skip a disposed shell, so calling them after the dialog has closed does
    // nothing.
    if ((this.shell != null) && (!this.shell.isDisposed()))
      this.shell.open();
  }

  public final void close()
  {
    if ((this.shell != null) && (!this.shell.isDisposed()))
      this.shell.close();
  }

  public final void propertyChange(PropertyChangeEvent e)
  {
    // syncExec runs the update on the UI thread and blocks the caller until it finishes, so events
    // may arrive on any thread.
    Display.getDefault().syncExec(new PropertyChangeRunnable(this, e));
  }

  // Enables the room table and permission buttons once the profile override gets activated.
  static void access$000(PermissionWindow2 window)
  {
    // Acts only on an unactivated profile, so repeated calls do nothing; the room table stays
    // locked while "all" is in force.
    if ((!window.conference) && (!window.activated)) {
      for (Enumeration e = window.permissionButtons.elements(); e.hasMoreElements(); ) {
        ((Button)e.nextElement()).setEnabled(true);
      }
      window.applyAllButton.setEnabled(true);
      if (!window.allRooms) {
        window.roomViewer.getTable().setEnabled(true);
      }
      window.activated = true;
    }
  }

  // Disables the room table and permission buttons once the profile override gets deactivated.
  static void access$100(PermissionWindow2 window)
  {
    // Unlike activation, this locks the table whatever allRooms is; roomPermissions is kept, so
    // activating again shows the earlier entries.
    if ((!window.conference) && (window.activated)) {
      for (Enumeration e = window.permissionButtons.elements(); e.hasMoreElements(); ) {
        ((Button)e.nextElement()).setEnabled(false);
      }
      window.applyAllButton.setEnabled(false);
      window.roomViewer.getTable().setEnabled(false);
      window.activated = false;
    }
  }

  static void access$500(PermissionWindow2 window, ConfigResult config)
  {
    // Gives other classes in the package a way to reach the private showRoomPermissions.
    window.showRoomPermissions(config);
  }

  // Switches to a single "all" entry that grants every permission.
  static void access$900(PermissionWindow2 window)
  {
    // A fresh all-true table replaces any earlier "all" entry, so its previous flags are lost;
    // entries for single rooms remain in roomPermissions.
    window.roomViewer.getTable().setEnabled(false);
    Hashtable permissionsTable = new Hashtable();
    for (int permissionItr = 0; permissionItr < window.permissionKeys.length; permissionItr++) {
      permissionsTable.put(window.permissionKeys[permissionItr], new Boolean(true));
    }
    ConfigResult config = new ConfigResult(window, "all", permissionsTable);
    window.roomPermissions.put("all", config);
    window.showRoomPermissions(config);
    window.allRooms = true;
  }

  static void access$1000(PermissionWindow2 window)
  {
    // Drops the "all" entry with its flags and clears the panel whichever room was shown, leaving
    // single-room entries as they were.
    window.roomViewer.getTable().setEnabled(true);
    window.roomPermissions.remove("all");
    window.clearSelection();
    window.allRooms = false;
  }

  static void access$1100(PermissionWindow2 window, String permissionKey, boolean value)
  {
    // Writes into the same Hashtable held in roomPermissions, so the change is kept when another
    // room is selected; with no selection the call is ignored.
    if (window.selectedRoom != null) {
      window.selectedRoom.values.put(permissionKey, new Boolean(value));
    }
  }

  static void access$1500(PermissionWindow2 window, String roomName)
  {
    // Clears the panel only when the removed room is the one shown, then forgets its entry; a name
    // with no entry leaves the map unchanged.
    if ((window.selectedRoom != null) && (window.selectedRoom.name.equals(roomName))) {
      window.clearSelection();
    }
    window.roomPermissions.remove(roomName);
    // refresh makes the viewer query its content provider again.
    window.roomViewer.refresh();
  }

  // Moves the permissions of a renamed room to its new name.
  static void access$1600(PermissionWindow2 window, String oldName, String newName)
  {
    // The title changes only when the renamed room is the one on display.
    if ((window.selectedRoom != null) && (window.selectedRoom.name.equals(oldName))) {
      window.permissionsGroup.setText(
        String.valueOf(Messages.MeetMeRoomPermissionWindow_permissions_for_room_label) + newName);
      window.shell.pack();
    }
    ConfigResult config = (ConfigResult)window.roomPermissions.get(oldName);
    if (config != null) {
      // config.name is updated as well, so later name checks in access$1500 and here match the new
      // name; an entry already stored under newName is replaced.
      config.name = newName;
      window.roomPermissions.put(newName, config);
      window.roomPermissions.remove(oldName);
    }
    window.roomViewer.refresh();
  }
}
