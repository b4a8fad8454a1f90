/*
 * Holds a complex number as two BigDecimals. The String constructor parses the toString form, such
 * as BigDecimalComplex[re=-2,im=0], so config text round-trips.
 */
package net.dorverix.tools;

import java.math.BigDecimal;

public class BigDecimalComplex
{
	public BigDecimal re, im;

	public BigDecimalComplex()
	{
		this(BigDecimal.ZERO, BigDecimal.ZERO);
	}

	public BigDecimalComplex(BigDecimal re, BigDecimal im)
	{
		this.re = re;
		this.im = im;
	}

	public BigDecimalComplex(String text)
	{
		this(new BigDecimal(XMLComponent.field(text, "re")), new BigDecimal(XMLComponent.field(text, "im")));
	}

	@Override
	public String toString()
	{
		return "BigDecimalComplex[re=" + re + ",im=" + im + "]";
	}
}
