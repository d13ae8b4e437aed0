/*
 * Checks Utilities' conversions between milliseconds, timer text and progress percent.
 */
package mirefen.Quran.functions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Utilities' time and progress conversions. */
public class UtilitiesTest {

	@Test
	public void convertsBetweenMillisecondsTimersAndProgress() {
		Utilities utilities = new Utilities();
		// 3725000 ms is 1 h 2 min 5 s; only the seconds are zero-padded.
		assertEquals("1:2:05", utilities.milliSecondsToTimer(3725000));
		assertEquals("2:15", utilities.milliSecondsToTimer(135000));
		assertEquals(25, utilities.getProgressPercentage(45500, 180000));
		assertEquals(0, utilities.getProgressPercentage(500, 999));
		// The result is 90000, not 90750, the exact half.
		assertEquals(90000, utilities.progressToTimer(50, 181500));
	}
}
