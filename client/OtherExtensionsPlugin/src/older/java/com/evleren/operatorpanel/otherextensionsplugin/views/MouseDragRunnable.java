package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.MouseEvent;

/**
 * Carries the mouse-down event to a later run on the UI thread, after mouseDown has finished its
 * own state updates.
 */
final class MouseDragRunnable implements Runnable {
  private PanelMouseAdapter mouseAdapter;
  private final MouseEvent event;

  MouseDragRunnable(PanelMouseAdapter pma, MouseEvent e) {
    mouseAdapter = pma;
    event = e;
  }
  
  @Override
  public final void run() {
    // starts drag detection once the mouse-down has been handled
    mouseAdapter.panel.dragDetect(event);
  }
}
