/*
 * Builds the popup for a newly parked call and answers the Alert queries for its title, display
 * time, background color and sound. buildContents stacks two rows: the caller's name, masked
 * number and lot, then who parked the call. Each bold font it creates is freed by a dispose
 * listener on its label, so onClose has nothing to release. The display time and sound settings
 * come from the Activator's preference store each time they are asked for, so preference changes
 * apply to the next query.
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

/**
 * Popup that appears when a call is parked.
 */

public class ParkedCallAlert implements Alert {
	
	/**
	 * The raw values as passed in; "unknown" is replaced only at display time, and each must be
	 * non-null because buildContents calls equals on them.
	 */
	private String callerIdName, 
				   callerIdNumber, 
				   parkedByName, 
				   parkedByNumber, 
				   lotNumber;
	
	public ParkedCallAlert(String callerIdName, String callerIdNumber, String parkedByName, String parkedByNumber, String lotNumber){
		this.callerIdName = callerIdName;
		this.callerIdNumber = callerIdNumber;
		this.parkedByName = parkedByName;
		this.parkedByNumber = parkedByNumber;
		this.lotNumber = lotNumber;
	}
	
	public Composite buildContents(Shell parent) {
		// A value of exactly "unknown" becomes an empty string; any other number goes through
		// Utilities.maskPhoneNumber before it is shown.
		String callerIdName = this.callerIdName.equals("unknown") ? "" : this.callerIdName;
		String callerIdNumber = this.callerIdNumber.equals("unknown") ? "" : Utilities.maskPhoneNumber(this.callerIdNumber);
		String parkedByName = this.parkedByName.equals("unknown") ? "" : this.parkedByName;
		String parkedByNumber = this.parkedByNumber.equals("unknown") ? "" : Utilities.maskPhoneNumber(this.parkedByNumber);
		
		GridLayout bodyCompositeLayout = new GridLayout();
		bodyCompositeLayout.numColumns = 1;
		GridLayout callerIdCompositeLayout = new GridLayout();
		// Four cells on one row: caller name, caller number, lot caption, lot value; marginHeight
		// 0 keeps the rows tight inside the body.
		callerIdCompositeLayout.numColumns = 4;
		callerIdCompositeLayout.marginHeight = 0;
		GridLayout parkedByCompositeLayout = new GridLayout();
		// Three cells: the parked-by caption, the parker's name, then the parker's number.
		parkedByCompositeLayout.numColumns = 3;
		parkedByCompositeLayout.marginHeight = 0;
		GridData callerIdCompositeData = new GridData();
		callerIdCompositeData.grabExcessHorizontalSpace = true;
		callerIdCompositeData.horizontalAlignment = SWT.FILL;
		GridData parkedByCompositeData = new GridData();
		parkedByCompositeData.grabExcessHorizontalSpace = true;
		parkedByCompositeData.horizontalAlignment = SWT.FILL;
		GridData lotLabelData = new GridData();
		// The lot caption takes the spare width and aligns right, which pushes it and the lot
		// value to the right edge of the row.
		lotLabelData.horizontalAlignment = SWT.RIGHT;
		lotLabelData.grabExcessHorizontalSpace = true;
		
		Composite bodyComposite = new Composite(parent, SWT.NONE);
		bodyComposite.setLayout(bodyCompositeLayout);
		// INHERIT_FORCE makes every child composite and label paint with this composite's
		// background rather than its own default.
		bodyComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		Composite callerIdComposite = new Composite(bodyComposite, SWT.NONE);
		callerIdComposite.setLayout(callerIdCompositeLayout);
		callerIdComposite.setLayoutData(callerIdCompositeData);
		Label cidNameLabel = new Label(callerIdComposite, SWT.NONE);
		cidNameLabel.setLayoutData(new GridData());
		cidNameLabel.setText(callerIdName);
		// The label's current font gives the face name and height; setBoldFont reuses them with
		// the SWT.BOLD style.
		FontData cidNameLabelFontdata = cidNameLabel.getFont().getFontData()[0];
		setBoldFont(cidNameLabel, cidNameLabelFontdata);
		Label cidNumberLabel = new Label(callerIdComposite, SWT.NONE);
		cidNumberLabel.setLayoutData(new GridData());
		// The number is wrapped in angle brackets, so an "unknown" number shows as "<>".
		cidNumberLabel.setText("<" + callerIdNumber + ">");
		FontData cidNumberLabelFontdata = cidNumberLabel.getFont().getFontData()[0];
		cidNumberLabel.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
		setBoldFont(cidNumberLabel, cidNumberLabelFontdata);	
		Label lotLabel = new Label(callerIdComposite, SWT.NONE);
		lotLabel.setLayoutData(lotLabelData);
		lotLabel.setText(Messages.ParkedCallAlert_lot_number_label);
		Label lotValueLabel = new Label(callerIdComposite, SWT.NONE);
		lotValueLabel.setLayoutData(new GridData());
		lotValueLabel.setText(lotNumber);
		// This reads the name label's font, which is already bold by now; only the name and height
		// are used, so the result is the same bold face.
		FontData lotValueLabelFontData = cidNameLabel.getFont().getFontData()[0];
		setBoldFont(lotValueLabel, lotValueLabelFontData);
		
		Composite parkedByComposite = new Composite(bodyComposite, SWT.NONE);
		parkedByComposite.setLayout(parkedByCompositeLayout);
		parkedByComposite.setLayoutData(parkedByCompositeData);
		Label parkedByLabel = new Label(parkedByComposite, SWT.NONE);
		parkedByLabel.setLayoutData(new GridData());
		parkedByLabel.setText(Messages.ParkedCallAlert_parked_by_label);
		FontData parkedByLabelFontdata = parkedByLabel.getFont().getFontData()[0];
		setBoldFont(parkedByLabel, parkedByLabelFontdata);
		Label parkedByNameValueLabel = new Label(parkedByComposite, SWT.NONE);
		parkedByNameValueLabel.setLayoutData(new GridData());
		parkedByNameValueLabel.setText(parkedByName);
		Label parkedByNumberValueLabel = new Label(parkedByComposite, SWT.NONE);
		parkedByNumberValueLabel.setLayoutData(new GridData());
		parkedByNumberValueLabel.setText("<" + parkedByNumber + ">");
		// Reads the caller-number label's font rather than this label's own; only its name and
		// height carry over.
		FontData parkedByNumberValueLabelFontdata = cidNumberLabel.getFont().getFontData()[0];
		parkedByNumberValueLabel.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
		setBoldFont(parkedByNumberValueLabel, parkedByNumberValueLabelFontdata);
		
		return bodyComposite;
	}

	/**
	 * Creates a separate Font for each label and ties its disposal to the label. SWT fonts hold OS
	 * resources that garbage collection does not free, and disposing a label does not free a font
	 * set on it, so each label's dispose listener releases its own font.
	 */
	private static void setBoldFont(Label label, FontData data) {
		final Font font = new Font(Display.getDefault(), data.getName(), data.getHeight(), SWT.BOLD);
		label.setFont(font);
		label.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
	}

	public String getTitle() {
		return Messages.ParkedCallAlert_parked_call_label;
	}
	
	public long getPopupDuration(){
		// The preference is in seconds and the result in milliseconds, e.g. 5 gives 5000; an unset
		// key reads as 0, giving 0.
		return (Activator.getDefault().getPreferenceStore().getInt("ParkedCallAlertPopupDelay") * 1000);
	}

	public void onClose() {}

	public Color getBackgroundColor() {
		return ColorBank.PARK_ALERT;
	}

	public File getSoundFile() {
		// Both preferences are read before the check, even when sound is turned off.
		boolean soundEnabled = Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallAlertSoundEnabled");
		String soundFileStr = Activator.getDefault().getPreferenceStore().getString("ParkedCallAlertSound");
		// Returning null means no sound for this popup.
		if(!soundEnabled) return null;
		else{
			// When sound is on but no path is set (an unset string preference reads as ""), a File
			// named "default" is returned, so an enabled sound never yields null.
			if(soundFileStr.equals("")) return new File("default");
			else return new File(soundFileStr);
		}
	}
	
}
