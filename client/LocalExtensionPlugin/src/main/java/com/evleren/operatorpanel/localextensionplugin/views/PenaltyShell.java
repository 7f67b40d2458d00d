/*
 * Opens a small modal dialog for editing a queue member's penalty as a whole number. open builds a
 * text field filled with the current penalty and a set button, and both Enter and the button call
 * commit. commit sends the new penalty to the member's queue profile with the extension number and
 * queue name, then closes the dialog.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PenaltyShell {
	private QueueMember queueMember = null;
	private Shell shell = null;
	private Text penaltyText = null;
	
	public PenaltyShell(QueueMember queueMember) {
		this.queueMember = queueMember;
	}
	
	public void open() {
		GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 2;
		GridData penaltyTextData = new GridData();
		penaltyTextData.widthHint = 100;
		GridData setButtonData = new GridData();
		
		shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(shellLayout);
		shell.setText(Messages.LocalExtensionView_penalty_label);
				
		penaltyText = new Text(shell, SWT.BORDER);
		penaltyText.setLayoutData(penaltyTextData);
		// The current value is selected, so typing replaces it instead of appending.
		penaltyText.setText(String.valueOf(this.queueMember.getPenalty()));
		penaltyText.selectAll();
		penaltyText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Each insertion is checked on its own, so a typed or pasted fragment that
				// Utilities.isNumeric rejects never reaches the field.
				e.doit = Utilities.isNumeric(e.text);
			}
			});
		penaltyText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// Both CR and LF count as Enter, covering keyboards that send either code.
				if (event.keyCode == SWT.CR || event.keyCode == SWT.LF) {
					commit();
				}
			}
		});
		
		Button setButton = new Button(shell, SWT.PUSH);
		setButton.setLayoutData(setButtonData);
		setButton.setText(Messages.LocalExtensionView_set_penalty_label);
		setButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				commit();
			}
		});
		
		shell.pack();
		shell.open();
		this.penaltyText.setFocus();
	}
	
	private void commit() {
		// Blank input is ignored and the dialog stays open; for example an emptied field plus
		// Enter does nothing.
		if (!this.penaltyText.getText().trim().equals("")) {
			this.queueMember.getQueue().getProfile().setAgentPenaltyAction(this.queueMember.getExtension().getExtension(),
					this.queueMember.getQueue().getName(), Integer.parseInt(this.penaltyText.getText().trim()));
			// Closed only after the penalty action call returns.
			this.shell.close();
		}		
	}	
}
