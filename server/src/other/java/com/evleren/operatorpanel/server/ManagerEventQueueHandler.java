/*
 * Runs a named worker thread that takes manager events one at a time from the server's blocking
 * queue and hands each to dispatchManagerEvent, so events are handled in queue order on a single
 * thread. shutdown() clears the running flag and interrupts the thread, which wakes a blocked
 * take() so the loop can exit.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.manager.event.ManagerEvent;

final class ManagerEventQueueHandler extends Thread
{
   private boolean running = true;

   private OperatorLocation server;

   public ManagerEventQueueHandler(OperatorLocation oper)
   {
      super("ManagerEventQueueHandler");

      this.server = oper;
   }

   public final void run()
   {
      while (this.running)
      {
         try
         {
            ManagerEvent event = (ManagerEvent)this.server.managerEvents.take();
            this.server.dispatchManagerEvent(event);
         }
         catch (InterruptedException ix)
         {
            // The interrupt flag is restored after logging, and the loop then ends when shutdown
            // has cleared running.
            Logger.log("Manager event queue handler shutdown", 0);
            Thread.currentThread().interrupt();
         }
      }
   }

   public final void shutdown()
   {
      this.running = false;
      interrupt();
   }
}
