package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Custom SelectionListener which switches the wizard to admin mode.
 */
final class AdminModeSelectionListener implements SelectionListener
{
	/** Stores the current page. */
	private e page;
	
	/** The corresponding new profile wizard instance. */
	private final IWizard wizard;

	/**
	 * Constructor.
	 * 
	 * @param page Reference to the current page.
	 * @param wizard Reference to the corresponding wizard.
	 */
	AdminModeSelectionListener(final e page, final IWizard wizard) {
		this.page = page;
		this.wizard = wizard;
	}
	
	/**
	 * Switches the wizard to admin mode and marks the page complete, so choosing this option alone
	 * lets the user go on. The wizard must be a NewProfileWizard or the cast throws.
	 */
	public final void widgetSelected(final SelectionEvent e) {
		((NewProfileWizard) wizard).setAdminMode();
		page.setPageComplete(true);
	}

	/**
	 * Default selection is ignored; only widgetSelected changes the mode.
	 */
	public final void widgetDefaultSelected(final SelectionEvent e) {}
}
