/*
 * Opens a small modal window where the user types a key to activate a tenant, storing the window
 * in the owner's activationShell field and its push button in the owner's activateButton. The
 * button hands the key field to CreateTenantSelectionListener, and a WidgetClearDisposeListener
 * reacts when the window is disposed.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class ActivateTenantSelectionListener implements
		SelectionListener {
	
	final TenantPropertiesComposite owner;
	
	ActivateTenantSelectionListener(TenantPropertiesComposite owner) {
		this.owner = owner;
	}

	public final void widgetDefaultSelected(SelectionEvent e) {}

	public final void widgetSelected(SelectionEvent e) {
		// A click while the window is still open does nothing, so no second window appears; a
		// disposed shell counts as absent, so the window can be reopened after closing.
		if(this.owner.activationShell==null || this.owner.activationShell.isDisposed()){
			// define the layout
			GridLayout shellLayout = new GridLayout();
			// Three columns put the key label, key field and activate button on one row.
			shellLayout.numColumns = 3;

			// define the layout data
			GridData textData = new GridData();

			// Keeps the key field 200 pixels wide, since an empty field would otherwise pack very
			// narrow.
			textData.widthHint = 200;

			GridData buttonData = new GridData();
			
			GridData nameLabelData = new GridData();

			// create the shell
			this.owner.activationShell = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			this.owner.activationShell.setLayout(shellLayout);
			this.owner.activationShell
					.setText(Messages.TenantPropertiesComposite_activate_tenant_label);
			this.owner.activationShell.setImage(ImageBank.getImage("activate"));

			// create the key label and field
			final Label nameLabel = new Label(this.owner.activationShell, SWT.NONE);
			nameLabel.setLayoutData(nameLabelData);
			nameLabel.setText(Messages.TenantPropertiesComposite_key_label);
			
			final Text name = new Text(this.owner.activationShell, SWT.BORDER);
			name.setLayoutData(textData);

			// the submit button
			this.owner.activateButton = new Button(this.owner.activationShell, SWT.PUSH);
			this.owner.activateButton.setLayoutData(buttonData);
			this.owner.activateButton
					.setText(Messages.TenantPropertiesComposite_activate_label);
			this.owner.activateButton.addSelectionListener(new CreateTenantSelectionListener(this, name));

			// react to the shell being disposed
			this.owner.activationShell.addDisposeListener(new WidgetClearDisposeListener(this));

			// pack everything so the window is the desired size
			this.owner.activationShell.pack();

			// center the window
			Rectangle bounds = Display.getCurrent().getBounds();
			// Centers on the whole display after pack() fixes the size: a 1920-pixel-wide display
			// and a 300-pixel-wide window give xLoc = (1920 - 300) / 2 = 810.
			int xLoc = (bounds.width - this.owner.activationShell
					.getSize().x) / 2;
			int yLoc = (bounds.height - this.owner.activationShell
					.getSize().y) / 2;
			this.owner.activationShell.setLocation(xLoc, yLoc);

			// open the window
			this.owner.activationShell.open();
		}
	}
}
