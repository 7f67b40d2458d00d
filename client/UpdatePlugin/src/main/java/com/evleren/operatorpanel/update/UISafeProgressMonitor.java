/*
 * Wraps a progress monitor so a background job can report progress while the state-changing calls
 * overridden here reach the wrapped monitor only on the SWT UI thread. Each override hands a
 * Runnable to Display.syncExec, which blocks the caller until the UI thread has run it. The
 * Runnable then calls a private helper that invokes the ProgressMonitorWrapper behavior.
 * isCanceled is not overridden, so it reaches the wrapped monitor on the caller's thread.
 */
package com.evleren.operatorpanel.update;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.swt.widgets.Display;

public class UISafeProgressMonitor extends ProgressMonitorWrapper {

	/**
	 * Display whose UI thread receives the calls; it must be non-null and not disposed while the
	 * monitor is in use.
	 */
	private Display display = null;

	public UISafeProgressMonitor(IProgressMonitor monitor, Display display) {
		super(monitor);
		
		this.display = display;
	}

	// Override all methods to marshal the calls off to the UI thread
	@Override
	public void beginTask(final String name, final int totalWork) {
		// When called from the UI thread itself, syncExec runs the Runnable at once, so the
		// monitor is usable there without deadlock; from a worker thread each call waits for the
		// UI thread.
		display.syncExec(new Runnable() { public void run() {
			beginTaskWrap(name, totalWork);
		}});
	}

	@Override
	public void clearBlocked() {
		display.syncExec(new Runnable() { public void run() {
			clearBlockedWrap();
		}});
	}

	@Override
	public void done() {
		display.syncExec(new Runnable() { public void run() {
			doneWrap();
		}});
	}

	@Override
	public void internalWorked(final double work) {
		display.syncExec(new Runnable() { public void run() {
			internalWorkedWrap(work);
		}});
	}

	@Override
	public void setBlocked(final IStatus reason) {
		display.syncExec(new Runnable() { public void run() {
			setBlockedWrap(reason);
		}});
	}

	@Override
	public void setCanceled(final boolean b) {
		display.syncExec(new Runnable() { public void run() {
			setCanceledWrap(b);
		}});
	}

	@Override
	public void setTaskName(final String name) {
		display.syncExec(new Runnable() { public void run() {
			setTaskNameWrap(name);
		}});
	}

	@Override
	public void subTask(final String name) {
		display.syncExec(new Runnable() { public void run() {
			subTaskWrap(name);
		}});
	}

	@Override
	public void worked(final int work) {
		display.syncExec(new Runnable() { public void run() {
			workedWrap(work);
		}});
	}
	
	// Delegates to the wrapped implementations; invoked on the UI thread
	private void beginTaskWrap(String name, int totalWork) {
		super.beginTask(name, totalWork);
	}

	private void clearBlockedWrap() {
		super.clearBlocked();
	}

	private void doneWrap() {
		super.done();
	}

	private void internalWorkedWrap(double work) {
		super.internalWorked(work);
	}

	private void setBlockedWrap(IStatus reason) {
		super.setBlocked(reason);
	}

	private void setCanceledWrap(boolean b) {
		super.setCanceled(b);
	}

	private void setTaskNameWrap(String name) {
		super.setTaskName(name);
	}

	private void subTaskWrap(String name) {
		super.subTask(name);
	}

	private void workedWrap(int work) {
		super.worked(work);
	}
}
