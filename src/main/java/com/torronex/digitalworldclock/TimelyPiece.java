/*
 * Saved places are stored as a count plus indexed keys, read on the first getMyLocations into one
 * in-memory list. Callers change that list in place and then call saveMyLocations, which rewrites
 * every indexed key from it. The pin is kept apart as a flag and one city and zone pair, and
 * getPinnedLocation reads it from the file on every call.
 */
package com.torronex.digitalworldclock;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.torronex.digitalclock.models.LocationVO;

import java.util.ArrayList;

/**
 * The application: holds the saved places and the small widget's pin. Both are kept in the
 * preference file ExampleAppWidgetProviderSmall.PREF_LOCATION_FILE_NAME, so they last across
 * restarts.
 */
public class TimelyPiece extends Application
{
	private static final String COUNT = "count";
	/**
	 * CITY and ZONE are prefixes with the index appended, so the third place is "city2" and
	 * "zone2".
	 */
	private static final String CITY = "city";
	private static final String ZONE = "zone";
	private static final String PINNED = "pinned";
	private static final String PINNED_CITY = "pinned_city";
	private static final String PINNED_ZONE = "pinned_zone";

	/**
	 * Loaded once and then shared, so every screen and widget holds the same LocationVO objects.
	 */
	private ArrayList<LocationVO> myLocations;

	private SharedPreferences preferences()
	{
		return getSharedPreferences(ExampleAppWidgetProviderSmall.PREF_LOCATION_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The saved places in the order they were added. Callers that change the list save it with
	 * saveMyLocations().
	 */
	public ArrayList<LocationVO> getMyLocations()
	{
		// Only the first call reads the file; later calls return the same list.
		if (myLocations == null)
		{
			SharedPreferences prefs = preferences();
			myLocations = new ArrayList<LocationVO>();
			int count = prefs.getInt(COUNT, 0);
			for (int i = 0; i < count; i++)
			{
				// A missing city loads as "" and a missing zone as null, which LocationVO treats
				// as the default zone.
				myLocations.add(new LocationVO(prefs.getString(CITY + i, ""), prefs.getString(ZONE + i, null)));
			}
		}
		return myLocations;
	}

	public void saveMyLocations()
	{
		SharedPreferences prefs = preferences();
		SharedPreferences.Editor editor = prefs.edit();
		// Editor changes are not seen by prefs before commit, so this reads the old count. A later
		// put for the same key replaces its removal, so shrinking from 3 places to 1 ends up
		// removing only city1, zone1, city2 and zone2.
		for (int i = 0; i < prefs.getInt(COUNT, 0); i++)
		{
			editor.remove(CITY + i).remove(ZONE + i);
		}
		ArrayList<LocationVO> locations = getMyLocations();
		editor.putInt(COUNT, locations.size());
		for (int i = 0; i < locations.size(); i++)
		{
			editor.putString(CITY + i, locations.get(i).cityName);
			editor.putString(ZONE + i, locations.get(i).getTimeZoneId());
		}
		// Writes synchronously, so a reload right after sees the new list.
		editor.commit();
	}

	/**
	 * The small widget's pinned place, or null when nothing is pinned.
	 */
	public LocationVO getPinnedLocation()
	{
		SharedPreferences prefs = preferences();
		// A pin flag with no stored zone also counts as nothing pinned.
		if (!prefs.getBoolean(PINNED, false) || !prefs.contains(PINNED_ZONE))
		{
			return null;
		}
		return new LocationVO(prefs.getString(PINNED_CITY, ""), prefs.getString(PINNED_ZONE, null));
	}

	/**
	 * Saves the pin flag with its place; a null place keeps no place.
	 */
	public void savePinnedPreferences(LocationVO location, boolean pinned)
	{
		// The flag and the place go in one commit. A null location with pinned true stores the
		// flag without a zone, and getPinnedLocation then returns null.
		SharedPreferences.Editor editor = preferences().edit().putBoolean(PINNED, pinned);
		if (location == null)
		{
			editor.remove(PINNED_CITY).remove(PINNED_ZONE);
		}
		else
		{
			editor.putString(PINNED_CITY, location.cityName).putString(PINNED_ZONE, location.getTimeZoneId());
		}
		editor.commit();
	}
}
