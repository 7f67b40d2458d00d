/*
 * A queue member table column that shows the number the member's first call is talking to, masked
 * for display. Its text, sort order and color each come from the QueueMember row: the call is
 * found through QueueMembersPanel.getFirstCall and the color from the member's extension state.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class QueueMemberTextColumn extends CustomTableTextColumn {
   QueueMemberTextColumn(QueueMembersPanel view, String title, int width, boolean resizable, boolean moveable, boolean sortable, int alignment, boolean hidden) {
      super(title, width, true, true, false, 5, false);
   }

   @Override
   public final String getText(Object element) {
      QueueMember member = (QueueMember)element;
      Call call;
      // A member with no call shows an empty string.
      return (call = QueueMembersPanel.getFirstCall(member)) != null ? Utilities.maskPhoneNumber(call.getTalkingToNumber()) : "";
   }

   public final int compareObjectOnSort(Object first, Object second, boolean reversed) {
      QueueMember firstMember = (QueueMember)first;
      QueueMember secondMember = (QueueMember)second;
      Call firstCall = QueueMembersPanel.getFirstCall(firstMember);
      Call secondCall = QueueMembersPanel.getFirstCall(secondMember);
      String firstNumber = firstCall != null?firstCall.getTalkingToNumber():"";
      String secondNumber = secondCall != null?secondCall.getTalkingToNumber():"";
      // Sorting uses the unmasked numbers, ignoring case. Members without a call compare as "", so
      // they come first in ascending order and last when reversed.
      return reversed?secondNumber.compareToIgnoreCase(firstNumber):firstNumber.compareToIgnoreCase(secondNumber);
   }

   public final Color getTextColor(Object element) {
      QueueMember member;
      Extension extension;
      // Do-not-disturb takes precedence: it gives red even on an unregistered extension. Otherwise
      // an unregistered extension gets the unregistered text color, and null (the default color)
      // applies when the extension is registered or missing.
      return (extension = (member = (QueueMember)element).getExtension()) != null && extension.isDoNotDisturb()?QueueMembersPanel.redColor:((extension = member.getExtension()) != null && !extension.isRegisterd()?ColorBank.UNREGISTERD_TEXT:null);
   }
}
