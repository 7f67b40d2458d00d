/*
 * Builds the popup body for a parked call that carries a note. The first row shows the caller
 * name, the masked number and the lot number, and a single-column second row shows the note text.
 * Title, popup duration, background colour and sound file come from the Messages bundle and the
 * ParkedCallNoteAlert preference keys. Each bold label gets its own font, which disposeWith ties
 * to that label so the font is freed when the label is disposed.
 */
package com.evleren.operatorpanel.connectioncoreplugin.alert;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.io.File;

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

public final class ParkedCallNoteAlert implements Alert
{

	private String callerName;
	private String phoneNumber;
	private String note;
	private String lotNumber;

	public ParkedCallNoteAlert(String callerName, String phoneNumber,
			String note, String lotNumber)
	{
		this.callerName = callerName;
		this.phoneNumber = phoneNumber;
		this.note = note;
		this.lotNumber = lotNumber;
	}

	@Override
	public Composite buildContents(Shell shell)
	{
		// "unknown" becomes an empty label and real numbers are masked. Both fields must be
		// non-null because equals is called on them.
		String callerName = this.callerName.equals("unknown") ? "" : this.callerName;
		String phoneNumber = this.phoneNumber.equals("unknown") ? ""
				: Utilities.maskPhoneNumber(this.phoneNumber);

		final GridLayout parentLayout = new GridLayout();
		parentLayout.numColumns = 1;

		final GridLayout rowLayout = new GridLayout();
		rowLayout.numColumns = 4;
		rowLayout.marginHeight = 0;

		// One column, so the note label takes the whole second row.
		final GridLayout rowLayout2 = new GridLayout();
		rowLayout2.numColumns = 1;
		rowLayout2.marginHeight = 0;

		final GridData rowLayoutData1 = new GridData();
		rowLayoutData1.grabExcessHorizontalSpace = true;
		rowLayoutData1.horizontalAlignment = GridData.FILL;

		final GridData rowLayoutData2 = new GridData();
		rowLayoutData2.grabExcessHorizontalSpace = true;
		rowLayoutData2.horizontalAlignment = GridData.FILL;

		// Right alignment with excess width pushes the lot caption and the lot value to the right
		// edge of the first row.
		final GridData lotNumLayoutData = new GridData();
		lotNumLayoutData.horizontalAlignment = SWT.RIGHT;
		lotNumLayoutData.grabExcessHorizontalSpace = true;

		final Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayout(parentLayout);
		// INHERIT_FORCE makes the rows and labels paint with this composite's background.
		parent.setBackgroundMode(SWT.INHERIT_FORCE);

		final Composite rowControl1 = new Composite(parent, SWT.NONE);
		rowControl1.setLayout(rowLayout);
		rowControl1.setLayoutData(rowLayoutData1);

		Label label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(callerName);
		// The label's default font gives the face and height, and the new font only switches the
		// style to bold.
		FontData fontData = label.getFont().getFontData()[0];
		label.setFont(disposeWith(label, new Font(Display.getDefault(), fontData.getName(),
				fontData.getHeight(), SWT.BOLD)));

		label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("<" + phoneNumber + ">");
		fontData = label.getFont().getFontData()[0];
		label.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
		label.setFont(disposeWith(label, new Font(Display.getDefault(), fontData.getName(),
				fontData.getHeight(), SWT.BOLD)));

		label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(lotNumLayoutData);
		label.setText(Messages.ParkedCallAlert_lot_number_label);

		label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(lotNumber);
		fontData = label.getFont().getFontData()[0];
		label.setFont(disposeWith(label, new Font(Display.getDefault(), fontData.getName(),
				fontData.getHeight(), SWT.BOLD)));

		final Composite rowControl2 = new Composite(parent, SWT.NONE);
		rowControl2.setLayout(rowLayout2);
		rowControl2.setLayoutData(rowLayoutData2);

		label = new Label(rowControl2, SWT.NONE);
		label.setLayoutData(new GridData());
		// The note is shown as given, with no "unknown" substitution, so it must be non-null.
		label.setText(note);

		return parent;
	}

	@Override
	public String getTitle()
	{
		return Messages.ParkedCallAlert_parked_call_note_label;
	}

	@Override
	public long getPopupDuration()
	{
		// The preference value is multiplied by 1000, so 3 gives 3000.
		return Activator.getDefault().getPreferenceStore()
				.getInt("ParkedCallNoteAlertPopupDelay") * 1000;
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
				.getBoolean("ParkedCallNoteAlertSoundEnabled");
		String sound = Activator.getDefault().getPreferenceStore()
				.getString("ParkedCallNoteAlertSound");

		// When sound is disabled this returns null, whatever path is stored. An empty path yields
		// a File named "default", and any other value is used as the path.
		if (!enabled)
			return null;

		if (sound.equals(""))
			return new File("default");

		return new File(sound);
	}

	@Override
	public void onClose()
	{
	}

	/**
	 * Adds a dispose listener on the label that frees the font, then returns that same font. This
	 * lets creating, registering and setting the font fit in one expression, and the font lives
	 * exactly as long as its label.
	 */
	private static Font disposeWith(Label label, final Font font)
	{
		label.addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				font.dispose();
			}
		});
		return font;
	}
}
