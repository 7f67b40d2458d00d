/*
 * Supplies the icon and text for directory entries in the forward window's list. Folders get the
 * directory image and their bare name, while extensions get the extension image and their name
 * followed by the path in angle brackets.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

final class VoiceMailLabelProvider implements ILabelProvider {

	private List listeners;

	public VoiceMailLabelProvider(VoiceMailForwardWindow voiceMailForwardWindow) {
		this.listeners = new ArrayList();
	}

	public final Image getImage(Object element) {
		DirectoryEntry directoryEntry = (DirectoryEntry) element;
		if (directoryEntry.isFolder) {
			return ImageBank.getImage("directory");
		} else {
			return ImageBank.getImage("localExtension");
		}
	}

	public final String getText(Object element) {
		DirectoryEntry directoryEntry = (DirectoryEntry) element;
		// For example, an entry named Reception with path 201 shows as "Reception <201>", while a
		// folder shows only its name.
		return directoryEntry.name + (directoryEntry.isFolder ? "" : " <" + directoryEntry.path + ">");
	}

	public final void addListener(ILabelProviderListener listener) {
		this.listeners.add(listener);
	}

	public final void dispose() {}

	/**
	 * Returning false tells the viewer that no property change requires relabelling an element.
	 */
	public final boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public final void removeListener(ILabelProviderListener listener) {
		this.listeners.remove(listener);
	}
}
