/*
 * Modal dialog for adding a contact to a profile or editing an existing one. The constructor
 * builds the whole form, fills it from the contact and packs the shell; open() only shows it and
 * returns at once. The real work happens later in commit(), reached from the save button or from
 * Enter in any field. commit() requires a non-blank phone number, copies the trimmed field values
 * into the contact and hands it to the profile as an add or an edit. Which one depends on whether
 * the dialog was given a contact; Escape and the cancel button close without touching the contact.
 */
package com.evleren.operatorpanel.contact.view;

import com.evleren.operatorpanel.connectioncoreplugin.model.Contact;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ContactDialog 
{
	private Shell shell;
	private Profile profile;
	/**
	 * The contact shown in the form; its fields are overwritten in place only when commit passes
	 * validation.
	 */
	private Contact contact;
	/**
	 * True when the constructor created the contact itself; picks the shell title, the save button
	 * label and add versus edit in commit.
	 */
	private boolean newContact = false;
	private Text firstNameText, lastNameText, phoneNumberText, noteText;
	private Label errorLabel;
	
	public ContactDialog(Profile profile, Contact contact)
	{
		this.contact = contact;
		this.profile = profile;
		// A null contact means add: a new contact is made with a random UUID string as its id and
		// empty strings for the four fields, so the text fields below read from it the same way as
		// in edit mode.
		if(contact==null)
		{
			this.contact = contact = new Contact(profile, UUID.randomUUID().toString(), "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			this.newContact = true;
		}
		
		GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 2;
	    
		// Display.getCurrent() is null off the UI thread, so the dialog must be built there.
		shell = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(newContact?Messages.ContactDialog_new_contact_label:Messages.ContactDialog_edit_contact_label);
		shell.setImage(ImageBank.getImage("contact")); //$NON-NLS-1$
		shell.setLayout(shellLayout);
		
		KeyAdapter enterKeyAdapter = new KeyAdapter()
		{
			public void keyPressed(KeyEvent event)
			{
				// Both CR and LF are checked, since the Enter key can report either code.
				if(event.keyCode==SWT.CR || event.keyCode==SWT.LF)
				{
					commit();
				}
			}
		};
		
		KeyAdapter escapeKeyAdapter = new KeyAdapter()
		{
			public void keyPressed(KeyEvent event)
			{
				if(event.keyCode==SWT.ESC)
				{
					shell.close();
				}
			}
		};
		
		//first name
		Label firstNameLabel = new Label(shell, SWT.NONE);
		firstNameLabel.setText(Messages.ContactView_first_name_colunm_label+":"); //$NON-NLS-1$
		firstNameLabel.setLayoutData(new GridData());
		
		GridData firstNameTextData = new GridData();
		firstNameTextData.widthHint = 200;
		firstNameText = new Text(shell, SWT.BORDER);
		firstNameText.setText(contact.getFirstName());
		firstNameText.setLayoutData(firstNameTextData);
		firstNameText.addKeyListener(enterKeyAdapter);
		firstNameText.addKeyListener(escapeKeyAdapter);
		
		//last name
		Label lastNameLabel = new Label(shell, SWT.NONE);
		lastNameLabel.setText(Messages.ContactView_last_name_colunm_label+":"); //$NON-NLS-1$
		lastNameLabel.setLayoutData(new GridData());
		
		GridData lastNameTextData = new GridData();
		lastNameTextData.widthHint = 200;
		lastNameText = new Text(shell, SWT.BORDER);
		lastNameText.setText(contact.getLastName());
		lastNameText.setLayoutData(lastNameTextData);
		lastNameText.addKeyListener(enterKeyAdapter);
		lastNameText.addKeyListener(escapeKeyAdapter);
		
		//phone number
		Label phoneNumberLabel = new Label(shell, SWT.NONE);
		phoneNumberLabel.setText(Messages.ContactView_phone_number_colunm_label+":"); //$NON-NLS-1$
		phoneNumberLabel.setLayoutData(new GridData());
		
		GridData phoneNumberTextData = new GridData();
		phoneNumberTextData.widthHint = 200;
		phoneNumberText = new Text(shell, SWT.BORDER);
		phoneNumberText.setText(contact.getPhoneNumber());
		phoneNumberText.setLayoutData(phoneNumberTextData);
		phoneNumberText.addKeyListener(enterKeyAdapter);
		phoneNumberText.addKeyListener(escapeKeyAdapter);
		
		//note
		Label noteLabel = new Label(shell, SWT.NONE);
		noteLabel.setText(Messages.ContactView_note_colunm_label+":"); //$NON-NLS-1$
		noteLabel.setLayoutData(new GridData());
		
		GridData noteTextData = new GridData();
		noteTextData.widthHint = 200;
		noteText = new Text(shell, SWT.BORDER);
		noteText.setText(contact.getNote());
		noteText.setLayoutData(noteTextData);
		noteText.addKeyListener(enterKeyAdapter);
		noteText.addKeyListener(escapeKeyAdapter);
		
		//error label
		GridData errorLabelData = new GridData();
		// Spans both grid columns so the message sits on its own row under the fields; it stays
		// hidden until commit finds no phone number.
		errorLabelData.horizontalSpan = 2;
		errorLabel = new Label(shell, SWT.NONE);
		errorLabel.setVisible(false);
		errorLabel.setLayoutData(errorLabelData);
		errorLabel.setForeground(ColorBank.ERROR_TEXT);
		
		//buttons
		GridLayout buttonCompositeLayout = new GridLayout();
		buttonCompositeLayout.numColumns = 2;
		buttonCompositeLayout.marginWidth = 0;
		buttonCompositeLayout.marginHeight = 0;
		// Equal-width columns, together with FILL data on each button, give cancel and save the
		// same width.
		buttonCompositeLayout.makeColumnsEqualWidth = true;
		
		GridData buttonCompositeData = new GridData();
		buttonCompositeData.horizontalAlignment = SWT.RIGHT;
		buttonCompositeData.horizontalSpan = 2;
		
		Composite buttonComposite = new Composite(shell, SWT.NONE);
		buttonComposite.setLayout(buttonCompositeLayout);
		buttonComposite.setLayoutData(buttonCompositeData);
		
		GridData cancelButtonData = new GridData();
		cancelButtonData.horizontalAlignment = SWT.FILL;
		
		GridData saveButtonData = new GridData();
		saveButtonData.horizontalAlignment = SWT.FILL;
		
		//cancel 
		Button cancelButton = new Button(buttonComposite, SWT.PUSH);
		cancelButton.setText(Messages.ContactDialog_cancel_label);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event)
			{
				shell.close();
			}
		});
		
		//save/add
		Button saveButton = new Button(buttonComposite, SWT.PUSH);
		saveButton.setText(newContact?Messages.ContactDialog_add_label:Messages.ContactDialog_save_label);
		saveButton.setLayoutData(saveButtonData);
		saveButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event)
			{
				commit();
			}
		});
		
		// Puts the cursor in the first name field when the dialog opens.
		firstNameText.forceFocus();
		shell.pack();
	}
	
	public void open()
	{		
		shell.open();
	}
	
	private void commit()
	{
		// Only the phone number is required, and a value of only spaces counts as empty. On
		// failure the dialog stays open and the contact is left unchanged.
		if(phoneNumberText.getText().trim().equals("")) //$NON-NLS-1$
		{
			errorLabel.setText(Messages.ContactDialog_provide_phone_number_label);
			errorLabel.setVisible(true);
			// Relayout so the now-visible error label gets its space in the grid.
			shell.layout();
		}else
		{
			// Every value is trimmed, so " Ann " is stored as "Ann".
			contact.setFirstName(firstNameText.getText().trim());
			contact.setLastName(lastNameText.getText().trim());
			contact.setPhoneNumber(phoneNumberText.getText().trim());
			contact.setNote(noteText.getText().trim());
			
			// The same contact object reaches the profile in both branches; in edit mode it has
			// already been changed before editContactAction is called.
			if(newContact)
			{
				profile.addContactAction(contact);
			}else
			{
				profile.editContactAction(contact);
			}
			
			shell.close();
		}
	}
}
