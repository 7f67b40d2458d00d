/*
 * Builds a popup shell in the system tooltip colours with a one-column grid: an optional title row
 * of image and bold text, then a contents composite that takes the remaining room and is filled by
 * the caller. setText and setImage update the shell and, when present, the title labels.
 * setVisible(true) packs first, so contents should be added before the window is shown.
 */
package com.evleren.operatorpanel.statusutilities.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small borderless popup in the tooltip colours: a title row (image and bold text, when the style
 * has SWT.TITLE) above a contents composite that the caller fills.
 */
public class BalloonWindow {

	private final Shell shell;
	/**
	 * Stays null when the style lacks SWT.TITLE, which is why the setters check it.
	 */
	private Label imageLabel = null;
	private Label titleLabel = null;
	private final Composite contents;

	public BalloonWindow(Display display, int style) {
		// SWT.TITLE only selects the title row here; it is removed from the shell style and
		// NO_TRIM is added, so the shell has no native title bar.
		shell = new Shell(display, (style & ~SWT.TITLE) | SWT.NO_TRIM);
		shell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		shell.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		// INHERIT_DEFAULT makes child composites and labels take the tooltip background instead of
		// their own.
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		shell.setLayout(new GridLayout(1, false));

		if ((style & SWT.TITLE) != 0) {
			Composite title = new Composite(shell, SWT.NONE);
			title.setLayout(new GridLayout(2, false));
			imageLabel = new Label(title, SWT.NONE);
			titleLabel = new Label(title, SWT.NONE);
			FontData fontData = titleLabel.getFont().getFontData()[0];
			// The bold font is created here, so it is disposed together with the title label that
			// uses it.
			final Font bold = new Font(display, fontData.getName(), fontData.getHeight(), SWT.BOLD);
			titleLabel.setFont(bold);
			titleLabel.addListener(SWT.Dispose, event -> bold.dispose());
		}
		contents = new Composite(shell, SWT.NONE);
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public void setText(String text) {
		shell.setText(text);
		if (titleLabel != null) {
			titleLabel.setText(text);
		}
	}

	public void setImage(Image image) {
		shell.setImage(image);
		if (imageLabel != null) {
			imageLabel.setImage(image);
		}
	}

	public Composite getContents() {
		return contents;
	}

	public Shell getShell() {
		return shell;
	}

	public void setLocation(Point location) {
		shell.setLocation(location);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Packing on every show sizes the shell to whatever the caller has put into the
			// contents; hiding does not repack.
			shell.pack();
		}
		shell.setVisible(visible);
	}

	public void close() {
		shell.close();
	}
}
