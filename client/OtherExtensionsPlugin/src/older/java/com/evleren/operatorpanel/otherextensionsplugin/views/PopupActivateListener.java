package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

final class PopupActivateListener extends MouseAdapter {
	private final ChatTab box;
	private final Shell shell;
	private final Image image;
	PopupActivateListener(IncomingMessagePopup owner, ChatTab box, Shell shell, Image image) {
		super();
		this.box = box;
		this.shell = shell;
		this.image = image;
	}

	/**
	 * Restore the workbench window, focus the chat box and close the popup
	 * @param e the mouse event that generated this event
	 * */
	public void mouseDown(MouseEvent e){
		// Only button 1 restores the window; other buttons are ignored.
		if(e.button == 1){
			//show and restore the workbench window
			Shell workbenchShell = Activator.getDefault().getWorkbench().
					getActiveWorkbenchWindow().getShell(); 
			// The workbench window may be hidden or minimized; both are undone before the input
			// field takes focus.
			if(!workbenchShell.isVisible()){
				workbenchShell.setVisible(true);
			}
			if(workbenchShell.getMinimized()){
				workbenchShell.setMinimized(false);
			}
			box.stopTyping();
			box.inputField.forceFocus();
			// The popup may already have been closed elsewhere; this guard keeps the image from
			// being disposed twice.
			if(!this.shell.isDisposed()){
				this.image.dispose();
				this.shell.close();
			}
		}		
	}
}
