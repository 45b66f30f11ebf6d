/*
 * Shortens text for display by cutting it and ending it with one ellipsis character.
 */
package run.brief.util;

public final class StringTrimmer {

	/**
	 * Cuts text longer than max characters to max, the last one an ellipsis.
	 */
	public static String truncate(String text, int max) {
		if (text == null || text.length() <= max) return text;
		// With max 5, "abcdefg" becomes "abcd…", five characters in all.
		return text.substring(0, max - 1) + "\u2026";
	}
}
