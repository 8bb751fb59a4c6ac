/*
 * Holds one clock's city name, zone id and phone flag, and derives the time in that zone from the
 * current instant. Each formatter reads the clock once through getDateTime, so its hour and minute
 * come from the same instant.
 */
package com.torronex.digitalclock.models;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * One clock: a saved place with its time zone, or the phone's own clock. The phone clock has no
 * city and no display name, and its time follows the device's default zone.
 */
public class LocationVO
{
	/**
	 * Public, and read directly by the search screen and the application when they label and save
	 * places.
	 */
	public String cityName;
	/**
	 * Stays null for the phone clock, because the boolean constructor never sets it.
	 */
	private String timeZoneId;
	private boolean myPhone;

	/**
	 * Makes the phone-clock entry when myPhone is true.
	 */
	public LocationVO(boolean myPhone)
	{
		this.myPhone = myPhone;
	}

	/**
	 * A saved place; myPhone keeps its default of false.
	 */
	public LocationVO(String cityName, String timeZoneId)
	{
		this.cityName = cityName;
		this.timeZoneId = timeZoneId;
	}

	public boolean getMyPhone()
	{
		return myPhone;
	}

	public String getTimeZoneId()
	{
		return timeZoneId;
	}

	public String getUserDisplayName()
	{
		return cityName;
	}

	/**
	 * Now, in this place's zone. A null zone id gives the default zone.
	 */
	public DateTime getDateTime()
	{
		return new DateTime(DateTimeZone.forID(timeZoneId));
	}

	/**
	 * "hh:mm AM|PM" with a single space, as the widgets show it: hour 0 gives "12:mm AM", 12 gives
	 * "12:mm PM" and 13 gives "01:mm PM".
	 */
	public String getFormattedTime()
	{
		// One read gives both fields, so a minute rollover between two reads cannot mix them.
		DateTime now = getDateTime();
		int hr = now.getHourOfDay();
		return String.format("%02d:%02d %s", hr > 12 ? hr - 12 : (hr == 0 ? 12 : hr), now.getMinuteOfHour(), hr >= 12 ? "PM" : "AM");
	}

	/**
	 * 24-hour form, for example 9:05 becomes "09:05".
	 */
	public String getUnFormattedTime()
	{
		DateTime now = getDateTime();
		return String.format("%02d:%02d", now.getHourOfDay(), now.getMinuteOfHour());
	}
}
