/*
 * Supplies drag data and a drag image when a drag starts on a call panel canvas. dragStart picks
 * what is dragged: either the call of the row under the cursor or the canvas's default data. It
 * then chooses a call or extension transfer type for the owner's drag source and builds a matching
 * image. dragSetData later hands the chosen object to SWT, and dragFinished clears it. dragObject
 * and dragImage carry state between these three callbacks for one drag.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.util.Enumeration;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;

final class ExtensionDragSourceAdapter extends DragSourceAdapter {

    private Object dragObject = null;

    /**
     * Image chosen in dragStart, kept so dragFinished can dispose of it.
     */
    private Image dragImage = null;

    private CallPanelCanvas owner;

    ExtensionDragSourceAdapter(CallPanelCanvas client) {
        owner = client;
    }

    /**
     * @see org.eclipse.swt.dnd.DragSourceAdapter#dragStart(DragSourceEvent)
     */
    @Override
    public final void dragStart(DragSourceEvent e) {
        boolean defaultData = true;
        Enumeration enumeration = owner.entries.elements();
        while (enumeration.hasMoreElements()) {
            CallBoxStyle style = (CallBoxStyle) enumeration.nextElement();
            // The first row whose bounds contain the start point wins, and its call's drag data is
            // used.
            if (CallPanelCanvas.getRowBounds(owner, style).contains(e.x, e.y)) {

                dragObject = CallPanelCanvas.createCallDragData(owner, style.call, e).transferData;
                defaultData = false;
                break;
            }
        }

        // No row was hit, so the canvas-level drag data is used instead.
        if (defaultData) {
            dragObject = CallPanelCanvas.createDragData(owner, e).transferData;
        }

        if (dragObject != null) {
            // The transfer type is set for each drag, so the drag source only offers the type that
            // matches the object.
            if (dragObject instanceof Call) {
                owner.dragSource.setTransfer(new Transfer[] {CallTransfer.getInstance()});
                Call call = (Call) dragObject;
                // Each linked or ringing status takes its colour from the extension's profile and
                // labels the image with the other party's caller id; any other status leaves
                // e.image as it was.
                switch (call.getCallStatus()) {

                    case LOCAL_LINKED: {
                        e.image = Utilities.getDragImage(Utilities.DragImageType.CALL,
                                call.getExtension().getProfile().getLocalLinkedColor(),
                                Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
                        break;
                    }

                    case OUTSIDE_LINKED: {
                        e.image = Utilities.getDragImage(Utilities.DragImageType.CALL,
                                call.getExtension().getProfile().getOutsideLinkedColor(),
                                Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
                        break;
                    }

                    case QUEUE_LINKED: {
                        e.image = Utilities.getDragImage(Utilities.DragImageType.CALL,
                                call.getExtension().getProfile().getQueueLinkedColor(),
                                Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
                        break;
                    }

                    case RINGING: {
                        e.image = Utilities.getDragImage(Utilities.DragImageType.CALL,
                                call.getExtension().getProfile().getRingingColor(),
                                Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
                        break;
                    }

                    default: {
                        break;
                    }
                }

            } else {
                // Any object that is not a Call is treated as an Extension; the image shows it as
                // "name <extension>" in the profile's registered colour.
                owner.dragSource.setTransfer(new Transfer[] {ExtensionTransfer.getInstance()});
                Extension ext = (Extension) dragObject;
                e.image = Utilities.getDragImage(Utilities.DragImageType.EXTENSION,
                        ext.getProfile().getRegisteredColor(),
                        ext.getName() + " <" + ext.getExtension() + ">");
            }
        }
        // Remembered even when unchanged or null, so dragFinished disposes whatever image this
        // drag ended with.
        dragImage = e.image;
    }

    /**
     * @see org.eclipse.swt.dnd.DragSourceAdapter#dragSetData()
     */
    @Override
    public final void dragSetData(DragSourceEvent e) {
        // A call transfer type receives dragObject as it is; an extension transfer type receives
        // it only when it is not null.
        if (CallTransfer.getInstance().isSupportedType(e.dataType)
                || (ExtensionTransfer.getInstance().isSupportedType(e.dataType)
                        && dragObject != null)) {
            e.data = dragObject;
        }
    }

    /**
     * @see org.eclipse.swt.dnd.DragSourceAdapter#dragFinished()
     */
    @Override
    public final void dragFinished(DragSourceEvent e) {
        // Both fields are reset so the next drag starts fresh and the image is not disposed a
        // second time.
        dragObject = null;
        if (dragImage != null) {
            dragImage.dispose();
            dragImage = null;
        }
    }
}
