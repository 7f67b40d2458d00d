/*
 * Supplies the tree viewer's icons and labels for two kinds of element. Profiles get an icon from
 * ImageBank chosen by connection status and are labelled with their name. Every other element is
 * cast to PluginProfileViewDescriptor and shows its own image and display name.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.PluginProfileViewDescriptor;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

final class ProfileLabelProvider implements ILabelProvider {
	private List listeners = null;

	public ProfileLabelProvider(ProfileNavigatorView parent) {
		this.listeners = new ArrayList();
	}

	public final Image getImage(Object element) {
		if (element instanceof Profile) {
			// For example, a CONNECTED profile whose jabber host is also connected gets
			// "connectedWithJabber"; a CONNECTED profile without it gets "connected".
			switch (((Profile) element).getConnectionStatus()) {
				case DISCONNECTED: {
					return ImageBank
							.getImage("disconnected"); //$NON-NLS-1$
				}
				case CONNECTED: {
					if (((Profile) element)
							.isJabberHostConnected()) {
						return ImageBank
								.getImage("connectedWithJabber"); //$NON-NLS-1$
					} else {
						return ImageBank
								.getImage("connected"); //$NON-NLS-1$
					}
				}
				// Both transitional states share the "connecting" icon.
				case CONNECTING:
				case DISCONNECTING: {
					return ImageBank
							.getImage("connecting"); //$NON-NLS-1$
				}
				// Any status not listed yields no icon.
				default: {
					return null;
				}
			}
		} else {
			// Any element that is not a Profile must be a PluginProfileViewDescriptor, or this
			// cast throws ClassCastException.
			return ((PluginProfileViewDescriptor) element).image;
		}
	}

	public final String getText(Object element) {
		if (element instanceof Profile) {
			return ((Profile) element).getName();
		} else {
			// Same cast rule as in getImage.
			return ((PluginProfileViewDescriptor) element).displayName;
		}
	}

	/**
	 * Adds a listener for this label provider.
	 */
	public final void addListener(ILabelProviderListener listener) {
		this.listeners.add(listener);
	}

	public final void dispose() {}

	public final boolean isLabelProperty(Object element, String property) {
		// Returning false tells the viewer that no property change needs a relabel; the view
		// relies on full refreshes from PropertyChangeRunnable.
		return false;
	}

	/**
	 * Removes the specified {@link ILabelProviderListener} from
	 * this label provider.
	 */
	public final void removeListener(ILabelProviderListener listener) {
		this.listeners.remove(listener);
	}
}
