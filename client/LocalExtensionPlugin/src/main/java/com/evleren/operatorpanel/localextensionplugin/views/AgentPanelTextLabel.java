/*
 * Lets the AgentPanel's header and row labels be built as TextLabel objects tied to the panel; all
 * fields and behaviour come from TextLabel.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

/**
 * A text drawn on an AgentPanel: a header label or one of a call row's two labels.
 */
final class AgentPanelTextLabel extends TextLabel {

	AgentPanelTextLabel(final AgentPanel panel, final String text, final int x, final int y, final int width,
			final int height, final int textWidth, final int textHeight) {
		super(panel, text, x, y, width, height, textWidth, textHeight);
	}
}
