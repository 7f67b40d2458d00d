/*
 * Stand-in for the voice-mail agent (not the agent's code): the Asterisk voicemail spool folder it serves.
 */
package com.evleren.operatorpanel.stubs.voicemail;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The spool as Asterisk lays it out: &lt;root&gt;/&lt;context&gt;/&lt;box&gt;/{INBOX,Old,Work,Family,Friends}/msgNNNN.txt
 * with the message's recording (msgNNNN.wav, ...) beside it. The agent's messages name a folder INBOX, OLD, WORK,
 * FAMILY or FRIENDS; a message's id is made from its file's name and content, so it stays while the message stays.
 */
final class Spool {
    /** The folders as the messages name them, and their directories (same order). */
    static final List<String> FOLDERS = List.of("INBOX", "OLD", "WORK", "FAMILY", "FRIENDS");
    static final List<String> DIRECTORIES = List.of("INBOX", "Old", "Work", "Family", "Friends");

    /** One message of a folder, as its .txt describes it. */
    static final class Message {
        final String context;
        final String box;
        final String folder;
        final String id;
        final File text;
        String callerIdName = "";
        String callerIdNumber = "";
        String duration = "00:00:00";
        String time;

        Message(String context, String box, String folder, String id, File text) {
            this.context = context;
            this.box = box;
            this.folder = folder;
            this.id = id;
            this.text = text;
        }

        String key() {
            return context + "/" + box + "/" + folder + "/" + id;
        }
    }

    final File root;

    Spool(File root) {
        this.root = root;
    }

    /** The mailboxes found in the folder: context/box. */
    List<String> boxes() {
        List<String> boxes = new ArrayList<>();
        for (File context : list(root)) {
            for (File box : list(context)) {
                if (box.isDirectory()) {
                    boxes.add(context.getName() + "/" + box.getName());
                }
            }
        }
        return boxes;
    }

    /** Every message of every mailbox, keyed by context/box/folder/id. */
    Map<String, Message> scan() {
        Map<String, Message> messages = new LinkedHashMap<>();
        for (String box : boxes()) {
            String[] names = box.split("/");
            for (int i = 0; i < FOLDERS.size(); i++) {
                for (File text : list(new File(root, box + "/" + DIRECTORIES.get(i)))) {
                    if (text.getName().matches("msg[0-9]+\\.txt")) {
                        try {
                            Message message = read(names[0], names[1], FOLDERS.get(i), text);
                            messages.put(message.key(), message);
                        } catch (IOException e) {
                            // gone while it was read: the next scan no longer sees it
                        }
                    }
                }
            }
        }
        return messages;
    }

    /** Deletes the message's files. */
    void delete(Message message) throws IOException {
        Files.delete(message.text.toPath());
        for (Path file : companions(message)) {
            Files.delete(file);
        }
    }

    /** Moves (or, when copy is set, copies) the message's files to the first free number of another folder. */
    void transfer(Message message, String context, String box, String folder, boolean copy) throws IOException {
        Path target = Files.createDirectories(root.toPath().resolve(context).resolve(box).resolve(DIRECTORIES.get(FOLDERS.indexOf(folder))));
        int number = 0;
        while (Files.exists(target.resolve(String.format("msg%04d.txt", number)))) {
            number++;
        }
        String base = String.format("msg%04d", number);
        // the .txt comes last: a scan sees the message once its recording is there
        List<Path> files = companions(message);
        files.add(message.text.toPath());
        for (Path file : files) {
            Path to = target.resolve(base + file.getFileName().toString().substring(base(message).length()));
            if (copy) {
                Files.copy(file, to);
            } else {
                Files.move(file, to);
            }
        }
    }

    /** The message's other files (msgNNNN.wav, msgNNNN.gsm, ...). */
    private static List<Path> companions(Message message) {
        List<Path> files = new ArrayList<>();
        for (File file : list(message.text.getParentFile())) {
            if (file.getName().startsWith(base(message) + ".") && !file.equals(message.text)) {
                files.add(file.toPath());
            }
        }
        return files;
    }

    private static String base(Message message) {
        return message.text.getName().substring(0, message.text.getName().length() - ".txt".length());
    }

    /** Reads the keys of the .txt that the operator panel shows: callerid, duration (seconds) and origtime. */
    private static Message read(String context, String box, String folder, File text) throws IOException {
        String content = Files.readString(text.toPath(), StandardCharsets.UTF_8);
        Message message = new Message(context, box, folder, md5(text.getName() + content), text);
        message.time = String.valueOf(text.lastModified() / 1000);
        for (String line : content.split("\n")) {
            int equals = line.indexOf('=');
            String key = equals < 0 ? "" : line.substring(0, equals).trim();
            String value = equals < 0 ? "" : line.substring(equals + 1).trim();
            if (key.equals("callerid") && value.contains("<") && value.endsWith(">")) {
                message.callerIdName = value.substring(0, value.indexOf('<')).replace("\"", "").trim();
                message.callerIdNumber = value.substring(value.indexOf('<') + 1, value.length() - 1);
            } else if (key.equals("callerid")) {
                message.callerIdNumber = value;
            } else if (key.equals("duration") && value.matches("[0-9]+")) {
                long seconds = Long.parseLong(value);
                message.duration = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            } else if (key.equals("origtime") && value.matches("[0-9]+")) {
                message.time = value;
            }
        }
        return message;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible entries of a directory, sorted by name (none when it is missing). */
    private static List<File> list(File directory) {
        File[] files = directory.listFiles(file -> !file.getName().startsWith("."));
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }
}
