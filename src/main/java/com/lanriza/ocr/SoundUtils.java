package com.lanriza.ocr;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays the beeps that tell the user a conversion has finished.
 */
public class SoundUtils {

	private static final float SAMPLE_RATE = 8000f;

	/**
	 * Plays a sine tone of hz hertz for msecs milliseconds and returns once it has been heard.
	 */
	public static void tone(int hz, int msecs) throws LineUnavailableException {
		// One byte per sample: 8000 samples a second, so 250 ms gives 2000 bytes.
		byte[] buf = new byte[(int) (SAMPLE_RATE * msecs / 1000)];
		for (int i = 0; i < buf.length; i++) {
			// Amplitude 100 keeps every sample inside the signed byte range of -128 to 127.
			buf[i] = (byte) (Math.sin(2 * Math.PI * i * hz / SAMPLE_RATE) * 100);
		}
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 8, 1, true, false);
		SourceDataLine line = AudioSystem.getSourceDataLine(format);
		line.open(format);
		line.start();
		line.write(buf, 0, buf.length);
		// Blocks until the buffer has played, so the tone is not cut short.
		line.drain();
		line.close();
	}
}
