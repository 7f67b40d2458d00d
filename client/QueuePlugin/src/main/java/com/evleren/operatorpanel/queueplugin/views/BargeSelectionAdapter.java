/*
 * Turns a single click on a call row into a barge request that joins the profile's selected
 * originating extension to the panel's extension on that call.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class BargeSelectionAdapter extends CustomTableSelectionAdapter {
   private MemberCallsPanel panel;

   BargeSelectionAdapter(MemberCallsPanel controller) {
      this.panel = controller;
   }


	public final void clicked(Object item, int clickCount) {
		// The table must hand in Call rows; any other item type fails this cast.
		Call call = (Call)item;
		Extension originatingExtension;
		// Double clicks do nothing, and so does any click when no originating extension is
		// selected; otherwise the originating number, the panel's extension number and the call id
		// go to bargeAction in that order.
		if (clickCount == 1 && (originatingExtension = this.panel.profile.getSelectedOriginatingExtension()) != null) {
			this.panel.profile.bargeAction(originatingExtension.getExtension(), this.panel.extension.getExtension(), call.getId());
		}

}
}
