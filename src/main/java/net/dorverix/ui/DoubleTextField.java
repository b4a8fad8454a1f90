/*
 * A labelled text field that shows a number and reads one back for the config dialogs.
 */
package net.dorverix.ui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.dorverix.context.Context;

/**
 * A label and a text field for a number; a text that is no number reads as 0.
 */
public class DoubleTextField extends JPanel
{
	private JLabel label;
	private JTextField field = new JTextField(10);

	public DoubleTextField(String name, String label)
	{
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
		setName(name);
		this.label = new JLabel(label);
		this.label.setFont(Context.getDlgFont());
		field.setFont(Context.getDlgFont());
		add(this.label);
		add(field);
	}

	public JLabel getLabel()
	{
		return label;
	}

	public double getNumber()
	{
		try
		{
			// Double.parseDouble ignores surrounding whitespace; empty or other text falls to 0,
			// which the dialog then clamps.
			return Double.parseDouble(field.getText());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public void setNumber(double number)
	{
		// String.valueOf shows whole numbers with .0, so 100 appears as 100.0.
		field.setText(String.valueOf(number));
	}
}
