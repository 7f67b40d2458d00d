/*
 * Builds and shows an always-on-top popup for an Alert in the bottom-right corner of the monitor
 * holding the active workbench window, plays its sound and closes it after the alert's duration.
 * openAlert does all widget work on the SWT UI thread. The alert supplies the title, body,
 * background colour, duration and sound, and its onClose is called when the shell is disposed.
 * playSound streams audio on its own thread, getDefaultAudioFile resolves the bundled default.wav,
 * and errors go through AlertLog.
 */
package org.evleren.operatorpanel.alert;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Class that allows popups to be opened
 */
public class AlertManager {
	
	/** size of the buffer used to playback the audio */
	private static final int SOUND_DATA_BUFFER_SIZE = 128000;
	
	/** white colour constant */
	static final Color WHITE = new Color(Display.getCurrent(), 255, 255, 255);
	
	/**
	 * Method to open a popup
	 * @param alert
	 * 			The object notifying that the popup needs to be opened
	 */
	public static void openAlert(final Alert alert) {
		// asyncExec queues the work on the UI thread and returns at once, so openAlert may be
		// called from any thread and the popup appears later.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				final Image mainIco = BrandingIcon.getBrandingImage();

				GridLayout popupShellLayout = new GridLayout();
				popupShellLayout.numColumns = 1;
				popupShellLayout.marginHeight = 0;
				popupShellLayout.marginWidth = 0;
				popupShellLayout.verticalSpacing = 0;

				GridLayout headerCompositeLayout = new GridLayout();
				headerCompositeLayout.numColumns = 3;

				GridData headerCompositeData = new GridData();
				headerCompositeData.grabExcessHorizontalSpace = true;
				headerCompositeData.horizontalAlignment = GridData.FILL;
				
				GridData iconCanvasData = new GridData();
				// The canvas is sized to the branding image so that the paint listener, which
				// draws it at 0,0, shows the whole image.
				iconCanvasData.heightHint = mainIco.getImageData().height;
				iconCanvasData.widthHint = mainIco.getImageData().width;
				
				GridData headerLabelData = new GridData();
				headerLabelData.grabExcessHorizontalSpace = true;
				headerLabelData.horizontalAlignment = SWT.LEFT;
				
				GridData closeLabelData = new GridData();
				closeLabelData.heightHint = 16;
				closeLabelData.widthHint = 16;
				
				GridData bodyCompositeData = new GridData();
				bodyCompositeData.grabExcessHorizontalSpace = true;
				bodyCompositeData.horizontalAlignment = GridData.FILL;
				bodyCompositeData.grabExcessVerticalSpace = true;
				bodyCompositeData.verticalAlignment = GridData.FILL;

				final Shell popupShell = new Shell(Display.getDefault(),
						SWT.ON_TOP);
				popupShell.setLayout(popupShellLayout);

				// INHERIT_FORCE makes child controls take the shell's background image, so the
				// gradient shows behind the header and the body.
				popupShell.setBackgroundMode(SWT.INHERIT_FORCE);

				Composite headerComposite = new Composite(popupShell, SWT.NONE);
				headerComposite.setLayout(headerCompositeLayout);
				headerComposite.setLayoutData(headerCompositeData);
				headerComposite.setBackgroundMode(SWT.INHERIT_FORCE);

				Canvas iconCanvas = new Canvas(headerComposite, SWT.NONE);
				iconCanvas.setLayoutData(iconCanvasData);
				iconCanvas.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent e) {
						e.gc.drawImage(mainIco, 0, 0);
					}
				});

				Label headerLabel = new Label(headerComposite, SWT.NONE);
				headerLabel.setLayoutData(headerLabelData);
				headerLabel.setText(alert.getTitle());
				FontData headerLabelFontdata = headerLabel.getFont()
						.getFontData()[0];
				// The header font is the label's default font, bold and one point larger.
				headerLabel.setFont(new Font(Display.getDefault(),
						headerLabelFontdata.getName(), headerLabelFontdata
								.getHeight() + 1, SWT.BOLD));

				Label closeLabel = new Label(headerComposite, SWT.NONE);
				closeLabel.setLayoutData(closeLabelData);
				closeLabel.setText("X");
				FontData closeLabelFontdata = closeLabel.getFont()
						.getFontData()[0];
				closeLabel.setFont(new Font(Display.getDefault(),
						closeLabelFontdata.getName(), closeLabelFontdata
								.getHeight(), SWT.BOLD));

				// The alert builds its body directly in popupShell, so the body becomes the second
				// row of the shell's one-column layout, below the header.
				Composite bodyComposite = alert.buildContents(popupShell);
				bodyComposite.setLayoutData(bodyCompositeData);

				Point headerSize = headerComposite.computeSize(SWT.DEFAULT,
						SWT.DEFAULT);
				Point bodySize = bodyComposite.computeSize(SWT.DEFAULT,
						SWT.DEFAULT);

				// Width is the largest of body width, header width and 360; height is header plus
				// body plus 5. For example, a 300x30 header and a 200x100 body give a 360x135
				// popup.
				popupShell.setSize(Math.max(bodySize.x,
						Math.max(headerSize.x, 360)), headerSize.y + 5
						+ bodySize.y);

				Monitor primary = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell().getMonitor();
				Rectangle bounds = primary.getBounds();
				Rectangle rect = popupShell.getBounds();

				// Subtracting the popup size from the monitor's right and bottom edges puts it
				// flush in the corner. For example, a 1920x1080 monitor at 0,0 and a 360x135 popup
				// give 1560,945.
				int x = bounds.x + bounds.width - rect.width;
				int y = bounds.y + bounds.height - rect.height;

				popupShell.setLocation(x, y);

				rect = popupShell.getClientArea();

				// The background is a one-pixel-wide image as tall as the client area, at least 1,
				// filled with a vertical gradient from white to the alert's colour; the shell
				// repeats it across its width.
				final Image newImage = new Image(Display.getDefault(), 1, Math
						.max(1, rect.height));
				GC gc = new GC(newImage);
				gc.setForeground(WHITE);
				gc.setBackground(alert.getBackgroundColor());
				gc.fillGradientRectangle(rect.x, rect.y, 1, rect.height, true);
				gc.dispose();

				// Whether the shell is closed by the close label, by the timer or in another way,
				// disposal frees the gradient image and tells the alert it has closed.
				popupShell.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						if (newImage != null && !newImage.isDisposed())
							newImage.dispose();
						alert.onClose();
					}
				});

				// A press on the X label closes the shell, which disposes it and so runs the
				// dispose listener above.
				closeLabel.addMouseListener(new MouseListener() {
					public void mouseDown(MouseEvent e) {
						popupShell.close();
					}
					public void mouseUp(MouseEvent e) {
					}
					public void mouseDoubleClick(MouseEvent e) {
					}
				});

				popupShell.setBackgroundImage(newImage);
				popupShell.setVisible(true);
				
				// A File named "default" selects the bundled default.wav, any other non-null file
				// is played as given, and null plays nothing. The sound starts only after the
				// popup is visible.
				File soundFile = alert.getSoundFile();
				if(soundFile != null && soundFile.equals(new File("default")))
					AlertManager.playSound(getDefaultAudioFile());
				else if (soundFile != null)
					AlertManager.playSound(soundFile);
				
				long timeout = alert.getPopupDuration();
				// A duration of 0 leaves the popup open until the user closes it. The Timer fires
				// on its own thread, so the close is posted back to the UI thread, and the
				// isDisposed check skips a popup that was already closed.
				if(timeout != 0) {
					Timer closeTimer = new Timer();
					closeTimer.schedule(new TimerTask() {
						public void run() {
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									if (popupShell != null
											&& !popupShell.isDisposed())
										popupShell.close();
								}
							});						
						}
					}, timeout);
				}
			}
		});
	}

	/**
	 * Static method used to play the specified sound
	 * @param soundFile
	 * 			The sound to be played
	 */
	static void playSound(final File soundFile) {
		// Playback runs on a new thread so the UI thread is not blocked while the clip plays.
		new Thread() {
			public void run() {
				SourceDataLine dataLine = null;
				AudioInputStream soundIn = null;
				try {
					// An audio input stream is created
					soundIn = AudioSystem.getAudioInputStream(soundFile);
					// and a source data line is obtained from any mixer that
					// supports it.
					// At the moment there is no mixer selection (hard coded).
					DataLine.Info info = new DataLine.Info(
							SourceDataLine.class, soundIn.getFormat());

					// Each mixer is tried in the order AudioSystem reports them, and the first one
					// that supplies and opens a line for the clip's format is kept. If one fails,
					// any partly opened line is closed and the next mixer is tried.
					for (Mixer.Info mi : AudioSystem.getMixerInfo()) {
						Mixer mixer;
						try {
							mixer = AudioSystem.getMixer(mi);
							dataLine = (SourceDataLine) mixer.getLine(info);
							dataLine.open(soundIn.getFormat());
							dataLine.start();
							break;
						} catch (Exception s) {
							if (dataLine != null) {
								dataLine.drain();
								dataLine.close();
							}
							dataLine = null;
						}
					}

					// If no mixer supplied a line, the error is logged and shown in a dialog; the
					// finally block still closes the input stream.
					if (dataLine == null) {
						AlertLog.logError("Audio line is unavailable");
						return;
					}

					// A byte array is allocated as an audio data buffer which
					// will be fed to the source data line.
					byte[] audioData = new byte[SOUND_DATA_BUFFER_SIZE];

					// The audio stream is read into the audio data buffer
					// and played back.
					int nBytesRead = 0;
					// The stream is read in chunks of up to 128000 bytes until read returns -1; a
					// read of 0 bytes writes nothing.
					while ((nBytesRead = soundIn.read(audioData, 0,
							audioData.length)) != -1) {
						if (nBytesRead > 0) {
							dataLine.write(audioData, 0, nBytesRead);
						}
					}
				} catch (IOException e) {
					AlertLog.logError("Could not load sound file", e);
				} catch (UnsupportedAudioFileException e) {
					AlertLog.logError("Unsupported audio file type", e);
				} finally {
					// drain waits for the queued audio to finish playing before close, so the end
					// of the clip is heard.
					if (dataLine != null) {
						dataLine.drain();
						dataLine.close();
					}
					if (soundIn != null) {
						try {
							soundIn.close();
						} catch (IOException e) {
							AlertLog.logError("Failed to close audio stream", e);
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * Method to return the file to be played when no sound has been specified
	 * @return
	 * 			The default sound file
	 */
	static File getDefaultAudioFile() {
		// default.wav is looked up in this plugin's bundle, and toFileURL converts the bundle URL
		// to a file URL whose path becomes the returned File.
		Bundle bundle = Activator.getDefault().getBundle();
		Path path = new Path("default.wav");
		URL url = FileLocator.find(bundle, path, Collections.EMPTY_MAP);
		URL fileUrl = null;
		try {
			fileUrl= FileLocator.toFileURL(url);
		} catch (IOException e) {
			AlertLog.logError("Could not load sound file default.wav", e);
		}
		return new File(fileUrl.getPath());
	}

}
