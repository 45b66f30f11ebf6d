/*
 * Keeps a folder, a name and a text from construction, then writes the text as UTF-8 to that file
 * under external storage. The folder chain is made first, and write reports the outcome as a
 * boolean.
 */
package run.brief.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a text file into a folder under external storage, making the folder.
 */
public class SettingsFileWriter {

	private final File dir;
	private final String name;
	private final String text;

	public SettingsFileWriter(String dir, String name, String text) {
		this.dir = new File(Environment.getExternalStorageDirectory(), dir);
		this.name = name;
		this.text = text;
	}

	public boolean write() {
		try {
			// The result of mkdirs is ignored; if the folder is still missing, Files.write throws
			// and write gives false.
			dir.mkdirs();
			// An existing file of that name is replaced by the text's bytes.
			Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
