/*
 * Renders the picture by splitting block rows across one thread per processor and refining in
 * passes. Each pass halves the block size (passNumber 4 gives blocks of 8, 4, 2 and 1) and
 * recomputes every block at its top-left pixel, overwriting the coarser pass. The threads of a
 * pass are joined before the view repaints, so each repaint shows a finished pass.
 */
package net.dorverix.renderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import net.dorverix.coloring.GradientByMagnitude;
import net.dorverix.display.ComplexPlane;
import net.dorverix.iterator.AbstractIterator;
import net.dorverix.tools.XMLComponent;

import org.w3c.dom.NodeList;

/**
 * Draws the picture with one thread per processor, in passes from blocks of 2^(passNumber-1)
 * pixels down to single pixels.
 */
public class MultiThreadRenderer extends XMLComponent
{
	private int threadPriority = Thread.NORM_PRIORITY;
	private int passNumber = 1;

	@Override
	public String loadConfig(NodeList nodes)
	{
		String result = super.loadConfig(nodes);

		threadPriority = getProperty("threadPriority", Integer.class, threadPriority, result);
		passNumber = getProperty("passNumber", Integer.class, passNumber, result);
		return result;
	}

	/**
	 * draws into image, repainting view after each pass; returns when the picture is done.
	 */
	public void render(AbstractIterator iterator, ComplexPlane display, GradientByMagnitude coloring,
			BufferedImage image, Component view) throws InterruptedException
	{
		int w = image.getWidth(), h = image.getHeight();
		Thread[] threads = new Thread[Runtime.getRuntime().availableProcessors()];
		for (int size = 1 << (passNumber - 1); size > 0; size /= 2)
		{
			for (int t = 0; t < threads.length; ++t)
			{
				// each thread takes every threads.length-th row of blocks, with its own iterator
				int block = size, firstRow = t * size;
				// iterPoint writes iter, value and z, so each thread needs its own copy.
				AbstractIterator it = iterator.copy();
				threads[t] = new Thread(() ->
				{
					Graphics g = image.getGraphics();
					// With 4 threads and blocks of 8, thread 1 draws rows 8, 40, 72 and so on, so
					// no two threads share a row.
					for (int y = firstRow; y < h; y += threads.length * block)
						for (int x = 0; x < w; x += block)
						{
							g.setColor(coloring.getColor(display.iterPoint(it, x, y, w, h), it.value));
							g.fillRect(x, y, block, block);
						}
				});
				threads[t].setPriority(threadPriority);
				threads[t].start();
			}
			for (Thread thread : threads)
				thread.join();
			view.repaint();
		}
	}
}
