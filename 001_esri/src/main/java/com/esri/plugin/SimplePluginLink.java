package com.esri.plugin;

import com.esri.util.Out;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Loads plug-in classes by name: AddClasses takes the names, LoadAll creates one instance of
 * each through its public no-argument constructor.
 */
public class SimplePluginLink
{
	private static Vector classNames = new Vector();

	/**
	 * Adds plug-in classes.
	 * @param classes class names separated by commas or spaces
	 */
	public static void AddClasses(String classes)
	{
		StringTokenizer st = new StringTokenizer(classes, ", ");
		while (st.hasMoreTokens())
			classNames.addElement(st.nextToken());
	}

	/**
	 * Loads and instantiates every added class; a class that fails is reported and skipped.
	 * @param kind the kind of plug-in, used in the messages
	 */
	public static void LoadAll(String kind)
	{
		for (int i = 0; i < classNames.size(); i++) {
			String name = (String)classNames.elementAt(i);
			try {
				Class.forName(name).getDeclaredConstructor().newInstance();
				Out.println(kind + " plug-in loaded: " + name);
			} catch (Exception e) {
				Out.println(kind + " plug-in " + name + " could not be loaded: " + e);
			}
		}
	}
}
