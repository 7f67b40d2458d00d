/*
 * Table column for queue members that shows the seconds since each member's last call. It colours
 * the cell by the queue's agent idle-time alarms and colours the text by the state of the member's
 * extension. getText and getBackgoundColor share one rule for when no idle time applies: there is
 * no extension, the extension is in one of the three linked statuses, no last call is recorded
 * (0), or the computed time is not positive. In those cases the cell is blank with no background.
 * Sorting uses the raw last call times.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueAlarm;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import java.util.Date;
import java.util.Vector;

import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

final class IdleTimeColumn extends CustomTableTextColumn
{

    private QueueMembersPanel queueView;
    
    IdleTimeColumn(final QueueMembersPanel queueView, final String title, final int width, final boolean resizable,
        final boolean movable, final boolean sortable, final int alignment, final boolean hideable)
    {
        super(title, width, true, true, false, 5, false);
        this.queueView = queueView;
    }

    @Override
    public String getText(Object element)
    {
        QueueMember member = (QueueMember) element;
        Extension extension = member.getExtension();
        // The last call time is in seconds, so the clock is divided by 1000 first. For example,
        // now at 1000120 s and a last call at 1000000 s give 120 s idle.
        long timeCalculation = (new Date().getTime() / 1000) - member.getLastCallTime();
        // Returning a blank cell here matches getBackgoundColor, which returns null for the same
        // members, so a hidden idle time never gets an alarm colour.
        if (extension == null || extension.getExtensionStatus() == Extension.ExtensionStatus.LOCAL_LINKED || extension.getExtensionStatus() == Extension.ExtensionStatus.OUTSIDE_LINKED || extension.getExtensionStatus() == Extension.ExtensionStatus.QUEUE_LINKED || member.getLastCallTime() == 0 || timeCalculation <= 0)
        {
            return "";
        }
        return Utilities.parseTime(timeCalculation);
    }

    public int compareObjectOnSort(Object object1, Object object2, boolean reverse)
    {
        final QueueMember member1 = (QueueMember) object1;
        final QueueMember member2 = (QueueMember) object2;
        // Ordering uses the raw stored value, so members with no last call (0) sort before every
        // member with a call when the order is not reversed.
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

    public Color getBackgoundColor(Object element)
    {
        QueueMember member = (QueueMember) element;
        Extension extension = member.getExtension();        
        long timeCalculation = (new Date().getTime() / 1000) - member.getLastCallTime();
        if (extension == null || extension.getExtensionStatus() == Extension.ExtensionStatus.LOCAL_LINKED || extension.getExtensionStatus() == Extension.ExtensionStatus.OUTSIDE_LINKED || extension.getExtensionStatus() == Extension.ExtensionStatus.QUEUE_LINKED || member.getLastCallTime() == 0 || timeCalculation <= 0)
        {
            return null;
        }
        // The first alarm in vector order whose isAlarmValue accepts the idle seconds decides the
        // colour. A parse failure is logged and returns null without trying the remaining alarms.
        final Vector<QueueAlarm> alarms = this.queueView.queue.getAlarms(QueueAlarm.Type.AGENT_IDLE_TIME);
        if (alarms != null)
        {
            for (final QueueAlarm alarm: alarms)
            {
                if (alarm.isAlarmValue(timeCalculation))
                {
                    try
                    {
                        return Utilities.parseColor(alarm.getColor(), Display.getCurrent());
                    }
                    catch (ParseException e)
                    {
                        PluginLogger.logError("Failed to parse color", e);
                        return null;
                    }
                }
            }
        }
        return null;
    }
    
    public Color getTextColor(Object element)
    {
        QueueMember queueMember = (QueueMember) element;
        Extension member = queueMember.getExtension();
        // Do-not-disturb is checked before registration, so an unregistered extension with
        // do-not-disturb set still gets the red text.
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
        // Reached when there is no extension or neither condition holds, leaving the table's
        // default text colour.
        return null;
    }
};
