package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.Vector;

import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * A task (runnable) for updating the <code>OtherExtensionSingleCallBox</code>
 * on the UI thread.
 * 
 * <p>
 * When a property change event occurs for an extension associated with the
 * call box, we will need to synchronize on the correct UI thread in order to
 * update the graphic presentation of the call box.  This class
 * uses information passed to it in the form of a
 * <code>PropertyChangeEvent</code> to determine the actions that need
 * to take place on the UI thread.
 *
 * @see     java.lang.Runnable
 * @see     org.eclipse.jface.util.PropertyChangeEvent
 * @see     OtherExtensionSingleCallBox
 */
final class PropertyChangeRunnable2 implements Runnable {

	/**
	 * Supplies the property name that selects the update and, for openChatList, the new value.
	 */
	private final PropertyChangeEvent event;
	private OtherExtensionSingleCallBox view;

	/**
	 * Instantiates a task for updating the <code>OtherExtensionSingleCallBox</code>.
	 * 
	 * @param  view    the other extension call box the task affects
	 * @param  event   the property changed event which provides information
	 *                 about what needs to be updated on the UI thread
	 */
	PropertyChangeRunnable2(final OtherExtensionSingleCallBox view, final PropertyChangeEvent event) {
		super();
		this.view = view;
		this.event = event;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Events that arrive after the box stops listening are dropped. A property name that
		// matches no branch does nothing.
		if (this.view.listening) {
			// Added and removed calls take the same path: reload the call, refresh its text, then
			// remeasure the panel, since the text width may change.
			if (this.event.getProperty().equals("callAdded")) { //$NON-NLS-1$
				this.view.loadCall();
				this.view.updateCallInfo(true);
				this.view.parentPanel.measureCells(true);
			} else if (this.event.getProperty().equals("callRemoved")) { //$NON-NLS-1$
				this.view.loadCall();
				this.view.updateCallInfo(true);
				this.view.parentPanel.measureCells(true);
			} else if (this.event.getProperty().equals("nameChanged")) { //$NON-NLS-1$
				this.view.updateName(true);
				this.view.parentPanel.measureCells(true);
			} else if (this.event.getProperty().equals("extensionStatusUpdated")) { //$NON-NLS-1$
				this.view.updateCallInfo(true);
				this.view.updateAvailability(false, true);
				this.view.parentPanel.measureCells(true);
			} else if (this.event.getProperty().equals("doNotDisturbUpdated")) { //$NON-NLS-1$
				// This branch does not remeasure cells, and neither do the chat, jabber,
				// recording, agent and caller id branches.
				this.view.updateDoNotDisturb();
			} else if (this.event.getProperty().equals("userAvailabilityStatusUpdated")
				|| this.event.getProperty().equals("noteUpdated")
				|| this.event.getProperty().equals("returnTimeUpdated")) {
				this.view.updateAvailability(true, true);
				this.view.parentPanel.measureCells(true);
			} else if (this.event.getProperty().equals("extensionUpdated")) { //$NON-NLS-1$
				this.view.updateName(true);
				this.view.parentPanel.measureCells(true);
			} else if (this.event.getProperty().equals("openChatList")) { //$NON-NLS-1$
				// The new value must be a Vector of strings. The cast is unchecked, so a wrong
				// element type only fails where the elements are read.
				@SuppressWarnings("unchecked")
				final Vector<String> openChatList = (Vector<String>) this.event.getNewValue();
				this.view.updateOpenChatList(openChatList);
			} else if (this.event.getProperty().equals("jabberUserListUpdated")) { //$NON-NLS-1$
				this.view.updateJabberStatus(true);
			} else if (this.event.getProperty().equals("recordingStatusUpdated")) { //$NON-NLS-1$
				this.view.updateRecording(true);
			} else if (this.event.getProperty().equals("agentStatusUpdated")) { //$NON-NLS-1$
				this.view.updateAgentLogin(true);
			} else if (this.event.getProperty().equals("callerIdUpdated")) { //$NON-NLS-1$
				this.view.updateCallerId(true);
			} else if (this.event.getProperty().equals("userAvailabilityStatusNameUpdated")) { //$NON-NLS-1$
				this.view.updateAvailability(false, true);
				this.view.parentPanel.measureCells(true);
			} else if (this.event.getProperty().equals("userAvailabilityStatusTypeUpdated")) { //$NON-NLS-1$
				this.view.updateAvailability(false, true);
				this.view.parentPanel.measureCells(true);
			}
		}
	}
}
