/*
 * Shows a Persian error dialog for any exception that escapes a background conversion thread. The
 * dialog is built on the SWT user-interface thread, and its message is chosen by the type of the
 * exception's cause.
 */
package com.lanriza.ocr;

import java.io.IOException;

import net.sourceforge.tess4j.TesseractException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread t, final Throwable e) {
		final Display display = Display.getDefault();
		// The handler runs on the failing worker thread, but SWT widgets may only be made on the
		// user-interface thread, so the dialog is queued there and shown later by the event loop.
		display.asyncExec(new Runnable() {
			public void run() {
				Shell shell = display.getActiveShell();
				// No shell is active while another program's window is in front; the dialog then
				// goes on the program's own window.
				if (shell == null)
					shell = display.getShells()[0];
				MessageBox msg = new MessageBox(shell);
				// The conversion jobs wrap IO and Tesseract failures in a RuntimeException, so the
				// cause is tested; any other exception takes the last branch.
				if (e.getCause() instanceof IOException) {
					msg.setText("خطا");// error
					msg.setMessage("خطا در کار با فایل: لطفا مطمئن شوید که فایل هایی که به برنامه داده اید در درایو c نباشد و دسترسی برای خواندن و نوشتن فایل وجود داشته باشد");
					msg.open();
				} else if (e.getCause() instanceof TesseractException) {
					msg.setText("خطا");
					msg.setMessage("لطفا مطمئن شوید که زبان مورد نظر را درست طبق راهنما وارد کرده اید و فایل های مربوط به زبان مورد نظر وجود داشته باشد");
					msg.open();

				} else {
					// Only this generic branch prints the trace, since console output is the only
					// detail the user gets here.
					e.printStackTrace();
					msg.setText("خطا");// error
					msg.setMessage("لطفا مطمین شوید که زبان را طبق راهنما وارد کرده اید و فایل مربوط به آن در پوشه ی data\\tessdata وجود دارد. اگر مشکل رفع نشد برنامه را از خط فرمان اجرا کنید و خطا را بررسی نمایید. متاسفیم.");
					msg.open();

				}

			}
		});

	}
}
