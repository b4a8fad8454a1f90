/*
 * Maps an iterator result to a colour. loadConfig collects the color elements into emptyColor and
 * a TreeMap of stops keyed by position. It then samples the stops once into a table of colorCount
 * colours by linear interpolation, and getColor only clamps the value into minValue..maxValue and
 * indexes that table.
 */
package net.dorverix.coloring;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

import net.dorverix.tools.XMLComponent;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Colours a point by where its value lies between minValue and maxValue, on a gradient of
 * colorCount colours through the color stops.
 */
public class GradientByMagnitude extends XMLComponent
{
	private Color emptyColor = Color.BLACK;
	private Color[] colors;
	private double minValue, maxValue;

	@Override
	public String loadConfig(NodeList nodes)
	{
		String result = super.loadConfig(nodes);

		TreeMap<Double, Color> stops = new TreeMap<>();
		for (int i = 0; i < nodes.getLength(); ++i)
			if (nodes.item(i) instanceof Element e && e.getTagName().equals("color"))
			{
				String text = e.getTextContent().trim();
				Color color = new Color(Integer.parseInt(field(text, "r")), Integer.parseInt(field(text, "g")),
						Integer.parseInt(field(text, "b")));
				if (e.getAttribute("name").equals("emptyColor"))
					emptyColor = color;
				else
					stops.put(Double.valueOf(e.getAttribute("position")), color);
			}
		minValue = getProperty("minValue", Double.class, 0.0, result);
		maxValue = getProperty("maxValue", Double.class, 1.0, result);

		colors = new Color[getProperty("colorCount", Integer.class, 100, result)];
		for (int i = 0; i < colors.length; ++i)
		{
			// p runs evenly from 0 to 1 over the table, and the floor and ceiling stops around it
			// give the two colours to blend.
			double p = i / (colors.length - 1.0);
			Map.Entry<Double, Color> a = stops.floorEntry(p), b = stops.ceilingEntry(p);
			// On a stop, floor and ceiling are the same entry, so f stays 0 instead of dividing by
			// zero.
			double f = b.getKey() > a.getKey() ? (p - a.getKey()) / (b.getKey() - a.getKey()) : 0;
			colors[i] = new Color(mix(a.getValue().getRed(), b.getValue().getRed(), f),
					mix(a.getValue().getGreen(), b.getValue().getGreen(), f),
					mix(a.getValue().getBlue(), b.getValue().getBlue(), f));
		}
		return result;
	}

	private static int mix(int a, int b, double f)
	{
		return (int) Math.round(a + (b - a) * f);
	}

	/**
	 * the colour of a point, from what iterPoint returned and the value it left.
	 */
	public Color getColor(int iter, double value)
	{
		if (iter == -1)
			return emptyColor;
		// Example with min 4, max 16 and 100 colours: value 4.88 gives t = 0.0733 and index 7
		// (7.26 truncated). That is p = 7/99, or f = 0.141 between navy and white, giving
		// 0x242492.
		double t = Math.min(1, Math.max(0, (value - minValue) / (maxValue - minValue)));
		return colors[(int) (t * (colors.length - 1))];
	}
}
