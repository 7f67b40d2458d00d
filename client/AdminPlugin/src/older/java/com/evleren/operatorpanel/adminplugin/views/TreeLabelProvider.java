/*
 * Supplies the icon and text for nodes of the admin navigator tree. Both methods test the
 * element's type in the same fixed order and return on the first match. The types checked are the
 * AdminManager root, model objects such as locations, tenants, extensions, profiles and queues,
 * and TenantRecord grouping nodes, whose type field selects a category. Icons are looked up in the
 * shared ImageBank by key. Text comes from model names or from Messages constants.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.ConnectionState;
import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.adminplugin.model.ModelEntry;
import com.evleren.operatorpanel.adminplugin.model.PermissionGroup;
import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.adminplugin.model.Queue;
import com.evleren.operatorpanel.adminplugin.model.Status;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

final class TreeLabelProvider implements ILabelProvider
{
  /**
   * Holds the label-provider listeners registered by the viewer; they are only added to and
   * removed from this list.
   */
  private List listeners = new ArrayList();

  public TreeLabelProvider(AdminNavigatorView view)
  {
  }

  /**
   * Returns the icon for an element. Because the type checks run in order, an element that matched
   * more than one type would get the icon of the first matching branch.
   */
  public final Image getImage(Object element)
  {
    if ((element instanceof AdminManager))
    {
      // The root icon follows the live connection state, so it changes as AdminManager connects or
      // disconnects; both transitional states share the connecting icon.
      switch (AdminManager.getConnectionState())
      {
        case CONNECTED:
          return ImageBank.getImage("connected");
        case CONNECTING:
        case DISCONNECTING:
          return ImageBank.getImage("connecting");
        case DISCONNECTED:
          return ImageBank.getImage("disconnected");
      }

      // Any connection state not listed above leaves the root node without an icon.
      return null;
    }

    if ((element instanceof Location))
    {
      return ImageBank.getImage("location");
    }

    if ((element instanceof Tenant))
    {
      return ImageBank.getImage("tenant");
    }

    // Entries share the local-extension icon.
    if ((element instanceof ModelEntry))
    {
      return ImageBank.getImage("localExtension");
    }

    if ((element instanceof Profile))
    {
      return ImageBank.getImage("profile");
    }

    if ((element instanceof Queue))
    {
      return ImageBank.getImage("queue");
    }

    if ((element instanceof MeetMeRoom))
    {
      return ImageBank.getImage("meetMeRoom");
    }

    if ((element instanceof Status))
    {
      return ImageBank.getImage("status");
    }

    if ((element instanceof PermissionGroup))
    {
      return ImageBank.getImage("permissionGroup");
    }

    if ((element instanceof TenantRecord))
    {
      TenantRecord record = (TenantRecord) element;

      // A category node uses the icon of the kind of object it groups, e.g. a record of type QUEUE
      // shows the queue icon.
      switch (record.type)
      {
        case LOCATION:
          return ImageBank.getImage("location");

        case TENANT:
          return ImageBank.getImage("tenant");

        case EXTENSION:
          return ImageBank.getImage("localExtension");

        case PROFILE:
          return ImageBank.getImage("profile");

        case QUEUE:
          return ImageBank.getImage("queue");

        case CONFERENCE_ROOM:
          return ImageBank.getImage("meetMeRoom");

        case STATUS:
          return ImageBank.getImage("status");

        case PREMMISION_GROUP:
          return ImageBank.getImage("permissionGroup");
      }
    }

    // Unrecognised element types, and records whose type matches no case, get no icon.
    return null;
  }

  /**
   * Builds the label for an element, using the same type order as getImage.
   */
  public final String getText(Object element)
  {
    if ((element instanceof AdminManager))
    {
      // The status message is added in brackets only while the connection is not CONNECTED and the
      // message is non-empty, e.g. a status of timeout gives the server label followed by "
      // [timeout]". getStatusMessage must not return null here, because equals is called on its
      // result.
      if (AdminManager.getConnectionState() == ConnectionState.CONNECTED ||
          AdminManager.getStatusMessage().equals(
          ""))
      {
        return Messages.TreeServer_server_label;
      }
      else
      {
        return Messages.TreeServer_server_label + " [" +
               AdminManager.getStatusMessage() + "]";
      }
    }

    if ((element instanceof Location))
    {
      Location location = (Location) element;
      return location.getName();
    }

    if ((element instanceof Tenant))
    {
      Tenant tenant = (Tenant) element;
      return tenant.getName();
    }

    if ((element instanceof ModelEntry))
    {
      ModelEntry entry = (ModelEntry) element;
      // Extensions show the name and the description together, e.g. name 201 with description
      // Reception renders as "201 <Reception>".
      return entry.getName() + " <" + entry.getDescription() + ">";
    }

    if ((element instanceof Profile))
    {
      Profile profile = (Profile) element;
      return profile.getName();
    }

    if ((element instanceof Queue))
    {
      Queue queue = (Queue) element;
      return queue.getName();
    }

    if ((element instanceof MeetMeRoom))
    {
      MeetMeRoom meetMeRoom = (MeetMeRoom) element;
      return meetMeRoom.getName();
    }

    if ((element instanceof Status))
    {
      Status status = (Status) element;
      return status.getName();
    }

    if ((element instanceof PermissionGroup))
    {
      PermissionGroup permissionGroup = (PermissionGroup) element;
      return permissionGroup.getName();
    }

    // A category node shows a fixed heading chosen by record type rather than a model name.
    if ((element instanceof TenantRecord))
    {
      TenantRecord record = (TenantRecord) element;

      switch (record.type)
      {
        case LOCATION:
          return Messages.TreeServer_locations_label;

        case TENANT:
          return Messages.TreeLocation_tenants_label;

        case EXTENSION:
          return Messages.TreeTenant_extensions_label;

        case PROFILE:
          return Messages.TreeTenant_profiles_label;

        case QUEUE:
          return Messages.TreeTenant_queues_label;

        case CONFERENCE_ROOM:
          return Messages.TreeTenant_conference_rooms_label;

        case STATUS:
          return Messages.TreeLocation_status_label;

        case PREMMISION_GROUP:
          return Messages.TreeTenant_permissions_groups_label;
      }

      // A record type that matches no case gets an empty label, as does any unrecognised element
      // below.
      return "";
    }

    return "";
  }

  /**
   * Stores the listener; adding the same listener twice stores it twice, and removeListener
   * removes one occurrence per call.
   */
  public final void addListener(ILabelProviderListener listener)
  {
    this.listeners.add(listener);
  }

  /**
   * This provider creates no images or colors itself, so there is nothing to release here.
   */
  public final void dispose()
  {
  }

  /**
   * Returning false tells the viewer that no property change affects an element's label, so labels
   * change only when the element is refreshed or updated as a whole.
   */
  public final boolean isLabelProperty(Object element, String property)
  {
    return false;
  }

  public final void removeListener(ILabelProviderListener listener)
  {
    this.listeners.remove(listener);
  }
}
