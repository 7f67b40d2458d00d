/*
 * Follows the same pattern as the other column resize adapters and is bound to one view. Each
 * resize overwrites the stored talking column width with the latest value.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Stores each new talking column width in the preference store under the view's talking width key.
 */
final class TalkingColumnResizeAdapter extends CustomTableColumnResizeAdapter {
		private MeetMeRoomView view;
		TalkingColumnResizeAdapter(final MeetMeRoomView view) {
			this.view = view;
		}
		@Override
		public final void columnResized(int newWidth) {
			view.preferenceStore.setValue(view.talkingWidthKey, newWidth);
		}
	}
