package com.evleren.operatorpanel.isymphonyclientrcp;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.brandingplugin.License;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * System-modal license dialog. OK stores the EULA version and shows the workbench. Cancel, or
 * closing the dialog any other way, closes the workbench.
 */
public class LicenseScreen
{

	// Are we allowed to start the program?
	private boolean accepted = false;

	private Shell licenseScreen;
	private Button okButton;

	/**
	 * Set by killApplication so that a disposal it starts does not repeat the shutdown check.
	 */
	private boolean closed = false;

	public void open()
	{
		// Opening is a no-op while a dialog exists. close() clears the field so the dialog can
		// open again.
		if(licenseScreen != null)
			return;

		licenseScreen = new Shell(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.SYSTEM_MODAL);
		licenseScreen.setLayout(new GridLayout());
		licenseScreen.setImage(BrandingIcon.getBrandingImage());
		licenseScreen.setText(Messages.LicenseScreen_title);
		licenseScreen.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				// Runs on every disposal. OK and Cancel set closed before they close the dialog,
				// so only the window's own close reaches the shutdown here.
				if(!closed)
				{
					killApplication(false);
				}
			}
		});

		// Display the license in the window.
		StyledText licenseText = new StyledText(licenseScreen, SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
		GridData licenseData = new GridData();
		licenseData.grabExcessHorizontalSpace = true;
		licenseData.horizontalAlignment = SWT.FILL;
		licenseData.grabExcessVerticalSpace = true;
		licenseData.verticalAlignment = SWT.FILL;
		licenseText.setLayoutData(licenseData);

		try
		{
			// If loading fails, the error is logged and the dialog still opens with empty text.
			licenseText.setText(License.getLicense());
		}
		catch(Exception e)
		{
			ClientRCPLog.logError("Failed to load license", e); //$NON-NLS-1$
		}

		// Add the agreement check button.
		final Button agreementButton = new Button(licenseScreen, SWT.CHECK);
		agreementButton.setLayoutData(new GridData());
		agreementButton.setText(Messages.LicenseScreen_agreement_button_text);
		agreementButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// OK is enabled only while the box is ticked, so accepted is true whenever OK
				// fires.
				okButton.setEnabled(agreementButton.getSelection());
				accepted = agreementButton.getSelection();
			}
		});

		// OK / Cancel
		Composite buttonComposite = new Composite(licenseScreen, SWT.NONE);
		buttonComposite.setLayout(new GridLayout(2, true));
		GridData buttonCompositeData = new GridData();
		buttonCompositeData.horizontalAlignment = SWT.RIGHT;
		buttonComposite.setLayoutData(buttonCompositeData);

		Button cancelButton = new Button(buttonComposite, SWT.PUSH);
		GridData cancelButtonData = new GridData();
		cancelButtonData.horizontalAlignment = SWT.FILL;
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.LicenseScreen_cancel_button_text);
		cancelButton.setEnabled(true);
		cancelButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				killApplication(true);
			}
		});

		okButton = new Button(buttonComposite, SWT.PUSH);
		GridData okButtonButtonData = new GridData();
		okButtonButtonData.horizontalAlignment = SWT.FILL;
		okButton.setLayoutData(okButtonButtonData);
		okButton.setText(Messages.LicenseScreen_ok_button_text);
		okButton.setEnabled(false);
		okButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Closing first fires the dispose listener. The workbench is shown only after the
				// dialog is gone.
				closed = true;
				close();
				enableApplication();
			}
		});

		licenseScreen.setSize(450, 300);
		
		// Center the shell on the display.
		org.eclipse.swt.widgets.Monitor primary = Display.getDefault().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = licenseScreen.getBounds();
		// For example, a 1920x1080 primary monitor at 0,0 and the 450x300 shell give x 735 and y
		// 390.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		licenseScreen.setLocation(x,y);

		licenseScreen.open();
	}

	public void close()
	{
		if(licenseScreen != null)
		{
			licenseScreen.close();
			licenseScreen = null;
		}
	}
	
	/**
	 * Closes the license dialog and shuts the workbench down when the license
	 * was declined.
	 */
	private void killApplication(boolean disposeFromCancel)
	{
		closed = true;
		// This close fires the dispose listener, which sees closed already true and skips.
		if(!licenseScreen.isDisposed() && disposeFromCancel)
		{
			licenseScreen.close();
		}
		
		{
			PlatformUI.getWorkbench().close();
		}
	}

	/**
	 * The user has accepted the license so we can proceed with showing the RCP
	 * workbench.
	 */
	private void enableApplication()
	{
		Activator.getDefault().getPreferenceStore().setValue("acceptedEULAVersion", ProgramInfo.eulaVersion); //$NON-NLS-1$
		
		// Show the workbench shell.
		final Shell workbenchShell = Activator.getWorkbenchShell();
		if(workbenchShell != null && !workbenchShell.isDisposed())
		{
			workbenchShell.getDisplay().syncExec(new Runnable()
			{
				@Override
				public void run()
				{
					workbenchShell.getShell().setVisible(true);
				}

			});
		}
		if(Activator.getLicenseAcceptListener() != null)
		{
			Activator.getLicenseAcceptListener().licenseAccepted();
		}
	}

}
