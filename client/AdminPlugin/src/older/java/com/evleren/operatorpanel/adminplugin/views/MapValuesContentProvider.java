package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/** Provide flat structure for extension table viewer.
  */
final class MapValuesContentProvider implements IStructuredContentProvider {

  /**
   * The owner is not stored.
   */
  MapValuesContentProvider(ExtensionTableComposite owner) {

    return;

  }

  /** Return array of extension models.
    * @param parent <code>{@link Tenant}</code> model.
    * @return Array of extension models.
    * @exception ClassCastException If <code>parent</code> is not a
    * <code>{@link Tenant}</code>.
    */
  public final Object[] getElements(Object parent) {

    // A null input throws a NullPointerException. The order of the returned elements follows the
    // iteration order of the extension map's values.
    return(((Tenant)parent).getExtensions().values().toArray());

  }

  public final void dispose() {

    return;

  }

  public final void inputChanged(Viewer viewer,
                                 Object oldInput,
                                 Object newInput) {

    return;

  }

}
