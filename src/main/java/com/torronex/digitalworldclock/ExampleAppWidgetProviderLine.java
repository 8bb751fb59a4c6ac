/*
 * A repeating one-second alarm sends CLOCK_WIDGET_UPDATE3 back to this provider, and on each tick
 * onReceive redraws every placed line widget through updateAppWidget. onEnabled arms the alarm
 * when the first widget is placed and onDisabled cancels it when the last one goes. Every other
 * broadcast except the disable re-arms it. updateAppWidget rebuilds the whole row from the default
 * preferences and the application's saved places each time, so a change of settings or places
 * shows at the next tick.
 */
package com.torronex.digitalworldclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.torronex.digitalclock.models.LocationVO;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;

/** 
 * 
 * App Widget Provider for the line world clock widget: one row of up to four clocks.
 * 
 * 
 * */
public class ExampleAppWidgetProviderLine extends AppWidgetProvider 
{
	private static final String LOG_TAG3 = "ExampleWidgetLine";
	/**
	 * The number of clocks the row holds.
	 */
	public static final int MAX_CLOCKS = 4;

	/**
	 * The tick alarm's intent and the test in onReceive must use this same string, or the ticks
	 * are never recognised.
	 */
	public static String CLOCK_WIDGET_UPDATE3 = "com.torronex.digitalclock.2BITCLOCK_WIDGET_UPDATE";
	/**
	 * Used only to choose the log text; the alarm is re-armed for this and every other non-tick
	 * action alike.
	 */
	public static String CLOCK_WIDGET_TIME = "android.intent.action.TIME_SET";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Dispatches the standard widget callbacks (onUpdate, onEnabled, onDisabled) first.
		super.onReceive(context, intent);
		if (CLOCK_WIDGET_UPDATE3.equals(intent.getAction())) 
		{
			Log.d(LOG_TAG3, "Clock update"); 
			// The runtime class names the provider, so every placed widget of this kind is found;
			// with none placed, the loop draws nothing.
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			for (int appWidgetId : appWidgetManager.getAppWidgetIds(thisAppWidget))
			{ 
				updateAppWidget(context, appWidgetManager, appWidgetId);
			} 
		}
		else if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
		{
			// TIME_SET and any other action, the standard widget broadcasts among them, cancel and
			// re-arm the one-second tick from now. The removal of the last widget does not:
			// onDisabled has cancelled the tick.
			Log.d(LOG_TAG3, CLOCK_WIDGET_TIME.equals(intent.getAction()) ? "Widget Provider Time Changed" : "Widget Provider Action Changed"); 
			AlarmManager alarmManager  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(createClockTickIntent(context)); 
			// An RTC alarm does not wake the device, so ticks that fall while it sleeps wait until
			// it wakes.
			alarmManager.setRepeating(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis(), 1000, createClockTickIntent(context));
		}
	}

	/**
	 * Request code 0 and a fixed action give the same PendingIntent on every call, so cancel()
	 * finds the alarm set earlier.
	 */
	private PendingIntent createClockTickIntent(Context context) 
	{ 
		Intent intent = new Intent(CLOCK_WIDGET_UPDATE3); 
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
	} 

	@Override
	public void onDisabled(Context context) {
		// The base class is called first, as in the other callbacks.
		super.onDisabled(context);
		Log.d(LOG_TAG3, "Widget Provider disabled. Turning off timer"); 
		AlarmManager alarmManager  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The same PendingIntent as onEnabled creates, so this cancels that alarm.
		alarmManager.cancel(createClockTickIntent(context)); 
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d(LOG_TAG3, "Widget Provider enabled.  Starting timer to update widget every second"); 
		AlarmManager alarmManager  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The first tick falls at the current time, then one every 1000 ms.
		alarmManager.setRepeating(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis(), 1000, createClockTickIntent(context));
	}

	/**
	 * Installs the tap handler right away, then draws the full content for each id.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		for (int appWidgetId : appWidgetIds) 
		{
			// Setting only the tap handler first means the widget answers taps even when
			// updateAppWidget returns early with the screen off.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetline1);
			views.setOnClickPendingIntent(R.id.main_line_lay, createTapIntent(context, appWidgetId));
			appWidgetManager.updateAppWidget(appWidgetId, views); 
			// Replaces the views just sent with the full row.
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * A per-widget request code keeps a separate PendingIntent for each widget.
	 */
	private static PendingIntent createTapIntent(Context context, int appWidgetId)
	{
		Intent intent = new Intent(context, MyLocationsActivity.class);
		return PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
	}

	/**
	 * Draws the row while the screen is on: the phone clock first while "showphoneclock" is on,
	 * then the saved places in order, at most MAX_CLOCKS in all. With "displayotherclocks" off
	 * only the phone clock is shown.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) 
	{
		// With the screen off a tick only returns, and the widget keeps its last drawing; the next
		// tick with the screen on redraws it.
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			return;
		}
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key means 12-hour times.
		boolean twelve = sharedPrefs.getBoolean("twelvehour", true);
		// The name shown for the phone clock, trimmed; it defaults to "My Phone".
		String phoneName = sharedPrefs.getString("phoneclockname", "My Phone").trim();
		// A stored 0 means no colour has been chosen and selects the default.
		int otherNameColor = sharedPrefs.getInt("othernamecolor", 0);
		if (otherNameColor == 0) {
			otherNameColor = Color.parseColor("#FFD6EFD0");
		}
		int otherTimeColor = sharedPrefs.getInt("othertimecolor", 0);
		if (otherTimeColor == 0) {
			otherTimeColor = Color.parseColor("#FFEBD7C0");
		}

		// The clocks to draw, in row order.
		ArrayList<LocationVO> clocks = new ArrayList<LocationVO>();
		if (!sharedPrefs.getBoolean("displayotherclocks", true)) {
			// With other clocks off, the phone clock is drawn even if "showphoneclock" is off.
			clocks.add(new LocationVO(true));
		} else {
			if (sharedPrefs.getBoolean("showphoneclock", true)) {
				clocks.add(new LocationVO(true));
			}
			// Copies references into this local list, so the application's shared list is left
			// unchanged here.
			clocks.addAll(((TimelyPiece)context.getApplicationContext()).getMyLocations());
		}

		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widgetline1);
		// Empties the container, so only the rows added below appear.
		updateViews.removeAllViews(R.id.inner_line_lay);
		// Caps the row at four: the phone plus five places draws the phone and the first three
		// places.
		for (LocationVO clock : clocks.subList(0, Math.min(MAX_CLOCKS, clocks.size()))) {
			// The phone clock has no city of its own, so the preference name is used.
			String place = clock.getMyPhone() ? phoneName : clock.getUserDisplayName();
			// Names of 20 characters or more become 17 characters plus "..", 19 in all; a
			// 19-character name is kept whole.
			if (place.length() >= 20) {
				place = place.substring(0, 17) + "..";
			}
			// A separate read, used only to pick the day or night icon.
			DateTime dateTime = clock.getDateTime();
			RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widgetline2);
			row.setTextColor(R.id.line_name, otherNameColor);
			row.setTextViewText(R.id.line_name, place);
			row.setTextColor(R.id.line_time, otherTimeColor);
			row.setTextViewText(R.id.line_time, twelve ? clock.getFormattedTime() : clock.getUnFormattedTime());
			// Set Day or Night, based on time
			boolean day = dateTime.getHourOfDay() < 18 && dateTime.getHourOfDay() >= 6;
			row.setImageViewResource(R.id.line_img, day ? R.drawable.sun1 : R.drawable.moon1);
			updateViews.addView(R.id.inner_line_lay, row);
		}
		// This full update replaces the views set in onUpdate, so the tap handler is set again.
		updateViews.setOnClickPendingIntent(R.id.main_line_lay, createTapIntent(context, appWidgetId));
		appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	}
}
