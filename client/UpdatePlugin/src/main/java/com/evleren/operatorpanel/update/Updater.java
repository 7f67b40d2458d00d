/*
 * Runs a p2 update of the running application from a repository given as a URL or a local path,
 * inside a cancellable progress dialog. On success it shows a restart notice and restarts the
 * workbench. updateFromURL and updateFromFile turn the location into a URI and pass it to
 * updateCore, which guards the run with a one-permit semaphore. The runnable looks up the
 * provisioning agent and repository managers into fields, loads the repository, then resolves and
 * runs an update; when resolution fails with a particular singleton-conflict message, it instead
 * uninstalls every installed unit and installs one replacement. Most failures leave the runnable
 * as InvocationTargetException wrappers, which updateCore maps to dialogs and log entries, and its
 * finally block removes the repository from the managers and clears the fields before releasing
 * the permit.
 */
package com.evleren.operatorpanel.update;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.equinox.internal.p2.core.helpers.ServiceHelper;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.core.ProvisionException;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.operations.InstallOperation;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UninstallOperation;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.eclipse.equinox.p2.repository.artifact.IArtifactRepositoryManager;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepositoryManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class Updater {

	/**
	 * Parent for the progress dialog and for every message dialog opened here.
	 */
	private Shell shell = null;
	/**
	 * Single permit taken with tryAcquire in updateCore, so a call that arrives while another
	 * update runs returns false at once with no dialog; the finally block gives the permit back.
	 */
	private Semaphore updateLock = null;
	/**
	 * Assigned on the dialog's worker thread inside the runnable and set back to null in
	 * updateCore's finally block, so each run looks the services up afresh.
	 */
	private IProvisioningAgent provisioningAgent = null;		// agent for provisioning operations
	/**
	 * updateCore's finally block removes the repository only from managers that are non-null,
	 * meaning those the runnable looked up before it stopped.
	 */
	private IMetadataRepositoryManager metadataManager = null;	// repository for meta-data
	private IArtifactRepositoryManager artifactManager = null;	// repository for artifacts
	
	public Updater(Shell s) {
		shell = s;
		updateLock = new Semaphore(1);
	}
	
	public void updateFromURL(String updateLocation) {
		try {
			URI uri = (new URL(updateLocation)).toURI();
			if(updateCore(uri)) {
				openRestart();
			}
		} catch (URISyntaxException URIse) {
			openError(Messages.Updater_update_failed_label, Messages.Updater_update_location_path_malformed_label+":"+updateLocation);
			UpdateLog.logErrorNoPopup(Messages.Updater_update_failed_label+":"+updateLocation, URIse);
		} catch (MalformedURLException MURLe) {
			openError(Messages.Updater_update_failed_label, Messages.Updater_update_location_path_malformed_label+":"+updateLocation);
			UpdateLog.logErrorNoPopup(Messages.Updater_update_failed_label+":"+updateLocation, MURLe);
		}
	}
	
	/**
	 * Checks only that the path exists, so either a directory or a file passes, and File.toURI
	 * yields a file: URI for p2; a missing path shows an error dialog but writes nothing to the
	 * log.
	 */
	public void updateFromFile(String updateLocation) {
		File updatePath = new File(updateLocation);
		if (updatePath.exists()) {
			if(updateCore(updatePath.toURI())) {
				openRestart();
			}
		} else {
			openError(Messages.Updater_update_failed_label, Messages.Updater_update_path_does_not_exist_label + ":" + updateLocation);
		}
	}

	/**
	 * Returns true only when the progress dialog's run returns normally. It returns false when the
	 * permit is already taken, or when the run ends in InvocationTargetException or
	 * InterruptedException, after any dialog or log entry for that failure.
	 */
	private boolean updateCore(final URI repoLocation) {

		IRunnableWithProgress updateProgressRunnable = new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
						
				// Fails before any service lookup, so the managers are still null and the finally
				// block removes nothing.
				if (repoLocation == null) {
					Throwable throwable = new Throwable(Messages.Updater_no_repositories_provided_label);
					throwable.fillInStackTrace();
					throw new InvocationTargetException(throwable);
				}

				// The agent comes from the OSGi service registry through the plugin's bundle
				// context; the registry, managers and profile are then all taken from this agent.
				provisioningAgent = (IProvisioningAgent) ServiceHelper.getService(Activator.bundleContext, IProvisioningAgent.SERVICE_NAME);
				if (provisioningAgent == null){
					Throwable throwable = new Throwable(Messages.Updater_could_not_load+" Provisioning Agent");
					throwable.fillInStackTrace();
					throw new InvocationTargetException(throwable);
				}

				IProfileRegistry profileRegistry = (IProfileRegistry) provisioningAgent.getService(IProfileRegistry.SERVICE_NAME);
				if (profileRegistry == null){
					Throwable throwable = new Throwable(Messages.Updater_could_not_load+" Profile Registry");
					throwable.fillInStackTrace();
					throw new InvocationTargetException(throwable);
				}

				metadataManager = (IMetadataRepositoryManager) provisioningAgent.getService(IMetadataRepositoryManager.SERVICE_NAME);
				if (metadataManager == null){
					Throwable throwable = new Throwable(Messages.Updater_could_not_load+" Metadata Repository Manager");
					throwable.fillInStackTrace();
					throw new InvocationTargetException(throwable);
				}
				artifactManager = (IArtifactRepositoryManager) provisioningAgent.getService(IArtifactRepositoryManager.SERVICE_NAME);
				if (artifactManager == null){
					Throwable throwable = new Throwable(Messages.Updater_could_not_load+" Artifact Repository Manager");
					throwable.fillInStackTrace();
					throw new InvocationTargetException(throwable);
				}

				// "_SELF_" is p2's name for the profile of the currently running application, the
				// one the update changes.
				IProfile profile = profileRegistry.getProfile("_SELF_");
				if (profile == null){
					Throwable throwable = new Throwable(Messages.Updater_could_not_load+" Profile");
					throwable.fillInStackTrace();
					throw new InvocationTargetException(throwable);
				}

				// 200 ticks in total: 100 for resolving the update, then 100 for either the update
				// job or the fallback's four 25-tick uninstall and install steps, so both paths
				// fill the bar.
				SubMonitor mainMonitor = SubMonitor.convert(monitor,"Checking for application updates...",200);

				//Load repositories
				try {
					// Metadata is needed to resolve the update and artifacts to fetch its
					// contents, so both managers load the same location; a ProvisionException from
					// either is wrapped and reported by updateCore.
					metadataManager.loadRepository(repoLocation, null);
					artifactManager.loadRepository(repoLocation, null);
				} catch (ProvisionException pe) {
					throw new InvocationTargetException(pe);
				}

				// Create update operation
				ProvisioningSession session = new ProvisioningSession(provisioningAgent);
				// Given no units, the operation searches for updates to the roots of the session's
				// profile.
				UpdateOperation updateOperation = new UpdateOperation(session);

				IStatus status = updateOperation.resolveModal(mainMonitor.newChild(100));

				// Checked before severity, so an empty result becomes an information dialog rather
				// than an error.
				if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
					throw new InvocationTargetException(new NoUpdatesFoundException());
				}

				//User clicked cancel
				if(status.getSeverity() == IStatus.CANCEL) {
					throw new OperationCanceledException();
				}

				// Takes the fallback only when resolution failed and some status in its tree
				// carries the singleton-conflict text; any other ERROR takes the else branch and
				// is reported.
				if(status.getSeverity() == IStatus.ERROR && checkStatusForUpdateBug(status)) {
            		UpdateLog.log(status);
            		UpdateLog.logErrorNoPopup("Update failed falling back to reinstall");
								// Trying to reinstall
						 // (1) -> Uninstall everything
				    	@SuppressWarnings("unchecked")
							IQueryResult<IInstallableUnit> installedUnits = profile.query(
							QueryUtil.createMatchQuery("id != null",new Object[0]), //$NON-NLS-1$
							null);
    			
            		// The query "id != null" matches every unit with an id, so the uninstall
            		// covers the whole profile, not just its roots.
            		UninstallOperation uninstallOperation = new UninstallOperation(session, installedUnits.toSet());

            		status = uninstallOperation.resolveModal(mainMonitor.newChild(25));
            		if(status.getSeverity() == IStatus.ERROR) {
            			throw new InvocationTargetException(new StatusException(status));
            		}

            		ProvisioningJob uninstalljob = uninstallOperation.getProvisioningJob(null);
            		status = uninstalljob.runModal(mainMonitor.newChild(25));
            		if(status.getSeverity() == IStatus.ERROR) {
            			throw new InvocationTargetException(new StatusException(status));
            		}
					// (2) Install the replacement of the first selected update
					ArrayList<IInstallableUnit> installUnits = new ArrayList<IInstallableUnit>();
					// Only the replacement from the first selected update is installed, as a
					// single-unit list.
					installUnits.add(updateOperation.getSelectedUpdates()[0].replacement);
            	
            		InstallOperation installOperation = new InstallOperation(session,installUnits);

            		status = installOperation.resolveModal(mainMonitor.newChild(25));
            		if(status.getSeverity() == IStatus.ERROR) {
            			throw new InvocationTargetException(new StatusException(status));
            		}

            		ProvisioningJob installjob = installOperation.getProvisioningJob(null);
            		status = installjob.runModal(mainMonitor.newChild(25));
            		if(status.getSeverity() == IStatus.ERROR) {
            			throw new InvocationTargetException(new StatusException(status));
            		}
				} else {
					//Display error message
					if(status.getSeverity() == IStatus.ERROR) {
						throw new InvocationTargetException(new StatusException(status));
					}

					ProvisioningJob job = updateOperation.getProvisioningJob(null);

					// Runs the update job on this worker thread against the remaining 100 ticks;
					// CANCEL and ERROR are checked separately, so a cancel is not shown as a
					// failure.
					status = job.runModal(mainMonitor.newChild(100));

					//User clicked cancel
					if(status.getSeverity() == IStatus.CANCEL) {
						throw new OperationCanceledException();
					}
					//Display error message
					if(status.getSeverity() == IStatus.ERROR) {
						throw new InvocationTargetException(new StatusException(status));
					}				
				}
			}	
		};
		
		// Non-blocking: a second caller does not wait for the running update to finish.
		if (!updateLock.tryAcquire()) {
			return false;
		}
		
		boolean updated = false;
		
		try {
			ProgressMonitorDialog updateProgressDialog = new ProgressMonitorDialog(shell);

			// Opened before run so that its shell exists and can take the "Updating" title.
			updateProgressDialog.open();
			updateProgressDialog.getShell().setText("Updating");

			// fork=true runs the runnable on a worker thread while the dialog keeps the UI
			// responsive; cancelable=true enables the cancel button, whose state reaches the
			// runnable through its monitor.
			updateProgressDialog.run(true,true,updateProgressRunnable);
			updated = true;
		} catch	(InvocationTargetException ite) {
			// Maps the wrapped cause to the UI. No updates gives an information dialog only; a
			// StatusException shows its message and logs the full status; anything else, such as
			// the "could not load ... Profile" throwables, shows its message and logs it without a
			// popup.
			if (ite.getTargetException() instanceof NoUpdatesFoundException) {
				openInformation(Messages.Updater_application_up_to_date_label, Messages.Updater_application_is_up_to_date_label);				
			} else if(ite.getTargetException() instanceof StatusException) {
				IStatus status = ((StatusException)ite.getTargetException()).getStatus();
				openError(Messages.Updater_update_failed_label, status.getMessage());
				UpdateLog.log(status);
			} else {
				openError(Messages.Updater_update_failed_label, ite.getTargetException().getMessage());
				UpdateLog.logErrorNoPopup(Messages.Updater_update_failed_label, ite.getTargetException());
			}
		} catch (InterruptedException ie) {
		} finally {

			// Removes the repository loaded for this attempt from both managers, whether the run
			// succeeded or failed.
			if(metadataManager != null) {
				metadataManager.removeRepository(repoLocation);
			}
			if(artifactManager != null) {
				artifactManager.removeRepository(repoLocation);
			}
			
			metadataManager = null;
			artifactManager = null;
			provisioningAgent = null;
			
			// Released last, after cleanup, so the next update cannot start while the fields are
			// still being reset.
			updateLock.release();
		}
		
		return updated;
		
	}
	
	/**
	 * Searches the status tree depth-first for the conflict text and returns true at the first
	 * match. Example: for an ERROR whose own message lacks the text but whose grandchild contains
	 * it, two recursive calls reach the grandchild and the result is true.
	 */
	private boolean checkStatusForUpdateBug(IStatus status) {
		if(status.getMessage().contains("Only one of the following can be installed at once")) {
			return true;
		} else {
			if(status.getChildren().length > 0) {
				for(IStatus child:status.getChildren()) {
					if(checkStatusForUpdateBug(child)) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * syncExec waits until the user closes the notice, so the workbench restarts only after it is
	 * acknowledged.
	 */
	private void openRestart() {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				MessageDialog.openInformation(shell, Messages.Updater_update_successful_label, Messages.Updater_a_restart_is_requierd_for_updates_to_take_effect_label);
			}
		});
		
		PlatformUI.getWorkbench().restart();
	}
		
	/**
	 * asyncExec queues the dialog on the UI thread and returns at once, so this can be called from
	 * any thread.
	 */
	private void openError(final String title, final String body) {
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				MessageDialog.openError(shell, title, body);
			}
		});
	}
	
	/**
	 * Uses the same queuing as openError, but with an information dialog.
	 */
	private void openInformation(final String title, final String body) {
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				MessageDialog.openInformation(shell, title, body);
			}
		});
	}
}
