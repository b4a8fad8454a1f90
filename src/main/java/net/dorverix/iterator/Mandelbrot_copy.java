/*
 * Abstract base whose two iterPoint overloads compute different results for a point p. The
 * BigDecimal overload runs z → z² + p at a precision three digits above the coordinates' scale and
 * leaves |z|² in value. The double overload runs the same map but replaces value with a blended
 * average of per-step ratios of |z|, |p| and ||z| − |p||, and stops only after an even number of
 * updates. Both overloads return -1 when the point has not escaped within the iteration limit.
 */
package net.dorverix.iterator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import net.dorverix.tools.BigDecimalComplex;
import net.dorverix.tools.BoundingBox;

public abstract class Mandelbrot_copy extends AbstractIterator
{
	public Mandelbrot_copy()
	{
		bb = new BoundingBox("-2.5", "-1.2", "1", "1.2");
		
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
		// iter++ runs before the value test, so the result is one more than the number of updates:
		// p = 2 with maxValue 4 gives z = 2 and then 6, and returns 3.
		while (iter++ <= maxIter && value <= maxValue)
		{
			_z = new BigDecimalComplex(_z.re.multiply(_z.re, mc)
					.subtract(_z.im.multiply(_z.im, mc), mc).add(coords[0], mc),
					_z.re.multiply(_z.im, mc).multiply(BD_TWO, mc).add(	coords[1], mc));

			value = _z.re.multiply(_z.re, mc).add(_z.im.multiply(_z.im, mc), mc).doubleValue();
			
		}

		// The final BigDecimal z is stored as doubles in the shared z.
		z.re = _z.re.doubleValue();
		z.im = _z.im.doubleValue();

		return iter > maxIter ? -1 : iter;
	}

	private double mod(double x, double y)
	{
		return Math.sqrt(x * x + y * y);
	}
	
	public int iterPoint(double coords[])
	{
		double re = coords[0], im = coords[1];

		z.re = 0;
		z.im = 0;

		value = 0;
		iter = 0;
		
		double sum = 0;
		double oldSum = 0;
		
		// modOrig is |p| and stays fixed for the loop.
		double modOrig = mod(re, im);

		// always stop after an even number of iterations
		while ((iter % 2 > 0) || (iter <= maxIter && value <= maxValue))
		{
			// iter counts updates; an escape on an odd update forces one more, so the loop always
			// exits on an even count.
			double _zre = z.re * z.re - z.im * z.im + re;
			double _zim = 2 * z.re * z.im + im;

			z.re = _zre;
			z.im = _zim;

			double modThis = mod(z.re, z.im);
			double lowBound = Math.abs(modThis - modOrig);

			// oldSum keeps the sum without the newest term for the blend below.
			oldSum = sum;
			sum += (modThis - lowBound)
					/ Math.abs(z.sub(re, im).mod() + modOrig - lowBound);
			
			value = z.re * z.re + z.im * z.im;
			++iter;
		}

		double diff = Math.abs(maxValue - value);
		// With maxValue 16, a value of 18 gives 2/16 = 0.125 as the weight of oldSum/(iter−1); a
		// value of 528 gives 2, capped at 1, so only oldSum/(iter−1) remains.
		double diffFactor = Math.min(1, Math.sqrt(2 * diff) / maxValue);
		
		// If the body ran, iter is at least 2 here, so iter − 1 is not zero.
		value = sum * (1 - diffFactor) / iter + oldSum * diffFactor / (iter - 1);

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
