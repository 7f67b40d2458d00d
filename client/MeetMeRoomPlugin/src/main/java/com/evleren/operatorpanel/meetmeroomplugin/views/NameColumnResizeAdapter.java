/*
 * Stores the name column's new width in the view's preference store under nameWidthKey each time
 * the column is resized.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class NameColumnResizeAdapter extends CustomTableColumnResizeAdapter {
		private MeetMeRoomView view;
		NameColumnResizeAdapter(final MeetMeRoomView view) {
			this.view = view;
		}
		@Override
		public final void columnResized(int newWidth) {
			view.preferenceStore.setValue(view.nameWidthKey, newWidth);
		}
	}
