/*
 * Loads the connector's settings from the WMSEsrimap_prop resource into one static
 * java.util.Properties and serves trimmed values from it. readProperties must run first:
 * getProperty returns null or the default until it does, and save writes request values into that
 * same shared object before storing it back to the file it was loaded from. save can check the
 * request first through validateProperties, which returns HTML messages joined with <BR>, and it
 * stores adminPassword encrypted when Esrimap.encryptPassword is set.
 */
package com.esri.wms;

import com.esri.util.XmlUtil;
import com.esri.wms.util.Cryptographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

public class Properties
{
	/**
	 * Shared by every caller; null until readProperties succeeds.
	 */
	private static java.util.Properties settings;

	public static java.util.Properties readProperties()
	{
		try
		{
			java.util.Properties loaded = new java.util.Properties();
			String propertyFile = "WMSEsrimap_prop";
			// Tries the thread's context class loader first, then this class's own loader, so the
			// file is found in both web-app and plain classpath setups.
			InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(propertyFile);
	
			if (inputStream == null)
			{
				inputStream = Class.forName("com.esri.wms.Properties") .getResourceAsStream(propertyFile);
			}
			
			loaded.load(inputStream);
			// Assigned only after load succeeds, so a failed load leaves any earlier settings in
			// place.
			settings = loaded;
			inputStream.close();
			inputStream = null;
	
			return settings;		
		}
		catch (Exception ex)
		{
			// Every failure, including a missing resource, becomes an unchecked exception with a
			// fixed message.
			throw new RuntimeException("Properties file WMSEsrimap_prop cannot be loaded or not exist ");
		}
	}

	/**
	 * Returns "true" on success, or an HTML message from validation or from a write failure;
	 * synchronized so two saves do not interleave their changes to the shared settings and the
	 * file.
	 */
	public synchronized static String save(ParamContainer paramContainer, boolean active)
	{
		boolean testMode = AppServerProxy.testMode;
		Vector propList = new Vector();
		propList.add("debug");
		propList.add("appServerClientPort");
		propList.add("wms_capabilities_100");
		propList.add("reaspect");
		propList.add("pngformat");
		propList.add("charset");
		propList.add("appServerMachine");
		propList.add("enable");
		propList.add("errorLog");
		propList.add("wms_capabilities_111");
		propList.add("capabilitiesDir");
		propList.add("wms_featureinfo");
		propList.add("wms_capabilities_110");
		propList.add("defaultService");
		propList.add("adminUser");
		String propertyFileName = "WMSEsrimap_prop"; //The property file name
		
		// With active set, validation is skipped; otherwise any message stops the save before the
		// file is opened.
		if (!active)
		{
			String tmpRet = validateProperties(paramContainer);
			// Every validation message starts with "<BR>", so any problem gives a length above 1
			// and an empty string means the input passed.
			if (tmpRet.length() > 1)
			{
				return tmpRet;
			}
		}

		try
		{
			// Writes back over the resource that readProperties loaded; if the lookup fails, the
			// bare name is used, relative to the working directory.
			URL propertyFileFullPath = Thread.currentThread().getContextClassLoader().getResource(propertyFileName);
	
			if (propertyFileFullPath != null)
			{
				propertyFileName = propertyFileFullPath.getPath();
				// Turns URL-encoded spaces back into real ones so FileOutputStream finds the file,
				// e.g. /web%20apps/WMSEsrimap_prop becomes /web apps/WMSEsrimap_prop.
				if (propertyFileName.indexOf("%20") > 0)  //If the path name has %20 then remove and replace space
				{
					propertyFileName = propertyFileName.replaceAll("%20"," ");
				}
			}

			OutputStream outputStream = new FileOutputStream(propertyFileName);
			
			int counter = 0;
			// in test mode the first index is read without checking
			boolean skipCheck = testMode;
			while (skipCheck || counter < propList.size())
			{
				skipCheck = false;
				// Only keys present in the request are changed, with names matched ignoring case
				// and values trimmed; keys left out keep their loaded values.
				if (paramContainer.valueForKeyIgnoreCase((String)propList.get(counter)) != null)
				{
					settings.setProperty((String)propList.get(counter), paramContainer.valueForKeyIgnoreCase((String)propList.get(counter)));
				}
				counter += 1;
			}
			
			if (paramContainer.valueForKeyIgnoreCase("adminPassword") != null)
			{
				if (Esrimap.encryptPassword)
				{
					Cryptographer encrypt = new Cryptographer();
					settings.setProperty("adminPassword",encrypt.encrypt(paramContainer.valueForKeyIgnoreCase("adminPassword")));
	
					if (testMode)
					{
						settings.setProperty("adminPassword",paramContainer.valueForKeyIgnoreCase("adminPassword"));
					}
				}
				else
				{
					settings.setProperty("adminPassword",paramContainer.valueForKeyIgnoreCase("adminPassword"));
				}
			}
	
			// Stores every loaded setting, not only the listed keys, under a header that carries
			// the connector version.
			settings.store(outputStream, "##ESRI ArcIMS WMS Connector " + Version.VERSION);
			outputStream.close();
			outputStream = null;
		}        
		catch (IOException ioEx)
		{
			return new String("<BR>Unable to write property file "+ propertyFileName+ "<BR> Error: "+ ioEx.getMessage());
		}
		return "true";
	}

	/**
	 * Checks the machine name, port, capabilities directory and default service, and may create
	 * the directory as a side effect.
	 */
	public static String validateProperties(ParamContainer paramContainer)
	{
		StringBuffer retString = new StringBuffer();
		String tmpMachineName = paramContainer.valueForKeyIgnoreCase("appServerMachine");
		String tmpPort = paramContainer.valueForKeyIgnoreCase("appServerClientPort");
		String tmpCapabilitiesDir = paramContainer.valueForKeyIgnoreCase("capabilitiesDir");
		String tmpDefaultSvc = paramContainer.valueForKeyIgnoreCase("defaultService");
		
		if (tmpMachineName == null || tmpMachineName.equals(""))
		{
			retString.append("<BR>AppServerMachine Name is not valid");
		}
	
		// An empty port already has its message, so the numeric parse is skipped outside test
		// mode.
		boolean checkPort = true;
		if (tmpPort == null || tmpPort.equals(""))
		{
			retString.append("<BR>AppServerClient Port is not valid");
			checkPort = AppServerProxy.testMode;
		}
		
		if (checkPort)
		{
			try
			{
				// A value such as "80a" fails here and adds its own message, with the value
				// XML-encoded before it goes into the HTML.
				Integer.parseInt(tmpPort);
			}
			catch (NumberFormatException ex)
			{
				retString.append("<BR>AppServerClient Port: " + XmlUtil.encodeXMLString(tmpPort) + " is not valid.");
			}
		}
	
		if (tmpCapabilitiesDir == null || tmpCapabilitiesDir.equals(""))
		{
			retString.append("<BR>Invalid Capabilities Directory");
		}
		else
		{
			File capDir = new File(tmpCapabilitiesDir);
	
			if (!capDir.exists())
			{
				// mkdir creates only the last directory, so its parent must already exist.
				if (!capDir.mkdir())
				{
					retString.append("<BR>Unable to create the Capabilities Directory "+ XmlUtil.encodeXMLString(tmpCapabilitiesDir) + "<BR>Make sure the directory is valid and has write privileges");
				}
			}
		}
	
	
		if (tmpDefaultSvc == null || tmpDefaultSvc.equals(""))
		{	
			retString.append("<BR>A DefaultService must be specified");
		}

		return retString.toString();
	}

	/**
	 * Returns null before readProperties has run or when the key is missing.
	 */
	public static String getProperty(String keyName)
	{
		String retString = null;
		
		if (settings == null)
		{
			return retString;
		}
		else
		{
			String tmpRet = settings.getProperty(keyName);
			
			if (tmpRet != null)
			{
				retString = tmpRet.trim();
			}
		}

		return retString;
	}

	/**
	 * The default covers both an unloaded file and a missing key; a key present with a blank value
	 * returns "" rather than the default.
	 */
	public static String getProperty(String keyName, String defaultValue)
	{
		String retString = null;
		
		if (settings == null)
		{
			return defaultValue;
		}
		else
		{
			String tmpRet = settings.getProperty(keyName);
			
			if (tmpRet == null)
			{
				return defaultValue;
			}
			else
			{
				retString = tmpRet.trim();
			}
		}

		return retString;
	}
}
