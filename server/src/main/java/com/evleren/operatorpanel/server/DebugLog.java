/*
 * Routes debug messages by level (core, error, aj, communication) to up to three sinks. A message
 * goes to standard output when that level's public flag is set, to a log4j logger when that
 * level's logger has been toggled on, and to every PrintWriter attached to that level. The toggle
 * methods switch each sink per level and return a status text for the caller to show. log and
 * logException pick the sinks through loggerFor and writersFor and write the same text to each.
 * All state is static and shared by every caller.
 */
package com.evleren.operatorpanel.server;

import java.io.PrintWriter;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

//
//  Logs messages to the console, the log4j loggers and the attached debug writers
//
public final class DebugLog
{
    /**
     * Level codes passed to log and logException; loggerFor and writersFor switch on the literals
     * 0 to 3, which match these initial values.
     */
    public static int CORE_LEVEL = 0;
    public static int ERROR_LEVEL = 1;
    public static int AJ_LEVEL = 2;
    public static int COMMUNICATION_LEVEL = 3;

 
    /**
     * A null logger means file logging for that level is off; the toggle methods set and clear
     * these.
     */
    private static Logger coreLogger = null;
    private static Logger errorLogger = null;
    private static Logger ajLogger = null;
    private static Logger communicationLogger = null;

    /**
     * When true, log and logException also print that level's messages to standard output;
     * communication messages are never printed there.
     */
    public static boolean coreDebug = false;
    public static boolean errorDebug = false;
    public static boolean ajDebug = false;
    private static boolean communicationDebug = false;

    /**
     * Writers that receive every message of their level; one writer can sit in several lists at
     * once.
     */
    private static CopyOnWriteArrayList coreWriters = new CopyOnWriteArrayList();
    private static CopyOnWriteArrayList errorWriters = new CopyOnWriteArrayList();
    private static CopyOnWriteArrayList ajWriters = new CopyOnWriteArrayList();
    private static CopyOnWriteArrayList communicationWriters = new CopyOnWriteArrayList();

    /**
     * Separator written each time a logger is turned on, so each logging session starts visibly in
     * the log output.
     */
    private static String debugBanner = (new StringBuilder()).append(TextFormat.lineSeparator()).append("##################################################################################################################################################################################").append(TextFormat.lineSeparator()).toString();

    /**
     * Turning on fetches the named log4j logger and disables additivity, so its events go only to
     * that logger's own appenders and not to its parents'. Turning off only drops the reference
     * and leaves log4j's configuration as it is.
     */
    public static String toggleCoreLogger()
    {
        if(coreLogger == null)
        {
            coreLogger = Logger.getLogger("CoreLogger");
            coreLogger.setAdditivity(false);
            coreLogger.debug(debugBanner);
            return "Core Logger On";
        }
        else
        {
            coreLogger = null;
            return "Core Logger Off";
        }
    }

    public static String toggleErrorLogger()
    {
        if(errorLogger == null)
        {
            errorLogger = Logger.getLogger("ErrorLogger");
            errorLogger.setAdditivity(false);
            errorLogger.debug(debugBanner);
            return "Error Logger On";
        }
        else
        {
            errorLogger = null;
            return "Error Logger Off";
        }
    }

    public static String toggleAjLogger()
    {
        if(ajLogger == null)
        {
            ajLogger = Logger.getLogger("AJexternalLogger");
            ajLogger.setAdditivity(false);
            ajLogger.debug(debugBanner);
            return "Aj Logger On";
        }
        else
        {
            ajLogger = null;
            return "Aj Logger Off";
        }
    }

    public static String toggleCommunicationLogger()
    {
        if(communicationLogger == null)
        {
            communicationLogger = Logger.getLogger("CommunicationLogger");
            communicationLogger.setAdditivity(false);
            communicationLogger.debug(debugBanner);
            return "Communication Logger On";
        }
        else
        {
            communicationLogger = null;
            return "Communication Logger Off";
        }
    }

    /**
     * Membership is decided by the writer's equals, so calling again with the same writer detaches
     * it; the returned text tells the user the new state.
     */
    public static String toggleCoreDebug(PrintWriter out)
    {
        if(coreWriters.contains(out))
        {
            coreWriters.remove(out);
            return "Debug Core Off";
        }
        else
        {
            coreWriters.add(out);
            return "{Debug Core On type \"debug core\" again to turn off}";
        }
    }

    public static String toggleErrorDebug(PrintWriter out)
    {
        if(errorWriters.contains(out))
        {
            errorWriters.remove(out);
            return "Debug Error Off";
        }
        else
        {
            errorWriters.add(out);
            return "{Debug Error On type \"debug error\" again to turn off}";
        }
    }

    public static String toggleAjDebug(PrintWriter out)
    {
        if(ajWriters.contains(out))
        {
            ajWriters.remove(out);
            return "Debug Aj Off";
        }
        else
        {
            ajWriters.add(out);
            return "{Debug Aj On type \"debug aj\" again to turn off}";
        }
    }

    public static String toggleCommunicationDebug(PrintWriter out)
    {
        if(communicationWriters.contains(out))
        {
            communicationWriters.remove(out);
            return "Debug Communication Off";
        }
        else
        {
            communicationWriters.add(out);
            return "{Debug Communication On type \"debug communication\" again to turn off}";
        }
    }

    /**
     * Detaches the writer from all four levels; a list that lacks the writer is left as it is, so
     * this can be called for any writer.
     */
    public static void removeDebugWriter(PrintWriter out)
    {
        coreWriters.remove(out);
        errorWriters.remove(out);
        ajWriters.remove(out);
        communicationWriters.remove(out);
    }

    /**
     * An unknown level number gets a null logger and an empty writer list and is never printed, so
     * such messages reach no sink.
     */
    public static void log(String message, int level)
    {
        Logger logger = loggerFor(level);
        CopyOnWriteArrayList writers = writersFor(level);
        if(level == CORE_LEVEL && coreDebug ||
           level == ERROR_LEVEL && errorDebug ||
           level == AJ_LEVEL && ajDebug)
            System.out.println(message);
        else
        if(level == COMMUNICATION_LEVEL) {}
        if(logger != null)
            logger.debug((new StringBuilder()).append(TextFormat.lineSeparator()).append(message).append(TextFormat.lineSeparator()).toString());
        for(int i = 0; i < writers.size(); i++)
            ((PrintWriter)writers.get(i)).println(message);

    }

    public static void logException(Exception e, int level)
    {
        Logger logger = loggerFor(level);
        CopyOnWriteArrayList writers = writersFor(level);
        String newline = TextFormat.lineSeparator();
        // The text is the exception's toString followed by one line per stack frame, so an
        // exception with two frames becomes three lines, each ending in the separator.
        String message = (new StringBuilder()).append(e.toString()).append(newline).toString();
        StackTraceElement st[] = e.getStackTrace();
        for(int i = 0; i < st.length; i++)
            message = (new StringBuilder()).append(message).append(st[i].toString()).append(newline).toString();

        if(level == CORE_LEVEL && coreDebug ||
           level == ERROR_LEVEL && errorDebug ||
           level == AJ_LEVEL && ajDebug)
            System.out.println(message);
        else
        if(level == COMMUNICATION_LEVEL) {}
        if(logger != null)
            logger.debug((new StringBuilder()).append(newline).append(message).append(newline).toString());
        for(int i = 0; i < writers.size(); i++)
            ((PrintWriter)writers.get(i)).println(message);

    }

    /**
     * Returns null for a switched-off level or an unknown level; callers test for null before
     * writing.
     */
    private static Logger loggerFor(int level)
    {
        switch(level)
        {
        case 0:
            return coreLogger;

        case 1:
            return errorLogger;

        case 2:
            return ajLogger;

        case 3:
            return communicationLogger;
        }
        return null;
    }

    private static CopyOnWriteArrayList writersFor(int level)
    {
        switch(level)
        {
        case 0:
            return coreWriters;

        case 1:
            return errorWriters;

        case 2:
            return ajWriters;

        case 3:
            return communicationWriters;
        }
        // A fresh empty list makes the writer loop a no-op for unknown levels without a null
        // check.
        return new CopyOnWriteArrayList();
    }
}
