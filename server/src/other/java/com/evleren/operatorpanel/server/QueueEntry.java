/*
 * Records a waiting caller's channel and the millisecond timestamp that CallQueue supplies as its
 * entered time.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.AsteriskChannel;

public final class QueueEntry
{
  public AsteriskChannel channel = null;
  public long enteredTime = 0L;

  public QueueEntry(CallQueue queue, AsteriskChannel c, long time)
  {
    this.channel = c;
    this.enteredTime = time;
  }
}
