package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.graphics.Color;

/**
 * Informatics column that displays the date and time of a member's last call
 * 
 *
 */
final class LastCallTimeColumn extends CustomTableTextColumn
{

    /**
     * Creates the LastCallTimeColumn with the specified parameters
     * 
     * @param queueView The QueueView where this TableColumn is located in.
     * @param title The title of the ColumnTable header.
     * @param width The per column user setable width.
     * @param movable If the column can be moved around by users.
     * @param resizable If the column can be resized by users.
     * @param alignment The alignment of the text inside the column cells.
     * @param toggle If the column is allowed to be removed.
     */
    LastCallTimeColumn(final QueueMembersPanel queueView, final String title, final int width, final boolean movable,
        final boolean resizable, final boolean alamable, final int alignment, final boolean toggle)
    {
        // Sortable, movable, non-hideable, with fixed flags and alignment.
        super(title, width, true, true, false, 5, false);
    }

    /**
     * A last call time of 0 means the member has taken no call yet, so the cell stays blank.
     */
    @Override
    public final String getText(Object element)
    {
        final QueueMember member = (QueueMember) element;
        if (member.getLastCallTime() == 0)
        {
            return "";
        }
        // last call time is stored in seconds
        return DateFormat.getDateTimeInstance().format(new Date(member.getLastCallTime() * 1000));
    }

    /**
     * Orders by the raw stored seconds, so members with no call (0) come first in ascending order.
     * Reverse swaps the operands rather than negating the result.
     */
    public int compareObjectOnSort(Object object1, Object object2, boolean reverse)
    {
        final QueueMember member1 = (QueueMember) object1;
        final QueueMember member2 = (QueueMember) object2;
        final Long lastCall1 = new Long(member1.getLastCallTime());
        final Long lastCall2 = new Long(member2.getLastCallTime());
        if (reverse)
        {
            return lastCall2.compareTo(lastCall1);
        }
        else
        {
            return lastCall1.compareTo(lastCall2);
        }
    }

    /**
     * Do-not-disturb takes precedence over unregistered. Returning null leaves the table's default
     * text color.
     */
    public Color getTextColor(Object element)
    {
        QueueMember queueMember = (QueueMember) element;
        Extension member = queueMember.getExtension();
        if (member != null && member.isDoNotDisturb())
        {
            return QueueMembersPanel.redColor;
        }
        else
        {
            member = queueMember.getExtension();
            if (member != null && !member.isRegisterd())
            {
                return ColorBank.UNREGISTERD_TEXT;
            }
        }
        return null;
    }

};
