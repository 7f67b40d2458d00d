package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a shell to select the reason of the (un)pause of an agent.
 *
 */
public class PauseReasonShell {
	/**
	 * Built anew by each open() call and used by commit() to close the dialog.
	 */
	private Shell shell;
	private Profile profile;
	/**
	 * Every member in this set gets the same pause reason when the dialog is confirmed.
	 */
	private Set<QueueMember> queueMembers;
	private Combo reasonCombo;
	/**
	 * True when the members are already paused and only their pause reason changes.
	 */
	private boolean reasonOnly;
	
	/**
	 * Builds the shell with fixed texts and references to a profile and a list of
	 * queue members. The action selected in the shell will be applied on the
	 * members of this queue.
	 * @param profile The profile where the pause action will be applied.
	 * @param queueMembers The queue members where the action will apply.
	 */
	public PauseReasonShell(Profile profile, Set<QueueMember> queueMembers) {
		this.profile = profile;
		this.queueMembers = queueMembers;
	}

	/**
	 * As the two-argument form; with reasonOnly the members stay paused and get the new reason.
	 */
	public PauseReasonShell(Profile profile, Set<QueueMember> queueMembers, boolean reasonOnly) {
		this(profile, queueMembers);
		this.reasonOnly = reasonOnly;
	}
	
	/**
	 * Opens the shell.
	 */
	public void open() {
		final GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 1;
		
		final GridData reasonComboData = new GridData();
		reasonComboData.grabExcessHorizontalSpace = true;
		reasonComboData.horizontalAlignment = GridData.FILL;
		
		final GridData setButtonData = new GridData();
		setButtonData.horizontalAlignment = SWT.RIGHT;
		
		// Application modal, so the user cannot use other windows of the application while
		// choosing a reason. open() returns as soon as the shell is shown.
		shell = new Shell(Display.getDefault(),
						  SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
		shell.setLayout(shellLayout);
		shell.setText(Messages.QueueView_pause_reason_dialog_title);
		
		Label label = new Label(shell, SWT.NONE);
		label.setText(Messages.QueueView_pause_reason_dialog_label);
		
		// Sorts a copy, so the profile's own collection is not reordered.
		List<String> sortedReasons = new ArrayList<String>(profile.getPauseReasons());
		Collections.sort(sortedReasons);
		reasonCombo = new Combo(shell, SWT.READ_ONLY);
		reasonCombo.setLayoutData(reasonComboData);
		// Pressing either Enter key code in the combo confirms, just like the button.
		reasonCombo.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR ||
				   e.keyCode == SWT.LF) {
					commit();
				}
			}
		});
		for(String reason : sortedReasons) {
			reasonCombo.add(reason);
		}
		reasonCombo.select(0);
		
		Button setButton = new Button(shell, SWT.PUSH);
		setButton.setLayoutData(setButtonData);
		setButton.setText(Messages.QueueView_pause_label);
		setButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				commit();
			}
		});
		
		shell.pack();
		// The width is the packed height plus 100. For example, a packed height of 80 gives a
		// shell of 180 by 80.
		shell.setSize(shell.getSize().y + 100, shell.getSize().y);
		shell.open();
		reasonCombo.setFocus();
	}

	/**
	 * Commits the action requested by the shell to the members of the queue.
	 */
	private void commit() {
		// Sends one request per member, then closes the shell. With an empty set nothing is sent,
		// but the shell still closes.
		for(QueueMember queueMember : queueMembers) {
			if(reasonOnly)
				profile.setQueueMemberPauseReasonAction(queueMember.getQueue().getName(),
												  queueMember.getLocation(),
												  queueMember.getExtension().getExtension(),
												  reasonCombo.getItem(reasonCombo.getSelectionIndex()));
			else
			profile.pauseUnpauseQueueMemberAction(queueMember.getQueue().getName(),
												  queueMember.getLocation(),
												  queueMember.getExtension().getExtension(),
												  reasonCombo.getItem(reasonCombo.getSelectionIndex()));
		}
		shell.close();
	}
}
