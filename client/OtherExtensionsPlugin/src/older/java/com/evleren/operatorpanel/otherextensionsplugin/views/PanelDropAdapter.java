/*
 * Drives a call box panel during drag and drop. Entering the panel turns on its gradient, and
 * moving over it tracks which of eight button areas lies under the pointer. Leaving resets every
 * hover and pushed flag. Dropping sends the event to a handler chosen by the area hit. All of this
 * state lives in fields of the CallBoxWidget, and each change is followed by a redraw.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

final class PanelDropAdapter extends DropTargetAdapter {
  private CallBoxWidget panel;

  PanelDropAdapter(CallBoxWidget p) {
    panel = p;
  }

  @Override
  public final void dragEnter(final DropTargetEvent e) {
    panel.gradientEnabled = true;
    panel.redraw();
    panel.timer.redraw();
  }

  @Override
  public final void dragLeave(final DropTargetEvent e) {
    // Clears every hover and pushed flag so that no button stays highlighted after the drag leaves
    // the panel.
    panel.cellPhoneHovered = false;
    panel.voiceMailHovered = false;
    panel.agentHovered = false;
    panel.dndHovered = false;
    panel.chatHovered = false;
    panel.emailHovered = false;
    panel.recordHovered = false;
    panel.bargeHovered = false;
    panel.cellPhonePushed = false;
    panel.voiceMailPushed = false;
    panel.agentPushed = false;
    panel.dndPushed = false;
    panel.chatPushed = false;
    panel.emailPushed = false;
    panel.recordPushed = false;
    panel.bargePushed = false;
    panel.gradientEnabled = false;
    panel.redraw();
    panel.timer.redraw();
  }

  @Override
  public final void dragOver(final DropTargetEvent e) {
    // Drop event coordinates are in display space, so they are mapped into panel space before the
    // bound checks.
    Point dp = panel.toControl(e.x, e.y);
    boolean newCellPhone = false;
    boolean newVoiceMail = false;
    boolean newAgent = false;
    boolean newDnd = false;
    boolean newChat = false;
    boolean newEmail = false;
    boolean newRecord = false;
    boolean newBarge = false;
    // Areas are tested in this order and the first hit wins, so at most one new flag is true. A
    // point that lies on no button leaves all of them false.
    if (CallBoxWidget.getCellPhoneBounds(panel).contains(dp.x, dp.y)) {
      newCellPhone = true;
    } else if (CallBoxWidget.getVoiceMailBounds(panel).contains(dp.x, dp.y)) {
      newVoiceMail = true;
    } else if (CallBoxWidget.getAgentBounds(panel).contains(dp.x, dp.y)) {
      newAgent = true;
    } else if (CallBoxWidget.getDndBounds(panel).contains(dp.x, dp.y)) {
      newDnd = true;
    } else if (CallBoxWidget.getChatBounds(panel).contains(dp.x, dp.y)) {
      newChat = true;
    } else if (CallBoxWidget.getEmailBounds(panel).contains(dp.x, dp.y)) {
      newEmail = true;
    } else if (CallBoxWidget.getRecordBounds(panel).contains(dp.x, dp.y)) {
      newRecord = true;
    } else if (CallBoxWidget.getBargeBounds(panel).contains(dp.x, dp.y)) {
      newBarge = true;
    }
    // The panel is redrawn only when some hover flag changes. dragOver fires repeatedly while
    // dragging, so a hover state that stays the same costs no repaint.
    if (newCellPhone != panel.cellPhoneHovered
            || newVoiceMail != panel.voiceMailHovered
            || newAgent != panel.agentHovered
            || newDnd != panel.dndHovered
            || newChat != panel.chatHovered
            || newEmail != panel.emailHovered
            || newRecord != panel.recordHovered
            || newBarge != panel.bargeHovered) {
      panel.cellPhoneHovered = newCellPhone;
      panel.voiceMailHovered = newVoiceMail;
      panel.agentHovered = newAgent;
      panel.dndHovered = newDnd;
      panel.chatHovered = newChat;
      panel.emailHovered = newEmail;
      panel.recordHovered = newRecord;
      panel.bargeHovered = newBarge;
      panel.redraw();
    }
  }

  @Override
  public final void drop(final DropTargetEvent e) {
    Point dp = panel.toControl(e.x, e.y);
    // The cell phone and voicemail areas have their own handlers. Any other point, including one
    // on no button at all, goes to dropOnOtherButton.
    if (CallBoxWidget.getCellPhoneBounds(panel).contains(dp.x, dp.y)) {
      CallBoxWidget.dropOnCellPhone(panel, e);
    } else if (CallBoxWidget.getVoiceMailBounds(panel).contains(dp.x, dp.y)) {
      CallBoxWidget.dropOnVoiceMail(panel, e);
    } else {
      CallBoxWidget.dropOnOtherButton(panel, e);
    }
  }
}
