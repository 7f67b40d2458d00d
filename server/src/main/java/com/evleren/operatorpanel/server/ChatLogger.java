/*
 * Stores chat messages as text files under basePath/logs/chat/jabber/<from>/<to>, one file per
 * session named by the session start time, and reads back the newest session file as a DatedNote.
 * Both paths build the same directory and reject it when its canonical form does not lie below the
 * chat root. On write, newlines are unmasked before appending; on read, the text is masked again.
 * Failures are logged and end the call without throwing.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs chat messages to text files on disk
 *
 */
public final class ChatLogger {

	private static String fileSeparator = System.getProperty("file.separator");

	private static int readBufferSize = 1024;

	/**
	 * Used both to name session files and to parse the date back out of the name in
	 * loadChatSession, so changing it stops older files from parsing.
	 */
	private static String datePattern = "yyyy-MM-dd.HHmmss";
	
	/**
	 * Logs the specified chat message to disk
	 */
	public static void logChatMessage(String from, String to, Date when, String message) {		
		DebugLog.log("Logging chat message Local:" + from + " Remote:" + to + " SessionDate:" + new SimpleDateFormat(ChatLogger.datePattern).format(when) + " Message:" + message, DebugLog.CORE_LEVEL);
		
		String chatDirectoryStructure = ServerConfig.basePath + "logs" + ChatLogger.fileSeparator + "chat" + ChatLogger.fileSeparator + "jabber";
		
		String sessionDirectoryStructure = chatDirectoryStructure + ChatLogger.fileSeparator + from + ChatLogger.fileSeparator + to;
		
		// from and to come straight from the caller, so a value such as ".." could move the
		// session path out of the chat root; the canonical-path check ends the call in that case.
		if (!ChatLogger.isWithinDirectory(chatDirectoryStructure, sessionDirectoryStructure)) {
			DebugLog.log("Invalid chat session directory:" + sessionDirectoryStructure, DebugLog.ERROR_LEVEL);
			return;
		}
		
		File sessionDirectory = new File(sessionDirectoryStructure);
		
		boolean logging = true;
		
		if (!sessionDirectory.exists()) {
			if (!sessionDirectory.mkdirs()) {
				DebugLog.log("Failed to create directory:" + sessionDirectoryStructure, DebugLog.ERROR_LEVEL);
				logging = false;
			}
		}
		
		if (!logging) {
			return;
		}
		
		// Each call with the same session date maps to the same file, so every message of one
		// session lands in one file.
		String sessionFileName = sessionDirectoryStructure + ChatLogger.fileSeparator + new SimpleDateFormat(ChatLogger.datePattern).format(when) + ".txt";
		
		if (!ChatLogger.ensureFileExists(sessionFileName)) {
			return;
		}
		
		BufferedWriter writer = null;
		
		try {
			// The true flag opens the file in append mode, keeping earlier messages of the
			// session.
			writer = new BufferedWriter(new FileWriter(sessionFileName, true));
			
			writer.write(TextFormat.unmaskNewlines(message));
			
			writer.flush();
		} catch (IOException e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				}
			}
		}
	}
	
	/**
	 * Loads and returns the most recent chat session note.
	 */
	public static DatedNote loadChatSession(String from, String to) {		
		String chatDirectoryStructure = ServerConfig.basePath + "logs" + ChatLogger.fileSeparator + "chat" + ChatLogger.fileSeparator + "jabber";

		String sessionDirectoryStructure = chatDirectoryStructure + ChatLogger.fileSeparator + from + ChatLogger.fileSeparator + to;

		File sessionDirectory = new File(sessionDirectoryStructure);

		File mostRecentFile = null;
		
		long mostRecentSequence = 0;
		
		// The default note carries the current time and empty text. It is returned unchanged when
		// the path is rejected, the directory is missing or no file qualifies.
		DatedNote chatNote = new DatedNote(from, to, new Date(), "");
		
		if (!ChatLogger.isWithinDirectory(chatDirectoryStructure, sessionDirectoryStructure)) {
			DebugLog.log("Invalid chat session directory:" + sessionDirectoryStructure, DebugLog.ERROR_LEVEL);
			return chatNote;
		}
		
		if (sessionDirectory.exists() && sessionDirectory.isDirectory()) {
			File[] files = sessionDirectory.listFiles(new ChatFileFilter());
			
			for (int i = 0; i < files.length; i++) {
				try {
					long sequence = 0;
					
					// A name whose digits fail to parse is logged and skipped. A strictly greater
					// number is required, so ties keep the earlier listed file and a value of 0
					// never qualifies.
					if ((sequence = Long.parseLong(TextFormat.extractDigits(files[i].getName()))) > mostRecentSequence) {
						mostRecentFile = files[i];
						mostRecentSequence = sequence;
					}
				} catch (NumberFormatException e) {
					DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				}
			}
		}
		
		if (mostRecentFile == null) {
			return chatNote;
		}
		
		String contents = TextFormat.maskNewlines(ChatLogger.readFileContents(mostRecentFile));
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat(ChatLogger.datePattern);
		
		try {
			// The date is parsed from the file name with the write pattern after dropping .txt. If
			// parsing fails, the note keeps its default text and date even though the contents
			// were read.
			Date date = dateFormatter.parse(mostRecentFile.getName().toLowerCase().replace(".txt", ""));
			
			chatNote.note = contents;
			chatNote.date = date;
		} catch (ParseException e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
		
		return chatNote;
	}
	
	/**
	 * Checks that the specified path lies below the specified base directory
	 */
	private static boolean isWithinDirectory(String baseDirectory, String path) {
		try {
			// Appending the separator makes a sibling such as jabber2 fail the prefix test against
			// jabber/, and the base directory itself does not count as inside.
			String base = new File(baseDirectory).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			return false;
		}
	}
	
	/**
	 * Ensures that the specified session file exists
	 */
	private static boolean ensureFileExists(String sessionFileName) {
		// Returns true when the file already exists or was just created, and false only when
		// creation fails or throws.
		File sessionFile = new File(sessionFileName);
		
		if (!sessionFile.exists()) {
			try {
				if (!sessionFile.createNewFile()) {
					DebugLog.log("Failed to create file:" + sessionFileName, DebugLog.ERROR_LEVEL);
					
					return false;
				} else {
					return true;
				}				
			} catch (IOException e) {
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				
				return false;
			}			
		}
		
		return true;
	}
	
	/**
	 * Reads the contents of the specified file and returns them
	 */
	private static String readFileContents(File sessionFile) {
		BufferedReader reader = null;
		String contents = "";
		
		try {
			// Reads in chunks of readBufferSize chars, appending only the count actually read each
			// time. A missing or unreadable file yields an empty string instead of an error.
			StringBuffer contentBuffer = new StringBuffer(ChatLogger.readBufferSize);
			reader = new BufferedReader(new FileReader(sessionFile));
			
			char buffer[] = new char[ChatLogger.readBufferSize];
			
			int charsRead = 0;
			
			while ((charsRead = reader.read(buffer)) != -1) {
				contentBuffer.append(String.valueOf(buffer, 0, charsRead));
				buffer = new char[ChatLogger.readBufferSize];
			}
			
			contents = contentBuffer.toString();
		} catch (FileNotFoundException e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		} catch (IOException e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				}
			}
		}
		
		return contents;
	}
}
