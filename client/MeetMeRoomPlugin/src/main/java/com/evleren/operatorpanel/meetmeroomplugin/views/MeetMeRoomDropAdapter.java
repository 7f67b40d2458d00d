/*
 * Turns a drop on the room table into a telephony request. The drop target, either a room row or
 * one of its user rows, is resolved to a room. The dropped object is then routed by transfer type:
 * calls, queue calls, held calls and room users are transferred into that room, and an extension
 * is originated into it. Each branch acts only when the dropped item's profile name equals the
 * room's profile name, so items from another profile are ignored without notice.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;

import org.eclipse.swt.dnd.TransferData;

final class MeetMeRoomDropAdapter
extends CustomTableDropAdapter {
    MeetMeRoomDropAdapter(MeetMeRoomView panel) {
    }
    
    public final void drop(TransferData type, Object target, Object data) {
        // A null target means the drop landed outside any row, and nothing happens.
        if (target != null) {
            MeetMeRoom room;
            if (target instanceof MeetMeRoom) {
                room = (MeetMeRoom)target;
            }
            else {
                // Any target that is not a room is cast to a room user, so every row must be a
                // room or a room user; any other type would throw ClassCastException.
                room = ((MeetMeRoom.MeetMeUser)target).room;
            }
            
            // Branches are tried in order, and only the first one whose transfer type and payload
            // class both match will run. The final argument to transferAction is false in every
            // branch.
            if (CallTransfer.getInstance().isSupportedType(type) && data instanceof Call) {
                Call call = (Call)data;
                if (call.getExtension().getProfile().getName().equals(room.getProfile().getName())) {
                    // The source is named by kind and owner, here "extension" and the call's
                    // extension number. The destination is "meetMeRoom" and this room's number.
                    room.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "meetMeRoom", room.getNumber(), false);
                }
            }
            else if (QueueCallTransfer.getInstance().isSupportedType(type) && data instanceof Queue.QueueChannel) {
                Queue.QueueChannel call = (Queue.QueueChannel)data;
                if (call.queue.getProfile().getName().equals(room.getProfile().getName())) {
                    room.getProfile().transferAction(call.id, "queue", call.queue.getName(), "meetMeRoom", room.getNumber(), false);
                }
            }
            else if (HeldCallTransfer.getInstance().isSupportedType(type) && data instanceof HeldCall) {
                HeldCall call = (HeldCall)data;
                if (call.getProfile().getName().equals(room.getProfile().getName())) {
                    // A held call has no owner to name, so an empty string fills the source slot
                    // after "hold".
                    room.getProfile().transferAction(call.getId(), "hold", "", "meetMeRoom", room.getNumber(), false);
                }
            }
            else if (MeetMeUserCallTransfer.getInstance().isSupportedType(type) && data instanceof MeetMeRoom.MeetMeUser) {
                MeetMeRoom.MeetMeUser call = (MeetMeRoom.MeetMeUser)data;
                // The identity check ignores a user who is dropped back onto the room they are
                // already in.
                if (call.room.getProfile().getName().equals(room.getProfile().getName()) && 
                        room != call.room) {
                    room.getProfile().transferAction(call.channelId, "meetMeRoom", call.room.getNumber(), "meetMeRoom", room.getNumber(), false);
                }
            }
            else if (ExtensionTransfer.getInstance().isSupportedType(type) && data instanceof Extension) {
                Extension extension = (Extension)data;
                if (extension.getProfile().getName().equals(room.getProfile().getName())) {
                    // An extension is not transferred. It is asked to dial into the room, using
                    // the extension's own profile.
                    extension.getProfile().originateToMeetMeRoomAction(room.getNumber(), room.getName(), extension.getExtension());
                }
            }
        }
    }
}
