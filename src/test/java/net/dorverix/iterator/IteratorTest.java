/*
 * Unit tests of the iterators: escape counts and values at chosen points, the XML round trip of
 * Lyapunov's properties, the dialog's clamping, a config saved through MainFrame, and the
 * BigDecimal path against the double path. Sharing the iterator package lets the tests set
 * protected fields directly.
 */
package net.dorverix.iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.StringReader;
import java.math.BigDecimal;

import javax.xml.parsers.DocumentBuilderFactory;

import net.dorverix.display.ComplexPlane;
import net.dorverix.tools.BoundingBox;
import net.dorverix.ui.MainFrame;

import org.junit.Test;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class IteratorTest
{
	static NodeList nodes(String xml) throws Exception
	{
		// Wraps the properties in an iterator element and returns its children, the same kind of
		// list that MainFrame.create hands to loadConfig.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<iterator>" + xml + "</iterator>")))
				.getDocumentElement().getChildNodes();
	}

	@Test
	public void mandelbrot()
	{
		Mandelbrot m = new Mandelbrot();
		assertEquals(-1, m.iterPoint(new double[] { -0.5, 0.5 }));
		// 1 -> 2 -> 5 escapes after three steps
		assertEquals(4, m.iterPoint(new double[] { 1, 0 }));
		assertEquals(25, m.value, 0);
		int iter = m.iterPoint(new double[] { 0.5, 0.5 });
		assertEquals(6, iter);
		// At 0.5 + 0.5i, exact in both number types, the BigDecimal overload must agree with the
		// double one.
		assertEquals(iter, m.iterPoint(new BigDecimal[] { new BigDecimal("0.5"), new BigDecimal("0.5") }));
	}

	@Test
	public void mandelbrot2()
	{
		Mandelbrot2 m = new Mandelbrot2();
		m.maxValue = 16;
		m.maxIter = 50;
		assertEquals(10, m.iterPoint(new double[] { -0.8, 0.3 }));
		assertEquals(0.5535092127780532, m.value, 1e-12);
		assertEquals(-1, m.iterPoint(new double[] { -0.5, 0.5 }));
	}

	@Test
	public void lyapunov()
	{
		Lyapunov l = new Lyapunov();
		l.sequence = "0";
		assertEquals(13, l.iterPoint(new double[] { 2.5, 3.9 }));
		l.sequence = "01";
		assertEquals(0, l.iterPoint(new double[] { 2.5, 3.9 }));
		// With sequence 01, swapping the two coordinates changes the count.
		assertEquals(4, l.iterPoint(new double[] { 3.9, 2.5 }));
	}

	@Test
	public void configSurvivesBuildAndLoad() throws Exception
	{
		Lyapunov l = new Lyapunov();
		l.sequence = "0110";
		l.x0 = 0.3;
		l.factor = 7.5;
		l.maxIter = 33;
		l.bb = new BoundingBox("1", "-2", "3.5", "4");
		l.buildXML();
		Lyapunov loaded = new Lyapunov();
		// Loads the output of buildXML into a fresh instance, so every field must survive its
		// toString and String-constructor round trip.
		loaded.loadConfig(nodes(l.xmlContent.toString()));
		assertEquals("0110", loaded.sequence);
		assertEquals(0.3, loaded.x0, 0);
		assertEquals(7.5, loaded.factor, 0);
		assertEquals(33, loaded.maxIter);
		assertEquals("BoundingBox[left=1,top=-2,right=3.5,bottom=4]", loaded.bb.toString());

		loaded = new Lyapunov();
		// many is no Integer, so getProperty keeps the current default 20, and the absent sequence
		// keeps its default 10.
		loaded.loadConfig(nodes("<property name='maxIter'>many</property>"));
		assertEquals(20, loaded.maxIter);
		assertEquals("10", loaded.sequence);
	}

	@Test
	public void lyapunovDialogApply()
	{
		Lyapunov l = new Lyapunov();
		Lyapunov.ConfigDlg dlg = l.new ConfigDlg(null);
		dlg.x0DTF.setNumber(0);
		dlg.seqTF.setText("abc");
		dlg.miJTF.setNumber(3);
		// The expected values show the dialog replacing x0 0 and sequence abc with 0.5 and 10, and
		// raising maxIter 3 to 10.
		dlg.applyBT_action(null);
		assertEquals(0.5, l.x0, 0);
		assertEquals("10", l.sequence);
		assertEquals(10, l.maxIter);

		dlg.seqTF.setText("1a0b1");
		// Characters other than 0 and 1 are dropped, so 1a0b1 becomes 101.
		dlg.applyBT_action(null);
		assertEquals("101", l.sequence);
		dlg.dispose();
	}

	@Test
	public void savedConfigKeepsDialogValues() throws Exception
	{
		MainFrame frame = new MainFrame(new Lyapunov().getDefaultConfig());
		Lyapunov.ConfigDlg dlg = (Lyapunov.ConfigDlg) frame.iterator.createConfigDlg(frame);
		dlg.x0DTF.setNumber(0.25);
		dlg.seqTF.setText("0011");
		dlg.mvJTF.setNumber(-0.5);
		// A maxValue of -0.5 is accepted for Lyapunov, and configXML still works after dispose
		// since it reads only the iterator and the config document.
		dlg.applyBT_action(null);
		frame.dispose();

		// Loading the saved text through a new MainFrame must bring back the dialog values and
		// keep the untouched factor at 20.
		Lyapunov loaded = (Lyapunov) new MainFrame(frame.configXML()).iterator;
		assertEquals(0.25, loaded.x0, 0);
		assertEquals("0011", loaded.sequence);
		assertEquals(-0.5, loaded.maxValue, 0);
		assertEquals(20.0, loaded.factor, 0);
	}

	@Test
	public void highPrecisionPath() throws Exception
	{
		ComplexPlane plane = new ComplexPlane();
		plane.loadConfig(nodes("<property name='pixelSize'>1E-20</property>"
				+ "<property name='viewPoint'>BigDecimalComplex[re=-2,im=0]</property>"));
		Mandelbrot m = new Mandelbrot();
		m.loadConfig(nodes("<property name='usebdComplex'>true</property>"));
		// pixel 0 of a 2 x 1 picture lies at -2 - 1E-20, pixel 1 at -2
		assertNotEquals(-1, plane.iterPoint(m, 0, 0, 2, 1));
		assertEquals(-1, plane.iterPoint(m, 1, 0, 2, 1));
		// In doubles, -2 − 1E-20 rounds to -2, so both pixels give the same non-escaping result.
		m.usebdComplex = false;
		assertEquals(-1, plane.iterPoint(m, 0, 0, 2, 1));
		assertEquals(-1, plane.iterPoint(m, 1, 0, 2, 1));
	}
}
