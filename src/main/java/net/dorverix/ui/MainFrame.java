/*
 * The application window. The constructor parses a panel config and builds the iterator, renderer,
 * coloring and display from their elements by reflection, each loading its own element's children.
 * redraw then renders into one shared image on a background thread, while the picture panel paints
 * whatever that image holds. The Fractal menu opens the iterator's dialog, whose applied changes
 * trigger redraw. The menu also shows the iterator's info and saves the config with the iterator
 * element rebuilt from the current values.
 */
package net.dorverix.ui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.dorverix.coloring.GradientByMagnitude;
import net.dorverix.context.Context;
import net.dorverix.display.ComplexPlane;
import net.dorverix.iterator.AbstractIterator;
import net.dorverix.renderer.MultiThreadRenderer;
import net.dorverix.tools.XMLComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The main window: shows the picture of a panel config.
 * Start: MainFrame [IteratorName | file.xml], Mandelbrot without an argument.
 */
public class MainFrame extends JFrame
{
	Document config;
	public AbstractIterator iterator;
	MultiThreadRenderer renderer;
	GradientByMagnitude coloring;
	ComplexPlane display;
	BufferedImage image;

	JPanel picture = new JPanel()
	{
		@Override
		protected void paintComponent(Graphics g)
		{
			// Draws the image as it stands, so each repaint during rendering shows the passes
			// finished so far.
			g.drawImage(image, 0, 0, null);
		}
	};

	public MainFrame(String xml) throws Exception
	{
		config = parse(xml);
		iterator = create("iterator", AbstractIterator.class);
		renderer = create("renderer", MultiThreadRenderer.class);
		coloring = create("coloring", GradientByMagnitude.class);
		display = create("display", ComplexPlane.class);
		image = new BufferedImage(Context.PICTURE_SIZE.width, Context.PICTURE_SIZE.height, BufferedImage.TYPE_INT_RGB);

		setTitle("dorverix - " + iterator.getClass().getSimpleName());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		picture.setPreferredSize(Context.PICTURE_SIZE);
		add(picture);

		JMenu menu = new JMenu("Fractal");
		menu.add("Settings…").addActionListener(e ->
		{
			// A new dialog opens each time; its listener redraws when applyBT_action reports a
			// change.
			JDialog dlg = iterator.createConfigDlg(this);
			dlg.addPropertyChangeListener("mustRerender", p -> redraw());
			dlg.setVisible(true);
		});
		menu.add("Info").addActionListener(e -> JOptionPane.showMessageDialog(this, "<html><body style='width:400px'>"
				+ iterator.getInfoMessage(), iterator.getClass().getSimpleName(), JOptionPane.INFORMATION_MESSAGE));
		menu.add("Save…").addActionListener(e ->
		{
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
				try
				{
					// Any failure, including one from configXML, is shown in a dialog and the
					// window stays open.
					Files.writeString(chooser.getSelectedFile().toPath(), configXML());
				}
				catch (Exception ex)
				{
					JOptionPane.showMessageDialog(this, ex.toString(), "Save", JOptionPane.ERROR_MESSAGE);
				}
		});
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		setJMenuBar(bar);
		pack();
	}

	private static Document parse(String xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * the panel config with the iterator's element rebuilt from its current values.
	 */
	public String configXML() throws Exception
	{
		// Rebuilds xmlContent first so the element reflects changes made in the dialog.
		iterator.buildXML();
		Element old = (Element) config.getElementsByTagName("iterator").item(0);
		Document fresh = parse("<iterator class='" + iterator.getClass().getSimpleName() + "'>" + iterator.xmlContent
				+ "</iterator>");
		// The new element belongs to another Document, so importNode copies it in before it
		// replaces the old one. config itself is changed, and the other elements keep the text
		// they were loaded from.
		old.getParentNode().replaceChild(config.importNode(fresh.getDocumentElement(), true), old);
		StringWriter xml = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(config), new StreamResult(xml));
		return xml.toString();
	}

	/**
	 * the component that the element names, loaded from the element's config.
	 */
	private <T extends XMLComponent> T create(String element, Class<T> type) throws Exception
	{
		Element e = (Element) config.getElementsByTagName(element).item(0);
		// The package comes from the element name and the class from its class attribute, so
		// <coloring class='GradientByMagnitude'> loads net.dorverix.coloring.GradientByMagnitude.
		// Only the first element of that name counts, and a class that is not a T fails in
		// asSubclass.
		T component = Class.forName("net.dorverix." + element + "." + e.getAttribute("class").trim())
				.asSubclass(type).getDeclaredConstructor().newInstance();
		component.loadConfig(e.getChildNodes());
		return component;
	}

	void redraw()
	{
		// Rendering off the event thread keeps the window responsive; an interruption ends the
		// render silently.
		new Thread(() ->
		{
			try
			{
				renderer.render(iterator, display, coloring, image, picture);
			}
			catch (InterruptedException e)
			{
			}
		}).start();
	}

	public static void main(String[] args)
	{
		String arg = args.length > 0 ? args[0] : "Mandelbrot";
		try
		{
			// An argument ending in .xml is read as a saved config. Any other is an iterator class
			// name in net.dorverix.iterator, such as Lyapunov, whose default config is used.
			String xml = arg.endsWith(".xml") ? Files.readString(Path.of(arg))
					: Class.forName("net.dorverix.iterator." + arg).asSubclass(AbstractIterator.class)
							.getDeclaredConstructor().newInstance().getDefaultConfig();
			MainFrame frame = new MainFrame(xml);
			frame.setVisible(true);
			frame.redraw();
		}
		catch (Exception e)
		{
			System.err.println("Cannot start with " + arg + ": " + e);
			System.exit(1);
		}
	}
}
