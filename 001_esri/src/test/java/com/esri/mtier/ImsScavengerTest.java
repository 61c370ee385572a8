/*
 * Runs the tasker end to end: startTasker fills a temporary folder with old and fresh files,
 * starts a MapServer in-process, picks a free loopback listener port, writes a task file and a
 * properties file, and calls ImsScavenger.main once for the class. Every test shares that running
 * tasker and the static folders, sending commands through send and watching the disk with waitFor.
 * The two @Order tests run first, so each later test uses its own task names and folders.
 */
package com.esri.mtier;

import com.esri.mtier.util.Weblink;
import com.esri.util.FileSystemUtil;
import com.esri.util.Global;
import com.esri.util.Resource;
import com.esri.util.XmlUtil;
import mapserver.MapServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Starts the tasker through ImsScavenger.main with a properties file and a task file in a
 * temporary folder; it registers with the stand-in map server started in-process on free
 * loopback ports, and the commands go to its listener in the length-prefixed framing. The first
 * two tests look at what happens at start, the last two at utilities of com.esri.util.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ImsScavengerTest {

	/**
	 * Shared by every test; it is also the cleanupDir, so task folders must lie inside it.
	 */
	@TempDir
	static Path tmp;
	static MapServer mapServer;
	static int listenerPort;
	static File output;
	static File fileTaskDir;

	@BeforeAll
	static void startTasker() throws Exception {
		System.setProperty("java.awt.headless", "true");
		output = dir("output");
		file(output, "World_1.png", true);
		file(output, "World_2.png", false);
		file(output, "other.png", true);
		mapServer = new MapServer(new File("stubs/mapserver/mapdata.xml"), output, 0, 0, 0, 5);
		mapServer.start();
		// Binding port 0 lets the system pick a free port; the socket closes at the end of the try
		// so the tasker's listener can bind it.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLocalHost())) {
			listenerPort = free.getLocalPort();
		}
		fileTaskDir = dir("fromfile");
		file(fileTaskDir, "old.png", true);
		file(fileTaskDir, "new.png", false);
		file(fileTaskDir, "old.txt", true);
		Path tasks = tmp.resolve("tasks.xml");
		// One CLEANUP entry for fromfile with png only, so old.png goes while old.txt and new.png
		// stay.
		Files.writeString(tasks, "<?xml version=\"1.0\"?>\n<TASKS>\n  <CLEANUP dir=\"" + fileTaskDir
			+ "\" exts=\"png\" interval=\"5\" />\n</TASKS>\n");
		Path props = tmp.resolve("Tasker.properties");
		// Backslashes become slashes because Properties.load reads a backslash as an escape.
		Files.writeString(props, "regHost=127.0.0.1\nregPort=" + mapServer.getRegistryPort()
			+ "\nlistenerPort=" + listenerPort + "\ntaskFile=" + tasks.toString().replace('\\', '/')
			+ "\ncleanupDir=" + tmp.toString().replace('\\', '/') + "\n");
		ImsScavenger.main(new String[] { props.toString() });
	}

	@AfterAll
	static void stop() {
		mapServer.stop();
		// Puts the static resource bundle location back to "Res" for later classes in the same
		// JVM.
		Resource.DefaultResourceBundleLocation = "Res";
	}

	@Test
	@Order(1)
	void registersAndDeletesTheStandInsOldImagesOnly() {
		// the stand-in answers the registration and sends one ADDCLEANUPTASK per service
		waitFor(() -> !new File(output, "World_1.png").exists());
		// World_2.png is fresh and other.png lacks the World_ prefix, so both must survive the
		// service's cleanup.
		assertTrue(new File(output, "World_2.png").exists());
		assertTrue(new File(output, "other.png").exists());
	}

	@Test
	@Order(2) // before REMOVEALLCLEANUPTASKS reloads the task file
	void taskFileEntriesAreLoadedAndActedOn() {
		waitFor(() -> !new File(fileTaskDir, "old.png").exists());
		assertTrue(new File(fileTaskDir, "new.png").exists());
		assertTrue(new File(fileTaskDir, "old.txt").exists());
	}

	@Test
	void commandWithoutARequiredAttributeIsAnsweredWithTheError() throws Exception {
		String answer = send("<ADDCLEANUPTASK name=\"x\" service=\"svc\" exts=\"png\" interval=\"5\"/>");
		assertTrue(answer.startsWith("<ERROR code=\"1000\">"), answer);
		assertTrue(answer.contains("IMSScavenger (IMSTasker) failed to execute the Command"), answer);
		answer = send("<REMOVECLEANUPTASK name=\"x\"/>");
		assertTrue(answer.startsWith("<ERROR code=\"1000\">"), answer);
	}

	@Test
	void addNamingAFolderOutsideTheCleanupFolderIsRefused(@TempDir Path elsewhere) throws Exception {
		// elsewhere is a separate temp folder, outside the cleanupDir given in the properties.
		String answer = send(add("out", "svc", elsewhere.toFile()));
		assertTrue(answer.startsWith("<ERROR code=\"1000\">"), answer);
	}

	@Test
	void removedTaskNoLongerDeletes() throws Exception {
		File d = dir("removed");
		assertEquals("<OK/>", send(add("r", "svc", d)));
		assertEquals("<OK/>", send("<REMOVECLEANUPTASK name=\"r\" service=\"svc\"/>"));
		// Made only after the removal, old and matching svc_, so only a still-registered task
		// could delete it.
		File kept = file(d, "svc_1.png", true);
		File trigger = dir("trigger");
		File gone = file(trigger, "t_1.png", true);
		// A second task whose deletion proves a cleanup pass has run before kept is checked.
		assertEquals("<OK/>", send(add("t", "t", trigger)));
		waitFor(() -> !gone.exists());
		assertTrue(kept.exists());
	}

	// the keys Aasvc, BBsvc and C#svc share a hash, so the task added last is looked at first
	@Test
	void taskWhoseFolderIsGoneDoesNotStopTheOthers() throws Exception {
		File later = dir("later");
		File gone = dir("gone");
		assertEquals("<OK/>", send(add("Aa", "svc", later)));
		assertEquals("<OK/>", send(add("BB", "svc", gone)));
		// BB's folder is removed after registration, so the pass meets a missing folder before it
		// reaches Aa's.
		assertTrue(gone.delete());
		File old = file(later, "svc_1.png", true);
		assertEquals("<OK/>", send(add("C#", "svc", dir("third"))));
		waitFor(() -> !old.exists());
	}

	@Test
	void removeAllEmptiesTheListAndReloadsTheTaskFile() throws Exception {
		File d = dir("all");
		assertEquals("<OK/>", send(add("all", "svc", d)));
		assertEquals("<OK/>", send("<REMOVEALLCLEANUPTASKS/>"));
		File kept = file(d, "svc_1.png", true);
		File gone = file(fileTaskDir, "old2.png", true);
		// Runs after both files exist: the task file's entry comes back with the reload and
		// deletes old2.png, while the task for all stays removed.
		assertEquals("<OK/>", send("<REMOVEALLCLEANUPTASKS/>"));
		waitFor(() -> !gone.exists());
		assertTrue(kept.exists());
	}

	@Test
	void setLogsSwitchesVerboseLoggingToTheLogFolder() throws Exception {
		assertTrue(send("<SETLOGS value=\"true\"/>").endsWith("<OK/>"));
		assertTrue(Global.debug);
		// Turning logging on must leave exactly one Tasker_ file in the log folder under the temp
		// folder.
		File[] logs = tmp.resolve("log").toFile().listFiles();
		assertTrue(logs != null && logs.length == 1 && logs[0].getName().startsWith("Tasker_"));
		assertTrue(send("<SETLOGS value=\"false\"/>").endsWith("<OK/>"));
		assertFalse(Global.debug);
	}

	@Test
	void tempFileWhereNoFolderCanBeListedIsAnIOException() {
		assertThrows(IOException.class, () -> FileSystemUtil.createTempFile("log", null, tmp.resolve("none").toFile()));
	}

	@Test
	void decodeXMLStringUndoesEncodeXMLString() {
		assertEquals("a<b&c\"d'e>f", XmlUtil.decodeXMLString("a&lt;b&amp;c&quot;d&apos;e&gt;f"));
		// The round trip must give back the literal "&lt;", not decode it a second time into "<".
		assertEquals("&lt;", XmlUtil.decodeXMLString(XmlUtil.encodeXMLString("&lt;")));
	}

	private static String add(String name, String service, File dir) {
		return "<ADDCLEANUPTASK name=\"" + name + "\" service=\"" + service + "\" dir=\"" + dir
			+ "\" exts=\"png\" interval=\"5\"/>";
	}

	/**
	 * Opens one Weblink per command to the local host address; register sends the command and
	 * returns the answer, and the link is closed even when that fails.
	 */
	private static String send(String command) throws IOException {
		Weblink link = new Weblink(InetAddress.getLocalHost().getHostAddress(), listenerPort);
		try {
			return link.register(command);
		} finally {
			link.close();
		}
	}

	private static File dir(String name) {
		File d = tmp.resolve(name).toFile();
		d.mkdirs();
		return d;
	}

	/**
	 * createNewFile leaves an existing file as is; old dates it 7,200,000 ms (two hours) back,
	 * which the tests treat as old enough to delete.
	 */
	private static File file(File dir, String name, boolean old) throws IOException {
		File f = new File(dir, name);
		f.createNewFile();
		if (old)
			f.setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000);
		return f;
	}

	/**
	 * Polls every 50 ms for up to 10,000 ms, ignoring interrupts, then asserts once more so a
	 * timeout fails the test.
	 */
	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		assertTrue(condition.getAsBoolean());
	}
}
