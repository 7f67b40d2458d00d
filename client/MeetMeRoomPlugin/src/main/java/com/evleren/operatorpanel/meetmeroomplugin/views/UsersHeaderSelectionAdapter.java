/*
 * Cycles the sort state when the users column header is clicked. Unsorted or another column goes
 * to ascending, ascending goes to descending, and descending clears sorting back to NONE.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class UsersHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {
		private MeetMeRoomView view;
		UsersHeaderSelectionAdapter(final MeetMeRoomView view) {
			this.view = view;
		}
		@Override
		public final void headerSelected() {
			if (view.tree.getSortingColumn() == view.usersColumn
					&& view.tree.isSortReversed())
				view.setSortColumn(MeetMeColumn.NONE);
			else if (view.tree.getSortingColumn() == view.usersColumn
					&& !view.tree.isSortReversed())
				view.setSortReversed(true);
			else {
				// The column is set first and the direction then reset to ascending, so switching
				// from another column never inherits its reversed order.
				view.setSortColumn(MeetMeColumn.USERS);
				view.setSortReversed(false);
			}
		}
	}
