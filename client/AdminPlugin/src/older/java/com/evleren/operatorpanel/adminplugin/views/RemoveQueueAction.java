/*
 * Asks the user to confirm in a dialog parented to the workbench window shell, reached through
 * navigator.view.view. On confirmation, it asks AdminManager to remove the queue identified by
 * three names; on cancel nothing happens.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.Queue;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Delete a queue
 */
final class RemoveQueueAction implements Runnable
{
   private SyncLoadListener navigator;
   private final Queue queue;

   RemoveQueueAction (final SyncLoadListener navigator,
                      final Queue queue)
   {
      this.navigator = navigator;
      this.queue = queue;
   }

   public final void run ()
   {
      if (MessageDialog.openConfirm (this.navigator.view.view.getViewSite ().getWorkbenchWindow ().getShell (),                              
                                     Messages.AdminNavigatorView_remove_queue_title,
                                     Messages.AdminNavigatorView_remove_queue_body))
      {
         // The arguments are the grandparent's name, then the parent's, then the queue's own, and
         // both getParent calls must return non-null.
         AdminManager.removeQueue (this.queue
                                       .getParent ()
                                       .getParent ()
                                       .getName (),
                                   this.queue
                                       .getParent ()
                                       .getName (),
                                   this.queue
                                       .getName ());
      }
   }
}
