/*
 * Viewer filter that keeps only Queue elements whose getDisplay flag is true; every other element,
 * including any non-Queue object, is hidden.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class QueueDisplayFilter extends ViewerFilter {

   private QueueDisplayFilter(QueueView view, byte unused) {
   }

   public final boolean select(Viewer viewer, Object parentElement, Object element) {
      return element instanceof Queue && ((Queue)element).getDisplay();
   }

   QueueDisplayFilter(QueueView view) {
      this(view, (byte)0);
   }
}
