/*
 * Stand-in for Asterisk's manager interface (not Asterisk code): there is no Asterisk here, so this small
 * server speaks the manager protocol on a loopback port over an in-memory PBX (see Pbx and README).
 */
package com.evleren.operatorpanel.stubs.asterisk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1 and serves each manager connection with a {@link ManagerSession}. Lines typed on
 * its console are CLI commands (as Asterisk's own console takes them; "help" lists them, "quit" stops).
 * <p>
 * Usage: {@code ManagerServer [port] [config file]}; port 5038 and the shipped pbx.conf by default.
 */
public final class ManagerServer implements AutoCloseable {
    private final ServerSocket listener;
    private final List<ManagerSession> connections = new CopyOnWriteArrayList<>();
    final Pbx pbx;

    private ManagerServer(ServerSocket listener, Pbx pbx) {
        this.listener = listener;
        this.pbx = pbx;
    }

    /** Starts a stand-in on the loopback port (0: any free port) with the starting state read from config. */
    public static ManagerServer start(int port, Reader config) throws IOException {
        Pbx pbx = new Pbx();
        pbx.load(config);
        // Binds only the loopback address, with a backlog of 50. Asterisk binds the bindaddr set
        // in manager.conf, which by default is every address.
        ManagerServer server = new ManagerServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), pbx);
        Thread acceptor = new Thread(server::accept, "ami-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                ManagerSession connection = new ManagerSession(socket, pbx, connections);
                Thread session = new Thread(connection, "ami-session-" + socket.getPort());
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Runs one CLI command against the PBX, as the Command action does, and returns its output. */
    public String command(String line) {
        synchronized (pbx) {
            String output = new Cli(pbx).execute(line);
            pbx.flush();
            return output;
        }
    }

    /** Stops listening and drops every connection, as Asterisk going down does. */
    @Override
    public void close() throws IOException {
        listener.close();
        for (ManagerSession connection : connections) {
            connection.close();
        }
        pbx.shutdown();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5038;
        Reader config = args.length > 1 ? Files.newBufferedReader(Path.of(args[1]), StandardCharsets.UTF_8)
                : new InputStreamReader(ManagerServer.class.getResourceAsStream("/pbx.conf"), StandardCharsets.UTF_8);
        ManagerServer server;
        try (config) {
            server = start(port, config);
        }
        System.out.println("Asterisk manager-interface stand-in listening on 127.0.0.1:" + server.getPort()
                + " (type 'help' for its commands)");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            if (line.trim().equals("quit") || line.trim().equals("core stop now")) {
                System.exit(0);
            }
            if (!line.isBlank()) {
                System.out.print(server.command(line));
            }
        }
        // no console (started in the background): serve until the process is stopped
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
