/*
 * A JFace push-button action (style 1 is IAction.AS_PUSH_BUTTON) with an alert icon that keeps the
 * given profile and, when run, runs an AlarmQueueMenuBuilder built around itself on the display
 * thread.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.queueplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

public final class AlarmsAction extends Action {
   Profile profile = null;

   public AlarmsAction(QueueView view, String text, Profile profile) {
      super(text, 1);
      this.profile = profile;
      this.setImageDescriptor(Activator.getImageDescriptor("/icons/alert.png"));
   }

   public final void run() {
      // syncExec blocks the caller until the builder has finished on the UI thread, so its work is
      // done when run() returns.
      Display.getDefault().syncExec(new AlarmQueueMenuBuilder(this));
   }
}
