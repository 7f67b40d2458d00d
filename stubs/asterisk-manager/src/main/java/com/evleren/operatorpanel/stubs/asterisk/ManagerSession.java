/*
 * Stand-in for Asterisk's manager interface (not Asterisk code): one manager connection.
 */
package com.evleren.operatorpanel.stubs.asterisk;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;

/**
 * One manager connection: the banner, Challenge and Login (MD5 key or plain secret), Events and Logoff here;
 * every other action goes to {@link Actions}. What the connection is sent is queued and written by its own
 * thread, so a slow reader holds up no one else.
 */
final class ManagerSession implements Runnable {
    static final String BANNER = "Asterisk Call Manager/2.8.0\r\n";
    private static final String CLOSE = "";

    private final Socket socket;
    private final Pbx pbx;
    private final List<ManagerSession> connections;
    private final Actions actions;
    private final BlockingQueue<String> outgoing = new LinkedBlockingQueue<>();
    private volatile boolean loggedIn, events = true;
    private String challenge;

    /** The connection joins the list of open connections and leaves it when it closes. */
    ManagerSession(Socket socket, Pbx pbx, List<ManagerSession> connections) {
        this.socket = socket;
        this.pbx = pbx;
        this.connections = connections;
        connections.add(this);
        this.actions = new Actions(pbx);
    }

    /** A broadcast event: queued when this connection is logged in and takes events. */
    void event(Packet event) {
        // Every logged-in session that takes events gets every event, because the Privilege header
        // is never checked against any read permission. Asterisk sends each manager user only the
        // event classes its read setting allows.
        if (loggedIn && events) {
            outgoing.add(event.toString());
        }
    }

    private void send(Packet packet) {
        outgoing.add(packet.toString());
    }

    @Override
    public void run() {
        Thread writer = new Thread(this::write, "ami-writer-" + socket.getPort());
        writer.setDaemon(true);
        writer.start();
        outgoing.add(BANNER);
        try {
            // not closed here: closing it would close the socket before the writer has sent everything
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    StandardCharsets.UTF_8));
            Packet action = new Packet();
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty()) {
                    action.parse(line);
                } else if (!action.isEmpty()) {
                    if (!handle(action)) {
                        break;
                    }
                    action = new Packet();
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            pbx.sessions.remove(this);
            outgoing.add(CLOSE);
        }
    }

    /** Handles one action; false when the connection is to close. */
    private boolean handle(Packet action) {
        String name = action.get("Action", "").toLowerCase();
        switch (name) {
            case "challenge" -> {
                // AuthType is not read here, so any Challenge action gets a challenge. Asterisk
                // answers Challenge only when AuthType is MD5 and returns an error otherwise.
                challenge = String.valueOf(100000000 + ThreadLocalRandom.current().nextInt(900000000));
                send(Packet.response(action, "Success", null).add("Challenge", challenge));
            }
            case "login" -> {
                String secret = pbx.managers.get(action.get("Username", ""));
                String key = action.get("Key");
                boolean accepted = secret != null && (key != null ? challenge != null
                        && key.equalsIgnoreCase(md5(challenge + secret)) : secret.equals(action.get("Secret")));
                if (!accepted) {
                    send(Packet.response(action, "Error", "Authentication failed"));
                    return false;
                }
                // Only "off" turns events off here. Any other value, a class list such as
                // "call,system" included, turns every event on, whereas Asterisk then sends only
                // the listed classes.
                events = !"off".equalsIgnoreCase(action.get("Events", "on"));
                send(Packet.response(action, "Success", "Authentication accepted"));
                loggedIn = true;
                pbx.sessions.add(this);
                if (events) {
                    send(Packet.event("FullyBooted", null).add("Privilege", "system,all").add("Status", "Fully Booted"));
                }
            }
            case "logoff" -> {
                send(Packet.response(action, "Goodbye", "Thanks for all the fish."));
                return false;
            }
            case "events" -> {
                // As at Login, any EventMask other than "off" turns on all events instead of the
                // listed classes.
                events = !"off".equalsIgnoreCase(action.get("EventMask", "on"));
                send(Packet.response(action, "Success", null).add("Events", events ? "On" : "Off"));
            }
            default -> {
                if (!loggedIn && !name.equals("ping")) {
                    send(Packet.response(action, "Error", "Permission denied"));
                    return true;
                }
                synchronized (pbx) {
                    List<Packet> answer;
                    try {
                        answer = actions.handle(action);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        answer = List.of(Packet.response(action, "Error", "Internal error: " + e));
                    }
                    answer.forEach(this::send);
                    pbx.flush();
                }
            }
        }
        return true;
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void write() {
        try (OutputStream out = new BufferedOutputStream(socket.getOutputStream())) {
            for (String text; !(text = outgoing.take()).equals(CLOSE); ) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                if (outgoing.isEmpty()) {
                    out.flush();
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            pbx.sessions.remove(this);
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
