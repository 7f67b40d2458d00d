package com.evleren.operatorpanel.isymphonyclientrcp;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**   
 * Responsible for opening and closing the spash window
 */
public class SplashScreen {
	private static Shell splashScreen = null;
	private static Color versionTextColor;
	private static Color copyrightTextColor;

	/**
	 * Open the splash screen Image provided by the branding plugin
	 */
	public static void open() {
		// A second open while the splash is showing is ignored, so only one shell exists. Close
		// resets the field so the splash can be opened again.
		if (splashScreen != null) return;
		// add a shell to the screen
		splashScreen = new Shell(SWT.ON_TOP);
		// get the splash image from the branding plugin
		Image splashImage = BrandingIcon.getSplashScreen();

		// Set the shell to the size of the image
		splashScreen.setSize(splashImage.getImageData().width, splashImage
				.getImageData().height);
		// INHERIT_DEFAULT lets the labels draw over the splash image instead of painting their own
		// background.
		splashScreen.setBackgroundImage(splashImage);
		splashScreen.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// center the splash screen
		Monitor primaryMonitor = Display.getDefault().getPrimaryMonitor();
		Rectangle bounds = primaryMonitor.getBounds();
		Rectangle rect = splashScreen.getBounds();
		// Centers on the primary monitor; for example, bounds x=0 and width 1920 with a 600-wide
		// image give x = 660.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		splashScreen.setLocation(x, y);

		// On Mac the configured sizes are lowered by 4 before conversion.
		int os_varition = 0;
		if (System.getProperty("os.name").startsWith("Mac")) {
			os_varition += 4;
		}

		versionTextColor = new Color(splashScreen.getDisplay(),
				ProgramInfo.versionTextColor);
		final Label versionText = new Label(splashScreen, ProgramInfo.versionPositionStyle);
		versionText.setText(ProgramInfo.version + "." + ProgramInfo.revision);
		versionText.setForeground(versionTextColor);
		// Starts from the label's current font data, so only the height and name change and the
		// style is kept.
		FontData fd = versionText.getFont().getFontData()[0];
		fd.setHeight(convertPixelsToPoints(ProgramInfo.versionTextSize - os_varition));
		fd.setName(ProgramInfo.versionTextFont);
		versionText.setFont(new Font(splashScreen.getDisplay(), fd));
		versionText.pack();
		int height = versionText.getSize().y;
		// The label spans the image width minus the left margin on both sides, for example 600 -
		// 20 - 20 = 560.
		versionText.setBounds(ProgramInfo.versionLeftMargin,
				ProgramInfo.versionYPosition,
				rect.width - ProgramInfo.versionLeftMargin - ProgramInfo.versionLeftMargin,
				height);
		
		copyrightTextColor = new Color(splashScreen.getDisplay(),
				ProgramInfo.copyrightTextColor);
		final Label copyrightText = new Label(splashScreen, ProgramInfo.copyrightPositionStyle);
		copyrightText.setText(ProgramInfo.copyright);
		copyrightText.setForeground(copyrightTextColor);
		fd = copyrightText.getFont().getFontData()[0];
		fd.setHeight(convertPixelsToPoints(ProgramInfo.copyrightTextSize - os_varition));
		fd.setName(ProgramInfo.copyrightTextFont);
		copyrightText.setFont(new Font(splashScreen.getDisplay(), fd));
		copyrightText.pack();
		height = copyrightText.getSize().y;
		copyrightText.setBounds(ProgramInfo.copyrightLeftMargin,
				ProgramInfo.copyrightYPosition,
				rect.width - ProgramInfo.copyrightLeftMargin - ProgramInfo.copyrightLeftMargin,
				height);
		
		
		splashScreen.open();
	}

	/**
	 * Close the splash screen image
	 */
	public static void close() {
		// close the splash screen
		if (splashScreen != null) {
			splashScreen.close();
			splashScreen = null;
		}
		
		// dispose the color objects
		if (versionTextColor != null) {
			versionTextColor.dispose();
		}
		if (copyrightTextColor != null) {
			copyrightTextColor.dispose();
		}
	}
	
	/**
	 * Converts the height in pixles to points
	 * 
	 * @param pixelHeight the height in pixels
	 * @return The height in points
	 */
	private static int convertPixelsToPoints(int pixelHeight) {
		// Scales by 72 over the vertical DPI with integer division; for example, 12 at 96 DPI
		// gives 864 / 96 = 9, and the result goes to FontData.setHeight. This needs the shell to
		// exist, so call it only from open after the shell is created.
		return (pixelHeight * 72) / splashScreen.getDisplay().getDPI().y;
	}
	
}
