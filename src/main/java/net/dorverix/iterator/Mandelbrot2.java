/*
 * Runs z → z² + p from z = 0 and, at each step, adds a ratio built from |z|, |p| and ||z| − |p||
 * to a running sum. The loop stops only after an even number of updates. value then becomes a
 * blend of the last two average sums, weighted by how far |z|² overshot maxValue. The count is -1
 * once more than maxIter updates have run.
 */
package net.dorverix.iterator;

import net.dorverix.tools.BoundingBox;

public class Mandelbrot2 extends AbstractIterator
{
	public Mandelbrot2()
	{
		bb = new BoundingBox("-2.5", "-1.2", "1", "1.2");
		
		usebdComplex = false;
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
		
		// modOrig is |p| and stays fixed for the whole loop.
		double modOrig = mod(re, im);

		// always stop after an even number of iterations
		while ((iter % 2 > 0) || (iter <= maxIter && value <= maxValue))
		{
			// iter counts updates, so an escape on update 5 forces a sixth before the exit, and
			// with maxIter 50 a point that does not escape stops at 52 and returns -1.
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
		// With maxValue 16, a value of 18 gives diff 2 and sqrt(4)/16 = 0.125, so the result is
		// 87.5% of sum/iter plus 12.5% of oldSum/(iter−1); a value of 528 gives sqrt(1024)/16 = 2,
		// capped to 1, so only oldSum/(iter−1) counts.
		double diffFactor = Math.min(1, Math.sqrt(2 * diff) / maxValue);
		
		// When the loop body runs, the even stop leaves iter at least 2, so iter − 1 is at least
		// 1.
		value = sum * (1 - diffFactor) / iter + oldSum * diffFactor / (iter - 1);

		return iter > maxIter ? -1 : iter;
	}

	@Override
	public String getInfoMessage()
	{
		return "triangular inequation test";
	}
	
	@Override
	public String getDefaultConfig()
	{
		return "<dorverix>"
				+ "\t\t<panel>"
				+ "\t\t\t<iterator class = 'Mandelbrot2'>"
				+ "\t\t\t\t<property name = 'maxValue'>16.0</property>"
				+ "\t\t\t<property name = 'maxIter'>50</property>"
				+ "\t\t\t<property name = 'boundingBox'>BoundingBox[left=-2.5,top=-1.2,right=1,bottom=1.2]</property>"
				+ "\t\t</iterator>"
				+ "\t\t<renderer class = 'MultiThreadRenderer'>"
				+ "\t\t\t\t<property name = 'threadPriority'>1</property>"
				+ "\t\t\t<property name = 'passNumber'>4</property>"
				+ "\t\t</renderer>"
				+ "\t\t<coloring class = 'GradientByMagnitude'>"
				+ "\t\t\t\t<color name = 'emptyColor'>java.awt.Color[r=0,g=0,b=0]</color>"
				+ "\t\t\t<color position = '0.0' name = '0'>\tjava.awt.Color[r=0,g=0,b=0]</color>"
				+ "\t\t\t<color position = '0.25' name = '1'>\tjava.awt.Color[r=255,g=255,b=255]</color>"
				+ "\t\t\t<color position = '0.5' name = '2'>\tjava.awt.Color[r=0,g=0,b=0]</color>"
				+ "\t\t\t<color position = '0.75' name = '3'>\tjava.awt.Color[r=255,g=255,b=255]</color>"
				+ "\t\t\t<color position = '1.0' name = '4'>\tjava.awt.Color[r=0,g=0,b=0]</color>"
				+ "\t\t\t<property name = 'colorCount'>100</property>"
				+ "\t\t\t<property name = 'minValue'>0.0</property>"
				+ "\t\t\t<property name = 'maxValue'>1.0</property>"
				+ "\t\t</coloring>"
				+ "\t\t<display class = 'ComplexPlane'>"
				+ "\t\t\t\t<property name = 'pixelSize'>0.0075</property>"
				+ "\t\t\t<property name = 'viewPoint'>BigDecimalComplex[re=-0.75,im=0.0000]</property>"
				+ "\t\t</display>"
				+ "\t</panel></dorverix>";
	}
}
