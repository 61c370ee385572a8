package com.esri.util;

import com.esri.wms.Version;

/**
 * Contains global utilities.
 */
public class Global
{

  private static Out consoleOut;
  public static Out out = null;
  public static String workingDir = null;
  public static boolean debug = false;
  public static boolean logToFile = false;
  public static boolean prevDebug = false;
  public static boolean prevLogToFile = false;

  // The initial setting used for debug and log to file.
  //
  public static boolean initDebug = false;
  public static boolean initLogToFile = false;

  public static boolean setLogStatus = false;

  public static String applicationName = "ArcIMS Tasker";
  public static String debugLogPrefix = "Tasker"; 
  /**
   * Charset for string reads and writes in FileSystemUtil.
   */
  public static String DEFAULT_SERVER_ENCODING = "UTF-8";
  /**
   * Maximum log size in megabytes, checked by isMaxLogFileSizeExceeded.
   */
  public static long logFileSize = 5;

  /**
   * Built once at class load; later changes to applicationName are not reflected.
   */
  public static String appNameWithVersion = applicationName + " " + Version.VERSION;

  public static final String XML_HEADER = "<?xml version=\"1.0\"?>\n";  

  public static final String XML_OK = "<OK/>";

  public static int count = 0;

  public static int b = 0;

  /**
   * Replaces every case-insensitive occurrence of "PNG8" in the text with "png".
   * The from and to arguments are not used.
   */
  static public String ReplaceAllOccurences( String text, String from, String to )
  {
     String PNG_UPPER = "PNG8";
     String beforeStr;
     String afterStr;
     int begin;
     int end;
     begin = 0;
     end = -1;
     int length = PNG_UPPER.length();
     // Only begin 0 is ever used. Each pass rescans the whole rebuilt text, so "PNG88" becomes
     // "png8" and then "png".
     end = text.toUpperCase().indexOf( PNG_UPPER );
    
     while ( true )
     {
        if (end < 0)
        {
           break;
        }
        beforeStr = text.substring( begin, end );
        afterStr = text.substring( end + length );
        
        if (( beforeStr != null ) && ( !beforeStr.equals( "" )))
        {
           text = beforeStr;
        }
        else
        {
           text = "";
        }
        
        text += "png";

        if (( afterStr != null ) && ( !afterStr.equals( "" )))
        {
           text += afterStr;
        }
        end = text.toUpperCase().indexOf( PNG_UPPER );
     }

     return text;
  }

  /**
   * Disables console output when running inside the Netscape server environment,
   * otherwise creates the console output. Then opens a console window and writes
   * the application name and version to it if the window is open.
   */
  public static void StartWindowConsole()
  {
  	try
    {
      // The lookup only probes whether this class is on the classpath.
      Class.forName( "netscape.server.serverenv.NetscapeServerEnv" );
      Out.setDisable( true );      
    }
    catch (ClassNotFoundException e)
  	{
      try
      {
        // Out construction reports a missing AWT as ClassNotFoundException; console output then
        // stays unset.
        consoleOut = new Out();
      }
      catch (ClassNotFoundException cnfe)
      {
                System.out.println( "JRE limitation - Java AWT not supported by JRE; disabling Monitor Console feature" );
      }
    }

    ConsoleWindow window = new ConsoleWindow();
    window.setSize( 1, 1 );
    window.setVisible( true );
    if ( window.isOpen() )
    {
      Out.writeToWindow( true, appNameWithVersion );
    }
    window.cancel();
 }
}
