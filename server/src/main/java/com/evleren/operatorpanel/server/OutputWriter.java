package com.evleren.operatorpanel.server;

/**
 * Drains a connection's outputQueue, blocking on take and printing each string as one line to the
 * connection's writer.
 */
final class OutputWriter extends Thread {

    private ClientConnection connection;

    OutputWriter(final ClientConnection conn) {
        connection = conn;
    }

    @Override
    public final void run() {
        String s;
        while(true) {
            try {
                s = (String) connection.outputQueue.take();
                connection.writer.println(s);
            }catch(InterruptedException ie) {
                Thread.currentThread().interrupt();
                DebugLog.log("Closing output handler:"+connection.socket.getInetAddress().toString(), DebugLog.CORE_LEVEL);
                break;
            }
        }
    }

}
