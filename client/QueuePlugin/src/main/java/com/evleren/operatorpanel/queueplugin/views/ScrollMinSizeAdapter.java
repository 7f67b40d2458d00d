/*
 * Resize listener that keeps a scrolled composite's minimum size equal to the preferred size of
 * the view's statistics details composite. Scroll bars therefore appear once the area shrinks
 * below that content.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Scrolling
 * 
 */
final class ScrollMinSizeAdapter extends ControlAdapter {
    /**
     * QueueDetailView : var
     */
    private QueueDetailView view;

    /**
     * ScrolledComposite
     */
    private final ScrolledComposite scrollArea;

    /**
     * Scrolling
     * 
     * @param view
     * @param scrollingComposite
     */
    ScrollMinSizeAdapter(final QueueDetailView view, final ScrolledComposite scrollingComposite) {
        this.view = view;
        this.scrollArea = scrollingComposite;
    }

    @Override
    public void controlResized(final ControlEvent e) {
        // SWT.DEFAULT for both hints asks for the unconstrained preferred size, which is
        // recomputed on every resize.
        this.scrollArea.setMinSize(this.view.statisticsDetailsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
}
