package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities.DragImageType;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;

/**
 * A listener for managing drag-and-drop source events when calls
 * or extensions are dragged from the view.
 * 
 * <p>
 * Whenever a call box is dragged in the view, this class synchronizes
 * the drag events in order to create the desired functionality for the
 * user.
 *
 * @see     org.eclipse.swt.dnd.DragSourceAdapter
 * @see     OtherExtensionView
 */
final class CallDragSourceListener extends DragSourceAdapter {
    /**
     * Holds what dragStart found, a Call or an Extension. It is null when nothing draggable was
     * hit or no drag is in progress.
     */
    private Object dragData = null;
    private Image dragImage = null;
    private CallBoxWidget owner;

    /**
     * Instantiates a listener for managing drag-and-drop source events
     * when calls or extensions are dragged from the view.
     * 
     * @param  owner    the call box associated with the source drag-and-drop
     *                  events that are being managed
     */
	CallDragSourceListener(final CallBoxWidget owner) {
		super();
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public final void dragFinished(final DragSourceEvent event) {
		// Cleared so data from a finished drag is never handed to a later one.
		this.dragData = null;
		if (this.dragImage != null) {
			// Drag images are created by getDragImage in dragStart. Disposing here releases the
			// native image once the drag ends.
			this.dragImage.dispose();
			this.dragImage = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public final void dragSetData(final DragSourceEvent event) {
		if (CallTransfer.getInstance().isSupportedType(event.dataType)) {
			// Handed over as is, even when null.
			event.data = this.dragData;
		} else if (ExtensionTransfer.getInstance().isSupportedType(event.dataType)) {
			// Extension data is set only when present; otherwise event.data is left untouched.
			if (this.dragData != null) {
				event.data = this.dragData;
			}
		}
	}
	
	/**
	 * Performs task execution when a drag event has been started by a
	 * user, starting the drag-and-drop process.
	 * 
	 * @param  event    the drag-and-drop event with all of the required
	 *                  information about the drag event to perform the
	 *                  actions required to render the drag image and
	 *                  other drag-and-drop operation components
	 */
	public final void dragStart(final DragSourceEvent event) {
		Pair<?, ?> dragInfo;
		// The hit area decides the kind of drag: inside it a call is dragged, anywhere else the
		// extension.
		if (this.owner.getHitArea().contains(event.x, event.y)) {
			dragInfo = this.owner.findCallDragData(this.owner, event);
			this.dragData = dragInfo.getB();
		} else {
			dragInfo = this.owner.findExtensionDragData(this.owner, event);
			this.dragData = dragInfo.getB();
		}
		// With no data, the transfer type and image are left unchanged.
		if (this.dragData != null) {
			if (this.dragData instanceof Call) {
				// The transfer type is reset on each drag, so drop targets see only the kind
				// actually dragged.
				this.owner.dragSource.setTransfer(new Transfer[] { CallTransfer.getInstance() });
				final Call call = (Call) this.dragData;
				// The colour follows the call's status from the profile, and the label is the
				// formatted caller id. Pending calls, and any status not listed, get no drag
				// image.
				switch(call.getCallStatus()) {
				case LOCAL_LINKED:
					event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getLocalLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
					break;
				case OUTSIDE_LINKED:
					event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getOutsideLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
					break;
				case PENDING:
					break;
				case QUEUE_LINKED:
					event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getQueueLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
					break;
				case RINGING:
					event.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getRingingColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
					break;
				}
			} else {
				this.owner.dragSource.setTransfer(new Transfer[] { ExtensionTransfer.getInstance() });
				final Extension extension = (Extension) this.dragData; 
				// The label shows the name then the number, e.g. "Reception <201>".
				event.image = Utilities.getDragImage(DragImageType.EXTENSION, extension.getProfile().getRegisteredColor(), extension.getName()+" <"+extension.getExtension()+">"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			this.dragImage = event.image;
		}
	}
}
