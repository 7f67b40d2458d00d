/*
 * Keeps the view's permission controls in step with the queue list selection. The first selected
 * queue's name is looked up in the view's queueEntries and that entry is shown; in every other
 * case the controls are cleared.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.QueueItem;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

final class QueueSelectionListener implements ISelectionChangedListener
{
    public final void selectionChanged(final SelectionChangedEvent e)
    {
        StructuredSelection ss      = ((StructuredSelection)e.getSelection());
        Object[]            objects = ss.toArray();

        // Only the first element counts when several are selected. An empty selection, or a queue
        // that has no entry in queueEntries, falls through to clearSelection.
        if ( objects.length != 0 )
        {
            QueueEntry qe = (QueueEntry)view.queueEntries.get( ((QueueItem)objects[ 0 ]).getName() );
            
            if ( qe != null )
            {
                view.setPermissionControls( qe );
                // Returning here stops clearSelection from wiping the controls that were just
                // filled.
                return;
            }
        }

        view.clearSelection();
    }
    
    QueueSelectionListener( final QueuePermissionsView v )
    {
        view = v;
    }
    
    private QueuePermissionsView view;
}
