/*
 * Runs a named worker thread that takes manager events off the handler's blocking actionQueue one
 * at a time and passes each to handleManagerEvent, so events are handled in queue order on this
 * single thread.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.manager.event.ManagerEvent;

final class ManagerEventQueueHandler extends Thread {
	private boolean running = true;
	private AsteriskActionHandler server = null;
	
	public ManagerEventQueueHandler(AsteriskActionHandler server) {
		super("ManagerEventQueueHandler");
		this.server = server;
	}
	
	@Override
	public final void run(){
		while (running){
			try {
				AsteriskActionHandler.handleManagerEvent(server, (ManagerEvent) server.actionQueue.take());
			} catch (InterruptedException e) {
				DebugLog.log("Manager event queue handler shutdown", DebugLog.CORE_LEVEL);
				Thread.currentThread().interrupt();
			}
		}	
	}
	
	public final void shutdown(){
		// The flag is cleared before interrupting, so the blocked take ends and the loop exits
		// instead of waiting again.
		running = false;
		this.interrupt();
	}
}
