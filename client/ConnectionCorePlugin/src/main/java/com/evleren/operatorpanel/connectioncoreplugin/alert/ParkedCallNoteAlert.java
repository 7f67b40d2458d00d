/*
 * Builds the popup shown when a call is parked with a note attached. Its first row holds the
 * caller's name, masked number and lot, and a second row shows the note text as given. Each bold
 * font is created inline and freed by a dispose listener on its own label, so onClose has nothing
 * to release. Title, display time, background color and sound come from the alert message bundle,
 * the Activator's preference store and the ColorBank, each under keys specific to this alert.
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
 * Popup that appears when a call is parked with a note.
 */

public class ParkedCallNoteAlert implements Alert {
	
	/**
	 * callerIdName and callerIdNumber must be non-null, since buildContents calls equals on them;
	 * note and lotNumber are set as label text as-is.
	 */
	private String callerIdName, 
				   callerIdNumber, 
				   note, 
				   lotNumber;
	
	public ParkedCallNoteAlert(String callerIdName, String callerIdNumber, String note, String lotNumber){
		this.callerIdName = callerIdName;
		this.callerIdNumber = callerIdNumber;
		this.note = note;
		this.lotNumber = lotNumber;
	}
	
	public Composite buildContents(Shell parent) {
		String callerIdName = this.callerIdName.equals("unknown") ? "" : this.callerIdName;
		// "unknown" becomes empty; any other number goes through Utilities.maskPhoneNumber.
		String callerIdNumber = this.callerIdNumber.equals("unknown") ? "" : Utilities.maskPhoneNumber(this.callerIdNumber);
		
		GridLayout bodyCompositeLayout = new GridLayout();
		bodyCompositeLayout.numColumns = 1;
		GridLayout callerIdCompositeLayout = new GridLayout();
		// Four cells on one row: caller name, caller number, lot caption, lot value.
		callerIdCompositeLayout.numColumns = 4;
		callerIdCompositeLayout.marginHeight = 0;
		GridLayout noteCompositeLayout = new GridLayout();
		// A single column, so the note label sits alone on its own row.
		noteCompositeLayout.numColumns = 1;
		noteCompositeLayout.marginHeight = 0;
		GridData callerIdCompositeData = new GridData();
		callerIdCompositeData.grabExcessHorizontalSpace = true;
		callerIdCompositeData.horizontalAlignment = SWT.FILL;
		GridData noteCompositeData = new GridData();
		noteCompositeData.grabExcessHorizontalSpace = true;
		noteCompositeData.horizontalAlignment = SWT.FILL;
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
		// A bold copy of the label's current face and height; the listener below disposes it with
		// the label, because SWT fonts are not freed by garbage collection.
		final Font cidNameLabelFont = new Font(Display.getDefault(), cidNameLabelFontdata.getName(), cidNameLabelFontdata.getHeight(), SWT.BOLD);
		cidNameLabel.setFont(cidNameLabelFont);
		cidNameLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) { cidNameLabelFont.dispose(); }
		});
		Label cidNumberLabel = new Label(callerIdComposite, SWT.NONE);
		cidNumberLabel.setLayoutData(new GridData());
		// Wrapped in angle brackets, so an unknown number shows as "<>".
		cidNumberLabel.setText("<" + callerIdNumber + ">");
		FontData cidNumberLabelFontdata = cidNumberLabel.getFont().getFontData()[0];
		cidNumberLabel.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
		final Font cidNumberLabelFont = new Font(Display.getDefault(), cidNumberLabelFontdata.getName(), cidNumberLabelFontdata.getHeight(), SWT.BOLD);
		cidNumberLabel.setFont(cidNumberLabelFont);
		cidNumberLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) { cidNumberLabelFont.dispose(); }
		});
		Label lotLabel = new Label(callerIdComposite, SWT.NONE);
		lotLabel.setLayoutData(lotLabelData);
		lotLabel.setText(Messages.ParkedCallAlert_lot_number_label);
		Label lotValueLabel = new Label(callerIdComposite, SWT.NONE);
		lotValueLabel.setLayoutData(new GridData());
		lotValueLabel.setText(lotNumber);
		// Reads the name label's font, which is already bold; only the face name and height are
		// reused.
		FontData lotValueLabelFontData = cidNameLabel.getFont().getFontData()[0];
		final Font lotValueLabelFont = new Font(Display.getDefault(), lotValueLabelFontData.getName(), lotValueLabelFontData.getHeight(), SWT.BOLD);
		lotValueLabel.setFont(lotValueLabelFont);
		lotValueLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) { lotValueLabelFont.dispose(); }
		});
		
		Composite noteComposite = new Composite(bodyComposite, SWT.NONE);
		noteComposite.setLayout(noteCompositeLayout);
		noteComposite.setLayoutData(noteCompositeData);
		Label noteLabel = new Label(noteComposite, SWT.NONE);
		noteLabel.setLayoutData(new GridData());
		// The note is not checked for "unknown" and must be non-null, because SWT's Label.setText
		// rejects null.
		noteLabel.setText(note);
		
		return bodyComposite;
	}

	public String getTitle() {
		return Messages.ParkedCallAlert_parked_call_note_label;
	}
	
	public long getPopupDuration(){
		// The preference in seconds becomes milliseconds, e.g. 3 gives 3000; an unset key gives 0.
		return (Activator.getDefault().getPreferenceStore().getInt("ParkedCallNoteAlertPopupDelay") * 1000);
	}

	public void onClose() {}

	public Color getBackgroundColor() {
		return ColorBank.PARK_ALERT;
	}

	public File getSoundFile() {
		// Both preferences are read before the enabled check.
		boolean soundEnabled = Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallNoteAlertSoundEnabled");
		String soundFileStr = Activator.getDefault().getPreferenceStore().getString("ParkedCallNoteAlertSound");
		if(!soundEnabled)return null;
		else{
			// A blank path with sound enabled yields a File named "default" rather than null.
			if(soundFileStr.equals(""))return new File("default");
			else return new File(soundFileStr);
		}
	}

}
