/*
 * Builds the initial page layout by hiding the editor area and adding no views, so the perspective
 * opens empty.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective ClientRCP.perspective. It starts empty: the plug-ins open their views in code,
 * one per profile (the profile name is the view's secondary id).
 */
public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}
}
