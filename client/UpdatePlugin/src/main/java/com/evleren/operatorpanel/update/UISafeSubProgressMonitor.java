/*
 * Sub-monitor that claims a share of ticks from a parent monitor and, like UISafeProgressMonitor,
 * routes each overridden progress call through Display.syncExec so it runs on the UI thread. The
 * SubProgressMonitor logic, which scales this monitor's work into the parent's ticks and forwards
 * it, therefore also runs on the UI thread. As a result, a parent that touches widgets is called
 * from the right thread.
 */
package com.evleren.operatorpanel.update;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class UISafeSubProgressMonitor extends SubProgressMonitor {

	private Display display = null;

	/**
	 * ticks is the amount of parent work this monitor accounts for: with ticks 10 and
	 * beginTask(name, 100), worked(50) forwards 5 to the parent.
	 */
	public UISafeSubProgressMonitor(IProgressMonitor monitor, int ticks, Display display) {
		super(monitor, ticks);
		
		this.display = display;
	}

	/**
	 * style takes SubProgressMonitor flags that control how task and subtask labels are passed to
	 * the parent.
	 */
	public UISafeSubProgressMonitor(IProgressMonitor monitor, int ticks, int style, Display display) {
		super(monitor, ticks, style);
		
		this.display = display;
	}
	
	@Override
	public void beginTask(final String name, final int totalWork) {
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
		// If the superclass method calls back into an overridden method here, that nested syncExec
		// is already on the UI thread and runs inline.
		display.syncExec(new Runnable() { public void run() {
			workedWrap(work);
		}});
	}
	
	// Delegates to the superclass implementations; invoked on the UI thread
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
