/*
 * Preference page with two checkboxes, for minimizing and for closing to the tray, kept in the
 * plug-in's preference store under the keys minimizeToTray and closeToTray, which the field
 * editors load and store.
 */
package com.evleren.operatorpanel.isymphonyclientrcp.preferences;

import com.evleren.operatorpanel.isymphonyclientrcp.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * General RCP preferences
 */
public class GeneralPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	public GeneralPreferencePage() {
		super(GRID);
		
		// Set before createFieldEditors runs, so the editors load from and save into the plug-in's
		// store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	@Override
	public void createFieldEditors() {
		addField(new BooleanFieldEditor("minimizeToTray", Messages.GeneralPreferencePage_minimizeToTrayLabel, getFieldEditorParent())); //$NON-NLS-1$
		addField(new BooleanFieldEditor("closeToTray", Messages.GeneralPreferencePage_closeToTrayLabel, getFieldEditorParent())); //$NON-NLS-1$
	}

	/** (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		
	}	
}
