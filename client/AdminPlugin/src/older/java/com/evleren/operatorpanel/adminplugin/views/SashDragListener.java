/*
 * Clamps a dragged sash so each pane keeps at least navigator.minPaneWidth pixels. It then moves
 * the sash by resetting the left offset of the FormData it was given and relaying out the
 * container.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Update the layout when the sash is dragged
 */
final class SashDragListener implements Listener
{
   private AdminNavigatorView navigator;
   private final Sash sash;
   private final Composite container;
   private final FormData layoutData;

   SashDragListener (final AdminNavigatorView navigator,
                     final Sash sash,
                     final Composite container,
                     final FormData layoutData)
   {
      this.navigator = navigator;
      this.sash = sash;
      this.container = container;
      this.layoutData = layoutData;
   }

   public final void handleEvent(Event e)
   {
      Rectangle sashRect = this.sash.getBounds ();
      Rectangle shellRect = this.container.getClientArea();
      // Rightmost allowed x position; for example, a client width of 500, a sash 5 wide and a
      // minimum of 100 give 395.
      int right = shellRect.width - sashRect.width - this.navigator.minPaneWidth;
      // Writing the clamped value back into the event moves the drag feedback too; if the
      // container is too narrow, so that right falls below the minimum, the minimum wins.
      e.x = Math.max(Math.min(e.x, right), this.navigator.minPaneWidth);
      // Layout is skipped when the position is unchanged.
      if (e.x != sashRect.x)
      {
         // Move the sash to the new location
         this.layoutData.left = new FormAttachment (0, e.x);
         this.container.layout();
      }
   }
}
