package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;

/**
 * A selection listener class which adds a new tenant
 * from the panel's name field.
 */
final class CreateTenantSelectionListener implements SelectionListener {

    private ActivateTenantSelectionListener owner = null;

    /* Name text */
    private final Text nameText;

    /**
     * Instantiates a new instance of this listener.
     *
     * @param owner the listener to which this listener belongs
     * @param nameText name text of that tenant
     */
    CreateTenantSelectionListener(ActivateTenantSelectionListener owner, Text nameText) {
        this.owner = owner;
        this.nameText = nameText;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public final void widgetSelected(SelectionEvent e) {
        // A blank or space-only name does nothing, so no request is sent.
        if (!nameText.getText().trim().equals("")) { //$NON-NLS-1$
            // The wait label is shown and the button is disabled before the request, so it cannot
            // be pressed twice. pack then resizes the shell to fit the new label.
            owner.owner.registerButton.setText(Messages.TenantPropertiesComposite_please_wait_lable);
            owner.owner.registerButton.setEnabled(false);
            owner.owner.registerButton.update();
            owner.owner.registerButton.redraw();
            owner.owner.shell.pack();
            AdminManager.addTenant(owner.owner.server.getName(), owner.owner.tenant.getName(), nameText.getText().trim());
            // Focus goes back to the shell only if the shell still exists and is open after the
            // request.
            if (owner.owner.shell != null && !owner.owner.shell.isDisposed()) owner.owner.shell.setFocus();
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public final void widgetDefaultSelected(SelectionEvent e) {
        // Unused
    }

} // End CreateTenantSelectionListener
