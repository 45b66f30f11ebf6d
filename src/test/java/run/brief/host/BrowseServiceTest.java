/*
 * Checks BrowseService's background jobs on real files under the test root: copying and moving
 * whole folders, then zipping and extracting with the progress counters the service reports. Each
 * job is started and then waitForService is called, and only after that do the assertions read
 * files or counters.
 */
package run.brief.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import run.brief.util.explore.ExploreFile;

public class BrowseServiceTest extends AppTestBase {

	/**
	 * Resolves each path under root and wraps it as an ExploreFile, keeping the given order.
	 */
	private List<ExploreFile> files(String... paths) {
		List<ExploreFile> list = new ArrayList<ExploreFile>();
		for (String path : paths) list.add(new ExploreFile(new File(root, path)));
		return list;
	}

	@Test
	public void copiesAndMovesFoldersWithTheirContents() throws Exception {
		file("src/dir/a.txt", 3);
		file("src/dir/deeper/b.txt", 4);
		new File(root, "copy").mkdir();
		// The copy lands as copy/dir, keeping the nested deeper/b.txt with its 4 bytes, and the
		// source is left in place.
		BrowseService.startCopy(null, files("src/dir"), new File(root, "copy").getPath());
		waitForService();
		assertEquals(4, new File(root, "copy/dir/deeper/b.txt").length());
		assertTrue(new File(root, "src/dir/a.txt").exists());

		// Moving copy/dir into root leaves no copy/dir behind and produces root/dir with a.txt's 3
		// bytes.
		BrowseService.startMove(null, files("copy/dir"), root.getPath());
		waitForService();
		assertFalse(new File(root, "copy/dir").exists());
		assertEquals(3, new File(root, "dir/a.txt").length());
	}

	@Test
	public void zipsAndExtractsCountingTheirProgress() throws Exception {
		file("in/one.txt", 10);
		file("in/sub/two.txt", 20);
		File zip = new File(root, "pack.zip");
		BrowseService.startArchive(null, files("in/one.txt", "in/sub"), zip);
		waitForService();
		// The archive counters count the two selected items, one file and one folder, not the
		// three entries the zip ends up holding.
		assertEquals(2, BrowseService.getArchiveDone());
		assertEquals(2, BrowseService.getArchiveTotal());
		List<String> names = new ArrayList<String>();
		try (ZipFile read = new ZipFile(zip)) {
			read.stream().forEach(entry -> names.add(entry.getName()));
		}
		Collections.sort(names);
		// Entry names are relative to the selection's parent, so "in/" is dropped and the folder
		// gets its own "sub/" entry.
		assertEquals(Arrays.asList("one.txt", "sub/", "sub/two.txt"), names);

		BrowseService.extract(zip.getPath(), new File(root, "out").getPath());
		waitForService();
		assertFalse(BrowseService.isBusy());
		// Extraction counts every zip entry, the folder entry included: one.txt, sub/ and
		// sub/two.txt make 3.
		assertEquals(3, BrowseService.getProgress());
		assertEquals(3, BrowseService.getTotal());
		assertEquals(20, new File(root, "out/sub/two.txt").length());
	}
}
