/*
 * A mutable double-precision complex number with subtraction into a new value and a modulus.
 */
package net.dorverix.tools;

public class Complex
{
	public double re, im;

	public Complex(double re, double im)
	{
		this.re = re;
		this.im = im;
	}

	public Complex sub(double re, double im)
	{
		return new Complex(this.re - re, this.im - im);
	}

	public double mod()
	{
		return Math.sqrt(re * re + im * im);
	}
}
