/*
 * Supplies the icon and text for each ExtensionTreeNode in a JFace tree. Directories get the
 * directory image and their bare name; other nodes get the local extension image and their name
 * followed by the extension.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

final class ExtensionLabelProvider implements ILabelProvider {
		private List listeners = new ArrayList();

		public ExtensionLabelProvider(AddNewMeetMeRoomWindow window) {}

		public final Image getImage(Object element) {
			// Every element must be an ExtensionTreeNode, or the cast throws ClassCastException.
			ExtensionTreeNode node = (ExtensionTreeNode) element;
			if (node.directory)
				return ImageBank.getImage("directory");
			else
				return ImageBank.getImage("localExtension");
		}
		public final String getText(Object element) {
			ExtensionTreeNode node = (ExtensionTreeNode) element;
			// For example, name Reception with extension 200 gives "Reception <200>", while a
			// directory named Sales gives just "Sales".
			return node.name
					+ (!node.directory ? (" <" + node.extension + ">") : "");
		}

		public final void addListener(final ILabelProviderListener listener) {
			listeners.add(listener);
		}

		public final void dispose() {
		}

		public final boolean isLabelProperty(
				final Object element, final String property) {
			// Returning false tells the viewer that no property change ever needs a label refresh.
			return false;
		}
		public final void removeListener(final ILabelProviderListener listener) {
			listeners.remove(listener);
		}
	}
