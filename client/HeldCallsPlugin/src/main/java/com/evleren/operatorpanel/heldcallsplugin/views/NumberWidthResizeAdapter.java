/*
 * On each resize of the number column, writes the new width into the view's settings under the
 * number width key.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class NumberWidthResizeAdapter extends CustomTableColumnResizeAdapter {
	private HeldCallsView view = null;

	NumberWidthResizeAdapter(HeldCallsView parent){
		this.view = parent;
	}

	public void columnResized( int resizeWidth ) {
		view.settings.setValue( view.numberWidthKey, resizeWidth );
	}
}
