/*
 * Column-resize listener bound to one QueueMembersPanel. It holds no state besides that panel and
 * reads both the preference store and the key from it at each call, so the stored value is always
 * the last width reported.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class TalkingToNumberColumnResizeSaver extends CustomTableColumnResizeAdapter {
   private QueueMembersPanel view;
   TalkingToNumberColumnResizeSaver(QueueMembersPanel view) {
      this.view = view;
   }
   /**
    * Every resize stores the new width in the view's preference store under
    * talkingToNumberWidthKey.
    */
   public final void columnResized(int width) {
      this.view.preferenceStore.setValue(this.view.talkingToNumberWidthKey, width);
   }
}
