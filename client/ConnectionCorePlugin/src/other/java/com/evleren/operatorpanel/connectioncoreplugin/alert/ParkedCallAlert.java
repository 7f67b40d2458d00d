/*
 * Builds the popup body for a parked-call alert. The first row shows the caller name, the masked
 * number and the lot number; the second row shows who parked the call and that party's masked
 * number. Title, popup duration, background colour and sound file come from the Messages bundle
 * and the ParkedCallAlert preference keys. One bold font is made from the first label's font,
 * shared by every bold label, and disposed together with the outer composite.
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

public final class ParkedCallAlert implements Alert {
	private String callerName;
	private String phoneNumber;
	private String parkedBy;
	private String parkedByNumber;
	private String lotNumber;

	public ParkedCallAlert(String callerName, String phoneNumber,
			String parkedBy, String parkedByNumber, String lotNumber) {
		this.callerName = callerName;
		this.phoneNumber = phoneNumber;
		this.parkedBy = parkedBy;
		this.parkedByNumber = parkedByNumber;
		this.lotNumber = lotNumber;
	}

	public Composite buildContents(Shell shell) {
		// "unknown" in any of these four fields becomes an empty label, and real numbers are
		// masked. None of the fields may be null because equals is called on each one.
		String callerName = this.callerName.equals("unknown") ? "" : this.callerName;
		String phoneNumber = this.phoneNumber.equals("unknown") ? "" : Utilities.maskPhoneNumber(this.phoneNumber);
		String parkedBy = this.parkedBy.equals("unknown") ? "" : this.parkedBy;
		String parkedByNumber = this.parkedByNumber.equals("unknown") ? ""
				: Utilities.maskPhoneNumber(this.parkedByNumber);

		final GridLayout parentLayout = new GridLayout();
		parentLayout.numColumns = 1;

		final GridLayout rowLayout = new GridLayout();
		rowLayout.numColumns = 4;
		rowLayout.marginHeight = 0;

		final GridLayout rowLayout2 = new GridLayout();
		// Three columns: the parked-by caption, the parking party's name, and that party's masked
		// number.
		rowLayout2.numColumns = 3;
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
		// INHERIT_FORCE makes every child row and label paint with this composite's background.
		parent.setBackgroundMode(SWT.INHERIT_FORCE);

		final Composite rowControl1 = new Composite(parent, SWT.NONE);
		rowControl1.setLayout(rowLayout);
		rowControl1.setLayoutData(rowLayoutData1);

		Label label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(callerName);
		FontData fontData = label.getFont().getFontData()[0];
		// This single bold font takes its face and height from the caller-name label's default
		// font. It is reused by every later bold label.
		final Font boldFont = new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD);
		// The listener sits on parent, not on a label, because several labels share the font; it
		// is freed when parent, which contains all of those labels, is disposed.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				boldFont.dispose();
			}
		});
		label.setFont(boldFont);

		label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("<" + phoneNumber + ">");
		fontData = label.getFont().getFontData()[0];
		label.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
		label.setFont(boldFont);

		label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(lotNumLayoutData);
		label.setText(Messages.ParkedCallAlert_lot_number_label);

		label = new Label(rowControl1, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(lotNumber);
		fontData = label.getFont().getFontData()[0];
		label.setFont(boldFont);

		final Composite rowControl2 = new Composite(parent, SWT.NONE);
		rowControl2.setLayout(rowLayout2);
		rowControl2.setLayoutData(rowLayoutData2);

		label = new Label(rowControl2, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(Messages.ParkedCallAlert_parked_by_label);
		fontData = label.getFont().getFontData()[0];
		label.setFont(boldFont);

		label = new Label(rowControl2, SWT.NONE);
		label.setLayoutData(new GridData());
		// The parking party's name keeps the default font; only the caption and the number are
		// bold.
		label.setText(parkedBy);

		label = new Label(rowControl2, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("<" + parkedByNumber + ">");
		fontData = label.getFont().getFontData()[0];
		label.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
		label.setFont(boldFont);

		return parent;
	}

	public String getTitle() {
		return Messages.ParkedCallAlert_parked_call_label;
	}

	public long getPopupDuration() {
		// The preference value is multiplied by 1000, so 10 gives 10000.
		return (Activator.getDefault().getPreferenceStore().getInt("ParkedCallAlertPopupDelay") * 1000);
	}

	public Color getBackgroundColor() {
		return ColorBank.PARK_ALERT;
	}

	public File getSoundFile() {
		boolean enabled = Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallAlertSoundEnabled");
		String sound = Activator.getDefault().getPreferenceStore().getString("ParkedCallAlertSound");

		// When sound is disabled this returns null, whatever path is stored. An empty path yields
		// a File named "default", and any other value is used as the path.
		if (!enabled)
			return null;

		if (sound.equals(""))
			return new File("default");

		return new File(sound);
	}

	/**
	 * There is nothing to release here; the shared bold font is freed by the dispose listener on
	 * parent.
	 */
	public void onClose() {
	}
}
