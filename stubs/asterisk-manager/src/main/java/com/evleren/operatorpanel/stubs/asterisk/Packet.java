/*
 * Stand-in for Asterisk's manager interface (not Asterisk code): one manager-protocol message.
 */
package com.evleren.operatorpanel.stubs.asterisk;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the manager protocol: "Key: Value" lines ended by an empty line. Keys are matched without
 * regard to case, as Asterisk does; a key may stand more than once (Variable). A command's output travels as
 * a body between the headers and the empty line.
 */
final class Packet {
    private final List<String[]> lines = new ArrayList<>();
    private String body;

    Packet add(String key, Object value) {
        lines.add(new String[] {key, value == null ? "" : String.valueOf(value)});
        return this;
    }

    Packet body(String text) {
        body = text;
        return this;
    }

    /** The first value under the key, or null. */
    String get(String key) {
        for (String[] line : lines) {
            if (line[0].equalsIgnoreCase(key)) {
                return line[1];
            }
        }
        return null;
    }

    /** The value under the key, or the default when it is missing or empty. */
    String get(String key, String otherwise) {
        String value = get(key);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    List<String> getAll(String key) {
        List<String> values = new ArrayList<>();
        for (String[] line : lines) {
            if (line[0].equalsIgnoreCase(key)) {
                values.add(line[1]);
            }
        }
        return values;
    }

    boolean isEmpty() {
        return lines.isEmpty();
    }

    /** Parses one received line into this message; a line without ':' is ignored. */
    void parse(String line) {
        int colon = line.indexOf(':');
        if (colon > 0) {
            add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
    }

    /** A response to the given action: Response, then its ActionID, then Message when there is one. */
    static Packet response(Packet action, String response, String message) {
        Packet packet = new Packet().add("Response", response);
        String actionId = action.get("ActionID");
        if (actionId != null) {
            packet.add("ActionID", actionId);
        }
        if (message != null) {
            packet.add("Message", message);
        }
        return packet;
    }

    /** An event; events that answer an action carry its ActionID. */
    static Packet event(String name, Packet action) {
        Packet packet = new Packet().add("Event", name);
        if (action != null && action.get("ActionID") != null) {
            packet.add("ActionID", action.get("ActionID"));
        }
        return packet;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (String[] line : lines) {
            text.append(line[0]).append(": ").append(line[1]).append("\r\n");
        }
        if (body != null) {
            text.append(body).append("--END COMMAND--\r\n");
        }
        return text.append("\r\n").toString();
    }
}
