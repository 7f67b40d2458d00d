/*
 * Whenever the note column is resized, writes the new width into the view's settings under the
 * note width key.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class NoteWidthResizeAdapter extends CustomTableColumnResizeAdapter {
	private HeldCallsView view = null;

	NoteWidthResizeAdapter(HeldCallsView parent){
		this.view = parent;
	}

	public void columnResized( int resizeWidth ) {
		view.settings.setValue( view.noteWidthKey, resizeWidth );
	}
}
