/*
 * onCreate matches the platform's time zone ids against the query once and keeps the hits in
 * matches. The list shows labels built in the same order, so a clicked position indexes matches
 * directly. A pick is appended to the application's saved list and saved, then the screen
 * finishes. Without a search action, or with a blank query, the list stays empty.
 */
package com.torronex.digitalworldclock;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.torronex.digitalclock.models.LocationVO;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The searchable activity behind My Locations' Search: lists the places whose city name holds the
 * query, and saves the one picked. The places are the platform's time zone ids read as cities,
 * "Asia/Tokyo" as "Tokyo" and "America/New_York" as "New York".
 */
public class SearchLocationsActivity extends SherlockListActivity
{
	private final ArrayList<LocationVO> matches = new ArrayList<LocationVO>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_locations);
		Intent intent = getIntent();
		String query = intent.getStringExtra(SearchManager.QUERY);
		if (Intent.ACTION_SEARCH.equals(intent.getAction()) && query != null && query.trim().length() > 0)
		{
			// Trimmed and lowercased with Locale.US, so the match ignores case and the device
			// locale.
			String wanted = query.trim().toLowerCase(Locale.US);
			for (String id : TimeZone.getAvailableIDs())
			{
				// The last path segment with underscores turned to spaces:
				// "America/Argentina/Buenos_Aires" gives "Buenos Aires".
				String city = id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
				// Ids with no slash are left out, and only the city part is matched, not the
				// region.
				if (id.indexOf('/') > 0 && city.toLowerCase(Locale.US).contains(wanted))
				{
					matches.add(new LocationVO(city, id));
				}
			}
		}
		ArrayList<String> names = new ArrayList<String>();
		for (LocationVO location : matches)
		{
			// For example "Tokyo (Asia/Tokyo)".
			names.add(location.cityName + " (" + location.getTimeZoneId() + ")");
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		TimelyPiece app = (TimelyPiece) getApplication();
		// There is no duplicate check, so the same place can be saved twice.
		app.getMyLocations().add(matches.get(position));
		app.saveMyLocations();
		finish();
	}
}
