/*
 * Runnable that asks the user to confirm on the active workbench window's shell and, once
 * confirmed, sends the conference room's edited properties to the operator service. It packs the
 * room's current values into one updateMeetMeRoomPropertiesAction request. All values are read
 * from the composite's model, fields and widgets when run executes, not when the runnable is
 * built. It must therefore run on the SWT UI thread while those widgets are still alive.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.ActionRequest;
import com.evleren.operatorpanel.adminplugin.model.OperatorService;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;

final class UpdateMeetMeRoomRunnable implements Runnable {
    private MeetMeRoomPropertiesComposite composite = null;

    UpdateMeetMeRoomRunnable(MeetMeRoomPropertiesComposite paramMeetMeRoomPropertiesComposite) {
        this.composite = paramMeetMeRoomPropertiesComposite;
    }

    public final void run() {
        // If the user cancels the confirmation dialog, no request is built or sent.
        if (MessageDialog.openConfirm(Activator.getDefault().
                getWorkbench().getActiveWorkbenchWindow().getShell(),
                Messages.MeetMeRoomPropertiesComposite_update_conference_room_title,
                Messages.MeetMeRoomPropertiesComposite_update_conference_room_body)) {
            ActionRequest actionRequest = new ActionRequest("updateMeetMeRoomPropertiesAction");
            // Location and tenant come from the composite's model, while name comes from the
            // stored roomName field rather than from an editable widget.
            actionRequest.addParameter("location", this.composite.model.getLocation().getName());
            actionRequest.addParameter("tenant", this.composite.model.getTenantName());
            actionRequest.addParameter("name", this.composite.roomName);
            // Text values are trimmed, so a number typed as " 600 " is sent as "600".
            actionRequest.addParameter("number", this.composite.numberText.getText().trim());
            actionRequest.addParameter("extension", this.composite.extensionText.getText().trim());
            actionRequest.addParameter("context", this.composite.contextText.getText().trim());
            actionRequest.addParameter("predefined",
                    String.valueOf(this.composite.predefinedButton.getSelection()));
            // Each option is looked up by key in optionButtons and sent as "true" or "false". The
            // map must hold all seven keys, or get returns null and getSelection throws
            // NullPointerException.
            actionRequest.addParameter("announceUserCount", String.valueOf(((Button) this.composite.optionButtons.
                    get("announceUserCount")).getSelection()));
            actionRequest.addParameter("announceJoinOrLeave", String.valueOf(((Button) this.composite.optionButtons.
                    get("announceJoinOrLeave")).getSelection()));
            actionRequest.addParameter("musicOnHoldForOneUser", String.valueOf(((Button) this.composite.optionButtons.
                    get("musicOnHoldForOneUser")).getSelection()));
            actionRequest.addParameter("quietMode", String.valueOf(((Button) this.composite.optionButtons.
                    get("quietMode")).getSelection()));
            actionRequest.addParameter("allowUserToExitViaPound", String.valueOf(((Button) this.composite.optionButtons.
                    get("allowUserToExitViaPound")).getSelection()));
            actionRequest.addParameter("record", String.valueOf(((Button) this.composite.optionButtons.
                    get("record")).getSelection()));
            actionRequest.addParameter("presentMenuOnStar", String.valueOf(((Button) this.composite.optionButtons.
                    get("presentMenuOnStar")).getSelection()));
            actionRequest.addParameter("peerOriginate",
                    String.valueOf(this.composite.peerOriginateButton.getSelection()));
            // The request is sent only after every parameter has been added, and any reply is not
            // inspected here.
            OperatorService.executeAction(actionRequest);
        }
    }
}
