/*
 * Stand-in for Asterisk's manager interface (not Asterisk code): the CLI commands of the Command action.
 */
package com.evleren.operatorpanel.stubs.asterisk;

import java.util.Map;

/**
 * The CLI commands the server and asterisk-java send through the Command action, a few more for a person at
 * the stand-in's console, and "phone ..." commands that do what a person at a phone would (these have no
 * Asterisk counterpart). Output lines end with a newline, as Asterisk's do. Call under the PBX's lock.
 */
final class Cli {
    static final String HELP = String.join("\n",
            "core show version | core show channels | core set global <name> <value> | reload",
            "database show [family] | database get|del <family> <key> | database put <family> <key> <value>",
            "devstate change Custom:<name> <NOT_INUSE|INUSE|BUSY|UNAVAILABLE|RINGING|ONHOLD>",
            "iax2 show peers | voicemail show users",
            "meetme list [room] | meetme mute|unmute|kick <room> <user #|all> | meetme lock|unlock <room>",
            "confbridge list [room] | confbridge mute|unmute|kick <room> <channel>",
            "queue show [queue] | queue add member <interface> to <queue> [penalty <n>] [as <name>]",
            "  [state_interface <device>] | queue remove member <interface> from <queue>",
            "channel originate <device> extension <exten>@<context> | channel request hangup <channel|all>",
            "phone dial <peer or outside number> <exten> [caller id name]   a phone (or caller outside) dials",
            "phone answer|hold|unhold <channel> | phone talk <channel> on|off",
            "phone status <device> registered|unregistered|unreachable", "");

    private final Pbx pbx;

    Cli(Pbx pbx) {
        this.pbx = pbx;
    }

    String execute(String command) {
        String[] words = command.trim().split("\\s+");
        String line = String.join(" ", words);
        try {
            if (line.equals("core show version") || line.equals("show version")) {
                return "Asterisk " + pbx.version + " built by stand-in @ localhost (Asterisk manager-interface stand-in)\n";
            }
            if (line.equals("help") || line.equals("core show help")) {
                return HELP;
            }
            // Only emits a Reload event and rereads nothing, unlike Asterisk, which reloads the
            // modules' configuration.
            if (line.equals("reload") || line.equals("module reload") || line.equals("core reload")) {
                pbx.emit(Packet.event("Reload", null).add("Privilege", "system,all").add("Module", "")
                        .add("Status", "Enabled").add("Message", "Reload Requested"));
                return "";
            }
            if (line.startsWith("core show channels")) {
                return channels(line.endsWith("concise"));
            }
            if (words.length >= 5 && line.startsWith("core set global ")) {
                String value = String.join(" ", java.util.Arrays.copyOfRange(words, 4, words.length));
                setGlobal(words[3], value);
                return "Global variable '" + words[3] + "' set to '" + value + "'\n";
            }
            if (words[0].equals("database")) {
                return database(words);
            }
            if (words.length == 4 && line.startsWith("devstate change ")) {
                if (!words[2].startsWith("Custom:")) {
                    return "The devstate command can only be used to set 'Custom:' device state!\n";
                }
                pbx.customStates.put(words[2], words[3].toUpperCase());
                pbx.updateDevices();
                return "Changing " + words[2] + " to " + words[3].toUpperCase() + "\n";
            }
            if (line.equals("iax2 show peers")) {
                return iaxPeers();
            }
            if (line.startsWith("voicemail show users")) {
                return voicemailUsers();
            }
            if (words[0].equals("meetme") || words[0].equals("confbridge")) {
                return conference(words);
            }
            if (words[0].equals("queue")) {
                return queue(words);
            }
            if (words.length >= 5 && line.startsWith("channel originate ") && words[3].equals("extension")) {
                String[] target = words[4].split("@");
                Packet action = new Packet().add("Channel", words[2]).add("Exten", target[0])
                        .add("Context", target.length > 1 ? target[1] : "default");
                pbx.originate(action);
                return "";
            }
            if (words.length == 4 && line.startsWith("channel request hangup ")) {
                for (Pbx.Channel channel : pbx.channels.values().toArray(new Pbx.Channel[0])) {
                    if (words[3].equals("all") || words[3].equals(channel.name)) {
                        pbx.hangup(channel, 16);
                    }
                }
                return "Requested Hangup on channel '" + words[3] + "'\n";
            }
            if (words[0].equals("phone") && words.length >= 3) {
                return phone(words);
            }
        } catch (RuntimeException e) {
            return "Usage error: " + e.getMessage() + "\n";
        }
        return "No such command '" + line + "' (type 'core show help " + words[0] + "' for other possible commands)\n";
    }

    /** Sets a global variable; DEVICE_STATE(Custom:x) and DEVSTATE(Custom:x) set that device's state. */
    void setGlobal(String name, String value) {
        if (name.matches("(DEVICE_STATE|DEVSTATE)\\(Custom:.+\\)")) {
            pbx.customStates.put(name.substring(name.indexOf('(') + 1, name.length() - 1), value.toUpperCase());
            pbx.updateDevices();
        } else {
            pbx.globals.put(name, value);
        }
    }

    private String channels(boolean concise) {
        StringBuilder out = new StringBuilder(concise ? "" : String.format("%-20s %-20s %-7s %s%n",
                "Channel", "Location", "State", "Application(Data)"));
        for (Pbx.Channel channel : pbx.channels.values()) {
            // The priority is always 1 here; Asterisk shows the channel's current priority.
            String location = channel.exten + "@" + channel.context + ":1";
            out.append(concise ? String.join("!", channel.name, channel.context, channel.exten, "1",
                    Pbx.stateName(channel.state), channel.application, channel.data, channel.callerIdNum, "", "", "3",
                    String.valueOf((System.currentTimeMillis() - channel.created) / 1000),
                    channel.bridged == null ? "(None)" : channel.bridged.name, channel.uniqueId) + "\n"
                    : String.format("%-20s %-20s %-7s %s(%s)%n", channel.name, location, Pbx.stateName(channel.state),
                    channel.application, channel.data));
        }
        int calls = 0;
        for (Pbx.Channel channel : pbx.channels.values()) {
            calls += channel.bridged != null && channel.name.compareTo(channel.bridged.name) < 0 ? 1 : 0;
        }
        return concise ? out.toString() : out.append(pbx.channels.size()).append(" active channels\n")
                .append(calls).append(" active calls\n").toString();
    }

    private String database(String[] words) {
        String key = words.length >= 4 ? "/" + words[2] + "/" + words[3] : "";
        switch (words.length >= 2 ? words[1] : "") {
            case "get":
                return pbx.astdb.containsKey(key) ? "Value: " + pbx.astdb.get(key) + "\n" : "Database entry not found.\n";
            case "put":
                pbx.astdb.put(key, String.join(" ", java.util.Arrays.copyOfRange(words, 4, words.length)));
                return "Updated database successfully\n";
            case "del":
                return pbx.astdb.remove(key) != null ? "Database entry removed.\n" : "Database entry does not exist.\n";
            case "show":
                StringBuilder out = new StringBuilder();
                int found = 0;
                for (Map.Entry<String, String> entry : pbx.astdb.entrySet()) {
                    if (words.length < 3 || entry.getKey().startsWith("/" + words[2] + "/")) {
                        out.append(String.format("%-50s: %s%n", entry.getKey(), entry.getValue()));
                        found++;
                    }
                }
                return out.append(found).append(" results found.\n").toString();
            default:
                return "Usage: database get|put|del|show ...\n";
        }
    }

    private String iaxPeers() {
        StringBuilder out = new StringBuilder(String.format("%-15s  %-20s %-3s %-15s  %-8s  %s%n",
                "Name/Username", "Host", "", "Mask", "Port", "Status"));
        int online = 0, offline = 0, unmonitored = 0;
        for (Pbx.Peer peer : pbx.peers.values()) {
            if (!peer.tech.equals("IAX2")) {
                continue;
            }
            boolean known = !peer.status.equals("UNKNOWN");
            // Host and mask are fixed here; Asterisk shows the address the peer registered from.
            out.append(String.format("%-15s  %-20s %-3s %-15s  %-8s  %s%n", peer.name,
                    known ? "127.0.0.1" : "(Unspecified)", "(D)", "255.255.255.255", known ? 4569 : 0,
                    peer.status.equals("OK") ? "OK (1 ms)" : peer.status));
            online += peer.online() ? 1 : 0;
            offline += peer.status.equals("UNREACHABLE") ? 1 : 0;
            unmonitored += known ? 0 : 1;
        }
        return out.append(online + offline + unmonitored).append(" iax2 peers [").append(online).append(" online, ")
                .append(offline).append(" offline, ").append(unmonitored).append(" unmonitored]\n").toString();
    }

    private String voicemailUsers() {
        StringBuilder out = new StringBuilder(String.format("%-10s %-5s %-25s %-10s %6s%n",
                "Context", "Mbox", "User", "Zone", "NewMsg"));
        for (Pbx.Mailbox mailbox : pbx.mailboxes.values()) {
            // The Zone column is always blank in this stub, whatever timezone Asterisk would show
            // for the mailbox.
            out.append(String.format("%-10s %-5s %-25s %-10s %6d%n", mailbox.context, mailbox.box, mailbox.name, "",
                    pbx.messageCounts(mailbox)[0]));
        }
        return out.append(pbx.mailboxes.size()).append(" voicemail users configured.\n").toString();
    }

    /** meetme and confbridge commands over the same rooms; confbridge names users by channel. */
    private String conference(String[] words) {
        String verb = words.length > 1 ? words[1] : "list";
        Pbx.Room room = words.length > 2 ? pbx.rooms.get(words[2]) : null;
        if (verb.equals("list")) {
            StringBuilder out = new StringBuilder();
            for (Pbx.Room each : pbx.rooms.values()) {
                if (room != null && each != room || each.users.isEmpty() && room == null) {
                    continue;
                }
                for (Pbx.Channel user : each.users) {
                    long seconds = (System.currentTimeMillis() - user.created) / 1000;
                    out.append(String.format("User #: %02d %12.12s %-20.20s Channel: %s %s %s %s %s %s %02d:%02d:%02d%n",
                            user.userNumber, user.callerIdNum, user.callerIdName, user.name, "(unmonitored)",
                            "", user.muted ? "(Admin Muted)" : "", user.talking ? "(talking)" : "(not talking)", "",
                            seconds / 3600, seconds / 60 % 60, seconds % 60));
                }
                out.append(each.users.size()).append(" users in that conference.\n");
            }
            return room == null && words.length > 2 ? "No such conference: " + words[2] + ".\n" : out.toString();
        }
        if (room == null) {
            return "No such conference: " + (words.length > 2 ? words[2] : "") + ".\n";
        }
        if (verb.equals("lock") || verb.equals("unlock")) {
            room.locked = verb.equals("lock");
            return "";
        }
        for (Pbx.Channel user : room.users.toArray(new Pbx.Channel[0])) {
            String who = words.length > 3 ? words[3] : "";
            if (who.equals("all") || who.equals(user.name) || who.matches("[0-9]+") && Integer.parseInt(who) == user.userNumber) {
                switch (verb) {
                    case "mute" -> pbx.mute(user, true);
                    case "unmute" -> pbx.mute(user, false);
                    case "kick" -> pbx.hangup(user, 16);
                    default -> {
                        return "Usage: " + words[0] + " mute|unmute|kick|lock|unlock ...\n";
                    }
                }
                if (!who.equals("all")) {
                    return "";
                }
            }
        }
        return "";
    }

    private String queue(String[] words) {
        if (words.length >= 2 && words[1].equals("show")) {
            StringBuilder out = new StringBuilder();
            for (Pbx.Queue queue : pbx.queues.values()) {
                if (words.length > 2 && !words[2].equals(queue.name)) {
                    continue;
                }
                out.append(String.format("%s has %d calls (max unlimited) in '%s' strategy, C:%d, A:%d%n", queue.name,
                        queue.entries.size(), queue.strategy, queue.completed, queue.abandoned)).append("   Members: \n");
                for (Pbx.Member member : queue.members) {
                    int state = pbx.deviceState(member.location);
                    // Any state other than not in use or unavailable prints as In use; Asterisk
                    // names ringing, busy, on hold and the other states separately.
                    out.append(String.format("      %s (%s)%s%s%s (%s) has taken %d calls%n", member.name, member.location,
                            member.penalty != 0 ? " with penalty " + member.penalty : "",
                            member.dynamic ? " (dynamic)" : "", member.paused ? " (paused)" : "",
                            state == Pbx.NOT_INUSE ? "Not in use" : state == Pbx.UNAVAILABLE ? "Unavailable" : "In use",
                            member.callsTaken));
                }
                out.append("   Callers: \n");
                int position = 0;
                for (Pbx.Channel entry : queue.entries) {
                    out.append(String.format("      %d. %s (wait: %ds)%n", ++position, entry.name,
                            (System.currentTimeMillis() - entry.queuedAt) / 1000));
                }
            }
            return out.toString();
        }
        if (words.length >= 6 && words[1].equals("add") && words[2].equals("member") && words[4].equals("to")) {
            Packet action = new Packet().add("Action", "QueueAdd").add("Interface", words[3]).add("Queue", words[5]);
            for (int i = 6; i + 1 < words.length; i += 2) {
                action.add(switch (words[i]) {
                    case "penalty" -> "Penalty";
                    case "as" -> "MemberName";
                    case "state_interface" -> "StateInterface";
                    default -> throw new IllegalArgumentException("queue add member: " + words[i]);
                }, words[i + 1]);
            }
            return new Actions(pbx).handle(action).get(0).get("Message") + "\n";
        }
        if (words.length == 6 && words[1].equals("remove") && words[2].equals("member") && words[4].equals("from")) {
            Packet action = new Packet().add("Action", "QueueRemove").add("Interface", words[3]).add("Queue", words[5]);
            return new Actions(pbx).handle(action).get(0).get("Message") + "\n";
        }
        return "Usage: queue show|add member|remove member ...\n";
    }

    /** What a person at a phone does; the stand-in's own commands. */
    private String phone(String[] words) {
        if (words[1].equals("dial") && words.length >= 4) {
            String name = words.length > 4 ? String.join(" ", java.util.Arrays.copyOfRange(words, 4, words.length)) : null;
            Pbx.Channel channel = pbx.call(words[2], words[3], name);
            return channel == null ? "No phone or trunk for " + words[2] + "\n" : channel.name + "\n";
        }
        if (words[1].equals("status")) {
            Pbx.Peer peer = pbx.peers.get(words[2]);
            if (peer == null || words.length < 4) {
                return "No such peer: " + words[2] + "\n";
            }
            pbx.setPeerStatus(peer, switch (words[3]) {
                case "registered" -> "OK";
                case "unreachable" -> "UNREACHABLE";
                default -> "UNKNOWN";
            });
            return peer.device + " " + words[3] + "\n";
        }
        Pbx.Channel channel = pbx.channels.get(words[2]);
        if (channel == null) {
            return "No such channel: " + words[2] + "\n";
        }
        switch (words[1]) {
            case "answer" -> pbx.answer(channel);
            case "hold", "unhold" -> pbx.hold(channel, words[1].equals("hold"));
            case "talk" -> {
                if (channel.room == null) {
                    return channel.name + " is in no conference\n";
                }
                pbx.talking(channel, words.length < 4 || !words[3].equals("off"));
            }
            default -> {
                return "Usage: phone dial|answer|hold|unhold|talk|status ...\n";
            }
        }
        return "";
    }
}
