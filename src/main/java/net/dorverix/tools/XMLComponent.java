/*
 * Base of the configurable parts: loadConfig flattens an element's property children into
 * name=value lines, and getProperty builds one typed value from them.
 */
package net.dorverix.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A part of the panel config: reads the properties of its element.
 */
public abstract class XMLComponent
{
	/**
	 * returns the element's properties as "name=value" lines.
	 */
	public String loadConfig(NodeList nodes)
	{
		String result = "";
		for (int i = 0; i < nodes.getLength(); ++i)
			if (nodes.item(i) instanceof Element e && e.getTagName().equals("property"))
				result += e.getAttribute("name") + "=" + e.getTextContent().trim() + "\n";
		return result;
	}

	/**
	 * the property built from its text by the type's String constructor, or the default when it is
	 * missing or unreadable.
	 */
	public <T> T getProperty(String name, Class<T> type, T defaultValue, String result)
	{
		// The = keeps maxValue from matching maxValueX. With duplicate names the first line wins,
		// and if it is unreadable the loop stops and the default is returned.
		for (String line : result.split("\n"))
			if (line.startsWith(name + "="))
				try
				{
					return type.getConstructor(String.class).newInstance(line.substring(name.length() + 1));
				}
				catch (Exception e)
				{
					break;
				}
		return defaultValue;
	}

	/**
	 * the value of "name=value" in a text form such as "BoundingBox[left=2,top=2,...]".
	 */
	public static String field(String text, String name)
	{
		// The value must follow [ or a comma and runs up to the next comma or ], so re is not
		// found inside another name. Without a match, group throws IllegalStateException.
		Matcher m = Pattern.compile("[\\[,]" + name + "=([^,\\]]*)").matcher(text);
		m.find();
		return m.group(1);
	}
}
