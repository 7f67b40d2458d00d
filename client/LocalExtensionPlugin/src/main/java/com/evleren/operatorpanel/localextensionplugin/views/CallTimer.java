/*
 * Shows how long a call has lasted in one labelled row of an AgentPanel. The constructor sets the
 * starting seconds, runs InitDisplayRunnable synchronously on the SWT display thread, then
 * schedules RedrawTimerTask on a java.util.Timer at once and every 1000 ms until stop() cancels
 * it.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Date;
import java.util.Timer;

import org.eclipse.swt.widgets.Display;

public final class CallTimer
{

  	public CallTimer(ExtensionListPanel extensionlistpanel, String label,AgentPanel owner,long startTime)
  	{
	    timer = null;
	
	    this.owner = null;
	    elapsedSeconds = 0;
	    stopped = false;
	    this.label = null;
	    this.owner = owner;
	    this.label = label;
	    // Integer division truncates toward zero before abs is taken, e.g. a start 90,500 ms in
	    // the past gives abs(-90500 / 1000) = 90 seconds.
	    elapsedSeconds = Math.abs((startTime - (new Date()).getTime()) / 1000);   
	    Display.getDefault().syncExec(new InitDisplayRunnable(this, owner, label));
	    timer = new Timer();
	    timer.schedule(new RedrawTimerTask(this), 0, 1000);
  	}

	  public final void stop()
	  {
	    stopped = true;
	    timer.cancel();
	  }
	
	  public final void setLabel(String s)
	  {
	    label = s;
	  }
	
	  /**
	   * Each part is zero-padded to two digits, e.g. 3725 gives 1 hour, 125 seconds left, 2
	   * minutes, 5 seconds, so "01:02:05"; hours above 99 print in full.
	   */
	  public static String formatElapsed(long elapsedSeconds)
	  {
	    long hours = elapsedSeconds / 3600L;
	    long extraSeconds;
	    long minutes = (extraSeconds = elapsedSeconds - hours * 3600L) / 60L;
	    long seconds = (extraSeconds = extraSeconds - minutes * 60L) / 1L;
	    String shours = Long.toString(hours);
	    if(hours < 10L)
	      shours = (new StringBuilder("0")).append(shours).toString();
	    String sminutes = Long.toString(minutes);
	    if(minutes < 10L)
	      sminutes = (new StringBuilder("0")).append(sminutes).toString();
	    String sseconds = Long.toString(seconds);
	    if(seconds < 10L)
	      sseconds = (new StringBuilder("0")).append(sseconds).toString();
	    return (new StringBuilder(String.valueOf(shours))).append(":").append(sminutes).append(":").append(sseconds).toString();
	  }
  
  private Timer timer;
  AgentPanel owner;
  long elapsedSeconds;
  boolean stopped;
  String label;

}
