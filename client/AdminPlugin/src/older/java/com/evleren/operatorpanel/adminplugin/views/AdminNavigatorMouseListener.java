/*
 * Handles mouse presses on the admin navigator tree. A button-1 press on an item shows that item's
 * details through AdminManager. A button-3 press builds and opens a popup menu whose entries
 * depend on three things: the item's model type, the admin's access level and, for the root entry,
 * the connection state. Both paths start from the clicked item's data object and pass through one
 * chain of instanceof checks. Each menu entry gets a listener built with this instance, or the
 * rename listener from AdminNavigatorView with the shared TreeEditor. Two static, lazily built
 * tables turn enum ordinals into the fixed case numbers the switch statements use.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AccessLevel;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.ConnectionState;
import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.adminplugin.model.ModelEntry;
import com.evleren.operatorpanel.adminplugin.model.NodeType;
import com.evleren.operatorpanel.adminplugin.model.PermissionGroup;
import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.adminplugin.model.Queue;
import com.evleren.operatorpanel.adminplugin.model.Status;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

final class AdminNavigatorMouseListener extends MouseAdapter {
    /**
     * The navigator whose tree is hit-tested and whose detail page is cleared; it is not private,
     * so other classes in this package can read it.
     */
    final AdminNavigatorView view;
    /**
     * Cache for connectionStateOrdinalMap; null until that method first runs.
     */
    private static int[] connectionStateOrdinals;
    /**
     * Shared tree editor handed to every rename listener, so renaming happens in place on the
     * clicked item.
     */
    private final TreeEditor editor;
    /**
     * Cache for objectTypeOrdinalMap; null until that method first runs.
     */
    private static int[] nodeTypeOrdinals;

    AdminNavigatorMouseListener(final AdminNavigatorView adminNavigatorView, final TreeEditor treeEditor) {
        view = adminNavigatorView;
        editor = treeEditor;
    }

    /**
     * Hit-tests the press point against the tree, so presses on empty space, on items with null
     * data, or with buttons other than 1 and 3 do nothing.
     */
    public final void mouseDown(final MouseEvent event) {
        final TreeItem treeItem = view.treeViewer.getTree().getItem(new Point(event.x, event.y));
        if (treeItem != null) {
            final Object data = treeItem.getData();
            if (data != null) {
                // Button 1 goes to the detail display that matches the data's type, and the first
                // matching instanceof wins, so a subtype must be tested before its supertype if
                // these types ever share a hierarchy.
                if (event.button == 1) {
                    if (data instanceof AdminManager) {
                        // The root entry shows system details only to SYSTEM admins; any other
                        // admin gets no reaction and the detail page is left as it was.
                        if (AdminManager.getAdminType() == AccessLevel.SYSTEM) {
                            AdminManager.showSystemDetails();
                        }
                    } else if (data instanceof Location) {
                        // Location details need SYSTEM or LOCATION access, while the tenant-level
                        // types below are shown without any access check.
                        if (AdminManager.getAdminType() == AccessLevel.SYSTEM || AdminManager.getAdminType() == AccessLevel.LOCATION) {
                            final Location location = (Location) data;
                            AdminManager.showLocationDetails(location.getName());
                        }
                    } else if (data instanceof Tenant) {
                        final Tenant model = (Tenant) data;
                        // Tenant-level items are identified to AdminManager by location name,
                        // tenant name and their own name, found by walking up their parent links.
                        AdminManager.showTenantDetails(model.getLocation().getName(), model.getName());
                    } else if (data instanceof ModelEntry) {
                        final ModelEntry modelEntry = (ModelEntry) data;
                        // A model entry is identified by its item's location and name plus its
                        // description, not by a name of its own.
                        AdminManager.showModelEntryDetails(modelEntry.getItem().getLocation().getName(), modelEntry.getItem().getName(),
                                modelEntry.getDescription());
                    } else if (data instanceof Profile) {
                        final Profile profile = (Profile) data;
                        AdminManager.showProfileDetails(profile.getTenant().getLocation().getName(), profile.getTenant().getName(), profile
                                .getName());
                    } else if (data instanceof Queue) {
                        final Queue queue = (Queue) data;
                        AdminManager.showQueueDetails(queue.getTenant().getLocation().getName(), queue.getTenant().getName(), queue
                                .getName());
                    } else if (data instanceof MeetMeRoom) {
                        final MeetMeRoom meetMeRoom = (MeetMeRoom) data;
                        AdminManager.showMeetMeRoomDetails(meetMeRoom.getTenant().getLocation().getName(), meetMeRoom.getTenant()
                                .getName(), meetMeRoom.getName());
                    } else if (data instanceof Status) {
                        final Status status = (Status) data;
                        AdminManager.showStatusDetails(status.getTenant().getLocation().getName(), status.getTenant().getName(),
                                status.getName());
                    } else if (data instanceof PermissionGroup) {
                        final PermissionGroup permissionGroup = (PermissionGroup) data;
                        AdminManager.showPermissionGroupDetails(permissionGroup.getTenant().getLocation().getName(), permissionGroup
                                .getTenant().getName(), permissionGroup.getName());
                    } else {
                        // Any data type not matched above clears the detail page, so details of an
                        // earlier item are not left showing.
                        view.clearDetailPage();
                    }
                } else if (event.button == 3) {
                    // The popup menu is owned by a new shell on the default display, not by the
                    // tree's own shell, which is disposed once the menu hides.
                    final Shell shell = new Shell(Display.getDefault());
                    // Each MenuItem is appended at the end, so the getItem indices below equal
                    // creation order; adding or moving an item means renumbering the indices that
                    // follow it.
                    final Menu menu = new Menu(shell, SWT.POP_UP);
                    // Disposal is deferred with asyncExec so the owning shell is not destroyed
                    // while the hide event is still being delivered to its menu.
                    menu.addListener(SWT.Hide, new Listener() {
                        public void handleEvent(Event hideEvent) {
                            Display.getDefault().asyncExec(new Runnable() {
                                public void run() {
                                    shell.dispose();
                                }
                            });
                        }
                    });
                    // The connection state picks the root menu. For example, CONNECTED maps to
                    // case 2, which gives disconnect at index 0 and, for a SYSTEM admin, reload at
                    // 1 and shutdown at 2. CONNECTING and DISCONNECTING map to 3 and 4, reach
                    // default and leave the menu empty.
                    if (data instanceof AdminManager) {
                        switch (connectionStateOrdinalMap()[AdminManager.getConnectionState().ordinal()]) {
                            case 1:
                                (
                                 new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_connect_label);
                                // DISCONNECTED maps to case 1, which offers only connect.
                                menu.getItem(0).addListener(13, new StartWorkerListener(this));
                                break;
                            case 2:
                                (new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_disconnect_label);
                                menu.getItem(0).addListener(13, new StartDownloadListener(this));
                                // Reload and shutdown are built only for SYSTEM admins, so a
                                // LOCATION admin sees just disconnect.
                                if (AdminManager.getAdminType() == AccessLevel.SYSTEM) {
                                    (new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_reload_label);
                                    menu.getItem(1).addListener(13, new PanelRefreshListener2(this));
                                    (new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_shutdown_label);
                                    menu.getItem(2).addListener(13, new PanelUpdateListener(this));
                                }
                             default: 
                                break;
                        }
                    } else if (data instanceof Location) {
                        final Location location2 = (Location) data;
                        // A SYSTEM admin also passes this test, so reload is at index 0 whenever
                        // the next block runs, which keeps that block's indices 1 and 2 correct.
                        if (AdminManager.getAdminType() == AccessLevel.SYSTEM || AdminManager.getAdminType() == AccessLevel.LOCATION) {
                            (
                             new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_reload_label);
                            menu.getItem(0).addListener(13, new JobModelUpdateListener(this, location2));
                        }
                        if (AdminManager.getAdminType() == AccessLevel.SYSTEM) {
                            (
                             new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_remove_label);
                            menu.getItem(1).addListener(13, new JobModelRefreshListener(this, location2));
                            (
                             new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_rename_label);
                            // Every renameable type uses the same factory for rename, given the
                            // clicked tree item and the shared editor.
                            menu.getItem(2).addListener(13, AdminNavigatorView.createRenameListener(view, treeItem, editor));
                        }
                    } else if (data instanceof Tenant) {
                        final Tenant model2 = (Tenant) data;
                        // A tenant's remove and rename entries need SYSTEM or LOCATION access; any
                        // other admin gets an empty menu.
                        if (AdminManager.getAdminType() == AccessLevel.SYSTEM || AdminManager.getAdminType() == AccessLevel.LOCATION) {
                            (
                             new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_remove_label);
                            menu.getItem(0).addListener(13, new PanelDataListener(this, model2));
                            (
                             new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_rename_label);
                            menu.getItem(1).addListener(13, AdminNavigatorView.createRenameListener(view, treeItem, editor));
                        }
                    } else if (data instanceof ModelEntry) {
                        // Model entries and the tenant-level types below get remove at index 0 and
                        // rename at index 1 with no access check; only the remove listener class
                        // differs per type.
                        final ModelEntry modelEntry2 = (ModelEntry) data;
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_remove_label);
                        menu.getItem(0).addListener(13, new ZoneModelListener(this, modelEntry2));
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_rename_label);
                        menu.getItem(1).addListener(13, AdminNavigatorView.createRenameListener(view, treeItem, editor));
                    } else if (data instanceof Profile) {
                        final Profile profile2 = (Profile) data;
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_remove_label);
                        menu.getItem(0).addListener(13, new PolicySyncListener(this, profile2));
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_rename_label);
                        menu.getItem(1).addListener(13, AdminNavigatorView.createRenameListener(view, treeItem, editor));
                    } else if (data instanceof Queue) {
                        final Queue queue2 = (Queue) data;
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_remove_label);
                        menu.getItem(0).addListener(13, new SyncLoadListener(this, queue2));
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_rename_label);
                        menu.getItem(1).addListener(13, AdminNavigatorView.createRenameListener(view, treeItem, editor));
                    } else if (data instanceof MeetMeRoom) {
                        final MeetMeRoom meetMeRoom2 = (MeetMeRoom) data;
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_remove_label);
                        menu.getItem(0).addListener(13, new SyncRemoveRoomListener(this, meetMeRoom2));
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_rename_label);
                        menu.getItem(1).addListener(13, AdminNavigatorView.createRenameListener(view, treeItem, editor));
                    } else if (data instanceof Status) {
                        final Status status2 = (Status) data;
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_remove_label);
                        menu.getItem(0).addListener(13, new SyncConfirmListener(this, status2));
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_rename_label);
                        menu.getItem(1).addListener(13, AdminNavigatorView.createRenameListener(view, treeItem, editor));
                    } else if (data instanceof PermissionGroup) {
                        final PermissionGroup permissionGroup2 = (PermissionGroup) data;
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_remove_label);
                        menu.getItem(0).addListener(13, new SyncDetailsListener(this, permissionGroup2));
                        (
                         new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_rename_label);
                        menu.getItem(1).addListener(13, AdminNavigatorView.createRenameListener(view, treeItem, editor));
                    } else if (data instanceof TenantRecord) {
                        // Group nodes offer a single new entry, whose listener depends on the
                        // record's node type as looked up through objectTypeOrdinalMap.
                        final TenantRecord tenantRecord = (TenantRecord) data;
                        switch (objectTypeOrdinalMap()[tenantRecord.type.ordinal()]) {
                            case 1:
                                // LOCATION nodes, case 1, allow creation only for SYSTEM admins.
                                if (AdminManager.getAdminType() == AccessLevel.SYSTEM) {
                                    (
                                     new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_new_label);
                                    menu.getItem(0).addListener(13, new RefreshListener(this));
                                }
                                break;
                            case 2:
                                // TENANT nodes, case 2, allow creation for SYSTEM or LOCATION
                                // admins, while cases 3 to 8 below have no access check.
                                if (AdminManager.getAdminType() == AccessLevel.SYSTEM || AdminManager.getAdminType() == AccessLevel.LOCATION) {
                                    (
                                     new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_new_label);
                                    menu.getItem(0).addListener(13, new SyncOpenListener(this, tenantRecord));
                                }
                                break;
                            case 3:
                                (new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_new_label);
                                menu.getItem(0).addListener(13, new SyncAddListener(this, tenantRecord));
                                break;
                            case 4:
                                (
                                 new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_new_label);
                                menu.getItem(0).addListener(13, new SyncDeleteListener(this, tenantRecord));
                                break;
                            case 5:
                                (
                                 new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_new_label);
                                menu.getItem(0).addListener(13, new SyncSelectListener(this, tenantRecord));
                                break;
                            case 6:
                                (
                                 new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_new_label);
                                menu.getItem(0).addListener(13, new SyncRemoveListener(this, tenantRecord));
                                break;
                            case 7:
                                (
                                 new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_new_label);
                                menu.getItem(0).addListener(13, new SyncUpdateListener(this, tenantRecord));
                                break;
                            case 8:
                                (
                                 new MenuItem(menu, 0)).setText(Messages.AdminNavigatorView_new_label);
                                menu.getItem(0).addListener(13, new SyncRefreshListener(this, tenantRecord));
                             default: 
                                break;
                        }
                    }
                    // Called whatever was added above, including when the menu has no items at
                    // all.
                    menu.setVisible(true);
                }
            }
        }
    }

    // Lazily built lookup from connection state ordinals to switch case numbers
    private static int[] connectionStateOrdinalMap() {
        // The first call fills the static cache and later calls return that same array; building
        // it a second time would give an equal table.
        final int[] cached = AdminNavigatorMouseListener.connectionStateOrdinals;
        if (cached != null) {
            return cached;
        }
        // Sized by the enum's current constant count, and ordinals left unassigned stay 0, which
        // no case label matches, so such states reach the default branch.
        final int[] ordinals = new int[ConnectionState.values().length];
        try {
            // Each assignment is guarded on its own, so a constant missing from ConnectionState at
            // run time leaves only its own entry at 0 instead of failing the whole table.
            ordinals[ConnectionState.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ConnectionState.CONNECTING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // Case numbers are fixed by this table, not by declaration order: DISCONNECTED is 1
            // and CONNECTED is 2, matching the cases in mouseDown.
            ordinals[ConnectionState.DISCONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ConnectionState.DISCONNECTING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        AdminNavigatorMouseListener.connectionStateOrdinals = ordinals;
        return ordinals;
    }

    // Lazily built lookup from node type ordinals to switch case numbers
    private static int[] objectTypeOrdinalMap() {
        final int[] cached = AdminNavigatorMouseListener.nodeTypeOrdinals;
        if (cached != null) {
            return cached;
        }
        // Built the same way as the connection table: unassigned ordinals stay 0 and reach default
        // in the TenantRecord switch.
        final int[] ordinals = new int[NodeType.values().length];
        try {
            ordinals[NodeType.CONFERENCE_ROOM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NodeType.EXTENSION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // LOCATION is 1 and TENANT is 2, the only two cases with access checks in mouseDown;
            // the other six node types map to 3 through 8.
            ordinals[NodeType.LOCATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NodeType.PREMMISION_GROUP.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NodeType.PROFILE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NodeType.QUEUE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NodeType.STATUS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NodeType.TENANT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Stored in the cache only after every entry has been written.
        AdminNavigatorMouseListener.nodeTypeOrdinals = ordinals;
        return ordinals;
    }
}
