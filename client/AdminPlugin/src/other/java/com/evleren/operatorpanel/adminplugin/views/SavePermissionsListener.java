/*
 * Saves the queue permission settings shown in the queue permissions view, once the user confirms.
 * The view's permissionsMode flag chooses the target. In permission-group mode, every queue entry
 * is sent for the group named by the permission group panel. In profile mode, the profile panel's
 * profile is updated, and queue rows are included only when the view's includeQueues flag is set.
 * After sending, the matching panel is reset; if the dialog is declined, focus returns to the
 * view's focusControl instead.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.ActionRequest;
import com.evleren.operatorpanel.adminplugin.model.ActionService;

import java.util.Enumeration;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SavePermissionsListener implements SelectionListener
{
    final public void widgetSelected(final SelectionEvent e)
    {
        if ( view.permissionsMode )
        {
            // openConfirm blocks until the dialog closes and returns true only when the user
            // accepts, so nothing is sent on cancel.
            if ( MessageDialog.openConfirm( Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                                            Messages.QueuePermissionWindow_update_queue_permissions_title,
                                            Messages.QueuePermissionWindow_update_queue_permissions_body + permissionGroupPanel.getName() + "?" ) ) //$NON-NLS-1$
            {    
                //    Update the database/service
                ActionRequest request;
                // Lists the column names of each queue row. Index 0 is the queue name, and the
                // remaining names are also the keys read from each entry's permissions, in this
                // order.
                String[]      fields = { "name", //$NON-NLS-1$
                                         "stealCall", //$NON-NLS-1$
                                         "transferTo", //$NON-NLS-1$
                                         "dynamicLogin", //$NON-NLS-1$
                                         "display" }; //$NON-NLS-1$
         
                request = new ActionRequest( "updatePermissionGroupQueuePermissionsAction" ); //$NON-NLS-1$
            
                request.add( "location",        permissionGroupPanel.getTenant().getLocation().getId() ); //$NON-NLS-1$
                request.add( "tenant",          permissionGroupPanel.getTenant().getId() ); //$NON-NLS-1$
                request.add( "permissionGroup", permissionGroupPanel.getName() ); //$NON-NLS-1$
                
                // One "queue" parameter is added for each entry, in the order elements() yields
                // them, and each carries the same field names with that entry's values.
                for ( Enumeration e2 = view.queueEntries.elements(); e2.hasMoreElements(); )
                {
                    String[]   values = new String[ fields.length ];
                    QueueEntry qe     = (QueueEntry)e2.nextElement();

                    values[ 0 ] = qe.name;

                    for ( int i = 1; i < fields.length; i++ )
                    {
                        // Each permission value is turned into text with String.valueOf, so a true
                        // flag is sent as "true". If get returns null, the text "null" is sent.
                        values[ i ] = String.valueOf( qe.permissions.get( fields[ i ] ) );
                    }
                
                    request.add( "queue", fields, values ); //$NON-NLS-1$
                }
                
                // Permission-group updates go through execute, while profile updates below go
                // through executeProfile.
                ActionService.execute( request );
    
                //    Reset the view
                permissionGroupPanel.reset();
            }
            else
            {
                // A declined save changes nothing and sends focus back to the view's focus
                // control.
                view.focusControl.forceFocus();
            }
        }
        else
        {
            if ( MessageDialog.openConfirm( Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                                            Messages.QueuePermissionWindow_update_queue_permission_overrides_title,
                                            Messages.QueuePermissionWindow_update_queue_permission_overrides_body + profilePanel.getName() + "?" ) ) //$NON-NLS-1$
            {
                //    Update the database/service
                ActionRequest request;
                String[]      fields = { "name", //$NON-NLS-1$
                                         "stealCall", //$NON-NLS-1$
                                         "transferTo", //$NON-NLS-1$
                                         "dynamicLogin", //$NON-NLS-1$
                                         "display" }; //$NON-NLS-1$
         
                request = new ActionRequest( "updateProfileQueuePermissionsAction" ); //$NON-NLS-1$
            
                request.add( "location", profilePanel.getTenant().getLocation().getId() ); //$NON-NLS-1$
                request.add( "tenant",   profilePanel.getTenant().getId() ); //$NON-NLS-1$
                request.add( "profile",  profilePanel.getName() ); //$NON-NLS-1$
                
                // When includeQueues is false, the request holds only location, tenant and
                // profile, with no queue rows.
                if ( view.includeQueues )
                {
                    for ( Enumeration e2 = view.queueEntries.elements(); e2.hasMoreElements(); )
                    {
                        String[]   values = new String[ fields.length ];
                        QueueEntry qe     = (QueueEntry)e2.nextElement();

                        values[ 0 ] = qe.name;

                        for ( int i = 1; i < fields.length; i++ )
                        {
                            values[ i ] = String.valueOf( qe.permissions.get( fields[ i ] ) );
                        }
                        
                        request.add( "queue", fields, values ); //$NON-NLS-1$
                    }
                }
                
                ActionService.executeProfile( request );
    
                //    Reset the view
                profilePanel.reset();
            }
            else
            {
                // As in the permission-group branch, cancelling only returns focus.
                view.focusControl.forceFocus();
            }
        }
    }

    public final void widgetDefaultSelected(final SelectionEvent e)
    {
    }

    SavePermissionsListener( final QueuePermissionsView v, 
                               final PermissionGroupPanel pgp, 
                               final ProfilePanel         pp )
    {
        view                = v;
        permissionGroupPanel = pgp;
        profilePanel        = pp;
    }

    private QueuePermissionsView view                ;
    private final PermissionGroupPanel permissionGroupPanel;
    private final ProfilePanel         profilePanel        ;
}
