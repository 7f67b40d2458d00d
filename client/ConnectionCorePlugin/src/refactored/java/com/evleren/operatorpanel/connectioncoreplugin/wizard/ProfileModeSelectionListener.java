package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Custom SelectionListener which switches the wizard to profile mode.
 */
final class ProfileModeSelectionListener implements SelectionListener {

	/** Stores the current page. */
	private e page;
	
	/** The corresponding new profile wizard instance. */
	private final IWizard wizard;

	/**
	 * Constructor.
	 * 
	 * @param page Reference to the current page.
	 * @param wizard Reference to the corresponding Wizard.
	 */
	ProfileModeSelectionListener(final e page, final IWizard wizard) {
		this.page = page;
		this.wizard = wizard;
	}
	
	/**
	 * Switches the wizard to profile mode and marks the page complete. The wizard must be a
	 * NewProfileWizard or the cast throws ClassCastException.
	 */
	public final void widgetSelected(final SelectionEvent e) {
		((NewProfileWizard) wizard).setProfileMode();
		page.setPageComplete(true);
	}

	/**
	 * Default selection is ignored; only widgetSelected changes the mode.
	 */
	public final void widgetDefaultSelected(final SelectionEvent e) {}
}
