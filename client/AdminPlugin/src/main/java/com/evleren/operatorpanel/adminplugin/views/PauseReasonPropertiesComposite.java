/*
 * Form for entering a tenant's pause reason name, with one Add or Edit button. In add mode,
 * committing by button or by Enter in the text field sends an add request through Administrator.
 * The button is then disabled and shows a wait label. The caller later calls either setEditMode,
 * which locks the name and switches the button to Edit, or reenableAddActionButton, which restores
 * Add. In edit mode, committing does nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PauseReasonPropertiesComposite extends Composite {
	
	/**
	 * False while adding a new reason; true once the name is fixed and the text field is disabled.
	 */
	private boolean editMode = false;
	
	private Tenant tenant = null;
	
	/**
	 * Last name stored by the constructor, setName or setEditMode. Typing in the field does not
	 * update it.
	 */
	private String name = null;
	
	private Text nameText = null;
	
	private Button actionButton = null;
	
	public PauseReasonPropertiesComposite(Composite parent, int style, boolean editModeSet, Tenant tenantSet, String nameSet){
		super(parent, style);		
		
		editMode = editModeSet;
		tenant = tenantSet;
		name = nameSet;
		
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		
		GridLayout generalGroupLayout = new GridLayout();
		generalGroupLayout.numColumns = 2;
		
		GridData actionButtonData = new GridData();
			actionButtonData.grabExcessHorizontalSpace = true;
			actionButtonData.horizontalAlignment = SWT.END;
			actionButtonData.grabExcessVerticalSpace = true;
			actionButtonData.verticalAlignment = SWT.BOTTOM;
		
		GridData generalGroupData = new GridData();
			generalGroupData.widthHint = 400;
			
		GridData nameLabelData = new GridData();
			nameLabelData.widthHint = 180;
		
		GridData nameTextData = new GridData();
			nameTextData.grabExcessHorizontalSpace = true;
			nameTextData.horizontalAlignment = GridData.FILL;
		
		this.setLayout(thisLayout);
		
		// Clicks on the background, group or label take focus from the text field.
		MouseAdapter mouseFocusAdapter = new MouseAdapter(){
			public void mouseDown(MouseEvent event){
				forceFocus();
			}
			
			public void mouseDoubleClick(MouseEvent event){
				forceFocus();
			}
		};
		
		this.addMouseListener(mouseFocusAdapter);
		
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
			nameText.setText(name != null ? name : "");
			// The name can be typed only when adding; in edit mode it is shown read-only.
			nameText.setEnabled(!editMode);
			
		actionButton = new Button(this, SWT.PUSH);
			actionButton.setLayoutData(actionButtonData);
			actionButton.setText(editMode ? Messages.StatusPropertiesComposite_edit_label : Messages.StatusPropertiesComposite_add_label);
			actionButton.addSelectionListener(new SelectionListener(){
				public void widgetSelected(SelectionEvent event){
					runCommitAction();
				}
				public void widgetDefaultSelected(SelectionEvent event){}
			});		
			
		KeyAdapter keyAdapter = new KeyAdapter(){
			public void keyPressed(KeyEvent event){
				// Enter is ignored while the button is disabled, so a pending add cannot be sent a
				// second time from the keyboard.
				if((event.keyCode == SWT.CR || event.keyCode == SWT.LF) && actionButton.isEnabled()){
					runCommitAction();
				}
			}
		};	
			
		nameText.addKeyListener(keyAdapter);			
	}
	
	/**
	 * Sends the location name, the tenant name and the trimmed text. The tenant and its location
	 * must be non-null here, or this throws NullPointerException. The button then stays disabled
	 * until setEditMode or reenableAddActionButton runs.
	 */
	private void runCommitAction(){
		if(!editMode) {
			Administrator.addPauseReasonAction(tenant.getLocation().getName(), tenant.getName(), nameText.getText().trim());
			
			actionButton.setText(Messages.StatusPropertiesComposite_please_wait_label);
			actionButton.setEnabled(false);
			
			// update and redraw repaint the wait label at once instead of on a later pass of the
			// event loop.
			actionButton.update();
			actionButton.redraw();
			
			layout();
		}
	}
	
	public Tenant getTenantObject(){
		return this.tenant;
	}
	
	public String getNameString(){
		return this.name;
	}
	
	/**
	 * Current trimmed field text, unlike getNameString, which returns the stored name.
	 */
	public String getNameTextString(){
		return this.nameText.getText().trim();
	}
	
	public void setName(String name){
		nameText.setText(name);
		this.name = name;
	}
	
	/**
	 * Stores status as the name without changing the text field. It then locks the field and
	 * re-enables the button as Edit.
	 */
	public void setEditMode(String status){
		name = status;
	
		editMode = true;
		
		actionButton.setEnabled(true);
		nameText.setEnabled(false);
		
		actionButton.setText(Messages.StatusPropertiesComposite_edit_label);
		layout();
		
		actionButton.update();
		actionButton.redraw();
	}
	
	
	/**
	 * Restores the Add button after a pending add ends; does nothing once the form is in edit
	 * mode.
	 */
	public void reenableAddActionButton(){
		if(!editMode){
			actionButton.setEnabled(true);
			actionButton.setText(Messages.StatusPropertiesComposite_add_label);
			layout();
			
			actionButton.update();
			actionButton.redraw();
		}
	}

}
