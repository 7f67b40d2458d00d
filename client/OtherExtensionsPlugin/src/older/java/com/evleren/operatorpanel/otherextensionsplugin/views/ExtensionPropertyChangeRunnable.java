/*
 * Applies one model property change to the OtherExtensionView's widgets, choosing a branch by the
 * event's property name. A branch may first update the view's own data through an
 * OtherExtensionView.access$ helper. It then refreshes whichever of the tree, table, simple and
 * detailed displays exist and are not disposed. When the current sort column depends on the
 * changed value, it finally re-runs sortAndFilterExtensions. Because it touches SWT widgets it is
 * a Runnable, so it can be run on the display thread. Any SWTException is logged without a dialog,
 * and property names that are not listed are ignored.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.otherextensionsplugin.ErrorLog;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWTException;

final class ExtensionPropertyChangeRunnable implements Runnable {
	private OtherExtensionView view;
	/**
	 * The single change this runnable applies; its source is an Extension, a Call or an
	 * ExtensionDirectory, depending on the property.
	 */
	private final PropertyChangeEvent event;
	
	ExtensionPropertyChangeRunnable(final OtherExtensionView view,
			final PropertyChangeEvent event) {
		this.view = view;
		this.event = event;
	}
	
	public final void run() {
		try {
			// Locking or unlocking flips sortLocked and re-applies the current display mode
			// through switchViewType, so the new lock state is used.
			if (event.getProperty().equals("lockSort")) {
				view.sortLocked = true;
				view.switchViewType(view.view, true);
			} else if (event.getProperty().equals("unlockSort")) {
				view.sortLocked = false;
				view.switchViewType(view.view, true);
			} else if (event.getProperty().equals("connectionStatusChange")) {
				// Only a change to DISCONNECTED is acted on; other connection states do nothing
				// here.
				if ((Profile.ConnectionStatus) event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED) {
					OtherExtensionView.access$900(view);
				}
			} else if (event.getProperty().equals("remoteExtensionAdded")) {
				// The new Extension is passed to the view before the tree and table refresh.
				OtherExtensionView.access$1000(view, (Extension) event.getNewValue());
				// Each display is checked for null and for disposal, because any of them may not
				// exist or may already be closed.
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshTable();
					view.extensionTree.refresh();
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshTableData();
					view.extensionTable.refreshTable();
				}
			} else if (event.getProperty().equals("remoteExtensionRemoved")) {
				// The removed extension arrives only as its number string in the new value.
				OtherExtensionView.access$1300(view, (String) event.getNewValue());
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshTableRows();
					view.extensionTree.refresh();
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshTableView();
					view.extensionTable.refreshTable();
				}
			} else if (event.getProperty().equals("extensionDirectoryAdded")) {
				OtherExtensionView.access$1400(view, (ExtensionDirectory) event.getNewValue());
			} else if (event.getProperty().equals("extensionDirectoryRemoved")) {
				// Unlike an addition, which carries the ExtensionDirectory, a removal carries only
				// the directory name.
				OtherExtensionView.access$1500(view, (String) event.getNewValue());
			} else if (event.getProperty().equals("canViewEveryoneUpdated")) {
				OtherExtensionView.access$1600(view, (Boolean) event.getNewValue());
			} else if (event.getProperty().equals("setEmailExtensionButtonEnabled")
					|| event.getProperty().equals("setBargeExtensionButtonEnabled")
					|| event.getProperty().equals("setRecordExtensionButtonEnabled")
					|| event.getProperty().equals("setCellPhoneExtensionButtonEnabled")
					|| event.getProperty().equals("setVoiceMailExtensionButtonEnabled")
					|| event.getProperty().equals("setAgentExtensionButtonEnabled")
					|| event.getProperty().equals("setDoNotDisturbExtensionButtonEnabled")
					|| event.getProperty().equals("setChatExtensionButtonEnabled")
					|| event.getProperty().equals("extensionStatusColorChange")) {
				// For these button and colour settings all four displays refresh as a whole rather
				// than per item; the box views use refreshBoxes(false).
				if (view.simpleView != null && !view.simpleView.isDisposed()) {
					view.simpleView.refreshBoxes(false);
				}
				if (view.detailedView != null && !view.detailedView.isDisposed()) {
					view.detailedView.refreshBoxes(false);
				}
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refresh();
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshTable();
				}
			} else if (event.getProperty().equals("extensionUpdated")) {
				// The old and new strings go to the view, then only the source Extension's row is
				// redrawn in the tree and table.
				OtherExtensionView.access$1900(view, (String) event.getOldValue(), (String) event.getNewValue());
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshExtensionItem((Extension) event.getSource());
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshExtensionItem((Extension) event.getSource());
				}
			} else if (event.getProperty().equals("nameChanged")) {
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshExtensionItem((Extension) event.getSource());
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshExtensionItem((Extension) event.getSource());
				}
				// Re-sort and re-filter only when the list is sorted by name.
				if (view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_name_label)) {
					view.sortAndFilterExtensions();
				}
			} else if (event.getProperty().equals("userAvailabilityStatusUpdated")) {
				// The source Extension is passed to the view first; a re-sort follows only when
				// sorting by availability.
				OtherExtensionView.access$2000(view, (Extension) event.getSource());
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshExtensionItem((Extension) event.getSource());
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshExtensionItem((Extension) event.getSource());
				}
				if (view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_availability_label)) {
					view.sortAndFilterExtensions();
				}
			} else if (event.getProperty().equals("extensionStatusUpdated")) {
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshExtensionItem((Extension) event.getSource());
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshExtensionItem((Extension) event.getSource());
				}
				if (view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_call_status_label)) {
					view.sortAndFilterExtensions();
				}
			} else if (event.getProperty().equals("doNotDisturbUpdated")) {
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshExtensionItem((Extension) event.getSource());
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshExtensionItem((Extension) event.getSource());
				}
			} else if (event.getProperty().equals("callAdded")) {
				// The source is the owning Extension; the view receives its number and the new
				// Call.
				OtherExtensionView.access$2100(view, ((Extension) event.getSource()).getExtension(), (Call) event.getNewValue());
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshCalls();
					view.extensionTree.refreshExtensionStatus();
					view.extensionTree.refresh();
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshTableItems();
					view.extensionTable.refreshTableContents();
					view.extensionTable.refreshTable();
				}
				// A re-sort follows only when one of four call-related sort columns is chosen:
				// talking-to name, talking-to number, talk time or call status.
				if (view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_talking_to_name_label)
						|| view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_talking_to_number_label)
						|| view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_talk_time_label)
						|| view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_call_status_label)) {
					view.sortAndFilterExtensions();
				}
			} else if (event.getProperty().equals("callRemoved")) {
				// Removal identifies the call by the string old value, not by a Call object.
				OtherExtensionView.access$2200(view, ((Extension) event.getSource()).getExtension(), (String) event.getOldValue());
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshTableData();
					view.extensionTree.refreshExtensionStatus();
					view.extensionTree.refresh();
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshTableState();
					view.extensionTable.refreshTableContents();
					view.extensionTable.refreshTable();
				}
				if (view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_talking_to_name_label)
						|| view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_talking_to_number_label)
						|| view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_talk_time_label)
						|| view.sortCombo.getText()
						.equals(Messages.OtherExtensionView_call_status_label)) {
					view.sortAndFilterExtensions();
				}
			} else if (event.getProperty().equals("linkedCallerIdUpdated")) {
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshExtensionItem((Extension) event.getSource());
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshExtensionItem((Extension) event.getSource());
				}
				// Unlike the other per-extension updates, a linked caller id change always
				// re-sorts, whatever the sort column.
				view.sortAndFilterExtensions();
			} else if (event.getProperty().equals("callIdChanged")) {
				// Call id changes only update the view's data; no display is refreshed in this
				// branch.
				OtherExtensionView.access$2300(view, ((Extension) event.getSource()).getExtension(),
						(String) event.getOldValue(), (String) event.getNewValue());
			} else if (event.getProperty().equals("noteUpdated")
					|| event.getProperty().equals("returnTimeUpdated")
					|| event.getProperty().equals("agentStatusUpdated")
					|| event.getProperty().equals("jabberUserListUpdated")) {
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshExtensionItem((Extension) event.getSource());
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshExtensionItem((Extension) event.getSource());
				}
			} else if (event.getProperty().equals("recordingStatusUpdated")
					|| event.getProperty().equals("muteStatusUpdated")
					|| event.getProperty().equals("callerIdUpdated")) {
				// For these properties the source is a Call, so both the call's row and its owning
				// extension's row are redrawn.
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refreshCallItem((Call) event.getSource());
					view.extensionTree.refreshExtensionItem(((Call) event.getSource()).getExtension());
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshCallItem((Call) event.getSource());
					view.extensionTable.refreshExtensionItem(((Call) event.getSource()).getExtension());
				}
			} else if (event.getProperty().equals("userAvailabilityStatusNameUpdated")
					|| event.getProperty().equals("userAvailabilityStatusTypeUpdated")) {
				// The tree and table refresh in full; the simple and detailed views are left
				// untouched.
				if (view.extensionTree != null && !view.extensionTree.isDisposed()) {
					view.extensionTree.refresh();
				}
				if (view.extensionTable != null && !view.extensionTable.isDisposed()) {
					view.extensionTable.refreshTable();
				}
			} else if (event.getProperty().equals("directoryExtensionAdded")
					&& ((ExtensionDirectory) event.getSource()) == view.selectedDirectory) {
				view.sortAndFilterExtensions();
			} else if (event.getProperty().equals("directoryExtensionRemoved")
					&& ((ExtensionDirectory) event.getSource()) == view.selectedDirectory) {
				view.sortAndFilterExtensions();
			} else if (event.getProperty().equals("visibilityUpdated")) {
				// The Boolean new value chooses between two view helpers, each given the
				// directory's name.
				if ((Boolean) event.getNewValue()) {
					OtherExtensionView.access$2400(view, ((ExtensionDirectory) event.getSource()).getName());
				} else {
					OtherExtensionView.access$2500(view, ((ExtensionDirectory) event.getSource()).getName());
				}
			} else if (event.getProperty().equals("nameUpdated")) {
				// A directory rename passes the old and new names as strings.
				OtherExtensionView.access$2600(view, (String) event.getOldValue(), (String) event.getNewValue());
			} else if (event.getProperty().equals("extensionBoxCallerIdLabelFixed")
					|| event.getProperty().equals("extensionBoxCallerIdLabelFixedSize")) {
				// Either preference key makes both values be re-read; the fixed flag is inverted,
				// so a fixed label passes false as the first argument.
				view.setBoxSizeOptions(!view.preferenceStore.getBoolean("extensionBoxCallerIdLabelFixed"),
						view.preferenceStore.getInt("extensionBoxCallerIdLabelFixedSize"));
			} else if (event.getProperty().equals("listViewShowDetail")) {
				// List detail changes always switch to LIST mode, whatever mode was showing.
				view.switchViewType(DisplayMode.LIST, true);
			}
		} catch (SWTException swte) {
			// Only SWTException is caught; other runtime exceptions reach the caller of run.
			ErrorLog.logWithoutDialog("Exception caught in OtherExtension property change listener", swte);
		}
	}
}
