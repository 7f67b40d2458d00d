/*
 * Handles mouse presses on a call box panel. A left press on one of eight button areas runs that
 * button's press handler and marks it pushed. A release clears every pushed flag. A left double
 * click outside all the buttons goes to the panel's double-click handler. Every press also
 * schedules drag detection.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class PanelMouseAdapter extends MouseAdapter {  
  /**
   * Package-visible so that MouseDragRunnable can reach the panel to start drag detection.
   */
  final CallBoxWidget panel;
  
  PanelMouseAdapter(CallBoxWidget p) {
    panel = p;
  }

  @Override
  public final void mouseDown(final MouseEvent e) {
    // Focus moves to the parent on every press, whichever mouse button or area is hit.
    panel.getParent().forceFocus();
    if (e.button == 1) {
      // Bounds are checked in a fixed order and only the first match is pressed. For example, a
      // point inside both the cell phone and voicemail bounds counts as cell phone.
      if (CallBoxWidget.getCellPhoneBounds(panel).contains(e.x, e.y)) {
        CallBoxWidget.pressCellPhone(panel, e);
        panel.cellPhonePushed = true;
      }
      else if (CallBoxWidget.getVoiceMailBounds(panel).contains(e.x, e.y)) {
        CallBoxWidget.pressVoiceMail(panel, e);
        panel.voiceMailPushed = true;
      }
      else if (CallBoxWidget.getAgentBounds(panel).contains(e.x, e.y)) {
        CallBoxWidget.pressAgent(panel, e);
        panel.agentPushed = true;
      }
      else if (CallBoxWidget.getDndBounds(panel).contains(e.x, e.y)) {
        CallBoxWidget.pressDnd(panel, e);
        panel.dndPushed = true;
      }
      else if (CallBoxWidget.getChatBounds(panel).contains(e.x, e.y)) {
        CallBoxWidget.pressChat(panel, e);
        panel.chatPushed = true;
      }
      else if (CallBoxWidget.getEmailBounds(panel).contains(e.x, e.y)) {
        CallBoxWidget.pressEmail(panel, e);
        panel.emailPushed = true;
      }
      else if (CallBoxWidget.getRecordBounds(panel).contains(e.x, e.y)) {
        CallBoxWidget.pressRecord(panel, e);
        panel.recordPushed = true;
      }
      else if (CallBoxWidget.getBargeBounds(panel).contains(e.x, e.y)) {
        CallBoxWidget.pressBarge(panel, e);
        panel.bargePushed = true;
      }
    }
    // Drag detection is queued with asyncExec, so it runs after this handler returns. This happens
    // for any mouse button and any point.
    panel.getDisplay().asyncExec(new MouseDragRunnable(this, e));
    panel.redraw();
  }

  @Override
  public final void mouseUp(final MouseEvent e) {
      // All pushed flags are cleared on any release, since this handler does not know which one,
      // if any, was set.
      panel.cellPhonePushed = false;
      panel.voiceMailPushed = false;
      panel.agentPushed = false;
      panel.dndPushed = false;
      panel.chatPushed = false;
      panel.emailPushed = false;
      panel.recordPushed = false;
      panel.bargePushed = false;
      panel.redraw();
  }

  @Override
  public final void mouseDoubleClick(final MouseEvent e) {
    panel.getParent().forceFocus();
    // Double clicks on a button area are ignored here, so only clicks on the body of the panel
    // reach handleDoubleClick.
    if (e.button == 1
          && !CallBoxWidget.getCellPhoneBounds(panel).contains(e.x, e.y)
          && !CallBoxWidget.getVoiceMailBounds(panel).contains(e.x, e.y)
          && !CallBoxWidget.getAgentBounds(panel).contains(e.x, e.y)
          && !CallBoxWidget.getDndBounds(panel).contains(e.x, e.y)
          && !CallBoxWidget.getChatBounds(panel).contains(e.x, e.y)
          && !CallBoxWidget.getEmailBounds(panel).contains(e.x, e.y)
          && !CallBoxWidget.getRecordBounds(panel).contains(e.x, e.y)
          && !CallBoxWidget.getBargeBounds(panel).contains(e.x, e.y)) {
      CallBoxWidget.handleDoubleClick(panel, e);
    }
  }
}
