package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/** Label provider for profile viewer.
  */
final class ProfileLabelProvider implements ILabelProvider {

  /**
   * The owner is not stored.
   */
  ProfileLabelProvider(ProfileTableComposite owner) {

    return;

  }

  /** Return profile image.
    * @param object Ignored <code>{@link Profile}</code> model.
    * @return Profile image.
    */
  public final Image getImage(Object object) {

    // Every profile gets the same image, looked up under the "profile" key.
    return(ImageBank.getImage("profile"));

  }

  /** Return name of profile model.
    * @param object <code>{@link Profile}</code> model.
    * @return Name of profile model.
    * @exception ClassCastException If <code>object</code> is not a
    * <code>{@link Profile}</code>.
    */
  public final String getText(Object object) {

    // A null object throws a NullPointerException.
    return(((Profile)object).getName());

  }

  /**
   * Listeners are not kept, so this provider never reports label changes.
   */
  public final void addListener(ILabelProviderListener listener) {

    return;

  }

  public final void dispose() {

    return;

  }

  /**
   * Returning false means property changes never refresh labels by themselves; the viewer must be
   * updated explicitly.
   */
  public final boolean isLabelProperty(Object object,
                                       String extra) {

    return(false);

  }

  public final void removeListener(ILabelProviderListener listener) {

    return;

  }

}
