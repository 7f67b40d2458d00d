/*
 * Applies one queue property-change event to the queue permissions view when run. The view and the
 * event are fixed at construction, so each instance handles exactly one change.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.util.PropertyChangeEvent;

final class QueueChangeRunnable implements Runnable
{
    final public void run()
    {
        // Property names not listed here pass through with no effect. A removal takes the queue
        // name from the new value, and a rename takes the old name from the old value and the new
        // name from the new value.
        if ( event.getProperty().equals( "queueAddedToTenant" ) ) //$NON-NLS-1$
        {
            // An added queue needs no name here; the viewer just reads its content again.
            view.queueViewer.refresh();
        }
        else if ( event.getProperty().equals( "queueRemovedFromTenant" ) ) //$NON-NLS-1$
        {
            view.removeQueue( (String)event.getNewValue() );
        }
        else if ( event.getProperty().equals( "queueRenamed" ) ) //$NON-NLS-1$
        {
            view.renameQueue( (String)event.getOldValue(), (String)event.getNewValue() );
        }
    }

    QueueChangeRunnable( final QueuePermissionsView v, final PropertyChangeEvent e )
    {
        view  = v;
        event = e;
    } 

    private QueuePermissionsView view ;
    private final PropertyChangeEvent        event;
}
