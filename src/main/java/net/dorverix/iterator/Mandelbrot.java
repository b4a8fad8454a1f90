/*
 * Iterates z → z² + p from z = 0 for the point p and returns the step count at which |z|² exceeds
 * maxValue, or -1 if it does not do so within maxIter. One overload uses BigDecimal arithmetic
 * with a precision tied to the coordinates' scale; the other uses doubles. Both leave |z|² in
 * value and the last z in the inherited z.
 */
package net.dorverix.iterator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import net.dorverix.tools.BigDecimalComplex;
import net.dorverix.tools.BoundingBox;

public class Mandelbrot extends AbstractIterator
{
	public Mandelbrot()
	{
		bb = new BoundingBox("-2.5", "-1.2", "1", "1.2");
		
		maxIterMin = 20;

		usebdComplex = false;
	}

	@Override
	public int iterPoint(BigDecimal[] coords)
	{
		// Precision counts significant digits: coordinate scales of 10 and 12 give 15.
		BigDecimalComplex _z = new BigDecimalComplex();

		// three digits more than the scale of the coordinates
		MathContext mc = new MathContext(
				Math.max(coords[0].scale(), coords[1].scale()) + 3,
				RoundingMode.HALF_EVEN);

		value = 0;
		iter = 0;
		// iter++ runs before the value test, so the count is one more than the number of updates.
		// For p = 2 with maxValue 4, z becomes 2 (|z|² = 4, not above 4) and then 6, and the loop
		// exits with iter 3.
		while (iter++ <= maxIter && value <= maxValue)
		{
			_z = new BigDecimalComplex(_z.re.multiply(_z.re, mc)
					.subtract(_z.im.multiply(_z.im, mc), mc).add(coords[0], mc),
					_z.re.multiply(_z.im, mc).multiply(BD_TWO, mc).add(	coords[1], mc));

			value = _z.re.multiply(_z.re, mc).add(_z.im.multiply(_z.im, mc), mc).doubleValue();
		}
		
		// copy the value to get a current z
		z.re = _z.re.doubleValue();
		z.im = _z.im.doubleValue();

		// A point that never escapes leaves the loop with iter = maxIter + 2, so it gets -1.
		return iter > maxIter ? -1 : iter;
	}

	@Override
	public int iterPoint(double coords[])
	{
		double re = coords[0], im = coords[1];

		// z is shared state, so it is reset before each point.
		z.re = 0;
		z.im = 0;

		value = 0;
		iter = 0;
		while (iter++ <= maxIter && value <= maxValue)
		{
			double _zre = z.re * z.re - z.im * z.im + re;
			double _zim = 2 * z.re * z.im + im;

			z.re = _zre;
			z.im = _zim;
			value = z.re * z.re + z.im * z.im;
		}

		return iter > maxIter ? -1 : iter;
	}

	@Override
	public String getInfoMessage()
	{
		return "This is an iterator for the Mandelbrot set which is probably "
				+ "the most interesting and best studied fractal set. It is "
				+ "defined as those points in the complex plane for which the "
				+ "iteration defined by the following formula does not "
				+ "diverge:<center>z<sub>0</sub>=0<br>z<sub>n+1</sub>="
				+ "z<sub>n</sub><sup>2</sup>+p</center>where z is a complex "
				+ "variable and p is the point in the complex plane."
				+ "<br>Lookup <a href = 'http://en.wikipedia.org/wiki/"
				+ "Mandelbrot_set'>http://en.wikipedia.org/wiki/"
				+ "Mandelbrot_set</a> to lern more about this fascinating "
				+ "figure."
				+ "<p>This iterator works with standart precision and high "
				+ "precision complex plane renderers. It is the one to use if"
				+ " you want to go mandelbrot spotting.";
	}
}
