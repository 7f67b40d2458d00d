package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminRequests;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite that shows the properties of a queue of a tenant: its name,
 * queue, extension and context. The name can only be entered while the
 * queue is being added; in edit mode the name box is disabled.
 */
public final class QueuePropertiesComposite extends Composite {

	/**
	 * Whether the composite edits an existing queue (true)
	 * or adds a new one (false).
	 */
	boolean editing = false;
	
	/**
	 * The tenant that owns the queue shown in this composite.
	 */
	Tenant queueModel = null;
	
	/**
	 * The name of the queue.
	 */
	String name = null;
	
	/**
	 * The text box holding the name of the queue.
	 */
	Text nameText = null;
	
	/**
	 * The text box holding the queue value.
	 */
	Text queueText = null;
	
	/**
	 * The text box holding the extension.
	 */
	Text extensionText = null;
	
	/**
	 * The text box holding the context.
	 */
	Text contextText = null;
	
	/**
	 * The button that submits the entered values.
	 */
	Button submitButton = null;
	
	/**
	 * Builds the composite with a general group (name and queue),
	 * a configuration group (extension and context) and the submit button.
	 * 
	 * @param parent The parent composite.
	 * @param style The style; not used, the composite is created with no style.
	 * @param editing Whether an existing queue is edited; the name box is
	 * disabled in that case.
	 * @param queueModel The tenant that owns the queue.
	 * @param name The name of the queue, or null for an empty name box.
	 * @param queue The initial queue value.
	 * @param extension The initial extension.
	 * @param context The initial context.
	 */
	public QueuePropertiesComposite(Composite parent, int style, boolean editing, final Tenant queueModel, String name, String queue, String extension, String context ) {
		// The style argument is ignored; the composite always gets SWT.NONE.
		super(parent, SWT.NONE);
		
		this.editing = editing;
		this.queueModel = queueModel;
		this.name = name;
				
		GridLayout layoutMain = new GridLayout();
		layoutMain.numColumns = 1;
		
		GridLayout layoutGroup1 = new GridLayout();
		layoutGroup1.numColumns = 2;
		
		GridLayout layoutGroup2 = new GridLayout();
		layoutGroup2.numColumns = 2;
		
		GridData gridGroup1 = new GridData();
		// Both groups share a 400 pixel width hint, so they line up one above the other.
		gridGroup1.widthHint = 400;
		
		GridData gridGroup2 = new GridData();
		gridGroup2.widthHint = 400;
		
		GridData gridSubmitButton = new GridData();
		gridSubmitButton.grabExcessHorizontalSpace = true;
		gridSubmitButton.horizontalAlignment = SWT.RIGHT;
		gridSubmitButton.grabExcessVerticalSpace = true;
		// Grabbing the spare vertical space pins the submit button to the bottom right corner.
		gridSubmitButton.verticalAlignment = SWT.BOTTOM;
		
		GridData gridNameLabel = new GridData();
		gridNameLabel.widthHint = 180;
		
		GridData gridCardAccessLabel = new GridData();
		gridCardAccessLabel.widthHint = 180;
		
		GridData gridPinLabel = new GridData();
		gridPinLabel.widthHint = 180;
		
		GridData gridRealPinLabel = new GridData();
		gridRealPinLabel.widthHint = 180;
		
		GridData gridNameText = new GridData();
		gridNameText.grabExcessHorizontalSpace = true;
		gridNameText.horizontalAlignment = GridData.FILL;
		
		GridData gridCardAccessText = new GridData();
		gridCardAccessText.grabExcessHorizontalSpace = true;
		gridCardAccessText.horizontalAlignment = GridData.FILL;
		
		GridData gridPinText = new GridData();
		gridPinText.grabExcessHorizontalSpace = true;
		gridPinText.horizontalAlignment = GridData.FILL;
		
		GridData gridRealPinText = new GridData();
		gridRealPinText.grabExcessHorizontalSpace = true;
		gridRealPinText.horizontalAlignment = GridData.FILL;
		
		this.setLayout(layoutMain);
		
		// A single adapter serves the composite, both groups and the labels. The text boxes are
		// never registered with it.
		TreeFocusMouseAdapter mAdapter = new TreeFocusMouseAdapter(this);	
		this.addMouseListener(mAdapter);
		
		Group grpMain = new Group(this, SWT.NONE);
		grpMain.setLayout(layoutGroup1);
		grpMain.setLayoutData(gridGroup1);
		grpMain.setText(Messages.QueuePropertiesComposite_general_label);
		grpMain.addMouseListener(mAdapter);
		
		final Label nameLabel = new Label(grpMain, SWT.NONE);
		nameLabel.setLayoutData(gridNameLabel);
		nameLabel.setText(Messages.QueuePropertiesComposite_name_label);
		nameLabel.addMouseListener(mAdapter);
		
		this.nameText = new Text(grpMain, SWT.BORDER);
		this.nameText.setLayoutData(gridNameText);
		// A null name becomes an empty box.
		this.nameText.setText(this.name != null ? this.name : ""); //$NON-NLS-1$
		// The name can be typed only while adding a queue.
		this.nameText.setEnabled(!this.editing);
		
		final Label cardAccessLabel = new Label(grpMain, SWT.NONE);
		cardAccessLabel.setLayoutData(gridCardAccessLabel);
		cardAccessLabel.setText(Messages.QueuePropertiesComposite_queue_label);
		cardAccessLabel.addMouseListener(mAdapter);
		
		this.queueText = new Text(grpMain, SWT.BORDER);
		this.queueText.setLayoutData(gridCardAccessText);
		// Queue, extension and context go to setText with no null check, and SWT's Text.setText
		// throws IllegalArgumentException on null. These three must not be null.
		this.queueText.setText(queue);
		
		Group grpPin = new Group(this, SWT.NONE);
		grpPin.setLayout(layoutGroup2);
		grpPin.setLayoutData(gridGroup2);
		grpPin.setText(Messages.QueuePropertiesComposite_configuration_label);
		grpPin.addMouseListener(mAdapter);
		
		final Label pinLabel = new Label(grpPin, SWT.NONE);
		pinLabel.setLayoutData(gridPinLabel);
		pinLabel.setText(Messages.QueuePropertiesComposite_extension_label);
		pinLabel.addMouseListener(mAdapter);
		
		this.extensionText = new Text(grpPin, SWT.BORDER);
		this.extensionText.setLayoutData(gridPinText);
		this.extensionText.setText(extension);
		
		final Label realPinLabel = new Label(grpPin, SWT.NONE);
		realPinLabel.setLayoutData(gridRealPinLabel);
		realPinLabel.setText(Messages.QueuePropertiesComposite_context_label);
		realPinLabel.addMouseListener(mAdapter);
		
		this.contextText = new Text(grpPin, SWT.BORDER);
		this.contextText.setLayoutData(gridRealPinText);
		this.contextText.setText(context);
	
		this.submitButton = new Button(this, SWT.PUSH);
		this.submitButton.setLayoutData(gridSubmitButton);
		this.submitButton.setText(editing ? Messages.QueuePropertiesComposite_edit_label : Messages.QueuePropertiesComposite_add_label); 
		// A click on the button and the key listener below are the two ways this composite is
		// submitted.
		this.submitButton.addSelectionListener(new ToggleSelectionListener(this));
		
		EnterKeySubmitListener keyListener = new EnterKeySubmitListener(this);
		this.nameText.addKeyListener(keyListener);
		this.queueText.addKeyListener(keyListener);
		this.extensionText.addKeyListener(keyListener);
		this.contextText.addKeyListener(keyListener);
	}
	
	/**
	 * Returns the tenant that owns the queue.
	 * 
	 * @return The tenant that owns the queue.
	 */
	public final Tenant getParentModel(){
		return this.queueModel;
	}
	
	/**
	 * Returns the stored name of the queue.
	 * 
	 * @return The name the composite was created or last set with.
	 */
	public final String getName(){
		return this.name;
	}
	
	/**
	 * Returns the current, trimmed text of the name box.
	 * 
	 * @return the name that is in this composite
	 */
	public final String getCurrentName(){
		// The stored name from getName() can differ from this value while a queue is being added.
		return this.nameText.getText().trim();
	}
	
	/**
	 * Sets both the name box and the stored name.
	 * 
	 * @param name The new name of the queue.
	 */
	public final void setName (String name){
		// The box is set before the field, so a null name throws and leaves the stored name
		// unchanged.
		this.nameText.setText(name);
		this.name = name;
	}
	
	/**
	 * Switches the composite to edit mode: the name is stored,
	 * the name box is disabled and the submit button reads "edit".
	 * 
	 * @param name the name of the queue being edited
	 */
	public final void setEditMode(String name){
		this.name = name;
		this.editing = true;
		// Enables the button again, because submit() disables it while an add request is pending.
		this.submitButton.setEnabled(true);
		this.nameText.setEnabled(false);
		this.submitButton.setText(Messages.QueuePropertiesComposite_edit_label);
		// Lays out and repaints at once so a longer button text fits and shows straight away.
		this.layout();
		this.submitButton.update();
		this.submitButton.redraw();
	}
	
	/**
	 * Re-enables the submit button as an "add" button,
	 * unless the composite is in edit mode.
	 */
	public final void setAddMode(){
		// In edit mode the button keeps its edit text and its state.
		if (!this.editing){
			this.submitButton.setEnabled(true);
			this.submitButton.setText(Messages.QueuePropertiesComposite_add_label);
			this.layout();
			this.submitButton.update();
			this.submitButton.redraw();
		}
	}
	
	/**
	 * Submits the entered values. In edit mode the edit task runs on the
	 * display thread; otherwise the queue is sent for adding and the submit
	 * button is disabled and shows a waiting text.
	 */
	void submit(){
		if (this.editing){
			// syncExec runs the task immediately on the UI thread. From any other thread it blocks
			// the caller until the task finishes.
			Display.getDefault().syncExec(new QueueEditTask(this));
			return;
		}
		// The new queue's name comes from the box, not the stored name. The request uses the
		// owning tenant's server name and tenant name, and every value is trimmed.
		AdminRequests.addQueue(this.queueModel.getServer().getName(), this.queueModel.getName(), this.nameText.getText().trim(), this.queueText.getText().trim(), this.extensionText.getText().trim(), this.contextText.getText().trim());
		this.submitButton.setText(Messages.QueuePropertiesComposite_please_wait_label);
		// The button stays disabled until setEditMode or setAddMode enables it again.
		this.submitButton.setEnabled(false);
		this.submitButton.update();
		this.submitButton.redraw();
		this.layout();
	}
}
