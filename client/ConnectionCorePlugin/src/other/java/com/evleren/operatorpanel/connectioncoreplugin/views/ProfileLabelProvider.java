/*
 * Supplies icons and labels for tree elements that are either Profile objects or
 * PluginProfileViewDescriptor objects. Profiles are drawn from their connection status, and any
 * other element is cast to a descriptor and shown with its own image and displayName.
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
	private List listeners;

	public ProfileLabelProvider(ProfileNavigatorView view) {
		listeners = new ArrayList();
	}

	public final Image getImage(Object element) {
		if (element instanceof Profile) {
			 // The status picks the icon name looked up in ImageBank, and CONNECTING and
			 // DISCONNECTING share one icon.
			 switch (((Profile)element).getConnectionStatus()) {
			 	case DISCONNECTED:
			 		return ImageBank.getImage("disconnected");
			 	case CONNECTED:
			 		// A connected profile gets a separate icon when its Jabber host is also
			 		// connected.
			 		return ((Profile)element).isJabberHostConnected() ? ImageBank.getImage("connectedWithJabber") : ImageBank.getImage("connected");
			 	case CONNECTING:
			 	case DISCONNECTING:
			 		return ImageBank.getImage("connecting");
			 		
			 }
		}
		else
			return ((PluginProfileViewDescriptor)element).image;
		
		return null;
	}

	public final boolean isLabelProperty(Object element, String property) {
		return false;
	}
	
	public final String getText(Object element) {
		if (element instanceof Profile) {
			StringBuffer sb = new StringBuffer();
			
			Profile profile = (Profile)element;
			sb.append(profile.getName());
			sb.append(" ");
			// A profile named "Lab" that is not connected, with message "Connecting", gives "Lab
			// [Connecting]", while a connected one gives "Lab " with a trailing space.
			if (profile.getConnectionStatus() != Profile.ConnectionStatus.CONNECTED)
				sb.append(new StringBuilder().append("[").append(profile.getConnectionStatusMessage()).append("]").toString());
			
			return sb.toString();
		}
		
		return ((PluginProfileViewDescriptor)element).displayName;
	}

	public final void addListener(ILabelProviderListener listener) {
		// Registering the same listener twice stores it twice, and each removeListener call drops
		// one copy.
		listeners.add(listener);
	}

	public final void dispose() {}

	public final void removeListener(ILabelProviderListener listener) {
		listeners.remove(listener);
	}
}
