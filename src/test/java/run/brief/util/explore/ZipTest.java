/*
 * Drives the file browser through a zip archive in box: makeZip writes the archive and a folder
 * beside it, then starts the app and clicks into the archive, so each test begins on the archive's
 * entry list. The tests check the listed entries, their sizes and indents, that a file that is not
 * a zip gives an empty list, and that extracting writes the entries either beside the archive or
 * into a folder picked in a chooser. The helpers read extracted files back from under root and
 * count the process's open descriptors for the archive through /proc/self/fd.
 */
package run.brief.util.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import run.brief.browse.R;
import run.brief.host.AppTestBase;

public class ZipTest extends AppTestBase {

	/** Makes box/pack.zip holding top.txt, sub/ and sub/inner.txt, and a folder beside it. */
	private void makeZip() throws Exception {
		// The path is made through the base class, and the FileOutputStream below then truncates
		// it and writes the archive bytes in its place.
		File zip = file("box/pack.zip", 0);
		file("box/target/keep.txt", 1);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("top.txt"));
			out.write("top text".getBytes(StandardCharsets.UTF_8));
			// A directory entry carries no data and its name ends with a slash; the tests expect
			// it listed as sub with size 0 B.
			out.putNextEntry(new ZipEntry("sub/"));
			out.putNextEntry(new ZipEntry("sub/inner.txt"));
			// This text is 18 bytes in UTF-8 and "top text" is 8, which gives the 8 B and 18 B
			// sizes the tests expect.
			out.write("inner text, longer".getBytes(StandardCharsets.UTF_8));
		}
		start();
		// Row indexes follow the listing order: box is the first row at the root, and inside box
		// the folder target comes ahead of pack.zip, so row 1 opens the archive.
		click(R.id.files_list, 0);
		click(R.id.files_list, 1);
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
	}

	/** How many of this process's open files are the given file. */
	private int openHandles(File file) throws Exception {
		int count = 0;
		// Each entry is a symbolic link to what that descriptor has open, and comparing it with
		// the archive's real path still matches when root itself goes through a link.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) count++;
			} catch (IOException e) {
				// closed while the folder was read
			}
		}
		return count;
	}

	@Test
	public void showsTheEntries() throws Exception {
		makeZip();
		assertTrue(shown() instanceof ArchiveExtractFragment);
		assertEquals("pack.zip", text(R.id.files_directory_title));
		// The count is 3: top.txt, the sub/ directory entry and sub/inner.txt.
		assertEquals("3", text(R.id.files_directory_info));
		assertEquals(Arrays.asList("top.txt", "sub", "inner.txt"), rows(R.id.files_list, R.id.explore_item_head));
		assertEquals(Arrays.asList("8 B", "0 B", "18 B"), rows(R.id.files_list, R.id.explore_item_size));
		assertEquals("//sub/", rows(R.id.files_list, R.id.zip_subpath).get(2));
		ListView list = (ListView) activity.findViewById(R.id.files_list);
		assertEquals(0, list.getChildAt(0).getPaddingLeft());
		// inner.txt sits one folder deep and is indented by 40 pixels, while top-level rows have
		// no indent.
		assertEquals(40, list.getChildAt(2).getPaddingLeft());
		// Once the list is shown, no descriptor may still point at the archive, so reading the
		// entries must have closed it.
		assertEquals(0, openHandles(new File(root, "box/pack.zip")));
	}

	@Test
	public void aFileThatIsNotAZipShowsNoEntries() throws Exception {
		file("bad.zip", 30);
		start();
		click(R.id.files_list, 0);
		// Opening it must still show the archive screen, with an empty list rather than an error.
		assertTrue(shown() instanceof ArchiveExtractFragment);
		assertEquals(0, ((ListView) activity.findViewById(R.id.files_list)).getCount());
	}

	@Test
	public void extractsInPlace() throws Exception {
		makeZip();
		clickActionItem("Extract");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.extract_files_header).getVisibility());
		assertEquals("box", text(R.id.zip_folder));

		activity.findViewById(R.id.file_explore_extract_now).performClick();
		// The activity is paused and resumed while extraction runs, and the browser must still end
		// up on box afterwards.
		controller.pause().resume();
		waitForService();
		assertTrue(shown() instanceof ExploreFragment);
		assertEquals("box", text(R.id.files_directory_title));
		// Folders come first; the extracted sub and top.txt join target, and pack.zip itself is
		// kept.
		assertEquals(Arrays.asList("sub", "target", "pack.zip", "top.txt"), rows(R.id.files_list, R.id.explore_item_head));
		assertEquals("top text", read("box/top.txt"));
		assertEquals("inner text, longer", read("box/sub/inner.txt"));
	}

	@Test
	public void extractsIntoAChosenFolder() throws Exception {
		makeZip();
		activity.findViewById(R.id.file_explore_choose_folder).performClick();
		idle();
		assertTrue(shown() instanceof CompletedFragment);
		// The chooser lists only the folders of box, so pack.zip is left out and target is the
		// only row.
		assertEquals(Arrays.asList("target"), rows(R.id.folders_list, android.R.id.text1));
		click(R.id.folders_list, 0);
		assertEquals(new File(root, "box/target").getAbsolutePath(), text(R.id.folders_path));
		activity.findViewById(R.id.folders_up).performClick();
		idle();
		assertEquals(new File(root, "box").getAbsolutePath(), text(R.id.folders_path));
		// After going into target and back up, this click picks target again as the destination.
		click(R.id.folders_list, 0);

		activity.findViewById(R.id.folders_extract).performClick();
		waitForService();
		assertTrue(shown() instanceof ExploreFragment);
		assertEquals("target", text(R.id.files_directory_title));
		// The extracted entries sit next to the keep.txt that was already there, with folders
		// listed first.
		assertEquals(Arrays.asList("sub", "keep.txt", "top.txt"), rows(R.id.files_list, R.id.explore_item_head));
		assertEquals("inner text, longer", read("box/target/sub/inner.txt"));
	}
}
