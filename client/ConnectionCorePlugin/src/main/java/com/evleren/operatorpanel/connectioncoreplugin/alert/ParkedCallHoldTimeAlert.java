/*
 * Builds the popup shown when a parked call's hold time grows. Its first row holds the caller's
 * name, masked number and lot, and its second row shows the time elapsed since parkTime. Unlike
 * the sibling alerts, its bold fonts are kept in fields and released in onClose instead of by
 * label dispose listeners, so onClose must run once the popup's widgets are no longer in use. The
 * display time and sound settings are read from the Activator's preference store under their own
 * keys.
 */
package com.evleren.operatorpanel.connectioncoreplugin.alert;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.io.File;
import java.util.Date;

import org.eclipse.swt.SWT;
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
 * Popup that appears when a call hold is getting longer.
 */

public class ParkedCallHoldTimeAlert implements Alert {
	
	/**
	 * Shown as given, except that a value of exactly "unknown" is blanked; these must be non-null
	 * because buildContents calls equals on them.
	 */
	private String callerIdName, 
				   callerIdNumber, 
				   lotNumber;
	
	/**
	 * The park moment in epoch milliseconds, compared against new Date().getTime() when the body
	 * is built.
	 */
	private long parkTime;
	
	/**
	 * Created in buildContents and released only by onClose; each stays null until buildContents
	 * assigns it.
	 */
	private Font cidNameFont, cidNumberFont, lotValueFont, durationFont;
	
	public ParkedCallHoldTimeAlert(String callerIdName, String callerIdNumber, long parkTime, String lotNumber){
		this.callerIdName = callerIdName;
		this.callerIdNumber = callerIdNumber;
		this.parkTime = parkTime;
		this.lotNumber = lotNumber;
	}
	
	public Composite buildContents(Shell parent) {
		String callerIdName = this.callerIdName.equals("unknown") ? "" : this.callerIdName;
		// "unknown" becomes empty; any other number is passed through Utilities.maskPhoneNumber.
		String callerIdNumber = this.callerIdNumber.equals("unknown") ? "" : Utilities.maskPhoneNumber(this.callerIdNumber);
		
		GridLayout bodyCompositeLayout = new GridLayout();
		bodyCompositeLayout.numColumns = 1;
		GridLayout callerIdCompositeLayout = new GridLayout();
		// Four cells on one row: caller name, caller number, lot caption, lot value.
		callerIdCompositeLayout.numColumns = 4;
		callerIdCompositeLayout.marginHeight = 0;
		GridLayout durationCompositeLayout = new GridLayout();
		// Two cells: the duration caption and the elapsed-time value.
		durationCompositeLayout.numColumns = 2;
		durationCompositeLayout.marginHeight = 0;
		GridData callerIdCompositeData = new GridData();
		callerIdCompositeData.grabExcessHorizontalSpace = true;
		callerIdCompositeData.horizontalAlignment = SWT.FILL;
		GridData durationCompositeData = new GridData();
		durationCompositeData.grabExcessHorizontalSpace = true;
		durationCompositeData.horizontalAlignment = SWT.FILL;
		GridData lotLabelData = new GridData();
		// The lot caption takes the spare width and aligns right, pushing the lot pair to the
		// row's right edge.
		lotLabelData.horizontalAlignment = SWT.RIGHT;
		lotLabelData.grabExcessHorizontalSpace = true;
		
		Composite bodyComposite = new Composite(parent, SWT.NONE);
		bodyComposite.setLayout(bodyCompositeLayout);
		// Children paint with this composite's background instead of their own defaults.
		bodyComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		Composite callerIdComposite = new Composite(bodyComposite, SWT.NONE);
		callerIdComposite.setLayout(callerIdCompositeLayout);
		callerIdComposite.setLayoutData(callerIdCompositeData);
		Label cidNameLabel = new Label(callerIdComposite, SWT.NONE);
		cidNameLabel.setLayoutData(new GridData());
		cidNameLabel.setText(callerIdName);
		FontData cidNameLabelFontdata = cidNameLabel.getFont().getFontData()[0];
		// The font is assigned to the field in the same expression so that onClose can dispose it
		// later.
		cidNameLabel.setFont(cidNameFont = new Font(Display.getDefault(), cidNameLabelFontdata.getName(), cidNameLabelFontdata.getHeight(), SWT.BOLD));
		Label cidNumberLabel = new Label(callerIdComposite, SWT.NONE);
		cidNumberLabel.setLayoutData(new GridData());
		cidNumberLabel.setText("<" + callerIdNumber + ">");
		FontData cidNumberLabelFontdata = cidNumberLabel.getFont().getFontData()[0];
		cidNumberLabel.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
		cidNumberLabel.setFont(cidNumberFont = new Font(Display.getDefault(), cidNumberLabelFontdata.getName(), cidNumberLabelFontdata.getHeight(), SWT.BOLD));		
		Label lotLabel = new Label(callerIdComposite, SWT.NONE);
		lotLabel.setLayoutData(lotLabelData);
		lotLabel.setText(Messages.ParkedCallAlert_lot_number_label);
		Label lotValueLabel = new Label(callerIdComposite, SWT.NONE);
		lotValueLabel.setLayoutData(new GridData());
		lotValueLabel.setText(lotNumber);
		// Reads the name label's font, which is already bold; only its face name and height are
		// reused, so the result matches.
		FontData lotValueLabelFontData = cidNameLabel.getFont().getFontData()[0];
		lotValueLabel.setFont(lotValueFont = new Font(Display.getDefault(), lotValueLabelFontData.getName(), lotValueLabelFontData.getHeight(), SWT.BOLD));
		
		Composite durationComposite = new Composite(bodyComposite, SWT.NONE);
		durationComposite.setLayout(durationCompositeLayout);
		durationComposite.setLayoutData(durationCompositeData);
		Label durationLabel = new Label(durationComposite, SWT.NONE);
		durationLabel.setLayoutData(new GridData());
		durationLabel.setText(Messages.ParkedCallAlert_duration_label);
		FontData parkedByLabelFontdata = durationLabel.getFont().getFontData()[0];
		// Despite its name, parkedByLabelFontdata holds the duration label's own font data.
		durationLabel.setFont(durationFont = new Font(Display.getDefault(), parkedByLabelFontdata.getName(), parkedByLabelFontdata.getHeight(), SWT.BOLD));
		Label durationValueLabel = new Label(durationComposite, SWT.NONE);
		durationValueLabel.setLayoutData(new GridData());
		// Elapsed whole seconds, e.g. parkTime 90,500 ms before now gives -90,500 / 1000 = -90
		// after truncation, and abs gives 90, which Utilities.parseTime formats. The text is
		// computed once, when the body is built.
		durationValueLabel.setText(String.valueOf(Utilities.parseTime(Math.abs((parkTime - new Date().getTime()) / 1000))));
		
		return bodyComposite;
	}

	public String getTitle() {
		return Messages.ParkedCallAlert_hold_time_label;
	}
	
	public long getPopupDuration(){
		// Seconds from the preference become milliseconds, e.g. 10 gives 10000.
		return (Activator.getDefault().getPreferenceStore().getInt("ParkedCallHoldTimeAlertPopupDelay") * 1000);
	}

	/**
	 * Releases all four fonts created by buildContents.
	 */
	public void onClose() {
		disposeFont(cidNameFont);
		disposeFont(cidNumberFont);
		disposeFont(lotValueFont);
		disposeFont(durationFont);
	}

	private static void disposeFont(Font font) {
		// Skips null fonts (buildContents never ran) and fonts already disposed, so calling
		// onClose again does no harm.
		if(font != null && !font.isDisposed()) font.dispose();
	}

	public Color getBackgroundColor() {
		return ColorBank.PARK_ALERT;
	}

	public File getSoundFile() {
		// Both preferences are read before the check.
		boolean soundEnabled = Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertSoundEnabled");
		String soundFileStr = Activator.getDefault().getPreferenceStore().getString("ParkedCallHoldTimeAlertSound");
		// Null means the popup plays no sound.
		if(!soundEnabled)return null;
		else{
			// An empty path still enables sound, returned as a File named "default".
			if(soundFileStr.equals(""))return new File("default");
			else return new File(soundFileStr);
		}
	}

}
