/*
 * Writes timestamped lines to one process-wide log file, logName + ".log" in logDir, kept in
 * static fields, so the constructor must run before printline writes anything. The constructor
 * truncates the log, deletes any "_old.log" backup and writes a creation header. Each printline
 * checks the file size first; past the limit, resetLogFile appends the log to "_old.log" and
 * empties it, then the stream is reopened. Any write failure clears enabled, which silences later
 * logging.
 */
package com.esri.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Creates and maintains the log file.
 */
public class Logfile
{

  private static DataOutputStream logStream;
  /**
   * Stays false until a constructor runs; while false, printline does nothing.
   */
  private static boolean enabled = false;
  private static String logDir = null;
  private static String logName = null;

  public Logfile( String dir, String prefix ) throws IOException
  {
    logDir = dir;
    enabled = true;
    logName = prefix;

    FileSystemUtil fsys = new FileSystemUtil();
    File fhandle = fsys.getFileHandle( logDir, logName + ".log" );
    // Opened without append, so an existing log from an earlier run is truncated.
    FileOutputStream os = new FileOutputStream( fhandle );
    logStream = new DataOutputStream( os );

    Calendar c = Calendar.getInstance();
    deleteOldLog();

    try
    {
      logStream.writeBytes( Resource.formatMessage1( "CreatedDateTime", c.getTime() ) + "\r\n\r\n" );
      logStream.flush();
    }
    catch( Exception e )
    {
      enabled = false;
    }
  }

  private static void deleteOldLog()
  {
    try
    {
      FileSystemUtil fsys = new FileSystemUtil();
      File file = fsys.getFileHandle( logDir, logName + "_old.log" );
      file.delete();
    }
    catch( Exception e ){}
  }

  public synchronized static void printline( String str )
  {
    if( enabled ) // If the log file is enabled
    {
      FileSystemUtil fileUtil = new FileSystemUtil();
      // Name of the current log file
      String logfile = logName + ".log";


      if( fileUtil.isMaxLogFileSizeExceeded( logDir, logfile ) )
      {
        String olderlogfile = logName + "_old.log";

        // resetLogFile recreates the log through its own stream, so logStream still points at the
        // replaced file and is closed and reopened here.
        if( fileUtil.resetLogFile( logDir, logfile, logDir, olderlogfile ) )
        {
          try
          {
            logStream.close();
            FileOutputStream os = new FileOutputStream( fileUtil.getFileHandle( logDir, logName + ".log" ) );
            logStream = new DataOutputStream( os );
          }
          catch( Exception e )
          {
            System.out.println( "Error resetting file" );
            enabled = false;
          }
        }
      }

      Date date = new Date();
      DateFormat df = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
      try
      {
        // DataOutputStream.writeBytes keeps only the low eight bits of each char.
        logStream.writeBytes( "[" + df.format( date ) + "] " +
          Thread.currentThread().getName() + "> " + str + "\r\n" );
        logStream.flush();
      }
      catch( IOException ex )
      {
        enabled = false;
      }
    }
  }

  public static void close()
  {
    if( logStream != null )
    {
      try
      {
        logStream.close();
      }
      catch( IOException ex )
      {
        enabled = false;
      }
    }
  }

  // Return month as three letter code, or "none" for an unknown month
  public static String getMonthString( Calendar cal, int month )
  {
    String monthString = "none";

    if( month == Calendar.JANUARY ) monthString = "Jan";
    if( month == Calendar.FEBRUARY ) monthString = "Feb";
    if( month == Calendar.MARCH ) monthString = "Mar";
    if( month == Calendar.APRIL ) monthString = "Apr";
    if( month == Calendar.MAY ) monthString = "May";
    if( month == Calendar.JUNE ) monthString = "Jun";
    if( month == Calendar.JULY ) monthString = "Jul";
    if( month == Calendar.AUGUST ) monthString = "Aug";
    if( month == Calendar.SEPTEMBER ) monthString = "Sep";
    if( month == Calendar.OCTOBER ) monthString = "Oct";
    if( month == Calendar.NOVEMBER ) monthString = "Nov";
    if( month == Calendar.DECEMBER ) monthString = "Dec";
    return( monthString );
  }

  public static int getHourOf12( int hour )
  {
    // 13 becomes 1 and 23 becomes 11, while 12 stays 12 and 0 stays 0.
    return( ( hour > 12 ) ? hour - 12 : hour );
  }

  public static String getAmPm( Calendar c, int field )
  {
    // Only Calendar.AM gives "AM"; any other value, valid or not, gives "PM".
    return( ( field == Calendar.AM ) ? "AM" : "PM" );
  }
}
