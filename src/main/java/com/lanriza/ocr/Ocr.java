package com.lanriza.ocr;

import com.recognition.software.jdeskew.ImageDeskew;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.sound.sampled.LineUnavailableException;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.ITesseract;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;
import net.sourceforge.tess4j.util.ImageHelper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Holds one Tesseract instance and the current input file; each conversion writes a .txt beside
 * the input file it was started with.
 */
public class Ocr {

	private ExceptionHandler handler;

	private boolean isComplete = true;
	private double MINIMUM_DESKEW_THRESHOLD = 0.05;
	private File inputFile;
	/**
	 * Relative to the working directory; traineddata files are looked up here.
	 */
	private String dataPath = System.getProperty("user.dir") + File.separator + "data" + File.separator + "tessdata";
	private String outputFolder;
	private String language;
	private ITesseract tes;

	public Ocr() {
		System.out.println(dataPath);
		tes = new Tesseract();
		tes.setDatapath(dataPath);
		tes.setOcrEngineMode(ITessAPI.TessOcrEngineMode.OEM_LSTM_ONLY);
		tes.setVariable("user_defined_dpi", "300");

	}

	public void setLanguage(String lang) {
		language = lang;

	}

	public void convertPdf() {
		// The work runs on a daemon thread; IO and Tesseract failures are rethrown wrapped so the
		// uncaught handler can show a dialog, while sound errors are only printed.
		// The job keeps the file and language it was started with; jobs take turns on tes.
		final File inputFile = this.inputFile;
		final String language = this.language;
		Runnable run = () -> {
			StringBuffer result = new StringBuffer();
			try {
				synchronized (tes) {
					tes.setLanguage(language);
					result.append(tes.doOCR(inputFile, null));
				}
				write(result.toString(), inputFile);
				beep();
			} catch (TesseractException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (LineUnavailableException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		};
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.setUncaughtExceptionHandler(handler);
		thread.start();

	}

	public void convertImage(final String fileNames[]) {

		// The job keeps the file and language it was started with; jobs take turns on tes.
		final File inputFile = this.inputFile;
		final String language = this.language;
		Runnable run = () -> {
			// Every name in fileNames is taken to be in the same folder as inputFile.
			File parentDir = inputFile.getParentFile();
			StringBuffer result = new StringBuffer();
			for (String fileName : fileNames) {
				try {
					final File imageFile = new File(parentDir.getPath() + File.separator + fileName);
					BufferedImage bi = ImageIO.read(imageFile);
					ImageDeskew deskew = new ImageDeskew(bi);
					double imageSkewAngle = deskew.getSkewAngle();
					// Angles within ±0.05 are left alone; for example, an angle of 1.2 is rotated
					// by -1.2.
					if ((imageSkewAngle > MINIMUM_DESKEW_THRESHOLD || imageSkewAngle < -MINIMUM_DESKEW_THRESHOLD)) {
						bi = ImageHelper.rotateImage(bi, -imageSkewAngle); // rotate the image to deskew.
					}
					synchronized (tes) {
						tes.setLanguage(language);
						result.append(tes.doOCR(bi));
					}
					singleBeep();
				} catch (TesseractException e) {
					e.printStackTrace();
					// Throwing here stops the whole batch, so no text file is written for the
					// images already read.
					throw new RuntimeException(e);
				} catch (LineUnavailableException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			try {
				// All images are joined into one text named after the first selected file, e.g.
				// a.jpg gives a.txt.
				write(result.toString(), inputFile);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		};
		Thread thread = new Thread(run);
		thread.setUncaughtExceptionHandler(handler);
		thread.setDaemon(true);
		thread.start();
	}

	private void beep() throws LineUnavailableException, InterruptedException {
		// play a chime sound to indicate finish conversion.
		for (int i = 0; i < 4; i++) {
			SoundUtils.tone(1000, 100);
			Thread.sleep(1000);
		}
	}

	private void singleBeep() throws LineUnavailableException, InterruptedException {
		SoundUtils.tone(500, 50);
	}

	public void setInputFilePath(String path) {
		this.inputFile = new File(path);

	}

	private void write(String text, File inputFile) throws IOException {
		System.out.println(text);
		// Overwrites any existing file with the same base name and .txt extension.
		FileUtils.writeStringToFile(
				new File(inputFile.getParent() + File.separator + FilenameUtils.removeExtension(inputFile.getName()) + ".txt"),
				text);

	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public ExceptionHandler getHandler() {
		return handler;
	}

	public void setHandler(ExceptionHandler handler) {
		this.handler = handler;
	}

}
