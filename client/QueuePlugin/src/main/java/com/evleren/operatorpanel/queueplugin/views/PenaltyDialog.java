package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A small dialog used to set the penalty of a queue member on a queue.
 */
public final class PenaltyDialog {
	/** The shell which contains the dialog for this picker. */
	Shell shell;
	/** The queue member which this dialog should control. */
	QueueMember member;
	
	/** The text field where the new penalty should be entered. */
	Text penaltyText;

	/**
	 * The constructor which needs to originally store the reference to
	 * the queue member which this dialog will control.
	 * 
	 * @param queueMember The queue member that this will set the penalty for
	 */
	public PenaltyDialog(QueueMember queueMember) {
		// Copy the reference to the queue member locally
		this.member = queueMember;
	}
	
	/**
	 * Opens a new shell and displays it in the desktop.
	 */
	public final void open() {
		// Setup a grid layout for this form
		//$codepro.audit.disable extendClass
		GridLayout layout = new GridLayout();
		// Two columns place the text box and the button side by side on one row.
		layout.numColumns = 2;
		
		// Setup the data for the text box
		GridData textBoxData = new GridData();
		// A fixed width hint keeps the box from shrinking to the width of a short number after
		// pack().
		textBoxData.widthHint = 100;
		
		GridData buttonData = new GridData();
		
		// Open a new shell
		shell = new Shell(Display.getDefault(), SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
		shell.setLayout(layout);
		shell.setText(Messages.QueueView_penalty_label);
		
		// Create the text that will contain the penalty for the dialog
		penaltyText = new Text(shell, SWT.BORDER);
		penaltyText.setLayoutData(textBoxData);
		// The field starts with the member's current penalty. Selecting it all lets typed input
		// replace the old value.
		penaltyText.setText(String.valueOf(member.getPenalty()));
		penaltyText.selectAll();
		penaltyText.addVerifyListener(new NumericVerifyListener(this));
		penaltyText.addKeyListener(new EnterKeyListener(this));
		
		Button okButton = new Button(shell, SWT.PUSH);
		okButton.setLayoutData(buttonData);
		okButton.setText(Messages.QueueView_set_penalty_label);
		okButton.addSelectionListener(new ApplyListener(this));
		
		// Show the dialog
		shell.pack();
		shell.open();
		// Focus is set after open() so typing goes straight into the penalty field.
		penaltyText.setFocus();
	}
	
	/**
	 * Applies the entered penalty to the queue member and closes the dialog,
	 * unless the text field is empty.
	 * 
	 * @param dialog The dialog whose entered penalty is applied
	 */
	static void applyPenalty(PenaltyDialog dialog) {
		// Blank or whitespace-only input sends nothing and leaves the dialog open.
		if(!dialog.penaltyText.getText().trim().equals("")) {
			// Integer.parseInt throws NumberFormatException for text that is not an int, for
			// example anything above 2147483647. In that case the exception leaves this method and
			// the dialog is not closed.
			dialog.member.getQueue().getProfile()
					.setAgentPenaltyAction(dialog.member.getExtension().getExtension(), dialog.member.getQueue().getName(),
					Integer.parseInt(dialog.penaltyText.getText().trim()));
			// The dialog closes only after the penalty action has been issued.
			dialog.shell.close();
		}
	}
}
