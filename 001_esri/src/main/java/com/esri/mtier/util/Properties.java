package com.esri.mtier.util;

import com.esri.util.Global;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Settings of the cleanup tasker, read from a plain properties file: regHost, regPort
 * (registry), listenerPort, taskFile, cleanupDir, pluginClasses, debug and logToFile.
 */
public class Properties
{
	public String regHost = null;
	public int regPort = 0;
	public int listenerPort = 0;
	public static String pluginClasses = null;
	public static String taskFile = null;
	public static String cleanupDir = null;

	/**
	 * Reads the properties file. debug and logToFile set Global.debug and Global.logToFile
	 * and their initial values.
	 * @param file the name, including path, of the properties file
	 */
	public void parseProperties(String file) throws IOException
	{
		java.util.Properties p = new java.util.Properties();
		try {
			FileInputStream in = new FileInputStream(file);
			p.load(in);
			in.close();
		} catch (IOException ioe) {
			System.err.println("Cannot read properties file " + file + ": " + ioe);
			throw ioe;
		}
		regHost = get(p, "regHost");
		if (get(p, "regPort") != null)
			regPort = Integer.parseInt(get(p, "regPort"));
		if (get(p, "listenerPort") != null)
			listenerPort = Integer.parseInt(get(p, "listenerPort"));
		pluginClasses = get(p, "pluginClasses");
		taskFile = get(p, "taskFile");
		cleanupDir = get(p, "cleanupDir");
		Global.debug = Global.initDebug = "true".equalsIgnoreCase(get(p, "debug"));
		Global.logToFile = Global.initLogToFile = "true".equalsIgnoreCase(get(p, "logToFile"));
	}

	// the trimmed value of the key, or null when it is missing or empty
	private static String get(java.util.Properties p, String key)
	{
		String value = p.getProperty(key);
		if (value == null || value.trim().equals(""))
			return null;
		return value.trim();
	}
}
