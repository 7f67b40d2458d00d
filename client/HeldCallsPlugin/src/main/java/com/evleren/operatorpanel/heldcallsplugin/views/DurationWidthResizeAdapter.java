/*
 * Stores the duration column's new width in the view's settings under its width key whenever the
 * user resizes it.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class DurationWidthResizeAdapter extends CustomTableColumnResizeAdapter {
	private HeldCallsView view = null;

	DurationWidthResizeAdapter(HeldCallsView parent){
		this.view = parent;
	}

	public void columnResized( int resizeWidth ) {
		view.settings.setValue( view.durationWidthKey, resizeWidth );
	}
}
