/*
 * Sorts file names into six categories by their lower-cased extension and maps each category to a
 * drawable. Categories are plain ints that index ICONS, so the constants and the array order must
 * stay in step; an extension found in none of the lists is OTHER.
 */
package run.brief.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import run.brief.browse.R;

/**
 * File categories by extension, and their icons.
 */
public final class FileTypes {

	public static final int OTHER = 0;
	public static final int IMAGE = 1;
	public static final int VIDEO = 2;
	public static final int AUDIO = 3;
	public static final int DOCUMENT = 4;
	public static final int ARCHIVE = 5;

	/**
	 * The app's data folder, a name under external storage; SettingsFileReader and
	 * SettingsFileWriter resolve it when they are used.
	 */
	public static final String DATA = ".brief";

	private static final List<String> IMAGES = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp");
	private static final List<String> VIDEOS = Arrays.asList(".mp4", ".3gp", ".mkv", ".avi", ".webm", ".mov");
	private static final List<String> AUDIO_FILES = Arrays.asList(".mp3", ".wav", ".ogg", ".m4a", ".flac", ".aac");
	private static final List<String> DOCUMENTS = Arrays.asList(".pdf", ".txt", ".doc", ".docx", ".xls", ".xlsx",
			".ppt", ".pptx", ".odt", ".rtf", ".htm", ".html", ".csv");
	private static final List<String> ARCHIVES = Arrays.asList(".zip", ".rar", ".7z", ".tar", ".gz");

	/**
	 * Indexed by category, 0 to 5, in the order of the constants above.
	 */
	private static final int[] ICONS = {R.drawable.f_file, R.drawable.f_image, R.drawable.f_video,
			R.drawable.f_audio, R.drawable.f_document, R.drawable.f_archive};

	/**
	 * The lower-case extension with its dot, "a.ZIP" gives ".zip"; "" when there is none.
	 */
	public static String getExtension(String name) {
		int dot = name.lastIndexOf('.');
		// The extension runs from the last dot, so "a.tar.gz" gives ".gz"; Locale.US makes
		// lower-casing the same in every locale.
		return dot < 0 ? "" : normalizeName(name.substring(dot));
	}

	public static String normalizeName(String name) {
		return name.toLowerCase(Locale.US);
	}

	/**
	 * Takes a name or an extension.
	 */
	public static int getCategory(String name) {
		// A bare extension such as ".PNG" works too, since its last dot is its first character: it
		// gives ".png" and so IMAGE.
		String ext = getExtension(name);
		if (IMAGES.contains(ext)) return IMAGE;
		if (VIDEOS.contains(ext)) return VIDEO;
		if (AUDIO_FILES.contains(ext)) return AUDIO;
		if (DOCUMENTS.contains(ext)) return DOCUMENT;
		if (ARCHIVES.contains(ext)) return ARCHIVE;
		return OTHER;
	}

	public static boolean isImage(String name) {
		return getCategory(name) == IMAGE;
	}

	public static boolean isVideo(String name) {
		return getCategory(name) == VIDEO;
	}

	public static boolean isMedia(String name) {
		int category = getCategory(name);
		return category == IMAGE || category == VIDEO || category == AUDIO;
	}

	public static boolean isKnownType(String name) {
		return getCategory(name) != OTHER;
	}

	public static boolean hasViewer(String name) {
		return isImage(name) || isVideo(name);
	}

	public static int getIconRes(String name) {
		return ICONS[getCategory(name)];
	}

	/**
	 * The folder icon for category 0.
	 */
	public static int getIconRes(int category) {
		// Category 0 shows a folder here but a plain file in getIconRes(String); a value outside 0
		// to 5 throws ArrayIndexOutOfBoundsException.
		return category == OTHER ? R.drawable.f_folder : ICONS[category];
	}
}
