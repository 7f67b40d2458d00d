/*
 * Holds the state of one chat tab for a contact: its widgets, typing state, timestamp and two
 * timers. startTyping and stopTyping work as a pair. The first starts a timer that runs
 * ChatRefreshTask on the tab and sets the tab's font to bold. The second cancels that timer,
 * restores the contact's presence image and returns the font to normal. The tabFont field tracks
 * the font this class created, so each replaced font can be disposed.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Date;
import java.util.Timer;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

final class ChatTab {
    public StyledText textArea;
    public String contact;
    public Profile.JabberTypingState typingState;
    public CTabItem tabItem;
    public Date timestamp;
    public Text inputField;
    public Timer typingTimer;
    public Label statusLabel;
    public Timer clearTimer;
    final ChatView view;
    /**
     * The font this tab last created and applied. SWT fonts hold system resources until they are
     * disposed, so the previous one is disposed each time it is replaced.
     */
    private Font tabFont;

    /**
     * The tab starts in the ACTIVE typing state, and both timers stay null until they are started.
     */
    public ChatTab(final ChatView view1, final String contact, final String jid, final CTabItem tabItem, final StyledText textArea, final Text inputField, final Label label, final Date timestamp) {
        this.view = view1;
        this.contact = null;
        this.tabItem = null;
        this.textArea = null;
        this.inputField = null;
        this.statusLabel = null;
        this.typingState = null;
        this.clearTimer = null;
        this.typingTimer = null;
        this.timestamp = null;
        this.contact = contact;
        this.tabItem = tabItem;
        this.textArea = textArea;
        this.inputField = inputField;
        this.statusLabel = label;
        this.timestamp = timestamp;
        this.typingState = Profile.JabberTypingState.ACTIVE;
    }
    
    public final void startTyping() {
        // The null check makes repeated calls do nothing while a timer exists, so at most one
        // refresh timer runs per tab.
        if (this.typingTimer == null) {
            this.typingTimer = new Timer();
            // With a delay of 0 the first refresh runs at once, and then again every
            // ChatView.flashPeriod milliseconds.
            this.typingTimer.schedule(new ChatRefreshTask(this.view, this), 0L, ChatView.flashPeriod);
            try {
                // Copies the name and height of the current font and applies style 1, which is
                // SWT's bold.
                final FontData fontData = this.tabItem.getFont().getFontData()[0];
                final Font oldFont = this.tabFont;
                this.tabFont = new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), 1);
                this.tabItem.setFont(this.tabFont);
                // The old font is disposed only after the new one is set, so the tab never holds a
                // disposed font.
                if (oldFont != null) {
                    oldFont.dispose();
                }
            }
            catch (SWTException ex) {}
        }
    }
    
    public final void stopTyping() {
        if (this.typingTimer != null) {
            this.typingTimer.cancel();
            this.typingTimer = null;
            // If the tab has been closed, only the timer is stopped and the widget is left alone.
            if (!this.tabItem.isDisposed()) {
                try {
                    this.tabItem.setImage(this.view.getPresenceImage(this.contact));
                    final FontData fontData = this.tabItem.getFont().getFontData()[0];
                    final Font oldFont = this.tabFont;
                    // Style 0 is SWT's normal style, which undoes the bold set by startTyping.
                    this.tabFont = new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), 0);
                    this.tabItem.setFont(this.tabFont);
                    if (oldFont != null) {
                        oldFont.dispose();
                    }
                }
                catch (SWTException ex) {}
            }
        }
    }
    
    /**
     * Does nothing when no clear timer is set, so it can be called more than once.
     */
    public final void cancelClearTimer() {
        if (this.clearTimer != null) {
            this.clearTimer.cancel();
            this.clearTimer = null;
        }
    }
}
