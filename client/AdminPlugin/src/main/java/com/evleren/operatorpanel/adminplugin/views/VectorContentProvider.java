/*
 * Feeds a JFace structured viewer the elements of a Vector input as an array, holding no state of
 * its own.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class VectorContentProvider
  implements IStructuredContentProvider
{
  VectorContentProvider(ExtensionPropertiesComposite composite)
  {
  }

  public final Object[] getElements(Object inputElement)
  {
    // Any input that is not a Vector throws ClassCastException.
    return ((Vector)inputElement).toArray();
  }

  public final void dispose() {
  }

  public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }
}
