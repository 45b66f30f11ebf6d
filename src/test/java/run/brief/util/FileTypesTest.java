/*
 * Checks how FileTypes sorts a name into image, media, viewer and icon categories by its
 * extension, ignoring case. It also checks how SizeFormatter scales byte counts.
 */
package run.brief.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import run.brief.browse.R;

public class FileTypesTest {

	@Test
	public void extensionsDecideTheCategory() {
		// Only the last dot counts, and the extension comes back lower case with its dot. A name
		// with no dot gives "".
		assertEquals(".zip", FileTypes.getExtension("Backup.2024.ZIP"));
		assertEquals("", FileTypes.getExtension("README"));
		assertTrue(FileTypes.isImage("Photo.JPG"));
		// A bare extension, with no name before it, is enough to count as an image.
		assertTrue(FileTypes.isImage(".png"));
		assertTrue(FileTypes.isMedia("song.mp3") && FileTypes.isMedia("clip.mp4"));
		assertFalse(FileTypes.isMedia("paper.pdf"));
		assertTrue(FileTypes.hasViewer("clip.mp4"));
		assertFalse(FileTypes.isKnownType("data.bin"));
		assertEquals(R.drawable.f_document, FileTypes.getIconRes("paper.pdf"));
		assertEquals(R.drawable.f_file, FileTypes.getIconRes("data.bin"));
		// The OTHER and ARCHIVE constants also map to icons: the folder icon and the archive icon.
		assertEquals(R.drawable.f_folder, FileTypes.getIconRes(FileTypes.OTHER));
		assertEquals(R.drawable.f_archive, FileTypes.getIconRes(FileTypes.ARCHIVE));
	}

	@Test
	public void sizesReadInTheirUnit() {
		assertEquals("512 B", SizeFormatter.format(512));
		// 1536 / 1024 = 1.5, shown with one decimal.
		assertEquals("1.5 KB", SizeFormatter.format(1536));
		assertEquals("2.0 MB", SizeFormatter.format(2 * 1024 * 1024));
	}
}
