/*
 * Holds the picture size and dialog font shared by the window, the dialogs and the default
 * configs.
 */
package net.dorverix.context;

import java.awt.Dimension;
import java.awt.Font;

public class Context
{
	/** the size of the picture in the main window */
	public static final Dimension PICTURE_SIZE = new Dimension(480, 360);

	public static Font getDlgFont()
	{
		return new Font(Font.DIALOG, Font.PLAIN, 12);
	}
}
