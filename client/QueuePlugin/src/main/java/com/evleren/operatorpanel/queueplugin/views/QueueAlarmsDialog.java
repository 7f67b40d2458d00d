/*
 * Builds and opens a window listing a queue's alarms as colored swatches with names, in queue,
 * call and agent sections. showAlarms creates the shell with a four-column grid, then calls
 * addAlarmGroup once per section in display order. A section is left out entirely when the queue
 * returns no alarm vector for any of its types. Inside a section, a bold title spans the full row
 * and each alarm takes two cells, a 20 by 20 swatch and its name, so two alarms fill one row.
 * showAlarms returns right after opening the shell.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueAlarm;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import java.util.Vector;

import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class QueueAlarmsDialog {
   /**
    * Created by showAlarms and used as the parent for every widget, so addAlarmGroup only works
    * after showAlarms has set it.
    */
   private Shell shell;
   private Queue queue;
   public QueueAlarmsDialog(Queue queue) {
      this.queue = queue;
   }
   public final void showAlarms() {
      this.shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
      // Four columns hold two swatch and name pairs per row; the padding at the end of
      // addAlarmGroup depends on this count.
      GridLayout layout;
      (layout = new GridLayout()).numColumns = 4;
      this.shell.setLayout(layout);
      this.shell.setImage(BrandingIcon.getBrandingImage());
      this.shell.setText((new StringBuilder()).append(Messages.QueueView_alarms_label).append(" ").append(this.queue.getName()).toString());
      // If no section has alarms the shell gets no children, and this minimum keeps pack() from
      // shrinking it to nothing.
      this.shell.setMinimumSize(new Point(200, 100));
      this.addAlarmGroup(Messages.QueueView_queue_alarms_label, new QueueAlarm.Type[]{QueueAlarm.Type.QUEUE_CALLS, QueueAlarm.Type.QUEUE_AGENTS, QueueAlarm.Type.QUEUE_ON_CALL, QueueAlarm.Type.QUEUE_COMPLEATED, QueueAlarm.Type.QUEUE_ABANDON, QueueAlarm.Type.QUEUE_AVERAGE_HOLD_TIME, QueueAlarm.Type.HIGHEST_CURRENT_HOLD_TIME});
      this.addAlarmGroup(Messages.QueueView_call_alarms_label, new QueueAlarm.Type[]{QueueAlarm.Type.CALL_HOLD_TIME});
      this.addAlarmGroup(Messages.QueueView_agent_queue_label, new QueueAlarm.Type[]{QueueAlarm.Type.AGENT_TALK_TIME, QueueAlarm.Type.AGENT_CALLS_TAKEN, QueueAlarm.Type.AGENT_IDLE_TIME});
      this.shell.pack();
      this.shell.open();
   }
   private void addAlarmGroup(String title, QueueAlarm.Type[] types) {
      boolean hasAlarms = false;
      QueueAlarm.Type[] checkedTypes = types;
      int checkedLength = types.length;

      // Only null counts as missing; a non-null but empty vector still shows the title with no
      // rows under it.
      for(int index = 0; index < checkedLength; ++index) {
         if (this.queue.getAlarms(checkedTypes[index]) != null) {
            hasAlarms = true;
            break;
         }
      }

      if (!hasAlarms) {
         return;
      }

      Label titleLabel;
      GridData titleData;
      (titleData = new GridData()).horizontalSpan = 4;
      (titleLabel = new Label(this.shell, SWT.NONE)).setLayoutData(titleData);
      titleLabel.setText(title);
      // The title keeps the label's own font name and height from its first FontData and only
      // changes the style to bold.
      FontData fontData = titleLabel.getFont().getFontData()[0];
      titleLabel.setFont(new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD));
      int alarmCount = 0;
      QueueAlarm.Type[] listedTypes = types;
      int listedLength = types.length;

      for(int index = 0; index < listedLength; ++index) {
         Vector<QueueAlarm> alarms;
         if ((alarms = this.queue.getAlarms(listedTypes[index])) != null) {
            for (QueueAlarm alarm : alarms) {
               Color color;
               try {
                  // A color string that fails to parse is logged and skips just this alarm,
                  // without touching alarmCount, so the row padding stays correct.
                  color = Utilities.parseColor(alarm.getColor(), this.shell.getDisplay());
               } catch (ParseException e) {
                  PluginLogger.logError("Failed to parse color", e);
                  continue;
               }

               final Color alarmColor = color;
               Composite swatch = new Composite(this.shell, SWT.NONE);
               GridData swatchData;
               (swatchData = new GridData()).widthHint = 20;
               swatchData.heightHint = 20;
               swatch.setLayoutData(swatchData);
               swatch.setBackground(color);
               // The swatch is registered with the parsed color, so that color's handling is tied
               // to the swatch's dispose event.
               swatch.addDisposeListener(new ColorDisposeListener(this, alarmColor));
               Label nameLabel;
               (nameLabel = new Label(this.shell, SWT.NONE)).setLayoutData(new GridData());
               nameLabel.setText(alarm.getName());
               // Counts placed alarms only. For example, 3 alarms fill 6 cells, which is an odd
               // count, so the two blank labels after the loop bring it to 8 and complete the
               // second row.
               ++alarmCount;
            }
         }
      }

      // fill the rest of the row when an odd number of alarms was added
      if (alarmCount%2 != 0) {
         (new Label(this.shell, SWT.NONE)).setLayoutData(new GridData());
         (new Label(this.shell, SWT.NONE)).setLayoutData(new GridData());
      }

   }
}
