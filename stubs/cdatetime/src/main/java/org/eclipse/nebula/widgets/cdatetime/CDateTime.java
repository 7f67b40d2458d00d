/*
 * STAND-IN: replaces the Nebula CDateTime widget, which no package registry serves. It has only the members
 * the status-note window calls (constructor, setSelection, getSelection; the rest is SWT's Composite), built on
 * SWT's own DateTime widgets: a date field and a time field, and no selection until one is set or picked.
 */
package org.eclipse.nebula.widgets.cdatetime;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class CDateTime extends Composite {

	private final DateTime date;
	private final DateTime time;
	private boolean empty = true;

	/** The style is the caller's Nebula style; this stand-in draws one date field and one time field. */
	public CDateTime(Composite parent, int style) {
		// The style argument is ignored, unlike Nebula's CDateTime, where style bits such as
		// CDT.DROP_DOWN and the date-format bits decide how the field looks and opens.
		super(parent, SWT.NONE);
		// One row, as the widget it replaces is one field: a narrower window clips the time field.
		RowLayout layout = new RowLayout();
		layout.wrap = false;
		layout.marginTop = layout.marginBottom = 0;
		setLayout(layout);
		date = new DateTime(this, SWT.DATE | SWT.DROP_DOWN);
		time = new DateTime(this, SWT.TIME | SWT.SHORT);
		date.addListener(SWT.Selection, event -> empty = false);
		time.addListener(SWT.Selection, event -> empty = false);
	}

	/** Sets the date and time shown; null clears the selection. */
	public void setSelection(Date selection) {
		empty = (selection == null);
		if (selection != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(selection);
			date.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			time.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
		}
	}

	/** The date and time shown (to the minute), or null when nothing is selected. */
	public Date getSelection() {
		if (empty) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes(), 0);
		return calendar.getTime();
	}
}
