/*
 * Stand-in for the voice-mail agent (not the agent's code): the agent is another program, on the PBX's machine, that
 * can't be had here. Written from the server's agent messages (agent/message/**) and AgentClient's calls.
 */
package com.evleren.operatorpanel.stubs.voicemail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Serves a voicemail spool folder (see {@link Spool}) to the operator panel server on a loopback port, one XML
 * message (&lt;SocketMessage&gt;&lt;Type&gt;...) per line: LoginAction (user name and password checked; a wrong one is
 * refused, logged and the connection closed), VoiceMailRequest (every mailbox of the folder with its messages),
 * Move/Delete/ForwardVoiceMailAction (done on the files), each answered with an ActionReply, and LogoutAction. The
 * folder is read again every second and after each action; a message that appeared or went away is broadcast
 * (VoiceMailAddedBroadcast, VoiceMailRemovedBroadcast) to every client that has had its list.
 * <p>
 * Usage: {@code VoiceMailAgent <spool dir> [port] [user name] [password]}; port 51000 and login
 * voicemail/vmsecret by default.
 */
public final class VoiceMailAgent implements AutoCloseable {
    private static final long SCAN_MILLIS = 1000;

    private final ServerSocket listener;
    private final Spool spool;
    private final String userName;
    private final String password;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** The messages the clients were last told of (guarded by this). */
    private Map<String, Spool.Message> messages = new LinkedHashMap<>();

    private VoiceMailAgent(ServerSocket listener, File spool, String userName, String password) {
        this.listener = listener;
        this.spool = new Spool(spool);
        this.userName = userName;
        this.password = password;
    }

    /** Starts an agent on the loopback port (0: any free port) serving the spool folder with the given login. */
    public static VoiceMailAgent start(int port, File spool, String userName, String password) throws IOException {
        VoiceMailAgent agent = new VoiceMailAgent(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), spool,
                userName, password);
        agent.messages = agent.spool.scan();
        Thread acceptor = new Thread(agent::accept, "voicemail-agent-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        Thread scanner = new Thread(agent::watch, "voicemail-agent-scan");
        scanner.setDaemon(true);
        scanner.start();
        return agent;
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Session session = new Session(listener.accept());
                sessions.add(session);
                Thread thread = new Thread(session, "voicemail-agent-session-" + session.socket.getPort());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void watch() {
        while (!listener.isClosed()) {
            try {
                Thread.sleep(SCAN_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            scan();
        }
    }

    /** Reads the folder again and broadcasts each message that went away or appeared since the last time. */
    private synchronized void scan() {
        Map<String, Spool.Message> now = spool.scan();
        for (Spool.Message message : messages.values()) {
            if (!now.containsKey(message.key())) {
                broadcast(message, "VoiceMailRemovedBroadcast");
            }
        }
        for (Spool.Message message : now.values()) {
            if (!messages.containsKey(message.key())) {
                broadcast(message, "VoiceMailAddedBroadcast");
            }
        }
        messages = now;
    }

    private void broadcast(Spool.Message message, String type) {
        System.out.println(type + ": " + message.text);
        String line = broadcastOf(message, type);
        for (Session session : sessions) {
            if (session.listed) {
                session.send(line);
            }
        }
    }

    /** Every mailbox of the folder with its messages; the session gets the broadcasts from then on. */
    private synchronized void list(Session session, String actionId) {
        scan();
        StringBuilder reply = new StringBuilder("<SocketMessage><Type>VoiceMailRequestReply</Type><ActionId>")
                .append(escape(actionId)).append("</ActionId>");
        String context = null;
        for (String box : spool.boxes()) {
            String[] names = box.split("/");
            if (!names[0].equals(context)) {
                reply.append(context == null ? "" : "</Context>").append("<Context name=\"").append(escape(names[0])).append("\">");
                context = names[0];
            }
            reply.append("<MailBox name=\"").append(escape(names[1])).append("\">");
            for (String folder : Spool.FOLDERS) {
                reply.append("<Folder name=\"").append(folder).append("\">");
                for (Spool.Message message : messages.values()) {
                    if (message.context.equals(names[0]) && message.box.equals(names[1]) && message.folder.equals(folder)) {
                        reply.append("<VoiceMail id=\"").append(message.id).append("\" cidName=\"").append(escape(message.callerIdName))
                                .append("\" cidNumber=\"").append(escape(message.callerIdNumber)).append("\" time=\"").append(message.time)
                                .append("\" duration=\"").append(message.duration).append("\" file=\"")
                                .append(escape(message.text.getAbsolutePath())).append("\"/>");
                    }
                }
                reply.append("</Folder>");
            }
            reply.append("</MailBox>");
        }
        session.send(reply.append(context == null ? "" : "</Context>").append("</SocketMessage>").toString());
        session.listed = true;
    }

    /** Does a Move, Delete or ForwardVoiceMailAction on the files; returns null when done, else what failed. */
    private synchronized String act(String type, Element action) throws IOException {
        scan();
        String context = text(action, "VoiceMailContext");
        String box = text(action, "VoiceMailBox");
        String folder = text(action, "VoiceMailFolder");
        Spool.Message message = messages.get(context + "/" + box + "/" + folder + "/" + text(action, "VoiceMailId"));
        if (message == null) {
            return "No voice mail " + text(action, "VoiceMailId") + " in " + context + "/" + box + "/" + folder;
        }
        if (type.equals("DeleteVoiceMailAction")) {
            spool.delete(message);
        } else if (type.equals("MoveVoiceMailAction")) {
            if (!Spool.FOLDERS.contains(text(action, "DestinationFolder"))) {
                return "No folder " + text(action, "DestinationFolder");
            }
            spool.transfer(message, text(action, "DestinationContext"), text(action, "DestinationBox"),
                    text(action, "DestinationFolder"), false);
        } else {
            spool.transfer(message, context, text(action, "DestinationExtension"), "INBOX", true);
        }
        System.out.println(type + " done: " + message.text);
        scan();
        return null;
    }

    /** The broadcast that the message was added or removed. */
    private static String broadcastOf(Spool.Message message, String type) {
        StringBuilder line = new StringBuilder("<SocketMessage><Type>").append(type).append("</Type><Context>")
                .append(escape(message.context)).append("</Context><MailBox>").append(escape(message.box))
                .append("</MailBox><Folder>").append(message.folder).append("</Folder><Id>").append(message.id).append("</Id>");
        if (type.equals("VoiceMailAddedBroadcast")) {
            line.append("<CallerIdName>").append(escape(message.callerIdName)).append("</CallerIdName><CallerIdNumber>")
                    .append(escape(message.callerIdNumber)).append("</CallerIdNumber><Duration>").append(message.duration)
                    .append("</Duration><Time>").append(message.time).append("</Time><File>")
                    .append(escape(message.text.getAbsolutePath())).append("</File>");
        }
        return line.append("</SocketMessage>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The text of the message's first element of that name ("" when it has none). */
    private static String text(Element message, String name) {
        NodeList elements = message.getElementsByTagName(name);
        return elements.getLength() == 0 ? "" : elements.item(0).getTextContent();
    }

    /** Stops listening and drops every connection. */
    @Override
    public void close() throws IOException {
        listener.close();
        for (Session session : sessions) {
            session.close();
        }
    }

    /** One client connection. */
    private final class Session implements Runnable {
        private final Socket socket;
        private final PrintWriter out;
        private boolean loggedIn;
        private volatile boolean listed;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                for (String line; !socket.isClosed() && (line = in.readLine()) != null; ) {
                    handle(factory.newDocumentBuilder().parse(new InputSource(new StringReader(line))).getDocumentElement());
                }
            } catch (Exception e) {
                System.out.println("Connection from " + socket.getInetAddress().getHostAddress() + " ended: " + e);
            }
            close();
        }

        private void handle(Element message) {
            String type = text(message, "Type");
            String actionId = text(message, "ActionId");
            if (type.equals("LoginAction")) {
                loggedIn = text(message, "UserName").equals(userName) && text(message, "Password").equals(password);
                System.out.println("Login of '" + text(message, "UserName") + "' from " + socket.getInetAddress().getHostAddress()
                        + (loggedIn ? " accepted" : " refused: wrong user name or password"));
                reply(actionId, loggedIn ? null : "Login refused: wrong user name or password");
                if (!loggedIn) {
                    close();
                }
            } else if (type.equals("LogoutAction")) {
                close();
            } else if (!loggedIn && !type.equals("HeartBeat")) {
                reply(actionId, "Not logged in");
            } else if (type.equals("VoiceMailRequest")) {
                list(this, actionId);
            } else if (type.endsWith("VoiceMailAction")) {
                String error;
                try {
                    error = act(type, message);
                } catch (IOException e) {
                    error = type + " failed: " + e;
                }
                reply(actionId, error);
            }
        }

        /** An ActionReply: successful when error is null (its element "Sucessfull" as the server's ActionReply reads it). */
        private void reply(String actionId, String error) {
            send("<SocketMessage><Type>ActionReply</Type><ActionId>" + escape(actionId) + "</ActionId><Sucessfull>"
                    + (error == null) + "</Sucessfull><ErrorMessage>" + escape(error == null ? "" : error)
                    + "</ErrorMessage></SocketMessage>");
        }

        synchronized void send(String line) {
            out.println(line);
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 1 || !new File(args[0]).isDirectory()) {
            System.err.println("Usage: VoiceMailAgent <spool dir> [port (51000)] [user name (voicemail)] [password (vmsecret)]");
            System.exit(1);
        }
        VoiceMailAgent agent = start(args.length > 1 ? Integer.parseInt(args[1]) : 51000, new File(args[0]),
                args.length > 2 ? args[2] : "voicemail", args.length > 3 ? args[3] : "vmsecret");
        System.out.println("Voice-mail agent stand-in listening on 127.0.0.1:" + agent.getPort() + ", serving "
                + new File(args[0]).getAbsolutePath() + " (login " + agent.userName + ")");
        Thread.currentThread().join();
    }
}
