package com.lanriza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Needs a display: run under Xvfb where there is no screen.
 */
class GooshkonOcrTest {

	@Test
	void windowHasItsButtonsAndLanguageBox() {
		GooshkonOcr window = new GooshkonOcr();
		window.createContents();
		Control[] children = window.shell.getChildren();
		assertEquals(3, Arrays.stream(children).filter(c -> c instanceof Button).count());
		assertEquals(1, Arrays.stream(children).filter(c -> c instanceof Text).count());
		window.shell.dispose();
	}

	@Test
	void helpPageIsWhereTheHelpButtonOpensIt() {
		assertTrue(new File(System.getProperty("user.dir"), "data" + File.separator + "help.html").isFile());
	}
}
