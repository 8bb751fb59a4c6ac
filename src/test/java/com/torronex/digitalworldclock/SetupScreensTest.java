/*
 * Opens each of the three widget setup screens with the configure action and a widget id, as the
 * home screen does after a widget is placed. The tests check the ShowcaseView hint, the result the
 * screen returns, the redraw of its widget, and that the hint thread ends after back. The line
 * widget test checks its rows and how the "displayotherclocks" switch takes effect on the next
 * tick.
 */
package com.torronex.digitalworldclock;

import static com.torronex.digitalworldclock.AppSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.espiandev.showcaseview.ShowcaseView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest
{
	@Before
	public void setUp() throws Exception
	{
		// Widget statics from earlier tests would otherwise carry over.
		resetWidgetState();
	}

	private static ActivityController<? extends Activity> open(Class<? extends Activity> screen, int appWidgetId)
	{
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app(), screen)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, configure).setup();
		idle();
		return controller;
	}

	private static ShowcaseView overlay(Activity activity)
	{
		// The hint is added straight to the decor view, so only its direct children are searched;
		// null means the hint is gone.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++)
		{
			if (decor.getChildAt(i) instanceof ShowcaseView)
			{
				return (ShowcaseView) decor.getChildAt(i);
			}
		}
		return null;
	}

	private static void tap(View view, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void eachSetupScreenShowsTheHintThenDrawsItsWidgetAndReturnsOk()
	{
		// Each row holds a setup screen, its provider and that provider's layout.
		Object[][] screens = { { InfoDialog.class, ExampleAppWidgetProviderSmall.class, R.layout.widgetsmall1 },
				{ InfoDialog1.class, ExampleAppWidgetProviderMedium.class, R.layout.widgetmedium1 },
				{ InfoDialog2.class, ExampleAppWidgetProviderLine.class, R.layout.widgetline1 } };
		int[] ids = new int[screens.length];
		for (int i = 0; i < screens.length; i++)
		{
			@SuppressWarnings("unchecked")
			Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) screens[i][1];
			ids[i] = place(provider, (Integer) screens[i][2]);
			// Widgets placed before any place is saved do not show Tokyo.
			assertFalse(texts(home().getViewFor(ids[i])).contains("Tokyo"));
		}
		// Tokyo is saved only after the widgets are placed, so finding it later shows that the
		// setup screen redrew its widget.
		savePlaces("Asia/Tokyo");
		for (int i = 0; i < screens.length; i++)
		{
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<? extends Activity>) screens[i][0], ids[i]).get();
			ShowcaseView overlay = overlay(screen);
			List<String> shown = texts(overlay);
			// The first text holds the hint title and ends with info_1.
			assertTrue(shown.get(0).startsWith(app().getString(R.string.showcase_main_title)));
			assertTrue(shown.get(0).endsWith(app().getString(R.string.info_1)));

			// The marker is the overlay's first child, and its resting offset is read before the
			// info tap.
			View marker = overlay.getChildAt(0);
			float restX = marker.getTranslationX();
			float restY = marker.getTranslationY();
			screen.findViewById(R.id.img_alert_info).performClick();
			// Moves the looper's clock on by two seconds, so the animation can finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The marker ends 10 px left of where it rested and at the same height, within half a
			// pixel.
			assertEquals(restX - 10, marker.getTranslationX(), 0.5f);
			assertEquals(restY, marker.getTranslationY(), 0.5f);

			// A tap near the window's top-left corner dismisses the hint and finishes the screen.
			tap(screen.getWindow().getDecorView(), 1, 1);
			assertNull(overlay(screen));
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			// A configure screen must return RESULT_OK carrying the same widget id.
			assertEquals(ids[i], shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			assertTrue(texts(home().getViewFor(ids[i])).contains("Tokyo"));
		}
	}

	@Test
	public void backOnASetupScreenCancelsAndEndsTheHint() throws Exception
	{
		int id = place(ExampleAppWidgetProviderLine.class, R.layout.widgetline1);
		for (Class<? extends Activity> kind : java.util.Arrays.asList(InfoDialog.class, InfoDialog1.class, InfoDialog2.class))
		{
			ActivityController<? extends Activity> controller = open(kind, id);
			Activity screen = controller.get();
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
			// Destroying the screen must end its hint thread.
			controller.pause().stop().destroy();
			// getDeclaredField without setAccessible needs hintThread to be declared on each
			// screen class and readable from this package.
			Thread hint = (Thread) kind.getDeclaredField("hintThread").get(screen);
			// Waits up to two seconds, after which the thread must have ended.
			hint.join(2000);
			assertFalse(hint.isAlive());
		}
	}

	@Test
	public void lineWidgetShowsThePhoneAndThePlacesAndFollowsTheTick()
	{
		savePlaces("Asia/Tokyo", "Europe/Paris");
		int id = place(ExampleAppWidgetProviderLine.class, R.layout.widgetline1);
		// Texts alternate name and time: the phone, Tokyo and Paris give 6 entries.
		List<String> shown = texts(home().getViewFor(id));
		assertEquals("My Phone", shown.get(0));
		assertEquals("Tokyo", shown.get(2));
		assertEquals("Paris", shown.get(4));
		assertEquals(6, shown.size());

		// Written straight into the default preferences, as the settings screen would store it.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("displayotherclocks", false).commit();
		// A tick broadcast redraws at once, without waiting for the alarm.
		broadcast(new Intent(ExampleAppWidgetProviderLine.CLOCK_WIDGET_UPDATE3));
		shown = texts(home().getViewFor(id));
		assertEquals("My Phone", shown.get(0));
		// Only the phone clock is left, so only its name and its time appear.
		assertEquals(2, shown.size());
	}
}
