/*
 * Stores the users column's new width in the view's preference store under usersWidthKey each time
 * the column is resized.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class UsersColumnResizeAdapter extends CustomTableColumnResizeAdapter {
		private MeetMeRoomView view;
		UsersColumnResizeAdapter(final MeetMeRoomView view) {
			this.view = view;
		}
		@Override
		public final void columnResized(int newWidth) {
			view.preferenceStore.setValue(view.usersWidthKey, newWidth);
		}
	}
