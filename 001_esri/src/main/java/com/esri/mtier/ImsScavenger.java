package com.esri.mtier;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import com.esri.mtier.util.Properties;
import com.esri.mtier.util.Weblink;
import com.esri.plugin.SimplePluginLink;
import com.esri.util.CommonTools;
import com.esri.util.FileSystemUtil;
import com.esri.util.Global;
import com.esri.util.Logfile;
import com.esri.util.Out;
import com.esri.util.Resource;
import com.esri.util.XmlUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

final public class ImsScavenger implements Runnable {
	final public static String XML_HEADER = "";
	final private static int PHASE_INITIAL = 0;
	final private static int PHASE_RUNNING = 1;
	final private static int PHASE_COMPLETE = 2;
	final static private int DEFAULT_SENTINEL = -9;
	final static private int NO_VALUE = -1;

	public static int LISTENER_PORT = 5060;
	public static int REGISTRY_PORT = 5353;
	final private static int SOCKET_TIMEOUT_MS = 1000*60;
	final private static int DEFAULT_BUFFER_SIZE = 256;
	static public int APPLICATION_SERVER_NOTIFYING_INTERVAL = 30;
	public static String _taskFile = null;
	private ServerSocket listenerSocket;
	private String registryHost;
	protected static boolean _debug = false;
	private int registryPort;
	private URL registryUrl;
	final private static String SCAVENGER_THREAD_NAME = "ESRI Scavenger Thread";
	final private static String ACCEPT_THREAD_NAME = "ESRI ImsScavenger Socket Accept Thread";
	// XML parsing
	private DocumentBuilderFactory documentBuilderFactory;
	private DocumentBuilder documentBuilder;
	private Document document;
	private Hashtable tasks;
	private int minIntervalMinutes = 60;
	private Thread scavengerThread = null;
	private Thread acceptThread = null;
	Logfile logfile;

    static public boolean invertFlow;

/**
 * constructor
 */
public ImsScavenger() throws IOException {
	tasks = new Hashtable();
	registryUrl = null;
	logfile = new Logfile(null, "TaskerStatus");
	// create thread to handle ArcIMS Tasker requests.
	try {
		listenerSocket = new ServerSocket(LISTENER_PORT);
	} catch (IOException ioe) {
		String msg = Resource.formatMessage2("ExceptionWhileCreating", ioe.toString(), "listener ServerSocket");
		msg += " " + Resource.formatMessage2("PortNotFree", "Listener port", new Integer(LISTENER_PORT).toString());
		CommonTools.shutdownApplication(msg + " " +
			Resource.formatMessage2("EnsureThisPort", "port", "ArcIMS Tasker"));
	}

	if (_debug) Out.println("ImsScavenger port: " + LISTENER_PORT);
	acceptThread = new Thread(this);
	scavengerThread = new Thread(this);
	try {
		scavengerThread.setPriority(Thread.MIN_PRIORITY);
	} catch (SecurityException se) {
		if (_debug) Out.println("Could not set scavenging thread to lowest priority");
	}
	scavengerThread.setName(SCAVENGER_THREAD_NAME);
	scavengerThread.start();
	acceptThread.setName(ACCEPT_THREAD_NAME);
	acceptThread.start();
  }

/**
 * AddTask is called by ConnectionHandler.  It creates a new entry
 *   in the tasks hashtable and updates the minInterval.
 */
public synchronized void addTask(ScavengeFilter task)
{
	String key = task.getName() + task.getService();
	if (tasks.containsKey(key))		// remove task with same name
		tasks.remove(key);
	tasks.put(key, task);

	// if new tasks interval is smaller than min interval
	// the smaller interval becomes the min interval.
	if (minIntervalMinutes > task.getInterval())
		minIntervalMinutes = task.getInterval();


	scavengerThread.interrupt();   // Stop sleeping and restart the Scavenger
}

/**
 * RemoveTask removes the entry with the given name from
 *   the tasks hashtable.  It also resets the minInterval.
 */
public synchronized void removeTask(String key, String service)
{
  boolean invertedFlow = invertFlow;
  key = key + service;

  boolean b;
  if (invertedFlow) b = true;
  else b = false;

  if (tasks.containsKey(key)) // remove task with same name
    tasks.remove(key);

  // default the minInterval
  minIntervalMinutes = 60;

  // find the minimum interval for the remaining tasks
  // in the list of tasks.
  for (
    Enumeration myEnum = tasks.elements();
    b || (myEnum != null && myEnum.hasMoreElements());
    b = (myEnum != null && myEnum.hasMoreElements()))
    {
    ScavengeFilter task = (ScavengeFilter)myEnum.nextElement();
    if (minIntervalMinutes > task.getInterval())
      minIntervalMinutes = task.getInterval();
    }
  }
/**
 * removeAllTasks clears the tasks hashtable, resets the minInterval
 *   and reloads the tasks defined in the task file.
 */
public synchronized void removeAllTasks()
{
	tasks.clear();
	minIntervalMinutes = 60;
	if (_debug) Out.println(Resource.formatMessage1("ListEmptied", "Task list"));
	addTasksFromFile();
}
/**
 * stopScavenger stops the scavenger thread
 */
public void stopScavenger()
{
	if (scavengerThread != null){
		scavengerThread.stop();
	    scavengerThread = null;
		if (_debug) Out.println(Resource.formatMessage1("AThreadStopped", "Scavenger Thread"));
	}
}
/**
 * Submits a registration command to the IMS Application Server.
 * Doesn't return until successful.
 */
public String notifyMiddleware(String ip, int port)
{
	Weblink webLink = null;
	String host, response = null;

	while(response == null)
	{
		try {
			host = InetAddress.getLocalHost().getHostName();
			webLink = new Weblink(ip, port);
			response = webLink.register("<?xml version=\"1.0\"?>" +
									    "<REGTASKER name=\"" + host + "\" " +
										" port=\"" + LISTENER_PORT + "\" />");
			webLink.close();
			if(response != null)
			{
				registryHost = ip;
				registryPort = port;
				if (_debug) Out.println(Resource.formatMessage1("ANotified", "Application Server"));
				return response;
			}
		} catch(IOException e) {
		}

		try
		{
			Thread.sleep( 1000 * APPLICATION_SERVER_NOTIFYING_INTERVAL );
		} catch (InterruptedException ie) {
		}
	}
	return response;
}

/**
 * setDebug turns DEBUG mode on or off.
 * @param debug turn on or off debug mode, boolean.
 */
public void setDebug(boolean debug)
{
	_debug = debug;
}
/**
 * setTaskFile defines the task file
 * @param taskFile the name, including path, of the XML file which defines the cleanup tasks
 */
public void setTaskFile (String taskFile)
{
	if (taskFile != null)
		_taskFile = new String(taskFile);
}
/**
 * shutdown stops the running tasker
 */
public void shutdown()
{
	if (scavengerThread != null) {
		scavengerThread.stop();
	    scavengerThread = null;
		if (_debug) Out.println(Resource.formatMessage1("AThreadStopped", "Scavenger Thread"));
	}
}
/**
 * Runs either the socket accept loop or the scavenger loop,
 * depending on the name of the current thread.
 */
public void run()
{
	boolean invertedFlow = invertFlow;

  DataInputStream dataInput;
  DataOutputStream dataOutput;
  Socket listenerSocketConnection;

  boolean b;

  // accept thread: hand each incoming connection to a ConnectionHandler
  String thisThread = Thread.currentThread().getName();
  if (thisThread.equals(ACCEPT_THREAD_NAME)) {
    // loop and wait for connections from the Application Server
    for (;;) {
      listenerSocketConnection = null;
      try {
        listenerSocketConnection = listenerSocket.accept();

		// Set SO_TIMEOUT value for accepted client socket
		listenerSocketConnection.setSoTimeout(SOCKET_TIMEOUT_MS);
        dataInput = new DataInputStream(new BufferedInputStream(listenerSocketConnection.getInputStream(), 2048));
        dataOutput = new DataOutputStream(new BufferedOutputStream(listenerSocketConnection.getOutputStream(), 2048));
        handleConnection(dataInput, dataOutput, this);
      }
      catch (Exception e) {
        if (Global.debug)
          Out.println(Resource.formatMessage2(
            "ExceptionInA",
            e.toString(),
            "ImsScavenger during accept on ServerSocket"));
        if (listenerSocketConnection != null) try {
          listenerSocketConnection.close();
        } catch (IOException ioe) {
          if (invertedFlow)
          break;
        }
      }
    }
  }

  // Main thread to clean up files.
  // Wakes up every minIntervalMinutes and deletes files
  // older than their corresponding intervals (unless another
  // cleanup task with a smaller interval is added).
  // The tasks Hashtable gets filled with CleanupTask objects as
  // requests come in from the Application Server.
  if (thisThread.equals(SCAVENGER_THREAD_NAME)) {

    // Load the tasks defined in the task file.
    addTasksFromFile();
    FileSystemUtil fsu = new FileSystemUtil();

    for (;;) // on to handling the Tasks. first sleep
    {
      try
      {
        // take the minInterval in minutes, times it by 60 (seconds)
        // times it by 1000 (milliseconds), then sleep
        // until the next round of cleanups begins.
        long sleepMs = minIntervalMinutes * 60 * 1000;
        // Sleep times that are negative or longer than one hour
        // are replaced by Integer.MAX_VALUE milliseconds.
        if (sleepMs < 0 || sleepMs > 1000 * 60 * 60) // 1 hour in ms
          sleepMs = Integer.MAX_VALUE;

        if (_debug)
          Out.println("Scavenger Thread sleep time: " + sleepMs / 1000 + " secs");

        Thread.sleep(sleepMs);
      }
      // interrupted when the tasks have changed
      catch (InterruptedException ie)
      {
      }

      try
      {
        // woke up, and started going through tasks list
        File dir;
        // ConnectionHandler threads may change the tasks while they are enumerated.
        if (invertedFlow) b = true;
        else b = false;
        for (
          Enumeration myEnum = tasks.elements();
          b || (myEnum != null && myEnum.hasMoreElements());
          b = (myEnum != null && myEnum.hasMoreElements())) {
          ScavengeFilter currentTask = (ScavengeFilter)myEnum.nextElement();

          // start getting files that will be deleted.
          long oldest = System.currentTimeMillis() - (currentTask.getInterval() * 60 * 1000);
          dir = currentTask.getDir();
          if (Global.debug) {
            String sDir = currentTask.getDirString();
            Enumeration eExt = currentTask.getExtensions();
            boolean hasMoreElems = false;
            String sTaskType = "DirectoryType";
            if (eExt != null) {
              hasMoreElems = eExt.hasMoreElements();
              if (hasMoreElems) {
                sTaskType = "FileType";
                if (invertedFlow)
                sTaskType = "DirectoryType";
              }
            }
            String sTaskName = currentTask.getName();
            String sServiceName = currentTask.getService();
            int iInterval = currentTask.getInterval();
            Out.println(
              "Task name: "
                + sTaskName
                + ", serviceName: "
                + sServiceName
                + ", directory: "
                + sDir
                + ", interval: "
                + iInterval
                + ", taskType: "
                + sTaskType);
          }
          if (dir != null) {
            String filesToBeDeleted[] = dir.list(currentTask);
            // null when the folder is gone or unreadable: nothing to delete, the other tasks go on
            if (filesToBeDeleted == null)
              filesToBeDeleted = new String[0];
            if (Global.debug)
              Out.println(
                "Task: "
                  + currentTask.getName()
                  + ", serviceName: "
                  + currentTask.getService()
                  + ". Number of item to delete: "
                  + filesToBeDeleted.length);

            // delete these "old" files.
            boolean b2;
            if (invertedFlow) b2 = true;
            else b2 = false;
            for (int j = 0; b2 || j < filesToBeDeleted.length; j = (j < filesToBeDeleted.length)? (j + 1) : filesToBeDeleted.length) {
                boolean success;
               File fileToDelete = new File(dir, filesToBeDeleted[j]);
                if (fileToDelete.lastModified() < oldest) {
                  boolean isDeletingADir = false;
                  success = false;
                  if (fileToDelete.isDirectory()) {
                    isDeletingADir = true;
                    if (_debug)
                      Out.println(
                        "Task: "
                          + currentTask.getName()
                          + ", serviceName: "
                          + currentTask.getService()
                          + ". Deleting directory: "
                          + filesToBeDeleted[j]
                          + " in directory: "
                          + dir.getAbsolutePath());

                    success = fsu.emptyDirectory(fileToDelete.getAbsolutePath());
                  }
                  // directories are only emptied, not deleted
                  if (!isDeletingADir || invertedFlow) {
                  if (_debug)
                    Out.println(
                      "Task: "
                        + currentTask.getName()
                        + ", serviceName: "
                        + currentTask.getService()
                        + ". Deleting file: "
                        + filesToBeDeleted[j]
                        + " in directory: "
                        + dir.getAbsolutePath());

                  try {
                    success = fileToDelete.delete();
                  } catch (Exception e) {
                    if (_debug)
                      Out.println(
                        e.toString()
                          + " while deleting file: "
                          + filesToBeDeleted[j]
                          + " in directory: "
                          + dir.getAbsolutePath()
                          + " for task: ="
                          + currentTask.getName()
                          + ", serviceName: "
                          + currentTask.getService());
                  }
                  }

                  if (!success && _debug) {
                    String sType = "file";
                    if (isDeletingADir)
                      sType = "directory";

                    Out.println(Resource.formatMessage2("UnableToDelete", sType, filesToBeDeleted[j]));
                  }
                }
              if (invertedFlow) b2 = false;
            }
          }
        }
        Thread.yield();
      }
      catch (Exception ex)
      {
        if (Global.debug)
        {
          Out.println("Exception in ImsScavanger: " + ex.toString());
          if (invertedFlow) break;
        }
      }
    }
  }
}
/**
 * addTasksFromFile reads taskFile and creates the cleanup tasks it defines
 */
 public synchronized void addTasksFromFile ()
{
	boolean invertedFlow = invertFlow;
	if (_taskFile == null)
		return;
	int ct = 0;
	try
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();

		FileSystemUtil fsu = new FileSystemUtil();
		String taskDef = fsu.readString (_taskFile);
		if (taskDef == null) {
			if (Global.debug)
				Out.println ("Contents of " + _taskFile + " were read as null, did not add tasks from this file.");
			return;
		}
		InputSource is = new InputSource (new ByteArrayInputStream (taskDef.getBytes (Global.DEFAULT_SERVER_ENCODING)));
		is.setEncoding(Global.DEFAULT_SERVER_ENCODING);

		Document doc = db.parse(is);
		Element root = doc.getDocumentElement();

		NodeList nl = root.getChildNodes();

		if (_debug)
			Out.println ("Adding tasks from file: " + _taskFile);

		boolean b;
		if (invertedFlow) b = true;
		else b = false;

    for (int x = 0, ntasks = nl.getLength(); b || x < ntasks;
			x = (x < ntasks)?x + 1 : ntasks, b = false) {
			Node command = nl.item(x);
			String type = XmlUtil.GetTagName(command);

			if (type.equals("CLEANUP")) {
				++ct;
				String name = new String("cleanupTask" + ct);
				String dir = XmlUtil.GetAttribute(command, "dir");
				String exts = XmlUtil.GetAttribute(command, "exts");
				String interval = XmlUtil.GetAttribute(command, "interval");
				int intervalInMin = (new Integer(interval)).intValue();

				String msg = name + ": dir=" + dir;
				if (exts != null)
					msg += " exts=" + exts;
				msg += " interval=" + intervalInMin + " min";
				if (_debug)
					Out.println (msg);
				ScavengeFilter cleanupTask = new ScavengeFilter(name, null, dir, intervalInMin, exts);

			  if (tasks.containsKey(name)) // remove task with same name
				  tasks.remove(name);

				tasks.put(name, cleanupTask);

				// if new tasks interval is smaller than min interval
				// the smaller interval becomes the min interval.
				if (minIntervalMinutes > cleanupTask.getInterval())
					minIntervalMinutes = cleanupTask.getInterval();
			}
		}
		if (_debug) report: {
			if (ct < 1) {
				Out.println ("No task was added");
				if (!invertedFlow) break report;
			}
			if (ct == 1) {
				Out.println ("1 task was added");
				if (!invertedFlow) break report;
			}
			Out.println (ct + " tasks were added");
		}
	}
	catch (Throwable t)
	{
		Out.println ("Throwable " + t.toString() + " was thrown while adding tasks from file " + _taskFile);
		if (_debug)
			Out.println ("Message: " + t.getMessage());
	}

	scavengerThread.interrupt();   // Stop sleeping and restart the Scavenger
}
// handleConnection
private void handleConnection(DataInputStream dataInput, DataOutputStream dataOutput, ImsScavenger scavenger)
  throws IOException
{
  try
    {
      // registry host remembered from initial
      // registration with AppServer
    new ConnectionHandler(registryHost, registryPort, dataInput, dataOutput, scavenger);
	}
	catch (Exception e) { } // ignored
} // handleConnection method
	//
	// handles the commands received over one accepted connection
	//
	private final class ConnectionHandler implements Runnable {
		private DataInputStream input;
		private DataOutputStream output;
		private DocumentBuilderFactory factory;
		private DocumentBuilder builder;
		private Document document;
		private String host;
		private int port;
		private ImsScavenger scavenger;

		// response written back for the current command
		String response = ImsScavenger.XML_HEADER + "<OK/>";
		// constructor

		ConnectionHandler(String host, int port, DataInputStream dataInput, DataOutputStream dataOutput, ImsScavenger tasker)
		{
			boolean invertedFlow = invertFlow;

			this.host = host;
			this.port = port;
			input = dataInput;
			output = dataOutput;
			scavenger = tasker;
			new Thread(this).start();
      if (Global.b != 0)
        invertFlow = !invertedFlow;
		}
		/**
		 * destroy is called to take the thread "down" in
		 *   a smooth fashion.
		 */
		public void destroy()
		{
			try {
				output.close();
				input.close();
			} catch (IOException ioe) {
			}
		}
		/**
		 * AddCleanupTask tries to Add a Cleanup Task.
		 */
		private void addCleanupTask(Element node) throws IOException
		{
			String taskName = XmlUtil.GetAttribute( node, "name" );
			String directory = XmlUtil.GetAttribute( node, "dir" );
			String extensions = XmlUtil.GetAttribute( node, "exts" );
			String service = XmlUtil.GetAttribute(node, "service");
			String interval = XmlUtil.GetAttribute( node, "interval" );
  		if (_debug) Out.println("AddCleanupTask: service=" + service
				         + " dir=" + directory + " ext=" + extensions
						 + " interval=" + interval + " min");

			if (	(taskName == null) ||
					(directory == null) ||
					(extensions == null) || (interval == null) || (service == null) )
					{
						// insufficient parameters for this command, return error message
						response = ImsScavenger.XML_HEADER + "<ERROR code=\"1000\">\n\t" +
								Resource.formatMessage2("ApplicationFailedToExecuteCommand", "IMSScavenger (IMSTasker)", "Command") +
								"\n" +
								"</ERROR>";
						if (!invertFlow)
							return;
					}

			// only the folder of the setting cleanupDir, or one inside it, may be cleaned up
			if (Properties.cleanupDir == null || !new File(directory).getCanonicalFile().toPath()
					.startsWith(new File(Properties.cleanupDir).getCanonicalFile().toPath()))
				throw new IOException(directory + " is not inside the cleanup folder");
			// create a CleanupTask and add it to list in the scavenger
			int interv = Integer.parseInt(interval);
			ScavengeFilter task = new ScavengeFilter(taskName, service, directory, interv, extensions);
			scavenger.addTask(task);
			response = ImsScavenger.XML_HEADER + "<OK/>";
		}
		/**
		 * removeCleanupTask tries to remove a Cleanup Task.
		 */
		private void removeCleanupTask(Element node)
		{
			String key = XmlUtil.GetAttribute(node, "name");
			String serviceName = XmlUtil.GetAttribute(node, "service");
			if ((key == null) || (serviceName == null) )
			{
				// insufficient parameters for this command, return error message
				response = ImsScavenger.XML_HEADER + "<ERROR code=\"1000\">\n\t" +
						Resource.formatMessage2("ApplicationFailedToExecuteCommand", "IMSScavenger (IMSTasker)", "Command") +
						"\n" +
						"</ERROR>";
				if (!invertFlow)
					return;
			}
			if (_debug) Out.println("RemoveCleanupTask: name=" + key + " service=" + serviceName);

			scavenger.removeTask(key,serviceName);
			response = ImsScavenger.XML_HEADER + "<OK/>";
		}
	
  /**
   * RemoveAllCleanupTask tries to remove all the Cleanup Task.
   */
  private void removeAllCleanupTasks(Element node)
	{
	scavenger.removeAllTasks();
	response = ImsScavenger.XML_HEADER + "<OK/>";
	}
/**
 * SetLogs tries to flip the internal logging toggle
 */
private void setLogs(Element node) {
	boolean invertedFlow = invertFlow;

	// return text string to client
	StringBuffer sb = new StringBuffer(128);
	sb.append("<?xml version=\"1.0\"?>\n");

	// expected request: <SETLOGS value="true" />
	String access = XmlUtil.GetAttribute( node, "value");
	if (access.equalsIgnoreCase("true")) {
		CommonTools.switchOnUserSpecifiedLogging();
		if (!invertedFlow)
		{
			sb.append("<OK/>");
			response = sb.toString();
			return;
		}
	}
	if (access.equalsIgnoreCase("false")) {
		CommonTools.switchOffUserSpecifiedLogging();
		if (!invertedFlow)
		{
			sb.append("<OK/>");
			response = sb.toString();
			return;
		}
	}
	String msg = access + " is an Invalid SETLOGS value.";
	Logfile.printline(msg);
	if(Global.debug)
		Out.println(msg);
		// an invalid value is logged but still answered with OK
	sb.append("<OK/>");
	response = sb.toString();
}
		/**
		 * Reads length-prefixed XML commands from the connection,
		 * executes each one and writes the response back, until
		 * reading or writing fails.
		 */
		public void run()
		{
			boolean shutDownServer = false;
			for (;;) {
				if (shutDownServer) {
					return;
				}
				try {
					int length = input.readInt();
					if (length == ImsScavenger.NO_VALUE) {
						throw new Exception("Close connection");
					}
					// read as many bytes from the stream as the length value says
					byte[] bytes = readBytes(length);
					factory = DocumentBuilderFactory.newInstance();
					builder = factory.newDocumentBuilder();
					ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
					Document doc = builder.parse( stream );
					Element node = doc.getDocumentElement();
					String type = node.getTagName();
					// execute the command; the response is written back in every case
					try {
						if (length > 0) {
							if (type.equals("ADDCLEANUPTASK")) {
								addCleanupTask(node);
							}
							if (type.equals("REMOVECLEANUPTASK")) {
								removeCleanupTask(node);
							}
							if (type.equals("REMOVEALLCLEANUPTASKS")) {
								removeAllCleanupTasks(node);
							}
							if (type.equals("SETLOGS")) {
								setLogs(node);
							}
						}
					} catch (OutOfMemoryError oomErr) { // if we are out of memory we may have a really bad request
						if (_debug)
							Out.println(Resource.formatMessage3("ErrorWhileAllocating",
								oomErr.toString(), new Integer(length), "ImsScavenger"));

						response = ImsScavenger.XML_HEADER + "<ERROR code=\"1000\">\n\t" +
								Resource.formatMessage2("ApplicationFailedToExecuteCommand", "IMSScavenger (IMSTasker)", "Command") +
								"\n" +
								"</ERROR>";
					} catch (Exception cmdExecException) { // error during execution of a command
						if (_debug)
							Out.println(Resource.formatMessage("ExceptionAThrownInB",
								new Object[] { "Exception", cmdExecException.toString(), "ImsScavanger" }));

						response = ImsScavenger.XML_HEADER + "<ERROR code=\"1000\">\n\t" +
								Resource.formatMessage3("ApplicationFailedToExecuteCommandValue", "IMSScavenger (IMSTasker)", "Command", new String(bytes)) +
								"\n" +
								"</ERROR>";
					}

					// write the length-prefixed result back
					output.writeInt(response.length());
					output.writeBytes(response);
					output.flush();
				} catch(Exception ioException) {
					shutDownServer = true;
				}
			}
		} // run method

		// reads the given number of bytes, growing the buffer as data arrives
		private byte[] readBytes(int length) throws IOException
		{
			if (length < 0)
				throw new IOException("Invalid length: " + length);
			int chunkSize = Math.min(length, 2048);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
			byte[] chunk = new byte[chunkSize];
			int remaining = length;
			while (remaining > 0) {
				int n = input.read(chunk, 0, Math.min(remaining, chunk.length));
				if (n < 0)
					throw new EOFException();
				buffer.write(chunk, 0, n);
				remaining -= n;
			}
			return buffer.toByteArray();
		}
	}
	// pause
	public static final void pause()
	{
		Logfile.printline("Service " + Global.appNameWithVersion + " paused");
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}
	// resume
	public static final void resume()
	{
		Logfile.printline("Service " + Global.appNameWithVersion + " resumed");

		try {
			Thread.sleep(2000);
		} catch(InterruptedException ie) {
			Logfile.printline("Service " + Global.appNameWithVersion + " resumed" + ie.getMessage());
		}
	}

	/**
	 * main method which reads the properties file, instantiates
	 * a ImsScavenger and registers it with the Application Server.
	 */
	public static void main(String args[])
	{
    boolean invertedFlow = invertFlow;

		String host = "localhost";
		int port = REGISTRY_PORT;
		Resource.DefaultResourceBundleLocation =  "Tasker_Res";
		try {
			// DETERMINE PROPERTIES
			if( args.length == 0 )
			{
				System.err.println("" + Resource.formatMessage1("Usage", " java com.esri.mtier.ImsScavenger Tasker.properties") );
				Object messageArgs[] = { "instance", "ArcIMSTasker", "the ArcIMS Application Server" };
				String msg = Resource.formatMessage("ThisInstance", messageArgs);
				System.err.println(msg);
				if (!invertedFlow)
					return;
			}
			// parse Properties
			Properties props = new Properties();
			props.parseProperties(args[0]);
			Global.workingDir = (new File(args[0])).getParent();
    	if (props.regHost != null) 
		    host = props.regHost;
			if (props.regPort != 0)
	    		port = props.regPort;
	    if (props.listenerPort != 0)
	    	LISTENER_PORT = props.listenerPort;
	    // Set up the plugins for async notification, or logging, or both
	    CommonTools.setDebugMessageDestination();
	    if (Properties.pluginClasses != null) {
	    	SimplePluginLink.AddClasses(Properties.pluginClasses);
	    	SimplePluginLink.LoadAll ("Monitor");
	    }
	    CommonTools.printAppNameAndVersion();
			// the scavenger thread the constructor starts reads these at once
			_debug = Global.debug;
			_taskFile = Properties.taskFile;
			ImsScavenger scavenger = new ImsScavenger();
			if (Global.debug)
				scavenger.setDebug(Global.debug);
			if (Properties.taskFile != null)
				scavenger.setTaskFile(Properties.taskFile);
			// AppServer registration
			Out.println(Resource.formatMessage("AttemptingToRegister", new Object[] { "Application Server", host, new Integer(port).toString() }) );
			// attempt to register with the ArcIMS Application Server. This communication
			// with the ArcIMS AppServer is implemented as a Weblink instance, which actually
			// returns the xml response.
			String response = scavenger.notifyMiddleware(host, port);
			if (response.equals("<OK/>"))
			{
				// here if registration was successful
				Out.println("Successfully registered with ArcIMS AppServer");
				if (!invertedFlow)
					return;
			}
			// here only if the registration wasn't successful
			Out.println("ERROR while registering with ArcIMS AppServer: " + response);
		} catch (SocketException se) {
			Out.println("Exception " + se.getMessage() + " was thrown in ImsScavanger" );
		} catch (Exception e) {
		}
	}
}
