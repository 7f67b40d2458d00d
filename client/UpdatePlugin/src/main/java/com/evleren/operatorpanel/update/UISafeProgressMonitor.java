package com.evleren.operatorpanel.update;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.swt.widgets.Display;

/**
 * Forwards every progress call to the wrapped monitor on the display's UI thread, so a background
 * job can drive widgets that SWT allows only that thread to touch. syncExec blocks the caller
 * until the call completes, which keeps calls in order. The display must not be null.
 */
public class UISafeProgressMonitor extends ProgressMonitorWrapper {

	private Display display = null;

	public UISafeProgressMonitor(IProgressMonitor monitor, Display display) {
		super(monitor);
		
		this.display = display;
	}

	// Override all methods to marshal the calls off to the UI thread
	@Override
	public void beginTask(final String name, final int totalWork) {
		final String fname = name;
		final int ftotalWorked = totalWork;
		// If the UI thread is waiting on this caller, syncExec never returns.
		display.syncExec(new Runnable() { public void run() {
			beginTaskWrap(fname, ftotalWorked);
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
		final double fwork = work;
		display.syncExec(new Runnable() { public void run() {
			internalWorkedWrap(fwork);
		}});
	}

	@Override
	public void setBlocked(final IStatus reason) {
		final IStatus freason = reason;
		display.syncExec(new Runnable() { public void run() {
			setBlockedWrap(freason);
		}});
	}

	@Override
	public void setCanceled(final boolean b) {
		final boolean fb = b;
		display.syncExec(new Runnable() { public void run() {
			setCanceledWrap(fb);
		}});
	}

	@Override
	public void setTaskName(final String name) {
		final String fname = name;
		display.syncExec(new Runnable() { public void run() {
			setTaskNameWrap(fname);
		}});
	}

	@Override
	public void subTask(final String name) {
		final String fname = name;
		display.syncExec(new Runnable() { public void run() {
			subTaskWrap(fname);
		}});
	}

	@Override
	public void worked(final int work) {
		final int fwork = work;
		display.syncExec(new Runnable() { public void run() {
			workedWrap(fwork);
		}});
	}
	
	// Delegates to the wrapped implementations; invoked on the UI thread
	private void beginTaskWrap(String name, int totalWork) {
		// This calls super directly. Calling the overridden beginTask here would pass through
		// syncExec again and recurse without end.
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
