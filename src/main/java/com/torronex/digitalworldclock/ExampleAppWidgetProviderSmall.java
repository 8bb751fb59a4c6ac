/*
 * Draws a small home-screen world clock that shows one clock row at a time: the user's saved
 * locations in rotation, a pinned location, or the phone's own time. A repeating one-second RTC
 * alarm broadcasts CLOCK_WIDGET_UPDATE1, and onReceive then redraws every widget of this provider
 * through updateAppWidget. Tapping a widget's day/night image sends CLOCK_WIDGET_PIN, which
 * toggles that widget's flag in ImageUtils.total_is_maps and records the shown location in
 * ImageUtils.temp_locVO_maps and in the application's saved preferences. The rotation counters are
 * static and shared by all instances, so with several widgets each redraw advances one common
 * cycle. The bitmap helpers at the end draw text onto transparent bitmaps with Canvas and Paint.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.torronex.digitalclock.models.LocationVO;
import com.torronex.digitalclock.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

/** 
 * 
 * App Widget Provider for the small world clock widget.
 * 
 * 
 * */
public class ExampleAppWidgetProviderSmall extends AppWidgetProvider 
{
	/**
	 * Cached "twelvehour" preference (default true), refreshed on each screen-on update; it picks
	 * between the 12-hour and 24-hour time text.
	 */
	static boolean twelve1;
	public static final String PREF_LOCATION_FILE_NAME = "savedLocations";


	private static final String LOG_TAG1 = "ExampleWidgetSmall";
	/**
	 * Cached "showphoneclock" preference; when false, an unpinned widget with no saved locations
	 * shows the Europe/Dublin time labelled London instead of the phone clock.
	 */
	static boolean show_myphone;
	/**
	 * Reassigned from the default preferences at the start of onReceive and of each screen-on
	 * updateAppWidget call.
	 */
	private static SharedPreferences sharedPrefs;
	/**
	 * Drop-shadow preference set in updateAppWidget; BuildTime and BuildTimeLow read it, so their
	 * shadows follow the last screen-on update and are off before any update has run.
	 */
	static boolean shadow1;

	/**
	 * Rotation cursor, one past the index of the location on screen, so count1-1 is the visible
	 * entry; 0 means the rotation has just been reset. It is shared by all widgets of this
	 * provider.
	 */
	public static int count1 =0;
	/**
	 * Counts rotation ticks since the last reset; when it is a multiple of REFRESH_TIME1 the
	 * cursor moves on to the next location.
	 */
	public static int list_count1 = 0;
	/**
	 * Extra ticks spent holding the last location once count1 reaches the end of the list, so the
	 * last entry also stays REFRESH_TIME1 ticks before the rotation wraps.
	 */
	public static int wait_count1=0;
	/**
	 * Reset to 0 together with the other rotation counters.
	 */
	public static int here_count1=0;
	/**
	 * Static, so the pin restore in updateAppWidget runs on at most five calls for the life of the
	 * process, however many widgets exist.
	 */
	public static int pin_restore_count=0;
	/**
	 * Number of update ticks each location stays visible. The default is 3; it is replaced by the
	 * integer in the "rollinginterval" string preference whenever one is stored.
	 */
	public static int REFRESH_TIME1=3;
	/**
	 * Last pin state written by a pin tap or a restore; one value shared by every widget, while
	 * per-widget flags live in ImageUtils.total_is_maps.
	 */
	public static boolean pin=false;
	/**
	 * Index into the saved locations of the entry visible when the pin was tapped, computed as
	 * count1-1; -1 means no rotated location was showing.
	 */
	public static int pin_count = 0;
	/**
	 * Location chosen by the last pin tap or restore; it is saved through savePinnedPreferences
	 * and mirrored per widget in ImageUtils.temp_locVO_maps.
	 */
	public static LocationVO pinned_location = null;
	/**
	 * Last location drawn by the rotation in updateAppWidget; it is handed to createIntent when
	 * the pin tap target is built.
	 */
	public static LocationVO temp_pinned_location = null;

	/**
	 * Action of the one-second tick broadcast; each one received redraws every widget of this
	 * provider.
	 */
	public static String CLOCK_WIDGET_UPDATE1 = "com.torronex.digitalclock.4BITCLOCK_WIDGET_UPDATE";
	/**
	 * Action sent when a widget's day/night image is tapped; it carries that widget's id as
	 * EXTRA_APPWIDGET_ID.
	 */
	public static String CLOCK_WIDGET_PIN = "com.torronex.digitalclock.4BITCLOCK_WIDGET_PIN";
	/**
	 * Matches the platform broadcast sent when the user sets the clock; it re-arms the tick.
	 */
	public static String CLOCK_WIDGET_TIME = "android.intent.action.TIME_SET";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Lets the base class dispatch the standard widget broadcasts to onUpdate, onEnabled and
		// onDisabled before the custom actions below are checked.
		super.onReceive(context, intent);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (CLOCK_WIDGET_UPDATE1.equals(intent.getAction())) 
		{
			Log.d(ExampleAppWidgetProviderSmall.LOG_TAG1, "Clock update"); 
			// Looks up the ids of all placed widgets of this provider so each tick redraws every
			// instance.
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget); 
			for ( int appWidgetId : appWidgetIds)
			{ 
				// Creates the map if needed and gives each id an entry (false, unpinned) so the
				// pin lookup in updateAppWidget finds a value for every widget.
				if(ImageUtils.total_is_maps != null){
					if(ImageUtils.total_is_maps.containsKey(appWidgetId)==false){
						ImageUtils.total_is_maps.put(appWidgetId, false );
					}
				} else{
					ImageUtils.total_is_maps = new LinkedHashMap<Integer, Boolean>();
					if(ImageUtils.total_is_maps.containsKey(appWidgetId)==false){
						ImageUtils.total_is_maps.put(appWidgetId, false );
					}
				}

				updateAppWidget(context, appWidgetManager, appWidgetId);
			} 
			return;
		}
		else if(CLOCK_WIDGET_PIN.equals(intent.getAction())) 
		{
			Log.d("intent",intent.getType()+"");
			// Integer.MAX_VALUE serves as the marker for a missing widget id; such a broadcast
			// changes nothing.
			int appID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					Integer.MAX_VALUE);
			Log.i("aba",appID+"");
			if (appID != Integer.MAX_VALUE) 
			{
				TimelyPiece app = (TimelyPiece)context.getApplicationContext();
				ArrayList<LocationVO> locations = app.getMyLocations();
				// The rotation increments count1 after drawing, so count1-1 is the location on
				// screen. Example: after index 1 is drawn count1 is 2 and pin_count is 1, while a
				// freshly reset rotation (count1 0) gives -1.
				pin_count = count1-1;
				Log.v("pin_count", pin_count+"");
				// Current pin flag of the tapped widget, which the tick branch and onUpdate seed
				// with false.
				pin=ImageUtils.total_is_maps.get(appID);
				// With a rotated location on screen, the tap toggles the pin and shows a toast
				// naming the new state.
				if(pin_count>=0){
					if (pin) 
					{
						ImageUtils.total_is_maps.put(appID, false);
						pin = false;
						Toast.makeText(context,"Unpinned successfully.",Toast.LENGTH_SHORT).show();
					}
					else
					{
						ImageUtils.total_is_maps.put(appID, true);
						pin = true;
						Toast.makeText(context,"Pinned successfully.",Toast.LENGTH_SHORT).show();
					}
				}
				else{
					// With no rotated location visible, the tap still toggles when saved locations
					// exist; with none it leaves the widget unpinned and shows no toast.
					if(locations.size()>0){
						if (pin){
							ImageUtils.total_is_maps.put(appID, false);
							pin = false;
							Toast.makeText(context,"Unpinned successfully.",Toast.LENGTH_SHORT).show();

						}
						else{
							ImageUtils.total_is_maps.put(appID, true);
							pin = true;
							Toast.makeText(context,"Pinned successfully.",Toast.LENGTH_SHORT).show();

						}
					}
					else{
						ImageUtils.total_is_maps.put(appID, false);
						pin = false;
					}
				}
				// Only an index inside the current list yields a pinned location, which is also
				// stored per widget for updateAppWidget's pinned branch. With pin_count -1,
				// pinned_location is cleared and temp_locVO_maps keeps any earlier entry for this
				// widget.
				if(pin_count<0){
					pinned_location=null;
				}else{
					if(pin_count < locations.size()){
						if(locations.size()>0){

							pinned_location=locations.get(pin_count);
							ImageUtils.temp_locVO_maps.put(appID, pinned_location);
						}
					}
				}
				// Hands the chosen location, which may be null, together with the new pin state to
				// the application object for saving.
				if(app!=null){
					if (pin) 
					{
						app.savePinnedPreferences(pinned_location,true);
					}
					else
					{
						app.savePinnedPreferences(pinned_location,false);
					}
				}
			}
		} else if (CLOCK_WIDGET_TIME.equals(intent.getAction())) 
		{
			
			Log.d(ExampleAppWidgetProviderSmall.LOG_TAG1, "Widget Provider Time Changed"); 
			// Cancels the existing tick and sets a fresh repeating one starting now, so ticks
			// follow the newly set wall-clock time at once.
			AlarmManager alarmManager  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(createClockTickIntent(context)); 

			Calendar calendar  = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, 0);
			// RTC alarms do not wake the device; the 1000 ms interval gives one redraw per second.
			alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, createClockTickIntent(context));
		} else if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
		{
			Log.d(ExampleAppWidgetProviderSmall.LOG_TAG1, "Widget Provider Action Changed"); 
			// Any other action reaching this provider, including the standard widget broadcasts
			// already handled by super.onReceive, cancels and re-arms the one-second tick. The
			// removal of the last widget does not: onDisabled has cancelled the tick.
			AlarmManager alarmManager  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(createClockTickIntent(context)); 

			Calendar calendar  = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, 0);
			alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, createClockTickIntent(context));
		}



	}

	/**
	 * The same action and request code 0 on every call give equal PendingIntents, so one built in
	 * onDisabled or a re-arm branch cancels the alarm set by another call; FLAG_UPDATE_CURRENT
	 * reuses the existing one.
	 */
	private PendingIntent createClockTickIntent(Context context) 
	{ 
		Intent intent = new Intent(CLOCK_WIDGET_UPDATE1); 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		return pendingIntent; 
	} 

	/**
	 * The widget id is the request code, so each widget gets its own PendingIntent. With a shared
	 * code, FLAG_UPDATE_CURRENT would overwrite the id extra and every tap would report the widget
	 * built last.
	 */
	private static PendingIntent createIntent(Context context,int AppWidgetId, LocationVO location) 
	{ 

		Intent intent = new Intent(CLOCK_WIDGET_PIN); 
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AppWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		return pendingIntent; 
	} 

	@Override
	public void onDisabled(Context context) {
		// Runs when the last widget of this provider is removed; cancelling the tick stops the
		// one-second redraws.
		super.onDisabled(context);
		Log.d("ExampleWidgetSmall", "Widget Provider disabled. Turning off timer"); 
		AlarmManager alarmManager  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(createClockTickIntent(context)); 

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("ExampleWidgetSmall", "Widget Provider enabled.  Starting timer to update widget every second"); 
		AlarmManager alarmManager  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar  = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 0); 
		alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, createClockTickIntent(context));


	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		// The ids are those the system asks to refresh, for example a newly placed widget.
		final int N = appWidgetIds.length;

		// Perform this loop procedure for each App Widget that belongs to this provider
		Log.e("ExampleWidgetSmall","Updating Example Widgets. ===> " + N);
		for (int i=0; i<N; i++) 
		{
			int appWidgetId = appWidgetIds[i];
			Log.e("appWidgetId", appWidgetId+"");
			// Each widget gets its own activity PendingIntent keyed by its id; the bare layout is
			// pushed first so taps work before the full redraw.
			Intent intent = new Intent(context,MyLocationsActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetsmall1);
			views.setOnClickPendingIntent(R.id.main_small_lay, pendingIntent);
			views.setOnClickPendingIntent(R.id.inner_small_lay, pendingIntent);
			appWidgetManager.updateAppWidget( appWidgetId, views ); 
			// As in the tick branch of onReceive, a new id starts unpinned.
			if(ImageUtils.total_is_maps != null){
				if(ImageUtils.total_is_maps.containsKey(appWidgetId)==false){
					ImageUtils.total_is_maps.put(appWidgetId, false );
				}
			} else{
				ImageUtils.total_is_maps = new LinkedHashMap<Integer, Boolean>();
				if(ImageUtils.total_is_maps.containsKey(appWidgetId)==false){
					ImageUtils.total_is_maps.put(appWidgetId, false );
				}
			}
			// Draws the current clock at once rather than waiting for the next tick.
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}


	}

	/**
	 * 
	 * 
	 * 
	 * This method updates the App Widget
	 *     */	
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) 
	{
		// Nothing is drawn while the screen is off, so ticks then cost only this check; the widget
		// keeps its last image until an update runs with the screen on.
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		if (isScreenOn) { 
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			twelve1 = sharedPrefs.getBoolean("twelvehour", true);
			show_myphone = sharedPrefs.getBoolean("showphoneclock", true);
			// The interval is stored as a string; "NULL" marks it absent and leaves REFRESH_TIME1
			// at its previous value.
			String str=sharedPrefs.getString("rollinginterval", "NULL").trim();
			if(!str.equals("NULL")){
				REFRESH_TIME1=Integer.parseInt(str);
			}
			String otherNameColor ="";
			// A stored 0 counts as unset and selects the built-in default; otherwise the stored
			// ARGB int becomes a colour string that Color.parseColor reads back below.
			if(sharedPrefs.getInt("othernamecolor", 0)==0){
				otherNameColor = "#FFD6EFD0";
			}else{
				otherNameColor = ColorPickerPreference.convertToARGB(sharedPrefs.getInt("othernamecolor", 0));
			}
			String otherTimeColor ="";
			if(sharedPrefs.getInt("othertimecolor", 0)==0){
				otherTimeColor = "#FFEBD7C0";
			}else{
				otherTimeColor = ColorPickerPreference.convertToARGB(sharedPrefs.getInt("othertimecolor", 0));
			}
			String dateDayColor ="";
			if(sharedPrefs.getInt("datedaycolor", 0)==0){
				dateDayColor = "#FFEF9FE9";
			}else{
				dateDayColor = ColorPickerPreference.convertToARGB(sharedPrefs.getInt("datedaycolor", 0));
			}
			// Label for the phone's own clock, "My Phone" by default.
			String phoneName = sharedPrefs.getString("phoneclockname", "My Phone").trim();
			TimelyPiece app = (TimelyPiece)context.getApplicationContext();

			// Only the first five calls reload the saved pin, and the count is shared across all
			// widgets. A per-widget entry in temp_locVO_maps takes precedence over the app-wide
			// pinned location. Finding either one marks this widget pinned and stores it in
			// temp_locVO_maps, where the pinned branch below reads it.
			if(pin_restore_count<5){
				if (app != null) 
				{

					pinned_location =	app.getPinnedLocation();
					if ( ImageUtils.temp_locVO_maps.containsKey(appWidgetId)){
						pinned_location = ImageUtils.temp_locVO_maps.get(appWidgetId);
					}
					if(pinned_location!=null){
						ImageUtils.temp_locVO_maps.put(appWidgetId, pinned_location);
						if(ImageUtils.total_is_maps !=null){
							// The loop sets true only when the widget id already has an entry, so
							// a widget missing from total_is_maps gets no pin flag here.
							for (Map.Entry<Integer, Boolean> entry: ImageUtils.total_is_maps.entrySet())
							{
								int id= entry.getKey(); 
								if(id == appWidgetId ){
									ImageUtils.total_is_maps.put(appWidgetId, true); 
								}
							}
						}
						pin=true;
					}
				}

				pin_restore_count++;
			}
			ArrayList<LocationVO> locations = app.getMyLocations();
			// Takes the current instant in UTC and converts it to the device's default zone, so
			// now holds local wall time for the phone clock.
			DateTime now_utc = new DateTime(System.currentTimeMillis(), DateTimeZone.UTC);
			DateTimeZone dateTimeZone = DateTimeZone.forID(TimeZone.getDefault().getID());
			DateTime now=	now_utc.toDateTime(dateTimeZone);
			LocalTime now_lt=now.toLocalTime();
			String formattedTime = "";
			if(twelve1){
				// Produces text such as "01:07 PM" in 12-hour mode or "13:07" in 24-hour mode.
				formattedTime = getFormattedTime(now);
			}else{
				formattedTime = getUnFormattedTime(now);
			}
			HashMap<String, String> monthName = new HashMap<String, String>();
			monthName.put("01", "Jan");
			monthName.put("02", "Feb");
			monthName.put("03", "Mar");
			monthName.put("04", "Apr");
			monthName.put("05", "May");
			monthName.put("06", "Jun");
			monthName.put("07", "Jul");
			monthName.put("08", "Aug");
			monthName.put("09", "Sep");
			monthName.put("10", "Oct");
			monthName.put("11", "Nov");
			monthName.put("12", "Dec");
			// now.toString() gives ISO text of the form yyyy-MM-ddTHH:mm:ss.SSS plus offset, so
			// splitting on "-" puts the month in arr[1] and the day plus time in arr[2]. For
			// example, "03" and "07T14:..." give "07,Mar". A negative offset only adds later
			// pieces.
			String data = now.toString();
			// Day names are cut to two characters, so "Tuesday" becomes "Tu"; the text follows the
			// default locale.
			String curr_day=now.dayOfWeek().getAsText();
			if(curr_day.trim().length()>2){
				curr_day=curr_day.substring(0, 2);
			}

			String arr[]=data.split("-");
			String mon="";
			if(monthName.containsKey(""+arr[1])){
				mon=monthName.get(""+arr[1]);
			}
			String date=arr[2].substring(0, 2)+","+mon;
			shadow1 = sharedPrefs.getBoolean("dropshadow", true);


			// Construct the RemoteViews object.
			RemoteViews updateViews = null;

			// Each update builds a fresh RemoteViews for the whole widget, empties the inner
			// container and adds one clock row to it below.
			updateViews =   new RemoteViews(context.getPackageName(), R.layout.widgetsmall1);
			updateViews.removeAllViews(R.id.inner_small_lay);
			int length = locations.size();
			Log.v("length", length+"");
			// If the map does not exist yet the widget counts as pinned; otherwise the stored flag
			// chooses between the rotation and the pinned branch.
			boolean pinned_boolean = true;
			if(ImageUtils.total_is_maps !=null){
				pinned_boolean = ImageUtils.total_is_maps.get(appWidgetId);
			}
			Log.v("pinned_boolean", pinned_boolean+"");
			// Unpinned widgets rotate through the saved locations, each staying REFRESH_TIME1
			// ticks. With 3 and two locations: ticks 1–3 show index 0 (count1 1, list_count1
			// rising to 3), tick 4 shows index 1 (count1 2), ticks 5–6 hold it through
			// wait_count1, and tick 7 resets to index 0.
			if(!pinned_boolean){
				// With no saved locations, the counters reset and the phone clock row is shown
				// with the local day.
				if(length==0){
					count1 =0;
					list_count1 = 0;
					wait_count1 = 0;
					here_count1=0;
					RemoteViews update_2 =   new RemoteViews(context.getPackageName(), R.layout.widgetsmall2);

					update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
					update_2.setTextViewText(R.id.widgetsmall21label, phoneName);
					update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
					update_2.setTextViewText(R.id.widgetsmall22label, formattedTime);
					// Set Day or Night, based on time
					if(now_lt.getHourOfDay()<18 && now_lt.getHourOfDay()>=6){
						update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
					}else{
						update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
					}

					updateViews.addView(R.id.inner_small_lay, update_2);

					updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
					updateViews.setTextViewText(R.id.widgetsmallday, curr_day);

					// When the phone clock is hidden, the same row is relabelled "London" and
					// shows the Europe/Dublin time, with that zone's day abbreviation in the day
					// field.
					if(!show_myphone){

						DateTime now_utc1 = new DateTime(System.currentTimeMillis(), DateTimeZone.UTC);
						DateTimeZone london_timezone= DateTimeZone.forID("Europe/Dublin");
						DateTime london = now_utc1.toDateTime(london_timezone);
						// Set the text formatting
						String londonTime = "";
						if(twelve1){
							londonTime = getFormattedTime(london);
						}else{
							londonTime = getUnFormattedTime(london);
						}
						String dateAsText = london.dayOfWeek().getAsText();
						if(dateAsText.trim().length()>2){
							dateAsText=dateAsText.substring(0, 2);
						}

						updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
						updateViews.setTextViewText(R.id.widgetsmallday, dateAsText);

						update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
						update_2.setTextViewText(R.id.widgetsmall21label, "London");
						update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
						update_2.setTextViewText(R.id.widgetsmall22label, londonTime);
						// Set Day or Night, based on time
						if(london.getHourOfDay() < 18 && london.getHourOfDay() >= 6){
							update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
						}else{
							update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
						}
					}
				}else
				{
					// The cursor has passed the last entry, so the last location is held until
					// wait_count1 reaches REFRESH_TIME1-1; then the rotation restarts at index 0.
					if(count1>=length){
						if(wait_count1<REFRESH_TIME1-1){
							wait_count1++;
							LocationVO locationVO      = locations.get(length-1);
							temp_pinned_location = locationVO;
							DateTime dateTime=locationVO.getDateTime();
							LocalTime lc=dateTime.toLocalTime();
							String place= locationVO.getUserDisplayName();
							// Names of 20 characters or more become their first 17 plus "..", so a
							// 25-character name shows as 19 characters, while a 19-character name
							// is kept whole.
							if(place.length()>=20){
								place=place.substring(0, 17)+"..";
							}
							// Set the text formatting
							String dispTime = "";
							if(twelve1){
								// Each location formats its own time; the twelvehour preference
								// chooses which form.
								dispTime = locationVO.getFormattedTime();
							}else{
								dispTime = locationVO.getUnFormattedTime();
							}
							String day=dateTime.dayOfWeek().getAsText();;;



							RemoteViews update_2 = null;
							update_2 = new RemoteViews(context.getPackageName(), R.layout.widgetsmall2 );
							update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
							update_2.setTextViewText(R.id.widgetsmall21label, place);

							if(day.trim().length()>2){
								day=day.substring(0, 2);
							}
							update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
							update_2.setTextViewText(R.id.widgetsmall22label, dispTime);
							// Set Day or Night, based on time
							if(lc.getHourOfDay()<18 && lc.getHourOfDay()>=6){
								update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
							}else{
								update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
							}

							updateViews.addView(R.id.inner_small_lay, update_2);

							updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
							updateViews.setTextViewText(R.id.widgetsmallday, day);

						}else{
							// Restart: all counters go to 0, index 0 is drawn, and count1 and
							// list_count1 become 1, so the next ticks keep showing it until
							// list_count1 is again a multiple of REFRESH_TIME1.
							count1 =0;
							list_count1 = 0;
							wait_count1 = 0;
							here_count1=0;
							LocationVO locationVO      = locations.get(count1);
							temp_pinned_location = locationVO;
							DateTime dateTime=locationVO.getDateTime();
							LocalTime lc=dateTime.toLocalTime();
							String place= locationVO.getUserDisplayName();
							if(place.length()>=20){
								place=place.substring(0, 17)+"..";
							}
							// Set the text formatting
							String dispTime = "";
							if(twelve1){
								dispTime = locationVO.getFormattedTime();
							}else{
								dispTime = locationVO.getUnFormattedTime();
							}
							String day=dateTime.dayOfWeek().getAsText();;;



							RemoteViews update_2 = null;
							update_2 = new RemoteViews(context.getPackageName(), R.layout.widgetsmall2 );
							update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
							update_2.setTextViewText(R.id.widgetsmall21label, place);

							if(day.trim().length()>2){
								day=day.substring(0, 2);
							}
							update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
							update_2.setTextViewText(R.id.widgetsmall22label, dispTime);
							// Set Day or Night, based on time
							if(lc.getHourOfDay()<18 && lc.getHourOfDay()>=6){
								update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
							}else{
								update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
							}
							updateViews.addView(R.id.inner_small_lay, update_2);

							updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
							updateViews.setTextViewText(R.id.widgetsmallday, day);
							count1++;
							list_count1++;
						}
					}else {
						// On ticks where list_count1 is a multiple of REFRESH_TIME1, the cursor's
						// location is drawn and count1 advances; on the other ticks the location
						// at count1-1, already on screen, is redrawn.
						if(list_count1%REFRESH_TIME1==0){
							if(count1<length){
								LocationVO locationVO      = locations.get(count1);
								temp_pinned_location = locationVO;
								DateTime dateTime=locationVO.getDateTime();
								LocalTime lc=dateTime.toLocalTime();
								String place= locationVO.getUserDisplayName();
								if(place.length()>=20){
									place=place.substring(0, 17)+"..";
								}
								// Set the text formatting
								String dispTime = "";
								if(twelve1){
									dispTime = locationVO.getFormattedTime();
								}else{
									dispTime = locationVO.getUnFormattedTime();
								}
								String day=dateTime.dayOfWeek().getAsText();;;



								RemoteViews update_2 = null;
								update_2 = new RemoteViews(context.getPackageName(), R.layout.widgetsmall2 );
								update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
								update_2.setTextViewText(R.id.widgetsmall21label, place);

								if(day.trim().length()>2){
									day=day.substring(0, 2);
								}
								update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
								update_2.setTextViewText(R.id.widgetsmall22label, dispTime);
								// Set Day or Night, based on time
								if(lc.getHourOfDay()<18 && lc.getHourOfDay()>=6){
									update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
								}else{
									update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
								}
								updateViews.addView(R.id.inner_small_lay, update_2);

								updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
								updateViews.setTextViewText(R.id.widgetsmallday, day);
								count1++;
							}else{
								LocationVO locationVO      = locations.get(0);
								temp_pinned_location = locationVO;
								DateTime dateTime=locationVO.getDateTime();
								LocalTime lc=dateTime.toLocalTime();
								String place= locationVO.getUserDisplayName();
								if(place.length()>=20){
									place=place.substring(0, 17)+"..";
								}
								// Set the text formatting
								String dispTime = "";
								if(twelve1){
									dispTime = locationVO.getFormattedTime();
								}else{
									dispTime = locationVO.getUnFormattedTime();
								}
								String day=dateTime.dayOfWeek().getAsText();;;



								RemoteViews update_2 = null;
								update_2 = new RemoteViews(context.getPackageName(), R.layout.widgetsmall2 );
								update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
								update_2.setTextViewText(R.id.widgetsmall21label, place);

								if(day.trim().length()>2){
									day=day.substring(0, 2);
								}
								update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
								update_2.setTextViewText(R.id.widgetsmall22label, dispTime);
								// Set Day or Night, based on time
								if(lc.getHourOfDay()<18 && lc.getHourOfDay()>=6){
									update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
								}else{
									update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
								}
								updateViews.addView(R.id.inner_small_lay, update_2);

								updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
								updateViews.setTextViewText(R.id.widgetsmallday, day);
							}
							list_count1++;
						}else{
							// count1 is at least 1 here: list_count1 and count1 are reset
							// together, and list_count1 0 takes the advancing branch, so count1-1
							// is a valid index.
							if(count1-1<length){
								LocationVO locationVO      = locations.get(count1-1);
								temp_pinned_location = locationVO;
								DateTime dateTime=locationVO.getDateTime();
								LocalTime lc=dateTime.toLocalTime();
								String place= locationVO.getUserDisplayName();
								if(place.length()>=20){
									place=place.substring(0, 17)+"..";
								}
								// Set the text formatting
								String dispTime = "";
								if(twelve1){
									dispTime = locationVO.getFormattedTime();
								}else{
									dispTime = locationVO.getUnFormattedTime();
								}
								String day=dateTime.dayOfWeek().getAsText();;;



								RemoteViews update_2 = null;
								update_2 = new RemoteViews(context.getPackageName(), R.layout.widgetsmall2 );
								update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
								update_2.setTextViewText(R.id.widgetsmall21label, place);

								if(day.trim().length()>2){
									day=day.substring(0, 2);
								}
								update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
								update_2.setTextViewText(R.id.widgetsmall22label, dispTime);
								// Set Day or Night, based on time
								if(lc.getHourOfDay()<18 && lc.getHourOfDay()>=6){
									update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
								}else{
									update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
								}
								updateViews.addView(R.id.inner_small_lay, update_2);

								updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
								updateViews.setTextViewText(R.id.widgetsmallday, day);


							}else{
								LocationVO locationVO      = locations.get(0);
								temp_pinned_location = locationVO;
								DateTime dateTime=locationVO.getDateTime();
								LocalTime lc=dateTime.toLocalTime();
								String place= locationVO.getUserDisplayName();
								if(place.length()>=20){
									place=place.substring(0, 17)+"..";
								}
								// Set the text formatting
								String dispTime = "";
								if(twelve1){
									dispTime = locationVO.getFormattedTime();
								}else{
									dispTime = locationVO.getUnFormattedTime();
								}
								String day=dateTime.dayOfWeek().getAsText();;;



								RemoteViews update_2 = null;
								update_2 = new RemoteViews(context.getPackageName(), R.layout.widgetsmall2 );
								update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
								update_2.setTextViewText(R.id.widgetsmall21label, place);

								if(day.trim().length()>2){
									day=day.substring(0, 2);
								}
								update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
								update_2.setTextViewText(R.id.widgetsmall22label, dispTime);
								// Set Day or Night, based on time
								if(lc.getHourOfDay()<18 && lc.getHourOfDay()>=6){
									update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
								}else{
									update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
								}
								updateViews.addView(R.id.inner_small_lay, update_2);

								updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
								updateViews.setTextViewText(R.id.widgetsmallday, day);
							}
							list_count1++;
						}
					}
				}

			}else
			{
				// Pinned widgets show their own stored location from temp_locVO_maps without
				// moving the rotation.
				pinned_location = ImageUtils.temp_locVO_maps.get(appWidgetId); 
				if(pinned_location!=null){
					DateTime dateTime=pinned_location.getDateTime();
					LocalTime lc=dateTime.toLocalTime();
					String place= pinned_location.getUserDisplayName();
					if(place.length()>=20){
						place=place.substring(0, 17)+"..";
					}
					// Set the text formatting
					String dispTime = "";
					if(twelve1){
						dispTime = pinned_location.getFormattedTime();
					}else{
						dispTime = pinned_location.getUnFormattedTime();
					}
					String day=dateTime.dayOfWeek().getAsText();;;



					RemoteViews update_2 = null;
					update_2 = new RemoteViews(context.getPackageName(), R.layout.widgetsmall2 );
					update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
					update_2.setTextViewText(R.id.widgetsmall21label, place);

					if(day.trim().length()>2){
						day=day.substring(0, 2);
					}
					update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
					update_2.setTextViewText(R.id.widgetsmall22label, dispTime);
					// Set Day or Night, based on time
					if(lc.getHourOfDay()<18 && lc.getHourOfDay()>=6){
						update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
					}else{
						update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
					}
					updateViews.addView(R.id.inner_small_lay, update_2);

					updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
					updateViews.setTextViewText(R.id.widgetsmallday, day);
				}else {
					count1 =0;
					list_count1 = 0;
					wait_count1 = 0;
					here_count1=0;
					RemoteViews update_2 =   new RemoteViews(context.getPackageName(), R.layout.widgetsmall2);

					update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
					update_2.setTextViewText(R.id.widgetsmall21label, phoneName);
					update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
					update_2.setTextViewText(R.id.widgetsmall22label, formattedTime);
					// Set Day or Night, based on time
					if(now_lt.getHourOfDay()<18 && now_lt.getHourOfDay()>=6){
						update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
					}else{
						update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
					}

					updateViews.addView(R.id.inner_small_lay, update_2);
					updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
					updateViews.setTextViewText(R.id.widgetsmallday, curr_day);
				}
			}

			// Only the phone clock is shown when other clocks are hidden
			if(!sharedPrefs.getBoolean("displayotherclocks", true)){
				// Clears the row added by the branches above so only the phone clock remains.
				updateViews.removeAllViews(R.id.inner_small_lay);
				RemoteViews update_2 =   new RemoteViews(context.getPackageName(), R.layout.widgetsmall2);
				update_2.setTextColor(R.id.widgetsmall21label, Color.parseColor(otherNameColor));
				update_2.setTextViewText(R.id.widgetsmall21label, phoneName);
				update_2.setTextColor(R.id.widgetsmall22label, Color.parseColor(otherTimeColor));
				update_2.setTextViewText(R.id.widgetsmall22label, formattedTime);
				// Set Day or Night, based on time
				if(now_lt.getHourOfDay()<18 && now_lt.getHourOfDay()>=6){
					update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.sun1 );
				}else{
					update_2.setImageViewResource(R.id.widget23smallimg, R.drawable.moon1 );
				}

				updateViews.addView(R.id.inner_small_lay, update_2);
				updateViews.setTextColor(R.id.widgetsmallday, Color.parseColor(dateDayColor));
				updateViews.setTextViewText(R.id.widgetsmallday, curr_day);
			}
			// Taps on the body open MyLocationsActivity; taps on the day/night image send the pin
			// broadcast for this widget id.
			Intent intent = new Intent(context,MyLocationsActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
			updateViews.setOnClickPendingIntent(R.id.main_small_lay, pendingIntent);
			updateViews.setOnClickPendingIntent(R.id.inner_small_lay, pendingIntent);
			updateViews.setOnClickPendingIntent(R.id.widget23smallimg, createIntent(context, appWidgetId,temp_pinned_location)); 

			// Pushes the complete view, replacing the widget's previous RemoteViews.
			appWidgetManager.updateAppWidget( appWidgetId, updateViews );
		}
	}

	/**
	 * Gives a 12-hour form with a two-digit hour. 13:07 gives "01:07 PM", 12:30 gives "12:30 PM",
	 * and hour 0 at 0:05 gives "12:05 AM".
	 */
	private static String getFormattedTime(DateTime now) {
		// Set the text formatting
		String formatted;

		int hr;
		String am_pm;
		if(now.getHourOfDay() > 12){
			am_pm = "PM";
			hr = now.getHourOfDay() - 12;
		}else if (now.getHourOfDay() == 12){
			am_pm = "PM";
			hr = now.getHourOfDay();
		}else {
			am_pm = "AM";
			hr = now.getHourOfDay() == 0 ? 12 : now.getHourOfDay();
		}
		// Hours and minutes below 10 get a leading zero, so 9 minutes becomes "09".
		formatted = ((hr < 10) ? ("0" + hr):hr) + ":" + 
				((now.getMinuteOfHour() > 9) ? (now.getMinuteOfHour()):("0" + now.getMinuteOfHour()))+ " "
				+ am_pm;
		return formatted;
	}

	/**
	 * Gives a 24-hour form with two-digit hour and minute, so 7:05 gives "07:05" and 23:40 gives
	 * "23:40".
	 */
	private static String getUnFormattedTime(DateTime now) {
		// Set the text formatting
		String formatted;

		int hr;
		hr = now.getHourOfDay();
		formatted = ((hr < 10) ? ("0" + hr):hr) + ":" + 
				((now.getMinuteOfHour() > 9) ? (now.getMinuteOfHour()):("0" + now.getMinuteOfHour()));
		return formatted;
	}

	/**
	 * Draws the time centred at x 57 in a 112 by 40 bitmap with text size 42; with shadow on, it
	 * adds a 1-pixel stroke and a black shadow offset 2 pixels right and down.
	 */
	private static Bitmap buildUpdate(String time, boolean shadow, String timeColor)
	{
		Bitmap myBitmap = Bitmap.createBitmap(112, 40, Bitmap.Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.parseColor(timeColor));
		paint.setTextSize(42);
		paint.setTextAlign(Paint.Align.CENTER);
		if(shadow)
		{
			paint.setStrokeWidth(1);
			paint.setShadowLayer(2f, 2f, 2f, Color.BLACK);
		}
		myCanvas.drawText(time, 57 ,33, paint);
		return myBitmap;
	}
	/**
	 * Draws left-aligned text at x 6 on baseline 18, size 22, in the name colour into a 250 by 28
	 * transparent bitmap.
	 */
	private static Bitmap buildUpdate1(String time,String otherNameColor)
	{
		int width=250;
		Bitmap myBitmap = Bitmap.createBitmap(width, 28, Bitmap.Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.parseColor(otherNameColor));
		paint.setTextSize(22);
		paint.setTextAlign(Paint.Align.LEFT);
		myCanvas.drawText(time, 6 ,18, paint);
		return myBitmap;
	}
	/**
	 * Like buildUpdate1, but with a 250 by 25 bitmap, size 17, baseline 15 and the time colour.
	 */
	private static Bitmap buildUpdate2(String time,String otherTimeColor)
	{
		int width=250;
		Bitmap myBitmap = Bitmap.createBitmap(width, 25, Bitmap.Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.parseColor(otherTimeColor));
		paint.setTextSize(17);
		paint.setTextAlign(Paint.Align.LEFT);
		myCanvas.drawText(time, 6 ,15, paint);
		return myBitmap;
	}

	/**
	 * Draws a clock face into a 500 by 88 bitmap. Every text is right-aligned, so each x is a
	 * right edge: the date ends at 379 on baseline 83, an optional zone name in parentheses at
	 * 459, AM/PM at 420 near the top, and the time in the AndroidClock font, size 110, at 385.
	 */
	private static Bitmap BuildTime(Context context, String date, String time, String ampm,String timeZonePretty,String dateColor, String timeColor, String gmtColor)
	{
		Bitmap myBitmap = Bitmap.createBitmap(500, 88, Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		int width = 500;

		// The font is loaded from the app's assets on each call.
		Typeface clock = Typeface.createFromAsset(context.getAssets(),  "fonts/AndroidClock.ttf");

		// Set background transparent
		paint.setColor(Color.TRANSPARENT);
		myCanvas.drawPaint(paint);

		// Set for anti aliasing
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL);

		// Set the color for the date.
		paint.setColor(Color.parseColor(dateColor));
		paint.setTextSize(24);
		paint.setTextAlign(Paint.Align.RIGHT);
		if(shadow1)
		{
			paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
		}
		myCanvas.drawText(date, (width-121), 83, paint);

		// If there is a timezone name (EST, etc.) display it
		if(!(timeZonePretty == null || timeZonePretty.equals("")))
		{
			paint.setColor(Color.parseColor(gmtColor));  
			paint.setTextSize(20);
			if(shadow1)
			{
				paint.setShadowLayer(.5f, 0f, .5f, Color.BLACK);
			}
			myCanvas.drawText("(" + timeZonePretty + ")", (width-41), 80, paint);
		}

		// Color for the AM/PM and time
		paint.setColor(Color.parseColor(timeColor));
		int rightSide = width-100;

		if(!(ampm == null || ampm.equals("")))  
		{
			paint.setTextSize(24);
			if(shadow1)
			{
				paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
			}

			//  Get AM/PM X start
			int xOffset  = (int)(rightSide - paint.measureText(ampm));

			// Add the AM or PM
			myCanvas.drawText(ampm, (420), 22, paint);
		}

		if(shadow1)
		{
			paint.setShadowLayer(2f, 0f, 1f, Color.BLACK);
		}
		// The clock typeface is set only here, after the smaller texts, so those keep the default
		// font.
		paint.setTypeface(clock);
		paint.setTextSize(110);
		myCanvas.drawText(time, 385, 57, paint);


		return myBitmap;
	};
	/**
	 * Smaller form of BuildTime in a 385 by 75 bitmap. The date ends at 276 (size 21), the zone at
	 * 345, AM/PM at 310, and the time, size 85, ends at 280 on baseline 45.
	 */
	private static Bitmap BuildTimeLow(Context context, String date, String time, String ampm,String timeZonePretty,String dateColor, String timeColor, String gmtColor)
	{
		Bitmap myBitmap = Bitmap.createBitmap(385, 75, Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		int width = 385;

		Typeface clock = Typeface.createFromAsset(context.getAssets(),  "fonts/AndroidClock.ttf");

		// Set background transparent
		paint.setColor(Color.TRANSPARENT);
		myCanvas.drawPaint(paint);

		// Set for anti aliasing
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL);

		// Set the color for the date.
		paint.setColor(Color.parseColor(dateColor));
		paint.setTextSize(21);
		paint.setTextAlign(Paint.Align.RIGHT);
		if(shadow1)
		{
			paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
		}
		myCanvas.drawText(date, (width-109), 69, paint);

		// If there is a timezone name (EST, etc.) display it
		if(!(timeZonePretty == null || timeZonePretty.equals("")))
		{
			paint.setColor(Color.parseColor(gmtColor));  
			paint.setTextSize(18);
			if(shadow1)
			{
				paint.setShadowLayer(.5f, 0f, .5f, Color.BLACK);
			}
			myCanvas.drawText("(" + timeZonePretty + ")", (width-40), 67, paint);
		}

		// Color for the AM/PM and time
		paint.setColor(Color.parseColor(timeColor));
		int rightSide = width-15;

		if(!(ampm == null || ampm.equals("")))  
		{
			paint.setTextSize(20);
			if(shadow1)
			{
				paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
			}

			//  Get AM/PM X start
			int xOffset  = (int)(rightSide - paint.measureText(ampm));

			// Add the AM or PM
			myCanvas.drawText(ampm, 310, 19, paint);
		}

		if(shadow1)
		{
			paint.setShadowLayer(2f, 0f, 1f, Color.BLACK);
		}
		paint.setTypeface(clock);
		paint.setTextSize(85);
		myCanvas.drawText(time, 280, 45, paint);


		return myBitmap;
	};
}
