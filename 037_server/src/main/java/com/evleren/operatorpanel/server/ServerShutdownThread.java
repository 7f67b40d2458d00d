package com.evleren.operatorpanel.server;

final class ServerShutdownThread extends Thread {

	ServerShutdownThread(@SuppressWarnings("unused") PermissionCommandThread sessionHandler){
		/*
		 * do nothing
		 */
	}

	@Override
	public final void run(){		
		// The HTTP server is stopped only when startHttpServer(true) returns true. The constructor
		// argument is not kept.
		if (ISymphonyServer.getSessionHandler().startHttpServer(true)) {
			ISymphonyServer.getSessionHandler().stopHttpServer();
		}
	}

}
