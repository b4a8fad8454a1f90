/*
 * Maps picture pixels to points of the complex plane and hands them to an iterator, using the
 * pixelSize and viewPoint read from the display element.
 */
package net.dorverix.display;

import java.math.BigDecimal;

import net.dorverix.iterator.AbstractIterator;
import net.dorverix.tools.BigDecimalComplex;
import net.dorverix.tools.XMLComponent;

import org.w3c.dom.NodeList;

/**
 * Puts the picture's centre at viewPoint; im grows downwards.
 */
public class ComplexPlane extends XMLComponent
{
	private BigDecimal pixelSize = new BigDecimal("0.01");
	private BigDecimalComplex viewPoint = new BigDecimalComplex();

	@Override
	public String loadConfig(NodeList nodes)
	{
		String result = super.loadConfig(nodes);

		pixelSize = getProperty("pixelSize", BigDecimal.class, pixelSize, result);
		viewPoint = getProperty("viewPoint", BigDecimalComplex.class, viewPoint, result);
		return result;
	}

	/**
	 * iterates the point of pixel (x, y) of a w x h picture, in BigDecimals when the iterator
	 * uses them.
	 */
	public int iterPoint(AbstractIterator iterator, int x, int y, int w, int h)
	{
		// Pixel (x, y) lies at viewPoint + pixelSize·(x − w/2, y − h/2), with w/2 rounded down. In
		// a 2 × 1 picture, pixel 0 is one pixelSize left of viewPoint and pixel 1 sits on it.
		if (iterator.usebdComplex)
			return iterator.iterPoint(new BigDecimal[] { viewPoint.re.add(pixelSize.multiply(BigDecimal.valueOf(x - w / 2))),
					viewPoint.im.add(pixelSize.multiply(BigDecimal.valueOf(y - h / 2))) });
		// In doubles, offsets far below viewPoint's precision vanish: -2 − 1E-20 rounds to -2.
		double size = pixelSize.doubleValue();
		return iterator.iterPoint(new double[] { viewPoint.re.doubleValue() + (x - w / 2) * size,
				viewPoint.im.doubleValue() + (y - h / 2) * size });
	}
}
