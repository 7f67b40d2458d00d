/*
 * Runnable that asks the user to confirm a queue update and, only if confirmed, sends it through
 * AdminManager.updateQueue; declining does nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;

final class QueueUpdateConfirmRunnable
	implements Runnable
{

	private QueuePropertiesComposite queueComposite;

	QueueUpdateConfirmRunnable(QueuePropertiesComposite queuepropertiescomposite)
	{
		queueComposite = null;
		queueComposite = queuepropertiescomposite;
	}

	public final void run()
	{
		if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.QueuePropertiesComposite_update_queue_title, Messages.QueuePropertiesComposite_update_queue_body))
		{
			// Passes, in this order, the model's location name, the model's name, the composite's
			// stored name, and then the trimmed queue, extension and context field texts.
			AdminManager.updateQueue(queueComposite.queueModel.getLocation().getName(), queueComposite.queueModel.getName(), queueComposite.name, queueComposite.queueText.getText().trim(), queueComposite.extensionText.getText().trim(), queueComposite.contextText.getText().trim());
			return;
		} else
		{
			return;
		}
	}
}
