/*
 * Builds the popup body for a held-call alert as a two-row SWT composite. The first row shows the
 * caller name, the masked number and the lot number. The second row shows how long the call has
 * been held, measured from startTime to the moment buildContents runs. The other Alert methods
 * take the title, popup duration, background colour and sound file from the Messages bundle and
 * the ParkedCallHoldTimeAlert preference keys. Each bold label gets its own font, which is freed
 * when that label is disposed.
 */
package com.evleren.operatorpanel.connectioncoreplugin.alert;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.io.File;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.evleren.operatorpanel.alert.Alert;

public final class HoldTimeAlert implements Alert
{

	private String callerName;
	private String phoneNumber;
	/**
	 * Epoch milliseconds; buildContents compares it with the current time from new
	 * Date().getTime().
	 */
	private long startTime;
	private String lotNumber;

	public HoldTimeAlert(String callerName, String phoneNumber, long startTime,
			String lotNumber)
	{
		this.callerName = callerName;
		this.phoneNumber = phoneNumber;
		this.startTime = startTime;
		this.lotNumber = lotNumber;
	}

	@Override
	public Composite buildContents(Shell shell)
	{
		// The literal "unknown" marks a missing value and becomes an empty label; any other number
		// is masked by Utilities.maskPhoneNumber. Both fields must be non-null because equals is
		// called on them.
		String callerName = this.callerName.equals("unknown") ? "" : this.callerName;
		String phoneNumber = this.phoneNumber.equals("unknown") ? ""
				: Utilities.maskPhoneNumber(this.phoneNumber);

		final GridLayout parentLayout = new GridLayout();
		parentLayout.numColumns = 1;

		final GridLayout rowLayout = new GridLayout();
		rowLayout.numColumns = 4;
		rowLayout.marginHeight = 0;

		final GridLayout rowLayout2 = new GridLayout();
		rowLayout2.numColumns = 2;
		rowLayout2.marginHeight = 0;

		final GridData rowLayoutData1 = new GridData();
		rowLayoutData1.grabExcessHorizontalSpace = true;
		rowLayoutData1.horizontalAlignment = GridData.FILL;

		final GridData rowLayoutData2 = new GridData();
		rowLayoutData2.grabExcessHorizontalSpace = true;
		rowLayoutData2.horizontalAlignment = GridData.FILL;

		// Grabbing the excess width with right alignment pushes the lot label, and the lot value
		// after it, to the right edge of the first row.
		final GridData lotNumLayoutData = new GridData();
		lotNumLayoutData.horizontalAlignment = SWT.RIGHT;
		lotNumLayoutData.grabExcessHorizontalSpace = true;

		// INHERIT_FORCE makes the rows and labels paint with this composite's background instead
		// of their own.
		final Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayout(parentLayout);
		parent.setBackgroundMode(SWT.INHERIT_FORCE);

		final Composite rowControl1 = new Composite(parent, SWT.NONE);
		rowControl1.setLayout(rowLayout);
		rowControl1.setLayoutData(rowLayoutData1);

		Label label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(callerName);
		// The label's default font supplies the face and height; setBoldFont keeps both and
		// changes only the style to bold.
		FontData fontData = label.getFont().getFontData()[0];
		setBoldFont(label, fontData);

		label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("<" + phoneNumber + ">");
		fontData = label.getFont().getFontData()[0];
		label.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
		setBoldFont(label, fontData);

		label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(lotNumLayoutData);
		label.setText(Messages.ParkedCallAlert_lot_number_label);

		label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(lotNumber);
		fontData = label.getFont().getFontData()[0];
		setBoldFont(label, fontData);

		final Composite rowControl2 = new Composite(parent, SWT.NONE);
		rowControl2.setLayout(rowLayout2);
		rowControl2.setLayoutData(rowLayoutData2);

		label = new Label(rowControl2, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(Messages.ParkedCallAlert_duration_label);
		fontData = label.getFont().getFontData()[0];
		setBoldFont(label, fontData);

		label = new Label(rowControl2, SWT.NONE);
		label.setLayoutData(new GridData());
		// Elapsed seconds: startTime minus now is negative for a past start, integer division
		// truncates toward zero, and abs flips the sign. A start 90,500 ms ago gives -90, then 90,
		// which parseTime formats. The text is fixed when the popup is built.
		label.setText(Utilities.parseTime(Math.abs(
				(startTime - new Date().getTime()) / 1000)) + "");

		return parent;
	}

	@Override
	public String getTitle()
	{
		return Messages.ParkedCallAlert_hold_time_label;
	}

	@Override
	public long getPopupDuration()
	{
		// The preference value is multiplied by 1000, so 5 gives 5000.
		return Activator.getDefault().getPreferenceStore()
				.getInt("ParkedCallHoldTimeAlertPopupDelay") * 1000;
	}

	@Override
	public Color getBackgroundColor()
	{
		return ColorBank.PARK_ALERT;
	}

	@Override
	public File getSoundFile()
	{
		boolean enabled = Activator.getDefault().getPreferenceStore()
				.getBoolean("ParkedCallHoldTimeAlertSoundEnabled");
		String sound = Activator.getDefault().getPreferenceStore()
				.getString("ParkedCallHoldTimeAlertSound");

		// When sound is disabled this returns null, whatever path is stored. An empty path yields
		// a File named "default", and any other value is used as the path.
		if (!enabled)
			return null;

		if (sound.equals(""))
			return new File("default");

		return new File(sound);
	}

	/**
	 * SWT fonts hold native resources that the label does not free, so the listener disposes each
	 * bold font when its own label is disposed.
	 */
	private static void setBoldFont(Label label, FontData fontData)
	{
		final Font font = new Font(Display.getDefault(), fontData.getName(),
				fontData.getHeight(), SWT.BOLD);
		label.setFont(font);
		label.addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				font.dispose();
			}
		});
	}

	/**
	 * There is nothing to release here; the bold fonts are freed through their dispose listeners.
	 */
	@Override
	public void onClose()
	{
	}
}
