package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities.DragImageType;

import java.util.Enumeration;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * This listener handles all drags sourced from a local
 * agent window.  It will affect calls or extensions
 * only.
 */
final class BoxDragSourceListener extends DragSourceAdapter {
	/** The object that is being dragged. */
	private Object draggedItem = null;
	/** The drag image made in dragStart, disposed when the drag finishes. */
	private Image dragImage = null;
	/** The box that is source box for the drag events. */
	private AgentPanel sourceBox;

	
	/**
	 * Creates a new BoxDragSourceListener to
	 * handle dragging from a given box.
	 * @param sourceBox The source box for the dragging.
	 */
	BoxDragSourceListener(AgentPanel sourceBox) {
		super();
		
		this.sourceBox = sourceBox;
	}

	/**
	 * Determines the source object for this drag.
	 * @param e The source event for this drag.
	 */
	public final void dragStart(DragSourceEvent e) {
		boolean calledBox = false;
		
		// First look for a call row under the cursor.
		Enumeration rows = sourceBox.rows.elements();
		while(rows.hasMoreElements()) {
			CallBoxEntry bEntry = (CallBoxEntry) rows.nextElement();
			Rectangle bounds = AgentPanel.rowBounds(sourceBox, bEntry);
			if (bounds.contains(e.x, e.y)) {
				draggedItem = AgentPanel.fireRowDragStart(sourceBox, bEntry.rowName, e).value;
				calledBox = true;
				break;
			}
		}
		
		// Now try for the extension box.
		if (!calledBox) {
			// This may leave draggedItem null. In that case no transfer type or image is set.
			draggedItem = AgentPanel.firePanelDragStart(sourceBox, e).value;
		}
		
		// Based on the item being dragged we change the transfer type.
		if (draggedItem != null) {
			if (draggedItem instanceof Call) {
				// The transfer type is reset on every drag, so the drop target can tell a call
				// from an extension.
				sourceBox.dragSource.setTransfer(new Transfer[] {CallTransfer.getInstance()});
				// Set the drag image to show an image representing the call.
				Call call = (Call) draggedItem;	
				
				switch(call.getCallStatus()) {
					case LOCAL_LINKED:
						// Create a new call icon for the linked call.
						e.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getLocalLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
						break;
						
					case OUTSIDE_LINKED:
						// Create a call image for the outside linked call.
						e.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getOutsideLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));					
						break;
						
					case QUEUE_LINKED:
						// Create a call image for the queue linked call.
						e.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getQueueLinkedColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));					
						break;
						
					case RINGING:
						// Create a call image for the ringing call.
						e.image = Utilities.getDragImage(DragImageType.CALL, call.getExtension().getProfile().getRingingColor(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
						break;

					// Pending calls and other statuses get no drag image.
					default:
						break;
				}

			}
			else {
				sourceBox.dragSource.setTransfer(new Transfer[] {ExtensionTransfer.getInstance()});
				
				// Any item that is not a Call is taken to be an Extension.
				Extension exten = (Extension) draggedItem;
				
				// For example, name "Front" and extension "100" give "Front <100>".
				e.image = Utilities.getDragImage(DragImageType.EXTENSION, exten.getProfile().getRegisteredColor(), exten.getName() + " <" + exten.getExtension() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		dragImage = e.image;
	}
	
	/**
	 * Sets the data for a dragged item.
	 * @param e The drag event for this drag.
	 */
	public final void dragSetData(DragSourceEvent e) {
		// Set the data on this drag item.
		if ((CallTransfer.getInstance().isSupportedType(e.dataType))
				|| (ExtensionTransfer.getInstance().isSupportedType(e.dataType) && draggedItem != null)) {
			// Call transfers set the data even when it is null. Extension transfers need a
			// non-null item.
			e.data = draggedItem;
		}
	}
	
	/**
	 * Performs clean operations on drag completion.
	 * @param e The drag event that triggered this method.
	 */
	public final void dragFinished(DragSourceEvent e) {
		// The item is cleared so the next drag starts fresh, and the image built in dragStart is
		// released.
		draggedItem = null;
		if (dragImage != null) {
			dragImage.dispose();
			dragImage = null;
		}
	}
}
