/*
 * Sets up Ocr jobs the way GooshkonOcr does: handler, input path and language. It makes inputs in
 * a per-test temp folder, either PDFs drawn with PDFBox or BMPs drawn with Java2D. The convert
 * calls return at once. The test then polls for the .txt beside the input. Errors from the worker
 * go to RecordingHandler's future, and polling stops as soon as that future completes.
 */
package com.lanriza.ocr;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.sourceforge.tess4j.TesseractException;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives Ocr the way GooshkonOcr does and reads the .txt that its worker thread writes.
 */
class OcrTest {

	/**
	 * Inputs and outputs share this folder because each test expects the .txt beside its input.
	 */
	@TempDir
	Path dir;

	/** Records what the worker thread throws instead of showing a dialog. */
	static class RecordingHandler extends ExceptionHandler {
		/**
		 * Only the first error is kept, because complete is ignored once the future is done.
		 */
		final CompletableFuture<Throwable> thrown = new CompletableFuture<>();

		@Override
		public void uncaughtException(Thread t, Throwable e) {
			thrown.complete(e);
		}
	}

	private final RecordingHandler handler = new RecordingHandler();

	/**
	 * The handler is set before any conversion starts, so errors from the worker reach the
	 * recorder.
	 */
	private Ocr ocr(String language, File input) {
		Ocr ocr = new Ocr();
		ocr.setHandler(handler);
		ocr.setInputFilePath(input.getPath());
		ocr.setLanguage(language);
		return ocr;
	}

	private String waitForText(File txt) throws Exception {
		// Waits up to 600 × 100 ms = 60 s. File.length() is 0 for a missing file too, so the loop
		// runs until the file exists and holds text.
		for (int i = 0; i < 600 && txt.length() == 0; i++) {
			// Fails at once with the worker's error rather than waiting out the full 60 s.
			assertFalse(handler.thrown.isDone(), () -> "worker failed: " + handler.thrown.join());
			Thread.sleep(100);
		}
		return FileUtils.readFileToString(txt, "UTF-8");
	}

	private File image(String name, String word, double degrees) throws IOException {
		BufferedImage bi = new BufferedImage(900, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 900, 300);
		// The rotation turns the canvas about its centre (450,150) and affects only later drawing,
		// so the white fill stays square while the word tilts.
		g.rotate(Math.toRadians(degrees), 450, 150);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
		g.drawString(word, 100, 180);
		g.dispose();
		File file = dir.resolve(name).toFile();
		ImageIO.write(bi, "bmp", file);
		return file;
	}

	@Test
	void pdfGivesTxtWithEveryPage() throws Exception {
		File pdf = dir.resolve("book.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			// There is one word per page, so the text from both pages must show up in the one
			// output.
			for (String word : new String[] { "APPLE", "ORANGE" }) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
					content.beginText();
					content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 48);
					content.newLineAtOffset(100, 600);
					content.showText(word);
					content.endText();
				}
			}
			doc.save(pdf);
		}
		Ocr ocr = ocr("eng", pdf);
		// Changing the input path right after convertPdf returns shows whether the running job
		// kept its own path.
		ocr.convertPdf();
		// A second job started while the first runs keeps to its own file.
		ocr.setInputFilePath(image("later.bmp", "GARDEN", 0).getPath());
		// Only bare names are passed, and the folder comes from the input path set just before.
		ocr.convertImage(new String[] { "later.bmp" });
		String text = waitForText(dir.resolve("book.txt").toFile());
		assertTrue(text.contains("APPLE") && text.contains("ORANGE"), text);
		assertTrue(waitForText(dir.resolve("later.txt").toFile()).contains("GARDEN"));
	}

	@Test
	void imagesGiveOneTxtNamedAfterTheFirst() throws Exception {
		File first = image("first.bmp", "GARDEN", 0);
		image("second.bmp", "WINDOW", 4);
		ocr("eng", first).convertImage(new String[] { "first.bmp", "second.bmp" });
		String text = waitForText(dir.resolve("first.txt").toFile());
		// If WINDOW were missing, indexOf would give -1 and the order check would fail.
		assertTrue(text.indexOf("GARDEN") >= 0 && text.indexOf("GARDEN") < text.indexOf("WINDOW"), text);
	}

	@Test
	void workerErrorsReachTheHandlerAndWriteNoTxt() throws Exception {
		File pdf = dir.resolve("unknown.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(pdf);
		}
		// The assertion requires the worker to report an unknown language as a wrapped
		// TesseractException.
		ocr("xyz", pdf).convertPdf();
		// get throws TimeoutException if nothing is reported within 60 s.
		assertInstanceOf(TesseractException.class, handler.thrown.get(60, TimeUnit.SECONDS).getCause());
		assertFalse(dir.resolve("unknown.txt").toFile().exists());

		// A fresh recorder is needed because the first one is already complete and would ignore
		// this error.
		RecordingHandler missing = new RecordingHandler();
		Ocr ocr = ocr("eng", dir.resolve("gone.bmp").toFile());
		ocr.setHandler(missing);
		// gone.bmp is never written, so reading it must fail with an IOException and no .txt may
		// appear.
		ocr.convertImage(new String[] { "gone.bmp" });
		assertInstanceOf(IOException.class, missing.thrown.get(60, TimeUnit.SECONDS).getCause());
		assertFalse(dir.resolve("gone.txt").toFile().exists());
	}
}
