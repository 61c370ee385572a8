/*
 * Static helpers shared across the application: path separator conversion, shutdown with an
 * optional countdown, readable duration strings, array membership tests, name lookup and address
 * comparison, switching debug output between a log file and a console window, and a hex dump.
 * Logging changes go through the Global flags. The switch methods save the current debug and
 * logToFile values, set new ones and call setDebugMessageDestination only when one of them
 * changed. The two sorting methods are instance methods, so they need a CommonTools object.
 */
package com.esri.util;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CommonTools
{
    
	/**
	 * Not final, and isTimeToPing reads its current value on every call.
	 */
	public static long _cpLoopWait = 5*60*1000;// 5 minutes
	public static final double _cpFactor = 2;
	public static final int CP_LOOP_WAIT_MIN = 1*60*1000;// 1 minute

    public static int _serverConnectionPingInterval = 30*60*1000;//30 Minutes 
    
	public static boolean _pingserverConnections = false; 
	
    public static String ConvertGeneralDirIntoLocalDir(String dir) 
    {
        if(dir == null)
            return dir;
            
        // Where the separator is already '/' the path comes back unchanged; elsewhere every '/'
        // becomes the local separator, so "data/out" turns into "data\out" where that separator is
        // a backslash.
        if(File.separatorChar == '/')
            return dir;
            
        if(dir.indexOf('/') < 0)
            return dir;
            
        return dir.replace('/',File.separatorChar);
    }

    public static void shutdownApplication(String errMsg, int shutdownInterval)
    {
        // The message always reaches the log file first, whatever the debug settings.
        Logfile.printline(errMsg);
        // The countdown is honoured only when debug output goes to an enabled console; otherwise
        // the message goes to standard output and the exit is immediate.
        if(Global.debug && Out.isConsoleEnabled())
        {
            Out.println(errMsg);
            shutdownApplication(shutdownInterval);
        }
        else
        {
            System.out.println(errMsg);
            shutdownApplication(0);
        }
    }

    public static void shutdownApplication(String errMsg)
    {
        shutdownApplication(errMsg, 0);
    }
    
    public static void shutdownApplication()
    {
        shutdownApplication(0);
    }
    
    /**
     * Prints a countdown notice, sleeps waitTimeSec seconds, logs the shutdown and ends the VM
     * with status 0 whatever the reason; zero or negative waits go straight to the exit.
     */
    public static void shutdownApplication(int waitTimeSec)
    {
        if(waitTimeSec > 0)
        {
            String msg = Resource.formatMessage("ApplicationWillShutdownItselfInNSeconds", 
            new Object[]{Global.applicationName, new Integer(waitTimeSec)});
            if(Global.debug && Out.isConsoleEnabled())
            {
                Out.println(msg);
                if(Resource.a != 0)
                    System.out.println(msg);
            }
            else
            {
                System.out.println(msg);
            }
            
            long waitTime = 1000 * waitTimeSec; 
            try
            {
                // An interrupted sleep is swallowed and the exit follows at once.
                Thread.sleep(waitTime); 
            }
            catch(Exception ex) 
            {
                //do nothing
            }
        }
        
        Logfile.printline(Resource.formatMessage1("ApplicationShutdown",
                        Global.applicationName));
        System.exit(0);
    }
    
    public static String getTimeString(java.util.Date d1, java.util.Date d2)
    {
        // Elapsed time is d2 minus d1, so d1 should be the earlier date, and a null date throws
        // NullPointerException.
        return getTimeString(d2.getTime() - d1.getTime());
    }
    
    /**
     * Reports at most the two largest units and truncates the rest. 999 gives "999 Milliseconds"
     * and 90000 gives "1 Minute 30 Seconds". 3725000 gives 3725 seconds, 62 minutes and 1 hour,
     * then "1 Hour 2 Minutes" with the 5 seconds dropped. Negative values fall into the
     * millisecond branch.
     */
    public static String getTimeString(long msValue)
    {
        String msg = "";

		// check for less than second range
		if(msValue < 1000)
		{
            msg = msg + msValue + plural(msValue, " Millisecond"); 
			return msg;
        }
		else
		{
        	long sValue = msValue/1000;
        	long minValue = sValue/60;
        
	        // check for second range
        	if(minValue == 0)
        	{
            	msg = msg + sValue + plural(sValue, " Second"); 
                return msg;
        	}
        
        	// adjust the sValue now
        	sValue -= (minValue*60);
        
        	long hrValue = minValue/60;
        
	        // check for minute range
        	if(hrValue == 0)
        	{
            	msg = msg + minValue + plural(minValue, " Minute");
            
	            if(sValue != 0)
                	msg = msg + " " + sValue + plural(sValue, " Second");
        	}
        	else
        	{
	            // adjust minValue
            	minValue-= (hrValue*60);
            
	            msg = msg + hrValue + plural(hrValue, " Hour");
            
	            if(minValue != 0)
                	msg = msg + " " + minValue + plural(minValue, " Minute");
        	}
        
	        return msg;
        }
    }

    public static boolean arrayContainsValue(int val, int [] valArray)
    {
        for(int i = 0; i < valArray.length; i++)
        {
            if(val == valArray[i])
                return true;
        }
        return false;
    }

    /**
     * The match ignores case; a null val throws NullPointerException, while null entries in the
     * array simply do not match.
     */
    public static boolean arrayContainsValue(String val, String [] valArray)
    {
    	for(int i = 0; i < valArray.length; i++)
        {
         	if(val.equalsIgnoreCase(valArray[i]))
                 return true;
        }
        return false;
    }

        /**
         * Bubble-sorts the elements, which must be Strings or a ClassCastException follows, into a
         * new Vector and returns its enumeration; a null argument yields an empty one. For example
         * "svc_10" before "svc_2" are swapped because 10 is at least 2, while "b" and "a_1" fall
         * back to string order.
         */
        public Enumeration sortEnumeration(Enumeration valuesEnum) 
	{
		Vector alphaDirList = new Vector();
		if(valuesEnum!=null)
	        {
			while(valuesEnum.hasMoreElements())
                	{
                        	alphaDirList.addElement((String)valuesEnum.nextElement());
		        }
			
		}

		// After each outer pass the largest remaining item has moved to index z, so the inner loop
		// stops before it; n items take about n squared over two comparisons.
		for(int z = alphaDirList.size()-1; z >=0; z--) 
		{

			for(int i = 0; i < z; i++) 
			{
				String item1 = (String)alphaDirList.elementAt(i);
		                String item2 = (String)alphaDirList.elementAt(i+1);
				boolean error = false;
				int id1 = 0;
				int id2 = 0;

				if((item1.indexOf('_') != -1) && (item2.indexOf('_') != -1))
				{
					try
					{
						id1 = new Integer(item1.substring(item1.lastIndexOf('_')+1)).intValue();
						id2 = new Integer(item2.substring(item2.lastIndexOf('_')+1)).intValue();
					}
					catch(NumberFormatException nfe)
					{
						error = true;
					}
					catch(NullPointerException npe)
					{
						error = true;
					}
				}
				else
				{
					error = true;
				}

                // numeric suffixes decide when both parse, otherwise the plain string order
                if((!error && (id1 >= id2)) || (error && (item1.compareTo(item2) >= 0)))
	            {
                    // Pairs that compare equal are swapped too, so equal items do not keep their
                    // input order.
                    String temp = (String)alphaDirList.elementAt(i);
	                alphaDirList.setElementAt(alphaDirList.elementAt(i+1),i);
                    alphaDirList.setElementAt(temp,i+1);
        	    }
			}
        }

	return alphaDirList.elements();
   }

     /**
      * Returns the table's values ordered by their String keys under sortEnumeration's rule, since
      * a Hashtable gives no order of its own.
      */
     public Enumeration getSortedEnumeration(Hashtable htKeyToData)
    {
        Enumeration keysEnum = sortEnumeration(htKeyToData.keys());
        
        Vector retVals = new Vector();
        
        while(keysEnum.hasMoreElements())
        {
            retVals.addElement(htKeyToData.get(keysEnum.nextElement()));
        }
        
        return retVals.elements();
    }

    private static String plural(long count, String unit)
    {
        return(count == 1)?unit:unit+"s";
    }

     /**
      * Null when the local host cannot be resolved.
      */
     public static String getLocalHostName() 
    {
        String localHostName = null;
        InetAddress thisSystemAddr = null;
        
        try 
        {                                           
            thisSystemAddr = InetAddress.getLocalHost();
            if(thisSystemAddr != null)
            {
                localHostName = thisSystemAddr.getHostName();
            }
        }
        catch(java.net.UnknownHostException e) 
        {                                            
        }

        return localHostName;
    }
     
    public static String getIP(String hostOrIP) 
    {                        
        try
        {
            // A literal address is parsed and a name is looked up, so a resolvable host name gives
            // its numeric address and an unknown one gives null.
            InetAddress addr = InetAddress.getByName(hostOrIP);                                           
            return addr.getHostAddress(); 
        }
        catch(UnknownHostException ex)
        {
            //do nothing                      
        }

        return null;
    }
    
    /**
     * True for any resolvable host name as well as for address literals, since it only asks getIP.
     */
    public static boolean isValidIP(String ipAddr)
    {
        if(getIP(ipAddr) == null)
            return false;
        
        return true;
    }
    
     public static boolean areIPAddressesEqual(String ipAddr1, String ipAddr2) 
    {                                                                            
        boolean ipAddrsAreEqual = false;
        InetAddress ina1 = null;
        InetAddress ina2 = null;
        
        try
        {
            // A failed lookup of either argument leaves that address null and the result false.
            ina1 = InetAddress.getByName(ipAddr1);
            ina2 = InetAddress.getByName(ipAddr2);
        }
        catch(UnknownHostException ex)
        {
            //do nothing
        }

        if((ina1 != null) && (ina2 != null)) 
        {                          
            // InetAddress equality compares the resolved addresses, so a host name and its numeric
            // address count as equal.
            if(ina1.equals(ina2)) 
            {                   
                ipAddrsAreEqual = true;
            }
        }

        return ipAddrsAreEqual;
    }
    
    /**
     * Chooses where debug output goes, doing nothing when debug is off. With logToFile the current
     * Out is closed and a file-backed Out is opened under workingDir/log, or ./log when no working
     * dir is set, with the current time in milliseconds. Otherwise a console Out is created. Out's
     * constructors declare ClassNotFoundException, which ends the method with a printed message.
     */
    public static void setDebugMessageDestination() 
	{
	if (!Global.debug) return;

	if (Global.logToFile)
	{
	    Out.close();
	    try 
	    {
		Date date = new Date();
		Long time = new Long(date.getTime());

		if (Global.workingDir != null)
		    Global.out = new Out(Global.workingDir + "/log", time);
		else
		    Global.out = new Out("./log", time);
		return;
	    }catch (ClassNotFoundException e)
	    {
		if (!Global.debug)
		    return;
		System.out.println(e.getMessage() + " while creating AppServer.log");
		return;
	    }
	 }
		try	
			{
				Global.out = new Out();
			}
		catch (ClassNotFoundException e)
			{
				String message= Resource.formatMessage("JRELimitationJavaAWTNoSupportedByJREDisablingEsrimapConsoleFeatureTemp",new Object[] {"Esrimap Console feature","JRE","Java AWT","JRE"});
				System.out.println(message);
				return;
			}
		 // The 1x1 window gets the application name and version only if it opened, and is then
		 // cancelled at once, which empties and disposes it.
		 ConsoleWindow mainWindow = new ConsoleWindow();
		 mainWindow.setSize(1,1);
		 mainWindow.setVisible(true);
		 if ( mainWindow.isOpen() ) 
		 {
			Out.writeToWindow(true,Global.appNameWithVersion);
		 } //end if
		 mainWindow.cancel();
	}

    public static void switchOnUserSpecifiedLogging()
    {
       
        // Previous values are saved first so the comparison below can tell whether anything
        // changed.
        Global.prevDebug = Global.debug;
        Global.prevLogToFile = Global.logToFile;
                                                                                                           
        //switch on debugging and logToFile
        Global.debug = true;
        Global.logToFile = true;
        Global.setLogStatus = true;
        //do the log
        Logfile.printline("Switching on verbose site logging.");
        //switch on the prevalent logging
        if(Global.logToFile != Global.prevLogToFile || Global.debug != Global.prevDebug)
        {
            // Re-routing happens only on a real change, so a second call in a row does not reopen
            // the log.
            setDebugMessageDestination();
         }      
    }
    
    public static void switchOffUserSpecifiedLogging()
    {
        // Here prev records the verbose state being left, while debug and logToFile return to
        // their init values.
        Global.prevLogToFile = Global.logToFile ;
        Global.prevDebug = Global.debug;
                                                                                                           
        //switch off debugging and logToFile
        Global.debug = Global.initDebug;
        Global.logToFile = Global.initLogToFile;
        Global.setLogStatus = false;
        //do the log
        Logfile.printline("Switching off verbose site logging. Reverting to the logging as per the parameters in the properties files of respective subsystems.");
        //switch on the prevalent logging
        if(Global.logToFile != Global.prevLogToFile || Global.debug != Global.prevDebug)
        {
            setDebugMessageDestination();
        }
    }
    
    public static String generateSetLogsRequest(boolean value)
    {
        // Produces <SETLOGS value="true" /> or <SETLOGS value="false" />.
        String setLog = "<SETLOGS value=\"";      
        if(value)
        {
            setLog = setLog + "true" + "\" />";
        }
        else
        {
            setLog =  setLog + "false" + "\" />";
        }
        return setLog;
    }
    
    public static void printAppNameAndVersion()
    {
        String appNameAndVersion = Global.appNameWithVersion;
        
        Logfile.printline(appNameAndVersion);
        if(Global.debug)
        {
            Out.println(appNameAndVersion);
        }    
    }


public static synchronized boolean isTimeToPing(long anyLastActiveTimeStamp){
		Date d = new Date();
		// With the defaults of a 30 minute interval and a 5 minute loop wait this turns true 25
		// minutes after the stamp, so a stamp of 0 is due at 1,500,000 ms.
		return((d.getTime() >= (anyLastActiveTimeStamp + _serverConnectionPingInterval - _cpLoopWait)));
	}

/**
 * Does a hex dump of the given byte array
 * 
 * @param bytes
 */
public static void displayBytes(String headerMsg, byte [] bytes)
{
    System.out.println("displayBytes: " +headerMsg);
    StringBuffer sb = new StringBuffer();
    
    for(int i = 0; i < bytes.length; i++)
    {
        int val = bytes[i];
        if(val < 0)
        {
            // Bytes are signed, so -1 becomes 255 and prints "FF"; values below 16 get a leading
            // zero, so 10 prints "0A".
            val = 256 + val;
        }
        
        if(val < 16)
        {
            sb.append('0');
        }
        
        sb.append(Integer.toHexString(val).toUpperCase());
        sb.append(" ");
        
        // A row is printed after every 16 bytes.
        if((i + 1) % 16 == 0)
        {
            System.out.println(sb.toString());
            sb = new StringBuffer();
        }
    }
    
    // Prints the partial last row, which is an empty line when the length is a multiple of 16,
    // including an empty array.
    System.out.println(sb.toString());
}

} // class end
