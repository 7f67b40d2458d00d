/*
 * Builds a small form for one status: a name text field and a read-only type drop-down inside a
 * group, with one push button below that commits the form. The same widget works in two modes
 * chosen at construction. In add mode the button sends a new status built from the typed name,
 * then locks itself until reenableAddActionButton is called. In edit mode the name is fixed, and
 * the button sends an update for the stored name after a confirmation dialog. setEditMode moves an
 * add form into edit mode, and pressing Return in either input acts like the button while it is
 * enabled.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StatusPropertiesComposite extends Composite {

	/**
	 * Chooses the runCommitAction branch, the button label and whether the name can be typed; only
	 * setEditMode changes it after construction, and only to true.
	 */
	private boolean editMode = false;

	private Tenant tenant = null;
	/**
	 * The key used for updates: in edit mode this stored value, not the text field, is what gets
	 * sent.
	 */
	private String name = null;

	private Text nameText = null;
	private Combo typeCombo = null;

	private Button actionButton = null;

	/**
	 * Displays the properties of a status that is available in the VI
	 * 
	 * @param parent
	 * @param style
	 * @param editModeSet
	 * @param tenantSet
	 * @param nameSet
	 * @param type
	 */
	public StatusPropertiesComposite(Composite parent, int style, boolean editModeSet, Tenant tenantSet, String nameSet, String type) {
		super(parent, style);
		this.editMode = editModeSet;
		this.tenant = tenantSet;
		this.name = nameSet;

		// set layouts
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		GridLayout generalGroupLayout = new GridLayout();
		generalGroupLayout.numColumns = 2;

		// set grid data
		GridData actionButtonData = new GridData();
		actionButtonData.grabExcessHorizontalSpace = true;
		actionButtonData.horizontalAlignment = SWT.END;
		actionButtonData.grabExcessVerticalSpace = true;
		actionButtonData.verticalAlignment = SWT.BOTTOM;
		GridData generalGroupData = new GridData();
		generalGroupData.widthHint = 400;
		GridData nameLabelData = new GridData();
		nameLabelData.widthHint = 180;
		GridData typeLabelData = new GridData();
		typeLabelData.widthHint = 180;
		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = SWT.FILL;
		GridData typeComboData = new GridData();
		typeComboData.grabExcessHorizontalSpace = true;
		typeComboData.horizontalAlignment = SWT.FILL;

		setLayout(thisLayout);
		// Clicks on the background, the group or the labels call forceFocus on this composite,
		// drawing focus away from the name field and combo.
		MouseAdapter mouseFocusAdapter = new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				forceFocus();
			}
			public void mouseDoubleClick(MouseEvent event) {
				forceFocus();
			}
		};
		this.addMouseListener(mouseFocusAdapter);

		// create general group
		Group generalGroup = new Group(this, SWT.NONE);
		generalGroup.setLayout(generalGroupLayout);
		generalGroup.setLayoutData(generalGroupData);
		generalGroup.setText(Messages.StatusPropertiesComposite_general_label);
		generalGroup.addMouseListener(mouseFocusAdapter);
		Label nameLabel = new Label(generalGroup, SWT.NONE);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.StatusPropertiesComposite_name_label);
		nameLabel.addMouseListener(mouseFocusAdapter);
		nameText = new Text(generalGroup, SWT.BORDER);
		nameText.setLayoutData(nameTextData);
		nameText.setText((name != null) ? name : ""); //$NON-NLS-1$
		// In edit mode the name is shown but locked, since updates are keyed by the stored name.
		nameText.setEnabled(!editMode);
		Label typeLabel = new Label(generalGroup, SWT.NONE);
		typeLabel.setLayoutData(typeLabelData);
		typeLabel.setText(Messages.StatusPropertiesComposite_type_label);
		typeLabel.addMouseListener(mouseFocusAdapter);
		this.typeCombo = new Combo(generalGroup, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		typeCombo.setLayoutData(typeComboData);
		typeCombo.setItems(new String[] {"Available", "Unavailable", "Out"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Maps the upper-case type code to a combo index by case-sensitive match, so null selects
		// "Available", "UNAVAILABLE" selects "Unavailable", and "OUT" or even "available" falls to
		// the last branch and selects "Out".
		if ((type == null) || type.equals("AVAILABLE")) { //$NON-NLS-1$
			typeCombo.select(0);
		} else if (type.equals("UNAVAILABLE")) { //$NON-NLS-1$
			typeCombo.select(1);
		} else {
			typeCombo.select(2);
		}

		// create action button
		this.actionButton = new Button(this, SWT.PUSH);
		actionButton.setLayoutData(actionButtonData);
		actionButton.setText(editMode ? Messages.StatusPropertiesComposite_edit_label : Messages.StatusPropertiesComposite_add_label);
		actionButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				runCommitAction();
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		// Return or line feed in the name field or combo commits only while the button is enabled,
		// so an add that is waiting with a disabled button cannot be sent again from the keyboard.
		KeyAdapter keyAdapter = new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// enable return to act as a default button
				if ((event.keyCode == SWT.CR || event.keyCode == SWT.LF) && actionButton.getEnabled()) runCommitAction();
			}
		};
		nameText.addKeyListener(keyAdapter);
		typeCombo.addKeyListener(keyAdapter);
	}

	/**
	 * Runs the default commit action of the properties composite
	 */
	private void runCommitAction() {
		if (editMode) {
			// prompt to make sure user wants to effect update
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					// Declining the confirmation sends nothing and leaves the form as it is.
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.StatusPropertiesComposite_update_status_title, Messages.StatusPropertiesComposite_update_status_body)) {
						Administrator.updateStatusPropertiesAction(tenant.getLocation().getName(), tenant.getName(), name, typeCombo.getText());
					}
				}
			});
		} else {
			// Sends the trimmed typed name, then disables the button under a waiting label so the
			// same status is not added twice before reenableAddActionButton restores it.
			Administrator.addStatusAction(tenant.getLocation().getName(), tenant.getName(), nameText.getText().trim(), typeCombo.getText());
			actionButton.setText(Messages.StatusPropertiesComposite_please_wait_label);
			actionButton.setEnabled(false);
			actionButton.update();
			actionButton.redraw();
			this.layout();
		}
	}

	/**
	 * @return the tenant object associated with the properties composite
	 */
	public Tenant getTenantObject() {
		return tenant;
	}

	/**
	 * @return the name string associated with the properties composite
	 */
	public String getNameString() {
		return name;
	}

	/**
	 * @return the name entered into the name text
	 */
	public String getNameTextString() {
		// Trimmed the same way as the name that runCommitAction sends in add mode.
		return nameText.getText().trim();
	}

	/**
	 * Set the name of the status
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// Updates both the visible field and the stored key, so a later edit-mode commit uses the
		// new name.
		nameText.setText(name);
		this.name = name;
	}

	/**
	 * Sets the status to edit mode
	 * 
	 * @param status
	 */
	public void setEditMode(String status) {
		// Unlike setName, only the stored key changes and the text field keeps its text; the
		// button is re-enabled because an add may have left it disabled.
		this.name = status;
		this.editMode = true;
		actionButton.setEnabled(true);
		nameText.setEnabled(false);
		actionButton.setText(Messages.StatusPropertiesComposite_edit_label);
		this.layout();
		actionButton.update();
		actionButton.redraw();
	}

	/**
	 * Reset action button to allow for more adds
	 */
	public void reenableAddActionButton() {
		// Does nothing once the form is in edit mode, so the edit label is kept.
		if (!editMode) {
			this.actionButton.setEnabled(true);
			this.actionButton.setText(Messages.StatusPropertiesComposite_add_label);
			this.layout();
			actionButton.update();
			actionButton.redraw();
		}
	}
}
