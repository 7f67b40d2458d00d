/*
 * Stand-in for Asterisk's manager interface (not Asterisk code): the manager actions.
 */
package com.evleren.operatorpanel.stubs.asterisk;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the manager actions from the PBX's state. Each handler returns what goes to the asking session:
 * the response, then for the list actions their events and the closing event. Changes the action makes are
 * reported to every session as events by the PBX. Call under the PBX's lock.
 */
final class Actions {
    private final Pbx pbx;
    private final Cli cli;

    Actions(Pbx pbx) {
        this.pbx = pbx;
        this.cli = new Cli(pbx);
    }

    List<Packet> handle(Packet action) {
        List<Packet> out = new ArrayList<>();
        String name = action.get("Action", "").toLowerCase();
        switch (name) {
            case "ping" -> out.add(Packet.response(action, "Success", null).add("Ping", "Pong")
                    .add("Timestamp", String.format(java.util.Locale.ROOT, "%.6f", System.currentTimeMillis() / 1000.0)));
            // Reports fixed settings here (empty SystemName, CoreMaxCalls and CoreMaxFilehandles
            // 0, CDR and HTTP off), whatever the PBX's state; Asterisk reports its configured
            // values.
            case "coresettings" -> out.add(Packet.response(action, "Success", null).add("AMIversion", "1.1")
                    .add("AsteriskVersion", pbx.version).add("SystemName", "").add("CoreMaxCalls", 0)
                    .add("CoreMaxLoadAvg", 0.0).add("CoreRunUser", "asterisk").add("CoreRunGroup", "asterisk")
                    .add("CoreMaxFilehandles", 0).add("CoreRealTimeEnabled", "No").add("CoreCDRenabled", "No")
                    .add("CoreHTTPenabled", "No"));
            // The reload date and time are always the startup time in this stub, even after a
            // reload command; Asterisk reports when it last reloaded.
            case "corestatus" -> {
                java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("yyyy-MM-dd");
                java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm:ss");
                java.util.Date started = new java.util.Date(pbx.startedAt);
                out.add(Packet.response(action, "Success", null).add("CoreStartupDate", date.format(started))
                        .add("CoreStartupTime", time.format(started)).add("CoreReloadDate", date.format(started))
                        .add("CoreReloadTime", time.format(started)).add("CoreCurrentCalls", pbx.channels.size()));
            }
            case "command" -> out.add(Packet.response(action, "Follows", null).add("Privilege", "Command")
                    .body(cli.execute(action.get("Command", ""))));
            case "status" -> status(action, out);
            case "agents" -> agents(action, out);
            case "queuestatus" -> queueStatus(action, out);
            case "parkedcalls" -> parkedCalls(action, out);
            case "sippeers" -> peers(action, out, "SIP");
            case "iaxpeers", "iaxpeerlist" -> peers(action, out, "IAX2");
            // Always answers Success with the queued message, whether or not Async is set and
            // whether or not the call can be placed; Asterisk with Async off replies only after
            // the attempt and answers Error when it fails.
            case "originate" -> {
                pbx.originate(action);
                out.add(Packet.response(action, "Success", "Originate successfully queued"));
            }
            case "redirect" -> out.add(redirect(action));
            case "hangup" -> out.add(withChannel(action, channel -> {
                pbx.hangup(channel, Integer.parseInt(action.get("Cause", "16")));
                return "Channel Hungup";
            }));
            case "park" -> out.add(withChannel(action, channel -> {
                Pbx.Channel other = pbx.unbridge(channel);
                pbx.release(channel, 0);
                if (other != null) {
                    pbx.hangup(other, 16);
                }
                // Always parks in the first parking lot and ignores any Timeout header; Asterisk
                // applies the given timeout.
                pbx.park(channel, pbx.lots.values().iterator().next(), action.get("Channel2", ""));
                return "Park successful";
            }));
            case "atxfer" -> out.add(withChannel(action, channel -> pbx.attendedTransfer(channel,
                    action.get("Context", channel.context), action.get("Exten", "")) ? "Atxfer successfully queued"
                    : null));
            // Only sets a flag in this stub and records nothing, unlike Asterisk's Monitor, which
            // writes the channel's audio to files; File, Format and Mix are ignored.
            case "monitor" -> out.add(withChannel(action, channel -> {
                channel.monitored = true;
                return "Started monitoring channel";
            }));
            case "stopmonitor" -> out.add(withChannel(action, channel -> {
                boolean was = channel.monitored;
                channel.monitored = false;
                return was ? "Stopped monitoring channel" : null;
            }));
            case "setvar" -> out.add(setVariable(action));
            case "getvar" -> out.add(getVariable(action));
            case "queueadd", "queueremove", "queuepause", "queuepenalty" -> out.add(queueMember(action, name));
            case "agentcallbacklogin" -> out.add(agentLogin(action));
            case "agentlogoff" -> out.add(agentLogoff(action));
            case "dbget" -> {
                String value = pbx.astdb.get("/" + action.get("Family", "") + "/" + action.get("Key", ""));
                if (value == null) {
                    out.add(Packet.response(action, "Error", "Database entry not found"));
                } else {
                    out.add(Packet.response(action, "Success", "Result will follow"));
                    out.add(Packet.event("DBGetResponse", action).add("Family", action.get("Family"))
                            .add("Key", action.get("Key")).add("Val", value));
                }
            }
            case "dbput" -> {
                pbx.astdb.put("/" + action.get("Family", "") + "/" + action.get("Key", ""), action.get("Val", ""));
                out.add(Packet.response(action, "Success", "Updated database successfully"));
            }
            case "dbdel" -> out.add(pbx.astdb.remove("/" + action.get("Family", "") + "/" + action.get("Key", "")) != null
                    ? Packet.response(action, "Success", "Key deleted successfully")
                    : Packet.response(action, "Error", "Database entry not found"));
            case "mailboxcount" -> {
                Pbx.Mailbox mailbox = pbx.mailboxes.get(action.get("Mailbox", ""));
                int[] counts = mailbox == null ? new int[2] : pbx.messageCounts(mailbox);
                // UrgMessages is always 0 here; Asterisk counts urgent messages separately.
                out.add(Packet.response(action, "Success", "Mailbox Message Count")
                        .add("Mailbox", action.get("Mailbox", "")).add("UrgMessages", 0)
                        .add("NewMessages", counts[0]).add("OldMessages", counts[1]));
            }
            case "userevent" -> {
                Packet event = Packet.event("UserEvent", null).add("Privilege", "user,all")
                        .add("UserEvent", action.get("UserEvent", ""));
                for (String header : new String[] {"Data", "User", "Device", "Server", "Extension"}) {
                    if (action.get(header) != null) {
                        event.add(header, action.get(header));
                    }
                }
                pbx.emit(event);
                out.add(Packet.response(action, "Success", "Event Sent"));
            }
            default -> out.add(Packet.response(action, "Error", "Invalid/unknown command"));
        }
        return out;
    }

    private interface ChannelTask {
        /** Does the action on the channel; returns the success message, or null when it failed. */
        String apply(Pbx.Channel channel);
    }

    /** The action's channel, named by its name or, as Asterisk also finds it, by its unique id. */
    private Packet withChannel(Packet action, ChannelTask task) {
        String name = action.get("Channel", "");
        Pbx.Channel channel = pbx.channels.values().stream().filter(c -> c.name.equals(name) || c.uniqueId.equals(name))
                .findFirst().orElse(null);
        if (channel == null) {
            return Packet.response(action, "Error", "No such channel");
        }
        String message = task.apply(channel);
        return message == null ? Packet.response(action, "Error", action.get("Action") + " failed")
                : Packet.response(action, "Success", message);
    }

    private void status(Packet action, List<Packet> out) {
        out.add(Packet.response(action, "Success", "Channel status will follow"));
        String only = action.get("Channel");
        int items = 0;
        for (Pbx.Channel channel : pbx.channels.values()) {
            if (only != null && !only.isEmpty() && !only.equals(channel.name)) {
                continue;
            }
            String[] connected = pbx.identity(channel.other());
            // Priority is always 1 in this stub; Asterisk reports the channel's current dialplan
            // priority.
            Packet event = Packet.event("Status", action).add("Privilege", "Call").add("Channel", channel.name)
                    .add("CallerIDNum", channel.callerIdNum).add("CallerIDName", channel.callerIdName)
                    .add("ConnectedLineNum", connected[0]).add("ConnectedLineName", connected[1])
                    .add("Accountcode", channel.account).add("ChannelState", channel.state)
                    .add("ChannelStateDesc", Pbx.stateName(channel.state)).add("Context", channel.context)
                    .add("Extension", channel.exten).add("Priority", 1)
                    .add("Seconds", (System.currentTimeMillis() - channel.created) / 1000);
            if (channel.bridged != null) {
                event.add("BridgedChannel", channel.bridged.name).add("BridgedUniqueid", channel.bridged.uniqueId);
            }
            for (String variable : action.get("Variables", "").split(",")) {
                if (!variable.isBlank()) {
                    event.add("Variable", variable.trim() + "=" + channel.variables.getOrDefault(variable.trim(), ""));
                }
            }
            out.add(event.add("Uniqueid", channel.uniqueId));
            items++;
        }
        out.add(Packet.event("StatusComplete", action).add("Items", items));
    }

    private void agents(Packet action, List<Packet> out) {
        out.add(Packet.response(action, "Success", "Agents will follow"));
        for (Pbx.Agent agent : pbx.agents.values()) {
            Pbx.Channel talking = null;
            for (Pbx.Channel channel : pbx.channels.values()) {
                if (channel.member != null && channel.member.location.equals("Agent/" + agent.number)) {
                    talking = channel.bridged;
                }
            }
            out.add(Packet.event("Agents", action).add("Agent", agent.number).add("Name", agent.name)
                    .add("Status", agent.loggedInChan.equals("n/a") ? "AGENT_LOGGEDOFF"
                            : talking != null ? "AGENT_ONCALL" : "AGENT_IDLE")
                    .add("LoggedInChan", agent.loggedInChan).add("LoggedInTime", agent.loggedInTime)
                    .add("TalkingTo", talking == null ? "n/a" : talking.callerIdNum)
                    .add("TalkingToChan", talking == null ? "n/a" : talking.name));
        }
        out.add(Packet.event("AgentsComplete", action));
    }

    private void queueStatus(Packet action, List<Packet> out) {
        out.add(Packet.response(action, "Success", "Queue status will follow"));
        String onlyQueue = action.get("Queue", "");
        String onlyMember = action.get("Member", "");
        long now = System.currentTimeMillis();
        for (Pbx.Queue queue : pbx.queues.values()) {
            if (!onlyQueue.isEmpty() && !onlyQueue.equals(queue.name)) {
                continue;
            }
            int answered = Math.max(queue.completed, 1);
            // Max, ServiceLevel, ServicelevelPerf and Weight are fixed values here, not taken from
            // the queue's settings as in Asterisk.
            out.add(Packet.event("QueueParams", action).add("Queue", queue.name).add("Max", 0)
                    .add("Strategy", queue.strategy).add("Calls", queue.entries.size())
                    .add("Holdtime", queue.holdTime / answered).add("TalkTime", queue.talkTime / answered)
                    .add("Completed", queue.completed).add("Abandoned", queue.abandoned).add("ServiceLevel", 60)
                    .add("ServicelevelPerf", 0.0).add("Weight", 0));
            for (Pbx.Member member : queue.members) {
                if (onlyMember.isEmpty() || onlyMember.equalsIgnoreCase(member.location)) {
                    out.add(pbx.memberEvent("QueueMember", queue, member, action));
                }
            }
            int position = 0;
            for (Pbx.Channel entry : queue.entries) {
                out.add(Packet.event("QueueEntry", action).add("Queue", queue.name).add("Position", ++position)
                        .add("Channel", entry.name).add("Uniqueid", entry.uniqueId)
                        .add("CallerIDNum", entry.callerIdNum).add("CallerIDName", entry.callerIdName)
                        .add("ConnectedLineNum", "").add("ConnectedLineName", "")
                        .add("Wait", (now - entry.queuedAt) / 1000));
            }
        }
        out.add(Packet.event("QueueStatusComplete", action));
    }

    private void parkedCalls(Packet action, List<Packet> out) {
        out.add(Packet.response(action, "Success", "Parked calls will follow"));
        int total = 0;
        for (Pbx.Lot lot : pbx.lots.values()) {
            for (Pbx.Channel channel : lot.spaces.values()) {
                out.add(Packet.event("ParkedCall", action).add("Parkinglot", lot.name).add("Exten", channel.space)
                        .add("Channel", channel.name).add("From", channel.parkedBy).add("Timeout", lot.timeout)
                        .add("CallerIDNum", channel.callerIdNum).add("CallerIDName", channel.callerIdName)
                        .add("ConnectedLineNum", "").add("ConnectedLineName", "").add("Uniqueid", channel.uniqueId));
                total++;
            }
        }
        out.add(Packet.event("ParkedCallsComplete", action).add("Total", total));
    }

    private void peers(Packet action, List<Packet> out, String tech) {
        out.add(Packet.response(action, "Success", "Peer status list will follow").add("EventList", "start"));
        int items = 0;
        for (Pbx.Peer peer : pbx.peers.values()) {
            if (!peer.tech.equals(tech)) {
                continue;
            }
            boolean known = !peer.status.equals("UNKNOWN");
            out.add(Packet.event("PeerEntry", action).add("Channeltype", tech).add("ObjectName", peer.name)
                    .add("ChanObjectType", "peer").add("IPaddress", known ? "127.0.0.1" : "-none-")
                    .add("IPport", known ? (tech.equals("SIP") ? 5060 : 4569) : 0).add("Dynamic", "yes")
                    .add("Natsupport", "no").add("VideoSupport", "no").add("TextSupport", "no").add("ACL", "no")
                    .add("Status", peer.status.equals("OK") ? "OK (1 ms)" : peer.status)
                    .add("RealtimeDevice", "no"));
            items++;
        }
        out.add(Packet.event("PeerlistComplete", action).add("EventList", "Complete").add("ListItems", items));
    }

    private Packet redirect(Packet action) {
        Pbx.Channel channel = pbx.channels.get(action.get("Channel", ""));
        String extraName = action.get("ExtraChannel", "");
        Pbx.Channel extra = pbx.channels.get(extraName);
        if (channel == null || (!extraName.isEmpty() && extra == null)) {
            return Packet.response(action, "Error", "Channel does not exist: "
                    + (channel == null ? action.get("Channel", "") : extraName));
        }
        String context = action.get("Context", channel.context);
        String exten = action.get("Exten", "");
        pbx.redirect(channel, context, exten, extra, action.get("ExtraContext", context), action.get("ExtraExten", exten));
        return Packet.response(action, "Success", extra != null ? "Dual Redirect successful" : "Redirect successful");
    }

    private Packet setVariable(Packet action) {
        String channelName = action.get("Channel", "");
        String variable = action.get("Variable", "");
        String value = action.get("Value", "");
        if (channelName.isEmpty()) {
            cli.setGlobal(variable, value);
        } else if (pbx.channels.containsKey(channelName)) {
            pbx.setVariable(pbx.channels.get(channelName), variable, value);
        } else {
            return Packet.response(action, "Error", "No such channel");
        }
        return Packet.response(action, "Success", "Variable Set");
    }

    private Packet getVariable(Packet action) {
        String channelName = action.get("Channel", "");
        String variable = action.get("Variable", "");
        Pbx.Channel channel = pbx.channels.get(channelName);
        if (!channelName.isEmpty() && channel == null) {
            return Packet.response(action, "Error", "No such channel");
        }
        String value = channel != null ? channel.variables.get(variable) : null;
        if (value == null) {
            value = pbx.globals.getOrDefault(variable, "");
        }
        return Packet.response(action, "Success", null).add("Variable", variable).add("Value", value);
    }

    /** QueueAdd, QueueRemove, QueuePause and QueuePenalty, with the queue member events they cause. */
    private Packet queueMember(Packet action, String name) {
        String location = action.get("Interface", "");
        String queueName = action.get("Queue", "");
        List<Pbx.Queue> queues = new ArrayList<>();
        for (Pbx.Queue queue : pbx.queues.values()) {
            if ((queueName.isEmpty() && !name.equals("queueadd") && queue.member(location) != null)
                    || queue.name.equals(queueName)) {
                queues.add(queue);
            }
        }
        if (queues.isEmpty()) {
            return Packet.response(action, "Error", queueName.isEmpty() ? "Interface not found" : "No such queue");
        }
        String message = null;
        for (Pbx.Queue queue : queues) {
            Pbx.Member member = queue.member(location);
            if (name.equals("queueadd")) {
                if (member != null) {
                    return Packet.response(action, "Error", "Unable to add interface: Already there");
                }
                member = new Pbx.Member(location, action.get("MemberName", location), true);
                member.penalty = Integer.parseInt(action.get("Penalty", "0"));
                member.paused = isTrue(action.get("Paused"));
                member.stateInterface = action.get("StateInterface");
                member.status = pbx.deviceState(member.stateInterface != null ? member.stateInterface : location);
                queue.members.add(member);
                pbx.emit(pbx.memberEvent("QueueMemberAdded", queue, member, null));
                message = "Added interface to queue";
            } else if (member == null) {
                return Packet.response(action, "Error", name.equals("queueremove")
                        ? "Unable to remove interface: Not there" : "Interface not found");
            } else if (name.equals("queueremove")) {
                queue.members.remove(member);
                pbx.emit(Packet.event("QueueMemberRemoved", null).add("Privilege", "agent,all").add("Queue", queue.name)
                        .add("Location", member.location).add("MemberName", member.name));
                message = "Removed interface from queue";
            } else if (name.equals("queuepause")) {
                member.paused = isTrue(action.get("Paused"));
                member.pausedReason = action.get("Reason", "");
                pbx.emit(Packet.event("QueueMemberPaused", null).add("Privilege", "agent,all").add("Queue", queue.name)
                        .add("Location", member.location).add("MemberName", member.name)
                        .add("Paused", member.paused ? 1 : 0).add("Reason", member.pausedReason));
                message = member.paused ? "Interface paused successfully" : "Interface unpaused successfully";
            } else {
                member.penalty = Integer.parseInt(action.get("Penalty", "0"));
                pbx.emit(Packet.event("QueueMemberPenalty", null).add("Privilege", "agent,all").add("Queue", queue.name)
                        .add("Location", member.location).add("Penalty", member.penalty));
                message = "Interface penalty set successfully";
            }
            pbx.tryQueue(queue);
        }
        return Packet.response(action, "Success", message);
    }

    private Packet agentLogin(Packet action) {
        Pbx.Agent agent = pbx.agents.get(action.get("Agent", ""));
        if (agent == null) {
            return Packet.response(action, "Error", "No such agent");
        }
        agent.loggedInChan = action.get("Exten", "") + "@" + action.get("Context", "default");
        agent.loggedInTime = System.currentTimeMillis() / 1000;
        pbx.emit(Packet.event("Agentcallbacklogin", null).add("Privilege", "agent,all").add("Agent", agent.number)
                .add("Loginchan", agent.loggedInChan));
        pbx.updateDevices();
        for (Pbx.Queue queue : pbx.queues.values()) {
            pbx.tryQueue(queue);
        }
        return Packet.response(action, "Success", "Agent logged in");
    }

    private Packet agentLogoff(Packet action) {
        Pbx.Agent agent = pbx.agents.get(action.get("Agent", ""));
        if (agent == null) {
            return Packet.response(action, "Error", "No such agent");
        }
        if (!agent.loggedInChan.equals("n/a")) {
            pbx.emit(Packet.event("Agentcallbacklogoff", null).add("Privilege", "agent,all").add("Agent", agent.number)
                    .add("Loginchan", agent.loggedInChan)
                    .add("Logintime", System.currentTimeMillis() / 1000 - agent.loggedInTime)
                    .add("Reason", "CommandLogoff"));
            agent.loggedInChan = "n/a";
            agent.loggedInTime = 0;
            pbx.updateDevices();
        }
        return Packet.response(action, "Success", "Agent logged out");
    }

    /**
     * Accepts true, yes, 1 and on in any case; Asterisk's own truth test also accepts y and t.
     */
    static boolean isTrue(String value) {
        return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1")
                || value.equalsIgnoreCase("on"));
    }
}
