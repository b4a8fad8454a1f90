/*
 * Holds the four edges of a region as BigDecimals parsed from text. toString writes the field form
 * that the String constructor reads back, so a box survives buildXML followed by loadConfig.
 */
package net.dorverix.tools;

import java.math.BigDecimal;

/**
 * A rectangle of the complex plane; top is less than bottom.
 */
public class BoundingBox
{
	public BigDecimal left, top, right, bottom;

	public BoundingBox(String left, String top, String right, String bottom)
	{
		this.left = new BigDecimal(left);
		this.top = new BigDecimal(top);
		this.right = new BigDecimal(right);
		this.bottom = new BigDecimal(bottom);
	}

	public BoundingBox(String text)
	{
		this(XMLComponent.field(text, "left"), XMLComponent.field(text, "top"),
				XMLComponent.field(text, "right"), XMLComponent.field(text, "bottom"));
	}

	@Override
	public String toString()
	{
		return "BoundingBox[left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom + "]";
	}
}
