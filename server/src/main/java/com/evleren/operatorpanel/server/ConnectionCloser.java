/*
 * Thread that closes a client connection away from the caller, closing writer, then reader, then
 * socket.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;

final class ConnectionCloser extends Thread {

    private ClientConnection connection;

    ConnectionCloser(final ClientConnection conn) {
        connection = conn;
    }

    @Override
    public final void run() {

        // An IOException from one close is logged, and the closes after it are skipped.
        try {
            connection.writer.close();
            connection.reader.close();
            connection.socket.close();
        } catch (IOException e) {
            DebugLog.logException(e, DebugLog.ERROR_LEVEL);
        }

    }

}
