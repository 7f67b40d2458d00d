/*
 * Shows a small modal dialog for viewing and changing a queue member's penalty. The constructor
 * only stores the member, and open() builds and shows the widgets. Pressing Enter in the text
 * field or clicking the button both call commit(), which sends the number to the queue's profile
 * and closes the dialog.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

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

/**
 * Class that handles displaying and setting an agents penalty for a queue.
 *
 */
public class PenaltyShell
{
    /** The shell itself. */
    private Shell shell;

    /** Queue member penalty is for. */
    private QueueMember queueMember;

    /** Text control displaying penalty. */
    private Text penaltyText;

    /**
     * Creates a new penalty shell.
     * @param queueMember Queue member penalty is for.
     */
    public PenaltyShell(QueueMember queueMember)
    {
        // No widgets exist until open() is called, so commit() relies on open() having run first.
        this.queueMember = queueMember;
    }

    /**
     * Open the window.
     */
    public void open()
    {
        GridLayout shellLayout = new GridLayout();
        shellLayout.numColumns = 2;
        GridData penaltyTextData = new GridData();
        penaltyTextData.widthHint = 100;
        GridData setButtonData = new GridData();

        // APPLICATION_MODAL blocks input to the application's other windows while this one is
        // open, but open() returns right after showing it and runs no event loop.
        shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setLayout(shellLayout);
        shell.setText(Messages.OtherExtensionView_penalty_label);

        penaltyText = new Text(shell, SWT.BORDER);
        penaltyText.setLayoutData(penaltyTextData);
        penaltyText.setText(String.valueOf(queueMember.getPenalty()));
        // The current penalty is selected so that typing replaces it rather than appending to it.
        penaltyText.selectAll();

        penaltyText.addVerifyListener(new VerifyListener()
        {
            public void verifyText(VerifyEvent e)
            {
                // Setting doit to false cancels the edit, so typed or pasted text that
                // Utilities.isNumeric rejects never reaches the field.
                e.doit = Utilities.isNumeric(e.text);
            }
        });

        penaltyText.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                // Both CR and LF are accepted as Enter, so either key code commits.
                if(event.keyCode == SWT.CR || event.keyCode == SWT.LF)
                {
                    commit();
                }
            }
        });

        Button setButton = new Button(shell, SWT.PUSH);
        setButton.setLayoutData(setButtonData);
        setButton.setText(Messages.OtherExtensionView_set_penalty_label);

        setButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                commit();
            }
        });

        shell.pack();
        shell.open();
        penaltyText.setFocus();
    }

    /**
     * Sends the entered penalty to the queue's profile and closes the window.
     */
    private void commit()
    {
        // A blank field leaves the dialog open and sends nothing.
        if (!penaltyText.getText().trim().equals(""))
        {
            // The penalty is sent as the member's extension number, the queue name and the parsed
            // integer.
            queueMember.getQueue().getProfile().setAgentPenaltyAction(queueMember.getExtension().getExtension(), queueMember.getQueue().getName(), Integer.parseInt(penaltyText.getText().trim()));
            shell.close();
        }
    }
}
