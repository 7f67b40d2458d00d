/*
 * Accepts command-line client connections on one TCP port and gives each accepted socket its own
 * CliHandler thread, tracked in a shared list. The expected order is openSocket, then start, which
 * launches a listener thread running the accept loop. Later, shutdown stops that loop, and
 * closeHandlers closes the handlers still listed. Handlers leave the list through removeHandler.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CliServer extends Thread {

    /**
     * The port is only stored here; nothing is bound until openSocket runs.
     */
    public CliServer(int port) {
        this.port = 0;
        this.serverSocket = null;
        this.handlers = null;
        this.port = port;
        this.handlers = new CopyOnWriteArrayList();
        return;
    }

    /**
     * Binds the listening socket. When the port cannot be bound, for example because it is already
     * in use, it logs the IOException, returns false and leaves serverSocket null.
     */
    public final boolean openSocket() {
        try {
            this.serverSocket = new ServerSocket(this.port);
            return true;
        } catch (IOException e_1) {
            System.err.println("CLI handeler could not listen on port:" + this.port);
            Logger.logException(e_1, Logger.ERROR);
            return false;
        }
    }

    @Override
    public final void run() {
        Thread thisThread = Thread.currentThread();
        // The loop continues only while listenerThread still names the running thread. After
        // shutdown clears the field, the loop exits once the current accept returns or fails. Any
        // other IOException is logged and the loop tries again.
        while (this.listenerThread == thisThread) {
            try {
                // Blocks until a client connects. openSocket must have succeeded first, or
                // serverSocket is still null.
                Socket newSocket = this.serverSocket.accept();
                Logger.log("Starting CLI handler IP:" + newSocket.getInetAddress().toString(), 0);
                CliHandler newHandler = new CliHandler(newSocket, this);
                newHandler.start();
                this.handlers.add(newHandler);
            } catch (IOException e) {
                Logger.logException(e, Logger.ERROR);
            }
        }
        return;
    }

    public final void removeHandler(CliHandler handler) {
        this.handlers.remove(handler);
        return;
    }

    public final void closeHandlers() {
        Logger.log("Closing CLI handlers", 0);
        // Works on a snapshot array, so the list can change while the handlers are being closed.
        CliHandler[] handle = (CliHandler[])this.handlers.toArray(new CliHandler[0]);
        for (int x = 0; x < handle.length; x += 1) {
            handle[x].close();
        }
        return;
    }

    /**
     * Overrides Thread.start so the accept loop runs on a separate Thread wrapping this object;
     * run checks that thread's identity on each pass.
     */
    @Override
    public final void start() {
        this.listenerThread = new Thread(this);
        this.listenerThread.start();
        return;
    }

    /**
     * Clears listenerThread before interrupting the thread and closing the socket. Closing makes a
     * blocked accept throw, and the cleared field then ends the loop instead of letting it accept
     * again.
     */
    public final void shutdown() {
        Thread tmpThread = this.listenerThread;
        this.listenerThread = null;
        tmpThread.interrupt();
        if (this.serverSocket != null) {
            try {
                this.serverSocket.close();
            } catch (IOException e) {
                Logger.logException(e, Logger.ERROR);
            }
        }
        return;
    }

    private int port;

    private ServerSocket serverSocket;

    private CopyOnWriteArrayList handlers;

    /**
     * volatile so that the null written by shutdown is seen by the accept loop on the other
     * thread.
     */
    private volatile Thread listenerThread;
}
