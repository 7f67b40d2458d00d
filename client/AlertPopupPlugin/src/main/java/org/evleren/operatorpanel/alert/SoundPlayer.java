/*
 * Plays an audio file on its own thread. run tries each installed mixer in turn until one gives a
 * SourceDataLine that opens in the stream's format, then copies the stream to it in chunks until
 * end of stream. Failures are logged through AlertLog with a popup.
 */
package org.evleren.operatorpanel.alert;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

class SoundPlayer extends Thread {
	private final File soundFile;

	SoundPlayer(File soundFile) {
		this.soundFile = soundFile;
	}

	public void run() {
		SourceDataLine line = null;
		AudioInputStream stream = null;

		try {
			stream = AudioSystem.getAudioInputStream(soundFile);
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, stream
					.getFormat());

			for (Mixer.Info mixerInfo : AudioSystem.getMixerInfo()) {
				try {
					Mixer mixer = AudioSystem.getMixer(mixerInfo);
					line = (SourceDataLine) mixer.getLine(info);
					line.open(stream.getFormat());
					line.start();
				} catch (Exception ex) {
					// A failing mixer's line is released and reset to null, so the loop tries the
					// next mixer and the check below can tell that none worked.
					if (line != null) {
						line.drain();
						line.close();
					}
					line = null;
				}
				if (line != null) {
					break;
				}
			}

			if (line == null) {
				try {
					stream.close();
				} catch (IOException e) {
					AlertLog.logError("Failed to close audio stream",e); //$NON-NLS-1$
				}
				AlertLog.logError("Audio line is unavailable"); //$NON-NLS-1$
				return;
			}

			byte[] buf = new byte[128000];
			int bRead;
			while ((bRead = stream.read(buf, 0, buf.length)) != -1) {
				if (bRead > 0) {
					// write blocks until the line accepts the bytes, so the loop keeps pace with
					// playback.
					line.write(buf, 0, bRead);
				}
			}

		} catch (IOException e) {
			AlertLog.logError("Could not load sound file", e); //$NON-NLS-1$
			return;
		} catch (UnsupportedAudioFileException e) {
			AlertLog.logError("Unsupported audio file type", e); //$NON-NLS-1$
			return;
		} finally {
			if (line != null) {
				// drain waits for queued audio to finish before close, so the end of the sound is
				// not cut off.
				line.drain();
				line.close();
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					AlertLog.logError("Failed to close audio stream",e); //$NON-NLS-1$
				}
			}
		}
	}
}
