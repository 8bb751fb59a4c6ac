/*
 * Drives MyLocationsActivity under Robolectric from its launcher intent: adding places through
 * search, clearing them, changing settings, rate us and back. Each test starts from reset widget
 * statics and a new activity. Some tests sleep past the activity's one-second clock, so they take
 * real time. Saved places are checked on screen, in the rows the fragment lays out, and in what is
 * kept in storage.
 */
package com.torronex.digitalworldclock;

import static com.torronex.digitalworldclock.AppSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyLocationsTest
{
	private ActivityController<MyLocationsActivity> controller;
	private MyLocationsActivity activity;

	@Before
	public void launch() throws Exception
	{
		resetWidgetState();
		// The launcher intent starts the activity as the home screen would.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// setup() takes the activity through create, start and resume until it is visible.
		controller = Robolectric.buildActivity(MyLocationsActivity.class, launcher).setup();
		activity = controller.get();
		// Runs what the activity posted while it started.
		idle();
	}

	private String clock()
	{
		return ((TextView) activity.findViewById(R.id.CurrentTime)).getText().toString();
	}

	/** Waits for the clock's one-second timer, then runs what it posted. */
	private void waitForTick() throws InterruptedException
	{
		// 1300 ms is 300 ms past one period, so at least one tick is pending when idle runs.
		Thread.sleep(1300);
		idle();
	}

	private List<String> shownPlaces()
	{
		// A ListView builds its rows only during layout, so the list is measured and laid out at
		// 480x800 before its texts are read.
		ListView list = ((MyLocationsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.my_locations)).getListView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return texts(list);
	}

	/** Search as the platform's search dialog would hand it on, then pick the first match. */
	private SearchLocationsActivity search(String query)
	{
		// Clicking the menu item checks that Search is offered; the platform dialog is not driven,
		// so the search intent is built here.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.search_mi));
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(app(), SearchLocationsActivity.class).putExtra(SearchManager.QUERY, query);
		SearchLocationsActivity search = Robolectric.buildActivity(SearchLocationsActivity.class, intent).setup().get();
		// Picks a match only if there is one; with none, the search screen stays open.
		if (search.getListAdapter().getCount() > 0)
		{
			shadowOf(search.getListView()).performItemClick(0);
		}
		return search;
	}

	private void comeBack()
	{
		// The full pause-to-resume cycle runs the fragment's onResume, which refreshes the list
		// and change_lay.
		controller.pause().stop().restart().start().resume();
		idle();
	}

	@Test
	public void showsTheLiveClockAndDate() throws Exception
	{
		// A 12-hour time with no space before AM or PM.
		assertTrue(clock().matches("\\d\\d:\\d\\d[AP]M"));
		assertTrue(((TextView) activity.findViewById(R.id.CurrentDate)).getText().toString().matches("\\w+, \\d\\d \\w{3} \\d{4}"));
		((TextView) activity.findViewById(R.id.CurrentTime)).setText("");
		waitForTick();
		assertTrue(clock().matches("\\d\\d:\\d\\d[AP]M"));
		// With no places saved, change_lay is hidden.
		assertEquals(View.GONE, MyLocationsActivity.change_lay.getVisibility());
	}

	@Test
	public void placesAddedThroughSearchAreListedAndKept()
	{
		// isFinishing shows that a match was picked and saved.
		assertTrue(search("tokyo").isFinishing());
		// An upper-case query still matches, since the search lowercases both sides.
		assertTrue(search("PARIS").isFinishing());
		comeBack();
		// Rows give a name then a time, so index 0 is the first name and index 2 the second.
		assertEquals("Tokyo", shownPlaces().get(0));
		assertEquals("Paris", shownPlaces().get(2));
		assertEquals(View.VISIBLE, MyLocationsActivity.change_lay.getVisibility());
		List<String> kept = new ArrayList<String>();
		for (com.torronex.digitalclock.models.LocationVO place : WidgetsTest.restartedApp().getMyLocations())
		{
			kept.add(place.getTimeZoneId());
		}
		// The kept zone ids come back in the order the places were added.
		assertEquals("[Asia/Tokyo, Europe/Paris]", kept.toString());
	}

	@Test
	public void searchWithNoMatchShowsTheEmptyText()
	{
		SearchLocationsActivity search = search("Atlantis");
		assertFalse(search.isFinishing());
		// With no matches, the list's empty view shows the no_places_found text.
		assertEquals(View.VISIBLE, search.findViewById(android.R.id.empty).getVisibility());
		assertEquals(app().getString(R.string.no_places_found), ((TextView) search.findViewById(android.R.id.empty)).getText().toString());
		assertTrue(app().getMyLocations().isEmpty());
	}

	@Test
	public void clearAsksAndEmptiesTheList()
	{
		assertTrue(shadowOf(activity).clickMenuItem(R.id.clear));
		// With no places, clear gives only a toast.
		assertEquals("You have not added any timezone to clear.", ShadowToast.getTextOfLatestToast());

		search("Tokyo");
		comeBack();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.clear));
		// With places saved, clear asks through a "Delete?" dialog, and its positive button
		// empties the list.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shownPlaces().isEmpty());
		assertEquals(View.GONE, MyLocationsActivity.change_lay.getVisibility());
		// The emptied list is kept in storage too.
		assertTrue(WidgetsTest.restartedApp().getMyLocations().isEmpty());
	}

	/** Opens settings from the menu, as My Locations starts it. */
	private UserSettingActivity openSettings()
	{
		assertTrue(shadowOf(activity).clickMenuItem(R.id.settings));
		// Settings is started for a result, and the test builds it from that same intent.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
	}

	@SuppressWarnings("deprecation")
	private void clickPreference(UserSettingActivity settings, String key)
	{
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (key.equals(((Preference) adapter.getItem(i)).getKey()))
			{
				// Clicks the row as a user would, so the preference acts on the click.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		// Reached only when no preference has the key.
		fail("no preference " + key);
	}

	@Test
	public void twelveHourOffInSettingsGivesTwentyFourHourTimes() throws Exception
	{
		search("Tokyo");
		comeBack();
		clickPreference(openSettings(), "twelvehour");
		// Hands the settings screen's return back to My Locations as back would; the assertions
		// below show that it then switched to 24-hour times.
		shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertFalse(MyLocationsFragment.adapter.am_pm);
		// Index 1 is Tokyo's time, now without AM or PM.
		assertTrue(shownPlaces().get(1).matches("\\d\\d:\\d\\d"));
		waitForTick();
		// The main clock follows at its next tick.
		assertTrue(clock().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void colourChosenInSettingsIsDrawnByTheSmallWidget()
	{
		UserSettingActivity settings = openSettings();
		clickPreference(settings, "othernamecolor");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The colour preference's dialog holds its EditText as the first child of the custom view.
		EditText input = (EditText) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		input.setText("#FF2040C0");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The small widget is placed after the colour is saved, so it draws with the stored value.
		int id = place(ExampleAppWidgetProviderSmall.class, R.layout.widgetsmall1);
		TextView name = (TextView) home().getViewFor(id).findViewById(R.id.widgetsmall21label);
		assertEquals("My Phone", name.getText().toString());
		// The widget shows the phone clock under its default name, in the chosen colour.
		assertEquals(0xFF2040C0, name.getCurrentTextColor());
	}

	@Test
	public void rateUsWithNoMarketAppSaysSo()
	{
		// checkActivities makes starting an activity fail when nothing can handle the intent, as
		// when no market app is installed.
		shadowOf(app()).checkActivities(true);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.rate_us));
		assertEquals("No activity found to launch this.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksEveryWidgetKindToRedrawAndFinishes()
	{
		activity.onBackPressed();
		List<String> asked = new ArrayList<String>();
		// Gathers the update broadcasts that back sent, in the order they were sent.
		for (Intent sent : shadowOf(app()).getBroadcastIntents())
		{
			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction()))
			{
				asked.add(sent.getComponent().getShortClassName());
			}
		}
		// One update request for each of the four widget kinds, in this order.
		assertEquals("[.ExampleAppWidgetProvider, .ExampleAppWidgetProviderSmall, .ExampleAppWidgetProviderMedium, .ExampleAppWidgetProviderLine]", asked.toString());
		assertTrue(activity.isFinishing());
	}
}
