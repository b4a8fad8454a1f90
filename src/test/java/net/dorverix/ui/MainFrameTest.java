/*
 * Renders each iterator's default config and checks pixel colours at the left end and at the
 * centre.
 */
package net.dorverix.ui;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import net.dorverix.iterator.AbstractIterator;
import net.dorverix.iterator.Lyapunov;
import net.dorverix.iterator.Mandelbrot;
import net.dorverix.iterator.Mandelbrot2;

import org.junit.Test;

public class MainFrameTest
{
	/**
	 * renders a 400 x 1 strip through the centre of the default picture.
	 */
	static BufferedImage strip(AbstractIterator iterator) throws Exception
	{
		MainFrame frame = new MainFrame(iterator.getDefaultConfig());
		BufferedImage image = new BufferedImage(400, 1, BufferedImage.TYPE_INT_RGB);
		// render joins its threads before returning, so the strip is complete. With height 1, row
		// 0 lies on viewPoint's imaginary part and pixel 200 on its centre.
		frame.renderer.render(frame.iterator, frame.display, frame.coloring, image, frame.picture);
		frame.dispose();
		return image;
	}

	@Test
	public void defaultConfigsRender() throws Exception
	{
		// the left end lies outside the set; the centre of both Mandelbrots inside, in the empty colour
		BufferedImage image = strip(new Mandelbrot());
		// -2.21 escapes at once with value 4.88: 7 of 100 colours from navy to white
		assertEquals(0x242492, image.getRGB(0, 0) & 0xffffff);
		// getRGB includes an opaque alpha byte, which the mask removes; 0 is the default empty
		// colour, black.
		assertEquals(0, image.getRGB(200, 0) & 0xffffff);
		image = strip(new Mandelbrot2());
		assertEquals(0x2e2e2e, image.getRGB(0, 0) & 0xffffff);
		assertEquals(0, image.getRGB(200, 0) & 0xffffff);
		image = strip(new Lyapunov());
		assertEquals(0xf2be00, image.getRGB(0, 0) & 0xffffff);
		assertEquals(0xedba00, image.getRGB(200, 0) & 0xffffff);
	}
}
