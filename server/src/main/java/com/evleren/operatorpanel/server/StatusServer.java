/*
 * Accepts TCP clients on one port and relays server events to every registered StatusHandler. The
 * constructor stores the port and creates an empty handler list, listen() binds the socket, and
 * start() then runs the accept loop on this thread, starting one StatusConnectionThread per client
 * and passing it this server. addHandler and removeHandler change the shared list while other
 * threads may be broadcasting. Each broadcast method passes its arguments unchanged to the
 * same-named method of each handler, in list order, on the caller's thread.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accept loop. listen() must succeed before start(), or serverSocket is still null in run(). Each
 * accepted socket gets its own StatusConnectionThread.
 */
public final class StatusServer extends Thread {
    
    /**
     * Stays null until listen() succeeds; both run() and closeSocket() read it.
     */
    private ServerSocket serverSocket = null;
    /**
     * Fixed at construction; listen() binds it and its error message reports it.
     */
    private int port = 0;

    /**
     * CopyOnWriteArrayList lets broadcasts iterate a snapshot while other threads add or remove
     * handlers, without ConcurrentModificationException.
     */
    CopyOnWriteArrayList handlers = null;

    /**
     * No socket is opened here, so a new server cannot accept clients until listen() returns true.
     */
    public StatusServer(final int p) {
        port = p;
        handlers = new CopyOnWriteArrayList();
    }

    /**
     * Returns false if the port cannot be bound. Port 0 binds any free port.
     */
    public final boolean listen() {
        try {
            // The ServerSocket constructor binds at once, so a port already in use or not allowed
            // fails here as the IOException caught below.
            serverSocket = new ServerSocket(port);
            return true;
        } catch(IOException e) {
            System.err.println("Could not listen on port:" + port);
            DebugLog.logException(e, DebugLog.ERROR_LEVEL);
            return false;
        }
    }

    final void addHandler(final StatusHandler handler) {
        // A repeated registration is ignored, so a handler gets each broadcast once. The log line
        // needs the handler's connection socket to be non-null.
        if (!handlers.contains(handler)) {
            DebugLog.log("Adding status request handler to status connection manager IP:" + handler.getConnection().getSocket().getInetAddress().toString(), DebugLog.CORE_LEVEL);
            handlers.add(handler);
        }
    }

    public final void removeHandler(final StatusHandler handler) {
        // Removing a handler that is not registered only writes the log line.
        DebugLog.log("Removing status request handler from status connection manager IP:" + handler.getConnection().getSocket().getInetAddress().toString(), DebugLog.CORE_LEVEL);
        // remove matches by equals and drops the first match; because addHandler blocks
        // duplicates, one call is enough to unregister a handler.
        handlers.remove(handler);
    }

    public final void broadcastStatus(final String peerName, final String oldStatus, final String text, final String username) {
        // The iterator is a snapshot, so handlers added during a broadcast miss it and removed
        // ones may still get it. An exception thrown by one handler stops delivery to the rest.
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastStatus(peerName, oldStatus, text, username);
        }
    }
        
    /**
     * Same snapshot fan-out as broadcastStatus: each handler's call runs synchronously, so a
     * handler that blocks holds up every handler after it and the caller.
     */
    public final void broadcastCallEvent(final String stateOrTransition, final String from, final String to, final String u) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastCallEvent(stateOrTransition, from, to, u);
        }
    }

    public final void broadcastQueueEvent(final String stateOrTransition, final String from, final String to, final String u) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastQueueEvent(stateOrTransition, from, to, u);
        }
    }

    /**
     * No filtering or formatting happens here; every handler in the snapshot gets the same three
     * strings.
     */
    public final void broadcastState(final String objectType, final String objectName, final String state) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastState(objectType, objectName, state);
        }
    }

    public final void broadcastChange(final String objectType, final String objectName, final String change) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastChange(objectType, objectName, change);
        }
    }

    public final void broadcastNotice(final String objectType, final String objectName, final String note, final String from) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastNotice(objectType, objectName, note, from);
        }
    }

    /**
     * The one message string goes to every handler in the snapshot.
     */
    public final void broadcastMessage(final String message) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastMessage(message);
        }
    }

    /**
     * Only notifies the handlers; it neither empties the handler list nor closes the server
     * socket.
     */
    public final void broadcastClose(final String reason) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastClose(reason);
        }
    }

    /**
     * This and the next two methods differ only in which handler method they call; each handler
     * gets the same exten and profile pair.
     */
    public final void broadcastPair(final String exten, final String profile) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastPair(exten, profile);
        }
    }

    public final void broadcastPairChange(final String exten, final String profile) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastPairChange(exten, profile);
        }
    }

    public final void broadcastPairUpdate(final String exten, final String profile) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastPairUpdate(exten, profile);
        }
    }

    /**
     * The version string is passed on as given; nothing here parses or compares it.
     */
    public final void broadcastUpdate(final String objectType, final String objectName, final String productVersion) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastUpdate(objectType, objectName, productVersion);
        }
    }

    public final void broadcastDetail(final String objectType, final String objectName, final String detailLevel) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastDetail(objectType, objectName, detailLevel);
        }
    }

    public final void broadcastInfo(final String objectType, final String objectName, final String info) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastInfo(objectType, objectName, info);
        }
    }

    public final void broadcastAlert(final String objectType, final String objectName, final String alert, final String username) {
        final Iterator it = handlers.iterator();
        while(it.hasNext()) {
            final StatusHandler handler = (StatusHandler) it.next();
            handler.broadcastAlert(objectType, objectName, alert, username);
        }
    }

    @Override
    public final void run() {
        try {
            // Ends only when accept() throws, for example once the socket is closed. The finally
            // block then closes the socket.
            while (true) {
                // accept() blocks until a client connects, and each client is handed to its own
                // started thread, so the loop is back in accept() without waiting on client I/O.
                final Socket clientSocket = serverSocket.accept();
                final StatusConnectionThread t = new StatusConnectionThread(this, clientSocket);
                // No reference to the thread is kept, so ending this loop or closing the server
                // socket does not stop connection threads already running.
                t.start();
            }
        } catch (IOException e) {
            // An IOException from accept() ends the loop after logging; the server does not
            // restart listening.
            DebugLog.logException(e, DebugLog.ERROR_LEVEL);
        } finally {
            closeSocket();
        }
    }
    
    private void closeSocket() {
        try {
            // Closing an already closed ServerSocket has no effect.
            serverSocket.close();
        } catch(IOException e) {
            DebugLog.logException(e, DebugLog.ERROR_LEVEL);
        }
    }
    
}
