/*
 * Turns a byte count into a short readable size, in binary steps of 1024.
 */
package run.brief.util;

import java.util.Locale;

public final class SizeFormatter {

	private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

	/**
	 * "512 B" below a kilobyte, then one decimal: "1.5 KB", "2.0 MB".
	 */
	public static String format(long bytes) {
		if (bytes < 1024) return bytes + " B";
		double value = bytes;
		int unit = -1;
		// Example: 1,572,864 bytes divides to 1536 (KB), then to 1.5, giving "1.5 MB". Division
		// stops at TB, so huge values stay above 1024 there.
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US keeps the decimal point a dot whatever the device language.
		return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
	}
}
