/*
 * Computes a Lyapunov fractal. Each point supplies two rates, coords[0] and coords[1], and the
 * sequence string picks which one drives each step of the logistic map x = r·x·(1−x). iterPoint
 * averages log|r(1−2x)| over maxIter steps into value. It then maps the distance of that average
 * from maxValue, scaled by factor, to the returned count. buildXML and loadConfig store and
 * restore sequence, x0 and factor next to the inherited settings, and the inner dialog edits x0
 * and the sequence.
 */
package net.dorverix.iterator;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;

import net.dorverix.context.Context;
import net.dorverix.tools.BoundingBox;
import net.dorverix.ui.DoubleTextField;

import org.w3c.dom.NodeList;

public class Lyapunov extends AbstractIterator
{
	/**
	 * the sequence of ones and zeros. Whether to use ri=rRe or ri=rIm depends
	 * on the charAt(i mod sequence.length()) being '0' or '1'.
	 */
	protected String sequence = "10";

	/**
	 * the start value of x.
	 */
	protected double x0 = 0.5;

	/**
	 * Scale from the averaged exponent to the integer count: with 20.0, a value of -0.3 against
	 * maxValue 0.0 gives 6.
	 */
	protected double factor = 20.0;

	/**
	 * These names are used by buildXML and loadConfig and appear in the XML of getDefaultConfig,
	 * so all of these must agree.
	 */
	public static String XMLNodeSequence = "sequence";
	public static String XMLNodeX0 = "x0";
	public static String XMLNodeFactor = "factor";

	/**
	 * The maxValue and maxIter defaults here match the iterator properties in getDefaultConfig.
	 */
	public Lyapunov()
	{
		bb = new BoundingBox("2", "2", "4", "4");
		usebdComplex = false;
		maxValue = 0.0;
		maxIter = 20;
		maxIterMin = 10;
		minMaxValue = -1;
	}

	/**
	 * calculates the lyapunov exponent for the given parameters rRe and rIm.
	 */
	public int iterPoint(double coords[])
	{
		double rRe = coords[0], rIm = coords[1];

		// run once through the sequence to stabilize x before summing up.
		double xn = x0;
		// The warm-up takes one step per sequence character, so with "10" it runs two steps, using
		// coords[1] and then coords[0].
		for (int i = 0; i < sequence.length(); ++i)
			xn = xn * rn(rRe, rIm, i) * (1.0 - xn);

		value = 0.0;
		// The summing loop restarts the sequence index at 0, and each term uses the x that the
		// step starts from, before x is advanced.
		for (int i = 0; i < maxIter; ++i)
		{
			double r = rn(rRe, rIm, i);
			value += Math.log(Math.abs(r * (1.0 - 2.0 * xn)));
			xn = r * xn * (1.0 - xn);
		}
		value /= maxIter;

		// The sign is dropped, so exponents equally far below or above maxValue give the same
		// count: -0.3 and 0.3 with maxValue 0 and factor 20 both give 6. A -Infinity value, from a
		// log of 0, casts to Integer.MIN_VALUE, whose abs stays negative, so Math.max turns it
		// into 0; NaN casts to 0.
		iter = Math.max(Math.abs((int) ((value - maxValue) * factor)), 0);
		
		return iter;
	}
	
	/**
	 * Returns coords[0] for a '0' and coords[1] for any other character, cycling through the
	 * sequence. The sequence must be non-empty, since i % 0 throws ArithmeticException; the dialog
	 * only stores non-empty sequences.
	 */
	protected double rn(double rRe, double rIm, int i)
	{
		return sequence.charAt(i % sequence.length()) == '0' ? rRe : rIm;
	}

	@Override
	public void buildXML()
	{
		super.buildXML();

		xmlContent.addProperty(XMLNodeSequence, sequence);
		xmlContent.addProperty(XMLNodeX0, x0);
		xmlContent.addProperty(XMLNodeFactor, factor);
	}

	@Override
	public String loadConfig(NodeList nodes)
	{
		String result = super.loadConfig(nodes);

		// Missing properties fall back to "10" and 0.5 for sequence and x0, and to the current
		// factor.
		sequence = getProperty(XMLNodeSequence, String.class, "10", result);
		x0 = getProperty(XMLNodeX0, Double.class, 0.5, result);
		factor = getProperty(XMLNodeFactor, Double.class, factor, result);
		
		iter = maxIter;
		return result;
	}

	@Override
	public ConfigDlg createConfigDlg(Frame frame)
	{
		return new ConfigDlg(frame);
	}

	/**
	 * Bound to the enclosing Lyapunov instance: dataInit copies x0 and sequence into the fields,
	 * and applyBT_action writes them back before the inherited apply runs.
	 */
	public class ConfigDlg extends AbstractIterator.ConfigDlg
	{
		DoubleTextField x0DTF;
		DoubleTextField factorDTF;
		JTextField seqTF;

		public ConfigDlg(Frame frame)
		{
			super(frame);
		}

		@Override
		protected void uiInit()
		{
			super.uiInit();

			x0DTF = new DoubleTextField(null, "<HTML>x<sub>0</sub>");
			addContent(x0DTF, NEW_LINE);
			addContent("Sequence", NEW_LINE);
			seqTF = new JTextField();
			seqTF.setFont(Context.getDlgFont());
			addContent(seqTF);

			mvJTF.getLabel().setText("max Value:");
		}

		@Override
		public void dataInit()
		{
			super.dataInit();

			x0DTF.setNumber(Lyapunov.this.x0);
			seqTF.setText(Lyapunov.this.sequence);
		}

		@Override
		protected void applyBT_action(ActionEvent e)
		{
			double newX0 = x0DTF.getNumber();
			// An x0 of 0 is not taken, because x·r·(1−x) would keep x at 0 on every step, leaving
			// each term as just log|r|.
			if (newX0 != 0.0)
			{
				Lyapunov.this.x0 = newX0;
				Lyapunov.this.mustRerender = true;
			}

			// keep only the zeros and ones of the entered text
			String newSequence = "";
			for (int i = 0; i < seqTF.getText().length(); ++i)
				if (seqTF.getText().charAt(i) == '0')
					newSequence += "0";
				else if (seqTF.getText().charAt(i) == '1')
					newSequence += "1";
			// For example, "1a0 1" becomes "101"; text with no 0 or 1 leaves the old sequence in
			// place.
			if (newSequence.length() > 0)
			{
				Lyapunov.this.sequence = newSequence;
				Lyapunov.this.mustRerender = true;
			}

			super.applyBT_action(e);
		}
	}

	@Override
	public String getInfoMessage()
	{
		return "Draws Lyapunov fractals for the logistics function and a given sequence of zeros and ones."
				+ "<H3>Parameter</H3>"
				+ "<B>max Iters</B>: the number of iterations.<BR>"
				+ "<B>max Value</B>: the value above which the behaviour is interpreted chaotic.<BR>"
				+ "<B>x<sub>0</sub></B>: the initial value of x.<BR>"
				+ "<B>Sequence</B> - the sequence of zeros and ones used to generate the lyapunov exponent.";
	}

	/**
	 * The iterator properties here repeat the constructor and field defaults; the rest sets up the
	 * renderer, coloring and display for this iterator.
	 */
	@Override
	public String getDefaultConfig()
	{
		return "<dorverix>\t"
				+ "<panel>\t\t"
				+ "<iterator class='Lyapunov'>\t\t\t"
				+ "<property name='maxValue'>0.0</property>\t\t\t"
				+ "<property name='maxIter'>20</property>\t\t\t"
				+ "<property name='boundingBox'>BoundingBox[left=2,top=2,right=4,bottom=4]</property>\t\t\t"
				+ "<property name='sequence'>10</property>\t\t\t"
				+ "<property name='x0'>0.5</property>\t\t\t"
				+ "<property name='factor'>20.0</property>\t\t"
				+ "</iterator>\t\t"
				+ "<renderer class='MultiThreadRenderer'>\t\t\t"
				+ "<property name='threadPriority'>1</property>\t\t\t"
				+ "<property name='passNumber'>4</property>\t\t"
				+ "</renderer>\t\t"
				+ "<coloring class='GradientByMagnitude'>\t\t\t"
				+ "<color name='emptyColor'>java.awt.Color[r=0,g=0,b=0]</color>\t\t\t"
				+ "<color position='0.0' name='0'>\tjava.awt.Color[r=0,g=0,b=0]</color>\t\t\t"
				+ "<color position='0.25' name='1'>java.awt.Color[r=255,g=200,b=0]</color>\t\t\t"
				+ "<color position='0.5' name='2'>\tjava.awt.Color[r=0,g=0,b=0]</color>\t\t\t"
				+ "<color position='0.75' name='3'>java.awt.Color[r=255,g=200,b=0]</color>\t\t\t"
				+ "<color position='1.0' name='4'>\tjava.awt.Color[r=0,g=0,b=0]</color>\t\t\t"
				+ "<property name='colorCount'>100</property>\t\t\t"
				+ "<property name='minValue'>-4</property>\t\t"
				+ "</coloring>\t\t"
				+ "<display class='ComplexPlane'>\t\t\t"
				+ "<property name='pixelSize'>0.006</property>\t\t\t"
				+ "<property name='viewPoint'>BigDecimalComplex[re=3,im=3]</property>\t\t"
				+ "</display>\t"
				+ "</panel>"
				+ "</dorverix>";
	}
}
