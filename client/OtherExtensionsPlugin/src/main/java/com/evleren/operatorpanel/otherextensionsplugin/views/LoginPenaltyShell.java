/*
 * Modal dialog for editing an extension's agent login penalty in one queue. open builds a
 * two-column shell holding a digits-only text box, prefilled with the current penalty, and a set
 * button. Enter in the box and a button click both call commit. commit parses the trimmed text and
 * passes it, with the extension number and the queue name, to the profile's
 * changeDynamicAgentLoginStatusAction, then closes the shell. open must run before commit, because
 * commit uses the shell and text box that open creates.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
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

public class LoginPenaltyShell {

	private Shell shell;

	private Queue queue;
	private Extension extension;

	private Text penaltyText;

	public LoginPenaltyShell(Queue queue, Extension extension) {
		this.queue = queue;
		this.extension = extension;
	}

	public void open() {
		GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 2;
		
		GridData penaltyTextData = new GridData();
		penaltyTextData.widthHint = 100;
		
		GridData setButtonData = new GridData();
		
		shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(shellLayout);
		shell.setText(Messages.OtherExtensionView_penalty_label);

		penaltyText = new Text(shell, SWT.BORDER);
		penaltyText.setLayoutData(penaltyTextData);
		penaltyText.setText(String.valueOf(extension.getAgentLoginPenalty()));
		// Preselecting the current value lets the first keystroke replace it rather than append to
		// it.
		penaltyText.selectAll();
		penaltyText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Vetoes any edit whose inserted text Utilities.isNumeric refuses, so only text it
				// accepts reaches commit's parseInt.
				e.doit = Utilities.isNumeric(e.text);
			}
		});
		penaltyText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// Both carriage return and line feed count as Enter, so either key commits just
				// like the button.
				if (event.keyCode == SWT.CR || event.keyCode == SWT.LF) {
					commit();
				}
			}
		});
		
		Button setButton = new Button(shell, SWT.PUSH);
		setButton.setLayoutData(setButtonData);
		setButton.setText(Messages.OtherExtensionView_set_penalty_label);
		setButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				commit();
			}
		});
		
		// Sizes the shell to fit its two widgets before it is shown.
		shell.pack();
		shell.open();
		penaltyText.setFocus();
	}

	private void commit() {
		// A blank box does nothing and leaves the dialog open; only a non-blank value is sent, and
		// then the shell closes.
		if(!penaltyText.getText().trim().equals("")) {
			extension.getProfile().changeDynamicAgentLoginStatusAction(extension.getExtension(), queue.getName(), Integer.parseInt(penaltyText.getText().trim()));
			shell.close();
		}
	}
}
