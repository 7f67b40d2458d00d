/*
 * Toolbar push button with a minus icon that, when run, tells the MeetMeRoomView given at
 * construction to collapse all of its tree nodes.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.meetmeroomplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public final class CollapseAllAction extends Action {
		private MeetMeRoomView view = null;
		public CollapseAllAction(MeetMeRoomView view, String text) {
			super(text, IAction.AS_PUSH_BUTTON);
			this.view = view;
			setImageDescriptor(Activator.getImageDescriptor("/icons/" + "minus.png")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		/**
		 * Delegates straight to the view.
		 */
		public final void run() {
			view.collapseAll();
		}
	}
