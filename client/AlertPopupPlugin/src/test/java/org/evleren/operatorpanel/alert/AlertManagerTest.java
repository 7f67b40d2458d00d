/*
 * Checks that an alert popup opens, shows the alert's title in its header, has a background image,
 * lines its right edge up five pixels inside the display's client area, and closes itself after
 * the alert's duration by calling onClose. A logo image is written into BrandingIcon's static
 * field by reflection before the popup opens. Both waits run the SWT event loop through spin,
 * because the popup opens and closes while events are dispatched.
 */
package org.evleren.operatorpanel.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** An alert popup (AlertManager): branded header with the title, the alert's contents, closing by itself. */
class AlertManagerTest {

	@Test
	void alertPopsUpBottomRightAndClosesAfterItsDuration() throws Exception {
		Display display = Display.getDefault();
		// the logo the branding plug-in loads when it starts
		Field logo = BrandingIcon.class.getDeclaredField("brandingImage");
		// setAccessible lets reflection write the field even if it is not public; passing null as
		// the target to set works only because the field is static.
		logo.setAccessible(true);
		logo.set(null, new Image(display, 16, 16));

		// onClose runs on the UI thread when the popup closes, so the test polls this flag through
		// spin instead of blocking.
		AtomicBoolean closed = new AtomicBoolean();
		AlertManager.openAlert(new Alert() {
			public Composite buildContents(Shell parent) {
				Composite body = new Composite(parent, SWT.NONE);
				body.setLayout(new FillLayout());
				new Label(body, SWT.NONE).setText("Call parked on 701");
				return body;
			}
			public String getTitle() { return "Parked call"; }
			public Color getBackgroundColor() { return display.getSystemColor(SWT.COLOR_YELLOW); }
			// A 500 ms duration keeps the automatic close well inside spin's 10 second limit.
			public long getPopupDuration() { return 500; }
			public File getSoundFile() { return null; }
			public void onClose() { closed.set(true); }
		});

		spin(display, () -> display.getShells().length > 0);
		Shell popup = display.getShells()[0];
		// The test relies on child order: the header is the shell's first child and the title
		// label is the header's second child (index 1).
		Composite header = (Composite) popup.getChildren()[0];
		assertEquals("Parked call", ((Label) header.getChildren()[1]).getText());
		assertNotNull(popup.getBackgroundImage());
		// The popup's right edge must sit 5 pixels left of the client area edge; for a client area
		// 1920 wide, x plus width must equal 1915.
		assertEquals(display.getClientArea().width - 5, popup.getBounds().x + popup.getBounds().width);

		spin(display, closed::get);
		assertTrue(popup.isDisposed());
		display.dispose();
	}

	/**
	 * Dispatches SWT events until done returns true or 10 seconds pass, sleeping 10 ms only when
	 * no event was waiting so the loop does not spin idle. The final assertion fails the test if
	 * the deadline ran out first.
	 */
	private static void spin(Display display, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
