/*
 * Runs on its own thread, sleeping one second per step for eight steps, and after each step has
 * the UI thread write the remaining count to the label; once the count reaches zero the UI thread
 * closes the shell.
 */
package com.evleren.operatorpanel.adminplugin.model;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/*
    Counts down eight seconds on a label, then closes the shell
*/
final class CountdownThread extends Thread
{
	private final Label label;
	private final Shell shell;

	CountdownThread(CountdownDialog dialog, final Label label, final Shell shell)
	{
		this.label = label;
		this.shell = shell;
	}

  public final void run()
  {
  	for(int i = 8; i > 0; i--)
  	{
  		try
			{
  			sleep(1000L);
	    }
	    catch(InterruptedException interruptedexception) { }
	    // Shows the count left after this second: i = 8 gives 7, and the last pass (i = 1) gives
	    // 0.
	    final int j = i - 1;
	    // syncExec waits until the UI thread has applied the label update before the next sleep
	    // begins.
	    Display.getDefault().syncExec(new CountdownLabelUpdater(this, label, j));
	  }
	  Display.getDefault().syncExec(new CountdownCloser(this, shell));
	}
}
