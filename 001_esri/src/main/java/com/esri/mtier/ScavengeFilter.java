/*
 * Selects directory entries for scavenging, with behaviour set by the constructor arguments. With
 * no service and no extensions only subdirectories pass. With no service but an extension list,
 * only plain files whose last dot-separated part matches a listed extension pass. With a service
 * and extensions, only plain files starting with the service name and an underscore pass, and a
 * service with no extensions rejects everything. Name, directory and interval are stored for the
 * getters.
 */
package com.esri.mtier;

import com.esri.util.Global;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

class ScavengeFilter implements FilenameFilter
{

	private   String name;
	private   String service;
	private   String prefix;
	private   String dirString;
	private   File dir;
	private   int interval;
	private   String extensions;
	
	ScavengeFilter(String name, String service, String dir, int interval,String extensions)
	{
		this.name = name;
		this.service = service;
		this.dirString = dir;
		this.interval = interval;
		// Null or empty extensions leave the field null, which puts accept into directory-only or
		// reject-all mode.
		if((extensions != null) && (!extensions.equalsIgnoreCase("")))
	       	{
				extensions=Global.ReplaceAllOccurences(extensions,"PNG8","png");
		   this.extensions = extensions;
	       	}
		this.dir = new File(dir);
		// getDir yields null when the path is not a writable directory, so callers must check it,
		// while dirString keeps the path as given either way.
		if(!this.dir.isDirectory() || ! this.dir.canWrite())
            this.dir = null;
        if(this.service != null)
            this.prefix = this.service + "_";
	}

	public boolean accept(File dir, String file)
	{
		String extVal=null;
		// The last token after splitting on dots is the extension: "map.tile.png" gives "png", a
		// name with no dot gives the whole name, and a name made only of dots leaves it null,
		// which matches nothing.
		StringTokenizer st = new StringTokenizer(file,".");
		while( st.hasMoreTokens()) 
		{
		        extVal=st.nextToken();
		}
		File possibleDir = new File(dir,file);
		if(service == null)
		{	
			if(extensions == null || extensions.equalsIgnoreCase(""))
			{
				if(possibleDir.isDirectory())
					return true;
				else
					return false;
			}
			else
			{
				if(possibleDir.isDirectory())
					return false;
				else
					return matchesExtension(extVal);
			}
		}
		else 
		{	
			if(extensions == null || extensions.equalsIgnoreCase(""))
                	{
				return false;
               		}
			else
			{
				if(possibleDir.isDirectory())
					return false;
				else
				{
					if(file.startsWith(prefix))
						return true;
					else
						return false;
				}
			}
		}
	}

	private boolean matchesExtension(String ext)
	{
		if(extensions != null)
		{
			// Tokens are not trimmed, so spaces around the commas become part of the extension
			// being compared.
			StringTokenizer st = new StringTokenizer(extensions,",");
			while(st.hasMoreTokens())
			{
				String extension = st.nextToken();
				if(extension.equalsIgnoreCase(ext))
					return true;
			}	
		}
		return false;
	}

	public String getService()
	{
			return service;
	}
	
	public File getDir()
	{
		return dir;
	}

	public String getName()
	{
		return name;
	}

	public String getDirString()
	{
		return dirString;
	}

	public void setDirString(String dirStr)
	{
                this.dirString = dirStr;
        }

	public int getInterval()
	{
		return interval;
	}

	public void setInterval(int interval)
	{
		this.interval = interval;
	}

	public Enumeration getExtensions()
	{
		Vector v = new Vector();		
		if(extensions != null)
		{
			StringTokenizer st = new StringTokenizer(extensions,",");
			while(st.hasMoreTokens())
			{
				String extension = st.nextToken();
				v.addElement(extension);
			}	
		}
		return v.elements();
	}
}
