/*
 * Thread whose run performs the full server restart through ISymphonyServer.restart, off the
 * thread that starts it.
 */
package com.evleren.operatorpanel.server;

/**
 * Thread used to call ISymphonyServer.restart()
 */
final class RestartThread extends Thread {
    RestartThread (AsteriskRemoteManager server) {
    }

    @Override
    public final void run () {
        ISymphonyServer.restart();
    }
}
