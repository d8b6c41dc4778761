package org.eclipse.wb.swt;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for WindowBuilder's SWTResourceManager, which no registry serves; it holds only the
 * member that GooshkonOcr calls.
 */
public class SWTResourceManager {

	/**
	 * Returns the SWT system colour with the given id (SWT.COLOR_*) of the current display.
	 */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}
}
