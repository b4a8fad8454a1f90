/*
 * Shared base of the fractal iterators. It keeps maxIter, maxValue, the bounding box and the
 * precision switch, writes them as property elements with buildXML, reads them back with
 * loadConfig, and wraps them in a full default panel config. After each iterPoint call the caller
 * reads value from the same instance, so each rendering thread works on its own copy. The inner
 * ConfigDlg edits the enclosing iterator's fields directly and fires a property change when they
 * changed.
 */
package net.dorverix.iterator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dorverix.context.Context;
import net.dorverix.tools.BigDecimalComplex;
import net.dorverix.tools.BoundingBox;
import net.dorverix.tools.Complex;
import net.dorverix.tools.XMLComponent;
import net.dorverix.ui.DoubleTextField;

import org.w3c.dom.NodeList;

/**
 * Base of the iterators: iterPoint leaves the escape count (-1 for "did not escape") in iter and
 * the value that the coloring reads in value.
 */
public abstract class AbstractIterator extends XMLComponent implements Cloneable
{
	protected static final BigDecimal BD_TWO = BigDecimal.valueOf(2);

	protected BoundingBox bb;
	public boolean usebdComplex;
	/**
	 * minMaxValue and maxIterMin are the lower limits that the dialog clamps its inputs to.
	 */
	protected double maxValue = 4, minMaxValue;
	protected int maxIter = 100, maxIterMin = 1;
	public double value;
	protected int iter;
	protected Complex z = new Complex(0, 0);
	protected boolean mustRerender;
	public XMLContent xmlContent;

	public abstract int iterPoint(double[] coords);

	public int iterPoint(BigDecimal[] coords)
	{
		// A subclass that keeps this version loses the BigDecimal precision, so usebdComplex
		// changes nothing for it.
		return iterPoint(new double[] { coords[0].doubleValue(), coords[1].doubleValue() });
	}

	public abstract String getInfoMessage();

	/**
	 * a copy with its own z, for one rendering thread.
	 */
	public AbstractIterator copy()
	{
		try
		{
			AbstractIterator copy = (AbstractIterator) clone();
			// Object.clone copies fields shallowly, so without a new z every copy would write into
			// the same Complex; bb and xmlContent stay shared.
			copy.z = new Complex(0, 0);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public ConfigDlg createConfigDlg(Frame frame)
	{
		return new ConfigDlg(frame);
	}

	/**
	 * a panel config showing the bounding box.
	 */
	public String getDefaultConfig()
	{
		buildXML();
		// The larger units-per-pixel value makes the whole bounding box fit the 480 × 360 picture:
		// a 4 × 2 box gives max(4/480, 2/360) = 0.00833.
		double pixelSize = Math.max(bb.right.subtract(bb.left).doubleValue() / Context.PICTURE_SIZE.width,
				bb.bottom.subtract(bb.top).doubleValue() / Context.PICTURE_SIZE.height);
		// The gradient spans maxValue to four times maxValue, which is 4 to 16 with the defaults.
		// Halving a BigDecimal always terminates, so dividing by BD_TWO without a MathContext
		// cannot throw.
		return "<dorverix><panel>"
				+ "<iterator class='" + getClass().getSimpleName() + "'>" + xmlContent + "</iterator>"
				+ "<renderer class='MultiThreadRenderer'>"
				+ "<property name='threadPriority'>1</property>"
				+ "<property name='passNumber'>4</property>"
				+ "</renderer>"
				+ "<coloring class='GradientByMagnitude'>"
				+ "<color name='emptyColor'>java.awt.Color[r=0,g=0,b=0]</color>"
				+ "<color position='0.0' name='0'>java.awt.Color[r=0,g=0,b=128]</color>"
				+ "<color position='0.5' name='1'>java.awt.Color[r=255,g=255,b=255]</color>"
				+ "<color position='1.0' name='2'>java.awt.Color[r=255,g=160,b=0]</color>"
				+ "<property name='colorCount'>100</property>"
				+ "<property name='minValue'>" + maxValue + "</property>"
				+ "<property name='maxValue'>" + maxValue * 4 + "</property>"
				+ "</coloring>"
				+ "<display class='ComplexPlane'>"
				+ "<property name='pixelSize'>" + pixelSize + "</property>"
				+ "<property name='viewPoint'>" + new BigDecimalComplex(bb.left.add(bb.right).divide(BD_TWO),
						bb.top.add(bb.bottom).divide(BD_TWO)) + "</property>"
				+ "</display>"
				+ "</panel></dorverix>";
	}

	/**
	 * writes the properties into xmlContent.
	 */
	public void buildXML()
	{
		// A fresh builder on each call means repeated calls replace rather than append. Each value
		// is written by toString in the form that loadConfig parses back.
		xmlContent = new XMLContent();
		xmlContent.addProperty("maxValue", maxValue);
		xmlContent.addProperty("maxIter", maxIter);
		xmlContent.addProperty("boundingBox", bb);
		xmlContent.addProperty("usebdComplex", usebdComplex);
	}

	@Override
	public String loadConfig(NodeList nodes)
	{
		String result = super.loadConfig(nodes);

		// Each missing or unreadable property keeps the field's current value, so defaults set by
		// subclass constructors survive.
		maxValue = getProperty("maxValue", Double.class, maxValue, result);
		maxIter = getProperty("maxIter", Integer.class, maxIter, result);
		bb = getProperty("boundingBox", BoundingBox.class, bb, result);
		usebdComplex = getProperty("usebdComplex", Boolean.class, usebdComplex, result);
		return result;
	}

	/**
	 * the property elements of the iterator element.
	 */
	public static class XMLContent
	{
		private StringBuilder xml = new StringBuilder();

		public void addProperty(String name, Object value)
		{
			xml.append("<property name='" + name + "'>" + value + "</property>");
		}

		@Override
		public String toString()
		{
			return xml.toString();
		}
	}

	public class ConfigDlg extends JDialog
	{
		protected static final int NEW_LINE = 1;

		protected DoubleTextField miJTF, mvJTF;
		private Box content = Box.createVerticalBox();
		private Box row;

		public ConfigDlg(Frame frame)
		{
			super(frame, AbstractIterator.this.getClass().getSimpleName());
			// uiInit and dataInit run inside this constructor, so subclass overrides of them run
			// before that subclass's own field initializers.
			uiInit();
			dataInit();
			pack();
		}

		protected void uiInit()
		{
			add(content);
			miJTF = new DoubleTextField(null, "max Iters:");
			addContent(miJTF, NEW_LINE);
			mvJTF = new DoubleTextField(null, "max Value:");
			addContent(mvJTF, NEW_LINE);

			JPanel buttons = new JPanel();
			JButton apply = new JButton("Apply"), close = new JButton("Close");
			apply.addActionListener(this::applyBT_action);
			close.addActionListener(e -> dispose());
			buttons.add(apply);
			buttons.add(close);
			add(buttons, BorderLayout.SOUTH);
		}

		public void dataInit()
		{
			miJTF.setNumber(maxIter);
			mvJTF.setNumber(maxValue);
		}

		/**
		 * stores the values; when something changed, tells the listeners of "mustRerender".
		 */
		protected void applyBT_action(ActionEvent e)
		{
			// Inputs are clamped up to the limits. A non-number reads as 0 and becomes maxIterMin,
			// and a fractional iteration count is truncated.
			int mi = Math.max((int) miJTF.getNumber(), maxIterMin);
			double mv = Math.max(mvJTF.getNumber(), minMaxValue);
			if (mi != maxIter || mv != maxValue)
			{
				maxIter = mi;
				maxValue = mv;
				mustRerender = true;
			}
			// A subclass can set mustRerender for its own changes before this runs. The flag is
			// cleared before firing so the next apply starts clean, and false to true always
			// differs, so listeners always get the event.
			if (mustRerender)
			{
				mustRerender = false;
				firePropertyChange("mustRerender", false, true);
			}
			dataInit();
		}

		protected void addContent(Component c, int where)
		{
			// row is null until the first NEW_LINE call, so the first component must start a line;
			// later calls with any other value join the current row.
			if (where == NEW_LINE)
			{
				row = Box.createHorizontalBox();
				content.add(row);
			}
			row.add(c);
		}

		protected void addContent(String text, int where)
		{
			JLabel label = new JLabel(text);
			label.setFont(Context.getDlgFont());
			addContent(label, where);
		}

		protected void addContent(Component c)
		{
			addContent(c, 0);
		}
	}
}
