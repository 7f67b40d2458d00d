package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Forwards right clicks (button 3) to the view's handler for the type column.
 */
final class TypeColumnClickAdapter extends CustomTableSelectionAdapter {
		private MeetMeRoomView view;
		TypeColumnClickAdapter(final MeetMeRoomView view) {
			this.view = view;
		}
		@Override
		public final void clicked(
				final Object clickedObject, final int mouseButton) {
			if (mouseButton == 3)
				view.showContextMenu(view.typeColumn, clickedObject);
		}
	}
