/*
 * Supplies the text, sort order and text color for a queue member column that shows whom the
 * member's call is talking to. getText looks up the call through QueueMembersPanel.getFirstCall.
 * compareObjectOnSort calls getText, so sorting always follows the displayed text. getTextColor
 * works only from the member's extension state, whether or not the member has a call.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

/**
 * The CustomTableColumn that shows the talking to name of the call associated with a queue member,
 * or empty text when the member has no call.
 * 
 *
 */
final class MemberTalkingToNameColumn extends CustomTableTextColumn
{

    /**
     * Creates this column with the specified parameters.
     * 
     * @param queueView The QueueView where this TableColumn is located in.
     * @param title The title of the ColumnTable header.
     * @param width The per column user setable width.
     * @param resizable If the column can be resized by users.
     * @param movable If the column can be moved around by users.
     * @param sortable If the column can be sorted by clicking the header.
     * @param alignment The alignment of the text inside the column cells.
     * @param togglable If the column is allowed to be removed.
     */
    MemberTalkingToNameColumn(final QueueMembersPanel queueView, final String title, final int width, final boolean resizable,
        final boolean movable, final boolean sortable, final int alignment, final boolean togglable)
    {
        // Sortable, movable, non-hideable, with fixed flags and alignment.
        super(title, width, true, true, false, 5, false);
    }

    /**
     * A member with no current call shows empty text.
     */
    @Override
    public String getText(final Object element)
    {
        // The cast requires every row element to be a QueueMember, and any other type throws
        // ClassCastException.
        final QueueMember member = (QueueMember) element;
        final Call call = QueueMembersPanel.getFirstCall(member);
        if (call != null)
        {
            return call.getTalkingToName();
        }
        // Returning empty text instead of null lets compareObjectOnSort call compareToIgnoreCase
        // on members that have no call.
        return "";
    }

    /**
     * Compares the displayed text ignoring case, so members without a call (empty text) sort first
     * in ascending order.
     */
    public int compareObjectOnSort(final Object object1, final Object object2, final boolean reverse)
    {
        final String lastStatus1 = getText(object1);
        final String lastStatus2 = getText(object2);
        // Reverse order swaps the operands instead of negating the result. For example, "Anna"
        // against "bob" gives a negative value when ascending and a positive value when reversed.
        if (reverse)
        {
            return lastStatus2.compareToIgnoreCase(lastStatus1);
        }
        else
        {
            return lastStatus1.compareToIgnoreCase(lastStatus2);
        }
    }

    /**
     * Do-not-disturb takes precedence over unregistered. Null keeps the default text color.
     */
    public Color getTextColor(final Object element)
    {
        final QueueMember queueMember = (QueueMember) element;
        Extension member = queueMember.getExtension();
        // A null extension skips both color checks and reaches the null return.
        if (member != null && member.isDoNotDisturb())
        {
            return QueueMembersPanel.redColor;
        }
        else
        {
            member = queueMember.getExtension();
            // An extension that is registered and not on do-not-disturb also falls through to
            // null.
            if (member != null && !member.isRegisterd())
            {
                return ColorBank.UNREGISTERD_TEXT;
            }
        }
        return null;
    }
};
