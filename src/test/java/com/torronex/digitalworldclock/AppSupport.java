/*
 * Static helpers shared by the Robolectric tests. They reach the test application, use the
 * shadowed AppWidgetManager as the home screen, and read back what the views show. Every helper
 * that triggers posted work ends with idle(), so its effects are in place when it returns.
 * resetWidgetState puts the widget classes' public static fields back to fixed starting values,
 * because those statics outlive one test's application.
 */
package com.torronex.digitalworldclock;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torronex.digitalclock.models.LocationVO;
import com.torronex.digitalclock.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** What the tests and the start class share: the app, the home screen's part, and view texts. */
final class AppSupport
{
	/**
	 * No instances; every member is static.
	 */
	private AppSupport()
	{
	}

	static TimelyPiece app()
	{
		return (TimelyPiece) RuntimeEnvironment.getApplication();
	}

	static ShadowAppWidgetManager home()
	{
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/** Places a widget as the home screen does. */
	static int place(Class<? extends AppWidgetProvider> provider, int layout)
	{
		// Idling runs whatever the provider posted while the widget was created.
		int id = home().createWidget(provider, layout);
		idle();
		return id;
	}

	/** Saves places by zone id, named by their city as the search screen names them. */
	static void savePlaces(String... zoneIds)
	{
		for (String zoneId : zoneIds)
		{
			// The same derivation the search screen uses: the last segment of the id, with
			// underscores turned to spaces.
			String city = zoneId.substring(zoneId.lastIndexOf('/') + 1).replace('_', ' ');
			app().getMyLocations().add(new LocationVO(city, zoneId));
		}
		// One save after all the additions.
		app().saveMyLocations();
	}

	static void broadcast(Intent intent)
	{
		app().sendBroadcast(intent);
		// Broadcasts are delivered through the main looper, so idling runs the receivers before
		// this returns.
		idle();
	}

	static void idle()
	{
		// Runs the tasks due now on the main looper; delayed ones keep waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of every visible TextView below the view, in layout order. */
	static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		// A view that is not visible is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Empty texts are left out, so views with no text add no entries.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The widgets keep their rotation and pins in statics, which outlive one test's app. */
	@SuppressWarnings("rawtypes")
	static void resetWidgetState() throws IllegalAccessException
	{
		for (Class<?> type : new Class<?>[] { ImageUtils.class, ExampleAppWidgetProvider.class,
				ExampleAppWidgetProviderMedium.class, ExampleAppWidgetProviderSmall.class })
		{
			// getFields returns only public fields, inherited ones included, so private statics
			// are not touched.
			for (java.lang.reflect.Field field : type.getFields())
			{
				// Final fields cannot be set and are skipped.
				if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()) || java.lang.reflect.Modifier.isFinal(field.getModifiers()))
				{
					continue;
				}
				Object value = field.get(null);
				// Collections are cleared in place, so references held elsewhere also see them
				// empty.
				if (value instanceof Map)
				{
					((Map) value).clear();
				}
				else if (value instanceof List)
				{
					((List) value).clear();
				}
				else if (field.getType() == int.class)
				{
					// Ints whose names start with REFRESH_TIME become 3, and all other ints become
					// 0.
					field.setInt(null, field.getName().startsWith("REFRESH_TIME") ? 3 : 0);
				}
				else if (field.getType() == boolean.class)
				{
					// Only first_position becomes true; every other boolean becomes false.
					field.setBoolean(null, field.getName().equals("first_position"));
				}
				else if (field.getType() == LocationVO.class)
				{
					field.set(null, null);
				}
			}
		}
	}
}
