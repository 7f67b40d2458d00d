package com.evleren.operatorpanel.localextensionplugin.views;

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
import org.eclipse.swt.graphics.Rectangle;

final class DragSourceHandler extends DragSourceAdapter {

	private PresenceCanvas view = null;
	private Object dragData = null;
	private Image dragImage = null;

	DragSourceHandler(final PresenceCanvas view) {
		super();
		this.view = view;
	}

	/**
	 * Picks the call or extension under the cursor as drag data and builds
	 * the matching transfer type and drag image.
	 */
	public final void dragStart(final DragSourceEvent event) {
		final Rectangle bounds = view.getLayoutBounds();
		// A drag inside the layout area (the top row) carries the extension; anywhere else it
		// carries the top call, or the extension when there is no call.
		if (bounds.contains(event.x, event.y)) {
			dragData = PresenceCanvas.fireCanvasDragStart(view, event).target;
		} else {
			dragData = PresenceCanvas.fireCallDragStart(view, event).target;
		}
		// With no object under the cursor, the transfer type and image are left unchanged.
		if (dragData != null) {
			if (dragData instanceof Call) {
				view.dragSource.setTransfer(new Transfer[] { CallTransfer.getInstance() });
				final Call item = (Call) dragData;
				// Only linked and ringing calls get a coloured drag image here; other statuses set
				// none.
				switch (item.getCallStatus()) {
					case LOCAL_LINKED:
						event.image = Utilities.getDragImage(
							DragImageType.CALL,
							item.getExtension().getProfile().getLocalLinkedColor(),
							Utilities.formatCallerId(item.getTalkingToName(), item.getTalkingToNumber()));
						break;
					case OUTSIDE_LINKED:
						event.image = Utilities.getDragImage(
								DragImageType.CALL,
								item.getExtension().getProfile().getOutsideLinkedColor(),
								Utilities.formatCallerId(item.getTalkingToName(), item.getTalkingToNumber()));
							break;
					case QUEUE_LINKED:
						event.image = Utilities.getDragImage(
								DragImageType.CALL, 
								item.getExtension().getProfile().getQueueLinkedColor(), 
								Utilities.formatCallerId(item.getTalkingToName(), item.getTalkingToNumber()));
						break;
					case RINGING:
						event.image = Utilities.getDragImage(
								DragImageType.CALL, 
								item.getExtension().getProfile().getRingingColor(),
								Utilities.formatCallerId(item.getTalkingToName(), item.getTalkingToNumber()));
						break;
					default:
						break;
				}
			} else {
				// The extension image shows "name <number>", for example "Reception <200>".
				view.dragSource.setTransfer(new Transfer[] { ExtensionTransfer.getInstance() });
				final Extension extension = (Extension) dragData;
				event.image = Utilities.getDragImage(
						DragImageType.EXTENSION, 
						extension.getProfile().getRegisteredColor(),
						extension.getName() + " <" + extension.getExtension() + ">");
			}
		}
		dragImage = event.image;
	}

	public final void dragSetData(final DragSourceEvent event) {
		if (CallTransfer.getInstance().isSupportedType(event.dataType) ||
			(ExtensionTransfer.getInstance().isSupportedType(event.dataType) && dragData != null)) {
			// Hands over the object picked in dragStart.
			event.data = dragData;
		}
	}

	public final void dragFinished(final DragSourceEvent event) {
		// Drag data is per drag, so it is cleared here. The drag image made in dragStart is
		// disposed, as the finish event does not carry it.
		dragData = null;
		if (dragImage != null) {
			dragImage.dispose();
			dragImage = null;
		}
	}
}
