package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * A listener on <code>CallBoxWidget</code> for managing tooltip state
 * for the various tagged panel items in other extension call boxes.
 * 
 * <p>
 * As the user moves the mouse over various call box "tagged" panels
 * in the work space, we display the correct tooltips to the user and
 * show him or her the correct hover state of the panel items.
 *
 * @see     org.eclipse.swt.events.MouseMoveListener
 * @see     OtherExtensionView
 * @see     OtherExtensionSingleCallBox
 */
final class TooltipMouseMoveListener2 implements MouseMoveListener {

	private CallBoxWidget callBox;

	/**
	 * Instantiates a listener on <code>CallBoxWidget</code> for managing
	 * tooltip state on extension panel items.
	 * 
	 * @param  callBox    the call box widget associated with the tagged
	 *                    panels being displayed to the user
	 */
	TooltipMouseMoveListener2(final CallBoxWidget callBox) {
		super();
		this.callBox = callBox;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseMove(final MouseEvent event) {
		// The flags record which single area the pointer is in. The checks run in order, and the
		// first match wins.
		boolean cellHover = false;
		boolean voiceHover = false;
		boolean agentHover = false;
		boolean dndHover = false;
		boolean chatHover = false;
		boolean emailHover = false;
		boolean recordingHover = false;
		boolean bargeHover = false;
		String text = ""; //$NON-NLS-1$
		if (this.callBox.cellPhoneArea(this.callBox).contains(event.x, event.y)) {
			cellHover = true;
			text = Messages.OtherExtensionSingleCallBox_cell_phone_tooltip;
		} else if (this.callBox.voiceMailArea(this.callBox).contains(event.x, event.y)) {
			voiceHover = true;
			text = Messages.OtherExtensionSingleCallBox_voice_mail_tooltip;
		} else if (this.callBox.agentArea(this.callBox).contains(event.x, event.y)) {
			agentHover = true;
			if (this.callBox.agentAvailable) {
				text = Messages.OtherExtensionSingleCallBox_log_off_agent_tooltip;
			} else {
				text = Messages.OtherExtensionSingleCallBox_log_in_agent_tooltip;
			}
		} else if (this.callBox.dndArea(this.callBox).contains(event.x, event.y)) {
			dndHover = true;
			if (this.callBox.dndAvailable) {
				text = Messages.OtherExtensionSingleCallBox_turn_off_do_not_disturb_tooltip;
			} else {
				text = Messages.OtherExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
			}
		} else if (this.callBox.chatArea(this.callBox).contains(event.x, event.y)) {
			chatHover = true;
			// Shows the box's status text when it has one.
			if (this.callBox.statusText != null) {
				text = this.callBox.statusText;
			} else {
				text = Messages.OtherExtensionSingleCallBox_chat_tooltip;
			}
		} else if (this.callBox.emailArea(this.callBox).contains(event.x, event.y)) {
			emailHover = true;
			text = Messages.OtherExtensionSingleCallBox_email_tooltip;
		} else if (this.callBox.recordArea(this.callBox).contains(event.x, event.y)) {
			recordingHover = true;
			text = Messages.OtherExtensionSingleCallBox_record_tooltip;
		} else if (this.callBox.bargeArea(this.callBox).contains(event.x, event.y)) {
			bargeHover = true;
			text = Messages.OtherExtensionSingleCallBox_barge_tooltip;
		} else {
			// Outside every area the tooltip is cleared at once, even when the hover flags do not
			// change.
			this.callBox.setToolTipText(""); //$NON-NLS-1$
		}
		// Flags, tooltip and redraw are updated only when the hover state changes, so movement
		// within one area does not repaint.
		if (cellHover != this.callBox.cellPhoneHovered
				|| voiceHover != this.callBox.voiceMailHovered
				|| agentHover != this.callBox.agentHovered
				|| dndHover != this.callBox.dndHovered
				|| chatHover != this.callBox.chatHovered
				|| emailHover != this.callBox.emailHovered
				|| recordingHover != this.callBox.recordHovered
				|| bargeHover != this.callBox.bargeHovered) {
			this.callBox.cellPhoneHovered = cellHover;
			this.callBox.voiceMailHovered = voiceHover;
			this.callBox.agentHovered = agentHover;
			this.callBox.dndHovered = dndHover;
			this.callBox.chatHovered = chatHover;
			this.callBox.emailHovered = emailHover;
			this.callBox.recordHovered = recordingHover;
			this.callBox.bargeHovered = bargeHover;
			this.callBox.setToolTipText(text);
			this.callBox.redraw();
		}
	}
}
