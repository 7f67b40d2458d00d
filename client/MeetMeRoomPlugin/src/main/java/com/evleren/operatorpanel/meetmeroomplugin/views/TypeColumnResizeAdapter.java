/*
 * Stores the type column's new width in the view's preference store under typeWidthKey each time
 * the column is resized.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class TypeColumnResizeAdapter extends CustomTableColumnResizeAdapter {
		private MeetMeRoomView view;
		TypeColumnResizeAdapter(final MeetMeRoomView view) {
			this.view = view;
		}
		@Override
		public final void columnResized(int newWidth) {
			view.preferenceStore.setValue(view.typeWidthKey, newWidth);
		}
	}
