/*
 * Holds the state of one call row: identity, geometry, labels, button images and per-button flags.
 * The layout writes positions, visibility and laidOut; AgentPanelMouseAdapter sets and clears the
 * pressed flags; AgentPanelMouseTrackHandler clears hover and pressed flags when the pointer
 * leaves. All fields are package-visible and are read and written in place by the handlers in this
 * package.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.graphics.Color;

/**
 * One call row of an AgentPanel, named by its call id. Its five buttons are hold, park, record
 * (thirdButton recording, thirdButtonAlt not), hang up and mute (fifthButton muted, fifthButtonAlt
 * not); the alternate flags pick the image shown. The layout sets the positions and laidOut, which
 * is false while the row is scrolled out of view.
 */
final class CallBoxEntry {

	/**
	 * Passed as the row argument of every fire...ButtonClicked call, so listeners receive it to
	 * find the call.
	 */
	String rowName = null;
	Color rowColor = null;
	int rowX = 0;
	int rowY = 0;
	/**
	 * Height comes before width both here and in the constructor; swapping the two arguments still
	 * compiles because both are ints.
	 */
	int rowHeight = 0;
	int rowWidth = 0;
	AgentPanelTextLabel primaryLabel = null;
	AgentPanelTextLabel secondaryLabel = null;
	ImageSprite firstButton = null;
	ImageSprite secondButton = null;
	ImageSprite thirdButton = null;
	ImageSprite thirdButtonAlt = null;
	ImageSprite fourthButton = null;
	ImageSprite fifthButton = null;
	ImageSprite fifthButtonAlt = null;
	boolean thirdAlternate = false;
	boolean fifthAlternate = false;
	boolean highlighted = false;
	boolean firstButtonVisible = false;
	boolean secondButtonVisible = false;
	boolean thirdButtonVisible = false;
	boolean fourthButtonVisible = false;
	boolean fifthButtonVisible = false;
	boolean laidOut = false;
	/**
	 * AgentPanelMouseTrackHandler resets all five when the pointer leaves the panel.
	 */
	boolean firstButtonHovered = false;
	boolean secondButtonHovered = false;
	boolean thirdButtonHovered = false;
	boolean fourthButtonHovered = false;
	boolean fifthButtonHovered = false;
	/**
	 * Set by AgentPanelMouseAdapter.mouseDown for at most one button across all rows, and cleared
	 * on every row by mouseUp or by exit.
	 */
	boolean firstButtonPressed = false;
	boolean secondButtonPressed = false;
	boolean thirdButtonPressed = false;
	boolean fourthButtonPressed = false;
	boolean fifthButtonPressed = false;

	/**
	 * Note the order: the row's height comes before its width.
	 */
	CallBoxEntry(final AgentPanel panel, final String rowName, final Color rowColor, final int rowX, final int rowY,
			final int rowHeight, final int rowWidth, final AgentPanelTextLabel primaryLabel, final AgentPanelTextLabel secondaryLabel,
			final ImageSprite firstButton, final ImageSprite secondButton, final ImageSprite thirdButton,
			final ImageSprite thirdButtonAlt, final ImageSprite fourthButton, final ImageSprite fifthButton,
			final ImageSprite fifthButtonAlt, final boolean thirdAlternate, final boolean fifthAlternate,
			final boolean highlighted, final boolean firstButtonVisible, final boolean secondButtonVisible,
			final boolean thirdButtonVisible, final boolean fourthButtonVisible, final boolean fifthButtonVisible,
			final boolean laidOut) {
		// Every argument is stored as given with no check, so the labels and sprites are the same
		// objects the caller holds.
		this.rowName = rowName;
		this.rowColor = rowColor;
		this.rowX = rowX;
		this.rowY = rowY;
		this.rowHeight = rowHeight;
		this.rowWidth = rowWidth;
		this.primaryLabel = primaryLabel;
		this.secondaryLabel = secondaryLabel;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
		this.thirdButtonAlt = thirdButtonAlt;
		this.fourthButton = fourthButton;
		this.fifthButton = fifthButton;
		this.fifthButtonAlt = fifthButtonAlt;
		this.thirdAlternate = thirdAlternate;
		this.fifthAlternate = fifthAlternate;
		this.highlighted = highlighted;
		this.firstButtonVisible = firstButtonVisible;
		this.secondButtonVisible = secondButtonVisible;
		this.thirdButtonVisible = thirdButtonVisible;
		this.fourthButtonVisible = fourthButtonVisible;
		this.fifthButtonVisible = fifthButtonVisible;
		this.laidOut = laidOut;
	}
}
