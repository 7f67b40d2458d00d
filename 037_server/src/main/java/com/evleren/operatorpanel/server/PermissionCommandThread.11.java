package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public final class PermissionCommandThread extends Thread {
   private CliServer server = null;

   private Socket socket = null;

   private PrintWriter writer = null;

   private BufferedReader reader = null;

   private ObjectType mode = null;

   private AccessMode scope = null;

   private String target = "";

   private ConcurrentHashMap properties = null;

   private ConcurrentHashMap context = null;

   private boolean editing = false;

   private boolean isModified = false;

   /**
    * Builds a multi-line text snapshot of the session. mode and scope must be non-null, or
    * toString throws.
    */
   private String dumpState() {
      String str = "MODE: " + this.mode.toString() + TextUtil.lineSeparator()
            + "PERMISSION_MODE: " + this.scope.toString() + TextUtil.lineSeparator()
            + "NEW: " + this.editing + TextUtil.lineSeparator()
            + "MODIFIED: " + this.isModified + TextUtil.lineSeparator()
            + "ID: " + this.target + TextUtil.lineSeparator()
            + "PROPERTIES:" + TextUtil.lineSeparator();
      // ConcurrentHashMap enumerations are weakly consistent, so entries added or removed during
      // the dump may or may not appear.
      Enumeration<PermissionKey> accessKeys = this.properties.keys();
      while (accessKeys.hasMoreElements()) {
         PermissionKey key = accessKeys.nextElement();
         PermissionSetting settings = (PermissionSetting)this.properties.get(key);
         str = str + "\t" + key + "=" + settings.value + " (" + settings.kind + ") " + "{" + settings.source + "}"
               + TextUtil.lineSeparator();
      } 
      str = str + "PARENT TRACKER:" + TextUtil.lineSeparator();
      Enumeration<String> privileges = this.context.keys();
      while (privileges.hasMoreElements()) {
         String sb = privileges.nextElement();
         String i = (String)this.context.get(sb);
         str = str + "\t" + sb + ":" + i + TextUtil.lineSeparator();
      }
      return str;
   }

   /**
    * Always appends a trailing period after the message, e.g. "Error:bad id.".
    */
   private static String formatError(String message, boolean raw) {
      StringBuilder sb = new StringBuilder();
      sb.append("Error:").append(message).append(".").append(TextUtil.lineSeparator());
      return sb.toString();
   }

   private static String toErrorMessage(String in) {
      // Empty input yields an empty string rather than a bare "Error:" line.
      if (in.equals(""))
         return "";
      StringBuilder out = new StringBuilder();
      out.append("Error:").append(ErrorMessages.lookupMessage(in)).append(TextUtil.lineSeparator());
      return out.toString();
   }

   public final void shutdownHandler() {
      try {
         DebugLog.log((new StringBuilder())
               .append("Stopping CLI handler IP:").append(this.socket.getInetAddress().toString())
               .toString(), 0);
         // Detached before the writer is closed so debug output is no longer routed to this
         // client.
         DebugLog.removeDebugWriter(this.writer);
         if (this.socket != null)
            this.socket.close();
         if (this.reader != null)
            this.reader.close();
         if (this.writer != null)
            this.writer.close();
      } catch (IOException e) {
         DebugLog.logException(e, DebugLog.ERROR);
      }
      // Runs even if a close threw, so the server always drops this handler.
      this.server.removeHandler(this);
   }
}
