/*
 * Table edit adapter that commits a typed note for a parked call by passing the call's id and
 * trimmed text to the view's profile.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.customtable.adapters.CustomTableTextEditAdapter;

final class ParkedCallNoteEditAdapter extends CustomTableTextEditAdapter {
    private ParkedCallsView view;

    ParkedCallNoteEditAdapter(ParkedCallsView view) {
        this.view = view;
    }

    public final void edited(Object element, String newText) {
		// Edited rows must be ParkedCall objects, or this cast throws ClassCastException.
		ParkedCall call = (ParkedCall) element;
        this.view.profile.setParkedCallNoteAction(call.getId(), newText.trim());
    }
}
