/*
 * Checks the four home-screen clock widgets under Robolectric: each test places a widget through
 * the AppSupport helpers, sends its tick action as a broadcast and reads the strings its view
 * shows. Places come from savePlaces or from edits to the app's location list followed by
 * saveMyLocations. Widget statics are reset before every test, and restartedApp builds a second
 * application object over the same saved files to check what was persisted.
 */
package com.torronex.digitalworldclock;

import static com.torronex.digitalworldclock.AppSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest
{
	@Before
	public void setUp() throws Exception
	{
		// Runs first so that state a previous test left in the widget statics cannot change what
		// this test's first tick shows.
		resetWidgetState();
	}

	/** Keeps the text drawn on every canvas, such as the large widget's clock bitmap. */
	@Implements(Canvas.class)
	public static class TextCanvas extends ShadowLegacyCanvas
	{
		/**
		 * Static and never cleared here, so it gathers text from every test that runs with this
		 * shadow; the test only asks whether a string is present.
		 */
		static final List<String> drawn = new ArrayList<String>();

		@Implementation
		@Override
		protected void drawText(String text, float x, float y, Paint paint)
		{
			drawn.add(text);
		}
	}

	@Test
	@Config(shadows = TextCanvas.class)
	public void largeWidgetShowsSampleCitiesThenSavedPlacesOnTheTick()
	{
		TimeZone zone = TimeZone.getDefault();
		// UTC only while the widget is first drawn, so the offset text on the bitmap is (+00:00)
		// whatever zone the machine uses; the old zone is put back before any assertion.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		int id = place(ExampleAppWidgetProvider.class, R.layout.widget1);
		TimeZone.setDefault(zone);
		assertTrue(TextCanvas.drawn.contains("(+00:00)"));
		List<String> shown = texts(home().getViewFor(id));
		// With no places saved, London and New York sit at positions 0 and 2 of the collected
		// texts.
		assertEquals("London", shown.get(0));
		assertEquals("New York, NY", shown.get(2));

		savePlaces("Asia/Tokyo", "Europe/Paris");
		// Saving alone does not redraw; the tick makes the provider read the new places, which
		// then take the same positions.
		broadcast(new Intent(ExampleAppWidgetProvider.CLOCK_WIDGET_UPDATE));
		shown = texts(home().getViewFor(id));
		assertEquals("Tokyo", shown.get(0));
		assertEquals("Paris", shown.get(2));

		home().getViewFor(id).findViewById(R.id.main_lay).performClick();
		assertEquals(MyLocationsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smallWidgetRollsToTheNextPlaceAndKeepsAPinnedOne() throws Exception
	{
		savePlaces("Asia/Tokyo", "Europe/Paris");
		int id = place(ExampleAppWidgetProviderSmall.class, R.layout.widgetsmall1);
		assertEquals("Tokyo", texts(home().getViewFor(id)).get(0));
		// Exactly REFRESH_TIME1 ticks move the small widget from the first place to the second:
		// Tokyo, then Paris.
		for (int tick = 0; tick < ExampleAppWidgetProviderSmall.REFRESH_TIME1; tick++)
		{
			broadcast(new Intent(ExampleAppWidgetProviderSmall.CLOCK_WIDGET_UPDATE1));
		}
		assertEquals("Paris", texts(home().getViewFor(id)).get(0));

		// The icon's tap target is the pin broadcast.
		home().getViewFor(id).findViewById(R.id.widget23smallimg).performClick();
		// The pin broadcast is handled on the main looper, so idle runs it before the toast is
		// checked.
		idle();
		assertEquals("Pinned successfully.", ShadowToast.getTextOfLatestToast());
		// Three full rolling periods, checked on every tick, would have moved an unpinned widget
		// off Paris at least once.
		for (int tick = 0; tick < 3 * ExampleAppWidgetProviderSmall.REFRESH_TIME1; tick++)
		{
			broadcast(new Intent(ExampleAppWidgetProviderSmall.CLOCK_WIDGET_UPDATE1));
			assertEquals("Paris", texts(home().getViewFor(id)).get(0));
		}
		// A fresh application object shows the pin reached the saved file, not only memory.
		assertEquals("Europe/Paris", restartedApp().getPinnedLocation().getTimeZoneId());

		// A restart: the statics start again, and the pin comes back from the saved file.
		resetWidgetState();
		broadcast(new Intent(ExampleAppWidgetProviderSmall.CLOCK_WIDGET_UPDATE1));
		assertEquals("Paris", texts(home().getViewFor(id)).get(0));

		// A second tap on the same icon clears the pin, and a fresh application object then finds
		// none saved.
		home().getViewFor(id).findViewById(R.id.widget23smallimg).performClick();
		idle();
		assertEquals("Unpinned successfully.", ShadowToast.getTextOfLatestToast());
		assertNull(restartedApp().getPinnedLocation());
	}

	@Test
	public void mediumWidgetShowsPhoneAndPlaceAndPinsTheFirstSlot()
	{
		savePlaces("Asia/Tokyo", "Europe/Paris");
		int id = place(ExampleAppWidgetProviderMedium.class, R.layout.widgetmedium1);
		List<String> shown = texts(home().getViewFor(id));
		assertEquals("My Phone", shown.get(0));
		assertEquals("Tokyo", shown.get(3));

		home().getViewFor(id).findViewById(R.id.medium_main_img).performClick();
		idle();
		assertEquals("Pinned successfully.", ShadowToast.getTextOfLatestToast());
		List<String> second = new ArrayList<String>();
		// Twelve ticks must cover at least one roll of the other slot for both names to appear
		// there, while the pinned first slot stays on the phone.
		for (int tick = 0; tick < 12; tick++)
		{
			broadcast(new Intent(ExampleAppWidgetProviderMedium.CLOCK_WIDGET_UPDATE2));
			shown = texts(home().getViewFor(id));
			assertEquals("My Phone", shown.get(0));
			second.add(shown.get(3));
		}
		assertTrue(second.contains("Tokyo"));
		assertTrue(second.contains("Paris"));
	}

	@Test
	public void mediumWidgetKeepsRollingWhenTheIntervalAndThePlacesShrink()
	{
		savePlaces("Asia/Tokyo", "Europe/Paris", "Africa/Cairo", "Australia/Sydney");
		// The interval is a string preference; a widget that has ticked four times under 5 must
		// still roll, within mediumRollsTo's bound, once it drops to 3.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("rollinginterval", "5").commit();
		int id = place(ExampleAppWidgetProviderMedium.class, R.layout.widgetmedium1);
		for (int tick = 0; tick < 4; tick++)
		{
			broadcast(new Intent(ExampleAppWidgetProviderMedium.CLOCK_WIDGET_UPDATE2));
		}
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("rollinginterval", "3").commit();
		assertTrue(mediumRollsTo(id, "Sydney"));

		// The last place shown is deleted, and then the rotation is left with two places.
		app().getMyLocations().remove(3);
		app().saveMyLocations();
		// Sydney, the place just shown, is gone from the list; the next tick must still draw, with
		// the phone first, and go on to Cairo.
		broadcast(new Intent(ExampleAppWidgetProviderMedium.CLOCK_WIDGET_UPDATE2));
		assertEquals("My Phone", texts(home().getViewFor(id)).get(0));
		assertTrue(mediumRollsTo(id, "Cairo"));
		app().getMyLocations().remove(2);
		app().saveMyLocations();
		broadcast(new Intent(ExampleAppWidgetProviderMedium.CLOCK_WIDGET_UPDATE2));
		assertEquals("My Phone", texts(home().getViewFor(id)).get(0));
		assertEquals("Tokyo", texts(home().getViewFor(id)).get(3));
	}

	/**
	 * Ticks until the first text equals the name or 40 ticks have passed, so a stalled rotation
	 * gives false instead of looping forever.
	 */
	private static boolean mediumRollsTo(int id, String first)
	{
		for (int tick = 0; tick < 40 && !first.equals(texts(home().getViewFor(id)).get(0)); tick++)
		{
			broadcast(new Intent(ExampleAppWidgetProviderMedium.CLOCK_WIDGET_UPDATE2));
		}
		return first.equals(texts(home().getViewFor(id)).get(0));
	}

	@Test
	public void mediumWidgetWithAPinKeepsDrawingWhenAPlaceIsDeleted()
	{
		// With the phone clock off both slots show places: Paris, the second, is at position 3,
		// and its icon medium_img pins it.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("showphoneclock", false).commit();
		savePlaces("Asia/Tokyo", "Europe/Paris");
		int id = place(ExampleAppWidgetProviderMedium.class, R.layout.widgetmedium1);
		assertEquals("Paris", texts(home().getViewFor(id)).get(3));
		home().getViewFor(id).findViewById(R.id.medium_img).performClick();
		idle();
		assertEquals("Pinned successfully.", ShadowToast.getTextOfLatestToast());

		// Deleting Tokyo moves Paris from index 1 to 0 of the list; the pin must still find it, so
		// only presence is checked, not a position.
		app().getMyLocations().remove(0);
		app().saveMyLocations();
		broadcast(new Intent(ExampleAppWidgetProviderMedium.CLOCK_WIDGET_UPDATE2));
		assertTrue(texts(home().getViewFor(id)).contains("Paris"));
	}

	@Test
	public void removingTheLastWidgetStopsItsTick()
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		int[] layouts = { R.layout.widget1, R.layout.widgetmedium1, R.layout.widgetsmall1, R.layout.widgetline1 };
		Class<?>[] kinds = { ExampleAppWidgetProvider.class, ExampleAppWidgetProviderMedium.class,
				ExampleAppWidgetProviderSmall.class, ExampleAppWidgetProviderLine.class };
		for (int i = 0; i < kinds.length; i++)
		{
			@SuppressWarnings("unchecked")
			int id = place((Class<? extends android.appwidget.AppWidgetProvider>) kinds[i], layouts[i]);
			// Placing a kind arms its tick alarm; after the disabled broadcast none is left, so
			// each pass starts from no alarms.
			assertNotNull(alarms.peekNextScheduledAlarm());
			// The home screen sends this when the last instance of a kind is removed.
			home().getAppWidgetProviderFor(id).onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
			idle();
			assertNull(alarms.peekNextScheduledAlarm());
		}
	}

	@Test
	public void mediumWidgetColoursASavedLondonsName()
	{
		savePlaces("Europe/London");
		int id = place(ExampleAppWidgetProviderMedium.class, R.layout.widgetmedium1);
		android.widget.TextView name = (android.widget.TextView) home().getViewFor(id).findViewById(R.id.medium_label1);
		assertEquals("London", name.getText().toString());
		assertEquals(0xFFD6EFD0, name.getCurrentTextColor());
	}

	@Test
	public void timeSetRearmsEveryWidgetsTick()
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		// No widget is placed here, yet the time-change broadcast arms a tick for each of the four
		// kinds, each repeating every 1000 ms, one per action.
		broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		List<String> ticks = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
		{
			assertEquals(1000, alarm.getIntervalMs());
			ticks.add(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		assertEquals(4, ticks.size());
		assertTrue(ticks.contains(ExampleAppWidgetProvider.CLOCK_WIDGET_UPDATE));
		assertTrue(ticks.contains(ExampleAppWidgetProviderMedium.CLOCK_WIDGET_UPDATE2));
		assertTrue(ticks.contains(ExampleAppWidgetProviderSmall.CLOCK_WIDGET_UPDATE1));
		assertTrue(ticks.contains(ExampleAppWidgetProviderLine.CLOCK_WIDGET_UPDATE3));
	}

	/** A new application object over the same saved files. */
	static TimelyPiece restartedApp()
	{
		try
		{
			// Only attached, not created, so nothing that onCreate would do runs; it sees the same
			// files because it shares the running app's base context.
			TimelyPiece restarted = new TimelyPiece();
			java.lang.reflect.Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
			attach.setAccessible(true);
			attach.invoke(restarted, app().getBaseContext());
			return restarted;
		}
		catch (ReflectiveOperationException e)
		{
			// Turns a reflection failure into a test failure without a throws clause on callers.
			throw new AssertionError(e);
		}
	}
}
