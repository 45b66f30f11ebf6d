/*
 * Locates a file by folder name and file name under external storage and reads it whole as UTF-8
 * text. exists and canRead let a caller check the file before calling read.
 */
package run.brief.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a text file from a folder under external storage.
 */
public class SettingsFileReader {

	private final File file;

	public SettingsFileReader(String dir, String name) {
		// The path is fixed at construction, and nothing here creates the folder.
		file = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean canRead() {
		return file.canRead();
	}

	/**
	 * The text, or null when it can't be read.
	 */
	public String read() {
		try {
			// The whole file goes into memory at once; any IOException, including a missing file,
			// gives null.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
