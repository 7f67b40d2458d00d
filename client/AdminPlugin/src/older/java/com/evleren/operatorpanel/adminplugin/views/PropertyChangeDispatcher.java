/*
 * Turns one JFace property change event into a single update of the admin navigator view. The
 * constructor captures the view and the event. run() then compares the event's property name with
 * a fixed list of names and, on the first match, calls the static AdminNavigatorView method for
 * that name. It casts the event's source, old value and new value to the types that method takes.
 * Because the work sits in a Runnable, it can be handed on and run later instead of where the
 * event was raised. A name that is not in the list does nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.adminplugin.model.ModelEntry;
import com.evleren.operatorpanel.adminplugin.model.PermissionGroup;
import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.adminplugin.model.Queue;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.Status;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Holds exactly one event, so a new instance is needed for each change.
 */
final class PropertyChangeDispatcher
    implements Runnable
{

    /**
     * Each branch returns after its call, so at most one view method runs per event. The names are
     * all distinct, so the order of the tests decides only how many comparisons run first, not
     * which branch runs. A cast that does not match the payload throws ClassCastException and ends
     * the run; a null payload passes a cast unchanged.
     */
    public final void run()
    {
        // No event value is read here; only the view is passed on, so no detail of the change is
        // forwarded.
        if(event.getProperty().equals("connectionStatusChange"))
        {
            AdminNavigatorView.updateConnectionStatus(navigator);
            return;
        }
        // Add events carry the new model object in the new value; for locations nothing else is
        // read.
        if(event.getProperty().equals("locationAdded"))
        {
            AdminNavigatorView.addLocationNode(navigator, (Location)event.getNewValue());
            return;
        }
        // Unlike the add case, a removal carries only the location's name as a String, not a
        // Location object.
        if(event.getProperty().equals("locationRemoved"))
        {
            AdminNavigatorView.removeLocationNode(navigator, (String)event.getNewValue());
            return;
        }
        // Windows opened without a parent take the SocketMessage from the new value; the source is
        // not read.
        if(event.getProperty().equals("openServerPropertyWindow"))
        {
            AdminNavigatorView.openServerPropertyWindow(navigator, (SocketMessage)event.getNewValue());
            return;
        }
        // Reads a String from the new value and ignores the source, unlike the tenant-level
        // reenable events further down.
        if(event.getProperty().equals("reenableLocationAddActionButton"))
        {
            AdminNavigatorView.reenableLocationAddActionButton(navigator, (String)event.getNewValue());
            return;
        }
        // Also takes its SocketMessage from the new value.
        if(event.getProperty().equals("openDefaultPermissionWindow"))
        {
            AdminNavigatorView.openDefaultPermissionWindow(navigator, (SocketMessage)event.getNewValue());
            return;
        }
        // Uses the same SocketMessage payload as the two branches above.
        if(event.getProperty().equals("setUpdateState"))
        {
            AdminNavigatorView.setUpdateState(navigator, (SocketMessage)event.getNewValue());
            return;
        }
        // The only branch that reads the old value as a SocketMessage; the new value is the added
        // Tenant.
        if(event.getProperty().equals("tenantAddedToLocation"))
        {
            AdminNavigatorView.addTenantNode(navigator, (Tenant)event.getNewValue(), (SocketMessage)event.getOldValue());
            return;
        }
        // The source must be the Location the tenant left, and the new value is the tenant's name.
        if(event.getProperty().equals("tenantRemovedFromLocation"))
        {
            AdminNavigatorView.removeTenantNode(navigator, (Location)event.getSource(), (String)event.getNewValue());
            return;
        }
        // Renames pass the old and new names as Strings; no source is read for locations, so the
        // old name alone identifies the node.
        if(event.getProperty().equals("locationNameUpdated"))
        {
            AdminNavigatorView.renameLocationNode(navigator, (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }
        // The source is the Location and the new value is the SocketMessage to show.
        if(event.getProperty().equals("openLocationPropertyWindow"))
        {
            AdminNavigatorView.openLocationPropertyWindow(navigator, (Location)event.getSource(), (SocketMessage)event.getNewValue());
            return;
        }
        // Reenabling the tenant add button takes the parent Location from the source and a String
        // from the new value.
        if(event.getProperty().equals("reenableTenantAddActionButton"))
        {
            AdminNavigatorView.reenableTenantAddButton(navigator, (Location)event.getSource(), (String)event.getNewValue());
            return;
        }
        // Connection status updates pass the source Location and a Boolean from the new value; a
        // null Boolean is passed on as null.
        if(event.getProperty().equals("updateLocationAsteriskConnectionStatus"))
        {
            AdminNavigatorView.setLocationAsteriskStatus(navigator, (Location)event.getSource(), (Boolean)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("updateVoiceMailAgentConnectionStatus"))
        {
            AdminNavigatorView.setLocationVoiceMailStatus(navigator, (Location)event.getSource(), (Boolean)event.getNewValue());
            return;
        }
        // Tenant-level add events put the child object in the new value and read no source, so the
        // view gets no separate parent.
        if(event.getProperty().equals("extensionAddedToTenant"))
        {
            AdminNavigatorView.addExtensionNode(navigator, (ModelEntry)event.getNewValue());
            return;
        }
        // Tenant-level remove events take the source Tenant as the parent and the child's name as
        // a String new value.
        if(event.getProperty().equals("extensionRemovedFromTenant"))
        {
            AdminNavigatorView.removeExtensionNode(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        // Tenant-level renames pass the source Tenant plus the old and new names.
        if(event.getProperty().equals("extensionRenamed"))
        {
            AdminNavigatorView.renameExtensionNode(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }
        // Has the same payload shape as extensionRenamed but is routed to renumberExtensionNode.
        if(event.getProperty().equals("extensionRenumbered"))
        {
            AdminNavigatorView.renumberExtensionNode(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }
        // The queue, conference room, profile, permission group and status branches below repeat
        // the add, remove and rename shapes used for extensions.
        if(event.getProperty().equals("queueAddedToTenant"))
        {
            AdminNavigatorView.addQueueNode(navigator, (Queue)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("queueRemovedFromTenant"))
        {
            AdminNavigatorView.removeQueueNode(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("queueRenamed"))
        {
            AdminNavigatorView.renameQueueNode(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }
        // Conference rooms arrive as MeetMeRoom objects when added.
        if(event.getProperty().equals("conferenceRoomAddedToTenant"))
        {
            AdminNavigatorView.addConferenceRoomNode(navigator, (MeetMeRoom)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("conferenceRoomRemovedFromTenant"))
        {
            AdminNavigatorView.removeConferenceRoomNode(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("conferenceRoomRenamed"))
        {
            AdminNavigatorView.renameConferenceRoomNode(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("profileAddedToTenant"))
        {
            AdminNavigatorView.addProfileNode(navigator, (Profile)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("profileRemovedFromTenant"))
        {
            AdminNavigatorView.removeProfileNode(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("profileRenamed"))
        {
            AdminNavigatorView.renameProfileNode(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("permissionGroupAddedToTenant"))
        {
            AdminNavigatorView.addPermissionGroupNode(navigator, (PermissionGroup)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("permissionGroupRemovedFromTenant"))
        {
            AdminNavigatorView.removePermissionGroupNode(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("permissionGroupRenamed"))
        {
            AdminNavigatorView.renamePermissionGroupNode(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }
        // The source Tenant is read only for its Location, which is passed as the parent together
        // with the old and new tenant names.
        if(event.getProperty().equals("tenantNameUpdated"))
        {
            AdminNavigatorView.renameTenantNode(navigator, ((Tenant)event.getSource()).getLocation(), (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }
        // Tenant property windows pass the source Tenant and the SocketMessage from the new value.
        if(event.getProperty().equals("openTenantPropertyWindow"))
        {
            AdminNavigatorView.openTenantPropertyWindow(navigator, (Tenant)event.getSource(), (SocketMessage)event.getNewValue());
            return;
        }
        // Item property windows also pass the item's name, taken from the old value, between the
        // Tenant and the SocketMessage. For example, source Tenant T, old value "101" and new
        // value message M become openExtensionPropertyWindow(navigator, T, "101", M).
        if(event.getProperty().equals("openExtensionPropertyWindow"))
        {
            AdminNavigatorView.openExtensionPropertyWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        // Reads no event values: both the Location and the name come from the source Tenant, which
        // is cast twice.
        if(event.getProperty().equals("reenableTenantActivationButton"))
        {
            AdminNavigatorView.reenableTenantActivationButton(navigator, ((Tenant)event.getSource()).getLocation(), ((Tenant)event.getSource()).getName());
            return;
        }
        // Reenable events for tenant children pass the source Tenant and a String from the new
        // value.
        if(event.getProperty().equals("reenableExtensionAddActionButton"))
        {
            AdminNavigatorView.reenableExtensionAddActionButton(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        // Uses the same Tenant, name and message shape as openExtensionPropertyWindow.
        if(event.getProperty().equals("openQueuePropertyWindow"))
        {
            AdminNavigatorView.openQueuePropertyWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("reenableQueueAddActionButton"))
        {
            AdminNavigatorView.reenableQueueAddActionButton(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openMeetMeRoomPropertyWindow"))
        {
            AdminNavigatorView.openMeetMeRoomPropertyWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("reenableMeetMeRoomAddActionButton"))
        {
            AdminNavigatorView.reenableMeetMeRoomAddActionButton(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openProfilePropertyWindow"))
        {
            AdminNavigatorView.openProfilePropertyWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("reenableProfileAddActionButton"))
        {
            AdminNavigatorView.reenableProfileAddActionButton(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        // Status entries use the same add and remove shapes. The status rename test sits after its
        // window test, which does not matter because only one name can match.
        if(event.getProperty().equals("statusAddedToTenant"))
        {
            AdminNavigatorView.addStatusNode(navigator, (Status)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("statusRemovedFromTenant"))
        {
            AdminNavigatorView.removeStatusNode(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openStatusPropertyWindow"))
        {
            AdminNavigatorView.openStatusPropertyWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("statusRenamed"))
        {
            AdminNavigatorView.renameStatusNode(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("reenableStatusAddActionButton"))
        {
            AdminNavigatorView.reenableStatusAddActionButton(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        // The permission group window branches below share the Tenant, name and SocketMessage
        // shape, with the group's name taken from the old value.
        if(event.getProperty().equals("openPermissionGroupPropertyWindow"))
        {
            AdminNavigatorView.openPermissionGroupPropertyWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("reenablePermissionGroupAddActionButton"))
        {
            AdminNavigatorView.reenablePermissionGroupAddActionButton(navigator, (Tenant)event.getSource(), (String)event.getNewValue());
            return;
        }
        // The self, parking lot, extension, queue and conference room permission windows each have
        // their own view method, chosen only by the property name.
        if(event.getProperty().equals("openPermissionGroupSelfPermissionWindow"))
        {
            AdminNavigatorView.openPermissionGroupSelfPermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openPermissionGroupParkingLotPermissionWindow"))
        {
            AdminNavigatorView.openPermissionGroupParkingLotPermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openPermissionGroupExtensionPermissionWindow"))
        {
            AdminNavigatorView.openPermissionGroupExtensionPermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openPermissionGroupQueuePermissionWindow"))
        {
            AdminNavigatorView.openPermissionGroupQueuePermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openPermissionGroupMeetMeRoomPermissionWindow"))
        {
            AdminNavigatorView.openPermissionGroupMeetMeRoomPermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        // The profile permission windows mirror the permission group ones, with the profile's name
        // in the old value.
        if(event.getProperty().equals("openProfileSelfPermissionWindow"))
        {
            AdminNavigatorView.openProfileSelfPermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openProfileParkingLotPermissionWindow"))
        {
            AdminNavigatorView.openProfileParkingLotPermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openProfileExtensionPermissionWindow"))
        {
            AdminNavigatorView.openProfileExtensionPermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openProfileQueuePermissionWindow"))
        {
            AdminNavigatorView.openProfileQueuePermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        if(event.getProperty().equals("openProfileMeetMeRoomPermissionWindow"))
        {
            AdminNavigatorView.openProfileMeetMeRoomPermissionWindow(navigator, (Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessage)event.getNewValue());
            return;
        }
        // The last test needs no return. A property that matches none of the names falls through
        // to here, and the method ends without touching the view.
        if(event.getProperty().equals("updateTenantLicenseInfo"))
        {
            AdminNavigatorView.updateTenantLicenseInfo(navigator, (Tenant)event.getSource(), (SocketMessage)event.getNewValue());
        }
    }

    /**
     * Both arguments are stored as given; nothing is checked until run() casts the event's values.
     */
    PropertyChangeDispatcher(AdminNavigatorView adminnavigatorview, PropertyChangeEvent propertychangeevent)
    {
        navigator = adminnavigatorview;
        event = propertychangeevent;
    }

    /**
     * The view passed to every static AdminNavigatorView call.
     */
    private AdminNavigatorView navigator;
    /**
     * The single event this dispatcher handles; it is final, so one instance always serves the
     * same change.
     */
    private final PropertyChangeEvent event;
}
