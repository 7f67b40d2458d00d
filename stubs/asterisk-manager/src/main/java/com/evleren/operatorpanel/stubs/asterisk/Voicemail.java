/*
 * Stand-in for Asterisk's manager interface (not Asterisk code): voicemail messages in the spool.
 */
package com.evleren.operatorpanel.stubs.asterisk;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Messages left in a voicemail box: counted in memory, and, when the PBX has a spool folder, written as
 * Asterisk lays them out (&lt;spool&gt;/&lt;context&gt;/&lt;box&gt;/INBOX/msgNNNN.txt with a silent msgNNNN.wav).
 */
final class Voicemail {
    private static final Pattern DURATION = Pattern.compile("(?m)^duration=([0-9]+)");

    private Voicemail() {
    }

    /** A caller left a message of the given length: the box's counts go up and MessageWaiting is sent. */
    static void store(Pbx pbx, Pbx.Mailbox mailbox, Pbx.Channel caller, long seconds) {
        mailbox.newMessages++;
        if (pbx.spool != null) {
            try {
                write(pbx.spool.resolve(mailbox.context).resolve(mailbox.box).resolve("INBOX"), mailbox, caller, seconds);
            } catch (IOException e) {
                System.err.println("Could not write the voicemail message: " + e);
            }
        }
        int[] counts = pbx.messageCounts(mailbox);
        pbx.emit(Packet.event("MessageWaiting", null).add("Privilege", "call,all")
                .add("Mailbox", mailbox.box + "@" + mailbox.context).add("Waiting", counts[0] > 0 ? 1 : 0)
                .add("New", counts[0]).add("Old", counts[1]));
    }

    private static void write(Path folder, Pbx.Mailbox mailbox, Pbx.Channel caller, long seconds) throws IOException {
        Files.createDirectories(folder);
        for (String name : new String[] {"Old", "Work", "Family", "Friends"}) {
            Files.createDirectories(folder.resolveSibling(name));
        }
        int number = 0;
        while (Files.exists(folder.resolve(String.format("msg%04d.txt", number)))) {
            number++;
        }
        String base = String.format("msg%04d", number);
        long now = System.currentTimeMillis() / 1000;
        // Asterisk stores the caller's recorded audio, while this stub writes silence: 8000
        // samples a second of 16-bit mono, so 10 seconds give 160000 zero bytes after the 44-byte
        // header, and 0 seconds still give one second.
        byte[] sound = new byte[(int) Math.max(1, seconds) * 8000 * 2];
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + sound.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(sound.length);
        try (OutputStream out = Files.newOutputStream(folder.resolve(base + ".wav"))) {
            out.write(header.array());
            out.write(sound);
        }
        String callerId = caller.callerIdName.isEmpty() ? caller.callerIdNum
                : "\"" + caller.callerIdName + "\" <" + caller.callerIdNum + ">";
        // the .txt comes last: a watcher of the folder sees a complete message when it appears
        Path text = folder.resolve(base + ".tmp");
        Files.writeString(text, ";\n; Message Information file\n;\n[message]\norigmailbox=" + mailbox.box
                + "\ncontext=" + caller.context + "\nmacrocontext=\nexten=" + caller.exten + "\npriority=1\ncallerchan="
                + caller.name + "\ncallerid=" + callerId + "\norigdate=" + new java.util.Date(now * 1000)
                + "\norigtime=" + now + "\ncategory=\nflag=\nduration=" + seconds + "\n", StandardCharsets.UTF_8);
        Files.move(text, folder.resolve(base + ".txt"));
    }

    /** Messages (.txt files) in one folder of the box in the spool. */
    static int count(Pbx pbx, Pbx.Mailbox mailbox, String folder) {
        Path path = pbx.spool.resolve(mailbox.context).resolve(mailbox.box).resolve(folder);
        if (!Files.isDirectory(path)) {
            return 0;
        }
        try (Stream<Path> files = Files.list(path)) {
            return (int) files.filter(file -> file.getFileName().toString().matches("msg[0-9]+\\.txt")).count();
        } catch (IOException e) {
            return 0;
        }
    }

    /** Length in seconds of the message at the path (without extension), from its .txt; 3 when unknown. */
    static int duration(String path) {
        Matcher matcher = DURATION.matcher(Pbx.readFile(Path.of(path + ".txt")));
        return matcher.find() ? Math.min(Integer.parseInt(matcher.group(1)), 60) : 3;
    }
}
