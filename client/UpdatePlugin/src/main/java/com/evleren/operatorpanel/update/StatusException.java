/*
 * Exception carrying an IStatus for callers; it passes no message to Exception, so getMessage
 * returns null.
 */
package com.evleren.operatorpanel.update;

import org.eclipse.core.runtime.IStatus;

public class StatusException extends Exception {
	private static final long serialVersionUID = 3172212371561954333L;
	
	private IStatus status = null;

	public StatusException(IStatus status) {
		this.status = status;
	}
	
	public IStatus getStatus() { return status; }
}
