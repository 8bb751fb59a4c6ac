/*
 * Binds a LocationsAdapter directly to the application's saved-places list, so additions and
 * removals made elsewhere appear once notifyDataSetChanged runs, as it does in onResume and
 * clearLocations. The adapter lives in a static field set in onActivityCreated, and both of those
 * methods rely on it being set. The "twelvehour" preference picks the row time form at creation,
 * and am_pm can change it later.
 */
package com.torronex.digitalworldclock;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.torronex.digitalclock.models.LocationVO;

import java.util.List;

/**
 * The saved places of My Locations, each row its display name and its current time.
 */
public class MyLocationsFragment extends SherlockListFragment
{
	/**
	 * Static so My Locations can switch the time format when it returns from settings.
	 */
	public static LocationsAdapter adapter;

	/**
	 * Static, so it needs no fragment instance.
	 */
	public static class LocationsAdapter extends ArrayAdapter<LocationVO>
	{
		/** 12-hour times while true, 24-hour otherwise. */
		public boolean am_pm;

		public LocationsAdapter(Context context, List<LocationVO> locations, boolean am_pm)
		{
			super(context, R.layout.location_row, locations);
			this.am_pm = am_pm;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled row when the list hands one in, and otherwise inflates
			// location_row.
			View row = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.location_row, parent, false);
			// Reads the shared list at this position, so the time is worked out anew each time the
			// row is bound.
			LocationVO location = getItem(position);
			((TextView) row.findViewById(R.id.location_name)).setText(location.getUserDisplayName());
			((TextView) row.findViewById(R.id.location_time)).setText(am_pm ? location.getFormattedTime() : location.getUnFormattedTime());
			return row;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		TimelyPiece app = (TimelyPiece) getActivity().getApplication();
		// ArrayAdapter keeps the given list itself rather than a copy, so changes to the
		// application's list show after a notify.
		adapter = new LocationsAdapter(getActivity(), app.getMyLocations(),
				PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("twelvehour", true));
		setListAdapter(adapter);
	}

	/**
	 * Shows places added while My Locations was in the background, such as from the search screen.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		adapter.notifyDataSetChanged();
		// change_lay is hidden while there are no places.
		MyLocationsActivity.change_lay.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void clearLocations()
	{
		TimelyPiece app = (TimelyPiece) getActivity().getApplication();
		// Clears the shared list, then saves, which removes the old keys and stores a count of 0,
		// then redraws.
		app.getMyLocations().clear();
		app.saveMyLocations();
		adapter.notifyDataSetChanged();
	}
}
