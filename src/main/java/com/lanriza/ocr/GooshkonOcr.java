/*
 * Builds the main SWT window and hands the user's choices to one shared Ocr instance. The window
 * has an image-batch button, a PDF button, a help button and a language text box. Each conversion
 * click first checks that the language box is not empty. It then opens a file dialog and passes
 * the picked path and the typed language to Ocr. Ocr does the work on a background thread, so the
 * click returns at once, and any failures reach the ExceptionHandler dialog. open() must run
 * createContents before showing the shell, and it blocks in the event loop until the window is
 * closed.
 */
package com.lanriza.ocr;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class GooshkonOcr {

	/**
	 * A single handler is shared by every conversion; each click passes it to ocr again before
	 * starting.
	 */
	private ExceptionHandler handler = new ExceptionHandler();
	/**
	 * Reused across clicks; each job copies the path and language when it starts, so a later click
	 * does not change a job already running.
	 */
	private Ocr ocr = new Ocr();

	protected Shell shell;
	/**
	 * Launch the application.
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			GooshkonOcr window = new GooshkonOcr();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		Display display = Display.getDefault();
		createContents();
		shell.open();
		shell.layout();
		// Standard SWT loop: dispatches events, and sleeps when none are queued, until the window
		// is closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		// The shell is only created here, so shell is null until createContents has run.
		shell = new Shell();
		shell.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		shell.setSize(489, 366);
		shell.setText("GooshkonOcr");
		shell.setLayout(new FormLayout());
		// Image button
		final Button convertImage = new Button(shell, SWT.NONE);
		addSelectionListenerToImageButton(shell, convertImage);
		FormData fd_button_1 = new FormData();
		// The image button sits 50 px from the right edge; its bottom offset is set after the PDF
		// button is created.
		fd_button_1.right = new FormAttachment(100, -50);

		convertImage.setLayoutData(fd_button_1);
		convertImage.setText("تبدیل دسته ای عکس ها");// Image to text

		final Button btnPdf = new Button(shell, SWT.NONE);
		fd_button_1.bottom = new FormAttachment(100, -208);
		FormData fd_btnPdf = new FormData();
		// The PDF button lines up its top with the image button and sits 66 px to its left.
		fd_btnPdf.top = new FormAttachment(convertImage, 0, SWT.TOP);
		fd_btnPdf.right = new FormAttachment(convertImage, -66);
		btnPdf.setLayoutData(fd_btnPdf);
		btnPdf.setText("تبدیل فایل pdf");// Pdf to text
		btnPdf.setTextDirection(SWT.RIGHT_TO_LEFT);

		addSelectionListenerToPdfButton(btnPdf, shell);

		final Button help = new Button(shell, SWT.NONE);
		FormData fd_button = new FormData();
		fd_button.bottom = new FormAttachment(100, -51);
		fd_button.left = new FormAttachment(0, 23);
		help.setLayoutData(fd_button);
		help.setText("راهنما");// Help

		addSelectionListenerToHelp(help);

		final Label label = new Label(shell, SWT.NONE);
		label.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 10);
		fd_label.left = new FormAttachment(0, 112);
		label.setLayoutData(fd_label);
		label.setText("به نرم افزار گوش کن Ocr خوش آمدید");// Welcome to Ocr
		label.setTextDirection(SWT.RIGHT_TO_LEFT);

		final Label label_1 = new Label(shell, SWT.NONE);
		label_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		FormData fd_label_1 = new FormData();
		fd_label_1.right = new FormAttachment(100, -127);
		fd_label_1.top = new FormAttachment(convertImage, 27);
		label_1.setLayoutData(fd_label_1);
		label_1.setText("زبان مورد نظر را در کادر وارد کنید ");// please enter the language in the box
		
		// Kept in a field because validateInput and both conversion listeners read the language
		// from it at click time.
		text = new Text(shell, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(label_1, 6);
		fd_text.right = new FormAttachment(100, -188);
		text.setLayoutData(fd_text);
	}

	/**
	 * add the pdf button listener
	 *
	 * @param pdfButton
	 * @param shell
	 */
	private void addSelectionListenerToPdfButton(final Button pdfButton, final Shell shell) {

		pdfButton.addListener(SWT.Selection, event -> {
			if (!validateInput())
				return;
			String[] filters = { "*.pdf" };
			// Set before convertPdf because Ocr attaches the handler to the thread at the moment
			// it starts.
			ocr.setHandler(handler);
			FileDialog dialog = new FileDialog(shell, SWT.OPEN);
			dialog.setFilterExtensions(filters);
			dialog.setText("فایل مورد نظر را انتخاب نمایید");// Please Choose the file
			String inputFilePath = dialog.open();
			// The dialog returns null when the user cancels, and nothing is started then.
			if (inputFilePath != null) {
				ocr.setInputFilePath(inputFilePath);
				try {
					ocr.setLanguage(text.getText());
					ocr.convertPdf();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * add the image button listener
	 *
	 * @param imageButton
	 * @param shell
	 */
	private void addSelectionListenerToImageButton(final Shell shell, final Button imageButton) {
		imageButton.addListener(SWT.Selection, event -> {
			if (!validateInput())
				return;
			ocr.setHandler(handler);
			String[] filters = { "*.jpg", "*.bmp", "*.tif" };
			// MULTI lets the user pick several pictures from one folder, and they are read in the
			// order given.
			FileDialog dialog = new FileDialog(shell, SWT.OPEN | SWT.MULTI);
			dialog.setFilterExtensions(filters);
			dialog.setText("عکس های مورد نظر را انتخاب نمایید");// Please Choose the pictures
			String inputFilePath = dialog.open();
			// These are bare names relative to the chosen folder, which is why the folder is taken
			// from inputFilePath.
			String fileNames[] = dialog.getFileNames();
			if (fileNames.length > 0) {
				// open() gives the last picked file on GTK; the .txt is named after the first.
				ocr.setInputFilePath(new File(inputFilePath).getParent() + File.separator + fileNames[0]);
				ocr.setLanguage(text.getText());
				try {
					// All pictures are recognised into one combined text file.
					ocr.convertImage(fileNames);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Only checks that the box is non-empty; an unknown language such as "xyz" passes here and
	 * fails later inside Tesseract, which brings up the handler's dialog.
	 */
	private boolean validateInput() {
		if (text.getText().isEmpty()) {
			MessageBox msg = new MessageBox(shell);
			msg.setText("خطا");// error
			msg.setMessage("لطفا زبانهایی را که فکر میکنید در متن سند بکار رفته در کادر طبق راهنما وارد کنید.");
			msg.open();
			return false;
		}
		return true;
	}
	private Text text;

	/**
	 * add help listener
	 *
	 * @param button
	 */
	private void addSelectionListenerToHelp(final Button button) {
		button.addListener(SWT.Selection, event -> {
			// The help file is looked up under the working directory, so it is found only when the
			// program is started from the folder holding data.
			File helpFile = new File(System.getProperty("user.dir") + File.separator + "data" + File.separator + "help.html");
			try {
				Desktop.getDesktop().open(helpFile);
			} catch (IOException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		});

	}
}
