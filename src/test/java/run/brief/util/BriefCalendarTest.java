/*
 * Checks BriefCalendar's zero-padded timestamp and formatAge's short labels for times today and on
 * earlier days, plus "?" for null.
 */
package run.brief.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class BriefCalendarTest {

	// what formatAge gives for a time earlier today
	private static String expectedToday(long minutes) {
		return minutes < 1 ? "secs" : minutes < 60 ? minutes + "m" : minutes / 60 + "h";
	}

	private static String ageMinutesAgo(long minutes) {
		// Builds a calendar set the given number of minutes before the current time.
		return BriefCalendar.formatAge(BriefCalendar.of(BriefCalendar.currentMillis() - minutes * 60000));
	}

	@Test
	public void formatTimestampPadsFields() {
		// Month 2 prints as "03", so months count from 0 as in Calendar, and single digits are
		// padded to two.
		assertEquals("2024-03-07 09:05:02", new BriefCalendar(2024, 2, 7, 9, 5, 2).formatTimestamp());
	}

	@Test
	public void formatAgeGivesSecsMinutesHoursTodayAndDaysBefore() {
		BriefCalendar midnight = BriefCalendar.now();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		// offsets shrink shortly after midnight so the time stays today; otherwise "5m" and "2h"
		long sinceMidnight = (BriefCalendar.currentMillis() - midnight.getTimeInMillis()) / 60000;
		long minutes = Math.min(5, sinceMidnight);
		// 150 minutes gives "2h", because 150 / 60 rounds down.
		long hours = Math.min(150, sinceMidnight);
		assertEquals("secs", ageMinutesAgo(0));
		assertEquals(expectedToday(minutes), ageMinutesAgo(minutes));
		assertEquals(expectedToday(hours), ageMinutesAgo(hours));
		BriefCalendar yesterday = BriefCalendar.now();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// A calendar one day back reads "1d".
		assertEquals("1d", BriefCalendar.formatAge(yesterday));
		assertEquals("?", BriefCalendar.formatAge(null));
	}
}
