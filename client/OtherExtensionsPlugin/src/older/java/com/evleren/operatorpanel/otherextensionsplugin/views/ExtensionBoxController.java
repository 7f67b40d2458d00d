/*
 * Keeps one call panel canvas in step with one extension, its availability status and its calls.
 * It registers itself as a property listener on all three kinds of model object. propertyChange
 * passes each event to a PropertyChangeRunnable on the UI thread, and that runnable calls the
 * update methods here. bind paints the full current state onto a canvas and then attaches the
 * canvas listeners; unbind removes every listener from both the models and the canvas. callsById
 * records which calls carry this listener, so each call is registered once and can be unregistered
 * later.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.ExtensionStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.JabberStatusHolder;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is used as a bridge between an extension box and its extension and calls.  It
 * will update the canvas based on events received from the extension and call.
 */
public final class ExtensionBoxController implements IPropertyChangeListener {
	/**
	 * Supplies the status colours and decides which extension buttons the canvas shows.
	 */
	Profile profile = null;
	Extension extension = null;
	/**
	 * Stays null until bind; a later bind replaces it and clears the old canvas's entries first.
	 */
	CallPanelCanvas canvas = null;
	/**
	 * Kept so that the listener can be taken off the old status object when updateAvailability
	 * reloads it.
	 */
	private UserAvailabilityStatus availabilityStatus = null;
	/**
	 * Calls keyed by id that currently have this object as their modification listener.
	 */
	Hashtable callsById = null;
	ExtensionCellGrid grid = null;
	private ExtensionActionListener actionListener = null;
	private OriginateCallListener callListener = null;
	private MouseListener mouseListener = null;
	private SingleCallNoteBalloonListener noteListener = null;
	private ExtensionChangeListener dropListener = null;
	/**
	 * Cleared by unbind to mark this controller as no longer in use.
	 */
	boolean active = true;

	/**
	 * A callback to be notified of the status of an extension and its calls.
	 */
	public ExtensionBoxController(Extension extension, ExtensionCellGrid grid, Profile profile) {
		// Registers on the extension, its availability status and every linked call, but draws
		// nothing; drawing waits for bind.
		super();
		this.profile = profile;
		this.extension = extension;
		this.grid = grid;
		this.availabilityStatus = extension.getUserAvailabilityStatus();
		this.callsById = new Hashtable();
		extension.addExtensionModificationListener(this);
		// The status is dereferenced without a null check, so the extension must have an
		// availability status at construction.
		availabilityStatus.addUserAvailabilityStatusModificationListener(this);
		//add call modification listeners
		for (Enumeration e = extension.getLinkedCalls().elements(); e.hasMoreElements();) {
			Call call = (Call)e.nextElement();
			callsById.put(call.getId(), call);
			call.addCallModificationListener(this);
		}
	}

	/**
	 * Listeners are taken off the previous canvas before it is cleared and replaced. A null or
	 * disposed canvas is stored but gets no painting and no listeners. Redraw stays off during the
	 * batch of setters so the canvas is not repainted after each one.
	 */
	public final void bind(CallPanelCanvas canvas) {
		detachListeners();
		if (this.canvas != null) this.canvas.clearEntries();
		this.canvas = canvas;
		if (canvas != null && !canvas.isDisposed()) {
			this.canvas.setRedraw(false);
			updateStatusColor(false);
			updateDnd();
			updateAvailability(false, false);
			updateName(false);
			updateAgent(false);
			updateJabberStatus(false);
			this.canvas.setHasPhone(profile.isCellPhoneExtensionButtonEnabled());
			this.canvas.setHasVoiceMail(profile.isVoiceMailExtensionButtonEnabled());
			this.canvas.setHasAgent(profile.isAgentExtensionButtonEnabled());
			this.canvas.setHasDnd(profile.isDoNotDisturbExtensionButtonEnabled());
			this.canvas.setHasChat(profile.isChatExtensionButtonEnabled());
			this.canvas.setHasEmail(profile.isEmailExtensionButtonEnabled());
			this.canvas.setShowListCheckBoxes(profile.isBargeExtensionButtonEnabled());
			this.canvas.setShowListButtons(profile.isRecordExtensionButtonEnabled());
			// The call stack is copied before reversing so the extension's own stack keeps its
			// order. register is false because calls get their listener from the constructor or
			// from a later updateCall with register true.
			Vector vector = new Vector(extension.getCallStack());
			Collections.reverse(vector);
			for (Enumeration e = vector.elements(); e.hasMoreElements();) {
				Call call = (Call)e.nextElement();
				updateCall(call, false, false);
			}
			this.canvas.setRedraw(true);
			// Input listeners are added only after all entries exist, so no handler sees a
			// half-built canvas.
			callListener = new OriginateCallListener(this);
			this.canvas.addCallListener(callListener);
			actionListener = new ExtensionActionListener(this);
			this.canvas.addPanelListener(actionListener);
			mouseListener = new AvailabilityMouseListener(this);
			this.canvas.addMouseListener(mouseListener);
			noteListener = new SingleCallNoteBalloonListener(this);
			this.canvas.addExtensionListener(noteListener);
			dropListener = new TransferDropListener(this);
			this.canvas.addDropListener(dropListener);
			this.canvas.setDragCallback(new CallLookupListener(this));
		}
	}

	/**
	 * The canvas field is kept, but its entries are cleared and all listeners are removed.
	 * callsById is replaced with an empty table, so a later updateCall with register true adds
	 * each call again.
	 */
	public final void unbind() {
		active = false;
		detachListeners();
		if (extension != null) extension.removeExtensionModificationListener(this);
		if (availabilityStatus != null) availabilityStatus.removeUserAvailabilityStatusModificationListener(this);
		for (Enumeration e = callsById.elements(); e.hasMoreElements();) ((Call)e.nextElement()).removeCallModificationListener(this);
		callsById = new Hashtable();
		if (canvas != null) canvas.clearEntries();
	}

	public final Extension getExtension() {
		return extension;
	}

	public final UserAvailabilityStatus getAvailabilityStatus() {
		return availabilityStatus;
	}

	/**
	 * The header colour follows the status of the first call on the stack. With no calls, it
	 * follows the extension status: ringing, unregistered, or otherwise registered. A call status
	 * outside the five listed leaves the previous colour in place.
	 */
	private void updateStatusColor(boolean redraw) {
		if (canvas != null && !canvas.isDisposed()) {
			if (redraw) canvas.setRedraw(false);
			Call call = null;
			// isEmpty is checked first because Vector.firstElement throws on an empty vector.
			if (!extension.getCallStack().isEmpty() && (call = (Call)extension.getCallStack().firstElement()) != null) {
				switch (call.getCallStatus()) {
				case LOCAL_LINKED:
					canvas.setHeaderColor(profile.getLocalLinkedColor());
					break;
				case QUEUE_LINKED:
					canvas.setHeaderColor(profile.getQueueLinkedColor());
					break;
				case OUTSIDE_LINKED:
					canvas.setHeaderColor(profile.getOutsideLinkedColor());
					break;
				case PENDING:
					canvas.setHeaderColor(profile.getPendingColor());
					break;
				case RINGING:
					canvas.setHeaderColor(profile.getRingingColor());
					break;
				}
			} else if (extension.getExtensionStatus() == ExtensionStatus.RINGING) {
				canvas.setHeaderColor(profile.getRingingColor());
			} else if (extension.getExtensionStatus() == ExtensionStatus.UNREGISTERD) {
				canvas.setHeaderColor(profile.getUnregisteredColor());
			} else {
				canvas.setHeaderColor(profile.getRegisteredColor());
			}
			if (redraw) canvas.setRedraw(true);
		}
	}

	final void updateDnd() {
		if (canvas != null && !canvas.isDisposed()) {
			canvas.setAlert(extension.isDoNotDisturb());
			canvas.setDndActive(extension.isDoNotDisturb());
		}
	}

	/**
	 * With register true, an id that is already known returns at once and draws nothing, so
	 * duplicate events add neither a second listener nor a second entry.
	 */
	final void updateCall(Call call, boolean register, boolean redraw) {
		if (register && callsById.containsKey(call.getId())) return;
		if (register) {
			callsById.put(call.getId(), call);
			call.addCallModificationListener(this);
		}
		if (canvas != null && !canvas.isDisposed()) {
			if (redraw) canvas.setRedraw(false);
			Color color = null;
			// color stays null for any call status other than the five listed.
			switch (call.getCallStatus()) {
			case LOCAL_LINKED:
				color = profile.getLocalLinkedColor();
				break;
			case QUEUE_LINKED:
				color = profile.getQueueLinkedColor();
				break;
			case OUTSIDE_LINKED:
				color = profile.getOutsideLinkedColor();
				break;
			case PENDING:
				color = profile.getPendingColor();
				break;
			case RINGING:
				color = profile.getRingingColor();
				break;
			}
			// Elapsed seconds are taken as abs((linked − now) / 1000). A call linked 90,500 ms ago
			// gives −90500 / 1000 = −90, so 90 is formatted. The last two flags are true only when
			// the call is neither pending nor ringing.
			canvas.addEntry(call.getId(), color, Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()), Utilities.parseTime(Math.abs((call.getLinkedTime() - new Date().getTime()) / 1000)), call.isRecording(), call.getCallStatus() != CallStatus.PENDING && call.getCallStatus() != CallStatus.RINGING, call.getCallStatus() != CallStatus.PENDING && call.getCallStatus() != CallStatus.RINGING);
			if (redraw) canvas.setRedraw(true);
		}
	}

	/**
	 * reload moves the listener from the old status object to the extension's current one;
	 * otherwise the stored object is used.
	 */
	final void updateAvailability(boolean reload, boolean redraw) {
		if (reload) {
			if (availabilityStatus != null) availabilityStatus.removeUserAvailabilityStatusModificationListener(this);
			availabilityStatus = extension.getUserAvailabilityStatus();
			if (availabilityStatus != null) availabilityStatus.addUserAvailabilityStatusModificationListener(this);
		}
		if (canvas != null && !canvas.isDisposed()) {
			if (redraw) canvas.setRedraw(false);
			// Note mode is on when the note text is non-empty or the return time is non-zero.
			canvas.setNoteMode(!extension.getNote().equals("") || extension.getReturnTime() != 0);
			if (extension.isRegisterd()) {
				String status = "";
				// Only the exact name "Available" is replaced by the localized label; any other
				// name is shown as it is. When the extension is registered, the status must not be
				// null here.
				if (availabilityStatus.getName().equals("Available")) {
					status = Messages.OtherExtensionSingleCallBox_available;
				} else {
					status = availabilityStatus.getName();
				}
				canvas.setSubtitle("[" + status + "]");
				switch (availabilityStatus.getType()) {
				case AVAILABLE:
					canvas.setPresence(AvailabilityStatus.AVAILABLE);
					break;
				case UNAVAILABLE:
					canvas.setPresence(AvailabilityStatus.UNAVAILABLE);
					break;
				case OUT:
					canvas.setPresence(AvailabilityStatus.OUT);
					break;
				}
			} else {
				// Unregistered extensions show the logged-off label whatever their availability
				// status.
				canvas.setSubtitle("[" + Messages.OtherExtensionSingleCallBox_logged_off_label + "]");
				canvas.setPresence(AvailabilityStatus.LOGGED_OFF);
			}
			if (redraw) canvas.setRedraw(true);
		}
	}

	final void updateJabberStatus(boolean redraw) {
		if (canvas != null && !canvas.isDisposed()) {
			if (redraw) canvas.setRedraw(false);
			JabberStatusHolder holder = extension.getjabberStatus();
			canvas.setStatus(holder.status);
			canvas.setStatusText(holder.note);
			if (redraw) canvas.setRedraw(true);
		}
	}

	final void updateName(boolean redraw) {
		if (canvas != null && !canvas.isDisposed()) {
			if (redraw) canvas.setRedraw(false);
			canvas.setTitle(extension.getName() + " <" + extension.getExtension() + ">");
			if (redraw) canvas.setRedraw(true);
		}
	}

	final void updateAgent(boolean redraw) {
		if (canvas != null && !canvas.isDisposed()) {
			if (redraw) canvas.setRedraw(false);
			canvas.setAgentActive(extension.isAgentLoggedIn());
			if (redraw) canvas.setRedraw(true);
		}
	}

	/**
	 * Refreshes only the elapsed-time text of each call on the stack, using the same formula as
	 * updateCall, and does so without turning redraw off.
	 */
	public final void updateCallTimes() {
		if (canvas != null && !canvas.isDisposed()) for (Enumeration e = extension.getCallStack().elements(); e.hasMoreElements();) {
			Call call = (Call)e.nextElement();
			canvas.setEntryNote(call.getId(), Utilities.parseTime(Math.abs((call.getLinkedTime() - new Date().getTime()) / 1000)));
		}
	}

	public final void propertyChange(PropertyChangeEvent event) {
		// syncExec runs the update on the SWT UI thread and blocks the caller until it finishes,
		// because the canvas may only be touched from that thread.
		Display.getDefault().syncExec(new PropertyChangeRunnable(this, event));
	}

	private void detachListeners() {
		if (canvas != null) {
			if (callListener != null) canvas.removeCallListener(callListener);
			if (actionListener != null) canvas.removePanelListener(actionListener);
			// Only the mouse listener is guarded by isDisposed, because that call goes to the SWT
			// widget, which throws once disposed.
			if (!canvas.isDisposed() && mouseListener != null) canvas.removeMouseListener(mouseListener);
			if (noteListener != null) canvas.removeExtensionListener(noteListener);
			if (dropListener != null) canvas.removeDropListener(dropListener);
			// The listener fields are not nulled, so calling this a second time just repeats the
			// removals.
			canvas.setDragCallback((CallLookupListener)null);
		}
	}

	final void removeCall(String id, boolean redraw) {
		// An unknown id changes nothing, not even the canvas.
		Call call = (Call)callsById.get(id);
		if (call != null) {
			callsById.remove(id);
			call.removeCallModificationListener(this);
			if (canvas != null && !canvas.isDisposed()) {
				if (redraw) canvas.setRedraw(false);
				canvas.removeEntry(id);
				if (redraw) canvas.setRedraw(true);
			}
		}
	}

	final void changeCallId(String oldId, String newId) {
		Call call = (Call)callsById.get(oldId);
		if (call != null) {
			// The new key is added before the old one is removed. The canvas entry is renamed even
			// when the old id was not in callsById.
			callsById.put(newId, call);
			callsById.remove(oldId);
		}
		if (canvas != null && !canvas.isDisposed()) canvas.renameEntry(oldId, newId);
	}

	/**
	 * Pops up a menu with one item for each given text.
	 */
	final void showCallMenu(Vector items) {
		// A fresh Shell is the menu's parent, and both are handed to Utilities.disposeOnHide. Each
		// item's listener receives that item's text, so items must hold Strings.
		Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = new MenuItem(menu, 0);
			String text = (String)items.get(i);
			item.setText(text);
			item.addListener(SWT.Selection, new CallMenuItemListener(this, text));
		}
		menu.setVisible(true);
	}

	final void updateRecording(Call call, boolean redraw) {
		if (canvas != null && !canvas.isDisposed()) {
			if (redraw) canvas.setRedraw(false);
			// Updates only the recording flag of the entry with this call's id.
			canvas.setEntryRecording(call.getId(), call.isRecording());
			if (redraw) canvas.setRedraw(true);
		}
	}

	final void updateCallerId(Call call, boolean redraw) {
		if (canvas != null && !canvas.isDisposed()) {
			if (redraw) canvas.setRedraw(false);
			// Reformats the caller id from the call's current name and number, as updateCall does.
			canvas.setEntryCallerId(call.getId(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
			if (redraw) canvas.setRedraw(true);
		}
	}
}
