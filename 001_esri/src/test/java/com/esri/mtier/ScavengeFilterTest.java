/*
 * Checks which names ScavengeFilter.accept picks, given its service prefix and extension list, and
 * that a missing folder leaves getDir null.
 */
package com.esri.mtier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class ScavengeFilterTest {

	@TempDir
	File dir;

	@Test
	void withoutServiceExtensionsPickFilesAndNoExtensionsPickFolders() {
		new File(dir, "sub.png").mkdir();
		// Without a service, extensions match the last dot in any case, and PNG8 also picks .png;
		// folders are refused.
		ScavengeFilter files = new ScavengeFilter("n", null, dir.getPath(), 5, "PNG8,jpg");
		assertTrue(files.accept(dir, "a.b.png"));
		assertTrue(files.accept(dir, "a.JPG"));
		assertFalse(files.accept(dir, "a.png.txt"));
		assertFalse(files.accept(dir, "sub.png"));
		ScavengeFilter folders = new ScavengeFilter("n", null, dir.getPath(), 5, "");
		assertTrue(folders.accept(dir, "sub.png"));
		assertFalse(folders.accept(dir, "a.png"));
	}

	@Test
	void withServiceOnlyItsPrefixedFilesAndNothingWithoutExtensions() {
		new File(dir, "svc_sub").mkdir();
		// With a service, any svc_ file passes whatever its extension, but folders and a null list
		// pick nothing.
		ScavengeFilter service = new ScavengeFilter("n", "svc", dir.getPath(), 5, "png");
		assertTrue(service.accept(dir, "svc_1.gif"));
		assertFalse(service.accept(dir, "svc2_1.png"));
		assertFalse(service.accept(dir, "svc_sub"));
		assertFalse(new ScavengeFilter("n", "svc", dir.getPath(), 5, null).accept(dir, "svc_1.png"));
	}

	@Test
	void missingFolderGivesNoDirectory() {
		assertNull(new ScavengeFilter("n", null, new File(dir, "none").getPath(), 5, "png").getDir());
	}
}
