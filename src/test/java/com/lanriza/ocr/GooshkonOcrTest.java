/*
 * Builds the GooshkonOcr window with createContents, without opening it, and checks it through its
 * shell's direct children. Each test disposes the shell when done. One test fires the Help
 * button's Selection listeners directly. Another calls ExceptionHandler on the test thread and
 * pumps events. The help test changes the shared user.dir property and restores it in a finally
 * block.
 */
package com.lanriza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Needs a display: run under Xvfb where there is no screen.
 */
class GooshkonOcrTest {

	@Test
	void windowHasItsButtonsAndLanguageBox() {
		GooshkonOcr window = new GooshkonOcr();
		window.createContents();
		Control[] children = window.shell.getChildren();
		// Only the shell's direct children are counted, so the window must have exactly three
		// buttons and one text box at that level.
		assertEquals(3, Arrays.stream(children).filter(c -> c instanceof Button).count());
		assertEquals(1, Arrays.stream(children).filter(c -> c instanceof Text).count());
		window.shell.dispose();
	}

	@Test
	void helpPageIsWhereTheHelpButtonOpensIt(@TempDir Path elsewhere) {
		String userDir = System.getProperty("user.dir");
		// The real working directory must hold the help page, so the later click differs from a
		// normal one only by directory.
		assertTrue(new File(userDir, "data" + File.separator + "help.html").isFile());
		// Started from a folder without the help page, a click on Help must not end the program.
		GooshkonOcr window = new GooshkonOcr();
		window.createContents();
		// The directory changes after the window is built, so the widgets are created normally and
		// only the click sees a folder without the page.
		System.setProperty("user.dir", elsewhere.toString());
		try {
			// notifyListeners runs the listeners on this thread, so anything they throw fails the
			// test; get() fails too if no button has that label.
			Arrays.stream(window.shell.getChildren()).filter(c -> c instanceof Button && ((Button) c).getText().equals("راهنما"))
					.findFirst().get().notifyListeners(SWT.Selection, new Event());
		} finally {
			// Restoring the property in finally keeps later tests in the same JVM on the real
			// directory even when the click throws.
			System.setProperty("user.dir", userDir);
			window.shell.dispose();
		}
	}

	@Test
	void errorDialogOpensWhenNoWindowIsActive() {
		GooshkonOcr window = new GooshkonOcr();
		window.createContents();
		Display display = window.shell.getDisplay();
		new ExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException(new IOException()));
		// Escape closes the dialog once it is up.
		display.timerExec(2000, () -> {
			Event key = new Event();
			key.type = SWT.KeyDown;
			key.keyCode = SWT.ESC;
			display.post(key);
			key.type = SWT.KeyUp;
			display.post(key);
		});
		while (display.readAndDispatch()) {
		}
		window.shell.dispose();
	}
}
