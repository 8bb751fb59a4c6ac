/*
 * Freezes Joda's clock at fixed UTC instants and checks both formats in Tokyo, which is UTC+9 with
 * no daylight saving. @After puts the system clock back, so later tests see real time.
 */
package com.torronex.digitalclock.models;

import static org.junit.Assert.*;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;

public class LocationVOTest
{
	@After
	public void unfreeze()
	{
		DateTimeUtils.setCurrentMillisSystem();
	}

	private static void freezeAt(int hour, int minute)
	{
		DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 15, hour, minute, DateTimeZone.UTC).getMillis());
	}

	@Test
	public void formatsTimesInThePlacesZoneAsTheWidgetsDo()
	{
		LocationVO tokyo = new LocationVO("Tokyo", "Asia/Tokyo");
		freezeAt(15, 5);
		// 15:05 UTC is 00:05 the next day in Tokyo, and hour 0 shows as 12 AM.
		assertEquals("12:05 AM", tokyo.getFormattedTime());
		assertEquals("00:05", tokyo.getUnFormattedTime());
		freezeAt(3, 30);
		// 03:30 UTC is 12:30 in Tokyo, and hour 12 counts as PM.
		assertEquals("12:30 PM", tokyo.getFormattedTime());
		freezeAt(4, 7);
		// 04:07 UTC is 13:07 in Tokyo, which becomes 01 PM.
		assertEquals("01:07 PM", tokyo.getFormattedTime());
		assertEquals("13:07", tokyo.getUnFormattedTime());
	}
}
