/*
 * Applies one model property change to the local extension view, chosen by the property name. The
 * name is compared against a chain of literals. The first match decides which view method runs and
 * how the event's source, old value and new value are cast. Names matching nothing are ignored.
 * Extension events take the Extension from the source. Call events take the Call from the source
 * or the new value. Button and colour changes refresh whichever viewers exist and are not
 * disposed.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

import org.eclipse.jface.util.PropertyChangeEvent;

final class PropertyChangeRunnable implements Runnable {
	
	private LocalExtensionView view;
	private final PropertyChangeEvent event;
	
	PropertyChangeRunnable(final LocalExtensionView view, final PropertyChangeEvent event) {
		this.view = view;
		this.event = event;
	}
	
	public final void run() {
		
		// Names are compared with equals, so the sender must use the identical literal, and
		// getProperty() must not return null.
		if (event.getProperty().equals("selectedOriginatingExtensionChnaged")) { //$NON-NLS-1$
			view.selectedOriginatingExtensionChnaged();
		}
		else if (event.getProperty().equals("connectionStatusChange")) { //$NON-NLS-1$
			
			// The new value must be a Profile.ConnectionStatus; only DISCONNECTED clears the view,
			// and every other status does nothing.
			final Profile.ConnectionStatus connectionStatus = (Profile.ConnectionStatus) event.getNewValue();
			
			if (connectionStatus == Profile.ConnectionStatus.DISCONNECTED) {				
				view.cleanView();				
			}
		}
		else if (event.getProperty().equals("localExtensionAdded")) { //$NON-NLS-1$
			// An added extension arrives as an Extension in the new value, while a removal carries
			// only a String in the new value.
			view.addExtension((Extension) event.getNewValue());
		}
		else if (event.getProperty().equals("localExtensionRemoved")) { //$NON-NLS-1$
			view.removeExtension((String) event.getNewValue());
		}
		else if (event.getProperty().equals("setHoldExtensionButtonEnabled") || //$NON-NLS-1$
				 event.getProperty().equals("setParkExtensionButtonEnabled") || //$NON-NLS-1$
				 event.getProperty().equals("setRecordExtensionButtonEnabled") || //$NON-NLS-1$
				 event.getProperty().equals("setHangupExtensionButtonEnabled") || //$NON-NLS-1$
				 event.getProperty().equals("setCellPhoneExtensionButtonEnabled") || //$NON-NLS-1$
				 event.getProperty().equals("setVoiceMailExtensionButtonEnabled") || //$NON-NLS-1$
				 event.getProperty().equals("setAgentExtensionButtonEnabled") || //$NON-NLS-1$
				 event.getProperty().equals("setMuteExtensionButtonEnabled") || //$NON-NLS-1$
				 event.getProperty().equals("setDoNotDisturbExtensionButtonEnabled")) { //$NON-NLS-1$

			// Any of the nine button-enable names refreshes the buttons of both viewers, each only
			// if it exists and is not disposed.
			if (view.simpleViewer != null && !view.simpleViewer.isDisposed()) {
				view.simpleViewer.refreshButtons();
			}

			if (view.detailedViewer != null && !view.detailedViewer.isDisposed()) {
				view.detailedViewer.refreshButtons();
			}
		}
		else if (event.getProperty().equals("extensionStatusColorChange")) { //$NON-NLS-1$
			
			if (view.simpleViewer != null && !view.simpleViewer.isDisposed()) {
				view.simpleViewer.refreshColors();
			}

			if (view.detailedViewer != null && !view.detailedViewer.isDisposed()) {
				view.detailedViewer.refreshColors();
			}
		}
		else if (event.getProperty().equals("extensionUpdated")) { //$NON-NLS-1$
			// The old and new Strings go to extensionUpdated before updateExtension gets the
			// source Extension; nameChanged runs only the second step.
			view.extensionUpdated((String) event.getOldValue(), (String) event.getNewValue());
			view.updateExtension((Extension) event.getSource());
		}
		else if (event.getProperty().equals("nameChanged")) { //$NON-NLS-1$
			view.updateExtension((Extension) event.getSource());
		}
		else if (event.getProperty().equals("userAvailabilityStatusUpdated") || //$NON-NLS-1$
				 event.getProperty().equals("noteUpdated") || //$NON-NLS-1$
				 event.getProperty().equals("returnTimeUpdated")) { //$NON-NLS-1$
			
			// Three properties share one refresh of the source extension's boxes.
			view.updateExtensionBoxes((Extension) event.getSource());
		}	
		else if (event.getProperty().equals("extensionStatusUpdated")) { //$NON-NLS-1$
			
			// extensionStatusUpdated runs before the box refresh for the same extension.
			view.extensionStatusUpdated((Extension) event.getSource());
			view.updateExtensionBoxes((Extension) event.getSource());
		}		
		else if (event.getProperty().equals("doNotDisturbUpdated")) { //$NON-NLS-1$
			
			view.doNotDisturbUpdated((Extension) event.getSource());
		}		
		else if (event.getProperty().equals("callAdded")) { //$NON-NLS-1$
			
			view.addCall((Call) event.getNewValue());
		}	
		else if (event.getProperty().equals("callRemoved")) { //$NON-NLS-1$
			
			// Removal is keyed by the source extension's number and by the old value as a String.
			view.removeCall(((Extension) event.getSource()).getExtension(), (String) event.getOldValue());
		}	
		else if (event.getProperty().equals("callIdChanged")) { //$NON-NLS-1$
			
			// Passes the source extension's number with the old and new values, both cast to
			// String.
			view.callIdChanged(((Extension) event.getSource()).getExtension(), (String) event.getOldValue(), (String) event.getNewValue());
		}	
		else if (event.getProperty().equals("agentStatusUpdated")) { //$NON-NLS-1$
			
			view.agentStatusUpdated((Extension) event.getSource());
		}	
		else if (event.getProperty().equals("recordingStatusUpdated")) { //$NON-NLS-1$
			
			// Recording, mute, caller id and hold changes each take the Call from the event
			// source.
			view.recordingStatusUpdated((Call) event.getSource());
		}	
		else if (event.getProperty().equals("muteStatusUpdated")) { //$NON-NLS-1$
			
			view.muteStatusUpdated((Call) event.getSource());
		}	
		else if (event.getProperty().equals("callerIdUpdated")) { //$NON-NLS-1$
			
			view.callerIdUpdated((Call) event.getSource());
		}		
		else if (event.getProperty().equals("onHoldUpdated")) { //$NON-NLS-1$
			
			view.onHoldUpdated((Call) event.getSource());
		}	
		else if (event.getProperty().equals("userAvailabilityStatusNameUpdated")) { //$NON-NLS-1$
			// Name changes and type changes of a status both run the same view update.
			view.updateUserAvailabilityStatus((UserAvailabilityStatus) event.getSource());
		}
		else if (event.getProperty().equals("userAvailabilityStatusTypeUpdated")) { //$NON-NLS-1$
			view.updateUserAvailabilityStatus((UserAvailabilityStatus) event.getSource());
		}
	}
}
