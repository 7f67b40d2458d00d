/*
 * Stand-in for Asterisk's manager interface (not Asterisk code): the in-memory PBX behind it.
 */
package com.evleren.operatorpanel.stubs.asterisk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A small PBX kept in memory: peers (phones and trunks), channels and the calls between them, queues with
 * their members and waiting callers, conference rooms, parking lots, voicemail boxes, agents, AstDB, global
 * variables and device states. Every change is reported as the manager event Asterisk sends for it; the
 * events take the Asterisk 1.8 form (AMI 1.1), which the server's code reads and asterisk-java still parses.
 * <p>
 * The dialplan is built in: in any context, a peer's digits dial that peer, a queue, room or parking number
 * enters the queue, room or lot, a parking space picks up the call parked there, *78/*79/*76 set, clear or
 * toggle do-not-disturb, other numbers go out through the trunk; the c-x-operator-panel-* contexts the
 * server redirects to (432111 hold, 432112 voicemail, 432113 conference, 432114 park, 432115 listen to a
 * message, 432117 spy) do what their names say, reading the XMLNamespace* channel variables the server sets.
 * <p>
 * Not thread-safe: callers hold the lock of this object (see {@link #run(Runnable)}) and call
 * {@link #flush()} before they let go of it, which hands the queued events to the sessions.
 */
final class Pbx {
    static final int DOWN = 0, RING = 4, RINGING = 5, UP = 6;
    private static final String[] STATE_NAMES = {"Down", "Rsrvd", "OffHook", "Dialing", "Ring", "Ringing", "Up", "Busy"};
    /** Device states, as queue members report them (AST_DEVICE_*). */
    static final int UNKNOWN = 0, NOT_INUSE = 1, INUSE = 2, BUSY = 3, INVALID = 4, UNAVAILABLE = 5, RINGING_DEVICE = 6,
            RINGINUSE = 7, ONHOLD = 8;
    private static final String[] DEVICE_NAMES = {"UNKNOWN", "NOT_INUSE", "INUSE", "BUSY", "INVALID", "UNAVAILABLE",
            "RINGING", "RINGINUSE", "ONHOLD"};
    private static final String PANEL = "c-x-operator-panel-";

    static final class Peer {
        final String device, tech, name;
        String callerIdName;
        String status = "OK";
        boolean answers = true;
        int deviceState = -1;

        Peer(String device, String callerIdName) {
            this.device = device;
            this.tech = device.substring(0, device.indexOf('/'));
            this.name = device.substring(device.indexOf('/') + 1);
            this.callerIdName = callerIdName;
        }

        boolean online() {
            return status.equals("OK");
        }
    }

    static final class Channel {
        final String name, uniqueId;
        final Peer peer;
        final long created = System.currentTimeMillis();
        int state;
        String callerIdNum = "", callerIdName = "", account = "";
        String context = "", exten = "", application = "", data = "";
        final Map<String, String> variables = new LinkedHashMap<>();
        final Set<String> inherited = new HashSet<>();
        Channel bridged, dialer, transferee, spied;
        final List<Channel> legs = new ArrayList<>();
        Queue queue;
        long queuedAt, answeredAt;
        Member member;
        Queue memberOf;
        Room room;
        int userNumber;
        boolean muted, talking, held, monitored, hungUp;
        Lot lot;
        String space, parkedBy = "";
        Mailbox recordingTo;
        long recordingSince;
        Packet originate;
        ScheduledFuture<?> timer;

        Channel(String name, String uniqueId, Peer peer) {
            this.name = name;
            this.uniqueId = uniqueId;
            this.peer = peer;
        }

        /** The other party: the bridged channel, else the channel dialing this one. */
        Channel other() {
            return bridged != null ? bridged : dialer;
        }
    }

    static final class Queue {
        final String name;
        String strategy = "ringall";
        final List<Member> members = new ArrayList<>();
        final List<Channel> entries = new ArrayList<>();
        int completed, abandoned;
        long holdTime, talkTime;

        Queue(String name) {
            this.name = name;
        }

        Member member(String location) {
            for (Member member : members) {
                if (member.location.equalsIgnoreCase(location)) {
                    return member;
                }
            }
            return null;
        }
    }

    static final class Member {
        final String location;
        String name, stateInterface, pausedReason = "";
        boolean dynamic, paused;
        int penalty, callsTaken, status = -1;
        long lastCall;

        Member(String location, String name, boolean dynamic) {
            this.location = location;
            this.name = name;
            this.dynamic = dynamic;
        }
    }

    static final class Room {
        final String number;
        final boolean configured;
        final List<Channel> users = new ArrayList<>();
        int nextUser = 1;
        boolean locked;

        Room(String number, boolean configured) {
            this.number = number;
            this.configured = configured;
        }
    }

    static final class Lot {
        final String name, exten;
        final int first, last, timeout;
        final Map<String, Channel> spaces = new TreeMap<>();

        Lot(String name, String exten, int first, int last, int timeout) {
            this.name = name;
            this.exten = exten;
            this.first = first;
            this.last = last;
            this.timeout = timeout;
        }
    }

    static final class Mailbox {
        final String context, box, name;
        int newMessages, oldMessages;

        Mailbox(String context, String box, String name) {
            this.context = context;
            this.box = box;
            this.name = name;
        }
    }

    static final class Agent {
        final String number, name;
        String loggedInChan = "n/a";
        long loggedInTime;

        Agent(String number, String name) {
            this.number = number;
            this.name = name;
        }
    }

    static final class Hint {
        final String exten, context, devices;
        int status = -2;

        Hint(String exten, String context, String devices) {
            this.exten = exten;
            this.context = context;
            this.devices = devices;
        }
    }

    final Map<String, String> managers = new LinkedHashMap<>();
    final Map<String, Peer> peers = new LinkedHashMap<>();
    final Map<String, Queue> queues = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Lot> lots = new LinkedHashMap<>();
    final Map<String, Mailbox> mailboxes = new LinkedHashMap<>();
    final Map<String, Agent> agents = new LinkedHashMap<>();
    final List<Hint> hints = new ArrayList<>();
    final Map<String, String> astdb = new TreeMap<>();
    final Map<String, String> globals = new LinkedHashMap<>();
    final Map<String, String> customStates = new HashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final List<ManagerSession> sessions = new CopyOnWriteArrayList<>();
    final String version = "13.38.3";
    final long startedAt = System.currentTimeMillis();
    long answerDelay = 1500;
    int voicemailSeconds = 4;
    Peer trunk;
    Path spool;
    private int sequence;
    private final List<Packet> outbox = new ArrayList<>();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "pbx-timers");
        thread.setDaemon(true);
        return thread;
    });

    /** Reads the starting state (format: the shipped pbx.conf). */
    void load(Reader source) throws IOException {
        BufferedReader reader = new BufferedReader(source);
        for (String line; (line = reader.readLine()) != null; ) {
            int hash = line.indexOf('#');
            String[] words = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String rest = String.join(" ", List.of(words).subList(Math.min(words.length, 2), words.length));
            switch (words[0]) {
                case "manager" -> managers.put(words[1], words[2]);
                case "answer" -> answerDelay = Long.parseLong(words[1]);
                case "voicemail-seconds" -> voicemailSeconds = Integer.parseInt(words[1]);
                case "spool" -> spool = Path.of(rest.isEmpty() ? words[1] : words[1] + " " + rest);
                case "peer" -> {
                    Peer peer = new Peer(words[1], words.length > 2 ? words[2] : "");
                    for (int i = 3; i < words.length; i++) {
                        switch (words[i]) {
                            case "unregistered" -> peer.status = "UNKNOWN";
                            case "unreachable" -> peer.status = "UNREACHABLE";
                            case "noanswer" -> peer.answers = false;
                            default -> throw new IOException("Unknown peer option: " + line);
                        }
                    }
                    peers.put(peer.device, peer);
                }
                case "trunk" -> trunk = peers.get(words[1]);
                case "hint" -> hints.add(new Hint(words[1], words[2], words[3]));
                case "queue" -> {
                    Queue queue = new Queue(words[1]);
                    for (int i = 2; i < words.length; i++) {
                        String[] member = words[i].split(",");
                        Member added = new Member(member[0], member[0], false);
                        added.penalty = member.length > 1 ? Integer.parseInt(member[1]) : 0;
                        queue.members.add(added);
                    }
                    queues.put(queue.name, queue);
                }
                case "room" -> rooms.put(words[1], new Room(words[1], true));
                case "parking" -> {
                    String[] range = words[3].split("-");
                    lots.put(words[1], new Lot(words[1], words[2], Integer.parseInt(range[0]),
                            Integer.parseInt(range[1]), Integer.parseInt(words[4])));
                }
                case "mailbox" -> {
                    Mailbox mailbox = new Mailbox(words[1], words[2], words.length > 3 ? words[3] : "");
                    if (words.length > 5) {
                        mailbox.newMessages = Integer.parseInt(words[4]);
                        mailbox.oldMessages = Integer.parseInt(words[5]);
                    }
                    mailboxes.put(mailbox.box + "@" + mailbox.context, mailbox);
                }
                case "agent" -> agents.put(words[1], new Agent(words[1], rest));
                case "db" -> astdb.put("/" + words[1], rest);
                case "global" -> globals.put(words[1], rest);
                default -> throw new IOException("Unknown directive: " + line);
            }
        }
        if (managers.isEmpty()) {
            managers.put("admin", "secret");
        }
        updateDevices();
        outbox.clear();
    }

    // ---- locking, timers and events -------------------------------------------------------------------------

    /** Runs the task under this PBX's lock and hands the events it caused to the sessions. */
    void run(Runnable task) {
        synchronized (this) {
            task.run();
            flush();
        }
    }

    ScheduledFuture<?> later(long millis, Runnable task) {
        return timers.schedule(() -> run(task), Math.max(0, millis), TimeUnit.MILLISECONDS);
    }

    void shutdown() {
        timers.shutdownNow();
    }

    void emit(Packet event) {
        outbox.add(event);
    }

    /** Sends the queued events to every session that takes events. */
    void flush() {
        for (Packet event : outbox) {
            for (ManagerSession session : sessions) {
                session.event(event);
            }
        }
        outbox.clear();
    }

    static String stateName(int state) {
        return state < STATE_NAMES.length ? STATE_NAMES[state] : "Unknown";
    }

    /**
     * Who is on the channel: the phone's number and name, or for a channel on the trunk the caller id it
     * carries. A channel's connected line is who is on its other party.
     */
    String[] identity(Channel channel) {
        if (channel == null) {
            return new String[] {"", ""};
        }
        return channel.peer == null || channel.peer == trunk ? new String[] {channel.callerIdNum, channel.callerIdName}
                : new String[] {channel.peer.name, channel.peer.callerIdName};
    }

    /** An event about one channel, with the fields Newchannel, Newstate and Hangup share. */
    Packet channelEvent(String name, Channel channel) {
        String[] connected = identity(channel.other());
        return Packet.event(name, null).add("Privilege", "call,all").add("Channel", channel.name)
                .add("ChannelState", channel.state).add("ChannelStateDesc", stateName(channel.state))
                .add("CallerIDNum", channel.callerIdNum).add("CallerIDName", channel.callerIdName)
                .add("ConnectedLineNum", connected[0]).add("ConnectedLineName", connected[1])
                .add("AccountCode", channel.account).add("Context", channel.context).add("Exten", channel.exten)
                .add("Priority", 1).add("Uniqueid", channel.uniqueId);
    }

    // ---- channels ----------------------------------------------------------------------------------------------

    /** A new channel on the peer (or a fixed name such as Agent/1001 when peer is null). */
    Channel newChannel(Peer peer, String fixedName, String callerIdNum, String callerIdName, int state) {
        sequence++;
        String name = peer != null ? peer.device + "-" + String.format("%08x", sequence) : fixedName;
        Channel channel = new Channel(name, startedAt / 1000 + "." + sequence, peer);
        channel.state = state;
        channel.callerIdNum = callerIdNum == null ? "" : callerIdNum;
        channel.callerIdName = callerIdName == null ? "" : callerIdName;
        channels.put(name, channel);
        emit(channelEvent("Newchannel", channel));
        updateDevices();
        return channel;
    }

    void setState(Channel channel, int state) {
        if (channel.state != state && !channel.hungUp) {
            channel.state = state;
            emit(channelEvent("Newstate", channel));
            updateDevices();
        }
    }

    /** The channel runs an application at a dialplan location (Newexten). */
    void enter(Channel channel, String context, String exten, String application, String data) {
        channel.context = context;
        channel.exten = exten;
        channel.application = application;
        channel.data = data;
        emit(Packet.event("Newexten", null).add("Privilege", "dialplan,all").add("Channel", channel.name)
                .add("Context", context).add("Extension", exten).add("Priority", 1).add("Application", application)
                .add("AppData", data).add("Uniqueid", channel.uniqueId));
    }

    /** Sets a channel variable; a leading "_" or "__" makes it pass on to the channels it dials. */
    void setVariable(Channel channel, String name, String value) {
        String bare = name.replaceFirst("^_+", "");
        channel.variables.put(bare, value);
        if (!bare.equals(name)) {
            channel.inherited.add(bare);
        }
        emit(Packet.event("VarSet", null).add("Privilege", "dialplan,all").add("Channel", channel.name)
                .add("Variable", bare).add("Value", value).add("Uniqueid", channel.uniqueId));
    }

    void bridge(Channel first, Channel second) {
        first.bridged = second;
        second.bridged = first;
        first.held = second.held = false;
        setState(first, UP);
        setState(second, UP);
        first.answeredAt = second.answeredAt = System.currentTimeMillis();
        emit(bridgeEvent("Link", first, second));
        updateDevices();
    }

    private Packet bridgeEvent(String state, Channel first, Channel second) {
        return Packet.event("Bridge", null).add("Privilege", "call,all").add("Bridgestate", state)
                .add("Bridgetype", "core").add("Channel1", first.name).add("Channel2", second.name)
                .add("Uniqueid1", first.uniqueId).add("Uniqueid2", second.uniqueId)
                .add("CallerID1", first.callerIdNum).add("CallerID2", second.callerIdNum);
    }

    /** Ends the channel's bridge; returns the channel it was bridged with, or null. */
    Channel unbridge(Channel channel) {
        Channel other = channel.bridged;
        if (other != null) {
            emit(bridgeEvent("Unlink", channel, other));
            completeQueueCall(channel, other);
            channel.bridged = null;
            other.bridged = null;
        }
        return other;
    }

    /** A queue call between a caller and a member's leg ended: member and queue statistics, AgentComplete. */
    private void completeQueueCall(Channel first, Channel second) {
        Channel leg = first.member != null ? first : second.member != null ? second : null;
        if (leg == null) {
            return;
        }
        Channel caller = leg == first ? second : first;
        long talk = (System.currentTimeMillis() - leg.answeredAt) / 1000;
        leg.member.callsTaken++;
        leg.member.lastCall = System.currentTimeMillis() / 1000;
        leg.memberOf.completed++;
        leg.memberOf.talkTime += talk;
        // HoldTime is always 0 here, while Asterisk reports how long the caller waited in the
        // queue before the member answered.
        emit(Packet.event("AgentComplete", null).add("Privilege", "agent,all").add("Queue", leg.memberOf.name)
                .add("Uniqueid", caller.uniqueId).add("Channel", leg.name).add("Member", leg.member.location)
                .add("MemberName", leg.member.name).add("HoldTime", 0).add("TalkTime", talk)
                .add("Reason", leg.hungUp ? "agent" : "caller"));
        leg.member = null;
        leg.memberOf = null;
    }

    /**
     * Takes the channel out of whatever it was doing apart from its bridge: the calls it was dialing, the
     * call dialing it, the queue, room, parking space, voicemail box or spy it was in. The cause is the
     * hangup cause when the channel is hanging up, else 0.
     */
    void release(Channel channel, int cause) {
        boolean hangingUp = cause != 0;
        if (channel.timer != null) {
            channel.timer.cancel(false);
            channel.timer = null;
        }
        if (!channel.legs.isEmpty()) {
            emit(dialEnd(channel, "CANCEL"));
            for (Channel leg : new ArrayList<>(channel.legs)) {
                leg.dialer = null;
                hangup(leg, 26);
            }
            channel.legs.clear();
        }
        if (channel.dialer != null) {
            Channel dialer = channel.dialer;
            dialer.legs.remove(channel);
            channel.dialer = null;
            legGone(dialer, hangingUp ? cause : 16);
        }
        if (channel.queue != null) {
            Queue queue = channel.queue;
            int position = queue.entries.indexOf(channel) + 1;
            queue.entries.remove(channel);
            channel.queue = null;
            if (hangingUp) {
                queue.abandoned++;
            }
            emit(Packet.event("Leave", null).add("Privilege", "call,all").add("Channel", channel.name)
                    .add("Queue", queue.name).add("Count", queue.entries.size()).add("Position", position)
                    .add("Uniqueid", channel.uniqueId));
        }
        if (channel.room != null) {
            Room room = channel.room;
            room.users.remove(channel);
            channel.room = null;
            emit(Packet.event("MeetmeLeave", null).add("Privilege", "call,all").add("Channel", channel.name)
                    .add("Uniqueid", channel.uniqueId).add("Meetme", room.number).add("Usernum", channel.userNumber)
                    .add("CallerIDNum", channel.callerIdNum).add("CallerIDName", channel.callerIdName)
                    .add("Duration", (System.currentTimeMillis() - channel.created) / 1000));
            if (room.users.isEmpty() && !room.configured) {
                rooms.remove(room.number);
            }
        }
        if (channel.lot != null) {
            Lot lot = channel.lot;
            lot.spaces.remove(channel.space);
            channel.lot = null;
            emit(parkEvent(hangingUp ? "ParkedCallGiveUp" : "UnParkedCall", channel, lot).add("From", ""));
        }
        if (channel.recordingTo != null) {
            Mailbox mailbox = channel.recordingTo;
            channel.recordingTo = null;
            Voicemail.store(this, mailbox, channel, (System.currentTimeMillis() - channel.recordingSince) / 1000);
        }
        channel.spied = null;
        channel.held = false;
    }

    /** A channel being dialed went away: when none is left, the Dial ends and its caller goes on. */
    private void legGone(Channel dialer, int cause) {
        if (!dialer.legs.isEmpty() || dialer.bridged != null || dialer.hungUp) {
            return;
        }
        Queue queue = dialer.queue;
        if (queue != null) {
            later(answerDelay, () -> tryQueue(queue));
            return;
        }
        emit(dialEnd(dialer, cause == 17 ? "BUSY" : cause == 20 ? "CHANUNAVAIL" : cause == 19 ? "NOANSWER" : "CANCEL"));
        fail(dialer, cause);
    }

    /** The channel's call did not go through: it hangs up, or, during an attended transfer, goes back to the caller. */
    private void fail(Channel channel, int cause) {
        Channel transferee = channel.transferee;
        channel.transferee = null;
        if (transferee != null && !transferee.hungUp) {
            bridge(channel, transferee);
        } else {
            hangup(channel, cause);
        }
    }

    private Packet dialEnd(Channel dialer, String status) {
        return Packet.event("Dial", null).add("Privilege", "call,all").add("SubEvent", "End")
                .add("Channel", dialer.name).add("UniqueID", dialer.uniqueId).add("DialStatus", status);
    }

    void hangup(Channel channel, int cause) {
        if (channel.hungUp) {
            return;
        }
        Channel other = unbridge(channel);
        release(channel, cause);
        channel.hungUp = true;
        if (channel.originate != null) {
            originateResponse(channel, "Failure", 1);
        }
        for (Channel spy : new ArrayList<>(channels.values())) {
            if (spy.spied == channel) {
                hangup(spy, 16);
            }
            if (spy.transferee == channel) {
                spy.transferee = null;
            }
        }
        emit(channelEvent("Hangup", channel).add("Cause", cause).add("Cause-txt", causeText(cause)));
        channels.remove(channel.name);
        updateDevices();
        Channel transferee = channel.transferee;
        if (transferee != null && !transferee.hungUp && other != null) {
            bridge(transferee, other);
        } else if (transferee != null) {
            hangup(transferee, 16);
        }
        if (other != null && other.bridged == null) {
            hangup(other, 16);
        }
        for (Queue queue : queues.values()) {
            tryQueue(queue);
        }
    }

    private static String causeText(int cause) {
        return switch (cause) {
            case 1 -> "Unallocated (unassigned) number";
            case 17 -> "User busy";
            case 19 -> "No answer";
            case 20 -> "Subscriber absent";
            case 26 -> "Answered elsewhere";
            case 34 -> "Circuit/channel congestion";
            // Every cause not listed here reads as "Normal Clearing", whereas Asterisk gives each
            // Q.931 cause its own text.
            default -> "Normal Clearing";
        };
    }

    // ---- dialing and originating -------------------------------------------------------------------------------

    /** The peer a dial string reaches: SIP/100, SIP/trunk/5551234, IAX2/x, Local/100@ctx[/n], Agent/1001. */
    Peer resolve(String device) {
        if (device == null) {
            return null;
        }
        if (device.startsWith("Local/")) {
            String exten = device.substring(6).replaceFirst("[@/].*", "");
            return peerByExten(exten);
        }
        if (device.startsWith("Agent/")) {
            Agent agent = agents.get(device.substring(6));
            return agent == null || agent.loggedInChan.equals("n/a") ? null
                    : peerByExten(agent.loggedInChan.replaceFirst("@.*", ""));
        }
        int second = device.indexOf('/', device.indexOf('/') + 1);
        return peers.get(second > 0 ? device.substring(0, second) : device);
    }

    Peer peerByExten(String exten) {
        for (Peer peer : peers.values()) {
            if (peer.name.equals(exten)) {
                return peer;
            }
        }
        return null;
    }

    /** The number after the peer in a dial string such as SIP/trunk/5551234, or null. */
    private static String dialedNumber(String device) {
        int second = device.indexOf('/', device.indexOf('/') + 1);
        return device.startsWith("Local/") || second < 0 ? null : device.substring(second + 1);
    }

    /** The caller dials the device; the new leg rings and, when its phone answers, is bridged to the caller. */
    Channel dial(Channel caller, String device, Member member, Queue queue) {
        Peer peer = resolve(device);
        if (peer == null || !peer.online()) {
            return null;
        }
        String number = dialedNumber(device);
        Channel leg = newChannel(peer, null, number != null ? number : caller.callerIdNum,
                number != null ? "" : caller.callerIdName, DOWN);
        for (String name : caller.inherited) {
            leg.variables.put(name, caller.variables.get(name));
            leg.inherited.add(name);
        }
        leg.dialer = caller;
        leg.application = "AppDial";
        leg.data = "(Outgoing Line)";
        caller.legs.add(leg);
        emit(Packet.event("Dial", null).add("Privilege", "call,all").add("SubEvent", "Begin")
                .add("Channel", caller.name).add("Destination", leg.name).add("CallerIDNum", caller.callerIdNum)
                .add("CallerIDName", caller.callerIdName).add("ConnectedLineNum", identity(leg)[0])
                .add("ConnectedLineName", identity(leg)[1]).add("UniqueID", caller.uniqueId)
                .add("DestUniqueID", leg.uniqueId).add("Dialstring", device.substring(device.indexOf('/') + 1)));
        if (member != null) {
            leg.member = member;
            leg.memberOf = queue;
            emit(Packet.event("AgentCalled", null).add("Privilege", "agent,all").add("Queue", queue.name)
                    .add("AgentCalled", member.location).add("AgentName", member.name)
                    .add("ChannelCalling", caller.name).add("DestinationChannel", leg.name)
                    .add("CallerIDNum", caller.callerIdNum).add("CallerIDName", caller.callerIdName)
                    .add("Context", caller.context).add("Extension", caller.exten).add("Priority", 1)
                    .add("Uniqueid", caller.uniqueId));
        }
        setState(leg, RINGING);
        if (peer.answers) {
            later(answerDelay, () -> answer(leg));
        }
        return leg;
    }

    /** A ringing channel's phone answers: an originated call enters the dialplan, a dialed leg is bridged. */
    void answer(Channel leg) {
        if (leg.hungUp) {
            return;
        }
        if (leg.originate != null) {
            originateAnswered(leg);
            return;
        }
        Channel caller = leg.dialer;
        if (caller == null || caller.hungUp) {
            return;
        }
        caller.legs.remove(leg);
        leg.dialer = null;
        for (Channel other : new ArrayList<>(caller.legs)) {
            other.dialer = null;
            hangup(other, 26);
        }
        caller.legs.clear();
        setState(leg, UP);
        emit(dialEnd(caller, "ANSWER"));
        Queue queue = caller.queue;
        if (queue != null) {
            long hold = (System.currentTimeMillis() - caller.queuedAt) / 1000;
            queue.holdTime += hold;
            release(caller, 0);
            emit(Packet.event("AgentConnect", null).add("Privilege", "agent,all").add("Queue", queue.name)
                    .add("Uniqueid", caller.uniqueId).add("Channel", leg.name).add("Member", leg.member.location)
                    .add("MemberName", leg.member.name).add("Holdtime", hold).add("BridgedChannel", leg.uniqueId)
                    .add("Ringtime", answerDelay / 1000));
        }
        bridge(caller, leg);
        if (queue != null) {
            tryQueue(queue);
        }
    }

    /** Originate: rings the device; when it answers the call goes to context/exten (or runs application). */
    void originate(Packet action) {
        String device = action.get("Channel", "");
        Peer peer = resolve(device);
        String[] callerId = parseCallerId(action.get("CallerID", ""));
        if (peer == null || !peer.online()) {
            Channel missing = new Channel(device, "<null>", null);
            missing.originate = action;
            missing.callerIdNum = callerId[1];
            missing.callerIdName = callerId[0];
            originateResponse(missing, "Failure", 0);
            return;
        }
        String number = dialedNumber(device);
        Channel channel = newChannel(peer, null, callerId[1].isEmpty() && number != null ? number : callerId[1],
                callerId[0], DOWN);
        channel.account = action.get("Account", "");
        for (String variable : action.getAll("Variable")) {
            int equals = variable.indexOf('=');
            if (equals > 0) {
                setVariable(channel, variable.substring(0, equals), variable.substring(equals + 1));
            }
        }
        channel.originate = action;
        setState(channel, RINGING);
        if (peer.answers) {
            later(answerDelay, () -> answer(channel));
        }
        long timeout = Long.parseLong(action.get("Timeout", "30000"));
        channel.timer = later(timeout, () -> {
            if (channel.originate != null) {
                originateResponse(channel, "Failure", 3);
                hangup(channel, 19);
            }
        });
    }

    private void originateAnswered(Channel channel) {
        Packet action = channel.originate;
        if (channel.timer != null) {
            channel.timer.cancel(false);
            channel.timer = null;
        }
        setState(channel, UP);
        originateResponse(channel, "Success", 4);
        channel.originate = null;
        if (action.get("Application") != null) {
            enter(channel, "", "", action.get("Application"), action.get("Data", ""));
        } else {
            dialplan(channel, action.get("Context", "default"), action.get("Exten", "s"));
        }
    }

    private void originateResponse(Channel channel, String response, int reason) {
        Packet action = channel.originate;
        channel.originate = null;
        emit(Packet.event("OriginateResponse", action).add("Privilege", "call,all").add("Response", response)
                .add("Channel", action.get("Channel", "")).add("Context", action.get("Context", ""))
                .add("Exten", action.get("Exten", "")).add("Reason", reason)
                .add("Uniqueid", response.equals("Success") ? channel.uniqueId : "<null>")
                .add("CallerIDNum", channel.callerIdNum.isEmpty() ? "<unknown>" : channel.callerIdNum)
                .add("CallerIDName", channel.callerIdName.isEmpty() ? "<unknown>" : channel.callerIdName));
    }

    /** "Name" <number>, Name <number> or a bare number: {name, number}. */
    static String[] parseCallerId(String callerId) {
        int open = callerId.lastIndexOf('<');
        if (open >= 0 && callerId.endsWith(">")) {
            return new String[] {callerId.substring(0, open).trim().replace("\"", ""),
                    callerId.substring(open + 1, callerId.length() - 1)};
        }
        return callerId.matches("[0-9+*#]+") ? new String[] {"", callerId} : new String[] {callerId, ""};
    }

    /** A phone (or an outside number on the trunk) goes off hook and dials the number. */
    Channel call(String from, String exten, String callerIdName) {
        Peer peer = peers.containsKey(from) ? peers.get(from) : peerByExten(from);
        boolean outside = peer == null;
        if (outside) {
            peer = trunk;
        }
        if (peer == null) {
            return null;
        }
        Channel channel = newChannel(peer, null, outside ? from : peer.name,
                callerIdName != null ? callerIdName : outside ? "" : peer.callerIdName, RING);
        dialplan(channel, outside ? "from-trunk" : "default", exten);
        return channel;
    }

    // ---- the dialplan ------------------------------------------------------------------------------------------

    void dialplan(Channel channel, String context, String exten) {
        if (context.startsWith(PANEL)) {
            panelDialplan(channel, context, exten);
            return;
        }
        Lot lot;
        Peer peer;
        if (queues.containsKey(exten)) {
            enter(channel, context, exten, "Queue", exten);
            joinQueue(channel, queues.get(exten));
        } else if (rooms.containsKey(exten)) {
            enter(channel, context, exten, "MeetMe", exten);
            joinRoom(channel, exten);
        } else if ((lot = lotByExten(exten)) != null) {
            enter(channel, context, exten, "Park", "");
            park(channel, lot, "");
        } else if ((lot = lotBySpace(exten)) != null) {
            enter(channel, context, exten, "ParkedCall", exten);
            pickup(channel, lot, exten);
        } else if (exten.equals("*78") || exten.equals("*79") || exten.equals("*76")) {
            String own = channel.peer == null ? "" : channel.peer.name;
            enter(channel, context, exten, "UserEvent", "ExtensionDND");
            setDnd(own, exten.equals("*78") || (exten.equals("*76") && !astdb.containsKey("/DND/" + own)));
            hangup(channel, 16);
        } else if ((peer = peerByExten(exten)) != null) {
            enter(channel, context, exten, "Dial", peer.device);
            if (astdb.containsKey("/DND/" + exten)) {
                fail(channel, 17);
            } else if (dial(channel, peer.device, null, null) == null) {
                fail(channel, 20);
            }
        } else if (trunk != null && exten.matches("[0-9+#]+")) {
            enter(channel, context, exten, "Dial", trunk.device + "/" + exten);
            if (dial(channel, trunk.device + "/" + exten, null, null) == null) {
                fail(channel, 20);
            }
        } else {
            enter(channel, context, exten, "Hangup", "");
            fail(channel, 1);
        }
    }

    /** The contexts the server sends calls to, told apart by extension; their data is in channel variables. */
    private void panelDialplan(Channel channel, String context, String exten) {
        Map<String, String> variables = channel.variables;
        setState(channel, UP);
        switch (exten) {
            case "432111" -> enter(channel, context, exten, "MusicOnHold",
                    variables.getOrDefault("XMLNamespaceMusicOnHoldClass", "default"));
            case "432112" -> {
                String box = variables.getOrDefault("XMLNamespaceVoiceMailBox", "") + "@"
                        + variables.getOrDefault("XMLNamespaceVoiceMailBoxContext", "default");
                enter(channel, context, exten, "VoiceMail", box);
                Mailbox mailbox = mailboxes.get(box);
                if (mailbox == null) {
                    hangup(channel, 1);
                    return;
                }
                channel.recordingTo = mailbox;
                channel.recordingSince = System.currentTimeMillis();
                channel.timer = later(voicemailSeconds * 1000L, () -> hangup(channel, 16));
            }
            case "432113" -> {
                String room = variables.getOrDefault("XMLNamespaceMeetMeRoomNumber", "");
                enter(channel, context, exten, context.contains("confbridge") ? "ConfBridge" : "MeetMe",
                        room + "," + variables.getOrDefault("XMLNamespaceMeetMeRoomOptions", ""));
                joinRoom(channel, room);
            }
            case "432114" -> {
                String parker = variables.getOrDefault("XMLNamespaceParkExtension", "");
                enter(channel, context, exten, "Park", parker);
                Lot lot = lots.getOrDefault(variables.getOrDefault("XMLNamespaceParkContext", ""),
                        lots.isEmpty() ? null : lots.values().iterator().next());
                if (lot == null) {
                    hangup(channel, 1);
                    return;
                }
                Peer peer = peerByExten(parker);
                String from = "";
                for (Channel other : channels.values()) {
                    if (peer != null && other.peer == peer && other != channel) {
                        from = other.name;
                    }
                }
                park(channel, lot, from);
            }
            case "432115" -> {
                String path = variables.getOrDefault("XMLNamespaceVoiceMailPath", "");
                enter(channel, context, exten, "Playback", path);
                channel.timer = later(Voicemail.duration(path) * 1000L, () -> hangup(channel, 16));
            }
            case "432117" -> {
                String target = variables.getOrDefault("XMLNamespaceChanSpyChannel", "");
                enter(channel, context, exten, "ChanSpy",
                        target + "," + variables.getOrDefault("XMLNamespaceChanSpyOptions", ""));
                channel.spied = channels.get(target);
                if (channel.spied == null) {
                    hangup(channel, 16);
                }
            }
            default -> {
                enter(channel, context, exten, "Hangup", "");
                hangup(channel, 1);
            }
        }
    }

    /** Redirect: the channel (and the extra channel with it) leaves what it was doing for context/exten. */
    void redirect(Channel channel, String context, String exten, Channel extra, String extraContext, String extraExten) {
        Channel other = unbridge(channel);
        release(channel, 0);
        if (extra != null) {
            if (extra != other) {
                Channel extraOther = unbridge(extra);
                if (extraOther != null) {
                    hangup(extraOther, 16);
                }
            }
            release(extra, 0);
        } else if (other != null) {
            hangup(other, 16);
        }
        dialplan(channel, context, exten);
        if (extra != null) {
            dialplan(extra, extraContext, extraExten);
        }
    }

    /** Atxfer: the channel's partner waits on hold while the channel dials the target; hanging up hands over. */
    boolean attendedTransfer(Channel channel, String context, String exten) {
        Channel transferee = unbridge(channel);
        if (transferee == null) {
            return false;
        }
        transferee.held = true;
        channel.transferee = transferee;
        dialplan(channel, context, exten);
        return true;
    }

    // ---- queues, rooms, parking --------------------------------------------------------------------------------

    void joinQueue(Channel channel, Queue queue) {
        setState(channel, UP);
        queue.entries.add(channel);
        channel.queue = queue;
        channel.queuedAt = System.currentTimeMillis();
        emit(Packet.event("Join", null).add("Privilege", "call,all").add("Channel", channel.name)
                .add("CallerIDNum", channel.callerIdNum).add("CallerIDName", channel.callerIdName)
                .add("Queue", queue.name).add("Position", queue.entries.size()).add("Count", queue.entries.size())
                .add("Uniqueid", channel.uniqueId));
        tryQueue(queue);
    }

    /** Rings, for the first waiting caller, every free and unpaused member of the lowest penalty (ringall). */
    void tryQueue(Queue queue) {
        // The queue's strategy field is never read, so every queue rings as ringall. Asterisk
        // picks members by the strategy the queue is configured with.
        if (queue.entries.isEmpty() || !queue.entries.get(0).legs.isEmpty()) {
            return;
        }
        Channel caller = queue.entries.get(0);
        int best = Integer.MAX_VALUE;
        for (Member member : queue.members) {
            if (free(member)) {
                best = Math.min(best, member.penalty);
            }
        }
        for (Member member : queue.members) {
            if (free(member) && member.penalty == best) {
                dial(caller, member.location, member, queue);
            }
        }
    }

    private boolean free(Member member) {
        int state = deviceState(member.stateInterface != null ? member.stateInterface : member.location);
        return !member.paused && (state == NOT_INUSE || state == UNKNOWN) && resolve(member.location) != null;
    }

    void joinRoom(Channel channel, String number) {
        Room room = rooms.computeIfAbsent(number, key -> new Room(key, false));
        setState(channel, UP);
        channel.room = room;
        channel.userNumber = room.nextUser++;
        room.users.add(channel);
        emit(Packet.event("MeetmeJoin", null).add("Privilege", "call,all").add("Channel", channel.name)
                .add("Uniqueid", channel.uniqueId).add("Meetme", number).add("Usernum", channel.userNumber)
                .add("CallerIDnum", channel.callerIdNum).add("CallerIDname", channel.callerIdName));
    }

    void mute(Channel user, boolean muted) {
        user.muted = muted;
        emit(Packet.event("MeetmeMute", null).add("Privilege", "call,all").add("Channel", user.name)
                .add("Uniqueid", user.uniqueId).add("Meetme", user.room.number).add("Usernum", user.userNumber)
                .add("Status", muted ? "on" : "off"));
    }

    void talking(Channel user, boolean talking) {
        user.talking = talking;
        emit(Packet.event("MeetmeTalking", null).add("Privilege", "call,all").add("Channel", user.name)
                .add("Uniqueid", user.uniqueId).add("Meetme", user.room.number).add("Usernum", user.userNumber)
                .add("Status", talking ? "on" : "off"));
    }

    Lot lotByExten(String exten) {
        for (Lot lot : lots.values()) {
            if (lot.exten.equals(exten)) {
                return lot;
            }
        }
        return null;
    }

    Lot lotBySpace(String exten) {
        for (Lot lot : lots.values()) {
            if (exten.matches("[0-9]+") && Integer.parseInt(exten) >= lot.first && Integer.parseInt(exten) <= lot.last) {
                return lot;
            }
        }
        return null;
    }

    Packet parkEvent(String name, Channel channel, Lot lot) {
        return Packet.event(name, null).add("Privilege", "call,all").add("Exten", channel.space)
                .add("Channel", channel.name).add("Parkinglot", lot.name).add("CallerIDNum", channel.callerIdNum)
                .add("CallerIDName", channel.callerIdName).add("Uniqueid", channel.uniqueId);
    }

    /** Parks the channel on the first free space; after the lot's timeout it rings whoever parked it. */
    void park(Channel channel, Lot lot, String from) {
        String space = null;
        for (int number = lot.first; number <= lot.last && space == null; number++) {
            if (!lot.spaces.containsKey(String.valueOf(number))) {
                space = String.valueOf(number);
            }
        }
        if (space == null) {
            hangup(channel, 34);
            return;
        }
        setState(channel, UP);
        channel.lot = lot;
        channel.space = space;
        channel.parkedBy = from;
        lot.spaces.put(space, channel);
        emit(parkEvent("ParkedCall", channel, lot).add("From", from).add("Timeout", lot.timeout)
                .add("ConnectedLineNum", "").add("ConnectedLineName", ""));
        channel.timer = later(lot.timeout * 1000L, () -> parkTimeout(channel));
    }

    private void parkTimeout(Channel channel) {
        Lot lot = channel.lot;
        if (lot == null || channel.hungUp) {
            return;
        }
        channel.timer = null;
        emit(parkEvent("ParkedCallTimeOut", channel, lot));
        lot.spaces.remove(channel.space);
        channel.lot = null;
        Peer parker = resolve(channel.parkedBy.replaceFirst("-[0-9a-f]+$", ""));
        if (parker == null || dial(channel, parker.device, null, null) == null) {
            hangup(channel, 16);
        }
    }

    void pickup(Channel channel, Lot lot, String space) {
        Channel parked = lot.spaces.get(space);
        if (parked == null) {
            hangup(channel, 1);
            return;
        }
        if (parked.timer != null) {
            parked.timer.cancel(false);
            parked.timer = null;
        }
        lot.spaces.remove(space);
        parked.lot = null;
        emit(parkEvent("UnParkedCall", parked, lot).add("From", channel.name));
        bridge(channel, parked);
    }

    // ---- AstDB, do-not-disturb, device states ------------------------------------------------------------------

    /** The FreePBX do-not-disturb feature: AstDB key DND/<ext>, device Custom:DND<ext>, a UserEvent. */
    void setDnd(String exten, boolean on) {
        if (on) {
            astdb.put("/DND/" + exten, "YES");
        } else {
            astdb.remove("/DND/" + exten);
        }
        customStates.put("Custom:DND" + exten, on ? "BUSY" : "NOT_INUSE");
        emit(Packet.event("UserEvent", null).add("Privilege", "user,all")
                .add("UserEvent", on ? "ExtensionDNDOn" : "ExtensionDNDOff").add("Data", exten));
        updateDevices();
    }

    /** A device state named by text (devstate change, DEVICE_STATE()): NOT_INUSE, INUSE, BUSY ... */
    static int deviceStateNamed(String name) {
        for (int state = 0; state < DEVICE_NAMES.length; state++) {
            if (DEVICE_NAMES[state].equalsIgnoreCase(name)) {
                return state;
            }
        }
        return UNKNOWN;
    }

    int deviceState(String device) {
        if (device.startsWith("Custom:")) {
            return customStates.containsKey(device) ? deviceStateNamed(customStates.get(device)) : UNKNOWN;
        }
        Peer peer = resolve(device);
        if (peer == null) {
            return device.startsWith("Agent/") && agents.containsKey(device.substring(6)) ? UNAVAILABLE : INVALID;
        }
        if (!peer.online()) {
            return UNAVAILABLE;
        }
        boolean inUse = false, ringing = false, held = false;
        for (Channel channel : channels.values()) {
            if (channel.peer == peer) {
                ringing |= channel.state == RINGING;
                inUse |= channel.state != RINGING;
                held |= channel.bridged != null && channel.bridged.held;
            }
        }
        return ringing && inUse ? RINGINUSE : ringing ? RINGING_DEVICE : held ? ONHOLD : inUse ? INUSE : NOT_INUSE;
    }

    /** Extension state of a hint: the device states joined (busy first, then in use and ringing, ...). */
    private int hintState(Hint hint) {
        boolean inUse = false, ringing = false, held = false, busy = false, available = false;
        for (String device : hint.devices.split("&")) {
            int state = deviceState(device);
            busy |= state == BUSY;
            inUse |= state == INUSE || state == RINGINUSE;
            ringing |= state == RINGING_DEVICE || state == RINGINUSE;
            held |= state == ONHOLD;
            available |= state != UNAVAILABLE && state != INVALID;
        }
        return busy ? 2 : inUse ? (ringing ? 9 : 1) : ringing ? 8 : held ? 16 : available ? 0 : 4;
    }

    /** Reports queue members and hints whose state changed (QueueMemberStatus, ExtensionStatus). */
    void updateDevices() {
        for (Queue queue : queues.values()) {
            for (Member member : queue.members) {
                int state = deviceState(member.stateInterface != null ? member.stateInterface : member.location);
                if (member.status != state) {
                    member.status = state;
                    emit(memberEvent("QueueMemberStatus", queue, member, null));
                }
            }
        }
        for (Hint hint : hints) {
            int status = hintState(hint);
            if (hint.status != status) {
                hint.status = status;
                emit(Packet.event("ExtensionStatus", null).add("Privilege", "call,all").add("Exten", hint.exten)
                        .add("Context", hint.context).add("Hint", hint.devices).add("Status", status));
            }
        }
    }

    /** A queue member event (QueueMember, QueueMemberStatus, QueueMemberAdded) with all the member's fields. */
    Packet memberEvent(String name, Queue queue, Member member, Packet action) {
        return Packet.event(name, action).add("Privilege", "agent,all").add("Queue", queue.name)
                .add(name.equals("QueueMember") ? "Name" : "MemberName", member.name).add("Location", member.location)
                .add("StateInterface", member.stateInterface != null ? member.stateInterface : member.location)
                .add("Membership", member.dynamic ? "dynamic" : "static").add("Penalty", member.penalty)
                .add("CallsTaken", member.callsTaken).add("LastCall", member.lastCall)
                .add("Status", Math.max(member.status, 0)).add("Paused", member.paused ? 1 : 0);
    }

    /** A peer's registration changed (PeerStatus). */
    void setPeerStatus(Peer peer, String status) {
        peer.status = status;
        emit(Packet.event("PeerStatus", null).add("Privilege", "system,all").add("ChannelType", peer.tech)
                .add("Peer", peer.device).add("PeerStatus", status.equals("OK") ? "Registered"
                        : status.equals("UNREACHABLE") ? "Unreachable" : "Unregistered")
                .add("Address", status.equals("UNKNOWN") ? "" : "127.0.0.1:5060"));
        updateDevices();
        for (Queue queue : queues.values()) {
            tryQueue(queue);
        }
    }

    /** The phone on the channel puts its call on hold (or takes it off): Hold, music for the other party. */
    void hold(Channel channel, boolean on) {
        if (channel.bridged != null) {
            channel.bridged.held = on;
        }
        emit(Packet.event("Hold", null).add("Privilege", "call,all").add("Status", on ? "On" : "Off")
                .add("Channel", channel.name).add("Uniqueid", channel.uniqueId));
        updateDevices();
    }

    /** The mailbox's message counts: from the spool when there is one, else the ones kept here. */
    int[] messageCounts(Mailbox mailbox) {
        return spool == null ? new int[] {mailbox.newMessages, mailbox.oldMessages}
                : new int[] {Voicemail.count(this, mailbox, "INBOX"), Voicemail.count(this, mailbox, "Old")};
    }

    static String readFile(Path path) {
        try {
            return Files.readString(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
