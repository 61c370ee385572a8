package com.esri.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Random;

/**
 * Special purpose filesystem access utility class.
 */
public class FileSystemUtil
{
  /**
   * Shared generator for createTempName; the synchronized createTempFile is the only caller shown.
   */
  private static Random random      = new Random();

  /**
   * Default Constructor. 
   */
  public FileSystemUtil()
  {
  }

  /**
   * Appends bytes to a file. 
   * @param fileName complete file name
   * @param bytes byte array containing contents to append
   * @return boolean true if successful, false otherwise
   */
  public boolean appendBytesToFile( String fileName, byte[] bytes )
  {
    try
    {
      // Append mode creates the file if it is missing and never truncates it. Exceptions other
      // than IOException are not caught here.
      FileOutputStream out = new FileOutputStream( fileName, true );

      out.write( bytes );
      out.flush();
      out.close();
      return( true );
    }
    catch( IOException e )
    {
      Out.println( "Error while writing bytes to " + fileName + " " + e.toString() );
      return( false );
    }
  }
  
  /**
   * Appends a string to a file.  File will be created if it does not already exist. 
   * @param fileName complete file name
   * @param str string fragment to be appended to end of contents 
   * @return boolean true if successful, false otherwise 
   */
  public boolean appendStringToFile( String fileName, String str )
  {
    try
    {
      FileOutputStream fos = new FileOutputStream( fileName, true );
      // The charset comes from Global.DEFAULT_SERVER_ENCODING, "UTF-8" by default. An unknown name
      // throws UnsupportedEncodingException, an IOException, so the method returns false.
      OutputStreamWriter osr = new OutputStreamWriter( fos, Global.DEFAULT_SERVER_ENCODING );
      
      osr.write( str );
      // The writer must be closed before the byte stream so its buffered characters reach the
      // file.
      osr.close();  
      fos.close();
      return( true );
    }
    catch( IOException e )
    {
      Out.println( "Error while writing to " + fileName + " " + e.toString() );
      Out.println( "Error while writing to " + fileName + " " + e.toString() );
      return( false );
    }
  }  

  /** 
   * Creates a backup file. 
   * @param fromDirectory directory containing file to backup 
   * @param fromFile filename to backup 
   * @param toDirectory directory to create backup in 
   * @param toFile filename for backup  
   * @return boolean true if successful false otherwise 
   */
  public boolean backupFile( String fromDirectory, String fromFile, String toDirectory, String toFile )
  {
    String fileName;
    String fileNameTo;

    try
    {
      // With fromDirectory "logs" and fromFile "a.log" this gives "logs/a.log" on a '/' platform.
      // A null directory gives the bare file name.
      fileName = getFileName( fromDirectory, fromFile );
      fileNameTo = getFileName( toDirectory, toFile );

      // The copy always appends, so repeated backups to the same target pile up one after another.
      if( copyFile( fileName, fileNameTo, true ))
      {
        return( true );
      }
      else
      { 
        return( false );
      }
    }
    catch( Exception e )
    {
      Out.println( "Error while backing up file" );
    }
    return( false );
  }

  /** 
   * Copy and append bytes from one file to another.
   * @param inFileName complete file name for input filename 
   * @param outFileName complete file name for output filename 
   * @param append indicates whether or not to append to output file the input is transferred  
   * @return boolean true if successful false otherwise 
   */
  public boolean copyFile( String inFileName, String outFileName, boolean append )
  {
    File  fIn;
    File  fOut;
    FileInputStream  fi = null;
    FileOutputStream fo = null;
    boolean eof;
    int  bytesRead;
    long fileLength;
    byte[] buffer;


    // Copies in 1024-byte chunks. Returns true only after the input is read to its end. An empty
    // input still creates the output file, or truncates it when append is false.
    try
    {

      buffer = new byte[1024];

      fIn = new File(inFileName);
      fOut = new File(outFileName);

      fileLength = fIn.length();

      fi = new FileInputStream(fIn);

      if (append)
      {
        fo = new FileOutputStream(outFileName, true);
       }
      else
      {
        fo = new FileOutputStream(fOut);
      }
      eof = false;


      while( !eof )
      {
        bytesRead = fi.read( buffer );
        // read returns -1 at end of stream; any count that is not positive is taken as the end.
        if ( bytesRead > 0) 
        {
          fo.write( buffer, 0, bytesRead );      
        }
        else
        {
          eof = true;
          fi.close();
          fo.flush();
          fo.close();
          return( true );
        }
      }
    }
    catch( IOException e )
    {
      Out.println( "Error while reading bytes from " + inFileName + " to " + outFileName + " " + e.toString() );
      try { if( fi != null ) fi.close(); } catch( IOException ce ) {}
      try { if( fo != null ) fo.close(); } catch( IOException ce ) {}
    }
    return( false );
  }

  /** 
   * Creates a new directory. 
   * @param directory name of directory to create
   * @return boolean true if directory is successfully created, false otherwise 
   */
  public boolean createDirectory( String directory )
  {
    // mkdirs also creates missing parents. It returns false when the directory already exists;
    // ensureDirectoryPresence accepts that case.
    if( new File( directory ).mkdirs() )
    {
      return( true );
    }
    else
    {
      if( Global.debug ){ System.out.println( "Directory \"" + directory + "\" could not be created" ); }
      return( false );
    }
  } 

  /**
   * Create a new, zero byte file. 
   * @param directory directory to create new file in 
   * @param filename file name for new file
   * @return File file handle of the new file
   */ 
  public File createNewFile( String directory, String filename )
  {
    // An existing file is deleted and replaced by an empty one. Failures are swallowed, so the
    // returned handle may not point to an empty file.
    File fhandle = getFileHandle( directory, filename );

    if( fhandle.exists() )
    {
      System.gc();
      fhandle.delete();
    }

    FileOutputStream fos = null;

    try
    {
      fos = new FileOutputStream( fhandle ); 
      fos.flush();
      fos.close();
    }
    catch( Exception e ){}
    return( fhandle );
  }
 
  /** 
   * Creates a temporary file. 
   * @param prefix prefix of filename 
   * @param suffix suffix of filename 
   * @param directory directory to create file in 
   * @return File handle of temporary file 
   */ 
  public static synchronized File createTempFile( String prefix, String suffix, File directory ) throws IOException
  { 
    File result; 
    String fileSuffix;
 
    // A missing or unwritable directory falls back to "arcimstemp", resolved against the process
    // working directory; when that cannot be listed either, IOException is thrown.
    if (( !directory.exists() ) || ( !directory.canWrite() ) )
    {
      directory = new File( "arcimstemp" );
    }

    if( prefix == null )
    {
      throw new NullPointerException();
    }

    // At least three characters, the same rule File.createTempFile applies.
    if( prefix.length() < 3 )
    {
      throw new IllegalArgumentException( "Prefix string too short" );
    }

    fileSuffix = ( suffix == null ) ? ".tmp" : suffix; 

    // The number of entries already in the directory sets how many IOExceptions are tolerated.
    String[] files = directory.list(); 
    if( files == null )
    {
      throw new IOException( "Cannot list the directory " + directory );
    }

    // number of failed attempts tolerated before giving up
    int numfiles = files.length; 

    while( true )
    {
      try
      {
        // Draws names until one does not exist. The file is only named, not created. With prefix
        // "log" and no suffix a result looks like "log4711.tmp". Only 65536 names exist per prefix
        // and suffix.
        do
        {
          result = createTempName( prefix, fileSuffix, directory );
        }
        while( result.exists() );
        return( result );
      } 
      catch( IOException e )
      { 
        Out.println( e.toString() );
        // Gives up after numfiles + 1 failures and rethrows the last one.
        if( --numfiles < 0 )
        {
          throw e;
        }
      }
    } 
  } 

  /**
   * Deletes a file from the operating system. Does not a raise exception on failure. 
   * @param fileName complete filename
   * @return boolean true of file is successfully deleted, false otherwise 
   */
  public boolean deleteFile( String fileName )
  {
    try
    {
      File fileObj = new File( fileName ); 
    
      if ( fileObj == null )
      {
        return( false );
      }
      else
      {
         // Only regular files are deleted; a directory or missing path yields false.
         if( ( fileObj.exists() ) && ( fileObj.isFile() ) )
        {
          if( fileObj.delete() )
          {
            return( true );
          }
        }
      }
      return( false );
    }
    catch( NullPointerException e )
    {
      Out.println( "Error while deleting  " + e.toString() );
      Out.println( "Error while deleting  " + e.toString() );
      return( false );
    }
  } 

  /**
   * Determines whether or not a specified directory exists on the operating system 
   * @param directoryName directory to check
   * @return boolean true if directory exists, false otherwise 
   */
  public boolean doesDirectoryExist( String directoryName )
  {
    File fileObj = new File( directoryName );

    if ( fileObj != null )
    { 
      if ( ( fileObj.exists() ) && ( fileObj.isDirectory() ) )
      {
        return( true );
      }
    }
    return( false );
  }

  /**
   * Determine whether or not a specified file exists. 
   * @param fileName complete filename 
   * @return boolean true if file exists, false otherwise 
   */
  public boolean doesFileExist(String fileName)
  {
    try
    {
      File fileObj = new File( fileName ); 
    
      if ( fileObj == null )
      {
        return( false );
      }
      else
      {
        if( ( fileObj.exists() ) && ( fileObj.isFile() ) )
        {
          return( true );
        }
      }
      return( false );
    }
    catch( NullPointerException e )
    {
      Out.println( "Error while checking " + fileName + " " + e.toString() );
      Out.println( "Error while checking " + fileName + " " + e.toString() );
      return( false );
    }
  } 

  /** 
   * Deletes all files in a directory and then the directory itself. 
   * @param directoryName directory containing files to delete 
   * @return boolean true if successful, false otherwise 
   */
  public boolean emptyDirectory( String directoryName )
  {
    String aFile[];
    File dirObj;
    File file;
    int numFiles;
    int idx;

    dirObj = new File( directoryName );

    if ( dirObj == null )
    {
      return( true );
    }    
    else
    {
      aFile = dirObj.list();

      if( aFile != null )
      {
        numFiles = aFile.length;
        idx = 0;
      
        // Stops at the first entry that is not a file or cannot be deleted and returns false.
        // Files deleted up to then stay deleted, and a subdirectory always causes failure.
        while( idx < numFiles )
        {
          file = new File( directoryName, aFile[ idx ] );
          if ( ( file != null ) && ( file.isFile() ) && ( file.delete() ) )
          {
            idx++;
          }
          else
          { 
            return( false );
          }
        }
      }

      // The directory itself is removed only after every entry is gone. A path that does not exist
      // skips the loop and returns false here.
      if (( dirObj.isDirectory() ) && ( dirObj.delete() ) )
      {
        return( true );
      }
      else
      {
        return( false );
      }
    }
  }

  /**
   * Delete all files in a directory that match a given prefix and suffix. 
   * @param directoryName directory containing files to delete 
   * @param prefix prefix of files to delete 
   * @param suffix suffix of files to delete 
   * @return int number of files deleted 
   */
  public static int emptyDirectory( String directoryName, String prefix, String suffix )
  {
    String aFile[];
    File dirObj;
    File file;
    int idx;
    int numFiles;
    int count;

    dirObj = new File( directoryName );
    count = 0;

    if ( dirObj == null )
    {
      return ( count );
    } 
    else
    {
      aFile = dirObj.list();

      if( aFile != null ) 
      {
        numFiles = aFile.length;
        idx = 0;
      
        while( idx < numFiles )
        {

          // Matching is case-sensitive. An empty prefix or suffix matches every name.
          if (( aFile[idx].startsWith( prefix )) && ( aFile[idx].endsWith ( suffix )) )
          {
            file = new File( directoryName, aFile[ idx ] );

            if ( ( file != null ) && ( file.isFile() ) )
            { 
              // Undeletable files are skipped, not reported; only successful deletes are counted.
              if( file.delete() )
              {
                count++;
              }
            }
          } 
          idx++;
        }
      }
    }
    return( count );
  }

  /** 
   * Determine whether or not a directory exists. If the directory does not exist it will be created. 
   * @param directoryName directory name to test
   * @return boolean true if directory exists or was created successfully, false otherwise 
   */
  public boolean ensureDirectoryPresence( String directoryName )
  {

    if ( doesDirectoryExist( directoryName ))
    {
      return( true );
    }
    else
    {
      if( createDirectory( directoryName ))
      {
        return( true );
      }
    }
    return( false );
  }

  private static File createTempName( String prefix, String suffix, File directory ) throws IOException
  {
    // Keeps the low 16 bits, so the number is always 0..65535. For example nextInt() = -1 gives
    // 65535.
    int i = 0xffff & random.nextInt(); 
    return new File( directory, prefix + Integer.toString( i ) + suffix ); 
  }

  /** 
   * Get full filename. 
   * @param directory name of directory 
   * @param filename name of file 
   * @return String  complete filename for a file on the file system
   */
  public static String getFileName( String directory, String filename )
  {
    if ( directory == null )
    {
      return( filename ) ;
    }
    else
    {
      return( directory + File.separatorChar + filename );
    }
  }

  /** Get file handle for a file. 
   * @param directory directory file resides in 
   * @param filename filename 
   * @return File file handle 
   */ 
  public static File getFileHandle( String directory, String filename )
  {
    if ( directory == null )
    {
      return( new File( filename ));
    }
    else
    {
      return( new File( directory, filename ));
    }
  }

  /** Determine whether or not a specified file exceeds the max log file size the system can handle. 
   * @param directory directory where file is located 
   * @param filename filename to check
   * @return boolean true if the file is larger than the maximum log file size, false otherwise 
   */
  public boolean isMaxLogFileSizeExceeded( String directory, String filename )
  {
    File fhandle = getFileHandle( directory, filename );
    long length = fhandle.length();

    // logFileSize is in megabytes: 5 gives 5 * 1024 * 1024 = 5242880 bytes. The product is long
    // arithmetic. A missing file has length 0 and is never over the limit.
    if ( length > ( Global.logFileSize * 1024 * 1024 ))
    {
      return( true );
    }                           
    else
    {
      return( false );
    }
  }

  /** Read a file into a byte array and return result. 
   * @param fileName complete filename to read
   * @return array of bytes containing contents of file or null if file could not be read 
   */
  public byte[] readBytes( String fileName )
  {
    try
    {
      FileInputStream fstream;
      boolean eof;
      int  bytesRead;
      long fileLength;
      byte[] buffer;
      buffer = new byte[1024];
      // ISO-8859-1 maps each byte to one char and back. Decoding each chunk and re-encoding the
      // whole text therefore returns the original bytes, regardless of where chunk boundaries
      // fall.
      String DEF_CHARSET = "8859_1";
      File fIn = new File( fileName );

      fileLength = (int) fIn.length();
      fstream = new FileInputStream(fIn);
      eof = false;
      StringBuffer script = new StringBuffer( (int) fileLength );
      
      bytesRead = fstream.read( buffer );
      while( !eof )
      { 
        if ( bytesRead > 0 )
        {
          script.append( new String( buffer, 0, bytesRead, DEF_CHARSET ));
          bytesRead = fstream.read( buffer );
        }
        else
        {
          eof = true;
          fstream.close();
          return( script.toString().getBytes( DEF_CHARSET ));
        }
      }
    }
    catch (IOException e)
    {
      Out.println( "Error while reading bytes from " + fileName + " " + e.toString() );
      Out.println( "Error while reading bytes from " + fileName + " " + e.toString() );
    }
    return( null );
  }

  /** 
   * Read contents of a file into a string and return result. 
   * @param fileName complete filename to read
   * @return String containing contents of file on success or null on error
   */
  public String readString( String fileName )
  {
    try
    {
      FileInputStream fstream;
      boolean eof;
      int  numRead;
      long fileLength;
      char[] buffer;
      buffer = new char[1024];

      File fIn = new File( fileName );

      fileLength = (int) fIn.length();
      fstream = new FileInputStream(fIn);
      eof = false;
      StringBuffer script = new StringBuffer( (int) fileLength );
      // The reader decodes with the server encoding and carries multi-byte sequences split across
      // reads. An empty file yields "", not null.
      InputStreamReader iis = new InputStreamReader( fstream, Global.DEFAULT_SERVER_ENCODING );

      numRead = iis.read( buffer, 0, buffer.length );
      while( !eof )
      { 
        if (numRead > 0)
        {
          script.append( new String( buffer, 0, numRead ));
          numRead = iis.read(buffer,0, buffer.length );        
        }
        else
        {
          eof = true;
          iis.close();          
          fstream.close();
          return( script.toString() );
        }
      }
    }
    catch (IOException e)
    {
      Out.println( "Error while reading contents from " + fileName + " " + e.toString() );
      Out.println( "Error while reading contents from " + fileName + " " + e.toString() );
    }
    return( null );
  }
  
  /** 
   * Backup the current log file and truncates it.
   * @param fromDir directory the log file is located 
   * @param fromFile file name of log 
   * @param toDir directory to backup of log to 
   * @param toFile file name of backup log 
   * @return boolean true if successful, false otherwise  
   */
  public static boolean resetLogFile( String fromDir, String fromFile, String toDir, String toFile )
  {
    FileSystemUtil fsys = new FileSystemUtil();

    // The log is truncated only after the backup succeeded, so a failed backup leaves it intact.
    // The result of createNewFile is not checked.
    if ( fsys.backupFile( fromDir, fromFile, toDir, toFile ))
    {
      fsys.createNewFile( fromDir, fromFile );
      return( true );
    }
    return( false );
  }

  /** 
   * Write the contents of a byte array to a file. 
   * @param fileName complete file name 
   * @param bytes byte array containing contents to write 
   * @param append true to append, false to overwrite 
   * @return boolean true if successful, false otherwise 
   */
  public boolean writeBytes( String fileName, byte[] bytes, boolean append )
  {
    try
    {
      FileOutputStream os;

      // With append false an existing file is truncated first.
      os = new FileOutputStream( fileName, append );
      os.write( bytes );
      os.close();
      return( true );
    }
    catch( IOException e )
    {
      Out.println( "Error while writing bytes to " + fileName + " " + e.toString() );
      Out.println( "Error while writing bytes to " + fileName + " " + e.toString() );
    }
    return( false );
  }
 
  /** 
   * Write the contents of a string to a file. 
   * @param fileName complete file name 
   * @param str string containing contents to write 
   * @return boolean true if successful, false otherwise   
   */ 
  public boolean writeString( String fileName, String str )
  {
    try
    {
      // Always overwrites; use appendStringToFile to add to the end.
      FileOutputStream fos = new FileOutputStream( fileName );
      OutputStreamWriter osr = new OutputStreamWriter( fos, Global.DEFAULT_SERVER_ENCODING );
      
      osr.write( str );
      osr.close();  
      fos.close();
      return( true );
    }
    catch( IOException e )
    {
      Out.println( "Error while writing to " + fileName + " " + e.toString() );
      return( false );
    }
  }  
}
