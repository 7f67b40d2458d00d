/*
 * Blocks on ISymphonyServer.httpServer.join(); an interrupt is logged at error level, ending the
 * thread.
 */
package com.evleren.operatorpanel.server;

final class ServerJoinThread extends Thread {

	ServerJoinThread() {
		super();
	}
	
	@Override
	public final void run() {
		try {
			ISymphonyServer.httpServer.join();
		} catch (InterruptedException e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
	}
	
}
