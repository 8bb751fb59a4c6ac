/*
 * Runs a smoke start rather than assertions: the launcher intent from the package manager opens My
 * Locations, then each widget row is placed through the AppSupport helpers, sent its own tick
 * action once and read back as the strings its view holds.
 */
package com.torronex.digitalworldclock;

import static com.torronex.digitalworldclock.AppSupport.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android would: My Locations from the launcher intent, then
 * one widget of each kind placed on the home screen and one tick, and prints what each shows.
 * Kept out of the default test run; the README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// setup() takes the activity through create, start and resume, and idle() then lets queued
		// main-looper work finish before the view texts are read.
		MyLocationsActivity myLocations = Robolectric.buildActivity(MyLocationsActivity.class, launcher).setup().get();
		idle();
		System.out.println("My Locations: " + texts(myLocations.getWindow().getDecorView()));

		// Each row holds label, provider class, layout and that provider's tick action, so the
		// loop indexes the row and casts each part back.
		Object[][] widgets = { { "Large", ExampleAppWidgetProvider.class, R.layout.widget1, ExampleAppWidgetProvider.CLOCK_WIDGET_UPDATE },
				{ "Medium", ExampleAppWidgetProviderMedium.class, R.layout.widgetmedium1, ExampleAppWidgetProviderMedium.CLOCK_WIDGET_UPDATE2 },
				{ "Small", ExampleAppWidgetProviderSmall.class, R.layout.widgetsmall1, ExampleAppWidgetProviderSmall.CLOCK_WIDGET_UPDATE1 },
				{ "Line", ExampleAppWidgetProviderLine.class, R.layout.widgetline1, ExampleAppWidgetProviderLine.CLOCK_WIDGET_UPDATE3 } };
		for (Object[] widget : widgets)
		{
			@SuppressWarnings("unchecked")
			int id = place((Class<? extends android.appwidget.AppWidgetProvider>) widget[1], (Integer) widget[2]);
			broadcast(new Intent((String) widget[3]));
			System.out.println(widget[0] + " widget: " + texts(home().getViewFor(id)));
		}
	}
}
