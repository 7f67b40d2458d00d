package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener on <code>ExtensionDropAdapter</code> for managing drop
 * call transfer events.
 * 
 * <p>
 * When a call is dragged to an extension in the view and dropped,
 * this listener makes sure that the call is forwarded to that extension.
 *
 * @see     org.eclipse.swt.events.SelectionAdapter
 * @see     OtherExtensionView
 */
final class CallTransferListener extends SelectionAdapter {
	/**
	 * The target extension. Its profile issues the transfer, and its number is the destination.
	 */
	private final Extension extension;
	private final Call call;

	/**
	 * Instantiates a listener for managing drop call event transfers
	 * on extensions in a view.
	 * 
	 * @param  adapter      a reference to the drop adapter associated with
	 *                      the view being managed
	 * @param  extension    the extension that the user is dropping the
	 *                      call over
	 * @param  call         the call that is being transferred to the
	 *                      extension over which the user drops the call panel
	 */
	CallTransferListener(final ExtensionDropAdapter adapter, final Extension extension, final Call call) {
		super();
		this.extension = extension;
		this.call = call;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public final void widgetSelected(final SelectionEvent e) {
		// Transfers the call's linked channel from the extension now holding the call to this
		// extension, with both endpoints typed as "extension". The call's own extension must be
		// non-null.
		this.extension.getProfile().transferAction(this.call.getLinkedChannelId(), "extension", this.call.getExtension().getExtension(), "extension", this.extension.getExtension(), false); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
