package com.esri.util;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * All state is static, so every Out instance shares one log file, one console window and one set
 * of flags, and constructing another Out redirects output for every caller. Output goes to the log
 * file if one is open, otherwise to the console window if it was requested and is enabled,
 * otherwise to System.out.
 */
public class Out {

    /**
     *  Creates a new Out object after checking that the current platform
     *  supports AWT. If it doesn't, throws ClassNotFoundException.
     *
     *@exception  ClassNotFoundException
     */
    public Out() throws ClassNotFoundException {
        windowRequested = false;
        disabled = false;
        logFileOpen = false;

        // Make sure current platform supports AWT
        try {
            // If this class is found, the ClassNotFoundException thrown below is caught by the
            // handler that follows, so construction still succeeds and only disabled stays true.
            // If the class is absent, forName throws and the same handler ignores it.
            if ((Class.forName("netscape.server.serverenv.NetscapeServerEnv") != null)) {
                disabled = true;
                throw new ClassNotFoundException(Resource.formatMessage2("ADoesNotSupportBTemp", "AWT", "JRE"));
            }
        } catch (ClassNotFoundException t) {
            // Netscape server environment: the console stays disabled
        }
        // Without AWT the shared disabled flag is set before the constructor throws, so it stays
        // set for all later output even though no instance is returned.
        try {
            Class.forName("java.awt.Frame");
        } catch (ClassNotFoundException e) {
            disabled = true;
            throw new ClassNotFoundException(Resource.formatMessage2("ADoesNotSupportBTemp", "AWT", "JRE"));
        }
    }

/**
 *  Creates a new Out object with the supplied logId, and
 *  attempts to open the log file (if any).
 *
 *@param  logDirectory               logDirectory location 
 *@param  logId                      id used in the log file name
 *@exception  ClassNotFoundException
 */

    public Out(String logDirectory, Long logId)
        throws ClassNotFoundException {
            // This constructor does not run the AWT check. A null logId fails with
            // NullPointerException when the file name is built below.
            logIndex = 0;

        this.logId = logId;
        this.logDirectory = logDirectory;
        
        // With logId 42 the name is the debug prefix followed by "_42.log".
        String logFileName = Global.debugLogPrefix + "_" + logId.toString() + ".log";
        FileSystemUtil fsu=new FileSystemUtil();
        // The file is created before it is opened. A null directory is passed through unchanged
        // here, while openLogFile substitutes ".".
        fsu.createNewFile(logDirectory, logFileName);
        openLogFile(logFileName);
    }

    

    /**
     *  Creates a new Out object with the supplied logId, and
     *  attempts to open the log file (if any) in the current directory.
     *
     *@param  logId                      id used in the log file name
     *@exception  ClassNotFoundException
     */

    public Out(Long logId)
        throws ClassNotFoundException {
           // A null directory makes openLogFile use the current directory ".".
           this(null,logId);
    }
    

    /**
 *  Close the open console windows
 */
    public static synchronized void close() {
        // logFileOpen is left true, so a later print still reopens the file for appending.
        if (logFileOpen) {
            printWriter.close();
        } 
            if (consoleWindow == null) {
                return;
            }
            // The window is discarded, not just hidden, so writeToWindow builds a new one on the
            // next open.
            consoleWindow.cancel();
            consoleWindow = null;
        
    }
    /**
     * Renames the current log to a numbered file. With logId 42 and logIndex 0, the current file
     * moves to the name ending "_42_0.log". The index advances only when resetLogFile reports a
     * move, so a failed move reuses the same numbered name next time.
     */
    private static synchronized void rollLogFile(){
       
        String logFileNameCurrent =Global.debugLogPrefix+ "_" + logId.toString() + ".log"; 
        String logFileNameROLL =Global.debugLogPrefix+ "_" + logId.toString() +"_"+logIndex+ ".log"; 
        FileSystemUtil util=new FileSystemUtil();
         boolean  moveFile = util.resetLogFile(logDirectory, logFileNameCurrent,logDirectory, logFileNameROLL);
         if(moveFile){logIndex++;}
    }
    
    /**
 *  Attempts to open the log file
 *
 *@param  logFileName  name of the log file
 */
    private static synchronized void openLogFile(String logFileName) {
        FileSystemUtil util =new FileSystemUtil();
        Out.logFileName = logFileName;
       // From here on logDirectory is never null, so later writers always use the directory path.
       if(logDirectory==null){
            logDirectory=".";
        }
        try {
            if(logDirectory==null) {
            	printWriter = new PrintWriter(new FileOutputStream(Out.logFileName, true));	
            } else {
	            util.ensureDirectoryPresence(logDirectory);
	            // Opened without append, so an existing file of the same name is truncated, both
	            // at startup and after each roll.
	            printWriter = new PrintWriter(new FileOutputStream(logDirectory + File.separatorChar + Out.logFileName));
            }
            	
            logFileOpen = true;
            // Once a file log is open, console window output is off and isConsoleEnabled reports
            // false.
            disabled = true;
        } catch (java.io.IOException e) {
            // On failure logFileOpen stays false, so output falls back to the window or
            // System.out.
            System.out.println(Resource.formatMessage1("CannotLogToATemp",  logFileName));
        }
    }

    
    public static boolean isConsoleEnabled(){
        if (disabled){
            return false;
        }else{
            return true;
        }
        
    }


    /**
 *  Returns the text unchanged; the line width is not applied.
 *
 *@param  text         The String to format
 *@param  lineWidth    the number of chars to permit on each line
 *@return              the text
 */
    public static String MakeParagraph(String text, int lineWidth) throws Exception {
        
        return text;
    }

    

    /**
 *  Prints a string. Writes the string to the log file if one is open, otherwise the string is
 *  written to the console window (AWT), or to System.out.
 *
 *@param  string  The string to be printed
 */

    public static synchronized void print(String string) {
        
        // Each call reopens the file in append mode, writes and closes it, so no handle is held
        // between calls and openWriter checks the size before every write. A line reads "[date
        // time] threadName> text".
        if (logFileOpen) {
            try {
                openWriter(true);
                if (printWriter != null) {
                    printWriter.print(Thread.currentThread().getName() + "> ");
                    printWriter.print(string);
                    printWriter.flush();
                    printWriter.close();
                }
                return;
            } catch (java.io.IOException e) {
                // Write failures are reported only when Global.debug is set. The text is then
                // dropped, not sent elsewhere.
                if (!Global.debug){
                    return;
                }    
                System.out.println(Resource.formatMessage1( "CannotLogToATemp", logFileName));
                return;
            }
        }
        // A requested window that the user has closed swallows output rather than falling back to
        // System.out.
        if (windowRequested && (consoleWindow != null) && ! disabled) {
            // To prevent an exception if the console window was closed.
            if (!consoleWindow.isOpen()) {
                return;
            }
            consoleWindow.setLog(string);
            return;
        }
        System.out.print(string);
    }

  
    /**
     * Same routing as print, then ends the line. The text passes through MakeParagraph with
     * lineWidth.
     */
    public static synchronized void println(String string) {
        if (logFileOpen) {
            try {
                openWriter(true);
                if (printWriter != null) {
                    printWriter.print(Thread.currentThread().getName() + "> ");
                    try {
                        // A failure here is caught inside, so the flush and close below still run.
                        printWriter.println(MakeParagraph(string, lineWidth));
                    } catch (Exception e) {
                        if (Global.debug){
                            System.out.println(Resource.formatMessage2("ExceptionInA",  e.toString(), "Out while printing a line to logFile"));
                        }    
                    }
                    printWriter.flush();
                    printWriter.close();
                }
                return;
            } catch (java.io.IOException e) {
                if (!Global.debug){
                    return;
                }    
                System.out.println(Resource.formatMessage1( "CannotLogToATemp", logFileName));
                return;
            }
        }
        if (windowRequested && (consoleWindow != null) && ! disabled) {

            // To prevent an exception if the console window was closed.
            if (!consoleWindow.isOpen()) {
                return;
            }

            try {
                consoleWindow.println(MakeParagraph(string, lineWidth));
            } catch (Exception e) {
                if (!Global.debug){
                    return;
                }
                System.out.println(Resource.formatMessage2("ExceptionInA", e.toString(), "Out while printing to GUI Console"));
            }
        } else {
            // Printing to System.out
            try {
                System.out.println(MakeParagraph(string, lineWidth));
            } catch (Exception e) {
                if (Global.debug){
                    System.out.println(e.getMessage() + " was thrown from Out.println() while printing a line to System.out");
                }
            }
        }
    }

    

    /**
 *  Prints a line separator.
 */
    public static synchronized void println() {
        if (logFileOpen) {
            try {
                // No timestamp and no thread prefix: only a line separator is written.
                openWriter(false);
                if (printWriter != null) {
                    printWriter.println();
                    printWriter.flush();
                    printWriter.close();
                }
                return;
            } catch (java.io.IOException e) {
                if (!Global.debug){
                    return;
                }
                System.out.println(Resource.formatMessage1( "CannotLogToATemp",  logFileName));
                return;
            }
        }
        if (windowRequested && (consoleWindow != null) && ! disabled) {
            // To prevent an exception if the console window was closed.
            //
            if (!consoleWindow.isOpen()) {
                return;
            }

            // Printing an empty string creates a new line
            //
            consoleWindow.println("");
            return;
        }
        System.out.println();
    }

    
    /**
 *  Opens the log file writer for appending, rolling the log file first
 *  if it has grown too large.
 *
 *@param  shouldTimeStamp  true to write a timestamp first
 */
    private static synchronized void openWriter(boolean shouldTimeStamp) throws java.io.IOException {
        
        // Runs before every write. After a roll the current name is recreated, then reopened below
        // for append.
        FileSystemUtil util = new FileSystemUtil();
        if(util.isMaxLogFileSizeExceeded(logDirectory,logFileName)){
            rollLogFile();
            logFileName =Global.debugLogPrefix+ "_" + logId.toString() + ".log";
            openLogFile(logFileName);
        }
        // the writer openLogFile or the last print opened is closed before it is replaced
        if (printWriter != null) {
            printWriter.close();
        }
        if(logDirectory==null) {
        	printWriter = new PrintWriter(new FileOutputStream(logFileName, true));	
        } else {
	        printWriter = new PrintWriter(new FileOutputStream(logDirectory + File.separatorChar + logFileName, true));
        }
        	
        //  Write a timestamp out to the output stream
        //
        if (shouldTimeStamp) {

            printWriter.print("[");
            Date now = new Date();
            // Medium-length date and time in the default locale.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
            printWriter.print(df.format(now));
            printWriter.print("] ");
        }
    }

    

    /**
 *  Enables or disables logging to the console GUI
 *
 *@param  disable  The new disable value
 */
    public static void setDisable(boolean disable) {
        
        // Setting false after a log file is open does not change routing, because every print
        // checks logFileOpen first.
        disabled = disable;
    }


    


    /**
 *  Opens a console window with the supplied title
 *
 *@param  open  The new writeToWindow value
 *@param  title  The new consoleTitle value
 */
    public static void writeToWindow(boolean open, String title) {
        
        // If a log file has been requested, then the console is closed, and
        // output goes only to the log file.
        if (logFileOpen) {
            // Returns before windowRequested changes, so window requests are ignored entirely
            // while logging to a file.
            return;
        }
        // When disabled, no window is created, but windowRequested is still recorded below.
        if (!disabled) {
            if ((consoleWindow == null) || !consoleWindow.isOpen()) {
                if (open) {
                    // Create a new window
                    //
                    consoleWindow = new com.esri.util.ConsoleWindow(new java.awt.Frame());
                    // 600 by 250 pixels. The window starts hidden and is shown by the toggle
                    // below.
                    consoleWindow.setSize(600, 250);

                    // Set the title if one is supplied
                    //
                    consoleWindow.setTitle(title);

                    // Set the console window so that it is closed, but is re-usable
                    //
                    consoleWindow.setVisible(false);

                    // Enable the log id on the window
                    //
                    consoleWindow.setLogId(true);
                }
            }
        }

        // Toggle visible status
        //
        windowRequested = open;
        if (consoleWindow != null) {
            if (windowRequested) {
                consoleWindow.setVisible(true);
            } else {
                consoleWindow.setVisible(false);
                // Hiding also discards the window through close, so reopening builds a fresh one
                // with the new title.
                close();
            }
        }
    }


    /**
 *  The currently opened GUI console window
 */
    private static ConsoleWindow consoleWindow;

    /**
 *  true if writeToWindow was turned on
 */
    private static boolean windowRequested = false;

    /**
 *  true if output to the console window is disabled
 */
    private static boolean disabled = false;

    /**
 *  PrintWriter used to log to a text file
 */
    private static PrintWriter printWriter = null;

    /**
 *  true if a log file was requested.
 */
    private static boolean logFileOpen = false;

    

    /**
 *  Name of the log file
 */
    private static String logFileName = null;
    private static String logDirectory=null;    

    private static Long logId = null;

    private static long logIndex = 0;// Rollover index.
    public static int _logSize=5;
    /**
     * Passed to MakeParagraph, which returns the text unchanged.
     */
    private static int lineWidth = 100;
	
}
